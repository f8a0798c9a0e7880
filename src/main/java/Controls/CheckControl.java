/*
 * Holds a check box's variables and its three-way state. It translates in both directions between
 * the words CHECKED, UNCHECKED and UNDEFINED and int constants.
 */
package Controls;

import java.util.Vector;

public class CheckControl extends Control {

    public static final int UNDEFINED = -1;
    public static final int UNCHECKED = 0;
    public static final int CHECKED = 1;

    protected Vector<VariableControl> variables = new Vector();

    protected int state = UNCHECKED;

    public CheckControl() {
        super();
    }

    public void addVariable( Control variable ) {
        variables.add( (VariableControl)variable );
    }

    public Vector<VariableControl> getVariables() { return variables; }

    /**
     * Any word other than CHECKED or UNCHECKED gives UNDEFINED.
     */
    public void setState( String state ) {
        if(state.equals("CHECKED"))
            this.state = CHECKED;
        else if(state.equals("UNCHECKED"))
            this.state = UNCHECKED;
        else
            this.state = UNDEFINED;
    }

    public int getState() { return state; }

    /**
     * Starts from UNDEFINED, so any state outside the two known values, such as -1, maps back to
     * that word.
     */
    public String getStateString() {
        String s = "UNDEFINED";

        switch(state) {
            case UNCHECKED:
                s = "UNCHECKED";
                break;
            case CHECKED:
                s = "CHECKED";
                break;
        }

        return s;
    }
}
