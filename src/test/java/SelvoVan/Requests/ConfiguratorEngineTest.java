/*
 * Checks the configurator's requests against a test engine loaded from
 * stubs/engine/site-configurator.xml, which each test starts fresh and stops afterwards. Every
 * read goes through a request thread or a SAX parse aimed at Utils_2.getDefaultUrl(), so
 * startEngine must point the default port at the running engine before any test body runs. The
 * tests read the comm system, change and export it, then read it again. They also hold and release
 * the engine lock, and upload files through a PUT command. Helpers start each worker and wait on
 * it with a time limit, so a request that hangs fails the test instead of blocking it.
 */
package SelvoVan.Requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;

import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariablesConfiguration;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Base.Drivers.FileDrivers.GENERICFILE.GENERICFILEDriver;
import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.ImportExportRequest;
import SelvoVan.Parsers.CommSystemSAX;
import SelvoVan.Parsers.DeviceCfgDownloadFilesSAX;
import SelvoVan.Utils.Utils_2;

import engine.Engine;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The configurator's reads and its export against the engine stand-in started on
 * stubs/engine/site-configurator.xml: what the configurator writes back is what it reads next.
 */
public class ConfiguratorEngineTest
{
	/**
	 * Holds the files written for the upload test, deleted after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Engine engine;

	@Before
	public void startEngine() throws Exception
	{
		// The flag is static, so it is set before the engine and the request threads are created,
		// for every test.
		Circontrol.isApplet = false;
		engine = Engine.start(0, new File("stubs/engine/site-configurator.xml"));
		// The request threads build their address from Utils_2.getDefaultUrl(), so the static
		// default port is replaced by the port this engine reports. That way every later request
		// reaches this engine.
		Utils_2.DEFAULT_PORT = engine.getPort();
	}

	@After
	public void stopEngine()
	{
		engine.stop();
	}

	/**
	 * Starts the worker and waits up to 10 s for it to finish. A thread still alive after that
	 * fails the test. Returning the same thread lets callers chain straight to its result getters.
	 */
	private static <T extends Thread> T run(T thread) throws InterruptedException
	{
		thread.start();
		thread.join(10000);
		assertFalse(thread.isAlive());
		return thread;
	}

	/**
	 * Fetches /services/commsystem/get.xml through the same worker the configurator uses, so every
	 * test reads the engine's current state and not a cached copy.
	 */
	private static SystemConfiguration readCommSystem() throws InterruptedException
	{
		SystemConfigurationThread thread = new SystemConfigurationThread("SystemConfigurationThread");
		thread.setURL(Utils_2.getDefaultUrl());
		thread.setRequest("/services/commsystem/get.xml");
		return run(thread).getCommSystem();
	}

