package Graphs;

import Base.Circontrol;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

/**
 * X axis of dates (window x in seconds since 1970, UTC), and the base of the other X axes, which
 * share its layout: from the canvas outwards the base line, the ticks, the texts and the title,
 * each with a gapY before it. Ticks fall on calendar steps in the current time zone (see
 * Circontrol.getCurrentTimeZone): the smallest step of STEPS whose texts do not overlap.
 */
public class GAxisX extends GAxis
{
	/** Calendar steps, smallest first: {Calendar field, amount, approximate seconds}. */
	protected static final double[][] STEPS =
	{
		{Calendar.MILLISECOND, 1, 0.001}, {Calendar.MILLISECOND, 2, 0.002}, {Calendar.MILLISECOND, 5, 0.005},
		{Calendar.MILLISECOND, 10, 0.01}, {Calendar.MILLISECOND, 20, 0.02}, {Calendar.MILLISECOND, 50, 0.05},
		{Calendar.MILLISECOND, 100, 0.1}, {Calendar.MILLISECOND, 200, 0.2}, {Calendar.MILLISECOND, 500, 0.5},
		{Calendar.SECOND, 1, 1}, {Calendar.SECOND, 2, 2}, {Calendar.SECOND, 5, 5}, {Calendar.SECOND, 10, 10},
		{Calendar.SECOND, 15, 15}, {Calendar.SECOND, 30, 30},
		{Calendar.MINUTE, 1, 60}, {Calendar.MINUTE, 2, 120}, {Calendar.MINUTE, 5, 300}, {Calendar.MINUTE, 10, 600},
		{Calendar.MINUTE, 15, 900}, {Calendar.MINUTE, 30, 1800},
		{Calendar.HOUR_OF_DAY, 1, 3600}, {Calendar.HOUR_OF_DAY, 2, 7200}, {Calendar.HOUR_OF_DAY, 3, 10800},
		{Calendar.HOUR_OF_DAY, 6, 21600}, {Calendar.HOUR_OF_DAY, 12, 43200},
		{Calendar.DAY_OF_MONTH, 1, 86400}, {Calendar.DAY_OF_MONTH, 2, 172800}, {Calendar.WEEK_OF_YEAR, 1, 604800},
		{Calendar.MONTH, 1, 2629800}, {Calendar.MONTH, 3, 7889400}, {Calendar.MONTH, 6, 15778800},
		{Calendar.YEAR, 1, 31557600}, {Calendar.YEAR, 2, 63115200}, {Calendar.YEAR, 5, 157788000},
		{Calendar.YEAR, 10, 315576000}, {Calendar.YEAR, 20, 631152000}, {Calendar.YEAR, 50, 1577880000},
		{Calendar.YEAR, 100, 3155760000.0}
	};

	/** Space kept for a text when no font metrics are known yet. */
	protected static final int DEFAULT_TEXT_WIDTH = 60;

	/** The data period, in window units. */
	protected double period = Double.NaN;

	public GAxisX()
	{
		super();
	}

	public GAxisX(double period)
	{
		super();
		this.period = period;
	}

	public GAxisX clone()
	{
		GAxisX theClone = new GAxisX(period);

		copyTo(theClone);

		return theClone;
	}

	/** Copies settings, viewport, zooms and title into a new axis of the same kind. */
	protected void copyTo(GAxis theClone)
	{
		theClone.graphInfo = new GraphInfo(graphInfo);
		theClone.viewport = viewport == null ? null : viewport.clone();

		for (GWindow zoom : zooms)
			theClone.addZoom(new GWindow(zoom));

		theClone.setTitle(title);
	}

	/** A height of -1 lets the contents decide. */
	public void setFixedHeight(int height)
	{
		graphInfo.fixedHeight = height;
	}

	public int getAxisType()
	{
		return AXIS_TYPE_X;
	}

	/** An X axis takes the width of the canvas, so it asks for none. */
	public int getPreferredWidth()
	{
		return 0;
	}

	public int getPreferredHeight()
	{
		return getPreferredHeightBase();
	}

	//--------------------------------------------------------------------------
	// LAYOUT AND DRAWING SHARED BY THE X AXES

	/** The fixed height, or base line, ticks, texts and title with their gaps, plus a last gap. */
	protected int getPreferredHeightBase()
	{
		if (graphInfo.fixedHeight >= 0)
			return graphInfo.fixedHeight;

		int height = 0;

		if (graphInfo.thereAreBaseLine)
			height++;
		if (graphInfo.thereAreTicks)
			height += graphInfo.ticksLength;
		if (graphInfo.thereAreTexts)
			height += graphInfo.gapY + textHeight(graphInfo.textsFontMetrics, graphInfo.textsFont);
		if (hasTitle())
			height += graphInfo.gapY + (int)Math.ceil(rotatedSize(graphInfo.titleFontMetrics, graphInfo.titleFont, title, graphInfo.titleOrientation)[1]);

		return height + graphInfo.gapY;
	}

