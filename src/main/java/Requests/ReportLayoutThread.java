/*
 * Fetches a report layout over HTTP and parses it with a ReportLayoutSAX, then copies the parsed
 * controls into synchronized fields read through the getters. run prepares the connection, parses
 * only when the response is HTTP 200 and a stream is available, and then calls closeAll. Any parse
 * or configuration failure is printed and leaves the earlier field values in place.
 */
package Requests;

import Base.Circontrol;

import Controls.MonitorStateControl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class ReportLayoutThread extends ScadaLayoutThread {
	protected Vector<MonitorStateControl> monitorStateControls = new Vector<MonitorStateControl>();

	public ReportLayoutThread() {
	}
	
	public ReportLayoutThread(String id){
		super(id);
	}


	public synchronized Vector<MonitorStateControl> getMonitorStateControls() {
		return monitorStateControls;
	}

	
	public synchronized String getReportId() {
		return id;
	}
	

	public synchronized String getReportName() {
		return name;
	}

	
	/**
	 * Replaces the reference with the parser's own vector, then lets the superclass copy its
	 * inherited fields; holding the lock means getters see either the old set or the new one.
	 */
	protected synchronized void actualizeFields(ReportLayoutSAX sax){
		monitorStateControls = sax.getMonitorStateControls();	

		super.actualizeFields(sax);
	}
	
	private boolean parseXML(InputStream inputStream) {
		 try {
			 ReportLayoutSAX sax = new ReportLayoutSAX("reportLayout");
			
			 // With no shared parser factory, nothing is parsed and false is returned.
			 if(Circontrol.factory==null) return false;
			 SAXParser saxParser = Circontrol.factory.newSAXParser();
			 if(saxParser==null) return false;
			 saxParser.parse(inputStream,sax); 
			 actualizeFields(sax);
			 
			 return true;
		 }catch(ParserConfigurationException e){
			 System.out.println("ReportLayoutThread : " + e.getMessage());
			 return false;
		 }catch(IOException e){
			 System.out.println("ReportLayoutThread : " + e.getMessage());
			 return false;
		 }catch(SAXException e){
			 System.out.println("ReportLayoutThread : " + e.getMessage());
			 return false;
		 }
	}
	
	 public void run() {
		 // If the connection cannot be prepared, run returns before closeAll is reached.
		 if(!getURLConnection(0)) return;

	     InputStream inputStream = null;
	     if(tryToConnect()==HttpURLConnection.HTTP_OK){
       	 	inputStream = getInputStream();
       	 	if(inputStream!=null) parseXML(inputStream);
	     }
	     // closeAll is reached whether or not the response was 200, with null when no stream was
	     // obtained.
	     closeAll(inputStream);
	}
}
