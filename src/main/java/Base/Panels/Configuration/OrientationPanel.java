/*
 * Lets the user choose vertical or horizontal page orientation with two radio buttons in one
 * ButtonGroup, and callers read the choice through isHorizontalOrientation. Every state change of
 * either button is re-broadcast as an ORIENTATION property change with no values attached.
 */
package Base.Panels.Configuration;

import Base.Language;
import Base.XCLayout;

import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class OrientationPanel extends javax.swing.JPanel implements ChangeListener
{
    private javax.swing.JRadioButton verticalOrientationButton;
    private javax.swing.JRadioButton horizontalOrientationButton;
    
    public OrientationPanel(boolean horizontal) {
        verticalOrientationButton = new javax.swing.JRadioButton(Language.get("IDS_00746"));
        verticalOrientationButton.addChangeListener(this);
        
        horizontalOrientationButton = new javax.swing.JRadioButton(Language.get("IDS_00745"));
        horizontalOrientationButton.addChangeListener(this);
        
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(verticalOrientationButton);
        buttonGroup.add(horizontalOrientationButton);
        
        // Vertical is selected first, so one button is always on. The later
        // setSelected(horizontal) call moves the selection only when it is passed true; passing
        // false leaves vertical selected.
        verticalOrientationButton.setSelected(true);
        
        this.setBorder(BorderFactory.createTitledBorder(Language.get("IDS_15159")));
        XCLayout xCLayout = new XCLayout(false);
        // There are four entries for four components. Each button's height is converted as 25.4 *
        // pixels / dpi and negated, and each is followed by a -1d spacer filled by a blank JPanel.
        xCLayout.addSize(-(int)(25.4d*verticalOrientationButton.getPreferredSize().height/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
        xCLayout.addSize(-1d);
        xCLayout.addSize(-(int)(25.4d*horizontalOrientationButton.getPreferredSize().height/(double)Toolkit.getDefaultToolkit().getScreenResolution()));
        xCLayout.addSize(-1d);
        setLayout(xCLayout);
        
        this.add(verticalOrientationButton);
        this.add(new JPanel());
        this.add(horizontalOrientationButton);
        this.add(new JPanel());
        horizontalOrientationButton.setSelected(horizontal);
    }
    
    public boolean isHorizontalOrientation() {
        return horizontalOrientationButton.isSelected();
    }
    
    /**
     * Disabling the panel alone leaves its children enabled, so both buttons are switched as well.
     */
    public void setEnabled(boolean enabled) {
        verticalOrientationButton.setEnabled(enabled);
        horizontalOrientationButton.setEnabled(enabled);
        super.setEnabled(enabled);
    }
    
    /**
     * A button's ChangeListener fires on any model change, including rollover and press, and also
     * during construction. Listeners should therefore treat this event only as a prompt to re-read
     * isHorizontalOrientation.
     */
    @Override
    public void stateChanged(ChangeEvent e) {
        firePropertyChange("ORIENTATION", null, null);
    }
}
