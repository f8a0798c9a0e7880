package LanteVel;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JButton;

/**
 * Base of the controls that draw themselves inside a button (the sensors). The control listens to
 * its own mouse events; a subclass overrides the handlers it needs.
 */
@SuppressWarnings("serial")
public abstract class JButtonControl extends JButton implements MouseListener
{
	public JButtonControl()
	{
		addMouseListener(this);
	}

	/**
	 * True when the control shows a text or an icon, and is then painted as a push button. A control
	 * with neither only paints its own drawing, with no button chrome.
	 */
	public boolean isButton()
	{
		return (getText() != null && getText().length() > 0) || getIcon() != null;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}
}
