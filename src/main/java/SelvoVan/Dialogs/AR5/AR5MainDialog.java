package SelvoVan.Dialogs.AR5;

import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.BaseConfigDeviceDialog;

import java.awt.Window;
import java.util.Vector;

/**
 * Configuration of an AR5 device: its setup and name, clock and memory commands. A written setup or
 * name needs the engine to reload the configuration (isDoReset).
 */
public class AR5MainDialog extends BaseConfigDeviceDialog
{
	public AR5MainDialog(Window parent, PVDeviceInfo device, PVDeviceInfo parentDevice, Vector<String> devicesNames)
	{
		super(parent, device, parentDevice, devicesNames, new int[] {READ_CFG}, new int[] {SEND_CLOCK, FORMAT_MEMORY});
	}

	public boolean isDoReset()
	{
		return doReset;
	}
}
