/*
 * Builds and maintains the application's Swing menu bar and turns menu clicks into MainMenuEvent
 * notifications for registered MainMenuListener objects. initializeDefaultMenu must run first: it
 * creates the menus and items that the other methods later relabel, enable, fill or clear. Item
 * clicks reach actionPerformed and checkbox toggles reach itemStateChanged; both map the item's
 * action command to an event id and call dispatchEvent, which comes back through processEvent to
 * processMainMenuEvent and calls each listener in order. Dynamic lists (screens, reports, device
 * tree, history, languages, time zones) are rebuilt wholesale by their setters, with a disabled
 * placeholder when there is nothing to show, and long lists spill into nested "..." submenus. The
 * last* fields track enable states and selected radio entries, so re-enabling the bar restores
 * item states and re-clicking an already selected language, look-and-feel or time zone dispatches
 * nothing.
 */
package MainFrame;

import Base.AbstractSetupView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import Events.MainMenuEvent;
import Events.MainMenuListener;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.UIManager;

/**
 * The bar listens to its own items: ActionListener for plain and radio items, ItemListener for the
 * checkbox items.
 */
public class MainMenu extends JMenuBar implements ActionListener, ItemListener
{
	/**
	 * Every menu and item field stays null until initializeDefaultMenu runs; connectItem,
	 * exitItem, helpItem, aboutItem and lookAndFeelMenu may stay null for good, depending on its
	 * flags and the exit permission check.
	 */
	private JMenu optionsMenu = null;
	private JMenu viewsMenu = null;
	private JMenu historicMenu = null;
	private JMenu studyMenu = null;
	private JMenu eventsMenu = null;
	private JMenu generalMenu = null;
	private JMenuItem exitItem = null;
	private JMenuItem devicesStatusItem = null;
	private JMenuItem preferencesItem = null;
	private JMenuItem graphItem = null;
	private JMenuItem tableItem = null;
	private JMenuItem activeItem = null;
	private JMenuItem viewerItem = null;
	private JMenuItem helpItem = null;
	private JMenuItem aboutItem = null;
	private JMenuItem connectItem = null;
	private JMenuItem logoutItem = null;
	private JCheckBoxMenuItem toolbarItem = null;
	private JCheckBoxMenuItem statusbarItem = null;
	private JCheckBoxMenuItem noCommBeepItem = null;
	private JMenu eventsActionItem = null;
	private JCheckBoxMenuItem eventsActionItemChangeView = null;
	private JCheckBoxMenuItem eventsActionItemCommBeep = null;
	private JCheckBoxMenuItem eventsActionItemExternalApp = null;
	private JMenu currentTimeZoneItem = null;
	
	/**
	 * Enabled states of the six context-dependent items, recorded when the whole bar is disabled
	 * and written back when it is re-enabled. On the first enableMenuOptions(true), nothing has
	 * been recorded yet, so these true defaults enable those six items even though
	 * initializeDefaultMenu created them disabled.
	 */
	private boolean lastPreviousEnabled = true;
	private boolean lastNextEnabled = true;
	private boolean lastPropertiesEnabled = true;
	private boolean lastPrintEnabled = true;
	private boolean lastExportEnabled = true;
	private boolean lastDevicesStatusEnabled = true;
	private JMenu screensMenu = null;
	private JMenu reportsMenu = null;
	private JMenu devicesTreeMenu = null;
	private ImageIcon folderIcon = null;
	private JMenuItem propertiesItem = null;
	private JMenuItem printItem = null;
	private JMenuItem exportItem = null;
	private JMenuItem previousItem = null;
	private JMenuItem nextItem = null;
	private JMenu languagesMenu = null;
	private JMenu lookAndFeelMenu = null;
	/**
	 * Whether the bar is currently enabled as a whole; it starts false, so enablePrevious and its
	 * siblings are ignored until enableMenuOptions(true) has run.
	 */
	private boolean lastEnable = false;
	/**
	 * Action commands of the currently selected language, look-and-feel and time-zone radio items;
	 * actionPerformed compares a click against them so that choosing the entry already in use
	 * dispatches nothing.
	 */
	private String lastSelectedLanguage = "";
	private String lastSelectedLookAndFeel = "";
	private String lastSelectedTimeZone = "";
	
	/**
	 * Registered listeners in registration order; processMainMenuEvent locks this vector while
	 * notifying them.
	 */
	protected final Vector<MainMenuListener> receptores = new Vector<MainMenuListener>();


	/**
	 * Appends without checking for duplicates, so a listener added twice is called twice for each
	 * event.
	 */
	public void addMainMenuListener(MainMenuListener l)
	{
		receptores.addElement(l);
	}
	
	/**
	 * MainMenuEvent instances passed to dispatchEvent arrive here and go to the listeners; every
	 * other event gets normal Swing handling.
	 */
	@Override
	protected void processEvent(AWTEvent ev)
	{
		if (ev instanceof MainMenuEvent) processMainMenuEvent((MainMenuEvent)ev);
		else super.processEvent(ev);
	}
	
	/**
	 * Calls each listener synchronously on the dispatching thread, which for a menu click is the
	 * event dispatch thread. Holding the lock makes addMainMenuListener from other threads wait
	 * until the loop ends; size() is reread on each pass, so a listener added from inside a
	 * callback on the same thread is notified too.
	 */
	protected void processMainMenuEvent(MainMenuEvent ev)
	{
		synchronized(receptores)
		{
			for (int i=0; i < receptores.size(); i++) receptores.elementAt(i).mainMenuEvent(ev);
		}
	}
	
	/**
	 * Relabels only placeholder items, recognised by their EMPTY or ACTUALIZING action command,
	 * and recurses into submenus such as the "..." overflow menus; entries built from data keep
	 * their text.
	 */
	private void reloadMenuStrings(JMenu menu)
	{
		for (int i=0; i < menu.getItemCount(); i++)
		{
			if (menu.getItem(i) instanceof JMenu) reloadMenuStrings((JMenu)menu.getItem(i));
			else if (menu.getItem(i).getActionCommand().equals("EMPTY"))
				menu.getItem(i).setText(Language.get("IDS_10045"));
			else if (menu.getItem(i).getActionCommand().equals("ACTUALIZING"))
				menu.getItem(i).setText(Language.get("IDS_10003"));
		}
	}
	
