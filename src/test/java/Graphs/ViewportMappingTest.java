package Graphs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/**
 * Value to pixel mapping of the viewports: linear, in X zones and logarithmic, both ways, and
 * kept through reduce.
 */
public class ViewportMappingTest
{
	private static GViewportXZones.Interval interval(double from, double to, double width)
	{
		GViewportXZones.Interval i = new GViewportXZones().new Interval();

		i.xFrom = from;
		i.xTo = to;
		i.width = width;

		return i;
	}

	@Test
	public void linearMapsBothWaysWithAnInvertedY()
	{
		GViewport viewport = new GViewport(0, 100, 200, 0);
		GWindow window = new GWindow(10, 0, 20, 50);
		GVal p = viewport.toViewport(window, new GVal(15, 25));

		assertEquals(100.0, p.x, 1e-9);
		assertEquals(50.0, p.y, 1e-9);
		assertEquals(12.5, viewport.toWindowX(window, 50), 1e-9);
		assertEquals(50.0, viewport.toWindowY(window, 0), 1e-9);
	}

	@Test
	public void zonesShareThePixelsAndSkipTheGaps()
	{
		Vector<GViewportXZones.Interval> intervals = new Vector<GViewportXZones.Interval>();

		intervals.add(interval(0, 10, Double.NaN));
		intervals.add(interval(100, 110, Double.NaN));

		GViewportXZones viewport = new GViewportXZones(new GViewport(0, 50, 200, 0), intervals);
		GWindow window = new GWindow(0, 0, 110, 1);

		// Without widths the intervals take equal halves; x in the gap sits on the boundary.
		assertEquals(50.0, viewport.toViewportX(window, 5), 1e-9);
		assertEquals(100.0, viewport.toViewportX(window, 10), 1e-9);
		assertEquals(100.0, viewport.toViewportX(window, 50), 1e-9);
		assertEquals(150.0, viewport.toViewportX(window, 105), 1e-9);
		assertEquals(105.0, viewport.toWindowX(window, 150), 1e-9);
		assertEquals(25.0, viewport.toViewport(window, new GVal(5, 0.5)).y, 1e-9);

		// A zoom on the second interval spreads it over the whole viewport.
		GWindow zoom = viewport.toWindow(window, new GViewport(100, 50, 200, 0));
		assertEquals(100.0, zoom.xMin, 1e-9);
		assertEquals(110.0, zoom.xMax, 1e-9);
		assertEquals(100.0, viewport.toViewportX(zoom, 105), 1e-9);

		// Widths are weights: 3 to 1 gives the first interval three quarters.
		intervals.get(0).width = 3;
		intervals.get(1).width = 1;
		assertEquals(150.0, viewport.toViewportX(window, 10), 1e-9);

		// reduce keeps the zones.
		GViewport reduced = viewport.reduce(20, 0, 0, 0);
		assertTrue(reduced instanceof GViewportXZones);
		assertEquals(155.0, reduced.toViewportX(window, 10), 1e-9);
	}

	@Test
	public void intervalsMustBeOrderedFiniteAndPositive()
	{
		Vector<GViewportXZones.Interval> intervals = new Vector<GViewportXZones.Interval>();

		assertTrue(GViewportXZones.checkIntervals(intervals));
		intervals.add(interval(0, 10, Double.NaN));
		intervals.add(interval(10, 20, 2));
		assertTrue(GViewportXZones.checkIntervals(intervals));

		intervals.get(1).xFrom = 5;
		assertFalse("overlap", GViewportXZones.checkIntervals(intervals));
		intervals.get(1).xFrom = 20;
		assertFalse("empty", GViewportXZones.checkIntervals(intervals));
		intervals.get(1).xFrom = 10;
		intervals.get(1).width = 0;
		assertFalse("no width", GViewportXZones.checkIntervals(intervals));
		intervals.get(1).width = Double.NaN;
		intervals.get(0).xFrom = Double.POSITIVE_INFINITY;
		assertFalse("unbounded", GViewportXZones.checkIntervals(intervals));
	}

	@Test
	public void logarithmicGivesEachDecadeTheSamePixels()
	{
		GViewportLogarithmic viewport = new GViewportLogarithmic(new GViewport(0, 100, 300, 0), true, false);
		GWindow window = new GWindow(1, 0, 1000, 10);

		assertEquals(0.0, viewport.toViewportX(window, 1), 1e-9);
		assertEquals(100.0, viewport.toViewportX(window, 10), 1e-9);
		assertEquals(200.0, viewport.toViewportX(window, 100), 1e-9);
		assertEquals(Math.pow(10, 1.5), viewport.toWindowX(window, 150), 1e-9);
		// y stays linear.
		assertEquals(50.0, viewport.toViewport(window, new GVal(10, 5)).y, 1e-9);
		// No logarithm for 0 or below: drawn at the low edge.
		assertEquals(0.0, viewport.toViewportX(window, -5), 1e-9);

		// A window from 0 shows six decades under its top.
		GWindow fromZero = new GWindow(0, 0, 1000, 10);
		assertEquals(250.0, viewport.toViewportX(fromZero, 100), 1e-9);

		assertTrue(viewport.reduce(1, 1, 1, 1) instanceof GViewportLogarithmic);
		assertTrue(viewport.clone() instanceof GViewportLogarithmic);
	}
}
