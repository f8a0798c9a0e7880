package Controls;

/** The tooltip of a control; its text is the tooltip text. */
public class TooltipControl extends Control
{
	public TooltipControl()
	{
		super();
	}
}
