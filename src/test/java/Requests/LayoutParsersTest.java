/*
 * Feeds hand-written XML to each reply parser through a default SAX parser and checks the objects
 * they build. The documents cover layout controls with their position, text, font, border and
 * tooltip, and shared images declared after the controls that name them. They also cover a vars
 * layout that becomes a Tree of controls, table rows styled from a row pattern, and text built
 * from several parts. Unknown elements are checked too: skipped in containers, refused in leaves.
 * A single small PNG encoded once before the tests serves wherever an image64 is needed, and its 3
 * by 2 size is checked to prove it was decoded.
 */
package Requests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import Base.Language;
import Base.ToolBar;
import Base.Tree;

import Controls.BarControl;
import Controls.CheckControl;
import Controls.ComboControl;
import Controls.Control;
import Controls.ConditionedControl;
import Controls.HorizontalControl;
import Controls.LabelControl;
import Controls.MultiCheckControl;
import Controls.NumericValueControl;
import Controls.OptionControl;
import Controls.ReportGraphControl;
import Controls.ShowGraphControl;
import Controls.StatusControl;
import Controls.UnknownControl;
import Controls.VerticalControl;
import Controls.Table.RowControl;

import java.awt.Color;
import java.awt.Font;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.SwingConstants;
import javax.xml.parsers.SAXParserFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The reply parsers fed with documents in the shapes of the agreed schema: layout controls built
 * from their elements, shared subtrees, shared images resolved after use, the tree of a vars
 * layout, table patterns, and the rule for unknown elements.
 */
public class LayoutParsersTest
{
	/**
	 * Base64 of a 3 by 2 PNG, built once for all tests; the assertions on icon width 3 and height
	 * 2 prove the parser decoded this picture.
	 */
	private static String			image64;

