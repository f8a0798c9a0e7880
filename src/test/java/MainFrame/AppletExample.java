package MainFrame;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The client started as an applet, with this class in the browser's part: the applet's code base
 * is the engine (the page it came from), its status line goes to the console. Run it with the
 * engine's host:port, e.g. {@code 127.0.0.1:8080}.
 */
public class AppletExample
{
	public static void main(String[] args) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> start(args[0]));
	}

	/** Builds the applet in a browser-like window, then calls init() and start() as a browser does. */
	static Main_2 start(String hostPort)
	{
		final URL codeBase;
		try
		{
			codeBase = new URL("http://" + hostPort + "/");
		}
		catch (MalformedURLException e)
		{
			throw new IllegalArgumentException(hostPort, e);
		}
		final AppletContext context = (AppletContext) Proxy.newProxyInstance(AppletExample.class.getClassLoader(),
				new Class<?>[] { AppletContext.class }, (proxy, method, arguments) -> {
					if (method.getName().equals("showStatus"))
						System.out.println("status: " + arguments[0]);
					return null;
				});
		Main_2 applet = new Main_2();
		applet.setStub(new AppletStub()
		{
			public boolean isActive()
			{
				return true;
			}

			public URL getDocumentBase()
			{
				return codeBase;
			}

			public URL getCodeBase()
			{
				return codeBase;
			}

			public String getParameter(String name)
			{
				return null;
			}

			public AppletContext getAppletContext()
			{
				return context;
			}

			public void appletResize(int width, int height)
			{
			}
		});
		JFrame browser = new JFrame("Applet " + codeBase);
		browser.setContentPane(applet);
		browser.setSize(1024, 768);
		browser.setVisible(true);
		applet.init();
		applet.start();
		return applet;
	}
}
