/*
 * Parses a device-state XML document with SAX into a device name, an id and a table of variable
 * values keyed by variable id. An integer state follows the open elements, and the characters
 * callback appends text to whichever field that state selects. Text and image elements inside a
 * variable push the prior state onto lastState and store their result under the current variable
 * id when they close. Elements not matched here go to the base handlers.
 */
package Requests;

import Controls.ImageControl;
import Controls.TextControl;

import java.util.Hashtable;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX based parser for the state of a device, extending BaseSAX ...
 */
public class DeviceStateSAX extends BaseSAX {

	//states
	private final int STATE_DEVICESTATE = 1;
	private final int STATE_ID = 2;
	private final int STATE_DEVICE = 3;
	private final int STATE_VARIABLE = 4;
	private final int STATE_VARIABLE_ID = 5;

	// content
	private String id = null;
	/**
	 * Text of the latest variable id element; values from later text and image elements are stored
	 * under it.
	 */
	private String variableId = null;
	private String device = null;
	/**
	 * Maps a variable id to a String or an ImageIcon.
	 */
	private Hashtable<String, Object> values = new Hashtable<String, Object>();

	public DeviceStateSAX()
	{
		// do nothing
	}

	public String getId()
	{
		return id;
	}

	public String getDeviceName()
	{
		return device;
	}

	public Hashtable<String, Object> getValues()
	{
		return values;
	}

	/**
	 * Reads the entry keyed by the device name plus ".STATUS": with device "M1" and variable
	 * "M1.STATUS" holding text "3", the result is 3. A missing entry gives -1, an image gives
	 * Integer.MIN_VALUE, and non-numeric text makes parseInt throw NumberFormatException.
	 */
	public int getStatus()
	{
		// not initialized
		if (!values.containsKey(device + ".STATUS"))
			return -1;

		Object o = values.get(device + ".STATUS");

		if (o instanceof String)
		{
			return Integer.parseInt((String) o);
		}

		return Integer.MIN_VALUE;
	}

	/**
	 * Uses the same key scheme with ".VDTTM" and returns null when the entry is missing or is not
	 * text.
	 */
	public String getVdttm()
	{
		// not initialized
		if (!values.containsKey(device + ".VDTTM"))
			return null;

		Object o = values.get(device + ".VDTTM");

		if (o instanceof String)
		{
			return (String) o;
		}

		return null;
	}

	/*************************************************************************************************************************
	 * EVENT HANDLERS (CALLBACKS REGISTERED BY STARTELEMENT)
	 ************************************************************************************************************************/

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException
	{
		if (qName.equals("deviceState") && state == 0)
			state = STATE_DEVICESTATE;
		else if (qName.equals("id") && state == STATE_DEVICESTATE)
		{
			// Cleared so the characters callback starts a new id instead of appending to an
			// earlier one.
			id = null;
			state = STATE_ID;
		}
		else if (qName.equals("device") && state == STATE_DEVICESTATE)
		{
			device = null;
			state = STATE_DEVICE;
		}
		else if (qName.equals("variable") && state == STATE_DEVICESTATE)
		{
			state = STATE_VARIABLE;
		}
		else if (qName.equals("id") && state == STATE_VARIABLE)
		{
			variableId = null;
			state = STATE_VARIABLE_ID;
		}
		// text as direct value of a variable
		else if (qName.equals("text") && state == STATE_VARIABLE)
		{
			textControl = new TextControl();
			// The pushed state lets the closing text element return to the variable state.
			lastState.add(state);
			state = 10000;
		}
		else if (qName.equals("image") && state == STATE_VARIABLE)
		{
			lastState.add(state);
			imageControl = new ImageControl();
			state = 10200;
		}
		else
		{
			// check regarding known Controls
			baseStartElement(namespaceURI, localName, qName, attrs, state == STATE_DEVICESTATE || state == STATE_VARIABLE);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		if (qName.equals("deviceState") && state == STATE_DEVICESTATE)
			state = 0;
		else if (qName.equals("id") && state == STATE_ID)
			state = STATE_DEVICESTATE;
		else if (qName.equals("device") && state == STATE_DEVICE)
			state = STATE_DEVICESTATE;
		else if (qName.equals("id") && state == STATE_VARIABLE_ID)
			state = STATE_VARIABLE;
		// text as direct value of a variable
		else if (qName.equals("text") && state == 10000)
		{
			// Restores the state saved at the opening tag and stores non-null text under the
			// current variable id before the saved entry is popped.
			state = lastState.lastElement();
			// insert into hashtable:
			if (state == STATE_VARIABLE)
				if (textControl.getText() != null)
					// set the text as value for the variable id
					values.put(variableId, textControl.getText());
			lastState.remove(lastState.size() - 1);
		}
		else if (qName.equals("image") && state == 10200)
		{
			// An icon carried by the element is stored directly. Otherwise the image is looked up
			// by id, and an unknown id is added to unknownImages and leaves the variable without a
			// value.
			state = lastState.lastElement();
			// insert into hashtable:
			if (state == STATE_VARIABLE)
				if (imageControl.getIcon() != null)
					// set the icon as value for the variable id
					values.put(variableId, imageControl.getIcon());
				else
				{
					ImageIcon icon = getImageById(imageControl.getId());

					// image is unknown
					if (icon == null)
						unknownImages.add(imageControl);
					else
						values.put(variableId, icon);
				}
			lastState.remove(lastState.size() - 1);
		}
		else if (qName.equals("variable") && state == STATE_VARIABLE)
			state = STATE_DEVICESTATE;
		else
			baseEndElement(namespaceURI, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		// SAX may split one text node across several calls, so each field is appended to rather
		// than replaced.
		String s = new String(ch, start, length);

		if (state == STATE_ID)
			id = (id == null) ? s : id + s;
		else if (state == STATE_VARIABLE_ID)
			variableId = (variableId == null) ? s : variableId + s;
		else if (state == STATE_DEVICE)
			device = (device == null) ? s : device + s;
		else
			baseCharacters(ch, start, length);
	}
}
