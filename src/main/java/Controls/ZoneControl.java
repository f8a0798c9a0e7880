/*
 * Holds a bar zone's two bounds and its colour. The bounds start at the infinities, so a side
 * never set covers every value, and the colour stays null until set.
 */
package Controls;

import java.awt.Color;

/** A coloured band of a bar between two values. */
public class ZoneControl extends Control
{
	protected double begin = Double.NEGATIVE_INFINITY;

	protected double end = Double.POSITIVE_INFINITY;

	protected Color color = null;

	public ZoneControl()
	{
		super();
	}

	/**
	 * Overwrites the bound.
	 */
	public void addBegin( double value ) { begin = value; }

	public double getBegin() { return begin; }

	public void addEnd( double value ) { end = value; }

	public double getEnd() { return end; }

	public void setColor( Color color ) { this.color = color; }

	public Color getColor() { return color; }
}
