package LanteVel;

import Base.Circontrol;
import Base.Exported;
import Base.Language;

import Controls.BorderControl;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * Displays a number, plain text or an HTML document. HTML text is shown in a JTextPane inside a
 * scroll pane; any other text is drawn directly in paint.
 */
public class JValue extends JPanel implements Exported {

    /** Texto del display */
    protected String text =     null;  // Text

    JTextPane      html = null;
    JScrollPane    scrollHtml = null;

    /** Alineacion horizontal */
    protected int horizontalAlignment = JLabel.CENTER;

    /** Alineacion vertical */
    protected int verticalAlignment = JLabel.CENTER;
    /** Parametros */
    protected double value = Double.NaN;

    /** Colores */
    protected Color selectedBackgroundColor = new Color(0,127,255);  // The backgound color when is in edit mode. Default is a light blue
    protected Color selectedForegroundColor = Color.WHITE;           // The foreground color when is in edit mode. Default is WHITE
    protected Color backgroundColor = null;
    protected Color foregroundColor = Color.BLACK;
    /**
     * Field initializers run in order, so these copy the colors at construction. Later changes to
     * foregroundColor or backgroundColor do not reach them.
     */
    protected Color activeForegroundColor = foregroundColor;
    protected Color activeBackgroundColor = backgroundColor;
    protected Color activeBorderColor =     null;
    protected int borderX = 2; 

    /** Atributos */
    protected boolean selected = false;     /** is this object selected by the user (as a new or sortable object) */
    protected boolean isVisible = true;     /** is this object visible */
    protected BorderControl border = null;  /** is this object has a border */
    protected boolean isSelectionable =     false;   /** is this object can be selected in edit mode */

    /** Image */
    protected ImageIcon image;
    protected Hashtable<String, String> properties=new Hashtable<String, String>();

    /**
     * Constructor
     */
    public JValue() {
        // Not opaque, so Swing paints no background of its own and only the fills in paint show.
        setOpaque(false);
    }

    /**
     * Return true or false depending on the selection
     * @return
     */
    public boolean isSelected() {
        return (selected);
    }

    /**
     * Devuelve el valor
     */
    public double getValue() { return value; }

    /**
     * Updates all references from other objects
     */
    public void updateValues() {
    };

    /**
     * Sets or resets the border flags
     */
    public void setBorder(BorderControl border) {
        this.border = border;
    }

    // Replaces every <textId>id</textId> by its translated text
    private String parseTextId(String s) {
        // Text outside the tags is copied unchanged. Tags do not nest: the first closing tag after
        // an opening one ends the id.
        final String BEG_TAG = "<textId>";
        final String END_TAG = "</textId>";
        int pos = 0;
        String res = "";
        int idx = s.indexOf(BEG_TAG, pos);
        while (idx != -1) {
            res += s.substring(pos, idx);
            String id = null;
            int closeIdx = idx + BEG_TAG.length();
            int closeIdx2 = s.indexOf(END_TAG, closeIdx);
            if (closeIdx2 == -1) {
                // An opening tag without a closing tag turns the whole result into "Error",
                // discarding any text already translated.
                return "Error";
            }
            id = s.substring(closeIdx, closeIdx2);
            res += Language.get(id);
            pos = closeIdx2 + END_TAG.length();
            idx = s.indexOf(BEG_TAG, pos);
        }
        res += s.substring(pos);
        return res;
    }

    /**
     * Sets the text
     * @param text
     */
    public void setText(String text) {
        // Compared before assignment so the HTML pane is reloaded only when the text really
        // differs. Null to null counts as unchanged; null to any text counts as changed.
        boolean changed = this.text==null?text!=null:!this.text.equals(text);
        this.text = text;
        if (this.text!=null && this.text.startsWith("<html>")) {
            if (scrollHtml==null) {
                scrollHtml = new JScrollPane();
                html = new JTextPane();
                html.setEditable(false);
                html.setRequestFocusEnabled(false);
                html.setContentType("text/html");
                scrollHtml.getViewport().add(html);
                setLayout(new BorderLayout());
                add(scrollHtml, BorderLayout.CENTER);
            }    
            if (changed) {
                html.setText(parseTextId(this.text));
                html.repaint();
            }    
        } else if (scrollHtml!=null) {
            // Leaving HTML mode drops the pane and goes back to drawing the text in paint.
            // setLayout(null) undoes the BorderLayout set on entry.
            removeAll();
            setLayout(null);
            html = null;
            scrollHtml = null;
        }    
    }

    public String getId() { return null; }  //If overriden, get the identificator of the object

