/*
 * Setup settings for the AltaTec view; both constructors only delegate to TableSetupView.
 */
package AltaTec;

import Tables.TableSetupView;

public class AltaTecSetupView extends TableSetupView {
	
	
	public AltaTecSetupView() {
		super();
	}

	public AltaTecSetupView(AltaTecSetupView cloneThis) {
		super(cloneThis);
	}

}
