/*
 * Every test here works on one client that the class starts once and ClientJobs stops after the
 * last test, hiding left-over dialogs after each one. A test opens a dialog from a device view
 * button or a main menu item, fills it through waitFor calls that run on the EDT, presses its
 * buttons and confirms the message box that follows. It then checks the result either in the
 * client's own state or by asking the engine over HTTP what was stored.
 */
package MainFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Base.Language;

import Devices.DeviceSetupView;
import Devices.DeviceView;

import Dialogs.FilterDialogFrame;
import Dialogs.ForceVariablesSetupDialog;
import Dialogs.ResetMaxMinFrame;
import Dialogs.SetupDialogFrame;

import LanteVel.JCheckValue;
import LanteVel.JComboControl;
import LanteVel.JEditControl;
import LanteVel.JForceValuesControl;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The dialogs a device view opens (reset max/min, setup, filter, force values) and the events
 * windows, played on the client's main device M1; each write is then read back from the stand-in.
 */
public class DeviceDialogsTest extends ClientJobs
{
	/**
	 * This runs once before any test, and waiting for the "Main meter" view here means the first
	 * test never looks in a view that is not built yet.
	 */
	@BeforeClass
	public static void start() throws Exception
	{
		client = Client.start();
		client.view(DeviceView.class, v -> "Main meter".equals(v.getTitle()));
	}

	/** Presses the button of the device view with the text. */
	private static void pressInView(String text)
	{
		// The wait is for a DeviceView that already holds a button with this text, so a view still
		// being rebuilt after a menu switch is not searched too soon; press then waits for the
		// button to be enabled before clicking it.
		Client.press(client.view(DeviceView.class, v -> Client.find(v, AbstractButton.class, b -> text.equals(b.getText())) != null), text);
	}

