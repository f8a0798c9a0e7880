package LanteVel;

import Controls.BackgroundControl;

import java.awt.Graphics;

/** A fixed text of a screen or report, on the background colour of its control when it has one. */
@SuppressWarnings("serial")
public class JLabelControl extends JTextControl
{
	@Override
	public void paintComponent(Graphics g)
	{
		BackgroundControl background = control != null ? control.getBackground() : null;
		if (background != null && background.getColor() != null)
		{
			g.setColor(background.getColor());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		super.paintComponent(g);
	}
}
