package SelvoVan.Dialogs;

import SelvoVan.Base.Drivers.DriverSupport.SelvoVanSetup;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Requests.ProcessHttpRequest;
import SelvoVan.Utils.Utils_2;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.WindowConstants;

/**
 * Class that is the base for all configuration dialogs
 */
public abstract class BaseConfigDialog extends JDialog
{
	/**
	 * process dialog while make the HTTP request
	 */
	protected ProcessHttpRequest processThread;
	
	/**
	 * error message from last read/write
	 */
	private String errorMsg;
	
	/**
	 * aditional driver parameters that will be send to the server
	 * to get a individual answer
	 */
	private String parameters;
	
	/**
	 * mode for progress dialog while posting http request
	 */
	private boolean progressDialogFullMode;
	
	/**
	 * request id for export config
	 */
	protected String requestId;

	/**
	 * flag that indicates if auto configuration is enabled
	 */
	protected boolean isAutoConfig;
	/**
	 * Passed to every ProcessHttpRequest this dialog creates, for both GET and PUT. It is false by
	 * default and changed through setForceHidden.
	 */
	protected boolean isForceHidden;
	
	/**
	 * this object represents the configured device
	 */
	protected PVDeviceInfo deviceInfo;
	
	/**
	 * this object represents the parent of the configured device
	 */
	protected PVDeviceInfo parentDeviceInfo;
	
	/**
	 * last sent command (used to read the XML response)
	 */
	protected int lastCommand;
	
	/**
	 * manage the cancelation of the dialog
	 */
	protected boolean canceled;
		
	/**
	 * number of responses OK after getCommand or putCommand
	 */
	protected int responsesOK;
	
	/**
	 * number of responses Error after getCommand or putCommand
	 */
	protected int responsesError;
	
	/*
	 * constant used by the derived classes to read/write a device configuration
	 */
	
	protected static final int UNKNOWN											= 0;
	/**
	 * DISABLED has the same value as UNKNOWN, so a lastCommand of 0 cannot tell them apart.
	 */
	protected static final int DISABLED											= 0;

	protected static final int READ_CFG											= 1;
	protected static final int WRITE_CFG										= 2;
	protected static final int SEND_RESET										= 3;
	protected static final int SEND_MAXDEMAND_RESET								= 4;
	protected static final int SEND_CLOCK										= 5;
	protected static final int FORMAT_MEMORY									= 6;
	protected static final int SEND_COUNTER_RESET								= 7;
	protected static final int CHECK_DEVICE_CONNECTION							= 8;
	protected static final int CHANGE_DEVICE_STNUM								= 9;
	protected static final int SETUP_STNUM_FROM_SERIAL							= 10;
	protected static final int SETUP_IP_FROM_MAC								= 11;
	protected static final int WRITE_XPORT_CFG									= 12;
	protected static final int READ_XPORT_CFG									= 13;
	protected static final int SEND_XPORT_RESET									= 14;
	protected static final int DOWNLOAD_FILES									= 15;
	protected static final int DELETE_FILES										= 16;
	protected static final int PARTIAL_DOWNLOAD									= 17;
	protected static final int READ_SETUP_QNA_GPRS								= 18;
	protected static final int WRITE_SETUP_QNA_GPRS								= 19;
	protected static final int READ_SETUP_QNA_ALARMS							= 20;
	protected static final int WRITE_SETUP_QNA_ALARMS							= 21;
	protected static final int CHANGE_GSM_PIN									= 22;
	protected static final int DEVICES_SELECTION_INFO							= 23;

	/**
	 * These are instance constants, unlike the static ones above. Their values start at 50 so they
	 * stay apart from the device command codes 0 to 23.
	 */
	protected final int COMMSYSTEM_GET									= 50;
	protected final int COMMSYSTEM_SET_DEVICES							= 51;
	protected final int COMMSYSTEM_SET_GROUPS							= 52;
	protected final int COMMSYSTEM_SET_UNITS							= 53;
	protected final int SYNCHRONIZE										= 54;
	protected final int CALCULATED_VARIABLES_SET						= 55;

