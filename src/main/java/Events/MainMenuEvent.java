package Events;

import java.awt.AWTEvent;

/**
 * A main menu (or status bar) command; the id names the command (2000 and up) and the source is
 * the menu or the item chosen, which carries the item's data.
 */
public class MainMenuEvent extends AWTEvent
{
	public MainMenuEvent(Object source, int id)
	{
		super(source, id);
	}
}
