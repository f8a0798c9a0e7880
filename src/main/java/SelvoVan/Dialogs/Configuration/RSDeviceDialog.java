/*
 * Modal dialog that creates or edits a serial-line device: its name, description, station number
 * or time zone, port and communication switch. The constructor clones the given device into
 * device, builds the widgets from that clone (initComponents) and then lays them out (doPanels).
 * Field choices branch on isAR5OrCAVADriver, which swaps the station number field for a time-zone
 * combo. OK, Enter or the OK button runs doOK: it validates the form, checks for changes against
 * the clone, copies the fields into newDevice and deviceInfo, then sends command 8 and, when a
 * modified station number changed, command 9. The advanced button edits timeout and baud rate on
 * newDevice and sets flags that hasChanged reads.
 */
package SelvoVan.Dialogs.Configuration;

import Base.Circontrol;
import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.Configuration.ElementsList.SupportedTimeZonesList;
import SelvoVan.Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

/**
 * <p>Description: Show RS device configuration dialog</p>
 */

public class RSDeviceDialog extends GenericDialog implements ActionListener, SupportedTimeZonesList {
	//Vars
	private CustomJTextField nameText;
	private CustomJTextField descText;
	/**
	 * Bounded by SelvoVanSetup's station number limits for the cloned device's driver; it is not
	 * laid out, validated or read for drivers matched by isAR5OrCAVADriver.
	 */
	private CustomJTextField stNumText;
	private CustomJTextField portText;
	private JButton configurationButton;
	private JCheckBox commEnableCheck;
	private JButton okButton, cancelButton;
	/**
	 * Built only when isAR5OrCAVADriver is true and null otherwise; every use below is guarded by
	 * the same check.
	 */
	private JComboBox<String> timeZonesCombo;
	
