/*
 * Edits a norm's name, description and modificable flag on a working norm that starts from the
 * given norm's clone. OK checks that the name is not blank and then writes the fields into the
 * working norm. After the dialog hides itself, the caller reads isCanceled or getNormInfo.
 */
package Dialogs.Norms;

import Base.Language;

import Beans.Norm;

import Dialogs.DialogButtons;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Edits the name, description and modificable flag of a norm. A null norm starts a new one.
 * The result is a copy: the given norm is never changed.
 */
public class NormInformationDlg extends JDialog implements ActionListener
{
	private static final int DEFAULT_WIDTH = 360;
	private static final int DEFAULT_HEIGHT = 260;

	private Norm norm;
	private JTextField nameText;
	private JTextArea descriptionText;
	private JCheckBox modificableCheck;
	private boolean canceled = true;

	public NormInformationDlg(Dialog owner, Norm norm, boolean modal)
	{
		super(owner, modal);
		setTitle(Language.get("IDS_15022"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// The edits go to this working norm; only getNormInfo hands it out.
		this.norm = (norm == null) ? new Norm() : norm.clone();
		// A new norm starts as modificable, so its box is shown ticked.
		if (norm == null)
			this.norm.setModificable(true);

		nameText = new JTextField(this.norm.getName());
		descriptionText = new JTextArea(this.norm.getDescription(), 4, 20);
		descriptionText.setLineWrap(true);
		descriptionText.setWrapStyleWord(true);
		modificableCheck = new JCheckBox(Language.get("IDS_15025"), this.norm.getModificable());

		JPanel fields = new JPanel(new BorderLayout(0, 4));
		JPanel nameRow = new JPanel(new GridLayout(2, 1));
		nameRow.add(new JLabel(Language.get("IDS_15019") + " :"));
		nameRow.add(nameText);
		JPanel descriptionRow = new JPanel(new BorderLayout());
		descriptionRow.add(new JLabel(Language.get("IDS_00284") + " :"), BorderLayout.NORTH);
		descriptionRow.add(new JScrollPane(descriptionText), BorderLayout.CENTER);
		fields.add(nameRow, BorderLayout.NORTH);
		fields.add(descriptionRow, BorderLayout.CENTER);
		fields.add(modificableCheck, BorderLayout.SOUTH);
		fields.setBorder(BorderFactory.createEmptyBorder(6, 6, 6, 6));

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(DialogButtons.okCancel(this), BorderLayout.SOUTH);
		// Closing by the window frame counts as a cancel, even after an earlier OK that failed the
		// name check.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				canceled = true;
			}
		});
		pack();
		java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
		// Replaces the packed size with a fixed 360×260, centred on the screen rather than on the
		// owner.
		setBounds((screen.width - DEFAULT_WIDTH) / 2, (screen.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	public void actionPerformed(ActionEvent e)
	{
		if ("OK".equals(e.getActionCommand()))
		{
			// A norm needs a name.
			if (nameText.getText().trim().length() == 0)
			{
				JOptionPane.showMessageDialog(this, Language.get("IDS_15192"), Language.get("IDS_15022"), JOptionPane.ERROR_MESSAGE);
				return;
			}
			// The name is stored trimmed. The description is stored exactly as typed, blank lines
			// included.
			norm.setName(nameText.getText().trim());
			norm.setDescription(descriptionText.getText());
			norm.setModificable(modificableCheck.isSelected());
			canceled = false;
		}
		else
		{
			canceled = true;
		}
		setVisible(false);
	}

	public boolean isCanceled()
	{
		return canceled;
	}

	/**
	 * The edited copy, or null when the dialog was cancelled.
	 */
	public Norm getNormInfo()
	{
		// Gives null whenever the dialog ended without a valid OK.
		return canceled ? null : norm;
	}
}
