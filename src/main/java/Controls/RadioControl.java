package Controls;

/** A combo shown as radio buttons. */
public class RadioControl extends ComboControl
{
	public RadioControl()
	{
		super();
	}
}
