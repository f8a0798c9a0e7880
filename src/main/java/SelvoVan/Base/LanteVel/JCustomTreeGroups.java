/*
 * Builds a Swing tree of the device groups from a DriverConfigManager's configuration: groups
 * sorted by id, each holding its known devices sorted by name. The tree never edits the
 * configuration itself; each group change asked for by the popup menu, the Insert and Delete keys
 * or a drag goes through sendGroupAction, which posts a TreeGroupAction with a numeric code (1 add
 * group, 2 modify group, 3 remove groups, 4 add device to group, 5 remove devices from groups, 6/7
 * move/copy group, 8/9 move/copy device). Selection is read through getSelectedNodes, which drops
 * the root line, and draggedNode carries the one dragged line from createTransferable to
 * importData.
 */
package SelvoVan.Base.LanteVel;

import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import SelvoVan.Base.Drivers.DriverSupport.DeviceGroup;
import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Events.Messages.TreeGroupAction;
import SelvoVan.Events.SelvoVanEvent;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DropMode;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree of the device groups: each group (by its id) with the devices it holds (by name). The
 * changes the user asks (add, modify or remove groups, add or remove devices of a group, drag a
 * group or a device onto another group: move, or copy with Ctrl) go out as TreeGroupAction events
 * (id 2014) with the group ids and device names as parameters; device lines also raise the
 * device events of the other trees (2008 show, 2011 modify, 2012 monitor, 2013 export).
 */
public class JCustomTreeGroups extends JCustomTreeBase
{
	/** A line of the tree: a group, or a device of the group above it */
	protected class GroupNode extends DefaultMutableTreeNode
	{
		/**
		 * Id of the group this line shows or lies under; null only for the root, which is how
		 * getSelectedNodes leaves the root out.
		 */
		private String group;
		/**
		 * The device a device line shows; null on group lines and the root, which is how the
		 * methods below tell group lines from device lines.
		 */
		private PVDeviceInfo device;

		public GroupNode(JLabel label, String group, PVDeviceInfo device)
		{
			super(label);
			this.group = group;
			this.device = device;
		}

		public String getGroup()
		{
			return group;
		}

		public PVDeviceInfo getDevice()
		{
			return device;
		}

		/**
		 * The label text: the group id on group lines, the device name on device lines; these
		 * texts are what the group actions and device events carry.
		 */
		public String getText()
		{
			return ((JLabel) getUserObject()).getText();
		}
	}

	/** the node being dragged */
	private GroupNode draggedNode = null;

