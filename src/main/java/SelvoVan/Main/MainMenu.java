/*
 * Builds and runs the application's Swing menu bar. initializeDefaultMenu creates the options,
 * configuration, views and general menus and their items, tags each item with an action command
 * and wires it back to this object. Clicks and checkbox toggles arrive at actionPerformed and
 * itemStateChanged. Most of them become a MainMenuEvent with a fixed id, which goes through
 * dispatchEvent and processEvent to each registered MainMenuListener; the device commands instead
 * call the active StatusTreeView directly. Callers keep the menu in step by toggling single items,
 * disabling and re-enabling the whole bar with item states saved in between, relabelling after a
 * language change, and refilling the languages and historic submenus. initializeDefaultMenu must
 * run before reloadStrings, setLanguages or actualizeHistoricMainMenu, because those use the menus
 * it creates without null checks.
 */
package SelvoVan.Main;

import Base.AbstractSetupView;
import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import Events.MainMenuEvent;
import Events.MainMenuListener;

import MainFrame.SetupList;

import SelvoVan.DevicesStatus.StatusTreeView;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 *
 * This class implements the part of the app that allows to show the main menu of the application
 *
 */
public class MainMenu extends JMenuBar implements ActionListener, ItemListener
{
	/**
	 * Containers filled by initializeDefaultMenu; historicMenu and languagesMenu are later emptied
	 * and rebuilt by actualizeHistoricMainMenu and setLanguages.
	 */
	private JMenu optionsMenu= null;
	private JMenu configurationMenu= null;
	private JMenu viewsMenu= null;
	private JMenu historicMenu= null;
	private JMenu studyMenu= null;
	private JMenu generalMenu= null;

	/**
	 * exitItem, helpItem, updatesItem and aboutItem are only created when initializeDefaultMenu
	 * gets all as true, and exitItem also needs exit permission, so they can stay null; where they
	 * are used they are null-checked or guarded by allOptions.
	 */
	private JMenuItem openFileItem= null;
	private JMenuItem exitItem= null;
	private JMenuItem devicesItem= null;
	private JMenuItem qualityItem= null;
	private JMenuItem preferencesItem= null;
	private JMenuItem graphItem= null;
	private JMenuItem tableItem= null;
	private JMenuItem helpItem= null;
	private JMenuItem aboutItem= null;
	private JMenuItem updatesItem= null;
	private JMenuItem variablesCalculatedMenu= null;
	private JMenuItem unitsMenu= null;
	/**
	 * Checkbox items report their toggles through itemStateChanged rather than actionPerformed.
	 */
	private JCheckBoxMenuItem toolbarItem= null;
	private JCheckBoxMenuItem statusbarItem= null;
	private JCheckBoxMenuItem timezoneDialogItem= null;

	// Save last value	
	private boolean lastPreviousEnabled= true;
	/**
	 * Each lastXEnabled flag holds the item's enabled state captured by enableMenuOptions(false)
	 * and restored by enableMenuOptions(true); because they start true, the first enabling turns
	 * these items on.
	 */
	private boolean lastNextEnabled= true;
	private boolean lastPropertiesEnabled= true;
	private boolean lastPrintEnabled= true;
	private boolean lastExportEnabled= true;
	private boolean lastDevicesStatusEnabled= true;

	// icons
	private ImageIcon folderIcon= null;

	// item menus
	private JMenuItem propertiesItem= null;
	private JMenuItem printItem= null;
	private JMenuItem exportItem= null;
	private JMenuItem previousItem= null;
	private JMenuItem nextItem= null;
	private JMenuItem addDeviceItem= null;
	private JMenuItem modifyDeviceItem= null;
	private JMenuItem deleteDeviceItem= null;
	private JMenuItem monitorizeDeviceItem= null;
	private JMenuItem exportDeviceItem= null;

	// Languages menu
	private JMenu languagesMenu= null;

	// Last enable/disable menu options
	private boolean lastEnable= false;

	// Last language selected
	private String lastSelectedLanguage= "";

	// Last Look&Feel
	private String lastSelectedLookAndFeel= "";
	
	// List of listeneres
	protected final Vector<MainMenuListener> receptores= new Vector<MainMenuListener>();

	// All
	private boolean allOptions= true;

	// Online help
	private boolean hasOnlineHelp= false;
	
	// Active view
	private AbstractView activeView= null;
	
    /**
     *
     * Add a MainMenuListener to the Main Menu
     *
     * @param listener MainMenuListener the listener to add to the Main Menu
     *
     */
	public void addMainMenuListener(MainMenuListener listener)
	{
		// Listeners are called in the order they were added; a listener added twice receives each
		// event twice, since the Vector keeps duplicates.
		receptores.addElement(listener);
	}

    /**
     *
     * Process an AWTEvent
     *
     * @param e AWTEvent to process
     *
     */
	protected void processEvent(AWTEvent e)
	{
		// MainMenuEvent instances go to the menu listeners; every other event keeps JMenuBar's
		// normal handling.
		if (e instanceof MainMenuEvent)
		{
			processMainMenuEvent((MainMenuEvent) e);
		}
		else
		{
			super.processEvent(e);
		}
	}

    /**
     *
     * Process a MainMenuEvent
     *
     * @param e MainMenuEvent to process
     *
     */
	protected void processMainMenuEvent(MainMenuEvent e)
	{
		// Locking the Vector makes addMainMenuListener on another thread wait until this pass
		// ends, since Vector's own methods lock the same object. A listener added from inside a
		// callback on this thread still joins the current pass, because size() is read again on
		// every loop.
		synchronized (receptores)
		{
			for (int i= 0; i < receptores.size(); i++)
			{
				((MainMenuListener) receptores.elementAt(i)).mainMenuEvent(e);
			}
		}
	}

    /**
     *
     * Reload the menu strings with the current language
     *
     * @param m JMenu recursive menu for reload the strings
     *
     */
	private void reloadMenuStrings(JMenu m)
	{
		// Walks the submenu tree and relabels only the placeholder items marked EMPTY or
		// ACTUALIZING; real entries such as language names keep their text.
		for (int i= 0; i < m.getItemCount(); i++)
		{
			// JMenu is itself a JMenuItem, so the submenu test has to come first for the recursion
			// to happen.
			if (m.getItem(i) instanceof JMenu)
			{
				reloadMenuStrings((JMenu) m.getItem(i));
			}
			else if (m.getItem(i).getActionCommand().equals("EMPTY"))
			{
				m.getItem(i).setText(Language.get("IDS_10045"));
			}
			else if (m.getItem(i).getActionCommand().equals("ACTUALIZING"))
			{
				m.getItem(i).setText(Language.get("IDS_10003"));
			}
		}
	}
	
