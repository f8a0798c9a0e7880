package Beans.Exporter;

import Base.Language;

import Requests.PSThread;

import SelvoVan.Requests.CalculatedVariablesThread;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/**
 * Exports the data of one device to a CSV file the user chooses. The engine gives the rows
 * (GET devices/export.xml?id=..[&begin=..&end=..], answer {@code <export>(<line>a;b;c</line>)*</export>},
 * the first line the header) and each becomes one line of the file.
 */
public class Exporter
{
	private String id;
	private String name;
	private String host;
	private int port;

	/** name is the file's default name; host and port are the engine's. */
	public Exporter(String id, String name, String host, int port)
	{
		this.id = id;
		this.name = name;
		this.host = host;
		this.port = port;
	}

	/**
	 * Asks for the file and writes the export to it. With both dates null the engine exports its
	 * default span; the user is told the outcome.
	 */
	public void launchExport(Date begin, Date end)
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileFilter(new FileNameExtensionFilter("CSV", "csv"));
		chooser.setSelectedFile(new File(name + ".csv"));
		if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		if (!file.getName().toLowerCase().endsWith(".csv"))
			file = new File(file.getPath() + ".csv");

		boolean done = export(file, begin, end);
		JOptionPane.showMessageDialog(null, done ? file.getPath() : Language.get("IDS_00330"), name,
				done ? JOptionPane.INFORMATION_MESSAGE : JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * Asks the engine for the rows and writes them to the file (UTF-8).
	 * @return false when the engine gave no export or the file could not be written
	 */
	private boolean export(File file, Date begin, Date end)
	{
		String params = "?id=" + id;
		if (begin != null && end != null)
			params += "&begin=" + format(begin) + "&end=" + format(end);

		PSThread request = new PSThread("Exporter");
		request.setURL(host + ":" + port);
		request.setRequest("/services/devices/export.xml");
		request.setParameters(params);
		String answer = CalculatedVariablesThread.readAnswer(request);

		Document document = SelvoVan.Utils.Utils_2.parseXml(answer);
		if (document == null || !document.getDocumentElement().getTagName().equals("export"))
			return false;
		NodeList lines = document.getElementsByTagName("line");
		try
		{
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try
			{
				for (int i = 0; i < lines.getLength(); i++)
					out.write(lines.item(i).getTextContent() + "\r\n");
			}
			finally
			{
				out.close();
			}
			return true;
		}
		catch (IOException e)
		{
			System.out.println("Exporter : " + e.getMessage());
			return false;
		}
	}

	/** The engine's date text (UTC). */
	private static String format(Date date)
	{
		SimpleDateFormat format = new SimpleDateFormat("ddMMyyyyHHmmss");
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(date);
	}
}
