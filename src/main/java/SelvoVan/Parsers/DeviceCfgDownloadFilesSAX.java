/*
 * Collects each file's result and the offered time zones from a download answer. startElement
 * clears the text buffer and opens a DownloadedFile at each file tag, characters gathers text, and
 * endElement fills the open file's fields or appends it when the file closes. A non-numeric
 * errorCode stops the whole parse.
 */
package SelvoVan.Parsers;

import SelvoVan.Base.Drivers.FileDrivers.DownloadedFile;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The engine's answer to DOWNLOAD_FILES: the result of each file and, when times need a zone, the
 * zones to choose from.
 * {@code <response>[<isValid/>]<files>(<file><errorCode/><driverName/><fileTitle/></file>)*</files>
 * [<olsonTimeZones>(<olsonTimeZone/>)*</olsonTimeZones>]</response>}
 */
public class DeviceCfgDownloadFilesSAX extends DefaultHandler
{
	private Vector<DownloadedFile> downloadedFiles = new Vector<DownloadedFile>();
	private Vector<String> olsonTimeZones = new Vector<String>();
	/**
	 * This is the file being filled. It is null outside a file element, so errorCode, driverName
	 * or fileTitle tags found there are ignored.
	 */
	private DownloadedFile file = null;
	private StringBuffer text = new StringBuffer();

	public Vector<DownloadedFile> getDownloadedFiles()
	{
		return downloadedFiles;
	}

	public Vector<String> getOlsonTimeZones()
	{
		return olsonTimeZones;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		text.setLength(0);
		if (qName.equals("file"))
			file = new DownloadedFile();
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		String value = text.toString();
		text.setLength(0);
		// Zones are tested before the file check, so they are kept whether or not a file is open.
		if (qName.equals("olsonTimeZone"))
			olsonTimeZones.add(value);
		else if (file == null)
			return;
		else if (qName.equals("file"))
		{
			downloadedFiles.add(file);
			file = null;
		}
		else if (qName.equals("errorCode"))
		{
			try
			{
				// The value is trimmed, so " 3\n" parses as 3. An empty code still throws.
				file.setErrorCode(Integer.parseInt(value.trim()));
			}
			catch (NumberFormatException e)
			{
				throw new SAXException("errorCode: " + value);
			}
		}
		else if (qName.equals("driverName"))
			file.setDriverName(value);
		else if (qName.equals("fileTitle"))
			file.setFileTitle(value);
	}
}
