package Controls;

/** A button that shows the active events. */
public class ShowActivedEventsControl extends ButtonControl
{
	public ShowActivedEventsControl()
	{
		super();
	}
}