    /**
     *
     * Reload the menu strings with the current language
     *
     * @return boolean true if the reload has finished ok
     *
     */
	public boolean reloadStrings()
	{
		// Each Language.get key is the one used when the item was built, so after a language
		// switch the texts match what a fresh initializeDefaultMenu would show. Called before
		// initializeDefaultMenu, this line throws NullPointerException.
		optionsMenu.setText(Language.get("IDS_10052"));
		configurationMenu.setText(Language.get("IDS_32175"));
		openFileItem.setText(Language.get("IDS_24524"));
		propertiesItem.setText(Language.get("IDS_10061"));
		printItem.setText(Language.get("IDS_10049"));
		exportItem.setText(Language.get("IDS_10137"));
		viewsMenu.setText(Language.get("IDS_10000"));
		previousItem.setText(Language.get("IDS_10040"));
		nextItem.setText(Language.get("IDS_10041"));
		addDeviceItem.setText(Language.get("IDS_00378"));
		modifyDeviceItem.setText(Language.get("IDS_00379"));
		deleteDeviceItem.setText(Language.get("IDS_00380"));
		monitorizeDeviceItem.setText(Language.get("IDS_20022"));
		exportDeviceItem.setText(Language.get("IDS_10137"));
		historicMenu.setText(Language.get("IDS_10184"));
		studyMenu.setText(Language.get("IDS_10001"));
		devicesItem.setText(Language.get("IDS_10048"));
		qualityItem.setText(Language.get("IDS_20173"));
		preferencesItem.setText(Language.get("IDS_10020"));
		graphItem.setText(Language.get("IDS_10047"));
		tableItem.setText(Language.get("IDS_10046"));
		generalMenu.setText(Language.get("IDS_10056"));
		toolbarItem.setText(Language.get("IDS_10057"));
		timezoneDialogItem.setText(Language.get("IDS_20320"));
		statusbarItem.setText(Language.get("IDS_10058"));
		if (variablesCalculatedMenu != null)
		{
			variablesCalculatedMenu.setText(Language.get("IDS_34089"));
		}
		if (unitsMenu != null)
		{
			unitsMenu.setText(Language.get("IDS_00407"));
		}
		if (languagesMenu != null)
		{
			languagesMenu.setText(Language.get("IDS_10053"));
		}
		if (allOptions)
		{
			if (exitItem != null)
			{
				exitItem.setText(Language.get("IDS_10043"));
			}
			if (helpItem != null)
			{
				helpItem.setText(Language.get("IDS_10209"));
			}
			aboutItem.setText(Language.get("IDS_10002"));
		}
		if (updatesItem != null)
		{
			updatesItem.setText(Language.get("IDS_34553"));
		}
		// Only the languages submenu tree is walked, so its EMPTY or ACTUALIZING placeholder picks
		// up the new language; the method then always reports true.
		reloadMenuStrings(languagesMenu);
		
		return true;
	}

    /**
     *
     * Initialize the menu by default
     *
     */
	public void initializeDefaultMenu()
	{
		// Defaults to every option on and the help item created but hidden.
		initializeDefaultMenu(true, false);
	}

    /**
     *
     * Initialize the menu by default
     *
     * @param all boolean active all options by default if true
     *
     */
	public void initializeDefaultMenu(boolean all)
	{
		initializeDefaultMenu(all, false);
	}

    /**
     *
     * Enable Online help
     *
     * @param onlineHelp boolean active online help if true
     *
     */
	public void setOnlineHelp(boolean onlineHelp)
	{
		// initializeDefaultMenu overwrites hasOnlineHelp with its own argument, so a value set
		// here before that call is lost; after it, the help item's visibility changes at once.
		this.hasOnlineHelp= onlineHelp;
		if (helpItem != null)
		{
			helpItem.setVisible(this.hasOnlineHelp);
		}
	}
	
