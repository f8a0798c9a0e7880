package LanteVel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Checks or clears a group of check boxes at once. It shows the checked image while every check of
 * its group is checked, the unchecked image otherwise; a click checks them all, or clears them
 * all when they are all checked.
 */
@SuppressWarnings("serial")
public class JMultiCheckValue extends JPanel implements ActionListener, ItemListener
{
	protected JButton button = null;
	protected ImageIcon checkedImage = null;
	protected ImageIcon uncheckedImage = null;
	protected Vector<String> idChecks = new Vector<String>();
	protected Vector<JCheckValue> checks = new Vector<JCheckValue>();

	public JMultiCheckValue(String text)
	{
		super(new BorderLayout());
		setOpaque(false);
		button = new JButton(text);
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setFocusPainted(false);
		button.setHorizontalAlignment(JButton.LEFT);
		button.addActionListener(this);
		add(button, BorderLayout.CENTER);
	}

	public void setCheckedImage(ImageIcon image)
	{
		checkedImage = image;
		updateImage();
	}

	public void setUncheckedImage(ImageIcon image)
	{
		uncheckedImage = image;
		updateImage();
	}

	/** Ids of the check controls of the group. */
	public void setIdChecks(Vector<String> idChecks)
	{
		this.idChecks = idChecks != null ? idChecks : new Vector<String>();
	}

	/** Joins the check to the group when its control's id is one of the group's. */
	public void addCheck(JCheckValue check)
	{
		if (check.getCheckControl() == null || !idChecks.contains(check.getCheckControl().getId()) || checks.contains(check))
			return;
		checks.add(check);
		check.addItemListener(this);
		updateImage();
	}

	protected boolean allChecked()
	{
		for (JCheckValue check : checks)
			if (!check.isSelected())
				return false;
		return checks.size() > 0;
	}

	protected void updateImage()
	{
		if (button != null)
			button.setIcon(allChecked() ? checkedImage : uncheckedImage);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		boolean select = !allChecked();
		for (JCheckValue check : checks)
			if (check.isEnabled())
				check.setSelected(select);
		updateImage();
	}

	@Override
	public void itemStateChanged(ItemEvent e)
	{
		updateImage();
	}

	// The panel's constructor sets these before the button exists.
	@Override
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		if (button != null)
			button.setEnabled(enabled);
	}

	@Override
	public void setFont(Font font)
	{
		super.setFont(font);
		if (button != null)
			button.setFont(font);
	}

	@Override
	public void setForeground(Color color)
	{
		super.setForeground(color);
		if (button != null)
			button.setForeground(color);
	}

	@Override
	public void setToolTipText(String text)
	{
		super.setToolTipText(text);
		button.setToolTipText(text);
	}
}
