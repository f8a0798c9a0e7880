package Graphs;

import Base.Circontrol;
import Base.CustomComponents.GraphicComponents.ComboBoxRendererLineStyle;
import Base.Language;
import Base.XCLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

/**
 * Dialog chart graphic properties.
 */
public class GRepresentationDialog extends JDialog implements ActionListener, MouseListener {
	// label to line style
	private JLabel styleLineLabel = new JLabel(Language.get("IDS_10087"));
	// label to point style
	private JLabel stylePointLabel = new JLabel(Language.get("IDS_10088"));
	// label to line width
	private JLabel widthLineLabel = new JLabel(Language.get("IDS_10089"));
	// color area
	private JPanel color = null;
	// ok button
	private JButton okButton = null;
	// cancel button
	private JButton cancelButton = null;
	// representation list (line, bar, point, line/point)
	private JComboBox representationList = null;
	// styleLine list (line type)
	private JComboBox styleLineList = null;
	// stylePoint list (point type)
	private JComboBox stylePointList = null;
	// width line list (line width)
	private JComboBox widthLineList = null;
	// zone data being edited
	private GGraphSetupControl.RZone zone = null;
	// Graph info
	private SubsetXML.GraphInfo graphInfo = null;

	public Dimension getPreferredSize() {
		// Width is fixed at 400 pixels. Height is 80 pixels of margin plus the preferred heights
		// of the labels, combos and OK button, so it follows the current font.
		int height = 80 + styleLineLabel.getPreferredSize().height + representationList.getPreferredSize().height
				+ styleLineLabel.getPreferredSize().height + styleLineList.getPreferredSize().height
				+ widthLineLabel.getPreferredSize().height + widthLineList.getPreferredSize().height
				+ okButton.getPreferredSize().height;
		return new Dimension(400, height + okButton.getPreferredSize().height);
	}

