package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;

/**
 * Carries its own color. Nothing is drawn while that color is null.
 */
public class GSubsetColor extends GSubset {
	// color used to paint the subset
	protected Color color = null;

	// default constructor
	public GSubsetColor() {
	}

	// specify a color
	public GSubsetColor(final Color color) {
		this.color = color;
	}
	
	// returns a copy of the subset
	public GSubsetColor clone() {
		// The copy keeps the values, period, decimals and color. Annotations are not copied.
		GSubsetColor s         = new GSubsetColor();
		Iterator<GVal> scanVal = values.iterator();

		while (scanVal.hasNext())
			s.addValue(scanVal.next().clone());

		s.setPeriod(period);
		s.setYDecimals(yDecimals);
		s.setColor(color);

		return s;
	}

	public void setColor(final Color color) { this.color = color; }

	// paint the subset with its own color, into the specified viewport, relating it to the specified window
	public void paint(final Graphics2D g, final GViewport viewport, final GWindow window, final boolean whiteAsBlack) {
		if (color != null) {
			g.setColor(whiteAsBlack && color.equals(Color.WHITE) ? Color.BLACK : color);
			super.paint(g, viewport, window);
		}
	}

	public void paint(final Graphics2D g, final boolean whiteAsBlack) {
		if (color != null) {
			g.setColor(whiteAsBlack && color.equals(Color.WHITE) ? Color.BLACK : color);
			super.paint(g);
		}
	}
}
