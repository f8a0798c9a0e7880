package Requests;

import Base.Circontrol;
import Base.DeviceInfo;
import Base.Discriminator;
import Base.Language;
import Base.Tree;

import Controls.ImageControl;
import Controls.TextControl;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX.
 *
 */
public class DevicesSelectionInfoSAX extends BaseSAX
{
	/** Estado del SAX.*/
	private final int STATE_DEVICES_SELECTION_INFO = 400;
	/** Estado del SAX.*/
	private final int STATE_ROOT = 401;
	/** Estado del SAX.*/
	private final int STATE_GROUP = 403;
	/** Estado del SAX.*/
	private final int STATE_NAME = 404;
	/** Estado del SAX.*/
	private final int STATE_DEVICES = 405;
	/** Estado del SAX.*/
	private final int STATE_DISCRIMINATORS = 406;
	/** Estado del SAX.*/
	private final int STATE_LOGGERS = 407;

	/** Estado del SAX.*/
	private final int STATE_DEVICES_DEVICE = 100;
	/** Estado del SAX.*/
	private final int STATE_DEVICES_DEVICE_ID = 101;
	/** Estado del SAX.*/
	private final int STATE_DEVICES_DEVICE_DISCRIMINABLE = 102;
	/** Estado del SAX.*/
	private final int STATE_DEVICES_DEVICE_DEFAULTDISCRIMINATOR = 103;
	/** Estado del SAX.*/
	private final int STATE_DEVICES_DEVICE_EVENT = 104;
	/** Estado del SAX.*/
	private final int STATE_DEVICES_DEVICE_FORCED = 105;
	/** Estado del SAX.*/
	private final int STATE_DEVICES_DEVICE_SCADA = 106;
	/** Estado del SAX.*/
	private final int STATE_DEVICES_DEVICE_REPORT = 107;
	/** Estado del SAX.*/
	private final int STATE_DEVICES_DEVICE_VISIBLE = 108;
	/** Estado del SAX.*/
	private final int STATE_DEVICES_DEVICE_ENABLED = 109;
	/** Estado del SAX.*/
	private final int STATE_DEVICES_DEVICE_CANSELECT = 110;
	/** Estado del SAX.*/
	private final int STATE_DEVICES_DEVICE_TYPE = 111;
	/** Estado del SAX.*/
	private final int STATE_DEVICES_DEVICE_LOGGER = 112;
	/** Estado del SAX.*/
	private final int STATE_DEVICES_DEVICE_LOGGER_TAG = 113;
	/** Estado del SAX.*/
	private final int STATE_DEVICES_DEVICE_GUID = 114;

	/** Estado del SAX.*/
	private final int STATE_DISCRIMINATORS_DISCRIMINATOR = 200;
	/** Estado del SAX.*/
	private final int STATE_DISCRIMINATORS_DISCRIMINATOR_ID = 201;
	/** Estado del SAX.*/
	private final int STATE_DISCRIMINATORS_DISCRIMINATOR_HOUR = 202;

	/** Estado del SAX.*/
	private final int STATE_LOGGERS_LOGGER = 300;
	/** Estado del SAX.*/
	private final int STATE_LOGGERS_LOGGER_TYPE = 301;
	/** Estado del SAX.*/
	private final int STATE_LOGGERS_LOGGER_ALLOWDISCRIMINATOR = 302;

	/** Estado del SAX.*/
	private final int STATE_DEVICES_DEVICE_DIRECTVARS = 501;
	/**
	 * Estado del SAX.
	 */
	private final int STATE_DEVICES_DEVICE_DIRECTVARS_TAG = 502;

	/**
	 * States for the tree read under <root>: a <device> node and its <id>. A device node is told
	 * apart from a group node by its value having a non-null id.
	 */
	private final int STATE_DEVICE = 600;
	private final int STATE_DEVICE_ID = 601;

	/** información de los dispositivos. */
	private Tree<DeviceInfo> devicesTree = new Tree<DeviceInfo>();
	/**
	 * Stack of tree nodes still open. Element 0 is always devicesTree, added in the constructor,
	 * and the last element is the node being filled. Closing a <group> or tree <device> attaches
	 * the top node to the one below it and pops it.
	 */
	private Vector<Tree<DeviceInfo>> groups = new Vector<Tree<DeviceInfo>>();
	/** Loggers. */
	private Vector<Logger> loggers = new Vector<Logger>();
	/**
	 * Almacena en las claves los identificadores de las imágenes desconocidas
	 * y como valor el dispositivo que hace referencia a cada una.
	 */
	private Hashtable<String, DeviceInfo> unknownDevicesImages = new Hashtable<String, DeviceInfo>();

