package LanteVel;

import Controls.ParkingMultiDisplayControl;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Hashtable;
import java.util.Objects;

import javax.swing.JLabel;

/**
 * Parking display with a message matrix: the matrix text (an arrow, a word) in its own colour,
 * followed by the number of free places in the control's font colour. Unknown and error states
 * show as on JParkingDisplayControl.
 */
@SuppressWarnings("serial")
public class JParkingMultiDisplayControl extends JLabel
{
	protected ParkingMultiDisplayControl parkingMultiDisplayControl = null;
	protected double value = Double.NaN;
	protected int state = JParkingDisplayControl.STATE_UNKNOWN;
	protected String matrix = null;
	protected Color matrixColor = null;

	public JParkingMultiDisplayControl()
	{
		super("--");
	}

	public String getId()
	{
		return parkingMultiDisplayControl.getId();
	}

	public synchronized void setControl(ParkingMultiDisplayControl control)
	{
		parkingMultiDisplayControl = control;
		JParkingDisplayControl.showControl(this, control);
	}

	/** Value, matrix text and colour, and state as a screen state sends them. True on any change. */
	public synchronized boolean set(double newValue, String newMatrix, Color newMatrixColor, String estado)
	{
		return update(newValue, newMatrix, newMatrixColor, JParkingDisplayControl.getState(estado));
	}

	/**
	 * From a device state: the variables ending in ".VALUE", ".STATE" and ".MATRIX"; the matrix
	 * colour stays as it was. True on any change.
	 */
	public synchronized boolean set(Hashtable<String, Object> values)
	{
		double newValue = JParkingDisplayControl.getDouble(values, ".VALUE");
		Object newMatrix = JParkingDisplayControl.get(values, ".MATRIX");
		return update(newValue, newMatrix instanceof String ? (String)newMatrix : null, matrixColor, JParkingDisplayControl.getState(values, newValue));
	}

	private boolean update(double newValue, String newMatrix, Color newMatrixColor, int newState)
	{
		if ((Double.compare(value, newValue) == 0) && (state == newState) && Objects.equals(matrix, newMatrix) && Objects.equals(matrixColor, newMatrixColor))
			return false;
		value = newValue;
		state = newState;
		matrix = newMatrix;
		matrixColor = newMatrixColor;
		String text = JParkingDisplayControl.getValueText(value, state);
		if ((matrix != null) && (matrix.length() > 0) && (state != JParkingDisplayControl.STATE_ERROR))
		{
			String escaped = matrix.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			if (matrixColor != null)
				escaped = "<font color='" + String.format("#%06x", matrixColor.getRGB() & 0xffffff) + "'>" + escaped + "</font>";
			text = "<html>" + escaped + "&nbsp;" + text + "</html>";
		}
		setText(text);
		return true;
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		if (state == JParkingDisplayControl.STATE_ERROR)
			JParkingDisplayControl.paintError(this, g);
	}
}
