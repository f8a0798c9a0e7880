package Controls;

import java.util.Vector;

/** A check that checks or unchecks the check controls named by id, shown with its two images. */
public class MultiCheckControl extends Control
{
	protected ImageControl checkedImage = null;

	protected ImageControl uncheckedImage = null;

	protected Vector<String> checks = new Vector<String>();

	public MultiCheckControl()
	{
		super();
	}

	public void setCheckedImage( ImageControl image ) { checkedImage = image; }

	public ImageControl getCheckedImage() { return checkedImage; }

	public void setUncheckedImage( ImageControl image ) { uncheckedImage = image; }

	public ImageControl getUncheckedImage() { return uncheckedImage; }

	public void addCheck( String id ) { checks.add(id); }

	public Vector<String> getChecks() { return checks; }
}
