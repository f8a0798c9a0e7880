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

import Graphs.GVal;

import Parsers.VariableInfoSAX;

import Requests.PSThread;

import Utils.FileXmlManager;
import Utils.Utils_2;
import Utils.XMLSupport.XMLGraphVariable;
import Utils.XMLSupport.XMLTableNorm;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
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
 * Generates the report of a template for the device and period of the request parameters, as an
 * HTML page (laid out for printing with the template's page configuration) in the reports
 * directory. Each block takes two steps of the logger: its data asked to the engine, then its
 * part of the page. Norm blocks are computed with the norm's filter (VariableResult) on the
 * history of the filter's variables; event blocks list the events of the period whose duration
 * their filter accepts; a restricted (demo) generator marks the report.
 */
public class ReportGenerator implements Runnable
{
	private static final String REPORTS_DIR = "reports";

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
		StringBuilder html = new StringBuilder();
		html.append("<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>").append(escape(template.getName()))
				.append("</title>\n<style>").append(getPageStyle(template.getConfiguration()))
				.append("table{border-collapse:collapse;margin:4px 0}td,th{border:1px solid #999;padding:2px 6px}"
						+ ".ok{color:#008000}.nok{color:#C00000}.block{margin:6px 0}</style></head><body>\n");
		if (restricted)
			html.append("<p class=\"nok\">DEMO</p>\n");
		int index = 0;
		for (JGenericBlock block : template.getBlocks())
		{
			index++;
			log(index + "/" + template.getBlocks().size() + " " + block.getClass().getSimpleName());
			Object data = getData(block);
			step();
			html.append("<div class=\"block\" style=\"").append(getBlockStyle(block)).append("\">")
					.append(render(block, data)).append("</div>\n");
			step();
		}
		html.append("</body></html>\n");

		if (!dir.exists() && !dir.mkdirs())
			throw new IOException(dir.getAbsolutePath());
		String name = (template.getName() != null ? template.getName() : "report") + "_"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".html";
		File file = new File(dir, name);
		Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try
		{
			writer.write(html.toString());
		}
		finally
		{
			writer.close();
		}
		return file;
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

	// ---- the page ----

	@SuppressWarnings("unchecked")
	private String render(JGenericBlock block, Object data)
	{
		if (block instanceof JTextBlock)
			return escape(((JTextBlock)block).getText()).replace("\n", "<br>");
		if (block instanceof JDateBlock)
		{
			JDateBlock date = (JDateBlock)block;
			SimpleDateFormat format = new SimpleDateFormat(date.getPattern());
			if (date.getDateType() == JDateBlock.TYPE_FIXED)
				return escape(format.format(date.getDate() != null ? date.getDate() : new Date()));
			return escape(format.format(parameters.getFrom().getTime()) + " - " + format.format(parameters.getTo().getTime()));
		}
		if (block instanceof JNormBlock)
			return renderNorm((JNormBlock)block, (Vector<VariableResult>)data);
		if (data == null)
			return "";
		if (block instanceof JEventBlock)
			filterEvents((Document)data, ((JEventBlock)block).getEvent());
		if (block instanceof JGraphicVariableBlock)
			return renderGraph(new XMLGraphVariable((JGraphicVariableBlock)block, toStream((Document)data)).createGraphXml(), (JGraphicVariableBlock)block);
		return renderTable((Document)data);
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

	private String renderNorm(JNormBlock block, Vector<VariableResult> results)
	{
		StringBuilder html = new StringBuilder();
		if (block.isShowTitle() && block.getTitle() != null)
			html.append("<b>").append(escape(block.getTitle())).append("</b><br>");
		if (block.isShowNorm() && block.getNorm() != null)
			html.append(escape(block.getNorm().getName())).append("<br>");
		if (block.isShowFilter() && block.getFilter() != null && block.getFilter().getTypeTxt() != null)
			html.append(escape(block.getFilter().getTypeTxt())).append("<br>");
		if (results == null)
			return html.toString();

		if (block instanceof JNormParameterBlock)
		{
			html.append(renderTable(new XMLTableNorm((JNormParameterBlock)block, block.getFilter()).createTableXml()));
		}
		else if (block instanceof JNormAdvancedBlock)
		{
			html.append(renderTable(new XMLTableNorm((JNormAdvancedBlock)block, new FilterResult(results)).createTableXml()));
		}
		else
		{
			boolean validate = true;
			StringBuilder rows = new StringBuilder();
			for (VariableResult variable : results)
			{
				validate &= variable.isValidate();
				rows.append("<tr><td>").append(escape(variable.getVariableId())).append("</td><td>").append(variable.getTotalValues())
						.append("</td><td>").append(variable.getTotalValuesOK()).append("</td><td>")
						.append(Utils_2.formatDouble(variable.getTotalValuesPercentOK())).append("</td><td>")
						.append(variable.getTotalValuesPercentToOK()).append("</td><td>")
						.append(Utils_2.formatDouble(variable.getMax())).append("</td><td>")
						.append(Utils_2.formatDouble(variable.getMin())).append("</td><td>")
						.append(Utils_2.formatDouble(variable.getAverage())).append("</td>").append(verdict(variable.isValidate()))
						.append("</tr>");
			}
			if (block instanceof JNormMiddleBlock)
				html.append("<table><tr><th></th><th>N</th><th>OK</th><th>% OK</th><th>% min</th><th>max</th><th>min</th><th>avg</th><th></th></tr>")
						.append(rows).append("</table>");
			else if (block instanceof JNormBasicBlock)
				html.append("<table><tr>").append(verdict(validate)).append("</tr></table>");
		}
		return html.toString();
	}

	private static String verdict(boolean validate)
	{
		return validate ? "<td class=\"ok\">OK</td>" : "<td class=\"nok\">NOK</td>";
	}

	/**
	 * A table document (the engine's or XmlTable's layout) as an HTML table: the headers, then a
	 * cell per header in each row, coloured as its cellInfo says; OK/NOK images as marks.
	 */
	static String renderTable(Document table)
	{
		if (table == null || table.getDocumentElement() == null)
			return "";
		Element root = table.getDocumentElement();
		Vector<String> ids = new Vector<String>();
		StringBuilder html = new StringBuilder("<table><tr>");
		Element tableInfo = child(root, "tableInfo");
		for (Element header : tableInfo == null ? new Vector<Element>() : children(tableInfo, "header"))
		{
			ids.add(childText(header, "id"));
			html.append("<th>").append(escape(getText(child(header, "text")))).append("</th>");
		}
		html.append("</tr>");
		for (Element row : children(root, "row"))
		{
			html.append("<tr>");
			HashMap<String, Element> columns = new HashMap<String, Element>();
			for (Element column : children(row, "column"))
				columns.put(childText(column, "id"), column);
			for (String id : ids)
			{
				Element column = columns.get(id);
				html.append("<td>");
				if (column != null)
				{
					String text = escape(getText(child(column, "text")));
					Element cellInfo = child(column, "cellInfo");
					Element font = cellInfo == null ? null : child(cellInfo, "font");
					String color = font == null ? null : childText(font, "color");
					html.append(color == null ? text : "<span style=\"color:" + css(Utils_2.getColorRGB(color)) + "\">" + text + "</span>");
					Element image = child(column, "image");
					if (image != null)
						html.append(XMLTableNorm.ID_OK.equals(childText(image, "imageId")) ? " <span class=\"ok\">OK</span>" : " <span class=\"nok\">NOK</span>");
				}
				html.append("</td>");
			}
			html.append("</tr>");
		}
		return html.append("</table>").toString();
	}

	/**
	 * The subsets of a graph document as lines of an SVG picture, with the block's background and
	 * axis colours and, when the graph shows them, the legends.
	 */
	private static String renderGraph(Document graph, JGraphicVariableBlock block)
	{
		if (graph == null)
			return "";
		final int width = 600, height = 240;
		double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
		Vector<Element> subsets = new Vector<Element>();
		NodeList list = graph.getElementsByTagName("subset");
		for (int i = 0; i < list.getLength(); i++)
		{
			subsets.add((Element)list.item(i));
			for (Element value : children((Element)list.item(i), "value"))
			{
				double x = getSeconds(childText(value, "x")), y = Double.parseDouble(childText(value, "y"));
				minX = Math.min(minX, x);
				maxX = Math.max(maxX, x);
				minY = Math.min(minY, y);
				maxY = Math.max(maxY, y);
			}
		}
		if (maxX < minX)
			return "";
		double spanX = maxX > minX ? maxX - minX : 1, spanY = maxY > minY ? maxY - minY : 1;
		StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"" + width + "\" height=\"" + height + "\">");
		svg.append("<rect width=\"100%\" height=\"100%\" fill=\"").append(css(block.getAxisBackgroundColor()))
				.append("\" stroke=\"").append(css(block.getAxis().getAxisColor())).append("\"/>");
		StringBuilder legend = new StringBuilder();
		for (Element subset : subsets)
		{
			Element info = child(subset, "graphInfo");
			String color = info != null && childText(info, "color") != null ? css(Utils_2.getColorRGB(childText(info, "color"))) : "#000000";
			svg.append("<polyline fill=\"none\" stroke=\"").append(color).append("\" points=\"");
			for (Element value : children(subset, "value"))
			{
				double x = (getSeconds(childText(value, "x")) - minX) / spanX * (width - 1);
				double y = height - 1 - (Double.parseDouble(childText(value, "y")) - minY) / spanY * (height - 1);
				svg.append((int)x).append(',').append((int)y).append(' ');
			}
			svg.append("\"/>");
			legend.append("<span style=\"color:").append(color).append("\">&#9632;</span> ")
					.append(escape(getText(child(subset, "title")))).append(" ");
		}
		svg.append("</svg><br>").append(Utils_2.formatDouble(minY)).append(" .. ").append(Utils_2.formatDouble(maxY));
		return svg + (block.isShowLegend() ? "<br>" + legend : "");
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

	private static String getPageStyle(PageConfiguration configuration)
	{
		Margins m = configuration.getMargins();
		String style = "@page{size:A4 " + (configuration.isHorizontalOrientation() ? "landscape" : "portrait") + ";margin:"
				+ m.getTop() + "mm " + m.getRight() + "mm " + m.getBottom() + "mm " + m.getLeft() + "mm;";
		Footer footer = configuration.getFooter();
		if (footer.isVisible())
		{
			String content = "counter(page)";
			if (footer.getFormat() == Footer.PAGE_OF_PAGES)
				content = "counter(page) \" / \" counter(pages)";
			else if (footer.getFormat() == Footer.DASHED_PAGE)
				content = "\"- \" counter(page) \" -\"";
			style += "@bottom-center{content:" + content + "}";
		}
		return style + "}";
	}

	private static String getBlockStyle(JGenericBlock block)
	{
		Font font = block.getFont();
		String align = block.getAlignment() == SwingConstants.CENTER ? "center" : block.getAlignment() == SwingConstants.RIGHT ? "right" : "left";
		return "font-family:'" + font.getFamily() + "';font-size:" + font.getSize() + "pt;font-weight:" + (font.isBold() ? "bold" : "normal")
				+ ";font-style:" + (font.isItalic() ? "italic" : "normal") + ";color:" + css(block.getColor()) + ";text-align:" + align;
	}

	// ---- helpers ----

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

	private static String css(Color color)
	{
		return color == null ? "inherit" : "#" + Utils_2.getHexStringFromColor(color, false);
	}

	private static String escape(String text)
	{
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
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
