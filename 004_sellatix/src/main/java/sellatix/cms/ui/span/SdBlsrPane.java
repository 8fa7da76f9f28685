/*
 * Runs a six-step span upgrade wizard for a BLSR link, one pane instance per step. validatePage
 * performs the current step's action, and getDesc supplies the text that the inherited refresh
 * puts on the page. Step 1 records the chosen port rate and equipment and refuses to start unless
 * the ring is clear. Step 2 sends a force ring to move traffic off the span, step 3 provisions
 * both endpoints to the new equipment, and step 5 sends CLEAR to bring traffic back. Steps 4 and 6
 * only show instructions. handleCancel offers to undo what steps 2 and 3 left in place.
 */
package sellatix.cms.ui.span;

import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.gui.SellatixDialog;

public class SdBlsrPane extends SdAbstractPane {

	/**
	 * Step 1 builds the selection form in the base constructor. Step 6 enables Finish and disables
	 * Cancel in refresh.
	 */
	protected static final int FIRST_PAGE = 1;
	protected static final int LAST_PAGE = 6;
	/**
	 * Assigned only after super returns, so it is still false while the base constructor lays out
	 * the page.
	 */
	private boolean is4Fiber;

	public SdBlsrPane(String id, SpanUpgradeDialog parent, int step, boolean is4Fiber) {
		super(id, parent, step);
		this.is4Fiber = is4Fiber;
	}
	
	protected int getFirstPageNum(){
		return FIRST_PAGE;
	}
	
	protected int getLastPageNum(){
		return LAST_PAGE;
	}	

	protected String getTopMessage() {
		return "You are about to perform a span upgrade.  At each step,\n"+
			"always verify that no unexpected service affecting alarms are\n"+
			"raised.\n \n"+
			 "To continue, select the upgrade below:" ;
	}

	/**
	 * Step 1 and any unlisted step give an empty string; step 1 shows the selection form instead
	 * of a description label.
	 */
	protected String getDesc() {
		String result = "";
		switch (step) {
			case 2:
				result = "The system is about to send a force ring command to both end\n"+
					"ports to switch the traffic away from this span.\n \n"+
					 "When you are ready, click Next." ;
				break;
			case 3:
				// For example, two sides whose old equipment maps to rate string X read "Remove
				// the X cards from the following slots:", followed by both slot strings.
				result = getEquipmentChangeString(OLD_EQUIPMENT, "Remove the", "from the following")+" \nWhen you are done, click Next.";
				break;
			case 4:
				result = getEquipmentChangeString(NEW_EQUIPMENT, "Insert the", "into the following")+" \n"+
					"When the cards finish booting, test the optical receive levels\n"+
					"for the newly installed card and apply attenuation, if needed.\n"+
					"Refer to the user documentation for minimum/maximum\n"+
					"optical levels.\n \n"+
					"When you are ready, reconnect the fibers and click Next.";
				break;
			case 5:
				result = "Check that no unexpected service affecting alarms are raised\n"+
					"for the following slots:\n \n"+
					getStringForAffectedSlots("")+" \n"+
					"Click Next to send a CLEAR command to both end ports and switch\n"+
					"the traffic back to this span.";
				break;
			case 6:
				result = "You have completed a span upgrade.  Click the Finish button\n"+
					"to exit this dialog box.";
				break;
		}
		return result;
	}

	private void performStep1()
		throws Exception {
		// The combo choices are stored on the dialog before the ring check, so they stay recorded
		// even when the check below throws.
		parent.setEquipmentInfo(srcEqTypeCB.getSelectedItem(), dstEqTypeCB.getSelectedItem(), portRateCB.getSelectedItem());

		// Any maintenance command other than CLEAR blocks the upgrade; the exception fails
		// validatePage with this message.
		if (!linkModel.isBlsrClear())
			throw new Exception("The span upgrade cannot proceed because a\n"+
				"maintenance command other than CLEAR is in place.");

		parent.setStatusText("- Upgrading to "+parent.getNewEquipmentsString()+"\n");
	}

	private void performStep2()
		throws Exception {
		try {
			// Only a return of -1 counts as failure; any other value is taken as success. The
			// catch rethrows the exception unchanged.
			if (linkModel.setBlsrForceRing() == -1)
				throw new Exception("A system or network condition is preventing the span upgrade from continuing.\n" +
								"If one or both node icons are gray, they are not reachable.  Wait a few minutes\n" +
								"to see if they become reachable, then continue.  If the problem persists,\n" +
								"click Cancel and then follow the manual span upgrade procedures to complete\n" +
								"the upgrade or reverse the upgrade steps completed so far.\n");
		} catch (Exception ex) {
			throw ex;
		}
		parent.setStatusText("- FORCE_RING sent\n");
	}

