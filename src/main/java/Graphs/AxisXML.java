/*
 * Models one chart's axis pair: the X settings (XInfo) and Y settings (YInfo), each with its own
 * drawing options in a nested GraphInfo, plus the plotted subsets and the annotations. The copy
 * constructor builds an independent copy by copying each part through its own copy constructor.
 * updateMaxMinValues rebuilds the data extents xMin/xMax and yMin/yMax from the subsets' extreme
 * points. formatIntervals reads those X extents to fill open interval ends, falling back to the
 * subsets when an extent is still infinite. It then clears every interval if
 * GViewportXZones.checkIntervals rejects the list.
 */
package Graphs;

import Base.Circontrol;
import Graphs.GViewportXZones.Interval;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

public class AxisXML {
	/**
	 * Subsets keep insertion order and may repeat, since addSubset does no duplicate check;
	 * getLastSubset returns the most recently added one.
	 */
	protected Vector<SubsetXML> subsets=new Vector<SubsetXML>();

	/**
	 * Kept free of duplicates by addAnnotation, judged by AnnotationXML.equals.
	 */
	protected Vector<AnnotationXML> annotations=new Vector<AnnotationXML>();

	protected XInfo xInfo=null;
	protected YInfo yInfo=null;

	public AxisXML() {
		xInfo=new XInfo();
		yInfo=new YInfo();
	}

	/**
	 * XInfo, YInfo, subsets and annotations are copied element by element, so later edits to this
	 * axis do not reach the source's lists. Interval objects, however, are shared, because XInfo's
	 * copy constructor re-adds the same references.
	 */
	public AxisXML(AxisXML axis) {
		xInfo=new XInfo(axis.xInfo);
		yInfo=new YInfo(axis.yInfo);
		//subsets
		for (SubsetXML sub : axis.subsets)
			subsets.add(new SubsetXML(sub));
		//annotations
		for (AnnotationXML ann : axis.annotations)
			annotations.add(new AnnotationXML(ann));
	}

	/**
	 * Gives the same GBackground object to both axes, so changing it through one axis changes the
	 * other. An axis whose graphInfo is null is skipped.
	 */
	void setBackground(GBackground background) {
		if ((xInfo!=null) && (xInfo.graphInfo!=null))
			xInfo.graphInfo.background=background;
		if ((yInfo!=null) && (yInfo.graphInfo!=null))
			yInfo.graphInfo.background=background;
	}

	/**
	 * X's background wins when set; otherwise Y's is used, and null is returned when neither has
	 * one. With default settings X has none and Y has a black GBackground, so the Y one is
	 * returned.
	 */
	public GBackground getBackground() {
		if (xInfo!=null) {
			if ((xInfo.graphInfo!=null) &&
					(xInfo.graphInfo.background!=null))
				return xInfo.graphInfo.background;
		}
		if ((yInfo!=null) && (yInfo.graphInfo!=null) &&
				(yInfo.graphInfo.background!=null))
			return yInfo.graphInfo.background;

		return null;
	}

	/**
	 * Fills any interval end that is NaN, not only the first and last. The fill value is the axis
	 * extent xMin/xMax, or the subsets' extreme x when that extent is infinite. Example: intervals
	 * (NaN,5) and (5,NaN), xMin=0, xMax=-infinity, subsets with xMax 8 and 12 give (0,5) and
	 * (5,12). Afterwards the whole list is emptied if checkIntervals rejects it.
	 */
	public void formatIntervals() {
		if (xInfo==null)
			return;

		//no intervals
		if (xInfo.intervals.size()==0)
			return;

		// Add limit for first and last, if not defineds
		for(Interval i : xInfo.intervals) {
			//first
			if (Double.isNaN(i.xFrom))
				if (!Double.isInfinite(xInfo.xMin))
					i.xFrom=xInfo.xMin;
				else {
					// Stays +infinity when no subset has an xMin, and that value is then written
					// into xFrom.
					double v=Double.POSITIVE_INFINITY;
					for(SubsetXML sub : subsets)
						v=(sub.xMin!=null && v>sub.xMin.x)?sub.xMin.x:v;
					i.xFrom=v;
				}
			//last
			if (Double.isNaN(i.xTo))
				if (!Double.isInfinite(xInfo.xMax))
					i.xTo=xInfo.xMax;
				else {
					// Mirror of the xFrom scan: takes the largest xMax.x, and stays -infinity when
					// no subset has one.
					double v=Double.NEGATIVE_INFINITY;
					for(SubsetXML sub : subsets)
						v=(sub.xMax!=null && v<sub.xMax.x)?sub.xMax.x:v;
					i.xTo=v;
				}
		}

		// at last... some checks
		if (!GViewportXZones.checkIntervals(xInfo.intervals))
			xInfo.intervals.clear();
	}

