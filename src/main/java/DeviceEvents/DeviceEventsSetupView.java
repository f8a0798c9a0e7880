package DeviceEvents;

import Tables.TableSetupView;

/**
 * Parameters of the device events table: groupBy, begin, end and one "device" tag per device.
 */
public class DeviceEventsSetupView extends TableSetupView {

	public DeviceEventsSetupView() {
		super();
	}
}
