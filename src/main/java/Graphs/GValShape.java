package Graphs;

import java.awt.Graphics2D;

/**
 * A value drawn as a small mark. The shape numbers are the point styles of SubsetXML.GraphInfo:
 * 0 point, 1 circle 5x5, 2 box 5x5, 3 diamond 5x5, 4 cross 5x5, 5 plus 5x5, 6 plus 3x3,
 * 7 cross 3x3. Any other number is drawn as a point.
 */
public class GValShape extends GVal
{
	protected int shape = 0;

	public GValShape(double x, double y, int shape)
	{
		super(x, y);
		this.shape = shape;
	}

	public GValShape clone()
	{
		return new GValShape(x, y, shape);
	}

	public void paint(Graphics2D g, GViewport viewport, GWindow window)
	{
		if (window == null || viewport == null)
			return;

		GVal real = viewport.toViewport(window, this);

		paintShape(g, shape, (int)Math.round(real.x), (int)Math.round(real.y));
	}

	public void paint(Graphics2D g)
	{
		paintShape(g, shape, (int)Math.round(x), (int)Math.round(y));
	}

	/** Draws the mark centred on the pixel x, y with the current colour. */
	static void paintShape(Graphics2D g, int shape, int x, int y)
	{
		switch (shape)
		{
			case 1:
				g.drawOval(x - 2, y - 2, 4, 4);
				break;
			case 2:
				g.drawRect(x - 2, y - 2, 4, 4);
				break;
			case 3:
				g.drawPolygon(new int[] {x, x + 2, x, x - 2}, new int[] {y - 2, y, y + 2, y}, 4);
				break;
			case 4:
				g.drawLine(x - 2, y - 2, x + 2, y + 2);
				g.drawLine(x - 2, y + 2, x + 2, y - 2);
				break;
			case 5:
				g.drawLine(x - 2, y, x + 2, y);
				g.drawLine(x, y - 2, x, y + 2);
				break;
			case 6:
				g.drawLine(x - 1, y, x + 1, y);
				g.drawLine(x, y - 1, x, y + 1);
				break;
			case 7:
				g.drawLine(x - 1, y - 1, x + 1, y + 1);
				g.drawLine(x - 1, y + 1, x + 1, y - 1);
				break;
			default:
				g.drawLine(x, y, x, y);
				break;
		}
	}
}
