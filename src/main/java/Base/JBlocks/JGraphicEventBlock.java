package Base.JBlocks;

import Beans.Graphics.Threshold;

import java.awt.Color;
import java.util.Vector;

/**
 * A block that draws the voltage events of the period against thresholds. Thresholds 1 to 3 are
 * fixed (1 overvoltage, 2 sag, 3 interruption) and each may also filter the events; any number of
 * further thresholds can be added.
 */
public class JGraphicEventBlock extends JGenericBlock
{
	private Threshold[] fixed = new Threshold[] { new Threshold(0, 110.0), new Threshold(0, 90.0), new Threshold(0, 10.0) };
	private Vector<Threshold> thresholds = new Vector<Threshold>();

	private boolean filterOvervoltage = false;
	private boolean filterSag = false;
	private boolean filterInterruption = false;
	private double filterOverVoltageValue = 110.0;
	private double filterSagValue = 90.0;
	private double filterInterruptionValue = 10.0;

	public JGraphicEventBlock()
	{
		fixed[0].setColor(Color.RED);
		fixed[1].setColor(Color.ORANGE);
		fixed[2].setColor(Color.BLUE);
	}

	/**
	 * A fixed threshold: 1 overvoltage, 2 sag, 3 interruption; null for any other index.
	 */
	public Threshold getThreshold(int index)
	{
		return index < 1 || index > fixed.length ? null : fixed[index - 1];
	}

	/** The added thresholds, in the order they were added */
	public Vector<Threshold> getThresholds()
	{
		return thresholds;
	}

	/** The added threshold at index */
	public Threshold getThresholds(int index)
	{
		return thresholds.get(index);
	}

	public void addThreshold(Threshold threshold)
	{
		thresholds.add(threshold);
	}

	public void removeThreshold(int index)
	{
		thresholds.remove(index);
	}

	public boolean isFilterOvervoltage()
	{
		return filterOvervoltage;
	}

	public void setFilterOvervoltage(boolean filterOvervoltage)
	{
		this.filterOvervoltage = filterOvervoltage;
	}

	public boolean isFilterSag()
	{
		return filterSag;
	}

	public void setFilterSag(boolean filterSag)
	{
		this.filterSag = filterSag;
	}

	public boolean isFilterInterruption()
	{
		return filterInterruption;
	}

	public void setFilterInterruption(boolean filterInterruption)
	{
		this.filterInterruption = filterInterruption;
	}

	public double getFilterOverVoltageValue()
	{
		return filterOverVoltageValue;
	}

	public void setFilterOverVoltageValue(double value)
	{
		filterOverVoltageValue = value;
	}

	public double getFilterSagValue()
	{
		return filterSagValue;
	}

	public void setFilterSagValue(double value)
	{
		filterSagValue = value;
	}

	public double getFilterInterruptionValue()
	{
		return filterInterruptionValue;
	}

	public void setFilterInterruptionValue(double value)
	{
		filterInterruptionValue = value;
	}

	/**
	 * The percentages of the visible thresholds, fixed ones first.
	 */
	protected String getPreviewText()
	{
		StringBuilder text = new StringBuilder();
		for (Threshold threshold : fixed)
		{
			if (threshold.isVisible())
				text.append(threshold.getPercentage()).append("% ");
		}
		for (Threshold threshold : thresholds)
		{
			if (threshold.isVisible())
				text.append(threshold.getPercentage()).append("% ");
		}
		return text.toString().trim();
	}
}
