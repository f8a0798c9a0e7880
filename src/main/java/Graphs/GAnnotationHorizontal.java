/*
 * Draws a horizontal limit line at height yLimit, across the window's full x range from xMin to
 * xMax, and then the horizontal texts attached to it. Both paint overloads check their
 * preconditions first. They then set the color and a dashed stroke, map the two endpoints through
 * the viewport when one is given, draw the line and restore the caller's stroke. Finally they pass
 * the line's rounded pixel y to drawTexts, which places each GTextHorizontal along x and above,
 * below or centred on that y. GTextHorizontal is a non-static inner class, so each instance needs
 * an enclosing GAnnotationHorizontal.
 */
package Graphs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.TextLayout;

/**
 * yLimit starts at Double.MAX_VALUE, and paint treats that value as "no limit set" and draws
 * nothing, so setYLimit must be called before anything appears.
 */
public class GAnnotationHorizontal extends GAnnotation
{

	//==============================================================================================
	//	STATICS
	//==============================================================================================
	
	public static final int BAD_ZONE_OVER	=	0;
	/**
	 * These are the values meant for badZone; the default is BAD_ZONE_OVER.
	 */
	public static final int BAD_ZONE_UNDER	=	1;
	
	
	
	//==============================================================================================
	//	ATTRIBUTES
	//==============================================================================================

	protected double	yLimit				=	Double.MAX_VALUE;
	/**
	 * setBadZone stores any int, with no check against the BAD_ZONE constants.
	 */
	protected int		badZone				=	BAD_ZONE_OVER;
	protected boolean	isLimitInBadZone	=	false;
	

	
	//==============================================================================================
	//	CONSTRUCTOR
	//==============================================================================================
	
	public GAnnotationHorizontal() {}
	
	/**
	 * Copies the base annotation state through the superclass copy constructor, then this class's
	 * limit, zone and flag; clone depends on this constructor.
	 */
	public GAnnotationHorizontal(GAnnotationHorizontal gAH)
	{
		super(gAH);
		
		this.yLimit				=	gAH.yLimit;
		this.badZone			=	gAH.badZone;
		this.isLimitInBadZone	=	gAH.isLimitInBadZone;
	}

	

	
	//==============================================================================================
	//	SETTERS
	//==============================================================================================

	public void setYLimit(double yLimit)									{ this.yLimit			=	yLimit;			}	//	Logical
	/**
	 * Neither setter validates its argument, so any int or flag value is accepted as given.
	 */
	public void setBadZone(int badZone)										{ this.badZone			=	badZone;		}
	public void setIsLimitInBadZone(boolean isLimitInBadZone)				{ this.isLimitInBadZone	=	isLimitInBadZone;}
	

	
	//==============================================================================================
	//	CLONE
	//==============================================================================================
	
	@Override
	public GAnnotationHorizontal clone()
	{
		// Copying through the copy constructor makes the clone carry this subclass's fields as
		// well as the base ones.
		return new GAnnotationHorizontal(this);
	}
	
	
	//==============================================================================================
	//	DRAW TEXT
	//==============================================================================================
	
	private void drawTexts(Graphics2D g2, GViewport box, GWindow window, int yViewport)
	{
		// Entries that are not GTextHorizontal are skipped, because the casts below need x and
		// yPosition.
		for(GText gt : this.textList)
		{
			if(gt instanceof GTextHorizontal == false) {	continue; }
			
			// Font and color change only when the text sets them; otherwise the text keeps what g2
			// already holds, which is the line color or the previous text's settings, since g2 is
			// not reset between iterations.
			if(gt.font	!=	null) { g2.setFont 	(gt.font ); }
			if(gt.color	!=	null) { g2.setColor	(gt.color); }
			
			
			
			// Without a viewport, window coordinates are used directly as pixels, as for the line. With
			// scale 0, x is a window coordinate; otherwise x is passed through getPercentX first.
			int		xPixelText		=	(int)Math.round((gt.scale ==  0)	?	((box == null) ? ((GTextHorizontal)gt).x : box.toViewportX	(window,	((GTextHorizontal)gt).x               )):
																				((box == null) ? window.getPercentX(((GTextHorizontal)gt).x) : box.toViewportX	(window,	window.getPercentX(((GTextHorizontal)gt).x))));
			
			// With scale 1, x also sets the anchor: the text moves left by x percent of its own
			// width. Example: an 80 px wide text with x = 50 moves 80*50/100 = 40 px left, so it
			// is centred on its position.
			if( gt.scale == 1) { xPixelText	-=	(int)(( ((new TextLayout(gt.text, g2.getFont(),	g2.getFontRenderContext())).getBounds()).getWidth() * ((GTextHorizontal)gt).x / 100 )); }


			
			// UNDER moves the baseline down by ascent plus leading, so the glyph tops sit below
			// the line. OVER raises it by descent plus leading, so descenders clear the line. Any
			// other value centres the text: with ascent 12 and descent 4 the baseline is 4 px
			// below the line.
			if(((GTextHorizontal)gt).yPosition == GTextHorizontal.Y_POS_UNDER)	{ g2.drawString(gt.text, xPixelText,	yViewport + g2.getFontMetrics().getAscent() + g2.getFontMetrics().getLeading()	); }
			else	if(((GTextHorizontal)gt).yPosition == GTextHorizontal.Y_POS_OVER)	{ g2.drawString(gt.text, xPixelText,	yViewport - g2.getFontMetrics().getDescent () - g2.getFontMetrics().getLeading()	); }
			else																	{ g2.drawString(gt.text, xPixelText,	yViewport + (g2.getFontMetrics().getAscent() - g2.getFontMetrics().getDescent())/2	); }
		}
	}
	
	
	//==============================================================================================
	//	DRAW
	//==============================================================================================

