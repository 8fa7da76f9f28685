/*
 * Walks the user through upgrading the equipment on a 1+1 protected span over pages 1 to 11, where
 * the current step selects both the text shown by getDesc and the action run by validatePage.
 * Traffic is forced onto the working span, the protect slots are reprovisioned and their cards
 * swapped, traffic is forced onto the protect span, the working slots are reprovisioned and
 * swapped, and the forced switch is finally cleared. getNextStepNum skips the card pages when no
 * card change is needed. handleCancel offers to revert provisioning and clear the protection
 * switch, depending on how far the walk-through got.
 */
package sellatix.cms.ui.span;

import sellatix.cms.model.InternalCommError;
import sellatix.cms.model.InvalidProtectionOp;
import sellatix.cms.ui.UiToolkit;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;

import java.awt.Cursor;

/**
 * The page for walking through the span upgrade process for 1+1 protection
 *
 */
public class SdOnePlusOnePane extends SdAbstractPane {
	/**
	 * Pages 5, 9 and 11 have text but no action in validatePage; they only ask the user to do
	 * something by hand or report completion.
	 */
	protected final static int FIRST_PAGE = 1;
	protected final static int LAST_PAGE = 11;

	// constructor
	public SdOnePlusOnePane(
		String name,
		SpanUpgradeDialog parent,
		int stepNum // initial value
	) {
		super(name, parent, stepNum);
	}

	protected int getFirstPageNum() {
		return FIRST_PAGE;
	} // getFirstPageNum

	protected int getLastPageNum() {
		return LAST_PAGE;
	} // getLastPageNum

	protected String getTopMessage() {
		return "You are about to perform a span upgrade.  At each step," +
		"\nalways verify that no unexpected service affecting alarms are" +
		"\nraised.\n \nTo continue, select the upgrade below:";
	} // getTopMessage

	protected String getDesc() {
		String desc = "";

		// Step 1 and any step outside 2..11 fall to default and return an empty string.
		switch (step) {
			case 2:
				desc = "The system is about to send a force switch command to one or" +
				"\nboth end ports to force the traffic onto the working span.\n \n" +
				"When you are ready, click Next.";
				break;
			case 3:
				desc = "The command, FORCE_SWITCH_TO_WORKING, has been sent." +
				"\nWait a few seconds for the command to take effect.\n \n" +
				"When you are ready, click Next.";
				break;
			case 4:
				// Side 2 is used for the protect slots and side 1 for the working slots, matching
				// the changeToNewEquipment and revertToOldEquipment calls below.
				desc = getEquipmentChangeString(
					OLD_EQUIPMENT, 2, "Remove the",
					"from the protect") + " \nWhen you are done, click Next.";
				break;
			case 5:
				desc =
					getEquipmentChangeString(
						NEW_EQUIPMENT, 2, "Insert the", "into the protect") +
					" \nWhen the cards finish booting, test the optical receive levels" +
					"\nfor the newly installed card and apply attenuation, if needed." +
					"\nRefer to the user documentation for minimum/maximum" +
					"\noptical levels.\n \n" +
					"When you are ready, reconnect the fibers and click Next.";
				break;
			case 6:
				desc = "The protect slots are upgraded to " + parent.getNewEquipmentsString(
						2) + ".  The system is about" +
					"\nto send a force switch command to one or both end ports to" +
					"\nforce the traffic onto the protect span.\n \nWhen you are ready, click Next.";
				break;
			case 7:
				desc = "The command, FORCE_SWITCH_TO_PROTECT, has been sent." +
				"\nWait a few seconds for the command to take effect.\n \n" +
				"When you are ready, click Next.";
				break;
			case 8:
				desc = "Check that traffic is switched to the protect span and no unexpected" +
				"\nservice affecting alarms are raised.\n" +
					(parent.needChangeCardInUpgrade() ?
					getEquipmentChangeString(
						OLD_EQUIPMENT, 1,
						"Then remove the", "from the working") :
					"") + " \nWhen you are done, click Next.";
				break;
			case 9:
				desc =
					getEquipmentChangeString(
						NEW_EQUIPMENT, 1, "Insert the", "into the working") +
					" \nWhen the cards finish booting, test the optical receive levels" +
					"\nfor the newly installed card and apply attenuation, if needed." +
					"\nRefer to the user documentation for minimum/maximum" +
					"\noptical levels.\n \n" +
					"When you are ready, reconnect the fibers and click Next.";
				break;
			case 10:
				desc =
					"The system is about to send a clear command to one or both" +
					"\nend ports to clear the FORCE_SWITCH_TO_PROTECT command.\n \n" +
					"When you are ready, click Next.";
				break;
			case 11:
				desc =
					"You have completed a span upgrade.  Click the Finish button" +
					"\nto exit this dialog box.";
				break;
			default :
				break;
		}

		return desc;
	} // getDesc

