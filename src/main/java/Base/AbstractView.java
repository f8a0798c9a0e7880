package Base;

import Events.ToolButtonEvent;
import Events.ToolButtonListener;

import java.awt.AWTEvent;
import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JScrollPane;

/**
 * Implementan el interfaz para todos los tipos de vistas.
 * 
 */

public abstract class AbstractView extends JScrollPane {
	
	protected AbstractSetupView setupView = null;
	
	protected boolean enabled = true;
		
    /**
     * Vector methods lock on the vector itself. While processToolButtonEvent holds that lock,
     * addToolButtonListener from another thread waits until dispatch ends.
     */
    protected final Vector<ToolButtonListener> receptores = new Vector<ToolButtonListener>();
    
    public void addToolButtonListener(ToolButtonListener tbe) {
        receptores.addElement(tbe);
    }
    
    /**
     * ToolButtonEvent goes only to the registered listeners. Every other event takes the normal
     * JScrollPane path.
     */
    protected void processEvent(AWTEvent e) {
        if (e instanceof ToolButtonEvent) {
            processToolButtonEvent((ToolButtonEvent) e);
        } else {
            super.processEvent(e);
        }
    }
    
    protected void processToolButtonEvent(ToolButtonEvent tbe) {
        synchronized (receptores) {
	        // Listeners are called in registration order, on the thread that processes the event.
	        for (int i = 0; i < receptores.size(); i++) {
	            (receptores.elementAt(i)).toolButtonEvent(tbe);
	        }
        }
    }
	
	/**
	 * Not opaque, so whatever lies behind the view shows through.
	 */
	public AbstractView () {
		// Hacemos el fondo transparente
		setOpaque(false);
	}
	
	/**
	 * Indica si la vista disponde de 'Propiedades'
	 * 
	 * @return	Devuelve TRUE si dispone de este comando.
	 */
	public abstract boolean hasProperties();

	/**
	 * Ejecuta el comando 'Propiedades' al seleccionar la visualización.
	 * 
	 * @return	Devuelve TRUE si ejecuta el comando.
	 */
	public abstract boolean launchProperties();

	/**
	 * Indica si la vista disponde de un comando para 'Imprimir'.
	 * 
	 * @return	Devuelve TRUE si dispone de este comando.
	 */
	public abstract boolean hasPrint();

	/**
	 * Ejecuta el comando 'Imprimir' al seleccionar la visualización.
	 * 
	 * @return	Devuelve TRUE si ejecuta el comando.
	 */
	public abstract boolean launchPrint();

	/**
	 * Indica si la vista disponde de un comando para 'Exportar'.
	 * 
	 * @return	Devuelve TRUE si dispone de este comando.
	 */
	public abstract boolean hasExport();

	/**
	 * Ejecuta el comando 'Exportar' al seleccionar la visualización.
	 * 
	 * @return	Devuelve TRUE si ejecuta el comando.
	 */
	public abstract boolean launchExport();

	/**
	 * Habilita la visualización.
	 * 
	 * @param isForced		Habilita la vista si esta deshabilitada.
	 */
	public abstract void enableView(boolean isForced);

	/**
	 * Deshabilita la visualización.
	 * 
	 * @param isForced		Deshabilita la vista si esta habilitada.
	 */
	public abstract void frozenView(boolean isForced);

	/**
	 * Recarga los textos de los controles de la vista.
	 * 
	 * @return	Devuelve TRUE si recarga los textos.
	 */
	public abstract boolean reloadStrings();

	public AbstractSetupView getSetupView() {
		return setupView;
	}
	
	public void setSetupView(AbstractSetupView setupView) {
		this.setupView = setupView;
	}

	/**
	 * Elimina todos los componentes que forman la visualización.
	 */
	public void removeAll() {
		// The view is disabled and hidden before its children are taken apart.
		enableView(false);
		setVisible(false);
		
		// Removes from the last index down, so the indices still to visit stay valid.
		for (int i=getComponentCount()-1; i>=0; i--) {
			Component comp = getComponent(i);

			comp.setEnabled(false);
			comp.setVisible(false);
			
			remove(i);
		}
	}

	/**
	 * Obtiene la relacion de pares variable-valor definida en la vista.
	 * 
	 * @return	Relacion de pares variable-valor.
	 */
	public abstract Hashtable<String,String> getSelectedVariables();

	/**
	 * Obtiene la relacion de dispositivos definidos en la vista.
	 * 
	 * @return	Relacion de dispositvos.
	 */
	public abstract Vector<DeviceInfo> getSelectedDevices();
	
	/**
	 * Obtiene el titulo de la vista.
	 * 
	 * @return	Titulo de la vista.
	 */
	public abstract String getTitle();
	
}
