/*
 * Draws a bar gauge described by a BarControl. setControl builds one JNumericValue per variable,
 * addVariables fills those values by id, and paintComponent reads them together with the control's
 * zones and annotations. Every drawn piece goes through getScale, which fixes the value range, and
 * part, which turns a value range into a clipped rectangle of the bar for the control's
 * orientation; mark draws the far edge of such a rectangle. Nothing is painted until setControl
 * has given a control.
 */
package LanteVel;

import Base.Circontrol;

import Controls.AnnotationControl;
import Controls.BarControl;
import Controls.NumericValueControl;
import Controls.VariableControl;
import Controls.ZoneControl;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * A bar filled up to the value of its level variable (the first variable when none is named), in
 * the colour of the zone that holds the value. The zones tint the empty bar, the other variables
 * (a maximum, a minimum...) are marks across it and the annotations are ticks with their text.
 * The scale runs over the zones and annotations (from 0 up to the values when they give none).
 */
@SuppressWarnings("serial")
public class JBarControl extends JComponent
{
	/**
	 * Source of the zones, annotations, orientation and millimetre sizes read on every paint.
	 */
	protected BarControl barControl = null;
	protected Vector<JNumericValue> values = new Vector<JNumericValue>();
	protected double factor = 1;

	public String getId()
	{
		return barControl.getId();
	}

	public Vector<JNumericValue> getValues()
	{
		return values;
	}

	/** Scale of the page: margin and bar sizes (mm) are drawn at screen dpi times factor. */
	public void setFactor(double factor)
	{
		this.factor = factor;
	}

	public void setControl(BarControl control)
	{
		this.barControl = control;
		// Values from an earlier control are dropped, so the list always follows the current
		// control's variables in order.
		values.clear();
		for (VariableControl variable : control.getVariables())
		{
			NumericValueControl watched = new NumericValueControl();
			watched.addVariable(variable);
			JNumericValue value = new JNumericValue();
			value.setNumericValueControl(watched);
			values.add(value);
		}
	}

	/**
	 * Values from a screen or report state: each variable updates the value with its id, from its
	 * number or else its text.
	 */
	public void addVariables(Vector<VariableControl> variables)
	{
		if (variables == null)
			return;
		for (VariableControl variable : variables)
			for (JNumericValue value : values)
				if (value.getId() != null && value.getId().equals(variable.getId()))
				{
					// A number wins over text; a variable with neither leaves the value unchanged.
					// Every value sharing the variable's id is updated.
					if (!Double.isNaN(variable.getValue()))
						value.setValue(variable.getValue());
					else if (variable.getText() != null)
						value.setValue(variable.getText());
				}
	}

	/** The value that fills the bar, or null. */
	protected JNumericValue getLevel()
	{
		// With no level variable named this is the first value; otherwise the first value whose id
		// matches, or null when none does.
		for (JNumericValue value : values)
			if (barControl.getLevelVariable() == null || barControl.getLevelVariable().equals(value.getId()))
				return value;
		return null;
	}

	/** Lowest and highest value of the scale. */
	protected double[] getScale()
	{
		// Zone begins only lower min and zone ends only raise max; annotations can move both ends.
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		for (ZoneControl zone : barControl.getZones())
		{
			if (!Double.isInfinite(zone.getBegin()) && !Double.isNaN(zone.getBegin()))
				min = Math.min(min, zone.getBegin());
			if (!Double.isInfinite(zone.getEnd()) && !Double.isNaN(zone.getEnd()))
				max = Math.max(max, zone.getEnd());
		}
		for (AnnotationControl annotation : barControl.getAnnotations())
			if (!Double.isNaN(annotation.getValue()))
			{
				min = Math.min(min, annotation.getValue());
				max = Math.max(max, annotation.getValue());
			}
		// No finite bound from zones or annotations puts the scale's bottom at 0.
		if (Double.isInfinite(min))
			min = 0;
		// Only when no zone end or annotation gives a top do the current values set it, e.g.
		// values 30 and NaN give 0..30.
		if (Double.isInfinite(max))
			for (JNumericValue value : values)
				if (!Double.isNaN(value.value))
					max = Math.max(max, value.value);
		// Keeps the span positive for the divisions in part: no number at all, or a top at or
		// below the bottom, gives min..min+1.
		if (Double.isInfinite(max) || max <= min)
			max = min + 1;
		return new double[] { min, max };
	}

	private int toPixels(double mm)
	{
		// Millimetres to pixels at screen dpi times factor; NaN gives -1, which the callers treat
		// as no size.
		return Double.isNaN(mm) ? -1 : (int)Math.round(mm * Toolkit.getDefaultToolkit().getScreenResolution() * factor / 25.4);
	}