	/**
	 * Class constructor
	 * 
	 * @param parent parent window
	 * @param pdi The device that will be configured
	 * @param pdiParent The parent of the configured device
	 */
	public BaseConfigDialog(Window parent, PVDeviceInfo pdi, PVDeviceInfo pdiParent)
	{
		super(parent);
		// Null device infos are kept as null. Every device command reads deviceInfo, so only
		// COMMSYSTEM_GET and the export commands can run without it.
		this.deviceInfo = (pdi != null ? pdi.clone() : null);
		this.parentDeviceInfo = (pdiParent != null ? pdiParent.clone() : null);
		
		progressDialogFullMode = false;
		
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		
		processThread = null;
		errorMsg = "";
		parameters = null;
		lastCommand = UNKNOWN;
		isAutoConfig = true;
		isForceHidden = false;
		canceled = false;
		responsesOK = 0;
		responsesError = 0;
		
		// Closing the window goes through doCancel, so canceled is set before DISPOSE_ON_CLOSE
		// disposes the dialog.
		this.addWindowListener(new WindowAdapter() 
		{
			public void windowClosing(WindowEvent e) 
			{
				doCancel();
			}
		});	
	}

	/**
	 * Manage the dialog cancel button
	 */
	protected void doCancel()
	{		
		canceled = true;
	
		// This calls the overridden setVisible below, which hides the driver dialog through
		// setVisibleDriverDialog and not through JDialog.setVisible.
		setVisible(false);
	}

	/**
	 * Call the HTTP GET request to the server
	 * 
	 * @param command the command to get
	 * @return true if the response was successful
	 */
	protected boolean getCommand(int command)
	{
		boolean returnValue;
		String request;
		String params;
		Window parent;
		
		returnValue = true;
		
		String host = Utils_2.getDefaultUrl();
		request = null;
		params = "";
		// lastCommand is set before any early return, so it holds the attempted command even when
		// the request is rejected.
		lastCommand = command;
		errorMsg = "";
		responsesOK = 0;
		responsesError = 0;
		
		// Only the comm system read works without deviceInfo, and it sends no device parameters.
		if (command == COMMSYSTEM_GET)
		{
			request = "/services/engine/getCommSystem.xml";
		}
		else
		{
			if (deviceInfo == null)
			{
				return false;
			}

			request = "/services/devices/getCommand.xml";
			
			String operation = "?command=";
			switch (command)
			{
				case READ_CFG:
							operation = operation + "READ_CFG";
							break;
							
				case CHECK_DEVICE_CONNECTION:
							operation = operation + "CHECK_DEVICE_CONNECTION";
							break;
				
				case READ_XPORT_CFG:
							operation = operation + "READ_XPORT_CFG";
							break;					

				case READ_SETUP_QNA_GPRS:
							operation = operation + "READ_SETUP_QNA_GPRS";
							break;

				case READ_SETUP_QNA_ALARMS:
							operation = operation + "READ_SETUP_QNA_ALARMS";
							break;
							
				case DEVICES_SELECTION_INFO:
							operation = operation + "DEVICES_SELECTION_INFO";
							break;
							
				// Commands not listed here send nothing and return false. errorMsg stays empty, so
				// hasError() is false.
				default:
							return false;
			}
			
			// getUriParams(false) puts "&" before every parameter, so they follow the query.
			// Example: "?command=READ_CFG&id=7&driver=X".
			params = operation + getUriParams(false);
		}
		
		// Extra parameters are appended exactly as given, with no separator added. The caller must
		// supply the leading "&". After setParameters has been called, this field is never null
		// again.
		if (parameters != null)
		{
			params = params + new String(parameters);
		}
		
		parent = (Window)getParent();
		processThread = new ProcessHttpRequest(parent, progressDialogFullMode);
		processThread.setMethod("GET");
		processThread.setUrl(host);
		processThread.setRequest(request);
		processThread.setParameters(params);
		processThread.setForceHidden(isForceHidden);
		
		// A failed send leaves errorMsg empty, so failure shows only in the return value.
		if(!processThread.sendGet()) 
		{
			returnValue = false;
		}
		else
		{
			if(processThread.isError())
			{
				errorMsg = processThread.getErrorMsg();				
				returnValue = false;
			}
			else
			{
				// A successful GET returns true even if parseXmlResponse sets an error message.
				// Callers must check hasError() themselves, unlike with sendPutCommand.
				parseXmlResponse(processThread.getAnswerData());
			}
		}
		
		// The counters are copied even after a failure.
		responsesOK = processThread.getResponsesOk();
		responsesError = processThread.getResponsesError();
		
		// processThread is non-null only while a request is running.
		processThread = null;
		
		return returnValue;
	}

