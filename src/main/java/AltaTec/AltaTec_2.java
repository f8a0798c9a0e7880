/*
 * Table subclass that adds no members and behaves exactly as Table.
 */
package AltaTec;

import Tables.Table;

public class AltaTec_2 extends Table {
}
