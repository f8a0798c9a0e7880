package LanteVel;

import Controls.BackgroundControl;
import Controls.Control;

import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Container of a horizontal or vertical layout. Under its children it paints the background colour
 * and the image of its control, the image stretched over the whole panel (EmptyView shows the last
 * screen this way while it loads).
 */
@SuppressWarnings("serial")
public class JLayout extends JPanel
{
	protected Control control = null;

	public void setControl(Control control)
	{
		this.control = control;
		setToolTipText(control != null && control.getTooltip() != null ? control.getTooltip().getText() : null);
		repaint();
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (control == null)
			return;
		int w = getWidth(), h = getHeight();
		BackgroundControl background = control.getBackground();
		if (background != null && background.getColor() != null)
		{
			g.setColor(background.getColor());
			g.fillRect(0, 0, w, h);
		}
		if (control.getImage() != null && control.getImage().getIcon() != null)
			g.drawImage(control.getImage().getIcon().getImage(), 0, 0, w, h, this);
	}
}
