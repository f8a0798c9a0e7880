package Controls;

/** A sheet of a tab control; its text and image are the tab's. */
public class SheetControl extends Control
{
	public SheetControl()
	{
		super();
	}
}
