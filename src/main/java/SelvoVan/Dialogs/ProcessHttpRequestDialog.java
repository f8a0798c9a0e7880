package SelvoVan.Dialogs;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.HttpRequestData;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

/**
 * Modal progress of a request to the engine: title, description and percentage of the task
 * block the engine reports, with an optional cancel button. The request thread fills it and
 * closes it when the request ends.
 */
public class ProcessHttpRequestDialog extends JDialog implements ActionListener
{
	private JLabel textLabel;
	private JLabel descriptionLabel;
	private JProgressBar progressBar;
	private JPanel mainPanel;
	private XCLayout mainLayout;
	private JButton cancelButton;

	/** number of rows above the cancel button */
	private int rows;

	private volatile boolean cancelled;

	/**
	 * Set by dispose. The request may end before the dialog is shown, or while it is being shown;
	 * the timer closes it then, so the modal show never waits for nothing.
	 */
	private volatile boolean finished;
	private Timer closeTimer;

	private final int DEFAULT_WIDTH = 420;
	private final int DEFAULT_HEIGHT = 130;
	private final int BUTTONS_HEIGHT = 45;

	public ProcessHttpRequestDialog(Window parent, boolean showCancelButton)
	{
		super(parent);
		setModal(true);
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setTitle(Language.get("IDS_15216"));

		rows = 0;
		cancelled = false;
		finished = false;
		closeTimer = new Timer(100, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (finished)
				{
					closeTimer.stop();
					ProcessHttpRequestDialog.super.setVisible(false);
					ProcessHttpRequestDialog.super.dispose();
				}
			}
		});

		textLabel = new JLabel(Language.get("IDS_15216"));
		descriptionLabel = new JLabel(" ");
		progressBar = new JProgressBar(0, 100);
		progressBar.setIndeterminate(true);
		progressBar.setStringPainted(false);

		mainLayout = new XCLayout(false);
		mainPanel = new JPanel(mainLayout);
		addRow(textLabel);
		addRow(descriptionLabel);
		addRow(progressBar);

		if (showCancelButton)
		{
			cancelButton = new JButton(Language.get("IDS_10051"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.gif")));
			cancelButton.setActionCommand("CANCEL");
			cancelButton.addActionListener(this);
			XCLayout layout = new XCLayout(true);
			layout.addSize(30.0);
			layout.addSize(40.0);
			layout.addSize(30.0);
			JPanel buttonsPanel = new JPanel(layout);
			buttonsPanel.add(new JPanel());
			buttonsPanel.add(cancelButton);
			buttonsPanel.add(new JPanel());
			mainLayout.addSize(-2.0);
			mainLayout.addSize(-Utils_2.getPanelHeight(buttonsPanel));
			mainPanel.add(new JPanel());
			mainPanel.add(buttonsPanel);
		}

		XCLayout layout = new XCLayout(true);
		layout.addSize(-3.0);
		layout.addSize(100.0);
		layout.addSize(-3.0);
		getContentPane().setLayout(layout);
		getContentPane().add(new JPanel());
		getContentPane().add(mainPanel);
		getContentPane().add(new JPanel());
		pack();
		setSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT + (showCancelButton ? BUTTONS_HEIGHT : 0)));
	}

	/**
	 * Adds a component below the previous rows (above the cancel button), after a small gap
	 */
	protected void addRow(JComponent component)
	{
		mainLayout.getSizes().add(rows, -2.0);
		mainLayout.getSizes().add(rows + 1, (double) -Utils_2.getComponentHeight(component));
		mainPanel.add(new JPanel(), rows);
		mainPanel.add(component, rows + 1);
		rows += 2;
	}

	@Override
	public void setVisible(boolean show)
	{
		if (show)
		{
			if (finished)
				return;
			setLocationRelativeTo(getParent());
			closeTimer.start();
		}
		super.setVisible(show);
	}

	@Override
	public void dispose()
	{
		finished = true;
		super.dispose();
	}

	/** Shows the progress the engine reported (called from the request thread) */
	public void actualizeValues(HttpRequestData requestData)
	{
		final String text = requestData.getText();
		final String description = requestData.getDescription();
		final double percentDone = requestData.getPercentDone();
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				if (text != null)
					textLabel.setText(text);
				descriptionLabel.setText(description != null && description.length() > 0 ? description : " ");
				progressBar.setIndeterminate(percentDone <= 0);
				progressBar.setValue((int) Math.round(Math.min(percentDone, 100.0)));
			}
		});
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * Cancel waits for the request in course; the request thread closes the dialog
	 */
	public void actionPerformed(ActionEvent e)
	{
		if ("CANCEL".equals(e.getActionCommand()))
		{
			cancelled = true;
			cancelButton.setEnabled(false);
		}
	}
}
