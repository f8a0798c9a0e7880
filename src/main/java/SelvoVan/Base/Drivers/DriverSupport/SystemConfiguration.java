package SelvoVan.Base.Drivers.DriverSupport;

import Base.Tree;

import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Base.PVDeviceInfoFile;
import SelvoVan.Utils.Utils_2;

import java.util.IdentityHashMap;
import java.util.Vector;

/**
 * The comm system as the configurator edits it: the devices (each below its connection, or at the
 * root), the device groups and the units, with the XML fragments the engine takes back
 * (commsystem/set.xml, devices/setGroups.xml, devices/setUnits.xml).
 */
public class SystemConfiguration
{
	/** Devices in tree order: a device always comes after its parent. */
	private Vector<PVDeviceInfo> devices = new Vector<PVDeviceInfo>();
	/** Device to its parent; root devices are absent. */
	private IdentityHashMap<PVDeviceInfo, PVDeviceInfo> parents = new IdentityHashMap<PVDeviceInfo, PVDeviceInfo>();
	private Vector<DeviceGroup> groups = new Vector<DeviceGroup>();
	private Vector<UnitsValue> units = new Vector<UnitsValue>();
	private boolean baudrateChanged = false;

	public SystemConfiguration()
	{
	}

	/**
	 * A deep copy: later changes to either leave the other as it is.
	 */
	public SystemConfiguration(SystemConfiguration source)
	{
		IdentityHashMap<PVDeviceInfo, PVDeviceInfo> copies = new IdentityHashMap<PVDeviceInfo, PVDeviceInfo>();
		for (PVDeviceInfo device : source.devices)
		{
			PVDeviceInfo copy = device.clone();
			copies.put(device, copy);
			devices.add(copy);
			PVDeviceInfo parent = source.parents.get(device);
			if (parent != null)
				parents.put(copy, copies.get(parent));
		}
		for (DeviceGroup group : source.groups)
			groups.add(new DeviceGroup(group));
		for (UnitsValue unit : source.units)
			units.add(unit.clone());
		baudrateChanged = source.baudrateChanged;
	}

	/**
	 * Adds a device as the last child of parent (a device of this configuration), or at the root
	 * when parent is null.
	 */
	public void addDevice(PVDeviceInfo device, PVDeviceInfo parent)
	{
		if (parent == null || !containsDevice(parent))
		{
			devices.add(device);
			return;
		}
		// after the parent's last descendant, so the tree order holds
		int index = devices.indexOf(parent) + 1;
		while (index < devices.size() && isDescendant(devices.get(index), parent))
			index++;
		devices.add(index, device);
		parents.put(device, parent);
	}

	/**
	 * Removes the device named, with every device below it, and takes their ids out of the groups.
	 * @return false if no device has that name
	 */
	public boolean removeDevice(String name)
	{
		PVDeviceInfo device = searchDevice(name);
		if (device == null)
			return false;
		Vector<PVDeviceInfo> removed = new Vector<PVDeviceInfo>();
		for (PVDeviceInfo d : devices)
		{
			if (d == device || isDescendant(d, device))
				removed.add(d);
		}
		for (PVDeviceInfo d : removed)
		{
			devices.remove(d);
			parents.remove(d);
			for (DeviceGroup group : groups)
				group.removeDevice(d.getId());
		}
		return true;
	}

	private boolean containsDevice(PVDeviceInfo device)
	{
		for (PVDeviceInfo d : devices)
		{
			if (d == device)
				return true;
		}
		return false;
	}

	private boolean isDescendant(PVDeviceInfo device, PVDeviceInfo ancestor)
	{
		for (PVDeviceInfo p = parents.get(device); p != null; p = parents.get(p))
		{
			if (p == ancestor)
				return true;
		}
		return false;
	}

	/** The device with that name, or null. */
	public PVDeviceInfo searchDevice(String name)
	{
		if (name == null)
			return null;
		for (PVDeviceInfo device : devices)
		{
			if (name.equals(device.getName()))
				return device;
		}
		return null;
	}

	/** The device with that engine id, or null. */
	public PVDeviceInfo searchDeviceById(String id)
	{
		if (id == null)
			return null;
		for (PVDeviceInfo device : devices)
		{
			if (id.equals(device.getId()))
				return device;
		}
		return null;
	}

	/** The devices of a driver, in tree order. */
	public Vector<PVDeviceInfo> searchDeviceByType(String driver)
	{
		Vector<PVDeviceInfo> found = new Vector<PVDeviceInfo>();
		for (PVDeviceInfo device : devices)
		{
			if (driver != null && driver.equals(device.getDriver()))
				found.add(device);
		}
		return found;
	}

	/** The connection the device hangs from, or null for a root device. */
	public PVDeviceInfo searchDeviceParent(PVDeviceInfo device)
	{
		return device == null ? null : parents.get(device);
	}

	/** The devices directly below parent (the root ones when parent is null). */
	public Vector<PVDeviceInfo> getChildren(PVDeviceInfo parent)
	{
		Vector<PVDeviceInfo> children = new Vector<PVDeviceInfo>();
		for (PVDeviceInfo device : devices)
		{
			if (parents.get(device) == parent)
				children.add(device);
		}
		return children;
	}

	/** Every device, in tree order (the list itself: read only). */
	public Vector<PVDeviceInfo> getDevices()
	{
		return devices;
	}

