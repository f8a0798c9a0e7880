package SelvoVan.Main;

import static org.junit.Assert.fail;

import Base.Circontrol;

import Events.MainMenuEvent;

import SelvoVan.Utils.Utils_2;

import engine.Engine;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The configurator as MainPV.main() builds it (frame, MainPV, engine info, init; the frame shows
 * itself once the start-up is done), against the engine stand-in's configurator site, with its
 * folders in a temporary one; and the waits and finds the job tests use to play the user.
 * The instance lock and the exits of main() are left out.
 */
class Configurator
{
	static final long TIMEOUT = 30000;

	final Engine engine;
	final JFrameIconified frame;
	final MainPV main;

	Configurator() throws Exception
	{
		File dir = Files.createTempDirectory("configurator").toFile();
		engine = Engine.start(0, new File("stubs/engine/site-configurator.xml"));
		Files.write(new File(dir, "engineInfo.xml").toPath(),
				("<engineInfo><port>" + engine.getPort() + "</port></engineInfo>").getBytes(StandardCharsets.UTF_8));
		Utils_2.installDir = dir.getPath();
		Utils_2.installServerDir = dir.getPath();
		if (Circontrol.tmpDir == null)
			Circontrol.tmpDir = dir.getPath();
		Circontrol.isApplet = false;

		Object[] built = onEdt(() -> {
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
	void idle()
	{
		// twice, apart: a request ends and the next is made in separate steps
		waitFor(() -> quiet() && sleep(300) && quiet());
	}

	private boolean quiet() throws Exception
	{
		Object view = field(main, MainFrame.Main_2.class, "activeView");
		return main.systemConfigurationThread == null && main.calculatedVariablesThread == null && main.resetEngineThread == null
				&& field(main, MainPV.class, "importExportManager") == null && view != null
				&& Boolean.TRUE.equals(field(view, Base.AbstractView.class, "enabled"));
	}

	private static boolean sleep(long ms) throws InterruptedException
	{
		Thread.sleep(ms);
		return true;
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
		HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + engine.getPort() + path).openConnection();
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) > 0;)
			out.write(buffer, 0, n);
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The showing window of that type. */
	static <T extends Window> T window(Class<T> type)
	{
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			return null;
		});
	}

	/** Waits until the window is no longer showing. */
	static void closed(Window window)
	{
		waitFor(() -> !window.isShowing());
	}

	static <T> T onEdt(Callable<T> call) throws Exception
	{
		Object[] result = new Object[1];
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try
			{
				result[0] = call.call();
			}
			catch (Exception e)
			{
				error[0] = e;
			}
		});
		if (error[0] != null)
			throw error[0];
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	/** Polls until the call gives something other than null or false. */
	static <T> T waitFor(Callable<T> call)
	{
		long end = System.currentTimeMillis() + TIMEOUT;
		Exception last = null;
		while (System.currentTimeMillis() < end)
		{
			try
			{
				T t = call.call();
				if (t != null && !Boolean.FALSE.equals(t))
					return t;
			}
			catch (Exception e)
			{
				last = e;
			}
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				break;
			}
		}
		throw new AssertionError("timed out", last);
	}

	/** The first component of that type below the container that satisfies the condition. */
	static <T extends Component> T find(Container container, Class<T> type, Predicate<T> condition)
	{
		for (Component c : container.getComponents())
		{
			if (type.isInstance(c) && condition.test(type.cast(c)))
				return type.cast(c);
			if (c instanceof Container)
			{
				T found = find((Container) c, type, condition);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
