/*
 * Builds each axis type against a viewport in pixels and a window in values, regenerates it, and
 * checks the GValText ticks it produces: their texts, and their pixels mapped back through the
 * viewport. The locale, system font and time zone are fixed once for the class, so tick texts and
 * calendar steps do not depend on the machine; the locale and time zone are reset afterwards.
 * Every axis passes through prepare, which sets fonts and metrics before the viewport and zoom,
 * then regenerates.
 */
package Graphs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Where the axes put their ticks: calendar steps for dates, decades for the logarithmic axis, the
 * power factor turned back for the PF axis, nice steps for numbers and intervals.
 */
public class AxisRulesTest
{
	/** 2026-01-01 00:00:00 UTC */
	private static final double T0 = 1767225600.0;
	/**
	 * One font serves for texts, titles and the system font, so widths measured in the checks
	 * match those the axes used.
	 */
	private static final Font FONT = new Font("Dialog", Font.PLAIN, 12);
	private static Locale locale;
	private static Graphics2D g;

	@BeforeClass
	public static void setUp()
	{
		locale = Locale.getDefault();
		Locale.setDefault(Locale.US);
		Circontrol.systemFont = FONT;
		Circontrol.currentTimeZone = "UTC";
		// An image's graphics supplies font metrics without a screen.
		g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
	}

	@AfterClass
	public static void tearDown()
	{
		Locale.setDefault(locale);
		Circontrol.currentTimeZone = null;
	}

	private static <A extends GAxis> A prepare(A axis, GViewport viewport, GWindow window)
	{
		// Fonts and metrics are set before regenerate, which lays out the ticks.
		axis.setTextsFont(FONT);
		axis.setTitleFont(FONT);
		axis.updateFontMetrics(g);
		axis.setViewport(viewport);
		axis.addZoom(window);
		axis.regenerate();
		return axis;
	}

	/** The instants of the date ticks, read back from their pixels. */
	private static Vector<Long> instants(GAxisX axis, GWindow window)
	{
		Vector<Long> result = new Vector<Long>();

		// Each tick's pixel x is mapped back to window units and rounded to whole seconds.
		for (GValText t : axis.texts)
			result.add(Math.round(axis.viewport.toWindowX(window, t.x)));

		return result;
	}

	private static void assertNoOverlap(GAxis axis)
	{
		// Texts are centred on their x, so neighbours clear each other when the gap between
		// centres is at least half of their two widths added.
		for (int i = 0; i + 1 < axis.texts.size(); i++)
		{
			GValText a = axis.texts.get(i), b = axis.texts.get(i + 1);
			double room = (axis.graphInfo.textsFontMetrics.stringWidth(a.text) + axis.graphInfo.textsFontMetrics.stringWidth(b.text)) / 2.0;

			assertTrue(a.text + " / " + b.text, b.x - a.x >= room);
		}
	}

	@Test
	public void dateTicksFallOnWholeCalendarSteps()
	{
		// A day over 600 pixels: whole hours, evenly spaced.
		GWindow day = new GWindow(T0, 0, T0 + 86400, 1);
		GAxisX axis = prepare(new GAxisX(3600), new GViewport(0, 0, 599, 30), day);
		Vector<Long> ticks = instants(axis, day);

		assertTrue(ticks.size() >= 3);
		// The step must be a whole number of hours that divides a day, e.g. 3600 or 10800, and
		// each tick must sit at T0 plus a multiple of it.
		long step = ticks.get(1) - ticks.get(0);
		assertTrue("step " + step, step % 3600 == 0 && 86400 % step == 0);
		for (int i = 0; i < ticks.size(); i++)
			assertEquals((long)T0 + i * step, (long)ticks.get(i));
		assertNoOverlap(axis);

		// Ten minutes: whole minutes, texts with the time only.
		GWindow minutes = new GWindow(T0 + 3600 + 7, 0, T0 + 4207, 1);
		axis = prepare(new GAxisX(60), new GViewport(0, 0, 599, 30), minutes);
		for (long t : instants(axis, minutes))
			assertEquals(0, t % 60);
		// The first text is a time between 1:00 and 1:09 in the morning, UTC; the pattern allows
		// any one character before AM.
		assertTrue(axis.texts.firstElement().text, axis.texts.firstElement().text.matches("1:0\\d.AM"));

		// A year: the first day of months, at midnight.
		GWindow year = new GWindow(T0, 0, T0 + 365 * 86400.0, 1);
		axis = prepare(new GAxisX(86400), new GViewport(0, 0, 599, 30), year);
		Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		assertTrue(axis.texts.size() >= 2);
		for (long t : instants(axis, year))
		{
			c.setTimeInMillis(t * 1000);
			assertEquals(1, c.get(Calendar.DAY_OF_MONTH));
			assertEquals(0, c.get(Calendar.HOUR_OF_DAY));
		}
		assertEquals("Jan 2026", axis.texts.firstElement().text);
	}

