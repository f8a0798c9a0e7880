package SelvoVan.Base;

/**
 * A recording (file) line: a device whose data covers a fixed time span. Dates in the engine's
 * format (ddMMyyyyHHmmss), null when unknown.
 */
public class PVDeviceInfoFile extends PVDeviceInfo
{
	private String dateBegin = null;
	private String dateEnd = null;

	public String getDateBegin() { return dateBegin; }
	public void setDateBegin(String dateBegin) { this.dateBegin = dateBegin; }
	public String getDateEnd() { return dateEnd; }
	public void setDateEnd(String dateEnd) { this.dateEnd = dateEnd; }

	@Override
	public PVDeviceInfoFile clone()
	{
		return (PVDeviceInfoFile) super.clone();
	}
}
