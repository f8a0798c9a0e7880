package Graphs;

import java.awt.Graphics2D;
import java.util.Vector;

/**
 * Objecte que permet guardar tota la informaci&oacute; d'un sol canvas d'un gr&agrave;fic.
 * &Eacute;s equivalent a un segon eix Y per&ograve; que no conv&eacute;. <br><br>
 * Aquest &agrave;mbit est&agrave; format pels seus zooms, les dades per dibuixar i els annotations.
 *
 */
public class GCanvas
{
	//-----------------------------------------------------------------------------

	/** Totes les finestres de visualitzaci&oacute; de les dades. */
	protected Vector<GWindow> zooms=new Vector<GWindow>();

	/** Informaci&oacute; propia del com/que&egrave; es dibuixa. */
	protected GData data=new GData();

	/** Informaci&oacute; sobre annotations. */
	protected Vector<GAnnotation> annotations=new Vector<GAnnotation>();

	//-----------------------------------------------------------------------------
	// CONSTRUCTORS

	/**
	 * Constructor per defecte.
	 */
	public GCanvas()
	{
		super();
	}

	//-----------------------------------------------------------------------------

	/**
	 * Constructor amb un par&agrave;metre.
	 * @param canvas Canvas inicial de l'&agrave;mbit.
	 */
	public GCanvas(GCanvas canvas)
	{
		// Deep copy: windows, data and annotations are duplicated, so zooming or editing the copy
		// leaves the source untouched.
		for(GWindow zoom : canvas.zooms)
			zooms.add(new GWindow(zoom));

		data=new GData(canvas.data);

		for(GAnnotation annotation : canvas.annotations)
			annotations.add(annotation.clone());
	}

	//-----------------------------------------------------------------------------

	/**
	 * Funci&oacute; que retorna totes les anotacions d'aquest &agrave;mbit.
	 * @return Totes les anotacions d'aquest &agrave;mbit.
	 */
	public Vector<GAnnotation> getAnnotations()
	{
		// Returns the live list, so changes made by the caller affect what paint draws.
		return annotations;
	}

	//-----------------------------------------------------------------------------

	/**
	 * Esborra l'antic conjunt de subconjunts i n'afageix de nous.
	 * @param data Nous subconjunts.
	 */
	public void setData(GData data)
	{
		// Stores the reference, not a copy. A null here makes addSubset return false and
		// subsetIndex return -1, while getValues and getCalculations return empty vectors.
		this.data = data;
	}

	//-----------------------------------------------------------------------------

	/**
	 * Afegeix un annotation al final de la llista d'anotacions de l'&agrave;mbit.
	 * @param annotation Nou annotation que s'afegeix a la llista.
	 * @return <code>true</code> si s'ha pogut afegir o <code>false</code> en cas contrari
	 * (no hi ha llista).
	 */
	public boolean addAnnotation(GAnnotation annotation)
	{
		if(annotations==null)
			return false;

		annotations.add(annotation);

		return true;
	}

	//-----------------------------------------------------------------------------

	/**
	 * Afegeix un subconjunt de dades al final de la llista d'aquest &agrave;mbit.
	 * @param subset Nou subconjunt que s'afegeix a la llista.
	 * @return <code>true</code> si s'ha pogut afegir o <code>false</code> en cas contrari
	 * (no hi ha dades).
	 */
	public boolean addSubset(GSubset subset)
	{
		if(data==null)
			return false;

		data.addSubset(subset);

		return true;
	}

	//-----------------------------------------------------------------------------

	/**
	 * Afegeix una finestra de visualitzaci&oacute; al final de la llista del canvas.
	 * @param zoom Nova finestra que s'afegeix a la llista.
	 */
	public void addZoom(GWindow zoom)
	{
		// zooms acts as a stack. The last window is the one drawn and queried, and the first is
		// the full extent that panning is cut against. paint and the coordinate conversions in
		// GCanvasZone need at least one zoom.
		zooms.add(zoom);
	}

	//-----------------------------------------------------------------------------

	/**
	 * Fa un UNDO del zoom en els canvas que ho permetin.
	 * @return <code>true</code> si s'ha modificat l'estat o <code>false</code> en cas contrari.
	 */
	public boolean undoZoom()
	{
		// The first window is never removed, so with one window or none nothing changes and false
		// is returned.
		if(zooms.size()<=1) return false;

		zooms.remove(zooms.size()-1);

		return true;
	}

	//-----------------------------------------------------------------------------

	/**
	 * Retorna l'&iacute;ndex del sub-conjunt de dades demanat dins de la taula de
	 * subconjunts que pot tenir el canvas.
	 * @param s Subconjunt que es demana l'&iacute;ndex.
	 * @return L'&iacute;ndex o -1 si no l'ha trobat.
	 */
	public int subsetIndex(GSubset s)
	{
		if(data==null)
			return -1;

		// indexOf matches with GSubset.equals, so an equal but distinct subset also counts as
		// found.
		return data.subsets.indexOf(s);
	}

	//-----------------------------------------------------------------------------

	/**
	 * Dibuixa al mapa de bits en funci&oacute; de la visualitzaci&oacute; demanada.
	 *
	 * @param g Mapa de bits on es vol pintar.
	 * @param zone Viewport de la regi&oacute; on es pinta.
	 */
	public void paint(Graphics2D g,GViewport zone, boolean toPrint)
	{
		// Pinta el contingut.
		if(data!=null)
			data.paint(g,zone,zooms.lastElement(), toPrint);

		// Pinta els annotations.
		if(annotations!=null)
			for(GAnnotation a : annotations)
				a.paint(g,zone,zooms.lastElement(), toPrint);
	}

	//-----------------------------------------------------------------------------

	/**
	 * Retorna un vector amb les dades dibuixades a partir d'una concreta posici&oacute; de l'eix X
	 * @param x Posici&oacute; de l'eix X des d'on es pregunta.
	 * @return Un vector de GValSubset amb els valors de les dades.
	 */
	public Vector<GValSubset> getValues(double x)
	{
		Vector<GValSubset> solution;

		if(data!=null)
			solution=data.getValues(x);
		else
			solution=new Vector<GValSubset>();

		// Never null: an empty vector is returned when there is no data, so callers can addAll
		// directly.
		return solution;
	}

	//-----------------------------------------------------------------------------

	/**
	 * Retorna el valor de les dades entre dos valors de X.
	 * @param x1 Inici de l'amplada.
	 * @param x2 Final de l'amplada.
	 * @param width Amplada del bloc.
	 * @return Un vector de Double amb els c&agrave;lculs de cada subconjunt.
	 */
	public Vector<Double> getCalculations(double x1, double x2, int width)
	{
		Vector<Double> solution;

		if(data!=null)
			solution=data.getCalculations(x1,x2,width);
		else
			solution=new Vector<Double>();

		// Never null either, with one entry per subset when data exists.
		return solution;
	}

	//-----------------------------------------------------------------------------
}
