package SelvoVan.Events;

import java.awt.AWTEvent;

/**
 * A configurator command; the id names it (2000 and up) and the source carries its value (a device
 * or driver id, a DeviceInfo, a TreeGroupAction, a number) or is the component that raised it.
 */
public class SelvoVanEvent extends AWTEvent
{
	public SelvoVanEvent(Object source, int id)
	{
		super(source, id);
	}
}
