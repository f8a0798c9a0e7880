package Controls;

/** An image that the state replies change; the variable names what it shows. */
public class DynamicImageControl extends ImageControl
{
	protected VariableControl variable = null;

	public DynamicImageControl()
	{
		super();
	}

	public void addVariable( Control variable )
	{
		this.variable = (VariableControl)variable;
	}

	public VariableControl getVariable() { return variable; }
}
