package Base.CustomComponents;

import java.awt.Component;
import java.util.EventObject;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;

/**
 * A combo box that is its own table cell editor, so a table row can keep one with its choice (see
 * CustomRowEditorModel). Editing starts on the cell value and gives back the selected item.
 */
public class CustomJComboBoxEditor extends JComboBox implements TableCellEditor
{
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	{
		setSelectedItem(value);
		return this;
	}

	public Object getCellEditorValue()
	{
		return getSelectedItem();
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
