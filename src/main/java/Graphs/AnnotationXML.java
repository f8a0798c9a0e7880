/*
 * Holds the settings of one graph annotation: whether it is horizontal or vertical, limit values
 * on each axis, which side counts as the bad zone, a list of text labels, and line style. The
 * string setters turn keywords into the int codes stored in the fields, and most of them ignore
 * null or unknown words. AText and GraphInfo are inner classes, so each instance belongs to an
 * enclosing annotation. The copy constructor builds fresh copies of both, so a copy can be edited
 * without changing the source.
 */
package Graphs;

import Base.Circontrol;

import java.awt.Color;
import java.awt.Font;
import java.util.Vector;

public class AnnotationXML{

	public final static int ANNOTATION_HORIZONTAL=0;
	public final static int ANNOTATION_VERTICAL=1;

	protected boolean visible=true;
	protected int type=ANNOTATION_HORIZONTAL;
	/**
	 * Both limits start at Double.MAX_VALUE until a setter replaces them.
	 */
	protected double yLimit=Double.MAX_VALUE;
	protected double xLimit=Double.MAX_VALUE;
	/**
	 * 0 means ABSOLUTE and 1 means RELATIVE, as set by setXScale and setYScale.
	 */
	protected int xScale=0;
	protected int yScale=0;
	protected boolean isLimit=false;
	/**
	 * Stays 0 for OVER or LEFT and becomes 1 for UNDER or RIGHT; see setBadZone.
	 */
	protected int badZone=0;
	protected boolean isLimitInBadZone=false;
	protected Vector<AText> textsList=new Vector<AText>();	
	protected GraphInfo graphInfo=null;

	public AnnotationXML(){

	}

	/**
	 * The new GraphInfo and AText objects created here are bound to this new annotation, not to
	 * the source. Colors are shared by reference.
	 */
	public AnnotationXML(AnnotationXML annotation){
		visible=annotation.visible;
		type=annotation.type;
		yLimit=annotation.yLimit;
		xLimit=annotation.xLimit;
		xScale=annotation.xScale;
		yScale=annotation.yScale;
		isLimit=annotation.isLimit;
		badZone=annotation.badZone;
		isLimitInBadZone=annotation.isLimitInBadZone;

		if(annotation.graphInfo!=null)graphInfo=new GraphInfo(annotation.graphInfo);

		for(AText text:annotation.textsList){
			textsList.add(new AText(text));
		}
	}

	public void addAnnotationText(AText text){
		textsList.add(text);	
	}
	/**
	 * Vector.lastElement throws NoSuchElementException when no text has been added yet.
	 */
	public AText getLastAnnotationText(){
		return(textsList.lastElement());
	}
	/**
	 * Returns the live vector, so changes made by the caller affect this annotation.
	 */
	public Vector<AText> getAnnotationTexts(){
		return(textsList);
	}

	public void setVisible(boolean visible){
		this.visible=visible;
	}
	public boolean isVisible(){
		return(visible);
	}
	public void setGraphInfo(GraphInfo info){
		this.graphInfo=info;
	}
	public GraphInfo getGraphInfo(){
		return(this.graphInfo);
	}
	/**
	 * Horizontal and vertical wording share codes: OVER and LEFT both give 0, and UNDER and RIGHT
	 * both give 1. Null or any other word keeps the current value.
	 */
	public void setBadZone(String zone){
		if(zone!=null){
			if(zone.equals("OVER"))badZone=0;
			else if(zone.equals("UNDER"))badZone=1;
			else if(zone.equals("LEFT"))badZone=0;
			else if(zone.equals("RIGHT"))badZone=1;
		}
	}
	public int getBadZone(){
		return(badZone);
	}
	public void setIsLimitInBadZone(boolean isLimitInBadZone){
		this.isLimitInBadZone=isLimitInBadZone;
	}
	public boolean getIsLimitInBadZone(){
		return(isLimitInBadZone);
	}
	public void setIsLimit(boolean isLimit){
		this.isLimit=isLimit;
	}
	public boolean getIsLimit(){
		return(isLimit);
	}
	/**
	 * Only ABSOLUTE (0) and RELATIVE (1) are recognised; anything else, including null, leaves the
	 * scale unchanged.
	 */
	public void setXScale(String scale){
		if(scale!=null){
			if(scale.equals("ABSOLUTE"))xScale=0;
			else if(scale.equals("RELATIVE"))xScale=1;
		}
	}

	public int getXScale(){
		return(xScale);
	}

	public void setYScale(String scale){
		if(scale!=null){
			if(scale.equals("ABSOLUTE"))yScale=0;
			else if(scale.equals("RELATIVE"))yScale=1;
		}
	}

	public int getYScale(){
		return(yScale);
	}

	public void setXLimit(double limit){
		xLimit=limit;
	}

	public double getXLimit(){
		return(xLimit);
	}

	public void setYLimit(double limit){
		yLimit=limit;
	}

	public double getYLimit(){
		return(yLimit);
	}

