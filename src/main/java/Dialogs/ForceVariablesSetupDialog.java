package Dialogs;

import Base.Language;
import Base.Tree;

import Controls.Control;
import Controls.DependencyControl;

import Requests.ForceVariablesSetupThread;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;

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
		super(owner, baseTag);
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
	protected Tree<Control> getControlsTree(ForceVariablesSetupThread thread)
	{
		return thread.getControlsTree();
	}

	@Override
	protected Vector<String> getConfirmationMessages(ForceVariablesSetupThread thread)
	{
		return thread.getConfirmationMessages();
	}

	@Override
	protected Vector<DependencyControl> getDependencies(ForceVariablesSetupThread thread)
	{
		return thread.getDependencies();
	}

	@Override
	protected boolean accept(HashMap<String, String> values)
	{
		HashMap<String, String> changed = getChangedValues(values);
		if (changed.isEmpty())
			return true;
		if (!confirm())
			return false;
		String body = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?><forceVariables>";
		for (Map.Entry<String, String> entry : changed.entrySet())
			body += "<forceVar><forceName>" + entry.getKey() + "</forceName><forceValue>" + entry.getValue() + "</forceValue></forceVar>";
		int code = put(forceRequest, getIdParameter(), body + "</forceVariables>");
		if ((code != 200) && (code != 204))
		{
			JOptionPane.showMessageDialog(this, Language.get(code == 401 ? "IDS_10141" : "IDS_10114"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
			return false;
		}
		sent = true;
		return true;
	}
}
