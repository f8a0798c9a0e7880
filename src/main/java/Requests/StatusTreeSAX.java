package Requests;

import Base.Base64;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import Controls.ImageControl;
import Controls.TextControl;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Manages the xml response for the device tree command
 */
public class StatusTreeSAX extends BaseSAX {

    /**
     * The state values must stay distinct from each other and from 0, 10000 and 10200. Those three
     * are used for outside statusTree, inside text, and inside image.
     */
    final private int STATE_STATUS_TREE = 400;                      //STATUS TREE
    final private int STATE_ROOT = 401;                             //ROOT                        IN STATUS TREE
    final private int STATE_DEVICE = 402;                           //DEVICE                      IN ROOT
    final private int STATE_DEVICES = 403;                          //DEVICES                     IN STATUS TREE
    final private int STATE_TYPE = 404;                             //TYPE                        IN STATUS TREE
    final private int STATE_VIEWS = 405;                            //VIEWS                       IN STATUS TREE
    final private int STATE_ID = 406;                               //ID                          IN STATUS TREE
    final private int STATE_VIEWS_VIEW = 200;                       //VIEWS_VIEW                    IN VIEWS
    final private int STATE_VIEWS_VIEW_ID = 201;                    //VIEWS_VIEW_ID                 IN VIEW
    final private int STATE_VIEWS_VIEW_IMAGE64 = 202;               //VIEWS_VIEW_IMAGE64            IN VIEW
    final private int STATE_DEVICE_ID = 500;                        //DEVICE_ID                     IN DEVICE
    final private int STATE_DEVICE_IMAGEID = 501;                   //DEVICE_IMAGEID                IN DEVICE
    final private int STATE_DEVICE_IMAGE64 = 502;                   //DEVICE_IMAGE64                IN DEVICE
    final private int STATE_DEVICES_DEVICE = 100;                   //DEVICES_DEVICE                IN DEVICES
    final private int STATE_DEVICES_DEVICE_ID = 101;                //DEVICES_DEVICE_ID             IN DEVICE
    final private int STATE_DEVICES_DEVICE_INFO = 102;              //DEVICES_DEVICE_INFO           IN DEVICE
    final private int STATE_DEVICES_DEVICE_INFO_IMAGEID = 103;      //DEVICES_DEVICE_INFO_IMAGEID   IN INFO
    final private int STATE_DEVICES_DEVICE_VISIBLE = 105;           //DEVICES_DEVICE_VISIBLE        IN DEVICE
    final private int STATE_DEVICES_DEVICE_ENABLED = 106;          //DEVICES_DEVICE_ENABLED         IN DEVICE
    final private int STATE_DEVICES_DEVICE_TYPE = 107;              //DEVICES_DEVICE_TYPE           IN DEVICE
    final private int STATE_DEVICES_DEVICE_NAME = 108;              //DEVICES_DEVICE_NAME           IN DEVICE
    final private int STATE_DEVICES_DEVICE_COMPLEXNAME = 109;       //DEVICES_DEVICE_COMPLEXNAME    IN DEVICE
    final private int STATE_DEVICES_DEVICE_CANMONITOR = 110;        //DEVICES_DEVICE_CANMONITOR     IN DEVICE
    private Tree<DeviceInfo> devicesTree = new Tree();
    /**
     * Stack of tree nodes for the open root-tree device elements. Its bottom entry is devicesTree,
     * added by the constructor, so groups.lastElement() always exists.
     */
    private Vector<Tree<DeviceInfo>> groups = new Vector();
    // The images can appear after the devices that use them, so we store the
    // references to the DeviceInfo objects and we set the image later
    // (in endElement(), when the statusTree element is closed).
    private Hashtable<String, Vector<DeviceInfo>> unknownDevicesImages = new Hashtable();
    private Hashtable<String, Vector<DeviceInfo>> unknownDevicesBigImages = new Hashtable();
    /**
     * Flat list built from devices/device elements. Child handlers always write to its last entry.
     */
    private Vector<DeviceInfo> devices = new Vector();
    private String type = null;
    private String id = "X";
    private Vector<ImageControl> views = new Vector();

