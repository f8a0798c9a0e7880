package engine;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the engine: the replies of the /services/ paths, computed from the site and from
 * this stand-in's state (forced values, resets of maxima and minima, event occurrences and their
 * acknowledgements); also the update service that information.xml points the client at.
 */
public class Services
{
	/** Path of the update service on this stand-in. */
	static final String UPDATE_PATH = "/update/lastVersion.xml";

	/** Compact XML writer: no whitespace between elements, text escaped. */
	static class Xml
	{
		private final StringBuilder sb = new StringBuilder();
		private final Deque<String> open = new ArrayDeque<String>();

		Xml open(String tag)
		{
			sb.append('<').append(tag).append('>');
			open.push(tag);
			return this;
		}

		Xml close()
		{
			sb.append("</").append(open.pop()).append('>');
			return this;
		}

		Xml leaf(String tag, Object text)
		{
			if (text != null)
				sb.append('<').append(tag).append('>').append(escape(String.valueOf(text))).append("</").append(tag).append('>');
			return this;
		}

		@Override
		public String toString()
		{
			while (!open.isEmpty())
				close();
			return sb.toString();
		}

		static String escape(String text)
		{
			return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		}
	}

	/** An event: a rule that became true at start, until end; acknowledged at ack. */
	static class Occurrence
	{
		String id;
		Site.Item rule;
		long start;
		long end;
		long ack;
	}

	private Site site;
	private final String systemId = Long.toHexString(System.currentTimeMillis());
	private final Map<String, String> forced = new HashMap<String, String>();
	private final List<Occurrence> occurrences = new ArrayList<Occurrence>();
	private final Map<String, Occurrence> open = new LinkedHashMap<String, Occurrence>();
	/** Variable to the time its maximum and minimum were last reset. */
	private final Map<String, Long> resets = new HashMap<String, Long>();
	private final long started = System.currentTimeMillis();
	private final String image64;

	public Services(Site site) throws Exception
	{
		this.site = site;
		image64 = png(16, new Color(0x2060A0));
	}