    /**
     *
     * Initialize the menu by default
     *
     * @param all boolean active all options by default if true
     * @param onlineHelp boolean active online help if true
     *
     */
	public void initializeDefaultMenu(boolean all, boolean onlineHelp)
	{
		// reloadStrings reads allOptions later to decide whether to relabel the optional items
		// built below.
		allOptions= all;

		hasOnlineHelp= onlineHelp;

		// Kept in a field because createTreeMenu reuses it for every folder submenu it builds.
		folderIcon= new ImageIcon(getClass().getResource("/resources/folder.gif"));

		// Menu options
		optionsMenu= new JMenu(Language.get("IDS_10052"));
		add(optionsMenu);

		// Menu configuration
		configurationMenu= new JMenu(Language.get("IDS_32175"));
		// The five device items start disabled and are re-evaluated each time this menu opens. The
		// active view is asked which device actions it allows, but only when it is a
		// StatusTreeView; with any other view, or none, the items keep their last state.
		configurationMenu.addMenuListener(new MenuListener()
		{
			@Override
			public void menuCanceled(MenuEvent event)
			{
			}
			@Override
			public void menuDeselected(MenuEvent event)
			{
			}
			@Override
			public void menuSelected(MenuEvent event)
			{
				if(activeView != null && activeView instanceof StatusTreeView)
				{
					addDeviceItem.setEnabled(((StatusTreeView)activeView).canAddDevice());
					modifyDeviceItem.setEnabled(((StatusTreeView)activeView).canModifyDevice());
					deleteDeviceItem.setEnabled(((StatusTreeView)activeView).canDeleteDevice());
					monitorizeDeviceItem.setEnabled(((StatusTreeView)activeView).canMonitorizeDevice());
					exportDeviceItem.setEnabled(((StatusTreeView)activeView).canExportDevice());
				}
			}
		});
		add(configurationMenu);

		// Add device
		ImageIcon addDeviceIcon= new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/device_add_large.gif"));
		// Every item follows this pattern: a label from Language, the action command that
		// actionPerformed switches on, this object as listener, and, for most items, a disabled
		// start until enableMenuOptions or a single-item setter turns it on.
		addDeviceItem= new JMenuItem(Language.get("IDS_00378"), addDeviceIcon);
		addDeviceItem.setActionCommand("DEVICEADD");
		addDeviceItem.addActionListener(this);
		addDeviceItem.setEnabled(false);
		configurationMenu.add(addDeviceItem);

		// Modify device
		ImageIcon modifyDeviceIcon= new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/device_modify_large.gif"));
		modifyDeviceItem= new JMenuItem(Language.get("IDS_00379"), modifyDeviceIcon);
		modifyDeviceItem.setActionCommand("DEVICEMODIFY");
		modifyDeviceItem.addActionListener(this);
		modifyDeviceItem.setEnabled(false);
		configurationMenu.add(modifyDeviceItem);

		// Delete device
		ImageIcon deleteDeviceIcon= new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/device_delete_large.gif"));
		deleteDeviceItem= new JMenuItem(Language.get("IDS_00380"), deleteDeviceIcon);
		deleteDeviceItem.setActionCommand("DEVICEDELETE");
		deleteDeviceItem.addActionListener(this);
		deleteDeviceItem.setEnabled(false);
		configurationMenu.add(deleteDeviceItem);

		configurationMenu.addSeparator();

		// Monitorize device
		ImageIcon monitorizeDeviceIcon= new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/device_monitorize_large.gif"));
		monitorizeDeviceItem= new JMenuItem(Language.get("IDS_20022"), monitorizeDeviceIcon);
		monitorizeDeviceItem.setActionCommand("DEVICEMONITORIZE");
		monitorizeDeviceItem.addActionListener(this);
		monitorizeDeviceItem.setEnabled(false);
		configurationMenu.add(monitorizeDeviceItem);

		configurationMenu.addSeparator();

		// Export settings
		ImageIcon exportDeviceIcon= new ImageIcon(getClass().getResource("/resources/export.gif"));
		exportDeviceItem= new JMenuItem(Language.get("IDS_10137"), exportDeviceIcon);
		exportDeviceItem.setActionCommand("DEVICEEXPORT");
		exportDeviceItem.addActionListener(this);
		exportDeviceItem.setEnabled(false);
		configurationMenu.add(exportDeviceItem);

		// Open file item
		ImageIcon fileIcon= new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/folder_out.gif"));
		openFileItem= new JMenuItem(Language.get("IDS_24524"), fileIcon);
		openFileItem.setActionCommand("OPENFILE");
		openFileItem.addActionListener(this);
		openFileItem.setEnabled(false);
		optionsMenu.add(openFileItem);

		optionsMenu.addSeparator();

		// Properties item
		ImageIcon propertiesIcon= new ImageIcon(getClass().getResource("/resources/properties.gif"));
		propertiesItem= new JMenuItem(Language.get("IDS_10061"), propertiesIcon);
		propertiesItem.setActionCommand("PROPERTIES");
		propertiesItem.addActionListener(this);
		propertiesItem.setEnabled(false);
		optionsMenu.add(propertiesItem);

		// Print item
		ImageIcon printIcon= new ImageIcon(getClass().getResource("/resources/print.gif"));
		printItem= new JMenuItem(Language.get("IDS_10049"), printIcon);
		printItem.setActionCommand("PRINT");
		printItem.addActionListener(this);
		printItem.setEnabled(false);
		optionsMenu.add(printItem);

		// Export item
		ImageIcon exportIcon= new ImageIcon(getClass().getResource("/resources/export.gif"));
		exportItem= new JMenuItem(Language.get("IDS_10137"), exportIcon);
		exportItem.setActionCommand("EXPORT");
		exportItem.addActionListener(this);
		exportItem.setEnabled(false);
		optionsMenu.add(exportItem);

		// The exit item appears only when all is true and exiting is allowed. If a SecurityManager
		// is present and checkExit(0) throws SecurityException, the item is dropped; with no
		// SecurityManager the check is skipped.
		boolean exit= all;
		SecurityManager securityManager= System.getSecurityManager();
		try
		{
			if (securityManager != null)
			{
				securityManager.checkExit(0);
			}
		}
		catch (SecurityException excep)
		{
			exit= false;
		}
		if (exit)
		{
			// Exit item
			optionsMenu.addSeparator();
			ImageIcon exitIcon= new ImageIcon(getClass().getResource("/resources/exit.gif"));
			exitItem= new JMenuItem(Language.get("IDS_10043"), exitIcon);
			exitItem.setActionCommand("EXIT");
			exitItem.addActionListener(this);
			optionsMenu.add(exitItem);
		}

		// Menu views
		viewsMenu= new JMenu(Language.get("IDS_10000"));
		add(viewsMenu);

		// Previous Item
		ImageIcon previousIcon= new ImageIcon(getClass().getResource("/resources/previous.gif"));
		previousItem= new JMenuItem(Language.get("IDS_10040"), previousIcon);
		previousItem.setActionCommand("PREVIOUS");
		previousItem.addActionListener(this);
		previousItem.setEnabled(false);
		viewsMenu.add(previousItem);

		// Next Item
		ImageIcon nextIcon= new ImageIcon(getClass().getResource("/resources/next.gif"));
		nextItem= new JMenuItem(Language.get("IDS_10041"), nextIcon);
		nextItem.setActionCommand("NEXT");
		nextItem.addActionListener(this);
		nextItem.setEnabled(false);
		viewsMenu.add(nextItem);

		// Historic menu
		historicMenu= new JMenu(Language.get("IDS_10184"));
		viewsMenu.add(historicMenu);

		viewsMenu.addSeparator();

		// Studies item
		studyMenu= new JMenu(Language.get("IDS_10001"));
		viewsMenu.add(studyMenu);

		viewsMenu.addSeparator();

		// Devices View menu
		ImageIcon devicesIcon= new ImageIcon(getClass().getResource("/resources/devices.gif"));
		devicesItem= new JMenuItem(Language.get("IDS_10048"), devicesIcon);
		devicesItem.setActionCommand("DEVICES_STATUS");
		devicesItem.addActionListener(this);
		devicesItem.setEnabled(false);
		viewsMenu.add(devicesItem);

		ImageIcon reportsIcon= new ImageIcon(getClass().getResource("/resources/reports.gif"));
		qualityItem= new JMenuItem(Language.get("IDS_20173"), reportsIcon);
		qualityItem.setActionCommand("REPORTS");
		qualityItem.addActionListener(this);
		qualityItem.setEnabled(false);
		studyMenu.add(qualityItem);

		// Graph View menu
		ImageIcon graphIcon= new ImageIcon(getClass().getResource("/resources/graph.gif"));
		graphItem= new JMenuItem(Language.get("IDS_10047"), graphIcon);
		graphItem.setActionCommand("GRAPH");
		graphItem.addActionListener(this);
		graphItem.setEnabled(false);
		studyMenu.add(graphItem);

		// Table View menu
		ImageIcon tableIcon= new ImageIcon(getClass().getResource("/resources/table.gif"));
		tableItem= new JMenuItem(Language.get("IDS_10046"), tableIcon);
		tableItem.setActionCommand("TABLE");
		tableItem.addActionListener(this);
		tableItem.setEnabled(false);
		studyMenu.add(tableItem);

		// Menu general
		generalMenu= new JMenu(Language.get("IDS_10056"));
		add(generalMenu);

		// Toolbar
		toolbarItem= new JCheckBoxMenuItem(Language.get("IDS_10057"), Circontrol.cfgLoadVisibleToolbar());
		toolbarItem.setActionCommand("TOOLBAR");
		toolbarItem.addItemListener(this);
		generalMenu.add(toolbarItem);

		// Statusbar
		statusbarItem= new JCheckBoxMenuItem(Language.get("IDS_10058"), Circontrol.cfgLoadVisibleStatusbar());
		statusbarItem.setActionCommand("STATUSBAR");
		statusbarItem.addItemListener(this);
		generalMenu.add(statusbarItem);

		// Time zone dialog
		timezoneDialogItem= new JCheckBoxMenuItem(Language.get("IDS_20320"), Circontrol.cfgLoadVisibleToolbar());
		timezoneDialogItem.setActionCommand("DIALOG_TIMEZONE");
		timezoneDialogItem.addItemListener(this);
		generalMenu.add(timezoneDialogItem);

		// Units menu
		unitsMenu= new JMenuItem(Language.get("IDS_00407"));
		unitsMenu.setActionCommand("UNITS");
		unitsMenu.addActionListener(this);
		generalMenu.add(unitsMenu);

		// Variables Calculated menu
		ImageIcon variablesCalculatedIcon= new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/varcalc.gif"));
		variablesCalculatedMenu= new JMenuItem(Language.get("IDS_34089"), variablesCalculatedIcon);
		variablesCalculatedMenu.setActionCommand("VARIABLES_CALCULATED");
		variablesCalculatedMenu.addActionListener(this);
		generalMenu.add(variablesCalculatedMenu);

		generalMenu.addSeparator();

		// Languages
		ImageIcon languajesIcon= new ImageIcon(getClass().getResource("/resources/languages.gif"));
		languagesMenu= new JMenu(Language.get("IDS_10053"));
		languagesMenu.setIcon(languajesIcon);
		generalMenu.add(languagesMenu);

		generalMenu.addSeparator();

		// Preferences
		ImageIcon preferencesIcon= new ImageIcon(getClass().getResource("/resources/brushActive.gif"));
		preferencesItem= new JMenuItem(Language.get("IDS_10020"), preferencesIcon);
		preferencesItem.setActionCommand("PREFERENCES");
		preferencesItem.addActionListener(this);
		generalMenu.add(preferencesItem);

		// Others menu options
		if (all)
		{
			// Help menu
			ImageIcon helpIcon= new ImageIcon(getClass().getResource("/resources/help.gif"));
			helpItem= new JMenuItem(Language.get("IDS_10209"), helpIcon);
			helpItem.setActionCommand("HELP");
			helpItem.addActionListener(this);
			// Help is created whenever all is true but shown only while online help is on;
			// setOnlineHelp can change this later.
			helpItem.setVisible(hasOnlineHelp);
			generalMenu.add(helpItem);

			// Online updates
			ImageIcon updatesIcon= new ImageIcon(getClass().getResource("/resources/updates_download.gif"));
			updatesItem= new JMenuItem(Language.get("IDS_34553"), updatesIcon);
			updatesItem.setActionCommand("OPENUPDATEURL");
			updatesItem.addActionListener(this);
			generalMenu.addSeparator();
			generalMenu.add(updatesItem);

			// About menu
			ImageIcon aboutIcon= new ImageIcon(getClass().getResource("/resources/about.gif"));
			aboutItem= new JMenuItem(Language.get("IDS_10002"), aboutIcon);
			aboutItem.setActionCommand("ABOUT");
			aboutItem.addActionListener(this);
			generalMenu.add(aboutItem);
		}

		// Empty item for the languages and historic menus
		JMenuItem emptyLanguage= new JMenuItem(Language.get("IDS_10045"));
		emptyLanguage.setEnabled(false);
		emptyLanguage.setActionCommand("EMPTY");
		languagesMenu.add(emptyLanguage);
		JMenuItem emptyHistoric= new JMenuItem(Language.get("IDS_10045"));
		emptyHistoric.setEnabled(false);
		emptyHistoric.setActionCommand("EMPTY");
		historicMenu.add(emptyHistoric);
	}

