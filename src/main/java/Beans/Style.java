/*
 * Holds one editor text style and writes it as a DOM element. getXmlContent builds the style
 * element from five children in a fixed order, each added through appendText.
 */
package Beans;

import Utils.Utils_2;

import java.awt.Color;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A named text style of the report editor: font name, java.awt.Font style bits (1 bold,
 * 2 italic), size in points and colour.
 */
public class Style
{
	private String title = null;
	private String fontName = null;
	/**
	 * 0 is plain; the bits combine, so 3 is bold and italic.
	 */
	private int style = 0;
	private int size = 10;
	private Color color = Color.BLACK;

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getFontName()
	{
		return fontName;
	}

	public void setFontName(String fontName)
	{
		this.fontName = fontName;
	}

	public int getStyle()
	{
		return style;
	}

	public void setStyle(int style)
	{
		this.style = style;
	}

	public int getSize()
	{
		return size;
	}

	public void setSize(int size)
	{
		this.size = size;
	}

	public Color getColor()
	{
		return color;
	}

	public void setColor(Color color)
	{
		this.color = color;
	}

	/**
	 * &lt;style&gt;&lt;title/&gt;&lt;fontName/&gt;&lt;fontStyle/&gt;&lt;size/&gt;&lt;color&gt;BBGGRR&lt;/color&gt;&lt;/style&gt;,
	 * the element the styles file keeps per style.
	 */
	public Element getXmlContent(Document doc)
	{
		// The element is created in doc but not attached; the caller appends it where the styles
		// file needs it.
		Element element = doc.createElement("style");
		appendText(doc, element, "title", title);
		appendText(doc, element, "fontName", fontName);
		// The bits are written as a number, so bold italic gives 3.
		appendText(doc, element, "fontStyle", String.valueOf(style));
		appendText(doc, element, "size", String.valueOf(size));
		appendText(doc, element, "color", Utils_2.getHexStringFromColor(color, true));
		return element;
	}

	private static void appendText(Document doc, Element parent, String tag, String text)
	{
		Element element = doc.createElement(tag);
		// A null title or font name gives an empty element instead of a missing one, so every
		// style element keeps all five children.
		element.setTextContent(text == null ? "" : text);
		parent.appendChild(element);
	}
}
