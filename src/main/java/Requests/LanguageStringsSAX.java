/*
 * Tracks its place in the document with one state value, moving down through list, entry, then id
 * or text, and back up on each end tag. Text inside id and text is gathered by characters and
 * handed to put when the entry closes. Elements outside that shape are skipped on a stack of
 * names. Anything opened or closed out of place stops the parse with a SAXException.
 */
package Requests;

import Base.Language;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a languageStrings document into Language (id to text, replacing the built-in text);
 * strings missing either are ignored, unknown elements skipped. A subclass names other elements
 * of the same shape and keeps each pair with put.
 */
public class LanguageStringsSAX extends DefaultHandler
{
	private final int							STATE_NONE = 0;
	private final int							STATE_LIST = 1;
	private final int							STATE_ENTRY = 2;
	private final int							STATE_ID = 3;
	private final int							STATE_TEXT = 4;
	private final int							STATE_UNKNOWN_LEAF = 5;

	private int									state = STATE_NONE;
	/**
	 * The list or entry state to resume once every unknown element has closed; one value is enough
	 * because the state stays unknown-leaf while the stack is non-empty.
	 */
	private int									lastState = STATE_NONE;
	/**
	 * Names of the open unknown elements, innermost last; each end tag must match the last name.
	 */
	private Vector<String>						unknownLeaf = new Vector<String>();
	private String								id = null;
	private String								text = null;
	private final String						list;
	private final String						entry;

	public										LanguageStringsSAX()
							{
								this("languageStrings", "string");
							}

	protected									LanguageStringsSAX(String list, String entry)
							{
								this.list = list;
								this.entry = entry;
							}

	protected void								put(String id, String text)
							{
								Language.set(id, text);
							}

	public void									startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
							{
								if (qName.equals(list) && state == STATE_NONE)
								{
									state = STATE_LIST;
								}
								else if (qName.equals(entry) && state == STATE_LIST)
								{
									// Cleared so an entry keeps nothing from the one before; an
									// entry with only an id is dropped rather than paired with the
									// previous text.
									id = null;
									text = null;
									state = STATE_ENTRY;
								}
								else if (qName.equals("id") && state == STATE_ENTRY)
								{
									state = STATE_ID;
								}
								else if (qName.equals("text") && state == STATE_ENTRY)
								{
									state = STATE_TEXT;
								}
								else if (state == STATE_LIST || state == STATE_ENTRY)
								{
									lastState = state;
									state = STATE_UNKNOWN_LEAF;
									unknownLeaf.add(qName);
								}
								else if (state == STATE_UNKNOWN_LEAF)
								{
									unknownLeaf.add(qName);
								}
								else
								{
									// Reached for any element other than the list tag at the top,
									// or for any element inside id or text.
									throw new SAXException(Language.get("IDS_10004") + " (" + uri + "): <" + qName + ">");
								}
							}

	public void									endElement(String uri, String localName, String qName) throws SAXException
							{
								if (qName.equals(list) && state == STATE_LIST)
								{
									state = STATE_NONE;
								}
								else if (qName.equals(entry) && state == STATE_ENTRY)
								{
									// A repeated id or text in one entry is not reset, so
									// <id>a</id><id>b</id> gives the id "ab".
									if (id != null && text != null) put(id, text);
									state = STATE_LIST;
								}
								else if ((qName.equals("id") && state == STATE_ID) || (qName.equals("text") && state == STATE_TEXT))
								{
									state = STATE_ENTRY;
								}
								else if (state == STATE_UNKNOWN_LEAF && unknownLeaf.lastElement().equals(qName))
								{
									unknownLeaf.remove(unknownLeaf.size() - 1);
									// Parsing resumes in list or entry only when the outermost
									// unknown element closes.
									if (unknownLeaf.size() == 0) state = lastState;
								}
								else
								{
									throw new SAXException(Language.get("IDS_10004") + " (" + uri + "): <" + qName + ">");
								}
							}

	public void									characters(char[] ch, int start, int length) throws SAXException
							{
								String				chunk = new String(ch, start, length);

								// SAX may split one text node into several chunks, so they are
								// appended; text in any other state is ignored.
								if (state == STATE_ID) id = (id == null)? chunk: id + chunk;
								else if (state == STATE_TEXT) text = (text == null)? chunk: text + chunk;
							}
}
