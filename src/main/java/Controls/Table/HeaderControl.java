/*
 * Holds a table column header's settings: the inherited id, size, text and image, plus a cell-info
 * reference and locked and sort flags.
 */
package Controls.Table;

import Controls.Control;

public class HeaderControl extends Control {

	protected CellInfoControl cellInfo = null;
	protected boolean locked = false;
	protected boolean order = false;

	public HeaderControl() {
	}
	
	/**
	 * Copies field by field, so the new header shares the same cellInfo and image objects as the
	 * source.
	 */
	public HeaderControl(HeaderControl ic) {
		id = ic.id;
		size = ic.size;
		text = ic.text;
		image = ic.image;
		cellInfo = ic.cellInfo;
		locked = ic.locked;
		order = ic.order;
	}

	public void setCellInfo(CellInfoControl ci) {
		cellInfo = ci;
	}

	public void setLocked(boolean l) {
		locked = l;
	}

	public void setOrder(boolean o) {
		order = o;
	}

	public boolean isSorted() {
		return order;
	}

	public boolean isLocked() {
		return locked;
	}
}
