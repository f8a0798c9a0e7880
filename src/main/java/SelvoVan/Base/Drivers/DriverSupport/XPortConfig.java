package SelvoVan.Base.Drivers.DriverSupport;

import SelvoVan.Utils.Utils_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class XPortConfig {
	private String address;
	private String netmask;
	private String gateway;
	/**
	 * -1 marks this and every following int field as not set; parseToXml skips any negative value.
	 */
	private int port;
	private int connection;
	private int packingTime;
	private int baudRate;
	private int byteSize;
	private int parity;
	private int stopBits;
	private int flowControl;
    private int line;
	
    /**
     * All three must match for isDHCPAddress to return true, and forceDHCPAddress writes all three
     * together.
     */
    private final String DHCP_ADDRESS = "0.0.0.0";
    private final String DHCP_NETMASK = "0.0.0.0";
    private final String DHCP_GATEWAY = "0.0.0.0";
    
	public XPortConfig() {
		// Delegates with null, giving an object with every field unset.
		this(null);
	}
	/**
	 * Copies field by field through the getters; strings are immutable, so the copy shares no
	 * mutable state with the source. A null source yields all strings null and all ints -1.
	 */
	public XPortConfig(XPortConfig config) {
		if (config == null) {
			address = null; netmask = null; gateway = null; 
			port = -1; connection = -1; packingTime = -1; 
			baudRate = -1; byteSize = -1; parity = -1; stopBits = -1; flowControl = -1; line = -1;
		}else {
			address = config.getAddress(); netmask = config.getNetmask(); gateway = config.getGateway();
			port = config.getPort(); connection = config.getConnection(); packingTime = config.getPackingTime(); 
			baudRate = config.getBaudRate(); byteSize = config.getByteSize();
			parity = config.getParity(); stopBits = config.getStopBits(); 
		    flowControl = config.getFlowControl(); line = config.getLine();
		}
	}
	
	// Getters and setters:
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getNetmask() {
		return netmask;
	}
	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}
	public String getGateway() {
		return gateway;
	}
	public void setGateway(String gateway) {
		this.gateway = gateway;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public int getConnection() {
		return connection;
	}
	public void setConnection(int connection) {
		this.connection = connection;
	}
	public int getPackingTime() {
		return packingTime;
	}
	public void setPackingTime(int packingTime) {
		this.packingTime = packingTime;
	}
	public int getBaudRate() {
		return baudRate;
	}
	public void setBaudRate(int baudRate) {
		this.baudRate = baudRate;
	}
	public int getByteSize() {
		return byteSize;
	}
	public void setByteSize(int byteSize) {
		this.byteSize = byteSize;
	}
	public int getParity() {
		return parity;
	}
	public void setParity(int parity) {
		this.parity = parity;
	}
	public int getStopBits() {
		return stopBits;
	}
	public void setStopBits(int stopBits) {
		this.stopBits = stopBits;
	}
	public int getFlowControl() {
		return flowControl;
	}
	public void setFlowControl(int flowControl) {
		this.flowControl = flowControl;
	}
	public int getLine() {
		return line;
	}
	public void setLine(int line) {
		this.line = line;
	}
	
	/**
	 * Calling equals on the constants gives false for null fields rather than throwing.
	 */
	public boolean isDHCPAddress() {
		if (!DHCP_ADDRESS.equals(address)) return false;
		if (!DHCP_NETMASK.equals(netmask)) return false;
		if (!DHCP_GATEWAY.equals(gateway)) return false;
		return true;
	}
	
	public void forceDHCPAddress() {
		address = DHCP_ADDRESS;
		netmask = DHCP_NETMASK;
		gateway = DHCP_GATEWAY;
	}
	
	public String parseToXml() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("<deviceCfg>");
		  if (address != null) buffer.append("<address>" + address + "</address>");
		  if (netmask != null) buffer.append("<netmask>" + netmask + "</netmask>");
		  if (gateway != null) buffer.append("<gateway>" + gateway + "</gateway>");
		  if (port >= 0) buffer.append("<port>" + port + "</port>");
		  if (connection >= 0) buffer.append("<connection>" + connection + "</connection>");
		  if (packingTime >= 0) buffer.append("<packingTime>" + packingTime + "</packingTime>");
		  if (baudRate >= 0) buffer.append("<baudRate>" + baudRate + "</baudRate>");
		  if (byteSize >= 0) buffer.append("<byteSize>" + byteSize + "</byteSize>");
		  if (parity >= 0) buffer.append("<parity>" + parity + "</parity>");
		  if (stopBits >= 0) buffer.append("<stopBits>" + stopBits + "</stopBits>");
		  if (flowControl >= 0) buffer.append("<flowControl>" + flowControl + "</flowControl>");
		  if (line >= 0) buffer.append("<line>" + line + "</line>");
		buffer.append("</deviceCfg>");
		
		return buffer.toString();
	}
	/**
	 * Only tags that are present overwrite fields, so parsing merges into the current state.
	 * Returns false only for null input, a document Utils_2.parseXml cannot build, no deviceCfg
	 * element, or a numeric tag whose text is not an int; in that last case no field is changed.
	 */
	public boolean parseFromXml(String xml) {
		if (xml == null) return false;
		
		// A null result from Utils_2.parseXml is treated as unparseable input.
		Document document = Utils_2.parseXml(xml);
		if (document == null) return false;
		// Merges adjacent text nodes so getTextContent returns each value as one piece.
		document.normalize();
		
		// Only the first deviceCfg element is read, and any later ones are ignored.
		if (document.getElementsByTagName("deviceCfg").getLength() == 0) return false;
		Element deviceCfg = (Element)document.getElementsByTagName("deviceCfg").item(0);
		// The snapshot is taken before any field changes so the catch block can restore every
		// field.
		XPortConfig backup = new XPortConfig(this);
		try {
		
		// getElementsByTagName searches all descendants, so a matching tag nested deeper inside
		// deviceCfg is also picked up; only the first match is used.
		if (deviceCfg.getElementsByTagName("address").getLength() > 0)
		  address = deviceCfg.getElementsByTagName("address").item(0).getTextContent();
		if (deviceCfg.getElementsByTagName("netmask").getLength() > 0)
		  netmask = deviceCfg.getElementsByTagName("netmask").item(0).getTextContent();
		if (deviceCfg.getElementsByTagName("gateway").getLength() > 0)
		  gateway = deviceCfg.getElementsByTagName("gateway").item(0).getTextContent();
		// Integer.valueOf rejects surrounding whitespace, so "<port> 80</port>" throws and
		// triggers the rollback; a negative number parses and is treated as unset by the next
		// parseToXml.
		if (deviceCfg.getElementsByTagName("port").getLength() > 0)
		  port = Integer.valueOf(deviceCfg.getElementsByTagName("port").item(0).getTextContent());
		if (deviceCfg.getElementsByTagName("connection").getLength() > 0)
		  connection = Integer.valueOf(deviceCfg.getElementsByTagName("connection").item(0).getTextContent());
		if (deviceCfg.getElementsByTagName("packingTime").getLength() > 0)
		  packingTime = Integer.valueOf(deviceCfg.getElementsByTagName("packingTime").item(0).getTextContent());
		if (deviceCfg.getElementsByTagName("baudRate").getLength() > 0)
		  baudRate = Integer.valueOf(deviceCfg.getElementsByTagName("baudRate").item(0).getTextContent());
		if (deviceCfg.getElementsByTagName("byteSize").getLength() > 0)
		  byteSize = Integer.valueOf(deviceCfg.getElementsByTagName("byteSize").item(0).getTextContent());
		if (deviceCfg.getElementsByTagName("parity").getLength() > 0)
		  parity = Integer.valueOf(deviceCfg.getElementsByTagName("parity").item(0).getTextContent());
		if (deviceCfg.getElementsByTagName("stopBits").getLength() > 0)
		  stopBits = Integer.valueOf(deviceCfg.getElementsByTagName("stopBits").item(0).getTextContent());
		if (deviceCfg.getElementsByTagName("flowControl").getLength() > 0)
		  flowControl = Integer.valueOf(deviceCfg.getElementsByTagName("flowControl").item(0).getTextContent());
		if (deviceCfg.getElementsByTagName("line").getLength() > 0)
		  line = Integer.valueOf(deviceCfg.getElementsByTagName("line").item(0).getTextContent());
		} catch (NumberFormatException e) {
			// Restores every field, including string fields set earlier in the try block before
			// the failing number was reached.
			address = backup.getAddress(); netmask = backup.getNetmask(); gateway = backup.getGateway();
			port = backup.getPort(); connection = backup.getConnection(); packingTime = backup.getPackingTime();
			baudRate = backup.getBaudRate(); byteSize = backup.getByteSize();
			parity = backup.getParity(); stopBits = backup.getStopBits();
			flowControl = backup.getFlowControl(); line = backup.getLine();
			return false;
		}
		
		return true;
	}
	
	/**
	 * Compares all twelve fields; strings use null-aware equality, so two null addresses match but
	 * null and "" do not.
	 */
	public boolean equals(XPortConfig config) {
		if (config == null) return false;
		// Compare attributes:
		if (!(address == null ? address == config.getAddress() : address.equals(config.getAddress()))) return false;
		if (!(netmask == null ? netmask == config.getNetmask() : netmask.equals(config.getNetmask()))) return false;
		if (!(gateway == null ? gateway == config.getGateway() : gateway.equals(config.getGateway()))) return false;
		if (port != config.getPort()) return false;
		if (connection != config.getConnection()) return false;
		if (packingTime != config.getPackingTime()) return false;
		if (baudRate != config.getBaudRate()) return false;
		if (byteSize != config.getByteSize()) return false;
		if (parity != config.getParity()) return false;
		if (stopBits != config.getStopBits()) return false;
		if (flowControl != config.getFlowControl()) return false;
		if (line != config.getLine()) return false;
		
		return true;
	}
}
