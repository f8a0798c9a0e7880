package Base;

import java.util.HashMap;

/** An input control that adds the variables it sets (variable id to value) to a command. */
public interface SelectedVariables
{
	public void addSelectedVariables(HashMap<String, String> variables);
}
