/*
 * Subclasses forward their SAX callbacks to baseStartElement, baseEndElement and baseCharacters
 * whenever the current state belongs to one of the shared subtrees, and read the finished controls
 * from the protected fields. Parsing is a flat state machine: an int in state, a stack of return
 * states in lastState, and one string buffer per value kind, which is reset when a leaf opens,
 * filled by characters and converted when the leaf closes. Pictures are kept in images as they are
 * declared. References that could not be matched yet wait in unknownImages until
 * updateUnknownImages runs at the end of the document.
 */
package Requests;

import Base.Base64;
import Base.Circontrol;
import Base.Language;
import Base.ToolBar;

import Controls.BackgroundControl;
import Controls.FontControl;
import Controls.ImageControl;
import Controls.TextControl;
import Controls.TooltipControl;

import java.util.Vector;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the engine reply handlers. It holds the parse state shared with the subclasses and reads
 * the common subtrees: text (10000), font (10100), image (10200), background (10300), toolbar
 * (10400, button 10401, option 10402) and tooltip (10500). A subclass opens one of them by pushing
 * its own state on lastState and setting the state; it closes it itself, except for the text and
 * image of a toolbar button or option and the text of a tooltip, which end here. Elements nobody
 * knows are skipped with their subtree when they sit in a container, and fail the parse otherwise.
 */
public abstract class BaseSAX extends DefaultHandler
{
	/**
	 * Codes are grouped by subtree: the hundreds block picks the subtree (10000 text, 10100 font,
	 * and so on) and the low digits pick a nested element, so 10010 is textValue and 10011 is the
	 * value element inside it.
	 */
	private final int							STATE_TEXT = 10000;
	private final int							STATE_TEXT_STR = 10001;
	private final int							STATE_TEXT_ID = 10002;
	private final int							STATE_TEXT_VALUE = 10010;
	private final int							STATE_TEXT_VALUE_VALUE = 10011;
	private final int							STATE_TEXT_VALUE_DECIMALS = 10012;
	private final int							STATE_TEXT_VALUE_INTEGERS = 10013;
	private final int							STATE_TEXT_VALUE_LEFTPADDING = 10014;
	private final int							STATE_TEXT_VALUE_RIGHTPADDING = 10015;
	private final int							STATE_TEXT_VALUE_THOUSANDSEPARATOR = 10016;
	private final int							STATE_TEXT_DATE = 10020;
	private final int							STATE_TEXT_DATE_DATE = 10021;
	private final int							STATE_TEXT_DATE_PATTERN = 10022;
	private final int							STATE_TEXT_PARAMS = 10030;
	private final int							STATE_TEXT_PARAMS_FORMAT = 10031;
	private final int							STATE_TEXT_PARAMS_PARAM = 10032;
	private final int							STATE_FONT = 10100;
	private final int							STATE_FONT_NAME = 10101;
	private final int							STATE_FONT_SIZE = 10102;
	private final int							STATE_FONT_STYLE = 10103;
	private final int							STATE_FONT_COLOR = 10104;
	private final int							STATE_FONT_ORIENTATION = 10105;
	private final int							STATE_FONT_HORIZONTALALIGN = 10106;
	private final int							STATE_FONT_VERTICALALIGN = 10107;
	private final int							STATE_IMAGE = 10200;
	private final int							STATE_IMAGE_ID = 10201;
	private final int							STATE_IMAGE_64 = 10202;
	private final int							STATE_IMAGE_MAINTAINASPECTRATIO = 10203;
	private final int							STATE_IMAGE_MAINTAINREALSIZE = 10204;
	private final int							STATE_IMAGE_HORIZONTALALIGN = 10205;
	private final int							STATE_IMAGE_VERTICALALIGN = 10206;
	private final int							STATE_BACKGROUND = 10300;
	private final int							STATE_BACKGROUND_TYPE = 10301;
	private final int							STATE_BACKGROUND_COLOR = 10302;
	private final int							STATE_BACKGROUND_TARGETCOLOR = 10303;
	private final int							STATE_BACKGROUND_DIRECTION = 10304;
	private final int							STATE_TOOLBAR = 10400;
	private final int							STATE_BUTTON = 10401;
	private final int							STATE_OPTION = 10402;
	private final int							STATE_BUTTON_TYPE = 10410;
	private final int							STATE_BUTTON_ENABLED = 10411;
	private final int							STATE_OPTION_TYPE = 10412;
	private final int							STATE_OPTION_ENABLED = 10413;
	private final int							STATE_OPTION_CHECKED = 10414;
	/** A param of a button or an option; the owner is on lastState. */
	private final int							STATE_PARAM = 10420;
	private final int							STATE_PARAM_TAG = 10421;
	private final int							STATE_PARAM_VALUE = 10422;
	private final int							STATE_TOOLTIP = 10500;
	/** Inside a skipped subtree. The state to resume is on lastState, the open names on unknownLeaf. */
	private final int							STATE_UNKNOWN = 10900;

