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

	/** The engine the view works with (null IP when url is not set). */
	public static Address getDefaultAddress()
	{
		return new Address(url);
	}

	public static String generateUUID()
	{
		return UUID.randomUUID().toString();
	}

	/** Up to two decimals, default locale, no grouping; "" for NaN and infinities. */
	public static String formatDouble(double value)
	{
		if (Double.isNaN(value) || Double.isInfinite(value))
			return "";
		NumberFormat nf = NumberFormat.getInstance();
		nf.setGroupingUsed(false);
		nf.setMaximumFractionDigits(2);
		return nf.format(value);
	}

	/** Reads back formatDouble's text; NumberFormatException unless the whole text is a number. */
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

	public static String getStringDate(Date date, String pattern)
	{
		return new SimpleDateFormat(pattern).format(date);
	}

	/** Engine time (seconds since 1970 UTC, with fractions) as a Date. */
	public static Date getDoubleToDate(double seconds)
	{
		return new Date(Math.round(seconds * 1000.0));
	}

	public static String getBooleanToString(boolean value)
	{
		return value ? "T" : "F";
	}

	/** Six hex digits: blue, green, red (the engine's order) with bgr, else red, green, blue. */
	public static String getHexStringFromColor(Color color, boolean bgr)
	{
		int first = bgr ? color.getBlue() : color.getRed();
		int last = bgr ? color.getRed() : color.getBlue();
		return String.format("%02X%02X%02X", first, color.getGreen(), last);
	}

	/** Six hex digits in the engine's order (blue, green, red): "0000FF" is red. */
	public static Color getColorRGB(String bgrHex)
	{
		int value = Integer.parseInt(bgrHex, 16);
		return new Color(value & 0xFF, (value >> 8) & 0xFF, (value >> 16) & 0xFF);
	}

	public static double convertMilimetersToPixels(double milimeters)
	{
		return milimeters * pixelsPerMilimeter();
	}

	public static int getPanelHeight(JPanel panel)
	{
		return getComponentHeight(panel);
	}

	/**
	 * Height in whole millimetres (rounded up). An XCLayout container has no preferred size, so
	 * its rows are added up (vertical) or the tallest taken (horizontal), plus the border.
	 */
	public static int getComponentHeight(Component component)
	{
		return (int) Math.ceil(heightInMilimeters(component));
	}

	/** Preferred width in whole millimetres (rounded up) plus a tenth of margin; 0 for no component. */
	public static int getComponentWidth(Component component)
	{
		if (component == null)
			return 0;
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
