package Beans;

/**
 * Common base of the records read from a device log. The event record (RecordValueEVQ) keeps
 * all its values itself.
 */
public class RecordValue
{
}