	/**
	 * Starts at 0, which none of the codes above uses, so the subclass's own states drive the
	 * parse until it enters a shared subtree.
	 */
	protected int								state = 0;
	/** States to return to when a nested element closes. Pushes and pops must stay paired. */
	protected Vector<Integer>					lastState = new Vector<Integer>();
	/** Text buffers; the element that fills one resets it to null when it opens. */
	protected String							textStr = null;
	protected String							textBoolean = null;
	protected String							textInteger = null;
	protected String							textDouble = null;
	protected String							textHexa = null;
	protected TextControl						textControl = null;
	protected FontControl						fontControl = null;
	protected ImageControl						imageControl = null;
	/** Buffer of a Base64 picture, grown by 262144 chars at a time, and the chars it holds. */
	protected char[]							imageInfo = null;
	protected int								imageLength = 0;
	/** Pictures declared with an id, and images whose id was not declared yet. */
	protected Vector<ImageControl>				images = new Vector<ImageControl>();
	protected Vector<ImageControl>				unknownImages = new Vector<ImageControl>();
	protected BackgroundControl					backgroundControl = null;
	protected TooltipControl					tooltipControl = null;
	protected ToolBar							toolbar = null;

	private Vector<String>						unknownLeaf = new Vector<String>();
	private String								paramTag = null;
	private String								paramValue = null;

	/** The icon of the first declared image with that id, or null. */
	protected ImageIcon							getImageById(String id)
							{
								// A missing id never matches, even against images declared without
								// one.
								if (id == null) return null;
								for (ImageControl image : images)
								{
									// Declarations that carry an id but no picture are passed
									// over, so a later declaration with the same id and a picture
									// can still be found.
									if (id.equals(image.getId()) && image.getIcon() != null)
										return image.getIcon();
								}
								return null;
							}

	/**
	 * Gives each waiting image the icon declared since under its id. Run when the document root
	 * closes, so a reference may come before the declaration. Images still unknown keep no icon.
	 */
	protected void								updateUnknownImages()
							{
								// Each waiting image is looked up against every declaration
								// collected during the whole parse, not only the ones that came
								// before it.
								for (ImageControl image : unknownImages)
								{
									ImageIcon		icon = getImageById(image.getId());

									if (icon != null) image.setIcon(icon);
								}
								// Emptied in every case, so a second call finds nothing to
								// resolve.
								unknownImages.clear();
							}

	private SAXException						error(String uri, String qName)
							{
								// The message is the localized text followed by the namespace URI
								// in parentheses and the offending element as <name>.
								return new SAXException(Language.get("IDS_10004") + " (" + uri + "): <" + qName + ">");
							}

