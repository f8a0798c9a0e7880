package Beans.Events;

import Beans.Address;

/**
 * The device an event block is linked to: engine address and device id.
 */
public class DeviceEventInfo
{
	private boolean linkedEvent = false;
	private String deviceId = null;
	private Address url = null;

	public boolean isLinkedEvent()
	{
		return linkedEvent;
	}

	public void setLinkedEvent(boolean linkedEvent)
	{
		this.linkedEvent = linkedEvent;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public Address getUrl()
	{
		return url;
	}

	public void setUrl(Address url)
	{
		this.url = url;
	}

	/**
	 * Reads "ip[:port]"; null clears the address.
	 */
	public void setUrl(String url)
	{
		this.url = (url == null) ? null : new Address(url);
	}
}
