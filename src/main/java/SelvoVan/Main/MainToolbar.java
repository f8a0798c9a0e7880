/*
 * Adds Open file and Quality buttons to the inherited toolbar. The toolbar listens to its own
 * buttons and turns each command into a ToolButtonEvent dispatched on itself; commands it does not
 * handle pass to the parent class. reloadStrings and enableMenuOptions keep the two added buttons
 * in step with the inherited ones. enableDevices and enableGraph act only while the inherited
 * lastEnable flag is set.
 */
package SelvoVan.Main;

import Base.Language;

import Events.ToolButtonEvent;

import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/**
 * Toolbar of the configurator: the client's bar, whose Devices button goes back to the devices
 * status view (2007), plus Open file (2014) and Quality (2009).
 */
public class MainToolbar extends MainFrame.MainToolbar
{
	private JButton buttonOpenFile = null;
	private JButton buttonQuality = null;

	public MainToolbar()
	{
		super();
		// The command strings given here must match those tested in actionPerformed.
		buttonOpenFile = addButton("IDS_24524", "/SelvoVan/resources/UI/folder_out.gif", "OPENFILE");
		buttonQuality = addButton("IDS_20173", "/resources/reports.gif", "QUALITY");
	}

	private JButton addButton(String text, String icon, String command)
	{
		JButton button = new JButton(Language.get(text), new ImageIcon(getClass().getResource(icon)));
		// BORDER comes from the parent class, so the added buttons get the same side padding as
		// the inherited ones.
		button.setBorder(BorderFactory.createEmptyBorder(0, BORDER, 0, BORDER));
		button.setVerticalTextPosition(SwingConstants.CENTER);
		button.setHorizontalTextPosition(SwingConstants.RIGHT);
		button.setOpaque(false);
		button.setFocusPainted(false);
		button.setActionCommand(command);
		// The toolbar is its own listener, so every click arrives in actionPerformed below.
		button.addActionListener(this);
		add(button);
		return button;
	}

	public void actionPerformed(ActionEvent evt)
	{
		// DEVICES is tested here as well, so the inherited Devices button dispatches 2007 instead
		// of taking the parent's handling.
		if ("DEVICES".equals(evt.getActionCommand()))
			dispatchEvent(new ToolButtonEvent(this, 2007));
		else if ("OPENFILE".equals(evt.getActionCommand()))
			dispatchEvent(new ToolButtonEvent(this, 2014));
		else if ("QUALITY".equals(evt.getActionCommand()))
			dispatchEvent(new ToolButtonEvent(this, 2009));
		else
			super.actionPerformed(evt);
	}

	public boolean reloadStrings()
	{
		buttonOpenFile.setText(Language.get("IDS_24524"));
		buttonQuality.setText(Language.get("IDS_20173"));
		// The parent's result is returned after the two added labels are refreshed.
		return super.reloadStrings();
	}

	public void enableMenuOptions(boolean enable)
	{
		// The parent's buttons are updated first, then the two added ones get the same state.
		super.enableMenuOptions(enable);
		buttonOpenFile.setEnabled(enable);
		buttonQuality.setEnabled(enable);
	}

	public void enableDevices(boolean enable)
	{
		// While lastEnable is false, the call leaves the Devices button unchanged.
		if ((buttonDevices != null) && (lastEnable))
			buttonDevices.setEnabled(enable);
	}

	public void enableGraph(boolean enable)
	{
		// Same gating as enableDevices, applied to the inherited Graph button.
		if ((buttonGraph != null) && (lastEnable))
			buttonGraph.setEnabled(enable);
	}
}
