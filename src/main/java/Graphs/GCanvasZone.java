package Graphs;

import java.awt.Graphics2D;
import java.util.Vector;

/**
 * Objecte que permet contenir una zona del graphView.
 * Pot ser un canvas dins d'un eix Y o pot ser una llegenda.
 *
 */
public class GCanvasZone
{
	//------------------------------------------------------------------------------

	/** Llista de canvas. */
	protected Vector<GCanvas> axis=new Vector<GCanvas>();

	/** &Agrave;rea de la regi&oacute;. */
	protected GViewport viewport=new GViewport();

	/** Informaci&oacute; del fons. */
	protected GBackground background=new GBackground();

	//------------------------------------------------------------------------------

	/**
	 * Constructor per defecte.
	 */
	public GCanvasZone()
	{
		super();

	}

	//------------------------------------------------------------------------------

	/**
	 * Constructor a partir d'una altra regi&oacute; del gr&agrave;fic.
	 * @param canvasZone L'altra regi&oacute;.
	 */
	public GCanvasZone(GCanvasZone canvasZone)
	{
		for(GCanvas canvas : canvasZone.axis)
			axis.add(new GCanvas(canvas));

		// The viewport and background are copied so the new zone can change independently. The
		// source fields must not be null.
		viewport=canvasZone.viewport.clone();

		background=canvasZone.background.clone();
	}

	//------------------------------------------------------------------------------

	/**
	 * Retorna tots els canvas del gr&agrave;fic.
	 * @return Tots els canvas.
	 */
	public Vector<GCanvas> getAxis()
	{
		// Returns the live list, and addCanvas stores the given canvas without copying it.
		return axis;
	}

	public void addCanvas(GCanvas canvas)
	{
		axis.add(canvas);
	}

	//------------------------------------------------------------------------------

	/**
	 * Modifica la informaci&oacute; de l'&agrave;rea de la zona.
	 * @param v &Agrave;rea de la zona.
	 */
	public void setViewport(GViewport v)
	{
		viewport=v;
	}

	public GViewport getViewport()
	{
		return viewport;
	}
	//------------------------------------------------------------------------------

	/**
	 * Modifica la informaci&oacute; del fons.
	 * @param b Informaci&oacute; del fons.
	 */
	public void setBackground(GBackground b)
	{
		background=b;
	}

	//------------------------------------------------------------------------------

	/**
	 * Decideix si el punt d'explora est&agrave; a la secci&oacute;.
	 * @param x Coordenada X del punt.
	 * @param y Coordenada Y del punt.
	 * @return Si est&agrave; o no dins la secci&oacute;.
	 */
	public boolean isIn(int x, int y)
	{
		if(viewport==null) return false;

		return viewport.isIn(x,y);
	}

	//------------------------------------------------------------------------------

	/**
	 * Converteix a un punt del viewport un valor del gr&agrave;fic.
	 *
	 * @param val El valor.
	 * @return El punt del viewport.
	 */
	public Vector<GVal> toViewport(GVal val)
	{
		Vector<GVal> solution=new Vector<GVal>();

		// One entry per canvas, in axis order. The result is empty when there is no viewport or no
		// canvas.
		if(viewport==null || axis.size()==0) return solution;

		for(GCanvas canvas : axis)
			solution.add(viewport.toViewport(canvas.zooms.lastElement(),val));

		return solution;
	}

	//------------------------------------------------------------------------------

	/**
	 * Retorna els valors de tots els canvas corresponents a una determinada coordenada X
	 * @param x Coordeanda X.
	 * @return Un vector de GValSubset amb la informaci&oacute; de les dades.
	 */
	public Vector<GValSubset> getValues(int x)
	{
		Vector<GValSubset> solution=new Vector<GValSubset>();

		for(GCanvas canvas : axis)
			solution.addAll(canvas.getValues(viewport.toWindowX(canvas.zooms.lastElement(),x)));

		return solution;
	}

	//------------------------------------------------------------------------------

	/**
	 * Retorna els valors del subconjunt de dades en el seg&uuml;ent punt de
	 * coordenada X en el que hi hagi un canvi de dades.
	 * @param gs Valor a partir del qual busca el seu veins.
	 * @return El veins de la parella de dades del valor.
	 */
	public Vector<GValSubset> getNextValue(GValSubset gs)
	{
		Vector<GValSubset> solution=new Vector<GValSubset>();
		Vector<GVal> aux;

		for(GCanvas canvas : axis)
			if(canvas.subsetIndex(gs.subset)!=-1)
			{
				// Falls back to the value at gs.x when nothing follows, then to a default GVal, so
				// each canvas holding the subset adds at least one entry. A subset found in
				// several canvases is reported once per canvas.
				aux=gs.subset.getNextVal(gs.x);

				if(aux.size()==0)
					aux=gs.subset.getVal(gs.x);

				if(aux.size()==0)
					aux.add(new GVal());

				for(GVal g : aux)
					solution.add(new GValSubset(g,gs.subset));
			}

		return solution;
	}

