package SelvoVan.Dialogs;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Language;
import Base.Tree;
import Base.XCLayout;

import Controls.Control;
import Controls.VariableControl;

import LanteVel.JC;
import LanteVel.JCheckValue;
import LanteVel.JMultiCheckValue;
import LanteVel.JValue;

import SelvoVan.Requests.SelvoVanVarsSelectionThread;

import java.awt.Cursor;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

/**
 * Diálogo para selección de variables.
 */
public class SelectVariablesDialog extends JDialog implements Runnable, ActionListener {

	/** Hilo de control para esta clase */
	private Thread selectVariablesThread = null;
	
	/** Hilo de obtención de variables para mostrar en el dialogo */
	private SelvoVanVarsSelectionThread varsSelectionThread = null;
	
	/** ScrollPane para que se puedan ver todos los controles */
	private JScrollPane scrollPane = new JScrollPane();
	
	/** Panel para mostrar los controles */
	private JPanel view = new JPanel();

	/** Componente JButton para el botón de aceptar. */
	private JButton okButton = null;
	
	/** Componente JButton para el botón de cancelar. */
	private JButton cancelButton = null;

	/** Nombre del dispositivo para el que se muestra el diálogo */
	private String deviceName = null;
	
	/** Id del dispositivo para el que se muestra el diálogo */
	private String deviceId = null;
	
	/** URL del dispositivo para el que se muestra el diálogo */
	private String url = null;
	
	/** Tipo de variables a mostrar */
	private String type = null;
	
	/** Discriminador de las variables a mostrar */
	private String discriminator = null;
	
	/** HashMap con los valores por defecto de los controles */
	private HashMap<String,String> defaultValues = new HashMap<String,String>();

	/** Vector de controles de usuario */
	private Vector<JComponent> userData = new Vector<JComponent>();
	
	/** Vector con los identificadores de las variables seleccionadas */
	private Vector<String> selectedVariables = new Vector<String>();
	

	/** Variable que indica si se ha aceptado */
	private boolean accept = false;
	
	/** Variable que indica si se ha cancelado */
	private boolean cancel = false;
	
	/** Variable que indica si hay que comprobar o no el máximo número de variables a seleccionar */
	private boolean enableMaxVariables = true;
	
	/** Número máximo de variables a seleccionar */
	private int maxVariables;
	
