package Requests;

import Base.Circontrol;

import LanteVel.JStatus;
import LanteVel.JValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Thread to retrieve state information for a device
 * using XML format
 * 
 */
public class DeviceStateThread extends PSThread
{
	String monitorId = null;
	String deviceName = null;
	
	/**
	 * Replaced as a whole by each successful parse. getValues hands out the table from the last
	 * parse.
	 */
	Hashtable<String, Object> values = new Hashtable<String, Object>();

	/**
	 * Stays -1 until the first successful parse.
	 */
	private int status = -1;
	private String vdttm = null;

	public DeviceStateThread()
	{
		super();
	}

	/**
	 * holds the id for the thread ...
	 * 
	 * @param name id for the thread
	 */
	public DeviceStateThread(String name)
	{
		super(name);
	}

	synchronized public String getDeviceName()
	{
		return deviceName;
	}

	synchronized public String getMonitorId()
	{
		return monitorId;
	}

	public synchronized Hashtable<String, Object> getValues()
	{
		return values;
	}

	/**
	 * Synchronized so all fields are filled from one parse. Fields whose id is absent keep their
	 * current value.
	 */
	public synchronized void actualizeFields(Vector<JValue> fields, JStatus status)
	{
		// fill status with state,vdttm
		if (status != null)
		{
			status.setState(this.status);
			status.setDateTime(vdttm);
		}

		// update all the fields with new values (if known)
		for (JValue value : fields)
		{
			if (values.containsKey(value.getId()))
			{
				Object o = values.get(value.getId());

				// The parser stores only Strings and ImageIcons, so anything else is an icon.
				if (o instanceof String)
					value.setValue((String) o);
				else
					// otherwise the value is an image
					value.setValue((ImageIcon) o);
			}
		}
	}

	/**
	 * overrides everything ...
	 * 
	 * @param parser sax parser ...
	 */
	synchronized private void actualizeFields(DeviceStateSAX parser)
	{
		// get records and fill into the hashtable ...
		values = parser.getValues();
		// All five fields are swapped under the lock, so readers never see values from two
		// different parses.
		deviceName = parser.getDeviceName();
		monitorId = parser.getId();
		status = parser.getStatus();
		vdttm = parser.getVdttm();
	}

	/**
	 * Returns false when the factory or stream is missing or parsing fails. The fields are updated
	 * only after a complete parse, so a failed poll keeps the previous values.
	 */
	private boolean parseXML(InputStream stream)
	{
		// handles the data from the given stream
		try
		{
			// A new handler per poll keeps no parser state between requests.
			DeviceStateSAX saxParser = new DeviceStateSAX();

			if (Circontrol.factory == null || stream == null) return false;

			SAXParser parser;
			parser = Circontrol.factory.newSAXParser();

			if (parser == null) return false;

			parser.parse(stream, saxParser);
			actualizeFields(saxParser);
		}
		catch (ParserConfigurationException e)
		{
			System.out.println("DeviceStateThread : " + e.getMessage()); //$NON-NLS-1$
			return false;
		}
		catch (IOException e)
		{
			System.out.println("DeviceStateThread : " + e.getMessage()); //$NON-NLS-1$
			return false;
		}
		catch (SAXException e)
		{
			System.out.println("DeviceStateThread : " + e.getMessage()); //$NON-NLS-1$
			return false;
		}

		return true;
	}

	@Override
	public void run()
	{
		try
		{
			while (true)
			{
				// only if a request could be made
				if (getURLConnection(0) == true)
				{
					InputStream stream = null;

					// if all settings are correct make the request
					if (tryToConnect() == 200)
					{
						// check for inputStream
						stream = getInputStream();

						if (stream != null)
						{
							parseXML(stream);
						}
					}

					// Also called when the request failed and stream is still null.
					closeAll(stream);
				}

				// Sleeps every cycle whatever the outcome. While paused, no request is made.
				PSThread.sleep(Circontrol.getSleepTimeApp());

				while (paused)
				{
					PSThread.sleep(Circontrol.getSleepTimeApp());
				}
			}
		}
		catch (InterruptedException e)
		{
			System.out.println("DeviceStateThread : " + e.getMessage()); //$NON-NLS-1$
			return;
		}
	}
}
