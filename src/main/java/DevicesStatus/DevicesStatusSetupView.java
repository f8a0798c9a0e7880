/*
 * Table setup that adds a current view type and the list of selectable ImageControl views, which
 * DevicesStatusProperties uses to build its choice table.
 */
package DevicesStatus;

import Controls.ImageControl;

import Tables.TableSetupView;

import java.util.Vector;

public class DevicesStatusSetupView extends TableSetupView {

	private String type = null;
	private Vector<ImageControl> views = new Vector<ImageControl>();

	public DevicesStatusSetupView() {
		super();
	}

	/**
	 * Passes only to the parent's copy constructor; type and views are not copied, so the copy
	 * starts with a null type and an empty list.
	 */
	public DevicesStatusSetupView(DevicesStatusSetupView dssv) {
		super(dssv);
	}

	public String getType()	{
		return(type);
	}

	public void setType(String type) {
		this.type = type;		
	}
	
	public Vector<ImageControl> getViews() {
		return(views);
	}

	public void setViews(Vector<ImageControl> views) {
		this.views = views;
	}
}
