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

	/** total is the number of messages to send */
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

	/** Shows how many messages are answered (called from the request thread) */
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
