package LanteVel;

import Base.Circontrol;

import Controls.BackgroundControl;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * An image whose drawn shape is flooded with the colour the screen state sends: every visible
 * pixel takes that colour, darkened by the pixel's own darkness, so white areas show the full
 * colour and black outlines stay black. Without an image the whole box is filled.
 */
@SuppressWarnings("serial")
public class JFloodFillControl extends JImageControl
{
	protected BackgroundControl background = null;
	protected BufferedImage filled = null;

	public String getId()
	{
		return control.getId();
	}

	@Override
	public synchronized void setImage(Image image, double xfactor, double yfactor)
	{
		super.setImage(image, xfactor, yfactor);
		filled = null;
	}

	/** Returns true when the fill changed and the control needs a repaint. */
	public synchronized boolean setBackground(BackgroundControl background)
	{
		if (background == null ? this.background == null : background.equals(this.background))
			return false;
		this.background = background;
		filled = null;
		return true;
	}

	/**
	 * Colour at the relative position tx, ty (0 to 1) of the image: along the gradient's direction
	 * from its colour to its target colour, or the plain colour.
	 */
	protected Color colorAt(double tx, double ty)
	{
		Color c = background.getColor();
		if (c == null || background.getType() != BackgroundControl.GRADIENT || background.getTargetColor() == null)
			return c;
		int dir = background.getDirection();
		double t = dir == BackgroundControl.GRADIENT_LEFT_TO_RIGHT ? tx : dir == BackgroundControl.GRADIENT_RIGHT_TO_LEFT ? 1 - tx : dir == BackgroundControl.GRADIENT_BOTTOM_TO_TOP ? 1 - ty : ty;
		Color e = background.getTargetColor();
		return new Color((int)Math.round(c.getRed() + (e.getRed() - c.getRed()) * t), (int)Math.round(c.getGreen() + (e.getGreen() - c.getGreen()) * t), (int)Math.round(c.getBlue() + (e.getBlue() - c.getBlue()) * t));
	}

	/** The image recoloured with the current fill. */
	protected BufferedImage getFilledImage()
	{
		if (filled != null)
			return filled;
		int w = bimage.getWidth(), h = bimage.getHeight();
		filled = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
			{
				int argb = bimage.getRGB(x, y);
				int alpha = argb >>> 24;
				if (alpha == 0)
					continue;
				// Brightness 0..1 of the source pixel scales the fill colour.
				double bright = (((argb >> 16) & 255) + ((argb >> 8) & 255) + (argb & 255)) / 765d;
				Color c = colorAt(w > 1 ? x / (w - 1d) : 0, h > 1 ? y / (h - 1d) : 0);
				int r = (int)Math.round(c.getRed() * bright), g = (int)Math.round(c.getGreen() * bright), b = (int)Math.round(c.getBlue() * bright);
				filled.setRGB(x, y, (alpha << 24) | (r << 16) | (g << 8) | b);
			}
		return filled;
	}

	@Override
	protected synchronized void paintComponent(Graphics g)
	{
		Color c = background != null ? background.getColor() : null;
		if (c == null)
		{
			// No state colour yet, or a transparent one: the plain image.
			super.paintComponent(g);
			return;
		}
		Rectangle rect = getBounds();
		if (bimage == null)
		{
			Graphics2D g2 = (Graphics2D)g;
			g2.setColor(isEnabled() ? c : Circontrol.toGray(c));
			g2.fillRect(0, 0, rect.width, rect.height);
			return;
		}
		JDynamicImageControl.drawImage((Graphics2D)g, getFilledImage(), this, rect, getHorizontalAlignment(), getVerticalAlignment(), isEnabled());
	}
}
