package SelvoVan.Utils;

import Base.Circontrol;
import Base.XCLayout;

import java.awt.Component;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Shared state and helpers of the configurator: where the program and the engine are installed,
 * the engine's ports (read from the engine's own settings file), the preferences of the file
 * upload (folder, time zone), XML and name checks and the frame of the configurator's dialogs. The
 * other layout helpers come from Utils.Utils_2.
 */
public class Utils_2 extends Utils.Utils_2
{
	/** Name of the engine's settings file in its install folder. */
	private static final String ENGINE_INFO_FILE = "engineInfo.xml";

	/** Folder of the configurator (installDir= argument); the working folder when null. */
	public static String installDir = null;
	/** Folder of the engine (installServerDir= argument); the configurator's folder when null. */
	public static String installServerDir = null;

	/** HTTP port of the local engine, from readEngineInfo. */
	public static int DEFAULT_PORT = 80;
	/** Port of the local file-open server; -1 = no server. From readEngineInfo. */
	public static int DEFAULT_FILES_PORT = -1;

	/** Olson zone last chosen for uploaded files; null until chosen. */
	public static String lastFilesOlsonTimeZone = null;
	/** True when the time-zone dialog is shown for each upload. */
	public static boolean showFilesTimeZoneDialog = true;

	/** Characters a device or file name may not hold: they separate names, paths and query pieces. */
	private static final String FORBIDDEN_NAME_CHARS = "#.&?=/\\<>\"'%:*|";

	public static String getInstallDir()
	{
		return installDir != null ? installDir : System.getProperty("user.dir");
	}

	public static String getServerInstallDir()
	{
		return installServerDir != null ? installServerDir : getInstallDir();
	}

	/** host:port of the local engine. */
	public static String getDefaultUrl()
	{
		return "127.0.0.1:" + DEFAULT_PORT;
	}

	/**
	 * Reads the engine's ports from engineInfo.xml in the engine folder:
	 * {@code <engineInfo><port>n</port>[<filesPort>n</filesPort>]</engineInfo>}.
	 * @return false when the file is missing or has no valid port
	 */
	public static boolean readEngineInfo()
	{
		File file = new File(getServerInstallDir(), ENGINE_INFO_FILE);
		if (!file.isFile())
			return false;
		try
		{
			InputStream input = new FileInputStream(file);
			Document document;
			try
			{
				document = newDocumentBuilder().parse(input);
			}
			finally
			{
				input.close();
			}
			int port = Integer.parseInt(text(document, "port"));
			if (port <= 0 || port > 65535)
				return false;
			DEFAULT_PORT = port;
			String filesPort = text(document, "filesPort");
			DEFAULT_FILES_PORT = filesPort == null ? -1 : Integer.parseInt(filesPort);
			return true;
		}
		catch (Exception e)
		{
			System.out.println("readEngineInfo : " + e.getMessage());
			return false;
		}
	}

	/**
	 * DOM of an XML text (no DOCTYPE allowed), or null if it is null or not well formed.
	 */
	public static Document parseXml(String xml)
	{
		if (xml == null)
			return null;
		try
		{
			return newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
		}
		catch (Exception e)
		{
			System.out.println("parseXml : " + e.getMessage());
			return null;
		}
	}

	/**
	 * A device or file name: not empty, no spaces at its ends, none of # . & ? = / \ < > " ' % : * |
	 */
	public static boolean validateNameValue(String name)
	{
		if (name == null || name.trim().isEmpty() || !name.trim().equals(name))
			return false;
		for (int i = 0; i < name.length(); i++)
		{
			if (FORBIDDEN_NAME_CHARS.indexOf(name.charAt(i)) >= 0 || Character.isISOControl(name.charAt(i)))
				return false;
		}
		return true;
	}

	/** The dialog shows main between side margins. */
	public static void setContent(JDialog dialog, Component main)
	{
		XCLayout layout = new XCLayout(true);
		layout.addSize(-2.0);
		layout.addSize(100.0);
		layout.addSize(-2.0);
		dialog.getContentPane().setLayout(layout);
		dialog.getContentPane().add(new JPanel());
		dialog.getContentPane().add(main);
		dialog.getContentPane().add(new JPanel());
	}

