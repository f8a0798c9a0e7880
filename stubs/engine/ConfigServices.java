package engine;

import java.awt.Color;
import java.io.File;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Part of the engine stand-in: the configurator's requests. The driver catalogue
 * (engine/getCommSystem.xml), the comm system (commsystem/get.xml: devices, groups, units), the
 * calculated variables, the lock / set / synchronize / unlock of an export (paths under
 * /services/&lt;lock id&gt;/, there only while locked), engine start, stop and reload, the device
 * commands (devices/getCommand.xml, devices/putCommand.xml) and a device's data export
 * (devices/export.xml). The starting state is the site file's {@code <configurator>} element; what
 * the configurator saves is kept in memory and is what the next read gives.
 */
public class ConfigServices
{
	private static final String OK = "<response><isValid>T</isValid></response>";
	private static final String[] TIME_ZONES = { "Europe/Madrid", "Europe/London", "Europe/Dublin", "America/New_York", "UTC" };
	/** The file types the generic-file driver reads; others are error 3 (unknown file format). */
	private static final List<String> FILE_TYPES = Arrays.asList("CSV", "TXT", "XML", "STD", "B5D", "QNA");

	private final Services services;
	private final Map<String, Engine.Handler> paths;
	/** The comm system's fragments as the configurator writes them. */
	private String devices;
	private String groups;
	private String units;
	private String calculated;
	private final String catalogue;
	/** Device id to its configuration parameters (READ_CFG / WRITE_CFG). */
	private final Map<String, String> deviceCfgs = new LinkedHashMap<String, String>();
	/** Device id to the name its set-up was last read under (an analyzer's dialog sends it). */
	private final Map<String, String> readNames = new LinkedHashMap<String, String>();
	/** A TCP converter's address to its set-up as last written. */
	private final Map<String, String> xportCfgs = new LinkedHashMap<String, String>();
	private String lockId = null;
	private int nextId = 1000;

	/**
	 * @param paths the engine's paths, where the export paths of a lock are added while it lasts
	 */
	public ConfigServices(Services services, Map<String, Engine.Handler> paths) throws Exception
	{
		this.services = services;
		this.paths = paths;
		Site.Item cfg = null;
		for (Site.Item c : services.getSite().root.list("configurator"))
			cfg = c;
		StringBuilder d = new StringBuilder("<devices>");
		StringBuilder g = new StringBuilder("<groups>");
		StringBuilder u = new StringBuilder("<units>");
		StringBuilder v = new StringBuilder("<calculatedVariables>");
		StringBuilder drivers = new StringBuilder("<commSystem><drivers>");
		if (cfg != null)
		{
			for (Site.Item c : cfg.children)
			{
				if (c.tag.equals("driver"))
					driver(drivers, c);
				else if (c.tag.equals("device"))
					device(d, c);
				else if (c.tag.equals("group"))
				{
					g.append("<group><id>").append(Services.Xml.escape(c.get("id"))).append("</id><devices>");
					for (Site.Item m : c.list("member"))
						g.append("<device><id>").append(Services.Xml.escape(m.get("device"))).append("</id></device>");
					g.append("</devices></group>");
				}
				else if (c.tag.equals("unit"))
					u.append(leaves("unit", c, "name", "decimals", "factor"));
				else if (c.tag.equals("calculated"))
					v.append(leaves("variable", c, "id", "name", "title", "units", "sampleMode", "userDecimals", "value"));
			}
		}
		devices = d.append("</devices>").toString();
		groups = g.append("</groups>").toString();
		units = u.append("</units>").toString();
		calculated = v.append("</calculatedVariables>").toString();
		catalogue = drivers.append("</drivers></commSystem>").toString();
	}

	// ---- site file to fragments ----

