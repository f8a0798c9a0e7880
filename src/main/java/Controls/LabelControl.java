/*
 * A plain text-bearing control; the text constructor sets the text field directly.
 */
package Controls;

public class LabelControl extends Control {

    public LabelControl() {
        super();
    }

    public LabelControl( String text ) {
        super();
        this.text = text;
    }

}
