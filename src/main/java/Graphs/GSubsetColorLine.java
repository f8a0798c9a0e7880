package Graphs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.util.Vector;

/**
 * Draws the values joined by lines of a given width and style (0 solid, 1 dash, 2 dot,
 * 3 dash-dot, 4 dash-dot-dot, as in GAnnotation). With a positive period, two values further apart
 * than one period are not joined: the gap shows the missing data.
 */
public class GSubsetColorLine extends GSubsetColor
{
	protected float width = 1;
	protected int lineStyle = 0;
	protected float spaceLength = 4;
	protected float dashLength = 10;
	protected float dotLength = 2;

	public GSubsetColorLine()
	{
	}

	public GSubsetColorLine clone()
	{
		GSubsetColorLine s = new GSubsetColorLine();

		copyTo(s);

		return s;
	}

	/** Copies values, period, decimals, colour and line settings. */
	protected void copyTo(GSubsetColorLine s)
	{
		for (GVal val : values)
			s.addValue(val.clone());

		s.setPeriod(period);
		s.setYDecimals(yDecimals);
		s.setColor(color);
		s.setWidth(width);
		s.setLineStyle(lineStyle);
		s.setSpaceLength(spaceLength);
		s.setDashLength(dashLength);
		s.setDotLength(dotLength);
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

	public void setLineStyle(int lineStyle)
	{
		this.lineStyle = lineStyle;
	}

	public void setSpaceLength(float spaceLength)
	{
		this.spaceLength = spaceLength;
	}

	public void setDashLength(float dashLength)
	{
		this.dashLength = dashLength;
	}

	public void setDotLength(float dotLength)
	{
		this.dotLength = dotLength;
	}

	/**
	 * The stroke of the line: the dash pattern alternates on and off lengths; style 0 or an unknown
	 * style is solid.
	 */
	protected Stroke getStroke()
	{
		float[] dash;

		switch (lineStyle)
		{
			case 1:
				dash = new float[] {dashLength, spaceLength};
				break;
			case 2:
				dash = new float[] {dotLength, spaceLength};
				break;
			case 3:
				dash = new float[] {dashLength, spaceLength, dotLength, spaceLength};
				break;
			case 4:
				dash = new float[] {dashLength, spaceLength, dotLength, spaceLength, dotLength, spaceLength};
				break;
			default:
				dash = null;
				break;
		}

		return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10.0f, dash, 0.0f);
	}

	/** True when the two x are too far apart to be joined. */
	protected boolean isGap(double x1, double x2)
	{
		return period > 0.0 && Math.abs(x2 - x1) > period + PERIOD_EPSILON * Math.max(1.0, period);
	}

	/** Adds the piece from the previous point p to the point q (both in pixels). */
	protected void lineTo(Path2D path, GVal p, GVal q)
	{
		path.lineTo(q.x, q.y);
	}

	/**
	 * Draws the values from index from to index to: the lines, then the shape of each value that
	 * is joined to none (between gaps). Without a viewport the values already are pixels.
	 */
	private void draw(Graphics2D g, GViewport viewport, GWindow window, int from, int to)
	{
		Path2D path = new Path2D.Double();
		Vector<GVal> lone = new Vector<GVal>();
		GVal previous = null;
		GVal previousVal = null;
		int run = 0;

		for (int a = from; a <= to + 1; a++)
		{
			GVal val = a <= to ? values.get(a) : null;
			boolean joined = val != null && !Double.isNaN(val.y) && previous != null && !isGap(previousVal.x, val.x);

			if (!joined && run == 1)
				lone.add(previousVal);

			if (val == null || Double.isNaN(val.y))
			{
				previous = null;
				run = 0;
				continue;
			}

			GVal p = viewport == null ? val : viewport.toViewport(window, val);

			if (joined)
			{
				lineTo(path, previous, p);
				run++;
			}
			else
			{
				path.moveTo(p.x, p.y);
				run = 1;
			}

			previous = p;
			previousVal = val;
		}

		Stroke saved = g.getStroke();

		g.setStroke(getStroke());
		g.draw(path);
		g.setStroke(saved);

		for (GVal val : lone)
			if (viewport == null)
				val.paint(g);
			else
				val.paint(g, viewport, window);
	}

	/**
	 * Draws the visible values, and one more on each side so lines run to the edges, with the
	 * current colour.
	 */
	public void paint(Graphics2D g, GViewport viewport, GWindow window)
	{
		if (values != null && values.size() > 0)
		{
			int minIndex = getIndex(window.xMin);
			int maxIndex = getIndex(window.xMax);

			minIndex -= minIndex > 0 ? 1 : 0;
			maxIndex += maxIndex < values.size() - 1 ? 1 : 0;

			draw(g, viewport, window, minIndex, maxIndex);
		}

		if (annotations != null)
			for (GAnnotation annotation : annotations)
				annotation.paint(g, viewport, window, false);
	}

	public void paint(Graphics2D g, GViewport viewport, GWindow window, Color color, boolean whiteAsBlack)
	{
		if (color == null)
			return;

		g.setColor(whiteAsBlack && color.equals(Color.WHITE) ? Color.BLACK : color);
		paint(g, viewport, window);
	}

	/** Draws with the subset's own colour. */
	public void paint(Graphics2D g, GViewport viewport, GWindow window, boolean whiteAsBlack)
	{
		paint(g, viewport, window, color, whiteAsBlack);
	}

	/** Draws all the values taken as pixels, with the current colour. */
	public void paint(Graphics2D g)
	{
		if (values != null && values.size() > 0)
			draw(g, null, null, 0, values.size() - 1);
	}

	public void paint(Graphics2D g, boolean whiteAsBlack)
	{
		if (color == null)
			return;

		g.setColor(whiteAsBlack && color.equals(Color.WHITE) ? Color.BLACK : color);
		paint(g);
	}
}
