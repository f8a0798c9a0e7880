/*
 * Exercises the static helpers of Utils_2 against files in a temporary folder. readEngineInfo
 * reads engineInfo.xml from installServerDir and sets the default URL and files port.
 * validateNameValue rejects blank or padded names and separator characters. The upload preferences
 * are saved to and loaded from AppletScada/SelvoVan.xml under Circontrol.tmpDir. Both directories
 * are static and are cleared after each test so they do not leak into other tests.
 */
package SelvoVan.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The engine's settings file, device name checks and the saved upload preferences.
 */
public class Utils_2Test
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void reset()
	{
		Utils_2.installServerDir = null;
		Circontrol.tmpDir = null;
	}

	/**
	 * Writes engineInfo.xml into the folder root, which the port test also uses as
	 * installServerDir.
	 */
	private void engineInfo(String xml) throws Exception
	{
		Files.write(new File(folder.getRoot(), "engineInfo.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void engineInfoGivesThePorts() throws Exception
	{
		Utils_2.installServerDir = folder.getRoot().getPath();
		assertFalse("no file", Utils_2.readEngineInfo());
		engineInfo("<engineInfo><port>0</port></engineInfo>");
		assertFalse("no valid port", Utils_2.readEngineInfo());
		engineInfo("<engineInfo><port>8090</port><filesPort>8091</filesPort></engineInfo>");
		assertTrue(Utils_2.readEngineInfo());
		assertEquals("127.0.0.1:8090", Utils_2.getDefaultUrl());
		assertEquals(8091, Utils_2.DEFAULT_FILES_PORT);
		engineInfo("<engineInfo><port>8092</port></engineInfo>");
		assertTrue(Utils_2.readEngineInfo());
		assertEquals("no file server", -1, Utils_2.DEFAULT_FILES_PORT);
	}

	@Test
	public void namesMayNotHoldSeparators()
	{
		assertTrue(Utils_2.validateNameValue("Meter 1"));
		// The list covers null, empty, blank, a leading space, and names holding "#", ".", "&",
		// "/" or "?". All of them must be rejected, while "Meter 1" with an inner space passes.
		for (String name : new String[] { null, "", " ", " Meter", "A#B", "a.b", "x&y", "a/b", "a?b" })
			assertFalse(String.valueOf(name), Utils_2.validateNameValue(name));
		// Unclosed XML gives null instead of throwing.
		assertNull(Utils_2.parseXml("<a>"));
	}

	@Test
	public void uploadPreferencesAreKept() throws Exception
	{
		Circontrol.tmpDir = folder.getRoot().getPath();
		// With no saved file, the path defaults to user.dir, there is no preferred zone, and the
		// zone dialog is shown.
		assertEquals(System.getProperty("user.dir"), Utils_2.cfgLoadFilesPath());
		assertNull(Utils_2.cfgLoadPreferredTimeZone());
		assertTrue(Utils_2.cfgLoadShowTimeZoneDialog());

		assertTrue(Utils_2.cfgSaveFilesPath("/data/"));
		// The false argument is what later turns the zone dialog off.
		assertTrue(Utils_2.cfgSavePreferredTimeZone("Europe/Dublin", false));
		assertEquals("/data/", Utils_2.cfgLoadFilesPath());
		assertEquals("Europe/Dublin", Utils_2.cfgLoadPreferredTimeZone());
		assertFalse(Utils_2.cfgLoadShowTimeZoneDialog());

		// a damaged file counts as no settings
		Files.write(new File(folder.getRoot(), "AppletScada/SelvoVan.xml").toPath(), "x".getBytes(StandardCharsets.UTF_8));
		assertNull(Utils_2.cfgLoadPreferredTimeZone());
	}
}
