package DevicesStatus;

import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.Language;
import Base.Tree;

import Events.ToolButtonEvent;

import Requests.StatusTreeThread;

import Tables.TableView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * Status of the devices: the engine's device tree, each device with the image of its state, kept
 * up to date by polling the status tree; the chosen device's picture and information beside it.
 * A double click (or the information button) on a device that can be monitored opens its view
 * (event 2007). The properties choose among the views of the tree the engine offers.
 */
public class StatusTreeView extends AbstractView implements Runnable, ActionListener, TreeSelectionListener {

	private JPanel view = new JPanel();
	private JTree tree = null;
	private DefaultTreeModel treeModel = null;
	private JButton deviceInformation = new JButton();
	private DevicesStatusProperties devicesStatusProperties = null;
	private StatusTreeThread statusTreeThread = null;
	private Thread statusThread = null;
	/**
	 * Id of the tree shown; another id from the engine means another tree.
	 */
	private String treeId = null;
	private DeviceInfo selectedDevice = null;

	public StatusTreeView(DevicesStatusSetupView devicesStatusSetupView) {
		setupView = devicesStatusSetupView;
		view.setOpaque(false);
		setBorder(null);
		setViewportView(view);
		TableView.showEmptyView(view, new EmptySetupView(Circontrol.getLoadingTextSequence(), new Vector<ImageIcon>(), setupView.getBackgroundEmptyImage()));

		deviceInformation.setHorizontalAlignment(SwingConstants.CENTER);
		deviceInformation.setVerticalTextPosition(SwingConstants.BOTTOM);
		deviceInformation.setHorizontalTextPosition(SwingConstants.CENTER);
		deviceInformation.setActionCommand("MONITOR");
		deviceInformation.addActionListener(this);
		deviceInformation.setVisible(false);

		statusTreeThread = new StatusTreeThread("StatusTreeThread");
		statusThread = new Thread(this, "StatusThread");
		statusThread.start();
	}

	/**
	 * Asks the tree of the chosen view type; the first time without a type, so the engine gives
	 * its default one.
	 */
	private synchronized void launchStatusTreeThread() {
		if ((statusTreeThread == null) || (setupView.getUrl() == null) || (setupView.getUrl().length() == 0) || !enabled
				|| (statusTreeThread.getState() != Thread.State.NEW))
			return;
		String type = ((DevicesStatusSetupView) setupView).getType();
		statusTreeThread.setURL(setupView.getUrl());
		statusTreeThread.setRequest("/services/devices/statusTree.xml");
		statusTreeThread.setParameters(type == null ? "" : "?type=" + type);
		statusTreeThread.start();
	}

