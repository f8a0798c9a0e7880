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

/**
 * Diálogo para definir el Filtro de Flicker PLT
 */

public class AddFilterFlickerPltDialog extends JDialog implements ActionListener {

	private JLabel textLabel1;
	private JLabel textLabel2;
	private JSpinner spPercFlickerPltOK;
	private JCheckBox cMarkRegistersPlt;
	private CustomJTextField tMaxPlt;
	private JButton bAceptar;
	private JButton bCancelar;
	private Filter filtro;
	private boolean canceled;
	private final double MAX = 100.0;
	private final double MIN = 0.0;
	private final double INI = 0.0;
	private final double STEP = 0.1;
	private final int MAX_PLT = 99999;
	private final int WIDTH = 290;
	private final int HEIGHT = 180;

	/**
	 * Constructor sin filtro.
	 * 
	 * @param parent
	 *            El diálogo padre
	 * @param modal
	 *            si se desea modal o no
	 * @param edicion
	 *            está activado para editar?
	 */
	public AddFilterFlickerPltDialog(JDialog parent, boolean modal, boolean edicion) {
		this(parent, modal, null, edicion);
	}

	/**
	 * Constructor con un Filtro.
	 * 
	 * @param parent
	 *            El diálogo padre
	 * @param modal
	 *            si se desea modal o no
	 * @param edicion
	 *            está activado para editar?
	 */
	public AddFilterFlickerPltDialog(JDialog parent, boolean modal, Filter filter, boolean edicion) {
		super(parent, modal);
		// filtro is built from the incoming filter even when that filter is null, but initForm
		// below reads the argument itself. The dialog's result only gets the form values in
		// createFilter, after OK passes validation.
		this.filtro = new Filter(filter);
		this.canceled = false;
		this.setTitle(Language.get("IDS_15045"));

		// The order matters. initLayout reads the preferred sizes of the components that
		// initComponents creates, and enableDialog runs last so the edit flag overrides any
		// enabled state set earlier.
		initComponents();
		initLayout();
		initForm(filter);
		enableDialog(edicion);
	}

	@Override
	public void setVisible(boolean b) {

		// obtiene las dimensiones de la pantalla
		Dimension scrsize = Toolkit.getDefaultToolkit().getScreenSize();

		// recalcula el tamaño y la posición
		this.pack();
		// pack runs first, then the size is forced to WIDTH x HEIGHT and centred on the screen. On
		// a 1920 x 1080 screen the origin is ((1920 - 290) / 2, (1080 - 180) / 2) = (815, 450).
		// This also runs when the dialog is being hidden.
		this.setBounds((scrsize.width - WIDTH) / 2, (scrsize.height - HEIGHT) / 2, WIDTH, HEIGHT);

		this.setResizable(false);

		super.setVisible(b);

	}

