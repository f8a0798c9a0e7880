/*
 * Builds the application's main toolbar and turns Swing button and menu actions into numbered
 * ToolBarButtonEvent notifications for registered listeners. The constructor creates five buttons
 * plus a templates popup menu, all with this toolbar as their ActionListener. actionPerformed maps
 * each action command to an event id from 2000 to 2007 and dispatches it on this component, where
 * processEvent picks out ToolBarButtonEvent instances and hands each one to every listener in
 * registration order. The other methods enable, freeze or relabel the controls, so the constructor
 * must have run before any of them is called.
 */
package Main;

import Base.Language;

import Events.ToolBarButtonEvent;
import Events.ToolBarButtonListener;

import java.awt.AWTEvent;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;

//-----------------------------------------------------------------------------
//  MainToolbar
//-----------------------------------------------------------------------------
//  Main bar of icons
//-----------------------------------------------------------------------------

public class MainToolbar extends JToolBar implements ActionListener{

    /**
     * The five button fields are null until initializeDefaultToolbar runs; enableOptions,
     * frozenView and reloadStrings dereference them without checks.
     */
    private JButton buttonTemplates=null;   // Create new templates
    private JButton buttonNorms=null;       // Project normalization
    private JButton buttonStyles=null;      // Control of styles
    private JButton buttonGenerate=null;    // Generate pdf text
    private JButton buttonConfiguration=null;    // Configuration


    /**
     * Popup opened by the templates button; it groups a submenu (new or wizard) with load and save
     * items.
     */
    private JPopupMenu templatesMenu=null;
    private JMenu newTemplate=null;
    private JMenuItem newItemOption=null;
    private JMenuItem wizzardOption=null;
    private JMenuItem loadTemplate=null; 
    private JMenuItem saveTemplate=null; 

    /**
     * Horizontal padding in pixels placed on both the left and right of every button through an
     * empty border, with none above or below.
     */
    private final int BORDER = 5;

    /**
     * Components reception event
     */
    protected Vector<ToolBarButtonListener> receptores = new Vector<ToolBarButtonListener> ();
    /**
     * Listeners are kept in a Vector in the order added; a listener added twice is called twice
     * per event.
     */
    public void addToolBarButtonListener(ToolBarButtonListener rec){
        receptores.addElement(rec);
    }

