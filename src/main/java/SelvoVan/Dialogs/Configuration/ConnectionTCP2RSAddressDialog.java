/*
 * Shows a modal form for an IP address, netmask and gateway, or a DHCP choice, prefilled from an
 * XPortConfig and written back to it. The constructor builds an XPortConfig from the one passed
 * in. initComponents creates the fields and fills them from it, then doPanels arranges them, so
 * initComponents must run first. The caller shows the dialog, which blocks until doOK or doCancel
 * hides it, then reads isCancelled and getConfig. A successful OK leaves cancelled false and
 * stores either the DHCP choice or the three typed addresses in config.
 */
package SelvoVan.Dialogs.Configuration;

import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.XPortConfig;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ConnectionTCP2RSAddressDialog extends JDialog implements ActionListener
{
	private CustomJTextField ipAdressText;
	private CustomJTextField netMaskText;
	private CustomJTextField gatewayText;
	private CustomJTextField portText;
	private JCheckBox dhcpCheck;

	private JButton okButton;
	private JButton cancelButton;
	private XPortConfig config;
	private String driverType;
	/**
	 * Stays false unless doCancel runs; the OK path never touches it, so after a successful OK the
	 * caller sees false.
	 */
	private boolean cancelled;
	/**
	 * Both sizes serve as the minimum size and as the final bounds; the bounds set after pack
	 * replace the packed size.
	 */
	private final int DEFAULT_WIDTH = 340;
	private final int DEFAULT_HEIGHT = 250;

	public ConnectionTCP2RSAddressDialog(Window parent, XPortConfig config2, String instrument, String driverType)
	{
		super(parent);
		setModal(true);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		setMinimumSize(new Dimension(DEFAULT_WIDTH,DEFAULT_HEIGHT));
		// The localized title has every %s replaced by the instrument name; if either is null the
		// dialog is left untitled.
		String title = Language.get("IDS_33944");
		if (title != null && instrument != null)
			setTitle(title.replaceAll("%s", instrument));

		XPortConfig cfg = new XPortConfig(config2);
		this.driverType = driverType;

		this.config = new XPortConfig(cfg);

		initComponents();
		doPanels();

		pack();

		// Centers the fixed 340x250 size on the screen: on a 1920x1080 screen x = (1920-340)/2 =
		// 790 and y = (1080-250)/2 = 415.
		Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
		setBounds(
		            (size.width  - DEFAULT_WIDTH) / 2,((int)size.getHeight()-DEFAULT_HEIGHT)/2,
		            DEFAULT_WIDTH, DEFAULT_HEIGHT
		        );
	}

	private void initComponents()
	{
		final String valCriteria = "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)$";
		ipAdressText = new CustomJTextField(15,valCriteria);
		ipAdressText.setErrorMsg("");
		ipAdressText.setShowAutoTooltip(true);
		netMaskText = new CustomJTextField(15,valCriteria);
		netMaskText.setErrorMsg("");
		netMaskText.setShowAutoTooltip(true);
		gatewayText = new CustomJTextField(15,valCriteria);
		gatewayText.setErrorMsg("");
		gatewayText.setShowAutoTooltip(true);

		dhcpCheck = new JCheckBox(Language.get("IDS_00863"));
		// Disables the three address fields while DHCP is checked and re-enables them when it is
		// unchecked.
		dhcpCheck.addItemListener( new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				ipAdressText.setEnabled(!dhcpCheck.isSelected());
				netMaskText.setEnabled(!dhcpCheck.isSelected());
				gatewayText.setEnabled(!dhcpCheck.isSelected());
			}
		} );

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
		final Action escapeAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				doCancel();
			}
		};
		// Escape is bound at window level, so it cancels whichever child has focus.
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
		// Enter is likewise bound for the whole window and goes through doOK, so it meets the same
		// validation as the OK button.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put (enterStroke, "ENTER");
		getRootPane().getActionMap().put ("ENTER", enterAction);

		// Null address parts leave the matching field empty.
		if (config.getAddress() != null) ipAdressText.setText(config.getAddress());
		if (config.getNetmask() != null) netMaskText.setText(config.getNetmask());
		if (config.getGateway() != null) gatewayText.setText(config.getGateway());
		// Set after the listener is attached. A JCheckBox fires an item event only when its state
		// changes, so a DHCP config flips it to checked and disables the fields. A non-DHCP config
		// fires nothing, and the fields keep their default enabled state.
		dhcpCheck.setSelected(config.isDHCPAddress());
	}

	private void doPanels()
	{
		JLabel label1 = new JLabel(Language.get("IDS_00371"));
		JLabel label2 = new JLabel(Language.get("IDS_00861"));
		JLabel label3 = new JLabel(Language.get("IDS_00862"));
		/*-----------------*
		 | Buttons panel   |
		 *-----------------*/
		XCLayout m_layout2 = new XCLayout(true);
		// Five sizes, one for each of the five components added below, in the same order.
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
		
		
		/*-----------------------*
		 | Network configuration |
		 *-----------------------*/
		XCLayout m_layout = new XCLayout(false);
		// The eighteen size entries pair by position with the eighteen components added to
		// configPanel, and the empty JPanels fill the spacer slots. Adding or removing a row
		// therefore means editing both lists together. Row heights come from Utils_2 measuring
		// each actual component.
		m_layout.addSize(-1);
		m_layout.addSize(-Utils_2.getComponentHeight(label1));
		m_layout.addSize(-1);
		m_layout.addSize(-Utils_2.getComponentHeight(ipAdressText));
		m_layout.addSize(-1);
		m_layout.addSize(-Utils_2.getComponentHeight(label2));
		m_layout.addSize(-1);
		m_layout.addSize(-Utils_2.getComponentHeight(netMaskText));
		m_layout.addSize(-1);
		m_layout.addSize(-Utils_2.getComponentHeight(label3));
		m_layout.addSize(-1);
		m_layout.addSize(-Utils_2.getComponentHeight(gatewayText));
		m_layout.addSize(-1);
		m_layout.addSize(-Utils_2.getComponentHeight(dhcpCheck));
		m_layout.addSize(-3);
		m_layout.addSize(100.0);
		m_layout.addSize(-Utils_2.getPanelHeight(pPanel));
		m_layout.addSize(-1);
		JPanel configPanel = new JPanel(m_layout);
		configPanel.add(new JPanel());
		configPanel.add(label1);
		configPanel.add(new JPanel());
		configPanel.add(ipAdressText);
		configPanel.add(new JPanel());
		configPanel.add(label2);
		configPanel.add(new JPanel());
		configPanel.add(netMaskText);
		configPanel.add(new JPanel());
		configPanel.add(label3);
		configPanel.add(new JPanel());
		configPanel.add(gatewayText);
		configPanel.add(new JPanel());
		configPanel.add(dhcpCheck);
		configPanel.add(new JPanel());
		configPanel.add(new JPanel());
		configPanel.add(pPanel);
		configPanel.add(new JPanel());
		
		/*--------------------*
		 | Main panel         |
		 *--------------------*/
		XCLayout layout1= new XCLayout(true);
		// Three entries for the spacer, configPanel and spacer added below.
		layout1.addSize(-1);
		layout1.addSize(100);
		layout1.addSize(-1);
		getContentPane().setLayout(layout1);
		getContentPane().add(new JPanel());
		getContentPane().add(configPanel);
		getContentPane().add(new JPanel());
	}

	private boolean isValidForm()
	{

		// Fields are checked in screen order and the first invalid one takes focus, so the user
		// lands on the topmost problem.
		if(!ipAdressText.isValidated()) {
			ipAdressText.requestFocus();
			return false;	
		}
		if(!netMaskText.isValidated()) {
			netMaskText.requestFocus();
			return false;	
		}
		if(!gatewayText.isValidated()) {
			gatewayText.requestFocus();
			return false;	
		}
		return true;
	}

	private void doOK()
	{
		// Validate the input fields
		if (!isValidForm() ) return;

		// With DHCP the typed addresses are not stored; only forceDHCPAddress is applied to
		// config.
		if ( dhcpCheck.isSelected() )
		{
			config.forceDHCPAddress();
		}
		else
		{
			config.setAddress(ipAdressText.getText());
			config.setNetmask(netMaskText.getText());
			config.setGateway(gatewayText.getText());
		}

		// Hiding rather than disposing ends the modal wait in the caller's setVisible(true) while
		// config stays readable through getConfig.
		setVisible(false);
	}

	private void doCancel()
	{
		// config keeps the values it had before the dialog opened, since only doOK writes to it.
		cancelled = true;
		setVisible(false);
	}

	/**
	 *
	 * @return a XPortConfig instance.
	 */
	public XPortConfig getConfig()
	{
		// Hands back a new XPortConfig built from config rather than config itself, so the caller
		// gets a separate object.
		return new XPortConfig(config);
	}

	/**
	 *
	 * @return true if user canceled this dialog false otherwise.
	 */
	public boolean isCancelled()
	{
		return cancelled;
	}

	public void actionPerformed(ActionEvent e)
	{
		// Dispatches on the action commands set in initComponents; any other command is ignored.
		if ("OK".equals(e.getActionCommand()))
			doOK();
		else if ("CANCEL".equals(e.getActionCommand()))
			doCancel();
	}

}
