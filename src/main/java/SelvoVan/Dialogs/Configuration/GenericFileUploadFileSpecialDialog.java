/*
 * Uploads a set of local files to a device as one XML command and reads the device's XML reply.
 * The constructor copies the file list. sendFiles keeps only the files that exist, describes each
 * as a MemoryFile (folder, upper-case extension, bare name) and sends them with command 15.
 * parseXmlResponse records the accepted driver names, sets the reset flag and collects the failed
 * entries with their error codes, keeping the offered Olson zones when an error is flagged. A
 * failed entry with code 9 makes sendFiles ask for a time zone and resend once; otherwise it shows
 * the collected error text.
 */
package SelvoVan.Dialogs.Configuration;

import Base.Language;

import SelvoVan.Base.Drivers.FileDrivers.DownloadedFile;
import SelvoVan.Base.Drivers.FileDrivers.GENERICFILE.GENERICFILEDriver;
import SelvoVan.Base.Drivers.FileDrivers.MemoryFile;
import SelvoVan.Base.PVDeviceInfo;
import SelvoVan.Dialogs.TimeZoneFilesSelectionDialog;
import SelvoVan.Parsers.DeviceCfgDownloadFilesSAX;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

/**
 * Dialog for special files upload
 * 
 */
public class GenericFileUploadFileSpecialDialog extends GenericDialog {

	/**
	 * Set when any reply entry has error code 0; nothing here sets it back to false after
	 * construction.
	 */
	private boolean doReset; 
	/**
	 * Null when the constructor got no array, in which case sendFiles returns false at once.
	 */
	private File[] files;
	/**
	 * Driver names of reply entries with error code 0, added to across every parsed reply.
	 */
	private Vector<String> filesNamesDownloaded;
	/**
	 * Reply entries with a nonzero error code; sendFiles clears it before the time-zone retry so
	 * the retry's failures can be listed on their own.
	 */
	private Vector<DownloadedFile> filesErrors;
	/**
	 * Filled from the reply only when hasError() is true after parsing, and passed to the zone
	 * selection dialog.
	 */
	private Vector<String> olsonTimeZones;
	
	/**
	 * Constructor
	 * @param wndParent
	 * @param deviceInfo
	 * @param vecDevices
	 * @param files
	 */
	public GenericFileUploadFileSpecialDialog(Window wndParent, PVDeviceInfo deviceInfo, Vector<PVDeviceInfo> vecDevices, File[] files) {
		
		super(wndParent, deviceInfo, vecDevices);
		
		this.setAutoConfig(false);
		
		if (files != null) {
			
			// New File objects are built from each absolute path, so later changes to the caller's
			// array do not reach this dialog.
			this.files = new File[files.length];
			for (int i=0; i < this.files.length; i++) {
				this.files[i] = new File(files[i].getAbsolutePath());
			}
		}
		
		this.doReset = false;
		this.filesNamesDownloaded = new Vector<String>();
		this.filesErrors = new Vector<DownloadedFile>();
	}

	/* (non-Javadoc)
	 * @see SelvoVan.Dialogs.Configuration.GenericDialog#getUriParams()
	 */
	@Override
	protected String getUriParams(boolean isUriQuery) {
		
		String[] params = new String [] {""};
		
		// The device's id, driver, name and olsonZone are offered to addUriParam in that order,
		// and params[0] afterwards is the returned query text.
		boolean error = isUriQuery & !addUriParam(params, "id", deviceInfo.getId(), isUriQuery);
		error &= !addUriParam(params, "driver", deviceInfo.getDriver(), error);
		error &= !addUriParam(params, "name", deviceInfo.getName(), error);
		error &= !addUriParam(params, "olsonZone", deviceInfo.getOlsonTimeZone(), error);

		return params[0];
	}

	/* (non-Javadoc)
	 * @see SelvoVan.Dialogs.Configuration.GenericDialog#parseXmlResponse(String)
	 */
	@Override
	protected void parseXmlResponse(String xmlResponse) {
		
		DeviceCfgDownloadFilesSAX deviceDownloadFilesSAX = null;
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		if (factory != null) {
			
			try {
				
				// External general and parameter entities are switched off before the parser is
				// built, so the reply cannot pull in outside content while being parsed.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				
				SAXParser saxParser = factory.newSAXParser();
				if (saxParser != null) {
					
					// The reply string is parsed as UTF-8 bytes.
					ByteArrayInputStream bais = new ByteArrayInputStream(xmlResponse.getBytes("UTF-8"));
					
					deviceDownloadFilesSAX = new DeviceCfgDownloadFilesSAX();
					saxParser.parse(bais, deviceDownloadFilesSAX);
					
					for (DownloadedFile downloadedFile: deviceDownloadFilesSAX.getDownloadedFiles()) {
						
						// Code 0 counts as success; any other code flags the dialog with an error
						// message and keeps the entry for sendFiles to report.
						switch (downloadedFile.getErrorCode()) {
						case 0: 
							this.filesNamesDownloaded.add(downloadedFile.getDriverName());
							this.doReset = true;
							break;
						default: 
							this.setErrorMsg("ERROR");
							this.filesErrors.add(downloadedFile);
						}
					}
					
					if (this.hasError()) {
						this.olsonTimeZones = deviceDownloadFilesSAX.getOlsonTimeZones();
					}
				}
			} catch (SAXException e) {
				System.out.println(this.getClass().getName() + " : " + e.getMessage());
			} catch (IOException e) {
				System.out.println(this.getClass().getName() + " : " + e.getMessage());
			} catch (ParserConfigurationException pce) {
				System.out.println(this.getClass().getName() + " : " + pce.getMessage());
			}
		}
	}

