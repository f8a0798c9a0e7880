/*
 * Device view that acts when the state thread's monitor id no longer matches the loaded layout. It
 * saves a grayscale snapshot of itself as the setup view's background and swaps its content for a
 * loading placeholder. It then replaces both worker threads.
 */
package SelvoVan.Devices;

import Base.Circontrol;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.XCLayout;

import Devices.DeviceSetupView;
import Devices.DeviceView;

import Requests.DeviceStateThread;
import Requests.VarsLayoutThread;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.ImageIcon;

public class PVDeviceView extends DeviceView
{
    public PVDeviceView()
    {
    	super();
    }

    public PVDeviceView(DeviceSetupView dsv)
    {
    	super(dsv);
    }	
    
    
///////////////////////// Funciones relativas al borrado de pantalla y recarga del layout
//	
	protected void rechargeIfNeeded()
	{
		// Runs only while the view is enabled, a state thread exists, no layout load is in
		// progress, and both ids are known.
		if ( deviceStateThread!=null && 
			 varsLayoutThread==null && 
			 layoutId!=null && deviceStateThread.getMonitorId()!=null &&
			 enabled==true )
		{
			if (!layoutId.equals(deviceStateThread.getMonitorId()) )
			{
				BufferedImage backImage = null ;
				Dimension size=getSize();
				// The snapshot is as big as the view's current size, so a zero width or height
				// makes the BufferedImage constructor throw.
				backImage = new BufferedImage(size.width, size.height,BufferedImage.TYPE_BYTE_GRAY);
				paintAll(backImage .createGraphics());
				setupView.setBackgroundEmptyImage(backImage);

				setEnabled(false);
				view.setEnabled(false);
				// Poner pantalla en blanco!
				view.setLayout(new XCLayout(true));
				((XCLayout)view.getLayout()).addSize(100);
				Vector<ImageIcon> templeteVector=new Vector<ImageIcon>();
				// Expects the current layout at child index 0; the loading placeholder takes its
				// place.
				view.remove(0);
				view.add(new EmptyView(new EmptySetupView(Circontrol.getLoadingTextSequence(),templeteVector)));
				view.revalidate();
				view.doLayout();
				doLayout();
				view.setEnabled(true);
				setEnabled(true);
				
				// The old state thread is interrupted and dropped before cached values are cleared
				// and new threads are assigned.
				deviceStateThread.interrupt();
				deviceStateThread=null;
				values.clear();
				varsLayoutThread=new VarsLayoutThread("VarsLayoutThread");
				deviceStateThread=new DeviceStateThread("DeviceStateThread");
			}
		}
	}
}
