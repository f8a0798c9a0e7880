/*
 * Reads a systemStatus document into three counts and four tokens with a small state machine.
 * startElement moves from NONE to SYSTEMSTATUS on the root, to LEAF on one of the seven known
 * children, and to UNKNOWN_LEAF on any other child. In UNKNOWN_LEAF it pushes each element's name
 * on a stack. endElement stores a leaf's text and goes back to SYSTEMSTATUS, pops the stack until
 * it is empty, or returns to NONE when the root closes. characters collects text only inside a
 * known leaf, and any tag in an unexpected state raises a SAXException.
 */
package Requests;

import Base.Circontrol;
import Base.Language;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Parses a systemStatus document: communications state, number of active events, demo time left
 * and the tokens of the system, screens, reports and devices, which change when their
 * configuration changes. Absent counts stay 0 (demo time -1, not a demo) and absent tokens null.
 * Unknown elements directly inside the root are skipped with their subtree.
 */
public class SystemStatusSAX extends DefaultHandler
{
	private final int							STATE_NONE = 0;
	private final int							STATE_SYSTEMSTATUS = 1;
	private final int							STATE_LEAF = 2;
	private final int							STATE_UNKNOWN_LEAF = 3;

	private int									deviceStatus = 0;
	private int									activeEvents = 0;
	/**
	 * Stays -1 unless a demoTime element is read.
	 */
	private int									demoTime = -1;
	private String								systemId = null;
	private String								scadaId = null;
	private String								reportId = null;
	private String								deviceId = null;
	private int									state = STATE_NONE;
	/**
	 * Reset at each leaf's start, so a leaf with no text leaves its token null.
	 */
	private String								text = null;
	/**
	 * Stack of open unknown elements, innermost last; for <extra><a/></extra> it goes [extra],
	 * [extra, a], [extra], then empty.
	 */
	private Vector<String>						unknownLeaf = new Vector<String>();

	public int									getDeviceStatus() { return deviceStatus; }

	public int									getActiveEvents() { return activeEvents; }

	public int									getDemoTime() { return demoTime; }

	public String								getSystemId() { return systemId; }

	public String								getScadaId() { return scadaId; }

	public String								getReportId() { return reportId; }

	public String								getDeviceId() { return deviceId; }

	private boolean								isLeaf(String qName)
							{
								// These names must match the branches of endElement, whose final
								// else assigns deviceId to whatever else got through here.
								return qName.equals("deviceStatus") || qName.equals("activeEvents") || qName.equals("demoTime") ||
									qName.equals("systemId") || qName.equals("scadaId") || qName.equals("reportId") || qName.equals("deviceId");
							}

	public void									startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
							{
								if (qName.equals("systemStatus") && state == STATE_NONE)
								{
									state = STATE_SYSTEMSTATUS;
								}
								else if (state == STATE_SYSTEMSTATUS && isLeaf(qName))
								{
									text = null;
									state = STATE_LEAF;
								}
								else if (state == STATE_SYSTEMSTATUS || state == STATE_UNKNOWN_LEAF)
								{
									// Also taken while already inside an unknown element, so
									// unknown subtrees of any depth are skipped.
									state = STATE_UNKNOWN_LEAF;
									unknownLeaf.add(qName);
								}
								else
								{
									// Reached for a non-root element before the root, or for any
									// element inside a known leaf.
									throw new SAXException(Language.get("IDS_10004") + " (" + uri + "): <" + qName + ">");
								}
							}

	public void									endElement(String uri, String localName, String qName) throws SAXException
							{
								if (state == STATE_LEAF)
								{
									// Numeric leaves go through Circontrol.getInteger with the tag
									// name; the token leaves keep the raw text.
									if (qName.equals("deviceStatus")) deviceStatus = Circontrol.getInteger(text, qName);
									else if (qName.equals("activeEvents")) activeEvents = Circontrol.getInteger(text, qName);
									else if (qName.equals("demoTime")) demoTime = Circontrol.getInteger(text, qName);
									else if (qName.equals("systemId")) systemId = text;
									else if (qName.equals("scadaId")) scadaId = text;
									else if (qName.equals("reportId")) reportId = text;
									else deviceId = text;
									state = STATE_SYSTEMSTATUS;
								}
								else if (state == STATE_UNKNOWN_LEAF && unknownLeaf.lastElement().equals(qName))
								{
									unknownLeaf.remove(unknownLeaf.size() - 1);
									// Only when the outermost unknown element closes does parsing
									// of known leaves resume.
									if (unknownLeaf.size() == 0) state = STATE_SYSTEMSTATUS;
								}
								else if (state == STATE_SYSTEMSTATUS && qName.equals("systemStatus"))
								{
									state = STATE_NONE;
								}
								else
								{
									throw new SAXException(Language.get("IDS_10004") + " (" + uri + "): <" + qName + ">");
								}
							}

	public void									characters(char[] ch, int start, int length) throws SAXException
							{
								if (state == STATE_LEAF)
								{
									String		chunk = new String(ch, start, length);

									// A parser may split one text into several calls, so the
									// chunks are joined.
									text = (text == null)? chunk: text + chunk;
								}
							}
}
