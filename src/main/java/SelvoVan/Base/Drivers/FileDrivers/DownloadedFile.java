package SelvoVan.Base.Drivers.FileDrivers;

/**
 * The engine's result for one file handed to a file driver: an error code (0 = taken), the name of
 * the device it became and the file's title.
 */
public class DownloadedFile
{
	private static final String[] MESSAGES = {
		"Loaded",
		"File not found",
		"File can not be read",
		"Unknown file format",
		"File already loaded",
		"File holds no data",
		"Name already in use",
		"File is damaged",
		"No room for more files",
		"Time zone needed",
	};

	private int errorCode = 0;
	private String driverName = null;
	private String fileTitle = null;

	/**
	 * Text of an error code of a file driver. The codes are the same for every file driver, so the
	 * driver only matters for codes it does not know.
	 */
	public static String getErrorMessage(String driver, int errorCode)
	{
		if (errorCode >= 0 && errorCode < MESSAGES.length)
			return MESSAGES[errorCode];
		return "Error " + errorCode + (driver == null ? "" : " (" + driver + ")");
	}

	public int getErrorCode() { return errorCode; }
	public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
	public String getDriverName() { return driverName; }
	public void setDriverName(String driverName) { this.driverName = driverName; }
	public String getFileTitle() { return fileTitle; }
	public void setFileTitle(String fileTitle) { this.fileTitle = fileTitle; }
}
