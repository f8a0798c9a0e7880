/*
 * A Swing tool bar whose buttons can each open a popup of plain, radio or check menu items, and
 * which reports clicks as JDefinedToolButtonEvent objects to registered listeners. Callers add a
 * button, then its options, then call addPopup, which attaches the collected options to the most
 * recent button; the next addButton drops options not yet attached. Every button and item sends
 * its clicks to actionPerformed, which turns the action command into an event id and passes the
 * event through dispatchEvent and processEvent to the listeners.
 */
package Base;

import Events.JDefinedToolButtonEvent;
import Events.JDefinedToolButtonListener;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class JDefinedToolBar extends JToolBar implements ActionListener{ 
  
  private final int BORDER=5;
  /**
   * Enabled flag each button was created with; setEnabled(true) restores these instead of enabling
   * everything.
   */
  private Vector<Boolean> state=new Vector<Boolean>();
  private Vector<JButton> buttons=new Vector<JButton>();
  /**
   * Menu items gathered since the last addButton, waiting for addPopup.
   */
  private Vector<JMenuItem> options=new Vector<JMenuItem>();
  private Hashtable<JButton,JPopupMenu> popups=new Hashtable<JButton,JPopupMenu>();

  
  protected final Vector<JDefinedToolButtonListener>receptores=
    new Vector<JDefinedToolButtonListener>();

  public void addDefinedToolButtonListener(JDefinedToolButtonListener l){receptores.addElement(l);}
  
  /**
   * Sends JDefinedToolButtonEvent instances to the listeners and leaves all other events to the
   * normal Swing handling.
   */
  protected void processEvent(AWTEvent e){
    if(e instanceof JDefinedToolButtonEvent)
      processDefinedToolButtonEvent((JDefinedToolButtonEvent)e);
    else
      super.processEvent(e);
  }
  
  protected void processDefinedToolButtonEvent(JDefinedToolButtonEvent e){
    synchronized(receptores){
      for(int i=0;i<receptores.size();i++){
        JDefinedToolButtonListener l=(JDefinedToolButtonListener)receptores.elementAt(i);
        l.definedToolButtonEvent(e);
      }
    }
  }
  
  @Override
  public void updateUI(){
    super.updateUI();
    // JToolBar's constructor calls updateUI before this class's fields are initialized, so buttons
    // is still null on that first call.
    if(buttons!=null){
      for(JButton button:buttons){
        button.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
        button.setOpaque(false);
        button.setFocusPainted(false);
      }
    }
  }
    
  public void addPopup(String title){
    // Items past POPUP_ROWS spill into a "..." submenu; with POPUP_ROWS at 3 and eight options,
    // the popup holds 1 to 3 and "...", which holds 4 to 6 and a nested "..." with 7 and 8.
    if(options.size()>0 && buttons.size()>0){
      JMenu submenu=null;
      JPopupMenu popup=new JPopupMenu(title);
      for(JMenuItem option:options){
        if(popup.getComponentCount()>=Circontrol.POPUP_ROWS){
          if(submenu==null){
            popup.add(submenu=new JMenu("..."));
            submenu.add(option);
          } else{
            // a full submenu gets a nested "..." submenu that takes the remaining options
            if(submenu.getItemCount()>=Circontrol.POPUP_ROWS)
              submenu.add(submenu=new JMenu("..."));
            submenu.add(option);
          }
        } else{
          popup.add(option);
        }
      }
      popups.put(buttons.lastElement(),popup);
    }
  }
  
  public void addButton(ImageIcon icon,String text,boolean enabled,int code){
    JButton button=new JButton(text,icon);
    button.setBorder(BorderFactory.createEmptyBorder(0,BORDER,0,BORDER));
    button.setVerticalTextPosition(SwingConstants.CENTER);
    button.setHorizontalTextPosition(SwingConstants.RIGHT);
    button.setEnabled(enabled);
    button.setOpaque(false);
    button.setFocusPainted(false);
    // The command is the button's 1-based position, e.g. "3" for the third button added.
    button.setActionCommand(String.valueOf(buttons.size()+1));
    button.addActionListener(this);
    buttons.add(button);
    add(button);
    state.add(enabled);
    options.clear();
  }
  
  /**
   * Types 0, 1 and 2 make plain, radio and check items; other values add nothing. The command
   * "n_m" joins the last button's position n with the item's 1-based place m, e.g. "3_2" for the
   * second option after button 3.
   */
  public void addOption(String text,boolean enabled,boolean selected,int type){
    if(type==0){
      JMenuItem option=new JMenuItem(text);
      option.setEnabled(enabled);
      option.setActionCommand(String.valueOf(buttons.size())+"_"+
                              String.valueOf(options.size()+1));
      option.addActionListener(this);
      options.add(option);
    } else if(type==1){
      JRadioButtonMenuItem option=new JRadioButtonMenuItem(text,selected);
      option.setEnabled(enabled);
      option.setActionCommand(String.valueOf(buttons.size())+"_"+
                              String.valueOf(options.size()+1));
      option.addActionListener(this);
      options.add(option);
    } else if(type==2){
      JCheckBoxMenuItem option=new JCheckBoxMenuItem(text,selected);
      option.setEnabled(enabled);
      option.setActionCommand(String.valueOf(buttons.size())+"_"+
                              String.valueOf(options.size()+1));
      option.addActionListener(this);
      options.add(option);
    }
  }
  
  public JDefinedToolBar(){
    setCursor(Cursor.getDefaultCursor());
    setFloatable(false);
    setLayout(new FlowLayout(FlowLayout.LEADING));
  }
  
  @Override
  public void setEnabled(boolean enabled){
    // Component i is taken to be the i-th added button, matching the order of state; disabling the
    // bar disables every component.
    for(int i=0;i<getComponentCount();i++)
      getComponent(i).setEnabled(enabled?state.get(i):false);
    super.setEnabled(enabled);
  }
    

  
  @Override
  public void actionPerformed(ActionEvent e) {
    String command=e.getActionCommand();
    if(command==null)return;
    if(!isEnabled())return;
    int i,j;
    ((JComponent)e.getSource()).getBounds();
    if(e.getSource() instanceof JButton){
      JPopupMenu popup=popups.get((JButton)e.getSource());
      // The popup opens upward, one popup height above the button. Without a popup the id is
      // 1999+n*1000, e.g. 3999 for button 2, which keeps ids above AWTEvent.RESERVED_ID_MAX
      // (1999).
      if(popup!=null)
        popup.show((JButton)e.getSource(),0,-(int)popup.getPreferredSize().getHeight());
      else
        dispatchEvent(new JDefinedToolButtonEvent(e.getSource(),1999+Integer.valueOf(command)*1000));
    } else if(e.getSource() instanceof JMenuItem){
      // A radio or check item left unselected by the click is set selected again and the click
      // ends here.
      if((e.getSource() instanceof JRadioButtonMenuItem || e.getSource() instanceof JCheckBoxMenuItem) && !((JMenuItem)e.getSource()).isSelected()){
        ((JMenuItem)e.getSource()).setSelected(true);
        return;
      }
      // So a check or radio item fires only when the click selects it. Item m of button n gets
      // 1999+n*1000+m, e.g. 4002 for option 3 of button 2.
      i=Integer.valueOf(command.substring(0,command.indexOf("_")));
      j=Integer.valueOf(command.substring(command.indexOf("_")+1));
      dispatchEvent(new JDefinedToolButtonEvent(e.getSource(),1999+i*1000+j));
    }
  }
    
}
