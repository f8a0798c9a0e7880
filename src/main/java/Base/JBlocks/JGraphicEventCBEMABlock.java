package Base.JBlocks;

/**
 * An event graph drawn over the CBEMA tolerance curve. Its events are not filtered by the fixed
 * thresholds, so their filter settings are not edited.
 */
public class JGraphicEventCBEMABlock extends JGraphicEventBlock
{
	protected String getPreviewText()
	{
		return "CBEMA " + super.getPreviewText();
	}
}
