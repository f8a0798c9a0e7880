package Graphs;

/**
 * A viewport whose x and/or y pixels follow the decimal logarithm of the window values, so each
 * decade takes the same number of pixels. Values of 0 or below, which have no logarithm, are drawn
 * at the low edge; a window starting at 0 or below starts six decades under its top.
 */
public class GViewportLogarithmic extends GViewport
{
	/** Decades shown below the top of a window that starts at 0 or below. */
	static final double DECADES_BELOW = 6.0;

	protected boolean logX = true;
	protected boolean logY = false;

	public GViewportLogarithmic(GViewport viewport, boolean logX, boolean logY)
	{
		super(viewport);
		this.logX = logX;
		this.logY = logY;
	}

	public GViewportLogarithmic clone()
	{
		return new GViewportLogarithmic(this, logX, logY);
	}

	public GViewport reduce(int xMinR, int xMaxR, int yMinR, int yMaxR)
	{
		return new GViewportLogarithmic(super.reduce(xMinR, xMaxR, yMinR, yMaxR), logX, logY);
	}

	/** The logarithms of the ends of a window range: {log10(low), log10(high)}. */
	static double[] logRange(double min, double max)
	{
		double high = max > 0.0 ? Math.log10(max) : 0.0;
		double low = min > 0.0 ? Math.log10(min) : high - DECADES_BELOW;

		return new double[] {low, high};
	}

	private static double toPixel(double v, double wMin, double wMax, int pMin, int pMax)
	{
		double[] range = logRange(wMin, wMax);
		double l = v > 0.0 ? Math.log10(v) : range[0];

		return pMin + (pMax - pMin) * (l - range[0]) / (range[1] - range[0]);
	}

	private static double toValue(double p, double wMin, double wMax, int pMin, int pMax)
	{
		double[] range = logRange(wMin, wMax);

		return Math.pow(10.0, range[0] + (range[1] - range[0]) * (p - pMin) / (pMax - pMin));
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
		if (!logX)
			return super.toViewportX(window, x);

		return toPixel(x, window.xMin, window.xMax, xMin, xMax);
	}

	public double toWindowX(GWindow window, double x)
	{
		if (!logX || window == null)
			return super.toWindowX(window, x);

		return toValue(x, window.xMin, window.xMax, xMin, xMax);
	}

	public double toViewportY(GWindow window, double y)
	{
		if (!logY)
			return super.toViewportY(window, y);

		return toPixel(y, window.yMin, window.yMax, yMin, yMax);
	}

	public double toWindowY(GWindow window, double y)
	{
		if (!logY || window == null)
			return super.toWindowY(window, y);

		return toValue(y, window.yMin, window.yMax, yMin, yMax);
	}
}
