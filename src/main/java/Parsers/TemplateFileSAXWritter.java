/*
 * Builds a DOM Document for a Template: its name, its page configuration, then one block element
 * for each block in list order. getDocumentFromBlockList creates the document and stores it in the
 * document field. The section and add helpers create every element from that field, so they work
 * only during that call. writeBlock writes the font, colour and alignment that every block has,
 * then the fields of the block's type. add and addColor leave out null values, so a reader that
 * skips missing tags keeps its defaults there. Element names and type strings have to match what
 * TemplateFileSAX reads.
 */
package Parsers;

import Base.JBlocks.JDateBlock;
import Base.JBlocks.JEventBlock;
import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JGraphicEventCBEMABlock;
import Base.JBlocks.JGraphicVariableBlock;
import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormBasicBlock;
import Base.JBlocks.JNormBlock;
import Base.JBlocks.JNormMiddleBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.JBlocks.JTextBlock;

import Beans.EventFilter;
import Beans.Events.DeviceEventInfo;
import Beans.Generator.PageConfiguration;
import Beans.Graphics.Interval;
import Beans.Graphics.Threshold;
import Beans.Template;

import Graphs.SubsetXML;

import Utils.FileXmlManager;
import Utils.Utils_2;

import java.awt.Color;
import java.awt.Font;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Writes a template as the DOM document of a template file (read back by TemplateFileSAX):
 * <pre>
 * &lt;template&gt;&lt;name/&gt;
 *   &lt;configuration&gt;&lt;horizontal&gt;T|F&lt;/horizontal&gt;&lt;margins&gt;&lt;top/&gt;&lt;bottom/&gt;&lt;left/&gt;&lt;right/&gt;&lt;/margins&gt;
 *     &lt;footer&gt;&lt;visible/&gt;&lt;format/&gt;&lt;/footer&gt;&lt;/configuration&gt;
 *   &lt;blocks&gt;(&lt;block type="TEXT|DATE|NORM_BASIC|..."&gt;&lt;font&gt;&lt;name/&gt;&lt;style/&gt;&lt;size/&gt;&lt;/font&gt;&lt;color/&gt;&lt;alignment/&gt; fields of the type &lt;/block&gt;)*&lt;/blocks&gt;
 * &lt;/template&gt;
 * </pre>
 * Colours are in the engine's order (BBGGRR), booleans T/F, dates in milliseconds.
 */
public class TemplateFileSAXWritter
{
	/**
	 * Replaced at each call of getDocumentFromBlockList.
	 */
	private Document document;

	public TemplateFileSAXWritter()
	{
	}

	/**
	 * The document of the template, or null for a null template.
	 */
	public Document getDocumentFromBlockList(Template template)
	{
		if (template == null)
			return null;
		// If FileXmlManager gives no document, the method returns null.
		document = FileXmlManager.getNewDocumentInstance();
		if (document == null)
			return null;
		Element root = document.createElement("template");
		document.appendChild(root);
		add(root, "name", template.getName());

		PageConfiguration configuration = template.getConfiguration();
		Element conf = section(root, "configuration");
		// Booleans go through Utils_2 as T/F, which the reader compares with "T".
		add(conf, "horizontal", Utils_2.getBooleanToString(configuration.isHorizontalOrientation()));
		Element margins = section(conf, "margins");
		// Margins are written with String.valueOf, for example 2.5 as "2.5", and read back with
		// parseDouble.
		add(margins, "top", String.valueOf(configuration.getMargins().getTop()));
		add(margins, "bottom", String.valueOf(configuration.getMargins().getBottom()));
		add(margins, "left", String.valueOf(configuration.getMargins().getLeft()));
		add(margins, "right", String.valueOf(configuration.getMargins().getRight()));
		Element footer = section(conf, "footer");
		add(footer, "visible", Utils_2.getBooleanToString(configuration.getFooter().isVisible()));
		add(footer, "format", String.valueOf(configuration.getFooter().getFormat()));

		Element blocks = section(root, "blocks");
		for (JGenericBlock block : template.getBlocks())
			writeBlock(blocks, block);
		return document;
	}

