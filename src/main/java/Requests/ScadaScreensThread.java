/*
 * Downloads the list of SCADA screen names on a background thread and exposes it through a
 * synchronized getter. run connects and parses the body with ScadaScreensSAX only on an HTTP 200
 * response, and passes the stream to closeAll in both cases. parseXML replaces the list only after
 * a complete parse, so a failed request leaves the previous list in place, which at first is
 * empty.
 */
package Requests;

import Base.Circontrol;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class ScadaScreensThread extends PSThread
{
	/**
	 * Starts as an empty vector rather than null, so callers can iterate before any download
	 * succeeds.
	 */
	private Vector<String>				scadaScreens = new Vector<String>();
	
							public ScadaScreensThread()
							{
								super();
							}

							public ScadaScreensThread(String url)
							{
								super(url);
							}

	synchronized public Vector<String>		getScadaScreens()
							{
								return scadaScreens;
							}

	/**
	 * Assigns the handler's own vector under the monitor; the getter then returns that same
	 * vector.
	 */
	private synchronized void				actualizeFields(ScadaScreensSAX sax)
							{
								scadaScreens = sax.getScadaScreens();
							}

	private boolean							parseXML(InputStream inputStream)
							{
								try
								{
									ScadaScreensSAX				sax = new ScadaScreensSAX();
									SAXParser					saxParser;
									
									// A null factory or parser gives false without printing
									// anything.
									if (Circontrol.factory == null) return false;
									saxParser = Circontrol.factory.newSAXParser();
									if (saxParser == null) return false;
									saxParser.parse(inputStream, sax);
									actualizeFields(sax);
									
									return true;
								}
								catch (ParserConfigurationException e)
								{
									System.out.println("ScadaScreensThread : " + e.getMessage());
									
									return false;
								}
								catch (IOException e)
								{
									System.out.println("ScadaScreensThread : " + e.getMessage());
									return false;
								}
								catch (SAXException e)
								{
									System.out.println("ScadaScreensThread : " + e.getMessage());
									return false;
								}
							}

	public void								run()
							{
								if (getURLConnection(0))
								{
									InputStream				inputStream = null;
									
									// Only a 200 status is parsed; the stream, which stays null
									// otherwise, is passed to closeAll either way.
									if (tryToConnect() == 200)
									{
										inputStream = getInputStream();
										if (inputStream != null)
										{
											parseXML(inputStream);
										}
									}
									closeAll(inputStream);
								}
							}
}
