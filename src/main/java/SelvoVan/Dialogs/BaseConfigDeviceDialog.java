package SelvoVan.Dialogs;

import Base.CustomComponents.CustomJTextField;
import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Base of the configuration dialogs of a device: the setups the device answers (READ_CFG and,
 * for some drivers, other reads) are shown as parameter/value tables and written back with the
 * matching write command (read + 1); the device commands of the driver are offered as buttons.
 * When the names in use are given, the device name is edited too (it goes in the name URI
 * parameter of WRITE_CFG).
 */
public abstract class BaseConfigDeviceDialog extends BaseConfigDialog implements ActionListener
{
	/** set when a setup was written: the engine has to reload the configuration */
	protected boolean doReset;

	/** read commands of the setups shown (the write command is read + 1) */
	private int[] setups;

	/** device commands offered as buttons */
	private int[] commands;

	/** names in use, or null when the name is not edited here */
	private Vector<String> devicesNames;

	private CustomJTextField nameText;
	private JTable[] tables;
	private DefaultTableModel[] models;

	/** each setup as read, to write only the changed ones */
	private String[] readSetups;

	private final int DEFAULT_WIDTH = 480;
	private final int DEFAULT_HEIGHT = 460;

	/**
	 * @param devicesNames names in use, or null when the name is not edited
	 * @param setups read commands of the setups to show
	 */
	protected BaseConfigDeviceDialog(Window parent, PVDeviceInfo device, PVDeviceInfo parentDevice,
			Vector<String> devicesNames, int[] setups, int[] commands)
	{
		super(parent, device, parentDevice);
		setModal(true);
		setTitle(Language.get("IDS_00525") + " - " + device.getName());

		this.devicesNames = devicesNames;
		this.setups = setups;
		this.commands = commands;
		doReset = false;
		tables = new JTable[setups.length];
		models = new DefaultTableModel[setups.length];
		readSetups = new String[setups.length];

		doPanels();
	}

