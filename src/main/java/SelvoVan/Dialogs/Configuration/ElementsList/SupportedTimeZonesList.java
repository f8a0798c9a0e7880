package SelvoVan.Dialogs.Configuration.ElementsList;

import java.util.Arrays;
import java.util.TimeZone;

/**
 * Olson time zones a device can be set to: the "Area/Location" ids of the JVM, sorted ascending
 * (callers look them up with Arrays.binarySearch).
 */
public interface SupportedTimeZonesList {

	String[] supportedTimeZones = Arrays.stream(TimeZone.getAvailableIDs())
		.filter(id -> id.matches("(Africa|America|Antarctica|Arctic|Asia|Atlantic|Australia|Europe|Indian|Pacific)/.+"))
		.sorted()
		.toArray(String[]::new);
}
