package Requests;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Tree;

import Controls.ImageControl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Thread that executes the status tree command
 */
public class StatusTreeThread extends PSThread {

    /**
     * All fields are null until a parse succeeds, so these getters can return null.
     */
    private Tree<DeviceInfo> devicesTree = null;
    private Vector<DeviceInfo> devices = null;
    private Vector<ImageControl> images = null;
    private Vector<ImageControl> views = null;
    private String type = null;
    private String id = null;
    private Hashtable<String, Vector<DeviceInfo>> unknownDevicesImages = null;

    public StatusTreeThread() {
        super();
    }

    public StatusTreeThread(String threadName) {
        super(threadName);
    }

    /**
     * PURPOSE: Retrieve a hierarchical tree with the devices in the status
     * tree. Thread-safe method
     */
    public synchronized Tree<DeviceInfo> getDevicesTree() {
        return (this.devicesTree);
    }

    /**
     * PURPOSE: Retrieve a non hierarchical vector with the devices in the status
     * tree. Thread-safe method
     */
    public synchronized Vector<DeviceInfo> getDevices() {
        return (this.devices);
    }

    /**
     * PURPOSE: Retrieve the images. Thread-safe method
     */
    public synchronized Vector<ImageControl> getImages() {
        return (this.images);
    }

    /**
     * PURPOSE: Retrieve the views. Thread-safe method
     */
    public synchronized Vector<ImageControl> getViews() {
        return (this.views);
    }

    /**
     * PURPOSE: Retrieve the type. Thread-safe method
     */
    public synchronized String getType() {
        return (this.type);
    }

    /**
     * PURPOSE: Retrieve the id. Thread-safe method
     */
    public synchronized String getIdentifier() {
        return (this.id);
    }

    /**
     * PURPOSE: Retrieve the devices without image. Thread-safe method
     */
    public synchronized Hashtable<String, Vector<DeviceInfo>> getUnknownDevicesImages() {
        return (this.unknownDevicesImages);
    }

    /**
     * PURPOSE: Actualizes the global variables within a synchronized method
     * (thread-safe)
     *
     * @param res A StatusTreeSAX object
     */
    private synchronized void actualizeFieldsTree(StatusTreeSAX res) {
        // All seven references are replaced in one synchronized call, so readers never mix two
        // responses.
        this.devicesTree = res.getDevicesTree();
        this.devices = res.getDevices();
        this.images = res.getImages();
        this.views = res.getViews();
        this.type = res.getType();
        this.id = res.getId();
        this.unknownDevicesImages = res.getUnknownDevicesImages();
    }

    /**
     * PURPOSE: Synchronize the data received in the status tree
     */
    private void updateTree(Tree<DeviceInfo> statusTree) {

        // Nodes without a value or id are skipped, but their branches are still visited.
        if (statusTree.getValue() != null && statusTree.getValue().getId() != null) {
            // Copies type, name, description, flags and big image from the flat list onto the tree
            // node with the same id. The node's id and small image are kept. If several entries
            // share the id, the last one wins.
            for (DeviceInfo di : devices) {
                if (statusTree.getValue().getId().equals(di.getId())) {
                    statusTree.getValue().setType(di.getType());
                    statusTree.getValue().setName(di.getName());
                    statusTree.getValue().setDescription(di.getDescription());
                    statusTree.getValue().setEnabled(di.isEnabled());
                    statusTree.getValue().setVisible(di.isVisible());
                    statusTree.getValue().setCanMonitor(di.canMonitor());
                    statusTree.getValue().setBigImage(di.getBigImage());
                }
            }
        }

        // Recursion depth equals the nesting depth of device elements.
        for (int i = 0; i < statusTree.getNumberOfBranches(); i++) {
            this.updateTree(statusTree.getBranch(i));
        }
    }

    /**
     * PURPOSE: Parses an xml input by means if a StatusTree object
     *
     * @param is Stream with xml information
     */
    private boolean parseXMLStatusTree(InputStream is) {
        try {

            StatusTreeSAX res = new StatusTreeSAX();
            if (Circontrol.factory == null) {
                return false;
            }
            SAXParser parser = Circontrol.factory.newSAXParser();
            if (parser == null) {
                return false;
            }
            parser.parse(is, res);
            // Actualize the state
            synchronized (this) {
                this.actualizeFieldsTree(res);

                // Runs under the same lock as the publication, so getters only return the tree
                // after these attributes are copied in.
                updateTree(devicesTree);
            }

            return true;
        } catch (ParserConfigurationException e) {
            System.out.println("StatusTreeThread : " + e.getMessage());
            return false;
        } catch (IOException e) {
            System.out.println("StatusTreeThread : " + e.getMessage());
            return false;
        } catch (SAXException e) {
            System.out.println("StatusTreeThread : " + e.getMessage());
            return false;
        }
    }

    /**
     * PURPOSE: Starts the thread to process the command
     */
    @Override
    public void run() {

        try {

            int responseCode;
            // Prepare the next command
            while (getURLConnection(0)) {
                InputStream is = null;

                responseCode = this.tryToConnect();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    // Get the input Stream
                    is = this.getInputStream();
                    if (is != null) {
                        this.parseXMLStatusTree(is);
                    }
                }

                this.closeAll(is);

                // Retry only after an internal server error, after the pause
                if (responseCode != HttpURLConnection.HTTP_INTERNAL_ERROR) {
                    break;
                }
                sleep(Circontrol.getSleepTimeApp());
            }

            // waits until a new command is needed
            sleep(Circontrol.getSleepTimeApp());
            while (this.paused) {
                sleep(Circontrol.getSleepTimeApp());
            }

        } catch (InterruptedException e) {
            System.out.println("StatusTreeThread : " + e.getMessage());
        }

    }
}
