/*
 * Wraps a five-row model in TableSorter, installs it as the JTable's model and drives it with
 * synthetic header clicks and sortBy. The row order is read back as the first-column texts. The
 * Total row carries an order weight and the others none; one Value cell is null and one holds
 * text.
 */
package Controls.Table;

import static org.junit.Assert.assertEquals;

import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

import org.junit.Before;
import org.junit.Test;

/**
 * Rows sorted as a report table shows them: order weight groups first, then numbers, text and
 * empty cells; header clicks; row heights that move with their rows.
 */
public class TableSorterTest
{
	private JTable table;
	private TableSorter sorter;

	private static ColumnControl cell( String text, double weight )
	{
		ColumnControl cell = new ColumnControl();
		cell.setText(text);
		// A zero weight leaves the cell without a CellInfoControl.
		if(weight != 0)
		{
			CellInfoControl info = new CellInfoControl();
			info.setOrderWeight(weight);
			cell.setCellInfo(info);
		}
		return cell;
	}

	@Before
	public void setUp()
	{
		Object[][] rows = {
			{ cell("Total", 1), cell("100", 1) },
			{ cell("b", 0), cell("10", 0) },
			{ cell("a", 0), cell("9 kW", 0) },
			{ cell("d", 0), null },
			{ cell("c", 0), cell("n/a", 0) },
		};
		DefaultTableModel model = new DefaultTableModel(rows, new Object[] { "Name", "Value" });
		table = new JTable();
		// The sorter gets the table, and then the header, so that header clicks reach it and row
		// heights can follow the rows.
		sorter = new TableSorter(model, table);
		sorter.setTableHeader(table.getTableHeader());
		table.setModel(sorter);
		// Column 0 is added as not sortable and column 1 as sortable, in column order; the clicks
		// below depend on this.
		sorter.addSortedColumn(false);
		sorter.addSortedColumn(true);
	}

	private Vector<String> names()
	{
		Vector<String> names = new Vector<String>();
		for(int row = 0; row < table.getRowCount(); row++)
			names.add(((ColumnControl)table.getValueAt(row, 0)).getText());
		return names;
	}

	private void click( int column )
	{
		JTableHeader header = table.getTableHeader();
		int x = header.getHeaderRect(column).x + 5;
		// A single left click 5 pixels inside the header cell's rectangle.
		header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void weightGroupsFirstThenValuesInTheClickedDirection()
	{
		click(1);
		// Empty d comes first, then a (9 kW) and b (10) in numeric order, then the text c; the
		// weighted Total stays at the end in both directions.
		assertEquals("[d, a, b, c, Total]", names().toString());
		click(1);
		assertEquals("[c, b, a, d, Total]", names().toString());
		// After two clicks, sortBy(1) yields the ascending order again.
		sorter.sortBy(1);
		assertEquals("[d, a, b, c, Total]", names().toString());
	}

	@Test
	public void columnThatCannotBeSortedKeepsTheOrder()
	{
		click(0);
		// Clicking the unsortable column leaves the model order unchanged.
		assertEquals("[Total, b, a, d, c]", names().toString());
	}

	@Test
	public void rowHeightsMoveWithTheirRows()
	{
		for(int row = 0; row < table.getRowCount(); row++)
			table.setRowHeight(row, 20 + row);
		click(1);
		// model rows 3 (d), 2 (a), 1 (b), 4 (c), 0 (Total)
		int[] expected = { 23, 22, 21, 24, 20 };
		for(int row = 0; row < expected.length; row++)
			assertEquals(expected[row], table.getRowHeight(row));
	}
}
