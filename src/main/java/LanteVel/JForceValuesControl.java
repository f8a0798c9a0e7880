package LanteVel;

import Controls.Control;
import Controls.ForceValuesControl;
import Controls.NumericValueControl;
import Controls.VariableControl;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;

/**
 * Button that forces the values of its control (the view handles "FORCEVALUES"). It follows the
 * current values of the forced variables and lists them under its tooltip.
 */
@SuppressWarnings("serial")
public class JForceValuesControl extends JButton implements Iterable<JNumericValue>
{
	protected ForceValuesControl forceValuesControl = null;
	protected Vector<JNumericValue> values = new Vector<JNumericValue>();
	protected String tooltip = null;

	public JForceValuesControl()
	{
	}

	public JForceValuesControl(String text, Icon icon)
	{
		super(text, icon);
	}

	public Control getControl()
	{
		return forceValuesControl;
	}

	public void setControl(ForceValuesControl control)
	{
		this.forceValuesControl = control;
		values.clear();
		tooltip = control.getTooltip() != null ? control.getTooltip().getText() : null;
		for (VariableControl variable : control.getVariables())
		{
			NumericValueControl watched = new NumericValueControl();
			watched.addVariable(variable);
			JNumericValue value = new JNumericValue()
			{
				@Override
				public synchronized void setValue(String s)
				{
					super.setValue(s);
					updateToolTip();
				}
			};
			value.setNumericValueControl(watched);
			values.add(value);
		}
		updateToolTip();
	}

	/** The control's tooltip, then one "variable = value" line per variable with a value. */
	protected void updateToolTip()
	{
		String lines = "";
		for (JNumericValue value : values)
			if (value.text != null)
				lines += "<br>" + value.getId() + " = " + value.text;
		if (lines.length() == 0)
			setToolTipText(tooltip);
		else
			setToolTipText("<html>" + (tooltip != null ? tooltip + lines : lines.substring(4)) + "</html>");
	}

	/** The values of the forced variables. */
	@Override
	public Iterator<JNumericValue> iterator()
	{
		return values.iterator();
	}

	/** Sizes the control's image to the button, as the show buttons do. */
	public void updateImage(double cxDpi, double cyDpi, double factor)
	{
		setIcon(JShowDeviceControl.scaledIcon(forceValuesControl, cxDpi, cyDpi, factor));
	}
}