	/**
	 * Reapplies the current Language strings to the fixed menus and items after a language change;
	 * it must not run before initializeDefaultMenu, because the unguarded fields are still null
	 * then. Optional items are null-checked, and lookAndFeelMenu and aboutItem are touched only
	 * when allOptions says they were built. The only return value is true.
	 */
	public boolean reloadStrings()
	{
		optionsMenu.setText(Language.get("IDS_10052"));
		propertiesItem.setText(Language.get("IDS_10061"));
		printItem.setText(Language.get("IDS_10049"));
		exportItem.setText(Language.get("IDS_10137"));
		viewsMenu.setText(Language.get("IDS_10000"));
		previousItem.setText(Language.get("IDS_10040"));
		nextItem.setText(Language.get("IDS_10041"));
		historicMenu.setText(Language.get("IDS_10184"));
		studyMenu.setText(Language.get("IDS_10001"));
		screensMenu.setText(Language.get("IDS_10059"));
		reportsMenu.setText(Language.get("IDS_10060"));
		devicesTreeMenu.setText(Language.get("IDS_10048"));
		eventsMenu.setText(Language.get("IDS_10062"));
		devicesStatusItem.setText(Language.get("IDS_10044"));
		preferencesItem.setText(Language.get("IDS_10020"));
		graphItem.setText(Language.get("IDS_10047"));
		tableItem.setText(Language.get("IDS_10046"));
		activeItem.setText(Language.get("IDS_10063"));
		viewerItem.setText(Language.get("IDS_10064"));
		generalMenu.setText(Language.get("IDS_10056"));
		toolbarItem.setText(Language.get("IDS_10057"));
		statusbarItem.setText(Language.get("IDS_10058"));
		noCommBeepItem.setText(Language.get("IDS_10173"));
		eventsActionItem.setText(Language.get("IDS_10180"));
		eventsActionItemChangeView.setText(Language.get("IDS_10181"));
		eventsActionItemCommBeep.setText(Language.get("IDS_10182"));
		eventsActionItemExternalApp.setText(Language.get("IDS_10183"));
		currentTimeZoneItem.setText(Language.get("IDS_10187"));
		
		if (languagesMenu != null) languagesMenu.setText(Language.get("IDS_10053"));
		if (logoutItem != null) logoutItem.setText(Language.get("IDS_10147"));
		if (connectItem != null) connectItem.setText(Language.get("IDS_10034"));
		if (allOptions)
		{
			if (exitItem != null) exitItem.setText(Language.get("IDS_10043"));
			lookAndFeelMenu.setText(Language.get("IDS_10115"));
			if (helpItem != null) helpItem.setText(Language.get("IDS_10209"));
			aboutItem.setText(Language.get("IDS_10002"));
		}
				
		// The placeholders inside the dynamic menus are not held in fields, so each menu is walked
		// to find them.
		reloadMenuStrings(languagesMenu);
		reloadMenuStrings(screensMenu);
		reloadMenuStrings(reportsMenu);
		reloadMenuStrings(historicMenu);
		reloadMenuStrings(devicesTreeMenu);		
		
		return true;
	}


	/**
	 * Full menu without online help; the same as initializeDefaultMenu(true, false).
	 */
	public void initializeDefaultMenu()
	{
		initializeDefaultMenu(true, false);
	}
	
	
	public void initializeDefaultMenu(boolean allOptions)
	{
		initializeDefaultMenu(allOptions, false);
	}
	
	/**
	 * Set by initializeDefaultMenu: allOptions decides whether the connect, look-and-feel, help
	 * and about entries are built, and reloadStrings, checkLookAndFeel and setLookAndFeel check it
	 * again before touching them.
	 */
	private boolean allOptions = true;
	private boolean hasOnlineHelp = false;
	
	/**
	 * Only changes the visibility of an existing help item; when the menu was built without
	 * allOptions there is no help item and only the flag is stored.
	 */
	public void setOnlineHelp(boolean hasOnlineHelp)
	{
		this.hasOnlineHelp = hasOnlineHelp;
		if (helpItem != null) helpItem.setVisible(this.hasOnlineHelp);
	}
	
