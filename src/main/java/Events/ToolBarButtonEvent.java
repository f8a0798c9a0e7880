package Events;

import java.awt.AWTEvent;

/**
 * A button of the report editor's toolbar; the id names the button (2000 and up), the source is
 * the toolbar.
 */
public class ToolBarButtonEvent extends AWTEvent
{
	public ToolBarButtonEvent(Object source, int id)
	{
		super(source, id);
	}
}