	/**
	 * allowUnknownHere tells that the caller's state is a container, where an element it does not
	 * know is skipped with its subtree.
	 */
	public void								baseStartElement(String uri, String localName, String qName, Attributes attributes, boolean allowUnknownHere) throws SAXException
							{
								// While skipping, every nested start is recorded whatever its
								// name, so the matching end tags can be checked in order.
								if (state == STATE_UNKNOWN)
								{
									unknownLeaf.add(qName);
								}
								else if (state == STATE_TEXT && qName.equals("textStr"))
								{
									// Clearing the shared buffer stops text left over from an
									// earlier leaf from being prefixed to this one, because
									// baseCharacters appends to it.
									textStr = null;
									state = STATE_TEXT_STR;
								}
								else if (state == STATE_TEXT && qName.equals("textId"))
								{
									textStr = null;
									state = STATE_TEXT_ID;
								}
								else if (state == STATE_TEXT && qName.equals("textValue"))
								{
									// Clears fields left by an earlier textValue of the same text
									// control before this one's children fill them in.
									textControl.resetTextValue();
									state = STATE_TEXT_VALUE;
								}
								else if (state == STATE_TEXT_VALUE && qName.equals("value"))
								{
									textStr = null;
									state = STATE_TEXT_VALUE_VALUE;
								}
								else if (state == STATE_TEXT_VALUE && qName.equals("decimals"))
								{
									textInteger = null;
									state = STATE_TEXT_VALUE_DECIMALS;
								}
								else if (state == STATE_TEXT_VALUE && qName.equals("integers"))
								{
									textInteger = null;
									state = STATE_TEXT_VALUE_INTEGERS;
								}
								else if (state == STATE_TEXT_VALUE && qName.equals("leftPadding"))
								{
									textInteger = null;
									state = STATE_TEXT_VALUE_LEFTPADDING;
								}
								else if (state == STATE_TEXT_VALUE && qName.equals("rightPadding"))
								{
									textInteger = null;
									state = STATE_TEXT_VALUE_RIGHTPADDING;
								}
								else if (state == STATE_TEXT_VALUE && qName.equals("thousandSeparator"))
								{
									textBoolean = null;
									state = STATE_TEXT_VALUE_THOUSANDSEPARATOR;
								}
								else if (state == STATE_TEXT && qName.equals("textDate"))
								{
									textControl.resetTextDate();
									state = STATE_TEXT_DATE;
								}
								else if (state == STATE_TEXT_DATE && qName.equals("date"))
								{
									textStr = null;
									state = STATE_TEXT_DATE_DATE;
								}
								else if (state == STATE_TEXT_DATE && qName.equals("pattern"))
								{
									textStr = null;
									state = STATE_TEXT_DATE_PATTERN;
								}
								else if (state == STATE_TEXT && qName.equals("textParams"))
								{
									textControl.resetTextParams();
									state = STATE_TEXT_PARAMS;
								}
								else if (state == STATE_TEXT_PARAMS && qName.equals("format"))
								{
									textStr = null;
									state = STATE_TEXT_PARAMS_FORMAT;
								}
								else if (state == STATE_TEXT_PARAMS && qName.equals("param"))
								{
									textStr = null;
									state = STATE_TEXT_PARAMS_PARAM;
								}
								else if (state == STATE_FONT && qName.equals("name"))
								{
									textStr = null;
									state = STATE_FONT_NAME;
								}
								else if (state == STATE_FONT && qName.equals("size"))
								{
									textDouble = null;
									state = STATE_FONT_SIZE;
								}
								else if (state == STATE_FONT && qName.equals("style"))
								{
									textStr = null;
									state = STATE_FONT_STYLE;
								}
								else if (state == STATE_FONT && qName.equals("color"))
								{
									textHexa = null;
									state = STATE_FONT_COLOR;
								}
								else if (state == STATE_FONT && qName.equals("orientation"))
								{
									textDouble = null;
									state = STATE_FONT_ORIENTATION;
								}
								else if (state == STATE_FONT && qName.equals("horizontalAlign"))
								{
									textStr = null;
									state = STATE_FONT_HORIZONTALALIGN;
								}
								else if (state == STATE_FONT && qName.equals("verticalAlign"))
								{
									textStr = null;
									state = STATE_FONT_VERTICALALIGN;
								}
								else if (state == STATE_IMAGE && qName.equals("imageId"))
								{
									textStr = null;
									state = STATE_IMAGE_ID;
								}
								else if (state == STATE_IMAGE && qName.equals("image64"))
								{
									// A fresh 262144-char buffer is made for each picture.
									// baseCharacters grows it when more arrives, and the close
									// frees it.
									imageLength = 0;
									imageInfo = new char[262144];
									state = STATE_IMAGE_64;
								}
								else if (state == STATE_IMAGE && qName.equals("maintainAspectRatio"))
								{
									textBoolean = null;
									state = STATE_IMAGE_MAINTAINASPECTRATIO;
								}
								else if (state == STATE_IMAGE && qName.equals("maintainRealSize"))
								{
									textBoolean = null;
									state = STATE_IMAGE_MAINTAINREALSIZE;
								}
								else if (state == STATE_IMAGE && qName.equals("horizontalAlign"))
								{
									textStr = null;
									state = STATE_IMAGE_HORIZONTALALIGN;
								}
								else if (state == STATE_IMAGE && qName.equals("verticalAlign"))
								{
									textStr = null;
									state = STATE_IMAGE_VERTICALALIGN;
								}
								else if (state == STATE_BACKGROUND && qName.equals("type"))
								{
									textStr = null;
									state = STATE_BACKGROUND_TYPE;
								}
								else if (state == STATE_BACKGROUND && qName.equals("color"))
								{
									textHexa = null;
									state = STATE_BACKGROUND_COLOR;
								}
								else if (state == STATE_BACKGROUND && qName.equals("targetColor"))
								{
									textHexa = null;
									state = STATE_BACKGROUND_TARGETCOLOR;
								}
								else if (state == STATE_BACKGROUND && qName.equals("direction"))
								{
									textStr = null;
									state = STATE_BACKGROUND_DIRECTION;
								}
								else if (state == STATE_TOOLBAR && qName.equals("button"))
								{
									// Every later button element works on getLastButton, so the
									// button must exist before any of its children are read.
									toolbar.addButton();
									state = STATE_BUTTON;
								}
								else if (state == STATE_BUTTON && qName.equals("type"))
								{
									textStr = null;
									state = STATE_BUTTON_TYPE;
								}
								else if (state == STATE_BUTTON && qName.equals("enabled"))
								{
									textBoolean = null;
									state = STATE_BUTTON_ENABLED;
								}
								else if (state == STATE_BUTTON && qName.equals("option"))
								{
									// Options are added to the button that is open at the moment,
									// the last one in the toolbar.
									toolbar.getLastButton().addOption();
									state = STATE_OPTION;
								}
								else if (state == STATE_OPTION && qName.equals("type"))
								{
									textStr = null;
									state = STATE_OPTION_TYPE;
								}
								else if (state == STATE_OPTION && qName.equals("enabled"))
								{
									textBoolean = null;
									state = STATE_OPTION_ENABLED;
								}
								else if (state == STATE_OPTION && qName.equals("checked"))
								{
									textBoolean = null;
									state = STATE_OPTION_CHECKED;
								}
								else if ((state == STATE_BUTTON || state == STATE_OPTION) && qName.equals("param"))
								{
									// Both parts are cleared so that a param with no tag or no
									// value is stored with null, not with the previous param's
									// text.
									paramTag = null;
									paramValue = null;
									// The owner (button or option) is pushed so the param's close
									// knows where to store the pair and where to return.
									lastState.add(state);
									state = STATE_PARAM;
								}
								else if (state == STATE_PARAM && qName.equals("tag"))
								{
									textStr = null;
									state = STATE_PARAM_TAG;
								}
								else if (state == STATE_PARAM && qName.equals("value"))
								{
									textStr = null;
									state = STATE_PARAM_VALUE;
								}
								else if ((state == STATE_BUTTON || state == STATE_OPTION || state == STATE_TOOLTIP) && qName.equals("text"))
								{
									// A new control per text element, so a button's text does not
									// carry over into an option's or a tooltip's.
									textControl = new TextControl();
									lastState.add(state);
									state = STATE_TEXT;
								}
								else if (state == STATE_BUTTON && qName.equals("image"))
								{
									// Only a button may hold an image here. The owner is pushed so
									// the close can check it and return.
									imageControl = new ImageControl();
									lastState.add(state);
									state = STATE_IMAGE;
								}
								else if (allowUnknownHere || state == STATE_TEXT || state == STATE_TEXT_VALUE || state == STATE_TEXT_DATE ||
									state == STATE_TEXT_PARAMS || state == STATE_FONT || state == STATE_IMAGE || state == STATE_BACKGROUND ||
									state == STATE_TOOLBAR || state == STATE_BUTTON || state == STATE_OPTION || state == STATE_PARAM ||
									state == STATE_TOOLTIP)
								{
									// Container: the unknown element is skipped with its subtree.
									lastState.add(state);
									// The name is recorded so that only the end tag with the same
									// name ends the skip.
									unknownLeaf.add(qName);
									state = STATE_UNKNOWN;
								}
								else
								{
									// Outside a container, an unexpected element means the reply
									// does not fit the expected shape, so the whole parse fails.
									throw error(uri, qName);
								}
							}