	/**
	 * Creates the whole bar: the Options, Views and General menus with their items, listeners and
	 * action commands. Each call appends new menus with this.add, so calling it again adds a
	 * second set. The action command strings set here are what actionPerformed, itemStateChanged,
	 * isEnabledDisabled, enableMenuOptions and reloadMenuStrings match on, so renaming one means
	 * updating all of them.
	 */
	public void initializeDefaultMenu(boolean allOptions, boolean hasOnlineHelp)
	{
		this.allOptions = allOptions;
		this.hasOnlineHelp = hasOnlineHelp;
		
		ImageIcon imageIcon = null;

		// FOLDER

		folderIcon = new ImageIcon(getClass().getResource("/resources/folder.gif"));

		
		// OPTIONS MENU
		
		optionsMenu = new JMenu(Language.get("IDS_10052"));
		this.add(optionsMenu);
			
		imageIcon = new ImageIcon(getClass().getResource("/resources/properties.gif"));
		propertiesItem = new JMenuItem(Language.get("IDS_10061"), imageIcon);
		propertiesItem.setActionCommand("PROPERTIES");
		propertiesItem.addActionListener(this);
		// Context items start disabled and are switched on later through enableProperties,
		// enablePrint and the like, or restored by enableMenuOptions.
		propertiesItem.setEnabled(false);
		optionsMenu.add(propertiesItem);

		imageIcon = new ImageIcon(getClass().getResource("/resources/print.gif"));
	    printItem = new JMenuItem(Language.get("IDS_10049"), imageIcon);
	    printItem.setActionCommand("PRINT");
	    printItem.addActionListener(this);
		printItem.setEnabled(false);
		optionsMenu.add(printItem);
		
	    imageIcon = new ImageIcon(getClass().getResource("/resources/export.gif"));
	    exportItem = new JMenuItem(Language.get("IDS_10137"), imageIcon);
	    exportItem.setActionCommand("EXPORT");
	    exportItem.addActionListener(this);
		exportItem.setEnabled(false);
		optionsMenu.add(exportItem);
	    
		// The exit entry appears only when allOptions is true and any installed SecurityManager
		// permits System.exit; checkExit(0) only asks permission and throws SecurityException when
		// it is denied, it never exits. With no SecurityManager the check is skipped.
		boolean securityManagerOK = allOptions;
		
		SecurityManager secManager = System.getSecurityManager();
		
		try 
		{
			if (secManager != null) secManager.checkExit(0);
		}
		catch (SecurityException e) {securityManagerOK = false;}

		if (securityManagerOK)
		{
		    optionsMenu.addSeparator();

			imageIcon = new ImageIcon(getClass().getResource("/resources/exit.gif"));
		    exitItem = new JMenuItem(Language.get("IDS_10043"), imageIcon);
		    exitItem.setActionCommand("EXIT");
		    exitItem.addActionListener(this);
		    optionsMenu.add(exitItem);
		}

		
	    // VIEW MENU
	    
	    viewsMenu = new JMenu(Language.get("IDS_10000"));
	    this.add(viewsMenu);
	    
	    
	    imageIcon = new ImageIcon(getClass().getResource("/resources/previous.gif"));
		previousItem = new JMenuItem(Language.get("IDS_10040"), imageIcon);
		previousItem.setActionCommand("PREVIOUS");
		previousItem.addActionListener(this);
		previousItem.setEnabled(false);
		viewsMenu.add(previousItem);

		imageIcon = new ImageIcon(getClass().getResource("/resources/next.gif"));
		nextItem = new JMenuItem(Language.get("IDS_10041"), imageIcon);
		nextItem.setActionCommand("NEXT");
		nextItem.addActionListener(this);
		nextItem.setEnabled(false);
		viewsMenu.add(nextItem);
		
		// History gets its EMPTY placeholder near the end of this method and is filled later by
		// actualizeHistoricMainMenu.
		historicMenu = new JMenu(Language.get("IDS_10184"));
		viewsMenu.add(historicMenu);
		
		viewsMenu.addSeparator();
		
		studyMenu = new JMenu(Language.get("IDS_10001"));
		viewsMenu.add(studyMenu);
	    
		imageIcon = new ImageIcon(getClass().getResource("/resources/screens.gif"));
		screensMenu = new JMenu(Language.get("IDS_10059"));
		screensMenu.setIcon(imageIcon);
		viewsMenu.add(screensMenu);

		imageIcon = new ImageIcon(getClass().getResource("/resources/reports.gif"));
		reportsMenu = new JMenu(Language.get("IDS_10060"));
		reportsMenu.setIcon(imageIcon);
		viewsMenu.add(reportsMenu);

		imageIcon = new ImageIcon(getClass().getResource("/resources/devices.gif"));
		devicesTreeMenu = new JMenu(Language.get("IDS_10048"));
		devicesTreeMenu.setIcon(imageIcon);
		viewsMenu.add(devicesTreeMenu);

		eventsMenu = new JMenu(Language.get("IDS_10062"));
		viewsMenu.add(eventsMenu);
		
		viewsMenu.addSeparator();

	    
	    imageIcon = new ImageIcon(getClass().getResource("/resources/devicesstatus.gif"));
	    devicesStatusItem = new JMenuItem(Language.get("IDS_10044"), imageIcon);
	    devicesStatusItem.setActionCommand("DEVICES_STATUS");
	    devicesStatusItem.addActionListener(this);
		devicesStatusItem.setEnabled(false);
	    viewsMenu.add(devicesStatusItem);
	    
		imageIcon = new ImageIcon(getClass().getResource("/resources/graph.gif"));
		graphItem = new JMenuItem(Language.get("IDS_10047"), imageIcon);
		graphItem.setActionCommand("GRAPH");
		graphItem.addActionListener(this);
		graphItem.setEnabled(false);
		studyMenu.add(graphItem);
		
		imageIcon = new ImageIcon(getClass().getResource("/resources/table.gif"));
		tableItem = new JMenuItem(Language.get("IDS_10046"), imageIcon);
		tableItem.setActionCommand("TABLE");
		tableItem.addActionListener(this);
		tableItem.setEnabled(false);
		studyMenu.add(tableItem);

	    // Disabled placeholders keep these submenus from being empty before their setters run; the
	    // EMPTY command lets reloadMenuStrings relabel them and keeps enableMenuOptions from
	    // enabling them.
	    JMenuItem emptyItem = new JMenuItem(Language.get("IDS_10045"));
	    emptyItem.setEnabled(false);
	    emptyItem.setActionCommand("EMPTY");
	    screensMenu.add(emptyItem);
		
	    emptyItem = new JMenuItem(Language.get("IDS_10045"));
	    emptyItem.setEnabled(false);
	    emptyItem.setActionCommand("EMPTY");
	    reportsMenu.add(emptyItem);
		
	    emptyItem = new JMenuItem(Language.get("IDS_10045"));
	    emptyItem.setEnabled(false);
	    emptyItem.setActionCommand("EMPTY");
	    devicesTreeMenu.add(emptyItem);
	    
		imageIcon = new ImageIcon(getClass().getResource("/resources/activeevents.gif"));
		activeItem = new JMenuItem(Language.get("IDS_10063"), imageIcon);
		activeItem.setActionCommand("ACTIVE_EVENTS");
		activeItem.addActionListener(this);
		activeItem.setEnabled(false);
		eventsMenu.add(activeItem);
		
		imageIcon = new ImageIcon(getClass().getResource("/resources/events.gif"));
		viewerItem = new JMenuItem(Language.get("IDS_10064"), imageIcon);
		// Its command is ALTATEC, which actionPerformed maps to the viewer event.
		viewerItem.setActionCommand("ALTATEC");
		viewerItem.addActionListener(this);
		viewerItem.setEnabled(false);
		eventsMenu.add(viewerItem);
		
	    
	    
	    // GENERAL MENU
	    
	    generalMenu = new JMenu(Language.get("IDS_10056"));
	    this.add(generalMenu);
	    
	    // Checkbox start states come from the stored configuration; the item listener is attached
	    // only after the state is set, so building the menu dispatches no toggle events.
	    toolbarItem = new JCheckBoxMenuItem(Language.get("IDS_10057"), Circontrol.cfgLoadVisibleToolbar());
	    toolbarItem.setActionCommand("TOOLBAR");
	    toolbarItem.addItemListener(this);
	    generalMenu.add(toolbarItem);
	    
	    statusbarItem = new JCheckBoxMenuItem(Language.get("IDS_10058"), Circontrol.cfgLoadVisibleStatusbar());
	    statusbarItem.setActionCommand("STATUSBAR");
	    statusbarItem.addItemListener(this);
	    generalMenu.add(statusbarItem);
	    
	    noCommBeepItem = new JCheckBoxMenuItem(Language.get("IDS_10173"), Circontrol.cfgLoadNoCommBeep());
	    noCommBeepItem.setActionCommand("NOCOMMBEEP");
	    noCommBeepItem.addItemListener(this);
	    generalMenu.add(noCommBeepItem);
	    
	    
	    // Only the three checkbox children of this submenu dispatch events; its own EVENTSACTION
	    // command is matched nowhere in actionPerformed or itemStateChanged.
	    eventsActionItem = new JMenu(Language.get("IDS_10180"));
	    eventsActionItem.setActionCommand("EVENTSACTION");
	    
	    	eventsActionItemChangeView = new JCheckBoxMenuItem(Language.get("IDS_10181"), Circontrol.cfgLoadNoActionChgView());
	    	eventsActionItemChangeView.setActionCommand("EVENTSACTIONCHGVIEW");
	    	eventsActionItemChangeView.addItemListener(this);
	    	eventsActionItem.add(eventsActionItemChangeView);
	    	
	    	eventsActionItemCommBeep = new JCheckBoxMenuItem(Language.get("IDS_10182"), Circontrol.cfgLoadNoActionBeep());
	    	eventsActionItemCommBeep.setActionCommand("EVENTSACTIONBEEP");
	    	eventsActionItemCommBeep.addItemListener(this);
	    	eventsActionItem.add(eventsActionItemCommBeep);
	    	
	    	eventsActionItemExternalApp = new JCheckBoxMenuItem(Language.get("IDS_10183"), Circontrol.cfgLoadNoActionExternalApp());
	    	eventsActionItemExternalApp.setActionCommand("EVENTSACTIONEXTERNALAPP");
	    	eventsActionItemExternalApp.addItemListener(this);
	    	eventsActionItem.add(eventsActionItemExternalApp);
	    	
	    	generalMenu.add(eventsActionItem);
	    	
	    // Time-zone submenu; actualizeTimeZonesMenu hides and disables it when the local and
	    // remote zones have the same display name.
	    currentTimeZoneItem = new JMenu(Language.get("IDS_10187"));
	    generalMenu.add(currentTimeZoneItem);
	    
	    if (allOptions)
	    {
	    	generalMenu.addSeparator();

		    imageIcon = new ImageIcon(getClass().getResource("/resources/connect.gif"));
		    connectItem = new JMenuItem(Language.get("IDS_10034"), imageIcon);
		    connectItem.setActionCommand("CONNECT");
		    connectItem.addActionListener(this);
		    generalMenu.add(connectItem);
	    }
	    
	    imageIcon = new ImageIcon(getClass().getResource("/resources/logout.gif"));
	    logoutItem = new JMenuItem(Language.get("IDS_10147"), imageIcon);
	    logoutItem.setActionCommand("LOGOUT");
	    logoutItem.addActionListener(this);
	    // Logout stays hidden until setLogoutItemVisible(true).
	    logoutItem.setVisible(false);
	    generalMenu.add(logoutItem);
	    
	    generalMenu.addSeparator();
	    
	    imageIcon = new ImageIcon(getClass().getResource("/resources/languages.gif"));
	    languagesMenu = new JMenu(Language.get("IDS_10053"));
	    languagesMenu.setIcon(imageIcon);
	    generalMenu.add(languagesMenu);
	    
	    generalMenu.addSeparator();

	    if (allOptions)
	    {
		    imageIcon = new ImageIcon(getClass().getResource("/resources/lookAndFeel.gif"));
		    lookAndFeelMenu = new JMenu(Language.get("IDS_10115"));
		    lookAndFeelMenu.setIcon(imageIcon);
		    // Fills lookAndFeelMenu from the installed look-and-feels and marks the one UIManager
		    // currently uses.
		    setLookAndFeel(UIManager.getLookAndFeel().getClass().getName());
		    generalMenu.add(lookAndFeelMenu);
	    }
	    
	    imageIcon = new ImageIcon(getClass().getResource("/resources/brushActive.gif"));
	    preferencesItem = new JMenuItem(Language.get("IDS_10020"), imageIcon);
	    preferencesItem.setActionCommand("PREFERENCES");
	    preferencesItem.addActionListener(this);
	    generalMenu.add(preferencesItem);
	    
	    if (allOptions)
	    {
		    generalMenu.addSeparator();
		    
		    imageIcon = new ImageIcon(getClass().getResource("/resources/help.gif"));
		    helpItem = new JMenuItem(Language.get("IDS_10209"), imageIcon);
		    helpItem.setActionCommand("HELP");
		    helpItem.addActionListener(this);
		    // Help is built only under allOptions and shown only when hasOnlineHelp is true;
		    // setOnlineHelp can change its visibility later.
		    helpItem.setVisible(hasOnlineHelp);
		    generalMenu.add(helpItem);

		    imageIcon = new ImageIcon(getClass().getResource("/resources/about.gif"));
		    aboutItem = new JMenuItem(Language.get("IDS_10002"), imageIcon);
		    aboutItem.setActionCommand("ABOUT");
		    aboutItem.addActionListener(this);
		    generalMenu.add(aboutItem);
	    }


	    // A Swing component has only one parent, so each menu gets its own placeholder
	    emptyItem = new JMenuItem(Language.get("IDS_10045"));
	    emptyItem.setEnabled(false);
	    emptyItem.setActionCommand("EMPTY");
	    languagesMenu.add(emptyItem);

	    emptyItem = new JMenuItem(Language.get("IDS_10045"));
	    emptyItem.setEnabled(false);
	    emptyItem.setActionCommand("EMPTY");
	    historicMenu.add(emptyItem);

	    emptyItem = new JMenuItem(Language.get("IDS_10045"));
	    emptyItem.setEnabled(false);
	    emptyItem.setActionCommand("EMPTY");
	    currentTimeZoneItem.add(emptyItem);
	    // Replaces the time-zone placeholder just added with real entries, or hides the submenu.
	    actualizeTimeZonesMenu();

	}



	
	/**
	 * Drops every history entry, including any "..." overflow submenus, and leaves one disabled
	 * EMPTY placeholder.
	 */
	public void clearHistoricMenu()
	{
		JMenuItem it = new JMenuItem(Language.get("IDS_10045"));
		it.setEnabled(false);
		it.setActionCommand("EMPTY");
		
		historicMenu.removeAll();
		historicMenu.add(it);
	}
	
	
	/**
	 * Ignored while the bar is disabled as a whole or before initializeDefaultMenu; such calls are
	 * not remembered, so on re-enabling the item gets the state recorded when the bar was
	 * disabled.
	 */
	public void enablePrevious(boolean enable)
	{
		if (previousItem != null && lastEnable) previousItem.setEnabled(enable);
	}
	

