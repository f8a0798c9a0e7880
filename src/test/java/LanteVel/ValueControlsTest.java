/*
 * Drives the LanteVel value controls with the values a state reply would bring (texts, variable
 * vectors, background colours, clicks) and reads back the shown text, colours, icons and raised
 * events. Number formatting depends on the default locale, so the class switches it to US before
 * any test and restores it after all of them. The condition helper gives each condition its own
 * text and font colour, so a test can tell from text or activeForegroundColor which condition
 * holds.
 */
package LanteVel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import Controls.AnnotationControl;
import Controls.BarControl;
import Controls.CheckControl;
import Controls.ConditionControl;
import Controls.ConditionalValueControl;
import Controls.ConditionedControl;
import Controls.EditControl;
import Controls.Control;
import Controls.FontControl;
import Controls.ForceValuesControl;
import Controls.LabelControl;
import Controls.NumericValueControl;
import Controls.VariableControl;
import Controls.ZoneControl;

import Events.JPopupMenuEvent;
import Events.JPopupMenuListener;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Values and conditions of the LanteVel controls as the state replies drive them, and the events
 * their clicks raise for the views.
 */
public class ValueControlsTest
{
	/**
	 * Default locale in effect before the class ran, restored after all tests.
	 */
	private static Locale locale;

	@BeforeClass
	public static void usLocale()
	{
		locale = Locale.getDefault();
		// US gives "." as the decimal separator, which expected texts such as 12.35 and 7.5 rely
		// on.
		Locale.setDefault(Locale.US);
	}

	@AfterClass
	public static void restoreLocale()
	{
		Locale.setDefault(locale);
	}

	/**
	 * Builds a condition over begin..end whose text is "C" plus begin, so 0 gives C0.0, and whose
	 * font colour shows when it holds. With a null variable none is added, and the condition is
	 * then judged on the control's shown value.
	 */
	private static ConditionControl condition(String variable, double begin, double end, Color color)
	{
		ConditionControl condition = new ConditionControl();
		if (variable != null)
			condition.addVariable(new VariableControl(variable));
		condition.addBegin(begin);
		condition.addEnd(end);
		condition.setText("C" + begin);
		FontControl font = new FontControl();
		font.setColor(color);
		condition.setFont(font);
		return condition;
	}

	@Test
	public void numericValueShowsStateWithFactorAndDecimalsAndConditionColours()
	{
		VariableControl variable = new VariableControl("DEV1.P");
		// Factor 3 with 2 decimals scales by a thousand: 12345.678 becomes 12.35 and 250000
		// becomes 250.
		variable.setFactor(3);
		variable.setDecimals(2);
		NumericValueControl control = new NumericValueControl();
		control.addVariable(variable);
		// The first condition covers the shown value from 100000 up, in red. The second needs
		// DEV1.ALARM equal to 1, in orange.
		control.addCondition(condition(null, 100000, Double.POSITIVE_INFINITY, Color.RED));
		control.addCondition(condition("DEV1.ALARM", 1, 1, Color.ORANGE));
		JNumericValue value = new JNumericValue();
		value.setNumericValueControl(control);
		// The id is the control's variable name. getValues has one entry, for the only condition
		// with its own variable.
		assertEquals("DEV1.P", value.getId());
		assertEquals(1, value.getValues().size());

		// 12345.678 W shown in kW with two decimals; no condition holds.
		value.setValue("12345.678");
		assertEquals("12.35", value.text);
		// getValue keeps the raw reading, before the factor is applied.
		assertEquals(12345.678, value.getValue(), 1e-9);
		// The active colour is read after repaint, and each colour check below follows one.
		value.repaint();
		assertEquals(Color.BLACK, value.activeForegroundColor);

		// The second condition is judged on its own variable.
		value.getValues().firstElement().setValue("1");
		value.repaint();
		assertEquals(Color.ORANGE, value.activeForegroundColor);
		// The first is judged on the value shown, and comes first.
		value.setValue("250000");
		assertEquals("250", value.text);
		value.repaint();
		assertEquals(Color.RED, value.activeForegroundColor);

		// A text that is no number is shown as it comes; a power factor comes back to -1..1.
		value.setValue("OFF");
		assertEquals("OFF", value.text);
		// With factor 0 the reading is not scaled, so only the power factor type turns 1.5 into
		// -0.5.
		variable.setFactor(0);
		control.setControlType(Control.CONTROL_TYPE_PF);
		value.setValue("1.5");
		assertEquals("-0.5", value.text);
	}

