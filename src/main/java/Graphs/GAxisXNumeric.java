package Graphs;

import Base.Circontrol;

import java.awt.Graphics2D;

/**
 * Eix X num&egrave;ric del gr&agrave;fic. <br><br>
 *
 */
public class GAxisXNumeric extends GAxisX
{
	//--------------------------------------------------------------------------

	/** M&agrave;xim de decimals a mosrtar. Per defecte: 3. */
	protected int maxDecimals=3;

	/** Decimals actuals que estem mostrant, tenint en compte el nivell de zoom. */
	protected int actualDecimals=0;

	//--------------------------------------------------------------------------
	// CONSTRUCTORS

	/**
	 * Constructor per defecte.
	 */
	public GAxisXNumeric()
	{
		// El constructor del pare ja est&agrave; fet...
	}

	//--------------------------------------------------------------------------

	/**
	 * Constructor amb un p&agrave;ram&egrave;tre.
	 * @param x El valor que representar&agrave; un <code>period#</code> amb un tra&ccedil; de l'eix.
	 */
	public GAxisXNumeric(double x)
	{
		super(x);

		// One decimal per power of ten below the period: x=0.01 gives 2, x=0.5 gives 1 and x=100
		// gives -2. A negative value means updateActualDecimals applies no cap, and getDoubleText
		// prints it as 0 decimals.
		maxDecimals = -(int)Math.floor(Math.log10(x));
	}

	//--------------------------------------------------------------------------

	/**
	 * Funci&oacute; que crea una c&ograve;pia id&egrave;ntica de l'objecte.
	 * @return El nou objecte clonat.
	 */
	public GAxisXNumeric clone()
	{
		GAxisXNumeric theClone=new GAxisXNumeric(period);

		// Copied after construction because the constructor recomputes it from the period, which
		// would lose a value set through setMaxDecimals.
		theClone.setMaxDecimals(maxDecimals);
		theClone.graphInfo=new GraphInfo(graphInfo);
		theClone.setViewport(new GViewport(viewport));

		for(GWindow zoom : zooms)
			theClone.addZoom(new GWindow(zoom));

		theClone.setTitle(title);

		return theClone;
	}

	//--------------------------------------------------------------------------

	public void setMaxDecimals(int maxDecimals)
	{
		this.maxDecimals=maxDecimals;
	}

	//--------------------------------------------------------------------------

	/**
	 * Funci&oacute; que retorna l'al&ccedil;ada que s'ocupar&agrave; per mostrar l'eix.
	 * @return L'al&ccedil;ada de l'eix.
	 */
	public int getPreferredHeight()
	{
		return getPreferredHeightBase();
	}

	//--------------------------------------------------------------------------

	/**
	 * Actualitza el nivell actual de decimals que s'estan mostrant.
	 */
	protected void updateActualDecimals()
	{
		double aux;

		// Needs at least one zoom, because lastElement throws on an empty Vector. The step is
		// derived from a fifth of the visible span.
		aux=Math.log10((zooms.lastElement().xMax-zooms.lastElement().xMin)/5.);

		// (int) truncates toward zero, so negative logs take one extra decimal. A span of 0.3
		// gives 0.06 and log -1.22, so 2 decimals and a step of 0.01. A span of 100 gives 20 and
		// log 1.30, so -1 decimals and a step of 10.
		actualDecimals = (aux<0?-((int)aux-1):-(int)aux);
		if(maxDecimals>=0 && actualDecimals>maxDecimals) actualDecimals=maxDecimals;
	}

	//--------------------------------------------------------------------------

	protected String getDoubleText(double x, boolean force)
	{
		// force uses the full precision for the single readout in getXValue. Negative counts print
		// as whole numbers.
		int decimals = force ? maxDecimals : actualDecimals;
		return Circontrol.formatText(x, decimals<0 ? 0 : decimals, -1, -1, decimals<0 ? 0 : decimals, true);
	}


	//--------------------------------------------------------------------------

	/**
	 * Inicialitza la llista de textos de l'eix.
	 */
	public void regenerate()
	{
		double i,v;

		if(!graphInfo.visible || viewport==null) return;

		texts.clear();

		updateActualDecimals();

		v=Math.pow(10.,-(double)actualDecimals);
		i=Math.abs(zooms.lastElement().xMin%v);
		// The first tick is the lowest multiple of v at or above xMin, since Java's % keeps the
		// sign of the dividend. With v=0.1 and xMin=-0.37, i is 0.07 and the first tick is -0.30.
		// With xMin=0.37, i is 0.07, then 0.03, and the first tick is 0.40. A positive xMin that
		// is already a multiple starts one step above it.
		i=(zooms.lastElement().xMin<=0 ? i : v-i)+zooms.lastElement().xMin;

		// The 1e-8 slack keeps the last tick when rounding in i+=v lands just past xMax.
		for(;zooms.lastElement().xMax-i+1e-8>=0;i+=v) texts.add(new GValText(viewport.toViewportX(zooms.lastElement(), i),0,getDoubleText(i,false)));

		clean(texts);
	}

	//--------------------------------------------------------------------------

	/**
	 * Funci&oacute; que dibuixa l'eix en el mapa de bits.
	 *
	 * @param g Lloc preparat per dibuxar-hi l'eix.
	 */
	public void paint(Graphics2D g, boolean toPrinter)
	{
		if(!graphInfo.visible || viewport==null) return;

		// Pinta el fons / L&iacute;nia base / Cim de les l&iacute;nies, els textos i el t&iacute;tol.
		drawTitle(g,drawTexts(g,drawBackgroundBaseLineTicks(g,0, toPrinter), toPrinter), toPrinter);
	}

	//--------------------------------------------------------------------------

	/**
	 * Compara l'objecte amb un altre de la mateixa classe.
	 * @param b Objecte amb el que es comparar&agrave;.
	 * @return <code>true</code> si s&oacute;n id&egrave;ntics i <code>false</code> en cas contrari.
	 */
	public boolean equals(GAxis b)
	{
		if( !(b instanceof GAxisXNumeric) )
			return false;

		// Only the current X range and the title are compared, and two axes without zooms are
		// equal whatever their titles. This overloads equals(GAxis) and does not override
		// Object.equals.
		if( zooms.size()==0 && b.zooms.size()==0 )
			return true;

		if( zooms.size()==0 || b.zooms.size()==0 )
			return false;

		boolean same=zooms.lastElement().equalsX(b.zooms.lastElement());

		if(title==null && b.title==null)
			return same;
		else if(title==null || b.title==null)
			return false;
		else
			return same && title.equals(b.title);
	}

	//--------------------------------------------------------------------------

	/**
	 * Genera una etiqueta amb la informaci&oacute; de l'eix.
	 * @param x La coordenada de la informaci&oacute;.
	 * @return Un objecte <code>GValText</code> amb la seva informaci&oacute;.
	 */
	public GValText getXValue(double x)
	{
		String text="";

		if(title!=null && title.length()>0) text=title+": ";

		text+=getDoubleText(x,true);

		return new GValText(viewport.toViewportX(zooms.lastElement(), x),Double.NaN,text);
	}
	//--------------------------------------------------------------------------
}
