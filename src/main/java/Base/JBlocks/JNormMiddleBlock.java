package Base.JBlocks;

/**
 * A norm block that shows, for each variable of the filter, whether it meets the filter.
 */
public class JNormMiddleBlock extends JNormBlock
{
	public JNormMiddleBlock(String title, String normId, String filterId)
	{
		super(title, normId, filterId);
	}
}
