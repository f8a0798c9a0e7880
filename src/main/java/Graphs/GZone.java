/*
 * Holds one graph's layout: a canvas zone that draws the data subsets, a list of X and Y axes, a
 * legends zone, and per-graph settings in GraphInfo. Both the outer viewport (set by setViewport)
 * and a canvas zone must be present before doLayout and paint do anything. doLayout reserves
 * strips around that viewport for visible axes and legends and gives the rest to the canvas zone.
 * Subset lookups share one ordering: subsets are numbered across canvases in canvas order, and the
 * nth canvas pairs with the nth X axis and the nth Y axis in the axis list. Zoom and pan calls go
 * to the canvas zone and to each axis so they stay in step.
 */
package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;
import java.util.Vector;

public class GZone
{
	/**
	 * Copied by the copy constructor; the -1 defaults for the fixed spaces tell doLayout to use
	 * the axes' preferred sizes instead.
	 */
	protected GraphInfo	graphInfo;
	
	protected GCanvasZone canvasZone;
	protected GViewport viewport;
	/**
	 * Holds both X and Y axes. Their order decides how getAxisX/getAxisY pair them with canvases
	 * and how doLayout stacks them outward from the canvas.
	 */
	protected Vector< GAxis > axis;
	protected GLegendsZone legendsZone;
	
	public class GraphInfo
	{
		protected int fixedLeftAxisSpace, fixedBottomAxisSpace;
		protected int fixedRightAxisSpace, fixedTopAxisSpace;
		protected boolean hasLegends;
		protected GBackground background;
	
		public GraphInfo()
		{
			// Any negative value leaves the space to be computed; doLayout only overrides it when
			// the value is >= 0, so 0 really means no space.
			this.fixedLeftAxisSpace = -1;
			this.fixedBottomAxisSpace = -1;
			this.fixedRightAxisSpace = -1;
			this.fixedTopAxisSpace = -1;
			this.hasLegends = true;
			this.background = new GBackground( Color.BLACK );
		}
		
		public GraphInfo( GraphInfo graphInfo )
		{
			this.fixedLeftAxisSpace = graphInfo.fixedLeftAxisSpace;
			this.fixedBottomAxisSpace = graphInfo.fixedBottomAxisSpace;
			this.fixedRightAxisSpace = graphInfo.fixedRightAxisSpace;
			this.fixedTopAxisSpace = graphInfo.fixedTopAxisSpace;
			this.hasLegends = graphInfo.hasLegends;
			// The background is cloned rather than shared with the source GraphInfo.
			this.background = graphInfo.background.clone();
		}
	
		public void setBackground( GBackground b )
		{
			this.background = b;
		}
	}

	public GZone()
	{
		this.graphInfo = new GraphInfo();
		this.canvasZone = null;
		this.viewport = null;
		this.axis = new Vector< GAxis >();
		this.legendsZone = new GLegendsZone();
	}

	/**
	 * The viewport is not copied and stays null, so the copy neither lays out nor paints until
	 * setViewport gives it one.
	 */
	@SuppressWarnings("unchecked")
	public GZone( GZone original )
	{
		this.graphInfo = new GraphInfo( original.graphInfo );
		this.canvasZone = new GCanvasZone( original.canvasZone );
		this.axis = new Vector< GAxis >();
		
		for( GAxis a : original.axis )
			this.axis.add( a.clone() );

		this.legendsZone = new GLegendsZone( original.legendsZone );
	}

	public Vector< GAxis > getAxis()
	{
		return this.axis;
	}
	
	public GLegendsZone getLegendsZone()
	{
		return this.legendsZone;
	}
	
	public GCanvasZone getCanvasZone()
	{
		return this.canvasZone;
	}
	
	public void setFixedLeftAxisSpace( int s )
	{
		this.graphInfo.fixedLeftAxisSpace = s;
	}
	
	public void setFixedRightAxisSpace( int s )
	{
		this.graphInfo.fixedRightAxisSpace = s;
	}
	
	public void setFixedBottomAxisSpace( int s )
	{
		this.graphInfo.fixedBottomAxisSpace = s;
	}
	
	public void setFixedTopAxisSpace( int s )
	{
		this.graphInfo.fixedTopAxisSpace = s;
	}
	
	public void setHasLegends( boolean b )
	{
		this.graphInfo.hasLegends = b;
	}
	
