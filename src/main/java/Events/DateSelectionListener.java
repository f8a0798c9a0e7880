/*
 * Receives DateSelectionEvent objects through one callback; the source is a Calendar of the picked
 * day.
 */
package Events;

import java.util.EventListener;

public interface DateSelectionListener extends EventListener
{
	public void dateSelectionListener(DateSelectionEvent e);
}
