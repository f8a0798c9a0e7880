package LanteVel;

import Controls.FasorControl;
import Controls.NumericValueControl;
import Controls.VariableControl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.font.TextLayout;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Paints a phasor diagram: a set of circles, optional axes, four corner legends, fixed phasors and
 * phasors driven by live values, each with a text label at its tip.
 */
public class JFasorControl extends JPanel {
    /**
     * The two barbs open 20 degrees to each side of the reversed shaft direction.
     */
    private final double PHI =  Math.toRadians(20);  /* Barb angle at end of line */
    private final int BARB = 10;             /* Length of barb           */
    private GeneralPath arrow = new GeneralPath();
    /**
     * Static, so one table of scale limits is shared by every JFasorControl, and setControl on any
     * instance clears it for all of them.
     */
    protected static Hashtable<String, Double> valuesLimits   = new Hashtable<String, Double>();
    protected FasorControl                   fasorControl     = null;
    /**
     * Holds two entries per fasor, in fasor order: the module value first, then the degrees value.
     * Its size is always twice the fasor count after setControl.
     */
    protected Vector<JNumericValue>          values           = new Vector<JNumericValue>();  //initial value blank to be reset in setControl
    /**
     * Holds the last painted snapshot of values, compared by repaint to skip repaints when nothing
     * changed.
     */
    private Vector<Double>                  status           = new Vector<Double>();   //initial value blank to be initialized in setControl
    public JFasorControl()
    {
        setOpaque(false);
    }
    public Vector<JNumericValue> getValues() {return values;}
    /** 
     * Binds the control and creates the numeric values for each fasor.
     *
     * @param fasorControl the control description.
     */
    public synchronized void setControl(FasorControl fasorControl)
    {
        // Save the state engine
        this.fasorControl      = fasorControl;
        // Create the object that links to the digital/analog value
        values.clear();
        // Clearing status makes the next repaint see a size mismatch and repaint once the new
        // values exist.
        status.clear();
        for(FasorControl.Fasor fasor : this.fasorControl.getFasors())
        {
            NumericValueControl      tempValueControl;
            VariableControl          tempValueVariable;
            JNumericValue            tempValue;

            tempValueControl = new NumericValueControl();
            tempValueVariable = new VariableControl();
            tempValue = new JNumericValue();
            tempValueVariable.setId(fasor.getModule());
            tempValueControl.addVariable(tempValueVariable);
            tempValue.setNumericValueControl(tempValueControl);
            tempValue.setHorizontalAlignment(SwingConstants.CENTER);
            tempValue.setVerticalAlignment(SwingConstants.CENTER);
            values.add(tempValue);
            
            tempValueControl = new NumericValueControl();
            tempValueVariable = new VariableControl();
            tempValue = new JNumericValue();
            tempValueVariable.setId(fasor.getDegrees());
            tempValueControl.addVariable(tempValueVariable);
            tempValue.setNumericValueControl(tempValueControl);
            tempValue.setHorizontalAlignment(SwingConstants.CENTER);
            tempValue.setVerticalAlignment(SwingConstants.CENTER);
            values.add(tempValue);
        }
        // Every scale starts at NaN, which means "no limit yet" for scale types 1 and 2.
        valuesLimits.clear();
        for(FasorControl.Scale scale : this.fasorControl.getScales())
        {
            valuesLimits.put(scale.getId(), Double.NaN);
        }
    }
    /**
     * Returns a BARB-long segment from head in the given direction, used for one arrow barb.
     */
    private Line2D getLine(Point2D head ,  double angle)  {
        double X2 = head.getX() + BARB * Math.cos(angle);
        double Y2 = head.getY() + BARB * Math.sin(angle);
        return new Line2D.Double(head.getX(),head.getY(),X2,Y2);
    }
    private void setArrow(Point from, Point to, boolean drawArrow)
    {
        arrow.reset();
        // Both barbs hang back from the tip along A + PI, spread by -PHI and +PHI.
        double A = Math.atan2(to.y-from.y,to.x-from.x);  //* Angle of line */
        
        arrow.moveTo((float)from.getX(),(float)from.getY());
        arrow.append(new Line2D.Double(from,to), false);   // Add the arrow line
        
        if(drawArrow)
        {
            double barb1 = A + Math.PI;                                 // Theta of left barb 
            double barb2 = A + Math.PI;                                 // Theta of right barb 
            arrow.append(getLine(to, barb1-PHI), false);
            arrow.append(getLine(to, barb2+PHI), false);
        }
    }
    /**
     * Field initializers run after the JPanel constructor, so repaint may be called while values,
     * status or fasorControl are still null. Hence the early return.
     */
    @Override
    public void repaint()
    {
        boolean oneValueChanged = false;
        
        if((values == null) || (status == null) || (fasorControl == null))
        {
            return;
        }
        // A size mismatch counts as a change only when values is non-empty. With no values the
        // loop below runs zero times and nothing is repainted.
        if((values.size() != status.size()) && (values.size() > 0))
        {
            oneValueChanged = true;
        }
        else
        {
            for(int i=0;i<values.size();i++)
            {
                double tempValue;
                
                tempValue = values.get(i).value;
                // Double.equals treats NaN as equal to NaN, so a value that stays NaN does not
                // trigger a repaint on every call.
                if(!status.get(i).equals(tempValue))
                {
                    // a value has changed.
                    oneValueChanged = true;
                    break;
                }
            }
        }
        
        if(oneValueChanged)
        {
            status.clear();
            for(JNumericValue newValue : values)
            {
                status.add(newValue.value);
            }
            super.repaint();
        }
    }
    /**
     * Returns the raw value of the first entry whose id matches, or NaN when none does, so a
     * missing degrees value hides its fasor.
     */
    private double getValue(String id)
    {
        for(JNumericValue numericValue : values)
        {
            if(id.equals(numericValue.getId()))
            {
                return numericValue.value;
            }
        }
        return Double.NaN;
    }
    /**
     * Rescales a module into a percentage of the radius: value * scale limit / current limit. For
     * example, value 50, scale limit 80 and current limit 100 give 40, so the fasor spans 40 % of
     * the radius. Unknown scale id or value id gives NaN.
     */
    private double getValue(String id, String scaleId)
    {
        for(FasorControl.Scale scale : fasorControl.getScales())
        {
            if(scale.getId().equals(scaleId))
            {
                // scale found
                for(JNumericValue numericValue : values)
                {
                    if(id.equals(numericValue.getId()))
                    {
                        // scaled value found
                        Double limit = valuesLimits.get(scale.getId());
                        return (limit == null) ? Double.NaN : (numericValue.value * scale.getLimit()) / limit;
                    }
                }
            }
        }
        return Double.NaN;
    }
    /**
     * Recomputes each scale's current limit from the largest module among the fasors on that
     * scale. Must run before the mobile fasors are drawn.
     */
    private void updateScaleLimitsValues()
    {
        for(FasorControl.Scale scale : fasorControl.getScales())
        {
            // Scale found
            double maximumValue = 0;

            // search fasor having this scale
            for(FasorControl.Fasor fasor : fasorControl.getFasors())
            {
                if(fasor.getScaleId().equals(scale.getId()))
                {
                    // Fasor found and looking for its maximum
                    for(JNumericValue numericValue : values)
                    {
                        if(numericValue.getId().equals(fasor.getModule()))
                        {
                            // Numeric value found. See if it is greater that the former
                            if(numericValue.value > maximumValue)
                            {
                                // it is the case
                                maximumValue = numericValue.value;
                            }
                        }
                    }
                }
            }
            
            // Update limit value
            switch (scale.getType())
            {
                // Type 0: limit tracks the current maximum, so the largest fasor always reaches
                // the scale limit.
                case 0:
                    // Limit follows the current maximum
                    valuesLimits.remove(scale.getId());
                    valuesLimits.put(scale.getId(), maximumValue);
                    break;
                // Type 1: limit is latched from the first positive maximum and never changes afterwards.
                case 1:
                    // Limit is taken once from the first maximum
                    if((!valuesLimits.containsKey(scale.getId()) || valuesLimits.get(scale.getId()).equals(Double.NaN)) && (maximumValue > 0))
                    {
                        valuesLimits.remove(scale.getId());
                        valuesLimits.put(scale.getId(), maximumValue);
                    }
                    break;
                // Type 2: limit only grows. This case falls into default, which only breaks.
                case 2:
                    // Limit only increases
                    if(!valuesLimits.containsKey(scale.getId()) || valuesLimits.get(scale.getId()).equals(Double.NaN) || (valuesLimits.get(scale.getId()).doubleValue() < maximumValue))
                    {
                        valuesLimits.remove(scale.getId());
                        valuesLimits.put(scale.getId(), maximumValue);
                    }
                // Any other type keeps the NaN from setControl, so fasors on that scale never
                // draw.
                default:
                    // Nothing to do
                    break;
            }
        }
    }


