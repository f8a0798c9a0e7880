/*
 * Edits a date block's type, display pattern and fixed date. The constructor hands the block to
 * the superclass. Then initComponents() loads the block's current values into two combo boxes and
 * a date spinner and attaches listeners. From then on, every user edit is written straight back to
 * the block and followed by actualizeParent(). drawPanel() must run after construction because it
 * measures and places those components, and both methods do nothing when there is no block.
 */
package Base.Panels;

import Base.JBlocks.JDateBlock;
import Base.Language;
import Base.XCLayout;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The PropertiesDatePanel defines a GUI class for defining
 * the properties of the date block.
 * 
 */
public class PropertiesDatePanel extends PropertiesViewPanel implements ItemListener
{
  /**
   * Gui application fields
   */
  private JLabel dateTypeLabel, dateFormatLabel, dateLabel;
  /**
   * The first combo offers two date types and the second offers three fixed patterns; their
   * indices map onto the block's values in initComponents() and itemStateChanged().
   */
  private JComboBox dateTypeComboBox, dateFormatComboBox;
  private JSpinner dateSpinner;      

  /**
   * PropertiesDatePanel() constructor, build GUI panel
   * @param block - JBlocks to be used when building the GUI
   */
  public PropertiesDatePanel(JDateBlock block)
  {
    super(block); // build the top common elements
    initComponents();
  }
 
