package LanteVel;

import Base.Circontrol;

import Controls.Control;
import Controls.ParkingDisplayControl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Hashtable;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Parking display of the free places: "--" while unknown, crossed out in red on error. Its
 * statics serve the other parking displays.
 */
@SuppressWarnings("serial")
public class JParkingDisplayControl extends JLabel
{
	// Numeric STATE codes of a device state, the same as the parking sensor's error and unknown.
	static final int STATE_ERROR = 0;
	static final int STATE_OK = 1;
	static final int STATE_UNKNOWN = 3;

	protected ParkingDisplayControl parkingDisplayControl = null;
	protected double value = Double.NaN;
	protected int state = STATE_UNKNOWN;

	public JParkingDisplayControl()
	{
		super("--");
	}

	public String getId()
	{
		return parkingDisplayControl.getId();
	}

	public synchronized void setControl(ParkingDisplayControl control)
	{
		parkingDisplayControl = control;
		showControl(this, control);
	}

	/** Value and state as a screen state sends them. True when either changed. */
	public synchronized boolean setValue(double newValue, String estado)
	{
		return update(newValue, getState(estado));
	}

	/**
	 * Value and state from a device state: the variables whose ids end in ".VALUE" and ".STATE".
	 * Without a value the state is unknown. True when either changed.
	 */
	public synchronized boolean set(Hashtable<String, Object> values)
	{
		double newValue = getDouble(values, ".VALUE");
		return update(newValue, getState(values, newValue));
	}

	private boolean update(double newValue, int newState)
	{
		if ((Double.compare(value, newValue) == 0) && (state == newState))
			return false;
		value = newValue;
		state = newState;
		setText(getValueText(value, state));
		return true;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (state == STATE_ERROR)
			paintError(this, g);
	}

	/** Font, colour and alignment of a display from its model; the view may set others after. */
	static void showControl(JLabel label, Control control)
	{
		if (control.getFont() != null)
		{
			label.setFont(control.getFont().getSwingFontNormalized());
			label.setForeground(control.getFont().getColor());
		}
		label.setHorizontalAlignment(control.getHorizontalAlign());
		label.setVerticalAlignment(control.getVerticalAlign());
	}

	/** A screen state's text state: ERROR, UNKNOWN (or none), anything else is a valid reading. */
	static int getState(String estado)
	{
		if ((estado == null) || estado.equals("UNKNOWN"))
			return STATE_UNKNOWN;
		return estado.equals("ERROR") ? STATE_ERROR : STATE_OK;
	}

	/**
	 * A device state's ".STATE" code (0 error, 3 unknown, others valid); with no code the reading
	 * is valid when there is a value.
	 */
	static int getState(Hashtable<String, Object> values, double value)
	{
		double code = getDouble(values, ".STATE");
		if (Double.isNaN(code))
			return Double.isNaN(value) ? STATE_UNKNOWN : STATE_OK;
		if ((int)code == STATE_ERROR)
			return STATE_ERROR;
		return (int)code == STATE_UNKNOWN ? STATE_UNKNOWN : STATE_OK;
	}

	/** The value of the first variable whose id ends with the suffix, or null. */
	static Object get(Hashtable<String, Object> values, String suffix)
	{
		for (String key : values.keySet())
			if (key.endsWith(suffix))
				return values.get(key);
		return null;
	}

	/** NaN when the variable is missing or not a number. */
	static double getDouble(Hashtable<String, Object> values, String suffix)
	{
		Object o = get(values, suffix);
		try
		{
			return (o instanceof String) ? Double.parseDouble((String)o) : Double.NaN;
		}
		catch (NumberFormatException e)
		{
			System.out.println("Error parsing double in parking display: " + suffix + " - " + o);
			return Double.NaN;
		}
	}

	/** The free places as a whole number; "--" while unknown, nothing on error. */
	static String getValueText(double value, int state)
	{
		if (state == STATE_ERROR)
			return "";
		if ((state == STATE_UNKNOWN) || Double.isNaN(value))
			return "--";
		return String.valueOf(Math.round(value));
	}

	/** Red cross over the whole component (gray when disabled). */
	static void paintError(JComponent c, Graphics g)
	{
		Graphics2D g2 = (Graphics2D)g;
		g2.setStroke(new BasicStroke(2));
		g2.setColor(c.isEnabled() ? Color.RED : Circontrol.toGray(Color.RED));
		g2.drawLine(2, 2, c.getWidth() - 3, c.getHeight() - 3);
		g2.drawLine(2, c.getHeight() - 3, c.getWidth() - 3, 2);
	}
}
