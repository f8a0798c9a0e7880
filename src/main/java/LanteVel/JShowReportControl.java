package LanteVel;

import Controls.ButtonControl;

import javax.swing.JButton;

/**
 * Button that opens the report its ShowReportControl names (action "SHOWREPORT",
 * ToolButtonEvent 2009).
 */
@SuppressWarnings("serial")
public class JShowReportControl extends JButton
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
