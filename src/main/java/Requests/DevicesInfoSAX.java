/*
 * Parses a devices XML document with SAX into a list of DeviceInfo objects, one per device
 * element. Child elements fill the current device through the characters callback, and each view
 * is added to that device with its id, text and base64 image when the view closes. Image elements
 * directly under devices join the shared images list. Device and view images are resolved by id,
 * and ids not yet known are recorded so they can be looked up again when the devices element
 * closes. Text and image elements push the prior state onto lastState and restore it when they
 * close.
 */
package Requests;

import Base.DeviceInfo;
import Base.Language;

import Controls.ImageControl;
import Controls.TextControl;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * SAX based parser for the simple ids and names of devices and their views
 *
 */
public class DevicesInfoSAX extends BaseSAX {

	/**
	 * State codes 100 to 110 differ from 0, which means outside the document, and from the 10000
	 * and 10200 states used inside text and image elements.
	 */
	private final int STATE_DEVICES = 100;
	private final int STATE_DEVICE = 101;
	private final int STATE_ID = 102;
	private final int STATE_NAME = 103;
	private final int STATE_TYPE = 104;
	private final int STATE_DESCRIPTION = 105;
	private final int STATE_DEFAULTDISCRIMINATOR = 106;
	private final int STATE_VIEWS = 107;
	private final int STATE_VIEW = 108;
	private final int STATE_VIEW_ID = 109;
	private final int STATE_VIEW_IMAGE64 = 110;

	// content:
	private Vector<DeviceInfo> devicesInfo = new Vector<DeviceInfo>();

	/**
	 * Maps an image id that could not be resolved to every device waiting for it; a list is needed
	 * because several devices can share one id.
	 */
	private Hashtable<String, Vector<DeviceInfo>> unknownDevicesImages = new Hashtable<String, Vector<DeviceInfo>>();

	/**
	 * Keyed by the view's own icon object, so setting its image later updates every holder of that
	 * icon.
	 */
	private Hashtable<ImageIcon, String> unknownViewImages = new Hashtable<ImageIcon, String>();

	/**
	 * Per-view scratch values, read when the view closes and passed to addView.
	 */
	private String viewId = null;
	private String viewText = null;
	private String viewImage = null;

	private DeviceInfo deviceInfo = null;

	public DevicesInfoSAX()
	{
		// do nothing
	}

	/**
	 * Returns the parser's own list rather than a copy.
	 */
	public synchronized Vector<DeviceInfo> getDevicesInfo()
	{
		return devicesInfo;
	}
	
	/*************************************************************************************************************************
	 * CONVENIENCE METHODS
	 ************************************************************************************************************************/

	// check for all the unknown images if they are loaded ...
	private void updateUnknownDevicesImages()
	{
		// for all unknown images
		for (ImageControl unknown:unknownImages)
		{
			// Looks up the id again, since images declared later in the document may now be known.
			// The result, possibly still null, is set on every device recorded for that id.
			ImageIcon icon = getImageById(unknown.getId());
			
			// all devices that use this image
			for (DeviceInfo device:unknownDevicesImages.get(unknown.getId()))
				device.setImage(icon);
		}
	}

	private void updateUnknownViewImages()
	{
		// for all unknown images
		Enumeration e = unknownViewImages.keys();
		
		// Only icons that now resolve get their image replaced; the rest stay as they are.
		while (e.hasMoreElements())
		{
			ImageIcon icon = (ImageIcon) e.nextElement();
			
			// loads, if not available
			ImageIcon newIcon = getImageById(unknownViewImages.get(icon));
			
			// if a new image was loaded, set it ...
			if (newIcon != null)
				icon.setImage(newIcon.getImage());
		}		
	}