	@SuppressWarnings("unchecked")
	public void updateVisibilities()
	{
		// Walks the axes in list order and remembers the visible ones. An axis that equals an
		// earlier visible axis at the same position is hidden unless it is a Y axis, so only the
		// first of such a run is drawn.
		Vector< GAxis > activeVisible = new Vector< GAxis >();
		
		for( GAxis i : this.axis )
		{
			for( GAxis j : activeVisible )
			{
				if( i.equals( j ) )
				{
					if( i.graphInfo.position == j.graphInfo.position && !(i instanceof GAxisY) )
						i.setVisible( false );

					break;
				}
			}
			
			if( i.graphInfo.visible )
				activeVisible.add( i );
		}
	}

	/**
	 * Returns a flat index that counts subsets across all canvases in order, matching by identity.
	 * For example, with canvases holding 2 and 3 subsets, the third subset of the second canvas
	 * gives 2 + 2 = 4; -1 if it is in none.
	 */
	public int subsetIndex( GSubset subset )
	{
		int index = 0;
		
		for( GCanvas c : this.canvasZone.axis )
			for( GSubset s : c.data.subsets )
				if( s == subset )
					return index;
				else
					++index;
				
		return -1;
	}
	
	/**
	 * Inverse of subsetIndex: index 4 with canvases of 2 and 3 subsets counts down through the
	 * first canvas and returns the third subset of the second. A negative or too-large index never
	 * reaches 0 and yields null.
	 */
	public GSubset getSubset( int index )
	{
		for( GCanvas c : this.canvasZone.axis )
			for( GSubset s : c.data.subsets )
				if( index == 0 )
					return s;
				else
					--index;
		
		return null;
	}
	
	public GCanvas getCanvas( GSubset subset )
	{
		for( GCanvas canvas : this.canvasZone.axis )
			if( canvas.data.subsets.contains( subset ) == true )
				return canvas;
		
		return null;
	}
	
	/**
	 * Counts the canvases before the one holding the subset, then returns the X axis at that rank
	 * among X axes only. A subset in the third canvas gives i = 2, so the third GAxisX. If no
	 * canvas holds it, i equals the canvas count.
	 */
	public GAxisX getAxisX( GSubset subset )
	{
		int i = 0;
				
		for( GCanvas c : this.canvasZone.axis )
			if( c.data.subsets.contains( subset ) )
				break;
			else
				++i;
		
		for( GAxis a : this.axis )
			if( a instanceof GAxisX )
				if( i == 0 )
					return (GAxisX)a;
				else
					--i;
		
		return null;
	}
	
	/**
	 * Same pairing as getAxisX, but ranks only the Y axes.
	 */
	public GAxisY getAxisY( GSubset subset )
	{
		int i = 0;
				
		for( GCanvas c : this.canvasZone.axis )
			if( c.data.subsets.contains( subset ) )
				break;
			else
				++i;
		
		for( GAxis a : this.axis )
			if( a instanceof GAxisY )
				if( i == 0 )
					return (GAxisY)a;
				else
					--i;
		
		return null;
	}
	
	/**
	 * Produces one value per subset in the flat order used by subsetIndex, each paired with the
	 * legend at the same flat index. There must therefore be at least as many legends as subsets.
	 * An empty result comes back when there is no canvas zone or no legends.
	 */
	public Vector< Double > getCalculations()
	{
		Vector< Double > c = new Vector< Double >();
		
		if( this.canvasZone == null || this.legendsZone == null || this.legendsZone.legends == null || this.legendsZone.legends.size() == 0 )
			return c;

		int i = 0;
		
		for( GCanvas canvas : this.canvasZone.axis )
		{
			// Converts the canvas zone's pixel edges to data coordinates through the most recent
			// zoom on this canvas, so the calculation covers only what is currently shown.
			double minX = this.canvasZone.viewport.toWindowX( canvas.zooms.lastElement(), this.canvasZone.viewport.getMinX() ),
				   maxX = this.canvasZone.viewport.toWindowX( canvas.zooms.lastElement(), this.canvasZone.viewport.getMaxX() );
			
			for( GSubset subset : canvas.data.subsets )
			{
				c.add( subset.getCalculation( minX, maxX, this.legendsZone.legends.get( i++ ).type ) );
			}
		}
		
		return c;
	}

