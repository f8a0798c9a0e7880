/*
 * Loads the variable-selection definitions for a driver from an XML resource bundled with the
 * classes and passes them to the inherited parseXML. The resource depends on the driver type
 * index: 13 and 14 share one file, and 15 and 16 share another. An index of -1 or any other value
 * loads nothing.
 */
package SelvoVan.Requests;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;

import Requests.VarsSelectionThread;

import java.io.IOException;
import java.io.InputStream;

public class SelvoVanVarsSelectionThread extends VarsSelectionThread {
	
	private String driverId = null;
	
	public SelvoVanVarsSelectionThread(String varName) {
		this("", varName);
	}
	
	public SelvoVanVarsSelectionThread(String driverId, String varName) {
		super(varName);
		this.driverId = driverId;
	}

	public void run() {
		
		int driverType = SelvoVanSetup.getDriverTypeIndex(driverId);
		// -1 ends the thread before any resource is opened.
		if (driverType == -1)
			return;
				
		InputStream inputStream = null;		
		// driver type indexes as returned by SelvoVanSetup
		switch(driverType) {
			case 13:
			case 14:
				inputStream = getClass().getResourceAsStream("/SelvoVan/resources/VarsSelection/varsSelection_CVMBDM_96.xml");
				break;
			case 15:
			case 16:
				inputStream = getClass().getResourceAsStream("/SelvoVan/resources/VarsSelection/varsSelection_K2_96.xml");
				break;
		}

		// inputStream stays null for types outside 13–16, or when getResourceAsStream finds no
		// resource, so nothing is parsed.
		if (inputStream != null) {

			try {
				parseXML(inputStream);
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
