package Controls;

import java.util.Vector;

/** The status bar of a device view, with the look of each state value. */
public class StatusControl extends Control
{
	protected Vector<StateControl> states = new Vector<StateControl>();

	public StatusControl()
	{
		super();
	}

	public void addState( StateControl state ) { states.add(state); }

	public Vector<StateControl> getStates() { return states; }
}
