/*
 * Holds the data for one device: identity strings, two icons, a discriminator, display and
 * selection flags, a logger map and a direct-variable map, plus per-device views kept in four
 * parallel vectors. Views are added through addView, which decodes Base64 image text into icons
 * and appends one entry per vector so that index i across them describes one view. Two DeviceInfo
 * objects are compared either field by field with equals or by identity with the static equalsID,
 * which accepts a match between an id and a GUID in either direction.
 */
package Base;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * Constituye el juego de datos que caracteriza un dispositivo.
 * 
 */

public class DeviceInfo {
	private String id = null;
	private String guid = null;
	private String description = null;
	private String type = null;
	private String name = null;
	private ImageIcon image = null;
	private ImageIcon bigimage = null;
	
	/**
	 * Only the constructor that takes a discriminator string turns discriminable on, and only when
	 * that string is non-null; setDiscriminator leaves the flag unchanged, so the two must be set
	 * separately afterwards.
	 */
	protected String discriminator = null;
	
	protected boolean discriminable = false;
	protected boolean enabled = true;
	protected boolean visible = true;
	protected boolean canBeSelected = true;
	protected boolean canMonitor = true;
	
	protected boolean event = false;
	protected boolean forced = false;
	protected boolean scada = false;
	protected boolean report = false;
	
	/**
	 * Maps a logger id to a Boolean; isLogger treats an absent key and a false value alike.
	 */
	protected Hashtable<String,Boolean> loggers = new Hashtable<String,Boolean>();
	protected Hashtable<String,String> directvars = new Hashtable<String,String>();
	
	/**
	 * Parallel lists indexed by view position. The three-argument addView adds no big image, so
	 * viewsBigImage can be shorter than the other three.
	 */
	private Vector<String> viewsId = new Vector<String>();
	private Vector<String> viewsText = new Vector<String>();
	private Vector<ImageIcon> viewsImage = new Vector<ImageIcon>();
	private Vector<ImageIcon> viewsBigImage = new Vector<ImageIcon>();
	
	public DeviceInfo () {
	}
	
	public DeviceInfo (String id, String name) {
		this.id = id;
		this.name = name;
	}
	
	public DeviceInfo (String type, String name, ImageIcon image) {
		this.type = type;
		this.name = name;
		this.image = image;
	}
	
	public DeviceInfo (String id, String type, String name, ImageIcon image) {
		this.id = id;
		this.type = type;
		this.name = name;
		this.image = image;
	}
	
	public DeviceInfo (String id, String description, String type, String name, ImageIcon image) {
		this.id = id;
		this.description = description;
		this.type = type;
		this.name = name;
		this.image = image;
	}
	
	public DeviceInfo (String id, String description, String type, String name, ImageIcon image, ImageIcon bigimage) {
		this.id = id;
		this.description = description;
		this.type = type;
		this.name = name;
		this.image = image;
		this.bigimage = bigimage;
	}
	
	public DeviceInfo (String id, String description, String type, String name, ImageIcon image, String discriminator) {
		this.id = id;
		this.description = description;
		this.type = type;
		this.name = name;
		this.image = image;
		this.discriminator = discriminator;
		
		if (this.discriminator != null) {
			this.discriminable = true;
		}
	}
	
	public String getId () {
		return id;
	}
	
	public String getDescription () {
		return description;
	}
	
	public String getType () {
		return type;
	}
	
	public String getName () {
		return name;
	}
	
	public ImageIcon getImage () {
		return image;
	}
	
	public ImageIcon getBigImage () {
		return bigimage;
	}
	
	public String getDiscriminator() {
		return discriminator;
	}
	
	public boolean isLogger(String i) {
		// The null check comes first because unboxing a missing entry would throw a
		// NullPointerException.
		return loggers.get(i)!=null && loggers.get(i);
	}
	
	public int getLoggersSize() {
		// Guards against a null map, which setLoggers can install.
		return loggers == null ? 0 : loggers.size();
	}
	
	public void setLoggers(Hashtable<String,Boolean> loggers) {
		this.loggers = loggers;
	}
	