	private void performStep1() throws Exception {
		// Records the source, destination and port-rate selections on the dialog; later steps read
		// them back through getNewEquipmentsString and the endpoint infos.
		parent.setEquipmentInfo(
			srcEqTypeCB.getSelectedItem(), dstEqTypeCB.getSelectedItem(), portRateCB.getSelectedItem());
		parent.setStatusText("- Upgrading to " + parent.getNewEquipmentsString() + "\n");
	} // performStep1

	private void performStep2() throws Exception {
		// for safety reason, we will issue FS-W only if the working ports are in service
		if (!linkModel.isOnePlusOneWorkingPortIS()) {
			throw new Exception("The working ports are not in service.");
		}

		// don't issue the protection command unless it is clear
		if (!linkModel.isOnePlusOneClear()) {
			throw new Exception(
				"The span upgrade cannot proceed because a maintenance" +
				"\n" + "command other than CLEAR was applied.");
		}

		// InvalidProtectionOp and InternalCommError are only logged, so the step still counts as
		// done and the status line is added. Every other exception, including the one thrown for a
		// -1 status, propagates and keeps the user on this page.
		try {
			short cmdStatus = linkModel.setOnePlusOneForceSwitchToWorking();

			if (db.on) {
				db.println("FORCE_SWITCH_TO_WORKING sent");
			}

			if (cmdStatus == -1) {
				throw new Exception("A system or network condition is preventing the span upgrade from continuing.\nIf one or both node icons are gray, they are not reachable.  Wait a few minutes\nto see if they become reachable, then continue.  If the problem persists,\nclick Cancel and then follow the manual span upgrade procedures to complete\nthe upgrade or reverse the upgrade steps completed so far.\n");
			}
		} catch (InvalidProtectionOp e) {
			db.printStackTrace(e);
		} catch (InternalCommError e) {
			db.printStackTrace(e);
		} catch (Exception e) {
			throw (e);
		}

		// add status message
		parent.setStatusText("- FORCE_SWITCH_TO_WORKING sent\n");
	} // performStep2

	private void performStep3() throws Exception {
		// Only a check: the user clicks Next again until the link reports the working side active.
		if (!linkModel.isOnePlusOneWorkingActive()) {
			throw new Exception(
				"\nThe traffic has not been switched to the working slots yet." +
				"\n" + "Wait for a couple seconds and try again.");
		}
	} // performStep3

	private void performStep4() throws Exception {
		parent.setStatusText(
			"- Provisioned the slots to " + parent.getNewEquipmentsString(2) +
			"\n" + getProtectSlotString(parent.srcInfo, "  ") + "\n" + getProtectSlotString(parent.dstInfo, "  ") + "\n");

		// The node check runs before any provisioning, so if it fails neither endpoint is touched.
		// The source is changed before the destination, so a destination failure leaves the source
		// already provisioned.
		checkNodeInitiations();
		parent.srcInfo.changeToNewEquipment(2);
		parent.dstInfo.changeToNewEquipment(2);
	} // performStep4

	private void performStep6() throws Exception {
		try {
			// The wait cursor and the disabled Finish button cover the whole CLEAR, pause and
			// force-switch sequence; the finally block restores both even when a command fails.
			parent.setFinishEnabled(false);
			UiToolkit.instance().setCursor(Cursor.WAIT_CURSOR);

			// The CLEAR removes the FORCE_SWITCH_TO_WORKING sent in step 2 before the switch to
			// protect is forced.
			short cmdStatus = linkModel.setOnePlusOneClear();
			if (db.on) {
				db.println("CLEAR sent");
			}

			if (cmdStatus == -1) {
				throw new Exception("A system or network condition is preventing the span upgrade from continuing.\nIf one or both node icons are gray, they are not reachable.  Wait a few minutes\nto see if they become reachable, then continue.  If the problem persists,\nclick Cancel and then follow the manual span upgrade procedures to complete\nthe upgrade or reverse the upgrade steps completed so far.\n");
			}

			// give the CLEAR time to take effect before forcing the switch
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				// An interrupt only cuts the pause short; the force switch is still sent.
				db.finest("Interrupted Exception caught after sending CLEAR " + e);
			}

			cmdStatus = linkModel.setOnePlusOneForceSwitchToProtect();
			if (db.on) {
				db.println("FORCE_SWITCH_TO_PROTECT sent");
			}

			if (cmdStatus == -1) {
				throw new Exception("A system or network condition is preventing the span upgrade from continuing.\nIf one or both node icons are gray, they are not reachable.  Wait a few minutes\nto see if they become reachable, then continue.  If the problem persists,\nclick Cancel and then follow the manual span upgrade procedures to complete\nthe upgrade or reverse the upgrade steps completed so far.\n");
			}
		} catch (InvalidProtectionOp e) {
			throw e;
		} catch (InternalCommError e) {
			throw e;
		} catch (Exception e) {
			throw e;
		} finally {
			UiToolkit.instance()
				.setCursor(Cursor.DEFAULT_CURSOR);
			parent.setFinishEnabled(true);
		}

