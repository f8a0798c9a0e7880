/*
 * Modal dialog that collects the export options and checks them only when OK is pressed. The radio
 * buttons and spinners keep the live choices; isCsv, getStartPage and getEndPage read them
 * directly. The separators are turned into strings and copied to the public fields only when both
 * are valid and the page range is in order, and isAccept turns true only in that case. Cancel
 * hides the dialog without touching the fields.
 */
package Dialogs;

import Base.Language;

import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Modal choice of how to export a report to a text file: file type (CSV or customised text), field
 * separator, decimal separator and the range of pages. After OK the separators are in separador1
 * and separador2.
 */
@SuppressWarnings("serial")
public class TableExportDialog extends JDialog implements ActionListener
{
	/** Field separator chosen. */
	public String separador1 = ";";
	/** Decimal separator chosen. */
	public String separador2 = ".";

	/**
	 * Set only by an OK that passes every check; a dialog closed any other way reports false.
	 */
	private boolean accept = false;
	private JRadioButton csvButton = new JRadioButton(Language.get("IDS_10213"));
	private JRadioButton txtButton = new JRadioButton(Language.get("IDS_10214"));
	/**
	 * By position: 0 gives ",", 1 gives ";", 2 uses the single character typed in otherSeparator.
	 */
	private JRadioButton[] separators = { new JRadioButton(Language.get("IDS_10194")), new JRadioButton(Language.get("IDS_10195")),
			new JRadioButton(Language.get("IDS_10197")) };
	private JTextField otherSeparator = new JTextField(2);
	/**
	 * By position: 0 gives ",", 1 gives ".", 2 uses the single character typed in otherDecimal.
	 */
	private JRadioButton[] decimals = { new JRadioButton(Language.get("IDS_10194")), new JRadioButton(Language.get("IDS_10196")),
			new JRadioButton(Language.get("IDS_10197")) };
	private JTextField otherDecimal = new JTextField(2);
	private JRadioButton allPages = new JRadioButton(Language.get("IDS_10216"));
	private JRadioButton somePages = new JRadioButton(Language.get("IDS_10217"));
	private JSpinner fromPage;
	private JSpinner toPage;

	/**
	 * @param csv the file type chosen at first: CSV, else customised text
	 * @param numPages pages of the document (at least 1)
	 */
	public TableExportDialog(Frame owner, boolean csv, int numPages)
	{
		super(owner, Language.get("IDS_10212"), true);
		// With numPages of 0 or less the spinners still get a range of 1 to 1, so the model's
		// maximum is never below its minimum.
		int pages = Math.max(1, numPages);
		fromPage = new JSpinner(new SpinnerNumberModel(1, 1, pages, 1));
		// Starts at the last page, so the default range covers the whole document.
		toPage = new JSpinner(new SpinnerNumberModel(pages, 1, pages, 1));
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));

		JPanel type = group(2, "IDS_10215", csvButton, txtButton);
		(csv ? csvButton : txtButton).setSelected(true);
		getContentPane().add(type);
		JPanel separator = group(2, "IDS_10190", separators[0], separators[1], separators[2]);
		// In the two-column grid the typed field sits beside the third option: row one holds the
		// first two options, row two the third option and its field.
		separator.add(otherSeparator);
		// Preselects ";", the same as the default of separador1.
		separators[1].setSelected(true);
		getContentPane().add(separator);
		JPanel decimal = group(2, "IDS_10192", decimals[0], decimals[1], decimals[2]);
		decimal.add(otherDecimal);
		// Preselects ".", the same as the default of separador2.
		decimals[1].setSelected(true);
		getContentPane().add(decimal);
		JPanel range = group(1, "IDS_10220", allPages, somePages);
		allPages.setSelected(true);
		JPanel fromTo = new JPanel();
		fromTo.add(new JLabel(Language.get("IDS_10218")));
		fromTo.add(fromPage);
		fromTo.add(new JLabel(Language.get("IDS_10219")));
		fromTo.add(toPage);
		range.add(fromTo);
		getContentPane().add(range);

		JPanel buttons = new JPanel();
		JButton ok = DialogButtons.button(Language.get("IDS_10050"), "/resources/ok.gif", "OK", this);
		buttons.add(ok);
		buttons.add(DialogButtons.button(Language.get("IDS_10051"), "/resources/cancel.gif", "CANCEL", this));
		getContentPane().add(buttons);
		// Enter presses OK.
		getRootPane().setDefaultButton(ok);
	}

	/** A titled grid of exclusive options, in rows of the columns given. */
	private JPanel group(int columns, String titleId, JRadioButton... options)
	{
		// Zero rows lets the grid add rows as options are added, wrapping after the given columns.
		JPanel panel = new JPanel(new GridLayout(0, columns));
		panel.setBorder(BorderFactory.createTitledBorder(Language.get(titleId)));
		// One group per panel makes its options exclusive; options in other panels are not
		// affected.
		ButtonGroup group = new ButtonGroup();
		for (JRadioButton option : options)
		{
			group.add(option);
			panel.add(option);
		}
		return panel;
	}

	public boolean isAccept()
	{
		return accept;
	}

	public boolean isCsv()
	{
		return csvButton.isSelected();
	}

	/** First page to export, from 1. */
	public int getStartPage()
	{
		return allPages.isSelected() ? 1 : (Integer)fromPage.getValue();
	}

	/** Last page to export, included. */
	public int getEndPage()
	{
		// With all pages selected the end is the spinner's maximum, the page count the dialog was
		// built with.
		return allPages.isSelected() ? (Integer)((SpinnerNumberModel)toPage.getModel()).getMaximum() : (Integer)toPage.getValue();
	}

	/** The separator of an option column: ",", ";" or "." by position, else the one typed. */
	private String chosen(JRadioButton[] options, String[] values, JTextField other)
	{
		// Only the options with a fixed value are looped over, so the last option falls through to
		// the text field.
		for (int i = 0; i < values.length; i++)
			if (options[i].isSelected())
				return values[i];
		// Exactly one typed character is accepted: "|" gives "|", while "" or "ab" give null.
		return other.getText().length() == 1 ? other.getText() : null;
	}

	public void actionPerformed(ActionEvent e)
	{
		if ("OK".equals(e.getActionCommand()))
		{
			String separator = chosen(separators, new String[] { ",", ";" }, otherSeparator);
			String decimal = chosen(decimals, new String[] { ",", "." }, otherDecimal);
			// Null means the typed separator was not a single character; the dialog stays open.
			if ((separator == null) || (decimal == null))
			{
				JOptionPane.showMessageDialog(this, Language.get("IDS_10200"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// From 5 to 3 is refused; an equal start and end exports one page.
			if (getStartPage() > getEndPage())
			{
				JOptionPane.showMessageDialog(this, Language.get("IDS_10097"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The fields change only after both checks pass, so a refused OK leaves the previous
			// separators.
			separador1 = separator;
			separador2 = decimal;
			accept = true;
		}
		// Hiding ends the modal setVisible call, so the caller then reads isAccept and the
		// choices.
		setVisible(false);
	}
}
