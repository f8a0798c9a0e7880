package SelvoVan.Dialogs.QNA;

import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.BaseConfigDeviceDialog;

import java.awt.Window;

/**
 * Configuration of a QNA4 analyzer: its setup and alarms, clock and memory commands
 */
public class QNA4MainDialog extends BaseConfigDeviceDialog
{
	public QNA4MainDialog(Window parent, PVDeviceInfo device, PVDeviceInfo parentDevice)
	{
		super(parent, device, parentDevice, null, new int[] {READ_CFG, READ_SETUP_QNA_ALARMS}, new int[] {SEND_CLOCK, FORMAT_MEMORY});
	}
}
