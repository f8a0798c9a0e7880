/*
 * Adds its own color to a GVal point. Each paint sets that color, turning white into black when
 * invertWhite is set, then draws the pixel through GVal's colorless paint; a null color draws
 * nothing.
 */
package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;

public class GValColor extends GVal {
	protected Color color = null;
	
	public GValColor() {
	}
	
	public GValColor(Color color) {
		this.color = color;
	}
	
	public GValColor(double x, double y, Color color) {
		super(x, y);
		this.color = color;
	}
	
	public GValColor clone() {
		GValColor value = new GValColor(x, y, color);
		
		return value;
	}	
	
	// Pinta en el canvas
	public void paint(Graphics2D g, GViewport viewport, GWindow window, boolean invertWhite) {
		if (color == null) {
			return;
		}
		
		Color c = this.color;
		if (invertWhite) {
			if (color.equals(Color.WHITE)) {
				c = Color.BLACK;
			}
		}
		
		g.setColor(c);
		
		super.paint(g, viewport, window);
	}
	
	public void paint(Graphics2D g, boolean invertWhite)
	{
		if (color == null)
			return;
		
		Color c = color;
		if (invertWhite)
			if (color.equals(Color.WHITE))
				c = Color.BLACK;
		
		g.setColor(c);
		
		super.paint(g);
	}
}