	/**
	 * Same gating as enablePrevious.
	 */
	public void enableNext(boolean enable)
	{
		if (nextItem != null && lastEnable) nextItem.setEnabled(enable);
	}

	
	/**
	 * Same gating as enablePrevious.
	 */
	public void enableProperties(boolean enable)
	{
		if (propertiesItem != null && lastEnable) propertiesItem.setEnabled(enable);
	}

	
	/**
	 * Same gating as enablePrevious.
	 */
	public void enablePrint(boolean enable)
	{
		if (printItem != null && lastEnable) printItem.setEnabled(enable);
	}
	
	/**
	 * Same gating as enablePrevious.
	 */
	public void enableExport(boolean enable)
	{
		if (exportItem != null && lastEnable) exportItem.setEnabled(enable);
	}

	
	// Items listed here are never toggled by enableMenuOptions
	private boolean isEnabledDisabled(JMenuItem item) 
	{
		// Returns false for these commands and true for everything else, including LOGOUT, the
		// language, look-and-feel, time-zone and history radios, and data entries such as SCREEN.
		// or DEVICE. items.
		if (item.getActionCommand().equals("EXIT")) return false;
		if (item.getActionCommand().equals("HELP")) return false;
		if (item.getActionCommand().equals("ABOUT")) return false;
		if (item.getActionCommand().equals("TOOLBAR")) return false;
		if (item.getActionCommand().equals("STATUSBAR")) return false;
	    if (item.getActionCommand().equals("NOCOMMBEEP")) return false;
		if (item.getActionCommand().equals("EMPTY")) return false;
		if (item.getActionCommand().equals("ACTUALIZING")) return false;
		if (item.getActionCommand().equals("CONNECT")) return false;
		if (item.getActionCommand().equals("EVENTSACTIONCHGVIEW")) return false;
		if (item.getActionCommand().equals("EVENTSACTIONBEEP")) return false;
		if (item.getActionCommand().equals("EVENTSACTIONEXTERNALAPP")) return false;
		if (item.getActionCommand().equals("PREFERENCES")) return false;
		return true;
	}
	
	
	/**
	 * Recursive worker for enableMenuOptions(boolean): it descends into submenus, including "..."
	 * overflow menus, without changing the submenus themselves, and sets each leaf item. On
	 * disable it first records the current state of the six context items; on enable it restores
	 * those recorded states instead of plain true. Separators come back from getItem as null, fail
	 * both instanceof checks and are skipped.
	 */
	private void enableMenuOptions(JMenu menu, boolean enable)
	{
		for (int i=0; i < menu.getItemCount(); i++) 
		{
			if (menu.getItem(i) instanceof JMenu) enableMenuOptions((JMenu)menu.getItem(i), enable);
			else if (menu.getItem(i) instanceof JMenuItem)
			{
				boolean enab = enable;
				
				if (enable)
				{
					// Example: if Print was disabled when the bar was disabled, lastPrintEnabled
					// holds false and Print stays disabled after re-enabling, while Graph, which
					// has no recorded state, becomes enabled.
					if (menu.getItem(i).getActionCommand().equals("PREVIOUS")) enab = lastPreviousEnabled;
					else if (menu.getItem(i).getActionCommand().equals("NEXT")) enab = lastNextEnabled;
					else if (menu.getItem(i).getActionCommand().equals("PROPERTIES")) enab = lastPropertiesEnabled;
					else if (menu.getItem(i).getActionCommand().equals("PRINT")) enab = lastPrintEnabled;
					else if (menu.getItem(i).getActionCommand().equals("EXPORT")) enab = lastExportEnabled;
					else if (menu.getItem(i).getActionCommand().equals("DEVICES_STATUS")) enab = lastDevicesStatusEnabled;
				}
				else
				{
					if (menu.getItem(i).getActionCommand().equals("PREVIOUS")) lastPreviousEnabled = menu.getItem(i).isEnabled();
					else if (menu.getItem(i).getActionCommand().equals("NEXT")) lastNextEnabled = menu.getItem(i).isEnabled();
					else if (menu.getItem(i).getActionCommand().equals("PROPERTIES")) lastPropertiesEnabled = menu.getItem(i).isEnabled();
					else if (menu.getItem(i).getActionCommand().equals("PRINT")) lastPrintEnabled = menu.getItem(i).isEnabled();
					else if (menu.getItem(i).getActionCommand().equals("EXPORT")) lastExportEnabled = menu.getItem(i).isEnabled();
					else if (menu.getItem(i).getActionCommand().equals("DEVICES_STATUS")) lastDevicesStatusEnabled = menu.getItem(i).isEnabled();
				}
				
				// Excluded items such as EXIT, CONNECT or the placeholders keep whatever state
				// they have.
				if (isEnabledDisabled(menu.getItem(i))) menu.getItem(i).setEnabled(enab);
			}
		}
	}
	
	
	/**
	 * Each bit of systemType controls one part: 8 shows the events submenu, 2 the screens submenu,
	 * 4 the reports submenu, and 0x10 hides the whole bar. Example: 6 shows screens and reports,
	 * hides events and keeps the bar visible. Requires initializeDefaultMenu to have run.
	 */
	public void setSystemType(int systemType)
	{
		eventsMenu.setVisible((systemType & 8) != 0);
		screensMenu.setVisible((systemType & 2) != 0);
		reportsMenu.setVisible((systemType & 4) != 0);
		
		if ((systemType & 0x10) != 0) this.setVisible(false);
		else this.setVisible(true);
	}


