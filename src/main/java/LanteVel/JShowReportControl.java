package LanteVel;

/**
 * Button that opens the report its ShowReportControl names (action "SHOWREPORT",
 * ToolButtonEvent 2009).
 */
@SuppressWarnings("serial")
public class JShowReportControl extends JShowDeviceControl
{
}
