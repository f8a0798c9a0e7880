/*
 * Shows a modal form asking for a MAC address and an IP address, with the IP prefilled from the
 * constructor argument when one is given. initComponents builds the fields, buttons, key bindings
 * and layout. The caller then shows the dialog, which blocks until doOK or doCancel hides it. A
 * successful OK stores both texts; a cancel only sets the cancelled flag, so getMacAddress stays
 * null and getIpAddress returns the constructor value.
 */
package SelvoVan.Dialogs.Configuration;

import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 *  Let the user enter a MAC address together with the corresponding IP address.
 */
public class ConnectionTCP2RSMACAddressDialog extends JDialog implements ActionListener
{
	private CustomJTextField MACTextEdit;
	private CustomJTextField IPTextEdit;

	private JButton okButton;
	private JButton cancelButton;
	private String macAddress;
	private String ipAddress;
	private boolean cancelled;
	private final int DEFAULT_WIDTH = 340;
	private final int DEFAULT_HEIGHT = 260;


	public ConnectionTCP2RSMACAddressDialog(Window parent, String strIPAddr)
	{
		super(parent);
		setModal(true);
		// The default close action is disabled, so the title-bar close reaches only the
		// windowClosing listener, which cancels and hides without disposing.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		this.ipAddress = strIPAddr;
		this.macAddress = null;

		initComponents();
		pack();

		// Centers the fixed 340x260 size, replacing the packed size: on a 1920x1080 screen x =
		// (1920-340)/2 = 790 and y = (1080-260)/2 = 410.
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds(
		            (size.width  - DEFAULT_WIDTH) / 2,((int)size.getHeight()-DEFAULT_HEIGHT)/2,
		            DEFAULT_WIDTH, DEFAULT_HEIGHT
		        );
	}

