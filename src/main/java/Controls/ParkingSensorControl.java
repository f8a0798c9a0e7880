/*
 * Stores display settings for a parking sensor control: aspect-ratio preservation, on by default,
 * a sensor name that starts empty rather than null, and an int tiempoOcupacion that starts at
 * zero.
 */
package Controls;

public class ParkingSensorControl extends Control{

	protected boolean maintainAspectRatio = true;
	protected String sensorName = "";
	protected int tiempoOcupacion = 0;

	public ParkingSensorControl(){}

	public void setMaintainAspectRatio(boolean maintainAspectRatio){
		this.maintainAspectRatio = maintainAspectRatio;
	}
	public boolean getMaintainAspectRatio() {
		return maintainAspectRatio;
	}

	public void setSensorName(String sensorName){
		this.sensorName = sensorName;
	}
	public String getSensorName() {
		return sensorName;
	}

	public void setTiempoOcupacion(int tiempoOcupacion) {this.tiempoOcupacion = tiempoOcupacion; }
	public int getTiempoOcupacion() {
		return tiempoOcupacion;
	}
}
