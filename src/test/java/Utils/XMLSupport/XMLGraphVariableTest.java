/*
 * Builds the graph XML from an engine layout and a JGraphicVariableBlock. Subsets and settings the
 * block overrides are rewritten in the document, while the rest keep the layout's values. A
 * missing or unparsable layout gives no document.
 */
package Utils.XMLSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Base.JBlocks.JGraphicVariableBlock;

import Graphs.SubsetXML;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The engine's graph layout takes the look the graph block gives it.
 */
public class XMLGraphVariableTest
{
	/**
	 * The layout has two LINE subsets, V1 and V2, with zoom and legends both set to T.
	 */
	private static final String LAYOUT = "<graph><hasZoom>T</hasZoom><zone><background><color>FFFFFF</color></background>"
			+ "<axis><ticksColor>000000</ticksColor><subset><id>V1</id><graphInfo><type>LINE</type></graphInfo></subset>"
			+ "<subset><id>V2</id><graphInfo><type>LINE</type></graphInfo></subset></axis><hasLegends>T</hasLegends></zone></graph>";

	/**
	 * Returns the text of the first matching element anywhere below the parent, in document order.
	 */
	private static String text(Element parent, String name)
	{
		return parent.getElementsByTagName(name).item(0).getTextContent();
	}

	@Test
	public void overriddenSubsetsAndColoursAreWritten()
	{
		JGraphicVariableBlock block = new JGraphicVariableBlock();
		SubsetXML.GraphInfo info = new SubsetXML().new GraphInfo();
		info.setType(SubsetXML.GraphInfo.TYPE_POINT);
		info.setStyle(2);
		info.setColor(Color.RED);
		// Only V1 gets an override, as a point subset with style 2.
		block.setGraphInfo("V1", info);
		block.getAxis().setAxisColor(Color.BLUE);
		block.setAxisBackgroundColor(Color.GREEN);
		block.setShowLegend(false);

		Document doc = new XMLGraphVariable(block, new ByteArrayInputStream(LAYOUT.getBytes(StandardCharsets.UTF_8))).createGraphXml();

		// The first graphInfo in document order belongs to V1, and it gains a modified flag
		// together with its new type, style and colour.
		Element v1 = (Element)doc.getElementsByTagName("graphInfo").item(0);
		assertEquals("T", text(v1, "modified"));
		assertEquals("POINT", text(v1, "type"));
		assertEquals("BOX5X5", text(v1, "style"));
		assertEquals("0000FF", text(v1, "color"));
		// a subset the block does not override keeps the engine's look
		assertEquals(1, ((Element)doc.getElementsByTagName("graphInfo").item(1)).getChildNodes().getLength());
		Element root = doc.getDocumentElement();
		// hasZoom and hasLegends are written from the block even where the layout said T.
		assertEquals("F", text(root, "hasZoom"));
		assertEquals("00FF00", text(root, "color"));
		assertEquals("FF0000", text(root, "ticksColor"));
		assertEquals("F", text(root, "hasLegends"));
		// a line subset takes a line style
		assertEquals("DASHDOT", XMLSupport.getSubsetStyleString(SubsetXML.GraphInfo.TYPE_LINE, 3));
		assertEquals("SOLID", XMLSupport.getSubsetStyleString(SubsetXML.GraphInfo.TYPE_BAR, 9));
	}

	@Test
	public void noLayoutGivesNoGraph()
	{
		// Both a null stream and an unclosed root make createGraphXml return null.
		assertNull(new XMLGraphVariable(new JGraphicVariableBlock(), null).createGraphXml());
		assertNull(new XMLGraphVariable(new JGraphicVariableBlock(), new ByteArrayInputStream("<graph>".getBytes())).createGraphXml());
	}
}
