/*
 * Hosts a template editor inside a scroll pane whose hidden scroll bars wrap a single panel, view.
 * The constructor starts a background loop (run). That loop first starts the norms reader thread
 * and shows a loading EmptyView while it runs. Once that thread has terminated, it builds the
 * toolbars and the editor panel on the event dispatch thread. After that, each cycle only adjusts
 * toolbar state. Toolbar clicks arrive in toolBarButtonEvent, which creates, loads, saves and
 * generates from the current Template and keeps its name in currentTemplate. IDs it does not
 * handle are re-dispatched to the registered listeners through processEvent.
 */
package Main.QualityView;

import Base.AbstractView;
import Base.Circontrol;
import Base.DeviceInfo;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Language;
import Base.Panels.EditorViewPanel;
import Base.XCLayout;

import Beans.Generator.RequestParameters;
import Beans.Template;

import Dialogs.EditorDialogs.ConfigurationDialog;
import Dialogs.Generator.LoggerDialog;
import Dialogs.Generator.ValuesConnectionDialog;
import Dialogs.Norms.NormsManagementDlg;
import Dialogs.Styles.StylesManagementDlg;
import Dialogs.Templates.TemplatesManagementDialog;

import Events.ApplicationActionEvent;
import Events.ApplicationActionListener;
import Events.ToolBarButtonEvent;
import Events.ToolBarButtonListener;

import Main.DockableToolbar;
import Main.Generator.ReportGenerator;
import Main.MainToolbar;
import Main.Wizzard.WizzardManager;

import Requests.NormsFileReaderThread;

