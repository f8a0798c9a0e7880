package Base.JBlocks;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A block of a report template, as the editor shows it: its preview text drawn with the block's
 * font, colour and alignment, wrapped to the block's width.
 */
public abstract class JGenericBlock extends JPanel
{
	private static final int MARGIN = 2;

	private Color color = Color.BLACK;

	/** SwingConstants.LEFT, CENTER or RIGHT */
	private int alignment = SwingConstants.LEFT;

	public JGenericBlock()
	{
		setFont(new Font("Arial", Font.PLAIN, 12));
		setBackground(Color.WHITE);
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	public int getAlignment()
	{
		return alignment;
	}

	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}

	/**
	 * What the block shows in the editor, lines split by '\n'.
	 */
	protected abstract String getPreviewText();

	/**
	 * The preview split in lines no wider than width (a word longer than the width stands alone).
	 */
	protected Vector<String> getPreviewLines(FontMetrics fm, int width)
	{
		Vector<String> lines = new Vector<String>();
		String text = getPreviewText();
		for (String paragraph : (text == null ? "" : text).split("\n", -1))
		{
			String line = "";
			for (String word : paragraph.split(" ", -1))
			{
				String next = line.length() == 0 ? word : line + " " + word;
				if (line.length() > 0 && fm.stringWidth(next) > width)
				{
					lines.add(line);
					next = word;
				}
				line = next;
			}
			lines.add(line);
		}
		return lines;
	}

	/**
	 * As high as the wrapped preview at the current width (one line a paragraph while not laid out
	 * yet), inside the border.
	 */
	public Dimension getPreferredSize()
	{
		FontMetrics fm = getFontMetrics(getFont());
		Insets insets = getInsets();
		int width = getWidth() - insets.left - insets.right - 2 * MARGIN;
		int lines = getPreviewLines(fm, width > 0 ? width : Integer.MAX_VALUE).size();
		return new Dimension(super.getPreferredSize().width, lines * fm.getHeight() + 2 * MARGIN + insets.top + insets.bottom);
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// the height follows the width the layout gave, so a new width may need new lines
		if (getPreferredSize().height != getHeight())
			revalidate();
		g.setFont(getFont());
		g.setColor(color);
		FontMetrics fm = g.getFontMetrics();
		Insets insets = getInsets();
		int left = insets.left + MARGIN;
		int right = getWidth() - insets.right - MARGIN;
		int y = insets.top + MARGIN + fm.getAscent();
		for (String line : getPreviewLines(fm, right - left))
		{
			int x = left;
			if (alignment == SwingConstants.CENTER)
				x = (left + right - fm.stringWidth(line)) / 2;
			else if (alignment == SwingConstants.RIGHT)
				x = right - fm.stringWidth(line);
			g.drawString(line, x, y);
			y += fm.getHeight();
		}
	}
}