	public Vector<String> getDevicesNames()
	{
		Vector<String> names = new Vector<String>();
		for (PVDeviceInfo device : devices)
			names.add(device.getName());
		return names;
	}

	/** The devices as a tree: the root has no value, each device's branches are its children. */
	public Tree<PVDeviceInfo> getDevicesTree()
	{
		Tree<PVDeviceInfo> root = new Tree<PVDeviceInfo>();
		IdentityHashMap<PVDeviceInfo, Tree<PVDeviceInfo>> nodes = new IdentityHashMap<PVDeviceInfo, Tree<PVDeviceInfo>>();
		for (PVDeviceInfo device : devices)
		{
			Tree<PVDeviceInfo> node = new Tree<PVDeviceInfo>(device);
			nodes.put(device, node);
			PVDeviceInfo parent = parents.get(device);
			(parent == null ? root : nodes.get(parent)).addBranch(node);
		}
		return root;
	}

	/**
	 * The tree lines to open so the device shows: in the connection view (BYCONNECTION or null)
	 * its ancestors' names, in the groups view (BYDRIVERGROUPS) the groups holding it; then the
	 * device's own name. Empty for an unknown device.
	 */
	public Vector<String> getDevicesNodePath(String name, String type)
	{
		Vector<String> path = new Vector<String>();
		PVDeviceInfo device = searchDevice(name);
		if (device == null)
			return path;
		if (type == null || "BYCONNECTION".equals(type))
		{
			for (PVDeviceInfo p = parents.get(device); p != null; p = parents.get(p))
				path.add(0, p.getName());
		}
		else if ("BYDRIVERGROUPS".equals(type))
		{
			for (DeviceGroup group : groups)
			{
				if (group.hasDevice(device.getId()))
					path.add(group.getId());
			}
		}
		path.add(device.getName());
		return path;
	}

	/** The groups (the list itself). */
	public Vector<DeviceGroup> getGroups()
	{
		return groups;
	}

	/** The group with that id, or null. */
	public DeviceGroup searchGroup(String id)
	{
		for (DeviceGroup group : groups)
		{
			if (id != null && id.equals(group.getId()))
				return group;
		}
		return null;
	}

	public Vector<UnitsValue> getUnits()
	{
		return units;
	}

	public void setUnits(Vector<UnitsValue> units)
	{
		this.units = units == null ? new Vector<UnitsValue>() : units;
	}

	public boolean isBaudrateChanged()
	{
		return baudrateChanged;
	}

	public void setBaudrateChanged(boolean baudrateChanged)
	{
		this.baudrateChanged = baudrateChanged;
	}

	/** Clears the changes already handed to an export (the baud rate one). */
	public void resetStatesChanged()
	{
		baudrateChanged = false;
	}

	/** {@code <devices>(<device>..[<devices>children</devices>]</device>)*</devices>} */
	public String getXMLDevicesContent()
	{
		StringBuffer content = new StringBuffer();
		appendDevices(content, null);
		return content.toString();
	}

	private void appendDevices(StringBuffer content, PVDeviceInfo parent)
	{
		content.append("<devices>");
		for (PVDeviceInfo device : getChildren(parent))
		{
			content.append("<device>");
			leaf(content, "id", device.getId());
			leaf(content, "name", device.getName());
			leaf(content, "description", device.getDescription());
			leaf(content, "driver", device.getDriver());
			leaf(content, "stNum", device.getStNum());
			leaf(content, "address", device.getAddress());
			leaf(content, "socket", device.getSocket());
			leaf(content, "socketCfg", device.getSocketCfg());
			leaf(content, "port", device.getPort());
			leaf(content, "timeout", device.getTimeout());
			leaf(content, "baudRate", device.getBaudRate());
			leaf(content, "type", device.getType());
			leaf(content, "olsonZone", device.getOlsonTimeZone());
			leaf(content, "commEnabled", device.isCommEnabled() ? "T" : "F");
			leaf(content, "historicEnabled", device.isHistoricEnabled() ? "T" : "F");
			leaf(content, "folder", device.getFolder());
			leaf(content, "serialNumber", device.getSerialNumber());
			if (device instanceof PVDeviceInfoFile)
			{
				leaf(content, "dateBegin", ((PVDeviceInfoFile) device).getDateBegin());
				leaf(content, "dateEnd", ((PVDeviceInfoFile) device).getDateEnd());
			}
			if (!getChildren(device).isEmpty())
				appendDevices(content, device);
			content.append("</device>");
		}
		content.append("</devices>");
	}

	private static void leaf(StringBuffer content, String tag, int value)
	{
		if (value != -1)
			Utils_2.leaf(content, tag, String.valueOf(value));
	}

	private static void leaf(StringBuffer content, String tag, String value)
	{
		Utils_2.leaf(content, tag, value);
	}

	/** {@code <groups>(<group><id/><devices>..</devices></group>)*</groups>} */
	public String getXMLGroupsContent()
	{
		StringBuffer content = new StringBuffer("<groups>");
		for (DeviceGroup group : groups)
			content.append("<group>").append(group.getXMLContent()).append("</group>");
		return content.append("</groups>").toString();
	}

	/** {@code <units>(<unit><name/><decimals/>[<factor/>]</unit>)*</units>} */
	public String getXMLUnitsContent()
	{
		StringBuffer content = new StringBuffer("<units>");
		for (UnitsValue unit : units)
			content.append(unit.getXMLContent());
		return content.append("</units>").toString();
	}
}
