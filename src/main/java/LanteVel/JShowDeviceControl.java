package LanteVel;

import Controls.ButtonControl;
import Controls.Control;

import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Button that opens the device view its ShowDeviceControl names (action "SHOWDEVICE",
 * ToolButtonEvent 2007). The other show and launch buttons of a screen take its control and icon;
 * Main_2 tells them apart by the event before testing the class.
 */
@SuppressWarnings("serial")
public class JShowDeviceControl extends JButton
{
	protected ButtonControl control = null;

	public JShowDeviceControl()
	{
		super();
	}

	public JShowDeviceControl(String text, Icon icon)
	{
		super(text, icon);
	}

	public void setControl(ButtonControl control)
	{
		this.control = control;
	}

	public ButtonControl getControl()
	{
		return control;
	}

	public void updateImage(double cxDpi, double cyDpi, double factor)
	{
		setIcon(scaledIcon(control, cxDpi, cyDpi, factor));
	}

	/**
	 * The icon of a screen button, sized as JC sizes a static image: at the page factor when the
	 * image keeps its real size, otherwise stretched to the control's box (cxDpi * mm * factor /
	 * 25.4), both axes by the smaller ratio when the aspect ratio is kept. Null without an image.
	 */
	static ImageIcon scaledIcon(Control control, double cxDpi, double cyDpi, double factor)
	{
		if ((control == null) || (control.getImage() == null) || (control.getImage().getIcon() == null))
			return null;
		ImageIcon icon = control.getImage().getIcon();
		if ((icon.getIconWidth() <= 0) || (icon.getIconHeight() <= 0))
			return icon;
		double xfactor = factor, yfactor = factor;
		double width = cxDpi * control.getWidth() * factor / 25.4;
		double height = cyDpi * control.getHeight() * factor / 25.4;
		if (!control.getImage().getMaintainRealSize() && !Double.isNaN(width) && !Double.isNaN(height))
		{
			xfactor = width / icon.getIconWidth();
			yfactor = height / icon.getIconHeight();
			if (control.getImage().getMaintainAspectRatio())
				xfactor = yfactor = Math.min(xfactor, yfactor);
		}
		if ((xfactor == 1) && (yfactor == 1))
			return icon;
		// A box too small for one pixel leaves the button without an icon.
		if ((icon.getIconWidth() * xfactor < 1) || (icon.getIconHeight() * yfactor < 1))
			return null;
		BufferedImage image = JDynamicImageControl.getScaledImage(icon.getImage(), xfactor, yfactor);
		return image != null ? new ImageIcon(image) : icon;
	}
}
