package Beans.Generator;

/**
 * A table of a generated report: its id, the number of rows it shows and the file holding its
 * current state (the table XML the generator writes).
 */
public class TableControl
{
	private String id;
	private int rows = 0;
	private String stateValue = null;

	public TableControl(String id)
	{
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public void setRows(int rows)
	{
		this.rows = rows;
	}

	public void setStateValue(String stateValue)
	{
		this.stateValue = stateValue;
	}
}
