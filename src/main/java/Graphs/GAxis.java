/*
 * Holds the state that every axis type shares: the label texts, the display settings in GraphInfo,
 * an optional viewport, and a stack of GWindow zoom levels. The first window in zooms is the base
 * view and the last one is the current view. addZoom(GViewport) pushes a window computed from a
 * pixel region, undoZoom pops it but keeps the base, and movePan shifts the top window by a pixel
 * drag and then clips it to the base. updateFontMetrics fills the cached metrics and graphics from
 * a Graphics2D. Subclasses supply the axis type, preferred size, regeneration and painting.
 */
package Graphs;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.util.Vector;

/**
 * Subclasses implement getXValue, getAxisType, the preferred-size getters, regenerate, paint,
 * clone and equals.
 */
public abstract class GAxis
{
	/**
	 * These are the values that getAxisType is expected to return.
	 */
	public static final int AXIS_TYPE_X			=	0;
	public static final int AXIS_TYPE_Y			=	1;
	public static final int AXIS_TYPE_Z			=	2;

	/**
	 * These are the default pixel gaps and tick length that GraphInfo starts from.
	 */
	public static final int GAP_BETWEEN_Y		=	2;
	public static final int GAP_BETWEEN_X		=	4;
	public static final int TICKS_LENGTH		=	3;

	public static final double EPSILON =   1.0e-8;

	/**
	 * These are the values stored in graphInfo.position through setPosition; the default is
	 * BOTTOM.
	 */
	public static final int TOP					=	0;
	public static final int BOTTOM				=	1;
	public static final int LEFT				=	2;
	public static final int RIGHT				=	3;
	
	
	
	/**
	 * These are the axis label values; the constructors create an empty Vector for them.
	 */
	protected Vector<GValText> texts;
	protected GraphInfo graphInfo;


	//	LINKED:	GWindow & GViewport
	protected GViewport viewport;
	/**
	 * This is the zoom stack: the first element is the base window and the last is the window now
	 * shown.
	 */
	protected Vector<GWindow> zooms;
	protected String title;
	
	
	//******************************************************************************************
	//	INIT VALUES
	//******************************************************************************************
		
	public GAxis()
	{
		// With viewport null, addZoom(GViewport) returns false and movePan returns at once until
		// setViewport is called.
		this.texts		=	new Vector<GValText>();
		this.graphInfo 	= 	new GraphInfo();
		this.viewport	=	null;

		// zooms starts empty, so addZoom(GWindow) must add a base window before zoom or pan can
		// work.
		this.zooms	=	new Vector<GWindow>();
		
		this.title		=	null;
	}
	
	
	/**
	 * Subclasses return a copy of their own type.
	 */
	public abstract GAxis clone();

	
	//******************************************************************************************
	//	CONSTRUCTOR
	//******************************************************************************************
	
	public GAxis(GViewport viewport, String title)

	{
		// Same setup as the no-argument constructor, but the viewport and title are taken from the
		// arguments.
		this.texts		=	new Vector<GValText>();
		this.graphInfo 	= 	new GraphInfo();
		this.viewport	=	viewport;
	
		this.zooms		=	new Vector<GWindow>();
		
		this.title		=	title;
	}

	//******************************************************************************************
	//	CLASS
	//******************************************************************************************

	public class GraphInfo
	{
		/**
		 * Ticks, base line, texts and title each have a flag and a color, and all colors start
		 * white.
		 */
		protected boolean 		visible				=	true;
		protected Color 		ticksColor			=	Color.WHITE;
		protected boolean		thereAreTicks		=	true;
		protected int			ticksLength			=	TICKS_LENGTH;
		protected Color 		baseLineColor		=	Color.WHITE;
		protected boolean		thereAreBaseLine	=	true;
		protected Color 		textsColor			=	Color.WHITE;
		/**
		 * The font metrics and fonts stay null until the setters and updateFontMetrics fill them.
		 */
		protected FontMetrics	textsFontMetrics	=	null;
		protected Font	 		textsFont			=	null;
		protected boolean		thereAreTexts		=	true;
		protected Color 		titleColor			=	Color.WHITE;
		protected FontMetrics	titleFontMetrics	=	null;
		protected Font	 		titleFont			=	null;
		protected boolean		thereAreTitle		=	true;

