package engine;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the engine: the device dialogs of the client. The setup write
 * (PUT devices/writeSetup.xml) and the reset of maxima and minima (PUT devices/resetMaxMin.xml),
 * the filter form (readFilter: a choice of view, kept by the client and sent back as ?view= with
 * varsViewer), the MAXMIN variables selection (each variable with its maximum and minimum since its
 * last reset), a row of dialog buttons (reset, setup, filter, force) under each device view, and
 * the limits the client's edits need in the setup and force forms.
 */
public class DialogServices
{
	private final Services services;
	/** Variable to the time its maximum and minimum were last reset. */
	private final Map<String, Long> resets = new HashMap<String, Long>();
	private final long started = System.currentTimeMillis();

	public DialogServices(Services services)
	{
		this.services = services;
	}

	/** Adds (or takes over) the paths of the dialogs. */
	public void register(Map<String, Engine.Handler> paths)
	{
		paths.put("/services/devices/writeSetup.xml", this::writeSetup);
		paths.put("/services/devices/resetMaxMin.xml", this::resetMaxMin);
		paths.put("/services/devices/readFilter.xml", this::readFilter);
		paths.put("/services/devices/varsViewer.xml", this::varsViewer);
		paths.put("/services/devices/varsSelection.xml", this::varsSelection);
		paths.put("/services/devices/readSetup.xml", r -> limits(services.readSetup(r)));
		paths.put("/services/devices/forceVariablesSetup.xml", r -> limits(services.forceVariablesSetup(r)));
		paths.put("/services/scadas/forceVariablesSetup.xml", r -> limits(services.forceVariablesSetup(r)));
	}

