package SelvoVan.DevicesStatus;

import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Language;
import Base.Tree;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.DriverConfigManager;
import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.SystemConfiguration;
import SelvoVan.Base.LanteVel.JCustomTree;
import SelvoVan.Base.LanteVel.JCustomTreeBase;
import SelvoVan.Base.LanteVel.JCustomTreeGroups;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.AR5.AR5MainDialog;
import SelvoVan.Dialogs.AR6.AR6MainDialog;
import SelvoVan.Dialogs.BaseConfigDeviceDialog;
import SelvoVan.Dialogs.CAVA.CAVAMainDialog;
import SelvoVan.Dialogs.CIRE3.CIRE3MainDialog;
import SelvoVan.Dialogs.CVMBDM.CVMBDMMainDialog;
import SelvoVan.Dialogs.CVMK2.CVMK2MainDialog;
import SelvoVan.Dialogs.ImportExportRequest;
import SelvoVan.Dialogs.QNA.QNA4GSMMainDialog;
import SelvoVan.Dialogs.QNA.QNA4MainDialog;
import SelvoVan.Events.Messages.TreeGroupAction;
import SelvoVan.Events.SelvoVanEvent;
import SelvoVan.Events.SelvoVanListener;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tablas de estado
 */
public class StatusTreeView extends AbstractView implements Runnable, ActionListener {
	
	/** Arbol de elementos */
	private JScrollPane treeView = new JScrollPane();
	
	/** Arbol */
	private JCustomTreeBase tree = null;

	/** Zona de informacion */
	private JLabel deviceInformation = new JLabel();
	/** Zona de acciones */
	private JButton deviceParamsInformation = new JButton();
	/** Boton de descarga */
	private JButton downloadConfigurationButton = new JButton();
	/** Boton de descarga manual*/
	private JButton partialDownloadButton = new JButton();

	/** Propiedades de la tabla */
	private DevicesStatusProperties devicesStatusProperties = null;

	/** Indicador de necesidad de recargar el view (agregar, eliminar devices) */
	private boolean needRecharge = false;

	/** Panel informacion */
	private JScrollPane deviceInformationPanel = null;

	/** Hilo de estados */
	private Thread statusThread = null;
	
	/** Panel base */
	private JPanel view = new JPanel();
		
	/** Administrador de configuraciones */
	private DriverConfigManager manager;

	/** Importación */
	private ImportExportRequest importExportManager;

	/** Devices seleccionados */
	private Vector<String> selectedDevices;

	

	
	/*****************************************************************************************
	 * Constructor de StatusTreeView
	 * 
	 * @param setupView Parametros de configuración de la ventana
	 * @param setup Configuración de los drivers
	 */
	public StatusTreeView(StaticDevicesStatusSetupView setupView, SystemConfiguration setup) {
		super();

		// Creo el gestor de configuraciones
		manager = new DriverConfigManager(setup);
		importExportManager = null;
			
		// setupView must be a StaticDevicesStatusSetupView. It is set before initializeView starts
		// the status thread, which casts and reads it when building the tree.
		this.setupView = setupView;
		this.selectedDevices = new Vector<String>();
		
		initializeView();
		
	}


	/**************************************************************************
	 * Añade un listener de eventos SelvoVan
	 */
	protected final Vector<SelvoVanListener> receptores = new Vector<SelvoVanListener>();
	public void addSelvoVanEventListener(SelvoVanListener listener) {
 		receptores.addElement(listener);
	}

	/**************************************************************************
	 * processEvent
	 */
	@Override
	protected void processEvent(AWTEvent e) {
		if (e instanceof SelvoVanEvent)
			processSelvoVanEvent((SelvoVanEvent) e);
		else
			super.processEvent(e);
	}

