/*
 * Modal dialog for editing three graph defaults: a background colour held in a GBackground, a
 * foreground colour, and a grouping period code (DAY, WEEK, MONTH, 3MONTH or YEAR). The
 * constructor takes its starting values from its arguments, or from the Circontrol defaults when a
 * colour argument is null. It shows each pending colour as the background of a small swatch panel
 * and stacks the rows with XCLayout. Clicking a swatch only recolours that swatch; OK copies both
 * swatch colours and the combo's code into the fields and disposes the dialog, while Cancel or
 * Escape sets isCanceled and disposes. After the modal dialog returns, callers read the
 * getSelected* methods.
 */
package Dialogs;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import Graphs.GBackground;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class DefaultGraphSettingsDialog extends JDialog implements ActionListener, MouseListener
	{
     // Attributes

     private JLabel             colorLabel                  = null;
     /**
      * Swatch whose own background colour is the pending background choice; it is read back only
      * when OK is pressed.
      */
     private JPanel             color                       = null;
     private JLabel             fcolorLabel                 = null;
     private JPanel             fcolor                      = null;
     private JLabel             groupByLabel                = null;
     private JComboBox          groupByCombo                = null;
     private JButton            okButton                    = null;
     private JButton            cancelButton                = null;

     /**
      * Starts from the Circontrol default colour and is replaced by background.clone() when the
      * constructor receives a non-null background; OK calls setColor on whichever object is held
      * here.
      */
     private GBackground        background                  = new GBackground(Circontrol.defaultGraphBackgroundColor);
     private Color              foregroundColor             = Circontrol.defaultGraphForegroundColor;
     /**
      * The constructor always overwrites this with its argument, with no fallback, unlike the two
      * colours.
      */
     private String             groupBy                     = Circontrol.defaultGraphGroupBy;

     /**
      * Set to true by Cancel and by Escape and left false by OK; callers read it to tell a cancel
      * from a confirm.
      */
     public  boolean            isCanceled                  = false;

    
     // Methods

     public Dimension getPreferredSize()
      {
       // Adds each component's preferred height to fixed pixel gaps: 15 at the top, 5 between a
       // label and its control, 10 between groups, and 15 at the bottom. If all seven components
       // are 20 px high, this gives 7*20 + 75 = 215.
       int height = 15 +
                    colorLabel.getPreferredSize().height    +  5 +
                    color.getPreferredSize().height         + 10 +
                    fcolorLabel.getPreferredSize().height   +  5 +
                    fcolor.getPreferredSize().height        + 10 + 
                    groupByLabel.getPreferredSize().height  +  5 +
                    groupByCombo.getPreferredSize().height  + 10 +
                    okButton.getPreferredSize().height      + 15;

       // Width is fixed at 300, and the OK button height is added once more, giving 235 in the 20
       // px example.
       return(new Dimension(300,height+okButton.getPreferredSize().height));
      }

     /**
      * Returns the held GBackground, whose colour changes only when OK is pressed.
      */
     public GBackground getSelectedBackground()
      {
       return(background);
      }

     /**
      * Holds the colour passed in (or the default) until OK stores the swatch colour.
      */
     public Color getSelectedForegroundColor()
      {
       return(foregroundColor);
      }

     /**
      * Holds a code such as "WEEK", never the localized display text; it is unchanged unless OK
      * was pressed.
      */
     public String getSelectedGroupBy()
      {
       return(groupBy);
      }

     public DefaultGraphSettingsDialog(Frame owner,GBackground background,Color foregroundColor,String groupBy)
      {
       super(owner,true);
       // A null background keeps the default created in the field initializer.
       if (background!=null) this.background=background.clone();
       if (foregroundColor!=null) this.foregroundColor=foregroundColor;
       // Must not be null, because the equals calls below are made on it.
       this.groupBy=groupBy;
       setTitle(Language.get("IDS_10020"));

       // Create graphical components

       colorLabel=new JLabel(Language.get("IDS_10228"));

       color=new JPanel();
       // The swatch starts with the current background colour, and its one-pixel border is derived
       // from that same colour by Circontrol.obscure with 50.
       color.setBackground(this.background.getColor());
       color.setBorder(BorderFactory.createMatteBorder(1,1,1,1,Circontrol.obscure(this.background.getColor(),50)));
       color.addMouseListener(this);
       // The swatch takes the label's preferred size, so its row height in the layout below equals
       // the label's.
       color.setPreferredSize(colorLabel.getPreferredSize());


       fcolorLabel=new JLabel(Language.get("IDS_10229"));

       fcolor=new JPanel();
       fcolor.setBackground(this.foregroundColor);
       fcolor.setBorder(BorderFactory.createMatteBorder(1,1,1,1,Circontrol.obscure(this.foregroundColor,50)));
       fcolor.addMouseListener(this);
       fcolor.setPreferredSize(fcolorLabel.getPreferredSize());


       groupByLabel=new JLabel(Language.get("IDS_10233"));

       // Each item pairs localized display text with a fixed code; CGroupBy.toString supplies the
       // text the combo shows, and OK reads the code.
       groupByCombo=new JComboBox();
       groupByCombo.addItem(new CGroupBy(Language.get("IDS_10234"),"DAY"));
       groupByCombo.addItem(new CGroupBy(Language.get("IDS_10235"),"WEEK"));
       groupByCombo.addItem(new CGroupBy(Language.get("IDS_10236"),"MONTH"));
       groupByCombo.addItem(new CGroupBy(Language.get("IDS_10237"),"3MONTH"));
       groupByCombo.addItem(new CGroupBy(Language.get("IDS_10238"),"YEAR"));
       // Maps the stored code to the matching index. An unknown code matches no branch, so the
       // combo keeps its first item (DAY), which a JComboBox selects automatically on the first
       // addItem; pressing OK would then commit "DAY".
       if (this.groupBy.equals("DAY")) groupByCombo.setSelectedIndex(0);
       else if (this.groupBy.equals("WEEK")) groupByCombo.setSelectedIndex(1);
       else if (this.groupBy.equals("MONTH")) groupByCombo.setSelectedIndex(2);
       else if (this.groupBy.equals("3MONTH")) groupByCombo.setSelectedIndex(3);
       else if (this.groupBy.equals("YEAR")) groupByCombo.setSelectedIndex(4);


       ImageIcon imageIcon=new ImageIcon(getClass().getResource("/resources/ok.gif"));
       okButton=new JButton(Language.get("IDS_10050"),imageIcon);
       // These command strings are the ones actionPerformed compares against.
       okButton.setActionCommand("OKPROPERTIES");
       okButton.addActionListener(this);


       imageIcon=new ImageIcon(getClass().getResource("/resources/cancel.gif"));
       cancelButton=new JButton(Language.get("IDS_10051"),imageIcon);
       cancelButton.setActionCommand("CANCELPROPERTIES");
       cancelButton.addActionListener(this);


       // Set default buttons and keys


       getRootPane().setDefaultButton(okButton);
       KeyStroke ks=KeyStroke.getKeyStroke("ESCAPE");
       // Escape behaves like Cancel: it marks the dialog canceled and disposes it.
       AbstractAction myAction=new AbstractAction(){public void actionPerformed(ActionEvent e) {isCanceled=true;dispose();}};
       // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child component has focus.
       getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks,(Object)"ESCAPE");
       getRootPane().getActionMap().put("ESCAPE",myAction);


       // Add graphical components to window

       XCLayout mainLayout=new XCLayout(false);
       // This layout's fifteen entries correspond in order to the fifteen components added to the
       // content pane below: spacer panels alternate with the label and control rows, followed by
       // the button block and a final spacer.
       getContentPane().setLayout(mainLayout);

       // Gaps are converted from pixels to millimetres as px*25.4/dpi: 381, 127 and 254 are 15, 5
       // and 10 px times 25.4, matching getPreferredSize. These divisions are integer divisions,
       // so at 96 dpi 381/96 gives 3. Row entries use doubles, so a 20 px label gives 508/96 =
       // 5.29, truncated to 5. Every entry is passed negated.
       mainLayout.addSize(-(int)(381/Toolkit.getDefaultToolkit().getScreenResolution()));
       mainLayout.addSize(-(int)(25.4*colorLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
       mainLayout.addSize(-(int)(127/Toolkit.getDefaultToolkit().getScreenResolution()));
       mainLayout.addSize(-(int)(25.4*color.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
       mainLayout.addSize(-(int)(254/Toolkit.getDefaultToolkit().getScreenResolution()));
       mainLayout.addSize(-(int)(25.4*fcolorLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
       mainLayout.addSize(-(int)(127/Toolkit.getDefaultToolkit().getScreenResolution()));
       mainLayout.addSize(-(int)(25.4*fcolor.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
       mainLayout.addSize(-(int)(254/Toolkit.getDefaultToolkit().getScreenResolution()));
       mainLayout.addSize(-(int)(25.4*groupByLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
       mainLayout.addSize(-(int)(127/Toolkit.getDefaultToolkit().getScreenResolution()));
       mainLayout.addSize(-(int)(25.4*groupByCombo.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
       mainLayout.addSize(-(int)(254/Toolkit.getDefaultToolkit().getScreenResolution()));
       // The only positive entry; it belongs to the button block, which is the fourteenth
       // component added.
       mainLayout.addSize(100);
       mainLayout.addSize(-(int)(381/Toolkit.getDefaultToolkit().getScreenResolution()));


       // First empty space
       getContentPane().add(new JPanel());


       // Add the color label

       XCLayout colorLabelLayout=new XCLayout(true);
       // Every row uses the same three-entry pattern, with a filler JPanel on each side of the
       // real component in the middle entry.
       colorLabelLayout.addSize(-3);
       colorLabelLayout.addSize(100);
       colorLabelLayout.addSize(-3);

       JPanel colorLabelPanel=new JPanel();
       colorLabelPanel.setOpaque(false);
       colorLabelPanel.setLayout(colorLabelLayout);
       colorLabelPanel.add(new JPanel());
       colorLabelPanel.add(colorLabel);
       colorLabelPanel.add(new JPanel());

       getContentPane().add(colorLabelPanel);

       // Empty space
       getContentPane().add(new JPanel());


       // Add the color button
              
       XCLayout colorLayout=new XCLayout(true);
       colorLayout.addSize(-3);
       colorLayout.addSize(100);
       colorLayout.addSize(-3);

       JPanel colorPanel=new JPanel();
       colorPanel.setOpaque(false);
       colorPanel.setLayout(colorLayout);
       colorPanel.add(new JPanel());
       colorPanel.add(color);
       colorPanel.add(new JPanel());

       getContentPane().add(colorPanel);

       // Empty space
       getContentPane().add(new JPanel());

       
       // Add the foreground color label

       XCLayout fcolorLabelLayout=new XCLayout(true);
       fcolorLabelLayout.addSize(-3);
       fcolorLabelLayout.addSize(100);
       fcolorLabelLayout.addSize(-3);

       JPanel fcolorLabelPanel=new JPanel();
       fcolorLabelPanel.setOpaque(false);
       fcolorLabelPanel.setLayout(fcolorLabelLayout);
       fcolorLabelPanel.add(new JPanel());
       fcolorLabelPanel.add(fcolorLabel);
       fcolorLabelPanel.add(new JPanel());

       getContentPane().add(fcolorLabelPanel);
       // Filler panel for the 5 px gap entry between the foreground label and its swatch.
       getContentPane().add(new JPanel());


       // Add the foreground color button
              
       XCLayout fcolorLayout=new XCLayout(true);
       fcolorLayout.addSize(-3);
       fcolorLayout.addSize(100);
       fcolorLayout.addSize(-3);

       JPanel fcolorPanel=new JPanel();
       fcolorPanel.setOpaque(false);
       fcolorPanel.setLayout(fcolorLayout);
       fcolorPanel.add(new JPanel());
       fcolorPanel.add(fcolor);
       fcolorPanel.add(new JPanel());

       getContentPane().add(fcolorPanel);
       

       // Empty space
       getContentPane().add(new JPanel());


       // Add the group by label

       XCLayout groupByLabelLayout=new XCLayout(true);
       groupByLabelLayout.addSize(-3);
       groupByLabelLayout.addSize(100);
       groupByLabelLayout.addSize(-3);

       JPanel groupByLabelPanel=new JPanel();
       groupByLabelPanel.setOpaque(false);
       groupByLabelPanel.setLayout(groupByLabelLayout);
       groupByLabelPanel.add(new JPanel());
       groupByLabelPanel.add(groupByLabel);
       groupByLabelPanel.add(new JPanel());

       getContentPane().add(groupByLabelPanel);
       getContentPane().add(new JPanel());


       // Add the group by combo box
              
       XCLayout groupByComboLayout=new XCLayout(true);
       groupByComboLayout.addSize(-3);
       groupByComboLayout.addSize(100);
       groupByComboLayout.addSize(-3);

       JPanel groupByComboPanel=new JPanel();
       groupByComboPanel.setOpaque(false);
       groupByComboPanel.setLayout(groupByComboLayout);
       groupByComboPanel.add(new JPanel());
       groupByComboPanel.add(groupByCombo);
       groupByComboPanel.add(new JPanel());

       getContentPane().add(groupByComboPanel);
              
              
       // Empty space
       getContentPane().add(new JPanel());


       // Add the ok and cancel buttons
              
       XCLayout buttonRowLayout=new XCLayout(true);
       // Five entries, matched by filler, OK, filler, Cancel and filler added in that order.
       buttonRowLayout.addSize(-3);
       buttonRowLayout.addSize(50);
       buttonRowLayout.addSize(-3);
       buttonRowLayout.addSize(50);
       buttonRowLayout.addSize(-3);

       JPanel buttonRowPanel=new JPanel();
       buttonRowPanel.setOpaque(false);
       buttonRowPanel.setLayout(buttonRowLayout);
       buttonRowPanel.add(new JPanel());
       buttonRowPanel.add(okButton);
       buttonRowPanel.add(new JPanel());
       buttonRowPanel.add(cancelButton);
       buttonRowPanel.add(new JPanel());


       // Places the button row between two equal entries of 50, with the row's own entry derived
       // from the OK button height in millimetres, as in the main layout.
       XCLayout buttonsLayout=new XCLayout(false);
       buttonsLayout.addSize(50);
       buttonsLayout.addSize(-(int)(25.4*okButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
       buttonsLayout.addSize(50);

       JPanel buttonsPanel=new JPanel();
       buttonsPanel.setOpaque(false);
       buttonsPanel.setLayout(buttonsLayout);
       buttonsPanel.add(new JPanel());
       buttonsPanel.add(buttonRowPanel);
       buttonsPanel.add(new JPanel());

       getContentPane().add(buttonsPanel);

              
       // Final filler panel, taking the trailing 15 px entry.
       getContentPane().add(new JPanel());
      }

     public void actionPerformed(ActionEvent e)
      {
       // Commits all three pending values at once; before this point only the swatches and the
       // combo hold the user's edits.
       if (e.getActionCommand().equals("OKPROPERTIES"))
        {
         background.setColor(color.getBackground()); 
         foregroundColor=fcolor.getBackground(); 
         // Stores the code (for example "MONTH"), not the localized label shown in the combo.
         groupBy=((CGroupBy)groupByCombo.getSelectedItem()).getTextId();
         dispose();
        }
       else if (e.getActionCommand().equals("CANCELPROPERTIES"))
        {
         // The fields are left untouched, so the getters return the starting values.
         isCanceled=true;
         dispose();
        }
      }

     public void mouseClicked(MouseEvent event)
      {
       // Only the two swatches register this listener, so the else branch handles the foreground
       // swatch.
       if (event.getSource()==color)
        {
         Color result=JColorChooser.showDialog(this,Language.get("IDS_10026"),color.getBackground());
         // showDialog returns null when the chooser is dismissed, and the swatch then keeps its
         // previous colour.
         if (result!=null) color.setBackground(result);
        }
       else
        {
         Color result=JColorChooser.showDialog(this,Language.get("IDS_10026"),fcolor.getBackground());
         if (result!=null) fcolor.setBackground(result);
        }
       repaint();
      }

     /**
      * Empty implementations that the MouseListener interface requires; only clicks matter here.
      */
     public void mousePressed(MouseEvent e) {}
     public void mouseReleased(MouseEvent e) {}
     public void mouseEntered(MouseEvent e) {}
     public void mouseExited(MouseEvent e) {}

     // Inner private class declaration

     private class CGroupBy
      {
       /**
        * Display text for the combo, returned by toString.
        */
       private String textStr = null;
       /**
        * Stable code that OK stores into groupBy.
        */
       private String textId  = null;

       public CGroupBy(String str,String id)
        {
         textStr=str;
         textId=id;
        }

       public String getTextStr()
        {
         return(textStr);
        }

       public String getTextId()
        {
         return(textId);
        }

       public String toString()
        {
         return(textStr);
        }
      }
      
	} // End of class
