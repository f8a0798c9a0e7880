package Graphs;

import java.util.Vector;

/**
 * A viewport whose x axis is made of intervals laid side by side: each interval takes a share of
 * the pixels given by its width (a weight; intervals without one take the mean of the others, or
 * 1), and the x values between two intervals take no room at all. With no interval it maps like a
 * plain viewport. Zoom and pan work on the laid-out positions, so they stay smooth across breaks.
 */
public class GViewportXZones extends GViewport
{
	/**
	 * One piece of the x axis, from xFrom to xTo. NaN bounds are filled in from the data by
	 * AxisXML.formatIntervals.
	 */
	public class Interval
	{
		public double xFrom = Double.NaN;
		public double xTo = Double.NaN;
		public double width = Double.NaN;

		public boolean equals(Object o)
		{
			if (!(o instanceof Interval))
				return false;

			Interval i = (Interval)o;

			return Double.compare(xFrom, i.xFrom) == 0 && Double.compare(xTo, i.xTo) == 0 && Double.compare(width, i.width) == 0;
		}

		public int hashCode()
		{
			return Double.valueOf(xFrom).hashCode() ^ Double.valueOf(xTo).hashCode();
		}
	}

	protected Vector<Interval> intervals = new Vector<Interval>();

	public GViewportXZones()
	{
	}

	public GViewportXZones(GViewport viewport, Vector<Interval> intervals)
	{
		super(viewport);
		if (intervals != null)
			this.intervals = intervals;
	}

	/**
	 * True when every interval has finite bounds with xFrom below xTo, a width that is unset or
	 * positive, and starts at or after the end of the one before.
	 */
	public static boolean checkIntervals(Vector<Interval> intervals)
	{
		Interval previous = null;

		for (Interval i : intervals)
		{
			if (Double.isNaN(i.xFrom) || Double.isNaN(i.xTo) || Double.isInfinite(i.xFrom) || Double.isInfinite(i.xTo))
				return false;
			if (i.xFrom >= i.xTo)
				return false;
			if (!Double.isNaN(i.width) && i.width <= 0.0)
				return false;
			if (previous != null && i.xFrom < previous.xTo)
				return false;

			previous = i;
		}

		return true;
	}

	public GViewportXZones clone()
	{
		return new GViewportXZones(this, intervals);
	}

	public GViewport reduce(int xMinR, int xMaxR, int yMinR, int yMaxR)
	{
		return new GViewportXZones(super.reduce(xMinR, xMaxR, yMinR, yMaxR), intervals);
	}

	private double[] weights()
	{
		double[] w = new double[intervals.size()];
		double sum = 0.0;
		int given = 0;

		for (Interval i : intervals)
			if (!Double.isNaN(i.width))
			{
				sum += i.width;
				given++;
			}

		double fallback = given == 0 ? 1.0 : sum / given;

		for (int n = 0; n < w.length; n++)
			w[n] = Double.isNaN(intervals.get(n).width) ? fallback : intervals.get(n).width;

		return w;
	}

	/**
	 * The laid-out position of x: the weights of the intervals before it plus its part of its own
	 * interval. Before the first interval and after the last one, the end interval's scale goes
	 * on; in a gap, x sits at the boundary.
	 */
	protected double position(double x)
	{
		if (intervals.size() == 0)
			return x;

		double[] w = weights();
		double acc = 0.0;

		for (int n = 0; n < w.length; n++)
		{
			Interval i = intervals.get(n);

			if (x < i.xFrom && n > 0)
				return acc;
			if (x < i.xTo || n == w.length - 1)
				return acc + w[n] * (x - i.xFrom) / (i.xTo - i.xFrom);

			acc += w[n];
		}

		return acc;
	}

	/** Inverse of position. */
	protected double value(double position)
	{
		if (intervals.size() == 0)
			return position;

		double[] w = weights();
		double acc = 0.0;

		for (int n = 0; n < w.length; n++)
		{
			Interval i = intervals.get(n);

			if (position < acc + w[n] || n == w.length - 1)
				return i.xFrom + (position - acc) * (i.xTo - i.xFrom) / w[n];

			acc += w[n];
		}

		return position;
	}

	public GVal toViewport(GWindow window, GVal value)
	{
		return new GVal(toViewportX(window, value.x), toViewportY(window, value.y));
	}

	public void toViewportItself(GWindow window, GVal value)
	{
		double x = toViewportX(window, value.x);

		value.setY(toViewportY(window, value.y));
		value.setX(x);
	}

	public double toViewportX(GWindow window, double x)
	{
		double from = position(window.xMin);
		double to = position(window.xMax);

		return xMin + (xMax - xMin) * (position(x) - from) / (to - from);
	}

	public double toWindowX(GWindow window, double x)
	{
		if (window == null)
			return Double.NaN;

		double from = position(window.xMin);
		double to = position(window.xMax);

		return value(from + (to - from) * (x - xMin) / (xMax - xMin));
	}
}