	private void writeBlock(Element parent, JGenericBlock block)
	{
		// newBlock reads this type attribute; a block typed "UNKNOWN" is written in full but
		// skipped on reading.
		Element element = section(parent, "block");
		element.setAttribute("type", getType(block));
		Font font = block.getFont();
		Element fontElement = section(element, "font");
		add(fontElement, "name", font.getName());
		add(fontElement, "style", String.valueOf(font.getStyle()));
		add(fontElement, "size", String.valueOf(font.getSize()));
		// A null colour leaves the element out.
		addColor(element, "color", block.getColor());
		add(element, "alignment", String.valueOf(block.getAlignment()));

		// A block that matches none of these branches gets only the common fields.
		if (block instanceof JTextBlock)
		{
			add(element, "text", ((JTextBlock)block).getText());
		}
		else if (block instanceof JDateBlock)
		{
			JDateBlock date = (JDateBlock)block;
			add(element, "dateType", String.valueOf(date.getDateType()));
			add(element, "pattern", date.getPattern());
			// A null date is left out; otherwise it is written in milliseconds and read back with
			// new Date(long).
			if (date.getDate() != null)
				add(element, "date", String.valueOf(date.getDate().getTime()));
		}
		else if (block instanceof JNormBlock)
		{
			JNormBlock norm = (JNormBlock)block;
			add(element, "title", norm.getTitle());
			add(element, "normId", norm.getNormId());
			add(element, "filterId", norm.getFilterId());
			add(element, "showTitle", Utils_2.getBooleanToString(norm.isShowTitle()));
			add(element, "showNorm", Utils_2.getBooleanToString(norm.isShowNorm()));
			add(element, "showFilter", Utils_2.getBooleanToString(norm.isShowFilter()));
			// Only advanced norm blocks carry the icon flag.
			if (block instanceof JNormAdvancedBlock)
				add(element, "showIcon", Utils_2.getBooleanToString(((JNormAdvancedBlock)block).getTable().isShowIcon()));
		}
		else if (block instanceof JEventBlock)
		{
			writeEvent(element, ((JEventBlock)block).getEvent(), ((JEventBlock)block).getDeviceEventInfo());
		}
		else if (block instanceof JGraphicEventBlock)
		{
			JGraphicEventBlock graphic = (JGraphicEventBlock)block;
			add(element, "filterOvervoltage", Utils_2.getBooleanToString(graphic.isFilterOvervoltage()));
			add(element, "filterSag", Utils_2.getBooleanToString(graphic.isFilterSag()));
			add(element, "filterInterruption", Utils_2.getBooleanToString(graphic.isFilterInterruption()));
			add(element, "filterOverVoltageValue", String.valueOf(graphic.getFilterOverVoltageValue()));
			add(element, "filterSagValue", String.valueOf(graphic.getFilterSagValue()));
			add(element, "filterInterruptionValue", String.valueOf(graphic.getFilterInterruptionValue()));
			// The three fixed thresholds (1 overvoltage, 2 sag, 3 interruption), then the added ones.
			for (int i = 1; i <= 3; i++)
				writeThreshold(section(element, "fixedThreshold"), graphic.getThreshold(i));
			// Added thresholds come after the fixed ones, and the reader adds each at its end tag,
			// so their order is kept.
			for (Threshold threshold : graphic.getThresholds())
				writeThreshold(section(element, "threshold"), threshold);
		}
		else if (block instanceof JGraphicVariableBlock)
		{
			JGraphicVariableBlock graphic = (JGraphicVariableBlock)block;
			addColor(element, "axisColor", graphic.getAxis().getAxisColor());
			addColor(element, "axisBackgroundColor", graphic.getAxisBackgroundColor());
			add(element, "showLegend", Utils_2.getBooleanToString(graphic.isShowLegend()));
			// One subset element for each id; the reader stores each graph info under its id.
			for (String id : graphic.getGraphInfoIds())
			{
				SubsetXML.GraphInfo info = graphic.getGraphInfo(id);
				Element subset = section(element, "subset");
				add(subset, "id", id);
				add(subset, "type", String.valueOf(info.getType()));
				add(subset, "style", String.valueOf(info.getStyle()));
				add(subset, "width", String.valueOf(info.getWidth()));
				addColor(subset, "color", info.getColor());
			}
		}
	}

