package Graphs;

import Base.Circontrol;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Solid background of a graph part. A null colour is transparent: nothing is painted. */
public class GBackground
{
	protected Color color = Color.BLACK;

	public GBackground()
	{
	}

	public GBackground(Color color)
	{
		this.color = color;
	}

	/**
	 * A copy of the background; with none (a graph whose XML has no background), the graphs'
	 * default background colour.
	 */
	public GBackground(GBackground background)
	{
		this.color = background != null ? background.color : Circontrol.getGraphDefaultBGColor();
	}

	public GBackground clone()
	{
		return new GBackground(this);
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	/**
	 * Fills the viewport. When printing, a coloured background is painted white, the paper colour
	 * the printed lines and texts (white drawn as black) are meant for.
	 */
	public void paint(Graphics2D g, GViewport viewport, boolean toPrint)
	{
		if (g == null || viewport == null || color == null)
			return;

		Rectangle r = viewport.getRectangle();

		if (toPrint)
		{
			g.setColor(Color.WHITE);
			g.fillRect(r.x, r.y, r.width, r.height);
		}
		else
			fill(g, r);
	}

	/** Paints the background itself over the rectangle. */
	protected void fill(Graphics2D g, Rectangle r)
	{
		g.setColor(color);
		g.fillRect(r.x, r.y, r.width, r.height);
	}
}
