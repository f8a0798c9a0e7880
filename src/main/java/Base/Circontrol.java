/*
 * Holds process-wide client settings in static fields and groups static helpers around them. User
 * preferences persist in one XML file, AppletScada.xml, inside an AppletScada folder under the
 * temp directory. getScadaFileCfg finds or seeds that file, setDocumentValueFromFile and
 * getDocumentValueFromFile read or rewrite single elements under the appletScadaCfg root, and
 * failed reads and writes rebuild it as an empty root through regenerateScadaFileCfg. The other
 * helpers parse and format numbers, colours and ddMMyyyyHHmmss timestamps, decode a raw RGB image
 * and size the UI font. Date formatting reads currentLanguage and the time-zone fields, so set
 * those before formatting.
 */
package Base;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.SAXException;

/**
 * Every member is static, so the fields act as shared settings that any caller can read or
 * overwrite, and the synchronized methods all share the single Circontrol.class lock.
 */
public class Circontrol {
    public static int POPUP_ROWS                    = 30;
    /**
     * Last measured font height in pixels, set by getEnvironmentParams; it stays Integer.MIN_VALUE
     * until a call is made with a non-null Graphics2D.
     */
    static int height                = Integer.MIN_VALUE;
    /**
     * Screen resolution in dots per inch, filled by getEnvironmentParams from the default Toolkit;
     * Integer.MIN_VALUE until then.
     */
    public static int screenRes                     = Integer.MIN_VALUE;
    /**
     * getEnvironmentParams raises this point size while it searches for a large enough font and
     * leaves it at the size it used last, so later callers see the tuned value.
     */
    public static int fontSize                      = 8;
    public static String fontName                   = "Dialog";
    public static java.awt.Color[] colores          = {java.awt.Color.RED, java.awt.Color.GREEN, java.awt.Color.BLUE, java.awt.Color.ORANGE, java.awt.Color.WHITE, java.awt.Color.MAGENTA, java.awt.Color.CYAN, java.awt.Color.PINK, java.awt.Color.YELLOW, java.awt.Color.GRAY};
    public static boolean isApplet                  = true;
    /**
     * When non-null this is used as a language code to build the Locale for date parsing and
     * formatting; null falls back to Locale.getDefault().
     */
    public static String currentLanguage            = null;
    public static String remoteTimeZone             = null;
    public static String localTimeZone              = null;
    /**
     * getCurrentTimeZone picks currentTimeZone first, then localTimeZone, then the JVM default;
     * currentTimeZone is set through setTimeZoneOffset.
     */
    public static String currentTimeZone            = null;
    public static String acceptEncoding             = "gzip, deflate";
    public static java.awt.Image currentAppImage    = null;
    public static java.awt.Image defaultAppImage    = null;
    public static String defaultImageString         = "/resources/main.gif";
    public static java.awt.Font systemFont          = null;
    /**
     * Sleep interval in milliseconds, loaded by cfgLoadTimeSleepApp without clamping;
     * getSleepTimeApp raises anything below MIN_TIME_SLEEP_APP to that floor when it is read.
     */
    public static long timeSleepApp                 = 500L;
    public static final long MIN_TIME_SLEEP_APP     = 250L;
    /**
     * Filled lazily from java.io.tmpdir by getTempDir; assigning it before the first config access
     * moves the AppletScada folder elsewhere.
     */
    public static String tmpDir                     = null;
    public static String clientVersion              = "3.4 BETA";

    /**
     * Loaded by cfgLoadMaxSetupList; cfgSaveMaxSetupList stores at least MIN_SETUP_LIST_SIZE, but
     * the load applies no lower bound.
     */
    public static int maxSetupListSize              = 20;
    public static final int MIN_SETUP_LIST_SIZE     = 1;
    
    /**
     * These three graph defaults are written by cfgSaveDefaultGraphSettings and replaced by
     * LoadGraphSettings when the file holds a graphSettings section.
     */
    public static java.awt.Color defaultGraphBackgroundColor = java.awt.Color.BLACK;
    public static java.awt.Color defaultGraphForegroundColor = java.awt.Color.WHITE;
    public static String defaultGraphGroupBy        = "WEEK";
    
    // sesions
    public static HashMap<String, ConnectionSessionBean> hashMapAuthentication = new HashMap<String, ConnectionSessionBean>();


    // --- configurations ---
    public static javax.xml.parsers.SAXParserFactory factory;
    static {
        // Created once at class initialisation; the XML reading in this class goes through
        // newDocumentBuilder instead.
        factory = javax.xml.parsers.SAXParserFactory.newInstance(); 
    }
    
