package Controls;

/** A name (id) and value (text) pair that a dialog control sends with its request. */
public class ParameterControl extends Control
{
	public ParameterControl()
	{
		super();
	}
}
