package Utils.XMLSupport;

/**
 * A column of a table: its id, its header text (a string id when it starts with "IDS_") and its
 * size, written as the header size.
 */
public class HeaderInfo
{
	private String id;
	private String text;
	private int size;

	public HeaderInfo(String id, String text, int size)
	{
		this.id = id;
		this.text = text;
		this.size = size;
	}

	public String getId()
	{
		return id;
	}

	public String getText()
	{
		return text;
	}

	public int getSize()
	{
		return size;
	}
}
