package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Vector;

/**
 * Objecte que permet contenir informaci&oacute; dels dibuixos d'un canvas.
 *
 */
public class GData
{
	//-----------------------------------------------------------------------------

	/** Subconjunts de dades. */
	protected Vector<GSubset> subsets=new Vector<GSubset>();

	//-----------------------------------------------------------------------------

	public GData()
	{
		super();
	}

	//-----------------------------------------------------------------------------

	public GData(GData d)
	{
		// Each subset is cloned so the copy can change without altering the source.
		for(GSubset subset : d.subsets)
			subsets.add(subset.clone());
	}

	//-----------------------------------------------------------------------------

	public void addSubset(GSubset subData)
	{
		subsets.add(subData);
	}

	//-----------------------------------------------------------------------------

	/**
	 * Retorna un vector amb les dades dibuixades a partir d'una concreta posici&oacute; de l'eix X
	 * @param x Posici&oacute; de l'eix X des d'on es pregunta.
	 * @return Un vector de GValSubset amb els valors de les dades.
	 */
	public Vector<GValSubset> getValues(double x)
	{
		Vector<GValSubset> solution=new Vector<GValSubset>();

		if(subsets!=null)
			for(GSubset subset : subsets)
			{
				Vector<GVal> data=subset.getVal(x);

				// A subset may report several values at one X, and each is paired with its subset.
				for(GVal g : data)
					solution.add(new GValSubset(g,subset));
			}

		return solution;
	}

	//------------------------------------------------------------------------------

	/**
	 * Retorna el valor de les dades entre dos valors de X.
	 * @param x1 Posici&oacute; on es comen&ccedil;a a calcular en p&iacute;xels.
	 * @param x2 Posici&oacute; on es deixa de calcular en p&iacute;xels.
	 * @param px Amplada base de l'&agrave;rea de c&agrave;lcul.
	 */
	public Vector<Double> getCalculations(double x1,double x2,int px)
	{
		Vector<Double> solution=new Vector<Double>();

		if(subsets!=null)
			for(GSubset subset : subsets)
				solution.add(subset.getCalculation(x1,x2,px));

		return solution;
	}

	//-----------------------------------------------------------------------------

	/**
	 * Dibuixa al mapa de bits les dades en funci&oacute; del color E I de la ventana
	 * demanats. El color ser&agrave; el primer que dibuixi.
	 * @param g Mapa de bits on es vol pintar.
	 * @param zone Viewport de la zona on es pinta.
	 * @param window Ventana on es dibuixa.
	 * @param color Color que tindr&agrave; tots els components.
	 */
	public void paint(Graphics2D g, GViewport zone, GWindow window, Color color, boolean print)
	{
		if(subsets==null || color==null) return;

		// The colour is set once for all subsets. When printing, white becomes black and any other
		// colour passes unchanged, while a null colour draws nothing at all.
		g.setColor(print && color.equals(Color.WHITE) ? Color.BLACK : color);

		for(GSubset subset : subsets)
			subset.paint(g, zone, window);
	}

	//-----------------------------------------------------------------------------

	/**
	 * Dibuixa al mapa de bits les dades en funci&oacute;  de la ventana demanada.
	 * El color el decidir&agrave; cada component del dibuix.
	 * @param g Mapa de bits on es vol pintar.
	 * @param zone Viewport de la zona on es pinta.
	 * @param window Ventana on es dibuixa.
	 */
	public void paint(Graphics2D g, GViewport zone, GWindow window, boolean print)
	{
		if(subsets==null) return;

		for(GSubset subset : subsets)
			subset.paint(g, zone, window, print);
	}

	//-----------------------------------------------------------------------------

	/**
	 * Dibuixa al mapa de bits.
	 * El color el decidir&agrave; cada component del dibuix.
	 * @param g Mapa de bits on es vol pintar.
	 */
	public void paint(Graphics2D g, boolean print)
	{
		if(subsets==null) return;

		for(GSubset subset : subsets)
			subset.paint(g, print);
	}

	//-----------------------------------------------------------------------------
}
