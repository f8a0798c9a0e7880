/*
 * Receives JEditControlValidationEvent objects through one callback; id 2000 means the text is
 * valid, 2001 that it is not.
 */
package Events;

import java.util.EventListener;

public interface JEditControlValidationListener extends EventListener
{
	public void jEditControlValidationEvent(JEditControlValidationEvent e);
}
