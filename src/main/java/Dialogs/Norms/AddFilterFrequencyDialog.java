/*
 * Shows a dialog for editing a frequency filter: a nominal value, an acceptable percentage,
 * optional upper and lower percentages and a mark-registers flag. The constructor copies the given
 * Filter, builds the controls, lays them out, applies the enable flag and then loads parameters 1,
 * 2, 6, 7 and 10 of the copy's "HZI" variable into the four spinners and the checkbox. OK writes
 * the control values back into the copy through createFilter, while Cancel, Escape and closing the
 * window only set the canceled flag and hide the dialog. Callers read isCanceled and then
 * getFilter once the dialog is hidden.
 */
package Dialogs.Norms;

import Base.Language;
import Base.XCLayout;

import Beans.Filter;
import Beans.Parameter;
import Beans.Variable;

import Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatter;

/**
 * Registers itself as the listener of both buttons and tells them apart by the "OK" and "CANCEL"
 * action commands set in initComponents.
 */
public class AddFilterFrequencyDialog extends JDialog implements ActionListener {

    private JLabel  textLabel1,textLabel2,textLabel3,textLabel4;
    private JSpinner spPercFrequencyNom,spPercFrequencyOK,spPercFrequencyUp,spPercFrequencyDown;
    private JCheckBox cMarkRegisters;
    private JButton  bAceptar,bCancelar;

    /**
     * Working copy built in the constructor; initForm reads it, createFilter changes it and
     * getFilter hands it back.
     */
    private Filter filtro;
    /**
     * Stays false on the OK path; only doCancel sets it, which Cancel, Escape and the window close
     * box all reach.
     */
    private boolean canceled;

    /**
     * Spinner bounds: the three percentage spinners run from 0 to 100, the nominal spinner from 0
     * to MAXF, all start at INI and move by 0.1 per arrow click.
     */
    private final double MAX = 100.0D;
    private final double MAXF = 9999.0D;
    private final double MIN = 0.0D;
    private final double INI = 0.0D;
    private final double STEP = 0.1D;

    /**
     * Fixed pixel size that setVisible forces after pack, so the packed size is always replaced by
     * 310 by 230.
     */
    private final int WIDTH = 310;
    private final int HEIGHT = 230;

    /** Creates new form */
    public AddFilterFrequencyDialog(JDialog parent, boolean modal, boolean enableKeyListener) {
        // Delegates with a null filter, so the copy is built from null and the controls keep their
        // initial values.
        this(parent,modal,null,enableKeyListener);
    }

    /** Creates new form */
    public AddFilterFrequencyDialog(JDialog parent, boolean modal, Filter filtro, boolean enableKeyListener) {
        super(parent, modal);

        // The copy must exist before initForm runs, because initForm reads this.filtro rather than
        // the argument.
        this.filtro = new Filter(filtro);
        this.canceled = false;
        setTitle(Language.get("IDS_15061"));
        initComponents();
        initLayout();
        // This runs before initForm, so its flag sets the enabled state of every control, and
        // initForm then disables Up and Down when their parameters are missing.
        enableDialog(enableKeyListener);
        initForm(this.filtro);
    }

    @Override
    public void setVisible(boolean visible) {

        Dimension d  = Toolkit.getDefaultToolkit().getScreenSize();

        pack();
        // Centres the fixed-size window on the screen, e.g. on a 1920 by 1080 screen x =
        // (1920-310)/2 = 805 and y = (1080-230)/2 = 425; this also runs when hiding, since
        // doCancel goes through this override.
        setBounds((d.width-WIDTH)/2, (d.height-HEIGHT)/2, WIDTH, HEIGHT);
        setResizable(false);
        super.setVisible(visible);
    }