	public void addSubset(SubsetXML sub) {
		subsets.add(sub); }

	public Vector<SubsetXML> getSubsets() {
		return subsets; }

	/**
	 * Vector.lastElement throws NoSuchElementException when no subset has been added.
	 */
	public SubsetXML getLastSubset() {
		return subsets.lastElement(); }

	/**
	 * An annotation equal to one already held is dropped without notice.
	 */
	public void addAnnotation(AnnotationXML ann) {
		if (!annotations.contains(ann)) //annotations are all different
			annotations.add(ann);
	}

	public Vector<AnnotationXML> getAnnotations() {
		return annotations; }

	/**
	 * Throws NoSuchElementException when there are no annotations.
	 */
	public AnnotationXML getLastAnnotation() {
		return annotations.lastElement(); }

	public XInfo getXInfo() {
		return xInfo; }

	public YInfo getYInfo() {
		return yInfo; }

	public boolean contains(SubsetXML sub) {
		return subsets.contains(sub);
	}

	/**
	 * Counts the subsets whose graphInfo.type is 1, the value marked as bars. Each subset must
	 * have a non-null graphInfo.
	 */
	public int getNumberOfBars() {
		int n=0;
		for(SubsetXML sub : subsets)
			if (sub.graphInfo.type==1) //bars
				n++;
		return n;
	}

	/**
	 * Returns -infinity when there are no subsets.
	 */
	public double getMaxPeriod() {
		double m=Double.NEGATIVE_INFINITY;
		for(SubsetXML sub : subsets)
			if (sub.period>m)
				m=sub.period;
		return m;
	}

	/**
	 * Returns +infinity when there are no subsets.
	 */
	public double getMinPeriod() {
		double m=Double.POSITIVE_INFINITY;
		for(SubsetXML sub : subsets)
			if (sub.period<m)
				m=sub.period;
		return m;
	}

	/**
	 * Resets all four extents to the empty-range sentinels so that stale values never survive,
	 * then widens them with each subset's non-null extreme points. Example: subsets with xMin.x 2
	 * and -1 give xMin -1. With no usable points the extents stay infinite, which formatIntervals
	 * treats as unset.
	 */
	public void updateMaxMinValues() {
		xInfo.setXMin(Double.POSITIVE_INFINITY);
		xInfo.setXMax(Double.NEGATIVE_INFINITY);
		yInfo.setYMin(Double.POSITIVE_INFINITY);
		yInfo.setYMax(Double.NEGATIVE_INFINITY);

		for(SubsetXML sub : subsets) {
			//X
			if (xInfo!=null) {
				if (sub.xMin!=null)
					if (sub.xMin.x<xInfo.xMin)
						xInfo.setXMin(sub.xMin.x);
				if (sub.xMax!=null)
					if (sub.xMax.x>xInfo.xMax)
						xInfo.setXMax(sub.xMax.x);
			}
			// Y
			if (yInfo!=null) {
				if (sub.yMin!=null)
					if (sub.yMin.y<yInfo.yMin)
						yInfo.setYMin(sub.yMin.y);
				if (sub.yMax!=null)
					if (sub.yMax.y>yInfo.yMax)
						yInfo.setYMax(sub.yMax.y);
			}
		}
	}

	/**
	 * Inner (non-static) class, so each instance belongs to an AxisXML. Its setters for drawing
	 * options write straight into graphInfo.
	 */
	public class XInfo
	{
		//type
		public static final int DATE=0;
		public static final int DOUBLE=1;
		public static final int PFDOUBLE=2;
		public static final int LOGARITHMIC=3;
		public static final int INTERVALS=4;

