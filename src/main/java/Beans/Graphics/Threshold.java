package Beans.Graphics;

import java.awt.Color;

/**
 * A threshold line drawn on an event graph at a percentage of the nominal value, with a line type
 * (0 to 4) and colour.
 */
public class Threshold
{
	private int lineType;
	private double percentage;
	private Color color = Color.BLACK;
	private boolean visible = true;

	public Threshold(int lineType, double percentage)
	{
		this.lineType = lineType;
		this.percentage = percentage;
	}

	public int getLineType()
	{
		return lineType;
	}

	public void setLineType(int lineType)
	{
		this.lineType = lineType;
	}

	public double getPercentage()
	{
		return percentage;
	}

	public void setPercentage(double percentage)
	{
		this.percentage = percentage;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}
}
