/*
 * Runs an export of the current view: export requires the view's controller to show a table or,
 * failing that, an HTML report, then opens an export dialog. On acceptance, exportAccepted passes
 * the chosen format to the controller's exportView.
 */
package sellatix.cms.ui;

import sellatix.util.ErrorMsg;
import sellatix.util.KDebug;
import sellatix.util.KEMC;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.ExportTableDialog;

import javax.swing.JTable;

public class ExportHandler {
	
  
    public ExportHandler(AbstractViewController avc) {
	if (db.on())
	    db.println("<init>");
	this.avc = avc;
    }
    
    public void export() {
        
        Object obj = null;
        JTable table = HandlerUtils.getDisplayedTable(avc);
        
        if(table == null){
            db.fine("No table available... trying report");
            if(HandlerUtils.getDisplayedHtmlReport(avc) == null){
                ErrorMsg.displayWarning(null, NEMC.WID_NOTHING_EXPORTABLE_ON_THIS_VIEW);
                return;
            }
        }
        
        db.fine("Table or report available for export...");

	// The report-only case uses the dialog constructor with extra flags; a table uses the plain
	// one.
	ExportTableDialog dialog = (table == null ? new ExportTableDialog(null, "Export", true, true, false, false)
                                                  : new ExportTableDialog(null, "Export", true));

	dialog.pack();
	dialog.setLocationRelativeTo(uiToolkit.getApplicationFrame());
	int ret = dialog.showDialog();
	// Only a return of 0 counts as acceptance.
	if(ret == 0){
            exportAccepted(dialog);
	}
    }

    protected void exportAccepted(ExportTableDialog dialog){
        int exportType = dialog.getExportTypeSelection();
	try{
            avc.exportView(exportType);
	}
	catch(Exception e){
	    // Any exception is logged and its message shown in an error dialog over the application
	    // frame.
	    if (db.on())
		db.println("Error exporting: " + e.getMessage());
	    KDebug.printStackTrace(e);
	    ErrorMsg.displayError(uiToolkit.getApplicationFrame(), KEMC.EID_EXPORT_TABLE_ERROR_PARAM_1, e.getMessage());
	}
    }

    protected AbstractViewController avc = null;

    private static final UiToolkit uiToolkit = UiToolkit.instance();

    protected static final SDebug db = new SDebug("ExportHandler");
}
