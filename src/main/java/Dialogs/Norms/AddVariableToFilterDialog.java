/*
 * Asks whether variables for a filter come from a device or from the free variables. The caller
 * reads isCanceled and selectionType after the dialog hides itself.
 */
package Dialogs.Norms;

import Base.Language;

import Dialogs.DialogButtons;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Asks where the variables to add to a filter come from: a device of the engine (selectionType 1)
 * or the free variables (selectionType 2).
 */
public class AddVariableToFilterDialog extends JDialog implements ActionListener
{
	/** 1: device variables, 2: free variables */
	public int selectionType = 1;

	/**
	 * Only this option is kept, because the button group makes the other the only alternative.
	 */
	private JRadioButton deviceOption;
	private boolean canceled = true;

	public AddVariableToFilterDialog(Frame owner, boolean modal)
	{
		super(owner, modal);
		setTitle(Language.get("IDS_15071"));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		deviceOption = new JRadioButton(Language.get("IDS_00356"), true);
		JRadioButton freeOption = new JRadioButton(Language.get("IDS_15274"));
		ButtonGroup group = new ButtonGroup();
		group.add(deviceOption);
		group.add(freeOption);
		JPanel options = new JPanel(new GridLayout(2, 1));
		options.setBorder(BorderFactory.createEmptyBorder(4, 8, 4, 8));
		options.add(deviceOption);
		options.add(freeOption);

		getContentPane().add(options, BorderLayout.CENTER);
		getContentPane().add(DialogButtons.okCancel(this), BorderLayout.SOUTH);
	}

	public void actionPerformed(ActionEvent e)
	{
		// Any command other than OK, that is Cancel, counts as cancelled.
		canceled = !"OK".equals(e.getActionCommand());
		// Updated on Cancel too, so callers check isCanceled before trusting it.
		selectionType = deviceOption.isSelected() ? 1 : 2;
		setVisible(false);
	}

	public boolean isCanceled()
	{
		return canceled;
	}
}
