/*
 * Extends the base view setup with the lists of texts and icons that EmptyView shows in turn, an
 * optional background image inherited from the base class, and an attached device.
 */
package Base;

import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Establecen todos los datos requeridos para mostrar una visualizacion vacia
 * dentro de una area de edicion.
 * 
 */

public class EmptySetupView extends AbstractSetupView {
	
	private DeviceInfo deviceInfo = null;
	private Vector<String> text = new Vector<String>();
	private Vector<ImageIcon> image = new Vector<ImageIcon>();
	
	public EmptySetupView() {
	}
	
	public EmptySetupView(String text, ImageIcon image) {
		this.text.add(text);
		this.image.add(image);
	}
	
	/**
	 * The caller's vectors are stored as given, not copied, so later changes to them show in the
	 * rotation.
	 */
	public EmptySetupView(Vector<String> text, Vector<ImageIcon> image) {
		this.text = text;
		this.image = image;
	}
	
	public EmptySetupView(String text, ImageIcon image, BufferedImage backgroundImage) {
		this.text.add(text);
		this.image.add(image);
		this.backgroundEmptyImage = backgroundImage;
	}
	
	public EmptySetupView(Vector<String> text, Vector<ImageIcon> image, BufferedImage backgroundImage) {
		this.text = text;
		this.image = image;
		this.backgroundEmptyImage = backgroundImage;
	}
	
	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	
	public void setDeviceInfo(DeviceInfo di) {
		deviceInfo = di;
	}
	
	public Vector<String> getTexts() {
		return text;
	}
	
	public void setTexts(Vector<String> text) {
		this.text = text;
	}

	public Vector<ImageIcon> getImages() {
		return image;
	}
	
}
