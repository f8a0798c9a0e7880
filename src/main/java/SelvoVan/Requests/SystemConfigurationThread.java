package SelvoVan.Requests;

import Base.Circontrol;

import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Parsers.CommSystemSAX;

import Requests.PSThread;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the comm system of the engine (devices, groups and units; the request set by the caller),
 * asking again every application interval until an answer is parsed or the thread is interrupted.
 */
public class SystemConfigurationThread extends PSThread
{
	private SystemConfiguration commSystem = null;

	public SystemConfigurationThread(String name)
	{
		super(name);
	}

	/** The configuration read; null if the thread ended without one. */
	public SystemConfiguration getCommSystem()
	{
		return commSystem;
	}

	public void run()
	{
		try
		{
			while (commSystem == null)
			{
				String answer = CalculatedVariablesThread.readAnswer(this);
				if (answer != null)
					commSystem = parse(answer);
				if (commSystem == null)
					sleep(Circontrol.getSleepTimeApp());
			}
		}
		catch (InterruptedException e)
		{
			System.out.println("SystemConfigurationThread : " + e.getMessage());
		}
	}

	private static SystemConfiguration parse(String xml)
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			SAXParser parser = factory.newSAXParser();
			CommSystemSAX handler = new CommSystemSAX();
			parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), handler);
			return handler.getSystemConfiguration();
		}
		catch (Exception e)
		{
			System.out.println("SystemConfigurationThread : " + e.getMessage());
			return null;
		}
	}
}
