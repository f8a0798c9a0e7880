/*
 * Checks how a screen button scales the image of its ShowScadaControl in updateImage, which takes
 * two resolutions and a zoom factor. Real size multiplies the image's own 10 x 20 pixels by the
 * factor. Otherwise the 30 x 40 box is filled, either stretched or, when the aspect is kept,
 * fitted.
 */
package LanteVel;

import static org.junit.Assert.assertEquals;

import Controls.ImageControl;
import Controls.ShowScadaControl;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

import org.junit.Test;

/**
 * Screen buttons size their image as JC sizes a static image.
 */
public class ShowControlsTest {

	@Test
	public void screenButtonImageFollowsRealSizeOrBox() {
		ShowScadaControl show = new ShowScadaControl();
		show.setWidth(30);
		show.setHeight(40);
		// The image is built so that real size applies first, and the test turns it off next.
		ImageControl image = new ImageControl(new ImageIcon(new BufferedImage(10, 20, BufferedImage.TYPE_INT_ARGB)), false, true);
		show.setImage(image);
		JShowScadaControl button = new JShowScadaControl();
		button.setControl(show);
		// 25.4 dpi: one pixel a millimetre, so the box is 30x40 at factor 1.
		button.updateImage(25.4, 25.4, 2);
		assertEquals("real size: the zoom factor only", 20, button.getIcon().getIconWidth());
		assertEquals(40, button.getIcon().getIconHeight());
		image.setMaintainRealSize(false);
		button.updateImage(25.4, 25.4, 1);
		assertEquals("stretched to the box", 30, button.getIcon().getIconWidth());
		assertEquals(40, button.getIcon().getIconHeight());
		image.setMaintainAspectRatio(true);
		button.updateImage(25.4, 25.4, 1);
		// Fitting 10 x 20 into 30 x 40 keeps the 1:2 ratio: the height is limited to 40, so the
		// width becomes 20.
		assertEquals("fitted, keeping the aspect", 20, button.getIcon().getIconWidth());
		assertEquals(40, button.getIcon().getIconHeight());
	}
}
