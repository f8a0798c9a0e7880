package Graphs;

import Base.Circontrol;

import java.util.Vector;

/**
 * Numeric X axis on a logarithmic scale. Its texts are at 1, 2 and 5 times each power of ten when
 * they fit, else at the powers of ten alone (thinned like any other axis when even those crowd).
 */
public class GAxisXLogarithmic extends GAxisXNumeric
{
	public GAxisXLogarithmic(double period)
	{
		super(period);
	}

	public GAxisXLogarithmic clone()
	{
		GAxisXLogarithmic theClone = new GAxisXLogarithmic(period);

		theClone.setMaxDecimals(maxDecimals);
		copyTo(theClone);

		return theClone;
	}

	/** The axis maps x like the canvas, logarithmically. */
	public void setViewport(GViewport viewport)
	{
		super.setViewport(viewport == null || viewport instanceof GViewportLogarithmic ? viewport : new GViewportLogarithmic(viewport, true, false));
	}

	/** The text of m times 10 to the power e, with the decimals it needs: 0.02 has 2. */
	protected static String getLogText(int m, int e)
	{
		int decimals = e < 0 ? -e : 0;

		return Circontrol.formatText(m * Math.pow(10.0, e), decimals, -1, -1, decimals, true);
	}

	public void regenerate()
	{
		if (!graphInfo.visible || viewport == null || zooms.size() == 0)
			return;

		texts.clear();

		GWindow window = zooms.lastElement();
		double[] range = GViewportLogarithmic.logRange(Math.min(window.xMin, window.xMax), Math.max(window.xMin, window.xMax));
		int[][] mantissas = {{1, 2, 5}, {1}};

		for (int[] set : mantissas)
		{
			texts.clear();

			for (int e = (int)Math.floor(range[0]); e <= (int)Math.ceil(range[1]); e++)
				for (int m : set)
				{
					double l = Math.log10(m) + e;

					if (l >= range[0] - EPSILON && l <= range[1] + EPSILON)
						texts.add(new GValText(viewport.toViewportX(window, m * Math.pow(10.0, e)), 0, getLogText(m, e)));
				}

			if (fits(texts))
				break;
		}

		clean(texts);
	}

	private boolean fits(Vector<GValText> texts)
	{
		for (int i = 0; i + 1 < texts.size(); i++)
			if (Math.abs(texts.get(i + 1).x - texts.get(i).x) < (textWidth(graphInfo.textsFontMetrics, texts.get(i).text) + textWidth(graphInfo.textsFontMetrics, texts.get(i + 1).text)) / 2.0 + graphInfo.gapX)
				return false;

		return true;
	}

	public boolean equals(GAxis b)
	{
		return b != null && b.getClass() == getClass() && super.equals(b);
	}
}
