package Controls.Table;

import Controls.Control;
import Controls.ImageControl;

/** A cell of a table row; its id is the id of the header of its column. */
public class ColumnControl extends Control
{
	protected CellInfoControl cellInfo = null;

	protected ImageControl scaledImage = null;

	public ColumnControl()
	{
		super();
	}

	public void setCellInfo( CellInfoControl ci ) { cellInfo = ci; }

	public CellInfoControl getCellInfoControl() { return cellInfo; }

	/** The image fitted to the row height, shown instead of the image; null shows the image. */
	public void setScaledImage( ImageControl image ) { scaledImage = image; }

	public ImageControl getScaledImage() { return scaledImage; }
}