	/**
	 * This reads a path straight from the engine's HTTP port, without going through the client, so
	 * a test sees what a write really left on the engine.
	 */
	private static String engine(String request) throws Exception
	{
		try (InputStream in = new URL("http://127.0.0.1:" + client.engine.getPort() + request).openStream();
				Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()))
		{
			// The delimiter "\A" matches only at the start of the input, so next() returns the
			// whole body as one token; an empty body makes next() throw.
			return s.useDelimiter("\\A").next();
		}
	}

	/** Types into the first edit of the window. */
	private static void type(java.awt.Window window, String text)
	{
		// The first wait finds the edit once the dialog has built it; the second sets its text on
		// the EDT and returns true, so the call runs only once.
		JEditControl edit = Client.waitFor(() -> Client.find(window, JEditControl.class, e -> true));
		Client.waitFor(() -> {
			edit.getActiveControl().setText(text);
			return true;
		});
	}

	@Test
	public void resetMaxMinSendsTheCheckedVariables()
	{
		pressInView("Reset max/min");
		ResetMaxMinFrame frame = Client.window(ResetMaxMinFrame.class);
		JCheckValue check = Client.waitFor(() -> Client.find(frame, JCheckValue.class, c -> c.getText().contains("Voltage L1")));
		Client.click(check);
		Client.press(frame, Language.get("IDS_10050"));
		Client.press(Client.message(Language.get("IDS_10027")), "OK");
		// Waiting for the frame to close shows that confirming the message also ends the dialog.
		assertTrue(Client.waitFor(() -> !frame.isShowing()));
	}

	@Test
	public void setupWritesTheChangedValue() throws Exception
	{
		pressInView("Setup");
		SetupDialogFrame frame = Client.window(SetupDialogFrame.class);
		type(frame, "100");
		Client.press(frame, Language.get("IDS_10050"));
		Client.press(Client.message(Language.get("IDS_10069")), "OK");
		// The typed "100" must come back in M1's setup as read from the engine.
		assertTrue(engine("/services/devices/readSetup.xml?id=M1").contains("<text>100</text>"));
	}

	@Test
	public void setupWithNothingChangedSendsNothing()
	{
		pressInView("Setup");
		SetupDialogFrame frame = Client.window(SetupDialogFrame.class);
		Client.waitFor(() -> Client.find(frame, JEditControl.class, e -> true));
		Client.press(frame, Language.get("IDS_10050"));
		Client.press(Client.message(Language.get("IDS_10071")), "OK");
		// This is checked without waiting: right after the message is confirmed, the dialog must
		// still be open.
		assertTrue(frame.isShowing());
	}

	@Test
	public void forceValuesForcesTheUserVariables() throws Exception
	{
		// a screen's force button, with the variable the site gives it
		Client.click(client.item("SCREEN.Generator"));
		// Only the force control that is showing is taken, so the button clicked is the one in the
		// screen view just opened.
		Client.click(Client.waitFor(() -> Client.find(client.main.activeView, JForceValuesControl.class, b -> b.isShowing())));
		ForceVariablesSetupDialog screen = Client.window(ForceVariablesSetupDialog.class);
		type(screen, "65");
		Client.press(screen, Language.get("IDS_10050"));
		assertTrue(Client.waitFor(() -> !screen.isShowing() && screen.forcedSended()));
		assertTrue(engine("/services/devices/deviceState.xml?id=G1").contains("<id>G1.FUEL</id><text>65</text>"));
		// The view switches back to M1 first, because pressInView looks for its button in the
		// active device view.
		Client.click(client.item("DEVICE.M1"));
		pressInView("Force");
		ForceVariablesSetupDialog dialog = Client.window(ForceVariablesSetupDialog.class);
		type(dialog, "55");
		Client.press(dialog, Language.get("IDS_10050"));
		assertTrue(Client.waitFor(() -> !dialog.isShowing() && dialog.forcedSended()));
		assertTrue(engine("/services/devices/deviceState.xml?id=M1").contains("<id>M1.AE</id><text>55</text>"));
	}

	@Test
	public void filterChangesWhatTheDeviceViewShows()
	{
		pressInView("Filter");
		FilterDialogFrame frame = Client.window(FilterDialogFrame.class);
		JComboControl combo = Client.waitFor(() -> Client.find(frame, JComboControl.class, c -> true));
		Client.waitFor(() -> {
			combo.setSelectedItem("Energy");
			return true;
		});
		Client.press(frame, Language.get("IDS_10050"));
		DeviceView view = client.view(DeviceView.class, v -> Client.find(v, JLabel.class, l -> "Active energy (kWh)".equals(l.getText())) != null);
		// The combo item "Energy" is stored in the setup's filter under "view" as "ENERGY".
		assertEquals("ENERGY", ((DeviceSetupView) view.getSetupView()).getFilter().get("view"));
		assertTrue(frame.isAccepted());
	}

	@Test
	public void activeEventsListTheEventsOnNow() throws Exception
	{
		Client.click(client.item("ACTIVE_EVENTS"));
		ActivedEventsFrame frame = Client.waitFor(() -> client.main.activedEventsFrame != null && client.main.activedEventsFrame.isShowing() ? client.main.activedEventsFrame : null);
		JTable table = Client.find(frame, JTable.class, t -> true);
		assertNotNull(Client.waitFor(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if ("Generator running".equals(table.getValueAt(r, 1)))
					return true;
			return null;
		}));
		// its table shows rows, not one
		assertTrue(table.getParent().getHeight() + " high", table.getParent().getHeight() >= 5 * table.getRowHeight());
		// closed, it stops the events thread asking for the active events
		Client.onEdt(() -> {
			frame.setVisible(false);
			return null;
		});
		// This is read straight after the hide, with no wait, so the flag must already be cleared
		// when setVisible(false) returns.
		assertFalse(client.main.eventsStatusThread.getMakeActivedEvents());
	}

	@Test
	public void acknowledgedEventLeavesTheNotifiedEvents()
	{
		// No menu is clicked here: the test waits for the client to show the notified events frame
		// on its own.
		NotifiedEventsFrame frame = Client.waitFor(() -> client.main.notifiedEventsFrame != null && client.main.notifiedEventsFrame.isShowing() ? client.main.notifiedEventsFrame : null);
		JTable table = Client.find(frame, JTable.class, t -> true);
		AbstractButton ack = Client.find(frame, AbstractButton.class, b -> Language.get("IDS_10121").equals(b.getText()));
		Client.waitFor(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if ("Generator running".equals(table.getValueAt(r, 3)))
					return true;
			return null;
		});
		// next[0] holds the earliest time for the next click. After a click at time t it becomes t
		// + 2000, so polls 100 ms apart return null without clicking again until two seconds have
		// passed.
		long[] next = { 0 };
		// the rows are rebuilt when the events change: select and acknowledge again until it is gone
		Client.waitFor(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if ("Generator running".equals(table.getValueAt(r, 3)))
				{
					if (System.currentTimeMillis() > next[0])
					{
						table.setRowSelectionInterval(r, r);
						ack.doClick();
						next[0] = System.currentTimeMillis() + 2000;
					}
					return null;
				}
			// The wait ends only when no row holds the event any more.
			return true;
		});
	}
}
