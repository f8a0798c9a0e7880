package Beans;

import Base.JBlocks.JGenericBlock;

import Beans.Generator.PageConfiguration;

import java.util.Vector;

/**
 * A report template: its name, its page configuration and its ordered blocks. The block vector is
 * shared with the editor, so edits there go straight into the template.
 */
public class Template
{
	private String name = null;
	private PageConfiguration configuration = new PageConfiguration();
	private Vector<JGenericBlock> blocks = new Vector<JGenericBlock>();

	public Template()
	{
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public PageConfiguration getConfiguration()
	{
		return configuration;
	}

	public void setConfiguration(PageConfiguration configuration)
	{
		this.configuration = configuration;
	}

	public Vector<JGenericBlock> getBlocks()
	{
		return blocks;
	}

	public boolean isEmpty()
	{
		return blocks.isEmpty();
	}
}
