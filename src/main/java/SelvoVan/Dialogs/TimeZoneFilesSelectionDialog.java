package SelvoVan.Dialogs;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Utils.Utils_2;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Diálogo para la selección de la zona horaria para la que queremos obtener los ficheros.
 */
public class TimeZoneFilesSelectionDialog extends BaseJDialog
{
	/** JComboBox con la lista de zonas horarias */
	private JComboBox olsonTimeZonesList;

	/** Checkbox para indicar si el cuando obtengamos ficheros se debe mostrar este diálogo.  */
	private JCheckBox showTimeZoneDialog;
	
	/** Zona horaria seleccionada */
	private String selectedOlsonTimeZone;
	
	/** Vector con las zonas horarias a mostrar en el JComboBox */
	private Vector<String> olsonTimeZones;

	/** Ancho del diálogo */
	private final int DEFAULT_WIDTH = 700;
	
	/** Alto del diálogo */
	private final int DEFAULT_HEIGHT = 180;

	
	/**
	 * Constructor.
	 * @param owner el Window padre de este dialogo.
	 * @param olsonTimeZones Vector con las zonas horarias a mostrar en el JComboBox
	 */
	public TimeZoneFilesSelectionDialog(Window owner, Vector<String> olsonTimeZones)
	{
		super(owner, true);

		setTitle(Language.get("IDS_10187"));
		
		selectedOlsonTimeZone = null;
		this.olsonTimeZones = new Vector<String>();
		// The copy is never empty: a null or empty argument leaves the single entry "UTC".
		if ((olsonTimeZones != null) && (!olsonTimeZones.isEmpty())) {
			for (String tz : olsonTimeZones) {
				this.olsonTimeZones.add(tz);
			}
		} else {
			this.olsonTimeZones.add("UTC");
		}

		// Inicializar el diálogo
		init(DEFAULT_WIDTH, DEFAULT_HEIGHT);

		// Seleccionar por defecto la última TimeZone utilizada, si lo hay
		if (Utils_2.lastFilesOlsonTimeZone != null) {
			// JComboBox selects only items in its list, so a saved zone missing from the list
			// leaves the current selection unchanged.
			olsonTimeZonesList.setSelectedItem(Utils_2.lastFilesOlsonTimeZone);
		}
	}

	/**
	 * Inicialización de los componentes del cuadro de diálogo.
	 */
 	protected void initComponents()
	{
		// Lista de zonas horarias.
		olsonTimeZonesList = new JComboBox<String>();
		
		// Añadir las zonas horarias
		if ((olsonTimeZones != null) && (olsonTimeZones.size() > 0)) {
			// The model selects the first element added, so without a saved zone the first zone in
			// the list is preselected.
			for (String tz : olsonTimeZones) {
				((DefaultComboBoxModel) olsonTimeZonesList.getModel()).addElement(tz);
			}
		} else {
			olsonTimeZonesList.setEnabled(false);
		}
		
        // Checkbox para indicar si se debe mostrar el diálogo.
		showTimeZoneDialog = new JCheckBox(Language.get("IDS_20320"));

		// Seleccionar por defecto la última TimeZone utilizada, si lo hay
		if (Utils_2.lastFilesOlsonTimeZone != null) {
			olsonTimeZonesList.setSelectedItem(Utils_2.lastFilesOlsonTimeZone);
		}
		
		// Recuperar si hay que mostrar el diálogo en el futuro o no.
		showTimeZoneDialog.setSelected(Utils_2.showFilesTimeZoneDialog);
	}

