package Requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;

import engine.Engine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A stand-in whose site has a user answers 401 with a Digest challenge: stored credentials get
 * through it (GET with qop auth, PUT with auth-int), wrong ones fail and cancel the session.
 */
public class DigestAuthenticationTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Engine engine;
	private String url;

	@Before
	public void startEngine() throws Exception
	{
		Circontrol.isApplet = false;
		String site = new String(Files.readAllBytes(EngineThreadsTest.SITE.toPath()), StandardCharsets.UTF_8);
		File file = folder.newFile("site.xml");
		Files.write(file.toPath(), site.replace("<group ", "<user name=\"operator\" password=\"s3cret\"/><group ").getBytes(StandardCharsets.UTF_8));
		engine = Engine.start(0, file);
		url = "127.0.0.1:" + engine.getPort();
	}

	@After
	public void stopEngine()
	{
		engine.stop();
		Circontrol.removeElementAuth(url);
	}

	private ScadaScreensThread screens()
	{
		ScadaScreensThread t = new ScadaScreensThread("ScadaScreensThread");
		t.setURL(url);
		t.setRequest("/services/scadas/information.xml");
		t.run();
		return t;
	}

	@Test
	public void storedCredentialsAnswerTheChallenge() throws Exception
	{
		Circontrol.putElementAuth(url, "operator", "s3cret", false);

		ScadaScreensThread t = screens();
		assertEquals(200, t.getResponseCode());
		assertEquals("[Plant, Generator]", t.getScadaScreens().toString());

		ForceValuesThread force = new ForceValuesThread("ForceValuesThread");
		force.setURL(url);
		force.setMethod("PUT");
		force.setRequest("/services/devices/forceVariables.xml");
		force.setParameters("?id=M2");
		force.setBody("<forceVariables><forceVar><forceName>M2.P</forceName><forceValue>7</forceValue></forceVar></forceVariables>");
		force.start();
		force.join(10000);
		assertEquals(204, force.getResponseCode());
		assertFalse(Circontrol.getSessionStateAuth(url));
	}

	@Test
	public void wrongCredentialsFailAndCancelTheSession() throws Exception
	{
		Circontrol.putElementAuth(url, "operator", "wrong", false);

		ScadaScreensThread t = screens();
		assertEquals(401, t.getResponseCode());
		assertTrue(t.getScadaScreens().isEmpty());
		assertTrue(Circontrol.getSessionStateAuth(url));
		assertEquals("wrong", Circontrol.getPasswordAuth(url));
	}
}