	private void initComponents()
	{
		// Accepts six two-digit hex pairs joined by hyphens, in either case, e.g.
		// 00-1a-2B-3C-4D-5E; a colon-separated form such as 00:1A:2B:3C:4D:5E fails. Seventeen
		// columns fit exactly that length.
		MACTextEdit = new CustomJTextField(17,"^([0-9a-fA-F]{2}-){5}[0-9a-fA-F]{2}$");
		MACTextEdit.setErrorMsg(Language.get("IDS_00867"));
		MACTextEdit.setShowAutoTooltip(true);
		IPTextEdit = new CustomJTextField(15,"^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$");
        IPTextEdit.setErrorMsg(Language.get("IDS_00868"));
		IPTextEdit.setShowAutoTooltip(true);

		if( ipAddress != null )
		{
		    IPTextEdit.setText(ipAddress);
			// Called right after setText so the prefilled address goes through the field's
			// validation at once.
			IPTextEdit.validateDocument();
		}
		ImageIcon img = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.gif"));
		okButton = new JButton(Language.get("IDS_10050"),img);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		ImageIcon img2 = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.gif"));
		cancelButton = new JButton(Language.get("IDS_10051"),img2);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		getRootPane().setDefaultButton(okButton);

		// Add close event
		addWindowListener(
		    new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				doCancel();
			}
		}
		);

		// Handle ESCAPE key
		final KeyStroke escapeStroke = KeyStroke.getKeyStroke("ESCAPE");
		// Escape and Enter are bound for the whole window, so they cancel or confirm whichever
		// field has focus; Enter passes through the same validation as the OK button.
		final Action escapeAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				doCancel();
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put (escapeStroke, "ESCAPE");
		getRootPane().getActionMap().put ("ESCAPE", escapeAction);

		final KeyStroke enterStroke = KeyStroke.getKeyStroke("ENTER");
		final Action enterAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				doOK();
			}
		};
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put (enterStroke, "ENTER");
		getRootPane().getActionMap().put ("ENTER", enterAction);

		
		
		
		JLabel label1 = new JLabel(Language.get("IDS_00860"));
		JLabel label2 = new JLabel(Language.get("IDS_00371"));
		// Wrapping the text in html makes JLabel render it as HTML, which lets a long message
		// break over several lines in its slot.
		JLabel label3 = new JLabel("<html><left>" + Language.get("IDS_00864") + "</left><html>");
		
		XCLayout m_layout2 = new XCLayout(true);
		m_layout2.addSize(7);
		m_layout2.addSize(40);
		m_layout2.addSize(6);
		m_layout2.addSize(40);
		m_layout2.addSize(7);
		JPanel pPanel = new JPanel();
		pPanel.setOpaque(false);
		pPanel.setLayout(m_layout2);
		pPanel.add(new JPanel());
		pPanel.add(okButton);
		pPanel.add(new JPanel());
		pPanel.add(cancelButton);
		pPanel.add(new JPanel());
		// pPanel is added to configPanel below, and Swing removes a component from its old parent
		// when it is added to another, so it ends up only in configPanel.
		getContentPane().add(pPanel);
		
		/*-------------------------*
		 | Hardware configuration  |
		 *-------------------------*/
		XCLayout m_layout = new XCLayout(false);
		// Thirteen size entries pair by position with the thirteen components added to
		// configPanel; label3 falls on the entry of 100, the only positive one here.
		m_layout.addSize(-1);
		m_layout.addSize(-Utils_2.getComponentHeight(label1));
		m_layout.addSize(-1);
		m_layout.addSize(-Utils_2.getComponentHeight(MACTextEdit));
		m_layout.addSize(-1);
		m_layout.addSize(-Utils_2.getComponentHeight(label2));
		m_layout.addSize(-1);
		m_layout.addSize(-Utils_2.getComponentHeight(IPTextEdit));
		m_layout.addSize(-1);
		m_layout.addSize(100);
		m_layout.addSize(-3);
		m_layout.addSize(-Utils_2.getPanelHeight(pPanel));
		m_layout.addSize(-1);
		JPanel configPanel = new JPanel(m_layout);
		configPanel.add(new JPanel());
		configPanel.add(label1);
		configPanel.add(new JPanel());
		configPanel.add(MACTextEdit);
		configPanel.add(new JPanel());
		configPanel.add(label2);
		configPanel.add(new JPanel());
		configPanel.add(IPTextEdit);
		configPanel.add(new JPanel());
		configPanel.add(label3);
		configPanel.add(new JPanel());
		configPanel.add(pPanel);
		configPanel.add(new JPanel());
		
		/*--------------------*
		 | Main panel         |
		 *--------------------*/
		XCLayout layout1= new XCLayout(true);
		// Spacer, configPanel, spacer, matching the three entries above.
		layout1.addSize(-1);
		layout1.addSize(100);
		layout1.addSize(-1);
		getContentPane().setLayout(layout1);
		getContentPane().add(new JPanel());
		getContentPane().add(configPanel);
		getContentPane().add(new JPanel());
	}




	private void doOK()
	{
		// Validate the input fields
		if (!isValidForm())
			return;

		// Both values are read only after validation passes, so they are replaced only on a
		// successful OK.
		this.ipAddress = IPTextEdit.getText();
		this.macAddress = MACTextEdit.getText();

		setVisible(false);
	}

	private void doCancel()
	{
		// ipAddress and macAddress keep their earlier values: the constructor's IP and null.
		cancelled = true;
		setVisible(false);
	}

	private boolean isValidForm()
	{
		// MAC is checked before IP, and the first invalid field gets focus.
		if (!this.MACTextEdit.isValidated())
		{   
			this.MACTextEdit.requestFocus();
			return false;
		}
		if (!this.IPTextEdit.isValidated())
		{   
			this.IPTextEdit.requestFocus();
			return false;
		}
			
		return true;
	}


	/**
	 * Useful after the dialog was made visible.
	 * @return true if user canceled this dialog false otherwise.
	 */
	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 *gets the Ip address
	 *@return the IP Adress
	 */
	public String getIpAddress()
	{
		// Returns the constructor value until an OK succeeds, including after a cancel.
		return this.ipAddress;
	}

	/**
	 *gets the MAC address
	 *@return the MAC Adress
	 */
	public String getMacAddress()
	{
		// Null unless an OK has succeeded.
		return this.macAddress;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Only the OK and CANCEL commands set in initComponents are handled.
		if ("OK".equals(e.getActionCommand()))
			doOK();
		else if ("CANCEL".equals(e.getActionCommand()))
			doCancel();
	}
}
