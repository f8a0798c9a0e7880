/*
 * SAX handler that rebuilds a Template from a template file; getTemplate returns it once parsing
 * has ended. startElement opens a block of the named type, a threshold or a subset. endElement
 * routes each closed element by the current state: outside blocks to the page settings, inside a
 * threshold to that threshold, inside a subset to its graph info, and otherwise to the block's
 * fields. Each block is appended to the template when its block element closes, so blocks keep
 * their file order. Font name, style and size are gathered separately and become one Font when the
 * font element closes.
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
import Beans.Generator.Layout.Footer;
import Beans.Generator.Layout.Margins;
import Beans.Graphics.Threshold;
import Beans.Template;

import Graphs.SubsetXML;

import Utils.Utils_2;

import java.awt.Font;
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads a template file, as TemplateFileSAXWritter writes it, into a Template with its blocks.
 * Blocks of an unknown type are skipped; missing fields keep the block's defaults.
 */
public class TemplateFileSAX extends DefaultHandler
{
	/**
	 * Filled in place; getTemplate returns this same object.
	 */
	private Template template = new Template();
	/**
	 * Filled from its child elements and set into the configuration when the margins element
	 * closes.
	 */
	private Margins margins = new Margins();
	/**
	 * Filled from its child elements and set into the configuration when the footer element
	 * closes.
	 */
	private Footer footer = new Footer();

	/**
	 * The block being read; null outside blocks and inside a block of unknown type.
	 */
	private JGenericBlock block = null;
	/** Inside a block element (block stays null for an unknown type, whose fields are skipped) */
	private boolean inBlock = false;
	/**
	 * characters may be called several times for one element, so the text is appended and then
	 * reset at each start and end tag.
	 */
	private StringBuilder text = new StringBuilder();
	/**
	 * Reset to null at each block start; fontStyle and fontSize are not reset, so a block without
	 * them takes the values of the previous block.
	 */
	private String fontName = null;
	private int fontStyle = Font.PLAIN;
	private int fontSize = 12;
	/** Where a threshold or subset being read is kept until its end tag */
	private Threshold threshold = null;
	/**
	 * newBlock sets this to 0 and each fixedThreshold start increments it first, so the three
	 * fixed thresholds map to getThreshold(1), (2) and (3).
	 */
	private int fixedIndex = 0;
	private String subsetId = null;
	/**
	 * Non-null only between the start and end of a subset element, which sends its children to
	 * endSubsetElement.
	 */
	private SubsetXML.GraphInfo graphInfo = null;

	public TemplateFileSAX()
	{
	}

