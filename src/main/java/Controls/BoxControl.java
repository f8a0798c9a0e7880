package Controls;

/** A titled box grouping controls; a hidden box keeps its room but draws no frame. */
public class BoxControl extends Control
{
	protected boolean hide = false;

	public BoxControl()
	{
		super();
	}

	public void setHide( boolean hide ) { this.hide = hide; }

	public boolean getHide() { return hide; }
}