	/**
	 * Requires initializeDefaultMenu to have run; logoutItem is built in every configuration.
	 */
	public void setLogoutItemVisible(boolean visible)
	{
		this.logoutItem.setVisible(visible);
	}

	
	/**
	 * Acts only on a real change of state, so repeated calls with the same value neither record
	 * nor overwrite the saved item states. Walks every top-level menu of the bar.
	 */
	public void enableMenuOptions(boolean enable)
	{
		if (lastEnable != enable)
		{
			lastEnable = enable;
	 
			for (int i=0; i < this.getMenuCount(); i++) this.enableMenuOptions(getMenu(i), enable);
		}
	}
	
	
	/**
	 * Rebuilds the screens submenu: null shows a disabled ACTUALIZING placeholder, an empty vector
	 * shows EMPTY, and otherwise there is one item per name with the command "SCREEN." plus the
	 * name. Entries beyond Circontrol.POPUP_ROWS go into a chain of nested "..." submenus, each
	 * holding up to POPUP_ROWS items before the next one opens.
	 */
	public void setScadaScreens(Vector<String> screens)
	{
		screensMenu.removeAll();
		
		if (screens == null)
		{
		    JMenuItem itemm = new JMenuItem(Language.get("IDS_10003"));
		    itemm.setActionCommand("ACTUALIZING");
		    itemm.setEnabled(false);
		    screensMenu.add(itemm);
		}
		else
		{
			if (screens.size() == 0)
			{
			    JMenuItem itemm = new JMenuItem(Language.get("IDS_10045"));
			    itemm.setActionCommand("EMPTY");
			    itemm.setEnabled(false);
			    screensMenu.add(itemm);
			}
			else
			{
			    JMenuItem it = null;
			    JMenu currentMenu = null;
			    
			    for (String s: screens)
			    {
			    	it = new JMenuItem(s);
			    	it.setActionCommand("SCREEN."+s);
			    	it.addActionListener(this);
			    	
			    	// Trace with POPUP_ROWS of 3 and eight names: the first three go straight into
			    	// the screens menu; the fourth creates a "..." there and goes into it; the
			    	// fifth and sixth join it; the seventh finds that "..." full, so a new "..."
			    	// is nested inside it and takes the seventh and eighth. The top level ends
			    	// with four entries: three screens plus "...".
			    	if (screensMenu.getItemCount() >= Circontrol.POPUP_ROWS)
			    	{
			    		if (currentMenu == null)
			    		{
			    			currentMenu = new JMenu("...");
			    			screensMenu.add(currentMenu);
			    			currentMenu.add(it);
			    		}
			    		else 
			    		{
			    			if (currentMenu.getItemCount() >= Circontrol.POPUP_ROWS)
			    			{
			    				JMenu newJMenu = new JMenu("...");
			    				currentMenu.add(newJMenu);
			    				currentMenu = newJMenu;
			    			}
			    			
			    			currentMenu.add(it);
			    		}
			    	}
			    	else screensMenu.add(it);
			    }
			}
		}
	}
	

