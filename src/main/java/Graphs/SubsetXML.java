/*
 * Holds one data series for a graph: its points, cached axis limits, annotations, and two inner
 * style holders, GraphInfo for how the series is drawn and Legend for its legend box. addValue
 * widens the x and y limits as points arrive, while recalculateYLimits rebuilds only the y limits
 * from the stored points. The copy constructor duplicates the style objects and annotations but
 * shares the point list and limit points. The string setters turn keywords into integer codes.
 */
package Graphs;

import Base.Circontrol;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.Vector;

/**
 * A subset has a list of values (of type GVal)
 * and its graphic representation (of type GraphInfo)
 *
 */
public class SubsetXML {

	/**
	 * addAnnotation refuses entries equal to one already held; the copy constructor copies each
	 * element.
	 */
	protected Vector<AnnotationXML> annotations = new Vector<AnnotationXML>();


	/**
	 * Not null after any constructor, but after copying it may be the same Vector object as
	 * another subset's.
	 */
	protected Vector<GVal> values = null;
	protected String id = null;

	protected String title = null;
	protected String deviceName = null;
	/**
	 * Decimal places for x and y, both 1 unless set.
	 */
	protected int xDecimals = 1;
	protected int yDecimals = 1;

	/**
	 * Stays 0.0 until setPeriod is called.
	 */
	protected double period;





	/**
	 * Null only if copied from a subset whose graphInfo was null, or after setGraphInfo(null).
	 */
	protected GraphInfo graphInfo = null;
	/**
	 * Null until addLegend is called, so readers must check it, as ZoneXML.setDefaultForeground
	 * does.
	 */
	protected Legend legend = null;

	/**
	 * Limit fields reference elements of values rather than copies; they are null while no value
	 * has been added, or after recalculateYLimits on an empty list.
	 */
	protected GVal xMin = null;
	protected GVal xMax = null;
	protected GVal yMin = null;
	protected GVal yMax = null;

	/**
	 * Class constructor
	 */
	public SubsetXML() {
		values = new Vector<GVal>();
		graphInfo = new GraphInfo();
	}

	public SubsetXML(String id) {
		this.id = id;
		values = new Vector<GVal>();
		graphInfo = new GraphInfo();
	}

	public SubsetXML(SubsetXML subsetXML) {
		id = subsetXML.id;
		title = subsetXML.title;
		deviceName = subsetXML.deviceName;
		yDecimals = subsetXML.yDecimals;
		xDecimals = subsetXML.xDecimals;
		period = subsetXML.period;

		/** attributes*/
		if(subsetXML.graphInfo!=null) graphInfo = new GraphInfo(subsetXML.graphInfo);
		if(subsetXML.legend!=null) legend = new Legend(subsetXML.legend);

		// the values are shared with the source subset, not cloned
		values = subsetXML.values;

		// The limits point at the same GVal objects as the source. Because the list is shared,
		// addValue on either subset grows the list for both but updates only the caller's limits.
		xMin = subsetXML.xMin;
		xMax = subsetXML.xMax;
		yMin = subsetXML.yMin;
		yMax = subsetXML.yMax;


		Iterator<AnnotationXML> it = subsetXML.annotations.iterator();
		while(it.hasNext()) {
			annotations.add(new AnnotationXML(it.next()));
		}

	}

	/**
	 * Clears the y limits and rescans every value, leaving the x limits as they are; an empty list
	 * leaves both y limits null. Strict comparisons keep the first of equal values: for y values
	 * 3, 1, 1, yMin is the first point with y 1.
	 */
	public void recalculateYLimits() {
		yMin = null;
		yMax = null;
		GVal val;
		Iterator<GVal> it = values.iterator();
		while(it.hasNext()) {
			val = it.next();
			if(yMin == null || val.y < yMin.y) yMin = val;
			if(yMax == null || val.y > yMax.y) yMax = val;
		}
	}




	public void addAnnotation(AnnotationXML an) {
		// contains relies on AnnotationXML.equals, so an equal annotation is skipped silently.
		if(annotations.contains(an)) return;
		annotations.add(an);
	}

	public Vector<AnnotationXML> getAnnotations() {
		return annotations;
	}

	public AnnotationXML getLastAnnotation() {
		// Throws NoSuchElementException when no annotation has been added.
		return annotations.lastElement();
	}


