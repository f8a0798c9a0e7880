package Requests;

import Base.Circontrol;

import Controls.MonitorStateControl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Thread that executes the SCADA command
 */
public class ScadaStateThread extends PSThread {

    /**
     * monitorId and scadaName stay null until the first successful parse. values and controls
     * start empty, so their getters never return null.
     */
    private String monitorId = null;
    private String scadaName = null;
    private Hashtable<String, String> values = new Hashtable();
    private Vector<MonitorStateControl> controls = new Vector();

    public ScadaStateThread() {
        super();
    }

    public ScadaStateThread(String threadName) {
        super(threadName);
    }

    /**
     * PURPOSE: Return the scada name. Thread-safe method
     */
    public synchronized String getScadaName() {
        return this.scadaName;
    }

    /**
     * PURPOSE: Retrieve the monitor id. Thread-safe method
     */
    public synchronized String getMonitorId() {
        return this.monitorId;
    }

    /**
     * PURPOSE: Retrieves the MonitorStateControls. Thread-safe method
     */
    public synchronized Vector<MonitorStateControl> getMonitorStateControls() {
        return this.controls;
    }

    /**
     * PURPOSE: Actualizes the global variables within a synchronized method
     * (thread-safe)
     *
     * @param res A ScadaStateSAX object
     */
    private synchronized void actualizeFields(ScadaStateSAX res) {
        // All four fields are swapped inside one synchronized call, so a getter never sees fields
        // from two different responses at once.
        this.values = res.getValues();
        this.controls = res.getMonitorStateControls();
        this.scadaName = res.getScadaName();
        this.monitorId = res.getScadaId();
    }

    /**
     * PURPOSE: Resets the global variables within a synchronized method
     * (thread-safe)
     */
    private synchronized void resetFields() {
        this.values = new Hashtable();
        this.controls = new Vector();
        // scadaName is left as it was. The marker string gives readers of getMonitorId a value
        // that no parse has set.
        this.monitorId = "NEED-CHANGE-LAYOUT";
    }

    /**
     * PURPOSE: Parses an xml input by means if a ScadaStateSAX object
     *
     * @param is Stream with xml information
     */
    private boolean parseXML(InputStream is) {
        try {

            ScadaStateSAX res = new ScadaStateSAX();
            // Returning before parsing leaves the previous state untouched.
            if (Circontrol.factory == null || is == null) {
                return false;
            }
            SAXParser parser = Circontrol.factory.newSAXParser();
            if (parser == null) {
                return false;
            }
            // If parsing throws, actualizeFields is skipped and the last good values remain.
            parser.parse(is, res);
            // Actualize the state
            this.actualizeFields(res);
            return true;
        } catch (ParserConfigurationException e) {
            System.out.println("ScadaStateThread : " + e.getMessage());
            return false;
        } catch (IOException e) {
            System.out.println("ScadaStateThread : " + e.getMessage());
            return false;
        } catch (SAXException e) {
            System.out.println("ScadaStateThread : " + e.getMessage());
            return false;
        }
    }

    /**
     * PURPOSE: Starts the thread to process the command
     */
    @Override
    public void run() {

        try {
            // Starting at -1 means the first cycle can never match the 404-then-200 check below.
            int lastResponseCode = -1;
            // Ends only when sleep is interrupted.
            while (true) {
                // Prepare the next command
                if (getURLConnection(0)) {
                    InputStream is = null;

                    if (this.tryToConnect() == HttpURLConnection.HTTP_OK) {
                        // Get the input Stream
                        is = this.getInputStream();
                        if (is != null) {
                            this.parseXML(is);
                        }
                    }
                    this.closeAll(is);
                }
                // waits until a new command is needed
                sleep(Circontrol.getSleepTimeApp());
                // No requests are made while paused.
                while (this.paused) {
                    sleep(Circontrol.getSleepTimeApp());
                }

                // The previous request was not found and this one succeeded.
                // Let's assume that the device state has changed and let's reset the layout for this monitor.
                if (responsecode == HttpURLConnection.HTTP_OK && lastResponseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    resetFields();
                }
                lastResponseCode = responsecode;
            }
        } catch (InterruptedException e) {
            System.out.println("ScadaStateThread : " + e.getMessage());
        }

    }
}
