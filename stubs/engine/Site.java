package engine;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Stand-in for the engine: the site it serves (devices, screens, reports, event rules, languages,
 * users), read from the site file with the JDK DOM. See stubs/engine/site.xml for the format.
 */
public class Site
{
	/** Element attributes as given, for the few kinds whose fields are just passed on. */
	public static class Item
	{
		public final String tag;
		public final Map<String, String> attrs = new LinkedHashMap<String, String>();
		public final List<Item> children = new ArrayList<Item>();
		/** Text content, for elements without child elements. */
		public final String text;

		Item(Element e)
		{
			tag = e.getTagName();
			text = e.getTextContent();
			NamedNodeMap map = e.getAttributes();
			for (int i = 0; i < map.getLength(); i++)
				attrs.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
			for (Element c : elements(e))
				children.add(new Item(c));
		}

		public String get(String name)
		{
			return attrs.get(name);
		}

		public String get(String name, String otherwise)
		{
			String value = attrs.get(name);
			return value == null ? otherwise : value;
		}

		public List<Item> list(String childTag)
		{
			List<Item> items = new ArrayList<Item>();
			for (Item c : children)
				if (c.tag.equals(childTag))
					items.add(c);
			return items;
		}
	}

	/** A variable; its value moves between min and max with the period (s), or stays at value. */
	public static class Variable
	{
		public String device;
		public Item item;

		public String fullId()
		{
			return device + "." + item.get("id");
		}

		/** The value at a time (ms), with the variable's decimals. */
		public String valueAt(long time)
		{
			if (item.get("min") == null)
				return item.get("value", "0");
			double min = Double.parseDouble(item.get("min"));
			double max = Double.parseDouble(item.get("max"));
			double period = Double.parseDouble(item.get("period", "60")) * 1000;
			double phase = (fullId().hashCode() % 360) * Math.PI / 180;
			double v = min + (max - min) * (0.5 + 0.5 * Math.sin(2 * Math.PI * (time % (long) period) / period + phase));
			return String.format(java.util.Locale.ROOT, "%." + Integer.parseInt(item.get("decimals", "0")) + "f", v);
		}
	}

	public final File file;
	public final long modified;
	public final Item root;
	/** Leaf devices in tree order. */
	public final List<Item> devices = new ArrayList<Item>();
	public final Map<String, Variable> variables = new LinkedHashMap<String, Variable>();
	public final Map<String, String> users = new HashMap<String, String>();
	public final String realm;
	/** Hashes of the device tree, the screens and the reports: they change when the section does. */
	public final String deviceToken;
	public final String scadaToken;
	public final String reportToken;

	public Site(File file) throws Exception
	{
		this.file = file;
		modified = file.lastModified();
		Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		root = new Item(e);
		// the language data, in a file of the site file's folder (copies elsewhere, as tests make, use stubs/engine's)
		for (Item languages : root.list("languages"))
		{
			File strings = new File(file.getAbsoluteFile().getParentFile(), languages.get("file"));
			if (!strings.exists())
				strings = new File("stubs/engine", languages.get("file"));
			for (Element l : elements(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(strings).getDocumentElement()))
				root.children.add(new Item(l));
		}
		realm = root.get("realm", "engine");
		for (Item user : root.list("user"))
			users.put(user.get("name"), user.get("password"));
		collect(root);
		deviceToken = hash(e, "group", "device");
		scadaToken = hash(e, "screen");
		reportToken = hash(e, "report");
	}

	private void collect(Item parent)
	{
		for (Item c : parent.children)
		{
			if (c.tag.equals("group"))
				collect(c);
			else if (c.tag.equals("device"))
			{
				devices.add(c);
				for (Item v : c.list("variable"))
				{
					Variable variable = new Variable();
					variable.device = c.get("id");
					variable.item = v;
					variables.put(variable.fullId(), variable);
				}
			}
		}
	}

	/** The device with that id, else the one with that name (the configurator asks a monitored device by name). */
	public Item device(String id)
	{
		for (Item d : devices)
			if (d.get("id").equals(id))
				return d;
		for (Item d : devices)
			if (d.get("name", "").equals(id))
				return d;
		return null;
	}

	/** The first child of the root with that tag whose attribute has the value, or null. */
	public Item find(String tag, String attr, String value)
	{
		for (Item c : root.list(tag))
			if (c.get(attr, "").equals(value))
				return c;
		return null;
	}

	private static String hash(Element root, String... tags) throws Exception
	{
		MessageDigest md = MessageDigest.getInstance("MD5");
		for (Element c : elements(root))
			for (String tag : tags)
				if (c.getTagName().equals(tag))
				{
					java.io.StringWriter text = new java.io.StringWriter();
					TransformerFactory.newInstance().newTransformer().transform(new DOMSource(c), new StreamResult(text));
					md.update(text.toString().getBytes("UTF-8"));
				}
		StringBuilder sb = new StringBuilder();
		for (byte b : md.digest())
			sb.append(String.format("%02x", b & 0xff));
		return sb.substring(0, 12);
	}

	private static List<Element> elements(Element e)
	{
		List<Element> list = new ArrayList<Element>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				list.add((Element) n);
		return list;
	}
}
