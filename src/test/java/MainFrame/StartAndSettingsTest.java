/*
 * Drives one client, started once by start() through Client.start(), through its start-up state
 * and the General, view and help menus. Each test checks both the visible effect and, where
 * relevant, what Circontrol reads back from the saved configuration. All tests share the client
 * and whichever view it shows last, so a test that needs a given device first waits for or clicks
 * its way to it. Menu items are found by their action command; UI state is read on the EDT with
 * Client.onEdt or polled with Client.waitFor.
 */
package MainFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;
import Base.Language;

import Devices.DeviceView;

import Dialogs.AboutDlg;
import Dialogs.DefaultGraphSettingsDialog;

import LanteVel.JNumericValue;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Jobs of the start and of the General menu, played through the menu items of a client started as
 * main() does against the stand-in (site: main device M1).
 */
public class StartAndSettingsTest extends ClientJobs
{
	@BeforeClass
	public static void start() throws Exception
	{
		// The client field comes from ClientJobs; waiting for the main meter view and for the
		// DEVICE.M2 item means the views and the devices menu exist before any test runs.
		client = Client.start();
		client.view(DeviceView.class, v -> "Main meter".equals(v.getTitle()));
		client.item("DEVICE.M2");
	}

	@Test
	public void startsConnectedWithItsListsAndTheMainDevice() throws Exception
	{
		client.view(DeviceView.class, v -> "Main meter".equals(v.getTitle()));
		assertNotNull(client.item("DEVICE.M2"));
		assertNotNull(client.item("SCREEN.Plant"));
		assertNotNull(client.item("REPORT.Daily energy"));
		// Both bars are visible at start, and the status bar holds a label whose text contains the
		// IDS_10031 string.
		assertTrue(Client.waitFor(() -> client.main.mainMenu.isVisible() && client.main.mainToolbar.isVisible()));
		assertNotNull(Client.waitFor(() -> Client.find(client.main.mainStatusBar, JLabel.class,
				l -> l.getText() != null && l.getText().contains(Language.get("IDS_10031")))));
	}

	@Test
	public void deviceViewValuesFollowTheEngine()
	{
		Client.click(client.item("DEVICE.M1"));
		// The first reading of M1.V1 must lie between 226 and 234; waiting for a different value
		// in the same range shows that the view keeps following the engine.
		JNumericValue voltage = Client.waitFor(() -> Client.find(client.main.activeView, JNumericValue.class,
				v -> "M1.V1".equals(v.getId()) && v.getValue() >= 226 && v.getValue() <= 234));
		double first = voltage.getValue();
		Client.waitFor(() -> voltage.getValue() != first && voltage.getValue() >= 226 && voltage.getValue() <= 234);
	}

	@Test
	public void remoteTimeZoneCanBeChosen()
	{
		TimeZone remote = TimeZone.getTimeZone("Europe/Madrid");
		// The test is skipped rather than failed when the zone's display name equals the local
		// one.
		Assume.assumeFalse("the menu offers the remote zone only when it differs", remote.getDisplayName().equals(TimeZone.getDefault().getDisplayName()));
		Client.click(client.item("EVENTTIMEZONE.Europe/Madrid"));
		// Each choice is checked through Circontrol.currentTimeZone, and the local zone is then
		// chosen again, so later tests see local times.
		assertTrue(Client.waitFor(() -> "Europe/Madrid".equals(Circontrol.currentTimeZone)));
		Client.click(client.item("EVENTTIMEZONE." + TimeZone.getDefault().getID()));
		assertTrue(Client.waitFor(() -> TimeZone.getDefault().getID().equals(Circontrol.currentTimeZone)));
		// Waiting for any DeviceView leaves the client on a device view for the next test.
		client.view(DeviceView.class, v -> true);
	}

	@Test
	public void previousNextAndHistoryGoBackToTheViewsSeen() throws Exception
	{
		client.view(DeviceView.class, v -> "Main meter".equals(v.getTitle()));
		Client.click(client.item("DEVICE.M2"));
		client.view(DeviceView.class, v -> "Lighting meter".equals(v.getTitle()));
		// PREVIOUS goes back to the main meter and NEXT returns to the lighting meter, so the two
		// views must have been opened in that order just before.
		Client.click(client.item("PREVIOUS"));
		client.view(DeviceView.class, v -> "Main meter".equals(v.getTitle()));
		Client.click(client.item("NEXT"));
		client.view(DeviceView.class, v -> "Lighting meter".equals(v.getTitle()));
		// the history lists both; its first entry is the first view
		JMenuItem first = client.item("HISTORY.0");
		Client.click(first);
		client.view(DeviceView.class, v -> "Main meter".equals(v.getTitle()));
	}