	/**
	 * Tag name of the child being read inside a device's <logger> or <directVars>. Its closing tag
	 * must carry the same name for the value to be stored.
	 */
	private String logger = null;
	private String directvar = null;

	/** Dispositivos. */
	private Vector<DeviceInfo> devices = new Vector<DeviceInfo>();

	/** Discriminadores para eventos. */
	private Vector<Discriminator> discriminators = new Vector<Discriminator>();

	/**
	 * Constructor.
	 */
	public DevicesSelectionInfoSAX()
	{
		super();

		// With devicesTree at the bottom, a stack size below 2 means no group or device is open.
		// endElement relies on this for its error checks and to fall back to STATE_ROOT.
		groups.add(devicesTree);
	}

	/**
	 * Devuelve los dispositivos de la instalación.
	 *
	 * @return Devuelve los dispositivos de la instalación.
	 */
	public synchronized Tree<DeviceInfo> getDevicesTree()
	{
		return this.devicesTree;
	}
	/**
	 * Devuelve los dispositivos cargados.
	 * @return los dispositivos cargados.
	 */
	public synchronized Vector<DeviceInfo> getDevices() {
		return devices;
	}

	/**
	 * Devuelve los discriminadores.
	 * @return Devuelve los discriminadores.
	 */
	public synchronized Vector<Discriminator> getDiscriminators() {
		return discriminators;
	}

	/**
	 * Devuelve los loggers.
	 * @return Devuelve los loggers.
	 */
	public synchronized Vector<Logger> getAvailableLoggers()
	{
		return loggers;
	}

	/**
	 * Actualiza las imágenes de los dispositivos que no se conoce el
	 * identificador de la imagen.
	 */
	private void updateUnknownDevicesImages()
	{
		// Runs only when </devicesSelectionInfo> is reached, so images declared anywhere in the
		// document can be found. Each image still unresolved is looked up again and set on the
		// device recorded for its id.
		for(ImageControl image : unknownImages)
		{
			ImageIcon img = getImageById(image.getId());

			unknownDevicesImages.get(image.getId()).setImage(img);
		}
	}