    public void initComponents() {

        String dbSeparator  =" : ";
        textLabel1   = new JLabel(Language.get("IDS_15062")+dbSeparator);
        textLabel2   = new JLabel("+ % "+Language.get("IDS_00135")+dbSeparator);
        textLabel3   = new JLabel("- % "+Language.get("IDS_00135")+dbSeparator);
        textLabel4   = new JLabel(Language.get("IDS_33044")+dbSeparator);

        Dimension dimension = new Dimension(50, 25);

        // Each spinner's text field is set to refuse invalid edits as they are typed, so a value
        // the formatter cannot accept never reaches the model; only the nominal spinner uses the
        // MAXF ceiling.
        spPercFrequencyNom = new JSpinner(new SpinnerNumberModel(INI, MIN,  MAXF, STEP));
        ((DefaultFormatter)((JSpinner.DefaultEditor)spPercFrequencyNom.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
        spPercFrequencyNom.setPreferredSize(dimension);
        spPercFrequencyOK = new JSpinner(new SpinnerNumberModel(INI, MIN,  MAX, STEP));
        ((DefaultFormatter)((JSpinner.DefaultEditor)spPercFrequencyOK.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
        spPercFrequencyOK.setPreferredSize(dimension);
        spPercFrequencyUp = new JSpinner(new SpinnerNumberModel(INI, MIN,  MAX, STEP));
        ((DefaultFormatter)((JSpinner.DefaultEditor)spPercFrequencyUp.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
        spPercFrequencyUp.setPreferredSize(dimension);
        spPercFrequencyDown = new JSpinner(new SpinnerNumberModel(INI, MIN,  MAX, STEP));
        ((DefaultFormatter)((JSpinner.DefaultEditor)spPercFrequencyDown.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
        spPercFrequencyDown.setPreferredSize(dimension);

        cMarkRegisters  = new JCheckBox(Language.get("IDS_15063"));

        ImageIcon imageIcon;
        imageIcon = new ImageIcon(getClass().getResource("/resources/images/ok.gif"));
        bAceptar    = new JButton(Language.get("IDS_00311"),imageIcon);
        bAceptar.setActionCommand("OK");
        bAceptar.addActionListener(this);
        bAceptar.setEnabled(true);

        imageIcon = new ImageIcon(getClass().getResource("/resources/images/cancel.gif"));
        bCancelar   = new JButton(Language.get("IDS_00312"),imageIcon);
        bCancelar.setActionCommand("CANCEL");
        bCancelar.addActionListener(this);
        bCancelar.setEnabled(true);

        // Bound in the root pane's WHEN_IN_FOCUSED_WINDOW map, so Escape cancels whichever control
        // has focus.
        KeyStroke esc = KeyStroke.getKeyStroke("ESCAPE");
        AbstractAction escPressed = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        };
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc,"ESCAPE");
        getRootPane().getActionMap().put("ESCAPE",escPressed);

        // Routes the title-bar close through doCancel, so closing the window counts as a cancel
        // rather than leaving canceled false.
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent we){doCancel();}
        });
    }

    public void initLayout() {

        // The widest of the four labels sets the label column width in every row, which keeps the
        // spinners lined up in one column.
        int wSection1  =    Math.max(Math.max(textLabel1.getPreferredSize().width, textLabel4.getPreferredSize().width), Math.max(textLabel2.getPreferredSize().width, textLabel3.getPreferredSize().width));

        // =============================================================================================================
        XCLayout xcLayout = new XCLayout(true);
        xcLayout.addSize(-3);
        // Pixel widths are turned into millimetres with 25.4 mm per inch and the screen's dots per
        // inch; 27.94 is 1.1 times 25.4, giving the label column 10% extra, e.g. a 120 px label at
        // 96 dpi gives (int)(27.94*120/96) = 34.
        xcLayout.addSize(-(int)(27.94*wSection1/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout.addSize(-3);
        xcLayout.addSize(-(int)(25.4*spPercFrequencyNom.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout.addSize(-3);

        JPanel panel0 = new JPanel(xcLayout);

        panel0.add(new JPanel());
        panel0.add(textLabel4);
        panel0.add(new JPanel());
        panel0.add(spPercFrequencyNom);
        panel0.add(new JPanel());

        // =============================================================================================================
        xcLayout = new XCLayout(true);
        xcLayout.addSize(-3);
        xcLayout.addSize(-(int)(27.94*wSection1/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout.addSize(-3);
        xcLayout.addSize(-(int)(25.4*spPercFrequencyOK.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout.addSize(-3);

        JPanel panel1 = new JPanel(xcLayout);

        panel1.add(new JPanel());
        panel1.add(textLabel1);
        panel1.add(new JPanel());
        panel1.add(spPercFrequencyOK);
        panel1.add(new JPanel());

        // =============================================================================================================
        xcLayout = new XCLayout(true);
        xcLayout.addSize(-3);
        xcLayout.addSize(-(int)(27.94*wSection1/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout.addSize(-3);
        xcLayout.addSize(-(int)(25.4*spPercFrequencyUp.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout.addSize(-3);

        JPanel panel2 = new JPanel(xcLayout);

        panel2.add(new JPanel());
        panel2.add(textLabel2);
        panel2.add(new JPanel());
        panel2.add(spPercFrequencyUp);
        panel2.add(new JPanel());

        // =============================================================================================================
        xcLayout = new XCLayout(true);
        xcLayout.addSize(-3);
        xcLayout.addSize(-(int)(27.94*wSection1/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout.addSize(-3);
        xcLayout.addSize(-(int)(25.4*spPercFrequencyDown.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout.addSize(-3);

        JPanel panel3 = new JPanel(xcLayout);

        panel3.add(new JPanel());
        panel3.add(textLabel3);
        panel3.add(new JPanel());
        panel3.add(spPercFrequencyDown);
        panel3.add(new JPanel());

        // =============================================================================================================
        xcLayout = new XCLayout(false);
        // Stacks the upper row, a spacer and the lower row, so the Up and Down spinners form one
        // block whose height is measured later with Utils_2.getPanelHeight.
        xcLayout.addSize(-(int)(25.4*spPercFrequencyUp.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout.addSize(-1);
        xcLayout.addSize(-(int)(25.4*spPercFrequencyDown.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));

        JPanel panel7 = new JPanel(xcLayout);

        panel7.add(panel2);
        panel7.add(new JPanel());
        panel7.add(panel3);

        // =============================================================================================================
        xcLayout = new XCLayout(false);
        // Here the cast applies before dividing by the integer resolution, so the division is an
        // integer one, e.g. height 25 at 96 dpi gives (int)635.0 = 635, then 635/96 = 6.
        xcLayout.addSize(-(int)(25.4*spPercFrequencyNom.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution());
        xcLayout.addSize(-1);
        xcLayout.addSize(-(int)(25.4*spPercFrequencyOK.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution());
        xcLayout.addSize(-1);
        // The nested Up and Down block is sized by its measured panel height instead of a
        // millimetre conversion.
        xcLayout.addSize(-Utils_2.getPanelHeight(panel7));

        JPanel panel4 = new JPanel();
        panel4.setLayout(xcLayout);
        panel4.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15061")));
        panel4.add(panel0);
        panel4.add(new JPanel());
        panel4.add(panel1);
        panel4.add(new JPanel());
        panel4.add(panel7);

        // =============================================================================================================
        xcLayout = new XCLayout(true);
        xcLayout.addSize(-3);
        xcLayout.addSize(100);
        xcLayout.addSize(-3);

        JPanel panel8 = new JPanel(xcLayout);

        panel8.add(new JPanel());
        panel8.add(panel4);
        panel8.add(new JPanel());

        // =============================================================================================================
        xcLayout = new XCLayout(true);
        xcLayout.addSize(50);
        // The buttons use the same 10% widened conversion as the label column, so their text is
        // not clipped.
        xcLayout.addSize(-(int)(27.94*bAceptar.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout.addSize(-3);
        xcLayout.addSize(-(int)(27.94*bCancelar.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout.addSize(50);

        JPanel panel5 = new JPanel();
        panel5.setOpaque(false);
        panel5.setLayout(xcLayout);

        panel5.add(new JPanel());
        panel5.add(bAceptar);
        panel5.add(new JPanel());
        panel5.add(bCancelar);
        panel5.add(new JPanel());

        // =============================================================================================================
        xcLayout = new XCLayout(false);
        xcLayout.addSize(-3);
        // The outer vertical layout takes the framed section's measured height, then the button
        // row's height converted from pixels.
        xcLayout.addSize(-Utils_2.getPanelHeight(panel8));
        xcLayout.addSize(-3);
        xcLayout.addSize(-(int)(25.4*bAceptar.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
        xcLayout.addSize(-3);

        getContentPane().setLayout(xcLayout);

        getContentPane().add(new JPanel());
        getContentPane().add(panel8);
        getContentPane().add(new JPanel());
        getContentPane().add(panel5);
        getContentPane().add(new JPanel());
    }
      /**
     * Devuelve el filtro seleccionado
     *
     * @return filtro
     */
    public Filter getFilter(){
        // Returns the working copy whether or not the dialog was cancelled; after a cancel,
        // createFilter has not touched it.
        return filtro;
    }

    /**
     * Only meaningful after the dialog has been hidden; true means Cancel, Escape or the close box
     * was used.
     */
    public boolean isCanceled(){
        return canceled;
    }

    /**
     *  Funcion que inicializa los valores del dialogo y controla que se pueda modificar el valor en el caso contrario
     */
    private void initForm(Filter filtro){

        // With no filter, or no "HZI" variable below, every control keeps its initial value:
        // spinners at INI and the checkbox unticked.
        if (filtro==null) {
            return;
        }

        // Obtenemos la variable principal
        Variable varPrinc = filtro.getVariable("HZI");

        if(varPrinc==null){
            return;
        }

        // RECORREOS TODOS LOS PARAMETROS DE LA VARIABLE PRINCIPAL
        // Nominal
        Parameter param = varPrinc.getParameter(1);
        // A missing parameter becomes NaN so one test decides both the shown value and, for Up and
        // Down, whether the spinner stays enabled.
        Double nominal = (param==null)?Double.NaN: (Double) param.getParameterValue();
        spPercFrequencyNom.setValue(Double.isNaN(nominal)? INI:nominal);

        // % Frec. Aceptable
        param = varPrinc.getParameter(2);
        Double freqOK  = (param==null)?Double.NaN: (Double) param.getParameterValue();
        spPercFrequencyOK.setValue(Double.isNaN(freqOK)? INI:freqOK);

        // % Frec. Upper
        param = varPrinc.getParameter(6);
        Double freqUp  = (param==null)?Double.NaN: (Double) param.getParameterValue();
        spPercFrequencyUp.setValue(Double.isNaN(freqUp)? INI:freqUp);
        // ANDing with the current state keeps a spinner disabled by enableDialog(false), and
        // disables it when parameter 6 is absent; createFilter then leaves that parameter out, so
        // a missing limit stays missing after OK.
        spPercFrequencyUp.setEnabled(spPercFrequencyUp.isEnabled() && !Double.isNaN(freqUp));

        // % Frec. Down
        param = varPrinc.getParameter(7);
        Double freqDown  = (param==null)?Double.NaN: (Double) param.getParameterValue();
        spPercFrequencyDown.setValue(Double.isNaN(freqDown)? INI:freqDown);
        spPercFrequencyDown.setEnabled(spPercFrequencyDown.isEnabled() && !Double.isNaN(freqDown));

        // Marcar intervalos
        param = varPrinc.getParameter(10);
        // Parameter 10 is read with getValue rather than getParameterValue, and a null parameter
        // or a null value both leave the checkbox unticked.
        Boolean bValue = (param==null || param.getValue() == null)?false:(Boolean)param.getValue();
        cMarkRegisters.setSelected(bValue);
    }

    /**
     * Writes the dialog state into the working copy: filter type 5, modifiable, the localized
     * name, and an "HZI" variable built from the controls. Only the OK branch of actionPerformed
     * calls it, and the OK button is disabled when enableDialog(false) was applied.
     */
    private void createFilter(){

        // Le asignamos la categoria correspondiente Filtro
        filtro.setType(5);

        // Marcamos como modificable
        filtro.setModificable(true);

        // Le asignamos el nombre del filtro
        filtro.setName(Language.get("IDS_15061"));

        // Parametros de la variable
        Vector parameters = new Vector();

        // Parametros de la variable Principal
        parameters.add(new Parameter(1, spPercFrequencyNom.getValue()));
        parameters.add(new Parameter(2, spPercFrequencyOK.getValue()));
        // Enabled state doubles as presence: Up and Down are written as parameters 6 and 7 only
        // when they were loaded or the dialog was built without a filter, so parameters 1, 2 and
        // 10 are always written and 6 and 7 only sometimes.
        if (spPercFrequencyUp.isEnabled())
            parameters.add(new Parameter(6, spPercFrequencyUp.getValue()));
        if (spPercFrequencyDown.isEnabled())
            parameters.add(new Parameter(7, spPercFrequencyDown.getValue()));
        parameters.add(new Parameter(10, new Boolean(cMarkRegisters.isSelected())));

        // Anadimos la variable al filtro
        filtro.addVariable(new Variable(null, "HZI", 2, parameters));
    }

      /**
       * Shared by the Cancel button, Escape and window closing; it marks the result before hiding
       * so a modal caller sees canceled = true when control returns.
       */
      private void doCancel(){
        canceled = true;
        setVisible(false);
    }

    /**
     * Event Handlers
     **/
    public void actionPerformed(ActionEvent e){

        // OK builds the filter before hiding, so by the time a modal caller resumes the copy
        // already holds the new values.
        if ("OK".equals( e.getActionCommand() ) ){

            // Generar filtro
            createFilter();
            setVisible(false);

        } else if ("CANCEL".equals( e.getActionCommand() ) ) {

            doCancel();
        }
    }

    /**
     * Turns all four spinners, the checkbox and OK on or off together; Cancel is never touched, so
     * a disabled dialog can still be dismissed, only through the cancel paths.
     */
    public void enableDialog(boolean pEnable){
        spPercFrequencyNom.setEnabled(pEnable);
        spPercFrequencyOK.setEnabled(pEnable);
        spPercFrequencyUp.setEnabled(pEnable);
        spPercFrequencyDown.setEnabled(pEnable);
        cMarkRegisters.setEnabled(pEnable);
        bAceptar.setEnabled(pEnable);
    }
}
