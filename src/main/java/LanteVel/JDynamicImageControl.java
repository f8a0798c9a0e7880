/*
 * Shows the image passed to setValue, either at its own size or scaled to the component's bounds,
 * keeps it in bimage and draws it aligned in paint. Scale factors come from the bounds at the time
 * setValue is called, so resizing has no effect until the next setValue.
 */
package LanteVel;

import Controls.DynamicImageControl;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

@SuppressWarnings("serial")
public class JDynamicImageControl extends JValue
{
	/**
	 * A null bimage means paint draws nothing.
	 */
	protected BufferedImage bimage = null;
	protected DynamicImageControl dynamicImageControl = new DynamicImageControl();
	protected Vector<JNumericValue> values = new Vector<JNumericValue>();

	public String getId()
 	{
 		return dynamicImageControl.getVariable().getId();
 	};

	public String getControlId()
 	{
 		return dynamicImageControl.getId();
 	};

	public void setDynamicImageControl(DynamicImageControl dynamicImageControl)
	{
		this.dynamicImageControl = dynamicImageControl;
	}

	/**
	 * Copies the image into an ARGB buffer and then scales it bicubically; a 200×100 image with x
	 * = y = 0.5 comes out 100×50. Returns null while the image's size is unknown (zero or less).
	 */
	public static BufferedImage getScaledImage(Image image, double x, double y)
	{
		BufferedImage bi;

		if (image.getWidth(null) <= 0 || image.getHeight(null) <= 0)
			return null;

		bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);

		Graphics g2 = bi.createGraphics();
		g2.drawImage(image, 0, 0, null);
		g2.dispose();

		AffineTransformOp ato = new AffineTransformOp(AffineTransform.getScaleInstance(x, y), AffineTransformOp.TYPE_BICUBIC);
		return ato.filter(bi, null);
	}

	@Override
	public void setValue(ImageIcon o)
	{
		if(o == null || dynamicImageControl == null)
			return;

		Image image = null;

		try
		{
			image = o.getImage();
		}
		catch (Exception e)
		{
			System.out.println("JDynamicImageControl Exception : " + e.getMessage());
			return;
		}

		if (image == null)
			return;

		if(dynamicImageControl.getMaintainRealSize())
		{
			if (image.getWidth(null) <= 0 || image.getHeight(null) <= 0)
			{
				bimage = null;
				this.repaint();
				return;
			}

			bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);

			Graphics g2 = bimage.createGraphics();
			g2.drawImage(image, 0, 0, null);
			g2.dispose();
		}
		else
		{
			// The factors are bounds divided by icon size. For bounds of 300×100 and a 150×100
			// icon, x = 2 and y = 1; keeping the aspect ratio uses the smaller value, 1, for both,
			// so the image stays 150×100.
			Rectangle2D rect = this.getBounds();
			double wpct = rect.getWidth();
			double hpct = rect.getHeight();
			double wreal = o.getIconWidth();
			double hreal = o.getIconHeight();
			double x = wpct / wreal;
			double y = hpct / hreal;

			if(dynamicImageControl.getMaintainAspectRatio())
			{
				if(x < y)
					y = x;
				else
					x = y;
			}

			// A component that is not laid out yet has zero width or height, which gives no scale
			// and clears the image.
			if (x > 0 && y > 0)
				bimage = getScaledImage(image, x, y);
			else
				bimage = null;
		}

		this.repaint();
	}

	/**
	 * Only the size of bounds is used. val places the image vertically (CENTER or BOTTOM,
	 * otherwise top) and alig places it horizontally (CENTER or RIGHT, otherwise left); with
	 * bounds 100 wide, a 60 px image and CENTER, x = 20.
	 */
	public static void drawImage(Graphics2D g2, final BufferedImage bimage, ImageObserver observer, 
		Rectangle2D bounds, int alig, int val, boolean enabled)
	{
		double w = bimage.getWidth(observer), h = bimage.getHeight(observer);
		double x = 0, y = 0;

		if(val == SwingConstants.CENTER)
			y = (bounds.getHeight() - h)/2;
		else if(val == SwingConstants.BOTTOM)
			y = bounds.getHeight() - h;

		if(alig == SwingConstants.CENTER)
			x = (bounds.getWidth() - w)/2;
		else if(alig == SwingConstants.RIGHT)
			x = bounds.getWidth() - w;

		if(!enabled)
		{
			JImageControl.paintDisabledBackground(g2, bimage, x, y, w, h, observer);
		}
		else
		{
			g2.drawImage(bimage, (int)Math.round(x), (int)Math.round(y), observer);
		}
	}

	@Override
	public void paint(Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		Rectangle rect = this.getBounds();

		if(rect == null)
			return;

		if(bimage == null)
			return;

		drawImage(g2, bimage, this, rect, horizontalAlignment, verticalAlignment, this.isEnabled());
	}
}
