package Tables;

import Base.ToolBar;

import Controls.BackgroundControl;
import Controls.FontControl;
import Controls.ImageControl;
import Controls.Table.CellInfoControl;
import Controls.Table.ColumnControl;
import Controls.Table.HeaderControl;
import Controls.Table.RowControl;
import Controls.TitleControl;

import java.util.Vector;

/**
 * A table as TableLayoutSAX reads it: title, toolbar, flags, headers and rows. A cell (column of a
 * row) without a cellInfo of its own takes its row's, else the column pattern's at its position,
 * else the row pattern's for its row. The patterns cycle; the row pattern starts at row
 * firstRowPattern (rows before it get none).
 */
public class TableXML
{
	protected String							type = null;
	protected boolean							graphAllowed = false;
	protected boolean							propertiesAllowed = false;
	protected Vector<String>					infos = new Vector<String>();
	protected TitleControl						title = null;
	protected ToolBar							toolbar = null;
	protected boolean							realTime = false;
	protected boolean							allowInteraction = false;
	protected boolean							visibleHeader = true;
	protected boolean							drawVerticalLine = true;
	protected boolean							drawHorizontalLine = true;
	protected Vector<CellInfoControl>			rowPattern = new Vector<CellInfoControl>();
	protected Vector<CellInfoControl>			columnPattern = new Vector<CellInfoControl>();
	protected int								firstRowPattern = 0;
	protected Vector<HeaderControl>				headers = new Vector<HeaderControl>();
	protected Vector<RowControl>				rows = new Vector<RowControl>();
	protected Vector<ImageControl>				images = new Vector<ImageControl>();

	public TableXML()
	{
	}

	public void									setType(String type) { this.type = type; }

	public void									setGraphAllowed(boolean graphAllowed) { this.graphAllowed = graphAllowed; }

	public void									setPropertiesAllowed(boolean propertiesAllowed) { this.propertiesAllowed = propertiesAllowed; }

	public boolean								getPropertiesAllowed() { return propertiesAllowed; }

	public void									addInfo(String info) { infos.add(info); }

	/** Starts the title; the title setters below need it. */
	public void									addTitle() { title = new TitleControl(); }

	public TitleControl							getTitle() { return title; }

	public void									setTitleText(String text) { title.setText(text); }

	public void									setTitleColor(java.awt.Color color) { title.setColor(color); }

	public void									setTitleFont(FontControl font) { title.setFont(font); }

	public void									setTitleBackground(BackgroundControl background) { title.setBackground(background); }

	public void									setToolbar(ToolBar toolbar) { this.toolbar = toolbar; }

	public ToolBar								getToolbar() { return toolbar; }

	public void									setRealTime(boolean realTime) { this.realTime = realTime; }

	public boolean								getRealTime() { return realTime; }

	public void									setAllowInteraction(boolean allowInteraction) { this.allowInteraction = allowInteraction; }

	public void									setVisibleHeader(boolean visibleHeader) { this.visibleHeader = visibleHeader; }

	public boolean								getVisibleHeader() { return visibleHeader; }

	public void									setDrawVerticalLine(boolean drawVerticalLine) { this.drawVerticalLine = drawVerticalLine; }

	public boolean								getDrawVerticalLine() { return drawVerticalLine; }

	public void									setDrawHorizontalLine(boolean drawHorizontalLine) { this.drawHorizontalLine = drawHorizontalLine; }

	public boolean								getDrawHorizontalLine() { return drawHorizontalLine; }

	public void									addCellInfoToRowPattern(CellInfoControl cellInfo) { rowPattern.add(cellInfo); }

	public void									addCellInfoToColumnPattern(CellInfoControl cellInfo) { columnPattern.add(cellInfo); }

	public void									setFirstRowPattern(int firstRowPattern) { this.firstRowPattern = firstRowPattern; }

	public void									addHeader() { headers.add(new HeaderControl()); }

	public HeaderControl						getLastHeader() { return headers.lastElement(); }

	public Vector<HeaderControl>				getHeaders() { return headers; }

	public void									setCellInfoToHeader(CellInfoControl cellInfo) { getLastHeader().setCellInfo(cellInfo); }

	public void									addRow() { rows.add(new RowControl()); }

	public RowControl							getLastRow() { return rows.lastElement(); }

	public Vector<RowControl>					getRows() { return rows; }

	/** The row's cellInfo also goes to the cells of the row that have none yet. */
	public void									setCellInfoToRow(CellInfoControl cellInfo)
							{
								RowControl		row = getLastRow();

								row.setCellInfo(cellInfo);
								for (ColumnControl column : row.getColumns())
								{
									if (column.getCellInfoControl() == null || column.getCellInfoControl() == patternCellInfo(row.getColumns().indexOf(column)))
										column.setCellInfo(cellInfo);
								}
							}

	/**
	 * Adds a cell to the last row, with the cellInfo it inherits (a row's cellInfoId must come
	 * before its cells).
	 */
	public void									addColumn()
							{
								RowControl		row = getLastRow();
								ColumnControl	column = new ColumnControl();

								column.setCellInfo(row.getCellInfo() != null? row.getCellInfo(): patternCellInfo(row.getColumns().size()));
								row.addColumn(column);
							}

	public void									setCellInfoToColumn(CellInfoControl cellInfo) { getLastRow().getLastColumn().setCellInfo(cellInfo); }

	/** The pattern cellInfo of cell index of the last row, or null. */
	private CellInfoControl						patternCellInfo(int index)
							{
								int				row = rows.size() - 1;

								if (columnPattern.size() > 0)
									return columnPattern.get(index % columnPattern.size());
								if (rowPattern.size() > 0 && row >= firstRowPattern)
									return rowPattern.get((row - firstRowPattern) % rowPattern.size());
								return null;
							}

	public void									addImage(ImageControl image) { images.add(image); }
}
