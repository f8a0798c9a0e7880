/*
 * Edits a text block's free text. initComponents() fills a wrapping five-row text area from the
 * block and mirrors every insertion or removal back into the block, calling actualizeParent() each
 * time. drawPanel() places that area in a scroll pane below the common textual panel and must run
 * after construction. Both steps return early without a block.
 */
package Base.Panels;

import Base.JBlocks.JTextBlock;
import Base.Language;
import Base.XCLayout;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The PropertiesTextPanel defines a GUI class for defining
 * the properties of the text block.
 * 
 */
public class PropertiesTextPanel extends PropertiesViewPanel
{
  /**
   * Gui application fields
   */
  private JLabel textLabel;
  /**
   * Wraps at word boundaries; its five rows set the preferred height of the scroll pane that
   * drawPanel() measures.
   */
  private JTextArea textEdit;
 
  /**
   * PropertiesTextPanel() constructor, build GUI panel
   * @param block - JBlocks to be used when building the GUI
   */
  public PropertiesTextPanel(JTextBlock block)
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
    
    // create fields
    textLabel = new JLabel(Language.get("IDS_00341") + " :");   
    textEdit = new JTextArea(((JTextBlock)block).getText());         
    textEdit.setLineWrap(true);
    textEdit.setRows(5);
    textEdit.setWrapStyleWord(true);
    // The whole current text is copied on each edit, so the block always holds the area's full
    // contents rather than a change.
    textEdit.getDocument().addDocumentListener(new DocumentListener()
      {
        public void removeUpdate(DocumentEvent e)
        {
          ((JTextBlock)block).setText(textEdit.getText());
          actualizeParent();
        }
        
        public void insertUpdate(DocumentEvent e)
        {
          ((JTextBlock)block).setText(textEdit.getText());
          actualizeParent();          
        }
        
        // Attribute changes do not alter the text, so nothing is written here.
        public void changedUpdate(DocumentEvent e){}        
      });    
  } 
  
  
  /**
   * drawPanel() will draw the panel elements
   */
  public void drawPanel()
  {
    if(block == null) return;
    
    // build the common panel
    PropertiesTextualPanel bottom = new PropertiesTextualPanel(this);    
    
    // The scroll pane is created here, so the text area joins the visible component tree only when
    // drawPanel() runs.
    JScrollPane widthEditScroll = new JScrollPane(textEdit);
    
    JPanel thickness = new JPanel();
    XCLayout thicknessLayout = new XCLayout(false);
    // Heights are converted from pixels to millimetres as 25.4 * pixels / screen dpi and
    // truncated, so a 16 px label at 96 dpi gives 4; the three sizes pair in order with the label,
    // spacer and scroll pane added below.
    thicknessLayout.addSize(-(int)(25.4*textLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    thicknessLayout.addSize(-1);
    thicknessLayout.addSize(-(int)(25.4*widthEditScroll.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
    thickness.setLayout(thicknessLayout);    
    thickness.add(textLabel);
    thickness.add(new JPanel());
    thickness.add(widthEditScroll);  
    
    JPanel content = new JPanel();
    XCLayout contentLayout = new XCLayout(false);
    contentLayout.addSize(-Utils_2.getPanelHeight(bottom));      
    // This leaves a gap between the common panel and the text row, and the final slot of 100 goes
    // to the trailing empty panel.
    contentLayout.addSize(-3);
    contentLayout.addSize(-Utils_2.getPanelHeight(thickness));
    contentLayout.addSize(100);
    content.setLayout(contentLayout);           
    content.add(bottom); 
    content.add(new JPanel());  
    content.add(thickness); 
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
    
    // The measured total height is converted to pixels and set as the preferred height; the width
    // keeps contentTemp's current value.
    int hMM = Utils_2.getPanelHeight(contentTemp);
    int h = (int)Utils_2.convertMilimetersToPixels(hMM);
    contentTemp.setPreferredSize(new Dimension(contentTemp.getWidth(),h));
    
    setLayout(new BorderLayout());
    add(contentTemp);
    
    revalidate();     
  }
}
