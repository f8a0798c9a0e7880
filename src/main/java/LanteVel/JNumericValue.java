package LanteVel;

import Base.Circontrol;

import Controls.ConditionControl;
import Controls.Control;
import Controls.LabelControl;
import Controls.NumericValueControl;
import Controls.VariableControl;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * Shows the value of one variable, formatted with the variable's decimals and units factor. Its
 * conditions colour it: the first condition whose value (its own variable's, or else the one
 * shown) lies in its range gives the colours of its current label. A selectionable variable is selected or released with a click.
 */
@SuppressWarnings("serial")
public class JNumericValue extends JValue implements MouseListener
{
	protected NumericValueControl numericValueControl = new NumericValueControl();

	/** One value per condition that has a variable, fed with that variable. */
	protected Vector<JNumericValue> values = new Vector<JNumericValue>();

	public JNumericValue()
	{
		addMouseListener(this);
	}

	/** The variable shown: the control itself when it is a variable, else its first variable. */
	protected VariableControl getVariable()
	{
		if (numericValueControl instanceof VariableControl)
			return (VariableControl)numericValueControl;
		return numericValueControl.getVariable();
	}

	@Override
	public String getId()
	{
		VariableControl variable = getVariable();
		return variable != null ? variable.getId() : null;
	}

	public NumericValueControl getNumericValueControl()
	{
		return numericValueControl;
	}

	public Vector<JNumericValue> getValues()
	{
		return values;
	}

	public void setNumericValueControl(NumericValueControl numericValueControl)
	{
		this.numericValueControl = numericValueControl;
		if (numericValueControl.getFont() != null)
			foregroundColor = numericValueControl.getFont().getColor();
		backgroundColor = numericValueControl.getBackColor();
		setToolTipText(numericValueControl.getTooltip() != null ? numericValueControl.getTooltip().getText() : null);
		VariableControl variable = getVariable();
		setIsSelectionable(variable != null && variable.getIsSelectionable());
		setCursor(Cursor.getPredefinedCursor(isSelectionable ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
		watch(values, numericValueControl.getConditions());
		// Until the first state arrives the layout's own text (often "?") is shown.
		setText(numericValueControl.getText());
	}

	/**
	 * Replaces values with a value for the variable of each condition that names one, to be updated
	 * with the other values.
	 */
	static void watch(Vector<JNumericValue> values, Vector<ConditionControl> conditions)
	{
		values.clear();
		for (ConditionControl condition : conditions)
		{
			if (condition.getVariable() == null)
				continue;
			NumericValueControl watched = new NumericValueControl();
			watched.addVariable(condition.getVariable());
			JNumericValue value = new JNumericValue();
			value.setNumericValueControl(watched);
			values.add(value);
		}
	}

	/**
	 * Text of a value: power factor values (0..2 from the engine) back to -1..1, divided by
	 * 10^factor of the variable's units, with its decimals.
	 */
	protected String format(double v)
	{
		VariableControl variable = getVariable();
		if (numericValueControl.getControlType() == Control.CONTROL_TYPE_PF)
			v = Circontrol.DTOPF(v);
		if (variable == null)
			return Circontrol.formatText(v, -1);
		return Circontrol.formatText(v / Math.pow(10, variable.getFactor()), variable.getDecimals());
	}

	/** A text that is not a number (or a TEXT control) is shown as it comes. */
	@Override
	public synchronized void setValue(String s)
	{
		double v = Circontrol.parseDouble(s);
		show(v, (Double.isNaN(v) || numericValueControl.getControlType() == Control.CONTROL_TYPE_TEXT) ? s : format(v));
	}

	@Override
	public synchronized void setValue(double v)
	{
		show(v, format(v));
	}

	private void show(double v, String t)
	{
		value = v;
		if (text == null ? t != null : !text.equals(t))
		{
			setText(t);
			repaint();
		}
	}

	/**
	 * First condition whose value lies in its [begin, end], or null. A condition with a variable is
	 * judged on that variable's value in values; one without, on value.
	 */
	public static ConditionControl findCondition(Vector<ConditionControl> conditions, Vector<JNumericValue> values, double value)
	{
		for (ConditionControl condition : conditions)
		{
			double v = value;
			if (condition.getVariable() != null)
			{
				v = Double.NaN;
				for (JNumericValue watched : values)
					if (condition.getVariable().getId().equals(watched.getId()))
						v = watched.value;
			}
			if (!Double.isNaN(v) && v >= condition.getBegin() && v <= condition.getEnd())
				return condition;
		}
		return null;
	}

	/**
	 * The label a condition shows now. Each call moves the condition to its next label, so a
	 * condition with several labels blinks through them at each update.
	 */
	public static LabelControl nextLabel(ConditionControl condition)
	{
		if (condition == null || condition.getControls().size() == 0)
			return null;
		LabelControl label = condition.getControls().get(Math.min(condition.getActive(), condition.getControls().size() - 1));
		condition.loop();
		return label;
	}

	/** Chooses the colours (selection, then condition, then the control's own) before painting. */
	@Override
	public void repaint()
	{
		// Called by the JPanel constructor before the fields exist.
		if (values == null || numericValueControl == null)
			return;
		Color fore = foregroundColor, back = backgroundColor;
		LabelControl label = nextLabel(findCondition(numericValueControl.getConditions(), values, value));
		if (label != null)
		{
			if (label.getFont() != null)
				fore = label.getFont().getColor();
			if (label.getBackColor() != null)
				back = label.getBackColor();
		}
		activeForegroundColor = selected ? selectedForegroundColor : fore;
		activeBackgroundColor = selected ? selectedBackgroundColor : back;
		activeBorderColor = null;
		super.repaint();
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{
		if (isSelectionable)
		{
			selected = !selected;
			repaint();
		}
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
	}
}
