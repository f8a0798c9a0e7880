/*
 * Edits one filter in a modal dialog: a name, a list of variables, and for each variable a list of
 * typed parameters with values. It works on a clone of the filter passed in, and every add or
 * remove changes that copy and then calls actualizeVariablesTable, which rebuilds both the
 * variables table and the tab set from it. Row i of the variables table and tab i of the tabbed
 * pane always come from the same variable, and the selection and tab listeners plus the lookups by
 * index depend on that pairing. Cell edits flow back through key and focus listeners into the
 * Parameter objects. OK first runs validateForm and then stores the name; Cancel sets the filter
 * to null.
 */
package Dialogs.Norms;

import Base.CustomComponents.CustomComboBoxModel;
import Base.CustomComponents.CustomJComboBoxEditor;
import Base.CustomComponents.CustomJTextField;
import Base.CustomComponents.CustomJTextFieldEditor;
import Base.CustomComponents.CustomRowEditorModel;
import Base.CustomComponents.CustomTableModel;
import Base.CustomComponents.CustomTableMultiRenderer;
import Base.Language;
import Base.XCLayout;

import Beans.Address;
import Beans.Filter;
import Beans.Parameter;
import Beans.Variable;

import Dialogs.VariablesSelectionDialog;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableCellEditor;

public class FilterManagementDialog extends JDialog implements ActionListener {
	private JLabel nameFilterLabel;
	private JLabel parameterLabel;
	private CustomJTextField nameFilterText;
	private JComboBox parametersList;
	private JButton bAddVariable;
	private JButton bRemoveVariable;
	private JButton bAddParameter;
	private JButton bRemoveParameter;
	private JButton bAceptar;
	private JButton bCancelar;
	private JTable variablesTable;
	/**
	 * Built in initComponents but never added to a panel; each variable's parameter table is
	 * created fresh by addParameterTab.
	 */
	private CustomTableMultiRenderer parametersTable;
	private JTabbedPane tabbedPane;
	private final int MAX_CHARS_TITLE = 30;
	/**
	 * Working copy being edited; getFilter returns it, and it is null after the Cancel button.
	 */
	private Filter filter;
	/**
	 * Set to true by both the Cancel button and the Escape key; OK leaves it false.
	 */
	private boolean cancelled;
	/**
	 * Remembered so the row-selection listener only re-enables the parameter controls when the
	 * dialog was opened as editable.
	 */
	private boolean enabled;
	/**
	 * Set through setEmbbeded before the user adds variables; it changes how addVariable opens
	 * VariablesSelectionDialog.
	 */
	private boolean embbeded;

	/**
	 * With a null filter a new Filter with type 6 is created; otherwise a clone is edited, so the
	 * caller's object is left as it was until it takes the result back through getFilter.
	 */
	public FilterManagementDialog(JDialog parent, boolean modal, Filter filter, boolean enable) {
		super(parent,modal);
		if (filter == null) {
			this.filter = new Filter();
			this.filter.setType(6);
		} else
			this.filter = filter.clone();
		embbeded = false;
		cancelled = false;

		// The components must exist before the panels lay them out, and initForm needs the tables
		// and tabbed pane to load the filter into.
		initComponents();
		initPanels();
		initForm();
		// enableDialog runs after initForm so that it also reaches the parameter tables initForm
		// created; during initForm the field still holds its default of false.
		enabled = enable;
		enableDialog(enabled);
	}

	/**
	 * Each call, including the setVisible(false) made by OK, Cancel and Escape, packs the dialog
	 * and then replaces the packed size with a fixed 640 by 480 box.
	 */
	public void setVisible(boolean visible) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		pack();
		// Centers the box on the screen, for example a 1920 by 1080 screen gives x = (1920 - 640)
		// / 2 = 640 and y = (1080 - 480) / 2 = 300.
		setBounds((screenSize.width - 640) / 2, (screenSize.height - 480) / 2, 640, 480);
		setResizable(true);

