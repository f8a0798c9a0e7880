/*
 * Draws hover tooltips over chart images. Callers reset a tooltip, then feed it the points found
 * near the cursor (addValue), the zones involved (addZone), the cursor position (setPoint) and the
 * placement viewport (setViewport). At paint time getStringsToDraw calls getXValue, which picks
 * the value whose pixel x lies closest to the cursor and stores its pixel column in xLine and a
 * copy in targetValue; only values at that x become text lines. The static paint then sizes,
 * places and draws the box and a dashed vertical marker. nextValue and previousValue need
 * targetValue from an earlier paint, and swap values for neighbouring points so the next paint
 * moves the marker.
 */
package Graphs;

import Base.Circontrol;
import Base.Language;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.Vector;

public class GTooltip {
	protected GraphXML graph = null;
	protected Vector<GValSubset> values = new Vector<GValSubset>();
	/**
	 * Value chosen by the last getXValue; it stays null until a paint has run, and while it is
	 * null nextValue and previousValue do nothing.
	 */
	protected GValSubset targetValue = null; 
	protected Vector<GZone> zones = new Vector<GZone>();
	/**
	 * Pixel x of the vertical marker; NaN after reset or stepping, set by getXValue, and compared
	 * exactly against each value's pixel x in getStringsToDraw.
	 */
	protected double xLine = Double.NaN;
	
	/**
	 * Cursor in viewport pixels, wrapped with a null subset; getXValue reads its x and
	 * getTooltipPosition centers the box on its y.
	 */
	protected GValSubset cursorPoint = null;
	
	protected Font titleFont = Circontrol.systemFont.deriveFont(Font.BOLD, 12f); 
	protected Font textFont = Circontrol.systemFont.deriveFont(Font.PLAIN, 12f);
	protected Color titleColor = Color.WHITE;
	protected Color textColor = Color.WHITE;
	protected Color backTooltipColor = Color.BLUE; 
	protected int yTextSpace = 2;
	
	protected int xBorder = 10;
	protected int yBorder = 4;
	protected int spaceBetweenLineAndTooltip = 6;

	/**
	 * Area the box must fit in, used only for placement; it must be set before painting, because
	 * getTooltipPosition reads its bounds.
	 */
	protected GViewport viewport = null;
	/**
	 * Preferred side of the marker; getTooltipPosition flips it when the box does not fit, and the
	 * flip persists into later paints.
	 */
	protected boolean leftTooltip = true;
	
	public void setLeftTooltip(boolean left) {
		this.leftTooltip = left;
	}
	
	// ------------------------------------------------------------------------------------------
	// Propiedades
	// ------------------------------------------------------------------------------------------	
	
	public void setGraph(GraphXML graph) {
		this.graph = graph;
	}

	public void addValue(GValSubset value) {
		values.add(value);
	}

	public void addZone(GZone zone) {
		zones.add(zone);
	}

	public void setPoint(Point point) {
		this.cursorPoint = new GValSubset(point.x, point.y, null);
	}

	public void setViewport(GViewport viewport) {
		this.viewport = viewport;
	}
	
	/**
	 * Clears all per-hover state so the next round of addValue, addZone and setPoint calls starts
	 * from scratch; leftTooltip and viewport are kept.
	 */
	public void reset() {
		cursorPoint = null;
		targetValue = null;
		values.clear();
		zones.clear();
		xLine = Double.NaN;
	}
	