	/**
	 * Constructor
	 * 
	 * @param frame
	 *            parent
	 * @param zone
	 *            zone whose graph info is edited
	 */
	public GRepresentationDialog(Frame frame, GGraphSetupControl.RZone zone) {
		// Modal: showing the dialog blocks the caller until OK, Cancel or Escape disposes it.
		super(frame, true);
		SubsetXML sxml = null;
		// zone
		this.zone = zone;
		// Clone graph info
		sxml = new SubsetXML();
		// Work on a copy. Every combo and the color panel edit this copy, and only OK writes it
		// back to the zone, so Cancel, Escape or closing the window discard the edits.
		graphInfo = sxml.new GraphInfo(this.zone.subsetXML.graphInfo);
		// title
		setTitle(Language.get("IDS_10023"));
		// representations
		Integer representations[] = new Integer[4];
		// Items 0 to 3 are the type codes line, bar, point and line/point tested in
		// enableDisableControls, actionPerformed and the renderers.
		representations[0] = new Integer(0);
		representations[1] = new Integer(1);
		representations[2] = new Integer(2);
		representations[3] = new Integer(3);
		representationList = new JComboBox(representations);
		representationList.setActionCommand("COMBOTYPE");
		representationList.addActionListener(this);
		// line styles
		Integer styles[] = new Integer[5];
		// Values 0 to 4; the first item matches the representation renderer's default styleLine of
		// 0.
		styles[0] = new Integer(0);
		styles[1] = new Integer(1);
		styles[2] = new Integer(2);
		styles[3] = new Integer(3);
		styles[4] = new Integer(4);
		styleLineList = new JComboBox(styles);
		styleLineList.setActionCommand("COMBOSTYLELINE");
		styleLineList.addActionListener(this);
		// Point styles
		Integer styles2[] = new Integer[8];
		// Display order differs from the values. The first item is 6, which matches the
		// representation renderer's default stylePoint, so OK saves the value shown when nothing
		// was preselected. Selection and saving go by value, not by position.
		styles2[0] = new Integer(6);
		styles2[1] = new Integer(7);
		styles2[2] = new Integer(0);
		styles2[3] = new Integer(2);
		styles2[4] = new Integer(1);
		styles2[5] = new Integer(4);
		styles2[6] = new Integer(3);
		styles2[7] = new Integer(5);
		stylePointList = new JComboBox(styles2);
		stylePointList.setActionCommand("COMBOSTYLEPOINT");
		stylePointList.addActionListener(this);
		// Width lines
		Float widths[] = new Float[10];
		// Items must be Float. The handler casts to Float, and setSelectedItem matches by equals,
		// which an Integer or Double of the same value would not satisfy.
		widths[0] = new Float(1);
		widths[1] = new Float(2);
		widths[2] = new Float(3);
		widths[3] = new Float(4);
		widths[4] = new Float(5);
		widths[5] = new Float(6);
		widths[6] = new Float(7);
		widths[7] = new Float(8);
		widths[8] = new Float(9);
		widths[9] = new Float(10);
		widthLineList = new JComboBox(widths);
		widthLineList.setActionCommand("COMBOLINEWIDTH");
		widthLineList.addActionListener(this);
		// type label
		JLabel representationLabel = new JLabel(Language.get("IDS_10024"));
		// color label
		JLabel colorLabel = new JLabel(Language.get("IDS_10025"));
		// ok button
		ImageIcon okButtonIcon = new ImageIcon(getClass().getResource("/resources/ok.gif"));
		okButton = new JButton(Language.get("IDS_10050"), okButtonIcon);
		okButton.setActionCommand("OKPROPERTIES");
		okButton.addActionListener(this);
		// cancel button
		ImageIcon cancelButtonIcon = new ImageIcon(getClass().getResource("/resources/cancel.gif"));
		cancelButton = new JButton(Language.get("IDS_10051"), cancelButtonIcon);
		cancelButton.setActionCommand("CANCELPROPERTIES");
		cancelButton.addActionListener(this);
		// Enter triggers OK.
		getRootPane().setDefaultButton(okButton);
		// Escape
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent ae) {
				dispose();
			}
		};
		// Bound for the whole focused window so Escape closes the dialog whichever control has
		// focus. Like Cancel, it discards the copy.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escapeKeyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		// controller de layout
		XCLayout xclayout = new XCLayout(false);
		// settings layout manager
		getContentPane().setLayout(xclayout);
		// first line margin
		xclayout.addSize(-(int) (381.0 / Toolkit.getDefaultToolkit().getScreenResolution()));
		// Represent label
		xclayout.addSize(
				-(int) (25.4 * representationLabel.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		// gap	
		xclayout.addSize(-(int) (127.0 / Toolkit.getDefaultToolkit().getScreenResolution()));
		// Representation list
		xclayout.addSize(
				-(int) (25.4 * representationList.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		// gap
		xclayout.addSize(-(int) (254.0 / Toolkit.getDefaultToolkit().getScreenResolution()));
		// style line label
		xclayout.addSize(
				-(int) (25.4 * styleLineLabel.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		// gap
		xclayout.addSize(-(int) (127.0 / Toolkit.getDefaultToolkit().getScreenResolution()));
		// style line
		xclayout.addSize(
				-(int) (25.4 * styleLineList.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		// gap
		xclayout.addSize(-(int) (254.0 / Toolkit.getDefaultToolkit().getScreenResolution()));
		// Width line label
		xclayout.addSize(
				-(int) (25.4 * widthLineLabel.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		// gap
		xclayout.addSize(-(int) (127.0 / Toolkit.getDefaultToolkit().getScreenResolution()));
		// Width list
		xclayout.addSize(
				-(int) (25.4 * widthLineList.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		// gap
		xclayout.addSize(-(int) (381.0 / Toolkit.getDefaultToolkit().getScreenResolution()));
		// flexible area
		xclayout.addSize(100);
		// gap before base of the dialog
		xclayout.addSize(-(int) (381.0 / Toolkit.getDefaultToolkit().getScreenResolution()));
		// two label area
		JPanel margin1 = new JPanel();
		getContentPane().add(margin1);
		XCLayout xclayout2 = new XCLayout(true);
		// Five sizes for the five children added below in the same order: margin, label, margin,
		// label, margin. The two lists have to stay in step.
		xclayout2.addSize(-3);
		xclayout2.addSize(50);
		xclayout2.addSize(-3);
		xclayout2.addSize(50);
		xclayout2.addSize(-3);
		JPanel labelsPanel = new JPanel();
		labelsPanel.setOpaque(false);
		labelsPanel.setLayout(xclayout2);
		JPanel margin2 = new JPanel();
		labelsPanel.add(margin2);
		labelsPanel.add(representationLabel);
		JPanel margin3 = new JPanel();
		labelsPanel.add(margin3);
		labelsPanel.add(colorLabel);
		JPanel margin4 = new JPanel();
		labelsPanel.add(margin4);
		getContentPane().add(labelsPanel);
		// one line area
		JPanel margin5 = new JPanel();
		getContentPane().add(margin5);
		color = new JPanel();
		color.setBackground(this.zone.subsetXML.graphInfo.color);
		color.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, Circontrol.obscure(this.zone.subsetXML.graphInfo.color, 50)));
		color.addMouseListener(this);
		// representation list
		ComboBoxRenderer renderer = new ComboBoxRenderer(graphInfo);
		renderer.setPreferredSize(representationList.getPreferredSize());
		representationList.setRenderer(renderer);
		representationList.setMaximumRowCount(4);
		// JComboBox fires an action event from setSelectedItem as well, so this already runs the
		// COMBOTYPE handler and enableDisableControls. Integer items match by value, so a fresh
		// Integer selects the listed entry.
		representationList.setSelectedItem(new Integer(this.zone.subsetXML.graphInfo.type));
		// panel
		XCLayout xclayout3 = new XCLayout(true);
		xclayout3.addSize(-3);
		xclayout3.addSize(50);
		xclayout3.addSize(-3);
		xclayout3.addSize(50);
		xclayout3.addSize(-3);
		JPanel combosPanel = new JPanel();
		combosPanel.setOpaque(false);
		combosPanel.setLayout(xclayout3);
		JPanel margin6 = new JPanel();
		combosPanel.add(margin6);
		combosPanel.add(representationList);
		JPanel margin7 = new JPanel();
		combosPanel.add(margin7);
		combosPanel.add(color);
		JPanel margin8 = new JPanel();
		combosPanel.add(margin8);
		getContentPane().add(combosPanel);
		// one line area
		JPanel margin9 = new JPanel();
		getContentPane().add(margin9);
		// two label area
		XCLayout xclayout4 = new XCLayout(true);
		xclayout4.addSize(-3);
		xclayout4.addSize(50);
		xclayout4.addSize(-3);
		xclayout4.addSize(50);
		xclayout4.addSize(-3);
		JPanel stylesLabelPanel = new JPanel();
		stylesLabelPanel.setOpaque(false);
		stylesLabelPanel.setLayout(xclayout4);
		JPanel margin10 = new JPanel();
		stylesLabelPanel.add(margin10);
		stylesLabelPanel.add(styleLineLabel);
		JPanel margin11 = new JPanel();
		stylesLabelPanel.add(margin11);
		stylesLabelPanel.add(stylePointLabel);
		JPanel margin12 = new JPanel();
		stylesLabelPanel.add(margin12);
		getContentPane().add(stylesLabelPanel);
		// one line area
		JPanel margin13 = new JPanel();
		getContentPane().add(margin13);
		// styles
		ComboBoxRendererLineStyle rendererLine = new ComboBoxRendererLineStyle(graphInfo);
		rendererLine.setPreferredSize(styleLineList.getPreferredSize());
		styleLineList.setRenderer(rendererLine);
		styleLineList.setMaximumRowCount(5);
		// Only line and line/point types store a line style. The fired action copies the selected
		// item into graphInfo.style and into the representation renderer. A stored value outside
		// 0..4 leaves the first item selected, and that item is copied instead.
		if (this.zone.subsetXML.graphInfo.type == 0 || this.zone.subsetXML.graphInfo.type == 3)
			styleLineList.setSelectedItem(new Integer(this.zone.subsetXML.graphInfo.style));
		// styles 2
		ComboBoxRendererPointStyle renderer2 = new ComboBoxRendererPointStyle(graphInfo);
		renderer2.setPreferredSize(stylePointList.getPreferredSize());
		stylePointList.setRenderer(renderer2);
		stylePointList.setMaximumRowCount(5);
		// Only the point type stores a point style. The fired action records it in the
		// representation renderer only; graphInfo.style is not touched.
		if (this.zone.subsetXML.graphInfo.type == 2)
			stylePointList.setSelectedItem(new Integer(this.zone.subsetXML.graphInfo.style));
		// panel
		XCLayout xclayout5 = new XCLayout(true);
		xclayout5.addSize(-3);
		xclayout5.addSize(50);
		xclayout5.addSize(-3);
		xclayout5.addSize(50);
		xclayout5.addSize(-3);
		JPanel stylesPanel = new JPanel();
		stylesPanel.setOpaque(false);
		stylesPanel.setLayout(xclayout5);
		JPanel margin14 = new JPanel();
		stylesPanel.add(margin14);
		stylesPanel.add(styleLineList);
		JPanel margin15 = new JPanel();
		stylesPanel.add(margin15);
		stylesPanel.add(stylePointList);
		JPanel margin16 = new JPanel();
		stylesPanel.add(margin16);
		getContentPane().add(stylesPanel);
		// one line area
		JPanel margin17 = new JPanel();
		getContentPane().add(margin17);
		// one label area
		XCLayout xclayout6 = new XCLayout(true);
		xclayout6.addSize(-3);
		xclayout6.addSize(100);
		xclayout6.addSize(-3);
		JPanel lwidthsLabelPanel = new JPanel();
		lwidthsLabelPanel.setOpaque(false);
		lwidthsLabelPanel.setLayout(xclayout6);
		JPanel margin18 = new JPanel();
		lwidthsLabelPanel.add(margin18);
		lwidthsLabelPanel.add(widthLineLabel);
		JPanel margin19 = new JPanel();
		lwidthsLabelPanel.add(margin19);
		getContentPane().add(lwidthsLabelPanel);
		// one line area
		JPanel margin20 = new JPanel();
		getContentPane().add(margin20);
		// width
		ComboBoxRendererLineWidth rendererLineWidth = new ComboBoxRendererLineWidth(graphInfo, graphInfo.style);
		rendererLineWidth.setPreferredSize(widthLineList.getPreferredSize());
		widthLineList.setRenderer(rendererLineWidth);
		widthLineList.setMaximumRowCount(5);
		if (this.zone.subsetXML.graphInfo.type == 0 || this.zone.subsetXML.graphInfo.type == 3)
			widthLineList.setSelectedItem(new Float(this.zone.subsetXML.graphInfo.width));
		// panel
		XCLayout xclayout7 = new XCLayout(true);
		xclayout7.addSize(-3);
		xclayout7.addSize(100);
		xclayout7.addSize(-3);
		JPanel widthsPanel = new JPanel();
		widthsPanel.setOpaque(false);
		widthsPanel.setLayout(xclayout7);
		JPanel margin21 = new JPanel();
		widthsPanel.add(margin21);
		widthsPanel.add(widthLineList);
		JPanel margin22 = new JPanel();
		widthsPanel.add(margin22);
		getContentPane().add(widthsPanel);
		// one line area
		JPanel margin23 = new JPanel();
		getContentPane().add(margin23);
		// two button area
		XCLayout xclayout8 = new XCLayout(true);
		xclayout8.addSize(-3);
		xclayout8.addSize(50);
		xclayout8.addSize(-3);
		xclayout8.addSize(50);
		xclayout8.addSize(-3);
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setOpaque(false);
		buttonsPanel.setLayout(xclayout8);
		JPanel margin24 = new JPanel();
		buttonsPanel.add(margin24);
		buttonsPanel.add(okButton);
		JPanel margin25 = new JPanel();
		buttonsPanel.add(margin25);
		buttonsPanel.add(cancelButton);
		JPanel margin26 = new JPanel();
		buttonsPanel.add(margin26);
		// xclayout for button panel
		XCLayout xclayout9 = new XCLayout(false);
		xclayout9.addSize(50);
		// 25.4 * pixels / screen dpi turns the button height into millimetres, truncated: a 26
		// pixel button at 96 dpi gives 6.88, so 6. The value is passed negated, as in the content
		// pane rows.
		xclayout9
				.addSize(-(int) (25.4 * okButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		xclayout9.addSize(50);
		JPanel buttonsAreaPanel = new JPanel();
		buttonsAreaPanel.setOpaque(false);
		buttonsAreaPanel.setLayout(xclayout9);
		JPanel margin27 = new JPanel();
		buttonsAreaPanel.add(margin27);
		buttonsAreaPanel.add(buttonsPanel);
		JPanel margin28 = new JPanel();
		buttonsAreaPanel.add(margin28);
		getContentPane().add(buttonsAreaPanel);
		// one line area
		JPanel margin29 = new JPanel();
		getContentPane().add(margin29);
		// actualiza enables y disables
		enableDisableControls();
	}

	/**
	 * Enable and Disable controls
	 */
	protected void enableDisableControls() {
		// Types outside 0..3 match no case and leave every control as it is.
		switch (graphInfo.type) {
		// line
		case 0:
			// line type, represented as integer number
			styleLineList.setEnabled(true);
			// These instanceof checks matter during construction: selecting the stored type on the
			// representation combo runs this method before the style and width combos get their
			// custom renderers.
			if (styleLineList.getRenderer() instanceof ComboBoxRendererLineStyle)
				((ComboBoxRendererLineStyle) styleLineList.getRenderer()).setEnabled(true);
			// point type, represented as integer number
			stylePointList.setEnabled(false);
			if (stylePointList.getRenderer() instanceof ComboBoxRendererPointStyle)
				((ComboBoxRendererPointStyle) stylePointList.getRenderer()).setEnabled(false);
			// label 'line type'
			styleLineLabel.setEnabled(true);
			// label 'point type'
			stylePointLabel.setEnabled(false);
			// label 'line width'
			widthLineLabel.setEnabled(true);
			// line width, useful only for 'line' and 'line/point' presentation types
			widthLineList.setEnabled(true);
			if (widthLineList.getRenderer() instanceof ComboBoxRendererLineWidth)
				((ComboBoxRendererLineWidth) widthLineList.getRenderer()).setEnabled(true);
			break;
		// bar
		case 1:
			// line type, represented as integer number
			styleLineList.setEnabled(false);
			if (styleLineList.getRenderer() instanceof ComboBoxRendererLineStyle)
				((ComboBoxRendererLineStyle) styleLineList.getRenderer()).setEnabled(false);
			// point type, represented as integer number
			stylePointList.setEnabled(false);
			if (stylePointList.getRenderer() instanceof ComboBoxRendererPointStyle)
				((ComboBoxRendererPointStyle) stylePointList.getRenderer()).setEnabled(false);
			// label 'line type'
			styleLineLabel.setEnabled(false);
			// label 'point type'
			stylePointLabel.setEnabled(false);
			// label 'line width'
			widthLineLabel.setEnabled(false);
			// line width, useful only for 'line' and 'line/point' presentation types
			widthLineList.setEnabled(false);
			if (widthLineList.getRenderer() instanceof ComboBoxRendererLineWidth)
				((ComboBoxRendererLineWidth) widthLineList.getRenderer()).setEnabled(false);
			break;
		// point
		case 2:
			// line type, represented as integer number
			styleLineList.setEnabled(false);
			if (styleLineList.getRenderer() instanceof ComboBoxRendererLineStyle)
				((ComboBoxRendererLineStyle) styleLineList.getRenderer()).setEnabled(false);
			// point type, represented as integer number
			stylePointList.setEnabled(true);
			if (stylePointList.getRenderer() instanceof ComboBoxRendererPointStyle)
				((ComboBoxRendererPointStyle) stylePointList.getRenderer()).setEnabled(true);
			// label 'line type'
			styleLineLabel.setEnabled(false);
			// label 'point type'
			stylePointLabel.setEnabled(true);
			// label 'line width'
			widthLineLabel.setEnabled(false);
			// line width, useful only for 'line' and 'line/point' presentation types
			widthLineList.setEnabled(false);
			if (widthLineList.getRenderer() instanceof ComboBoxRendererLineWidth)
				((ComboBoxRendererLineWidth) widthLineList.getRenderer()).setEnabled(false);
			break;
		// line/point
		case 3:
			// line type, represented as integer number
			styleLineList.setEnabled(true);
			if (styleLineList.getRenderer() instanceof ComboBoxRendererLineStyle)
				((ComboBoxRendererLineStyle) styleLineList.getRenderer()).setEnabled(true);
			// point type, represented as integer number
			stylePointList.setEnabled(false);
			if (stylePointList.getRenderer() instanceof ComboBoxRendererPointStyle)
				((ComboBoxRendererPointStyle) stylePointList.getRenderer()).setEnabled(false);
			// label 'line type'
			styleLineLabel.setEnabled(true);
			// label 'point type'
			stylePointLabel.setEnabled(false);
			// label 'line width'
			widthLineLabel.setEnabled(true);
			// line width, useful only for 'line' and 'line/point' presentation types
			widthLineList.setEnabled(true);
			if (widthLineList.getRenderer() instanceof ComboBoxRendererLineWidth)
				((ComboBoxRendererLineWidth) widthLineList.getRenderer()).setEnabled(true);
			break;
		}
	}

	/**
	 * Event management: Button Ok, Cancel, and Representation List combos values
	 * 
	 * @param event
	 *            Event generated
	 */
	public void actionPerformed(ActionEvent event) {
		// Ok button
		if (event.getActionCommand().equals("OKPROPERTIES")) {
			// Color, type and width are copied back for every type, so a width chosen earlier is
			// kept after a switch to bar or point.
			zone.subsetXML.graphInfo.color = graphInfo.color;
			zone.subsetXML.graphInfo.type = graphInfo.type;
			zone.subsetXML.graphInfo.width = graphInfo.width;
			// point style update
			if (zone.subsetXML.graphInfo.type == 2)
				zone.subsetXML.graphInfo.style = ((ComboBoxRenderer) representationList.getRenderer()).stylePoint;
			// line or line/point style update
			else
			if (zone.subsetXML.graphInfo.type == 0 || zone.subsetXML.graphInfo.type == 3)
				zone.subsetXML.graphInfo.style = ((ComboBoxRenderer) representationList.getRenderer()).styleLine;
			dispose();
		}
		// Cancel button
		else
		if (event.getActionCommand().equals("CANCELPROPERTIES"))
			dispose();
		// Representation list combo
		else
		if (event.getActionCommand().equals("COMBOTYPE")) {
			// Only the copy's type changes. enableDisableControls must follow so the style and
			// width controls match the new type before the repaint.
			graphInfo.type = ((Integer) representationList.getSelectedItem()).intValue();
			// actualiza enables y disables
			enableDisableControls();
			repaint();
		}
		// Style line combo
		else
		if (event.getActionCommand().equals("COMBOSTYLELINE")) {
			// The line style goes into the copy and into both renderers that preview it. The point
			// style never goes into graphInfo, only into the representation renderer.
			graphInfo.style = ((Integer) styleLineList.getSelectedItem()).intValue();
			// it updates the line style in order to update the representation combo
			((ComboBoxRenderer) representationList.getRenderer()).setStyleLine(graphInfo.style);
			// it updates the line style also, to allow the updating of the line width combo
			if (widthLineList.getParent() != null)
				((ComboBoxRendererLineWidth) widthLineList.getRenderer()).setStyle(graphInfo.style);
			repaint();
		}
		// Style point combo
		else
		if (event.getActionCommand().equals("COMBOSTYLEPOINT")) {
			((ComboBoxRenderer) representationList.getRenderer())
					.setStylePoint(((Integer) stylePointList.getSelectedItem()).intValue());
			repaint();
		}
		// Line width combo
		else
		if (event.getActionCommand().equals("COMBOLINEWIDTH")) {
			// Width is stored on the copy. The line style and representation renderers read
			// graphInfo.width when they paint, so the repaint shows the new width at once.
			graphInfo.width = ((Float) widthLineList.getSelectedItem()).floatValue();
			repaint();
		}
	}

	/**
	 * Color display event
	 * 
	 * @param event
	 *            Event generated
	 */
	public void mouseClicked(MouseEvent event) {
		// llama al ColorChooser
		Color newColor = JColorChooser.showDialog(this, (Language.get("IDS_10026")), graphInfo.color);
		// showDialog returns null when the chooser is cancelled; the previous color is kept.
		if (newColor != null)
			graphInfo.color = newColor;
		// actualiza la color
		color.setBackground(graphInfo.color);
		repaint();
	}

	public void mousePressed(MouseEvent event) {
	}

	public void mouseReleased(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	/**
	 * Option of the style POINT popup list
	 */
	protected class ComboBoxRendererPointStyle extends JComponent implements ListCellRenderer {
		/** Graph info used to draw the option */
		protected SubsetXML.GraphInfo graphInfo = null;
		/** It represents the selected point style */
		protected int selectedIndex = -1;
		/** If it is true it indicates that the option was selected */
		protected boolean selectedOption = false;
		/** If it is true the popup list is visible */
		protected boolean popupVisible = false;

		/** Constructor */
		public ComboBoxRendererPointStyle(SubsetXML.GraphInfo graphInfo) {
			setOpaque(false);
			this.graphInfo = graphInfo;
		}

		/** Option render */
		public void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			Rectangle rectangle = getBounds();
			// pinta un recuadro en negro
			g2.setColor(isEnabled() ? Color.BLACK : Color.GRAY);
			g2.fillRect(0, 0, rectangle.width, rectangle.height);
			// viewport
			GViewport vport = new GViewport(0, (int) rectangle.getHeight(), (int) rectangle.getWidth(), 0);
			// window
			GWindow dw = new GWindow(0.0, 0.0, 11.0, 11.0);
			// subset with the point style
			GSubset subset = new GSubsetColor();
			((GSubsetColor) subset).setColor(graphInfo.color);
			// draw
			for (double x = 1.0; x <= 10.0; x++)
				subset.addValue(new GValShape(x, 5.5, selectedIndex));
			subset.paint(g2, vport, dw, false);
			// rigth-left line if the option was selected
			if (selectedOption && popupVisible) {
				g2.setColor(Color.WHITE);
				// The selection frame is drawn in XOR mode. setPaintMode afterwards restores
				// normal painting for whatever the shared Graphics draws next.
				g2.setXORMode(Color.BLACK);
				g2.drawRect(0, 0, rectangle.width - 1, rectangle.height - 1);
				g2.setPaintMode();
			}
		}

		/** List render */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// it represents the style
			selectedIndex = ((Integer) value).intValue();
			// if it is true it indicates that the option was selected
			selectedOption = isSelected;
			// list status popup list
			popupVisible = list.isShowing();
			// One instance serves every cell. Each call overwrites the stored value and flags, and
			// painting uses what the last call set. list.isShowing() is false when the combo
			// paints its closed value, so the frame appears only in the open popup.
			return this;
		}
	}

	/**
	 * Option of the line width popup list
	 */
	protected class ComboBoxRendererLineWidth extends JComponent implements ListCellRenderer {
		/** Graph info used to draw the option */
		protected SubsetXML.GraphInfo graphInfo = null;
		/** It represents the selected line width */
		protected float selectedIndex = -1;
		/** If it is true it indicates that the option is selected */
		protected boolean selectedOption = false;
		/** If it is true the popup list is visible */
		protected boolean popupVisible = false;
		/** Represents the presentation line style */
		protected int lineStyle = 0;

		/** Constructor */
		public ComboBoxRendererLineWidth(SubsetXML.GraphInfo graphInfo, int lineStyle) {
			setOpaque(false);
			this.graphInfo = graphInfo;
			this.lineStyle = lineStyle;
		}

		/** It updates the line style */
		public void setStyle(int lineStyle) {
			// Called from the line style handler so the width previews follow the chosen line
			// style from the next repaint on.
			this.lineStyle = lineStyle;
		}

		/** Option render */
		public void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			Rectangle rectangle = getBounds();
			// pinta un recuadro en negro
			g2.setColor(isEnabled() ? Color.BLACK : Color.GRAY);
			g2.fillRect(0, 0, rectangle.width, rectangle.height);
			// viewport
			GViewport vport = new GViewport(0, (int) rectangle.getHeight(), (int) rectangle.getWidth(), 0);
			// window
			GWindow dw = new GWindow(0.0, 0.0, 11.0, 11.0);
			// subset con un estilo de línea
			GSubset subset = new GSubsetColorLine();
			((GSubsetColorLine) subset).setPeriod(1.0);
			((GSubsetColorLine) subset).setColor(graphInfo.color);
			((GSubsetColorLine) subset).setWidth(selectedIndex);
			((GSubsetColorLine) subset).setLineStyle(lineStyle);
			((GSubsetColorLine) subset).setSpaceLength(graphInfo.spaceLength);
			((GSubsetColorLine) subset).setDashLength(graphInfo.dashLength);
			((GSubsetColorLine) subset).setDotLength(graphInfo.dotLength);
			// genera
			for (double x = 1.0; x <= 10.0; x++)
				subset.addValue(new GValShape(x, 5.5, 6));
			subset.paint(g2, vport, dw, false);
			// rigth-left line if the option was selected
			if (selectedOption && popupVisible) {
				g2.setColor(Color.WHITE);
				g2.setXORMode(Color.BLACK);
				g2.drawRect(0, 0, rectangle.width - 1, rectangle.height - 1);
				g2.setPaintMode();
			}
		}

		/** List render */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// it represents the width
			selectedIndex = ((Float) value).floatValue();
			// if it is true it indicates that the option was selected
			selectedOption = isSelected;
			// list status popup list
			popupVisible = list.isShowing();
			// The value is the Float width of the item, kept as the drawing width for the next
			// paint.
			return this;
		}
	}

	/**
	 * Combo box cell value render policy.
	 */
	public class ComboBoxRenderer extends JComponent implements ListCellRenderer {
		/** Graph info used to draw the option */
		protected SubsetXML.GraphInfo graphInfo = null;
		/** It represents the selected presentation type */
		protected int selectedIndex = -1;
		/** If it is true it indicates that the option is selected */
		protected boolean selectedOption = false;
		/** If it is true the popup list is visible */
		protected boolean popupVisible = false;
		/** Represents the presentation line style */
		protected int styleLine = 0;
		/** Represents the presentation point style */
		protected int stylePoint = 6;

		/** Constructor */
		public ComboBoxRenderer(SubsetXML.GraphInfo graphInfo) {
			setOpaque(false);
			this.graphInfo = graphInfo;
		}

		/** It updates the line style */
		public void setStyleLine(int styleLine) {
			// Besides the preview, OK reads styleLine back as the saved line style for line and
			// line/point.
			this.styleLine = styleLine;
		}

		/** It updates the point style */
		public void setStylePoint(int stylePoint) {
			// stylePoint is the only record of the chosen point style; OK saves it for the point
			// type.
			this.stylePoint = stylePoint;
		}

		/** Option render */
		public void paintComponent(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			Rectangle rectangle = getBounds();
			// pinta un recuadro en negro
			g2.setColor(Color.BLACK);
			// Always black: enableDisableControls never disables the representation combo.
			g2.fillRect(0, 0, rectangle.width, rectangle.height);
			// viewport
			GViewport vport = new GViewport(0, (int) rectangle.getHeight(), (int) rectangle.getWidth(), 0);
			// window
			GWindow dw = new GWindow(0.0, 0.0, 11.0, 11.0);
			// subset
			GSubset subset = null;
			// subset with a line style
			if (selectedIndex == 0) {
				subset = new GSubsetColorLine();
				((GSubsetColorLine) subset).setPeriod(1.0);
				((GSubsetColorLine) subset).setColor(graphInfo.color);
				((GSubsetColorLine) subset).setWidth(graphInfo.width);
				((GSubsetColorLine) subset).setLineStyle(styleLine);
				((GSubsetColorLine) subset).setSpaceLength(graphInfo.spaceLength);
				((GSubsetColorLine) subset).setDashLength(graphInfo.dashLength);
				((GSubsetColorLine) subset).setDotLength(graphInfo.dotLength);
			}
			// subset with a bars style
			else
			if (selectedIndex == 1) {
				subset = new GSubsetColorBar();
				((GSubsetColorBar) subset).setBarNumber(0);
				((GSubsetColorBar) subset).setBarsXSubset(1);
				((GSubsetColorBar) subset).setPeriod(1.0, 0.2);
				((GSubsetColorBar) subset).setColor(graphInfo.color);
			}
			// subset with a markers style
			else
			if (selectedIndex == 2) {
				subset = new GSubsetColor();
				((GSubsetColor) subset).setColor(graphInfo.color);
			}
			// subset with a lines and point style
			else
			if (selectedIndex == 3) {
				subset = new GSubsetColorSquareLine();
				((GSubsetColorSquareLine) subset).setPeriod(1.0);
				((GSubsetColorSquareLine) subset).setColor(graphInfo.color);
				((GSubsetColorSquareLine) subset).setWidth(graphInfo.width);
				((GSubsetColorSquareLine) subset).setLineStyle(styleLine);
				((GSubsetColorSquareLine) subset).setSpaceLength(graphInfo.spaceLength);
				((GSubsetColorSquareLine) subset).setDashLength(graphInfo.dashLength);
				((GSubsetColorSquareLine) subset).setDotLength(graphInfo.dotLength);
			}
			// draw
			for (double x = 1.0; x <= 10.0; x++) {
				// y = x*x*17 mod 10 + 1 gives a fixed jagged sample between 1 and 10 inside the
				// 0..11 window: x=1 gives 8, x=2 gives 9, x=3 gives 4, x=4 gives 3. Each type code
				// draws the same curve with its own value kind.
				if (selectedIndex == 2)
					subset.addValue(new GValShape(x, x * x * 17.0 % 10.0 + 1.0, stylePoint));
				else
				if (selectedIndex == 0)
					subset.addValue(new GValShape(x, x * x * 17.0 % 10.0 + 1.0, 6));
				else
				if (selectedIndex == 1)
					subset.addValue(new GVal(x, x * x * 17.0 % 10.0 + 1.0));
				else
				if (selectedIndex == 3)
					subset.addValue(new GValShape(x, x * x * 17.0 % 10.0 + 1.0, 6));
			}
			subset.paint(g2, vport, dw, false);
			// rigth-left line if the option was selected
			if (selectedOption && popupVisible) {
				g2.setColor(Color.WHITE);
				g2.setXORMode(Color.BLACK);
				g2.drawRect(0, 0, rectangle.width - 1, rectangle.height - 1);
				g2.setPaintMode();
			}
		}

		/** List render */
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			// it represents the presentation type
			selectedIndex = ((Integer) value).intValue();
			// if it is true it indicates that the option was selected
			selectedOption = isSelected;
			// list status popup list
			popupVisible = list.isShowing();
			// selectedIndex here is the type code of the item being drawn; the representation list
			// only offers 0 to 3.
			return this;
		}
	}
}