	public Hashtable<String,Boolean> getLoggers() {
		return loggers;
	}
	
	public void addLogger(String id, boolean geometry) {
		this.loggers.put(id, geometry);
	}
	
	public boolean isDirectvar(String i) {
		return directvars.get(i)!=null;
	}
	
	public int getDirectvarsSize() {
		return directvars == null ? 0 : directvars.size();
	}
	
	public void setDirectvars(Hashtable<String,String> directvars) {
		this.directvars = directvars;
	}
	
	public Hashtable<String,String> getDirectvars() {
		return directvars;
	}

	public void addDirectvar(String id, String hmivar) {
		this.directvars.put(id, hmivar);
	}

	public boolean isDiscriminable() {
		return discriminable;
	}
	
	public int getNumberOfViews() {
		return viewsId.size();
	}
	
	public String getViewId(int i) {
		// An out-of-range index yields null instead of throwing; the other getView accessors
		// follow the same rule, which also covers the shorter big-image list.
		return i >= 0 && i < viewsId.size() ? viewsId.get(i) : null;
	}
	
	public String getViewText(int i) {
		return i >= 0 && i < viewsText.size() ? viewsText.get(i) : null;
	}
	
	public ImageIcon getViewImage(int i) {
		return i >= 0 && i < viewsImage.size() ? viewsImage.get(i) : null;
	}
	
	public ImageIcon getViewBigImage(int i) {
		return i >= 0 && i < viewsBigImage.size() ? viewsBigImage.get(i) : null;
	}
	
	/**
	 * Copies references only, so this object and source afterwards share the same view vectors and
	 * logger map, and an addView on either one shows in both. GUID, discriminable, the boolean
	 * flags and directvars are not copied.
	 */
	public void set (DeviceInfo source) {
		id = source.id;
		description = source.description;
		type = source.type;
		name = source.name;
		image = source.image;
		bigimage = source.bigimage;
		discriminator = source.discriminator;
		viewsId = source.viewsId;
		viewsText = source.viewsText;
		viewsImage = source.viewsImage;
		viewsBigImage = source.viewsBigImage;
		loggers = source.loggers;
	}
	
	public void setId (String id) {
		this.id = id;
	}
	
	public void setDescription (String description) {
		this.description = description;
	}
	
	public void setType (String type) {
		this.type = type;
	}
	
	public void setName (String name) {
		this.name = name;
	}
	
	public void setImage (ImageIcon image) {
		this.image = image;
	}
	
	public void setBigImage (ImageIcon bigimage) {
		this.bigimage = bigimage;
	}
	
	public void setDiscriminator (String discriminator) {
		this.discriminator = discriminator;
	}
	
	public void setDiscriminable (boolean discriminable) {
		this.discriminable = discriminable;
	}
	
	public boolean getDiscriminable() {
		return discriminable;
	}
	