	protected boolean hasTitle()
	{
		return graphInfo.thereAreTitle && title != null && title.length() > 0;
	}

	/** The row (for X axes) touching the canvas. */
	protected int nearEdge()
	{
		return graphInfo.position == TOP ? viewport.getMaxY() : viewport.getMinY();
	}

	/** +1 when the axis grows downwards from the canvas, -1 upwards. */
	protected int outwards()
	{
		return graphInfo.position == TOP ? -1 : 1;
	}

	/**
	 * Drops the texts outside the viewport, then keeps one text in k (k as small as possible) so
	 * that neighbours are at least gapX apart.
	 */
	protected void clean(Vector<GValText> texts)
	{
		if (viewport == null)
			return;

		for (int i = texts.size() - 1; i >= 0; i--)
			if (texts.get(i).x < viewport.getMinX() - 0.5 || texts.get(i).x > viewport.getMaxX() + 0.5)
				texts.remove(i);

		if (texts.size() < 2)
			return;

		int[] widths = new int[texts.size()];

		for (int i = 0; i < widths.length; i++)
			widths[i] = textWidth(graphInfo.textsFontMetrics, texts.get(i).text);

		int k = 1;

		while (k < widths.length && overlaps(texts, widths, k))
			k++;

		Vector<GValText> kept = new Vector<GValText>();

		for (int i = 0; i < texts.size(); i += k)
			kept.add(texts.get(i));

		texts.clear();
		texts.addAll(kept);
	}

	private boolean overlaps(Vector<GValText> texts, int[] widths, int k)
	{
		for (int i = 0; i + k < widths.length; i += k)
			if (Math.abs(texts.get(i + k).x - texts.get(i).x) < (widths[i] + widths[i + k]) / 2.0 + graphInfo.gapX)
				return true;

		return false;
	}

	/**
	 * Paints the background, the base line and a tick at each text. Returns the offset from the
	 * canvas where the next part starts.
	 */
	protected int drawBackgroundBaseLineTicks(Graphics2D g, int offset, boolean toPrinter)
	{
		if (graphInfo.background != null)
			graphInfo.background.paint(g, viewport, toPrinter);

		int near = nearEdge();
		int dir = outwards();

		if (graphInfo.thereAreBaseLine)
		{
			if (graphInfo.baseLineColor != null)
			{
				g.setColor(printable(graphInfo.baseLineColor, toPrinter));
				g.drawLine(viewport.getMinX(), near + dir * offset, viewport.getMaxX(), near + dir * offset);
			}
			offset++;
		}

		if (graphInfo.thereAreTicks && graphInfo.ticksLength > 0)
		{
			if (graphInfo.ticksColor != null)
			{
				g.setColor(printable(graphInfo.ticksColor, toPrinter));
				for (GValText t : texts)
				{
					int x = (int)Math.round(t.x);
					g.drawLine(x, near + dir * offset, x, near + dir * (offset + graphInfo.ticksLength - 1));
				}
			}
			offset += graphInfo.ticksLength;
		}

		return offset;
	}

	/** Paints each text centred on its x, kept inside the axis. Returns the next offset. */
	protected int drawTexts(Graphics2D g, int offset, boolean toPrinter)
	{
		if (!graphInfo.thereAreTexts)
			return offset;

		offset += graphInfo.gapY;

		Font font = graphInfo.textsFont != null ? graphInfo.textsFont : g.getFont();
		FontMetrics fm = g.getFontMetrics(font);
		int near = nearEdge();
		int baseLine = graphInfo.position == TOP ? near - offset - fm.getDescent() : near + offset + fm.getAscent();

		g.setFont(font);
		g.setColor(printable(textColor(graphInfo.textsColor), toPrinter));

		for (GValText t : texts)
		{
			if (t.text == null)
				continue;

			int w = fm.stringWidth(t.text);
			int x = (int)Math.round(t.x - w / 2.0);

			x = Math.max(viewport.getMinX(), Math.min(x, viewport.getMaxX() - w + 1));
			g.drawString(t.text, x, baseLine);
		}

		return offset + fm.getHeight();
	}

