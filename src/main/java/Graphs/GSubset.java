package Graphs;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Iterator;
import java.util.Vector;

/**
 * Points are kept sorted by x, as the binary search in getIndex requires, with annotations
 * attached.
 */
public class GSubset {
	// notes associated to the subset
	protected Vector<GAnnotation> annotations	= new Vector<GAnnotation>(); 
	protected static final double PERIOD_EPSILON= 0.000001;
	// number of decimals used as default by the number format
	protected int yDecimals = 0;
	// period of x values
	protected double period = Double.NaN;
	// the list of values (GVal), they must be ordered by x
	protected Vector<GVal> values	= new Vector<GVal>();

	public void setPeriod(final double period) { this.period = period; }

	// returns a copy of the subset
	public GSubset clone() {
		GSubset s = new GSubset();
		Iterator<GVal> scanVal = values.iterator();

		while (scanVal.hasNext())
			s.addValue(scanVal.next().clone());

		s.setPeriod(period);
		s.setYDecimals(yDecimals);

		Iterator<GAnnotation> scanAnnot = annotations.iterator();

		while (scanAnnot.hasNext())
			s.addAnnotation(new GAnnotation(scanAnnot.next()));

		return s;
	}
	
	// include a note associated to the subset
	public boolean addAnnotation(final GAnnotation annotation) {
		if (annotations == null)
			return false;

		annotations.add(annotation);

		return true;
	}

	// add the corresponding point value pair
	public void addValue(final GVal val) { values.add(val); }

	// set the number of decimals used by default in the number format
	public void setYDecimals(final int yDecimals) { this.yDecimals = yDecimals; }

	// get the index of GVal with a ceratin x coordiante value, if this doesn't exist and there are several point with
	// similar x value, returns the index of one of them
	// returns -1 to indicate that values is empty or undefined
	protected int getIndex(final double x) {
		// Returns the first index of an exact match. Otherwise it returns the nearer of the two
		// final neighbors, and a tie goes to the upper one. x outside the range gives index 0 or
		// the last index, and -1 only when there are no values. Example: for x values 1,3,5,7,
		// searching 4 gives index 2 (x 5), and searching 100 gives 3.
		int minIndex = 0;
		int maxIndex = values.size() - 1; // list

		// repeat up to found
		while (maxIndex - minIndex > 1) {
			GVal val;		
			int middleIndex = (maxIndex + minIndex) / 2; // middle value is considered to belong to the larger half

			if ((val = (GVal)values.get(middleIndex)).x == x) { // value found 
				// search the first x value that coindices with the value (it must done to returns the first poitn when there are several
				while (middleIndex > 0 && ((GVal)values.get(middleIndex - 1)).x == x)
					middleIndex--;

				return middleIndex;
			}

			if (val.x > x)
				maxIndex = middleIndex;
			else
				minIndex = middleIndex;
		}

		if (minIndex <= maxIndex) { // there can be two alernatives
			if (Math.abs(((GVal)values.get(minIndex)).x - x) < Math.abs(((GVal)values.get(maxIndex)).x - x)) {
				final double val = ((GVal)values.get(minIndex)).x;

				// search the first x value that coindices with the value (it must done to returns the first point when there are several
				while (minIndex > 0 && ((GVal)values.get(minIndex - 1)).x == val)
					minIndex--;

				return minIndex;
			}

			final double val = ((GVal)values.get(maxIndex)).x;

			// search the first x value that coindices with the value (it must done to returns the first poitn when there are several
			while (maxIndex > 0 && ((GVal)values.get(maxIndex - 1)).x == val)
				maxIndex--;

			return maxIndex;
		} else
			return -1;
	}

	// returns the first pair of point having the searched x value (if there are two o more returns only the first of them)
	// it returns an empty vector of points for located x values outside the subset
	public Vector<GVal> getVal(final double x) {
		// Despite the name, x need not match. This returns the group at the nearest x, and is
		// empty only when the subset is empty.
		Vector<GVal> vec = new Vector<GVal>();
		int index		 = getIndex(x);

		if (index < 0 || index >= values.size())
			return vec;
		
		if (index < values.size()) {
			vec.add(values.get(index));

			double indexX = ((GVal)values.get(index)).x;

			for (index++; index < values.size() && indexX == ((GVal)values.get(index)).x; index++)
				vec.add(values.get(index));
		}

		return vec;
	}

	// returns all the pairs of points having at the right of the searched x value
	// (if there are two o more points with the same x value, returns all them
	// it returns an empty vector of points for located x values outside the subset
	public Vector<GVal> getNextVal(final double x) {
		final Vector<GVal> vec = new Vector<GVal>();
		int index			   = getIndex(x);

		// Empty when the nearest point is the last one.
		if (index < 0 || index >= values.size() - 1)
			return vec;

		double indexX = ((GVal)values.get(index)).x; // hold the current index x value (for completing points that coindices)

		// Skips the whole group at the nearest x, then collects the next group.
		while (index < values.size() && values.get(index).x == indexX) // before of it
			index++;

		// no point after the found ones
		if (index == values.size())
			return vec;

		indexX = ((GVal)values.get(index)).x;
		while (index < values.size() && values.get(index).x == indexX) {
			vec.add(values.get(index));
			index++;
		}

		return vec;
	}


	// returns all the pairs points having at the left of the searched x value
	// (if there are two o more points with the same x value, returns all them
	// it returns an empty vector of points for located x values outside the subset
	public Vector<GVal> getPreviousVal(final double x) {
		final Vector<GVal> vec = new Vector<GVal>();
		int index			   = getIndex(x);

		// Empty when the nearest point is the first one.
		if (index <= 0 || index >= values.size())
			return vec;

		// getIndex returns the first of its group, so index - 1 is the last point of the previous
		// x. Points are returned in descending index order.
		double indexX = ((GVal)values.get(--index)).x; // hold the current index x value (for completing points that coindices)

		while (index >= 0 && values.get(index).x == indexX) {
			vec.add(values.get(index));
			index--;
		}

		return vec;
	}

