/*
 * A value label that shows one of two localized texts depending on whether the parsed value is
 * zero, and switches between normal and selected colours when clicked, but only if its variable is
 * selectable. setDigitalValueControl sets the foreground colour, tooltip and cursor; repaint picks
 * the active colours from the selected state before painting.
 */
package LanteVel;

import Base.Circontrol;
import Base.Language;

import Controls.DigitalValueControl;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

@SuppressWarnings("serial")
public class JDigitalValue extends JValue implements MouseListener
{
	protected DigitalValueControl digitalValueControl = new DigitalValueControl();

	public JDigitalValue()
	{
		this.addMouseListener(this);
	}

	public String getId()
 	{
 		return digitalValueControl.getVariable().getId();
 	};

	/**
	 * Text and repaint change only when the parsed value differs from the stored one; zero shows
	 * IDS_10054 and any other value shows IDS_10055.
	 */
	public synchronized void setValue(String s)
	{
		double val = Circontrol.parseDouble(s);

		if (val != value)
		{
			value = val;

			if(value == 0)
				this.setText(Language.get("IDS_10054"));
			else
				this.setText(Language.get("IDS_10055"));

			repaint();
		}
	}

	public void setDigitalValueControl(DigitalValueControl digitalValueControl)
	{
		this.digitalValueControl = digitalValueControl;

		if(this.digitalValueControl.getFont() != null)
			foregroundColor = this.digitalValueControl.getFont().getColor();
		
		this.setToolTipText(this.digitalValueControl.getTooltip() != null ? this.digitalValueControl.getTooltip().getText() : null);

		// The cursor is reset first, so a new control without a selectable variable drops the hand
		// cursor.
		this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		if(this.digitalValueControl.getVariable() != null)
		{
			if(this.digitalValueControl.getVariable().getIsSelectionable())
				this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		}
	}

    @Override
    public void repaint()
    {
		// The active border colour is null in both states.
		if(!selected)
		{
			activeForegroundColor = foregroundColor;
			activeBackgroundColor = backgroundColor;
			activeBorderColor = null;
		}
		else
		{
			activeForegroundColor = selectedForegroundColor;
			activeBackgroundColor = selectedBackgroundColor;
			activeBorderColor = null;
		}

        super.repaint();
    }

	@Override
	public void mouseClicked(MouseEvent arg0)
	{
		if(digitalValueControl.getVariable() != null)
		{
			if(digitalValueControl.getVariable().getIsSelectionable())
			{
				selected = !selected;
				repaint();
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent arg0)
	{
	}

	@Override
	public void mouseExited(MouseEvent arg0)
	{
	}

	@Override
	public void mousePressed(MouseEvent arg0)
	{
	}

	@Override
	public void mouseReleased(MouseEvent arg0)
	{
	}
}