	public void nextValue() {
		if (targetValue == null) {
			return;
		}

		// Pixel x of the current target, measured with the first zone's viewport and the last
		// entry in zooms of the target's canvas.
		GWindow window = zones.firstElement().getCanvas(targetValue.subset).zooms.lastElement();
		double x = zones.firstElement().canvasZone.viewport.toViewport(window, targetValue).x;
		
		// Obtener los nuevos valores
		Vector<GValSubset> temp = new Vector<GValSubset>();

		Vector<GSubset> subsets = new Vector<GSubset>();
		double xMin = Double.POSITIVE_INFINITY;
		double xVPMin = Double.POSITIVE_INFINITY;
		// Each subset is handled once, by its first value in the list. A value already to the
		// right of the target is kept as is; otherwise the zone supplies the following point or
		// points. The smallest data x found, and its pixel x, decide where the cursor moves.
		for (GValSubset v : values) {
			boolean ultimo = false;
			
			if (subsets.contains(v.subset)) {
				continue;
			}
			subsets.add(v.subset);
			
			window = zones.firstElement().getCanvas(v.subset).zooms.lastElement();
			if (zones.firstElement().canvasZone.viewport.toViewport(window, v).x > x) {
				// El primer valor a mostrar es el primero de la ventana en pantalla
				temp.add(new GValSubset(v));
				ultimo = temp.lastElement().x < xMin;
			}
			else {
				temp.addAll(zones.firstElement().getNextValue(v));
				// Requiring a different x stops a subset that could not advance from becoming the
				// new minimum.
				ultimo = temp.lastElement().x < xMin && temp.lastElement().x != v.x;
			}
			
			if (ultimo) {
				xMin = temp.lastElement().x;
				GCanvas canv = zones.firstElement().getCanvas(v.subset);
				xVPMin = zones.firstElement().canvasZone.viewport.toViewport(
						canv.zooms.lastElement(), new GVal(temp.lastElement().x, temp.lastElement().y)).x;
			}
		}
		
		// Stepping past the right edge leaves all state unchanged, so the marker stays on the last
		// point.
		if (xVPMin > zones.firstElement().canvasZone.viewport.xMax) {
			return;
		}
		
		// With no candidate, xVPMin is still infinite and the cursor x is kept; y never changes.
		// Clearing xLine makes the next paint recompute the target from the new values.
		cursorPoint = new GValSubset(xVPMin==Double.POSITIVE_INFINITY?cursorPoint.x:xVPMin, cursorPoint.y, null);
		values.clear();
		xLine = Double.NaN;
		
		values.addAll(temp);
	}

	public void previousValue() {
		if (targetValue == null) {
			return;
		}

		GWindow window = zones.firstElement().getCanvas(targetValue.subset).zooms.lastElement();
		double x = zones.firstElement().canvasZone.viewport.toViewport(window, targetValue).x;
		
		// Obtener los nuevos valores
		Vector<GValSubset> temp = new Vector<GValSubset>();

		Vector<GSubset> subsets = new Vector<GSubset>();
		double xMax = Double.NEGATIVE_INFINITY;
		double xVPMax = Double.NEGATIVE_INFINITY;
		for (GValSubset v : values) {
			boolean ultimo = false;
			
			if (subsets.contains(v.subset)) {
				continue;
			}
			subsets.add(v.subset);
			
			window = zones.firstElement().getCanvas(v.subset).zooms.lastElement();
			// Mirror of nextValue: values left of the target are kept, the others are replaced by
			// the zone's previous point or points, and the largest data x wins.
			if (zones.firstElement().canvasZone.viewport.toViewport(window, v).x < x) {
				// El primer valor a mostrar es el primero de la ventana en pantalla
				temp.add(new GValSubset(v));
				ultimo = temp.lastElement().x > xMax;
			}
			else {
				temp.addAll(zones.firstElement().getPreviousValue(v));
				ultimo = temp.lastElement().x > xMax && temp.lastElement().x != v.x;
			}
			
			if (ultimo) {
				xMax = temp.lastElement().x;
				GCanvas canv = zones.firstElement().getCanvas(v.subset);
				xVPMax = zones.firstElement().canvasZone.viewport.toViewport(
						canv.zooms.lastElement(), new GVal(temp.lastElement().x, temp.lastElement().y)).x;
			}
		}
		
		// Stepping past the left edge leaves all state unchanged.
		if (xVPMax < zones.firstElement().canvasZone.viewport.xMin) {
			return;
		}
		
		cursorPoint = new GValSubset(xVPMax==Double.NEGATIVE_INFINITY?cursorPoint.x:xVPMax, cursorPoint.y, null);
		
		values.clear();
		xLine = Double.NaN;
		
		values.addAll(temp);
	}

	// ------------------------------------------------------------------------------------------
	// Metodos privados
	// ------------------------------------------------------------------------------------------	

