/*
 * Edits an engine address and reads that engine's devices through a progress dialog. The caller
 * shows the dialog, then reads isCanceled and, when it is false, the address, types, tree and
 * device list that the progress dialog gathered. Only OK with valid fields replaces the address
 * and starts the reading. Cancel, or closing the dialog, leaves the address and the result getters
 * as they were.
 */
package Dialogs;

import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import Beans.Address;

import Requests.DevicesSelectionInfoSAX.Logger;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Choice of an engine address (IP and port) whose devices are then read, with the progress dialog,
 * for the given logger types. Embedded, the address is fixed and not shown.
 */
@SuppressWarnings("serial")
public class AddressSelectionDialog extends JDialog implements ActionListener
{
	private Address address;
	private JTextField ipEdit = new JTextField(15);
	private JTextField portEdit = new JTextField(5);
	private Vector<String> requestTypes = null;
	private DevicesSelectionInfoProgressDialog progress = null;
	/**
	 * Stays true unless an OK with valid fields is followed by a progress dialog that reports no
	 * cancel.
	 */
	private boolean canceled = true;

	public AddressSelectionDialog(Component parent, boolean modal, Address address, boolean embedded)
	{
		// A non-window parent is replaced by the window that holds it, so the dialog still gets an
		// owner.
		super(parent instanceof Window ? (Window)parent : SwingUtilities.getWindowAncestor(parent),
				modal ? ModalityType.APPLICATION_MODAL : ModalityType.MODELESS);
		setTitle(Language.get("IDS_10034"));
		this.address = address.clone();
		ipEdit.setText(address.getIp());
		portEdit.setText(String.valueOf(address.getPort()));
		getContentPane().setLayout(new GridLayout(0, 2, 4, 4));
		// When embedded, the fields are filled but never added, so OK reads back the address given
		// here unchanged.
		if (!embedded)
		{
			getContentPane().add(new JLabel(Language.get("IDS_10035")));
			getContentPane().add(ipEdit);
			getContentPane().add(new JLabel(Language.get("IDS_10036")));
			getContentPane().add(portEdit);
		}
		JButton ok = DialogButtons.button(Language.get("IDS_10050"), "/resources/ok.gif", "OK", this);
		getContentPane().add(ok);
		getContentPane().add(DialogButtons.button(Language.get("IDS_10051"), "/resources/cancel.gif", "CANCEL", this));
		getRootPane().setDefaultButton(ok);
		pack();
		setLocationRelativeTo(parent);
	}

	/** Logger types asked for (all when never set). */
	public void setTypes(String[] types)
	{
		requestTypes = new Vector<String>(Arrays.asList(types));
	}

	public void setEditable(boolean editable)
	{
		ipEdit.setEditable(editable);
		portEdit.setEditable(editable);
	}

	public boolean isCanceled()
	{
		return canceled;
	}

	public Address getAddress()
	{
		return address;
	}

	/**
	 * Same value as getAddress.
	 */
	public Address getUrl()
	{
		return address;
	}

	/** The logger types the engine offers; null before reading or after a cancel. */
	public Vector<Logger> getTypes()
	{
		return progress == null ? null : progress.getTypes();
	}

	public Tree<DeviceInfo> getDevicesTree()
	{
		return progress == null ? null : progress.getDevicesTree();
	}

	public Vector<DeviceInfo> getDevices()
	{
		return progress == null ? null : progress.getDevices();
	}

	public void actionPerformed(ActionEvent e)
	{
		if ("OK".equals(e.getActionCommand()))
		{
			Address typed = new Address(ipEdit.getText() + ":" + portEdit.getText());
			if ((typed.getIp() == null) || (typed.getPort() < 0) || (typed.getPort() > 65535))
			{
				JOptionPane.showMessageDialog(this, Language.get(typed.getIp() == null ? "IDS_10037" : "IDS_10038"), getTitle(), JOptionPane.ERROR_MESSAGE);
				return;
			}
			address = typed;
			progress = new DevicesSelectionInfoProgressDialog((Frame)null, address.toString(), null, requestTypes);
			progress.pack();
			progress.setSize(400, 150);
			progress.setLocationRelativeTo(this);
			progress.setVisible(true);
			// Read right after setVisible returns, so it reflects how the progress dialog ended.
			canceled = progress.isCanceled();
		}
		// Reached by Cancel and by a valid OK. Invalid fields return before this line, so the
		// dialog stays open.
		setVisible(false);
	}
}
