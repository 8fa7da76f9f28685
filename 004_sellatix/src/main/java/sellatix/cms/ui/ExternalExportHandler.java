/*
 * Exports a caller-supplied set of tables under a given title and subtitle instead of what the
 * view shows, reusing the inherited dialog flow.
 */
package sellatix.cms.ui;

import sellatix.util.ErrorMsg;
import sellatix.util.KDebug;
import sellatix.util.KEMC;
import sellatix.util.gui.ExportTableDialog;

import java.util.Date;

import javax.swing.JTable;

public class ExternalExportHandler extends ExportHandler{

	protected JTable []table;
	protected String  titleString;
	protected String subTitleString;

	public ExternalExportHandler(AbstractViewController avc,JTable []table,String titleString,String subTitleString) {
		super(avc);
		this.table = table;
		this.titleString = titleString;
		this.subTitleString = subTitleString;
	}

	/**
	 * Leaves table null until setTable is called.
	 */
	public ExternalExportHandler(AbstractViewController avc,String titleString,String subTitleString) {
		super(avc);
		this.titleString = titleString;
		this.subTitleString = subTitleString;
	}

	protected void exportAccepted(ExportTableDialog dialog){
		int exportType = dialog.getExportTypeSelection();
		try{
			// The current date's text is appended to the title, so each export is stamped when it
			// runs; errors appear in a dialog with no parent window.
			avc.exportView(exportType,table,titleString + new Date(),subTitleString);
		}
		catch(Exception e){
		if (db.on())
			db.println("Error exporting: " + e.getMessage());
			KDebug.printStackTrace(e);
			ErrorMsg.displayError(null, KEMC.EID_EXPORT_TABLE_ERROR_PARAM_1, e.getMessage());
		}
	}

	public void setTable(JTable []table) {
		this.table = table;
	}

	public JTable [] getTable() {
		return this.table;
	}
}