	/** A square PNG of one colour, in Base64. */
	static String png(int size, Color color) throws Exception
	{
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, size, size);
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return Base64.getEncoder().encodeToString(png.toByteArray());
	}

	/** The site, read again when its file has changed (a broken file keeps the last one). */
	public synchronized Site getSite()
	{
		File file = site.file;
		if (file.lastModified() != site.modified)
		{
			try
			{
				site = new Site(file);
			}
			catch (Exception e)
			{
				System.out.println("Engine : " + file + ": " + e.getMessage());
			}
		}
		return site;
	}

	/** Current value of a variable: the forced one, else the site's value at this time. */
	synchronized String value(String fullId)
	{
		if (forced.containsKey(fullId))
			return forced.get(fullId);
		Site.Variable v = getSite().variables.get(fullId);
		return v == null ? null : v.valueAt(System.currentTimeMillis());
	}

	/** Opens an occurrence for each rule true now, closes those no longer true. */
	private synchronized void evaluateRules()
	{
		long now = System.currentTimeMillis();
		for (Site.Item rule : getSite().root.list("event"))
		{
			double v;
			try
			{
				v = Double.parseDouble(value(rule.get("variable")));
			}
			catch (RuntimeException e)
			{
				// not a number (forced so) or unknown: the rule is not true
				v = Double.NaN;
			}
			boolean active = (rule.get("above") != null && v > Double.parseDouble(rule.get("above")))
					|| (rule.get("below") != null && v < Double.parseDouble(rule.get("below")));
			Occurrence o = open.get(rule.get("id"));
			if (active && o == null)
			{
				o = new Occurrence();
				o.id = rule.get("id") + "-" + (occurrences.size() + 1);
				o.rule = rule;
				o.start = now;
				occurrences.add(o);
				open.put(rule.get("id"), o);
			}
			else if (!active && o != null)
			{
				o.end = now;
				open.remove(rule.get("id"));
			}
		}
	}

	private boolean canAck(Occurrence o)
	{
		return o.rule.get("canAck", "T").equals("T");
	}

	/** Not acknowledged, and still active or waiting for an acknowledgement. */
	private boolean notified(Occurrence o)
	{
		return o.ack == 0 && (o.end == 0 || canAck(o));
	}

	static String date(long time)
	{
		SimpleDateFormat f = new SimpleDateFormat("ddMMyyyyHHmmss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date(time));
	}

	static Document parse(String xml) throws Exception
	{
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return f.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	static List<Element> descendants(Element e, String tag)
	{
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = e.getElementsByTagName(tag);
		for (int i = 0; i < nodes.getLength(); i++)
			list.add((Element) nodes.item(i));
		return list;
	}

	private static List<Element> children(String xml, String tag) throws Exception
	{
		return descendants(parse(xml).getDocumentElement(), tag);
	}

	/** Text of the first descendant with that tag, or null. */
	static String child(Element e, String tag)
	{
		NodeList list = e.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}

	// ---- system ----

	public String information(Engine.Request r)
	{
		Site s = getSite();
		Xml x = new Xml().open("systemInformation");
		x.leaf("name", s.root.get("name")).leaf("version", s.root.get("version")).leaf("type", s.root.get("type"));
		x.leaf("mainScada", s.root.get("mainScada")).leaf("mainDevice", s.root.get("mainDevice"));
		x.open("languages").leaf("currentLanguage", s.root.get("currentLanguage"));
		for (Site.Item l : s.root.list("language"))
			x.open("language").leaf("id", l.get("id")).leaf("name", l.get("name")).close();
		x.close();
		x.leaf("olsonTimeZone", s.root.get("timeZone"));
		x.leaf("onlineHelpUrl", s.root.get("help") == null ? null : "http://" + r.host + s.root.get("help"));
		x.leaf("updateServiceUrl", s.root.list("update").isEmpty() ? null : "http://" + r.host + UPDATE_PATH);
		return x.toString();
	}

	/** The update service's reply: the site's last version ("3.5": version 3, subversion 5) and its download. */
	public String update(Engine.Request r)
	{
		List<Site.Item> updates = getSite().root.list("update");
		if (updates.isEmpty())
			return null;
		String[] version = updates.get(0).get("version").split("\\.", 2);
		Xml x = new Xml().open("response").open("program").open("lastVersion").leaf("version", version[0]).leaf("subversion", version.length > 1 ? version[1] : null);
		x.open("downloadURL").leaf("url", "http://" + r.host + updates.get(0).get("download"));
		return x.toString();
	}

	public String languageStrings(Engine.Request r)
	{
		Site.Item language = getSite().find("language", "id", r.get("lng"));
		if (language == null)
			return null;
		Xml x = new Xml().open("languageStrings");
		for (Site.Item s : language.list("string"))
			x.open("string").leaf("id", s.get("id")).leaf("text", s.text).close();
		return x.toString();
	}

	public synchronized String status(Engine.Request r)
	{
		Site s = getSite();
		evaluateRules();
		int deviceStatus = 1;
		for (Site.Item d : s.devices)
			if (!d.get("status", "0").equals("0"))
				deviceStatus = 2;
		Xml x = new Xml().open("systemStatus");
		x.leaf("deviceStatus", deviceStatus).leaf("activeEvents", open.size()).leaf("demoTime", -1);
		x.leaf("systemId", systemId).leaf("scadaId", s.scadaToken).leaf("reportId", s.reportToken).leaf("deviceId", s.deviceToken);
		return x.toString();
	}

	public synchronized String eventsActions(Engine.Request r)
	{
		evaluateRules();
		Xml x = new Xml().open("eventsActions");
		for (Occurrence o : occurrences)
		{
			if (!notified(o) && o.end != 0)
				continue;
			x.open("eventAction").leaf("eventId", o.id).leaf("acknowledge", o.ack != 0 ? "T" : "F").leaf("deactivated", o.end != 0 ? "T" : "F");
			for (Site.Item a : o.rule.list("action"))
				x.open("action").leaf("id", a.get("id")).leaf("when", a.get("when")).leaf("what", a.get("what")).leaf("how", a.get("how", "")).close();
			x.close();
		}
		return x.toString();
	}

	// ---- devices ----

	public String devices(Engine.Request r)
	{
		Xml x = new Xml().open("devices");
		tree(x, getSite().root);
		return x.toString();
	}

	private void tree(Xml x, Site.Item parent)
	{
		for (Site.Item c : parent.children)
			if (c.tag.equals("device"))
				x.leaf("id", c.get("id"));
			else if (c.tag.equals("group"))
			{
				x.open("group").leaf("name", c.get("name"));
				tree(x, c);
				x.close();
			}
	}

	public String deviceInfo(Engine.Request r)
	{
		Xml x = new Xml().open("devices");
		for (String id : r.all("id"))
		{
			Site.Item d = getSite().device(id);
			if (d == null)
				continue;
			x.open("device").leaf("id", id).leaf("name", d.get("name")).leaf("type", d.get("type")).leaf("description", d.get("description"));
			x.open("views");
			for (Site.Item v : d.list("view"))
			{
				x.open("view").leaf("id", v.get("id"));
				x.leaf("text", v.get("text"));
				x.leaf("image64", image64).close();
			}
			x.close().close();
		}
		return x.toString();
	}

	/** The layout id shared by varsViewer and deviceState; it changes with the device section. */
	private String layoutId(String device)
	{
		return device + "." + getSite().deviceToken;
	}

	public String deviceState(Engine.Request r)
	{
		Site.Item d = getSite().device(r.get("id"));
		if (d == null)
			return null;
		String id = d.get("id");
		Xml x = new Xml().open("deviceState").leaf("id", layoutId(id)).leaf("device", id);
		for (Site.Item v : d.list("variable"))
		{
			x.open("variable").leaf("id", id + "." + v.get("id"));
			x.leaf("text", value(id + "." + v.get("id")));
			x.close();
		}
		x.open("variable").leaf("id", id + ".STATUS");
		x.leaf("text", d.get("status", "0"));
		x.close().open("variable").leaf("id", id + ".VDTTM");
		x.leaf("text", new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date()));
		return x.toString();
	}

	/** PUT forceVariables (devices and scadas): each forceVar sets a value until forced again. */
	public synchronized String forceVariables(Engine.Request r) throws Exception
	{
		for (Element f : children(r.bodyText(), "forceVar"))
			forced.put(child(f, "forceName"), child(f, "forceValue"));
		return "";
	}

	/** A vars layout of one vertical container, its rows given by the caller. */
	private static Xml varsLayout(String root, String id, String name, String type)
	{
		return new Xml().open(root).leaf("id", id).leaf("name", name).leaf("type", type).open("vertical").leaf("size", 100);
	}

	/** The variables of a device, or of one of its views (a variable without view is in the first). */
	private static List<Site.Item> variables(Site.Item device, String view)
	{
		List<Site.Item> list = new ArrayList<Site.Item>();
		List<Site.Item> views = device.list("view");
		String first = views.isEmpty() ? "" : views.get(0).get("id");
		for (Site.Item v : device.list("variable"))
			if (view == null || view.equals(v.get("view", first)))
				list.add(v);
		return list;
	}

	static String caption(Site.Item variable)
	{
		String unit = variable.get("unit", "");
		return variable.get("name") + (unit.isEmpty() ? "" : " (" + unit + ")");
	}

	/** The device of an id such as "M1", "M1.V1" or "M1.SETUP". */
	private Site.Item deviceOf(String id)
	{
		return id == null ? null : getSite().device(id.indexOf('.') < 0 ? id : id.substring(0, id.indexOf('.')));
	}

	/**
	 * varsViewer: the view asked by ?view= (the filter's choice), else ?type=, else the first; its
	 * variables, the device status, a row of the dialog buttons (reset, setup, filter, force), and a
	 * button to the device's events when an event rule of the site watches one of its variables.
	 */
	public String varsViewer(Engine.Request r)
	{
		Site.Item d = getSite().device(r.get("id"));
		if (d == null || d.list("view").isEmpty())
			return null;
		String type = r.get("view") != null ? r.get("view") : r.get("type") != null ? r.get("type") : d.list("view").get(0).get("id");
		String id = d.get("id");
		Xml x = varsLayout("varsViewer", layoutId(id), d.get("name"), type);
		x.open("label").leaf("size", -8).leaf("text", d.get("name") + " - " + d.get("description", "")).close();
		for (Site.Item v : variables(d, type))
		{
			x.open("horizontal").leaf("size", -7);
			x.open("label").leaf("size", 60).leaf("text", caption(v)).close();
			x.open("numericValue").leaf("size", 40).open("font").leaf("name", "Dialog").leaf("size", 10).leaf("color", "000000").close().open("variable").leaf("id", id + "." + v.get("id")).leaf("decimals", v.get("decimals", "0")).close().close();
			x.close();
		}
		x.open("status").leaf("size", -7).leaf("id", id + ".STATUS");
		x.open("state").leaf("value", 0).leaf("text", "OK").leaf("backColor", "00C000").close().close();
		x.open("horizontal").leaf("size", -8);
		x.open("resetMaxMin").leaf("size", 25).leaf("id", id + ".RESET").leaf("text", "Reset max/min").close();
		x.open("setupDialog").leaf("size", 25).leaf("id", id).leaf("text", "Setup").leaf("frameWidth", 400).leaf("frameHeight", 300);
		font(x).close().open("filterDialog").leaf("size", 25).leaf("id", id).leaf("text", "Filter").leaf("frameWidth", 300).leaf("frameHeight", 200);
		font(x).close().open("forceValues").leaf("size", 25).leaf("id", id + ".FORCE").leaf("text", "Force").leaf("frameWidth", 400).leaf("frameHeight", 300);
		font(x);
		for (Site.Item v : d.list("variable"))
			if (v.get("min") == null)
				x.open("variable").leaf("id", id + "." + v.get("id")).leaf("type", "USER").close();
		for (Site.Item rule : getSite().root.list("event"))
			if (rule.get("variable").startsWith(id + "."))
			{
				x.close().close().open("horizontal").leaf("size", -8).open("showDeviceEvents").leaf("size", 100).leaf("text", "Device events").leaf("device", id);
				font(x);
				break;
			}
		return x.toString();
	}

	/** The font JC needs on dialog buttons. */
	private static Xml font(Xml x)
	{
		return x.open("font").leaf("name", "Dialog").leaf("size", 9).leaf("color", "000000").close();
	}

	/**
	 * A form of edits, one per variable, holding the current value, with the variable's decimals
	 * and wide limits (the client's edit takes no more characters than its maximum has digits).
	 */
	private Xml form(String root, String id, String name, List<String> fullIds)
	{
		Xml x = varsLayout(root, id, name, null);
		for (String fullId : fullIds)
		{
			Site.Variable v = getSite().variables.get(fullId);
			x.open("horizontal").leaf("size", -7);
			x.open("label").leaf("size", 60).leaf("text", v == null ? fullId : caption(v.item)).close();
			x.open("edit").leaf("size", 40).leaf("id", fullId).leaf("type", "NUMERIC").leaf("decimals", v == null ? "0" : v.item.get("decimals", "0"));
			x.leaf("minValue", -999999999).leaf("maxValue", 999999999).leaf("text", value(fullId)).close();
			x.close();
		}
		return x;
	}

	/** forceVariablesSetup (devices and scadas): the asked variables, or all of the device or screen. */
	public String forceVariablesSetup(Engine.Request r)
	{
		Site.Item device = getSite().device(r.get("id"));
		Site.Item screen = getSite().find("screen", "name", r.get("id"));
		if (device == null && screen == null)
			return null;
		List<String> ids = new ArrayList<String>();
		for (String var : r.all("var"))
			ids.add(device != null && var.indexOf('.') < 0 ? device.get("id") + "." + var : var);
		if (ids.isEmpty() && device != null)
			for (Site.Item v : device.list("variable"))
				ids.add(device.get("id") + "." + v.get("id"));
		if (ids.isEmpty() && screen != null)
			for (Site.Item c : screen.list("control"))
				if (c.get("variable") != null)
					ids.add(c.get("variable"));
		return form("forceVariablesSetup", r.get("id"), device != null ? device.get("name") : screen.get("name"), ids).toString();
	}

	/** readSetup: the settings of a device, its variables of fixed value. */
	public String readSetup(Engine.Request r)
	{
		Site.Item d = deviceOf(r.get("id"));
		if (d == null)
			return null;
		List<String> ids = new ArrayList<String>();
		for (Site.Item v : d.list("variable"))
			if (v.get("min") == null)
				ids.add(d.get("id") + "." + v.get("id"));
		return form("readSetup", r.get("id"), d.get("name"), ids).toString();
	}

	/** readFilter: a combo of the device's views, its value under the variable "view" (sent back with varsViewer). */
	public String readFilter(Engine.Request r)
	{
		Site.Item d = deviceOf(r.get("id"));
		if (d == null)
			return null;
		Xml x = varsLayout("readFilter", r.get("id"), d.get("name"), null);
		x.open("combo").leaf("size", -7).leaf("id", "view").open("variable").leaf("id", "view").close();
		for (Site.Item v : d.list("view"))
			x.open("option").leaf("id", v.get("id")).leaf("text", v.get("text")).close();
		return x.toString();
	}

	/**
	 * varsSelection: a check per variable of the asked devices (their ids are the variable ids);
	 * type MAXMIN lists the varying variables with their maximum and minimum since the last reset.
	 */
	public String varsSelection(Engine.Request r)
	{
		boolean maxMin = "MAXMIN".equals(r.get("type"));
		Xml x = varsLayout("varsSelection", "varsSelection", null, r.get("type"));
		for (String id : r.all("id"))
		{
			Site.Item d = getSite().device(id);
			if (d == null)
				continue;
			for (Site.Item v : d.list("variable"))
				if (!maxMin)
					x.open("check").leaf("size", -6).leaf("id", id + "." + v.get("id")).leaf("text", d.get("name") + " - " + caption(v)).close();
				else if (v.get("min") != null)
					x.open("check").leaf("size", -6).leaf("id", id + "." + v.get("id")).leaf("text", d.get("name") + " - " + v.get("name") + extremes(id + "." + v.get("id"))).close();
		}
		return x.toString();
	}

	/** ": max X min Y" of a variable since its last reset (or the start), sampled at most 600 times. */
	private synchronized String extremes(String fullId)
	{
		Site.Variable v = getSite().variables.get(fullId);
		long now = System.currentTimeMillis();
		long from = resets.containsKey(fullId) ? resets.get(fullId) : started;
		double max = Double.NEGATIVE_INFINITY;
		double min = Double.POSITIVE_INFINITY;
		for (long t = from; t <= now; t += Math.max(1000, (now - from) / 600))
		{
			double value = Double.parseDouble(v.valueAt(t));
			max = Math.max(max, value);
			min = Math.min(min, value);
		}
		return max < min ? "" : String.format(Locale.ROOT, ": max %s min %s", max, min);
	}

	/** PUT writeSetup: each setupVar of a setting (fixed value) of the device takes its value. */
	public synchronized String writeSetup(Engine.Request r) throws Exception
	{
		Site.Item d = deviceOf(r.get("id"));
		if (d == null)
			return null;
		for (Element e : children(r.bodyText(), "setupVar"))
		{
			Site.Variable v = getSite().variables.get(child(e, "setupName"));
			if (v != null && v.device.equals(d.get("id")) && v.item.get("min") == null)
				forced.put(v.fullId(), child(e, "setupValue"));
		}
		return "";
	}

	/** PUT resetMaxMin: the maximum and minimum of each id start again from now. */
	public synchronized String resetMaxMin(Engine.Request r) throws Exception
	{
		for (Element e : children(r.bodyText(), "id"))
			resets.put(e.getTextContent(), System.currentTimeMillis());
		return "";
	}

	public String devicesSelectionInfo(Engine.Request r)
	{
		Site s = getSite();
		List<String> types = r.all("type");
		if (types.isEmpty())
		{
			types.add("GRAPH");
			types.add("TABLE");
		}
		Xml x = new Xml().open("devicesSelectionInfo").open("devices");
		for (Site.Item d : s.devices)
		{
			x.open("device").leaf("id", d.get("id")).leaf("type", d.get("type"));
			x.leaf("text", d.get("name")).open("image").leaf("image64", image64).close();
			if (!d.get("discriminator", "").isEmpty())
				x.leaf("discriminable", "T").leaf("defaultDiscriminator", d.get("discriminator"));
			x.leaf("event", "T").leaf("forced", "T").leaf("enabled", "T").leaf("visible", "T").leaf("canSelect", "T");
			x.open("logger");
			for (String type : d.get("loggers", "GRAPH,TABLE").split(","))
				x.leaf(type, "T");
			x.close().close();
		}
		x.close().open("root");
		selectionTree(x, s.root);
		x.close().open("discriminators");
		for (Site.Item di : s.root.list("discriminator"))
		{
			x.open("discriminator").leaf("id", di.get("id"));
			for (Site.Item h : di.list("hourType"))
				x.leaf("hour", h.get("id"));
			x.close();
		}
		x.close().open("loggers");
		for (String type : types)
		{
			x.open("logger").leaf("type", type);
			x.leaf("text", type.equals("GRAPH") ? "Graph" : type.equals("TABLE") ? "Table" : type);
			x.leaf("allowDiscriminator", s.root.list("discriminator").isEmpty() ? "F" : "T").close();
		}
		return x.toString();
	}

	private void selectionTree(Xml x, Site.Item parent)
	{
		for (Site.Item c : parent.children)
			if (c.tag.equals("device"))
				x.open("device").leaf("id", c.get("id")).close();
			else if (c.tag.equals("group"))
			{
				x.open("group").leaf("name", c.get("name"));
				selectionTree(x, c);
				x.close();
			}
	}

	/** devices/eventsTable: the events of the asked devices (all by default) over the period asked (ViewServices.period). */
	public String eventsTable(Engine.Request r) throws Exception
	{
		return eventsTable(r, r.all("device"));
	}

	// ---- scadas and reports ----

	public String scadasInformation(Engine.Request r)
	{
		Xml x = new Xml().open("scadaInformation").open("screens");
		for (Site.Item s : getSite().root.list("screen"))
			x.leaf("screen", s.get("name"));
		return x.toString();
	}

	public String reportsInformation(Engine.Request r)
	{
		Xml x = new Xml().open("reportInformation").open("reports");
		for (Site.Item s : getSite().root.list("report"))
			x.leaf("report", s.get("name"));
		return x.toString();
	}

	/**
	 * The page and its controls, in mm; a control bound to a variable shows it with its decimals, a
	 * date its pattern, a launchApp its application and parameters; the device and variable
	 * children of a control (a showDevice's device, a forceValues' variables) are passed on.
	 */
	private void page(Xml x, Site.Item view)
	{
		x.open("page").leaf("width", view.get("width", "297")).leaf("height", view.get("height", "210"));
		for (Site.Item c : view.list("control"))
		{
			x.open(c.get("type")).leaf("id", c.get("id")).leaf("x", c.get("x")).leaf("y", c.get("y"));
			x.leaf("width", c.get("width")).leaf("height", c.get("height")).leaf("text", c.get("text"));
			x.leaf("pattern", c.get("pattern")).leaf("appName", c.get("appName"));
			for (Site.Item p : c.list("appParam"))
				x.leaf("appParam", p.text);
			for (Site.Item p : c.list("device"))
				x.leaf("device", p.text);
			for (Site.Item p : c.list("variable"))
				x.open("variable").leaf("id", p.get("id")).leaf("type", p.get("type")).leaf("value", p.get("value")).close();
			Site.Variable v = c.get("variable") == null ? null : getSite().variables.get(c.get("variable"));
			if (v != null)
				x.leaf("decimals", v.item.get("decimals", "0"));
			x.close();
		}
		x.close();
	}

	public String scadaLayout(Engine.Request r)
	{
		Site.Item screen = getSite().find("screen", "name", r.get("id"));
		if (screen == null)
			return null;
		Xml x = new Xml().open("scadaLayout").leaf("id", screen.get("name") + "." + getSite().scadaToken).leaf("name", screen.get("name"));
		page(x, screen);
		return x.toString();
	}

	public String scadaState(Engine.Request r)
	{
		Site.Item screen = getSite().find("screen", "name", r.get("id"));
		if (screen == null)
			return null;
		Xml x = new Xml().open("scadaState").leaf("id", screen.get("name") + "." + getSite().scadaToken).leaf("name", screen.get("name"));
		for (Site.Item c : screen.list("control"))
			if (c.get("variable") != null)
				x.open("control").leaf("id", c.get("id")).leaf("value", value(c.get("variable"))).close();
		return x.toString();
	}

	/**
	 * The report over the period asked (ViewServices.period): variables and dates at its end; the
	 * toolbar of the tables and graphs moves the period.
	 */
	public String reportLayout(Engine.Request r) throws Exception
	{
		Site.Item report = getSite().find("report", "name", r.get("id"));
		if (report == null)
			return null;
		long[] period = ViewServices.period(r);
		Xml x = new Xml().open("reportLayout").leaf("id", report.get("name") + "." + getSite().reportToken).leaf("name", report.get("name"));
		ViewServices.toolbar(x, period, r.get("groupBy"));
		page(x, report);
		x.open("reportState").open("page");
		for (Site.Item c : report.list("control"))
		{
			Site.Variable v = c.get("variable") == null ? null : getSite().variables.get(c.get("variable"));
			if (v != null)
				x.open("control").leaf("id", c.get("id")).leaf("value", v.valueAt(period[1])).close();
			else if (c.get("type").equals("date"))
				x.open("control").leaf("id", c.get("id")).leaf("date", date(period[1])).close();
		}
		return x.toString();
	}

	// ---- events ----

	private synchronized String events(String root, boolean notifiedOnly)
	{
		evaluateRules();
		Xml x = new Xml().open(root);
		for (Occurrence o : occurrences)
		{
			if (notifiedOnly ? !notified(o) : o.end != 0)
				continue;
			x.open("event").leaf("id", o.id).leaf("name", o.rule.get("name")).leaf("description", o.rule.get("description"));
			x.leaf("dateTime", date(o.start)).leaf("ackDateTime", o.ack == 0 ? null : date(o.ack)).leaf("disableDateTime", o.end == 0 ? null : date(o.end));
			x.leaf("canAcknowledge", canAck(o) ? "T" : "F").close();
		}
		return x.toString();
	}

	public String actived(Engine.Request r)
	{
		return events("activedEvents", false);
	}

	public String notified(Engine.Request r)
	{
		return events("notifiedEvents", true);
	}

	/** PUT acknowledge: eventsAck ids of events that can be acknowledged. */
	public synchronized String acknowledge(Engine.Request r) throws Exception
	{
		for (Element id : children(r.bodyText(), "id"))
			for (Occurrence o : occurrences)
				if (o.id.equals(id.getTextContent()) && canAck(o) && o.ack == 0)
					o.ack = System.currentTimeMillis();
		return "";
	}

	/** events/table: every event over the period asked (ViewServices.period), with the period toolbar. */
	public String eventsHistory(Engine.Request r) throws Exception
	{
		return eventsTable(r, new ArrayList<String>());
	}

	private synchronized String eventsTable(Engine.Request r, List<String> devices) throws Exception
	{
		evaluateRules();
		long[] period = ViewServices.period(r);
		String[][] headers = { { "dateTime", "20", "Date" }, { "name", "25", "Event" }, { "description", "25", "Description" },
				{ "ackDateTime", "15", "Acknowledged" }, { "disableDateTime", "15", "Ended" } };
		Xml x = new Xml().open("table").open("title").leaf("text", "Events").close();
		ViewServices.toolbar(x, period, r.get("groupBy"));
		x.open("tableInfo").leaf("visibleHeader", "T");
		for (String[] h : headers)
			x.open("header").leaf("id", h[0]).leaf("size", h[1]).leaf("text", h[2]).close();
		x.close();
		for (Occurrence o : occurrences)
		{
			String variable = o.rule.get("variable");
			// to the second, as the dates are given
			if (o.start / 1000 * 1000 < period[0] || o.start / 1000 * 1000 > period[1] || (!devices.isEmpty() && !devices.contains(variable.substring(0, variable.indexOf('.')))))
				continue;
			x.open("row").leaf("id", o.id);
			long[] dates = { o.start, 0, 0, o.ack, o.end };
			for (int i = 0; i < headers.length; i++)
			{
				x.open("column").leaf("id", headers[i][0]).open("text");
				if (i == 1 || i == 2)
					x.sb.append(Xml.escape(o.rule.get(headers[i][0], "")));
				else if (dates[i] != 0)
					x.open("textDate").leaf("date", date(dates[i])).close();
				x.close().close();
			}
			x.close();
		}
		return x.toString();
	}

	public String hourTypes(Engine.Request r)
	{
		Site.Item discriminator = getSite().find("discriminator", "id", r.get("id"));
		if (discriminator == null)
			return null;
		Xml x = new Xml().open("hourTypes");
		for (Site.Item h : discriminator.list("hourType"))
			x.open("hourType").leaf("id", h.get("id")).leaf("text", h.get("text")).close();
		return x.toString();
	}
}