	/**
	 * Sums the preferred sizes of the visible axes per side, applies any fixed overrides, and
	 * carves a top strip for legends. The canvas zone gets what is left, and each visible axis is
	 * placed in a strip stacked outward from it.
	 */
	protected void doLayout()
	{
		if( this.viewport == null || this.canvasZone == null )
			return;
		
		this.legendsZone.setViewport( this.viewport );

		int leftWidth = 0, rightWidth = 0, bottomHeight = 0, topHeight = 0;
		
		// positions: 0 = top, 2 = left, 3 = right, anything else = bottom
		for( GAxis a : this.axis )
			if( a.graphInfo.visible )
				if( a.graphInfo.position == 2 )
					leftWidth += a.getPreferredWidth();
				else
					if( a.graphInfo.position == 3 )
						rightWidth += a.getPreferredWidth();
					else
						if( a.graphInfo.position == 0 )
							topHeight += a.getPreferredHeight();
						else
							bottomHeight += a.getPreferredHeight();

		// A fixed space replaces the summed width or height even when the axes would need more or
		// less.
		if( this.graphInfo.fixedLeftAxisSpace >= 0 )
			leftWidth = this.graphInfo.fixedLeftAxisSpace;
		
		if( this.graphInfo.fixedRightAxisSpace >= 0 )
			rightWidth = this.graphInfo.fixedRightAxisSpace;
		
		if( this.graphInfo.fixedBottomAxisSpace >= 0 )
			bottomHeight = this.graphInfo.fixedBottomAxisSpace;
		
		if( this.graphInfo.fixedTopAxisSpace >= 0 )
			topHeight = this.graphInfo.fixedTopAxisSpace;
		
		// The legends strip spans the width between the left and right axis spaces. Its preferred
		// height is added to the top margin.
		if( this.graphInfo.hasLegends )
		{
			this.legendsZone.setViewport( new GViewport( this.viewport.getMinX() + leftWidth, this.viewport.getMinY(),
					   this.viewport.getMaxX() - rightWidth, this.viewport.getMaxY() ) );

			topHeight += this.legendsZone.getPreferredHeight();
			
			// If the top and bottom margins exceed the viewport height, top shrinks to leave at
			// least one row. With height 200, bottom 40 and top 180, top becomes 159 and the
			// legends viewport is cut to that height.
			if( topHeight + bottomHeight > this.viewport.getHeight() )
			{
				topHeight = this.viewport.getHeight() - bottomHeight - 1;
				this.legendsZone.viewport.set( this.legendsZone.viewport.getMinX(), this.legendsZone.viewport.getMinY(),
						   this.legendsZone.viewport.getMaxX(), this.legendsZone.viewport.getMinY() + topHeight );
			}
			
			this.legendsZone.doLayout();
		}
	
		GViewport space = this.viewport.reduce( leftWidth, rightWidth, topHeight, bottomHeight );

		// Each cursor starts one pixel outside the canvas space. After an axis is placed, the
		// cursor moves outward by that axis's preferred size, so same-side axes stack in list
		// order away from the canvas.
		int bottomY = space.getMinY() - 1, topY = space.getMaxY() + 1;
	
		int leftX = space.getMinX() - 1, rightX = space.getMaxX() + 1;
		
		// axis types: 0 = X axis, 1 = Y axis
		for( GAxis a : this.axis )
		{
			if( a.getAxisType() == 0 && a.graphInfo.visible )
			{
				// Position 0 grows toward smaller Y and is clamped to the viewport's minY. With
				// canvas minY 50 and height 20: pos1 = 49, pos2 = 30, and the next cursor is 29.
				if( a.graphInfo.position == 0 )
				{
					int pos1 = bottomY < this.viewport.getMinY() ? this.viewport.getMinY() : bottomY;
					int pos2 = pos1 - a.getPreferredHeight() + 1;
					pos2 = pos2 < this.viewport.getMinY() ? this.viewport.getMinY() : pos2;
					a.setViewport( new GViewport( space.getMinX(), pos2, space.getMaxX(), pos1 ) );
					bottomY = pos1 - a.getPreferredHeight();
				}
				else
				{
					// Every other position for an X axis grows toward larger Y, clamped to the
					// viewport's maxY.
					int pos1 = topY > this.viewport.getMaxY() ? this.viewport.getMaxY() : topY;
					int pos2 = pos1 + a.getPreferredHeight() - 1;
					pos2 = pos2 > this.viewport.getMaxY() ? this.viewport.getMaxY() : pos2;
					
					a.setViewport( new GViewport( space.getMinX(), pos1, space.getMaxX(), pos2 ) );
					topY = pos1 + a.getPreferredHeight();
				}
			}
			else if( a.getAxisType() == 1 && a.graphInfo.visible )
			{
				if( a.graphInfo.position == 2 )
				{
					// Left axes are placed right to left. Width 30 with leftX 99 gives x 70..99,
					// and leftX becomes 69 for the next one.
					a.setViewport( new GViewport( leftX - a.getPreferredWidth() + 1, space.getMaxY(), leftX, space.getMinY() ) );
					leftX -= a.getPreferredWidth();
				}
				else
				{
					a.setViewport( new GViewport( rightX, space.getMaxY(), rightX + a.getPreferredWidth() - 1, space.getMinY() ) );
					rightX += a.getPreferredWidth();
				}
			}
			
			// Runs for every axis, including hidden ones and ones that got no new viewport.
			a.regenerate();
		}
		
		this.canvasZone.setViewport( space );		
	}
	
