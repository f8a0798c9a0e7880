package Controls;

import java.util.Vector;

/**
 * A button that opens the events table of its devices; groupBy, begin and end (null when not
 * given) go to its request.
 */
public class ShowDeviceEventsControl extends ButtonControl
{
	protected Vector<String> devices = new Vector<String>();

	protected String begin = null;

	protected String end = null;

	protected String groupBy = null;

	public ShowDeviceEventsControl()
	{
		super();
	}

	public void addDevice( String device ) { devices.add(device); }

	public Vector<String> getDevices() { return devices; }

	public void setBegin( String begin ) { this.begin = begin; }

	public String getBegin() { return begin; }

	public void setEnd( String end ) { this.end = end; }

	public String getEnd() { return end; }

	public void setGroupBy( String groupBy ) { this.groupBy = groupBy; }

	public String getGroupBy() { return groupBy; }
}