	@Test
	public void barsBeepAndEventActionSwitchesAreSaved() throws Exception
	{
		JCheckBoxMenuItem toolbar = (JCheckBoxMenuItem) client.item("TOOLBAR");
		// Each bar is hidden, the saved setting is checked as false, and the bar is shown again,
		// so the start-up state holds for later tests.
		Client.click(toolbar);
		assertTrue(Client.waitFor(() -> !client.main.mainToolbar.isVisible()));
		assertFalse(Circontrol.cfgLoadVisibleToolbar());
		Client.click(toolbar);
		assertTrue(Client.waitFor(() -> client.main.mainToolbar.isVisible()));

		Client.click(client.item("STATUSBAR"));
		assertTrue(Client.waitFor(() -> !client.main.mainStatusBar.isVisible()));
		assertFalse(Circontrol.cfgLoadVisibleStatusbar());
		Client.click(client.item("STATUSBAR"));
		assertTrue(Client.waitFor(() -> client.main.mainStatusBar.isVisible()));

		// The beep flag is read before the click, because the saved setting is expected to be its
		// negation after a single toggle.
		boolean beep = client.main.noCommBeep;
		Client.click(client.item("NOCOMMBEEP"));
		assertTrue(Client.waitFor(() -> client.main.noCommBeep != beep));
		assertEquals(!beep, Circontrol.cfgLoadNoCommBeep());

		boolean change = client.main.noActionChgView;
		boolean sound = client.main.noActionBeep;
		boolean external = client.main.noActionExternalApp;
		// All three switches are clicked first, then one wait covers all three flags before their
		// saved values are compared with the negations.
		Client.click(client.item("EVENTSACTIONCHGVIEW"));
		Client.click(client.item("EVENTSACTIONBEEP"));
		Client.click(client.item("EVENTSACTIONEXTERNALAPP"));
		assertTrue(Client.waitFor(() -> client.main.noActionChgView != change && client.main.noActionBeep != sound
				&& client.main.noActionExternalApp != external));
		assertEquals(!change, Circontrol.cfgLoadNoActionChgView());
		assertEquals(!sound, Circontrol.cfgLoadNoActionBeep());
		assertEquals(!external, Circontrol.cfgLoadNoActionExternalApp());
	}

	@Test
	public void rightClickOnTheToolbarChoosesTheButtonsShown() throws Exception
	{
		MainToolbar toolbar = client.main.mainToolbar;
		JButton graph = Client.find(toolbar, JButton.class, b -> "GRAPH".equals(b.getActionCommand()));
		// Unticking SEEGRAPH hides the GRAPH button, and a second click shows it again.
		rightClickAndClick(toolbar, i -> "SEEGRAPH".equals(i.getActionCommand()));
		assertFalse(graph.isVisible());
		rightClickAndClick(toolbar, i -> "SEEGRAPH".equals(i.getActionCommand()));
		assertTrue(graph.isVisible());
		// unticking every item leaves the last button shown
		rightClickAndClick(toolbar, JCheckBoxMenuItem::isSelected);
		// The count is taken on the EDT, so it sees the toolbar after the clicks have been
		// handled.
		long shown = Client.onEdt(() -> Arrays.stream(toolbar.getComponents()).filter(Component::isVisible).count());
		assertEquals(1, shown);
		rightClickAndClick(toolbar, i -> !i.isSelected());
		assertTrue(graph.isVisible());
	}