	/**
	 * Call the HTTP PUT request to the server to export the configuration
	 * 
	 * @param command the export command
	 * @param xmlExport the data sent to the server
	 * @param uriParams the URI parameters of the request
	 * @return true if the response was successful
	 */
	protected boolean putCommandExport(int command, String xmlExport, String uriParams)
	{
		String request;
		String params;
		Vector<String> buffers;
		
		request = null;
		params = uriParams;
		lastCommand = command;
		
		if (null == params)
		{
			params = "";
		}
		// A missing requestId returns false before sendPutCommand clears errorMsg. Any earlier
		// error message is kept.
		if (null == requestId) {
			return false;
		}
		
		switch (command)
		{
			case COMMSYSTEM_SET_DEVICES:
				request = "/services/" + requestId + "/commsystem/set.xml";
				break;
	
			case COMMSYSTEM_SET_GROUPS:
				request = "/services/" + requestId + "/devices/setGroups.xml";
				break;
	
			case COMMSYSTEM_SET_UNITS:
				request = "/services/" + requestId + "/devices/setUnits.xml";
				break;
	
			case CALCULATED_VARIABLES_SET:
				request = "/services/" + requestId + "/calculated/setVariablesGroups.xml";
				break;
	
			// Every other command, including SYNCHRONIZE, goes to the synchronize endpoint.
			default:
				request = "/services/" + requestId + "/engine/synchronize.xml";
				break;
		}	
		
		buffers = new Vector<String>();
		buffers.add(xmlExport);

		// exportConfig=true lets the export run without deviceInfo.
		return sendPutCommand(request, params, buffers, true, false);
	}

	/**
	 * Call the HTTP PUT request to the server
	 * 
	 * @param command the command to put
	 * @return true if the response was successful
	 */
	protected boolean putCommand(int command)
	{
		return putCommand(command, (String) null);
	}

	/**
	 * Call the HTTP PUT request to the server
	 * 
	 * @param command the command to put
	 * @return true if the response was successful
	 */
	protected boolean putCommand(int command, String dataToSend)
	{
		String request;
		String params;
		Vector<String> buffers;
		
		request = "/services/devices/putCommand.xml";
		params = "";

		String operation = "?command=";
		lastCommand = command;
		
		switch (command)
		{
			case WRITE_CFG:
					operation = operation + "WRITE_CFG";
					break;
					
			case SEND_RESET:
					operation = operation + "SEND_RESET";
					break;
					
			case SEND_MAXDEMAND_RESET:
					// The name sent to the server differs from the constant's name.
					operation = operation + "RESET_MAXDEMAND";
					break;
					
			case SEND_CLOCK:
					operation = operation + "SEND_CLOCK";
					break;
					
			case FORMAT_MEMORY:
					operation = operation + "FORMAT_MEMORY";
					break;
					
			case SEND_COUNTER_RESET:
					// The name sent to the server differs from the constant's name.
					operation = operation + "RESET_COUNTER";
					break;
					
			case CHANGE_DEVICE_STNUM:
					operation = operation + "CHANGE_DEVICE_STNUM";
					break;
				
			case SETUP_IP_FROM_MAC:
					operation = operation + "SETUP_IP_FROM_MAC";
					break;
					
			case WRITE_XPORT_CFG:
					operation = operation + "WRITE_XPORT_CFG";
					break;					
					
			case SEND_XPORT_RESET:
					operation = operation + "SEND_XPORT_RESET";
					break;

			case DOWNLOAD_FILES:
					operation = operation + "DOWNLOAD_FILES";
					break;

			case DELETE_FILES:
					operation = operation + "DELETE_FILES";
					break;
							
			case WRITE_SETUP_QNA_GPRS:
					operation = operation + "WRITE_SETUP_QNA_GPRS";
					break;
							
			case WRITE_SETUP_QNA_ALARMS:
					operation = operation + "WRITE_SETUP_QNA_ALARMS";
					break;
							
			case CHANGE_GSM_PIN:
					operation = operation + "CHANGE_GSM_PIN";
					break;
							
			default:
					return false;
		}

		// getUriParams reads deviceInfo, so deviceInfo must be set before any device command is
		// built.
		params = operation + getUriParams(false);
		
		buffers = new Vector<String>();
		// A null dataToSend is still added as the single message.
		buffers.add(dataToSend);

		return sendPutCommand(request, params, buffers, false, false);
	}

