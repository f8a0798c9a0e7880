/*
 * Describes how an area's background is painted. The style is SOLID, GRADIENT or TRANSPARENT, with
 * a main color, and gradients also take a second color and a direction. The string setters turn
 * configuration words into the int constants, and equals compares two backgrounds only on the
 * fields that matter for the current style.
 */
package Controls;

import java.awt.Color;

public class BackgroundControl extends Control {

    // -- Background styles
    public static final int SOLID = 0;
    public static final int GRADIENT = 1;
    public static final int TRANSPARENT = 2;

    // -- Gradient directions
    public static final int GRADIENT_LEFT_TO_RIGHT = 0;
    public static final int GRADIENT_RIGHT_TO_LEFT = 1;
    public static final int GRADIENT_TOP_TO_BOTTOM = 2;
    public static final int GRADIENT_BOTTOM_TO_TOP = 3;

    private Color targetColor = Color.BLACK;
    private Color color = Color.BLACK;
    private int type = SOLID;
    private int direction = GRADIENT_TOP_TO_BOTTOM;

    public BackgroundControl() {
        super();
    }

    public BackgroundControl(Color color) {
        super();
        this.color = color;
    }

    public int getDirection() { return direction; }

    /**
     * Colors are read through getColor, so two TRANSPARENT backgrounds match whatever color they
     * store. Each color check runs both ways so that a null on one side and a color on the other
     * fails: with this color null and bc red, the first check is skipped and the second returns
     * false. Direction and target color count only for GRADIENT.
     */
    public boolean equals( BackgroundControl bc ) {
        if(bc == null) return false;
        if(type != bc.getType()) return false;
        if(getColor() != null && !getColor().equals(bc.getColor())) return false;
        if(bc.getColor() != null && !bc.getColor().equals(getColor())) return false;

        if(type == GRADIENT) {
            if(direction != bc.getDirection()) return false;
            if(targetColor != null && !targetColor.equals(bc.getTargetColor())) return false;
            if(bc.getTargetColor() != null && !bc.getTargetColor().equals(targetColor)) return false;
        }

        return true;
    }

    /**
     * Any unrecognised word falls back to top-to-bottom, the same as the default.
     */
    public void setDirection(String direction) {
        if(direction.equals("LEFT_TO_RIGHT"))
            this.direction = GRADIENT_LEFT_TO_RIGHT;
        else if(direction.equals("RIGHT_TO_LEFT"))
            this.direction = GRADIENT_RIGHT_TO_LEFT;
        else if(direction.equals("TOP_TO_BOTTOM"))
            this.direction = GRADIENT_TOP_TO_BOTTOM;
        else if(direction.equals("BOTTOM_TO_TOP"))
            this.direction = GRADIENT_BOTTOM_TO_TOP;
        else
            this.direction = GRADIENT_TOP_TO_BOTTOM;
    }

    /**
     * A transparent background reports no color but keeps the stored one, so switching back to
     * SOLID restores it.
     */
    public Color getColor() { return type == TRANSPARENT? null : color; }

    public void setColor(Color color) { this.color = color; }

    public Color getTargetColor() { return targetColor; }

    public void setTargetColor(Color color) { targetColor = color; }

    public int getType() { return type; }

    /**
     * Any word other than GRADIENT or TRANSPARENT gives SOLID.
     */
    public void setType(String type) {
        if(type.equals("GRADIENT"))
            this.type = GRADIENT;
        else if(type.equals("TRANSPARENT"))
            this.type = TRANSPARENT;
        else
            this.type = SOLID;
    }

}
