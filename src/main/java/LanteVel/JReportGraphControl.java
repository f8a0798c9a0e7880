/*
 * Draws a graph whose background and text styling come from a Control. build sets the background
 * from the control before handing the graph description to the inherited build. updateFont pushes
 * this component's font and the control's font color into both the graph description and the built
 * zones. setControl must be called first, since both methods read the control.
 */
package LanteVel;

import Controls.Control;
import Controls.ReportGraphControl;
import Controls.ScadaGraphControl;

import Graphs.AxisXML;
import Graphs.GAnnotation;
import Graphs.GAxis;
import Graphs.GBackground;
import Graphs.GCanvas;
import Graphs.GLegend;
import Graphs.GZone;
import Graphs.Graph;
import Graphs.GraphXML;
import Graphs.SubsetXML;
import Graphs.ZoneXML;

import java.util.Iterator;

public class JReportGraphControl extends Graph {
	protected Control control = null;

	public JReportGraphControl() {
		super();
	}

	/**
	 * Skips null input and the graph already held. For any control other than a ScadaGraphControl,
	 * the control is cast to ReportGraphControl and must be one. A transparent control gives a
	 * background with a null color; otherwise the control's background color is used. A
	 * ScadaGraphControl's background is left untouched here.
	 */
	public synchronized void build(GraphXML _graph) {
		if ((_graph != null) && (this.graph != _graph)) {
			if (!(control instanceof ScadaGraphControl)) {
				if (((ReportGraphControl)control).getTransparent()) {
					GBackground gb = new GBackground();
					gb.setColor(null);
					_graph.getGraphInfo().setBackground(gb);
				}
				else {
					GBackground gb = new GBackground(((ReportGraphControl)control).getBackgroundColor());
					_graph.getGraphInfo().setBackground(gb);
				}
			}
			super.build(_graph);
		}
	}

	/**
	 * Works in two passes: first the graph description (X and Y axis texts and titles, plus subset
	 * legends), then the built zones (annotation texts, axes and legends). Fonts always come from
	 * getFont(). Colors change only when the control has a font; otherwise the existing colors
	 * stay.
	 */
	public void updateFont() {

		if (graph != null) {
			Iterator<ZoneXML> itz = graph.getZones().iterator();
			while (itz.hasNext()) {
				ZoneXML zone = itz.next();
				for (AxisXML axis: zone.getAxis()) {
					if (control.getFont() != null)
						axis.getXInfo().setTextColor(control.getFont().getColor());
					axis.getXInfo().setTextFont(getFont());
					if (control.getFont() != null)
						axis.getXInfo().setTitleColor(control.getFont().getColor());
					axis.getXInfo().setTitleFont(getFont());
					if (control.getFont() != null)
						axis.getYInfo().setTextColor(control.getFont().getColor());
					axis.getYInfo().setTextFont(getFont());
					if (control.getFont() != null)
						axis.getYInfo().setTitleColor(control.getFont().getColor());
					axis.getYInfo().setTitleFont(getFont());
					for (SubsetXML ss: axis.getSubsets()) {
						if (ss.getLegend() != null) {
							if (control.getFont() != null)
								ss.getLegend().setTextColor(control.getFont().getColor());
							ss.getLegend().setFont(getFont());
						}
					}
				}
			}
		}
		// The already built zones are updated directly as well as the description.
		for (GZone zone: zones) {
			for (GCanvas axis: zone.getCanvasZone().getAxis()) {
				for (GAnnotation annotation: axis.getAnnotations()) {
					Iterator<GAnnotation.GText> it = annotation.getTexts().iterator();
					while (it.hasNext()) {
						GAnnotation.GText text = it.next();
						text.setFont(getFont());
					}
				}
			}
			for (GAxis axis: zone.getAxis()) {
				if (control.getFont() != null)
					axis.setTextsColor(control.getFont().getColor());
				axis.setTextsFont(getFont());
				if (control.getFont() != null)
					axis.setTitleColor(control.getFont().getColor());
				axis.setTitleFont(getFont());
			}
			for (GLegend legend: zone.getLegendsZone().getLegends()) {
				if (control.getFont() != null)
					legend.setTextColor(control.getFont().getColor());
				legend.setFont(getFont());
			}
		}
	}

	public String getId() {
		return control.getId();
	}

	public void setControl(Control _control) {
		control = _control;
	}

	public Control getControl() {
		return control;
	}
}