	/**
	 * Rebuilds the language list as radio items in one ButtonGroup, so choosing one deselects the
	 * others. Keys become the commands "LANGUAGE." plus the key and values become the labels;
	 * Hashtable enumeration order is unspecified, so the order on screen is not sorted.
	 * lastSelectedLanguage changes only when selectedLanguage matches a key. null gives the
	 * ACTUALIZING placeholder and an empty table gives EMPTY.
	 */
	public void setLanguages(Hashtable<String, String> languages, String selectedLanguage)
	{
		languagesMenu.removeAll();
		
		Enumeration<String> enumeration;
		JRadioButtonMenuItem rbMenuItem;
	    JMenuItem it;
		String st;
		
		if (languages == null)
	    {
		    it = new JMenuItem(Language.get("IDS_10003"));
		    it.setActionCommand("ACTUALIZING");
		    it.setEnabled(false);
		    languagesMenu.add(it);
	    }
		else
		{
		    if (languages.size() == 0)
		    {
	    		it = new JMenuItem(Language.get("IDS_10045"));
	    		it.setActionCommand("EMPTY");
	    		it.setEnabled(false);
	    		languagesMenu.add(it);
		    }
		    else
		    {
		        ButtonGroup group = new ButtonGroup();
		        
		    	enumeration = languages.keys();
		    	
		    	while (enumeration.hasMoreElements())
		    	{
		    		st = enumeration.nextElement();
		    		
		    		rbMenuItem = new JRadioButtonMenuItem(languages.get(st));
		    		if (st.equals(selectedLanguage))
		    		{
			    		rbMenuItem.setSelected(true);
			    		lastSelectedLanguage = "LANGUAGE."+st;
		    		}
		    		rbMenuItem.setActionCommand("LANGUAGE."+st);
		    		rbMenuItem.addActionListener(this);
		    		languagesMenu.add(rbMenuItem);
		    		group.add(rbMenuItem);
		    	}
		    }
		}
	}


