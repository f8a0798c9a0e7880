/*
 * Waits in the background until the main screen name, the screens list and the device tree have
 * each been supplied once by other threads, then builds a single view and stores it for getView.
 * Each setter accepts only its first call, and the volatile Done flags let the 100 ms polling
 * loops in run see that a value has arrived. A main screen name that appears in the screens list
 * gives a SCADA view. Otherwise, when there are no screens or a preferred device id was set, the
 * device tree is searched for a leaf with that id to build a device view. Every other outcome
 * falls back to the status tree view, and getView returns null until run has chosen one.
 */
package MainFrame;

import Base.AbstractView;
import Base.DeviceInfo;
import Base.Tree;

import Devices.DeviceSetupView;
import Devices.DeviceView;

import DevicesStatus.DevicesStatusSetupView;
import DevicesStatus.StatusTreeView;

import Scada.ScadaSetupView;
import Scada.ScadaView;

import java.util.List;

public class MainViewThread extends Thread {

	private String mainScreenName = null;
	private volatile boolean mainScreenNameDone = false;
	
	private List<String> screensList = null;
	private volatile boolean screensListDone = false;
	
	private Tree<DeviceInfo> devicesTree = null;
	private volatile boolean devicesTreeDone = false;

	private AbstractView view = null;
	
	private String preferredDeviceScreen = null;
	
    public MainViewThread ()
    {
    	super();
    }
	
    public MainViewThread (String name)
    {
    	super(name);
    }


	public AbstractView getView() {
		return this.view;
	}

	
	public synchronized void setPreferredDeviceScreen(String preferredDeviceScreen) {
		this.preferredDeviceScreen = preferredDeviceScreen;
	}

	
	/**
	 * Only the first call has any effect, even if it passes null; a null or empty name still marks
	 * the value as done, so run can move on to the fallback path.
	 */
	public synchronized void setMainScreenName(String mainScreenName) {
		if(mainScreenNameDone == false) {
			this.mainScreenName = mainScreenName;
			this.mainScreenNameDone = true;
		}
	}
	
	
	public synchronized void setScreensList(List<String> screensList) {
		if(screensListDone == false) {
			this.screensList = screensList;
			this.screensListDone = true;
		}
	}
	
	
	public synchronized void setDevicesTree(Tree<DeviceInfo> devicesTree) {
		if(devicesTreeDone == false) {
			this.devicesTree = devicesTree;
			this.devicesTreeDone = true;
		}
	}

	
	private synchronized void addDefaultView() {
		DevicesStatusSetupView setup = new DevicesStatusSetupView ();
		this.view = new StatusTreeView(setup);
	}	
	
	
	private synchronized void addDeviceView(DeviceSetupView setup) {
		this.view = new DeviceView(setup);		
	}
	
	
	private synchronized void addScreenView(String screenName) {
		ScadaSetupView setup = new ScadaSetupView (screenName);
		this.view = new ScadaView(setup);		
	}


	/**
	 * Depth-first search that compares only leaves, meaning nodes with no branches; an inner
	 * node's own value is never checked. It returns the first matching leaf in branch order, and
	 * when preferredDeviceScreen is null no id equals it, so the result is null.
	 */
	private synchronized DeviceInfo findInDevicesTree(Tree<DeviceInfo> deviceTree) {	
		
		if(deviceTree.getNumberOfBranches() == 0) {
			
			
			if(deviceTree.getValue().getId() != null) {
				if(deviceTree.getValue().getId().equals(this.preferredDeviceScreen))
					return deviceTree.getValue();
				else
					return null;
			}
			else
				return null;
		}
		else {
			DeviceInfo deviceInfo = null;
			for(int i=0;i<deviceTree.getNumberOfBranches();i++) {
				deviceInfo = findInDevicesTree(deviceTree.getBranch(i));
				if(deviceInfo != null)
					return deviceInfo;
			}
		}
		return null;
	}
	
	
	private void trySomeDevice() throws InterruptedException {
		
		// Blocks until setDevicesTree has been called; if it never is, this loop never ends.
		while(this.devicesTreeDone == false) 
			this.sleep(100);

		if(this.devicesTree == null || this.devicesTree.getNumberOfBranches() == 0)
			addDefaultView();
		else {
			DeviceSetupView setup = new DeviceSetupView ();
			setup.setDeviceInfo(findInDevicesTree(this.devicesTree));
			
			if(setup.getDeviceInfo() == null)
				addDefaultView();
			else {
				// A matching leaf still falls back to the status view when its id is null or
				// empty.
				if(setup.getDeviceInfo().getId() == null)
					addDefaultView();
				else if(setup.getDeviceInfo().getId().length() == 0)
					addDefaultView();
				else
					addDeviceView(setup);
			}
		}
	}	


	private void trySomeOtherScreen() throws InterruptedException {

		while(this.screensListDone == false) 
			this.sleep(100);
		
		// The tree is searched only when there are no screens or a preferred device was set; for
		// example a list ["A"] with no preferred device goes straight to the status tree view.
		if(this.screensList == null || this.screensList.size() == 0 || this.preferredDeviceScreen != null) {
			trySomeDevice();
		}
		else {
			
			addDefaultView();
		}
	}

	
	public void run() {
		try {

			// The screen name must arrive first because it decides whether run also has to wait
			// for the screens list here.
			while(this.mainScreenNameDone == false)
				this.sleep(100);
			
			if(this.mainScreenName != null && this.mainScreenName.length() != 0) {

				while(this.screensListDone == false) 
					this.sleep(100);
				
				if(this.screensList != null && this.screensList.contains(this.mainScreenName))
					addScreenView(this.mainScreenName);
				else
					trySomeOtherScreen();
			}
			else
				trySomeOtherScreen();

		} catch (InterruptedException e) {
			// An interrupt ends the thread with view possibly still null.
			System.out.println("MainViewThread : " + e.getMessage());
		}
			

	}

}
