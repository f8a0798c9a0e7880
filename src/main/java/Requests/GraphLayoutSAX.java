/*
 * Builds a GraphXML tree from a graph-layout XML document by running a state machine over SAX
 * callbacks, on top of the table layout parser it extends. startElement moves the int state down
 * from the graph root through zones, axes, subsets, annotations and their settings, and creates
 * each container object when its tag opens. characters appends text to one of several buffers
 * chosen by the state. endElement converts that buffer, stores it on the most recently added zone,
 * axis, subset or annotation, and steps the state back to the parent. Nested text, font and
 * background elements save the current state on lastState, then restore and apply it when they
 * close; anything unmatched goes to the superclass handlers.
 */
package Requests;

import java.awt.Font;

import Base.Circontrol;
import Base.ToolBar;

import Controls.BackgroundControl;
import Controls.FontControl;
import Controls.TextControl;

import Graphs.AnnotationXML;
import Graphs.AxisXML;
import Graphs.GBackground;
import Graphs.GBackgroundGradient;
import Graphs.GVal;
import Graphs.GValLength;
import Graphs.GValText;
import Graphs.GViewportXZones;
import Graphs.GraphXML;
import Graphs.SubsetXML;
import Graphs.ZoneXML;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Works through inherited members: state, the lastState stack, the textStr, textInteger,
 * textDouble, textBoolean and textHexa buffers, and the text, font and background controls and
 * toolbar. State 0 means no graph element is open, and it is the only state in which a graph tag
 * is accepted.
 */
public class GraphLayoutSAX extends TableLayoutSAX {
	/**
	 * Protected, unlike the other codes, so subclasses can read it. The direct children of the
	 * graph element (zone, title, type, info, tableAllowed, graphInfo, toolbar) all return to this
	 * state when they close.
	 */
	protected final int STATE_GRAPH = 300;
	private final int STATE_ZONE = 301;
	private final int STATE_AXIS = 302;
	private final int STATE_SUBSET = 303;
	private final int STATE_A_ANNOTATION = 304;
	private final int STATE_S_ANNOTATION = 305;
	private final int STATE_GRAPH_TITLE = 307;
	private final int STATE_GRAPH_TYPE = 308;
	private final int STATE_GRAPH_INFO = 309;
	private final int STATE_GRAPH_TABLEALLOWED = 310;
	/**
	 * Subset codes are grouped by nesting level: the subset's own fields at 100 to 109, graph info
	 * settings at 130 to 138, and legend settings at 160 to 166. The dispatch in startElement and
	 * endElement depends only on which code is set, so any new code must not collide with an
	 * existing one, here or in the superclass range.
	 */
	private final int STATE_SUBSET_ID = 100;
	private final int STATE_SUBSET_TITLE = 101;
	private final int STATE_SUBSET_XDECIMALS = 102;
	private final int STATE_SUBSET_YDECIMALS = 103;
	private final int STATE_SUBSET_PERIOD = 104;
	private final int STATE_SUBSET_VALUE = 105;
	private final int STATE_SUBSET_VALUE_X = 106;
	private final int STATE_SUBSET_VALUE_Y = 107;
	private final int STATE_SUBSET_VALUE_LENGTH = 108;
	private final int STATE_SUBSET_DEVICENAME = 109;
	private final int STATE_SUBSET_GRAPHINFO = 130;
	private final int STATE_SUBSET_GRAPHINFO_MODIFIED = 131;
	private final int STATE_SUBSET_GRAPHINFO_TYPE = 132;
	private final int STATE_SUBSET_GRAPHINFO_COLOR = 133;
	private final int STATE_SUBSET_GRAPHINFO_STYLE = 134;
	private final int STATE_SUBSET_GRAPHINFO_SPACELENGTH = 135;
	private final int STATE_SUBSET_GRAPHINFO_DASHLENGTH = 136;
	private final int STATE_SUBSET_GRAPHINFO_DOTLENGTH = 137;
	private final int STATE_SUBSET_GRAPHINFO_WIDTH = 138;
	private final int STATE_SUBSET_LEGEND = 160;
	private final int STATE_SUBSET_LEGEND_TYPE = 161;
	private final int STATE_SUBSET_LEGEND_TEXTPOSITION = 162;
	private final int STATE_SUBSET_LEGEND_BORDERY = 163;
	private final int STATE_SUBSET_LEGEND_BORDERX = 164;
	private final int STATE_SUBSET_LEGEND_SPACE = 165;
	private final int STATE_SUBSET_LEGEND_REPRESENTATIONWIDTH = 166;
	/**
	 * Axis codes run from 200 to 248. X info uses 200 to 219 and Y info 220 to 239, with matching
	 * offsets between the two, except that fixedHeight sits where the Y side has fixedWidth. Fixed
	 * axis values use 240 to 243 and the x interval list uses 244 to 248.
	 */
	private final int STATE_AXIS_XINFO = 200;
	private final int STATE_AXIS_XINFO_TYPE = 201;
	private final int STATE_AXIS_XINFO_TITLE = 202;
	private final int STATE_AXIS_XINFO_MIN = 203;
	private final int STATE_AXIS_XINFO_MAX = 204;
	private final int STATE_AXIS_XINFO_GRAPHINFO = 205;
	private final int STATE_AXIS_XINFO_GRAPHINFO_POSITION = 206;
	private final int STATE_AXIS_XINFO_GRAPHINFO_BASELINECOLOR = 207;
	private final int STATE_AXIS_XINFO_GRAPHINFO_TICKSCOLOR = 208;
	private final int STATE_AXIS_XINFO_GRAPHINFO_TITLE = 209;
	private final int STATE_AXIS_XINFO_GRAPHINFO_TITLE_DRAW = 210;
	private final int STATE_AXIS_XINFO_GRAPHINFO_TITLE_ORIENTATION = 211;
	private final int STATE_AXIS_XINFO_GRAPHINFO_TEXTS = 212;
	private final int STATE_AXIS_XINFO_GRAPHINFO_TEXTS_DRAW = 213;
	private final int STATE_AXIS_XINFO_GRAPHINFO_DRAWBASELINE = 214;
	private final int STATE_AXIS_XINFO_GRAPHINFO_DRAWTICKS = 215;
	private final int STATE_AXIS_XINFO_GRAPHINFO_TICKSLENGTH = 216;
	private final int STATE_AXIS_XINFO_GRAPHINFO_FIXEDHEIGHT = 217;
	private final int STATE_AXIS_XINFO_GRAPHINFO_GAPX = 218;
	private final int STATE_AXIS_XINFO_GRAPHINFO_GAPY = 219;
	private final int STATE_AXIS_YINFO = 220;
	private final int STATE_AXIS_YINFO_TYPE = 221;
	private final int STATE_AXIS_YINFO_TITLE = 222;
	private final int STATE_AXIS_YINFO_MIN = 223;
	private final int STATE_AXIS_YINFO_MAX = 224;
	private final int STATE_AXIS_YINFO_GRAPHINFO = 225;
	private final int STATE_AXIS_YINFO_GRAPHINFO_POSITION = 226;
	private final int STATE_AXIS_YINFO_GRAPHINFO_BASELINECOLOR = 227;
	private final int STATE_AXIS_YINFO_GRAPHINFO_TICKSCOLOR = 228;
	private final int STATE_AXIS_YINFO_GRAPHINFO_TITLE = 229;
	private final int STATE_AXIS_YINFO_GRAPHINFO_TITLE_DRAW = 230;
	private final int STATE_AXIS_YINFO_GRAPHINFO_TITLE_ORIENTATION = 231;
	private final int STATE_AXIS_YINFO_GRAPHINFO_TEXTS = 232;
	private final int STATE_AXIS_YINFO_GRAPHINFO_TEXTS_DRAW = 233;
	private final int STATE_AXIS_YINFO_GRAPHINFO_DRAWBASELINE = 234;
	private final int STATE_AXIS_YINFO_GRAPHINFO_DRAWTICKS = 235;
	private final int STATE_AXIS_YINFO_GRAPHINFO_TICKSLENGTH = 236;
	private final int STATE_AXIS_YINFO_GRAPHINFO_FIXEDWIDTH = 237;
	private final int STATE_AXIS_YINFO_GRAPHINFO_GAPX = 238;
	private final int STATE_AXIS_YINFO_GRAPHINFO_GAPY = 239;
	private final int STATE_AXIS_XINFO_VALUE = 240;
	private final int STATE_AXIS_XINFO_VALUE_X = 241;
	private final int STATE_AXIS_YINFO_VALUE = 242;
	private final int STATE_AXIS_YINFO_VALUE_Y = 243;
	private final int STATE_AXIS_XINFO_INTERVALS = 244;
	private final int STATE_AXIS_XINFO_INTERVALS_INTERVAL = 245;
	private final int STATE_AXIS_XINFO_INTERVALS_INTERVAL_FROM = 246;
	private final int STATE_AXIS_XINFO_INTERVALS_INTERVAL_TO = 247;
	private final int STATE_AXIS_XINFO_INTERVALS_INTERVAL_WIDTH = 248;
	/**
	 * Zone-level graph info holds only the hasLegends flag. Its end tag writes to the zone's
	 * setHasLegends.
	 */
	private final int STATE_ZONE_GRAPHINFO = 401;
	private final int STATE_ZONE_GRAPHINFO_HASLEGENDS = 402;
	/**
	 * Graph-level graphInfo flags, reached only from STATE_GRAPH. Each flag ends with a write to
	 * graph.getGraphInfo() and a return to this parent code.
	 */
	private final int STATE_GRAPH_GRAPHINFO = 900;
	private final int STATE_GRAPH_GRAPHINFO_HASZOOM = 901;
	private final int STATE_GRAPH_GRAPHINFO_HASPAN = 902;
	private final int STATE_GRAPH_GRAPHINFO_HASTOOLTIP = 903;
	private final int STATE_GRAPH_GRAPHINFO_HASMAGNIFYINGGLASS = 904;
	private final int STATE_GRAPH_GRAPHINFO_HASTITLE = 905;
	/**
	 * Entered from STATE_GRAPH_TITLE. Only text and font children are handled while in it, and
	 * each adds a subtitle entry.
	 */
	private final int STATE_GRAPH_TITLE_SUBTITLE = 1000;
	/**
	 * Codes for annotations attached directly to an axis. They are written through
	 * getLastAxis().getLastAnnotation().
	 */
	private final int STATE_A_ANNOTATION_TYPE = 1100;
	private final int STATE_A_ANNOTATION_XLIMIT = 1101;
	private final int STATE_A_ANNOTATION_YLIMIT = 1102;
	private final int STATE_A_ANNOTATION_XSCALE = 1103;
	private final int STATE_A_ANNOTATION_YSCALE = 1104;
	private final int STATE_A_ANNOTATION_ISLIMIT = 1105;
	private final int STATE_A_ANNOTATION_BADZONE = 1106;
	private final int STATE_A_ANNOTATION_ISLIMITINBADZONE = 1107;
	private final int STATE_A_ANNOTATION_VISIBLE = 1108;
	private final int STATE_A_ANNOTATION_GRAPHINFO = 1200;
	private final int STATE_A_ANNOTATION_GRAPHINFO_WIDTH = 1201;
	private final int STATE_A_ANNOTATION_GRAPHINFO_COLOR = 1202;
	private final int STATE_A_ANNOTATION_GRAPHINFO_XOR = 1203;
	private final int STATE_A_ANNOTATION_GRAPHINFO_STYLE = 1204;
	private final int STATE_A_ANNOTATION_GRAPHINFO_SPACELENGTH = 1205;
	private final int STATE_A_ANNOTATION_GRAPHINFO_DASHLENGTH = 1206;
	private final int STATE_A_ANNOTATION_GRAPHINFO_DOTLENGTH = 1207;
	private final int STATE_A_ANNOTATION_ANNOTATIONTEXT = 1300;
	private final int STATE_A_ANNOTATION_ANNOTATIONTEXT_YPOSITION = 1301;
	private final int STATE_A_ANNOTATION_ANNOTATIONTEXT_XPOSITION = 1302;
	private final int STATE_A_ANNOTATION_ANNOTATIONTEXT_Y = 1303;
	private final int STATE_A_ANNOTATION_ANNOTATIONTEXT_X = 1304;
	private final int STATE_A_ANNOTATION_ANNOTATIONTEXT_YSCALE = 1305;
	private final int STATE_A_ANNOTATION_ANNOTATIONTEXT_XSCALE = 1306;
	/**
	 * Codes for annotations attached to a subset. Each is its axis-annotation counterpart plus
	 * 300, and they are written through getLastSubset().getLastAnnotation() instead of the axis.
	 */
	private final int STATE_S_ANNOTATION_TYPE = 1400;
	private final int STATE_S_ANNOTATION_XLIMIT = 1401;
	private final int STATE_S_ANNOTATION_YLIMIT = 1402;
	private final int STATE_S_ANNOTATION_XSCALE = 1403;
	private final int STATE_S_ANNOTATION_YSCALE = 1404;
	private final int STATE_S_ANNOTATION_ISLIMIT = 1405;
	private final int STATE_S_ANNOTATION_BADZONE = 1406;
	private final int STATE_S_ANNOTATION_ISLIMITINBADZONE = 1407;
	private final int STATE_S_ANNOTATION_VISIBLE = 1408;
	private final int STATE_S_ANNOTATION_GRAPHINFO = 1500;
	private final int STATE_S_ANNOTATION_GRAPHINFO_WIDTH = 1501;
	private final int STATE_S_ANNOTATION_GRAPHINFO_COLOR = 1502;
	private final int STATE_S_ANNOTATION_GRAPHINFO_XOR = 1503;
	private final int STATE_S_ANNOTATION_GRAPHINFO_STYLE = 1504;
	private final int STATE_S_ANNOTATION_GRAPHINFO_SPACELENGTH = 1505;
	private final int STATE_S_ANNOTATION_GRAPHINFO_DASHLENGTH = 1506;
	private final int STATE_S_ANNOTATION_GRAPHINFO_DOTLENGTH = 1507;
	private final int STATE_S_ANNOTATION_ANNOTATIONTEXT = 1600;
	private final int STATE_S_ANNOTATION_ANNOTATIONTEXT_YPOSITION = 1601;
	private final int STATE_S_ANNOTATION_ANNOTATIONTEXT_XPOSITION = 1602;
	private final int STATE_S_ANNOTATION_ANNOTATIONTEXT_Y = 1603;
	private final int STATE_S_ANNOTATION_ANNOTATIONTEXT_X = 1604;
	private final int STATE_S_ANNOTATION_ANNOTATIONTEXT_YSCALE = 1605;
	private final int STATE_S_ANNOTATION_ANNOTATIONTEXT_XSCALE = 1606;
	/**
	 * Upper bound for this class's state codes: every constant above is at most 1606. The text,
	 * font and background end handlers act only when the saved state on lastState is at or below
	 * this bound, and otherwise pass the end tag to the superclass.
	 */
	private final int STATE_LAST_GRAPH_TAG = 5000;