	/**
	 * Once an answer is in: the same tree only takes the new states, another tree (or another
	 * shape) is built again. A new request is prepared for the next cycle either way.
	 */
	private synchronized void processStatusTreeThread() {
		if ((statusTreeThread == null) || !enabled || (statusTreeThread.getState() != Thread.State.TERMINATED))
			return;
		int code = statusTreeThread.getResponseCode();
		final Tree<DeviceInfo> devicesTree = statusTreeThread.getDevicesTree();
		final String id = statusTreeThread.getIdentifier();
		DevicesStatusSetupView setup = (DevicesStatusSetupView) setupView;
		if (devicesTree != null) {
			setup.setType(statusTreeThread.getType());
			if (statusTreeThread.getViews() != null)
				setup.setViews(statusTreeThread.getViews());
		}
		statusTreeThread = new StatusTreeThread("StatusTreeThread");

		if ((devicesTree == null) && (tree == null) && ((code == 401) || (code == 404))) {
			showMessage(Language.get(code == 401 ? "IDS_10141" : "IDS_10186"));
			return;
		}
		if (devicesTree == null)
			return;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if ((tree != null) && (id != null) && id.equals(treeId)
						&& updateNodes((DefaultMutableTreeNode) treeModel.getRoot(), devicesTree)) {
					showDevice(selectedDevice == null ? null : findDevice(selectedDevice.getId()));
					tree.repaint();
					return;
				}
				treeId = id;
				buildTree(devicesTree);
			}
		});
	}

	private void showMessage(String text) {
		TableView.freezeEmptyView(view);
		view.removeAll();
		TableView.showEmptyView(view, new EmptySetupView(text, new ImageIcon(getClass().getResource("/resources/cancel.gif")), setupView.getBackgroundEmptyImage()));
		revalidate();
	}

	/**
	 * The tree beside the information of the chosen device; every node open.
	 */
	private void buildTree(Tree<DeviceInfo> devicesTree) {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		addNodes(root, devicesTree);
		treeModel = new DefaultTreeModel(root);
		tree = new JTree(treeModel);
		tree.setRootVisible(false);
		tree.setShowsRootHandles(true);
		tree.setCellRenderer(new StatusRenderer());
		tree.addTreeSelectionListener(this);
		tree.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if ((e.getClickCount() == 2) && (tree.getPathForLocation(e.getX(), e.getY()) != null))
					monitor();
			}
		});
		for (int i = 0; i < tree.getRowCount(); i++)
			tree.expandRow(i);

		TableView.freezeEmptyView(view);
		view.removeAll();
		view.setLayout(new BorderLayout());
		view.setPreferredSize(new Dimension(0, 0));
		JScrollPane treePane = new JScrollPane(tree);
		// Half of the width each, until the user moves the divider.
		treePane.setPreferredSize(new Dimension(getWidth() / 2, 0));
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePane, new JScrollPane(deviceInformation));
		splitPane.setResizeWeight(0.5);
		splitPane.setDividerSize(3);
		view.add(splitPane, BorderLayout.CENTER);
		selectedDevice = null;
		showDevice(null);
		revalidate();
		repaint();
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Children in the engine's order; devices it marks as not visible are left out with their
	 * branches.
	 */
	private void addNodes(DefaultMutableTreeNode node, Tree<DeviceInfo> branch) {
		for (int i = 0; i < branch.getNumberOfBranches(); i++) {
			Tree<DeviceInfo> child = branch.getBranch(i);
			if ((child.getValue() != null) && !child.getValue().isVisible())
				continue;
			DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(child.getValue());
			node.add(childNode);
			addNodes(childNode, child);
		}
	}

	/**
	 * Puts the new states on the nodes shown. False when the tree no longer has the same shape.
	 */
	private boolean updateNodes(DefaultMutableTreeNode node, Tree<DeviceInfo> branch) {
		int n = 0;
		for (int i = 0; i < branch.getNumberOfBranches(); i++) {
			Tree<DeviceInfo> child = branch.getBranch(i);
			if ((child.getValue() != null) && !child.getValue().isVisible())
				continue;
			if (n >= node.getChildCount())
				return false;
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode) node.getChildAt(n++);
			DeviceInfo shown = (DeviceInfo) childNode.getUserObject();
			if ((shown == null) || (child.getValue() == null) || !child.getValue().getId().equals(shown.getId()))
				return false;
			childNode.setUserObject(child.getValue());
			if (!updateNodes(childNode, child))
				return false;
		}
		return n == node.getChildCount();
	}

	private DeviceInfo findDevice(String id) {
		for (int i = 0; i < tree.getRowCount(); i++) {
			Object value = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
			if ((value != null) && ((DeviceInfo) value).getId().equals(id))
				return (DeviceInfo) value;
		}
		return null;
	}

	/**
	 * The device's picture with its information; the button opens its view when it can be
	 * monitored.
	 */
	private void showDevice(DeviceInfo device) {
		selectedDevice = device;
		if (device == null) {
			deviceInformation.setVisible(false);
			return;
		}
		deviceInformation.setIcon(device.getBigImage() != null ? device.getBigImage() : device.getImage());
		deviceInformation.setText(device.getDescription() != null ? device.getDescription() : device.getName());
		deviceInformation.setEnabled(device.canMonitor() && device.isEnabled());
		deviceInformation.setVisible(true);
	}

	public void valueChanged(TreeSelectionEvent e) {
		Object value = e.getPath() == null ? null : ((DefaultMutableTreeNode) e.getPath().getLastPathComponent()).getUserObject();
		showDevice(tree.isSelectionEmpty() ? null : (DeviceInfo) value);
	}

	/**
	 * Opens the view of the chosen device, when it can be monitored.
	 */
	private void monitor() {
		if ((selectedDevice == null) || !selectedDevice.canMonitor() || !selectedDevice.isEnabled())
			return;
		dispatchEvent(new ToolButtonEvent(this, 2007));
	}

	public void actionPerformed(ActionEvent e) {
		if (!enabled) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_10030"));
			return;
		}
		monitor();
	}

	private void waitAndSleep() throws InterruptedException {
		Thread.sleep(Circontrol.getSleepTimeApp());
		while (!enabled)
			Thread.sleep(Circontrol.getSleepTimeApp());
	}

	public void run() {
		try {
			while (true) {
				launchStatusTreeThread();
				processStatusTreeThread();
				waitAndSleep();
			}
		} catch (InterruptedException e) {
			System.out.println("StatusTreeView : " + e.getMessage());
		}
	}

	/**
	 * Shows the tree of another view type from the next request on; an answer of the old type
	 * that is not read yet is dropped.
	 */
	public synchronized void changeView(String type) {
		((DevicesStatusSetupView) setupView).setType(type);
		statusTreeThread = new StatusTreeThread("StatusTreeThread");
		if (devicesStatusProperties != null) {
			devicesStatusProperties.setVisible(false);
			devicesStatusProperties.dispose();
			devicesStatusProperties = null;
		}
		treeId = null;
	}

	public boolean hasProperties() {
		return ((DevicesStatusSetupView) setupView).getViews().size() > 1;
	}

	/**
	 * The list of view types, centred on this view.
	 */
	public boolean launchProperties() {
		if (!hasProperties())
			return false;
		if (devicesStatusProperties == null) {
			devicesStatusProperties = new DevicesStatusProperties((DevicesStatusSetupView) setupView);
			devicesStatusProperties.setTarget(this);
			devicesStatusProperties.pack();
			Rectangle bounds = getBounds();
			Point location = getLocationOnScreen();
			devicesStatusProperties.setBounds(location.x + (bounds.width - 300) / 2, location.y + (bounds.height - 400) / 2, 300, 400);
		}
		devicesStatusProperties.setVisible(true);
		return true;
	}

	public boolean hasPrint() {
		return false;
	}

	public boolean launchPrint() {
		return false;
	}

	public boolean hasExport() {
		return false;
	}

	public boolean launchExport() {
		return false;
	}

	/**
	 * A disabled view stops polling and hides its properties.
	 */
	public synchronized void enableView(boolean enable) {
		if (enabled == enable)
			return;
		enabled = enable;
		if (!enable && (devicesStatusProperties != null))
			devicesStatusProperties.setVisible(false);
		if (tree != null)
			tree.setEnabled(enable);
	}

	public void frozenView(boolean wait) {
		TableView.freezeEmptyView(view);
		if (devicesStatusProperties != null) {
			devicesStatusProperties.setVisible(false);
			devicesStatusProperties.dispose();
			devicesStatusProperties = null;
		}
		TableView.stopThreads(statusThread, statusTreeThread, wait);
	}

	/**
	 * The names come from the engine: the tree is built again from the next answer.
	 */
	public synchronized boolean reloadStrings() {
		treeId = null;
		return true;
	}

	public Hashtable<String, String> getSelectedVariables() {
		return null;
	}

	/**
	 * The chosen device alone, or an empty list.
	 */
	public Vector<DeviceInfo> getSelectedDevices() {
		Vector<DeviceInfo> devices = new Vector<DeviceInfo>();
		if (selectedDevice != null)
			devices.add(selectedDevice);
		return devices;
	}

	public String getTitle() {
		return Language.get("IDS_10044");
	}

	/**
	 * A device with the image of its state; a disabled one is greyed.
	 */
	private class StatusRenderer extends DefaultTreeCellRenderer {
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
			Object device = ((DefaultMutableTreeNode) value).getUserObject();
			if (device instanceof DeviceInfo) {
				setText(((DeviceInfo) device).getName() != null ? ((DeviceInfo) device).getName() : ((DeviceInfo) device).getId());
				if (((DeviceInfo) device).getImage() != null)
					setIcon(((DeviceInfo) device).getImage());
				setEnabled(tree.isEnabled() && ((DeviceInfo) device).isEnabled());
			}
			return this;
		}
	}
}