    /**
     * Places a label next to the point (x, y) on the side facing away from the centre, chosen by
     * the angle alpha in radians, and keeps it inside the component.
     */
    private void drawText(Graphics2D g2, String text, double x, double y, double alpha)
    {
        double X;   // horizontal position of the text start
        double Y;   // vertical position of the text baseline
        
        if(text == null)
        {
            return;
        }
        // Normalises alpha into [0, 2*PI). For example, -PI/2 becomes 3*PI/2 and is drawn in the
        // lower right branch.
        while(alpha<0)
        {
            alpha += (2.0 * Math.PI);
        }
        while(alpha>=(2.0 * Math.PI))
        {
            alpha -= (2.0 * Math.PI);
        }
        
        double margin = 2.0;
        TextLayout layout = new TextLayout(text,g2.getFont(),g2.getFontRenderContext());
        // Screen y grows downward and callers subtract sin, so angles 0 to PI point upward on
        // screen and get text above the point.
        if((alpha >= 0) && (alpha <= (0.5*Math.PI)))
        {
            // located in up right quarter of the range.
            // So text is displayed above by default
            X = x + margin;
            // If the text would run past the right edge, it is pinned flush to that edge.
            if((X + layout.getBounds().getWidth()) > getBounds().getWidth())
            {
                // Clipped. Move the starting point left
                X = getBounds().getWidth() - layout.getBounds().getWidth();
            }
            // Y position needs screen conversion
            Y = y - g2.getFontMetrics().getDescent();
            // Keeps the ascent inside the top edge by moving the baseline down to the ascent.
            if((Y - g2.getFontMetrics().getAscent()) < 0)
            {
                // Clipped. Move the starting point down
                Y = g2.getFontMetrics().getAscent();
            }
            g2.drawString(text, (int)X, (int)Y);
        }
        else if((alpha > (0.5*Math.PI)) && (alpha <= Math.PI))
        {
            // located in up left quarter of the range. So text is displayed above by default
            // Use right alignment
            X = x - margin - layout.getBounds().getWidth();
            if(X < 0)
            {
                // Clipped. Move the starting point right
                X = 0;
            }
            // Y position needs screen conversion
            Y = y - g2.getFontMetrics().getDescent();
            if((Y - g2.getFontMetrics().getAscent()) < 0)
            {
                // Clipped. Move the starting point down
                Y = g2.getFontMetrics().getAscent();
            }
            g2.drawString(text, (int)X, (int)Y);
        }
        else if((alpha > Math.PI) && (alpha <= (1.5*Math.PI)))
        {
            // located in down left quarter of the range. So text is displayed below by default
            // Use right alignment
            X = x - margin - layout.getBounds().getWidth();
            if(X < 0)
            {
                // Clipped. Move the starting point right
                X = 0;
            }
            // Y position needs screen conversion
            Y = y + g2.getFontMetrics().getAscent();
            // Keeps the descent inside the bottom edge.
            if((Y + g2.getFontMetrics().getDescent()) > getBounds().getHeight())
            {
                // Clipped. Move the starting point up
                Y = getBounds().getHeight() - g2.getFontMetrics().getDescent();
            }
            g2.drawString(text, (int)X, (int)Y);
        }
        else if(alpha > (1.5*Math.PI))
        {
            // located in down right quarter of the range. So text is displayed below by default
            // Use left alignment
            X = x + margin;
            if((X + layout.getBounds().getWidth()) > getBounds().getWidth())
            {
                // Clipped. Move the starting point left
                X = getBounds().getWidth() - layout.getBounds().getWidth();
            }
            // Y position needs screen conversion
            Y = y + g2.getFontMetrics().getAscent();
            if((Y + g2.getFontMetrics().getDescent()) > getBounds().getHeight())
            {
                // Clipped. Move the starting point up
                Y = getBounds().getHeight() - g2.getFontMetrics().getDescent();
            }
            g2.drawString(text, (int)X, (int)Y);
        }
    }
    @Override
    public void paintComponent(Graphics g)
    {
        double centerX, centerY;
        double radiusX, radiusY;
        Stroke stroke;

        // Nothing is drawn until setControl has been called.
        if(fasorControl == null)
        {
            // Do not paint this initialised component 
            return;
        }
        Rectangle2D rec = getBounds();
        Graphics2D g2 = (Graphics2D)g;
        
        // Enable antialising
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Determine largest existing ellipse
        if(rec.getWidth() < rec.getHeight())
        {
            radiusX = radiusY = rec.getWidth()/2;
        }
        else
        {
            radiusX = radiusY = rec.getHeight()/2;
        }

        // Calculate exact position from control
        double  refX, refY;

        // Graphics features
        stroke = g2.getStroke();
        
        // Draw the circle
        // Use the control to determine the center
        centerY = (rec.getMaxY()-rec.getMinY())/2;
        centerX = (rec.getMaxX()-rec.getMinX())/2;

        if(fasorControl.getHasXAxis())
        {
            // draw the axis X of the scale
            g2.setColor(Color.BLACK);
            g2.setStroke(new BasicStroke(1));
            g2.drawLine((int)(centerX-radiusX), (int)centerY, (int)(centerX+radiusX), (int)centerY);
        }
        if(fasorControl.getHasYAxis())
        {
            // draw the axis Y of the scale
            g2.setColor(Color.BLACK);
            g2.setStroke(new BasicStroke(1));
            g2.drawLine((int)centerX, (int)(centerY-radiusY), (int)centerX, (int)(centerY+radiusY));
        }
        // Draw the circles
        double circleX;
        double circleY;
        double circleWidth;
        double circleHeight;
        for(FasorControl.Circle circle : fasorControl.getCircles())
        {
            g2.setColor(circle.getColor());
            g2.setStroke(new BasicStroke(circle.getLineWidth()));
            // draw the limit circle
            circleWidth  = (radiusX * circle.getLimit()) / 100.0;
            circleHeight = (radiusY * circle.getLimit()) / 100.0;
            circleX = centerX - circleWidth;
            circleY = centerY - circleHeight;
            g2.drawOval((int)circleX, (int)circleY, (int)(circleWidth*2), (int)(circleHeight*2));
        }
        
        // Display legend items of each quarter
        // Use right alignment when needed
        if(fasorControl.getLegendQ1() != null)
        {
            // Display Legend 1 on the up right quarter of the range.
            // Use right alignment
            TextLayout layout = new TextLayout(fasorControl.getLegendQ1().getText(), g2.getFont(), g2.getFontRenderContext());
            refX = centerX + radiusX - layout.getBounds().getWidth();
            refY = centerY - radiusY + g2.getFontMetrics().getAscent();
            g2.drawString(fasorControl.getLegendQ1().getText(), (int)refX, (int)refY);
        }
        if(fasorControl.getLegendQ2() != null)
        {
            // Display Legend 2 on the up left quarter of the range.
            // Use left alignment
            TextLayout layout = new TextLayout(fasorControl.getLegendQ2().getText(), g2.getFont(), g2.getFontRenderContext());
            refX = centerX - radiusX;
            refY = centerY - radiusY + g2.getFontMetrics().getAscent();
            g2.drawString(fasorControl.getLegendQ2().getText(), (int)refX, (int)refY);
        }
        if(fasorControl.getLegendQ3() != null)
        {
            // Display Legend 3 on the down left quarter of the range.
            // Use left alignment
            TextLayout layout = new TextLayout(fasorControl.getLegendQ3().getText(), g2.getFont(), g2.getFontRenderContext());
            refX = centerX - radiusX;
            refY = centerY + radiusY - g2.getFontMetrics().getDescent();
            g2.drawString(fasorControl.getLegendQ3().getText(), (int)refX, (int)refY);
        }
        if(fasorControl.getLegendQ4() != null)
        {
            // Display Legend 4 on the down right quarter of the range.
            // Use right alignment
            TextLayout layout = new TextLayout(fasorControl.getLegendQ4().getText(), g2.getFont(), g2.getFontRenderContext());
            refX = centerX + radiusX - layout.getBounds().getWidth();
            refY = centerY + radiusY - g2.getFontMetrics().getDescent();
            g2.drawString(fasorControl.getLegendQ4().getText(), (int)refX, (int)refY);
        }

        // Limits must be current before getValue scales the mobile fasors below.
        updateScaleLimitsValues();
        
        // Draw fixed fasors
        for(FasorControl.FixedFasor fasor : fasorControl.getFixedFasors())
        {
            g2.setColor(fasor.getColor());
            g2.setStroke(new BasicStroke(fasor.getLineWidth()));
            double fasorLenght = (radiusX * fasor.getModule()) / 100.0;
            // Degrees are converted to radians. 90 degrees gives PI/2, and refY = centerY - length
            // puts the tip straight up.
            double fasorDegree = (fasor.getDegrees() * Math.PI) / 180.0;
            
            // Draw the fasor
            refX = centerX + Math.cos(fasorDegree) * fasorLenght;
            refY = centerY - Math.sin(fasorDegree) * fasorLenght;
            setArrow(new Point((int)centerX,(int)centerY), new Point((int)refX,(int)refY), fasor.getHasArrow());
            g2.draw(arrow);
        }
        
        // Draw mobile fasors
        for(FasorControl.Fasor fasor : fasorControl.getFasors())
        {
            // Length and angle are NaN when a value or scale is missing, and such fasors are
            // skipped.
            double fasorLenght = (radiusX * getValue(fasor.getModule(), fasor.getScaleId())) / 100.0;
            double fasorDegree = (getValue(fasor.getDegrees()) * Math.PI) / 180.0;
            
            // Draw the fasor
            if(!Double.isNaN(fasorLenght) && !Double.isNaN(fasorDegree))
            {
                g2.setColor(fasor.getColor());
                g2.setStroke(new BasicStroke(fasor.getLineWidth()));
                refX = centerX + Math.cos(fasorDegree) * fasorLenght;
                refY = centerY - Math.sin(fasorDegree) * fasorLenght;
                setArrow(new Point((int)centerX,(int)centerY), new Point((int)refX,(int)refY), fasor.getHasArrow());
                g2.draw(arrow);
            }
        }
        // Draw fixed text
        for(FasorControl.FixedFasor fasor : fasorControl.getFixedFasors())
        {
            g2.setColor(fasor.getColor());
            double fasorLenght = (radiusX * fasor.getModule()) / 100.0;
            double fasorDegree = (fasor.getDegrees() * Math.PI) / 180.0;
            
            // Draw the text
            refX = centerX + Math.cos(fasorDegree) * fasorLenght;
            refY = centerY - Math.sin(fasorDegree) * fasorLenght;
            drawText(g2, fasor.getText(), refX, refY, fasorDegree);
        }
        // Draw mobile text
        for(FasorControl.Fasor fasor : fasorControl.getFasors())
        {
            double fasorLenght = (radiusX * getValue(fasor.getModule(), fasor.getScaleId())) / 100.0;
            double fasorDegree = (getValue(fasor.getDegrees()) * Math.PI) / 180.0;
            
            // Draw the text
            if(!Double.isNaN(fasorLenght) && !Double.isNaN(fasorDegree))
            {
                g2.setColor(fasor.getColor());
                refX = centerX + Math.cos(fasorDegree) * fasorLenght;
                refY = centerY - Math.sin(fasorDegree) * fasorLenght;
                drawText(g2, fasor.getText(), refX, refY, fasorDegree);
            }
        }
        // Restores the caller's stroke, since the Graphics may be reused by later painting.
        g2.setStroke(stroke);
     }   
}