	/**
	 * Call the HTTP PUT request to the server
	 * 
	 * @param command the command to put
	 * @return true if the response was successful
	 */
	protected boolean putCommand(int command, Vector<String> buffers)
	{
		String request;
		String params;
		
		request = "/services/devices/putCommand.xml";
		params = "";

		String operation = "?command=";
		lastCommand = command;
		
		switch (command)
		{				
			case PARTIAL_DOWNLOAD:
					operation = operation + "PARTIAL_DOWNLOAD";
					break;

			default:
					return false;
		}

		params = operation + getUriParams(false);
		// Only this path uses the full progress mode, and it always does so.
		// progressDialogFullMode affects only getCommand.
		return sendPutCommand(request, params, buffers, false, true);
	}

	/**
	 * Post http request posting
	 * 
	 * @param params
	 * @param buffers
	 * @param exportConfig
	 * @param full
	 * @return
	 */
	protected boolean sendPutCommand(String request, String params, Vector<String> buffers, boolean exportConfig, boolean full)
	{
		String host;
		boolean returnValue;
		Window parent;
		
		returnValue = true;
		host = Utils_2.getDefaultUrl();

		if (parameters != null)
		{
			params = params + new String(parameters);
		}
		
		// Device commands need deviceInfo. Exports do not.
		if (false == exportConfig && null == deviceInfo)
		{
			return false;
		}
		
		errorMsg = "";
		responsesOK = 0;
		responsesError = 0;
		
		parent = (Window)getParent();
		processThread = new ProcessHttpRequest(parent, full);
		processThread.setMethod("PUT");
		processThread.setUrl(host);
		processThread.setRequest(request);
		processThread.setParameters(params);
		processThread.setForceHidden(isForceHidden);
		
		// Each buffer becomes one message, in vector order. buffers must not be null.
		Iterator<String> i = buffers.iterator();
		while (i.hasNext())
		{
			processThread.addMessage(i.next());
		}
		
		if(!processThread.sendPut()) 
		{
			// On cancellation errorMsg becomes null, not "". getErrorMsg() returning null
			// therefore means the user cancelled, and hasError() is still false.
			if (processThread.isCancelled())
			{
				errorMsg = null; // not processed
			}
			returnValue = false;
		}
		else
		{
			if(processThread.isError())
			{
				errorMsg = processThread.getErrorMsg();				
				returnValue = false;
			}
			else
			{
				parseXmlResponse(processThread.getAnswerData());
				
				// parseXmlResponse can report a server-side error through setErrorMsg. That turns
				// a successful PUT into a false return.
				if (hasError())
				{
					returnValue = false;
				}
			}
		}
		
		responsesOK = processThread.getResponsesOk();
		responsesError = processThread.getResponsesError();
		
		processThread = null;
		return returnValue;
	}

	/**
	 * set the parameters that will be used if the driver need to send
	 * multiple request to get an unique answer
	 * 
	 * @param params
	 */
	protected void setParameters(String params)
	{
		// null is stored as "", which appends nothing but still counts as set.
		parameters = (params != null ? new String(params) : "");
	}
	
	/**
	 * get the actual device information
	 * 
	 * @return
	 */
	protected PVDeviceInfo getDeviceInfo()
	{
		return deviceInfo;
	}
	
	/**
	 * forces the show call to the parent
	 * 
	 * @param show
	 */
	protected void setVisibleJDialog(boolean show)
	{
		super.setVisible(show);
	}
	