	/**
	 * Configurar los paneles del diálogo.
	 */
	protected void doPanels() {

		// Obtener el panel Ok-Cancel.
		JPanel okCancelPanel = getOkCancelPanel(true);

		JLabel text = new JLabel(Language.get("IDS_20319") + ":");

		JLabel timeZonesLabel = new JLabel(Language.get("IDS_10187") + ":");
		
		XCLayout gridtimeZonesLayout = new XCLayout(true);
		// Widths come from the components' own preferred sizes. The three sizes match the three
		// children added below, in order.
		gridtimeZonesLayout.addSize(-Utils_2.getComponentWidth(timeZonesLabel)); // Label ancho
		gridtimeZonesLayout.addSize(-1.0);                                       // Separación.
		gridtimeZonesLayout.addSize(-Utils_2.getComponentWidth(olsonTimeZonesList)); // Lista de zonas horarias.
		JPanel gridtimeZonesPanel = new JPanel(gridtimeZonesLayout);
		gridtimeZonesPanel.add(timeZonesLabel);                                  // Etiqueta.
		gridtimeZonesPanel.add(new JLabel());                                    // Separación.
		gridtimeZonesPanel.add(olsonTimeZonesList);                                  // Lista de zonas horarias.

		// Crear la capa de columna que compone el panel central del cuadro de diálogo 
		XCLayout columnLayout = new XCLayout(false);
		// Eleven sizes for the eleven children added below, in the same order; a new row needs
		// both a size and a child.
		columnLayout.addSize(-1.0);                                                      // Separación vertical contra arriba de pantalla.
		columnLayout.addSize(-Utils_2.getComponentHeight(text));                         // Texto.
		columnLayout.addSize(50.0);                                                      // Separación.
		columnLayout.addSize(-1.0);                                                      // Separación vertical.
		columnLayout.addSize(-Utils_2.getPanelHeight(gridtimeZonesPanel));			         // Panel grid with timeZones list.
		columnLayout.addSize(-1.0);                                                      // Separación.
		columnLayout.addSize(-Utils_2.getComponentHeight(showTimeZoneDialog));		          // Checkbox para mostrar el diálogo.
		columnLayout.addSize(50.0);                                                      // Separación.
		columnLayout.addSize(-3.0);                                                      // Separación.
		columnLayout.addSize(-getOkCancelPanelHeight());		                         // Panel con botones OK-CANCEL.
		columnLayout.addSize(-1.0);                                                      // Separación.
		JPanel columnPanel = new JPanel(columnLayout);
		columnPanel.add(new JPanel());                                           // Separación.
		columnPanel.add(text);                                                   // Texto.
		columnPanel.add(new JPanel());                                           // Separación.
		columnPanel.add(new JPanel());                                           // Separación.
		columnPanel.add(gridtimeZonesPanel);                                     // Panel grid with timeZones list.
		columnPanel.add(new JPanel());                                           // Separación.
		columnPanel.add(showTimeZoneDialog);                                     // Checkbox para mostrar el diálogo.
		columnPanel.add(new JPanel());                                           // Separación.
		columnPanel.add(new JPanel());                                           // Separación.
		columnPanel.add(okCancelPanel);                                          // Panel con botones OK-CANCEL.
		columnPanel.add(new JPanel());                                           // Separación.

		// Crear la capa superior que compone la estructura vertical del cuadro de diálogo 
		XCLayout rowLayout = new XCLayout(true);
		// Three sizes for the three children added below: left padding, content, right padding.
		rowLayout.addSize(-1.0);                                                         // Padding izquierdo.
		rowLayout.addSize(100.0);                                                        // Cuadro de diálogo.
		rowLayout.addSize(-1.0);                                                         // Padding derecho.

		// Crear el panel con el layout.
		setLayout(rowLayout);

		// Y añadir los componentes.
		add(new JPanel());                                                        // Separación.
		add(columnPanel);                                                         // Panel con toda la información del cuadro de diálogo.
		add(new JPanel());                                                        // Separación.
		
	}
	
	/**
	 * Método invocado al pulsar el botón ok sobre el panel del diálogo.
	 */
	protected void onOk(){
		// Obtener los datos seleccionados
		selectedOlsonTimeZone = (String) olsonTimeZonesList.getSelectedItem();
		// Stored in a shared static field, so the next dialog preselects this zone.
		Utils_2.lastFilesOlsonTimeZone = selectedOlsonTimeZone;
		// Once this is false, setVisible(true) returns without showing the dialog. It sets the
		// selection to the saved zone, or to a fixed fallback if none is saved.
		Utils_2.showFilesTimeZoneDialog = showTimeZoneDialog.isSelected();
		Utils_2.cfgSavePreferredTimeZone(Utils_2.lastFilesOlsonTimeZone, Utils_2.showFilesTimeZoneDialog);
		
		// Cerrar el diálogo.
		setVisible (false);
	}
	
	/**
	 * Método que devuelve la zona horaria seleccionada en el JComboBox o 
	 * la zona horaria previamente seleccionada si no hay que mostrar el diálogo.
	 * @return String con la zona horaria seleccionada
	 */
	public String getSelectedOlsonTimeZone() {
		// This is null until onOk runs or a skipped showing fills it. Closing without OK leaves
		// any earlier value.
		return(selectedOlsonTimeZone);
	}
	
	/** {@inheritDoc} */
	public void actionPerformed (ActionEvent event) {
		// Llamar al método padre
		super.actionPerformed(event);
	}
	
	/** {@inheritDoc} */
	@Override
	public void setVisible(boolean enabled) {
		// En función del valor del checkbox se decide si mostrar el diálogo
		if (!enabled || Utils_2.showFilesTimeZoneDialog) {
			// Mostrar el diálogo
			super.setVisible(enabled);
		} else {
			// Ocultar el diálogo y seleccionar la zona horaria guardada previamente
			selectedOlsonTimeZone = (Utils_2.lastFilesOlsonTimeZone == null ? "UTC" : Utils_2.lastFilesOlsonTimeZone);
		}
	}
}
