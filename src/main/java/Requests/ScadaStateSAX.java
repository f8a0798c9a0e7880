/*
 * Parses a scadaState document into a SCADA id and name, a table of top-level variable texts keyed
 * by variable id, and a list of MonitorStateControl objects, one per control element. Position is
 * kept in the inherited state field: a recognised start tag clears the matching inherited text
 * buffer and enters a child state, characters appends to that buffer, and the end tag converts the
 * text, stores it and returns to the parent. Text, font, image, background and alignment elements
 * push their parent on the inherited lastState stack and pop it on close. Unmatched events go to
 * the BaseSAX methods.
 */
package Requests;

import Base.Base64;
import Base.Circontrol;

import Controls.BackgroundControl;
import Controls.FontControl;
import Controls.ImageControl;
import Controls.MonitorStateControl;
import Controls.TextControl;
import Controls.VariableControl;

import java.util.Hashtable;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class ScadaStateSAX extends BaseSAX
{
	/**
	 * Children of scadaState and of its top-level variable use small numbers; states inside a
	 * control start at STATE_CONTROL (100), with 101 to 104 for the first properties and 200
	 * onward for the rest.
	 */
	private final int							STATE_SCADASTATE = 1;
	private final int							STATE_ID = 2;
	private final int							STATE_NAME = 3;
	private final int							STATE_VARIABLE = 4;
	private final int							STATE_VARIABLE_ID = 5;
	/**
	 * The alignment states are entered only from inside a control, yet they return to their parent
	 * through the lastState stack rather than to a fixed state.
	 */
	private final int							STATE_HORIZONTAL_ALIGN = 6;
	private final int							STATE_VERTICAL_ALIGN = 7;
	private final int							STATE_CONTROL = 100;
	private final int							STATE_CONTROL_ID = STATE_CONTROL + 1;
	private final int							STATE_CONTROL_VALUE = STATE_CONTROL + 2;
	private final int							STATE_CONTROL_DATE = STATE_CONTROL + 3;
	private final int							STATE_CONTROL_CONDITIONID = STATE_CONTROL + 4;
	private final int							STATE_CONTROL_STATE = STATE_CONTROL + 100;
	private final int							STATE_CONTROL_MODE = STATE_CONTROL + 102;
	private final int							STATE_CONTROL_BUSYTIME = STATE_CONTROL + 103;
	private final int							STATE_CONTROL_BUSYDATE = STATE_CONTROL + 104;
	private final int							STATE_CONTROL_ALARMTIME = STATE_CONTROL + 105;
	private final int							STATE_CONTROL_ALARM = STATE_CONTROL + 106;
	private final int							STATE_CONTROL_HANDICAPPED = STATE_CONTROL + 107;
	private final int							STATE_CONTROL_MATRIX = STATE_CONTROL + 108;
	private final int							STATE_CONTROL_MATRIX_COLOR = STATE_CONTROL + 109;
	private final int							STATE_CONTROL_MONOXIDE = STATE_CONTROL + 110;
	private final int							STATE_CONTROL_TEMPERATURE = STATE_CONTROL + 111;
	private final int							STATE_CONTROL_VARIABLE = STATE_CONTROL + 112;
	private final int							STATE_CONTROL_VARIABLE_ID = STATE_CONTROL + 113;
	private final int							STATE_CONTROL_VARIABLE_VALUE = STATE_CONTROL + 114;
	private final int							STATE_CONTROL_DIGITNUMBER = STATE_CONTROL + 115;
	private final int							STATE_CONTROL_SHOWFREETEXT= STATE_CONTROL + 116;
	private final int							STATE_CONTROL_FREETEXT = STATE_CONTROL + 117;
	private final int							STATE_CONTROL_ZEROTEXT = STATE_CONTROL + 118;
	private final int							STATE_CONTROL_DIGITCOLOR = STATE_CONTROL + 119;
	private final int							STATE_CONTROL_ARROWPOSITION = STATE_CONTROL + 120;
	private final int							STATE_CONTROL_ZEROCHARACTER = STATE_CONTROL + 121;
	private final int							STATE_CONTROL_ZEROCOLOR = STATE_CONTROL + 122;
	private final int							STATE_CONTROL_ARROWTYPE = STATE_CONTROL + 123;
	private final int							STATE_CONTROL_IMAGEDXVMS = STATE_CONTROL + 124;
	private final int							STATE_CONTROL_FREETEXTCOLOR= STATE_CONTROL + 125;
	
	/**
	 * Accumulated from character chunks; reset to null when its id element opens.
	 */
	private String								id = null;
	/**
	 * Key for the top-level variable being read; its id element must come before its text element,
	 * since the text is stored under this key when text closes.
	 */
	private String								variableId = null;
	/**
	 * Variable nested in the current control; created when its variable element opens and attached
	 * to the last control when it closes.
	 */
	private VariableControl						variable = null;
	private String								name = null;
	/**
	 * Hashtable accepts no null key, so each top-level variable needs non-empty id text before its
	 * text element; a later variable with the same id overwrites the earlier entry.
	 */
	private Hashtable<String, String>			values = new Hashtable<String, String>();
	/**
	 * One entry per control element, in document order; every control-level end handler writes to
	 * lastElement, the control still open.
	 */
	protected Vector<MonitorStateControl>		controls = new Vector<MonitorStateControl>();
	
	public String								getScadaId()
							{
								return id;
							}
	
	public String								getScadaName()
							{
								return name;
							}

	public Hashtable<String, String>			getValues()
							{
								return values;
							}

	public Vector<MonitorStateControl>				getMonitorStateControls()
							{
								return controls;
							}

	/**
	 * Picks a transition from the element name together with the current state, so the same name
	 * (id, value, text, variable) means different things under different parents; the first
	 * matching branch wins and anything else goes to baseStartElement.
	 */
	public void								startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
							{
								// The root is accepted only in state 0, the starting state.
								if (qName.equals("scadaState") && state == 0)
								{
									state = STATE_SCADASTATE;
								} 
								else if (qName.equals("id") && state == STATE_SCADASTATE)
								{
									// Clearing the target first makes characters start a new
									// string instead of appending to an earlier value.
									id = null;
									state = STATE_ID;
								} 
								else if (qName.equals("name") && state == STATE_SCADASTATE)
								{
									name = null;
									state = STATE_NAME;
								} 
								else if (qName.equals("variable") && state == STATE_SCADASTATE)
								{
									// A top-level variable: its id and text children fill the
									// values table.
									state = STATE_VARIABLE;
								} 
								else if (qName.equals("id") && state == STATE_VARIABLE)
								{
									// Inside a top-level variable, id goes to variableId rather
									// than to the control buffers.
									variableId = null;
									state = STATE_VARIABLE_ID;
								} 
								else if (qName.equals("text") && 
									(state == STATE_VARIABLE || 
										state == STATE_CONTROL ||
										state == STATE_CONTROL_VARIABLE))
								{
									// A text element may sit under a top-level variable, a control
									// or a control variable; the parent is pushed so endElement
									// can send the finished text back to it.
									textControl = new TextControl();
									lastState.add(state);
									// 10000, 10100, 10200 and 10300 are the nested text, font,
									// image and background states; no branch here matches in those
									// states, so their inner elements fall through to
									// baseStartElement.
									state = 10000;
								}
								else if (qName.equals("font") && (state == STATE_CONTROL))
								{
									// Font, image and background are valid only inside a control;
									// each creates a fresh inherited object, so nothing carries
									// over from an earlier control.
									fontControl = new FontControl();
									lastState.add(state);
									state = 10100;
								} 
								else if (qName.equals("image") && (state == STATE_CONTROL))
								{
									imageControl = new ImageControl();
									lastState.add(state);
									state = 10200;
								}
								else if (qName.equals("background") && (state == STATE_CONTROL))
								{
									backgroundControl = new BackgroundControl();
									lastState.add(state);
									state = 10300;
								}
								else if (qName.equals("control") && state == STATE_SCADASTATE)
								{
									state = STATE_CONTROL;
									// The new control becomes lastElement, which all following
									// control-level handlers write to until the next control
									// opens.
									controls.add(new MonitorStateControl());
								} 
								else if (qName.equals("id") && state == STATE_CONTROL)
								{
									// String properties share textStr; only one property element
									// is open at a time, so one buffer suffices.
									textStr = null;
									state = STATE_CONTROL_ID;
								} 
								else if (qName.equals("value") && state == STATE_CONTROL)
								{
									// Numeric fields collect raw text in textDouble and are
									// converted only at the end tag.
									textDouble = null;
									state = STATE_CONTROL_VALUE;
								} 
								else if (qName.equals("date") && state == STATE_CONTROL)
								{
									textStr = null;
									state = STATE_CONTROL_DATE;
								} 
								else if (qName.equals("conditionId") && state == STATE_CONTROL)
								{
									textStr = null;
									state = STATE_CONTROL_CONDITIONID;
								} 
								else if (qName.equals("horizontalAlign") && state == STATE_CONTROL)
								{
									// Unlike the other control properties, alignment pushes its
									// parent and restores it from the stack on close.
									lastState.add(state);
									textStr = null;
									state = STATE_HORIZONTAL_ALIGN;
								} 
								else if (qName.equals("verticalAlign") && state == STATE_CONTROL)
								{
									lastState.add(state);
									textStr = null;
									state = STATE_VERTICAL_ALIGN;
								} 
								else if (qName.equals("state") && state == STATE_CONTROL)
								{
									textStr = null;
									state = STATE_CONTROL_STATE;
								} 
								else if (qName.equals("mode") && state == STATE_CONTROL)
								{
									textStr = null;
									state = STATE_CONTROL_MODE;
								} 
								else if (qName.equals("busyTime") && state == STATE_CONTROL)
								{
									// busyTime, alarmTime and digitNumber use the integer buffer.
									textInteger = null;
									state = STATE_CONTROL_BUSYTIME;
								} 
								else if (qName.equals("busyDate") && state == STATE_CONTROL)
								{
									textStr = null;
									state = STATE_CONTROL_BUSYDATE;
								} 
								else if (qName.equals("alarmTime") && state == STATE_CONTROL)
								{
									textInteger = null;
									state = STATE_CONTROL_ALARMTIME;
								} 
								else if (qName.equals("alarm") && state == STATE_CONTROL)
								{
									// Flags collect their text in textBoolean.
									textBoolean = null;
									state = STATE_CONTROL_ALARM;
								} 
								else if (qName.equals("handicapped") && state == STATE_CONTROL)
								{
									textBoolean = null;
									state = STATE_CONTROL_HANDICAPPED;
								} 
								else if (qName.equals("matrix") && state == STATE_CONTROL)
								{
									textStr = null;
									state = STATE_CONTROL_MATRIX;
								}
								else if (qName.equals("matrixColor") && state == STATE_CONTROL)
								{
									textStr = null;
									state = STATE_CONTROL_MATRIX_COLOR;
								}
								else if (qName.equals("monoxide") && state == STATE_CONTROL)
								{
									textDouble = null;
									state = STATE_CONTROL_MONOXIDE;
								}
								else if (qName.equals("temperature") && state == STATE_CONTROL)
								{
									textDouble = null;
									state = STATE_CONTROL_TEMPERATURE;
								}
								else if (qName.equals("variable") && state == STATE_CONTROL)
								{
									// Each control variable is created with its decimals set to 2
									// before any of its children are read.
									variable = new VariableControl();
									variable.setDecimals(2);
									state = STATE_CONTROL_VARIABLE;
								}
								else if (qName.equals("id") && state == STATE_CONTROL_VARIABLE)
								{
									// Inside a control variable, id and value reuse textStr and
									// textDouble; the variable element itself keeps no buffer
									// open, so nothing is overwritten.
									textStr = null;
									state = STATE_CONTROL_VARIABLE_ID;
								} 
								else if (qName.equals("value") && state == STATE_CONTROL_VARIABLE)
								{
									textDouble = null;
									state = STATE_CONTROL_VARIABLE_VALUE;
								} 
								else if (qName.equals("digitNumber") && state == STATE_CONTROL)
								{
									textInteger = null;
									state = STATE_CONTROL_DIGITNUMBER;
								}
								else if (qName.equals("showFreeText") && state == STATE_CONTROL)
								{
									textBoolean = null;
									state = STATE_CONTROL_SHOWFREETEXT;
								} 
								else if (qName.equals("freeText") && state == STATE_CONTROL)
								{
									textStr = null;
									state = STATE_CONTROL_FREETEXT;
								} 
								else if (qName.equals("freeTextColor") && state == STATE_CONTROL)
								{
									textStr = null;
									state = STATE_CONTROL_FREETEXTCOLOR;
								} 
								else if (qName.equals("zeroText") && state == STATE_CONTROL)
								{
									textStr = null;
									state = STATE_CONTROL_ZEROTEXT;
								} 
								else if (qName.equals("digitColor") && state == STATE_CONTROL)
								{
									textStr = null;
									state = STATE_CONTROL_DIGITCOLOR;
								} 
								else if (qName.equals("arrowPosition") && state == STATE_CONTROL)
								{
									textStr = null;
									state = STATE_CONTROL_ARROWPOSITION;
								}
								else if (qName.equals("zeroCharacter") && state == STATE_CONTROL)
								{
									textStr = null;
									state = STATE_CONTROL_ZEROCHARACTER;
								}
								else if (qName.equals("zeroColor") && state == STATE_CONTROL)
								{
									textStr = null;
									state = STATE_CONTROL_ZEROCOLOR;
								}
								else if (qName.equals("arrowType") && state == STATE_CONTROL)
								{
									textStr = null;
									state = STATE_CONTROL_ARROWTYPE;
								}
								else if (qName.equals("imageDXVMS") && state == STATE_CONTROL)
								{
									// Image data is base64 text that can be large, so it is
									// collected in a char buffer of 262144 chars, which characters
									// enlarges as needed, rather than in a string.
									imageLength = 0;
									imageInfo = new char[262144];
									state = STATE_CONTROL_IMAGEDXVMS;
								}
								else
								{
									// The flag passed to the base handler is true only in the four
									// container states: scadaState, top-level variable, control
									// and control variable.
									baseStartElement(uri, localName, qName, attributes, 
										(state == STATE_SCADASTATE ||
											state == STATE_VARIABLE ||
											state == STATE_CONTROL ||
											state == STATE_CONTROL_VARIABLE));
								}
							}

	/**
	 * Mirrors startElement: each branch needs both the expected name and the state its start tag
	 * set, then stores the collected text and returns to the parent; unmatched end tags go to
	 * baseEndElement.
	 */
	public void								endElement(String uri, String localName, String qName) throws SAXException
							{
								if (qName.equals("scadaState") && state == STATE_SCADASTATE)
								{
									state = 0;
								}
								else if (qName.equals("id") && state == STATE_ID)
								{
									state = STATE_SCADASTATE;
								}
								else if (qName.equals("name") && state == STATE_NAME)
								{
									// Name text is converted with Circontrol.XML2TXT only when
									// present; an empty name element leaves name null.
									if (name != null)
										name = Circontrol.XML2TXT(name);
									state = STATE_SCADASTATE;
								}
								else if (qName.equals("id") && state == STATE_VARIABLE_ID)
								{
									state = STATE_VARIABLE;
								}
								else if (qName.equals("text") && state == 10000)
								{
									// The parent saved when text opened decides where the text
									// goes: the values table, the control's text or the nested
									// variable's text. For <variable><id>v1</id><text> the table
									// gets the text under key v1.
									state = lastState.lastElement();
									if (state == STATE_VARIABLE)
									{
										values.put(variableId, textControl.getText()); 
									}
									else if (state == STATE_CONTROL)
									{
										controls.lastElement().setText(textControl.getText());
									}
									else if (state == STATE_CONTROL_VARIABLE)
									{
										variable.setText(textControl.getText());
									}
									// Popping after reading the parent keeps any outer entries on
									// the stack intact.
									lastState.removeElementAt(lastState.size() - 1);
								}
								else if (qName.equals("font") && state == 10100)
								{
									state = lastState.lastElement();
									if (state == STATE_CONTROL)
									{
										// Font and image are attached only when the parent is a
										// control, the only parent startElement allows for them.
										controls.lastElement().setFont(fontControl);
									}
									lastState.removeElementAt(lastState.size() - 1);
								}
								else if (qName.equals("image") && state == 10200)
								{
									state = lastState.lastElement();
									if (state == STATE_CONTROL ) 
									{
										  controls.lastElement().setImage(imageControl);
									}
									lastState.removeElementAt(lastState.size() - 1);
								}
								else if (qName.equals("background") && state == 10300)
								{
									state = lastState.lastElement();
									lastState.removeElementAt(lastState.size() - 1);
									// Background is attached to the current control without
									// checking the popped state, since startElement opens
									// background only inside a control.
									controls.lastElement().setBackground(backgroundControl);
								}
								else if (qName.equals("variable") && state == STATE_VARIABLE)
								{
									state = STATE_SCADASTATE;
								}
								else if (qName.equals("control") && state == STATE_CONTROL)
								{
									// Closing a control returns to scadaState; the control stays
									// lastElement until the next one is added.
									state = STATE_SCADASTATE;
								}
								else if (qName.equals("id") && state == STATE_CONTROL_ID)
								{
									// Control properties go to the last control added, the one
									// whose control element is still open.
									controls.lastElement().setId(textStr);
									state = STATE_CONTROL;
								} 
								else if (qName.equals("value") && state == STATE_CONTROL_VALUE)
								{
									// Here a SAXException from Circontrol.getDouble aborts the
									// whole parse, unlike the control variable value below.
									controls.lastElement().setValue(Circontrol.getDouble(textDouble, qName));
									state = STATE_CONTROL;
								}
								else if (qName.equals("date") && state == STATE_CONTROL_DATE)
								{
									controls.lastElement().setDate(textStr);
									state = STATE_CONTROL;
								} 
								else if (qName.equals("conditionId") && state == STATE_CONTROL_CONDITIONID)
								{
									controls.lastElement().setConditionId(textStr);
									state = STATE_CONTROL;
								} 
								else if (qName.equals("horizontalAlign") && state == STATE_HORIZONTAL_ALIGN)
								{
									controls.lastElement().setHorizontalAlign(textStr);
									state = lastState.lastElement();
									lastState.removeElementAt(lastState.size() - 1);
								}
								else if (qName.equals("verticalAlign") && state == STATE_VERTICAL_ALIGN)
								{
									controls.lastElement().setVerticalAlign(textStr);
									state = lastState.lastElement();
									lastState.removeElementAt(lastState.size() - 1);
								}
								else if (qName.equals("state") && state == STATE_CONTROL_STATE)
								{
									controls.lastElement().setEstado(textStr);
									state = STATE_CONTROL;
								}
								else if (qName.equals("mode") && state == STATE_CONTROL_MODE)
								{
									controls.lastElement().setModo(textStr);
									state = STATE_CONTROL;
								}
								else if (qName.equals("busyTime") && state == STATE_CONTROL_BUSYTIME)
								{
									// Integers are converted by Circontrol.getInteger, which also
									// receives the element name.
									controls.lastElement().setTiempoOcupado(Circontrol.getInteger(textInteger, qName));
									state = STATE_CONTROL;
								}
								else if (qName.equals("busyDate") && state == STATE_CONTROL_BUSYDATE)
								{
									// The date is converted by Circontrol.getTextDate with null as
									// its second argument.
									controls.lastElement().setFechaOcupado(Circontrol.getTextDate(textStr, null));
									state = STATE_CONTROL;
								}
								else if (qName.equals("alarmTime") && state == STATE_CONTROL_ALARMTIME)
								{
									controls.lastElement().setTiempoAlarma(Circontrol.getInteger(textInteger, qName));
									state = STATE_CONTROL;
								}
								else if (qName.equals("alarm") && state == STATE_CONTROL_ALARM)
								{
									// Flags are converted by Circontrol.getBoolean, which takes
									// only the text.
									controls.lastElement().setAlarma(Circontrol.getBoolean(textBoolean));
									state = STATE_CONTROL;
								}
								else if (qName.equals("handicapped") && state == STATE_CONTROL_HANDICAPPED)
								{
									controls.lastElement().setMinusvalido(Circontrol.getBoolean(textBoolean));
									state = STATE_CONTROL;
								}
								else if (qName.equals("matrix") && state == STATE_CONTROL_MATRIX)
								{
									controls.lastElement().setMatrix(textStr);
									state = STATE_CONTROL;
								}
								else if (qName.equals("matrixColor") && state == STATE_CONTROL_MATRIX_COLOR)
								{
									// Colours are converted by Circontrol.getColor from textStr,
									// with 16 and the element name as further arguments.
									controls.lastElement().setMatrixColor(Circontrol.getColor(textStr, 16, qName));
									state = STATE_CONTROL;
								}
								else if (qName.equals("monoxide") && state == STATE_CONTROL_MONOXIDE)
								{
									controls.lastElement().setMonoxide(Circontrol.getDouble(textDouble, qName));
									state = STATE_CONTROL;
								}
								else if (qName.equals("temperature") && state == STATE_CONTROL_TEMPERATURE)
								{
									controls.lastElement().setTemperature(Circontrol.getDouble(textDouble, qName));
									state = STATE_CONTROL;
								}
								else if (qName.equals("id") && state == STATE_CONTROL_VARIABLE_ID)
								{
									// A control variable's id comes from textStr, not variableId,
									// which only top-level variables use.
									variable.setId(textStr);
									state = STATE_CONTROL_VARIABLE;
								} 
								else if (qName.equals("value") && state == STATE_CONTROL_VARIABLE_VALUE)
								{
									// A control variable value that getDouble rejects with a
									// SAXException is kept as its raw text, so a non-numeric
									// variable value does not stop the parse.
									try
									{
										variable.setValue(Circontrol.getDouble(textDouble, qName));
									}
									catch (SAXException se) { variable.setValue(textDouble); }
									state = STATE_CONTROL_VARIABLE;
								}
								else if (qName.equals("variable") && state == STATE_CONTROL_VARIABLE)
								{
									// The variable joins the control only when its element closes,
									// after its id, value and text are set.
									controls.lastElement().addVariable(variable);
									state = STATE_CONTROL;
								}
								else if (qName.equals("digitNumber") && state == STATE_CONTROL_DIGITNUMBER)
								{
									controls.lastElement().setNumberOfDigits(Circontrol.getInteger(textInteger, qName));
									state = STATE_CONTROL;
								}
								else if (qName.equals("showFreeText") && state == STATE_CONTROL_SHOWFREETEXT)
								{
									controls.lastElement().setShowFreeText(Circontrol.getBoolean(textBoolean));
									state = STATE_CONTROL;
								}
								else if (qName.equals("freeText") && state == STATE_CONTROL_FREETEXT)
								{
									controls.lastElement().setFreeText(textStr);
									state = STATE_CONTROL;
								}
								else if (qName.equals("freeTextColor") && state == STATE_CONTROL_FREETEXTCOLOR)
								{
									controls.lastElement().setFreeTextColor(Circontrol.getColor(textStr, 16, qName));
									state = STATE_CONTROL;
								}
								else if (qName.equals("zeroText") && state == STATE_CONTROL_ZEROTEXT)
								{
									controls.lastElement().setZeroText(textStr);
									state = STATE_CONTROL;
								}
								else if (qName.equals("digitColor") && state == STATE_CONTROL_DIGITCOLOR)
								{
									controls.lastElement().setDigitColor(Circontrol.getColor(textStr, 16, qName));
									state = STATE_CONTROL;
								}
								else if (qName.equals("arrowPosition") && state == STATE_CONTROL_ARROWPOSITION)
								{
									controls.lastElement().setArrowPosition(textStr);
									state = STATE_CONTROL;
								}
								else if (qName.equals("zeroCharacter") && state == STATE_CONTROL_ZEROCHARACTER)
								{
									controls.lastElement().setZeroCharacter(textStr);
									state = STATE_CONTROL;
								}
								else if (qName.equals("zeroColor") && state == STATE_CONTROL_ZEROCOLOR)
								{
									controls.lastElement().setZeroColor(Circontrol.getColor(textStr, 16, qName));
									state = STATE_CONTROL;
								}
								else if (qName.equals("arrowType") && state == STATE_CONTROL_ARROWTYPE)
								{
									controls.lastElement().setArrowType(textStr);
									state = STATE_CONTROL;
								}
								else if (qName.equals("imageDXVMS") && state == STATE_CONTROL_IMAGEDXVMS)
								{
									// The collected chars become a String, are encoded to bytes
									// with the platform default charset, base64-decoded and passed
									// to Circontrol.getImageDXVMS to build the icon.
									ImageControl			controlImagen = new ImageControl();
									
									controlImagen.setIcon(Circontrol.getImageDXVMS(Base64.decode(new String(imageInfo, 0, imageLength).getBytes())));
									// Drops the possibly large buffer once the icon is built.
									imageInfo = null;
									controls.lastElement().setImage(controlImagen);
									state = STATE_CONTROL;
								}
								else
								{
									// Unmatched end tags, such as those of children of text, font,
									// image or background, are handled by BaseSAX.
									baseEndElement(uri, localName, qName);
								}
							}

	/**
	 * SAX may deliver one text node in several chunks, so every case appends to its buffer; the
	 * buffer chosen by state also decides how endElement later converts it.
	 */
	public void								characters(char[] ch, int start, int length) throws SAXException
							{
								String				text = new String(ch, start, length);
								
								switch (state)
								{
									case STATE_ID:
									{
										id = (id == null)? text: id + text;
										break;
									} 
									case STATE_NAME:
									{
										name = (name == null)? text: name + text;
										break;
									} 
									case STATE_VARIABLE_ID:
									{
										variableId = (variableId == null)? text: variableId + text;
										break;
									}
									// All string-valued properties, including alignment and
									// colours, go to textStr.
									case STATE_CONTROL_ID:
									case STATE_CONTROL_DATE:
									case STATE_CONTROL_CONDITIONID:
									case STATE_CONTROL_STATE:
									case STATE_CONTROL_MODE:
									case STATE_CONTROL_BUSYDATE:
									case STATE_CONTROL_MATRIX:
									case STATE_CONTROL_MATRIX_COLOR:
									case STATE_CONTROL_VARIABLE_ID: 
									case STATE_HORIZONTAL_ALIGN:
									case STATE_VERTICAL_ALIGN:
									case STATE_CONTROL_FREETEXT:
									case STATE_CONTROL_FREETEXTCOLOR:
									case STATE_CONTROL_ZEROTEXT:
									case STATE_CONTROL_DIGITCOLOR:
									case STATE_CONTROL_ARROWPOSITION:
									case STATE_CONTROL_ZEROCHARACTER:
									case STATE_CONTROL_ZEROCOLOR:
									case STATE_CONTROL_ARROWTYPE:
									{
										textStr = (textStr == null)? text: textStr + text;
										break;
									}
									// Floating-point fields, converted by getDouble at the end
									// tag.
									case STATE_CONTROL_VALUE:
									case STATE_CONTROL_MONOXIDE:
									case STATE_CONTROL_TEMPERATURE:
									case STATE_CONTROL_VARIABLE_VALUE:
									{
										textDouble = (textDouble == null)? text: textDouble + text;
										break;
									}
		
									// Integer fields, converted by getInteger at the end tag.
									case STATE_CONTROL_DIGITNUMBER:
									case STATE_CONTROL_BUSYTIME:
									case STATE_CONTROL_ALARMTIME:
									{
										textInteger = (textInteger == null)? text: textInteger + text;
										break;
									}
									// Boolean flags, converted by getBoolean at the end tag.
									case STATE_CONTROL_ALARM: 
									case STATE_CONTROL_HANDICAPPED:
									case STATE_CONTROL_SHOWFREETEXT:
									{
										textBoolean = (textBoolean == null)? text: textBoolean + text;
										break;
									}
									case STATE_CONTROL_IMAGEDXVMS:
									{
										// Grows by 262144 chars whenever the chunk would not fit;
										// with 262000 chars held and a 500-char chunk, the buffer
										// becomes 524288 long, the chunk is copied in at index
										// 262000 and imageLength becomes 262500.
										if ((imageLength + length) > imageInfo.length)
										{
											char[]		info = new char[imageInfo.length + 262144];
											
											System.arraycopy(imageInfo, 0, info, 0, imageInfo.length);
											imageInfo = info;
										}
										System.arraycopy(ch, start, imageInfo, imageLength, length);
										imageLength += length;
										break;
									}
									default:
									{
										// Text in any other state, including inside nested text,
										// font, image or background elements, is handled by
										// BaseSAX.
										baseCharacters(ch, start, length);
										break;
									} 
								}
							}
}
