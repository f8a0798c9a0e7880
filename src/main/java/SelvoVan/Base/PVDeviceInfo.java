/*
 * Holds the settings of one line of the comm tree as plain mutable fields, each with a getter and
 * setter. Number fields start at -1 and text fields at null until set. copy overwrites this
 * object's base fields from another line, and clone duplicates the whole object through
 * Object.clone. getText turns the fields into an HTML summary, and isVisible and isEnabled derive
 * the line's tree state from its name and driver.
 */
package SelvoVan.Base;

import Base.Language;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Utils.Utils_2;

/**
 * One line of the comm system: a connection (serial port, network converter), a device on it, or
 * a recording. Numbers are -1 when not set; the engine gives the id.
 */
public class PVDeviceInfo implements Cloneable
{
	/**
	 * Starts null and is filled in from outside; nothing in this class generates it.
	 */
	private String id = null;
	private String name = null;
	private String description = null;
	private String driver = null;
	/**
	 * Shown by getText only when it is 0 or more and no folder is set.
	 */
	private int stNum = -1;
	private String address = null;
	/**
	 * With -1 getText shows the address alone; with 0 or more it appends ":" and the socket.
	 */
	private int socket = -1;
	private int socketCfg = -1;
	/**
	 * Used by getText only when no address is set and type is exactly "RS"; port 3 then shows as
	 * "COM3".
	 */
	private int port = -1;
	private int timeout = -1;
	private int baudRate = -1;
	private String type = null;
	private String olsonTimeZone = null;
	/**
	 * A new line takes part in communication by default, while historic reading is off until set.
	 */
	private boolean commEnabled = true;
	private boolean historicEnabled = false;
	private String folder = null;
	private String serialNumber = null;

	/**
	 * Takes every value of the source (the same class or not).
	 */
	public void copy(PVDeviceInfo source)
	{
		// Reads the source's private fields directly, so any PVDeviceInfo or subclass can be the
		// source. Fields declared in a subclass, such as the dates of a file line, are not taken.
		id = source.id;
		name = source.name;
		description = source.description;
		driver = source.driver;
		stNum = source.stNum;
		address = source.address;
		socket = source.socket;
		socketCfg = source.socketCfg;
		port = source.port;
		timeout = source.timeout;
		baudRate = source.baudRate;
		type = source.type;
		olsonTimeZone = source.olsonTimeZone;
		commEnabled = source.commEnabled;
		historicEnabled = source.historicEnabled;
		folder = source.folder;
		serialNumber = source.serialNumber;
	}

	/**
	 * Object.clone copies every field, subclass fields included, into a new object of the runtime
	 * class, which is why PVDeviceInfoFile can cast the result.
	 */
	@Override
	public PVDeviceInfo clone()
	{
		try
		{
			return (PVDeviceInfo) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// The class implements Cloneable, so this branch cannot be reached in practice.
			throw new AssertionError(e);
		}
	}

	/**
	 * The information text of the line: name, description, the driver's name and how it is reached.
	 * @param driverName the engine's name of the driver
	 */
	public String getText(String driverName)
	{
		StringBuffer text = new StringBuffer("<html><b>");
		text.append(Utils_2.escape(name)).append("</b>");
		if (description != null && description.length() > 0)
			text.append("<br>").append(Utils_2.escape(description));
		if (driverName != null)
			text.append("<br>").append(Utils_2.escape(driverName));
		// An address takes precedence over the port, so a line with both shows only the address.
		if (address != null && address.length() > 0)
			text.append("<br>").append(Utils_2.escape(address)).append(socket >= 0 ? ":" + socket : "");
		else if (port >= 0 && "RS".equals(type))
			text.append("<br>COM").append(port);
		// Lines with a folder show the folder instead of the station number.
		if (stNum >= 0 && folder == null)
			text.append("<br>").append(Language.get("IDS_00283")).append(" ").append(stNum);
		if (folder != null)
			text.append("<br>").append(Utils_2.escape(folder));
		return text.append("</html>").toString();
	}

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getDriver() { return driver; }
	public void setDriver(String driver) { this.driver = driver; }
	public int getStNum() { return stNum; }
	public void setStNum(int stNum) { this.stNum = stNum; }
	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
	public int getSocket() { return socket; }
	public void setSocket(int socket) { this.socket = socket; }
	public int getSocketCfg() { return socketCfg; }
	public void setSocketCfg(int socketCfg) { this.socketCfg = socketCfg; }
	public int getPort() { return port; }
	public void setPort(int port) { this.port = port; }
	public int getTimeout() { return timeout; }
	public void setTimeout(int timeout) { this.timeout = timeout; }
	public int getBaudRate() { return baudRate; }
	public void setBaudRate(int baudRate) { this.baudRate = baudRate; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getOlsonTimeZone() { return olsonTimeZone; }
	public void setOlsonTimeZone(String olsonTimeZone) { this.olsonTimeZone = olsonTimeZone; }
	public boolean isCommEnabled() { return commEnabled; }
	public void setCommEnabled(boolean commEnabled) { this.commEnabled = commEnabled; }
	public boolean isHistoricEnabled() { return historicEnabled; }
	public void setHistoricEnabled(boolean historicEnabled) { this.historicEnabled = historicEnabled; }
	public String getFolder() { return folder; }
	public void setFolder(String folder) { this.folder = folder; }
	public String getSerialNumber() { return serialNumber; }
	public void setSerialNumber(String serialNumber) { this.serialNumber = serialNumber; }

	/** A line without a name is left out of the tree. */
	public boolean isVisible()
	{
		// Only the name decides visibility; an empty name still counts as visible.
		return name != null;
	}

	/** A line of a driver the configurator does not know shows greyed. */
	public boolean isEnabled()
	{
		// Depends only on the driver id being one SelvoVanSetup accepts.
		return SelvoVanSetup.isValidDriver(driver);
	}
}
