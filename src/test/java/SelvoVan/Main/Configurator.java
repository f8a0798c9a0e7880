package SelvoVan.Main;

import static org.junit.Assert.fail;

import Base.Circontrol;

import Events.MainMenuEvent;

import MainFrame.Client;

import SelvoVan.Utils.Utils_2;

import engine.Engine;

import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Scanner;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The configurator as MainPV.main() builds it (frame, MainPV, engine info, init; the frame shows
 * itself once the start-up is done), against the engine stand-in's configurator site, with its
 * folders in a temporary one; the job tests play the user with the client tests' waits and finds.
 * The instance lock and the exits of main() are left out.
 */
class Configurator
{
	final Engine engine;
	final JFrameIconified frame;
	final MainPV main;

	Configurator() throws Exception
	{
		this(new File("stubs/engine/site-configurator.xml"));
	}

	Configurator(File site) throws Exception
	{
		File dir = Files.createTempDirectory("configurator").toFile();
		engine = Engine.start(0, site);
		Files.write(new File(dir, "engineInfo.xml").toPath(),
				("<engineInfo><port>" + engine.getPort() + "</port></engineInfo>").getBytes(StandardCharsets.UTF_8));
		Utils_2.installDir = dir.getPath();
		Utils_2.installServerDir = dir.getPath();
		if (Circontrol.tmpDir == null)
			Circontrol.tmpDir = dir.getPath();
		Circontrol.isApplet = false;

		Object[] built = Client.onEdt(() -> {
			JFrameIconified f = new JFrameIconified();
			f.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			MainPV m = new MainPV();
			f.setContentPane(m);
			f.pack();
			if (!m.initializeInfo())
				fail("no engine info");
			m.init(new Vector<String>());
			f.setBounds(0, 0, 1024, 768);
			return new Object[] {f, m};
		});
		frame = (JFrameIconified) built[0];
		main = (MainPV) built[1];
	}

	/**
	 * Closes the windows. The engine is left running: MainPV ends the process when it loses it.
	 */
	void stop()
	{
		for (Window w : Window.getWindows())
			w.dispose();
	}

	/**
	 * Waits until no engine request of MainPV is pending (reload, import/export, reset) and the
	 * view shown is enabled.
	 */
	void idle() throws Exception
	{
		// twice, apart: a request ends and the next is made in separate steps
		do
		{
			Client.waitFor(this::quiet);
			Thread.sleep(300);
		}
		while (!Client.onEdt(this::quiet));
	}

	private boolean quiet() throws Exception
	{
		Object view = field(main, MainFrame.Main_2.class, "activeView");
		return main.systemConfigurationThread == null && main.calculatedVariablesThread == null && main.resetEngineThread == null
				&& field(main, MainPV.class, "importExportManager") == null && view != null
				&& Boolean.TRUE.equals(field(view, Base.AbstractView.class, "enabled"));
	}

	static Object field(Object object, Class<?> type, String name) throws Exception
	{
		java.lang.reflect.Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(object);
	}

	/** What the menu sends, from the EDT as the menu does (does not wait: a dialog may open). */
	void menu(int id)
	{
		SwingUtilities.invokeLater(() -> main.mainMenuEvent(new MainMenuEvent(main.mainMenu, id)));
	}

	/** A text the stand-in gives now. */
	String get(String path) throws Exception
	{
		try (InputStream in = new URL("http://127.0.0.1:" + engine.getPort() + path).openStream();
				Scanner s = new Scanner(in, StandardCharsets.UTF_8.name()))
		{
			return s.useDelimiter("\\A").next();
		}
	}

	/** Counts the requests the stand-in answers on the path from now on (its handler, wrapped). */
	AtomicInteger requests(String path) throws Exception
	{
		@SuppressWarnings("unchecked")
		Map<String, Engine.Handler> paths = (Map<String, Engine.Handler>) field(engine, Engine.class, "paths");
		Engine.Handler handler = paths.get(path);
		AtomicInteger count = new AtomicInteger();
		paths.put(path, r -> {
			count.incrementAndGet();
			return handler.handle(r);
		});
		return count;
	}

	/** Waits until the window is no longer showing. */
	static void closed(Window window)
	{
		Client.waitFor(() -> !window.isShowing());
	}
}
