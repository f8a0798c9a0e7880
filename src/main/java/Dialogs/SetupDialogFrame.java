package Dialogs;

import Base.Language;
import Base.Tree;

import Controls.Control;
import Controls.DependencyControl;

import Requests.SetupDialogThread;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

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
		super(owner, baseTag);
	}

	@Override
	protected SetupDialogThread newRequestThread()
	{
		return new SetupDialogThread("SetupDialogThread");
	}

	@Override
	protected Tree<Control> getControlsTree(SetupDialogThread thread)
	{
		return thread.getControlsTree();
	}

	@Override
	protected Vector<String> getConfirmationMessages(SetupDialogThread thread)
	{
		return thread.getConfirmationMessages();
	}

	@Override
	protected Vector<DependencyControl> getDependencies(SetupDialogThread thread)
	{
		return thread.getDependencies();
	}

	@Override
	protected boolean accept(HashMap<String, String> values)
	{
		HashMap<String, String> changed = getChangedValues(values);
		if (changed.isEmpty())
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_10071"));
			return false;
		}
		if (!confirm())
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_10070"));
			return true;
		}
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?><writeSetup>";
		for (Map.Entry<String, String> entry : changed.entrySet())
			body += "<setupVar><setupName>" + entry.getKey() + "</setupName><setupValue>" + entry.getValue() + "</setupValue></setupVar>";
		int code = put("/services/devices/writeSetup.xml", getParameters(), body + "</writeSetup>");
		if ((code != 200) && (code != 204))
		{
			JOptionPane.showMessageDialog(this, Language.get(code == 401 ? "IDS_10141" : "IDS_10208"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		JOptionPane.showMessageDialog(this, Language.get("IDS_10069"));
		return true;
	}
}
