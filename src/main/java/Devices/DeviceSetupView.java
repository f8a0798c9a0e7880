/*
 * Settings for a device view: the DeviceInfo, the chosen view type and a key/value filter that
 * getFilterParams turns into request parameters.
 */
package Devices;

import Base.AbstractSetupView;
import Base.DeviceInfo;

import java.util.Hashtable;

public class DeviceSetupView extends AbstractSetupView {

	private DeviceInfo deviceInfo = null;
	private String viewType = null;
	private Hashtable<String, String> filter = new Hashtable<String, String>();

	public DeviceInfo getDeviceInfo() {
		return(deviceInfo);
	}

	public String getViewType() {
		return(viewType);
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setViewType(String type) {
		this.viewType = type;
	}

	public void setFilter(Hashtable<String, String> filter) {
		this.filter = filter;
	}

	public Hashtable<String, String> getFilter() {
		return(filter);
	}
	
	/**
	 * Every pair gets its own "?" prefix in the Hashtable's iteration order, e.g. {a=1, b=2} may
	 * give "?a=1?b=2"; an empty filter gives "". Keys and values are appended as they are.
	 */
	public String getFilterParams() {
		String str = "";
		for (String key: filter.keySet())
			str += "?" + key + "=" + filter.get(key);
		return (str);
	}
}
