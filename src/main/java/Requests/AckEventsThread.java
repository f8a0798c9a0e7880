package Requests;

import java.io.DataOutputStream;

/**
 * Sends one acknowledgement of notified events: a PUT of the eventsAck body set by the caller
 * (request, method and body are set before start). The outcome is the response code: 200 or 204
 * when the engine took it, 401 when refused. No reply body is read.
 */
public class AckEventsThread extends PSThread
{
	public AckEventsThread(String name)
	{
		super(name);
	}

	/**
	 * The body is written only when the connection opened; a failed connection leaves the code
	 * tryToConnect reported (500).
	 */
	public void run()
	{
		if (getURLConnection(0))
		{
			DataOutputStream		os = null;

			if (tryToConnect() == 200)
			{
				os = getOutputStream();
				if (os != null) writeBody(os);
			}
			closeAll(os);
		}
	}
}
