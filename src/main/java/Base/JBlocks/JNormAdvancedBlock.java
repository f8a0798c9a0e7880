package Base.JBlocks;

/**
 * A norm block that shows, at each time, the value of every variable of the filter and whether
 * it meets the filter.
 */
public class JNormAdvancedBlock extends JNormBlock
{
	private Table table = new Table();

	public JNormAdvancedBlock(String title, String normId, String filterId)
	{
		super(title, normId, filterId);
	}

	public Table getTable()
	{
		return table;
	}

	/**
	 * How the values table is drawn.
	 */
	public static class Table
	{
		/** An ok or cancel icon on each date, telling whether all its values meet the filter */
		private boolean showIcon = true;

		public boolean isShowIcon()
		{
			return showIcon;
		}

		public void setShowIcon(boolean showIcon)
		{
			this.showIcon = showIcon;
		}
	}
}
