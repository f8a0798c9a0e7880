/*
 * Round-trips templates and styles. A template is built in code, turned into an XML document by
 * TemplateFileSAXWritter, rendered to a string by FileXmlManager.getXmlString and parsed back with
 * a TemplateFileSAX handler; the result is compared with what was set. A second test feeds
 * hand-written XML to check which blocks are skipped and which defaults a bare template keeps. A
 * third test goes through FileXmlManager's save and load methods on disk. For that test the static
 * FileXmlManager.appFileDir is pointed at a temporary folder and then restored, because that field
 * is shared by every test in the run.
 */
package Parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Base.JBlocks.JDateBlock;
import Base.JBlocks.JEventBlock;
import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JGraphicEventCBEMABlock;
import Base.JBlocks.JGraphicVariableBlock;
import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormBasicBlock;
import Base.JBlocks.JNormMiddleBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.JBlocks.JTextBlock;

import Beans.Generator.Layout.Footer;
import Beans.Graphics.Interval;
import Beans.Graphics.Threshold;
import Beans.Style;
import Beans.Template;

import Graphs.SubsetXML;

import Utils.FileXmlManager;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.xml.parsers.SAXParserFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A template written by TemplateFileSAXWritter reads back, through TemplateFileSAX, as the same
 * blocks with the same settings; the styles file reads back the styles saved.
 */
