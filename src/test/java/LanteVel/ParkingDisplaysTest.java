/*
 * Tests that drive each parking display, the free/full light and the monoxide sensor through their
 * setters, then read back the text, foreground, icon or a painted pixel. Each component gets its
 * control model and bounds before it is painted, because the pixel helper sizes its image from the
 * component's width and height. Repeated calls with the same reading check that a setter returns
 * false when nothing changes.
 */
package LanteVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Controls.MonoxideSensorControl;
import Controls.ParkingCLPARKControl;
import Controls.ParkingDXVMSControl;
import Controls.ParkingDisplayControl;
import Controls.ParkingMultiDisplayControl;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import org.junit.Test;

/**
 * The parking displays and the monoxide sensor show the state they are given, from a screen state
 * (text states) or a device state (variables ending in .VALUE/.STATE).
 */
public class ParkingDisplaysTest {

	/**
	 * Paints the component into an RGB image of its own size and returns the colour at x, y. The
	 * component needs non-zero bounds first, because BufferedImage rejects a zero width or height.
	 */
	private static Color pixel(JComponent c, int x, int y) {
		BufferedImage image = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		c.paint(image.getGraphics());
		return new Color(image.getRGB(x, y));
	}

	@Test
	public void displayShowsFreePlacesUnknownAndError() {
		JParkingDisplayControl display = new JParkingDisplayControl();
		display.setControl(new ParkingDisplayControl());
		display.setBounds(0, 0, 60, 30);
		// A first reading returns true, and with status OK the count is shown as its plain number.
		assertTrue(display.setValue(12, "OK"));
		assertEquals("12", display.getText());
		assertFalse("same reading, no repaint needed", display.setValue(12, "OK"));
		// A null status gives the unknown text "--". An ERROR status gives an empty text with a
		// red cross, checked at 30, 15, the centre of the 60 x 30 bounds.
		assertTrue(display.setValue(12, null));
		assertEquals("--", display.getText());
		assertTrue(display.setValue(12, "ERROR"));
		assertEquals("", display.getText());
		assertEquals("crossed out in red", Color.RED, pixel(display, 30, 15));

		// Device-state map: the display reads the entries ending in .VALUE and .STATE. With no
		// STATE entry the value is shown, STATE 3 shows "--" and STATE 0 an empty text.
		Hashtable<String, Object> values = new Hashtable<String, Object>();
		values.put("PARK1.VALUE", "7");
		assertTrue(display.set(values));
		assertEquals("7", display.getText());
		values.put("PARK1.STATE", "3");
		assertTrue(display.set(values));
		assertEquals("--", display.getText());
		values.put("PARK1.STATE", "0");
		display.set(values);
		assertEquals("", display.getText());
	}

	@Test
	public void multiDisplayShowsMatrixInItsColour() {
		JParkingMultiDisplayControl display = new JParkingMultiDisplayControl();
		display.setControl(new ParkingMultiDisplayControl());
		// The matrix text is HTML-escaped (< becomes &lt;) and wrapped in a font tag with the
		// colour as #rrggbb, so RED gives #ff0000. A non-breaking space and the count follow it.
		assertTrue(display.set(5, "A<B", Color.RED, "OK"));
		assertEquals("<html><font color='#ff0000'>A&lt;B</font>&nbsp;5</html>", display.getText());
		assertFalse(display.set(5, "A<B", Color.RED, "OK"));
		Hashtable<String, Object> values = new Hashtable<String, Object>();
		// Only a VALUE entry is given here, so the text falls back to the plain count.
		values.put("PARK1.VALUE", "0");
		display.set(values);
		assertEquals("no matrix variable: only the places", "0", display.getText());
	}

