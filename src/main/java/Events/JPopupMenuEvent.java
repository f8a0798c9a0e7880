package Events;

import java.awt.AWTEvent;

/**
 * Id 2000: an item of a control's popup menu was chosen; the source is the control, which holds
 * the choice.
 */
public class JPopupMenuEvent extends AWTEvent
{
	public JPopupMenuEvent(Object source, int id)
	{
		super(source, id);
	}
}
