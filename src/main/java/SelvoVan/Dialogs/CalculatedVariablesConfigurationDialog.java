/*
 * Lets the user edit a list of calculated variables in a table, one row per variable, with combo
 * editors for decimals and sampling group. Variable ids are kept in a separate vector that runs
 * parallel to the table rows, so ADD and REMOVE change both together. On OK every row is validated
 * and a new configuration is built. Only when all rows pass is it stored as the edited result and
 * the dialog hidden. hasChanged compares that result with the configuration given, variable by
 * variable in order.
 */
package SelvoVan.Dialogs;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariable;
import SelvoVan.Base.Drivers.DriverSupport.CalculatedVariablesConfiguration;
import SelvoVan.Utils.Utils_2;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * Edits the calculated variables of the engine, one per table row: name, title, units,
 * decimals, sampling group and expression. The configuration given is not changed; the edited
 * one is returned by getVariablesConfiguration.
 */
public class CalculatedVariablesConfigurationDialog extends BaseJDialog
{
	/**
	 * Column indexes; they must match the order of the header labels in initComponents and of the
	 * row arrays built there and in ADD.
	 */
	private static final int NAME = 0;
	private static final int TITLE = 1;
	private static final int UNITS = 2;
	private static final int DECIMALS = 3;
	private static final int GROUP = 4;
	private static final int EXPRESSION = 5;

	private CalculatedVariablesConfiguration original;
	/**
	 * Stays null until OK accepts every row, so it remains null after a cancel.
	 */
	private CalculatedVariablesConfiguration edited;
	private DefaultTableModel model;
	private JTable table;

	/** id of the variable of each row */
	private Vector<String> ids;

	public CalculatedVariablesConfigurationDialog(JFrame parent, CalculatedVariablesConfiguration configuration)
	{
		super(parent, true);
		setTitle(Language.get("IDS_34089"));
		original = configuration;
		init(760, 420);
	}

	protected void initComponents()
	{
		ids = new Vector<String>();
		model = new DefaultTableModel(new Object[] {Language.get("IDS_00355"), Language.get("IDS_32054"),
			Language.get("IDS_00407"), Language.get("IDS_20412"), Language.get("IDS_20413"), Language.get("IDS_20414")}, 0);
		// Rows are added in the configuration's order, so row i and ids.get(i) belong to the same
		// variable.
		for (CalculatedVariable variable : original.getVariables())
		{
			ids.add(variable.getId());
			model.addRow(new Object[] {variable.getName(), variable.getTitle(), variable.getUnits(),
				variable.getDecimals(), variable.getGroup(), variable.getExpression()});
		}

		table = new JTable(model);
		table.getTableHeader().setReorderingAllowed(false);
		// The decimals column holds Integer values, from the model rows or this combo, which
		// buildConfiguration casts back.
		table.getColumnModel().getColumn(DECIMALS).setCellEditor(new DefaultCellEditor(new JComboBox<Integer>(CalculatedVariable.getAllowedDecimals())));
		JComboBox<String> groupCombo = new JComboBox<String>(CalculatedVariable.getAllowedGroups());
		// The combo stores the group key itself; only the displayed text is translated.
		groupCombo.setRenderer(new DefaultListCellRenderer()
		{
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
			{
				return super.getListCellRendererComponent(list, getGroupText(value), index, isSelected, cellHasFocus);
			}
		});
		table.getColumnModel().getColumn(GROUP).setCellEditor(new DefaultCellEditor(groupCombo));
		// Shows the cell in the same translated text as the combo, while the model keeps the key.
		table.getColumnModel().getColumn(GROUP).setCellRenderer(new DefaultTableCellRenderer()
		{
			protected void setValue(Object value)
			{
				super.setValue(getGroupText(value));
			}
		});
		table.getColumnModel().getColumn(EXPRESSION).setPreferredWidth(250);
	}

	protected void doPanels()
	{
		XCLayout layout = new XCLayout(true);
		layout.addSize(20.0);
		layout.addSize(2.0);
		layout.addSize(20.0);
		layout.addSize(58.0);
		JPanel buttonsPanel = new JPanel(layout);
		// The four children are added in the same order as the four sizes above.
		buttonsPanel.add(newButton("IDS_00378", "ADD"));
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(newButton("IDS_00380", "REMOVE"));
		buttonsPanel.add(getOkCancelPanel(false));
		Utils_2.setContent(this, new JScrollPane(table), buttonsPanel);
	}

	private JButton newButton(String text, String command)
	{
		JButton button = new JButton(Language.get(text));
		button.setActionCommand(command);
		button.addActionListener(this);
		return button;
	}

	private static String getGroupText(Object group)
	{
		if (CalculatedVariable.GROUP_MAX.equals(group))
			return Language.get("IDS_00808");
		if (CalculatedVariable.GROUP_MIN.equals(group))
			return Language.get("IDS_00923");
		if (CalculatedVariable.GROUP_AVERAGE.equals(group))
			return Language.get("IDS_15079");
		if (CalculatedVariable.GROUP_LAST.equals(group))
			return Language.get("IDS_20415");
		if (CalculatedVariable.GROUP_DIFFERENTIAL.equals(group))
			return Language.get("IDS_20416");
		// An unknown group shows as its own text, and null shows as empty.
		return (group != null ? group.toString() : "");
	}

