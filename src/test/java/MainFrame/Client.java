package MainFrame;

import static org.junit.Assert.fail;

import Base.Circontrol;

import Events.MainMenuEvent;
import Events.ToolButtonEvent;

import engine.Engine;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * The client as Main_2.main() builds it (frame, Main_2, url and credentials, init, shown), against
 * an engine stand-in started here, with the settings in a temporary folder; and the waits and
 * finds the job tests (the configurator's too) use to play the user.
 */
public class Client
{
	static final long TIMEOUT = 30000;

	Engine engine;
	private final File site;
	final JFrame frame = new JFrame();
	final Main_2 main;
	/** Applet mode as it was: main() switches it off for the whole JVM. */
	private final boolean wasApplet = Circontrol.isApplet;
	/** The threads running before the client: the others are the client's. */
	private final Set<Thread> before = threads();

	Client(File site, String... args) throws Exception
	{
		this.site = site;
		settingsInTempFolder();
		engine = Engine.start(0, site);
		Circontrol.isApplet = false;
		main = onEdt(() -> {
			Main_2 m = new Main_2();
			m.url.add("127.0.0.1:" + engine.getPort());
			for (String arg : args)
				(arg.startsWith("user:") ? m.user : m.password).add(arg.substring(arg.indexOf(':') + 1));
			frame.setContentPane(m);
			m.init();
			frame.pack();
			frame.setSize(1024, 768);
			frame.setVisible(true);
			return m;
		});
	}

	/** The client's settings file goes to a temporary folder, not to the user's. */
	static void settingsInTempFolder() throws Exception
	{
		if (Circontrol.tmpDir == null)
			Circontrol.tmpDir = Files.createTempDirectory("client").toString();
	}

	static Client start(String... args) throws Exception
	{
		return new Client(new File("stubs/engine/site.xml"), args);
	}

	/** The engine back on its port, after a test stopped it. */
	void restartEngine() throws IOException
	{
		engine = Engine.start(engine.getPort(), site);
	}

	/** Stops the client and its threads while the engine still answers, then the engine. */
	void stop()
	{
		stop(main, before);
		for (Window w : Window.getWindows())
			w.dispose();
		engine.stop();
		Circontrol.isApplet = wasApplet;
	}

	static Set<Thread> threads()
	{
		return new HashSet<Thread>(Thread.getAllStackTraces().keySet());
	}

	/**
	 * Stops the client as its restart does: its main loop, the active view's threads, then stop()
	 * for the request threads. Then interrupts every thread started since {@code before} (the
	 * views' and frames' loops) and waits for them: with the engine up, each ends at its next sleep.
	 */
	static void stop(Main_2 main, Set<Thread> before)
	{
		try
		{
			Thread loop = main.mainThread;
			if (loop != null)
			{
				loop.interrupt();
				loop.join(TIMEOUT);
			}
			if (main.activeView != null)
				main.activeView.frozenView(true);
			main.stop();
			Set<Thread> started = threads();
			started.removeAll(before);
			started.removeIf(t -> t.isDaemon() || t.getName().startsWith("AWT-"));
			for (Thread t : started)
				t.interrupt();
			long end = System.currentTimeMillis() + TIMEOUT;
			for (Thread t : started)
				t.join(Math.max(1, end - System.currentTimeMillis()));
		}
		catch (InterruptedException e)
		{
			Thread.currentThread().interrupt();
		}
	}

	/** Hides the dialogs a failed step may have left open. */
	static void closeDialogs() throws Exception
	{
		onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					w.setVisible(false);
			return null;
		});
	}

	/** What the menu sends, from the EDT as the menu does (does not wait: a dialog may open). */
	void menu(int id, Object source)
	{
		SwingUtilities.invokeLater(() -> main.mainMenuEvent(new MainMenuEvent(source, id)));
	}

	/** What the toolbar and the views send. */
	void tool(int id, Object source)
	{
		SwingUtilities.invokeLater(() -> main.toolButtonEvent(new ToolButtonEvent(source, id)));
	}

	/** The active view once it is of the type and satisfies the condition. */
	<T> T view(Class<T> type, Predicate<T> condition)
	{
		return waitFor(() -> type.isInstance(main.activeView) && condition.test(type.cast(main.activeView)) ? type.cast(main.activeView) : null);
	}

	public static <T> T onEdt(Callable<T> call) throws Exception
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
	public static <T> T waitFor(Callable<T> call)
	{
		long end = System.currentTimeMillis() + TIMEOUT;
		Exception last = null;
		while (System.currentTimeMillis() < end)
		{
			try
			{
				T t = onEdt(call);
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
		fail("timed out" + (last != null ? ": " + last : ""));
		return null;
	}

	/** A component of the type in the tree, satisfying the condition, or null. */
	public static <T> T find(Component root, Class<T> type, Predicate<T> condition)
	{
		if (type.isInstance(root) && condition.test(type.cast(root)))
			return type.cast(root);
		if (root instanceof Container)
			for (Component child : ((Container) root).getComponents())
			{
				T t = find(child, type, condition);
				if (t != null)
					return t;
			}
		return null;
	}

	/** A showing window of the type once there is one. */
	public static <W extends Window> W window(Class<W> type)
	{
		return window(type, w -> true);
	}

	/** A showing window of the type, satisfying the condition, once there is one. */
	public static <W extends Window> W window(Class<W> type, Predicate<W> condition)
	{
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing() && condition.test(type.cast(w)))
					return type.cast(w);
			return null;
		});
	}

	/** The showing message box whose text holds the words. */
	public static JDialog message(String words)
	{
		return waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
				{
					JOptionPane pane = find(w, JOptionPane.class, p -> String.valueOf(p.getMessage()).contains(words));
					if (pane != null)
						return (JDialog) w;
				}
			return null;
		});
	}

	/** Presses the button with the text in the window, as the user does. */
	static void press(Container window, String text)
	{
		AbstractButton button = waitFor(() -> find(window, AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled()));
		SwingUtilities.invokeLater(button::doClick);
	}

	/** The main menu's item with the action command once it is enabled. */
	JMenuItem item(String command)
	{
		return waitFor(() -> {
			JMenuItem item = findItem(main.mainMenu, command);
			return item != null && item.isEnabled() ? item : null;
		});
	}

	static JMenuItem findItem(MenuElement element, String command)
	{
		for (MenuElement child : element.getSubElements())
		{
			if (child instanceof JMenuItem && command.equals(((JMenuItem) child).getActionCommand()))
				return (JMenuItem) child;
			JMenuItem item = findItem(child, command);
			if (item != null)
				return item;
		}
		return null;
	}

	public static void click(AbstractButton button)
	{
		SwingUtilities.invokeLater(button::doClick);
	}
}
