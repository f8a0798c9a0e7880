package Graphs;

import Controls.BackgroundControl;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.util.Vector;

/**
 * Lines of text centred one under the other over a background: the graph title and its
 * subtitles. Line n takes the n-th colour and font; a line without its own takes the previous
 * line's.
 */
public class GTextZone
{
	/** Space above the first line and below the last one. */
	protected static final int BORDER_Y = 4;

	protected Vector<String> texts = new Vector<String>();
	protected Vector<Color> colors = new Vector<Color>();
	protected Vector<Font> fonts = new Vector<Font>();
	protected GBackground background = null;
	protected GViewport viewport = null;

	public GTextZone()
	{
	}

	public void addText(String text)
	{
		texts.add(text);
	}

	public void addColor(Color color)
	{
		colors.add(color);
	}

	public void addFont(Font font)
	{
		fonts.add(font);
	}

	/** A gradient control gives a gradient; a transparent one (no colour) paints nothing. */
	public void setBackground(BackgroundControl backgroundControl)
	{
		if (backgroundControl == null)
			background = null;
		else if (backgroundControl.getType() == BackgroundControl.GRADIENT)
			background = new GBackgroundGradient(backgroundControl.getColor(), backgroundControl.getTargetColor(), backgroundControl.getDirection());
		else
			background = new GBackground(backgroundControl.getColor());
	}

	/** The first line, the title itself. */
	public String getText()
	{
		return texts.size() == 0 ? null : texts.firstElement();
	}

	public void setViewport(GViewport viewport)
	{
		this.viewport = viewport;
	}

	private Font font(Graphics2D g, int line)
	{
		for (int i = Math.min(line, fonts.size() - 1); i >= 0; i--)
			if (fonts.get(i) != null)
				return fonts.get(i);

		return g.getFont();
	}

	private Color color(int line)
	{
		for (int i = Math.min(line, colors.size() - 1); i >= 0; i--)
			if (colors.get(i) != null)
				return colors.get(i);

		return GAxisX.textColor(null);
	}

	/** The height of all the lines plus the borders. */
	public int getPreferredHeight(Graphics2D g)
	{
		int height = 2 * BORDER_Y;

		for (int i = 0; i < texts.size(); i++)
			height += g.getFontMetrics(font(g, i)).getHeight();

		return height;
	}

	public void paint(Graphics2D g, boolean toPrint)
	{
		if (viewport == null)
			return;

		if (background != null)
			background.paint(g, viewport, toPrint);

		int y = viewport.getMinY() + BORDER_Y;

		for (int i = 0; i < texts.size(); i++)
		{
			Font font = font(g, i);
			FontMetrics fm = g.getFontMetrics(font);
			String text = texts.get(i);

			if (text != null && text.length() > 0)
			{
				g.setFont(font);
				g.setColor(GAxisX.printable(color(i), toPrint));
				g.drawString(text, (viewport.getMinX() + viewport.getMaxX() + 1 - fm.stringWidth(text)) / 2, y + fm.getAscent());
			}

			y += fm.getHeight();
		}
	}
}