    public StatusTreeSAX() {
        super();
        // Must precede parsing: nested device elements take groups.lastElement() as the current
        // parent.
        this.groups.add(this.devicesTree);
    }

    /**
     * PURPOSE: Retrieve a hierarchical tree with the devices in the status tree
     */
    public synchronized Tree<DeviceInfo> getDevicesTree() {
        return (this.devicesTree);
    }

    /**
     * PURPOSE: Retrieve a non hierarchical vector with the devices in the status
     * tree
     */
    public synchronized Vector<DeviceInfo> getDevices() {
        return (this.devices);
    }

    /**
     * PURPOSE: Retrieve the images
     */
    public synchronized Vector<ImageControl> getImages() {
        return (this.images);
    }

    /**
     * PURPOSE: Retrieve the devices whose image was not found, by image id
     */
    public synchronized Hashtable<String, Vector<DeviceInfo>> getUnknownDevicesImages() {
        return (this.unknownDevicesImages);
    }

    /**
     * PURPOSE: Retrieve type
     */
    public synchronized String getType() {

        return (this.type);
    }

    /**
     * PURPOSE: Retrieve id
     */
    public synchronized String getId() {

        return (this.id);
    }

    /**
     * PURPOSE: Retrieve views
     */
    public synchronized Vector<ImageControl> getViews() {
        return this.views;
    }

    /**
     * Resolves image ids that were referenced before their image element was read. Devices whose
     * id never matches any image stay in the tables with no image set. If two images share an id,
     * the later one in images wins.
     */
    private void updateUnknownDevicesImages() {
        Vector<DeviceInfo> v;
        for (ImageControl img : images) {
            // Small images come from imageId in the root tree; big images come from info/imageId
            // in the devices list.
            v = unknownDevicesImages.get(img.getId());
            if (v != null) {
                for (DeviceInfo d : v) {
                    d.setImage(img.getIcon());
                }
            }

            v = unknownDevicesBigImages.get(img.getId());
            if (v != null) {
                for (DeviceInfo d : v) {
                    d.setBigImage(img.getIcon());
                }
            }
        }
    }

