/*
 * Wraps an ImageIcon with two flags, keep aspect ratio and keep real size, both off by default.
 * Control.setImage copies an ImageControl's own alignment fields into the control it is attached
 * to. The alignment set on the image therefore becomes the host control's alignment.
 */
package Controls;

import javax.swing.ImageIcon;

public class ImageControl extends Control {

    protected ImageIcon icon = null;

    protected boolean maintainAspectRatio = false;

    protected boolean maintainRealSize = false;

    public ImageControl() {
        super();
    }

    /**
     * Takes the icon and both flags at once, so no setter calls are needed afterwards.
     */
    public ImageControl( ImageIcon icon, boolean maintainAspectRatio, boolean maintainRealSize  ) {
        super();
        this.icon = icon;
        this.maintainAspectRatio = maintainAspectRatio;
        this.maintainRealSize = maintainRealSize;
    }

    public ImageIcon getIcon() { return icon; }

    public void setIcon( ImageIcon icon ) { this.icon = icon; }

    public void setMaintainAspectRatio( boolean value ) {
        maintainAspectRatio = value;
    }

    public boolean getMaintainAspectRatio() { return maintainAspectRatio; }

    public void setMaintainRealSize( boolean value ) {
        maintainRealSize = value;
    }

    public boolean getMaintainRealSize() { return maintainRealSize; }

}
