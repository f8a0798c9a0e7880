package Graphs;

import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.Vector;

/**
 * Lays out legends left to right, wrapping to a new row whenever the next one would exceed the
 * viewport width.
 */
public class GLegendsZone {
	// list of GLegends that form the zone
	protected Vector<GLegend> legends	= new Vector<GLegend>();
	// viewport of the zone
	protected GViewport viewport		= null;
	protected GBackground background	= null;

	// default constructor
	public GLegendsZone() {
	}
	
	// copy constructor
	public GLegendsZone(final GLegendsZone zone) {
		// Legends and background are cloned, and the viewport is rebuilt from the source's
		// viewport.
		Iterator<GLegend> scan = zone.legends.iterator();

		while (scan.hasNext())
			legends.add(scan.next().clone());

		viewport   = new GViewport(zone.viewport);
		background = zone.background != null ? zone.background.clone() : null;
	}

	public void setBackground(final GBackground back)	{ background = back; }

	/**
	 * This is the live vector, so changes to it affect later layout and painting.
	 */
	public Vector<GLegend> getLegends()	{ return legends; }
	public void addLegend(final GLegend legend) { legends.add(legend); }
	
	// sets the viewport of the zone
	public void setViewport(final GViewport viewport) { this.viewport = viewport; }

	// generate the proper font rendering context required by the layout
	public void updateFontMetrics(final Graphics2D g2D) {
		for (GLegend leg : legends)
			leg.updateFontMetrics(g2D);
	}

	// returns the preferred width of the viewport for placing all the legends in one row
	public int getPreferredWidth() {
		// This is the width of a single row, the sum of all preferred widths.
		int width = 0;

		for (GLegend leg : legends)
			width += leg.getPreferredWidth();

		return width;
	}

	// returns the preferred height of the viewport for allowing any number of legends by rows
	public int getPreferredHeight() {
		Iterator<GLegend> scan	= legends.iterator();
		int height				= 0;
		int maxHeight			= 0;
		int posX				= 0;

		/* if there not exist a viewport, return the max height of the legends
		   if there exists a viewport, return the number of legends by rows (that is necessary)*/
		while (scan.hasNext()) {
			GLegend leg = scan.next();

			if (viewport != null)
				if (posX + leg.getPreferredWidth() > viewport.getWidth()) { // new row
					// A legend wider than the viewport that opens an empty row takes a row alone,
					// and the next row starts empty. Otherwise the finished row's height is added
					// and the legend opens the next row.
					height += maxHeight == 0 ? leg.getPreferredHeight() : maxHeight;
					posX    = posX == 0 ? 0 : leg.getPreferredWidth();
					maxHeight = posX == 0 ? 0 : leg.getPreferredHeight();
				} else {
					maxHeight = leg.getPreferredHeight() > maxHeight ? leg.getPreferredHeight() : maxHeight;
					posX += leg.getPreferredWidth();
				}
			else
				height = leg.getPreferredHeight() > height ? leg.getPreferredHeight() : height;
		}

		// The last open row is added here. Without a viewport the result is the tallest legend.
		return height + maxHeight;
	}

	// do the layout operation (usually called after a setViewport or a modification in the contents)
	public void doLayout() {
		if (viewport == null)
			return;

		Iterator<GLegend> scan = legends.iterator(); 
		int	height			   = getPreferredHeight();

		// modify the borders of the viewport to satisfy minimal height
		if (height < viewport.getHeight())
			viewport.set(viewport.getMinX(), viewport.getMinY(), viewport.getMaxX(), viewport.getMinY() + height - 1);

		// calculate the max height in respective rows
		int maxHeight				= 0;
		int posY					= 0;
		int posX					= 0;
		Vector<Integer> maxHeights	= new Vector<Integer>();
		
		while (scan.hasNext()) {
			GLegend leg = scan.next();

			// The second pass below must use this same wrap test, so that its row index matches
			// the entries of maxHeights.
			if (posX + leg.getPreferredWidth() > viewport.getWidth()) { // new row
				maxHeights.add(maxHeight);
				posX      = leg.getPreferredWidth();
				maxHeight = leg.getPreferredHeight();
			} else {
				maxHeight = leg.getPreferredHeight() > maxHeight ? leg.getPreferredHeight() : maxHeight;
				posX += leg.getPreferredWidth();
			}
		}

		// Closes the last open row, unless its height is 0.
		if (maxHeight != 0 )
			maxHeights.add(maxHeight);

		// do the layout
		int row = 0;
		
		scan  = legends.iterator();
		posX  = 0;
		
		while (scan.hasNext()) {
			GLegend leg = scan.next();

			if (posX + leg.getPreferredWidth() > viewport.getWidth()) {
				posY += maxHeights.get(row++);
				// Each legend's viewport spans the full height of its row.
				leg.setViewport(new GViewport(viewport.getMinX(),
											  viewport.getMinY() + posY, 
											  viewport.getMinX() + leg.getPreferredWidth() - 1,
											  viewport.getMinY() + posY + maxHeights.get(row) - 1));
				posX  = leg.getPreferredWidth();
			} else {
				leg.setViewport(new GViewport(viewport.getMinX() + posX,
											  viewport.getMinY() + posY, 
											  viewport.getMinX() + posX + leg.getPreferredWidth() - 1,
											  viewport.getMinY() + posY + maxHeights.get(row) - 1));
				posX  += leg.getPreferredWidth();
			}
		}
	}
	
	// paint in the viewport of the legend
	public void paint(final Graphics2D g, final boolean whiteAsBlack) {
		// The background is painted first so the legends draw over it.
		if (legends.size() == 0 || viewport == null)
			return;

		if (background != null)
			background.paint(g, viewport, whiteAsBlack);

		Iterator<GLegend> scan = legends.iterator();

		while (scan.hasNext())
			scan.next().paint(g, whiteAsBlack);
	}
}
