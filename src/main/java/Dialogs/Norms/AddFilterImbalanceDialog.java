/*
 * Edits the imbalance filter. The constructor builds a working Filter from the one passed in and
 * loads the "KDVI" variable's parameters 2, 1 and 10 into a spinner, a text field and a check box.
 * It then lays out the panels and enables or disables editing. The caller shows the dialog, then
 * reads isCanceled() and getFilter(). Only a validated OK runs createFilter, which writes the form
 * values back as one parameter vector shared by the "KDVI" and "KAVI" variables. Cancel, Escape
 * and closing the window all go through doCancel.
 */
package Dialogs.Norms;

import Base.CustomComponents.CustomJTextField;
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

public class AddFilterImbalanceDialog extends JDialog implements ActionListener {

	private JLabel textLabel1;
	private JLabel textLabel2;
	/**
	 * Holds a percentage from MIN to MAX in STEP increments; it is stored as parameter 2.
	 */
	private JSpinner spPercDesequilibrioOK;
	/**
	 * Stored as Boolean parameter 10.
	 */
	private JCheckBox cMarkRegistersDes;
	/**
	 * Stored as parameter 1, or null when its text does not parse.
	 */
	private CustomJTextField tMaxDes;
	private JButton bAceptar;
    private JButton bCancelar;
	/**
	 * Working filter that createFilter fills in; getFilter returns it whether or not the user
	 * cancelled.
	 */
	private Filter filtro;
	/**
	 * Set only by doCancel; OK leaves it false.
	 */
	private boolean cancelled;
	
	private final double MAX = 100.0D;
	private final double MIN = 0.0D;
	private final double INI = 0.0D;
	private final double STEP = 0.1D;
	/**
	 * Upper bound passed to the text field; MIN and MAX bound the spinner model.
	 */
	private final int MAX_IMB = 99999;
	/**
	 * Matches the literal 315 x 180 size that setVisible applies.
	 */
	private final int WIDTH = 315;
	private final int HEIGHT = 180;

	public AddFilterImbalanceDialog(javax.swing.JDialog jdialog, boolean flag, boolean enabled) {
		// A null filter makes initForm return at once, so the spinner stays at 0, the field stays
		// empty and the box stays unchecked.
		this(jdialog, flag, null, enabled);
	}
	
	public AddFilterImbalanceDialog(javax.swing.JDialog parent, boolean modal, Filter filter, boolean enabled) {
		super(parent, modal);
		setResizable(true);
		// createFilter writes into this new object, not into the argument reference.
		filtro = new Filter(filter);
		cancelled = false;
		setTitle(Language.get("IDS_15057"));
		// Order matters: initLayout reads the preferred sizes of widgets that initComponents
		// creates, and initForm and enableDialog need those widgets to exist.
		initComponents();
		initLayout();
		initForm(filter);
		enableDialog(enabled);
	}
   
    @Override
	public void setVisible(boolean visible) {
    	// Posicionamos el cuadro de dialogo
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		pack();
		// Recenters a fixed 315 x 180 window on every call, hiding included; on a 1920 x 1080
		// screen it lands at x=802, y=450.
		setBounds((d.width-315)/2, (d.height-180)/2, 315, 180);
		setResizable(false);
		super.setVisible(visible);
    }
    
