package Controls;

import java.awt.Color;

/** How a status bar shows one state value: its text, font, text colour and back colour. */
public class StateControl extends Control
{
	protected int value = 0;

	protected Color color = Color.BLACK;

	public StateControl()
	{
		super();
	}

	public void setValue( int value ) { this.value = value; }

	public int getValue() { return value; }

	public void setColor( Color color ) { this.color = color; }

	public Color getColor() { return color; }
}
