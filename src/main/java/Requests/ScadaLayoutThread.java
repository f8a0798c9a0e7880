/*
 * Downloads a SCADA layout XML document on a background thread and publishes the parsed result
 * through synchronized getters. run obtains a connection and, only when tryToConnect returns HTTP
 * status 200 and a stream is available, passes the stream to parseXML; closeAll is called
 * afterwards either way. parseXML runs a fresh ScadaLayoutSAX over the stream and, only after the
 * parse completes, copies its results into the fields with actualizeFields, which also adds a zoom
 * button to the toolbar when the document enables zoom. Until a parse succeeds the getters return
 * null, NaN or false.
 */
package Requests;

import Base.Circontrol;
import Base.Language;
import Base.Page;
import Base.ToolBar;

import Controls.Control;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class ScadaLayoutThread extends PSThread
{
	/**
	 * Nested control vectors exactly as built by ScadaLayoutSAX; null until a parse succeeds, so
	 * callers must check for null.
	 */
	protected Vector<Vector<Control>>				controls = null;
	protected Vector<Page>							pages = null;
	protected String								id = null;
	protected String								name = null;
	protected String								version = null;
	/**
	 * NaN marks that no document has been parsed yet, so a NaN check tells "not loaded" apart from
	 * a real value.
	 */
	protected double								cxDpi = Double.NaN;
	protected double								cyDpi = Double.NaN;
	protected double								dpiFont = Double.NaN;
	/**
	 * When true after a parse, actualizeFields has appended a zoom button to toolbar.
	 */
	protected boolean								hasZoom = false; 
	protected ToolBar								toolbar = null;
	
							public ScadaLayoutThread()
							{
								super();
							}

							public ScadaLayoutThread(String url)
							{
								super(url);
							}

	synchronized public Vector<Vector<Control>>	getControls()
							{
								return controls;
							}

	synchronized public Vector<Page>			getPages()
							{
								return pages;
							}

	final synchronized public String			getScadaId()
							{
								return id;
							}

	final synchronized public String			getScadaName()
							{
								return name;
							}
							
	synchronized public String						getVersion()
							{
								return version;
							}
							
							
	synchronized public double					getCxDpi()
							{
								return cxDpi;
							}

	synchronized public double					getCyDpi()
							{
								return cyDpi;
							}

	synchronized public double					getDpiFont()
							{
								return dpiFont;
							}

	synchronized public boolean					getHasZoom()
							{
								return hasZoom;
							}
							
	synchronized public ToolBar					getToolbar()
							{
								return toolbar;
							}
							
	/**
	 * Copies the handler's results while holding the object's monitor, so no getter runs while the
	 * fields are being replaced; it must be called only after the parse has finished. Any
	 * exception thrown here reaches the generic catch in parseXML after some fields are already
	 * assigned.
	 */
	protected synchronized void					actualizeFields(ScadaLayoutSAX sax)
							{
								controls = sax.getControls();
								pages = sax.getPages();
								id = sax.getId();
								name = sax.getName();
								cxDpi = sax.getCxDpi();
								cyDpi = sax.getCyDpi();
								dpiFont = sax.getDpiFont();
								hasZoom = sax.getHasZoom();
								toolbar = sax.getToolbar();															
						
								// The zoom button needs toolbar to be non-null whenever the
								// document enables zoom.
								if (hasZoom) 
								{		
									toolbar.addButton();
							        toolbar.getLastButton().setText(Language.get("IDS_10126"));
							        toolbar.getLastButton().setType("BZOOM");
							        // getResource returns null when the image is not on the
							        // classpath, so the resource must ship with the application.
							        toolbar.getLastButton().setImage((new ImageIcon(getClass().getResource("/resources/factor.gif"))));
							        // The first option is a radio entry with its own label, placed
							        // before the numeric percentages.
							        toolbar.getLastButton().addOption();
							        toolbar.getLastButton().getLastOption().setText(Language.get("IDS_10128"));
							        toolbar.getLastButton().getLastOption().setType("RADIO");
							        
							        // Adds ten radio options, 50 to 500 in steps of 50, each
							        // labelled with the number followed by a localized suffix; for
							        // j = 150 the label is "150" plus that suffix. With the option
							        // above, the button ends with eleven options.
							        for (int j = 50; j <=500; j = j + 50)
							        {
								    	toolbar.getLastButton().addOption();
							        	toolbar.getLastButton().getLastOption().setText(j + Language.get("IDS_10127"));
							        	toolbar.getLastButton().getLastOption().setType("RADIO");
							        }
								}
							}

	/**
	 * Returns true only when the factory yields a parser, the whole stream parses and the fields
	 * are updated; any failure prints the message and returns false.
	 */
	private boolean							parseXML(InputStream inputStream)
							{
								try
								{
									// A fresh handler per call, so results of an earlier request
									// never leak into this parse.
									ScadaLayoutSAX				sax = new ScadaLayoutSAX("scadaLayout");
									SAXParser					saxParser;
									
									// A null shared factory or a null parser aborts with false
									// without printing anything.
									if (Circontrol.factory == null) return false;
									saxParser = Circontrol.factory.newSAXParser();
									if (saxParser == null) return false;
									saxParser.parse(inputStream, sax);
									actualizeFields(sax);
									
									return true;
								}
								catch (ParserConfigurationException e)
								{
									System.out.println("ScadaLayoutThread : " + e.getMessage());
									return false;
								}
								catch (IOException e)
								{
									System.out.println("ScadaLayoutThread : " + e.getMessage());
									return false;
								}
								catch (SAXException e)
								{
									System.out.println("ScadaLayoutThread : " + e.getMessage());
									return false;
								}
								catch (Exception e)
								{
									// This broad catch also covers runtime errors thrown by the
									// handler or by actualizeFields.
									System.out.println("ScadaLayoutThread : " + e.getMessage());
									return false;
								}
							}

	public void								run()
							{
								if (getURLConnection(0))
								{
									InputStream				inputStream = null;
									
									// Only an HTTP 200 response is parsed; any other status skips
									// parsing but still reaches closeAll.
									if (tryToConnect() == 200)
									{
										inputStream = getInputStream();
										if (inputStream != null)
										{
											parseXML(inputStream);
										}
									}
									// closeAll receives null when no stream was obtained.
									closeAll(inputStream);
								}
							}
}
