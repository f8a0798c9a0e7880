package Controls;

/** A button that opens the reset of the device's maximums and minimums. */
public class ResetMaxMinControl extends ButtonControl
{
	public ResetMaxMinControl()
	{
		super();
	}
}
