package Requests;

/**
 * PUTs one eventsAck body set by the caller, as ForceValuesThread does; the outcome is the
 * response code (200/204 taken, 401 refused).
 */
public class AckEventsThread extends ForceValuesThread
{
	public AckEventsThread(String name)
	{
		super(name);
	}
}
