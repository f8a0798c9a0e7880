package SelvoVan.Dialogs.QNA;

import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.BaseConfigDeviceDialog;

import java.awt.Window;

/**
 * Configuration of a QNA4 analyzer with GSM modem: its setup, GPRS setup and alarms, clock,
 * memory and PIN commands
 */
public class QNA4GSMMainDialog extends BaseConfigDeviceDialog
{
	public QNA4GSMMainDialog(Window parent, PVDeviceInfo device, PVDeviceInfo parentDevice)
	{
		super(parent, device, parentDevice, null, new int[] {READ_CFG, READ_SETUP_QNA_GPRS, READ_SETUP_QNA_ALARMS}, new int[] {SEND_CLOCK, FORMAT_MEMORY, CHANGE_GSM_PIN});
	}
}
