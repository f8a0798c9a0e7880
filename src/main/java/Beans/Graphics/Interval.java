package Beans.Graphics;

/**
 * A range of durations, from and to, each with its own units (MILLISECONDS to DAYS).
 */
public class Interval
{
	public static final int MILLISECONDS = 1;
	public static final int SECONDS = 2;
	public static final int MINUTES = 3;
	public static final int HOURS = 4;
	public static final int DAYS = 5;

	private int from = 0;
	private int fromUnits = MILLISECONDS;
	private int to = 0;
	private int toUnits = MILLISECONDS;

	/**
	 * The value in milliseconds: 3 MINUTES gives 180000. Unknown units count as milliseconds.
	 */
	public static long getValueInMilliseconds(int value, int units)
	{
		switch (units)
		{
			case SECONDS:
				return value * 1000L;
			case MINUTES:
				return value * 60000L;
			case HOURS:
				return value * 3600000L;
			case DAYS:
				return value * 86400000L;
			default:
				return value;
		}
	}

	public int getFrom()
	{
		return from;
	}

	public void setFrom(int from)
	{
		this.from = from;
	}

	public int getFromUnits()
	{
		return fromUnits;
	}

	public void setFromUnits(int fromUnits)
	{
		this.fromUnits = fromUnits;
	}

	public int getTo()
	{
		return to;
	}

	public void setTo(int to)
	{
		this.to = to;
	}

	public int getToUnits()
	{
		return toUnits;
	}

	public void setToUnits(int toUnits)
	{
		this.toUnits = toUnits;
	}
}
