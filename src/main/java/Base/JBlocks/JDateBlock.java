package Base.JBlocks;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A block that writes a date: a fixed date, or the period the report is generated for.
 */
public class JDateBlock extends JGenericBlock
{
	/** The date given in the block */
	public static final int TYPE_FIXED = 1;
	/** The dates of the report's period */
	public static final int TYPE_PERIOD = 2;

	private int dateType = TYPE_PERIOD;
	private String pattern = "dd/MM/yyyy";
	/** Only for TYPE_FIXED; null until a date is chosen */
	private Date date = null;

	public int getDateType()
	{
		return dateType;
	}

	public void setDateType(int dateType)
	{
		this.dateType = dateType;
	}

	public String getPattern()
	{
		return pattern;
	}

	public void setPattern(String pattern)
	{
		this.pattern = pattern;
	}

	public Date getDate()
	{
		return date;
	}

	public void setDate(Date date)
	{
		this.date = date;
	}

	/**
	 * A fixed date as it will be written (today while none is chosen); a period as its pattern.
	 */
	protected String getPreviewText()
	{
		if (dateType != TYPE_FIXED)
			return pattern + " - " + pattern;
		return new SimpleDateFormat(pattern).format(date == null ? new Date() : date);
	}
}
