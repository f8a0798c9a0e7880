/*
 * Pixel rectangle that maps between chart data coordinates in a GWindow and screen coordinates by
 * linear interpolation, in both directions. Either axis may run backwards, with min greater than
 * max, as for screen y growing downward; isIn, getRectangle, the min and max getters and reduce
 * handle both orders. Defaults span the whole int range.
 */
package Graphs;

import java.awt.Rectangle;

public class GViewport {
	protected int xMin = Integer.MIN_VALUE;
	protected int xMax = Integer.MAX_VALUE;
	protected int yMin = Integer.MIN_VALUE;
	protected int yMax = Integer.MAX_VALUE;
	
	// Constructor
	public GViewport() {
	}
	
	public GViewport(GViewport viewport) {
		// A null source keeps those defaults.
		if (viewport != null) {
			this.xMin = viewport.xMin;
			this.xMax = viewport.xMax;
			this.yMin = viewport.yMin;
			this.yMax = viewport.yMax;
		}
	}
	
	public GViewport(int xMin, int yMin, int xMax, int yMax) {
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;
	}

	// Asigna el viewport
	public void set(int xMin, int yMin, int xMax, int yMax) {
		this.xMin = xMin;
		this.xMax = xMax;
		this.yMin = yMin;
		this.yMax = yMax;		
	}

	
	public GViewport clone() {
		GViewport viewport = new GViewport();
		
		viewport.set(xMin, yMin, xMax, yMax);

		return viewport;
	}
	
	// Convertir una coordenada en window en coordenada de viewport
	public GVal toViewport(GWindow window, GVal value) {
		// Linear interpolation: window x 0..10 onto viewport 50..150 maps 2.5 to 50 + 100 * 0.25 =
		// 75; an inverted viewport range flips the direction.
		double x = xMin + (xMax - xMin) * ((value.x - window.xMin) / (window.xMax - window.xMin));
		double y = yMin + (yMax - yMin) * ((value.y - window.yMin) / (window.yMax - window.yMin));
		
		return new GVal(x, y);
	}
	
	// Obtener la coordenada window del viewport
	public GWindow toWindow(GWindow window, GViewport viewport) {
		// Maps another viewport's corners into window units using this viewport's scale.
		double xMin = toWindowX(window, viewport.xMin);
		double xMax = toWindowX(window, viewport.xMax);
		double yMin = toWindowY(window, viewport.yMin);
		double yMax = toWindowY(window, viewport.yMax);
		return new GWindow(xMin, yMin, xMax, yMax);
	}

	// Obtener la coordenada de ventana de una coordenada de viewport
	public GVal toWindow(GWindow window, GVal value) {
		double x = toWindowX(window, value.x);
		double y = toWindowY(window, value.y);
		return new GVal(x, y);
	}
	
	public double toViewportX(GWindow window, double x) {
		return xMin + (xMax - xMin) * ((x - window.xMin) / (window.xMax - window.xMin));
	}

	public double toWindowX(GWindow window, double x) {		
		if (window == null) {
			return Double.NaN;
		}
		// Inverse of toViewportX; a null window yields NaN instead of throwing.
		return window.xMin + (window.xMax - window.xMin) * (x - xMin) / (xMax - xMin);
	}

	public double toViewportY(GWindow window, double y) {
		return yMin + (yMax - yMin) * ((y - window.yMin) / (window.yMax - window.yMin));
	}

	public double toWindowY(GWindow window, double y) {
		if (window == null) {
			return Double.NaN;
		}
		return window.yMin + (window.yMax - window.yMin) * (y - yMin) / (yMax - yMin);
	}
	
	public double toViewportLengthX(GWindow window, double x, double width) {
		// Pixel length of a span given in window units, signed according to the axis direction.
		return toViewportX(window, x + width) - toViewportX(window, x);
	}
	
	// Transforma un punto
	public void toViewportItself(GWindow window, GVal value) {
		// Same mapping as toViewport, but it overwrites the given point instead of allocating a
		// new one.
		value.setX(xMin + (xMax - xMin) * ((value.x - window.xMin) / (window.xMax - window.xMin)));
		value.setY(yMin + (yMax - yMin) * ((value.y - window.yMin) / (window.yMax - window.yMin)));
	}	

	// Devuelve si una coordenada pertenece a esta zona en coordenadas de viewport
	public boolean isIn(double x, double y) {
		boolean _x, _y;

		// Bounds are inclusive and are checked in whichever order min and max lie.
		_x = xMin <= xMax?(xMin <= x && xMax >= x):(xMax <= x && xMin >= x);
		_y = yMin <= yMax?(yMin <= y && yMax >= y):(yMax <= y && yMin >= y);

		return _x && _y;
	}
	
	// Obtiene el rectangulo de la zona
	public Rectangle getRectangle() {
		// Inclusive bounds: a range of 10..20 gives a width of 11.
		return new Rectangle(xMin < xMax?xMin:xMax,
				yMin < yMax?yMin:yMax,
						(int) Math.abs(xMax - xMin) + 1,
						(int) Math.abs(yMax - yMin) + 1
				);
	}
	
	// Ancho y alto de la zona
	public int getWidth() {
		return getMaxX() - getMinX() + 1; 
	}

	public int getHeight() {
		return getMaxY() - getMinY() + 1; 
	}
	
	// Las x maxima y minima
	public int getMaxX() {
		return xMin > xMax?xMin:xMax;
	}

	public int getMinX() {
		return xMin < xMax?xMin:xMax;
	}

	// Las yes maxima y minima
	public int getMaxY() {
		return yMin > yMax?yMin:yMax;
	}

	public int getMinY() {
		return yMin < yMax?yMin:yMax;
	}

	// Resta los parametros a cada uno de los valores necesarios
	public GViewport reduce(int xMinR, int xMaxR, int yMinR, int yMaxR) {
		// Shrinks each side inward, clamped so an edge never passes the opposite one. xMinR and
		// yMinR move the numerically smaller edge and xMaxR and yMaxR the larger, whichever field
		// holds it. Example: y from 100 down to 0 with yMinR 5 and yMaxR 10 gives 90 down to 5.
		// The argument order differs from the constructor's.
		return new GViewport(xMin < xMax?(xMin + xMinR>xMax?xMax:xMin + xMinR):(xMin - xMaxR<xMax?xMax:xMin - xMaxR), 
				yMin < yMax?(yMin + yMinR>yMax?yMax:yMin + yMinR):(yMin - yMaxR<yMax?yMax:yMin - yMaxR),
						xMin < xMax?(xMax - xMaxR<xMin?xMin:xMax - xMaxR):(xMax + xMinR>xMin?xMin:xMax + xMinR),
								yMin < yMax?(yMax - yMaxR<yMin?yMin:yMax - yMaxR):(yMax + yMinR>yMin?yMin:yMax + yMinR)
				);
	}
	
	public String toString() {
		return "(" + xMin + ", " + yMin + ", " + xMax + ", " + yMax + ")";
	}
	
}
