package SelvoVan.Dialogs.Configuration;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.BaseConfigDialog;

import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Vector;

/**
 * Base of the dialogs that add or edit one device of the comm system. The edited values go to
 * newDevice (a copy of the device given); the caller reads it when the dialog was not cancelled.
 */
public abstract class GenericDialog extends BaseConfigDialog implements ActionListener
{
	/** the device as it was when the dialog opened (set by the subclasses) */
	protected PVDeviceInfo device;

	/** the device with the values entered */
	protected PVDeviceInfo newDevice;

	/** true when an existing device is edited, false when a new one is added */
	protected boolean modify;

	/** set by the advanced configuration dialog */
	protected boolean timeoutChanged;
	protected boolean baudrateChanged;

	/** devices of the comm system, to refuse repeated names and busy serial ports */
	private Vector<PVDeviceInfo> devices;

	/** A device without name is a new one; devices are those of the comm system. */
	public GenericDialog(Window parent, PVDeviceInfo deviceInfo, Vector<PVDeviceInfo> devices)
	{
		super(parent, deviceInfo, null);

		this.devices = (devices != null ? devices : new Vector<PVDeviceInfo>());
		newDevice = deviceInfo.clone();
		modify = (deviceInfo.getName() != null);
		timeoutChanged = false;
		baudrateChanged = false;
	}

	/** The device with the values entered */
	public PVDeviceInfo getNewDevice()
	{
		return newDevice;
	}

	/** Tells if another device already has this name (the edited device may keep its own) */
	protected boolean existsName(String name)
	{
		if (modify && name.equals(deviceInfo.getName()))
			return false;

		for (PVDeviceInfo pdi : devices)
		{
			if (name.equals(pdi.getName()))
				return true;
		}
		return false;
	}

	/** Tells if another serial device with communications enabled uses this port */
	protected boolean existsSerialPort(int port)
	{
		for (PVDeviceInfo pdi : devices)
		{
			if (modify && pdi.getName() != null && pdi.getName().equals(deviceInfo.getName()))
				continue;

			if (SelvoVanSetup.COMTYPE_RS.equals(pdi.getType()) && pdi.isCommEnabled() && pdi.getPort() == port)
				return true;
		}
		return false;
	}

	/**
	 * Nothing is read before the dialog is shown
	 */
	@Override
	protected boolean readConfig()
	{
		return true;
	}

	/**
	 * The subclasses send their own commands when the user accepts
	 */
	@Override
	protected boolean writeConfig(String errorMsg)
	{
		return true;
	}

	@Override
	protected void setVisibleDriverDialog(boolean show)
	{
		setVisibleJDialog(show);
	}

	@Override
	protected abstract String getUriParams(boolean isUriQuery);

	@Override
	protected abstract void parseXmlResponse(String data);
}
