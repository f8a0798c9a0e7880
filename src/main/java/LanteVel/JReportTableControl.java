package LanteVel;

import Controls.ReportTableControl;

import Tables.TableXML;

import javax.swing.JScrollPane;
import javax.swing.border.Border;

/**
 * Table of a report page: the report state's table (header, rows and their cell formats) shown in
 * a JDefinedTable inside this scroll pane. The header shows when the table says so (JDefinedTable
 * then sorts the columns that allow it).
 */
@SuppressWarnings("serial")
public class JReportTableControl extends JScrollPane
{
	protected ReportTableControl control = null;
	protected TableXML tableXML = null;
	protected JDefinedTable table = new JDefinedTable();

	public JReportTableControl()
	{
		super();
		setViewportView(table);
	}

	public void setControl(ReportTableControl control)
	{
		this.control = control;
	}

	public String getId()
	{
		return control.getId();
	}

	/** Fills the table from a new table state; null or the table already shown change nothing. */
	public synchronized void build(TableXML _table)
	{
		if ((_table == null) || (_table == tableXML))
			return;
		tableXML = _table;
		table.setHeader(_table.getHeaders());
		table.setRows(_table.getRows());
		table.updateTable(_table.getVisibleHeader());
		table.setShowVerticalLines(_table.getDrawVerticalLine());
		table.setShowHorizontalLines(_table.getDrawHorizontalLine());
		table.updateImages();
	}

	/**
	 * Gives the table and its header this component's font and colour (the control's font as the
	 * view sized it).
	 */
	public void updateFont()
	{
		table.setFont(getFont());
		table.setForeground(getForeground());
		if (table.getTableHeader() != null)
		{
			table.getTableHeader().setFont(getFont());
			table.getTableHeader().setForeground(getForeground());
		}
	}

	public void setScrollPaneBorder(Border border)
	{
		setBorder(border);
	}

	public void setTableBorder(Border border)
	{
		table.setBorder(border);
	}
}
