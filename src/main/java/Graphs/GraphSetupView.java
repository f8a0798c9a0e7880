package Graphs;

import Base.AbstractSetupView;

/**
 * Parameters of a graph view: the chosen variables ("var" tags, each with its own tag) plus
 * period, groupBy, begin, end and info, sent to the engine as "?tag=value" pairs.
 */
public class GraphSetupView extends AbstractSetupView {

	public GraphSetupView() {
		super();
	}
}
