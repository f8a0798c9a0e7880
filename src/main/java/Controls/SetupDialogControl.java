package Controls;

import java.util.Vector;

/** A button that opens the device's setup dialog with its parameters. The frame size is in pixels. */
public class SetupDialogControl extends ButtonControl
{
	protected Vector<ParameterControl> parameters = new Vector<ParameterControl>();

	protected int frameWidth = 400;

	protected int frameHeight = 300;

	public SetupDialogControl()
	{
		super();
	}

	public void addParameter( Control parameter )
	{
		parameters.add((ParameterControl)parameter);
	}

	public Vector<ParameterControl> getParameters() { return parameters; }

	public void setFrameWidth( int width ) { frameWidth = width; }

	public int getFrameWidth() { return frameWidth; }

	public void setFrameHeight( int height ) { frameHeight = height; }

	public int getFrameHeight() { return frameHeight; }
}
