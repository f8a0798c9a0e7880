package SelvoVan.Requests;

import Base.Circontrol;

import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariable;
import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariablesConfiguration;
import SelvoVan.Utils.Utils_2;

import Requests.PSThread;

import java.io.IOException;
import java.io.InputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads the calculated variables of the engine (the request set by the caller), asking again
 * every application interval until an answer is read or the thread is interrupted. Answer:
 * {@code <calculatedVariables>(<variable><id/><name/><title/><units/><sampleMode/><userDecimals/>
 * <value/></variable>)*</calculatedVariables>}.
 */
public class CalculatedVariablesThread extends PSThread
{
	private CalculatedVariablesConfiguration configuration = null;

	public CalculatedVariablesThread(String name)
	{
		super(name);
	}

	/** The variables read; null if the thread ended without an answer. */
	public CalculatedVariablesConfiguration getCalculatedVarailblesConfiguration()
	{
		return configuration;
	}

	public void run()
	{
		try
		{
			while (configuration == null)
			{
				String answer = readAnswer(this);
				if (answer != null)
					configuration = parse(answer);
				if (configuration == null)
					sleep(Circontrol.getSleepTimeApp());
			}
		}
		catch (InterruptedException e)
		{
			System.out.println("CalculatedVariablesThread : " + e.getMessage());
		}
	}

	/** The text of a 200 answer of a GET of the thread's request, or null. */
	public static String readAnswer(PSThread thread)
	{
		if (!thread.getURLConnection(0))
			return null;
		InputStream is = null;
		String answer = null;
		if (thread.tryToConnect() == 200)
		{
			is = thread.getInputStream();
			try
			{
				if (is != null)
					answer = ProcessHttpRequestThread.readAll(is);
			}
			catch (IOException e)
			{
				System.out.println(thread.getName() + " : " + e.getMessage());
			}
		}
		thread.closeAll(is);
		return answer;
	}

	/** The variables of an answer, or null if it is not one. */
	static CalculatedVariablesConfiguration parse(String xml)
	{
		Document document = Utils_2.parseXml(xml);
		if (document == null || !document.getDocumentElement().getTagName().equals("calculatedVariables"))
			return null;
		CalculatedVariablesConfiguration read = new CalculatedVariablesConfiguration();
		NodeList list = document.getElementsByTagName("variable");
		try
		{
			for (int i = 0; i < list.getLength(); i++)
			{
				Element e = (Element) list.item(i);
				CalculatedVariable variable = new CalculatedVariable();
				variable.setId(text(e, "id"));
				variable.setName(text(e, "name"));
				variable.setTitle(text(e, "title"));
				variable.setUnits(text(e, "units"));
				variable.setGroup(text(e, "sampleMode"));
				String decimals = text(e, "userDecimals");
				variable.setDecimals(decimals == null || decimals.trim().length() == 0 ? 0 : Integer.parseInt(decimals.trim()));
				variable.setExpression(text(e, "value"));
				read.getVariables().add(variable);
			}
		}
		catch (NumberFormatException e)
		{
			System.out.println("CalculatedVariablesThread : " + e.getMessage());
			return null;
		}
		return read;
	}

	private static String text(Element e, String tag)
	{
		NodeList list = e.getElementsByTagName(tag);
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}
}
