/*
 * Builds a vertical set of mutually exclusive radio buttons from a RadioControl, each followed by
 * the edit, combo and check inputs of its option, and reports the chosen option as variables.
 * setControl creates the buttons and their sub-inputs and then lays them out. Clicking a button
 * enables only the inputs under it. addSelectedVariables writes the selected option's id and lets
 * that option's inputs add their own values, while edit inputs report their validation results
 * back through the listener method.
 */
package LanteVel;

import Base.SelectedVariables;

import Controls.CheckControl;
import Controls.ComboControl;
import Controls.Control;
import Controls.EditControl;
import Controls.FontControl;
import Controls.OptionControl;
import Controls.RadioControl;
import Controls.VariableControl;

import Events.JEditControlValidationEvent;
import Events.JEditControlValidationListener;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JRadioButton;

public class JRadioButtons extends JComponent implements ActionListener, SelectedVariables, JEditControlValidationListener {
	private Dimension minSize = null;
	protected RadioControl radioControl = null;
	protected ButtonGroup group = new ButtonGroup();
	/**
	 * Buttons in creation order; layout and the search for the selected option both walk this
	 * list, so it fixes display order.
	 */
	protected Vector<JRadioButton> vradios = new Vector<JRadioButton>();
	/**
	 * Sub-inputs shown under each button; every button in vradios has an entry here, since
	 * setControl fills both together.
	 */
	protected Hashtable<JRadioButton, Vector<JComponent>> radios = new Hashtable<JRadioButton, Vector<JComponent>>();
	/**
	 * Maps each button back to the OptionControl whose id becomes the variable value.
	 */
	private Hashtable<JRadioButton, OptionControl> radio2control = new Hashtable<JRadioButton, OptionControl>();
	/**
	 * Last validation result per edit input, seeded true when the input is created.
	 */
	private HashMap<JComponent, Boolean> valuesValidationStates = new HashMap<JComponent, Boolean>();

	/**
	 * Stacks every button and, below it, its sub-inputs, with vertical glue after each row so
	 * extra height is shared out. Must run after setControl has filled vradios and radios, because
	 * radios.get is assumed to return a list for each button.
	 */
	private void initializeLayout() {
		//Layout
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		this.setAlignmentX(LEFT_ALIGNMENT);
		for (JRadioButton radio: vradios) {
			radio.setAlignmentX(LEFT_ALIGNMENT);
			// Every row is given a minimum and preferred size of 20 by 20 pixels.
			radio.setMinimumSize(new Dimension(20, 20));
			radio.setPreferredSize(new Dimension(20, 20));
			this.add(radio);
			this.add(Box.createVerticalGlue());
			for (JComponent component: radios.get(radio)) {
				component.setAlignmentX(LEFT_ALIGNMENT);
				component.setMinimumSize(new Dimension(20, 20));
				component.setPreferredSize(new Dimension(20, 20));
				this.add(component);
				this.add(Box.createVerticalGlue());
			}
		}
	}

	/**
	 * Does nothing while this component is disabled or before setControl. Only the first selected
	 * button counts: every variable of the RadioControl is set to that option's id, so variables
	 * v1 and v2 with option A selected give v1=A and v2=A. Then that option's inputs add their own
	 * entries.
	 */
	public void addSelectedVariables(HashMap<String, String> variables) {
		if (this.isEnabled()) {
			if (radioControl != null) {
				for (JRadioButton radio: vradios) {
					if (radio.isSelected()) {
						OptionControl option = radio2control.get(radio);
						if (radioControl.getVariables() != null && radioControl.getVariables().size() > 0) {
							for (VariableControl vc: radioControl.getVariables()) {
								variables.put(vc.getId(), option.getId());
							}
						}
						for (JComponent component: radios.get(radio)) {
							if (component instanceof SelectedVariables)
								((SelectedVariables) component).addSelectedVariables(variables);
						}
						// Stop after the selected button, so inputs of unselected options
						// contribute nothing.
						break;
					}
				}
			}
		}
	}

	public RadioControl getControl() {
		return radioControl;
	}

