package LanteVel;

import Controls.FilterDialogControl;

import javax.swing.Icon;
import javax.swing.JButton;

/** Button that opens the filter dialog of its control (the view handles "FILTERDIALOG"). */
@SuppressWarnings("serial")
public class JFilterDialog extends JButton
{
	protected FilterDialogControl filterDialogControl = null;

	public JFilterDialog(String text, Icon icon)
	{
		super(text, icon);
	}

	public void setControl(FilterDialogControl control)
	{
		this.filterDialogControl = control;
		setToolTipText(control.getTooltip() != null ? control.getTooltip().getText() : null);
	}

	public FilterDialogControl getFilterDialogControl()
	{
		return filterDialogControl;
	}
}
