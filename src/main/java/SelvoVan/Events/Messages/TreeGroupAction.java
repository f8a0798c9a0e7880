package SelvoVan.Events.Messages;

import java.util.Vector;

/**
 * A change to the device groups tree, carried by a SelvoVanEvent with id 2014. action: 1 add a
 * group, 2 modify a group, 3 remove groups, 4 add a device to a group, 5 remove devices from
 * groups (group, device pairs), 6 move a group into another, 7 copy it, 8 move a device into a
 * group, 9 copy it (source group, target group, device). params hold the names the action needs.
 */
public class TreeGroupAction
{
	private int action;
	private Vector<String> params;

	public TreeGroupAction(int action, Vector<String> params)
	{
		this.action = action;
		this.params = params;
	}

	public int getAction()
	{
		return action;
	}

	public Vector<String> getParams()
	{
		return params;
	}
}