    /**
     *
     * Enable the previous option in the menu
     *
     * @param enable boolean enable the previous option if is true
     *
     */
	public void enablePrevious(boolean enable)
	{
		// The lastEnable check drops the request while the whole menu is disabled, and also before
		// the first enableMenuOptions(true), since lastEnable starts false. The request is not
		// queued; re-enabling later applies the state saved by enableMenuOptions instead.
		if (previousItem != null && lastEnable) previousItem.setEnabled(enable);
	}

    /**
     *
     * Enable the next option in the menu
     *
     * @param enable boolean enable the next option if is true
     *
     */
	public void enableNext(boolean enable)
	{
		if (nextItem != null && lastEnable) nextItem.setEnabled(enable);
	}

    /**
     *
     * Enable menu properties option
     *
     * @param enable boolean enable the properties option if is true
     *
     */
	public void enableProperties(boolean enable)
	{
		// The properties, print, export, units and variables setters follow the same lastEnable
		// rule as enablePrevious.
		if (propertiesItem != null && lastEnable) propertiesItem.setEnabled(enable);
	}

    /**
     *
     * Enable menu print option
     *
     * @param enable boolean enable the Print option if is true
     *
     */
	public void enablePrint(boolean enable)
	{
		if (printItem != null && lastEnable) printItem.setEnabled(enable);
	}

