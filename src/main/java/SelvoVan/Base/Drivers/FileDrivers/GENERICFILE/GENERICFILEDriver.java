package SelvoVan.Base.Drivers.FileDrivers.GENERICFILE;

import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;
import SelvoVan.Utils.Utils_2;

import java.util.Vector;

/**
 * The generic-file driver: the data files it takes and the body of its DOWNLOAD_FILES command. The
 * engine runs on this machine, so a file is handed over by its path.
 */
public class GENERICFILEDriver
{
	/** Extensions (upper case) of the files the engine reads. */
	private static final String[] SUPPORTED_FILES = { "CSV", "TXT", "XML", "STD", "B5D", "QNA" };

	/** The extensions of the data files the engine reads, upper case. */
	public static String[] getSupportedFiles()
	{
		return SUPPORTED_FILES.clone();
	}

	public static String createXMLToSend(Vector<Object> files, Vector<Object> userFiles)
	{
		return createXMLToSend(files, userFiles, null);
	}

	/**
	 * {@code <files>[<olsonZone>z</olsonZone>](<file><path/><name/><type/>[<userName/>]</file>)*</files>}
	 * @param files the MemoryFiles to load (other objects are skipped)
	 * @param userFiles where a MemoryFile of files also is, with a user name, that name goes too
	 * @param olsonTimeZone zone of the files' times, or null for the engine's own
	 */
	public static String createXMLToSend(Vector<Object> files, Vector<Object> userFiles, String olsonTimeZone)
	{
		StringBuffer xml = new StringBuffer("<files>");
		Utils_2.leaf(xml, "olsonZone", olsonTimeZone);
		for (Object object : files)
		{
			if (!(object instanceof MemoryFile))
				continue;
			MemoryFile file = (MemoryFile) object;
			xml.append("<file>");
			Utils_2.leaf(xml, "path", file.getAbsolutePath());
			Utils_2.leaf(xml, "name", file.getFileName());
			Utils_2.leaf(xml, "type", file.getType());
			if (userFiles != null && userFiles.contains(file))
				Utils_2.leaf(xml, "userName", file.getUserFile());
			xml.append("</file>");
		}
		return xml.append("</files>").toString();
	}
}
