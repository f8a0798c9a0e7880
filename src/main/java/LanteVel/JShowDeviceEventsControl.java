package LanteVel;

import Controls.ButtonControl;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button that opens the events table of the devices its ShowDeviceEventsControl lists. The view
 * turns the click (action "SHOWDEVICEEVENTS") into the ToolButtonEvent 2011, and Main_2 reads the
 * devices, grouping and dates from getControl().
 */
@SuppressWarnings("serial")
public class JShowDeviceEventsControl extends JButton
{
	protected ButtonControl control = null;

	public JShowDeviceEventsControl(String text, Icon icon)
	{
		super(text, icon);
	}

	public void setControl(ButtonControl control)
	{
		this.control = control;
	}

	public ButtonControl getControl()
	{
		return control;
	}
}
