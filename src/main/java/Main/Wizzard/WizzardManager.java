/*
 * Runs a modal two-step dialog that turns a title, a norm, some of its filters and two options
 * into a new Template. launchWizzard builds the dialog and then blocks in setVisible until a
 * button hides it. actionPerformed switches between the CardLayout cards "0" and "1", and Finish
 * stores the result of buildTemplate in newTemplate. The caller reads that result through
 * getNewTemplate once launchWizzard has returned true. The step field and the enablement done in
 * showStep make Next usable only on the first card and Finish only on the second.
 */
package Main.Wizzard;

import Base.JBlocks.JDateBlock;
import Base.JBlocks.JEventBlock;
import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JNormAdvancedBlock;
import Base.JBlocks.JNormBasicBlock;
import Base.JBlocks.JNormBlock;
import Base.JBlocks.JNormMiddleBlock;
import Base.JBlocks.JNormParameterBlock;
import Base.JBlocks.JTextBlock;
import Base.Language;

import Beans.Filter;
import Beans.Norm;
import Beans.Template;

import Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Builds a new template in two steps: (1) title and norm, (2) the norm's filters, and whether a
 * date and an events block go in. The template gets a centred bold title, the period dates, for
 * each filter the full set of norm blocks (basic, parameters, middle, advanced; only the first
 * shows title, norm and filter), then the events.
 */
public class WizzardManager implements ActionListener
{
	/**
	 * The norms offered in the combo, as passed in by the caller.
	 */
	private Vector<Norm> normList;
	/**
	 * Reset to null at every launch and set only by Finish, so being non-null is also what
	 * launchWizzard reports as success.
	 */
	private Template newTemplate = null;

	private JDialog dialog;
	private CardLayout steps = new CardLayout();
	private JPanel stepsPanel = new JPanel(steps);
	/**
	 * Index of the card shown, updated by showStep, so Back can go to step - 1.
	 */
	private int step = 0;
	private JTextField titleText = new JTextField();
	private JComboBox normCombo;
	private JList filtersList = new JList();
	/**
	 * The date block is proposed by default; the events block is not.
	 */
	private JCheckBox dateCheck = new JCheckBox(Language.get("IDS_10103"), true);
	private JCheckBox eventsCheck = new JCheckBox(Language.get("IDS_15275"), false);
	private JButton backButton = new JButton("<");
	private JButton nextButton = new JButton(">");
	private JButton finishButton = new JButton(Language.get("IDS_00311"));

	public WizzardManager(Vector<Norm> normList)
	{
		this.normList = normList;
	}

	/**
	 * Shows the wizard; true when it was finished, and getNewTemplate then gives the template.
	 */
	public boolean launchWizzard()
	{
		// Clearing the result first makes a cancelled or closed second run return false instead of
		// returning the previous template.
		newTemplate = null;
		// Modal with no owner frame, so setVisible below blocks until actionPerformed hides the
		// dialog or the window is closed.
		dialog = new JDialog((Frame)null, Language.get("IDS_15241"), true);
		// The combo is built again at each launch, so it lists what normList holds at that moment.
		normCombo = new JComboBox(normList);
		// norms and filters show their names
		javax.swing.ListCellRenderer names = new javax.swing.DefaultListCellRenderer() {
			public java.awt.Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean focus) {
				// Any other value, such as a plain string, is rendered as it is.
				Object name = value instanceof Norm ? ((Norm)value).getName() : value instanceof Filter ? ((Filter)value).getName() : value;
				return super.getListCellRendererComponent(list, name, index, sel, focus);
			}
		};
		normCombo.setRenderer(names);
		filtersList.setCellRenderer(names);

		// Card "0" holds the title and the norm; card "1" holds the filters with the date and
		// events checks under them.
		JPanel first = new JPanel(new GridLayout(4, 1, 4, 4));
		first.add(new JLabel(Language.get("IDS_15180") + " :"));
		first.add(titleText);
		first.add(new JLabel(Language.get("IDS_15019") + " :"));
		first.add(normCombo);
		JPanel second = new JPanel(new BorderLayout(4, 4));
		second.add(new JLabel(Language.get("IDS_15024") + " :"), BorderLayout.NORTH);
		second.add(new JScrollPane(filtersList), BorderLayout.CENTER);
		JPanel checks = new JPanel(new GridLayout(2, 1));
		checks.add(dateCheck);
		checks.add(eventsCheck);
		second.add(checks, BorderLayout.SOUTH);
		// These card names must match String.valueOf(step), which showStep passes to the
		// CardLayout.
		stepsPanel.add(first, "0");
		stepsPanel.add(second, "1");
		stepsPanel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