	/**
	 * METODO: initComponents
	 * Rutina que inicializa los componentes del dialogo
	 */
    public void initComponents() {
        String separator = " : ";
        textLabel1 = new JLabel(Language.get("IDS_15058") + separator);
        textLabel2 = new JLabel(Language.get("IDS_15059") + separator);
        Dimension d = new Dimension(50, 25);

        SpinnerNumberModel spModel = new SpinnerNumberModel(INI, MIN, MAX, STEP);
        spPercDesequilibrioOK = new JSpinner(spModel);
        ((DefaultFormatter)((JSpinner.DefaultEditor)spPercDesequilibrioOK.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
        spPercDesequilibrioOK.setPreferredSize(d);
        
        cMarkRegistersDes = new JCheckBox(Language.get("IDS_15060"));
        tMaxDes = new CustomJTextField(5, 2, 2, 0.0D, MAX_IMB, "", "");
        tMaxDes.setPreferredSize(d);
        
		ImageIcon imgOk = new ImageIcon(getClass().getResource("/resources/images/ok.gif"));
		bAceptar = new JButton(Language.get("IDS_00311"), imgOk);
		bAceptar.setActionCommand("OK");
		bAceptar.addActionListener(this);
		bAceptar.setEnabled(true);
		
		ImageIcon imgCancel = new ImageIcon(getClass().getResource("/resources/images/cancel.gif"));
		bCancelar = new JButton(Language.get("IDS_00312"), imgCancel);
		bCancelar.setActionCommand("CANCEL");
		bCancelar.addActionListener(this);
		bCancelar.setEnabled(true);
		
        KeyStroke keyStroke = KeyStroke.getKeyStroke("ESCAPE");
        AbstractAction abstractAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        };
        // Bound at root-pane level with WHEN_IN_FOCUSED_WINDOW, so Escape cancels whichever child
        // has focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStroke, "ESCAPE");
        getRootPane().getActionMap().put("ESCAPE", abstractAction);

        // The close box counts as a cancel instead of a silent hide.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                doCancel();
            }
        });
    }
    
	/**
	 * METODO: initLayout
	 * Rutina encarga de inicializar el Layout para la ventana
	 */
    public void initLayout() {
        // Definimos el panel general
        XCLayout l = new XCLayout(false);
		// Pixel sizes below are turned into millimetres as 25.4*px/dpi; a 25 px spinner at 96 dpi
		// gives 6.61, truncated to 6.
		int u = Toolkit.getDefaultToolkit().getScreenResolution();
		l.addSize(- (int)(25.4*(spPercDesequilibrioOK.getPreferredSize().height+(1+tMaxDes.getPreferredSize().height))/u));
		JPanel pAlertas = new JPanel();
		pAlertas.setLayout(l);
		String dialogTitle = Language.get("IDS_15057");
		pAlertas.setBorder(BorderFactory.createTitledBorder(dialogTitle));
		
		// Definimos el panel de las alertas de desequilibrio
		int width = Math.max(textLabel1.getPreferredSize().width, textLabel2.getPreferredSize().width);
		XCLayout gb = new XCLayout(true);
		gb.addSize(-3);
		// 27.94 is 25.4*1.1, which gives the label column 10% more than the wider label's pixel
		// width.
		gb.addSize(-(int)(27.94*width/u));
		gb.addSize(-3);
		gb.addSize(-(int)(25.4*spPercDesequilibrioOK.getPreferredSize().width/u));
		gb.addSize(-3);
		// The same row sizes drive both the label column and the input column, so each label lines
		// up with its input.
		XCLayout gl = new XCLayout(false);
		gl.addSize(-(int)(25.4*spPercDesequilibrioOK.getPreferredSize().height/u));
		gl.addSize(-1);
		gl.addSize(-(int)(25.4*tMaxDes.getPreferredSize().height/u));
		JPanel pAlertas1 = new JPanel(gl);
		pAlertas1.add(textLabel1);
		pAlertas1.add(new JPanel());
		pAlertas1.add(textLabel2);
		JPanel pAlertas2 = new JPanel(gl);
		pAlertas2.add(spPercDesequilibrioOK);
		pAlertas2.add(new JPanel());
		pAlertas2.add(tMaxDes);
		pAlertas2.add(new JPanel());
		JPanel pAlertas3 = new JPanel(gb);
		pAlertas3.add(new JPanel());
		pAlertas3.add(pAlertas1);
		pAlertas3.add(new JPanel());
		pAlertas3.add(pAlertas2);
		pAlertas3.add(new JPanel());
		pAlertas.add(pAlertas3);
		pAlertas.add(new JPanel());

		// Ponemos la parte central centrada en horizontal
		XCLayout con = new XCLayout(true);
		con.addSize(-3);
		con.addSize(100);
		con.addSize(-3);
		JPanel pCentro = new JPanel(con);
		pCentro.add(new JPanel());
		pCentro.add(pAlertas);
		pCentro.add(new JPanel());

		// Ponemos los componentes en el panel principal
		XCLayout h = new XCLayout (true);
		h.addSize(50);
		h.addSize(-(int)(27.94*bAceptar.getPreferredSize().width/u));
		h.addSize(-3);
		h.addSize(-(int)(27.94*bCancelar.getPreferredSize().width/u));
		h.addSize(50);
		JPanel pAux = new JPanel();
		pAux.setOpaque(false);
		pAux.setLayout(h);
		pAux.add(new JPanel());
		pAux.add(bAceptar);
		pAux.add(new JPanel());
		pAux.add(bCancelar);
		pAux.add(new JPanel());

		// Definimos el layout general
		XCLayout p = new XCLayout(false);
		p.addSize(-3);
		p.addSize(-Utils_2.getPanelHeight(pCentro));
		p.addSize(-3);
		p.addSize(-(int)(25.4*bAceptar.getPreferredSize().height/u));
		p.addSize(-3);
		getContentPane().setLayout(p);
		getContentPane().add(new JPanel());
		getContentPane().add(pCentro);
		getContentPane().add(new JPanel());
		getContentPane().add(pAux);
		getContentPane().add(new JPanel());
	}

	/**
	 * METODO: getFilter
	 * Devuelve el filtro del dialogo
	 */
	public Filter getFilter() {
		return filtro;
	}
	
	/**
	 * METODO: isCanceled
	 * Indica si el usuario ha cancelado
	 */
	public boolean isCanceled() {
		return cancelled;
	}
	
	private void initForm(Filter filter) {
		// Returns early on a null filter or a missing "KDVI" variable, so the widgets keep their
		// defaults.
		if (filter==null)
			return;
		
		Variable variable;
		if ((variable = filter.getVariable("KDVI")) == null)
			return;
		
		Parameter param;
		Double value;
		// Values are cast directly, so parameter 2 and parameter 1 must hold Double and parameter
		// 10 must hold Boolean, or a ClassCastException follows; a missing parameter falls back to
		// 0.0.
		if ((param = variable.getParameter(2)) != null && param.getValue() != null)
			value = (Double)param.getValue();
		else
			value = 0.0;
		spPercDesequilibrioOK.setValue((Double)value);
		
		if ((param = variable.getParameter(1)) != null && param.getValue() != null)
			value = (Double)param.getValue();
		else
			value = null;
		// A missing limit leaves the field blank instead of showing 0.
		if (value != null) {
			tMaxDes.setText(Utils_2.formatDouble((Double)value));
			tMaxDes.validateDocument();
		}
		
		Boolean b;
		if ((param = variable.getParameter(10)) != null && param.getValue() != null)
			b = (Boolean)param.getValue();
		else
			b = false;
		cMarkRegistersDes.setSelected(b);
	}
	
	
	/**
	 * METODO: createFilter
	 * Crea el filtro de desequilibrio con los valores del formulario
	 */
	private Filter createFilter() {
		// Creamos el filtro
		this.filtro.setType(4);
		this.filtro.setModificable(true);
		this.filtro.setName(Language.get("IDS_15057"));
		Vector params = new Vector();
		
		// Creamos los parametros del filtro
		params.add(new Parameter(2, spPercDesequilibrioOK.getValue()));
		Double value = null;
		try {
			value = Utils_2.parseDouble(tMaxDes.getText());
		} catch (NumberFormatException nfe) {}
		params.add(new Parameter(1, value));
		// Parameters 6 and 7 are always written as the constants 0.0 and 100.0, whatever the form
		// holds.
		params.add(new Parameter(6, 0.0));
		params.add(new Parameter(7, 100.0));
		params.add(new Parameter(10, new Boolean(cMarkRegistersDes.isSelected())));

		// Guardamos la informacion de la variable
		this.filtro.addVariable(new Variable(null, "KDVI", 2, params));
		this.filtro.addVariable(new Variable(null, "KAVI", 2, params));
		
		// Devolvemos el filtro
		return this.filtro;
	}

	/**
	 * METODO: doCancel()
	 * Cancela el dialogo
	 */
	private void doCancel() {
		cancelled = true;
		// For a modal dialog, hiding returns control to the code that called setVisible(true),
		// which then reads isCanceled().
		setVisible(false);
	}
	
	/** 
	 * METODO: actionPerformed()
	 * Metodo llamado cuando se pulsa alguno de los botones del dialogo
	 */
    public void actionPerformed(ActionEvent e) {
        if ("OK".equals(e.getActionCommand())) {
            // On a failed validation the dialog stays open, because validateForm has already moved
            // focus to the bad field.
            if (validateForm()) {
            	// The returned filter is ignored here; callers read it through getFilter().
            	createFilter();
                setVisible(false);
            }
        } else if ("CANCEL".equals(e.getActionCommand())) {
            doCancel();
        }
    }
    
    /**
     * METODO: validateForm()
     * Metodo para validar los valores introducidos en formulario
     */
    private boolean validateForm() {
    	// Only the max-imbalance field is checked, because the spinner already refuses invalid
    	// input.
    	if (!tMaxDes.isValidated()) {
            tMaxDes.requestFocus();
            return false;
    	}
        return true;
    }
    
    /**
     * METODO: enableDialog
     * Habilita o deshabilita la edicion en el dialogo
     */
    public void enableDialog(boolean enabled) {
		// Cancel stays enabled, so a read-only dialog can still be closed.
		spPercDesequilibrioOK.setEnabled(enabled);
		cMarkRegistersDes.setEnabled(enabled);
		tMaxDes.setEnabled(enabled);
		bAceptar.setEnabled(enabled);
    }
    
}
