package SelvoVan.Dialogs.CVMK2;

import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.BaseConfigDeviceDialog;

import java.awt.Window;

/**
 * Configuration of a CVMK2 meter: its setup, maximum demand and counters resets
 */
public class CVMK2MainDialog extends BaseConfigDeviceDialog
{
	public CVMK2MainDialog(Window parent, PVDeviceInfo device, PVDeviceInfo parentDevice)
	{
		super(parent, device, parentDevice, null, new int[] {READ_CFG}, new int[] {SEND_MAXDEMAND_RESET, SEND_COUNTER_RESET});
	}
}
