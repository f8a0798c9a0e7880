/*
 * Builds small CustomTableModel tables, setting the header and editable column before rows are
 * added. It checks which editor or renderer the table picks for each cell, how editing writes back
 * into the model, and how row values move when rows are removed.
 */
package Base.CustomComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.table.TableCellEditor;

import org.junit.Test;

/**
 * The table with per-row editors, its model with row values and editable columns, and the combo
 * model with item values.
 */
public class CustomTableMultiRendererTest
{
	/**
	 * Wraps the given values in a Vector, the row and header type the model takes.
	 */
	private static Vector<Object> row(Object... values)
	{
		return new Vector<Object>(Arrays.asList(values));
	}

	@Test
	public void eachRowGetsItsOwnEditorAndEditingWritesTheCell()
	{
		CustomTableModel model = new CustomTableModel();
		model.setHeader(row("name", "value"));
		model.setColumnEditable(1);
		CustomTableMultiRenderer table = new CustomTableMultiRenderer(model);
		table.setRowEditorModel(new CustomRowEditorModel());
		model.addRow(row("a", "1"));
		model.addRow(row("b", "2"));
		CustomJTextFieldEditor editor = new CustomJTextFieldEditor(3, 2, 0, 0, 100, "", "");
		table.getRowEditorModel().addEditorForRow(1, editor);

		// Only row 1 has an editor registered in the row editor model, so row 0 falls back to a
		// different one.
		assertSame(editor, table.getCellEditor(1, 1));
		TableCellEditor other = table.getCellEditor(0, 1);
		assertNotSame(editor, other);

		// Only column 1 was made editable.
		assertFalse(model.isCellEditable(1, 0));
		assertTrue(table.editCellAt(1, 1));
		// editCellAt adds the editor to the table and loads the cell's current text "2";
		// stopCellEditing then writes "42" into the model.
		assertSame(table, editor.getParent());
		assertEquals("2", editor.getText());
		editor.setText("42");
		table.getCellEditor().stopCellEditing();
		assertEquals("42", model.getValueAt(1, 1));
	}

	@Test
	public void colourCellsGetTheColourRendererAndEditor()
	{
		CustomTableModel model = new CustomTableModel();
		model.setHeader(row("%", "colour"));
		model.setColumnEditable(1);
		CustomTableMultiRenderer table = new CustomTableMultiRenderer(model);
		model.addRow(row(50.0, Color.RED));

		// A Color cell gets a renderer other than the default one for Object.
		assertNotSame(table.getDefaultRenderer(Object.class), table.getCellRenderer(0, 1));
		assertTrue(table.editCellAt(0, 1));
		assertEquals(Color.RED, table.getCellEditor().getCellEditorValue());
	}

	@Test
	public void rowValuesFollowTheRows()
	{
		CustomTableModel model = new CustomTableModel();
		model.setHeader(row("id"));
		model.addRow(row("x"), "ID1");
		model.addRow(row("y"));
		model.addRow(row("z"), "ID3");
		model.removeRow(0);
		// Row values move with their rows: after removing row 0, "y" is row 0 with no value and
		// "z" keeps "ID3" as row 1, while "ID1" is gone from containsItem.
		assertEquals(null, model.getRowValueAt(0));
		assertEquals("ID3", model.getRowValueAt(1));
		assertTrue(model.containsItem("ID3"));
		assertFalse(model.containsItem("ID1"));
		model.removeAllRows();
		assertEquals(0, model.getRowCount());
		assertFalse(model.containsItem("ID3"));
	}
}
