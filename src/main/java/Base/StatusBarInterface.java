package Base;

/**
 * Marks the classes that take part in the main window's status bar: the bar itself, the window
 * and the threads and parsers that report the system and event state shown in it.
 */
public interface StatusBarInterface
{
}
