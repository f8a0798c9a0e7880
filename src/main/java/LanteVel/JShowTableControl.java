package LanteVel;

import javax.swing.Icon;

/**
 * Button that opens a table of its ShowTableControl's variables (action "SHOWTABLE",
 * ToolButtonEvent 2003).
 */
@SuppressWarnings("serial")
public class JShowTableControl extends JShowDeviceControl
{
	public JShowTableControl()
	{
		super();
	}

	public JShowTableControl(String text, Icon icon)
	{
		super(text, icon);
	}
}
