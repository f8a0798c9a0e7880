package LanteVel;

/**
 * Button of a screen that opens the screen its ShowScadaControl names. The view turns the click
 * (action "SHOWSCADA") into the ToolButtonEvent 2008, and Main_2 reads the screen from getControl().
 */
@SuppressWarnings("serial")
public class JShowScadaControl extends JShowDeviceControl
{
}
