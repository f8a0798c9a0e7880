/*
 * Runs a report generation end to end. An engine is started from its site file, and the quality
 * view is opened in a frame. A style is created and saved through its dialogs, a template is saved
 * and loaded, and Generate is driven through the values dialog until the logger holds the PDF,
 * whose extracted text is then checked. Static state changed along the way (the norm list,
 * user.dir, the application file directory) is saved before and restored after each test, and
 * every window is disposed. A second test applies the event filter to an XML table directly.
 */
package Main.Generator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import Base.Circontrol;
import Base.JBlocks.JDateBlock;
import Base.JBlocks.JEventBlock;
import Base.JBlocks.JGraphicVariableBlock;
import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormBasicBlock;
import Base.JBlocks.JNormMiddleBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.JBlocks.JTextBlock;

import Beans.EventFilter;
import Beans.Filter;
import Beans.Generator.Layout.Footer;
import Beans.Graphics.Interval;
import Beans.Norm;
import Beans.Parameter;
import Beans.Template;
import Beans.Variable;

import Dialogs.Generator.LoggerDialog;
import Dialogs.Generator.ValuesConnectionDialog;
import Dialogs.Styles.StylesInformationDlg;
import Dialogs.Styles.StylesManagementDlg;

import Graphs.SubsetXML;

import Main.QualityView.QualitySetupView;
import Main.QualityView.QualityView;

import MainFrame.Client;

import Requests.LanguageStringsSAX;

import Utils.FileXmlManager;
import Utils.Utils_2;

import engine.Engine;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.xml.parsers.SAXParserFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A template is generated against the engine stand-in from the quality view's Generate button:
 * the norm of two variables of the meter (voltage inside its band, current mostly outside it) is
 * computed on their history, and every block writes its part of the PDF.
 */
public class ReportGeneratorTest
{
	/**
	 * Working directory for the quality view's files, deleted after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Engine engine;
	private Vector<Norm> oldNorms;
	/**
	 * Read when the test object is built and restored in stopEngine, because the test changes them
	 * globally.
	 */
	private String userDir = System.getProperty("user.dir");
	private String appFileDir = FileXmlManager.appFileDir;
	private JFrame frame;

