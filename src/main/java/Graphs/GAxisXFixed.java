package Graphs;

import java.util.Vector;

/** X axis whose texts are given values (fixed values of the graph XML) instead of computed steps. */
public class GAxisXFixed extends GAxisX
{
	protected Vector<GValText> fixedValues = new Vector<GValText>();

	public GAxisXFixed(double period)
	{
		super(period);
	}

	public GAxisXFixed clone()
	{
		GAxisXFixed theClone = new GAxisXFixed(period);

		for (GValText value : fixedValues)
			theClone.addFixedValue(value.clone());

		copyTo(theClone);

		return theClone;
	}

	public void addFixedValue(GValText value)
	{
		fixedValues.add(value);
	}

	/** A text at each fixed value inside the current window. */
	public void regenerate()
	{
		if (!graphInfo.visible || viewport == null || zooms.size() == 0)
			return;

		texts.clear();

		GWindow window = zooms.lastElement();
		double from = Math.min(window.xMin, window.xMax);
		double to = Math.max(window.xMin, window.xMax);

		for (GValText value : fixedValues)
			if (value.x >= from && value.x <= to)
				texts.add(new GValText(viewport.toViewportX(window, value.x), 0, value.text));

		clean(texts);
	}

	public boolean equals(GAxis b)
	{
		return super.equals(b) && fixedValues.equals(((GAxisXFixed)b).fixedValues);
	}

	/** The text of the fixed value nearest to x, after the title. */
	public GValText getXValue(double x)
	{
		String text = "";

		if (title != null && title.length() > 0)
			text = title + ": ";

		GValText nearest = null;

		for (GValText value : fixedValues)
			if (nearest == null || Math.abs(value.x - x) < Math.abs(nearest.x - x))
				nearest = value;

		if (nearest != null && nearest.text != null)
			text += nearest.text;

		return new GValText(viewport.toViewportX(zooms.lastElement(), x), Double.NaN, text);
	}
}
