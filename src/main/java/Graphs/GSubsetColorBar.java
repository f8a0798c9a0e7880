package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;

/**
 * Draws each value as a bar. barsXsubset bars share one x slot, and barNumber selects this
 * subset's bar.
 */
public class GSubsetColorBar extends GSubsetColor {
	// width of the bar
	protected double width = Double.NaN;
	// number of bars by x value
	protected int barsXsubset = 1;
	// number of bar into the curent drawing
	protected int barNumber = 0;

	// defaul constructor
	public GSubsetColorBar() {
	}
	
	// constructor
	public GSubsetColorBar(final double width, final int barsXsubset, final int barNumber) {
		this.width       = width;
		this.barsXsubset = barsXsubset;
		this.barNumber   = barNumber;
	}

	// constructor
	public GSubsetColorBar(final double width, final int barsXsubset, final int barNumber, final Color color) {
		super(color);
		this.width       = width;
		this.barsXsubset = barsXsubset;
		this.barNumber   = barNumber;
	}

	// returns a copy of the subset
	public GSubsetColorBar clone() {
		GSubsetColorBar s      = new GSubsetColorBar();
		Iterator<GVal> scanVal = values.iterator();

		while (scanVal.hasNext())
			s.addValue((GVal)scanVal.next().clone());

		s.setPeriod(period);
		s.setYDecimals(yDecimals);
		s.setColor(color);
		s.setWidth(width);
		s.setBarsXSubset(barsXsubset);
		s.setBarNumber(barNumber);

		return s;
	}

	public void setWidth(final double width) { this.width = width; }

	// sets the bar width from the period, leaving the given fraction of it free
	public void setPeriod(final double period, final double barPercent) {
		// Only the bar width changes; the stored period does not. Example: period 10 with
		// barPercent 0.2 gives width 8.
		this.width = period - period * barPercent;
	}

	public void setBarsXSubset(final int barsXsubset) { this.barsXsubset = barsXsubset; }
	public void setBarNumber(final int barNumber) { this.barNumber = barNumber; }
			
	// draw the bars of the values visible in the window
	private void drawBars(final Graphics2D g, final GViewport viewport, final GWindow window) {
		// The default constructor leaves width NaN, so nothing is drawn until a width is set. With
		// no window (the printer paint) there is no place for the bars, as in GValBar.drawBar.
		if (Double.isNaN(width) || window == null)
			return;

		// Unlike GSubset.paint, there is no extra point before xMin. The range ends at the first
		// point after the group nearest xMax.
		final int minIndex = getIndex(window.xMin);
		int maxIndex       = getIndex(window.xMax);

		if (minIndex < 0 || maxIndex < 0 || minIndex >= values.size() || maxIndex >= values.size())
			return;

		final double index = ((GVal)values.get(maxIndex)).x; 

		while (((GVal)values.get(maxIndex)).x == index && maxIndex < values.size() - 1)
			maxIndex++;

		for (int a=minIndex; a<=maxIndex; a++)
			GValBar.drawBar(g, ((GVal)values.get(a)), viewport, window, width, barsXsubset, barNumber);
	}

	/**
	 * This overload paints with the color argument, not the subset's own color.
	 */
	public void paint(final Graphics2D g, final GViewport viewport, final GWindow window, final Color color, final boolean whiteAsBlack) {
		if (values != null && color != null) {
			g.setColor(whiteAsBlack && color.equals(Color.WHITE) ? Color.BLACK : color);
			drawBars(g, viewport, window);
		}

		if (annotations != null) {
			Iterator<GAnnotation> scan = annotations.iterator();

			while (scan.hasNext())
				scan.next().paint(g, viewport, window, color, whiteAsBlack);
		}
	}

	// paint the subset, into the specified viewport, relating it to the specified window
	public void paint(final Graphics2D g, final GViewport viewport, final GWindow window, final boolean whiteAsBlack) {
		if (values != null && color != null) {
			g.setColor(whiteAsBlack && color.equals(Color.WHITE) ? Color.BLACK : color);
			drawBars(g, viewport, window);
		}

		if (annotations != null) {
			Iterator<GAnnotation> scan = annotations.iterator();

			while (scan.hasNext())
				scan.next().paint(g, viewport, window, whiteAsBlack); // additional bar parameters are not necessaries
		}
	}

	// paint in the printer with proper scale
	public void paint(final Graphics2D g, final boolean whiteAsBlack) {
		if (color != null) {
			g.setColor(whiteAsBlack && color.equals(Color.WHITE) ? Color.BLACK : color);
			drawBars(g, null, null);
		}

		if (annotations != null) {
			Iterator<GAnnotation> scan = annotations.iterator();

			while (scan.hasNext())
				scan.next().paint(g, whiteAsBlack);
		}
	}
}
