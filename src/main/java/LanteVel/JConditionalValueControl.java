/*
 * Keeps a label in step with watched numeric values and lets the user force the values of the
 * condition shown. setControl binds the control and its base colours, then each repaint picks the
 * active condition and its label and sets text, image, font, colours and cursor from them. paint
 * draws an image label scaled into the box, or falls back to normal painting. A mouse release
 * opens the force menu, whose item sends a JPopupMenuEvent that processEvent hands to the
 * listeners added through addJPopupMenuListener. The menu and cursor depend on activeCondition, so
 * they reflect the most recent repaint.
 */
package LanteVel;

import Base.Language;

import Controls.ConditionControl;
import Controls.ConditionalValueControl;
import Controls.ForceValuesControl;
import Controls.LabelControl;

import Events.JPopupMenuEvent;
import Events.JPopupMenuListener;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Shows the text or image of the first condition whose variable lies in its range. When that
 * condition can force values, a click opens a menu whose item raises JPopupMenuEvent 2000; the
 * view then forces the condition's values.
 */
@SuppressWarnings("serial")
public class JConditionalValueControl extends JValue
{
	/**
	 * While null, repaint does nothing, so nothing is computed before setControl.
	 */
	protected ConditionalValueControl conditionalValueControl = null;
	/**
	 * Filled by JNumericValue.watch in setControl and read by findCondition on each repaint.
	 */
	protected Vector<JNumericValue> values = new Vector<JNumericValue>();
	/**
	 * Written only by repaint; getForceValuesControl, the cursor and showForceMenu read it.
	 */
	protected ConditionControl activeCondition = null;
	/**
	 * Set while repaint applies a label, because setText and setFont call repaint again.
	 */
	private boolean updating = false;
	/**
	 * Walked under its own lock in processEvent, so Vector's synchronized addElement waits until
	 * delivery ends.
	 */
	protected final Vector<JPopupMenuListener> receptores = new Vector<JPopupMenuListener>();
	protected JPopupMenu menu = new JPopupMenu();
	protected JMenuItem forceItem = new JMenuItem();

	public JConditionalValueControl()
	{
		forceItem.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				// processEvent below hands each JPopupMenuEvent to the registered listeners
				// instead of the default handling.
				dispatchEvent(new JPopupMenuEvent(JConditionalValueControl.this, 2000));
			}
		});
		menu.add(forceItem);
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				// Opens nothing unless the shown condition has a force and the control is enabled.
				showForceMenu(e);
			}
		});
	}

	public String getId()
	{
		return conditionalValueControl != null ? conditionalValueControl.getId() : null;
	}

	public Vector<JNumericValue> getValues()
	{
		return values;
	}

	/** The force of the condition shown now, or null. */
	public ForceValuesControl getForceValuesControl()
	{
		return activeCondition != null ? activeCondition.getForceValuesControl() : null;
	}

	public void setControl(ConditionalValueControl control)
	{
		this.conditionalValueControl = control;
		JNumericValue.watch(values, control.getConditions());
		if (control.getFont() != null)
			foregroundColor = control.getFont().getColor();
		backgroundColor = control.getBackColor();
		setToolTipText(control.getTooltip() != null ? control.getTooltip().getText() : null);
		setText(control.getText());
		repaint();
	}

	/** Takes the condition and label to show from the current values before painting. */
	@Override
	public void repaint()
	{
		// Called by the JPanel constructor before the fields exist.
		if (values == null || conditionalValueControl == null)
			return;
		// setText and setFont below repaint again; those calls only repaint.
		if (updating)
		{
			super.repaint();
			return;
		}
		updating = true;
		try
		{
			// Recomputed on every repaint, so the label follows the watched values without a
			// separate update call.
			activeCondition = JNumericValue.findCondition(conditionalValueControl.getConditions(), values, Double.NaN);
			LabelControl label = JNumericValue.nextLabel(activeCondition);
			Color fore = foregroundColor;
			if (label != null)
			{
				setText(label.getText());
				image = label.getImage() != null ? label.getImage().getIcon() : null;
				if (label.getFont() != null)
				{
					fore = label.getFont().getColor();
					setFont(label.getFont().getSwingFontNormalized());
					setHorizontalAlignment(label.getFont().getHorizontalAlign());
					setVerticalAlignment(label.getFont().getVerticalAlign());
				}
			}
			else
			{
				// With no label, the control's own text comes back and any previous image is
				// dropped.
				setText(conditionalValueControl.getText());
				image = null;
			}
			activeForegroundColor = fore;
			// A label's back colour wins; otherwise the control's.
			activeBackgroundColor = label != null && label.getBackColor() != null ? label.getBackColor() : backgroundColor;
			// The hand cursor marks exactly the cases in which showForceMenu opens the menu.
			setCursor(Cursor.getPredefinedCursor(getForceValuesControl() != null && isEnabled() ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
		}
		finally
		{
			updating = false;
		}
		super.repaint();
	}

	/** An image label is drawn fitted into the box, keeping its proportions. */
	@Override
	public void paint(Graphics g)
	{
		ImageIcon icon = image;
		if (icon == null || icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0)
		{
			super.paint(g);
			return;
		}
		// The smaller ratio keeps proportions: a 100x50 box and a 200x200 icon give min(0.5, 0.25)
		// = 0.25, drawn at 50x50.
		double scale = Math.min(getWidth() / (double)icon.getIconWidth(), getHeight() / (double)icon.getIconHeight());
		BufferedImage bi = JImageControl.getScaledImage(icon.getImage(), scale, scale, AffineTransformOp.TYPE_BILINEAR);
		if (bi != null)
			JDynamicImageControl.drawImage((Graphics2D)g, bi, this, getBounds(), horizontalAlignment, verticalAlignment, isEnabled());
		// super.paint is skipped for images, so the border is drawn here.
		paintBorder(g);
	}

	protected void showForceMenu(MouseEvent e)
	{
		ForceValuesControl force = getForceValuesControl();
		if (force == null || !isEnabled())
			return;
		// The force's own text, or the language table's default.
		forceItem.setText(force.getText() != null ? force.getText() : Language.get("IDS_10179"));
		menu.show(this, e.getX(), e.getY());
	}

	public void addJPopupMenuListener(JPopupMenuListener l)
	{
		receptores.addElement(l);
	}

	@Override
	protected void processEvent(AWTEvent e)
	{
		if (e instanceof JPopupMenuEvent)
		{
			synchronized (receptores)
			{
				for (JPopupMenuListener l : receptores)
					l.jPopupMenuEvent((JPopupMenuEvent)e);
			}
		}
		else
			super.processEvent(e);
	}
}
