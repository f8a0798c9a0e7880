package LanteVel;

import Controls.ButtonControl;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button that opens a table of its ShowTableControl's variables (action "SHOWTABLE",
 * ToolButtonEvent 2003).
 */
@SuppressWarnings("serial")
public class JShowTableControl extends JButton
{
	protected ButtonControl control = null;

	public JShowTableControl()
	{
		super();
	}

	public JShowTableControl(String text, Icon icon)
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

	/** Sizes the model's image for a screen drawn at these dpi and zoom factor. */
	public void updateImage(double cxDpi, double cyDpi, double factor)
	{
		setIcon(JShowDeviceControl.scaledIcon(control, cxDpi, cyDpi, factor));
	}
}
