/*
 * Background thread that loads the server's system information and then its language strings. Each
 * round opens the first URL and, on a 200 response, parses the stream with MainInformationSAX;
 * actualizeFields then copies the result into synchronized fields read by the getters and into
 * Circontrol statics. Next it chooses a language with getLanguage and requests languageStrings.xml
 * for it, parsed by LanguageStringsSAX, and the thread ends once that succeeds. Failed rounds
 * sleep for Circontrol.getSleepTimeApp(), wait while paused, and retry with no limit.
 */
package Requests;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class MainInformationThread extends PSThread
{
	private String mainScada = null;
    private String mainDevice = null;
	private String appName = null;
	private String version = null;
	private ImageIcon splashImage = null;

    /**
     * Distinct single-bit masks, so several combine with OR: HAS_SCADA | HAS_EVENTS is 2 | 8 = 10.
     */
    public static final int HAS_DEMO = 1;
    public static final int HAS_SCADA = 1 << 1;
    public static final int HAS_REPORT = 1 << 2;
    public static final int HAS_EVENTS = 1 << 3;
    public static final int HAS_HIDEMENUS = 1 << 4;

    /**
     * Stays 0 until the first successful parse.
     */
    private int systemType = 0;
    private Vector<DeviceInfo> devicesInfo = null;
	private Hashtable<String,String> languages = null;
    private String currentServerLanguage = null;
    /**
     * Starts as Circontrol.currentLanguage, copied in the constructors, and is replaced only by
     * the language whose strings were loaded.
     */
    private String currentLanguage = null;
    private String onlineHelpUrl = null;
    private String updateServiceUrl = null;
    /**
     * Counts rounds where a connection opened but gave no 200 response with a readable, parsable
     * stream.
     */
    private long triesMI = 0;
    
    public
    MainInformationThread()
    {
        super();
        currentLanguage = Circontrol.currentLanguage;
    }

    public synchronized String
    getOnlineHelpUrl()
    {
        return onlineHelpUrl;
    }

    public synchronized String
    getUpdateServiceUrl()
    {
        return updateServiceUrl;
    }

    public
    MainInformationThread(String u)
    {
        super(u);
        currentLanguage = Circontrol.currentLanguage;
    }
    
    public synchronized String
    getApplicationName()
    {
		return appName;
	}

    public synchronized String 
    getVersion()
    {
        return version;
    }

    public synchronized ImageIcon
    getSplashImage()
    {
        return splashImage;
    }

    public synchronized int
    getSystemType()
    {
        return systemType;
    }
    
    public synchronized long
    getTries()
    {
    	return triesMI;
    }
    
    public synchronized String 
    getMainScada()
    {
    	return mainScada;
    }
    
    public synchronized String 
    getMainDevice()
    {
        return mainDevice;
    }
    
    public synchronized Vector<DeviceInfo>
    getDevicesInfo()
    {
        return devicesInfo;
    }

    public synchronized Hashtable<String,String>
    getLanguages()
    {
        return languages;
    }

    public synchronized String 
    getCurrentLanguage()
    {
    	return currentLanguage;
    }
    
	/**
	 * Runs under this object's lock, the same lock the getters take, so a reader sees either every
	 * value from one parse or none of them; the collections are the handler's own instances. It
	 * also publishes the app image and remote time zone into Circontrol statics, which this lock
	 * does not guard.
	 */
	private synchronized void 
	actualizeFields(MainInformationSAX miSax)
	{
		appName = miSax.getApplicationName();
        version = miSax.getVersion();
		splashImage = miSax.getSplashImage();
        mainScada = miSax.getMainScada();
        mainDevice = miSax.getMainDevice();
        devicesInfo = miSax.getDevicesInfo();
		languages = miSax.getLanguages();
		systemType = miSax.getSystemType();
        onlineHelpUrl = miSax.getOnlineHelpUrl();
        updateServiceUrl = miSax.getUpdateServiceUrl();
		currentServerLanguage = miSax.getCurrentServerLanguage();
		Circontrol.currentAppImage = miSax.getAppImage();
        Circontrol.remoteTimeZone = miSax.getOlsonTimeZone();
	}

    private boolean 
    parseXML(InputStream is) 
    {
        try 
        {
            MainInformationSAX miSax = new MainInformationSAX();
            // A missing shared factory or parser counts as a failed round, which the caller then
            // counts as a try and retries later.
            if (Circontrol.factory == null) return false;
			SAXParser p = Circontrol.factory.newSAXParser();
			if (p == null) return false;
            // Fields are updated only after the whole document has parsed without exception, so a
            // failed parse leaves the earlier values in place.
            p.parse(is, miSax);
			
			actualizeFields(miSax);

			return true;
        }
       	catch (ParserConfigurationException pce)
        {
            // Each checked failure is logged to standard output and reported as false.
            System.out.println("MainInformationThread : " + pce.getMessage());
            return false;
        }
       	catch (IOException pce)
        {
            System.out.println("MainInformationThread : " + pce.getMessage());
            return false;
        }
       	catch (SAXException pce)
        {
            System.out.println("MainInformationThread : " + pce.getMessage());
            return false;
        }
    }

    private boolean 
    parseXMLLanguageStrings(InputStream is) 
    {
        try 
        {
            // Success only means the document parsed; the handler is discarded afterwards and
            // nothing is copied from it here.
            LanguageStringsSAX miSax = new LanguageStringsSAX();
            if (Circontrol.factory == null) return false;
			SAXParser p = Circontrol.factory.newSAXParser();
			if (p == null) return false;
            p.parse(is, miSax);
			return true;
        }
       	catch (ParserConfigurationException pce)
        {
            System.out.println("MainInformationThread (LanguageStrings) : " 
              + pce.getMessage());
            return false;
        }
       	catch (IOException pce)
        {
            System.out.println("MainInformationThread (LanguageStrings) : " 
              + pce.getMessage());
            return false;
        }
       	catch (SAXException pce)
        {
            System.out.println("MainInformationThread (LanguageStrings) : " 
              + pce.getMessage());
            return false;
        }
    }

    /**
     * Picks the language to request. With a preferred language, that language is used when the
     * server listed none or lists it; otherwise "en" is used without checking the list, e.g.
     * preferred fr with server languages {en, es} gives en. Without one, the order is
     * Language.getCurrentLanguage() if the server lists it, else the server's current language,
     * else the first table key, else null.
     */
    private String
    getLanguage()
    {
        String lng = null;
        if (currentLanguage != null)
        {
            if (languages == null || languages.size() == 0)
            {
                lng = currentLanguage;
            }
            else
            {
                if (languages.get(currentLanguage) == null)
                {
                    lng = "en";
                }
                else
                {
                    lng = currentLanguage;
                }
            }
        }
        else
        {
            lng = Language.getCurrentLanguage();
            if (languages == null || languages.get(lng) == null)
            {
                lng = currentServerLanguage;
                if (lng == null)
                {
                    if (languages == null || languages.size() == 0)
                    {
                        lng = null;
                    }
                    else
                    {
                        Enumeration<String> e = languages.keys();
                        // Hashtable key order is not defined, so which listed language is chosen
                        // here is arbitrary.
                        lng = (String) e.nextElement();
                    }
                }
            }
        }
        return lng;
    }

    @Override
	public void
    run()
    {
        try
        {
            while (true)
            {
 				// A round is attempted unless the last response code was 401 and
 				// Circontrol.getSessionStateAuth for the first URL returns true; in that case the
 				// loop only sleeps.
 				if (getResponseCode() != 401
                  || !Circontrol.getSessionStateAuth(url.get(0)))
    			{
    			    // When no connection can be made, the round is not counted in triesMI.
    			    if (getURLConnection(0))
    			    {
    					InputStream is = null;
     					// This must happen after getURLConnecion
                        int rc = tryToConnect();
    					if (rc == 200)
    					{
    					    is = getInputStream();
                            // Once system information parses, the outer loop never resumes: the
                            // inner loop below exits only by returning or by interruption.
                            if (is != null && parseXML(is))
                            {
                                closeAll(is);
                                while (true)
                                {
                                    // A null choice skips the request and sleeps, repeating until
                                    // getLanguage yields a value.
                                    String lng = getLanguage();
                                    if (lng != null)
                                    {
                                        // The request and parameters are replaced on the same
                                        // connection settings, e.g. lng en gives "?lng=en".
                                        String request = "/services/system/"
                                          + "languageStrings.xml";
                                        String parameters = "?lng=" + lng;
                                        setRequest(request);
                                        setParameters(parameters);
                                        if (getURLConnection(0))
                                        {
                                            is = null;
                                            // This must happen after getURLConnecion
                                            rc = tryToConnect();
                                            if (rc == 200)
                                            {
                                                is = getInputStream();
                                                if (is != null && parseXMLLanguageStrings(is))
                                                {
                                                    closeAll(is);
                                                    // Recorded only after the strings were fetched and
                                                    // parsed; the return ends the thread.
                                                    synchronized (this) { currentLanguage = lng; }
                                                    return;
                                                }
                                            }
                                            // A failed language fetch closes whatever stream was
                                            // opened and retries after sleeping; triesMI is not
                                            // incremented in this loop.
                                            closeAll(is);
                                        }
                                    }
                                    sleep(Circontrol.getSleepTimeApp());
                                    while (paused)
                                    {
                                        sleep(Circontrol.getSleepTimeApp());
                                    }
                                }
                            }
                        }
                        // Reached when the connection opened but the round produced no 200
                        // response, no stream or no parsable document.
                        closeAll(is); 
                        synchronized (this) { triesMI++; }
                    } 
                }
        		// Every round waits one sleep period, then keeps waiting in whole periods while
        		// the inherited paused flag is set.
        		sleep(Circontrol.getSleepTimeApp());
                while (paused)
                {
                    sleep(Circontrol.getSleepTimeApp());
                }
            }
        }
        catch(InterruptedException e)
        {
            // Program just stopped
            System.out.println("MainInformationThread : " + e.getMessage());
        }
    }
}
