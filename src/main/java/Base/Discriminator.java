package Base;

import java.util.Vector;

/**
 * A discriminator a device's data can be split by: its id and the hour types it covers. Lists
 * show it by its id, followed by the hour types in brackets when it has any.
 */
public class Discriminator
{
	private String id = null;
	private Vector<String> hours = new Vector<String>();

	public Discriminator()
	{
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void addHour(String hour)
	{
		hours.add(hour);
	}

	@Override
	public String toString()
	{
		if (hours.isEmpty())
			return id;
		return id + " (" + String.join(", ", hours) + ")";
	}
}
