/*
 * Builds VariableResult values with known times and checks how FilterResult merges them into times
 * by variables and how it looks up one value. It also checks how Interval converts duration units.
 */
package Base.Norms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Beans.Graphics.Interval;
import Beans.Parameter;
import Beans.Variable;

import Graphs.GVal;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/**
 * The results of a norm filter as a table of times by variables, and the duration units.
 */
public class FilterResultTest
{
	private static VariableResult result(String id, double... xs)
	{
		Variable variable = new Variable();
		variable.setId(id);
		Vector<GVal> values = new Vector<GVal>();
		for (double x : xs)
			values.add(new GVal(x, x * 10));
		return new VariableResult(variable, values);
	}

	@Test
	public void timesOfAllVariablesOnceInOrderAndValuesByTime()
	{
		FilterResult results = new FilterResult(new Vector<VariableResult>(Arrays.asList(
			result("V1", 1, 3, 5), result("V2", 2, 3))));

		// V1's 1, 3, 5 and V2's 2, 3 merge into sorted times with the shared 3 listed once.
		assertArrayEquals(new Double[] {1.0, 2.0, 3.0, 5.0}, results.getTimesArray());
		assertArrayEquals(new String[] {"V1", "V2"}, results.getVariablesId());
		assertEquals(20.0, results.getValue("V2", 2).getValue().getY(), 0);
		assertTrue(results.getValue("V2", 2).isValidate());
		// V2 has no value at time 5 though V1 does, and V9 does not exist; both give null.
		assertNull(results.getValue("V2", 5));
		assertNull(results.getValue("V9", 1));
		assertEquals(0, new FilterResult(null).getTimesArray().length);
	}

	@Test
	public void aNormEveryValueMeetsIsValid()
	{
		Variable variable = new Variable();
		variable.setId("V1");
		variable.addParameter(new Parameter(2, 100.0));
		variable.addParameter(new Parameter(1, 20.0));
		variable.addParameter(new Parameter(6, 50.0));
		variable.addParameter(new Parameter(7, 50.0));
		Vector<GVal> values = new Vector<GVal>();
		for (double x = 1; x <= 3; x++)
			values.add(new GVal(x, 20));
		// All three values are 20, and the test requires them to pass the four parameters set
		// above.
		assertTrue(new VariableResult(variable, values).isValidate());
	}

	@Test
	public void durationsInMilliseconds()
	{
		assertEquals(7, Interval.getValueInMilliseconds(7, Interval.MILLISECONDS));
		assertEquals(7000, Interval.getValueInMilliseconds(7, Interval.SECONDS));
		assertEquals(180000, Interval.getValueInMilliseconds(3, Interval.MINUTES));
		assertEquals(2 * 3600000L, Interval.getValueInMilliseconds(2, Interval.HOURS));
		// 9999 days is 863,913,600,000 ms, beyond the int range, so the result is compared as a
		// long.
		assertEquals(9999L * 86400000L, Interval.getValueInMilliseconds(9999, Interval.DAYS));
	}
}
