package SelvoVan.Base.Drivers.FileDrivers.GENERICFILE;

import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;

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
		if (olsonTimeZone != null)
			leaf(xml, "olsonZone", olsonTimeZone);
		for (Object object : files)
		{
			if (!(object instanceof MemoryFile))
				continue;
			MemoryFile file = (MemoryFile) object;
			xml.append("<file>");
			leaf(xml, "path", file.getAbsolutePath());
			leaf(xml, "name", file.getFileName());
			leaf(xml, "type", file.getType());
			if (userFiles != null && userFiles.contains(file))
				leaf(xml, "userName", file.getUserFile());
			xml.append("</file>");
		}
		return xml.append("</files>").toString();
	}

	private static void leaf(StringBuffer xml, String tag, String value)
	{
		if (value == null)
			return;
		xml.append('<').append(tag).append('>');
		xml.append(value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
		xml.append("</").append(tag).append('>');
	}
}
