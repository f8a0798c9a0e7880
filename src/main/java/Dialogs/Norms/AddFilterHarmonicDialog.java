/*
 * Modal dialog that edits a harmonic-monitoring filter. It has a percentage spinner, a
 * mark-registers checkbox, a THD percentage field and a 63-row table of limits for harmonic orders
 * 2 to 64. The constructor builds a new Filter from the one passed in, creates and lays out the
 * components, fills them from the passed filter, then enables or disables them. OK runs
 * validateForm and then createFilter, which writes the form values into that new Filter. Cancel,
 * Escape and window close set the canceled flag instead; callers read isCanceled and getFilter
 * once the dialog hides.
 */
package Dialogs.Norms;

import Base.CustomComponents.CustomJTextField;
import Base.CustomComponents.CustomJTextFieldEditor;
import Base.CustomComponents.CustomRowEditorModel;
import Base.CustomComponents.CustomTableModel;
import Base.CustomComponents.CustomTableMultiRenderer;
import Base.Language;
import Base.XCLayout;

import Beans.Filter;
import Beans.Parameter;
import Beans.Variable;

import Utils.Utils_2;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;

public class AddFilterHarmonicDialog extends javax.swing.JDialog implements ActionListener {

	private javax.swing.JLabel textLabel1;
	private javax.swing.JLabel textLabel3;
	private javax.swing.JLabel textLabel5;
	private javax.swing.JSpinner spPercArmonicoOK;
	private javax.swing.JCheckBox cMarkRegistersArm;
	private javax.swing.JRadioButton rOrdenarPorArmonico;
	private javax.swing.JRadioButton rOrdenarPorFase;
	private javax.swing.JButton bAceptar;
	private javax.swing.JButton bCancelar;
	private CustomJTextField tPercTHDVd;

	private CustomTableMultiRenderer tableVd;
	private Filter filtro;
	private boolean canceled;

	/**
	 * Number of table rows plus one: the table gets TOTAL_HARMONICS - 1 = 63 rows, one for each
	 * harmonic order from 2 to 64.
	 */
	private final int TOTAL_HARMONICS = 64;
	private final int WIDTH = 380;
	private final int HEIGHT = 480;

	public AddFilterHarmonicDialog(javax.swing.JDialog parent, boolean modal,
			boolean enable) {
		// With no filter, initForm skips the live-data block, so the controls keep their defaults
		// and every table row starts empty.
		this(parent, modal, null, enable);
	}

	public AddFilterHarmonicDialog(javax.swing.JDialog parent, boolean modal,
			Filter f, boolean enable) {
		super(parent, modal);
		// The new Filter is what createFilter writes into, while initForm reads from the argument
		// f, so the form shows the caller's values.
		filtro = new Filter(f);
		canceled = false;
		setTitle(Language.get("IDS_15064"));
		initComponents();
		initLayout();
		initForm(f);
		enableDialog(enable);
	}

	/**
	 * Packs the dialog, then centres a fixed 380x480 window. On a 1920x1080 screen the origin is
	 * ((1920-380)/2, (1080-480)/2) = (770, 300). The same packing and positioning also run when
	 * the dialog is hidden.
	 */
	public void setVisible(boolean value) {
		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit()
				.getScreenSize();
		pack();
		this.setBounds((screenSize.width - WIDTH) / 2,
				(screenSize.height - HEIGHT) / 2, WIDTH, HEIGHT);
		setResizable(false);
		super.setVisible(value);
	}