	/**
	 * Creates one button per option from the option's text, selection and enabled flag, and builds
	 * its sub-inputs. Each sub-input is indented by a 20-pixel empty border and starts enabled
	 * only if its option starts selected. The layout is built once, after every option has been
	 * processed.
	 */
	public void setControl(RadioControl control) {
		this.radioControl = control;
		for (OptionControl oc: radioControl.getOptions()) {
			JRadioButton radio = new JRadioButton(oc.getText());
			Vector<JComponent> vcomp = new Vector<JComponent>();
			// The action command is RB plus the option text; actionPerformed does not read it and
			// compares the source button directly.
			radio.setActionCommand("RB"+oc.getText());
			radio.setSelected(oc.getSelected());
			radio.setEnabled(oc.getEnabled());
			radio.addActionListener(this);
			for (Control c: oc.getSubOptions()) {
				//text
				if (c instanceof EditControl) {
					FontControl fc = c.getFont();
					JEditControl text = new JEditControl();
					text.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
					text.setControl((EditControl)c);
					if (fc != null) {
						text.setFont(fc.getSwingFontNormalized());
						text.setForeground(fc.getColor());
					}
					text.setToolTipText(c.getTooltip() != null?c.getTooltip().getText():null);
					this.valuesValidationStates.put(text, true);
					text.setEnabled(oc.getSelected());
					// Validation results from this editor arrive in jEditControlValidationEvent.
					text.addJEditControlValidationListener(this);
					vcomp.add(text);
				}
				//combo
				else if (c instanceof ComboControl) {
					FontControl fc = c.getFont();
					JComboControl combo = new JComboControl();
					combo.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
					combo.setControl((ComboControl)c);
					combo.setEnabled(c.getEnabled());
					if (fc != null) {
						combo.setFont(fc.getSwingFontNormalized());
						combo.setForeground(fc.getColor());
					}
					combo.setToolTipText(c.getTooltip() != null?c.getTooltip().getText():null);
					// This later call replaces the enabled flag taken from the control, so the
					// option's selection decides.
					combo.setEnabled(oc.getSelected());
					vcomp.add(combo);
				}
				//check
				else if (c instanceof CheckControl) {
					CheckControl check = (CheckControl)c;
					JCheckValue checkValue = new JCheckValue(check.getText());
					checkValue.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 20));
					if (check.getFont() != null) {
						checkValue.setFont(check.getFont().getSwingFontNormalized());
						checkValue.setForeground(check.getFont().getColor());
						checkValue.setHorizontalTextPosition(check.getFont().getHorizontalAlign());
						checkValue.setVerticalTextPosition(check.getFont().getVerticalAlign());
					}
					checkValue.setCheckControl(check);
					checkValue.setEnabled(check.getEnabled());
					checkValue.setToolTipText(check.getTooltip() != null?check.getTooltip().getText():null);
					checkValue.setHorizontalAlignment(check.getHorizontalAlign());
					checkValue.setVerticalAlignment(check.getVerticalAlign());
					// As with the combo, the option's selection overrides the check control's own
					// enabled flag.
					checkValue.setEnabled(oc.getSelected());
					vcomp.add(checkValue);
				}
			}
			vradios.add(radio);
			radios.put(radio, vcomp);
			// Joining the ButtonGroup keeps at most one button selected.
			group.add(radio);
			radio2control.put(radio, oc);
		}
		initializeLayout();
	}

	@Override
	public void actionPerformed(ActionEvent evt) {
		if (evt.getSource() instanceof JRadioButton) {
			for (JRadioButton radio: vradios) {
				for (JComponent component: radios.get(radio)) {
					component.setEnabled(radio == (JRadioButton)evt.getSource());
				}
			}
		}
	}

	@Override
	public void jEditControlValidationEvent(JEditControlValidationEvent evt) {
		JEditControl jec = (JEditControl)evt.getSource();
		if (jec.isEnabled()) {
			switch (evt.getID()) {
				case 2000:
					valuesValidationStates.put(jec, true);
					break;
				case 2001:
					valuesValidationStates.put(jec, false);
					break;
			}
		}
	}

}