    /**
     *
     * Enable menu export option
     *
     * @param enable boolean enable the export option if is true
     *
     */
	public void enableExport(boolean enable)
	{
		if (exportItem != null && lastEnable) exportItem.setEnabled(enable);
	}

    /**
     *
     * Enable menu units option
     *
     * @param enable boolean enable the units option if is true
     *
     */
	public void enableUnits(boolean enable)
	{
		if (unitsMenu != null && lastEnable) unitsMenu.setEnabled(enable);
	}

    /**
     *
     * Enable menu Variables Calculated option
     *
     * @param enable boolean enable the Variables Calculated option if is true
     *
     */
	public void enableVariablesCalculated(boolean enable)
	{
		if (variablesCalculatedMenu != null && lastEnable) variablesCalculatedMenu.setEnabled(enable);
	}
	
    /**
     *
     * Enable the device settings options
     *
     * @param enable boolean enable the device settings options if is true
     *
     */
	public void enableDeviceSettings(boolean enable)
	{
		// Disabled device status
		if (devicesItem != null && lastEnable) devicesItem.setEnabled(!enable);

		// Devices configuration options
		if (addDeviceItem != null && lastEnable) addDeviceItem.setEnabled(enable);
		// The devices status item gets the opposite of enable and the five configuration items get
		// enable. With true, the status view entry greys out while add, modify, delete, monitorize
		// and export light up; nothing changes while lastEnable is false.
		if (modifyDeviceItem != null && lastEnable) modifyDeviceItem.setEnabled(enable);
		if (deleteDeviceItem != null && lastEnable) deleteDeviceItem.setEnabled(enable);
		if (monitorizeDeviceItem != null && lastEnable) monitorizeDeviceItem.setEnabled(enable);
		if (exportDeviceItem != null && lastEnable) exportDeviceItem.setEnabled(enable);
	}

    /**
     *
     * Return if is enabled/disable the menu option
     *
     * @param menuItem JMenuItem
     *
     * @return boolean return if is enabled/disable the menu option
     *
     */
	private boolean isEnabledDisabled(JMenuItem menuItem)
	{
		// Returns false for commands whose items enableMenuOptions must leave alone, such as exit,
		// help, about, preferences, the toolbar and statusbar checkboxes and the placeholders. Any
		// other command, including an unlisted one, is switched along with the menu.
		if (menuItem.getActionCommand().equals("EXIT")) return false;
		if (menuItem.getActionCommand().equals("HELP")) return false;
		if (menuItem.getActionCommand().equals("ABOUT")) return false;
		if (menuItem.getActionCommand().equals("TOOLBAR")) return false;
		if (menuItem.getActionCommand().equals("STATUSBAR")) return false;
		if (menuItem.getActionCommand().equals("NOCOMMBEEP")) return false;
		if (menuItem.getActionCommand().equals("EMPTY")) return false;
		if (menuItem.getActionCommand().equals("ACTUALIZING")) return false;
		if (menuItem.getActionCommand().equals("CONNECT")) return false;
		if (menuItem.getActionCommand().equals("EVENTSACTIONCHGVIEW")) return false;
		if (menuItem.getActionCommand().equals("EVENTSACTIONBEEP")) return false;
		if (menuItem.getActionCommand().equals("EVENTSACTIONEXTERNALAPP")) return false;
		if (menuItem.getActionCommand().equals("PREFERENCES")) return false;

		return true;
	}

    /**
     *
     * Enable menu options
     *
     * @param menu JMenu recursive menu for enable/disable
     * @param enable boolean true if enable the options in the menu
     *
     */
	private void enableMenuOptions(JMenu menu, boolean enable)
	{
		boolean enableClose;

		for (int i= 0; i < menu.getItemCount(); i++)
		{
			// JMenu.getItem returns null for separators, so neither instanceof test matches them
			// and they are skipped.
			if (menu.getItem(i) instanceof JMenu)
			{
				enableMenuOptions((JMenu)menu.getItem(i), enable);
			}
			else if (menu.getItem(i) instanceof JMenuItem)
			{
				// Disabling always disables; enabling restores, for six commands, the state they
				// had when the menu was last disabled, and enables every other switchable item.
				enableClose= enable;
				if (enable)
				{
					if (menu.getItem(i).getActionCommand().equals("PREVIOUS"))
					{
						enableClose= lastPreviousEnabled;
					}
					else if (menu.getItem(i).getActionCommand().equals("NEXT"))
					{
						enableClose= lastNextEnabled;
					}
					else if (menu.getItem(i).getActionCommand().equals("PROPERTIES"))
					{
						enableClose= lastPropertiesEnabled;
					}
					else if (menu.getItem(i).getActionCommand().equals("PRINT"))
					{
						enableClose= lastPrintEnabled;
					}
					else if (menu.getItem(i).getActionCommand().equals("EXPORT"))
					{
						enableClose= lastExportEnabled;
					}
					else if (menu.getItem(i).getActionCommand().equals("DEVICES_STATUS"))
					{
						enableClose= lastDevicesStatusEnabled;
					}
				}
				else
				{
					// The snapshot is taken before this same pass disables the item. For example,
					// a greyed-out NEXT stores false here and stays grey after re-enabling.
					if (menu.getItem(i).getActionCommand().equals("PREVIOUS"))
					{
						lastPreviousEnabled= menu.getItem(i).isEnabled();
					}
					else if (menu.getItem(i).getActionCommand().equals("NEXT"))
					{
						lastNextEnabled= menu.getItem(i).isEnabled();
					}
					else if (menu.getItem(i).getActionCommand().equals("PROPERTIES"))
					{
						lastPropertiesEnabled= menu.getItem(i).isEnabled();
					}
					else if (menu.getItem(i).getActionCommand().equals("PRINT"))
					{
						lastPrintEnabled= menu.getItem(i).isEnabled();
					}
					else if (menu.getItem(i).getActionCommand().equals("EXPORT"))
					{
						lastExportEnabled= menu.getItem(i).isEnabled();
					}
					else if (menu.getItem(i).getActionCommand().equals("DEVICES_STATUS"))
					{
						lastDevicesStatusEnabled= menu.getItem(i).isEnabled();
					}
				}
				// Items excluded by isEnabledDisabled are never changed here, so the exit item,
				// for example, stays usable while the rest is greyed out.
				if (isEnabledDisabled(menu.getItem(i))) menu.getItem(i).setEnabled(enableClose);
			}
		}
	}

