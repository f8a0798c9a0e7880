/*
 * Builds norm tables with XMLTableNorm, either from a parameter block and a filter of variables or
 * from an advanced block and a filter result of validated values. Each document is serialised and
 * parsed back through TableLayoutSAX, so the asserts check what the reader builds and not only the
 * DOM. Some asserts also inspect the DOM directly for styles, icons and row counts. The last test
 * cuts a page of rows out of a finished document with XmlTable.changeTableValueState and checks
 * that the source document is left unchanged.
 */
package Utils.XMLSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.Language;
import Base.Norms.FilterResult;
import Base.Norms.FilteredValue;
import Base.Norms.VariableResult;

import Beans.Filter;
import Beans.Generator.TableControl;
import Beans.Parameter;
import Beans.Variable;

import Controls.Table.ColumnControl;
import Controls.Table.RowControl;

import Graphs.GVal;

import Requests.TableLayoutSAX;

import Tables.TableXML;

import java.awt.Color;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The norm tables are written so that the table reader of the report reads them back.
 */
public class XMLTableNormTest
{
	/**
	 * Serialises the whole document with an identity Transformer, so the text matches the DOM node
	 * for node.
	 */
	private static String toXml(Document doc) throws Exception
	{
		StringWriter out = new StringWriter();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(out));
		return out.toString();
	}

	/**
	 * The UTF-8 bytes of the serialised text go through a SAX parse, and the handler's table is
	 * what the asserts inspect.
	 */
	private static TableXML read(Document doc) throws Exception
	{
		TableLayoutSAX handler = new TableLayoutSAX();
		SAXParserFactory.newInstance().newSAXParser().parse(new ByteArrayInputStream(toXml(doc).getBytes(StandardCharsets.UTF_8)),
				handler);
		return handler.getTable();
	}

	/**
	 * Builds a variable whose name is the id plus " name"; only when found is its info id set, and
	 * an unfound variable gets no header column.
	 */
	private static Variable variable(String id, boolean found, Parameter... parameters)
	{
		Vector<Parameter> list = new Vector<Parameter>();
		for (Parameter parameter : parameters)
			list.add(parameter);
		Variable variable = new Variable(null, id, 0, list);
		variable.setName(id + " name");
		if (found)
			variable.getVariableInfo().setId(id);
		return variable;
	}

	/**
	 * Flattens a row into "id=text" strings; the tests compare only how many there are.
	 */
	private static Vector<String> cells(RowControl row)
	{
		Vector<String> texts = new Vector<String>();
		for (ColumnControl column : row.getColumns())
			texts.add(column.getId() + "=" + column.getText());
		return texts;
	}

	@Test
	public void parameterTableHasOneRowPerParameterAndSkipsVariablesNotFound() throws Exception
	{
		// The first header's text is looked up under this key, so the assert on "Parameters"
		// depends on it.
		Language.set("IDS_00875", "Parameters");
		HashMap<String, Variable> variables = new HashMap<String, Variable>();
		variables.put("V1", variable("V1", true, new Parameter(Parameter.BASE_VALUE, 230.0)));
		// V2 has a parameter that V1 lacks, so there are two parameter rows although only V1 gets
		// a column.
		variables.put("V2", variable("V2", false, new Parameter(Parameter.MAX_REL_OK, 10.0)));
		Filter filter = new Filter("F", "filter", true, true, variables);
		JNormParameterBlock block = new JNormParameterBlock("title", "N", "F");
		// Italic is 2 and bold is 1, so the header style expected below is 3.
		block.setFont(new Font("Dialog", Font.ITALIC, 9));
		// Red is R=FF, G=00, B=00, which in BBGGRR order is "0000FF".
		block.setColor(Color.RED);

		Document doc = new XMLTableNorm(block, filter).createTableXml();
		TableXML table = read(doc);

		assertEquals(2, table.getHeaders().size());
		assertEquals("PARAMS", table.getHeaders().get(0).getId());
		assertEquals("Parameters", table.getHeaders().get(0).getText());
		assertEquals("V1 name", table.getHeaders().get(1).getText());
		// V2's parameter still makes a row, but V2 has no cell
		assertEquals(2, table.getRows().size());
		assertEquals("PARAM" + Parameter.BASE_VALUE, table.getRows().get(0).getId());
		assertEquals(2, cells(table.getRows().get(0)).size());
		// The second row holds only its parameter label, because V2 contributes no cell.
		assertEquals(1, cells(table.getRows().get(1)).size());
		// headers take the block's font made bold, in the block's colour (BBGGRR)
		Element header = (Element)doc.getElementsByTagName("cellInfo").item(1);
		assertEquals(XmlTable.CELL_HEADER, header.getElementsByTagName("id").item(0).getTextContent());
		assertEquals(String.valueOf(Font.ITALIC | Font.BOLD), header.getElementsByTagName("style").item(0).getTextContent());
		assertEquals("0000FF", header.getElementsByTagName("color").item(0).getTextContent());
		assertTrue(table.getVisibleHeader());
	}

	@Test
	public void advancedTableMarksFailedValuesAndTheirDate() throws Exception
	{
		Vector<GVal> values = new Vector<GVal>();
		values.add(new GVal(1000, 230));
		values.add(new GVal(2000, 260));
		VariableResult result = new VariableResult(variable("V1", true), values);
		// The first value passes validation and the second fails; the rows keep this order.
		result.getValues().get(0).setValidate(true);
		result.getValues().get(1).setValidate(false);
		Vector<VariableResult> results = new Vector<VariableResult>();
		results.add(result);
		JNormAdvancedBlock block = new JNormAdvancedBlock("title", "N", "F");
		block.setColor(Color.GREEN);

		Document doc = new XMLTableNorm(block, new FilterResult(results)).createTableXml();
		TableXML table = read(doc);

		assertEquals(2, table.getRows().size());
		ColumnControl good = table.getRows().get(0).getColumns().get(0);
		ColumnControl bad = table.getRows().get(1).getColumns().get(0);
		assertEquals(Color.GREEN, good.getCellInfoControl().getFont().getColor());
		// A failed value is drawn in this fixed orange instead of the block's green.
		assertEquals(new Color(0xFF, 0x78, 0x00), bad.getCellInfoControl().getFont().getColor());
		// the date cell shows the icon of its row, and both icons are in the document
		assertEquals(XMLTableNorm.ID_OK, table.getRows().get(0).getColumns().get(1).getImage().getId());
		assertEquals(XMLTableNorm.ID_NOK, table.getRows().get(1).getColumns().get(1).getImage().getId());
		assertEquals(2, doc.getDocumentElement().getElementsByTagName("image64").getLength());

		// Icons are switched off and the table is built again; then no image element is written at
		// all.
		block.getTable().setShowIcon(false);
		doc = new XMLTableNorm(block, new FilterResult(results)).createTableXml();
		assertEquals(0, doc.getElementsByTagName("image").getLength());
	}

	@Test
	public void pageKeepsItsRowsAndStylesTheChosenElement() throws Exception
	{
		HashMap<String, Variable> variables = new HashMap<String, Variable>();
		// Four parameters give the template four rows, as asserted further down.
		variables.put("V1", variable("V1", true, new Parameter(Parameter.BASE_VALUE, 1.0), new Parameter(Parameter.PERCENT_VALUES_OK, 2.0),
				new Parameter(Parameter.MAX_ABS_OK, 3.0), new Parameter(Parameter.MIN_ABS_OK, 4.0)));
		Document doc = new XMLTableNorm(new JNormParameterBlock("t", "N", "F"), new Filter("F", "f", true, true, variables))
				.createTableXml();
		NodeList rows = doc.getElementsByTagName("row");
		// The third row's second column is the element to be styled.
		Element cell = (Element)((Element)rows.item(2)).getElementsByTagName("column").item(1);

		// Bounds 1 and 3 keep template rows 1 and 2, so the chosen cell in row 2 becomes row 1 of
		// the page, column 1.
		Document page = XmlTable.changeTableValueState(doc, rows, cell, new TableControl("T"), new Font("Serif", Font.BOLD, 20),
				Color.BLUE, 1, 3);

		TableXML table = read(page);
		assertEquals(2, table.getRows().size());
		assertEquals("PARAM" + Parameter.PERCENT_VALUES_OK, table.getRows().get(0).getId());
		ColumnControl styled = table.getRows().get(1).getColumns().get(1);
		assertEquals(Color.BLUE, styled.getCellInfoControl().getFont().getColor());
		// The size must be exactly 20, because the delta is 0.
		assertEquals(20.0, styled.getCellInfoControl().getFont().getSize(), 0);
		// the template keeps all its rows and no style
		assertEquals(4, doc.getElementsByTagName("row").getLength());
		// The page is styled, but the cell taken from the template has no cellInfo, so the
		// template was not modified.
		assertEquals(0, cell.getElementsByTagName("cellInfo").getLength());
		// negative bounds keep every row
		assertEquals(4, read(XmlTable.changeTableValueState(doc, rows, null, null, null, null, -1, -1)).getRows().size());
		// A null document gives null, whatever the other arguments are.
		assertNull(XmlTable.changeTableValueState(null, rows, null, null, null, null, 0, 1));
	}
}
