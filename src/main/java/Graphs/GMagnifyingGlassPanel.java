/*
 * Shows a magnified view of a chart zone. setZone and doLayout lay out a copy of the zone across
 * the whole panel. paintComponent draws the zone into an image the size of the panel and reuses
 * that image until it is cleared or the panel is resized. setZoom takes its zoom window from the
 * zone in the magnifying state: it pushes a zoom there, reads the result, then undoes it.
 */
package Graphs;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JPanel;

 public class GMagnifyingGlassPanel extends JPanel {
	private GZone zone					= null;
	private BufferedImage frameBuffer	= null;

	public GMagnifyingGlassPanel() {
		super();
		setOpaque(false);
	}

	public void setZone(final GZone zone) {
		this.zone = new GZone(zone);

		// force it to show axis labels and titles when them exists
		Iterator<GAxis> scan = this.zone.axis.iterator();

		while (scan.hasNext()) {
			GAxis axis = scan.next();

			axis.setThereAreTexts(true);
			axis.setThereAreTitle(true);
		}

		// getGraphics returns null while the panel is not displayable, so the layout then waits
		// for doLayout.
		Graphics2D g = (Graphics2D)getGraphics();
		
		if (g != null) {
			this.zone.updateFontMetrics(g);
			// The viewport covers the whole panel with y flipped: min y is the bottom row and max
			// y is 0. A 200x100 panel gives (0, 99, 199, 0).
			this.zone.setViewport(new GViewport(0, (int)getBounds().getHeight() - 1, 
											   (int)getBounds().getWidth() - 1, 0));
			this.zone.doLayout();
			g.dispose();
		}

		frameBuffer = null;
		repaint();
	}

	@Override
	public void doLayout() {
		Graphics2D g2 = (Graphics2D)getGraphics();

		if (g2 == null || zone == null) {
			if (g2 != null)
				g2.dispose();
			return;
		}

		zone.updateFontMetrics(g2);
		zone.setViewport(new GViewport(0, (int)getBounds().getHeight() - 1, 
									   (int)getBounds().getWidth() - 1, 0));
		zone.setFixedLeftAxisSpace(zone.getPreferredAxisWidth(2));  // left axis
		zone.setFixedRightAxisSpace(zone.getPreferredAxisWidth(3)); // right axis
		zone.doLayout();
		g2.dispose();

		// now paint over frame buffer
		frameBuffer = null;
		repaint();
	}

	@Override
	public void paintComponent(final Graphics g) {
		if (zone == null)
			return;

		// The image is rebuilt only when it was cleared or the panel size changed, so the zone is
		// repainted only after a layout, a zoom or a resize.
		if (frameBuffer == null || 
			frameBuffer.getWidth() != getBounds().getWidth() || frameBuffer.getHeight() != getBounds().getHeight()) {
			frameBuffer = ((Graphics2D)g).getDeviceConfiguration().createCompatibleImage((int)getBounds().getWidth(), (int)getBounds().getHeight());

			Graphics2D g2 = (Graphics2D)frameBuffer.createGraphics();

			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			zone.paint(g2, false);
			g2.dispose();
		} 

		g.drawImage(frameBuffer, 0, 0, null);
	}

	public void setZoom(final Graph.MagnifyingState magnifyingState) {
		if (zone == null || magnifyingState.zoneMagnifying == null || magnifyingState.pointMagnifying == null)
			return;

		Vector zooms		= new Vector();
		// The rectangle is centered on the point, with max y first. Point (100,50) with width 40
		// and height 20 gives (80, 60, 120, 40).
		GViewport viewport	= new GViewport(magnifyingState.pointMagnifying.x - magnifyingState.viewportWidth / 2,
											magnifyingState.pointMagnifying.y + magnifyingState.viewportHeight / 2,
											magnifyingState.pointMagnifying.x + magnifyingState.viewportWidth / 2,
											magnifyingState.pointMagnifying.y - magnifyingState.viewportHeight / 2);
		
		// The pushed zoom is the last element of each canvas and axis zoom list. Canvases are read
		// before axes, so zone.addZoom gets the zooms in that order.
		magnifyingState.zoneMagnifying.addZoom(viewport);

		Iterator<GCanvas> scanCanvas = magnifyingState.zoneMagnifying.canvasZone.axis.iterator();

		while (scanCanvas.hasNext())
			zooms.add(scanCanvas.next().zooms.lastElement());

		Iterator<GAxis> scanAxis = magnifyingState.zoneMagnifying.axis.iterator();

		while (scanAxis.hasNext())
			zooms.add(scanAxis.next().zooms.lastElement());

		magnifyingState.zoneMagnifying.undoZoom();

		zone.undoZoom();
		zone.addZoom(zooms);

		frameBuffer = null;
		// doLayout also clears the frame buffer and calls repaint.
		doLayout();
	}
 }
