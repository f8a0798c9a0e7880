package SelvoVan.Base.Drivers.DriverSupport;

import java.util.HashMap;
import java.util.Vector;

import javax.swing.ImageIcon;

/**
 * The driver catalogue. Static part: the driver ids the configurator knows, their type index (the
 * key of the per-driver dialogs and defaults) and what kind of line each is (connection, container,
 * file, device), the communication types and the serial settings of TCP-to-serial converters.
 * Instance part, read from the engine (engine/getCommSystem.xml): each driver's name, images,
 * how many devices it takes below it and which drivers those can be.
 */
public class SelvoVanSetup
{
	// communication types (PVDeviceInfo.getType)
	public static final String COMTYPE_RS = "RS";
	public static final String COMTYPE_TCP = "TCP";
	public static final String COMTYPE_UDP = "UDP";
	public static final String COMTYPE_MODBUSTCP = "MODBUSTCP";
	public static final String COMTYPE_TCP_QNA = "TCP_QNA";

	// serial settings of a TCP-to-serial converter (XPortConfig)
	public static final int NOPARITY = 0;
	public static final int XCTCP2RS_TCP = 0;
	public static final int XCTCP2RS_UDP = 1;
	public static final int XCTCP2RS_FLOWCONTROL_NONE = 0;
	public static final int XCTCP2RS_FLOWCONTROL_RSTCTS = 1;
	public static final int XCTCP2RS_LINE_RS232 = 0;
	public static final int XCTCP2RS_LINE_RS485 = 1;

	// drivers the code names
	public static final String DRVID_AR5RS = "AR5RS";
	public static final String DRVID_AR6 = "AR6";
	public static final String DRVID_CAVARS = "CAVARS";
	public static final String DRVID_CIRE3 = "CIRE3";
	public static final String DRVID_COM_TCP = "COM_TCP";
	public static final String DRVID_COM_UDP = "COM_UDP";
	public static final String DRVID_COM_MBTCP = "COM_MBTCP";
	public static final String DRVID_COM_TCP_QNA = "COM_TCP_QNA";
	public static final String DRVID_GENERICFILE = "GENERICFILE";
	public static final String DRVID_FILESTD = "FILESTD";

	private static final int CONNECTION = 1;
	private static final int CONNECTION_RS = 2;
	private static final int CONTAINER = 3;
	private static final int FILE_CONTAINER = 4;
	private static final int FILE = 5;
	private static final int DEVICE = 6;

	/** Driver id, type index, kind, lowest and highest station number. */
	private static final Object[][] DRIVERS = {
		{ DRVID_AR5RS, 0, CONTAINER, 0, 0 },
		{ DRVID_AR6, 1, CONTAINER, 1, 247 },
		{ DRVID_CAVARS, 2, CONTAINER, 0, 0 },
		{ DRVID_CIRE3, 3, CONTAINER, 1, 247 },
		{ "COM_RS", 4, CONNECTION_RS, 0, 0 },
		{ DRVID_COM_TCP, 5, CONNECTION, 0, 0 },
		{ DRVID_COM_UDP, 6, CONNECTION, 0, 0 },
		{ DRVID_GENERICFILE, 7, FILE_CONTAINER, 0, 0 },
		{ DRVID_COM_MBTCP, 8, CONNECTION, 0, 0 },
		{ DRVID_FILESTD, 9, FILE, 0, 0 },
		{ "FILEAR5", 10, FILE, 0, 0 },
		{ "FILEQNA", 11, FILE, 0, 0 },
		{ DRVID_COM_TCP_QNA, 12, CONNECTION, 0, 0 },
		{ "CVMB", 13, DEVICE, 1, 247 },
		{ "CVMBDM", 14, DEVICE, 1, 247 },
		{ "CVMK2", 15, DEVICE, 1, 247 },
		{ "CVMK2_MBTCP", 16, DEVICE, 1, 247 },
		{ "QNA412", 22, DEVICE, 0, 254 },
		{ "QNA412GSM", 23, DEVICE, 0, 254 },
		{ "QNA413GSM", 24, DEVICE, 0, 254 },
		{ "QNA413", 25, DEVICE, 0, 254 },
		{ "QNA412TCP", 26, DEVICE, 0, 254 },
		{ "QNA413TCP", 27, DEVICE, 0, 254 },
		{ "QNA500GSM", 28, DEVICE, 0, 254 },
		{ "QNA500GSMTCP", 29, DEVICE, 0, 254 },
		{ "QNA500", 30, DEVICE, 0, 254 },
	};
	private static final int FIRST_QNA = 22;
	private static final int LAST_QNA = 30;

