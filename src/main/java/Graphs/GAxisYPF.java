package Graphs;

import Base.Circontrol;

/**
 * Power factor Y axis. Values are stored as Circontrol.PFTOD gives them (a negative factor f as
 * 2 + f), so the axis runs 0, 0.5, 1 (unity, in the middle), -0.5, 0: each text is the stored value
 * turned back by Circontrol.DTOPF. Steps never pass 1, so unity always has its tick.
 */
public class GAxisYPF extends GAxisY
{
	public GAxisYPF(int maxDecimals)
	{
		super(maxDecimals);
	}

	public GAxisYPF clone()
	{
		GAxisYPF theClone = new GAxisYPF(maxDecimals);

		copyTo(theClone);

		return theClone;
	}

	protected double getStep(GWindow window)
	{
		return Math.min(super.getStep(window), 1.0);
	}

	protected String getText(double y, int decimals)
	{
		return super.getText(Circontrol.DTOPF(y), decimals);
	}
}
