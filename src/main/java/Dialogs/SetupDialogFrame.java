/*
 * Shows a device's setup form from the layout the base dialog loads, and on OK writes back only
 * the values the user changed. accept filters the values through getChangedValues, asks each
 * confirmation message of the layout, builds one setupVar element per changed entry and sends them
 * in a single PUT with the parameters the layout was read with.
 */
package Dialogs;

import Base.Language;

import Requests.SetupDialogThread;

import SelvoVan.Utils.Utils_2;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * A device's setup form (the engine's readSetup layout). OK sends the values the user changed with
 * a PUT to /services/devices/writeSetup.xml with the same parameters, body
 * {@code <writeSetup>(<setupVar><setupName>DEV.V</setupName><setupValue>5</setupValue></setupVar>)*</writeSetup>}.
 */
@SuppressWarnings("serial")
public class SetupDialogFrame extends VarsLayoutDialog<SetupDialogThread>
{
	public SetupDialogFrame(Frame owner, String baseTag)
	{
		super(owner, baseTag, SetupDialogThread::getControlsTree, SetupDialogThread::getConfirmationMessages,
				SetupDialogThread::getDependencies);
	}

	@Override
	protected SetupDialogThread newRequestThread()
	{
		return new SetupDialogThread("SetupDialogThread");
	}

	@Override
	protected boolean accept(HashMap<String, String> values)
	{
		// Compared with the values recorded when the controls were built, so an untouched form
		// gives an empty map.
		HashMap<String, String> changed = getChangedValues(values);
		if (changed.isEmpty())
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_10071"));
			// False keeps the dialog open so the user can still edit.
			return false;
		}
		if (!confirm())
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_10070"));
			return true;
		}
		String body = "<writeSetup>";
		// Names and values are escaped so characters such as < or & cannot break the XML body.
		for (Map.Entry<String, String> entry : changed.entrySet())
			body += "<setupVar><setupName>" + Utils_2.escape(entry.getKey()) + "</setupName><setupValue>" + Utils_2.escape(entry.getValue()) + "</setupValue></setupVar>";
		// A failed PUT has already shown its message in put; false leaves the dialog open for
		// another try.
		if (!put("/services/devices/writeSetup.xml", getParameters(), body + "</writeSetup>", "IDS_10208"))
			return false;
		JOptionPane.showMessageDialog(this, Language.get("IDS_10069"));
		return true;
	}
}
