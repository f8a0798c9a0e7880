package Requests;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Discriminator;
import Base.Tree;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;

import org.xml.sax.SAXException;

/**
 * Hilo que recupera y parsea la información de la instalación (dispositivos,
 * discriminadores y loggers).
 *
 */
public class DevicesSelectionInfoThread extends PSThread
{
	/** Información sobre los dispositivos de la instalación. */
	private Tree<DeviceInfo> devicesTree = null;
	/** Dispositivos. */
	private Vector<DeviceInfo> devices = null;
	/** Discriminadores para eventos. */
	private Vector<Discriminator> discriminators = null;
	/** Loggers. */
	private Vector<DevicesSelectionInfoSAX.Logger> loggers = null;

	/**
	 * Constructor.
	 */
	public DevicesSelectionInfoThread()
	{
		super();
	} // end DevicesSelectionInfoThread

	/**
	 * Constructor.
	 *
	 * @param threadName Nombre del thread.
	 */
	public DevicesSelectionInfoThread(String threadName)
	{
		super(threadName);
	} // end DevicesSelectionInfoThread

	/**
	 * Devuelve la información sobre los dispositivos de la instalación.
	 *
	 * @return Información sobre los dispositivos de la instalación.
	 */
	public synchronized Tree<DeviceInfo> getDevicesTree()
	{
		return this.devicesTree;
	} // end getDevicesTree

	/**
	 * Devuelve los dispositivos cargados.
	 * @return Devuelve los dispositivos cargados.
	 */
	public synchronized Vector<DeviceInfo> getDevices()
	{
		return devices;
	} // end getDevices

	/**
	 * Devuelve los discriminadores.
	 * @return Devuelve los discriminadores.
	 */
	public synchronized Vector<Discriminator> getDiscriminators()
	{
		return discriminators;
	} // end getDiscriminators

	/**
	 * Devuelve los loggers.
	 * @return Devuelve los loggers.
	 */
	public synchronized Vector<DevicesSelectionInfoSAX.Logger> getLoggers() {
		return loggers;
	} // end getLoggers

	/**
	 * Asigna los datos recuperados.
	 * @param sax Datos recuperados.
	 */
	private synchronized void actualizeFieldsTree(
		DevicesSelectionInfoSAX sax)
	{
		// All four fields are replaced together under the lock, so the getters never mix results
		// from two different parses.
		this.devicesTree = sax.getDevicesTree();
		this.devices = sax.getDevices();
		this.discriminators = sax.getDiscriminators();
		this.loggers = sax.getAvailableLoggers();
	} // end actualizeFieldsTree

	/**
	 * Busca el dispositivo indicado por el parámetro <code>deviceInfo</code>
	 * e incorpora su información al elemento <code>tree</code>.
	 * 
	 * @param tree Parte del árbol de dispositivos que recorrer.
	 * @param deviceInfo Información del dispositivo.
	 * @param icon Imagen del dispositivo.
	 */
	private void addInfoForDeviceInfoToTree(Tree<DeviceInfo> tree, DeviceInfo deviceInfo, ImageIcon icon)
	{
		/* ¿El elemento actual no tiene descendencia? */
		if(tree.getNumberOfBranches() == 0)
		{
			// A node takes the loaded device's data only when its id matches. Leaves are checked
			// without recursing further.
			if(DeviceInfo.equalsID(tree.getValue(), deviceInfo))
			{
				tree.getValue().setName(deviceInfo.getName());
				tree.getValue().setImage(icon);
				tree.getValue().setEnabled(deviceInfo.isEnabled());
				tree.getValue().setVisible(deviceInfo.isVisible());
				tree.getValue().setCanBeSelected(deviceInfo.canBeSelected());
				tree.getValue().setDescription(deviceInfo.getDescription());
				tree.getValue().setDiscriminable(deviceInfo.isDiscriminable());
				tree.getValue().setDiscriminator(deviceInfo.getDiscriminator());
				tree.getValue().setLoggers(deviceInfo.getLoggers());
			} // end if
		} // end if
		else
		{
			// An inner node can match as well, and its children are searched either way. Every
			// matching node in the tree is updated, not only the first.
			if(DeviceInfo.equalsID(tree.getValue(), deviceInfo))
			{
				tree.getValue().setName(deviceInfo.getName());
				tree.getValue().setImage(icon);
				tree.getValue().setEnabled(deviceInfo.isEnabled());
				tree.getValue().setVisible(deviceInfo.isVisible());
				tree.getValue().setCanBeSelected(deviceInfo.canBeSelected());
				tree.getValue().setDescription(deviceInfo.getDescription());
				tree.getValue().setDiscriminable(deviceInfo.isDiscriminable());
				tree.getValue().setDiscriminator(deviceInfo.getDiscriminator());
				tree.getValue().setLoggers(deviceInfo.getLoggers());
			} // end if

			/* Se busca en todos los elementos hijos. */
			for(int i = 0; i < tree.getNumberOfBranches(); i++)
			{
				addInfoForDeviceInfoToTree(tree.getBranch(i), deviceInfo, icon);
			} // end for
		} // end else
	} // end addInfoForDeviceInfoToTree