    /**
     * Event management
     */
    @Override
    protected void processEvent(AWTEvent evt){
        // Only ToolBarButtonEvent is intercepted; every other event type keeps the standard
        // JToolBar processing.
        if (evt instanceof ToolBarButtonEvent){
            processToolBarButtonEvent((ToolBarButtonEvent)evt);
        }
        else
            super.processEvent(evt);
    }
    protected void processToolBarButtonEvent(ToolBarButtonEvent e) {
        // Locking the Vector, which is also the lock its own add method takes, keeps registrations
        // from interleaving with this loop.
        synchronized (receptores) {
            for (int i = 0; i < receptores.size(); i++)   receptores.elementAt(i).toolBarButtonEvent(e);
        }
    }

    
    /**
     * Default toolbar
     */
    private void initializeDefaultToolbar(){

        // The icon is loaded from the classpath, so the gif must exist under /resources/images in
        // the packaged resources.
        ImageIcon image = new ImageIcon(this.getClass().getResource("/resources/images/text_rich.gif"));

        // Options Button
        buttonTemplates = new JButton(Language.get("IDS_15220"),image);
        // The same setup is repeated for each button: text to the right of the icon, no background
        // fill, no focus ring, and an action command that actionPerformed matches exactly.
        buttonTemplates.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
        buttonTemplates.setVerticalTextPosition(AbstractButton.CENTER);
        buttonTemplates.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonTemplates.setEnabled(true);
        buttonTemplates.setOpaque(false);
        buttonTemplates.setFocusPainted(false);
        buttonTemplates.setActionCommand("TEMPLATES");
        buttonTemplates.addActionListener(this);
        // Menu dialogs
        newTemplate = new JMenu(Language.get("IDS_32395"));
        // The command strings set here must match the literals tested in actionPerformed, or the
        // click produces no event.
        newItemOption = new JMenuItem(Language.get("IDS_15242"));
        newItemOption.setActionCommand("TEMPLATES.NEW");
        newItemOption.addActionListener(this);
        newTemplate.add(newItemOption);
        wizzardOption = new JMenuItem(Language.get("IDS_15241"));
        wizzardOption.setActionCommand("TEMPLATES.WIZZARD");
        wizzardOption.addActionListener(this);
        newTemplate.add(wizzardOption);
        loadTemplate = new JMenuItem(Language.get("IDS_32471"));
        loadTemplate.setActionCommand("TEMPLATES.LOAD");
        loadTemplate.addActionListener(this);
        saveTemplate = new JMenuItem(Language.get("IDS_33856"));
        saveTemplate.setActionCommand("TEMPLATES.SAVE");
        saveTemplate.addActionListener(this);
        // A popup menu
        templatesMenu = new JPopupMenu(Language.get("IDS_15220"));
        templatesMenu.add(newTemplate);
        templatesMenu.add(loadTemplate);
        templatesMenu.add(saveTemplate);
        // Registering the popup as the component popup menu also lets the platform's popup
        // trigger, such as a right click, open it, besides the explicit show on a left click.
        buttonTemplates.setComponentPopupMenu(templatesMenu);
        add(buttonTemplates);



        // Generate button
        image = new ImageIcon(this.getClass().getResource("/resources/images/text_rich_marked.gif"));
        buttonGenerate = new JButton(Language.get("IDS_15236"),image);
        buttonGenerate.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
        buttonGenerate.setVerticalTextPosition(AbstractButton.CENTER);
        buttonGenerate.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonGenerate.setEnabled(true);
        buttonGenerate.setOpaque(false);
        buttonGenerate.setFocusPainted(false);
        buttonGenerate.setActionCommand("GENERATE");
        buttonGenerate.addActionListener(this);
        add(buttonGenerate);



        // Norms button
        image = new ImageIcon(this.getClass().getResource("/resources/images/gear.gif"));
        buttonNorms = new JButton(Language.get("IDS_15023"),image);
        buttonNorms.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
        buttonNorms.setVerticalTextPosition(AbstractButton.CENTER);
        buttonNorms.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonNorms.setEnabled(true);
        buttonNorms.setOpaque(false);
        buttonNorms.setFocusPainted(false);
        buttonNorms.setActionCommand("NORMS");
        buttonNorms.addActionListener(this);
        add(buttonNorms);



        // Styles button
        image = new ImageIcon(this.getClass().getResource("/resources/images/palette2.gif"));
        buttonStyles = new JButton(Language.get("IDS_00710"),image);
        buttonStyles.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
        buttonStyles.setVerticalTextPosition(AbstractButton.CENTER);
        buttonStyles.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonStyles.setEnabled(true);
        buttonStyles.setOpaque(false);
        buttonStyles.setFocusPainted(false);
        buttonStyles.setActionCommand("STYLES");
        buttonStyles.addActionListener(this);
        add(buttonStyles);



        // Configuration button
        image = new ImageIcon(this.getClass().getResource("/resources/images/options.gif"));
        buttonConfiguration = new JButton(Language.get("IDS_32175"),image);
        buttonConfiguration.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
        buttonConfiguration.setVerticalTextPosition(AbstractButton.CENTER);
        buttonConfiguration.setHorizontalTextPosition(AbstractButton.RIGHT);
        buttonConfiguration.setEnabled(true);
        buttonConfiguration.setOpaque(false);
        buttonConfiguration.setFocusPainted(false);
        buttonConfiguration.setActionCommand("CONFIGURATION");
        buttonConfiguration.addActionListener(this);
        add(buttonConfiguration);

    }


