/*
 * SAX handler that reads a systemInformation XML document into text fields, a device list and a
 * language table. startElement moves a single state field to the state of the element just opened,
 * but only when the current state is that element's expected parent. characters appends text to
 * the field tied to the current state, and endElement returns to the parent state; when a device
 * or language element closes, endElement also commits the values collected for it. Unrecognised
 * elements inside a container are skipped as one subtree tracked on a name stack, while any other
 * unexpected element throws SAXException. The getters are meant for use after parsing, and images
 * are decoded from Base64 only when requested.
 */
package Requests;

import Base.Base64;
import Base.DeviceInfo;
import Base.Language;

import java.awt.Image;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MainInformationSAX extends DefaultHandler
{
    /**
     * Each state names the element the parser is currently inside. SYSTEMINFORMATION, DEVICES,
     * DEVICE, LANGUAGES, LANGUAGE, SPLASH and APPIMAGE are containers that accept child elements.
     * The other states collect text only, and opening an element in one of them, or anything but
     * systemInformation in NONE, makes startElement throw.
     */
    private final int STATE_NONE = 0;
    private final int STATE_SYSTEMINFORMATION = 1;
    private final int STATE_NAME = 2;
    private final int STATE_MAINSCADA = 3;
    private final int STATE_DEVICES = 4;
    private final int STATE_DEVICE = 5;
    private final int STATE_DEVICE_TYPE = 6;
    private final int STATE_DEVICE_NAME = 7;
    private final int STATE_DEVICE_IMAGE = 8;
    private final int STATE_LANGUAGES = 9;
    private final int STATE_CURRENTLANGUAGE = 10;
    private final int STATE_LANGUAGE = 11;
    private final int STATE_LANGUAGE_ID = 12;
    private final int STATE_LANGUAGE_NAME = 13;
    private final int STATE_TYPE = 14;
    private final int STATE_VERSION = 15;
    private final int STATE_SPLASH = 16;
    private final int STATE_SPLASH_IMAGE = 17;
    private final int STATE_APPIMAGE = 18;
    private final int STATE_APPIMAGE_IMAGE = 19;
    private final int STATE_OLSON_TIMEZONE = 20;
    private final int STATE_ONLINEHELPURL = 21;
    private final int STATE_UPDATE_SERVICE_URL = 22;
    private final int STATE_MAINDEVICE = 23;
    /**
     * Set while inside an element that startElement does not recognise but that sits directly in a
     * container; it lasts until that element closes, whatever it contains.
     */
    private final int STATE_UNKNOWN_LEAF = 1000;

    /**
     * Text buffers filled by characters; null means no text has arrived for the element yet, so
     * the getters return null for an absent element.
     */
    private String mainScada = null;
    private String mainDevice = null;
    private String appName = null;
    private String version = null;
    private String splashImage = null;
    private String appImage = null;
    /**
     * The device fields hold the device currently being read and are cleared when it closes;
     * systemType is the top-level type text, converted only in getSystemType.
     */
    private String deviceType = null;
    private String systemType = null;
    private String deviceName = null;
    private String deviceImage = null;
    private String languageId = null;
    private String languageName = null;
    /**
     * currentServerLanguage, olsonTimeZone, onlineHelpUrl and updateServiceUrl are not nulled by
     * startElement, so if their element appears twice the texts are joined.
     */
    private String currentServerLanguage = null;
    /**
     * One entry per closed device element, in document order.
     */
    private Vector<DeviceInfo> devicesInfo = new Vector<DeviceInfo>();
    /**
     * Maps language id to name, filled as each language element closes; a later duplicate id
     * replaces the earlier name.
     */
    private Hashtable<String,String> languages = new Hashtable<String,String>();
    private String olsonTimeZone = null;
    private String onlineHelpUrl = null;
    private String updateServiceUrl = null;
    private int state = STATE_NONE;
    /**
     * Container state to restore once the unknown subtree has fully closed.
     */
    private int lastState = STATE_NONE;
    /**
     * Names of unknown elements still open, innermost last; empty outside an unknown subtree.
     */
    private Vector<String> unknownLeaf = new Vector<String>();

    public MainInformationSAX()
    {
        super();
    }

    public String
    getApplicationName()
    {
        return appName;
    }

    public String
    getVersion()
    {
        return version;
    }

    /**
     * Decodes the accumulated Base64 text on every call, so each call builds a new ImageIcon;
     * returns null when no splash image text was read.
     */
    public ImageIcon
    getSplashImage()
    {
        if (splashImage == null)
        {
            return null;
        }
        
        byte[] bytedata = Base64.decode(splashImage.getBytes());
        ImageIcon ii = new ImageIcon(bytedata);
        
        return ii;
    }

    /**
     * Same decoding as getSplashImage, but hands back the AWT Image held by the icon.
     */
    public Image
    getAppImage()
    {
        if (appImage == null)
        {
            return null;
        }
        
        byte[] bytedata = Base64.decode(appImage.getBytes());
        ImageIcon ii = new ImageIcon(bytedata);
        
        return ii.getImage();
    }

    /**
     * Parses on every call; Integer.parseInt throws NumberFormatException when no type text was
     * read or it is not a plain integer, e.g. "3" gives 3 but " 3" with whitespace fails.
     */
    public int 
    getSystemType()
    {
        return Integer.parseInt(systemType);
    }

    public String 
    getMainScada()
    {
        return mainScada;
    }

    public String 
    getMainDevice()
    {
        return mainDevice;
    }

    public String 
    getCurrentServerLanguage()
    {
        return currentServerLanguage;
    }

    /**
     * The handler's own collections are returned, not copies, so callers share them with this
     * handler.
     */
    public Vector<DeviceInfo> 
    getDevicesInfo()
    {
        return devicesInfo;
    }

    public Hashtable<String, String> 
    getLanguages()
    {
        return languages;
    }

    public String
    getOlsonTimeZone()
    {
        return olsonTimeZone;
    }
    
    public String
    getOnlineHelpUrl()
    {
        return onlineHelpUrl;
    }
    
    public String
    getUpdateServiceUrl()
    {
        return updateServiceUrl;
    }

    @Override
    public void 
    startElement(String uri, String localName, String qName, 
    	Attributes attributes)
    throws SAXException
    {
        // The document root must be systemInformation; any other first element falls through to
        // the final else branch and is rejected.
        if (qName.equals("systemInformation") && state == STATE_NONE)
        {
            state = STATE_SYSTEMINFORMATION;
        }
        else if (qName.equals("name") && state == STATE_SYSTEMINFORMATION)
        {
            // name, type and image appear under several parents, and the state check picks the
            // target: here name fills appName, under device it fills deviceName, and under
            // language it fills languageName. Each target is nulled on open so the appends in
            // characters start empty instead of joining an earlier element's text.
            appName = null;
            state = STATE_NAME;
        }
        else if (qName.equals("version") && state == STATE_SYSTEMINFORMATION)
        {
            version = null;
            state = STATE_VERSION;
        }
        else if (qName.equals("type") && state == STATE_SYSTEMINFORMATION)
        {
            systemType = null;
            state = STATE_TYPE;
        }
        else if (qName.equals("mainScada") && state == STATE_SYSTEMINFORMATION)
        {
            mainScada = null;
            state = STATE_MAINSCADA;
        }
        else if (qName.equals("mainDevice") && state == STATE_SYSTEMINFORMATION)
        {
            mainDevice = null;
            state = STATE_MAINDEVICE;
        }
        else if (qName.equals("devices") && state == STATE_SYSTEMINFORMATION)
        {
            state = STATE_DEVICES;
        }
        else if (qName.equals("device") && state == STATE_DEVICES)
        {
            state = STATE_DEVICE;
        }
        else if (qName.equals("name") && state == STATE_DEVICE)
        {
            deviceName = null;
            state = STATE_DEVICE_NAME;
        }
        else if (qName.equals("type") && state == STATE_DEVICE)
        {
            deviceType = null;
            state = STATE_DEVICE_TYPE;
        }
        else if (qName.equals("image") && state == STATE_DEVICE)
        {
            // image is routed the same way: to deviceImage under device, splashImage under splash
            // and appImage under appImage.
            deviceImage = null;
            state = STATE_DEVICE_IMAGE;
        }
        else if (qName.equals("splash") && state == STATE_SYSTEMINFORMATION)
        {
            state = STATE_SPLASH;
        }
        else if (qName.equals("image") && state == STATE_SPLASH)
        {
            splashImage = null;
            state = STATE_SPLASH_IMAGE;
        }
        else if (qName.equals("languages") && state == STATE_SYSTEMINFORMATION)
        {
            state = STATE_LANGUAGES;
        }
        else if (qName.equals("currentLanguage") && state == STATE_LANGUAGES)
        {
            state = STATE_CURRENTLANGUAGE;
        }
        else if (qName.equals("language") && state == STATE_LANGUAGES)
        {
            state = STATE_LANGUAGE;
        }
        else if (qName.equals("name") && state == STATE_LANGUAGE)
        {
            languageName = null;
            state = STATE_LANGUAGE_NAME;
        }
        else if (qName.equals("id") && state == STATE_LANGUAGE)
        {
            languageId = null;
            state = STATE_LANGUAGE_ID;
        }
        else if (qName.equals("appImage") && state == STATE_SYSTEMINFORMATION)
        {
            state = STATE_APPIMAGE;
        }
        else if (qName.equals("image") && state == STATE_APPIMAGE)
        {
            appImage = null;
            state = STATE_APPIMAGE_IMAGE;
        }
        else if (qName.equals("olsonTimeZone") && state == STATE_SYSTEMINFORMATION)
        {
        	state = STATE_OLSON_TIMEZONE;
        }
        else if (qName.equals("onlineHelpUrl") && state == STATE_SYSTEMINFORMATION)
        {
        	state = STATE_ONLINEHELPURL;
        }
        else if (qName.equals("updateServiceUrl") && state == STATE_SYSTEMINFORMATION)
        {
        	state = STATE_UPDATE_SERVICE_URL;
        }
        else if (state == STATE_SYSTEMINFORMATION || state == STATE_DEVICES 
          || state == STATE_DEVICE || state == STATE_LANGUAGES 
          || state == STATE_LANGUAGE || state == STATE_SPLASH
          || state == STATE_APPIMAGE)
        {
            // An unrecognised child of a container is tolerated: the container is saved in
            // lastState and the element becomes the bottom of the name stack, so its whole subtree
            // is skipped and its text ignored.
            lastState = state;
            state = STATE_UNKNOWN_LEAF;
            if (unknownLeaf.size() == 0)
            {
                unknownLeaf.add(qName);
                return;
            }
            else
            {
                // The message joins the localized text for key 10004, the namespace URI in
                // parentheses and the element in angle brackets, e.g. for element foo it ends with
                // ": <foo>"; throwing it stops the parse.
                String m = Language.get("10004");
                String tm = m + " (" + uri + ")";
                String ttm = tm + ": <" + qName + ">";
                throw new SAXException(ttm);        
            }
        }
        else
        {
            // Inside an unknown subtree every child is pushed so that endElement can match its
            // close; a child of a leaf state is rejected.
            if (state == STATE_UNKNOWN_LEAF)
                unknownLeaf.add(qName);
            else
            {
                String m = Language.get("10004");
                String tm = m + " (" + uri + ")";
                String ttm = tm + ": <" + qName + ">";
                throw new SAXException(ttm);        
            }
        }
    }

    @Override
    public void 
    endElement(String uri, String localName, String qName)
    throws SAXException
    {
        // Each branch accepts only the closing tag that matches the current state and moves back
        // to that element's parent state; a mismatched close reaches one of the throwing branches.
        if (qName.equals("systemInformation") && state == STATE_SYSTEMINFORMATION)
        {
            state = STATE_NONE;
        }
        else if (qName.equals("name") && state == STATE_NAME)
        {
            state = STATE_SYSTEMINFORMATION;
        }
        else if (qName.equals("version") && state == STATE_VERSION)
        {
            state = STATE_SYSTEMINFORMATION;
        }
        else if (qName.equals("type") && state == STATE_TYPE)
        {
            state = STATE_SYSTEMINFORMATION;
        }
        else if (qName.equals("mainScada") && state == STATE_MAINSCADA)
        {
            state = STATE_SYSTEMINFORMATION;
        }
        else if (qName.equals("mainDevice") && state == STATE_MAINDEVICE)
        {
            state = STATE_SYSTEMINFORMATION;
        }
        else if (qName.equals("devices") && state == STATE_DEVICES)
        {
            state = STATE_SYSTEMINFORMATION;
        }
        else if (qName.equals("device") && state == STATE_DEVICE)
        {
            // Closing a device commits it. If image text was read, it is decoded from Base64 into
            // an icon; otherwise the two-argument DeviceInfo is used. A missing type or name is
            // passed as null, and the three buffers are then cleared so the next device starts
            // empty.
            state = STATE_DEVICES;
            if (deviceImage != null)
            {
                byte[] bytedata = Base64.decode(deviceImage.getBytes());
                ImageIcon ii = new ImageIcon(bytedata);

                devicesInfo.add(new DeviceInfo(deviceType, deviceName, ii));
            }
            else
                devicesInfo.add(new DeviceInfo(deviceType, deviceName));
            deviceType = null;
            deviceName = null;
            deviceImage = null;
        }
        else if (qName.equals("name") && state == STATE_DEVICE_NAME)
        {
            state = STATE_DEVICE;
        }
        else if (qName.equals("type") && state == STATE_DEVICE_TYPE)
        {
            state = STATE_DEVICE;
        }
        else if (qName.equals("image") && state == STATE_DEVICE_IMAGE)
        {
        	state = STATE_DEVICE;
        }
        else if (qName.equals("splash") && state == STATE_SPLASH)
        {
        	state = STATE_SYSTEMINFORMATION;
        }
        else if (qName.equals("image") && state == STATE_SPLASH_IMAGE)
        {
        	state = STATE_SPLASH;
        }
        else if (qName.equals("languages") && state == STATE_LANGUAGES)
        {
        	state = STATE_SYSTEMINFORMATION;
        }
        else if (qName.equals("currentLanguage") && state == STATE_CURRENTLANGUAGE)
        {
        	state = STATE_LANGUAGES;
        }
        else if (qName.equals("language") && state == STATE_LANGUAGE)
        {
        	state = STATE_LANGUAGES;
            // Commits the pair and clears it; Hashtable rejects null keys and values with
            // NullPointerException, so a language lacking id or name text ends the parse with that
            // exception rather than a SAXException.
            languages.put(languageId, languageName);
            languageId = null;
            languageName = null;
        }
        else if (qName.equals("id") && state == STATE_LANGUAGE_ID)
        {
        	state = STATE_LANGUAGE;
        }
        else if (qName.equals("name") && state == STATE_LANGUAGE_NAME)
        {
        	state = STATE_LANGUAGE;
        }
        else if (qName.equals("appImage") && state == STATE_APPIMAGE)
        {
        	state = STATE_SYSTEMINFORMATION;
        }
        else if (qName.equals("image") && state == STATE_APPIMAGE_IMAGE)
        {
        	state = STATE_APPIMAGE;
        }
        else if (qName.equals("olsonTimeZone") && state == STATE_OLSON_TIMEZONE)
        {
        	state = STATE_SYSTEMINFORMATION;
        }
        else if (qName.equals("onlineHelpUrl") && state == STATE_ONLINEHELPURL)
        {
        	state = STATE_SYSTEMINFORMATION;
        }
        else if (qName.equals("updateServiceUrl") && state == STATE_UPDATE_SERVICE_URL)
        {
        	state = STATE_SYSTEMINFORMATION;
        }
        else if (state == STATE_UNKNOWN_LEAF)
        {
            // In the unknown state with an empty stack there is nothing to close, so the close is
            // rejected.
            if (unknownLeaf.size() == 0)
            {
                String m = Language.get("10004");
                String tm = m + " (" + uri + ")";
                String ttm = tm + ": <" + qName + ">";
                throw new SAXException(ttm);        
            }
            // The close must match the innermost open unknown name, which is then popped; once the
            // stack is empty, the saved container state returns. Example inside devices: for
            // <extra><a/></extra>, extra and then a are pushed, closing a leaves [extra], and
            // closing extra empties the stack and restores STATE_DEVICES.
            if (unknownLeaf.lastElement().equals(qName))
            {
                unknownLeaf.remove(unknownLeaf.size() - 1);
                if (unknownLeaf.size() == 0) state = lastState;
            }
            else
            {
                String m = Language.get("10004");
                String tm = m + " (" + uri + ")";
                String ttm = tm + ": <" + qName + ">";
                throw new SAXException(ttm);        
            }
        }
        else
        {
            // Any other close does not match the element open for the current state.
            String m = Language.get("10004");
            String tm = m + " (" + uri + ")";
            String ttm = tm + ": <" + qName + ">";
            throw new SAXException(ttm);        
        }
    }
    
    @Override
    public void 
    characters(char[] ch, int start, int length)
    throws SAXException
    {
    	/* text may arrive in several chunks, so each value is appended */
    	String value = new String(ch, start, length);
            
    	// Only leaf states store text. Whitespace between elements in container states, and all
    	// text inside unknown subtrees, matches no branch and is dropped. Stored text keeps any
    	// surrounding whitespace from the document.
    	if (state == STATE_NAME)
        {
            appName = appName == null ? value : appName + value;
        }
        else if (state == STATE_VERSION)
        {
            version = version == null ? value : version + value;
        }
        else if (state == STATE_TYPE)
        {
            systemType = systemType == null ? value : systemType + value;
        }
        else if (state == STATE_MAINSCADA)
        {
        	mainScada = mainScada == null ? value : mainScada + value;
        }
        else if (state == STATE_MAINDEVICE)
        {
            mainDevice = mainDevice == null ? value : mainDevice + value;
        }
        else if (state == STATE_DEVICE_TYPE)
        {
            deviceType = deviceType == null ? value : deviceType + value;
        }
        else if (state == STATE_DEVICE_NAME)
        {
            deviceName = deviceName == null ? value : deviceName + value;
        }
        else if (state == STATE_DEVICE_IMAGE)
        {
            // Base64 image data can be split over several calls and is decoded only when it is
            // read later.
            deviceImage = deviceImage == null ? value : deviceImage + value;
        }
        else if (state == STATE_SPLASH_IMAGE)
        {
            splashImage = splashImage == null ? value : splashImage + value;
        }
        else if (state == STATE_LANGUAGE_ID)
        {
        	languageId = languageId == null ? value : languageId + value;
        }
        else if (state == STATE_LANGUAGE_NAME)
        {
            languageName = languageName == null ? value : languageName + value;
        }
        else if (state == STATE_CURRENTLANGUAGE)
        {
            currentServerLanguage = currentServerLanguage == null ? value 
              : currentServerLanguage + value;
        }
        else if (state == STATE_APPIMAGE_IMAGE)
        {
            appImage = appImage == null ? value : appImage + value;
        }
        else if (state == STATE_OLSON_TIMEZONE)
        {
            olsonTimeZone = olsonTimeZone == null ? value : olsonTimeZone + value;
        }
        else if (state == STATE_ONLINEHELPURL)
        {
            onlineHelpUrl = onlineHelpUrl == null ? value : onlineHelpUrl + value;
        }
        else if (state == STATE_UPDATE_SERVICE_URL)
        {
            updateServiceUrl = updateServiceUrl == null ? value : updateServiceUrl 
              + value;
        }
    }
}