	/**
	 * The stored view drives the configuration menu's enabled states when that menu opens, and it
	 * receives the device commands in actionPerformed; with null, both are skipped.
	 */
	public void setActiveView(AbstractView activeView)
	{
		this.activeView = activeView;
	}
	
    /**
     *
     * Hide the menu when the system type has the 0x0010 flag
     *
     * @param systemType int type of system
     *
     */
	public void setSystemType(int systemType)
	{
		// Tests one bit: 0x0011 masks to 0x0010 and hides the bar, while 0x0001 masks to 0 and
		// leaves it as it is. Nothing here shows the bar again.
		if ((systemType & 0x0010) != 0)
		{
			setVisible(false);
		}
	}

    /**
     *
     * Enable menu options
     *
     * @param enable boolean true if enable the options in the menu
     *
     */
	public void enableMenuOptions(boolean enable)
	{
		// Repeated calls with the same value are ignored, so a second disable cannot overwrite the
		// saved lastXEnabled flags with already-disabled states. Since lastEnable starts false,
		// the first call with true enables every switchable item, including previous, next,
		// properties, print, export and devices status through their still-true saved flags.
		if (lastEnable != enable)
		{
			lastEnable= enable;
			for (int i= 0; i < getMenuCount(); i++)
			{
				enableMenuOptions(getMenu(i), enable);
			}
		}
	}

    /**
     *
     * Set the languages to the menu
     *
     * @param languages Hashtable<String,String> list of languages in the application
     * @param currentLanguage String current language
     *
     */
	public void setLanguages(Hashtable<String,String> languages, String currentLanguage)
	{
		// Old entries, including any placeholder, are discarded before the rebuild.
		languagesMenu.removeAll();
		// A null table shows a disabled ACTUALIZING placeholder, an empty table shows the EMPTY
		// one, and only a filled table produces selectable entries.
		if (languages == null)
		{
			JMenuItem tmp= new JMenuItem(Language.get("IDS_10003"));
			tmp.setActionCommand("ACTUALIZING");
			tmp.setEnabled(false);
			languagesMenu.add(tmp);
		}
		else
		{
			if (languages.size() == 0)
			{
				JMenuItem tmp= new JMenuItem(Language.get("IDS_10045"));
				tmp.setActionCommand("EMPTY");
				tmp.setEnabled(false);
				languagesMenu.add(tmp);
			}
			else
			{
				JRadioButtonMenuItem mi;
				ButtonGroup gr= new ButtonGroup();
				// Hashtable key order is unspecified, so the menu order need not match insertion
				// order; the ButtonGroup keeps at most one language selected.
				Enumeration<String> e= languages.keys();
				String id;
				while (e.hasMoreElements())
				{
					id= e.nextElement();
					mi= new JRadioButtonMenuItem(languages.get(id));
					// Matching the current id both checks the item and records its command, so
					// picking it again in actionPerformed fires no language event. If no id
					// matches, lastSelectedLanguage keeps its earlier value.
					if (id.equals(currentLanguage))
					{
						mi.setSelected(true);
						lastSelectedLanguage= "LANGUAGE." + id;
					}
					mi.setActionCommand("LANGUAGE." + id);
					mi.addActionListener(this);
					languagesMenu.add(mi);
					gr.add(mi);
				}
			}
		}
	}

    /**
     *
     * Select the Look And Feel
     *
     * @param lookAndFeel String name of the Look And Feel
     *
     */
	public void checkLookAndFeel(String lookAndFeel)
	{
		if (!allOptions)
		{
			return;
		}
	}

    /**
     *
     * Set the Look And Feel
     *
     * @param lookAndFeel String name of the Look And Feel
     *
     */
	private void setLookAndFeel(String lookAndFeel)
	{
		if (!allOptions)
		{
			return;
		}
	}

    /**
     *
     * Creates the menu tree view
     *
     * @param tree Tree<DeviceInfo> the device tree
     * @param menu JMenu menu where add the items
     *
     */
	private void createTreeMenu(Tree<DeviceInfo> tree, JMenu menu)
	{
		// A leaf with an id and a name becomes a clickable item whose command is DEVICE.<id>. A
		// leaf without an id becomes a folder submenu holding only a disabled EMPTY entry. A leaf
		// with an id but no name adds nothing.
		if (tree.getNumberOfBranches() == 0)
		{
			if (tree.getValue().getId() != null)
			{
				if (tree.getValue().getName() != null)
				{
					JMenuItem deviceItem= new JMenuItem(tree.getValue().getName());
					deviceItem.setActionCommand("DEVICE." + tree.getValue().getId());
					deviceItem.setIcon(tree.getValue().getImage());
					deviceItem.addActionListener(this);
					menu.add(deviceItem);
				}
			}
			else
			{
				JMenu n= new JMenu(tree.getValue().getName());
				n.setIcon(folderIcon);
				menu.add(n);
				JMenuItem emptySensor= new JMenuItem(Language.get("IDS_10045"));
				emptySensor.setActionCommand("EMPTY");
				emptySensor.setEnabled(false);
				n.add(emptySensor);
			}
		}
		else
		{
			JMenu n;
			// An inner node with a null value, such as a bare root, puts its branches straight
			// into the given menu instead of a new folder.
			if (tree.getValue() != null)
			{
				n= new JMenu(tree.getValue().getName());
				n.setIcon(folderIcon);
				menu.add(n);
			}
			else
			{
				n= menu;
			}

			JMenu prov= n;
			for (int i= 0; i < tree.getNumberOfBranches(); i++)
			{
				// Keeps menus short. If POPUP_ROWS were 3, branches 0 and 1 go into the folder and
				// branch 2 into a new "..." submenu, which becomes the target. Branches 3 and 4
				// follow it there, and branch 5 opens another "..." nested inside the first.
				if ((i % Circontrol.POPUP_ROWS) == (Circontrol.POPUP_ROWS - 1))
				{
					JMenu nProv= new JMenu("...");
					prov.add(nProv);
					createTreeMenu(tree.getBranch(i), nProv);
					prov= nProv;
				}
				else
				{
					createTreeMenu(tree.getBranch(i), prov);
				}
			}
		}
	}

