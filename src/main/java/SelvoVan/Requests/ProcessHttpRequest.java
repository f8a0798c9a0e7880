/*
 * Sends one or more HTTP messages in turn while a progress dialog is shown, counting valid answers
 * and distinct error texts. start copies messages into pendingMessages and starts run on a
 * separate monitor thread. Every 50 ms, run starts the current ProcessHttpRequestThread, and once
 * it has finished, parses its answer, drops the head message and creates a new worker for the next
 * one. The loop also stops when the dialog reports cancel. Finally the collected errors are joined
 * into errorMsg and the dialog is disposed; add lets progress data update the dialog.
 */
package SelvoVan.Requests;

import Base.Language;

import SelvoVan.Base.HttpRequestData;
import SelvoVan.Dialogs.ProcessHttpRequestDialog;
import SelvoVan.Dialogs.ProcessHttpRequestRequestMultiDialog;
import SelvoVan.Parsers.MessageErrorsSAX;
import SelvoVan.Utils.Utils_2;

import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ProcessHttpRequest implements Runnable {

	private boolean isForceHidden = false;
	private boolean isGetRequest = false;
	private boolean cancelled = false;
	private boolean showCancelButton;

	private Window parent;
	
	private String answerData = null;
	private String method = null;
	private String params = null;
	private String url = null;
	private String request = null;

	private Vector<String> messages = new Vector<String>();
	private Vector<String> pendingMessages = new Vector<String>();
	private Vector<String> errorsMsg = new Vector<String>();
	private int responsesOK = 0;
	private int responsesErrors = 0;
	
	protected String errorMsg;
	/**
	 * Replaced by a new worker for each message; null marks that no further request remains.
	 */
	protected ProcessHttpRequestThread processThread = new ProcessHttpRequestThread(this);
	protected ProcessHttpRequestDialog dialog = null;

	/**
	 * Created once, so start can be called only once per instance: a second Thread.start throws
	 * IllegalThreadStateException.
	 */
	private Thread thread = new Thread(this, "ProcessHttpRequest");
	
	public ProcessHttpRequest(Window parent) { this(parent, false); }
	public ProcessHttpRequest(Window parent, boolean showCancelButton) {
		this.parent = parent;
		this.showCancelButton = showCancelButton;
	}
	
	private void launchProgressThread() {

		// Only a worker still in state NEW is configured and started, so later polls while it runs
		// do nothing.
		if (processThread == null || processThread.getState() != Thread.State.NEW)
			return;

		processThread.setMethod(method);
		processThread.setURL(url);
		processThread.setRequest(request);
		processThread.setParameters(params);
		// PUT sends the head of pendingMessages as its body; GET sends no body.
		if (!isGetRequest && pendingMessages.size() > 0)
			processThread.setBody(pendingMessages.firstElement());

		processThread.start();
	}

	private void processProgressThread() {
		if (processThread == null || processThread.getState() != Thread.State.TERMINATED)
			return;

		answerData = processThread.getAnswerData();
		
		parseErrorMessages();
		
		// With three messages, when the first finishes two remain, and a new NEW worker is started
		// on the next poll; after the last one the worker is interrupted and set to null.
		if (!isGetRequest && pendingMessages.size() > 0) {
			pendingMessages.remove(0);
			if (pendingMessages.size() > 0) {
				processThread = new ProcessHttpRequestThread(this);			
				return;
			}
		}
		processThread.interrupt();
		processThread = null;
	}
	
	protected boolean start(boolean isGetRequest) {
		this.isGetRequest = isGetRequest;

		// With more than one message, the multi-message dialog is told the total count.
		if (messages.size() > 1) {
			dialog = new ProcessHttpRequestRequestMultiDialog(parent, showCancelButton, messages.size());
		} else {
			dialog = new ProcessHttpRequestDialog(parent, showCancelButton);
		}
		
		// Copies the messages so that messages keeps its full size, which add() needs to count
		// completed requests.
		pendingMessages = new Vector<String>();
		for (String message: messages) {
			pendingMessages.add(message);
		}
		
		thread.start();

		// When hidden, this thread polls every 50 ms until the monitor thread terminates, and
		// cancellation is not checked.
		if (!isForceHidden) {
			dialog.setVisible(true);
			if (dialog.isCancelled())
				return false;
		} else {
			while(thread.getState() != Thread.State.TERMINATED) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					return false;
				}
			}
		}
		return true;
	}
		
	protected boolean parseErrorMessages() {
		
		if(answerData == null)
			return false;
		
		Document doc = null;

		if((doc = Utils_2.parseXml(answerData)) == null)
			return false;

		NodeList nodeList;

		// An errors element takes precedence; otherwise an isValid whose first text is "T" counts
		// as OK. An answer matching neither still returns true and counts nothing.
		if((nodeList = doc.getElementsByTagName("errors")).getLength() > 0) {

			InputStream is = null;
			try {
				is = new ByteArrayInputStream(answerData.getBytes("UTF-8"));
				parseXMLErrorMessages(is);
			} catch (UnsupportedEncodingException e) {				
				e.printStackTrace();
			} finally {				
				if (is != null) { 
					try {
						is.close();
						is = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else if((nodeList = doc.getElementsByTagName("isValid")).getLength() > 0) {
			if ("T".equals(nodeList.item(0).getTextContent())) {
				++responsesOK;
			}			
		}

		return true;
	}
	
	protected boolean parseXMLErrorMessages(InputStream is) {					
		MessageErrorsSAX messageErrorsSAX = null;
		SAXParser sp = null;
		SAXParserFactory spf = null;
		String errMsg = null;
		
		try {
			
			messageErrorsSAX = new MessageErrorsSAX();
			spf = SAXParserFactory.newInstance();
			
			if (spf == null)
				return false;
			spf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

			sp = spf.newSAXParser();
			if (sp == null)
				return false;
			
			sp.parse(is, messageErrorsSAX);

			errMsg = messageErrorsSAX.getErrorMessages();
			// An empty or missing error text is replaced by the localized string IDS_00330.
			if (errMsg == null || errMsg.length() == 0)
				errMsg = Language.get("IDS_00330");

			// Equal texts are stored and counted once, so two answers with the same error give
			// responsesErrors 1.
			if (!errorsMsg.contains(errMsg)) {
				errorsMsg.add(errMsg);
				++responsesErrors;
			}

		} catch (ParserConfigurationException e) {
			System.out.println("ProcessHttpRequest : " +  e.getMessage());
			return false;
		} catch (IOException e) {
			System.out.println("ProcessHttpRequest : " + e.getMessage());
			return false;
		} catch (SAXException e) {
			System.out.println("ProcessHttpRequest : " + e.getMessage());
			return false;
		}

		return true;
	}

	public void setMethod(String _method) {
		method = _method;
	}

	public void setUrl(String _url) {
		url = _url;
	}

	public void setRequest(String _request) {
		request = _request;
	}

	public void setParameters(String _params) {
		params = _params;
	}	
	
	public void addMessage(String message) {
		if (message != null)
			messages.add(message);
	}
	
	public synchronized void add(HttpRequestData requestData) {

		if (requestData == null)
			return;

		if (dialog instanceof ProcessHttpRequestRequestMultiDialog)
			((ProcessHttpRequestRequestMultiDialog) dialog).actualizeTotal(messages.size() - pendingMessages.size());
		dialog.actualizeValues(requestData);
	}

	public String getErrorMsg() { return errorMsg;	}	
	public boolean isError() { return errorMsg != null && errorMsg.length() > 0; }

	public boolean isCancelled() {
		return cancelled;
	}

	public String getAnswerData() { return answerData; }
	public int getResponsesOk() {
		return responsesOK;
	}
	
	public int getResponsesError() {
		return responsesErrors;
	}
	
	public boolean sendPut() {
		return start(false);
	}

	public boolean sendGet() {
		return start(true);
	}	

	public void setForceHidden(boolean isForceHidden) { 		
		this.isForceHidden = isForceHidden; 
	}

	@Override
	public void run() {
		try {

			while (true) {

				// For a PUT with messages, the loop ends when pendingMessages is empty; for a GET
				// or no messages, it ends when processThread becomes null.
				if (!isGetRequest && messages.size() > 0) {
					if (pendingMessages.isEmpty()) {
						if (processThread != null) {
							processThread.interrupt();
							processThread = null;
						}
						break;
					}
				} else if (processThread == null) {
					break;
				}

				// On cancel, a worker that has started is waited for until it terminates before it
				// is dropped; one still in state NEW is dropped at once.
				if (dialog.isCancelled()) {
					if (processThread != null) {
						while(processThread.getState() != Thread.State.TERMINATED
								&& processThread.getState() != Thread.State.NEW) {
							Thread.sleep(100);
						}
						processThread.interrupt();
						processThread = null;
					}
					cancelled = true;
					break;
				}
				
				launchProgressThread();
				processProgressThread();
				Thread.sleep(50);
			}
		} catch (InterruptedException e) {
			System.out.println("ProcessHttpRequest : " + e.getMessage());
		}
		
		// The error texts are joined with no separator.
		if (errorsMsg.size() > 0) {
			errorMsg = "";
			for (String errMsg: errorsMsg)
				errorMsg += errMsg;
		}
	
		if (dialog.isVisible()) {
			dialog.setVisible(false);
		}
		dialog.dispose();
	}
}
