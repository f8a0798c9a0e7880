package Dialogs;

import Requests.VarsSelectionThread;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * A device's filter form (the engine's readFilter layout). OK keeps the values of its controls;
 * the device view then sends them with its layout and state requests.
 */
@SuppressWarnings("serial")
public class FilterDialogFrame extends VarsLayoutDialog<VarsSelectionThread>
{
	private Hashtable<String, String> selectedVariables = new Hashtable<String, String>();

	public FilterDialogFrame(Frame owner, String baseTag)
	{
		super(owner, baseTag, VarsSelectionThread::getControlsTree, VarsSelectionThread::getConfirmationMessages,
				VarsSelectionThread::getDependencies);
	}

	/** The filter chosen: variable id to value. */
	public Hashtable<String, String> getSelectedVariables()
	{
		return selectedVariables;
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
		if (!confirm())
			return false;
		selectedVariables = new Hashtable<String, String>(values);
		return true;
	}
}
