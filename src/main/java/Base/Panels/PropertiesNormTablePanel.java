/*
 * Shows the filter variables of the block's norm as a list, above a check box for the date icons
 * that only an advanced-table block can change. Each change of the box goes into the block's
 * table, and then the parent panel is told.
 */
package Base.Panels;

import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormBlock;
import Base.Language;
import Base.XCLayout;

import Beans.Filter;
import Beans.Variable;

import java.awt.Toolkit;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Presentation of a norm block drawn as a table: its columns (the filter's variables) and, for
 * the advanced table, whether each date shows the ok/cancel icon.
 */
public class PropertiesNormTablePanel extends JPanel
{
	private JCheckBox showIcon;

	public PropertiesNormTablePanel(final PropertiesViewPanel parent)
	{
		final JGenericBlock block = parent.getBlock();
		Vector<String> names = new Vector<String>();
		// The parent's block must be a norm block. A null filter (norm or id gone) leaves the list
		// empty.
		Filter filter = ((JNormBlock)block).getFilter();
		if (filter != null)
		{
			for (Variable variable : filter.getVariables())
				names.add(variable.getName());
		}

		showIcon = new JCheckBox(Language.get("IDS_15263"));
		// only the advanced table has icons
		if (block instanceof JNormAdvancedBlock)
			showIcon.setSelected(((JNormAdvancedBlock)block).getTable().isShowIcon());
		else
			showIcon.setEnabled(false);
		// Added after setSelected, so the starting value writes nothing back. A disabled box never
		// reaches the cast.
		showIcon.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e)
				{
					((JNormAdvancedBlock)block).getTable().setShowIcon(showIcon.isSelected());
					parent.actualizeParent();
				}
			});

		XCLayout layout = new XCLayout(false);
		layout.addSize(-(int)(25.4 * showIcon.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1);
		layout.addSize(-25);
		setLayout(layout);
		add(showIcon);
		add(new JPanel());
		add(new JScrollPane(new JList(names)));
	}
}
