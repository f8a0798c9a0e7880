/*
 * Legend for a bar subset. Width, height and the frame with its text come from the shared
 * GLegendLine layout, using a 10-pixel default representation width, and paint fills the returned
 * box with the legend colour.
 */
package Graphs;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Legend of a bar subset: a filled box in the bar colour beside the text. */
public class GLegendBar extends GLegend
{
	protected static final int DEFAULT_REPRESENTATION_WIDTH = 10;

	public GLegendBar()
	{
		font = GLegendLine.defaultFont();
	}

	public GLegendBar clone()
	{
		GLegendBar legend = new GLegendBar();

		GLegendLine.copy(this, legend);

		return legend;
	}

	public int getPreferredWidth()
	{
		return GLegendLine.preferredWidth(this, DEFAULT_REPRESENTATION_WIDTH);
	}

	public int getPreferredHeight()
	{
		// Passing the default width as the representation height keeps the legend at least 10
		// pixels tall plus both borders, even with short or no text.
		return GLegendLine.preferredHeight(this, DEFAULT_REPRESENTATION_WIDTH);
	}

	public void paint(Graphics2D g, boolean whiteAsBlack)
	{
		if (viewport == null)
			return;

		Rectangle box = GLegendLine.paintFrame(this, g, whiteAsBlack, DEFAULT_REPRESENTATION_WIDTH);

		if (color == null)
			return;

		g.setColor(GAxisX.printable(color, whiteAsBlack));
		g.fillRect(box.x, box.y, box.width, box.height);
	}
}