	/**
	 * Adds the parameter to URI parameters
	 * 
	 * @param params
	 * @param name
	 * @param value
	 * @param ingore
	 * @return
	 */
	protected boolean addUriParam(String[] params, String name, int value, boolean ingore)
	{
		// -1 means the value is absent. The parameter is skipped and false is returned, so the
		// caller's ignore flag does not change.
		if (-1 == value)
		{
			return false;
		}
		
		return addUriParam(params, name, String.valueOf(value), ingore);
	}
	
	/**
	 * Adds the parameter to parameter's list
	 * 
	 * @param params
	 * @param name
	 * @param value
	 * @param ingore
	 * @return
	 */
	protected boolean addUriParam(String[] params, String name, String value, boolean ingore)
	{
		// null or empty values are skipped and return false.
		if (null == value || 0 == value.length())
		{
			return false;
		}
		
		// params is a one-element array used as an in/out string. ingore=true starts the query
		// with "?", otherwise "&" is added.
		params[0] = params[0] + (ingore ? "?" : "&");
		params[0] = params[0] + name;
		params[0] = params[0] + "=";
		params[0] = params[0] + value;
		
		return true;
	}
	
	/**
	 * Return true if there is an error
	 * 
	 * @return
	 */
	protected boolean hasError()
	{
		// Both null (cancelled) and "" count as no error.
		return (null != errorMsg) && (errorMsg.length() > 0);
	}

	/**
	 * get the last error message
	 * 
	 * @return the error description
	 */
	protected String getErrorMsg()
	{
		return errorMsg;
	}

	/**
	 * set the error message
	 * 
	 * @param msg the error description
	 */
	protected void setErrorMsg(String msg)
	{
		// null clears the error. It never stores null.
		errorMsg = (msg != null ? new String(msg) : "");
	}

	/**
	 * Make the driver specific dialog visible/hide
	 * 
	 * @param show make it visible
	 */
	protected abstract void setVisibleDriverDialog(boolean show);
	
	/**
	 * Parse the XML received from the server 
	 * 
	 * @param data
	 */
	protected abstract void parseXmlResponse(String data);
	
	/**
	 * read the device configuration from the server
	 * 
	 * @return true if the response was successful
	 */
	protected abstract boolean readConfig();

	/**
	 * write the device configuration to the server
	 * 
	 * @param errorMsg the error description
	 * @return true if the response was successful
	 */
	protected abstract boolean writeConfig(String errorMsg);

