package Controls;

/** An empty space in a layout. */
public class GapControl extends Control
{
	public GapControl()
	{
		super();
	}
}
