package LanteVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import Base.XCLayout;

import Controls.Control;
import Controls.FontControl;
import Controls.ImageControl;
import Controls.ShowDeviceControl;
import Controls.ShowDeviceEventsControl;
import Controls.ShowGraphControl;
import Controls.ShowScadaControl;
import Controls.ShowTableControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * Show* buttons report their click with the action command the device and screen views handle,
 * and hand the views and Main_2 their model; screen buttons size their image as JC sizes a
 * static image.
 */
public class ShowControlsTest {

	@Test
	public void deviceViewButtonsReportTheirActionAndModel() {
		final Vector<ActionEvent> events = new Vector<ActionEvent>();
		ActionListener view = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				events.add(e);
			}
		};
		JPanel panel = new JPanel(new XCLayout(true));
		ShowDeviceControl device = new ShowDeviceControl();
		device.setDevice("DEV2");
		device.setType("MAIN");
		ShowGraphControl graph = new ShowGraphControl();
		ShowTableControl table = new ShowTableControl();
		ShowDeviceEventsControl deviceEvents = new ShowDeviceEventsControl();
		String[] commands = {"SHOWDEVICE", "SHOWGRAPH", "SHOWTABLE", "SHOWDEVICEEVENTS"};
		Control[] models = {device, graph, table, deviceEvents};
		FontControl font = new FontControl();
		font.setText("Dialog");
		font.setSize(10);
		for (Control model : models) {
			// JC requires a font on these buttons.
			model.setFont(font);
			model.setText("Go");
			JComponent button = JC.addToComponent(view, panel, model, new Vector<JComponent>(), new Vector<JValue>(), new Hashtable<String, JComponent>(), new Vector<JMultiCheckValue>(), new HashMap<String, String>());
			((JButton)button).doClick();
		}
		assertEquals(4, events.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(commands[i], events.get(i).getActionCommand());
			assertEquals("Go", ((JButton)events.get(i).getSource()).getText());
		}
		// What Main_2 reads for event 2007.
		ShowDeviceControl read = (ShowDeviceControl)((JShowDeviceControl)events.get(0).getSource()).getControl();
		assertEquals("DEV2", read.getDevice());
		assertEquals("MAIN", read.getType());
		assertSame(graph, ((JShowGraphControl)events.get(1).getSource()).getControl());
		assertSame(table, ((JShowTableControl)events.get(2).getSource()).getControl());
		assertSame(deviceEvents, ((JShowDeviceEventsControl)events.get(3).getSource()).getControl());
	}

	@Test
	public void screenButtonImageFollowsRealSizeOrBox() {
		ShowScadaControl show = new ShowScadaControl();
		show.setWidth(30);
		show.setHeight(40);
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
		assertEquals("fitted, keeping the aspect", 20, button.getIcon().getIconWidth());
		assertEquals(40, button.getIcon().getIconHeight());
	}
}
