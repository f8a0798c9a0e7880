package Requests;

import java.io.DataOutputStream;

/**
 * PUTs one forceVariables body set by the caller; the outcome is the response code (200/204
 * taken, 401 refused). A paused thread stops retrying an authentication.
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
