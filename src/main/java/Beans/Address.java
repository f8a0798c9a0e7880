package Beans;

/**
 * Network address of an engine: IP (or host name) and port, written "ip:port" as in the
 * application's URL setting. The port is 80 when not given.
 */
public class Address implements Cloneable
{
	private static final int DEFAULT_PORT = 80;

	private String ip = null;
	private int port = DEFAULT_PORT;

	public Address()
	{
	}

	/**
	 * Reads "ip" or "ip:port". Text with no host, or a port that is not a number, leaves the IP
	 * null.
	 */
	public Address(String text)
	{
		if (text == null)
			return;
		text = text.trim();
		int colon = text.lastIndexOf(':');
		String host = (colon < 0) ? text : text.substring(0, colon);

		if (host.isEmpty())
			return;
		if (colon >= 0)
		{
			try
			{
				port = Integer.parseInt(text.substring(colon + 1));
			}
			catch (NumberFormatException e)
			{
				return;
			}
		}
		ip = host;
	}

	public String getIp()
	{
		return ip;
	}

	public void setIp(String ip)
	{
		this.ip = ip;
	}

	public int getPort()
	{
		return port;
	}

	public void setPort(int port)
	{
		this.port = port;
	}

	@Override
	public Address clone()
	{
		try
		{
			return (Address) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString()
	{
		return ip + ":" + port;
	}
}
