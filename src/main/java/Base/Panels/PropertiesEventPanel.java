package Base.Panels;

import Base.CustomComponents.GraphicComponents.ComboBoxUnitsRenderer;
import Base.JBlocks.JEventBlock;
import Base.Language;
import Base.Panels.Events.AddressEventPanel;
import Base.XCLayout;

import Beans.EventFilter;
import Beans.Graphics.Interval;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

/*
 *  Clase que el panel de propiedades de los eventos
 */
public class PropertiesEventPanel extends PropertiesViewPanel implements ItemListener {
  // Spiner para el valor de umbral máximo
  private JSpinner             maxThreshold;
  // Spiner para el valor de umbral mínimo
  private JSpinner             minThreshold;
  // Spiner para el valor de duración máxima
  private JSpinner             maxDuration;
  // Spiner para el valor de duración mínima
  private JSpinner             minDuration;
  // ComboBox con las opciones del valor de duración máxima
  private JComboBox            maxDurationUnits;
  // ComboBox con las opciones del valor de duración mínima
  private JComboBox            minDurationUnits;
  // Checkbox para activar el filtrado por umbral máximo
  private JCheckBox            filterMaxThreshold;
  // Checkbox para activar el filtrado por umbral mínimo
  private JCheckBox            filterMinThreshold;
  // Checkbox para activar el filtrado por duración máxima
  private JCheckBox            filterMaxDurations;
  // Checkbox para activar el filtrado por duración mínima
  private JCheckBox            filterMinDurations;
  // Checkbox para activar el filtrado por la fase L1
  private JCheckBox            filterPhase1;
  // Checkbox para activar el filtrado por la fase L2
  private JCheckBox            filterPhase2;
  // Checkbox para activar el filtrado por la fase L3
  private JCheckBox            filterPhase3;
  // Checkbox para activar el filtrado por la fase III
  private JCheckBox            filterPhaseIII;
  // Checkbox para indicar si el evento se generará comprimido en caso de encontrarse dentro de la banda de histéresis
  private JCheckBox            compact;
  // Spiner para el valor de la banda de histéresis
  private JSpinner             histeresis;
  // Valor mínimo permitido para el informe de umbrales
  private final double         MIN_THRESHOLD_VALUE   = 0;
  // Valor máximo permitido para el informe de umbrales
  private final double         MAX_THRESHOLD_VALUE   = 999;
  // Valor mínimo permitido para el informe de duraciones
  private final int            MIN_DURATIONS_VALUE   = 0;
  // Valor máximo permitido para el informe de duraciones
  private final int            MAX_DURATIONS_VALUE   = 9999;
  // Indica si se deben lanzar los eventos de modificación de umbrales
  private boolean              enableEvents          = false;

  
   /*
    *  Constructor de la clase
    * @param block : Bloque padre del panel de propiedades
    */
   public PropertiesEventPanel (JEventBlock block) {
      super (block);
      // initComponents returns early when block is null, leaving every control null. drawPanel has
      // the same guard.
      initComponents ();
   }