	private void doPanels()
	{
		JTabbedPane tabs = new JTabbedPane();
		for (int i = 0; i < setups.length; i++)
		{
			models[i] = new DefaultTableModel(new Object[] {Language.get("IDS_15070"), Language.get("IDS_00410")}, 0)
			{
				public boolean isCellEditable(int row, int column)
				{
					return column == 1;
				}
			};
			tables[i] = new JTable(models[i]);
			tables[i].getTableHeader().setReorderingAllowed(false);
			tabs.addTab(getSetupTitle(setups[i]), new JScrollPane(tables[i]));
		}

		XCLayout layout = new XCLayout(false);
		JPanel mainPanel = new JPanel(layout);
		if (devicesNames != null)
		{
			nameText = new CustomJTextField(64, null);
			nameText.setShowAutoTooltip(true);
			nameText.setText(deviceInfo.getName());
			Utils_2.addRow(mainPanel, new JLabel(Language.get("IDS_00355")));
			Utils_2.addRow(mainPanel, nameText);
		}
		layout.addSize(-1.0);
		layout.addSize(100.0);
		mainPanel.add(new JPanel());
		mainPanel.add(tabs);

		for (int command : commands)
		{
			JButton button = new JButton(getCommandText(command));
			button.setActionCommand(String.valueOf(command));
			button.addActionListener(this);
			Utils_2.addRow(mainPanel, button);
		}

		JButton okButton = new JButton(Language.get("IDS_10050"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.gif")));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		JButton cancelButton = new JButton(Language.get("IDS_10051"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.gif")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		XCLayout buttonsLayout = new XCLayout(true);
		buttonsLayout.addSize(7.0);
		buttonsLayout.addSize(40.0);
		buttonsLayout.addSize(6.0);
		buttonsLayout.addSize(40.0);
		buttonsLayout.addSize(7.0);
		JPanel buttonsPanel = new JPanel(buttonsLayout);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(okButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(new JPanel());
		Utils_2.setContent(this, mainPanel, buttonsPanel);
	}

	private String getSetupTitle(int readCommand)
	{
		switch (readCommand)
		{
			case READ_SETUP_QNA_GPRS:
				return Language.get("IDS_20403");
			case READ_SETUP_QNA_ALARMS:
				return Language.get("IDS_20404");
			default:
				return Language.get("IDS_00850");
		}
	}

	private String getCommandText(int command)
	{
		switch (command)
		{
			case SEND_CLOCK:
				return Language.get("IDS_20405");
			case FORMAT_MEMORY:
				return Language.get("IDS_20406");
			case SEND_RESET:
				return Language.get("IDS_20407");
			case SEND_MAXDEMAND_RESET:
				return Language.get("IDS_20408");
			case SEND_COUNTER_RESET:
				return Language.get("IDS_20409");
			default:
				return Language.get("IDS_20410");
		}
	}

	/**
	 * Reads every setup; a failed read is shown and the dialog is not shown
	 */
	@Override
	protected boolean readConfig()
	{
		for (int setup : setups)
		{
			if (!getCommand(setup) || hasError())
			{
				showError(Language.get("IDS_00330"));
				return false;
			}
		}
		return true;
	}

	/**
	 * Writes the changed setups (the first one also when the name changed); errorMsg is shown when
	 * a write fails
	 */
	@Override
	protected boolean writeConfig(String errorMsg)
	{
		String oldName = deviceInfo.getName();
		boolean nameChanged = (nameText != null) && !nameText.getText().equals(deviceInfo.getName());
		if (nameChanged)
			deviceInfo.setName(nameText.getText());

		for (int i = 0; i < setups.length; i++)
		{
			if (tables[i].isEditing())
				tables[i].getCellEditor().stopCellEditing();
			String xml = getSetupXml(i);
			if (xml.equals(readSetups[i]) && !(i == 0 && nameChanged))
				continue;

			if (!putCommand(setups[i] + 1, xml))
			{
				// the name goes with the first setup: not written, so it is kept as before
				if (i == 0 && nameChanged)
					deviceInfo.setName(oldName);
				// a cancelled request leaves no error message
				if (getErrorMsg() != null)
					showError(errorMsg);
				return false;
			}
			readSetups[i] = xml;
			doReset = true;
		}
		return true;
	}

	/**
	 * Keeps the parameters of a setup read (flat children of deviceCfg)
	 */
	@Override
	protected void parseXmlResponse(String data)
	{
		int index = -1;
		for (int i = 0; i < setups.length; i++)
		{
			if (setups[i] == lastCommand)
				index = i;
		}
		if (index < 0)
			return;

		Document doc = (data != null ? Utils_2.parseXml(data) : null);
		NodeList cfg = (doc != null ? doc.getElementsByTagName("deviceCfg") : null);
		if (cfg == null || cfg.getLength() == 0)
		{
			setErrorMsg(Language.get("IDS_00330"));
			return;
		}

		models[index].setRowCount(0);
		for (Node node = cfg.item(0).getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element)
				models[index].addRow(new Object[] {node.getNodeName(), node.getTextContent()});
		}
		readSetups[index] = getSetupXml(index);
	}

	/**
	 * The parameters of a setup as sent to the device
	 */
	private String getSetupXml(int index)
	{
		StringBuffer xml = new StringBuffer("<deviceCfg>");
		for (int row = 0; row < models[index].getRowCount(); row++)
		{
			Object value = models[index].getValueAt(row, 1);
			Utils_2.leaf(xml, (String) models[index].getValueAt(row, 0), value == null ? "" : value.toString());
		}
		xml.append("</deviceCfg>");
		return xml.toString();
	}

	@Override
	protected void setVisibleDriverDialog(boolean show)
	{
		if (show)
		{
			setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
			setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
			setLocationRelativeTo(getParent());
		}
		setVisibleJDialog(show);
	}

	private void showError(String text)
	{
		String msg = getErrorMsg();
		JOptionPane.showMessageDialog(this, text + (msg != null && msg.length() > 0 ? "\n" + msg : ""), getTitle(), JOptionPane.ERROR_MESSAGE);
	}

	private boolean isValidName()
	{
		if (nameText == null)
			return true;
		String name = nameText.getText();
		if (!nameText.isValidated())
		{
			nameText.requestFocus();
			return false;
		}
		if (!Utils_2.validateNameValue(name))
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_32764"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		if (!name.equals(deviceInfo.getName()) && devicesNames.contains(name))
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_00360"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}

	/**
	 * Sends a device command after confirmation; the PIN change asks the new PIN
	 */
	private void sendCommand(int command)
	{
		String text = getCommandText(command);
		String data = null;
		if (command == CHANGE_GSM_PIN)
		{
			String pin = JOptionPane.showInputDialog(this, text, getTitle(), JOptionPane.QUESTION_MESSAGE);
			if (pin == null || !pin.matches("[0-9]{4,8}"))
				return;
			data = "<main><pin>" + pin + "</pin></main>";
		}
		else if (JOptionPane.showConfirmDialog(this, text + "?", getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
		{
			return;
		}

		if (putCommand(command, data))
			JOptionPane.showMessageDialog(this, Language.get("IDS_20411"), getTitle(), JOptionPane.INFORMATION_MESSAGE);
		else if (getErrorMsg() != null)
			showError(text);
	}

	public void actionPerformed(ActionEvent e)
	{
		String command = e.getActionCommand();
		if ("OK".equals(command))
		{
			if (isValidName() && writeConfig(Language.get("IDS_00375")))
				setVisible(false);
		}
		else if ("CANCEL".equals(command))
		{
			doCancel();
		}
		else
		{
			sendCommand(Integer.parseInt(command));
		}
	}
}
