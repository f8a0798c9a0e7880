/*
 * A control whose size starts at 100 rather than the base default of 0.
 */
package Controls;

public class HorizontalControl extends Control {

    public HorizontalControl() {
        super();
        size = 100;
    }

}