	public Template getTemplate()
	{
		return template;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes)
	{
		text.setLength(0);
		if (qName.equals("block"))
		{
			// An unknown type gives a null block, but inBlock is still set so that its children
			// are skipped.
			block = newBlock(attributes.getValue("type"));
			inBlock = true;
			fontName = null;
		}
		else if (block != null && (qName.equals("fixedThreshold") || qName.equals("threshold")))
		{
			if (qName.equals("fixedThreshold"))
				threshold = ((JGraphicEventBlock)block).getThreshold(++fixedIndex);
			else
				threshold = new Threshold(0, 0);
		}
		else if (block != null && qName.equals("subset"))
		{
			subsetId = null;
			// GraphInfo is an inner class of SubsetXML, so it needs an enclosing SubsetXML
			// instance.
			graphInfo = new SubsetXML().new GraphInfo();
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
	{
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName)
	{
		// The text is not trimmed, so a text block keeps its spaces and line breaks.
		String value = text.toString();
		text.setLength(0);
		// The block end is checked first so it is handled even for a block of unknown type.
		if (qName.equals("block"))
		{
			if (block != null)
				template.getBlocks().add(block);
			block = null;
			inBlock = false;
		}
		else if (!inBlock)
		{
			// Outside blocks, elements belong to the template's name and its configuration.
			endTemplateElement(qName, value);
		}
		else if (block == null)
		{
			// Children of a block of unknown type are ignored.
			return;
		}
		else if (threshold != null)
		{
			// Routing by state keeps apart tags with the same name: color is read by thresholds,
			// subsets and blocks, and visible by both thresholds and the footer.
			endThresholdElement(qName, value);
		}
		else if (graphInfo != null)
		{
			endSubsetElement(qName, value);
		}
		else
		{
			endBlockElement(qName, value);
		}
	}

	private void endTemplateElement(String qName, String value)
	{
		// Here name is the template's name; inside a block the same tag is the font name.
		if (qName.equals("name")) template.setName(value);
		else if (qName.equals("horizontal")) template.getConfiguration().setHorizontalOrientation("T".equals(value));
		else if (qName.equals("top")) margins.setTop(Double.parseDouble(value));
		else if (qName.equals("bottom")) margins.setBottom(Double.parseDouble(value));
		else if (qName.equals("left")) margins.setLeft(Double.parseDouble(value));
		else if (qName.equals("right")) margins.setRight(Double.parseDouble(value));
		else if (qName.equals("margins")) template.getConfiguration().setMargins(margins);
		else if (qName.equals("visible")) footer.setVisible("T".equals(value));
		else if (qName.equals("format")) footer.setFormat(Integer.parseInt(value));
		else if (qName.equals("footer")) template.getConfiguration().setFooter(footer);
	}

	/**
	 * Only an added threshold is given to the block at its end; a fixed one already belongs to the
	 * block.
	 */
	private void endThresholdElement(String qName, String value)
	{
		if (qName.equals("lineType")) threshold.setLineType(Integer.parseInt(value));
		else if (qName.equals("percentage")) threshold.setPercentage(Double.parseDouble(value));
		else if (qName.equals("color")) threshold.setColor(Utils_2.getColorRGB(value));
		else if (qName.equals("visible")) threshold.setVisible("T".equals(value));
		else if (qName.equals("threshold") || qName.equals("fixedThreshold"))
		{
			if (qName.equals("threshold"))
				((JGraphicEventBlock)block).addThreshold(threshold);
			threshold = null;
		}
	}

	private void endSubsetElement(String qName, String value)
	{
		// The id may come in any position, since setGraphInfo runs only when the subset closes.
		if (qName.equals("id")) subsetId = value;
		else if (qName.equals("type")) graphInfo.setType(Integer.parseInt(value));
		else if (qName.equals("style")) graphInfo.setStyle(Integer.parseInt(value));
		else if (qName.equals("width")) graphInfo.setWidth(Float.parseFloat(value));
		else if (qName.equals("color")) graphInfo.setColor(Utils_2.getColorRGB(value));
		else if (qName.equals("subset"))
		{
			((JGraphicVariableBlock)block).setGraphInfo(subsetId, graphInfo);
			// Clearing graphInfo sends the following elements back to the block's own fields.
			graphInfo = null;
		}
	}

	/**
	 * The casts expect each field tag only inside blocks of the matching type, as the writer
	 * produces; a tag in any other block throws ClassCastException.
	 */
	private void endBlockElement(String qName, String value)
	{
		// Common fields
		if (qName.equals("name")) fontName = value;
		else if (qName.equals("style")) fontStyle = Integer.parseInt(value);
		else if (qName.equals("size")) fontSize = Integer.parseInt(value);
		else if (qName.equals("font")) block.setFont(new Font(fontName, fontStyle, fontSize));
		else if (qName.equals("color")) block.setColor(Utils_2.getColorRGB(value));
		else if (qName.equals("alignment")) block.setAlignment(Integer.parseInt(value));
		// Text and date
		else if (qName.equals("text")) ((JTextBlock)block).setText(value);
		else if (qName.equals("dateType")) ((JDateBlock)block).setDateType(Integer.parseInt(value));
		else if (qName.equals("pattern")) ((JDateBlock)block).setPattern(value);
		else if (qName.equals("date")) ((JDateBlock)block).setDate(new Date(Long.parseLong(value)));
		// Norms
		else if (qName.equals("title")) ((JNormBlock)block).setTitle(value);
		else if (qName.equals("normId")) ((JNormBlock)block).setNormId(value);
		else if (qName.equals("filterId")) ((JNormBlock)block).setFilterId(value);
		else if (qName.equals("showTitle")) ((JNormBlock)block).setShowTitle("T".equals(value));
		else if (qName.equals("showNorm")) ((JNormBlock)block).setShowNorm("T".equals(value));
		else if (qName.equals("showFilter")) ((JNormBlock)block).setShowFilter("T".equals(value));
		else if (qName.equals("showIcon")) ((JNormAdvancedBlock)block).getTable().setShowIcon("T".equals(value));
		// Graphic event
		else if (qName.equals("filterOvervoltage")) ((JGraphicEventBlock)block).setFilterOvervoltage("T".equals(value));
		else if (qName.equals("filterSag")) ((JGraphicEventBlock)block).setFilterSag("T".equals(value));
		else if (qName.equals("filterInterruption")) ((JGraphicEventBlock)block).setFilterInterruption("T".equals(value));
		else if (qName.equals("filterOverVoltageValue")) ((JGraphicEventBlock)block).setFilterOverVoltageValue(Double.parseDouble(value));
		else if (qName.equals("filterSagValue")) ((JGraphicEventBlock)block).setFilterSagValue(Double.parseDouble(value));
		else if (qName.equals("filterInterruptionValue")) ((JGraphicEventBlock)block).setFilterInterruptionValue(Double.parseDouble(value));
		// Graphic variable
		else if (qName.equals("axisColor")) ((JGraphicVariableBlock)block).getAxis().setAxisColor(Utils_2.getColorRGB(value));
		else if (qName.equals("axisBackgroundColor")) ((JGraphicVariableBlock)block).setAxisBackgroundColor(Utils_2.getColorRGB(value));
		else if (qName.equals("showLegend")) ((JGraphicVariableBlock)block).setShowLegend("T".equals(value));
		// Events
		else if (block instanceof JEventBlock) endEventElement((JEventBlock)block, qName, value);
	}

	/**
	 * The eventFilter and deviceEvent group elements match no branch here and are passed over;
	 * only their leaf elements set values.
	 */
	private void endEventElement(JEventBlock eventBlock, String qName, String value)
	{
		EventFilter event = eventBlock.getEvent();
		boolean flag = "T".equals(value);
		if (qName.equals("maxThreshold")) event.setMaxThreshold(Double.parseDouble(value));
		else if (qName.equals("minThreshold")) event.setMinThreshold(Double.parseDouble(value));
		else if (qName.equals("applyMaxThreshold")) event.setApplyMaxThreshold(flag);
		else if (qName.equals("applyMinThreshold")) event.setApplyMinThreshold(flag);
		else if (qName.equals("durationFrom")) event.getDurations().setFrom(Integer.parseInt(value));
		else if (qName.equals("durationFromUnits")) event.getDurations().setFromUnits(Integer.parseInt(value));
		else if (qName.equals("durationTo")) event.getDurations().setTo(Integer.parseInt(value));
		else if (qName.equals("durationToUnits")) event.getDurations().setToUnits(Integer.parseInt(value));
		else if (qName.equals("applyMaxDuration")) event.setApplyMaxDuration(flag);
		else if (qName.equals("applyMinDuration")) event.setApplyMinDuration(flag);
		else if (qName.equals("phase1")) event.setPhase1(flag);
		else if (qName.equals("phase2")) event.setPhase2(flag);
		else if (qName.equals("phase3")) event.setPhase3(flag);
		else if (qName.equals("phaseIII")) event.setPhaseIII(flag);
		else if (qName.equals("compact")) event.setCompact(flag);
		else if (qName.equals("histeresis")) event.setHisteresis(Integer.parseInt(value));
		else if (qName.equals("linkedEvent")) eventBlock.getDeviceEventInfo().setLinkedEvent(flag);
		else if (qName.equals("deviceId")) eventBlock.getDeviceEventInfo().setDeviceId(value);
		else if (qName.equals("url")) eventBlock.getDeviceEventInfo().setUrl(value);
	}

	/**
	 * A new block of the type named by TemplateFileSAXWritter; null for an unknown type.
	 */
	private JGenericBlock newBlock(String type)
	{
		// Resets the fixed-threshold counter for every block, including blocks of unknown type.
		fixedIndex = 0;
		if ("TEXT".equals(type)) return new JTextBlock();
		if ("DATE".equals(type)) return new JDateBlock();
		// Norm blocks start with a null name and null ids, which the title, normId and filterId
		// elements then fill.
		if ("NORM_BASIC".equals(type)) return new JNormBasicBlock(null, null, null);
		if ("NORM_MIDDLE".equals(type)) return new JNormMiddleBlock(null, null, null);
		if ("NORM_ADVANCED".equals(type)) return new JNormAdvancedBlock(null, null, null);
		if ("NORM_PARAMETER".equals(type)) return new JNormParameterBlock(null, null, null);
		if ("EVENT".equals(type)) return new JEventBlock();
		if ("GRAPHIC_EVENT_CBEMA".equals(type)) return new JGraphicEventCBEMABlock();
		if ("GRAPHIC_EVENT".equals(type)) return new JGraphicEventBlock();
		if ("GRAPHIC_VARIABLE".equals(type)) return new JGraphicVariableBlock();
		// Null marks an unknown type, whose whole element is skipped.
		return null;
	}
}
