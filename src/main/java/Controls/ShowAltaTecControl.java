/*
 * Gathers what the history button sends: variables, group names and event names, each kept in the
 * order added with duplicates allowed. It also holds a totalized flag, false by default, and
 * optional begin, end and groupBy texts.
 */
package Controls;

import java.util.Vector;

/**
 * A button that opens the events history of its groups and events (totalized or not); groupBy,
 * begin and end (null when not given) go to its request.
 */
public class ShowAltaTecControl extends ButtonControl
{
	/**
	 * The getters hand out these vectors themselves, so a caller's changes to them show here.
	 */
	protected Vector<VariableControl> variables = new Vector<VariableControl>();

	protected Vector<String> groups = new Vector<String>();

	protected Vector<String> events = new Vector<String>();

	protected boolean totalized = false;

	protected String begin = null;

	protected String end = null;

	protected String groupBy = null;

	public ShowAltaTecControl()
	{
		super();
	}

	/**
	 * The cast throws ClassCastException when the control is not a VariableControl, so only
	 * variables can be added.
	 */
	public void addVariable( Control variable )
	{
		variables.add((VariableControl)variable);
	}

	public Vector<VariableControl> getVariables() { return variables; }

	public void addGroup( String group ) { groups.add(group); }

	public Vector<String> getGroups() { return groups; }

	public void addEvent( String event ) { events.add(event); }

	public Vector<String> getEvents() { return events; }

	public void setTotalized( boolean totalized ) { this.totalized = totalized; }

	public boolean getTotalized() { return totalized; }

	public void setBegin( String begin ) { this.begin = begin; }

	public String getBegin() { return begin; }

	public void setEnd( String end ) { this.end = end; }

	public String getEnd() { return end; }

	public void setGroupBy( String groupBy ) { this.groupBy = groupBy; }

	public String getGroupBy() { return groupBy; }
}
