/*
 * Plots live variable values as a scrolling graph, adding one point per call. setControl takes the
 * graph description from a ScadaGraphControl and opens a timestamp list for each subset id. Each
 * addVariables call appends the matching values at the next x position, drops the oldest point
 * once the x range exceeds the control's limit, and rebuilds. The x axis title shows the longest
 * time span covered, measured from the timestamps.
 */
package LanteVel;

import Base.Language;

import Controls.Control;
import Controls.ScadaGraphControl;
import Controls.VariableControl;

import Graphs.AxisXML;
import Graphs.GBackground;
import Graphs.GVal;
import Graphs.GraphXML;
import Graphs.SubsetXML;
import Graphs.ZoneXML;

import java.awt.Color;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class JScadaGraphControl extends JReportGraphControl {
	/**
	 * Wall-clock times in milliseconds per subset id, kept index-aligned with the subset's values
	 * so both are trimmed together.
	 */
	protected Hashtable<String, Vector<Long>> timesInMillis;
	/**
	 * Shared x position for the next point, advanced once per addVariables call.
	 */
	protected long lastX = 0;

	public JScadaGraphControl() {
		super();
		this.timesInMillis = new Hashtable<String, Vector<Long>>();
	}

	/**
	 * Must run before addVariables, which expects a timestamp list for every subset id; subsets
	 * sharing an id share one list.
	 */
	public void setControl(Control control) {
		this.control = control;
		this.graph = ((ScadaGraphControl)control).getGraph();
		for (ZoneXML zone: graph.getZones()) {
			for (AxisXML axis: zone.getAxis()) {
				for (SubsetXML subset: axis.getSubsets()) {
					timesInMillis.put(subset.getId(), new Vector<Long>());
				}
			}
		}
	}

	/**
	 * Same as the parent build, except that when the control's background color is null it falls
	 * back to the color in the control's own graph description. If that is also missing, the
	 * background gets a null color.
	 */
	public synchronized void build(GraphXML _graph) {
		if ((_graph != null) && (this.graph != _graph)) {
			if (((ScadaGraphControl)control).getTransparent()) {
				GBackground gb = new GBackground();
				gb.setColor(null);
				_graph.getGraphInfo().setBackground(gb);
			}
			else {
				Color color = ((ScadaGraphControl)control).getBackgroundColor();
				if (color == null) {
					GBackground background = ((ScadaGraphControl)control).getGraph().getGraphInfo().getBackground();
					if (background != null) {
						if (background.getColor() != null) {
							color = background.getColor();
						}
					}
				}
				GBackground gb = new GBackground(color);
				_graph.getGraphInfo().setBackground(gb);
			}
			super.build(_graph);
		}
	}

	public void addVariables(Vector<VariableControl> vvariables) {
		// Works on a new description object and builds it at the end, so it always differs from
		// the held graph and passes the build guard.
		GraphXML _graph = new GraphXML(graph);
		// The time is read once, so every point added in one call gets the same timestamp.
		GregorianCalendar calendar = (GregorianCalendar)GregorianCalendar.getInstance();
		long span = 0;
		for (ZoneXML zone: _graph.getZones()) {

			for (AxisXML axis: zone.getAxis()) {
				//Hide x axis texts and ticks.
				//Set type and min, max.
				axis.getXInfo().setDrawTexts(false);
				axis.getXInfo().setDrawTicks(false);
				axis.getXInfo().setType(1);
				for (SubsetXML subset: axis.getSubsets()) {
					subset.setPeriod(1);
					VariableControl vc = findVar(subset.getId(), vvariables);
					if (vc != null) {
						subset.addValue(new GVal(lastX, vc.getValue()));
						this.timesInMillis.get(subset.getId()).add(calendar.getTimeInMillis());
					}
					Vector<Long> times = this.timesInMillis.get(subset.getId());
					// Span is the last timestamp minus the first, or 0 for an empty list; span
					// keeps the largest value seen so far across all zones.
					long span2 = times.size() == 0?0:times.lastElement() - times.firstElement();
					if (span2 > span)
						span = span2;
					if (subset.getValues().size() > 0) {
						// At most one point is dropped per call. With a limit of 3 and x values 0
						// to 3, adding x=4 gives a range of 4 > 3, so x=0 and its timestamp go,
						// leaving 1 to 4. The window therefore holds limit plus one points.
						if (((long)subset.getValues().lastElement().getX()) - ((long)subset.getValues().firstElement().getX()) > ((ScadaGraphControl)control).getValues()) {
							subset.getValues().remove(0);
							times.remove(0);
						}
						// Fits the x axis to the first and last remaining points.
						axis.getXInfo().setMin(subset.getValues().firstElement().getX());
						axis.getXInfo().setMax(subset.getValues().lastElement().getX());
					}
					subset.recalculateYLimits();
				}
				//Only the last axis with a visible title shows the longest time span.
				if (axis == zone.getAxis().lastElement() && axis.getXInfo().getDrawTitle())
					axis.getXInfo().setTitle(Long.toString(span) + " " + Language.get("IDS_10210"));
				else
					axis.getXInfo().setTitle("? ms");
			}
		}
		// Advanced only after all subsets are done, so they all share the same x for this call.
		lastX++;
		build(_graph);
	}

	/**
	 * Linear search returning the first variable whose id equals the given id, or null if none
	 * matches.
	 */
	private VariableControl findVar(String id, Vector<VariableControl> vvariables) {
		Iterator<VariableControl> it = vvariables.iterator();
		while (it.hasNext()) {
			VariableControl vc = it.next();
			if (vc.getId().equals(id))
				return vc;
		}
		return null;
	}
}
