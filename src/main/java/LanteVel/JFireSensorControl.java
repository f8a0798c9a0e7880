/*
 * Draws a fire sensor as nested ellipses colored by its state and shows the sensor name as a
 * tooltip while the pointer is over the drawing. setControl must run before getId, either set
 * overload or the hit tests, since they all read fireSensorControl; paintComponent alone skips
 * drawing while it is null. Both set overloads reduce their input to one of the state codes and
 * return true only when the stored state changed. Mouse motion stores hotPoint and switches the
 * tooltip, and isOverSensor recomputes the same alignment and radii that paintComponent uses, so
 * the hit area follows the drawn ellipse.
 */
package LanteVel;

import Base.Circontrol;

import Controls.FireSensorControl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

public class JFireSensorControl extends JButtonControl implements MouseMotionListener, MouseListener
{
    /**
     * paintComponent maps these codes to colors: 1 is red, 2 is yellow, 100 is dark gray, and any
     * other value, including 0, is green.
     */
    protected final int STATE_UNKNOWN        = 100;
    protected final int STATE_ALARM          = 1;
    protected final int STATE_REPOSE         = 0;
    protected final int STATE_FAIL           = 2;

    protected int horizontalAlignment = JFireSensorControl.CENTER;
    protected int verticalAlignment   = JFireSensorControl.CENTER;

    protected FireSensorControl fireSensorControl = null;
                                                        
    /**
     * Starting as unknown means the first set call that yields any other state returns true.
     */
    protected int               state                  = this.STATE_UNKNOWN;
                                                        
    /**
     * Stays null until the first motion event, so the no-argument isOverSensor needs one to have
     * arrived.
     */
    public Point   hotPoint   = null;
    
    public String               tooltipText         = null;
    
    public JFireSensorControl()
    {
        setOpaque(false);

        addMouseMotionListener(this);
    }
    @Override
    public void setVerticalAlignment(int align)
    {
        this.verticalAlignment = align;
    }
    @Override
    public void setHorizontalAlignment(int align)
    {
        this.horizontalAlignment = align;
    }
    public String getId(){return fireSensorControl.getId();}
    /**
     * Looks up the sensor name plus ".STATE"; a value of "1.0" parses to 1 (alarm), while "2.7"
     * truncates to 2. A missing key leaves the state unknown, and non-numeric text makes
     * parseDouble throw NumberFormatException.
     */
    public synchronized boolean set(Hashtable<String,Object> table)
    {
        boolean modified = false;

        String prop;
        
        int tempState = STATE_UNKNOWN;

        prop=(String) table.get(fireSensorControl.getFireSensorName()+".STATE");
        if(prop!=null)
        {
            tempState=(int)Double.parseDouble(prop);
        }

        // Now update the value, while keeping a status of changes
        if (state != tempState)
        {
            // Keep the new status
            state = tempState;
            
            modified=true;
        }
        return(modified);
    }
    /**
     * The comparison is exact and case-sensitive; null or any other word, such as "alarm", leaves
     * tempState at unknown.
     */
    public synchronized boolean set(String tempString, double tempScale, double tempAux)
    {
        boolean modified = false;

        int tempState = STATE_UNKNOWN;

        if(tempString == null)
        {
            tempState= STATE_UNKNOWN;
        }
        else if(tempString.equals("REPOSE"))
        {
            tempState= STATE_REPOSE;
        }
        else if(tempString.equals("ALARM"))
        {
            tempState= STATE_ALARM;
        }
        else if(tempString.equals("FAIL"))
        {
            tempState= STATE_FAIL;
        }

        // Now update the value, while keeping a status of changes
        if (state != tempState)
        {
            // Keep the new status
            state = tempState;
            
            modified=true;
        }
        return(modified);
    }
    public synchronized void setControl(FireSensorControl sensorControl)
    {
        fireSensorControl = sensorControl;

        // The name is put inside HTML bold tags so Swing renders the tooltip as formatted text.
        String tempToolTip = "<html><b>" + fireSensorControl.getFireSensorName() + "<br></b>";

        tooltipText = tempToolTip + "</html>";
        // Focus, border and content-area painting are all switched on or off together, following
        // isButton().
        setFocusPainted(isButton());
        setBorderPainted(isButton());
        setContentAreaFilled(isButton());
    }
    