	/***
	 * Devuelve el valor X adecuado para mostrar en el tootip
	 */
	private double getXValue() {
		double xFinal = Double.POSITIVE_INFINITY;
		double min = Double.POSITIVE_INFINITY;
		// Starts at positive infinity and stays there if no value is tested because the last zone
		// has no viewport.
		xLine = min;
		
		// Hay qye saber con que zona del ratón trabajamos, para saber a que hay que acercarla
		for (GValSubset value : values) {
			GCanvas canvas = zones.lastElement().getCanvas(value.subset); 
			double x = Double.NaN;
			
			if (zones.lastElement().canvasZone.viewport != null) {
				// Distance is measured in pixels on the value's own axis: the cursor x is taken
				// into the value's window and back through the last zone, then compared with the
				// value's own pixel x. Example: with the cursor at 120 and values at pixels 110
				// and 125, the distances are 10 and 5, so the second wins; on a tie the earlier
				// value stays, because the test is strict.
				x = zones.lastElement().canvasZone.viewport.toWindowX(canvas.zooms.lastElement(), cursorPoint.x);
				int axis = zones.lastElement().canvasZone.axis.indexOf(zones.lastElement().getCanvas(value.subset));
				double xAux = zones.lastElement().toViewport(new GVal(x, value.y)).get(axis).x;
				double xAux2 = zones.lastElement().toViewport(value).get(axis).x;
				if (Math.abs(xAux - xAux2) < min) {
					xFinal = value.x;
					xLine = xAux2;
					min = Math.abs(xAux - xAux2);
					targetValue = new GValSubset(value); 
				}  
			}
		}
		
		// Data x of the chosen value, or positive infinity when nothing was chosen.
		return xFinal;
	}
	
	// Devuelve los valores de un subset
	private Vector<GValSubset> obtenerValores(GSubset subset) {
		// Matches by identity and keeps every value of the subset, whatever its x.
		Vector<GValSubset> ret = new Vector<GValSubset>();
		
		for (GValSubset value : values) {
			if (value.subset == subset) {
				ret.add(value);
			}
		}
		
		return ret;
	}
	
