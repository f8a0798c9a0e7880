/*
 * Adds a settable GraphXML, null until setGraph runs, to a ReportGraphControl.
 */
package Controls;

import Graphs.GraphXML;

public class ScadaGraphControl extends ReportGraphControl {

	//grafico
	protected GraphXML graph = null;

	public ScadaGraphControl(){}

	public void setGraph(GraphXML graph){
		this.graph = graph;
	}
	public GraphXML getGraph(){
		return graph;
	}
}
