package LanteVel;

import Controls.ButtonControl;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button that opens the events table of its ShowDeviceEventsControl's devices (action
 * "SHOWDEVICEEVENTS", ToolButtonEvent 2011).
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
