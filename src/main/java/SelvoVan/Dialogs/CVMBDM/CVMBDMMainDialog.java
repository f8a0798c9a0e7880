package SelvoVan.Dialogs.CVMBDM;

import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.BaseConfigDeviceDialog;

import java.awt.Window;

/**
 * Configuration of a CVMBDM meter: its setup, maximum demand and counters resets
 */
public class CVMBDMMainDialog extends BaseConfigDeviceDialog
{
	public CVMBDMMainDialog(Window parent, PVDeviceInfo device, PVDeviceInfo parentDevice)
	{
		super(parent, device, parentDevice, null, new int[] {READ_CFG}, new int[] {SEND_MAXDEMAND_RESET, SEND_COUNTER_RESET});
	}
}
