/*
 * Checks how FontControl turns a family, size and style into a java.awt.Font, and how
 * Circontrol.setFont rotates that font. A private helper builds the control. One test traces the
 * point scaling and the style mapping; the other takes font metrics from an in-memory image and
 * reads the rotation from the font's transform.
 */
package Controls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

/**
 * The Swing font the views build from a layout font: points scaled to the page, style, and the
 * orientation Circontrol.setFont turns it by.
 */
public class FontControlTest
{
	private static FontControl font( String family, double size, String style )
	{
		FontControl font = new FontControl();
		font.setText(family);
		font.setSize(size);
		font.setStyle(style);
		return font;
	}

	@Test
	public void pointsAreScaledByTheDpiAndFactorOfThePage()
	{
		FontControl font = font("Serif", 12, "BOLD_ITALIC");

		// At 96 dpi and factor 1.5, the 12 points become 12 * 96 / 72 * 1.5 = 24.
		Font page = font.getSwingFont(96, 1.5);
		assertEquals(24f, page.getSize2D(), 1e-4f);
		assertEquals(Font.BOLD | Font.ITALIC, page.getStyle());
		assertEquals("Serif", page.getName());
		// Without arguments the size stays at the 12 points given.
		assertEquals(12f, font.getSwingFont().getSize2D(), 1e-4f);

		int screen = Toolkit.getDefaultToolkit().getScreenResolution();
		// The normalized font scales by the screen resolution; NaN as dpi with factor 1 yields an
		// equal font.
		assertEquals(12f * screen / 72f, font.getSwingFontNormalized().getSize2D(), 1e-3f);
		assertEquals(font.getSwingFontNormalized(), font.getSwingFont(Double.NaN, 1));

		// Each style string maps to its Font constant; BOLD_ITALIC above is the OR of both bits.
		assertEquals(Font.PLAIN, font("Serif", 12, "PLAIN").getSwingFont().getStyle());
		assertEquals(Font.ITALIC, font("Serif", 12, "ITALIC").getSwingFont().getStyle());
		assertEquals(Font.BOLD, font("Serif", 12, "BOLD").getSwingFont().getStyle());
	}

	@Test
	public void orientationTurnsTheTextCounterClockwise()
	{
		FontControl font = font("Dialog", 10, "PLAIN");
		font.setOrientation(90);
		Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();

		// As JC and the screen view apply it.
		Font turned = Circontrol.setFont(font.getSwingFont(72, 1), "Label", font.getOrientation(), g.getFontMetrics(), g.getFontRenderContext());
		assertTrue(turned.isTransformed());
		// The unit x vector mapped through the transform gives the direction the text advances:
		// (0, -1) points up on screen, because y grows downward, so 90 turns counter-clockwise.
		Point2D advance = turned.getTransform().transform(new Point2D.Double(1, 0), null);
		assertEquals(0, advance.getX(), 1e-9);
		assertEquals(-1, advance.getY(), 1e-9);

		font.setOrientation(0);
		Font flat = font.getSwingFont(72, 1);
		// With orientation 0, setFont returns the very same Font object, untransformed.
		assertSame(flat, Circontrol.setFont(flat, "Label", font.getOrientation(), g.getFontMetrics(), g.getFontRenderContext()));
		assertFalse(flat.isTransformed());
	}
}
