package Controls;

import java.awt.Color;

/**
 * A control's border: width in pixels and colour. Table cells also give its type, style and line
 * as the layout names them.
 */
public class BorderControl extends Control
{
	protected int borderWidth = 1;

	protected Color color = Color.BLACK;

	protected String type = null;

	protected String style = null;

	protected String line = null;

	public BorderControl()
	{
		super();
	}

	public void setBorderWidth( int width ) { borderWidth = width; }

	public int getBorderWidth() { return borderWidth; }

	public void setColor( Color color ) { this.color = color; }

	public Color getColor() { return color; }

	public void setType( String type ) { this.type = type; }

	public void setStyle( String style ) { this.style = style; }

	public void setLine( String line ) { this.line = line; }
}
