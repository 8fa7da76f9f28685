package sellatix.cms.ui;

/**
 * Asks in which format to export a table.
 */
public interface IExportTable {

	/** Shows the (modal) dialog. @return 0 when the user chose to export */
	public int showDialog();

	/** @return the format picked: 0 HTML, 1 CSV, 2 TSV */
	public int getExportTypeSelection();
}
