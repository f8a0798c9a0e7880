package Controls;

/**
 * A button that opens the device's filter dialog with its parameters, sized as a
 * SetupDialogControl. Tested by JC before SetupDialogControl.
 */
public class FilterDialogControl extends SetupDialogControl
{
}
