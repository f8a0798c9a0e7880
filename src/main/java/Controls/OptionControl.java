package Controls;

import java.util.Vector;

/**
 * An option of a combo or radio control: its id is the value it selects, its text the label. A
 * radio option may hold edit, combo or check controls, enabled only while it is selected.
 */
public class OptionControl extends Control
{
	protected boolean selected = false;

	protected Vector<Control> subOptions = new Vector<Control>();

	public OptionControl()
	{
		super();
	}

	public void setSelected( boolean selected ) { this.selected = selected; }

	public boolean getSelected() { return selected; }

	public void addControl( Control control ) { subOptions.add(control); }

	public Vector<Control> getSubOptions() { return subOptions; }
}