	private HashMap<String, String> names = new HashMap<String, String>();
	private HashMap<String, Integer> allowedSizes = new HashMap<String, Integer>();
	private HashMap<String, Vector<String>> childDrivers = new HashMap<String, Vector<String>>();
	private HashMap<String, ImageIcon> littleImages = new HashMap<String, ImageIcon>();
	private HashMap<String, ImageIcon> mediumImages = new HashMap<String, ImageIcon>();
	private HashMap<String, ImageIcon> largeImages = new HashMap<String, ImageIcon>();

	/**
	 * Adds a driver as the engine describes it. Images may be null.
	 * @param allowedSize how many devices may hang below one line of this driver
	 * @param children the drivers those devices can have
	 */
	public void addDriver(String driverId, String name, int allowedSize, Vector<String> children,
			ImageIcon little, ImageIcon medium, ImageIcon large)
	{
		names.put(driverId, name);
		allowedSizes.put(driverId, allowedSize);
		childDrivers.put(driverId, children == null ? new Vector<String>() : children);
		if (little != null)
			littleImages.put(driverId, little);
		if (medium != null)
			mediumImages.put(driverId, medium);
		if (large != null)
			largeImages.put(driverId, large);
	}

	/** Driver id to the number of devices one line of it takes below it. */
	public HashMap<String, Integer> getAllowedSizes()
	{
		return allowedSizes;
	}

	/** Drivers a device below a line of this driver can have; the root's are under "" . */
	public Vector<String> getChildDrivers(String driverId)
	{
		Vector<String> children = childDrivers.get(driverId == null ? "" : driverId);
		return children == null ? new Vector<String>() : children;
	}

	/** The engine's name of the driver (maker and model), or the id if the engine gave none. */
	public String getDriverName(String driverId)
	{
		String name = names.get(driverId);
		return name == null ? driverId : name;
	}

	public ImageIcon getLittleImage(String driverId)
	{
		return driverId == null ? null : littleImages.get(driverId);
	}

	public ImageIcon getMediumImage(String driverId)
	{
		return driverId == null ? null : mediumImages.get(driverId);
	}

	public ImageIcon getLargeImage(String driverId)
	{
		return driverId == null ? null : largeImages.get(driverId);
	}

	private static Object[] find(String driverId)
	{
		if (driverId != null)
		{
			for (Object[] driver : DRIVERS)
			{
				if (driver[0].equals(driverId))
					return driver;
			}
		}
		return null;
	}

	private static boolean isKind(String driverId, int kind)
	{
		Object[] driver = find(driverId);
		return driver != null && ((Integer) driver[2]).intValue() == kind;
	}

	/** Type index of a known driver, -1 otherwise. */
	public static int getDriverTypeIndex(String driverId)
	{
		Object[] driver = find(driverId);
		return driver == null ? -1 : ((Integer) driver[1]).intValue();
	}

	/** A driver the configurator knows. */
	public static boolean isValidDriver(String driverId)
	{
		return find(driverId) != null;
	}

	/** A line devices hang below: a serial port or a network line (TCP, UDP, Modbus/TCP or QNA TCP converter). */
	public static boolean isConnectionDriver(String driverId)
	{
		return isKind(driverId, CONNECTION) || isKind(driverId, CONNECTION_RS);
	}

	/** A serial port line devices hang below. */
	public static boolean isConnectionRSDriver(String driverId)
	{
		return isKind(driverId, CONNECTION_RS);
	}

	/** An analyzer whose downloaded recordings show below it. */
	public static boolean isContainerDriver(String driverId)
	{
		return isKind(driverId, CONTAINER);
	}

	/** The line that holds the uploaded files. */
	public static boolean isFileContainerDriver(String driverId)
	{
		return isKind(driverId, FILE_CONTAINER);
	}

	public static boolean isGenericFile(String driverId)
	{
		return DRVID_GENERICFILE.equals(driverId);
	}

	/** A recording (file) read by the engine. */
	public static boolean isFileDriver(String driverId)
	{
		return isKind(driverId, FILE);
	}

	/** A meter read on line. */
	public static boolean isDriverDevice(String driverId)
	{
		return isKind(driverId, DEVICE);
	}

	public static boolean isQNATypeDriver(String driverId)
	{
		int index = getDriverTypeIndex(driverId);
		return index >= FIRST_QNA && index <= LAST_QNA;
	}

	/** Meters whose recordings the engine downloads by a download configuration. */
	public static boolean isDownloadConfigurationAllowed(String driverId)
	{
		int index = getDriverTypeIndex(driverId);
		return isQNATypeDriver(driverId) || index == 15 || index == 16;
	}

	/** Lowest station number of the driver (0 for unknown ones). */
	public static int getMinStNum(String driverId)
	{
		Object[] driver = find(driverId);
		return driver == null ? 0 : ((Integer) driver[3]).intValue();
	}

	/** Highest station number of the driver (255 for unknown ones). */
	public static int getMaxStNum(String driverId)
	{
		Object[] driver = find(driverId);
		return driver == null ? 255 : ((Integer) driver[4]).intValue();
	}
}
