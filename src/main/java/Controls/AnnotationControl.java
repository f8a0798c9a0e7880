package Controls;

import java.awt.Color;

/** A mark on a bar at a value, with its text. */
public class AnnotationControl extends Control
{
	protected double value = Double.NaN;

	protected Color color = null;

	public AnnotationControl()
	{
		super();
	}

	public void setValue( double value ) { this.value = value; }

	public double getValue() { return value; }

	public void setColor( Color color ) { this.color = color; }

	public Color getColor() { return color; }
}