	/** {@code <driver id name allowedSize children="a,b"/>}; id "" lists the root's drivers. */
	private static void driver(StringBuilder x, Site.Item c) throws Exception
	{
		x.append("<driver><id>").append(Services.Xml.escape(c.get("id", ""))).append("</id>");
		x.append("<name>").append(Services.Xml.escape(c.get("name", c.get("id", "")))).append("</name>");
		x.append("<allowedSize>").append(c.get("allowedSize", "0")).append("</allowedSize><children>");
		for (String child : c.get("children", "").split(","))
			if (!child.trim().isEmpty())
				x.append("<id>").append(Services.Xml.escape(child.trim())).append("</id>");
		x.append("</children>");
		if (!c.get("id", "").isEmpty())
		{
			Color color = new Color(c.get("id").hashCode() & 0xFFFFFF);
			x.append("<littleImage>").append(Services.png(16, color)).append("</littleImage>");
			x.append("<mediumImage>").append(Services.png(32, color)).append("</mediumImage>");
			x.append("<largeImage>").append(Services.png(48, color)).append("</largeImage>");
		}
		x.append("</driver>");
	}

	/** A site {@code <device>} (attributes = the fields) with its child devices. */
	private static void device(StringBuilder x, Site.Item c)
	{
		x.append("<device>");
		for (Map.Entry<String, String> a : c.attrs.entrySet())
			x.append('<').append(a.getKey()).append('>').append(Services.Xml.escape(a.getValue())).append("</").append(a.getKey()).append('>');
		List<Site.Item> children = c.list("device");
		if (!children.isEmpty())
		{
			x.append("<devices>");
			for (Site.Item child : children)
				device(x, child);
			x.append("</devices>");
		}
		x.append("</device>");
	}

	/** The site {@code <device>}s below the parent, in tree order. */
	private static List<Site.Item> siteDevices(Site.Item parent, List<Site.Item> list)
	{
		for (Site.Item c : parent.list("device"))
		{
			list.add(c);
			siteDevices(c, list);
		}
		return list;
	}

	/** The configurator's site device with that id, else the one at that address, or null. */
	private Site.Item siteDevice(String id, String address)
	{
		List<Site.Item> list = new ArrayList<Site.Item>();
		for (Site.Item c : services.getSite().root.list("configurator"))
			siteDevices(c, list);
		for (Site.Item c : list)
			if (c.get("id", "").equals(id))
				return c;
		for (Site.Item c : list)
			if (address != null && address.equals(c.get("address")))
				return c;
		return null;
	}

	private static String leaves(String tag, Site.Item c, String... names)
	{
		Services.Xml x = new Services.Xml().open(tag);
		for (String name : names)
			x.leaf(name, c.get(name));
		return x.toString();
	}

	// ---- reads ----

	public String catalogue(Engine.Request r)
	{
		return catalogue;
	}

	/** Engine start, stop and reload: nothing to do for the stand-in. */
	public String ok(Engine.Request r)
	{
		return OK;
	}

	public synchronized String commSystem(Engine.Request r)
	{
		return "<commSystem>" + devices + groups + units + "</commSystem>";
	}

	public synchronized String calculated(Engine.Request r)
	{
		return calculated;
	}

	// ---- export: lock, set, synchronize, unlock ----

	private static String error(String message)
	{
		return "<response><errors><error>" + Services.Xml.escape(message) + "</error></errors></response>";
	}

	public synchronized String lock(Engine.Request r)
	{
		if (lockId != null)
			return error("The configuration is locked by another export");
		lockId = UUID.randomUUID().toString().replace("-", "");
		String base = "/services/" + lockId;
		paths.put(base + "/commsystem/set.xml", this::setDevices);
		paths.put(base + "/devices/setGroups.xml", this::setGroups);
		paths.put(base + "/devices/setUnits.xml", this::setUnits);
		paths.put(base + "/calculated/setVariablesGroups.xml", this::setCalculated);
		paths.put(base + "/engine/synchronize.xml", this::ok);
		paths.put(base + "/engine/unlock.xml", this::unlock);
		return "<response><id>" + lockId + "</id><isValid>T</isValid></response>";
	}

