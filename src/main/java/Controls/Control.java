/*
 * Base for every control description, holding the common appearance, geometry, text, tooltip and
 * style fields. Its string setters map configuration words onto SwingConstants or control-type
 * constants. The add methods for zones, annotations, variables, options, conditions and parameters
 * do nothing here, so they can be called on any control. Only subclasses that hold such children
 * keep them.
 */
package Controls;

import java.awt.Color;
import java.util.Random;
import javax.swing.SwingConstants;

public abstract class Control {

    public static final int CONTROL_TYPE_NORMAL = 0;

    public static final int CONTROL_TYPE_PF = 1;

    public static final int CONTROL_TYPE_TEXT = 2;

    /**
     * Horizontal align, vertical align and position all start as SwingConstants.CENTER.
     */
    protected int horizontalAlign = SwingConstants.CENTER;

    protected int verticalAlign = SwingConstants.CENTER;

    protected int position = SwingConstants.CENTER;

    protected double size = 0;

    protected ImageControl image = null;

    protected String id = null;

    protected String text = null;

    protected FontControl font = null;

    protected boolean enabled = true;

    protected int controlType = CONTROL_TYPE_NORMAL;

    protected BorderControl border = null;

    protected Color backColor = null;

    protected TooltipControl tooltip = null;

    protected String styleId = null;

    protected BackgroundControl background = null;

    /**
     * NaN in x, y, width and height marks a coordinate or extent that has not been set.
     */
    protected double x = Double.NaN;

    protected double y = Double.NaN;

    protected double width = Double.NaN;

    protected double height = Double.NaN;

    /**
     * Each control gets a random long as its id, so ids differ only by chance unless setId assigns
     * one.
     */
    public Control() {
        id = String.valueOf(new Random().nextLong());
    }

    public void setSize( double size ) { this.size = size; }

    public double getSize() { return size; }

    public void setId( String id ) { this.id = id; }

    public String getId() { return id; }

    public void setText( String text ) { this.text = text; }

    /**
     * Appends to the current text and treats null as empty rather than writing "null". For
     * example, addText("ab") then addText("cd") gives "abcd".
     */
    public void addText( String text ) { this.text = this.text == null? text : this.text + text; }

    public String getText() { return text; }

    public void setFont( FontControl font ) { this.font = font; }

    public FontControl getFont() { return font; }

    public void setBorder( BorderControl border ) { this.border = border; }

    public BorderControl getBorder() { return border; }

    public void setBackColor( Color color ) { backColor = color; }

    public Color getBackColor() { return backColor; }

    public void setEnabled( boolean value ) { enabled = value; }

    public boolean getEnabled() { return enabled; }

    /**
     * Takes over the image's horizontal and vertical alignment, overwriting this control's own. A
     * null image clears the image but keeps the current alignment.
     */
    public void setImage( ImageControl image ) {
        this.image = image;
        if(this.image != null) {
            horizontalAlign = this.image.horizontalAlign;
            verticalAlign = this.image.verticalAlign;
        }
    }

    public ImageControl getImage() { return image; }

    public void addTooltip( TooltipControl tooltip ) {
        this.tooltip = tooltip;
    }

    public TooltipControl getTooltip() {
        return tooltip;
    }

    /**
     * Empty in the base class; a subclass that accepts parameters must override it to keep them.
     */
    public void addParameter( Control parameter ) {
    }

    public void setStyleId( String id ) {
        styleId = id;
    }

    public String getStyleId() {
        return styleId;
    }

    /**
     * Any unknown word falls back to CONTROL_TYPE_NORMAL. The int overload stores its argument
     * without checking it.
     */
    public void setControlType( String type ) {
        if(type.equals("NORMAL"))
            controlType = CONTROL_TYPE_NORMAL;
        else if(type.equals("PF"))
            controlType = CONTROL_TYPE_PF;
        else if ( type.equals("TEXT"))
            controlType = CONTROL_TYPE_TEXT;
        else
            controlType = CONTROL_TYPE_NORMAL;
    }

    public void setControlType( int type ) {
        controlType = type;
    }

    public int getControlType() {
        return controlType;
    }

    /**
     * An unknown word leaves the alignment unchanged, and the vertical setter behaves the same
     * way.
     */
    public void setHorizontalAlign( String alignment ) {
        if(alignment.equals("LEFT"))
            horizontalAlign = SwingConstants.LEFT;
        else if(alignment.equals("RIGHT"))
            horizontalAlign = SwingConstants.RIGHT;
        else if(alignment.equals("CENTER"))
            horizontalAlign = SwingConstants.CENTER;
    }

    public void setHorizontalAlign( int alignment ) {
        horizontalAlign = alignment;
    }

    public int getHorizontalAlign() { return horizontalAlign; }

    public void setVerticalAlign( String alignment ) {
        if(alignment.equals("TOP"))
            verticalAlign = SwingConstants.TOP;
        else if(alignment.equals("BOTTOM"))
            verticalAlign = SwingConstants.BOTTOM;
        else if(alignment.equals("CENTER"))
            verticalAlign = SwingConstants.CENTER;
    }

    public void setVerticalAlign( int alignment ) {
        verticalAlign = alignment;
    }

    public int getVerticalAlign() { return verticalAlign; }

    public void setX( double x ) {
        this.x = x;
    }

    public double getX() { return x; }

    public void setY( double y ) {
        this.y = y;
    }

    public double getY() { return y; }

    public void setWidth( double width ) {
        this.width = width;
    }

    public double getWidth() { return width; }

    public void setHeight( double height ) {
        this.height = height;
    }

    public double getHeight() { return height; }

    /**
     * Only LEFT, RIGHT, TOP or BOTTOM change the position. There is no CENTER word, so CENTER
     * comes only from the default, and any other word leaves the position as it was.
     */
    public void setPosition( String alignment ) {
        if(alignment.equals("LEFT"))
            position = SwingConstants.LEFT;
        else if(alignment.equals("RIGHT"))
            position = SwingConstants.RIGHT;
        else if(alignment.equals("TOP"))
            position = SwingConstants.TOP;
        else if(alignment.equals("BOTTOM"))
            position = SwingConstants.BOTTOM;
    }

    public int getPosition() { return position; }

    /**
     * Accepts a background of any style, not only a gradient.
     */
    public void setBackground( BackgroundControl gradient ) {
        background = gradient;
    }

    public BackgroundControl getBackground() { return background; }

    public void addZone( Control zone ) {
    }

    public void addAnnotation( Control annotation ) {
    }

    public void addVariable( Control variable ) {
    }

    public void addOption( Control option ) {
    }

    public void addCondition( Control condition ) {
    }

}
