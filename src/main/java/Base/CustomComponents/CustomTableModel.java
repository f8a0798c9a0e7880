package Base.CustomComponents;

import java.util.HashSet;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * A table model whose cells are read-only except in the columns made editable, and whose rows may
 * each carry a hidden value (e.g. the id of what the row shows).
 */
public class CustomTableModel extends DefaultTableModel
{
	private Vector<Object> rowValues = new Vector<Object>();
	private HashSet<Integer> editableColumns = new HashSet<Integer>();

	public void setHeader(Vector header)
	{
		setColumnIdentifiers(header);
	}

	public void setColumnEditable(int column)
	{
		editableColumns.add(Integer.valueOf(column));
	}

	@Override
	public boolean isCellEditable(int row, int column)
	{
		return editableColumns.contains(Integer.valueOf(column));
	}

	/**
	 * Adds a row that carries value.
	 */
	public void addRow(Vector rowData, Object value)
	{
		rowValues.add(value);
		super.insertRow(getRowCount(), rowData);
	}

	/**
	 * Every other way of adding a row ends here; such a row carries null.
	 */
	@Override
	public void insertRow(int row, Vector rowData)
	{
		rowValues.insertElementAt(null, row);
		super.insertRow(row, rowData);
	}

	@Override
	public void removeRow(int row)
	{
		rowValues.remove(row);
		super.removeRow(row);
	}

	public void removeAllRows()
	{
		rowValues.clear();
		setRowCount(0);
	}

	public Object getRowValueAt(int row)
	{
		return rowValues.get(row);
	}

	/**
	 * Whether a row carries value.
	 */
	public boolean containsItem(Object value)
	{
		return rowValues.contains(value);
	}
}