   // Método que inicializa los componentes del panel de propiedades de los eventos
   private void initComponents () {
      // Obtengo el evento del bloque
      if (block == null)  return;
      // The event is read once here for the initial values. The listeners fetch it again from the
      // block on every change.
      EventFilter event = ((JEventBlock) block).getEvent ();
      
      // Spiner para el valor de umbral máximo
      this.maxThreshold = new JSpinner ();
      this.maxThreshold.setPreferredSize (new Dimension (80, 20));
      // Passing double arguments makes the model hold Double values, and the cast in the listener
      // depends on it. Range is 0 to 999 in steps of 1.
      this.maxThreshold.setModel (new SpinnerNumberModel (MIN_THRESHOLD_VALUE, MIN_THRESHOLD_VALUE, MAX_THRESHOLD_VALUE, 1));
     this.maxThreshold.addChangeListener (new ChangeListener () {
        @Override       //Método que se ejecuta cuando se estima un cambio
        public void stateChanged (ChangeEvent e) {
           // Compruebo si debe actualizarse
           if (enableEvents == false) return;
           double value = ((Double) maxThreshold.getValue ()).doubleValue ();
           // Actualizo el umbral máximo
           (((JEventBlock) block).getEvent ()).setMaxThreshold (value);
           // Actualizo el máximo permitido del umbral mínimo
           ((javax.swing.SpinnerNumberModel) minThreshold.getModel ()).setMaximum (new Double (value));
           
           // Comunico al padre que debe actualizarse
           actualizeParent();
        }
      });
     
     // Spiner para el valor de umbral mínimo
      this.minThreshold = new JSpinner ();
      this.minThreshold.setPreferredSize (new Dimension (80, 20));
      this.minThreshold.setModel (new SpinnerNumberModel (MIN_THRESHOLD_VALUE, MIN_THRESHOLD_VALUE, MAX_THRESHOLD_VALUE, 1));
      this.minThreshold.addChangeListener (new ChangeListener () {
         @Override       //Método que se ejecuta cuando se estima un cambio
         public void stateChanged (ChangeEvent e) {
            // Compruebo si debe actualizarse
            if (enableEvents == false) return;
            double value = ((Double) minThreshold.getValue ()).doubleValue ();
            // Actualizo el umbral mínimo
            (((JEventBlock) block).getEvent ()).setMinThreshold (value);
            // Actualizo el mínimo permitido del umbral máximo
            ((javax.swing.SpinnerNumberModel) maxThreshold.getModel ()).setMinimum (new Double (value));

            // Comunico al padre que debe actualizarse
            actualizeParent();
         }
       });

     // Checkbox para activar el filtrado por umbral máximo
      this.filterMaxThreshold = new JCheckBox (Language.get ("IDS_00338") + " :");
      this.filterMaxThreshold.addItemListener (new ItemListener () {
         public void itemStateChanged (ItemEvent e) {
            // Compruebo si debe actualizarse
            if (enableEvents == false) return;
            // Modifico el modo de filtrado de umbral
            (((JEventBlock)block).getEvent ()).setApplyMaxThreshold (filterMaxThreshold.isSelected ());
            // The spinner is only editable while its filter is active.
            maxThreshold.setEnabled (filterMaxThreshold.isSelected ());
            
            // Cuando se activa un filtro debemos informar al padre para actualizar las listas
            actualizeParent();
         }
      });
      
      // Checkbox para activar el filtrado por umbral mínimo
      this.filterMinThreshold = new JCheckBox (Language.get ("IDS_00337") + " :");
      this.filterMinThreshold.addItemListener (new ItemListener () {
        public void itemStateChanged (ItemEvent e) {
           // Compruebo si debe actualizarse
           if (enableEvents == false) return;
           // Modifico el modo de filtrado de umbral
           (((JEventBlock) block).getEvent ()).setApplyMinThreshold (filterMinThreshold.isSelected ());
           minThreshold.setEnabled (filterMinThreshold.isSelected ());
           
           // Cuando se activa un filtro debemos informar al padre para actualizar las listas
           actualizeParent();
        }
     });
      
      // Spiner para el valor de duración máxima
      this.maxDuration = new JSpinner ();
      this.maxDuration.setPreferredSize (new Dimension (60, 20));
      // Passing int arguments makes the model hold Integer values, and the Integer casts in
      // validateDurations and actualizeDurations depend on it.
      this.maxDuration.setModel (new SpinnerNumberModel (MIN_DURATIONS_VALUE, MIN_DURATIONS_VALUE, MAX_DURATIONS_VALUE, 1));
      // The "#" pattern shows whole numbers without grouping separators.
      this.maxDuration.setEditor (new JSpinner.NumberEditor (maxDuration, "#"));
      this.maxDuration.addChangeListener (new ChangeListener () {
        @Override       //Método que se ejecuta cuando se estima un cambio
        public void stateChanged (ChangeEvent e) {
           if (enableEvents == false) return;
           actualizeDurations ((JSpinner) e.getSource ());
        }
      });
      
      // Spiner para el valor de duración mínima
      this.minDuration = new JSpinner ();
      this.minDuration.setPreferredSize (new Dimension (60, 20));
      this.minDuration.setModel (new SpinnerNumberModel (MIN_DURATIONS_VALUE, MIN_DURATIONS_VALUE, MAX_DURATIONS_VALUE, 1));
      this.minDuration.setEditor (new JSpinner.NumberEditor (minDuration, "#"));
      this.minDuration.addChangeListener (new ChangeListener () {
        @Override       //Método que se ejecuta cuando se estima un cambio
        public void stateChanged (ChangeEvent e) {
           if (enableEvents == false) return;
           actualizeDurations ((JSpinner) e.getSource ());
        }
      });
      
      // ComboBox con las opciones del valor de duración máxima
      Integer items[] = {1, 2, 3, 4, 5};
      this.maxDurationUnits = new JComboBox (items);
      this.maxDurationUnits.setRenderer (new ComboBoxUnitsRenderer ());
      // JComboBox fires a DESELECTED and a SELECTED event for each change, so this runs twice with
      // the same selection.
      this.maxDurationUnits.addItemListener (new ItemListener () {
         public void itemStateChanged (ItemEvent e) {
            if (enableEvents == false) return;
            actualizeDurations ((JComboBox) e.getSource ());
         }
      });
      
      // ComboBox con las opciones del valor de duración mínima
      this.minDurationUnits = new JComboBox (items);
      this.minDurationUnits.setRenderer (new ComboBoxUnitsRenderer ());
      this.minDurationUnits.addItemListener (new ItemListener () {
         public void itemStateChanged (ItemEvent e) {
            if (enableEvents == false) return;
            actualizeDurations ((JComboBox) e.getSource ());
         }
      });
      
      // Checkbox para activar el filtrado por duración máxima
      this.filterMaxDurations = new JCheckBox (Language.get ("IDS_00338") + " :");
      this.filterMaxDurations.addItemListener (new ItemListener () {
         public void itemStateChanged (ItemEvent e) {
            if (enableEvents == false) return;
            actualizeDurations ((JCheckBox) e.getSource ());
         }
      });
      
      // Checkbox para activar el filtrado por duración mínima
      this.filterMinDurations = new JCheckBox (Language.get ("IDS_00337") + " :");
      this.filterMinDurations.addItemListener (new ItemListener () {
         public void itemStateChanged (ItemEvent e) {
            if (enableEvents == false) return;
            actualizeDurations ((JCheckBox) e.getSource ());
         }
      });
      
      // Checkbox para indicar si el evento se generará comprimido en caso de encontrarse dentro de la banda de histéresis
      this.compact = new JCheckBox(Language.get ("IDS_15138"));
      // Set before the listener is attached, so the initial value is not written back to the
      // event. This listener does not check enableEvents.
      this.compact.setSelected(event.isCompact());
      this.compact.addItemListener (new ItemListener () {
         public void itemStateChanged (ItemEvent e) {
            (((JEventBlock)block).getEvent ()).setCompact (compact.isSelected ());
            // Hysteresis is only editable while compact is selected; the initial state is set from
            // the event further down.
            histeresis.setEnabled (compact.isSelected ());
         }
      });
      
      // Spiner para el valor de la banda de histéresis
      this.histeresis = new JSpinner (new SpinnerNumberModel (0, 0, 10000, 1));
      this.histeresis.setEditor (new JSpinner.NumberEditor (histeresis, "#"));
      // Filtro para que no admita números inválidos
      JSpinner.DefaultEditor spinnerEditor = (JSpinner.DefaultEditor) this.histeresis.getEditor ();
      javax.swing.text.DefaultFormatter formatter = (javax.swing.text.DefaultFormatter) spinnerEditor.getTextField ().getFormatter ();
      // Keystrokes that would not parse are rejected, so the text field never holds text outside
      // the model. The model allows 0 to 10000 in steps of 1.
      formatter.setAllowsInvalid (false);
      
      // Value and enabled state are set before the change listener is attached, for the same
      // reason as the compact checkbox.
      this.histeresis.setValue(event.getHisteresis());
      this.histeresis.setEnabled(event.isCompact());
      this.histeresis.addChangeListener(new ChangeListener() {
         public void stateChanged(ChangeEvent e) {
            (((JEventBlock)block).getEvent()).setHisteresis(
                  ((Integer) histeresis.getValue()).intValue());
         }
      });
      
      // Checkbox para activar el filtrado por la fase L1
      this.filterPhase1 = new JCheckBox (Language.get ("IDS_15067") + " 1");
      this.filterPhase1.addItemListener (this);
     // Checkbox para activar el filtrado por la fase L2
     this.filterPhase2 = new JCheckBox (Language.get ("IDS_15067") + " 2");
     this.filterPhase2.addItemListener (this);
     // Checkbox para activar el filtrado por la fase L3
     this.filterPhase3 = new JCheckBox (Language.get ("IDS_15067") + " 3");
     this.filterPhase3.addItemListener (this);
     // Checkbox para activar el filtrado por la fase III
     this.filterPhaseIII = new JCheckBox (Language.get ("IDS_15067") + " III");
     this.filterPhaseIII.addItemListener (this);
     
     // Inicializo las propiedades principales
     this.maxThreshold.setValue(event.getMaxThreshold());
     this.maxThreshold.setEnabled(event.isApplyMaxThreshold());
     this.minThreshold.setValue(event.getMinThreshold());
     this.minThreshold.setEnabled(event.isApplyMinThreshold());
     if (event.isApplyMinThreshold ())
        ((SpinnerNumberModel) this.maxThreshold.getModel ()).setMinimum (new Double (event.getMinThreshold ()));
     if (event.isApplyMaxThreshold ())
        ((SpinnerNumberModel) this.minThreshold.getModel ()).setMaximum (new Double (event.getMaxThreshold ()));
      this.filterMaxThreshold.setSelected (event.isApplyMaxThreshold ());
      this.filterMinThreshold.setSelected (event.isApplyMinThreshold ()); 
     this.filterMaxDurations.setSelected (event.isApplyMaxDuration ());
     this.filterMinDurations.setSelected (event.isApplyMinDuration ());
     this.maxDurationUnits.setEnabled (event.isApplyMaxDuration ());
     // The selection only changes if the stored units equal one of the Integer items. Otherwise
     // the combo keeps its first item.
     this.maxDurationUnits.setSelectedItem(event.getDurations ().getToUnits ());
     this.maxDuration.setEnabled (event.isApplyMaxDuration ());
     this.maxDuration.setValue (event.getDurations ().getTo ());
     this.minDurationUnits.setEnabled (event.isApplyMinDuration ());
     this.minDurationUnits.setSelectedItem(event.getDurations ().getFromUnits ());
     this.minDuration.setEnabled (event.isApplyMinDuration ());
     this.minDuration.setValue (event.getDurations ().getFrom ());
     this.filterPhase1.setSelected (event.isPhase1 ());
     this.filterPhase2.setSelected (event.isPhase2 ());
     this.filterPhase3.setSelected (event.isPhase3 ());
     this.filterPhaseIII.setSelected (event.isPhaseIII ());
     
     // A partir de este punto se detectan los eventos
     this.enableEvents = true;
   }

