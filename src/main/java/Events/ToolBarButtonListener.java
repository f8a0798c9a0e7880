/*
 * Receives ToolBarButtonEvent objects through one callback; the id names the report editor's
 * toolbar button.
 */
package Events;

import java.util.EventListener;

public interface ToolBarButtonListener extends EventListener
{
	public void toolBarButtonEvent(ToolBarButtonEvent e);
}
