/*
 * A button-derived control that holds child controls keyed by their id. A helper picks out the
 * children that are static images.
 */
package Controls;

import java.util.Hashtable;
import java.util.Vector;

public class ConditionedControl extends ButtonControl {

    protected Hashtable<String,Control> controls = new Hashtable();

    public ConditionedControl() {
        super();
    }

    /**
     * A child whose id is already present replaces the earlier one. A null id throws, because
     * Hashtable rejects null keys.
     */
    public void addControl( Control control ) { controls.put(control.getId(), control); }

    public Hashtable<String,Control> getControls() { return controls; }

    public Control getControl(String id){
        if(id == null)
            return null;
        return controls.get(id);
    }

    /**
     * Hashtable gives no defined order, so the image list order is not stable.
     */
    public Vector<StaticImageControl> getImageControls() {
        Vector<StaticImageControl> res = new Vector();
        for (Control ci : controls.values()) {
            if (ci instanceof StaticImageControl) {
                res.add((StaticImageControl)ci);
            }
        }
        return res;
    }
}
