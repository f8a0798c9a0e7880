package LanteVel;

import Base.Circontrol;

import Controls.Control;
import Controls.FormuleControl;

/**
 * The result of a formula computed by the engine, written with the integers, decimals, paddings,
 * base and thousands separator of its control.
 */
@SuppressWarnings("serial")
public class JFormuleControl extends JTextControl
{
	/** Integer.MIN_VALUE (unset) becomes -1, which formatText takes as "no limit". */
	private static int limit(int n)
	{
		return n == Integer.MIN_VALUE ? -1 : n;
	}

	/** The value written as the formula control asks, or with up to 10 decimals without one. */
	static String format(Control control, double value)
	{
		if (!(control instanceof FormuleControl))
			return Circontrol.formatText(value, -1);
		FormuleControl formule = (FormuleControl)control;
		return Circontrol.formatText(value, limit(formule.getDecimals()), limit(formule.getIntegers()), limit(formule.getLeftPadding()), limit(formule.getRightPadding()), formule.getThousandSeparator(), formule.getBase());
	}

	public void setValue(double value)
	{
		setText(format(control, value));
	}

	/** CSV holds the number with the chosen decimal separator, as JValue exports it. */
	@Override
	public String exportToCsv()
	{
		return Circontrol.parseDoubleWithSeparator(getText(), properties.get("DECSEP"));
	}
}