		// add status messages
		parent.setStatusText("- FORCE_SWITCH_TO_PROTECT sent\n");
	} // performStep6

	private void performStep7() throws Exception {
		if (!linkModel.isOnePlusOneProtectActive()) {
			// The force switch to protect is sent again before failure is reported, so the next
			// click on Next checks the link state after the reissued command.
			linkModel.setOnePlusOneForceSwitchToProtect();
			throw new Exception(
				"\nThe traffic has not been switched to the protect slots yet." +
				"\n" + "Wait for a couple seconds and try again.");
		}
	} // performStep7

	private void performStep8() throws Exception {
		parent.setStatusText(
			"- Provisioned the slots to " + parent.getNewEquipmentsString(1) +
			"\n" + getWorkingSlotString(parent.srcInfo, "  ") + "\n" + getWorkingSlotString(parent.dstInfo, "  ") + "\n");

		// Same order as step 4, applied to the working slots: check the nodes, then provision the
		// source before the destination.
		checkNodeInitiations();
		parent.srcInfo.changeToNewEquipment(1);
		parent.dstInfo.changeToNewEquipment(1);
	} // performStep8

	private void performStep10() throws Exception {
		try {
			// Protection errors are logged and passed on, so the upgrade does not reach the final
			// page if the clear was rejected.
			short cmdStatus = linkModel.setOnePlusOneClear();
			if (cmdStatus == -1) {
				throw new Exception("A system or network condition is preventing the span upgrade from continuing.\nIf one or both node icons are gray, they are not reachable.  Wait a few minutes\nto see if they become reachable, then continue.  If the problem persists,\nclick Cancel and then follow the manual span upgrade procedures to complete\nthe upgrade or reverse the upgrade steps completed so far.\n");
			}
		} catch (InvalidProtectionOp e) {
			db.printStackTrace(e);
			throw e;
		} catch (InternalCommError e) {
			db.printStackTrace(e);
			throw e;
		} catch (Exception e) {
			// Other failures, including the exception thrown for a -1 status, propagate without
			// logging, and the status line is only added when no exception occurred.
			throw (e);
		}

		// add status message
		parent.setStatusText("- CLEAR sent\n");
	} // performStep10

	/**
	 * Perform validation
	 */
	public void validatePage() throws Exception {
		try {
			// The status text is reset before every step; a step that succeeds appends its own
			// line.
			parent.setStatusText("");
			// Steps 5, 9 and 11 have no case and pass straight through.
			switch (step) {
				case 1 :
					performStep1();
					break;
				case 2 :
					performStep2();
					break;
				case 3 :
					performStep3();
					break;
				case 4 :
					performStep4();
					break;
				case 6 :
					performStep6();
					break;
				case 7 :
					performStep7();
					break;
				case 8 :
					performStep8();
					break;
				case 10 :
					performStep10();
					break;
			}
		} catch (java.lang.NullPointerException e) {
			db.printStackTrace(e);
			throw new Exception("A system or network condition is preventing the span upgrade from continuing.\nIf one or both node icons are gray, they are not reachable.  Wait a few minutes\nto see if they become reachable, then continue.  If the problem persists,\nclick Cancel and then follow the manual span upgrade procedures to complete\nthe upgrade or reverse the upgrade steps completed so far.\n");
		}
	} // validatePage

	/**
	 * Handle cancel request
	 */
	public void handleCancel() {
		// At step 5 the protect slots were already provisioned in step 4, so the user may revert
		// side 2 on both endpoints; a failure shows a general error and the cancel continues.
		if (step == 5) {
			boolean answer =
				SellatixDialog.yesNoDialog(parent,
				"Would you like to revert the provision for" + "\n" + getProtectSlotString(parent.srcInfo, "  ") + "\n" +
				getProtectSlotString(parent.dstInfo, "  ") + "?", "Cancel Span Upgrade",
				0);

			if (answer) {
				try {
					parent.srcInfo.revertToOldEquipment(2);
					parent.dstInfo.revertToOldEquipment(2);
				} catch (Exception e) {
					db.printStackTrace(e);
					ErrorMsg.displayError(parent, NEMC.EID_GENERAL_EXCEPTION);
				}
			}
		} else if (step == 9) {
			boolean answer =
				SellatixDialog.yesNoDialog(parent,
				"Would you like to revert the provision for" + "\n" + getWorkingSlotString(parent.srcInfo, "  ") + "\n" +
				getWorkingSlotString(parent.dstInfo, "  ") + "?", "Cancel Span Upgrade",
				0);

			if (answer) {
				try {
					parent.srcInfo.revertToOldEquipment(1);
					parent.dstInfo.revertToOldEquipment(1);
				} catch (Exception e) {
					db.printStackTrace(e);
					ErrorMsg.displayError(parent, NEMC.EID_GENERAL_EXCEPTION);
				}
			}
		}

		// check if the protect slot may need to be revert back to old
		if ((step == 6) || (step == 10)) {
			// Only endpoints whose upgrade type is PPM_2_PPM_UPGRADE are offered a revert here. At
			// step 10 both the protect and the working slots have been provisioned, so both are
			// listed and reverted, protect first; at step 6 only the protect slots are.
			boolean srcPpm =
				(parent.getSrcUpgradeType() == SpanUpgradeDialog.PPM_2_PPM_UPGRADE);
			boolean dstPpm =
				(parent.getDstUpgradeType() == SpanUpgradeDialog.PPM_2_PPM_UPGRADE);

			if (srcPpm || dstPpm) {
				StringBuffer sb = new StringBuffer();
				sb.append(srcPpm ? getProtectSlotString(parent.srcInfo, "\n  ") : "");
				sb.append(dstPpm ? getProtectSlotString(parent.dstInfo, "\n  ") : "");

				if (step == 10) {
					sb.append(srcPpm ? getWorkingSlotString(parent.srcInfo, "\n  ") : "");
					sb.append(dstPpm ? getWorkingSlotString(parent.dstInfo, "\n  ") : "");
				}

				boolean answer =
					SellatixDialog.yesNoDialog(
					parent, "Would you like to revert the provision for" + sb.toString() + "?", "Cancel Span Upgrade",
					0);

				if (answer) {
					try {
						if (srcPpm) {
							parent.srcInfo.revertToOldEquipment(2);
							if (step == 10) {
								parent.srcInfo.revertToOldEquipment(1);
							}
						}

						if (dstPpm) {
							parent.dstInfo.revertToOldEquipment(2);
							if (step == 10) {
								parent.dstInfo.revertToOldEquipment(1);
							}
						}
					} catch (Exception e) {
						db.printStackTrace(e);
						ErrorMsg.displayError(parent, NEMC.EID_GENERAL_EXCEPTION);
					}
				}
			}
		}

		// From step 3 on, the force switch from step 2 or 6 may still be in place, so the user is
		// asked separately, whatever the earlier answers, whether to clear it. A failure shows a
		// protection-switching error instead of propagating.
		if (step >= 3) {
			boolean answer =
				SellatixDialog.yesNoDialog(parent, "Would you like to clear the protection switch?", "Cancel Span Upgrade",
				0);

			if (answer) {
				try {
					linkModel.setOnePlusOneClear();
				} catch (Exception e) {
					db.printStackTrace(e);
					ErrorMsg.displayError(parent, NEMC.EID_PROTECTION_SWITCHING_ERROR);
				}
			}
		}
	} // handleCancel

	public int getNextStepNum() throws Exception {
		// without a card change, the card removal and insertion pages are skipped

		if (step == 3) {
			// The jump from 3 to 6 still calls performStep4, so the protect slots are provisioned
			// even without a card change; page 6 then reports them as upgraded.
			if (!parent.needChangeCardInUpgrade()) {
				performStep4();
				return 6;
			}
		} else if (step == 8) {
			// Unlike at step 3, nothing extra runs here: page 9, the card insertion page, is
			// skipped and page 10 sends the CLEAR.
			if (!parent.needChangeCardInUpgrade()) {
				return 10;
			}
		}

		return super.getNextStepNum();
	}

}