    // Parser del fichero de configuracion sin DOCTYPE ni entidades externas
    private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        // A new factory is built on each call, so every read gets its own parser and no builder is
        // shared between threads.
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // With this Xerces feature set, any config file that contains a DOCTYPE fails to parse,
        // and the calling method then lands in its catch block, which regenerates the file.
        dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        dbf.setExpandEntityReferences(false);
        return dbf.newDocumentBuilder();
    }
    
    // Borra fichero de configuracion y lo crea de nuevo
    private static boolean regenerateScadaFileCfg() {
        // Deletes the config file and writes it again holding only the XML declaration and an
        // empty appletScadaCfg root, so every stored preference is lost. Returns false when the
        // folder or file can't be created or when an exception occurs, which is printed.
        StringBuffer          buffer = null;
        OutputStream	      output = null;
        try {
            // mkdir creates only the last folder level, so the temp directory itself must already
            // exist.
            File fDir = new File(getTempDir(), "AppletScada");
            if(!fDir.exists())
                if(!fDir.mkdir())
                    return false;
            File fScadaCfg = new File(fDir, "AppletScada.xml");
            if(fScadaCfg == null) {
                return false;
            }
            // The delete comes first because createNewFile returns false for an existing file,
            // which would end the method before the reset.
            if (fScadaCfg.exists()) 
                fScadaCfg.delete();
            if (!fScadaCfg.createNewFile()) 
                return false;
            
            output = new FileOutputStream(fScadaCfg);
            // This seed matches the one in getScadaFileCfg; every writer later looks up item(0) of
            // appletScadaCfg, so the root element must exist.
            buffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            buffer.append("<appletScadaCfg></appletScadaCfg>");
            output.write(buffer.toString().getBytes("UTF-8"));
            output.close();
            return true;
        } catch (Exception e) {
            System.out.println("regenerateScadaFileCfg: "+e.getMessage());
            return false;
        }
    }
    
    /**
     * Writes the three graph defaults into a single graphSettings section, creating the config
     * file if needed. A missing file or more than one graphSettings element gives false; any
     * exception rebuilds the file as empty and gives false.
     */
    public static synchronized boolean cfgSaveDefaultGraphSettings(){
        File                  fScadaCfg = Circontrol.getScadaFileCfg(true);
        if(fScadaCfg == null) {
            return false;
            }
        FileInputStream       input = null;
        try {
            input = new FileInputStream(fScadaCfg);

            DocumentBuilder db = newDocumentBuilder();
            Document document = db.parse(input);
            input.close();
            document.getDocumentElement().normalize();

            Element elementGraphSettings = null;
            NodeList nodes = document.getElementsByTagName("graphSettings");
            int nodeLength = nodes.getLength();
            // With duplicates it is unclear which section is meant, so nothing is written.
            if(nodeLength > 1)
                return false;
            
            // Add or rewrite Graph settings
            elementGraphSettings = nodeLength == 1 ? (Element)nodes.item(0) : 
                    document.createElement("graphSettings");

            // Clean elementSettings
            NodeList childNodes = elementGraphSettings.getChildNodes();
            // The children are copied first because a NodeList is live: removing by index while
            // looping would shift later nodes down and skip every second one.
            Vector<Node> nodesDelete = new Vector<Node>();
            for(int nChildNode = 0; nChildNode < childNodes.getLength(); nChildNode++) 
                nodesDelete.add(childNodes.item(nChildNode));
            for(Node node : nodesDelete)
                elementGraphSettings.removeChild(node);

            // Add elements
            Element elementBackgroundColor = document.createElement("backgroundColor");
            // getRGB packs alpha into the top byte and BLACK.getRGB() is 0xFF000000, so
            // subtracting it removes the alpha of an opaque colour; WHITE gives 0xFFFFFFFF -
            // 0xFF000000 = 0xFFFFFF, stored as "ffffff", and BLACK is stored as "0".
            elementBackgroundColor.setTextContent(Integer.toHexString(defaultGraphBackgroundColor.getRGB() - java.awt.Color.BLACK.getRGB()));
            elementGraphSettings.appendChild(elementBackgroundColor);

            Element elementForegroundColor = document.createElement("foregroundColor");
            elementForegroundColor.setTextContent(Integer.toHexString(defaultGraphForegroundColor.getRGB() - java.awt.Color.BLACK.getRGB()));
            elementGraphSettings.appendChild(elementForegroundColor);

            Element elementGroupBy = document.createElement("groupBy");
            elementGroupBy.setTextContent(defaultGraphGroupBy);
            elementGraphSettings.appendChild(elementGroupBy);

            // Only a newly created section needs attaching; a reused one already sits in the tree.
            if(nodeLength == 0)
                document.getElementsByTagName("appletScadaCfg").item(0).appendChild(elementGraphSettings);

            // Serialising to a new FileOutputStream truncates the file and writes the whole
            // document again as UTF-8.
            document.normalizeDocument();
            DOMImplementationLS impl = (DOMImplementationLS) document.getImplementation();
            LSSerializer writer = impl.createLSSerializer();
            LSOutput output = impl.createLSOutput();
            FileOutputStream fileOutput = new FileOutputStream(fScadaCfg);
            output.setByteStream(fileOutput);
            output.setEncoding("UTF-8");	
            writer.write(document, output);
            fileOutput.close();
            return true;
        }catch (Exception e){
            // Even a failed write falls back to regenerating the file, which also wipes the
            // unrelated settings stored beside the graph section.
            try {
                if (input  != null) input.close();
                regenerateScadaFileCfg();
            } catch (IOException e1) {
                System.out.println("SaveGraphSettings: " + e1.getMessage());
            }
            System.out.println("SaveGraphSettings: " + e.getMessage());
            return false;
        }
    }
    
    // Carga los parametros de configuracion de graficos
    public static boolean LoadGraphSettings(){
        // Reads the graph section back into the three static defaults. It passes false to
        // getScadaFileCfg, so a missing file is not created and the method returns false with the
        // defaults unchanged.
        File                  fScadaCfg = Circontrol.getScadaFileCfg(false);
        if(fScadaCfg == null) 
            return false;
        FileInputStream       input = null;
        try {
            input = new FileInputStream(fScadaCfg);
            DocumentBuilder db = newDocumentBuilder();
            Document document = db.parse(input);
            input.close();
            document.getDocumentElement().normalize();

            NodeList nodes = document.getElementsByTagName("graphSettings");
            // Returns false when the section is missing or duplicated, and false at the next check
            // when it is empty, leaving the statics unchanged.
            if(nodes.getLength() != 1) 
                return false;
            NodeList childNodes = ((Element)nodes.item(0)).getChildNodes();
            if(childNodes.getLength() <= 0) 
                return false;

            String value = null;
            for(int nChildNode = 0; nChildNode < childNodes.getLength(); nChildNode++) {
                // Every child is cast to Element, so the section must hold only elements, as the
                // save method writes it. Any text node between them throws, and the catch block
                // then regenerates the file.
                value = ((Element)childNodes.item(nChildNode)).getTextContent();
                if(((Element)childNodes.item(nChildNode)).getNodeName().equals("backgroundColor"))
                    defaultGraphBackgroundColor = new java.awt.Color(Integer.parseInt(value, 16));
                else if(((Element)childNodes.item(nChildNode)).getNodeName().equals("foregroundColor"))
                    defaultGraphForegroundColor = new java.awt.Color(Integer.parseInt(value, 16));
                else if(((Element)childNodes.item(nChildNode)).getNodeName().equals("groupBy"))
                    defaultGraphGroupBy = value;
            }
            // Unknown child names are skipped, and a child that is absent leaves its static at the
            // value it held before.
            return true;
        }catch (Exception e){
            try {
                if (input  != null) input.close();
                regenerateScadaFileCfg();
            } catch (IOException e1) {
                System.out.println("LoadGraphSettings: " + e1.getMessage());
            }
            System.out.println("LoadGraphSettings: " + e.getMessage());
            return false;
        }
    }

    public static java.awt.Color getGraphDefaultBGColor(){
        return defaultGraphBackgroundColor;
    }
    public static java.awt.Color getGraphDefaultTextColor(){
        return defaultGraphForegroundColor;
    }
    public static String getGraphDefaultGroupBy(){
        return defaultGraphGroupBy;
    }
    
    /**
     * With logerNameFormat set and a name containing both "R$" and "_", only the text after the
     * first underscore is kept; for example "srv:R$x_dev.var" gives "R$x_dev" and then "dev". It
     * returns null whenever the single-argument version does.
     */
    public static String getDeviceName(String tagName, boolean logerNameFormat){
        String tagNameToShow = getDeviceName(tagName);
        if(logerNameFormat)
            if(tagNameToShow != null)
                if(tagNameToShow.indexOf("R$") != -1)
                    if(tagNameToShow.indexOf("_") != -1)
                        tagNameToShow = tagNameToShow.substring(tagNameToShow.indexOf("_") + 1);
    return tagNameToShow;
    }

    /**
     * Drops everything after the last dot and, when a colon appears after index 0, everything up
     * to and including the first colon. So "srv:plant.meter.kw" gives "plant.meter" and
     * "plant.meter.kw" gives "plant.meter". A name with no dot returns null, and a null tagName
     * throws.
     */
    public static String getDeviceName(String tagName){
        String deviceName = null;
        
        if(tagName.lastIndexOf(".") < 0) 
            return deviceName;
        
        // The test is > 0 and not >= 0, so a leading colon counts as no colon: ":a.b" gives ":a".
        if(tagName.indexOf(":") > 0){
            String s = tagName.substring(tagName.indexOf(":") + 1, tagName.length());
            deviceName = s.substring(0, s.lastIndexOf("."));
        }
        else
            deviceName = tagName.substring(0, tagName.lastIndexOf("."));
        return deviceName;
    }

    /**
     * Converts markup into plain text for export. Break tags in any case become ". ", every other
     * tag is removed, and entities are decoded last. For example "A<BR>b &amp; c" gives "A. b &
     * c".
     */
    public static String getTextToExport(String text){
        text = text.replaceAll("<[bB][rR]>",". ");
        // The tags are removed before the entities are decoded, so "&lt;b&gt;" survives as the
        // literal text "<b>" and is not stripped as a tag.
        text = text.replaceAll("<[^>]+>","");
        return XML2TXT(text);  
    }

    /**
     * Only the five predefined XML entities are replaced; numeric character references such as
     * "&#38;" pass through unchanged.
     */
    public static String XML2TXT(String s) {
        // &gt; and &lt; are decoded before &amp;, so "&amp;lt;" ends up as the literal text "&lt;"
        // and not as "<".
        return s.replace("&gt;", ">").replace("&lt;", "<").replace("&amp;", "&").replace("&quot;", "\"").replace("&apos;", "'");
    }

    /**
     * Builds six animation frames in which the dots grow and then shrink (0,1,2,3,2,1 on each
     * side), so a caller cycling through them wraps from the last frame back to the first without
     * a jump.
     */
    public static Vector<String> getLoadingTextSequence(String textLoading) {
        Vector<String> textSequence = new Vector<String>();
        textSequence.add(textLoading);
        textSequence.add("." + textLoading + ".");
        textSequence.add(".." + textLoading + "..");
        textSequence.add("..." + textLoading + "...");
        textSequence.add(".." + textLoading + "..");
        textSequence.add("." + textLoading + ".");
        return textSequence;
    }

    /**
     * Same six-frame pattern as the overload above, using the text that Language returns for this
     * key.
     */
    public static Vector<String> getLoadingTextSequence() {
        Vector<String> textSequence = new Vector<String>();
        String loading = Language.get("IDS_10146");
        textSequence.add(loading);
        textSequence.add("." + loading + ".");
        textSequence.add(".." + loading + "..");
        textSequence.add("..." + loading + "...");
        textSequence.add(".." + loading + "..");
        textSequence.add("." + loading + ".");
        return textSequence;
    }
     
    /**
     * Darkens a colour by removing percent% of each channel and clamping the result to 0..255;
     * null input gives null. For (200,100,0) at 25%: r=50 and g=25, while b truncates to 0 and is
     * replaced by 63, so b2=-63, which clamps to 0 and gives (150,75,0).
     */
    public static java.awt.Color obscure(java.awt.Color colSource, double percent) {
        java.awt.Color colDest = null;
        int r, g, b, r2, g2, b2;
        
        if(colSource == null) {
            return colDest;
        }

        r = (int)((double)colSource.getRed() * percent / 100.0);
        g = (int)((double)colSource.getGreen() * percent / 100.0);
        b = (int)((double)colSource.getBlue() * percent / 100.0);
	
        // A share that truncates to 0 is replaced by percent% of 255, which after the subtraction
        // below drives that channel to 0. For example channel 1 at 50% gives a share of 127 and a
        // result of 0.
        if(r == 0) r = (int)(255.0 * percent / 100.0);
        if(g == 0) g = (int)(255.0 * percent / 100.0);
        if(b == 0) b = (int)(255.0 * percent / 100.0);

        r2 = colSource.getRed() - r;
        g2 = colSource.getGreen() - g;
        b2 = colSource.getBlue() - b;
        // A negative percent makes the shares negative, so channels grow, and these clamps keep
        // them at or below 255.
        if(r2 > 255) r2 = 255;
        if(r2 < 0) r2 = 0;
        if(g2 > 255) g2 = 255;
        if(g2 < 0) g2 = 0;
        if(b2 > 255) b2 = 255;
        if(b2 < 0) b2 = 0;

        colDest = new java.awt.Color(r2, g2, b2);

        return colDest;
    }

    /**
     * Uses the plain integer average of the three channels, truncated, with no luminance
     * weighting; for example (255,0,0) becomes (85,85,85). Null returns null.
     */
    public static java.awt.Color toGray(java.awt.Color colSource) {
        int g;
        if(colSource == null) {
            return null;
        }
        g = (colSource.getRed() + colSource.getGreen() + colSource.getBlue()) / 3;

        return new java.awt.Color(g, g, g);
    }

    // Datos: ancho y alto en dos bytes cada uno, seguidos de los pixeles en RGB
    public static javax.swing.ImageIcon getImageDXVMS(byte[] data) {
        int width, height;
		// Masking with 255 turns each signed byte into 0..255, so byte values 0x01,0x2C give 1*256
		// + 44 = 300.
		width = ((int)data[0] & 255) * 256 + ((int)data[1] & 255);
		height = ((int)data[2] & 255) * 256 + ((int)data[3] & 255);
                
		java.awt.image.BufferedImage bimg = new java.awt.image.BufferedImage(width, height,  java.awt.image.BufferedImage.TYPE_INT_ARGB);
                java.awt.Graphics g = bimg.createGraphics();
	
		int position;
		
                for(int i = 0; i < width; i++)
			for(int j = 0; j < height; j++) {
				// The pixel at column i and row j starts 3 bytes per pixel after the 4 header
				// bytes; with width 2, pixel (1,1) starts at 4 + (1*2 + 1)*3 = 13.
				position = 4 + (j * width + i) * 3;
				
				int r = ((int)data[position]) & 255;
				int gr = ((int)data[position + 1]) & 255;
				int b = ((int)data[position + 2]) & 255;

				// Each pixel is painted as an opaque 1x1 rectangle, so every pixel of the ARGB
				// image ends with alpha 255.
				g.setColor(new java.awt.Color(r, gr, b));

				g.fillRect(i, j, 1, 1);
			}
                g.dispose();
		
                return new javax.swing.ImageIcon(bimg);
    }
      
    /**
     * A null value gives 0.0 and is not treated as an error. An unparsable value throws a
     * SAXException whose message wraps the value in logId tags for the log. Double.parseDouble
     * also accepts surrounding whitespace and text such as "NaN".
     */
    public static double getDouble(String parValue, String logId) throws SAXException {
        double value = 0.0;
        try {
            if (parValue != null)
                value = Double.parseDouble(parValue);
        }catch (NumberFormatException e) {
            throw new SAXException(Language.get("IDS_10004") + ": <"+logId+">" + parValue + "</"+logId+">");
        }
        return value;
    }
    
    /**
     * Like getDouble, but Integer.parseInt trims nothing, so " 5" is rejected, and null still
     * gives 0.
     */
    public static int getInteger(String parValue, String logId) throws SAXException {
        int value = 0;
        try {
            if (parValue != null)
                value = Integer.parseInt(parValue); 
        }catch (NumberFormatException e) {
            throw new SAXException(Language.get("IDS_10004") + ": <"+logId+">" + parValue + "</"+logId+">");
        }
        return value;
    }
    
    /**
     * Parses ddMMyyyyHHmmss with optional trailing milliseconds (3 digits) and microseconds (3
     * more), read as UTC, into seconds since the epoch as a double. Null or a string under 14
     * characters gives NaN. Lengths of 15, 16, 18 and 19 throw StringIndexOutOfBoundsException,
     * which is not wrapped.
     */
    public static double getDateToDouble(String parValue, String logId) throws SAXException {
        double value = 0.0;
        int day;
        int month;
        int year;
        int hour;
        int min;
        int sec;
        int ms = 0;
        int us = 0;

        if(parValue == null || parValue.length() < 14){
            value = Double.NaN;
        } else {
            try {
                day = Integer.parseInt(parValue.substring(0, 2));
                // Calendar months are zero-based, so "01" becomes 0.
                month = Integer.parseInt(parValue.substring(2, 4)) - 1;
                year = Integer.parseInt(parValue.substring(4, 8));
                hour = Integer.parseInt(parValue.substring(8, 10));
                min = Integer.parseInt(parValue.substring(10, 12));
                sec = Integer.parseInt(parValue.substring(12, 14));

                // substring(12).length() > 2 is the same as length > 14, and it enables the
                // millisecond digits at positions 14-16.
                if(parValue.substring(12).length() > 2)
                    ms = Integer.parseInt(parValue.substring(14, 17));
                if(parValue.substring(14).length() > 3)
                    us = Integer.parseInt(parValue.substring(17, 20));

                Locale currentLocale = Circontrol.currentLanguage == null ? Locale.getDefault() : 
                        new Locale(Circontrol.currentLanguage);
                // The new calendar starts at the current instant, and set() leaves its millisecond
                // field untouched; the locale only affects calendar rules, not the zone.
                GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"), currentLocale);
                date.set(year, month, day, hour, min, sec);

                // The integer division by 1000 drops the leftover current-time milliseconds before
                // the parsed fraction is added; ms 250 and us 500 add 0.25 + 0.0005 to the whole
                // seconds.
                value = date.getTimeInMillis() / 1000L + ms / 1000.0 + us / 1000000.0;

            } catch (NumberFormatException e) {
                throw new SAXException(Language.get("IDS_10004") + ": <"+logId+">" + parValue + "</"+logId+">");
            }
        }
        return value;
    }

    /**
     * Formats a ddMMyyyyHHmmss string for display. Any exception, including a null value or a bad
     * date, yields "?".
     */
    public static String getTextDate(String parValue, String dateFormat) {
        String value;
        int us = -1;
        try{
            if(dateFormat == null){
                // Without a pattern, the digits after the seconds are parsed as one number and
                // shown as a ".%03d" suffix by formatDate; a 17-character value ending in 123
                // becomes "... .123".
                if(parValue.substring(12).length() > 2)
                    us = Integer.parseInt(parValue.substring(14));
                // formatDate(double) keeps whole seconds only, so the fraction appears only
                // through the us suffix.
                value = Circontrol.formatDate(Circontrol.getDateToDouble(parValue, "getTextDate"), true, true, DateFormat.SHORT, DateFormat.MEDIUM, us); 
            }
            else{
                Locale currentLocale = Circontrol.currentLanguage == null ? Locale.getDefault() : 
                        new Locale(Circontrol.currentLanguage);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat(dateFormat, currentLocale);
                // With an explicit pattern, the time is shown in the current working zone, and
                // getDate keeps milliseconds, so a pattern with S can print them.
                simpleDateFormat.setTimeZone(Circontrol.getCurrentTimeZone());

                value = simpleDateFormat.format(Circontrol.getDate(parValue));

                // For values longer than 17 characters, the three digits at positions 17-19 are
                // appended directly after the formatted text, with no separator.
                if(parValue.length() > 17)
                    value += String.format("%03d",Integer.parseInt(parValue.substring(17, 20)));
            }
        }catch (Exception e) {
            value = "?";
        }
        return value;
    }

    /**
     * Same layout and UTC reading as getDateToDouble, but it keeps milliseconds in the returned
     * Date and ignores any microseconds. Bad digits or a short string throw unchecked exceptions
     * to the caller.
     */
    public static Date getDate(String parValue) {
        int day;
        int month;
        int year;
        int hour;
        int min;
        int sec;
        int ms = 0;

        day = Integer.parseInt(parValue.substring(0, 2));
        month = Integer.parseInt(parValue.substring(2, 4)) - 1;
        year = Integer.parseInt(parValue.substring(4, 8));
        hour = Integer.parseInt(parValue.substring(8, 10));
        min = Integer.parseInt(parValue.substring(10, 12));
        sec = Integer.parseInt(parValue.substring(12, 14));

        if(parValue.substring(12).length() > 2)
           ms = Integer.parseInt(parValue.substring(14, 17));

        Locale currentLocale = Circontrol.currentLanguage == null ? Locale.getDefault() : 
                        new Locale(Circontrol.currentLanguage);
        GregorianCalendar date = new GregorianCalendar(TimeZone.getTimeZone("UTC"), currentLocale);
        date.set(year, month, day, hour, min, sec);
        // Truncating to whole seconds and adding ms replaces the millisecond field that the
        // calendar kept from the current time; with ms 250 the Date ends in exactly .250.
        date.setTimeInMillis((date.getTimeInMillis() / 1000L) * 1000L + ms);
        return date.getTime();
    }

    /**
     * Treats text as a key for Language and returns the translated string. Null returns null, and
     * a RuntimeException from the lookup is printed and returns the key itself.
     */
    public static String getTextId(String text) {
        String value = text;
        try{
            if(value != null)
                value = new String(Language.get(text));
        }catch (RuntimeException re) {
            System.out.println(Language.get("IDS_10004") + ": <textId> + " + text);
        }
        return value;
    }

    /**
     * Only the exact string "T" is true; "t", "true" and null all give false.
     */
    public static boolean getBoolean(String parValue) {
        return parValue == null ? false : (parValue.equals("T") ? true:false);
    }

    /**
     * The parsed number is split low byte first, so its byte order is blue, green, red: "FF0000"
     * in radix 16 becomes Color(0,0,255). This is the reverse of the Color(int) order used for the
     * graph settings, and bits above 24 are ignored.
     */
    public static java.awt.Color getColor(String value, int radix, String logId) throws SAXException {
        try{
            int numbBase16 = Integer.parseInt(value, radix);
            return new java.awt.Color(numbBase16 & 255, (numbBase16 & 65280) >> 8, (numbBase16 & 16711680) >> 16);
        }catch (NumberFormatException e) {
                // Null or unparsable text, or a radix Integer.parseInt rejects, becomes a
                // SAXException naming the logId tag.
                throw new SAXException(Language.get("IDS_10004") + ": <"+logId+">" + value + "</"+logId+">");
        }
    }

    /**
     * Moves negative values up by 2, so -0.9 becomes 1.1, and leaves non-negative, NaN and
     * infinite values as they are. DTOPF reverses this for results above 1.0, but -1.0 maps to
     * 1.0, which DTOPF keeps as 1.0.
     */
    public static double PFTOD(double parValue) {
        double value = parValue;
        
        if(!Double.isInfinite(parValue) && !Double.isNaN(parValue))
            value = parValue >= 0.0 ? parValue : 2.0 + parValue;
        
        return value;
    }

    /**
     * Values above 1.0 go down by 2, so 1.1 becomes -0.9; values at or below 1.0 and non-finite
     * values are returned unchanged.
     */
    public static double DTOPF(double parValue) {
        double value = parValue;
        
        if(!Double.isInfinite(parValue) && !Double.isNaN(parValue))
            value = parValue > 1.0 ? parValue - 2.0 : parValue;
        
        return value;
    }

    /**
     * Uses the default-locale NumberFormat, so "1,5" reads as 1.5 in a comma-decimal locale.
     * NumberFormat.parse stops at the first character it can't use, so "12abc" gives 12, while a
     * string with no leading number gives NaN.
     */
    public static double parseDouble(String valor) {
        double dResp = Double.NaN;
        NumberFormat nf;

        try {
            nf = NumberFormat.getInstance();
            dResp = ((Number)nf.parse(valor)).doubleValue();
        } catch(ParseException pe) {
            dResp = Double.NaN;
        }
        return dResp;
    }

    /**
     * Reparses with the default locale and prints with Double.toString, which always uses '.' and
     * may use an exponent such as "1.0E7". Only the first byte of separator replaces the dot. Null
     * input returns "". Any failure, an empty separator included, returns "-".
     */
    public static String parseDoubleWithSeparator(String valor, String separator) {
        if(valor == null)
            return "";
        try {
            NumberFormat nf = NumberFormat.getInstance();
            String textToShow = Double.toString(((Number)nf.parse(valor)).doubleValue());
            if(separator != null)
                textToShow = textToShow.replace('.', (char)separator.getBytes()[0]);
            return textToShow;
        } catch(Exception pe) {
        }
        return "-";
    }

    /**
     * Keeps at most maxDecimal fraction digits, with every other limit left at -1 (unset) and
     * grouping turned off.
     */
    public static String formatText(double parValue, int maxDecimal) {
        return formatText(parValue, maxDecimal, -1, -1, -1, false);
    }

    /**
     * Non-decimal radixes drop the fraction, print upper-case digits and left-pad with zeros to
     * maxInteger characters; 255.9 in radix 16 with maxInteger 4 gives "00FF".
     */
    public static String formatText(double parValue, int maxDecimal, int maxInteger, 
            int minInteger, int minDecimal, boolean groupingUsed, int radix){
        String value;
        
        if(radix == 10)
            value = formatText(parValue, maxDecimal, maxInteger, minInteger, minDecimal, groupingUsed);
        else{
            value = Long.toString((long)parValue, radix).toUpperCase();
            while(value.length() < maxInteger)
                value = "0" + value;
        }
        return value;
    }
    
    /**
     * NaN and infinities give "?". A negative limit leaves that setting alone, except that a
     * negative maxDecimal becomes 10 fraction digits. The format uses the JVM default locale, not
     * currentLanguage.
     */
    public static String formatText(double parValue, int maxDecimal, int maxInteger, 
            int minInteger, int minDecimal, boolean groupingUsed) {
        String value;
        if(Double.isInfinite(parValue) || Double.isNaN(parValue))
            value = "?";
        else{
            NumberFormat nf = NumberFormat.getInstance();

            if(maxDecimal >= 0)
                nf.setMaximumFractionDigits(maxDecimal);
            else
                nf.setMaximumFractionDigits(10);

            if(minDecimal >= 0)
                nf.setMinimumFractionDigits(minDecimal);

            // The integer-digit limits apply only when maxInteger is set, and NumberFormat then
            // drops high-order digits: 1234.5678 with maxDecimal 2 and maxInteger 2 prints
            // "34.57".
            if(maxInteger >= 0){
                if(minInteger >= 0)
                    nf.setMinimumIntegerDigits(minInteger);
                nf.setMaximumIntegerDigits(maxInteger);
            }

            nf.setGroupingUsed(groupingUsed);
            value = nf.format(parValue);
        }
        return value;
    }

    /**
     * Chooses a date, time or date-time format from the flags; with both flags false it uses the
     * FULL date-time form. The text is rendered in getCurrentTimeZone, not in the calendar's UTC
     * zone. A non-negative nDecimals is added as ".%03d", so 7 gives ".007" and 1234 gives
     * ".1234".
     */
    public static String formatDate(Date date, boolean bDate, boolean bTime,
            int datestyle, int timestyle, int nDecimals) {
        String value;
        String afterDecimals = "";
        Locale currentLocale = Circontrol.currentLanguage == null ? Locale.getDefault() : 
                        new Locale(Circontrol.currentLanguage);
        // The UTC calendar only carries the instant into the formatter; the zone that controls the
        // output is the one set on the formatter below.
        GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"), currentLocale);
        DateFormat simpleDateFormat;
        calendar.setTime(date);
        // This default instance is always replaced by one of the branches below.
        simpleDateFormat = new SimpleDateFormat();
        
        if(bDate && bTime)
            simpleDateFormat = SimpleDateFormat.getDateTimeInstance(datestyle, timestyle, currentLocale);
        else if(bTime)
            simpleDateFormat = SimpleDateFormat.getTimeInstance(timestyle, currentLocale);
        else if(bDate)
            simpleDateFormat = SimpleDateFormat.getDateInstance(datestyle, currentLocale);
        else
            simpleDateFormat = SimpleDateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL, currentLocale);

        simpleDateFormat.setTimeZone(getCurrentTimeZone());
        value = simpleDateFormat.format(calendar.getTime());
        if(nDecimals >= 0)
            afterDecimals = String.format(".%03d",nDecimals);
        
        return value + afterDecimals;
    }

    /**
     * parValue is seconds since the epoch. The cast to long comes before the multiplication, so
     * fractions are dropped: 1.75 becomes 1000 ms.
     */
    public static String formatDate(double parValue, boolean bDate, boolean bTime,
            int datestyle, int timestyle, int nDecimals) {
        Date date = new Date((long)parValue * 1000L);
        return formatDate(date, bDate, bTime, datestyle, timestyle, nDecimals);
    }

    public static String formatActualDate(boolean bDate, boolean bTime,
            int datestyle, int timestyle, int nDecimals) {
        return formatDate(new Date(), bDate, bTime, datestyle, timestyle, nDecimals);
    } 
    
    /**
     * Returns the font unchanged for 0 degrees, a null fm or render, or empty text; otherwise it
     * derives a copy rotated by 2π minus the angle. For 90 degrees this is 3π/2, a quarter turn
     * counter-clockwise in Java's y-down space, so the text runs upward. fm and render are only
     * tested for null.
     */
    public static Font setFont(Font font, String text, double degrees, FontMetrics fm, FontRenderContext render)
    {
        if(degrees == 0.0 || fm == null || render == null)
            return font;

        if(text == null || text.length() == 0)
            return font;
        double piRad = Math.PI;
        double radians = degrees * piRad / 180.0;

        AffineTransform transform = new AffineTransform();
        transform.rotate(Math.PI * 2 - radians);
        return font.deriveFont(transform);
    }
    
    /**
     * Without a Graphics2D it returns the cached values, Integer.MIN_VALUE before any measurement.
     * With one, it grows fontSize until the scaled font height reaches 15 and returns DPI and
     * height as "?"-separated parameters. It also leaves g2 set to the last font tried.
     */
    public static String getEnvironmentParams(Graphics2D g2){
        if(g2 == null)
            return  "?cxDpi=" + screenRes + "?cyDpi=" + screenRes + "?fontHeight=" + height;
        
        screenRes = Toolkit.getDefaultToolkit().getScreenResolution();
        double fontHeight,fontAscent,frcHeight;
        height = Integer.MIN_VALUE;
        // Each pass uses fontSize and then increments it. At 96 dpi a line height of 11 gives
        // ceil(1056)/72 = 14.67, truncated to 14, so the loop continues; 12 gives 16 and stops.
        while(height < 15) {
            g2.setFont(new Font(Circontrol.fontName, Font.PLAIN, Circontrol.fontSize++));
            frcHeight = g2.getFontMetrics().getHeight();
            fontAscent = g2.getFontMetrics().getMaxAscent();
            fontHeight = g2.getFontMetrics().getMaxDescent();
            fontHeight = frcHeight > fontAscent + fontHeight ? frcHeight : fontAscent + fontHeight;
            // The ceil is applied before the division by 72, and the int cast then truncates the
            // quotient.
            height = (int)(Math.ceil(fontHeight * (double)screenRes) / 72.0);
        }
        // This undoes the last post-increment, so fontSize holds the size that met the height; a
        // later call starts at that size and stops after one pass.
        Circontrol.fontSize--;
        return  "?cxDpi=" + screenRes + "?cyDpi=" + screenRes + "?fontHeight=" + height;
    }
    
    /**
     * Walks up the parent chain and returns the first Frame above c; c itself is never returned.
     * The chain must reach a Frame, because a null parent is passed on and dereferenced in the
     * next call.
     */
    public static Frame getParentFrame(Component c) {
        Container cParent;
        cParent = c.getParent();
        if(cParent instanceof Frame)
            return (Frame)cParent;
        else
            return getParentFrame(cParent);
    }

    /**
     * An image set in currentAppImage takes priority over the default one, and null comes back
     * only when both are unset.
     */
    public static java.awt.Image getApplicationImage() {
        if(currentAppImage != null)
            return currentAppImage;
        return defaultAppImage;
    }

    /**
     * The directory is read once and cached in tmpDir, so later changes to the java.io.tmpdir
     * property have no effect here.
     */
    private static String getTempDir() throws Exception {
        if(tmpDir == null) {
            Properties props = System.getProperties();
            tmpDir = props.getProperty("java.io.tmpdir");
        }
        return tmpDir;
    }
    
    /**
     * Stores exactly four values, in the order x, y, width and height, as named child elements of
     * one windowSettings section. Null or any other size returns false before the file is touched;
     * a duplicate section returns false, and an exception regenerates the file.
     */
    public static synchronized boolean cfgSaveWindowSettings(Vector<Integer> windowSettings){
        if(windowSettings != null && windowSettings.size() == 4) {
            // proceed
        }
        else
            return false;
        File                  fScadaCfg = Circontrol.getScadaFileCfg(true);
        if(fScadaCfg == null) {
            return false;
        }
        FileInputStream       input = null;
        try {
            input = new FileInputStream(fScadaCfg);

            DocumentBuilder db = newDocumentBuilder();
            Document document = db.parse(input);
            input.close();
            document.getDocumentElement().normalize();

            Element elementWindowSettings = null;
            NodeList nodes = document.getElementsByTagName("windowSettings");
            int nodeLength = nodes.getLength();
            if(nodeLength > 1)
                return false;
            
            // Add or rewrite Window settings
            elementWindowSettings = nodeLength == 1 ? (Element)nodes.item(0) : 
                    document.createElement("windowSettings");

            // Clean elementSettings
            NodeList childNodes = elementWindowSettings.getChildNodes();
            // As in the graph save, the live child list is copied before removal so that no child
            // is skipped.
            Vector<Node> nodesDelete = new Vector<Node>();
            for(int nChildNode = 0; nChildNode < childNodes.getLength(); nChildNode++) 
                nodesDelete.add(childNodes.item(nChildNode));
            for(Node node : nodesDelete)
                elementWindowSettings.removeChild(node);

            // Add elements
            Element elementX = document.createElement("x");
            elementX.setTextContent(windowSettings.get(0).toString());
            elementWindowSettings.appendChild(elementX);

            Element elementY = document.createElement("y");
            elementY.setTextContent(windowSettings.get(1).toString());
            elementWindowSettings.appendChild(elementY);

            Element elementWidth = document.createElement("width");
            elementWidth.setTextContent(windowSettings.get(2).toString());
            elementWindowSettings.appendChild(elementWidth);

            Element elementHeight = document.createElement("height");
            elementHeight.setTextContent(windowSettings.get(3).toString());
            elementWindowSettings.appendChild(elementHeight);

            // A new section is attached to the first appletScadaCfg element, which the seeding in
            // getScadaFileCfg guarantees.
            if(nodeLength == 0)
                document.getElementsByTagName("appletScadaCfg").item(0).appendChild(elementWindowSettings);

            document.normalizeDocument();
            DOMImplementationLS impl = (DOMImplementationLS) document.getImplementation();
            LSSerializer writer = impl.createLSSerializer();
            LSOutput output = impl.createLSOutput();
            FileOutputStream fileOutput = new FileOutputStream(fScadaCfg);
            output.setByteStream(fileOutput);
            output.setEncoding("UTF-8");	
            writer.write(document, output);
            fileOutput.close();
            return true;

        }catch (Exception e){
            try {
                if (input  != null) input.close();
                regenerateScadaFileCfg();
            } catch (IOException e1) {
                System.out.println("SaveWindowSettings: " + e1.getMessage());
            }
            System.out.println("SaveWindowSettings: " + e.getMessage());
            return false;
        }
    }
    
    // Carga los parametros de configuracion de ventana 
    public static Vector<Integer> cfgLoadWindowSettings(){
        // The defaults are 0, 0, 800 and 600 for x, y, width and height. They are returned for a
        // missing file, a missing or duplicated section, a section with other than four children,
        // and any exception.
        Vector<Integer> windowSettings = new Vector<Integer>();
        windowSettings.add(0);
        windowSettings.add(0);
        windowSettings.add(800);
        windowSettings.add(600);

        File fScadaCfg = Circontrol.getScadaFileCfg(false);
        if(fScadaCfg == null) 
            return windowSettings;
        FileInputStream input = null;
        try {
            input = new FileInputStream(fScadaCfg);
            DocumentBuilder db = newDocumentBuilder();
            Document document = db.parse(input);
            input.close();
            document.getDocumentElement().normalize();

            NodeList nodes = document.getElementsByTagName("windowSettings");
            if(nodes.getLength() != 1) 
                return windowSettings;

            NodeList childNodes = ((Element)nodes.item(0)).getChildNodes();
            if(childNodes.getLength() != 4) 
                return windowSettings;

            Vector<Integer> pWindowSettings = new Vector<Integer>();
            for(int nChildNode = 0; nChildNode < childNodes.getLength(); nChildNode++) {
                // The values are taken by position, not by element name, so the file order must
                // stay x, y, width, height. A non-numeric value throws, regenerates the file and
                // returns the defaults.
                pWindowSettings.add(Integer.parseInt(((Element)childNodes.item(nChildNode)).getTextContent()));
            }
            return pWindowSettings;
        }catch (Exception e){
            try {
                if (input  != null) input.close();
                regenerateScadaFileCfg();
            } catch (IOException e1) {
                System.out.println("LoadWindowSettings: " + e1.getMessage());
            }
            System.out.println("LoadWindowSettings: " + e.getMessage());
            return windowSettings;
        }
    }
    
    // Guarda el LookAndFeel seleccionado en el cliente
    public static synchronized boolean cfgSaveLookAndFeel(String lookAndFeel){
        // Creates the config file when needed. A null or empty name returns false without writing,
        // because setDocumentValueFromFile refuses empty values.
        boolean saved = false;
        File fScadaCfg = Circontrol.getScadaFileCfg(true);
        saved = setDocumentValueFromFile(fScadaCfg, "lookAndFeel", lookAndFeel);
        return saved;
    }
    // Carga el LookAndFeel seleccionado en el cliente
    public static String cfgLoadLookAndFeel(){
        // Returns null when the file or the element is absent, or when reading fails.
        String lookAndFeel = null;

        File fScadaCfg = Circontrol.getScadaFileCfg(false);
        lookAndFeel = getDocumentValueFromFile(fScadaCfg, "lookAndFeel");
        return lookAndFeel;
    }
    
    // Guarda si debe mostrarse la toolbar en el cliente
    public static synchronized boolean cfgSaveVisibleToolbar(boolean bVisible){
        boolean saved = false;
        File fScadaCfg = Circontrol.getScadaFileCfg(true);
        saved = setDocumentValueFromFile(fScadaCfg, "visibleToolbar", bVisible ? "T":"F");
        return saved;
    }
    // Carga si debe mostrarse la toolbar en el cliente
    public static boolean cfgLoadVisibleToolbar(){
        // Defaults to visible when nothing is stored; any stored value other than "T" hides the
        // toolbar.
        boolean bVisible = true;
        String s = null;

        File fScadaCfg = Circontrol.getScadaFileCfg(false);
        s = getDocumentValueFromFile(fScadaCfg, "visibleToolbar");
        if(s != null)
            bVisible = s.equals("T");
        return bVisible;
    }
    
    // Guarda si debe mostrarse la barra de estado en el cliente
    public static synchronized boolean cfgSaveVisibleStatusbar(boolean bVisible){
        boolean saved = false;
        File fScadaCfg = Circontrol.getScadaFileCfg(true);
        saved = setDocumentValueFromFile(fScadaCfg, "visibleStatusbar", bVisible ? "T":"F");
        return saved;
    }
    // Carga si debe mostrarse la barra de estado en el cliente
    public static boolean cfgLoadVisibleStatusbar(){
        // Same rule as the toolbar: visible unless a value other than "T" is stored.
        boolean bVisible = true;
        String s = null;

        File fScadaCfg = Circontrol.getScadaFileCfg(false);
        s = getDocumentValueFromFile(fScadaCfg, "visibleStatusbar");
        if(s != null)
            bVisible = s.equals("T");
        return bVisible;
    }
    
    // Guarda si el cliente debe notificar mediante sonido el error de comunicaciones 
    public static synchronized boolean cfgSaveNoCommBeep(boolean bNoCommBeep){
        boolean saved = false;
        File fScadaCfg = Circontrol.getScadaFileCfg(true);
        saved = setDocumentValueFromFile(fScadaCfg, "noCommBeep", bNoCommBeep ? "T":"F");
        return saved;
    }
    // Carga si el cliente debe notificar mediante sonido el error de comunicaciones
    public static boolean cfgLoadNoCommBeep(){
        // Defaults to false when nothing is stored, and only "T" turns it on; the same rule holds
        // for the three action flags below.
        boolean bNoCommBeep = false;
        String s = null;

        File fScadaCfg = Circontrol.getScadaFileCfg(false);
        s = getDocumentValueFromFile(fScadaCfg, "noCommBeep");
        if(s != null)
            bNoCommBeep = s.equals("T");
        return bNoCommBeep;
    }
    
    // Guarda si el cliente debe notificar mediante sonido cuando se lancen acciones
    public static boolean cfgSaveNoActionBeep(boolean bNoActionBeep){
        boolean saved = false;
        File fScadaCfg = Circontrol.getScadaFileCfg(true);
        saved = setDocumentValueFromFile(fScadaCfg, "noActionBeep", bNoActionBeep ? "T":"F");
        return saved;
    }
    // Carga si el cliente debe notificar mediante sonido cuando se lancen acciones
    public static boolean cfgLoadNoActionBeep(){
        boolean bNoActionBeep = false;
        String s = null;

        File fScadaCfg = Circontrol.getScadaFileCfg(false);
        s = getDocumentValueFromFile(fScadaCfg, "noActionBeep");
        if(s != null)
            bNoActionBeep = s.equals("T");
        return bNoActionBeep;
    }
    
    // Guarda si el cliente debe cambiar de vista cuando se lancen acciones
    public static boolean cfgSaveNoActionChgView(boolean bNoChgViewAction){
        boolean saved = false;
        File fScadaCfg = Circontrol.getScadaFileCfg(true);
        saved = setDocumentValueFromFile(fScadaCfg, "noActionChgView", bNoChgViewAction ? "T":"F");
        return saved;
    }
    // Carga si el cliente debe cambiar de vista cuando se lancen acciones
    public static boolean cfgLoadNoActionChgView(){
        boolean bNoChgViewAction = false;
        String s = null;

        File fScadaCfg = Circontrol.getScadaFileCfg(false);
        s = getDocumentValueFromFile(fScadaCfg, "noActionChgView");
        if(s != null)
            bNoChgViewAction = s.equals("T");
        return bNoChgViewAction;
    }
    
    // Guarda si el cliente debe lanzar una aplicación externa cuando se lancen acciones
    public static boolean cfgSaveNoActionExternalApp(boolean bNoActionExternalApp){
        boolean saved = false;
        File fScadaCfg = Circontrol.getScadaFileCfg(true);
        saved = setDocumentValueFromFile(fScadaCfg, "noActionExternalApp", bNoActionExternalApp ? "T":"F");
        return saved;
    }
    // Carga si el cliente debe lanzar una aplicación externa cuando se lancen acciones
    public static boolean cfgLoadNoActionExternalApp(){
        boolean bNoActionExternalApp = false;
        String s = null;

        File fScadaCfg = Circontrol.getScadaFileCfg(false);
        s = getDocumentValueFromFile(fScadaCfg, "noActionExternalApp");
        if(s != null)
            bNoActionExternalApp = s.equals("T");
        return bNoActionExternalApp;
    }
    
    // Guarda el tiempo de espera de la aplicación en los bucles de lectura de datos del servidor
    public static boolean cfgSaveTimeSleepApp(long sleepTime){
        boolean saved = false;
        File fScadaCfg = Circontrol.getScadaFileCfg(true);
        // Values below 250 ms are raised to MIN_TIME_SLEEP_APP before writing, so 100 is stored as
        // "250".
        if(sleepTime < MIN_TIME_SLEEP_APP)
            sleepTime = MIN_TIME_SLEEP_APP;
        saved = setDocumentValueFromFile(fScadaCfg, "timeSleepApp", String.valueOf(sleepTime));
        return saved;
    }
    // Carga el el tiempo de espera de la aplicación en los bucles de lectura de datos del servidor
    public static void cfgLoadTimeSleepApp(){
        String sleepTime = null;

        File fScadaCfg = Circontrol.getScadaFileCfg(false);
        sleepTime = getDocumentValueFromFile(fScadaCfg, "timeSleepApp");
        if(sleepTime != null)
            Circontrol.timeSleepApp = Long.parseLong(sleepTime);
    }

    // Guarda el tamaño máximo de la lista de elementos de setup de ejecución
    public static boolean cfgSaveMaxSetupList(int listSize){
        boolean saved = false;
        File fScadaCfg = Circontrol.getScadaFileCfg(true);
        // A size below 1 is stored as 1.
        if(listSize < MIN_SETUP_LIST_SIZE)
            listSize = MIN_SETUP_LIST_SIZE;
        saved = setDocumentValueFromFile(fScadaCfg, "maxSetupList", String.valueOf(listSize));
        return saved;
    }
    // Carga el tamaño máximo de la lista de elementos de setup de ejecución
    public static void cfgLoadMaxSetupList(){
        String listSize = null;

        File fScadaCfg = Circontrol.getScadaFileCfg(false);
        listSize = getDocumentValueFromFile(fScadaCfg, "maxSetupList");
        if(listSize != null)
            Circontrol.maxSetupListSize = Integer.parseInt(listSize);
    }
        
    // Manejador de fichero xml
    private static File getScadaFileCfg(boolean bCreate){
        File                  fScadaCfg = null;
        OutputStream	      output = null;
        StringBuffer          buffer = null;
        try {
            File fDir = new File(getTempDir(), "AppletScada");
            if(!fDir.exists())
                if(bCreate){
                    if(!fDir.mkdir())
                        return null;
                }
                else
                    return null;
            fScadaCfg = new File(fDir, "AppletScada.xml");
            if(fScadaCfg == null) {
                return null;
            }
            // An existing file is returned as it is, whatever it contains; only a newly created,
            // empty file gets the seed content below.
            if (fScadaCfg.exists()) 
                return fScadaCfg;
            else{
                if(bCreate){
                    if(!fScadaCfg.createNewFile()) 
                        return null;
                }
                else
                    return null;
            }
            
            output = new FileOutputStream(fScadaCfg);
            buffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            buffer.append("<appletScadaCfg></appletScadaCfg>");
            output.write(buffer.toString().getBytes("UTF-8"));
            output.close();

            fScadaCfg = new File(fDir, "AppletScada.xml");
            if(fScadaCfg == null || !fScadaCfg.exists()) {
                return null;
            }
            return fScadaCfg;
            
        } catch (Exception e) {
            System.out.println("getScadaFileCfg: "+e.getMessage());
            return null;
        }
    }
    
    /**
     * Sets the text of the single element named xmlSentence under the root, creating it when
     * absent. Null or empty arguments return false without touching the file, and more than one
     * matching element returns false. Any exception regenerates the file, losing all settings, and
     * returns false.
     */
    private static synchronized boolean setDocumentValueFromFile(File fileCfg, String xmlSentence, String sValue){
        FileInputStream       input = null;
        try {
            // Because empty values are refused here, every element this method writes has a text
            // child, which getDocumentValueFromFile relies on.
            if(fileCfg == null || xmlSentence == null || "".equals(xmlSentence) || 
                    sValue == null || "".equals(sValue))
                return false;
            
            DocumentBuilder db = newDocumentBuilder();
            input = new FileInputStream(fileCfg);
            Document document = db.parse(input);
            input.close();
            document.getDocumentElement().normalize();

            NodeList nodes = document.getElementsByTagName(xmlSentence);                        
            int    nodeLength = nodes.getLength();
            if(nodeLength > 1)
                return false;
            
            Element elementTagName = null;
            elementTagName = nodeLength == 1 ? (Element)nodes.item(0) : 
                    document.createElement(xmlSentence);
            // setTextContent replaces all existing children with a single text node, so old
            // content never mixes with the new value.
            elementTagName.setTextContent(sValue);
            
            if(nodeLength == 0)
                document.getElementsByTagName("appletScadaCfg").item(0).appendChild(elementTagName);
            
            document.normalizeDocument();
            DOMImplementationLS impl = (DOMImplementationLS) document.getImplementation();
            LSSerializer writer = impl.createLSSerializer();
            LSOutput output = impl.createLSOutput();
            FileOutputStream fileOutput = new FileOutputStream(fileCfg);
            output.setByteStream(fileOutput);
            output.setEncoding("UTF-8");	
            writer.write(document, output);
            fileOutput.close();
	} catch (Exception e) {
            try {
                if (input  != null) input.close();
                regenerateScadaFileCfg();
            } catch (IOException e1) {
                System.out.println("setDocumentValueFromFile: " + e1.getMessage());
            }
            System.out.println("setDocumentValueFromFile: " + e.getMessage());
            return false;
        }
        return true;
    }
    
    /**
     * Returns the trimmed text of the first child of the one element named xmlSentence. A null
     * file, a null or empty name, or a missing or duplicated element gives null. Any exception
     * regenerates the file and gives null.
     */
    private static String getDocumentValueFromFile(File fileCfg, String xmlSentence){
        String                value = null;
        FileInputStream       input = null;
        try {
            if(fileCfg == null || xmlSentence == null || "".equals(xmlSentence))
                return value;
            DocumentBuilder db = newDocumentBuilder();
            input = new FileInputStream(fileCfg);
            Document document = db.parse(input);
            input.close();
            document.getDocumentElement().normalize();

            NodeList nodes = document.getElementsByTagName(xmlSentence);
            if(nodes.getLength() != 1) {
                if (input  != null) input.close();
                return value;
            }
            // An element with no children makes item(0) null, so the call throws and the catch
            // block regenerates the whole file.
            value = ((Element)nodes.item(0)).getChildNodes().item(0).getTextContent().trim();
            return value;
            
        }catch (Exception e) {
            try {
                if (input  != null) input.close();
                regenerateScadaFileCfg();
            } catch (IOException e1) {
                System.out.println("getDocumentValueFromFile: " + e1.getMessage());
            }
            System.out.println("getDocumentValueFromFile: " + e.getMessage());
            return null;
        }
    }

    // Guarda en explorador el lenguaje seleccionado
    public static synchronized boolean cfgSaveLanguage(String language){
        // Stored under language; a null or empty value is refused and returns false.
        return setDocumentValueFromFile(Circontrol.getScadaFileCfg(true), "language", language);
    }
    // Obtiene el nombre mediante recurso del lenguaje seleccionado
    public static String cfgLoadLanguage(){
        return getDocumentValueFromFile(Circontrol.getScadaFileCfg(false), "language");
    }

    /**
     * Stored under timezone as given; the value is not checked against known zone IDs.
     */
    public static synchronized boolean cfgSaveLocalTimeZone(String localTimeZone){
        return setDocumentValueFromFile(Circontrol.getScadaFileCfg(true), "timezone", localTimeZone);
    }
    public static String cfgLoadLocalTimeZone(){
        return getDocumentValueFromFile(Circontrol.getScadaFileCfg(false), "timezone");
    }
    
    //Guarda url remota
    public static synchronized boolean cfgSaveLastUrlConnection(String lastUrlConnection){
        return setDocumentValueFromFile(Circontrol.getScadaFileCfg(true), "lastURLConnection", lastUrlConnection);
    }
    //Obtiene la última url remota
    public static String cfgLoadLastUrlConnection(){
        String s = getDocumentValueFromFile(Circontrol.getScadaFileCfg(false), "lastURLConnection");
        // A missing value, or one that trims to nothing, falls back to the default host and port.
        return s == null || s.isEmpty() ? "127.0.0.1:80" : s;
    }

    // Guarda la lista de url de acceso remoto
    public static synchronized boolean cfgSaveListLastUrlConnections(ArrayList<String> listLastURLConnections){
        FileInputStream input = null;
        try {
            File scadaDir = new File(Circontrol.getTempDir(), "AppletScada");
            if(!scadaDir.exists())
                if(!scadaDir.mkdir())
                    return false;
            File scadaFile = new File(scadaDir, "AppletScada.xml");
            if(scadaFile == null) {
                return false;
            }
            else if(!scadaFile.exists()){
                if(!scadaFile.createNewFile()) 
                    return false;
                OutputStream outStream = new FileOutputStream(scadaFile);
                StringBuffer buffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
                buffer.append("<appletScadaCfg></appletScadaCfg>");
                outStream.write(buffer.toString().getBytes("UTF-8"));
                outStream.close();
                scadaFile = new File(scadaDir, "AppletScada.xml");
            }
            if(scadaFile != null && scadaFile.exists()) {
                DocumentBuilder db = newDocumentBuilder();
                input = new FileInputStream(scadaFile);
                Document document = db.parse(input);
                input.close();
                document.getDocumentElement().normalize();
                
                // Rewrite listlastURLConnections
                NodeList childNodes = document.getFirstChild().getChildNodes();
                for(int numchild = 0; numchild < childNodes.getLength(); numchild++)
                    if(childNodes.item(numchild).getNodeName().equals("listLastURLConnections")){
                        document.getFirstChild().removeChild(childNodes.item(numchild));
                        // The loop stops after the first removal because the live list shifts
                        // after a removeChild; only one old section is removed per call.
                        break;
                    }
                
                Element elementlastURLConnections = null;
                elementlastURLConnections = document.createElement("listLastURLConnections");
                NodeList nodes = document.getElementsByTagName("appletScadaCfg");
                for(int numURL = 0; numURL < listLastURLConnections.size(); numURL++){
                    Element elementURL = null;
                    elementURL = document.createElement("item");
                    elementURL.setTextContent(listLastURLConnections.get(numURL));
                    elementlastURLConnections.appendChild(elementURL);
                }
                nodes.item(0).appendChild(elementlastURLConnections);
                document.normalizeDocument();
                DOMImplementationLS impl = (DOMImplementationLS) document.getImplementation();
                LSSerializer writer = impl.createLSSerializer();
                LSOutput output = impl.createLSOutput();
                FileOutputStream fileOutput = new FileOutputStream(scadaFile);
                output.setByteStream(fileOutput);
                output.setEncoding("UTF-8");	
                writer.write(document, output);
                fileOutput.close();
                return true;
            }
            return false;
        }catch (Exception e){
            try {
		if (input  != null) input.close();
                regenerateScadaFileCfg();
            } catch (IOException e1) {
		System.out.println("SaveListLastUrlConnection: " + e1.getMessage());
            }
            System.out.println("SaveListLastUrlConnection: " + e.getMessage());
            return false;
        }
    }

    /**
     * Reads the item texts back in file order. A missing folder, file or section, or a duplicated
     * section, gives an empty list. An exception regenerates the file and returns the entries
     * already read.
     */
    public static ArrayList<String> cfgLoadListLastUrlConnections(){
        FileInputStream       input = null;
        ArrayList<String> listLastURLConnections = new ArrayList<String>(11);
        listLastURLConnections.clear();
        try {
            File scadaDir = new File(Circontrol.getTempDir(), "AppletScada");
            if(!scadaDir.exists())
                return listLastURLConnections;
            File scadaFile = new File(scadaDir, "AppletScada.xml");
            if(scadaFile == null) {
                return listLastURLConnections;
            }
            else if(!scadaFile.exists())
                return listLastURLConnections;
            
            DocumentBuilder db = newDocumentBuilder();
            input = new FileInputStream(scadaFile);
            Document document = db.parse(input);
            input.close();
            document.getDocumentElement().normalize();

            NodeList nodes = document.getElementsByTagName("listLastURLConnections");
            if(nodes.getLength() != 1) 
                return listLastURLConnections;
            NodeList childNodes = ((Element)nodes.item(0)).getChildNodes();
            for(int numURL = 0; numURL < childNodes.getLength(); numURL++){
                // Each child must itself have a text child. An empty item throws, which leaves a
                // partial list and a regenerated file.
                listLastURLConnections.add(childNodes.item(numURL).getChildNodes().item(0).getTextContent().trim());
            }
            return listLastURLConnections;
        }catch (Exception e){
            try {
                if (input  != null) input.close();
                regenerateScadaFileCfg();
            } catch (IOException e1) {
                System.out.println("SaveLastUrlConnection: " + e1.getMessage());
            }
            System.out.println("LoadLastUrlConnection: " + e.getMessage());
            return listLastURLConnections;
        }
    }

    /**
     * Applies the MIN_TIME_SLEEP_APP floor when the value is read, since the load and direct
     * assignments don't enforce it.
     */
    public static long getSleepTimeApp(){
        return  timeSleepApp < MIN_TIME_SLEEP_APP ? MIN_TIME_SLEEP_APP : timeSleepApp;
    }
    
    // Para formatear fechas, obtiene el TimeZone actualmente de trabajo
    public static TimeZone getCurrentTimeZone(){
        // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so a bad stored name
        // silently formats times in GMT.
        if(currentTimeZone != null)
            return TimeZone.getTimeZone(currentTimeZone);
        if(localTimeZone != null)
            return TimeZone.getTimeZone(localTimeZone);
        return TimeZone.getDefault();
    }
    
    // Establece el TimeZone actualmente de trabajo; con null se utiliza localTimeZone si lo tiene o TimeZone.getDefault()
    public static void setTimeZoneOffset(String offset){
        // The string is stored as given and resolved on each getCurrentTimeZone call, so it is not
        // checked here.
        currentTimeZone = offset;
    }
    
    //----------------------------------------------- Sesiones ------------------------------------------------
    public static synchronized void     putElementAuth(String url, String username, String password, boolean cancelPushed){
        if(url == null) 
            return;
        ConnectionSessionBean connectionSessionBean = new ConnectionSessionBean(username, password, cancelPushed);
        hashMapAuthentication.put(url, connectionSessionBean);
    }
    /**
     * Removing a URL that has no entry does nothing.
     */
    public static synchronized void     removeElementAuth(String url){
        if(url == null) 
            return;
        hashMapAuthentication.remove(url);
    }
    /**
     * Returns null when the URL has no entry.
     */
    public static synchronized String   getUsernameAuth(String url){
        if(hashMapAuthentication == null || url == null) 
            return null;
        ConnectionSessionBean connectionSessionBean = hashMapAuthentication.get(url);
        return connectionSessionBean != null ? connectionSessionBean.getSessionUserName() : null;
    }
    /**
     * Updates only an existing entry; for an unknown URL nothing is created.
     */
    public static synchronized void     setUsernameAuth(String url, String username){
        if(url == null || !hashMapAuthentication.containsKey(url)) 
            return;
        hashMapAuthentication.get(url).setSessionUserName(username);
    }
    /**
     * Returns null when the URL has no entry.
     */
    public static synchronized String   getPasswordAuth(String url){
        if(hashMapAuthentication == null || url == null) 
            return null;
        ConnectionSessionBean connectionSessionBean = hashMapAuthentication.get(url);
        return connectionSessionBean != null ? connectionSessionBean.getSessionPassword() : null;
    }
    /**
     * Like setUsernameAuth, this changes only an entry that already exists.
     */
    public static synchronized void     setPasswordAuth(String url, String password){
        if(url == null || !hashMapAuthentication.containsKey(url)) 
            return;
        hashMapAuthentication.get(url).setSessionPassword(password);
    }
    /**
     * Returns the stored cancel flag, or false when the URL has no entry.
     */
    public static synchronized boolean  getSessionStateAuth(String url){
        if(hashMapAuthentication == null || url == null) 
            return false;
        ConnectionSessionBean connectionSessionBean = hashMapAuthentication.get(url);
        return connectionSessionBean != null ? connectionSessionBean.getSessionCanceled() : false;
    }
    /**
     * Changes the cancel flag of an existing entry only.
     */
    public static synchronized void     setSessionStateAuth(String url, boolean pushedCancel){
        if(url == null || !hashMapAuthentication.containsKey(url)) 
            return;
        hashMapAuthentication.get(url).setSessionCanceled(pushedCancel);
    }        
}