	private void performStep3()
		throws Exception {
		// The status text is set before the reachability check, so it appears even when the check
		// then throws.
		parent.setStatusText("- Provisioned the slots to "+parent.getNewEquipmentsString()+"\n"+
					 getSlotString(parent.srcInfo, "  ")+"\n"+
					 getSlotString(parent.dstInfo, "  ")+"\n");

		// Throws when either node model is not inited, before anything is provisioned. The source
		// is changed before the destination, so a failure on the destination leaves the source
		// already changed.
		checkNodeInitiations();
		parent.srcInfo.changeToNewEquipment();
		parent.dstInfo.changeToNewEquipment();
	}

	private void performStep5()
		throws Exception {
		// Shares setBlsrClear with handleCancel, which uses it to return traffic when the user
		// cancels.
		setBlsrClear();
		parent.setStatusText("- CLEAR sent\n");
	}

	private void setBlsrClear() throws Exception {
		try {
			if (linkModel.setBlsrClear() == -1)
				throw new Exception("A system or network condition is preventing the span upgrade from continuing.\n" +
								"If one or both node icons are gray, they are not reachable.  Wait a few minutes\n" +
								"to see if they become reachable, then continue.  If the problem persists,\n" +
								"click Cancel and then follow the manual span upgrade procedures to complete\n" +
								"the upgrade or reverse the upgrade steps completed so far.\n");
		} catch (Exception ex) {
			throw ex;
		}
	}

	/* (non-Javadoc)
	* @see sellatix.cms.ui.WizardPane#validatePage()
	*/
	public void validatePage() throws Exception {
		try {
			// Clearing first leaves only this step's messages. Steps 4 and 6 have no action.
			parent.setStatusText("");
			switch (step) {
				case 1:
					performStep1();
					break;
				case 2:
					performStep2();
					break;
				case 3:
					performStep3();
					break;
				case 5:
					performStep5();
					break;
			}
		}
		catch (java.lang.NullPointerException nex) {
			// A NullPointerException from any step, such as a missing selection or model, is
			// logged and reported with the unreachable-node message. Other exceptions pass through
			// unchanged.
			parent.getDebug().printStackTrace(nex);
			throw new Exception("A system or network condition is preventing the span upgrade from continuing.\n" +
							"If one or both node icons are gray, they are not reachable.  Wait a few minutes\n" +
							"to see if they become reachable, then continue.  If the problem persists,\n" +
							"click Cancel and then follow the manual span upgrade procedures to complete\n" +
							"the upgrade or reverse the upgrade steps completed so far.\n");
		}
	}
	/** Handler for handling Cancel button click. 
	 * 
	 */
	public void handleCancel() {
		// At step 4 the slots have been provisioned by step 3's validation, so both endpoints may
		// be reverted. A revert failure shows a general error but still leads to the traffic
		// prompt below.
		if (step == 4) {
			String dd = "Would you like to revert the provision for\n"+
				getSlotString(parent.srcInfo, "  ")+"\n"+
				getSlotString(parent.dstInfo, "  ")+"?";
			if (SellatixDialog.yesNoDialog(parent, dd, "Cancel Span Upgrade", 0)) {
				try {
					parent.srcInfo.revertToOldEquipment();
					parent.dstInfo.revertToOldEquipment();
				} catch (Exception ex) {
                    db.printStackTrace(ex);
                    ErrorMsg.displayError(parent, NEMC.EID_GENERAL_EXCEPTION);
				}
			}
		} 

		// Steps 3 to 5 come after the force ring of step 2, so the user may send CLEAR. Cancelling
		// at step 4 can therefore show both prompts in turn.
		if (step >= 3 && step <= 5) {
			if (SellatixDialog.yesNoDialog(parent, "Would you like to switch the traffic back to this span?", "Cancel Span Upgrade", 0)) {
				try {
					setBlsrClear();
				} catch (Exception ex) {
                    db.printStackTrace(ex);
                    ErrorMsg.displayError(parent, NEMC.EID_RING_SWITCHING_ERROR);
				}
			}
		}
	}
}