  /**
   * initComponents() will build the GUI elements    
   */
  private void initComponents()
  {
    // Without a block every field stays null; drawPanel() checks the same condition, so it never
    // touches them.
    if(block == null) return;
    
    // create fields
    dateTypeLabel = new JLabel(Language.get("IDS_15168") + " :");
    dateFormatLabel = new JLabel(Language.get("IDS_32428") + " :");
    dateLabel = new JLabel(Language.get("IDS_10103") + " :");
    
    String[] dateTypeTxt = new String[] {Language.get("IDS_32429"),Language.get("IDS_15169")};
    dateTypeComboBox = new JComboBox(dateTypeTxt);
    // Block type 1 selects the first entry and any other value selects the second.
    // itemStateChanged() writes back only 1 or 2, so a stored 3 shows as the second entry and
    // becomes 2 on the next change.
    int index = ((JDateBlock)block).getDateType() == 1 ? 0 : 1;
    dateTypeComboBox.setSelectedIndex(index);
    // The listener is attached after the initial selection, so loading the values does not write
    // them back to the block.
    dateTypeComboBox.addItemListener(this);
    
    String[] dateFormatTxt = new String[] {"dd/MM/yyyy","HH:mm:ss","dd/MM/yyyy HH:mm:ss"};
    dateFormatComboBox = new JComboBox(dateFormatTxt);
    // A pattern matching none of the three leaves the first entry selected, and itemStateChanged()
    // then stores "dd/MM/yyyy" the next time either combo changes.
    if(("dd/MM/yyyy").equals(((JDateBlock)block).getPattern()))
      dateFormatComboBox.setSelectedIndex(0);
    else if(("HH:mm:ss").equals(((JDateBlock)block).getPattern())) 
      dateFormatComboBox.setSelectedIndex(1);
    else if(("dd/MM/yyyy HH:mm:ss").equals(((JDateBlock)block).getPattern()))
      dateFormatComboBox.setSelectedIndex(2);
    dateFormatComboBox.addItemListener(this);
    
    // The default model starts at the current time, which stays displayed when the block has no
    // date; that time is only stored once the user changes the spinner.
    SpinnerDateModel model = new SpinnerDateModel();
    dateSpinner = new JSpinner(model);
    dateSpinner.setEditor(new JSpinner.DateEditor(dateSpinner, "dd/MM/yyyy HH:mm:ss"));
    if(((JDateBlock)block).getDate() != null)
      dateSpinner.setValue(((JDateBlock)block).getDate());
    dateSpinner.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e) 
        {
          if(dateSpinner.getModel().getValue() instanceof Date)
          {
            ((JDateBlock)block).setDate((Date)dateSpinner.getModel().getValue());
            actualizeParent();
          }
          
        }
      });
    // The spinner is editable only for the first date type; itemStateChanged() reapplies this rule
    // on every change.
    dateSpinner.setEnabled(dateTypeComboBox.getSelectedIndex() == 0 ? true : false);
  } 
  
  
  /**
   * drawPanel() will draw the panel elements
   */
  public void drawPanel()
  {
    if(block == null) return;
    
    // build the characteristic panel
    PropertiesTextualPanel bottom = new PropertiesTextualPanel(this);     
    
    JPanel density = new JPanel();
    density.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00875")));
    XCLayout densityLayout = new XCLayout(false);
    // Each row's preferred pixel height is converted to millimetres as 25.4 * pixels / screen dpi
    // and truncated, so 20 px at 96 dpi gives 5. It is passed negated and alternates with small
    // spacer sizes. The twelve sizes pair in order with the twelve components added below, so rows
    // must be sized and added in the same order.
    densityLayout.addSize(-(int)(25.4*dateTypeLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    densityLayout.addSize(-1);
    densityLayout.addSize(-(int)(25.4*dateTypeComboBox.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    densityLayout.addSize(-3); 
    densityLayout.addSize(-(int)(25.4*dateFormatLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    densityLayout.addSize(-1);
    densityLayout.addSize(-(int)(25.4*dateFormatComboBox.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    densityLayout.addSize(-3); 
    densityLayout.addSize(-(int)(25.4*dateLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    densityLayout.addSize(-1);
    densityLayout.addSize(-(int)(25.4*dateSpinner.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    densityLayout.addSize(-1); 
    density.setLayout(densityLayout);    
    
    density.add(dateTypeLabel);
    density.add(new JPanel());
    density.add(dateTypeComboBox);    
    density.add(new JPanel());  
    density.add(dateFormatLabel);
    density.add(new JPanel());
    density.add(dateFormatComboBox);    
    density.add(new JPanel());  
    density.add(dateLabel);
    density.add(new JPanel());
    density.add(dateSpinner);    
    density.add(new JPanel()); 
             
    JPanel content = new JPanel();
    XCLayout contentLayout = new XCLayout(false);
    // The common textual panel and the date panel are sized from their own measured heights, and
    // the last slot of 100 goes to the trailing empty panel.
    contentLayout.addSize(-Utils_2.getPanelHeight(bottom));      
    contentLayout.addSize(-1);
    contentLayout.addSize(-Utils_2.getPanelHeight(density));    
    contentLayout.addSize(100);
    content.setLayout(contentLayout);           
    content.add(bottom); 
    content.add(new JPanel());         
    content.add(density); 
    content.add(new JPanel());       
    
    JPanel contentTemp = new JPanel();  
    XCLayout contentTempLayout = new XCLayout(true);
    contentTempLayout.addSize(-1);
    contentTempLayout.addSize(100);
    contentTempLayout.addSize(-1);
    contentTemp.setLayout(contentTempLayout); 
    contentTemp.add(new JPanel());     
    contentTemp.add(content);  
    contentTemp.add(new JPanel());     
    
    // The total height is measured, converted with convertMilimetersToPixels and set as the
    // preferred height, while the width stays at contentTemp's current value.
    int hMM = Utils_2.getPanelHeight(contentTemp);
    int h = (int)Utils_2.convertMilimetersToPixels(hMM);
    contentTemp.setPreferredSize(new Dimension(contentTemp.getWidth(),h));
    
    setLayout(new BorderLayout());
    add(contentTemp);
    
    revalidate();     
  }
  
  
  /**
   * public void itemStateChanged(ItemEvent e){} will
   * be triggered when one of the GUI item change state.
   * @param e - triggering event
   */
  public void itemStateChanged(ItemEvent e)
  {  
    // Both combos are read and written back together, so a change in either one rewrites both the
    // block's type and its pattern.
    int typeSelect = dateTypeComboBox.getSelectedIndex();
    int formatSelect = dateFormatComboBox.getSelectedIndex();
    
    dateSpinner.setEnabled(dateTypeComboBox.getSelectedIndex() == 0 ? true : false);
    
    ((JDateBlock)block).setDateType(typeSelect == 0 ? 1 : 2);
    if(formatSelect == 0)
      ((JDateBlock)block).setPattern("dd/MM/yyyy");
    else if(formatSelect == 1)
      ((JDateBlock)block).setPattern("HH:mm:ss");
    else if(formatSelect == 2)
      ((JDateBlock)block).setPattern("dd/MM/yyyy HH:mm:ss");
    
    actualizeParent();
  }  
  
  
  /**
   * class ImageButton Create button based on image files 
   */
  public class ImageButton extends JRadioButton
  {
    /**
     * The icon is shown when unselected, including during rollover and when disabled, and icon2 is
     * shown whenever the button is pressed or selected. The icon must be non-null because its
     * image dimensions set the button size.
     */
    public ImageButton(ImageIcon icon,ImageIcon icon2)
    {
      // build the image button
      setIcon(icon);
      setMargin(new Insets(0,0,0,0));
      setIconTextGap(0);
      setBorderPainted(false);
      setBorder(null);
      setText(null);
      setSize(icon.getImage().getWidth(null),icon.getImage().getHeight(null));
      
      // set the button icons
      setPressedIcon(icon2); // pressed
      setSelectedIcon(icon2); // selected
      setRolloverSelectedIcon(icon2); // selected & rollover
      setDisabledSelectedIcon(icon2); // selected & disabled
      setRolloverIcon(icon); // rollover
      setDisabledIcon(icon); // disabled
    }  
  }
}