	/**
	 * Refreshes text measurements for the legends and every axis from the given graphics context.
	 */
	public void updateFontMetrics( Graphics2D g )
	{
		this.legendsZone.updateFontMetrics( g );
		
		for( GAxis axis : this.axis )
			axis.updateFontMetrics( g );
	}
	
	/**
	 * This and the next three delegate to the canvas zone and return an empty vector when none is
	 * set.
	 */
	public Vector< GVal > toViewport( GVal val )
	{
		if( this.canvasZone == null )
			return new Vector< GVal >();
		
		return this.canvasZone.toViewport( val );
	}
	
	public Vector< GValSubset > getValues( int x )
	{
		if( this.canvasZone == null )
			return new Vector< GValSubset >();
		
		return this.canvasZone.getValues( x );
	}

	public Vector< GValSubset > getNextValue( GValSubset v )
	{
		if( this.canvasZone == null )
			return new Vector< GValSubset >();
		
		return this.canvasZone.getNextValue( v );
	}

	public Vector< GValSubset > getPreviousValue( GValSubset v )
	{
		if( this.canvasZone == null )
			return new Vector< GValSubset >();
		
		return this.canvasZone.getPreviousValue( v );
	}

	/**
	 * One entry per X axis that already has a viewport, in list order.
	 */
	public Vector< GValText > getAxisXValues( double x )
	{
		Vector< GValText > v = new Vector< GValText >();
		
		for( GAxis a : this.axis )
			if( a.getAxisType() == 0 && a.viewport != null )
				v.add( (GValText) a.getXValue( x ) );

		return v;
	}
	
	/**
	 * Reads the zoom depth of the first canvas only; the canvas zone must be set.
	 */
	public int getNumberOfZooms()
	{
		if( this.canvasZone.axis.size() == 0 )
			return 0;
		
		return this.canvasZone.axis.firstElement().zooms.size();
	}

	/**
	 * Axes are unzoomed only when the canvas zone reports it undid a zoom, so they never pop past
	 * it.
	 */
	public boolean undoZoom()
	{
		if( this.canvasZone.undoZoom() == false )
			return false;
		
		for( GAxis a : this.axis )
			a.undoZoom();
		
		return true;
	}

	/**
	 * Repeats until undoZoom reports nothing left; the result is always true.
	 */
	public boolean undoAllZooms()
	{
		while( this.undoZoom() ){}
		
		return true;
	}

	public void addZoom( GViewport v )
	{
		this.canvasZone.addZoom( v );
		
		for( GAxis a : this.axis )
			a.addZoom( v );
	}
	
	/**
	 * w must hold one window per canvas in canvas order, followed by one per axis in axis order. A
	 * shorter vector makes get throw.
	 */
	public void addZoom( Vector< GWindow > w )
	{
		int i = 0;
		
		for( GCanvas c : this.canvasZone.axis )
			c.addZoom( w.get( i++ ) );
		
		for( GAxis a : this.axis )
			a.addZoom( w.get( i++ ) );
	}

	public void movePan( int x, int y, int width, int height )
	{
		this.canvasZone.movePan( x, y, width, height );
		
		for( GAxis a : this.axis )
			a.movePan( x, y, width, height );
	}

