package engine;

/**
 * What the report generator of the quality module asks besides the table, graph and events
 * paths: the information of the variables a norm filter names.
 */
public class QualityServices
{
	/**
	 * devices/variablesInfo: title, units and decimals of each asked variable ("var" tags) the
	 * site has, in the asked order (VariableInfoSAX, root BASE).
	 */
	public static String variablesInfo(Services services, Engine.Request r)
	{
		Services.Xml x = new Services.Xml().open("BASE");
		for (String id : r.all("var"))
		{
			Site.Variable v = services.getSite().variables.get(id);
			if (v == null)
				continue;
			String unit = v.item.get("unit", "");
			x.open("var").leaf("id", id);
			x.open("title").open("text").leaf("textStr", v.item.get("name") + (unit.length() == 0 ? "" : " (" + unit + ")")).close().close();
			x.leaf("measureUnits", unit).leaf("decimals", v.item.get("decimals", "0")).close();
		}
		return x.toString();
	}
}