	/**
	 * Event fields are grouped under eventFilter and deviceEvent, but the reader matches only the
	 * leaf names.
	 */
	private void writeEvent(Element element, EventFilter event, DeviceEventInfo info)
	{
		Element filter = section(element, "eventFilter");
		add(filter, "maxThreshold", String.valueOf(event.getMaxThreshold()));
		add(filter, "minThreshold", String.valueOf(event.getMinThreshold()));
		add(filter, "applyMaxThreshold", Utils_2.getBooleanToString(event.isApplyMaxThreshold()));
		add(filter, "applyMinThreshold", Utils_2.getBooleanToString(event.isApplyMinThreshold()));
		Interval durations = event.getDurations();
		add(filter, "durationFrom", String.valueOf(durations.getFrom()));
		add(filter, "durationFromUnits", String.valueOf(durations.getFromUnits()));
		add(filter, "durationTo", String.valueOf(durations.getTo()));
		add(filter, "durationToUnits", String.valueOf(durations.getToUnits()));
		add(filter, "applyMaxDuration", Utils_2.getBooleanToString(event.isApplyMaxDuration()));
		add(filter, "applyMinDuration", Utils_2.getBooleanToString(event.isApplyMinDuration()));
		add(filter, "phase1", Utils_2.getBooleanToString(event.isPhase1()));
		add(filter, "phase2", Utils_2.getBooleanToString(event.isPhase2()));
		add(filter, "phase3", Utils_2.getBooleanToString(event.isPhase3()));
		add(filter, "phaseIII", Utils_2.getBooleanToString(event.isPhaseIII()));
		add(filter, "compact", Utils_2.getBooleanToString(event.isCompact()));
		add(filter, "histeresis", String.valueOf(event.getHisteresis()));
		Element device = section(element, "deviceEvent");
		add(device, "linkedEvent", Utils_2.getBooleanToString(info.isLinkedEvent()));
		add(device, "deviceId", info.getDeviceId());
		// A null URL is left out; otherwise it is written through toString.
		if (info.getUrl() != null)
			add(device, "url", info.getUrl().toString());
	}

	private void writeThreshold(Element element, Threshold threshold)
	{
		add(element, "lineType", String.valueOf(threshold.getLineType()));
		add(element, "percentage", String.valueOf(threshold.getPercentage()));
		addColor(element, "color", threshold.getColor());
		add(element, "visible", Utils_2.getBooleanToString(threshold.isVisible()));
	}

	/**
	 * The block type name; subclasses are tested before their base.
	 */
	static String getType(JGenericBlock block)
	{
		if (block instanceof JTextBlock) return "TEXT";
		if (block instanceof JDateBlock) return "DATE";
		if (block instanceof JNormBasicBlock) return "NORM_BASIC";
		if (block instanceof JNormMiddleBlock) return "NORM_MIDDLE";
		if (block instanceof JNormAdvancedBlock) return "NORM_ADVANCED";
		if (block instanceof JNormParameterBlock) return "NORM_PARAMETER";
		if (block instanceof JEventBlock) return "EVENT";
		if (block instanceof JGraphicEventCBEMABlock) return "GRAPHIC_EVENT_CBEMA";
		if (block instanceof JGraphicEventBlock) return "GRAPHIC_EVENT";
		if (block instanceof JGraphicVariableBlock) return "GRAPHIC_VARIABLE";
		// Not a type newBlock knows, so such a block is dropped when the file is read.
		return "UNKNOWN";
	}

	private void addColor(Element parent, String tag, Color color)
	{
		if (color != null)
			add(parent, tag, Utils_2.getHexStringFromColor(color, true));
	}

	private Element section(Element parent, String tag)
	{
		// Uses the document field, so this helper is valid only after getDocumentFromBlockList has
		// set it.
		Element element = document.createElement(tag);
		parent.appendChild(element);
		return element;
	}

	/**
	 * Appends a leaf element with the text; a null text leaves the element out, so it reads back
	 * as null.
	 */
	private void add(Element parent, String tag, String text)
	{
		if (text != null)
			section(parent, tag).setTextContent(text);
	}
}
