/*
 * Starts an Engine from a site file on port 0 and points two dialogs at it. The first test types
 * an out-of-range port and clicks OK, then waits for the message. It then enters the engine's port
 * and checks the devices and types read back. The second test lets the download finish before the
 * progress dialog is shown, then checks that showing it returns. Each test stops the engine in
 * finally.
 */
package Dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Base.DeviceInfo;

import Beans.Address;

import MainFrame.Client;

import engine.Engine;

import java.awt.Frame;
import java.io.File;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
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
		Base.Language.set("IDS_10038", "Incorrect port. Value must be between 0 and 65535");
		// Port 0 lets the engine take a free port, read back with getPort.
		Engine engine = Engine.start(0, new File("stubs/engine/site.xml"));
		try
		{
			AddressSelectionDialog dialog = new AddressSelectionDialog(new JDialog(), true, new Address("127.0.0.1:1"), false);
			dialog.setTypes(new String[] { "GRAPH" });
			// The port field and the OK button are taken by position, the fourth and fifth
			// children of the content pane.
			JTextField port = (JTextField) dialog.getContentPane().getComponent(3);
			AbstractButton ok = (AbstractButton) dialog.getContentPane().getComponent(4);
			// 70000 is above 65535, the highest port, which brings up the IDS_10038 message.
			port.setText("70000");
			// The dialog is shown from a later Swing event, so this thread remains free to drive
			// it.
			SwingUtilities.invokeLater(() -> dialog.setVisible(true));
			// the bad port gives a message, the dialog stays
			Client.waitFor(ok::isShowing);
			Client.click(ok);
			JDialog message = Client.message(Base.Language.get("IDS_10038"));
			// Closing the message and entering the engine's port both happen on the Swing thread
			// before OK is clicked again.
			SwingUtilities.invokeAndWait(() -> {
				message.setVisible(false);
				port.setText(String.valueOf(engine.getPort()));
			});
			SwingUtilities.invokeAndWait(ok::doClick);
			assertFalse(dialog.isCanceled());
			assertEquals(engine.getPort(), dialog.getAddress().getPort());
			Vector<DeviceInfo> devices = dialog.getDevices();
			// At least four devices are expected; on failure the message prints the list.
			assertTrue(devices.toString(), devices.size() >= 4);
			assertEquals("GRAPH", dialog.getTypes().get(0).getType());
		}
		finally
		{
			engine.stop();
		}
	}

	@Test
	public void aDownloadEndedBeforeTheShowStillReleasesTheCaller() throws Exception
	{
		Engine engine = Engine.start(0, new File("stubs/engine/site.xml"));
		DevicesSelectionInfoProgressDialog progress = new DevicesSelectionInfoProgressDialog((Frame) null, "127.0.0.1:" + engine.getPort(), null, null);
		try
		{
			// the engine answers before the dialog is shown
			Thread.sleep(2000);
			// setVisible runs on its own thread so that a show which blocks can be timed: join
			// waits up to five seconds, and the thread must have ended by then.
			Thread show = new Thread(() -> progress.setVisible(true));
			show.start();
			show.join(5000);
			assertFalse(show.isAlive());
			assertTrue(progress.getDevices().size() >= 4);
		}
		finally
		{
			progress.dispose();
			engine.stop();
		}
	}
}
