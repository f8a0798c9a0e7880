package Controls;

/** A control of a kind this program does not know; it only keeps its place. */
public class UnknownControl extends Control
{
	public UnknownControl()
	{
		super();
	}
}
