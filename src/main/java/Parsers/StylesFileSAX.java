/*
 * SAX handler that collects one Style for each style element into stylesList, filling its fields
 * from the text of child elements as they close. The text buffer is reset at each start tag, and
 * elements outside a style are ignored.
 */
package Parsers;

import Beans.Style;

import Utils.Utils_2;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the styles file, the &lt;style&gt; elements Style.getXmlContent writes under &lt;styles&gt;,
 * in file order. A field left empty keeps the Style default.
 */
public class StylesFileSAX extends DefaultHandler
{
	private Vector<Style> stylesList = new Vector<Style>();
	/**
	 * The style being read; null between styles.
	 */
	private Style style = null;
	private StringBuilder text = new StringBuilder();

	public StylesFileSAX()
	{
	}

	public Vector<Style> getStylesList()
	{
		return stylesList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		// Resetting here keeps each field's value to its own text.
		text.setLength(0);
		if (qName.equals("style"))
			style = new Style();
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// Closing tags outside a style element are ignored.
		if (style == null)
			return;
		String value = text.toString().trim();
		text.setLength(0);
		if (qName.equals("style"))
		{
			stylesList.add(style);
			style = null;
		}
		else if (value.length() == 0)
		{
			// An empty field keeps the Style default, and it never reaches parseInt.
			return;
		}
		else if (qName.equals("title")) style.setTitle(value);
		else if (qName.equals("fontName")) style.setFontName(value);
		else if (qName.equals("fontStyle")) style.setStyle(Integer.parseInt(value));
		else if (qName.equals("size")) style.setSize(Integer.parseInt(value));
		else if (qName.equals("color")) style.setColor(Utils_2.getColorRGB(value));
	}
}
