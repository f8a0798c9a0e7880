/*
 * Builds a norm with one filter and three variables, turns it into a DOM with getXmlContent,
 * writes the DOM to bytes and parses them again with NormsFileSAX, then checks what the parsed
 * filter holds. A second test loads Language with message patterns and parameter names. It then
 * passes parameter sets through a private helper, which builds a bare variable and compares
 * validateParameters and the validator's message with what is expected.
 */
package Beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import Base.Language;

import Parsers.NormsFileSAX;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;

/**
 * A filter's variables, written with getXmlContent, read back by NormsFileSAX; and the rule
 * validateParameters applies.
 */
public class VariableTest
{
	@Test
	public void variablesWrittenAreReadBackSortedById() throws Exception
	{
		// Two PERCENT_VALUES_OK entries go in, 90 and then 95; the read-back expects only the
		// later 95 to remain.
		Vector<Parameter> params = new Vector<Parameter>();
		params.add(new Parameter(Parameter.MARK_REG_EVENTS, Boolean.TRUE));
		params.add(new Parameter(Parameter.PERCENT_VALUES_OK, 90.0));
		params.add(new Parameter(Parameter.BASE_VALUE, 230.0));
		params.add(new Parameter(Parameter.PERCENT_VALUES_OK, 95.0));
		Variable instant = new Variable();
		instant.setId("AE");
		instant.setName("Energy");
		instant.setType(1);
		instant.setUrl(new Address("127.0.0.1:8080"));
		instant.addParameter(new Parameter(Parameter.NUM_VALUES_OK, 12.0));
		// The filter gets VI2 before VI1 and AE last, so the read-back order shows sorting by id
		// and not insertion order.
		Filter filter = new Filter("F1", "Voltage", true, true, null);
		// Both VI variables are built from the same params vector; only VI1's parameters are
		// checked after the read-back.
		filter.addVariable(new Variable(null, "VI2", 2, params));
		filter.addVariable(new Variable(null, "VI1", 2, params));
		filter.addVariable(instant);
		Norm norm = new Norm("N1", "EN", "Test", new Vector<Filter>());
		norm.addFilter(filter);

		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		// The norm element goes under a normas root element before serialising.
		doc.appendChild(doc.createElement("normas")).appendChild(norm.getXmlContent(doc));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An identity transformer writes the DOM into the byte buffer, so the parse below reads
		// serialized XML and not the in-memory tree.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		NormsFileSAX sax = new NormsFileSAX();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(out.toByteArray()), sax);

		// Expected order AE, VI1, VI2: the ids compare as strings, so A comes before V and 1
		// before 2.
		Vector<Variable> read = sax.getNormsList().get(0).getFilterById("F1").getVariables();
		assertEquals(3, read.size());
		assertEquals("AE", read.get(0).getId());
		assertEquals("VI1", read.get(1).getId());
		assertEquals("VI2", read.get(2).getId());
		// One parameter per type (the later 95 replaced 90), in Parameter order.
		Vector<Parameter> vi1 = read.get(1).getParameters();
		// Three types remain from the four added: BASE_VALUE with 230 first, then the percent
		// value 95, then the boolean mark.
		assertEquals(3, vi1.size());
		assertEquals(Parameter.BASE_VALUE, vi1.get(0).getType());
		assertEquals(230.0, vi1.get(0).getValue());
		assertEquals(95.0, vi1.get(1).getValue());
		assertEquals(Boolean.TRUE, vi1.get(2).getValue());
		assertEquals("VI1", read.get(1).getName());
		assertNull(read.get(1).getUrl());
		assertEquals("Energy", read.get(0).getName());
		assertEquals(1, read.get(0).getType());
		assertEquals("127.0.0.1:8080", read.get(0).getUrl().toString());
		assertEquals(12.0, read.get(0).getParameter(Parameter.NUM_VALUES_OK).getValue());
	}

	@Test
	public void parametersMustBelongToTheModeInUse()
	{
		// Each pattern takes the variable id, the offending parameter's name and the clashing or
		// missing one; e.g. "V: Percent with Count".
		Language.set("IDS_15088", "%s: %s with %s");
		Language.set("IDS_15089", "%s: %s needs %s");
		Language.set("IDS_15092", "Base");
		Language.set("IDS_15093", "Percent");
		Language.set("IDS_15094", "Count");
		Language.set("IDS_15095", "Max");
		Language.set("IDS_15097", "Max %");

		// An empty set is valid with a null message. The two full sets that follow each stay
		// within one mode, and each failing set shows one pairing the rule refuses.
		assertValid(true, null);
		assertValid(true, null, Parameter.BASE_VALUE, Parameter.PERCENT_VALUES_OK, Parameter.MAX_REL_OK, Parameter.MARK_REG_EVENTS);
		assertValid(true, null, Parameter.NUM_VALUES_OK, Parameter.MAX_ABS_OK, Parameter.MIN_ABS_DESP_VALUE);
		// Percent and count belong to different modes, so the "with" pattern applies; the next
		// three each lack a partner and use the "needs" pattern.
		assertValid(false, "V: Percent with Count", Parameter.PERCENT_VALUES_OK, Parameter.NUM_VALUES_OK);
		assertValid(false, "V: Max % needs Base", Parameter.PERCENT_VALUES_OK, Parameter.MAX_REL_OK);
		assertValid(false, "V: Base needs Percent", Parameter.BASE_VALUE);
		assertValid(false, "V: Max needs Count", Parameter.PERCENT_VALUES_OK, Parameter.MAX_ABS_OK);
	}

	/**
	 * Every parameter gets a null value, so only its type decides the result; the message is read
	 * after validateParameters and is null when the set is valid.
	 */
	private static void assertValid(boolean valid, String message, int... types)
	{
		Variable variable = new Variable();
		variable.setId("V");
		for (int type : types)
			variable.addParameter(new Parameter(type, null));
		assertEquals(valid, variable.validateParameters());
		assertEquals(message, variable.getValidator().getErrorMessage());
	}
}