	public synchronized String unlock(Engine.Request r)
	{
		if (lockId != null)
		{
			String base = "/services/" + lockId;
			for (String p : new String[] { "/commsystem/set.xml", "/devices/setGroups.xml", "/devices/setUnits.xml",
					"/calculated/setVariablesGroups.xml", "/engine/synchronize.xml", "/engine/unlock.xml" })
				paths.remove(base + p);
			lockId = null;
		}
		return OK;
	}

	/** Root element of a body, or an exception (answered 400) if it is not that element. */
	private static Element body(Engine.Request r, String root) throws Exception
	{
		Document doc = Services.parse(r.bodyText());
		if (!doc.getDocumentElement().getTagName().equals(root))
			throw new IllegalArgumentException("expected <" + root + ">");
		return doc.getDocumentElement();
	}

	/** New devices (no id) get one; names must be unique. */
	public synchronized String setDevices(Engine.Request r) throws Exception
	{
		Element root = body(r, "devices");
		List<String> names = new ArrayList<String>();
		for (Element device : Services.descendants(root, "device"))
		{
			String name = childText(device, "name");
			if (name == null || names.contains(name))
				return error("Device name missing or repeated: " + name);
			names.add(name);
			if (childText(device, "id") == null)
			{
				Element id = device.getOwnerDocument().createElement("id");
				id.setTextContent(String.valueOf(nextId++));
				device.insertBefore(id, device.getFirstChild());
			}
		}
		devices = serialize(root);
		return OK;
	}

	public synchronized String setGroups(Engine.Request r) throws Exception
	{
		groups = serialize(body(r, "groups"));
		return OK;
	}

	public synchronized String setUnits(Engine.Request r) throws Exception
	{
		units = serialize(body(r, "units"));
		return OK;
	}

	public synchronized String setCalculated(Engine.Request r) throws Exception
	{
		calculated = serialize(body(r, "calculatedVariables"));
		return OK;
	}

	// ---- device commands ----

	/** The device with that id in the saved comm system, or null. */
	private Element findDevice(Element root, String id)
	{
		for (Element device : Services.descendants(root, "device"))
			if (id != null && id.equals(childText(device, "id")))
				return device;
		return null;
	}

	public synchronized String command(Engine.Request r) throws Exception
	{
		String command = r.get("command");
		String id = r.get("id");
		Element root = Services.parse(devices).getDocumentElement();
		Element device = findDevice(root, id);
		if (id != null && device == null)
			return error("Unknown device " + id);
		if (command == null)
			return error("No command");
		switch (command)
		{
			case "CHECK_DEVICE_CONNECTION":
			case "READ_XPORT_CFG":
				return "<response><isValid>T</isValid>" + xportCfg(id, r.get("address"), r.get("socket")) + "</response>";
			case "SETUP_IP_FROM_MAC":
				return "<response><isValid>T</isValid>" + xportCfg(null, Services.child(Services.parse(r.bodyText()).getDocumentElement(), "address"), null) + "</response>";
			case "WRITE_XPORT_CFG":
				return "<response><isValid>T</isValid>" + writeXportCfg(r) + "</response>";
			case "READ_CFG":
			case "READ_SETUP_QNA_GPRS":
			case "READ_SETUP_QNA_ALARMS":
			{
				readNames.put(id, r.get("name"));
				String cfg = deviceCfgs.get(id + "/" + command);
				if (cfg == null)
					cfg = command.equals("READ_CFG") ? siteCfg(id) : "<deviceCfg><enabled>F</enabled></deviceCfg>";
				return "<response><isValid>T</isValid>" + cfg + "</response>";
			}
			case "WRITE_CFG":
			case "WRITE_SETUP_QNA_GPRS":
			case "WRITE_SETUP_QNA_ALARMS":
				// the TCP converter's dialog writes its set-up with WRITE_CFG and no id
				if (id == null)
				{
					writeXportCfg(r);
					return OK;
				}
				body(r, "deviceCfg");
				deviceCfgs.put(id + "/" + command.replace("WRITE", "READ"), r.bodyText());
				// an analyzer's dialog sends its name with it, changed or not
				if (r.get("name") != null && !r.get("name").equals(readNames.get(id)))
				{
					for (Node n = device.getFirstChild(); n != null; n = n.getNextSibling())
						if (n instanceof Element && ((Element) n).getTagName().equals("name"))
							n.setTextContent(r.get("name"));
					devices = serialize(root);
				}
				return OK;
			case "DOWNLOAD_FILES":
				return downloadFiles(r, root, device);
			case "PARTIAL_DOWNLOAD":
				return "<response><isValid>T</isValid><taskBlock><percentDone>100</percentDone><estimatedTimeToFinish>0</estimatedTimeToFinish>"
						+ "<title><text>Download</text></title><description><text>Done</text></description></taskBlock></response>";
			default:
				return OK;
		}
	}

