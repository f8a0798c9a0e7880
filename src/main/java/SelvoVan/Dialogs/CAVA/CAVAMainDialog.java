package SelvoVan.Dialogs.CAVA;

import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.BaseConfigDeviceDialog;

import java.awt.Window;
import java.util.Vector;

/**
 * Configuration of a CAVA device: its setup and name, clock and memory commands. A written setup or
 * name needs the engine to reload the configuration (isDoReset).
 */
public class CAVAMainDialog extends BaseConfigDeviceDialog
{
	public CAVAMainDialog(Window parent, PVDeviceInfo device, PVDeviceInfo parentDevice, Vector<String> devicesNames)
	{
		super(parent, device, parentDevice, devicesNames, new int[] {READ_CFG}, new int[] {SEND_CLOCK, FORMAT_MEMORY});
	}

	public boolean isDoReset()
	{
		return doReset;
	}
}