    /**
     * Sets the horizontal alignment
     * @param horizontalAlignment
     */
    public void setHorizontalAlignment(int horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    // Description: Sets the vertical alignment
    public void setVerticalAlignment(int verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }

    // Description: Sets if the object can or not be selected
    public void setIsSelectionable(boolean isSelectionable) {
        this.isSelectionable = isSelectionable;
    }

    /**
     * Return the active valor of isSelectionable
     * @return the active valor of isSelectionable
     */
    public boolean getIsSelectionable(){ return(isSelectionable); }

    /**
     * Sets the value
     */
    public synchronized void setValue(double value) {
        this.value = value;
    }

    /**
     * Sets the value
     */
    public synchronized void setValue(ImageIcon image) {
        this.image = image;
    }

    /**
     * Sets the value
     */
    public synchronized void setValue(String value) {
        this.value = Circontrol.parseDouble(value);
    }

    public Dimension getPreferredSize(){

        // Measured through a throwaway JLabel with this font, then widened by borderX on each
        // side: a 40 pixel label gives 44. The height is kept as measured.
        JLabel lab = new JLabel(text);
        lab.setFont(getFont());
        Dimension dim = lab.getPreferredSize();
        dim.setSize(dim.width+borderX*2, dim.height);
        return(dim);
    }

    /**
     * Paint method
     * @param gr
     */
    @Override
    public void paint(Graphics gr) {
        // When isVisible is false nothing is painted, not even the HTML pane.
        if (!isVisible) return;
        // In HTML mode only the scroll pane is painted with this graphics. No background, text or
        // border is drawn.
        if (scrollHtml!=null) {
            scrollHtml.paint(gr);
            return;
        }
        float initx = 0,inity = 0;    // Initial position to write the value

        Rectangle rec = getBounds();              // Coordinates area
        Graphics2D log =(Graphics2D) gr;            // Logic graphical context

        log.setFont(getFont());

        if (backgroundColor!=null) {
            // Draws fill background
            log.setColor(backgroundColor);
            log.fillRect(0,0,rec.width-1, rec.height-1);
        }
        if (activeBackgroundColor!=null){
            // Draws fill background
            log.setColor(activeBackgroundColor);
            // Gradient from the color at the top to Circontrol.obscure(color, 30.0) at the bottom
            // edge, filled as a rounded rectangle with 7 pixel corners.
            log.setPaint(new GradientPaint(0,0,activeBackgroundColor,0, rec.height ,Circontrol.obscure(activeBackgroundColor, 30.0)));
            log.fillRoundRect(0,0,rec.width-1, rec.height-1, 7,7);
        }
        if (activeBorderColor!=null) {
            // Draws fill top background
            log.clipRect(0,0,rec.width-1,2);
            log.setColor(activeBorderColor);
            log.setPaint(new GradientPaint(0,0,activeBorderColor,0, rec.height ,Circontrol.obscure(activeBorderColor, 30.0)));
            log.fillRoundRect(0,0,rec.width-1, rec.height-1, 7,7);
            log.setClip(null);
        }
        log.setColor(activeForegroundColor);

        /* Computes the initial position to write the text */
        switch (horizontalAlignment) {
            // Any alignment other than the three handled leaves the offset at zero, the same as
            // LEFT or TOP.
            case JLabel.CENTER:
                // Integer division: width 101 and preferred width 40 give 30. When the text is
                // wider than the component the offset is negative and the text runs past both
                // edges.
                initx =(rec.width - getPreferredSize().width)/2;
                break;
            case JLabel.LEFT:
                initx =(float)0;
                break;
            case JLabel.RIGHT:
                initx = rec.width -getPreferredSize().width;
                break;
        }

        /* Computes the initial position to write the text */
        switch (verticalAlignment) {
            case JLabel.CENTER:
                inity =(rec.height - getPreferredSize().height)/2;
                break;
            case JLabel.TOP:
                inity = (float)0;
                break;
            case JLabel.BOTTOM:
                inity = rec.height -getPreferredSize().height;
                break;
        }

        // Draw the text
        FontMetrics fm = log.getFontMetrics();
        // drawString takes a baseline, so the ascent is added to the top offset. borderX matches
        // the padding added in getPreferredSize.
        float finalx = initx+borderX, finaly = inity + fm.getAscent()-1;
        if (text!= null) log.drawString(text, finalx, finaly);

        if (border!=null){
            Stroke stroke = log.getStroke();
            log.setStroke(new BasicStroke(border.getBorderWidth()));
            log.setColor(border.getColor());
            log.drawRect(0,0,rec.width-1,rec.height-1);
            log.setStroke(stroke);
        }
    }

    /**
     * Sets an export property
     * @param id      Property name
     * @param val     Property value
     */
    public void setExportProperty(String id, String val) { properties.put(id, val); }

    public String exportToTxt() { return exportToCsv(); }
    /**
     * Exports the displayed text, not value. With no "DECSEP" property set, the separator passed
     * is null.
     */
    public String exportToCsv() { return Circontrol.parseDoubleWithSeparator(text, properties.get("DECSEP")); }

}
