package Events;

import java.awt.AWTEvent;

/**
 * Raised by the quality view for the application. Id 2000: the user chose another language; the
 * source is the new language code.
 */
public class ApplicationActionEvent extends AWTEvent
{
	public ApplicationActionEvent(Object source, int id)
	{
		super(source, id);
	}
}
