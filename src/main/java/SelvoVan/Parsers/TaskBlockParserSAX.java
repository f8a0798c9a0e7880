/*
 * Reads one taskBlock XML element into an HttpRequestData as SAX events arrive. Tracked elements
 * are percentDone, estimatedTimeToFinish, title and description. An integer state records which
 * tracked element is open, and endElement moves it back toward STATE_BASETAG and then 0. Title and
 * description text come from nested text elements, which a TextControl collects while the base
 * parser is in state 10000. Any tag or text that does not match the current state goes to the
 * BaseSAX handlers.
 */
package SelvoVan.Parsers;

import Base.Circontrol;

import Controls.TextControl;

import SelvoVan.Base.HttpRequestData;

import Requests.BaseSAX;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TaskBlockParserSAX extends BaseSAX {
	
	private final int	STATE_BASETAG				= 1000;
	private final int	STATE_PERCENTDONE			= 1001;
	private final int	STATE_ESTIMATED_TIME_TO_FINISH = 1002;
	private final int	STATE_TITLE					= 1003;
	private final int	STATE_DESCRIPTION			= 1004;

	private HttpRequestData requestData = null;

	/**
	 * Returns requestData.clone() rather than the field itself, and null until a taskBlock start
	 * tag has been seen.
	 */
	public HttpRequestData getRequestData() { return requestData == null ? null : requestData.clone(); }

	public void startElement(String namespaceURI, String localName, String fullName, Attributes attributes)
			throws SAXException {

		// taskBlock is recognised only at state 0, and each one replaces requestData with a new
		// object; a taskBlock met in any other state goes to the base handler.
		if (fullName.equals("taskBlock") && state==0) {
			requestData = new HttpRequestData();
			state=STATE_BASETAG;
		} else if (fullName.equals("percentDone") && state == STATE_BASETAG) {
			// Clears the accumulator so characters() builds this element's value from scratch.
			textDouble = null;
			state = STATE_PERCENTDONE;
		} else if (fullName.equals("estimatedTimeToFinish") && state == STATE_BASETAG) {
			textInteger = null;
			state = STATE_ESTIMATED_TIME_TO_FINISH;
		} else if (fullName.equals("title") && state == STATE_BASETAG) {
			state = STATE_TITLE;
		} else if (fullName.equals("description") && state == STATE_BASETAG) {
			state = STATE_DESCRIPTION;
		} else if (fullName.equals("text") && (state == STATE_TITLE || state == STATE_DESCRIPTION)) {
			// Pushes STATE_TITLE or STATE_DESCRIPTION so the matching text end tag can restore it
			// and pick the field to fill.
			lastState.add(state);
			textControl = new TextControl();
			// state of the base parser that collects the text control
			state = 10000;
		} else {
			baseStartElement(namespaceURI, localName, fullName, attributes, true);
		}
	}

	//at end of tag </...>
	public void endElement(String namespaceURI, String localName, String fullName) throws SAXException {

		if (fullName.equals("taskBlock") && state==STATE_BASETAG) {
			state=0;
		} else if (fullName.equals("percentDone") && state == STATE_PERCENTDONE) {
			// Converts the text gathered by characters() with Circontrol.getDouble, passing the
			// tag name along with it.
			requestData.setPercentDone(Circontrol.getDouble(textDouble, fullName));
			state = STATE_BASETAG;			
		} else if (fullName.equals("estimatedTimeToFinish") && state == STATE_ESTIMATED_TIME_TO_FINISH) {
			state = STATE_BASETAG;
		} else if (fullName.equals("title") && state == STATE_TITLE) {
			state = STATE_BASETAG;			
		} else if (fullName.equals("description") && state == STATE_DESCRIPTION) {
			state = STATE_BASETAG;			
		} else if (fullName.equals("text") && state==10000) {
			// Reads the top of lastState before removing it, so the restored state decides whether
			// the collected text becomes the text or the description.
			state = lastState.lastElement();
			if(state == STATE_TITLE) requestData.setText(textControl.getText());
			if(state == STATE_DESCRIPTION) requestData.setDescription(textControl.getText());
			lastState.remove(lastState.size()-1);			
		} else {
			baseEndElement(namespaceURI, localName, fullName);
		}
	}

	//at text between tags <...>ch</...>
	public void characters(char[] ch, int start, int length) throws SAXException {

		String read = new String(ch, start, length);
		switch (state) {
			case STATE_PERCENTDONE:	
				// SAX may deliver one value in several chunks, so they are joined; the null check
				// means the first chunk is stored as it is.
				textDouble = textDouble==null ? read : textDouble + read; 
				break;
			case STATE_ESTIMATED_TIME_TO_FINISH:
				textInteger = textInteger==null ? read : textInteger + read; 
				break;			
			default:
				baseCharacters(ch, start, length);
				break;
		}
	}
}
