package Base.CustomComponents;

import java.util.Vector;

import javax.swing.DefaultComboBoxModel;

/**
 * A combo box model whose items each carry a value (e.g. the code of the text shown).
 */
public class CustomComboBoxModel extends DefaultComboBoxModel
{
	private Vector<Object> values = new Vector<Object>();

	public void addElement(Object item, Object value)
	{
		values.add(value);
		super.addElement(item);
	}

	@Override
	public void addElement(Object item)
	{
		values.add(null);
		super.addElement(item);
	}

	@Override
	public void insertElementAt(Object item, int index)
	{
		values.insertElementAt(null, index);
		super.insertElementAt(item, index);
	}

	@Override
	public void removeElementAt(int index)
	{
		values.removeElementAt(index);
		super.removeElementAt(index);
	}

	@Override
	public void removeAllElements()
	{
		values.removeAllElements();
		super.removeAllElements();
	}

	/**
	 * The value of the item at index; null for an item added without one.
	 */
	public Object getValueAt(int index)
	{
		return (index >= 0 && index < values.size()) ? values.get(index) : null;
	}
}
