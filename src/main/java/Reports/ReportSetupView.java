package Reports;

import Base.AbstractSetupView;

/**
 * A report to show, by its name, with its zoom factor. A negative factor means fit to the view;
 * ReportView keeps it negative while it recomputes it from the bounds.
 */
public class ReportSetupView extends AbstractSetupView {

	private String name = null;
	private double factor = -1.0;

	public ReportSetupView(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public double getFactor() {
		return factor;
	}

	public void setFactor(double factor) {
		this.factor = factor;
	}
}