		/**
		 * One of the five type constants above. setType(String) maps the matching names onto them.
		 */
		protected int type=DATE;
		protected String title=null;

		/**
		 * min and max start as NaN. They are separate from the computed data extents xMin/xMax,
		 * and only they, not the extents, are compared in equals.
		 */
		protected double min=Double.NaN;
		protected double max=Double.NaN;
		protected GraphInfo graphInfo=new GraphInfo();

		protected Vector<GValText> fixedValues=new Vector<GValText>();

		/**
		 * Sorted by xFrom when filled through addInterval. setIntervals stores the given vector as
		 * is, without sorting.
		 */
		protected Vector<Interval> intervals=new Vector<Interval>();

		/**
		 * +infinity/-infinity mark an empty range, so that the first real value compared in
		 * updateMaxMinValues replaces them.
		 */
		protected double xMin=Double.POSITIVE_INFINITY;
		protected double xMax=Double.NEGATIVE_INFINITY;

		public XInfo() {}

		/**
		 * graphInfo and fixedValues start from the field initialisers and are replaced with deep
		 * copies when the source has them. The intervals vector is new but holds the source's
		 * Interval objects.
		 */
		public XInfo(XInfo xInf) {
			//info
			type=xInf.type;
			min=xInf.min;
			max=xInf.max;
			title=xInf.title;

			//graphInfo
			if (xInf.graphInfo!=null)
				graphInfo=new GraphInfo(xInf.graphInfo);

			//fixedValues
			if (xInf.fixedValues!=null) {
				fixedValues=new Vector<GValText>();
				for(GValText gvt : xInf.fixedValues)
					fixedValues.add(new GValText(gvt));
			}
			//intervals
			for(Interval i : xInf.intervals)
				intervals.add(i);

			//others
			xMin=xInf.xMin;
			xMax=xInf.xMax;
		}

		public void setXMin(double xMin) {
			this.xMin=xMin;
		}

		public void setXMax(double xMax) {
			this.xMax=xMax;
		}

		/**
		 * Takes an XInfo parameter, so it overloads rather than overrides Object.equals;
		 * Vector.contains and similar calls use the Object version. xMin/xMax are ignored.
		 */
		public boolean equals(XInfo xInf) {
			if (xInf==null)
				return false;

			if (type!=xInf.type)
				return false;

			// Double.equals treats NaN as equal to NaN, so two unset limits match, while 0.0 and
			// -0.0 do not.
			if (!Double.valueOf(min).equals(xInf.min))
				return false;
			if (!Double.valueOf(max).equals(xInf.max))
				return false;

			// Titles match when both are null or both are equal strings.
			if (title==null && xInf.title!=null)
				return false;
			else if (title!=null && xInf.title==null)
				return false;
			else if (title!=null && xInf.title!=null)
				if (!title.equals(xInf.title))
					return false;

			//fixedValues
			if (fixedValues==null && xInf.fixedValues!=null)
				return false;
			else if (fixedValues!=null && xInf.fixedValues==null)
				return false;
			else if (fixedValues==null && xInf.fixedValues==null)
				return true;

			// Fixed values must match in count and in order, element by element.
			if (fixedValues.size()!=xInf.fixedValues.size())
				return false;
			for(int n=0; n<fixedValues.size(); n++) {
				GValText gvt1=fixedValues.get(n);
				GValText gvt2=xInf.fixedValues.get(n);
				if (!gvt1.equals(gvt2))
					return false;
			}

			// intervals
			if (intervals.size()!=xInf.intervals.size())
				return false;
			// Intervals must also match in the same order. Since addInterval keeps them sorted,
			// that order follows xFrom.
			for(int n=0; n<intervals.size(); n++) {
				Interval int1=intervals.get(n);
				Interval int2=xInf.intervals.get(n);
				if (!int1.equals(int2))
					return false;
			}

			//others
			//  not checked

			return true;
		}

		public void setType(int type) { this.type=type; }
		public int getType() { return type; }

