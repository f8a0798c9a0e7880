package Dialogs;

import Base.DeviceInfo;
import Base.Language;

import Beans.Address;

import Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.util.Hashtable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Chain of choices giving the history variables of one device of an engine: the engine address
 * (fixed when embedded), the device, then its variables.
 */
public class VariablesSelectionDialog extends JDialog
{
	/** Logger type of the history the norms are computed on. */
	private static final String TYPE = "TABLE";

	private boolean embedded;

	public VariablesSelectionDialog(boolean embedded)
	{
		super((Frame)null, true);
		this.embedded = embedded;
	}

	/**
	 * Runs the chain from url (the default address when null); null when any step is cancelled.
	 */
	public InfoVariables selectVariables(Component parent, Address url)
	{
		AddressSelectionDialog addressDialog = new AddressSelectionDialog(parent, true, url != null ? url : Utils_2.getDefaultAddress(), embedded);
		addressDialog.setTypes(new String[] {TYPE});
		addressDialog.setVisible(true);
		addressDialog.dispose();
		if (addressDialog.isCanceled())
			return null;
		if (addressDialog.getDevices() == null || addressDialog.getDevices().isEmpty())
		{
			JOptionPane.showMessageDialog(parent, Language.get("IDS_10107"));
			return null;
		}

		DevicesSelectionDialog devicesDialog = new DevicesSelectionDialog((Frame)null, addressDialog.getDevicesTree(), addressDialog.getDevices());
		devicesDialog.pack();
		devicesDialog.setSize(new Dimension(400, 500));
		devicesDialog.setLocationRelativeTo(parent);
		devicesDialog.setVisible(true);
		DeviceInfo device = devicesDialog.getSelectedDevice();
		devicesDialog.dispose();
		if (device == null)
			return null;

		SelectVariablesDialog variablesDialog = new SelectVariablesDialog((Frame)null, "varsSelection");
		variablesDialog.setupDialog(device, TYPE, null, addressDialog.getAddress().toString());
		variablesDialog.pack();
		variablesDialog.setSize(new Dimension(800, 600));
		variablesDialog.setLocationRelativeTo(parent);
		variablesDialog.setVisible(true);
		variablesDialog.dispose();
		if (!variablesDialog.isAccepted())
			return null;
		return new InfoVariables(addressDialog.getAddress(), variablesDialog.getSelectedVariables());
	}

	/**
	 * The engine address and the ids of the chosen variables (each mapped to "T").
	 */
	public static class InfoVariables
	{
		private Address url;
		private Hashtable<String, String> selectedVariables;

		public InfoVariables(Address url, Hashtable<String, String> selectedVariables)
		{
			this.url = url;
			this.selectedVariables = selectedVariables;
		}

		public Address getUrl()
		{
			return url;
		}

		public Hashtable<String, String> getSelectedVariables()
		{
			return selectedVariables;
		}
	}
}