		JButton cancelButton = new JButton(Language.get("IDS_00312"));
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		for (JButton button : new JButton[] {backButton, nextButton, finishButton, cancelButton})
		{
			// The back, next and finish buttons are fields that outlive each dialog, so removing
			// the listener first keeps it registered once when launchWizzard runs again.
			button.removeActionListener(this);
			button.addActionListener(this);
			buttons.add(button);
		}
		// Cancel is handled by the last else of actionPerformed, which takes any source other than
		// the three field buttons; the command string itself is never read.
		cancelButton.setActionCommand("CANCEL");
		dialog.getContentPane().add(stepsPanel, BorderLayout.CENTER);
		dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
		// Also resets the step and the button states left over from an earlier run.
		showStep(0);
		dialog.setSize(420, 320);
		dialog.setLocationRelativeTo(null);
		dialog.setVisible(true);
		// titleText and the two checks are fields, so their contents carry over to the next
		// launch.
		dialog.dispose();
		return newTemplate != null;
	}

	public Template getNewTemplate()
	{
		return newTemplate;
	}

	/**
	 * Back is enabled after the first card, Next only on card 0 with a norm selected, and Finish
	 * only on card 1.
	 */
	private void showStep(int step)
	{
		this.step = step;
		steps.show(stepsPanel, String.valueOf(step));
		backButton.setEnabled(step > 0);
		nextButton.setEnabled(step == 0 && normCombo.getSelectedItem() != null);
		finishButton.setEnabled(step == 1);
	}

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		if (source == nextButton)
		{
			// showStep enables Next only while a norm is selected, so this cast yields a norm.
			Norm norm = (Norm)normCombo.getSelectedItem();
			// A norm with no filter list gives an empty list, and Finish then builds a template
			// with no norm blocks.
			filtersList.setListData(norm.getFilterList() != null ? norm.getFilterList() : new Vector<Filter>());
			// Every filter of the norm is proposed.
			if (filtersList.getModel().getSize() > 0)
				filtersList.setSelectionInterval(0, filtersList.getModel().getSize() - 1);
			showStep(1);
		}
		else if (source == backButton)
		{
			// Back is enabled only on card 1, so this returns to card 0; the filter list is loaded
			// again on the next Next.
			showStep(step - 1);
		}
		else if (source == finishButton)
		{
			// getSelectedValuesList returns the selection in list order, so the norm block sets
			// follow that order.
			Vector<Filter> filters = new Vector<Filter>();
			for (Object filter : filtersList.getSelectedValuesList())
				filters.add((Filter)filter);
			// The title is trimmed, so a blank title adds no title block.
			newTemplate = buildTemplate(titleText.getText().trim(), (Norm)normCombo.getSelectedItem(), filters,
					dateCheck.isSelected(), eventsCheck.isSelected());
			// Hiding ends the modal setVisible in launchWizzard, which then returns true.
			dialog.setVisible(false);
		}
		else
		{
			dialog.setVisible(false);
		}
	}

	/**
	 * The template the wizard builds from its choices.
	 */
	static Template buildTemplate(String title, Norm norm, Vector<Filter> filters, boolean date, boolean events)
	{
		// Blocks are appended to the vector the template itself returns, in display order.
		Template template = new Template();
		Vector<JGenericBlock> blocks = template.getBlocks();
		if (title.length() > 0)
		{
			JTextBlock text = new JTextBlock();
			text.setText(title);
			text.setFont(text.getFont().deriveFont(Font.BOLD, 16f));
			text.setAlignment(SwingConstants.CENTER);
			blocks.add(text);
		}
		if (date)
			blocks.add(new JDateBlock());
		for (Filter filter : filters)
		{
			// A filter without a name labels its blocks with the norm's name.
			String name = filter.getName() != null ? filter.getName() : norm.getName();
			// For example, two selected filters give eight blocks: basic, parameter, middle and
			// advanced for the first filter, then the same four for the second.
			JNormBlock[] set = {new JNormBasicBlock(name, norm.getId(), filter.getId()),
				new JNormParameterBlock(name, norm.getId(), filter.getId()),
				new JNormMiddleBlock(name, norm.getId(), filter.getId()),
				new JNormAdvancedBlock(name, norm.getId(), filter.getId())};
			// The loop starts at 1, so only the basic block of each set keeps its default title,
			// norm and filter display.
			for (int i = 1; i < set.length; i++)
			{
				set[i].setShowTitle(false);
				set[i].setShowNorm(false);
				set[i].setShowFilter(false);
			}
			for (JNormBlock block : set)
				blocks.add(block);
		}
		if (events)
		{
			JEventBlock eventBlock = new JEventBlock();
			// Only when Utils_2.embedded is set does the event block get Utils_2's default
			// address; otherwise its URL stays at the block's default.
			if (Utils_2.embedded)
				eventBlock.getDeviceEventInfo().setUrl(Utils_2.getDefaultAddress());
			blocks.add(eventBlock);
		}
		return template;
	}
}
