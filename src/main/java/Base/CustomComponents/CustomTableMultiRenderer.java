package Base.CustomComponents;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * A table whose rows may each have their own editor (from its CustomRowEditorModel), and which
 * shows Color cells as a swatch and edits them with a colour chooser.
 */
public class CustomTableMultiRenderer extends JTable
{
	private CustomRowEditorModel rowEditorModel = null;
	private ColorRenderer colorRenderer = new ColorRenderer();
	private ColorEditor colorEditor = new ColorEditor();

	public CustomTableMultiRenderer(TableModel model)
	{
		super(model);
	}

	public CustomRowEditorModel getRowEditorModel()
	{
		return rowEditorModel;
	}

	public void setRowEditorModel(CustomRowEditorModel rowEditorModel)
	{
		this.rowEditorModel = rowEditorModel;
	}

	/**
	 * The row's own editor if it has one, else the colour editor for a Color cell, else the
	 * column's or the default one.
	 */
	@Override
	public TableCellEditor getCellEditor(int row, int column)
	{
		TableCellEditor editor = (rowEditorModel == null) ? null : rowEditorModel.getEditor(row);
		if (editor != null)
			return editor;
		if (getValueAt(row, column) instanceof Color && getColumnModel().getColumn(column).getCellEditor() == null)
			return colorEditor;
		return super.getCellEditor(row, column);
	}

	@Override
	public TableCellRenderer getCellRenderer(int row, int column)
	{
		if (getValueAt(row, column) instanceof Color && getColumnModel().getColumn(column).getCellRenderer() == null)
			return colorRenderer;
		return super.getCellRenderer(row, column);
	}

	private static class ColorRenderer extends JLabel implements TableCellRenderer
	{
		ColorRenderer()
		{
			setOpaque(true);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			setBackground((Color) value);
			setBorder(BorderFactory.createMatteBorder(2, 5, 2, 5, isSelected ? table.getSelectionBackground() : table.getBackground()));
			return this;
		}
	}

	/** A click on the cell opens the colour chooser; cancelling it keeps the colour. */
	private class ColorEditor extends AbstractCellEditor implements TableCellEditor, ActionListener
	{
		private JButton button = new JButton();
		private Color color;

		ColorEditor()
		{
			button.setBorderPainted(false);
			button.addActionListener(this);
		}

		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			color = (Color) value;
			button.setBackground(color);
			return button;
		}

		public Object getCellEditorValue()
		{
			return color;
		}

		public void actionPerformed(ActionEvent event)
		{
			Color chosen = JColorChooser.showDialog(button, null, color);
			if (chosen != null)
				color = chosen;
			fireEditingStopped();
		}
	}
}
