package Graphs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A graph of two subsets over a day, a line with a missing hour and bars, painted into an image:
 * the data where the mapping of the canvas puts it, the axes beside the canvas, the legends and the
 * title above. Needs a display (the graph loads its cursors): run under Xvfb.
 */
public class GraphPaintTest
{
	private static final int WIDTH = 800;
	private static final int HEIGHT = 500;
	/** 2026-01-01 00:00:00 UTC */
	private static final double T0 = 1767225600.0;
	private static final double HOUR = 3600.0;

	@BeforeClass
	public static void setUp()
	{
		Circontrol.systemFont = new Font("Dialog", Font.PLAIN, 12);
		Circontrol.currentTimeZone = "UTC";
	}

	private static SubsetXML subset(String id, int type, Color color)
	{
		SubsetXML subset = new SubsetXML(id);

		subset.setDeviceName("meter1");
		subset.setTitle(id);
		subset.setPeriod(HOUR);
		subset.getGraphInfo().setType(type);
		subset.getGraphInfo().setColor(color);

		return subset;
	}

	private static boolean isColor(int rgb, Color c)
	{
		Color p = new Color(rgb);
		int[] a = {p.getRed(), p.getGreen(), p.getBlue()};
		int[] b = {c.getRed(), c.getGreen(), c.getBlue()};

		for (int i = 0; i < 3; i++)
			if (b[i] == 255 ? a[i] < 100 : a[i] > 60)
				return false;

		return true;
	}

	private static boolean anyColor(BufferedImage image, int x0, int y0, int x1, int y1, Color c)
	{
		for (int x = Math.max(0, x0); x <= Math.min(image.getWidth() - 1, x1); x++)
			for (int y = Math.max(0, y0); y <= Math.min(image.getHeight() - 1, y1); y++)
				if (isColor(image.getRGB(x, y), c))
					return true;

		return false;
	}

	@Test
	public void paintsLinesBarsAxesLegendsAndTitle()
	{
		GraphXML xml = new GraphXML();
		ZoneXML zoneXML = new ZoneXML();
		AxisXML axisXML = new AxisXML();
		SubsetXML line = subset("meter1.P", SubsetXML.GraphInfo.TYPE_LINE, Color.RED);
		SubsetXML bars = subset("meter1.Q", SubsetXML.GraphInfo.TYPE_BAR, Color.BLUE);

		xml.getGraphInfo().setBackground(new GBackground(Color.BLACK));
		xml.addZone(zoneXML);
		zoneXML.addAxis(axisXML);
		axisXML.getYInfo().setMin(0);
		axisXML.getYInfo().setMax(12);
		axisXML.addSubset(line);
		axisXML.addSubset(bars);
		for (int h = 0; h < 24; h++)
		{
			// The line misses 12:00, so 11:00 and 13:00 are not joined.
			if (h != 12)
				line.addValue(new GVal(T0 + h * HOUR, 10));
			bars.addValue(new GVal(T0 + h * HOUR, 6));
		}

		final BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graph graph = new Graph()
		{
			public Graphics getGraphics()
			{
				return image.createGraphics();
			}
		};

		graph.setBounds(0, 0, WIDTH, HEIGHT);
		graph.build(xml);
		graph.doLayout();
		graph.paintComponent(image.createGraphics());

		// The canvas shows x from half a period before the first value to half a period after the
		// last one, and the fixed y range 0..12, upwards.
		GViewport canvas = graph.zones.firstElement().canvasZone.viewport;
		double xMin = T0 - HOUR / 2, xMax = T0 + 23 * HOUR + HOUR / 2;
		int left = canvas.getMinX(), right = canvas.getMaxX(), top = canvas.getMinY(), bottom = canvas.getMaxY();
		int x3 = (int)Math.round(left + (right - left) * (T0 + 3 * HOUR - xMin) / (xMax - xMin));
		int x5 = (int)Math.round(left + (right - left) * (T0 + 5 * HOUR - xMin) / (xMax - xMin));
		int x5half = (int)Math.round(left + (right - left) * (T0 + 5.5 * HOUR - xMin) / (xMax - xMin));
		int x12 = (int)Math.round(left + (right - left) * (T0 + 12 * HOUR - xMin) / (xMax - xMin));
		int y10 = (int)Math.round(bottom - (bottom - top) * 10 / 12.0);
		int y3 = (int)Math.round(bottom - (bottom - top) * 3 / 12.0);

		assertTrue("canvas " + canvas, right - left > 500 && bottom - top > 250);

		// LINE: red at y = 10, and nothing across the missing hour.
		assertTrue("line", anyColor(image, x3, y10 - 1, x3, y10 + 1, Color.RED));
		assertFalse("gap", anyColor(image, x12 - 3, y10 - 3, x12 + 3, y10 + 3, Color.RED));

		// BARS: blue from 0 up to 6 at each hour, black between two bars.
		assertTrue("bar", isColor(image.getRGB(x5, y3), Color.BLUE));
		assertTrue("between bars", isColor(image.getRGB(x5half, y3), Color.BLACK));
		assertFalse("above bar", anyColor(image, x5, y10 - 1, x5, y10 + 1, Color.BLUE));

		// AXES: white base lines along the bottom and the left of the canvas, texts beyond them.
		assertTrue("x base line", isColor(image.getRGB((left + right) / 2, bottom + 1), Color.WHITE));
		assertTrue("y base line", isColor(image.getRGB(left - 1, (top + bottom) / 2), Color.WHITE));
		assertTrue("x texts", anyColor(image, left, bottom + 5, right, HEIGHT - 1, Color.WHITE));
		assertTrue("y texts", anyColor(image, 0, top, left - 5, bottom, Color.WHITE));

		// LEGENDS above the canvas: the red line's, then the blue bar's, with their texts.
		GViewport legends = graph.zones.firstElement().legendsZone.viewport;
		GViewport lineLegend = graph.zones.firstElement().legendsZone.legends.get(0).viewport;
		GViewport barLegend = graph.zones.firstElement().legendsZone.legends.get(1).viewport;
		assertTrue("legends above", legends.getMaxY() < top);
		assertTrue("line legend", anyColor(image, lineLegend.getMinX(), lineLegend.getMinY(), lineLegend.getMaxX(), lineLegend.getMaxY(), Color.RED));
		assertTrue("bar legend", anyColor(image, barLegend.getMinX(), barLegend.getMinY(), barLegend.getMaxX(), barLegend.getMaxY(), Color.BLUE));
		assertTrue("legend texts", anyColor(image, lineLegend.getMinX(), lineLegend.getMinY(), barLegend.getMaxX(), barLegend.getMaxY(), Color.WHITE));
		assertTrue("in order", lineLegend.getMaxX() < barLegend.getMinX());

		// TITLE: the device name, above everything.
		assertTrue("title", "meter1".equals(graph.getTitle()));
		assertTrue("title text", anyColor(image, 0, 0, WIDTH - 1, legends.getMinY() - 1, Color.WHITE));
	}
}
