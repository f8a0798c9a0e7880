/*
 * Parses a small devices document with DevicesTreeSAX, checks the Tree it builds, then gives that
 * tree to a MainMenu and checks the menus and items made from it. The tree's root holds no
 * DeviceInfo, and each top-level id or group becomes one branch in document order. Names are set
 * on two device leaves before setDevicesTree is called, because the test expects a device without
 * a name to get no menu item. The listener is added before the click, so the single MainMenuEvent
 * it records can be checked for its id and source.
 */
package MainFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Tree;

import Events.MainMenuEvent;

import Requests.DevicesTreeSAX;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.Test;

/**
 * devices.xml read by DevicesTreeSAX into a Tree, walked by the main menu into submenus and device
 * items; choosing an item sends MainMenuEvent 2007 with the item as source.
 */
public class DevicesTreeMenuTest
{
	/**
	 * Gives one top-level id and two groups. Plant holds M1 and a nested group Hall with M2, and
	 * Empty holds only a name, so the root gets three branches: M0, Plant and Empty.
	 */
	private static final String DEVICES = "<devices><id>M0</id>"
		+ "<group><name>Plant</name><id>M1</id><group><name>Hall</name><id>M2</id></group></group>"
		+ "<group><name>Empty</name></group></devices>";

	@Test
	public void groupsBecomeSubmenusAndDevicesSendTheirId() throws Exception
	{
		DevicesTreeSAX sax = new DevicesTreeSAX();
		// The parser comes from the shared factory in Circontrol, and the handler collects both
		// the tree and the flat device list while parsing.
		Circontrol.factory.newSAXParser().parse(new ByteArrayInputStream(DEVICES.getBytes(StandardCharsets.UTF_8)), sax);
		Tree<DeviceInfo> tree = sax.getDevicesTree();

		assertNull(tree.getValue());
		assertEquals(3, tree.getNumberOfBranches());
		Tree<DeviceInfo> plant = tree.getBranch(1);
		assertEquals("Plant", plant.getValue().getName());
		// A group's DeviceInfo has a name but no id; Plant's branch 0 is device M1 and branch 1 is
		// Hall, whose branch 0 is M2.
		assertNull(plant.getValue().getId());
		assertEquals("M2", plant.getBranch(1).getBranch(0).getValue().getId());
		// getDevices holds every id in reading order, and the groups add none.
		assertEquals("[M0, M1, M2]", sax.getDevices().toString());

		// names come later from deviceInfo.xml; M0 gets none, so the menu leaves it out
		plant.getBranch(0).getValue().setName("Meter 1");
		plant.getBranch(1).getBranch(0).getValue().setName("Meter 2");

		MainMenu menu = new MainMenu();
		menu.initializeDefaultMenu(false, false);
		final List<MainMenuEvent> events = new ArrayList<MainMenuEvent>();
		menu.addMainMenuListener(e -> events.add(e));
		menu.setDevicesTree(tree);

		// Items are found by action command DEVICE.<id>; the JMenu holding M1's item is the Plant
		// submenu, and M2's item lies in the nested Hall submenu.
		JMenu plantMenu = menuOf(Client.findItem(menu, "DEVICE.M1"));
		assertEquals("Plant", plantMenu.getText());
		assertEquals("Hall", menuOf(Client.findItem(menu, "DEVICE.M2")).getText());
		// M0 was given no name, so no item is expected for it.
		assertNull(Client.findItem(menu, "DEVICE.M0"));
		// menuOf(plantMenu) is the menu that holds Plant; inside it, a group with no devices still
		// appears as a menu, holding an item with command EMPTY.
		assertEquals("Empty", menuOf(Client.findItem(menuOf(plantMenu), "EMPTY")).getText());

		JMenuItem meter2 = Client.findItem(menu, "DEVICE.M2");
		// doClick(0) presses without a delay; exactly one event with id 2007 is expected, with the
		// clicked item as its source.
		meter2.doClick(0);
		assertEquals(1, events.size());
		assertEquals(2007, events.get(0).getID());
		assertSame(meter2, events.get(0).getSource());
	}

	private static JMenu menuOf(JMenuItem item)
	{
		// An item inside a JMenu sits in that menu's popup, and the popup's invoker is the JMenu;
		// the casts fail for an item outside a popup.
		return (JMenu) ((JPopupMenu) item.getParent()).getInvoker();
	}
}
