/*
 * Shows a device configuration in a Swing tree with a hidden root, built recursively from a
 * Tree<PVDeviceInfo> into SelvoVanNode objects that keep their children sorted by label text. Left
 * presses, selection changes, the INSERT and DELETE keys and popup commands all become
 * SelvoVanEvent dispatches carrying a line name, a '#'-joined list of names or a DeviceInfo, each
 * with a numeric code. Both the right-click popup and the can* checks decide what is allowed from
 * the driver ids of the selected rows, using static SelvoVanSetup queries and the allowedSizes
 * map. getExpandState and expandPath save and restore which rows are expanded, matching rows by
 * their label text only.
 */
package SelvoVan.Base.LanteVel;

import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Events.SelvoVanEvent;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class JCustomTree extends JCustomTreeBase
{
    /**
     * Filled once in the constructor, from selvoVanSetup or as an empty map when it is null;
     * getAllowedSize reads it, and only a value above zero lets the Add item or canAddDevice
     * accept a selected parent, so with no setup adding under a selected line is never allowed.
     */
    private HashMap<String,Integer> allowedSizes; // <driverId, number>
    /**
     * Set once in the constructor: it turns on discontiguous multi-selection and makes createPopup
     * add its device items; when false createPopup adds nothing of its own before calling
     * super.createPopup.
     */
    private boolean connectionMode;

    /**
     * These items are created anew by each createPopup call in connection mode, so they always
     * refer to the latest popup and stay null until the first right click in that mode.
     */
    protected JMenuItem addDeviceMenuItem;
    protected JMenuItem modifyDeviceMenuItem;
    protected JMenuItem deleteDeviceMenuItem;
    protected JMenuItem monitorizeDeviceMenuItem;
    protected JMenuItem exportDeviceMenuItem;

    /**
     * Tree node whose user object is a JLabel, plus the device id and driver id copied from
     * PVDeviceInfo; category lines keep the id of their PVDeviceInfo, which is null for them.
     */
    protected class SelvoVanNode extends DefaultMutableTreeNode implements Comparable
    {
        private String id = null;
        private String driver = null;
        public SelvoVanNode(JLabel userObject)
        {
                super(userObject);
        }
        public void setId(String id)
        {
            this.id = id;
        }
        public String getId()
        {
            return this.id;
        }
        public void setDriver(String driver)
        {
            this.driver = driver;
        }
        public String getDriver()
        {
            return this.driver;
        }
        @SuppressWarnings("unchecked")
        @Override
        public void insert(final MutableTreeNode newChild, final int childIndex)
        {
            // DefaultMutableTreeNode.add calls insert, so every add in createTreeNode passes
            // through here; after the sort a child's position follows compareTo, not childIndex,
            // e.g. adding "beta" and then "Alpha" leaves the order Alpha, beta.
            super.insert(newChild, childIndex);
            // children is a raw Vector in the superclass, which is why the unchecked warning is
            // suppressed.
            Collections.sort(this.children);
        }
        /**
         * Returns -1 when this node's user object is not a JLabel, when obj is not a
         * SelvoVanNode, or when the other label's text is null. Otherwise labels are compared
         * case-insensitively, so "abc" and "ABC" compare as equal.
         */
        @Override
        public int compareTo(Object obj)
        {
                if(!(super.getUserObject() instanceof JLabel))
                {
                        return -1;
                }
                if(!(obj instanceof SelvoVanNode))
                {
                        return -1;
                }
                JLabel userObject = (JLabel) ((SelvoVanNode) obj).getUserObject();
                if(userObject.getText() == null)
                        return -1;
                return ((JLabel) super.getUserObject()).getText().compareToIgnoreCase(userObject.getText());
        }
    }

	/**
	 * The steps run in this order: a root with a hidden empty label is set on the model, the
	 * selection mode is chosen, nodes are built, row 0 is expanded, allowedSizes is read, then the
	 * popup, key bindings and selection listener are installed.
	 */
	public JCustomTree(Tree<PVDeviceInfo> customTree, SelvoVanSetup selvoVanSetup, boolean connectionMode)
	{
		super();

        this.connectionMode = connectionMode;

        // The empty text matters: getNodesSelected and getNamesAndDriversSelected skip labels
        // whose text is "", so the root never contributes a name, driver or node.
        JLabel rootUserObject = new JLabel(""); // handle of the hidden root
        rootUserObject.setVisible(false);
        rootUserObject.setEnabled(false);
        SelvoVanNode root = new SelvoVanNode(rootUserObject);
        ((DefaultTreeModel) getModel()).setRoot(root);

        // Outside connection mode the selection mode is left as the base class set it.
        if(connectionMode)
        {
            // multiple selection is possible only in connectionMode
            getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        }

        // create the tree at startup
        this.createTreeNode((SelvoVanNode) ((DefaultTreeModel) this.getModel()).getRoot(), customTree, selvoVanSetup);
    	// Expanding row 0, the root, makes its first level visible as rows; the check avoids
    	// expandRow on a tree with no rows.
    	if(getRowCount() > 0)
    	{
    		expandRow(0);
	    }

        int numberOfVisibleChildren = 1;
        if(selvoVanSetup != null)
            this.allowedSizes = selvoVanSetup.getAllowedSizes();
        else
            this.allowedSizes = new HashMap<String, Integer>();

        // Inherited field; createPopup empties and refills it on every right click.
        popupMenu = new JPopupMenu();


        // Bound in the WHEN_IN_FOCUSED_WINDOW map, so INSERT reaches addDevice whenever the
        // enclosing window has focus, not only the tree; addDevice still checks canAddDevice
        // first.
        KeyStroke insert = KeyStroke.getKeyStroke("INSERT");
        Action actInsert = new AbstractAction()
        {
            public void actionPerformed(ActionEvent ae)
            {
                addDevice();
            }
        };
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(insert, "INSERT");
        getActionMap().put("INSERT", actInsert);

        // Same window-wide binding for DELETE; deleteDevice returns early unless canDeleteDevice
        // holds.
        KeyStroke delete = KeyStroke.getKeyStroke("DELETE");
        Action actDelete = new AbstractAction()
        {
            public void actionPerformed(ActionEvent ae)
            {
                deleteDevice();
            }
        };
        getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(delete, "DELETE");
        getActionMap().put("DELETE", actDelete);

        this.addTreeSelectionListener(new TreeSelectionListener()
        {
            @Override
            public void valueChanged(TreeSelectionEvent tse)
            {
                // A null lead path occurs when the selection is cleared, e.g. by clearSelection in
                // mousePressed.
                if(tse.getNewLeadSelectionPath() == null)
                     return;
                // Selecting row 1 fires this listener again with a deeper path, which then reaches
                // showConfigSelectedDriver.
                if(tse.getNewLeadSelectionPath().getPathCount() == 1)
                {
                    // the root is hidden; select the first visible row instead
                    setSelectionRow(1);
                    return;
                }

                // show the configuration of the selected line
                showConfigSelectedDriver();
            }
        });
	}
	
	/**
	 * Recursive walk of the config tree: a value-bearing leaf with an id becomes a visible device
	 * line only when isVisible holds, a leaf with a null id becomes a category line, a branch with
	 * a value becomes a node whose branches are built under it, and a branch with a null value
	 * attaches its branches straight to parent. A null-valued tree with no branches adds nothing.
	 */
	private void createTreeNode(SelvoVanNode parent, Tree<PVDeviceInfo> tree, SelvoVanSetup selvoVanSetup)
	{
        if(tree.getNumberOfBranches() == 0 && tree.getValue() != null)
        {
            // leaf node of the config tree
            if(tree.getValue().getId() != null)
            {
                // not a category line
                if(tree.getValue().isVisible())
                {
                    JLabel l = new JLabel(tree.getValue().getName());
                    // The device line's label is enabled or disabled from isEnabled, and its icon
                    // also receives the isCommEnabled flag.
                    l.setIcon(getDeviceIcon(tree.getValue().getDriver(), 0, selvoVanSetup, tree.getValue().isCommEnabled()));
                    l.setEnabled(tree.getValue().isEnabled());
                    SelvoVanNode node = new SelvoVanNode(l);
                    node.setId(tree.getValue().getId());
                    node.setDriver(tree.getValue().getDriver());
                    // Goes through SelvoVanNode.insert, so siblings end up sorted whatever order
                    // the config tree lists them in.
                    parent.add(node);
                }
            }
            else
            {
                // category line (hidden label)
                JLabel l = new JLabel(tree.getValue().getName());
                // Category icons use the getDeviceIcon overload without the comm flag.
                l.setIcon(getDeviceIcon(tree.getValue().getDriver(), 0, selvoVanSetup));
                // The node is still added even though its label is hidden, and its label text is
                // non-empty, so category lines still count in selection scans.
                l.setVisible(false);
                SelvoVanNode node = new SelvoVanNode(l);
                node.setId(tree.getValue().getId());
                node.setDriver(tree.getValue().getDriver());
                parent.add(node);
            }
        }
        else
        {
            // node with children, or the root
            SelvoVanNode child = null;
            // For branches isVisible and isEnabled are not read, so a branch line is always added
            // with an enabled label.
            if(tree.getValue() != null)
            {
                // not the root
                JLabel l = new JLabel(tree.getValue().getName());
                l.setIcon(getDeviceIcon(tree.getValue().getDriver(), 0, selvoVanSetup, tree.getValue().isCommEnabled()));
                child = new SelvoVanNode(l);
                child.setId(tree.getValue().getId());
                child.setDriver(tree.getValue().getDriver());
                parent.add(child);
            }
            else
                child = parent;
            // Recursion depth equals the depth of the config tree.
            for(int i = 0; i < tree.getNumberOfBranches(); i++)
                createTreeNode(child, tree.getBranch(i), selvoVanSetup);
        }
	}


    /**
     * Rebuilds the popup from the driver ids in names. With nothing selected only Add is enabled,
     * a single selection enables each item from SelvoVanSetup checks on its driver, and several
     * selected lines can enable only Delete; items that are not enabled also get no listener.
     */
    protected void createPopup(Vector<String> names)
    {
        boolean readOnlyDriver;
        boolean connectionDriver = false;
        boolean fileDriver;
        boolean genericFile;

        boolean containerDriver2;
        int size;

        // Clearing first stops repeated right clicks from stacking items.
        popupMenu.removeAll();

        if(connectionMode)
        {
            size = names.size();

            addDeviceMenuItem = new JMenuItem(Language.get("IDS_00378"));
            addDeviceMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/device_add.gif")));
            addDeviceMenuItem.setEnabled(false);
            popupMenu.add(addDeviceMenuItem);

            modifyDeviceMenuItem = new JMenuItem(Language.get("IDS_00379"));
            modifyDeviceMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/device_modify.gif")));
            modifyDeviceMenuItem.setEnabled(false);
            popupMenu.add(modifyDeviceMenuItem);

            deleteDeviceMenuItem = new JMenuItem(Language.get("IDS_00380"));
            deleteDeviceMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/device_delete.gif")));
            deleteDeviceMenuItem.setEnabled(false);
            popupMenu.add(deleteDeviceMenuItem);

            popupMenu.addSeparator();

            monitorizeDeviceMenuItem = new JMenuItem(Language.get("IDS_20022"));
            monitorizeDeviceMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/device_monitorize.gif")));
            monitorizeDeviceMenuItem.setEnabled(false);
            popupMenu.add(monitorizeDeviceMenuItem);

            popupMenu.addSeparator();

            exportDeviceMenuItem = new JMenuItem(Language.get("IDS_10137"));
            exportDeviceMenuItem.setIcon(new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/export_small.gif")));
            exportDeviceMenuItem.setEnabled(false);
            popupMenu.add(exportDeviceMenuItem);

            popupMenu.addSeparator();

            if(!names.isEmpty())
            {
                if(size == 1)
                {
                    connectionDriver = (SelvoVanSetup.isConnectionDriver(names.firstElement()) || SelvoVanSetup.isConnectionRSDriver(names.firstElement()));
                    containerDriver2 = SelvoVanSetup.isFileContainerDriver(names.firstElement());
                    readOnlyDriver = SelvoVanSetup.isValidDriver(names.firstElement());
                    genericFile = SelvoVanSetup.isGenericFile(names.firstElement());
                    // DRVID_FILESTD is excluded from fileDriver, so that driver is not blocked
                    // from export by this test.
                    fileDriver = SelvoVanSetup.isFileDriver(names.firstElement()) && !SelvoVanSetup.DRVID_FILESTD.equals(names.firstElement());

                    // Unknown drivers give -1 and a value of 0 is treated the same: the Add item
                    // stays disabled and gets no listener.
                    if(getAllowedSize(names.firstElement()) > 0)
                    {
                        addDeviceMenuItem.setEnabled(readOnlyDriver);
                        addDeviceMenuItem.setActionCommand("ADD");
                        // Every enabled item routes its action command to actionPerformed below,
                        // which picks the operation by prefix.
                        addDeviceMenuItem.addActionListener(this);
                    }

                    modifyDeviceMenuItem.setEnabled(readOnlyDriver && !genericFile);
                    modifyDeviceMenuItem.setActionCommand("MODIFY");
                    modifyDeviceMenuItem.addActionListener(this);

                    deleteDeviceMenuItem.setEnabled(readOnlyDriver && !genericFile);
                    deleteDeviceMenuItem.setActionCommand("DELETE");
                    deleteDeviceMenuItem.addActionListener(this);

                    exportDeviceMenuItem.setEnabled(readOnlyDriver && !connectionDriver && !containerDriver2 && !fileDriver);
                    exportDeviceMenuItem.setActionCommand("EXPORT");
                    exportDeviceMenuItem.addActionListener(this);

                    // Monitoring is offered only for container or device drivers, and then only if
                    // isValidDriver holds.
                    if(SelvoVanSetup.isContainerDriver(names.firstElement()) || SelvoVanSetup.isDriverDevice(names.firstElement()))
                    {
                        monitorizeDeviceMenuItem.setEnabled(readOnlyDriver);
                        monitorizeDeviceMenuItem.setActionCommand("MONITORIZE");
                        monitorizeDeviceMenuItem.addActionListener(this);
                    }
                }
                else
                {
                    genericFile = false;
                    // The loop does not stop early; one generic file among the selected lines
                    // disables Delete, e.g. three drivers with one generic file give a disabled
                    // item.
                    for(int n = 0; n < size; n++)
                    {
                        if(SelvoVanSetup.isGenericFile(names.elementAt(n)))
                        {
                            genericFile = true;
                        }
                    }

                    deleteDeviceMenuItem.setEnabled(!genericFile);
                    deleteDeviceMenuItem.setActionCommand("DELETE");
                    deleteDeviceMenuItem.addActionListener(this);
                }
            }
            else
            {
                // A right click on blank space: actionPerformed reaches addDevice, canAddDevice
                // returns true for an empty selection and the event carries "ADD_TO_ROOT".
                addDeviceMenuItem.setEnabled(true);
                addDeviceMenuItem.setActionCommand("ADD");
                addDeviceMenuItem.addActionListener(this);
            }
        }


        // Called in both modes, so the base class items follow any items added here.
        super.createPopup();
    }

    /**
     * Returns -1 for driver ids absent from allowedSizes, so callers' "> 0" test rejects unknown
     * drivers.
     */
    private int getAllowedSize(String driverId)
    {
        if(!this.allowedSizes.containsKey(driverId))
            return -1; // -> error
        else
            return this.allowedSizes.get(driverId);
    }

    /**
     * With several paths selected it sends event 2006 with an empty string and stops; otherwise it
     * sends the single selected line's label text with 2008, using "" for null text. It is reached
     * from the selection listener and from a left press, so one press that changes the selection
     * can reach it both ways.
     */
    private void showConfigSelectedDriver()
    {
        if(getSelectionPaths() != null)
        {
            if(getSelectionPaths().length > 1)
            {
                dispatchEvent(new SelvoVanEvent("", 2006));
                return;
            }

            // get selected node and its name
            SelvoVanNode lastSelectedPathComponent = (SelvoVanNode) getLastSelectedPathComponent();
            if(lastSelectedPathComponent == null)
                return;
            Object selectedObject = lastSelectedPathComponent.getUserObject();
            if(selectedObject instanceof JLabel)
            {
                String lineName = ((JLabel) selectedObject).getText();

                // show its configuration
                dispatchEvent(new SelvoVanEvent(lineName != null ? lineName : "", 2008));
            }
        }
    }

    /**
     * Clicks, enters, exits and releases are ignored; all mouse handling happens in mousePressed.
     */
    @Override
    public void mouseClicked(MouseEvent me)
    {}

    @Override
    public void mouseEntered(MouseEvent me)
    {}

    @Override
    public void mouseExited(MouseEvent me)
    {}

    /**
     * Only the left and right buttons act; other buttons do nothing.
     */
    @Override
    public void mousePressed(MouseEvent me)
    {
        if(me.getButton() == MouseEvent.BUTTON1)
        {
            if(getRowForLocation(me.getX(), me.getY()) != -1)
            {
                // show the configuration of the clicked line
                showConfigSelectedDriver();
            }
            else
            {
                // A press on blank space clears the selection and sends 2006 with the tree itself
                // as payload.
                clearSelection();
                dispatchEvent(new SelvoVanEvent(this, 2006));
            }
        }
        else if(me.getButton() == MouseEvent.BUTTON3)
        {
            Vector<String> names = new Vector<String>();

            if(getRowForLocation(me.getX(), me.getY()) != -1)
            {
                // false asks for driver ids, which createPopup's SelvoVanSetup checks need; the
                // real coordinates also make the row under the pointer selected unless several
                // rows are already selected.
                getNamesAndDriversSelected(me.getX(), me.getY(), names, false);
            }
            else
            {
                clearSelection();
                dispatchEvent(new SelvoVanEvent(this, 2006));
            }

            // names is empty after a blank-space press, so the popup is built for the root case.
            createPopup(names);

            // Outside connection mode the popup shows only if super.createPopup added something.
            if(popupMenu.getComponentCount() > 0)
                popupMenu.show(this, me.getPoint().x ,me.getPoint().y);
        }
    }

    @Override
    public void mouseReleased(MouseEvent me)
    {
    }

    /**
     * Collects the selected SelvoVanNode objects. x and y of -1 mean use the current selection as
     * is and return false when nothing is selected; real coordinates may first move the selection.
     * Returns false for a null vector and otherwise true, even when no node was added.
     */
    private boolean getNodesSelected(int x,  int y, Vector<SelvoVanNode> nodes)
    {
        TreePath path = null;
        SelvoVanNode node = null;

        if(nodes == null)
            return false;

        nodes.clear();

        if(x != -1 && y != -1)
        {
            // Example: with one row selected, pressing on another row replaces the selection with
            // that row; with three rows selected the selection is kept so a multi-selection
            // survives a right click.
            if(getSelectionPath() == null || getSelectionModel().getSelectionRows().length == 1)
                setSelectionPath(path = getPathForLocation(x, y));
        }
        else
        {
            if(getSelectionPaths() == null)
                return false;
        }


        int[] selected_paths = getSelectionModel().getSelectionRows();
        // Nodes follow the order of getSelectionRows; labels with empty text, such as the root's,
        // are skipped.
        for(int selected_path: selected_paths)
        {
            // get selected node and its name
            path = getPathForRow(selected_path);
            node = (SelvoVanNode) path.getLastPathComponent();
            if(node == null)
                continue;
            Object selectedObject = node.getUserObject();
            if(selectedObject instanceof JLabel && !"".equals(((JLabel) selectedObject).getText()))
            {
                nodes.add(node);
            }
        }

        return true;
    }

    /**
     * Same selection handling as getNodesSelected, but it collects strings: getName true gives
     * label text, false gives the node's driver id. The device actions pass true to build event
     * payloads, while createPopup and the can* checks pass false to test drivers.
     */
    private boolean getNamesAndDriversSelected(int x,  int y, Vector<String> names, boolean getName)
    {
        TreePath path = null;
        SelvoVanNode node = null;

        if(names == null)
            return false;

        names.clear();

        if(x != -1 && y != -1)
        {
            if(getSelectionPath() == null || getSelectionModel().getSelectionRows().length == 1)
                setSelectionPath(path = getPathForLocation(x, y));
        }
        else
        {
            if(getSelectionPaths() == null)
                return false;
        }


        int[] selected_paths = getSelectionModel().getSelectionRows();
        for(int selected_path: selected_paths)
        {
            // get selected node and its name
            path = getPathForRow(selected_path);
            node = (SelvoVanNode) path.getLastPathComponent();
            if(node == null)
                continue;
            Object selectedObject = node.getUserObject();
            if(selectedObject instanceof JLabel && !"".equals(((JLabel) selectedObject).getText()))
            {
                if(getName)
                    names.add(((JLabel) selectedObject).getText());
                else
                    names.add(node.getDriver());
            }
        }

        return true;
    }

    /**
     * Returns a flat Tree<String> with one branch per expanded row holding its label text, with no
     * nesting; rows with null or empty text, such as the hidden root, are left out.
     */
    @Override
    public Tree<String> getExpandState()
    {
        TreePath path = null;
        Tree<String> expVect = null;
        SelvoVanNode node = null;
        String driverId = null;

        expVect = new Tree<String>();

        for(int i = 0; i < getRowCount(); i++)
        {
            if(isExpanded(i))
            {
                path = getPathForRow(i);
                node = (SelvoVanNode) path.getLastPathComponent();
                if(node != null)
                {
                    // The cast holds because every node built in this class carries a JLabel.
                    driverId = ((JLabel) node.getUserObject()).getText();
                    if(driverId != null && !"".equals(driverId))
                        expVect.addBranch(new Tree<String>(driverId));
                }
            }
        }

        return expVect;
    }

    /**
     * Does nothing for a null or branchless state; otherwise it collapses everything, reopens the
     * root and scans rows from 1, expanding each row whose text matches a saved name. Lines that
     * share a name are all expanded.
     */
    @Override
    public void expandPath(Tree<String> expVect, boolean select)
    {
        TreePath path = null;
        Vector<String> names = null;
        SelvoVanNode node = null;
        String driverId = null;
        boolean selected = false;

        if(expVect == null || expVect.getNumberOfBranches() <= 0)
            return;

        names = new Vector<String>();

        for(int i = 0; i < expVect.getNumberOfBranches(); i++)
            names.add(new String(expVect.getBranch(i).getValue()));

        collapseAll();
        expandRow(0);

        // getRowCount is re-read each pass, so rows revealed by expanding row j are scanned later:
        // with saved {"A","B"} and B under A, expanding A at row 1 adds B as a later row, which is
        // then expanded too.
        for(int j = 1; j < getRowCount(); j++)
        {
            path = getPathForRow(j);
            node = (SelvoVanNode) path.getLastPathComponent();
            if(node != null)
            {
                driverId = ((JLabel) node.getUserObject()).getText();
                if(driverId != null && !driverId.isEmpty())
                {
                    selected = false;
                    for(String name: names)
                    {
                        if(driverId.equals(name))
                        {
                            selected = true;
                            break;
                        }
                    }

                    if(selected)
                    {
                        expandRow(j);
                        if(select)
                        {
                            // setSelectionRow replaces the selection, so when several rows match,
                            // the last matching row ends up selected and each match sends its own
                            // 2008 event.
                            setSelectionRow(j);
                            dispatchEvent(new SelvoVanEvent(driverId, 2008));
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one DeviceInfo per selected path from the node id and label text; nodes with a null
     * or empty id, such as category lines and the root, are skipped, and an empty vector is
     * returned when nothing is selected.
     */
    @Override
    public Vector<DeviceInfo> getSelectedDevices()
    {
        TreePath path = null;
        Vector<DeviceInfo> devices = new Vector<DeviceInfo>();
        String id = null;
        SelvoVanNode node = null;
        String driverId = null;
        DeviceInfo deviceInfo = null;

        if(getSelectionPaths() == null)
            return devices;

        TreePath[] treePaths = getSelectionPaths();
        for(TreePath tp: treePaths)
        {
            node = (SelvoVanNode) tp.getLastPathComponent();
            if(node != null)
            {
                id = node.getId();
                if(id != null && !"".equals(id))
                {
                    driverId = ((JLabel) node.getUserObject()).getText();
                    if(driverId != null && !"".equals(driverId))
                    {
                        deviceInfo = new DeviceInfo(id, driverId);
                        devices.add(deviceInfo);
                    }
                }
            }
        }

        return devices;
    }

    @Override
    public void actionPerformed(ActionEvent ae)
    {
        String cmd = ae.getActionCommand();

        // Matching is by prefix with indexOf == 0, except the exact EXPANDALL and COLLAPSEALL
        // commands; for CONFIG the text after "CONFIG_" is sent, e.g. "CONFIG_Line1" sends "Line1"
        // with 2008.
        if(cmd.equals("EXPANDALL"))
            expandAll();
        else if(cmd.equals("COLLAPSEALL"))
            collapseAll();
        else if(cmd.indexOf("CONFIG") == 0)
            dispatchEvent(new SelvoVanEvent(cmd.substring("CONFIG_".length()), 2008));
        else if(cmd.indexOf("ADD") == 0)
            addDevice();
        else if(cmd.indexOf("MODIFY") == 0)
            modifyDevice();
        else if(cmd.indexOf("DELETE") == 0)
            deleteDevice();
        else if(cmd.indexOf("MONITORIZE") == 0)
            monitorizeDevice();
        else if(cmd.indexOf("EXPORT") == 0)
            exportDevice();
    }

    /**
     * The check uses driver ids but the payload uses label text: the first selected line's name,
     * or "ADD_TO_ROOT" when nothing is selected, sent with 2009.
     */
    @Override
    public void addDevice()
    {
        boolean canAdd = canAddDevice();

        if(!canAdd)
            return;

        Vector<String> drivers = new Vector<String>();
        this.getNamesAndDriversSelected(-1, -1, drivers, true);

        if(drivers.isEmpty())
            dispatchEvent(new SelvoVanEvent("ADD_TO_ROOT", 2009));
        else
            dispatchEvent(new SelvoVanEvent(drivers.firstElement(), 2009));
    }

    /**
     * Sends the first selected line's name with 2011 once canModifyDevice holds.
     */
    @Override
    public void modifyDevice()
    {
        boolean canModify = canModifyDevice();

        if(!canModify)
            return;

        Vector<String> devices = new Vector<String>();
        this.getNamesAndDriversSelected(-1, -1, devices, true);

        if(devices.isEmpty())
            return;

        dispatchEvent(new SelvoVanEvent(devices.firstElement(), 2011));
    }

    @Override
    public void deleteDevice()
    {
        boolean canDelete = canDeleteDevice();

        if(!canDelete)
            return;

        Vector<String> names = new Vector<String>();
        this.getNamesAndDriversSelected(-1, -1, names, true);

        if(names.isEmpty())
            return;

        // Names are joined with '#' and no trailing separator, e.g. "A", "B", "C" give "A#B#C" and
        // a single "A" stays "A", sent with 2010.
        String selectedDrivers = "";
        for(int k = 0; k < names.size(); k++)
        {
            selectedDrivers += names.elementAt(k);
            if(k + 1 < names.size())
                selectedDrivers += "#";
        }
        dispatchEvent(new SelvoVanEvent(selectedDrivers, 2010));
    }

    /**
     * Sends only the first selected line's name with 2012.
     */
    @Override
    public void monitorizeDevice()
    {
        Vector<String> names = new Vector<String>();
        this.getNamesAndDriversSelected(-1, -1, names, true);

        if(names.isEmpty())
            return;

        dispatchEvent(new SelvoVanEvent(names.firstElement(), 2012));
    }

    /**
     * Uses nodes rather than names so that both the id and the label text of the first selected
     * line reach the DeviceInfo sent with 2013.
     */
    @Override
    public void exportDevice()
    {
        Vector<SelvoVanNode> nodes = new Vector<SelvoVanNode>();
        this.getNodesSelected(-1, -1, nodes);

        if(nodes.isEmpty())
            return;

        String id = nodes.firstElement().getId();
        String name = ((JLabel) nodes.firstElement().getUserObject()).getText();
        dispatchEvent(new SelvoVanEvent(new DeviceInfo(id, name), 2013));
    }

    @Override
    public boolean canAddDevice()
    {
        Vector<String> names = new Vector<String>();
        this.getNamesAndDriversSelected(-1, -1, names, false);

        if(names.isEmpty())
            return true; // parent = root

        if(names.size() == 1)
        {
            // single selection
            boolean readOnlyDriver = SelvoVanSetup.isValidDriver(names.firstElement());

            // A driver missing from allowedSizes gives -1, so it is refused even when
            // isValidDriver holds.
            if(getAllowedSize(names.firstElement()) > 0)
            {
                return readOnlyDriver;
            }
            else
            {
                return false;
            }
        }

        // Several selected lines return false here, as the popup offers only DELETE for a
        // multi-selection.
        return false; // multiple selection
    }

    /**
     * True only for a single selected line whose driver passes isValidDriver and is not a generic
     * file; empty and multiple selections give false.
     */
    @Override
    public boolean canModifyDevice()
    {
        boolean genericFile = false;
        Vector<String> names = new Vector<String>();
        this.getNamesAndDriversSelected(-1, -1, names, false);

        if(names.isEmpty())
            return false;

        if(names.size() == 1)
        {
            boolean readOnlyDriver = SelvoVanSetup.isValidDriver(names.firstElement());
            genericFile = SelvoVanSetup.isGenericFile(names.firstElement());

            return readOnlyDriver && !genericFile;
        }

        return false; // multiple selection
    }

    /**
     * A single line needs isValidDriver and no generic file; several lines need only that none is
     * a generic file, e.g. two valid drivers plus one generic file give false.
     */
    @Override
    public boolean canDeleteDevice()
    {
        boolean readOnlyDriver;
        boolean genericFile = false;
        Vector<String> names = new Vector<String>();
        this.getNamesAndDriversSelected(-1, -1, names, false);

        int size = names.size();
        if(names.isEmpty())
            return false;

        if(size == 1)
        {
            readOnlyDriver = SelvoVanSetup.isValidDriver(names.firstElement());
            genericFile = SelvoVanSetup.isGenericFile(names.firstElement());

            return readOnlyDriver && !genericFile;
        }

        for(int k = 0; k < size; k++)
        {
            if(SelvoVanSetup.isGenericFile(names.elementAt(k)) == true)
            {
                genericFile = true;
                break;
            }
        }

        return !genericFile; // multiple selection
    }

    /**
     * True only for a single selected line with a container or device driver; empty and multiple
     * selections give false.
     */
    @Override
    public boolean canMonitorizeDevice()
    {
        Vector<String> names = new Vector<String>();
        this.getNamesAndDriversSelected(-1, -1, names, false);

        if(names.isEmpty())
            return false;

        if(names.size() == 1)
        {
            if(SelvoVanSetup.isContainerDriver(names.firstElement()) || SelvoVanSetup.isDriverDevice(names.firstElement()))
                return true;
            else
                return false;
        }

        return false; // multiple selection
    }

    /**
     * True only for a single selected line whose driver is neither a connection or RS connection
     * driver nor a file container driver.
     */
    @Override
    public boolean canExportDevice()
    {
        boolean readOnlyDriver;
        boolean containerDriver2;
        Vector<String> names = new Vector<String>();
        this.getNamesAndDriversSelected(-1, -1, names, false);

        if(names.isEmpty())
            return false;

        if(names.size() == 1)
        {
            readOnlyDriver = SelvoVanSetup.isConnectionDriver(names.firstElement()) || SelvoVanSetup.isConnectionRSDriver(names.firstElement());
            containerDriver2 = SelvoVanSetup.isFileContainerDriver(names.firstElement());

            return !readOnlyDriver && !containerDriver2;
        }

        return false; // multiple selection
    }
}
