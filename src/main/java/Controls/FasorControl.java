package Controls;

import java.awt.Color;
import java.util.Vector;

/**
 * A phasor diagram: reference circles, scales, fixed phasors and phasors driven by variables,
 * optional axes and a legend in each quarter. Lengths are percentages of the radius.
 */
public class FasorControl extends Control
{
	/** A circle at limit percent of the radius. */
	public static class Circle extends Control
	{
		protected Color color = Color.BLACK;
		protected float lineWidth = 1;
		protected double limit = 100;

		public void setColor( Color color ) { this.color = color; }
		public Color getColor() { return color; }
		public void setLineWidth( float lineWidth ) { this.lineWidth = lineWidth; }
		public float getLineWidth() { return lineWidth; }
		public void setLimit( double limit ) { this.limit = limit; }
		public double getLimit() { return limit; }
	}

	/**
	 * A phasor whose module and angle (degrees) are the values of two variables, the module
	 * scaled by its scale. Its text is written at its tip.
	 */
	public static class Fasor extends Control
	{
		protected String module = null;
		protected String degrees = null;
		protected String scaleId = null;
		protected Color color = Color.BLACK;
		protected float lineWidth = 1;
		protected boolean hasArrow = true;

		public void setModule( String variableId ) { module = variableId; }
		public String getModule() { return module; }
		public void setDegrees( String variableId ) { degrees = variableId; }
		public String getDegrees() { return degrees; }
		public void setScaleId( String scaleId ) { this.scaleId = scaleId; }
		public String getScaleId() { return scaleId; }
		public void setColor( Color color ) { this.color = color; }
		public Color getColor() { return color; }
		public void setLineWidth( float lineWidth ) { this.lineWidth = lineWidth; }
		public float getLineWidth() { return lineWidth; }
		public void setHasArrow( boolean hasArrow ) { this.hasArrow = hasArrow; }
		public boolean getHasArrow() { return hasArrow; }
	}

	/** A phasor of fixed module (percent of the radius) and angle (degrees). */
	public static class FixedFasor extends Control
	{
		protected double module = 0;
		protected double degrees = 0;
		protected Color color = Color.BLACK;
		protected float lineWidth = 1;
		protected boolean hasArrow = true;

		public void setModule( double module ) { this.module = module; }
		public double getModule() { return module; }
		public void setDegrees( double degrees ) { this.degrees = degrees; }
		public double getDegrees() { return degrees; }
		public void setColor( Color color ) { this.color = color; }
		public Color getColor() { return color; }
		public void setLineWidth( float lineWidth ) { this.lineWidth = lineWidth; }
		public float getLineWidth() { return lineWidth; }
		public void setHasArrow( boolean hasArrow ) { this.hasArrow = hasArrow; }
		public boolean getHasArrow() { return hasArrow; }
	}

	/**
	 * The largest module of the phasors on a scale reaches limit percent of the radius. Type 0
	 * follows the current largest module, 1 keeps the first one, 2 keeps the largest seen.
	 */
	public static class Scale extends Control
	{
		protected double limit = 100;
		protected int type = 0;

		public void setLimit( double limit ) { this.limit = limit; }
		public double getLimit() { return limit; }
		public void setType( int type ) { this.type = type; }
		public int getType() { return type; }
	}

	protected Vector<Circle> circles = new Vector<Circle>();

	protected Vector<Fasor> fasors = new Vector<Fasor>();

	protected Vector<FixedFasor> fixedFasors = new Vector<FixedFasor>();

	protected Vector<Scale> scales = new Vector<Scale>();

	protected boolean hasXAxis = false;

	protected boolean hasYAxis = false;

	protected LabelControl legendQ1 = null;

	protected LabelControl legendQ2 = null;

	protected LabelControl legendQ3 = null;

	protected LabelControl legendQ4 = null;

	public FasorControl()
	{
		super();
	}

	public void addCircle( Circle circle ) { circles.add(circle); }

	public Vector<Circle> getCircles() { return circles; }

	public void addFasor( Fasor fasor ) { fasors.add(fasor); }

	public Vector<Fasor> getFasors() { return fasors; }

	public void addFixedFasor( FixedFasor fasor ) { fixedFasors.add(fasor); }

	public Vector<FixedFasor> getFixedFasors() { return fixedFasors; }

	public void addScale( Scale scale ) { scales.add(scale); }

	public Vector<Scale> getScales() { return scales; }

	public void setHasXAxis( boolean value ) { hasXAxis = value; }

	public boolean getHasXAxis() { return hasXAxis; }

	public void setHasYAxis( boolean value ) { hasYAxis = value; }

	public boolean getHasYAxis() { return hasYAxis; }

	/** Legend of the upper right quarter. */
	public void setLegendQ1( LabelControl legend ) { legendQ1 = legend; }

	public LabelControl getLegendQ1() { return legendQ1; }

	/** Legend of the upper left quarter. */
	public void setLegendQ2( LabelControl legend ) { legendQ2 = legend; }

	public LabelControl getLegendQ2() { return legendQ2; }

	/** Legend of the lower left quarter. */
	public void setLegendQ3( LabelControl legend ) { legendQ3 = legend; }

	public LabelControl getLegendQ3() { return legendQ3; }

	/** Legend of the lower right quarter. */
	public void setLegendQ4( LabelControl legend ) { legendQ4 = legend; }

	public LabelControl getLegendQ4() { return legendQ4; }
}
