/*
 * Receives ToolButtonEvent objects through one callback; the id names the command, and for 2012
 * the source is status text.
 */
package Events;

import java.util.EventListener;

public interface ToolButtonListener extends EventListener
{
	public void toolButtonEvent(ToolButtonEvent e);
}