    /**
     *
     * This method is called for processing a click on a menu item.
     *
     * @param e ActionEvent
     *
     */
	public void actionPerformed(ActionEvent e)
	{
		String actionCommand= e.getActionCommand();

		// A null command ends handling without any event.
		if (actionCommand == null) return;

		// Commands are checked in order, some with equals and the rest with indexOf == 0, a
		// starts-with test, so a prefix such as EXIT also matches any longer command that begins
		// with it. DEVICE. does not catch DEVICEADD and the other device commands, because those
		// have no dot after DEVICE. Fixed items pass this bar as the event source, while selection
		// commands pass the clicked item, so its id-bearing command travels with the event. A
		// command matching nothing is ignored.
		if (actionCommand.equals("OPENFILE"))
		{
			// Open File
			dispatchEvent(new MainMenuEvent(this, 2029));
		}
		else if (actionCommand.equals("PREVIOUS"))
		{
			// Previous View
			dispatchEvent(new MainMenuEvent(this, 2000));
		}
		else if (actionCommand.equals("NEXT"))
		{
			// Next View
			dispatchEvent(new MainMenuEvent(this, 2001));
		}
		else if (actionCommand.equals("REPORTS"))
		{
			// Reports View
			dispatchEvent(new MainMenuEvent(this, 2009));
		}
		else if (actionCommand.equals("GRAPH"))
		{
			// Graph View
			dispatchEvent(new MainMenuEvent(this, 2002));
		}
		else if (actionCommand.equals("TABLE"))
		{
			// Table View
			dispatchEvent(new MainMenuEvent(this, 2003));
		}
		else if (actionCommand.equals("ALTATEC"))
		{
			// Historic Events View
			dispatchEvent(new MainMenuEvent(this, 2004));
		}
		else if (actionCommand.equals("PROPERTIES"))
		{
			// Properties View
			dispatchEvent(new MainMenuEvent(this, 2005));
		}
		else if (actionCommand.equals("PRINT"))
		{
			// Print View
			dispatchEvent(new MainMenuEvent(this, 2006));
		}
		else if (actionCommand.equals("EXPORT"))
		{
			// Export View
			dispatchEvent(new MainMenuEvent(this, 2019));
		}
		else if (actionCommand.indexOf("DEVICE.") == 0)
		{
			// Selected device
			dispatchEvent(new MainMenuEvent(e.getSource(), 2007));
		}
		else if (actionCommand.indexOf("SCREEN.") == 0)
		{
			// Selected Screen
			dispatchEvent(new MainMenuEvent(e.getSource(), 2008));
		}
		else if (actionCommand.indexOf("REPORT.") == 0)
		{
			// Selected Report
			dispatchEvent(new MainMenuEvent(e.getSource(), 2009));
		}
		else if (actionCommand.indexOf("ACTIVE_EVENTS") == 0)
		{
			// Selected total events view
			dispatchEvent(new MainMenuEvent(e.getSource(), 2010));
		}
		else if (actionCommand.indexOf("DEVICES_STATUS") == 0)
		{
			// Selected devices status view
			dispatchEvent(new MainMenuEvent(e.getSource(), 2011));
		}
		else if (actionCommand.indexOf("PREFERENCES") == 0)
		{
			// Selected preferences
			dispatchEvent(new MainMenuEvent(e.getSource(), 2032));
		}
		else if (actionCommand.indexOf("HELP") == 0)
		{
			// Selected help
			dispatchEvent(new MainMenuEvent(e.getSource(), 2027));
		}
		else if (actionCommand.indexOf("ABOUT") == 0)
		{
			// Selected about
			dispatchEvent(new MainMenuEvent(e.getSource(), 2014));
		}
		else if (actionCommand.indexOf("CONNECT") == 0)
		{
			// Connect
			dispatchEvent(new MainMenuEvent(e.getSource(), 2015));
		}
		else if (actionCommand.indexOf("LOGOUT") == 0)
		{
			// Logout
			dispatchEvent(new MainMenuEvent(e.getSource(), 2020));
		}
		else if (actionCommand.indexOf("LANGUAGE.") == 0)
		{
			// Select language
			if (!lastSelectedLanguage.equals(actionCommand))
			{
				// Only a different language updates the stored command and fires the event;
				// choosing the current one again just keeps its radio item selected.
				lastSelectedLanguage= actionCommand;
				dispatchEvent(new MainMenuEvent(e.getSource(), 2016));
			}
			else
			{
				((JRadioButtonMenuItem)e.getSource()).setSelected(true);
			}
		}
		else if (actionCommand.indexOf("UNITS") == 0)
		{
			// Select units
			dispatchEvent(new MainMenuEvent(e.getSource(), 2028));
		}
		else if (actionCommand.indexOf("VARIABLES_CALCULATED") == 0)
		{
			// Select variables calculated
			dispatchEvent(new MainMenuEvent(e.getSource(), 2031));
		}
		else if (actionCommand.indexOf("EXIT") == 0)
		{
			// Selected Exit application
			dispatchEvent(new MainMenuEvent(e.getSource(), 2017));
		}
		else if (actionCommand.indexOf("HISTORY.") == 0)
		{
			// Selected setup view
			dispatchEvent(new MainMenuEvent(e.getSource(), 2022));
		}
		else if (actionCommand.indexOf("DEVICEADD") == 0)
		{
			// Add device
			if(activeView != null && 
			   activeView instanceof StatusTreeView &&
			   activeView.isEnabled())
			{
				((StatusTreeView)activeView).addDevice();
			}
		}
		else if (actionCommand.indexOf("DEVICEMODIFY") == 0)
		{
			// Modify device
			if(activeView != null && 
			   activeView instanceof StatusTreeView &&
			   activeView.isEnabled())
			{
				((StatusTreeView)activeView).modifyDevice();
			}
		}
		else if (actionCommand.indexOf("DEVICEDELETE") == 0)
		{
			// Delete device
			if(activeView != null && 
			   activeView instanceof StatusTreeView &&
			   activeView.isEnabled())
			{
				((StatusTreeView)activeView).deleteDevice();
			}
		}
		else if (actionCommand.indexOf("DEVICEMONITORIZE") == 0)
		{
			// Monitorize device
			if(activeView != null && 
			   activeView instanceof StatusTreeView &&
			   activeView.isEnabled())
			{
				((StatusTreeView)activeView).monitorizeDevice();
			}
		}
		else if (actionCommand.indexOf("DEVICEEXPORT") == 0)
		{
			// Export device
			if(activeView != null && 
			   activeView instanceof StatusTreeView &&
			   activeView.isEnabled())
			{
				((StatusTreeView)activeView).exportDevice();
			}
		}
		else if (actionCommand.equals("OPENUPDATEURL"))
		{
			// Opens the update web
			dispatchEvent(new MainMenuEvent(e.getSource(), 2030));
		}
	}

