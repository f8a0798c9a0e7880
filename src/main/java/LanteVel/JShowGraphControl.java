package LanteVel;

import javax.swing.Icon;

/**
 * Button that opens a graph of its ShowGraphControl's variables (action "SHOWGRAPH",
 * ToolButtonEvent 2002).
 */
@SuppressWarnings("serial")
public class JShowGraphControl extends JShowDeviceControl
{
	public JShowGraphControl()
	{
		super();
	}

	public JShowGraphControl(String text, Icon icon)
	{
		super(text, icon);
	}
}
