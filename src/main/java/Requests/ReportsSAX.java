/*
 * Parses a reportInformation document into a list holding the text of each report element under
 * reports. A five-state machine tracks nesting. An unknown element directly under
 * reportInformation or reports is skipped together with its whole subtree: names are pushed on
 * unknownLeaf, and lastState is restored once that stack empties. Any other unexpected start tag,
 * or an end tag that does not match, throws a localized SAXException naming the uri and tag.
 */
package Requests;

import Base.Language;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ReportsSAX extends DefaultHandler {
	private final int STATE_NONE                 = 0;
	private final int STATE_REPORTINFORMATION    = 1;
	private final int STATE_REPORTS              = 2;
	private final int STATE_REPORT               = 3;
	private final int STATE_UNKNOWN_LEAF         = 4;
	
	private Vector<String> reports = new Vector<String>();
	private String report = null;
	private int state       = STATE_NONE;
	private int lastState   = STATE_NONE;
	private Vector<String> unknownLeaf = new Vector<String>();
	
	
	public synchronized Vector<String> getReports(){
		return reports;
	}
	
	 
	public void startElement(String uri, String localName,String qName, Attributes attributes) throws SAXException {
		if(qName.equals("reportInformation") && state==STATE_NONE){
			state = STATE_REPORTINFORMATION;
		}else if(qName.equals("reports") && state==STATE_REPORTINFORMATION){
			state = STATE_REPORTS;
		}else if(qName.equals("report") && state==STATE_REPORTS){
			// Resetting to null makes each report start with empty text; a report with no text
			// adds null to the list.
			report = null;
			state = STATE_REPORT;
		}else if(state==STATE_REPORTINFORMATION || state==STATE_REPORTS){
			// lastState records where the skipped subtree began, so parsing resumes there once it
			// closes.
			lastState = state;
			state = STATE_UNKNOWN_LEAF;
			if (unknownLeaf.size()==0) unknownLeaf.add(qName);
			else{
				String error = Language.get("10004") + " (" + uri + ")" + ": <" + qName + ">";
				throw new SAXException(error);
			}
		}else{
			// Inside a skipped subtree every start tag is pushed; anywhere else, for example a
			// child of report, the start tag is rejected.
			if(state!=STATE_UNKNOWN_LEAF){
				String error = Language.get("10004") + " (" + uri + ")" + ": <" + qName + ">";
				throw new SAXException(error);
			}
			unknownLeaf.add(qName);
		}
	}

	
	public void endElement(String uri, String localName,String qName) throws SAXException {
		if(qName.equals("reportInformation") && state==STATE_REPORTINFORMATION){
			state = STATE_NONE;
		}else if(qName.equals("reports") && state==STATE_REPORTS){
			state = STATE_REPORTINFORMATION;
		}else if(qName.equals("report") && state==STATE_REPORT){
			reports.add(report);
			state = STATE_REPORTS;
		}else if(state!=STATE_UNKNOWN_LEAF){
			String error = Language.get("10004") + " (" + uri + ")" + ": <" + qName + ">";
			throw new SAXException(error);
		}else{
			// End tags must match the last pushed name. For `<x><y></y></x>`, the parser pushes x
			// and y, pops y and then x, and only then restores lastState.
			if(unknownLeaf.size()==0 || !unknownLeaf.lastElement().equals(qName)){
				String error = Language.get("10004") + " (" + uri + ")" + ": <" + qName + ">";
				throw new SAXException(error);
			}

			unknownLeaf.remove(unknownLeaf.size()-1);
			if(unknownLeaf.size()==0) state = lastState;
		}
	}
	
	
	public void characters(char[] ch, int start, int length) throws SAXException {
		String value = new String(ch,start,length);
		
		// Only text inside report is kept, concatenated because SAX may deliver it in several
		// chunks.
		if(state==STATE_REPORT) report = (report==null) ? value : report + value;
	}

}
