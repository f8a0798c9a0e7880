package Utils.XMLSupport;

import Graphs.SubsetXML;

/**
 * The names the graph layouts give subset types and styles (SubsetXML.GraphInfo reads them).
 */
public class XMLSupport
{
	private static final String[] TYPES = { "LINE", "BAR", "POINT", "SQUARE_LINE" };
	private static final String[] LINE_STYLES = { "SOLID", "DASH", "DOT", "DASHDOT", "DASHDOTDOT" };
	private static final String[] SHAPE_STYLES = { "POINT", "CIRCLE5X5", "BOX5X5", "DIAMOND5X5", "CROSS5X5", "PLUS5X5", "PLUS3X3",
			"CROSS3X3" };

	/**
	 * A SubsetXML.GraphInfo type; an unknown type gives "LINE".
	 */
	public static String getSubsetTypeString(int type)
	{
		return type < 0 || type >= TYPES.length ? TYPES[0] : TYPES[type];
	}

	/**
	 * A style of the given subset type: a shape for points, a line style for the other types. An
	 * unknown style gives the first one (SOLID or POINT).
	 */
	public static String getSubsetStyleString(int type, int style)
	{
		String[] styles = type == SubsetXML.GraphInfo.TYPE_POINT ? SHAPE_STYLES : LINE_STYLES;
		return style < 0 || style >= styles.length ? styles[0] : styles[style];
	}
}