	/**
	 * Selects the radio whose command is "LOOKANDFEEL." plus the given class name and clears all
	 * others; if none matches, all are cleared and lastSelectedLookAndFeel keeps its old value.
	 * Does nothing when built without allOptions, where lookAndFeelMenu is null.
	 */
	public void checkLookAndFeel(String lookAndFeel)
	{
		if (!allOptions) return;
		
		boolean checked;
		String st;
		
		for (int i=0; i < lookAndFeelMenu.getItemCount(); i++)
		{
			st = lookAndFeelMenu.getItem(i).getActionCommand();
			checked = st.equals("LOOKANDFEEL."+lookAndFeel);
			if (checked) lastSelectedLookAndFeel = st;
			lookAndFeelMenu.getItem(i).setSelected(checked);
		}
	}
	
	
	/**
	 * Adds one radio item per installed look-and-feel, labelled with its name and given the
	 * command "LOOKANDFEEL." plus its class name, and selects the one whose class name equals the
	 * argument. The items share no ButtonGroup; actionPerformed keeps the selection exclusive
	 * itself.
	 */
	private void setLookAndFeel(String lookAndFeel)
	{
		if (!allOptions) return;
		
		languagesMenu.removeAll();
		
		UIManager.LookAndFeelInfo[] lookAndFeels = UIManager.getInstalledLookAndFeels();
		JRadioButtonMenuItem rbMenuItem;
	    JMenuItem it;
	    
	    if (lookAndFeels.length == 0)
	    {
    		it = new JMenuItem(Language.get("IDS_10045"));
    		it.setActionCommand("EMPTY");
    		it.setEnabled(false);
    		lookAndFeelMenu.add(it);
	    }
	    else
	    {
	    	for (UIManager.LookAndFeelInfo lf: lookAndFeels) 
	    	{
	    		rbMenuItem = new JRadioButtonMenuItem(lf.getName());
	    		if (lookAndFeel.equals(lf.getClassName()))
	    		{
		    		rbMenuItem.setSelected(true);
		    		lastSelectedLookAndFeel = "LOOKANDFEEL."+lf.getClassName();
	    		}
	    		rbMenuItem.setActionCommand("LOOKANDFEEL."+lf.getClassName());
	    		rbMenuItem.addActionListener(this);
	    		lookAndFeelMenu.add(rbMenuItem);
	    	}
	    }
	}
	
	
	/**
	 * Same scheme as setScadaScreens, with "REPORT." plus the name as the command and the reports
	 * submenu as the target; see the trace there for how the "..." submenus chain.
	 */
	public void setReports(Vector<String> reports)
	{
		reportsMenu.removeAll();
		
		if (reports == null)
	    {
		    JMenuItem it = new JMenuItem(Language.get("IDS_10003"));
		    it.setActionCommand("ACTUALIZING");
		    it.setEnabled(false);
		    reportsMenu.add(it);
	    }
		else
		{
		    if (reports.size() == 0)
		    {
	    		JMenuItem it = new JMenuItem(Language.get("IDS_10045"));
	    		it.setActionCommand("EMPTY");
	    		it.setEnabled(false);
	    		reportsMenu.add(it);
		    }
		    else
		    {
		    	JMenuItem it = null;
			    JMenu currentMenu = null;

		    	for (String s: reports)
			    {
			    	it = new JMenuItem(s);
			    	it.setActionCommand("REPORT."+s);
			    	it.addActionListener(this);

			    	if (reportsMenu.getItemCount() >= Circontrol.POPUP_ROWS)
			    	{
			    		if (currentMenu == null)
			    		{
			    			currentMenu = new JMenu("...");
			    			reportsMenu.add(currentMenu);
			    			currentMenu.add(it);
			    		}
			    		else 
			    		{
			    			if (currentMenu.getItemCount() >= Circontrol.POPUP_ROWS)
			    			{
			    				JMenu newJMenu = new JMenu("...");
			    				currentMenu.add(newJMenu);
			    				currentMenu = newJMenu;
			    			}
			    			
			    			currentMenu.add(it);
			    		}
			    	}
			    	else reportsMenu.add(it);
			    }
		    }
		}
	}

	
	/**
	 * Recursively renders one node of the device tree into menu. A leaf with an id and a name
	 * becomes a clickable item with the command "DEVICE." plus the id and the device's image; a
	 * leaf with an id but no name is skipped; a leaf without an id becomes a folder submenu
	 * holding only an EMPTY placeholder. A node with branches becomes a folder submenu, or, when
	 * it has no value, its branches go straight into menu.
	 */
	private void createTreeMenu(Tree<DeviceInfo> arbol, JMenu menu)
	{
		// getValue() is dereferenced here without a null check, so a leaf must carry a value; only
		// a node with branches may have none.
		if (arbol.getNumberOfBranches() == 0)
		{
			if (arbol.getValue().getId() != null)
			{
				if (arbol.getValue().getName() != null)
				{
					JMenuItem it = new JMenuItem(arbol.getValue().getName());
					it.setActionCommand("DEVICE."+arbol.getValue().getId());
					it.setIcon(arbol.getValue().getImage());
					it.addActionListener(this);
					menu.add(it);
				}
			}
			else
			{
				JMenu submenu = new JMenu(arbol.getValue().getName());
				submenu.setIcon(folderIcon);
				menu.add(submenu);
				
			    JMenuItem it = new JMenuItem(Language.get("IDS_10045"));
			    it.setActionCommand("EMPTY");
			    it.setEnabled(false);
			    submenu.add(it);
			}
		}
		else
		{
			JMenu submenu;
			
			if (arbol.getValue() != null)
			{
				submenu = new JMenu(arbol.getValue().getName());
				submenu.setIcon(folderIcon);
				menu.add(submenu);
			}
			else submenu = menu;
			
			JMenu currentMenu = submenu;

			// Paging differs from the flat lists: at each index i where i % POPUP_ROWS equals
			// POPUP_ROWS - 1, a "..." submenu opens, that branch goes inside it and later branches
			// follow. With POPUP_ROWS of 3 and seven branches: 0 and 1 go into the folder, 2 opens
			// a "..." and shares it with 3 and 4, and 5 opens a deeper "..." holding 5 and 6.
			for (int i=0; i < arbol.getNumberOfBranches(); i++)
			{
				if ((i % Circontrol.POPUP_ROWS) == (Circontrol.POPUP_ROWS - 1))
				{
					JMenu newJMenu = new JMenu("...");
    				currentMenu.add(newJMenu);
    				createTreeMenu(arbol.getBranch(i), newJMenu);
    				currentMenu = newJMenu;
				}
				else createTreeMenu(arbol.getBranch(i), currentMenu);
			}
		}
	}
	
		
	/**
	 * Rebuilds the devices submenu: a null tree shows ACTUALIZING, a tree without branches shows
	 * EMPTY, and otherwise createTreeMenu renders it from the root. A root with a value therefore
	 * appears as one folder inside the devices menu, while a root without a value lets its
	 * branches appear directly.
	 */
	public void setDevicesTree(Tree<DeviceInfo> arbol)
	{
		devicesTreeMenu.removeAll();
		
		if (arbol == null)
	    {
		    JMenuItem it = new JMenuItem(Language.get("IDS_10003"));
		    it.setActionCommand("ACTUALIZING");
		    it.setEnabled(false);
		    devicesTreeMenu.add(it);
	    }
		else
		{
			if (arbol.getNumberOfBranches() == 0)
			{
	    		JMenuItem it = new JMenuItem(Language.get("IDS_10045"));
	    		it.setActionCommand("EMPTY");
	    		it.setEnabled(false);
	    		devicesTreeMenu.add(it);
			}
			else createTreeMenu(arbol, devicesTreeMenu);
		}
	}
	
	
	/**
	 * Maps the clicked item's action command to a MainMenuEvent id and dispatches it. The first
	 * eight commands are matched exactly and sent with the bar as the source; the rest are matched
	 * by prefix and sent with the clicked item as the source, so listeners can read its command,
	 * such as "SCREEN." plus a name or "HISTORY." plus an index. "DEVICE." does not match
	 * "DEVICES_STATUS", because the seventh character differs.
	 */
	@Override
	public void actionPerformed(ActionEvent e) 
	{
		String c = e.getActionCommand();

		if (c == null) return;
		
			 if (c.equals("PREVIOUS")) {dispatchEvent(new MainMenuEvent(this, 2000));}
		else if (c.equals("NEXT")) {dispatchEvent(new MainMenuEvent(this, 2001));}
		else if (c.equals("GRAPH")) {dispatchEvent(new MainMenuEvent(this, 2002));}
		else if (c.equals("TABLE")) {dispatchEvent(new MainMenuEvent(this, 2003));}
		else if (c.equals("ALTATEC")) {dispatchEvent(new MainMenuEvent(this, 2004));}
	    else if (c.equals("PROPERTIES")) {dispatchEvent(new MainMenuEvent(this, 2005));}
	    else if (c.equals("PRINT")) {dispatchEvent(new MainMenuEvent(this, 2006));}
	    else if (c.equals("EXPORT")) {dispatchEvent(new MainMenuEvent(this, 2019));}
	    else if (c.indexOf("DEVICE.") == 0) {dispatchEvent(new MainMenuEvent(e.getSource(), 2007));}
		else if (c.indexOf("SCREEN.") == 0) {dispatchEvent(new MainMenuEvent(e.getSource(), 2008));}
		else if (c.indexOf("REPORT.") == 0) {dispatchEvent(new MainMenuEvent(e.getSource(), 2009));}
	    else if (c.indexOf("ACTIVE_EVENTS") == 0) {dispatchEvent(new MainMenuEvent(e.getSource(), 2010));}
	    else if (c.indexOf("DEVICES_STATUS") == 0) {dispatchEvent(new MainMenuEvent(e.getSource(), 2011));}
	    else if (c.indexOf("PREFERENCES") == 0) {dispatchEvent(new MainMenuEvent(e.getSource(), 2032));}
	    else if (c.indexOf("HELP") == 0) {dispatchEvent(new MainMenuEvent(e.getSource(), 2027));}
	    else if (c.indexOf("ABOUT") == 0) {dispatchEvent(new MainMenuEvent(e.getSource(), 2014));}
	    else if (c.indexOf("CONNECT") == 0) {dispatchEvent(new MainMenuEvent(e.getSource(), 2015));}
	    else if (c.indexOf("LOGOUT") == 0) {dispatchEvent(new MainMenuEvent(e.getSource(), 2020));}
	    else if (c.indexOf("LANGUAGE.") == 0)
		{
	    	// Choosing the language already in use sends nothing and only keeps its radio
	    	// selected; a different language updates lastSelectedLanguage before dispatch.
	    	if (!lastSelectedLanguage.equals(c))
	    	{
	    		lastSelectedLanguage = c;
	    		dispatchEvent(new MainMenuEvent(e.getSource(), 2016));
	    	}
			else ((JRadioButtonMenuItem)e.getSource()).setSelected(true);
		}
		else if (c.indexOf("LOOKANDFEEL.") == 0)
		{
	    	// Look-and-feel radios are in no ButtonGroup, so a click can deselect the current one;
	    	// this branch leaves exactly one selected by comparing commands, and on a repeated
	    	// click it reselects the clicked item without dispatching.
	    	if (!lastSelectedLookAndFeel.equals(c))
	    	{
	    		lastSelectedLookAndFeel = c;
	    		for (int i=0; i < lookAndFeelMenu.getItemCount(); i++) lookAndFeelMenu.getItem(i).setSelected(lookAndFeelMenu.getItem(i).getActionCommand().equals(lastSelectedLookAndFeel));
	    		dispatchEvent(new MainMenuEvent(e.getSource(), 2018));
	    	}
			else ((JRadioButtonMenuItem)e.getSource()).setSelected(true);
		}
	    else if (c.indexOf("EVENTTIMEZONE") == 0)
		{
	    	// While no time zone has been recorded, any click counts as a change. The zone id is
	    	// the text after the first dot, so "EVENTTIMEZONE.UTC" gives "UTC", which goes to
	    	// Circontrol.setTimeZoneOffset before the radios are resynchronised and the event is
	    	// sent.
	    	if (!"".equals(lastSelectedTimeZone) && lastSelectedTimeZone.equals(c)) ((JRadioButtonMenuItem)e.getSource()).setSelected(true);
	    	else
	    	{
	    		lastSelectedTimeZone = c;
	    		Circontrol.setTimeZoneOffset(c.substring(c.indexOf(".")+1));
	    		for (int i=0; i < currentTimeZoneItem.getItemCount(); i++) currentTimeZoneItem.getItem(i).setSelected(currentTimeZoneItem.getItem(i).getActionCommand().equals(lastSelectedTimeZone));
	    		dispatchEvent(new MainMenuEvent(e.getSource(), 2026));
	    	}
		}
		else if (c.indexOf("EXIT") == 0) {dispatchEvent(new MainMenuEvent(e.getSource(), 2017));}
		else if (c.indexOf("HISTORY.") == 0) {dispatchEvent(new MainMenuEvent(e.getSource(), 2022));}
	}

	
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		// Fires for both selection and deselection of the checkbox items, and also when their
		// state is set from code; listeners read the new state from the source item.
		JMenuItem item = (JMenuItem)e.getSource();
		if (item == null) return;
		