	/**
	 * Crea y inicializa los componentes.
	 */
	private void initComponents() {

		String separator = " : ";

		textLabel1 = new JLabel(Language.get("IDS_15046") + separator);
		textLabel2 = new JLabel(Language.get("IDS_15047") + separator);
		Dimension dim = new Dimension(50, 25);

		// The percentage runs from 0 to 100 in steps of 0.1 and starts at 0. The formatter set
		// next rejects keystrokes that would not leave a valid value.
		spPercFlickerPltOK = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
		((DefaultFormatter) ((JSpinner.DefaultEditor) spPercFlickerPltOK.getEditor()).getTextField().getFormatter()).setAllowsInvalid(false);
		spPercFlickerPltOK.setPreferredSize(dim);

		cMarkRegistersPlt = new JCheckBox(Language.get("IDS_15048"));

		tMaxPlt = new CustomJTextField(5, 2, 3, 0.0, MAX_PLT, "", "");
		tMaxPlt.setErrorMsg(Language.get("IDS_15049"));
		tMaxPlt.setPreferredSize(dim);
		tMaxPlt.setEnabled(true);

		ImageIcon icon_accept = new ImageIcon(getClass().getResource("/resources/images/ok.gif"));
		bAceptar = new JButton(Language.get("IDS_00311"), icon_accept);
		bAceptar.setActionCommand("OK");
		bAceptar.addActionListener(this);
		bAceptar.setEnabled(true);

		ImageIcon icon_cancel = new ImageIcon(getClass().getResource("/resources/images/cancel.gif"));
		bCancelar = new JButton(Language.get("IDS_00312"), icon_cancel);
		bCancelar.setActionCommand("CANCEL");
		bCancelar.addActionListener(this);
		bCancelar.setEnabled(true);

		KeyStroke cancel_ks = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction cancel_action = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		};
		// Escape, the Cancel button and closing the window all go through doCancel, so isCanceled
		// reports the same result for each of them.
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(cancel_ks, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", cancel_action);

		this.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				doCancel();
			}
		});

	}

	/**
	 * Crea y inicializa los layout de este dialogo.
	 * 
	 */

	private void initLayout() {

		// Pixel sizes are turned into millimetres as pixels * 25.4 / dpi. With both fields at 25
		// px and 96 dpi, (25 + 1 + 25) * 25.4 / 96 = 13.49, which is truncated to 13.
		double height = spPercFlickerPltOK.getPreferredSize().height + 1 + tMaxPlt.getPreferredSize().height;

		// VARIABLES
		XCLayout l_vars = null;
		l_vars = new XCLayout(false);
		l_vars.addSize(-(int) (height * 25.4 / (double) Toolkit.getDefaultToolkit().getScreenResolution())); // items

		JPanel p_vars = new JPanel();
		p_vars.setLayout(l_vars);
		p_vars.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15045")));

		// parámetros
		XCLayout lp1 = new XCLayout(true);
		lp1.addSize(-3); // separartor
		lp1.addSize(-35); // label
		lp1.addSize(-3); // separartor
		lp1.addSize(-(int) (
				spPercFlickerPltOK.getPreferredSize().width * 25.4 / (double) Toolkit.getDefaultToolkit().getScreenResolution())); // campos
		lp1.addSize(-3); // separartor

		XCLayout lsp = new XCLayout(false);
		lsp.addSize(-(int) (spPercFlickerPltOK.getPreferredSize().height * 25.4 / (double) Toolkit.getDefaultToolkit().getScreenResolution()));
		lsp.addSize(-1); // separator
		lsp.addSize(-(int) (tMaxPlt.getPreferredSize().height * 25.4 / (double) Toolkit.getDefaultToolkit().getScreenResolution()));

		// p_label and p_spinner share the lsp layout, so each label row lines up with its field
		// row.
		JPanel p_label = new JPanel(lsp);
		p_label.add(textLabel1);
		p_label.add(new JPanel());
		p_label.add(textLabel2);

		JPanel p_spinner = new JPanel(lsp);
		p_spinner.add(spPercFlickerPltOK);
		p_spinner.add(new JPanel());
		p_spinner.add(tMaxPlt);

		JPanel param1 = new JPanel(lp1);
		param1.add(new JPanel());
		param1.add(p_label);
		param1.add(new JPanel());
		param1.add(p_spinner);
		param1.add(new JPanel());
		p_vars.add(param1);
		p_vars.add(new JPanel());

		// añadimos los parametros al panel para poder centrarlos
		XCLayout lvar_out = new XCLayout(true);
		lvar_out.addSize(-3); // separator
		lvar_out.addSize(100); // parametros
		lvar_out.addSize(-3); // separator

		JPanel p_var_out = new JPanel(lvar_out);
		p_var_out.add(new JPanel());
		p_var_out.add(p_vars);
		p_var_out.add(new JPanel());

		// BOTONES DE ACCEPTAR Y CANCELAR
		XCLayout l_btn = new XCLayout(true);
		l_btn.addSize(50); // separator
		// 27.94 is 1.1 * 25.4, so the buttons get 10% more width than their preferred pixel width.
		l_btn.addSize(-((int) (bAceptar.getPreferredSize().width * 27.94 / Toolkit.getDefaultToolkit().getScreenResolution()))); // buttons
		l_btn.addSize(-3); // separator
		l_btn.addSize(-((int) (bCancelar.getPreferredSize().width * 27.94 / Toolkit.getDefaultToolkit().getScreenResolution()))); // buttons
		l_btn.addSize(50); // separator

		JPanel p_botones = new JPanel();
		p_botones.setOpaque(false);
		p_botones.setLayout(l_btn);
		p_botones.add(new JPanel());
		p_botones.add(bAceptar);
		p_botones.add(new JPanel());
		p_botones.add(bCancelar);
		p_botones.add(new JPanel());

		// VARIABLES Y BOTONES
		XCLayout xc = new XCLayout(false);
		xc.addSize(-3); // separator
		xc.addSize(-Utils_2.getPanelHeight(p_var_out)); // variables
		xc.addSize(-3); // separator
		xc.addSize(-((int) (bAceptar.getPreferredSize().height * 25.4 / Toolkit.getDefaultToolkit().getScreenResolution()))); // buttons
		xc.addSize(-3); // separator

		// layout del panel principal del dialogo
		this.getContentPane().setLayout(xc);
		this.getContentPane().add(new JPanel());
		this.getContentPane().add(p_var_out);
		this.getContentPane().add(new JPanel());
		this.getContentPane().add(p_botones);
		this.getContentPane().add(new JPanel());

	}

	/**
	 * Obtiene el filtro.
	 * 
	 * @return El filtro generado.
	 */
	public Filter getFilter() {
		// Until OK succeeds this holds only what the constructor built, so callers should check
		// isCanceled first.
		return filtro;
	}

	/**
	 * Coloca los valores del filtro en el formulario que se muestra en el
	 * dialogo.
	 * 
	 * @param filter
	 *            filtro con los valores a mostrar en el formulario
	 */
	private void initForm(Filter filter) {

		if (filter == null) {
			return;
		}

		// Only PLT1 is read because createFilter gives PLT1, PLT2 and PLT3 the same parameter
		// list.
		Variable var = filter.getVariable("PLT1");
		if (var == null) {
			return;
		}

		Parameter par = null;
		Object respuesta = null;

		par = var.getParameter(2);
		// Values are expected as Double for parameters 2 and 1 and as Boolean for parameter 10. A
		// missing parameter or value falls back to the spinner start, an empty field or an
		// unticked box.
		respuesta = ((par != null) && (par.getValue() != null)) ? (Double) par.getValue() : INI;
		spPercFlickerPltOK.setValue((Double) respuesta);

		par = var.getParameter(1);
		respuesta = ((par != null) && (par.getValue() != null)) ? (Double) par.getValue() : null;
		// Without parameter 1 the field stays empty, and createFilter turns an empty field back
		// into a null maximum.
		if (respuesta != null) {
			tMaxPlt.setEnabled(true);
			tMaxPlt.setText(Utils_2.formatDouble((Double) respuesta));
			tMaxPlt.validateDocument();
		}

		par = var.getParameter(10);
		respuesta = ((par != null) && (par.getValue() != null)) ? (Boolean) par.getValue() : false;
		cMarkRegistersPlt.setSelected((Boolean) respuesta);

	}

	/**
	 * Obtiene el filtro con los datos rellenados en el formulario.
	 */
	private Filter createFilter() {
		filtro.setType(1);
		filtro.setModificable(true);
		filtro.setName(Language.get("IDS_15045"));
		Parameter par = null;

		Vector<Parameter> pars = new Vector<Parameter>();
		pars.add(new Parameter(2, spPercFlickerPltOK.getValue()));

		Double val = null;
		try {
			// Empty or unparsable text leaves val null, which is stored in parameter 1 to mean no
			// maximum.
			val = Utils_2.parseDouble(tMaxPlt.getText());
		} catch (java.lang.NumberFormatException ex) {
			// sin valor máximo
		}

		par = new Parameter(1, val);
		pars.add(par);
		// Parameters 6 and 7 record the spinner bounds rather than user input.
		par = new Parameter(6, new Double(MIN));
		pars.add(par);
		par = new Parameter(7, new Double(MAX));
		pars.add(par);
		par = new Parameter(10, new Boolean(cMarkRegistersPlt.isSelected()));
		pars.add(par);
		// The same pars vector is passed to all three variables, so they carry identical settings.
		filtro.addVariable(new Variable(null, "PLT1", 2, pars));
		filtro.addVariable(new Variable(null, "PLT2", 2, pars));
		filtro.addVariable(new Variable(null, "PLT3", 2, pars));

		return filtro;
	}

	/**
	 * Cancela y oculta el dialogo
	 */
	private void doCancel() {
		canceled = true;
		this.setVisible(false);
	}

	/**
	 * Realiza las acciones asociadas a los eventos de los botones cuando son
	 * pulsados.
	 * 
	 * @param evt
	 *            Evento del botón
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {

		// RESPONDE A LOS EVENTOS DE LOS BOTONES
		if ("OK".equals(evt.getActionCommand())) {
			// If the check fails, the dialog stays open with focus on the bad field. On success it
			// hides without setting canceled, which is how callers tell OK from cancel.
			if (validateForm()) {
				createFilter();
				setVisible(false);
			}
		} else if ("CANCEL".equals(evt.getActionCommand())) {
			doCancel();
		}

	}

	/**
	 * Valida el formulario y pone el foco en el campo erróneo
	 */
	private boolean validateForm() {

		// Only the maximum field is checked here, because the spinner's model and formatter
		// already keep its value within 0 to 100.
		if (!tMaxPlt.isValidated()) {
			tMaxPlt.requestFocus();
			return false;
		}
		return true;

	}

	/**
	 * Verifica si el usuario pulsa el botón cancel del dialogo para no devolver
	 * ningun filtro.
	 * 
	 * @return TRUE si el usuario cancela el dialogo, FALSE en otro caso.
	 */
	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Activa/Desactiva el dialogo.
	 */
	public void enableDialog(boolean enabled) {
		spPercFlickerPltOK.setEnabled(enabled);
		cMarkRegistersPlt.setEnabled(enabled);
		tMaxPlt.setEnabled(enabled);
		// Cancel stays enabled so that a read-only dialog can still be closed.
		bAceptar.setEnabled(enabled);
	}

}
