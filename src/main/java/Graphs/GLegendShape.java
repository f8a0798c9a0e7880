/*
 * Legend for a point subset. The shared GLegendLine helpers lay out and paint the frame and text,
 * and paint then centres the GValShape mark numbered shapeType in the box they return, in the
 * legend colour.
 */
package Graphs;

import java.awt.Graphics2D;
import java.awt.Rectangle;

/** Legend of a point subset: its mark (a GValShape shape) in the middle of the representation. */
public class GLegendShape extends GLegend
{
	protected static final int DEFAULT_REPRESENTATION_WIDTH = 10;

	protected int shapeType = 0;

	public GLegendShape()
	{
		font = GLegendLine.defaultFont();
	}

	public GLegendShape clone()
	{
		GLegendShape legend = new GLegendShape();

		GLegendLine.copy(this, legend);
		legend.setShapeType(shapeType);

		return legend;
	}

	public void setShapeType(int shapeType)
	{
		this.shapeType = shapeType;
	}

	public int getPreferredWidth()
	{
		return GLegendLine.preferredWidth(this, DEFAULT_REPRESENTATION_WIDTH);
	}

	public int getPreferredHeight()
	{
		// The largest marks span 5 pixels (x - 2 to x + 2 in GValShape.paintShape), so the legend
		// is never shorter than one mark plus both borders.
		return GLegendLine.preferredHeight(this, 5);
	}

	public void paint(Graphics2D g, boolean whiteAsBlack)
	{
		if (viewport == null)
			return;

		Rectangle box = GLegendLine.paintFrame(this, g, whiteAsBlack, DEFAULT_REPRESENTATION_WIDTH);

		if (color == null)
			return;

		g.setColor(GAxisX.printable(color, whiteAsBlack));
		GValShape.paintShape(g, shapeType, box.x + box.width / 2, box.y + box.height / 2);
	}
}
