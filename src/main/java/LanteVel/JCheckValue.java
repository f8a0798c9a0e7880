package LanteVel;

import Base.SelectedVariables;

import Controls.CheckControl;
import Controls.VariableControl;

import java.util.HashMap;

import javax.swing.JCheckBox;

/**
 * A check box of a selection, setup or filter form. Its state is given to each of its control's
 * variables as "T" (checked) or "F", or under the control's own id when it has no variables.
 */
@SuppressWarnings("serial")
public class JCheckValue extends JCheckBox implements SelectedVariables
{
	protected CheckControl checkControl = null;

	public JCheckValue(String text)
	{
		super(text);
	}

	public CheckControl getCheckControl()
	{
		return checkControl;
	}

	public void setCheckControl(CheckControl checkControl)
	{
		this.checkControl = checkControl;
		setSelected(checkControl.getState() == CheckControl.CHECKED);
	}

	/** A disabled check gives nothing. */
	@Override
	public void addSelectedVariables(HashMap<String, String> variables)
	{
		if (!isEnabled() || checkControl == null)
			return;
		String value = isSelected() ? "T" : "F";
		if (checkControl.getVariables().size() > 0)
		{
			for (VariableControl vc : checkControl.getVariables())
				variables.put(vc.getId(), value);
		}
		else if (checkControl.getId() != null)
			variables.put(checkControl.getId(), value);
	}
}