		/**
		 * updateFontMetrics fills these with the last non-null Graphics2D it was given and its
		 * render context.
		 */
		protected Graphics2D 		graphics2D 			= 	null;
		protected FontRenderContext fontRenderContext 	=  	null;

		/**
		 * Both sizes start at -1.
		 */
		protected int fixedWidth 	= 	-1;
		protected int fixedHeight	= 	-1;

		protected int 		position		=	BOTTOM;
		protected int 		gapX			=	GAP_BETWEEN_X;
		protected int 		gapY			=	GAP_BETWEEN_Y;
		/**
		 * Both orientations start at 0.0.
		 */
		protected double	titleOrientation =	0.0;
		protected double 	textsOrientation =	0.0;

		/**
		 * The background is null by default, and the copy constructor keeps that null.
		 */
		protected GBackground background	=	null;
		
		//==============================================================================================
		//	INIT
		//==============================================================================================		
		
		public GraphInfo()
		{		
		}
		
		/**
		 * Copies the settings, but not the two font metrics, graphics2D or fontRenderContext; a
		 * copy needs updateFontMetrics before those fields are non-null.
		 */
		public GraphInfo(GraphInfo gi)
		{
			this.visible			=	gi.visible;
			this.ticksColor 	 	= 	gi.ticksColor;
			this.thereAreTicks	 	= 	gi.thereAreTicks;
			this.ticksLength	 	= 	gi.ticksLength;
			this.baseLineColor	 	= 	gi.baseLineColor;
			this.thereAreBaseLine	=	gi.thereAreBaseLine;
			this.textsColor 	 	= 	gi.textsColor;
			this.textsFont	 		= 	gi.textsFont;
			this.thereAreTexts		=	gi.thereAreTexts;
			this.titleColor 	 	= 	gi.titleColor;
			this.titleFont	 		= 	gi.titleFont;
			this.thereAreTitle		=	gi.thereAreTitle;
			this.fixedWidth  		= 	gi.fixedWidth;
			this.fixedHeight 		= 	gi.fixedHeight;
			this.position    		= 	gi.position;
			this.gapX	 	 		= 	gi.gapX;
			this.gapY	 			= 	gi.gapY;
			this.titleOrientation	= 	gi.titleOrientation;
			this.textsOrientation	= 	gi.textsOrientation;
			// The background is cloned rather than shared between the two GraphInfo objects.
			this.background	 	 	= 	(gi.background == null) ? null : gi.background.clone();
		}
				
		
	}
	

	//******************************************************************************************
	//	MODIFIERS
	//******************************************************************************************
	
	public void setViewport (GViewport viewport	)	{	this.viewport	=	viewport	;	}
	/**
	 * These setters store their values with no validation.
	 */
	public void setTitle	(String title		)	{	this.title		=	title		;	}

	/**
	 * Any int is accepted here; TOP, BOTTOM, LEFT and RIGHT are the defined values.
	 */
	public void setPosition				(int axisPosition	)	{	this.graphInfo.position				=	axisPosition	;	}
	public void setTitleOrientation		(double orientation	)	{	this.graphInfo.titleOrientation		=	orientation		;	}
	public void setGapY					(int	gap			)	{	this.graphInfo.gapY					=	gap				;	}
	public void setTicksLength			(int	length		)	{	this.graphInfo.ticksLength			=	length			;	}

	
	/**
	 * These flags switch each part of the axis on or off independently.
	 */
	public void setThereAreTexts		(boolean thereAreTexts	)	{	this.graphInfo.thereAreTexts		=	thereAreTexts	;	}
	public void setThereAreTitle		(boolean thereAreTitle	)	{	this.graphInfo.thereAreTitle		=	thereAreTitle	;	}
	public void setThereAreBaseLine		(boolean thereAreLine	)	{	this.graphInfo.thereAreBaseLine		=	thereAreLine	;	}
	public void setThereAreTicks		(boolean thereAreTicks	)	{	this.graphInfo.thereAreTicks		=	thereAreTicks	;	}
	
	/**
	 * This writes the visible flag in graphInfo.
	 */
	public void setVisible				(boolean visible		)	{	this.graphInfo.visible				=	visible			;	}
	

