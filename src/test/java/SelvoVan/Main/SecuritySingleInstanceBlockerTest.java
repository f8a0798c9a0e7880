package SelvoVan.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The instance lock, played by separate JVMs sharing a temporary directory: the second one ends
 * at once while the first runs, and a new one runs once the first has ended.
 */
public class SecuritySingleInstanceBlockerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** What each JVM runs: takes the lock, says so, and stays until killed. */
	public static void main(String[] args) throws Exception
	{
		new SecuritySingleInstanceBlocker().lock();
		System.out.println("LOCKED");
		System.out.flush();
		Thread.sleep(60000);
	}

	private Process launch() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		ProcessBuilder builder = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				"-Djava.io.tmpdir=" + folder.getRoot().getAbsolutePath(), "-Djava.awt.headless=true",
				SecuritySingleInstanceBlockerTest.class.getName());
		builder.redirectErrorStream(true);
		return builder.start();
	}

	/** The first line the JVM prints (null if it ends without printing). */
	private static String firstLine(Process process) throws Exception
	{
		return new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
	}

	@Test
	public void aSecondInstanceEndsWhileTheFirstRunsAndRunsOnceItHasEnded() throws Exception
	{
		Process first = launch();
		try
		{
			assertEquals("LOCKED", firstLine(first));

			Process second = launch();
			assertTrue(second.waitFor(20, TimeUnit.SECONDS));
			assertFalse("LOCKED".equals(firstLine(second)));
			assertTrue(first.isAlive());
		}
		finally
		{
			first.destroy();
			first.waitFor(20, TimeUnit.SECONDS);
		}

		Process third = launch();
		try
		{
			assertEquals("LOCKED", firstLine(third));
		}
		finally
		{
			third.destroy();
		}
	}
}