	/** The part of the bar from the scale's lowest value up to v (clipped to the scale). */
	protected Rectangle part(Rectangle bar, double[] scale, double from, double to)
	{
		// Fractions of the scale clamped to 0..1, so values outside the scale stick to the bar's
		// ends. With scale 0..100, from 0 and to 25, f is 0 and t is 0.25.
		double f = Math.max(0, Math.min(1, (from - scale[0]) / (scale[1] - scale[0])));
		double t = Math.max(0, Math.min(1, (to - scale[0]) / (scale[1] - scale[0])));
		switch (barControl.getOrientation())
		{
			case BarControl.VERTICAL:
				// Vertical bars grow from the bottom: with height 200 and t 0.25 the part is the
				// lowest 50 pixels.
				return new Rectangle(bar.x, bar.y + bar.height - (int)Math.round(t * bar.height), bar.width, (int)Math.round((t - f) * bar.height));
			case BarControl.VERTICALREVERS:
				return new Rectangle(bar.x, bar.y + (int)Math.round(f * bar.height), bar.width, (int)Math.round((t - f) * bar.height));
			case BarControl.HORIZONTALREVERS:
				return new Rectangle(bar.x + bar.width - (int)Math.round(t * bar.width), bar.y, (int)Math.round((t - f) * bar.width), bar.height);
			default:
				return new Rectangle(bar.x + (int)Math.round(f * bar.width), bar.y, (int)Math.round((t - f) * bar.width), bar.height);
		}
	}

	/** Line across the bar at v. */
	private void mark(Graphics2D g2, Rectangle bar, double[] scale, double v)
	{
		// The part from the scale's bottom up to v; its edge away from the bottom is where v lies
		// for each orientation.
		Rectangle r = part(bar, scale, scale[0], v);
		switch (barControl.getOrientation())
		{
			case BarControl.VERTICAL:
				g2.drawLine(bar.x, r.y, bar.x + bar.width, r.y);
				break;
			case BarControl.VERTICALREVERS:
				g2.drawLine(bar.x, r.y + r.height, bar.x + bar.width, r.y + r.height);
				break;
			case BarControl.HORIZONTALREVERS:
				g2.drawLine(r.x, bar.y, r.x, bar.y + bar.height);
				break;
			default:
				g2.drawLine(r.x + r.width, bar.y, r.x + r.width, bar.y + bar.height);
		}
	}

	private Color shade(Color c)
	{
		// A disabled control draws the same colours in gray.
		return isEnabled() ? c : Circontrol.toGray(c);
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		if (barControl == null)
			return;
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		Insets in = getInsets();
		// A NaN or negative margin counts as none.
		int margin = Math.max(0, toPixels(barControl.getMargin()));
		Rectangle bar = new Rectangle(in.left + margin, in.top + margin, getWidth() - in.left - in.right - 2 * margin, getHeight() - in.top - in.bottom - 2 * margin);
		// A bar width or height is used only when it is positive and smaller than the room left;
		// the bar is then centred in that room.
		int bw = toPixels(barControl.getBarWidth()), bh = toPixels(barControl.getBarHeight());
		if (bw > 0 && bw < bar.width)
		{
			bar.x += (bar.width - bw) / 2;
			bar.width = bw;
		}
		if (bh > 0 && bh < bar.height)
		{
			bar.y += (bar.height - bh) / 2;
			bar.height = bh;
		}
		// Nothing is drawn once margins leave no room.
		if (bar.width <= 0 || bar.height <= 0)
			return;
		double[] scale = getScale();
		Color fore = getForeground() != null ? getForeground() : Color.BLACK;
		JNumericValue level = getLevel();
		Color fill = fore;
		// Zones without colour are neither tinted nor used for the fill. When several coloured
		// zones hold the level, the last one gives the fill colour; a NaN level matches none.
		for (ZoneControl zone : barControl.getZones())
		{
			if (zone.getColor() == null)
				continue;
			Color c = zone.getColor();
			g2.setColor(shade(new Color(c.getRed(), c.getGreen(), c.getBlue(), 64)));
			g2.fill(part(bar, scale, zone.getBegin(), zone.getEnd()));
			if (level != null && level.value >= zone.getBegin() && level.value <= zone.getEnd())
				fill = c;
		}
		// The level fills from the scale's bottom up to its value.
		if (level != null && !Double.isNaN(level.value))
		{
			g2.setColor(shade(fill));
			g2.fill(part(bar, scale, scale[0], level.value));
		}
		g2.setColor(shade(fore));
		g2.setStroke(new BasicStroke(2));
		// Every value other than the level becomes a thick line across the bar.
		for (JNumericValue value : values)
			if (value != level && !Double.isNaN(value.value))
				mark(g2, bar, scale, value.value);
		g2.setStroke(new BasicStroke(1));
		if (getFont() != null)
			g2.setFont(getFont());
		FontMetrics fm = g2.getFontMetrics();
		for (AnnotationControl annotation : barControl.getAnnotations())
		{
			if (Double.isNaN(annotation.getValue()))
				continue;
			g2.setColor(shade(annotation.getColor() != null ? annotation.getColor() : fore));
			mark(g2, bar, scale, annotation.getValue());
			// The text goes just past the annotation's line, on the side away from the reversed
			// end.
			Rectangle r = part(bar, scale, scale[0], annotation.getValue());
			if (annotation.getText() != null)
				g2.drawString(annotation.getText(),
					barControl.getOrientation() == BarControl.HORIZONTALREVERS ? r.x + 2 : r.x + r.width + 2,
					barControl.getOrientation() == BarControl.VERTICALREVERS ? r.y + r.height + fm.getAscent() : r.y + fm.getAscent());
		}
		g2.setColor(shade(fore));
		g2.drawRect(bar.x, bar.y, bar.width - 1, bar.height - 1);
		// The level's text is centred in the bar, on top of everything else.
		if (level != null && level.text != null)
			g2.drawString(level.text, bar.x + (bar.width - fm.stringWidth(level.text)) / 2, bar.y + (bar.height + fm.getAscent() - fm.getDescent()) / 2);
	}
}
