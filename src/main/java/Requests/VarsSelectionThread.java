/*
 * Loads a variables selection layout on its own thread, optionally first fetching hour types for a
 * discriminator. setup sets the discriminator and the base tag given to VarsLayoutSAX, so it
 * affects run only if called before the thread runs. run temporarily switches the inherited
 * request and parameters to the hour-types service, then restores the saved values for the main
 * request, which it repeats after a pause while the server answers 500. Parsed results replace the
 * fields in synchronized steps and are read through synchronized getters.
 */
package Requests;

import Base.Circontrol;
import Base.Tree;

import Controls.Control;
import Controls.DependencyControl;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

public class VarsSelectionThread extends PSThread
{
    // Variables layout information
    Tree<Control>  controlsTree        = new Tree<Control>();
    String deviceName                  = null;
    String id                          = null;
    String type                        = null;

    // Tags
    String baseTag                     = "varsSelection";
    /**
     * When null, the hour-types request is skipped and no discriminator is added to the main
     * request.
     */
    String discriminator               = null;

    // Options information
    protected Vector<String> confirmationMessages = new Vector<String>();
    protected Vector<DependencyControl> dependencies = new Vector<DependencyControl>();

    /**
     * Stays null unless the hour-types response parses without error, so getHourTypes may return
     * null.
     */
    private HashMap<String, String> hourTypes = null;


    public VarsSelectionThread()
    {
    }

    public VarsSelectionThread(String request)
    {
        super(request);
    }

    public void setup(String baseTag, String discriminator) {
        this.baseTag = baseTag;
        this.discriminator = discriminator;

    }

    public synchronized Tree<Control> getControlsTree() { return controlsTree; }
    public synchronized String getDeviceName() { return deviceName; }
    public synchronized String getMonitorId() { return id; }
    public synchronized String getMonitorType() { return type; }

    public synchronized Vector<String> getConfirmationMessages() { return confirmationMessages; }

    public synchronized Vector<DependencyControl> getDependencies() { return dependencies; }

    public synchronized  HashMap<String, String> getHourTypes() { return hourTypes; }

    /**
     * Protected so subclasses can reuse it, and synchronized so readers see all six values from
     * one parse together.
     */
    protected synchronized void actualizeFields(VarsLayoutSAX handler)
    {
        controlsTree = handler.getControlsTree();
        deviceName = handler.getDeviceName();
        id = handler.getId();
        type = handler.getType();

        confirmationMessages = handler.getConfirmationMessages();
        dependencies = handler.getDependencies();
    }

    protected synchronized void actualizeDiscriminatorFields(DiscriminatorHourTypesSAX handler) {
        hourTypes = handler.getHourTypes();
    }

    /**
     * Returns true only after a complete parse. A missing factory or parser, or any parse error,
     * returns false and leaves hourTypes unchanged; run uses this result to decide how to pass the
     * discriminator.
     */
    protected boolean parseDiscriminatorHourTypesXML(InputStream inputStream) {
        try
        {
            DiscriminatorHourTypesSAX handler;
            handler = new DiscriminatorHourTypesSAX();

            if (Circontrol.factory == null) return false;

            SAXParser saxParser = Circontrol.factory.newSAXParser();

            if (saxParser == null) return false;

            saxParser.parse(inputStream, handler);

            actualizeDiscriminatorFields(handler);

            return true;
        }
        catch (ParserConfigurationException ex)
        {
            System.out.println("VarsSelectionThread : " + ex.getMessage());
        }
        catch (IOException ex)
        {
            System.out.println("VarsSelectionThread : " + ex.getMessage());
        }
        catch (SAXException ex)
        {
            System.out.println("VarsSelectionThread : " + ex.getMessage());
        }


        return false;
    }

    /**
     * Follows the same pattern as the hour-types parse, but with VarsLayoutSAX and the configured
     * base tag; run does not use its result.
     */
    protected boolean parseXML(InputStream inputStream)
    {
        try
        {
            VarsLayoutSAX handler;
            handler = new VarsLayoutSAX(baseTag);

            if (Circontrol.factory == null) return false;

            SAXParser saxParser = Circontrol.factory.newSAXParser();

            if (saxParser == null) return false;

            saxParser.parse(inputStream, handler);

            actualizeFields(handler);

            return true;
        }
        catch (ParserConfigurationException ex)
        {
            System.out.println("VarsSelectionThread : " + ex.getMessage());
        }
        catch (IOException ex)
        {
            System.out.println("VarsSelectionThread : " + ex.getMessage());
        }
        catch (SAXException ex)
        {
            System.out.println("VarsSelectionThread : " + ex.getMessage());
        }


        return false;
    }

    @Override
    public void run()
    {
        boolean hourTypesConnection = false;
        int reconnectionIntent = 0;
        // Saved before setRequest and setParameters overwrite them, and restored at the start of
        // each main-request pass.
        String defaultRequest = this.request;
        String defaultParameters = this.parameters;

        // Hour Types request
        if (discriminator != null) {

            setRequest("/services/discriminators/getHourTypes.xml");
            setParameters("?id=" + discriminator);

            if (getURLConnection(reconnectionIntent)) {
                InputStream inputStream = null;
                int resultCode = tryToConnect();

                if (resultCode == 200)
                {
                    inputStream = getInputStream();
                    if (inputStream != null)
                    {
                        hourTypesConnection = parseDiscriminatorHourTypesXML(inputStream);
                        // In this branch closeAll is called only when a stream was obtained.
                        closeAll(inputStream);
                    }
                }
            }
        }

        // If hour types could not be loaded, the main request carries the discriminator itself,
        // appended after the saved parameters as a "?discriminator=" query part.
        if (!hourTypesConnection && discriminator != null)
            defaultParameters = defaultParameters + "?discriminator=" + discriminator;

        // Main request, repeated while the server answers 500
        do {
            // Restoring on every pass makes each retry identical to the first attempt.
            request = defaultRequest;
            parameters = defaultParameters;

            if (getURLConnection(reconnectionIntent))
            {

                InputStream inputStream = null;
                int resultCode = tryToConnect();

                if (resultCode == 200)
                {
                    inputStream = getInputStream();
                    if (inputStream != null)
                    {
                        parseXML(inputStream);
                    }
                }

                closeAll(inputStream);

                // Any code other than 500 ends the loop, and so does a failed connection. No retry
                // count is kept, and reconnectionIntent stays 0 on every pass; a 500 waits the pause.
                if (resultCode != 500)
                    break;
                try
                {
                    // An interrupt during the pause ends run without another attempt.
                    sleep(Circontrol.getSleepTimeApp());
                }
                catch (InterruptedException e)
                {
                    return;
                }
            }
            else
                break;

        } while (true);
    }


}
