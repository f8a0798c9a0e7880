package MainFrame;

import org.junit.After;
import org.junit.AfterClass;

/**
 * Job tests that share one client for their class: each test's dialogs are hidden after it, and
 * the client stops after the class.
 */
abstract class ClientJobs
{
	static Client client;

	@After
	public void closeDialogs() throws Exception
	{
		Client.closeDialogs();
	}

	@AfterClass
	public static void stop()
	{
		client.stop();
	}
}
