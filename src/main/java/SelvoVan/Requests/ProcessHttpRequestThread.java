package SelvoVan.Requests;

import SelvoVan.Base.HttpRequestData;
import SelvoVan.Parsers.TaskBlockParserSAX;

import Requests.PSThread;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Sends one request of a ProcessHttpRequest (the method, url, request, parameters and body it
 * sets) and keeps the whole answer as text. A progress block in the answer
 * ({@code <taskBlock>}) is handed to the owner for its dialog.
 */
public class ProcessHttpRequestThread extends PSThread
{
	private ProcessHttpRequest owner;
	private String answerData = null;

	public ProcessHttpRequestThread(ProcessHttpRequest owner)
	{
		super("ProcessHttpRequestThread");
		this.owner = owner;
	}

	/** The answer (UTF-8 text), or null when the engine did not answer 200. */
	public String getAnswerData()
	{
		return answerData;
	}

	public void run()
	{
		if (method == null)
			method = "GET";
		if (!getURLConnection(0))
			return;

		InputStream is = null;
		DataOutputStream os = null;
		int status = tryToConnect();
		if (status == 200 && body != null && !method.equals("GET"))
		{
			os = getOutputStream();
			if (os == null || !writeBody(os))
				status = responsecode == 200 ? 500 : responsecode;
		}
		if (status == 200)
		{
			is = getInputStream();
			try
			{
				if (is != null && httpURLCon.getResponseCode() == 200)
					answerData = readAll(is);
			}
			catch (IOException e)
			{
				System.out.println("ProcessHttpRequestThread : " + e.getMessage());
			}
		}
		closeAll(is);
		if (os != null)
		{
			try
			{
				os.close();
			}
			catch (IOException e)
			{
			}
		}

		if (answerData != null && answerData.indexOf("<taskBlock>") >= 0)
			reportProgress(answerData);
	}

	static String readAll(InputStream is) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = is.read(buffer)) != -1)
			bytes.write(buffer, 0, n);
		return new String(bytes.toByteArray(), "UTF-8");
	}

	private void reportProgress(String xml)
	{
		try
		{
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			SAXParser parser = factory.newSAXParser();
			TaskBlockParserSAX taskBlock = new TaskBlockParserSAX();
			parser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")), taskBlock);
			HttpRequestData data = taskBlock.getRequestData();
			if (data != null && owner != null)
				owner.add(data);
		}
		catch (Exception e)
		{
			System.out.println("ProcessHttpRequestThread : " + e.getMessage());
		}
	}
}