	/**
	 * Builds the whole model once, from the configuration and setup the manager holds when the
	 * tree is made.
	 */
	public JCustomTreeGroups(DriverConfigManager manager)
	{
		super();

		SystemConfiguration configuration = manager.getSystemConfiguration();
		SelvoVanSetup setup = manager.getSetup();

		JLabel rootLabel = new JLabel("");
		rootLabel.setVisible(false);
		rootLabel.setEnabled(false);
		GroupNode root = new GroupNode(rootLabel, null, null);

		// Sorting a copy leaves the configuration's own group order as it is, the order its groups
		// XML follows.
		Vector<DeviceGroup> groups = new Vector<DeviceGroup>(configuration.getGroups());
		Collections.sort(groups, new Comparator<DeviceGroup>()
		{
			public int compare(DeviceGroup a, DeviceGroup b)
			{
				// String.valueOf turns a null id into "null" so the compare never fails; ids "b"
				// and "A" sort as "A", "b" since case is ignored.
				return String.valueOf(a.getId()).compareToIgnoreCase(String.valueOf(b.getId()));
			}
		});
		ImageIcon groupIcon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/bydevicegroups.gif"));
		for (DeviceGroup group : groups)
		{
			GroupNode groupNode = new GroupNode(new JLabel(group.getId(), groupIcon, JLabel.LEFT), group.getId(), null);
			Vector<PVDeviceInfo> devices = new Vector<PVDeviceInfo>();
			// Group members are engine ids; an id with no device in the configuration gets no
			// line.
			for (String id : group.getDevices())
			{
				PVDeviceInfo device = configuration.searchDeviceById(id);
				if (device != null)
					devices.add(device);
			}
			Collections.sort(devices, new Comparator<PVDeviceInfo>()
			{
				public int compare(PVDeviceInfo a, PVDeviceInfo b)
				{
					return String.valueOf(a.getName()).compareToIgnoreCase(String.valueOf(b.getName()));
				}
			});
			for (PVDeviceInfo device : devices)
			{
				JLabel label = new JLabel(device.getName());
				label.setIcon(getDeviceIcon(device.getDriver(), 0, setup, device.isCommEnabled()));
				// A disabled device still shows, greyed out; its icon is chosen from its driver
				// and its comm-enabled flag.
				label.setEnabled(device.isEnabled());
				groupNode.add(new GroupNode(label, group.getId(), device));
			}
			root.add(groupNode);
		}
		((DefaultTreeModel) getModel()).setRoot(root);
		// Row 0 is the root, so expanding it shows the group lines.
		if (getRowCount() > 0)
			expandRow(0);

		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		popupMenu = new JPopupMenu();

		// Bound for the focused window, Insert and Delete act whenever this window has focus, not
		// only when the tree does.
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("INSERT"), "INSERT");
		getActionMap().put("INSERT", new AbstractAction()
		{
			public void actionPerformed(ActionEvent ae)
			{
				addDevice();
			}
		});
		getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("DELETE"), "DELETE");
		getActionMap().put("DELETE", new AbstractAction()
		{
			public void actionPerformed(ActionEvent ae)
			{
				deleteDevice();
			}
		});

		addTreeSelectionListener(new TreeSelectionListener()
		{
			public void valueChanged(TreeSelectionEvent tse)
			{
				if (tse.getNewLeadSelectionPath() == null)
					return;
				// the root is hidden
				if (tse.getNewLeadSelectionPath().getPathCount() == 1)
				{
					// A selection that lands on the root is moved to row 1, the first group line.
					setSelectionRow(1);
					return;
				}
				showSelectedDevice();
			}
		});

		setDragEnabled(true);
		setDropMode(DropMode.ON);
		setTransferHandler(new GroupsTransferHandler());
	}

	/**
	 * Drag of one group or device onto another group
	 */
	private class GroupsTransferHandler extends TransferHandler
	{
		public int getSourceActions(JComponent c)
		{
			// Both are offered; the drop action, COPY when Ctrl is held, picks the action code in
			// importData.
			return COPY_OR_MOVE;
		}

		protected Transferable createTransferable(JComponent c)
		{
			Vector<GroupNode> nodes = getSelectedNodes();
			// Only a single selected line can be dragged; with several or none no transferable is
			// made and draggedNode stays null, so canImport refuses every drop.
			draggedNode = (nodes.size() == 1 ? nodes.firstElement() : null);
			return (draggedNode != null ? new StringSelection(draggedNode.getText()) : null);
		}

		protected void exportDone(JComponent source, Transferable data, int action)
		{
			// Cleared after every drag, dropped or not, so a later drag from another component
			// finds draggedNode null and is refused.
			draggedNode = null;
		}

		public boolean canImport(TransferSupport support)
		{
			if (!support.isDrop() || draggedNode == null)
				return false;
			String target = getTargetGroup(support);
			// Dropping on a line of the dragged line's own group (the group or one of its devices)
			// is refused, as is the root, which has no group: device X of G1 dropped on G1 is
			// refused, on G2 or a device of G2 is taken.
			return target != null && !target.equals(draggedNode.getGroup());
		}

		public boolean importData(TransferSupport support)
		{
			if (!canImport(support))
				return false;

			boolean copy = (support.getDropAction() == COPY);
			Vector<String> params = new Vector<String>();
			params.add(draggedNode.getGroup());
			params.add(getTargetGroup(support));
			int action;
			// Params are [source group, target group] for a group, plus the device name for a
			// device; moving device D from G1 to G2 sends code 8 with [G1, G2, D].
			if (draggedNode.getDevice() == null)
			{
				action = copy ? 7 : 6;
			}
			else
			{
				params.add(draggedNode.getText());
				action = copy ? 9 : 8;
			}
			// outside the drop, the receivers may change the tree
			sendGroupAction(action, params);
			return true;
		}

		private String getTargetGroup(TransferSupport support)
		{
			TreePath path = ((JTree.DropLocation) support.getDropLocation()).getPath();
			if (path == null)
				return null;
			// A device line yields the group it lies in, so a drop on a device is a drop on its
			// group.
			return ((GroupNode) path.getLastPathComponent()).getGroup();
		}
	}

	private void sendGroupAction(final int action, final Vector<String> params)
	{
		// invokeLater runs the dispatch on the event thread after the current handler ends; action
		// and params are captured as passed, the vector is not copied.
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				dispatchEvent(new SelvoVanEvent(new TreeGroupAction(action, params), 2014));
			}
		});
	}

	/**
	 * The selected lines (the hidden root never counts)
	 */
	private Vector<GroupNode> getSelectedNodes()
	{
		Vector<GroupNode> nodes = new Vector<GroupNode>();
		TreePath[] paths = getSelectionPaths();
		if (paths == null)
			return nodes;
		for (TreePath path : paths)
		{
			// Every path ends at a GroupNode, since the constructor builds the model only from
			// them.
			GroupNode node = (GroupNode) path.getLastPathComponent();
			if (node.getGroup() != null)
				nodes.add(node);
		}
		return nodes;
	}

	private Vector<GroupNode> getSelectedNodes(boolean devices)
	{
		Vector<GroupNode> nodes = new Vector<GroupNode>();
		for (GroupNode node : getSelectedNodes())
		{
			// devices true keeps device lines, false keeps group lines.
			if ((node.getDevice() != null) == devices)
				nodes.add(node);
		}
		return nodes;
	}

	/**
	 * The single selected device line, or null
	 */
	private GroupNode getSelectedDeviceNode()
	{
		Vector<GroupNode> nodes = getSelectedNodes();
		// Exactly one line, and that a device line; a group line alone or a multiple selection
		// gives null.
		if (nodes.size() == 1 && nodes.firstElement().getDevice() != null)
			return nodes.firstElement();
		return null;
	}

	private void showSelectedDevice()
	{
		// 2008 shows the device by name; without a single device line selected, a 2006 event with
		// an empty text goes out instead.
		GroupNode node = getSelectedDeviceNode();
		if (node != null)
			dispatchEvent(new SelvoVanEvent(node.getText(), 2008));
		else
			dispatchEvent(new SelvoVanEvent("", 2006));
	}

	private void addMenuItem(String text, String command, boolean enabled)
	{
		JMenuItem item = new JMenuItem(text);
		item.setActionCommand(command);
		item.addActionListener(this);
		item.setEnabled(enabled);
		popupMenu.add(item);
	}

	/**
	 * The group actions fitting the selection, then the device actions, then expand/collapse
	 */
	private void createGroupsPopup()
	{
		popupMenu.removeAll();
		Vector<GroupNode> groups = getSelectedNodes(false);
		Vector<GroupNode> devices = getSelectedNodes(true);

		addMenuItem(Language.get("IDS_20417"), "ADDGROUP", true);
		// All items are added each time and only enabled by the selection: two groups selected
		// enable remove groups but not modify group or add device.
		addMenuItem(Language.get("IDS_20418"), "MODIFYGROUP", groups.size() == 1 && devices.isEmpty());
		addMenuItem(Language.get("IDS_00380"), "REMOVEGROUPS", !groups.isEmpty() && devices.isEmpty());
		popupMenu.addSeparator();
		addMenuItem(Language.get("IDS_20419"), "ADDGROUPDEVICE", groups.size() == 1 && devices.isEmpty());
		addMenuItem(Language.get("IDS_20420"), "REMOVEGROUPDEVICES", !devices.isEmpty() && groups.isEmpty());
		popupMenu.addSeparator();
		addMenuItem(Language.get("IDS_00379"), "MODIFY", getSelectedDeviceNode() != null && canModifyDevice());
		addMenuItem(Language.get("IDS_20022"), "MONITORIZE", canMonitorizeDevice());
		addMenuItem(Language.get("IDS_10137"), "EXPORT", canExportDevice());
		popupMenu.addSeparator();
		super.createPopup();
	}

	public void mouseClicked(MouseEvent me)
	{
	}

	public void mouseEntered(MouseEvent me)
	{
	}

	public void mouseExited(MouseEvent me)
	{
	}

	public void mouseReleased(MouseEvent me)
	{
	}

	public void mousePressed(MouseEvent me)
	{
		// -1 means the press fell outside every row.
		int row = getRowForLocation(me.getX(), me.getY());
		if (row == -1)
		{
			clearSelection();
			dispatchEvent(new SelvoVanEvent(this, 2006));
		}
		else if (me.getButton() == MouseEvent.BUTTON1)
		{
			showSelectedDevice();
		}
		else if (me.getButton() == MouseEvent.BUTTON3 && !isRowSelected(row))
		{
			// A right press on an unselected line selects just it; on an already selected line the
			// whole selection stays, so the menu acts on all of it.
			setSelectionRow(row);
		}

		if (me.getButton() == MouseEvent.BUTTON3)
		{
			createGroupsPopup();
			popupMenu.show(this, me.getX(), me.getY());
		}
	}

	public void actionPerformed(ActionEvent ae)
	{
		String cmd = ae.getActionCommand();
		Vector<String> params = new Vector<String>();

		if ("EXPANDALL".equals(cmd))
			expandAll();
		else if ("COLLAPSEALL".equals(cmd))
			collapseAll();
		else if ("ADDGROUP".equals(cmd))
			sendGroupAction(1, params);
		else if ("MODIFYGROUP".equals(cmd) || "ADDGROUPDEVICE".equals(cmd) || "REMOVEGROUPS".equals(cmd))
		{
			for (GroupNode node : getSelectedNodes(false))
				params.add(node.getGroup());
			// MODIFYGROUP sends 2, ADDGROUPDEVICE 4, REMOVEGROUPS 3, each with the selected group
			// ids; the menu enabling keeps 2 and 4 to a single group.
			sendGroupAction("MODIFYGROUP".equals(cmd) ? 2 : ("ADDGROUPDEVICE".equals(cmd) ? 4 : 3), params);
		}
		else if ("REMOVEGROUPDEVICES".equals(cmd))
		{
			// Pairs of group and device name, flattened: devices A in G1 and B in G2 give [G1, A,
			// G2, B], the same list deleteDevice sends.
			for (GroupNode node : getSelectedNodes(true))
			{
				params.add(node.getGroup());
				params.add(node.getText());
			}
			sendGroupAction(5, params);
		}
		else if ("MODIFY".equals(cmd))
			modifyDevice();
		else if ("MONITORIZE".equals(cmd))
			monitorizeDevice();
		else if ("EXPORT".equals(cmd))
			exportDevice();
	}

	@Override
	public Tree<String> getExpandState()
	{
		Tree<String> state = new Tree<String>();
		// Starts at row 1 so the root is never stored; each expanded line is stored by its text,
		// which expandPath matches against.
		for (int i = 1; i < getRowCount(); i++)
		{
			if (isExpanded(i))
				state.addBranch(new Tree<String>(((GroupNode) getPathForRow(i).getLastPathComponent()).getText()));
		}
		return state;
	}

	/**
	 * Opens the groups named (collapsing the others); with select, the device lines named are
	 * selected and shown
	 */
	@Override
	public void expandPath(Tree<String> path, boolean select)
	{
		if (path == null || path.getNumberOfBranches() <= 0)
			return;

		Vector<String> names = new Vector<String>();
		for (int i = 0; i < path.getNumberOfBranches(); i++)
			names.add(path.getBranch(i).getValue());

		// Collapsing first leaves only the groups named open.
		collapseAll();
		expandRow(0);
		// getRowCount is read on each pass, so rows that appear when a group expands are visited
		// too and its device lines can match; each setSelectionRow replaces the selection, so the
		// last matched device stays selected while every match sends a 2008.
		for (int row = 1; row < getRowCount(); row++)
		{
			GroupNode node = (GroupNode) getPathForRow(row).getLastPathComponent();
			if (!names.contains(node.getText()))
				continue;
			if (node.getDevice() == null)
			{
				expandRow(row);
			}
			else if (select)
			{
				setSelectionRow(row);
				dispatchEvent(new SelvoVanEvent(node.getText(), 2008));
			}
		}
	}

	@Override
	public Vector<DeviceInfo> getSelectedDevices()
	{
		Vector<DeviceInfo> devices = new Vector<DeviceInfo>();
		// Built from each selected device line, so a device selected under two groups appears
		// twice.
		for (GroupNode node : getSelectedNodes(true))
			devices.add(new DeviceInfo(node.getDevice().getId(), node.getText()));
		return devices;
	}

	/**
	 * With one group selected, a device is added to it; otherwise a group is added
	 */
	@Override
	public void addDevice()
	{
		Vector<String> params = new Vector<String>();
		Vector<GroupNode> groups = getSelectedNodes(false);
		// Any device in the selection, or more or fewer than one group, falls back to adding a new
		// group with no parameters.
		if (groups.size() == 1 && getSelectedNodes(true).isEmpty())
		{
			params.add(groups.firstElement().getGroup());
			sendGroupAction(4, params);
		}
		else
		{
			sendGroupAction(1, params);
		}
	}

	/**
	 * A selected group is renamed; a selected device is modified as in the other trees
	 */
	@Override
	public void modifyDevice()
	{
		Vector<GroupNode> nodes = getSelectedNodes();
		if (nodes.size() != 1)
			return;
		if (nodes.firstElement().getDevice() == null)
		{
			Vector<String> params = new Vector<String>();
			params.add(nodes.firstElement().getGroup());
			sendGroupAction(2, params);
		}
		else if (canModifyDevice())
		{
			dispatchEvent(new SelvoVanEvent(nodes.firstElement().getText(), 2011));
		}
	}

	/**
	 * Selected groups are removed; otherwise the selected devices leave their groups (the devices
	 * themselves stay)
	 */
	@Override
	public void deleteDevice()
	{
		Vector<String> params = new Vector<String>();
		Vector<GroupNode> groups = getSelectedNodes(false);
		// Groups win: with groups and devices both selected, only the groups are removed.
		if (!groups.isEmpty())
		{
			for (GroupNode node : groups)
				params.add(node.getGroup());
			sendGroupAction(3, params);
			return;
		}
		for (GroupNode node : getSelectedNodes(true))
		{
			params.add(node.getGroup());
			params.add(node.getText());
		}
		// Nothing goes out when nothing but the root, or nothing at all, is selected.
		if (!params.isEmpty())
			sendGroupAction(5, params);
	}

	@Override
	public void monitorizeDevice()
	{
		if (canMonitorizeDevice())
			dispatchEvent(new SelvoVanEvent(getSelectedDeviceNode().getText(), 2012));
	}

	@Override
	public void exportDevice()
	{
		if (!canExportDevice())
			return;
		GroupNode node = getSelectedDeviceNode();
		dispatchEvent(new SelvoVanEvent(new DeviceInfo(node.getDevice().getId(), node.getText()), 2013));
	}

	@Override
	public boolean canAddDevice()
	{
		return true;
	}

	@Override
	public boolean canModifyDevice()
	{
		Vector<GroupNode> nodes = getSelectedNodes();
		if (nodes.size() != 1)
			return false;
		PVDeviceInfo device = nodes.firstElement().getDevice();
		// A group line can always be renamed; a device line needs a driver the setup calls valid
		// that is not a generic file.
		return device == null || (SelvoVanSetup.isValidDriver(device.getDriver()) && !SelvoVanSetup.isGenericFile(device.getDriver()));
	}

	@Override
	public boolean canDeleteDevice()
	{
		return !getSelectedNodes().isEmpty();
	}

	@Override
	public boolean canMonitorizeDevice()
	{
		GroupNode node = getSelectedDeviceNode();
		if (node == null)
			return false;
		String driver = node.getDevice().getDriver();
		// Only a single device line whose driver is a container or device driver can be monitored.
		return SelvoVanSetup.isContainerDriver(driver) || SelvoVanSetup.isDriverDevice(driver);
	}

	@Override
	public boolean canExportDevice()
	{
		GroupNode node = getSelectedDeviceNode();
		if (node == null)
			return false;
		String driver = node.getDevice().getDriver();
		// Connection, RS connection and file-container drivers give no export.
		return !SelvoVanSetup.isConnectionDriver(driver) && !SelvoVanSetup.isConnectionRSDriver(driver)
			&& !SelvoVanSetup.isFileContainerDriver(driver);
	}
}
