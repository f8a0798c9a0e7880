package Graphs;

/**
 * A point with a label: an axis text at its pixel position, or a fixed axis value read from the
 * graph XML.
 */
public class GValText extends GVal
{
	protected String text = null;

	public GValText()
	{
	}

	public GValText(GValText value)
	{
		super(value);
		this.text = value.text;
	}

	public GValText(double x, double y, String text)
	{
		super(x, y);
		this.text = text;
	}

	public GValText clone()
	{
		return new GValText(this);
	}

	public void setText(String text)
	{
		this.text = text;
	}

	/** Same position (NaN matches NaN) and same text. */
	public boolean equals(Object o)
	{
		if (!(o instanceof GValText))
			return false;

		GValText v = (GValText)o;

		return Double.compare(x, v.x) == 0 && Double.compare(y, v.y) == 0 && (text == null ? v.text == null : text.equals(v.text));
	}

	public int hashCode()
	{
		return Double.valueOf(x).hashCode() ^ (text == null ? 0 : text.hashCode());
	}
}