	@Override
	public void paint(Graphics2D g2, GViewport box, GWindow window, Color backgroundColor, boolean paintAlways)
	{
		// The g2 and color checks must come before color.equals and g2 use below. The
		// Double.MAX_VALUE check stands for an unset limit.
		if( g2			==	null					) { return; }
		if( color		==	null					) { return;	}
		if( yLimit		==	Double.MAX_VALUE		) { return; }

		if( visible		==	false					) { return;	}	
		
		
		// When paintAlways is true, a white line is drawn black; in every other case the
		// annotation's own color is used.
		g2.setColor(paintAlways	&&		color.equals(Color.WHITE)	?	Color.BLACK	:	color	);
		
		// The caller's stroke is saved here and restored after drawLine; otherwise later drawing
		// on g2 would inherit this width and dash.
		final Stroke currentStroke = g2.getStroke();
		// Butt caps, miter joins with a miter limit of 10, and the dash array starting at phase 0;
		// a null dash array gives a solid line.
		g2.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, (float)10.0, dash, (float)0.0));	
		
		// With scale 1, yLimit is a percentage passed through getPercentY; otherwise it is a
		// window y value used as is.
		GVal start	=	new GVal(window.xMin,	(scale == 1)	?	window.getPercentY(yLimit)	:	yLimit);
		GVal end	=	new GVal(window.xMax,	(scale == 1)	?	window.getPercentY(yLimit)	:	yLimit);
		
		GVal	p1, p2;
		
		// Without a viewport, window coordinates are used directly as pixel coordinates.
		if(box	==	null)	{ p1	=	start;	p2	=	end;		}
		else					{ p1	=	box.toViewport(window, start);	p2	=	box.toViewport(window, end);	}

		// Endpoints are rounded to the nearest pixel before drawing.
		g2.drawLine((int)Math.round(p1.x),	(int)Math.round(p1.y),	(int)Math.round(p2.x),	(int)Math.round(p2.y));
		
		g2.setStroke(currentStroke);
		
		// Texts are drawn after the stroke is restored, at the line's rounded pixel y.
		drawTexts(g2, box, window, (int)Math.round(p1.y));	
		return;
	}
	
	/**
	 * Same steps as the overload above, but without a background color parameter.
	 */
	public void paint(Graphics2D g2, GViewport box, GWindow window, boolean paintAlways)
	{
		if( g2			==	null					) { return; }
		if( color		==	null					) { return;	}
		if( yLimit		==	Double.MAX_VALUE		) { return; }

		if( visible		==	false					) { return;	}	//	Do Nothing
		
		
		// White becomes black under paintAlways, as in the other overload.
		g2.setColor(paintAlways	&&		color.equals(Color.WHITE)	?	Color.BLACK	:	color	);
		
		final Stroke currentStroke = g2.getStroke();
		g2.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, (float)10.0, dash, (float)0.0));	
			
		//	Change to Viewports
		GVal start	=	new GVal(window.xMin, (scale == 1)	?	window.getPercentY(yLimit)	:	yLimit);
		GVal end	=	new GVal(window.xMax, (scale == 1)	?	window.getPercentY(yLimit)	:	yLimit);
		
		GVal	p1, p2;
		
		if(box	==	null)	{ p1	=	start;	p2	=	end;		}	//	Not box, not changing
		else					{ p1	=	box.toViewport(window, start);	p2	=	box.toViewport(window, end);	}


		//	Draw
		g2.drawLine((int)Math.round(p1.x),	(int)Math.round(p1.y),	(int)Math.round(p2.x),	(int)Math.round(p2.y));
		 
		// Restores the caller's stroke before the texts are drawn.
		g2.setStroke(currentStroke);
		
		
		// Texts are placed relative to the rounded pixel y of the first endpoint.
		drawTexts(g2, box, window, (int)Math.round(p1.y));	
		return;
	}
	
	

	//==============================================================================================
	//	TEXT
	//==============================================================================================

	
	
	public class GTextHorizontal extends GText
	{
		//==============================================================================================
		//	STATICS
		//==============================================================================================

		public static final int Y_POS_OVER		=	0;
		/**
		 * drawTexts handles any yPosition other than OVER or UNDER, including CENTER, as centred.
		 */
		public static final int Y_POS_UNDER		=	1;
		public static final int Y_POS_CENTER	=	2;
		
		
		
		//==============================================================================================
		//	ATTRIBUTES
		//==============================================================================================
		
		protected double	x			=	50;
		/**
		 * The defaults are x = 50, which with scale 1 centres the text on the line, and a position
		 * above the line.
		 */
		protected int		yPosition	=	Y_POS_OVER;


		//==============================================================================================
		//	CONSTRUCTOR
		//==============================================================================================

		public GTextHorizontal() {}

		/**
		 * Copies the base text fields through GText's copy constructor, then x and yPosition.
		 */
		public GTextHorizontal(GTextHorizontal gTA)
		{
			super(gTA);
			
			x			=	gTA.x;
			yPosition	=	gTA.yPosition;
		}


		//==============================================================================================
		//	MODIFIERS
		//==============================================================================================

		@Override
		public GTextHorizontal clone()	{ return new GTextHorizontal(this); }
		
		/**
		 * Both setters store their value unchecked; an unknown yPosition falls back to centred
		 * drawing.
		 */
		public void setX		(double X)		{ x			=	X; }
		public void setYPosition(int yPosition)	{ this.yPosition	=	yPosition; }
	}

}