   // Método que valida las duraciones introducidas
   private boolean validateDurations () {
      // Comparison only applies when both bounds are enabled. Both sides are converted to
      // milliseconds because they may use different units. Equal durations are valid.
      if (filterMaxDurations.isSelected () == true && filterMinDurations.isSelected () == true) {
         // Convierto los valores del tiempo máximo y mínimo en milisegundos
         long maxi = Interval.getValueInMilliseconds (((Integer) maxDuration.getValue ()).intValue (), ((Integer) maxDurationUnits.getSelectedItem ()).intValue ());
         long mini = Interval.getValueInMilliseconds (((Integer) minDuration.getValue ()).intValue (), ((Integer) minDurationUnits.getSelectedItem ()).intValue ());
         
         // Valido si el mínimo es menor o igual que el máximo
         return (mini <= maxi);
      }
      // With at most one bound enabled there is nothing to cross, so the input is always valid.
      return true;
   }
   
   // Método que actualiza las duraciones
   private void actualizeDurations (JSpinner source) {
      // Only the two duration spinners are handled; any other source is ignored.
      if (source == null) return;
      if (source != maxDuration && source != minDuration) return;
      
      // Compruebo si los datos introducidos son válidos
      if (validateDurations ()) {
         // Obtengo el valor introducido
         int value = ((Integer) source.getValue ()).intValue ();
         // Actualizo la duración en función del sentido
         if (source == maxDuration)
           (((JEventBlock)block).getEvent ()).getDurations ().setTo (value);
         else
           (((JEventBlock)block).getEvent ()).getDurations ().setFrom (value);
         
         actualizeParent();
      } else if (source == maxDuration) {
         // Ajusto el máximo al mínimo
         source.setValue (this.minDuration.getValue ());
         this.maxDurationUnits.setSelectedItem (this.minDurationUnits.getSelectedItem ());
         actualizeDurations (source);
      } else {
         // Ajusto el mínimo al máximo
         source.setValue (this.maxDuration.getValue ());
         this.minDurationUnits.setSelectedItem (this.maxDurationUnits.getSelectedItem ());
         actualizeDurations (source);
      }
   }

