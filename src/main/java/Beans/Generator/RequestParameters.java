package Beans.Generator;

import Beans.Address;

import java.util.GregorianCalendar;

/**
 * What a report is generated from: engine address, device id and period. Type 1 is the last day,
 * 2 the last week, 3 the last month and 0 the from/to dates as given. The calendars are changed in
 * place by the callers, so they are never null.
 */
public class RequestParameters
{
	private Address address = new Address();
	private String deviceId = "";
	private int type = 0;
	private GregorianCalendar from = new GregorianCalendar();
	private GregorianCalendar to = new GregorianCalendar();

	public Address getAddress()
	{
		return address;
	}

	public void setAddress(Address address)
	{
		this.address = address;
	}

	public String getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(String deviceId)
	{
		this.deviceId = deviceId;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public GregorianCalendar getFrom()
	{
		return from;
	}

	public GregorianCalendar getTo()
	{
		return to;
	}

	/**
	 * A deep copy: address and calendars are copies.
	 */
	@Override
	public RequestParameters clone()
	{
		RequestParameters parameters = new RequestParameters();
		parameters.address = (address == null) ? null : address.clone();
		parameters.deviceId = deviceId;
		parameters.type = type;
		parameters.from = (GregorianCalendar) from.clone();
		parameters.to = (GregorianCalendar) to.clone();
		return parameters;
	}
}