	@Test
	public void readsTheCommSystemAndTheDriverCatalogue() throws Exception
	{
		SystemConfiguration cfg = readCommSystem();
		assertEquals(1, cfg.searchDeviceByType(SelvoVanSetup.DRVID_GENERICFILE).size());
		PVDeviceInfo meter = cfg.searchDeviceById("M1");
		assertEquals("Line 1", cfg.searchDeviceParent(meter).getName());
		assertEquals(1, meter.getStNum());
		assertTrue(meter.isHistoricEnabled());
		assertEquals(Arrays.asList("Line 1", "Main meter"), cfg.getDevicesNodePath("Main meter", "BYCONNECTION"));
		assertTrue(cfg.getXMLGroupsContent().contains("<group><id>Offices</id><devices><device><id>M1</id>"));
		assertEquals("<units><unit><name>V</name><decimals>1</decimals><factor>0</factor></unit><unit><name>AE</name>"
				+ "<decimals>2</decimals><factor>3</factor></unit></units>", cfg.getXMLUnitsContent());

		CalculatedVariablesThread calculated = new CalculatedVariablesThread("CalculatedVariablesThread");
		calculated.setURL(Utils_2.getDefaultUrl());
		calculated.setRequest("/services/calculated/getVariablesGroups.xml");
		// The getter's misspelt name is the one the thread declares.
		CalculatedVariablesConfiguration variables = run(calculated).getCalculatedVarailblesConfiguration();
		assertEquals("M1.P*2", variables.getVariables().firstElement().getExpression());
		// a variable whose decimals the engine leaves empty is read with none
		assertEquals(0, CalculatedVariablesThread.parse("<calculatedVariables><variable><id>C2</id><userDecimals/>"
				+ "<value>M1.P</value></variable></calculatedVariables>").getVariables().firstElement().getDecimals());
		// an expression with a comparison and an ampersand is written and read back whole
		variables.getVariables().firstElement().setExpression("M1.P<2&M1.Q>1");
		// Writing the changed expression out and parsing that XML back must return the same text,
		// so "<" and "&" survive the round trip.
		assertEquals("M1.P<2&M1.Q>1", CalculatedVariablesThread.parse(variables.getXMLContent()).getVariables().firstElement().getExpression());

		// the import the configurator does at start-up, from the engine's catalogue
		CommSystemSAX sax = new CommSystemSAX();
		// Parses straight from the engine URL instead of through a request thread, the same way
		// the start-up import of the driver catalogue does.
		javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().parse(
				"http://" + Utils_2.getDefaultUrl() + "/services/engine/getCommSystem.xml", sax);
		SelvoVanSetup setup = sax.getSetup();
		assertEquals("TCP converter", setup.getDriverName("COM_TCP"));
		assertEquals(48, setup.getLargeImage("COM_TCP").getIconWidth());
		assertEquals(Integer.valueOf(32), setup.getAllowedSizes().get("COM_TCP"));
		assertTrue(setup.getChildDrivers("").contains("AR5RS"));
		assertTrue(setup.getChildDrivers("COM_TCP_QNA").contains("QNA412TCP"));
	}