	/**
	 * A form's numeric edits with the decimals of their variable and wide limits: the client's edit
	 * takes no more characters than its maximum has digits (plus the decimals).
	 */
	private String limits(String form)
	{
		if (form == null)
			return null;
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<id>([^<]*)</id><type>NUMERIC</type>").matcher(form);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			Site.Variable v = services.getSite().variables.get(m.group(1));
			String decimals = v == null ? "0" : v.item.get("decimals", "0");
			m.appendReplacement(sb, m.group() + "<decimals>" + decimals + "</decimals><minValue>-999999999</minValue><maxValue>999999999</maxValue>");
		}
		return m.appendTail(sb).toString();
	}

	private Site.Item device(String id)
	{
		return id == null ? null : services.getSite().device(id.indexOf('.') < 0 ? id : id.substring(0, id.indexOf('.')));
	}

	/** PUT writeSetup: each setupVar of a setting (fixed value) of the device takes its value. */
	public String writeSetup(Engine.Request r) throws Exception
	{
		Site.Item d = device(r.get("id"));
		if (d == null)
			return null;
		StringBuilder force = new StringBuilder("<forceVariables>");
		for (org.w3c.dom.Element e : elements(r.bodyText(), "setupVar"))
		{
			String name = text(e, "setupName");
			Site.Variable v = services.getSite().variables.get(name);
			if (v != null && v.device.equals(d.get("id")) && v.item.get("min") == null)
				force.append("<forceVar><forceName>").append(name).append("</forceName><forceValue>")
						.append(Services.Xml.escape(text(e, "setupValue"))).append("</forceValue></forceVar>");
		}
		Engine.Request f = new Engine.Request();
		f.body = force.append("</forceVariables>").toString().getBytes(StandardCharsets.UTF_8);
		return services.forceVariables(f);
	}

	/** PUT resetMaxMin: the maximum and minimum of each id start again from now. */
	public synchronized String resetMaxMin(Engine.Request r) throws Exception
	{
		for (org.w3c.dom.Element e : elements(r.bodyText(), "id"))
			resets.put(e.getTextContent(), System.currentTimeMillis());
		return "";
	}

	/** readFilter: a combo of the device's views, its value under the variable "view". */
	public String readFilter(Engine.Request r)
	{
		Site.Item d = device(r.get("id"));
		if (d == null)
			return null;
		Services.Xml x = new Services.Xml().open("readFilter").leaf("id", r.get("id")).leaf("name", d.get("name")).open("vertical").leaf("size", 100);
		x.open("combo").leaf("size", -7).leaf("id", "view").open("variable").leaf("id", "view").close();
		for (Site.Item v : d.list("view"))
			x.open("option").leaf("id", v.get("id")).leaf("text", v.get("text")).close();
		return x.toString();
	}

	/** varsViewer: the view chosen by the filter (?view=), with the dialog buttons under it. */
	public String varsViewer(Engine.Request r)
	{
		Engine.Request v = new Engine.Request();
		for (String[] kv : r.query)
			if (!kv[0].equals("type") || r.get("view") == null)
				v.query.add(kv[0].equals("view") ? new String[] { "type", kv[1] } : kv);
		String xml = services.varsViewer(v);
		Site.Item d = device(r.get("id"));
		if (xml == null)
			return null;
		String id = d.get("id");
		Services.Xml x = new Services.Xml().open("horizontal").leaf("size", -8);
		x.open("resetMaxMin").leaf("size", 25).leaf("id", id + ".RESET").leaf("text", "Reset max/min").close();
		x.open("setupDialog").leaf("size", 25).leaf("id", id).leaf("text", "Setup").leaf("frameWidth", 400).leaf("frameHeight", 300);
		font(x).close().open("filterDialog").leaf("size", 25).leaf("id", id).leaf("text", "Filter").leaf("frameWidth", 300).leaf("frameHeight", 200);
		font(x).close().open("forceValues").leaf("size", 25).leaf("id", id + ".FORCE").leaf("text", "Force").leaf("frameWidth", 400).leaf("frameHeight", 300);
		font(x);
		for (Site.Item var : d.list("variable"))
			if (var.get("min") == null)
				x.open("variable").leaf("id", id + "." + var.get("id")).leaf("type", "USER").close();
		String end = "</vertical></varsViewer>";
		return xml.substring(0, xml.length() - end.length()) + x + end;
	}

	/** The font JC needs on dialog buttons. */
	private static Services.Xml font(Services.Xml x)
	{
		return x.open("font").leaf("name", "Dialog").leaf("size", 9).leaf("color", "000000").close();
	}

	/** varsSelection: as the engine's, but MAXMIN lists the varying variables with their extremes. */
	public synchronized String varsSelection(Engine.Request r)
	{
		if (!"MAXMIN".equals(r.get("type")))
			return services.varsSelection(r);
		Services.Xml x = new Services.Xml().open("varsSelection").leaf("id", "varsSelection").leaf("type", "MAXMIN").open("vertical").leaf("size", 100);
		long now = System.currentTimeMillis();
		for (String id : r.all("id"))
		{
			Site.Item d = services.getSite().device(id);
			if (d == null)
				continue;
			for (Site.Item item : d.list("variable"))
			{
				Site.Variable v = services.getSite().variables.get(id + "." + item.get("id"));
				if (v == null || item.get("min") == null)
					continue;
				Long reset = resets.get(v.fullId());
				long from = reset != null ? reset : started;
				double max = Double.NEGATIVE_INFINITY;
				double min = Double.POSITIVE_INFINITY;
				for (long t = from; t <= now; t += Math.max(1000, (now - from) / 600))
				{
					double value = Double.parseDouble(v.valueAt(t));
					max = Math.max(max, value);
					min = Math.min(min, value);
				}
				String extremes = max < min ? "" : String.format(Locale.ROOT, ": max %s min %s", max, min);
				x.open("check").leaf("size", -6).leaf("id", v.fullId()).leaf("text", d.get("name") + " - " + item.get("name") + extremes).close();
			}
		}
		return x.toString();
	}

	private static List<org.w3c.dom.Element> elements(String xml, String tag) throws Exception
	{
		org.w3c.dom.NodeList list = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getElementsByTagName(tag);
		List<org.w3c.dom.Element> elements = new ArrayList<org.w3c.dom.Element>();
		for (int i = 0; i < list.getLength(); i++)
			elements.add((org.w3c.dom.Element) list.item(i));
		return elements;
	}

	private static String text(org.w3c.dom.Element e, String tag)
	{
		org.w3c.dom.NodeList list = e.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}
}