	/** A right click on the toolbar, then a click on each item of its menu shown that satisfies the condition. */
	private static void rightClickAndClick(MainToolbar toolbar, Predicate<JCheckBoxMenuItem> condition) throws Exception
	{
		// The right-button press is posted with invokeLater rather than dispatched directly, so
		// the test thread stays free to wait for the popup it opens.
		SwingUtilities.invokeLater(() -> toolbar.dispatchEvent(new MouseEvent(toolbar, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
		// The toolbar's component popup is returned only once it is showing, so waitFor keeps
		// polling until then.
		JPopupMenu menu = Client.waitFor(() -> toolbar.getComponentPopupMenu().isShowing() ? toolbar.getComponentPopupMenu() : null);
		Client.onEdt(() -> {
			for (Component item : menu.getComponents())
				if (item.isVisible() && condition.test((JCheckBoxMenuItem) item))
					((JCheckBoxMenuItem) item).doClick();
			// Hiding the popup lets the next call open it afresh and read the updated ticks.
			menu.setVisible(false);
			return null;
		});
	}

	@Test
	public void aboutShowsTheNameAndVersionOfTheEngine() throws Exception
	{
		Client.click(client.item("ABOUT"));
		AboutDlg about = Client.window(AboutDlg.class);
		// The dialog must hold a label with the engine's name and version.
		assertNotNull(Client.find(about, JLabel.class, l -> l.getText() != null && l.getText().contains("Energy Monitor 3.4")));
		Client.onEdt(() -> {
			// A click anywhere on the content pane closes the dialog, which the next wait checks.
			about.getContentPane().dispatchEvent(new MouseEvent(about.getContentPane(), MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
			return null;
		});
		assertTrue(Client.waitFor(() -> !about.isShowing()));
	}

	@Test
	public void onlineHelpAndUpdateComeFromTheEngineUrls()
	{
		// the help item shows, with the engine's URL (a browser is not opened here)
		assertTrue(Client.waitFor(() -> Client.findItem(client.main.mainMenu, "HELP").isVisible()));
		String engine = "http://127.0.0.1:" + client.engine.getPort();
		// The help URL is the engine's address followed by /help/index.html.
		assertEquals(engine + "/help/index.html", client.main.onlineHelpUrl);
		// the update service gives 3.5, newer than the engine's 3.4: the status bar offers it
		JLabel updates = Client.waitFor(() -> Client.find(client.main.mainStatusBar, JLabel.class,
				l -> l.isShowing() && Language.get("IDS_10225").equals(l.getToolTipText())));
		assertEquals(engine + "/update/download.html", client.main.lastUpdateInfo.downloadUrl);
		// The click opens a confirmation dialog, so it is posted with invokeLater, and the test
		// thread finds the dialog by its text and answers it.
		SwingUtilities.invokeLater(() -> updates.dispatchEvent(new MouseEvent(updates, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		JDialog confirm = Client.message(" : 3.5");
		// The answer uses the look and feel's own No text.
		Client.press(confirm, UIManager.getString("OptionPane.noButtonText"));
		assertTrue(Client.waitFor(() -> !confirm.isShowing()));
	}

	@Test
	public void languageAndGraphPreferencesAreSaved() throws Exception
	{
		// the one language of the site is already chosen: send what its item sends
		JMenuItem english = new JMenuItem();
		english.setActionCommand("LANGUAGE.en");
		// Sends menu event 2016 with an item carrying the LANGUAGE.en command in place of a click
		// on the language item.
		client.menu(2016, english);
		// Waiting for DEVICE.M2 again makes sure the devices menu is present before the saved
		// language is read.
		client.item("DEVICE.M2");
		assertTrue(Client.waitFor(() -> "en".equals(Circontrol.currentLanguage)));
		assertEquals("en", Circontrol.cfgLoadLanguage());

		Client.click(client.item("PREFERENCES"));
		DefaultGraphSettingsDialog dialog = Client.window(DefaultGraphSettingsDialog.class);
		// Confirming with the IDS_10050 button saves the settings; LoadGraphSettings must then
		// give back the same foreground colour.
		Client.press(dialog, Language.get("IDS_10050"));
		assertTrue(Client.waitFor(() -> !dialog.isShowing()));
		Color saved = Circontrol.defaultGraphForegroundColor;
		Circontrol.LoadGraphSettings();
		assertEquals(saved, Circontrol.defaultGraphForegroundColor);
		// a colour comes back with its red and blue in place
		Circontrol.defaultGraphBackgroundColor = Color.RED;
		// Color.RED is red 255 and blue 0, so channels stored in swapped order would load back as
		// pure blue and fail the check.
		assertTrue(Circontrol.cfgSaveDefaultGraphSettings());
		Circontrol.LoadGraphSettings();
		assertEquals(Color.RED, Circontrol.defaultGraphBackgroundColor);
	}

	@Test
	public void lookAndFeelOutsideItsJarIsRefused()
	{
		// The Nimbus item is offered, and choosing it must bring up the IDS_10116 message, which
		// is closed with OK.
		JMenuItem item = client.item("LOOKANDFEEL.javax.swing.plaf.nimbus.NimbusLookAndFeel");
		Client.click(item);
		JDialog message = Client.message(Language.get("IDS_10116"));
		Client.press(message, "OK");
	}
}
