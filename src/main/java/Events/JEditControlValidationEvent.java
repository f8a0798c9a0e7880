package Events;

import java.awt.AWTEvent;

/** The source JEditControl checked its text: id 2000 valid, 2001 not valid. */
public class JEditControlValidationEvent extends AWTEvent
{
	public JEditControlValidationEvent(Object source, int id)
	{
		super(source, id);
	}
}
