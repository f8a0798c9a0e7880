package Beans;

import Beans.Graphics.Interval;

/**
 * Which events an event block lists: value thresholds (percent), durations, phases (1, 2, 3 or
 * the three-phase event III) and whether events inside the hysteresis band (ms) are compacted.
 * Each threshold and duration bound only applies when its flag is set.
 */
public class EventFilter
{
	private double maxThreshold = 0;
	private double minThreshold = 0;
	private boolean applyMaxThreshold = false;
	private boolean applyMinThreshold = false;
	private Interval durations = new Interval();
	private boolean applyMaxDuration = false;
	private boolean applyMinDuration = false;
	private boolean phase1 = true;
	private boolean phase2 = true;
	private boolean phase3 = true;
	private boolean phaseIII = false;
	private boolean compact = false;
	private int histeresis = 0;

	public double getMaxThreshold()
	{
		return maxThreshold;
	}

	public void setMaxThreshold(double maxThreshold)
	{
		this.maxThreshold = maxThreshold;
	}

	public double getMinThreshold()
	{
		return minThreshold;
	}

	public void setMinThreshold(double minThreshold)
	{
		this.minThreshold = minThreshold;
	}

	public boolean isApplyMaxThreshold()
	{
		return applyMaxThreshold;
	}

	public void setApplyMaxThreshold(boolean applyMaxThreshold)
	{
		this.applyMaxThreshold = applyMaxThreshold;
	}

	public boolean isApplyMinThreshold()
	{
		return applyMinThreshold;
	}

	public void setApplyMinThreshold(boolean applyMinThreshold)
	{
		this.applyMinThreshold = applyMinThreshold;
	}

	/**
	 * The duration bounds: from is the minimum, to the maximum. Changed in place by the callers.
	 */
	public Interval getDurations()
	{
		return durations;
	}

	public boolean isApplyMaxDuration()
	{
		return applyMaxDuration;
	}

	public void setApplyMaxDuration(boolean applyMaxDuration)
	{
		this.applyMaxDuration = applyMaxDuration;
	}

	public boolean isApplyMinDuration()
	{
		return applyMinDuration;
	}

	public void setApplyMinDuration(boolean applyMinDuration)
	{
		this.applyMinDuration = applyMinDuration;
	}

	public boolean isPhase1()
	{
		return phase1;
	}

	public void setPhase1(boolean phase1)
	{
		this.phase1 = phase1;
	}

	public boolean isPhase2()
	{
		return phase2;
	}

	public void setPhase2(boolean phase2)
	{
		this.phase2 = phase2;
	}

	public boolean isPhase3()
	{
		return phase3;
	}

	public void setPhase3(boolean phase3)
	{
		this.phase3 = phase3;
	}

	public boolean isPhaseIII()
	{
		return phaseIII;
	}

	public void setPhaseIII(boolean phaseIII)
	{
		this.phaseIII = phaseIII;
	}

	public boolean isCompact()
	{
		return compact;
	}

	public void setCompact(boolean compact)
	{
		this.compact = compact;
	}

	public int getHisteresis()
	{
		return histeresis;
	}

	public void setHisteresis(int histeresis)
	{
		this.histeresis = histeresis;
	}
}