	/**************************************************************************
	 * processSelvoVanEvent, reenvía el evento a todos los listeners
	 */
	protected void processSelvoVanEvent(SelvoVanEvent event) {
		
		// Vector's own methods lock this same object. So while the loop runs, a listener added
		// from another thread waits until dispatch ends.
		synchronized(receptores) {
			for (int i = 0; i < receptores.size(); i++) {
				SelvoVanListener listener = receptores.elementAt(i);
				listener.selvoVanEvent(event);
			}
		}
		
	}
	
	

	
	/*****************************************************************************************
	 * Inicializamos la vista
	 *
	 */
	private void initializeView() {

		this.view.setOpaque(false);
		this.setBorder(null);
		this.setViewportView(this.view);
		this.view.setLayout(new XCLayout(true));
		((XCLayout)this.view.getLayout()).addSize(100.0);
		// This single loading placeholder fills the view until the first import finishes and
		// processCommSystemRequest replaces it.
		this.view.add(new EmptyView(new EmptySetupView(Circontrol.getLoadingTextSequence(), new Vector<ImageIcon>())));

		this.deviceInformation.setHorizontalAlignment(SwingConstants.CENTER);
		this.deviceInformation.setVerticalTextPosition(SwingConstants.CENTER);
		this.deviceInformation.setHorizontalTextPosition(SwingConstants.RIGHT);
		this.deviceInformation.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.deviceInformation.setIconTextGap(15);

		this.deviceParamsInformation.setMargin(new Insets(5, 5, 5, 5));
		this.deviceParamsInformation.setHorizontalAlignment(SwingConstants.CENTER);
		this.deviceParamsInformation.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.deviceParamsInformation.setHorizontalTextPosition(SwingConstants.CENTER);
		this.deviceParamsInformation.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.deviceParamsInformation.setIconTextGap(15);
		this.deviceParamsInformation.addActionListener(this);

		this.downloadConfigurationButton.setMargin(new Insets(5, 5, 5, 5));
		this.downloadConfigurationButton.setHorizontalAlignment(SwingConstants.CENTER);
		this.downloadConfigurationButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.downloadConfigurationButton.setHorizontalTextPosition(SwingConstants.CENTER);
		this.downloadConfigurationButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.downloadConfigurationButton.setIconTextGap(15);
		this.downloadConfigurationButton.addActionListener(this);
		this.downloadConfigurationButton.setText(Language.get("IDS_20075"));
		this.downloadConfigurationButton.setIcon(new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/clock_32_32.gif")));
		// The download buttons stay hidden and disabled until showDriverInformation enables them
		// for a driver that allows it.
		this.downloadConfigurationButton.setEnabled(false);
		this.downloadConfigurationButton.setVisible(false);

		this.partialDownloadButton.setMargin(new Insets(5, 5, 5, 5));
		this.partialDownloadButton.setHorizontalAlignment(SwingConstants.CENTER);
		this.partialDownloadButton.setVerticalTextPosition(SwingConstants.BOTTOM);
		this.partialDownloadButton.setHorizontalTextPosition(SwingConstants.CENTER);
		this.partialDownloadButton.setAlignmentX(Component.CENTER_ALIGNMENT);
		this.partialDownloadButton.setIconTextGap(15);
		this.partialDownloadButton.addActionListener(this);
		this.partialDownloadButton.setText(Language.get("IDS_20098"));
		this.partialDownloadButton.setIcon(new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/calendar_down.gif")));
		this.partialDownloadButton.setEnabled(false);
		this.partialDownloadButton.setVisible(false);

		JPanel downloadButtonPanel = new JPanel();
		downloadButtonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		downloadButtonPanel.add(this.downloadConfigurationButton);
		downloadButtonPanel.add(Box.createRigidArea(new Dimension(0, 50)));
		downloadButtonPanel.add(this.partialDownloadButton);

		JPanel insidePanel = new JPanel();
		insidePanel.setLayout(new BoxLayout(insidePanel, BoxLayout.PAGE_AXIS));
		insidePanel.add(Box.createRigidArea(new Dimension(0, 10)));
		insidePanel.add(this.deviceInformation);
		insidePanel.add(Box.createRigidArea(new Dimension(0, 50)));
		insidePanel.add(this.deviceParamsInformation);
		insidePanel.add(Box.createRigidArea(new Dimension(0, 50)));
		insidePanel.add(downloadButtonPanel);
		insidePanel.add(Box.createRigidArea(new Dimension(0, 50)));
		
		// La ventana de informacion
		this.deviceInformationPanel = new JScrollPane();
		this.deviceInformationPanel.setViewportView(insidePanel);
		// The zone starts empty. Information only appears once a device is shown.
		this.clearInformationZone();

		// Inicializamos el administrador de importación
		this.importExportManager = new ImportExportRequest(this.getViewParent());		
		// Import mode must be on, or launchCommSystemRequest and processCommSystemRequest ignore
		// the request.
		this.importExportManager.setActions(1);
		this.importExportManager.setImportMode(true);

		// Iniciamos el hilo de funcionamiento general
		this.statusThread = new Thread(this, "StatusThread");
		// The import request is created above, before the thread starts. That way the first loop
		// already finds a pending request and replaces the loading view with the tree.
		this.statusThread.start();
		
	}
	

	/*******************************************************************************
	 * Generamos el arbol
	 */
	private void createTreeNodes() {
		
		// Tipo de tabla
		String currentType = ((StaticDevicesStatusSetupView)this.setupView).getType();
		
		// Comprobamos si se ha añadido algun device
		Vector<String> lastAddedDevices = DriverConfigManager.getLastAddedDevices();
		
		// Any type other than the two named ones falls back to the device tree. Each type keeps
		// its own expansion state in the setup view, in the same mapping as setExpandedTreePath.
		if ("BYDRIVER".equals(currentType)) {
			this.tree = new JCustomTree(this.manager.getDeviceByDriverTree(), this.manager.getSetup(), false);

			// Saved expansion is restored only when no device was just added. Otherwise the paths
			// of the new devices, set further down, replace it.
			if (lastAddedDevices.isEmpty()) {
				
				// Restauramos el estado del arbol
				this.tree.expandPath(((StaticDevicesStatusSetupView)this.setupView).getExpandedTreeDriversPath(), false);
			
			}

			// Inicializamos el Listener para saber cuando se expande o se contrae el arbol
			this.tree.addTreeExpansionListener(new TreeExpansionListener() {
				
				public void treeCollapsed(TreeExpansionEvent event) {
					((StaticDevicesStatusSetupView)setupView).setExpandedTreeDriversPath(tree.getExpandState());
				}
				
				public void treeExpanded(TreeExpansionEvent event) {
					((StaticDevicesStatusSetupView)setupView).setExpandedTreeDriversPath(tree.getExpandState());
				}
				
			});
			
		} else if ("BYDRIVERGROUPS".equals(currentType)) {
			this.tree = new JCustomTreeGroups(this.manager);

			// Obtenemos el modelo del arbol
			TreeModel model = this.tree.getModel();

			// Obtenemos la raiz
			Object lastObject = model.getRoot();

			// This walks down the last child at every level to reach the deepest last node, then
			// scrolls to it. For example, with root children A and B, where B has B1 and B2, the
			// path is root/B/B2.
			if (lastObject != null) {
				// Crear el path
				TreePath lastPath = new TreePath(lastObject);
				
				// Obtenemos el ultimo objeto del arbol
				do {
					int lastChild = model.getChildCount(lastObject);
					if (lastChild == 0)
						break;
					
					lastObject = model.getChild(lastObject, lastChild - 1);
					lastPath = lastPath.pathByAddingChild(lastObject);
					
				} while (true);
				
				// Expandir hasta el ultimo hijo
				this.tree.scrollPathToVisible(lastPath);
			}
			
			if (lastAddedDevices.isEmpty()) {
			
				// Restauramos el estado del arbol
				this.tree.expandPath(((StaticDevicesStatusSetupView)this.setupView).getExpandedTreeGroupsPath(), false);
			}

			// Inicializamos el Listener para saber cuando se expande o se contrae el arbol
			this.tree.addTreeExpansionListener(new TreeExpansionListener() {
				
				public void treeCollapsed(TreeExpansionEvent event) {
					((StaticDevicesStatusSetupView)setupView).setExpandedTreeGroupsPath(tree.getExpandState());
				}
				
				public void treeExpanded(TreeExpansionEvent event) {
					((StaticDevicesStatusSetupView)setupView).setExpandedTreeGroupsPath(tree.getExpandState());
				}
				
			});
			
			
		} else {
			this.tree = new JCustomTree(this.manager.getSystemConfiguration().getDevicesTree(), this.manager.getSetup(), true);
			
			if (lastAddedDevices.isEmpty()) {
			
				// Restauramos el estado del arbol
				this.tree.expandPath(((StaticDevicesStatusSetupView)this.setupView).getExpandedTreePath(), false);

			}
			
			// Inicializamos el Listener para saber cuando se expande o se contrae el arbol
			this.tree.addTreeExpansionListener(new TreeExpansionListener() {
				
				public void treeCollapsed(TreeExpansionEvent event) {
					((StaticDevicesStatusSetupView)setupView).setExpandedTreePath(tree.getExpandState());
				}
				
				public void treeExpanded(TreeExpansionEvent event) {
					((StaticDevicesStatusSetupView)setupView).setExpandedTreePath(tree.getExpandState());
				}
				
			});
			
		}

		// Añadimos el arbol
		this.treeView.setViewportView(this.tree);
		
		// Añadimos los Listener al arbol
		for (SelvoVanListener listener : this.receptores) {
			// Only listeners registered so far are copied onto the tree. A listener added later
			// reaches the tree on the next rebuild, because addSelvoVanEventListener only
			// stores it in receptores.
			this.tree.addSelvoVanEventListener(listener);
		}

		// Valoramos si hemos añadido algún elemento, para que se quede seleccionado
		if (!lastAddedDevices.isEmpty()) {
			
			// Termina de configurar la expansión de los nodos porque puede ser un nuevo nodo
			Tree<String> devicesPath = new Tree<String>();
			for (String deviceName : DriverConfigManager.getLastAddedDevices()) {
				// Every node path of every added device becomes a branch of one tree, which is
				// then saved and expanded.
				for (String nodePath : this.manager.getSystemConfiguration().getDevicesNodePath(deviceName, ((StaticDevicesStatusSetupView)this.setupView).getType())) {
					devicesPath.addBranch(new Tree<String>(nodePath));
				}
			}
			this.setExpandedTreePath(devicesPath);
			
			// Expandimos los paths
			this.tree.expandPath(devicesPath, true);
			
			// Elimina lo que tenia o no se seleccionara nunca
			DriverConfigManager.getLastAddedDevices().clear();
			
		}
		
	}

	
	/*****************************************************************************************
	 * Guardamos en el view el path del driver
	 * 
	 * @param path El path a guardar
	 */
	private void setExpandedTreePath(Tree<String> path) {

		// Tipo de árbol
		String currentType = ((StaticDevicesStatusSetupView)this.setupView).getType();

		// Guardamos el path donde corresponda
		if ("BYDRIVER".equals(currentType)) {
			((StaticDevicesStatusSetupView)this.setupView).setExpandedTreeDriversPath(path);
		} else if ("BYDRIVERGROUPS".equals(currentType)) {
			((StaticDevicesStatusSetupView)this.setupView).setExpandedTreeGroupsPath(path);
		} else {
			((StaticDevicesStatusSetupView)this.setupView).setExpandedTreePath(path);
		}
		
	}


	/**
	 * Construye el arbol
	 */
	private void buildTreeView() {
		
		// Without a devices tree, nothing is added. The caller has already emptied the view, so it
		// stays blank.
		if (!this.manager.hasDevicesTree())
			return;

		XCLayout layout = new XCLayout(true);
		layout.addSize(100.0);
		JPanel treePanel = new JPanel();
		treePanel.setOpaque(false);
		treePanel.setLayout(layout);
		treePanel.add(this.treeView);
		
		JPanel infoPanel = new JPanel(new BorderLayout());
		infoPanel.add(this.deviceInformationPanel, BorderLayout.CENTER);
		
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, infoPanel);
		// The divider sits at half of the parent's right edge. With x 20 and width 800 it is at
		// 410. This needs the view to have a parent already, which setViewportView in
		// initializeView provides.
		splitPane.setDividerLocation((this.view.getParent().getBounds().x + this.view.getParent().getBounds().width) / 2);
		splitPane.setDividerSize(3);

		// Establecemos tamaño mínimo
		treePanel.setMinimumSize(new Dimension(100, 0));
		// These minimum widths keep the split pane from shrinking the tree below 100 pixels or the
		// information side below 300.
		infoPanel.setMinimumSize(new Dimension(300, 0));

		XCLayout vLayout = new XCLayout(false);
		vLayout.addSize(100.0);
		this.view.setLayout(vLayout);
		this.view.add(splitPane);
		
		this.createTreeNodes();
		
	}


	/*****************************************************************************************
	 * Limpia la información
	 */
	private void clearInformationZone() {
		this.deviceInformation.setText(null);
		this.deviceInformation.setIcon(null);
		this.deviceInformation.setVisible(false);
		this.deviceParamsInformation.setText(null);
		this.deviceParamsInformation.setIcon(null);
		this.deviceParamsInformation.setVisible(false);
		this.downloadConfigurationButton.setEnabled(false);
		this.downloadConfigurationButton.setVisible(false);
		this.partialDownloadButton.setEnabled(false);
		this.partialDownloadButton.setVisible(false);
	}

	
	
	/**************************************************************************
	 * Realiza una solicitud de comunicación
	 */
	private void launchCommSystemRequest() {

		// Lanzamos la importación pendiente si la vista esta activa
		if (this.importExportManager != null && this.importExportManager.isImportMode() && this.importExportManager.isNew() && this.enabled) {

			importExportManager.setImportMode(true);

			importExportManager.start();

		}
		
	}


	/*****************************************************************************************
	 * Recibe y procesamos el thread de importación
	 */
	private void processCommSystemRequest() {
		
		// The finished request is handled once and then set to null below. No later loop of the
		// status thread can process it a second time.
		if (this.importExportManager != null && this.importExportManager.isImportMode() && this.importExportManager.isTerminated()) {
			
			// Recargamos la configuración
			if (this.manager.hasConfig() && this.importExportManager.getSetup() != null) {
				
				this.manager.setSetup(importExportManager.getSetup());
				
			}
			
			// The view is rebuilt only while the component has a graphics context. The request is
			// released below in either case.
			Graphics2D g2d = (Graphics2D) getGraphics();
			  if (g2d != null) {
			    GraphicsConfiguration conf = g2d.getDeviceConfiguration();
			    g2d.setTransform(conf.getDefaultTransform());
			    g2d.transform(conf.getNormalizingTransform());
			  
				
				
				// Reseteamos el view
				if (this.view.getComponentCount() > 0 && this.view.getComponent(0) instanceof EmptyView) {
					((EmptyView)this.view.getComponent(0)).frozenView(false);
				}
				this.view.removeAll();
				// The preferred size is cleared first and then recomputed from the new layout once
				// the tree is in place.
				this.view.setPreferredSize(new Dimension(0, 0));
				this.view.setLayout(new XCLayout(true));
				
				// Cerramos el panel de configuración
				if (this.devicesStatusProperties != null) {
					this.devicesStatusProperties.dispose();
					this.devicesStatusProperties = null;
				}
				
				// Construimos el árbol
				this.view.setVisible(false);
				this.buildTreeView();
				
				// Repintamos
				this.revalidate();
				if (this.view.getComponentCount() > 0) {
					XCLayout layout = (XCLayout)this.view.getLayout();
					this.view.setPreferredSize(layout.getPreferredDimension());
					this.doLayout();
				}
				
				if (this.getTopLevelAncestor() != null && this.getTopLevelAncestor().getGraphics() != null)
					this.getTopLevelAncestor().repaint();

				this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				this.view.setVisible(true);
				g2d.dispose();
			  
			}

			// Liberamos la solicitud de importación
			this.importExportManager = null;
			
		}
		
	}
	

	/*************************************************************
	 * Obtenemos la imagen de cada elemento
	 * @param driverName Nombre del driver
	 * @param type Tipo de icono (1 mediano, 2 grande, otro pequeño)
	 * @return El icono
	 */
	private ImageIcon getDeviceIcon(String driverName, int type) {

		// The result is a new ImageIcon around the same image, so the caller never gets the
		// setup's icon object. A missing image gives null.
		ImageIcon icon = null; 
		
		// Obtenemos el icono correspondiente
		switch (type) {
		case 1:
			icon = this.manager.getSetup().getMediumImage(driverName);
			break;
		case 2:
			icon = this.manager.getSetup().getLargeImage(driverName);
			break;
		default:
			icon = this.manager.getSetup().getLittleImage(driverName);
			break;
		}

		// Devolvemos la imagen
		return (icon != null) ? new ImageIcon(icon.getImage()) : null;
		
	}
	
	
	/*****************************************************************************************
	 * Espera en el thread
	 * @param thread
	 * @throws InterruptedException
	 */
	private void waitAndSleep(Thread thread) throws InterruptedException {
		// espera 
		Thread.sleep(Circontrol.getSleepTimeApp());
			
		// esperamos mientras la vista este deshabilitada
		while (!this.enabled) {
			// The thread keeps sleeping while the view is disabled. An interrupt here ends run
			// through InterruptedException.
			Thread.sleep(Circontrol.getSleepTimeApp());
		}
		
	}
	

	/*****************************************************************************************
	 * Obtenemos la ventana
	 */
	private Window getViewParent() {
		// Locate the parent of this component.
		Container parent = this.getParent();
		// This returns null when the component has no parent yet.
		if (parent == null) {
			return null;
		}
		// The walk climbs the ancestors until it reaches a Frame.
		while (!(parent instanceof Frame)) {
			parent = parent.getParent();
		}
		return (Window)parent;

	}

	
	/*****************************************************************************************
	 * Recargamos si es necesario
	 */
	protected synchronized void rechargeIfNeeded() {

		
		// needRecharge is only written inside synchronized methods of this object, like this
		// reader. That lets the flag set on the GUI side be seen by the status thread.
		if (this.enabled && this.isVisible() && this.needRecharge) {
			
			// Deshabilitamos la vista
			this.view.setVisible(false);
			
			// Inicializamos el administrador de importación
			this.importExportManager = new ImportExportRequest(this.getViewParent());		
			this.importExportManager.setActions(1);
			
			// Especificamos que ya no necesitamos recargar la vista
			this.needRecharge = false;
		}
		
	}
	

	/*****************************************************************************************
	 * Permite cambiar el tipo de vista (por devices o por driver)
	 * 
	 * @param type El tipo
	 */
	public synchronized void changeView(String type) {

		// Indicamos el nuevo tipo
		((StaticDevicesStatusSetupView)this.setupView).setType(type);
		
		// Cerramos el dialog de propiedades
		if (this.devicesStatusProperties != null) {
			// The open properties dialog is closed and dropped, so the next launchProperties
			// builds a new one for the new type.
			this.devicesStatusProperties.setVisible(false);
			this.devicesStatusProperties.dispose();
			this.devicesStatusProperties = null;
		}

		// Eliminamos el tipo de acciones que antes se debia realizar
		this.clearInformationZone();
		
		// Necesitamos recargar el view. Esta variable se consulta en el hilo de importación.
		this.needRecharge = true;
		
	}

	
	
	/*****************************************************************************************
	 * Determina si la vista dispone de propiedades
	 * @return
	 */
	public boolean hasProperties() {
		return true;
	}


	/*****************************************************************************************
	 * Lanza un dialog con las propiedades
	 */
	public boolean launchProperties() {

		// Sin configuración de vista salir
		if (this.setupView == null)
			return false;

		// Si no hay tipo de vista salir
		if (((StaticDevicesStatusSetupView)this.setupView).getType() == null)
			return false;

		// Creamos el dialog asociado a la gestión de propiedades de la tabla
		if (this.devicesStatusProperties == null) {

			// The dialog is created once and then reused until a type change or string reload
			// disposes it.
			this.devicesStatusProperties = new DevicesStatusProperties((StaticDevicesStatusSetupView)this.setupView);
			this.devicesStatusProperties.setTarget(this);
			
			this.devicesStatusProperties.pack();
			Rectangle bounds = this.getBounds(); 
			// getLocationOnScreen throws unless the component is showing, so this needs the view
			// on screen.
			Point location = this.getLocationOnScreen();
			// This centres a 300 by 400 dialog on the view. With a width of 800, offx is the
			// screen x plus 250.
			int offx = location.x + (bounds.width - 300) / 2;
			int offy = location.y + (bounds.height - 400) / 2; 
			this.devicesStatusProperties.setBounds(offx, offy, 300, 400);
		}

		this.devicesStatusProperties.setVisible(true);
		
		// Salir indicando que la habilitamos
		return true;
		
	}


	/*****************************************************************************************
	 * Activamos el view. Recargamos los elementos viewed
	 * 
	 * @param enabled true o false
	 */
	public synchronized void enableView(boolean enabled) {
		// Habilitamos según parametro enabled
		if (this.enabled != enabled) {
			// The selection and information zone are cleared only when the enabled state really
			// changes.
			this.enabled = enabled;
			// The tree does not exist until the first rebuild.
			if (this.treeView != null && this.tree != null) {
				this.treeView.setEnabled(enabled);
				this.tree.clearSelection();
			}

			// Eliminamos el tipo de acciones que antes se debia realizar
			this.clearInformationZone();
		}
	}
	
	
	/*****************************************************************************************
	 * Congela la vista y detiene el hilo
	 * @param frozen True o false
	 */
	public void frozenView(boolean frozen) {

		// Descongelamos la vista vacía si la hay
		if (this.view != null && this.view.getComponentCount() > 0 && this.view.getComponent(0) instanceof EmptyView) {
			((EmptyView)this.view.getComponent(0)).frozenView(false);
		}

		// Liberamos el hilo
		if (this.statusThread != null && this.statusThread.getState() != Thread.State.TERMINATED)
			this.statusThread.interrupt();
		
	}

	
	/*****************************************************************************************
	 * Retorna las variables seleccionadas
	 * @return Las variables seleccionadas
	 */
	public Hashtable<String, String> getSelectedVariables() {
		return null;
	}


	/*****************************************************************************************
	 * Retorna los devices seleccionados
	 * @return Los devices seleccionados
	 */
	public Vector<DeviceInfo> getSelectedDevices() {
		return this.tree.getSelectedDevices();
	}
	


	/*****************************************************************************************
	 * Retorna el nombre de la vista
	 * @return El nombre de la vista
	 */
	public String getTitle() {
		return Language.get("IDS_10044");
	}


	/*****************************************************************************************
	 * Determina si la vista dispone de un print específico
	 * @return true o false
	 */
	public boolean hasPrint() {
		return false;
	}


	/*****************************************************************************************
	 * Realiza un print específico
	 * @return true si todo ha ido bien
	 */
	public boolean launchPrint() {
		return false;
	}


	/*****************************************************************************************
	 * Determina si la vista dispone de un export específico
	 * @return true o false
	 */
	public boolean hasExport() {
		return false;
	}

	
	/*****************************************************************************************
	 * Realiza un export específico
	 * @return true si todo ha ido bien
	 */
	public boolean launchExport() {
		return false;
	}


	/*****************************************************************************************
	 * Recargar strings de idioma
	 */
	public synchronized boolean reloadStrings() {
		
		// Cerramos el dialog de propiedades
		if (this.devicesStatusProperties != null) {
			this.devicesStatusProperties.setVisible(false);
			this.devicesStatusProperties.dispose();
			this.devicesStatusProperties = null;
		}
		
		// Necesitamos recargar el view
		this.needRecharge = true;
		
		return true;
	}


	/*****************************************************************************************
	 * Mostrar informacion del driver
	 * @param deviceName
	 */
	public void showDriverInformation(String deviceName) {
		// Obtenemos la información del device
		PVDeviceInfo device = this.manager.getSystemConfiguration().searchDevice(deviceName);
		if (device != null) {

			// Mostrar el panel de intercambio con el driver
			if (SelvoVanSetup.isValidDriver(device.getDriver())) {

				// Nombre del fabricante + el modelo
				this.deviceInformation.setVisible(true);
				this.deviceInformation.setText(device.getText(this.manager.getSetup().getDriverName(device.getDriver())));
				
				// Icono de información
				this.deviceInformation.setIcon(this.getDeviceIcon(device.getDriver(), 2));

				// Si el driver no es de conexion mostrar la configuración personalizada
				if (!SelvoVanSetup.isConnectionDriver(device.getDriver()) && !SelvoVanSetup.isGenericFile(device.getDriver())) {

					this.deviceParamsInformation.setVisible(true);
					if (SelvoVanSetup.isFileDriver(device.getDriver())) {

						// Representar directamente la cabecera
						this.deviceParamsInformation.setActionCommand("THEADER_" + device.getName());
						this.deviceParamsInformation.setText(Language.get("IDS_00215"));
					
					} else {

						this.deviceParamsInformation.setActionCommand("CONFIG_" + device.getName());
						if (SelvoVanSetup.DRVID_AR5RS.equals(device.getDriver()) || SelvoVanSetup.DRVID_AR6.equals(device.getDriver()) || SelvoVanSetup.DRVID_CIRE3.equals(device.getDriver()))
							this.deviceParamsInformation.setText(Language.get("IDS_20006"));
						else
							this.deviceParamsInformation.setText(Language.get("IDS_00525"));
						
					}
					
					this.deviceParamsInformation.setIcon(this.getDeviceIcon(device.getDriver(), 1));

					boolean isConfigPropertiesEnabled = SelvoVanSetup.isDownloadConfigurationAllowed(device.getDriver());
					boolean isManualDownloadEnabled = SelvoVanSetup.isQNATypeDriver(device.getDriver());
					
					this.downloadConfigurationButton.setEnabled(isConfigPropertiesEnabled);
					this.downloadConfigurationButton.setVisible(isConfigPropertiesEnabled);
					// Both flags decide visibility here. The enabled state is then overridden
					// below by whether the device has historic data enabled.
					this.partialDownloadButton.setEnabled(isConfigPropertiesEnabled && isManualDownloadEnabled);
					this.partialDownloadButton.setVisible(isConfigPropertiesEnabled && isManualDownloadEnabled);
					if (isConfigPropertiesEnabled) {
						this.downloadConfigurationButton.setActionCommand("DOWNLOAD_CONFIG_" + device.getName());
						if (isManualDownloadEnabled) {
							// For QNA-type drivers the button stays visible but is enabled only
							// when the device has historic data enabled.
							this.partialDownloadButton.setEnabled(device.isHistoricEnabled());
							this.partialDownloadButton.setActionCommand("MANUAL_DOWNLOAD_" + device.getName());
						}
					}

				}
				
				// Redibujamos la información
				if (this.getTopLevelAncestor() != null && this.getTopLevelAncestor().getGraphics() != null)
					this.getTopLevelAncestor().repaint();

			}

		}
		
	}
	
	
	/*****************************************************************************************
	 * Ejecutamos el view
	 */
	public void run() {
		
		try {
			while(true) {
				// Procesamos la llamada al importExporManager
				this.launchCommSystemRequest();

				// Procesamos la respuesta del importExporManager
				this.processCommSystemRequest();

				// Rechargar si es necesario
				this.rechargeIfNeeded();

				// hacemos un sleep también entre llamadas a interrupcion para que funcione 
				this.waitAndSleep(Thread.currentThread());

			}
			
		} catch (InterruptedException e) {
			
			// Leaving the loop ends the status thread for good.
			System.out.println(this.getClass().getName()+" : "+e.getMessage());

		}
		
	}


	/*****************************************************************************************
	 * ActionListener de los elementos que controla
	 */
	public void actionPerformed(ActionEvent event) {

		// Si no habilitado salir con Warning
		if (!this.enabled) {
			// While disabled, every button action only shows this message.
			JOptionPane.showMessageDialog(this, Language.get("IDS_10030"));
			return;
		}

		// Tomar el comando ejecutado para actuar en consonancia
		String action = null;
		action = event.getActionCommand();

		// Levantar el dialogo de mantenimiento
		if (action.indexOf("CONFIG") == 0) {

			String deviceName = action.substring("CONFIG_".length());
			PVDeviceInfo device = this.manager.getSystemConfiguration().searchDevice(deviceName);
			PVDeviceInfo parent = this.manager.getSystemConfiguration().searchDeviceParent(device);
			
			BaseConfigDeviceDialog configDialog = null;
			// The driver type index picks the dialog. An index not listed opens nothing.
			switch (SelvoVanSetup.getDriverTypeIndex(device.getDriver())) {
			case 0:
				configDialog = new AR5MainDialog(this.getViewParent(), device, parent, this.manager.getSystemConfiguration().getDevicesNames());
			    configDialog.setVisible(true);
				configDialog.dispose();
				// Each dialog is shown modally and disposed before its reset flag is read. The
				// event is sent only when the dialog asks for a reset.
				if (((AR5MainDialog)configDialog).isDoReset())
					this.dispatchEvent(new SelvoVanEvent (this, 2004));
				break;
			case 1:
				configDialog = new AR6MainDialog(this.getViewParent(), device, parent, this.manager.getSystemConfiguration().getDevicesNames());
			    configDialog.setVisible(true);
				configDialog.dispose();
				if (((AR6MainDialog)configDialog).isDoReset())
					this.dispatchEvent(new SelvoVanEvent (this, 2004));
				break;
			case 2:
				configDialog = new CAVAMainDialog(this.getViewParent(), device, parent, this.manager.getSystemConfiguration().getDevicesNames());
			    configDialog.setVisible(true);
				configDialog.dispose();
				if (((CAVAMainDialog)configDialog).isDoReset())
					this.dispatchEvent(new SelvoVanEvent (this, 2004));
				break;
			case 3:
				configDialog = new CIRE3MainDialog(this.getViewParent(), device, parent, this.manager.getSystemConfiguration().getDevicesNames());
			    configDialog.setVisible(true);
				configDialog.dispose();
				if (((CIRE3MainDialog)configDialog).isDoReset())
					this.dispatchEvent(new SelvoVanEvent (this, 2004));
				break;
			case 13:
			case 14:
				configDialog = new CVMBDMMainDialog(this.getViewParent(), device, parent);
			    configDialog.setVisible(true);
				configDialog.dispose();
				break;
			case 15:
			case 16:
				configDialog = new CVMK2MainDialog(this.getViewParent(), device, parent);
			    configDialog.setVisible(true);
				configDialog.dispose();
				break;
			case 22:
			case 25:
			case 26:
			case 27:
			case 30:
				configDialog = new QNA4MainDialog(this.getViewParent(), device, parent);
				configDialog.setVisible(true);
				configDialog.dispose();
				break;
			case 23:
			case 24:
			case 28:
			case 29:
				configDialog = new QNA4GSMMainDialog(this.getViewParent(), device, parent);
				configDialog.setVisible(true);
				configDialog.dispose();
				break;
			}
			
		
		// Descarga de configuracion
		} else if (action.indexOf("DOWNLOAD_CONFIG_") == 0) {

			// Lanzamos el dialog de descarga de configuracion
			this.processAction(2015, action.substring("DOWNLOAD_CONFIG_".length()));


		} else if (action.indexOf("MANUAL_DOWNLOAD_") == 0){

			this.processAction(2016, action.substring("MANUAL_DOWNLOAD_".length()));



		} else if (action.indexOf("THEADER_") == 0){

			// Lanzamos la vista de cabecera
			String deviceName = action.substring("THEADER_".length());
			// The event carries the device name as its source.
			this.dispatchEvent(new SelvoVanEvent (deviceName, 2017));
		}
		
	}	

	
	
	/*****************************************************************************************
	 * Función que procesa las acciones del menu
	 * 
	 * @param action
	 */
	public void processAction(int action, String params) {
		boolean canReset = false;
		boolean changeConfig = false;
		
		if (action == 2008) {
			// The zone is cleared first, so buttons from the previous device do not remain when
			// the new driver has no parameters.
			this.clearInformationZone();
			this.showDriverInformation(params);
		} else if (action == 2009) {
			if ("ADD_TO_ROOT".equals(params))
				changeConfig = this.manager.addParent(this.getViewParent());
			else 
				changeConfig = this.manager.addChildren(this.getViewParent(), params);
			if (!this.manager.isCancelled()) {
				canReset = true;
			}
		} else if (action == 2011) {
			changeConfig = this.manager.modifyParent(this.getViewParent(), params);
			if (!this.manager.isCancelled()) {
				canReset = true;
			}
		} else if (action == 2010) {
			Vector<String> devicesToDelete = new Vector<String>();
			// The device names are separated by '#'. "A#B" gives [A, B], a trailing '#' is
			// dropped, and an empty string gives one empty name.
			for (String device : params.split("#")) {
				devicesToDelete.add(device);
			}
			changeConfig = this.manager.removeDevice(this.getViewParent(), devicesToDelete);
			// Deletion needs both a changed configuration and no cancellation. The other actions
			// only check for cancellation.
			if (changeConfig && !this.manager.isCancelled())
				canReset = true;
		} else if (action == 2015) {
			changeConfig = this.manager.modifyDownloadConfiguration(this.getViewParent(), params);
			if (!this.manager.isCancelled())
				canReset = true;
		} else if (action == 2016) {
			this.manager.doManualDownload(this.getViewParent(), params);
			// A manual download never sends the configuration event.
			canReset = false;
		} else if (action == 2006) {
			this.clearInformationZone();
		} else if (action == 2007) {
			this.setExpandedTreePath(this.tree.getExpandState());
		}
		
		// Indicaron si podemos reset el device
		if (!canReset)
			return;
		
		if (changeConfig) {
			// The event source is the integer 1.
			this.dispatchEvent(new SelvoVanEvent (1, 2000));
		}
		
	}

	

	/*****************************************************************************************
	 * Función que procesa las acciones del menu
	 * @param treeAction La acción
	 */
	public void processTreeGroupAction(TreeGroupAction treeAction) {

		// Valor por defecto de refresco del arbol
		boolean changed = false;
		
		// Obtenemos el parametro
		String param = null;
		
		// Obtenemos la acción
		switch (treeAction.getAction()) {
		case 1:
			
			// Obtenemos el parametro
			if (!treeAction.getParams().isEmpty())
				param = treeAction.getParams().firstElement();
			
			// Creamos el grupo
			changed = this.manager.addGroup(this.getViewParent(), param);
			break;

		case 2:
			
			// Obtenemos el parametro
			if (!treeAction.getParams().isEmpty())
				param = treeAction.getParams().firstElement();

			// Modificamos el grupo
			changed = this.manager.modifyGroup(this.getViewParent(), param);
			break;

		case 3:
			
			// Obtenemos los parametros
			Vector<String> params = new Vector<String>();
			if (!treeAction.getParams().isEmpty()) {
				for (String group : treeAction.getParams()) {
					params.add(group);
				}
			}
			
			// Eliminamos el grupo
			changed = this.manager.removeGroups(this.getViewParent(), params);
			break;

		case 4:
			
			// Obtenemos el parametro
			if (!treeAction.getParams().isEmpty())
				param = treeAction.getParams().firstElement();

			// Añadimos el device al grupo
			changed = this.manager.addGroupDevice(this.getViewParent(), param);
			break;
			
		case 5:
			
			// Obtenemos los parametros
			if (!treeAction.getParams().isEmpty() && treeAction.getParams().size() % 2 == 0) {
				
				// Obtenemos la información
				Vector<String> allParams = treeAction.getParams();
				Vector<String> groups = new Vector<String>();
				Vector<String> devices = new Vector<String>();
				for (int count = 0; count < allParams.size(); count = count + 2) {
					groups.add(allParams.elementAt(count));
					devices.add(allParams.elementAt(count + 1));
				}
				
				// Eliminamos los devices
				changed = this.manager.removeGroupsDevices(this.getViewParent(), groups, devices);

			} else
				return;
			
			break;

		case 6:
		case 7:

			// Obtenemos los parametros
			if (treeAction.getParams().size() != 2)
				return;
			
			// Obtenemos los parametros
			String groupFather = treeAction.getParams().elementAt(0); 
			String groupHijo = treeAction.getParams().elementAt(1); 
			
			// Hacemos una copia del padre en el hijo o movemos el padre al hijo
			if (treeAction.getAction() == 7) {
				changed = this.manager.copyGroupToGroup(groupFather, groupHijo);
			} else {
				changed = this.manager.moveGroupToGroup(groupFather, groupHijo);
			}
			break;
				
			
		case 8:
		case 9:

			// Obtenemos los parametros
			if (treeAction.getParams().size() != 3)
				return;
			
			// Obtenemos los parametros
			groupFather = treeAction.getParams().elementAt(0); 
			groupHijo = treeAction.getParams().elementAt(1); 
			String device = treeAction.getParams().elementAt(2); 
			
			// Hacemos una copia del device en el grupo o movemos el device al grupo
			if (treeAction.getAction() == 9) {
				changed = this.manager.copyDeviceToGroup(groupFather, groupHijo, device);
			} else {
				changed = this.manager.moveDeviceToGroup(groupFather, groupHijo, device);
			}
			break;
			
			
		}
				
		// The expansion state is saved before the notification, so the rebuilt tree opens at the
		// same nodes.
		if (changed) {
			// Indicamos el nuevo path del arbol para que no se pierda despues de actualizar
			this.setExpandedTreePath(this.tree.getExpandState());
			
			// Notificamos el cambio de configuración
			this.dispatchEvent(new SelvoVanEvent (2, 2001));
		}
		
	}	


	/*****************************************************************************************
	 * Añadir device
	 */
	public void addDevice() {
		if (this.tree != null)
			this.tree.addDevice();
	}


	/*****************************************************************************************
	 * Modificar device
	 */
	public void modifyDevice() {
		if (this.tree != null)
			this.tree.modifyDevice();
	}


	/*****************************************************************************************
	 * Eliminar device
	 */
	public void deleteDevice() {
		if (this.tree != null)
			this.tree.deleteDevice();
	}


	/*****************************************************************************************
	 * Monitorizar device
	 */
	public void monitorizeDevice() {
		if (this.tree != null)
			this.tree.monitorizeDevice();
	}


	/*****************************************************************************************
	 * Exportar device
	 */
	public void exportDevice() {
		if (this.tree != null)
			this.tree.exportDevice();
	}


	/*****************************************************************************************
	 * Puede añadir device
	 */
	public boolean canAddDevice() {
		// These delegate to the tree built by the last rebuild.
		return this.tree != null && this.tree.canAddDevice();
	}


	/*****************************************************************************************
	 * Puede modificar device
	 */
	public boolean canModifyDevice() {
		return this.tree != null && this.tree.canModifyDevice();
	}


	/*****************************************************************************************
	 * Puede eliminar device
	 */
	public boolean canDeleteDevice() {
		return this.tree != null && this.tree.canDeleteDevice();
	}


	/*****************************************************************************************
	 * Puede monitorizar un device
	 */
	public boolean canMonitorizeDevice() {
		return this.tree != null && this.tree.canMonitorizeDevice();
	}


	/*****************************************************************************************
	 * Puede exportar un device
	 */
	public boolean canExportDevice() {
		return this.tree != null && this.tree.canExportDevice();
	}


}