	/**
	 * get the default URI parameters from the device info
	 * 
	 * @return parameters composed by "&" as separator
	 */
	protected String getUriParams(boolean ignore)
	{
		String[] uriParams;
		
		uriParams = new String[1];
		uriParams[0] = "";

		// ignore &= !added keeps ignore true only until the first parameter is written. With
		// ignore=true, id "7" and driver "X" give "?id=7&driver=X".
		if (null != parentDeviceInfo)
		{
			// it is a subdevice
			ignore &= !addUriParam(uriParams, "id", deviceInfo.getId(), ignore);
			ignore &= !addUriParam(uriParams, "parentDriver", parentDeviceInfo.getDriver(), ignore);
			ignore &= !addUriParam(uriParams, "parentStnum", parentDeviceInfo.getStNum(), ignore);
			ignore &= !addUriParam(uriParams, "parentAddress", parentDeviceInfo.getAddress(), ignore);
			ignore &= !addUriParam(uriParams, "parentSocket", parentDeviceInfo.getSocket(), ignore);
			ignore &= !addUriParam(uriParams, "parentPort", parentDeviceInfo.getPort(), ignore);
			ignore &= !addUriParam(uriParams, "parentTimeout", parentDeviceInfo.getTimeout(), ignore);
			ignore &= !addUriParam(uriParams, "parentType", parentDeviceInfo.getType(), ignore);
			ignore &= !addUriParam(uriParams, "driver", deviceInfo.getDriver(), ignore);
			ignore &= !addUriParam(uriParams, "stnum", deviceInfo.getStNum(), ignore);
			ignore &= !addUriParam(uriParams, "address", deviceInfo.getAddress(), ignore);
			ignore &= !addUriParam(uriParams, "socket", deviceInfo.getSocket(), ignore);
			ignore &= !addUriParam(uriParams, "port", deviceInfo.getPort(), ignore);
			ignore &= !addUriParam(uriParams, "timeout", deviceInfo.getTimeout(), ignore);
			ignore &= !addUriParam(uriParams, "type", deviceInfo.getType(), ignore);
			// commEnabled is never empty, so it is always sent.
			ignore &= !addUriParam(uriParams, "commEnabled", (deviceInfo.isCommEnabled() ? "T" : "F"), ignore);
		}
		else
		{
			// it is a root device
			ignore &= !addUriParam(uriParams, "id", deviceInfo.getId(), ignore);
			ignore &= !addUriParam(uriParams, "driver", deviceInfo.getDriver(), ignore);
			ignore &= !addUriParam(uriParams, "stnum", deviceInfo.getStNum(), ignore);
			ignore &= !addUriParam(uriParams, "address", deviceInfo.getAddress(), ignore);
			ignore &= !addUriParam(uriParams, "socket", deviceInfo.getSocket(), ignore);
			ignore &= !addUriParam(uriParams, "port", deviceInfo.getPort(), ignore);
			ignore &= !addUriParam(uriParams, "timeout", deviceInfo.getTimeout(), ignore);
			ignore &= !addUriParam(uriParams, "type", deviceInfo.getType(), ignore);
			ignore &= !addUriParam(uriParams, "olsonZone", deviceInfo.getOlsonTimeZone(), ignore);
			ignore &= !addUriParam(uriParams, "commEnabled", (deviceInfo.isCommEnabled() ? "T" : "F"), ignore);
			
			// The name is sent only for these root drivers.
			if (SelvoVanSetup.DRVID_AR5RS.equals(deviceInfo.getDriver())
					||
				SelvoVanSetup.DRVID_AR6.equals(deviceInfo.getDriver())
					|| 
				SelvoVanSetup.DRVID_CAVARS.equals(deviceInfo.getDriver())
					||
				SelvoVanSetup.DRVID_CIRE3.equals(deviceInfo.getDriver())
					||
				SelvoVanSetup.DRVID_GENERICFILE.equals(deviceInfo.getDriver()))
			{
				ignore &= !addUriParam(uriParams, "name", deviceInfo.getName(), ignore);
			}
			
			ignore &= !addUriParam(uriParams, "folder", deviceInfo.getFolder(), ignore);
			ignore &= !addUriParam(uriParams, "serialNumber", deviceInfo.getSerialNumber(), ignore);
		}
		
		return uriParams[0];
	}
		
	/**
	 * tells if the "Cancel" button was pressed
	 * 
	 * @return true if the user cancel the dialog
	 */
	public boolean isCanceled()
	{
		return canceled;
	}

	/**
	 * get the number of responses ok after getCommand or putCommand
	 * 
	 * @return
	 */
	public int getResponsesOk()
	{
		return responsesOK;
	}

	/**
	 * get the number of responses error after getCommand or putCommand
	 * 
	 * @return
	 */
	public int getResponsesError()
	{
		return responsesError;
	}

	/**
	 * Activate or deactivate the auto configuration
	 * 
	 * @param enable
	 */
	public void setAutoConfig(boolean enable)
	{
		isAutoConfig = enable;
	}

	/**
	 * Set the degree of freedom for progress dialog
	 * 
	 * @param full
	 */
	public void setProgressDialogFullMode(boolean full)
	{
		progressDialogFullMode = full;
	}
	
	/**
	 * forces the show call to the parent
	 * 
	 * @param show
	 */
	public void setVisible(boolean show)
	{
		// With auto configuration on, which is the default, the configuration is read before
		// showing. If readConfig fails, nothing is shown. JDialog.setVisible is never called here;
		// setVisibleJDialog does that.
		if (show && isAutoConfig)
		{
			if (!readConfig())
			{
				return;
			}
			setVisibleDriverDialog(show);
		}
		else
		{
			setVisibleDriverDialog(show);
		}
	}

	public void setForceHidden(boolean isForceHidden)
	{
		this.isForceHidden = isForceHidden;
	}
}
