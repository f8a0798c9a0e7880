package Controls.Table;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

/**
 * Shows the rows of a table model sorted by a column. A click on the header of a sortable column
 * sorts by it ascending, a second click descending. Rows are grouped by the order weight of the
 * cell's CellInfoControl (lower first, whatever the direction), then ordered by the cell text:
 * as numbers when both texts start with a number followed by nothing or a space (e.g. "12.5 kW"),
 * else as text ignoring case. Empty cells come first. Equal rows keep their order.
 */
@SuppressWarnings("serial")
public class TableSorter extends AbstractTableModel
{
	protected TableModel model;

	protected JTable table;

	protected JTableHeader tableHeader = null;

	protected Vector<Boolean> sortedColumns = new Vector<Boolean>();

	protected int sortColumn = -1;

	protected boolean ascending = true;

	/** Model row of each view row; null keeps the model order. */
	protected Integer[] viewToModel = null;

	private MouseAdapter headerListener = new MouseAdapter()
	{
		@Override
		public void mouseClicked( MouseEvent e )
		{
			int column = tableHeader.columnAtPoint(e.getPoint());
			if(column != -1)
				sortBy(tableHeader.getColumnModel().getColumn(column).getModelIndex());
		}
	};

	/** table is the table showing this sorter; its row heights follow the rows when they move. */
	public TableSorter( TableModel model, JTable table )
	{
		this.model = model;
		this.table = table;
	}

	public void setTableHeader( JTableHeader header )
	{
		if(tableHeader != null)
			tableHeader.removeMouseListener(headerListener);
		tableHeader = header;
		if(tableHeader != null)
			tableHeader.addMouseListener(headerListener);
	}

	/** Says whether the next column (in model order) can be sorted. */
	public void addSortedColumn( boolean sorted ) { sortedColumns.add(sorted); }

	/**
	 * Sorts by the model column: ascending, or reversed when it is already the sort column. A
	 * column that cannot be sorted is ignored.
	 */
	public void sortBy( int column )
	{
		if(column < 0 || column >= sortedColumns.size() || !sortedColumns.get(column))
			return;
		ascending = column != sortColumn || !ascending;
		sortColumn = column;

		int count = model.getRowCount();
		int[] heights = new int[count];
		boolean keepHeights = table != null && table.getModel() == this && table.getRowCount() == count;
		if(keepHeights)
		{
			for(int row = 0; row < count; row++)
				heights[modelRow(row)] = table.getRowHeight(row);
		}

		Integer[] rows = new Integer[count];
		for(int row = 0; row < count; row++)
			rows[row] = row;
		Arrays.sort(rows, new Comparator<Integer>()
		{
			@Override
			public int compare( Integer r1, Integer r2 )
			{
				return compareRows(r1, r2);
			}
		});
		viewToModel = rows;
		fireTableDataChanged();

		if(keepHeights)
		{
			for(int row = 0; row < count; row++)
				table.setRowHeight(row, heights[modelRow(row)]);
		}
	}

	protected int compareRows( int r1, int r2 )
	{
		Object a = model.getValueAt(r1, sortColumn);
		Object b = model.getValueAt(r2, sortColumn);
		int result = Double.compare(weight(a), weight(b));
		if(result != 0)
			return result;
		result = compareTexts(text(a), text(b));
		return ascending ? result : -result;
	}

	private static double weight( Object value )
	{
		if(value instanceof ColumnControl && ((ColumnControl)value).getCellInfoControl() != null)
			return ((ColumnControl)value).getCellInfoControl().getOrderWeight();
		return 0;
	}

	private static String text( Object value )
	{
		if(value instanceof ColumnControl)
			return ((ColumnControl)value).getText();
		return value == null ? null : value.toString();
	}

	private static int compareTexts( String a, String b )
	{
		if(a == null || b == null)
			return a == null ? (b == null ? 0 : -1) : 1;
		double x = number(a);
		double y = number(b);
		if(!Double.isNaN(x) && !Double.isNaN(y))
			return Double.compare(x, y);
		return a.compareToIgnoreCase(b);
	}

	/** The number a text starts with when only nothing or a space follows it, else NaN. */
	private static double number( String text )
	{
		String s = text.trim();
		ParsePosition position = new ParsePosition(0);
		Number n = NumberFormat.getInstance().parse(s, position);
		if(n == null || (position.getIndex() < s.length() && !Character.isWhitespace(s.charAt(position.getIndex()))))
			return Double.NaN;
		return n.doubleValue();
	}

	/** The model row shown at a view row. */
	public int modelRow( int viewRow )
	{
		return viewToModel == null ? viewRow : viewToModel[viewRow].intValue();
	}

	@Override
	public int getRowCount() { return model.getRowCount(); }

	@Override
	public int getColumnCount() { return model.getColumnCount(); }

	@Override
	public String getColumnName( int column ) { return model.getColumnName(column); }

	@Override
	public Class<?> getColumnClass( int column ) { return model.getColumnClass(column); }

	@Override
	public boolean isCellEditable( int row, int column ) { return model.isCellEditable(modelRow(row), column); }

	@Override
	public Object getValueAt( int row, int column ) { return model.getValueAt(modelRow(row), column); }

	@Override
	public void setValueAt( Object value, int row, int column ) { model.setValueAt(value, modelRow(row), column); }
}
