/*
 * Holds the drawing settings of an annotation line: visibility, ABSOLUTE or RELATIVE scale, width,
 * colour, xor flag and dash pattern, plus a list of GText labels. Changing the style or any
 * segment length rebuilds the dash array from the current lengths. Copying, through the copy
 * constructor or clone, copies every setting and clones each text.
 */
package Graphs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Vector;

public class GAnnotation
{
	public static final int ABSOLUTE=0;
	public static final int RELATIVE=1;

	protected boolean visible=true;

	protected int scale=ABSOLUTE;
	protected boolean isLimit=true;

	//line
	protected float width=1;

	protected Color color=Color.WHITE;
	protected boolean xor=false;

	protected int style=0;
	/**
	 * Derived from style and the three lengths by updateLineStyle; null means a solid line.
	 */
	protected float[] dash=null;
	protected float spaceLength=4;
	protected float dashLength=10;
	protected float dotLength=2;

	//texts
	protected Vector<GText> textList=new Vector<GText>();

	public GAnnotation() { }

	public GAnnotation(GAnnotation ga) {

		visible=ga.visible;
		scale=ga.scale;
		isLimit=ga.isLimit;

		width=ga.width;
		color=ga.color;
		xor=ga.xor;
		style=ga.style;
		// The dash array is shared with the source until a style or length setter rebuilds it.
		dash=ga.dash;
		spaceLength=ga.spaceLength;
		dashLength=ga.dashLength;
		dotLength=ga.dotLength;

		//texts
		for (GText text : ga.textList)
			textList.add(text.clone());
	}

	public Vector<GText> getTexts() {
		return textList; }

	public void setVisible(boolean visible) {
		this.visible=visible; }

	public boolean isVisible() {
		return this.visible; }

	public void setScale(int scale) {
		this.scale=scale; }

	public int getScale() {
		return this.scale; }

	@Override
	public GAnnotation clone() {
		return new GAnnotation(this); }

	/**
	 * Example: style 3 with the default lengths gives dash {10,4,2,4}. Style 0 or an unknown style
	 * gives null.
	 */
	private void updateLineStyle() {
		switch(style)
		{
		case 0: //"-----"
			dash=null;
			break;
		case 1: //"-- --"
			dash=new float[2];
			dash[0]=dashLength;
			dash[1]=spaceLength;
			break;
		case 2: //". . ."
			dash=new float[2];
			dash[0]=dotLength;
			dash[1]=spaceLength;
			break;
		case 3: //"-- . "
			dash=new float[4];
			dash[0]=dashLength;
			dash[1]=spaceLength;
			dash[2]=dotLength;
			dash[3]=spaceLength;
			break;
		case 4: //"-- .."
			dash=new float[6];
			dash[0]=dashLength;
			dash[1]=spaceLength;
			dash[2]=dotLength;
			dash[3]=spaceLength;
			dash[4]=dotLength;
			dash[5]=spaceLength;
			break;
		default:
			dash=null;
		}
	}

	public void setWidth(float w) { width=w; }
	public void setColor(Color c) { color=c; }
	public void setXor(boolean x) { xor=x; }

	/**
	 * Setting a length while style is 0 still leaves dash null. The style setter and the length
	 * setters can be called in any order.
	 */
	public void setStyle(int s) { style=s; updateLineStyle(); }
	public void setSpaceLength(float s) { spaceLength=s; updateLineStyle(); }
	public void setDashLength(float s) { dashLength=s; updateLineStyle(); }
	public void setDotLength(float s) { dotLength=s; updateLineStyle(); }

	public void addText(GText gt) {
		textList.add(gt); }

	public void paint(Graphics2D g2, GViewport vp, GWindow win, Color fg, boolean xz) {
	}

	public void paint(Graphics2D g2, GViewport vp, GWindow win, boolean xz) {
	}

	public void paint(Graphics2D g2, boolean xz) {
	}

	public class GText
	{
		/**
		 * Texts default to RELATIVE, while the annotation itself defaults to ABSOLUTE.
		 */
		protected int scale=RELATIVE;
		protected String text="";

		protected Font font=null;
		protected Color color=null;

		public GText() { }

		/**
		 * Colour is shared, and the font is re-derived with its own style when present.
		 */
		public GText(GText gt) {

			scale=gt.scale;
			text=gt.text;

			//brush and border
			color=gt.color;
			if (gt.font!=null)
				font=gt.font.deriveFont(gt.font.getStyle());
		}

		@Override
		public GText clone() {
			return new GText(this); }

		public void setScale(int scale) {
			this.scale=scale; }

		public void setText(String txt) {
			text=txt; }

		public void setFont(Font font) {
			this.font=font; }

		public Font getFont() {
			return this.font; }

		public void setColor(Color color) {
			this.color=color; }
	}
}
