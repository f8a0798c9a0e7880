package SelvoVan.Parsers;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads an engine answer for its error messages, {@code <errors>(<error>text</error>)*</errors>}
 * at any depth, and for the id it gives back (the lock id of engine/lock.xml), {@code <id>} outside
 * the errors.
 */
public class MessageErrorsSAX extends DefaultHandler
{
	private boolean errors = false;
	private boolean inErrors = false;
	private Vector<String> messages = new Vector<String>();
	private String id = null;
	private StringBuffer text = new StringBuffer();

	/** True when the answer has an errors element, even an empty one. */
	public boolean hasErrorMessages()
	{
		return errors;
	}

	/** The distinct messages, one a line; "" when there are none. */
	public String getErrorMessages()
	{
		StringBuffer all = new StringBuffer();
		for (String message : messages)
		{
			if (all.length() > 0)
				all.append('\n');
			all.append(message);
		}
		return all.toString();
	}

	public String getId()
	{
		return id;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		text.setLength(0);
		if (qName.equals("errors"))
		{
			errors = true;
			inErrors = true;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException
	{
		String value = text.toString().trim();
		text.setLength(0);
		if (qName.equals("errors"))
			inErrors = false;
		else if (qName.equals("error") && inErrors)
		{
			if (value.length() > 0 && !messages.contains(value))
				messages.add(value);
		}
		else if (qName.equals("id") && !inErrors && id == null && value.length() > 0)
			id = value;
	}
}
