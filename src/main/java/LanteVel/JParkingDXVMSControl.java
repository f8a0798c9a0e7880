package LanteVel;

import Controls.ParkingDXVMSControl;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.util.Hashtable;
import java.util.Objects;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Variable message sign of a car park, on a black panel. When the sign sends its own picture, that
 * picture is shown, fitted to the control. Otherwise the sign is drawn from its settings: the free
 * text when it is on, the zero text (or the zero character once per digit) when no place is free,
 * else the free places capped to the number of digits; each in its colour, with an arrow (LEFT,
 * RIGHT, UP or DOWN) on the side the arrow position names.
 */
@SuppressWarnings("serial")
public class JParkingDXVMSControl extends JLabel
{
	protected ParkingDXVMSControl parkingDXVMSControl = null;
	protected double value = Double.NaN;
	protected int state = JParkingDisplayControl.STATE_UNKNOWN;
	protected ImageIcon image = null;
	protected int numberOfDigits = 3;
	protected boolean showFreeText = false;
	protected String freeText = "";
	protected Color freeTextColor = Color.GREEN;
	protected String zeroText = "";
	protected Color digitColor = Color.GREEN;
	protected String arrowPosition = "";
	protected String zeroCharacter = "";
	protected Color zeroColor = Color.RED;
	protected String arrowType = "";

	public JParkingDXVMSControl()
	{
		super("--");
		setOpaque(true);
		setBackground(Color.BLACK);
		setForeground(digitColor);
	}

	public String getId()
	{
		return parkingDXVMSControl.getId();
	}

	public synchronized void setControl(ParkingDXVMSControl control)
	{
		parkingDXVMSControl = control;
		JParkingDisplayControl.showControl(this, control);
		// The sign's colours come with its state, not from the font.
		setForeground(digitColor);
	}

	/** Everything a screen state sends for the sign. True on any change. */
	public synchronized boolean set(double newValue, String estado, ImageIcon newImage, int newNumberOfDigits, boolean newShowFreeText, String newFreeText, Color newFreeTextColor, String newZeroText, Color newDigitColor, String newArrowPosition, String newZeroCharacter, Color newZeroColor, String newArrowType)
	{
		int newState = JParkingDisplayControl.getState(estado);
		if ((Double.compare(value, newValue) == 0) && (state == newState) && (image == newImage) && (numberOfDigits == newNumberOfDigits) && (showFreeText == newShowFreeText)
				&& Objects.equals(freeText, newFreeText) && Objects.equals(freeTextColor, newFreeTextColor) && Objects.equals(zeroText, newZeroText) && Objects.equals(digitColor, newDigitColor)
				&& Objects.equals(arrowPosition, newArrowPosition) && Objects.equals(zeroCharacter, newZeroCharacter) && Objects.equals(zeroColor, newZeroColor) && Objects.equals(arrowType, newArrowType))
			return false;
		value = newValue;
		state = newState;
		image = newImage;
		numberOfDigits = newNumberOfDigits;
		showFreeText = newShowFreeText;
		freeText = newFreeText;
		freeTextColor = newFreeTextColor;
		zeroText = newZeroText;
		digitColor = newDigitColor;
		arrowPosition = newArrowPosition;
		zeroCharacter = newZeroCharacter;
		zeroColor = newZeroColor;
		arrowType = newArrowType;
		showSign();
		return true;
	}

	/**
	 * From a device state: the variables ending in ".VALUE", ".STATE" and ".IMAGE"; the other
	 * settings stay as they were. True on any change.
	 */
	public synchronized boolean set(Hashtable<String, Object> values)
	{
		double newValue = JParkingDisplayControl.getDouble(values, ".VALUE");
		int newState = JParkingDisplayControl.getState(values, newValue);
		Object newImage = JParkingDisplayControl.get(values, ".IMAGE");
		if (!(newImage instanceof ImageIcon))
			newImage = null;
		if ((Double.compare(value, newValue) == 0) && (state == newState) && (image == newImage))
			return false;
		value = newValue;
		state = newState;
		image = (ImageIcon)newImage;
		showSign();
		return true;
	}

	/** Puts the text, its colour and the arrow (or the sign's picture) on the label. */
	private void showSign()
	{
		setIcon(null);
		if ((image != null) && (state != JParkingDisplayControl.STATE_ERROR))
		{
			setText(null);
			setIcon(fitImage(image));
			return;
		}
		Color color = digitColor;
		String text = JParkingDisplayControl.getValueText(value, state);
		if (state == JParkingDisplayControl.STATE_OK)
		{
			if (showFreeText)
			{
				text = freeText;
				color = freeTextColor;
			}
			else if (!Double.isNaN(value) && (value <= 0))
			{
				text = zeroText;
				if ((text == null) || (text.length() == 0))
				{
					text = "";
					for (int i = 0; (zeroCharacter != null) && (i < numberOfDigits); i++)
						text += zeroCharacter;
				}
				color = zeroColor;
			}
			else if (!Double.isNaN(value))
				text = String.valueOf(Math.min(Math.round(value), (long)Math.pow(10, Math.max(numberOfDigits, 1)) - 1));
			if ("LEFT".equals(arrowType) || "RIGHT".equals(arrowType) || "UP".equals(arrowType) || "DOWN".equals(arrowType))
			{
				setIcon(new Arrow(arrowType, color));
				setHorizontalTextPosition("LEFT".equals(arrowPosition) ? SwingConstants.RIGHT : SwingConstants.LEFT);
			}
		}
		setText(text);
		setForeground(color);
	}

	/** The sign's picture scaled to fit the control, keeping its aspect ratio. */
	private ImageIcon fitImage(ImageIcon icon)
	{
		if ((getWidth() <= 0) || (getHeight() <= 0) || (icon.getIconWidth() <= 0) || (icon.getIconHeight() <= 0))
			return icon;
		double ratio = Math.min((double)getWidth() / icon.getIconWidth(), (double)getHeight() / icon.getIconHeight());
		return new ImageIcon(icon.getImage().getScaledInstance(Math.max(1, (int)(icon.getIconWidth() * ratio)), Math.max(1, (int)(icon.getIconHeight() * ratio)), Image.SCALE_SMOOTH));
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (state == JParkingDisplayControl.STATE_ERROR)
			JParkingDisplayControl.paintError(this, g);
	}

	/** Arrow as high as the text, pointing to one side, in the text's colour. */
	private class Arrow implements Icon
	{
		private final String type;
		private final Color color;

		Arrow(String type, Color color)
		{
			this.type = type;
			this.color = color;
		}

		public int getIconWidth()
		{
			return getFontMetrics(getFont()).getAscent();
		}

		public int getIconHeight()
		{
			return getIconWidth();
		}

		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			int s = getIconWidth(), h = s / 2;
			Polygon p = new Polygon();
			if (type.equals("LEFT"))
			{
				p.addPoint(x, y + h); p.addPoint(x + s, y); p.addPoint(x + s, y + s);
			}
			else if (type.equals("RIGHT"))
			{
				p.addPoint(x + s, y + h); p.addPoint(x, y); p.addPoint(x, y + s);
			}
			else if (type.equals("UP"))
			{
				p.addPoint(x + h, y); p.addPoint(x, y + s); p.addPoint(x + s, y + s);
			}
			else
			{
				p.addPoint(x + h, y + s); p.addPoint(x, y); p.addPoint(x + s, y);
			}
			g.setColor(c.isEnabled() ? color : Color.GRAY);
			g.fillPolygon(p);
		}
	}
}
