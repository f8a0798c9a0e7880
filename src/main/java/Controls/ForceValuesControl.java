package Controls;

import SelvoVan.Utils.Utils_2;

import java.util.Vector;

/**
 * A button that forces its variables to the values it holds. Variables of type USER are not
 * forced directly: the user gives their values in the force dialog (frame size in pixels).
 */
public class ForceValuesControl extends ButtonControl
{
	protected Vector<VariableControl> variables = new Vector<VariableControl>();

	protected String requestMsg = null;

	protected int frameWidth = 400;

	protected int frameHeight = 300;

	public ForceValuesControl()
	{
		super();
	}

	public void addVariable( Control variable )
	{
		variables.add((VariableControl)variable);
	}

	public Vector<VariableControl> getVariables() { return variables; }

	/** The confirmation asked before forcing; null forces without asking. */
	public void setRequestMsg( String requestMsg ) { this.requestMsg = requestMsg; }

	public String getRequestMsg() { return requestMsg; }

	public void setFrameWidth( int width ) { frameWidth = width; }

	public int getFrameWidth() { return frameWidth; }

	public void setFrameHeight( int height ) { frameHeight = height; }

	public int getFrameHeight() { return frameHeight; }

	/**
	 * The forceVariables request body, one forceVar per variable that is not USER and has a value
	 * (its text, else its number). Empty when there is none.
	 */
	public String getBody()
	{
		String vars = "";
		for(VariableControl variable : variables)
		{
			if("USER".equals(variable.getType()))
				continue;
			String value = variable.getText();
			if(value == null && !Double.isNaN(variable.getValue()))
				value = String.valueOf(variable.getValue());
			if(value == null)
				continue;
			vars += "<forceVar><forceName>" + variable.getId() + "</forceName><forceValue>" + Utils_2.escape(value) + "</forceValue></forceVar>";
		}
		if(vars.isEmpty())
			return "";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?><forceVariables>" + vars + "</forceVariables>";
	}
}
