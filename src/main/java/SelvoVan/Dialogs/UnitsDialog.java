/*
 * Dialog with one row per variable that UnitsValue supports, holding a prefix combo and a decimals
 * combo. Each pair is preselected from the matching entry in the given units, or from the
 * defaults. initComponents builds the grid and doPanels places it above OK/Cancel. onOk only hides
 * the dialog. getUnits reads the combos as they stand, so it does not tell OK from Cancel, and it
 * keeps only rows that differ from the defaults.
 */
package SelvoVan.Dialogs;

import Base.Language;

import SelvoVan.Base.Drivers.DriverSupport.UnitsValue;
import SelvoVan.Utils.Utils_2;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.Vector;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

/**
 * Units the engine shows each kind of variable in: the unit prefix (k, M...) and the decimals,
 * or the default of the engine for either.
 */
public class UnitsDialog extends BaseJDialog
{
	/**
	 * The order here is the order the prefix combo lists. DEFAULT_FACTOR comes first, so it is
	 * also the selection the combo falls back to.
	 */
	private static final Integer[] FACTORS = {UnitsValue.DEFAULT_FACTOR, UnitsValue.MICRO, UnitsValue.MILI,
		UnitsValue.BASE, UnitsValue.KILO, UnitsValue.MEGA};

	private Vector<UnitsValue> units;
	private int[] variables;
	private JComboBox<Integer>[] factorCombos;
	private JComboBox<Integer>[] decimalsCombos;
	private JPanel gridPanel;

	/** A variable not in units takes the defaults. */
	public UnitsDialog(Window parent, Vector<UnitsValue> units)
	{
		super(parent, true);
		setTitle(Language.get("IDS_00407"));
		this.units = units;
		init(420, 420);
	}

	@SuppressWarnings("unchecked")
	protected void initComponents()
	{
		variables = UnitsValue.getVariablesSupported();
		factorCombos = new JComboBox[variables.length];
		decimalsCombos = new JComboBox[variables.length];

		// One slot for each value from MIN_DECIMALS to MAX_DECIMALS, plus a leading default slot.
		// For example, MIN 0 and MAX 3 give 5 entries: default, 0, 1, 2, 3.
		Integer[] decimals = new Integer[UnitsValue.MAX_DECIMALS - UnitsValue.MIN_DECIMALS + 2];
		decimals[0] = UnitsValue.DEFAULT_DECIMALS;
		// The +1 shifts each decimal past the default slot at index 0.
		for (int d = UnitsValue.MIN_DECIMALS; d <= UnitsValue.MAX_DECIMALS; d++)
			decimals[d - UnitsValue.MIN_DECIMALS + 1] = d;

		// One extra row holds the three column headers, which are added before the variable rows.
		gridPanel = new JPanel(new GridLayout(variables.length + 1, 3, 6, 4));
		gridPanel.add(new JLabel(Language.get("IDS_00306")));
		gridPanel.add(new JLabel(Language.get("IDS_00407")));
		gridPanel.add(new JLabel(Language.get("IDS_20412")));
		for (int i = 0; i < variables.length; i++)
		{
			// Each variable starts from the defaults. If units has several entries with the same
			// name, the last one wins.
			UnitsValue current = new UnitsValue(variables[i], UnitsValue.DEFAULT_FACTOR, UnitsValue.DEFAULT_DECIMALS);
			for (UnitsValue unit : units)
			{
				if (unit.getName() == variables[i])
					current = unit;
			}

			// This final copy lets each row's renderer know which variable's unit text to show.
			final int variable = variables[i];
			factorCombos[i] = new JComboBox<Integer>(FACTORS);
			factorCombos[i].setRenderer(new DefaultListCellRenderer()
			{
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
				{
					// Only the displayed text changes; the items stay Integers, so getUnits can
					// read the selection as a number.
					return super.getListCellRendererComponent(list, UnitsValue.getUnits(variable, ((Integer) value).intValue()), index, isSelected, cellHasFocus);
				}
			});
			// A factor not in FACTORS is ignored by the non-editable combo, which keeps
			// DEFAULT_FACTOR, its first item, selected.
			factorCombos[i].setSelectedItem(current.getFactor());
			// THD, harmonics and frequency take no prefix
			factorCombos[i].setEnabled(current.isHasFactorUnit());

			decimalsCombos[i] = new JComboBox<Integer>(decimals);
			decimalsCombos[i].setRenderer(new DefaultListCellRenderer()
			{
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
				{
					return super.getListCellRendererComponent(list, UnitsValue.getDecimalsString(((Integer) value).intValue()), index, isSelected, cellHasFocus);
				}
			});
			// Decimals outside MIN_DECIMALS..MAX_DECIMALS are likewise ignored, leaving the
			// default slot selected.
			decimalsCombos[i].setSelectedItem(current.getDecimals());

			gridPanel.add(new JLabel(UnitsValue.getVariableName(variables[i])));
			gridPanel.add(factorCombos[i]);
			gridPanel.add(decimalsCombos[i]);
		}
	}

	protected void doPanels()
	{
		Utils_2.setContent(this, gridPanel, getOkCancelPanel(false));
	}

	protected void onOk()
	{
		// No check is needed because the combos can only hold values from their own lists.
		setVisible(false);
	}

	/** The units chosen: one per variable with a prefix or decimals other than the defaults */
	public Vector<UnitsValue> getUnits()
	{
		// Builds a new vector each call; the vector given to the constructor is not changed.
		Vector<UnitsValue> units = new Vector<UnitsValue>();
		for (int i = 0; i < variables.length; i++)
		{
			int factor = ((Integer) factorCombos[i].getSelectedItem()).intValue();
			int decimals = ((Integer) decimalsCombos[i].getSelectedItem()).intValue();
			// A row is kept if either value differs. For example, KILO with default decimals is
			// kept, while default plus default is left out, and that variable falls back to the
			// engine's defaults.
			if (factor != UnitsValue.DEFAULT_FACTOR || decimals != UnitsValue.DEFAULT_DECIMALS)
				units.add(new UnitsValue(variables[i], factor, decimals));
		}
		return units;
	}
}