	/** Constante con el valor por defecto para el máximo número de variables */
	private final int MAX_VARIABLES = 399;

	
	/**
	 * Constructor.
	 * @param parent dialogo padre del cual depende el actual.
	 * @param url la URL del dispositivo para el que se muestra el diálogo
	 * @param selectedVariables los identificadores de las variables seleccionadas por defecto
	 * @param maxVariables el número máximo de variables que se pueden seleccionar
	 */
	public SelectVariablesDialog (JDialog parent, String url, Vector<String> selectedVariables, int maxVariables) {
	
		// Llamada al constructor padre.
		super(parent, true);
			
		// Fijar el cursor.
		setCursor (new Cursor(Cursor.WAIT_CURSOR));

		// Fijar la imagen que aparecerá al situarse sobre el icono de esta ventana en la barra de tareas.
		setIconImage(Circontrol.defaultAppImage);

		// Número máximo de variables a seleccionar
		this.maxVariables = (maxVariables > 0 ? maxVariables : MAX_VARIABLES);

		// Botón de aceptar.
		ImageIcon icon = new ImageIcon(this.getClass().getResource("/resources/ok.gif"));
		okButton = new JButton (Language.get("IDS_10050"), icon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		// The OK button starts disabled. enableDisableOkButton enables it only after the answer
		// has been processed and real controls, not the loading or message view, fill the panel.
		okButton.setEnabled(false);

		// Botón de cancelar.
		icon = new ImageIcon(this.getClass().getResource("/resources/cancel.gif"));
		cancelButton = new JButton (Language.get("IDS_10051"), icon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		// Scrollpane
		scrollPane.setBorder(null);
		// Only the view panel is rebuilt later; the scroll pane stays in place and is hidden while
		// its content is replaced.
		scrollPane.setViewportView(view);
		
		// El layout del panel de la vista con los controles es vertical
		view.setLayout(new XCLayout(true));
				
		// Poner por defecto el botón de OK para que se active en caso de que se pulse Enter
		getRootPane().setDefaultButton(okButton);

		// Cerrar el diálogo al pulsar Escape.
		KeyStroke keyStroke   = KeyStroke.getKeyStroke("ESCAPE");
		// Escape goes through the overridden setVisible, so it also ends the polling loop. Neither
		// accept nor cancel is set, so the caller sees both flags false.
		AbstractAction escapeAction = new AbstractAction () {
			public void actionPerformed(ActionEvent event) {
				// Cerrar el cuadro de diálogo.
				setVisible(false) ;
			}
		};

		// WHEN_IN_FOCUSED_WINDOW makes Escape work whichever child holds the focus.
		getRootPane().getInputMap (JComponent.WHEN_IN_FOCUSED_WINDOW).put (keyStroke, "ESCAPE") ;
		getRootPane().getActionMap().put("ESCAPE", escapeAction);

		// Control layout
		XCLayout columnContentLayout = new XCLayout (false);
		getContentPane().setLayout(columnContentLayout);
		columnContentLayout.addSize (100.0) ;
		columnContentLayout.addSize (-2.0) ;
		// Converts the button height from pixels to millimetres: 25.4 mm per inch, times pixels,
		// divided by dots per inch. A 24 px button at 96 dpi gives 25.4*24/96 = 6.35, cut to 6.
		columnContentLayout.addSize (-(int)(25.4*okButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution())) ;
		columnContentLayout.addSize (-2.0) ;

		// Añadir el contenedor principal de la vista al contenedor de contenido.
		getContentPane().add(scrollPane);
		// The four children must follow the order of the four sizes above: scroll pane, spacer,
		// button row, spacer.
		getContentPane().add(new JPanel());

		// Lista de botones.
		XCLayout rowControlLayout = new XCLayout(true);
		// Five sizes for the five children added below, in the same order.
		rowControlLayout.addSize (7.0) ;                                  // Añadir el espacio a la izquierda del botón Ok.
		rowControlLayout.addSize (40.0) ;                                 // Añadir el botón Ok.
		rowControlLayout.addSize (6.0) ;                                  // Separación entre botones.
		rowControlLayout.addSize (40.0) ;                                 // Añadir el botón Cancelar.
		rowControlLayout.addSize (7.0) ;                                  // Añadir el espacio a la derecha del botón Cancel.
		JPanel rowControlPanel = new JPanel();
		rowControlPanel.setOpaque(false);
		rowControlPanel.setLayout(rowControlLayout);
		rowControlPanel.add(new JPanel());
		rowControlPanel.add(okButton);
		rowControlPanel.add(new JPanel());
		rowControlPanel.add(cancelButton);
		rowControlPanel.add(new JPanel());
		getContentPane().add(rowControlPanel);
		getContentPane().add(new JPanel());

		// Añadir los identificadores de las variables seleccionadas por defecto
		if (selectedVariables != null) {
			// The ids are copied one by one, so the caller's vector is not changed when OK clears
			// and refills this one. A null argument leaves the selection empty.
			for (String var : selectedVariables) {
				this.selectedVariables.add(var);
			}
		}
		
		// Iniciar el hilo para la selección de variables.
		varsSelectionThread = new SelvoVanVarsSelectionThread (url, "SelvoVanVarsSelectionThread");
		// The polling thread starts before setupDialog has given an id and a URL. Until then
		// launchVarsSelectionThread does nothing on each tick.
		selectVariablesThread = new Thread (this, "SelectVariablesThread");
		selectVariablesThread.start();                                
	}
	
	/**
	 * Método para activar/desactivar la comprobación del máximo número de variables a seleccionar.
	 * @param enablingMaxVariables <code>true</code> si hay que comprobar el máximo número de variables a seleccionar o <code>false</code> en otro caso.
	 */
	public void setEnableMaxVariables(boolean enablingMaxVariables) {
		// When false, OK accepts any non-zero number of checked controls.
		enableMaxVariables = enablingMaxVariables;
	}
	
	/**
	 * Método público para saber si se ha aceptado.
	 * @return <b>true</b> si se ha aceptado o <b>false</b> en otro caso.
	 */
	public boolean isAccepted() {
		return accept;
	}
	
	/**
	 * Método público para saber si se ha cancelado.
	 * @return <b>true</b> si se ha cancelado o <b>false</b> en otro caso.
	 */
	public boolean isCanceled() {
		return cancel;
	}
	
	/**
	 * Método público que devuelve los identificadores de las variables seleccionadas.
	 * @return identificadores de las variables seleccionadas.
	 */
	public synchronized Vector<String> getSelectedVariables() {
		// Returns the internal vector itself. Every OK press clears and refills it, even when the
		// limit warning keeps the dialog open.
		return(selectedVariables);
	}
	
	/**
	 * Método público para configurar el diálogo.
	 * @param deviceInfo información sobre el dispositivo
	 */
	public void setupDialog (DeviceInfo deviceInfo, String type, String discriminator, String url) {
		// Nombre del dispositivo
		deviceName = deviceInfo.getName ();
		// deviceInfo must not be null. A missing name falls back to the id, which may also be
		// null.
		deviceId = deviceInfo.getId ();
		if (deviceName == null) {
			deviceName = deviceId;
		}
		
		// Tipo y discriminador
		this.type = type;
		this.discriminator = discriminator;

		// URL
		this.url = url;
		
		setTitle (Language.get("IDS_10102") + " (" + deviceName + ")");
	}
			
	/**
	 * Método para añadir controles al panel.
	 * @param container panel al que añadir los controles.
	 * @param tree árbol del que cogeremos los controles a añadir.
	 * @param userData vector de controles de usuario.
	 * @param enumValues indica los valores posibles de cada userData
	 * @param componentsById asociaciones Id-JComponente para cada xtag.
	 * @param multiCheckValues vector de controles con muestreo múltiple.
	 * @param defaultValues valores por defecto de los controles.
	 */
	@SuppressWarnings("unchecked")
	protected void buildControls (JComponent container, Tree<Control> tree, Vector<JComponent> userData, Vector<JValue> enumValues, Hashtable<String,JComponent> componentsById, Vector<JMultiCheckValue> multiCheckValues, HashMap<String,String> defaultValues) {
				
		// Añadir el control actual al contenedor indicado.
		JComponent component = JC.addToComponent (this, container, tree.getValue (), userData, enumValues, componentsById, multiCheckValues, defaultValues);
		// A null component skips this node and all its branches. Children are nested inside the
		// component just created.
		if (component != null) {		
			// Crear una partición branchi sobre el contenedor de control que se acaba de añadir al contenedor parámetro.
			for (int branchi = 0; branchi < tree.getNumberOfBranches (); ++branchi) {
				buildControls (component, tree.getBranch (branchi), userData, enumValues, componentsById, multiCheckValues, defaultValues);
			}		
		}
	}
	

	/**
	 * Método para lanzar el thread para la obtención de las variables para el diálogo.
	 */
	private void launchVarsSelectionThread () {
		// The request starts only once: the thread must still be NEW, and after it ends
		// processVarsSelectionThread sets the field to null. A null or empty id or URL postpones
		// the start to a later tick.
		if ((varsSelectionThread != null) && (deviceId != null) && (url != null) && ((varsSelectionThread.getState() == Thread.State.NEW) &&
			  (deviceId.length() > 0) && (url.length() > 0))) {
			// Poner la URL donde está la petición.
			varsSelectionThread.setURL (url);
			
			// Poner el tipo de la petición.
			varsSelectionThread.setRequest ("/services/devices/varsSelection.xml");
			
			// Poner los parámetros de la solicitud: id, type, discriminator y parámetros de entorno
			String parameters = "?id=" + deviceId;
			if (type != null) {
				parameters += "?type=" + type;
			}
			if (discriminator != null) {
				parameters += "?discriminator=" + discriminator;
			}
			parameters += Circontrol.getEnvironmentParams (null);
			varsSelectionThread.setParameters (parameters);

			// Iniciar el thread.
			varsSelectionThread.start ();
		}
	}		
	

	/**
	 * Procesar la respuesta al thread para el diálogo de selección de variables.
	 */
	@SuppressWarnings("unchecked")
	protected synchronized void processVarsSelectionThread () {
		// Verificar si se ha inicializado correctamente.		
		if ((varsSelectionThread != null) && (view != null) && isVisible ()) {
			// Verificar si el thread ha acabado.
			if (varsSelectionThread.getState() == Thread.State.TERMINATED) {
				
				// Descongelar la vista actual.
				if ((view.getComponentCount () > 0) && (view.getComponent (0) instanceof EmptyView)) {
					((EmptyView) view.getComponent (0)).frozenView (false);
				}

				// Inicializar el vector de controles de usuario expresamente como vectores de referencias a JMultiCheckValue.
				Vector<JMultiCheckValue> multiCheckValues = new Vector<JMultiCheckValue> ();

				// Desactivar la vista mientras se reconstruye.
				scrollPane.setVisible (false);
		 
				// Borrar la vista actual.
				view.removeAll ();

				// Construir la representación de los controles del dispositivo.
				if (varsSelectionThread.getControlsTree() != null) {
					// An HTTP 401 answer shows a message view instead of controls. Because that
					// view is an EmptyView, the OK button stays disabled.
					if (varsSelectionThread.getResponseCode () == 401) {
						view.setLayout (new XCLayout (true));
						((XCLayout) view.getLayout ()).addSize (100.0);
						ImageIcon icon = new ImageIcon (this.getClass ().getResource ("/resources/cancel.gif"));
						view.add (new EmptyView (new EmptySetupView (Language.get ("IDS_10141"), icon)));
					} else {
						// Construir el árbol de representación de los controles en la vista actual.
						buildControls (view, varsSelectionThread.getControlsTree(), userData, null, null, multiCheckValues, defaultValues);
						
						// Seleccionar los controles que hay que seleccionar.
						if (!selectedVariables.isEmpty()) {
							// Preselection compares only the check control's own id, not the ids
							// of the variables it groups.
							for (JComponent comp : userData) {
								if ((comp instanceof JCheckValue) && (selectedVariables.contains(((JCheckValue)comp).getCheckControl().getId()))) {
									((JCheckValue)comp).setSelected(true);
								}
							}
						}
					}
				}

				// Validar.
				validate ();

				// Reajustar el tamaño de la vista del panel.
				if (view.getComponentCount () > 0) {
					XCLayout layout = (XCLayout) view.getLayout();
					// Sizing the panel from its layout lets the scroll pane show scroll bars when
					// the controls exceed the visible area.
					view.setPreferredSize (layout.getPreferredDimension());
					scrollPane.invalidate();
					doLayout();
					validate();
				}
				
				// Activar la vista de nuevo.
				scrollPane.setVisible (true);
				
				// Fijar el thread a null para notificar que ha acabado.
				varsSelectionThread = null;
			} else {
				// Verificar si ha que añadir la vista principal informando de que está cargando.
				if ((view.getComponentCount () == 0) || (!(view.getComponent (0) instanceof EmptyView))) { 
					// Remove any control.
					view.removeAll ();

					// Set the panel.
					view.setLayout (new XCLayout (true));
					((XCLayout) view.getLayout ()).addSize (100.0);
					// This is added only when the first child is not already an EmptyView, so the
					// loading view is built once rather than on every tick. Nothing here runs
					// while the dialog is hidden.
					view.add (new EmptyView (new EmptySetupView (Circontrol.getLoadingTextSequence(), new Vector<ImageIcon> ())));

					// Validate to force size.
					validate();

					// Reajustar el tamaño.
					if (view.getComponentCount () > 0) {
						doLayout();
					}
					view.setVisible (true);
				}
			}
		}
	}	
	

	/**
	 * Método que activa/desactiva el botón Ok en función de que se pueda ir a cargar el siguiente thread.
	 */
	protected synchronized void enableDisableOkButton () {
		// Verificar si ha sido inicializado correctamente. 
		if (isVisible ()) {
			// Verificar el tamaño necesario.
			if ((view != null) && (view.getComponentCount () > 0)) {
				XCLayout layout = (XCLayout) view.getLayout();
				// The layout is redone only when the layout's size differs from the panel's, so
				// steady ticks do no layout work.
				if (!layout.getPreferredDimension().getSize().equals((view.getPreferredSize()))) {
					view.setPreferredSize(layout.getPreferredDimension());
					scrollPane.invalidate();
					doLayout();
					validate();
				}
			}
			
			// Habilitar el botón Ok.
			if (view.getComponentCount() == 0) {
				okButton.setEnabled (false);
			} else {
				// A non-null field means the answer has not been processed yet.
				if (varsSelectionThread != null) {
					okButton.setEnabled(false);
				} else {
					// An EmptyView in first place is either the loading view or the 401 message.
					if (view.getComponent (0) instanceof EmptyView) {
						okButton.setEnabled (false);  // Mostrar el mensaje de espera, desactivando el botón.
					} else {
						okButton.setEnabled (true);
					}
				}

				// Fijar el cursor por defecto.
				if ((varsSelectionThread == null) && (getCursor().getType() != Cursor.DEFAULT_CURSOR)) {
					// Ends the wait cursor set in the constructor, once the answer has been
					// processed.
					setCursor (new Cursor(Cursor.DEFAULT_CURSOR));
				}
			}
		}
	}
	

	/**
	 * Bucle principal del diálogo.
	 */
	public void run() {
		try {
			// The loop ends only through an interrupt; sleep throws at once if the flag was set
			// during a tick. Hiding the dialog interrupts it and nothing restarts it, so reopening
			// the same dialog does not poll again.
			while (true) {
				// Lanzar el Thread SelvoVanVarsSelectionThread
				launchVarsSelectionThread();

				// Procesar los resultados del Thread SelvoVanVarsSelectionThread.
				processVarsSelectionThread();
	
				// Habilitar/deshabilitar el botón Ok.
				enableDisableOkButton ();

				// Suspender durante un tiempo determinado.
				Thread.sleep(Circontrol.getSleepTimeApp());
			}
		} catch (InterruptedException ex) {
			System.out.println("SelectVariablesDialog : " + ex.getMessage());
		}
	}
	
	
	/**
	 * Método público para manejar los eventos.
	 * @param evnt evento a procesar.
	 */
	@SuppressWarnings("unchecked")
	public void actionPerformed (ActionEvent evnt) {
		if (evnt.getActionCommand().equals("OK")) {
			// Limpiar selección anterior
			selectedVariables.clear();
			
			// Añadir los identificadores de las variables seleccionadas.
			int numVars = 0;
			// Each checked control adds the ids of its grouped variables, or its own id if it
			// groups none, but counts only once. Two checked controls, one grouping three
			// variables, give four ids and numVars 2.
			for (JComponent comp : userData) {
				if (comp instanceof JCheckValue) {
					if (((JCheckValue)comp).isSelected()) {
						if ((((JCheckValue)comp).getCheckControl() != null) &&
							(((JCheckValue)comp).getCheckControl().getVariables() != null) &&
							(((JCheckValue)comp).getCheckControl().getVariables().size() > 0)) {
							for(VariableControl var : ((JCheckValue)comp).getCheckControl().getVariables()) {
								selectedVariables.add(var.getId());
							}
						} else {
							selectedVariables.add(((JCheckValue)comp).getCheckControl().getId());
						}
						numVars++;
					}
				}
			}
			
			// The limit counts checked controls and warns once the count reaches maxVariables;
			// with the default 399, at most 398 are accepted. On a warning the dialog stays open
			// and accept stays false.
			if (enableMaxVariables && (numVars >= maxVariables)) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_10201"), getTitle(), JOptionPane.WARNING_MESSAGE);
			} else {
				// Si hay al menos una variable seleccionada
				if (numVars > 0) {
					// Hay que actualizar las variables seleccionadas.
					accept = true;

					// Cerrar el diálogo de selección de variables.
					setVisible(false);
				} else {
					// With no checked control a message is shown and the dialog stays open.
					JOptionPane.showMessageDialog(this, Language.get("IDS_10029"));
				}
			}
		} else if (evnt.getActionCommand().equals("CANCEL")) {
			// Indicar que hay que cancelar.
			cancel = true;
			
			// Cerrar el diálogo de selección de variables.
			setVisible(false);
		}
	}
	

	/**
	 * Congelar los threads.
	 */
	public synchronized void frozen() {
		try {
			// Desbloquear la vista de carga.
			if ((view.getComponentCount () > 0) && (view.getComponent (0) instanceof EmptyView)) {
				((EmptyView) view.getComponent (0)).frozenView (false);
			}
			
			// Congelar el thread de varsSelectionThread.
			if ((varsSelectionThread != null) && (varsSelectionThread.getState() != Thread.State.TERMINATED)) {
				// Setting the field to null makes the polling loop skip the results and never
				// launch the request again.
				varsSelectionThread.interrupt();
				varsSelectionThread = null;
			}
			
			// Congelar el thread actual.
			if ((selectVariablesThread != null) && (selectVariablesThread.getState() != Thread.State.TERMINATED)) {
				selectVariablesThread.interrupt();
				selectVariablesThread = null;
			}
		} catch (SecurityException ex) {
			System.out.println("SelectVariablesDialog : " + ex.getMessage());
		}
	}
	

	/**
	 * Sobrecargar el método setVisible para tratar el cerrado.
	 */
	public void setVisible(boolean visible) {
		// Verificar si se va a realizar el cierre.
		if (visible == false) {
			// Descongelar la vista de carga.
			if ((view != null) && (view.getComponentCount () > 0) && (view.getComponent (0) instanceof EmptyView)) {
				((EmptyView) view.getComponent (0)).frozenView (false);
			}
	
			// El thread de varsSelectionThread no se interrumpe aquí.
			
			// Congelar el thread actual.
			if (selectVariablesThread != null) {
				// The polling thread ends at its next sleep, so results arriving after that are
				// not shown.
				selectVariablesThread.interrupt ();
			}
		}

		// Llamar al padre.
		super.setVisible (visible);
	}
}
