/*
 * Opens a modal PrintRegionDialog centred on the application frame. If the user confirms with OK,
 * the chosen region number goes to the controller's printView. Print errors are logged and their
 * stack traces printed rather than passed to the caller.
 */
package sellatix.cms.ui;

import sellatix.util.SDebug;

/**
 * Handles logic for printing - lets user select region to print and prints.
 */
public class PrintHandler {
    private AbstractViewController controller = null;

    private static final UiToolkit uiToolkit = UiToolkit.instance();
    
    public PrintHandler(AbstractViewController controller) {
        super();
        this.controller = controller;
    }
    
    public void print() {
        int result;
        // The dialog is modal, so showDialog blocks until one of its buttons hides it.
        PrintRegionDialog pr_dlg = new PrintRegionDialog(null, "PRINT", true, controller);
        pr_dlg.pack();
        pr_dlg.setLocationRelativeTo(uiToolkit.getApplicationFrame());
        result = pr_dlg.showDialog();
        // 0 is the dialog's OK code; Cancel (2) and closing the window (-1) print nothing.
        if (result == 0) {
            int printRegion = pr_dlg.getPrintRegionSelection();
            try {
                controller.printView(printRegion);
            }
            catch (Exception e) { 
                db.println("Error printing: " + e.getMessage());
                SDebug.printStackTrace(e);
            }                
        }
    }
    
    private static final SDebug db = new SDebug("PrintHandler");
}
