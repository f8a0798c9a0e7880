/*
 * Keeps a list of device ids under an id, plus an internal UUID, and writes the id and devices as
 * an XML fragment. The copy constructor keeps the source's internal id, while clone builds a fresh
 * instance with a new one. Both copy the device list, so later edits to one list don't reach the
 * other. getDevices hands out the live list, so changes made through it change the group.
 */
package SelvoVan.Base.Drivers.DriverSupport;

import java.util.UUID;
import java.util.Vector;

public class DeviceGroup {
	
	private String UID; //Unique internal id
	private String id;
	private Vector< String > devices;
	
	public DeviceGroup() {
		this( null );
	}
	
	public DeviceGroup( DeviceGroup source ){
		if( source == null) {
			this.UID = UUID.randomUUID().toString();
			this.id = null;
			this.devices = new Vector<String>();
		} else {
			this.UID = source.getInternalId();
			this.id = source.getId();
			this.devices = new Vector<String>();
			// Device order and duplicates are kept as they are in the source.
			for( String device : source.getDevices() )
				this.devices.add( device );
		}
	}
	
	@Override
	public DeviceGroup clone() {
		DeviceGroup copy = new DeviceGroup();
		
		copy.setId( this.id );
		
		for( String device : this.devices )
			copy.addDevice( device );
		
		return copy;
	}
	
	//Getters/Setters
	public String getInternalId() {
		return this.UID;
	}
	
	public String getId() {
		return this.id;
	}
	
	public void setId( String id ) {
		this.id = id;
	}
	
	public Vector< String > getDevices(){
		return this.devices;
	}
	
	public void addDevice( String deviceId ) {
		// Duplicates are allowed; removeDevice drops only the first matching entry, as
		// Vector.remove(Object) does.
		this.devices.add( deviceId );
	}
	
	public void removeDevice( String deviceId ) {
		this.devices.remove( deviceId );
	}
	
	public void removeDevices( Vector<String> limits ) {
		// Keeps only the devices that appear in limits and drops the rest: devices [a, b, c] with
		// limits [b] leave [b]. A null limits leaves the group unchanged, while an empty one
		// clears it.
		if( limits == null ) return;
		
		// The loop below walks this copy, so removing from the real list never disturbs the
		// iteration.
		Vector<String> temp = new Vector<String>();
		for( String device : this.devices )
			temp.add( device );
		
		for( String device : temp ) {
			if( !limits.contains( device ) )
				this.devices.remove( device );
		}
	}
	
	public boolean hasDevices() {
		if( ( this.devices == null ) || this.devices.isEmpty() ) return false;
		return true;
	}
	
	public boolean hasDevice( String deviceId ) {
		if( deviceId == null ) return false;
		// The test calls equals on deviceId, so a null entry in the list never matches.
		for( String device : this.devices ) {
			if( deviceId.equals( device ) ) return true;
		}
		
		return false;
	}
	
	//Content
	public String getXMLContent() {
		// Returns only inner elements, with no wrapping root. The id element is left out when id
		// is null and the devices element when the list is empty; values are written without
		// escaping.
		StringBuffer content = new StringBuffer();
		
		if( this.id != null ) {
			content.append( "<id>" + this.id + "</id>" );
		}
		
		if( !this.devices.isEmpty() ) {
			content.append( "<devices>" );
			for( String device : this.devices ) {
				content.append( "<device><id>" + device + "</id></device>" );
			}
			content.append( "</devices>" );
		}
		
		return content.toString();
	}
}
