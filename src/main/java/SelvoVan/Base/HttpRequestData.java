/*
 * Holds the progress of one long engine command (percent done, title, description); clone gives a
 * separate copy whose setters leave the original as it is.
 */
package SelvoVan.Base;

/**
 * Progress of a long engine command (one taskBlock): percent done, title and description.
 */
public class HttpRequestData implements Cloneable
{
	private double percentDone = 0;
	private String text = null;
	private String description = null;

	@Override
	public HttpRequestData clone()
	{
		try
		{
			// Object.clone copies the three fields; the class implements Cloneable, so the catch
			// below cannot run.
			return (HttpRequestData) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new AssertionError(e);
		}
	}

	public double getPercentDone() { return percentDone; }
	public void setPercentDone(double percentDone) { this.percentDone = percentDone; }
	/** The title. */
	public String getText() { return text; }
	public void setText(String text) { this.text = text; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
}
