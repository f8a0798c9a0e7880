package LanteVel;

import Controls.ButtonControl;

import javax.swing.JButton;

/**
 * Button of a screen that opens the events history of the variables its ShowAltaTecControl
 * lists. The view turns the click (action "SHOWHISTORICEVENTS") into the ToolButtonEvent 2004;
 * Main_2 reads the rest of the query from getControl().
 */
@SuppressWarnings("serial")
public class JShowAltaTecControl extends JButton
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

	/**
	 * Sizes the model's image for a screen drawn at these dpi and zoom factor.
	 */
	public void updateImage(double cxDpi, double cyDpi, double factor)
	{
		setIcon(JShowDeviceControl.scaledIcon(control, cxDpi, cyDpi, factor));
	}
}
