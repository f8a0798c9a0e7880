package SelvoVan.Dialogs.Configuration;

import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Utils.Utils_2;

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
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Advanced settings of a device connection: the answer timeout (ms) and, for serial drivers,
 * the baud rate.
 */
public class AdvancedConfigurationDialog extends JDialog implements ActionListener
{
	private CustomJTextField timeoutText;
	private JComboBox<Integer> baudRateCombo;
	private JButton okButton;
	private JButton cancelButton;

	private int timeout;
	private int baudRate;
	private boolean timeoutChanged;
	private boolean baudRateChanged;
	private boolean cancelled;

	private final int DEFAULT_WIDTH = 300;
	private final int DEFAULT_HEIGHT = 220;
	private final int MIN_TIMEOUT = 100;
	private final int MAX_TIMEOUT = 60000;
	private static final Integer[] BAUD_RATES = {1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200};

	/**
	 * Constructor
	 * 
	 * @param parent parent window
	 * @param driver driver id of the device
	 * @param timeout current timeout in ms
	 * @param baudRate current baud rate
	 */
	public AdvancedConfigurationDialog(Window parent, String driver, int timeout, int baudRate)
	{
		super(parent);
		setModal(true);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setTitle(Language.get("IDS_00850"));

		this.timeout = timeout;
		this.baudRate = baudRate;
		timeoutChanged = false;
		baudRateChanged = false;
		cancelled = true;

		timeoutText = new CustomJTextField(5, 2, 0, MIN_TIMEOUT, MAX_TIMEOUT);
		timeoutText.setShowAutoTooltip(true);
		if (timeout > 0)
			timeoutText.setText(String.valueOf(timeout));

		// Only a serial line has a baud rate to choose
		boolean serial = SelvoVanSetup.isConnectionRSDriver(driver) || SelvoVanSetup.DRVID_AR5RS.equals(driver)
			|| SelvoVanSetup.DRVID_CAVARS.equals(driver);
		if (serial)
		{
			baudRateCombo = new JComboBox<Integer>(BAUD_RATES);
			baudRateCombo.setSelectedItem(baudRate > 0 ? baudRate : 9600);
		}

		okButton = new JButton(Language.get("IDS_10050"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.gif")));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		cancelButton = new JButton(Language.get("IDS_10051"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.gif")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		getRootPane().setDefaultButton(okButton);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);
			}
		});
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});

		doPanels();
		pack();

		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		setBounds((screen.width - DEFAULT_WIDTH) / 2, (screen.height - DEFAULT_HEIGHT) / 2, DEFAULT_WIDTH, DEFAULT_HEIGHT);
	}

	private void doPanels()
	{
		JLabel timeoutLabel = new JLabel(Language.get("IDS_20401"));
		JLabel baudRateLabel = new JLabel(Language.get("IDS_20402"));

		XCLayout layout = new XCLayout(true);
		layout.addSize(7.0);
		layout.addSize(40.0);
		layout.addSize(6.0);
		layout.addSize(40.0);
		layout.addSize(7.0);
		JPanel buttonsPanel = new JPanel(layout);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(okButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(new JPanel());

		layout = new XCLayout(false);
		JPanel mainPanel = new JPanel(layout);
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(timeoutLabel));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getComponentHeight(timeoutText));
		mainPanel.add(new JPanel());
		mainPanel.add(timeoutLabel);
		mainPanel.add(new JPanel());
		mainPanel.add(timeoutText);
		if (baudRateCombo != null)
		{
			layout.addSize(-1.0);
			layout.addSize(-Utils_2.getComponentHeight(baudRateLabel));
			layout.addSize(-1.0);
			layout.addSize(-Utils_2.getComponentHeight(baudRateCombo));
			mainPanel.add(new JPanel());
			mainPanel.add(baudRateLabel);
			mainPanel.add(new JPanel());
			mainPanel.add(baudRateCombo);
		}
		layout.addSize(100.0);
		layout.addSize(-Utils_2.getPanelHeight(buttonsPanel));
		layout.addSize(-1.0);
		mainPanel.add(new JPanel());
		mainPanel.add(buttonsPanel);
		mainPanel.add(new JPanel());

		layout = new XCLayout(true);
		layout.addSize(-1.0);
		layout.addSize(100.0);
		layout.addSize(-1.0);
		getContentPane().setLayout(layout);
		getContentPane().add(new JPanel());
		getContentPane().add(mainPanel);
		getContentPane().add(new JPanel());
	}

	private void doOK()
	{
		if (!timeoutText.isValidated())
		{
			timeoutText.requestFocus();
			return;
		}

		int newTimeout = Integer.parseInt(timeoutText.getText());
		timeoutChanged = (newTimeout != timeout);
		timeout = newTimeout;
		if (baudRateCombo != null)
		{
			int newBaudRate = ((Integer) baudRateCombo.getSelectedItem()).intValue();
			baudRateChanged = (newBaudRate != baudRate);
			baudRate = newBaudRate;
		}
		cancelled = false;
		setVisible(false);
	}

	public void actionPerformed(ActionEvent e)
	{
		if ("OK".equals(e.getActionCommand()))
			doOK();
		else if ("CANCEL".equals(e.getActionCommand()))
			setVisible(false);
	}

	public boolean isCancelled()
	{
		return cancelled;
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
