/*
 * Drives CustomJTextField and CustomJTextFieldEditor through setText and checks isValidated,
 * getText, the tooltip and the background after each change. setUp fixes the default locale and
 * one tooltip string before every test, and tearDown puts the locale back, because
 * Locale.setDefault changes the whole JVM.
 */
package Base.CustomComponents;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import Base.Language;

import java.util.Locale;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The validating text field: number type, digits, decimals and range; text length, pattern and
 * empty text; the error look and tooltip; the editor that copies a field's rules.
 */
public class CustomJTextFieldTest
{
	private Locale locale;

	@Before
	public void setUp()
	{
		locale = Locale.getDefault();
		// US makes "." the decimal separator, which is why "99.5" passes and "5,5" fails below.
		Locale.setDefault(Locale.US);
		// The auto tooltip is built from this format, giving "between 1 and 65535" for the port
		// field.
		Language.set("IDS_10177", "between %s and %s");
	}

	@After
	public void tearDown()
	{
		Locale.setDefault(locale);
	}

	@Test
	public void numberFieldChecksDigitsDecimalsAndRange()
	{
		CustomJTextField field = new CustomJTextField(3, 2, 1, 0, 100);
		// Each pair is a text and whether it must pass. "99.55" fails where "99.5" passes, so this
		// field takes one decimal, and "100.1" and "-1" fail on the 0 to 100 range.
		String[][] cases = {{"100", "T"}, {"99.5", "T"}, {"0", "T"}, {"100.1", "F"}, {"-1", "F"},
			{"99.55", "F"}, {"1000", "F"}, {"12a", "F"}, {"5,5", "F"}, {"", "F"}};
		for (String[] c : cases)
		{
			field.setText(c[0]);
			// The text itself is the assertion message, so a failure names its case.
			assertEquals(c[0], "T".equals(c[1]), field.isValidated());
		}

		// both bounds 0: no range, only the digits
		CustomJTextField free = new CustomJTextField(13, 2, 3, 0, 0, "", "");
		free.setText("-123456.125");
		assertTrue(free.isValidated());

		// empty allowed through the editor's flag
		assertTrue(new CustomJTextFieldEditor(3, 2, 1, 0, 100, true).isValidated());
	}

	@Test
	public void textFieldChecksLengthPatternAndEmpty()
	{
		CustomJTextField mac = new CustomJTextField(17, "^([0-9a-fA-F]{2}-){5}[0-9a-fA-F]{2}$");
		mac.setText("00-1A-2b-3C-4d-5E");
		assertTrue(mac.isValidated());
		mac.setText("00-1A-2b-3C-4d");
		assertFalse(mac.isValidated());
		// over-long text is refused whole: the field keeps what it had
		mac.setText("00-1A-2b-3C-4d-5E-6F");
		assertEquals("00-1A-2b-3C-4d", mac.getText());

		CustomJTextField name = new CustomJTextField(5, null);
		// With a null pattern the field still starts invalid, because its empty text is refused
		// until setAllowEmptyValue(true).
		assertFalse(name.isValidated());
		name.setText("abc");
		assertTrue(name.isValidated());
		name.setAllowEmptyValue(true);
		name.setText("");
		assertTrue(name.isValidated());
	}

	@Test
	public void errorLookTooltipAndReset()
	{
		CustomJTextField port = new CustomJTextField(5, 2, 0, 1, 65535, null, "bad port");
		port.setShowAutoTooltip(true);
		port.setText("80");
		assertEquals("between 1 and 65535", port.getToolTipText());
		java.awt.Color normal = port.getBackground();
		port.setText("70000");
		assertFalse(port.isValidated());
		assertEquals("bad port", port.getToolTipText());
		// Only inequality is checked, so any error colour passes.
		assertNotEquals(normal, port.getBackground());

		port.reset();
		assertEquals("", port.getText());
		assertEquals(normal, port.getBackground());
	}

	@Test
	public void editorKeepsTheRulesOfItsFieldAndEditsTheCell()
	{
		CustomJTextField rules = new CustomJTextField(4, null);
		rules.setText("abcd");
		CustomJTextFieldEditor editor = new CustomJTextFieldEditor(rules);
		// The editor takes the field's rules but not its text. "abcde" is over the four-character
		// limit, so it is refused and the text stays empty.
		assertEquals("", editor.getText());
		editor.setText("abcde");
		assertEquals("", editor.getText());

		// The editor returns itself as the component and loads the cell value "xy".
		assertEquals(editor, editor.getTableCellEditorComponent(new JTable(), "xy", true, 0, 1));
		assertEquals("xy", editor.getText());
		editor.setText("xyz");
		assertEquals("xyz", editor.getCellEditorValue());
	}
}