	public void setEnabled(boolean state) {
		this.enabled = state;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public void setVisible(boolean state) {
		this.visible = state;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setCanBeSelected(boolean state) {
		this.canBeSelected = state;
	}
	
	public boolean canBeSelected() {
		return canBeSelected;
	}
	
	public void setCanMonitor(boolean state) {
		this.canMonitor = state;
	}
	
	public boolean canMonitor() {
		return canMonitor;
	}
	
	public void setEvent(boolean state) {
		this.event = state;
	}
	
	public void setForced(boolean state) {
		this.forced = state;
	}
	
	public void setScada(boolean state) {
		this.scada = state;
	}
	
	public void setReport(boolean state) {
		this.report = state;
	}
	
	public void setGUID(String state) {
		this.guid = state;
	}
	
	public String getGUID() {
		return guid;
	}
	
	/**
	 * A null img still appends an empty ImageIcon so that viewsImage stays aligned with viewsId
	 * and viewsText. The icon just appended is returned.
	 */
	public ImageIcon addView(String id, String text, String img) {
		viewsId.add(id);
		viewsText.add(text);
		if (img != null) {
			byte dt[] = Base64.decode(img.getBytes());
			viewsImage.add(new ImageIcon(dt));
		} else {
			viewsImage.add(new ImageIcon());
		}
		
		return viewsImage.lastElement();
	}
	
	/**
	 * Both img and bimg must be non-null, since getBytes is called on each without a check.
	 */
	public void addView(String id, String text, String img, String bimg) {
		viewsId.add(id);
		viewsText.add(text);
		byte dt[] = Base64.decode(img.getBytes());
		viewsImage.add(new ImageIcon(dt));
		byte dt2[] = Base64.decode(bimg.getBytes());
		viewsBigImage.add(new ImageIcon(dt2));
	}
	
	public String toString() {
		// For example, id "A1" and type "meter" give "A1 (meter)"; a null id prints as "null".
		return id+" ("+type+")";
	}
	
	/**
	 * This overloads rather than overrides Object.equals, so collections and other callers that
	 * use Object.equals do not reach it. It compares id, name, type, description, discriminator
	 * and both icons, with two nulls counting as equal; GUID, flags, views and maps are ignored.
	 * Icons are compared with ImageIcon.equals, which is reference identity.
	 */
	public boolean equals(DeviceInfo obj) {
		if (obj == null) {
			return false;
		}
		
		if (obj.getId() == null && id != null) {
	    	return false;
	    } else if (obj.getId() != null && id == null) {
	    	return false;
	    } else if (obj.getId() != null && id != null && !obj.getId().equals(id)) {
	    	return false;
	    }
		
		if (obj.getName() == null && name != null) {
	    	return false;
	    } else if (obj.getName() != null && name == null) {
	    	return false;
	    } else if (obj.getName() != null && name != null && !obj.getName().equals(name)) {
	    	return false;
	    }
		
		if (obj.getType() == null && type != null) {
	    	return false;
	    } else if (obj.getType() != null && type == null) {
	    	return false;
	    } else if (obj.getType() != null && type != null && !obj.getType().equals(type)) {
	    	return false;
	    }
		
		if (obj.getDescription() == null && description != null) {
	    	return false;
	    } else if (obj.getDescription() != null && description == null) {
	    	return false;
	    } else if (obj.getDescription() != null && description != null && !obj.getDescription().equals(description)) {
	    	return false;
	    }
		
		if (obj.getDiscriminator() == null && discriminator != null) {
	    	return false;
	    } else if (obj.getDiscriminator() != null && discriminator == null) {
	    	return false;
	    } else if (obj.getDiscriminator() != null && discriminator != null && !obj.getDiscriminator().equals(discriminator)) {
	    	return false;
	    }
		
		if (obj.getImage() == null && image != null) {
	    	return false;
	    } else if (obj.getImage() != null && image == null) {
	    	return false;
	    } else if (obj.getImage() != null && image != null && !obj.getImage().equals(image)) {
	    	return false;
	    }
	    
		if (obj.getBigImage() == null && bigimage != null) {
	    	return false;
	    } else if (obj.getBigImage() != null && bigimage == null) {
	    	return false;
	    } else if (obj.getBigImage() != null && bigimage != null && !obj.getBigImage().equals(bigimage)) {
	    	return false;
	    }
	    
		return true;
	}
	
	/**
	 * A match can come from any of four pairings: di.id with obj.id or obj.GUID, then di.GUID with
	 * obj.id or obj.GUID. For example, di with id "7" and obj with GUID "7" returns true. When
	 * both of di's fields are null the result is false, even if obj's fields are also null.
	 */
	public static boolean equalsID(DeviceInfo di, DeviceInfo obj) {
		// La comparacion se hace a traves del id o del GUID del dispositivo
		if (di == null || obj == null) {
			return false;
		}
		
		if (di.getId() != null) {
			if (di.getId().equals(obj.getId()) || di.getId().equals(obj.getGUID())) {
				return true;
			}
		}
		if (di.getGUID() != null) {
			if (di.getGUID().equals(obj.getId()) || di.getGUID().equals(obj.getGUID())) {
				return true;
			}
		}			
		
		return false;
	}
}