	public void								baseEndElement(String uri, String localName, String qName) throws SAXException
							{
								if (state == STATE_UNKNOWN)
								{
									// An end tag that does not match the innermost skipped start
									// fails the parse instead of resuming in the wrong state.
									if (unknownLeaf.size() == 0 || !unknownLeaf.lastElement().equals(qName))
										throw error(uri, qName);
									unknownLeaf.remove(unknownLeaf.size() - 1);
									if (unknownLeaf.size() == 0)
									{
										// Resumes only when the outermost skipped element closes.
										// For example, <extra><a/></extra> inside a font pushes
										// the font state, records extra and then a, drops a, drops
										// extra, and then returns to the font state.
										state = lastState.lastElement();
										lastState.remove(lastState.size() - 1);
									}
								}
								else if (state == STATE_TEXT_STR && qName.equals("textStr"))
								{
									// An empty textStr element adds nothing.
									if (textStr != null) textControl.addText(textStr);
									state = STATE_TEXT;
								}
								else if (state == STATE_TEXT_ID && qName.equals("textId"))
								{
									// The element's content is an id, and the text that
									// Circontrol.getTextId returns for it is what gets added.
									if (textStr != null) textControl.addText(Circontrol.getTextId(textStr));
									state = STATE_TEXT;
								}
								else if (state == STATE_TEXT_VALUE_VALUE && qName.equals("value"))
								{
									textControl.setTextValue(textStr);
									state = STATE_TEXT_VALUE;
								}
								else if (state == STATE_TEXT_VALUE_DECIMALS && qName.equals("decimals"))
								{
									// The element name is passed along with the collected digits.
									// The same pattern holds for the integers, padding, size and
									// orientation leaves below.
									textControl.setTextDecimals(Circontrol.getInteger(textInteger, qName));
									state = STATE_TEXT_VALUE;
								}
								else if (state == STATE_TEXT_VALUE_INTEGERS && qName.equals("integers"))
								{
									textControl.setTextIntegers(Circontrol.getInteger(textInteger, qName));
									state = STATE_TEXT_VALUE;
								}
								else if (state == STATE_TEXT_VALUE_LEFTPADDING && qName.equals("leftPadding"))
								{
									textControl.setTextLeftPadding(Circontrol.getInteger(textInteger, qName));
									state = STATE_TEXT_VALUE;
								}
								else if (state == STATE_TEXT_VALUE_RIGHTPADDING && qName.equals("rightPadding"))
								{
									textControl.setTextRightPadding(Circontrol.getInteger(textInteger, qName));
									state = STATE_TEXT_VALUE;
								}
								else if (state == STATE_TEXT_VALUE_THOUSANDSEPARATOR && qName.equals("thousandSeparator"))
								{
									textControl.setTextThousandSeparator(Circontrol.getBoolean(textBoolean));
									state = STATE_TEXT_VALUE;
								}
								else if (state == STATE_TEXT_VALUE && qName.equals("textValue"))
								{
									try
									{
										// The pieces set by the children are combined only now. A
										// NumberFormatException from that step is reported as a
										// parse error naming textValue.
										textControl.addText(textControl.getTextValue());
									}
									catch (NumberFormatException e)
									{
										throw error(uri, qName);
									}
									// Reset after use so the next textValue in the same text
									// starts empty.
									textControl.resetTextValue();
									state = STATE_TEXT;
								}
								else if (state == STATE_TEXT_DATE_DATE && qName.equals("date"))
								{
									textControl.setTextDate(textStr);
									state = STATE_TEXT_DATE;
								}
								else if (state == STATE_TEXT_DATE_PATTERN && qName.equals("pattern"))
								{
									textControl.setTextPattern(textStr);
									state = STATE_TEXT_DATE;
								}
								else if (state == STATE_TEXT_DATE && qName.equals("textDate"))
								{
									// The date is added using whatever date and pattern the
									// children set. They are cleared afterwards for the next
									// textDate.
									textControl.addText(textControl.getTextDate());
									textControl.resetTextDate();
									state = STATE_TEXT;
								}
								else if (state == STATE_TEXT_PARAMS_FORMAT && qName.equals("format"))
								{
									textControl.setTextParams(textStr);
									state = STATE_TEXT_PARAMS;
								}
								else if (state == STATE_TEXT_PARAMS_PARAM && qName.equals("param"))
								{
									textControl.addParam(textStr);
									state = STATE_TEXT_PARAMS;
								}
								else if (state == STATE_TEXT_PARAMS && qName.equals("textParams"))
								{
									// A textParams that yields null adds nothing to the text.
									String		text = textControl.getTextParams();

									if (text != null) textControl.addText(text);
									textControl.resetTextParams();
									state = STATE_TEXT;
								}
								else if (state == STATE_TEXT && qName.equals("text"))
								{
									// Only the texts opened here end here: those of a toolbar
									// button or option and of a tooltip.
									int			owner = lastState.lastElement();

									// The owner is read from the top of the stack without popping,
									// because popping happens only once the owner is known to be
									// one handled here.
									if (owner == STATE_BUTTON)
										toolbar.getLastButton().setText(textControl.getText());
									else if (owner == STATE_OPTION)
										toolbar.getLastButton().getLastOption().setText(textControl.getText());
									else if (owner == STATE_TOOLTIP)
										tooltipControl.setText(textControl.getText());
									else
										throw error(uri, qName);
									// Returns to the owner and pops its entry, keeping pushes and
									// pops paired.
									state = owner;
									lastState.remove(lastState.size() - 1);
								}
								else if (state == STATE_FONT_NAME && qName.equals("name"))
								{
									fontControl.setText(textStr);
									state = STATE_FONT;
								}
								else if (state == STATE_FONT_SIZE && qName.equals("size"))
								{
									fontControl.setSize(Circontrol.getDouble(textDouble, qName));
									state = STATE_FONT;
								}
								else if (state == STATE_FONT_STYLE && qName.equals("style"))
								{
									// A number is a java.awt.Font style, a word such as BOLD_ITALIC a name.
									if (textStr != null && textStr.matches("[0-9]+"))
										fontControl.setStyle(Integer.parseInt(textStr));
									else if (textStr != null)
										fontControl.setStyle(textStr);
									state = STATE_FONT;
								}
								else if (state == STATE_FONT_COLOR && qName.equals("color"))
								{
									fontControl.setColor(Circontrol.getColor(textHexa, 16, qName));
									state = STATE_FONT;
								}
								else if (state == STATE_FONT_ORIENTATION && qName.equals("orientation"))
								{
									fontControl.setOrientation(Circontrol.getDouble(textDouble, qName));
									state = STATE_FONT;
								}
								else if (state == STATE_FONT_HORIZONTALALIGN && qName.equals("horizontalAlign"))
								{
									if (textStr != null) fontControl.setHorizontalAlign(textStr);
									state = STATE_FONT;
								}
								else if (state == STATE_FONT_VERTICALALIGN && qName.equals("verticalAlign"))
								{
									if (textStr != null) fontControl.setVerticalAlign(textStr);
									state = STATE_FONT;
								}
								else if (state == STATE_IMAGE_ID && qName.equals("imageId"))
								{
									// A null textStr (empty element) sets a null id. getImageById
									// will then never match it.
									imageControl.setId(textStr);
									state = STATE_IMAGE;
								}
								else if (state == STATE_IMAGE_64 && qName.equals("image64"))
								{
									// An empty element leaves the image without an icon.
									if (imageLength > 0)
										imageControl.setIcon(new ImageIcon(Base64.decode(new String(imageInfo, 0, imageLength))));
									// The buffer is released whether or not a picture was decoded.
									// The next image64 allocates a fresh one.
									imageInfo = null;
									state = STATE_IMAGE;
								}
								else if (state == STATE_IMAGE_MAINTAINASPECTRATIO && qName.equals("maintainAspectRatio"))
								{
									imageControl.setMaintainAspectRatio(Circontrol.getBoolean(textBoolean));
									state = STATE_IMAGE;
								}
								else if (state == STATE_IMAGE_MAINTAINREALSIZE && qName.equals("maintainRealSize"))
								{
									imageControl.setMaintainRealSize(Circontrol.getBoolean(textBoolean));
									state = STATE_IMAGE;
								}
								else if (state == STATE_IMAGE_HORIZONTALALIGN && qName.equals("horizontalAlign"))
								{
									if (textStr != null) imageControl.setHorizontalAlign(textStr);
									state = STATE_IMAGE;
								}
								else if (state == STATE_IMAGE_VERTICALALIGN && qName.equals("verticalAlign"))
								{
									if (textStr != null) imageControl.setVerticalAlign(textStr);
									state = STATE_IMAGE;
								}
								else if (state == STATE_IMAGE && qName.equals("image") && lastState.lastElement() == STATE_BUTTON)
								{
									// Without an inline picture, the id is looked up only among
									// images declared before this point. A button image is never
									// queued in unknownImages, so an id declared later leaves the
									// button without an icon.
									if (imageControl.getIcon() == null)
										imageControl.setIcon(getImageById(imageControl.getId()));
									toolbar.getLastButton().setImage(imageControl.getIcon());
									state = STATE_BUTTON;
									// This close is taken only when a button owns the image.
									// Images opened by a subclass fall through to the subclass's
									// own handling.
									lastState.remove(lastState.size() - 1);
								}
								else if (state == STATE_BACKGROUND_TYPE && qName.equals("type"))
								{
									if (textStr != null) backgroundControl.setType(textStr);
									state = STATE_BACKGROUND;
								}
								else if (state == STATE_BACKGROUND_COLOR && qName.equals("color"))
								{
									backgroundControl.setColor(Circontrol.getColor(textHexa, 16, qName));
									state = STATE_BACKGROUND;
								}
								else if (state == STATE_BACKGROUND_TARGETCOLOR && qName.equals("targetColor"))
								{
									backgroundControl.setTargetColor(Circontrol.getColor(textHexa, 16, qName));
									state = STATE_BACKGROUND;
								}
								else if (state == STATE_BACKGROUND_DIRECTION && qName.equals("direction"))
								{
									if (textStr != null) backgroundControl.setDirection(textStr);
									state = STATE_BACKGROUND;
								}
								else if (state == STATE_BUTTON_TYPE && qName.equals("type"))
								{
									if (textStr != null) toolbar.getLastButton().setType(textStr);
									state = STATE_BUTTON;
								}
								else if (state == STATE_BUTTON_ENABLED && qName.equals("enabled"))
								{
									toolbar.getLastButton().setEnabled(Circontrol.getBoolean(textBoolean));
									state = STATE_BUTTON;
								}
								else if (state == STATE_BUTTON && qName.equals("button"))
								{
									// No pop is needed here. Opening a button pushed nothing, and
									// the toolbar state itself was entered by the subclass.
									state = STATE_TOOLBAR;
								}
								else if (state == STATE_OPTION_TYPE && qName.equals("type"))
								{
									if (textStr != null) toolbar.getLastButton().getLastOption().setType(textStr);
									state = STATE_OPTION;
								}
								else if (state == STATE_OPTION_ENABLED && qName.equals("enabled"))
								{
									toolbar.getLastButton().getLastOption().setEnabled(Circontrol.getBoolean(textBoolean));
									state = STATE_OPTION;
								}
								else if (state == STATE_OPTION_CHECKED && qName.equals("checked"))
								{
									toolbar.getLastButton().getLastOption().setChecked(Circontrol.getBoolean(textBoolean));
									state = STATE_OPTION;
								}
								else if (state == STATE_OPTION && qName.equals("option"))
								{
									// Like the button close, this only steps back one level, since
									// opening an option pushed nothing.
									state = STATE_BUTTON;
								}
								else if (state == STATE_PARAM_TAG && qName.equals("tag"))
								{
									// Stored only until the param closes. The pair is not added to
									// a button or option before then.
									paramTag = textStr;
									state = STATE_PARAM;
								}
								else if (state == STATE_PARAM_VALUE && qName.equals("value"))
								{
									paramValue = textStr;
									state = STATE_PARAM;
								}
								else if (state == STATE_PARAM && qName.equals("param"))
								{
									// The owner is popped first, so the branch below can tell a
									// button's param from an option's.
									state = lastState.lastElement();
									lastState.remove(lastState.size() - 1);
									if (state == STATE_BUTTON)
										toolbar.getLastButton().addTagValue(paramTag, paramValue);
									else
										toolbar.getLastButton().getLastOption().addTagValue(paramTag, paramValue);
								}
								else
								{
									throw error(uri, qName);
								}
							}

