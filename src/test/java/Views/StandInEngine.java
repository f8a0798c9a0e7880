package Views;

import Base.Circontrol;

import java.awt.Font;
import java.io.File;

import org.junit.rules.ExternalResource;

/**
 * Class rule of the view tests: the engine stand-in with the site file on a free port, started
 * with the client's settings before the tests of a class and stopped after them.
 */
public class StandInEngine extends ExternalResource {

	private engine.Engine server;

	protected void before() throws Throwable {
		Circontrol.isApplet = false;
		Circontrol.systemFont = new Font("Dialog", Font.PLAIN, 12);
		server = engine.Engine.start(0, new File("stubs/engine/site.xml"));
	}

	protected void after() {
		server.stop();
	}

	public int getPort() {
		return server.getPort();
	}
}
