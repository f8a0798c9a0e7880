package Base.Panels;

import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormBasicBlock;
import Base.JBlocks.JNormBlock;
import Base.JBlocks.JNormMiddleBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.Language;
import Base.XCLayout;

import Beans.Filter;
import Beans.Norm;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The PropertiesNormPanel defines a GUI class for defining
 * the properties of the norm block.
 * 
 */
public class PropertiesNormPanel extends PropertiesViewPanel implements ItemListener
{
  /**
   * Gui application fields
   */
  private JCheckBox showTitle, showNormName, showFilterName;
  private JTextField titleEdit;
  private JComboBox normNameList, filterNameList;  
  private JPanel presentationPanel = null;
  private boolean enableAWTEvents = true;
 
  /**
   * PropertiesNormPanel() constructor, build GUI panel
   * @param block - JBlocks to be used when building the GUI
   */
  public PropertiesNormPanel(JNormBlock block)
  {
    super(block); // build the top common elements
    initComponents();
  }
 
  /**
   * initComponents() will build the GUI elements    
   */
  private void initComponents()
  {
    if(block == null) return;    
    // Without a norm list the fields stay null. drawPanel returns on the same condition, so it
    // never reaches them.
    if(Utils_2.normList == null) return;    
    
    
    // create fields
    showTitle = new JCheckBox(Language.get("IDS_15260"));
    showTitle.setSelected(((JNormBlock)block).isShowTitle());
    showTitle.addItemListener(this);
    
    showNormName = new JCheckBox(Language.get("IDS_15261"));
    showNormName.setSelected(((JNormBlock)block).isShowNorm());
    showNormName.addItemListener(this);
    
    showFilterName = new JCheckBox(Language.get("IDS_15262"));
    showFilterName.setSelected(((JNormBlock)block).isShowFilter());
    showFilterName.addItemListener(this); 
    
    titleEdit = new JTextField(((JNormBlock)block).getTitle());
    titleEdit.getDocument().addDocumentListener(new DocumentListener()
      {
        // Every insert or removal writes the whole text as the title and refreshes the parent.
        public void removeUpdate(DocumentEvent e)
        {
          ((JNormBlock)block).setTitle(titleEdit.getText());
          actualizeParent(); 
        }
        
        public void insertUpdate(DocumentEvent e)
        {
          ((JNormBlock)block).setTitle(titleEdit.getText());
          actualizeParent(); 
        }
        
        // Plain text fields fire this only for attribute changes, which do not alter the title.
        public void changedUpdate(DocumentEvent e){}        
      });
    
    // norm specific
    Vector normsWithFilters = new Vector();
    for(int i=0; i<Utils_2.normList.size(); i++)
    {
      if(Utils_2.normList.get(i).hasFilters())
        normsWithFilters.add(Utils_2.normList.get(i).clone());
    }
    // The combo box holds clones, so the block's norm is selected below only if an entry equals
    // it. Otherwise the first entry stays selected.
    normNameList = new JComboBox(normsWithFilters);
    normNameList.setRenderer(new NormListCellRenderer());
    
    filterNameList = new JComboBox(); 
    filterNameList.setRenderer(new NormListCellRenderer());
    
    // initialise, pre-select the entry from the normList that matches the id from the
    // referenced block
    Norm norm = ((JNormBlock)block).getNorm();
    if(norm != null)
    {
      normNameList.setSelectedItem(norm);
      
      for(Filter f : norm.getFilterList())
        ((DefaultComboBoxModel)filterNameList.getModel()).addElement(f.clone());
      
      if(((JNormBlock)block).getFilter() != null)
        filterNameList.setSelectedItem(((JNormBlock)block).getFilter());
    }
    // if no norm is referenced, make sure that the filter list is populated    
    else
    {
      normNameList.setSelectedItem(0);
      // Assumes at least one norm has filters, since firstElement throws on an empty vector.
      for(Filter f : ((Norm)normsWithFilters.firstElement()).getFilterList())
        ((DefaultComboBoxModel)filterNameList.getModel()).addElement(f.clone());
    }      
    
    // Adds an ItemListener for the norm name list
    normNameList.addItemListener(new ItemListener()
      {
        // Registered after the initial selection so that setup does not call changeBlockNorm.
        public void itemStateChanged(ItemEvent e)
        {
          Norm norm = (Norm)normNameList.getSelectedItem();
          
          if(norm == null || !(norm instanceof Norm))
            return;
          // populate the filter list.
          enableAWTEvents = false;
          // Refilling the filter list fires item events. enableAWTEvents is false meanwhile, so
          // the filter listener ignores them, and the block is updated once, by changeBlockNorm,
          // after index 0 is selected. Index 0 exists only if the norm has filters, and only norms
          // whose hasFilters() is true are listed.
          filterNameList.removeAllItems();
          for(Filter f : norm.getFilterList())
            filterNameList.addItem(f);
          
          filterNameList.setSelectedIndex(0);
          enableAWTEvents = true;
          changeBlockNorm();
        }       
      });
       
    
    filterNameList.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          // Each filter change fires a deselect and then a select, and only the select updates the
          // block.
          if(e.getStateChange() == ItemEvent.DESELECTED) return;
          if(!enableAWTEvents) return;
          
          changeBlockNorm();
        }       
      });
    
    // create the presentation panel
    presentationPanel = new JPanel();
    
    // general panel
    if(block instanceof JNormBasicBlock)
      enableGeneralProperties(true);
    else
      enableGeneralProperties(false);      
  } 
  
  
  /**
   * public void itemStateChanged(ItemEvent e){} will
   * be triggered when one of the component GUI item change state.
   * @param e - triggering event
   */
  public void itemStateChanged(ItemEvent e)
  {    
    // only the check boxes are handled here
    if(!(e.getSource() instanceof JCheckBox)) return;
    
    // count the number of items selected
    int nb = 0;
    if(showTitle.isSelected()) nb++;
    if(showNormName.isSelected()) nb++;
    if(showFilterName.isSelected()) nb++;
    // At most one of the three boxes stays checked: when a second one is checked, only the one
    // just clicked is kept. For example, with title checked, checking norm gives nb = 2, so title
    // is cleared. Clearing a box re-enters this method with nb at most 1, so it goes no deeper.
    // Unchecking the last box leaves none checked.
    if(nb > 1)
    {
      showTitle.setSelected(e.getSource() == showTitle);
      showNormName.setSelected(e.getSource() == showNormName);
      showFilterName.setSelected(e.getSource() == showFilterName);
    }
    
    ((JNormBlock)block).setShowTitle(showTitle.isSelected());
    ((JNormBlock)block).setShowNorm(showNormName.isSelected());
    ((JNormBlock)block).setShowFilter(showFilterName.isSelected());
   
    actualizeParent();
  }
  
  /**
   * drawPanel() will draw the panel elements
   */
  public void drawPanel()
  {
    if(block == null) return;
    if(Utils_2.normList == null) return; 
    
    // Only basic blocks use the general properties, and the flag is also passed to the textual
    // panel.
    boolean isBasic = block instanceof JNormBasicBlock;
    
    // build the characteristic panel
    PropertiesTextualPanel bottom = new PropertiesTextualPanel(this, isBasic);     
    
    JPanel normPanel = new JPanel();
    normPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15019")));
    XCLayout normLayout = new XCLayout(false);
    // Pixel heights become millimetres as 25.4 * px / dpi. The eleven sizes match the eleven
    // components added below, in order.
    normLayout.addSize(-(int)(25.4*showTitle.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    normLayout.addSize(-1);
    normLayout.addSize(-(int)(25.4*titleEdit.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    normLayout.addSize(-1); 
    normLayout.addSize(-(int)(25.4*showNormName.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    normLayout.addSize(-1);
    normLayout.addSize(-(int)(25.4*normNameList.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    normLayout.addSize(-1); 
    normLayout.addSize(-(int)(25.4*showFilterName.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    normLayout.addSize(-1);
    normLayout.addSize(-(int)(25.4*filterNameList.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    normPanel.setLayout(normLayout);    
    
    normPanel.add(showTitle);
    normPanel.add(new JPanel());  
    normPanel.add(titleEdit);
    normPanel.add(new JPanel());
    normPanel.add(showNormName);
    normPanel.add(new JPanel());
    normPanel.add(normNameList);    
    normPanel.add(new JPanel());
    normPanel.add(showFilterName);
    normPanel.add(new JPanel()); 
    normPanel.add(filterNameList);
           
    presentationPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00339"))); 
    
    // Filled before the content layout measures it.
    changePresentationPanel();
    
    JPanel content = new JPanel();
    XCLayout contentLayout = new XCLayout(false);
    contentLayout.addSize(-Utils_2.getPanelHeight(bottom));      
    contentLayout.addSize(-1);
    contentLayout.addSize(-Utils_2.getPanelHeight(normPanel));
    contentLayout.addSize(-1);
    contentLayout.addSize(-Utils_2.getPanelHeight(presentationPanel)); 
    content.setLayout(contentLayout);           
    content.add(bottom); 
    content.add(new JPanel());    
    content.add(normPanel);   
    content.add(new JPanel()); 
    content.add(presentationPanel);
    
    JPanel contentTemp = new JPanel();  
    XCLayout contentTempLayout = new XCLayout(true);
    contentTempLayout.addSize(-1);
    contentTempLayout.addSize(100);
    contentTempLayout.addSize(-1);
    contentTemp.setLayout(contentTempLayout); 
    contentTemp.add(new JPanel());     
    contentTemp.add(content);  
    contentTemp.add(new JPanel());     
    
    int hMM = Utils_2.getPanelHeight(contentTemp);
    int h = (int)Utils_2.convertMilimetersToPixels(hMM);
    contentTemp.setPreferredSize(new Dimension(contentTemp.getWidth(),h));
    
    setLayout(new BorderLayout());
    add(contentTemp,BorderLayout.CENTER);
    
    revalidate();    
  }

  /**
   * changePresentationPanel() will modify the presentation
   * panel GUI depending on the object type
   */
  private void changePresentationPanel()
  {    
    // set the content panel in function of the object
    JPanel contentPanel = new JPanel();
    
    // A block of none of these types gets an empty panel.
    if(block instanceof JNormBasicBlock)
      contentPanel = new PropertiesNormBasicPanel(this,(JNormBasicBlock)block);
    else if(block instanceof JNormMiddleBlock)
      contentPanel = new PropertiesNormMiddlePanel(this,(JNormMiddleBlock)block);
    else if((block instanceof JNormAdvancedBlock) || (block instanceof JNormParameterBlock))
      contentPanel = new PropertiesNormTablePanel(this);
    
    XCLayout fullLayout = new XCLayout(false);
    fullLayout.addSize(-Utils_2.getPanelHeight(contentPanel));      
    presentationPanel.setLayout(fullLayout);  
    presentationPanel.removeAll();
    presentationPanel.add(contentPanel);
    
    revalidate();  
  }
  
  /**
   * changeBlockNorm() will modify the reference norm
   * when the one associated with the block has changed
   */
  private void changeBlockNorm()
  {
    if(Utils_2.normList == null) return;     
    
     // Gets the norm information from the Norm Panel
    Norm normSelect = (Norm)normNameList.getSelectedItem();
    // Only the ids of the selected norm and filter are stored. Nothing changes if either selection
    // is empty.
    if(normSelect == null) return;
    Filter filterSelect = (Filter)filterNameList.getSelectedItem();
    if(filterSelect == null) return;
      
    // Sets the norm and filter of the block
    ((JNormBlock)block).setNormId(normSelect.getId());
    ((JNormBlock)block).setFilterId(filterSelect.getId());
   
    actualizeParent();
  } 
  
  /**
   * enableGeneralProperties() will enable or
   * disable the general properties components 
   */
  private void enableGeneralProperties(boolean enable)
  {
    // Called with true only for basic blocks. Other block types keep these controls visible but
    // disabled.
    showTitle.setEnabled(enable);
    showNormName.setEnabled(enable);
    showFilterName.setEnabled(enable);
    titleEdit.setEnabled(enable);
  }
  
  /**
   * class NormListCellRenderer renders norms by their name
   * and filters by their type text
   */
  private class NormListCellRenderer implements ListCellRenderer
  {
    protected DefaultListCellRenderer defaultRenderer;
    
    /**
     * NormListCellRenderer() Constructor
     */
    public NormListCellRenderer()
    {
      defaultRenderer = new DefaultListCellRenderer();
    }
    
    /**
     * Overrides the default rendere by returning the item's name as String
     */
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,boolean cellHasFocus)
    {
      // Combo entries are Norm and Filter objects, shown by name and by type text. Any other value
      // is shown as passed in.
      if(value instanceof Norm)
        value = ((Norm)value).getName();
      else if (value instanceof Filter)
        value = ((Filter)value).getTypeTxt();
      
      JLabel renderer = (JLabel)defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);       
      return renderer;
    }
  }
}
