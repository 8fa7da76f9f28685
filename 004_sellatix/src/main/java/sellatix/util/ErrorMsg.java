/*
 * Shows error and warning dialogs built from error ids; the overloads with fixed parameter counts
 * pack their arguments into an Object array and pass it to a few array-based methods.
 * Parameterized text comes from the inherited buildMsg and plain text from the id's
 * getComposedMessage. Detailed error dialogs go through showMsgWithDetail, which runs on the Swing
 * event thread and waits; showDetailedDialog then picks an owner window and translates IP
 * addresses in both texts before showing. Warnings and yes/no prompts are passed to
 * SellatixDialog.
 */
package sellatix.util;

import sellatix.cms.model.CTCUserException;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DetailedDialog;

/**
 * Generic error messages for the user interface
 */

public class ErrorMsg extends KErrorMsg {

    /** not meant to be instantiated */
    private ErrorMsg() { }

    //-----------------------------------------------------------------------//
    // displayError
    //-----------------------------------------------------------------------//

    /**
     * displays the given error message with two parameters
     * @param c the component relative to which the error dialog will be positioned
     * @param eMsg the error ID used in this dialog for display of the error message
     */
    public static void displayError(java.awt.Component c, EID eMsg,
										  Object p1, Object p2) {
		// Delegates to the array form of displayError, which is inherited from the superclass.
		displayError(c,eMsg,new Object[] { p1, p2 });
    }

    /**
     * displays the given error message with three parameters
     * @param c the component relative to which the error dialog will be positioned
     * @param eMsg the error ID used in this dialog for display of the error message
     */
    public static void displayError(java.awt.Component c, EID eMsg,
										  Object p1, Object p2, Object p3) {
		displayError(c,eMsg,new Object[] { p1, p2, p3 });
    }

    /**
     * displays the given error message with four parameters
     * @param c the component relative to which the error dialog will be positioned
     * @param eMsg the error ID used in this dialog for display of the error message
     */
    public static void displayError(java.awt.Component c, EID eMsg,
										  Object p1, Object p2, Object p3, Object p4) {
		displayError(c,eMsg,new Object[] { p1, p2, p3, p4 });
    }
    

    //-----------------------------------------------------------------------//
    // displayDetailedErr
    //-----------------------------------------------------------------------//

    public static void displayDetailed(java.awt.Component c, EID eMsg, Exception ex) {
        // Logs the stack trace first. A CTCUserException shows its pretty message as both summary
        // and detail and ignores the id's text, while other exceptions use the id's message with
        // the exception message as detail.
        db.printStackTrace(ex);
        String msg = ex.getMessage();
        if(ex instanceof CTCUserException){
            String msg2Popup = ((CTCUserException)ex).getPrettyMessage();
            showDetailedDialog(c, msg2Popup, msg2Popup);
        }
        else
            displayDetailed(c,eMsg, msg);
    }

    public static void displayDetailed(java.awt.Component c, EID eMsg, String detailedMsg) {
		// Uses the id's message without filling any parameters.
		showMsgWithDetail(c,eMsg.getComposedMessage(),detailedMsg);
}

    public static void displayDetailed(java.awt.Component c, EID eMsg,
										Object p1, String detailedMsg) {
		displayDetailed(c,eMsg,new Object[] { p1 },detailedMsg);
    }

    public static void displayDetailed(java.awt.Component c, EID eMsg,
										Object p1, Object p2, String detailedMsg) {
		displayDetailed(c,eMsg,new Object[] { p1, p2 },detailedMsg);
    }

    public static void displayDetailed(java.awt.Component c, EID eMsg,
										Object p1, Object p2, Object p3, String detailedMsg) {
		displayDetailed(c,eMsg,new Object[] { p1, p2, p3 },detailedMsg);
    }

    public static void displayDetailed(java.awt.Component c, EID eMsg,
										Object p1, Object p2, Object p3, Object p4, String detailedMsg) {
		displayDetailed(c,eMsg,new Object[] { p1, p2, p3, p4 },detailedMsg);
    }

    public static void displayDetailed(java.awt.Component c, EID eMsg,
										Object[] params, String detailedMsg) {
		// Fills the id's placeholders from params through buildMsg before showing.
		showMsgWithDetail(c,buildMsg(eMsg,params),detailedMsg);
    }
    

    //-----------------------------------------------------------------------//
    // displayWarning
    //-----------------------------------------------------------------------//

