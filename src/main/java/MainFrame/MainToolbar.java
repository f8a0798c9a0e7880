package MainFrame;

import Base.AbstractSetupView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import Events.ToolButtonEvent;
import Events.ToolButtonListener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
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
import javax.swing.MenuElement;
import javax.swing.SwingConstants;

public class MainToolbar
	extends JToolBar
	implements ActionListener, ItemListener
{
	//Opciones del menu contextual que indican la visibilidad de los botones
	private JCheckBoxMenuItem visiblePreviousItem = null;
	private JCheckBoxMenuItem visibleNextItem = null;
	private JCheckBoxMenuItem visibleDevicesItem = null;
	private JCheckBoxMenuItem visibleScreensItem = null;
	private JCheckBoxMenuItem visibleReportsItem = null;
	private JCheckBoxMenuItem visibleGraphItem = null;
	private JCheckBoxMenuItem visibleTableItem = null;
	private JCheckBoxMenuItem visibleEventsItem = null;
	private JCheckBoxMenuItem visiblePropertiesItem = null;
	private JCheckBoxMenuItem visiblePrintItem = null;
	/**
	 * clearHistoricMenu swaps in a new popup rather than emptying this one, so other code should
	 * not hold its own reference to it.
	 */
	private JPopupMenu historicMenu = null;
	//Valores que indican si los botones han sido desactivados de forma temporal
	private boolean lastPreviousEnabled = false;
	/**
	 * Snapshots written by enableMenuOptions(false) and read back by enableMenuOptions(true). A
	 * restore always follows a save, so these initial values are never read.
	 */
	private boolean lastNextEnabled = false;
	private boolean lastPropertiesEnabled = true;
	private boolean lastPrintEnabled = true;
	/**
	 * Horizontal padding on each button, in pixels, and the gap getPreferredSize assumes between
	 * buttons and rows.
	 */
	protected final int BORDER = 5; //Borde alrededor de los botones
	private JPopupMenu visibleButtonsMenu = null;
	private JPopupMenu devicesTreeMenu = null;
	private JPopupMenu screensMenu = null;
	private JPopupMenu reportsMenu = null;
	private JButton buttonPrevious = null;
	private JButton buttonNext = null;
	protected JButton buttonDevices = null;
	private JButton buttonScreens = null;
	private JButton buttonReports = null;
	protected JButton buttonGraph = null;
	private JButton buttonTable = null;
	private JButton buttonEvents = null;
	private JButton buttonProperties = null;
	private JButton buttonPrint = null;
	private JButton buttonHistory = null;
	private ImageIcon folderIcon = null;
	//Para el enableMenuOptions(boolean)
	protected boolean lastEnable = true;


	//Vector de objetos interceptores de eventos
	protected final Vector<ToolButtonListener> receptores = new Vector<ToolButtonListener>();


	/**
	 * Agrega un receptor de eventos
	 * @param listener ToolButtonListetenr - El nuevo receptor
	 */
	public void addToolButtonListener(ToolButtonListener listener){receptores.addElement(listener);}


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Procesa los eventos recibidos a traves del MainFrame
	 * @param e AWTEvent - appEvent recibido a traves del FrameMain
	 */
	protected void processEvent(AWTEvent e)
	{
		// dispatchEvent in actionPerformed runs synchronously and ends here. ToolButtonEvent ids
		// start at 2000, above AWTEvent.RESERVED_ID_MAX (1999), which is the range AWT hands to
		// processEvent for application-defined events. Every other event keeps the default
		// handling.
		if(e instanceof ToolButtonEvent)
			processToolButtonEvent((ToolButtonEvent)e);

		//Los eventos AWTEvent se procesan por defecto
		else super.processEvent(e);
	}


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Manda los eventos ToolButtonEvent a todos los receptores registrados
	 * @param e ToolButtonEvent - El evento a transmitir
	 */
	protected void processToolButtonEvent(ToolButtonEvent e)
	{
		// Vector.addElement locks the same monitor, so a registration from another thread waits
		// until this event has reached every listener.
		synchronized(receptores)
		{
			// The size is read on each pass, so a listener added during delivery on this thread
			// also receives the current event.
			for(int contador = 0; contador < receptores.size(); contador ++)
				(receptores.elementAt(contador)).toolButtonEvent(e);
		}

	}//Fin de processToolButtonEvent


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Refresca los textos del menu que se le pasa
	 * @param menu JMenu - El menu
	 */
	private void reloadMenuStrings(JMenu menu)
	{
		//Barremos las componentes del menu
		for(int x = 0; x < menu.getItemCount(); x++)
		{
			//Si la componente es un JMenu, hacemos la recursividad
			if(menu.getItem(x) instanceof JMenu)
				reloadMenuStrings((JMenu)menu.getItem(x));

			//Si la componente es un JMenuItem
			else
			{
				//Dependiendo del contenido del actioncommand de la componente
				if(menu.getItem(x).getActionCommand().equals("EMPTY"))
					menu.getItem(x).setText(Language.get("IDS_10045"));
				else if(menu.getItem(x).getActionCommand().equals("ACTUALIZING"))
					menu.getItem(x).setText(Language.get("IDS_10003"));

			}//Fin de si la componente es un JMenuItem

		}//Fin de barrer componentes
	}


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Actualiza los borders de los botones
	 */
	public void updateUI()
	{
		//Actualizamos la vista
		super.updateUI();

		//Ajustamos el border a los botones
		if(buttonPrevious != null)
		{
			// The null checks matter because JToolBar's constructor calls updateUI before these
			// fields are assigned. A look-and-feel switch resets borders, so the flat padding is
			// applied again here.
			buttonPrevious.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonPrevious.setOpaque(false);
			buttonPrevious.setFocusPainted(false);
		}
		if(buttonNext != null)
		{
			buttonNext.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonNext.setOpaque(false);
			buttonNext.setFocusPainted(false);
		}
		if(buttonDevices != null)
		{
			buttonDevices.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonDevices.setOpaque(false);
			buttonDevices.setFocusPainted(false);
		}
		if(buttonScreens != null)
		{
			buttonScreens.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonScreens.setOpaque(false);
			buttonScreens.setFocusPainted(false);
		}
		if(buttonReports != null)
		{
			buttonReports.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonReports.setOpaque(false);
			buttonReports.setFocusPainted(false);
		}
		if(buttonGraph != null)
		{
			buttonGraph.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonGraph.setOpaque(false);
			buttonGraph.setFocusPainted(false);
		}
		if(buttonTable != null)
		{
			buttonTable.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonTable.setOpaque(false);
			buttonTable.setFocusPainted(false);
		}
		if(buttonEvents != null)
		{
			buttonEvents.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonEvents.setOpaque(false);
			buttonEvents.setFocusPainted(false);
		}
		if(buttonProperties != null)
		{
			buttonProperties.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonProperties.setOpaque(false);
			buttonProperties.setFocusPainted(false);
		}
		if(buttonPrint != null)
		{
			buttonPrint.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
			buttonPrint.setOpaque(false);
			buttonPrint.setFocusPainted(false);
		}

	}//Fin de updateUI


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Carga las cadenas del toolbar
	 * @return boolean - True si las cadenas se cargaron correctamente
	 */
	public boolean reloadStrings()
	{
		//Cambiamos el texto de los botones
		buttonPrevious.setText(Language.get("IDS_10040"));
		// These keys must match the ones used in initializeDefaultToolbar, or the labels after a
		// language change will differ from the ones shown at startup.
		buttonNext.setText(Language.get("IDS_10041"));
		buttonDevices.setText(Language.get("IDS_10048"));
		buttonScreens.setText(Language.get("IDS_10059"));
		buttonReports.setText(Language.get("IDS_10060"));
		buttonGraph.setText(Language.get("IDS_10047"));
		buttonTable.setText(Language.get("IDS_10046"));
		buttonEvents.setText(Language.get("IDS_10062"));
		buttonProperties.setText(Language.get("IDS_10061"));
		buttonPrint.setText(Language.get("IDS_10049"));

		//Cambiamos el texto de las opciones del menu contextual
		visiblePreviousItem.setText(Language.get("IDS_10005"));
		visibleNextItem.setText(Language.get("IDS_10006"));
		visibleDevicesItem.setText(Language.get("IDS_10007"));
		visibleScreensItem.setText(Language.get("IDS_10008"));
		visibleReportsItem.setText(Language.get("IDS_10009"));
		visibleGraphItem.setText(Language.get("IDS_10010"));
		visibleTableItem.setText(Language.get("IDS_10011"));
		visibleEventsItem.setText(Language.get("IDS_10012"));
		visiblePropertiesItem.setText(Language.get("IDS_10013"));
		visiblePrintItem.setText(Language.get("IDS_10014"));

		//Cargamos las cadenas de los items del menu de pantallas
		//Barremos las componentes del menu
		for(MenuElement me : screensMenu.getSubElements())
		{
			//Si la componente es un JMenu, hacemos la recursividad
			if(me instanceof JMenu)
				this.reloadMenuStrings((JMenu)me);

			//Si la componente es un JMenuItem
			else if(me instanceof JMenuItem)
			{
				//Dependiendo del contenido del actioncommand de la componente
				if(((JMenuItem)me).getActionCommand().equals("EMPTY"))
					((JMenuItem)me).setText(Language.get("IDS_10045"));
				else if(((JMenuItem)me).getActionCommand().equals("ACTUALIZING"))
					((JMenuItem)me).setText(Language.get("IDS_10003"));

			}//Fin de si la componente es un JMenuItem

		}//Fin de barrer componentes

		//Cargamos las cadenas de los items del menu de reportes
		//Barremos las componentes del menu
		for(MenuElement me : reportsMenu.getSubElements())
		{
			//Si la componente es un JMenu, hacemos la recursividad
			if(me instanceof JMenu)
				this.reloadMenuStrings((JMenu)me);

			//Si la componente es un JMenuItem
			else if(me instanceof JMenuItem)
			{
				//Dependiendo del contenido del actioncommand de la componente
				if(((JMenuItem)me).getActionCommand().equals("EMPTY"))
					((JMenuItem)me).setText(Language.get("IDS_10045"));
				else if(((JMenuItem)me).getActionCommand().equals("ACTUALIZING"))
					((JMenuItem)me).setText(Language.get("IDS_10003"));

			}//Fin de si la componente es un JMenuItem

		}//Fin de barrer componentes

		//Cargamos las cadenas de los items del menu de la jerarquia del sistema
		//Barremos las componentes del menu
		for(MenuElement me : devicesTreeMenu.getSubElements())
		{
			//Si la componente es un JMenu, hacemos la recursividad
			if(me instanceof JMenu)
				this.reloadMenuStrings((JMenu)me);

			//Si la componente es un JMenuItem
			else if(me instanceof JMenuItem)
			{
				//Dependiendo del contenido del actioncommand de la componente
				if(((JMenuItem)me).getActionCommand().equals("EMPTY"))
					((JMenuItem)me).setText(Language.get("IDS_10045"));
				else if(((JMenuItem)me).getActionCommand().equals("ACTUALIZING"))
					((JMenuItem)me).setText(Language.get("IDS_10003"));

			}//Fin de si la componente es un JMenuItem

		}//Fin de barrer componentes

		//Devolvemos el resultado de la operacion
		return true;

	}//Fin de reloadStrings


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Inicializa el menu por defecto
	 */
	private void initializeDefaultToolbar()
	{
		//Declaramos un icono como objeto auxiliar
		ImageIcon icon = null;

		//Inicializamos el boton 'anterior'
		icon = new ImageIcon(getClass().getResource("/resources/previous.gif"));
		// Previous and Next start disabled until enablePrevious or enableNext allows them.
		buttonPrevious = new JButton(Language.get("IDS_10040"), icon);
		buttonPrevious.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonPrevious.setVerticalTextPosition(SwingConstants.CENTER);
		buttonPrevious.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonPrevious.setEnabled(false);
		buttonPrevious.setOpaque(false);
		buttonPrevious.setFocusPainted(false);
		// This action command, like those of the other buttons, is the exact string
		// actionPerformed compares against.
		buttonPrevious.setActionCommand("PREVIOUS");
		buttonPrevious.addActionListener(this);
		add(buttonPrevious);

		//Inicializamos el boton 'siguiente'
		icon = new ImageIcon(getClass().getResource("/resources/next.gif"));
		buttonNext = new JButton(Language.get("IDS_10041"), icon);
		buttonNext.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonNext.setVerticalTextPosition(SwingConstants.CENTER);
		buttonNext.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonNext.setEnabled(false);
		buttonNext.setOpaque(false);
		buttonNext.setFocusPainted(false);
		buttonNext.setActionCommand("NEXT");
		buttonNext.addActionListener(this);
		add(buttonNext);

		//Agregamos el menu con la lista de los dispositivos historicos
		historicMenu = new JPopupMenu(Language.get("IDS_10184"));
		// This placeholder is enabled, unlike the other menus' placeholders, but it has no
		// listener, so clicking it does nothing.
		JMenuItem item = new JMenuItem(Language.get("IDS_10045"));
		item.setEnabled(true);
		item.setActionCommand("EMPTY");
		historicMenu.add(item);

		//Agregamos el boton con el menu de los dispositivos historicos
		icon = new ImageIcon(getClass().getResource("/resources/submenuopen.gif"));
		// The arrow button has no text and no check item. itemStateChanged shows it only while
		// Previous or Next is visible.
		buttonHistory = new JButton(icon);
		buttonHistory.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonHistory.setVerticalTextPosition(SwingConstants.CENTER);
		buttonHistory.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonHistory.setOpaque(false);
		buttonHistory.setFocusPainted(false);
		buttonHistory.setActionCommand("HISTORY");
		buttonHistory.addActionListener(this);
		add(buttonHistory);

		//Inicializamos el menu con la jerarquia del sistema
		devicesTreeMenu = new JPopupMenu(Language.get("IDS_10048"));
		// The "EMPTY" command keeps this entry out of enableMenuOptions and lets reloadStrings
		// retranslate it.
		item = new JMenuItem(Language.get("IDS_10045"));
		item.setEnabled(false);
		item.setActionCommand("EMPTY");
		devicesTreeMenu.add(item);
		//Inicializamos el menu de pantallas scada
		screensMenu = new JPopupMenu(Language.get("IDS_10059"));
		item = new JMenuItem(Language.get("IDS_10045"));
		item.setEnabled(false);
		item.setActionCommand("EMPTY");
		screensMenu.add(item);
		//Inicializamos el menu de reportes
		reportsMenu = new JPopupMenu(Language.get("IDS_10060"));
		item = new JMenuItem(Language.get("IDS_10045"));
		item.setEnabled(false);
		item.setActionCommand("EMPTY");
		reportsMenu.add(item);

		//Inicializamos el boton 'dispositivos'
		icon = new ImageIcon(getClass().getResource("/resources/devices.gif"));
		// Devices, Screens and Reports open their popup instead of raising a ToolButtonEvent. The
		// order of add calls fixes the order on screen and in getPreferredSize.
		buttonDevices = new JButton(Language.get("IDS_10048"), icon);
		buttonDevices.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonDevices.setVerticalTextPosition(SwingConstants.CENTER);
		buttonDevices.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonDevices.setOpaque(false);
		buttonDevices.setFocusPainted(false);
		buttonDevices.setActionCommand("DEVICES");
		buttonDevices.addActionListener(this);
		add(buttonDevices);

		//Inicializamos el boton 'pantallas'
		icon = new ImageIcon(getClass().getResource("/resources/screens.gif"));
		buttonScreens = new JButton(Language.get("IDS_10059"), icon);
		buttonScreens.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonScreens.setVerticalTextPosition(SwingConstants.CENTER);
		buttonScreens.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonScreens.setOpaque(false);
		buttonScreens.setFocusPainted(false);
		buttonScreens.setActionCommand("SCREENS");
		buttonScreens.addActionListener(this);
		add(buttonScreens);

		//Inicializamos el boton 'reportes'
		icon = new ImageIcon(getClass().getResource("/resources/reports.gif"));
		buttonReports = new JButton(Language.get("IDS_10060"), icon);
		buttonReports.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonReports.setVerticalTextPosition(SwingConstants.CENTER);
		buttonReports.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonReports.setOpaque(false);
		buttonReports.setFocusPainted(false);
		buttonReports.setActionCommand("REPORTS");
		buttonReports.addActionListener(this);
		add(buttonReports);

		//Inicializamos el boton 'grafica'
		icon = new ImageIcon(getClass().getResource("/resources/graph.gif"));
		buttonGraph = new JButton(Language.get("IDS_10047"), icon);
		buttonGraph.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonGraph.setVerticalTextPosition(SwingConstants.CENTER);
		buttonGraph.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonGraph.setOpaque(false);
		buttonGraph.setFocusPainted(false);
		buttonGraph.setActionCommand("GRAPH");
		buttonGraph.addActionListener(this);
		add(buttonGraph);

		//Inicializamos el boton 'tabla'
		icon = new ImageIcon(getClass().getResource("/resources/table.gif"));
		buttonTable = new JButton(Language.get("IDS_10046"), icon);
		buttonTable.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonTable.setVerticalTextPosition(SwingConstants.CENTER);
		buttonTable.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonTable.setOpaque(false);
		buttonTable.setFocusPainted(false);
		buttonTable.setActionCommand("TABLE");
		buttonTable.addActionListener(this);
		add(buttonTable);

		//Inicializamos el boton 'eventos'
		icon = new ImageIcon(getClass().getResource("/resources/events.gif"));
		buttonEvents = new JButton(Language.get("IDS_10062"), icon);
		buttonEvents.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonEvents.setVerticalTextPosition(SwingConstants.CENTER);
		buttonEvents.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonEvents.setOpaque(false);
		buttonEvents.setFocusPainted(false);
		buttonEvents.setActionCommand("ALTATEC");
		buttonEvents.addActionListener(this);
		add(buttonEvents);

		//Inicializamos el boton 'propiedades'
		icon = new ImageIcon(getClass().getResource("/resources/properties.gif"));
		buttonProperties = new JButton(Language.get("IDS_10061"), icon);
		buttonProperties.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonProperties.setVerticalTextPosition(SwingConstants.CENTER);
		buttonProperties.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonProperties.setOpaque(false);
		buttonProperties.setFocusPainted(false);
		buttonProperties.setActionCommand("PROPERTIES");
		buttonProperties.addActionListener(this);
		add(buttonProperties);

		//Inicializamos el boton 'imprimir'
		icon = new ImageIcon(getClass().getResource("/resources/print.gif"));
		buttonPrint = new JButton(Language.get("IDS_10049"), icon);
		buttonPrint.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		buttonPrint.setVerticalTextPosition(SwingConstants.CENTER);
		buttonPrint.setHorizontalTextPosition(SwingConstants.RIGHT);
		buttonPrint.setOpaque(false);
		buttonPrint.setFocusPainted(false);
		buttonPrint.setActionCommand("PRINT");
		buttonPrint.addActionListener(this);
		add(buttonPrint);

		//Inicializamos el menu contextual para elegir la visibilidad de los botones
		visibleButtonsMenu = new JPopupMenu();

		//Inicializamos el item 'visiblePrevious'
		visiblePreviousItem = new JCheckBoxMenuItem(Language.get("IDS_10005"), true);
		// Check items start selected to match the initially visible buttons. ItemListener also
		// fires on programmatic setState, and itemStateChanged uses this to undo hiding the last
		// visible component.
		visiblePreviousItem.setActionCommand("SEEPREVIOUS");
		visiblePreviousItem.addItemListener(this);
		visibleButtonsMenu.add(visiblePreviousItem);

		//Inicializamos el item 'visibleNext'
		visibleNextItem = new JCheckBoxMenuItem(Language.get("IDS_10006"), true);
		visibleNextItem.setActionCommand("SEENEXT");
		visibleNextItem.addItemListener(this);
		visibleButtonsMenu.add(visibleNextItem);

		//Inicializamos el item 'visibleDevices'
		visibleDevicesItem = new JCheckBoxMenuItem(Language.get("IDS_10007"), true);
		visibleDevicesItem.setActionCommand("SEEDEVICES");
		visibleDevicesItem.addItemListener(this);
		visibleButtonsMenu.add(visibleDevicesItem);

		//Inicializamos el item 'visibleScreens'
		visibleScreensItem = new JCheckBoxMenuItem(Language.get("IDS_10008"), true);
		visibleScreensItem.setActionCommand("SEESCREENS");
		visibleScreensItem.addItemListener(this);
		visibleButtonsMenu.add(visibleScreensItem);

		//Inicializamos el item 'visibleReports'
		visibleReportsItem = new JCheckBoxMenuItem(Language.get("IDS_10009"), true);
		visibleReportsItem.setActionCommand("SEEREPORTS");
		visibleReportsItem.addItemListener(this);
		visibleButtonsMenu.add(visibleReportsItem);

		//Inicializamos el item 'visibleGraph'
		visibleGraphItem = new JCheckBoxMenuItem(Language.get("IDS_10010"), true);
		visibleGraphItem.setActionCommand("SEEGRAPH");
		visibleGraphItem.addItemListener(this);
		visibleButtonsMenu.add(visibleGraphItem);

		//Inicializamos el item 'visibleTable'
		visibleTableItem = new JCheckBoxMenuItem(Language.get("IDS_10011"), true);
		visibleTableItem.setActionCommand("SEETABLE");
		visibleTableItem.addItemListener(this);
		visibleButtonsMenu.add(visibleTableItem);

		//Inicializamos el item 'visibleEvents'
		visibleEventsItem = new JCheckBoxMenuItem(Language.get("IDS_10012"), true);
		visibleEventsItem.setActionCommand("SEEEVENTS");
		visibleEventsItem.addItemListener(this);
		visibleButtonsMenu.add(visibleEventsItem);

		//Inicializamos el item 'visibleProperties'
		visiblePropertiesItem = new JCheckBoxMenuItem(Language.get("IDS_10013"), true);
		visiblePropertiesItem.setActionCommand("SEEPROPERTIES");
		visiblePropertiesItem.addItemListener(this);
		visibleButtonsMenu.add(visiblePropertiesItem);

		//Inicializamos el item 'visiblePrint'
		visiblePrintItem = new JCheckBoxMenuItem(Language.get("IDS_10014"), true);
		visiblePrintItem.setActionCommand("SEEPRINT");
		visiblePrintItem.addItemListener(this);
		visibleButtonsMenu.add(visiblePrintItem);

		//Asignamos el popup menu creado a todos los botones
		buttonPrevious.setComponentPopupMenu(visibleButtonsMenu);
		buttonNext.setComponentPopupMenu(visibleButtonsMenu);
		buttonDevices.setComponentPopupMenu(visibleButtonsMenu);
		buttonScreens.setComponentPopupMenu(visibleButtonsMenu);
		buttonReports.setComponentPopupMenu(visibleButtonsMenu);
		buttonGraph.setComponentPopupMenu(visibleButtonsMenu);
		buttonTable.setComponentPopupMenu(visibleButtonsMenu);
		buttonEvents.setComponentPopupMenu(visibleButtonsMenu);
		buttonProperties.setComponentPopupMenu(visibleButtonsMenu);
		buttonPrint.setComponentPopupMenu(visibleButtonsMenu);

		//Asociamos el popupmenu al toolbar principal
		setComponentPopupMenu(visibleButtonsMenu);

	}//Fin de initializeDefaultToolbar


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Constructor del Toolbar principal
	 */
	public MainToolbar()
	{
		//Inicializamos imagen de folder para usos futuros
		folderIcon = new ImageIcon(getClass().getResource("/resources/folder.gif"));
		//Inicializamos el menu
		initializeDefaultToolbar();
		//Cambiamos el layout
		setFloatable(false);
		// This replaces JToolBar's default layout so buttons wrap onto extra rows;
		// getPreferredSize sizes the height for that wrapping.
		setLayout(new FlowLayout(FlowLayout.LEADING));

	}//Fin de constructor


//----------------------------------------------------------------------------------------------------------------------------------



	/**
	 * Permite o no el paso a la vista anterior
	 * @param enable boolean - True para permitir el paso a la vista anterior
	 */
	public void enablePrevious(boolean enable)
	{
		// While enableMenuOptions(false) is in force, the call is dropped rather than queued.
		if((buttonPrevious != null) && (lastEnable))
			buttonPrevious.setEnabled(enable);
	}


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Permite o no el paso a la vista siguiente
	 * @param enable boolean - True para permitir el paso a la vista siguiente
	 */
	public void enableNext(boolean enable)
	{
		if((buttonNext != null) && (lastEnable))
			buttonNext.setEnabled(enable);
	}


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Permite o no el paso a uno de los elementos del menu historico
	 * @param enable boolean - True para permitir el paso a uno de los elementos del menu historico
	 */
	public void enableHistoricMenu(boolean enable)
	{
		// Only top-level entries are switched, including "..." pages and the EMPTY placeholder.
		// Items inside a page follow their page only in that the page cannot be opened.
		for(int x = 0; x < historicMenu.getComponentCount(); x++)
			historicMenu.getComponent(x).setEnabled(enable);
	}


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Permite o no acceder a las propiedades de una variable
	 * @param enable boolean - True para permitir acceder a las propiedades de una variable
	 */
	public void enableProperties(boolean enable)
	{
		if((buttonProperties != null) && (lastEnable))
			buttonProperties.setEnabled(enable);
	}


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Permite o no imprimir
	 * @param enable boolean - True para permitir imprimir
	 */
	public void enablePrint(boolean enable)
	{
		if((buttonPrint != null) && (lastEnable))
			buttonPrint.setEnabled(enable);
	}


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Procesa los eventos de los botones
	 * @param evt ActionEvent - El evento
	 */
	public void actionPerformed(ActionEvent evt)
	{
		//Declaramos los objetos auxiliares
		String command = evt.getActionCommand();
		//Si el ActionCommand es NULO, no hacemos nada
		if(command == null)
			return;
		//Obtenemos el area del objeto que desencadena el evento
		Rectangle area = ((JComponent)evt.getSource()).getBounds();

		// Menu buttons open their popup just below themselves: area holds the clicked button's
		// bounds, and its height is the y offset. Every other command becomes a ToolButtonEvent
		// with id 2000 to 2009 or 2013. The plain buttons use the toolbar as source, while
		// DEVICE., SCREEN., REPORT. and HISTORY. items pass the clicked menu item, whose command
		// carries the id, name or index. "DEVICES" and "HISTORY" never start with the dotted
		// prefixes, so exact and prefix checks cannot shadow each other.
		if(command.equals("DEVICES"))
			devicesTreeMenu.show(buttonDevices, 0, (int)area.getHeight());

		else if(command.equals("SCREENS"))
			screensMenu.show(buttonScreens, 0, (int)area.getHeight());

		else if(command.equals("REPORTS"))
			reportsMenu.show(buttonReports, 0, (int)area.getHeight());

		//Mostramos el menu de historicos
		else if(command.equals("HISTORY"))
			historicMenu.show(buttonHistory, 0, (int)area.getHeight());

		//Vemos el evento
		else if(command.equals("PREVIOUS"))
			dispatchEvent(new ToolButtonEvent(this, 2000));
		else if(command.equals("NEXT"))
			dispatchEvent(new ToolButtonEvent(this, 2001));
		else if(command.equals("GRAPH"))
			dispatchEvent(new ToolButtonEvent(this, 2002));
		else if(command.equals("TABLE"))
			dispatchEvent(new ToolButtonEvent(this, 2003));
		else if(command.equals("ALTATEC"))
			dispatchEvent(new ToolButtonEvent(this, 2004));
		else if(command.equals("PROPERTIES"))
			dispatchEvent(new ToolButtonEvent(this, 2005));
		else if(command.equals("PRINT"))
			dispatchEvent(new ToolButtonEvent(this, 2006));

		else if(command.indexOf("DEVICE.") == 0)
			dispatchEvent(new ToolButtonEvent(evt.getSource(), 2007));
		else if(command.indexOf("SCREEN.") == 0)
			dispatchEvent(new ToolButtonEvent(evt.getSource(), 2008));
		else if(command.indexOf("REPORT.") == 0)
			dispatchEvent(new ToolButtonEvent(evt.getSource(), 2009));

		//Vemos si la accion pertenece a una vista historica
		else if(command.indexOf("HISTORY.") == 0)
			dispatchEvent(new ToolButtonEvent(evt.getSource(), 2013));

	}//Fin de actionPerformed


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Reinicia el menu de historicos del toolbar
	 */
	public void clearHistoricMenu()
	{
		//Agregamos el menu con la lista de los dispositivos historicos
		historicMenu = new JPopupMenu(Language.get("IDS_10184"));
		// A fresh popup replaces the old one. buttonHistory reads the field on each click, so the
		// next click shows the new menu.
		JMenuItem item = new JMenuItem(Language.get("IDS_10045"));
		item.setEnabled(true);
		item.setActionCommand("EMPTY");
		historicMenu.add(item);

	}//Fin de clearHistoricMenu


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Indica si es o no una opcion exenta, verdadero si NO esta exenta
	 * @param item JMenuItem - El elemento menu con el que se juzga si tiene o no escusa
	 * @return boolean - True si NO esta exenta
	 */
	private boolean isEnableDisable(JMenuItem item)
	{
		//Si el elemento es "vacio" no se puede habilitar o deshabilitar
		if(item.getActionCommand().equals("EMPTY"))
			return false;

		//Si el elemento es actualizando no se puede escapar
		if(item.getActionCommand().equals("ACTUALIZING"))
			return false;

		//En cualquier otro caso se puede habilitar o deshabilitar
		return true;

	}//Fin de isEnableDisable


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Indica que tipo de sistema se tiene cargado. Esto hace que los botones se oculten o muestren dependiendo de la propiedad del sistema
	 * @param type int - Tipo de sistema
	 */
	public void setSystemType(int type)
	{
		//Si el boton esta visible, se sigue su valor
		if(visibleEventsItem.isSelected())
		{
			// Bit 8 shows events, bit 2 screens and bit 4 reports, and bit 0x10 hides the whole
			// toolbar. For example, 0x06 shows screens and reports, hides events and keeps the
			// toolbar visible. A button the user has unchecked is not touched. The check item is
			// hidden along with its button, so the user cannot bring back a button this type
			// excludes.
			buttonEvents.setVisible((type & 8) != 0);
			visibleEventsItem.setVisible((type & 8) != 0);
		}
		//Si el boton esta visible, se sigue su valor
		if(visibleScreensItem.isSelected())
		{
			buttonScreens.setVisible((type & 2) != 0);
			visibleScreensItem.setVisible((type & 2) != 0);
		}
		//Si el boton esta visible, se sigue su valor
		if(visibleReportsItem.isSelected())
		{
			buttonReports.setVisible((type & 4) != 0);
			visibleReportsItem.setVisible((type & 4) != 0);
		}

		//Si el tipo tiene el bit 0x10 el MainToolbar debe estar oculto
		if((type & 0x10) != 0)
			setVisible(false);

		//En cualquier otro caso se muestra
		else setVisible(true);

	}//Fin de setSystemType


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Activa o desactiva las opciones de menu
	 * @param menu JMenu - El menu bajo el cual se encuentra la opcion
	 * @param enable boolean - True para activar todos los items
	 */
	private void enableMenuOptions(JMenu menu, boolean enable)
	{
		//Dependiendo del tipo de item
		for(int contador = 0; contador < menu.getItemCount(); contador ++)
		{
			//Si es un JMenu hacemos la recursividad
			if(menu.getItem(contador) instanceof JMenu)
				enableMenuOptions((JMenu)menu.getItem(contador), enable);

			//Si no lo es, es un JMenuitem
			else if((menu.getItem(contador) instanceof JMenuItem) && (isEnableDisable((JMenuItem)menu.getItem(contador))))
				menu.getItem(contador).setEnabled(enable);

		}//Fin de barrer items

	}//Fin de enableMenuOptions(JMenu, boolean)


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Activa o desactiva las opciones de menu
	 * @param menus MenuElement[] - Los menus bajo los cuales se encuentran las opciones
	 * @param enable boolean - True para activar todos los items
	 */
	private void enableMenuOptions(MenuElement[] menus, boolean enable)
	{
		//Barremos todos los menus
		for(int contador = 0; contador < menus.length; contador ++)
		{
			//Depediendo del tipo de componente que es
			if(menus[contador].getComponent() instanceof JMenu)
				enableMenuOptions((JMenu)menus[contador].getComponent(), enable);

			else if((menus[contador].getComponent() instanceof JMenuItem) && (isEnableDisable((JMenuItem)menus[contador].getComponent())))
				menus[contador].getComponent().setEnabled(enable);

		}//Fin de barrer menus

	}//Fin de enableMenuOptions(MenuElement[], boolean)


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Activa o desactiva todas las funciones scada
	 * @param enable boolean - True para activar todos los items
	 */
	public void enableMenuOptions(boolean enable)
	{
		//Si el estado cambia
		if(lastEnable != enable)
		{
			//Actualizamos el ultimo estado
			lastEnable = enable;
			// Only a change of state does anything, and lastEnable starts true, so a first call
			// with true is a no-op. EMPTY and ACTUALIZING placeholders are skipped by
			// isEnableDisable. The devices, screens and reports buttons stay clickable; only their
			// menu items change.
			enableMenuOptions(devicesTreeMenu.getSubElements(), enable);
			enableMenuOptions(screensMenu.getSubElements(), enable);
			enableMenuOptions(reportsMenu.getSubElements(), enable);
			// These three keep no snapshot, so re-enabling always turns them on.
			buttonGraph.setEnabled(enable);
			buttonTable.setEnabled(enable);
			buttonEvents.setEnabled(enable);
			//Si se va a habilitar
			if(enable)
			{
				//Habilitamos como estaban antes
				buttonProperties.setEnabled(lastPropertiesEnabled);
				// This restores the states saved at the last disable. enablePrevious, enableNext,
				// enableProperties and enablePrint are ignored while disabled, so a request made
				// in that time is not kept.
				buttonPrint.setEnabled(lastPrintEnabled);
				buttonPrevious.setEnabled(lastPreviousEnabled);
				buttonNext.setEnabled(lastNextEnabled);
			}//Fin de si se va a habilitar

			//En caso contrario
			else
			{
				//Guardamos los estados de los botones y los deshabilitamos
				lastPropertiesEnabled = buttonProperties.isEnabled();
				// The snapshot has to be taken before the buttons are switched off below, or
				// re-enabling would restore false.
				lastPrintEnabled = buttonPrint.isEnabled();
				lastPreviousEnabled = buttonPrevious.isEnabled();
				lastNextEnabled = buttonNext.isEnabled();
				buttonProperties.setEnabled(enable);
				buttonPrint.setEnabled(enable);
				buttonPrevious.setEnabled(enable);
				buttonNext.setEnabled(enable);
			}//Fin de si se va a deshabilitar

		}//Fin de si el estado cambia

	}//Fin de enableMenuOptions(boolean)


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Indica los nombres de las pantallas habilitadas. Pueden ir divididas en grupos si tiene muchas pantallas
	 * @param names Vector - El vector que contiene los nombres de las pantallas
	 */
	public void setScadaScreens(Vector<String> names)
	{
		//Borramos el menu
		screensMenu.removeAll();

		//Verificamos si el arrgelo es nulo
		if(names == null)
		{
			// null means the list is still being fetched and gives an ACTUALIZING entry; an empty
			// vector gives EMPTY. Both entries are disabled, and reloadStrings retranslates them
			// later.
			JMenuItem item = new JMenuItem(Language.get("IDS_10003"));
			item.setActionCommand("ACTUALIZING");
			item.setEnabled(false);
			screensMenu.add(item);

		}//Fin de si el arreglo viene nulo

		//Si no viene nulo
		else
		{
			//Verificamos si tiene elementos el arreglo
			if(names.size() == 0)
			{
				JMenuItem item = new JMenuItem(Language.get("IDS_10045"));
				item.setActionCommand("EMPTY");
				item.setEnabled(false);
				screensMenu.add(item);

			}//Fin de si no tiene elementos el arreglo

			//Si vienen elementos en la lista de las pantallas
			else
			{
				//Declaramos un objeto auxiliar
				JMenu submenu = null;

				//Recorremos el vector
				for(String name : names)
				{
					//Creamos el item
					JMenuItem item = new JMenuItem(name);
					// actionPerformed matches the "SCREEN." prefix, and the full name follows it
					// unchanged.
					item.setActionCommand("SCREEN." + name);
					item.addActionListener(this);
					//Si el menu raiz, se llenó
					if(screensMenu.getComponentCount() >= Circontrol.POPUP_ROWS)
					{
						//Si el submenu auxiliar, no ha sido creado
						if(submenu == null)
						{
							// Once the root holds POPUP_ROWS entries, overflow goes into a chain
							// of "..." pages, each holding POPUP_ROWS items before the next link.
							// With a limit of 3, names a to g give: root a, b, c, "..."; page d,
							// e, f, "..."; last page g.
							submenu = new JMenu("...");
							screensMenu.add(submenu);
							submenu.add(item);

						}//Fin de si el submenu auxiliar, no ha sido creado

						//En caso contrario
						else
						{
							//Si el submenu actual esta lleno
							if(submenu.getItemCount() >= Circontrol.POPUP_ROWS)
							{
								// A full page gets the next "..." as its last entry, and filling
								// continues there.
								JMenu temporal = new JMenu("...");
								submenu.add(temporal);
								submenu = temporal;

							}//Fin de si el submenu actual esta lleno

							submenu.add(item);

						}//Fin de si el submenu auxiliar ya ha sido creado

					}//Fin de si el menu raiz, se llenó

					//Si el menu no se lleno, agregamos el item a la raiz
					else screensMenu.add(item);

				}//Fin de recorrer el vector

			}//Fin de si vienen campos en la lista de las pantallas

		}//Fin de si el arreglo no esta nulo

	}//Fin de setScadaScreens


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Indica los nombres de los reportes
	 * @param names Vector - El vector que contiene los nombres de los reportes
	 */
	public void setReports(Vector<String> names)
	{
		//Borramos el menu
		reportsMenu.removeAll();

		//Verificamos si el arrgelo es nulo
		if(names == null)
		{
			// Same convention as setScadaScreens: null gives ACTUALIZING, empty gives EMPTY.
			JMenuItem item = new JMenuItem(Language.get("IDS_10003"));
			item.setActionCommand("ACTUALIZING");
			item.setEnabled(false);
			reportsMenu.add(item);

		}//Fin de si el arreglo viene nulo

		//Si no viene nulo
		else
		{
			//Verificamos si tiene elementos el arreglo
			if(names.size() == 0)
			{
				JMenuItem item = new JMenuItem(Language.get("IDS_10045"));
				item.setActionCommand("EMPTY");
				item.setEnabled(false);
				reportsMenu.add(item);

			}//Fin de si no tiene elementos el arreglo

			//Si vienen elementos en la lista de los reportes
			else
			{
				//Declaramos un objeto auxiliar
				JMenu submenu = null;

				//Recorremos el vector
				for(String name : names)
				{
					//Creamos el item
					JMenuItem item = new JMenuItem(name);
					item.setActionCommand("REPORT." + name);
					item.addActionListener(this);
					//Si el menu raiz, se llenó
					if(reportsMenu.getComponentCount() >= Circontrol.POPUP_ROWS)
					{
						//Si el submenu auxiliar, no ha sido creado
						if(submenu == null)
						{
							// Overflow chaining works as in setScadaScreens, with POPUP_ROWS items
							// per level before the "..." link.
							submenu = new JMenu("...");
							reportsMenu.add(submenu);
							submenu.add(item);

						}//Fin de si el submenu auxiliar, no ha sido creado

						//En caso contrario
						else
						{
							//Si el submenu actual esta lleno
							if(submenu.getItemCount() >= Circontrol.POPUP_ROWS)
							{
								JMenu temporal = new JMenu("...");
								submenu.add(temporal);
								submenu = temporal;

							}//Fin de si el submenu actual esta lleno

							submenu.add(item);

						}//Fin de si el submenu auxiliar ya ha sido creado

					}//Fin de si el menu raiz, se llenó

					//Si el menu no se lleno, agregamos el item a la raiz
					else reportsMenu.add(item);

				}//Fin de recorrer el vector

			}//Fin de si vienen campos en la lista de los reportes

		}//Fin de si el arreglo no esta nulo

	}//Fin de setReports

//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Toma un arbol de dispositivos y lo transforma en objetos JMenu JMenuItem
	 * @param tree Tree - El arbol con la infomracion de los dispositivos
	 * @param menu JMenu - El menu donde se va a meter el nuevo menu
	 */
	private void createTreeMenu(Tree<DeviceInfo> tree, JMenu menu)
	{
		//Si el arbol es nulo, regresamos
		if(tree == null)
			return;

		//Si el arbol no tiene ramas
		if(tree.getNumberOfBranches() == 0)
		{
			//Si el arbol tiene info
			if(tree.getValue().getId() != null)
			{
				//Si tiene nombre
				if(tree.getValue().getName() != null)
				{
					//Creamos el item
					JMenuItem item = new JMenuItem(tree.getValue().getName());
					//Le agregamos el ActionCommand
					item.setActionCommand("DEVICE." + tree.getValue().getId());
					// The command carries the id, not the display name, after the "DEVICE." prefix
					// that actionPerformed matches. A leaf with an id but no name is left out of
					// the menu.
					item.setIcon(tree.getValue().getImage());
					item.addActionListener(this);
					//Agregamos el valor
					menu.add(item);

				}//Fin de si tiene nombre

			}//Fin de si el arbol tiene info

			//En caso contrario se localiza por debajo de una localidad
			else
			{
				//Creamos un sub menu
				JMenu submenu = new JMenu(tree.getValue().getName());
				// A leaf without an id is shown as a folder holding only a disabled EMPTY entry.
				// folderIcon sets it apart from device items, which take their icon from the
				// DeviceInfo.
				submenu.setIcon(folderIcon);

				menu.add(submenu);

				//Creamos el item vacio
				JMenuItem item = new JMenuItem(Language.get("IDS_10045"));
				item.setActionCommand("EMPTY");
				item.setEnabled(false);
				submenu.add(item);

			}//Fin de si se localiza por debajo de una localidad

		}//Fin de si el arbol no tiene ramas

		//Si tiene ramas el arbol
		else
		{
			//Declaramos objetos auxiliares para armar el arbol
			JMenu auxiliarMenu = null, finalMenu = null;

			//Si el arbol puede dar algun valor
			if(tree.getValue() != null)
			{
				//Armamos un submenu con el nombre
				auxiliarMenu = new JMenu(tree.getValue().getName());
				auxiliarMenu.setIcon(folderIcon);

				// A node with a value becomes its own folder submenu. A node without one adds its
				// children straight into the menu passed in.
				menu.add(auxiliarMenu);

			}//Fin de si el arbol puede dar algun valor

			//En caso contrario no vale la pena poner un submenu
			else auxiliarMenu = menu;
			// finalMenu receives the ordinary branches. It starts as the node's folder, or as the
			// given menu when the node has no value, and moves to each new "..." page.
			finalMenu = auxiliarMenu;

			//Agregamos los otros valores
			for(int contador = 0; contador < tree.getNumberOfBranches(); contador ++)
			{
				//Si el contador coincide, ponemos un submenu
				if((contador % Circontrol.POPUP_ROWS) == (Circontrol.POPUP_ROWS - 1))
				{
					//Creamos el submenu intermedio
					finalMenu = new JMenu("...");

					//Lo agregamos al arreglo principal de menus
					auxiliarMenu.add(finalMenu);
					// The branch at a boundary index becomes the first entry of its new page. With
					// a limit of 3 and seven branches, the folder holds b0, b1 and "...", that
					// page holds b2, b3, b4 and "...", and the last page holds b5 and b6.
					createTreeMenu(tree.getBranch(contador), finalMenu);

					//Este submenu nuevo es su auxiliar
					auxiliarMenu = finalMenu;

				}//Fin de si el contador coincide, ponemos un submenu

				//Si no le agregamos el valor recursivo a este submenu
				else createTreeMenu(tree.getBranch(contador), finalMenu);

			}//Fin de agregar los otros valores

		}//Fin de si tiene ramas el arbol

	}//Fin de createTreeMenu


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Devuelve las medidas preferidas del MainToolbar
	 * @return Dimension - Las dimensiones preferidas para el MainToolbar
	 */
	public Dimension getPreferredSize()
	{
		//Definimos la posicion inicial
		int x = BORDER, y = BORDER;
		// This estimates the height of the rows FlowLayout wraps into at the current width. The
		// width returned is the current one, so only the height is requested. Worked example with
		// BORDER 5, width 300 and four buttons of 100 by 20: the first two fit (x reaches 215, y
		// 30), the third wraps (y 55, x 105), and the fourth fits again, giving a height of 55.
		// Before the toolbar has a width, each visible component counts as its own row.
		for(Component component : getComponents())
		{
			//Si es visible la componente
			if(component.isVisible())
			{
				//Si la componente no cabe en el toolbar
				if((x + component.getPreferredSize().width + BORDER) > getBounds().getWidth())
				{
					//Descolocamos la posicion a este elemento
					y += component.getPreferredSize().height + BORDER;

					//Si el contador x esta en el lado correcto, reparamos el contenedor
					if(x > BORDER)
						x = BORDER + component.getPreferredSize().width;

				}//Fin de si no cabe en el toolbar

				//Si cabe en la linea
				else
				{
					//Sumamos la medida
					x += component.getPreferredSize().width + BORDER;

					//Dependiendo de si la cajita esta en la linea baja o alta
					if(y == BORDER)
						y += component.getPreferredSize().height + BORDER;

				}//Fin de si cabe en la linea

			}//Fin de si es visible la componente

		}//Fin de poner las componentes

		//Devolvemos el valor
		return new Dimension(getBounds().width, y);

	}//Fin de getPreferredSize


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Indica el arbol de los dispoisitvos
	 * @param tree Tree - Los dispositivos
	 */
	public void setDevicesTree(Tree<DeviceInfo> tree)
	{
		//Borramos el menu
		devicesTreeMenu.removeAll();

		//Verificamos si el arrgelo es nulo
		if(tree == null)
		{
			JMenuItem item = new JMenuItem(Language.get("IDS_10003"));
			item.setActionCommand("ACTUALIZING");
			item.setEnabled(false);
			devicesTreeMenu.add(item);

		}//Fin de si el arreglo viene nulo

		//Si no viene nulo
		else
		{
			//Verificamos si tiene elementos el arreglo
			if(tree.getNumberOfBranches() == 0)
			{
				JMenuItem item = new JMenuItem(Language.get("IDS_10045"));
				item.setActionCommand("EMPTY");
				item.setEnabled(false);
				devicesTreeMenu.add(item);

			}//Fin de si no tiene elementos el arreglo

			//Si vienen elementos en el arbol
			else
			{
				//Declaramos un objeto auxiliar
				JMenu submenu = null;

				//Agregamos los otros valores
				for(int contador = 0; contador < tree.getNumberOfBranches(); contador ++)
				{
					//Si el contador coincide, ponemos un submenu
					if((contador % Circontrol.POPUP_ROWS) == (Circontrol.POPUP_ROWS - 1))
					{
						//Si el submenu no ha sido creado
						if(submenu == null)
						{
							// Boundary indices are POPUP_ROWS - 1, 2*POPUP_ROWS - 1 and so on,
							// counted over branches rather than menu rows. The branch at each
							// boundary opens a new "..." page and every later branch goes into
							// that page. With a limit of 3 and five branches, the root gets b0, b1
							// and "...", and that page holds b2, b3 and b4.
							submenu = new JMenu("...");
							createTreeMenu(tree.getBranch(contador), submenu);
							devicesTreeMenu.add(submenu);

						}//Fin de si el submenu no ha sido creado

						//En caso contrario
						else
						{
							//Creamos el submenu intermedio
							JMenu temporal = new JMenu("...");
							// Each further boundary nests its "..." inside the previous page, so
							// the pages form a chain rather than sitting side by side in the root.
							createTreeMenu(tree.getBranch(contador), temporal);
							submenu.add(temporal);
							//Este submenu nuevo es su auxiliar
							submenu = temporal;

						}//Fin de si el submneu ya ha sido creado

					}//Fin de si el contador coincide, ponemos un submenu

					//Si no le agregamos el valor a este submenu
					else
					{
						//Si el submenu no ha sido creado
						if(submenu == null)
						{
							// Before the first boundary, each branch is built into a scratch
							// JMenu. Only its first entry, the branch's folder or device item, is
							// moved to the popup root, and adding it there takes it out of the
							// scratch menu. The null check covers a branch that produced no entry.
							JMenu temporal = new JMenu();
							createTreeMenu(tree.getBranch(contador), temporal);
							//Si este menu tiene items lo agregamos
							if(temporal.getItem(0) != null)
								devicesTreeMenu.add(temporal.getItem(0));

						}//Fin de si el submenu no ha sido creado

						//En caso contrario
						else createTreeMenu(tree.getBranch(contador), submenu);

					}//Fin de no le agregamos el valor recursivo a este submenu

				}//Fin de agregar los otros valores

			}//Fin de si vienen elementos en el arbol

		}//Fin de si el arreglo no esta nulo

	}//Fin de setDevicesTree


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Procesa las acciones de los checkbox del menu
	 * @param evt ItemEvent - El evento
	 */
	public void itemStateChanged(ItemEvent evt)
	{
		//Declaramos un objeto auxiliar
		JMenuItem item = (JMenuItem)evt.getSource();

		//Si el item es nulo no realizamos la operacion
		if(item == null)
			return;

		//Obtenemos el actioncommand
		String command = item.getActionCommand();

		//Si el ActionCommand es NULO, no hacemos nada
		if(command == null)
			return;

		//Verificamos el numero de componentes visibles
		int visibles = 0;
		// Every toolbar component is counted, the history arrow included, since it has no check
		// item of its own.
		for(int contador = 0; contador < getComponentCount(); contador ++)
			visibles += (getComponent(contador).isVisible() ? 1 : 0);

		//Si solo hay un componente visible y se va a ocultar
		if((visibles == 1) && (evt.getStateChange() == java.awt.event.ItemEvent.DESELECTED))
			((JCheckBoxMenuItem)evt.getSource()).setState(true);

		//En caso contrario procesamos la accion
		else
		{
			//Vemos la accion que se debe provocar
			if(command.equals("SEEPREVIOUS"))
				buttonPrevious.setVisible(evt.getStateChange() == ItemEvent.SELECTED);

			else if(command.equals("SEENEXT"))
				buttonNext.setVisible(evt.getStateChange() == ItemEvent.SELECTED);

			else if(command.equals("SEEDEVICES"))
				buttonDevices.setVisible(evt.getStateChange() == ItemEvent.SELECTED);

			else if(command.equals("SEESCREENS"))
				buttonScreens.setVisible(evt.getStateChange() == ItemEvent.SELECTED);

			else if(command.equals("SEEREPORTS"))
				buttonReports.setVisible(evt.getStateChange() == ItemEvent.SELECTED);

			else if(command.equals("SEEGRAPH"))
				buttonGraph.setVisible(evt.getStateChange() == ItemEvent.SELECTED);

			else if(command.equals("SEETABLE"))
				buttonTable.setVisible(evt.getStateChange() == ItemEvent.SELECTED);

			else if(command.equals("SEEEVENTS"))
				buttonEvents.setVisible(evt.getStateChange() == ItemEvent.SELECTED);

			else if(command.equals("SEEPROPERTIES"))
				buttonProperties.setVisible(evt.getStateChange() == ItemEvent.SELECTED);

			else if(command.equals("SEEPRINT"))
				buttonPrint.setVisible(evt.getStateChange() == ItemEvent.SELECTED);

			//En el caso particular de que previous y next se oculten, se oculta el hisotry
			//Si previous o next estan visibles, hisotry sera vsible.
			if((buttonPrevious.isVisible()) || (buttonNext.isVisible()))
				buttonHistory.setVisible(true);
			else buttonHistory.setVisible(false);

			//Actualizamos la vista.
			if((getTopLevelAncestor() != null) && (getTopLevelAncestor().getGraphics() != null))
				getTopLevelAncestor().repaint();

		}//Fin de procesar el evento

	}//Fin de itemStateChanged


//----------------------------------------------------------------------------------------------------------------------------------


	/**
	 * Toma los nombres de las vistas del objeto SetupList (historic) y los introduce en el menu Historic
	 * @param historic SetupList - La lista del historico, si ya se encuentra el elemento simplemente lo muestra, si no lo crea y lo muestra
	 */
	public void actualizeHistoricMainToolbar(SetupList historic)
	{
		//Verificamos que el historic no venga nulo
		if(historic != null)
		{
			//Verificamos que existan elementos
			if(historic.size() > 0)
			{
				//Vaciamos el menu
				historicMenu.removeAll();

				//Declaramos objetos auxiliares
				JMenu submenu = null;
				// A null or empty list leaves the menu as it was. Otherwise views are listed
				// newest first: the loop reads the list from its end, while each command keeps the
				// list index. With five views, the top item is "HISTORY.4" and the bottom one
				// "HISTORY.0".
				JMenuItem item = null;
				String name = "";
				AbstractSetupView view = null;

				//Creamos el menu
				for(int contador = 0; contador < historic.getSetupViewList().size(); contador ++)
				{
					//Obtenemos la vista historica
					view = (AbstractSetupView)historic.getSetupViewList().get(historic.getSetupViewList().size() - contador - 1);
					//Obtenemos el titulo de la vista historica
					name = view.getTitle();
					//Creamos un radio item
					item = new JRadioButtonMenuItem(name);
					//Le ponemos al item un tooltip divido en renglones de 300 pixeles
					item.setToolTipText("<html><body><p width='300'>" + name + "</p></body></html>");
					//El nombre de la vista historica dara su indice
					item.setActionCommand("HISTORY." + (historic.getSetupViewList().size() - 1 - contador));
					// The items share no button group, so the reference comparison with active()
					// alone decides which item shows as selected.
					item.addActionListener(this);
					//Si la vista apunto por el active, se muestra
					if(historic.active() == view)
						item.setSelected(true);

					//Si el menu raiz, se llenó
					if(historicMenu.getComponentCount() >= Circontrol.POPUP_ROWS)
					{
						//Si el submenu auxiliar, no ha sido creado
						if(submenu == null)
						{
							// Overflow chaining works as in setScadaScreens.
							submenu = new JMenu("...");
							historicMenu.add(submenu);
							submenu.add(item);

						}//Fin de si el submenu auxiliar, no ha sido creado

						//En caso contrario
						else
						{
							//Si el submenu actual esta lleno
							if(submenu.getItemCount() >= Circontrol.POPUP_ROWS)
							{
								JMenu temporal = new JMenu("...");
								submenu.add(temporal);
								submenu = temporal;

							}//Fin de si el submenu actual esta lleno

							submenu.add(item);

						}//Fin de si el submenu auxiliar ya ha sido creado

					}//Fin de si el menu raiz, se llenó

					//Si el menu no se lleno, agregamos el item a la raiz
					else historicMenu.add(item);

				}//Fin de recorer las vistas historicas

			}//Fin de verificar que existan elementos

		}//Fin de si el historic NO viene nulo

	}//Fin de actualizeHistoricMainToolbar


//----------------------------------------------------------------------------------------------------------------------------------


}//Fin de MainToolbar

//----------------------------------------------------------------------------------------------------------------------------------
