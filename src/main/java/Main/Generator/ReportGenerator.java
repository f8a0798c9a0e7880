package Main.Generator;

import Base.Circontrol;
import Base.JBlocks.JDateBlock;
import Base.JBlocks.JEventBlock;
import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JGraphicVariableBlock;
import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormBasicBlock;
import Base.JBlocks.JNormBlock;
import Base.JBlocks.JNormMiddleBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.JBlocks.JTextBlock;
import Base.Language;
import Base.Norms.FilterResult;
import Base.Norms.VariableResult;

import Beans.Address;
import Beans.EventFilter;
import Beans.Events.DeviceEventInfo;
import Beans.Filter;
import Beans.Generator.Layout.Footer;
import Beans.Generator.Layout.Margins;
import Beans.Generator.PageConfiguration;
import Beans.Generator.RequestParameters;
import Beans.Graphics.Interval;
import Beans.Template;
import Beans.Variable;
import Beans.VariableInfo;

import Dialogs.Generator.LoggerDialog;

import Graphs.GBackground;
import Graphs.GVal;
import Graphs.Graph;
import Graphs.GraphXML;

import Parsers.VariableInfoSAX;

import Requests.GraphLayoutSAX;
import Requests.PSThread;

import Utils.FileXmlManager;
import Utils.Utils_2;
import Utils.XMLSupport.XMLGraphVariable;
import Utils.XMLSupport.XMLTableNorm;