		/**
		 * Case-sensitive; an unrecognised name leaves the current type unchanged.
		 */
		public void setType(String sType) {
			if (sType.equals("DATE")) type=DATE;
			else if (sType.equals("DOUBLE")) type=DOUBLE;
			else if (sType.equals("PFDOUBLE")) type=PFDOUBLE;
			else if (sType.equals("LOGARITHMIC")) type=LOGARITHMIC;
			else if (sType.equals("INTERVALS")) type=INTERVALS;
		}

		public void setTitle(String title) { this.title=title; }

		public double getMin() { return min; }
		public void setMin(double min) { this.min=min; }
		public double getMax() { return max; }
		public void setMax(double max) { this.max=max; }

		public void addFixedValue(GValText gvt) {
			fixedValues.add(gvt);
		}

		//graphInfo

		public void setPosition(int position) { graphInfo.position=position; }
		/**
		 * Only "TOP" selects position 0; any other string selects 1 (bottom).
		 */
		public void setPosition(String position) {
			if (position.equals("TOP")) graphInfo.position=0; //top
			else graphInfo.position=1; //bottom
		}

		public void setTextColor(Color textColor) { graphInfo.textColor=textColor; }
		public void setTitleColor(Color titleColor) { graphInfo.titleColor=titleColor; }
		public void setBaseLineColor(Color baseLineColor) { graphInfo.baseLineColor=baseLineColor; }
		public void setTicksColor(Color ticksColor) { graphInfo.ticksColor=ticksColor; }

		public void setTitleOrientation(double titleOrientation) { graphInfo.titleOrientation=titleOrientation; }

		public void setDrawTitle(boolean drawTitle) { graphInfo.drawTitle=drawTitle; }
		public boolean getDrawTitle() { return graphInfo.drawTitle; }
		public void setDrawTexts(boolean drawTexts) { graphInfo.drawTexts=drawTexts; }
		public void setDrawTicks(boolean drawTicks) { graphInfo.drawTicks=drawTicks; }
		public void setDrawBaseLine(boolean drawBaseLine) { graphInfo.drawBaseLine=drawBaseLine; }

		public void setTicksLength(int ticksLength) { graphInfo.ticksLength=ticksLength; }
		public void setFixedHeight(int fixedHeight) { graphInfo.fixedHeight=fixedHeight; }

		public void setGapX(int gapX) { graphInfo.gapX=gapX; }
		public void setGapY(int gapY) { graphInfo.gapY=gapY; }

		public void setBackground(GBackground background) { graphInfo.background=background; }

		public void setTextFont(Font textFont) { graphInfo.textFont=textFont; }
		public void setTitleFont(Font titleFont) { graphInfo.titleFont=titleFont; }

		// intervals
		public void addInterval(Interval interval) {
			// Finds the first interval with a larger xFrom and inserts before it, so equal starts
			// keep arrival order. Example: starts 0,5,10 plus a new 5 give index 2, that is
			// 0,5,5(new),10. A NaN xFrom never compares smaller, so it goes to the end.
			int n=0;
			for(Interval i : intervals) {
				if (interval.xFrom<i.xFrom)
					// inserted before this element
					break;
				n++;
			}
			intervals.insertElementAt(interval, n);
		}

		/**
		 * Keeps the caller's vector itself, so later changes by the caller show up here.
		 */
		public void setIntervals(Vector<Interval> intervals) { this.intervals=intervals; }
		public Vector<Interval> getIntervals() { return this.intervals; }

		//! CLass - GraphInfo ---------------------------------------------------
		public class GraphInfo
		{
			/**
			 * Position codes used here: 0 top and 1 bottom for X; YInfo uses 2 left and 3 right.
			 */
			protected int position=1; //bottom

			protected Color textColor=Color.WHITE;
			protected Color titleColor=Color.WHITE;
			protected Color baseLineColor=Color.WHITE;
			protected Color ticksColor=Color.WHITE;

			protected double titleOrientation=0;

			protected boolean drawTitle=true;
			protected boolean drawTexts=true;
			protected boolean drawTicks=true;
			protected boolean drawBaseLine=true;

			protected int ticksLength=3;
			/**
			 * -1 is marked as automatic height.
			 */
			protected int fixedHeight=-1; //auto
			protected int gapX=4;
			protected int gapY=2;

			/**
			 * X has no background by default, which is why getBackground falls back to Y's.
			 */
			protected GBackground background=null;

