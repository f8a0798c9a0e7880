/*
 * Holds a drop-down's options in insertion order and the variables it is bound to.
 */
package Controls;

import java.util.Vector;

public class ComboControl extends Control {

    protected Vector<OptionControl> options = new Vector();

    protected Vector<VariableControl> variables = new Vector();

    public ComboControl() {
        super();
    }

    /**
     * Returns the first option flagged as selected, so the earliest added wins if several are
     * flagged. Returns null when none is flagged or the list is empty.
     */
    public OptionControl getSelectedOption() {
        for(OptionControl option : options) {
            if(option.getSelected())
                return option;
        }

        return null;
    }

    public void addOption( Control option ) {
        options.add( (OptionControl)option );
    }

    public Vector<OptionControl> getOptions() { return options; }
    public void addVariable( Control variable ) {
        variables.add( (VariableControl)variable );
    }

    public Vector<VariableControl> getVariables() { return variables; }

}