   // Método que actualiza las duraciones
   private void actualizeDurations (JCheckBox source) {
      if (source == null) return;
      if (source != filterMaxDurations && source != filterMinDurations) return;
      
      // Activo o desactivo los elementos necesarios
      JSpinner maxi = (source == filterMaxDurations ? maxDuration : minDuration);
      JSpinner mini = (source == filterMaxDurations ? minDuration : maxDuration);
      JComboBox maxu = (source == filterMaxDurations ? maxDurationUnits : minDurationUnits);
      JComboBox minu = (source == filterMaxDurations ? minDurationUnits : maxDurationUnits);
      
      // Modifico el modo de filtrado de duración
      if (source == filterMaxDurations)
        (((JEventBlock) block).getEvent ()).setApplyMaxDuration (source.isSelected ());
      else
        (((JEventBlock) block).getEvent ()).setApplyMinDuration (source.isSelected ());
      maxi.setEnabled (source.isSelected ());
      maxu.setEnabled (source.isSelected ());
      
      // Compruebo que no se cruzan los valores
      if(this.filterMaxDurations.isSelected () == true && this.filterMinDurations.isSelected () == true) {
         if (validateDurations () == false) {
            // Crossed bounds are resolved by copying the other side's value and units onto the
            // side just toggled. For example, enabling the maximum at 5 while the minimum is 10 in
            // the same units sets the maximum to 10. These setters fire their own listeners, which
            // may store the new values.
            maxi.setValue (((Integer) mini.getValue ()).intValue ());
            maxu.setSelectedItem (minu.getSelectedItem ());
            // Si pongo el mínimo a cero debo igualar las unidades
            if (((Integer) mini.getValue ()).intValue () == 0) {
               maxu.setSelectedItem (minu.getSelectedItem ());
            }
         }
      }
      
      actualizeParent();
   }
   
