package Requests;

import java.io.DataOutputStream;

/**
 * Sends one change of variable values: a PUT of the forceVariables body set by the caller
 * (request, parameters, method and body are set before start). The outcome is the response code:
 * 200 or 204 when the engine took it, 401 when refused. No reply body is read. A paused thread
 * stops retrying an authentication.
 */
public class ForceValuesThread extends PSThread
{
	public ForceValuesThread(String name)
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
