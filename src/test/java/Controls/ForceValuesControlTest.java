/*
 * Checks the XML body that ForceValuesControl builds from its variables, parsing it back with a
 * DOM builder and comparing the forceVar entries by name and value. Variables typed USER and a
 * variable with no value are left out. When nothing remains, the body is the empty string.
 */
package Controls;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ForceValuesControlTest
{
	/**
	 * In the first test, a null type and NORMAL are both written to the body.
	 */
	private static VariableControl variable( String id, String type )
	{
		VariableControl variable = new VariableControl(id);
		variable.setType(type);
		return variable;
	}

	@Test
	public void bodyForcesTheValuesOfTheVariablesTheUserDoesNotGive() throws Exception
	{
		ForceValuesControl control = new ForceValuesControl();
		VariableControl relay = variable("DEV1.RELAY", null);
		relay.setValue("1");
		control.addVariable(relay);
		VariableControl setpoint = variable("DEV1.SETPOINT", "NORMAL");
		setpoint.setValue(2.5);
		control.addVariable(setpoint);
		VariableControl user = variable("DEV1.LIMIT", "USER");
		user.setValue(3);
		control.addVariable(user);
		control.addVariable(variable("DEV1.NOVALUE", null));

		Document body = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(control.getBody().getBytes("UTF-8")));
		assertEquals("forceVariables", body.getDocumentElement().getTagName());
		NodeList vars = body.getElementsByTagName("forceVar");
		// Of the four variables added, two are written: the USER one and the one without a value
		// drop out.
		assertEquals(2, vars.getLength());
		assertEquals("DEV1.RELAY", text(vars, 0, "forceName"));
		assertEquals("1", text(vars, 0, "forceValue"));
		assertEquals("DEV1.SETPOINT", text(vars, 1, "forceName"));
		// 2.5 is compared after parsing, so the exact text form does not matter.
		assertEquals(2.5, Double.parseDouble(text(vars, 1, "forceValue")), 0);
	}

	@Test
	public void nothingToForceGivesAnEmptyBody()
	{
		ForceValuesControl control = new ForceValuesControl();
		assertEquals("", control.getBody());
		VariableControl user = variable("DEV1.LIMIT", "USER");
		user.setValue(3);
		control.addVariable(user);
		assertEquals("", control.getBody());
	}

	private static String text( NodeList vars, int index, String tag )
	{
		// Returns the text of the first element with the given tag inside the index-th forceVar.
		return ((Element)vars.item(index)).getElementsByTagName(tag).item(0).getTextContent();
	}
}
