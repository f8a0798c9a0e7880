package LanteVel;

import Base.Circontrol;

import Controls.MonoxideSensorControl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;

import javax.swing.SwingConstants;

/**
 * Round carbon monoxide sensor whose fill colour shows the sensor state. Unless the layout gives
 * it a tooltip, its tooltip tells the sensor name and its last monoxide (ppm) and temperature (ºC)
 * readings.
 */
@SuppressWarnings("serial")
public class JMonoxideSensorControl extends JButtonControl
{
	protected final int STATE_UNKNOWN = 100;
	protected final int STATE_ALARM = 1;
	protected final int STATE_REPOSE = 0;
	protected final int STATE_FAIL = 2;

	protected MonoxideSensorControl monoxideSensorControl = null;

	protected int state = STATE_UNKNOWN;
	protected double monoxide = Double.NaN;
	protected double temperature = Double.NaN;

	public JMonoxideSensorControl()
	{
		super();
		setOpaque(false);
	}

	public String getId()
	{
		return monoxideSensorControl.getId();
	}

	public synchronized void setControl(MonoxideSensorControl sensorControl)
	{
		monoxideSensorControl = sensorControl;
		setFocusPainted(isButton());
		setBorderPainted(isButton());
		setContentAreaFilled(isButton());
	}

	/**
	 * State as the screen state sends it (REPOSE, ALARM or FAIL; anything else is unknown) and the
	 * two readings, NaN when not sent. True when any of them changed.
	 */
	public synchronized boolean set(String tempString, double tempMonoxide, double tempTemperature)
	{
		int tempState = STATE_UNKNOWN;
		if ("REPOSE".equals(tempString))
			tempState = STATE_REPOSE;
		else if ("ALARM".equals(tempString))
			tempState = STATE_ALARM;
		else if ("FAIL".equals(tempString))
			tempState = STATE_FAIL;
		// Double.compare treats two NaN as equal, so an unsent reading is no change.
		boolean modified = (state != tempState) || (Double.compare(monoxide, tempMonoxide) != 0) || (Double.compare(temperature, tempTemperature) != 0);
		state = tempState;
		monoxide = tempMonoxide;
		temperature = tempTemperature;
		if (modified && (monoxideSensorControl.getTooltip() == null))
		{
			String tooltip = "<html><b>" + monoxideSensorControl.getMonoxideSensorName() + "</b>";
			if (!Double.isNaN(monoxide))
				tooltip += "<br>" + Math.round(monoxide) + " ppm";
			if (!Double.isNaN(temperature))
				tooltip += "<br>" + String.format("%.1f", temperature) + " ºC";
			setToolTipText(tooltip + "</html>");
		}
		return modified;
	}

	/**
	 * Colour of the sensor for its state: green at rest, red in alarm, yellow on failure, dark gray
	 * while unknown; gray when the control is disabled.
	 */
	protected Color getStateColor()
	{
		Color color = Color.GREEN;
		if (state == STATE_ALARM)
			color = Color.RED;
		else if (state == STATE_FAIL)
			color = Color.YELLOW;
		else if (state == STATE_UNKNOWN)
			color = Color.DARK_GRAY;
		return isEnabled() ? color : Circontrol.toGray(color);
	}

	@Override
	public void paintComponent(Graphics g)
	{
		if (monoxideSensorControl == null)
			return;
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		// The largest ellipse (circle when the aspect ratio is kept) in the bounds, placed by the
		// control's alignment as the fire sensor is.
		int radiusX = getWidth() / 2;
		int radiusY = getHeight() / 2;
		if (monoxideSensorControl.getMaintainAspectRatio())
			radiusX = radiusY = Math.min(radiusX, radiusY);
		int centerX = getWidth() / 2;
		int centerY = getHeight() / 2;
		if (monoxideSensorControl.getHorizontalAlign() == SwingConstants.LEFT)
			centerX = radiusX;
		else if (monoxideSensorControl.getHorizontalAlign() == SwingConstants.RIGHT)
			centerX = getWidth() - radiusX;
		if (monoxideSensorControl.getVerticalAlign() == SwingConstants.TOP)
			centerY = radiusY;
		else if (monoxideSensorControl.getVerticalAlign() == SwingConstants.BOTTOM)
			centerY = getHeight() - radiusY;
		Stroke stroke = g2.getStroke();
		g2.setStroke(new BasicStroke(1));
		g2.setColor(Color.BLACK);
		g2.fillOval(centerX - radiusX, centerY - radiusY, radiusX * 2 - 1, radiusY * 2 - 1);
		Color color = getStateColor();
		int innerX = (int)(radiusX * 0.95);
		int innerY = (int)(radiusY * 0.95);
		g2.setColor(color);
		g2.fillOval(centerX - innerX, centerY - innerY, innerX * 2 - 1, innerY * 2 - 1);
		g2.setColor(color.darker());
		g2.setStroke(new BasicStroke(3));
		g2.drawOval(centerX - innerX, centerY - innerY, innerX * 2 - 1, innerY * 2 - 1);
		g2.setStroke(stroke);
	}
}
