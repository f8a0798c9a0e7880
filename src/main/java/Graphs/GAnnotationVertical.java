/*
 * Draws a vertical limit line at xLimit, spanning the window from yMin to yMax, and then the
 * vertical texts attached to it. Both paint overloads check their preconditions, set the color and
 * a dashed stroke, map the endpoints through the viewport when one is given, draw the line and
 * restore the caller's stroke. They then pass the line's rounded pixel x to drawTexts. That method
 * places each GTextVertical at a y taken from its own value, and to the right of, to the left of,
 * or centred on the line. GTextVertical is a non-static inner class, so its instances need an
 * enclosing GAnnotationVertical.
 */
package Graphs;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.font.TextLayout;

/**
 * xLimit starts at Double.MAX_VALUE, which paint treats as unset and draws nothing; setXLimit must
 * be called first.
 */
public class GAnnotationVertical extends GAnnotation
{
	
	//==============================================================================================
	//	STATICS
	//==============================================================================================
	
	public static final int BAD_ZONE_LEFT	=	0;
	/**
	 * These are the values meant for badZone; the default is BAD_ZONE_LEFT.
	 */
	public static final int BAD_ZONE_RIGHT	=	1;
	
	

	//==============================================================================================
	//	ATTRIBUTES
	//==============================================================================================

	protected double	xLimit				=	Double.MAX_VALUE;
	/**
	 * setBadZone stores any int, with no check against these constants.
	 */
	protected int		badZone				=	BAD_ZONE_LEFT;
	protected boolean	isLimitInBadZone	=	false;
	
	
	/**
	 * This is the pixel gap between the line and a LEFT or RIGHT text; centred texts do not use
	 * it.
	 */
	private int xSpace = 5;
	
	
	
	//==============================================================================================
	//	CONSTRUCTOR
	//==============================================================================================
	
	public GAnnotationVertical() {}
	
	/**
	 * xSpace is not copied, so the copy keeps its initializer value of 5.
	 */
	public GAnnotationVertical(GAnnotationVertical gAV)
	{
		super(gAV);
		
		this.xLimit				=	gAV.xLimit;
		this.badZone			=	gAV.badZone;
		this.isLimitInBadZone	=	gAV.isLimitInBadZone;
	}
	

	
	//==============================================================================================
	//	SETTERS
	//==============================================================================================

	public void setXLimit(double xLimit)									{ this.xLimit			=	xLimit;			}	//	Logical
	/**
	 * Neither setter validates its argument.
	 */
	public void setBadZone(int badZone)										{ this.badZone			=	badZone;		}
	public void setIsLimitInBadZone(boolean isLimitInBadZone)				{ this.isLimitInBadZone	=	isLimitInBadZone;}


	//==============================================================================================
	//	CLONE
	//==============================================================================================	

	@Override
	public GAnnotationVertical clone()
	{
		// Clones through the copy constructor, so this subclass's fields are carried over.
		return new GAnnotationVertical(this);
	}
	
	
	//==============================================================================================
	//	DRAW TEXT
	//==============================================================================================
	
	private void drawTexts(Graphics2D g2, GViewport box, GWindow window, int xViewport)
	{
		// Entries that are not GTextVertical are skipped, because the casts below need y and
		// xPosition.
		for(GText gt : this.textList)
		{
			if(gt instanceof GAnnotationVertical.GTextVertical == false)	{	continue;	}
			
			// Font and color change only when the text sets them; otherwise the current g2 values,
			// which may come from an earlier text, stay in effect.
			if(gt.font	!=	null) { g2.setFont 	(gt.font ); }
			if(gt.color	!=	null) { g2.setColor	(gt.color); }
			
			// Without a viewport, window coordinates are used directly as pixels, as for the line.
			// With scale 0, y is a window coordinate; otherwise it goes through getPercentY. The
			// result is used as the baseline with no further vertical adjustment.
			int		yPixelText		=	(int)Math.round((gt.scale ==  0)	?	((box == null) ? ((GTextVertical) gt).y : box.toViewportY	(window,	((GTextVertical) gt).y			   )):
																				((box == null) ? window.getPercentY(((GTextVertical) gt).y) : box.toViewportY	(window,	window.getPercentY(((GTextVertical) gt).y))));
		
			// The layout is measured after the text's font is set, so its width matches the glyphs
			// that drawString produces.
			TextLayout layout1     	=	new TextLayout(gt.text, g2.getFont(),	g2.getFontRenderContext());
			
			// RIGHT starts the text xSpace pixels to the right of the line.
			if ((((GTextVertical)gt).xPosition== GTextVertical.X_POS_RIGHT))
			{
				g2.drawString(gt.text, xViewport + xSpace,	yPixelText);

			}
			else if (((GTextVertical)gt).xPosition== GTextVertical.X_POS_LEFT)
			{
				// LEFT makes the text end xSpace pixels before the line. Example: with the line at
				// 200 and a 60 px wide text, drawing starts at 200 - 60 - 5 = 135.
				g2.drawString(gt.text, xViewport - (int)layout1.getBounds().getWidth() - xSpace,	yPixelText);
			}
			else
			{
				// Any other value centres the text. The width is truncated to int before the
				// integer division, so a 61.7 px width shifts the text by 61/2 = 30 px.
				g2.drawString(gt.text, xViewport-((int)layout1.getBounds().getWidth()/2),	yPixelText);
			}
		}
	}
	
	
	//==============================================================================================
	//	DRAW
	//==============================================================================================
	