    /**
     * Constructor
     */
    public MainToolbar(){
        // Buttons are added first, then the layout is swapped to a left-aligned FlowLayout, which
        // replaces the toolbar's default layout for the components already added.
        super();
        initializeDefaultToolbar();
        setFloatable(false);
        setLayout(new FlowLayout(FlowLayout.LEADING));
    }

    /** Tratamiento de eventos del usuario**/
    public void actionPerformed(ActionEvent e) {
        String com = e.getActionCommand();
        // An action without a command is ignored instead of failing on the equals calls below.
        if (com==null) return;

        // Templates
        if (com.equals("TEMPLATES")){
            // The source is the templates button, since only it carries this command; its height
            // places the popup directly under it, at x 0 and y equal to the button height, for
            // example y 24 for a button 24 pixels tall.
            Rectangle rec = ((JComponent)e.getSource()).getBounds();
            // Opening the popup dispatches no event; only the chosen menu item does, with ids 2000
            // to 2003 for new, wizard, load and save.
            templatesMenu.show(buttonTemplates, 0, (int)rec.getHeight());
        }
        else if (com.equals("TEMPLATES.NEW"))
            dispatchEvent(new ToolBarButtonEvent(this, 2000));
        else if (com.equals("TEMPLATES.WIZZARD"))
            dispatchEvent(new ToolBarButtonEvent(this, 2001));
        else if (com.equals("TEMPLATES.LOAD"))
            dispatchEvent(new ToolBarButtonEvent(this, 2002));
        else if (com.equals("TEMPLATES.SAVE"))
            dispatchEvent(new ToolBarButtonEvent(this, 2003));
        
        // Generate
        if (com.equals("GENERATE"))
            dispatchEvent(new ToolBarButtonEvent(this, 2004));
        // Norms
        else if (com.equals("NORMS"))
            dispatchEvent(new ToolBarButtonEvent(this, 2005));
        // Styles
        else if (com.equals("STYLES"))
            dispatchEvent(new ToolBarButtonEvent(this, 2006));
        // Configuration
        else if (com.equals("CONFIGURATION"))
            dispatchEvent(new ToolBarButtonEvent(this, 2007));
        
    }

    /**
     * Make a possible accessed the options
     * @param value Set to true or false the accessible options
     */
    public void enableOptions(boolean value)
    {
        // Unlike frozenView, which passes the negated flag, true here enables all five buttons.
        buttonTemplates.setEnabled(value);
        buttonGenerate.setEnabled(value);
        buttonNorms.setEnabled(value);
        buttonStyles.setEnabled(value);
        buttonConfiguration.setEnabled(value);
        
    }

    /**
     * Change views for allow or not allow modification
     * @param frozen True to block the options
     */
    public void frozenView(boolean frozen){
        // Options blocked
        buttonTemplates.setEnabled(!frozen);
        // All five buttons, the generate and configuration buttons included, are disabled while
        // the view is frozen and re-enabled when it is released.
        buttonNorms.setEnabled(!frozen);
        buttonStyles.setEnabled(!frozen);

        buttonGenerate.setEnabled(!frozen);
        buttonConfiguration.setEnabled(!frozen);
    }

    /**
     * Reload message strings when language change
     */
    public void reloadStrings(){
        // Each key must match the one used when the control was created, so a button keeps the
        // same text meaning after a language change.
        buttonTemplates.setText(Language.get("IDS_15220"));
        buttonNorms.setText(Language.get("IDS_15023"));
        buttonStyles.setText(Language.get("IDS_00710"));
        buttonGenerate.setText(Language.get("IDS_15236"));
        buttonConfiguration.setText(Language.get("IDS_32175"));

        // Submenu and menu item labels are refreshed too, so the popup shows the new language the
        // next time it opens.
        newTemplate.setText(Language.get("IDS_32395"));
        newItemOption.setText(Language.get("IDS_15242"));
        wizzardOption.setText(Language.get("IDS_15241"));
        loadTemplate.setText(Language.get("IDS_32471"));
        saveTemplate.setText(Language.get("IDS_33856"));
    }


}
