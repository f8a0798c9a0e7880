/*
 * A label that draws its own text, fitted and colored from a Control's font, and can export that
 * text. setText refits the font to the new text when a graphics context is available.
 * paintComponent draws the text through the static drawText using the label's alignment. The
 * export methods return the text, or an empty string for CSV.
 */
package LanteVel;

import Base.Circontrol;
import Base.Exported;

import Controls.Control;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class JTextControl extends JLabel implements Exported {
	protected Hashtable<String, String> properties = new Hashtable<String, String>();
	protected Control control = null;

	public String getId() {
		return control.getId();
	}

	public void setControl(Control text) {
		this.control = text;
	}

	public Control getControl() {
		return this.control;
	}

	/**
	 * The font is refitted only when there is a control with a font, a current font and text, and
	 * getGraphics returns a context. Swing gives one only for a displayable component, so before
	 * that the text is set without refitting. The context comes from getGraphics and is disposed
	 * in finally.
	 */
	public void setText(String text) {
		super.setText(text);
		if (control != null)
			if (control.getFont() != null)
				if (this.getFont() != null)
					if (this.getText() != null) {
						Graphics2D g2 = (Graphics2D)this.getGraphics();
						if (g2 != null)
							try {
								if (g2.getFontMetrics() != null)
									if (g2.getFontRenderContext() != null)
										this.setFont(Circontrol.setFont(this.getFont(), this.getText(), control.getFont().getOrientation(), g2.getFontMetrics(), g2.getFontRenderContext()));
							} finally {
								g2.dispose();
							}
					}
	}

	/**
	 * Positions text inside the rectangle's width and height using the text's visual bounds. Left
	 * and top alignments keep 0, center splits the free space, and right and bottom leave 1 pixel.
	 * Subtracting the floored bounds offset turns the top edge into a baseline: with height 30,
	 * bounds y -10 and height 12, centering gives 9, then 9+10 = 19. Null or empty text draws
	 * nothing.
	 */
	public static void drawText(Graphics2D g2, String text, Rectangle2D rectangle, int horizontalAlignment, int verticalAlignment, boolean antialiasing, Color color) {
		if ((text != null) && (text.length() != 0)) {
			if (antialiasing)
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			// A null color keeps the graphics object's current color.
			if (color != null)
				g2.setColor(color);
			g2.getFontMetrics();
			FontRenderContext fontRenderContext = g2.getFontRenderContext();

			double startY = 0;
			double startX = 0;

			TextLayout layout = new TextLayout(text, g2.getFont(), fontRenderContext);
			Rectangle2D layoutRectangle = layout.getBounds();
			double width = layoutRectangle.getWidth();
			double height = layoutRectangle.getHeight();
			if (verticalAlignment == SwingConstants.CENTER)
				startY = (rectangle.getHeight() - height) / 2d;
			else if (verticalAlignment == SwingConstants.BOTTOM)
				startY = rectangle.getHeight() - height - 1d;
			startY = startY - Math.floor(layoutRectangle.getY());

			if (horizontalAlignment == SwingConstants.CENTER)
				startX = (rectangle.getWidth() - width) / 2d;
			else if (horizontalAlignment == SwingConstants.RIGHT)
				startX = rectangle.getWidth() - width - 1d;
			startX = startX - Math.floor(layoutRectangle.getX());

			g2.drawString(text, (int)Math.round(startX), (int)Math.round(startY));
		}
	}

	/**
	 * Draws only the text; JLabel's own painting, such as an icon, is not invoked. drawText uses
	 * just the width and height of the bounds. When disabled, the control font's color is passed
	 * through Circontrol.obscure with 50. Without a control font the color is null, so the current
	 * graphics color is used.
	 */
	public void paintComponent(Graphics g) {
		Rectangle rectangle = getBounds();
		if (rectangle != null) {
			if (this.getText() != null) {
				Color color = null;
				if (this.control != null)
					if (this.control.getFont() != null)
						if (!this.isEnabled())
							color = Circontrol.obscure(this.control.getFont().getColor(), 50d);
						else
							color = this.control.getFont().getColor();
				drawText((Graphics2D)g, this.getText(), rectangle, this.getHorizontalAlignment(), this.getVerticalAlignment(), true, color);
			}
		}
	}

	public void setExportProperty(String id, String value) {
		this.properties.put(id, value);
	}

	/**
	 * Plain-text export is the label text; CSV export below is always an empty string.
	 */
	public String exportToTxt() {
		return this.getText();
	}

	public String exportToCsv() {
		return "";
	}
}
