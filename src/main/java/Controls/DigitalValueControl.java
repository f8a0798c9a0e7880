package Controls;

/** A two-state value (0 or not 0) of one variable. */
public class DigitalValueControl extends Control
{
	protected VariableControl variable = null;

	public DigitalValueControl()
	{
		super();
	}

	public void addVariable( Control variable )
	{
		this.variable = (VariableControl)variable;
	}

	public VariableControl getVariable() { return variable; }
}