	/**
	 * Paints the title centred along the axis, turned by titleOrientation degrees. Returns the
	 * next offset.
	 */
	protected int drawTitle(Graphics2D g, int offset, boolean toPrinter)
	{
		if (!hasTitle())
			return offset;

		offset += graphInfo.gapY;

		Font font = graphInfo.titleFont != null ? graphInfo.titleFont : g.getFont();
		double height = rotatedSize(g.getFontMetrics(font), font, title, graphInfo.titleOrientation)[1];
		double cx = (viewport.getMinX() + viewport.getMaxX()) / 2.0;
		double cy = nearEdge() + outwards() * (offset + height / 2.0);

		g.setColor(printable(textColor(graphInfo.titleColor), toPrinter));
		drawText(g, title, font, cx, cy, graphInfo.titleOrientation);

		return offset + (int)Math.ceil(height);
	}

	//--------------------------------------------------------------------------
	// TEXT HELPERS, ALSO USED BY GAxisY

	/** White is drawn black on paper. */
	static Color printable(Color color, boolean toPrinter)
	{
		return toPrinter && Color.WHITE.equals(color) ? Color.BLACK : color;
	}

	/** A text without its own colour takes the graphs' default text colour. */
	static Color textColor(Color color)
	{
		return color != null ? color : Circontrol.getGraphDefaultTextColor();
	}

	static int textWidth(FontMetrics fm, String text)
	{
		if (text == null)
			return 0;

		return fm != null ? fm.stringWidth(text) : DEFAULT_TEXT_WIDTH;
	}

	static int textHeight(FontMetrics fm, Font font)
	{
		if (fm != null)
			return fm.getHeight();

		return font != null ? (int)Math.ceil(font.getSize2D() * 1.2) : 12;
	}

	/** Width and height of the box holding the text turned by the given degrees. */
	static double[] rotatedSize(FontMetrics fm, Font font, String text, double degrees)
	{
		double w = textWidth(fm, text);
		double h = textHeight(fm, font);
		double r = Math.toRadians(degrees);
		double cos = Math.abs(Math.cos(r));
		double sin = Math.abs(Math.sin(r));

		return new double[] {w * cos + h * sin, w * sin + h * cos};
	}

	/**
	 * Draws the text centred on cx, cy, turned counter-clockwise by the given degrees (90 reads
	 * upwards), with the current colour.
	 */
	static void drawText(Graphics2D g, String text, Font font, double cx, double cy, double degrees)
	{
		FontMetrics fm = g.getFontMetrics(font);
		AffineTransform saved = g.getTransform();

		g.setFont(font);
		g.translate(cx, cy);
		if (degrees != 0.0)
			g.rotate(-Math.toRadians(degrees));
		g.drawString(text, (float)(-fm.stringWidth(text) / 2.0), (float)((fm.getAscent() - fm.getDescent()) / 2.0));
		g.setTransform(saved);
	}

	//--------------------------------------------------------------------------
	// DATES

	private static Locale locale()
	{
		return Circontrol.currentLanguage == null ? Locale.getDefault() : new Locale(Circontrol.currentLanguage);
	}

	/**
	 * The text of a tick at the given step: years, month and year, the date, or the time (with the
	 * date too when the window spans more than one day).
	 */
	protected String getDateText(double x, int step, boolean withDate)
	{
		int field = (int)STEPS[step][0];

		if (field == Calendar.YEAR || field == Calendar.MONTH)
		{
			SimpleDateFormat format = new SimpleDateFormat(field == Calendar.YEAR ? "yyyy" : "MMM yyyy", locale());

			format.setTimeZone(Circontrol.getCurrentTimeZone());

			return format.format(new java.util.Date(Math.round(x * 1000.0)));
		}

		if (field == Calendar.DAY_OF_MONTH || field == Calendar.WEEK_OF_YEAR)
			return Circontrol.formatDate(x, true, false, DateFormat.SHORT, DateFormat.SHORT, -1);

		int timeStyle = STEPS[step][2] < 60 ? DateFormat.MEDIUM : DateFormat.SHORT;
		int ms = field == Calendar.MILLISECOND ? milliseconds(x) : -1;

		return Circontrol.formatDate(x, withDate, true, DateFormat.SHORT, timeStyle, ms);
	}

	private static int milliseconds(double x)
	{
		return (int)Math.round((x - Math.floor(x)) * 1000.0) % 1000;
	}

	/** True when both instants fall on the same day in the current time zone. */
	protected static boolean sameDay(double x1, double x2)
	{
		Calendar c1 = new GregorianCalendar(Circontrol.getCurrentTimeZone(), locale());
		Calendar c2 = new GregorianCalendar(Circontrol.getCurrentTimeZone(), locale());

		c1.setTimeInMillis((long)Math.floor(x1 * 1000.0));
		c2.setTimeInMillis((long)Math.floor(x2 * 1000.0));

		return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
	}