public class TemplateFileTest
{
	/**
	 * JUnit creates a fresh temporary folder before each test and deletes it afterwards, so files
	 * saved by one test are never seen by another.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Parses the UTF-8 bytes of the string with a default SAX parser, with the TemplateFileSAX
	 * instance as the handler, then asks the handler for the Template it assembled; any malformed
	 * XML surfaces as an exception from parse.
	 */
	private static Template readBack(String xml) throws Exception
	{
		TemplateFileSAX sax = new TemplateFileSAX();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), sax);
		return sax.getTemplate();
	}

	/**
	 * Sets at least one non-default value on every block type, so a setting the writer drops or
	 * the reader ignores shows up as a mismatch rather than two equal defaults.
	 */
	@Test
	public void everyBlockTypeReadsBackAsWritten() throws Exception
	{
		Template template = new Template();
		template.setName("Monthly");
		template.getConfiguration().setHorizontalOrientation(true);
		template.getConfiguration().getMargins().setLeft(12.5);
		template.getConfiguration().getFooter().setVisible(true);
		template.getConfiguration().getFooter().setFormat(Footer.DASHED_PAGE);

		JTextBlock text = new JTextBlock();
		// The angle brackets, ampersand, quotes and newline must be escaped by the writer and
		// restored by the reader; a raw '<' would make the document unparseable.
		text.setText("Quality <report> & \"more\"\nsecond line");
		// Combined BOLD and ITALIC style, so the style bits must be written as a whole and not as
		// a single flag.
		text.setFont(new Font(Font.SERIF, Font.BOLD | Font.ITALIC, 17));
		text.setColor(new Color(10, 20, 30));
		text.setAlignment(SwingConstants.RIGHT);
		JDateBlock date = new JDateBlock();
		date.setDateType(JDateBlock.TYPE_FIXED);
		date.setPattern("HH:mm:ss");
		// Compared with equals later, so the fixed date must survive the round trip to the
		// millisecond.
		date.setDate(new Date(1234567890000L));
		JNormMiddleBlock middle = new JNormMiddleBlock("Voltage", "N1", "F1");
		middle.setShowNorm(false);
		// A null title must read back as null (asserted below), not as an empty string or a
		// literal "null".
		JNormAdvancedBlock advanced = new JNormAdvancedBlock(null, "N1", "F2");
		advanced.getTable().setShowIcon(true);
		JEventBlock event = new JEventBlock();
		event.getEvent().setMaxThreshold(253.5);
		event.getEvent().setApplyMaxThreshold(true);
		event.getEvent().getDurations().setTo(3);
		event.getEvent().getDurations().setToUnits(Interval.MINUTES);
		event.getEvent().setPhase2(false);
		event.getEvent().setHisteresis(4);
		event.getDeviceEventInfo().setLinkedEvent(true);
		event.getDeviceEventInfo().setDeviceId("M1");
		event.getDeviceEventInfo().setUrl("10.0.0.1:8080");
		// Declared as the base type but built as the CBEMA subclass; the class check in the loop
		// proves the writer records the concrete type.
		JGraphicEventBlock graphicEvent = new JGraphicEventCBEMABlock();
		graphicEvent.setFilterSag(true);
		graphicEvent.setFilterSagValue(85);
		// getThreshold(2) reaches a threshold the block already has, while addThreshold appends to
		// a separate list read through getThresholds; the assertions below check both lists.
		graphicEvent.getThreshold(2).setColor(Color.GREEN);
		Threshold added = new Threshold(3, 120);
		added.setVisible(false);
		graphicEvent.addThreshold(added);
		JGraphicVariableBlock graphicVariable = new JGraphicVariableBlock();
		graphicVariable.setShowLegend(false);
		graphicVariable.setAxisBackgroundColor(Color.YELLOW);
		// GraphInfo is an inner class, so it needs an enclosing SubsetXML instance; the settings
		// are stored against the variable key "M1.V1" and looked up by that key after reading.
		SubsetXML.GraphInfo info = new SubsetXML().new GraphInfo();
		info.setType(SubsetXML.GraphInfo.TYPE_BAR);
		info.setWidth(2.5f);
		info.setColor(Color.MAGENTA);
		graphicVariable.setGraphInfo("M1.V1", info);
		// Block order matters: the assertions below fetch blocks back by index (0 text, 1 date, 3
		// middle, 5 advanced, 6 event, 8 CBEMA, 9 variable graph), so the reader must keep
		// document order.
		JGenericBlock[] blocks = {text, date, new JNormBasicBlock("t", "N1", "F1"), middle, new JNormParameterBlock("p", "N2", "F3"),
			advanced, event, new JGraphicEventBlock(), graphicEvent, graphicVariable};
		for (JGenericBlock block : blocks)
			template.getBlocks().add(block);

		// The writer builds a DOM document from the template, and FileXmlManager turns it into the
		// same text the file code writes.
		String xml = FileXmlManager.getXmlString(new TemplateFileSAXWritter().getDocumentFromBlockList(template));
		Template back = readBack(xml);

		assertEquals("Monthly", back.getName());
		assertTrue(back.getConfiguration().isHorizontalOrientation());
		assertEquals(12.5, back.getConfiguration().getMargins().getLeft(), 0);
		assertTrue(back.getConfiguration().getFooter().isVisible());
		assertEquals(Footer.DASHED_PAGE, back.getConfiguration().getFooter().getFormat());
		assertEquals(blocks.length, back.getBlocks().size());
		for (int i = 0; i < blocks.length; i++)
		{
			JGenericBlock block = back.getBlocks().get(i);
			// Common checks for every block; the preferred-size assertion uses the writer's type
			// name as its message, so a failure names the block type.
			assertEquals(blocks[i].getClass(), block.getClass());
			assertEquals(blocks[i].getFont(), block.getFont());
			assertEquals(blocks[i].getColor(), block.getColor());
			assertEquals(blocks[i].getAlignment(), block.getAlignment());
			// The preview text sums up each type's own settings.
			assertEquals(TemplateFileSAXWritter.getType(blocks[i]), blocks[i].getPreferredSize(), block.getPreferredSize());
		}
		assertEquals(text.getText(), ((JTextBlock)back.getBlocks().get(0)).getText());
		JDateBlock dateBack = (JDateBlock)back.getBlocks().get(1);
		assertEquals(JDateBlock.TYPE_FIXED, dateBack.getDateType());
		assertEquals("HH:mm:ss", dateBack.getPattern());
		assertEquals(date.getDate(), dateBack.getDate());
		JNormMiddleBlock middleBack = (JNormMiddleBlock)back.getBlocks().get(3);
		assertEquals("Voltage", middleBack.getTitle());
		assertEquals("F1", middleBack.getFilterId());
		assertFalse(middleBack.isShowNorm());
		assertTrue(middleBack.isShowTitle());
		// Index 5 is the advanced block built with a null title.
		assertNull(((JNormAdvancedBlock)back.getBlocks().get(5)).getTitle());
		assertTrue(((JNormAdvancedBlock)back.getBlocks().get(5)).getTable().isShowIcon());
		JEventBlock eventBack = (JEventBlock)back.getBlocks().get(6);
		assertEquals(253.5, eventBack.getEvent().getMaxThreshold(), 0);
		assertTrue(eventBack.getEvent().isApplyMaxThreshold());
		assertEquals(3, eventBack.getEvent().getDurations().getTo());
		assertEquals(Interval.MINUTES, eventBack.getEvent().getDurations().getToUnits());
		assertFalse(eventBack.getEvent().isPhase2());
		assertEquals(4, eventBack.getEvent().getHisteresis());
		assertEquals("M1", eventBack.getDeviceEventInfo().getDeviceId());
		assertEquals("10.0.0.1:8080", eventBack.getDeviceEventInfo().getUrl().toString());
		JGraphicEventBlock graphicBack = (JGraphicEventBlock)back.getBlocks().get(8);
		assertTrue(graphicBack.isFilterSag());
		// Never set on the original, so this checks the reader leaves the default when the element
		// holds false.
		assertFalse(graphicBack.isFilterOvervoltage());
		assertEquals(85, graphicBack.getFilterSagValue(), 0);
		assertEquals(Color.GREEN, graphicBack.getThreshold(2).getColor());
		// Only the one threshold added through addThreshold is in this list, so the size is 1.
		assertEquals(1, graphicBack.getThresholds().size());
		assertEquals(3, graphicBack.getThresholds(0).getLineType());
		assertEquals(120, graphicBack.getThresholds(0).getPercentage(), 0);
		assertFalse(graphicBack.getThresholds(0).isVisible());
		JGraphicVariableBlock variableBack = (JGraphicVariableBlock)back.getBlocks().get(9);
		assertFalse(variableBack.isShowLegend());
		assertEquals(Color.YELLOW, variableBack.getAxisBackgroundColor());
		assertEquals(SubsetXML.GraphInfo.TYPE_BAR, variableBack.getGraphInfo("M1.V1").getType());
		assertEquals(2.5f, variableBack.getGraphInfo("M1.V1").getWidth(), 0);
		assertEquals(Color.MAGENTA, variableBack.getGraphInfo("M1.V1").getColor());
	}

	@Test
	public void unknownBlockTypesAreSkippedAndAnEmptyTemplateKeepsTheDefaults() throws Exception
	{
		// The CHART3D block and its children are skipped as a whole, so its text "a" does not leak
		// into the TEXT block that follows; only one block remains.
		Template back = readBack("<template><name>T</name><blocks><block type=\"CHART3D\"><name>x</name><text>a</text></block>"
				+ "<block type=\"TEXT\"><text>b</text></block></blocks></template>");
		assertEquals("T", back.getName());
		assertEquals(1, back.getBlocks().size());
		assertEquals("b", ((JTextBlock)back.getBlocks().get(0)).getText());

		// A new Template written and read back keeps a null name, no blocks and an invisible
		// footer, so the writer must not put empty values in place of unset ones.
		Template empty = readBack(FileXmlManager.getXmlString(new TemplateFileSAXWritter().getDocumentFromBlockList(new Template())));
		assertNull(empty.getName());
		assertTrue(empty.isEmpty());
		assertFalse(empty.getConfiguration().getFooter().isVisible());
		// A null template gives a null document instead of an exception.
		assertNull(new TemplateFileSAXWritter().getDocumentFromBlockList(null));
	}

	@Test
	public void templatesAndStylesAreSavedAndLoadedThroughTheirFiles() throws Exception
	{
		// appFileDir is static and global; it is saved here and restored in the finally block, so
		// a failed assertion cannot leave later tests writing into a deleted folder.
		String oldDir = FileXmlManager.appFileDir;
		FileXmlManager.appFileDir = folder.getRoot().getAbsolutePath();
		try
		{
			Template template = new Template();
			template.setName("Weekly");
			template.getBlocks().add(new JDateBlock());
			assertTrue(FileXmlManager.saveTemplateToFile(template));
			// The folder is fresh, so the list holds exactly the one template just saved.
			assertEquals(1, FileXmlManager.loadTemplatesList().size());
			Template back = FileXmlManager.loadTemplateFromFile("Weekly");
			assertEquals("Weekly", back.getName());
			assertEquals(JDateBlock.class, back.getBlocks().get(0).getClass());

			Style style = new Style();
			style.setTitle("Heading");
			style.setFontName("Serif");
			style.setStyle(Font.BOLD);
			style.setSize(18);
			style.setColor(new Color(200, 10, 5));
			Vector<Style> styles = new Vector<Style>();
			styles.add(style);
			// A second style with nothing set, used below to check that empty fields read back as
			// defaults.
			styles.add(new Style());
			assertTrue(FileXmlManager.saveStylesToFile(styles));
			Vector<Style> loaded = FileXmlManager.loadStylesFromFile();
			assertEquals(2, loaded.size());
			assertEquals("Heading", loaded.get(0).getTitle());
			assertEquals("Serif", loaded.get(0).getFontName());
			assertEquals(Font.BOLD, loaded.get(0).getStyle());
			assertEquals(18, loaded.get(0).getSize());
			assertEquals(new Color(200, 10, 5), loaded.get(0).getColor());
			// Empty fields keep the defaults of a new style.
			assertNull(loaded.get(1).getTitle());
			assertEquals(new Style().getSize(), loaded.get(1).getSize());
			// Checks the file on disk directly: the styles go to styles/StylesFile.xstl under
			// appFileDir, with the font name as a plain fontName element.
			assertTrue(new String(Files.readAllBytes(new File(folder.getRoot(), "styles/StylesFile.xstl").toPath()), StandardCharsets.UTF_8).contains("<fontName>Serif</fontName>"));
		}
		finally
		{
			// Restored even when the test fails, because other tests read the same static field.
			FileXmlManager.appFileDir = oldDir;
		}
	}
}
