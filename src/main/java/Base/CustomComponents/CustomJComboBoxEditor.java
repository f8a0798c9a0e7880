package Base.CustomComponents;

import javax.swing.JComboBox;

/**
 * A combo box row editor of a CustomTableMultiRenderer: the filter dialog tells its rows by this
 * type and reads the choice as a JComboBox.
 */
public class CustomJComboBoxEditor extends JComboBox
{
}
