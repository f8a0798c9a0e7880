/*
 * Shows a status bar with a message, a device name and a date-time side by side, sized 33, 34 and
 * 33 in the XCLayout. setState colors the bar and picks the message. State -1 gives a red bar with
 * a fixed language text, and any other value is looked up among the StatusControl's states.
 * setControl must come before any state other than -1, since those are read from the control.
 */
package LanteVel;

import Base.Language;
import Base.XCLayout;

import Controls.StateControl;
import Controls.StatusControl;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JStatus extends JPanel {
	/**
	 * Integer.MIN_VALUE differs from -1, so the constructor's setState(-1) applies its colors
	 * instead of being skipped as unchanged.
	 */
	private int state = Integer.MIN_VALUE;
	private JLabel messageLabel = new JLabel();
	private JLabel deviceNameLabel = new JLabel();
	private JLabel dateTimeLabel = new JLabel();
	protected StatusControl statusControl = null;

	public JStatus() {
		super();
		this.messageLabel.setHorizontalAlignment(SwingConstants.LEFT);
		this.deviceNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.dateTimeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		XCLayout xclayout = new XCLayout();
		xclayout.addSize(33d);
		xclayout.addSize(34d);
		xclayout.addSize(33d);
		this.setLayout(xclayout);
		this.add(this.messageLabel);
		this.add(this.deviceNameLabel);
		this.add(this.dateTimeLabel);
	 	this.setState(-1);
	}

	public void setDeviceName(String _deviceName) {
		this.deviceNameLabel.setText(_deviceName);
	}

	public void setFont(Font font) {
		// The null checks cover calls made while the JPanel constructor runs, before these label
		// fields are assigned. Only the labels get the font; the panel's own font is left
		// unchanged.
		if (this.messageLabel != null && this.deviceNameLabel != null && this.dateTimeLabel != null) {
			this.messageLabel.setFont(font);
			this.deviceNameLabel.setFont(font);
			this.dateTimeLabel.setFont(font);
		}
	}

	public void setControl(StatusControl _statusControl) {
		this.statusControl = _statusControl;
	}

	public void setDateTime(String _dateTime) {
		// Null clears the label instead of being passed on.
		if (_dateTime == null)
			this.dateTimeLabel.setText("");
		else
			this.dateTimeLabel.setText(_dateTime);
	}

	/**
	 * Repeating the current state does nothing. For a value other than -1, the first StateControl
	 * with an equal value supplies the background, text color, font and message, and a state's own
	 * font overrides the StatusControl font. With no match the background is null, the text black
	 * and the message empty. The font then falls back to the StatusControl's, or null if it has
	 * none.
	 */
	public void setState(int _state) {
		if (this.state != _state) {
			this.state = _state;
			if (this.state == -1) {
				setBackground(Color.RED);
				this.dateTimeLabel.setForeground(Color.WHITE);
				this.deviceNameLabel.setForeground(Color.WHITE);
				this.messageLabel.setForeground(Color.WHITE);
				this.messageLabel.setText(Language.get("IDS_10030"));
			}
			else {
				Color backColor = null;
				Color color = Color.BLACK;
				Font font = this.statusControl.getFont()!=null?this.statusControl.getFont().getSwingFontNormalized():null;
				this.messageLabel.setText("");
				Iterator<StateControl> it = statusControl.getStates().iterator();
				while (it.hasNext()) {
					StateControl state = it.next();
					if (state.getValue() == this.state) {
						backColor = state.getBackColor();
						color = state.getColor();
						if (state.getFont() != null)
							font = state.getFont().getSwingFontNormalized();
						this.messageLabel.setText(state.getText());
						break;
					}
				}
				setBackground(backColor);
				this.dateTimeLabel.setForeground(color);
				this.deviceNameLabel.setForeground(color);
				this.messageLabel.setForeground(color);
				this.messageLabel.setFont(font);
				this.deviceNameLabel.setFont(font);
				this.dateTimeLabel.setFont(font);
			}
		}
	}
}
