/*
 * Open dialog that accepts several files at once and offers no all-files choice. It lists one
 * filter covering every extension the generic file driver reports, then one filter per extension,
 * named in upper case.
 */
package SelvoVan.Base.LanteVel;

import Base.Language;

import SelvoVan.Base.Drivers.FileDrivers.GENERICFILE.GENERICFILEDriver;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

public class JPVFileChooser extends JFileChooser {

	// constructor
	public JPVFileChooser()
	{
		super();
		setAcceptAllFileFilterUsed(false);
		setDialogType(JFileChooser.OPEN_DIALOG);
		setDragEnabled(false);
		setMultiSelectionEnabled(true);
		// Añadimos los filtros para cada familia de ficheros soportada.
		String[] supportedExtensions=GENERICFILEDriver.getSupportedFiles();
		addChoosableFileFilter(new FileNameExtensionFilter(Language.get("IDS_20028"),supportedExtensions));
		for (String extension:supportedExtensions)
			addChoosableFileFilter(new FileNameExtensionFilter(extension.toUpperCase(),extension.toUpperCase(),extension.toLowerCase()));
	}
}