	private static String getText(Object value)
	{
		// Trims and maps null to "", so " P1 " and "P1" count as the same name.
		return (value != null ? value.toString().trim() : "");
	}

	/**
	 * Builds the edited configuration; a row with a wrong or repeated name or without
	 * expression is selected and refused (false)
	 */
	private boolean buildConfiguration()
	{
		CalculatedVariablesConfiguration configuration = new CalculatedVariablesConfiguration();
		Vector<String> names = new Vector<String>();
		// Stops at the first bad row. For example, names "P1" and "P1 " make row 1 fail as a
		// repeat; it is selected and edited keeps its previous value.
		for (int row = 0; row < model.getRowCount(); row++)
		{
			String name = getText(model.getValueAt(row, NAME));
			String error = null;
			if (name.length() == 0 || !Utils_2.validateNameValue(name))
				error = Language.get("IDS_32764");
			else if (names.contains(name))
				error = Language.get("IDS_00360");
			else if (getText(model.getValueAt(row, EXPRESSION)).length() == 0)
				error = Language.get("IDS_15181");
			if (error != null)
			{
				table.setRowSelectionInterval(row, row);
				JOptionPane.showMessageDialog(this, error, getTitle(), JOptionPane.WARNING_MESSAGE);
				return false;
			}
			names.add(name);

			CalculatedVariable variable = new CalculatedVariable();
			// Reuses the row's id, so a renamed variable keeps its identity.
			variable.setId(ids.get(row));
			variable.setName(name);
			variable.setTitle(getText(model.getValueAt(row, TITLE)));
			variable.setUnits(getText(model.getValueAt(row, UNITS)));
			variable.setDecimals(((Integer) model.getValueAt(row, DECIMALS)).intValue());
			variable.setGroup((String) model.getValueAt(row, GROUP));
			variable.setExpression(getText(model.getValueAt(row, EXPRESSION)));
			configuration.getVariables().add(variable);
		}
		// Replaced only after every row has passed validation.
		edited = configuration;
		return true;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Commits a cell still being typed, so ADD, REMOVE and OK see its text in the model.
		if (table.isEditing())
			table.getCellEditor().stopCellEditing();

		String command = e.getActionCommand();
		if ("ADD".equals(command))
		{
			ids.add(new CalculatedVariable().getId());
			// A new row starts with 0 decimals, the average group and empty texts;
			// buildConfiguration refuses it until it has a name and an expression.
			model.addRow(new Object[] {"", "", "", 0, CalculatedVariable.GROUP_AVERAGE, ""});
			int row = model.getRowCount() - 1;
			table.setRowSelectionInterval(row, row);
			table.editCellAt(row, NAME);
		}
		else if ("REMOVE".equals(command))
		{
			int[] rows = table.getSelectedRows();
			// Works from the highest index down. With rows 1 and 3 selected, removing row 1 first
			// would shift row 3 to index 2 and the wrong row would go.
			for (int i = rows.length - 1; i >= 0; i--)
			{
				ids.remove(rows[i]);
				model.removeRow(rows[i]);
			}
		}
		else
		{
			// Any other command is handed to BaseJDialog.
			super.actionPerformed(e);
		}
	}

	protected void onOk()
	{
		// On refusal the dialog stays open with the bad row selected.
		if (buildConfiguration())
			setVisible(false);
	}

	/**
	 * Tells if the accepted variables differ from the ones given (count, order or any field)
	 */
	public boolean hasChanged()
	{
		if (edited == null)
			return false;
		Vector<CalculatedVariable> before = original.getVariables();
		Vector<CalculatedVariable> after = edited.getVariables();
		// Order matters: the same variables in swapped positions count as a change.
		if (before.size() != after.size())
			return true;
		for (int i = 0; i < before.size(); i++)
		{
			if (!sameVariable(before.get(i), after.get(i)))
				return true;
		}
		return false;
	}

	/**
	 * CalculatedVariable.equals needs every text set; the engine may leave some out
	 */
	private static boolean sameVariable(CalculatedVariable a, CalculatedVariable b)
	{
		// Compares trimmed texts, so a null field and an empty one are treated as equal.
		return getText(a.getId()).equals(getText(b.getId())) && getText(a.getName()).equals(getText(b.getName()))
			&& getText(a.getTitle()).equals(getText(b.getTitle())) && getText(a.getUnits()).equals(getText(b.getUnits()))
			&& getText(a.getGroup()).equals(getText(b.getGroup())) && a.getDecimals() == b.getDecimals()
			&& getText(a.getExpression()).equals(getText(b.getExpression()));
	}

	public CalculatedVariablesConfiguration getVariablesConfiguration()
	{
		// Null unless OK succeeded.
		return edited;
	}
}