    /**
     * PURPOSE: Processes an initial xml tag.
     *
     * @param uri The Namespace URI, or the empty string if the element has no
     * Namespace URI or if Namespace processing is not being performed.
     * @param localName The local name (without prefix), or the empty string if
     * Namespace processing is not being performed.
     * @param qName The qualified name (with prefix), or the empty string if
     * qualified names are not available.
     * @param attributes The attributes attached to the element. If there are no
     * attributes, it shall be an empty Attributes object. -Attributes with a
     * given id (strings between quotes) qNames of the attributes between quotes
     * appear in the line of the open xml tag
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {

        // statusTree is only recognised at the top level; anywhere else it falls through to the
        // base handler.
        if (qName.equals("statusTree")
                && this.state == 0) {

            this.state = STATE_STATUS_TREE;

        } else if (qName.equals("devices")
                && this.state == STATE_STATUS_TREE) {

            this.state = STATE_DEVICES;

        } else if (qName.equals("root")
                && this.state == STATE_STATUS_TREE) {

            this.state = STATE_ROOT;

        } else if (qName.equals("type")
                && this.state == STATE_STATUS_TREE) {

            this.state = STATE_TYPE;

        } else if (qName.equals("id")
                && this.state == STATE_STATUS_TREE) {

            this.id = null;
            this.state = STATE_ID;

        } else if (qName.equals("views")
                && this.state == STATE_STATUS_TREE) {

            this.state = STATE_VIEWS;

        } else if (qName.equals("view")
                && this.state == STATE_VIEWS) {
            // imageControl is shared with top-level image elements. A view cannot overlap one
            // because image is only accepted directly under statusTree.
            this.imageControl = new ImageControl();
            this.state = STATE_VIEWS_VIEW;

        } else if (qName.equals("id")
                && this.state == STATE_VIEWS_VIEW) {

            this.textStr = null;
            this.state = STATE_VIEWS_VIEW_ID;

        } else if (qName.equals("image64")
                && this.state == STATE_VIEWS_VIEW) {

            this.textStr = null;
            this.state = STATE_VIEWS_VIEW_IMAGE64;

        } else if (qName.equals("device")
                && this.state == STATE_DEVICES) {

            // Appended at start so that child elements can fill devices.lastElement().
            this.devices.add(new DeviceInfo());
            this.state = STATE_DEVICES_DEVICE;

        } else if (qName.equals("id")
                && this.state == STATE_DEVICES_DEVICE) {

            this.textStr = null;
            this.state = STATE_DEVICES_DEVICE_ID;

        } else if (qName.equals("enabled")
                && this.state == STATE_DEVICES_DEVICE) {

            this.textBoolean = null;
            this.state = STATE_DEVICES_DEVICE_ENABLED;

        } else if (qName.equals("visible")
                && this.state == STATE_DEVICES_DEVICE) {

            this.textBoolean = null;
            this.state = STATE_DEVICES_DEVICE_VISIBLE;
        } else if (qName.equals("canMonitor")
                && this.state == STATE_DEVICES_DEVICE) {

            this.textBoolean = null;
            this.state = STATE_DEVICES_DEVICE_CANMONITOR;
        } else if (qName.equals("type")
                && this.state == STATE_DEVICES_DEVICE) {

            this.textStr = null;
            this.state = STATE_DEVICES_DEVICE_TYPE;

        } else if (qName.equals("name")
                && this.state == STATE_DEVICES_DEVICE) {

            this.textStr = null;
            this.state = STATE_DEVICES_DEVICE_NAME;

        } else if (qName.equals("complexName")
                && this.state == STATE_DEVICES_DEVICE) {
            // textStr is not reset here because the name arrives through a nested text element.
            this.state = STATE_DEVICES_DEVICE_COMPLEXNAME;

        } else if (qName.equals("info")
                && this.state == STATE_DEVICES_DEVICE) {
            this.state = STATE_DEVICES_DEVICE_INFO;

        } else if (qName.equals("imageId")
                && this.state == STATE_DEVICES_DEVICE_INFO) {

            this.textStr = null;
            this.state = STATE_DEVICES_DEVICE_INFO_IMAGEID;

        } else if (qName.equals("device")
                && (this.state == STATE_ROOT || this.state == STATE_DEVICE)) {

            // A device nested in root or in another device opens a new node. It is created with
            // the current top of groups and pushed, becoming the parent for anything nested inside
            // it.
            this.state = STATE_DEVICE;
            Tree<DeviceInfo> newT = new Tree(new DeviceInfo(), groups.lastElement());
            this.groups.add(newT);

        } else if (qName.equals("id")
                && this.state == STATE_DEVICE) {

            this.textStr = null;
            this.state = STATE_DEVICE_ID;

        } else if (qName.equals("imageId")
                && this.state == STATE_DEVICE) {

            this.textStr = null;
            this.state = STATE_DEVICE_IMAGEID;

        } else if (qName.equals("image64")
                && this.state == STATE_DEVICE) {

            this.textStr = null;
            this.state = STATE_DEVICE_IMAGE64;

        } else if (qName.equals("image")
                && this.state == STATE_STATUS_TREE) {

            // The parent state is pushed so endElement can return to it.
            this.lastState.add(Integer.valueOf(this.state));

            this.imageControl = new ImageControl();
            this.state = 10200;

        } else if (qName.equals("text")
                && (this.state == STATE_DEVICES_DEVICE_INFO || this.state == STATE_VIEWS_VIEW || this.state == STATE_DEVICE || this.state == STATE_DEVICES_DEVICE_COMPLEXNAME)) {
            // text is accepted under four parents. The parent state is saved so endElement knows
            // where the text belongs.
            this.lastState.add(Integer.valueOf(this.state));

            this.textControl = new TextControl();
            this.state = 10000;

        } else {
            /*
             * This state has many possible sons
             */
            this.baseStartElement(uri, localName, qName, attributes,
                    (this.state == STATE_DEVICE || this.state == STATE_ROOT
                    || this.state == STATE_STATUS_TREE
                    || this.state == STATE_DEVICES
                    || this.state == STATE_DEVICES_DEVICE
                    || this.state == STATE_DEVICES_DEVICE_INFO
                    || this.state == STATE_VIEWS
                    || this.state == STATE_VIEWS_VIEW
                    || this.state == STATE_DEVICES_DEVICE_COMPLEXNAME));
        }

    }

    /**
     * PURPOSE: Processes a final xml element.
     *
     * @param uri The Namespace URI, or the empty string if the element has no
     * Namespace URI or if Namespace processing is not being performed.
     * @param localName The local name (without prefix), or the empty string if
     * Namespace processing is not being performed.
     * @param qName The qualified XML 1.0 name (with prefix), or the empty string
     * if qualified names are not available.
     */
    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {

        if (qName.equals("statusTree")
                && this.state == STATE_STATUS_TREE) {

            // All images have been read only at this point, so pending image references are
            // resolved here.
            this.updateUnknownDevicesImages();
            this.state = 0;

        } else if (qName.equals("devices")
                && this.state == STATE_DEVICES) {

            this.state = STATE_STATUS_TREE;

        } else if (qName.equals("root")
                && this.state == STATE_ROOT) {

            this.state = STATE_STATUS_TREE;

        } else if (qName.equals("type")
                && this.state == STATE_TYPE) {

            this.state = STATE_STATUS_TREE;

        } else if (qName.equals("id")
                && this.state == STATE_ID) {

            this.state = STATE_STATUS_TREE;

        } else if (qName.equals("views")
                && this.state == STATE_VIEWS) {

            this.state = STATE_STATUS_TREE;

        } else if (qName.equals("view")
                && this.state == STATE_VIEWS_VIEW) {

            views.add(this.imageControl);
            this.state = STATE_VIEWS;

        } else if (qName.equals("id")
                && this.state == STATE_VIEWS_VIEW_ID) {

            this.imageControl.setId(this.textStr);
            this.state = STATE_VIEWS_VIEW;

        } else if (qName.equals("image64")
                && this.state == STATE_VIEWS_VIEW_IMAGE64) {

            // An empty image64 leaves textStr null, and getBytes then throws NullPointerException.
            byte[] decodedBytes = Base64.decode(this.textStr.getBytes());
            this.imageControl.setIcon(new ImageIcon(decodedBytes));

            this.state = STATE_VIEWS_VIEW;

        } else if (qName.equals("id")
                && this.state == STATE_DEVICE_ID) {

            // Applies to the innermost open device node.
            this.groups.lastElement().getValue().setId(this.textStr);
            this.state = STATE_DEVICE;

        } else if (qName.equals("imageId")
                && this.state == STATE_DEVICE_IMAGEID) {

            // Search for the image in this.images
            ImageIcon ii = this.getImageById(this.textStr);
            Vector v;

            // The image may appear later in the document. The device is queued under that id, and
            // several devices may wait on the same id.
            if (ii == null) {
                if (unknownDevicesImages.containsKey(this.textStr)) {
                    v = unknownDevicesImages.get(this.textStr);
                    v.add(groups.lastElement().getValue());
                } else {
                    v = new Vector();
                    v.add(groups.lastElement().getValue());
                    unknownDevicesImages.put(this.textStr, v);
                }
            } else {
                groups.lastElement().getValue().setImage(ii);
            }

            this.state = STATE_DEVICE;

        } else if (qName.equals("image64")
                && this.state == STATE_DEVICE_IMAGE64) {

            byte[] decodedBytes = Base64.decode(this.textStr.getBytes());
            this.groups.lastElement().getValue().setImage(new ImageIcon(decodedBytes));
            this.state = STATE_DEVICE;

        } else if (qName.equals("device")
                && this.state == STATE_DEVICE) {

            // Closing a device with no opened node on the stack is rejected with the localized
            // message plus uri and tag name.
            if (groups.size() < 2) {
                String msg = Language.get("10004");
                msg = msg + " (" + uri + ")";
                msg = msg + ": <" + qName + ">";
                throw new SAXException(msg);
            } else {
                // A node is attached to its parent only when it closes, and then popped. Children
                // are therefore added in the order they close.
                groups.get(groups.size() - 2).addBranch(groups.lastElement());
                groups.remove(groups.size() - 1);
            }

            // One entry left means only devicesTree remains, so we are back directly under root.
            this.state = (this.groups.size() == 1) ? STATE_ROOT : STATE_DEVICE;

        } else if (qName.equals("device")
                && this.state == STATE_DEVICES_DEVICE) {

            this.state = STATE_DEVICES;

        } else if (qName.equals("id")
                && this.state == STATE_DEVICES_DEVICE_ID) {

            this.devices.lastElement().setId(this.textStr);
            this.state = STATE_DEVICES_DEVICE;
        } else if (qName.equals("enabled")
                && this.state == STATE_DEVICES_DEVICE_ENABLED) {
            this.devices.lastElement().setEnabled(Circontrol.getBoolean(this.textBoolean));
            this.state = STATE_DEVICES_DEVICE;

        } else if (qName.equals("canMonitor")
                && this.state == STATE_DEVICES_DEVICE_CANMONITOR) {
            this.devices.lastElement().setCanMonitor(Circontrol.getBoolean(this.textBoolean));
            this.state = STATE_DEVICES_DEVICE;

        } else if (qName.equals("visible")
                && this.state == STATE_DEVICES_DEVICE_VISIBLE) {

            this.devices.lastElement().setVisible(Circontrol.getBoolean(this.textBoolean));
            this.state = STATE_DEVICES_DEVICE;

        } else if (qName.equals("type")
                && this.state == STATE_DEVICES_DEVICE_TYPE) {

            this.devices.lastElement().setType(this.textStr);
            this.state = STATE_DEVICES_DEVICE;

        } else if (qName.equals("name")
                && this.state == STATE_DEVICES_DEVICE_NAME) {

            this.devices.lastElement().setName(this.textStr);
            this.state = STATE_DEVICES_DEVICE;

        } else if (qName.equals("complexName")
                && this.state == STATE_DEVICES_DEVICE_COMPLEXNAME) {

            this.state = STATE_DEVICES_DEVICE;

        } else if (qName.equals("info")
                && this.state == STATE_DEVICES_DEVICE_INFO) {

            this.devices.lastElement().setDescription(this.devices.lastElement().getDescription() + "</HTML>");
            this.state = STATE_DEVICES_DEVICE;

        } else if (qName.equals("imageId")
                && this.state == STATE_DEVICES_DEVICE_INFO_IMAGEID) {

            // Search for the image in this.images
            ImageIcon ii = this.getImageById(this.textStr);
            Vector v;

            if (ii == null) {
                if (unknownDevicesBigImages.containsKey(this.textStr)) {
                    v = unknownDevicesBigImages.get(this.textStr);
                    v.add(devices.lastElement());
                } else {
                    v = new Vector();
                    v.add(devices.lastElement());
                    unknownDevicesBigImages.put(this.textStr, v);
                }
            } else {
                devices.lastElement().setBigImage(ii);
            }

            this.state = STATE_DEVICES_DEVICE_INFO;

        } else if (qName.equals("text")
                && this.state == 10000) {

            // Restore the parent state first, since the branches below depend on it.
            this.state = this.lastState.lastElement();

            if (this.state == STATE_DEVICES_DEVICE_INFO) {
                if (this.devices.lastElement().getDescription() == null) {
                    this.devices.lastElement().setDescription("<HTML>");
                }
                // Each text adds one line. For example, texts "A" then "B" give
                // "<HTML>A<BR>B<BR>", and closing info appends "</HTML>".
                this.devices.lastElement().setDescription(this.devices.lastElement().getDescription() + this.textControl.getText() + "<BR>");
            } else if (this.state == STATE_VIEWS_VIEW) {
                this.imageControl.setText(this.textControl.getText());
            } else if (this.state == STATE_DEVICE) {
                this.groups.lastElement().getValue().setName(this.textControl.getText());
            } else if (this.state == STATE_DEVICES_DEVICE_COMPLEXNAME) {
                // Overwrites any plain name element read earlier for this device.
                this.devices.lastElement().setName(this.textControl.getText());

            }
            /*
             * We must remove the last element of the file, because it was
             * appended to the vector on startElement(...)
             */
            this.lastState.remove(this.lastState.size() - 1);

        } else if (qName.equals("image")
                && this.state == 10200) {

            // The start handler only allows image under statusTree, so this test always passes.
            this.state = (this.lastState.lastElement().intValue());
            if (this.state == STATE_STATUS_TREE) {
                this.images.add(this.imageControl);
            }
            /*
             * We must remove the last element of the file, because it was
             * appended to the vector on startElement(...)
             */
            this.lastState.remove(this.lastState.size() - 1);

        } else {
            /*
             * This state has many possible sons
             */
            this.baseEndElement(uri, localName, qName);
        }

    }

    /**
     * PURPOSE: Processess xml elements values. Variables must not be set to
     * null here, because SAX is very unpredictuble and sometines returns part of
     * the characters in one call and the other parts in subsequent calls.
     *
     * @param ch The characters.
     * @param start The start position in the character array.
     * @param length The number of characters to use from the character array.
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws org.xml.sax.SAXException {

        String str = new String(ch, start, length);
        switch (state) {
            case STATE_DEVICES_DEVICE_ID:
            case STATE_DEVICES_DEVICE_INFO_IMAGEID:
            case STATE_DEVICES_DEVICE_TYPE:
            case STATE_DEVICES_DEVICE_NAME:
            case STATE_VIEWS_VIEW_ID:
            case STATE_VIEWS_VIEW_IMAGE64:
            // Text directly inside a tree device is gathered here and then dropped, because every
            // child element that reads textStr nulls it first.
            case STATE_DEVICE:
            case STATE_DEVICE_ID:
            case STATE_DEVICE_IMAGEID:
            case STATE_DEVICE_IMAGE64:
                // SAX may split one value across several calls, so chunks are appended.
                // startElement nulls textStr, so each element starts fresh.
                if (this.textStr == null) {
                    this.textStr = str;
                } else {
                    this.textStr = this.textStr + str;
                }
                break;
            case STATE_DEVICES_DEVICE_VISIBLE:
            case STATE_DEVICES_DEVICE_ENABLED:
            case STATE_DEVICES_DEVICE_CANMONITOR:
                // textBoolean is nulled when each boolean element starts, so values do not carry
                // over between elements.
                if (this.textBoolean == null) {
                    this.textBoolean = str;
                } else {
                    this.textBoolean = this.textBoolean + str;
                }
                break;
            // type is never cleared, so a second type element is appended to the first.
            case STATE_TYPE:
                if (this.type == null) {
                    this.type = str;
                } else {
                    this.type = this.type + str;
                }
                break;
            case STATE_ID:
                if (this.id == null) {
                    this.id = str;
                } else {
                    this.id = this.id + str;
                }
                break;
            default:
                this.baseCharacters(ch, start, length);
                break;
        }
    }
}
