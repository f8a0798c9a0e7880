package Base.JBlocks;

/**
 * A norm block that shows the table of the filter's parameters for each variable.
 */
public class JNormParameterBlock extends JNormBlock
{
	public JNormParameterBlock(String title, String normId, String filterId)
	{
		super(title, normId, filterId);
	}
}
