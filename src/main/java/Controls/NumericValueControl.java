package Controls;

import java.util.Vector;

/**
 * A numeric value shown in a device view: the variable it shows and the conditions that change
 * how it looks.
 */
public class NumericValueControl extends Control
{
	protected VariableControl variable = null;

	protected Vector<ConditionControl> conditions = new Vector<ConditionControl>();

	public NumericValueControl()
	{
		super();
	}

	/** Only one variable is kept; a later one replaces it. */
	public void addVariable( Control variable )
	{
		this.variable = (VariableControl)variable;
	}

	public VariableControl getVariable() { return variable; }

	public void addCondition( Control condition )
	{
		conditions.add((ConditionControl)condition);
	}

	public Vector<ConditionControl> getConditions() { return conditions; }
}
