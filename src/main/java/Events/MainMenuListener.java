/*
 * Receives MainMenuEvent objects through one callback; the id names the command and the source
 * carries the item's data.
 */
package Events;

import java.util.EventListener;

public interface MainMenuListener extends EventListener
{
	public void mainMenuEvent(MainMenuEvent e);
}