    public boolean isOverSensor()
    {
        return isOverSensor(hotPoint);
    }
    /**
     * Tests against the ellipse's bounding rectangle, so points in its corners count as over the
     * sensor; aPoint must not be null.
     */
    protected boolean isOverSensor(Point aPoint)
    {
        double refX, refY;
        double radiusX, radiusY;
        
        Rectangle2D rec = getBounds();

        radiusX = (double) (rec.getWidth() / 2);

        radiusY = (double) (rec.getHeight() / 2);
        if(fireSensorControl.getMaintainAspectRatio())
        {
            // After this line radiusX already holds the minimum, so the next line gives the same
            // value and both radii become equal; for an 80x40 area the radii 40 and 20 both become
            // 20.
            radiusX = Math.min(radiusX, radiusY);
            radiusY = Math.min(radiusX, radiusY);
        }

        // Calculate exact position from control
        if(fireSensorControl.getHorizontalAlign() == 2)
        {
            // Left alignment
            refX = radiusX;
        }
        else if(fireSensorControl.getHorizontalAlign() == 4)
        {
            // Right alignment
            refX = (double)rec.getWidth() - (double)radiusX;
        }
        else
        {
            // Default is center
            refX = (double) ((rec.getMaxX() - rec.getMinX()) / 2);
        }
        
        // Any vertical code other than 1 or 3 falls back to centering, as the horizontal branch
        // does for codes other than 2 and 4.
        if(fireSensorControl.getVerticalAlign() == 1)
        {
            // Top alignment
            refY = radiusY;
        }
        else if(fireSensorControl.getVerticalAlign() == 3)
        {
            // Bottom alignment
            refY = (double)rec.getHeight() - (double)radiusY;
        }
        else
        {
            // Default is center
            refY = (double) ((rec.getMaxY() - rec.getMinY()) / 2);
        }
        // Bounds are truncated to int before comparing; with refX 40.5 and radiusX 20, x from 20
        // to 60 passes.
        if((aPoint.x >= (int)(refX - radiusX)) && (aPoint.x <= (int)(refX + radiusX)))
        {
            // the point is in x axis bounds. Check the y axis bounds
            if((aPoint.y >= (int)(refY - radiusY)) && (aPoint.y <= (int)(refY + radiusY)))
            {
                // the point is in y axis bounds
                return true;
            }
        }
        return false;
    }
    @Override
    public void paintComponent(Graphics g)
    {
        int centerX;
        int centerY;

        int radiusX;
        int radiusY;

        double  halfWidth;
        double  halfHeight;

        double  x;
        double  y;
        
        Stroke stroke;

        if (fireSensorControl == null)
        {
            // Do not paint this initialised component 
            return;
        }

        Rectangle2D rec = getBounds();
        Graphics2D g2 = (Graphics2D) g;

        // Enable antialising
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Determine largest existing ellipse
        halfWidth = rec.getWidth() / 2;
        halfHeight = rec.getHeight() / 2;

        // Keeps the drawing circular by using the smaller half-extent for both radii, as
        // isOverSensor does.
        if(fireSensorControl.getMaintainAspectRatio())
        {
            halfWidth = Math.min(halfWidth, halfHeight);
            halfHeight = Math.min(halfWidth, halfHeight);
        }

        // Calculate exact position from control
        if(fireSensorControl.getHorizontalAlign() == 2)
        {
            // Left alignment
            x = halfWidth;
        }
        else if(fireSensorControl.getHorizontalAlign() == 4)
        {
            // Right alignment
            x = (double)rec.getWidth() - halfWidth;
        }
        else
        {
            // Default is center
            x = (double) ((rec.getMaxX() - rec.getMinX()) / 2);
        }
        
        if(fireSensorControl.getVerticalAlign() == 1)
        {
            // Top alignment
            y = halfHeight;
        }
        else if(fireSensorControl.getVerticalAlign() == 3)
        {
            // Bottom alignment
            y = (double)rec.getHeight() - halfHeight;
        }
        else
        {
            // Default is center
            y = (double) ((rec.getMaxY() - rec.getMinY()) / 2);
        }

        // The center is rounded while the radii are truncated, so half-pixel sizes shrink the
        // ellipse rather than grow it.
        centerX = (int)Math.round(x);
        centerY = (int)Math.round(y);

        radiusX = (int) halfWidth;
        radiusY = (int) halfHeight;

        // Graphics features
        stroke = g2.getStroke();
        
        // Draw the enclosing circle
        g2.setColor(Color.black);
        g2.setStroke(new BasicStroke(1));
        // The outer ellipse is outlined and filled in black; it later shows only as the rim left
        // around the inner ellipse.
        g2.drawOval(centerX-radiusX, centerY-radiusY, (radiusX*2)-1, (radiusY*2)-1);
        g2.fillOval(centerX-radiusX, centerY-radiusY, (radiusX*2)-1, (radiusY*2)-1);

        // Determine color depending on state
        Color aColor = Color.GREEN;
        // Any state other than alarm, unknown or fail, including repose, keeps the green default.
        if(this.state == STATE_ALARM)
        {
            aColor = Color.RED;
        }
        else if(state == STATE_UNKNOWN)
        {
            aColor = Color.DARK_GRAY;
        }
        else if(state == STATE_FAIL)
        {
            aColor = Color.YELLOW;
        }

        // Graying is applied after the state color is chosen, so a disabled sensor still shows
        // which state it is in, only in gray.
        if(!isEnabled())
        {
            // The button is disabled, draw it grayed
            aColor = Circontrol.toGray(aColor);
        }

        // keep some margin
        int innerRadiusX = (int)(radiusX * 0.95);
        // At 95% a radius of 20 becomes 19, leaving a one-pixel black rim visible around the
        // colored area.
        int innerRadiusY = (int)(radiusY * 0.95);

        // Draw the internal circle
        g2.setColor(aColor);
        g2.setStroke(new BasicStroke(1));
        g2.fillOval(centerX-innerRadiusX, centerY-innerRadiusY, (innerRadiusX*2)-1, (innerRadiusY*2)-1);
        // The inner ellipse is filled with the state color and then outlined three pixels wide in
        // a darker shade.
        g2.setColor(aColor.darker());
        g2.setStroke(new BasicStroke(3));
        g2.drawOval(centerX-innerRadiusX, centerY-innerRadiusY, (innerRadiusX*2)-1, (innerRadiusY*2)-1);

        // Draw the central circle, half of the enclosing one, with the current color and stroke
        int centralRadiusX = (int)(radiusX * 0.5);
        int centralRadiusY = (int)(radiusY * 0.5);
        // Because the darker color is still set, the central ellipse is filled solid in that
        // shade; a radius of 20 gives a central radius of 10.
        g2.drawOval(centerX-centralRadiusX, centerY-centralRadiusY, (centralRadiusX*2)-1, (centralRadiusY*2)-1);
        g2.fillOval(centerX-centralRadiusX, centerY-centralRadiusY, (centralRadiusX*2)-1, (centralRadiusY*2)-1);
        
        // Restoring the stroke keeps the 3-pixel width from leaking into later drawing with the
        // same Graphics.
        g2.setStroke(stroke);
    }
    @Override
    public void mouseDragged(MouseEvent e)
    {
        // Dragging only records the point; the tooltip is left as it was.
        hotPoint = e.getPoint();
    }
    @Override
    public void mouseMoved(MouseEvent e)
    {
        hotPoint = e.getPoint();

        // In button mode the tooltip is neither set nor cleared here, so it keeps whatever value
        // it already had.
        if(!isButton())
        {
            // useful only if not in graphic mode
            if(this.isOverSensor(e.getPoint()))
            {
                // The cursor is over the sensor
                this.setToolTipText(tooltipText);
            }
            else
            {
                // The cursor is not over the sensor
                this.setToolTipText(null);
            }
        }
    }
    @Override
    public void mouseEntered(MouseEvent mouseEvent)
    {
    }
    @Override
    public void mouseExited(MouseEvent mouseEvent)
    {
    }
}
