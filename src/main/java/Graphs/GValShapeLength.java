package Graphs;

import java.awt.Graphics2D;

/** A mark that lasts: the shape at x and a horizontal segment on to x + length. */
public class GValShapeLength extends GValShape
{
	protected double length = 0.0;

	public GValShapeLength(double x, double y, int shape, double length)
	{
		super(x, y, shape);
		this.length = length;
	}

	public GValShapeLength clone()
	{
		return new GValShapeLength(x, y, shape, length);
	}

	public void paint(Graphics2D g, GViewport viewport, GWindow window)
	{
		if (window == null || viewport == null)
			return;

		GVal from = viewport.toViewport(window, this);
		GVal to = viewport.toViewport(window, new GVal(x + length, y));

		g.drawLine((int)Math.round(from.x), (int)Math.round(from.y), (int)Math.round(to.x), (int)Math.round(to.y));
		paintShape(g, shape, (int)Math.round(from.x), (int)Math.round(from.y));
	}
}
