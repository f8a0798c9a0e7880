package Controls;

import java.util.Vector;

/**
 * A button that opens the table of its variables; period, groupBy, begin and end (null when not
 * given) go to the table's request.
 */
public class ShowTableControl extends ButtonControl
{
	protected Vector<VariableControl> variables = new Vector<VariableControl>();

	protected String period = null;

	protected String begin = null;

	protected String end = null;

	protected String groupBy = null;

	public ShowTableControl()
	{
		super();
	}

	public void addVariable( Control variable )
	{
		variables.add((VariableControl)variable);
	}

	public Vector<VariableControl> getVariables() { return variables; }

	public void setPeriod( String period ) { this.period = period; }

	public String getPeriod() { return period; }

	public void setBegin( String begin ) { this.begin = begin; }

	public String getBegin() { return begin; }

	public void setEnd( String end ) { this.end = end; }

	public String getEnd() { return end; }

	public void setGroupBy( String groupBy ) { this.groupBy = groupBy; }

	public String getGroupBy() { return groupBy; }
}
