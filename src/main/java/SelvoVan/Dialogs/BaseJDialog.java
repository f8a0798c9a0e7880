package SelvoVan.Dialogs;

import Base.Language;
import Base.XCLayout;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Button clicks are dispatched by action command: "OK" goes to onOk and "CANCEL" goes to onCancel.
 */
abstract public class BaseJDialog extends JDialog implements ActionListener
{
	/**
	 * the OK button
	 */
	protected JButton okButton;
	
	/**
	 * the CANCEL button
	 */
	protected JButton cancelButton;
	
	/**
	 * tells if the user canceled the dialog
	 */
	private boolean canceled;
	
	public BaseJDialog(Window parent, boolean modal)
	{
		super(parent);
		setModal(modal);
		
		// dispose on close; the window listener marks the dialog as canceled
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		canceled = false;
		
		// add action for ESC key
	    KeyStroke ks = KeyStroke.getKeyStroke("ESCAPE");   
	    // ESC and window closing call doCancel directly, not onCancel. An onCancel override runs
	    // only for the Cancel button.
	    AbstractAction escapeAction = new AbstractAction()
	    {      
	    	public void actionPerformed(ActionEvent e)
	    	{         
	    		doCancel();      
	    	}
	    };

	    // WHEN_IN_FOCUSED_WINDOW makes ESC work whichever child has the focus.
	    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(ks, "ESCAPE");   
	    getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
		this.addWindowListener(new WindowAdapter() 
		{
			public void windowClosing(WindowEvent e)
			{
				doCancel();
			}
		});	
	}
	
	/**
	 * initialize the OK button
	 */
	private void initOkButton()
	{
		// The buttons are created once and reused on later getOkCancelPanel calls.
		if (okButton == null)
		{
			// get the image
			ImageIcon imageButton = new ImageIcon(getClass().getResource("/resources/images/ok.gif"));
			
			okButton = new JButton(Language.get("IDS_00311"), imageButton);
			okButton.setActionCommand("OK");
			okButton.addActionListener(this);
			okButton.setEnabled(true);
		}
	}
	
	/**
	 * initialize the CANCEL button
	 */
	private void initCancelButton()
	{
		if (cancelButton == null)
		{
			// get the image
			ImageIcon imageButton = new ImageIcon(getClass().getResource("/resources/images/cancel.gif"));
			
			cancelButton = new JButton(Language.get("IDS_00312"), imageButton);
			cancelButton.setActionCommand("CANCEL");
			cancelButton.addActionListener(this);
			cancelButton.setEnabled(true);
		}
	}

	/**
	 * child class will initialize its components here
	 */
	protected abstract void initComponents();
	
	/**
	 * child class will do the panels here
	 */
	protected abstract void doPanels();
	
	/**
	 * this method is called when "Ok" is pressed
	 */
	protected void onOk()
	{
	}
	
	/**
	 * this method is called when "Cancel" is pressed
	 */
	protected void onCancel()
	{
		doCancel();
	}
	
	/**
	 * set the "canceled" variable to true
	 */
	protected void doCancel()
	{
		canceled = true;
		
		// The dialog is hidden, not disposed, so the caller can still read isCancelled() and the
		// field values.
		setVisible(false);
	}
	
	/**
	 * initialize the panel with OK and Cancel buttons
	 */
	protected JPanel getOkCancelPanel(boolean widthSpacing)
	{
		JPanel okCancelPanel = null;
		XCLayout layout = null;
		
		// initialize the buttons
		initOkButton();
		initCancelButton();
		
		// initialize the layout
		layout = new XCLayout(true);
		
		// if has spacing
		if (widthSpacing)
		{
			layout.addSize(50);
			// Pixel width times 27.94 divided by the screen dpi, then negated. Example: 80 px at
			// 96 dpi gives 80*27.94/96 = 23.28, which is passed as -23.
			layout.addSize(-( (int)( (double)okButton.getPreferredSize().width * 27.94 / 
													(double)Toolkit.getDefaultToolkit().getScreenResolution())
							) );
			layout.addSize(-1);
			layout.addSize(-( (int)( (double)cancelButton.getPreferredSize().width * 27.94 / 
													(double)Toolkit.getDefaultToolkit().getScreenResolution())
							) );
			layout.addSize(50);
		}
		else
		{
			layout.addSize(-1);
			layout.addSize(50);
			layout.addSize(-1);
			layout.addSize(50);
			layout.addSize(-1);
		}
		
		// initialize the panel
		okCancelPanel = new JPanel();
		okCancelPanel.setLayout(layout);
		// Five children in the same order as the five sizes added above.
		okCancelPanel.add(new JPanel());
		okCancelPanel.add(okButton);
		okCancelPanel.add(new JPanel());
		okCancelPanel.add(cancelButton);
		okCancelPanel.add(new JPanel());
		
		return okCancelPanel;
	}
	
	/**
	 * return the height of the OK and CANCEL buttons
	 */
	protected int getOkCancelPanelHeight()
	{
		// Returns 0 until getOkCancelPanel has created the buttons.
		if (okButton == null)
		{
			return 0;
		}
		
		// Converts pixels to millimetres, since 25.4 mm is one inch. Example: 24 px at 96 dpi
		// gives 6.35, truncated to 6.
		return( (int)( (double)okButton.getPreferredSize().height * 25.4 / 
						(double)Toolkit.getDefaultToolkit().getScreenResolution())
			  );
	}
	
	/**
	 * The given width and height replace the packed size. Panels must exist before pack().
	 */
	protected void init(int width, int height)
	{
		Dimension dim = null;
		int x = 0;
		int y = 0;
		
		// initialize components
		initComponents();
		
		// do panels
		doPanels();
		
		// pack
		pack();
		
		// get screen size
		dim = Toolkit.getDefaultToolkit().getScreenSize();
		
		// get center x,y to display the window
		x = ( dim.width - width ) / 2;
		// Example: on a 1920x1080 screen, a 600x400 dialog is placed at 660,340. The result is
		// negative if the dialog is larger than the screen.
		y = ( dim.height - height ) / 2;
		
		// set the boundaries
		setBounds(x, y, width, height);
	}
	
	/**
	 * tells if the user has canceled the dialog
	 */
	public boolean isCancelled()
	{
		return canceled;
	}
	
	/**
	 * event called by the components
	 */
	public void actionPerformed(ActionEvent e)
	{
		if ("OK".equals(e.getActionCommand()))
		{
			onOk();
		}
		else if ("CANCEL".equals(e.getActionCommand()))
		{
			onCancel();
		}
	}
}
