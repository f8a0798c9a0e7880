package LanteVel;

import javax.swing.JRadioButtonMenuItem;

/**
 * Mode item of a parking sensor's popup menu. It keeps the sensor it was built for, so the
 * sensor's mouse handler can compare the chosen mode with the sensor's current one.
 */
@SuppressWarnings("serial")
public class JRadioButtonMenuItemParkingSensor extends JRadioButtonMenuItem
{
	public JParkingSensorControl parkingSensorControl = null;

	public JRadioButtonMenuItemParkingSensor(String text, boolean selected, JParkingSensorControl parkingSensorControl)
	{
		super(text, selected);
		this.parkingSensorControl = parkingSensorControl;
	}
}
