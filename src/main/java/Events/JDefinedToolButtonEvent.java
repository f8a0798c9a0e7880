package Events;

import java.awt.AWTEvent;

/**
 * A button of a report's own toolbar was used; the source is the button. The id is 1999 + 1000 x
 * button + option (buttons from 1, options from 1, 0 for the button itself).
 */
public class JDefinedToolButtonEvent extends AWTEvent
{
	public JDefinedToolButtonEvent(Object source, int id)
	{
		super(source, id);
	}
}
