package Base.Norms;

import Graphs.GVal;

/**
 * A value of a variable after the norm filter: validate when it is inside the validation limits,
 * marking when it fell outside the acceptance band and was left out of the analysis.
 */
public class FilteredValue
{
	private GVal value;
	private boolean validate = false;
	private boolean marking = false;

	public FilteredValue(GVal value)
	{
		this.value = value;
	}

	public GVal getValue()
	{
		return value;
	}

	public boolean isValidate()
	{
		return validate;
	}

	public void setValidate(boolean validate)
	{
		this.validate = validate;
	}

	public boolean isMarking()
	{
		return marking;
	}

	public void setMarking(boolean marking)
	{
		this.marking = marking;
	}
}
