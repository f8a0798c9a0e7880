package Controls;

/** A button that opens the view of a device; type names the view (null for the default one). */
public class ShowDeviceControl extends ButtonControl
{
	protected String device = null;

	protected String type = null;

	public ShowDeviceControl()
	{
		super();
	}

	public void setDevice( String device ) { this.device = device; }

	public String getDevice() { return device; }

	public void setType( String type ) { this.type = type; }

	public String getType() { return type; }
}
