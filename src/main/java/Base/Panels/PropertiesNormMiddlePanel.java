package Base.Panels;

import Base.JBlocks.JNormMiddleBlock;

/**
 * Presentation of a norm block of the middle kind: as the basic kind, the filter's variables.
 */
public class PropertiesNormMiddlePanel extends PropertiesNormBasicPanel
{
	public PropertiesNormMiddlePanel(PropertiesViewPanel parent, JNormMiddleBlock block)
	{
		super(parent, block);
	}
}
