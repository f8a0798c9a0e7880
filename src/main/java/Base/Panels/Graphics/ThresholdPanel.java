/*
 * Swing panel that edits the threshold settings of the block returned by the parent's getBlock(),
 * which every method casts to JGraphicEventBlock. Thresholds 1, 2 and 3 (overvoltage, gap/sag,
 * interruption) each get a filter row, with a checkbox and a percentage spinner, and a
 * representation row, with a visible checkbox, a line style combo and a colour swatch. Below them,
 * a table lists the block's getThresholds() list, with add and remove buttons. init builds the
 * controls from the block's current state and then calls drawPanel, which lays them out with
 * XCLayout and fills the table. The listener methods write each change straight into the block;
 * style, colour, visibility and table edits then call actualizeParent, while filter flag and
 * spinner edits do not.
 */
package Base.Panels.Graphics;

import Base.Circontrol;
import Base.CustomComponents.CustomJSpinnerEditor;
import Base.CustomComponents.CustomRowEditorModel;
import Base.CustomComponents.CustomTableModel;
import Base.CustomComponents.CustomTableMultiRenderer;
import Base.CustomComponents.GraphicComponents.ComboBoxRendererLineStyle;
import Base.JBlocks.JGenericBlock;
import Base.JBlocks.JGraphicEventBlock;
import Base.JBlocks.JGraphicEventCBEMABlock;
import Base.Language;
import Base.Panels.PropertiesViewPanel;
import Base.XCLayout;

import Beans.Graphics.Threshold;

import Graphs.SubsetXML;

import Utils.Utils_2;
import Utils.XMLSupport.XMLSupport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

/**
 * Acts as its own listener for the buttons, checkboxes, combos, swatches and spinners, so each
 * handler first works out which control fired by comparing the event source with the fields.
 */
public class ThresholdPanel extends JPanel implements ActionListener, ItemListener, MouseListener, ChangeListener
{
	/**
	 * Gives access to the edited block and receives actualizeParent notifications; finalize sets
	 * it to null.
	 */
	private PropertiesViewPanel parent;
	
	/**
	 * The three unprefixed boxes switch the block's filter flags and enable the matching spinner;
	 * the show* boxes switch threshold visibility.
	 */
	private JCheckBox overVoltageCheckBox, gapCheckBox, interruptionCheckBox, 
					  showOvervoltageCheckBox, showGapCheckBox, showInterruptionCheckBox;
	private JSpinner overVoltageSpinner, gapSpinner, interruptionSpinner;	
		
	/**
	 * Each holds the Integer line style codes 0 to 4 and draws them with a
	 * ComboBoxRendererLineStyle set up in initializeThresholdInfo.
	 */
	private JComboBox lineTypeOverVoltage, lineTypeGap, lineTypeInterruption;
	/**
	 * Opaque labels whose background is the threshold colour; clicking an enabled one opens a
	 * colour chooser.
	 */
	private JLabel colorOverVoltage, colorGap, colorInterruption;
	
	private JButton addButton, removeButton;
	/**
	 * One row per block threshold, in list order, holding the percentage, the line type and the
	 * colour.
	 */
	private CustomTableMultiRenderer table;
	
	/**
	 * init reads parent.getBlock() right away, so the parent must already hold a
	 * JGraphicEventBlock, or the casts throw ClassCastException.
	 */
	public ThresholdPanel(PropertiesViewPanel parent)
	{
		this.parent = parent;
		init();
	}
	
