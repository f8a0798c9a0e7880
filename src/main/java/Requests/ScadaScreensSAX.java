/*
 * Collects the text of each screen element found under scadaInformation and then screens into an
 * ordered list of strings. startElement and endElement drive a small state machine along that
 * path. An unrecognised element directly under scadaInformation or screens is skipped with its
 * whole subtree by keeping the open element names on a stack, while an unexpected element anywhere
 * else aborts parsing with a SAXException. characters records text only inside a screen element,
 * joining split chunks.
 */
package Requests;

import Base.Language;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ScadaScreensSAX extends DefaultHandler
{
	/**
	 * The states follow the path NONE, SCADAINFORMATION, SCREENS, SCREEN; UNKNOWN_LEAF is entered
	 * from SCADAINFORMATION or SCREENS to skip an unrecognised subtree.
	 */
	private final int							STATE_NONE = 0;
	private final int							STATE_SCADAINFORMATION = 1;
	private final int							STATE_SCREENS = 2;
	private final int							STATE_SCREEN = 3;
	private final int							STATE_UNKNOWN_LEAF = 4;
	
	private Vector<String>						scadaScreens = new Vector<String>();
	/**
	 * Text of the screen element currently open; it is reset when each screen starts, so an empty
	 * screen element adds null to the list.
	 */
	private String								screen = null;
	private int									state = STATE_NONE;
	/**
	 * State to return to once the skipped subtree closes; one slot suffices because skipping only
	 * starts from two states in which the stack is empty.
	 */
	private int									lastState = STATE_NONE;
	/**
	 * Names of the open unrecognised elements, innermost last; for <screens><x><y/></x> it holds
	 * [x], then [x, y], then [x], then empty, which restores lastState.
	 */
	private Vector<String>						unknownLeaf = new Vector<String>();
	
	synchronized public Vector<String>			getScadaScreens()
							{
								return scadaScreens;
							}

	public void								startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
							{
								if (qName.equals("scadaInformation") && state == STATE_NONE)
								{
									state = STATE_SCADAINFORMATION;
								}
								else if (qName.equals("screens") && state == STATE_SCADAINFORMATION)
								{
									state = STATE_SCREENS;
								}
								else if (qName.equals("screen") && state == STATE_SCREENS)
								{
									screen = null;
									state = STATE_SCREEN;
								}
								else if (state == STATE_SCADAINFORMATION || state == STATE_SCREENS)
								{
									lastState = state;
									state = STATE_UNKNOWN_LEAF;
									// Entering a skip needs an empty stack; a non-empty one means
									// the nesting is out of step, so parsing is aborted.
									if (unknownLeaf.size() != 0)
										throw new SAXException(Language.get("10004") + " (" + uri + "): <" + qName + ">");
									unknownLeaf.add(qName);
								}
								else
								{
									// Elements nested inside a skipped subtree are pushed; any
									// unexpected element outside one, including inside screen or
									// before the root, is an error.
									if (state != STATE_UNKNOWN_LEAF)
									{
										throw new SAXException(Language.get("10004") + " (" + uri + "): <" + qName + ">");
									}
									unknownLeaf.add(qName);
								}
							}

	public void								endElement(String uri, String localName, String qName) throws SAXException
							{
								if (qName.equals("scadaInformation") && state == STATE_SCADAINFORMATION)
								{
									state = STATE_NONE;
								}
								else if (qName.equals("screens") && state == STATE_SCREENS)
								{
									state = STATE_SCADAINFORMATION;
								}
								else if (qName.equals("screen") && state == STATE_SCREEN)
								{
									// The text is added when the element closes, so screens are
									// listed in document order.
									scadaScreens.add(screen);
									state = STATE_SCREENS;
								}
								else
								{
									if (state != STATE_UNKNOWN_LEAF)
									{
										throw new SAXException(Language.get("10004") + " (" + uri + "): <" + qName + ">");
									}
									if (unknownLeaf.size() == 0)
									{
										throw new SAXException(Language.get("10004") + " (" + uri + "): <" + qName + ">");
									}
									// The closing tag must match the innermost skipped element,
									// which keeps the stack balanced.
									if (!unknownLeaf.lastElement().equals(qName))
									{
										throw new SAXException(Language.get("10004") + " (" + uri + "): <" + qName + ">");
									}
									unknownLeaf.remove(unknownLeaf.size() - 1);
									// Only when the outermost skipped element closes does the
									// state go back to where the skip began.
									if (unknownLeaf.size() == 0)
										state = lastState;
								}
							}

	public void								characters(char[] ch, int start, int length) throws SAXException
							{
								String				text = new String(ch, start, length);
								
								// Text in any other state, such as whitespace between elements, is
								// ignored.
								if (state == STATE_SCREEN)
								{
									screen = (screen == null)? text: screen + text;
								} 
							}
}
