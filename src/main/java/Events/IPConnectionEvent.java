package Events;

import java.awt.AWTEvent;

/**
 * Id 2000: the user connected to another engine; the source is the IPConnectionFrame, whose getUrl
 * gives the new address.
 */
public class IPConnectionEvent extends AWTEvent
{
	public IPConnectionEvent(Object source, int id)
	{
		super(source, id);
	}
}