	/**
	 * Función llamada cuando se lee una etiqueta al principio.
	 *
	 * @param uri URI del documento XML (sin la variable de entorno).
	 * @param localName Nombre local de la etiqueta. Si las características
	 * namespace-prefixes están habilitadas (por defecto no habilitadas) se
	 * recibe una cadena vacía.
	 * @param qName Nombre cualificado de la etiqueta. Si las características dew
	 * namespaces están habilitadas (por defecto ninguna) se recibe una cadena
	 * vacía.
	 * @param attributes Atributos de la etiqueta. Si no tiene atributos se
	 * recibe una lista vacía.
	 *
	 * @throws org.xml.sax.SAXException Lanza una excepción si hay algún error
	 * durante el parsing.
	 */
	@Override
	public void startElement(String uri, String localName, String qName,
		Attributes attributes) throws SAXException {
		// Each tag is matched only in the state of its expected parent. The same name means
		// different things depending on where it appears: <device> under <devices> is a flat
		// record, while <device> under <root> or <group> is a tree node.
		if(qName.equals("devicesSelectionInfo") && this.state == 0)
		{
			this.state = STATE_DEVICES_SELECTION_INFO;
		} // end if
		else if(qName.equals("devices") &&
				this.state == STATE_DEVICES_SELECTION_INFO)
		{
			this.state = STATE_DEVICES;
		} // end else if
		else if(qName.equals("root") &&
			this.state == STATE_DEVICES_SELECTION_INFO)
		{
			this.state = STATE_ROOT;
		} // end else if
		else if(qName.equals("discriminators") &&
			this.state == STATE_DEVICES_SELECTION_INFO)
		{
			this.state = STATE_DISCRIMINATORS;
		} // end else if
		else if(qName.equals("loggers") &&
			this.state == STATE_DEVICES_SELECTION_INFO)
		{
			this.state = STATE_LOGGERS;
		} // end else if
		else if(qName.equals("logger") && this.state == STATE_LOGGERS)
		{
			loggers.add(new Logger());

			this.state = STATE_LOGGERS_LOGGER;
		} // end else if
		else if(qName.equals("device") && this.state == STATE_DEVICES)
		{
			// Every per-device field that follows writes to devices.lastElement(), so it applies
			// to the most recently opened <device>.
			devices.add(new DeviceInfo());

			this.state = STATE_DEVICES_DEVICE;
		} // end else if
		else if(qName.equals("id") && this.state == STATE_DEVICES_DEVICE)
		{
			// characters() appends to textStr and textBoolean, so they are cleared at each start
			// tag. Otherwise the previous field's text would be prefixed to this one.
			this.textStr = null;
			this.state = STATE_DEVICES_DEVICE_ID;
		} // end else if
		else if(qName.equals("guid") && this.state == STATE_DEVICES_DEVICE)
		{
			this.textStr = null;
			this.state = STATE_DEVICES_DEVICE_GUID;
		} // end else if
		else if(qName.equals("discriminable") && this.state == STATE_DEVICES_DEVICE)
		{
			this.textBoolean = null;
			this.state = STATE_DEVICES_DEVICE_DISCRIMINABLE;
		} // end else if
		else if(qName.equals("defaultDiscriminator") && this.state == STATE_DEVICES_DEVICE)
		{
			this.textStr = null;
			this.state = STATE_DEVICES_DEVICE_DEFAULTDISCRIMINATOR;
		} // end else if
		else if(qName.equals("event") && this.state == STATE_DEVICES_DEVICE)
		{
			this.textBoolean = null;
			this.state = STATE_DEVICES_DEVICE_EVENT;
		} // end else if
		else if(qName.equals("forced") &&
			this.state == STATE_DEVICES_DEVICE)
		{
			this.textBoolean = null;
			this.state = STATE_DEVICES_DEVICE_FORCED;
		} // end else if
		else if(qName.equals("scada") && this.state == STATE_DEVICES_DEVICE)
		{
			this.textBoolean = null;
			this.state = STATE_DEVICES_DEVICE_SCADA;
		} // end else if
		else if(qName.equals("report") && this.state == STATE_DEVICES_DEVICE)
		{
			this.textBoolean = null;
			this.state = STATE_DEVICES_DEVICE_REPORT;
		} // end else if
		else if(qName.equals("enabled") && this.state == STATE_DEVICES_DEVICE)
		{
			this.textBoolean = null;
			this.state = STATE_DEVICES_DEVICE_ENABLED;
		} // end else if
		else if(qName.equals("visible") &&
			this.state == STATE_DEVICES_DEVICE)
		{
			this.textBoolean = null;
			this.state = STATE_DEVICES_DEVICE_VISIBLE;
		} // end else if
		else if(qName.equals("canSelect") && this.state == STATE_DEVICES_DEVICE)
		{
			this.textBoolean = null;
			this.state = STATE_DEVICES_DEVICE_CANSELECT;
		} // end else if
		else if(qName.equals("type") && this.state == STATE_DEVICES_DEVICE)
		{
			this.textStr = null;
			this.state = STATE_DEVICES_DEVICE_TYPE;
		} // end else if
		else if(qName.equals("logger") && this.state == STATE_DEVICES_DEVICE)
		{
			this.state = STATE_DEVICES_DEVICE_LOGGER;
		} // end else if
		else if(this.state == STATE_DEVICES_DEVICE_LOGGER)
		{
			// Any tag inside a device's <logger> is taken as a logger name, and its text is read
			// as a boolean. For example, <logger><x>true</x></logger> adds logger "x" with that
			// value.
			this.textBoolean = null;
			this.logger = qName;
			this.state = STATE_DEVICES_DEVICE_LOGGER_TAG;
		} // end else if
		else if(qName.equals("directVars") && this.state == STATE_DEVICES_DEVICE)
		{
			this.state = STATE_DEVICES_DEVICE_DIRECTVARS;
		} // end if
		else if(this.state == STATE_DEVICES_DEVICE_DIRECTVARS)
		{
			// Any tag inside <directVars> is taken as a variable name, and its text is kept as a
			// string.
			this.textStr = null;
			this.directvar = qName;
			this.state = STATE_DEVICES_DEVICE_DIRECTVARS_TAG;
		} // end if
		else if(qName.equals("discriminator") && this.state == STATE_DISCRIMINATORS)
		{
			this.discriminators.add(new Discriminator());
			this.state = STATE_DISCRIMINATORS_DISCRIMINATOR;
		} // end else if
		else if(qName.equals("id") && this.state == STATE_DISCRIMINATORS_DISCRIMINATOR)
		{
			this.textStr = null;
			this.state = STATE_DISCRIMINATORS_DISCRIMINATOR_ID;
		} // end else if
		else if(qName.equals("hour") && this.state == STATE_DISCRIMINATORS_DISCRIMINATOR)
		{
			this.textStr = null;
			this.state = STATE_DISCRIMINATORS_DISCRIMINATOR_HOUR;
		} // end else if
		else if(qName.equals("group") && ((this.state == STATE_ROOT) || (this.state == STATE_GROUP) || (this.state == STATE_DEVICE)))
		{
			/* Grupo. */
			this.state = STATE_GROUP;
			// A new group's parent is the node on top of the stack. Its value stays null until
			// <name> or <text> sets it.
			Tree<DeviceInfo> group = new Tree<DeviceInfo>(null, groups.lastElement());
			groups.add(group);
		} // end else if
		else if(qName.equals("device") && ((this.state == STATE_ROOT) || (this.state == STATE_GROUP) || (this.state == STATE_DEVICE)))
		{
			/* Dispositivo. */
			this.state = STATE_DEVICE;
			// A tree device starts with an empty DeviceInfo, and characters() fills in its id.
			Tree<DeviceInfo> device = new Tree<DeviceInfo>(new DeviceInfo(), groups.lastElement());
			groups.add(device);
		} // end
		else if(qName.equals("id") && (this.state == STATE_DEVICE))
		{
			/* Id del dispositivo. */
			textStr = null;
			this.state = STATE_DEVICE_ID;
		} // end else if
		else if(qName.equals("name") && this.state == STATE_GROUP)
		{
			this.textStr = null;
			this.state = STATE_NAME;
		} // end else if
		else if(qName.equals("type") && this.state == STATE_LOGGERS_LOGGER)
		{
			this.textStr = null;
			this.state = STATE_LOGGERS_LOGGER_TYPE;
		} // end else if
		else if(qName.equals("allowDiscriminator") && this.state == STATE_LOGGERS_LOGGER)
		{
			this.textBoolean = null;
			this.state = STATE_LOGGERS_LOGGER_ALLOWDISCRIMINATOR;
		} // end else if
		else if(qName.equals("text") && (this.state == STATE_LOGGERS_LOGGER ||
			this.state == STATE_DEVICES_DEVICE || this.state == STATE_GROUP))
		{
			// The parent state is pushed so that </text> can return to it and choose whether the
			// text names a device, a group or a logger.
			this.textControl = new TextControl();
			lastState.add(this.state);
			this.state = 10000;
		} // end else if
		else if(qName.equals("image") && (this.state == STATE_DEVICES_SELECTION_INFO ||
			this.state == STATE_DEVICES_DEVICE))
		{
			// The parent state is pushed so that </image> can tell a generic image (directly under
			// the root element) from a device image.
			lastState.add(this.state);
			this.imageControl = new ImageControl();
			this.state = 10200;
		} // end else if
		else
		{
			// Any tag not matched above goes to the base handler. The last argument is true only
			// in states whose element holds child elements rather than text.
			baseStartElement(uri, localName, qName, attributes,
				(this.state == STATE_GROUP) || (this.state == STATE_ROOT) ||
				(this.state == STATE_DEVICES_SELECTION_INFO) ||
				(this.state == STATE_DISCRIMINATORS) ||
				(this.state == STATE_DEVICES) ||
				(this.state == STATE_DEVICES_DEVICE) ||
				(this.state == STATE_DEVICES_DEVICE_LOGGER) ||
				(this.state == STATE_DISCRIMINATORS_DISCRIMINATOR) ||
				(this.state == STATE_LOGGERS) ||
				(this.state == STATE_LOGGERS_LOGGER) ||
				(this.state == STATE_DEVICES_DEVICE_DIRECTVARS) || (this.state == STATE_DEVICE));
		} // end else
	} // end startElement
	
