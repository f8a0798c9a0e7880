package Utils.XMLSupport;

import Base.JBlocks.JGenericBlock;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * A graph layout, as the engine sends it, that a subclass changes to the look a block asks for.
 */
public abstract class XMLGraph
{
	protected JGenericBlock block;

	/** The parsed layout; null when the stream was null or not XML */
	protected Document xmlDoc = null;

	public XMLGraph(JGenericBlock block, InputStream streamXml)
	{
		this.block = block;
		if (streamXml == null)
			return;
		try
		{
			xmlDoc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(streamXml);
		}
		catch (Exception e)
		{
			System.out.println("XMLGraph : " + e.getMessage());
		}
	}

	/**
	 * The layout with the block's changes; null when there is no block or no layout.
	 */
	public abstract Document createGraphXml();
}