	public void init()
	{		
		// One shared array of line style codes for all combos and for the table column. Values are
		// boxed, so setSelectedItem(lineType) matches by equals.
		Integer[] integers = new Integer[]{0, 1, 2, 3, 4};
		
		/** Threshold initialization */
		overVoltageSpinner = new JSpinner();
		overVoltageCheckBox = new JCheckBox(Language.get("IDS_33027"));
		showOvervoltageCheckBox = new JCheckBox(Language.get("IDS_15152"));
		lineTypeOverVoltage = new JComboBox(integers);
		colorOverVoltage = new JLabel();
		gapSpinner = new JSpinner();
		gapCheckBox = new JCheckBox(Language.get("IDS_33026"));
		showGapCheckBox = new JCheckBox(Language.get("IDS_15153"));
		lineTypeGap = new JComboBox(integers);
		colorGap = new JLabel();
		interruptionSpinner = new JSpinner();
		interruptionCheckBox = new JCheckBox(Language.get("IDS_33025"));
		showInterruptionCheckBox = new JCheckBox(Language.get("IDS_15154"));
		lineTypeInterruption = new JComboBox(integers);
		colorInterruption = new JLabel();
		addButton = new JButton(Language.get("IDS_00378"));
		// actionPerformed tells the two buttons apart by these command strings.
		addButton.setActionCommand("ADD");
		addButton.addActionListener(this);
		removeButton = new JButton(Language.get("IDS_00380"));
		removeButton.setActionCommand("DEL");
		removeButton.addActionListener(this);
		
		/** Threshold table initialization */
		Vector<String> header = new Vector<String>();
		// Column order must match the row vectors built in refreshThresholdTable and the casts in
		// tableChanged: Double, then Integer, then Color.
		header.add("%");
		header.add(Language.get("IDS_00410"));
		header.add(Language.get("IDS_00411"));
		
		CustomTableModel tableModel = new CustomTableModel();
		tableModel.setHeader(header);
		
		table = new CustomTableMultiRenderer(tableModel);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// set the custom row editor model to allow custom editors for row collumns
        table.setRowEditorModel(new CustomRowEditorModel());
        // add listener for changes in table
        table.getModel().addTableModelListener(new TableModelListener()
        									  {
												@Override
												public void tableChanged(TableModelEvent event)
												{
													// Only the first row of an event is written back.
													// Events with no valid row (for example a negative
													// first row) are ignored, so the casts below never
													// read outside the table.
													int row = event.getFirstRow();
													if(row < 0 || row >= table.getRowCount())
														return;
													
													// Row i is written to the block's threshold i, which
													// holds only while the table is rebuilt in block
													// order, as refreshThresholdTable and both button
													// actions do.
													double percentage = (Double)((CustomTableModel)table.getModel()).getValueAt(row, 0);
													int lineType = (Integer)((CustomTableModel)table.getModel()).getValueAt(row, 1);
													Color color = (Color)((CustomTableModel)table.getModel()).getValueAt(row, 2);
													
													JGenericBlock block = parent.getBlock();
													((JGraphicEventBlock)block).getThresholds(row).setPercentage(percentage);
													((JGraphicEventBlock)block).getThresholds(row).setLineType(lineType);
													((JGraphicEventBlock)block).getThresholds(row).setColor(color);
												
													actualizeParent();
												}
		  									});
        
		((CustomTableModel)table.getModel()).setColumnEditable(0);
		((CustomTableModel)table.getModel()).setColumnEditable(1);
		((CustomTableModel)table.getModel()).setColumnEditable(2);
		
        // Template for the table's line previews: type 0, drawn in black whatever the row colour.
        SubsetXML.GraphInfo info = (new SubsetXML()).new GraphInfo();
        info.setType(0);
		info.setColor(Color.BLACK);
		
		// set a object jcombobox to view style line in the jtable
		JComboBox comboBox = new JComboBox(integers);
		// rendered component
		comboBox.setRenderer(new ComboBoxRendererLineStyle(info));
		((ComboBoxRendererLineStyle)comboBox.getRenderer()).setPreferredSize(new Dimension(table.getColumnModel().getColumn(1).getPreferredWidth(), table.getRowHeight()));
		// The editor and the renderer share the same ComboBoxRendererLineStyle instance, so the
		// edited and displayed cells look alike.
		MyComboBoxEditor comboBoxEditor = new MyComboBoxEditor(comboBox);
		table.getColumnModel().getColumn(1).setCellEditor(comboBoxEditor);
		MyComboBoxRenderer comboBoxRenderer = new MyComboBoxRenderer(integers, ((ComboBoxRendererLineStyle)comboBox.getRenderer()));
		table.getColumnModel().getColumn(1).setCellRenderer(comboBoxRenderer);
		
		// set a spinner
		SpinnerNumberModel numberModel = new SpinnerNumberModel(0.0, 0.0, 116.0, 0.1);
		table.getColumnModel().getColumn(0).setCellEditor(new CustomJSpinnerEditor(new JSpinner(numberModel)));
		
		/** Threshold components initialization */
		initializeThresholdInfo(1, overVoltageSpinner, overVoltageCheckBox, showOvervoltageCheckBox, lineTypeOverVoltage, colorOverVoltage);
		initializeThresholdInfo(2, gapSpinner, gapCheckBox, showGapCheckBox, lineTypeGap, colorGap);
		initializeThresholdInfo(3, interruptionSpinner, interruptionCheckBox, showInterruptionCheckBox, lineTypeInterruption, colorInterruption);
		
		drawPanel();
	}
	
