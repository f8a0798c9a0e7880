/*
 * Configures a bar display: the variables it shows, zones and annotations, an orientation, and
 * optional margin and bar sizes. Child controls arrive through add methods that are no-ops in
 * Control. Here each one casts its argument to the expected subtype. The getters hand out the live
 * collections themselves.
 */
package Controls;

import java.util.LinkedList;
import java.util.Vector;

public class BarControl extends Control {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int HORIZONTALREVERS = 2;
    public static final int VERTICALREVERS = 3;

    protected Vector<VariableControl> variables = new Vector();

    /**
     * Zones keep the order in which they were added.
     */
    protected LinkedList<ZoneControl> zones = new LinkedList<ZoneControl>();

    protected Vector<AnnotationControl> annotations = new Vector();

    protected int orientation = HORIZONTAL;

    /**
     * NaN in margin, bar width and bar height marks a size that has not been set.
     */
    protected double margin = Double.NaN;

    protected double barWidth = Double.NaN;

    protected double barHeight = Double.NaN;

    protected String levelVariable = null;

    public BarControl() {
        super();
    }

    /**
     * A control of any other type throws ClassCastException here, as it does in addZone and
     * addAnnotation.
     */
    public void addVariable( Control variable ) {
        variables.add( (VariableControl)variable );
    }

    public Vector<VariableControl> getVariables() { return variables; }

    public void addZone( Control zone ) {
        this.zones.add( (ZoneControl)zone );
    }

    public LinkedList<ZoneControl> getZones() { return zones; }

    public void addAnnotation( Control annotation ) {
        this.annotations.add( (AnnotationControl)annotation );
    }

    public Vector<AnnotationControl> getAnnotations() { return annotations; }

    public void setLevelVariable(String levelVariable){
        this.levelVariable = levelVariable;
    }

    public String getLevelVariable(){
        return this.levelVariable;
    }

    /**
     * Unlike most string setters here, an unrecognised word leaves the orientation unchanged
     * rather than resetting it, so HORIZONTAL stays until a known word arrives.
     */
    public void setOrientation( String orientation ) {
        if(orientation.equals("HORIZONTAL"))
            this.orientation = HORIZONTAL;
        else if(orientation.equals("VERTICAL"))
            this.orientation = VERTICAL;
        else if(orientation.equals("HORIZONTALREVERS"))
            this.orientation = HORIZONTALREVERS;
        else if(orientation.equals("VERTICALREVERS"))
            this.orientation = VERTICALREVERS;
    }

    public int getOrientation() { return orientation; }

    public void setMargin( double margin ) { this.margin = margin; }

    public double getMargin() { return margin; }

    public void setBarWidth( double with ) { barWidth = with; }

    public double getBarWidth() { return barWidth; }

    public void setBarHeight( double height ) { barHeight = height; }

    public double getBarHeight() { return barHeight; }
}
