/*
 * Shows a report generation as it runs: a progress bar, a growing message log, and an Open button
 * that is enabled once the report exists. The generator calls addMessage and step as it works and
 * finish once at the end. Each of these hands its change to the Swing event thread through
 * invokeLater, so the updates happen in the order they were posted. Open passes the finished file
 * to the desktop's default application; Close hides the window and disposes it.
 */
package Dialogs.Generator;

import Base.Language;

import Dialogs.DialogButtons;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * Shows the progress and the messages of a report generation, then opens the report. Its methods
 * may be called from the generator's thread.
 */
public class LoggerDialog extends JDialog implements ActionListener
{
	private JTextArea log = new JTextArea(12, 50);
	private JProgressBar progress;
	private JButton openButton = new JButton(Language.get("IDS_24524"));
	private File report = null;

	public LoggerDialog(int steps)
	{
		// Modeless and without an owner, so the rest of the application stays usable during
		// generation.
		super((java.awt.Frame)null, Language.get("IDS_15236"), false);
		setDefaultCloseOperation(HIDE_ON_CLOSE);
		log.setEditable(false);
		// A step count of zero or less still gives a maximum of 1.
		progress = new JProgressBar(0, Math.max(1, steps));
		progress.setStringPainted(true);
		openButton.setEnabled(false);
		openButton.setActionCommand("OPEN");
		openButton.addActionListener(this);
		JButton closeButton = DialogButtons.button(Language.get("IDS_00311"), null, "CLOSE", this);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(openButton);
		buttons.add(closeButton);
		getContentPane().add(progress, BorderLayout.NORTH);
		getContentPane().add(new JScrollPane(log), BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		setLocationRelativeTo(null);
	}

	public void addMessage(final String message)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				log.append(message + "\n");
			}
		});
	}

	public void step()
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The bar's model caps the value at its maximum, so extra calls beyond steps have
				// no visible effect.
				progress.setValue(progress.getValue() + 1);
			}
		});
	}

	/**
	 * The generation ended: the report can be opened (null: it failed).
	 */
	public void finish(final File report)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Set on the event thread, the same thread that later reads it in actionPerformed.
				LoggerDialog.this.report = report;
				// Fills the bar even when fewer steps were reported, or when the generation
				// failed.
				progress.setValue(progress.getMaximum());
				// Open is usable only when there is a file and the platform supports Desktop.
				openButton.setEnabled(report != null && Desktop.isDesktopSupported());
			}
		});
	}

	public void actionPerformed(ActionEvent e)
	{
		if ("OPEN".equals(e.getActionCommand()))
		{
			try
			{
				Desktop.getDesktop().open(report);
			}
			catch (IOException ex)
			{
				// A failure to open the file goes into the log rather than ending the dialog.
				addMessage(ex.getMessage());
			}
		}
		else
		{
			// Any command other than OPEN, which means the Close button, ends the dialog.
			setVisible(false);
			dispose();
		}
	}
}
