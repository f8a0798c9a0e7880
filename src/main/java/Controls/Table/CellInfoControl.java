package Controls.Table;

import Controls.BorderControl;
import Controls.Control;

import java.awt.Color;

/**
 * The look of table cells, shared by id: font, back colour or background, border and the order
 * weight that keeps rows in their group when a column is sorted.
 */
public class CellInfoControl extends Control
{
	protected double orderWeight = 0;

	public CellInfoControl()
	{
		super();
	}

	/** Takes every setting of ci, so that objects already holding this one see them. */
	public void set( CellInfoControl ci )
	{
		id = ci.id;
		font = ci.font;
		backColor = ci.backColor;
		background = ci.background;
		border = ci.border;
		orderWeight = ci.orderWeight;
	}

	public void setOrderWeight( double weight ) { orderWeight = weight; }

	public double getOrderWeight() { return orderWeight; }

	private BorderControl border()
	{
		if(border == null)
			border = new BorderControl();
		return border;
	}

	public void setBorderType( String type ) { border().setType(type); }

	public void setBorderColor( Color color ) { border().setColor(color); }

	public void setBorderStyle( String style ) { border().setStyle(style); }

	public void setBorderWidth( int width ) { border().setBorderWidth(width); }

	public void setBorderLine( String line ) { border().setLine(line); }
}
