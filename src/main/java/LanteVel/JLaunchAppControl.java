package LanteVel;

import Controls.ButtonControl;

import javax.swing.JButton;

/**
 * Button of a screen that starts the application its LaunchAppControl names. The view runs
 * (action "LAUNCHAPP") the application name followed by its parameters with Runtime.exec.
 */
@SuppressWarnings("serial")
public class JLaunchAppControl extends JButton
{
	protected ButtonControl control = null;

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
