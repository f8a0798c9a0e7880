package SelvoVan.Base.Drivers.FileDrivers;

/**
 * A data file to hand to the engine: its folder, its name without extension, its type (the
 * extension, upper case) and the name the user gives it (null = its own).
 */
public class MemoryFile
{
	private String absolutePath = null;
	private String fileName = null;
	private String type = null;
	private String userFile = null;

	/**
	 * The file's name as it shows: name.extension, or the name alone when it had no extension
	 * (its type is then the name itself).
	 */
	public String getFileTitle()
	{
		if (type == null || type.equalsIgnoreCase(fileName))
			return fileName;
		return fileName + "." + type.toLowerCase();
	}

	public String getAbsolutePath() { return absolutePath; }
	/** The folder, ending with the separator. */
	public void setAbsolutePath(String absolutePath) { this.absolutePath = absolutePath; }
	public String getFileName() { return fileName; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getUserFile() { return userFile; }
	public void setUserFile(String userFile) { this.userFile = userFile; }
}
