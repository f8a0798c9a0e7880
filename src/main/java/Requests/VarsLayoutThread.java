/*
 * Fetches a variables layout for a viewer on its own thread. It parses a 200 response with
 * VarsLayoutSAX using the base tag "varsViewer" and publishes the control tree and device data
 * through synchronized getters. The fields hold their defaults, an empty tree and nulls, until a
 * parse succeeds.
 */
package Requests;

import Base.Circontrol;
import Base.Tree;

import Controls.Control;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class VarsLayoutThread extends PSThread {

    // Variables layout information
    Tree<Control>  controlsTree        = new Tree<Control>();
    String deviceName                  = null;
    String id                          = null;
    String type                        = null;

    public VarsLayoutThread()
    {
    }

    public VarsLayoutThread(String request)
    {
        super(request);
    }

    public synchronized Tree<Control> getControlsTree() { return controlsTree; }
    public synchronized String getDeviceName() { return deviceName; }
    public synchronized String getMonitorId() { return id; }
    public synchronized String getMonitorType() { return type; }

    /**
     * Replaces all four fields in one synchronized step, so the getters never mix old and new
     * values.
     */
    private synchronized void actualizeFields(VarsLayoutSAX handler)
    {
        controlsTree = handler.getControlsTree();
        deviceName = handler.getDeviceName();
        id = handler.getId();
        type = handler.getType();
    }

    private boolean parseXML(InputStream inputStream)
    {
        try
        {
            VarsLayoutSAX handler;

            handler = new VarsLayoutSAX("varsViewer");

            // Returns false without parsing when there is no shared parser factory. Parse errors
            // below also return false after printing and leave the fields unchanged.
            if (Circontrol.factory == null) return false;

            SAXParser saxParser = Circontrol.factory.newSAXParser();

            if (saxParser == null) return false;

            saxParser.parse(inputStream, handler);
            actualizeFields(handler);

            return true;

        } catch (ParserConfigurationException ex)
        {
            System.out.println("VarsLayoutThread : " + ex.getMessage());
        }
        catch (IOException ex)
        {
            System.out.println("VarsLayoutThread : " + ex.getMessage());
        }
        catch (SAXException ex)
        {
            System.out.println("VarsLayoutThread : " + ex.getMessage());
        }


        return false;
    }

    @Override
    public void run()
    {
        if (getURLConnection(0))
        {
            InputStream inputStream = null;
            int resultCode = tryToConnect();

            // The parse result is not used here. Only HTTP 200 leads to parsing, and closeAll runs
            // regardless, receiving null when no stream was obtained.
            if (resultCode == 200)
            {
                inputStream = getInputStream();
                if (inputStream != null)
                    parseXML(inputStream);
            }

            closeAll(inputStream);

        }
    }


}