	@Test
	public void logarithmicTicksAreDecadesAndTheirHalvesWhenThereIsRoom()
	{
		GWindow window = new GWindow(1, 0, 1000, 1);
		// Over 1 to 1000 on 900 pixels, each decade has room for 1, 2 and 5; 10 falls a third of
		// the way across: log10(10) / log10(1000) * 899 = 299.67.
		GAxisXLogarithmic wide = prepare(new GAxisXLogarithmic(1), new GViewport(0, 0, 899, 30), window);
		Vector<String> texts = new Vector<String>();

		for (GValText t : wide.texts)
			texts.add(t.text);
		assertEquals("[1, 2, 5, 10, 20, 50, 100, 200, 500, 1,000]", texts.toString());
		assertEquals(299.67, wide.texts.get(3).x, 0.01);

		// On 120 pixels only the decades 1, 10, 100 and 1,000 remain.
		GAxisXLogarithmic narrow = prepare(new GAxisXLogarithmic(1), new GViewport(0, 0, 119, 30), window);
		for (GValText t : narrow.texts)
			assertTrue(t.text, t.text.matches("1(0|00|,000)?"));
		assertNoOverlap(narrow);
	}

	@Test
	public void powerFactorAxisShowsUnityInTheMiddle()
	{
		GWindow window = new GWindow(0, 0, 1, 2);
		// Window y from 0 to 2 is drawn on pixels 399 up to 0.
		GAxisYPF axis = prepare(new GAxisYPF(2), new GViewport(0, 399, 40, 0), window);
		String middle = null;

		// Stored values above 1 are negative factors: their texts have a sign.
		for (GValText t : axis.texts)
		{
			// The stored value is read back from each tick's y: 1 is unity, and values between 1
			// and 2 stand for negative factors.
			double stored = axis.viewport.toWindowY(window, t.y);

			if (Math.abs(stored - 1) < 1e-6)
				middle = t.text;
			else if (stored > 1 && stored < 2 - 1e-6)
				assertTrue(t.text, t.text.startsWith("-"));
			else
				assertTrue(t.text, !t.text.startsWith("-"));
		}

		assertTrue(middle, middle.matches("1(\\.0+)?"));
		// The last tick reads 0.
		assertEquals(0.0, Double.parseDouble(axis.texts.lastElement().text), 0.0);

		// Even on a short axis, the step stops at 1 so unity keeps its tick.
		axis = prepare(new GAxisYPF(2), new GViewport(0, 30, 40, 0), new GWindow(0, 0, 1, 2));
		// On 30 pixels the second tick is still unity, written 1.
		assertEquals("1", axis.texts.get(1).text);
	}

	@Test
	public void numericStepsAreNiceAndLimitedByTheDecimals()
	{
		GAxisY axis = prepare(new GAxisY(2), new GViewport(0, 399, 40, 0), new GWindow(0, 0, 1, 100));
		Vector<String> texts = new Vector<String>();

		for (GValText t : axis.texts)
			texts.add(t.text);
		// 0 to 100 on 400 pixels gives steps of 10, written without decimals.
		assertEquals("[0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100]", texts.toString());

		// One decimal at most: over 0..0.05 only 0 is a tick.
		axis = prepare(new GAxisY(1), new GViewport(0, 399, 40, 0), new GWindow(0, 0, 1, 0.05));
		// With one decimal the smallest step is 0.1, more than the 0.05 range, so only 0 fits,
		// written 0.0.
		assertEquals(1, axis.texts.size());
		assertEquals("0.0", axis.texts.firstElement().text);
	}

	@Test
	public void intervalsEachStartWithTheirOwnText()
	{
		Vector<GViewportXZones.Interval> intervals = new Vector<GViewportXZones.Interval>();
		double[][] bounds = {{0, 10}, {100, 110}};

		for (double[] b : bounds)
		{
			GViewportXZones.Interval i = new GViewportXZones().new Interval();
			i.xFrom = b[0];
			i.xTo = b[1];
			intervals.add(i);
		}

		GAxisXIntervals axis = new GAxisXIntervals(1);
		axis.setMaxDecimals(0);
		axis.setIntervals(intervals);
		// Intervals 0–10 and 100–110 are shown on 600 pixels over window 0 to 110.
		prepare(axis, new GViewport(0, 0, 599, 30), new GWindow(0, 0, 110, 1));

		boolean first = false, second = false;

		for (GValText t : axis.texts)
		{
			double x = axis.viewport.toWindowX(axis.zooms.lastElement(), t.x);

			// No tick falls in the gap between the two intervals.
			assertTrue(t.text, x <= 10 + 1e-6 || x >= 100 - 1e-6);
			first |= t.text.equals("0") && Math.abs(t.x) < 0.01;
			// The second interval starts at x 299.5, half of 599: each of the two intervals gets
			// an equal share of the pixels.
			second |= t.text.equals("100") && Math.abs(t.x - 299.5) < 0.01;
		}

		assertTrue(first && second);
		assertNoOverlap(axis);
	}
}
