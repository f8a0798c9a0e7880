package MainFrame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import Base.EmptySetupView;
import Base.EmptyView;
import Base.Language;

import Devices.DeviceView;

import Dialogs.LoginDialog;

import engine.Engine;

import java.awt.Component;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

/**
 * Connecting: log in through the Digest login dialog (and refused with a wrong password), change
 * server and log out, and the error pages a view shows (404 view not available, server lost).
 */
public class ConnectionTest
{
	private Client client;

	@After
	public void stop() throws Exception
	{
		Client.closeDialogs();
		if (client != null)
			client.stop();
	}

	/** The site file with a user, so that every request needs Digest. */
	private static File siteWithUser() throws Exception
	{
		String site = new String(Files.readAllBytes(new File("stubs/engine/site.xml").toPath()), StandardCharsets.UTF_8);
		int body = site.indexOf('>', site.indexOf("<site ")) + 1;
		File file = File.createTempFile("site", ".xml");
		file.deleteOnExit();
		Files.write(file.toPath(), (site.substring(0, body) + "<user name=\"admin\" password=\"secret\"/>" + site.substring(body))
				.getBytes(StandardCharsets.UTF_8));
		return file;
	}

	/** An error page (EmptyView) in the component that shows the text. */
	private static boolean showsError(Component view, String text)
	{
		return Client.find(view, EmptyView.class, e -> e.getSetupView() instanceof EmptySetupView
				&& ((EmptySetupView) e.getSetupView()).getTexts().contains(text)) != null;
	}

	@Test
	public void unauthorizedThenLoginConnects() throws Exception
	{
		client = new Client(siteWithUser());
		LoginDialog login = Client.window(LoginDialog.class);
		Client.waitFor(() -> {
			Client.find(login, JTextField.class, f -> !(f instanceof JPasswordField)).setText("admin");
			Client.find(login, JPasswordField.class, f -> true).setText("secret");
			return true;
		});
		Client.press(login, Language.get("IDS_10050"));
		client.view(DeviceView.class, v -> "Main meter".equals(v.getTitle()));
		// the update service answers with no second login
		Client.waitFor(() -> client.main.lastUpdateInfo != null);
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception
	{
		client = new Client(siteWithUser(), "user:admin", "password:wrong");
		// the user is asked once the stored password is refused; each prompt is cancelled
		boolean[] prompted = {false};
		Client.waitFor(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof LoginDialog && w.isShowing())
				{
					prompted[0] = true;
					Client.find(w, AbstractButton.class, b -> Language.get("IDS_10051").equals(b.getText())).doClick();
				}
			return showsError(client.main, Language.get("IDS_10145"));
		});
		assertTrue(prompted[0]);
	}

	@Test
	public void unknownDeviceViewIsNotAvailable() throws Exception
	{
		client = Client.start();
		client.view(DeviceView.class, v -> "Main meter".equals(v.getTitle()));
		JMenuItem item = new JMenuItem();
		item.setActionCommand("DEVICE.NONE");
		client.menu(2007, item);
		client.view(DeviceView.class, v -> showsError(v, Language.get("IDS_10186")));
	}

	@Test
	public void lostServerIsShownInTheStatusBar() throws Exception
	{
		client = Client.start();
		client.view(DeviceView.class, v -> "Main meter".equals(v.getTitle()));
		// the events poller retries at once, without a pause, while no engine answers: it stops first
		client.main.eventsStatusThread.interrupt();
		client.main.eventsStatusThread.join();
		client.engine.stop();
		assertNotNull(Client.waitFor(() -> Client.find(client.main.mainStatusBar, JLabel.class,
				l -> l.getText() != null && l.getText().contains(Language.get("IDS_10030")))));
		// its request threads stop only while an engine answers
		client.restartEngine();
	}

	@Test
	public void appletConnectsToTheEngineItCameFrom() throws Exception
	{
		Client.settingsInTempFolder();
		Set<Thread> before = Client.threads();
		Engine engine = Engine.start(0, new File("stubs/engine/site.xml"));
		// a browser's JVM starts in the default, applet mode
		boolean wasApplet = Base.Circontrol.isApplet;
		Base.Circontrol.isApplet = true;
		Main_2 applet = Client.onEdt(() -> AppletExample.start("127.0.0.1:" + engine.getPort()));
		try
		{
			Client.waitFor(() -> applet.activeView instanceof DeviceView && "Main meter".equals(applet.activeView.getTitle()));
			assertEquals("127.0.0.1:" + engine.getPort(), applet.url.get(0));
		}
		finally
		{
			Client.stop(applet, before);
			engine.stop();
			Base.Circontrol.isApplet = wasApplet;
		}
	}

	@Test
	public void connectToAnotherServerThenLogOut() throws Exception
	{
		client = Client.start("user:admin", "password:secret");
		client.view(DeviceView.class, v -> "Main meter".equals(v.getTitle()));
		Engine other = Engine.start(0, siteWithUser());
		try
		{
			Client.click(client.item("CONNECT"));
			IPConnectionFrame frame = Client.window(IPConnectionFrame.class);
			Client.waitFor(() -> {
				JTextField ip = Client.find(frame, JTextField.class, f -> true);
				Client.find(frame, JTextField.class, f -> f != ip).setText(String.valueOf(other.getPort()));
				ip.setText("127.0.0.1");
				return true;
			});
			Client.press(frame, Language.get("IDS_10050"));
			Client.press(Client.message(Language.get("IDS_10039")), "Yes");
			// the command line credentials are those of the other engine's user too
			client.view(DeviceView.class, v -> "Main meter".equals(v.getTitle()) && client.main.url.get(0).endsWith(":" + other.getPort()));
			assertEquals("127.0.0.1:" + other.getPort(), Base.Circontrol.cfgLoadLastUrlConnection());

			Client.click(client.item("LOGOUT"));
			client.view(DeviceView.class, v -> "Main meter".equals(v.getTitle()));
		}
		finally
		{
			// the client is on the other engine: it stops first
			Client.closeDialogs();
			client.stop();
			client = null;
			other.stop();
		}
	}
}
