package SelvoVan.Base.Drivers.DriverSupport;

import Base.Language;
import Base.Tree;

import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.Configuration.ConnectionTCP2RSDialog;
import SelvoVan.Dialogs.Configuration.GenericDialog;
import SelvoVan.Dialogs.Configuration.GenericFileUploadFileSpecialDialog;
import SelvoVan.Dialogs.Configuration.RSDeviceDialog;
import SelvoVan.Requests.ProcessHttpRequest;
import SelvoVan.Utils.Utils_2;

import java.awt.GridLayout;
import java.awt.Window;
import java.io.File;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits a SystemConfiguration for the status view: adds, changes and removes devices (with the
 * device dialogs), loads files into the generic-file device, handles the device groups and the
 * per-device download settings. Each editing method returns true when the configuration changed;
 * isCancelled tells whether the user backed out of the last one.
 */
public class DriverConfigManager
{
	/** Names of the devices added last, for the view to open and select; the view clears it. */
	private static Vector<String> lastAddedDevices = new Vector<String>();

	private SystemConfiguration configuration;
	private SelvoVanSetup setup = null;
	private boolean cancelled = false;

	public DriverConfigManager(SystemConfiguration configuration)
	{
		this.configuration = configuration;
	}

	public static Vector<String> getLastAddedDevices()
	{
		return lastAddedDevices;
	}

	public SystemConfiguration getSystemConfiguration()
	{
		return configuration;
	}

	public boolean hasConfig()
	{
		return configuration != null;
	}

	/** True when there is a configuration with at least one device. */
	public boolean hasDevicesTree()
	{
		return configuration != null && !configuration.getDevices().isEmpty();
	}

	public SelvoVanSetup getSetup()
	{
		return setup;
	}

