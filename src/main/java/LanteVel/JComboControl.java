package LanteVel;

import Base.SelectedVariables;

import Controls.ComboControl;
import Controls.OptionControl;
import Controls.VariableControl;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.JComboBox;

/**
 * A drop-down list of the options of its control, opened on the selected option. The chosen
 * option's id is given to each of the control's variables.
 */
@SuppressWarnings("serial")
public class JComboControl extends JComboBox<String> implements SelectedVariables
{
	protected ComboControl comboControl = null;
	protected Vector<OptionControl> options = new Vector<OptionControl>();

	public void setControl(ComboControl control)
	{
		this.comboControl = control;
		removeAllItems();
		options.clear();
		for (OptionControl option : control.getOptions())
		{
			options.add(option);
			addItem(option.getText());
		}
		OptionControl selected = control.getSelectedOption();
		setSelectedIndex(selected != null ? options.indexOf(selected) : -1);
	}

	/** A disabled combo, or one with nothing chosen, gives nothing. */
	@Override
	public void addSelectedVariables(HashMap<String, String> variables)
	{
		int index = getSelectedIndex();
		if (!isEnabled() || comboControl == null || index < 0)
			return;
		for (VariableControl vc : comboControl.getVariables())
			variables.put(vc.getId(), options.get(index).getId());
	}
}
