package Graphs;

/** A rectangle in data (window) coordinates: the part of the data that a viewport shows. */
public class GWindow
{
	protected double xMin;
	protected double yMin;
	protected double xMax;
	protected double yMax;

	public GWindow(double xMin, double yMin, double xMax, double yMax)
	{
		this.xMin = xMin;
		this.yMin = yMin;
		this.xMax = xMax;
		this.yMax = yMax;
	}

	public GWindow(GWindow window)
	{
		this(window.xMin, window.yMin, window.xMax, window.yMax);
	}

	/** The x at the given percent of the range: 0 gives xMin, 100 gives xMax. */
	public double getPercentX(double percent)
	{
		return xMin + (xMax - xMin) * percent / 100.0;
	}

	public double getPercentY(double percent)
	{
		return yMin + (yMax - yMin) * percent / 100.0;
	}

	/** Shifts the window by dx and dy, keeping its size. */
	public void move(double dx, double dy)
	{
		xMin += dx;
		xMax += dx;
		yMin += dy;
		yMax += dy;
	}

	/**
	 * Brings the window back inside the limits, shifting it when it still fits and clipping it when
	 * it is larger. For example, 90..110 cut by 0..100 becomes 80..100.
	 */
	public void cutBy(GWindow limits)
	{
		double[] x = cut(xMin, xMax, limits.xMin, limits.xMax);
		double[] y = cut(yMin, yMax, limits.yMin, limits.yMax);

		xMin = x[0];
		xMax = x[1];
		yMin = y[0];
		yMax = y[1];
	}

	private static double[] cut(double min, double max, double lMin, double lMax)
	{
		if (max - min >= lMax - lMin)
			return new double[] {lMin, lMax};

		if (min < lMin)
			return new double[] {lMin, lMin + (max - min)};

		if (max > lMax)
			return new double[] {lMax - (max - min), lMax};

		return new double[] {min, max};
	}

	/** Same x range, allowing a rounding error of EPSILON times the width. */
	public boolean equalsX(GWindow window)
	{
		if (window == null)
			return false;

		double tolerance = GAxis.EPSILON * Math.max(1.0, Math.abs(xMax - xMin));

		return Math.abs(xMin - window.xMin) <= tolerance && Math.abs(xMax - window.xMax) <= tolerance;
	}
}
