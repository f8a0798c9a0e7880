/*
 * Receives JPopupMenuEvent objects through one callback; the source control holds the chosen item.
 */
package Events;

import java.util.EventListener;

public interface JPopupMenuListener extends EventListener
{
	public void jPopupMenuEvent(JPopupMenuEvent e);
}