	/**
	 * @return the filesErrors
	 */
	public Vector<DownloadedFile> getFileErrors() {
		return filesErrors;
	}

	/* (non-Javadoc)
	 * @see java.awt.Dialog#setVisible(boolean)
	 */
	@Override
	public void setVisible(boolean b) {
		
		// Any call hides the dialog, whether true or false is passed.
		super.setVisible(false);
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {}

	/**
	 * @return the filesNamesDownloaded
	 */
	public Vector<String> getFilesNamesDownloaded() {
		return filesNamesDownloaded;
	}
	
	/**
	 * @return the doReset
	 */
	public boolean isDoReset() {
		return doReset;
	}
	
	/**
	 * Uploads the existing files to the device, asking for a time zone
	 * and retrying when the device answers with error code 9.
	 * @return true if the files were uploaded
	 */
	public boolean sendFiles() {
		
		if (files == null) {
			return false;
		}
		String xmlFilesMemory = null;
		String xmlFilesScript = null;
		String xmlFilesSetup = null;
		String xmlFilesService = null;
		String moreInfoMessage = null;
		boolean existTimeZoneError = false;
			
		Vector<File> tmpFiles = new Vector<File>();
			
		// Files missing on disk are dropped; if none remain, nothing is sent.
		for (int i = 0; i < files.length; i++) {
			if (files[i].exists()) {
				tmpFiles.add(files[i]);
			}
		}
			
		if (tmpFiles.isEmpty()) {
			return false;
		}	
			
		// Preparing the vector to send 
		Vector<Object> vectorFiles;
		vectorFiles = new Vector<Object>();
		for (File file: tmpFiles) {
				
			MemoryFile mf = new MemoryFile();
			String fileName = file.getName();
			// Example: /data/cfg/zone.tz gives path "/data/cfg/", type "TZ" and name "zone" after
			// the regex strips ".tz". A name with no dot makes lastIndexOf return -1, so the type
			// is the whole name and the name stays unchanged.
			String filePath = file.getAbsolutePath().substring(0,file.getAbsolutePath().lastIndexOf(file.getName()));
			String fileType = file.getName().substring(fileName.lastIndexOf(".") + 1);
				
			mf.setAbsolutePath(filePath);
			mf.setType(fileType.toUpperCase());
			mf.setFileName(fileName.replaceAll("\\." + fileType + "$",""));
				
			vectorFiles.add(mf);
		}
			
		if (putCommand(15,
					GENERICFILEDriver.createXMLToSend(vectorFiles, vectorFiles))) {

			JOptionPane.showMessageDialog(this, Language.get("IDS_20009"));				
			return true;
		}
		
		// On failure, the errors gathered by parseXmlResponse decide between listing them and
		// offering a time-zone retry.
		if (!this.filesErrors.isEmpty()) {
		
			for (DownloadedFile df: this.filesErrors) {
					
				// The loop stops at the first code 9 entry, so later entries are not added to the
				// message; without a code 9, every entry is listed on its own line with its
				// driver-specific text.
				if (df.getErrorCode() == 9) {
					existTimeZoneError = true;
					break;
				} else {
					if (moreInfoMessage == null) {
						moreInfoMessage = Language.get("IDS_20019") + " :\n";
					}
					moreInfoMessage += Language.get("IDS_20020") + " " + df.getFileTitle() + " : ";
					moreInfoMessage += DownloadedFile.getErrorMessage(deviceInfo.getDriver(), df.getErrorCode());
					moreInfoMessage += "\n";
				}
			}
		
			if (!existTimeZoneError) {
				
				JOptionPane.showMessageDialog(this, moreInfoMessage);
				return false;
			} else {
				
				TimeZoneFilesSelectionDialog timeZoneFilesSelectionDialog = new TimeZoneFilesSelectionDialog(this, olsonTimeZones);
				timeZoneFilesSelectionDialog.setVisible(true);
				
				if (timeZoneFilesSelectionDialog.isCancelled()) {
					return false;
				}
				
				// moreInfoMessage may already hold lines for entries listed before the code 9
				// entry; those lines stay at the top of any retry report.
				this.filesErrors.clear();
				
				if (putCommand(15,
						GENERICFILEDriver.createXMLToSend(vectorFiles, vectorFiles, timeZoneFilesSelectionDialog.getSelectedOlsonTimeZone()))) {

					JOptionPane.showMessageDialog(this, Language.get("IDS_20009"));				
					return true;
					
				} else {
				
					for (DownloadedFile df: this.filesErrors) {
						
						if (moreInfoMessage == null) {
							moreInfoMessage = Language.get("IDS_20019") + " :\n";
						}
						moreInfoMessage += Language.get("IDS_20020") + " " + df.getFileTitle() + " : ";
						moreInfoMessage += DownloadedFile.getErrorMessage(deviceInfo.getDriver(), df.getErrorCode());
						moreInfoMessage += "\n";
					}
					
					JOptionPane.showMessageDialog(this, moreInfoMessage);
					return false;
				}
				
			}		
		}
		// Reached when the send fails and no error entries were recorded.
		return false;
	}
	
}
