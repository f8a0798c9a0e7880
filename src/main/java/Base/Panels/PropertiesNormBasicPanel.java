package Base.Panels;

import Base.JBlocks.JNormBlock;
import Base.XCLayout;

import Beans.Filter;
import Beans.Variable;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Presentation of a norm block of the basic kind (and, by PropertiesNormMiddlePanel, of the middle
 * kind): the filter's variables.
 */
public class PropertiesNormBasicPanel extends JPanel
{
	public PropertiesNormBasicPanel(PropertiesViewPanel parent, JNormBlock block)
	{
		Vector<String> names = new Vector<String>();
		Filter filter = block.getFilter();
		if (filter != null)
		{
			for (Variable variable : filter.getVariables())
				names.add(variable.getName());
		}
		XCLayout layout = new XCLayout(false);
		layout.addSize(-25);
		setLayout(layout);
		add(new JScrollPane(new JList(names)));
	}
}
