package Controls;

/** A button that opens a report; groupBy, begin and end (null when not given) go to its request. */
public class ShowReportControl extends ButtonControl
{
	protected String report = null;

	protected String begin = null;

	protected String end = null;

	protected String groupBy = null;

	public ShowReportControl()
	{
		super();
	}

	public void setReport( String report ) { this.report = report; }

	public String getReport() { return report; }

	public void setBegin( String begin ) { this.begin = begin; }

	public String getBegin() { return begin; }

	public void setEnd( String end ) { this.end = end; }

	public String getEnd() { return end; }

	public void setGroupBy( String groupBy ) { this.groupBy = groupBy; }

	public String getGroupBy() { return groupBy; }
}
