package Controls;

/** Base of the controls shown as buttons (show, force values, launch application, dialogs). */
public class ButtonControl extends Control
{
	public ButtonControl()
	{
		super();
	}
}
