/*
 * Holds a block's free text, which is also its preview text unchanged.
 */
package Base.JBlocks;

/**
 * A block of free text.
 */
public class JTextBlock extends JGenericBlock
{
	private String text = "";

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	protected String getPreviewText()
	{
		return text;
	}
}
