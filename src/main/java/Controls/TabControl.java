package Controls;

/** A set of sheets shown as tabs. */
public class TabControl extends Control
{
	public TabControl()
	{
		super();
	}
}
