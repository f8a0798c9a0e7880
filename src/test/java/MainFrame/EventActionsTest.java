/*
 * Starts a client against a copy of the site file with an event FX added. The event fires when
 * M1.AE goes above 50000, and its action names the screen Generator. Once the main meter view
 * shows, the change-view switch is ticked if needed, and the test waits for noActionChgView to
 * read true. A PUT to the engine's HTTP service then forces M1.AE to 60000, and the test waits for
 * the ScadaView titled Generator.
 */
package MainFrame;

import Devices.DeviceView;

import Scada.ScadaView;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.JCheckBoxMenuItem;

import org.junit.After;
import org.junit.Test;

/**
 * Automatic event actions: an event of the engine whose action shows a screen changes the view,
 * while the "change view" switch is on.
 */
public class EventActionsTest
{
	private Client client;

	@After
	public void stop()
	{
		// The client stays null if its constructor threw, so stop is only called on a client that
		// was built.
		if (client != null)
			client.stop();
	}

	@Test
	public void eventActionShowsItsScreen() throws Exception
	{
		String site = new String(Files.readAllBytes(new File("stubs/engine/site.xml").toPath()), StandardCharsets.UTF_8);
		File file = File.createTempFile("site", ".xml");
		file.deleteOnExit();
		// The event is inserted just before the closing site tag of a temporary copy, which is
		// deleted at exit, so the shared site file is left unchanged.
		Files.write(file.toPath(), site.replace("</site>", "<event id=\"FX\" name=\"Energy limit\" description=\"Energy above limit\""
				+ " variable=\"M1.AE\" above=\"50000\" canAck=\"T\"><action id=\"9\" when=\"1\" what=\"1\" how=\"Generator\"/></event></site>")
				.getBytes(StandardCharsets.UTF_8));
		client = new Client(file);
		client.view(DeviceView.class, v -> "Main meter".equals(v.getTitle()));
		JCheckBoxMenuItem changeView = (JCheckBoxMenuItem) client.item("EVENTSACTIONCHGVIEW");
		// A click toggles the item, so it is clicked only when unticked; a second click would
		// switch the view changes off.
		if (!changeView.getState())
			Client.click(changeView);
		Client.waitFor(() -> client.main.noActionChgView);

		// the energy goes over the limit: the engine activates the event
		HttpURLConnection put = (HttpURLConnection) new URL("http://127.0.0.1:" + client.engine.getPort()
				+ "/services/devices/forceVariables.xml?id=M1").openConnection();
		put.setRequestMethod("PUT");
		put.setDoOutput(true);
		try (OutputStream out = put.getOutputStream())
		{
			out.write("<forceVariables><forceVar><forceName>M1.AE</forceName><forceValue>60000</forceValue></forceVar></forceVariables>"
					.getBytes(StandardCharsets.UTF_8));
		}
		// Reading the response code sends the PUT body and waits for the engine's reply before the
		// test looks for the new view.
		put.getResponseCode();
		client.view(ScadaView.class, v -> "Generator".equals(v.getTitle()));
	}
}
