/*
 * Holds an ordered list of condition controls. addCondition casts its argument, so any other
 * control type throws ClassCastException.
 */
package Controls;

import java.util.Vector;

public class ConditionalValueControl extends Control {

    protected Vector<ConditionControl> conditions = new Vector();

    public ConditionalValueControl() {
        super();
    }

    public void addCondition( Control condition ) {
        conditions.add((ConditionControl)condition);
    }


    public Vector<ConditionControl> getConditions() {
        return conditions;
    }

}
