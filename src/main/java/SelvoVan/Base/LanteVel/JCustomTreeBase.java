/*
 * Abstract Swing tree for devices that draws each node whose user object is a JLabel with that
 * label's text, icon and enabled state. Its context menu offers expand-all and collapse-all. The
 * tree dispatches SelvoVanEvents to itself, and processEvent passes them to the listeners
 * registered here; expandAll and collapseAll send one after each pass. Subclasses supply the mouse
 * and action handlers, create the popup menu, and implement the device operations and expand-state
 * methods.
 */
package SelvoVan.Base.LanteVel;

import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Events.SelvoVanEvent;
import SelvoVan.Events.SelvoVanListener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.awt.image.FilteredImageSource;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public abstract class JCustomTreeBase extends JTree implements MouseListener, ActionListener
{
	/**
	 * The default renderer runs first and sets selection colours and focus. This then overrides
	 * only enabled state, icon and text when the user object is a JLabel, so other nodes keep the
	 * default look.
	 */
	protected class MyRenderer extends DefaultTreeCellRenderer
	{ 
	    public MyRenderer()
	    {
	        super();
	    }
	
	    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
	    						boolean expanded, boolean leaf, int row, boolean focused)
	    {
	    	super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,focused);
	    	if (value instanceof DefaultMutableTreeNode)
	    	{
	    		if (((DefaultMutableTreeNode)value).getUserObject() instanceof JLabel)
	    		{
	    			JLabel theLabel=(JLabel)((DefaultMutableTreeNode)value).getUserObject();
	    			setEnabled(theLabel.isEnabled());
	    			setIcon(theLabel.getIcon());
	    			setText(theLabel.getText());
	    		}
	    	}
	    	return this;
	    }
	}	

	protected JPopupMenu popupMenu=null;
	protected JMenuItem expandMenuItem=null;
	protected JMenuItem collapseMenuItem=null;

	protected final Vector<SelvoVanListener> receptores = new Vector<SelvoVanListener>();
	
	public JCustomTreeBase()
	{
		setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
		setCellRenderer(new MyRenderer ());
		setRootVisible(true);
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		// The tree is its own mouse listener, but this class defines no handler methods, so
		// subclasses provide them.
		addMouseListener(this);
	}	

	public void addSelvoVanEventListener(SelvoVanListener receptor)
	{
		receptores.addElement(receptor);
	}

	/**
	 * SelvoVanEvents go to the registered listeners and never reach the AWT default handling.
	 * The dispatchEvent calls in expandAll and collapseAll arrive here.
	 */
	protected void processEvent(AWTEvent evt){
		if( evt instanceof SelvoVanEvent )
			processSelvoVanEvent((SelvoVanEvent)evt);
		else
			super.processEvent(evt);
	}

	protected void processSelvoVanEvent(SelvoVanEvent evt)
	{
		// Locking the Vector during delivery makes a concurrent addSelvoVanEventListener wait
		// until every listener has run, because Vector's own methods lock the same object.
		// Listeners are called in the order they were added.
		synchronized(receptores)
		{
			for (int cont=0; cont<receptores.size(); cont++)
				( receptores.elementAt(cont) ).selvoVanEvent(evt);
		}
	}

	protected ImageIcon getDeviceIcon(String bitmap, int level, SelvoVanSetup pvs)
	{
		return getDeviceIcon(bitmap, level, pvs, true);
	}
	
	/**
	 * Level 1 picks the medium image, level 2 the large one, and any other value the small one.
	 * With colored false the image goes through a brightened 35 percent GrayFilter. Either way the
	 * result is a new ImageIcon, or null when the setup or its image is null.
	 */
	protected ImageIcon getDeviceIcon(String bitmap, int level, SelvoVanSetup pvs, boolean colored)
	{
		if (pvs==null)
			return null;

		ImageIcon returnedImage = null;
		switch (level)
		{
			case 1:
				returnedImage=pvs.getMediumImage(bitmap);
				break;
			case 2:
				returnedImage=pvs.getLargeImage(bitmap);
				break;
			default:
				returnedImage=pvs.getLittleImage(bitmap);
				break;
		}
		if (!colored && returnedImage!=null)
		{
		    GrayFilter filter = new GrayFilter(true, 35);  
			Image grayImg= this.createImage(new FilteredImageSource(returnedImage.getImage().getSource(),filter));
			return new ImageIcon(grayImg);
		}
		else
			return returnedImage!=null ? new ImageIcon(returnedImage.getImage()) : null;
	}

	/**
	 * popupMenu starts null, so a subclass must create it before calling this. The two items send
	 * EXPANDALL and COLLAPSEALL to this tree's actionPerformed.
	 */
	protected void createPopup()
	{
		expandMenuItem = new JMenuItem(Language.get("IDS_34079")); //expandir todo
		expandMenuItem.setActionCommand("EXPANDALL");
		expandMenuItem.addActionListener(this);
		popupMenu.add(expandMenuItem);
		collapseMenuItem = new JMenuItem(Language.get("IDS_34080")); //colapsar todo
		collapseMenuItem.setActionCommand("COLLAPSEALL");
		collapseMenuItem.addActionListener(this);
		popupMenu.add(collapseMenuItem);
		popupMenu.revalidate();
	}

	protected void expandAll()
	{
		expandAll(1);
	}

	protected void collapseAll()
	{
		collapseAll(1);
	}
	
	protected void expandAll(int startingRow)
	{
		// The default start row 1 leaves the root at row 0 alone, and any start outside the
		// visible rows falls back to 1.
		if (startingRow<0 || startingRow>getRowCount()-1)
			startingRow=1;
		int row=startingRow;
		// getRowCount is read again on each pass because expanding a row inserts its children
		// below it, so those get expanded too. With root, A and B showing, expanding A at row 1
		// puts its children at rows 2 onward before B is reached.
		while(row<getRowCount())
			expandRow(row++);
		dispatchEvent(new SelvoVanEvent(this,2007));
	}
	
	protected void collapseAll(int startingRow)
	{
		if (startingRow<0 || startingRow>getRowCount()-1)
			startingRow=1;
		// The loop runs bottom-up because collapsing a row removes only rows beneath it, so the
		// rows still to visit keep their indexes. With six rows and start 1 it collapses rows 5,
		// 4, 3, 2 and 1 in that order.
		int row=getRowCount()-1;
		while(row>=startingRow)
			collapseRow(row--);
		dispatchEvent(new SelvoVanEvent(this,2007));
	}
	
	public abstract Tree<String> getExpandState();
	
	public abstract void expandPath(Tree<String> path, boolean isExpanded);
	
	public abstract Vector<DeviceInfo> getSelectedDevices();
	
	public abstract void addDevice();
	
	public abstract void modifyDevice();
	
	public abstract void deleteDevice();
	
	public abstract void monitorizeDevice();
	
	public abstract void exportDevice();
	
	public abstract boolean canAddDevice();
	
	public abstract boolean canModifyDevice();
	
	public abstract boolean canDeleteDevice();
	
	public abstract boolean canMonitorizeDevice();
	
	public abstract boolean canExportDevice();
	


}
