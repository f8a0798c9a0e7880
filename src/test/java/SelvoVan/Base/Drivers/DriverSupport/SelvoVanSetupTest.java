/*
 * Checks the static driver lookups of SelvoVanSetup. It covers the index getDriverTypeIndex
 * returns, the kind predicates, the QNA and configuration-download checks, and the minimum and
 * maximum station numbers per driver. The tests call only static methods and share no state, so
 * they can run in any order.
 */
package SelvoVan.Base.Drivers.DriverSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The driver catalogue's rules: the type indexes the dialogs switch on, one kind per driver, and
 * station number ranges.
 */
public class SelvoVanSetupTest
{
	@Test
	public void typeIndexesPickTheDialogs()
	{
		// getDriverTypeIndex gives -1 for both an unknown id and null rather than throwing, as the
		// last two checks show.
		assertEquals(0, SelvoVanSetup.getDriverTypeIndex(SelvoVanSetup.DRVID_AR5RS));
		assertEquals(3, SelvoVanSetup.getDriverTypeIndex(SelvoVanSetup.DRVID_CIRE3));
		// converters: Modbus/TCP (8) and QNA TCP (12) get their default ports
		assertEquals(8, SelvoVanSetup.getDriverTypeIndex(SelvoVanSetup.DRVID_COM_MBTCP));
		assertEquals(12, SelvoVanSetup.getDriverTypeIndex(SelvoVanSetup.DRVID_COM_TCP_QNA));
		// bundled variable lists: 13-14 and 15-16
		assertEquals(14, SelvoVanSetup.getDriverTypeIndex("CVMBDM"));
		assertEquals(16, SelvoVanSetup.getDriverTypeIndex("CVMK2_MBTCP"));
		assertEquals(-1, SelvoVanSetup.getDriverTypeIndex("NOSUCH"));
		assertEquals(-1, SelvoVanSetup.getDriverTypeIndex(null));
	}

	@Test
	public void eachDriverIsOfOneKind()
	{
		// Position in this array is the kind expected true: drivers[i] should answer true only to
		// the predicate at index i of the kinds array below.
		String[] drivers = { SelvoVanSetup.DRVID_COM_TCP, "COM_RS", SelvoVanSetup.DRVID_AR6,
				SelvoVanSetup.DRVID_GENERICFILE, SelvoVanSetup.DRVID_FILESTD, "QNA412" };
		for (int i = 0; i < drivers.length; i++)
		{
			boolean[] kinds = { SelvoVanSetup.isConnectionDriver(drivers[i]), SelvoVanSetup.isConnectionRSDriver(drivers[i]),
					SelvoVanSetup.isContainerDriver(drivers[i]), SelvoVanSetup.isFileContainerDriver(drivers[i]),
					SelvoVanSetup.isFileDriver(drivers[i]), SelvoVanSetup.isDriverDevice(drivers[i]) };
			for (int k = 0; k < kinds.length; k++)
				// a serial line is also a line (connection)
				assertEquals(drivers[i] + " kind " + k, i == k || (i == 1 && k == 0), kinds[k]);
			assertTrue(SelvoVanSetup.isValidDriver(drivers[i]));
		}
		assertTrue(SelvoVanSetup.isGenericFile(SelvoVanSetup.DRVID_GENERICFILE));
		assertFalse(SelvoVanSetup.isValidDriver("NOSUCH"));
		assertFalse(SelvoVanSetup.isConnectionDriver(null));
	}

	@Test
	public void qnaRangeDownloadsAndStationNumbers()
	{
		assertTrue(SelvoVanSetup.isQNATypeDriver("QNA412") && SelvoVanSetup.isQNATypeDriver("QNA500"));
		assertFalse(SelvoVanSetup.isQNATypeDriver("CVMK2"));
		// The download check goes by driver name, so a variant such as QNA413GSM passes while CVMB
		// does not.
		assertTrue(SelvoVanSetup.isDownloadConfigurationAllowed("CVMK2"));
		assertTrue(SelvoVanSetup.isDownloadConfigurationAllowed("QNA413GSM"));
		assertFalse(SelvoVanSetup.isDownloadConfigurationAllowed("CVMB"));
		// the serial analyzers AR5 and CAVA carry no station number
		assertEquals(0, SelvoVanSetup.getMaxStNum(SelvoVanSetup.DRVID_CAVARS));
		assertEquals(1, SelvoVanSetup.getMinStNum("CVMB"));
		assertEquals(247, SelvoVanSetup.getMaxStNum("CVMB"));
		// A QNA driver starts at station 0 and CVMB at 1, while an unknown driver falls back to
		// the widest maximum, 255.
		assertEquals(0, SelvoVanSetup.getMinStNum("QNA412"));
		assertEquals(255, SelvoVanSetup.getMaxStNum("NOSUCH"));
	}
}