			protected Font textFont=null;
			protected Font titleFont=null;

			/**
			 * Needs Circontrol.systemFont to be set before any XInfo is created, since both fonts
			 * are derived from it.
			 */
			public GraphInfo() {
				textFont=Circontrol.systemFont.deriveFont(Font.PLAIN, 10);
				titleFont=Circontrol.systemFont.deriveFont(Font.BOLD, 12);
			}

			/**
			 * Colours are shared, as java.awt.Color is immutable. The background is cloned and the
			 * fonts are re-derived with the same style.
			 */
			public GraphInfo(GraphInfo gi) {
				position=gi.position;
				textColor=gi.textColor;
				baseLineColor=gi.baseLineColor;
				ticksColor=gi.ticksColor;
				titleColor=gi.titleColor;
				titleOrientation=gi.titleOrientation;
				drawTitle=gi.drawTitle;
				drawTexts=gi.drawTexts;
				drawTicks=gi.drawTicks;
				drawBaseLine=gi.drawBaseLine;
				ticksLength=gi.ticksLength;
				fixedHeight=gi.fixedHeight;
				gapX=gi.gapX;
				gapY=gi.gapY;
				if (gi.background!=null) background=gi.background.clone();
				if (gi.textFont!=null) textFont=gi.textFont.deriveFont(gi.textFont.getStyle());
				if (gi.titleFont!=null) titleFont=gi.titleFont.deriveFont(gi.titleFont.getStyle());
			}
		}
	}

	/**
	 * Y counterpart of XInfo, with only three types and no intervals. Its graphInfo and
	 * fixedValues are created in the constructor rather than at the field.
	 */
	public class YInfo
	{
		//type
		public static final int DATE=0;
		public static final int DOUBLE=1;
		public static final int PFDOUBLE=2;

		/**
		 * Defaults to DOUBLE, whereas X defaults to DATE.
		 */
		protected int type=DOUBLE;
		protected String title=null;

		protected double min=Double.NaN;
		protected double max=Double.NaN;
		/**
		 * Stays null for a copy whose source had none. The setters below then throw
		 * NullPointerException.
		 */
		protected GraphInfo graphInfo=null;

		/**
		 * Null unless set by a constructor; addFixedValue needs it non-null.
		 */
		protected Vector<GValText> fixedValues=null;

		protected double yMin=Double.POSITIVE_INFINITY;
		protected double yMax=Double.NEGATIVE_INFINITY;

		public YInfo() {
			graphInfo=new GraphInfo();
			fixedValues=new Vector<GValText>();
		}

		/**
		 * Unlike XInfo, a null graphInfo or fixedValues in the source stays null here, because no
		 * field initialiser creates them.
		 */
		public YInfo(YInfo yInf) {
			//info
			type=yInf.type;
			min=yInf.min;
			max=yInf.max;
			title=yInf.title;

			//graphInfo
			if (yInf.graphInfo!=null)
				graphInfo=new GraphInfo(yInf.graphInfo);

			//fixedValues
			if (yInf.fixedValues!=null) {
				fixedValues=new Vector<GValText>();
				for(GValText gvt : yInf.fixedValues)
					fixedValues.add(new GValText(gvt));
			}

			//others
			yMin=yInf.yMin;
			yMax=yInf.yMax;
		}

		public void setYMin(double yMin) {
			this.yMin=yMin;
		}

		public void setYMax(double yMax) {
			this.yMax=yMax;
		}

		public void setType(int type) { this.type=type; }
		public int getType() { return type; }

		/**
		 * Only three names are recognised; any other string leaves type unchanged.
		 */
		public void setType(String sType) {
			if (sType.equals("DATE")) type=DATE;
			else if (sType.equals("DOUBLE")) type=DOUBLE;
			else if (sType.equals("PFDOUBLE")) type=PFDOUBLE;
		}

		public void setTitle(String title) { this.title=title; }

		public double getMin() { return min; }
		public void setMin(double min) { this.min=min; }
		public double getMax() { return max; }
		public void setMax(double max) { this.max=max; }

		public void addFixedValue(GValText gvt) {
			fixedValues.add(gvt);
		}

		//graphInfo

