/*
 * Table view that asks the events table service for its data, offers no properties dialog and
 * reports no selected variables or devices.
 */
package AltaTec;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Language;

import Tables.TableView;

import java.util.Hashtable;
import java.util.Vector;

public class AltaTecView extends TableView {
	
	public AltaTecView(AltaTecSetupView setupView) {
		super(setupView);
		request = "/services/events/table.xml";
	}

	@Override
	public boolean hasProperties() {
		return false;
	}

	@Override
	public boolean launchProperties() {
		return false;
	}

	@Override
	public Hashtable<String, String> getSelectedVariables() {
		return null;
	}

	@Override
	public Vector<DeviceInfo> getSelectedDevices() {
		return null;
	}

	@Override
	public String getTitle() {
		// Without a table, or when the table has no title, the bare localized label is returned;
		// otherwise the label, " - " and the title are joined and passed through
		// Circontrol.getTextToExport.
		if(table==null) return Language.get("IDS_10185");
		String s = table.getTitle();
		if(s==null) return Language.get("IDS_10185");
		else return Circontrol.getTextToExport(Language.get("IDS_10185")+" - "+s);
	}


	
	
}
