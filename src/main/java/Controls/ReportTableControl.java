package Controls;

import java.util.Vector;

/** A table placed in a report; the table itself comes with the report state. */
public class ReportTableControl extends Control
{
	protected Vector<String> variables = new Vector<String>();

	public ReportTableControl()
	{
		super();
	}

	/** Adds the id of a variable the table shows. */
	public void addVariable( String id ) { variables.add(id); }
}
