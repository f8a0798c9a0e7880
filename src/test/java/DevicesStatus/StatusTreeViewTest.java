package DevicesStatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Base.DeviceInfo;

import Events.ToolButtonEvent;
import Events.ToolButtonListener;

import Views.StandInEngine;

import java.awt.Component;
import java.awt.Container;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

import org.junit.ClassRule;
import org.junit.Test;

/**
 * The client's devices status view against the engine stand-in: the groups and devices of the
 * site with the state of each, another view type on request, and a chosen device opened with
 * event 2007.
 */
public class StatusTreeViewTest {

	@ClassRule
	public static StandInEngine server = new StandInEngine();

	private static JTree findTree(Container container) {
		for (Component c : container.getComponents()) {
			if (c instanceof JTree)
				return (JTree) c;
			if (c instanceof Container && findTree((Container) c) != null)
				return findTree((Container) c);
		}
		return null;
	}

	private static String ids(TreeModel model, Object node) {
		String ids = "";
		for (int i = 0; i < model.getChildCount(node); i++) {
			Object child = model.getChild(node, i);
			ids += ((DeviceInfo) ((DefaultMutableTreeNode) child).getUserObject()).getId();
			ids += model.getChildCount(child) > 0 ? "(" + ids(model, child) + ")" : "";
			ids += i < model.getChildCount(node) - 1 ? "," : "";
		}
		return ids;
	}

	private static JTree waitForTree(StatusTreeView view, JTree previous) throws Exception {
		for (int i = 0; i < 150; i++) {
			JTree tree = findTree(view);
			if (tree != null && tree != previous)
				return tree;
			Thread.sleep(100);
		}
		return null;
	}

	@Test
	public void showsTheDevicesWithTheirStateAndOpensTheChosenOne() throws Exception {
		DevicesStatusSetupView setup = new DevicesStatusSetupView();
		final StatusTreeView view = new StatusTreeView(setup);
		JFrame frame = new JFrame();
		frame.getContentPane().add(view);
		frame.setSize(800, 600);
		frame.setVisible(true);
		// As Main_2 does with the first view: the url comes after the view is built.
		setup.setUrl("127.0.0.1:" + server.getPort());
		final Vector<ToolButtonEvent> events = new Vector<ToolButtonEvent>();
		view.addToolButtonListener(new ToolButtonListener() {
			public void toolButtonEvent(ToolButtonEvent e) {
				events.add(e);
			}
		});
		try {
			final JTree tree = waitForTree(view, null);
			assertEquals("GROUP.Main building(M1,M2),GROUP.Workshop(T1),G1", ids(tree.getModel(), tree.getModel().getRoot()));
			assertEquals("GROUPS", setup.getType());
			assertEquals(2, setup.getViews().size());
			assertTrue(view.hasProperties());
			DeviceInfo m1 = (DeviceInfo) ((DefaultMutableTreeNode) tree.getPathForRow(1).getLastPathComponent()).getUserObject();
			assertTrue(m1.getImage() != null && m1.getDescription().contains("Incoming supply"));

			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					tree.setSelectionRow(1);
				}
			});
			assertEquals("M1", view.getSelectedDevices().firstElement().getId());
			// A group can't be monitored, a device can.
			tree.setSelectionRow(0);
			view.actionPerformed(null);
			assertEquals(0, events.size());
			tree.setSelectionRow(1);
			view.actionPerformed(null);
			assertEquals(1, events.size());
			assertEquals(2007, events.get(0).getID());

			view.changeView("DEVICES");
			JTree devices = waitForTree(view, tree);
			assertEquals("M1,M2,T1,G1", ids(devices.getModel(), devices.getModel().getRoot()));
		} finally {
			view.frozenView(true);
			frame.dispose();
		}
	}
}
