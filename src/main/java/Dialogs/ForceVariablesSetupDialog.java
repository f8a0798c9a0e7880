package Dialogs;

import Requests.ForceVariablesSetupThread;

import SelvoVan.Utils.Utils_2;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;

/**
 * The values to force on user variables (the engine's forceVariablesSetup layout). OK forces the
 * values the user changed with a PUT of a forceVariables body to the force request, with the id
 * parameter of the layout request.
 */
@SuppressWarnings("serial")
public class ForceVariablesSetupDialog extends VarsLayoutDialog<ForceVariablesSetupThread>
{
	private String forceRequest = null;
	private boolean sent = false;

	public ForceVariablesSetupDialog(Frame owner, String baseTag)
	{
		super(owner, baseTag, ForceVariablesSetupThread::getControlsTree, ForceVariablesSetupThread::getConfirmationMessages,
				ForceVariablesSetupThread::getDependencies);
	}

	public void setForceRequest(String forceRequest)
	{
		this.forceRequest = forceRequest;
	}

	/** True once a force was taken by the engine. */
	public boolean forcedSended()
	{
		return sent;
	}

	@Override
	protected ForceVariablesSetupThread newRequestThread()
	{
		return new ForceVariablesSetupThread("ForceVariablesSetupThread");
	}

	@Override
	protected boolean accept(HashMap<String, String> values)
	{
		HashMap<String, String> changed = getChangedValues(values);
		if (changed.isEmpty())
			return true;
		if (!confirm())
			return false;
		String body = "<forceVariables>";
		for (Map.Entry<String, String> entry : changed.entrySet())
			body += "<forceVar><forceName>" + entry.getKey() + "</forceName><forceValue>" + Utils_2.escape(entry.getValue()) + "</forceValue></forceVar>";
		if (!put(forceRequest, getIdParameter(), body + "</forceVariables>", "IDS_10114"))
			return false;
		sent = true;
		return true;
	}
}
