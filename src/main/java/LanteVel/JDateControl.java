package LanteVel;

import Base.Circontrol;

import Controls.DateControl;

/**
 * A date sent by the engine (ddMMyyyyHHmmss), written with the pattern of its control or, without
 * one, in the short local date and time format.
 */
@SuppressWarnings("serial")
public class JDateControl extends JTextControl
{
	public void setDate(String date)
	{
		String pattern = control instanceof DateControl ? ((DateControl)control).getPattern() : null;
		setText(date == null ? null : Circontrol.getTextDate(date, pattern));
	}
}
