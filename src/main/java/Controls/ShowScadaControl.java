package Controls;

/** A button that opens a screen. */
public class ShowScadaControl extends ButtonControl
{
	protected String scada = null;

	public ShowScadaControl()
	{
		super();
	}

	public void setScada( String scada ) { this.scada = scada; }

	public String getScada() { return scada; }
}
