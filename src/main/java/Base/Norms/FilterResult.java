package Base.Norms;

import java.util.TreeSet;
import java.util.Vector;

/**
 * The results of a norm filter over several variables, as a table: one row per time any of the
 * variables has a value, one column per variable.
 */
public class FilterResult
{
	private Vector<VariableResult> results;

	public FilterResult(Vector<VariableResult> results)
	{
		this.results = (results == null) ? new Vector<VariableResult>() : results;
	}

	/**
	 * Every time (X) of every variable, once each, in ascending order.
	 */
	public Double[] getTimesArray()
	{
		TreeSet<Double> times = new TreeSet<Double>();
		for (VariableResult result : results)
		{
			for (FilteredValue value : result.getValues())
				times.add(value.getValue().getX());
		}
		return times.toArray(new Double[times.size()]);
	}

	/**
	 * The variable ids in the order of the results.
	 */
	public String[] getVariablesId()
	{
		String[] ids = new String[results.size()];
		for (int i = 0; i < ids.length; i++)
			ids[i] = results.get(i).getVariableId();
		return ids;
	}

	/**
	 * The value of the variable at that time, or null when the variable is unknown or has no
	 * value then.
	 */
	public FilteredValue getValue(String variableId, double time)
	{
		for (VariableResult result : results)
		{
			if (result.getVariableId() != null && result.getVariableId().equals(variableId))
				return result.getFilteredValue(time);
		}
		return null;
	}
}
