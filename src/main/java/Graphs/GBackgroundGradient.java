package Graphs;

import Controls.BackgroundControl;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Background going from its colour to a target colour, in one of the BackgroundControl
 * GRADIENT_* directions.
 */
public class GBackgroundGradient extends GBackground
{
	protected Color targetColor;
	protected int direction;

	public GBackgroundGradient(Color color, Color targetColor, int direction)
	{
		super(color);
		this.targetColor = targetColor;
		this.direction = direction;
	}

	public GBackgroundGradient clone()
	{
		return new GBackgroundGradient(color, targetColor, direction);
	}

	protected void fill(Graphics2D g, Rectangle r)
	{
		if (targetColor == null)
		{
			super.fill(g, r);
			return;
		}

		// The gradient runs between two edges of the rectangle, starting at the one the direction
		// names first: LEFT_TO_RIGHT starts with the colour on the left edge.
		float x1 = r.x, y1 = r.y, x2 = r.x, y2 = r.y;

		switch (direction)
		{
			case BackgroundControl.GRADIENT_LEFT_TO_RIGHT:
				x2 = r.x + r.width - 1;
				break;
			case BackgroundControl.GRADIENT_RIGHT_TO_LEFT:
				x1 = r.x + r.width - 1;
				break;
			case BackgroundControl.GRADIENT_BOTTOM_TO_TOP:
				y1 = r.y + r.height - 1;
				break;
			default:
				y2 = r.y + r.height - 1;
				break;
		}

		g.setPaint(new GradientPaint(x1, y1, color, x2, y2, targetColor));
		g.fillRect(r.x, r.y, r.width, r.height);
	}
}