	/*************************************************************************************************************************
	 * EVENT HANDLERS (CALLBACKS REGISTERED BY STARTELEMENT)
	 ************************************************************************************************************************/

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes attrs) throws SAXException
	{
		if (qName.equals("devices") && state == 0)
			state = STATE_DEVICES;

		else if (qName.equals("id") && state == STATE_DEVICE)
		{
			// Each field is set to null when its element opens, so text appends start fresh for
			// this device.
			deviceInfo.setId(null);
			state = STATE_ID;
		}

		else if (qName.equals("name") && state == STATE_DEVICE)
		{
			deviceInfo.setName(null);
			state = STATE_NAME;
		}
		else if (qName.equals("type") && state == STATE_DEVICE)
		{
			deviceInfo.setType(null);
			state = STATE_TYPE;
		}
		else if (qName.equals("description") && state == STATE_DEVICE)
		{
			deviceInfo.setDescription(null);
			state = STATE_DESCRIPTION;
		}
		else if (qName.equals("defaultDiscriminator") && state == STATE_DEVICE)
		{
			deviceInfo.setDiscriminator(null);
			state = STATE_DEFAULTDISCRIMINATOR;
		}
		else if (qName.equals("device") && state == STATE_DEVICES)
		{
			// A new DeviceInfo per device element; it joins devicesInfo only when the element
			// closes.
			deviceInfo = new DeviceInfo();
			state = STATE_DEVICE;
		}
		else if (qName.equals("views") && state == STATE_DEVICE)
			state = STATE_VIEWS;
		else if (qName.equals("view") && state == STATE_VIEWS)
		{
			// Clearing both values keeps an image64 or image control from an earlier view or
			// device from being taken as this view's picture.
			viewImage = null;
			imageControl = null;
			state = STATE_VIEW;
		}

		else if (qName.equals("id") && state == STATE_VIEW)
		{
			viewId = null;
			state = STATE_VIEW_ID;
		}
		else if (qName.equals("text") && state == STATE_VIEW)
		{
			textControl = new TextControl();
			// Saves the view state so the closing text element knows the text belongs to a view.
			lastState.add(state);
			state = 10000;
		}
		else if (qName.equals("image64") && state == STATE_VIEW)
		{
			viewImage = null;
			state = STATE_VIEW_IMAGE64;
		}

		else if (qName.equals("image") && (state == STATE_DEVICES || state == STATE_DEVICE || state == STATE_VIEW))
		{
			// Image elements are accepted at devices, device and view level; the saved state
			// decides at close time where the image goes.
			lastState.add(state);
			imageControl = new ImageControl();
			state = 10200;
		}
		else
		{
			// check regarding known Controls
			baseStartElement(namespaceURI, localName, qName, attrs, state == STATE_DEVICES || state == STATE_DEVICE
					|| state == STATE_VIEWS || state == STATE_VIEW);
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException
	{
		if (qName.equals("devices") && state == STATE_DEVICES)
		{
			// Deferred images are resolved only here, after every shared image in the document has
			// been read.
			updateUnknownDevicesImages();
			updateUnknownViewImages();
			state = 0;
		}
		else if (qName.equals("device") && state == STATE_DEVICE)
		{
			devicesInfo.add(deviceInfo);
			state = STATE_DEVICES;
		}
		else if (qName.equals("id") && state == STATE_ID)
			state = STATE_DEVICE;
		else if (qName.equals("name") && state == STATE_NAME)
			state = STATE_DEVICE;
		else if (qName.equals("type") && state == STATE_TYPE)
			state = STATE_DEVICE;
		else if (qName.equals("description") && state == STATE_DESCRIPTION)
			state = STATE_DEVICE;
		else if (qName.equals("defaultDiscriminator") && state == STATE_DEFAULTDISCRIMINATOR)
			state = STATE_DEVICE;
		else if (qName.equals("views") && state == STATE_VIEWS)
			state = STATE_DEVICE;
		else if (qName.equals("view") && state == STATE_VIEW)
		{
			// The view is added first, so getNumberOfViews()-1 below indexes it: with two views
			// already present the count becomes 3 and index 2 is the new view.
			deviceInfo.addView(viewId, viewText, viewImage);
			
			// Without image64, the view's own image element supplies the picture.
			if (viewImage == null && imageControl != null)
			{
				if (imageControl.getIcon() == null)
				{
					ImageIcon icon = getImageById(imageControl.getId());
				
					if (icon == null)
					{
						// The view's icon is kept against the image id so updateUnknownViewImages
						// can fill it once the id resolves.
						unknownViewImages.put(deviceInfo.getViewImage(deviceInfo.getNumberOfViews()-1), imageControl.getId());
					}
					else
						deviceInfo.getViewImage(deviceInfo.getNumberOfViews()-1).setImage(icon.getImage());
				}
				else
					deviceInfo.getViewImage(deviceInfo.getNumberOfViews()-1).setImage(imageControl.getIcon().getImage());
			}
			state = STATE_VIEWS;
		}
		else if (qName.equals("id") && state == STATE_VIEW_ID)
			state = STATE_VIEW;
		else if (qName.equals("text") && state == 10000)
		{
			// get state and remove last element
			state = lastState.lastElement();
			lastState.remove(lastState.size() - 1);

			// Text is kept as view text only when the restored state is a view.
			if (state == STATE_VIEW)
				viewText = textControl.getText();
		}
		else if (qName.equals("image64") && state == STATE_VIEW_IMAGE64)
			state = STATE_VIEW;
		else if (qName.equals("image") && state == 10200)
		{
			// get state
			state = lastState.lastElement();

			// images defined on devices ...
			if (state == STATE_DEVICES)
				images.add(imageControl);
			// images defined on views
			else if (state == STATE_VIEW)
			{
				// no device defined, throw exception
				if (deviceInfo == null)
				{
					// The message joins a localized string, the namespace URI and the element
					// name; throwing it stops the whole parse.
					String s = Language.get("IDS_10004");
					s += " (" + namespaceURI + ")";
					s += ": <" + qName + ">";

					throw new SAXException(s);
				}
				// remove view image
				viewImage = null;
			}
			else
			{
				// no device defined, throw exception
				if (deviceInfo == null)
				{
					String s = Language.get("IDS_10004");
					s += " (" + namespaceURI + ")";
					s += ": <" + qName + ">";

					throw new SAXException(s);
				}

				// A device-level image without an icon of its own is looked up by id. If that
				// fails, the control goes to unknownImages and the device is queued under the id,
				// so the lookup is repeated when devices closes.
				if (imageControl.getIcon() == null)
				{
					ImageIcon icon = getImageById(imageControl.getId());

					if (icon == null)
					{
						// add to image to unknown:
						unknownImages.add(imageControl);

						// add to devices:
						Vector<DeviceInfo> devices;

						// Reuses the device list already recorded for this id, or starts one; the
						// put then stores it either way.
						if (unknownDevicesImages.get(imageControl.getId()) == null)
							devices = new Vector<DeviceInfo>();
						else
							devices = unknownDevicesImages.get(imageControl.getId());

						devices.add(deviceInfo);

						unknownDevicesImages.put(imageControl.getId(), devices);
					}
					else
					{
						// The resolved icon is also kept on the control and set as the device's
						// image.
						imageControl.setIcon(icon);
						deviceInfo.setImage(icon);
					}
				}
				else
					deviceInfo.setImage(imageControl.getIcon());
			}

			// Popped only after the branch has used the restored state; the exceptions above leave
			// the stack as it is.
			lastState.remove(lastState.size() - 1);
		}
		else
			baseEndElement(namespaceURI, localName, qName);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		String s = new String(ch, start, length);

		// Each state appends the chunk to its own target, starting from the null set when the
		// element opened. Unmatched states go to baseCharacters.
		if (state == STATE_ID)
			deviceInfo.setId((deviceInfo.getId() == null) ? s : deviceInfo.getId() + s);
		else if (state == STATE_NAME)
			deviceInfo.setName((deviceInfo.getName() == null) ? s : deviceInfo.getName() + s);
		else if (state == STATE_TYPE)
			deviceInfo.setType((deviceInfo.getType() == null) ? s : deviceInfo.getType() + s);
		else if (state == STATE_DESCRIPTION)
			deviceInfo.setDescription((deviceInfo.getDescription() == null) ? s : deviceInfo.getDescription() + s);
		else if (state == STATE_DEFAULTDISCRIMINATOR)
			deviceInfo.setDiscriminator((deviceInfo.getDiscriminator() == null) ? s : deviceInfo.getDiscriminator() + s);
		else if (state == STATE_VIEW_ID)
			viewId = (viewId == null) ? s : viewId + s;
		else if (state == STATE_VIEW_IMAGE64)
			viewImage = (viewImage == null) ? s : viewImage + s;
		else
			baseCharacters(ch, start, length);
	}
}