    public static void displayWarning(java.awt.Component c, EID msgObj) {
		showWarning(c,msgObj.getComposedMessage());
    }

    public static void displayWarning(java.awt.Component c, EID msgObj,
											Object p1) {
		displayWarning(c,msgObj,new Object[] { p1 });
    }

    public static void displayWarning(java.awt.Component c, EID msgObj,
											Object p1, Object p2) {
		displayWarning(c,msgObj,new Object[] { p1, p2 });
    }

    public static void displayWarning(java.awt.Component c, EID msgObj,
											Object p1, Object p2, Object p3) {
		displayWarning(c,msgObj,new Object[] { p1, p2, p3 });
    }

    public static void displayWarning(java.awt.Component c, EID msgObj,
											Object p1, Object p2, Object p3, Object p4) {
		displayWarning(c,msgObj,new Object[] { p1, p2, p3, p4 });
	}

    public static void displayWarning(java.awt.Component c, EID msgObj,
											Object[] params) {
		showWarning(c,buildMsg(msgObj,params));
	}
	
    //-----------------------------------------------------------------------//
    // displayWarningYesNo
    //-----------------------------------------------------------------------//

    public static boolean displayWarningYesNo(java.awt.Component c, EID msgObj, String title) {
		// Returns whatever the dialog reports for the user's choice, with the id's message left
		// unparameterized.
		return SellatixDialog.yesNoWarningDialog(c,msgObj.getComposedMessage(), title);
		
    }
    
    public static boolean displayWarningYesNo(java.awt.Component c, EID msgObj, String title,
											Object p1) {
		return SellatixDialog.yesNoWarningDialog(c,buildMsg(msgObj,new Object[] { p1 }), title);
    }

    
    
    //-----------------------------------------------------------------------//
    // showWarning
    //-----------------------------------------------------------------------//

	private static void showWarning(final java.awt.Component c, final String msg) {
		
		// A null message shows nothing.
		if(msg==null) {
			return;
		}
		
		SellatixDialog.warningDialog(c, msg);
	}
    	

    //-----------------------------------------------------------------------//
    // showMsgWithDetail
    //-----------------------------------------------------------------------//

	private static void showMsgWithDetail(final java.awt.Component c ,
												final String msg, final String detailedMsg) {
		
		// A null summary suppresses the dialog, while a null detail is still passed through.
		if(msg==null) {
			return;
		}
		
		// Dialog code must run on the event dispatch thread. Elsewhere, invokeAndWait blocks the
		// caller until the dialog code returns, and a failure there is only logged. Calling
		// invokeAndWait from the event thread itself throws, hence the direct call on that thread.
		if(javax.swing.SwingUtilities.isEventDispatchThread()) {
			showDetailedDialog(c, msg, detailedMsg);
		}
		else {
			try {
				javax.swing.SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						showDetailedDialog(c, msg, detailedMsg);
					}
				});
			}
			catch(Exception e) {
				db.printStackTrace(e);
			}
		}
	}
    	

	/**
	 * The owner is the component itself if it is a Frame or Dialog, otherwise its enclosing frame
	 * found through JOptionPane; a null component gets a new Frame that is never shown as its
	 * owner.
	 */
	private static void showDetailedDialog(java.awt.Component c ,
												final String msg, final String detailedMsg) {

		DetailedDialog dialog = null;
		
		if(c != null) {
			if(c instanceof java.awt.Frame) {
				dialog = DetailedDialog.instance((java.awt.Frame)c,"Error");
			}
			else if(c instanceof java.awt.Dialog) {
				dialog = DetailedDialog.instance((java.awt.Dialog)c,"Error");
			}
			else {
				dialog = DetailedDialog.instance(javax.swing.JOptionPane.getFrameForComponent(c),
											"Error");
			}
		}
		else {
			dialog = DetailedDialog.instance(new java.awt.Frame(),"Error");
		}
		
		// Both texts pass through IPAddressTranslator so virtual addresses appear as actual ones;
		// the width is fixed at 400 while the height keeps the dialog's current value.
		dialog.setText(IPAddressTranslator.instance().translateIPsVirtualToActual(msg), SellatixDialog.FATAL_ICON);
		dialog.append(IPAddressTranslator.instance().translateIPsVirtualToActual(detailedMsg));
		dialog.setSize(400, dialog.getHeight());
		dialog.show();
	}

}
