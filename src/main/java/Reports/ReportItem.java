package Reports;

/**
 * Position of a report component, sorted top to bottom, then left to right, so the export writes
 * the components row by row.
 */
public class ReportItem implements Comparable<ReportItem> {

	private int y;
	private int x;
	private int componentIndex;

	public ReportItem(int y, int x, int componentIndex) {
		this.y = y;
		this.x = x;
		this.componentIndex = componentIndex;
	}

	public int getComponentIndex() {
		return componentIndex;
	}

	public int compareTo(ReportItem item) {
		if (y != item.y)
			return y < item.y ? -1 : 1;
		return x < item.x ? -1 : (x == item.x ? 0 : 1);
	}
}
