package Controls;

/** A car park counter (CLPARK): free spaces and state, from the screen state. */
public class ParkingCLPARKControl extends Control
{
	public ParkingCLPARKControl()
	{
		super();
	}
}