	/**
	 * Función llamada cuando se lee una etiqueta al final.
	 *
	 * @param uri URI del documento XML (sin la variable de entorno).
	 * @param localName Nombre local de la etiqueta. Si las características
	 * namespace-prefixes están habilitadas (por defecto no habilitadas) se
	 * recibe una cadena vacía.
	 * @param qName Nombre cualificado de la etiqueta. Si las características dew
	 * namespaces están habilitadas (por defecto ninguna) se recibe una cadena
	 * vacía.
	 *
	 * @throws org.xml.sax.SAXException Lanza una excepción si hay algún error
	 * durante el parsing.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws 
		SAXException {
		// Pending images are resolved only here, once the whole document has been read.
		if(qName.equals("devicesSelectionInfo") && this.state == STATE_DEVICES_SELECTION_INFO)
		{
			updateUnknownDevicesImages();
			this.state = 0;
		} // end else if
		else if(qName.equals("devices") && this.state == STATE_DEVICES)
		{
			this.state = STATE_DEVICES_SELECTION_INFO;
		} // end else if
		else if(qName.equals("root") && this.state == STATE_ROOT)
		{
			this.state = STATE_DEVICES_SELECTION_INFO;
		} // end else if
		else if(qName.equals("discriminators") && this.state == STATE_DISCRIMINATORS)
		{
			this.state = STATE_DEVICES_SELECTION_INFO;
		} // end else if
		else if(qName.equals("loggers") && this.state == STATE_LOGGERS)
		{
			this.state = STATE_DEVICES_SELECTION_INFO;
		} // end else if
		else if(qName.equals("logger") && this.state == STATE_LOGGERS_LOGGER)
		{
			this.state = STATE_LOGGERS;
		} // end else if
		else if(qName.equals("device") && this.state == STATE_DEVICE)
		{
			// Only devicesTree is left on the stack, so there is no open node to close.
			if(groups.size() < 2)
			{
				/* Error. */
				String error = Language.get("10004");
				error += " (" + uri + ")";
				error += ": <" + qName + ">";
	
