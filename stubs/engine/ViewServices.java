package engine;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * Part of the engine stand-in: its table, graph and status-tree replies (devices/table.xml, devices/graph.xml,
 * devices/statusTree.xml), computed from the site: the asked variables sampled over the asked
 * period, and the devices tree with the state of each device.
 */
public class ViewServices
{
	/** Span (s) of a groupBy when no begin is given, and the step (s) between its samples. */
	private static final String[] GROUPS = { "DAY", "WEEK", "MONTH", "3MONTH", "YEAR" };
	private static final long[] SPANS = { 86400L, 7 * 86400L, 30 * 86400L, 91 * 86400L, 365 * 86400L };
	private static final long[] STEPS = { 3600L, 6 * 3600L, 86400L, 3 * 86400L, 7 * 86400L };
	/** At most this many samples per variable. */
	private static final int MAX_SAMPLES = 1000;
	/** BGR hex colours of the subsets, in turn. */
	private static final String[] COLORS = { "0000FF", "00C000", "FF8000", "00C0FF", "FF00FF", "C0C000" };

	/**
	 * The period asked, in ms, with its step: end is the last "end" tag (now by default), begin the
	 * last "begin" tag (end minus the groupBy span by default), as the client appends a chosen range
	 * to the one it had; the step is the "period" tag in seconds, else the groupBy's.
	 */
	static long[] period(Engine.Request r) throws Exception
	{
		SimpleDateFormat f = new SimpleDateFormat("ddMMyyyyHHmmss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		int g = 0;
		for (int i = 0; i < GROUPS.length; i++)
			if (GROUPS[i].equals(r.get("groupBy")))
				g = i;
		long end = r.last("end") == null ? System.currentTimeMillis() / 1000 * 1000 : f.parse(r.last("end")).getTime();
		long begin = r.last("begin") == null ? end - SPANS[g] * 1000 : f.parse(r.last("begin")).getTime();
		long step = (r.get("period") == null ? STEPS[g] : Long.parseLong(r.get("period"))) * 1000;
		return new long[] { begin, end, Math.max(step, (end - begin) / MAX_SAMPLES + 1) };
	}

	static List<Long> times(long[] period)
	{
		List<Long> times = new ArrayList<Long>();
		for (long t = period[0]; t <= period[1]; t += period[2])
			times.add(t);
		return times;
	}

	/**
	 * Buttons to the previous and the next period of the same length (their begin and end replace
	 * the asked ones), to a chosen period, and the grouping options.
	 */
	static void toolbar(Services.Xml x, long[] period, String groupBy)
	{
		long span = period[1] - period[0];
		x.open("toolbar");
		button(x, "BSTD", "<<", period[0] - span, period[0]);
		button(x, "BSTD", ">>", period[1], period[1] + span);
		button(x, "BGOTO", "...", period[0], period[1]);
		x.open("button").leaf("type", "BPARAMS").leaf("text", "Group by");
		for (String group : GROUPS)
			x.open("option").leaf("type", "RADIO").leaf("checked", group.equals(groupBy) ? "T" : "F").leaf("text", group).open("param").leaf("tag", "groupBy").leaf("value", group).close().close();
		x.close().close();
	}

	private static void button(Services.Xml x, String type, String text, long begin, long end)
	{
		x.open("button").leaf("type", type).leaf("text", text);
		x.open("param").leaf("tag", "begin").leaf("value", Services.date(begin)).close();
		x.open("param").leaf("tag", "end").leaf("value", Services.date(end)).close().close();
	}

	/** The asked variables ("var" tags) that the site has. */
	static List<Site.Variable> variables(Services services, Engine.Request r)
	{
		List<Site.Variable> list = new ArrayList<Site.Variable>();
		for (String id : r.all("var"))
		{
			Site.Variable v = services.getSite().variables.get(id);
			if (v != null)
				list.add(v);
		}
		return list;
	}

	/**
	 * The reading of sample i (at time t): taken inside its step, at t plus i mod 7 sevenths of the
	 * variable's own period, so that samples a whole number of periods apart still differ.
	 */
	private static String reading(Site.Variable v, long t, int i)
	{
		long period = (long) (Double.parseDouble(v.item.get("period", "60")) * 1000);
		return v.valueAt(t + (i % 7) * period / 7);
	}

	private static String caption(Services services, Site.Variable v)
	{
		return services.getSite().device(v.device).get("name") + " " + Services.caption(v.item);
	}

	/** devices/table: a date column and one column per variable, a row per sample. */
	public static String table(Services services, Engine.Request r) throws Exception
	{
		List<Site.Variable> variables = variables(services, r);
		if (variables.isEmpty())
			return null;
		long[] period = period(r);
		Services.Xml x = new Services.Xml().open("table").leaf("graphAllowed", "T").leaf("propertiesAllowed", "T");
		x.open("title").leaf("text", services.getSite().root.get("name")).close();
		toolbar(x, period, r.get("groupBy"));
		x.open("tableInfo").leaf("visibleHeader", "T").leaf("drawVerticalLine", "T").leaf("drawHorizontalLine", "T");
		x.open("header").leaf("id", "date").leaf("size", 100 / (variables.size() + 1)).leaf("text", "Date").close();
		for (Site.Variable v : variables)
			x.open("header").leaf("id", v.fullId()).leaf("size", 100 / (variables.size() + 1)).leaf("text", caption(services, v)).close();
		x.close();
		List<Long> times = times(period);
		for (int i = 0; i < times.size(); i++)
		{
			long t = times.get(i);
			x.open("row").leaf("id", Services.date(t));
			x.open("column").leaf("id", "date").open("text").open("textDate").leaf("date", Services.date(t)).close().close().close();
			for (Site.Variable v : variables)
				x.open("column").leaf("id", v.fullId()).leaf("text", reading(v, t, i)).close();
			x.close();
		}
		return x.toString();
	}

	/** devices/graph: one zone, a date axis, a line subset per variable with a value per sample. */
	public static String graph(Services services, Engine.Request r) throws Exception
	{
		List<Site.Variable> variables = variables(services, r);
		if (variables.isEmpty())
			return null;
		long[] period = period(r);
		List<Long> times = times(period);
		Services.Xml x = new Services.Xml().open("graph").leaf("tableAllowed", "T");
		x.open("title").leaf("text", services.getSite().root.get("name")).close();
		toolbar(x, period, r.get("groupBy"));
		x.open("graphInfo").leaf("hasZoom", "T").leaf("hasPan", "T").leaf("hasTooltip", "T").leaf("hasMagnifyingGlass", "T").leaf("hasTitle", "T").close();
		x.open("zone").open("graphInfo").leaf("hasLegends", "T").close().open("axis");
		x.open("xInfo").leaf("type", "DATE").leaf("min", Services.date(times.get(0))).leaf("max", Services.date(times.get(times.size() - 1))).close();
		x.open("yInfo").leaf("type", "DOUBLE").close();
		for (int i = 0; i < variables.size(); i++)
		{
			Site.Variable v = variables.get(i);
			x.open("subset").leaf("id", v.fullId()).open("title").leaf("text", Services.caption(v.item)).close();
			x.open("deviceName").leaf("text", services.getSite().device(v.device).get("name")).close();
			x.leaf("xDecimals", "0").leaf("yDecimals", v.item.get("decimals", "0"));
			x.open("graphInfo").leaf("type", "LINE").leaf("color", COLORS[i % COLORS.length]).leaf("style", "SOLID").leaf("width", "1").close();
			x.open("legend").close();
			for (int j = 0; j < times.size(); j++)
				x.open("value").leaf("x", Services.date(times.get(j))).leaf("y", reading(v, times.get(j), j)).close();
			x.close();
		}
		return x.toString();
	}

	/**
	 * devices/statusTree: the views "GROUPS" (groups and their devices, the default) and "DEVICES"
	 * (devices alone), groups listed as devices that can't be monitored; each device with a green image when its STATUS is 0, red otherwise, and its
	 * description and state as information.
	 */
	public static String statusTree(Services services, Engine.Request r) throws Exception
	{
		Site site = services.getSite();
		String type = "DEVICES".equals(r.get("type")) ? "DEVICES" : "GROUPS";
		Services.Xml x = new Services.Xml().open("statusTree").leaf("id", type + "." + site.deviceToken).leaf("type", type);
		x.open("views");
		x.open("view").leaf("id", "GROUPS").leaf("text", "Groups").leaf("image64", Services.png(16, Color.BLUE)).close();
		x.open("view").leaf("id", "DEVICES").leaf("text", "Devices").leaf("image64", Services.png(16, Color.BLUE)).close();
		x.close().open("devices");
		for (Site.Item g : groups(site.root, new ArrayList<Site.Item>()))
			x.open("device").leaf("id", "GROUP." + g.get("name")).leaf("name", g.get("name")).leaf("enabled", "T").leaf("visible", "T").leaf("canMonitor", "F").close();
		for (Site.Item d : site.devices)
		{
			x.open("device").leaf("id", d.get("id")).leaf("name", d.get("name")).leaf("type", d.get("type"));
			x.leaf("enabled", "T").leaf("visible", "T").leaf("canMonitor", "T");
			x.open("info").leaf("text", d.get("description", "")).leaf("text", "STATUS " + status(services, d)).close().close();
		}
		x.close().open("root");
		statusNodes(services, x, site.root, type.equals("GROUPS"));
		return x.toString();
	}

	private static List<Site.Item> groups(Site.Item parent, List<Site.Item> list)
	{
		for (Site.Item g : parent.list("group"))
			groups(g, list).add(g);
		return list;
	}

	private static String status(Services services, Site.Item device)
	{
		String forced = services.value(device.get("id") + ".STATUS");
		return forced != null ? forced : device.get("status", "0");
	}

	private static void statusNodes(Services services, Services.Xml x, Site.Item parent, boolean groups) throws Exception
	{
		for (Site.Item c : parent.children)
			if (c.tag.equals("device"))
			{
				x.open("device").leaf("id", c.get("id"));
				x.leaf("image64", Services.png(16, "0".equals(status(services, c)) ? Color.GREEN : Color.RED)).leaf("text", c.get("name")).close();
			}
			else if (c.tag.equals("group") && groups)
			{
				x.open("device").leaf("id", "GROUP." + c.get("name")).leaf("text", c.get("name"));
				statusNodes(services, x, c, true);
				x.close();
			}
			else if (c.tag.equals("group"))
				statusNodes(services, x, c, false);
	}
}
