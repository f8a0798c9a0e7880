package LanteVel;

/**
 * Button of a screen that starts the application its LaunchAppControl names. The view runs
 * (action "LAUNCHAPP") the application name followed by its parameters with Runtime.exec.
 */
@SuppressWarnings("serial")
public class JLaunchAppControl extends JShowDeviceControl
{
}
