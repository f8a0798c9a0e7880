package Requests;

import Base.DeviceInfo;
import Base.Language;
import Base.Tree;

import Controls.TextControl;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX.
 *
 */
public class DevicesTreeSAX extends BaseSAX
{
	/** Estado dentro del SAX.*/
	private final int STATE_DEVICES = 100;
	/** Estado dentro del SAX.*/
	private final int STATE_ID = 101;
	/** Estado del SAX.*/
	private final int STATE_GROUP = 102;
	/** Estado dentro del SAX.*/
	private final int STATE_NAME = 103;

	/** Árbol con la información de los dispositivos. */
	private Tree<DeviceInfo> devicesTree = new Tree<DeviceInfo>();
	/** Vector de árboles no terminados. */
	private Vector<Tree<DeviceInfo>> groups = new Vector<Tree<DeviceInfo>>();
	/** Identificador del dispositivo actual. */
	private String id = null;
	/**
	 * Text of the group <name> being read, built up across characters() calls.
	 */
	private String name = null;
	/** Vector con los dispositivos obtenidos del árbol. */
	private Vector<String> devices = new Vector<String>();

	/**
	 * Constructor.
	 */
	public DevicesTreeSAX()
	{
		// The root sits at the bottom of the group stack, so a stack size of 1 means no group is
		// open.
		groups.add(devicesTree);
	}

	/**
	 * Devuelve el árbol con la información de los dispositivos.
	 * @return Devuelve el árbol con la información de los dispositivos.
	 */
	public synchronized Tree<DeviceInfo> getDevicesTree()
	{
		return this.devicesTree;
	}

	/**
	 * Devuelve el vector con los dispositivos obtenidos del árbol.
	 * @return el vector con los dispositivos obtenidos del árbol.
	 */
	public synchronized Vector<String> getDevices() {
		return devices;
	} // end getDevices()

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
		if(qName.equals("devices") && this.state == 0)
		{
			this.state = STATE_DEVICES;
		} // end else if
		else if(qName.equals("id") && (this.state == STATE_DEVICES || this.state == STATE_GROUP))
		{
			// Each <id> becomes a leaf device under the current group. The parent state is pushed
			// to keep lastState balanced with the pop in endElement.
			id = null;
			lastState.add(this.state);
			this.state = STATE_ID;
		} // end else if
		else if(qName.equals("group") && (this.state == STATE_DEVICES || this.state == STATE_GROUP))
		{
			/* Grupo. */
			this.state = STATE_GROUP;
			// The new group's parent is the current top of the stack. Its value is set later by
			// <name>.
			Tree<DeviceInfo> group = new Tree<DeviceInfo>(null, groups.lastElement());
			groups.add(group);
		} // end else if
		else if(qName.equals("name") && this.state == STATE_GROUP)
		{
			lastState.add(this.state);
			name = null;
			this.state = STATE_NAME;
		} // end else if
		else if(qName.equals("text") && this.state == STATE_NAME)
		{
			this.textControl = new TextControl();
			lastState.add(this.state);
			this.state = 10000;
		} // end else if
		else
		{
			baseStartElement(uri, localName, qName, attributes, (this.state == STATE_GROUP) ||
				(this.state == STATE_DEVICES));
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
		if(qName.equals("devices") && this.state == STATE_DEVICES)
		{
			this.state = 0;
		} // end else if
		else if(qName.equals("id") && this.state == STATE_ID)
		{
			/* Se añade el dispositivo al árbol. */
			Tree<DeviceInfo> tree = new Tree<DeviceInfo>(new DeviceInfo(id, null), groups.lastElement());
			groups.lastElement().addBranch(tree);
			if(devices.indexOf(id) == -1) devices.add(id);
			// The next state comes from the stack size, not from lastState, but lastState is still
			// popped below.
			this.state = (groups.size() < 2) ? STATE_DEVICES : STATE_GROUP;
			lastState.remove(lastState.size() - 1);
			id = null;
		} // end else if
		else if(qName.equals("name") && this.state == STATE_NAME)
		{
			// A group's value is a DeviceInfo with a null id. name stays null if <name> had no
			// text.
			groups.lastElement().setValue(new DeviceInfo(null, name));
			this.state = lastState.lastElement();
			lastState.remove(lastState.size() - 1);
			name = null;
		} // end else if
		else if(qName.equals("group") && this.state == STATE_GROUP)
		{
			/* Se añade el grupo al elemento padre. */
			if(groups.size() < 2)
			{
				/* Error. */
				String error = Language.get("10004");
				error += " (" + uri + ")";
				error += ": <" + qName + ">";

				throw new SAXException(error);
			} // end else if

			groups.get(groups.size() - 2).addBranch(groups.lastElement());
			groups.remove(groups.size() - 1);
			// Closing the last open group returns to STATE_DEVICES.
			this.state = (groups.size() == 1) ? STATE_DEVICES : STATE_GROUP;
		} // end else if
		else if(qName.equals("text") && this.state == 10000)
		{
			this.state = lastState.lastElement();
			lastState.remove(lastState.size() - 1);

			// A <text> inside <name> replaces any name text gathered directly.
			if(this.state == STATE_NAME)
				name = this.textControl.getText();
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
		String fieldText = new String(ch, start, length);
		
		switch(this.state)
		{
			case STATE_ID:
				// Appends, because SAX may deliver one id in several chunks.
				id = (id == null) ? fieldText : (id + fieldText);
				break;

			case STATE_NAME:
				name = (name == null) ? fieldText : (name+fieldText);
				break;

			default:
				baseCharacters(ch, start, length);
		} // end switch
	} // end characters
} // end DevicesTreeSAX
