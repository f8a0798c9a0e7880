package Base.CustomComponents;

import java.util.Hashtable;

import javax.swing.table.TableCellEditor;

/**
 * The editor of each row of a CustomTableMultiRenderer, by row index.
 */
public class CustomRowEditorModel
{
	private Hashtable<Integer, TableCellEditor> editors = new Hashtable<Integer, TableCellEditor>();

	public void addEditorForRow(int row, TableCellEditor editor)
	{
		editors.put(Integer.valueOf(row), editor);
	}

	/**
	 * The row's editor, or null when it has none.
	 */
	public TableCellEditor getEditor(int row)
	{
		return editors.get(Integer.valueOf(row));
	}
}