	public void paint(Graphics2D g2, GViewport box, GWindow window, Color backgroundColor, boolean paintAlways)
	{
		// The null checks must come before color.equals and the g2 calls. A MAX_VALUE xLimit means
		// no limit is set.
		if( g2		==	null	) { return; }
		if( color	==	null	) { return;	}
		if( xLimit	== Double.MAX_VALUE		) { return; }

		if( visible	==	false		) { return;	}	//	Do Nothing
		
		
		// When paintAlways is true, a white line is drawn black; otherwise the annotation's color
		// is used.
		g2.setColor(paintAlways	&&		color.equals(Color.WHITE)	?	Color.BLACK	:	color	);
		// The saved stroke is restored after drawLine, so the dash does not spread to later
		// drawing.
		final Stroke currentStroke = g2.getStroke();
		// Butt caps, miter joins with a limit of 10, and the dash array starting at phase 0; a
		// null dash array gives a solid line.
		g2.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, (float)10.0, dash, (float)0.0));
		
		// With scale 1, xLimit is a percentage passed through getPercentX; otherwise it is a
		// window x value used as is.
		GVal start	=	new GVal((scale == 1)	?	window.getPercentX(xLimit)	:	xLimit,	window.yMin);
		GVal end	=	new GVal((scale == 1)	?	window.getPercentX(xLimit)	:	xLimit,	window.yMax);

		GVal	p1, p2;
		
		// Without a viewport, window coordinates are used directly as pixels.
		if(box	==	null)	{ p1	=	start;	p2	=	end;		}
		else					{ p1	=	box.toViewport(window, start);	p2	=	box.toViewport(window, end);	}
		
		//	Draw
		g2.drawLine((int)Math.round(p1.x),	(int)Math.round(p1.y),	(int)Math.round(p2.x),	(int)Math.round(p2.y));

		// The stroke is restored before the texts are drawn.
		g2.setStroke(currentStroke);
		
		
		
		// Texts are anchored at the rounded pixel x of the first endpoint.
		drawTexts(g2, box, window, (int)Math.round(p1.x));	
		return;
	}

	/**
	 * Same steps as the overload above, without the background color parameter.
	 */
	public void paint(Graphics2D g2, GViewport box, GWindow window, boolean paintAlways)
	{
		if( g2			==	null					) { return; }
		if( color		==	null					) { return;	}
		if( xLimit		==	Double.MAX_VALUE		) { return; }

		if( visible		==	false					) { return;	}	//	Do Nothing
		
		
		// White becomes black under paintAlways, as in the other overload.
		g2.setColor(paintAlways	&&		color.equals(Color.WHITE)	?	Color.BLACK	:	color	);
		
		final Stroke currentStroke = g2.getStroke();
		// Same dashed stroke as the other overload; the original is kept in currentStroke.
		g2.setStroke(new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, (float)10.0, dash, (float)0.0));	
			
		//	Change to Viewports		
		GVal start	=	new GVal((scale == 1)	?	window.getPercentX(xLimit)	:	xLimit,	window.yMin);
		GVal end	=	new GVal((scale == 1)	?	window.getPercentX(xLimit)	:	xLimit,	window.yMax);
		
		GVal	p1, p2;
		
		if(box	==	null)	{ p1	=	start;	p2	=	end;		}	//	Not box, not changing
		else					{ p1	=	box.toViewport(window, start);	p2	=	box.toViewport(window, end);	}


		//	Draw
		g2.drawLine((int)Math.round(p1.x),	(int)Math.round(p1.y),	(int)Math.round(p2.x),	(int)Math.round(p2.y));
		 
		// Restores the caller's stroke.
		g2.setStroke(currentStroke);
		
		
		// Texts are placed relative to the rounded pixel x of the line.
		drawTexts(g2, box, window, (int)Math.round(p1.x));	
		return;
	}
	

	

	/**
	 * Instances need an enclosing annotation, for example annotation.new GTextVertical().
	 */
	public class GTextVertical extends GText
	{
		//==============================================================================================
		//	STATICS
		//==============================================================================================

		public static final int X_POS_LEFT		=	0;
		/**
		 * drawTexts treats CENTER, and any value other than LEFT or RIGHT, as centred on the line.
		 */
		public static final int X_POS_RIGHT		=	1;
		public static final int X_POS_CENTER	=	2;
		
		
		
		//==============================================================================================
		//	ATTRIBUTES
		//==============================================================================================

		protected double	y			=	50;
		/**
		 * The defaults are y = 50 and a position to the right of the line.
		 */
		protected int		xPosition	=	X_POS_RIGHT;


		//==============================================================================================
		//	CONSTRUCTOR
		//==============================================================================================

		public GTextVertical() {}

		/**
		 * Copies the base text fields through GText's copy constructor, then y and xPosition.
		 */
		public GTextVertical(GTextVertical gTA)
		{
			super(gTA);
			
			y			=	gTA.y;
			xPosition	=	gTA.xPosition;
		}


		//==============================================================================================
		//	MODIFIERS
		//==============================================================================================

		@Override
		public GTextVertical clone()	{ return new GTextVertical(this); }
		
		/**
		 * Both setters store their value unchecked; an unknown xPosition falls back to centred
		 * drawing.
		 */
		public void setY		(double y)	{ this.y			=	y; }
		public void setXPosition(int xPos)	{ this.xPosition	=	xPos; }
	}
}
