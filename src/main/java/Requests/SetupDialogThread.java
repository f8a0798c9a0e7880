package Requests;

import Base.Circontrol;
import Base.Tree;

import Controls.Control;
import Controls.DependencyControl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Thread that executes the SETUP_DIALOG command
 */
public class SetupDialogThread extends PSThread {

    /**
     * Empty defaults mean these getters return non-null before any parse. deviceName, id and type
     * stay null until then.
     */
    Tree<Control> controlsTree = new Tree();
    String deviceName = null;
    String id = null;
    String type = null;
    protected Vector<String> confirmationMessages = new Vector();
    protected Vector<DependencyControl> dependencies = new Vector();

    public SetupDialogThread() {
        super();
    }

    public SetupDialogThread(String threadName) {
        super(threadName);
    }

    /**
     * PURPOSE: Retrieve the tree with the controls. Thread-safe method
     */
    public synchronized Tree<Control> getControlsTree() {
        return this.controlsTree;
    }

    /**
     * PURPOSE: Retrieve the device name. Thread-safe method
     */
    public synchronized String getDeviceName() {
        return this.deviceName;
    }

    /**
     * PURPOSE: Retrieve the monitor Id. Thread-safe method
     */
    public synchronized String getMonitorId() {
        return this.id;
    }

    /**
     * PURPOSE: Retrieve the monitor type. Thread-safe method
     */
    public synchronized String getMonitorType() {
        return this.type;
    }

    /**
     * PURPOSE: Returns the confirmation messages
     *
     */
    public synchronized Vector<String> getConfirmationMessages() {
        return this.confirmationMessages;
    }

    /**
     * PURPOSE: Returns the dependency controls of the monitor state
     *
     * @return Vector containing the dependency controls
     */
    public synchronized Vector<DependencyControl> getDependencies() {
        return this.dependencies;
    }

    /**
     * PURPOSE: Actualizes the global variables within a synchronized method
     * (thread-safe)
     *
     * @param res A VarsLayoutSAX object
     */
    private synchronized void actualizeFields(VarsLayoutSAX res) {
        // All six fields are replaced in one synchronized call, so readers see one response's data
        // as a whole.
        this.controlsTree = res.getControlsTree();
        this.deviceName = res.getDeviceName();
        this.id = res.getId();
        this.type = res.getType();
        this.confirmationMessages = res.confirmationMessages;
        this.dependencies = res.dependencies;
    }

    /**
     * PURPOSE: Parses an xml input by means if a VarsLayoutSAX object
     *
     * @param is Stream with xml information
     */
    private boolean parseXML(InputStream is) {
        try {

            VarsLayoutSAX res = new VarsLayoutSAX("readSetup");
            // The stream is not null-checked here; run only passes a non-null stream.
            if (Circontrol.factory == null) {
                return false;
            }
            SAXParser parser = Circontrol.factory.newSAXParser();
            if (parser == null) {
                return false;
            }
            // If this throws, actualizeFields is skipped and the fields keep their earlier values.
            parser.parse(is, res);
            // Actualize the controls and device information
            this.actualizeFields(res);
            return true;
        } catch (ParserConfigurationException e) {
            System.out.println("SetupDialogThread : " + e.getMessage());
            return false;
        } catch (IOException e) {
            System.out.println("SetupDialogThread : " + e.getMessage());
            return false;
        } catch (SAXException e) {
            System.out.println("SetupDialogThread : " + e.getMessage());
            return false;
        }
    }

    /**
     * PURPOSE: Starts the thread to process the command
     */
    @Override
    public void run() {

        // Prepare the next command
        if (getURLConnection(0)) {
            // Runs once per thread start: there is no loop, retry or sleep.
            InputStream is = null;

            if (this.tryToConnect() == HttpURLConnection.HTTP_OK) {
                // Get the input Stream
                is = this.getInputStream();
                if (is != null) {
                    this.parseXML(is);
                }

            }
            // Called even when the connection failed, in which case is is still null.
            this.closeAll(is);
        }
    }
}
