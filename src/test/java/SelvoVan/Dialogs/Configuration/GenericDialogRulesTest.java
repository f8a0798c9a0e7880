/*
 * Builds a minimal GenericDialog subclass, AdvancedConfigurationDialog and
 * ProcessHttpRequestDialog with no owner window, and checks their rules directly. The rules are:
 * names and busy serial ports among the other devices count as taken; the baud rate is offered
 * only to serial drivers; the change flags are set after OK; and a progress dialog does not stay
 * open once its request has ended. Each test disposes the dialogs it builds.
 */
package SelvoVan.Dialogs.Configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import MainFrame.Client;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.ProcessHttpRequestDialog;

import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JComboBox;

import org.junit.Test;

/**
 * Rules of the device dialogs' base parts: names and serial ports already taken, the advanced
 * settings (baud rate only for serial lines, what changed), and the progress dialog that closes
 * whenever its request ends.
 */
public class GenericDialogRulesTest
{
	/** A device dialog with nothing of its own. */
	private static class Dialog extends GenericDialog
	{
		/**
		 * The device being edited and the list of all devices together decide which names and
		 * ports count as taken.
		 */
		Dialog(PVDeviceInfo device, Vector<PVDeviceInfo> devices)
		{
			super(null, device, devices);
		}

		/**
		 * The request hooks return nothing, so this dialog never builds a query or parses a reply.
		 */
		protected String getUriParams(boolean isUriQuery)
		{
			return "";
		}

		protected void parseXmlResponse(String data)
		{
		}

		public void actionPerformed(ActionEvent e)
		{
		}
	}

	private static PVDeviceInfo device(String name, String type, int port, boolean commEnabled)
	{
		PVDeviceInfo device = new PVDeviceInfo();
		device.setName(name);
		device.setType(type);
		device.setPort(port);
		device.setCommEnabled(commEnabled);
		return device;
	}

	@Test
	public void namesAndSerialPortsOfOtherDevicesAreTaken()
	{
		PVDeviceInfo com1 = device("COM1 line", SelvoVanSetup.COMTYPE_RS, 1, true);
		PVDeviceInfo com2 = device("COM2 line", SelvoVanSetup.COMTYPE_RS, 2, false);
		PVDeviceInfo tcp = device("TCP line", SelvoVanSetup.COMTYPE_TCP, 3, true);
		Vector<PVDeviceInfo> devices = new Vector<PVDeviceInfo>(Arrays.asList(com1, com2, tcp));

		// When editing com1, its own name and port are left out of the checks, so only the other
		// two devices count.
		Dialog edit = new Dialog(com1, devices);
		assertFalse(edit.existsName("COM1 line"));
		assertTrue(edit.existsName("TCP line"));
		assertFalse(edit.existsSerialPort(1));
		// a port is busy only on a serial line with communications enabled
		assertFalse(edit.existsSerialPort(2));
		assertFalse(edit.existsSerialPort(3));

		// This fresh device is not in the list, so every listed device counts, and com1's enabled
		// serial port 1 is busy.
		Dialog add = new Dialog(device(null, null, -1, true), devices);
		assertTrue(add.existsName("COM1 line"));
		assertTrue(add.existsSerialPort(1));
		assertNotNull(add.getNewDevice());
		edit.dispose();
		add.dispose();
	}

	@Test
	public void advancedSettingsOfferTheBaudRateOnlyToSerialLinesAndTellWhatChanged()
	{
		AdvancedConfigurationDialog tcp = new AdvancedConfigurationDialog(null, SelvoVanSetup.DRVID_COM_TCP, 1000, 9600);
		// Client.find gives null when no combo box exists, which shows that no baud-rate choice is
		// built for a TCP line.
		assertNull(Client.find(tcp, JComboBox.class, c -> true));
		tcp.dispose();

		AdvancedConfigurationDialog rs = new AdvancedConfigurationDialog(null, SelvoVanSetup.DRVID_AR5RS, 1000, 9600);
		Client.find(rs, JComboBox.class, c -> true).setSelectedItem(19200);
		// Sending the OK command directly runs the accept path without showing the dialog. Only
		// the baud rate differs from the 9600 passed in, so only that change flag is set.
		rs.actionPerformed(new ActionEvent(rs, 0, "OK"));
		assertFalse(rs.isCancelled());
		assertFalse(rs.hasChangedTimeOut());
		assertTrue(rs.hasChangedBaudRate());
		assertEquals(19200, rs.getBaudRate());
		assertEquals(1000, rs.getTimeout());
		rs.dispose();
	}

	@Test
	public void theProgressDialogClosesWhenTheRequestEndsBeforeOrWhileItShows() throws Exception
	{
		ProcessHttpRequestDialog ended = new ProcessHttpRequestDialog(null, true);
		ended.dispose();
		// The dialog was disposed before being shown, so setVisible must return at once and leave
		// it hidden.
		ended.setVisible(true);
		assertFalse(ended.isVisible());

		final ProcessHttpRequestDialog running = new ProcessHttpRequestDialog(null, false);
		Thread request = new Thread(() -> {
			try
			{
				Thread.sleep(500);
			}
			catch (InterruptedException e)
			{
			}
			running.dispose();
		});
		request.start();
		// modal: returns once the request has ended
		running.setVisible(true);
		assertFalse(running.isVisible());
		// Being disposed at the end of the request does not count as a cancel.
		assertFalse(running.isCancelled());
	}
}
