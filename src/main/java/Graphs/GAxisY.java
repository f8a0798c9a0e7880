package Graphs;

import Base.Circontrol;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Vector;

/**
 * Numeric Y axis. From the canvas outwards: the base line, the ticks, the texts and the title,
 * each with a gapX before it. Ticks are at the multiples of a 1, 2 or 5 times ten step, the
 * smallest that leaves a text height between texts, and never finer than maxDecimals allows.
 */
public class GAxisY extends GAxis
{
	/** Decimals of the values; a negative number sets no limit. */
	protected int maxDecimals = 0;

	public GAxisY(int maxDecimals)
	{
		super();
		this.maxDecimals = maxDecimals;
	}

	public GAxisY clone()
	{
		GAxisY theClone = new GAxisY(maxDecimals);

		copyTo(theClone);

		return theClone;
	}

	protected void copyTo(GAxisY theClone)
	{
		theClone.graphInfo = new GraphInfo(graphInfo);
		theClone.viewport = viewport == null ? null : viewport.clone();

		for (GWindow zoom : zooms)
			theClone.addZoom(new GWindow(zoom));

		theClone.setTitle(title);
	}

	public void setMaxDecimals(int maxDecimals)
	{
		this.maxDecimals = maxDecimals;
	}

	/** A width of -1 lets the contents decide. */
	public void setFixedWidth(int width)
	{
		graphInfo.fixedWidth = width;
	}

	public int getAxisType()
	{
		return AXIS_TYPE_Y;
	}

	/** A Y axis takes the height of the canvas, so it asks for none. */
	public int getPreferredHeight()
	{
		return 0;
	}

	/**
	 * The fixed width, or base line, ticks, the widest text (of the window's ends and its ticks)
	 * and the title with their gaps, plus a last gap.
	 */
	public int getPreferredWidth()
	{
		if (graphInfo.fixedWidth >= 0)
			return graphInfo.fixedWidth;

		int width = 0;

		if (graphInfo.thereAreBaseLine)
			width++;
		if (graphInfo.thereAreTicks)
			width += graphInfo.ticksLength;
		if (graphInfo.thereAreTexts)
			width += graphInfo.gapX + getMaxTextWidth();
		if (hasTitle())
			width += graphInfo.gapX + (int)Math.ceil(GAxisX.rotatedSize(graphInfo.titleFontMetrics, graphInfo.titleFont, title, graphInfo.titleOrientation)[0]);

		return width + graphInfo.gapX;
	}

	private int getMaxTextWidth()
	{
		int max = 0;

		if (zooms.size() > 0)
		{
			GWindow window = zooms.lastElement();
			double step = getStep(window);
			int decimals = getDecimals(step);

			max = Math.max(GAxisX.textWidth(graphInfo.textsFontMetrics, getText(window.yMin, decimals)), GAxisX.textWidth(graphInfo.textsFontMetrics, getText(window.yMax, decimals)));
		}

		for (GValText t : texts)
			max = Math.max(max, GAxisX.textWidth(graphInfo.textsFontMetrics, t.text));

		return max;
	}

	protected boolean hasTitle()
	{
		return graphInfo.thereAreTitle && title != null && title.length() > 0;
	}

	/** The smallest of 1, 2 or 5 times a power of ten that is at least raw: 0.3 gives 0.5. */
	static double niceStep(double raw)
	{
		double power = Math.pow(10.0, Math.floor(Math.log10(raw)));

		for (double m : new double[] {1.0, 2.0, 5.0})
			if (m * power >= raw * (1.0 - EPSILON))
				return m * power;

		return 10.0 * power;
	}

	/**
	 * The tick step for the window: about one text in two text heights of the viewport (5 texts
	 * without a viewport), at least 10^-maxDecimals.
	 */
	protected double getStep(GWindow window)
	{
		double span = Math.abs(window.yMax - window.yMin);
		int textHeight = GAxisX.textHeight(graphInfo.textsFontMetrics, graphInfo.textsFont);
		int count = viewport == null ? 5 : Math.max(2, viewport.getHeight() / (2 * textHeight));

		if (span <= 0.0 || Double.isNaN(span) || Double.isInfinite(span))
			return 1.0;

		double step = niceStep(span / count);

		if (maxDecimals >= 0)
			step = Math.max(step, Math.pow(10.0, -maxDecimals));

		return step;
	}

	/** The decimals that show the step: 0.05 needs 2, 20 needs 0. */
	protected int getDecimals(double step)
	{
		int decimals = (int)Math.ceil(-Math.log10(step) - EPSILON);

		return decimals < 0 ? 0 : decimals;
	}

	/** The text shown for the value y. */
	protected String getText(double y, int decimals)
	{
		return Circontrol.formatText(y, decimals, -1, -1, decimals, true);
	}

	public void regenerate()
	{
		if (!graphInfo.visible || viewport == null || zooms.size() == 0)
			return;

		texts.clear();

		GWindow window = zooms.lastElement();
		double from = Math.min(window.yMin, window.yMax);
		double to = Math.max(window.yMin, window.yMax);

		if (Double.isNaN(from) || Double.isInfinite(from) || Double.isNaN(to) || Double.isInfinite(to) || to <= from)
			return;

		double step = getStep(window);
		int decimals = getDecimals(step);
		long first = (long)Math.ceil(from / step - EPSILON);

		for (long n = first; n * step <= to + step * EPSILON && n - first < 10000; n++)
			texts.add(new GValText(0, viewport.toViewportY(window, n * step), getText(n * step, decimals)));
	}

