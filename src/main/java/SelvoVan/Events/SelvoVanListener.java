/*
 * Callback that receives SelvoVanEvent commands, one event per call.
 */
package SelvoVan.Events;

import java.util.EventListener;

public interface SelvoVanListener extends EventListener
{
	public void selvoVanEvent(SelvoVanEvent e);
}