	@Before
	public void startEngine() throws Exception
	{
		Circontrol.isApplet = false;
		// The graph is drawn in the program's font.
		Circontrol.systemFont = new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12);
		// Port 0 lets the engine pick one, and getPort supplies it to every URL below.
		engine = Engine.start(0, new File("stubs/engine/site.xml"));
		oldNorms = Utils_2.normList;
		// The strings, as the program reads them from the engine.
		try (InputStream in = new URL("http://127.0.0.1:" + engine.getPort() + "/services/system/languageStrings.xml?lng=en").openStream())
		{
			// Loads the English strings, which the lookups by label text below, such as Bold and
			// Changes saved, expect.
			SAXParserFactory.newInstance().newSAXParser().parse(in, new LanguageStringsSAX());
		}
	}

	@After
	public void stopEngine()
	{
		// Windows are disposed before the engine stops, so no dialog is left over for the next
		// test.
		for (java.awt.Window w : java.awt.Window.getWindows())
			w.dispose();
		engine.stop();
		Utils_2.normList = oldNorms;
		System.setProperty("user.dir", userDir);
		FileXmlManager.appFileDir = appFileDir;
	}

	/**
	 * Reads a private field by name, searching the object's class and then each superclass. It
	 * throws NoSuchFieldException only when no class up to Object declares the field.
	 */
	private static Object field(Object owner, String name) throws Exception
	{
		for (Class<?> type = owner.getClass(); ; type = type.getSuperclass())
			try
			{
				java.lang.reflect.Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(owner);
			}
			catch (NoSuchFieldException e)
			{
				if (type.getSuperclass() == null)
					throw e;
			}
	}

	/**
	 * Base and band define the accepted range with 95 percent of values required inside it. For
	 * example, 25 with band 10 gives 22.5..27.5.
	 */
	private static Variable variable(String id, double base, double band)
	{
		Variable variable = new Variable(null, id, 0, null);
		variable.addParameter(new Parameter(Parameter.PERCENT_VALUES_OK, 95.0));
		variable.addParameter(new Parameter(Parameter.BASE_VALUE, base));
		variable.addParameter(new Parameter(Parameter.MAX_REL_OK, band));
		variable.addParameter(new Parameter(Parameter.MIN_REL_OK, band));
		return variable;
	}

	@Test
	public void normsAreComputedOnTheHistoryAndEveryBlockIsWritten() throws Exception
	{
		Filter voltage = new Filter();
		voltage.setName("Voltage");
		voltage.addVariable(variable("V1", 230, 5));
		Filter current = new Filter();
		current.setName("Current");
		current.addVariable(variable("I1", 25, 10));
		Vector<Filter> filters = new Vector<Filter>();
		filters.add(voltage);
		filters.add(current);
		Vector<Norm> norms = new Vector<Norm>();
		// The norm list is static and is set here so the blocks can resolve N1 and its filters by
		// id.
		norms.add(new Norm("N1", "EN 50160", null, filters));
		Utils_2.normList = norms;

		Template template = new Template();
		template.setName("Site");
		JTextBlock text = new JTextBlock();
		text.setText("Supply <quality>");
		template.getBlocks().add(text);
		template.getBlocks().add(new JDateBlock());
		// One basic block per filter gives each filter its own verdict, and the text block keeps
		// "<quality>" to check that markup-like text reaches the PDF as written.
		template.getBlocks().add(new JNormBasicBlock("Voltage check", "N1", voltage.getId()));
		template.getBlocks().add(new JNormBasicBlock("Current check", "N1", current.getId()));
		template.getBlocks().add(new JNormMiddleBlock(null, "N1", current.getId()));
		template.getBlocks().add(new JNormParameterBlock(null, "N1", voltage.getId()));
		template.getBlocks().add(new JNormAdvancedBlock(null, "N1", voltage.getId()));
		template.getBlocks().add(new JEventBlock());
		JGraphicVariableBlock graph = new JGraphicVariableBlock();
		SubsetXML.GraphInfo info = new SubsetXML().new GraphInfo();
		info.setColor(java.awt.Color.RED);
		graph.setGraphInfo("M1.P", info);
		template.getBlocks().add(graph);

		// Page-of-pages footer, checked later as "1/" followed by the page count.
		template.getConfiguration().getFooter().setVisible(true);
		template.getConfiguration().getFooter().setFormat(Footer.PAGE_OF_PAGES);

		// The quality view keeps its files in the working directory; once it has read its norms,
		// the template is saved, loaded in it and generated from its Generate button.
		System.setProperty("user.dir", folder.getRoot().getAbsolutePath());
		final QualityView view = Client.onEdt(() -> {
			QualitySetupView setup = new QualitySetupView();
			setup.setUrl("127.0.0.1:" + engine.getPort());
			QualityView v = new QualityView(setup);
			frame = new JFrame();
			frame.add(v);
			frame.setSize(800, 600);
			frame.setVisible(true);
			return v;
		});
		// Waits until the view's norms reader thread has finished and its field is cleared.
		Client.waitFor(() -> field(view, "normsFileReaderThread") == null);

		// The style made with the box labelled Bold is saved bold.
		Client.click(Client.find(view, JButton.class, b -> "STYLES".equals(b.getActionCommand())));
		StylesManagementDlg styles = Client.window(StylesManagementDlg.class);
		Client.click(Client.find(styles, JButton.class, b -> "STYLE.ADD".equals(b.getActionCommand())));
		StylesInformationDlg style = Client.window(StylesInformationDlg.class);
		Client.onEdt(() -> {
			Client.find(style, JTextField.class, t -> true).setText("Heading");
			Client.find(style, JCheckBox.class, c -> "Bold".equals(c.getText())).doClick();
			return null;
		});
		Client.click(Client.find(style, JButton.class, b -> "OK".equals(b.getActionCommand())));
		// SAVE is clicked only once it is enabled, after the new style has changed the list.
		Client.click(Client.waitFor(() -> Client.find(styles, JButton.class, b -> "SAVE".equals(b.getActionCommand()) && b.isEnabled())));
		// Yes closes the confirmation, and the styles dialog is then waited on until it closes.
		Client.click(Client.find(Client.message("Changes saved"), JButton.class, b -> "Yes".equals(b.getText())));
		Client.waitFor(() -> !styles.isShowing());
		// Bold is stored as fontStyle 1 in the styles file under the temporary directory.
		assertTrue(new String(Files.readAllBytes(new File(folder.getRoot(), "styles/StylesFile.xstl").toPath()), StandardCharsets.UTF_8).contains("<fontStyle>1</fontStyle>"));

		// Set again after the view has read its norms, so saving and generation both see N1.
		Utils_2.normList = norms;
		assertTrue(FileXmlManager.saveTemplateToFile(template));
		Client.onEdt(() -> {
			view.loadTemplate("Site");
			return null;
		});
		Client.click(Client.find(view, JButton.class, b -> "GENERATE".equals(b.getActionCommand())));
		ValuesConnectionDialog dialog = Client.window(ValuesConnectionDialog.class);
		// The OK button is taken from a private field so it can be clicked on the event thread.
		JButton ok = (JButton) field(dialog, "okButton");
		// no device: refused, the dialog stays
		Client.onEdt(() -> {
			ok.doClick();
			return null;
		});
		assertTrue(dialog.isShowing());
		// Dates and hours in the dialog's dd/MM/yyyy and HH:mm:ss text form, covering the last six
		// hours.
		SimpleDateFormat day = new SimpleDateFormat("dd/MM/yyyy");
		SimpleDateFormat hour = new SimpleDateFormat("HH:mm:ss");
		Date from = new Date(System.currentTimeMillis() - 6 * 3600 * 1000L);
		Date to = new Date();
		Client.onEdt(() -> {
			((JTextField) field(dialog, "deviceIdEdit")).setText("M1");
			((JTextField) field(dialog, "beginDateEdit")).setText(day.format(from));
			((JTextField) field(dialog, "beginHourEdit")).setText(hour.format(from));
			((JTextField) field(dialog, "endDateEdit")).setText(day.format(to));
			((JTextField) field(dialog, "endHourEdit")).setText(hour.format(to));
			return null;
		});
		Client.click(ok);
		LoggerDialog logger = Client.window(LoggerDialog.class);
		// Waits until the logger's report field holds the generated file.
		File report = Client.waitFor(() -> (File) field(logger, "report"));

		assertTrue(report.getName().startsWith("Site_") && report.getName().endsWith(".pdf"));
		PdfReader reader = new PdfReader(report.getPath());
		PdfTextExtractor extractor = new PdfTextExtractor(reader);
		String pdf = "";
		// PDF pages are numbered from 1.
		for (int page = 1; page <= reader.getNumberOfPages(); page++)
			pdf += extractor.getTextFromPage(page) + "\n";
		assertTrue(pdf.contains("Supply <quality>"));
		assertTrue(pdf.contains("1/" + reader.getNumberOfPages()));
		// Basic blocks: the voltage (226..234 V, band 218.5..241.5) passes, the current fails.
		String voltageBlock = pdf.substring(pdf.indexOf("Voltage check"), pdf.indexOf("Current check"));
		assertTrue(voltageBlock.contains("OK"));
		assertFalse(voltageBlock.contains("NOK"));
		assertTrue(pdf.substring(pdf.indexOf("Current check")).contains("NOK"));
		// The parameter table heads its column with the variable, known on the engine by then.
		assertTrue(pdf.contains("V1\n"));
		// The advanced table (date header) has a row per sample (one an hour by default), each
		// marked, before the events table.
		String advanced = pdf.substring(pdf.indexOf("Date"), pdf.indexOf("Event"));
		// Six hours at one sample an hour give at least six marks; split counts them as pieces
		// minus one.
		assertTrue(advanced.split("OK").length - 1 >= 6);
		// The variables graph is an image.
		assertTrue(new String(Files.readAllBytes(report.toPath()), StandardCharsets.ISO_8859_1).contains("/Subtype/Image"));
	}

	/**
	 * Builds one event row with the id, a start date, the name and, unless end is null, a disable
	 * date.
	 */
	private static String event(String id, String begin, String end)
	{
		return "<row><id>" + id + "</id><column><id>dateTime</id><text><textDate><date>" + begin + "</date></textDate></text></column>"
				+ "<column><id>name</id><text>" + id + "</text></column>"
				+ (end == null ? "" : "<column><id>disableDateTime</id><text><textDate><date>" + end + "</date></textDate></text></column>") + "</row>";
	}

	@Test
	public void eventsOutsideTheDurationsAppliedAreLeftOut() throws Exception
	{
		String xml = "<table><tableInfo><header><id>dateTime</id><text>Date</text></header><header><id>name</id><text>Event</text></header></tableInfo>"
				+ event("SHORT", "01012026100000", "01012026100030") + event("LONG", "01012026110000", "01012026110500")
				+ event("OPEN", "01012026120000", null) + "</table>";
		// Durations from 1 minute to 120 seconds, with different units on each end.
		EventFilter filter = new EventFilter();
		filter.getDurations().setFrom(1);
		filter.getDurations().setFromUnits(Interval.MINUTES);
		filter.getDurations().setTo(120);
		filter.getDurations().setToUnits(Interval.SECONDS);

		org.w3c.dom.Document all = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new java.io.ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
		// Without the apply flags the bounds are ignored, so all three rows stay.
		ReportGenerator.filterEvents(all, filter);
		assertEquals(3, all.getElementsByTagName("row").getLength());

		// With both bounds applied, SHORT (30 seconds) is under the minimum and LONG (five
		// minutes) is over the maximum. OPEN has no end date and stays.
		filter.setApplyMinDuration(true);
		filter.setApplyMaxDuration(true);
		ReportGenerator.filterEvents(all, filter);
		assertEquals(1, all.getElementsByTagName("row").getLength());
		// A row's first child is its id element.
		assertEquals("OPEN", all.getElementsByTagName("row").item(0).getFirstChild().getTextContent());
	}
}
