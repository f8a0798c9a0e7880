package Base.JBlocks;

import Graphs.SubsetXML;

import java.awt.Color;
import java.util.TreeMap;

/**
 * A block that draws the graph of variables. The graph comes from the engine; the block only
 * overrides its look: axis and background colours, legend, and the representation of subsets
 * by subset id.
 */
public class JGraphicVariableBlock extends JGenericBlock
{
	private AxisInfo axis = new AxisInfo();
	private Color axisBackgroundColor = Color.WHITE;
	private boolean showLegend = true;
	private TreeMap<String, SubsetXML.GraphInfo> graphInfos = new TreeMap<String, SubsetXML.GraphInfo>();

	public AxisInfo getAxis()
	{
		return axis;
	}

	public Color getAxisBackgroundColor()
	{
		return axisBackgroundColor;
	}

	public void setAxisBackgroundColor(Color color)
	{
		axisBackgroundColor = color;
	}

	public boolean isShowLegend()
	{
		return showLegend;
	}

	public void setShowLegend(boolean showLegend)
	{
		this.showLegend = showLegend;
	}

	/**
	 * The representation given to the subset id; null keeps the engine's one.
	 */
	public SubsetXML.GraphInfo getGraphInfo(String id)
	{
		return id == null ? null : graphInfos.get(id);
	}

	/**
	 * A null info drops the override of the subset id; a null id is ignored.
	 */
	public void setGraphInfo(String id, SubsetXML.GraphInfo info)
	{
		if (id == null)
			return;
		if (info == null)
			graphInfos.remove(id);
		else
			graphInfos.put(id, info);
	}

	/**
	 * The ids of the subsets whose look is overridden, sorted.
	 */
	protected String getPreviewText()
	{
		StringBuilder text = new StringBuilder();
		for (String id : graphInfos.keySet())
			text.append(text.length() == 0 ? "" : ", ").append(id);
		return text.toString();
	}

	/**
	 * The look of the axes.
	 */
	public static class AxisInfo
	{
		/** Colour of ticks and base lines */
		private Color axisColor = Color.BLACK;

		public Color getAxisColor()
		{
			return axisColor;
		}

		public void setAxisColor(Color axisColor)
		{
			this.axisColor = axisColor;
		}
	}

	/**
	 * The ids of the subsets whose look is overridden, sorted (the template file writes them).
	 */
	public java.util.Set<String> getGraphInfoIds()
	{
		return graphInfos.keySet();
	}
}