	@BeforeClass
	public static void picture() throws Exception
	{
		ByteArrayOutputStream		out = new ByteArrayOutputStream();

		// An all-black RGB image is enough; only its dimensions are checked.
		ImageIO.write(new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB), "png", out);
		image64 = java.util.Base64.getEncoder().encodeToString(out.toByteArray());
	}

	/**
	 * Returns the handler itself so a test can read what it collected; the generic type spares a
	 * cast at each call.
	 */
	private static <T extends DefaultHandler> T parse(T handler, String xml) throws Exception
	{
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), handler);
		return handler;
	}

	@Test
	public void scadaLayoutBuildsPageControls() throws Exception
	{
		// The constructor takes the root element name; newThing at the top and futureLeaf inside
		// conditioned are unknown and must be skipped without breaking the controls around them.
		ScadaLayoutSAX sax = parse(new ScadaLayoutSAX("scadaLayout"),
			"<scadaLayout><id>S1.7</id><name>Screen 1</name><dpiFont>96</dpiFont><hasZoom>T</hasZoom><newThing><a>1</a></newThing>" +
			"<page><width>297</width><height>210</height>" +
			"<label><id>L1</id><x>10</x><y>20.5</y><width>40</width><height>8</height><enabled>F</enabled>" +
			"<text>Power <textValue><value>2.456</value><decimals>1</decimals></textValue></text>" +
			"<font><name>Dialog</name><size>12</size><style>BOLD</style><color>0000FF</color><horizontalAlign>LEFT</horizontalAlign></font>" +
			"<image><imageId>logo</imageId></image><horizontalAlign>RIGHT</horizontalAlign>" +
			"<tooltip><text>Total power</text></tooltip><border><borderWidth>2</borderWidth><color>00FF00</color></border></label>" +
			"<showGraph><id>G1</id><groupBy>DAY</groupBy><variable><id>M1.V1</id></variable><variable><id>M1.V2</id></variable>" +
			"<text>Graph</text><font><name>Dialog</name><size>9</size></font></showGraph>" +
			"<conditioned><id>C1</id><staticImage><id>on</id></staticImage><label><id>off</id></label><futureLeaf>x</futureLeaf></conditioned>" +
			"<bar><id>B1</id><orientation>VERTICAL</orientation><zone><begin>0</begin><end>50</end><color>00FF00</color></zone>" +
			"<variable><id>M1.V1</id><decimals>3</decimals><value>1.5</value></variable></bar>" +
			"</page><page><width>100</width><height>50</height></page>" +
			"<image><imageId>logo</imageId><image64>" + image64 + "</image64></image></scadaLayout>");

		assertEquals("S1.7", sax.getId());
		assertEquals("Screen 1", sax.getName());
		assertEquals(96, sax.getDpiFont(), 0);
		// No cxDpi element is given, so the value stays NaN rather than zero.
		assertTrue(Double.isNaN(sax.getCxDpi()));
		// hasZoom without a toolbar gives an empty one, for the zoom button the thread adds
		assertTrue(sax.getHasZoom());
		assertEquals(0, sax.getToolbar().getNumberOfButtons());
		// Pages and control lists run in parallel, one vector of controls per page; the second
		// page has none.
		assertEquals(2, sax.getPages().size());
		assertEquals(297, sax.getPages().get(0).getWidth(), 0);
		assertEquals(50, sax.getPages().get(1).getHeight(), 0);
		assertEquals(2, sax.getControls().size());
		assertEquals(0, sax.getControls().get(1).size());

		Vector<Control> page = sax.getControls().get(0);
		assertEquals(4, page.size());
		LabelControl label = (LabelControl)page.get(0);
		assertEquals("L1", label.getId());
		assertEquals(20.5, label.getY(), 0);
		assertFalse(label.getEnabled());
		// The text joins the literal "Power " with the value 2.456 rounded to its 1 decimal,
		// giving "Power 2.5".
		assertEquals("Power 2.5", label.getText());
		assertEquals(Font.BOLD, label.getFont().getStyle());
		// The hex 0000FF is expected as red, and below 00FF00 as green and, in the table, FF0000
		// as blue, so the parser reads these colour strings with blue in the first pair and red in
		// the last.
		assertEquals(Color.RED, label.getFont().getColor());
		// The font's own LEFT is kept apart from the label's RIGHT, asserted just below.
		assertEquals(SwingConstants.LEFT, label.getFont().getHorizontalAlign());
		// the picture declared after the control is found by its id when the root closes
		assertEquals(3, label.getImage().getIcon().getIconWidth());
		assertEquals(SwingConstants.RIGHT, label.getHorizontalAlign());
		assertEquals("Total power", label.getTooltip().getText());
		assertEquals(2, label.getBorder().getBorderWidth());
		assertEquals(Color.GREEN, label.getBorder().getColor());

		ShowGraphControl show = (ShowGraphControl)page.get(1);
		assertEquals("DAY", show.getGroupBy());
		assertEquals(2, show.getVariables().size());
		assertEquals("Graph", show.getText());

		ConditionedControl conditioned = (ConditionedControl)page.get(2);
		assertEquals(1, conditioned.getImageControls().size());
		// The nested staticImage counts as an image control, and the nested label is found by its
		// id "off".
		assertNotNull(conditioned.getControl("off"));

		BarControl bar = (BarControl)page.get(3);
		assertEquals(BarControl.VERTICAL, bar.getOrientation());
		assertEquals(1, bar.getZones().size());
		// Value and decimals come from the variable element inside the bar.
		assertEquals(1.5, bar.getVariables().get(0).getValue(), 0);
		assertEquals(3, bar.getVariables().get(0).getDecimals());
	}

	@Test
	public void toolbarAndReportControls() throws Exception
	{
		// Besides the layout, the toolbar and the reportState section are parsed; reportState
		// controls are kept apart from the page controls.
		ReportLayoutSAX sax = parse(new ReportLayoutSAX("reportLayout"),
			"<reportLayout><id>R1.1</id><name>Daily</name><toolbar><button><type>BGOTO</type><text>Next</text>" +
			"<param><tag>end</tag><value>02012024000000</value></param><option><type>RADIO</type><checked>T</checked><text>Week</text></option></button></toolbar>" +
			"<page><width>210</width><height>297</height><reportGraph><id>RG1</id><x>5</x><enabled>F</enabled><tooltip><text>Energy</text></tooltip>" +
			"<values>24</values><variable><id>M1.E</id></variable></reportGraph><label><id>T1</id><text>Title</text></label></page>" +
			"<reportState><page><control><id>T1</id><text>Now</text></control></page></reportState></reportLayout>");

		ToolBar.Button button = sax.getToolbar().getButton(0);
		// The XML type BGOTO maps to the TYPE_GOTO constant; the param becomes a tag-to-value
		// entry looked up by getValue.
		assertEquals(ToolBar.Button.TYPE_GOTO, button.getType());
		assertEquals("Next", button.getText());
		assertEquals("02012024000000", button.getValue("end"));
		assertEquals("Week", button.getOption(0).getText());
		assertTrue(button.getOption(0).getChecked());

		ReportGraphControl graph = (ReportGraphControl)sax.getControls().get(0).get(0);
		assertEquals("RG1", graph.getId());
		assertEquals(5, graph.getX(), 0);
		assertFalse(graph.getEnabled());
		assertEquals("Energy", graph.getTooltip().getText());
		assertEquals(24, graph.getValues());
		assertEquals("Title", sax.getControls().get(0).get(1).getText());
		// The reportState control with id T1 carries "Now", while the page label with the same id
		// keeps "Title".
		assertEquals("Now", sax.getMonitorStateControls().get(0).getText());
	}

	@Test
	public void varsLayoutBuildsTree() throws Exception
	{
		// Container elements (vertical, horizontal) become tree nodes with their children as
		// branches; dependency and confirmationMessage are collected on the parser rather than in
		// the tree.
		VarsLayoutSAX sax = parse(new VarsLayoutSAX("varsSelection"),
			"<varsSelection><id>M1.3</id><name>Meter 1</name><type>GRAPH</type><confirmationMessage>Sure?</confirmationMessage>" +
			"<dependency><variable>M1.MODE</variable><value>1</value><control>E1</control></dependency>" +
			"<vertical><size>100</size><label><size>-8</size><text>Meter 1</text></label>" +
			"<horizontal><size>-7</size><check><size>50</size><id>M1.V1</id><state>CHECKED</state><text>V1</text></check>" +
			"<numericValue><size>50</size><variable><id>M1.V1</id></variable><condition><begin>0</begin><text>low</text></condition></numericValue></horizontal>" +
			"<combo><size>-7</size><option><id>o1</id><selected>T</selected><option><id>o11</id></option></option><option><id>o2</id></option></combo>" +
			"<multiCheck><size>-7</size><check>M1.V1</check><checkedImage><image64>" + image64 + "</image64></checkedImage></multiCheck>" +
			"<gauge><size>-20</size><needle>red</needle></gauge><unknownLeaf>1</unknownLeaf>" +
			"<status><size>-7</size><state><value>0</value><text>OK</text></state><state><value>1</value></state></status></vertical></varsSelection>");

		assertEquals("M1.3", sax.getId());
		assertEquals("Meter 1", sax.getDeviceName());
		assertEquals("GRAPH", sax.getType());
		assertEquals("Sure?", sax.getConfirmationMessages().get(0));
		assertEquals("M1.MODE", sax.getDependencies().get(0).getVariable());
		assertEquals("1", sax.getDependencies().get(0).getValue());

		Tree<Control> root = sax.getControlsTree();
		assertTrue(root.getValue() instanceof VerticalControl);
		assertEquals(100, root.getValue().getSize(), 0);
		// Six branches: label, horizontal, combo, multiCheck, gauge and status; the childless
		// unknownLeaf does not appear.
		assertEquals(6, root.getNumberOfBranches());
		assertEquals("Meter 1", root.getBranch(0).getValue().getText());

		Tree<Control> row = root.getBranch(1);
		assertTrue(row.getValue() instanceof HorizontalControl);
		assertEquals(2, row.getNumberOfBranches());
		CheckControl check = (CheckControl)row.getBranch(0).getValue();
		assertEquals(CheckControl.CHECKED, check.getState());
		NumericValueControl value = (NumericValueControl)row.getBranch(1).getValue();
		// The variable and condition inside numericValue belong to the control and do not become
		// branches.
		assertEquals(0, row.getBranch(1).getNumberOfBranches());
		assertEquals(1, value.getConditions().size());
		assertEquals("M1.V1", value.getVariable().getId());

		ComboControl combo = (ComboControl)root.getBranch(2).getValue();
		assertEquals(2, combo.getOptions().size());
		assertEquals("o1", combo.getSelectedOption().getId());
		// The nested option becomes a sub-option of o1, so the combo keeps only two top-level
		// options.
		assertEquals("o11", ((OptionControl)combo.getOptions().get(0).getSubOptions().get(0)).getId());

		MultiCheckControl multi = (MultiCheckControl)root.getBranch(3).getValue();
		assertEquals("M1.V1", multi.getChecks().get(0));
		// The inline image64 of checkedImage is decoded directly, without an imageId lookup.
		assertEquals(2, multi.getCheckedImage().getIcon().getIconHeight());

		// an element of an unknown kind with children still takes its place in the layout
		assertTrue(root.getBranch(4).getValue() instanceof UnknownControl);
		assertEquals(-20, root.getBranch(4).getValue().getSize(), 0);
		// The second state, which has no text, is still kept.
		assertEquals(2, ((StatusControl)root.getBranch(5).getValue()).getStates().size());
	}

	@Test
	public void textForms() throws Exception
	{
		// Sets the string the textId below resolves to; it must be in the language table before
		// parsing.
		Language.set("IDS_99001", "Meter");
		VarsLayoutSAX sax = parse(new VarsLayoutSAX("readSetup"),
			"<readSetup><id>x</id><label><size>1</size><text><textId>IDS_99001</textId>: <textStr>a&amp;b</textStr> " +
			"<textDate><date>05032024134500</date><pattern>yyyy-MM-dd HH:mm</pattern></textDate> " +
			"<textParams><format>%s of %s</format><param>3</param><param>4</param></textParams></text></label></readSetup>");

		// Traced: textId gives "Meter", the literal ": " follows, textStr's &amp; becomes "&", the
		// date 05032024134500 read as day, month, year, hour, minute, second is printed with the
		// pattern as "2024-03-05 13:45", and the format fills its two %s with 3 and 4 in order.
		assertEquals("Meter: a&b 2024-03-05 13:45 3 of 4", sax.getControlsTree().getValue().getText());
	}

	@Test
	public void unknownElementsSkippedInContainersOnly() throws Exception
	{
		// skipped with its subtree inside a container
		EventsSAX events = parse(new EventsSAX("notifiedEvents"),
			"<notifiedEvents><extra><a><b>1</b></a></extra><event><id>E1</id><later>T</later><canAcknowledge>T</canAcknowledge></event></notifiedEvents>");
		// Both the top-level extra with its nested elements and the unknown later inside the event
		// are skipped; the known fields after them are still read.
		assertEquals("E1", events.getEvents().get(0).getId());
		assertTrue(events.getEvents().get(0).getCanAcknowledge());

		// refused inside a leaf
		try
		{
			parse(new EventsSAX("notifiedEvents"), "<notifiedEvents><event><id>E1<x/></id></event></notifiedEvents>");
			fail("element inside a leaf accepted");
		}
		catch (SAXException e)
		{
			// The error message ends with the offending element written in angle brackets.
			assertTrue(e.getMessage().endsWith("<x>"));
		}
	}

	@Test
	public void tableCellInfosFromPatterns() throws Exception
	{
		// The row pattern names cell infos defined after it, so names are resolved once all
		// cellInfo elements are known.
		TableLayoutSAX sax = parse(new TableLayoutSAX(),
			"<table><title><text>T</text></title><tableInfo><visibleHeader>F</visibleHeader>" +
			"<rowPattern><cellInfoId>odd</cellInfoId><cellInfoId>even</cellInfoId><firstRowPattern>1</firstRowPattern></rowPattern>" +
			"<cellInfo><id>odd</id><backColor>0000FF</backColor></cellInfo><cellInfo><id>even</id><backColor>00FF00</backColor></cellInfo>" +
			"<cellInfo><id>bold</id><backColor>FF0000</backColor></cellInfo>" +
			"<header><id>h1</id><text>Date</text></header></tableInfo>" +
			"<row><id>r0</id><column><id>h1</id><text>head</text></column></row>" +
			"<row><id>r1</id><column><id>h1</id><text>1</text></column><column><id>h2</id><cellInfoId>bold</cellInfoId><image><imageId>i</imageId></image></column></row>" +
			"<row><id>r2</id><column><id>h1</id><text>2</text></column></row>" +
			"<row><id>r3</id><cellInfoId>bold</cellInfoId><column><id>h1</id><text>3</text></column></row>" +
			"<image><imageId>i</imageId><image64>" + image64 + "</image64></image></table>");

		Vector<RowControl> rows = sax.getTable().getRows();
		assertEquals("T", sax.getTable().getTitle().getText());
		assertFalse(sax.getTable().getVisibleHeader());
		// firstRowPattern 1 makes the pattern start at row index 1, so row 0 gets no cell info;
		// rows 1 and 2 then take odd and even in turn.
		assertNull(rows.get(0).getColumns().get(0).getCellInfoControl());
		// Row 1 column 0 takes the pattern's odd entry (0000FF, read as red); column 1 names bold
		// itself (FF0000, read as blue).
		assertEquals(Color.RED, rows.get(1).getColumns().get(0).getCellInfoControl().getBackColor());
		assertEquals(Color.BLUE, rows.get(1).getColumns().get(1).getCellInfoControl().getBackColor());
		assertEquals(Color.GREEN, rows.get(2).getColumns().get(0).getCellInfoControl().getBackColor());
		// the row's own cellInfo wins over the pattern
		assertEquals(Color.BLUE, rows.get(3).getColumns().get(0).getCellInfoControl().getBackColor());
		assertNotNull(rows.get(1).getColumns().get(1).getImage().getIcon());
	}

	@Test
	public void flatRepliesAndDefaults() throws Exception
	{
		parse(new LanguageStringsSAX(), "<languageStrings><string><id>IDS_99002</id><text>Server not found</text></string>" +
			"<string><id>IDS_99003</id></string><note>x</note></languageStrings>");
		assertEquals("Server not found", Language.get("IDS_99002"));
		// A string element without text leaves no entry, so the lookup gives null; the unknown
		// note element is ignored.
		assertNull(Language.get("IDS_99003"));

		assertEquals("Peak", parse(new DiscriminatorHourTypesSAX(),
			"<hourTypes><hourType><id>P1</id><text>Peak</text></hourType><hourType><id>P2</id><text>Valley</text></hourType></hourTypes>").getHourTypes().get("P1"));

		SystemStatusSAX status = parse(new SystemStatusSAX(), "<systemStatus><activeEvents>3</activeEvents><scadaId>c9</scadaId><later><x/></later></systemStatus>");
		assertEquals(3, status.getActiveEvents());
		// Elements absent from the reply keep their defaults: device status 0, demo time -1 and a
		// null device id.
		assertEquals(0, status.getDeviceStatus());
		assertEquals(-1, status.getDemoTime());
		assertEquals("c9", status.getScadaId());
		assertNull(status.getDeviceId());
		try
		{
			// A count that is not a number makes the parser fail with a SAXException instead of
			// keeping a default.
			parse(new SystemStatusSAX(), "<systemStatus><activeEvents>three</activeEvents></systemStatus>");
			fail("bad count accepted");
		}
		catch (SAXException e)
		{
		}
	}
}
