package Graphs;

import Base.Circontrol;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;

/**
 * Legend of a line subset: a piece of the line, with its width and style, beside the text. The
 * layout helpers here serve the other legends too: borderX, the representation, space and the
 * text (or the text first, with TEXTPOSITION_LEFT), then borderX; borderY above and below.
 */
public class GLegendLine extends GLegend
{
	/** Representation width when none is set. */
	protected static final int DEFAULT_REPRESENTATION_WIDTH = 20;

	protected float width = 1;
	protected int lineStyle = 0;
	protected float spaceLength = 4;
	protected float dashLength = 10;
	protected float dotLength = 2;

	public GLegendLine()
	{
		font = defaultFont();
	}

	/** The legends' font until one is set. */
	static Font defaultFont()
	{
		return Circontrol.systemFont != null ? Circontrol.systemFont.deriveFont(Font.PLAIN, 10f) : null;
	}

	public GLegendLine clone()
	{
		GLegendLine legend = new GLegendLine();

		copy(this, legend);
		legend.setWidth(width);
		legend.setLineStyle(lineStyle);
		legend.setSpaceLength(spaceLength);
		legend.setDashLength(dashLength);
		legend.setDotLength(dotLength);

		return legend;
	}

	/** Copies the GLegend settings. */
	static void copy(GLegend from, GLegend to)
	{
		to.viewport = from.viewport == null ? null : from.viewport.clone();
		to.background = from.background == null ? null : from.background.clone();
		to.text = from.text;
		to.extraText = from.extraText;
		to.font = from.font;
		to.textColor = from.textColor;
		to.color = from.color;
		to.textPosition = from.textPosition;
		to.borderX = from.borderX;
		to.borderY = from.borderY;
		to.space = from.space;
		to.representationWidth = from.representationWidth;
		to.type = from.type;
		to.object = from.object;
	}

	public void setWidth(float width)
	{
		this.width = width;
	}

	public void setLineStyle(int lineStyle)
	{
		this.lineStyle = lineStyle;
	}

	public void setSpaceLength(float spaceLength)
	{
		this.spaceLength = spaceLength;
	}

	public void setDashLength(float dashLength)
	{
		this.dashLength = dashLength;
	}

	public void setDotLength(float dotLength)
	{
		this.dotLength = dotLength;
	}

	//--------------------------------------------------------------------------
	// LAYOUT SHARED BY THE LEGENDS

	static int representationWidth(GLegend l, int defaultWidth)
	{
		return l.representationWidth > 0 ? l.representationWidth : defaultWidth;
	}

	static String fullText(GLegend l)
	{
		return (l.text == null ? "" : l.text) + (l.extraText == null ? "" : l.extraText);
	}

	static int textWidth(GLegend l)
	{
		return l.fontMetrics == null ? 0 : l.fontMetrics.stringWidth(fullText(l));
	}

	static int textHeight(GLegend l)
	{
		return l.fontMetrics == null ? 0 : l.fontMetrics.getMaxAscent() + l.fontMetrics.getMaxDescent() + l.fontMetrics.getLeading();
	}

	static int preferredWidth(GLegend l, int defaultWidth)
	{
		return 2 * l.borderX + representationWidth(l, defaultWidth) + l.space + textWidth(l);
	}

	static int preferredHeight(GLegend l, int representationHeight)
	{
		return 2 * l.borderY + Math.max(textHeight(l), representationHeight);
	}

	/**
	 * Paints the background and the text, and returns the box left for the representation: as
	 * wide as the representation, as high as the text, centred on the legend's height.
	 */
	static Rectangle paintFrame(GLegend l, Graphics2D g, boolean whiteAsBlack, int defaultWidth)
	{
		if (l.background != null)
			l.background.paint(g, l.viewport, whiteAsBlack);

		int repWidth = representationWidth(l, defaultWidth);
		int left = l.viewport.getMinX() + l.borderX;
		int centre = (l.viewport.getMinY() + l.viewport.getMaxY()) / 2;
		int textX = l.textPosition == TEXTPOSITION_LEFT ? left : left + repWidth + l.space;
		int repX = l.textPosition == TEXTPOSITION_LEFT ? left + textWidth(l) + l.space : left;

		if (l.fontMetrics != null && l.textColor != null)
		{
			if (l.font != null)
				g.setFont(l.font);
			g.setColor(GAxisX.printable(l.textColor, whiteAsBlack));
			g.drawString(fullText(l), textX, l.getYPosition(centre));
		}

		int height = Math.max(textHeight(l), 4);

		return new Rectangle(repX, centre - height / 2, repWidth, height);
	}

	//--------------------------------------------------------------------------

	public int getPreferredWidth()
	{
		return preferredWidth(this, DEFAULT_REPRESENTATION_WIDTH);
	}

	public int getPreferredHeight()
	{
		return preferredHeight(this, (int)Math.ceil(width));
	}

	/** The line across the middle of the representation box, in the legend's colour. */
	public void paint(Graphics2D g, boolean whiteAsBlack)
	{
		if (viewport == null)
			return;

		Rectangle box = paintFrame(this, g, whiteAsBlack, DEFAULT_REPRESENTATION_WIDTH);

		if (color == null)
			return;

		GSubsetColorLine line = new GSubsetColorLine();

		line.setWidth(width);
		line.setLineStyle(lineStyle);
		line.setSpaceLength(spaceLength);
		line.setDashLength(dashLength);
		line.setDotLength(dotLength);

		Stroke saved = g.getStroke();
		int y = box.y + box.height / 2;

		g.setColor(GAxisX.printable(color, whiteAsBlack));
		g.setStroke(line.getStroke());
		g.drawLine(box.x, y, box.x + box.width - 1, y);
		g.setStroke(saved);
	}
}
