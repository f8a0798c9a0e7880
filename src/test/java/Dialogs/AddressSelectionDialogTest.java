package Dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Base.DeviceInfo;

import Beans.Address;

import engine.Engine;

import java.awt.Window;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The address typed is checked, then the devices of the engine there are read for the types asked.
 */
public class AddressSelectionDialogTest
{
	@Test
	public void readsTheDevicesOfTheTypedAddressAndRefusesABadPort() throws Exception
	{
		Engine engine = Engine.start(0, new File("stubs/engine/site.xml"));
		try
		{
			AddressSelectionDialog dialog = new AddressSelectionDialog(new JDialog(), true, new Address("127.0.0.1:1"), false);
			dialog.setTypes(new String[] { "GRAPH" });
			JTextField port = (JTextField) dialog.getContentPane().getComponent(3);
			AbstractButton ok = (AbstractButton) dialog.getContentPane().getComponent(4);
			port.setText("70000");
			SwingUtilities.invokeLater(() -> dialog.setVisible(true));
			// the bad port gives a message, the dialog stays
			JOptionPane pane = waitForMessage(ok);
			assertEquals(Base.Language.get("IDS_10038"), pane.getMessage());
			SwingUtilities.invokeAndWait(() -> {
				SwingUtilities.getWindowAncestor(pane).setVisible(false);
				port.setText(String.valueOf(engine.getPort()));
			});
			SwingUtilities.invokeAndWait(ok::doClick);
			assertFalse(dialog.isCanceled());
			assertEquals(engine.getPort(), dialog.getAddress().getPort());
			Vector<DeviceInfo> devices = dialog.getDevices();
			assertTrue(devices.toString(), devices.size() >= 4);
			assertEquals("GRAPH", dialog.getTypes().get(0).getType());
		}
		finally
		{
			engine.stop();
		}
	}

	private static JOptionPane waitForMessage(AbstractButton ok) throws Exception
	{
		while (!ok.isShowing())
			Thread.sleep(50);
		SwingUtilities.invokeLater(ok::doClick);
		for (int i = 0; i < 200; i++)
		{
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponentCount() > 0
						&& ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
					return (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
			Thread.sleep(50);
		}
		throw new AssertionError("no message");
	}
}
