/*
 * Sends one PUT on a background thread to reload the configuration, start the engine or stop the
 * engine, as typeRequest selects. It retries with a pause between attempts while the server
 * answers 500. Any response body is closed unread. When the request ends, the thread sleeps and
 * then keeps sleeping while the inherited paused flag is set.
 */
package SelvoVan.Requests;

import Base.Circontrol;

import Requests.PSThread;

import java.io.InputStream;

public class EngineThread extends PSThread {

	public static final int RESET_ENGINE = 1;
	public static final int START_ENGINE = 2;
	public static final int STOP_ENGINE = 3;
	
	private int typeRequest = RESET_ENGINE;	

	public EngineThread() { this(""); }

	public EngineThread(String driverId) {
		super(driverId); 
	}

	public void setTypeRequest(int value) {
		// Values outside 1..3 fall back to RESET_ENGINE; for example 0 or 4 becomes 1.
		this.typeRequest = value<RESET_ENGINE || value>STOP_ENGINE ? RESET_ENGINE : value;
	}
	
	public void run() {

		switch(typeRequest) {
			case RESET_ENGINE: setRequest("/services/system/reloadCfg.xml"); break;
			case START_ENGINE: setRequest("/services/engine/startEngine.xml"); break;
			case STOP_ENGINE: setRequest("/services/engine/stopEngine.xml"); break;
			default: return;
		}		
		setMethod("PUT");
		try {
			// Each pass asks getURLConnection(0) for a connection, sends the request and closes
			// the stream; the loop ends when that call returns false.
			while (getURLConnection(0)) {

				InputStream is = null;
				int status = tryToConnect();

				// A stream is obtained only for status 200, so closeAll receives null for any
				// other status.
				if (status == 200)
					is = getInputStream();

				closeAll(is);

				// retry only while the server answers 500, after the pause
				if (status != 500)
					break;
				sleep(Circontrol.getSleepTimeApp());
			}

			sleep(Circontrol.getSleepTimeApp());
			while (paused)
				sleep(Circontrol.getSleepTimeApp());
		} catch (InterruptedException e) {
			System.out.println("ResetEngineThread : " + e.getMessage());
		}
	}			
}