	/**
	 * Uses the same position codes as doLayout but also counts hidden axes.
	 */
	public int getPreferredAxisWidth( int type )
	{
		int w = 0;
		
		for( GAxis axis : this.axis )
			if( axis.graphInfo.position == type )
				w += axis.getPreferredWidth();
		
		return w;
	}

	public int getPreferredAxisHeight( int type )
	{
		int h = 0;
		
		for( GAxis axis : this.axis )
			if( axis.graphInfo.position == type )
				h += axis.getPreferredHeight();
		
		return h;
	}
	
	public boolean isInCanvas( int mouseX, int mouseY )
	{
		if( this.canvasZone == null )
			return false;
		
		return this.canvasZone.isIn( mouseX, mouseY );
	}
	
	public void addAxis( GAxis axis )
	{
		this.axis.add( axis );
	}
	
	public void setCanvasZone( GCanvasZone canvasZone )
	{
		this.canvasZone = canvasZone;
	}
	
	public void addLegend( GLegend legend )
	{
		this.legendsZone.addLegend( legend );
	}
	
	/**
	 * Picks the viewport type from the visible X axes. Each one overwrites the last, so the last
	 * visible X axis in the list decides. With no visible X axis the viewport stays unchanged, and
	 * it is null if never set.
	 */
	public void setViewport( GViewport viewport )
	{
		for( GAxis axis : this.axis )
		{
			if( axis.getAxisType() == 0 && axis.graphInfo.visible )
				if( axis instanceof GAxisXLogarithmic )
					this.viewport = new GViewportLogarithmic( viewport, true, false );
				else
					if( axis instanceof GAxisXIntervals )
						this.viewport = new GViewportXZones( viewport, ((GAxisXIntervals)axis).intervals );
					else
						this.viewport = viewport;
		}
	}
	
	/**
	 * A null limits falls back to a full paint. An empty limits means no restriction; otherwise
	 * each clip is limits intersected with that part's rectangle. Parts are drawn background,
	 * canvas, axes, legends, so later ones paint over earlier ones.
	 */
	public void paint( Graphics2D g, Rectangle limits, boolean animate )
	{
		if( this.viewport == null || this.canvasZone == null )
			return;

		if( limits == null )
		{
			this.paint( g, animate );
			
			return;
		}
		
		Rectangle2D area = ( limits.isEmpty() ? this.viewport.getRectangle() : limits.createIntersection( this.viewport.getRectangle() ) );

		if( this.graphInfo.background != null )
		{
			g.setClip( area );
			this.graphInfo.background.paint( g, this.viewport, animate );
		}
		
		g.setClip( limits.isEmpty() ? this.canvasZone.viewport.getRectangle() : limits.createIntersection( this.canvasZone.viewport.getRectangle() ) );
		this.canvasZone.paint( g, animate );
		
		for( GAxis a : this.axis )
			if( a.graphInfo.visible && a.viewport != null )
			{
				g.setClip( limits.isEmpty() ? a.viewport.getRectangle() : limits.createIntersection( a.viewport.getRectangle() ) );
				a.paint( g, animate );
			}

		if( this.legendsZone != null && this.legendsZone.viewport != null && this.graphInfo.hasLegends )
		{
			g.setClip( limits.isEmpty() ? this.legendsZone.viewport.getRectangle() : limits.createIntersection( this.legendsZone.viewport.getRectangle() ) );
			this.legendsZone.paint( g, animate );
		}
	}

	/**
	 * Same painting order as the limited version, with each part clipped to its own viewport.
	 */
	public void paint( Graphics2D g, boolean animate )
	{
		if( this.viewport == null || this.canvasZone == null )
			return;
		
		if( this.graphInfo.background != null )
		{
			g.setClip( this.viewport.getRectangle() );
			this.graphInfo.background.paint( g, this.viewport, animate );
		}
		
		g.setClip( this.canvasZone.viewport.getRectangle() );
		this.canvasZone.paint( g, animate );
		
		for( GAxis a : this.axis )
			if( a.graphInfo.visible && a.viewport != null )
			{
				g.setClip( a.viewport.getRectangle() );
				a.paint( g, animate );
			}

		if( this.legendsZone != null && this.legendsZone.viewport != null && this.graphInfo.hasLegends )
		{
			g.setClip( this.legendsZone.viewport.getRectangle() );
			this.legendsZone.paint( g, animate );	
		}
	}
}
