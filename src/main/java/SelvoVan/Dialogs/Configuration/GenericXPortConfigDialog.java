/*
 * Provides the shared modal Swing dialog for adding or editing a device reached over the network,
 * with fields for name, description, optional station number, address, data port, configuration
 * port and a communications-enabled flag. On OK it validates the form, uses hasChanged to decide
 * whether the device must be contacted, and calls the subclass's createDevice. When connection
 * fields changed, it reads the remote configuration, rewrites any serial settings that differ from
 * what the driver needs and optionally sends a new station number. If that fails, it falls back to
 * assigning an IP by MAC address and then edits the address through a repeatable dialog.
 * xportConfig is the state these steps share: replies rebuild it in parseXmlResponse,
 * checkIfValidCfg corrects it, and the write commands send it.
 */
package SelvoVan.Dialogs.Configuration;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.Drivers.DriverSupport.XPortConfig;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public abstract class GenericXPortConfigDialog extends GenericDialog implements ActionListener
{
	// variables
	protected	CustomJTextField	nameText;
	protected	CustomJTextField	descText;
	/**
	 * Built only when isTCP2RS is false and null otherwise, so every use sits behind that flag or
	 * a null check.
	 */
	protected	CustomJTextField	stNumText;
	protected	CustomJTextField	addressText;
	protected	CustomJTextField 	portText;
	/**
	 * Edits the device's socketCfg value; hasChanged compares it with the device, and new devices
	 * start at DEFAULT_CONFIG_PORT.
	 */
	protected	CustomJTextField	configPortText;
	protected	JCheckBox			commEnableCheck;
	protected	JButton				parametersButton;
	protected	JButton				configurationButton;
	protected	JButton				okButton;
	protected	JButton				cancelButton;
	
	/**
	 * When true there is no station-number row, the dialog is shorter, writes use commands 2 and 3
	 * instead of 12 and 14, and checkIfValidCfg picks settings by driver ID rather than by device
	 * type.
	 */
	protected	boolean				isTCP2RS;

	/**
	 * Set by hasChanged and read by doOK, so they hold meaningful values only after hasChanged has
	 * run.
	 */
	protected	boolean				needSearchDevice;
	protected	boolean				needChangeStnum;

	/**
	 * True when the device passed in already had a name; only then does a station-number edit
	 * request a change on the device.
	 */
	protected	boolean				modifyMode;

	protected	String				driverName;
	
	/**
	 * Last configuration read from the device; null until a reply to command 8, 11, 12 or 13 is
	 * parsed, and replaced by checkIfValidCfg when a correction is needed.
	 */
	protected	XPortConfig			xportConfig;
	
	// Constants: default size, ports, etc...
	private final int				DEFAULT_WIDTH		= 410;
	private final int				DEFAULT_HEIGHT		= 365;
	/**
	 * Shorter than DEFAULT_HEIGHT because the station-number label and field rows are left out in
	 * this mode.
	 */
	private final int				DEFAULT_HEIGHT_TCP2RS	= 325;

	private final int				DEFAULT_PORT_TCP		= 502;
	private final int				DEFAULT_PORT_TCP_QNA	= 10001;
	private final int				DEFAULT_CONFIG_PORT		= 30718;

	private final int				MIN_PORT			= 1;
	private final int				MAX_PORT			= 99999;
	
	// builder
	protected GenericXPortConfigDialog(Window parent, PVDeviceInfo deviceInfo, Vector<PVDeviceInfo> conf,
									String driverName, boolean isTCP2RS)
	{
		// A null device name marks a new device and selects IDS_00530 for the title, otherwise
		// IDS_00531; "%s" in the text becomes the driver name, and a missing string leaves the
		// title unset.
		super(parent, deviceInfo, conf);
		
		setModal(true);
		// The window's close button does nothing by itself here; leaving goes through the OK and
		// Cancel handlers or their keys.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		String title = deviceInfo.getName() == null ? Language.get("IDS_00530") : Language
			.get("IDS_00531");
		if (title != null)
			setTitle(title.replace("%s", driverName));
		this.isTCP2RS = isTCP2RS;
		needSearchDevice = false;
		needChangeStnum = false;
		modifyMode = deviceInfo.getName() != null;
		xportConfig = null;
		this.driverName = driverName;
		// The fields are filled from device, and hasChanged compares them against it, not against
		// deviceInfo.
		device = deviceInfo.clone();
		
		// initComponents must come first, because doPanels places the fields it creates and
		// measures their heights; pack runs before the fixed bounds are applied.
		initComponents();
		doPanels();
		pack();
		
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		int height = isTCP2RS ? DEFAULT_HEIGHT_TCP2RS : DEFAULT_HEIGHT;
		setMinimumSize(new Dimension(DEFAULT_WIDTH, height));
		// Centers on screen: on 1920x1080 without TCP2RS, x = (1920-410)/2 = 755 and y =
		// (1080-365)/2 = 357.
		setBounds((screen.width - DEFAULT_WIDTH) / 2, (screen.height - height) / 2, DEFAULT_WIDTH, height);
	}
	
	// components
	private void initComponents()
	{
		nameText = new CustomJTextField(64, null);
		nameText.setShowAutoTooltip(true);
		descText = new CustomJTextField(128, null);
		descText.setAllowEmptyValue(true);
		descText.setShowAutoTooltip(true);
		
		if (!isTCP2RS)
		{
			// The allowed station-number range comes from the device's driver.
			stNumText = new CustomJTextField(3, 2, 0, SelvoVanSetup.getMinStNum(device.getDriver()),
				SelvoVanSetup.getMaxStNum(device.getDriver()));
			stNumText.setShowAutoTooltip(true);
		}

		addressText = new CustomJTextField(64, null);
		addressText.setShowAutoTooltip(true);
		portText = new CustomJTextField(5, 2, 0, MIN_PORT, MAX_PORT);
		portText.setShowAutoTooltip(true);
		
		commEnableCheck = new JCheckBox(Language.get("IDS_20311"));
		// Checked for new devices; edit mode overwrites it from the device below.
		commEnableCheck.setSelected(true);

		configPortText = new CustomJTextField(5, 2, 0, MIN_PORT, MAX_PORT);
		configPortText.setShowAutoTooltip(true);

		ImageIcon icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/gears_little.gif"));
		parametersButton = new JButton(Language.get("IDS_00875"), icon);
		parametersButton.setActionCommand("PARAMETERS");
		parametersButton.addActionListener(this);

		// The configuration button gets a new icon built from the gear image already loaded.
		icon = new ImageIcon(icon.getImage());
		configurationButton = new JButton(Language.get("IDS_00850"), icon);
		configurationButton.setActionCommand("CONFIG");
		configurationButton.addActionListener(this);

		icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.gif"));
		okButton = new JButton(Language.get("IDS_10050"), icon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		icon = new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.gif"));
		cancelButton = new JButton(Language.get("IDS_10051"), icon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		getRootPane().setDefaultButton(okButton);

		KeyStroke keyStrokeEscape = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction actionEscape = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				doCancel();
			}
		};
		// Bound for the whole focused window so Escape cancels whichever field has focus.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStrokeEscape, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", actionEscape);
	
		KeyStroke keyStrokeEnter = KeyStroke.getKeyStroke("ENTER");
		AbstractAction actionEnter = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				doOK();
			}
		};
		// Enter runs doOK from any field, in addition to okButton being the default button.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(keyStrokeEnter, "ENTER");
		getRootPane().getActionMap().put("ENTER", actionEnter);
	
		// Edit mode: numbers are shown with zero decimals, and the station number only when its
		// field exists.
		if (device.getName() != null)
		{
			nameText.setText(device.getName());
			descText.setText(device.getDescription());
			addressText.setText(device.getAddress());
			portText.setText(Circontrol.formatText(device.getSocket(), 0));
			configPortText.setText(Circontrol.formatText(device.getSocketCfg(), 0));
			if (!isTCP2RS)
				stNumText.setText(Circontrol.formatText(device.getStNum(), 0));
			commEnableCheck.setSelected(device.isCommEnabled());
		}
		else
		{
			// New device: defaults depend on the driver type index; indexes not listed leave the
			// data port empty and the station number unset.
			switch (SelvoVanSetup.getDriverTypeIndex(deviceInfo.getDriver()))
			{
				case 8:
				case 16:
					// Type indexes 8 and 16 start at port 502 and station 1.
					portText.setText(Circontrol.formatText((double)DEFAULT_PORT_TCP, 0));
					if (stNumText != null)
						stNumText.setText("1");
					break;
			
				case 12:
				case 26:
					// Type indexes 12 and 26 start at port 10001 and station 0.
					portText.setText(Circontrol.formatText((double)DEFAULT_PORT_TCP_QNA, 0));
					if (stNumText != null)
						stNumText.setText("0");
					break;

				case 23:
				case 25:
				case 28:
				case 30:
					// These type indexes get station 0 but no default data port.
					if (stNumText != null)
						stNumText.setText("0");
					break;
			}

			// Every new device gets the default configuration port, whatever its driver.
			configPortText.setText(Circontrol.formatText((double)DEFAULT_CONFIG_PORT, 0));
		}
		
	}
	
	// doPanels
	private void doPanels()
	{
		JLabel		nameLabel = new JLabel(Language.get("IDS_00355"));
		JLabel		descLabel = new JLabel(Language.get("IDS_00284"));
		JLabel		addressLabel = new JLabel(Language.get("IDS_00371"));
		JLabel		stNumLabel = new JLabel(Language.get("IDS_00283"));
		JLabel		portLabel = new JLabel(Language.get("IDS_00370"));
		JLabel		configPortLabel = new JLabel(Language.get("IDS_32917"));

		// Each XCLayout below gets one addSize entry per child, in the order the children are
		// added, and a blank JPanel fills the middle column as a spacer.
		XCLayout	portLabelsLayout = new XCLayout(true);
		portLabelsLayout.addSize(50.0);
		portLabelsLayout.addSize(-1.0);
		portLabelsLayout.addSize(50.0);
		JPanel		portLabelsPanel = new JPanel(portLabelsLayout);
		portLabelsPanel.add(portLabel);
		portLabelsPanel.add(new JPanel());
		portLabelsPanel.add(configPortLabel);
		
		XCLayout	portFieldsLayout = new XCLayout(true);
		portFieldsLayout.addSize(50.0);
		portFieldsLayout.addSize(-1.0);
		portFieldsLayout.addSize(50.0);
		JPanel		portFieldsPanel = new JPanel(portFieldsLayout);
		portFieldsPanel.add(portText);
		portFieldsPanel.add(new JPanel());
		portFieldsPanel.add(configPortText);

		XCLayout	buttonsLayout = new XCLayout(true);
		buttonsLayout.addSize(50.0);
		buttonsLayout.addSize(-1.0);
		buttonsLayout.addSize(50.0);
		JPanel		buttonsPanel = new JPanel(buttonsLayout);
		buttonsPanel.add(parametersButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(configurationButton);
	
		XCLayout	bottomDialogLayout = new XCLayout(true);
		// Five entries for the bottom row: blank panels around and between OK and Cancel.
		bottomDialogLayout.addSize(7.0);
		bottomDialogLayout.addSize(40.0);
		bottomDialogLayout.addSize(6.0);
		bottomDialogLayout.addSize(40.0);
		bottomDialogLayout.addSize(7.0);
		JPanel		bottomPanel = new JPanel();
		bottomPanel.setOpaque(false);
		bottomPanel.setLayout(bottomDialogLayout);
		bottomPanel.add(new JPanel());
		bottomPanel.add(okButton);
		bottomPanel.add(new JPanel());
		bottomPanel.add(cancelButton);
		bottomPanel.add(new JPanel());

		// A vertical stack where blank panels separate each row and most entries carry a measured
		// height negated; the station rows are added to both lists under the same condition so
		// entries and children stay in step.
		XCLayout 	mainLayout = new XCLayout(false);
		mainLayout.addSize(-1.0);
		mainLayout.addSize(-Utils_2.getComponentHeight(nameLabel));
		mainLayout.addSize(-1.0);
		mainLayout.addSize(-Utils_2.getComponentHeight(nameText));
		mainLayout.addSize(-1.0);
		mainLayout.addSize(-Utils_2.getComponentHeight(descLabel));
		mainLayout.addSize(-1.0);
		mainLayout.addSize(-Utils_2.getComponentHeight(descText));
		if (!isTCP2RS)
		{
			mainLayout.addSize(-1.0);
			mainLayout.addSize(-Utils_2.getComponentHeight(stNumLabel));
			mainLayout.addSize(-1.0);
			mainLayout.addSize(-Utils_2.getComponentHeight(stNumText));
		}
		mainLayout.addSize(-1.0);
		mainLayout.addSize(-Utils_2.getComponentHeight(addressLabel));
		mainLayout.addSize(-1.0);
		mainLayout.addSize(-Utils_2.getComponentHeight(addressText));
		mainLayout.addSize(-1.0);
		mainLayout.addSize(-Utils_2.getPanelHeight(portLabelsPanel));
		mainLayout.addSize(-1.0);
		mainLayout.addSize(-Utils_2.getPanelHeight(portFieldsPanel));
		mainLayout.addSize(-1.0);
		mainLayout.addSize(-Utils_2.getPanelHeight(buttonsPanel));
		mainLayout.addSize(-2.0);
		mainLayout.addSize(-Utils_2.getComponentHeight(commEnableCheck));
		mainLayout.addSize(-3.0);
		// Unlike its neighbours this entry is not a measured height; it pairs with the second
		// blank panel after commEnableCheck.
		mainLayout.addSize(100.0);
		mainLayout.addSize(-Utils_2.getPanelHeight(bottomPanel));
		mainLayout.addSize(-1.0);
		JPanel		mainPanel = new JPanel(mainLayout);
		mainPanel.add(new JPanel());
		mainPanel.add(nameLabel);
		mainPanel.add(new JPanel());
		mainPanel.add(nameText);
		mainPanel.add(new JPanel());
		mainPanel.add(descLabel);
		mainPanel.add(new JPanel());
		mainPanel.add(descText);
		if (!isTCP2RS)
		{
			mainPanel.add(new JPanel());
			mainPanel.add(stNumLabel);
			mainPanel.add(new JPanel());
			mainPanel.add(stNumText);
		}
		mainPanel.add(new JPanel());
		mainPanel.add(addressLabel);
		mainPanel.add(new JPanel());
		mainPanel.add(addressText);
		mainPanel.add(new JPanel());
		mainPanel.add(portLabelsPanel);
		mainPanel.add(new JPanel());
		mainPanel.add(portFieldsPanel);
		mainPanel.add(new JPanel());
		mainPanel.add(buttonsPanel);
		mainPanel.add(new JPanel());
		mainPanel.add(commEnableCheck);
		mainPanel.add(new JPanel());
		mainPanel.add(new JPanel());
		mainPanel.add(bottomPanel);
		mainPanel.add(new JPanel());

		XCLayout	dialogLayout = new XCLayout(true);
		// The main panel sits between two narrow blank panels.
		dialogLayout.addSize(-1.0);
		dialogLayout.addSize(100.0);
		dialogLayout.addSize(-1.0);
		getContentPane().setLayout(dialogLayout);
		getContentPane().add(new JPanel());
		getContentPane().add(mainPanel);
		getContentPane().add(new JPanel());
	}

	// isValidForm
	private boolean isValidForm()
	{
		// Stops at the first failure: field-level checks move focus to the bad field, while the
		// name rule and duplicate name show a warning instead.
		if (!nameText.isValidated())
		{
			nameText.requestFocus();
			return false;
		}
		if (!Utils_2.validateNameValue(nameText.getText()))
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_32764"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		// Rejects a name that existsName reports as already used.
		if (existsName(nameText.getText()))
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_00360"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (!descText.isValidated())
		{
			descText.requestFocus();
			return false;
		}
		if (!isTCP2RS)
		{
			// Skipped in TCP2RS mode, where stNumText is null.
			if (!stNumText.isValidated())
			{
				stNumText.requestFocus();
				return false;
			}
		}
		if (!addressText.isValidated())
		{
			addressText.requestFocus();
			return false;
		}
		if (!portText.isValidated())
		{
			portText.requestFocus();
			return false;
		}
		if (!configPortText.isValidated())
		{
			configPortText.requestFocus();
			return false;
		}

		return true;
	}

	// hasChanged
	protected boolean hasChanged()
	{
		// Starts assuming the device must be contacted; any change among address, station number,
		// data port or configuration port returns true with needSearchDevice still true.
		needSearchDevice = true;
		needChangeStnum = false;

		// A device whose stored address is null always counts as changed here, since equals on a
		// String is false for null.
		if (!addressText.getText().equals(device.getAddress()))
			return true;
		if (!isTCP2RS)
		{
			// Integer.valueOf relies on isValidForm having accepted these fields first, which doOK
			// does before calling this.
			if (Integer.valueOf(stNumText.getText()).intValue() != device.getStNum())
			{
				// In add mode the station number goes into the new device without a separate
				// change command.
				needChangeStnum = modifyMode;
				return true;
			}
		}
		if (Integer.valueOf(portText.getText()).intValue() != device.getSocket())
			return true;
		if (Integer.valueOf(configPortText.getText()).intValue() != device.getSocketCfg())
			return true;

		// The remaining fields only affect the stored record, so a change to them does not need
		// the device contacted.
		needSearchDevice = false;
		if (!nameText.getText().equals(device.getName()))
			return true;
		if (!descText.getText().equals(device.getDescription()))
			return true;
		if (commEnableCheck.isSelected() != device.isCommEnabled())
			return true;
		// Set in actionPerformed when the advanced dialog returns a different timeout.
		if (timeoutChanged)
			return true;
	
		return false;
	}
	
	// checkIfValidCfg
	private int checkIfValidCfg()
	{
		// Returns -1 when there is no configuration or the driver or type is not recognized, 0
		// when xportConfig already matches what is needed, and 1 after replacing it with the
		// corrected settings.
		if (xportConfig == null)
			return -1;

		// Baseline: network settings and port come from the device, with packing time 12, 8 data
		// bits, no parity and 1 stop bit.
		XPortConfig	cfg = new XPortConfig();
		cfg.setAddress(xportConfig.getAddress());
		cfg.setNetmask(xportConfig.getNetmask());
		cfg.setGateway(xportConfig.getGateway());
		cfg.setPackingTime(12);
		cfg.setByteSize(8);
		cfg.setParity(SelvoVanSetup.NOPARITY);
		cfg.setStopBits(1);
		cfg.setPort(xportConfig.getPort());

		String driverID = null;
		// TCP2RS mode chooses by newDevice's driver ID; otherwise by newDevice's type.
		if (isTCP2RS)
		{
			driverID = newDevice.getDriver();
			if (SelvoVanSetup.DRVID_COM_MBTCP.equals(driverID))
			{
				// The Modbus branch keeps the device's own connection, packing time, flow control
				// and baud rate, forcing only the RS485 line and serial framing.
				cfg.setLine(SelvoVanSetup.XCTCP2RS_LINE_RS485);
				cfg.setPort(xportConfig.getPort());
				cfg.setConnection(xportConfig.getConnection());
				cfg.setPackingTime(xportConfig.getPackingTime());
				cfg.setFlowControl(xportConfig.getFlowControl());
				cfg.setBaudRate(xportConfig.getBaudRate());
			}
			else if (SelvoVanSetup.DRVID_COM_TCP.equals(driverID))
			{
				cfg.setConnection(SelvoVanSetup.XCTCP2RS_TCP);
				cfg.setFlowControl(SelvoVanSetup.XCTCP2RS_FLOWCONTROL_RSTCTS);
				cfg.setLine(SelvoVanSetup.XCTCP2RS_LINE_RS232);
				cfg.setBaudRate(xportConfig.getBaudRate());
			}
			else if (SelvoVanSetup.DRVID_COM_TCP_QNA.equals(driverID))
			{
				cfg.setConnection(SelvoVanSetup.XCTCP2RS_TCP);
				cfg.setFlowControl(SelvoVanSetup.XCTCP2RS_FLOWCONTROL_NONE);
				cfg.setLine(SelvoVanSetup.XCTCP2RS_LINE_RS485);
				// This driver always gets 9600 baud, whatever the device reports.
				cfg.setBaudRate(9600);
			}
			else if (SelvoVanSetup.DRVID_COM_UDP.equals(driverID))
			{
				cfg.setConnection(SelvoVanSetup.XCTCP2RS_UDP);
				cfg.setFlowControl(SelvoVanSetup.XCTCP2RS_FLOWCONTROL_NONE);
				cfg.setLine(SelvoVanSetup.XCTCP2RS_LINE_RS485);
				// If newDevice is set to 9600, the device is set to 9600; any other value keeps
				// the device's current baud rate.
				if (newDevice.getBaudRate() == 9600)
					cfg.setBaudRate(9600);
				else
					cfg.setBaudRate(xportConfig.getBaudRate());
			}
			else
				return -1;
		}
		else
		{
			String devType = newDevice.getType();
			// This side has no branch for COMTYPE_TCP_QNA, so that type returns -1.
			if (SelvoVanSetup.COMTYPE_MODBUSTCP.equals(devType))
			{
				cfg.setLine(SelvoVanSetup.XCTCP2RS_LINE_RS485);
				cfg.setPort(xportConfig.getPort());
				cfg.setConnection(xportConfig.getConnection());
				cfg.setPackingTime(xportConfig.getPackingTime());
				cfg.setFlowControl(xportConfig.getFlowControl());
				cfg.setBaudRate(xportConfig.getBaudRate());
			}
			else if (SelvoVanSetup.COMTYPE_TCP.equals(devType))
			{
				cfg.setConnection(SelvoVanSetup.XCTCP2RS_TCP);
				cfg.setFlowControl(SelvoVanSetup.XCTCP2RS_FLOWCONTROL_RSTCTS);
				cfg.setLine(SelvoVanSetup.XCTCP2RS_LINE_RS232);
				cfg.setBaudRate(xportConfig.getBaudRate());
			}
			else if (SelvoVanSetup.COMTYPE_UDP.equals(devType))
			{
				cfg.setConnection(SelvoVanSetup.XCTCP2RS_UDP);
				cfg.setFlowControl(SelvoVanSetup.XCTCP2RS_FLOWCONTROL_NONE);
				cfg.setLine(SelvoVanSetup.XCTCP2RS_LINE_RS485);
				cfg.setBaudRate(xportConfig.getBaudRate());
			}
			else
				return -1;
		}

		// Example: a device reporting RS232 for a UDP type fails the comparison, so xportConfig
		// becomes the corrected copy with RS485 and 1 is returned.
		if (xportConfig.equals(cfg))
			return 0;

		xportConfig = new XPortConfig(cfg);
		return 1;
	}
	
	// searchDevice
	private boolean searchDevice(int newStNum)
	{
		// Command 8 reads the configuration; a failed read returns false so doOK falls back to
		// assignIpByMac.
		if (getCommand(8))
		{
			int err = checkIfValidCfg();
			if (err < 0)
			{
				JOptionPane.showMessageDialog(this, Language.get("IDS_35917").replaceFirst("%s", driverName));
				return false;
			}
			// Writes only when checkIfValidCfg had to correct something, using command 2 in TCP2RS
			// mode and 12 otherwise.
			if ((err == 1) && !putCommand(isTCP2RS ? 2 : 12, xportConfig.parseToXml()))
			{
				JOptionPane.showMessageDialog(this, Language.get("IDS_35197").replaceFirst("%s", driverName));
				return false;
			}
			if (!isTCP2RS && (newStNum != 0))
			{
				// For newStNum 5 this sends "<main><newStnum>5</newStnum></main>"; zero skips the
				// command.
				if (!putCommand(9, "<main><newStnum>" + newStNum + "</newStnum></main>"))
					return false;
			}

			return true;
		}
		else
			return false;
	}
	
	// assignIpByMac
	private boolean assignIpByMac(String strAddress, int port)
	{
		// Returns true when the caller may go on: either the IP and address settings were written,
		// or the user chose to continue anyway.
		String msg = Language.get("IDS_33942");
		if (msg != null)
			msg = msg.replace("%s", driverName);
		if (JOptionPane.showConfirmDialog(this, msg, getTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
		{
			// Declining the MAC assignment leaves the outcome to a second yes/no question.
			if (JOptionPane.showConfirmDialog(this, Language.get("IDS_00375"), getTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				return true;
			else
				return false;
		}
		
		boolean err = true;
		
		// The MAC dialog starts from the address typed in the form.
		ConnectionTCP2RSMACAddressDialog dlg = new ConnectionTCP2RSMACAddressDialog(this, strAddress);
		dlg.setVisible(true);
		msg = null;
		String address = null;
		String cmdData = "";
		if (dlg.isCancelled())
			err = false;

		if (err)
		{
			address = dlg.getIpAddress();
			String mac = dlg.getMacAddress();
			if ((address == null) || (mac == null))
				err = false;
			else
			{
				// newDevice takes the new IP before the assignment command is sent.
				newDevice.setAddress(address);

				// Gives, for example,
				// "<main><driver>D</driver><address>A</address><mac>M</mac></main>".
				cmdData = "<main>";
				cmdData += "<driver>" + newDevice.getDriver() + "</driver>";
				cmdData += "<address>" + address + "</address>";
				cmdData += "<mac>" + mac + "</mac>";
				cmdData += "</main>";
			}
		}
		
		dlg.dispose();
		dlg = null;
		
		if (!err)
			return false;

		if (!putCommand(11, cmdData))
		{
			msg = Language.get("IDS_33946");
			if (msg != null)
				msg = msg.replaceAll("%s", driverName);
			// After a failed assignment, answering yes still lets doOK continue.
			if (JOptionPane.showConfirmDialog(this, msg, null, JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
				return true;
			else
				return false;
		}
		
		// parseXmlResponse rebuilds xportConfig from a reply to command 11, so this depends on
		// that reply having been parsed.
		if (xportConfig == null)
			return false;

		if (address != xportConfig.getAddress())
			xportConfig.setAddress(address);
		xportConfig.setPort(port);

		// Snapshot used after the write to tell which of address and port the user changed.
		XPortConfig	tmpXportConfig = new XPortConfig(xportConfig);

		String driverID = device.getDriver();
		// In TCP2RS mode the driver ID is mapped to the matching type constant for the address
		// dialog; otherwise the driver is passed unchanged.
		if (isTCP2RS)
		{
			if (SelvoVanSetup.DRVID_COM_MBTCP.equals(driverID))
				driverID = SelvoVanSetup.COMTYPE_MODBUSTCP;
			else if (SelvoVanSetup.DRVID_COM_TCP.equals(driverID))
				driverID = SelvoVanSetup.COMTYPE_TCP;
			else if (SelvoVanSetup.DRVID_COM_TCP_QNA.equals(driverID))
				driverID = SelvoVanSetup.COMTYPE_TCP_QNA;
			else if (SelvoVanSetup.DRVID_COM_UDP.equals(driverID))
				driverID = SelvoVanSetup.COMTYPE_UDP;
		}

		boolean validate = true;
		boolean fail = false;
		// Repeats only when checkIfValidCfg rejects the entered settings; a failed write or a
		// cancel ends the loop with fail set.
		do
		{
			validate = true;
			ConnectionTCP2RSAddressDialog dlgAddress = new ConnectionTCP2RSAddressDialog(this, xportConfig, driverName, driverID);
			dlgAddress.setVisible(true);

			if (!dlgAddress.isCancelled())
			{
				int driverCmd = isTCP2RS ? 2 : 12;

				xportConfig = dlgAddress.getConfig();
				
				// checkIfValidCfg may replace xportConfig with a corrected copy, so the XML
				// written below carries the corrected settings.
				if (checkIfValidCfg() < 0)
				{
					fail = true;
					msg = Language.get("IDS_33947");
					if (msg != null)
						msg = msg.replaceAll("%s", driverName);
					JOptionPane.showMessageDialog(this, msg, getTitle(), JOptionPane.INFORMATION_MESSAGE);
					validate = false;
				}
				else
				{
					if (putCommand(driverCmd, xportConfig.parseToXml()))
					{
						// Copies only the values that changed back into the form fields.
						if ((xportConfig.getAddress() != null) && !xportConfig.getAddress().equals(tmpXportConfig.getAddress()))
							addressText.setText(xportConfig.getAddress());
						if (xportConfig.getPort() != tmpXportConfig.getPort())
							portText.setText(String.valueOf(xportConfig.getPort()));
						fail = false;
					}
					else
						fail = true;
				}
			}
			else
			{
				fail = true;
				// Cancelling sends command 3 in TCP2RS mode or 14 otherwise, with no data.
				int driverCmd = isTCP2RS ? 3 : 14;
				putCommand(driverCmd);
			}

			dlgAddress.dispose();
			dlgAddress = null;
		}
		while (!validate);
		
		return !fail;
	}
	
	// doOK
	private void doOK()
	{
		// Order matters: validation makes the numeric parsing in hasChanged hold, and hasChanged
		// sets the flags read below.
		if (!isValidForm())
			return;

		// With nothing changed, OK behaves like Cancel.
		if (!hasChanged())
		{
			doCancel();
			return;
		}
		
		// Subclasses supply this; its result is not checked, and newDevice is read right after it.
		createDevice();

		boolean fail = true;
		setProgressDialogFullMode(true);
		if (needSearchDevice)
		{
			int newStNum = 0;
			// The station number is passed only in edit mode when it changed; otherwise zero tells
			// searchDevice to send no change.
			if (needChangeStnum && !isTCP2RS)
				newStNum = newDevice.getStNum();
			
			if (!searchDevice(newStNum))
			{
				// If both searchDevice and the fallback fail, the method returns and the dialog
				// stays open.
				if (!assignIpByMac(newDevice.getAddress(), newDevice.getSocket()))
					return;
			}
		}
				
		if (!fail)
		{
			String msg = null;
			if (modify)
			{
				msg = Language.get("IDS_00581");
			}
			else
			{
				msg = Language.get("IDS_00375");
				
				msg += "\n\n";
				msg += Language.get("IDS_33851");
				msg += "\n\t- ";
				msg += Language.get("IDS_33852");
				msg += "\n\t- ";
				msg += Language.get("IDS_33853");
				msg += "\n\t- ";
				msg += Language.get("IDS_33854");
				msg += "\n\t- ";
				msg += Language.get("IDS_33893");
			}

			if (JOptionPane.showConfirmDialog(getParent(), msg, getTitle(), JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION)
			{
				doCancel();
				return;
			}
		}

		// Hiding a modal dialog returns control to the code that showed it.
		setVisible(false);
	}

	// createDevice
	protected abstract boolean createDevice();
	
	// parseXmlResponse
	protected void parseXmlResponse(String xml)
	{
		// Only replies to commands 8, 11, 12 and 13 rebuild xportConfig, each time as a fresh
		// object; replies to other commands leave it as it was.
		if ((lastCommand == 11) ||
			(lastCommand == 12) ||
			(lastCommand == 8) ||
			(lastCommand == 13))
		{
			xportConfig = new XPortConfig();
			xportConfig.parseFromXml(xml);
		}
	}

	// actionPerformed
	public void actionPerformed(ActionEvent e)
	{
		if ("CONFIG".equals(e.getActionCommand()))
		{
			// Opens with newDevice's driver, timeout and baud rate; only the timeout is taken
			// back.
			AdvancedConfigurationDialog dlg = new AdvancedConfigurationDialog(this,
				newDevice.getDriver(),
				newDevice.getTimeout(),
				newDevice.getBaudRate());
			dlg.setVisible(true);
			if (!dlg.isCancelled())
			{
				// Recorded so hasChanged reports a change even when only the timeout was edited, and
				// compared with the device as the dialog opened with it.
				timeoutChanged = dlg.getTimeout() != device.getTimeout();
				newDevice.setTimeout(dlg.getTimeout());
			}
			dlg.dispose();
			dlg = null;
		}
		else if ("PARAMETERS".equals(e.getActionCommand()))
		{
			// Command 13 reads the current configuration before it is shown for editing.
			if (!getCommand(13))
			{
				JOptionPane.showMessageDialog(this, Language.get("IDS_33964").replace("%s", driverName), getTitle(), JOptionPane.OK_OPTION);
				return;
			}

			boolean validate = true;
			boolean fail = true;
			do
			{
				validate = true;
				// Seeded with xportConfig plus deviceInfo's name and driver, unlike assignIpByMac,
				// which passes driverName and a mapped type.
				ConnectionTCP2RSAddressDialog dlg = new ConnectionTCP2RSAddressDialog(this, xportConfig,
					deviceInfo.getName(), deviceInfo.getDriver());
				dlg.setVisible(true);

				if (!dlg.isCancelled())
				{
					int driverCmd = isTCP2RS ? 2 : 12;

					XPortConfig	cfg = dlg.getConfig();

					// On success only address and port are merged into xportConfig and the form;
					// other edited values are sent but not kept here.
					if (putCommand(driverCmd, cfg.parseToXml()))
					{
						if ((cfg.getAddress() != null) && !cfg.getAddress().equals(xportConfig.getAddress()))
						{
							xportConfig.setAddress(cfg.getAddress());
							addressText.setText(cfg.getAddress());
						}
						if (cfg.getPort() != xportConfig.getPort())
						{
							xportConfig.setPort(cfg.getPort());
							portText.setText(String.valueOf(cfg.getPort()));
						}
					}
					else
					{
						JOptionPane.showMessageDialog(this, Language.get("IDS_33947").replace("%s", driverName));
						// A failed write reopens the address dialog.
						validate = false;
					}
				}
				else
				{
					int driverCmd = isTCP2RS ? 3 : 14;
					// Cancelling sends command 3 or 14 with no data, as in assignIpByMac.
					putCommand(driverCmd);
				}

				dlg.dispose();
				dlg = null;
			}
			while (!validate);
		}
		else if ("OK".equals(e.getActionCommand()))
			doOK();
		else if ("CANCEL".equals(e.getActionCommand()))
			doCancel();
	}

};

// end of GenericXPortConfigDialog