	// make the sleected calculation into the specified interval 
	public double getCalculation(final double xMin, final double xMax, final int operation) {
		// Works on points with xMin <= x <= xMax. Example: for x 1,2,3 with y 10,20,30 and the
		// interval 1.5 to 3: SUM 50, AVE 25, MAX 30, MIN 20.
		if (operation == GLegend.TYPE_STD)
			return Double.NaN; // no calcultion

		int index = getIndex(xMin);

		if (index < 0 || index >= values.size())
			return Double.NaN;

		// find the lowest point
		while (index < values.size() && ((GVal)values.get(index)).x < xMin)
			index++;

		// Returning NaN here guarantees that AVE never divides by zero.
		if (index == values.size() || ((GVal)values.get(index)).x > xMax)
			return Double.NaN; // no point into the interval

		if (operation == GLegend.TYPE_SUM) { // SUM
			double sum = 0.0;

			while (index < values.size() && ((GVal)values.get(index)).x <= xMax) {
				sum += ((GVal)values.get(index)).y;
				index++;
			}

			return sum;
		} else if (operation == GLegend.TYPE_AVE) {// AVE - count number of points to calculate the average
			double sum = 0.0;
			double num = 0.0;

			while (index < values.size() && ((GVal)values.get(index)).x <= xMax) {
				sum += ((GVal)values.get(index)).y;
				num++;
				index++;
			}

			return sum / num;
		} else if (operation == GLegend.TYPE_MAX) { // MAX
			double max = Double.NEGATIVE_INFINITY;
			
			while (index < values.size() && ((GVal)values.get(index)).x <= xMax) {
				if (((GVal)values.get(index)).y > max)
					max = ((GVal)values.get(index)).y;

				index++;
			}

			return max;
		} else if (operation == GLegend.TYPE_MIN) {// MIN
			double min = Double.POSITIVE_INFINITY;

			while (index < values.size() && ((GVal)values.get(index)).x <= xMax) {
				if (((GVal)values.get(index)).y < min)
					min = ((GVal)values.get(index)).y;
				index++;
			}

			return min;
		} else // other not implemented operation
			return Double.NaN;
	}

	// paint the subset, into the specified viewport, having the specified color, and relating it to the specified window
	public void paint(final Graphics2D g, final GViewport viewport, final GWindow window, final Color color, final boolean whiteAsBlack) {
		if (values != null && color != null && values.size() > 0) {
			// whiteAsBlack turns pure white into black and leaves other colors unchanged.
			g.setColor(whiteAsBlack && color.equals(Color.WHITE) ? Color.BLACK : color);

			// Draws one extra point beyond each window edge, so segments that cross the edges are
			// drawn.
			int minIndex = getIndex(window.xMin);

			minIndex -= minIndex > 0 ? 1 : 0;

			int maxIndex = getIndex(window.xMax);
			final double index = ((GVal)values.get(maxIndex)).x; 

			while (maxIndex < values.size() - 1 && index == ((GVal)values.get(maxIndex)).x)
				maxIndex++;

			maxIndex += maxIndex < values.size() - 1 ? 1 : 0;

			if (minIndex < 0 || maxIndex < 0)
				return;

			for (int a=minIndex; a<=maxIndex; a++)
				((GVal)values.get(a)).paint(g, viewport, window);
		}

		// paint the notes
		if (annotations != null) {
			Iterator<GAnnotation> scan = annotations.iterator();

			while (scan.hasNext())
				scan.next().paint(g, viewport, window, color, whiteAsBlack);
		}
	}

	// paint the subset, into the specified viewport, relating it to the specified window
	public void paint(final Graphics2D g, final GViewport viewport, final GWindow window) {
		// Uses the Graphics2D color already set by the caller.
		if (values != null && values.size() > 0) {
			int minIndex = getIndex(window.xMin);

			minIndex -= minIndex > 0 ? 1 : 0;

			int maxIndex = getIndex(window.xMax);

			maxIndex += maxIndex < values.size() - 1 ? 1 : 0;

			final double index = ((GVal)values.get(maxIndex)).x; 

			while (maxIndex < values.size() - 1 && index == ((GVal)values.get(maxIndex)).x)
				maxIndex++;

			if (minIndex < 0 || maxIndex < 0)
				return;

			for (int a=minIndex; a<=maxIndex; a++)
				((GVal)values.get(a)).paint(g, viewport, window);
		}

		if (annotations != null) {
			Iterator<GAnnotation> scan = annotations.iterator();

			while (scan.hasNext())
				scan.next().paint(g, viewport, window, false);
		}
	}

	// paint in the printer with proper scale
	public void paint(final Graphics2D g) {
		if (values != null) {
			Iterator<GVal> scanVal = values.iterator();

			while (scanVal.hasNext())
				scanVal.next().paint(g);
		}

		if (annotations != null) {
			Iterator<GAnnotation> scanAnnot = annotations.iterator();

			while (scanAnnot.hasNext())
				scanAnnot.next().paint(g, false);
		}
	}

	// variants that ignore the whiteAsBlack flag
	public void paint(Graphics2D g, GViewport viewport, GWindow window, boolean whiteAsBlack) {
		paint(g, viewport, window);
	}

	public void paint(Graphics2D g, boolean whiteAsBlack) {
		paint(g);
	}
}
