package Controls;

/** A car park display: free spaces and state. */
public class ParkingDisplayControl extends Control
{
	public ParkingDisplayControl()
	{
		super();
	}
}
