package Utils;

import Base.Circontrol;
import Base.XCLayout;

import Beans.Address;
import Beans.Norm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Toolkit;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import javax.swing.JPanel;

/**
 * Shared state and helpers of the quality and report side: the loaded norms, the engine the view
 * works with, number, date and colour text, and millimetre sizes for XCLayout.
 */
public class Utils_2
{
	/** Norms loaded from the norms file; null until read. */
	public static Vector<Norm> normList = null;
	/** Engine address ("ip:port") of the quality view. */
	public static String url = null;
	/** True when the quality view runs inside the monitoring client. */
	public static boolean embedded = false;

	public static boolean isNormListEmpty()
	{
		return normList == null || normList.isEmpty();
	}

	/**
	 * The engine the view works with; its IP is null when url is not set.
	 */
	public static Address getDefaultAddress()
	{
		return new Address(url);
	}

	public static String generateUUID()
	{
		return UUID.randomUUID().toString();
	}

	/**
	 * Up to two decimals in the default locale, without grouping; NaN and infinities give "".
	 */
	public static String formatDouble(double value)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
			return "";
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(2);
		return nf.format(value);
	}

	/**
	 * Reads a number written in the default locale, as formatDouble writes it.
	 * @throws NumberFormatException if the text is not a number as a whole (empty text included)
	 */
	public static Double parseDouble(String text)
	{
		if (text == null)
			throw new NumberFormatException("null");
		String trimmed = text.trim();
		ParsePosition position = new ParsePosition(0);
		Number number = NumberFormat.getInstance().parse(trimmed, position);

		if (number == null || position.getIndex() != trimmed.length())
			throw new NumberFormatException(text);
		return number.doubleValue();
	}

	/**
	 * Formats the date with a SimpleDateFormat pattern in the default time zone.
	 */
	public static String getStringDate(Date date, String pattern)
	{
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * A time in seconds since 1970-01-01 UTC (as the engine sends it, fractions included) as a
	 * Date, rounded to the millisecond.
	 */
	public static Date getDoubleToDate(double seconds)
	{
		return new Date(Math.round(seconds * 1000.0));
	}

	/**
	 * The engine's boolean text: "T" or "F".
	 */
	public static String getBooleanToString(boolean value)
	{
		return value ? "T" : "F";
	}

	/**
	 * Six hex digits of the colour. With bgr the order is blue, green, red, the engine's order,
	 * which Circontrol.getColor reads back; otherwise red, green, blue.
	 */
	public static String getHexStringFromColor(Color color, boolean bgr)
	{
		int first = bgr ? color.getBlue() : color.getRed();
		int last = bgr ? color.getRed() : color.getBlue();
		return String.format("%02X%02X%02X", first, color.getGreen(), last);
	}

	/**
	 * The colour of six hex digits in the engine's order (blue, green, red), e.g. "0000FF" is red.
	 */
	public static Color getColorRGB(String bgrHex)
	{
		int value = Integer.parseInt(bgrHex, 16);
		return new Color(value & 0xFF, (value >> 8) & 0xFF, (value >> 16) & 0xFF);
	}

	/**
	 * Millimetres to pixels at the resolution XCLayout uses.
	 */
	public static double convertMilimetersToPixels(double milimeters)
	{
		return milimeters * pixelsPerMilimeter();
	}

	/**
	 * Height in whole millimetres (rounded up) a panel needs, for a negative XCLayout size.
	 */
	public static int getPanelHeight(JPanel panel)
	{
		return getComponentHeight(panel);
	}

	/**
	 * Height in whole millimetres (rounded up) a component needs. A container laid out by XCLayout
	 * reports no preferred size, so its height is worked out from its rows: a vertical layout adds
	 * up its fixed sizes and the heights of the other rows, a horizontal one takes its tallest
	 * component; the border is added in both cases.
	 */
	public static int getComponentHeight(Component component)
	{
		return (int) Math.ceil(heightInMilimeters(component));
	}

	/**
	 * Preferred width in whole millimetres (rounded up), with the tenth of margin the layouts give
	 * widths (27.94 = 1.1 x 25.4 per inch).
	 */
	public static int getComponentWidth(Component component)
	{
		return (int) Math.ceil(1.1 * component.getPreferredSize().width / pixelsPerMilimeter());
	}

	private static double heightInMilimeters(Component component)
	{
		if (!(component instanceof Container) || !(((Container) component).getLayout() instanceof XCLayout))
			return component.getPreferredSize().height / pixelsPerMilimeter();

		Container container = (Container) component;
		XCLayout layout = (XCLayout) container.getLayout();
		Vector<Double> sizes = layout.getSizes();
		double rows = 0;

		for (int i = 0; i < container.getComponentCount(); i++)
		{
			Component child = container.getComponent(i);

			if (layout.isHorizontalLayout())
				rows = Math.max(rows, heightInMilimeters(child));
			else if (sizes != null && i < sizes.size() && sizes.get(i) < 0)
				rows -= sizes.get(i);
			else
				rows += heightInMilimeters(child);
		}
		Insets insets = container.getInsets();
		return rows + (insets.top + insets.bottom) / pixelsPerMilimeter();
	}

	private static double pixelsPerMilimeter()
	{
		if (Circontrol.screenRes == Integer.MIN_VALUE)
			return Toolkit.getDefaultToolkit().getScreenResolution() / 25.4;
		return Circontrol.screenRes / 25.4;
	}
}
