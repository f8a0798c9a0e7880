package Controls;

import java.awt.Color;
import java.util.Vector;

/**
 * A graph placed in a report (and, through ScadaGraphControl, in a screen). The graph itself comes
 * with the state; values is the span of x kept by a screen graph.
 */
public class ReportGraphControl extends Control
{
	protected int values = 0;

	protected String period = null;

	protected boolean viewLegends = true;

	protected boolean transparent = false;

	protected Color foregroundColor = null;

	protected Color backgroundColor = null;

	protected Vector<String> variables = new Vector<String>();

	public ReportGraphControl()
	{
		super();
	}

	public void setValues( int values ) { this.values = values; }

	public int getValues() { return values; }

	public void setPeriod( String period ) { this.period = period; }

	public void setViewLegends( boolean value ) { viewLegends = value; }

	public void setTransparent( boolean value ) { transparent = value; }

	public boolean getTransparent() { return transparent; }

	public void setForegroundColor( Color color ) { foregroundColor = color; }

	public void setBackgroundColor( Color color ) { backgroundColor = color; }

	public Color getBackgroundColor() { return backgroundColor; }

	/** Adds the id of a variable the graph draws. */
	public void addVariable( String id ) { variables.add(id); }
}