	/**
	 * Unknown names and null keep the current type, which starts as ANNOTATION_HORIZONTAL.
	 */
	public void setType(String type){
		if(type!=null){
			if(type.equals("HORIZONTAL"))this.type=ANNOTATION_HORIZONTAL;
			else if(type.equals("VERTICAL"))this.type=ANNOTATION_VERTICAL;			
		}
	}

	public int getType(){
		return(type);
	}

	public class AText{

		protected int xScale=0;
		protected int yScale=0;
		protected double x=Double.MAX_VALUE;
		protected double y=Double.MAX_VALUE;
		/**
		 * Defaults place the text at RIGHT (1) horizontally and OVER (0) vertically.
		 */
		protected int xPosition=1;
		protected int yPosition=0;
		protected String text="";
		protected Font font=null;
		protected Color color=null;

		/**
		 * Starts from a plain 12-point version of Circontrol.systemFont; the copy constructor
		 * skips this step.
		 */
		public AText(){
			font=Circontrol.systemFont.deriveFont(Font.PLAIN,12);
		}

		public AText(AText text){
			xScale=text.xScale;
			yScale=text.yScale;
			x=text.x;
			y=text.y;
			xPosition=text.xPosition;
			yPosition=text.yPosition;
			this.text=text.text;
			color=text.color;
			// deriveFont with the same style gives a separate Font object. If the source font is
			// null, the copy keeps a null font.
			if(text.font!=null)font=text.font.deriveFont(text.font.getStyle());
		}

		public void setColor(Color color){
			this.color=color;
		}

		public Color getColor(){
			return(color);
		}

		public void setFont(Font font){
			this.font=font;
		}

		public Font getFont(){
			return(font);
		}

		public void setText(String text){
			this.text=text;
		}

		public String getText(){
			return(text);
		}
		/**
		 * Unlike the scale setters, any word other than OVER or UNDER becomes 2, so only null
		 * keeps the old value.
		 */
		public void setYPosition(String position){
			if(position!=null){
				if(position.equals("OVER"))yPosition=0;
				else if(position.equals("UNDER"))yPosition=1;
				else yPosition=2;
			}
		}

		public int getYPosition(){
			return(this.yPosition);
		}
		/**
		 * Any word other than LEFT or RIGHT sets 2, and null changes nothing.
		 */
		public void setXPosition(String position){
			if(position!=null){
				if(position.equals("LEFT"))xPosition=0;
				else if(position.equals("RIGHT"))xPosition=1;
				else xPosition=2;
			}
		}

		public int getXPosition(){
			return(this.xPosition);
		}

		public void setXScale(String scale){
			if(scale!=null){
				if(scale.equals("ABSOLUTE"))xScale=0;
				else if(scale.equals("RELATIVE"))xScale=1;
			}
		}

		public int getXScale(){
			return(xScale);
		}

		public void setYScale(String scale){
			if(scale!=null){
				if(scale.equals("ABSOLUTE"))yScale=0;
				else if(scale.equals("RELATIVE"))yScale=1;
			}
		}

		public int getYScale(){
			return(yScale);
		}

		public void setX(double x){
			this.x=x;
		}

		public double getX(){
			return(x);
		}

		public void setY(double y){
			this.y=y;
		}

		public double getY(){
			return(y);
		}

	}

	public class GraphInfo{

		/**
		 * No setter exists for xor, so it changes only when copied from another GraphInfo.
		 */
		protected boolean xor=false;
		protected Color color=null;
		protected int style=0;
		/**
		 * Default pattern lengths are space 4, dash 10 and dot 2, with a line width of 1.
		 */
		protected float spaceLength=4;
		protected float dashLength=10;
		protected float dotLength=2;
		protected float width=1;

		public GraphInfo(){

		}

		public GraphInfo(GraphInfo info){
			xor=info.xor;
			color=info.color;
			style=info.style;
			spaceLength=info.spaceLength;
			dashLength=info.dashLength;
			dotLength=info.dotLength;
			width=info.width;
		}

		public void setColor(Color color){
			this.color=color;
		}
		/**
		 * Style must not be null, because equals is called on it directly. SOLID through
		 * DASHDOTDOT map to 0 through 4, and unknown names keep the current style.
		 */
		public void setStyle(String style){

			if(style.equals("SOLID"))this.style=0;
			else if(style.equals("DASH"))this.style=1;
			else if(style.equals("DOT"))this.style=2;
			else if(style.equals("DASHDOT"))this.style=3;
			else if(style.equals("DASHDOTDOT"))this.style=4;			
		}

		public void setSpaceLength(float length){
			spaceLength=length;
		}
		public void setDashLength(float length){
			dashLength=length;
		}
		public void setDotLength(float length){
			dotLength=length;
		}
		public void setWidth(float width){
			this.width=width;
		}	
		public boolean isXor(){
			return(xor);
		}
		public Color getColor(){
			return(color);
		}
		public int getStyle(){
			return(style);
		}
		public float getSpaceLength(){
			return(spaceLength);
		}
		public float getDashLength(){
			return(dashLength);
		}
		public float getDotLength(){
			return(dotLength);
		}
		public float getWidth(){
			return(width);
		}
	}
}
