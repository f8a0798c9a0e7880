package Dialogs;

import Base.Language;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Buttons of the dialogs.
 */
public class DialogButtons
{
	/**
	 * A button that sends command to listener; icon is a resource path, or null for none.
	 */
	public static JButton button(String text, String icon, String command, ActionListener listener)
	{
		JButton button = icon == null ? new JButton(text) : new JButton(text, new ImageIcon(DialogButtons.class.getResource(icon)));
		button.setActionCommand(command);
		button.addActionListener(listener);
		return button;
	}

	/**
	 * The centred OK and Cancel buttons of the configurator's dialogs ("OK" and "CANCEL").
	 */
	public static JPanel okCancel(ActionListener listener)
	{
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(button(Language.get("IDS_00311"), "/resources/images/ok.gif", "OK", listener));
		buttons.add(button(Language.get("IDS_00312"), "/resources/images/cancel.gif", "CANCEL", listener));
		return buttons;
	}
}
