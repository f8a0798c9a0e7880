package Events;

import java.awt.AWTEvent;

/**
 * A main toolbar or view command; the id names it (2000 and up). The source is the button or view,
 * or, for 2012, the status text to show.
 */
public class ToolButtonEvent extends AWTEvent
{
	public ToolButtonEvent(Object source, int id)
	{
		super(source, id);
	}
}