	/** The column (for Y axes) touching the canvas. */
	protected int nearEdge()
	{
		return graphInfo.position == RIGHT ? viewport.getMinX() : viewport.getMaxX();
	}

	/** +1 when the axis grows rightwards from the canvas, -1 leftwards. */
	protected int outwards()
	{
		return graphInfo.position == RIGHT ? 1 : -1;
	}

	public void paint(Graphics2D g, boolean toPrinter)
	{
		if (!graphInfo.visible || viewport == null)
			return;

		if (graphInfo.background != null)
			graphInfo.background.paint(g, viewport, toPrinter);

		int near = nearEdge();
		int dir = outwards();
		int offset = 0;

		// BASE LINE
		if (graphInfo.thereAreBaseLine)
		{
			if (graphInfo.baseLineColor != null)
			{
				g.setColor(GAxisX.printable(graphInfo.baseLineColor, toPrinter));
				g.drawLine(near, viewport.getMinY(), near, viewport.getMaxY());
			}
			offset++;
		}

		// TICKS
		if (graphInfo.thereAreTicks && graphInfo.ticksLength > 0)
		{
			if (graphInfo.ticksColor != null)
			{
				g.setColor(GAxisX.printable(graphInfo.ticksColor, toPrinter));
				for (GValText t : texts)
				{
					int y = (int)Math.round(t.y);
					g.drawLine(near + dir * offset, y, near + dir * (offset + graphInfo.ticksLength - 1), y);
				}
			}
			offset += graphInfo.ticksLength;
		}

		// TEXTS: right-aligned on the left of the canvas, left-aligned on its right
		if (graphInfo.thereAreTexts)
		{
			offset += graphInfo.gapX;

			Font font = graphInfo.textsFont != null ? graphInfo.textsFont : g.getFont();
			FontMetrics fm = g.getFontMetrics(font);
			int maxWidth = 0;

			g.setFont(font);
			g.setColor(GAxisX.printable(GAxisX.textColor(graphInfo.textsColor), toPrinter));

			for (GValText t : visibleTexts(fm))
			{
				int w = fm.stringWidth(t.text);
				int x = dir > 0 ? near + offset : near - offset - w + 1;
				int y = (int)Math.round(t.y + (fm.getAscent() - fm.getDescent()) / 2.0);

				y = Math.max(viewport.getMinY() + fm.getAscent(), Math.min(y, viewport.getMaxY() - fm.getDescent()));
				g.drawString(t.text, x, y);
				maxWidth = Math.max(maxWidth, w);
			}

			offset += maxWidth;
		}

		// TITLE, at the far side of the axis
		if (hasTitle())
		{
			Font font = graphInfo.titleFont != null ? graphInfo.titleFont : g.getFont();
			double width = GAxisX.rotatedSize(g.getFontMetrics(font), font, title, graphInfo.titleOrientation)[0];
			int far = dir > 0 ? viewport.getMaxX() : viewport.getMinX();
			double cx = far - dir * (graphInfo.gapX + width / 2.0);
			double cy = (viewport.getMinY() + viewport.getMaxY()) / 2.0;

			g.setColor(GAxisX.printable(GAxisX.textColor(graphInfo.titleColor), toPrinter));
			GAxisX.drawText(g, title, font, cx, cy, graphInfo.titleOrientation);
		}
	}

	/** The texts, one in k so that neighbours are at least a text height plus gapY apart. */
	private Vector<GValText> visibleTexts(FontMetrics fm)
	{
		int k = 1;

		while (k < texts.size() && !fits(fm, k))
			k++;

		Vector<GValText> visible = new Vector<GValText>();

		for (int i = 0; i < texts.size(); i += k)
			if (texts.get(i).text != null)
				visible.add(texts.get(i));

		return visible;
	}

	private boolean fits(FontMetrics fm, int k)
	{
		for (int i = 0; i + k < texts.size(); i += k)
			if (Math.abs(texts.get(i + k).y - texts.get(i).y) < fm.getHeight() + graphInfo.gapY)
				return false;

		return true;
	}

	/** Axes of the same kind showing the same y range with the same title. */
	public boolean equals(GAxis b)
	{
		if (b == null || b.getClass() != getClass())
			return false;

		if (zooms.size() == 0 || b.zooms.size() == 0)
			return zooms.size() == b.zooms.size();

		GWindow w1 = zooms.lastElement();
		GWindow w2 = b.zooms.lastElement();

		if (Double.compare(w1.yMin, w2.yMin) != 0 || Double.compare(w1.yMax, w2.yMax) != 0)
			return false;

		return title == null ? b.title == null : title.equals(b.title);
	}

	/** The text of y with the axis decimals, after the title, at its pixel row. */
	public GValText getXValue(double y)
	{
		String text = "";

		if (title != null && title.length() > 0)
			text = title + ": ";

		text += getText(y, maxDecimals < 0 ? 10 : maxDecimals);

		return new GValText(Double.NaN, viewport.toViewportY(zooms.lastElement(), y), text);
	}
}
