package Beans.Generator.Layout;

/**
 * Page footer: whether the page number is printed and in which format (PAGE "1", PAGE_OF_PAGES
 * "1/3", DASHED_PAGE "- 1 -").
 */
public class Footer implements Cloneable
{
	public static final int PAGE = 0;
	public static final int PAGE_OF_PAGES = 1;
	public static final int DASHED_PAGE = 2;

	private boolean visible = false;
	private int format = PAGE;

	/**
	 * The format codes a footer can take, in the order they are offered.
	 */
	public static Integer[] getSupportedFormats()
	{
		return new Integer[] {PAGE, PAGE_OF_PAGES, DASHED_PAGE};
	}

	/**
	 * A sample of the format, shown where it is chosen; "" for an unknown code.
	 */
	public static String getFormatText(int format)
	{
		switch (format)
		{
			case PAGE:
				return "1";
			case PAGE_OF_PAGES:
				return "1/n";
			case DASHED_PAGE:
				return "- 1 -";
			default:
				return "";
		}
	}

	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public int getFormat()
	{
		return format;
	}

	public void setFormat(int format)
	{
		this.format = format;
	}

	@Override
	public Footer clone()
	{
		try
		{
			return (Footer) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}
}
