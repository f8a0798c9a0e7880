package Base.JBlocks;

import Beans.Filter;
import Beans.Norm;

import Utils.Utils_2;

/**
 * A block that presents how a filter of a norm is met. The norm and filter are kept by id and
 * looked up in Utils_2.normList, so edits of the norms reach the block.
 */
public abstract class JNormBlock extends JGenericBlock
{
	private String title;
	private String normId;
	private String filterId;
	private boolean showTitle = true;
	private boolean showNorm = true;
	private boolean showFilter = true;

	public JNormBlock(String title, String normId, String filterId)
	{
		this.title = title;
		this.normId = normId;
		this.filterId = filterId;
	}

	public String getTitle()
	{
		return title;
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public String getNormId()
	{
		return normId;
	}

	public void setNormId(String normId)
	{
		this.normId = normId;
	}

	public String getFilterId()
	{
		return filterId;
	}

	public void setFilterId(String filterId)
	{
		this.filterId = filterId;
	}

	public boolean isShowTitle()
	{
		return showTitle;
	}

	public void setShowTitle(boolean showTitle)
	{
		this.showTitle = showTitle;
	}

	public boolean isShowNorm()
	{
		return showNorm;
	}

	public void setShowNorm(boolean showNorm)
	{
		this.showNorm = showNorm;
	}

	public boolean isShowFilter()
	{
		return showFilter;
	}

	public void setShowFilter(boolean showFilter)
	{
		this.showFilter = showFilter;
	}

	/**
	 * The norm of Utils_2.normList with the block's norm id; null when there is none.
	 */
	public Norm getNorm()
	{
		if (Utils_2.normList == null || normId == null)
			return null;
		for (Norm norm : Utils_2.normList)
		{
			if (normId.equals(norm.getId()))
				return norm;
		}
		return null;
	}

	/**
	 * The filter of getNorm() with the block's filter id; null when either is missing.
	 */
	public Filter getFilter()
	{
		Norm norm = getNorm();
		return norm == null ? null : norm.getFilterById(filterId);
	}

	/**
	 * The title, norm name and filter type that are shown, one a line.
	 */
	protected String getPreviewText()
	{
		StringBuilder text = new StringBuilder();
		if (showTitle && title != null)
			text.append(title).append('\n');
		Norm norm = getNorm();
		if (showNorm && norm != null)
			text.append(norm.getName()).append('\n');
		Filter filter = getFilter();
		if (showFilter && filter != null)
			text.append(filter.getTypeTxt()).append('\n');
		return text.length() == 0 ? "" : text.substring(0, text.length() - 1);
	}
}
