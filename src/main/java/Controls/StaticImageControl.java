/*
 * Carries two independent image sizing flags for a Control, both off by default and stored without
 * validation.
 */
package Controls;

public class StaticImageControl extends Control {

	protected boolean maintainAspectRatio = false;
	/**
	 * Nothing here stops both flags being set at once.
	 */
	protected boolean maintainRealSize = false;

	public StaticImageControl(){}

	public void setMaintainAspectRatio(boolean maintainAspectRatio){
		this.maintainAspectRatio = maintainAspectRatio;
	}
	public boolean getMaintainAspectRatio() {
		return maintainAspectRatio;
	}

	public void setMaintainRealSize(boolean maintainRealSize){
		this.maintainRealSize = maintainRealSize;
	}
	public boolean getMaintainRealSize() {
		return maintainRealSize;
	}
}
