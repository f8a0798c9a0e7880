package Base.JBlocks;

/**
 * A norm block that shows whether the filter is met as a whole.
 */
public class JNormBasicBlock extends JNormBlock
{
	public JNormBasicBlock(String title, String normId, String filterId)
	{
		super(title, normId, filterId);
	}
}
