/*
 * Groups the axes of one graph zone with a background and a legend flag. Queries walk every axis
 * in order: bar counts are summed, periods are reduced to a maximum or minimum, and subset lookups
 * return the first axis that holds the subset. The background and foreground setters push one
 * value into every axis, its x and y info and each subset legend.
 */
package Graphs;

import java.awt.Color;
import java.util.Vector;

/*** A zone in the panel will consist of one or more axis with one or more subsets associated to each axis. */
public class ZoneXML {

	protected GBackground background = null;

	protected Vector<AxisXML> axis = new Vector<>();

	protected boolean hasLegends = true;


	public ZoneXML() {}

	/**
	 * Background and axes are rebuilt through their copy constructors rather than shared with the
	 * source.
	 */
	public ZoneXML(ZoneXML zoneXML) {
		if(zoneXML.background!=null) background = new GBackground(zoneXML.background);
		else background = null;
		hasLegends = zoneXML.hasLegends;
		for(AxisXML a:zoneXML.axis) {
			axis.add(new AxisXML(a));
		}
	}

	public void insert(Vector<AxisXML> a, int index) {
		// index must be between 0 and the axis count inclusive, or addAll throws
		// IndexOutOfBoundsException.
		axis.addAll(index, a);
	}

	public void setHasLegends(boolean b) {
		hasLegends = b;
	}



	public boolean getHasLegends() {
		return hasLegends;
	}

	public void addAxis(AxisXML axisXML) {
		axis.add(axisXML);
	}

	public Vector<AxisXML> getAxis() {
		return axis;
	}

	public AxisXML getLastAxis() {
		return axis.lastElement();
	}
	public int getNumberOfBars() {
		int n = 0;
		for(AxisXML a:axis) {
			n += a.getNumberOfBars();
		}
		return n;
	}

	public AxisXML getAxis(SubsetXML subsetXML) {
		for (AxisXML a:axis) {
			if(a.contains(subsetXML)) return a;
		}
		return null;
	}

	public double getMaxPeriod() {
		// With no axes this returns negative infinity, and getMinPeriod returns positive infinity.
		double max = Double.NEGATIVE_INFINITY;
		double tmp;
		for(AxisXML a:axis) {
			tmp = a.getMaxPeriod();
			if(tmp>max) max = tmp;
		}
		return max;
	}

	public double getMinPeriod() {
		double max = Double.POSITIVE_INFINITY;
		double tmp;
		for(AxisXML a:axis) {
			tmp = a.getMinPeriod();
			if(tmp<max) max = tmp;
		}
		return max;
	}

	void setBackground(GBackground background) {
		// The same background object is stored here and in every axis.
		this.background = background;
		for(AxisXML a:axis) {
			a.setBackground(background);
		}
	}


	void setDefaultForeground(Color color) {
		for(AxisXML a:axis) {
			a.xInfo.setBaseLineColor(color);
			a.xInfo.setTextColor(color);
			a.xInfo.setTicksColor(color);
			a.xInfo.setTitleColor(color);

			a.yInfo.setBaseLineColor(color);
			a.yInfo.setTextColor(color);
			a.yInfo.setTicksColor(color);
			a.yInfo.setTitleColor(color);

			// Subsets without a legend are skipped.
			for(SubsetXML s:a.subsets) {
				if(s.getLegend()!=null)
				s.getLegend().setTextColor(color);

			}
		}
	}

	void setDefaultBackground(GBackground background) {
		setBackground(background);
		for(AxisXML a:axis) {
			a.xInfo.setBackground(background);
			a.yInfo.setBackground(background);
		}
	}

}