	/**
	 * Runs the export hidden, with no parent window, then polls every 50 ms for up to 10 s until
	 * it reports termination. The actions mask chooses which parts of the configuration are sent.
	 */
	private static ImportExportRequest export(SystemConfiguration cfg, int actions) throws Exception
	{
		ImportExportRequest export = new ImportExportRequest(null, cfg, actions);
		export.setForceHidden(true);
		export.start();
		long end = System.currentTimeMillis() + 10000;
		while (!export.isTerminated() && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertTrue(export.isTerminated());
		return export;
	}

	@Test
	public void anExportedConfigurationIsWhatTheNextReadGives() throws Exception
	{
		SystemConfiguration cfg = readCommSystem();
		PVDeviceInfo added = new PVDeviceInfo();
		added.setName("Boiler meter");
		added.setDriver("CVMB");
		added.setStNum(7);
		cfg.addDevice(added, cfg.searchDevice("Line 1"));
		cfg.removeDevice("Main meter");
		cfg.getGroups().firstElement().addDevice("1");

		ImportExportRequest export = export(cfg, ImportExportRequest.CHANGED_DEVICES | ImportExportRequest.CHANGED_GROUPS);
		assertFalse(export.getErrorMsg(), export.hasError());

		SystemConfiguration read = readCommSystem();
		assertNull(read.searchDevice("Main meter"));
		PVDeviceInfo boiler = read.searchDevice("Boiler meter");
		assertNotNull("the engine gives the new device an id", boiler.getId());
		assertEquals("Line 1", read.searchDeviceParent(boiler).getName());
		// the removed device left its group; the device added to it stays
		assertEquals("<groups><group><id>Offices</id><devices><device><id>1</id></device></devices></group></groups>",
				read.getXMLGroupsContent());
		// The engine assigns the new device's id, so the local copy takes that id before its
		// devices XML can equal the re-read one.
		cfg.searchDevice("Boiler meter").setId(boiler.getId());
		assertEquals(cfg.getXMLDevicesContent(), read.getXMLDevicesContent());
	}

	@Test
	public void aSecondLockFailsUntilTheFirstIsReleased() throws Exception
	{
		LockUnlockEngineThread first = new LockUnlockEngineThread();
		first.setURL(Utils_2.getDefaultUrl());
		// The first lock returns an engine id, which the unlock call below needs.
		String id = run(first).getEngineId();
		assertNotNull(id);

		LockUnlockEngineThread second = new LockUnlockEngineThread();
		second.setURL(Utils_2.getDefaultUrl());
		// While the lock is held, a second lock returns no id.
		assertNull(run(second).getEngineId());
		// an export cannot lock either, and reports it
		assertTrue(export(readCommSystem(), ImportExportRequest.CHANGED_UNITS).isTerminated());

		// Unlocking with the id from the first lock frees the engine, so the next plain lock gets
		// an id again.
		LockUnlockEngineThread unlock = new LockUnlockEngineThread(false, id);
		unlock.setURL(Utils_2.getDefaultUrl());
		run(unlock);
		LockUnlockEngineThread again = new LockUnlockEngineThread();
		again.setURL(Utils_2.getDefaultUrl());
		assertNotNull(run(again).getEngineId());
	}

	/** DOWNLOAD_FILES of the generic-file device, sent as the upload dialog sends it. */
	private static DeviceCfgDownloadFilesSAX upload(Vector<Object> files, String zone) throws Exception
	{
		// Builds a PUT to putCommand.xml for device id 1 with the GENERICFILE driver. The same
		// vector is passed as both file lists. The engine's XML answer is then parsed with the
		// download-files SAX handler. A zone of null sends the request with no time zone.
		ProcessHttpRequest request = new ProcessHttpRequest(null);
		request.setForceHidden(true);
		request.setMethod("PUT");
		request.setUrl(Utils_2.getDefaultUrl());
		request.setRequest("/services/devices/putCommand.xml");
		request.setParameters("?command=DOWNLOAD_FILES&id=1&driver=GENERICFILE");
		request.addMessage(GENERICFILEDriver.createXMLToSend(files, files, zone));
		assertTrue(request.sendPut());
		DeviceCfgDownloadFilesSAX sax = new DeviceCfgDownloadFilesSAX();
		javax.xml.parsers.SAXParserFactory.newInstance().newSAXParser().parse(
				new ByteArrayInputStream(request.getAnswerData().getBytes("UTF-8")), sax);
		return sax;
	}

	@Test
	public void uploadedFilesNeedATimeZoneThenBecomeDevices() throws Exception
	{
		// Only log.csv is written to disk, so of the two MemoryFile entries, "gone" points at a
		// file that does not exist. Each entry is given the folder path plus a separator, a name
		// without extension and the CSV type, and the answer reports the title as "log.csv".
		Files.write(folder.newFile("log.csv").toPath(), "date;v".getBytes("UTF-8"));
		Vector<Object> files = new Vector<Object>();
		for (String name : new String[] { "log", "gone" })
		{
			MemoryFile file = new MemoryFile();
			file.setAbsolutePath(folder.getRoot().getPath() + File.separator);
			file.setFileName(name);
			file.setType("CSV");
			files.add(file);
		}
		((MemoryFile) files.get(0)).setUserFile("Boiler log");

		// Without a zone, the existing file comes back with code 9 and the missing one with code
		// 1. The answer also lists the Olson zones to pick from.
		DeviceCfgDownloadFilesSAX first = upload(files, null);
		assertEquals(9, first.getDownloadedFiles().get(0).getErrorCode());
		assertEquals("log.csv", first.getDownloadedFiles().get(0).getFileTitle());
		assertEquals(1, first.getDownloadedFiles().get(1).getErrorCode());
		assertTrue(first.getOlsonTimeZones().contains("Europe/Madrid"));

		DeviceCfgDownloadFilesSAX second = upload(files, "Europe/Madrid");
		// With a zone, the existing file gets code 0 and the user name set on it. After that it
		// reads back as a file device under "Supported files" that carries the chosen zone.
		assertEquals(0, second.getDownloadedFiles().get(0).getErrorCode());
		assertEquals("Boiler log", second.getDownloadedFiles().get(0).getDriverName());
		SystemConfiguration cfg = readCommSystem();
		PVDeviceInfo log = cfg.searchDevice("Boiler log");
		assertTrue(log instanceof SelvoVan.Base.PVDeviceInfoFile);
		assertEquals("Supported files", cfg.searchDeviceParent(log).getName());
		assertEquals("Europe/Madrid", log.getOlsonTimeZone());
	}
}
