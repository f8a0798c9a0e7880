/*
 * Shows a borderless modal about dialog with a logo image read from the server install directory
 * and a label carrying the given about text, plus the package implementation version when the
 * manifest supplies one. The dialog listens to its own mouse and key events, and any click or key
 * press hides it, while the other listener methods do nothing. It is sized to a fixed 410 by 410
 * preferred size and centered on the screen.
 */
package SelvoVan.Dialogs;

import SelvoVan.Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class PVAboutDlg extends JDialog implements MouseListener, KeyListener
{
    public PVAboutDlg (Frame parent, Rectangle recScreen, Point pntScreen, String about)
    {
        // Modal, so a caller that shows the dialog stays blocked until a click or key press hides
        // it.
        super (parent, true);
        this.setUndecorated (true);
        this.setResizable (false);
        this.addMouseListener(this);
        // The content pane gets the listener too, because Swing delivers a click to the deepest
        // component that has mouse listeners, and the content pane covers the dialog's frame.
        this.getContentPane().addMouseListener(this);
        this.addKeyListener(this);
        this.setLayout (new BorderLayout ());
        if (parent != null)
        {
            this.setTitle (parent.getTitle ());
        }
        //
        ImageIcon originalIcon = null;
        File file = new File(Utils_2.getServerInstallDir() + "/res/PwrStudio.png");
        // If the image file is missing or its canonical path fails, originalIcon stays null and
        // the 200 by 150 fallback size and the larger centered font are used instead.
        if (file.exists())
        {
            try
            {
                originalIcon = new ImageIcon (file.getCanonicalPath());
            }
            catch (IOException e)
            {
            }
        }
        //
        JLabel aboutpowerVision = new JLabel();
        aboutpowerVision.setFont (aboutpowerVision.getFont ().deriveFont (Font.BOLD, 12));
        aboutpowerVision.setHorizontalAlignment (javax.swing.SwingConstants.CENTER);
        aboutpowerVision.setForeground (new Color (56, 66, 74));
        int imageWidth = 200;
        int imageHeight = 150;
        if (originalIcon != null)
        {
          imageWidth = originalIcon.getIconWidth ();
          imageHeight = originalIcon.getIconHeight ();
        }
        JLabel logo = new JLabel(originalIcon);
        logo.setBounds(0, 0, imageWidth, imageHeight);
        Rectangle rec = null;
        if (originalIcon == null)
        {
          rec = new Rectangle (0, 0, imageWidth, imageHeight);
          aboutpowerVision.setFont (aboutpowerVision.getFont ().deriveFont (Font.BOLD, 14));
          aboutpowerVision.setHorizontalAlignment (javax.swing.SwingConstants.CENTER);
          aboutpowerVision.setVerticalAlignment (javax.swing.SwingConstants.CENTER);
        }
        else
        {
          rec = new Rectangle (14, 69, 213, 27);
        }
        aboutpowerVision.setBounds (rec);
        //
        getContentPane ().setPreferredSize (new Dimension (imageWidth, imageHeight));
        getContentPane ().add (aboutpowerVision);
        getContentPane ().add (logo);
        // Add a new line containing the impl. version
        String implVersion = this.getClass().getPackage().getImplementationVersion();
        // The text is wrapped in html so that the appended line break and centering tags are
        // rendered by the label.
        about = "<html>" + about;
        if (implVersion != null)
        {
          about += "<br>";
          about += "<center>" + implVersion + "<center>";
        }
        aboutpowerVision.setText (about + "</html>");
        //
        setPreferredSize (new Dimension (410, 410));
        pack ();
        //
        Dimension toolkitScreenSize = Toolkit.getDefaultToolkit ().getScreenSize ();
        Dimension ownSize = this.getPreferredSize ();
        // Centering uses the fixed 410 by 410 preferred size, for example on a 1920 by 1080 screen
        // it gives (1510/2, 670/2) = (755, 335).
        setLocation ((toolkitScreenSize.width - ownSize.width) / 2, (toolkitScreenSize.height - ownSize.height) / 2);
    }

    @Override
    public void mouseClicked(MouseEvent e)
    {
        // Hides rather than disposes, so the same instance can be shown again.
        setVisible(false);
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

    @Override
    public void keyTyped(KeyEvent e)
    {
    }

    @Override
    public void keyPressed(KeyEvent e)
    {
        setVisible(false);
    }

    @Override
    public void keyReleased(KeyEvent e)
    {
    }
}
