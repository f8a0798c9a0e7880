package Controls;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;

/**
 * A font as the layouts describe it: the family is the control's text, the size (in points) its
 * size, plus style, colour and text orientation. The alignments are those of the text it writes.
 */
public class FontControl extends Control
{
	protected int style = Font.PLAIN;

	protected Color color = Color.BLACK;

	/** Text angle in degrees, counter-clockwise; 0 is horizontal. */
	protected double orientation = 0;

	public FontControl()
	{
		super();
	}

	public void setStyle( int style ) { this.style = style; }

	/** BOLD and/or ITALIC anywhere in the text (e.g. "BOLD_ITALIC"), else PLAIN. */
	public void setStyle( String style )
	{
		this.style = Font.PLAIN;
		if(style.indexOf("BOLD") != -1)
			this.style |= Font.BOLD;
		if(style.indexOf("ITALIC") != -1)
			this.style |= Font.ITALIC;
	}

	public int getStyle() { return style; }

	public void setColor( Color color ) { this.color = color; }

	public Color getColor() { return color; }

	public void setOrientation( double degrees ) { orientation = degrees; }

	public double getOrientation() { return orientation; }

	/** The font with its size taken as Swing units (one point per pixel). */
	public Font getSwingFont()
	{
		return new Font(text, style, 1).deriveFont((float)size);
	}

	/** Size * dpi / 72 * factor (NaN dpi: the screen's); orientation is Circontrol.setFont's. */
	public Font getSwingFont( double dpi, double factor )
	{
		if(Double.isNaN(dpi))
			dpi = Toolkit.getDefaultToolkit().getScreenResolution();
		return new Font(text, style, 1).deriveFont((float)(size * dpi * factor / 72.0));
	}

	/** The font at the screen resolution and factor 1, so its points look like points. */
	public Font getSwingFontNormalized()
	{
		return getSwingFont(Double.NaN, 1);
	}
}