	//------------------------------------------------------------------------------

	/**
	 * Retorna els valors del subconjunt de dades en el punt de coordenada X anterior
	 * en el que hi hagi un canvi de dades.
	 * @param gs Valor a partir del qual busca el seu veins anterior.
	 * @return El veins anterior de la parella de dades del valor.
	 */
	public Vector<GValSubset> getPreviousValue(GValSubset gs)
	{
		Vector<GValSubset> solution=new Vector<GValSubset>();

		for(GCanvas canvas : axis)
			if(canvas.subsetIndex(gs.subset)!=-1)
			{
				// Same fallback order as getNextValue, looking backwards.
				Vector<GVal> aux=gs.subset.getPreviousVal(gs.x);

				if(aux.size()==0)
					aux=gs.subset.getVal(gs.x);

				if(aux.size()==0)
					aux.add(new GVal());

				for(GVal g : aux)
					solution.add(new GValSubset(g,gs.subset));
			}

		return solution;
	}

	//------------------------------------------------------------------------------

	/**
	 * Retorna el valor de les dades entre dos valors de X.
	 * @param x1 Posici&oacute; on es comen&ccedil;a a calcular en p&iacute;xels.
	 * @param x2 Posici&oacute; on es deixa de calcular en p&iacute;xels.
	 * @param px amplada base de l'&agrave;rea de c&agrave;lcul.
	 */
	public Vector<Double> getCalculations(int x1,int x2,int px)
	{
		Vector<Double> solution=new Vector<Double>();

		// Each canvas converts x1 and x2 with its own current window, and px is passed on
		// unchanged.
		for(GCanvas canvas : axis)
			solution.addAll(canvas.getCalculations(viewport.toWindowX(canvas.zooms.lastElement(),x1),viewport.toWindowX(canvas.zooms.lastElement(),x2),px));

		return solution;

	}

	//------------------------------------------------------------------------------

	/**
	 * Fa un UNDO del zoom de tots els eixos.
	 * @return <code>true</code> si s'ha modificat l'estat o <code>false</code> en cas contrari.
	 */
	public boolean undoZoom()
	{
		boolean solution=false;

		// Every canvas is undone with no short-circuit, and the result is true if at least one
		// changed.
		for(GCanvas canvas : axis)
			if(canvas.undoZoom())
				solution=true;

		return solution;
	}

	//------------------------------------------------------------------------------

	/**
	 * Modifica els zooms de tots els canvas per ajustar-lo a una nova &agrave;rea.
	 * @param zone Nova &agrave;rea
	 */
	public void addZoom(GViewport zone)
	{
		for(GCanvas canvas : axis)
			canvas.addZoom(viewport.toWindow(canvas.zooms.lastElement(),zone));
	}

	//------------------------------------------------------------------------------

	/**
	 * Mou la finestra tant com suposin des canvis en la posici&oacute;
	 * del ratol&iacute;.
	 * @param previousX Posici&oacute; anterior en l'eix X.
	 * @param previousY Posici&oacute; anterior en l'eix Y.
	 * @param newX Nova posici&oacute; en l'eix X.
	 * @param newY Nova posici&oacute; en l'eix Y.
	 */
	public void movePan(int previousX,int previousY,int newX,int newY)
	{
		for(GCanvas canvas : axis)
		{
			double x1=viewport.toWindowX(canvas.zooms.lastElement(),previousX);
			double y1=viewport.toWindowY(canvas.zooms.lastElement(),previousY);
			double x2=viewport.toWindowX(canvas.zooms.lastElement(),newX);
			double y2=viewport.toWindowY(canvas.zooms.lastElement(),newY);

			// Both points are converted with the window before it moves, since move changes the
			// window the conversions depend on. The X shift is old minus new, so dragging the
			// pointer right shifts the window left and the content follows the pointer.
			canvas.zooms.lastElement().move(x1-x2,y1-y2);

			// cutBy against the first, full window keeps panning inside the original extent.
			canvas.zooms.lastElement().cutBy(canvas.zooms.firstElement());
		}
	}

	//------------------------------------------------------------------------------

	/**
	 * Dibuixa al mapa de bits en funci&oacute; de la informaci&oacute; rebuda.
	 * @param g Mapa de bits on es vol pintar.
	 */
	public void paint(Graphics2D g, boolean toPrint)
	{
		// The background is painted first so the canvases are drawn on top of it.
		if(background!=null)
			background.paint(g,viewport,toPrint);

		for(GCanvas canvas : axis)
			canvas.paint(g,viewport, toPrint);
	}

	//------------------------------------------------------------------------------
}
