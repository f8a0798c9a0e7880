/*
 * Builds each properties panel on a fresh block and changes its Swing controls directly, found by
 * field name through reflection or by type. It then reads the block's getters with no apply step
 * in between. setStrings makes every combo text distinct before each test, and clearNorms removes
 * the shared norm list after it.
 */
package Base.Panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Base.JBlocks.JDateBlock;
import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JNormBasicBlock;
import Base.JBlocks.JTextBlock;
import Base.Language;
import Base.Panels.Graphics.ThresholdPanel;
import Base.XCLayout;

import Beans.Filter;
import Beans.Norm;
import Beans.Variable;

import Utils.Utils_2;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each properties panel writes what is edited straight into its block.
 */
public class PropertiesPanelsTest
{
	/** Combo entries made of equal (or null) strings cannot be told apart by index. */
	@Before
	public void setStrings()
	{
		String[] ids = { "IDS_32429", "IDS_15169", "IDS_00706", "IDS_00707", "IDS_00708", "IDS_00713" };
		for (String id : ids)
			Language.set(id, id);
		Language.set("IDS_15052", "%s - %s");
	}

	@After
	public void clearNorms()
	{
		// normList is static; clearing it keeps the norms of one test out of the next.
		Utils_2.normList = null;
	}

	@SuppressWarnings("unchecked")
	private static <T> T field(Object owner, String name) throws Exception
	{
		// getDeclaredField looks only at the object's own class, so the field must be declared
		// there and not in a superclass.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T)field.get(owner);
	}

