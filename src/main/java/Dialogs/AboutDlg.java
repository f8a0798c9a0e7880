package Dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Modal, undecorated about box: the splash image of the engine (when it sent one) over the
 * application name and version, centred on the main window. A click or a key hides it.
 */
@SuppressWarnings("serial")
public class AboutDlg extends JDialog
{
	/**
	 * @param recScreen bounds of the main window
	 * @param pntScreen its location on the screen
	 * @param splash image of the engine, or null
	 * @param info a line under the name, or null
	 * @param about application name and version
	 */
	public AboutDlg(Frame parent, Rectangle recScreen, Point pntScreen, ImageIcon splash, String info, String about)
	{
		super(parent, true);
		setUndecorated(true);
		setResizable(false);
		getContentPane().setLayout(new BorderLayout());
		JLabel image = new JLabel(splash);
		image.setPreferredSize(splash != null ? new Dimension(splash.getIconWidth(), splash.getIconHeight()) : new Dimension(300, 120));
		getContentPane().add(image, BorderLayout.CENTER);
		JLabel text = new JLabel("<html><center>" + about + (info != null ? "<br>" + info : "") + "</center></html>", SwingConstants.CENTER);
		text.setFont(text.getFont().deriveFont(Font.BOLD, 14));
		text.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		getContentPane().add(text, BorderLayout.SOUTH);
		MouseAdapter click = new MouseAdapter()
		{
			public void mouseClicked(MouseEvent e)
			{
				setVisible(false);
			}
		};
		addMouseListener(click);
		getContentPane().addMouseListener(click);
		addKeyListener(new KeyAdapter()
		{
			public void keyPressed(KeyEvent e)
			{
				setVisible(false);
			}
		});
		pack();
		setLocation(pntScreen.x + (recScreen.width - getWidth()) / 2, pntScreen.y + (recScreen.height - getHeight()) / 2);
	}
}