	/**
	 * Colors are stored as given.
	 */
	public void setBaseLineColor	(Color	 color			)	{	this.graphInfo.baseLineColor	=	color			;	}	
	public void setTicksColor		(Color	 color			)	{	this.graphInfo.ticksColor		=	color			;	}	
	public void setTextsColor		(Color	 color			)	{	this.graphInfo.textsColor		=	color			;	}
	public void setTitleColor		(Color	 color			)	{	this.graphInfo.titleColor		=	color			;	}

	/**
	 * The fonts set here do not refresh the cached metrics; updateFontMetrics must be called again
	 * after a font changes.
	 */
	public void setBackground		(GBackground backgr		)	{	this.graphInfo.background		=	backgr			;	}
	public void setTextsFont		(Font	 font			)	{	this.graphInfo.textsFont		=	font			;	}
	public void setTitleFont		(Font	 font			)	{	this.graphInfo.titleFont		=	font			;	}


	
	/**
	 * A null g2 leaves all four cached fields unchanged.
	 */
	public void updateFontMetrics(Graphics2D g2)
	{
		if(g2 != null)
		{
			// The metrics are measured for the fonts set at the time of this call.
			graphInfo.textsFontMetrics	=	g2.getFontMetrics(graphInfo.textsFont);
			graphInfo.titleFontMetrics	=	g2.getFontMetrics(graphInfo.titleFont);
			
			graphInfo.fontRenderContext	=	g2.getFontRenderContext();
			
			// A reference to g2 is kept for later measuring.
			graphInfo.graphics2D 		= 	g2;
		}
	}

	
	//******************************************************************************************
	//	TEXTS, ZOOM ADDER AND REMOVER
	//******************************************************************************************
	
	public void addZoom(GWindow window) { this.zooms.add(window); }
	
	/**
	 * Returns false and leaves the stack unchanged when there is no base window or no viewport.
	 * Otherwise it converts the given region, relative to the current top window, into a window
	 * and pushes it.
	 */
	public boolean addZoom(GViewport viewport)
	{		
		if(this.zooms.size()	== 0)	{	return false;	}
		if(this.viewport		== null){	return false;	}
		
		this.zooms.add(this.viewport.toWindow(this.zooms.lastElement(),	viewport));
	
		return true;
	}
	
	/**
	 * The base window is never removed. With 3 windows this pops one and returns true; with 1 it
	 * returns false.
	 */
	public boolean undoZoom()
	{
		if(this.zooms.size() <= 1)	{ return false; }
		else
		{
			this.zooms.remove(this.zooms.size() - 1);
			return true;
		}
	}

	/**
	 * Requires a viewport and at least one window in zooms. The drag's start and end pixels are
	 * converted into the current window's coordinates.
	 */
	public void movePan(int pixelX1, int pixelY1, int pixelX2, int pixelY2)
	{

		if(this.viewport == null) {	return;	}
	
		
		double	x0	=	this.viewport.toWindowX(this.zooms.lastElement(), pixelX1),
				y0	=	this.viewport.toWindowY(this.zooms.lastElement(), pixelY1),
				x1	=	this.viewport.toWindowX(this.zooms.lastElement(), pixelX2),
				y1	=	this.viewport.toWindowY(this.zooms.lastElement(), pixelY2);
		
		// The window moves by start minus end. Example: if pixel 10 maps to x = 2.0 and pixel 30
		// maps to 4.0, the window shifts by -2.0.
		this.zooms.lastElement().move(x0- x1, y0 - y1);
		// After the move, the panned window is clipped to the base window.
		this.zooms.lastElement().cutBy(this.zooms.firstElement());
		
	}

	
	//******************************************************************************************
	//	GETTERS
	//******************************************************************************************

	public abstract GVal		getXValue 			(double pixel);
	/**
	 * Subclasses return one of the AXIS_TYPE constants.
	 */
	public abstract int			getAxisType			();
	public abstract int			getPreferredWidth	();
	public abstract int			getPreferredHeight	();
	public abstract void		regenerate			();
	/**
	 * The horizontal flag selects the axis orientation used for drawing.
	 */
	public abstract void		paint				(Graphics2D graph, boolean horizontal);
	/**
	 * This overload takes a GAxis and does not override Object.equals(Object).
	 */
	public abstract boolean		equals				(GAxis axis);
}
