package Utils.XMLSupport;

import Base.JBlocks.JGenericBlock;

import Beans.Generator.TableControl;

import Controls.FontControl;
import Controls.Table.CellInfoControl;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Writes a block's table in the table layout the report reads (TableLayoutSAX): a "table" root
 * with its "tableInfo" (flags, cell styles, headers) and its rows. Subclasses add the headers and
 * rows.
 */
public abstract class XmlTable
{
	/** Cell style of the rows, from the block's font and colour */
	public static final String CELL_DEFAULT = "DEFAULT";
	/** Cell style of the headers: the rows' one in bold */
	public static final String CELL_HEADER = "HEADER";

	protected JGenericBlock block;

	/** The document written; null if no XML builder is available */
	protected Document xmlDoc;

	public XmlTable(JGenericBlock block)
	{
		this.block = block;
		xmlDoc = newDocument();
	}

	private static Document newDocument()
	{
		try
		{
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Starts the document again with an empty "table" root.
	 */
	public Document createTableXml()
	{
		if (xmlDoc == null)
			return null;
		while (xmlDoc.hasChildNodes())
			xmlDoc.removeChild(xmlDoc.getFirstChild());
		xmlDoc.appendChild(xmlDoc.createElement("table"));
		return xmlDoc;
	}

	/**
	 * The "tableInfo" with one "header" per column, in order.
	 */
	protected Element createTableInfoXml(Vector<HeaderInfo> headers)
	{
		Element tableInfo = xmlDoc.createElement("tableInfo");
		XMLElementText text = new XMLElementText();
		for (HeaderInfo info : headers)
		{
			Element header = xmlDoc.createElement("header");
			appendText(header, "id", info.getId());
			appendText(header, "size", String.valueOf(info.getSize()));
			text.clear();
			if (info.getText() != null && info.getText().startsWith("IDS_"))
				text.addId(info.getText());
			else
				text.addText(info.getText());
			header.appendChild(text.getXmlContent(xmlDoc));
			tableInfo.appendChild(header);
		}
		return tableInfo;
	}

	/**
	 * A "cellInfo" with the id, font and back colour the control has.
	 */
	protected Element createCellInfoXml(Document doc, CellInfoControl cellInfo)
	{
		Element elem = doc.createElement("cellInfo");
		if (cellInfo.getId() != null)
			appendText(elem, "id", cellInfo.getId());
		FontControl font = cellInfo.getFont();
		if (font != null)
			elem.appendChild(createFontXml(doc, font.getText(), font.getSize(), font.getStyle(), font.getColor()));
		if (cellInfo.getBackColor() != null)
			appendText(elem, "backColor", Utils_2.getHexStringFromColor(cellInfo.getBackColor(), true));
		return elem;
	}

	private static Element createFontXml(Document doc, String name, double size, int style, Color color)
	{
		Element font = doc.createElement("font");
		if (name != null)
			font.appendChild(doc.createElement("name")).setTextContent(name);
		font.appendChild(doc.createElement("size")).setTextContent(String.valueOf(size));
		font.appendChild(doc.createElement("style")).setTextContent(String.valueOf(style));
		if (color != null)
			font.appendChild(doc.createElement("color")).setTextContent(Utils_2.getHexStringFromColor(color, true));
		return font;
	}

	private void appendText(Element parent, String name, String value)
	{
		parent.appendChild(xmlDoc.createElement(name)).setTextContent(value);
	}

	/**
	 * Completes the "tableInfo" (made if missing): header shown, lines drawn, no interaction; the
	 * rows take the block's font and colour, the headers the same in bold, unless they name a
	 * style of their own.
	 */
	protected void setDefaultTableValue()
	{
		if (xmlDoc == null || xmlDoc.getDocumentElement() == null)
			return;
		Element root = xmlDoc.getDocumentElement();
		Element tableInfo = firstChild(root, "tableInfo");
		if (tableInfo == null)
			tableInfo = (Element)root.insertBefore(xmlDoc.createElement("tableInfo"), root.getFirstChild());

		String[][] flags = { { "realTime", "F" }, { "allowInteraction", "F" }, { "visibleHeader", "T" }, { "drawVerticalLine", "T" },
				{ "drawHorizontalLine", "T" } };
		for (String[] flag : flags)
		{
			if (firstChild(tableInfo, flag[0]) == null)
				appendText(tableInfo, flag[0], flag[1]);
		}

		Font font = block.getFont();
		Element cell = xmlDoc.createElement("cellInfo");
		appendText(cell, "id", CELL_DEFAULT);
		cell.appendChild(createFontXml(xmlDoc, font.getFamily(), font.getSize(), font.getStyle(), block.getColor()));
		tableInfo.appendChild(cell);
		cell = xmlDoc.createElement("cellInfo");
		appendText(cell, "id", CELL_HEADER);
		cell.appendChild(createFontXml(xmlDoc, font.getFamily(), font.getSize(), font.getStyle() | Font.BOLD, block.getColor()));
		tableInfo.appendChild(cell);

		if (firstChild(tableInfo, "rowPattern") == null)
		{
			Element pattern = xmlDoc.createElement("rowPattern");
			appendText(pattern, "cellInfoId", CELL_DEFAULT);
			tableInfo.appendChild(pattern);
		}
		NodeList headers = tableInfo.getElementsByTagName("header");
		for (int i = 0; i < headers.getLength(); i++)
		{
			if (firstChild((Element)headers.item(i), "cellInfoId") == null)
				appendText((Element)headers.item(i), "cellInfoId", CELL_HEADER);
		}
	}

	private static Element firstChild(Element parent, String name)
	{
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element && name.equals(node.getNodeName()))
				return (Element)node;
		}
		return null;
	}