	// Obtiene las cadenas a dibujar
	private Vector<String> getStringsToDraw() {
		Vector<String> strings = new Vector<String>();
		
		if (values.size() == 0) {
			return strings;
		}
	
		// Must run first: it sets xLine and targetValue, which the filters below and the later
		// positioning depend on.
		double x = this.getXValue();
		
		// Titulo
		Vector<GValText> xs = zones.firstElement().getAxisXValues(x);
		// When the axis gives text for x it becomes the first string, which paint draws in the
		// title font; if it gives none, the first series line takes that font instead.
		if (xs.size() > 0) {
			strings.add(xs.firstElement().text);
		}
		
		// Lineas
		Vector<GSubset> array = new Vector<GSubset>();
		for (int i = 0; i < values.size(); i++) {
			GValSubset value = values.get(i); 
			GSubset subset = value.subset;
			// Only the first value of each subset is examined. It must match the chosen data x and
			// sit exactly on the marker's pixel column, so a series on another axis with the same
			// data x but a different pixel position is dropped.
			if (array.contains(subset)) {
				continue;
			}

			array.add(subset);
			
			if (value.x != x) {
				continue;
			}
			
			int axis = zones.lastElement().canvasZone.axis.indexOf(zones.lastElement().getCanvas(value.subset));
			double xCoor = zones.lastElement().toViewport(value).get(axis).x;
			if (xLine != xCoor) {
				continue;
			}
			
			// Mirar si donde estamos hay varios puntos para estas coordenadas
			GLegend legend = zones.lastElement().legendsZone.legends.get(zones.lastElement().subsetIndex(value.subset));
			String str = legend.text + ": ";
			Vector<GValSubset> vals = this.obtenerValores(subset);
			
			// Obtener el eje y
			GAxisY yAxis = zones.lastElement().getAxisY(value.subset);
			// One value gives "legend: value unit"; several values for the subset give their count
			// and their min-to-max range, using the localized texts. The value part follows the
			// last ": ", which paint uses to right-align it.
			if (vals.size() == 1) {
				// Recuperar el valor real
				double y = value.y;
				
				// Si es pf pasamos en pf
				if (yAxis instanceof GAxisYPF) {
					// Axes of type GAxisYPF show the value passed through Circontrol.DTOPF.
					y = Circontrol.DTOPF(y);
				}
				String yStr = Circontrol.formatText(y, value.subset.yDecimals, -1, -1, value.subset.yDecimals, true);
				str = str + yStr;
				yStr = ""; 
				if (yAxis.title != null && yAxis.title.length() > 0) {
					yStr = " " + yAxis.title;
				}

				if (yStr != null && yStr.length() > 0) {
					str = str + " " + yStr; 
				}
			}
			else {
				// Mirar el valor menor y el mayor
				double min = Double.POSITIVE_INFINITY;
				double max = Double.NEGATIVE_INFINITY;
				for (GValSubset v : vals) {
					if (v.y < min) {
						min = v.y;
					}
					if (v.y > max) {
						max = v.y;
					}
				}
				
				// Si es pf pasamos en pf
				if (yAxis instanceof GAxisYPF) {
					min = Circontrol.DTOPF(min);
					max = Circontrol.DTOPF(max); 
				}
				
				str = str + vals.size() + " " + Language.get("IDS_10110") + ", " + Language.get("IDS_10108") + " ";
				String val = Circontrol.formatText(min, subset.yDecimals, -1, -1, subset.yDecimals, true);
				
				str = str + val + " " + Language.get("IDS_10109") + " ";
				val = Circontrol.formatText(max, subset.yDecimals, -1, -1, subset.yDecimals, true);
				
				str = str + val;
				String yStr = "";
				if (yAxis.title != null && yAxis.title.length() > 0) {
					yStr = " " + yAxis.title;
				}

				if (yStr != null && yStr.length() > 0) {
					str = str + " " + yStr; 
				}
			}
				
			strings.add(str);
		}
		
		return strings;		
	}
	
	
	// ------------------------------------------------------------------------------------------
	// Metodos publicos
	// ------------------------------------------------------------------------------------------	

	
	// Pinta el tooltip en la imagen base
	public static void paint(Graphics2D g, Vector<GTooltip> tooltips, BufferedImage image, boolean forPDF) {
		if (g == null || image == null) {
			return;
		}

		// Everything is drawn on an offscreen copy of the base image, which is then copied to g in
		// one step, so the base image itself is not altered.
		VolatileImage vi = g.getDeviceConfiguration().createCompatibleVolatileImage(image.getWidth(), image.getHeight());
		Graphics2D g2 = vi.createGraphics();
		
		g2.drawImage(image, 0, 0, null);
		
		// Si es para PDF dejamos la gráfica sin tooltip
		if (forPDF) {
			// PDF output gets the bare copy without tooltips.
			g.drawImage(vi, 0, 0, null);
			g2.dispose();
			vi.flush();
			return;
		}
		
		for (GTooltip tooltip : tooltips) {
			Vector<String> strings = tooltip.getStringsToDraw();
			
			// Hay algo que dibujar
			if (strings.size() == 0) {
				continue;
			}
			
			Dimension dim = tooltip.getTooltipDimensions(g2, strings); 
			Point p = tooltip.getTooltipPosition(dim);
			// A null position means the marker lies outside the zone's x range, so neither the
			// line nor the box is drawn.
			if (p == null) {
				continue;
			}
	
			// Ahora dibujar la linea
			g2.setColor(Color.YELLOW);
	
			float[] fl = new float[1];
			fl[0] = 4f;
			
			Stroke old = g2.getStroke();
			// Dashed 1px stroke with 4px dashes and gaps, drawn in XOR mode over the full height
			// of the first zone's viewport; paint mode is restored before the box so its colors
			// come out as set.
			g2.setStroke(new BasicStroke(1f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, fl, 0f));
			g2.setXORMode(Color.BLACK);
			
			g2.drawLine((int) Math.round(tooltip.xLine), tooltip.zones.firstElement().canvasZone.viewport.yMin, (int) Math.round(tooltip.xLine),
					tooltip.zones.firstElement().canvasZone.viewport.yMax);
			
			g2.setStroke(old);
			
			g2.setPaintMode();
	
			// Ya lo marcamos, ahora ajustamos donde dibujar el cuadro
	
			// Sombra
			g2.setColor(Color.BLACK);
			// Shadow offset one pixel down and right, behind the gradient box drawn next.
			g2.fillRoundRect(p.x + 1, p.y + 1, dim.width-1, dim.height-1, 8, 8);
	
			// Ahora el cuadro con el gradiente
			Paint pt = new GradientPaint(p.x, p.y, tooltip.backTooltipColor, p.x, p.y + dim.height, 
					Circontrol.obscure(tooltip.backTooltipColor, -30d));
			// Vertical gradient from the background color at the top to a darkened version of it
			// at the bottom.
			g2.setPaint(pt);
			g2.fillRoundRect(p.x, p.y, dim.width-1, dim.height-1, 8, 8);
			
			// Pintar las cadenas
			int yStr = p.y + tooltip.yBorder;
			int xStr = p.x + tooltip.xBorder;
	
			for (int i = 0; i < strings.size(); i++) {
				String str = strings.get(i);
				
				Font f = tooltip.textFont;
				if (i == 0) {
					f = tooltip.titleFont;
				}
				
				g2.setFont(f);
				g2.setColor(i == 0?tooltip.titleColor:tooltip.textColor);
				
				// Series lines are split at the last ": ". The name is left-aligned at the border
				// and the value right-aligned against the right border; getTooltipDimensions
				// measured the whole line, so the two parts fit without overlapping.
				if (i > 0) {
					// Nombre de la serie
					String str2 = str.substring(0, str.lastIndexOf(": ") + 2);
					g2.drawString(str2, xStr, yStr + g2.getFontMetrics().getAscent());
	
					// Valor de la serie
					str2 = str.substring(str.lastIndexOf(": ") + 2, str.length());
					if (str2 != null && str2.length() > 0) {
						// Drawn text refered to the right edge
						TextLayout tlg2 = new TextLayout(str2, g2.getFont(), g2.getFontRenderContext());
						g2.drawString(str2, (int) (p.x + dim.width - tooltip.xBorder - tlg2.getBounds().getWidth()), yStr + g2.getFontMetrics().getAscent());
					}
				}
				else {
					g2.drawString(str, xStr, yStr + g2.getFontMetrics().getAscent());
				}

				// The line advance matches getTooltipDimensions: font height plus yTextSpace.
				yStr += g2.getFontMetrics().getHeight() + tooltip.yTextSpace;
			}
		}

		// Ahora imprimir la imagen
		g.drawImage(vi, 0, 0, null);
		g2.dispose();
		vi.flush();
	}
	
