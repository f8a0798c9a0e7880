package Base;

/**
 * A report component whose content can be exported as text. Properties tune the export: "SEP"
 * is the field separator and "DECSEP" the decimal separator.
 */
public interface Exported
{
	public void setExportProperty(String id, String value);

	public String exportToCsv();

	public String exportToTxt();
}
