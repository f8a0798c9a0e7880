package SelvoVan.Base.Drivers.DriverSupport;

import java.util.Vector;

/**
 * The calculated variables of the engine (calculated/getVariablesGroups.xml), each with its
 * sampling group, and the XML the engine takes back (calculated/setVariablesGroups.xml).
 */
public class CalculatedVariablesConfiguration
{
	private Vector<CalculatedVariable> variables = new Vector<CalculatedVariable>();

	public CalculatedVariablesConfiguration()
	{
	}

	/** A deep copy. */
	public CalculatedVariablesConfiguration(CalculatedVariablesConfiguration source)
	{
		if (source != null)
		{
			for (CalculatedVariable variable : source.variables)
				variables.add(new CalculatedVariable(variable));
		}
	}

	/** The variables (the list itself). */
	public Vector<CalculatedVariable> getVariables()
	{
		return variables;
	}

	/** {@code <calculatedVariables>(<variable>..</variable>)*</calculatedVariables>} */
	public String getXMLContent()
	{
		StringBuffer content = new StringBuffer("<calculatedVariables>");
		for (CalculatedVariable variable : variables)
			content.append(variable.getXmlContent());
		return content.append("</calculatedVariables>").toString();
	}
}