	// Obtiene el dimension necesario para una lista
	private Dimension getTooltipDimensions(Graphics2D g2, Vector<String> strings) {
		// Width is the widest line plus xBorder on each side; height sums the font heights,
		// yTextSpace between lines and yBorder above and below. Example: three lines of height 15
		// give 45 + 2*2 + 4*2 = 57.
		int dimX = 0;
		int dimY = 0;
		
		for (int i = 0; i < strings.size(); i++) {
			String str = strings.get(i);
			Font f = textFont;
			if (i == 0) {
				f = titleFont;
			}
			
			g2.setFont(f);
			TextLayout tlg2 = new TextLayout(str, g2.getFont(), g2.getFontRenderContext());
			dimY += g2.getFontMetrics().getHeight();
			if (dimX < tlg2.getBounds().getWidth()) {
				dimX = (int) tlg2.getBounds().getWidth();
			}
		}
		
		return new Dimension(dimX + xBorder * 2, dimY + yTextSpace * (strings.size() - 1) + yBorder * 2);
	}

	// Obtiene la posicion
	private Point getTooltipPosition(Dimension dim) {
		// Los valores x, e y de la linea, nos marcaran hacia donde poner el tooltip.
		// x nos marcará el lado a la izquierda o a la derecha y la y la posición central
		
		// Si está fuera del canvas zone, sin nada
		if ((int) xLine < zones.firstElement().canvasZone.viewport.xMin
			|| (int) xLine > zones.firstElement().canvasZone.viewport.xMax) {
			// xLine is cast to int first, so an infinite xLine becomes Integer.MAX_VALUE and is
			// rejected whenever xMax is below that.
			return null;
		}
		
		// Dependiendo del lado donde haya espacio lo ponemos a un lado o a otro
		int px = (int) xLine;
		// The box is centered vertically on the cursor, then placed spaceBetweenLineAndTooltip
		// pixels to the left or right of the marker.
		int py = (int) (cursorPoint.y - dim.height / 2);
		
		if (leftTooltip) {
			px = px - (spaceBetweenLineAndTooltip + dim.width);
		}
		else {
			px = px + spaceBetweenLineAndTooltip;
		}

		// Mirar si se sale
		if (px < viewport.xMin || px + dim.width > viewport.xMax) {
			// Al otro lado
			leftTooltip = !leftTooltip;
			// The other side is used without checking it again. Example: with xLine 100, width 80
			// and gap 6, the left side gives px 14; with xMin 20 it flips to 106.
			px = (int) xLine;
			if (leftTooltip) {
				px = px - (spaceBetweenLineAndTooltip + dim.width);
			}
			else {
				px = px + spaceBetweenLineAndTooltip;
			}
		}
		
		// La altura
		if (py < viewport.yMin) {
			py = viewport.yMin;
		}
		// The bottom clamp runs last, so a box taller than the viewport is aligned to yMax and may
		// start above yMin.
		if (py + dim.height > viewport.yMax) {
			py = viewport.yMax - dim.height;
		}
		
		return new Point(px, py);
	}
}