	@Test
	public void conditionedControlTakesTheLookOfItsConditionAndActsWhenItForces()
	{
		// A conditioned control shows its own text until setControl(id) picks one of its child
		// controls, whose text and font colour then take over.
		ConditionedControl control = new ConditionedControl();
		control.setId("C1");
		control.setText("idle");
		LabelControl running = new LabelControl("running");
		running.setId("RUN");
		FontControl font = new FontControl();
		font.setColor(Color.GREEN);
		running.setFont(font);
		ForceValuesControl stop = new ForceValuesControl();
		stop.setId("STOP");
		stop.setText("stop");
		control.addControl(running);
		control.addControl(stop);

		JConditionedControl button = new JConditionedControl();
		button.setFactor(1);
		// The 40 x 20 size given here is the box that condition images are later fitted to.
		button.setControl(control, 40, 20);
		assertEquals("idle", button.getText());
		assertNull(button.getActiveControl());

		// setControl returns true when the active control changes and false when the same id is
		// set again. A label child makes the button draw no content area.
		assertTrue(button.setControl("RUN"));
		assertFalse(button.setControl("RUN"));
		assertEquals("running", button.getText());
		assertEquals(Color.GREEN, button.getForeground());
		assertFalse(button.isContentAreaFilled());

		// The state's value, then its text, take the place of the control's text.
		assertTrue(button.setValue(7.5));
		// Like setControl, setValue and setTextControl return false for a repeat.
		assertFalse(button.setValue(7.5));
		assertEquals("7.5", button.getText());
		assertTrue(button.setTextControl("ON"));
		assertEquals("ON", button.getText());

		// A condition image is fitted into the 40 x 20 box.
		button.setImage(new ImageIcon(new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB)));
		assertEquals(40, button.getIcon().getIconWidth());
		assertEquals(20, button.getIcon().getIconHeight());

