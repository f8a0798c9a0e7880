package Requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;
import Base.Language;

import engine.Engine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The request threads the client starts at once, each run against the engine stand-in started on
 * the site file stubs/engine/site.xml; each yields what the site holds.
 */
public class EngineThreadsTest
{
	static final File SITE = new File("stubs/engine/site.xml");

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Engine engine;
	private String url;
	private final Vector<Thread> started = new Vector<Thread>();

	@BeforeClass
	public static void notApplet()
	{
		// as both main() methods do before any thread is built
		Circontrol.isApplet = false;
	}

	@Before
	public void startEngine() throws Exception
	{
		engine = Engine.start(0, SITE);
		url = "127.0.0.1:" + engine.getPort();
	}

	/**
	 * Ends the polling threads a test started, even after a failed assertion, before the engine
	 * stops: against a stopped engine some retry at once and never reach their interruptible sleep.
	 */
	@After
	public void stopEngine() throws Exception
	{
		for (Thread t : started)
		{
			t.interrupt();
			t.join(5000);
		}
		engine.stop();
	}

	<T extends Thread> T start(T t)
	{
		started.add(t);
		t.start();
		return t;
	}

	/** Waits up to 10 s for the condition. */
	static boolean await(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end)
		{
			if (condition.call())
				return true;
			Thread.sleep(50);
		}
		return false;
	}

	static <T extends PSThread> T thread(T t, String url, String request, String parameters)
	{
		t.setURL(url);
		if (request != null)
			t.setRequest(request);
		if (parameters != null)
			t.setParameters(parameters);
		return t;
	}

	@Test
	public void mainInformationThreadReadsTheSystemAndItsLanguageStrings() throws Exception
	{
		Circontrol.currentLanguage = null;
		MainInformationThread t = thread(new MainInformationThread("MainInformationThread"), url, "/services/system/information.xml", null);
		t.start();
		t.join(10000);

		assertFalse(t.isAlive());
		assertEquals("Energy Monitor", t.getApplicationName());
		assertEquals("3.4", t.getVersion());
		assertEquals(MainInformationThread.HAS_SCADA | MainInformationThread.HAS_REPORT | MainInformationThread.HAS_EVENTS, t.getSystemType());
		assertEquals("M1", t.getMainDevice());
		assertEquals("English", t.getLanguages().get("en"));
		assertEquals("en", t.getCurrentLanguage());
		assertEquals("Phase voltage", Language.get("IDS_00123"));
	}

	@Test
	public void systemStatusThreadReadsTheStatusAndSeesTheSiteChange() throws Exception
	{
		File site = folder.newFile("site.xml");
		Files.copy(SITE.toPath(), site.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// its own site file, stopped in stopEngine after the thread
		engine.stop();
		engine = Engine.start(0, site);
		final SystemStatusThread t = start(thread(new SystemStatusThread("SystemStatusThread"), "127.0.0.1:" + engine.getPort(), "/services/system/status.xml", null));
		assertTrue(await(() -> t.getServerFound()));
		assertEquals(1, t.getDeviceStatus());
		// the generator's event always, the others as their variables move
		assertTrue(t.getActiveEvents() >= 1);
		assertEquals(-1, t.getDemoTime());
		assertTrue(t.getScadaChanged());
		assertTrue(t.getReportChanged());
		assertTrue(t.getDeviceChanged());
		assertFalse(t.getSystemIdChanged());

		// a new screen in the site changes the screens token only
		String text = new String(Files.readAllBytes(site.toPath()), StandardCharsets.UTF_8);
		Files.write(site.toPath(), text.replace("</site>", "<screen name=\"Extra\" width=\"100\" height=\"100\"/></site>").getBytes(StandardCharsets.UTF_8));
		site.setLastModified(site.lastModified() + 2000);
		assertTrue(await(() -> t.getScadaChanged()));
		assertFalse(t.getReportChanged());
		assertFalse(t.getDeviceChanged());
	}
}
