/*
 * Fetches a device layout from the engine over HTTP on a thread and builds its controls
 * recursively into an XCLayout panel with JC.addToComponent. It then fetches the device state on a
 * second thread and pushes it into the collected JValues and the single JStatus. The layout must
 * be built first, because actualizeFields writes into the values the build gathered.
 */
package LanteVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;
import Base.Tree;
import Base.XCLayout;

import Controls.Control;

import Requests.DeviceStateThread;
import Requests.VarsLayoutThread;

import Views.StandInEngine;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * A device view's controls as JC builds them from the VarsLayoutSAX parse of the stand-in's
 * varsViewer answer, then filled by a deviceState answer, the way DeviceView does both.
 */
public class VarsViewerTreeTest {

	/**
	 * One engine serves the whole class, and its port is read for each request.
	 */
	@ClassRule
	public static StandInEngine server = new StandInEngine();

	/**
	 * Adds the tree's root control to the parent, then each branch under the component that call
	 * returned, depth first. values and updates gather over the whole tree, and the listener
	 * ignores every action.
	 */
	private static JComponent build(JComponent parent, Tree<Control> tree, Vector<JValue> values, Hashtable<String, JComponent> updates) {
		ActionListener view = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
			}
		};
		JComponent control = JC.addToComponent(view, parent, tree.getValue(), null, values, updates, null, new HashMap<String, String>());
		for (int i = 0; i < tree.getNumberOfBranches(); i++)
			build(control, tree.getBranch(i), values, updates);
		return control;
	}

	/**
	 * Collects every descendant of the given type at any nesting depth, in component order.
	 */
	private static <T> Vector<T> find(Container container, Class<T> type, Vector<T> found) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container)
				find((Container) c, type, found);
		}
		return found;
	}

	@Test
	public void buildsTheDeviceControlsAndShowsTheStateValues() throws Exception {
		VarsLayoutThread layout = new VarsLayoutThread("VarsLayoutThread");
		layout.setURL("127.0.0.1:" + server.getPort());
		layout.setRequest("/services/devices/varsViewer.xml");
		// The path and the query go in separately, and the environment parameters are appended
		// after id=M1.
		layout.setParameters("?id=M1" + Circontrol.getEnvironmentParams(null));
		layout.start();
		// Waits at most 10 seconds for the layout reply before the parsed names are checked.
		layout.join(10000);
		assertEquals("Main meter", layout.getDeviceName());
		assertEquals("MAIN", layout.getMonitorType());

		JPanel view = new JPanel(new XCLayout(true));
		Vector<JValue> values = new Vector<JValue>();
		build(view, layout.getControlsTree(), values, new Hashtable<String, JComponent>());
		String ids = "";
		for (JValue value : values)
			ids += value.getId() + ";";
		// The variables of the first view, in order (dialog buttons may follow them).
		assertTrue(ids, ids.startsWith("M1.V1;M1.I1;M1.P;M1.PF;"));
		// The layout holds exactly one status component, and actualizeFields later updates it.
		assertEquals(1, find(view, JStatus.class, new Vector<JStatus>()).size());
		String texts = "";
		for (JLabel label : find(view, JLabel.class, new Vector<JLabel>()))
			texts += label.getText() + ";";
		assertTrue(texts, texts.startsWith("Main meter - Incoming supply;Voltage L1 (V);Current L1 (A);"));

		DeviceStateThread state = new DeviceStateThread("DeviceStateThread");
		state.setURL("127.0.0.1:" + server.getPort());
		state.setRequest("/services/devices/deviceState.xml");
		state.setParameters("?id=M1?type=ALL");
		state.start();
		// Polls every 100 ms, 10 seconds at most, until the first reply sets the monitor id, then
		// interrupts the thread.
		for (int i = 0; i < 100 && state.getMonitorId() == null; i++)
			Thread.sleep(100);
		state.interrupt();
		assertEquals(layout.getMonitorId(), state.getMonitorId());
		state.actualizeFields(values, find(view, JStatus.class, new Vector<JStatus>()).firstElement());
		// The first value, M1.V1, must export the number the state reply gave. Both sides are
		// parsed as doubles, so formatting differences don't matter.
		assertEquals(Double.parseDouble((String) state.getValues().get("M1.V1")), Double.parseDouble(values.get(0).exportToCsv()), 1e-9);
	}
}
