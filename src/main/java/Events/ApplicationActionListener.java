/*
 * Receives ApplicationActionEvent objects through one callback; id 2000 carries the new language
 * code.
 */
package Events;

import java.util.EventListener;

public interface ApplicationActionListener extends EventListener
{
	public void applicationActionEvent(ApplicationActionEvent e);
}
