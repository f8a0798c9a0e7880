/*
 * Lets the user edit the numeric limits of a Filter's VI1–VI3 variables through spinners and two
 * checkboxes, then writes them back as numbered Parameters. The constructor copies the given
 * Filter, builds the widgets, lays them out, loads values from the argument's VI1 variable and
 * applies the enable flag last, and each step depends on the ones before it. Change listeners on
 * four spinners keep each marked limit at least one STEP above its matching percentage spinner. OK
 * rebuilds the copy through createFilter; Cancel, Escape and window closing all go through
 * doCancel. Callers read isCanceled and getFilter once the dialog is hidden.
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
import java.net.URL;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.DefaultFormatter;

/**
 * The dialog is its own ActionListener for the checkbox and both buttons, and actionPerformed
 * dispatches on the command strings set in initComponents.
 */
public class AddFilterVoltageDialog	extends		JDialog 
									implements	ActionListener {
	private JLabel textLabel1, textLabel2, textLabel3, textLabel4, textLabel5, textLabel6, textLabel7;
	private JSpinner spPercVoltageOK, spPercVoltageUp, spPercVoltageDown, spVoltageUpMarked, spVoltageDownMarked, spVoltageNominal;
	private JCheckBox cForceVMarked, cMarkRegisters;
	private CustomJTextField tForceVMarked;
	private JButton bAceptar, bCancelar;
	/**
	 * Working copy made in the constructor; createFilter writes into it and getFilter returns it,
	 * while the constructor's argument is only read, by initForm.
	 */
	private Filter filtro;
	/**
	 * Set to true only by doCancel, which the Cancel button, Escape and window closing all reach;
	 * OK leaves it false.
	 */
	private boolean canceled;
	/**
	 * Upper bound of the five spinners other than the nominal one, which MAXVN bounds along with
	 * the text field; STEP is both the spinner increment and the gap the listeners enforce.
	 */
	private final double MAX 	= 100.0;
	private final double MAXVN 	= 999.0;
	private final double MIN 	= 0.0;
	private final double INI 	= 0.0;
	private final double STEP 	= 0.1;
		
	/**
	 * Fixed size applied in setVisible after pack, so it replaces the packed size.
	 */
	private final int WIDTH 	= 290;
	private final int HEIGHT 	= 310;

	public AddFilterVoltageDialog(JDialog parent, boolean modal, boolean enable){
		// Passes a null filter, so initForm returns at once and every spinner keeps INI (0.0).
		this(parent, modal, null, enable);
	}

	public AddFilterVoltageDialog(JDialog parent, boolean modal, Filter filtro, boolean enable) {
		super(parent, modal);
		// The copy is taken before anything else; initForm below is still given the caller's
		// original.
		this.filtro = new Filter(filtro);
		canceled = false;
		setTitle(Language.get("IDS_15044"));
		initComponents();
		initLayout();
		initForm(filtro);
		// Runs after initForm, so with enable true it re-enables marked spinners that initForm
		// disabled for NaN parameters, and with false it disables everything including OK.
		enableDialog(enable);
	}

	public void setVisible(boolean visible) {
		// dimension default
		Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		// pack lays out the components first; setBounds then replaces the packed size with
		// WIDTH×HEIGHT centred on the screen, e.g. on 1920×1080 the origin is ((1920-290)/2,
		// (1080-310)/2) = (815, 385).
		pack();
		
		// se centra la ventana
		setBounds((dim.width-WIDTH)/2, (dim.height-HEIGHT)/2, WIDTH, HEIGHT);
		setResizable(true);
		super.setVisible(visible);
	}

	public void initComponents() {
		String szSeparator = " : ";

		// creación del subpanel
		textLabel1 		= new JLabel(Language.get("IDS_15040") 	+ szSeparator);
		textLabel2 		= new JLabel(Language.get("IDS_15041") 	+ szSeparator);
		textLabel3 		= new JLabel("+ % "  + Language.get("IDS_15042") 	+ szSeparator);
		textLabel4 		= new JLabel("- % "  + Language.get("IDS_15042") 	+ szSeparator);
		textLabel5 		= new JLabel("+ " 	 + Language.get("IDS_15041") 	+ szSeparator);
		textLabel6 		= new JLabel("- " 	 + Language.get("IDS_15041") 	+ szSeparator);
		textLabel7 		= new JLabel(Language.get("IDS_33043") 	+ szSeparator);

		Dimension d = new Dimension(50, 25);
		
		spPercVoltageOK = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
		// para que no se puedan introducir valores invalidos en el spinner
		DefaultFormatter formatter1 = (DefaultFormatter)((JSpinner.DefaultEditor)spPercVoltageOK.getEditor()).getTextField().getFormatter();
		formatter1.setAllowsInvalid(false);
		spPercVoltageOK.setPreferredSize(d);

		spVoltageNominal = new JSpinner(new SpinnerNumberModel(INI, MIN, MAXVN, STEP));
		// para que no se puedan introducir valores invalidos en el spinner
		DefaultFormatter formatter2 = (DefaultFormatter)((JSpinner.DefaultEditor)spVoltageNominal.getEditor()).getTextField().getFormatter();
		formatter2.setAllowsInvalid(false);
		spVoltageNominal.setPreferredSize(d);

		spPercVoltageUp = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
		// para que no se puedan introducir valores invalidos en el spinner
		DefaultFormatter formatter3 = (DefaultFormatter)((JSpinner.DefaultEditor)spPercVoltageUp.getEditor()).getTextField().getFormatter();
		formatter3.setAllowsInvalid(false);
		spPercVoltageUp.setPreferredSize(d);
		// Raising the upper percentage pushes the marked upper limit above it: with 5.0 here and
		// 3.0 in the marked spinner, this sets 5.0, and the marked spinner's own listener then
		// sees equality and moves it to 5.1.
		spPercVoltageUp.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Hay que validar el parámetro 8, que no sea menor que el spinner de "+%"
				double dBigger = (Double)spPercVoltageUp.getValue();
				// The guard skips the check while the marked limits are off; initForm loads
				// parameter 6 before it selects the checkbox, so no adjustment happens at that
				// point.
				if(cForceVMarked.isSelected() && spVoltageUpMarked.isEnabled()) {
					double dSmaller = (Double)spVoltageUpMarked.getValue();
					if(dSmaller < dBigger) 
						spVoltageUpMarked.setValue(dBigger);
					else if(dSmaller == dBigger) 
						spVoltageUpMarked.setValue(dBigger + STEP);					
				}
			}				
		});
		
		spPercVoltageDown = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
		// para que no se puedan introducir valores invalidos en el spinner
		DefaultFormatter formatter4 = (DefaultFormatter)((JSpinner.DefaultEditor)spPercVoltageDown.getEditor()).getTextField().getFormatter();
		formatter4.setAllowsInvalid(false);
		spPercVoltageDown.setPreferredSize(d);
		// Same rule as the upper pair, applied to parameter 7 and the marked lower limit.
		spPercVoltageDown.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Hay que validar el parámetro 9, que no sea menor que el spinner de "-%"
				double dBigger = (Double)spPercVoltageDown.getValue();
				if(cForceVMarked.isSelected() && spVoltageDownMarked.isEnabled()) {
					double dSmaller = (Double)spVoltageDownMarked.getValue();
					if(dSmaller < dBigger)
						spVoltageDownMarked.setValue(dBigger);
					else if(dSmaller == dBigger)
						spVoltageDownMarked.setValue(dBigger + STEP);
				}
			}				
		});
		
		spVoltageUpMarked = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
		// para que no se puedan introducir valores invalidos en el spinner
		DefaultFormatter formatter5 = (DefaultFormatter)((JSpinner.DefaultEditor)spVoltageUpMarked.getEditor()).getTextField().getFormatter();
		formatter5.setAllowsInvalid(false);
		spVoltageUpMarked.setPreferredSize(d);
		// Rejects any marked value not above parameter 6: below is lifted to equal, which fires
		// this listener again and equality adds STEP.
		spVoltageUpMarked.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Hay que validar el parámetro 8, que no sea menor que el spinner de "+%"
				double dSmaller = (Double)spPercVoltageUp.getValue();
				double dBigger = (Double)spVoltageUpMarked.getValue();
				// The chain ends because SpinnerNumberModel only fires when the value actually
				// changes; after the +STEP set the next event sees a larger value and does
				// nothing.
				if(dBigger < dSmaller)
					spVoltageUpMarked.setValue(dSmaller);
				else if(dBigger == dSmaller)
					spVoltageUpMarked.setValue(dSmaller + STEP);
			}				
		});

		spVoltageDownMarked = new JSpinner(new SpinnerNumberModel(INI, MIN, MAX, STEP));
		// para que no se puedan introducir valores invalidos en el spinner
		DefaultFormatter formatter6 = (DefaultFormatter)((JSpinner.DefaultEditor)spVoltageDownMarked.getEditor()).getTextField().getFormatter();
		formatter6.setAllowsInvalid(false);
		spVoltageDownMarked.setPreferredSize(d);
		// Mirror of the upper listener for parameters 7 and 9, with the same lift-then-step
		// sequence.
		spVoltageDownMarked.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Hay que validar el parámetro 9, que no sea menor que el spinner de "-%"
				double dSmaller = (Double)spPercVoltageDown.getValue();
				double dBigger = (Double)spVoltageDownMarked.getValue();
				if(dBigger < dSmaller)
					spVoltageDownMarked.setValue(dSmaller);
				else if(dBigger == dSmaller)
					spVoltageDownMarked.setValue(dSmaller + STEP);
			}				
		});

		// Toggling this box enables or disables both marked spinners and reloads them in
		// actionPerformed.
		cForceVMarked = new JCheckBox(Language.get("IDS_15042") + szSeparator);
		cForceVMarked.setActionCommand("CHECK.VMARKED");
		cForceVMarked.addActionListener(this);

		cMarkRegisters = new JCheckBox(Language.get("IDS_15043"));

		tForceVMarked = new CustomJTextField(3, 2, 3, 0.0, MAXVN, "", "");
		tForceVMarked.setPreferredSize(d);
		tForceVMarked.setEnabled(false);
		
		// The marked spinners start disabled; the checkbox, initForm or enableDialog turns them
		// on.
		spVoltageUpMarked.setEnabled(false);
		spVoltageDownMarked.setEnabled(false);
		
		ImageIcon icon = new ImageIcon(this.getClass().getResource("/resources/images/ok.gif"));
		bAceptar = new JButton(Language.get("IDS_00311"),icon);
		bAceptar.setActionCommand("OK");
		bAceptar.addActionListener(this);
		bAceptar.setEnabled(true);

		URL url = this.getClass().getResource("/resources/images/cancel.gif");
		icon = new ImageIcon(url);
		bCancelar = new JButton(Language.get("IDS_00312"), icon);
		bCancelar.setActionCommand("CANCEL");
		bCancelar.addActionListener(this);
		bCancelar.setEnabled(true);

		// Cerrar el dialogo con ESCAPE
		KeyStroke esc = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction escAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		};
		// Binding on the root pane with WHEN_IN_FOCUSED_WINDOW lets Escape reach doCancel
		// whichever child holds focus.
		javax.swing.JRootPane rp = getRootPane();
		// registrar la keystroke en el map
		rp.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(esc, "ESCAPE");
		// registrar la asociación keystroke <-> action
		rp.getActionMap().put("ESCAPE", escAction);

		// Closing from the title bar is treated exactly like Cancel.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doCancel();
			}
		});

		tForceVMarked.reset();
	}

	/**
	 * Reads preferred sizes of the widgets, so it must run after initComponents; most rows are
	 * strips of filler panel, label, filler, spinner, filler added in the same order as their
	 * sizes.
	 */
	public void initLayout() {
		XCLayout xcl1 = null;
		JPanel p1 = null;
		
		// Calculo la anchura máxima para la columna, de los dos labels de % y los dos de +% -%
		int iMax = Math.max(Math.max(textLabel1.getPreferredSize().width, textLabel7.getPreferredSize().width), Math.max(textLabel5.getPreferredSize().width, textLabel6.getPreferredSize().width));
		
		xcl1 = new XCLayout(true);
		xcl1.addSize(-3);
		// Pixels become millimetres through 25.4/dpi, and labels use 27.94 (25.4×1.1) for a tenth
		// more room: a 110 px label at 96 dpi gives (int)(27.94*110/96) = 32, a 50 px spinner
		// (int)(25.4*50/96) = 13.
		xcl1.addSize(-(int)(27.94*iMax/Toolkit.getDefaultToolkit().getScreenResolution()));
		xcl1.addSize(-3);
		xcl1.addSize(-(int)(25.4*spVoltageNominal.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		xcl1.addSize(-3);

		p1 = new JPanel(xcl1);
		p1.add(new JPanel());
		p1.add(textLabel7);
		p1.add(new JPanel());
		p1.add(spVoltageNominal);
		p1.add(new JPanel());

		xcl1 = new XCLayout(true);
		xcl1.addSize(-3);
		xcl1.addSize(-(int)(27.94*iMax/Toolkit.getDefaultToolkit().getScreenResolution()));
		xcl1.addSize(-3);
		xcl1.addSize(-(int)(25.4*spPercVoltageOK.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		xcl1.addSize(-3);

		JPanel p1b = new JPanel(xcl1);
		p1b.add(new JPanel());
		p1b.add(textLabel1);
		p1b.add(new JPanel());
		p1b.add(spPercVoltageOK);
		p1b.add(new JPanel());
		
		// La parte de +% -% se agrupa en dos
		XCLayout xcl2 = new XCLayout(true);
		xcl2.addSize(-3);
		xcl2.addSize(-(int)(27.94*iMax/Toolkit.getDefaultToolkit().getScreenResolution()));
		xcl2.addSize(-3);
		xcl2.addSize(-(int)(25.4*spPercVoltageUp.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		xcl2.addSize(-3);

		JPanel p3 = new JPanel(xcl2);
		p3.add(new JPanel());
		p3.add(textLabel5);
		p3.add(new JPanel());
		p3.add(spPercVoltageUp);
		p3.add(new JPanel());
		
		XCLayout xcl3 = new XCLayout(true);
		xcl3.addSize(-3);
		xcl3.addSize(-(int)(27.94*iMax/Toolkit.getDefaultToolkit().getScreenResolution()));
		xcl3.addSize(-3);
		xcl3.addSize(-(int)(25.4*spPercVoltageDown.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		xcl3.addSize(-3);

		JPanel p4 = new JPanel(xcl3);
		p4.add(new JPanel());
		p4.add(textLabel6);
		p4.add(new JPanel());
		p4.add(spPercVoltageDown);
		p4.add(new JPanel());

		XCLayout xcl4 = new XCLayout(true);
		xcl4.addSize(-3);
		xcl4.addSize(-(int)(27.94*cForceVMarked.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		xcl4.addSize(-3);

		JPanel p6 = new JPanel(xcl4);
		p6.add(new JPanel());
		p6.add(cForceVMarked);
		p6.add(new JPanel());

		// Calculo la anchura máxima para la columna, de los labels de +% y -%
		int anchoLabels = Math.max(textLabel3.getPreferredSize().width, textLabel4.getPreferredSize().width);
		
		XCLayout xcl6 = new XCLayout(true);
		// These two rows start with size 10 instead of the 3 used by the other rows.
		xcl6.addSize(-10);
		xcl6.addSize(-(int)(27.94*anchoLabels/Toolkit.getDefaultToolkit().getScreenResolution()));
		xcl6.addSize(-3);
		xcl6.addSize(-(int)(25.4*spVoltageUpMarked.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		xcl6.addSize(-3);

		JPanel p8 = new JPanel(xcl6);
		p8.add(new JPanel());
		p8.add(textLabel3);
		p8.add(new JPanel());
		p8.add(spVoltageUpMarked);
		p8.add(new JPanel());

		XCLayout xcl7 = new XCLayout(true);
		xcl7.addSize(-10);
		xcl7.addSize(-(int)(27.94*anchoLabels/Toolkit.getDefaultToolkit().getScreenResolution()));
		xcl7.addSize(-3);
		xcl7.addSize(-(int)(25.4*spVoltageDownMarked.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		xcl7.addSize(-3);

		JPanel p10 = new JPanel(xcl7);
		p10.add(new JPanel());
		p10.add(textLabel4);
		p10.add(new JPanel());
		p10.add(spVoltageDownMarked);
		p10.add(new JPanel());

		XCLayout xclFVMarked = new XCLayout(false);
		// Vertical stack: checkbox row, then the marked upper and lower rows, with heights
		// converted from pixels the same way and 1-size gaps between them.
		xclFVMarked.addSize(-(int)(25.4*cForceVMarked.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		xclFVMarked.addSize(-1);
		xclFVMarked.addSize(-(int)(25.4*spVoltageUpMarked.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		xclFVMarked.addSize(-1);
		xclFVMarked.addSize(-(int)(25.4*spVoltageDownMarked.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		JPanel fvMarked = new JPanel(xclFVMarked);
		fvMarked.add(p6);
		fvMarked.add(new JPanel());
		fvMarked.add(p8);
		fvMarked.add(new JPanel());
		fvMarked.add(p10);
		fvMarked.add(new JPanel());

		XCLayout xcl8 = new XCLayout(true);
		xcl8.addSize(-3);
		xcl8.addSize(-(int)(27.94*textLabel2.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		xcl8.addSize(-3);

		JPanel p13 = new JPanel(xcl8);
		p13.add(new JPanel());
		p13.add(textLabel2);
		p13.add(new JPanel());

		XCLayout xclPercDevio = new XCLayout(false);
		xclPercDevio.addSize(-(int)(25.4*spPercVoltageUp.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		xclPercDevio.addSize(-1);
		xclPercDevio.addSize(-(int)(25.4*spPercVoltageDown.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		JPanel percDevio = new JPanel(xclPercDevio);
		percDevio.add(p3);
		percDevio.add(new JPanel());
		percDevio.add(p4);
		
		XCLayout xclVFiltrado = new XCLayout(false);
		// Heights of the nested panels are measured from the panels already built above, so the
		// child panels must be assembled before this layout.
		xclVFiltrado.addSize(-Utils_2.getPanelHeight(p1));
		xclVFiltrado.addSize(-1);
		xclVFiltrado.addSize(-Utils_2.getPanelHeight(p1b));
		xclVFiltrado.addSize(-1);
		xclVFiltrado.addSize(-Utils_2.getPanelHeight(percDevio));
		xclVFiltrado.addSize(-1);
		xclVFiltrado.addSize(-Utils_2.getPanelHeight(fvMarked));
		JPanel vFiltrado = new JPanel(xclVFiltrado);
		vFiltrado.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15044")));
		vFiltrado.add(p1);
		vFiltrado.add(new JPanel());
		vFiltrado.add(p1b);
		vFiltrado.add(new JPanel());
		vFiltrado.add(percDevio);
		vFiltrado.add(new JPanel());
		vFiltrado.add(fvMarked);
		
		XCLayout xcl1b = new XCLayout(true);
		xcl1b.addSize(-3);
		xcl1b.addSize(100);
		xcl1b.addSize(-3);

		JPanel p1c = new JPanel(xcl1b);
		p1c.add(new JPanel());
		p1c.add(vFiltrado);
		p1c.add(new JPanel());
		
		// Se añaden los botones
		XCLayout xclBotones = new XCLayout(true);
		// The button row has size 50 on each side and the two buttons' widths in between.
		xclBotones.addSize(50);
		xclBotones.addSize(-(int)(27.94*bAceptar.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		xclBotones.addSize(-3);
		xclBotones.addSize(-(int)(27.94*bCancelar.getPreferredSize().width/Toolkit.getDefaultToolkit().getScreenResolution()));
		xclBotones.addSize(50);

		JPanel panelBotones = new JPanel();
		panelBotones.setOpaque(false);
		panelBotones.setLayout(xclBotones);
		panelBotones.add(new JPanel());
		panelBotones.add(bAceptar);
		panelBotones.add(new JPanel());
		panelBotones.add(bCancelar);
		panelBotones.add(new JPanel());

		// The content pane stacks the bordered field panel above the button row, with size-3 gaps
		// around them.
		XCLayout XCLayout1 = new XCLayout(false);
		XCLayout1.addSize(-3);
		XCLayout1.addSize(-Utils_2.getPanelHeight(p1c));
		XCLayout1.addSize(-3);
		XCLayout1.addSize(-(int)(25.4*bAceptar.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		XCLayout1.addSize(-3);
		
		// Se anyade el subpanel al panel
		getContentPane().setLayout(XCLayout1);
		getContentPane().add(new JPanel());
		getContentPane().add(p1c);
		getContentPane().add(new JPanel());
		getContentPane().add(panelBotones);
		getContentPane().add(new JPanel());
	}

	/**
	 * Returns the working copy; it holds the edited values only after OK, and after a cancel it is
	 * still the copy made in the constructor.
	 */
	public Filter getFilter() {
		return filtro;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Loads only VI1, whose parameters 1, 2 and 6–9 are cast to Double; a missing filter or
	 * variable leaves every spinner at INI, and a missing parameter shows INI, also disabling the
	 * spinner for 6–9.
	 */
	public void initForm(Filter filtro) {
		if(filtro == null) {
			return;
		}

		Parameter parameter = null;
		// se coge el primer parámetro solamente, ya que el resto deben coincidir
		Variable variable = filtro.getVariable("VI1");
		if(variable == null) {
			return;
		}
		// V Nominal
		parameter = variable.getParameter(1);
		double dValue = parameter == null ? Double.NaN : ((Double)parameter.getParameterValue()).doubleValue();
		// Wrapping with Double.valueOf and unwrapping again leaves dValue unchanged; NaN falls
		// back to INI.
		spVoltageNominal.setValue(Double.isNaN(dValue) ? INI : Double.valueOf(dValue).doubleValue());
		
		// % permitido 
		parameter = variable.getParameter(2);
		dValue = parameter == null ? Double.NaN : ((Double)parameter.getParameterValue()).doubleValue();
		spPercVoltageOK.setValue(Double.isNaN(dValue) ? INI : Double.valueOf(dValue).doubleValue());

		// Tensiones permitidas
		parameter = variable.getParameter(6);
		dValue = parameter == null ? Double.NaN : ((Double)parameter.getParameterValue()).doubleValue();
		spPercVoltageUp.setValue(Double.isNaN(dValue) ? INI : Double.valueOf(dValue).doubleValue());
		spPercVoltageUp.setEnabled(!Double.isNaN(dValue));
		
		parameter = variable.getParameter(7);
		dValue = parameter == null ? Double.NaN : ((Double)parameter.getParameterValue()).doubleValue();
		spPercVoltageDown.setValue(Double.isNaN(dValue) ? INI : Double.valueOf(dValue).doubleValue());
		spPercVoltageDown.setEnabled(!Double.isNaN(dValue));

		// Parametros 8 y 9
		parameter = variable.getParameter(8);
		dValue = parameter == null ? Double.NaN : ((Double)parameter.getParameterValue()).doubleValue();
		// Setting this value triggers its listener against the parameter 6 already loaded, so with
		// 6 = 5.0 and 8 = 3.0 the spinner shows 5.1; a NaN parameter becomes 0.0 and is lifted the
		// same way, though disabled.
		spVoltageUpMarked.setValue(Double.isNaN(dValue) ? INI : Double.valueOf(dValue).doubleValue());
		spVoltageUpMarked.setEnabled(!Double.isNaN(dValue));

		parameter = variable.getParameter(9);
		dValue = parameter == null ? Double.NaN : ((Double)parameter.getParameterValue()).doubleValue();
		spVoltageDownMarked.setValue(Double.isNaN(dValue) ? INI : Double.valueOf(dValue).doubleValue());
		spVoltageDownMarked.setEnabled(!Double.isNaN(dValue));
		
		if(spVoltageUpMarked.isEnabled() || spVoltageDownMarked.isEnabled()) {
			// setSelected does not fire an ActionEvent, so actionPerformed does not run and the
			// loaded marked values are not overwritten.
			cForceVMarked.setSelected(true);
		}

		// parametro 10
		parameter = variable.getParameter(10);
		// Parameter 10 is read through getValue rather than getParameterValue; a missing parameter
		// or null value leaves the box unchecked.
		boolean selected = parameter == null || parameter.getValue() == null ? false : ((Boolean)parameter.getValue()).booleanValue();
		cMarkRegisters.setSelected(selected);
	}

	/**
	 * Sets the copy's type to 0, makes it modifiable, names it, then adds VI1–VI3 built from the
	 * current widget values.
	 */
	private void createFilter() {
		filtro.setType(0);
		// Modificable
		filtro.setModificable(true);

		// Nombre
		filtro.setName(Language.get("IDS_15044"));
		
		// The parameter list is built once and the same Vector object is passed to all three
		// variables.
		Vector v = new Vector();
		v.add(new Parameter(1, spVoltageNominal.getValue()));
		v.add(new Parameter(2, spPercVoltageOK.getValue()));
		v.add(new Parameter(6, spPercVoltageUp.getValue()));
		v.add(new Parameter(7, spPercVoltageDown.getValue()));
		// With the box unchecked, parameters 8 and 9 are left out entirely; a disabled marked
		// spinner is stored as NaN, which initForm reads back as a disabled spinner.
		if(cForceVMarked.isSelected()) {
			Double d = spVoltageUpMarked.isEnabled() ? (Double)spVoltageUpMarked.getValue() : Double.NaN;
			v.add(new Parameter(8, d));
			d = spVoltageDownMarked.isEnabled() ? (Double)spVoltageDownMarked.getValue() : Double.NaN;
			v.add(new Parameter(9, d));
		}
		v.add(new Parameter(10, new Boolean(cMarkRegisters.isSelected())));

		// Variable type 2 and the same parameter list are used for each of the three names.
		filtro.addVariable(new Variable(null, "VI1", 2,  v));
		filtro.addVariable(new Variable(null, "VI2", 2,  v));
		filtro.addVariable(new Variable(null, "VI3", 2,  v));
	}

	/**
	 * Hides without touching filtro, so getFilter still returns the copy made in the constructor.
	 */
	private void doCancel() {
		canceled = true;
		this.setVisible(false);
	}

	public void actionPerformed(ActionEvent ae) {
		// se ha marcado o desmarcado el parametro 8 y/o 9
		if("CHECK.VMARKED".equals(ae.getActionCommand())) {
			spVoltageUpMarked.setEnabled(cForceVMarked.isSelected());
			spVoltageDownMarked.setEnabled(cForceVMarked.isSelected());
			spVoltageUpMarked.setValue((Double)spPercVoltageUp.getValue());
			spVoltageDownMarked.setValue((Double)spPercVoltageDown.getValue());
		} 
		else if("OK".equals(ae.getActionCommand())) {
			// The filter is rebuilt before hiding, so a modal caller sees the new values as soon
			// as its setVisible call returns.
			createFilter();
			this.setVisible(false);
		} 
		else if("CANCEL".equals(ae.getActionCommand())) {
			doCancel();
		}
	}

	/**
	 * Enables or disables every input widget and OK together; Cancel keeps its state, so a
	 * disabled dialog can still be closed.
	 */
	public void enableDialog(boolean enable) {
		spPercVoltageOK.setEnabled(enable);
		spPercVoltageUp.setEnabled(enable);
		spPercVoltageDown.setEnabled(enable);
		spVoltageUpMarked.setEnabled(enable);
		spVoltageDownMarked.setEnabled(enable);
		spVoltageNominal.setEnabled(enable);
		
		cForceVMarked.setEnabled(enable);
		cMarkRegisters.setEnabled(enable);
		
		tForceVMarked.setEnabled(enable);
		bAceptar.setEnabled(enable);
	}
}
