package Utils.XMLSupport;

import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds the <text> element that the layout parsers read into a TextControl: plain text, string
 * ids (translated by the reader), numbers and dates, in the order they are added.
 */
public class XMLElementText
{
	/** Each part is its element name followed by (child name, value) pairs, or by its own text. */
	private Vector<String[]> parts = new Vector<String[]>();

	public XMLElementText()
	{
	}

	public void clear()
	{
		parts.clear();
	}

	/** Plain text, shown as it is. */
	public void addText(String text)
	{
		parts.add(new String[] { "textStr", text });
	}

	/** A string id such as IDS_00875, shown in the reader's language. */
	public void addId(String id)
	{
		parts.add(new String[] { "textId", id });
	}

	/**
	 * A number shown with at most decimals and at least minDecimals decimals (a negative count
	 * leaves that bound unset). NaN and infinities are shown as "?".
	 */
	public void addValue(double value, int decimals, int minDecimals)
	{
		parts.add(new String[] { "textValue", "value", String.valueOf(value), "decimals", String.valueOf(decimals),
				"rightPadding", String.valueOf(minDecimals) });
	}

	/**
	 * A date "ddMMyyyyHHmmss", shown with pattern, or in the default format when pattern is null.
	 */
	public void addDate(String date, String pattern)
	{
		parts.add(new String[] { "textDate", "date", date, "pattern", pattern });
	}

	/**
	 * A null document gives null.
	 */
	public Element getXmlContent(Document doc)
	{
		if (doc == null)
			return null;

		Element eltText = doc.createElement("text");
		for (String[] part : parts)
		{
			Element eltPart = doc.createElement(part[0]);
			if (part.length == 2)
				eltPart.setTextContent(part[1]);
			// Children with a null value are left out.
			for (int i = 1; i + 1 < part.length; i += 2)
			{
				if (part[i + 1] == null)
					continue;
				Element eltChild = doc.createElement(part[i]);
				eltChild.setTextContent(part[i + 1]);
				eltPart.appendChild(eltChild);
			}
			eltText.appendChild(eltPart);
		}
		return eltText;
	}
}
