package Scada;

import Base.AbstractSetupView;

/**
 * A screen to show, by its name.
 */
public class ScadaSetupView extends AbstractSetupView {

	private String name = null;

	public ScadaSetupView(String name) {
		super();
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
