package Graphs;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;

/**
 * Base for one legend entry: text, colors and spacing are kept here, and subclasses supply size
 * and painting. updateFontMetrics must have run with a non-null context before getYPosition is
 * called, because that method reads the cached metrics.
 */
public abstract class GLegend {
	// text position: side of the legend relative to the representation box
	public static final int TEXTPOSITION_LEFT  = 0; // at the left side
	public static final int TEXTPOSITION_RIGHT = 1; // at the right side (default value)
	// types of legends
	public static final int TYPE_STD = 0; // Standard legend type (no distinction is made)
	public static final int TYPE_SUM = 1; // Show the sum legend value
	public static final int TYPE_AVE = 2; // Show the average legend value
	public static final int TYPE_MAX = 3; // Show the max legend value
	public static final int TYPE_MIN = 4; // Show the min legend value
	// the viewport where to draw the legend
	protected GViewport viewport		= null;
	// the background (painted first)
	protected GBackground background	= null;
	// the text
	protected String text				= null;
	// extra text to add (added after the text)
	protected String extraText			= new String("");
	// the font to be used for drawing the text
	protected Font font					= null;
	// data used for reduce recalculations of font dimension-relates method expensive computations
	protected FontMetrics fontMetrics				= null;
	/**
	 * Cached from the last non-null Graphics2D passed to updateFontMetrics. They stay null until
	 * then.
	 */
	protected FontRenderContext fontRenderContext	= null;
	protected Graphics2D graphics2D					= null;
	// the color to be used for drawing the text
	protected Color textColor			= Color.WHITE;
	// the color used for the graphic representation of the legend
	protected Color color				= null;
	// the position of the text relative to the representation box
	protected int textPosition			= GLegend.TEXTPOSITION_RIGHT;
	// horizontal border
	protected int borderX				= 6;
	// vertical border
	protected int borderY				= 3;
	// space between the text and the representation
	protected int space					= 10;
	// size, in pixels, of the representation 
	protected int representationWidth	= -1;
	// type of legend, the ones with the same type are grouped, and in addition, are shown the sum, max, min, or average of them
	protected int type					= GLegend.TYPE_STD;
	// object associated to the legend, useful for example to get the representation associated to a legend in hyperlinks
	protected Object object				= null;

	/**
	 * GLegendsZone's copy constructor relies on this to copy each legend.
	 */
	public abstract GLegend clone();
	
	public void setViewport(final GViewport viewport)	{ this.viewport   = viewport; }
	public void setBackground(final GBackground back)	{ this.background = back; }
	public void setObject(final Object object)			{ this.object     = object; }

	// sets the text
	public void setText(final String text)				{ this.text = text; }

	// sets the font
	public void setFont(final Font font)				{ this.font = font; }

	// sets the type of legend, the ones with the same type are grouped, and in addition, are shown the sum, max, min, or average of them
	public void setType(final int type)					{ this.type = type; }

	// sets extra text to add (added after the text)
	public void setExtraText(final String extraText)	{ this.extraText = extraText; }

	/* gets fonts metrics and several data from the graphics and save it for reuse in the painting operation
	   if the value is null, then the internal variables associated to them are not modified */
	public void updateFontMetrics(final Graphics2D graphics2D) {
		// A null context leaves the previous cache in place, so the old metrics are reused.
		if (graphics2D != null) {
			// The metrics belong to the font set at this moment. After setFont, call this again,
			// or sizes still reflect the old font.
			fontMetrics		 = graphics2D.getFontMetrics(font);
			fontRenderContext= graphics2D.getFontRenderContext();
			this.graphics2D  = graphics2D;
		}
	}

	// sets the color corresponding to the graphic representation of the legend
	public void setColor(final Color color)				{ this.color = color; }

	// sets the color used to paint the text of the legend
	public void setTextColor(final Color color)			{ textColor = color; }

	// sets the positon of the text (left or right) related to the representation box of the legend
	public void setTextPosition(final int textPosition)	{ this.textPosition = textPosition; }

	// sets horizontal and vertica border
	public void setBorderX(final int borderX)			{ this.borderX = borderX; }
	public void setBorderY(final int borderY)			{ this.borderY = borderY; }

	// sets the space between the text and the representation line
	public void setSpace(final int space)				{ this.space   = space; }

	// width of the representation line of the legend
	public void setRepresentationWidth(final int width)	{ representationWidth = width; }

	
	// utility function used by this class and derived classes to paint the legend text in the middle of the viewport
	protected int getYPosition(final int height) {
		// Centers a text box of this height on the given y, clamps it inside the viewport's y
		// range and returns the baseline. Example: ascent 10, descent 3 and leading 1 give a box
		// of 14. For y 50 the top is 43 and the baseline 53. With viewport minY 45 the top moves
		// to 45 and the baseline to 55.
		final double textHeight	= fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent() + fontMetrics.getLeading();
		double posY				= height - textHeight / 2;

		if (posY < viewport.getMinY())
			posY = viewport.getMinY();
		else if (posY + textHeight > viewport.getMaxY())
				posY = viewport.getMaxY() - textHeight;;

		// The baseline is the top of the box plus the max ascent.
		return (int)(posY + fontMetrics.getMaxAscent());
	}

	// get the width/height of the legend
	public abstract int getPreferredWidth();
	public abstract int getPreferredHeight();
	
	// paint the legend in the viewport
	public abstract void paint(final Graphics2D g, final boolean whiteAsBlack);
}
