/*
 * Holds the application name a button starts and its parameters, kept in the order added with
 * duplicates allowed and read back by index.
 */
package Controls;

import java.util.Vector;

/** A button that starts an application with its parameters. */
public class LaunchAppControl extends ButtonControl
{
	protected String appName = null;

	protected Vector<String> appParams = new Vector<String>();

	public LaunchAppControl()
	{
		super();
	}

	public void setAppName( String appName ) { this.appName = appName; }

	public String getAppName() { return appName; }

	public void addAppParam( String param ) { appParams.add(param); }

	public int getNumberOfAppParams() { return appParams.size(); }

	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException unless index is from 0 to
	 * getNumberOfAppParams() minus 1.
	 */
	public String getAppParam( int index ) { return appParams.get(index); }
}
