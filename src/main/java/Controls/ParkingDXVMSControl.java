package Controls;

/** A car park message sign (DXVMS): digits, free text, arrow and image, from the state. */
public class ParkingDXVMSControl extends Control
{
	public ParkingDXVMSControl()
	{
		super();
	}
}