import com.lowagie.text.Chunk;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Utilities;
import com.lowagie.text.pdf.ColumnText;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.SwingConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Generates the report of a template for the device and period of the request parameters, as a
 * PDF (page size, orientation, margins and page numbers of the template's page configuration) in
 * the reports directory. Each block takes two steps of the logger: its data asked to the engine,
 * then its part of the document. Norm blocks are computed with the norm's filter (VariableResult)
 * on the history of the filter's variables; event blocks list the events of the period whose
 * duration their filter accepts; variable graphs are drawn by a Graph as images; a restricted
 * (demo) generator marks the report.
 */
public class ReportGenerator implements Runnable
{
	private static final String REPORTS_DIR = "reports";
	private static final Color OK = new Color(0x008000);
	private static final Color NOK = new Color(0xC00000);
	private static final int GRAPH_WIDTH = 800;
	private static final int GRAPH_HEIGHT = 400;

	private RequestParameters parameters;
	private Template template;
	private int totalSteps;
	private boolean restricted = false;
	private LoggerDialog logger = null;

	public ReportGenerator(RequestParameters parameters, Template template, int totalSteps)
	{
		this.parameters = parameters;
		this.template = template;
		this.totalSteps = totalSteps;
	}

	/**
	 * A frozen (restricted) generator marks its reports as demo ones.
	 */
	public void frozenView(boolean restricted)
	{
		this.restricted = restricted;
	}

	/**
	 * Shows the logger and generates the report in a thread of its own.
	 */
	public void startGenerator()
	{
		logger = new LoggerDialog(totalSteps);
		logger.setVisible(true);
		new Thread(this, "ReportGenerator").start();
	}

	public void run()
	{
		File report = null;
		try
		{
			report = generate(new File(FileXmlManager.appFileDir, REPORTS_DIR));
			log(report.getAbsolutePath());
		}
		catch (Exception e)
		{
			// The logger shows why no report was written.
			log(e.toString());
		}
		if (logger != null)
			logger.finish(report);
	}

	/**
	 * Writes the report in dir and gives its file.
	 */
	File generate(File dir) throws IOException
	{
		PageConfiguration configuration = template.getConfiguration();
		Margins m = configuration.getMargins();
		Rectangle size = configuration.isHorizontalOrientation() ? PageSize.A4.rotate() : PageSize.A4;
		com.lowagie.text.Document pdf = new com.lowagie.text.Document(size, mm(m.getLeft()), mm(m.getRight()), mm(m.getTop()), mm(m.getBottom()));
		ByteArrayOutputStream pages = new ByteArrayOutputStream();
		try
		{
			// A template without blocks still gives a page.
			PdfWriter.getInstance(pdf, pages).setPageEmpty(false);
			pdf.open();
			if (restricted)
				pdf.add(new Paragraph("DEMO", FontFactory.getFont(FontFactory.HELVETICA_BOLD, 12, Font.NORMAL, NOK)));
			int index = 0;
			for (JGenericBlock block : template.getBlocks())
			{
				index++;
				log(index + "/" + template.getBlocks().size() + " " + block.getClass().getSimpleName());
				Object data = getData(block);
				step();
				add(pdf, block, data);
				step();
			}
			pdf.close();
		}
		catch (DocumentException e)
		{
			throw new IOException(e);
		}

		if (!dir.exists() && !dir.mkdirs())
			throw new IOException(dir.getAbsolutePath());
		String name = (template.getName() != null ? template.getName() : "report") + "_"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".pdf";
		File file = new File(dir, name);
		OutputStream out = new FileOutputStream(file);
		try
		{
			if (configuration.getFooter().isVisible())
				addFooters(pages.toByteArray(), out, configuration.getFooter(), m);
			else
				out.write(pages.toByteArray());
		}
		finally
		{
			out.close();
		}
		return file;
	}

	/**
	 * Writes the pages with the footer's page number centred in the bottom margin of each.
	 */
	private static void addFooters(byte[] pages, OutputStream out, Footer footer, Margins margins) throws IOException
	{
		PdfReader reader = new PdfReader(pages);
		int total = reader.getNumberOfPages();
		try
		{
			PdfStamper stamper = new PdfStamper(reader, out);
			for (int page = 1; page <= total; page++)
			{
				String text = footer.getFormat() == Footer.PAGE_OF_PAGES ? page + "/" + total
						: footer.getFormat() == Footer.DASHED_PAGE ? "- " + page + " -" : String.valueOf(page);
				ColumnText.showTextAligned(stamper.getOverContent(page), com.lowagie.text.Element.ALIGN_CENTER,
						new Phrase(text, FontFactory.getFont(FontFactory.HELVETICA, 9)),
						reader.getPageSize(page).getWidth() / 2, mm(margins.getBottom()) / 2, 0);
			}
			stamper.close();
		}
		catch (DocumentException e)
		{
			throw new IOException(e);
		}
	}

	// ---- data asked to the engine ----

	/**
	 * The data of the block: the results of the filter's variables for norm blocks, the graph or
	 * events document for the other engine blocks; null when none is needed or it could not be read.
	 */
	private Object getData(JGenericBlock block)
	{
		if (block instanceof JNormBlock)
			return getNormResult((JNormBlock)block);
		if (block instanceof JGraphicVariableBlock)
		{
			String vars = "";
			for (String id : ((JGraphicVariableBlock)block).getGraphInfoIds())
				vars += "?var=" + id;
			return vars.length() == 0 ? null : request(parameters.getAddress(), "/services/devices/graph.xml", vars + getPeriod());
		}
		if (block instanceof JEventBlock || block instanceof JGraphicEventBlock)
		{
			Address address = parameters.getAddress();
			String device = parameters.getDeviceId();
			if (block instanceof JEventBlock && ((JEventBlock)block).getDeviceEventInfo().isLinkedEvent())
			{
				DeviceEventInfo info = ((JEventBlock)block).getDeviceEventInfo();
				address = (info.getUrl() != null && info.getUrl().getIp() != null) ? info.getUrl() : address;
				device = info.getDeviceId() != null ? info.getDeviceId() : device;
			}
			return request(address, "/services/devices/eventsTable.xml", "?device=" + device + getPeriod());
		}
		return null;
	}

	/**
	 * The filter of the block applied to the history of its variables; null without filter.
	 * Each variable is asked to the engine it was chosen on (the report's one when none);
	 * variables with no device part are those of the device asked.
	 */
	private Vector<VariableResult> getNormResult(JNormBlock block)
	{
		Filter filter = block.getFilter();
		if (filter == null)
		{
			log("? " + block.getNormId() + " / " + block.getFilterId());
			return null;
		}
		LinkedHashMap<String, Variable> variables = new LinkedHashMap<String, Variable>();
		LinkedHashMap<String, String> varsByEngine = new LinkedHashMap<String, String>();
		HashMap<String, Vector<GVal>> values = new HashMap<String, Vector<GVal>>();
		for (Variable variable : filter.getVariables())
		{
			String id = variable.getId().indexOf('.') < 0 ? parameters.getDeviceId() + "." + variable.getId() : variable.getId();
			Address address = variable.getUrl() != null && variable.getUrl().getIp() != null ? variable.getUrl() : parameters.getAddress();
			variables.put(id, variable);
			values.put(id, new Vector<GVal>());
			String vars = varsByEngine.get(address.toString());
			varsByEngine.put(address.toString(), (vars == null ? "" : vars) + "?var=" + id);
		}
		for (Map.Entry<String, String> engine : varsByEngine.entrySet())
		{
			Address address = new Address(engine.getKey());
			readInfo(get(address, "/services/devices/variablesInfo.xml", engine.getValue()), variables);
			readValues(request(address, "/services/devices/table.xml", engine.getValue() + getPeriod()), values);
		}

		Vector<VariableResult> results = new Vector<VariableResult>();
		for (Map.Entry<String, Variable> entry : variables.entrySet())
			results.add(new VariableResult(entry.getValue(), values.get(entry.getKey())));
		return results;
	}

	/**
	 * The variables found on the engine get its information (id and title).
	 */
	private void readInfo(byte[] info, HashMap<String, Variable> variables)
	{
		if (info == null)
			return;
		VariableInfoSAX sax = new VariableInfoSAX("BASE");
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(info), sax);
		}
		catch (Exception e)
		{
			log(e.getMessage());
		}
		Document document = FileXmlManager.getNewDocumentInstance();
		for (Map.Entry<String, VariableInfo> entry : sax.getVariablesInfo().entrySet())
		{
			Variable variable = variables.get(entry.getKey());
			if (variable != null)
			{
				variable.getVariableInfo().setId(entry.getValue().getId());
				variable.getVariableInfo().setTitleText(getText(entry.getValue().getTitle().getXmlContent(document)));
			}
		}
	}

	/**
	 * Adds the readings of a table reply (a date column, a column per variable) to the values of
	 * each variable, with the time in seconds; cells that are not numbers are left out.
	 */
	private static void readValues(Document table, HashMap<String, Vector<GVal>> values)
	{
		if (table == null)
			return;
		NodeList rows = table.getDocumentElement().getElementsByTagName("row");
		for (int i = 0; i < rows.getLength(); i++)
		{
			double time = Double.NaN;
			HashMap<String, String> cells = new HashMap<String, String>();
			for (Element column : children((Element)rows.item(i), "column"))
			{
				Element text = child(column, "text");
				Element date = text == null ? null : child(text, "textDate");
				if (date != null)
					time = getSeconds(childText(date, "date"));
				else if (text != null)
					cells.put(childText(column, "id"), text.getTextContent().trim());
			}
			for (Map.Entry<String, String> cell : cells.entrySet())
			{
				Vector<GVal> list = values.get(cell.getKey());
				if (list == null || Double.isNaN(time))
					continue;
				try
				{
					list.add(new GVal(time, Double.parseDouble(cell.getValue())));
				}
				catch (NumberFormatException e)
				{
					// no reading
				}
			}
		}
	}

	/**
	 * "?begin=..?end=.." of the period asked, in the engine's format (UTC).
	 */
	private String getPeriod()
	{
		SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return "?begin=" + format.format(parameters.getFrom().getTime()) + "?end=" + format.format(parameters.getTo().getTime());
	}

	private static double getSeconds(String date)
	{
		try
		{
			return Circontrol.getDateToDouble(date, "date");
		}
		catch (Exception e)
		{
			return Double.NaN;
		}
	}

	/**
	 * The reply of a GET as a document; null on any failure (logged).
	 */
	private Document request(Address address, String request, String params)
	{
		byte[] reply = get(address, request, params);
		try
		{
			return reply == null ? null : DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(reply));
		}
		catch (Exception e)
		{
			log(e.getMessage());
			return null;
		}
	}

	/**
	 * The body of a GET answered 200; null otherwise (logged).
	 */
	private byte[] get(Address address, String request, String params)
	{
		final ByteArrayOutputStream reply = new ByteArrayOutputStream();
		PSThread thread = new PSThread("ReportGenerator") {
			public void run() {
				if (!getURLConnection(0))
					return;
				InputStream is = null;
				responsecode = tryToConnect();
				if (responsecode == HttpURLConnection.HTTP_OK)
				{
					is = getInputStream();
					try
					{
						byte[] buffer = new byte[4096];
						for (int n; is != null && (n = is.read(buffer)) > 0;)
							reply.write(buffer, 0, n);
					}
					catch (IOException e)
					{
						System.out.println("ReportGenerator : " + e.getMessage());
					}
				}
				closeAll(is);
			}
		};
		thread.setURL(address.toString());
		thread.setRequest(request);
		thread.setParameters(params);
		thread.start();
		try
		{
			thread.join();
		}
		catch (InterruptedException e)
		{
			return null;
		}
		if (reply.size() > 0)
			return reply.toByteArray();
		log(request + ": " + thread.getResponseCode());
		return null;
	}

	// ---- the document ----

	/**
	 * The block's part of the document, in its font, colour and alignment.
	 */
	@SuppressWarnings("unchecked")
	private void add(com.lowagie.text.Document pdf, JGenericBlock block, Object data) throws DocumentException, IOException
	{
		java.awt.Font awt = block.getFont();
		// Bold and italic have the same codes in both fonts.
		Font font = FontFactory.getFont(awt.getFamily(), awt.getSize(), awt.getStyle() & Font.BOLDITALIC, block.getColor());
		int align = block.getAlignment() == SwingConstants.CENTER ? com.lowagie.text.Element.ALIGN_CENTER
				: block.getAlignment() == SwingConstants.RIGHT ? com.lowagie.text.Element.ALIGN_RIGHT : com.lowagie.text.Element.ALIGN_LEFT;
		if (block instanceof JTextBlock)
			pdf.add(paragraph(((JTextBlock)block).getText(), font, align));
		else if (block instanceof JDateBlock)
		{
			JDateBlock date = (JDateBlock)block;
			SimpleDateFormat format = new SimpleDateFormat(date.getPattern());
			if (date.getDateType() == JDateBlock.TYPE_FIXED)
				pdf.add(paragraph(format.format(date.getDate() != null ? date.getDate() : new Date()), font, align));
			else
				pdf.add(paragraph(format.format(parameters.getFrom().getTime()) + " - " + format.format(parameters.getTo().getTime()), font, align));
		}
		else if (block instanceof JNormBlock)
			addNorm(pdf, (JNormBlock)block, (Vector<VariableResult>)data, font, align);
		else if (block instanceof JGraphicVariableBlock && data != null)
		{
			Image image = getGraphImage(new XMLGraphVariable((JGraphicVariableBlock)block, toStream((Document)data)).createGraphXml());
			if (image != null)
			{
				image.scaleToFit(pdf.right() - pdf.left(), pdf.top() - pdf.bottom());
				image.setAlignment(align);
				pdf.add(image);
			}
		}
		else if (data != null)
		{
			if (block instanceof JEventBlock)
				filterEvents((Document)data, ((JEventBlock)block).getEvent());
			add(pdf, getTable((Document)data, font), align);
		}
	}

	/**
	 * Leaves out of an events table the events whose duration (from dateTime to disableDateTime)
	 * is outside the bounds the filter applies; events not ended yet are kept.
	 */
	static void filterEvents(Document events, EventFilter filter)
	{
		Interval durations = filter.getDurations();
		long min = Interval.getValueInMilliseconds(durations.getFrom(), durations.getFromUnits());
		long max = Interval.getValueInMilliseconds(durations.getTo(), durations.getToUnits());
		for (Element row : children(events.getDocumentElement(), "row"))
		{
			double begin = Double.NaN, end = Double.NaN;
			for (Element column : children(row, "column"))
			{
				Element text = child(column, "text");
				Element date = text == null ? null : child(text, "textDate");
				if (date != null && "dateTime".equals(childText(column, "id")))
					begin = getSeconds(childText(date, "date"));
				else if (date != null && "disableDateTime".equals(childText(column, "id")))
					end = getSeconds(childText(date, "date"));
			}
			double duration = (end - begin) * 1000;
			if ((filter.isApplyMinDuration() && duration < min) || (filter.isApplyMaxDuration() && duration > max))
				events.getDocumentElement().removeChild(row);
		}
	}

	private void addNorm(com.lowagie.text.Document pdf, JNormBlock block, Vector<VariableResult> results, Font font, int align) throws DocumentException
	{
		if (block.isShowTitle() && block.getTitle() != null)
		{
			Font bold = new Font(font);
			bold.setStyle(font.getStyle() | Font.BOLD);
			pdf.add(paragraph(block.getTitle(), bold, align));
		}
		if (block.isShowNorm() && block.getNorm() != null)
			pdf.add(paragraph(block.getNorm().getName(), font, align));
		if (block.isShowFilter() && block.getFilter() != null && block.getFilter().getTypeTxt() != null)
			pdf.add(paragraph(block.getFilter().getTypeTxt(), font, align));
		if (results == null)
			return;

		if (block instanceof JNormParameterBlock)
			add(pdf, getTable(new XMLTableNorm((JNormParameterBlock)block, block.getFilter()).createTableXml(), font), align);
		else if (block instanceof JNormAdvancedBlock)
			add(pdf, getTable(new XMLTableNorm((JNormAdvancedBlock)block, new FilterResult(results)).createTableXml(), font), align);
		else if (block instanceof JNormMiddleBlock)
		{
			PdfPTable table = new PdfPTable(9);
			for (String header : new String[] {"", "N", "OK", "% OK", "% min", "max", "min", "avg", ""})
				table.addCell(new Phrase(header, font));
			for (VariableResult variable : results)
			{
				for (Object cell : new Object[] {variable.getVariableId(), variable.getTotalValues(), variable.getTotalValuesOK(),
						Utils_2.formatDouble(variable.getTotalValuesPercentOK()), variable.getTotalValuesPercentToOK(),
						Utils_2.formatDouble(variable.getMax()), Utils_2.formatDouble(variable.getMin()), Utils_2.formatDouble(variable.getAverage())})
					table.addCell(new Phrase(String.valueOf(cell), font));
				table.addCell(verdict(variable.isValidate(), font));
			}
			add(pdf, table, align);
		}
		else if (block instanceof JNormBasicBlock)
		{
			boolean validate = true;
			for (VariableResult variable : results)
				validate &= variable.isValidate();
			Paragraph paragraph = new Paragraph(verdict(validate, font));
			paragraph.setAlignment(align);
			pdf.add(paragraph);
		}
	}

	private static Phrase verdict(boolean validate, Font font)
	{
		return new Phrase(validate ? "OK" : "NOK", color(font, validate ? OK : NOK));
	}

	/**
	 * A table document (the engine's or XmlTable's layout) as a table: the headers, then a cell
	 * per header in each row, coloured as its cellInfo says; OK/NOK images as marks. Null
	 * without headers.
	 */
	private static PdfPTable getTable(Document table, Font font)
	{
		Element tableInfo = table == null || table.getDocumentElement() == null ? null : child(table.getDocumentElement(), "tableInfo");
		Vector<Element> headers = tableInfo == null ? new Vector<Element>() : children(tableInfo, "header");
		if (headers.isEmpty())
			return null;
		Vector<String> ids = new Vector<String>();
		PdfPTable result = new PdfPTable(headers.size());
		for (Element header : headers)
		{
			ids.add(childText(header, "id"));
			result.addCell(new Phrase(getText(child(header, "text")), font));
		}
		for (Element row : children(table.getDocumentElement(), "row"))
		{
			HashMap<String, Element> columns = new HashMap<String, Element>();
			for (Element column : children(row, "column"))
				columns.put(childText(column, "id"), column);
			for (String id : ids)
			{
				Element column = columns.get(id);
				Phrase cell = new Phrase();
				if (column != null)
				{
					Element cellInfo = child(column, "cellInfo");
					Element cellFont = cellInfo == null ? null : child(cellInfo, "font");
					String color = cellFont == null ? null : childText(cellFont, "color");
					cell.add(new Chunk(getText(child(column, "text")), color == null ? font : color(font, Utils_2.getColorRGB(color))));
					Element image = child(column, "image");
					if (image != null)
					{
						cell.add(new Chunk(" ", font));
						cell.add(verdict(XMLTableNorm.ID_OK.equals(childText(image, "imageId")), font));
					}
				}
				result.addCell(cell);
			}
		}
		return result;
	}

	/**
	 * A graph document read as GraphView reads the engine's graph, drawn by a Graph; null
	 * without graph.
	 */
	private static Image getGraphImage(Document document) throws IOException, DocumentException
	{
		if (document == null)
			return null;
		GraphLayoutSAX sax = new GraphLayoutSAX();
		try
		{
			SAXParserFactory.newInstance().newSAXParser().parse(toStream(document), sax);
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
		GraphXML graphXML = sax.getGraph();
		if (graphXML.getGraphInfo().getBackground() == null)
		{
			graphXML.setDefaultBackground(new GBackground(Circontrol.getGraphDefaultBGColor()));
			graphXML.setDefaultForeground(Circontrol.getGraphDefaultTextColor());
		}
		final BufferedImage image = new BufferedImage(GRAPH_WIDTH, GRAPH_HEIGHT, BufferedImage.TYPE_INT_RGB);
		// The graph is laid out with the fonts of the image it is drawn into.
		Graph graph = new Graph()
		{
			public Graphics getGraphics()
			{
				return image.createGraphics();
			}
		};
		graph.setBounds(0, 0, GRAPH_WIDTH, GRAPH_HEIGHT);
		graph.build(graphXML);
		graph.doLayout();
		graph.paintComponent(image.createGraphics());
		return Image.getInstance(image, null);
	}


	/**
	 * The text of a text element: plain text, or its parts (strings, string ids, values, dates).
	 */
	static String getText(Element text)
	{
		if (text == null)
			return "";
		Vector<Element> parts = children(text, null);
		if (parts.isEmpty())
			return text.getTextContent().trim();
		StringBuilder result = new StringBuilder();
		for (Element part : parts)
		{
			String name = part.getNodeName();
			if (name.equals("textId"))
				result.append(Language.get(part.getTextContent()) != null ? Language.get(part.getTextContent()) : part.getTextContent());
			else if (name.equals("textValue"))
			{
				double value = Double.parseDouble(childText(part, "value"));
				String decimals = childText(part, "decimals");
				result.append(Double.isNaN(value) || Double.isInfinite(value) ? "?" : String.format("%." + (decimals == null ? "2" : decimals) + "f", value));
			}
			else if (name.equals("textDate"))
				result.append(Circontrol.getTextDate(childText(part, "date"), childText(part, "pattern")));
			else
				result.append(part.getTextContent());
		}
		return result.toString();
	}

	// ---- helpers ----

	private static float mm(double millimetres)
	{
		return Utilities.millimetersToPoints((float)millimetres);
	}

	private static Paragraph paragraph(String text, Font font, int align)
	{
		Paragraph paragraph = new Paragraph(text == null ? "" : text, font);
		paragraph.setAlignment(align);
		return paragraph;
	}

	private static void add(com.lowagie.text.Document pdf, PdfPTable table, int align) throws DocumentException
	{
		if (table == null)
			return;
		table.setHorizontalAlignment(align);
		table.setSpacingBefore(4);
		table.setSpacingAfter(4);
		pdf.add(table);
	}

	private static Font color(Font font, Color color)
	{
		Font result = new Font(font);
		result.setColor(color);
		return result;
	}

	private static InputStream toStream(Document document)
	{
		try
		{
			return new ByteArrayInputStream(FileXmlManager.getXmlString(document).getBytes("UTF-8"));
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/** The child elements of a parent with the name (all of them for null), in order. */
	private static Vector<Element> children(Element parent, String name)
	{
		Vector<Element> list = new Vector<Element>();
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element && (name == null || node.getNodeName().equals(name)))
				list.add((Element)node);
		}
		return list;
	}

	private static Element child(Element parent, String name)
	{
		Vector<Element> list = children(parent, name);
		return list.isEmpty() ? null : list.get(0);
	}

	private static String childText(Element parent, String name)
	{
		Element element = child(parent, name);
		return element == null ? null : element.getTextContent().trim();
	}

	private void log(String message)
	{
		if (logger != null)
			logger.addMessage(message);
		else
			System.out.println("ReportGenerator : " + message);
	}

	private void step()
	{
		if (logger != null)
			logger.step();
	}
}