	/** The index-th component of that class under parent, depth first. */
	@SuppressWarnings("unchecked")
	private static <T> T find(Container parent, Class<T> type, int[] index)
	{
		for (int i = 0; i < parent.getComponentCount(); i++)
		{
			// index[0] is one counter shared by the whole recursion: each match counts it down,
			// and the match seen when it is 0 is returned. A component is tested before its
			// children.
			if (type.isInstance(parent.getComponent(i)) && index[0]-- == 0)
				return (T)parent.getComponent(i);
			if (parent.getComponent(i) instanceof Container)
			{
				T found = find((Container)parent.getComponent(i), type, index);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	private static <T> T find(Container parent, Class<T> type, int index)
	{
		// Wraps the index in a one-element array so the recursive calls share it.
		return find(parent, type, new int[] { index });
	}

	@Test
	public void datePanelWritesTypePatternAndDate() throws Exception
	{
		JDateBlock block = new JDateBlock();
		PropertiesDatePanel panel = new PropertiesDatePanel(block);
		panel.drawPanel();
		JSpinner spinner = field(panel, "dateSpinner");
		// The spinner starts disabled and is enabled once type index 0, the fixed date, is chosen.
		assertFalse(spinner.isEnabled());

		((JComboBox)field(panel, "dateTypeComboBox")).setSelectedIndex(0);
		((JComboBox)field(panel, "dateFormatComboBox")).setSelectedIndex(1);
		// 86400000 ms is one day after the epoch.
		Date date = new Date(86400000L);
		spinner.setValue(date);

		// The block is checked right after the controls change, so each change must reach it at
		// once; format index 1 is "HH:mm:ss".
		assertEquals(JDateBlock.TYPE_FIXED, block.getDateType());
		assertEquals("HH:mm:ss", block.getPattern());
		assertEquals(date, block.getDate());
		assertTrue(spinner.isEnabled());
	}

	@Test
	public void textualPanelWritesFontColourAndAlignment() throws Exception
	{
		JTextBlock block = new JTextBlock();
		block.setFont(new Font("NoSuchFamily", Font.PLAIN, 11));
		PropertiesTextPanel parent = new PropertiesTextPanel(block);
		PropertiesTextualPanel panel = new PropertiesTextualPanel(parent);

		// the box labelled as the styles dialogs label bold
		JCheckBox bold = field(panel, "bold");
		assertEquals(Language.get("IDS_00713"), bold.getText());
		bold.setSelected(true);
		((JSpinner)field(panel, "fontSize")).setValue(20);
		((JComboBox)field(panel, "alignment")).setSelectedIndex(2);

		// a family the machine lacks is kept
		assertEquals("NoSuchFamily", block.getFont().getName());
		assertEquals(Font.BOLD, block.getFont().getStyle());
		assertEquals(20, block.getFont().getSize());
		assertEquals(SwingConstants.RIGHT, block.getAlignment());
		// Black is the colour of a new block, as nothing here sets one.
		assertEquals(Color.BLACK, block.getColor());
		// tables take no alignment
		assertFalse(((JComboBox)field(new PropertiesTextualPanel(parent, false), "alignment")).isEnabled());
	}

	@Test
	public void normPanelKeepsOneHeaderShownAndChangesTheFilter() throws Exception
	{
		Filter first = new Filter("F1", "first", true, true, new HashMap<String, Variable>());
		Filter second = new Filter("F2", "second", true, true, new HashMap<String, Variable>());
		Vector<Filter> filters = new Vector<Filter>();
		filters.add(first);
		filters.add(second);
		Utils_2.normList = new Vector<Norm>();
		Utils_2.normList.add(new Norm("N", "norm", null, filters));
		JNormBasicBlock block = new JNormBasicBlock("title", "N", "F1");
		// The block resolves the filter id "F1" to that Filter object in the norm "N" of normList.
		assertSame(first, block.getFilter());
		PropertiesNormPanel panel = new PropertiesNormPanel(block);
		panel.drawPanel();
		// the presentation's row is as high as the presentation it shows
		JPanel presentation = field(panel, "presentationPanel");
		Vector<Double> rows = ((XCLayout)presentation.getParent().getLayout()).getSizes();
		// The last size in the layout is that panel's height negated, hence the minus sign.
		assertEquals(-Utils_2.getPanelHeight(presentation), rows.lastElement(), 0.0);

		((JCheckBox)field(panel, "showNormName")).setSelected(false);
		((JCheckBox)field(panel, "showNormName")).setSelected(true);
		((JTextField)field(panel, "titleEdit")).setText("other");
		((JComboBox)field(panel, "filterNameList")).setSelectedIndex(1);

		// After the clicks only the norm name is shown, and the title text is still written though
		// it is hidden.
		assertFalse(block.isShowTitle());
		assertTrue(block.isShowNorm());
		assertFalse(block.isShowFilter());
		assertEquals("other", block.getTitle());
		assertEquals("F2", block.getFilterId());
		block.setNormId("none");
		// An id with no norm in normList leaves both norm and filter null.
		assertNull(block.getNorm());
		assertNull(block.getFilter());
	}

	@Test
	public void thresholdPanelEditsFiltersAndAddedThresholds() throws Exception
	{
		final JGraphicEventBlock block = new JGraphicEventBlock();
		// drawPanel is overridden with an empty body, so calls to it on this parent do nothing.
		PropertiesViewPanel parent = new PropertiesViewPanel(block)
			{
				public void drawPanel()
				{
				}
			};
		JPanel editor = new JPanel();
		editor.add(block);
		ThresholdPanel panel = new ThresholdPanel(parent);

		((JCheckBox)field(panel, "overVoltageCheckBox")).setSelected(true);
		((JSpinner)field(panel, "overVoltageSpinner")).setValue(120.0);
		// ADD adds one threshold, shown as row 0 of the first JTable under the panel; setting its
		// column 0 to 75 writes the percentage into the block.
		panel.actionPerformed(new ActionEvent(this, 0, "ADD"));
		JTable table = find(panel, JTable.class, 0);
		table.setValueAt(75.0, 0, 0);

		assertTrue(block.isFilterOvervoltage());
		assertEquals(120.0, block.getFilterOverVoltageValue(), 0);
		assertEquals(1, block.getThresholds().size());
		assertEquals(75.0, block.getThresholds(0).getPercentage(), 0);
		table.setRowSelectionInterval(0, 0);
		// DEL removes the selected row, so row 0 is selected first.
		panel.actionPerformed(new ActionEvent(this, 0, "DEL"));
		assertEquals(0, block.getThresholds().size());
	}
}
