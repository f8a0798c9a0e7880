/*
 * Each call reuses one opaque label: getListCellRendererComponent takes the list's selection or
 * normal colours and sets the text from getUnitsText, which maps the five Interval unit codes to
 * symbols and anything else to empty text.
 */
package Base.CustomComponents.GraphicComponents;

import Beans.Graphics.Interval;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows an Integer time-unit code of Interval (MILLISECONDS to DAYS) as its symbol.
 */
public class ComboBoxUnitsRenderer extends JLabel implements ListCellRenderer
{
	public ComboBoxUnitsRenderer()
	{
		// Opacity lets the background set per cell show; a JLabel paints none otherwise.
		setOpaque(true);
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
		// Null or non-Integer values show empty text.
		setText(value instanceof Integer ? getUnitsText(((Integer) value).intValue()) : "");
		return this;
	}

	private static String getUnitsText(int units)
	{
		switch (units)
		{
			case Interval.MILLISECONDS:
				return "ms";
			case Interval.SECONDS:
				return "s";
			case Interval.MINUTES:
				return "min";
			case Interval.HOURS:
				return "h";
			case Interval.DAYS:
				return "d";
			default:
				return "";
		}
	}
}
