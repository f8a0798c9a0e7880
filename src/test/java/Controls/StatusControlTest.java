/*
 * Builds a StatusControl with a base font and two states, one of them with its own larger font,
 * and hands it to a JStatus. It then switches the bar between state values and checks the label's
 * text, colours and font after each switch.
 */
package Controls;

import static org.junit.Assert.assertEquals;

import LanteVel.JStatus;

import java.awt.Color;

import javax.swing.JLabel;

import org.junit.Test;

/**
 * The status bar of a device view takes the look of the state whose value it is given.
 */
public class StatusControlTest
{
	private static StateControl state( int value, String text, Color color, Color backColor )
	{
		StateControl state = new StateControl();
		state.setValue(value);
		state.setText(text);
		state.setColor(color);
		state.setBackColor(backColor);
		return state;
	}

	@Test
	public void barShowsTheMatchingState()
	{
		StatusControl status = new StatusControl();
		FontControl font = new FontControl();
		font.setText("Dialog");
		font.setSize(10);
		status.setFont(font);
		status.addState(state(0, "Running", Color.WHITE, Color.GREEN));
		StateControl alarm = state(2, "Alarm", Color.YELLOW, Color.RED);
		FontControl big = new FontControl();
		big.setText("Dialog");
		big.setSize(14);
		alarm.setFont(big);
		status.addState(alarm);

		JStatus bar = new JStatus();
		bar.setControl(status);
		// The message label is the bar's first child.
		JLabel message = (JLabel)bar.getComponent(0);

		bar.setState(2);
		assertEquals("Alarm", message.getText());
		assertEquals(Color.YELLOW, message.getForeground());
		assertEquals(Color.RED, bar.getBackground());
		// A state with its own font shows that font, normalized to the screen; state 0 has none
		// and falls back to the status font.
		assertEquals(big.getSwingFontNormalized(), message.getFont());

		bar.setState(0);
		assertEquals("Running", message.getText());
		assertEquals(Color.GREEN, bar.getBackground());
		assertEquals(font.getSwingFontNormalized(), message.getFont());

		// Value 7 matches no state, so the text is emptied and the foreground turns black.
		bar.setState(7);
		assertEquals("", message.getText());
		assertEquals(Color.BLACK, message.getForeground());
	}
}