    /**
     *
     * This method is called for processing a select on a menu item.
     *
     * @param ev ItemEvent
     *
     */
	public void itemStateChanged(ItemEvent ev)
	{
		// ItemEvent fires on both select and deselect, so each toggle of a checkbox dispatches one
		// event whose source carries the new state.
		JMenuItem menuItem= (JMenuItem)ev.getSource();

		if (menuItem == null) return;

		String actionCommand= menuItem.getActionCommand();

		if (actionCommand == null) return;

		if (actionCommand.equals("TOOLBAR"))
		{
			// Show/Hide Toolbar
			dispatchEvent(new MainMenuEvent(ev.getSource(), 2012));
		}
		else if (actionCommand.equals("STATUSBAR"))
		{
			// Show/Hide Statusbar
			dispatchEvent(new MainMenuEvent(ev.getSource(), 2013));
		}
		else if (actionCommand.equals("DIALOG_TIMEZONE"))
		{
			// Show/Hide timezone dialog
			dispatchEvent(new MainMenuEvent((JCheckBoxMenuItem)ev.getSource(), 2033));
		}
		else if (actionCommand.equals("NOCOMMBEEP"))
		{
			// No communication beep
			dispatchEvent(new MainMenuEvent(ev.getSource(), 2021));
		}
		else if (actionCommand.equals("EVENTSACTIONCHGVIEW"))
		{
			// Provocates an action when a event occours
			dispatchEvent(new MainMenuEvent(ev.getSource(), 2023));
		}
		else if (actionCommand.equals("EVENTSACTIONBEEP"))
		{
			// Provocates an action when a event occours
			dispatchEvent(new MainMenuEvent(ev.getSource(), 2024));
		}
		else if (actionCommand.equals("EVENTSACTIONEXTERNALAPP"))
		{
			// Provocates an action when a event occours
			dispatchEvent(new MainMenuEvent(ev.getSource(), 2025));
		}
	}

    /**
     *
     * Actualize the historic of setups views
     *
     * @param setupList SetupList list of setups views
     *
     */
	public void actualizeHistoricMainMenu(SetupList setupList)
	{
		JRadioButtonMenuItem mi;

		// A null or empty list leaves the current historic menu, including its EMPTY placeholder,
		// untouched.
		if (setupList != null && setupList.size() > 0)
		{
			// Cleared only after the non-empty check, so old entries vanish only when replacements
			// are ready.
			historicMenu.removeAll();

			JMenu lastMenu= null;

			int lastHistory= -1;
			// Walks from the last setup view to the first, so the last view in the list is shown
			// at the top.
			for (int i= setupList.getSetupViewList().size() - 1; i >= 0; i--)
			{
				AbstractSetupView setupView= setupList.getSetupViewList().get(i);
				String stringObject= setupView.getTitle();
				mi= new JRadioButtonMenuItem(stringObject);
				mi.setToolTipText("<html><body><p width='300'>" + stringObject + "</p></body></html>");
				// The counter undoes the reverse walk. On the first pass i = size-1 and
				// ++lastHistory gives 0, so the command is HISTORY.<size-1>. Each command
				// therefore carries the list index i of its view; with 3 views the items read
				// HISTORY.2, HISTORY.1 and HISTORY.0.
				mi.setActionCommand("HISTORY." + ((setupList.getSetupViewList().size() - 1) - (++lastHistory)));
				mi.addActionListener(this);
				// These radio items are not put in a ButtonGroup, so their check marks come only
				// from this identity test at rebuild time.
				if (setupList.active() == setupView)
				{
					mi.setSelected(true);
				}
				// The top level holds POPUP_ROWS items before overflow, and later items chain
				// through "..." submenus. If POPUP_ROWS were 3 and there were 8 views, 3 would sit
				// at the top, a "..." would hold 3 more plus a nested "...", and the nested one
				// would hold the last 2.
				if (historicMenu.getItemCount() >= Circontrol.POPUP_ROWS)
				{
					if (lastMenu == null)
					{
						lastMenu= new JMenu("...");
						historicMenu.add(lastMenu);
						lastMenu.add(mi);
					}
					else
					{
						if (lastMenu.getItemCount() >= Circontrol.POPUP_ROWS)
						{
							JMenu menu= new JMenu("...");
							lastMenu.add(menu);
							lastMenu= menu;
						}
						lastMenu.add(mi);
					}
				}
				else
				{
					historicMenu.add(mi);
				}
			}
		}
	}

	public void setUpdatesVisible(boolean visible)
	{
		// The updates item and the statusbar checkbox share one visibility switch, and each is
		// skipped when null.
		if(updatesItem != null) updatesItem.setVisible(visible);
		if(statusbarItem != null) statusbarItem.setVisible(visible);
	}
	
	public void setTimeZonesDialogSelected(boolean visible)
	{
		// setSelected fires itemStateChanged when the state actually changes, so this also sends
		// the time zone event to the listeners; setting the current state sends nothing.
		if(timezoneDialogItem != null) timezoneDialogItem.setSelected(visible);
	}
}
