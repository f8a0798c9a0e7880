package LanteVel;

import Base.Circontrol;

import Controls.ParkingCLPARKControl;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JLabel;

/**
 * Free/full light of a car park: lit green with the number of free places while there are some,
 * red when it is full, gray while the state is unknown, crossed out in red on error.
 */
@SuppressWarnings("serial")
public class JParkingCLPARKControl extends JLabel
{
	protected ParkingCLPARKControl parkingCLPARKControl = null;
	protected double value = Double.NaN;
	protected int state = JParkingDisplayControl.STATE_UNKNOWN;

	public JParkingCLPARKControl()
	{
		super("--");
	}

	public String getId()
	{
		return parkingCLPARKControl.getId();
	}

	public synchronized void setControl(ParkingCLPARKControl control)
	{
		parkingCLPARKControl = control;
		JParkingDisplayControl.showControl(this, control);
	}

	/** Free places and state as a screen state sends them. True when either changed. */
	public synchronized boolean setValue(double newValue, String estado)
	{
		int newState = JParkingDisplayControl.getState(estado);
		if ((Double.compare(value, newValue) == 0) && (state == newState))
			return false;
		value = newValue;
		state = newState;
		setText(JParkingDisplayControl.getValueText(value, state));
		return true;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		Color color = Color.GRAY;
		if ((state == JParkingDisplayControl.STATE_OK) && !Double.isNaN(value))
			color = value > 0 ? Color.GREEN : Color.RED;
		g.setColor(isEnabled() ? color : Circontrol.toGray(color));
		g.fillRect(0, 0, getWidth(), getHeight());
		super.paintComponent(g);
		if (state == JParkingDisplayControl.STATE_ERROR)
			JParkingDisplayControl.paintError(this, g);
	}
}
