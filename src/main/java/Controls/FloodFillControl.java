/*
 * A control type that adds nothing to Control but its own class.
 */
package Controls;

public class FloodFillControl extends Control {

    public FloodFillControl() {
        super();
    }

}
