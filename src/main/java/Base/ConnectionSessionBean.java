package Base;

/**
 * Credentials kept for one engine address, and whether the user cancelled the login for it (then
 * no login dialog is shown again for that address).
 */
public class ConnectionSessionBean
{
	private String sessionUserName;
	private String sessionPassword;
	private boolean sessionCanceled;

	public ConnectionSessionBean(String sessionUserName, String sessionPassword, boolean sessionCanceled)
	{
		this.sessionUserName = sessionUserName;
		this.sessionPassword = sessionPassword;
		this.sessionCanceled = sessionCanceled;
	}

	public String getSessionUserName()
	{
		return sessionUserName;
	}

	public void setSessionUserName(String sessionUserName)
	{
		this.sessionUserName = sessionUserName;
	}

	public String getSessionPassword()
	{
		return sessionPassword;
	}

	public void setSessionPassword(String sessionPassword)
	{
		this.sessionPassword = sessionPassword;
	}

	public boolean getSessionCanceled()
	{
		return sessionCanceled;
	}

	public void setSessionCanceled(boolean sessionCanceled)
	{
		this.sessionCanceled = sessionCanceled;
	}
}
