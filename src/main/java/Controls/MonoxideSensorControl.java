/*
 * Holds only settings: the sensor's name and whether its drawing keeps the aspect ratio.
 */
package Controls;

/** A carbon monoxide sensor, drawn like the fire sensor. */
public class MonoxideSensorControl extends Control
{
	/**
	 * True by default.
	 */
	protected boolean maintainAspectRatio = true;

	/**
	 * Starts as an empty string rather than null; a caller can still set null.
	 */
	protected String monoxideSensorName = "";

	public MonoxideSensorControl()
	{
		super();
	}

	public void setMaintainAspectRatio( boolean value ) { maintainAspectRatio = value; }

	public boolean getMaintainAspectRatio() { return maintainAspectRatio; }

	public void setMonoxideSensorName( String sensor ) { monoxideSensorName = sensor; }

	public String getMonoxideSensorName() { return monoxideSensorName; }
}
