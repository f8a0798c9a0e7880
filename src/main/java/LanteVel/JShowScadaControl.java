package LanteVel;

import Controls.ButtonControl;

import javax.swing.JButton;

/**
 * Button of a screen that opens the screen its ShowScadaControl names. The view turns the click
 * (action "SHOWSCADA") into the ToolButtonEvent 2008, and Main_2 reads the screen from getControl().
 */
@SuppressWarnings("serial")
public class JShowScadaControl extends JButton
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
