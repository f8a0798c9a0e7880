/*
 * Holds one event record as strings (id, name, description, annotation, timestamps for occurrence,
 * acknowledgement and disabling, and a URL) plus a flag saying whether it can be acknowledged. The
 * full constructor turns null arguments into empty strings.
 */
package Base;

public class Event {
	private String id = "";
	private String name = "";
	private String description = "";
	private String annotation = "";
	private String datetime = "";
	private String ackdatetime = "";
	private String disabledatetime = "";
	private String url = "";
	
	private boolean canAcknowledge = true;
	
	public Event () {}
	
	public Event (String id, String name, String description, String annotation, String datetime, String ackdatetime, String disabledatetime, boolean canAcknowledge) {
		// Delegates with a null url, which the full constructor stores as an empty string.
		this (id, name, description, annotation, datetime, ackdatetime, disabledatetime, canAcknowledge, null);
	}
	
	public Event (String id, String name, String description, String annotation, String datetime, String ackdatetime, String disabledatetime, boolean canAcknowledge, String url) {
		// Mapping null to "" keeps equals from failing on fields set through a constructor; the
		// setters below store null as given.
		this.id = (id != null ? id : "");
		this.name = (name != null ? name : "");
		this.description = (description != null ? description : "");
		this.annotation = (annotation != null ? annotation : "");
		this.datetime = (datetime != null ? datetime : "");
		this.ackdatetime = (ackdatetime != null ? ackdatetime : "");
		this.disabledatetime = (disabledatetime != null ? disabledatetime : "");
		this.url = (url != null ? url : "");
		
		this.canAcknowledge = canAcknowledge;
	}
	
	/**
	 * This overloads rather than overrides Object.equals. It compares id, both acknowledgement and
	 * occurrence times, name, disable time and canAcknowledge; description, annotation and url are
	 * ignored, so two events differing only in annotation count as equal. A null argument throws a
	 * NullPointerException.
	 */
	public boolean equals (Event event) {
		return id.equals(event.getId()) && ackdatetime.equals(event.getAckDateTime()) && datetime.equals(event.getDateTime()) && name.equals(event.getName()) && disabledatetime.equals(event.getDisableDateTime()) && canAcknowledge == event.getCanAcknowledge();
	}
	
	public void setId (String id) {
		this.id = id;
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	public void setDescription (String description) {
		this.description = description;
	}
	
	public void setAnnotation (String annotation) {
		this.annotation = annotation;
	}
	
	public void setDateTime (String datetime) {
		this.datetime = datetime;
	}
	
	public void setAckDateTime (String datetime) {
		this.ackdatetime = datetime;
	}
	
	public void setDisableDateTime (String datetime) {
		this.disabledatetime = datetime;
	}

	public void setCanAcknowledge (boolean flag) {
		this.canAcknowledge = flag;
	}
	
	public void setUrl (String url) {
		this.url = url;
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getDescription() {
		return description;
	}
	
	public String getAnnotation() {
		return annotation;
	}
	
	public String getDateTime() {
		return datetime;
	}
	
	public String getAckDateTime() {
		return ackdatetime;
	}
	
	public String getDisableDateTime() {
		return disabledatetime;
	}
	
	public boolean getCanAcknowledge() {
		return canAcknowledge;
	}
	
	public String getUrl() {
		return url;
	}
}