	public GraphInfo getGraphInfo() {
		return graphInfo;
	}



	public Legend getLegend() {
		return legend;
	}




	/** Adds a value and widens the x and y limits to include it */
	public void addValue(GVal val) {
		// The first value fills all four limits. Example: after (1,4), adding (5,2) replaces xMax
		// and yMin, while xMin and yMax stay at (1,4).
		values.add(val);
		if(xMin == null || val.x < xMin.x) xMin = val;
		if(xMax == null || val.x > xMax.x) xMax = val;
		if(yMin == null || val.y < yMin.y) yMin = val;
		if(yMax == null || val.y > yMax.y) yMax = val;
	}

	// Auxiliary methods

	public Vector<GVal> getValues() {
		return values;
	}


	public void addLegend(){
		// Replaces any existing legend with a fresh default one.
		legend = new Legend();
	}

	public void addLegend(Legend l){
		legend = l;
	}

	/**
	 * Legend box settings; type and textPosition are integer codes set through the string setters,
	 * and the remaining fields are plain values with defaults.
	 */
	public class Legend{
		protected int type=0;
		protected String text = null;
		protected Color textColor = Color.WHITE;
		protected Color color = null;
		protected Font font = null;
		protected int textPosition=1;
		protected int borderX = 6;
		protected int borderY = 3;
		protected int space = 10;
		protected int representationWidth = 0;
		protected int graphInfo = 0;



		public Legend(){
			// The default font is the system font at plain size 10, so Circontrol.systemFont must
			// be set before a legend is built with this constructor.
			font = Circontrol.systemFont.deriveFont(Font.PLAIN, 10 );
		}

		public Legend(Legend l) {
			type = l.type;
			text = l.text;
			textColor = l.textColor;
			color = l.color;
			// The font is re-derived into a new Font with the same style, while the colors and
			// text are shared references.
			if(l.font!=null) font = l.font.deriveFont(l.font.getStyle());
			textPosition = l.textPosition;
			borderX = l.borderX;
			borderY = l.borderY;
			space = l.space;
			representationWidth = l.representationWidth;
			graphInfo = l.graphInfo;




		}


		public void setType(String type){
			// Codes are STD 0, SUM 1, AVE 2, MAX 3 and MIN 4; any other string leaves the type
			// unchanged, and a null argument throws NullPointerException.
			if(type.equals("STD"))
				this.type = 0;
			else if (type.equals("SUM"))
				this.type = 1;
			else if (type.equals("AVE"))
				this.type = 2;
			else if (type.equals("MAX"))
				this.type = 3;
			else if (type.equals("MIN"))
			this.type = 4;
		}

		public void setTextColor(Color c) {
			textColor = c;
		}

		public void setColor(Color c) {
			color = c;
		}

		public void setFont(Font f) {
			font = f;
		}

		public void setText(String t) {
			text = t;
		}

		public void setTextPosition(String p){
			// LEFT gives 0 and RIGHT gives 1; other strings keep the current value, which starts
			// at 1.
			if(p.equals("LEFT"))
				textPosition = 0;
			else if(p.equals("RIGHT")){
				textPosition = 1;
			}
		}

		public void setBorderY(int i) {
			borderY = i;
		}

		public void setBorderX(int i) {
			borderX = i;
		}

		public void setSpace(int i) {
			space = i;

		}

		public void setRepresentationWidth(int i) {
			representationWidth = i;

		}

		public void setGraphInfo(int i) {
			graphInfo = i;

		}


		public String getText() {
			return text;
		}

		public Color getTextColor() {
			return textColor;
		}

		public Color getColor() {
			return color;
		}

		public Font getFont() {
			return font;
		}

		public int getBorderX() {
			return borderX;
		}

		public int getBorderY() {
			return borderY;
		}

		public int getSpace() {
			return space;
		}

		public int getRepresentationWidth() {
			return representationWidth;
		}

		public int getGraphInfo() {
			return graphInfo;
		}

		public int getType() {
			return type;
		}

		public int getTextPosition(){
			return textPosition;
		}
	}



	/**
	 * Drawing settings for the series; modified starts true, is carried over by the copy
	 * constructor and changes only through setModified.
	 */
	public class GraphInfo {

		public static final int	TYPE_LINE			= 0;
		public static final int	TYPE_BAR			= 1;
		public static final int TYPE_POINT			= 2;
		public static final int TYPE_SQUARE_LINE	= 3;