	/**
	 * The set-up of the TCP converter at the address: as last written there, else from the site
	 * device of that id or address (its attributes of the set-up's names, the port being its
	 * socket; the converter's defaults for those it lacks), at the asked address and socket.
	 */
	private String xportCfg(String id, String address, String socket)
	{
		if (xportCfgs.containsKey(address))
			return xportCfgs.get(address);
		Site.Item c = siteDevice(id, address);
		Map<String, String> a = c == null ? new LinkedHashMap<String, String>() : c.attrs;
		return new Services.Xml().open("deviceCfg").leaf("address", address != null ? address : a.get("address"))
				.leaf("netmask", a.getOrDefault("netmask", "255.255.255.0")).leaf("gateway", a.getOrDefault("gateway", "0.0.0.0"))
				.leaf("port", socket != null ? socket : a.getOrDefault("socket", "10001")).leaf("connection", a.getOrDefault("connection", "0"))
				.leaf("packingTime", a.getOrDefault("packingTime", "12")).leaf("baudRate", a.getOrDefault("baudRate", "9600"))
				.leaf("byteSize", a.getOrDefault("byteSize", "8")).leaf("parity", a.getOrDefault("parity", "0"))
				.leaf("stopBits", a.getOrDefault("stopBits", "1")).leaf("flowControl", a.getOrDefault("flowControl", "0"))
				.leaf("line", a.getOrDefault("line", "1")).toString();
	}

	/** Keeps a written converter set-up under its address (the one written, else the asked one); gives it back. */
	private String writeXportCfg(Engine.Request r) throws Exception
	{
		String address = Services.child(body(r, "deviceCfg"), "address");
		xportCfgs.put(address != null ? address : r.get("address"), r.bodyText());
		return r.bodyText();
	}

	/**
	 * A device's configuration as its site entry gives it, {@code <cfg><name>value</name>..</cfg>},
	 * else the driver's defaults.
	 */
	private String siteCfg(String id)
	{
		Site.Item c = siteDevice(id, null);
		if (c == null || c.list("cfg").isEmpty())
			return "<deviceCfg><ratioV>1</ratioV><ratioA>5</ratioA><period>15</period></deviceCfg>";
		Services.Xml x = new Services.Xml().open("deviceCfg");
		for (Site.Item p : c.list("cfg").get(0).children)
			x.leaf(p.tag, p.text);
		return x.toString();
	}