	public void initComponents() {
		double valorMax = 100.0;
		double valorMin = 0;
		double valorInicial = 0;
		double stepSize = 0.1;
		String postLabel = " : ";
		// label's
		textLabel1 = new javax.swing.JLabel(Language.get("IDS_15065")
				+ postLabel);
		textLabel3 = new javax.swing.JLabel(Language.get("IDS_00923")
				+ postLabel);
		textLabel5 = new javax.swing.JLabel(Language.get("IDS_00808")
				+ postLabel);

		// spinners
		java.awt.Dimension coSpinner = new java.awt.Dimension(50, 25);
		// The spinner accepts 0 to 100 in steps of 0.1 and starts at 0. Turning off allowsInvalid
		// on its formatter rejects typed text that does not form a valid value.
		spPercArmonicoOK = new javax.swing.JSpinner(new SpinnerNumberModel(
				valorInicial, valorMin, valorMax, stepSize));
		((javax.swing.text.DefaultFormatter) ((javax.swing.JSpinner.DefaultEditor) spPercArmonicoOK
				.getEditor()).getTextField().getFormatter())
				.setAllowsInvalid(false);
		spPercArmonicoOK.setPreferredSize(coSpinner);

		// checkbox's
		cMarkRegistersArm = new javax.swing.JCheckBox(Language.get("IDS_15066"));

		// radiobutton's
		rOrdenarPorArmonico = new javax.swing.JRadioButton(Language
				.get("IDS_33073"));
		rOrdenarPorArmonico.setSelected(true);
		rOrdenarPorFase = new javax.swing.JRadioButton(Language.get("IDS_15067"));
		rOrdenarPorFase.setSelected(false);

		// The group makes the two ordering radio buttons mutually exclusive, with ordering by
		// harmonic selected at start.
		ButtonGroup gruppo = new ButtonGroup();
		gruppo.add(rOrdenarPorArmonico);
		gruppo.add(rOrdenarPorFase);

		// text Area's
		tPercTHDVd = new CustomJTextField(4, 2, 3,
				0.0, 100.0, null, null);
		tPercTHDVd.setPreferredSize(coSpinner);

		Vector<String> v = new Vector<String>();
		v.add(Language.get("IDS_33073"));
		v.add(Language.get("IDS_32110"));

		CustomTableModel tm = new CustomTableModel();
		tm.setHeader(v);
		// Single selection matters because validateForm highlights one failing row at a time. Each
		// row gets its own editor through the row editor model, and only column 1, the value
		// column, is editable.
		tableVd = new CustomTableMultiRenderer(tm);
		tableVd.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		CustomRowEditorModel rem = new CustomRowEditorModel();
		tableVd.setRowEditorModel(rem);
		((CustomTableModel) tableVd.getModel()).setColumnEditable(1);

		// table model I
		CustomTableModel tm1 = new CustomTableModel();
		tm1.setHeader(v);

		// / Buttons
		javax.swing.ImageIcon icon = new javax.swing.ImageIcon(getClass().getResource(
				"/resources/images/ok.gif"));
		bAceptar = new javax.swing.JButton(Language.get("IDS_00311"), icon);
		bAceptar.setActionCommand("OK");
		bAceptar.addActionListener(this);
		bAceptar.setEnabled(true);
		icon = new javax.swing.ImageIcon(getClass().getResource(
				"/resources/images/cancel.gif"));
		bCancelar = new javax.swing.JButton(Language.get("IDS_00312"), icon);
		bCancelar.setActionCommand("CANCEL");
		bCancelar.addActionListener(this);
		bCancelar.setEnabled(true);

		// ESC to Cancel dialog
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		// Escape is bound at window level to the same doCancel path as the Cancel button.
		Action action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(
				stroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", action);

		// Close button window
		this.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent windowEvent) {
				doCancel();
			}
		});
	}

	public void initLayout() {
		// Set Layout = col:glue row:(normal Labels) glue
		XCLayout layout = new XCLayout(true);
		layout.addSize(-3);
		// 25.4 * pixels / screen dpi turns a preferred size in pixels into millimetres. The 27.94
		// factor (25.4 * 1.1) adds a tenth for labels and buttons. For a 100 px label at 96 dpi
		// that is (int) 29.1 = 29.
		layout.addSize(-(int) (27.94 * textLabel1.getPreferredSize().width / Toolkit
				.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-(int) (25.4 * spPercArmonicoOK.getPreferredSize().width / Toolkit
				.getDefaultToolkit().getScreenResolution()));
		layout.addSize(100);
		layout.addSize(-3);

		// Top row: padding, the harmonic label, the spinner and filler, placed inside the titled
		// panel pc.
		JPanel p1 = new JPanel(layout);
		p1.add(new JPanel());
		p1.add(textLabel1);
		p1.add(spPercArmonicoOK);
		p1.add(new JPanel());
		p1.add(new JPanel());

		XCLayout layoutC = new XCLayout(false);
		layoutC.addSize(-(int) (25.4 * spPercArmonicoOK.getPreferredSize().height / Toolkit
				.getDefaultToolkit().getScreenResolution()));

		JPanel pc = new JPanel();
		pc.setBorder(BorderFactory
				.createTitledBorder(Language.get("IDS_15064")));
		pc.setLayout(layoutC);
		pc.add(p1);

		// Tabla Vd y sus etiquetas

		JScrollPane s1 = new JScrollPane();
		s1.setViewportView(tableVd);

		XCLayout layout2 = new XCLayout(true);
		// etiqueta
		layout2.addSize(-(int) (27.94 * textLabel3.getPreferredSize().width / Toolkit
				.getDefaultToolkit().getScreenResolution()));
		layout2.addSize(-3);
		layout2.addSize(-(int) (25.4 * tPercTHDVd.getPreferredSize().width / Toolkit
				.getDefaultToolkit().getScreenResolution()));
		layout2.addSize(100);

		// The THD label and field form p2. p3 stacks p2, the table caption and the scrolled table,
		// and p4 wraps p3 in a second titled border.
		JPanel p2 = new JPanel(layout2);
		p2.add(textLabel3);
		p2.add(new JPanel());
		p2.add(tPercTHDVd);
		p2.add(new JPanel());

		XCLayout layout3 = new XCLayout(false);
		layout3.addSize(-(int) (25.4 * tPercTHDVd.getPreferredSize().height / Toolkit
				.getDefaultToolkit().getScreenResolution()));
		layout3.addSize(-3);
		layout3.addSize(-(int) (25.4 * textLabel5.getPreferredSize().height / Toolkit
				.getDefaultToolkit().getScreenResolution()));
		layout3.addSize(-3);
		layout3.addSize(100);

		JPanel p3 = new JPanel(layout3);
		p3.add(p2);
		p3.add(new JPanel());
		p3.add(textLabel5);
		p3.add(new JPanel());
		p3.add(s1);

		XCLayout layout4 = new XCLayout(true);
		layout4.addSize(-1);
		layout4.addSize(100);
		layout4.addSize(-1);

		JPanel p4 = new JPanel(layout4);
		p4.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00562")));
		p4.add(new JPanel());
		p4.add(p3);
		p4.add(new JPanel());

		double anchoFijo = 0.0;
		for (Double anchoCol : layoutC.getSizes())
			anchoFijo += java.lang.Math.abs(anchoCol);

		XCLayout layout6 = new XCLayout(false);
		// The first section is held at pc's own height, and the table section takes the remaining
		// space below it.
		layout6.addSize(-Utils_2.getPanelHeight(pc));
		layout6.addSize(-3);
		layout6.addSize(100);

		JPanel plot = new JPanel(layout6);
		plot.add(pc);
		plot.add(new JPanel());
		plot.add(p4);

		XCLayout layoutA = new XCLayout(true);
		layoutA.addSize(-3);
		layoutA.addSize(100);
		layoutA.addSize(-3);
		JPanel horizontal = new JPanel(layoutA);
		horizontal.add(new JPanel());
		horizontal.add(plot);
		horizontal.add(new JPanel());

		XCLayout layoutB = new XCLayout(true);

		layoutB.addSize(50);
		layoutB.addSize(-(int) (27.94 * bAceptar.getPreferredSize().width / Toolkit
				.getDefaultToolkit().getScreenResolution()));
		layoutB.addSize(-3);
		layoutB.addSize(-(int) (27.94 * bCancelar.getPreferredSize().width / Toolkit
				.getDefaultToolkit().getScreenResolution()));
		layoutB.addSize(50);

		JPanel botonera = new JPanel();
		botonera.setOpaque(false);
		botonera.setLayout(layoutB);
		botonera.add(new JPanel());
		botonera.add(bAceptar);
		botonera.add(new JPanel());
		botonera.add(bCancelar);
		botonera.add(new JPanel());

		XCLayout layout7 = new XCLayout(false);
		layout7.addSize(-3);
		layout7.addSize(100);
		layout7.addSize(-3);
		layout7.addSize(-(int) (25.4 * bAceptar.getPreferredSize().height / Toolkit
				.getDefaultToolkit().getScreenResolution()));
		layout7.addSize(-3);

		// Content pane from top to bottom: padding, the form, padding, the OK/Cancel button bar
		// sized from the OK button's height, and padding.
		getContentPane().setLayout(layout7);
		getContentPane().add(new JPanel());

		getContentPane().add(horizontal);

		getContentPane().add(new JPanel());
		getContentPane().add(botonera);
		getContentPane().add(new JPanel());

	}

	public Filter getFilter() {
		return filtro;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Parameter ids read from variable DVI1: 2 fills the spinner, 10 the checkbox and 1 the THD
	 * field. A missing spinner or checkbox value falls back to 0.0 or false, while a missing THD
	 * value leaves the field untouched. Values are cast to Double or Boolean, so stored parameters
	 * must have those types.
	 */
	private void initForm(Filter filtro) {
		Double valor = null;
		// Live Data
		if (filtro != null) {
			javax.swing.SpinnerNumberModel sp = null;
			Object valorObj = null;
			Variable var = filtro.getVariable("DVI1");
			if (var != null) {
				// Extract Data
				Parameter paramHarm = var.getParameter(2);
				valor = (paramHarm != null && paramHarm.getValue() != null) ? ((Double) paramHarm
						.getValue()).doubleValue()
						: 0.0;
				spPercArmonicoOK.setValue((Double) valor);

				Parameter paramMarcarReg = var
						.getParameter(10);
				Boolean valorBoolean = (paramMarcarReg != null && paramMarcarReg
						.getValue() != null) ? ((Boolean) paramMarcarReg.getValue())
						.booleanValue()
						: false;
				cMarkRegistersArm.setSelected(valorBoolean.booleanValue());

				Parameter paramTHD = var.getParameter(1);
				valorObj = (paramTHD != null && paramTHD.getValue() != null) ? (Double) paramTHD
						.getValue()
						: null;

				if (valorObj != null) {
					tPercTHDVd.setEnabled(true);
					tPercTHDVd
							.setText(Utils_2.formatDouble((Double) valorObj));
					tPercTHDVd.validateDocument();
				}
			}
		}

		String valorString = "";
		// Table Data
		Vector<Object> row = null;

		// Row i stands for harmonic order i + 2 and reads variable "ARM" + (i + 2) + "V1". For
		// example i = 0 reads ARM2V1, and its parameter 1 becomes the row text; a null value is
		// formatted as NaN.
		for (int i = 0; i < (TOTAL_HARMONICS - 1); i++) {
			valorString = "";
			CustomJTextFieldEditor sp1;
			sp1 = new CustomJTextFieldEditor(3, 2,
					1, 0, 100, true);
			if (filtro != null) {
				Variable varVigilancia = filtro.getVariable("ARM" + (i + 2)
						+ "V1");
				if (varVigilancia != null && !varVigilancia.getParameters().isEmpty()) {
					Double valorVig = (Double) varVigilancia.getParameter(1)
							.getValue();
					valorString = Utils_2.formatDouble((valorVig == null) ? Double.NaN
							: valorVig.doubleValue());
					sp1.setText(valorString);
					sp1.validateDocument();
				}
			}
			// The editor is registered under index i before the row is added, so editor indices
			// match row indices. createFilter and validateForm depend on that match.
			tableVd.getRowEditorModel().addEditorForRow(i, sp1);
			row = new Vector<Object>();
			row.add(i + 2);
			row.add(valorString);
			((CustomTableModel) tableVd.getModel()).addRow(row);
		}
	}

	/**
	 * Sets filter type 3 and the localized name. It then builds one parameter list (spinner value
	 * as id 2, checkbox as id 10, fixed 0 and 100 as ids 6 and 7, THD as id 1) and passes that
	 * same Vector to DVI1, DVI2 and DVI3.
	 */
	private void createFilter() {
		int tipoFiltro = 3;

		filtro.setType(tipoFiltro);

		filtro.setModificable(true);
		filtro.setName(Language.get("IDS_15064"));
		Vector<Parameter> v = new Vector<Parameter>();

		// Variable DVI1
		v.add(new Parameter(2, spPercArmonicoOK.getValue()));
		v.add(new Parameter(10, new Boolean(
				cMarkRegistersArm.isSelected())));
		v.add(new Parameter(6, new Double(0)));
		v.add(new Parameter(7, new Double(100)));
		// Vigilancia
		Double valor = null;
		// THD text that does not parse is swallowed, so parameter 1 is stored as null rather than
		// aborting OK.
		try {
			valor = Utils_2.parseDouble(tPercTHDVd.getText());
		} catch (NumberFormatException e) {
		}
		v.add(new Parameter(1, valor));
		filtro.addVariable(new Variable(null, "DVI1",
				2, v));
		filtro.addVariable(new Variable(null, "DVI2",
				2, v));
		filtro.addVariable(new Variable(null, "DVI3",
				2, v));

		// Otras variable de armonicos ARMonicos
		Vector<Parameter> vTemp = null;
		String valorEditor;
		// Values are read from each row's editor text, not from the table cell. Empty rows add no
		// variables, so only harmonics with a limit are written. For example, text "5" in row 3
		// yields ARM5V1, ARM5V2 and ARM5V3, each with parameter 1 = 5.0 and the shared spinner and
		// checkbox values.
		for (int i = 0; i < tableVd.getRowCount(); i++) {
			if (tableVd.getRowEditorModel().getEditor(i) instanceof CustomJTextFieldEditor) {
				valorEditor = ((CustomJTextFieldEditor) tableVd.getRowEditorModel()
						.getEditor(i)).getText();
				if (!"".equals(valorEditor)) {
					vTemp = new Vector<Parameter>();
					vTemp.add(new Parameter(2, spPercArmonicoOK
							.getValue()));
					vTemp.add(new Parameter(1, Utils_2
							.parseDouble(valorEditor)));
					vTemp.add(new Parameter(6, new Double(0)));
					vTemp.add(new Parameter(7, new Double(100)));
					vTemp.add(new Parameter(10,
							new Boolean(cMarkRegistersArm.isSelected())));
					filtro.addVariable(new Variable(null, "ARM" + (i + 2) + "V1",
							2, vTemp));
					filtro.addVariable(new Variable(null, "ARM" + (i + 2) + "V2",
							2, vTemp));
					filtro.addVariable(new Variable(null, "ARM" + (i + 2) + "V3",
							2, vTemp));
				}
			}
		}

	}

	/**
	 * OK hides the dialog only after validation passes and the filter is built. canceled stays
	 * false on that path, which is how callers tell OK from cancel.
	 */
	public void actionPerformed(java.awt.event.ActionEvent evt) {
		if ("OK".equals(evt.getActionCommand())) {
			if (validateForm()) {
				createFilter();
				setVisible(false);
			}
		} else if ("CANCEL".equals(evt.getActionCommand())) {
			doCancel();
		}
	}

	/**
	 * Checks the THD field first and then each row editor in order. It stops at the first invalid
	 * one, selects it, scrolls it into view and gives it focus, so the user sees the offending
	 * entry.
	 */
	private boolean validateForm() {
		if (!tPercTHDVd.isValidated()) {
			tPercTHDVd.requestFocus();
			return false;
		}
		// Tabla de valores I
		CustomJTextField compo;
		for (int i = 0; i < tableVd.getRowCount(); i++) {
			compo = (CustomJTextField) tableVd.getRowEditorModel().getEditor(i);
			if (!compo.isValidated()) {
				tableVd.setRowSelectionInterval(i, i);
				tableVd.scrollRectToVisible(tableVd.getCellRect(i, 0, false));
				compo.requestFocus();
				return false;
			}
		}

		return true;
	}

	/**
	 * Hides the dialog without calling createFilter, so the filter returned by getFilter holds no
	 * values from the form.
	 */
	private void doCancel() {
		canceled = true;
		setVisible(false);
	}

	/**
	 * Turns the inputs and OK on or off together. Cancel is never disabled, so a read-only dialog
	 * can still be closed.
	 */
	public void enableDialog(boolean enable) {
		spPercArmonicoOK.setEnabled(enable);
		cMarkRegistersArm.setEnabled(enable);
		rOrdenarPorArmonico.setEnabled(enable);
		rOrdenarPorFase.setEnabled(enable);
		tPercTHDVd.setEnabled(enable);
		tableVd.setEnabled(enable);
		bAceptar.setEnabled(enable);
	}
}
