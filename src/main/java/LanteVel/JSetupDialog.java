package LanteVel;

import Controls.SetupDialogControl;

import javax.swing.Icon;
import javax.swing.JButton;

/** Button that opens the setup dialog of its control (the view handles "SETUPDIALOG"). */
@SuppressWarnings("serial")
public class JSetupDialog extends JButton
{
	protected SetupDialogControl setupDialogControl = null;

	public JSetupDialog(String text, Icon icon)
	{
		super(text, icon);
	}

	public void setControl(SetupDialogControl control)
	{
		this.setupDialogControl = control;
		setToolTipText(control.getTooltip() != null ? control.getTooltip().getText() : null);
	}

	public SetupDialogControl getSetupDialogControl()
	{
		return setupDialogControl;
	}
}
