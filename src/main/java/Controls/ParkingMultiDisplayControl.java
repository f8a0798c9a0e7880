package Controls;

/** A car park display with a coloured matrix besides the free spaces. */
public class ParkingMultiDisplayControl extends Control
{
	public ParkingMultiDisplayControl()
	{
		super();
	}
}
