package Base.CustomComponents.GraphicComponents;

import Graphs.GSubset;
import Graphs.GSubsetColorLine;
import Graphs.GValShape;
import Graphs.GViewport;
import Graphs.GWindow;
import Graphs.SubsetXML;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/** Option of the style LINE popup list */
public class ComboBoxRendererLineStyle extends JComponent implements ListCellRenderer {
	/** Graph info used to draw the option */
	protected SubsetXML.GraphInfo graphInfo = null;
	/** It represents the selected line style */
	protected int selectedIndex = -1;
	/** If it is true it indicates that the option was selected */
	protected boolean selectedOption = false;
	/** If it is true the popup list is visible */
	protected boolean popupVisible = false;

	/** Constructor */
	public ComboBoxRendererLineStyle(SubsetXML.GraphInfo graphInfo) {
		setOpaque(false);
		this.graphInfo = graphInfo;
	}

	/** Colour of the line previews, from the next repaint on */
	public void setColor(Color color) {
		graphInfo.setColor(color);
		repaint();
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
		((GSubsetColorLine) subset).setColor(graphInfo.getColor());
		((GSubsetColorLine) subset).setWidth(graphInfo.getWidth());
		((GSubsetColorLine) subset).setLineStyle(selectedIndex);
		((GSubsetColorLine) subset).setSpaceLength(graphInfo.getSpaceLength());
		((GSubsetColorLine) subset).setDashLength(graphInfo.getDashLength());
		((GSubsetColorLine) subset).setDotLength(graphInfo.getDotLength());
		// genera
		for (double x = 1.0; x <= 10.0; x++)
			subset.addValue(new GValShape(x, 5.5, 6));
		// Uses the copy's width, so the line style previews redraw at the width chosen in the
		// width combo.
		subset.paint(g2, vport, dw, false);
		// borde derecha-izquierda si la opción fue seleccionada
		if (selectedOption && popupVisible) {
			g2.setColor(Color.WHITE);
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
		// Same sharing as the other renderers: one component, state replaced per cell.
		return this;
	}
}