		String c = item.getActionCommand();
		if (c == null) return;
		
			 if (c.equals("TOOLBAR")) {dispatchEvent(new MainMenuEvent(e.getSource(), 2012));}
		else if (c.equals("STATUSBAR")) {dispatchEvent(new MainMenuEvent(e.getSource(), 2013));}
	    else if (c.equals("NOCOMMBEEP")) {dispatchEvent(new MainMenuEvent(e.getSource(), 2021));}
	    else if (c.equals("EVENTSACTIONCHGVIEW")) {dispatchEvent(new MainMenuEvent(e.getSource(), 2023));}
	    else if (c.equals("EVENTSACTIONBEEP")) {dispatchEvent(new MainMenuEvent(e.getSource(), 2024));}
	    else if (c.equals("EVENTSACTIONEXTERNALAPP")) {dispatchEvent(new MainMenuEvent(e.getSource(), 2025));}
	}

	
	/**
	 * Rebuilds the history submenu from sl's setup views in reverse list order, last view first.
	 * Each entry's command is "HISTORY." plus its index in getSetupViewList, because size - 1 - g
	 * equals i: with five views, the first entry built has i 4 and g 0, giving "HISTORY.4". The
	 * active view's entry starts selected. A null or empty list returns early and leaves the
	 * previous entries in place.
	 */
	public void actualizeHistoricMainMenu(SetupList sl)
	{
		if (sl == null || sl.size() <= 0) return;
		AbstractSetupView sv = null;
		historicMenu.removeAll();
		
		JRadioButtonMenuItem it = null;
		JMenu currentMenu = null;
	    String st = "";
		int g=0;
    	
    	for (int i=sl.getSetupViewList().size() - 1; i >= 0; i--)
    	{
    		sv = (AbstractSetupView)sl.getSetupViewList().get(i);
    		st = sv.getTitle();
    		it = new JRadioButtonMenuItem(st);
    		// The HTML tooltip shows the title at a fixed width of 300, so long titles wrap
    		// instead of widening the tooltip.
    		it.setToolTipText("<html><body><p width='300'>"+st+"</p></body></html>");
    		it.setActionCommand("HISTORY."+(sl.getSetupViewList().size() - 1 - g));
    		it.addActionListener(this);
    		if (sl.active() == sv) it.setSelected(true);
    		
    		// Overflow goes into nested "..." submenus by the same rule as setScadaScreens.
    		if (historicMenu.getItemCount() >= Circontrol.POPUP_ROWS)
	    	{
	    		if (currentMenu == null)
	    		{
	    			currentMenu = new JMenu("...");
	    			historicMenu.add(currentMenu);
	    			currentMenu.add(it);
	    		}
	    		else 
	    		{
	    			if (currentMenu.getItemCount() >= Circontrol.POPUP_ROWS)
	    			{
	    				JMenu newJMenu = new JMenu("...");
	    				currentMenu.add(newJMenu);
	    				currentMenu = newJMenu;
	    			}
	    			
	    			currentMenu.add(it);
	    		}
	    	}
	    	else historicMenu.add(it);
    		
    		g++;
    	}
	}


	/**
	 * Decides whether to offer a choice between the remote and the local time zone. Local is
	 * Circontrol.localTimeZone, or the JVM default if that is unset; remote is
	 * Circontrol.remoteTimeZone, or local if that is unset. Zones are compared by display name, so
	 * two ids with the same display name count as equal and the submenu is hidden and disabled;
	 * TimeZone.getTimeZone returns GMT for ids it does not know.
	 */
	public void actualizeTimeZonesMenu()
	{
		String currentTimeZone = (Circontrol.localTimeZone != null ? Circontrol.localTimeZone : TimeZone.getDefault().getID());
		String remoteTimeZone = (Circontrol.remoteTimeZone != null ? Circontrol.remoteTimeZone : currentTimeZone);
		
		// Clears earlier entries, including the placeholder added by initializeDefaultMenu.
		currentTimeZoneItem.removeAll();

		TimeZone local = TimeZone.getTimeZone(currentTimeZone);
		TimeZone remote = TimeZone.getTimeZone(remoteTimeZone);
		
		if (!local.getDisplayName().equals(remote.getDisplayName()))
		{
			JRadioButtonMenuItem it = null;

			// The remote entry shows its id in parentheses and is selected only when
			// Circontrol.currentTimeZone equals that id.
			it = new JRadioButtonMenuItem(Language.get("IDS_10189")+" ("+remoteTimeZone+")");
			it.setActionCommand("EVENTTIMEZONE."+remoteTimeZone);
			it.addActionListener(this);
			it.setSelected((Circontrol.currentTimeZone != null ? Circontrol.currentTimeZone.equals(remoteTimeZone) : false));
			if (it.isSelected()) lastSelectedTimeZone = "EVENTTIMEZONE."+remoteTimeZone;
			currentTimeZoneItem.add(it);

			it = new JRadioButtonMenuItem(Language.get("IDS_10188"));
			it.setActionCommand("EVENTTIMEZONE."+currentTimeZone);
			it.addActionListener(this);
			// The local entry is selected when currentTimeZone is unset or equals the local id, so
			// the local zone is the default. lastSelectedTimeZone changes only for a selected
			// entry, and the two items share no ButtonGroup; actionPerformed keeps them exclusive.
			it.setSelected((Circontrol.currentTimeZone != null ? Circontrol.currentTimeZone.equals(currentTimeZone) : true));
			if (it.isSelected()) lastSelectedTimeZone = "EVENTTIMEZONE."+currentTimeZone;
			currentTimeZoneItem.add(it);
			
			currentTimeZoneItem.setVisible(true);
			currentTimeZoneItem.setEnabled(true);
		}
		else
		{
			currentTimeZoneItem.setVisible(false);
			currentTimeZoneItem.setEnabled(false);
		}
	}
}
