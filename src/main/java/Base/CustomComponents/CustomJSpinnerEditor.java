package Base.CustomComponents;

import java.awt.Component;
import java.text.ParseException;

import javax.swing.AbstractCellEditor;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Edits a table cell with a spinner: editing starts on the cell value and gives back the
 * spinner's value, in the type its model holds.
 */
public class CustomJSpinnerEditor extends AbstractCellEditor implements TableCellEditor
{
	private JSpinner spinner;

	public CustomJSpinnerEditor(JSpinner spinner)
	{
		this.spinner = spinner;
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		if (value != null)
			spinner.setValue(value);
		return spinner;
	}

	public Object getCellEditorValue()
	{
		return spinner.getValue();
	}

	/**
	 * Takes the typed text first; text the spinner cannot read leaves its last value.
	 */
	@Override
	public boolean stopCellEditing()
	{
		try
		{
			spinner.commitEdit();
		}
		catch (ParseException e)
		{
		}
		return super.stopCellEditing();
	}
}
