package Beans;

import Utils.XMLSupport.XMLElementText;

/**
 * What the engine tells of a variable (its <var> entry): ids, title, sample mode, units, scale and
 * the graph flags. The id stays null until the variable has been found on the engine.
 */
public class VariableInfo
{
	private String id = null;
	/** The id the data server gives the variable. */
	private String idEx = null;
	/** The title as text parts and string ids. */
	private XMLElementText title = new XMLElementText();
	/** The title as one plain text. */
	private String titleText = null;
	private String sampleMode = null;
	private String mesureUnits = null;
	private int unitsFactor = 0;
	private int decimals = 0;
	/** Graph kinds the variable has, ORed: 1 standard, 2 harmonics, 4 other (hasGSTD, hasGARM, hasGFO). */
	private int flags = 0;

	public VariableInfo()
	{
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setIdEx(String idEx)
	{
		this.idEx = idEx;
	}

	public XMLElementText getTitle()
	{
		return title;
	}

	public void setTitleText(String titleText)
	{
		this.titleText = titleText;
	}

	public void setSampleMode(String sampleMode)
	{
		this.sampleMode = sampleMode;
	}

	public void setMesureUnits(String mesureUnits)
	{
		this.mesureUnits = mesureUnits;
	}

	public void setUnitsFactor(int unitsFactor)
	{
		this.unitsFactor = unitsFactor;
	}

	public void setDecimals(int decimals)
	{
		this.decimals = decimals;
	}

	public int getFlags()
	{
		return flags;
	}

	public void setFlags(int flags)
	{
		this.flags = flags;
	}

	/**
	 * The copy shares the title parts with this info.
	 */
	@Override
	public VariableInfo clone()
	{
		VariableInfo info = new VariableInfo();
		info.id = id;
		info.idEx = idEx;
		info.title = title;
		info.titleText = titleText;
		info.sampleMode = sampleMode;
		info.mesureUnits = mesureUnits;
		info.unitsFactor = unitsFactor;
		info.decimals = decimals;
		info.flags = flags;
		return info;
	}
}
