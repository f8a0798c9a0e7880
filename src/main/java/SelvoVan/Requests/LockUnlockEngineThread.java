/*
 * Sends a PUT that locks or unlocks an engine. In lock mode the request goes to a fixed path, and
 * the response is parsed with MessageErrorsSAX: it yields either an error text or the engine id,
 * which getEngineId then returns. In unlock mode the engine id is part of the path, so without an
 * id run sends nothing. Callers set the mode and id before the thread runs.
 */
package SelvoVan.Requests;

import SelvoVan.Parsers.MessageErrorsSAX;

import Requests.PSThread;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public class LockUnlockEngineThread extends PSThread {

	private boolean lockMode;
	private String errorMsg;
	private String engineId;

	public LockUnlockEngineThread() {
		this(true, null);
		errorMsg = null;
	}

	public LockUnlockEngineThread(boolean _lockMode, String _engineId) {
		lockMode = _lockMode;
		engineId = _engineId;
	}
	
	private boolean initRequestValues() {
		
		// Unlock needs engineId to build its path; lock does not use it.
		if (!lockMode && engineId == null)
			return false;

		method = "PUT";
		if (lockMode) {
			request = "/services/engine/lock.xml";
		} else {
			// For example, engineId "abc" gives "/services/abc/engine/unlock.xml".
			request = "/services/" + engineId + "/engine/unlock.xml";
		}
		return true;
	}
	
	private void parseErrorsMessages(InputStream is) {
		try {

			MessageErrorsSAX messageErrorsSAX = new MessageErrorsSAX();
			
			SAXParserFactory spf = SAXParserFactory.newInstance();
			if (spf == null)
				return;
			// With DOCTYPE declarations refused, a response that contains one makes parse throw
			// SAXException, which is caught below.
			spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

			SAXParser sp = spf.newSAXParser();
			if (sp == null)
				return;

			sp.parse(is, messageErrorsSAX);	

			// A lock response sets either errorMsg or engineId, not both; a response without
			// errors replaces engineId with the id it returns.
			if (messageErrorsSAX.hasErrorMessages()) {
				errorMsg = messageErrorsSAX.getErrorMessages();
				System.out.println(errorMsg);
			} else {
				engineId = messageErrorsSAX.getId();
			}

		} catch (ParserConfigurationException e) {
			System.out.println("LockUnlockEngineThread : " + e.getMessage());
		} catch (IOException e) {
			System.out.println("LockUnlockEngineThread : " + e.getMessage());
		} catch (SAXException e) {
			System.out.println("LockUnlockEngineThread : " + e.getMessage());
		}
	}

	public void setLockMode(boolean _lockMode) {
		lockMode = _lockMode;
	}

	public void setEngineId(String _engineId) {
		engineId = _engineId;
	}

	public String getEngineId() { return engineId; }

	public void run() {
		
		if (!initRequestValues())
			return;

		if(getURLConnection(0)) {
			InputStream is = null;
			int status = tryToConnect();
			if (status == 200) {
				is = getInputStream();
				// Only lock responses are parsed; an unlock response is closed unread.
				if (lockMode && is != null) {
					parseErrorsMessages(is);
				}
			}
			closeAll(is);
		}
	}
}