	/**
	 * Actualiza la información de los dispositivos cargados con la información
	 * nueva.
	 * @param devicesInfo Array de dispositivos con la nueva información.
	 */
	private synchronized void actualizeDevicesInfo(
		Vector<DeviceInfo> devicesInfo)
	{
		// devicesInfo is the same vector as this.devices. Each device that has an image passes
		// that image to every loaded device of the same type, and each of those is copied onto its
		// tree nodes. With several imaged devices of one type, the last one wins.
		for(DeviceInfo ii : devicesInfo)
		{
			/* Solo interesa ver la imagen. */
			if(ii.getImage() == null) continue;
			
			/* Se actualiza el dispositivo. */
			for(int i = 0; i < this.devices.size(); i++)
			{
				/* ¿Se ha identificado el dispositivo? */
				if((ii.getType() != null) && (this.devices.get(i).getType() != null) && ii.getType().equals(this.devices.get(i).getType()))
				{
					/* Se actualiza la imagen (buscando en el árbol). */
					addInfoForDeviceInfoToTree(devicesTree, this.devices.get(i), ii.getImage());
				} // end if
			} // end for
		} // end for
	} // end actualizeDevicesInfo

	/**
	 * Parsea el XML con información de los dispositivo.
	 * @param input Flujo de datos con el XML que contiene la info de los
	 * dispositivos.
	 * @return <Code>true</Code> si el XML era correcto.
	 */
	private boolean parseXMLDevicesSelectionInfo(InputStream input)
	{
		SAXParser parser = null;

		/* Parser del XML. */
		try
		{
			/* Manejador del XML. */
			DevicesSelectionInfoSAX dsiSAX = new DevicesSelectionInfoSAX();
			// No parsing is tried without a parser factory.
			if(Circontrol.factory == null) return false;

			parser = Circontrol.factory.newSAXParser();
			if(parser == null) return false;

			parser.parse(input, dsiSAX);
			// Fields are replaced only after a parse that threw no exception. A failed parse
			// leaves the values from the previous run in place.
			actualizeFieldsTree(dsiSAX);
			actualizeDevicesInfo(dsiSAX.getDevices());

			return true;
		} // end try
		catch(ParserConfigurationException pce)
		{
			/* Error de configuración. */
			System.out.println("DevicesSelectionInfoThread : " + pce.getMessage());
			return false;
		} // end catch(ParserConfigurationException pce)
		catch(IOException ioe)
		{
			/* Error al leer el XML. */
			System.out.println("DevicesSelectionInfoThread : " + ioe.getMessage());
			return false;
		} // end catch(IOException ioe)
		catch(SAXException saxe)
		{
			/* Error al parsear el XML. */
			System.out.println("DevicesSelectionInfoThread : " + saxe.getMessage());
			return false;
		} // end catch(SAXException saxe)
	} // end parseXMLDevicesSelectionInfo

	/**
	 * Recupera y parsea la información de la instalación.
	 */
	@Override
	public void run()
	{
		// Only a server internal error (500) leads to another attempt, after the application's
		// pause. The loop ends on any other result, or returns if no connection can be made.
		while(true)
		{
			/* Conexión con el servidor. */
			boolean connected = getURLConnection(0);
			if(connected == false) return;

			InputStream inputStream = null;

			/* Se parsea la información recibida por HTTP. */
			int result = tryToConnect();

			if(result == HttpURLConnection.HTTP_OK)
			{
				/* Obtiene los datos recibidos por HTTP. */
				inputStream = getInputStream();

				if(inputStream != null)
				{
					// The parse result is not used here. A failure is only printed.
					parseXMLDevicesSelectionInfo(inputStream);
				} // end if
			} // end if

			/* Se cierra todo (conexión con el servidor, flujo de entrada). */
			closeAll(inputStream);

			/* Solo se reintenta si el servidor devolvió un error interno. */
			if(result != HttpURLConnection.HTTP_INTERNAL_ERROR) break;

			/* Se espera antes del siguiente reintento. */
			try
			{
				Thread.sleep(Circontrol.getSleepTimeApp());
			} // end try
			catch(InterruptedException ie)
			{
				return;
			} // end catch(InterruptedException ie)
		} // end while
	} // end run
} // end DevicesSelectionInfoThread
