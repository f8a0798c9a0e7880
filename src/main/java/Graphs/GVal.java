/*
 * Holds a point as two doubles, with NaN meaning unset, and draws it as a single pixel, either at
 * its own coordinates or after mapping it from a GWindow into a GViewport.
 */
package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;

public class GVal {
	protected double x = Double.NaN;
	protected double y = Double.NaN;
	
	public GVal() {
	}
	
	public GVal(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	public GVal(GVal value) {
		this.x = value.x;
		this.y = value.y;
	}	
	
	public GVal clone() {
		GVal value = new GVal(x, y);
		
		return value;
	}
	
	// Propiedades
	public void setX(double x) {
		this.x = x;
	}

	public void setY(double y) {
		this.y = y;
	}
	
	public double getX() {
		return x;
	}
	
	public double getY() {
		return y;
	}

	// Asigna el valor
	public void set(GVal value) {
		this.x = value.x;
		this.y = value.y;
	}

	// Resetea
	public void reset() {
		x = Double.NaN;
		y = Double.NaN;
	}
	
	// Pinta en el canvas
	public void paint(Graphics2D g, GViewport viewport, GWindow window, Color color, boolean invertWhite) {
		// Nothing is drawn without a color, window and viewport; with invertWhite, white is drawn
		// as black.
		if (color == null || window == null || viewport == null) {
			return;
		}
		
		Color c = color;
		if (invertWhite) {
			if (color.equals(Color.WHITE)) {
				c = Color.BLACK;
			}
		}
		
		g.setColor(c);
		
		// Paso de la ventana a viewport
		GVal real = viewport.toViewport(window, this);

		// A zero-length line with the same start and end marks one pixel at the rounded position.
		g.drawLine((int) Math.round(real.x), (int) Math.round(real.y), (int) Math.round(real.x), (int) Math.round(real.y));
	}

	/**
	 * Leaves the Graphics color untouched, so callers set it first, as GValColor does.
	 */
	public void paint(Graphics2D g, GViewport viewport, GWindow window) {
		if (window == null || viewport == null) {
			return;
		}
		
		// Paso de la ventana a viewport
		GVal real = viewport.toViewport(window, this);

		g.drawLine((int) Math.round(real.x), (int) Math.round(real.y), (int) Math.round(real.x), (int) Math.round(real.y));
	}



	public void paint(Graphics2D g) {
		g.drawLine((int) Math.round(x), (int) Math.round(y), (int) Math.round(x), (int) Math.round(y));
	}
	
	
	public String toString() {
		return "(X = " + x + ", Y = " + y + ")"; 
	}
}