				throw new SAXException(error);
			} // end else if
			
			/* Se añade al grupo padre. */
			groups.get(groups.size() - 2).addBranch(groups.lastElement());
			groups.remove(groups.size() - 1);

			if(groups.size() < 2)
			{
				this.state = STATE_ROOT;
			} // end else if
			else
			{
				// The state follows the new top of the stack. A null id means a group, anything
				// else a device. For example, in root > group A > device D, closing D leaves A on
				// top with a null id, so the state becomes STATE_GROUP.
				if(groups.lastElement().getValue().getId() == null) this.state = STATE_GROUP;
				else this.state = STATE_DEVICE;
			} // end else
		} // end else if
		else if(qName.equals("id") && this.state == STATE_DEVICE_ID)
		{
			this.state = STATE_DEVICE;
		} // end else if
		else if(qName.equals("name") && this.state == STATE_NAME)
		{
			// A group's value is a DeviceInfo with a null id, which is how later code tells groups
			// from devices.
			groups.lastElement().setValue(new DeviceInfo(null, this.textStr));
			this.state = STATE_GROUP;
		} // end else if
		else if(qName.equals("group") && this.state == STATE_GROUP)
		{
			if(groups.size() < 2)
			{
				/* Error. */
				String error = Language.get("10004");
				error += " (" + uri + ")";
				error += ": <" + qName + ">";
	
				throw new SAXException(error);
			} // end else if

			/* Los grupos no se pueden seleccionar. */
			groups.lastElement().getValue().setCanBeSelected(false);
			// Groups get the same pop and attach as tree devices, and so the same rule for the
			// next state.
			groups.get(groups.size() - 2).addBranch(groups.lastElement());
			groups.remove(groups.size() - 1);

			if(groups.size() < 2)
			{
				this.state = STATE_ROOT;
			} // end else if
			else
			{
				if(groups.lastElement().getValue().getId() == null) this.state = STATE_GROUP;
				else this.state = STATE_DEVICE;
			} // end else
		} // end else if
		else if(qName.equals("device") && this.state == STATE_DEVICES_DEVICE)
		{
			this.state = STATE_DEVICES;
		} // end else if
		else if(qName.equals("id") && this.state == STATE_DEVICES_DEVICE_ID)
		{
			/* Unicamente se asigna para el caso de que no se haya asignado
			 * antes con el fin de permitir la herencia. */
			if(devices.lastElement().getId() == null)
				devices.lastElement().setId(this.textStr);
			this.state = STATE_DEVICES_DEVICE;
		} // end else if
		else if(qName.equals("guid") && this.state == STATE_DEVICES_DEVICE_GUID)
		{
			devices.lastElement().setGUID(this.textStr);
			this.state = STATE_DEVICES_DEVICE;
		} // end else if
		else if(qName.equals("discriminable") && this.state == STATE_DEVICES_DEVICE_DISCRIMINABLE)
		{
			devices.lastElement().setDiscriminable(Circontrol.getBoolean(this.textBoolean));
			this.state = STATE_DEVICES_DEVICE;
		} // end else if
		else if(qName.equals("defaultDiscriminator") && this.state == STATE_DEVICES_DEVICE_DEFAULTDISCRIMINATOR)
		{
			devices.lastElement().setDiscriminator(this.textStr);
			this.state = STATE_DEVICES_DEVICE;
		} // end else if
		else if(qName.equals("event") && this.state == STATE_DEVICES_DEVICE_EVENT)
		{
			devices.lastElement().setEvent(Circontrol.getBoolean(this.textBoolean));
			this.state = STATE_DEVICES_DEVICE;
		} // end else if
		else if(qName.equals("forced") && this.state == STATE_DEVICES_DEVICE_FORCED)
		{
			devices.lastElement().setForced(Circontrol.getBoolean(this.textBoolean));
			this.state = STATE_DEVICES_DEVICE;
		} // end else if
		else if(qName.equals("scada") && this.state == STATE_DEVICES_DEVICE_SCADA)
		{
			devices.lastElement().setScada(Circontrol.getBoolean(this.textBoolean));
			this.state = STATE_DEVICES_DEVICE;
		} // end else if
		else if(qName.equals("report") && this.state == STATE_DEVICES_DEVICE_REPORT)
		{
			devices.lastElement().setReport(Circontrol.getBoolean(this.textBoolean));
			this.state = STATE_DEVICES_DEVICE;
		} // end else if
		else if(qName.equals("enabled") && this.state == STATE_DEVICES_DEVICE_ENABLED)
		{
			devices.lastElement().setEnabled(Circontrol.getBoolean(this.textBoolean));
			this.state = STATE_DEVICES_DEVICE;
		} // end else if
		else if(qName.equals("canSelect") && this.state == STATE_DEVICES_DEVICE_CANSELECT)
		{
			devices.lastElement().setCanBeSelected(Circontrol.getBoolean(this.textBoolean));
			this.state = STATE_DEVICES_DEVICE;
		} // end else if
		else if(qName.equals("visible") && this.state == STATE_DEVICES_DEVICE_VISIBLE)
		{
			devices.lastElement().setVisible(Circontrol.getBoolean(this.textBoolean));
			this.state = STATE_DEVICES_DEVICE;
		} // end else if
		else if(qName.equals("type") && this.state == STATE_DEVICES_DEVICE_TYPE)
		{
			devices.lastElement().setType(this.textStr);
			this.state = STATE_DEVICES_DEVICE;
		} // end else if
		else if(qName.equals("logger") && this.state == STATE_DEVICES_DEVICE_LOGGER)
		{
			this.state = STATE_DEVICES_DEVICE;
		} // end else if
		else if(qName.equals(this.logger) && this.state == STATE_DEVICES_DEVICE_LOGGER_TAG)
		{
			// Stores the logger under its tag name, with the boolean conversion applied to the
			// text that was read.
			devices.lastElement().addLogger(this.logger, Circontrol.getBoolean(this.textBoolean));
			this.state = STATE_DEVICES_DEVICE_LOGGER;
		} // end else if		
		else if(qName.equals("directVars") && this.state == STATE_DEVICES_DEVICE_DIRECTVARS)
		{
			this.state = STATE_DEVICES_DEVICE;
		} // end if
		else if(qName.equals(this.directvar) &&
			this.state == STATE_DEVICES_DEVICE_DIRECTVARS_TAG)
		{
			// textStr stays null if the tag had no text.
			devices.lastElement().addDirectvar(this.directvar, this.textStr);
			this.state = STATE_DEVICES_DEVICE_DIRECTVARS;
		} // end if
		else if(qName.equals("discriminator") && this.state == STATE_DISCRIMINATORS_DISCRIMINATOR)
		{
			this.state = STATE_DISCRIMINATORS;
		} // end else if
		else if(qName.equals("id") && this.state == STATE_DISCRIMINATORS_DISCRIMINATOR_ID)
		{
			discriminators.lastElement().setId(this.textStr);
			this.state = STATE_DISCRIMINATORS_DISCRIMINATOR;
		} // end else if
		else if(qName.equals("hour") && this.state == STATE_DISCRIMINATORS_DISCRIMINATOR_HOUR)
		{
			discriminators.lastElement().addHour(this.textStr);
			this.state = STATE_DISCRIMINATORS_DISCRIMINATOR;
		} // end else if
		else if(qName.equals("text") && this.state == 10000)
		{
			// Only a logger, a flat device or a group can push a state before <text>, so the final
			// else always targets the last logger.
			this.state = lastState.lastElement();
			lastState.remove(lastState.size() - 1);

			if(this.state == STATE_DEVICES_DEVICE) devices.lastElement().setName(this.textControl.getText());
			else if(this.state == STATE_GROUP) groups.lastElement().setValue(new DeviceInfo(null, this.textControl.getText()));
			else loggers.lastElement().setText(this.textControl.getText());
		} // end else if
		else if(qName.equals("type") && this.state == STATE_LOGGERS_LOGGER_TYPE)
		{
			loggers.lastElement().setType(this.textStr);
			this.state = STATE_LOGGERS_LOGGER;
		} // end else if
		else if(qName.equals("allowDiscriminator") && this.state == STATE_LOGGERS_LOGGER_ALLOWDISCRIMINATOR)
		{
			loggers.lastElement().setAllowDiscriminator(Circontrol.getBoolean(this.textBoolean));
			this.state = STATE_LOGGERS_LOGGER;
		} // end else if
		else if(qName.equals("image") && this.state == 10200)
		{
			/* ¿La imagen está dentro de un dispositivo? En caso afirmativo la
			 * imagen es del dispositivo, en caso contrario es una imagen
			 * genérica. */
			this.state = lastState.lastElement();

			// An image directly under the root element is generic. Anywhere else it belongs to the
			// last flat device.
			if(this.state == STATE_DEVICES_SELECTION_INFO)
			{
				/* Se añade la imagen al vector de imágenes genéricas. */
				images.add(this.imageControl);
			} // end if
			else
			{
				if(devices.lastElement() == null)
				{
					/* Error. */
					String error = Language.get("IDS_10004");
					error += " (" + uri + ")";
					error += ": <" + qName + ">";

					throw new SAXException(error);
				} // end if

				/* ¿La imagen tiene asignado algún valor? */
				if(this.imageControl.getIcon() == null)
				{
					/* Se obtiene el icono. */
					ImageIcon img = getImageById(this.imageControl.getId());

					// The image id is not known yet, so resolution is put off to the end of the
					// document. The table keeps one device per image id.
					if(img == null)
					{
						/* No se ha encontrado la imagen.
						 * Se añade a las imágenes desconocidas. */
						unknownImages.add(this.imageControl);
						/* Se añade a la tabla hash para actualizar la imagen en el 
						 * momento que se conozca. */
						unknownDevicesImages.put(this.imageControl.getId(), devices.lastElement());
					} // end if
					else
					{
						/* Se asigna la imagen. */
						this.imageControl.setIcon(img);
						devices.lastElement().setImage(img);
					} // end else
				} // end if
				else
				{
					/* La imagen es correcta. */
					devices.lastElement().setImage(this.imageControl.getIcon());
				} // end else
			} // end else

			// The parent state is removed from the stack only after the image has been placed.
			// this.state already holds that parent state.
			lastState.remove(lastState.size() - 1);
		} // end else if
		else
		{
			baseEndElement(uri, localName, qName);
		} // end else
	} // end endElement
	
	/**
	 * Se llama por cada carácter que forme parte de una etiqueta.
	 *
	 * @param ch Array de caracteres.
	 * @param start índice donde empiezan los caracteres de la etiqueta dentro
	 * de ch.
	 * @param length Longitud de la etiqueta.
	 *
	 * @throws org.xml.sax.SAXException Lanza una excepción si hay algún error
	 * durante el parsing.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws 
		SAXException {
		// SAX may split one text node across several calls, so text is appended to what was read
		// since the start tag. For example, "dev" followed by "ice1" gives "device1".
		String fieldText = new String(ch, start, length);

		switch(this.state)
		{
			case STATE_DEVICES_DEVICE_ID:
			case STATE_DEVICES_DEVICE_GUID:
			case STATE_DEVICES_DEVICE_DEFAULTDISCRIMINATOR:
			case STATE_DEVICES_DEVICE_TYPE:
			case STATE_DISCRIMINATORS_DISCRIMINATOR_ID:
			case STATE_DISCRIMINATORS_DISCRIMINATOR_HOUR:
			case STATE_LOGGERS_LOGGER_TYPE:
			case STATE_NAME:
			case STATE_DEVICES_DEVICE_DIRECTVARS_TAG:
				this.textStr = (this.textStr == null) ? fieldText :
					(this.textStr + fieldText);
				break;
			
			case STATE_DEVICES_DEVICE_DISCRIMINABLE:
			case STATE_DEVICES_DEVICE_EVENT:
			case STATE_DEVICES_DEVICE_FORCED:
			case STATE_DEVICES_DEVICE_SCADA:
			case STATE_DEVICES_DEVICE_REPORT:
			case STATE_DEVICES_DEVICE_VISIBLE:
			case STATE_DEVICES_DEVICE_ENABLED:
			case STATE_DEVICES_DEVICE_CANSELECT:
			case STATE_LOGGERS_LOGGER_ALLOWDISCRIMINATOR:
			case STATE_DEVICES_DEVICE_LOGGER_TAG:
				// Boolean fields are kept as text and converted with Circontrol.getBoolean in
				// endElement.
				this.textBoolean = (this.textBoolean == null) ? fieldText :
					(this.textBoolean + fieldText);
				break;
			
			case STATE_DEVICE:
			case STATE_DEVICE_ID:
				// Text directly inside a tree <device>, not only inside its <id>, is appended to
				// that node's id. Any such text makes the id non-null, and that non-null id marks
				// the node as a device.
				groups.lastElement().getValue().setId((groups.lastElement().getValue().getId() == null) ? fieldText :
					(groups.lastElement().getValue().getId() + fieldText));
				break;
				
			default:
				// States not listed here leave character handling to the base class.
				baseCharacters(ch, start, length);
		} // end switch
	} // end characters
	
	/**
	 * Logger.
	 */
	public class Logger
	{	
		/** Tipo de logger. */
		protected String type = null;
		/** Texto que identifica al logger. */
		protected String text = null;
		/** <Code>true</Code> si se permite el uso de discriminadores con el logger. */
		protected boolean allowDiscriminator = false;

		/**
		 * Asigna el tipo de logger.
		 * @param type Tipo de logger.
		 */
		public void setType(String type)
		{
			this.type = type;
		} // end setType
		
		/**
		 * Asigna el texto que identifica al logger.
		 * @param text Texto que identifica al logger.
		 */
		public void setText(String text)
		{
			this.text = text;
		} // end setText

		/**
		 * Activa el logger para que use discriminadores o no.
		 * @param allowDiscriminator <Code>true</code> si se permite el uso de
		 * discriminadores con el logger.
		 */
		public void setAllowDiscriminator(boolean allowDiscriminator)
		{
			this.allowDiscriminator = allowDiscriminator;
		} // end setAllowDiscriminator

		/**
		 * Recupera el tipo de logger.
		 * @return tipo de logger.
		 */
		public String getType() {
			return type;
		} // end getType
		
		/**
		 * Recupera el texto que identifica al logger.
		 * @return texto que identifica al logger.
		 */
		public String getText() {
			return text;
		} // end getText
		
		/**
		 * Indica si se permite el uso de discriminadores con el logger.
		 * @return <code>true</code> si se permite el uso de discriminadores con el logger.
		 */
		public boolean getAllowDiscriminator() {
			return allowDiscriminator;
		} // end getAllowDiscriminator

		/**
		 * Recupera el texto que identifica al logger.
		 * @return texto que identifica al logger.
		 */
		@Override
		public String toString()
		{
			// Returns the text from <text>, so lists show it. The result is null if no <text> was
			// read for this logger.
			return this.text;
		} // end
	} // end class Logger
} // end DevicesSelectionInfoSAX
