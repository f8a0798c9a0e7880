/*
 * Holds a fire sensor's name, empty by default, and whether its picture keeps its aspect ratio.
 * That flag defaults to true, unlike in ImageControl.
 */
package Controls;

public class FireSensorControl extends Control {

    protected boolean maintainAspectRatio = true;

    protected String fireSensorName = "";

    public FireSensorControl() {
        super();
    }

    public void setMaintainAspectRatio( boolean value ) {
        maintainAspectRatio = value;
    }

    public boolean getMaintainAspectRatio() { return maintainAspectRatio; }

    public void setFireSensorName( String sensor ) {
        fireSensorName = sensor;
    }

    public String getFireSensorName() { return fireSensorName; }

}