		public void setPosition(int position) { graphInfo.position=position; }
		/**
		 * Only "RIGHT" selects 3; any other string selects 2 (left).
		 */
		public void setPosition(String position) {
			if (position.equals("RIGHT")) graphInfo.position=3; //right
			else graphInfo.position=2; //left
		}

		public void setTextColor(Color textColor) { graphInfo.textColor=textColor; }
		public void setTitleColor(Color titleColor) { graphInfo.titleColor=titleColor; }
		public void setBaseLineColor(Color baseLineColor) { graphInfo.baseLineColor=baseLineColor; }
		public void setTicksColor(Color ticksColor) { graphInfo.ticksColor=ticksColor; }

		public void setTitleOrientation(double titleOrientation) { graphInfo.titleOrientation=titleOrientation; }

		public void setDrawTitle(boolean drawTitle) { graphInfo.drawTitle=drawTitle; }
		public boolean getDrawTitle() { return graphInfo.drawTitle; }
		public void setDrawTexts(boolean drawTexts) { graphInfo.drawTexts=drawTexts; }
		public void setDrawTicks(boolean drawTicks) { graphInfo.drawTicks=drawTicks; }
		public void setDrawBaseLine(boolean drawBaseLine) { graphInfo.drawBaseLine=drawBaseLine; }

		public void setTicksLength(int ticksLength) { graphInfo.ticksLength=ticksLength; }
		public void setFixedWidth(int fixedWidth) { graphInfo.fixedWidth=fixedWidth; }

		public void setGapX(int gapX) { graphInfo.gapX=gapX; }
		public void setGapY(int gapY) { graphInfo.gapY=gapY; }

		public void setBackground(GBackground background) { graphInfo.background=background; }

		public void setTextFont(Font textFont) { graphInfo.textFont=textFont; }
		public void setTitleFont(Font titleFont) { graphInfo.titleFont=titleFont; }

		//! Class - GraphInfo -------------------------------------------------------------------------------
		public class GraphInfo
		{
			protected int position=2; //left

			/**
			 * Text and title colours are null by default, while X uses white.
			 */
			protected Color textColor=null;
			protected Color titleColor=null;
			protected Color baseLineColor=Color.WHITE;
			protected Color ticksColor=Color.WHITE;

			/**
			 * Defaults to 90 for the Y title, against 0 on X.
			 */
			protected double titleOrientation=90;

			protected boolean drawTitle=true;
			protected boolean drawTexts=true;
			protected boolean drawTicks=true;
			protected boolean drawBaseLine=true;

			protected int ticksLength=3;
			/**
			 * -1 is marked as automatic width; it takes the place of X's fixedHeight.
			 */
			protected int fixedWidth=-1; //auto
			protected int gapX=2;
			protected int gapY=4;

			protected GBackground background=null;

			protected Font textFont=null;
			protected Font titleFont=null;

			/**
			 * Unlike X, starts with a black GBackground, so every default-built axis reports a
			 * background.
			 */
			public GraphInfo() {
				background=new GBackground(Color.BLACK);
				textFont=Circontrol.systemFont.deriveFont(Font.PLAIN, 10);
				titleFont=Circontrol.systemFont.deriveFont(Font.BOLD, 12);
			}

			/**
			 * Same copy rules as X's GraphInfo: shared colours, cloned background, re-derived
			 * fonts.
			 */
			public GraphInfo(GraphInfo gi) {
				position=gi.position;
				textColor=gi.textColor;
				baseLineColor=gi.baseLineColor;
				ticksColor=gi.ticksColor;
				titleColor=gi.titleColor;
				titleOrientation=gi.titleOrientation;
				drawTitle=gi.drawTitle;
				drawTexts=gi.drawTexts;
				drawTicks=gi.drawTicks;
				drawBaseLine=gi.drawBaseLine;
				ticksLength=gi.ticksLength;
				fixedWidth=gi.fixedWidth;
				gapX=gi.gapX;
				gapY=gi.gapY;
				if (gi.background!=null) background=gi.background.clone();
				if (gi.textFont!=null) textFont=gi.textFont.deriveFont(gi.textFont.getStyle());
				if (gi.titleFont!=null) titleFont=gi.titleFont.deriveFont(gi.titleFont.getStyle());
			}
		}
	}
}
