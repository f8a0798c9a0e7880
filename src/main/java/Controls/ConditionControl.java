/*
 * A condition inside a conditional value. It holds a variable with a begin–end range and an
 * optional force-values control. It also holds labels built from text or images, shown one at a
 * time through the index that loop advances.
 */
package Controls;

import java.util.Vector;

public class ConditionControl extends Control {

    protected VariableControl variable = null;

    /**
     * The infinite defaults leave the range open at both ends until begin or end is set.
     */
    protected double begin = Double.NEGATIVE_INFINITY;

    protected double end = Double.POSITIVE_INFINITY;

    protected Vector<LabelControl> controls = new Vector();

    private int active = 0;

    private ForceValuesControl fvc = null;

    public ConditionControl() {
        super();
    }

    public void addVariable( Control variable ) {
        this.variable = (VariableControl)variable;
    }

    public VariableControl getVariable() { return variable; }

    public void addBegin( double value ) {
        begin = value;
    }

    public double getBegin() { return begin; }

    public void addEnd( double value ) {
        end = value;
    }

    public double getEnd() { return end; }

    public void addForceValuesControl(Control fvc) {
        if(fvc instanceof ForceValuesControl)
            this.fvc = (ForceValuesControl)fvc;
    }

    public ForceValuesControl getForceValuesControl(){ return fvc; }

    /**
     * Appends a new label rather than setting this control's own text, and setImage does the same.
     */
    public void setText( String text ) {
        LabelControl label = new LabelControl();
        label.setText(text);
        controls.add( label );
    }

    public void setImage( ImageControl image) {
        LabelControl label = new LabelControl();
        label.setImage(image);
        controls.add( label );
    }

    public Vector<LabelControl> getControls() { return controls; }

    public int getActive(){
        return this.active;
    }

    /**
     * Needs at least one label already added, since lastElement throws on an empty vector. Only
     * the newest label gets the font.
     */
    public void setFont( FontControl font ) {
        super.setFont(font);
        if(controls.lastElement() != null)
            controls.lastElement().setFont(font);
    }

    /**
     * Alignment goes to the font, which is created on demand, not to the inherited alignment
     * field.
     */
    public void setHorizontalAlign(int align) {
        if(font == null)
            font = new FontControl();
        font.setHorizontalAlign(align);
    }

    public void setVerticalAlign(int align) {
        if(font == null)
            font = new FontControl();
        font.setVerticalAlign(align);
    }

    // Cycles to the next label, wrapping around to the first one
    public void loop() {
        // With three labels, active runs 0, 1, 2, 0; with no labels it stays 0.
        active = active < controls.size() - 1? active + 1 : 0;
    }
}
