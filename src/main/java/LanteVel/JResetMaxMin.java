package LanteVel;

import Controls.ResetMaxMinControl;

import javax.swing.JButton;

/**
 * Button that opens the reset of maximums and minimums (the view handles "RESETMAXMIN"); its text
 * becomes the title of that dialog.
 */
@SuppressWarnings("serial")
public class JResetMaxMin extends JButton
{
	public JResetMaxMin(ResetMaxMinControl control)
	{
		super(control.getText(), control.getImage() != null ? control.getImage().getIcon() : null);
	}
}
