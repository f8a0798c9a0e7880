package Events;

import java.awt.AWTEvent;

/** Id 2000: a day was picked in the days grid; the source is a Calendar set to that day. */
public class DateSelectionEvent extends AWTEvent
{
	public DateSelectionEvent(Object source, int id)
	{
		super(source, id);
	}
}