	/** The dialog shows main over the buttons, between margins. */
	public static void setContent(JDialog dialog, Component main, JPanel buttons)
	{
		XCLayout layout = new XCLayout(false);
		layout.addSize(-2.0);
		layout.addSize(100.0);
		layout.addSize(-2.0);
		layout.addSize(-getPanelHeight(buttons));
		layout.addSize(-2.0);
		JPanel panel = new JPanel(layout);
		panel.add(new JPanel());
		panel.add(main);
		panel.add(new JPanel());
		panel.add(buttons);
		panel.add(new JPanel());
		setContent(dialog, panel);
	}

	/** Adds c below a gap to a panel of a vertical XCLayout, at its own height. */
	public static void addRow(JPanel panel, Component c)
	{
		XCLayout layout = (XCLayout) panel.getLayout();
		layout.addSize(-1.0);
		layout.addSize(-getComponentHeight(c));
		panel.add(new JPanel());
		panel.add(c);
	}

	/** Appends {@code <tag>value</tag>}, the value escaped; nothing when value is null. */
	public static void leaf(StringBuffer xml, String tag, String value)
	{
		if (value != null)
			xml.append('<').append(tag).append('>').append(escape(value)).append("</").append(tag).append('>');
	}

	/** The text with &amp; &lt; &gt; escaped; "" for null. */
	public static String escape(String text)
	{
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Last folder files were opened from; the working folder by default. */
	public static String cfgLoadFilesPath()
	{
		return loadSettings().getProperty("filesPath", System.getProperty("user.dir"));
	}

	public static synchronized boolean cfgSaveFilesPath(String path)
	{
		Properties settings = loadSettings();
		settings.setProperty("filesPath", path == null ? "" : path);
		return saveSettings(settings);
	}

	/** Preferred Olson zone of uploaded files, or null. */
	public static String cfgLoadPreferredTimeZone()
	{
		return loadSettings().getProperty("preferredTimeZone");
	}

	/** Shown unless "F" was saved. */
	public static boolean cfgLoadShowTimeZoneDialog()
	{
		return !"F".equals(loadSettings().getProperty("showTimeZoneDialog"));
	}

	/** Saves the preferred zone (none when null) and whether the dialog is shown. */
	public static synchronized boolean cfgSavePreferredTimeZone(String olsonTimeZone, boolean showDialog)
	{
		Properties settings = loadSettings();
		if (olsonTimeZone == null)
			settings.remove("preferredTimeZone");
		else
			settings.setProperty("preferredTimeZone", olsonTimeZone);
		settings.setProperty("showTimeZoneDialog", getBooleanToString(showDialog));
		return saveSettings(settings);
	}

	/** The settings file, beside the client's (AppletScada folder of Circontrol.tmpDir). */
	private static File getSettingsFile()
	{
		String dir = Circontrol.tmpDir != null ? Circontrol.tmpDir : System.getProperty("java.io.tmpdir");
		return new File(new File(dir, "AppletScada"), "SelvoVan.xml");
	}

	private static Properties loadSettings()
	{
		Properties settings = new Properties();
		File file = getSettingsFile();
		if (!file.isFile())
			return settings;
		try
		{
			InputStream input = new FileInputStream(file);
			try
			{
				settings.loadFromXML(input);
			}
			finally
			{
				input.close();
			}
		}
		catch (Exception e)
		{
			// an unreadable file counts as no settings; the next save rewrites it
			System.out.println("SelvoVan settings : " + e.getMessage());
			settings.clear();
		}
		return settings;
	}

	private static boolean saveSettings(Properties settings)
	{
		File file = getSettingsFile();
		if (!file.getParentFile().isDirectory() && !file.getParentFile().mkdirs())
			return false;
		try
		{
			OutputStream output = new FileOutputStream(file);
			try
			{
				settings.storeToXML(output, null, "UTF-8");
			}
			finally
			{
				output.close();
			}
			return true;
		}
		catch (Exception e)
		{
			System.out.println("SelvoVan settings : " + e.getMessage());
			return false;
		}
	}

	private static DocumentBuilder newDocumentBuilder() throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	private static String text(Document document, String tag)
	{
		NodeList nodes = document.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}
}
