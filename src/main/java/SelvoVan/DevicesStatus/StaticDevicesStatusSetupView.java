package SelvoVan.DevicesStatus;

import Base.Tree;

import DevicesStatus.DevicesStatusSetupView;

/**
 * Setup of the configurator's devices view: the view type (BYCONNECTION, BYDRIVER or
 * BYDRIVERGROUPS) plus, for each of the three trees, the nodes left expanded, so the tree opens
 * as the user left it when the view is rebuilt.
 */
public class StaticDevicesStatusSetupView extends DevicesStatusSetupView
{
	private Tree<String> expandedTreePath = null;
	private Tree<String> expandedTreeDriversPath = null;
	private Tree<String> expandedTreeGroupsPath = null;

	public StaticDevicesStatusSetupView()
	{
		super();
	}

	public Tree<String> getExpandedTreePath()
	{
		return expandedTreePath;
	}

	public void setExpandedTreePath(Tree<String> path)
	{
		expandedTreePath = path;
	}

	public Tree<String> getExpandedTreeDriversPath()
	{
		return expandedTreeDriversPath;
	}

	public void setExpandedTreeDriversPath(Tree<String> path)
	{
		expandedTreeDriversPath = path;
	}

	public Tree<String> getExpandedTreeGroupsPath()
	{
		return expandedTreeGroupsPath;
	}

	public void setExpandedTreeGroupsPath(Tree<String> path)
	{
		expandedTreeGroupsPath = path;
	}
}
