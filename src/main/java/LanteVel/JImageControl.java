package LanteVel;

import Controls.Control;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;

import javax.swing.GrayFilter;
import javax.swing.JLabel;

/**
 * A fixed image, scaled once when it is set and drawn at the label's alignment; grayed when the
 * control is disabled. Its static helpers scale and gray images for the other image controls.
 */
@SuppressWarnings("serial")
public class JImageControl extends JLabel
{
	protected Control control = null;
	protected BufferedImage bimage = null;

	public void setControl(Control control)
	{
		this.control = control;
	}

	/** Scales the image by xfactor, yfactor (1,1 keeps its size in pixels). */
	public void setImage(Image image, double xfactor, double yfactor)
	{
		bimage = getScaledImage(image, xfactor, yfactor, AffineTransformOp.TYPE_BICUBIC);
		repaint();
	}

	/**
	 * Copies the image into an ARGB buffer and scales it with the given AffineTransformOp
	 * interpolation type. Returns null while the image has no size.
	 */
	public static BufferedImage getScaledImage(Image image, double x, double y, int interpolation)
	{
		if (image == null || image.getWidth(null) <= 0 || image.getHeight(null) <= 0)
			return null;
		BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics g = bi.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		if (x == 1d && y == 1d)
			return bi;
		// A scale that rounds a side to less than one pixel leaves nothing to draw.
		if ((int)(bi.getWidth() * x) <= 0 || (int)(bi.getHeight() * y) <= 0)
			return null;
		AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(x, y), interpolation);
		return op.filter(bi, null);
	}

	/**
	 * Draws the image grayed and lightened, the way Swing shows disabled icons, in the w x h box at
	 * x, y.
	 */
	public static void paintDisabledBackground(Graphics2D g2, BufferedImage bimage, double x, double y, double w, double h, ImageObserver observer)
	{
		Image gray = GrayFilter.createDisabledImage(bimage);
		g2.drawImage(gray, (int)Math.round(x), (int)Math.round(y), (int)Math.round(w), (int)Math.round(h), observer);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Rectangle rect = getBounds();
		if (bimage != null)
			JDynamicImageControl.drawImage((Graphics2D)g, bimage, this, rect, getHorizontalAlignment(), getVerticalAlignment(), isEnabled());
	}
}