		protected boolean modified = true;
		protected int type = TYPE_LINE;
		protected Color color = null;
		protected int style = 0;
		/**
		 * Default pattern lengths and stroke width: gap 4, dash 10, dot 2, width 1.
		 */
		protected float spaceLength = 4;
		protected float dashLength = 10;
		protected float dotLength = 2;
		protected float width = 1;



		public GraphInfo() {}

		public GraphInfo(GraphInfo i){
			modified = i.modified;
			type = i.type;
			color = i.color;
			style = i.style;
			spaceLength = i.spaceLength;
			dashLength = i.dashLength;
			dotLength = i.dotLength;
			width = i.width;

		}

		public boolean getModified() {
			return modified;
		}

		public void setModified(boolean b) {
			modified = b;
		}

		public void setType(String type) {
			// Unlike Legend.setType, an unrecognized string resets the type to TYPE_LINE instead
			// of keeping the old value.
			if (type.equals("LINE"))
				this.type = GraphInfo.TYPE_LINE;
			else if (type.equals("BAR"))
				this.type = GraphInfo.TYPE_BAR;
			else if (type.equals("POINT"))
				this.type = GraphInfo.TYPE_POINT;
			else if (type.equals("SQUARE_LINE"))
				this.type = GraphInfo.TYPE_SQUARE_LINE;
			else {
				this.type = GraphInfo.TYPE_LINE;
			}
		}

		public void setType(int type) {
				// No range check is made, so values outside the four TYPE constants are stored as
				// given.
				this.type = type;
		}

		public int getType() {
			return this.type;
		}

		public void setColor(Color color) {
			this.color = color;
		}

		public Color getColor() {
			return this.color;
		}

		public void setStyle(int style) {
			this.style = style;
		}


		/**
		 * Line and shape names reuse the same codes, so DASH and CIRCLE5X5 both give 1 and the
		 * meaning of style depends on type. Unrecognized names keep the current style.
		 */
		public void setStyle(String value) {
			// line styles
			if (value.equals("SOLID"))
				style = 0;
			else if (value.equals("DASH"))
				style = 1;
			else if (value.equals("DOT"))
				style = 2;
			else if (value.equals("DASHDOT"))
				style = 3;
			else if (value.equals("DASHDOTDOT"))
				style = 4;

			// shape styles
			else if (value.equals("POINT"))
				style = 0;
			else if (value.equals("CIRCLE5X5"))
				style = 1;
			else if (value.equals("BOX5X5"))
				style = 2;
			else if (value.equals("DIAMOND5X5"))
				style = 3;
			else if (value.equals("CROSS5X5"))
				style = 4;
			else if (value.equals("PLUS5X5"))
				style = 5;
			else if (value.equals("PLUS3X3"))
				style = 6;
			else if (value.equals("CROSS3X3"))
				style = 7;
		}

		public int getStyle() {
			return this.style;
		}


		public void setSpaceLength(float spaceLength) {
			this.spaceLength = spaceLength;
		}

		public float getSpaceLength() {
			return this.spaceLength;
		}

		public void setDashLength(float dashLength) {
			this.dashLength = dashLength;
		}

		public float getDashLength() {
			return this.dashLength;
		}

		public void setDotLength(float dotLength) {
			this.dotLength = dotLength;
		}

		public float getDotLength() {
			return this.dotLength;
		}

		public void setWidth(float width) {
			this.width = width;
		}

		public float getWidth() {
			return this.width;
		}

	}


	public void setId(String id){
		this.id = id;
	}

	public String getId(){
		return id;
	}
	public void setTitle(String title){
		this.title = title;
	}

	public void setXDecimals(int i){
		xDecimals = i;
	}

	public void setYDecimals(int i){
		yDecimals = i;
	}

	public void setPeriod(double period){
		this.period = period;
	}

	/**
	 * Stores the object as given; passing null leaves the subset without drawing settings, and a
	 * later copy of it gets none either.
	 */
	public void setGraphInfo(GraphInfo info){
		this.graphInfo = info;
	}

	public void setDeviceName(String deviceName){
		this.deviceName = deviceName;
	}

	public int getXDecimals(){
		return xDecimals;
	}

	public int getYDecimals(){
		return yDecimals;
	}

	public double getPeriod(){
		return period;
	}
}
