package Dialogs;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;

import Requests.VarsSelectionThread;

import java.awt.Frame;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.JOptionPane;

/**
 * Choice of the variables of one device for a graph or a table: the checks of the engine's
 * varsSelection layout for the device, the logger type and the discriminator. OK gives the ids of
 * the checked variables.
 */
@SuppressWarnings("serial")
public class SelectVariablesDialog extends VarsLayoutDialog<VarsSelectionThread>
{
	/** Checking this many variables or more is refused. */
	private static final int MAX_VARIABLES = 399;

	private String discriminator = null;
	private Hashtable<String, String> selectedVariables = new Hashtable<String, String>();

	public SelectVariablesDialog(Frame owner, String baseTag)
	{
		super(owner, baseTag, VarsSelectionThread::getControlsTree, VarsSelectionThread::getConfirmationMessages,
				VarsSelectionThread::getDependencies);
	}

	/**
	 * Asks the variables of the device of the logger type (and discriminator, may be null) to the
	 * engine at url.
	 */
	public void setupDialog(DeviceInfo deviceInfo, String type, String discriminator, String url)
	{
		this.discriminator = discriminator;
		String name = deviceInfo.getName() != null ? deviceInfo.getName() : deviceInfo.getId();
		setTitle(Language.get("IDS_10102") + " (" + name + ")");
		String parameters = "?id=" + deviceInfo.getId();
		if (type != null)
			parameters += "?type=" + type;
		setup(url, "/services/devices/varsSelection.xml", parameters + Circontrol.getEnvironmentParams(null));
	}

	/** The checked variables, each mapped to "T". */
	public Hashtable<String, String> getSelectedVariables()
	{
		return selectedVariables;
	}

	@Override
	protected VarsSelectionThread newRequestThread()
	{
		VarsSelectionThread thread = new VarsSelectionThread("VarsSelectionThread");
		thread.setup(baseTag, discriminator);
		return thread;
	}

	@Override
	protected boolean accept(HashMap<String, String> values)
	{
		selectedVariables = new Hashtable<String, String>();
		for (Map.Entry<String, String> entry : values.entrySet())
			if ("T".equals(entry.getValue()))
				selectedVariables.put(entry.getKey(), "T");
		if (selectedVariables.isEmpty())
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_10029"));
			return false;
		}
		if (selectedVariables.size() >= MAX_VARIABLES)
		{
			JOptionPane.showMessageDialog(this, Language.get("IDS_10201"), getTitle(), JOptionPane.WARNING_MESSAGE);
			return false;
		}
		return true;
	}
}