		super.setVisible(visible);
	}
	
	public void setEmbbeded(boolean value) {
		embbeded = value;
	}
	
	public boolean isCanceled() { return cancelled; }

	public Filter getFilter() { return filter; }

	/**
	 * Creates the controls and wires them to this dialog as ActionListener through the action
	 * commands handled in actionPerformed, plus the selection, tab-change and keyboard bindings.
	 */
	public void initComponents() {
		setTitle(Language.get("IDS_15068"));
		String separadorNombres = " : ";

		nameFilterLabel = new JLabel();
		nameFilterLabel.setText(Language.get("IDS_15069") + separadorNombres);

		parameterLabel = new JLabel();
		parameterLabel.setText(Language.get("IDS_15070") + separadorNombres);

		nameFilterText = new CustomJTextField(MAX_CHARS_TITLE, null);
		nameFilterText.setErrorMsg(null);
		nameFilterText.setMargin(new Insets(2, 2, 2, 2));

		// The combo box uses CustomComboBoxModel so each shown label can carry its parameter type
		// code, which addParameter reads back with getValueAt.
		parametersList = new JComboBox(new CustomComboBoxModel());

		initParametersList();

		bAddVariable = new JButton(Language.get("IDS_15071"));
		bAddVariable.setActionCommand("ADD.VARIABLE");
		bAddVariable.addActionListener(this);
		bAddVariable.setEnabled(true);

		bRemoveVariable = new JButton(Language.get("IDS_15072"));
		bRemoveVariable.setActionCommand("REMOVE.VARIABLE");
		bRemoveVariable.addActionListener(this);
		bRemoveVariable.setEnabled(true);
		
		bAddParameter = new JButton("+");
		bAddParameter.setActionCommand("ADD.PARAMETER");
		bAddParameter.addActionListener(this);
		bAddParameter.setToolTipText(Language.get("IDS_15073"));
		bAddParameter.setEnabled(true);

		bRemoveParameter = new JButton("-");
		bRemoveParameter.setActionCommand("REMOVE.PARAMETER");
		bRemoveParameter.addActionListener(this);
		bRemoveParameter.setToolTipText(Language.get("IDS_15074"));
		bRemoveParameter.setEnabled(true);

		ImageIcon icon = new ImageIcon(getClass().getResource("/resources/images/ok.gif"));
		bAceptar = new JButton(Language.get("IDS_00311"), icon);
		bAceptar.setActionCommand("OK");
		bAceptar.addActionListener(this);
		bAceptar.setEnabled(true);

		icon = new ImageIcon(getClass().getResource("/resources/images/cancel.gif"));
		bCancelar = new JButton(Language.get("IDS_00312"), icon);
		bCancelar.setActionCommand("CANCEL");
		bCancelar.addActionListener(this);
		bCancelar.setEnabled(true);

		Vector vector = new Vector();
		vector.add(Language.get("IDS_00306"));
		vector.add(Language.get("IDS_00544"));

		CustomTableModel model = new CustomTableModel();
		model.setHeader(vector);

		variablesTable = new JTable(model);
		variablesTable.setDragEnabled(false);
		variablesTable.getTableHeader().setReorderingAllowed(false);
		variablesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Selecting a variable row moves the tabbed pane to the tab with the same index, relying
		// on actualizeVariablesTable adding rows and tabs in the same order.
		variablesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent e) {
				// Ignores intermediate events while the selection is still changing, and the empty
				// selection made by clearSelection in the tab listener.
				if (e.getValueIsAdjusting()) {
					return;
				}
				if (variablesTable.getSelectedRow() < 0) {
					return;
				}
				// In a read-only dialog the parameter controls stay disabled even when a row is
				// selected.
				if (enabled) {
					parametersList.setEnabled(true);
					bAddParameter.setEnabled(true);
					bRemoveParameter.setEnabled(true);
				}
				int index = variablesTable.getSelectedRow();
				if (index>=0) {
					tabbedPane.setSelectedIndex(index);
				}
			}
		});

		vector = new Vector();
		vector.add(Language.get("IDS_15070"));
		vector.add(Language.get("IDS_32110"));

		model = new CustomTableModel();
		model.setHeader(vector);

		parametersTable = new CustomTableMultiRenderer(model);
		parametersTable.setDragEnabled(false);
		parametersTable.getTableHeader().setReorderingAllowed(false);
		parametersTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		CustomRowEditorModel rm = new CustomRowEditorModel();
		parametersTable.setRowEditorModel(rm);
		((CustomTableModel) parametersTable.getModel()).setColumnEditable(1);

		tabbedPane = new JTabbedPane();
		tabbedPane.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				// Keeps the variables table selection in sync with the selected tab
				if (variablesTable.getRowCount()>0) {
					JTabbedPane tabbedPane = (JTabbedPane) e.getSource();
					variablesTable.clearSelection();
					variablesTable.setRowSelectionInterval(tabbedPane.getSelectedIndex(),tabbedPane.getSelectedIndex());
				}
			}
		});
		// Hidden while there are no variables; addVariable and addParameter show it and
		// removeVariable hides it again when the last variable is gone.
		tabbedPane.setVisible(false);

		// Enter triggers OK, so Enter runs the same validation as clicking the button.
		this.getRootPane().setDefaultButton(bAceptar);

		// Escape marks the dialog cancelled but, unlike the Cancel button, keeps the filter, so
		// getFilter still returns the working copy and isCanceled is what tells the outcome.
		KeyStroke stroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction abstractAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				cancelled = true;
				setVisible(false);
			}
		};
		InputMap inputMap = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(stroke, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", abstractAction);

		inputMap.put(KeyStroke.getKeyStroke(155, 0), "INSERT"); // 155 IS INSERT KEY
		abstractAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Insert adds a variable only when the variables table has the focus and a
				// selected row; anywhere else it tries to add a parameter to the selected
				// variable.
				if (variablesTable.hasFocus() && variablesTable.getSelectedRowCount()>0)
					addVariable();
				else
					addParameter();
			}
		};
		this.getRootPane().getActionMap().put("INSERT", abstractAction);

		inputMap.put(KeyStroke.getKeyStroke(127, 0), "DELETE"); // 127 IS DELETE KEY
		abstractAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Delete follows the same rule as Insert: variables table focused with a selection
				// removes the variable, otherwise it removes the selected parameter row.
				if (variablesTable.hasFocus() && variablesTable.getSelectedRowCount()>0)
					removeVariable();
				else
					removeParameter();
			}
		};
		this.getRootPane().getActionMap().put("DELETE", abstractAction);
	}

	// Layout sizes are in millimetres: pixel sizes are converted with the screen resolution (25.4 mm per inch)
	public void initPanels() {
		// Each XCLayout here gets its sizes and its children in the same order and the same count,
		// with empty JPanels filling the spacer slots, so adding or removing a control means
		// changing both lists together.
		XCLayout XCLayout1 = new XCLayout(false);
		getContentPane().setLayout(XCLayout1);
		XCLayout1.addSize(-3.0);
		XCLayout1.addSize(100);
		XCLayout1.addSize(-3.0);

		// Converts the OK button height from pixels to whole millimetres, e.g. 24 px at 96 dpi
		// gives 25.4 * 24 / 96 = 6.35, truncated to 6, then passed negated.
		int height_button_ok_mm = (int) (25.4 * bAceptar.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution());

		XCLayout1.addSize(-height_button_ok_mm);
		XCLayout1.addSize(-3.0);

		getContentPane().add(new JPanel());

		JPanel jPanel1 = new JPanel();
		XCLayout jPanel1XCLayout = new XCLayout(true);
		jPanel1XCLayout.addSize(-3.0);

		// 29.21 is 25.4 times 1.15, so widths get 15% more than their exact millimetre size; a 80
		// px label at 96 dpi gives 29.21 * 80 / 96 = 24.3, truncated to 24.
		int width_nombre_filtro_panel_mm = (int) (29.209999999999997 * nameFilterLabel.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution());

		jPanel1XCLayout.addSize(-width_nombre_filtro_panel_mm);

		jPanel1XCLayout.addSize(-1);
		jPanel1XCLayout.addSize(100);
		jPanel1XCLayout.addSize(-3.0);

		jPanel1.setLayout(jPanel1XCLayout);

		jPanel1.add(new JPanel());
		jPanel1.add(nameFilterLabel);
		jPanel1.add(new JPanel());
		jPanel1.add(nameFilterText);
		jPanel1.add(new JPanel());

		JPanel jPanelAccionesVariables = new JPanel();
		XCLayout XCLayout1jPanelAccionesVariables = new XCLayout(true);

		int width_button_variable_mm = (int) (29.209999999999997 * bAddVariable.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution());

		XCLayout1jPanelAccionesVariables.addSize(-width_button_variable_mm);
		XCLayout1jPanelAccionesVariables.addSize(-1);

		width_button_variable_mm = (int) (29.209999999999997 * bRemoveVariable.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution());

		XCLayout1jPanelAccionesVariables.addSize(-width_button_variable_mm);
		XCLayout1jPanelAccionesVariables.addSize(100);

		jPanelAccionesVariables.setLayout(XCLayout1jPanelAccionesVariables);

		jPanelAccionesVariables.add(bAddVariable);
		jPanelAccionesVariables.add(new JPanel());
		jPanelAccionesVariables.add(bRemoveVariable);
		jPanelAccionesVariables.add(new JPanel());

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(variablesTable);

		JPanel jPanelVariables = new JPanel();
		XCLayout XCLayout1jPanelVariables = new XCLayout(false);

		int height_acciones_variables_mm = (int) (25.4 * bAddVariable.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution());

		XCLayout1jPanelVariables.addSize(-height_acciones_variables_mm);
		XCLayout1jPanelVariables.addSize(-1);
		XCLayout1jPanelVariables.addSize(100);

		jPanelVariables.setLayout(XCLayout1jPanelVariables);

		jPanelVariables.add(jPanelAccionesVariables);
		jPanelVariables.add(new JPanel());
		jPanelVariables.add(scrollPane);

		JPanel jPanelVariablesTitle = new JPanel(new BorderLayout());
		jPanelVariablesTitle.add(jPanelVariables, BorderLayout.CENTER);
		jPanelVariablesTitle.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_03329")));

		JPanel jPanelTinyParams = new JPanel();
		XCLayout XCLayout2jPanelTinyParams = new XCLayout(true);

		int width_parameter = (int) (29.209999999999997 * parameterLabel.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution());

		XCLayout2jPanelTinyParams.addSize(-width_parameter);
		XCLayout2jPanelTinyParams.addSize(-3.0);

		int width_list = (int) (29.209999999999997 * parametersList.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution());

		XCLayout2jPanelTinyParams.addSize(-width_list);
		XCLayout2jPanelTinyParams.addSize(-3.0);

		width_button_variable_mm = (int) (29.209999999999997 * bAddParameter.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution());

		XCLayout2jPanelTinyParams.addSize(-width_button_variable_mm);
		XCLayout2jPanelTinyParams.addSize(-1);

		width_button_variable_mm = (int) (29.209999999999997 * bRemoveParameter.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution());

		XCLayout2jPanelTinyParams.addSize(-width_button_variable_mm);
		XCLayout2jPanelTinyParams.addSize(100);

		jPanelTinyParams.setLayout(XCLayout2jPanelTinyParams);

		jPanelTinyParams.add(parameterLabel);
		jPanelTinyParams.add(new JPanel());
		jPanelTinyParams.add(parametersList);
		jPanelTinyParams.add(new JPanel());
		jPanelTinyParams.add(bAddParameter);
		jPanelTinyParams.add(new JPanel());
		jPanelTinyParams.add(bRemoveParameter);
		jPanelTinyParams.add(new JPanel());

		JPanel jPanelParametros = new JPanel();
		XCLayout XCLayout2jPanelParametros = new XCLayout(false);

		height_acciones_variables_mm = (int) (25.4 * bAddParameter.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution());

		XCLayout2jPanelParametros.addSize(-height_acciones_variables_mm);
		XCLayout2jPanelParametros.addSize(-1);
		XCLayout2jPanelParametros.addSize(100);

		jPanelParametros.setLayout(XCLayout2jPanelParametros);

		jPanelParametros.add(jPanelTinyParams);
		jPanelParametros.add(new JPanel());
		jPanelParametros.add(tabbedPane);

		JPanel jPanelParametrosTitle = new JPanel(new BorderLayout());
		jPanelParametrosTitle.add(jPanelParametros, BorderLayout.CENTER);
		jPanelParametrosTitle.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00875")));

		// The variables section and the parameters section each get the value 50 with a thin
		// spacer between them.
		JPanel jPanelCenter = new JPanel();
		XCLayout XCLayout2jPanelCenter = new XCLayout(false);
		XCLayout2jPanelCenter.addSize(50);
		XCLayout2jPanelCenter.addSize(-1);
		XCLayout2jPanelCenter.addSize(50);
		jPanelCenter.setLayout(XCLayout2jPanelCenter);

		jPanelCenter.add(jPanelVariablesTitle);
		jPanelCenter.add(new JPanel());
		jPanelCenter.add(jPanelParametrosTitle);

		JPanel jPanelGlobal = new JPanel();
		XCLayout XCLayout3jPanelGlobal = new XCLayout(false);
		XCLayout3jPanelGlobal.addSize(-1);

		height_button_ok_mm = (int) (25.4 * nameFilterText.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution());

		XCLayout3jPanelGlobal.addSize(-height_button_ok_mm);
		XCLayout3jPanelGlobal.addSize(-1);
		XCLayout3jPanelGlobal.addSize(100);
		XCLayout3jPanelGlobal.addSize(-1);

		jPanelGlobal.setLayout(XCLayout3jPanelGlobal);

		jPanelGlobal.add(new JPanel());
		jPanelGlobal.add(jPanel1);
		jPanelGlobal.add(new JPanel());
		jPanelGlobal.add(jPanelCenter);
		jPanelGlobal.add(new JPanel());

		getContentPane().add(jPanelGlobal);

		getContentPane().add(new JPanel());

		XCLayout jPanelAceptarCancelarLayout0 = new XCLayout(true);
		jPanelAceptarCancelarLayout0.addSize(50);

		// 27.94 is 25.4 times 1.1, giving the OK and Cancel buttons 10% more than their pixel
		// width converted to millimetres.
		int width_button_ok_mm = (int) (27.94 * bAceptar.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution());

		jPanelAceptarCancelarLayout0.addSize(-width_button_ok_mm);
		jPanelAceptarCancelarLayout0.addSize(-3.0);

		width_button_ok_mm = (int) (27.94 * bCancelar.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution());

		jPanelAceptarCancelarLayout0.addSize(-width_button_ok_mm);
		jPanelAceptarCancelarLayout0.addSize(50);

		JPanel jPanelAceptarCancelar = new JPanel();
		jPanelAceptarCancelar.setOpaque(false);
		jPanelAceptarCancelar.setLayout(jPanelAceptarCancelarLayout0);

		jPanelAceptarCancelar.add(new JPanel());
		jPanelAceptarCancelar.add(bAceptar);
		jPanelAceptarCancelar.add(new JPanel());
		jPanelAceptarCancelar.add(bCancelar);
		jPanelAceptarCancelar.add(new JPanel());

		getContentPane().add(jPanelAceptarCancelar);
		getContentPane().add(new JPanel());
	}

	/**
	 * Loads the parameter types the user can pick, each label from Parameter.getParamString paired
	 * with its type code; type 10 is not offered here although addParameter(table, ...) has a case
	 * for it.
	 */
	private void initParametersList() {
		CustomComboBoxModel model = (CustomComboBoxModel) parametersList.getModel();
		model.addElement(Parameter.getParamString(1),1);
		model.addElement(Parameter.getParamString(2),2);
		model.addElement(Parameter.getParamString(3),3);
		model.addElement(Parameter.getParamString(4),4);
		model.addElement(Parameter.getParamString(5),5);
		model.addElement(Parameter.getParamString(6),6);
		model.addElement(Parameter.getParamString(7),7);
		model.addElement(Parameter.getParamString(8),8);
		model.addElement(Parameter.getParamString(9),9);
		model.addElement(Parameter.getParamString(11),11);
		model.addElement(Parameter.getParamString(12),12);
		// Starts on the first type so getSelectedIndex never returns -1 when addParameter reads
		// it.
		parametersList.setSelectedIndex(0);
	}

	/**
	 * Copies the filter name into the text field and builds the variables table and tabs from the
	 * filter.
	 */
	public void initForm() {
		if (filter==null) {
			return;
		}
		nameFilterText.setText(filter.getName());
		actualizeVariablesTable();
	}

	/**
	 * Asks first which kind of variable to add and then opens the matching selection dialog; new
	 * variables go into the filter and the table and tabs are rebuilt from it.
	 */
	private void addVariable() {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		AddVariableToFilterDialog dialog = new AddVariableToFilterDialog(null, true);
		dialog.pack();
		dialog.setBounds((screenSize.width - 300) / 2, (screenSize.height - 140) / 2, 300, 140);
		dialog.setResizable(true);
		dialog.setVisible(true);

		// This local shadows the field of the same name, so cancelling the small chooser dialog
		// leaves the dialog's own cancelled flag untouched.
		boolean cancelled = dialog.isCanceled();
		int selectionType = dialog.selectionType;
		dialog.dispose();

		if (!cancelled) {
			if (selectionType == 1) {

				VariablesSelectionDialog.InfoVariables variables = null;
				Address url = null;
				// In embedded mode the chooser is given Utils_2.getDefaultAddress; otherwise it is
				// passed a null address.
				if (embbeded) { 
					url = Utils_2.getDefaultAddress();
				}
				variables = new VariablesSelectionDialog(embbeded).selectVariables(this, url);

				// Nothing is added unless the chooser returned a source url and at least one
				// selected variable.
				if (variables == null || variables.getUrl() == null || variables.getSelectedVariables().size() <= 0)
					return;
				
				// Ids already present as row keys in the variables table are skipped, so picking
				// the same variable twice adds it once.
				for (String idvar : variables.getSelectedVariables().keySet()) {
					if (((CustomTableModel)this.variablesTable.getModel()).containsItem(idvar)) {
						continue;
					}
					
					// Type 1 variables store the source url, and getVariableId shows that url in
					// front of the id.
					Variable variable = new Variable();
					variable.setUrl(variables.getUrl());
					variable.setId(idvar);
					variable.setName(idvar);
					variable.setType(1);

					filter.addVariable(variable);
				}
			} else {
				// Collects the ids already in the table, taken from each row's key, so
				// FreeVariablesSelectionDialog can be given the variables already assigned.
				int nbrows = variablesTable.getRowCount();
				String[] assigned = new String[nbrows];
				for (int i=0; i<variablesTable.getModel().getRowCount(); i++) {
					assigned[i] = String.valueOf(((CustomTableModel)variablesTable.getModel()).getRowValueAt(i));
				}
				FreeVariablesSelectionDialog dialog2 = new FreeVariablesSelectionDialog(this, true, assigned);
				dialog2.setVisible(true);
				boolean cancel = dialog2.isCanceled();
				Vector variables = dialog2.getVariablesSelected();
				dialog2.dispose();

				if (cancel || variables == null || variables.size() <= 0) {
					return;
				}

				// Only id and name are copied into a new Variable; type and url are left as the
				// new object sets them.
				for (Iterator iter = variables.iterator(); iter.hasNext();) {
					Variable freeVar = (Variable)iter.next();
					Variable targetVar = new Variable();
					targetVar.setId(freeVar.getId());
					targetVar.setName(freeVar.getName());
					filter.addVariable(targetVar);
				}
			}

			// Shown here because a variable now exists; the rebuild below then creates its tab.
			if (!tabbedPane.isVisible()) {
				tabbedPane.setVisible(true);
			}
			actualizeVariablesTable();
		}
	}

	/**
	 * Removes the selected variable after a yes/no confirmation, looking it up by the id key
	 * stored for the row rather than by the label shown.
	 */
	private void removeVariable() {
		if (variablesTable.getRowCount() > 0) {
			if (variablesTable.getSelectedRow() >= 0) {
				int option = JOptionPane.showConfirmDialog(this, Language.get("IDS_15077"), Language.get("IDS_15071"), JOptionPane.YES_NO_OPTION);
				if (option == JOptionPane.YES_OPTION) {
					String id = (String) ((CustomTableModel) variablesTable.getModel()).getRowValueAt(variablesTable.getSelectedRow());
					filter.removeVariable(id);
					actualizeVariablesTable();
				}
			}
		}
		// Checked even when nothing was removed, so the tabbed pane is hidden whenever the filter
		// has no variables.
		if (filter.getVariablesCount()==0) {
			tabbedPane.setVisible(false);
		}
	}

	/**
	 * Requires a selected variable row and a selected tab holding a scroll pane; otherwise it
	 * shows message IDS_15076.
	 */
	private void addParameter() {
		if (variablesTable.getSelectedRow() >= 0 && tabbedPane.getSelectedComponent() instanceof JScrollPane) {
			Variable variable = getSelectedVariable();
			if (variable==null) {
				return;
			}
			// The value stored with the combo entry is the parameter type code, which may differ
			// from the position, e.g. the entry at position 9 carries 11.
			int selectedParameter = (Integer)((CustomComboBoxModel)parametersList.getModel()).getValueAt(parametersList.getSelectedIndex());

			// A variable can hold each parameter type once; a repeated type shows message
			// IDS_15080 instead of adding.
			if(variable.getParameter(selectedParameter)==null) {
				// The new parameter starts with a null value, so after the rebuild its value cell
				// shows empty.
				variable.addParameter(new Parameter(selectedParameter, null));
				actualizeVariablesTable();
			} else {
				JOptionPane.showMessageDialog(this, Language.get("IDS_15080"), Language.get("IDS_15068"), JOptionPane.INFORMATION_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(this, Language.get("IDS_15076"), Language.get("IDS_15068"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Removes the selected row of the tab currently shown, after confirmation, from the variable
	 * selected in the variables table.
	 */
	private void removeParameter() {
		CustomTableMultiRenderer tbl = getActiveParameterTable();
		if (tbl==null) {
			return;
		}
		if (tbl.getRowCount() > 0) {
			if (tbl.getSelectedRow() >= 0) {
				int option = JOptionPane.showConfirmDialog(this, Language.get("IDS_15077"), Language.get("IDS_15068"), JOptionPane.YES_NO_OPTION);

				if (option == JOptionPane.YES_OPTION && (tbl.getSelectedRow() >= 0 
					|| tbl.getSelectedRow() < tbl.getRowCount())) {
					Variable variable = getSelectedVariable();
					if (variable==null) {
						return;
					}
					// Each parameter row was added with its Integer type code as the row key,
					// which is what Variable.removeParameter is given.
					Integer type = (Integer) ((CustomTableModel) tbl.getModel()).getRowValueAt(tbl.getSelectedRow());
					variable.removeParameter(type);
					actualizeVariablesTable();
				}
			}
		}
	}

	/**
	 * Appends one parameter row to the given table and, when the type has one, installs a per-row
	 * text editor whose changes are copied back to the Parameter.
	 */
	private void addParameter(CustomTableMultiRenderer table, int paramType, Object paramValue) {
		JComponent editor = null;
		String value = "";

		// The type picks the editor; type 10 adds a row with no editor, and any type not listed
		// returns without adding a row.
		switch (paramType) {
			case 1:
			case 4:
			case 5:
			case 11: 
			case 12:
				editor = new CustomJTextFieldEditor(13, 2, 3, 0, 0, "", ""); 
				break;
			case 2:
			case 6:
			case 7:
			case 8:
			case 9: 
				editor = new CustomJTextFieldEditor(3, 2, 1, 0, 100, "", "");
				break;
			case 3:
				editor = new CustomJTextFieldEditor(4, 2, 0, 0, 9999, "", ""); 
				break;
			case 10:
				break;
			default:
				return;
		}
		if (editor!=null) {
			if (editor instanceof CustomJTextFieldEditor) {
				if (paramValue!=null) {
					// A non-null value is read as a Double: NaN leaves the cell empty, any other
					// number is formatted by Utils_2.formatDouble and also put in the editor.
					if (!Double.isNaN(((Double)paramValue).doubleValue())) {
						value =Utils_2.formatDouble((Double) paramValue);
					}
					((CustomJTextField)editor).setText(value);
					((CustomJTextField)editor).validateDocument();
				}
			} else if (editor instanceof CustomJComboBoxEditor) {
				if (paramValue!=null && !((Boolean)paramValue).booleanValue()) {
					value = (String) ((CustomJComboBoxEditor) editor).getItemAt(1);
					((CustomJComboBoxEditor) editor).setSelectedIndex(1);
				} else {
					value = (String) ((CustomJComboBoxEditor) editor).getItemAt(0);
					((CustomJComboBoxEditor) editor).setSelectedIndex(0);
				}
			}
		}

		// The row shows the type label and the value text, and its key is the Integer type code
		// used later by removeParameter and actualizeParameterValue.
		Vector vector = new Vector();
		vector.add(Parameter.getParamString(paramType));
		vector.add(value);

		((CustomTableModel)table.getModel()).addRow(vector, Integer.valueOf(paramType));
		
		int lastrow = table.getModel().getRowCount()-1;
		// The editor is bound to the index of the row just appended; key release and focus loss
		// both push the edited text back through actualizeParameterValue.
		if (lastrow>=0 && editor!=null) {
			if (editor instanceof CustomJTextFieldEditor) {
				((JComponent)editor).addKeyListener(new KeyAdapter(){
					public void keyReleased(KeyEvent e) {
						if (!(e.getSource() instanceof JComponent)) {
							return;
						}
						actualizeParameterValue((JComponent)e.getSource());
					}
				});
			}
			((JComponent)editor).addFocusListener(new FocusAdapter(){
				public void focusLost(FocusEvent e) {
					if (!(e.getSource() instanceof JComponent)) {
						return;
					}
					actualizeParameterValue((JComponent)e.getSource());
				}
			});
			table.getRowEditorModel().addEditorForRow(lastrow, (TableCellEditor) editor);
		}
		table.revalidate();
		// Any tab holding parameters makes the tabbed pane visible.
		tabbedPane.setVisible(true);
	}

	/**
	 * Writes an editor's current content into both the table cell and the matching Parameter of
	 * the variable that owns the table.
	 */
	private void actualizeParameterValue(JComponent source) {
		int paramType = 0;
		CustomTableModel model = null;
		CustomTableMultiRenderer tbl = null;
		Parameter parameter = null;
		TableCellEditor txtEditor = null;
		if (!(source instanceof JComponent)) {
			return;
		}
		// getTableIndex finds which tab holds the editor's parent table; since tab i and variables
		// row i share a variable, that index also selects the variable.
		int tableActivePosition = getTableIndex(source);
		if (tableActivePosition<0) {
			return;
		}
		Variable variable = this.getVariableAt(tableActivePosition);
		if (variable==null) {
			return;
		}
		// getTableIndex has already checked that the parent is a CustomTableMultiRenderer, so this
		// cast holds.
		tbl = (CustomTableMultiRenderer)source.getParent();
		model = (CustomTableModel)tbl.getModel();
		// Finds the edited row by comparing, by identity, each row's column-1 editor with the
		// source component.
		for (int row=0; row<tbl.getRowCount(); row++) {
			txtEditor = tbl.getCellEditor(row, 1);
			if (txtEditor==source) {
				paramType = ((Integer)model.getRowValueAt(row)).intValue();
				parameter = variable.getParameter(paramType);
				// If the variable has no parameter of that row's type, the edit is not stored.
				if (parameter==null) {
					return;
				}
				if (txtEditor instanceof CustomJTextFieldEditor) {
					String value = ((CustomJTextFieldEditor)txtEditor).getText();
					model.setValueAt(value,row,1);
					((Parameter)parameter).setValue(value);
				} else if (txtEditor instanceof CustomJComboBoxEditor) {
					// For a combo editor the first item means true and is shown as "T"; any other
					// item is stored as false and shown as "F".
					int selIndex = ((JComboBox)txtEditor).getSelectedIndex();
					model.setValueAt((selIndex==0?"T":"F"), row,1);
					((Parameter)parameter).setValue(selIndex==0?Boolean.TRUE:Boolean.FALSE);
				}
			}
		}
	}

	/**
	 * Builds a new parameter table for one variable, fills it through addParameter(table, ...) in
	 * the order of the variable's parameters, and appends it as a new tab titled with
	 * getVariableId.
	 */
	private CustomTableMultiRenderer addParameterTab(Variable variable) {
		Vector vector = new Vector();
		vector.add(Language.get("IDS_15070"));
		vector.add(Language.get("IDS_32110"));

		CustomTableModel model = new CustomTableModel();
		model.setHeader(vector);
		// Only column 1, the value, can be edited; the type column is read-only.
		model.setColumnEditable(1);
		
		JScrollPane scrollPane = new JScrollPane();
		CustomTableMultiRenderer parametersTable = new CustomTableMultiRenderer(model);
		parametersTable.setDragEnabled(false);
		parametersTable.getTableHeader().setReorderingAllowed(false);
		//Loading parametersTable
		CustomRowEditorModel rowEditorModel = new CustomRowEditorModel();
		parametersTable.setRowEditorModel(rowEditorModel);

		Iterator iter = variable.getParameters().iterator();
		while (iter.hasNext()) {
			Parameter parameter =(Parameter) iter.next();
			addParameter(parametersTable, parameter.getType(), parameter.getValue());
		}
		scrollPane.setViewportView(parametersTable);
		tabbedPane.addTab(getVariableId(variable), scrollPane);
		return parametersTable;
	}

	/**
	 * Rebuilds the variables table and all tabs from the filter, so every change made through the
	 * model shows up and row i stays paired with tab i.
	 */
	private void actualizeVariablesTable() {
		// Remembers the selected row, or 0 when none, so the same position can be reselected after
		// the rebuild.
		int index = (variablesTable.getSelectedRow()>=0?variablesTable.getSelectedRow():0);

		while (((CustomTableModel) variablesTable.getModel()).getRowCount() > 0) {
			((CustomTableModel) variablesTable.getModel()).removeRow(0);
		}

		// All tabs are dropped too, so their tables and per-row editors are created anew from the
		// current parameters.
		while (tabbedPane.getTabCount() > 0) {
			tabbedPane.remove(0);
		}
		 
		if (!filter.getVariables().isEmpty()) {
			Iterator variablesIterator = filter.getVariables().iterator();

			while (variablesIterator.hasNext()) {
				Variable variable = (Variable) variablesIterator.next();

				Vector vector = new Vector();
				vector.add(getVariableId(variable));
				if (variable.getType()==1) {
					vector.add(Language.get("IDS_15078"));
				} else {
					vector.add(Language.get("IDS_15079"));
				}
				((CustomTableModel) variablesTable.getModel()).addRow(vector, variable.getId());
				// Row and tab are added in the same loop pass, which keeps their indices equal.
				addParameterTab(variable);
			}
		}
		
		// The remembered index is clamped to the new row count, e.g. row 3 selected before
		// removing down to 2 rows gives min(3, 1) = 1.
		if (variablesTable.getRowCount()>0) {
			index = (variablesTable.getRowCount()>index?index:variablesTable.getRowCount()-1);
			variablesTable.setRowSelectionInterval(index, index);
		}
		variablesTable.revalidate();
		tabbedPane.revalidate();
	}
	
	/**
	 * Gives the text shown for a variable: for type 1 outside Utils_2.embedded it is the url in
	 * brackets followed by the id, otherwise the id alone; a null variable gives null.
	 */
	private String getVariableId(Variable variable) {
		String id = null;
		
		if (variable!=null) {
			if (variable.getType() == 1 && !Utils_2.embedded) { 
				id="("+variable.getUrl().toString()+") "+variable.getId();
			} else {
				id=variable.getId(); 
			}
		}
		return id;
	}

	/**
	 * Reads the id key of the given row and looks the variable up in the filter, returning null
	 * for a negative index or an id not in the filter.
	 */
	private Variable getVariableAt(int index) {
		String id = null;
		
		if (!(index>=0&&index<=variablesTable.getRowCount())) {
			return null;
		}

		id = (String) ((CustomTableModel) variablesTable.getModel()).getRowValueAt(index);
		
		Variable variable = (Variable)filter.getVariable(id);
		if (variable==null) {
			return null;
		}
		return variable;
	}
	
	/**
	 * Returns null when no row is selected, since getSelectedRow is then -1.
	 */
	private Variable getSelectedVariable() {
		return getVariableAt(variablesTable.getSelectedRow());
	}

	/**
	 * Returns null when there are no tabs; otherwise it takes the table from the selected tab's
	 * scroll pane.
	 */
	private CustomTableMultiRenderer getActiveParameterTable() {
		if (tabbedPane==null || tabbedPane.getTabCount()==0) {
			return null;
		}
		CustomTableMultiRenderer table = null;
		Component component = tabbedPane.getSelectedComponent();
		table = (CustomTableMultiRenderer)((JScrollPane)component).getViewport().getComponent(0);
		return table;
	}
	
	/**
	 * Checks, in order, the name field, that at least one variable exists, then for each tab the
	 * variable's own validation, a non-empty parameter list and every row editor; the first
	 * failure stops the checks, selects the offending tab and shows one warning.
	 */
	private boolean validateForm() {
		boolean validate = true;
		String error = "";

		// Validamos el nombre del filtro
		if (!nameFilterText.isValidated()) {
			nameFilterText.requestFocus();
			error = Language.get("IDS_15083");
			validate = false;
		}

		// Validamos que se hayan añadido variables al filtro
		if (validate && variablesTable.getRowCount() == 0) {
			error = Language.get("IDS_15084");
			validate = false;
		}

		if (validate) {
			Component component = null;
			CustomTableMultiRenderer table = null;
			Variable variable = null;

			String nameVar = "";
			for (int i=0; i<tabbedPane.getTabCount(); i++) {
				component = tabbedPane.getComponent(i);
				// Tab i is matched with the id key of variables row i, which is also the text put
				// into messages IDS_15085 and IDS_15086.
				nameVar = (String) ((CustomTableModel) variablesTable.getModel()).getRowValueAt(i);
				if (!(component instanceof JScrollPane)) {
					continue;
				}
				JScrollPane scrollPane = (JScrollPane) component;

				if (scrollPane.getViewport().getComponentCount() > 0) {
					table = (CustomTableMultiRenderer) scrollPane.getViewport().getComponent(0);
					variable = filter.getVariable(nameVar);
					// Variable.validateParameters runs first and its validator's message is shown
					// in preference to the checks on the table.
					if (variable!=null && !variable.validateParameters()) {
					    tabbedPane.setSelectedIndex(i);
					    error = variable.getValidator().getErrorMessage();
					    validate = false;
						break;
					}
					// A variable must carry at least one parameter.
					if (table.getRowCount()==0) {
						tabbedPane.setSelectedIndex(i);
						error = String.format(Language.get("IDS_15085"), nameVar);
						validate = false;
						break;
					}
					// Rows whose editor is a DefaultCellEditor fail when it holds a null value,
					// and rows with a CustomJTextFieldEditor fail when that editor is not
					// validated.
					for (int j=0; j<table.getRowCount(); j++) {
						if (table.getRowEditorModel().getEditor(j) instanceof CustomJTextFieldEditor) {
							if (!((CustomJTextFieldEditor)table.getRowEditorModel().getEditor(j)).isValidated()) {
								validate=false;
							}
						} else if (table.getRowEditorModel().getEditor(j) instanceof DefaultCellEditor) {
							if (table.getRowEditorModel().getEditor(j).getCellEditorValue()==null) {
								validate=false;
							}
						}
						if (!validate) {
							error = String.format(Language.get("IDS_15086"), nameVar);
							tabbedPane.setSelectedIndex(i);
							break;
						}
					}
				}
				if (!validate) {
					break;
				}
			}
		}
		// A failure with an empty error text returns false without showing a message.
		if (!validate && !"".equals(error)) {
			JOptionPane.showMessageDialog(this, error, Language.get("IDS_15087"), JOptionPane.WARNING_MESSAGE);
		}
		return validate;
	}

    public void focusGained(FocusEvent e) {}

	/**
	 * Dispatches the button commands set in initComponents; OK closes only after validateForm
	 * succeeds, and the name is written into the filter only at that point.
	 */
	public void actionPerformed(ActionEvent e) {
		if ("ADD.VARIABLE".equals(e.getActionCommand())) {
			addVariable();
		} else if ("REMOVE.VARIABLE".equals(e.getActionCommand())) {
			removeVariable();
		} else if ("ADD.PARAMETER".equals(e.getActionCommand())) {
			addParameter();

		} else if ("REMOVE.PARAMETER".equals(e.getActionCommand())) {
			removeParameter();
		
		} else if ("OK".equals(e.getActionCommand())) {
			// Se coge el valor de la caja de texto si procede
			if (validateForm()) {
				filter.setName(nameFilterText.getText());
				setVisible(false);
			}
		} else if ("CANCEL".equals(e.getActionCommand())) {
			// Cancel both marks the dialog cancelled and drops the working copy, so getFilter
			// returns null afterwards.
			cancelled = true;
			filter = null;
			setVisible(false);
		}
	}

	// Activa o desactiva los controles, incluidas las tablas de parámetros
	private void enableDialog(boolean enabled) {
		nameFilterText.setEnabled(enabled);
		bAceptar.setEnabled(enabled);
		bAddVariable.setEnabled(enabled);
		bRemoveVariable.setEnabled(enabled);
		bAddParameter.setEnabled(enabled);
		bRemoveParameter.setEnabled(enabled);
		parametersList.setEnabled(enabled);
		CustomTableMultiRenderer myTable;
		// Each tab holds a scroll pane whose viewport's first child is that variable's parameter
		// table.
		for (Component myComp : tabbedPane.getComponents()) {
			if (myComp instanceof JScrollPane) {
				myTable = (CustomTableMultiRenderer)((JScrollPane)myComp).getViewport().getComponent(0);
				myTable.setEnabled(enabled);
			}
		}
	}

	/**
	 * Returns the position of the tab whose table is the parent of the given component, or -1 when
	 * the parent is not a parameter table or no tab holds it.
	 */
	private int getTableIndex(JComponent source) {
		CustomTableMultiRenderer tbl = null;
		int tableActivePosition = -1;
		if (source.getParent()==null || !(source.getParent() instanceof CustomTableMultiRenderer)) return -1;
		tbl = (CustomTableMultiRenderer) source.getParent();
		// Every tab component is cast to JScrollPane, which holds because addParameterTab is the
		// only place tabs are added.
		for (int i=0; i<this.tabbedPane.getComponentCount(); i++) {
			JViewport viewport = ((JScrollPane)this.tabbedPane.getComponent(i)).getViewport();
			if (viewport.getComponentCount()!=0) {
				if (viewport.getComponent(0)==tbl) {
					tableActivePosition = i;
					break;
				}
			}
		}
		return tableActivePosition;
	}}
