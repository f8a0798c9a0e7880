package Controls.Table;

import Controls.Control;

import java.util.Vector;

/** A table row and its cells. */
public class RowControl extends Control
{
	protected CellInfoControl cellInfo = null;

	protected Vector<ColumnControl> columns = new Vector<ColumnControl>();

	public RowControl()
	{
		super();
	}

	public void setCellInfo( CellInfoControl ci ) { cellInfo = ci; }

	public void addColumn( ColumnControl column ) { columns.add(column); }

	/** Throws NoSuchElementException when the row has no cell. */
	public ColumnControl getLastColumn() { return columns.lastElement(); }

	public Vector<ColumnControl> getColumns() { return columns; }

	public CellInfoControl getCellInfo() { return cellInfo; }
}
