package SelvoVan.Dialogs;

import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Progress of a request sent as several messages: the progress of the message in course plus
 * how many of them are done.
 */
public class ProcessHttpRequestRequestMultiDialog extends ProcessHttpRequestDialog
{
	private final int total;
	private JLabel totalLabel;
	private JProgressBar totalBar;

	/**
	 * Constructor
	 * 
	 * @param parent parent window
	 * @param showCancelButton true to let the user cancel the request
	 * @param total number of messages to send
	 */
	public ProcessHttpRequestRequestMultiDialog(Window parent, boolean showCancelButton, int total)
	{
		super(parent, showCancelButton);
		this.total = total;
		totalLabel = new JLabel("0 / " + total);
		totalBar = new JProgressBar(0, Math.max(total, 1));
		addRow(totalLabel);
		addRow(totalBar);
		setSize(getWidth(), getHeight() + 40);
	}

	/**
	 * Shows how many messages are done (called from the request thread)
	 * 
	 * @param done number of messages answered
	 */
	public void actualizeTotal(final int done)
	{
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				totalLabel.setText(done + " / " + total);
				totalBar.setValue(done);
			}
		});
	}
}
