package Graphs;

import java.awt.Graphics2D;

/** Paints a value as a bar standing on y = 0 (or on the window edge nearest to it). */
public class GValBar
{
	/**
	 * The value's slot is width wide and centred on its x. It is shared by barsXsubset bars side
	 * by side, and barNumber (from 0) picks this bar. For example, x 10, width 8 and 2 bars give
	 * bar 0 over 6..10 and bar 1 over 10..14. A bar is at least one pixel wide.
	 */
	public static void drawBar(Graphics2D g, GVal val, GViewport viewport, GWindow window, double width, int barsXsubset, int barNumber)
	{
		if (g == null || val == null || viewport == null || window == null || Double.isNaN(val.y) || Double.isNaN(width))
			return;

		int bars = barsXsubset < 1 ? 1 : barsXsubset;
		double barWidth = width / bars;
		double from = val.x - width / 2.0 + barNumber * barWidth;

		double px1 = viewport.toViewportX(window, from);
		double px2 = viewport.toViewportX(window, from + barWidth);

		// The base is y = 0, kept inside the window so a bar over a range without zero starts at
		// the window's bottom (or top, for negative values).
		double yLow = Math.min(window.yMin, window.yMax);
		double yHigh = Math.max(window.yMin, window.yMax);
		double base = Math.max(yLow, Math.min(yHigh, 0.0));

		double py1 = viewport.toViewportY(window, base);
		double py2 = viewport.toViewportY(window, val.y);

		int left = (int)Math.round(Math.min(px1, px2));
		int right = (int)Math.round(Math.max(px1, px2));
		int top = (int)Math.round(Math.min(py1, py2));
		int bottom = (int)Math.round(Math.max(py1, py2));

		g.fillRect(left, top, Math.max(1, right - left), Math.max(1, bottom - top + 1));
	}
}