	/**
	 * The index in STEPS of the smallest step whose texts, spaced over the viewport width, leave
	 * two gaps between them. Past the last step, the last one.
	 */
	protected int chooseStep(GWindow window, boolean withDate)
	{
		double span = Math.abs(window.xMax - window.xMin);
		int width = viewport.getWidth();

		for (int s = 0; s < STEPS.length; s++)
		{
			double pixels = width * STEPS[s][2] / span;
			int textWidth = textWidth(graphInfo.textsFontMetrics, getDateText(window.xMin, s, withDate));

			if (pixels >= textWidth + 2 * graphInfo.gapX)
				return s;
		}

		return STEPS.length - 1;
	}

	/**
	 * The first instant at or before x that starts a step: for example, with 15 minutes, 10:07
	 * gives 10:00; with 3 months, 20 May gives 1 April; with a week, the locale's first day.
	 */
	protected static Calendar stepStart(double x, int step)
	{
		int field = (int)STEPS[step][0];
		int amount = (int)STEPS[step][1];
		Calendar c = new GregorianCalendar(Circontrol.getCurrentTimeZone(), locale());

		c.setTimeInMillis((long)Math.floor(x * 1000.0));

		int[] order = {Calendar.MILLISECOND, Calendar.SECOND, Calendar.MINUTE, Calendar.HOUR_OF_DAY, Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR};

		for (int f : order)
		{
			if (f == field || (field == Calendar.WEEK_OF_YEAR && f == Calendar.DAY_OF_MONTH))
				break;
			c.set(f, f == Calendar.DAY_OF_MONTH ? 1 : 0);
		}

		if (field == Calendar.WEEK_OF_YEAR)
		{
			while (c.get(Calendar.DAY_OF_WEEK) != c.getFirstDayOfWeek())
				c.add(Calendar.DAY_OF_MONTH, -1);
		}
		else
		{
			int base = field == Calendar.DAY_OF_MONTH ? 1 : 0;
			int value = c.get(field) - base;

			c.set(field, value - value % amount + base);
		}

		return c;
	}

	public void regenerate()
	{
		if (!graphInfo.visible || viewport == null || zooms.size() == 0)
			return;

		texts.clear();

		GWindow window = zooms.lastElement();
		double from = Math.min(window.xMin, window.xMax);
		double to = Math.max(window.xMin, window.xMax);

		if (Double.isNaN(from) || Double.isInfinite(from) || Double.isNaN(to) || Double.isInfinite(to) || to <= from)
			return;

		boolean withDate = !sameDay(from, to);
		int step = chooseStep(window, withDate);
		Calendar c = stepStart(from, step);

		for (int n = 0; n < 10000; n++)
		{
			double x = c.getTimeInMillis() / 1000.0;

			if (x > to)
				break;
			if (x >= from)
				texts.add(new GValText(viewport.toViewportX(window, x), 0, getDateText(x, step, withDate)));

			c.add((int)STEPS[step][0] == Calendar.WEEK_OF_YEAR ? Calendar.DAY_OF_MONTH : (int)STEPS[step][0],
					(int)STEPS[step][0] == Calendar.WEEK_OF_YEAR ? 7 : (int)STEPS[step][1]);
		}

		clean(texts);
	}

	public void paint(Graphics2D g, boolean toPrinter)
	{
		if (!graphInfo.visible || viewport == null)
			return;

		drawTitle(g, drawTexts(g, drawBackgroundBaseLineTicks(g, 0, toPrinter), toPrinter), toPrinter);
	}

	/** Axes of the same kind showing the same x range with the same title. */
	public boolean equals(GAxis b)
	{
		if (b == null || b.getClass() != getClass())
			return false;

		if (zooms.size() == 0 || b.zooms.size() == 0)
			return zooms.size() == b.zooms.size();

		if (!zooms.lastElement().equalsX(b.zooms.lastElement()))
			return false;

		return title == null ? b.title == null : title.equals(b.title);
	}

	/** The date and time of x (with milliseconds when it has them), after the title. */
	public GValText getXValue(double x)
	{
		String text = "";

		if (title != null && title.length() > 0)
			text = title + ": ";

		int ms = milliseconds(x);

		text += Circontrol.formatDate(x, true, true, DateFormat.MEDIUM, DateFormat.MEDIUM, ms == 0 ? -1 : ms);

		return new GValText(viewport.toViewportX(zooms.lastElement(), x), Double.NaN, text);
	}
}
