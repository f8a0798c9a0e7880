package Graphs;

import java.awt.geom.Path2D;

/** A line in steps: each value holds until the next one, then the line jumps. */
public class GSubsetColorSquareLine extends GSubsetColorLine
{
	public GSubsetColorSquareLine()
	{
	}

	public GSubsetColorSquareLine clone()
	{
		GSubsetColorSquareLine s = new GSubsetColorSquareLine();

		copyTo(s);

		return s;
	}

	protected void lineTo(Path2D path, GVal p, GVal q)
	{
		path.lineTo(q.x, p.y);
		path.lineTo(q.x, q.y);
	}
}
