package LanteVel;

import Base.Circontrol;

import Controls.Control;
import Controls.ConditionedControl;
import Controls.DateControl;
import Controls.FontControl;
import Controls.ForceValuesControl;
import Controls.ImageControl;
import Controls.StaticImageControl;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.font.FontRenderContext;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * A screen or report element that takes the look of one of its controls, chosen by the condition
 * the state sends (its text, image, font and colours), and shows the text, value or date the state
 * sends with it. When the chosen control forces values, the element is a push button
 * ("ACTIONCONDITIONAL"); otherwise it is flat.
 */
@SuppressWarnings("serial")
public class JConditionedControl extends JButton
{
	protected ConditionedControl conditionedControl = null;
	protected Control activeControl = null;
	protected FontControl fontControl = null;
	protected double factor = 1, dpiFont = Double.NaN, cxDpi = Double.NaN, cyDpi = Double.NaN;
	/** Size of the element in pixels, unrounded. */
	protected double width = Double.NaN, height = Double.NaN;
	/** What the state sent. */
	protected String stateText = null, stateDate = null;
	protected double stateValue = Double.NaN;
	protected ImageIcon stateImage = null;

	public String getId()
	{
		return conditionedControl.getId();
	}

	/** The control of the current condition, or null before the first one. */
	public Control getActiveControl()
	{
		return activeControl;
	}

	public void setFont(FontControl font)
	{
		fontControl = font;
	}

	public void setFactor(double factor)
	{
		this.factor = factor;
	}

	public void setDpiFont(double dpiFont)
	{
		this.dpiFont = dpiFont;
	}

	public void setCxDpi(double cxDpi)
	{
		this.cxDpi = cxDpi;
	}

	public void setCyDpi(double cyDpi)
	{
		this.cyDpi = cyDpi;
	}

	/** Binds the element, width x height pixels, and shows the element's own look. */
	public void setControl(ConditionedControl control, double width, double height)
	{
		this.conditionedControl = control;
		this.width = width;
		this.height = height;
		setFocusPainted(false);
		if (control.getBorder() == null)
			setBorder(BorderFactory.createEmptyBorder());
		update();
	}

	/**
	 * Chooses the control of the condition with this id (none for an unknown id). True when it
	 * changed; the image the state sent for the previous condition is dropped.
	 */
	public synchronized boolean setControl(String conditionId)
	{
		Control control = conditionedControl.getControl(conditionId);
		if (control == activeControl)
			return false;
		activeControl = control;
		stateImage = null;
		update();
		return true;
	}

	public synchronized boolean setTextControl(String text)
	{
		if (text == null ? stateText == null : text.equals(stateText))
			return false;
		stateText = text;
		update();
		return true;
	}

	public synchronized boolean setValue(double value)
	{
		if (Double.compare(value, stateValue) == 0)
			return false;
		stateValue = value;
		update();
		return true;
	}

	public synchronized boolean setDate(String date)
	{
		if (date == null ? stateDate == null : date.equals(stateDate))
			return false;
		stateDate = date;
		update();
		return true;
	}

	public synchronized void setImage(ImageIcon image)
	{
		stateImage = image;
		update();
	}

	/**
	 * The text shown: the state's text, else its value, else its date (each written as the shown
	 * control asks), else the control's text.
	 */
	protected String getShownText(Control shown)
	{
		if (stateText != null)
			return stateText;
		if (!Double.isNaN(stateValue))
			return JFormuleControl.format(shown, stateValue);
		if (stateDate != null)
			return Circontrol.getTextDate(stateDate, shown instanceof DateControl ? ((DateControl)shown).getPattern() : null);
		return shown.getText();
	}

	/**
	 * The icon fitted into the element: at factor when its real size is kept, else stretched,
	 * both axes by the smaller ratio when its proportions are kept.
	 */
	protected ImageIcon getShownIcon(Control shown)
	{
		ImageControl image = shown.getImage();
		ImageIcon icon = stateImage != null ? stateImage : (image != null ? image.getIcon() : null);
		if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0 || Double.isNaN(width) || Double.isNaN(height))
			return icon;
		boolean realSize = image != null && image.getMaintainRealSize();
		boolean aspect = image != null && image.getMaintainAspectRatio();
		if (shown instanceof StaticImageControl)
		{
			realSize |= ((StaticImageControl)shown).getMaintainRealSize();
			aspect |= ((StaticImageControl)shown).getMaintainAspectRatio();
		}
		double x = factor, y = factor;
		if (!realSize)
		{
			x = width / icon.getIconWidth();
			y = height / icon.getIconHeight();
			if (aspect)
				x = y = Math.min(x, y);
		}
		BufferedImage scaled = JImageControl.getScaledImage(icon.getImage(), x, y, AffineTransformOp.TYPE_BICUBIC);
		return scaled != null ? new ImageIcon(scaled) : null;
	}

	/** Applies the look of the shown control (the active one, or the element itself). */
	protected void update()
	{
		if (conditionedControl == null)
			return;
		Control shown = activeControl != null ? activeControl : conditionedControl;
		String text = getShownText(shown);
		setText(text);
		setIcon(getShownIcon(shown));
		FontControl font = shown.getFont() != null ? shown.getFont() : fontControl;
		if (font != null)
		{
			Font swingFont = font.getSwingFont(dpiFont, factor);
			setFont(Circontrol.setFont(swingFont, text, font.getOrientation(), getFontMetrics(swingFont), new FontRenderContext(null, true, true)));
			setForeground(font.getColor());
		}
		if (activeControl != null)
		{
			setHorizontalAlignment(activeControl.getHorizontalAlign());
			setVerticalAlignment(activeControl.getVerticalAlign());
			setToolTipText(activeControl.getTooltip() != null ? activeControl.getTooltip().getText()
					: conditionedControl.getTooltip() != null ? conditionedControl.getTooltip().getText() : null);
		}
		boolean action = activeControl instanceof ForceValuesControl;
		setContentAreaFilled(action);
		setCursor(Cursor.getPredefinedCursor(action ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	/** The background colour of the shown control, under the text and image. */
	@Override
	protected void paintComponent(Graphics g)
	{
		Control shown = activeControl != null ? activeControl : conditionedControl;
		Color back = shown != null && shown.getBackground() != null ? shown.getBackground().getColor() : null;
		if (back != null)
		{
			g.setColor(isEnabled() ? back : Circontrol.toGray(back));
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paintComponent(g);
	}
}