   // Método que actualiza las duraciones
   private void actualizeDurations (JComboBox source) {
      // Any combo other than maxDurationUnits is treated as the minimum side.
      if (source == null) return;
      
      // Compruebo si los datos introducidos son válidos
      if (validateDurations ()) {
         // Obtengo las unidades seleccionadas
         int value = ((Integer) source.getSelectedItem ()).intValue ();
         // Actualizo las unidades en función del sentido
         if (source == maxDurationUnits)
           (((JEventBlock)block).getEvent ()).getDurations ().setToUnits (value);
         else
           (((JEventBlock)block).getEvent ()).getDurations ().setFromUnits (value);
         
         actualizeParent();
      } else {
         // Restauro las unidades guardadas
         source.setSelectedItem ((source == minDurationUnits ? (((JEventBlock)block).getEvent ()).getDurations ().getFromUnits () : (((JEventBlock)block).getEvent ()).getDurations ().getToUnits ()));
      }
   }
   
   @Override
   public void drawPanel() {
      // Without a block, initComponents created no controls, so nothing can be drawn.
      if (block == null) return;
      
      // Añado el panel con las propiedades textuales
      JPanel textual = new PropertiesTextualPanel (this);
      
      // Añado el panel con la dirección
      JPanel address = new AddressEventPanel (this, ((JEventBlock)block).getDeviceEventInfo (), this.embbeded);
      
      // Información para el primer panel
      int width = Math.max (this.filterMaxThreshold.getPreferredSize ().width, this.filterMinThreshold.getPreferredSize ().width);
      JLabel maxiLabel = new JLabel ("% ");
      JPanel maxiPanel = new JPanel ();
      XCLayout maxiLayout = new XCLayout (true);
      // Converts pixels to millimetres with 25.4 mm per inch and the screen's dots per inch. The
      // factor 27.94 adds 10% to 25.4. For example, a 100 px checkbox at 96 dpi gives 27.94*100/96
      // = 29 mm. The width is the larger of the two checkboxes, so the spinners of both rows line
      // up.
      maxiLayout.addSize (-(int)(27.94*width/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      maxiLayout.addSize (-1);
      // Same conversion without margin: an 80 px spinner at 96 dpi gives 25.4*80/96 = 21 mm.
      maxiLayout.addSize (-(int)(25.4*maxThreshold.getPreferredSize ().width/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      maxiLayout.addSize (-1);
      maxiLayout.addSize (-(int)(27.94* maxiLabel.getPreferredSize ().width/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      maxiPanel.setLayout (maxiLayout);
      maxiPanel.add (this.filterMaxThreshold);
      maxiPanel.add (new JPanel ());
      maxiPanel.add (this.maxThreshold);
      maxiPanel.add (new JPanel ());
      maxiPanel.add (maxiLabel);
      
      JLabel miniLabel = new JLabel ("%");
      JPanel miniPanel = new JPanel ();
      XCLayout miniLayout = new XCLayout (true);
      miniLayout.addSize (-(int)(27.94*width/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      miniLayout.addSize (-1);
      miniLayout.addSize (-(int)(25.4*minThreshold.getPreferredSize ().width/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      miniLayout.addSize (-1);
      miniLayout.addSize (-(int)(27.94*miniLabel.getPreferredSize ().width/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      miniPanel.setLayout (miniLayout);
      miniPanel.add (this.filterMinThreshold);
      miniPanel.add (new JPanel ());
      miniPanel.add (this.minThreshold);
      miniPanel.add (new JPanel ());
      miniPanel.add (miniLabel);
      
      // Creo el primer panel con las propiedades por valor
      JPanel p1 = new JPanel ();
      p1.setBorder (BorderFactory.createTitledBorder (Language.get ("IDS_15170")));
      XCLayout p1Layout = new XCLayout (false);
      p1Layout.addSize (-1);
      // Row heights use the same pixel-to-millimetre conversion with no margin.
      p1Layout.addSize (-(int)(25.4*this.maxThreshold.getPreferredSize ().height/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      p1Layout.addSize (-1);
      p1Layout.addSize (-(int)(25.4*this.minThreshold.getPreferredSize ().height/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      p1Layout.addSize (-1);
      p1.setLayout (p1Layout);
      p1.add (new JPanel ());
      p1.add (maxiPanel);
      p1.add (new JPanel ());
      p1.add (miniPanel);
      p1.add (new JPanel ());
      
      // Información para el segundo panel
      width = Math.max (this.filterMaxDurations.getPreferredSize ().width, this.filterMinDurations.getPreferredSize ().width);
      JPanel maxdPanel = new JPanel ();
      XCLayout maxdLayout = new XCLayout (true);
      maxdLayout.addSize (-(int)(27.94*width/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      maxdLayout.addSize (-1);
      maxdLayout.addSize (-(int)(25.4*maxDuration.getPreferredSize ().width/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      maxdLayout.addSize (-1);
      maxdLayout.addSize (100);
      maxdLayout.addSize (-1);
      maxdPanel.setLayout (maxdLayout);
      maxdPanel.add (this.filterMaxDurations);
      maxdPanel.add (new JPanel ());
      maxdPanel.add (this.maxDuration);
      maxdPanel.add (new JPanel ());
      maxdPanel.add (this.maxDurationUnits);
      maxdPanel.add (new JPanel ());
      
      JPanel mindPanel = new JPanel ();
      XCLayout mindLayout = new XCLayout (true);
      mindLayout.addSize (-(int)(27.94*width/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      mindLayout.addSize (-1);
      mindLayout.addSize (-(int)(25.4*minDuration.getPreferredSize ().width/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      mindLayout.addSize (-1);
      mindLayout.addSize (100);
      mindLayout.addSize (-1);
      mindPanel.setLayout (mindLayout);
      mindPanel.add (this.filterMinDurations);
      mindPanel.add (new JPanel ());
      mindPanel.add (this.minDuration);
      mindPanel.add (new JPanel ());
      mindPanel.add (this.minDurationUnits);
      mindPanel.add (new JPanel ());
      
      // Creo el segundo panel
      JPanel p2 = new JPanel ();
      p2.setBorder (BorderFactory.createTitledBorder (Language.get ("IDS_15171")));
      XCLayout p2Layout = new XCLayout (false);
      p2Layout.addSize (-1);
      p2Layout.addSize (-(int)(25.4*this.maxDuration.getPreferredSize ().height/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      p2Layout.addSize (-1);
      p2Layout.addSize (-(int)(25.4*this.minDuration.getPreferredSize ().height/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      p2Layout.addSize (-1);
      p2.setLayout (p2Layout);
      p2.add (new JPanel ());
      p2.add (maxdPanel);
      p2.add (new JPanel ());
      p2.add (mindPanel);
      p2.add (new JPanel ());
      
      // Carga del panel con las fases
      int wid = Math.max (Math.max (this.filterPhase1.getPreferredSize ().width, this.filterPhase2.getPreferredSize ().width), Math.max (this.filterPhase3.getPreferredSize ().width, this.filterPhaseIII.getPreferredSize ().width));
      JPanel p3l = new JPanel ();
      XCLayout p3lLayout = new XCLayout (true);
      p3lLayout.addSize (-(int)(27.94*wid/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      p3lLayout.addSize (50);
      p3lLayout.addSize (-(int)(27.94*wid/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      p3lLayout.addSize (50);
      p3l.setLayout (p3lLayout);
      p3l.add (this.filterPhase1);
      p3l.add (new JPanel ());
      p3l.add (this.filterPhase3);
      p3l.add (new JPanel ());
      
      JPanel p3c = new JPanel ();
      XCLayout p3cLayout = new XCLayout (true);
      p3cLayout.addSize (-(int)(27.94*wid/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      p3cLayout.addSize (50);
      p3cLayout.addSize (-(int)(27.94*wid/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      p3cLayout.addSize (50);
      p3c.setLayout (p3cLayout);
      p3c.add (this.filterPhase2);
      p3c.add (new JPanel ());
      p3c.add (this.filterPhaseIII);
      p3c.add (new JPanel ());
      
      JPanel p3 = new JPanel ();
      p3.setBorder (BorderFactory.createTitledBorder (Language.get ("IDS_15067")));
      XCLayout p3Layout = new XCLayout (false);
      p3Layout.addSize (-(int)(25.4*this.filterPhase1.getPreferredSize ().height/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      p3Layout.addSize (-1);
      p3Layout.addSize (-(int)(25.4*this.filterPhase2.getPreferredSize ().height/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      p3.setLayout (p3Layout);
      p3.add (p3l);
      p3.add (new JPanel ());
      p3.add (p3c);
      
      //Carga del panel con la opción de compresión del evento
      JLabel histeresisLabel = new JLabel(Language.get ("IDS_15137")+ " :");
      JLabel histeresisUnits = new JLabel("ms");
      JPanel histeresisPanel = new JPanel ();
      XCLayout histeresisLayout = new XCLayout(true);
      histeresisLayout.addSize (-3);
      histeresisLayout.addSize ( -(int)(27.94*histeresisLabel.getPreferredSize ().width/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      histeresisLayout.addSize (-1);
      histeresisLayout.addSize (100);
      histeresisLayout.addSize (-2);
      histeresisLayout.addSize ( -(int)(27.94*histeresisUnits.getPreferredSize ().width/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      histeresisPanel.setLayout (histeresisLayout);
      histeresisPanel.add (new JPanel ());
      histeresisPanel.add (histeresisLabel);
      histeresisPanel.add (new JPanel ());
      histeresisPanel.add (histeresis);
      histeresisPanel.add (new JPanel ());
      histeresisPanel.add (histeresisUnits);
      
      JPanel compressPanel = new JPanel ();
      compressPanel.setBorder (BorderFactory.createTitledBorder (Language.get ("IDS_15138")));
      XCLayout compressLayout = new XCLayout (false);
      compressLayout.addSize (-(int)(25.4*this.compact.getPreferredSize ().height/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      compressLayout.addSize (-1);
      compressLayout.addSize (-(int)(25.4*this.histeresis.getPreferredSize ().height/Toolkit.getDefaultToolkit ().getScreenResolution ()));
      compressPanel.setLayout (compressLayout);
      compressPanel.add (this.compact);
      compressPanel.add (new JPanel ());
      compressPanel.add (histeresisPanel);     
      
      // Creo el panel de configuración
      JPanel configuration = new JPanel ();
      XCLayout layout = new XCLayout (false);
      // Each section's height comes from Utils_2.getPanelHeight and is negated like the converted
      // sizes above.
      layout.addSize (-Utils_2.getPanelHeight (textual));
      layout.addSize (-1);
      layout.addSize (-Utils_2.getPanelHeight (address));
      layout.addSize (-1);
      layout.addSize (-Utils_2.getPanelHeight (p1));
      layout.addSize (-1);
      layout.addSize (-Utils_2.getPanelHeight (p2));
      layout.addSize (-1);
      layout.addSize (-Utils_2.getPanelHeight (p3));
      layout.addSize (-1);
      layout.addSize (-Utils_2.getPanelHeight (compressPanel));
      layout.addSize (-1);
      configuration.setLayout (layout);
      configuration.add (textual);
      configuration.add (new JPanel ());
      configuration.add (address);
      configuration.add (new JPanel ());
      configuration.add (p1);
      configuration.add (new JPanel ());
      configuration.add (p2);
      configuration.add (new JPanel ());
      configuration.add (p3);
      configuration.add (new JPanel ());
      configuration.add (compressPanel);
      configuration.add (new JPanel ());
      
      // La distribuo en el centro del panel general justificado
      JPanel container = new JPanel ();
      XCLayout content = new XCLayout (true);
      content.addSize (-1);
      content.addSize (100);
      content.addSize (-1);
      container.setLayout (content);
      container.add (new JPanel ());
      container.add (configuration);
      container.add (new JPanel ());
      
      // Modifico la altura del panel
      int height = (int) Utils_2.convertMilimetersToPixels (Utils_2.getPanelHeight (container));
      // The container has not been laid out yet, so getWidth gives 0. Only the height matters,
      // since BorderLayout.CENTER stretches the width to the panel.
      container.setPreferredSize (new Dimension (container.getWidth (), height));
      
      // Añado la interficie gráfica
      this.setLayout (new BorderLayout ());
      this.add (container, BorderLayout.CENTER);
      
      // Actualizo el panel
      this.revalidate ();
   }

   @Override
   public void itemStateChanged(ItemEvent e) {
      // Compruebo el origen de la llamada
      if (!(e.getSource () instanceof JCheckBox)) return;
      // Only the four phase checkboxes are registered here. This listener does not check
      // enableEvents, so the setSelected calls at the end of initComponents also reach
      // enablePhase.
      boolean activated = (((JCheckBox)e.getSource ()).isSelected ());
      
      // Llamo a la function adecuada
      if (e.getSource () == filterPhase1) enablePhase (1, activated);
     else if (e.getSource () == filterPhase2) enablePhase (2, activated);
     else if (e.getSource () == filterPhase3) enablePhase (3, activated);
     else if (e.getSource () == filterPhaseIII) enablePhase (0, activated);
   }
   
  // Método que activa una fase concreta
  private void enablePhase (int phase, boolean activated) {
     EventFilter toFilter = (((JEventBlock) block).getEvent ());
     switch (phase) {
        case 1:
        case 2:
        case 3:
           // Activar una fase simple desactiva la fase III; con la fase III activa no se desactivan fases simples
           if (activated && toFilter.isPhaseIII ()) {
              // Stores the phase III checkbox's current state. When a simple phase is clicked
              // directly it is still selected, so nothing changes. When reached from the phase 0
              // branch re-selecting all three, it is already cleared, so phase III is stored false
              // here.
              toFilter.setPhaseIII (filterPhaseIII.isSelected ());
              // Deselecting fires this panel's listener as phase 0 inactive. That call stores
              // phase III false in the event, and because this simple phase is already selected it
              // re-selects nothing.
              filterPhaseIII.setSelected (false);
           } else if (activated == false && toFilter.isPhaseIII ()) {
              // While the event holds phase III, clearing a simple phase is not stored.
              return;
           }
           
           // Al menos una fase debe quedar seleccionada
           if (phase == 1) {
              if (activated == false &&
                  filterPhase2.isSelected () == false &&
                  filterPhase3.isSelected () == false &&
                  filterPhaseIII.isSelected () == false) {
                 // Re-selecting the last phase fires this listener again as active, and that call
                 // stores the phase and updates the parent. This pass stores nothing.
                 filterPhase1.setSelected (true);
                 break;
              }
              toFilter.setPhase1 (activated);
              actualizeParent();
              break;
           }
           if (phase == 2) {
              if (activated == false &&
                  filterPhase1.isSelected () == false &&
                  filterPhase3.isSelected () == false &&
                  filterPhaseIII.isSelected () == false) {
                 filterPhase2.setSelected (true);
                 break;
              }
              toFilter.setPhase2 (activated);
              actualizeParent();
              break;
           }
           if (activated == false &&
               filterPhase1.isSelected () == false &&
               filterPhase2.isSelected () == false &&
               filterPhaseIII.isSelected () == false) {
              filterPhase3.setSelected (true);
              break;
           }
           toFilter.setPhase3 (activated);
           actualizeParent();
           break;
        case 0:
           if (activated) {
              // Each deselection re-enters enablePhase for that phase as inactive. The phase III
              // checkbox is already selected, so the at-least-one check passes and each simple
              // phase is cleared in the event one by one.
              filterPhase1.setSelected (false);
              filterPhase2.setSelected (false);
              filterPhase3.setSelected (false);
           } else if (activated == false &&
                      filterPhase1.isSelected () == false &&
                      filterPhase2.isSelected () == false &&
                      filterPhase3.isSelected () == false) {
              // Unchecking phase III with no simple phase left selects all three. Each selection
              // re-enters enablePhase as active and is stored there.
              filterPhase1.setSelected (true);
              filterPhase2.setSelected (true);
              filterPhase3.setSelected (true);
           }
           // Stored last on purpose. The nested calls fired by the setSelected lines above still
           // see the previous phase III value in the event, which is what sends them through the
           // branch at the top of the simple-phase case.
           toFilter.setPhaseIII (filterPhaseIII.isSelected ());
           actualizeParent();
           break;
     }
  }
}
