package Controls;

import java.util.Vector;

/** In a dialog, the controls (by id) that are enabled only while a variable has a given value. */
public class DependencyControl extends Control
{
	protected String variable = null;

	protected String value = null;

	protected Vector<String> controls = new Vector<String>();

	public DependencyControl()
	{
		super();
	}

	public void setVariable( String variable ) { this.variable = variable; }

	public String getVariable() { return variable; }

	public void setValue( String value ) { this.value = value; }

	public String getValue() { return value; }

	public void addControl( String id ) { controls.add(id); }

	public Vector<String> getControls() { return controls; }
}