	/** Text of the shared subtrees. Chunks are appended, since SAX may split one text node. */
	public void								baseCharacters(char[] ch, int start, int length) throws SAXException
							{
								// A copy is made for every call, including the image chunks that
								// are then copied again from ch below.
								String				text = new String(ch, start, length);

								switch (state)
								{
									case STATE_TEXT:
									{
										// Characters directly inside a text element are added to
										// it as they arrive, between and around its child
										// elements.
										textControl.addText(text);
										break;
									}
									case STATE_TEXT_STR:
									case STATE_TEXT_ID:
									case STATE_TEXT_VALUE_VALUE:
									case STATE_TEXT_DATE_DATE:
									case STATE_TEXT_DATE_PATTERN:
									case STATE_TEXT_PARAMS_FORMAT:
									case STATE_TEXT_PARAMS_PARAM:
									case STATE_FONT_NAME:
									case STATE_FONT_STYLE:
									case STATE_FONT_HORIZONTALALIGN:
									case STATE_FONT_VERTICALALIGN:
									case STATE_IMAGE_ID:
									case STATE_IMAGE_HORIZONTALALIGN:
									case STATE_IMAGE_VERTICALALIGN:
									case STATE_BACKGROUND_TYPE:
									case STATE_BACKGROUND_DIRECTION:
									case STATE_BUTTON_TYPE:
									case STATE_OPTION_TYPE:
									case STATE_PARAM_TAG:
									case STATE_PARAM_VALUE:
									{
										// Appending rather than assigning keeps a value whole when
										// the parser delivers it in several chunks. For example,
										// "BOLD_" then "ITALIC" gives "BOLD_ITALIC".
										textStr = (textStr == null)? text: textStr + text;
										break;
									}
									case STATE_TEXT_VALUE_DECIMALS:
									case STATE_TEXT_VALUE_INTEGERS:
									case STATE_TEXT_VALUE_LEFTPADDING:
									case STATE_TEXT_VALUE_RIGHTPADDING:
									{
										textInteger = (textInteger == null)? text: textInteger + text;
										break;
									}
									case STATE_FONT_SIZE:
									case STATE_FONT_ORIENTATION:
									{
										textDouble = (textDouble == null)? text: textDouble + text;
										break;
									}
									case STATE_TEXT_VALUE_THOUSANDSEPARATOR:
									case STATE_IMAGE_MAINTAINASPECTRATIO:
									case STATE_IMAGE_MAINTAINREALSIZE:
									case STATE_BUTTON_ENABLED:
									case STATE_OPTION_ENABLED:
									case STATE_OPTION_CHECKED:
									{
										textBoolean = (textBoolean == null)? text: textBoolean + text;
										break;
									}
									case STATE_FONT_COLOR:
									case STATE_BACKGROUND_COLOR:
									case STATE_BACKGROUND_TARGETCOLOR:
									{
										textHexa = (textHexa == null)? text: textHexa + text;
										break;
									}
									case STATE_IMAGE_64:
									{
										// The new size is at least the old size plus the chunk, so
										// the copy always fits. For example, 262000 held plus a
										// 1000-char chunk gives 262144 + 262144 = 524288 chars,
										// and a 300000-char first chunk gives 262144 + 300000 =
										// 562144.
										if ((imageLength + length) > imageInfo.length)
										{
											char[]		info = new char[imageInfo.length + Math.max(262144, length)];

											// Only the imageLength chars in use are carried over,
											// not the whole old array.
											System.arraycopy(imageInfo, 0, info, 0, imageLength);
											imageInfo = info;
										}
										// Copies straight from the parser's array into the buffer,
										// so a large picture is not built up by repeated string
										// concatenation.
										System.arraycopy(ch, start, imageInfo, imageLength, length);
										imageLength += length;
										break;
									}
									default:
									{
										// Text of containers and of skipped elements is ignored.
										break;
									}
								}
							}
}
