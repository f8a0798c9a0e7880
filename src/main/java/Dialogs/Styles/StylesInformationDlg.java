/*
 * Modal or modeless editor for one text style whose sample label is redrawn after every change of
 * font, bold, italic, size or colour. The widgets hold the choices, except the colour, which is
 * kept in a field because a chooser dialog sets it. OK with a non-empty title builds a fresh Style
 * from the same font that drives the sample; any other action only hides the dialog.
 */
package Dialogs.Styles;

import Base.Language;

import Beans.Style;

import Dialogs.DialogButtons;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Edits one style: title, font, bold/italic, size and colour, with a sample of the result. A null
 * style starts a new one. getStyleInfo gives a new Style, or null when cancelled.
 */
public class StylesInformationDlg extends JDialog implements ActionListener
{
	private JTextField titleText;
	private JComboBox fontCombo;
	private JCheckBox boldCheck;
	private JCheckBox italicCheck;
	private JSpinner sizeSpinner;
	private JButton colorButton;
	private JLabel sample;
	/**
	 * Current colour; the colour button's background always shows it.
	 */
	private Color color;
	/**
	 * Stays null unless OK passes the title check.
	 */
	private Style result = null;

	public StylesInformationDlg(Dialog owner, Style style, boolean modal)
	{
		super(owner, modal);
		setTitle(Language.get("IDS_00710"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// A null style is replaced by a new Style, so all fields start from its defaults.
		if (style == null)
			style = new Style();

		titleText = new JTextField(style.getTitle());
		fontCombo = new JComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		// If the name is not among the installed families, the combo box is not editable and keeps
		// its first entry selected.
		fontCombo.setSelectedItem(style.getFontName() != null ? style.getFontName() : Font.DIALOG);
		// Bit tests on the style int: Font.BOLD | Font.ITALIC (3) checks both boxes.
		boldCheck = new JCheckBox(Language.get("IDS_00713"), (style.getStyle() & Font.BOLD) != 0);
		italicCheck = new JCheckBox(Language.get("IDS_32119"), (style.getStyle() & Font.ITALIC) != 0);
		// A stored size below 1 starts at 1; the model allows 1 to 200 in steps of 1.
		sizeSpinner = new JSpinner(new SpinnerNumberModel(Math.max(1, style.getSize()), 1, 200, 1));
		color = style.getColor() != null ? style.getColor() : Color.BLACK;
		// The COLOR command reaches actionPerformed, which opens the colour chooser.
		colorButton = DialogButtons.button("...", null, "COLOR", this);
		sample = new JLabel("AaBbCc 123", JLabel.CENTER);

		ActionListener refresh = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				refreshSample();
			}
		};
		fontCombo.addActionListener(refresh);
		boldCheck.addActionListener(refresh);
		italicCheck.addActionListener(refresh);
		// A spinner reports changes as ChangeEvents, not ActionEvents, so it needs its own
		// listener.
		sizeSpinner.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(javax.swing.event.ChangeEvent e) {
				refreshSample();
			}
		});

		// Zero rows means as many rows as needed; each row pairs a label with its field.
		JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
		fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));
		fields.add(new JLabel(Language.get("IDS_15180") + " :"));
		fields.add(titleText);
		fields.add(new JLabel(Language.get("IDS_32418") + " :"));
		fields.add(fontCombo);
		fields.add(new JLabel(Language.get("IDS_00730") + " :"));
		JPanel styles = new JPanel(new GridLayout(1, 2));
		// in the order StylesManagementDlg.getStyleName names them
		styles.add(italicCheck);
		styles.add(boldCheck);
		fields.add(styles);
		fields.add(new JLabel(Language.get("IDS_00699") + " :"));
		fields.add(sizeSpinner);
		fields.add(new JLabel(Language.get("IDS_00411") + " :"));
		fields.add(colorButton);

		JPanel bottom = new JPanel(new BorderLayout());
		bottom.add(sample, BorderLayout.CENTER);
		bottom.add(DialogButtons.okCancel(this), BorderLayout.SOUTH);
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(bottom, BorderLayout.SOUTH);
		// Shows the starting font and colour before the first change.
		refreshSample();
	}

	private Font getSelectedFont()
	{
		// Both boxes checked gives BOLD | ITALIC, the same bits the constructor read from the
		// style.
		int fontStyle = (boldCheck.isSelected() ? Font.BOLD : 0) | (italicCheck.isSelected() ? Font.ITALIC : 0);
		return new Font((String)fontCombo.getSelectedItem(), fontStyle, ((Number)sizeSpinner.getValue()).intValue());
	}

	private void refreshSample()
	{
		sample.setFont(getSelectedFont());
		sample.setForeground(color);
		colorButton.setBackground(color);
	}

	public void actionPerformed(ActionEvent e)
	{
		if ("COLOR".equals(e.getActionCommand()))
		{
			Color chosen = JColorChooser.showDialog(this, Language.get("IDS_00411"), color);
			// A cancelled chooser returns null and the colour stays as it was.
			if (chosen != null)
			{
				color = chosen;
				refreshSample();
			}
			// Return keeps the dialog open after choosing a colour.
			return;
		}
		if ("OK".equals(e.getActionCommand()))
		{
			// A style is known by its title, so it cannot be empty.
			if (titleText.getText().trim().length() == 0)
			{
				JOptionPane.showMessageDialog(this, Language.get("IDS_15192"), getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The result takes its font from the same method as the sample, so it matches what the
			// user saw.
			Font font = getSelectedFont();
			result = new Style();
			result.setTitle(titleText.getText().trim());
			result.setFontName(font.getName());
			result.setStyle(font.getStyle());
			result.setSize(font.getSize());
			result.setColor(color);
		}
		// Any other command hides without setting result, so a dialog on which OK was never
		// accepted gives null.
		setVisible(false);
	}

	public Style getStyleInfo()
	{
		return result;
	}
}
