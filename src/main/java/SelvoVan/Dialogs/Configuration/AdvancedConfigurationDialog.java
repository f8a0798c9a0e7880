/*
 * Modal dialog that edits a device's answer timeout and, for serial drivers only, its baud rate,
 * then reports the result and whether each value changed. The constructor keeps the starting
 * values, which initComponents uses to prefill the controls. onOk refuses an invalid timeout and
 * keeps the dialog open; otherwise it stores the new values, sets the changed flags against the
 * starting values, and hides the dialog. The caller then reads the getters and the two flags.
 * Without the baud rate combo, baudRate keeps the value passed in and its flag stays false.
 */
package SelvoVan.Dialogs.Configuration;

import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Dialogs.BaseJDialog;
import SelvoVan.Utils.Utils_2;

import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Advanced settings of a device connection: the answer timeout (ms) and, for serial drivers,
 * the baud rate.
 */
public class AdvancedConfigurationDialog extends BaseJDialog
{
	private static final Integer[] BAUD_RATES = {1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200};

	private String driver;
	private CustomJTextField timeoutText;
	private JComboBox<Integer> baudRateCombo;

	private int timeout;
	private int baudRate;
	private boolean timeoutChanged;
	private boolean baudRateChanged;

	public AdvancedConfigurationDialog(Window parent, String driver, int timeout, int baudRate)
	{
		super(parent, true);
		setTitle(Language.get("IDS_00850"));
		this.driver = driver;
		this.timeout = timeout;
		this.baudRate = baudRate;
		init(300, 220);
	}

	protected void initComponents()
	{
		timeoutText = new CustomJTextField(5, 2, 0, 100, 60000);
		timeoutText.setShowAutoTooltip(true);
		// A timeout of zero or less leaves the field empty rather than showing that value.
		if (timeout > 0)
			timeoutText.setText(String.valueOf(timeout));

		// Only a serial line has a baud rate to choose
		if (SelvoVanSetup.isConnectionRSDriver(driver) || SelvoVanSetup.DRVID_AR5RS.equals(driver)
			|| SelvoVanSetup.DRVID_CAVARS.equals(driver))
		{
			baudRateCombo = new JComboBox<Integer>(BAUD_RATES);
			// A stored rate of zero or less starts at 9600. A rate not in BAUD_RATES, such as
			// 14400, is ignored by this non-editable combo, which keeps 1200 selected; OK would
			// then report a change to 1200.
			baudRateCombo.setSelectedItem(baudRate > 0 ? baudRate : 9600);
		}
	}

	protected void doPanels()
	{
		XCLayout layout = new XCLayout(false);
		JPanel mainPanel = new JPanel(layout);
		Utils_2.addRow(mainPanel, new JLabel(Language.get("IDS_20401")));
		Utils_2.addRow(mainPanel, timeoutText);
		// The combo exists only for serial drivers, so other drivers show just the timeout row.
		if (baudRateCombo != null)
		{
			Utils_2.addRow(mainPanel, new JLabel(Language.get("IDS_20402")));
			Utils_2.addRow(mainPanel, baudRateCombo);
		}
		layout.addSize(100.0);
		mainPanel.add(new JPanel());
		Utils_2.setContent(this, mainPanel, getOkCancelPanel(false));
	}

	protected void onOk()
	{
		if (!timeoutText.isValidated())
		{
			timeoutText.requestFocus();
			return;
		}

		// The text is parsed only after isValidated has accepted it.
		int newTimeout = Integer.parseInt(timeoutText.getText());
		// The comparison is against the value the dialog opened with: opened with 3000 and still
		// 3000 gives false.
		timeoutChanged = (newTimeout != timeout);
		timeout = newTimeout;
		if (baudRateCombo != null)
		{
			// The combo holds only BAUD_RATES entries, so the cast to Integer holds.
			int newBaudRate = ((Integer) baudRateCombo.getSelectedItem()).intValue();
			baudRateChanged = (newBaudRate != baudRate);
			baudRate = newBaudRate;
		}
		setVisible(false);
	}

	public boolean hasChangedTimeOut()
	{
		return timeoutChanged;
	}

	public boolean hasChangedBaudRate()
	{
		return baudRateChanged;
	}

	public int getTimeout()
	{
		return timeout;
	}

	public int getBaudRate()
	{
		return baudRate;
	}
}
