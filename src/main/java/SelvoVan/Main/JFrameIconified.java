package SelvoVan.Main;

import java.awt.Frame;

import javax.swing.JFrame;

/**
 * Main window of the configurator. It can be brought back from hidden or iconified before a
 * message that ends the application, so the user sees what happened.
 */
public class JFrameIconified extends JFrame
{
	public JFrameIconified()
	{
		super();
	}

	/**
	 * Shows the window in its normal state (not iconified) and in front of the others
	 */
	public void hiddenToDefaultState()
	{
		if ((getExtendedState() & Frame.ICONIFIED) != 0)
			setExtendedState(getExtendedState() & ~Frame.ICONIFIED);
		if (!isVisible())
			setVisible(true);
		toFront();
	}
}
