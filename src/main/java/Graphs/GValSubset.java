package Graphs;

/**
 * A value together with the subset it belongs to, as the tooltips collect them. The subset is
 * null for a plain cursor position.
 */
public class GValSubset extends GVal
{
	protected GSubset subset = null;

	public GValSubset(double x, double y, GSubset subset)
	{
		super(x, y);
		this.subset = subset;
	}

	public GValSubset(GVal value, GSubset subset)
	{
		super(value);
		this.subset = subset;
	}

	public GValSubset(GValSubset value)
	{
		this(value, value.subset);
	}
}
