package engine;

/**
 * Part of the engine stand-in: what the report generator of the quality module asks besides the table, graph and events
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
		for (Site.Variable v : ViewServices.variables(services, r))
		{
			x.open("var").leaf("id", v.fullId());
			x.open("title").open("text").leaf("textStr", Services.caption(v.item)).close().close();
			x.leaf("measureUnits", v.item.get("unit", "")).leaf("decimals", v.item.get("decimals", "0")).close();
		}
		return x.toString();
	}
}