	//Constants
	private final int DEFAULT_WIDTH = 400;
	private final int DEFAULT_HEIGHT = 300;
	/**
	 * Port range 1 to 99, given to portText as its limits.
	 */
	private final int MIN_PORT = 1;
	private final int MAX_PORT = 99;

	
	/**
	 * Constructor
	 * @param parent
	 * @param deviceInfo
	 * @param vecDevices
	 * @param title
	 */
	public RSDeviceDialog(Window parent, PVDeviceInfo deviceInfo, Vector<PVDeviceInfo> vecDevices, String title) {
		
		super(parent, deviceInfo, vecDevices);

		this.setModal(true);
		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));

		// Dialog Title		
		String strTitle = (deviceInfo.getName() == null ? Language.get("IDS_00530") : Language.get("IDS_00531"));
		
		if (strTitle != null) {
			this.setTitle(strTitle.replace("%s", title)); 
		}

		// Cloning device received
		device = deviceInfo.clone();

		initComponents();
		doPanels();		
		pack();

		Dimension oScreen = Toolkit.getDefaultToolkit().getScreenSize();
		this.setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		// Centres the dialog at the default size, replacing the size set by pack; on a 1920x1080
		// screen the origin is (760, 390).
		this.setBounds((oScreen.width - DEFAULT_WIDTH)/2, (oScreen.height - DEFAULT_HEIGHT)/2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	private void initComponents() {
		//Name
		nameText = new CustomJTextField(64, null); 
		nameText.setShowAutoTooltip(true); //$NOCATALOG$
		
		//Description
		descText = new CustomJTextField(128, null);
		descText.setAllowEmptyValue(true);
		descText.setShowAutoTooltip(true);

		//ST Num.
		stNumText = new CustomJTextField(3, 2, 0, 
				SelvoVanSetup.getMinStNum(device.getDriver()), SelvoVanSetup.getMaxStNum(device.getDriver()));
		stNumText.setShowAutoTooltip(true);
		
		//Port num.
		portText = new CustomJTextField(2, 2, 0, MIN_PORT, MAX_PORT);
		portText.setShowAutoTooltip(true);
		
		//Device status
		commEnableCheck = new JCheckBox(Language.get("IDS_20311"));
		commEnableCheck.setSelected(true);

		//Time Zones (on AR5RS&CAVARS Drivers)
		if (this.isAR5OrCAVADriver()) {
			
			Vector<String> syncZones = new Vector<String>();
			
			// Only IDs that binarySearch finds in supportedTimeZones are offered; binarySearch
			// needs that array sorted ascending, or present IDs can be missed.
			String[] ziTmpIDs = TimeZone.getAvailableIDs();
			for (String tmpID: ziTmpIDs) {
				
				int position = Arrays.binarySearch(this.supportedTimeZones, tmpID);
				if (position >= 0){
					syncZones.add(tmpID);						
				}
			}
			timeZonesCombo = new JComboBox<String>(syncZones);
			timeZonesCombo.setRenderer(new TimeZonesRenderer());
			// Preselected default; because the combo is not editable, an ID not in the list leaves
			// the selection as it was.
			timeZonesCombo.setSelectedItem("Europe/Dublin");
		}
		
		//Advanced configuration button
		ImageIcon configIcon = new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/gears_little.gif"));
		configurationButton = new JButton(Language.get("IDS_00850"), configIcon);
		configurationButton.setActionCommand("CONFIG");
		configurationButton.addActionListener(this);
		
		//OK Button
		ImageIcon okIcon = new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/ok.gif"));
		okButton = new JButton(Language.get("IDS_10050"), okIcon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		
		//Cancel Button
		ImageIcon cancelIcon = new ImageIcon(this.getClass().getResource("/SelvoVan/resources/UI/cancel.gif"));
		cancelButton = new JButton(Language.get("IDS_10051"), cancelIcon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		// Enter and Escape are also bound on the root pane below to doOK and doCancel while the
		// window has focus.
		this.getRootPane().setDefaultButton(okButton);
		
		KeyStroke oKeyStrokeESC = KeyStroke.getKeyStroke("ESCAPE");
		Action actionESC = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				doCancel();					
			}
		};
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(oKeyStrokeESC, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", actionESC);

		KeyStroke oKeyStrokeENTER = KeyStroke.getKeyStroke("ENTER");
		Action actionENTER = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				doOK();					
			}
		};
		this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(oKeyStrokeENTER, "ENTER");
		this.getRootPane().getActionMap().put("ENTER", actionENTER);
		
		//Fill components with device values
		if (device.getName() != null) {
			nameText.setText(device.getName());
			descText.setText(device.getDescription());
						
			if (this.isAR5OrCAVADriver()) {
				// A device without a stored zone falls back to Europe/Dublin.
				timeZonesCombo.setSelectedItem(device.getOlsonTimeZone() == null ? "Europe/Dublin" : device.getOlsonTimeZone());
			} else {
				stNumText.setText(Circontrol.formatText(device.getStNum(), 0));
			}
			portText.setText(Circontrol.formatText(device.getPort(), 0));
			
			commEnableCheck.setSelected(device.isCommEnabled());
		} else {
			stNumText.setText(String.valueOf(SelvoVanSetup.getMinStNum(deviceInfo.getDriver())));
		}
	}

	private void doPanels() {

		//Name panel
		JLabel nameLabel = new JLabel(Language.get("IDS_00355"));
		
		//Description panel
		JLabel descLabel = new JLabel(Language.get("IDS_00284"));
		
		//ST Num./Time zones panel
		JLabel stNumLabel = new JLabel(Language.get(this.isAR5OrCAVADriver() ? "IDS_10187" : "IDS_00283"));
		
		//Port panel
		JLabel portLabel = new JLabel(Language.get("IDS_00370"));
		
		XCLayout layout = new XCLayout(true);
		layout.addSize(50.0);
		layout.addSize(-1.0);
		layout.addSize(50.0);
		JPanel portPanel = new JPanel(layout);
		portPanel.add(portText);
		portPanel.add(new JPanel());
		portPanel.add(configurationButton);
		
		//Buttons panel
		layout = new XCLayout(true);
		layout.addSize(7.0);
		layout.addSize(40.0);
		layout.addSize(6.0);
		layout.addSize(40.0);
		layout.addSize(7.0);
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setOpaque(false);
		buttonsPanel.setLayout(layout);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(okButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(new JPanel());
		
		//Main panel
		layout = new XCLayout(false);
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(nameLabel));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(nameText));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(descLabel));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(descText));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(stNumLabel));
		layout.addSize(-1.0);
		// This branch must match the one at the add calls below, or sizes and components fall out
		// of step.
		if (this.isAR5OrCAVADriver()) {
			layout.addSize(-Utils_2.getComponentHeight(timeZonesCombo));	
		} else {
			layout.addSize(-Utils_2.getComponentHeight(stNumText));	
		}		
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(portLabel));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getPanelHeight(portPanel));
		layout.addSize(-2.0);
		layout.addSize(-Utils_2.getComponentHeight(commEnableCheck));
		layout.addSize(-3.0);
		layout.addSize(100.0);
		layout.addSize(-Utils_2.getPanelHeight(buttonsPanel));
		layout.addSize(-1.0);
		JPanel mainPanel = new JPanel(layout);
		mainPanel.add(new JPanel());
		mainPanel.add(nameLabel);
		mainPanel.add(new JPanel());
		mainPanel.add(nameText);
		mainPanel.add(new JPanel());
		mainPanel.add(descLabel);
		mainPanel.add(new JPanel());
		mainPanel.add(descText);
		mainPanel.add(new JPanel());
		mainPanel.add(stNumLabel);
		mainPanel.add(new JPanel());
		if (this.isAR5OrCAVADriver()) {
			mainPanel.add(timeZonesCombo);	
		} else {
			mainPanel.add(stNumText);	
		}
		mainPanel.add(new JPanel());
		mainPanel.add(portLabel);
		mainPanel.add(new JPanel());
		mainPanel.add(portPanel);
		mainPanel.add(new JPanel());
		mainPanel.add(commEnableCheck);
		mainPanel.add(new JPanel());
		mainPanel.add(new JPanel());
		mainPanel.add(buttonsPanel);
		mainPanel.add(new JPanel());
		
		layout = new XCLayout(true);
		layout.addSize(-1.0);
		layout.addSize(100.0);
		layout.addSize(-1.0);
		this.getContentPane().setLayout(layout);
		this.getContentPane().add(new JPanel());
		this.getContentPane().add(mainPanel);
		this.getContentPane().add(new JPanel());
	}

	/**
	 * Checks run in order and stop at the first failure, which either focuses the bad field or
	 * shows a warning.
	 */
	private boolean isValidForm() {
		
		// Check for required parameters are valid

		if (!nameText.isValidated()) {
			nameText.requestFocus();
			return false;
		}

		//Checks the driver parameters 'NAME' to check for invalid mark
		if (!Utils_2.validateNameValue(nameText.getText())) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_32764"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		//Checks repeated name
		if (existsName(nameText.getText())) {
			JOptionPane.showMessageDialog(this, Language.get("IDS_00360"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		
		if (!descText.isValidated()) {
			descText.requestFocus();
			return false;
		}
		
		if (!this.isAR5OrCAVADriver()) {
			if (!stNumText.isValidated()) {
				stNumText.requestFocus();
				return false;
			}
		}
		
		if (!portText.isValidated()) {
			portText.requestFocus();
			return false;
		}
		
		// portText has passed its own validation just above before it is parsed.
		final int portNumber = Integer.parseInt(portText.getText());
		// The serial port clash check runs only for drivers not matched by isAR5OrCAVADriver, and
		// only with communication enabled.
		if (!this.isAR5OrCAVADriver() ) {
			if (commEnableCheck.isSelected()) {
				if (existsSerialPort(portNumber)) {
					JOptionPane.showMessageDialog(this, Language.get("IDS_34520"), getTitle(), JOptionPane.WARNING_MESSAGE);
					return false;
				}
			}			
		}
		return true;
	}

	private void doOK() {

		if (!isValidForm()) {
			return;
		}

		// Nothing changed. Exit without ask.
		if (!hasChanged()) {
			doCancel();
			return;
		}

		newDevice.setName(nameText.getText());
		newDevice.setDescription(descText.getText());
		if (this.isAR5OrCAVADriver()) {
			newDevice.setOlsonTimeZone((String) timeZonesCombo.getSelectedItem());
			// Station number is forced to 0 for these drivers, so the comparison before command 9
			// is between 0 and the clone's value.
			newDevice.setStNum(0);
		} else {
			newDevice.setStNum((Integer.parseInt(stNumText.getText())));
		}
		newDevice.setPort((Integer.parseInt(portText.getText())));
		newDevice.setType(SelvoVanSetup.COMTYPE_RS);
		newDevice.setCommEnabled(commEnableCheck.isSelected());

		//Update data for the connection in the list of connections
		deviceInfo.copy(newDevice);

		boolean disconnect = false;
		// disconnect becomes true when command 8 succeeds and, if a modified device's station
		// number changed, command 9 also succeeds. Example: a station number change from 3 to 5
		// sends <main><newStnum>5</newStnum></main>.
		if (getCommand(8)) {

			boolean cancel;
			boolean modifyStNum = (newDevice.getStNum() != device.getStNum());
			
			if (this.modify && modifyStNum) {
				cancel = !putCommand(9, "<main><newStnum>" + newDevice.getStNum() + "</newStnum></main>");
			} else {
				cancel = false;
			}

			if (!cancel) {
				disconnect = true;
			}
		}

		if (!disconnect) {
			String msg = null;
			if (this.modify) {
				msg = Language.get("IDS_00581");
			} else {
				msg = Language.get("IDS_00375") + "\n\n" + Language.get("IDS_33851") + "\n\t- " + Language.get("IDS_33852") + "\n\t- " + Language.get("IDS_33853") + "\n\t- " + Language.get("IDS_33854") + "\n\t- " + Language.get("IDS_33893");
			}

			// Index 1 is the No answer of a YES_NO dialog and cancels; Yes, or closing the box
			// (-1), hides the dialog with the new values kept.
			if (JOptionPane.showConfirmDialog(this.getParent(), msg, this.getTitle(), JOptionPane.YES_NO_OPTION) == 1) {
				doCancel();
			} else {
				this.setVisible(false);
			}
		} else {
			setVisible(false);
		}
	}

	private boolean isAR5OrCAVADriver() {
		
		// equals is called on the constants, so a null driver gives false.
		return SelvoVanSetup.DRVID_AR5RS.equals(device.getDriver()) || SelvoVanSetup.DRVID_CAVARS.equals(device.getDriver());
	}
	
	/**
	 * Compares each field with the clone; an empty text field equals a null name or description.
	 */
	private boolean hasChanged() {
		
		if (!(nameText.getText().equals(device.getName() == null ? "" : device.getName()))) {
			return true;
		}
		if (!(descText.getText().equals(device.getDescription() == null ? "" : device.getDescription()))) {
			return true;
		}
		if (device.getPort() != Integer.parseInt(portText.getText())) {
			return true;
		}
		if (this.isAR5OrCAVADriver() ) {
			// A null stored zone never equals the selected ID, so it always counts as a change.
			if (!((String) timeZonesCombo.getSelectedItem()).equals(device.getOlsonTimeZone())) {
				return true;
			}
			if (baudrateChanged) {
				return true;
			}
		} else {
			if (device.getStNum() != Integer.parseInt(stNumText.getText())) {
				return true;
			}
		}
		
		if (commEnableCheck.isSelected() != device.isCommEnabled()) {
			return true;
		}
		if (timeoutChanged) {
			return true;
		}
		if (baudrateChanged) {
			return true;
		}
		return false;
	}

	@Override
	protected void parseXmlResponse(String xmlResponse) {}

	/* (non-Javadoc)
	 * @see SelvoVan.Dialogs.Configuration.GenericDialog#getUriParams()
	 */
	@Override
	protected String getUriParams(boolean isUriQuery) {

		String[] params = new String [] {""};
		
		// Sends driver, stnum, port, timeOut and type for every device; name and olsonZone are
		// added only for drivers matched by isAR5OrCAVADriver.
		boolean error = isUriQuery & !addUriParam(params, "driver", deviceInfo.getDriver(), isUriQuery);
		error &= !addUriParam(params, "stnum", deviceInfo.getStNum(), error);
		error &= !addUriParam(params, "port", deviceInfo.getPort(), error);
		error &= !addUriParam(params, "timeOut", deviceInfo.getTimeout(), error);
		error &= !addUriParam(params, "type", deviceInfo.getType(), error);
		if (this.isAR5OrCAVADriver()) {
			error &= !addUriParam(params, "name", deviceInfo.getName(), error);
			error &= !addUriParam(params, "olsonZone", deviceInfo.getOlsonTimeZone(), error);
		}
		return params[0];
	}	

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		if ("CONFIG".equals(e.getActionCommand())) {
			// The advanced dialog opens with newDevice's current timeout and baud rate, so each
			// run starts from the last confirmed values.
			AdvancedConfigurationDialog advancedConfigurationDialog = new AdvancedConfigurationDialog(this, newDevice.getDriver(), newDevice.getTimeout(), newDevice.getBaudRate());
			advancedConfigurationDialog.setVisible(true);
			
			// Each confirmed run sets both flags against the device as the dialog opened with it;
			// a cancelled run leaves flags and values unchanged.
			if (!advancedConfigurationDialog.isCancelled()) {
				timeoutChanged = advancedConfigurationDialog.getTimeout() != device.getTimeout();
				baudrateChanged = advancedConfigurationDialog.getBaudRate() != device.getBaudRate();
				newDevice.setTimeout(advancedConfigurationDialog.getTimeout());
				newDevice.setBaudRate(advancedConfigurationDialog.getBaudRate());
			}

			// Values are read before dispose, and the reference is dropped so a new dialog is
			// built on each click.
			advancedConfigurationDialog.dispose();
			advancedConfigurationDialog = null;
		} else if ("OK".equals(e.getActionCommand())) {
			doOK();
		} else if ("CANCEL".equals(e.getActionCommand())) {
			doCancel();
		}
	}
	
	/**
	 * TimeZoneRenderer
	 */
	private class TimeZonesRenderer implements ListCellRenderer {
		
		protected DefaultListCellRenderer defaultRenderer = new DefaultListCellRenderer();
		
		@Override
		public Component getListCellRendererComponent(final JList list, Object value, final int index, final boolean isSelected, final boolean cellHasFocus) {
			
			// Non-string values pass through to the default renderer unchanged.
			if (value instanceof String) {
				String stringValue = "";
				TimeZone timeZone = TimeZone.getTimeZone((String)value);
				timeZone.getDisplayName();
				// Raw offset in hours; example: 19800000 ms gives 5.5, so the label starts "(GMT
				// +05:30) ", with 30 coming from 0.5 * 100 * 0.6. For -3.5 the sign is "-", and
				// the absolute values give "03:30".
				double offset = timeZone.getRawOffset() / 3600000.0;
				int i = (int)Math.abs(offset);
				stringValue += "(GMT ";
				stringValue += (offset >= 0 ? "+" : "-");
				stringValue +=    (i>=0 && i<10 ? "0" : "") +            i;
				i = (int)((Math.abs(offset) - Math.abs((int)offset)) * 100 * 0.6);
				stringValue += ":" + (i>=0 && i<10 ? "0" : "") +            i;
				stringValue += ") ";
				// The display name is given in the locale of Circontrol.currentLanguage and
				// followed by the zone ID; the same text becomes the list's tooltip.
				stringValue += timeZone.getDisplayName(new Locale(Circontrol.currentLanguage)) + ", " +
				               timeZone.getID();
				list.setToolTipText((String)stringValue);
				value = (Object)stringValue;
			}
			// Only the text is replaced; colours, selection and focus drawing come from
			// DefaultListCellRenderer.
			return (JLabel)defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		}
	}
}
