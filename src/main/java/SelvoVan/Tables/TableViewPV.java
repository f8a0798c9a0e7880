package SelvoVan.Tables;

import Tables.TableView;

/**
 * Table of the configurator. A table whose variable is "<device>.THEADER" shows the header of a
 * device's data file instead of its values. Column reordering is left to the table unless the
 * setup forbids it.
 */
public class TableViewPV extends TableView
{
	public TableViewPV(TableSetupViewPV tableSetupView)
	{
		super(tableSetupView);
	}

	/** Tells if a variable of the table is a file header */
	public boolean isTableHeader()
	{
		for (int i = 0; i < setupView.getNumberOfTags("var"); i++)
		{
			String var = setupView.getValue("var", i);
			if (var != null && var.endsWith(".THEADER"))
				return true;
		}
		return false;
	}

	/**
	 * The table is rebuilt on every answer; the setup rule is applied again after each layout
	 */
	@Override
	public void doLayout()
	{
		super.doLayout();
		if (table != null && !((TableSetupViewPV) setupView).isReordetingAllowed())
			table.getDefinedTable().setReorderingAllowed(false);
	}
}
