package SelvoVan.Dialogs;

import Base.Language;
import Base.XCLayout;

import SelvoVan.Base.Drivers.DriverSupport.UnitsValue;
import SelvoVan.Utils.Utils_2;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.DefaultListCellRenderer;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * Units the engine shows each kind of variable in: the unit prefix (k, M...) and the decimals,
 * or the default of the engine for either.
 */
public class UnitsDialog extends JDialog implements ActionListener
{
	private static final Integer[] FACTORS = {UnitsValue.DEFAULT_FACTOR, UnitsValue.MICRO, UnitsValue.MILI,
		UnitsValue.BASE, UnitsValue.KILO, UnitsValue.MEGA};

	private int[] variables;
	private JComboBox<Integer>[] factorCombos;
	private JComboBox<Integer>[] decimalsCombos;
	private boolean cancelled;

	private final int DEFAULT_WIDTH = 420;
	private final int DEFAULT_HEIGHT = 420;

	/**
	 * Constructor
	 * 
	 * @param parent parent window
	 * @param units the units set now (a variable not listed takes the defaults)
	 */
	@SuppressWarnings("unchecked")
	public UnitsDialog(Window parent, Vector<UnitsValue> units)
	{
		super(parent);
		setModal(true);
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		setTitle(Language.get("IDS_00407"));
		cancelled = true;

		variables = UnitsValue.getVariablesSupported();
		factorCombos = new JComboBox[variables.length];
		decimalsCombos = new JComboBox[variables.length];

		Integer[] decimals = new Integer[UnitsValue.MAX_DECIMALS - UnitsValue.MIN_DECIMALS + 2];
		decimals[0] = UnitsValue.DEFAULT_DECIMALS;
		for (int d = UnitsValue.MIN_DECIMALS; d <= UnitsValue.MAX_DECIMALS; d++)
			decimals[d - UnitsValue.MIN_DECIMALS + 1] = d;

		JPanel gridPanel = new JPanel(new GridLayout(variables.length + 1, 3, 6, 4));
		gridPanel.add(new JLabel(Language.get("IDS_00306")));
		gridPanel.add(new JLabel(Language.get("IDS_00407")));
		gridPanel.add(new JLabel(Language.get("IDS_20412")));
		for (int i = 0; i < variables.length; i++)
		{
			UnitsValue current = new UnitsValue(variables[i], UnitsValue.DEFAULT_FACTOR, UnitsValue.DEFAULT_DECIMALS);
			for (UnitsValue unit : units)
			{
				if (unit.getName() == variables[i])
					current = unit;
			}

			final int variable = variables[i];
			factorCombos[i] = new JComboBox<Integer>(FACTORS);
			factorCombos[i].setRenderer(new DefaultListCellRenderer()
			{
				public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
				{
					return super.getListCellRendererComponent(list, UnitsValue.getUnits(variable, ((Integer) value).intValue()), index, isSelected, cellHasFocus);
				}
			});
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
			decimalsCombos[i].setSelectedItem(current.getDecimals());

			gridPanel.add(new JLabel(UnitsValue.getVariableName(variables[i])));
			gridPanel.add(factorCombos[i]);
			gridPanel.add(decimalsCombos[i]);
		}

		JButton okButton = new JButton(Language.get("IDS_10050"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/ok.gif")));
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		JButton cancelButton = new JButton(Language.get("IDS_10051"), new ImageIcon(getClass().getResource("/SelvoVan/resources/UI/cancel.gif")));
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		getRootPane().setDefaultButton(okButton);

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				setVisible(false);
			}
		});
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});

		XCLayout layout = new XCLayout(true);
		layout.addSize(7.0);
		layout.addSize(40.0);
		layout.addSize(6.0);
		layout.addSize(40.0);
		layout.addSize(7.0);
		JPanel buttonsPanel = new JPanel(layout);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(okButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(cancelButton);
		buttonsPanel.add(new JPanel());

		layout = new XCLayout(false);
		layout.addSize(-2.0);
		layout.addSize(100.0);
		layout.addSize(-3.0);
		layout.addSize(-Utils_2.getPanelHeight(buttonsPanel));
		layout.addSize(-1.0);
		JPanel mainPanel = new JPanel(layout);
		mainPanel.add(new JPanel());
		mainPanel.add(gridPanel);
		mainPanel.add(new JPanel());
		mainPanel.add(buttonsPanel);
		mainPanel.add(new JPanel());

		layout = new XCLayout(true);
		layout.addSize(-2.0);
		layout.addSize(100.0);
		layout.addSize(-2.0);
		getContentPane().setLayout(layout);
		getContentPane().add(new JPanel());
		getContentPane().add(mainPanel);
		getContentPane().add(new JPanel());

		pack();
		setMinimumSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
		setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
		setLocationRelativeTo(parent);
	}

	public void actionPerformed(ActionEvent e)
	{
		if ("OK".equals(e.getActionCommand()))
			cancelled = false;
		setVisible(false);
	}

	public boolean isCancelled()
	{
		return cancelled;
	}

	/**
	 * The units chosen: one per variable with a prefix or decimals other than the defaults
	 * 
	 * @return the units
	 */
	public Vector<UnitsValue> getUnits()
	{
		Vector<UnitsValue> units = new Vector<UnitsValue>();
		for (int i = 0; i < variables.length; i++)
		{
			int factor = ((Integer) factorCombos[i].getSelectedItem()).intValue();
			int decimals = ((Integer) decimalsCombos[i].getSelectedItem()).intValue();
			if (factor != UnitsValue.DEFAULT_FACTOR || decimals != UnitsValue.DEFAULT_DECIMALS)
				units.add(new UnitsValue(variables[i], factor, decimals));
		}
		return units;
	}
}
