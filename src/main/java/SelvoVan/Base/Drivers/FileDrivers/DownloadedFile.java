package SelvoVan.Base.Drivers.FileDrivers;

import Base.Language;

/**
 * The engine's result for one file handed to a file driver: an error code (0 = taken), the name of
 * the device it became and the file's title.
 */
public class DownloadedFile
{
	/** String ids of the error codes, from 0 (taken) on */
	private static final String[] MESSAGES = {
		"IDS_20432", "IDS_20433", "IDS_20434", "IDS_20435", "IDS_20436",
		"IDS_20437", "IDS_20438", "IDS_20439", "IDS_20440", "IDS_20441",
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
			return Language.get(MESSAGES[errorCode]);
		return Language.get("IDS_20442") + " " + errorCode + (driver == null ? "" : " (" + driver + ")");
	}

	public int getErrorCode() { return errorCode; }
	public void setErrorCode(int errorCode) { this.errorCode = errorCode; }
	public String getDriverName() { return driverName; }
	public void setDriverName(String driverName) { this.driverName = driverName; }
	public String getFileTitle() { return fileTitle; }
	public void setFileTitle(String fileTitle) { this.fileTitle = fileTitle; }
}