	/**
	 * The resource (e.g. "/resources/images/ok.gif") in base64; null when it cannot be read.
	 */
	protected String getBase64ImageFromResource(String resource)
	{
		InputStream is = XmlTable.class.getResourceAsStream(resource);
		if (is == null)
			return null;
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = is.read(buffer); n >= 0; n = is.read(buffer))
				bytes.write(buffer, 0, n);
			return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	/**
	 * One page of a table document: a copy of templateDoc with the rows items (null: all "row"
	 * elements) from startRow to endRow excluded (a negative bound: all), and a cell style of ft and
	 * textColor for item (may be null). Null without templateDoc.
	 */
	public static Document changeTableValueState(Document templateDoc, NodeList items, Element item, TableControl tc, Font ft,
			Color textColor, int startRow, int endRow)
	{
		if (templateDoc == null || templateDoc.getDocumentElement() == null)
			return null;
		Document page = newDocument();
		if (page == null)
			return null;
		page.appendChild(page.importNode(templateDoc.getDocumentElement(), true));

		if (items == null)
			items = templateDoc.getElementsByTagName("row");
		// the counterparts are found first: removing rows would shift the paths of later ones
		Vector<Node> removed = new Vector<Node>();
		for (int i = 0; i < items.getLength(); i++)
		{
			if (startRow >= 0 && endRow >= 0 && (i < startRow || i >= endRow))
				removed.add(counterpart(items.item(i), page));
		}
		Node styled = item == null ? null : counterpart(item, page);
		for (Node node : removed)
		{
			if (node != null && node.getParentNode() != null)
				node.getParentNode().removeChild(node);
		}

		if (styled instanceof Element && ft != null)
		{
			Element cell = firstChild((Element)styled, "cellInfo");
			if (cell != null)
				styled.removeChild(cell);
			cell = page.createElement("cellInfo");
			cell.appendChild(createFontXml(page, ft.getFamily(), ft.getSize(), ft.getStyle(), textColor));
			styled.appendChild(cell);
		}
		return page;
	}

	/**
	 * The node of copy at the same place (child indexes from the root) as node in its document;
	 * null when copy has no such node.
	 */
	private static Node counterpart(Node node, Document copy)
	{
		Vector<Integer> path = new Vector<Integer>();
		for (Node n = node; n != null && n.getParentNode() != null && n.getParentNode().getNodeType() != Node.DOCUMENT_NODE; n = n
				.getParentNode())
		{
			int index = 0;
			for (Node s = n.getPreviousSibling(); s != null; s = s.getPreviousSibling())
				index++;
			path.add(0, index);
		}
		Node n = copy.getDocumentElement();
		for (int index : path)
		{
			n = n == null ? null : n.getChildNodes().item(index);
		}
		return n;
	}
}