	public void setSetup(SelvoVanSetup setup)
	{
		this.setup = setup;
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	private String driverName(String driver)
	{
		return setup == null ? driver : setup.getDriverName(driver);
	}

	/**
	 * The devices grouped by driver: one line per driver in use (no id, the driver's name), its
	 * devices below it.
	 */
	public Tree<PVDeviceInfo> getDeviceByDriverTree()
	{
		LinkedHashMap<String, Tree<PVDeviceInfo>> drivers = new LinkedHashMap<String, Tree<PVDeviceInfo>>();
		Tree<PVDeviceInfo> root = new Tree<PVDeviceInfo>();
		for (PVDeviceInfo device : configuration.getDevices())
		{
			Tree<PVDeviceInfo> driverNode = drivers.get(device.getDriver());
			if (driverNode == null)
			{
				PVDeviceInfo line = new PVDeviceInfo();
				line.setDriver(device.getDriver());
				line.setName(driverName(device.getDriver()));
				driverNode = new Tree<PVDeviceInfo>(line);
				drivers.put(device.getDriver(), driverNode);
				root.addBranch(driverNode);
			}
			driverNode.addBranch(new Tree<PVDeviceInfo>(device));
		}
		return root;
	}

	/** Adds a device at the root: a serial device or port, or a network line. */
	public boolean addParent(Window parent)
	{
		return addDevice(parent, null);
	}

	/** Adds a device below the device named. */
	public boolean addChildren(Window parent, String parentName)
	{
		PVDeviceInfo parentDevice = configuration.searchDevice(parentName);
		if (parentDevice == null)
		{
			cancelled = true;
			return false;
		}
		return addDevice(parent, parentDevice);
	}

	/**
	 * The drivers a new device below parentDevice (the root when null) can have: those the engine
	 * lists for that driver, or at the root, when it lists none, the lines and serial devices.
	 */
	private Vector<String> childDrivers(PVDeviceInfo parentDevice)
	{
		Vector<String> drivers = new Vector<String>();
		if (setup != null)
			drivers.addAll(setup.getChildDrivers(parentDevice == null ? "" : parentDevice.getDriver()));
		if (drivers.isEmpty() && parentDevice == null && setup != null)
		{
			for (String driver : setup.getAllowedSizes().keySet())
			{
				if (SelvoVanSetup.isConnectionDriver(driver) || SelvoVanSetup.isConnectionRSDriver(driver)
						|| SelvoVanSetup.isContainerDriver(driver))
					drivers.add(driver);
			}
		}
		return drivers;
	}

	private boolean addDevice(Window parent, PVDeviceInfo parentDevice)
	{
		cancelled = true;
		Vector<String> drivers = childDrivers(parentDevice);
		if (parentDevice != null && setup != null)
		{
			Integer allowed = setup.getAllowedSizes().get(parentDevice.getDriver());
			if (allowed == null || configuration.getChildren(parentDevice).size() >= allowed.intValue())
			{
				JOptionPane.showMessageDialog(parent, Language.get("IDS_20421") + " " + parentDevice.getName());
				return false;
			}
		}
		if (drivers.isEmpty())
			return false;

		String[] names = new String[drivers.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = driverName(drivers.get(i));
		Object chosen = JOptionPane.showInputDialog(parent, Language.get("IDS_20422"), Language.get("IDS_20423"), JOptionPane.QUESTION_MESSAGE,
				null, names, names[0]);
		if (chosen == null)
			return false;
		String driver = drivers.get(java.util.Arrays.asList(names).indexOf(chosen));

		PVDeviceInfo device = new PVDeviceInfo();
		device.setDriver(driver);
		PVDeviceInfo added = editDevice(parent, device, parentDevice);
		if (added == null)
			return false;
		cancelled = false;
		configuration.addDevice(added, parentDevice);
		lastAddedDevices.add(added.getName());
		return true;
	}

	/** Changes the device named (with its dialog). */
	public boolean modifyParent(Window parent, String name)
	{
		cancelled = true;
		PVDeviceInfo device = configuration.searchDevice(name);
		if (device == null)
			return false;
		PVDeviceInfo changed = editDevice(parent, device, configuration.searchDeviceParent(device));
		if (changed == null)
			return false;
		cancelled = false;
		if (changed.getBaudRate() != device.getBaudRate())
			configuration.setBaudrateChanged(true);
		device.copy(changed);
		return true;
	}

	/**
	 * Shows the dialog of a device: a network line gets the converter dialog, any other root
	 * device the serial one, a device below a line the station number form.
	 * @return the device as entered, or null if cancelled
	 */
	private PVDeviceInfo editDevice(Window parent, PVDeviceInfo device, PVDeviceInfo parentDevice)
	{
		if (parentDevice != null)
			return editChildDevice(parent, device);

		GenericDialog dialog;
		if (SelvoVanSetup.isConnectionDriver(device.getDriver()) && !SelvoVanSetup.isConnectionRSDriver(device.getDriver()))
			dialog = new ConnectionTCP2RSDialog(parent, device, configuration.getDevices(), driverName(device.getDriver()));
		else
			dialog = new RSDeviceDialog(parent, device, configuration.getDevices(), driverName(device.getDriver()));
		dialog.setVisible(true);
		PVDeviceInfo result = dialog.isCanceled() ? null : dialog.getNewDevice();
		dialog.dispose();
		return result;
	}

	/** Name, description, station number and communications of a device below a line. */
	private PVDeviceInfo editChildDevice(Window parent, PVDeviceInfo device)
	{
		PVDeviceInfo edited = device.clone();
		JTextField name = new JTextField(edited.getName() == null ? "" : edited.getName(), 20);
		JTextField description = new JTextField(edited.getDescription() == null ? "" : edited.getDescription(), 20);
		int minStNum = SelvoVanSetup.getMinStNum(edited.getDriver());
		int maxStNum = SelvoVanSetup.getMaxStNum(edited.getDriver());
		JTextField stNum = new JTextField(String.valueOf(edited.getStNum() < 0 ? minStNum : edited.getStNum()), 4);
		JCheckBox commEnabled = new JCheckBox("", edited.isCommEnabled());

		JPanel panel = new JPanel(new GridLayout(4, 2, 4, 4));
		panel.add(new JLabel(Language.get("IDS_00355")));
		panel.add(name);
		panel.add(new JLabel(Language.get("IDS_00284")));
		panel.add(description);
		panel.add(new JLabel(Language.get("IDS_00283") + " (" + minStNum + "-" + maxStNum + ")"));
		panel.add(stNum);
		panel.add(new JLabel(Language.get("IDS_20424")));
		panel.add(commEnabled);

		String title = driverName(edited.getDriver());
		while (true)
		{
			if (JOptionPane.showConfirmDialog(parent, panel, title, JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
				return null;
			String error = checkChildDevice(device, name.getText(), stNum.getText(), minStNum, maxStNum);
			if (error == null)
				break;
			JOptionPane.showMessageDialog(parent, error, title, JOptionPane.ERROR_MESSAGE);
		}
		edited.setName(name.getText());
		edited.setDescription(description.getText());
		edited.setStNum(Integer.parseInt(stNum.getText().trim()));
		edited.setCommEnabled(commEnabled.isSelected());
		return edited;
	}

	/** The reason the values can't be taken, or null. */
	private String checkChildDevice(PVDeviceInfo device, String name, String stNum, int min, int max)
	{
		if (!Utils_2.validateNameValue(name))
			return Language.get("IDS_32764");
		PVDeviceInfo other = configuration.searchDevice(name);
		if (other != null && other != device)
			return Language.get("IDS_15223");
		try
		{
			int n = Integer.parseInt(stNum.trim());
			if (n < min || n > max)
				return Language.get("IDS_20425");
		}
		catch (NumberFormatException e)
		{
			return Language.get("IDS_20425");
		}
		return null;
	}

	/**
	 * Removes the devices named (with the devices below them) once the user confirms. The
	 * generic-file device is kept.
	 */
	public boolean removeDevice(Window parent, Vector<String> names)
	{
		cancelled = true;
		Vector<String> removable = new Vector<String>();
		for (String name : names)
		{
			PVDeviceInfo device = configuration.searchDevice(name);
			if (device != null && !SelvoVanSetup.isGenericFile(device.getDriver()))
				removable.add(name);
		}
		if (removable.isEmpty())
			return false;
		if (JOptionPane.showConfirmDialog(parent, Language.get("IDS_20426") + " " + removable + "?", Language.get("IDS_20427"),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return false;
		cancelled = false;
		for (String name : removable)
			configuration.removeDevice(name);
		return true;
	}

	/** Whether the engine downloads the device's recordings. */
	public boolean modifyDownloadConfiguration(Window parent, String name)
	{
		cancelled = true;
		PVDeviceInfo device = configuration.searchDevice(name);
		if (device == null || !SelvoVanSetup.isDownloadConfigurationAllowed(device.getDriver()))
			return false;
		JCheckBox historic = new JCheckBox(Language.get("IDS_20428"), device.isHistoricEnabled());
		if (JOptionPane.showConfirmDialog(parent, historic, name, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return false;
		cancelled = false;
		if (historic.isSelected() == device.isHistoricEnabled())
			return false;
		device.setHistoricEnabled(historic.isSelected());
		return true;
	}

	/** Asks the engine to download the device's recordings now (PARTIAL_DOWNLOAD), with progress. */
	public void doManualDownload(Window parent, String name)
	{
		PVDeviceInfo device = configuration.searchDevice(name);
		if (device == null || device.getId() == null)
			return;
		ProcessHttpRequest request = new ProcessHttpRequest(parent, true);
		request.setMethod("PUT");
		request.setUrl(Utils_2.getDefaultUrl());
		request.setRequest("/services/devices/putCommand.xml");
		request.setParameters("?command=PARTIAL_DOWNLOAD&id=" + device.getId() + "&driver=" + device.getDriver());
		cancelled = !request.sendPut();
		if (!cancelled && request.getResponsesOk() == 0)
			JOptionPane.showMessageDialog(parent, request.isError() ? request.getErrorMsg() : name, name,
					JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Hands the files to the generic-file device (the first one). The devices the engine made of
	 * them become the last added.
	 * @return true when the engine took at least one file (it must then reload)
	 */
	public boolean addFileToGenericFileDriver(Window parent, File[] files)
	{
		Vector<PVDeviceInfo> genericFiles = configuration.searchDeviceByType(SelvoVanSetup.DRVID_GENERICFILE);
		if (genericFiles.isEmpty() || files == null || files.length == 0)
			return false;
		GenericFileUploadFileSpecialDialog dialog = new GenericFileUploadFileSpecialDialog(parent,
				genericFiles.firstElement(), configuration.getDevices(), files);
		dialog.sendFiles();
		lastAddedDevices.addAll(dialog.getFilesNamesDownloaded());
		dialog.dispose();
		return dialog.isDoReset();
	}

	// ---- groups (flat: a group is a name and the ids of its devices) ----

	private String askGroupName(Window parent, String current)
	{
		while (true)
		{
			String name = (String) JOptionPane.showInputDialog(parent, Language.get("IDS_20429"), Language.get("IDS_20430"),
					JOptionPane.QUESTION_MESSAGE, null, null, current);
			if (name == null)
				return null;
			if (!Utils_2.validateNameValue(name))
				JOptionPane.showMessageDialog(parent, Language.get("IDS_32764"));
			else if (!name.equals(current) && configuration.searchGroup(name) != null)
				JOptionPane.showMessageDialog(parent, Language.get("IDS_15223"));
			else
				return name;
		}
	}

	/** A new, empty group; the parameter (the line the user was on) is not used by flat groups. */
	public boolean addGroup(Window parent, String param)
	{
		String name = askGroupName(parent, null);
		cancelled = name == null;
		if (cancelled)
			return false;
		DeviceGroup group = new DeviceGroup();
		group.setId(name);
		configuration.getGroups().add(group);
		return true;
	}

	/** Renames a group. */
	public boolean modifyGroup(Window parent, String groupId)
	{
		DeviceGroup group = configuration.searchGroup(groupId);
		if (group == null)
			return false;
		String name = askGroupName(parent, groupId);
		cancelled = name == null;
		if (cancelled || name.equals(groupId))
			return false;
		group.setId(name);
		return true;
	}

	/** Removes the groups once the user confirms (their devices stay). */
	public boolean removeGroups(Window parent, Vector<String> groupIds)
	{
		cancelled = true;
		if (groupIds.isEmpty() || JOptionPane.showConfirmDialog(parent, Language.get("IDS_20426") + " " + groupIds + "?",
				Language.get("IDS_20430"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return false;
		cancelled = false;
		boolean changed = false;
		for (String id : groupIds)
			changed |= configuration.getGroups().remove(configuration.searchGroup(id));
		return changed;
	}

	/** Adds a device the user picks (one with an engine id not in the group yet). */
	public boolean addGroupDevice(Window parent, String groupId)
	{
		cancelled = true;
		DeviceGroup group = configuration.searchGroup(groupId);
		if (group == null)
			return false;
		Vector<String> names = new Vector<String>();
		for (PVDeviceInfo device : configuration.getDevices())
		{
			if (device.getId() != null && !group.hasDevice(device.getId()))
				names.add(device.getName());
		}
		if (names.isEmpty())
			return false;
		JComboBox<String> combo = new JComboBox<String>(names);
		if (JOptionPane.showConfirmDialog(parent, combo, groupId, JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
			return false;
		cancelled = false;
		group.addDevice(configuration.searchDevice((String) combo.getSelectedItem()).getId());
		return true;
	}

	/** The device's engine id, the text given being its name or its id. */
	private String deviceId(String device)
	{
		PVDeviceInfo info = configuration.searchDevice(device);
		return info != null ? info.getId() : device;
	}

	/** Takes each device out of the group at the same place in the lists, once the user confirms. */
	public boolean removeGroupsDevices(Window parent, Vector<String> groupIds, Vector<String> devices)
	{
		cancelled = true;
		if (JOptionPane.showConfirmDialog(parent, Language.get("IDS_20431") + " " + devices + "?", Language.get("IDS_20430"),
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return false;
		cancelled = false;
		boolean changed = false;
		for (int i = 0; i < groupIds.size() && i < devices.size(); i++)
		{
			DeviceGroup group = configuration.searchGroup(groupIds.get(i));
			String id = deviceId(devices.get(i));
			if (group != null && group.hasDevice(id))
			{
				group.removeDevice(id);
				changed = true;
			}
		}
		return changed;
	}

	/** Adds the devices of group from to group to. */
	public boolean copyGroupToGroup(String from, String to)
	{
		DeviceGroup source = configuration.searchGroup(from);
		DeviceGroup target = configuration.searchGroup(to);
		if (source == null || target == null || source == target)
			return false;
		boolean changed = false;
		for (String id : source.getDevices())
		{
			if (!target.hasDevice(id))
			{
				target.addDevice(id);
				changed = true;
			}
		}
		return changed;
	}

	/** Joins group from into group to: its devices go to to, and from is removed. */
	public boolean moveGroupToGroup(String from, String to)
	{
		DeviceGroup source = configuration.searchGroup(from);
		if (source == null || source == configuration.searchGroup(to) || configuration.searchGroup(to) == null)
			return false;
		copyGroupToGroup(from, to);
		configuration.getGroups().remove(source);
		return true;
	}

	/** Adds the device (of group from) to group to. */
	public boolean copyDeviceToGroup(String from, String to, String device)
	{
		DeviceGroup target = configuration.searchGroup(to);
		String id = deviceId(device);
		if (target == null || id == null || target.hasDevice(id))
			return false;
		target.addDevice(id);
		return true;
	}

	/** Moves the device from group from to group to. */
	public boolean moveDeviceToGroup(String from, String to, String device)
	{
		DeviceGroup source = configuration.searchGroup(from);
		DeviceGroup target = configuration.searchGroup(to);
		String id = deviceId(device);
		if (source == null || target == null || source == target || !source.hasDevice(id))
			return false;
		source.removeDevice(id);
		if (!target.hasDevice(id))
			target.addDevice(id);
		return true;
	}
}
