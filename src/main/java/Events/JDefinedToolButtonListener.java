/*
 * Receives JDefinedToolButtonEvent objects through one callback; the id encodes both the button
 * and its option.
 */
package Events;

import java.util.EventListener;

public interface JDefinedToolButtonListener extends EventListener
{
	public void definedToolButtonEvent(JDefinedToolButtonEvent e);
}
