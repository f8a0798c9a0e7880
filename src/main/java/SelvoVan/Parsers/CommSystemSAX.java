/*
 * SAX handler that fills a SelvoVanSetup and a SystemConfiguration in a single parse. path keeps
 * the names of the open elements, so each start or end tag is judged by its ancestors, and text
 * collects the character data of the current element. A start tag opens one of four collectors: a
 * driver map, a device stack, a group, or a unit. The end tags fill the open collector and, when
 * it closes, hand it to the setup or configuration. Read the getters only after the parse ends; a
 * SAXException from a missing driver id or a bad number stops the parse.
 */
package SelvoVan.Parsers;

import Base.Base64;

import SelvoVan.Base.Drivers.DriverSupport.DeviceGroup;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Base.Drivers.DriverSupport.UnitsValue;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Base.PVDeviceInfoFile;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses the engine's comm system: the driver catalogue (engine/getCommSystem.xml) into a
 * SelvoVanSetup, and the devices, groups and units (commsystem/get.xml) into a
 * SystemConfiguration. Either part may be missing. Shape:
 * {@code <commSystem><drivers>(<driver><id/><name/><allowedSize/><children>(<id/>)*</children>
 * [<littleImage/>][<mediumImage/>][<largeImage/>]</driver>)*</drivers>
 * <devices>(<device>fields [<devices>..</devices>]</device>)*</devices>
 * <groups>(<group><id/><devices>(<device><id/></device>)*</devices></group>)*</groups>
 * <units>(<unit><name/><decimals/>[<factor/>]</unit>)*</units></commSystem>}
 */
public class CommSystemSAX extends DefaultHandler
{
	/** A device while its subtree is read: its fields and the devices below it. */
	private static class DeviceNode
	{
		/**
		 * Keyed by child element name; a repeated child overwrites the earlier value.
		 */
		HashMap<String, String> fields = new HashMap<String, String>();
		Vector<DeviceNode> children = new Vector<DeviceNode>();
	}

	private SelvoVanSetup setup = new SelvoVanSetup();
	private SystemConfiguration configuration = new SystemConfiguration();

	/**
	 * The open element names, innermost last.
	 */
	private Vector<String> path = new Vector<String>();
	/**
	 * Cleared at every start and end tag, so only a leaf's own text survives. For example,
	 * <name>A</name> yields "A".
	 */
	private StringBuffer text = new StringBuffer();

	private HashMap<String, String> driver = null;
	private Vector<String> driverChildren = null;
	/**
	 * Devices whose end tag has not been read yet, innermost last.
	 */
	private Vector<DeviceNode> deviceStack = new Vector<DeviceNode>();
	/**
	 * Top-level devices held until the outermost one closes; addDevices then empties the vector.
	 */
	private Vector<DeviceNode> rootDevices = new Vector<DeviceNode>();
	private DeviceGroup group = null;
	private UnitsValue unit = null;

	public SelvoVanSetup getSetup()
	{
		return setup;
	}

	public SystemConfiguration getSystemConfiguration()
	{
		return configuration;
	}

