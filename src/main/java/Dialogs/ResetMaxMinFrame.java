package Dialogs;

import Base.Language;
import Base.Tree;

import Controls.Control;
import Controls.DependencyControl;

import Requests.VarsSelectionThread;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * Reset of the maximum and minimum of a device's variables: the checks of the engine's MAXMIN
 * variables selection; OK sends the checked ids with a PUT to /services/devices/resetMaxMin.xml
 * (same id parameter), body {@code <resetMaxMin>(<id>DEV.V</id>)*</resetMaxMin>}.
 */
@SuppressWarnings("serial")
public class ResetMaxMinFrame extends VarsLayoutDialog<VarsSelectionThread>
{
	public ResetMaxMinFrame(Frame owner, String baseTag)
	{
		super(owner, baseTag);
	}

	@Override
	protected VarsSelectionThread newRequestThread()
	{
		VarsSelectionThread thread = new VarsSelectionThread("VarsSelectionThread");
		thread.setup(baseTag, null);
		return thread;
	}

	@Override
	protected Tree<Control> getControlsTree(VarsSelectionThread thread)
	{
		return thread.getControlsTree();
	}

	@Override
	protected Vector<String> getConfirmationMessages(VarsSelectionThread thread)
	{
		return thread.getConfirmationMessages();
	}

	@Override
	protected Vector<DependencyControl> getDependencies(VarsSelectionThread thread)
	{
		return thread.getDependencies();
	}

	@Override
	protected boolean accept(HashMap<String, String> values)
	{
		String body = "";
		for (Map.Entry<String, String> entry : values.entrySet())
			if ("T".equals(entry.getValue()))
				body += "<id>" + entry.getKey() + "</id>";
		if (body.isEmpty())
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_10029"));
			return false;
		}
		if (!confirm())
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_10028"));
			return true;
		}
		int code = put("/services/devices/resetMaxMin.xml", getIdParameter(),
				"<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?><resetMaxMin>" + body + "</resetMaxMin>");
		if ((code != 200) && (code != 204))
		{
			JOptionPane.showMessageDialog(this, Language.get(code == 401 ? "IDS_10141" : "IDS_10208"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		JOptionPane.showMessageDialog(this, Language.get("IDS_10027"));
		return true;
	}
}
