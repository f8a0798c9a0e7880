package Beans;

import Base.Language;

import java.util.Collections;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A variable of a filter and the parameters the analysis applies to its values. Type 1 is an
 * instant variable of the device at url; any other type (2 by default) is one of the engine's
 * average variables and has no url. Variables sort by id.
 */
public class Variable implements Comparable<Variable>
{
	private String id = null;
	private String name = null;
	private int type = 2;
	private Address url = null;
	/** At most one parameter per type, kept in Parameter order. */
	private Vector<Parameter> parameters = new Vector<Parameter>();
	private VariableInfo variableInfo = new VariableInfo();
	private Validator validator = new Validator();

	public Variable()
	{
	}

	/**
	 * The name is the id. The parameters are taken as they are, not copied.
	 */
	public Variable(Address url, String id, int type, Vector<Parameter> parameters)
	{
		this.url = url;
		this.id = id;
		this.name = id;
		this.type = type;
		if (parameters != null)
		{
			for (Parameter parameter : parameters)
				addParameter(parameter);
		}
	}

	/**
	 * A deep copy: url, parameters and info are copies.
	 */
	@Override
	public Variable clone()
	{
		Variable variable = new Variable();
		variable.id = id;
		variable.name = name;
		variable.type = type;
		variable.url = (url == null) ? null : url.clone();
		for (Parameter parameter : parameters)
			variable.parameters.add(parameter.clone());
		variable.variableInfo = variableInfo.clone();
		return variable;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getType()
	{
		return type;
	}

	public void setType(int type)
	{
		this.type = type;
	}

	public Address getUrl()
	{
		return url;
	}

	public void setUrl(Address url)
	{
		this.url = url;
	}

	/**
	 * Never null; its id is null while the variable has not been found on the engine.
	 */
	public VariableInfo getVariableInfo()
	{
		return variableInfo;
	}

	/**
	 * The live list, in Parameter order.
	 */
	public Vector<Parameter> getParameters()
	{
		return parameters;
	}

	/**
	 * The parameter of that type, or null.
	 */
	public Parameter getParameter(int type)
	{
		for (Parameter parameter : parameters)
		{
			if (parameter.getType() == type)
				return parameter;
		}
		return null;
	}

	/**
	 * Replaces the parameter of the same type, if any.
	 */
	public void addParameter(Parameter parameter)
	{
		removeParameter(parameter.getType());
		parameters.add(parameter);
		Collections.sort(parameters);
	}

	public void removeParameter(int type)
	{
		Parameter parameter = getParameter(type);
		if (parameter != null)
			parameters.remove(parameter);
	}

	/**
	 * Checks that every parameter is one the analysis uses with the others (see Validator).
	 * When it fails, getValidator() gives the message.
	 */
	public boolean validateParameters()
	{
		return validator.validate(this);
	}

	public Validator getValidator()
	{
		return validator;
	}

	/**
	 * Writes <variable> with id, tipo, name, ip and port (type 1 with a url only) and parametros,
	 * as NormsFileSAX reads it. A null document gives null.
	 */
	public Element getXmlContent(Document doc)
	{
		if (doc == null)
			return null;

		Element eltVariable = doc.createElement("variable");
		appendText(doc, eltVariable, "id", id);
		appendText(doc, eltVariable, "tipo", String.valueOf(type));
		appendText(doc, eltVariable, "name", name);
		if (type == 1 && url != null)
		{
			appendText(doc, eltVariable, "ip", url.getIp());
			appendText(doc, eltVariable, "port", String.valueOf(url.getPort()));
		}
		Element eltParametros = doc.createElement("parametros");
		for (Parameter parameter : parameters)
			eltParametros.appendChild(parameter.getXmlContent(doc));
		eltVariable.appendChild(eltParametros);
		return eltVariable;
	}

	private static void appendText(Document doc, Element parent, String tag, String text)
	{
		Element elt = doc.createElement(tag);
		elt.setTextContent(text);
		parent.appendChild(elt);
	}

	/**
	 * By id; a null id sorts first.
	 */
	@Override
	public int compareTo(Variable variable)
	{
		if (id == null || variable.getId() == null)
			return (id == null ? 0 : 1) - (variable.getId() == null ? 0 : 1);
		return id.compareTo(variable.getId());
	}

	/**
	 * Checks a variable's parameters against the way the analysis (VariableResult) uses them:
	 * the count (NUM_VALUES_OK, absolute limits) and the percentage (PERCENT_VALUES_OK, limits
	 * relative to BASE_VALUE) are two modes that exclude each other, and a parameter of a mode
	 * needs the one that selects it, or it would be ignored. No parameters pass.
	 */
	public static class Validator
	{
		private String errorMessage = null;

		/**
		 * The message of the last failed check, or null when it passed.
		 */
		public String getErrorMessage()
		{
			return errorMessage;
		}

		private boolean validate(Variable variable)
		{
			errorMessage = null;
			if (variable.getParameter(Parameter.PERCENT_VALUES_OK) != null
					&& variable.getParameter(Parameter.NUM_VALUES_OK) != null)
			{
				errorMessage = String.format(Language.get("IDS_15088"), variable.getId(),
						Parameter.getParamString(Parameter.PERCENT_VALUES_OK), Parameter.getParamString(Parameter.NUM_VALUES_OK));
				return false;
			}
			for (Parameter parameter : variable.getParameters())
			{
				int needed = getNeeded(parameter.getType());
				if (needed != Parameter.NONE && variable.getParameter(needed) == null)
				{
					errorMessage = String.format(Language.get("IDS_15089"), variable.getId(),
							Parameter.getParamString(parameter.getType()), Parameter.getParamString(needed));
					return false;
				}
			}
			return true;
		}

		/**
		 * The parameter the given type needs, or NONE.
		 */
		private static int getNeeded(int type)
		{
			switch (type)
			{
				case Parameter.BASE_VALUE:
					return Parameter.PERCENT_VALUES_OK;
				case Parameter.MAX_REL_OK:
				case Parameter.MIN_REL_OK:
				case Parameter.MAX_REL_DESP_VALUE:
				case Parameter.MIN_REL_DESP_VALUE:
					return Parameter.BASE_VALUE;
				case Parameter.MAX_ABS_OK:
				case Parameter.MIN_ABS_OK:
				case Parameter.MAX_ABS_DESP_VALUE:
				case Parameter.MIN_ABS_DESP_VALUE:
					return Parameter.NUM_VALUES_OK;
				default:
					return Parameter.NONE;
			}
		}
	}
}
