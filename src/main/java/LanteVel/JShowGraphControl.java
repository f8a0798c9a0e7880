package LanteVel;

import Controls.ButtonControl;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button that opens a graph of its ShowGraphControl's variables (action "SHOWGRAPH",
 * ToolButtonEvent 2002).
 */
@SuppressWarnings("serial")
public class JShowGraphControl extends JButton
{
	protected ButtonControl control = null;

	public JShowGraphControl()
	{
		super();
	}

	public JShowGraphControl(String text, Icon icon)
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
