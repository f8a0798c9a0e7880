package Graphs;

import Base.Circontrol;

import java.util.Vector;

/**
 * Numeric X axis made of intervals laid side by side (see GViewportXZones). Each interval gets a
 * text at its start and at the multiples of a 1, 2 or 5 times ten step that fits its own share of
 * the pixels.
 */
public class GAxisXIntervals extends GAxisXNumeric
{
	protected Vector<GViewportXZones.Interval> intervals = new Vector<GViewportXZones.Interval>();

	public GAxisXIntervals(double period)
	{
		super(period);
	}

	public GAxisXIntervals clone()
	{
		GAxisXIntervals theClone = new GAxisXIntervals(period);

		theClone.setMaxDecimals(maxDecimals);
		theClone.setIntervals(intervals);
		copyTo(theClone);

		return theClone;
	}

	public void setIntervals(Vector<GViewportXZones.Interval> intervals)
	{
		this.intervals = intervals;
		if (viewport != null)
			setViewport(viewport);
	}

	/** The axis maps x like the canvas, interval by interval. */
	public void setViewport(GViewport viewport)
	{
		super.setViewport(viewport == null ? null : new GViewportXZones(viewport, intervals));
	}

	private String getText(double x, int decimals)
	{
		if (maxDecimals >= 0 && decimals > maxDecimals)
			decimals = maxDecimals;

		return Circontrol.formatText(x, decimals, -1, -1, decimals, true);
	}

	public void regenerate()
	{
		if (!graphInfo.visible || viewport == null || zooms.size() == 0)
			return;

		texts.clear();

		GWindow window = zooms.lastElement();
		double wFrom = Math.min(window.xMin, window.xMax);
		double wTo = Math.max(window.xMin, window.xMax);

		for (GViewportXZones.Interval interval : intervals)
		{
			double from = Math.max(interval.xFrom, wFrom);
			double to = Math.min(interval.xTo, wTo);

			if (!(from < to))
				continue;

			// As many texts as fit in the interval's pixels, each as wide as the text of its end.
			double pixels = Math.abs(viewport.toViewportX(window, to) - viewport.toViewportX(window, from));
			int textWidth = textWidth(graphInfo.textsFontMetrics, getText(to, maxDecimals < 0 ? 3 : maxDecimals)) + 2 * graphInfo.gapX;
			int count = Math.max(1, (int)(pixels / textWidth));
			double step = GAxisY.niceStep((to - from) / count);

			if (maxDecimals >= 0)
				step = Math.max(step, Math.pow(10.0, -maxDecimals));

			int decimals = Math.max(0, (int)Math.ceil(-Math.log10(step) - EPSILON));

			// The start, then the multiples at least half a step away from both ends: the end
			// itself is the start of the next interval.
			if (interval.xFrom >= wFrom)
				texts.add(new GValText(viewport.toViewportX(window, interval.xFrom), 0, getText(interval.xFrom, decimals)));

			for (long n = (long)Math.ceil(from / step); n * step <= to && texts.size() < 10000; n++)
				if (n * step > interval.xFrom + step / 2 && n * step < interval.xTo - step / 2)
					texts.add(new GValText(viewport.toViewportX(window, n * step), 0, getText(n * step, decimals)));
		}

		clean(texts);
	}

	public boolean equals(GAxis b)
	{
		return b != null && b.getClass() == getClass() && super.equals(b) && intervals.equals(((GAxisXIntervals)b).intervals);
	}
}