	/** Name of the element n levels above the current one ("" above the root). */
	private String parent(int n)
	{
		// Example: during startElement for <driver> inside <drivers>, path ends with drivers then
		// driver, so parent(1) is "drivers".
		int index = path.size() - 1 - n;
		return index >= 0 ? path.get(index) : "";
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		// The element is pushed before the tests, so parent(1) is its enclosing element.
		path.add(qName);
		text.setLength(0);

		// Requiring a drivers parent skips other elements named driver, such as a device's driver
		// field.
		if (qName.equals("driver") && parent(1).equals("drivers"))
		{
			driver = new HashMap<String, String>();
			driverChildren = new Vector<String>();
		}
		else if (qName.equals("device") && parent(1).equals("devices") && !parent(2).equals("group"))
		{
			DeviceNode node = new DeviceNode();
			// A device with no open device above it is a root; otherwise it becomes a child of the
			// innermost open one.
			if (deviceStack.isEmpty())
				rootDevices.add(node);
			else
				deviceStack.lastElement().children.add(node);
			deviceStack.add(node);
		}
		else if (qName.equals("group") && parent(1).equals("groups"))
		{
			group = new DeviceGroup();
		}
		else if (qName.equals("unit") && parent(1).equals("units"))
		{
			unit = new UnitsValue();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		// The text is taken before it is cleared for the next element.
		String value = text.toString();
		text.setLength(0);
		// Popping first makes parent(0) the enclosing element, so a leaf's parent is tested
		// directly.
		path.remove(path.size() - 1);

		// Tests run in this order, so an open driver takes precedence over a group, a unit, or
		// devices.
		if (driver != null)
		{
			if (qName.equals("driver") && parent(0).equals("drivers"))
			{
				// Only the </driver> directly inside <drivers> ends it; fields and child ids are
				// collected until then.
				endDriver();
			}
			else if (qName.equals("id") && parent(0).equals("children"))
				driverChildren.add(value);
			else if (parent(0).equals("driver"))
				driver.put(qName, value);
		}
		else if (group != null)
		{
			// Closing the group adds it and clears the state, so the next sibling starts fresh.
			if (qName.equals("group"))
			{
				configuration.getGroups().add(group);
				group = null;
			}
			else if (qName.equals("id") && parent(0).equals("group"))
				group.setId(value);
			else if (qName.equals("id") && parent(0).equals("device"))
				group.addDevice(value);
		}
		else if (unit != null)
		{
			// Leaf names here are taken whatever their parent, since a unit's children are all
			// leaves.
			if (qName.equals("unit"))
			{
				configuration.getUnits().add(unit);
				unit = null;
			}
			else if (qName.equals("name"))
				unit.setName(value);
			else if (qName.equals("decimals"))
				unit.setDecimals(toInt(value));
			else if (qName.equals("factor"))
				unit.setFactor(toInt(value));
		}
		else if (!deviceStack.isEmpty())
		{
			// Only closing the outermost device moves the whole tree into the configuration;
			// nested ends only pop the stack.
			if (qName.equals("device") && parent(0).equals("devices"))
			{
				deviceStack.remove(deviceStack.size() - 1);
				if (deviceStack.isEmpty())
					addDevices(rootDevices, null);
			}
			else if (parent(0).equals("device"))
				deviceStack.lastElement().fields.put(qName, value);
		}
	}

	private void endDriver() throws SAXException
	{
		String id = driver.get("id");
		// A driver without an id stops the whole parse.
		if (id == null)
			throw new SAXException("driver without id");
		// A missing allowedSize becomes -1 through toInt.
		setup.addDriver(id, driver.get("name"), toInt(driver.get("allowedSize")), driverChildren,
				image(driver.get("littleImage")), image(driver.get("mediumImage")), image(driver.get("largeImage")));
		driver = null;
	}

	/** Moves the devices read so far into the configuration, each after its parent. */
	private void addDevices(Vector<DeviceNode> nodes, PVDeviceInfo parent) throws SAXException
	{
		// Depth first: each device is added before its children, so a parent always exists when a
		// child is added under it.
		for (DeviceNode node : nodes)
		{
			PVDeviceInfo device = toDevice(node.fields);
			configuration.addDevice(device, parent);
			addDevices(node.children, device);
		}
		// Clearing keeps the next outermost device from adding these again.
		nodes.clear();
	}

	private static PVDeviceInfo toDevice(HashMap<String, String> f) throws SAXException
	{
		PVDeviceInfo device;
		// A device with either date field is built as a PVDeviceInfoFile.
		if (f.containsKey("dateBegin") || f.containsKey("dateEnd"))
		{
			PVDeviceInfoFile file = new PVDeviceInfoFile();
			file.setDateBegin(f.get("dateBegin"));
			file.setDateEnd(f.get("dateEnd"));
			device = file;
		}
		else
			device = new PVDeviceInfo();
		device.setId(f.get("id"));
		device.setName(f.get("name"));
		device.setDescription(f.get("description"));
		device.setDriver(f.get("driver"));
		// Missing numeric fields become -1.
		device.setStNum(toInt(f.get("stNum")));
		device.setAddress(f.get("address"));
		device.setSocket(toInt(f.get("socket")));
		device.setSocketCfg(toInt(f.get("socketCfg")));
		device.setPort(toInt(f.get("port")));
		device.setTimeout(toInt(f.get("timeout")));
		device.setBaudRate(toInt(f.get("baudRate")));
		device.setType(f.get("type"));
		device.setOlsonTimeZone(f.get("olsonZone"));
		// commEnabled is true unless the field is exactly "F", and historicEnabled is false unless
		// it is exactly "T". With both missing, a device is enabled and keeps no history.
		device.setCommEnabled(!"F".equals(f.get("commEnabled")));
		device.setHistoricEnabled("T".equals(f.get("historicEnabled")));
		device.setFolder(f.get("folder"));
		device.setSerialNumber(f.get("serialNumber"));
		return device;
	}

	/** -1 for a missing number. */
	private static int toInt(String value) throws SAXException
	{
		// Both null and an empty string mean missing.
		if (value == null || value.isEmpty())
			return -1;
		try
		{
			return Integer.parseInt(value);
		}
		catch (NumberFormatException e)
		{
			// A malformed number is turned into a SAXException, which aborts the parse.
			throw new SAXException("not a number: " + value);
		}
	}

	private static ImageIcon image(String base64)
	{
		// A driver without this image gets null rather than an empty icon.
		if (base64 == null || base64.isEmpty())
			return null;
		try
		{
			ImageIcon icon = new ImageIcon(Base64.decode(base64));
			// Bytes that do not decode to an image give a width of zero or less, so null is
			// returned.
			return icon.getIconWidth() > 0 ? icon : null;
		}
		catch (RuntimeException e)
		{
			// A decoding failure only drops this image; the driver is still added.
			return null;
		}
	}
}
