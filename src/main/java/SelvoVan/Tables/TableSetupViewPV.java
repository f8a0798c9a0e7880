package SelvoVan.Tables;

import Tables.TableSetupView;

/**
 * Setup of a configurator table: the table tags plus whether the user may reorder its columns.
 */
public class TableSetupViewPV extends TableSetupView
{
	private boolean reorderingAllowed = false;

	public TableSetupViewPV()
	{
		super();
	}

	public boolean isReordetingAllowed()
	{
		return reorderingAllowed;
	}

	public void setReordetingAllowed(boolean allowed)
	{
		reorderingAllowed = allowed;
	}
}
