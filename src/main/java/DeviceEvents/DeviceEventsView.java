/*
 * Table view for device events that requests its rows from the events-table service path and
 * builds its title from a localized label plus the loaded table's title.
 */
package DeviceEvents;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;

import Tables.TableView;

import java.util.Hashtable;
import java.util.Vector;

public class DeviceEventsView extends TableView {

	public DeviceEventsView(DeviceEventsSetupView setupView) {
		super(setupView);
		request = "/services/devices/eventsTable.xml";
	}

	public boolean hasProperties() {
		return(false);
	}

	public boolean launchProperties() {
		return(false);
	}

	public Hashtable<String, String> getSelectedVariables() {
		// Nothing to do here, yet.
		return(null);
	}

	public Vector<DeviceInfo> getSelectedDevices() {
		// Nothing to do here, yet.
		return(null);
	}
	
	/**
	 * Returns the bare label until a table is loaded or when the table has no title; otherwise it
	 * joins label and title with " - " and passes the result through Circontrol.getTextToExport.
	 */
	@Override
	public String getTitle() {
		if (table == null) {
			return (Language.get("IDS_10129"));
		}
		String title = table.getTitle();
		if (title == null)
			return (Language.get("IDS_10129"));
		else
			return (Circontrol.getTextToExport(Language.get("IDS_10129") + " - " + title));
	}
}