	/**
	 * Sizes handed to XCLayout come from pixel measurements converted to millimetres with 25.4 mm
	 * per inch and the screen resolution; 27.94 adds 10%. Children are added in the same order as
	 * their sizes.
	 */
	public void drawPanel()
	{
		JPanel overVoltagePanel, gapPanel, interruptionPanel, 
		   overVoltagePanelRepresentation, gapPanelRepresentation, interruptionPanelRepresentation,
		   thresholdsPanel;		
		
		/** create threshold panels */
		overVoltagePanel = createThresholdPanel(overVoltageSpinner, overVoltageCheckBox);
		gapPanel = createThresholdPanel(gapSpinner, gapCheckBox);
		interruptionPanel = createThresholdPanel(interruptionSpinner, interruptionCheckBox);
		
		overVoltagePanelRepresentation = createRepresentationThresholdPanel(showOvervoltageCheckBox, lineTypeOverVoltage, colorOverVoltage);
		gapPanelRepresentation = createRepresentationThresholdPanel(showGapCheckBox, lineTypeGap, colorGap);
		interruptionPanelRepresentation = createRepresentationThresholdPanel(showInterruptionCheckBox, lineTypeInterruption, colorInterruption);		
		
		/** Threshold table initialization */
		JScrollPane thresholdsScrolls = new JScrollPane();
		thresholdsScrolls.setViewportView(table);

		JPanel buttonsPanel = new JPanel();
		XCLayout layout = new XCLayout(true);
		layout.addSize(100.0);
		// Example: a 75 px wide button on a 96 dpi screen gives 27.94 * 75 / 96 = 21.8, truncated
		// to 21.
		layout.addSize(-(int)(27.94 * addButton.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1.0);
		layout.addSize(-(int)(27.94 * removeButton.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		buttonsPanel.setLayout(layout);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(addButton);
		buttonsPanel.add(new JPanel());
		buttonsPanel.add(removeButton);
		
		JPanel thresholdRepresentantionPanel = new JPanel();
		layout = new XCLayout(false);
		// Height of the button row, converted without the 10% padding.
		layout.addSize(-(int)(25.4 * addButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1.0);
		layout.addSize(100.0);
		thresholdRepresentantionPanel.setLayout(layout);
		thresholdRepresentantionPanel.add(buttonsPanel);
		thresholdRepresentantionPanel.add(new JPanel());
		thresholdRepresentantionPanel.add(thresholdsScrolls);

		/** Installation panel */
		JPanel installationPanel = new JPanel();
		installationPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15024")));
		layout = new XCLayout(false);
		// Utils_2.getPanelHeight returns a millimetre height, as the conversion to pixels near the
		// end shows, and it is used directly as the size.
		layout.addSize(-Utils_2.getPanelHeight(overVoltagePanel));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getPanelHeight(gapPanel));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getPanelHeight(interruptionPanel));
		layout.addSize(-1.0);
		installationPanel.setLayout(layout);
		installationPanel.add(overVoltagePanel);
		installationPanel.add(new JPanel());
		installationPanel.add(gapPanel);
		installationPanel.add(new JPanel());
		installationPanel.add(interruptionPanel);
		installationPanel.add(new JPanel());
		
		/** Threshold representation panel */
		JPanel thresholdsRepresentationPanel = new JPanel();
		thresholdsRepresentationPanel.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_00339")));
		layout = new XCLayout(false);
		layout.addSize(-Utils_2.getPanelHeight(overVoltagePanelRepresentation));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getPanelHeight(gapPanelRepresentation));
		layout.addSize(-1.0);
		layout.addSize(-Utils_2.getPanelHeight(interruptionPanelRepresentation));
		layout.addSize(-3.0);
		layout.addSize(-50.0);
		layout.addSize(-1.0);
		thresholdsRepresentationPanel.setLayout(layout);
		thresholdsRepresentationPanel.add(overVoltagePanelRepresentation);
		thresholdsRepresentationPanel.add(new JPanel());
		thresholdsRepresentationPanel.add(gapPanelRepresentation);
		thresholdsRepresentationPanel.add(new JPanel());
		thresholdsRepresentationPanel.add(interruptionPanelRepresentation);
		thresholdsRepresentationPanel.add(new JPanel());
		thresholdsRepresentationPanel.add(thresholdRepresentantionPanel);
		thresholdsRepresentationPanel.add(new JPanel());
		
		thresholdsPanel = new JPanel();
		layout = new XCLayout(false);
		// CBEMA blocks get no installation (filter) panel. The size list and the child list must
		// skip it together, or sizes and children would pair up wrongly.
		if(!(parent.getBlock() instanceof JGraphicEventCBEMABlock))
		{
			layout.addSize(-Utils_2.getPanelHeight(installationPanel));
			layout.addSize(-1.0);
		}
		layout.addSize(-Utils_2.getPanelHeight(thresholdsRepresentationPanel));
		layout.addSize(-1.0);
		thresholdsPanel.setLayout(layout);
		
		// the installation panel is not shown for CBEMA blocks
		if(!(parent.getBlock() instanceof JGraphicEventCBEMABlock))
		{
			thresholdsPanel.add(installationPanel);
			thresholdsPanel.add(new JPanel());
		}
		thresholdsPanel.add(thresholdsRepresentationPanel);
		thresholdsPanel.add(new JPanel());
		
		/** Main panel */
		JPanel ff1 = new JPanel();
		layout = new XCLayout(true);
		layout.addSize(-1.0);
		layout.addSize(100.0);
		layout.addSize(-1.0);
		ff1.setLayout(layout);
		ff1.add(new JPanel());
		ff1.add(thresholdsPanel, BorderLayout.CENTER);
		ff1.add(new JPanel());
		
		// The total height in millimetres becomes the preferred pixel height. The width is the new
		// panel's current width, which is 0 before layout.
		int height = (int)Utils_2.convertMilimetersToPixels(Utils_2.getPanelHeight(ff1));
		ff1.setPreferredSize(new Dimension(ff1.getWidth(), height));
		
		setLayout(new BorderLayout());
		add(ff1);
		
		// The table is filled last, once all components exist.
		refreshThresholdTable();
	}
	
	/**
	 * Loads threshold index's colour, line style and visibility, plus the matching filter flag and
	 * value, from the block into one row's controls, then registers the listeners.
	 */
	private void initializeThresholdInfo(int index, JSpinner spinner, JCheckBox checkBox, JCheckBox showBox, JComboBox type, JLabel color)
	{
		JGenericBlock block = parent.getBlock();
		
		SubsetXML.GraphInfo graphInfo = (new SubsetXML()).new GraphInfo();
		graphInfo.setType(0);
		graphInfo.setColor(((JGraphicEventBlock)block).getThreshold(index).getColor());
		graphInfo.setStyle(XMLSupport.getSubsetStyleString(0, ((JGraphicEventBlock)block).getThreshold(index).getLineType()));
	
		// Any index other than 1 to 3 leaves min and max as NaN and the spinner keeps its default
		// model.
		double min = Double.NaN, max = Double.NaN, d = Double.NaN;
		if(index == 1)
		{
			min = 100.0;
			max = 1000.0;
			d = ((JGraphicEventBlock)block).getFilterOverVoltageValue();
			// The stored value is clamped first because SpinnerNumberModel rejects an initial
			// value outside min..max. Example: a stored overvoltage value of 90 becomes 100.
			if(d < min)
				d = min;
			else if(d > max)
				d = max;
			
			spinner.setModel(new SpinnerNumberModel(d, min, max, 0.1));
			
			spinner.setEnabled(((JGraphicEventBlock)block).isFilterOvervoltage());
			checkBox.setSelected(((JGraphicEventBlock)block).isFilterOvervoltage());
		}
		else if(index == 2)
		{
			min = 0.0;
			max = 100.0;
			d = ((JGraphicEventBlock)block).getFilterSagValue();
			if(d < min)
				d = min;
			else if(d > max)
				d = max;
			
			spinner.setModel(new SpinnerNumberModel(d, min, max, 0.1));
			spinner.setEnabled(((JGraphicEventBlock)block).isFilterSag());
			checkBox.setSelected(((JGraphicEventBlock)block).isFilterSag());
		}
		else if(index == 3)
		{
			min = 0.0;
			max = 100.0;
			d = ((JGraphicEventBlock)block).getFilterInterruptionValue();
			if(d < min)
				d = min;
			else if(d > max)
				d = max;
			
			spinner.setModel(new SpinnerNumberModel(d, min, max, 0.1));
			spinner.setEnabled(((JGraphicEventBlock)block).isFilterInterruption());			
			checkBox.setSelected(((JGraphicEventBlock)block).isFilterInterruption());
		}
		// Fills the two %s placeholders in order with min and max, each formatted to one decimal.
		spinner.setToolTipText(Language.get("IDS_15052").replaceFirst("%s", Circontrol.formatText(min, 1)).replaceFirst("%s", Circontrol.formatText(max, 1)));
		((JSpinner.DefaultEditor)spinner.getEditor()).getTextField().setColumns(6);
		spinner.setPreferredSize(new Dimension(71, 20));
		// Listeners are added only after the initial values are set, so loading the block does not
		// fire the handlers and write the values back.
		spinner.addChangeListener(this);
		
		checkBox.addItemListener(this);
		
		showBox.setSelected(((JGraphicEventBlock)block).getThreshold(index).isVisible());
		showBox.addItemListener(this);
		
		ComboBoxRendererLineStyle lineRenderer = new ComboBoxRendererLineStyle(graphInfo);
		lineRenderer.setPreferredSize(type.getPreferredSize());
		type.setRenderer(lineRenderer);
		type.setSelectedItem(((JGraphicEventBlock)block).getThreshold(index).getLineType());
		type.addItemListener(this);
		// The style combo and the swatch are usable only while the threshold is visible;
		// changeThreshold and mouseClicked both test the swatch's enabled state.
		type.setEnabled(showBox.isSelected());
		
		color.setBackground(((JGraphicEventBlock)block).getThreshold(index).getColor());
		color.setBorder(BorderFactory.createLineBorder(Color.black));
		color.setOpaque(true);
		color.setPreferredSize(new Dimension(20, 20));
		color.addMouseListener(this);
		color.setEnabled(showBox.isSelected());
	}
	
	/**
	 * Builds two stacked rows: the filter checkbox, then a row with a caption, the spinner and a
	 * "%" label. The spinner's preferred size must already be set.
	 */
	private JPanel createThresholdPanel(final JSpinner spinner, JCheckBox checkBox)
	{
		final JPanel panel = new JPanel();
		
		JLabel label1 = new JLabel(Language.get("IDS_15146") + " :");
		JLabel label2 = new JLabel("%");
		
		JPanel ff = new JPanel();
		XCLayout layout = new XCLayout(true);
		layout.addSize(-3.0);
		layout.addSize(-(int)(27.94 * label1.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1.0);
		layout.addSize(-(int)(25.4 * spinner.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1.0);
		layout.addSize(-(int)(27.94 * label2.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1.0);
		ff.setLayout(layout);
		ff.add(new JPanel());
		ff.add(label1);
		ff.add(new JPanel());
		ff.add(spinner);
		ff.add(new JPanel());
		ff.add(label2);
		ff.add(new JPanel());
		
		layout = new XCLayout(false);
		layout.addSize(-(int)(25.4 * checkBox.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1.0);
		layout.addSize(-(int)(25.4 * spinner.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		panel.setLayout(layout);
		panel.add(checkBox);
		panel.add(new JPanel());
		panel.add(ff);
        
		return panel;
	}
	
	/**
	 * Same two-row structure for the representation controls, with the line style combo between
	 * the caption and the colour swatch.
	 */
	private JPanel createRepresentationThresholdPanel(JCheckBox checkBox, JComboBox type, JLabel color)
	{
		JPanel panel = new JPanel();
		
		JLabel label1 = new JLabel(Language.get("IDS_00410"));
		
		JPanel ff = new JPanel();
		XCLayout layout = new XCLayout(true);
		layout.addSize(-3.0);
		layout.addSize(-(int)(27.94 * label1.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1.0);		
		layout.addSize(100.0);
		layout.addSize(-1.0);		
		layout.addSize(-(int)(25.4 * color.getPreferredSize().width / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1.0);
		ff.setLayout(layout);
		ff.add(new JPanel());
		ff.add(label1);
		ff.add(new JPanel());
		ff.add(type);
		ff.add(new JPanel());
		ff.add(color);
		ff.add(new JPanel());
		
		layout = new XCLayout(false);
		layout.addSize(-(int)(25.4 * checkBox.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1.0);
		layout.addSize(-(int)(25.4 * color.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		panel.setLayout(layout);
		panel.add(checkBox);
		panel.add(new JPanel());
		panel.add(ff);
        
		return panel;
	}

   /**
	 * Enables a threshold to be visible indiferent by it type
	 * 
	 * @param index  Used to choose the threshold (it may be <b>1</b>, <b>2</b> or <b>3</b>)
	 * @param status True or False to choose if this threshold is visible or not   
	 */
	private void enableThreshold(int index, boolean status)
	{
		JGenericBlock block = parent.getBlock();
		// Besides enabling the style controls, writes visibility to the block and notifies the
		// parent; indices outside 1 to 3 do nothing.
		if(index == 1)
		{
			lineTypeOverVoltage.setEnabled(status);
			colorOverVoltage.setEnabled(status);
			((JGraphicEventBlock)block).getThreshold(1).setVisible(status);
			actualizeParent();
		}
		else if(index == 2)
		{
			lineTypeGap.setEnabled(status);
			colorGap.setEnabled(status);
			((JGraphicEventBlock)block).getThreshold(2).setVisible(status);
			actualizeParent();
		}
		else if(index == 3)
		{
			lineTypeInterruption.setEnabled(status);
			colorInterruption.setEnabled(status);
			((JGraphicEventBlock)block).getThreshold(3).setVisible(status);
			actualizeParent();
		}
	}
	
	/**
	 * Toggles only the spinner; the caller writes the block's filter flag.
	 */
	private void enableFilterThreshold(int index, boolean status)
	{
		if(index == 1)
			overVoltageSpinner.setEnabled(status);
		else if(index == 2)
			gapSpinner.setEnabled(status);
		else if(index == 3)
			interruptionSpinner.setEnabled(status);
	}
	
	/**
	 * Applies a colour and/or line style to fixed threshold 1 to 3. A null colour keeps the
	 * current colour and a negative lineType keeps the current style: mouseClicked passes (colour,
	 * -1), the combos pass (null, type).
	 */
	private void changeThreshold(int thresholdIndex, Color color, int lineType)
	{
		// Hidden thresholds, detected by a disabled swatch, are left untouched.
		if((thresholdIndex == 1 && colorOverVoltage.isEnabled() == false) ||
		   (thresholdIndex == 2 && colorGap.isEnabled() == false) ||
		   (thresholdIndex == 3 && colorInterruption.isEnabled() == false))
			return;
		
		JGenericBlock block = parent.getBlock();
		switch(thresholdIndex)
		{
		case 1:
			((JGraphicEventBlock)block).getThreshold(thresholdIndex).setPercentage(((Double)overVoltageSpinner.getValue()).doubleValue());
			if(color != null)
			{
				colorOverVoltage.setBackground(color);
				((JGraphicEventBlock)block).getThreshold(thresholdIndex).setColor(color);
			}
			if(lineType >= 0)
			{
				// The stored type is read back from the combo, not taken from the argument. For a
				// code not in 0 to 4, the non-editable combo keeps its previous selection, and
				// that is what gets stored.
				lineTypeOverVoltage.setSelectedItem(lineType);
				((JGraphicEventBlock)block).getThreshold(thresholdIndex).setLineType(((Integer)lineTypeOverVoltage.getSelectedItem()).intValue());
			}
			
			updateGraphProperties();
			break;
			
		case 2:
			((JGraphicEventBlock)block).getThreshold(thresholdIndex).setPercentage(((Double)gapSpinner.getValue()).doubleValue());
			if(color != null)
			{
				colorGap.setBackground(color);
				((JGraphicEventBlock)block).getThreshold(thresholdIndex).setColor(color);
			}
			if(lineType >= 0)
			{
				lineTypeGap.setSelectedItem(lineType);
				((JGraphicEventBlock)block).getThreshold(thresholdIndex).setLineType(((Integer)lineTypeGap.getSelectedItem()).intValue());
			}
			
			updateGraphProperties();
			break;
			
		case 3:
			((JGraphicEventBlock)block).getThreshold(thresholdIndex).setPercentage(((Double)interruptionSpinner.getValue()).doubleValue());
			if(color != null)
			{
				colorInterruption.setBackground(color);
				((JGraphicEventBlock)block).getThreshold(thresholdIndex).setColor(color);
			}
			if(lineType >= 0)
			{
				lineTypeInterruption.setSelectedItem(lineType);
				((JGraphicEventBlock)block).getThreshold(thresholdIndex).setLineType(((Integer)lineTypeInterruption.getSelectedItem()).intValue());
			}
			
			updateGraphProperties();
			break;
		}
	}
	
	/**
	 * Copies each swatch colour into its combo's renderer so the line previews draw in the
	 * threshold colour, then notifies the parent.
	 */
	private void updateGraphProperties()
	{
		((ComboBoxRendererLineStyle)lineTypeOverVoltage.getRenderer()).setColor(colorOverVoltage.getBackground());
		((ComboBoxRendererLineStyle)lineTypeGap.getRenderer()).setColor(colorGap.getBackground());
		((ComboBoxRendererLineStyle)lineTypeInterruption.getRenderer()).setColor(colorInterruption.getBackground());
				
		actualizeParent();
	}

	@Override
	public void itemStateChanged(ItemEvent event)
	{
		// A combo fires DESELECTED for the old item and then SELECTED for the new one, so only the
		// latter is applied. Checkbox events of both kinds pass, since the handler reads
		// isSelected.
		if(event.getSource() instanceof JComboBox && event.getStateChange() == ItemEvent.DESELECTED)
			return;
		
		JGenericBlock block = parent.getBlock();
		
		int thresholdIndex = -1;
		boolean isFilter = false;
		
		if(event.getSource() instanceof JCheckBox)
		{
			if(event.getSource() == showOvervoltageCheckBox)
			{
				thresholdIndex = 1;
				isFilter = false;
			}
			else if(event.getSource() == showGapCheckBox)
			{
				thresholdIndex = 2;
				isFilter = false;
			}
			else if(event.getSource() == showInterruptionCheckBox)
			{
				thresholdIndex = 3;
				isFilter = false;
			}
			else if(event.getSource() == overVoltageCheckBox)
			{
				thresholdIndex = 1;
				isFilter = true;
			}
			else if(event.getSource() == gapCheckBox)
			{
				thresholdIndex = 2;
				isFilter = true;
			}
			else if(event.getSource() == interruptionCheckBox)
			{
				thresholdIndex = 3;
				isFilter = true;
			}
			else
				return;
			
			// The filter path updates the block flag and the spinner without notifying the parent.
			// The visibility path writes visibility here, and enableThreshold writes it again and
			// notifies.
			if(isFilter)
			{
				if(thresholdIndex == 1)
					((JGraphicEventBlock)block).setFilterOvervoltage(((JCheckBox)event.getSource()).isSelected());
				else if(thresholdIndex == 2)
					((JGraphicEventBlock)block).setFilterSag(((JCheckBox)event.getSource()).isSelected());
				else if(thresholdIndex == 3)
					((JGraphicEventBlock)block).setFilterInterruption(((JCheckBox)event.getSource()).isSelected());
				
				enableFilterThreshold(thresholdIndex, ((JCheckBox)event.getSource()).isSelected());
			}
			else
			{
				((JGraphicEventBlock)block).getThreshold(thresholdIndex).setVisible(((JCheckBox)event.getSource()).isSelected());
				enableThreshold(thresholdIndex, ((JCheckBox)event.getSource()).isSelected());
			}
		}
		else if(event.getSource() instanceof JComboBox)
		{
			if(event.getSource() == lineTypeOverVoltage)
				changeThreshold(1, null, (Integer)event.getItem());
			else if(event.getSource() == lineTypeGap)
				changeThreshold(2, null, (Integer)event.getItem());
			else if(event.getSource() == lineTypeInterruption)
				changeThreshold(3, null, (Integer)event.getItem());
		}
	}

	@Override
	public void stateChanged(ChangeEvent event)
	{
		// Copies the spinner value into the block's matching filter value; no parent notification
		// follows.
		if(!(event.getSource() instanceof JSpinner))
			return;
		
		JGenericBlock block = parent.getBlock();
		if(event.getSource() == overVoltageSpinner)
			((JGraphicEventBlock)block).setFilterOverVoltageValue(((Double)overVoltageSpinner.getValue()).doubleValue());
		else if(event.getSource() == gapSpinner)
			((JGraphicEventBlock)block).setFilterSagValue(((Double)gapSpinner.getValue()).doubleValue());
		else if(event.getSource() == interruptionSpinner)
			((JGraphicEventBlock)block).setFilterInterruptionValue(((Double)interruptionSpinner.getValue()).doubleValue());
	}
	
	@Override
	public void mouseClicked(MouseEvent event)
	{
		if(!(event.getSource() instanceof JLabel))
			return;
		
		// Disabled swatches, which belong to hidden thresholds, do not open the chooser.
		if(((JLabel)event.getSource()).isEnabled() == false)
			return;
	
		int index = -1;
		if(event.getSource() == colorOverVoltage)
			index = 1;
		else if(event.getSource() == colorGap)
			index = 2;
		else if(event.getSource() == colorInterruption)
			index = 3;
		else
			return;
		
		// The dialog starts at the stored threshold colour; a cancelled dialog returns null and
		// nothing changes.
		Color color = JColorChooser.showDialog(null, Language.get("IDS_00727"), ((JGraphicEventBlock)(parent.getBlock())).getThreshold(index).getColor());
		if(color == null)
			return;
		
		// -1 keeps the current line style.
		changeThreshold(index, color, -1);
	}

	@Override
	public void mouseEntered(MouseEvent event) {}
	@Override
	public void mouseExited(MouseEvent event) {}
	@Override
	public void mousePressed(MouseEvent event) {}
	@Override
	public void mouseReleased(MouseEvent event) {}
	
	@Override
	public void actionPerformed(ActionEvent event)
	{
		JGenericBlock block = parent.getBlock();
		
		// Adds a Threshold built with (4, 50.0) to the block, then rebuilds the whole table so
		// rows stay aligned with the block's list.
		if("ADD".equals(event.getActionCommand()))
		{
			((JGraphicEventBlock)block).addThreshold(new Threshold(4, 50.0));
			refreshThresholdTable();
			actualizeParent();
		}
		else if("DEL".equals(event.getActionCommand()))
		{
			// getSelectedRow returns -1 when nothing is selected, so the check below turns Remove
			// into a no-op in that case.
			int selectedRow = table.getSelectedRow();
			if(selectedRow < 0 || selectedRow >= table.getRowCount())
				return;
					
			((JGraphicEventBlock)block).removeThreshold(selectedRow);
			refreshThresholdTable();
			actualizeParent();
		}
	}
	
	/**
	 * Refresh the threshold table to show all relevant informartion about currently selected block
	 *
	 */
	private void refreshThresholdTable()
	{
		((CustomTableModel)table.getModel()).removeAllRows();
		
		// Clears the table and adds one row per threshold in the block's iteration order.
		// Percentage and line type are autoboxed to Double and Integer, which tableChanged casts
		// back.
		double percentage;
		int lineType;
		Color color = null;
				
		for(Threshold threshold : ((JGraphicEventBlock)parent.getBlock()).getThresholds())
		{
			Vector<Object> vector = new Vector<Object>();
		
			percentage = threshold.getPercentage();
			lineType = threshold.getLineType();
			color = threshold.getColor();

			vector.add(percentage);
			vector.add(lineType);
			vector.add(color);
			
			((CustomTableModel)table.getModel()).addRow(vector);
		}
		
		table.revalidate();
		table.repaint();
	}
	
	/**
	 * Forwards to the parent so it can refresh after a change to the block.
	 */
	public void actualizeParent()
	{
		parent.actualizeParent();
	}
	
	
	@Override
	protected void finalize() throws Throwable
	{
		// Drops the parent reference when this panel is finalized.
		parent = null;
		super.finalize();
	}
	
	
	/**
	 * Custom renderer for combo box
	 * 
	 */
	public class MyComboBoxRenderer extends JComboBox implements TableCellRenderer
  	{
		/**
		 * A single combo instance paints every line-type cell. setSelectedItem(value) makes it
		 * show that row's style before it is returned.
		 */
		public MyComboBoxRenderer(Integer[] integers, ListCellRenderer renderer) 
		{
			super(integers);
			setRenderer(renderer);
		}
		
		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
		{
			if(isSelected)
			{
				setForeground(table.getSelectionForeground());
				super.setBackground(table.getSelectionBackground());
			}
			else
			{
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}

			setSelectedItem(value);

			return this;
		}
  	}
	
	/**
	 * Custom editing for combo box
	 * 
	 */
	public class MyComboBoxEditor extends DefaultCellEditor 
	{
		/**
		 * Plain DefaultCellEditor over the combo; the committed value is the selected Integer,
		 * which tableChanged stores as the line type.
		 */
		public MyComboBoxEditor(JComboBox comboBox)
		{
			super(comboBox);
		}
	}
}
