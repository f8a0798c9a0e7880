/*
 * Modal dialog that shows a Tree<DeviceInfo> as a JTree and lets the user pick one device.
 * createTreeNodes mirrors the tree into DefaultMutableTreeNodes, each holding a MyJLabel that
 * carries text, icon and enabled and selectable flags, and records each label's DeviceInfo in
 * htdi. A selection enables OK only for a label that is enabled, selectable and visible. OK or a
 * left double-click resolves that label through htdi, copies direct vars from the device with the
 * same id in the devices vector, and hides the dialog. Cancel clears the result, Escape only hides
 * the dialog, and callers read getSelectedDevice afterwards.
 */
package Dialogs;

import Base.DeviceInfo;
import Base.Language;
import Base.Tree;
import Base.XCLayout;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

//===========================================================================
// Clase DevicesSelectionDialog

public class DevicesSelectionDialog extends JDialog implements ActionListener, TreeSelectionListener, MouseListener
	{	
     // Attributes

	 private JScrollPane           treeView      = new JScrollPane();
     /**
      * Starts disabled; valueChanged turns it on only for a selectable node.
      */
     private JButton               okButton      = null;
     private JButton               cancelButton  = null;

     /**
      * Used only to copy direct vars into the chosen device; when null, no node can be returned.
      */
     private Vector<DeviceInfo>    devices       = null;
     private DeviceInfo            selectedDevice=null;

     private ImageIcon             folderIcon    = null;
     private JTree                 tree          = null;
     /**
      * Maps each registered label object to its DeviceInfo. Hidden leaves and the root label are
      * never registered, and neither can pass the selection checks.
      */
     private Hashtable<MyJLabel,DeviceInfo> htdi = new Hashtable<MyJLabel,DeviceInfo>();


	// Method declaration
	
	 public DevicesSelectionDialog(Frame owner,Tree<DeviceInfo> tree,Vector<DeviceInfo> devices)
	  {
	   // Hereda
	   super(owner,true);
	   this.devices=devices;
       // Load images
       folderIcon=new ImageIcon(getClass().getResource("/resources/"+"folder.gif"));
	   // Pon título
	   setTitle(Language.get("IDS_10098"));
	   // Create graphical components
	   ImageIcon imageIcon=new ImageIcon(getClass().getResource("/resources/"+"ok.gif"));
       okButton=new JButton(Language.get("IDS_10050"),imageIcon);
       okButton.setActionCommand("OK");
       okButton.addActionListener(this);
       // Stays disabled until a qualifying tree node is selected.
       okButton.setEnabled(false);
       imageIcon=new ImageIcon(getClass().getResource("/resources/"+"cancel.gif"));
       cancelButton=new JButton(Language.get("IDS_10051"),imageIcon);
       cancelButton.setActionCommand("CANCEL");
       cancelButton.addActionListener(this);

       getRootPane().setDefaultButton(okButton);
	   KeyStroke ks=KeyStroke.getKeyStroke("ESCAPE");
	   // Escape only hides the dialog and leaves selectedDevice as it was.
	   AbstractAction myAction=new AbstractAction(){public void actionPerformed(ActionEvent e) {setVisible(false);}};
	   getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks,(Object)"ESCAPE");
	   getRootPane().getActionMap().put("ESCAPE",myAction);

       // Add components

       XCLayout dialogLayout=new XCLayout(false);
	   getContentPane().setLayout(dialogLayout);
	   // Five entries matched, in order, by filler, tree row, filler, button row and filler; the
	   // button row's entry converts the OK button height from pixels to millimetres.
	   dialogLayout.addSize(-3);
	   dialogLayout.addSize(100);
	   dialogLayout.addSize(-3);
	   dialogLayout.addSize(-(int)(25.4*okButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
	   dialogLayout.addSize(-3);

	   // En blanco
	   getContentPane().add(new JPanel());
	   // Add the tree panel
	   XCLayout treeLayout=new XCLayout(true);
	   // The three entries sum to 100, giving the tree the middle 86 with 7 on each side.
	   treeLayout.addSize(7);
	   treeLayout.addSize(86);
	   treeLayout.addSize(7);
	   JPanel treeRowPanel=new JPanel();
	   treeRowPanel.setOpaque(false);
	   treeRowPanel.setLayout(treeLayout);
	   treeRowPanel.add(new JPanel());
	   treeRowPanel.add(treeView);
	   treeRowPanel.add(new JPanel());

	   getContentPane().add(treeRowPanel);
	   
	   // En blanco
	   getContentPane().add(new JPanel());
	   // Add the ok and cancel buttons
              
       XCLayout buttonRowLayout=new XCLayout(true);
       // These entries also sum to 100: 7 + 40 + 6 + 40 + 7.
       buttonRowLayout.addSize(7);
       buttonRowLayout.addSize(40);
       buttonRowLayout.addSize(6);
       buttonRowLayout.addSize(40);
       buttonRowLayout.addSize(7);

       JPanel buttonRowPanel=new JPanel();
       buttonRowPanel.setOpaque(false);
       buttonRowPanel.setLayout(buttonRowLayout);
       buttonRowPanel.add(new JPanel());
       buttonRowPanel.add(okButton);
       buttonRowPanel.add(new JPanel());
       buttonRowPanel.add(cancelButton);
       buttonRowPanel.add(new JPanel());

       getContentPane().add(buttonRowPanel);
	   // En blanco
	   getContentPane().add(new JPanel());
       // Built last; it installs the JTree into treeView, which is already in the layout.
       createTreeNodes(tree);
	  }

     public DeviceInfo getSelectedDevice()
      {
       return(selectedDevice);
      }

     
    public void actionPerformed(ActionEvent e)
     {
      if (e.getActionCommand().equals("OK"))
       {
        // Can still be null even though OK was enabled, because getSelectedDeviceInTree returns
        // null when devices is null.
        selectedDevice=getSelectedDeviceInTree();
        setVisible(false);
       }
      else if (e.getActionCommand().equals("CANCEL"))
       {
        selectedDevice=null;
        setVisible(false);
       }
     }
 
    /**
     * Recursive mirror of the Tree. A leaf with a null value is skipped, and a leaf with an id is
     * added only if isVisible is true. A leaf without an id is added as a hidden label with no
     * htdi entry. A branch with a value becomes a labelled folder node that holds its children,
     * while a branch with a null value attaches its children straight to the parent node.
     */
    private void createTreeNode(DefaultMutableTreeNode node,Tree<DeviceInfo> gen)
     {
                 
      if (gen.getNumberOfBranches()==0)
       {
        if (gen.getValue()==null) return;

        if (gen.getValue().getId()!=null)
         {
          if (gen.getValue().isVisible())
           {
            // Falls back to the id when there is no name, and copies the enabled and selectable
            // flags that the renderer and the selection checks later read.
            MyJLabel jlabel=new MyJLabel(gen.getValue().getName()!=null?gen.getValue().getName():gen.getValue().getId());
            htdi.put(jlabel,gen.getValue());
            jlabel.setIcon(gen.getValue().getImage());
            jlabel.setEnabled(gen.getValue().isEnabled());
            jlabel.setCanBeSelected(gen.getValue().canBeSelected());
            DefaultMutableTreeNode dmtn=new DefaultMutableTreeNode(jlabel);
            node.add(dmtn);
           }
         }         
        else
         {
          MyJLabel jlabel = new MyJLabel(gen.getValue().getName()!=null?gen.getValue().getName():gen.getValue().getId());
          jlabel.setIcon(gen.getValue().getImage()!=null?gen.getValue().getImage():folderIcon);
          // The renderer still draws this label, but its false visibility makes both valueChanged
          // and getSelectedDeviceInTree reject it.
          jlabel.setVisible(false);
          jlabel.setCanBeSelected(gen.getValue().canBeSelected());
          DefaultMutableTreeNode dmtn=new DefaultMutableTreeNode(jlabel);
          node.add(dmtn);
         }
       }
      else
       {
        DefaultMutableTreeNode thisNode=null;
        if (gen.getValue()!=null)
        {
	        // Branch labels never get setEnabled, so they stay enabled and can be chosen whenever
	        // canBeSelected is true.
	        MyJLabel jlabel=new MyJLabel(gen.getValue().getName()!=null?gen.getValue().getName():gen.getValue().getId());
	        htdi.put(jlabel,gen.getValue());
	        jlabel.setIcon(gen.getValue().getImage()!=null?gen.getValue().getImage():folderIcon);
	        jlabel.setCanBeSelected(gen.getValue().canBeSelected());
	        thisNode=new DefaultMutableTreeNode(jlabel);
	        node.add(thisNode);
        }
        else
         {
          // A null-valued branch adds no level, and its children become siblings under the parent.
          thisNode=node;
         }

        for (int i=0;i<gen.getNumberOfBranches();i++)
         {
          createTreeNode(thisNode,gen.getBranch(i));
         } 
       }
     }

    private void createTreeNodes(Tree<DeviceInfo> gen)
     {
      // Clears the mapping so labels from an earlier build are not kept.
      htdi.clear();
      MyJLabel jlabel=new MyJLabel(Language.get("IDS_10048"));
      jlabel.setIcon(this.folderIcon);
      // The localized root label is never selectable and has no htdi entry.
      jlabel.setCanBeSelected(false);
      DefaultMutableTreeNode rootNode=new DefaultMutableTreeNode(jlabel);
      tree=new JTree(rootNode);
      tree.setBorder(BorderFactory.createEmptyBorder(4,4,4,4));
      tree.setCellRenderer(new MyRenderer());
      tree.setRootVisible(true);
      createTreeNode(rootNode,gen);
      tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      // Expands the root so the first level of devices is shown.
      if (tree.getRowCount()>0) tree.expandRow(0);
      tree.addTreeSelectionListener(this);
      tree.addMouseListener(this);

      treeView.setViewportView(tree);
     }

    public void valueChanged(TreeSelectionEvent e)
     {
      // OK is enabled only if the selected label passes the same three checks that
      // getSelectedDeviceInTree applies.
      DefaultMutableTreeNode node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
      if (node==null)
       {
        okButton.setEnabled(false);
        return;
       }

      Object nodeInfo=node.getUserObject();

      if (nodeInfo instanceof MyJLabel)
       {  
        if (((MyJLabel)nodeInfo).isEnabled() && ((MyJLabel)nodeInfo).canBeSelected() && ((MyJLabel)nodeInfo).isVisible())
         okButton.setEnabled(true);
        else
         okButton.setEnabled(false);
       }
      else
       {
        okButton.setEnabled(false);
       }
     }

    public void mouseClicked(MouseEvent e) {}
    
    public void mousePressed(MouseEvent e) 
     { 
      if (e.getSource() instanceof JTree)
       {
        // A left-button press with a click count of 2 confirms the selection, but the dialog
        // closes only if a device actually resolves.
        if (e.getButton()==MouseEvent.BUTTON1 && e.getClickCount()==2)
         {
          selectedDevice=getSelectedDeviceInTree(); 
          if (selectedDevice!=null) 
           {
            setVisible(false);
           }
         }    
       }
     }
    
    public void mouseReleased(MouseEvent e) {}
    
    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}
 
    /**
     * Applies the three label checks, looks up the label's DeviceInfo in htdi, and copies direct
     * vars from the first device in devices with the same id into that DeviceInfo. If no id
     * matches, the DeviceInfo is returned unchanged.
     */
    public DeviceInfo getSelectedDeviceInTree()
     {
      DefaultMutableTreeNode node=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
      if (node==null) return(null);
      Object nodeInfo=node.getUserObject();
      if (!(nodeInfo instanceof MyJLabel)) return(null);

      if (((MyJLabel)nodeInfo).isEnabled() && ((MyJLabel)nodeInfo).canBeSelected() && ((MyJLabel)nodeInfo).isVisible())
       {
         if (devices!=null)
          {
           DeviceInfo di1=(DeviceInfo)htdi.get(((MyJLabel)nodeInfo));
           for (DeviceInfo di:devices)
            {
             if (di.getId().equals(di1.getId()))
              {
               di1.setDirectvars(di.getDirectvars());
               break;
              }
            }
           return(di1);
          }
         else return(null);
       }
      else return(null);
     }


  // Inner class

  private class MyRenderer extends DefaultTreeCellRenderer
   {
    protected boolean canBeSelected = true;
    public MyRenderer()
     {
      super();
     }
    public Component getTreeCellRendererComponent(
            JTree tree,
            Object value,
            boolean sel,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) 
     {
      // The super call sets the default selection colours; for MyJLabel nodes, enabled state, icon
      // and text are then overwritten on every call because the single renderer is reused for all
      // rows.
      super.getTreeCellRendererComponent(tree,value,sel,expanded,leaf,row,hasFocus);
      if (!(value instanceof DefaultMutableTreeNode)) return(this);
      DefaultMutableTreeNode node=(DefaultMutableTreeNode)value;
      if (!(node.getUserObject() instanceof MyJLabel)) return(this);
      MyJLabel label= (MyJLabel)node.getUserObject();
      setEnabled(label.isEnabled());
      setIcon(label.getIcon());
      setText(label.getText());
      canBeSelected=label.canBeSelected();
      return(this);    
     }
    public void setCanBeSelected(boolean value)
     {
      canBeSelected=value;
     }
    public boolean canBeSelected()
     {
      return(canBeSelected);
     }
   }

  // Inner class

  private class MyJLabel extends JLabel
   {
    /**
     * Label used only as a tree node's user object and as an htdi key; the renderer copies its
     * text, icon and enabled state instead of showing it directly.
     */
    protected boolean canBeSelected = true;
    public MyJLabel()
     {
      super();
     }
    public MyJLabel(String text)
     {
      super(text);
     }
    public void setCanBeSelected(boolean value)
     {
      canBeSelected=value;
     }
    public boolean canBeSelected()
     {
      return(canBeSelected);
     }
   }
  }