	/**
	 * Loads files into the generic-file device (the engine reads them from their path): each found
	 * one becomes a FILESTD device below it. CSV and TXT need a time zone (error 9 without one);
	 * a missing file is error 1, a type the driver does not read error 3. File errors come as
	 * codes only, without {@code <errors>}: the upload dialog reads the codes only from an answer
	 * that has none.
	 */
	private String downloadFiles(Engine.Request r, Element root, Element generic) throws Exception
	{
		if (generic == null || !"GENERICFILE".equals(childText(generic, "driver")))
			return error("Not a generic-file device");
		Element files = body(r, "files");
		String zone = childText(files, "olsonZone");
		Element list = null;
		for (Node n = generic.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals("devices"))
				list = (Element) n;
		Services.Xml x = new Services.Xml().open("response").open("files");
		boolean error = false;
		for (Element f : Services.descendants(files, "file"))
		{
			String name = childText(f, "name");
			String type = childText(f, "type");
			String title = type == null || type.equalsIgnoreCase(name) ? name : name + "." + type.toLowerCase();
			File file = new File(childText(f, "path"), title);
			if (!file.isFile())
				file = new File(childText(f, "path"), name + "." + type);
			int code = !file.isFile() ? 1 : !FILE_TYPES.contains(type) ? 3 : zone == null && ("CSV".equals(type) || "TXT".equals(type)) ? 9 : 0;
			String deviceName = childText(f, "userName") != null ? childText(f, "userName") : name;
			if (code == 0)
			{
				for (Element other : Services.descendants(root, "device"))
					if (deviceName.equals(childText(other, "name")))
						deviceName = deviceName + "_" + nextId;
				if (list == null)
					list = (Element) generic.appendChild(generic.getOwnerDocument().createElement("devices"));
				Element d = (Element) list.appendChild(list.getOwnerDocument().createElement("device"));
				append(d, "id", String.valueOf(nextId++));
				append(d, "name", deviceName);
				append(d, "driver", "FILESTD");
				append(d, "folder", file.getParent());
				if (zone != null)
					append(d, "olsonZone", zone);
				append(d, "dateBegin", Services.date(file.lastModified() - 86400000L));
				append(d, "dateEnd", Services.date(file.lastModified()));
			}
			error |= code != 0;
			x.open("file").leaf("errorCode", code).leaf("driverName", code == 0 ? deviceName : null).leaf("fileTitle", title).close();
		}
		x.close();
		if (error)
		{
			x.open("olsonTimeZones");
			for (String z : TIME_ZONES)
				x.leaf("olsonTimeZone", z);
			x.close();
		}
		else
			x.leaf("isValid", "T");
		devices = serialize(root);
		return x.toString();
	}

	private static void append(Element parent, String tag, String text)
	{
		Element e = parent.getOwnerDocument().createElement(tag);
		e.setTextContent(text);
		parent.appendChild(e);
	}

	/**
	 * The site variables of the device id, a line per step of ViewServices.period:
	 * {@code <export><line>date;var;..</line>(<line>..</line>)*</export>}.
	 */
	public String export(Engine.Request r) throws Exception
	{
		String id = r.get("id");
		List<Site.Variable> vars = new ArrayList<Site.Variable>();
		for (Site.Variable v : services.getSite().variables.values())
			if (v.device.equals(id))
				vars.add(v);
		if (vars.isEmpty())
			return null;
		SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		out.setTimeZone(TimeZone.getTimeZone("UTC"));
		Services.Xml x = new Services.Xml().open("export");
		StringBuilder header = new StringBuilder("date");
		for (Site.Variable v : vars)
			header.append(';').append(v.fullId());
		x.leaf("line", header);
		for (long t : ViewServices.times(ViewServices.period(r)))
		{
			StringBuilder line = new StringBuilder(out.format(new Date(t)));
			for (Site.Variable v : vars)
				line.append(';').append(v.valueAt(t));
			x.leaf("line", line);
		}
		return x.toString();
	}

	// ---- XML helpers ----

	/** Text of a direct child element, or null. */
	private static String childText(Element e, String tag)
	{
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals(tag))
				return n.getTextContent();
		return null;
	}

	private static String serialize(Element e) throws Exception
	{
		Transformer t = TransformerFactory.newInstance().newTransformer();
		t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		t.setOutputProperty(OutputKeys.INDENT, "no");
		StringWriter w = new StringWriter();
		t.transform(new DOMSource(e), new StreamResult(w));
		return w.toString();
	}
}
