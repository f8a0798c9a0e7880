/*
 * Fetches a report list over HTTP, parses it with a ReportsSAX, and exposes the resulting strings
 * through a synchronized getter. run prepares the connection and parses only on HTTP 200 with a
 * non-null stream, then calls closeAll. Parse failures are printed and keep the previous list.
 */
package Requests;

import Base.Circontrol;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class ReportsThread extends PSThread {
	private Vector<String> reports  = new Vector<String>();

	public ReportsThread() {
	}
	
	public ReportsThread(String id){
		super(id);
	}

	
	public synchronized Vector<String> getReports() {
		return reports;
	}
	
	/**
	 * The reference is swapped under the lock, so getReports returns either the previous list or
	 * the complete new one, never a partly filled list.
	 */
	private synchronized void actualizeFields(ReportsSAX sax){
		reports = sax.getReports();
	}
	
	private boolean parseXML(InputStream inputStream) {
		 try {
			 ReportsSAX sax = new ReportsSAX();
			
			 if(Circontrol.factory==null) return false;
			 SAXParser saxParser = Circontrol.factory.newSAXParser();
			 if(saxParser==null) return false;
			 saxParser.parse(inputStream,sax); 
			 actualizeFields(sax);
			 
			 return true;
		 }catch(ParserConfigurationException e){
			 System.out.println("ReportsThread : " + e.getMessage());
			 return false;
		 }catch(IOException e){
			 System.out.println("ReportsThread : " + e.getMessage());
			 return false;
		 }catch(SAXException e){
			 System.out.println("ReportsThread : " + e.getMessage());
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
	     closeAll(inputStream);
	}
}
