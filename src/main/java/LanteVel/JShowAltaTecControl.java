package LanteVel;

/**
 * Button that opens the events history of its ShowAltaTecControl's variables (action
 * "SHOWHISTORICEVENTS", ToolButtonEvent 2004).
 */
@SuppressWarnings("serial")
public class JShowAltaTecControl extends JShowDeviceControl
{
}
