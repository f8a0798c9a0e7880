package Base.CustomComponents;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * A CustomJTextField that is its own table cell editor, so a table row can keep one with its rules
 * and text (see CustomRowEditorModel). Editing starts with the cell value as text and gives back
 * the text, valid or not: callers check isValidated.
 */
public class CustomJTextFieldEditor extends CustomJTextField implements TableCellEditor
{
	/**
	 * An empty editor with the rules of field.
	 */
	public CustomJTextFieldEditor(CustomJTextField field)
	{
		super(field);
	}

	public CustomJTextFieldEditor(int length, int type, int decimals, double min, double max, boolean allowEmptyValue)
	{
		super(length, type, decimals, min, max);
		setAllowEmptyValue(allowEmptyValue);
	}

	public CustomJTextFieldEditor(int length, int type, int decimals, double min, double max, String toolTip, String errorMsg)
	{
		super(length, type, decimals, min, max, toolTip, errorMsg);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		setText(value == null ? "" : value.toString());
		return this;
	}

	public Object getCellEditorValue()
	{
		return getText();
	}

	public boolean isCellEditable(EventObject event)
	{
		return true;
	}

	public boolean shouldSelectCell(EventObject event)
	{
		return true;
	}

	public boolean stopCellEditing()
	{
		ChangeEvent event = new ChangeEvent(this);
		for (CellEditorListener listener : listenerList.getListeners(CellEditorListener.class))
			listener.editingStopped(event);
		return true;
	}

	public void cancelCellEditing()
	{
		ChangeEvent event = new ChangeEvent(this);
		for (CellEditorListener listener : listenerList.getListeners(CellEditorListener.class))
			listener.editingCanceled(event);
	}

	public void addCellEditorListener(CellEditorListener listener)
	{
		listenerList.add(CellEditorListener.class, listener);
	}

	public void removeCellEditorListener(CellEditorListener listener)
	{
		listenerList.remove(CellEditorListener.class, listener);
	}
}