	@Test
	public void signShowsDigitsZeroTextFreeTextOrPicture() {
		JParkingDXVMSControl sign = new JParkingDXVMSControl();
		sign.setControl(new ParkingDXVMSControl());
		sign.setBounds(0, 0, 100, 40);
		// With 3 digits a count of 1234 is capped at 999 and drawn in yellow. An icon is drawn
		// because the two direction arguments are not empty.
		assertTrue(sign.set(1234, "OK", null, 3, false, "", Color.GREEN, "FULL", Color.YELLOW, "LEFT", "-", Color.RED, "RIGHT"));
		assertEquals("capped to the digits", "999", sign.getText());
		assertEquals(Color.YELLOW, sign.getForeground());
		assertTrue("arrow drawn", sign.getIcon() != null);
		// At zero with a full text given, that text is shown in red with no icon, since the
		// direction arguments are empty.
		sign.set(0, "OK", null, 3, false, "", Color.GREEN, "FULL", Color.YELLOW, "", "-", Color.RED, "");
		assertEquals("FULL", sign.getText());
		assertEquals(Color.RED, sign.getForeground());
		assertNull(sign.getIcon());
		// With no full text either, the zero character "-" is repeated once for each of the 3
		// digits.
		sign.set(0, "OK", null, 3, false, "", Color.GREEN, "", Color.YELLOW, "", "-", Color.RED, "");
		assertEquals("zero character once per digit", "---", sign.getText());
		// The closed flag wins over the count: its text and its blue colour are shown.
		sign.set(0, "OK", null, 3, true, "CLOSED", Color.BLUE, "", Color.YELLOW, "", "-", Color.RED, "");
		assertEquals("CLOSED", sign.getText());
		assertEquals(Color.BLUE, sign.getForeground());

		// A picture replaces the text entirely, so getText returns null. It is scaled to the
		// control's 100-pixel width, which makes the 50 x 10 image 100 wide.
		BufferedImage picture = new BufferedImage(50, 10, BufferedImage.TYPE_INT_RGB);
		sign.set(0, "OK", new ImageIcon(picture), 3, true, "CLOSED", Color.BLUE, "", Color.YELLOW, "", "-", Color.RED, "");
		assertNull("the sign's own picture replaces the text", sign.getText());
		assertEquals("fitted to the control", 100, sign.getIcon().getIconWidth());
	}

	@Test
	public void freeFullLightAndMonoxideSensor() {
		// The light paints green while places are free, red at zero and gray when the status is
		// UNKNOWN. Pixel 2, 2 lies inside the 40 x 20 bounds.
		JParkingCLPARKControl light = new JParkingCLPARKControl();
		light.setControl(new ParkingCLPARKControl());
		light.setBounds(0, 0, 40, 20);
		light.setValue(3, "OK");
		assertEquals(Color.GREEN, pixel(light, 2, 2));
		light.setValue(0, "OK");
		assertEquals(Color.RED, pixel(light, 2, 2));
		light.setValue(0, "UNKNOWN");
		assertEquals(Color.GRAY, pixel(light, 2, 2));

		JMonoxideSensorControl sensor = new JMonoxideSensorControl();
		MonoxideSensorControl model = new MonoxideSensorControl();
		model.setMonoxideSensorName("CO1");
		sensor.setControl(model);
		sensor.setBounds(0, 0, 100, 100);
		// The sensor's tooltip starts with its bold name and the ppm reading. ALARM paints red and
		// REPOSE green at 50, 15, while a null status with NaN readings paints dark gray.
		assertTrue(sensor.set("ALARM", 35, 21.5));
		assertFalse(sensor.set("ALARM", 35, 21.5));
		assertTrue(sensor.getToolTipText().startsWith("<html><b>CO1</b><br>35 ppm<br>21"));
		assertEquals(Color.RED, pixel(sensor, 50, 15));
		assertTrue(sensor.set("REPOSE", 35, 21.5));
		assertEquals(Color.GREEN, pixel(sensor, 50, 15));
		assertTrue(sensor.set(null, Double.NaN, Double.NaN));
		assertEquals(Color.DARK_GRAY, pixel(sensor, 50, 15));
	}
}
