package Graphs;

import java.awt.Graphics2D;

/**
 * A value that lasts: it covers x to x + length (for a date axis, length is in seconds), and is
 * drawn as a horizontal segment.
 */
public class GValLength extends GVal
{
	protected double length = 0.0;

	public GValLength(GVal value, double length)
	{
		super(value);
		this.length = length;
	}

	public GValLength clone()
	{
		return new GValLength(this, length);
	}

	public void paint(Graphics2D g, GViewport viewport, GWindow window)
	{
		if (window == null || viewport == null)
			return;

		GVal from = viewport.toViewport(window, this);
		GVal to = viewport.toViewport(window, new GVal(x + length, y));

		g.drawLine((int)Math.round(from.x), (int)Math.round(from.y), (int)Math.round(to.x), (int)Math.round(to.y));
	}
}
