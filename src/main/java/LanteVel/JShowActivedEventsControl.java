package LanteVel;

import Controls.ButtonControl;

import javax.swing.JButton;

/**
 * Button of a screen that opens the active events window. The view turns the click (action
 * "SHOWACTIVEDEVENTS") into the ToolButtonEvent 2010.
 */
@SuppressWarnings("serial")
public class JShowActivedEventsControl extends JButton
{
	protected ButtonControl control = null;

	public void setControl(ButtonControl control)
	{
		this.control = control;
	}

	/** Sizes the model's image for a screen drawn at these dpi and zoom factor. */
	public void updateImage(double cxDpi, double cyDpi, double factor)
	{
		setIcon(JShowDeviceControl.scaledIcon(control, cxDpi, cyDpi, factor));
	}
}
