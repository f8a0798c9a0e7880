package Base.JBlocks;

import Beans.EventFilter;
import Beans.Events.DeviceEventInfo;

/**
 * A block that lists the events of a device that pass its filter.
 */
public class JEventBlock extends JGenericBlock
{
	private final EventFilter event = new EventFilter();
	private final DeviceEventInfo deviceEventInfo = new DeviceEventInfo();

	public EventFilter getEvent()
	{
		return event;
	}

	public DeviceEventInfo getDeviceEventInfo()
	{
		return deviceEventInfo;
	}

	/**
	 * The filtered phases, then the linked device.
	 */
	protected String getPreviewText()
	{
		String text = (event.isPhase1() ? "L1 " : "") + (event.isPhase2() ? "L2 " : "") + (event.isPhase3() ? "L3 " : "")
				+ (event.isPhaseIII() ? "III " : "");
		if (deviceEventInfo.isLinkedEvent() && deviceEventInfo.getDeviceId() != null)
			text += "\n" + deviceEventInfo.getDeviceId();
		return text;
	}
}
