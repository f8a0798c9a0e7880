package Tables;

import Base.AbstractSetupView;

/**
 * Parameters of a table view: the chosen variables ("var" tags, each with its own tag) plus
 * period, groupBy, begin, end and info, sent to the engine as "?tag=value" pairs.
 */
public class TableSetupView extends AbstractSetupView {

	public TableSetupView() {
		super();
	}

	public TableSetupView(TableSetupView tableSetupView) {
		super(tableSetupView);
	}
}
