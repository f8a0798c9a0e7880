package Controls;

/**
 * A button that opens the table of its variables; period, groupBy, begin and end (null when not
 * given) go to the table's request, as for a graph. Callers test it before ShowGraphControl.
 */
public class ShowTableControl extends ShowGraphControl
{
}