	/**
	 * Value currently being built. It is a GVal for subset values, and a GValText for fixed values
	 * on the x or y info of an axis. A length child can replace it with a GValLength wrapper, so
	 * the object finally added is whatever this field holds when the value tag closes.
	 */
	private GVal value = null;
	/**
	 * Created once per parser instance and never reset, so a second graph element after the first
	 * one closes adds zones and settings to the same object.
	 */
	protected GraphXML graph = new GraphXML();
	/**
	 * X-axis interval under construction. Its from, to and width fields are set by child end tags,
	 * and it is handed to the x info when the interval tag closes.
	 */
	private GViewportXZones.Interval interval = null;
	
	/**
	 * Returns the live object that parsing fills in. Calling it before the document ends yields a
	 * partly built tree.
	 */
	public GraphXML getGraph(){
		return graph;
	}
	
	/**
	 * Each branch fires only when both the tag name and the current state match. It may create the
	 * container for the new element, clears the buffer the element's text will go into, and sets
	 * the child state. If nothing matches but the state is one of this class's container states,
	 * the element is passed to baseStartElement with true. Every other case, including elements
	 * inside the text, font, background and toolbar states, goes to the table parser's
	 * startElement.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		// Only a graph element at the top level moves out of state 0. A graph tag seen in any
		// other state falls to the later branches.
		if (qName.equals("graph") && state == 0)
			state = STATE_GRAPH;
		else if (qName.equals("zone") && state == STATE_GRAPH) {
			// New zones are appended, and later lookups always go through getLastZone. Every axis
			// and setting read afterwards therefore lands on the zone opened most recently.
			graph.addZone(new ZoneXML());
			state = STATE_ZONE;
		} else if (qName.equals("title") && state == STATE_GRAPH) {
			// The title object is created before its text, font and background children arrive,
			// because their end handlers write through graph.getTitle() and the graph's title
			// setters.
			graph.addTitle();
			state = STATE_GRAPH_TITLE;
		} else if (qName.equals("subtitle") && state == STATE_GRAPH_TITLE) {
			// No subtitle entry is created here. Text and font children add the subtitle's text,
			// color and font, and the subtitle end tag pads missing colors and fonts.
			state = STATE_GRAPH_TITLE_SUBTITLE;
		} else if (qName.equals("type") && state == STATE_GRAPH) {
			// Buffers are cleared on every opening tag because characters only appends. Without
			// the reset, text left from an earlier element of the same buffer type would be
			// prefixed to this one's value.
			textStr = null;
			state = STATE_GRAPH_TYPE;
		} else if (qName.equals("tableAllowed") && state == STATE_GRAPH) {
			// Left null if the element has no text. The end handler then passes null to
			// Circontrol.getBoolean.
			textBoolean = null;
			state = STATE_GRAPH_TABLEALLOWED;
		} else if (qName.equals("info") && state == STATE_GRAPH) {
			textStr = null;
			state = STATE_GRAPH_INFO;
		} else if (qName.equals("graphInfo") && state == STATE_GRAPH) {
			state = STATE_GRAPH_GRAPHINFO;
		} else if (qName.equals("axis") && state == STATE_ZONE) {
			// Requires a zone to be open, since the axis is added to getLastZone. An axis tag
			// outside a zone never reaches this branch because the state would not be STATE_ZONE.
			graph.getLastZone().addAxis(new AxisXML());
			state = STATE_AXIS;
		} else if (qName.equals("graphInfo") && state == STATE_ZONE) {
			state = STATE_ZONE_GRAPHINFO;
		} else if (qName.equals("hasLegends") && state == STATE_ZONE_GRAPHINFO) {
			textBoolean = null;
			state = STATE_ZONE_GRAPHINFO_HASLEGENDS;
		} else if (qName.equals("annotation") && state == STATE_AXIS) {
			// The annotation is appended to the axis, and every A_ANNOTATION end handler writes to
			// getLastAnnotation of that axis.
			graph.getLastZone().getLastAxis().addAnnotation(new AnnotationXML());
			state = STATE_A_ANNOTATION;
		} else if (qName.equals("type") && state == STATE_A_ANNOTATION) {
			textStr = null;
			state = STATE_A_ANNOTATION_TYPE;
		} else if (qName.equals("xLimit") && state == STATE_A_ANNOTATION) {
			textStr = null;
			state = STATE_A_ANNOTATION_XLIMIT;
		} else if (qName.equals("yLimit") && state == STATE_A_ANNOTATION) {
			textStr = null;
			state = STATE_A_ANNOTATION_YLIMIT;
		} else if (qName.equals("xScale") && state == STATE_A_ANNOTATION) {
			textStr = null;
			state = STATE_A_ANNOTATION_XSCALE;
		} else if (qName.equals("yScale") && state == STATE_A_ANNOTATION) {
			textStr = null;
			state = STATE_A_ANNOTATION_YSCALE;
		} else if (qName.equals("isLimit") && state == STATE_A_ANNOTATION) {
			textBoolean = null;
			state = STATE_A_ANNOTATION_ISLIMIT;
		} else if (qName.equals("badZone") && state == STATE_A_ANNOTATION) {
			textStr = null;
			state = STATE_A_ANNOTATION_BADZONE;
		} else if (qName.equals("isLimitInBadZone") && state == STATE_A_ANNOTATION) {
			textBoolean = null;
			state = STATE_A_ANNOTATION_ISLIMITINBADZONE;
		} else if (qName.equals("visible") && state == STATE_A_ANNOTATION) {
			textBoolean = null;
			state = STATE_A_ANNOTATION_VISIBLE;
		} else if (qName.equals("graphInfo") && state == STATE_A_ANNOTATION) {
			// A new graph info object replaces any earlier one on the same annotation. A throwaway
			// AnnotationXML is created only so that the inner-class GraphInfo can be instantiated.
			graph.getLastZone().getLastAxis().getLastAnnotation()
					.setGraphInfo((new AnnotationXML()).new GraphInfo());
			state = STATE_A_ANNOTATION_GRAPHINFO;
		} else if (qName.equals("width") && state == STATE_A_ANNOTATION_GRAPHINFO) {
			textDouble = null;
			state = STATE_A_ANNOTATION_GRAPHINFO_WIDTH;
		} else if (qName.equals("color") && state == STATE_A_ANNOTATION_GRAPHINFO) {
			textHexa = null;
			state = STATE_A_ANNOTATION_GRAPHINFO_COLOR;
		} else if (qName.equals("style") && state == STATE_A_ANNOTATION_GRAPHINFO) {
			textStr = null;
			state = STATE_A_ANNOTATION_GRAPHINFO_STYLE;
		} else if (qName.equals("spaceLength") && state == STATE_A_ANNOTATION_GRAPHINFO) {
			textDouble = null;
			state = STATE_A_ANNOTATION_GRAPHINFO_SPACELENGTH;
		} else if (qName.equals("dotLength") && state == STATE_A_ANNOTATION_GRAPHINFO) {
			textDouble = null;
			state = STATE_A_ANNOTATION_GRAPHINFO_DOTLENGTH;
		} else if (qName.equals("dashLength") && state == STATE_A_ANNOTATION_GRAPHINFO) {
			textDouble = null;
			state = STATE_A_ANNOTATION_GRAPHINFO_DASHLENGTH;
		} else if (qName.equals("annotationText") && state == STATE_A_ANNOTATION) {
			// Each annotationText element appends one text entry. Its position, coordinates,
			// scales, text and font children then write to getLastAnnotationText.
			graph.getLastZone().getLastAxis().getLastAnnotation()
					.addAnnotationText((new AnnotationXML()).new AText());
			state = STATE_A_ANNOTATION_ANNOTATIONTEXT;
		} else if (qName.equals("xPosition") && state == STATE_A_ANNOTATION_ANNOTATIONTEXT) {
			textStr = null;
			state = STATE_A_ANNOTATION_ANNOTATIONTEXT_XPOSITION;
		} else if (qName.equals("yPosition") && state == STATE_A_ANNOTATION_ANNOTATIONTEXT) {
			textStr = null;
			state = STATE_A_ANNOTATION_ANNOTATIONTEXT_YPOSITION;
		} else if (qName.equals("x") && state == STATE_A_ANNOTATION_ANNOTATIONTEXT) {
			textStr = null;
			state = STATE_A_ANNOTATION_ANNOTATIONTEXT_X;
		} else if (qName.equals("y") && state == STATE_A_ANNOTATION_ANNOTATIONTEXT) {
			textStr = null;
			state = STATE_A_ANNOTATION_ANNOTATIONTEXT_Y;
		} else if (qName.equals("xScale") && state == STATE_A_ANNOTATION_ANNOTATIONTEXT) {
			textStr = null;
			state = STATE_A_ANNOTATION_ANNOTATIONTEXT_XSCALE;
		} else if (qName.equals("yScale") && state == STATE_A_ANNOTATION_ANNOTATIONTEXT) {
			textStr = null;
			state = STATE_A_ANNOTATION_ANNOTATIONTEXT_YSCALE;
		} else
				if (qName.equals("annotation") && state == STATE_SUBSET) {
			// Subset annotations follow the same shape as axis annotations but hang off the last
			// subset of the last axis. The states entered from here are the S_ANNOTATION family.
			graph.getLastZone().getLastAxis().getLastSubset().addAnnotation(new AnnotationXML());
			state = STATE_S_ANNOTATION;
		} else if (qName.equals("type") && state == STATE_S_ANNOTATION) {
			textStr = null;
			state = STATE_S_ANNOTATION_TYPE;
		} else if (qName.equals("xLimit") && state == STATE_S_ANNOTATION) {
			textStr = null;
			state = STATE_S_ANNOTATION_XLIMIT;
		} else if (qName.equals("yLimit") && state == STATE_S_ANNOTATION) {
			textStr = null;
			state = STATE_S_ANNOTATION_YLIMIT;
		} else if (qName.equals("xScale") && state == STATE_S_ANNOTATION) {
			textStr = null;
			state = STATE_S_ANNOTATION_XSCALE;
		} else if (qName.equals("yScale") && state == STATE_S_ANNOTATION) {
			textStr = null;
			state = STATE_S_ANNOTATION_YSCALE;
		} else if (qName.equals("isLimit") && state == STATE_S_ANNOTATION) {
			textBoolean = null;
			state = STATE_S_ANNOTATION_ISLIMIT;
		} else if (qName.equals("badZone") && state == STATE_S_ANNOTATION) {
			textStr = null;
			state = STATE_S_ANNOTATION_BADZONE;
		} else if (qName.equals("isLimitInBadZone") && state == STATE_S_ANNOTATION) {
			textBoolean = null;
			state = STATE_S_ANNOTATION_ISLIMITINBADZONE;
		} else if (qName.equals("visible") && state == STATE_S_ANNOTATION) {
			textBoolean = null;
			state = STATE_S_ANNOTATION_VISIBLE;
		} else if (qName.equals("graphInfo") && state == STATE_S_ANNOTATION) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation()
					.setGraphInfo((new AnnotationXML()).new GraphInfo());
			state = STATE_S_ANNOTATION_GRAPHINFO;
		} else if (qName.equals("width") && state == STATE_S_ANNOTATION_GRAPHINFO) {
			textDouble = null;
			state = STATE_S_ANNOTATION_GRAPHINFO_WIDTH;
		} else if (qName.equals("color") && state == STATE_S_ANNOTATION_GRAPHINFO) {
			textHexa = null;
			state = STATE_S_ANNOTATION_GRAPHINFO_COLOR;
		} else if (qName.equals("style") && state == STATE_S_ANNOTATION_GRAPHINFO) {
			textStr = null;
			state = STATE_S_ANNOTATION_GRAPHINFO_STYLE;
		} else if (qName.equals("spaceLength") && state == STATE_S_ANNOTATION_GRAPHINFO) {
			textDouble = null;
			state = STATE_S_ANNOTATION_GRAPHINFO_SPACELENGTH;
		} else if (qName.equals("dotLength") && state == STATE_S_ANNOTATION_GRAPHINFO) {
			textDouble = null;
			state = STATE_S_ANNOTATION_GRAPHINFO_DOTLENGTH;
		} else if (qName.equals("dashLength") && state == STATE_S_ANNOTATION_GRAPHINFO) {
			textDouble = null;
			state = STATE_S_ANNOTATION_GRAPHINFO_DASHLENGTH;
		} else if (qName.equals("annotationText") && state == STATE_S_ANNOTATION) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation()
					.addAnnotationText((new AnnotationXML()).new AText());
			state = STATE_S_ANNOTATION_ANNOTATIONTEXT;
		} else if (qName.equals("xPosition") && state == STATE_S_ANNOTATION_ANNOTATIONTEXT) {
			textStr = null;
			state = STATE_S_ANNOTATION_ANNOTATIONTEXT_XPOSITION;
		} else if (qName.equals("yPosition") && state == STATE_S_ANNOTATION_ANNOTATIONTEXT) {
			textStr = null;
			state = STATE_S_ANNOTATION_ANNOTATIONTEXT_YPOSITION;
		} else if (qName.equals("x") && state == STATE_S_ANNOTATION_ANNOTATIONTEXT) {
			textStr = null;
			state = STATE_S_ANNOTATION_ANNOTATIONTEXT_X;
		} else if (qName.equals("y") && state == STATE_S_ANNOTATION_ANNOTATIONTEXT) {
			textStr = null;
			state = STATE_S_ANNOTATION_ANNOTATIONTEXT_Y;
		} else if (qName.equals("xScale") && state == STATE_S_ANNOTATION_ANNOTATIONTEXT) {
			textStr = null;
			state = STATE_S_ANNOTATION_ANNOTATIONTEXT_XSCALE;
		} else if (qName.equals("yScale") && state == STATE_S_ANNOTATION_ANNOTATIONTEXT) {
			textStr = null;
			state = STATE_S_ANNOTATION_ANNOTATIONTEXT_YSCALE;
		} else
				if (qName.equals("subset") && state == STATE_AXIS) {
			// Subsets are appended to the last axis. The subset's id, decimals, period, graph
			// info, legend and values are all written through getLastSubset.
			graph.getLastZone().getLastAxis().addSubset(new SubsetXML());
			state = STATE_SUBSET;
		} else if (qName.equals("id") && state == STATE_SUBSET) {
			textStr = null;
			state = STATE_SUBSET_ID;
		} else if (qName.equals("title") && state == STATE_SUBSET) {
			textStr = null;
			state = STATE_SUBSET_TITLE;
		} else if (qName.equals("deviceName") && state == STATE_SUBSET) {
			textStr = null;
			state = STATE_SUBSET_DEVICENAME;
		} else if (qName.equals("xDecimals") && state == STATE_SUBSET) {
			textInteger = null;
			state = STATE_SUBSET_XDECIMALS;
		} else if (qName.equals("yDecimals") && state == STATE_SUBSET) {
			textInteger = null;
			state = STATE_SUBSET_YDECIMALS;
		} else if (qName.equals("period") && state == STATE_SUBSET) {
			textDouble = null;
			state = STATE_SUBSET_PERIOD;
		} else if (qName.equals("graphInfo") && state == STATE_SUBSET) {
			// No object is created here. The end handlers below write through
			// getLastSubset().getGraphInfo().
			state = STATE_SUBSET_GRAPHINFO;
		} else if (qName.equals("modified") && state == STATE_SUBSET_GRAPHINFO) {
			textBoolean = null;
			state = STATE_SUBSET_GRAPHINFO_MODIFIED;
		} else if (qName.equals("type") && state == STATE_SUBSET_GRAPHINFO) {
			textStr = null;
			state = STATE_SUBSET_GRAPHINFO_TYPE;
		} else if (qName.equals("color") && state == STATE_SUBSET_GRAPHINFO) {
			textHexa = null;
			state = STATE_SUBSET_GRAPHINFO_COLOR;
		} else if (qName.equals("style") && state == STATE_SUBSET_GRAPHINFO) {
			textStr = null;
			state = STATE_SUBSET_GRAPHINFO_STYLE;
		} else if (qName.equals("spaceLength") && state == STATE_SUBSET_GRAPHINFO) {
			textDouble = null;
			state = STATE_SUBSET_GRAPHINFO_SPACELENGTH;
		} else if (qName.equals("dotLength") && state == STATE_SUBSET_GRAPHINFO) {
			textDouble = null;
			state = STATE_SUBSET_GRAPHINFO_DOTLENGTH;
		} else if (qName.equals("dashLength") && state == STATE_SUBSET_GRAPHINFO) {
			textDouble = null;
			state = STATE_SUBSET_GRAPHINFO_DASHLENGTH;
		} else if (qName.equals("width") && state == STATE_SUBSET_GRAPHINFO) {
			textDouble = null;
			state = STATE_SUBSET_GRAPHINFO_WIDTH;
		} else if (qName.equals("legend") && state == STATE_SUBSET) {
			// The legend is added on the subset before its children are parsed, because their end
			// handlers and the nested text and font handlers write through getLegend.
			graph.getLastZone().getLastAxis().getLastSubset().addLegend();
			state = STATE_SUBSET_LEGEND;
		} else if (qName.equals("type") && state == STATE_SUBSET_LEGEND) {
			textStr = null;
			state = STATE_SUBSET_LEGEND_TYPE;
		} else if (qName.equals("textPosition") && state == STATE_SUBSET_LEGEND) {
			textStr = null;
			state = STATE_SUBSET_LEGEND_TEXTPOSITION;
		} else if (qName.equals("borderY") && state == STATE_SUBSET_LEGEND) {
			textInteger = null;
			state = STATE_SUBSET_LEGEND_BORDERY;
		} else if (qName.equals("borderX") && state == STATE_SUBSET_LEGEND) {
			textInteger = null;
			state = STATE_SUBSET_LEGEND_BORDERX;
		} else if (qName.equals("space") && state == STATE_SUBSET_LEGEND) {
			textInteger = null;
			state = STATE_SUBSET_LEGEND_SPACE;
		} else if (qName.equals("representationWidth") && state == STATE_SUBSET_LEGEND) {
			textInteger = null;
			state = STATE_SUBSET_LEGEND_REPRESENTATIONWIDTH;
		} else if (qName.equals("value") && state == STATE_SUBSET) {
			// A fresh point for each value element. The x, y and length children fill it, and it
			// is only added to the subset when the value tag closes.
			value = new GVal();
			state = STATE_SUBSET_VALUE;
		} else if (qName.equals("x") && state == STATE_SUBSET_VALUE) {
			textStr = null;
			state = STATE_SUBSET_VALUE_X;
		} else if (qName.equals("y") && state == STATE_SUBSET_VALUE) {
			textStr = null;
			state = STATE_SUBSET_VALUE_Y;
		} else if (qName.equals("length") && state == STATE_SUBSET_VALUE) {
			textStr = null;
			state = STATE_SUBSET_VALUE_LENGTH;
		} else if (qName.equals("xInfo") && state == STATE_AXIS) {
			// Like the Y info branch, this opens no object. Settings go through
			// getLastAxis().getXInfo().
			state = STATE_AXIS_XINFO;
		} else if (qName.equals("yInfo") && state == STATE_AXIS) {
			state = STATE_AXIS_YINFO;
		} else if (qName.equals("intervals") && state == STATE_AXIS_XINFO) {
			state = STATE_AXIS_XINFO_INTERVALS;
		} else if (qName.equals("interval") && state == STATE_AXIS_XINFO_INTERVALS) {
			// A throwaway GViewportXZones is created only to instantiate the inner Interval class.
			// The interval stays in the field until its end tag adds it to the x info.
			interval = (new GViewportXZones()).new Interval();
			state = STATE_AXIS_XINFO_INTERVALS_INTERVAL;
		} else if (qName.equals("from") && state == STATE_AXIS_XINFO_INTERVALS_INTERVAL) {
			textDouble = null;
			state = STATE_AXIS_XINFO_INTERVALS_INTERVAL_FROM;
		} else if (qName.equals("to") && state == STATE_AXIS_XINFO_INTERVALS_INTERVAL) {
			textDouble = null;
			state = STATE_AXIS_XINFO_INTERVALS_INTERVAL_TO;
		} else if (qName.equals("width") && state == STATE_AXIS_XINFO_INTERVALS_INTERVAL) {
			textDouble = null;
			state = STATE_AXIS_XINFO_INTERVALS_INTERVAL_WIDTH;
		} else if (qName.equals("type") && state == STATE_AXIS_XINFO) {
			textStr = null;
			state = STATE_AXIS_XINFO_TYPE;
		} else if (qName.equals("title") && state == STATE_AXIS_XINFO) {
			textStr = null;
			state = STATE_AXIS_XINFO_TITLE;
		} else if (qName.equals("min") && state == STATE_AXIS_XINFO) {
			textStr = null;
			state = STATE_AXIS_XINFO_MIN;
		} else if (qName.equals("max") && state == STATE_AXIS_XINFO) {
			textStr = null;
			state = STATE_AXIS_XINFO_MAX;
		} else if (qName.equals("graphInfo") && state == STATE_AXIS_XINFO) {
			state = STATE_AXIS_XINFO_GRAPHINFO;
		} else if (qName.equals("position") && state == STATE_AXIS_XINFO_GRAPHINFO) {
			textStr = null;
			state = STATE_AXIS_XINFO_GRAPHINFO_POSITION;
		} else if (qName.equals("baseLineColor") && state == STATE_AXIS_XINFO_GRAPHINFO) {
			textHexa = null;
			state = STATE_AXIS_XINFO_GRAPHINFO_BASELINECOLOR;
		} else if (qName.equals("ticksColor") && state == STATE_AXIS_XINFO_GRAPHINFO) {
			textHexa = null;
			state = STATE_AXIS_XINFO_GRAPHINFO_TICKSCOLOR;
		} else if (qName.equals("drawTicks") && state == STATE_AXIS_XINFO_GRAPHINFO) {
			textBoolean = null;
			state = STATE_AXIS_XINFO_GRAPHINFO_DRAWTICKS;
		} else if (qName.equals("drawBaseLine") && state == STATE_AXIS_XINFO_GRAPHINFO) {
			textBoolean = null;
			state = STATE_AXIS_XINFO_GRAPHINFO_DRAWBASELINE;
		} else if (qName.equals("ticksLength") && state == STATE_AXIS_XINFO_GRAPHINFO) {
			textInteger = null;
			state = STATE_AXIS_XINFO_GRAPHINFO_TICKSLENGTH;
		} else if (qName.equals("fixedHeight") && state == STATE_AXIS_XINFO_GRAPHINFO) {
			textInteger = null;
			state = STATE_AXIS_XINFO_GRAPHINFO_FIXEDHEIGHT;
		} else if (qName.equals("gapX") && state == STATE_AXIS_XINFO_GRAPHINFO) {
			textInteger = null;
			state = STATE_AXIS_XINFO_GRAPHINFO_GAPX;
		} else if (qName.equals("gapY") && state == STATE_AXIS_XINFO_GRAPHINFO) {
			textInteger = null;
			state = STATE_AXIS_XINFO_GRAPHINFO_GAPY;
		} else if (qName.equals("texts") && state == STATE_AXIS_XINFO_GRAPHINFO) {
			state = STATE_AXIS_XINFO_GRAPHINFO_TEXTS;
		} else if (qName.equals("draw") && state == STATE_AXIS_XINFO_GRAPHINFO_TEXTS) {
			textBoolean = null;
			state = STATE_AXIS_XINFO_GRAPHINFO_TEXTS_DRAW;
		} else if (qName.equals("title") && state == STATE_AXIS_XINFO_GRAPHINFO) {
			state = STATE_AXIS_XINFO_GRAPHINFO_TITLE;
		} else if (qName.equals("draw") && state == STATE_AXIS_XINFO_GRAPHINFO_TITLE) {
			textBoolean = null;
			state = STATE_AXIS_XINFO_GRAPHINFO_TITLE_DRAW;
		} else if (qName.equals("orientation") && state == STATE_AXIS_XINFO_GRAPHINFO_TITLE) {
			textDouble = null;
			state = STATE_AXIS_XINFO_GRAPHINFO_TITLE_ORIENTATION;
		} else if (qName.equals("value") && state == STATE_AXIS_XINFO) {
			// Fixed axis values are GValText because a nested text element sets their label. The
			// end handler casts value back to GValText on that assumption.
			value = new GValText();
			state = STATE_AXIS_XINFO_VALUE;
		} else if (qName.equals("x") && state == STATE_AXIS_XINFO_VALUE) {
			textStr = null;
			state = STATE_AXIS_XINFO_VALUE_X;
		} else if (qName.equals("type") && state == STATE_AXIS_YINFO) {
			textStr = null;
			state = STATE_AXIS_YINFO_TYPE;
		} else if (qName.equals("title") && state == STATE_AXIS_YINFO) {
			textStr = null;
			state = STATE_AXIS_YINFO_TITLE;
		} else if (qName.equals("min") && state == STATE_AXIS_YINFO) {
			textStr = null;
			state = STATE_AXIS_YINFO_MIN;
		} else if (qName.equals("max") && state == STATE_AXIS_YINFO) {
			textStr = null;
			state = STATE_AXIS_YINFO_MAX;
		} else if (qName.equals("graphInfo") && state == STATE_AXIS_YINFO) {
			state = STATE_AXIS_YINFO_GRAPHINFO;
		} else if (qName.equals("position") && state == STATE_AXIS_YINFO_GRAPHINFO) {
			textStr = null;
			state = STATE_AXIS_YINFO_GRAPHINFO_POSITION;
		} else if (qName.equals("baseLineColor") && state == STATE_AXIS_YINFO_GRAPHINFO) {
			textHexa = null;
			state = STATE_AXIS_YINFO_GRAPHINFO_BASELINECOLOR;
		} else if (qName.equals("ticksColor") && state == STATE_AXIS_YINFO_GRAPHINFO) {
			textHexa = null;
			state = STATE_AXIS_YINFO_GRAPHINFO_TICKSCOLOR;
		} else if (qName.equals("drawTicks") && state == STATE_AXIS_YINFO_GRAPHINFO) {
			textBoolean = null;
			state = STATE_AXIS_YINFO_GRAPHINFO_DRAWTICKS;
		} else if (qName.equals("drawBaseLine") && state == STATE_AXIS_YINFO_GRAPHINFO) {
			textBoolean = null;
			state = STATE_AXIS_YINFO_GRAPHINFO_DRAWBASELINE;
		} else if (qName.equals("ticksLength") && state == STATE_AXIS_YINFO_GRAPHINFO) {
			textInteger = null;
			state = STATE_AXIS_YINFO_GRAPHINFO_TICKSLENGTH;
		} else if (qName.equals("fixedWidth") && state == STATE_AXIS_YINFO_GRAPHINFO) {
			textInteger = null;
			state = STATE_AXIS_YINFO_GRAPHINFO_FIXEDWIDTH;
		} else if (qName.equals("gapX") && state == STATE_AXIS_YINFO_GRAPHINFO) {
			textInteger = null;
			state = STATE_AXIS_YINFO_GRAPHINFO_GAPX;
		} else if (qName.equals("gapY") && state == STATE_AXIS_YINFO_GRAPHINFO) {
			textInteger = null;
			state = STATE_AXIS_YINFO_GRAPHINFO_GAPY;
		} else if (qName.equals("texts") && state == STATE_AXIS_YINFO_GRAPHINFO) {
			state = STATE_AXIS_YINFO_GRAPHINFO_TEXTS;
		} else if (qName.equals("draw") && state == STATE_AXIS_YINFO_GRAPHINFO_TEXTS) {
			textBoolean = null;
			state = STATE_AXIS_YINFO_GRAPHINFO_TEXTS_DRAW;
		} else if (qName.equals("title") && state == STATE_AXIS_YINFO_GRAPHINFO) {
			state = STATE_AXIS_YINFO_GRAPHINFO_TITLE;
		} else if (qName.equals("draw") && state == STATE_AXIS_YINFO_GRAPHINFO_TITLE) {
			textBoolean = null;
			state = STATE_AXIS_YINFO_GRAPHINFO_TITLE_DRAW;
		} else if (qName.equals("orientation") && state == STATE_AXIS_YINFO_GRAPHINFO_TITLE) {
			textDouble = null;
			state = STATE_AXIS_YINFO_GRAPHINFO_TITLE_ORIENTATION;
		} else if (qName.equals("value") && state == STATE_AXIS_YINFO) {
			value = new GValText();
			state = STATE_AXIS_YINFO_VALUE;
		} else if (qName.equals("y") && state == STATE_AXIS_YINFO_VALUE) {
			textStr = null;
			state = STATE_AXIS_YINFO_VALUE_Y;
		} else if (qName.equals("background") && (state == STATE_AXIS_YINFO_GRAPHINFO || state == STATE_AXIS_XINFO_GRAPHINFO
		|| state == STATE_GRAPH_TITLE
		|| state == STATE_GRAPH)) {
			// The current state is saved so that the background end handler can restore it and
			// know which owner (x info, y info, title or graph) receives the result. The control
			// gathers the background's children through the superclass while in state 10300.
			lastState.add(state);
			backgroundControl = new BackgroundControl();
			state = 10300;
		} else if (qName.equals("font")
				&& (state == STATE_AXIS_YINFO_GRAPHINFO_TITLE|| state == STATE_AXIS_YINFO_GRAPHINFO_TEXTS|| state == STATE_AXIS_XINFO_GRAPHINFO_TITLE || state == STATE_AXIS_XINFO_GRAPHINFO_TEXTS
				|| state == STATE_SUBSET_LEGEND|| state == STATE_GRAPH_TITLE || state == STATE_GRAPH_TITLE_SUBTITLE || state == STATE_A_ANNOTATION_ANNOTATIONTEXT || state == STATE_S_ANNOTATION_ANNOTATIONTEXT)) {
			// Saved for the same reason as the background state. The font end handler restores it
			// to choose where the color and font go. The inherited handlers fill fontControl while
			// the state is 10100.
			lastState.add(state);
			fontControl = new FontControl();
			state = 10100;
		} else if (qName.equals("text") && (state == STATE_AXIS_XINFO_TITLE || state == STATE_AXIS_YINFO_TITLE || state == STATE_SUBSET_TITLE
				|| state == STATE_SUBSET_DEVICENAME|| state == STATE_SUBSET_LEGEND|| state == STATE_GRAPH_TITLE|| state == STATE_GRAPH_TITLE_SUBTITLE
						|| state == STATE_AXIS_XINFO_VALUE
						|| state == STATE_AXIS_YINFO_VALUE
						|| state == STATE_A_ANNOTATION_ANNOTATIONTEXT
				|| state == STATE_S_ANNOTATION_ANNOTATIONTEXT
		)) {
			// The control is reset so that text from an earlier text element cannot carry over.
			// The saved state tells the text end handler which title, label, legend or annotation
			// receives the text.
			textControl = new TextControl();
			lastState.add(state);
			state = 10000;
		} else if (qName.equals("toolbar") && state == STATE_GRAPH){
			// Unlike the text, font and background branches, nothing is saved on lastState. The
			// toolbar end tag returns straight to STATE_GRAPH, so a toolbar is only accepted
			// directly under the graph.
			toolbar = new ToolBar();
			state = 10400;
		} else
				if (qName.equals("hasZoom") && state == STATE_GRAPH_GRAPHINFO) {
			// The five graph info flags all share the textBoolean buffer, each reset here so that
			// an earlier flag's text cannot prefix it.
			textBoolean = null;
			state = STATE_GRAPH_GRAPHINFO_HASZOOM;
		} else if (qName.equals("hasPan") && state == STATE_GRAPH_GRAPHINFO) {
			textBoolean = null;
			state = STATE_GRAPH_GRAPHINFO_HASPAN;
		} else if (qName.equals("hasTooltip") && state == STATE_GRAPH_GRAPHINFO) {
			textBoolean = null;
			state = STATE_GRAPH_GRAPHINFO_HASTOOLTIP;
		} else if (qName.equals("hasMagnifyingGlass") && state == STATE_GRAPH_GRAPHINFO) {
			textBoolean = null;
			state = STATE_GRAPH_GRAPHINFO_HASMAGNIFYINGGLASS;
		} else if (qName.equals("hasTitle") && state == STATE_GRAPH_GRAPHINFO) {
			textBoolean = null;
			state = STATE_GRAPH_GRAPHINFO_HASTITLE;
		} else if (state == STATE_GRAPH || state == STATE_ZONE || state == STATE_ZONE_GRAPHINFO ||
				state == STATE_SUBSET_GRAPHINFO || state == STATE_AXIS || state == STATE_SUBSET || state == STATE_SUBSET_VALUE || state == STATE_AXIS_XINFO || state == STATE_AXIS_YINFO || state == STATE_AXIS_XINFO_GRAPHINFO ||
						state == STATE_AXIS_YINFO_GRAPHINFO || state == STATE_AXIS_XINFO_GRAPHINFO_TEXTS || state == STATE_AXIS_YINFO_GRAPHINFO_TEXTS || state == STATE_AXIS_XINFO_GRAPHINFO_TITLE || state == STATE_AXIS_YINFO_GRAPHINFO_TITLE
						|| state == STATE_AXIS_XINFO_TITLE || state == STATE_AXIS_YINFO_TITLE
						|| state == STATE_AXIS_XINFO_VALUE || state == STATE_AXIS_YINFO_VALUE || state == STATE_GRAPH_GRAPHINFO || state == STATE_GRAPH_TITLE || state == STATE_GRAPH_TITLE_SUBTITLE
				|| state == STATE_SUBSET_LEGEND || state == STATE_A_ANNOTATION || state == STATE_A_ANNOTATION_GRAPHINFO || state == STATE_A_ANNOTATION_ANNOTATIONTEXT
				|| state == STATE_S_ANNOTATION || state == STATE_S_ANNOTATION_GRAPHINFO || state == STATE_S_ANNOTATION_ANNOTATIONTEXT
				|| state == STATE_AXIS_XINFO_INTERVALS
				|| state == STATE_AXIS_XINFO_INTERVALS_INTERVAL
				)
			baseStartElement(uri, localName, qName, attributes, true);
		else
			super.startElement(uri, localName, qName, attributes);
	}

	/**
	 * Mirrors startElement. A branch runs only when the closing tag name matches and the state is
	 * the one its opening tag set. It converts the collected buffer with a Circontrol helper,
	 * writes it to the most recently added object, and steps back to the parent state. End tags
	 * that match no branch, including those inside text, font, background and toolbar content, go
	 * to the table parser's endElement.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException  {
		// Closing the graph returns to state 0, where a later graph tag would be accepted again.
		if (qName.equals("graph") && state == STATE_GRAPH)
			state = 0;
		else if (qName.equals("zone") && state == STATE_ZONE)
			state = STATE_GRAPH;
		else if (qName.equals("title") && state == STATE_GRAPH_TITLE) {
			// The title's text, font and background were already applied when those children
			// closed, so nothing is stored here.
			state = STATE_GRAPH;
		} else if (qName.equals("subtitle") && state == STATE_GRAPH_TITLE_SUBTITLE) {
			// Pads the subtitle lists so that each subtitle text has a color and a font. For
			// example, a subtitle with one text and no font reaches this point with 1 text, 0
			// colors and 0 fonts, and gains the default foreground color and a plain 12-point
			// derivation of the system font.
			if (graph.getTitle().getNumberOfSubtitleColors() < graph.getTitle().getNumberOfSubtitleTexts())
				graph.getTitle().addSubtitleColor(Circontrol.defaultGraphForegroundColor);
			if (graph.getTitle().getNumberOfSubtitleFonts() < graph.getTitle().getNumberOfSubtitleTexts())
				graph.getTitle().addSubtitleFont(Circontrol.systemFont.deriveFont(Font.PLAIN, 12));
			state = STATE_GRAPH_TITLE;
		} else if (qName.equals("type") && state == STATE_GRAPH_TYPE) {
			// The graph type is stored as raw text and is not converted here.
			graph.setType(textStr);
			state = STATE_GRAPH;
		} else if (qName.equals("tableAllowed") && state == STATE_GRAPH_TABLEALLOWED) {
			// Every boolean flag in this class goes through Circontrol.getBoolean on the
			// accumulated text, which is still null if the element had no characters.
			graph.setTableAllowed(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPH;
		} else if (qName.equals("info") && state == STATE_GRAPH_INFO) {
			// Each info element's text is passed to addInfo in document order.
			graph.addInfo(textStr);
			state = STATE_GRAPH;
		} else if (qName.equals("axis") && state == STATE_AXIS) {
			((AxisXML) ((ZoneXML) graph.getZones().lastElement()).getAxis().lastElement()).formatIntervals();
			// formatIntervals runs on the last axis of the last zone only when that axis closes.
			// It therefore sees every interval that interval end tags have added to the axis's x
			// info.
			state = STATE_ZONE;
		} else if (qName.equals("graphInfo") && state == STATE_ZONE_GRAPHINFO)
			state = STATE_ZONE;
		else if (qName.equals("hasLegends") && state == STATE_ZONE_GRAPHINFO_HASLEGENDS) {
			((ZoneXML)graph.getZones().lastElement()).setHasLegends(Circontrol.getBoolean(textBoolean));
			// The zone is reached through getZones().lastElement() rather than getLastZone, but
			// both point at the zone still being parsed.
			state = STATE_ZONE_GRAPHINFO;
		} else if (qName.equals("annotation") && state == STATE_A_ANNOTATION) {
			// Nothing is stored when the annotation closes, because each child already wrote its
			// value to the axis's last annotation.
			state = STATE_AXIS;

		} else if (qName.equals("type") && state == STATE_A_ANNOTATION_TYPE) {
			// The type is stored as text. Any conversion belongs to the annotation's setter.
			graph.getLastZone().getLastAxis().getLastAnnotation().setType(textStr);
			state = STATE_A_ANNOTATION;
		} else if (qName.equals("xLimit") && state == STATE_A_ANNOTATION_XLIMIT) {
			// The limit's parser depends on values read earlier. An xScale of 1 means plain
			// getDouble. Otherwise the axis's x type picks the parser: type 0 uses
			// getDateToDouble, any other type uses getDouble. So xScale must precede xLimit inside
			// the annotation, and the axis's xInfo type must precede the annotation, or the
			// default values decide. For example, "12.5" with xScale 1 becomes 12.5 whatever the
			// axis type.
			if (graph.getLastZone().getLastAxis().getLastAnnotation().getXScale() == 1)
				graph.getLastZone().getLastAxis().getLastAnnotation().setXLimit(Circontrol.getDouble(textStr, qName));
			else if (graph.getLastZone().getLastAxis().getXInfo().getType() == 0)
				graph.getLastZone().getLastAxis().getLastAnnotation().setXLimit(Circontrol.getDateToDouble(textStr, qName));
			else
				graph.getLastZone().getLastAxis().getLastAnnotation().setXLimit(Circontrol.getDouble(textStr, qName));
			state = STATE_A_ANNOTATION;
		} else if (qName.equals("yLimit") && state == STATE_A_ANNOTATION_YLIMIT) {
			// Same choice as for xLimit, using the annotation's yScale and the axis's y info type.
			if (graph.getLastZone().getLastAxis().getLastAnnotation().getYScale() == 1)
				graph.getLastZone().getLastAxis().getLastAnnotation().setYLimit(Circontrol.getDouble(textStr, qName));
			else if (graph.getLastZone().getLastAxis().getYInfo().getType() == 0)
				graph.getLastZone().getLastAxis().getLastAnnotation().setYLimit(Circontrol.getDateToDouble(textStr, qName));
			else
				graph.getLastZone().getLastAxis().getLastAnnotation().setYLimit(Circontrol.getDouble(textStr, qName));
			state = STATE_A_ANNOTATION;
		} else if (qName.equals("xScale") && state == STATE_A_ANNOTATION_XSCALE) {
			// The scale arrives as text, but getXScale is compared with 1 in the limit and
			// coordinate handlers, so the setter's conversion decides which parser those handlers
			// use.
			graph.getLastZone().getLastAxis().getLastAnnotation().setXScale(textStr);
			state = STATE_A_ANNOTATION;
		} else if (qName.equals("yScale") && state == STATE_A_ANNOTATION_YSCALE) {
			graph.getLastZone().getLastAxis().getLastAnnotation().setYScale(textStr);
			state = STATE_A_ANNOTATION;
		} else if (qName.equals("isLimit") && state == STATE_A_ANNOTATION_ISLIMIT) {
			// The three annotation flags (isLimit, isLimitInBadZone, visible) all parse the shared
			// textBoolean buffer.
			graph.getLastZone().getLastAxis().getLastAnnotation().setIsLimit(Circontrol.getBoolean(textBoolean));
			state = STATE_A_ANNOTATION;
		} else if (qName.equals("badZone") && state == STATE_A_ANNOTATION_BADZONE) {
			// badZone is stored as text, unlike the boolean isLimitInBadZone that sits next to it.
			graph.getLastZone().getLastAxis().getLastAnnotation().setBadZone(textStr);
			state = STATE_A_ANNOTATION;
		} else if (qName.equals("isLimitInBadZone") && state == STATE_A_ANNOTATION_ISLIMITINBADZONE) {
			graph.getLastZone().getLastAxis().getLastAnnotation().setIsLimitInBadZone(Circontrol.getBoolean(textBoolean));
			state = STATE_A_ANNOTATION;
		} else if (qName.equals("visible") && state == STATE_A_ANNOTATION_VISIBLE) {
			graph.getLastZone().getLastAxis().getLastAnnotation().setVisible(Circontrol.getBoolean(textBoolean));
			state = STATE_A_ANNOTATION;
		}
		 else if (qName.equals("graphInfo") && state == STATE_A_ANNOTATION_GRAPHINFO)
			state = STATE_A_ANNOTATION;
		 else if (qName.equals("width") && state == STATE_A_ANNOTATION_GRAPHINFO_WIDTH) {
			// Width and the dash pattern lengths are parsed as double and narrowed to float for
			// the graph info setters, so precision beyond float is dropped.
			graph.getLastZone().getLastAxis().getLastAnnotation().getGraphInfo().setWidth((float) Circontrol.getDouble(textDouble, qName));
			state = STATE_A_ANNOTATION_GRAPHINFO;
		} else if (qName.equals("color") && state == STATE_A_ANNOTATION_GRAPHINFO_COLOR) {
			// Colors are parsed from the textHexa buffer by Circontrol.getColor, with 16 and the
			// tag name as arguments.
			graph.getLastZone().getLastAxis().getLastAnnotation().getGraphInfo().setColor(Circontrol.getColor(textHexa, 16, qName));
			state = STATE_A_ANNOTATION_GRAPHINFO;
		} else if (qName.equals("style") && state == STATE_A_ANNOTATION_GRAPHINFO_STYLE) {
			// The style is stored as text on the annotation's graph info.
			graph.getLastZone().getLastAxis().getLastAnnotation().getGraphInfo().setStyle(textStr);
			state = STATE_A_ANNOTATION_GRAPHINFO;
		} else if (qName.equals("spaceLength") && state == STATE_A_ANNOTATION_GRAPHINFO_SPACELENGTH) {
			graph.getLastZone().getLastAxis().getLastAnnotation().getGraphInfo().setSpaceLength((float)(Circontrol.getDouble(textDouble, qName)));
			state = STATE_A_ANNOTATION_GRAPHINFO;
		} else if (qName.equals("dotLength") && state == STATE_A_ANNOTATION_GRAPHINFO_DOTLENGTH) {
			graph.getLastZone().getLastAxis().getLastAnnotation().getGraphInfo().setDotLength((float)(Circontrol.getDouble(textDouble, qName)));
			state = STATE_A_ANNOTATION_GRAPHINFO;
		} else if (qName.equals("dashLength") && state == STATE_A_ANNOTATION_GRAPHINFO_DASHLENGTH) {
			graph.getLastZone().getLastAxis().getLastAnnotation().getGraphInfo().setDashLength((float)(Circontrol.getDouble(textDouble, qName)));
			state = STATE_A_ANNOTATION_GRAPHINFO;
		} else if (qName.equals("annotationText") && state == STATE_A_ANNOTATION_ANNOTATIONTEXT) {
			// The annotation text entry is complete once its children have written to it, so
			// closing it only returns to the annotation state.
			state = STATE_A_ANNOTATION;
		} else if (qName.equals("xPosition") && state == STATE_A_ANNOTATION_ANNOTATIONTEXT_XPOSITION) {
			// The x and y positions are stored as text, while the x and y children below are
			// parsed into numbers.
			graph.getLastZone().getLastAxis().getLastAnnotation().getLastAnnotationText().setXPosition(textStr);
			state = STATE_A_ANNOTATION_ANNOTATIONTEXT;
		} else if (qName.equals("yPosition") && state == STATE_A_ANNOTATION_ANNOTATIONTEXT_YPOSITION) {
			graph.getLastZone().getLastAxis().getLastAnnotation().getLastAnnotationText().setYPosition(textStr);
			state = STATE_A_ANNOTATION_ANNOTATIONTEXT;
		} else if (qName.equals("x") && state == STATE_A_ANNOTATION_ANNOTATIONTEXT_X) {
			// Parsed like the annotation's xLimit, but with the text entry's own xScale. A scale
			// of 1 always uses getDouble. Otherwise the axis's x type 0 selects getDateToDouble,
			// and any other type selects getDouble.
			if (graph.getLastZone().getLastAxis().getLastAnnotation().getLastAnnotationText().getXScale() == 1)
				graph.getLastZone().getLastAxis().getLastAnnotation().getLastAnnotationText().setX(Circontrol.getDouble(textStr, qName));
			else if (graph.getLastZone().getLastAxis().getXInfo().getType() == 0)
				graph.getLastZone().getLastAxis().getLastAnnotation().getLastAnnotationText().setX(Circontrol.getDateToDouble(textStr, qName));
			else
				graph.getLastZone().getLastAxis().getLastAnnotation().getLastAnnotationText().setX(Circontrol.getDouble(textStr, qName));
			state = STATE_A_ANNOTATION_ANNOTATIONTEXT;
		} else if (qName.equals("y") && state == STATE_A_ANNOTATION_ANNOTATIONTEXT_Y) {
			// The y coordinate follows the x rule with the text entry's yScale and the axis's y
			// info type.
			if (graph.getLastZone().getLastAxis().getLastAnnotation().getLastAnnotationText().getYScale() == 1)
				graph.getLastZone().getLastAxis().getLastAnnotation().getLastAnnotationText().setY(Circontrol.getDouble(textStr, qName));
			else if (graph.getLastZone().getLastAxis().getYInfo().getType() == 0)
				graph.getLastZone().getLastAxis().getLastAnnotation().getLastAnnotationText().setY(Circontrol.getDateToDouble(textStr, qName));
			else
				graph.getLastZone().getLastAxis().getLastAnnotation().getLastAnnotationText().setY(Circontrol.getDouble(textStr, qName));
			state = STATE_A_ANNOTATION_ANNOTATIONTEXT;
		} else if (qName.equals("xScale") && state == STATE_A_ANNOTATION_ANNOTATIONTEXT_XSCALE) {
			// Stored before or after x decides how x is parsed, since the x handler reads
			// getXScale at the moment x closes.
			graph.getLastZone().getLastAxis().getLastAnnotation().getLastAnnotationText().setXScale(textStr);
			state = STATE_A_ANNOTATION_ANNOTATIONTEXT;
		} else if (qName.equals("yScale") && state == STATE_A_ANNOTATION_ANNOTATIONTEXT_YSCALE) {
			graph.getLastZone().getLastAxis().getLastAnnotation().getLastAnnotationText().setYScale(textStr);
			state = STATE_A_ANNOTATION_ANNOTATIONTEXT;
		}
		else
				if (qName.equals("annotation") && state == STATE_S_ANNOTATION) {
			// Returns to the subset, not the axis, which is what separates the subset annotation
			// path from the axis annotation path.
			state = STATE_SUBSET;

		} else if (qName.equals("type") && state == STATE_S_ANNOTATION_TYPE) {
			// Every S_ANNOTATION handler in this block reaches its target through
			// getLastSubset().getLastAnnotation() of the last axis.
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().setType(textStr);
			state = STATE_S_ANNOTATION;
		} else if (qName.equals("xLimit") && state == STATE_S_ANNOTATION_XLIMIT) {
			// Same parser choice as for axis annotations: the subset annotation's xScale of 1
			// means getDouble, otherwise the axis's x type 0 means getDateToDouble. The axis type
			// is read from the axis that owns the subset.
			if (graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getXScale() == 1)
				graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().setXLimit(Circontrol.getDouble(textStr, qName));
			else if (graph.getLastZone().getLastAxis().getXInfo().getType() == 0)
				graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().setXLimit(Circontrol.getDateToDouble(textStr, qName));
			else
				graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().setXLimit(Circontrol.getDouble(textStr, qName));
			state = STATE_S_ANNOTATION;
		} else if (qName.equals("yLimit") && state == STATE_S_ANNOTATION_YLIMIT) {
			// Mirrors xLimit using yScale and the axis's y info type.
			if (graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getYScale() == 1)
				graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().setYLimit(Circontrol.getDouble(textStr, qName));
			else if (graph.getLastZone().getLastAxis().getYInfo().getType() == 0)
				graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().setYLimit(Circontrol.getDateToDouble(textStr, qName));
			else
				graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().setYLimit(Circontrol.getDouble(textStr, qName));
			state = STATE_S_ANNOTATION;
		} else if (qName.equals("xScale") && state == STATE_S_ANNOTATION_XSCALE) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().setXScale(textStr);
			state = STATE_S_ANNOTATION;
		} else if (qName.equals("yScale") && state == STATE_S_ANNOTATION_YSCALE) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().setYScale(textStr);
			state = STATE_S_ANNOTATION;
		} else if (qName.equals("isLimit") && state == STATE_S_ANNOTATION_ISLIMIT) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().setIsLimit(Circontrol.getBoolean(textBoolean));
			state = STATE_S_ANNOTATION;
		} else if (qName.equals("badZone") && state == STATE_S_ANNOTATION_BADZONE) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().setBadZone(textStr);
			state = STATE_S_ANNOTATION;
		} else if (qName.equals("isLimitInBadZone") && state == STATE_S_ANNOTATION_ISLIMITINBADZONE) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().setIsLimitInBadZone(Circontrol.getBoolean(textBoolean));
			state = STATE_S_ANNOTATION;
		} else if (qName.equals("visible") && state == STATE_S_ANNOTATION_VISIBLE) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().setVisible(Circontrol.getBoolean(textBoolean));
			state = STATE_S_ANNOTATION;
		}
		 else if (qName.equals("graphInfo") && state == STATE_S_ANNOTATION_GRAPHINFO)
		 state = STATE_S_ANNOTATION;
		 else if (qName.equals("width") && state == STATE_S_ANNOTATION_GRAPHINFO_WIDTH) {
			// Narrowed to float like the axis annotation widths and lengths.
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getGraphInfo().setWidth((float) Circontrol.getDouble(textDouble, qName));
			state = STATE_S_ANNOTATION_GRAPHINFO;
		} else if (qName.equals("color") && state == STATE_S_ANNOTATION_GRAPHINFO_COLOR) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getGraphInfo().setColor(Circontrol.getColor(textHexa, 16, qName));
			state = STATE_S_ANNOTATION_GRAPHINFO;
		} else if (qName.equals("style") && state == STATE_S_ANNOTATION_GRAPHINFO_STYLE) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getGraphInfo().setStyle(textStr);
			state = STATE_S_ANNOTATION_GRAPHINFO;
		} else if (qName.equals("spaceLength") && state == STATE_S_ANNOTATION_GRAPHINFO_SPACELENGTH) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getGraphInfo().setSpaceLength((float)(Circontrol.getDouble(textDouble, qName)));
			state = STATE_S_ANNOTATION_GRAPHINFO;
		} else if (qName.equals("dotLength") && state == STATE_S_ANNOTATION_GRAPHINFO_DOTLENGTH) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getGraphInfo().setDotLength((float)(Circontrol.getDouble(textDouble, qName)));
			state = STATE_S_ANNOTATION_GRAPHINFO;
		} else if (qName.equals("dashLength") && state == STATE_S_ANNOTATION_GRAPHINFO_DASHLENGTH) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getGraphInfo().setDashLength((float)(Circontrol.getDouble(textDouble, qName)));
			state = STATE_S_ANNOTATION_GRAPHINFO;
		} else if (qName.equals("annotationText") && state == STATE_S_ANNOTATION_ANNOTATIONTEXT) {
			// Closing the text entry returns to the subset annotation so that more annotationText,
			// graphInfo or scalar children can follow.
			state = STATE_S_ANNOTATION;
		} else if (qName.equals("xPosition") && state == STATE_S_ANNOTATION_ANNOTATIONTEXT_XPOSITION) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setXPosition(textStr);
			state = STATE_S_ANNOTATION_ANNOTATIONTEXT;
		} else if (qName.equals("yPosition") && state == STATE_S_ANNOTATION_ANNOTATIONTEXT_YPOSITION) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setYPosition(textStr);
			state = STATE_S_ANNOTATION_ANNOTATIONTEXT;
		} else if (qName.equals("x") && state == STATE_S_ANNOTATION_ANNOTATIONTEXT_X) {
			// The coordinate parser is chosen per text entry by its own xScale, then by the owning
			// axis's x type.
			if (graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().getXScale() == 1)
				graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setX(Circontrol.getDouble(textStr, qName));
			else if (graph.getLastZone().getLastAxis().getXInfo().getType() == 0)
				graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setX(Circontrol.getDateToDouble(textStr, qName));
			else
				graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setX(Circontrol.getDouble(textStr, qName));
			state = STATE_S_ANNOTATION_ANNOTATIONTEXT;
		} else if (qName.equals("y") && state == STATE_S_ANNOTATION_ANNOTATIONTEXT_Y) {
			// Mirrors x with yScale and the y info type.
			if (graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().getYScale() == 1)
				graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setY(Circontrol.getDouble(textStr, qName));
			else if (graph.getLastZone().getLastAxis().getYInfo().getType() == 0)
				graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setY(Circontrol.getDateToDouble(textStr, qName));
			else
				graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setY(Circontrol.getDouble(textStr, qName));
			state = STATE_S_ANNOTATION_ANNOTATIONTEXT;
		} else if (qName.equals("xScale") && state == STATE_S_ANNOTATION_ANNOTATIONTEXT_XSCALE) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setXScale(textStr);
			state = STATE_S_ANNOTATION_ANNOTATIONTEXT;
		} else if (qName.equals("yScale") && state == STATE_S_ANNOTATION_ANNOTATIONTEXT_YSCALE) {
			graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setYScale(textStr);
			state = STATE_S_ANNOTATION_ANNOTATIONTEXT;
		}else

			if (qName.equals("subset") && state == STATE_SUBSET) {
			// Nothing is stored when the subset closes; its values, legend and settings were
			// written as each child closed.
			state = STATE_AXIS;
		} else if (qName.equals("id") && state == STATE_SUBSET_ID) {
			// The id is stored as text. The title and device name, by contrast, are set by nested
			// text elements and not on their own end tags.
			graph.getLastZone().getLastAxis().getLastSubset().setId(textStr);
			state = STATE_SUBSET;
		} else if (qName.equals("title") && state == STATE_SUBSET_TITLE)
			state = STATE_SUBSET;
		else if (qName.equals("deviceName") && state == STATE_SUBSET_DEVICENAME)
			state = STATE_SUBSET;
		else if (qName.equals("graphInfo") && state == STATE_GRAPH_GRAPHINFO)
			state = STATE_GRAPH;
		else if (qName.equals("xDecimals") && state == STATE_SUBSET_XDECIMALS) {
			// Decimals and the legend sizes below go through Circontrol.getInteger on the
			// textInteger buffer, with the tag name passed along.
			graph.getLastZone().getLastAxis().getLastSubset().setXDecimals(Circontrol.getInteger(textInteger, qName));
			state = STATE_SUBSET;
		} else if (qName.equals("yDecimals") && state == STATE_SUBSET_YDECIMALS) {
			graph.getLastZone().getLastAxis().getLastSubset().setYDecimals(Circontrol.getInteger(textInteger, qName));
			state = STATE_SUBSET;
		} else if (qName.equals("period") && state == STATE_SUBSET_PERIOD) {
			// The period is the only subset-level value parsed as a double.
			graph.getLastZone().getLastAxis().getLastSubset().setPeriod(Circontrol.getDouble(textDouble, qName));
			state = STATE_SUBSET;
		} else if (qName.equals("graphInfo") && state == STATE_SUBSET_GRAPHINFO)
			state = STATE_SUBSET;
		else if (qName.equals("modified") && state == STATE_SUBSET_GRAPHINFO_MODIFIED) {
			// Subset graph info settings all write through getGraphInfo on the last subset, which
			// this class never creates.
			graph.getLastZone().getLastAxis().getLastSubset().getGraphInfo().setModified(Circontrol.getBoolean(textBoolean));
			state = STATE_SUBSET_GRAPHINFO;
		} else if (qName.equals("type") && state == STATE_SUBSET_GRAPHINFO_TYPE) {
			graph.getLastZone().getLastAxis().getLastSubset().getGraphInfo().setType(textStr);
			state = STATE_SUBSET_GRAPHINFO;
		} else if (qName.equals("color") && state == STATE_SUBSET_GRAPHINFO_COLOR) {
			// Uses the same getColor call as the annotation colors.
			graph.getLastZone().getLastAxis().getLastSubset().getGraphInfo().setColor(Circontrol.getColor(textHexa, 16, qName));
			state = STATE_SUBSET_GRAPHINFO;
		} else if (qName.equals("style") && state == STATE_SUBSET_GRAPHINFO_STYLE) {
			graph.getLastZone().getLastAxis().getLastSubset().getGraphInfo().setStyle(textStr);
			state = STATE_SUBSET_GRAPHINFO;
		} else if (qName.equals("spaceLength") && state == STATE_SUBSET_GRAPHINFO_SPACELENGTH) {
			graph.getLastZone().getLastAxis().getLastSubset().getGraphInfo().setSpaceLength((float)(Circontrol.getDouble(textDouble, qName)));
			state = STATE_SUBSET_GRAPHINFO;
		} else if (qName.equals("dotLength") && state == STATE_SUBSET_GRAPHINFO_DOTLENGTH) {
			graph.getLastZone().getLastAxis().getLastSubset().getGraphInfo().setDotLength((float)(Circontrol.getDouble(textDouble, qName)));
			state = STATE_SUBSET_GRAPHINFO;
		} else if (qName.equals("dashLength") && state == STATE_SUBSET_GRAPHINFO_DASHLENGTH) {
			graph.getLastZone().getLastAxis().getLastSubset().getGraphInfo().setDashLength((float)(Circontrol.getDouble(textDouble, qName)));
			state = STATE_SUBSET_GRAPHINFO;
		} else if (qName.equals("width") && state == STATE_SUBSET_GRAPHINFO_WIDTH) {
			graph.getLastZone().getLastAxis().getLastSubset().getGraphInfo().setWidth((float) Circontrol.getDouble(textDouble, qName));
			state = STATE_SUBSET_GRAPHINFO;
		} else if (qName.equals("legend") && state == STATE_SUBSET_LEGEND) {
			// The legend object was created when it opened, so closing it only returns to the
			// subset.
			state = STATE_SUBSET;
		} else if (qName.equals("type") && state == STATE_SUBSET_LEGEND_TYPE) {
			// Legend type and text position are stored as text. The four size fields that follow
			// are integers.
			graph.getLastZone().getLastAxis().getLastSubset().getLegend().setType(textStr);
			state = STATE_SUBSET_LEGEND;
		} else if (qName.equals("textPosition") && state == STATE_SUBSET_LEGEND_TEXTPOSITION) {
			graph.getLastZone().getLastAxis().getLastSubset().getLegend().setTextPosition(textStr);
			state = STATE_SUBSET_LEGEND;
		} else if (qName.equals("borderY") && state == STATE_SUBSET_LEGEND_BORDERY) {
			graph.getLastZone().getLastAxis().getLastSubset().getLegend().setBorderY(Circontrol.getInteger(textInteger, qName));
			state = STATE_SUBSET_LEGEND;
		} else if (qName.equals("borderX") && state == STATE_SUBSET_LEGEND_BORDERX) {
			graph.getLastZone().getLastAxis().getLastSubset().getLegend().setBorderX(Circontrol.getInteger(textInteger, qName));
			state = STATE_SUBSET_LEGEND;
		}else if (qName.equals("space") && state == STATE_SUBSET_LEGEND_SPACE) {
			graph.getLastZone().getLastAxis().getLastSubset().getLegend().setSpace(Circontrol.getInteger(textInteger, qName));
			state = STATE_SUBSET_LEGEND;
		} else if (qName.equals("representationWidth") && state == STATE_SUBSET_LEGEND_REPRESENTATIONWIDTH) {
			graph.getLastZone().getLastAxis().getLastSubset().getLegend().setRepresentationWidth(Circontrol.getInteger(textInteger, qName));
			state = STATE_SUBSET_LEGEND;
		} else if (qName.equals("value") && state == STATE_SUBSET_VALUE) {
			// Adds whatever value holds now. If a length child closed, that is the GValLength
			// wrapper around the original point rather than the GVal created on open.
			graph.getLastZone().getLastAxis().getLastSubset().addValue(value);
			state = STATE_SUBSET;
		} else if (qName.equals("x") && state == STATE_SUBSET_VALUE_X) {
			// The axis's x info type decides the parser: type 0 means getDateToDouble, anything
			// else means getDouble. The axis's xInfo type therefore has to be parsed before its
			// subsets' values.
			if (graph.getLastZone().getLastAxis().getXInfo().getType() == 0)
				value.setX(Circontrol.getDateToDouble(textStr, qName));
			else
				value.setX(Circontrol.getDouble(textStr, qName));
			state = STATE_SUBSET_VALUE;
		} else if (qName.equals("y") && state == STATE_SUBSET_VALUE_Y) {
			// Same rule for y, using the axis's y info type.
			if (graph.getLastZone().getLastAxis().getYInfo().getType() == 0)
				value.setY(Circontrol.getDateToDouble(textStr, qName));
			else
				value.setY(Circontrol.getDouble(textStr, qName));
			state = STATE_SUBSET_VALUE;
		} else if (qName.equals("length") && state == STATE_SUBSET_VALUE_LENGTH) {
			// With x type 0 the parsed length is divided by 1000, so "1500" is stored as 1.5; with
			// any other type it stays 1500. The wrapper replaces value, so any x or y set after
			// this point acts on the wrapper and not on the earlier GVal.
			if (graph.getLastZone().getLastAxis().getXInfo().getType() == 0)
				value = new GValLength(value, Circontrol.getDouble(textStr, qName) / 1000);
			else
				value = new GValLength(value, Circontrol.getDouble(textStr, qName));
			state = STATE_SUBSET_VALUE;
		} else if (qName.equals("xInfo") && state == STATE_AXIS_XINFO)
			state = STATE_AXIS;
		else if (qName.equals("yInfo") && state == STATE_AXIS_YINFO)
			state = STATE_AXIS;
		else if (qName.equals("intervals") && state == STATE_AXIS_XINFO_INTERVALS)
			state = STATE_AXIS_XINFO;
		else if (qName.equals("interval") && state == STATE_AXIS_XINFO_INTERVALS_INTERVAL) {
			// The finished interval joins the x info's list here. formatIntervals later processes
			// the list when the axis closes.
			graph.getLastZone().getLastAxis().getXInfo().addInterval(interval);
			state = STATE_AXIS_XINFO_INTERVALS;
		} else if (qName.equals("from") && state == STATE_AXIS_XINFO_INTERVALS_INTERVAL_FROM) {
			// From, to and width write to public fields of the interval, each parsed as double. A
			// missing child leaves that field at its default.
			interval.xFrom = Circontrol.getDouble(textDouble, qName);

			state = STATE_AXIS_XINFO_INTERVALS_INTERVAL;
		} else if (qName.equals("to") && state == STATE_AXIS_XINFO_INTERVALS_INTERVAL_TO) {
			interval.xTo = Circontrol.getDouble(textDouble, qName);

			state = STATE_AXIS_XINFO_INTERVALS_INTERVAL;
		} else if (qName.equals("width") && state == STATE_AXIS_XINFO_INTERVALS_INTERVAL_WIDTH) {
			// The width is parsed the same way as from and to.
			interval.width = Circontrol.getDouble(textDouble, qName);
			state = STATE_AXIS_XINFO_INTERVALS_INTERVAL;
		} else if (qName.equals("type") && state == STATE_AXIS_XINFO_TYPE) {
			// Stored as text. getType is then compared with 0 by the min, max, value and
			// annotation handlers, so this element has to come first inside xInfo for those to use
			// the date parser.
			graph.getLastZone().getLastAxis().getXInfo().setType(textStr);
			state = STATE_AXIS_XINFO;
		} else if (qName.equals("title") && state == STATE_AXIS_XINFO_TITLE)
			state = STATE_AXIS_XINFO;
		else if (qName.equals("min") && state == STATE_AXIS_XINFO_MIN) {
			// Type 0 means getDateToDouble, any other type means getDouble. Both parsers receive
			// the tag name with the text.
			if (graph.getLastZone().getLastAxis().getXInfo().getType() == 0)
				graph.getLastZone().getLastAxis().getXInfo().setMin(Circontrol.getDateToDouble(textStr, qName));
			else
				graph.getLastZone().getLastAxis().getXInfo().setMin(Circontrol.getDouble(textStr, qName));
			state = STATE_AXIS_XINFO;
		} else if (qName.equals("max") && state == STATE_AXIS_XINFO_MAX) {
			if (graph.getLastZone().getLastAxis().getXInfo().getType() == 0)
				graph.getLastZone().getLastAxis().getXInfo().setMax(Circontrol.getDateToDouble(textStr, qName));
			else
				graph.getLastZone().getLastAxis().getXInfo().setMax(Circontrol.getDouble(textStr, qName));
			state = STATE_AXIS_XINFO;
		} else if (qName.equals("graphInfo") && state == STATE_AXIS_XINFO_GRAPHINFO)
			state = STATE_AXIS_XINFO;
		else if (qName.equals("position") && state == STATE_AXIS_XINFO_GRAPHINFO_POSITION) {
			// The axis position is stored as text.
			graph.getLastZone().getLastAxis().getXInfo().setPosition(textStr);
			state = STATE_AXIS_XINFO_GRAPHINFO;
		} else if (qName.equals("baseLineColor") && state == STATE_AXIS_XINFO_GRAPHINFO_BASELINECOLOR) {
			// Baseline and tick colors use the same getColor call as the other colors.
			graph.getLastZone().getLastAxis().getXInfo().setBaseLineColor(Circontrol.getColor(textHexa, 16, qName));
			state = STATE_AXIS_XINFO_GRAPHINFO;
		} else if (qName.equals("ticksColor") && state == STATE_AXIS_XINFO_GRAPHINFO_TICKSCOLOR) {
			graph.getLastZone().getLastAxis().getXInfo().setTicksColor(Circontrol.getColor(textHexa, 16, qName));
			state = STATE_AXIS_XINFO_GRAPHINFO;
		} else if (qName.equals("drawBaseLine") && state == STATE_AXIS_XINFO_GRAPHINFO_DRAWBASELINE) {
			graph.getLastZone().getLastAxis().getXInfo().setDrawBaseLine(Circontrol.getBoolean(textBoolean));
			state = STATE_AXIS_XINFO_GRAPHINFO;
		} else if (qName.equals("drawTicks") && state == STATE_AXIS_XINFO_GRAPHINFO_DRAWTICKS) {
			graph.getLastZone().getLastAxis().getXInfo().setDrawTicks(Circontrol.getBoolean(textBoolean));
			state = STATE_AXIS_XINFO_GRAPHINFO;
		} else if (qName.equals("ticksLength") && state == STATE_AXIS_XINFO_GRAPHINFO_TICKSLENGTH) {
			// Ticks length, fixed height and the gaps are integers from the textInteger buffer.
			graph.getLastZone().getLastAxis().getXInfo().setTicksLength(Circontrol.getInteger(textInteger, qName));
			state = STATE_AXIS_XINFO_GRAPHINFO;
		} else if (qName.equals("fixedHeight") && state == STATE_AXIS_XINFO_GRAPHINFO_FIXEDHEIGHT) {
			graph.getLastZone().getLastAxis().getXInfo().setFixedHeight(Circontrol.getInteger(textInteger, qName));
			state = STATE_AXIS_XINFO_GRAPHINFO;
		} else if (qName.equals("gapX") && state == STATE_AXIS_XINFO_GRAPHINFO_GAPX) {
			graph.getLastZone().getLastAxis().getXInfo().setGapX(Circontrol.getInteger(textInteger, qName));
			state = STATE_AXIS_XINFO_GRAPHINFO;
		} else if (qName.equals("gapY") && state == STATE_AXIS_XINFO_GRAPHINFO_GAPY) {
			graph.getLastZone().getLastAxis().getXInfo().setGapY(Circontrol.getInteger(textInteger, qName));
			state = STATE_AXIS_XINFO_GRAPHINFO;
		} else if (qName.equals("texts") && state == STATE_AXIS_XINFO_GRAPHINFO_TEXTS)
			state = STATE_AXIS_XINFO_GRAPHINFO;
		else if (qName.equals("draw") && state == STATE_AXIS_XINFO_GRAPHINFO_TEXTS_DRAW) {
			// The draw flag under texts turns axis labels on or off. The texts element itself
			// stores nothing, and its font child is applied by the font end handler.
			graph.getLastZone().getLastAxis().getXInfo().setDrawTexts(Circontrol.getBoolean(textBoolean));
			state = STATE_AXIS_XINFO_GRAPHINFO_TEXTS;
		} else if (qName.equals("title") && state == STATE_AXIS_XINFO_GRAPHINFO_TITLE)
			state = STATE_AXIS_XINFO_GRAPHINFO;
		else if (qName.equals("draw") && state == STATE_AXIS_XINFO_GRAPHINFO_TITLE_DRAW) {
			// The draw flag under title is kept apart from the one under texts by state, because
			// both tags are named draw.
			graph.getLastZone().getLastAxis().getXInfo().setDrawTitle(Circontrol.getBoolean(textBoolean));
			state = STATE_AXIS_XINFO_GRAPHINFO_TITLE;
		} else if (qName.equals("orientation") && state == STATE_AXIS_XINFO_GRAPHINFO_TITLE_ORIENTATION) {
			// Orientation is read as a double through the textDouble buffer.
			graph.getLastZone().getLastAxis().getXInfo().setTitleOrientation(Circontrol.getDouble(textDouble, qName));
			state = STATE_AXIS_XINFO_GRAPHINFO_TITLE;
		} else if (qName.equals("x") && state == STATE_AXIS_XINFO_VALUE_X) {
			// A fixed x value's position follows the x info type, and its label comes from a
			// nested text element.
			if (graph.getLastZone().getLastAxis().getXInfo().getType() == 0)
				value.setX(Circontrol.getDateToDouble(textStr, qName));
			else
				value.setX(Circontrol.getDouble(textStr, qName));
			state = STATE_AXIS_XINFO_VALUE;
		} else if (qName.equals("value") && state == STATE_AXIS_XINFO_VALUE) {
			// The cast holds because the value tag under xInfo always creates a GValText.
			graph.getLastZone().getLastAxis().getXInfo().addFixedValue((GValText)value);
			state = STATE_AXIS_XINFO;
		} else if (qName.equals("type") && state == STATE_AXIS_YINFO_TYPE) {
			// Like the x type, this must come before min, max and values inside yInfo, and before
			// any annotation on the axis, for type 0 to select the date parser.
			graph.getLastZone().getLastAxis().getYInfo().setType(textStr);
			state = STATE_AXIS_YINFO;
		} else if (qName.equals("title") && state == STATE_AXIS_YINFO_TITLE)
			state = STATE_AXIS_YINFO;
		else if (qName.equals("min") && state == STATE_AXIS_YINFO_MIN) {
			// Same choice as for the x minimum, based on the y info type.
			if (graph.getLastZone().getLastAxis().getYInfo().getType() == 0)
				graph.getLastZone().getLastAxis().getYInfo().setMin(Circontrol.getDateToDouble(textStr, qName));
			else
				graph.getLastZone().getLastAxis().getYInfo().setMin(Circontrol.getDouble(textStr, qName));
			state = STATE_AXIS_YINFO;
		} else if (qName.equals("max") && state == STATE_AXIS_YINFO_MAX) {
			if (graph.getLastZone().getLastAxis().getYInfo().getType() == 0)
				graph.getLastZone().getLastAxis().getYInfo().setMax(Circontrol.getDateToDouble(textStr, qName));
			else
				graph.getLastZone().getLastAxis().getYInfo().setMax(Circontrol.getDouble(textStr, qName));
			state = STATE_AXIS_YINFO;
		} else if (qName.equals("graphInfo") && state == STATE_AXIS_YINFO_GRAPHINFO)
			state = STATE_AXIS_YINFO;
		else if (qName.equals("position") && state == STATE_AXIS_YINFO_GRAPHINFO_POSITION) {
			// The y axis mirrors the x axis except that it stores fixedWidth where the x axis
			// stores fixedHeight.
			graph.getLastZone().getLastAxis().getYInfo().setPosition(textStr);
			state = STATE_AXIS_YINFO_GRAPHINFO;
		} else if (qName.equals("baseLineColor") && state == STATE_AXIS_YINFO_GRAPHINFO_BASELINECOLOR) {
			graph.getLastZone().getLastAxis().getYInfo().setBaseLineColor(Circontrol.getColor(textHexa, 16, qName));
			state = STATE_AXIS_YINFO_GRAPHINFO;
		} else if (qName.equals("ticksColor") && state == STATE_AXIS_YINFO_GRAPHINFO_TICKSCOLOR) {
			graph.getLastZone().getLastAxis().getYInfo().setTicksColor(Circontrol.getColor(textHexa, 16, qName));
			state = STATE_AXIS_YINFO_GRAPHINFO;
		} else if (qName.equals("drawBaseLine") && state == STATE_AXIS_YINFO_GRAPHINFO_DRAWBASELINE) {
			graph.getLastZone().getLastAxis().getYInfo().setDrawBaseLine(Circontrol.getBoolean(textBoolean));
			state = STATE_AXIS_YINFO_GRAPHINFO;
		} else if (qName.equals("drawTicks") && state == STATE_AXIS_YINFO_GRAPHINFO_DRAWTICKS) {
			graph.getLastZone().getLastAxis().getYInfo().setDrawTicks(Circontrol.getBoolean(textBoolean));
			state = STATE_AXIS_YINFO_GRAPHINFO;
		} else if (qName.equals("ticksLength") && state == STATE_AXIS_YINFO_GRAPHINFO_TICKSLENGTH) {
			graph.getLastZone().getLastAxis().getYInfo().setTicksLength(Circontrol.getInteger(textInteger, qName));
			state = STATE_AXIS_YINFO_GRAPHINFO;
		} else if (qName.equals("fixedWidth") && state == STATE_AXIS_YINFO_GRAPHINFO_FIXEDWIDTH) {
			// fixedWidth is parsed as an integer like the x axis's fixedHeight.
			graph.getLastZone().getLastAxis().getYInfo().setFixedWidth(Circontrol.getInteger(textInteger, qName));
			state = STATE_AXIS_YINFO_GRAPHINFO;
		} else if (qName.equals("gapX") && state == STATE_AXIS_YINFO_GRAPHINFO_GAPX) {
			graph.getLastZone().getLastAxis().getYInfo().setGapX(Circontrol.getInteger(textInteger, qName));
			state = STATE_AXIS_YINFO_GRAPHINFO;
		} else if (qName.equals("gapY") && state == STATE_AXIS_YINFO_GRAPHINFO_GAPY) {
			graph.getLastZone().getLastAxis().getYInfo().setGapY(Circontrol.getInteger(textInteger, qName));
			state = STATE_AXIS_YINFO_GRAPHINFO;
		} else if (qName.equals("texts") && state == STATE_AXIS_YINFO_GRAPHINFO_TEXTS)
			state = STATE_AXIS_YINFO_GRAPHINFO;
		else if (qName.equals("draw") && state == STATE_AXIS_YINFO_GRAPHINFO_TEXTS_DRAW) {
			// Same texts and title draw pattern as on the x axis.
			graph.getLastZone().getLastAxis().getYInfo().setDrawTexts(Circontrol.getBoolean(textBoolean));
			state = STATE_AXIS_YINFO_GRAPHINFO_TEXTS;
		} else if (qName.equals("title") && state == STATE_AXIS_YINFO_GRAPHINFO_TITLE)
			state = STATE_AXIS_YINFO_GRAPHINFO;
		else if (qName.equals("draw") && state == STATE_AXIS_YINFO_GRAPHINFO_TITLE_DRAW) {
			graph.getLastZone().getLastAxis().getYInfo().setDrawTitle(Circontrol.getBoolean(textBoolean));
			state = STATE_AXIS_YINFO_GRAPHINFO_TITLE;
		} else if (qName.equals("orientation") && state == STATE_AXIS_YINFO_GRAPHINFO_TITLE_ORIENTATION) {
			// The title orientation is read as a double.
			graph.getLastZone().getLastAxis().getYInfo().setTitleOrientation(Circontrol.getDouble(textDouble, qName));
			state = STATE_AXIS_YINFO_GRAPHINFO_TITLE;
		} else if (qName.equals("y") && state == STATE_AXIS_YINFO_VALUE_Y) {
			// A fixed y value's position follows the y info type.
			if (graph.getLastZone().getLastAxis().getYInfo().getType() == 0)
				value.setY(Circontrol.getDateToDouble(textStr, qName));
			else
				value.setY(Circontrol.getDouble(textStr, qName));
			state = STATE_AXIS_YINFO_VALUE;
		} else if (qName.equals("value") && state == STATE_AXIS_YINFO_VALUE) {
			// The cast holds because the value tag under yInfo always creates a GValText.
			graph.getLastZone().getLastAxis().getYInfo().addFixedValue((GValText)value);
			state = STATE_AXIS_YINFO;
		} else if (qName.equals("background") && state == 10300 && lastState.lastElement()<= STATE_LAST_GRAPH_TAG) {
			// The saved state is restored and popped before dispatch, so the branches below test
			// the owner's state, not 10300.
			state = (int)lastState.lastElement();
			lastState.remove(lastState.size()-1);
			GBackground background;
			// A type of 1 builds a GBackgroundGradient from the color, target color and direction.
			// Any other type builds a plain GBackground from the color alone.
			if (backgroundControl.getType() ==1)
				background = new GBackgroundGradient(backgroundControl.getColor(), backgroundControl.getTargetColor(), backgroundControl.getDirection());
			else
				background = new GBackground(backgroundControl.getColor());
			// The graph title is given the BackgroundControl itself, while the axes and the graph
			// info get the built GBackground object.
			if (state == STATE_AXIS_XINFO_GRAPHINFO)
				graph.getLastZone().getLastAxis().getXInfo().setBackground(background);
			else if (state == STATE_AXIS_YINFO_GRAPHINFO)
				graph.getLastZone().getLastAxis().getYInfo().setBackground(background);
			else if (state == STATE_GRAPH_TITLE)
				graph.setTitleBackground(backgroundControl);
			else if (state == STATE_GRAPH)
				graph.getGraphInfo().setBackground(background);
			
		} else if (qName.equals("text") && state == 10000 && lastState.lastElement()<= STATE_LAST_GRAPH_TAG) {
			// The restored state selects the receiver: axis titles, fixed value labels, subset
			// title, device name, legend text, graph title, a subtitle, or an annotation text
			// entry.
			state = (int)lastState.lastElement();
			if (state == STATE_AXIS_XINFO_TITLE)
				graph.getLastZone().getLastAxis().getXInfo().setTitle(textControl.getText());
			else if (state == STATE_AXIS_YINFO_TITLE)
				graph.getLastZone().getLastAxis().getYInfo().setTitle(textControl.getText());
			else if (state == STATE_AXIS_XINFO_VALUE || state == STATE_AXIS_YINFO_VALUE)
				((GValText)value).setText(textControl.getText());
			else if (state == STATE_SUBSET_TITLE)
				graph.getLastZone().getLastAxis().getLastSubset().setTitle(textControl.getText());
			else if (state == STATE_SUBSET_DEVICENAME)
				graph.getLastZone().getLastAxis().getLastSubset().setDeviceName(textControl.getText());
			else if (state == STATE_SUBSET_LEGEND)
				graph.getLastZone().getLastAxis().getLastSubset().getLegend().setText(textControl.getText());
			else if (state == STATE_GRAPH_TITLE)
				graph.setTitleText(textControl.getText());
			else if (state == STATE_GRAPH_TITLE_SUBTITLE) {
				// Pads before adding so that earlier subtitle texts keep a color and font at the
				// same index. For a subtitle with two texts and no font, the second text finds 0
				// colors and 1 text, so it adds a default color and font for the first, then adds
				// itself; the subtitle end tag pads the second.
				if (graph.getTitle().getNumberOfSubtitleColors() < graph.getTitle().getNumberOfSubtitleTexts())
					graph.getTitle().addSubtitleColor(Circontrol.defaultGraphForegroundColor);
				if (graph.getTitle().getNumberOfSubtitleFonts() < graph.getTitle().getNumberOfSubtitleTexts())
					graph.getTitle().addSubtitleFont(Circontrol.systemFont.deriveFont(Font.PLAIN, 12));
				graph.getTitle().addSubtitleText(textControl.getText());
			}else if (state == STATE_A_ANNOTATION_ANNOTATIONTEXT)
				graph.getLastZone().getLastAxis().getLastAnnotation().getLastAnnotationText().setText(textControl.getText());
			else if (state == STATE_S_ANNOTATION_ANNOTATIONTEXT)
				graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setText(textControl.getText());
			
			// Popped after the dispatch above.
			lastState.remove(lastState.size()-1);
		} 
		else if (qName.equals("font") && state == 10100 && lastState.lastElement() <= STATE_LAST_GRAPH_TAG) {
			state = (int)lastState.lastElement();
			lastState.remove(lastState.size()-1);
			// If fontControl is null the saved state is still restored and popped, but no font or
			// color is applied.
			if (fontControl != null) {
				// Each owner receives the control's color plus getSwingFontNormalized, except the
				// graph title, which is handed the FontControl itself.
				if (state == STATE_AXIS_XINFO_GRAPHINFO_TEXTS) {
					graph.getLastZone().getLastAxis().getXInfo().setTextColor(fontControl.getColor());
					graph.getLastZone().getLastAxis().getXInfo().setTextFont(fontControl.getSwingFontNormalized());
				} else if (state == STATE_AXIS_XINFO_GRAPHINFO_TITLE) {
					graph.getLastZone().getLastAxis().getXInfo().setTitleColor(fontControl.getColor());
					graph.getLastZone().getLastAxis().getXInfo().setTitleFont(fontControl.getSwingFontNormalized());
				} else if (state == STATE_AXIS_YINFO_GRAPHINFO_TEXTS) {
					graph.getLastZone().getLastAxis().getYInfo().setTextColor(fontControl.getColor());
					graph.getLastZone().getLastAxis().getYInfo().setTextFont(fontControl.getSwingFontNormalized());
				} else if (state == STATE_AXIS_YINFO_GRAPHINFO_TITLE) {
					graph.getLastZone().getLastAxis().getYInfo().setTitleColor(fontControl.getColor());
					graph.getLastZone().getLastAxis().getYInfo().setTitleFont(fontControl.getSwingFontNormalized());
				} else if (state == STATE_SUBSET_LEGEND) {
					graph.getLastZone().getLastAxis().getLastSubset().getLegend().setTextColor(fontControl.getColor());
					graph.getLastZone().getLastAxis().getLastSubset().getLegend().setFont(fontControl.getSwingFontNormalized());
				} else if (state == STATE_GRAPH_TITLE) {
					graph.setTitleColor(fontControl.getColor());
					graph.setTitleFont(fontControl);
				} else if (state == STATE_GRAPH_TITLE_SUBTITLE) {
					// A subtitle font appends a color and a font. Combined with the padding above,
					// this keeps the subtitle's color, font and text lists at matching counts when
					// each subtitle has at most one text.
					graph.getTitle().addSubtitleColor(fontControl.getColor());
					graph.getTitle().addSubtitleFont(fontControl.getSwingFontNormalized());
				} else if (state == STATE_A_ANNOTATION_ANNOTATIONTEXT) {
					graph.getLastZone().getLastAxis().getLastAnnotation().getLastAnnotationText().setColor(fontControl.getColor());
					graph.getLastZone().getLastAxis().getLastAnnotation().getLastAnnotationText().setFont(fontControl.getSwingFontNormalized());
				}
				else if (state == STATE_S_ANNOTATION_ANNOTATIONTEXT) {
					graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setColor(fontControl.getColor());
					graph.getLastZone().getLastAxis().getLastSubset().getLastAnnotation().getLastAnnotationText().setFont(fontControl.getSwingFontNormalized());
				}
			}
		} else if (qName.equals("toolbar") && state == 10400 ) {
			// Nothing was pushed when the toolbar opened, so the state goes straight back to
			// STATE_GRAPH, and lastState is left as it was.
			graph.setToolbar(toolbar);
			state = STATE_GRAPH;
		}  else if (qName.equals("hasZoom") && state == STATE_GRAPH_GRAPHINFO_HASZOOM) {
			// The five graph info flags all parse textBoolean and return to STATE_GRAPH_GRAPHINFO,
			// so they may appear in any order and any subset.
			graph.getGraphInfo().setHasZoom(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPH_GRAPHINFO;
		} else if (qName.equals("hasPan") && state == STATE_GRAPH_GRAPHINFO_HASPAN) {
			graph.getGraphInfo().setHasPan(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPH_GRAPHINFO;
		} else if (qName.equals("hasTooltip") && state == STATE_GRAPH_GRAPHINFO_HASTOOLTIP) {
			graph.getGraphInfo().setHasTooltip(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPH_GRAPHINFO;
		} else if (qName.equals("hasMagnifyingGlass") && state == STATE_GRAPH_GRAPHINFO_HASMAGNIFYINGGLASS) {
			graph.getGraphInfo().setHasMagnifyingGlass(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPH_GRAPHINFO;
		} else if (qName.equals("hasTitle") && state == STATE_GRAPH_GRAPHINFO_HASTITLE) {
			graph.getGraphInfo().setHasTitle(Circontrol.getBoolean(textBoolean));
			state = STATE_GRAPH_GRAPHINFO;
		} 
		else
			super.endElement(uri, localName, qName);
	}
	
	/**
	 * SAX may deliver one element's text in several calls, so each state appends to the buffer its
	 * end handler will parse instead of overwriting it. The switch on state picks that buffer.
	 * Text in any other state, such as inside text, font, background or toolbar elements, goes to
	 * the superclass.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Only the given slice of ch is copied, since the parser may reuse the array across calls.
		String chunk = new String(ch, start, length);
		// Each case group must match the buffer its end handler reads. Moving a state to the wrong
		// group leaves its end handler reading a null or stale buffer.
		switch (state) {
		case STATE_SUBSET_GRAPHINFO_TYPE:
		case STATE_SUBSET_GRAPHINFO_STYLE:
		case STATE_SUBSET_LEGEND_TYPE:
		case STATE_SUBSET_LEGEND_TEXTPOSITION:
		case STATE_SUBSET_ID:
		case STATE_GRAPH_TYPE:
		case STATE_GRAPH_INFO:
		case STATE_SUBSET_VALUE_X:
		case STATE_SUBSET_VALUE_Y:
		case STATE_SUBSET_VALUE_LENGTH:
		case STATE_AXIS_XINFO_TYPE:
		case STATE_AXIS_YINFO_TYPE:
		case STATE_AXIS_XINFO_MIN:
		case STATE_AXIS_XINFO_MAX:
		case STATE_AXIS_YINFO_MIN:
		case STATE_AXIS_YINFO_MAX:
		case STATE_AXIS_XINFO_GRAPHINFO_POSITION:
		case STATE_AXIS_YINFO_GRAPHINFO_POSITION:
		case STATE_AXIS_XINFO_VALUE_X:
		case STATE_AXIS_YINFO_VALUE_Y:
		case STATE_A_ANNOTATION_ANNOTATIONTEXT_XPOSITION:
		case STATE_A_ANNOTATION_ANNOTATIONTEXT_YPOSITION:
		case STATE_A_ANNOTATION_ANNOTATIONTEXT_X:
		case STATE_A_ANNOTATION_ANNOTATIONTEXT_Y:
		case STATE_A_ANNOTATION_ANNOTATIONTEXT_XSCALE:
		case STATE_A_ANNOTATION_ANNOTATIONTEXT_YSCALE:
		case STATE_A_ANNOTATION_TYPE:
		case STATE_A_ANNOTATION_XLIMIT:
		case STATE_A_ANNOTATION_YLIMIT:
		case STATE_A_ANNOTATION_XSCALE:
		case STATE_A_ANNOTATION_YSCALE:
		case STATE_A_ANNOTATION_BADZONE:
		case STATE_A_ANNOTATION_GRAPHINFO_STYLE:
		case STATE_S_ANNOTATION_ANNOTATIONTEXT_XPOSITION:
		case STATE_S_ANNOTATION_ANNOTATIONTEXT_YPOSITION:
		case STATE_S_ANNOTATION_ANNOTATIONTEXT_X:
		case STATE_S_ANNOTATION_ANNOTATIONTEXT_Y:
		case STATE_S_ANNOTATION_ANNOTATIONTEXT_XSCALE:
		case STATE_S_ANNOTATION_ANNOTATIONTEXT_YSCALE:
		case STATE_S_ANNOTATION_TYPE:
		case STATE_S_ANNOTATION_XLIMIT:
		case STATE_S_ANNOTATION_YLIMIT:
		case STATE_S_ANNOTATION_XSCALE:
		case STATE_S_ANNOTATION_YSCALE:
		case STATE_S_ANNOTATION_BADZONE:
		case STATE_S_ANNOTATION_GRAPHINFO_STYLE:
			// String-valued states, including coordinates, limits, minima and maxima that the end
			// handlers parse themselves, because the parser (date or plain double) is only known
			// at end time. A null buffer starts with this chunk; for example, "12" then ".5" gives
			// "12.5".
			textStr = textStr == null ? chunk : textStr + chunk;
			break;
		case STATE_SUBSET_XDECIMALS:
		case STATE_SUBSET_YDECIMALS:
		case STATE_SUBSET_LEGEND_BORDERY:
		case STATE_SUBSET_LEGEND_BORDERX:
		case STATE_SUBSET_LEGEND_SPACE:
		case STATE_SUBSET_LEGEND_REPRESENTATIONWIDTH:
		case STATE_AXIS_XINFO_GRAPHINFO_TICKSLENGTH:
		case STATE_AXIS_XINFO_GRAPHINFO_FIXEDHEIGHT:
		case STATE_AXIS_XINFO_GRAPHINFO_GAPX:
		case STATE_AXIS_XINFO_GRAPHINFO_GAPY:
		case STATE_AXIS_YINFO_GRAPHINFO_TICKSLENGTH:
		case STATE_AXIS_YINFO_GRAPHINFO_FIXEDWIDTH:
		case STATE_AXIS_YINFO_GRAPHINFO_GAPX:
		case STATE_AXIS_YINFO_GRAPHINFO_GAPY:
			// Integer-valued states. The buffer is converted with Circontrol.getInteger when the
			// element closes.
			textInteger = textInteger == null ? chunk : textInteger + chunk;
			break;
		case STATE_SUBSET_PERIOD:
		case STATE_SUBSET_GRAPHINFO_SPACELENGTH:
		case STATE_SUBSET_GRAPHINFO_DASHLENGTH:
		case STATE_SUBSET_GRAPHINFO_DOTLENGTH:
		case STATE_SUBSET_GRAPHINFO_WIDTH:
		case STATE_AXIS_XINFO_GRAPHINFO_TITLE_ORIENTATION:
		case STATE_AXIS_YINFO_GRAPHINFO_TITLE_ORIENTATION:
		case STATE_AXIS_XINFO_INTERVALS_INTERVAL_FROM:
		case STATE_AXIS_XINFO_INTERVALS_INTERVAL_TO:
		case STATE_AXIS_XINFO_INTERVALS_INTERVAL_WIDTH:
		case STATE_A_ANNOTATION_GRAPHINFO_WIDTH:
		case STATE_A_ANNOTATION_GRAPHINFO_SPACELENGTH:
		case STATE_A_ANNOTATION_GRAPHINFO_DASHLENGTH:
		case STATE_A_ANNOTATION_GRAPHINFO_DOTLENGTH:
		case STATE_S_ANNOTATION_GRAPHINFO_WIDTH:
		case STATE_S_ANNOTATION_GRAPHINFO_SPACELENGTH:
		case STATE_S_ANNOTATION_GRAPHINFO_DASHLENGTH:
		case STATE_S_ANNOTATION_GRAPHINFO_DOTLENGTH:
				// Double-valued states, including interval bounds, title orientations, the subset
				// period and line dimensions. Several of them are narrowed to float at end time.
				textDouble = textDouble == null ? chunk : textDouble + chunk;
			break;
		case STATE_SUBSET_GRAPHINFO_MODIFIED:
		case STATE_AXIS_XINFO_GRAPHINFO_DRAWBASELINE:
		case STATE_AXIS_XINFO_GRAPHINFO_DRAWTICKS:
		case STATE_AXIS_XINFO_GRAPHINFO_TEXTS_DRAW:
		case STATE_AXIS_XINFO_GRAPHINFO_TITLE_DRAW:
		case STATE_AXIS_YINFO_GRAPHINFO_DRAWBASELINE:
		case STATE_AXIS_YINFO_GRAPHINFO_DRAWTICKS:
		case STATE_AXIS_YINFO_GRAPHINFO_TEXTS_DRAW:
		case STATE_AXIS_YINFO_GRAPHINFO_TITLE_DRAW:
		case STATE_A_ANNOTATION_ISLIMIT:
		case STATE_A_ANNOTATION_ISLIMITINBADZONE:
		case STATE_A_ANNOTATION_VISIBLE:
		case STATE_ZONE_GRAPHINFO_HASLEGENDS:
		case STATE_S_ANNOTATION_ISLIMIT:
		case STATE_S_ANNOTATION_ISLIMITINBADZONE:
		case STATE_S_ANNOTATION_VISIBLE:
		case STATE_GRAPH_TABLEALLOWED:
		case STATE_GRAPH_GRAPHINFO_HASZOOM:
		case STATE_GRAPH_GRAPHINFO_HASPAN:
		case STATE_GRAPH_GRAPHINFO_HASTOOLTIP:
		case STATE_GRAPH_GRAPHINFO_HASMAGNIFYINGGLASS: 
		case STATE_GRAPH_GRAPHINFO_HASTITLE:
			// Boolean flags from graph, zone, axis, subset and annotation settings, all converted
			// with Circontrol.getBoolean at end time.
			textBoolean = textBoolean == null ? chunk : textBoolean + chunk;
			break;
		case STATE_SUBSET_GRAPHINFO_COLOR:
		case STATE_AXIS_XINFO_GRAPHINFO_BASELINECOLOR:
		case STATE_AXIS_XINFO_GRAPHINFO_TICKSCOLOR:
		case STATE_AXIS_YINFO_GRAPHINFO_BASELINECOLOR:
		case STATE_AXIS_YINFO_GRAPHINFO_TICKSCOLOR:
		case STATE_A_ANNOTATION_GRAPHINFO_COLOR:
		case STATE_S_ANNOTATION_GRAPHINFO_COLOR:
			// Color states. The accumulated text is handed to Circontrol.getColor with 16 when the
			// element closes.
			textHexa = textHexa == null ? chunk : textHexa + chunk;
			break;
		// Covers container states and the inherited text, font, background and toolbar states, so
		// the table parser's characters handles that content.
		default:
			super.characters(ch, start, length);
			break;
		}
	}
}
