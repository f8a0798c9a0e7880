package Dialogs;

import Base.Language;

import Requests.VarsSelectionThread;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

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
		super(owner, baseTag, VarsSelectionThread::getControlsTree, VarsSelectionThread::getConfirmationMessages,
				VarsSelectionThread::getDependencies);
	}

	@Override
	protected VarsSelectionThread newRequestThread()
	{
		VarsSelectionThread thread = new VarsSelectionThread("VarsSelectionThread");
		thread.setup(baseTag, null);
		return thread;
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
		if (!put("/services/devices/resetMaxMin.xml", getIdParameter(), "<resetMaxMin>" + body + "</resetMaxMin>", "IDS_10208"))
			return false;
		JOptionPane.showMessageDialog(this, Language.get("IDS_10027"));
		return true;
	}
}