		// Switching to the ForceValuesControl drops the image and fills the content area again.
		assertTrue(button.setControl("STOP"));
		assertNull(button.getIcon());
		assertTrue(button.isContentAreaFilled());
		final Vector<ActionEvent> events = new Vector<ActionEvent>();
		// A click fires the command set here with the button as source, so a listener reaches the
		// active control, here STOP.
		button.setActionCommand("ACTIONCONDITIONAL");
		button.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				events.add(e);
			}
		});
		button.doClick();
		assertEquals(1, events.size());
		assertEquals("ACTIONCONDITIONAL", events.get(0).getActionCommand());
		assertSame(stop, ((JConditionedControl)events.get(0).getSource()).getActiveControl());
	}

	@Test
	public void conditionalValueShowsItsConditionAndAsksTheViewToForce()
	{
		// Both conditions watch DEV1.VALVE, so getValues has two entries. Only the closed
		// condition, at 0, carries force values.
		ConditionalValueControl control = new ConditionalValueControl();
		control.setText("?");
		ConditionControl open = condition("DEV1.VALVE", 1, 1, Color.GREEN);
		ConditionControl closed = condition("DEV1.VALVE", 0, 0, Color.RED);
		ForceValuesControl openIt = new ForceValuesControl();
		closed.addForceValuesControl(openIt);
		control.addCondition(open);
		control.addCondition(closed);
		JConditionalValueControl value = new JConditionalValueControl();
		value.setControl(control);
		assertEquals(2, value.getValues().size());
		assertEquals("?", value.text);
		assertNull(value.getForceValuesControl());

		// The popup listener collects the events raised from the force menu item.
		final Vector<JPopupMenuEvent> events = new Vector<JPopupMenuEvent>();
		value.addJPopupMenuListener(new JPopupMenuListener()
		{
			public void jPopupMenuEvent(JPopupMenuEvent e)
			{
				events.add(e);
			}
		});
		// Every watcher gets 0, so the closed condition holds: its text C0.0, its red colour and
		// its force values become active.
		for (JNumericValue v : value.getValues())
			v.setValue("0");
		value.repaint();
		assertEquals("C0.0", value.text);
		assertEquals(Color.RED, value.activeForegroundColor);
		assertSame(openIt, value.getForceValuesControl());
		// Clicking the force item raises one popup event with id 2000, whose source is the
		// control.
		value.forceItem.doClick();
		assertEquals(1, events.size());
		assertEquals(2000, events.get(0).getID());
		assertSame(value, events.get(0).getSource());

		// At 1 the open condition holds, and it has no force values, so none is offered.
		for (JNumericValue v : value.getValues())
			v.setValue("1");
		value.repaint();
		assertEquals("C1.0", value.text);
		assertNull(value.getForceValuesControl());
	}

	@Test
	public void barFillsToItsLevelInTheColourOfItsZone()
	{
		// Vertical bar whose level comes from DEV1.LEVEL, the second of its two variables. Zones
		// 0..50 green and 50..100 red colour the fill by the level.
		BarControl control = new BarControl();
		control.setId("B1");
		control.setOrientation("VERTICAL");
		control.setLevelVariable("DEV1.LEVEL");
		control.addVariable(new VariableControl("DEV1.MAX"));
		control.addVariable(new VariableControl("DEV1.LEVEL"));
		ZoneControl low = new ZoneControl();
		low.addBegin(0);
		low.addEnd(50);
		low.setColor(Color.GREEN);
		ZoneControl high = new ZoneControl();
		high.addBegin(50);
		high.addEnd(100);
		high.setColor(Color.RED);
		control.addZone(low);
		control.addZone(high);
		control.addAnnotation(new AnnotationControl());
		JBarControl bar = new JBarControl();
		bar.setControl(control);
		// The size is set before painting, because the helper's image takes the bar's width and
		// height.
		bar.setSize(20, 100);
		assertEquals(2, bar.getValues().size());

		// A screen state gives the level as a number.
		Vector<VariableControl> state = new Vector<VariableControl>();
		VariableControl level = new VariableControl("DEV1.LEVEL");
		level.setValue(30d);
		state.add(level);
		// A screen state passes a Double inside a VariableControl. Over the 100-pixel height, 30
		// fills roughly the bottom 30 rows, so y 90 is green and y 50 is not.
		bar.addVariables(state);
		BufferedImage image = paint(bar);
		assertEquals(Color.GREEN.getRGB(), image.getRGB(10, 90));
		assertFalse(Color.GREEN.getRGB() == image.getRGB(10, 50));

		// A device state gives it as text; above 50 the fill turns red.
		bar.getValues().get(1).setValue("80");
		// 80 reaches about y 20, so y 30 is red and y 10 is left unfilled.
		image = paint(bar);
		assertEquals(Color.RED.getRGB(), image.getRGB(10, 30));
		assertFalse(Color.RED.getRGB() == image.getRGB(10, 10));
	}

	private static BufferedImage paint(JBarControl bar)
	{
		// The bar is painted with no parent container, so a font is set on it first.
		BufferedImage image = new BufferedImage(bar.getWidth(), bar.getHeight(), BufferedImage.TYPE_INT_ARGB);
		bar.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 10));
		bar.paint(image.getGraphics());
		return image;
	}

	@Test
	public void floodFillColoursTheShapeOfItsImageWithTheStateColour()
	{
		// Four pixels: white, black, mid gray 0x80, and pixel 3 left fully transparent at 0.
		BufferedImage shape = new BufferedImage(4, 1, BufferedImage.TYPE_INT_ARGB);
		shape.setRGB(0, 0, 0xFFFFFFFF);
		shape.setRGB(1, 0, 0xFF000000);
		shape.setRGB(2, 0, 0xFF808080);
		JFloodFillControl fill = new JFloodFillControl();
		fill.setImage(shape, 1, 1);
		fill.setSize(4, 1);
		Controls.BackgroundControl blue = new Controls.BackgroundControl(Color.BLUE);
		// setBackground returns false for an equal colour in a new object, so it compares by
		// colour, not identity.
		assertTrue(fill.setBackground(blue));
		assertFalse(fill.setBackground(new Controls.BackgroundControl(Color.BLUE)));
		BufferedImage image = new BufferedImage(4, 1, BufferedImage.TYPE_INT_ARGB);
		fill.paint(image.getGraphics());
		// The state colour scales each pixel's brightness: white becomes blue, black stays black,
		// gray 0x80 becomes 0x000080, and the transparent pixel stays 0.
		assertEquals(0xFF0000FF, image.getRGB(0, 0));
		assertEquals(0xFF000000, image.getRGB(1, 0));
		assertEquals(0xFF000080, image.getRGB(2, 0));
		assertEquals(0, image.getRGB(3, 0));
		// No colour from the state: the image as it is.
		assertTrue(fill.setBackground((Controls.BackgroundControl)null));
		fill.paint(image.getGraphics());
		assertEquals(0xFFFFFFFF, image.getRGB(0, 0));
	}

	@Test
	public void multiCheckChecksAndClearsItsGroup()
	{
		// The group button covers A and B only; C is added to it but is not in its id list.
		Vector<String> ids = new Vector<String>();
		ids.add("A");
		ids.add("B");
		JMultiCheckValue all = new JMultiCheckValue("All");
		ImageIcon checked = new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
		ImageIcon unchecked = new ImageIcon(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
		all.setCheckedImage(checked);
		all.setUncheckedImage(unchecked);
		all.setIdChecks(ids);
		JCheckValue[] checks = new JCheckValue[3];
		String[] checkIds = { "A", "B", "C" };
		for (int i = 0; i < 3; i++)
		{
			CheckControl control = new CheckControl();
			control.setId(checkIds[i]);
			control.addVariable(new VariableControl("V" + checkIds[i]));
			checks[i] = new JCheckValue(checkIds[i]);
			checks[i].setCheckControl(control);
			all.addCheck(checks[i]);
		}
		// Its icon shows unchecked until every check of the group is selected, and goes back to
		// unchecked as soon as one is cleared.
		assertSame(unchecked, all.button.getIcon());
		all.button.doClick();
		assertTrue(checks[0].isSelected() && checks[1].isSelected());
		assertFalse(checks[2].isSelected());
		assertSame(checked, all.button.getIcon());
		checks[1].setSelected(false);
		assertSame(unchecked, all.button.getIcon());

		// addSelectedVariables writes T or F under each check's variable name.
		java.util.HashMap<String, String> selected = new java.util.HashMap<String, String>();
		for (JCheckValue check : checks)
			check.addSelectedVariables(selected);
		assertEquals("T", selected.get("VA"));
		assertEquals("F", selected.get("VB"));
		// The first click checks the group again, and the second clears both.
		all.button.doClick();
		all.button.doClick();
		assertFalse(checks[0].isSelected() || checks[1].isSelected());
	}

	@Test
	public void numericEditWithNoRangeTakesANumber()
	{
		// Type 0 with min length 0 and no range is a numeric edit, so any number, here 1234,
		// validates.
		EditControl control = new EditControl();
		control.setType(0);
		control.setMinLength(0);
		JEditControl edit = new JEditControl();
		edit.setControl(control);
		edit.getActiveControl().setText("1234");
		assertEquals("1234", edit.getActiveControl().getText());
		assertTrue(edit.isValidated());
	}
}
