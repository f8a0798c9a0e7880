package Requests;

import Base.Language;

import java.util.HashMap;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses an hourTypes document into a map from hour type id to text; entries missing either are
 * ignored, unknown elements skipped.
 */
public class DiscriminatorHourTypesSAX extends DefaultHandler
{
	private final int							STATE_NONE = 0;
	private final int							STATE_HOURTYPES = 1;
	private final int							STATE_HOURTYPE = 2;
	private final int							STATE_ID = 3;
	private final int							STATE_TEXT = 4;
	private final int							STATE_UNKNOWN_LEAF = 5;

	private int									state = STATE_NONE;
	private int									lastState = STATE_NONE;
	private Vector<String>						unknownLeaf = new Vector<String>();
	private String								id = null;
	private String								text = null;
	private HashMap<String, String>				hourTypes = new HashMap<String, String>();

	public HashMap<String, String>				getHourTypes()
							{
								return hourTypes;
							}

	public void									startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
							{
								if (qName.equals("hourTypes") && state == STATE_NONE)
								{
									state = STATE_HOURTYPES;
								}
								else if (qName.equals("hourType") && state == STATE_HOURTYPES)
								{
									id = null;
									text = null;
									state = STATE_HOURTYPE;
								}
								else if (qName.equals("id") && state == STATE_HOURTYPE)
								{
									state = STATE_ID;
								}
								else if (qName.equals("text") && state == STATE_HOURTYPE)
								{
									state = STATE_TEXT;
								}
								else if (state == STATE_HOURTYPES || state == STATE_HOURTYPE)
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
									throw new SAXException(Language.get("IDS_10004") + " (" + uri + "): <" + qName + ">");
								}
							}

	public void									endElement(String uri, String localName, String qName) throws SAXException
							{
								if (qName.equals("hourTypes") && state == STATE_HOURTYPES)
								{
									state = STATE_NONE;
								}
								else if (qName.equals("hourType") && state == STATE_HOURTYPE)
								{
									if (id != null && text != null) hourTypes.put(id, text);
									state = STATE_HOURTYPES;
								}
								else if ((qName.equals("id") && state == STATE_ID) || (qName.equals("text") && state == STATE_TEXT))
								{
									state = STATE_HOURTYPE;
								}
								else if (state == STATE_UNKNOWN_LEAF && unknownLeaf.lastElement().equals(qName))
								{
									unknownLeaf.remove(unknownLeaf.size() - 1);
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

								if (state == STATE_ID) id = (id == null)? chunk: id + chunk;
								else if (state == STATE_TEXT) text = (text == null)? chunk: text + chunk;
							}
}
