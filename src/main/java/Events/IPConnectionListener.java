/*
 * Receives IPConnectionEvent objects through one callback; the source frame's getUrl gives the new
 * address.
 */
package Events;

import java.util.EventListener;

public interface IPConnectionListener extends EventListener
{
	public void ipConnectionEvent(IPConnectionEvent e);
}