import Utils.FileXmlManager;
import Utils.Utils_2;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class QualityView extends AbstractView implements Runnable, ToolBarButtonListener {
    /**
     * Both toolbars are created in the constructor, so they exist before the norms file is loaded;
     * editorPanel stays null until initializeFields runs.
     */
    protected MainToolbar mainToolbar = null; 
    protected DockableToolbar dockableToolbar = null;
    protected EditorViewPanel editorPanel = null;
    
    protected LoggerDialog logger = null;
    /**
     * Keeps the last accepted connection parameters so the next report generation dialog is
     * prefilled with them; cancelling the dialog leaves them unchanged.
     */
    protected RequestParameters lastParameters = null;
    
    protected Template template;
    /**
     * Null while the template has never been saved or loaded under a name; case 2003 then prompts
     * for a name instead of overwriting.
     */
    protected String currentTemplate = null;
    
    private Thread mainThread; 
    /**
     * Created but not started in the constructor; the run loop starts it once and sets it to null
     * after building the interface, and that null marks the loading phase as finished.
     */
    protected NormsFileReaderThread normsFileReaderThread;
    protected JPanel view;
    /**
     * Listener lists filled by the add methods and walked by processEvent; editorPanel is added to
     * receptores in initializeFields.
     */
    protected Vector<ToolBarButtonListener> receptores = new Vector<ToolBarButtonListener>();
    protected Vector<ApplicationActionListener> receptoresApp = new Vector<ApplicationActionListener>();

    public QualityView (QualitySetupView setupView) {
        this(setupView, false);
    }
    
    public QualityView(QualitySetupView setupView, boolean showNorms) {  
        this.setupView = setupView;
        // Publishes the setup's URL and embedded flag in static Utils_2 fields; getTitle and the
        // configuration case read Utils_2.embedded later instead of asking setupView.
        Utils_2.url = this.setupView.getUrl();
        Utils_2.embedded = setupView.isEmbedded(); 
        mainToolbar = new MainToolbar(); 
        dockableToolbar = new DockableToolbar(); 
        view = new JPanel(); 
        view.setOpaque(false);
        this.setBorder(null);
        this.setViewportView(view);
        this.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        this.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
           
        // The working directory becomes the base folder for FileXmlManager's template and
        // configuration files.
        FileXmlManager.appFileDir = System.getProperty("user.dir"); 
        
        // Cargar el fichero de normas.
        normsFileReaderThread = new NormsFileReaderThread("NormsFileReaderThread");
        
        // Activar la ejecución del thread principal.
        mainThread = new Thread(this); 
        mainThread.start();       
    }
    

    public void addToolBarButtonListener(ToolBarButtonListener listener) {
        receptores.addElement(listener);
    }
    
    @SuppressWarnings("unused")
	protected void processToolBarButtonEvent(ToolBarButtonEvent event) {
        // Vector's own methods lock the same monitor, so a listener added from another thread
        // waits until this walk has finished.
        synchronized (receptores) {
            for (int i = 0; i < receptores.size(); i++) {
                ToolBarButtonListener oyente = receptores.elementAt(i);
                oyente.toolBarButtonEvent(event);
            }
        }
    }
    
    public void addApplicationActionListener(ApplicationActionListener listener) {
		receptoresApp.addElement(listener);
	}
    
    protected void processApplicationActionEvent(ApplicationActionEvent event) {
        synchronized (receptoresApp) {
            for (int i = 0; i < receptoresApp.size(); i++) {
                ApplicationActionListener oyente = receptoresApp.elementAt(i);
                oyente.applicationActionEvent(event);
            }
        }
	}
   
    
    /**
	 * Procesa los eventos estándar (de teclado o pulsaciones del mouse) y las
	 * pulsaciones sobre los botones de la barra de herramientas
	 * 
	 * @param event Evento recibido
	 */
    @Override
  	protected void processEvent(AWTEvent event) {
  		// Custom toolbar and application events travel through the AWT dispatch path of this
  		// component and are forwarded to the matching listener list; any other event keeps the
  		// standard handling.
  		if (event instanceof ToolBarButtonEvent) {
  			processToolBarButtonEvent((ToolBarButtonEvent)event);
  		} else if(event instanceof ApplicationActionEvent) {
  		    processApplicationActionEvent((ApplicationActionEvent)event); 	       
	    } else {
  			super.processEvent(event);
  		}
    }
    
    /**
     * Runs inside invokeAndWait once the norms file has been read. It assembles the toolbars and
     * the editor, and it must create editorPanel before the closing newTemplate call, which clears
     * and refreshes that panel.
     */
    private void initializeFields() {
        
        //  Comprobar si se debe embeber la interfaz o no.
        boolean embebida = false;
        if (setupView != null) {
            embebida = ((QualitySetupView)setupView).isEmbedded();
        }
        
        // Extraer información sobre la resolución de la pantalla.
        double resolucionHorizontal = Toolkit.getDefaultToolkit().getScreenResolution();
        double resolucionVertical = Toolkit.getDefaultToolkit().getScreenResolution();

        // Tamaño preferido del editor: 2 mm expresados en píxeles.
        double figureWidth = 2 * resolucionHorizontal / (1f * 25.4);
        double figureHeight = 2 * resolucionVertical / (1f * 25.4);
        int width = (int)Math.round(figureWidth);
        int height = (int)Math.round(figureHeight);
        
        // The view listens to both toolbars, so every button press reaches toolBarButtonEvent.
        mainToolbar.addToolBarButtonListener(this);
        mainToolbar.setVisible(true);
        mainToolbar.setBorder(BorderFactory.createMatteBorder(0,0 ,1 ,0 ,new Color(212,208,200)));
        
        dockableToolbar.setOrientation(JToolBar.VERTICAL);
        dockableToolbar.addToolBarButtonListener(this);
        dockableToolbar.setVisible(true);
        dockableToolbar.setBorder(BorderFactory.createLineBorder(new Color(212,208,200), 1));
        dockableToolbar.doLayout();
        
     // Panel para ajustar la posición de la barra de herramientas.
        JPanel panelSizes = new JPanel(); 
        XCLayout layout = new XCLayout(true);
        layout.addSize(3);
        layout.addSize(94f);
        layout.addSize(3);
        panelSizes.setLayout(layout);
        
        // Panel principal de la herramienta.
        editorPanel = new EditorViewPanel(embebida);
        editorPanel.setPreferredSize(new Dimension(width, height));
        editorPanel.doLayout();
       
        // Re-dispatched toolbar events with unhandled IDs reach the editor panel through this
        // registration.
        addToolBarButtonListener(editorPanel);
        
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(panelSizes, BorderLayout.CENTER);  
        
        JPanel panelIntermedio = new JPanel(new BorderLayout());
        panelIntermedio.setOpaque(false);
        panelIntermedio.setBorder(null);
        panelIntermedio.add(editorPanel, BorderLayout.CENTER);

        JPanel layoutPrincipal = new JPanel(new BorderLayout());
        layoutPrincipal.add(dockableToolbar, BorderLayout.WEST);
        layoutPrincipal.add(panelIntermedio, BorderLayout.CENTER);
        
        view.setLayout(new BorderLayout());
        view.add(mainToolbar, BorderLayout.NORTH);
        view.add(layoutPrincipal, BorderLayout.CENTER);
        view.doLayout();
         
        // Starts with an empty unnamed template so that template and editorPanel.blockSet are
        // never null once the interface is shown.
        newTemplate(null);
  
    }

    @SuppressWarnings("unchecked")
 	@Override
	public void toolBarButtonEvent(ToolBarButtonEvent event) {
    	switch (event.getID()) {
    		
    		// Nueva plantilla
    		case 2000:
    			// Asks for confirmation only if the template has a name or content; an unnamed
    			// empty template is replaced silently.
    			if (currentTemplate == null && template.isEmpty()) {
    				newTemplate(null);
    			} else {
        			if (JOptionPane.showConfirmDialog(this, Language.get("IDS_15229"), Language.get("IDS_15230"), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
        				newTemplate(null);
        			}
    			}
    			break;
        		
    		// Asistente
    		case 2001:
    		    if (!template.isEmpty()) {
        			if (JOptionPane.showConfirmDialog(this, Language.get("IDS_15229"), Language.get("IDS_15230"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
        				return;
        			}
    		    }
    		    
    		    // The wizard needs the norm list in Utils_2; without it a message is shown and
    		    // nothing changes.
    		    if (Utils_2.normList == null) {
    		        JOptionPane.showMessageDialog(this, "No existen normas cargadas.");
    		        return;
    		    }
    		    
    			WizzardManager wizzard = new WizzardManager(Utils_2.normList);
    		    // The wizard's template is loaded only when launchWizzard returns true;
    		    // loadTemplateData ignores a null result.
    		    if (wizzard.launchWizzard()) {
    		        loadTemplateData(wizzard.getNewTemplate());
        		}
        		
    			break;		    
    		
    		// Gestión de plantillas
    		case 2002:
    			// Walks up the component tree until it reaches the enclosing JFrame, which becomes
    			// the owner of the management dialog.
    			Component parentComponent = getParent();
    			while (!(parentComponent instanceof JFrame)) {
    				parentComponent = parentComponent.getParent();
    			}
    			TemplatesManagementDialog dStar = new TemplatesManagementDialog((Window)parentComponent, this, currentTemplate, true);
    			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
    			dStar.pack();
    			// Centres a 400 by 600 dialog, e.g. on a 1920 by 1080 screen it is placed at x =
    			// 760, y = 240.
    			dStar.setBounds((d.width - 400) / 2, (d.height - 600) / 2, 400, 600);
    			dStar.setVisible(true);
    			dStar.dispose();
    			break;
    		
    		// Guardar plantilla
    		case 2003:
    			String tmpName = currentTemplate;
    			// A template that already has a name is saved under it without prompting;
    			// otherwise the user is asked until a valid new name is given or the prompt is
    			// cancelled.
    			if (tmpName == null) {
    			    Vector<String> docs = FileXmlManager.loadTemplatesList();
    				while (true) {
        				tmpName = JOptionPane.showInputDialog(this, Language.get("IDS_15231") + " :", Language.get("IDS_15232"), JOptionPane.QUESTION_MESSAGE);
        				if (tmpName == null) {
        					return;
        				}
        				if (tmpName.equals("")) {
        					JOptionPane.showMessageDialog(this, Language.get("IDS_15192"), Language.get("IDS_15232"), JOptionPane.ERROR_MESSAGE);
        				} else if (tmpName.matches("^.*[\\\\/\\:\\*\\?\"\\<\\>\\|].*$")) {
        					JOptionPane.showMessageDialog(this, Language.get("IDS_10178"), Language.get("IDS_15232"), JOptionPane.ERROR_MESSAGE);
        				} else {
        				    boolean repeated = false;
        				    for (String document: docs) {
        						// Name clashes are checked with FileXmlManager.compareIds against
        						// every stored template, and a clash asks for the name again.
        						if (FileXmlManager.compareIds(document, tmpName)) {
        							repeated = true;
        							JOptionPane.showMessageDialog(this, Language.get("IDS_15233"), Language.get("IDS_15232"), JOptionPane.ERROR_MESSAGE);
        							break;
        						}
        					}
        					if (!repeated) { 
        					    break;
        					}
        				}
        			}
    			}
    			if (saveTemplate(tmpName)) {
    				JOptionPane.showMessageDialog(this, Language.get("IDS_15234"));
    			} else {
    				JOptionPane.showMessageDialog(this, Language.get("IDS_15235"));
    			}
    			break;
    		
    		// Generar informe
    		case 2004:
    		    // Generation needs a block set with at least one block; a null set returns
    		    // silently, an empty one shows a message.
    		    if (editorPanel.blockSet == null) {
    		        return;
    		    }
    		    
    			if (editorPanel.blockSet.isEmpty()) {
    			    JOptionPane.showMessageDialog(this, Language.get("IDS_15264"));
    			    return;
    			}
    			
    		    ValuesConnectionDialog dlg = new ValuesConnectionDialog(lastParameters, ((QualitySetupView)getSetupView()).isEmbedded());
    			dlg.setVisible(true);
   
    			if (dlg.isCancelled()) {
    				dlg.dispose();
    				return;
    			}
    			
    			lastParameters = dlg.getParameters();
    			dlg.dispose();
    	
    			// The block count is doubled before it goes to the generator, e.g. 5 blocks give
    			// 10.
    			int totalBlocks = editorPanel.getTotalBlocks() * 2;
    			ReportGenerator generator = new ReportGenerator(lastParameters, template, totalBlocks);
    			// In restricted mode the generator is told to freeze its view.
    			generator.frozenView(((QualitySetupView)setupView).isRestricted());
    			generator.startGenerator();
    			break;  
    		
    		// Gestión de normas
    		case 2005:
    		    NormsManagementDlg norms = new NormsManagementDlg(null, true, ((QualitySetupView)setupView).isEmbedded());
    		    norms.setVisible(true);
    		    // The editor is refreshed only when the norms dialog was accepted.
    		    if(!norms.isCanceled()){
    		    	((EditorViewPanel)editorPanel).actualizeView();
    		    }
    		    norms.dispose();
    		    norms = null;
    		    break;
    		    
    		// Gestión de estilos
    		case 2006:
    		    StylesManagementDlg styles = new StylesManagementDlg(null, true);
                styles.setVisible(true);
                styles.dispose();
                break;
                
    		// Configuración
    		case 2007: 
                ConfigurationDialog dbc = new ConfigurationDialog(null, true, template.getConfiguration(), ((QualitySetupView)getSetupView()).isEmbedded());
                dbc.setVisible(true);
                if (!dbc.isCancelled()) {
                	// Accepted page settings are written into the current template; a language
                	// change is checked only when the application is not embedded.
                	template.setConfiguration(dbc.getPageConfiguration());
					if(!Utils_2.embedded) {
						String idioma = dbc.getLanguage(); 
						// A new language that differs from Circontrol.currentLanguage is sent as
						// an ApplicationActionEvent with ID 2000 to the application listeners.
						if (idioma != null && !idioma.equals(Circontrol.currentLanguage))
							dispatchEvent(new ApplicationActionEvent(idioma, 2000));
					}
                }
                dbc.dispose();
                dbc = null;
                break;
    		default:
		        // Unhandled IDs are wrapped in a new event whose source is this view and sent back
		        // through dispatchEvent, so processEvent passes them to receptores.
		        ToolBarButtonEvent other = new ToolBarButtonEvent(this, event.getID());
		        this.dispatchEvent(other);
		        break;       		
    	}
    }
	
    public String getCurrentTemplate() {
    	return currentTemplate;
    }
    /**
     * Resets the editor to a fresh Template and repoints editorPanel.blockSet at its blocks; the
     * given name, possibly null, becomes currentTemplate.
     */
    private void newTemplate(String templateName) {
        this.template = new Template();
        editorPanel.clear();
        editorPanel.blockSet = this.template.getBlocks(); 
        currentTemplate = templateName;
        editorPanel.actualizeView();
    }
    
    public void loadTemplate(String documentName) {
    	loadTemplateData(FileXmlManager.loadTemplateFromFile(documentName));
    }
    
    /**
     * A null template is ignored. Otherwise newTemplate resets the editor and sets the name, then
     * the loaded template replaces the fresh one, and blockSet is repointed before makeLayout
     * rebuilds the panel.
     */
    private void loadTemplateData(Template loadedTemplate) {
        if (loadedTemplate != null) {
            newTemplate(loadedTemplate.getName());
            template = loadedTemplate;
            editorPanel.blockSet = template.getBlocks();
            editorPanel.makeLayout();
            editorPanel.actualizeView();
    	}
    }
    
    /**
     * The name is written into the template before saving; currentTemplate changes only when
     * FileXmlManager reports success.
     */
    public boolean saveTemplate(String documentName) {
    	if (documentName == null) { 
    		return false;
    	} 
        
        // Asignar el nombre propuesto al documento.
        template.setName(documentName);
        if (!FileXmlManager.saveTemplateToFile(template)) {
            return false;
        }
 
        currentTemplate = documentName;
        return true;
    }
    
    /**
     * currentTemplate is passed to FileXmlManager along with both names; afterwards the open
     * template's name follows the rename when compareIds matches it to the old name.
     */
    public boolean modifyTemplate(String oldDocumentName, String newDocumentName) {
    	// Modificar el nombre del documento propietario del registro en el interior del fichero. 
        if (!FileXmlManager.modifyTemplate(currentTemplate, oldDocumentName, newDocumentName)) {
            return false;
        }
        
        // Si el documento renombrado es el actual, actualizar su nombre.
        if (FileXmlManager.compareIds(oldDocumentName, currentTemplate)) {
            currentTemplate = newDocumentName;
        }
        return true;
    }
    
    public boolean removeTemplate(String documentName) {
    	// Comprobar si había algún documento cargado y es este el que se va a eliminar.
    	boolean autoEliminado = (documentName.equals(currentTemplate));
        
        // Eliminar el conjunto de valores registrados para el documento propuesto.
        if (!FileXmlManager.removeTemplate(currentTemplate, documentName)) {
            return false;
        }
        
        // Se ha eliminado el propio documento por lo que hay que producir un nuevo documento.
        if (autoEliminado) {
           newTemplate(null);
        }  
        return true;
    }

    @Override
	public void enableView(boolean enabled) {
	    // Has no effect unless a setup view exists and reports embedded mode; the null checks
	    // below cover calls made before initializeFields has built the editor.
	    if (setupView == null || (! ((QualitySetupView)setupView).isEmbedded())) { 
	        return;
	    }
        
	    if (mainToolbar != null ) {
	        mainToolbar.enableOptions(enabled);
	    }
	    
	    if (dockableToolbar != null) {
	        dockableToolbar.enableOptions(enabled);
	    }
	    
	    if (editorPanel != null) {
	        editorPanel.frozenView(!enabled);
	    }
	}

    @Override
	public void frozenView(boolean flag) {
		// Uses the same embedded-only guard as enableView, but passes the flag straight through to
		// each part.
		if (setupView == null || (! ((QualitySetupView)setupView).isEmbedded())) { 
		    return;
		}
        
        if (mainToolbar != null) {
            mainToolbar.frozenView(flag);
        }
        
        if (dockableToolbar != null) {
            dockableToolbar.frozenView(flag);
        }
      
        if (editorPanel != null) {
            editorPanel.frozenView(flag);
        }
	} 

    // Funciones heredadas que no tienen sentido en esta aplicación.
    @Override
	public Vector<DeviceInfo> getSelectedDevices() {
        return null;
    }

    @Override
	public Hashtable<String, String> getSelectedVariables() {
        return new Hashtable<String, String>();
    }

    @Override
	public String getTitle() {
	    // Builds the title, e.g. not embedded, template "Q1" and restricted give
	    // Language.get("IDS_15000") + " - Q1 - (DEMO)"; setupView is cast without a null check.
	    String title = Utils_2.embedded ? Language.get("IDS_20173") : Language.get("IDS_15000");
	    title += (currentTemplate != null ? " - " + currentTemplate : "");
	    
	    if (((QualitySetupView)setupView).isRestricted()) {
	        title += " - (DEMO)";
	    }
	    
	    return title;
	}

    @Override
	public boolean hasExport() {
		return false;
	}

    @Override
	public boolean hasPrint() {
		return false;
	}

    @Override
	public boolean hasProperties() {
		return false;
	}

    @Override
	public boolean launchExport() {
	    return false;
	}

    @Override
	public boolean launchPrint() {
		return false;
	}

    @Override
	public boolean launchProperties() {
		return false;
	}

    @Override
    public boolean reloadStrings() {
        // Only the toolbars reload their texts; the method reports true in every case.
        if (mainToolbar != null) {
            mainToolbar.reloadStrings();
        }
        
        if (dockableToolbar != null) {
            dockableToolbar.reloadStrings();
        }
        
        return true;
     }

    /**
	 * Función para poner en <i>sleep</i> el <code>Thread</code> actual, esperando
	 * además mientras la vista no esté habilitada.
	 * 
	 * @param thread <code>Thread</code> en ejecución (no se utiliza).
	 *
	 * @exception InterruptedException: Error al detener o reactivar el <code>Thread</code>.
	 */
	private void waitAndSleep (Thread thread) throws InterruptedException {
		// Sleeps at least one interval, then keeps sleeping while the inherited enabled flag is
		// false, which pauses the whole run loop for a disabled view.
		Thread.sleep(Circontrol.getSleepTimeApp());
		while (!enabled) {
			Thread.sleep(Circontrol.getSleepTimeApp());
		}
	} 

	
	/**
	 * Métodos privados para la clase.
	 */
	
	private void launchNormsFileThread() {
	    // A Thread can be started only once, so the NEW state check makes this act on the first
	    // loop cycle only; the view is hidden under a wait cursor until loading ends.
	    if (normsFileReaderThread != null && normsFileReaderThread.getState() == Thread.State.NEW) {
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
            view.setVisible(false);
            normsFileReaderThread.start(); 
        }
	}
	
    private void processNormsFileThread () {
        if (normsFileReaderThread == null) { 
            return;
        }

        if (normsFileReaderThread.getState() == Thread.State.TERMINATED) {
            try {
                // invokeAndWait blocks the loop thread until the interface has been built on the
                // event dispatch thread, so processMainView never runs against a half-built view.
                SwingUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        // The loading placeholder is unfrozen before it is removed from the view.
                        if (view.getComponentCount() > 0 
                                && view.getComponent(0) instanceof EmptyView) {
                            ((EmptyView)view.getComponent(0)).frozenView(false);
                        }
                        view.removeAll();
                        view.setVisible(false);
                        
                        initializeFields();
                       
                        if (view.getComponentCount() > 0) { 
                            doLayout();
                        }
                            
                        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        view.setVisible(true);

                        normsFileReaderThread.interrupt();
                        // Setting the field to null makes later loop cycles skip both this method
                        // and launchNormsFileThread.
                        normsFileReaderThread = null;
                    }
                });
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so the next sleep in waitAndSleep throws at once
                // and run() leaves its loop.
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException e) {
                // An exception thrown while building the interface is rethrown unchecked; run()
                // catches only InterruptedException, so it ends the loop thread.
                throw new RuntimeException(e.getCause());
            }
        } else if (view.getComponentCount() == 0 
                || !(view.getComponent(0) instanceof EmptyView)) {
            // Installs the loading placeholder only when it is not already the first child, so
            // repeated cycles during loading don't rebuild it.
            view.removeAll();
            view.setLayout(new XCLayout(true));
            ((XCLayout)view.getLayout()).addSize(100);
            view.add(new EmptyView(new EmptySetupView(Circontrol.getLoadingTextSequence(), new Vector<ImageIcon>())));
            revalidate();
            if (view.getComponentCount() > 0) {
                doLayout();
            }
            if (getTopLevelAncestor() != null 
                    && getTopLevelAncestor().getGraphics() != null) {
                getTopLevelAncestor().repaint();
            }
            view.setVisible(true);
        }
    }
    
    private void processMainView() {
        // Procesar el panel principal de la interfaz de usuario.
        
        // si se está muestrando un diálogo deshabilitar la vista padre.
        if (normsFileReaderThread == null) {
            // Runs only after loading ends; both toolbars are disabled while the logger dialog is
            // visible and enabled otherwise.
            if (logger == null) {
                mainToolbar.enableOptions(true); 
                dockableToolbar.enableOptions(true);
            } else {
                if (logger.isVisible()) {
                    mainToolbar.enableOptions(false);
                    dockableToolbar.enableOptions(false);
                } else {
                    mainToolbar.enableOptions(true); 
                    dockableToolbar.enableOptions(true);
                }
            }
        }
        
        // In embedded mode the toolbar texts are reloaded on every loop cycle.
        if (setupView != null && ((QualitySetupView)setupView).isEmbedded()) {
            mainToolbar.reloadStrings();
            dockableToolbar.reloadStrings();
        }
    }
    
    public void clearView() {
        // Delegates only once the editor exists; before the norms file is loaded this does
        // nothing.
        if (editorPanel != null) {
            editorPanel.clearView();
        }
    }
    
    public void relaunchViewThread() {
        if (editorPanel != null) {
            editorPanel.relaunchMainThread();
        }
    }
    
    
    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
	public void run() {
		// Each cycle starts loading if it is pending, advances the loading or interface state,
		// updates the toolbars and then sleeps; an interrupt during any sleep ends the loop.
		while (true) {
			try {
			    launchNormsFileThread();
			    processNormsFileThread();
			    processMainView();
			    waitAndSleep(Thread.currentThread());
			} catch (InterruptedException e) {     
			    System.out.println("QualityView : " + e.getMessage());
				break;
			}
		}
	}
}
