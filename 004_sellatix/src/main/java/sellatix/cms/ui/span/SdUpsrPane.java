/*
 * Drives the pages of a span upgrade wizard for an unprotected span. It shows instructions for
 * each step and records the equipment choices. It switches UPSR circuits away before the card
 * change and back afterward, and on cancel it offers to revert provisioning or to switch circuits
 * back. validatePage runs the action for the current step; switchCircuits gathers UPSR spans from
 * the link, its reverse and any tunnel lot links, submits one job per span to a job controller and
 * opens a progress dialog. jobFinished, serialized on objectLock, gathers success and failure
 * text, updates progress and reports the outcome once the last job ends. Circuit names switched
 * away at step 2 are kept on the parent dialog and checked when switching back.
 */
package sellatix.cms.ui.span;

import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.gui.SellatixDialog;
import sellatix.util.gui.DetailedDialog;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobListener;
import sellatix.util.job.JobController;
import sellatix.util.job.JobControllerFactory;
import sellatix.util.job.JobGroup;
import sellatix.util.job.JobProgressDialog;
import sellatix.util.job.JobStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Registers itself as the listener for its own switch jobs, so the batch counters, buffers and
 * name list live on the instance and are reset by each switchCircuits call.
 */
public class SdUpsrPane extends SdAbstractPane implements IJobListener {
	
    /**
     * Icons are resolved against SellatixDialog's class resources; showSwitchStatus uses INFO_ICON
     * only when no failure text was gathered.
     */
    private static final ImageIcon INFO_ICON = new ImageIcon(SellatixDialog.class.getResource("/images/icons/informational32.gif"));
    private static final ImageIcon ERROR_ICON = new ImageIcon(SellatixDialog.class.getResource("/images/icons/fatal_error32.gif"));

    /**
     * Suffixes placed after a circuit name in the status text; each ends with a newline so entries
     * stack one per line, and FAIL_SWITCH_BACK is added here for names left in upsrList after a
     * switch-back batch.
     */
    public static final String SWITCH_AWAY = " - switched away\n";
    public static final String SWITCH_BACK = " - switched back\n";
    public static final String FAIL_SWITCH_AWAY = " - failed switching away\n";
    public static final String FAIL_SWITCH_BACK = " - failed switching back\n";

    /**
     * The range 1 to 6 matches the step numbers that getDesc and validatePage switch on.
     */
    protected static final int FIRST_PAGE = 1;
	protected static final int LAST_PAGE = 6;

    private static final NetCircuitManager ncm = NetCircuitManager.instance();
    /**
     * Both buffers are replaced at the start of every batch and again after showSwitchStatus
     * displays them, so each report covers a single batch.
     */
    private StringBuffer successes = new StringBuffer(); //successfully switched UPSR circuits
    private StringBuffer failures = new StringBuffer(); //UPSR circuits that fail to be switched
    private JobProgressDialog progressDlg = null;
    /**
     * Holds circuit names: built fresh during step 2 and handed to the parent, or taken from the
     * parent on later steps and shrunk as jobs finish.
     */
    private ArrayList upsrList = new ArrayList();
    /**
     * numJobs is fixed before any job is submitted and jobsDone rises once per finished job; the
     * batch closes when the two are equal.
     */
    private int numJobs = 0;
    private int jobsDone = 0;
    /**
     * Guards the counters, both buffers and upsrList against overlapping jobFinished calls.
     */
    private Object objectLock = new Object(); //use by the jobFinished() method
    /**
     * Created per batch in switchCircuits and disposed either there, when no job was submitted, or
     * in jobFinished after the last job.
     */
    private JobController jc;
	
    public SdUpsrPane(String title, SpanUpgradeDialog parent, int step) {
    	super (title, parent, step);
    }

    protected String getTopMessage() {
        return "You are about to perform a span upgrade on an unprotected span.\n" +
                "This operation may result in traffic loss.\n \n" +
                "At each step, always verify that no unexpected service affecting\n" +
                "alarms are raised.\n \n" +
                "To continue, select the upgrade settings below:";
    }

    protected int getFirstPageNum() {
        return FIRST_PAGE;
    }

    protected int getLastPageNum() {
        return LAST_PAGE;
    }

    /**
     * Falls back to a single space when linkModel is null, so the sentences that embed the term
     * keep their word spacing; otherwise takes the first ring term from the parent's terms.
     */
    private String getUpsrTerm() {
        String upsr = " ";
        if (linkModel != null) {
            upsr = parent.terms.getRingTerms(0);
        }
        return upsr;
    }

    /**
     * Step 1 and any step outside 2 to 6 give an empty string; steps 3 and 4 build their slot
     * lists from the old or the new equipment through getEquipmentChangeString.
     */
    protected String getDesc() {
        String text = "";
        switch(step) {
            case 2:
                    text = "If this span carries " + getUpsrTerm() + " circuits, " +
                    "they will be switched away.  If the\n" +
                    "span carries unprotected circuits, the traffic will be " +
                    "lost unless\n" +
                    "protected by another mechanism.\n \n" +
                    "When you are ready, click Next.";
                break;
            case 3:
                text = getEquipmentChangeString(OLD_EQUIPMENT, "Remove the", "from the following") +
                        " \nWhen you are done, click Next.";
                break;
            case 4:
                text = getEquipmentChangeString(NEW_EQUIPMENT, "Insert the", "into the following") + " \n" +
                        "When the cards finish booting, test the optical receive levels\n" +
                        "for the newly installed card and apply attenuation, if needed.\n" +
		        "Refer to the user documentation for minimum/maximum\n" +
		        "optical levels.\n \n" +
                        "When you are ready, reconnect the fibers and click Next.";
                break;
            case 5:
                text = "Verify that no unexpected service affecting alarms are raised for\n" +
                       "the following slots:\n \n" +
                       getWorkingSlotString(parent.srcInfo) + "\n" +
                       getWorkingSlotString(parent.dstInfo) + "\n \n" +
                       "Click Next to switch the revertive " + getUpsrTerm() + " circuits back to this span.";
                break;
            case 6:
                text = "You have completed a span upgrade.  Click the Finish button\n" +
                       "to exit this dialog box.";
                break;
        }
        return text;
    }

    /**
     * Both directions are searched because the link and its reverse carry separate circuit spans;
     * the list is empty when no UPSR circuit uses the span.
     */
    private LinkedList getCircuitSpans() {
        LinkedList list = new LinkedList();
        INetLink link = parent.getNetLink();
        INetLink reverse = Network.instance().findReverseLink(link);
        getNetCircuitSpan(list, link);
        getNetCircuitSpan(list, reverse);
        return list;
    }

    /**
     * Each tunnel circuit is searched through its forward and reverse lot links so UPSR circuits
     * inside the tunnel are switched too, and the tunnel's own span is still added when it is UPSR
     * itself. The search is depth first, so nested spans come before their tunnel in the list.
     */
    private void getNetCircuitSpan(LinkedList list, INetLink link) {
        for (INetCircuitSpan span : (List<INetCircuitSpan>) ncm.getCircuitSpans(link)) {
            INetCircuit circuit = span.getCircuit();
            if (circuit.getCircuitTypeObj().isTunnelCircuitType()) {
                getNetCircuitSpan(list, circuit.getLotLink());
                getNetCircuitSpan(list, circuit.getReverseLotLink());
            }
            if (span.isUpsr()) {
                list.add(span);
            }
        }
    }

    /**
     * The parent stays disabled for the whole batch and is re-enabled either here, when nothing
     * was submitted, or by jobFinished after the last job.
     */
    private void switchCircuits(LinkedList spans, int fsRspCode) {

        successes = new StringBuffer();
        failures = new StringBuffer();
        jobsDone = 0;
        numJobs = 0;
        parent.setEnabled(false);
        jc = JobControllerFactory.createJC(5);

        // Step 2 starts a fresh list of names being switched away; a later call from step 5 or
        // from cancel reuses the parent's list to check that each of those names comes back.
        if (step == 2) {
            upsrList = new ArrayList();
        } else {
            upsrList = parent.getUpsrCircuitList();
        }
        // All jobs are counted before the first is submitted: if a job finished while the loop was
        // still counting, jobFinished could see jobsDone equal a partial numJobs and close the
        // batch too early.
        for (INetCircuitSpan span : (LinkedList<INetCircuitSpan>)spans) {
            if (span.isUpsr()) {
                numJobs++;
            }
        }
        for (INetCircuitSpan span : (LinkedList<INetCircuitSpan>)spans) {
            if (span.isUpsr()) {
                // fsRspCode is handed unchanged to each UpsrSwitchJob; step 2 passes 3, while step
                // 5 and the cancel path pass 0.
                UpsrSwitchJob job = new UpsrSwitchJob(span, fsRspCode);
                JobGroup group = new JobGroup(job, this, span.getCircuit().getCircuitName());
                jc.submitJob(group);
                if (step == 2) {
                    upsrList.add(span.getCircuit().getCircuitName());
                }
            }
        }

        // With no UPSR span no jobFinished call will come, so cleanup happens here. An error
        // appears only on a switch-back where names were recorded earlier but no span is found
        // now; for example two recorded names and zero spans report a switching error.
        if (numJobs == 0) {
            JobControllerFactory.disposeJC(jc);
            if ((step != 2) && (upsrList != null) && (upsrList.size() > 0)) {
                ErrorMsg.displayError(JOptionPane.getFrameForComponent(parent), NEMC.EID_SWITCHING_ERROR, getUpsrTerm() + " Switching Error.");
            }
            parent.setEnabled(true);
        } else {
            // The name list reaches the parent only when at least one job exists, so a step 2 that
            // finds nothing leaves the parent's previous list in place.
            if (step == 2) {
                parent.setUpsrCircuitList(upsrList);
            }
            progressDlg = new JobProgressDialog(JOptionPane.getFrameForComponent(this),
                    "Switching " + getUpsrTerm() + " circuits",
                    "Switching...                              ");
        }
    }

    public void jobWaiting(JobGroup group, IJobControl control, JobStatus status, Object jobValue) {
    }

    public void jobRunning(JobGroup group, IJobControl control, JobStatus status, Object jobValue) {
    }
	
    public void jobFinished(JobGroup group, IJobControl control, JobStatus status, Object jobValue) {
        try {
            synchronized (objectLock) {
                // Status value 2 takes the failure branch, where an Exception result adds its
                // message to failures; any other status adds a String result to successes, and
                // results of other types add nothing.
                if (status.value() == 2) {
                    if (status.getResult() instanceof Exception) {
                        Exception e = (Exception)status.getResult();
                        if (e != null) {
                            if (db.on()) {
                                db.printStackTrace(e);
                            }
                            failures.append(e.getMessage());
                        }
                    }
                } else {
                    if (status.getResult() instanceof String) {
                        successes.append((String)status.getResult());
                    }
                }

                // jobsDone counts every finished job, and setCircuitsForced receives that count.
                jobsDone++;
                // Example: with numJobs 3 the first finish shows "Switched 1 out of 3 circuits"
                // and 1/3 × 100 = 33.3, truncated to 33 percent. The null check covers calls that
                // arrive before switchCircuits assigns progressDlg.
                if (progressDlg != null) {
                    progressDlg.setProgressText("Switched " + jobsDone + " out of " + numJobs + (numJobs > 1 ? " circuits" : " circuit"));
                    progressDlg.setPercentCompleted( (int) (((float)jobsDone / (float)numJobs) * 100.0));
                }

                // On a switch-back each finished circuit name is taken off upsrList whatever its
                // result, so only names that no finished job matched remain for the failure report
                // below.
                if (step != 2) {
                    String circuitName = (String)jobValue;
                    int pos = upsrList.indexOf(circuitName);
                    if (pos != -1) {
                        upsrList.remove(circuitName);
                    }
                }
                // Only the last finishing job sees jobsDone reach numJobs, so disposal, re-enabling
                // the parent and the status dialog happen once per switch batch.
                if (jobsDone == numJobs) {
                    if (db.on()) {
                        db.println("disposing Job Controller");
                    }
                    JobControllerFactory.disposeJC(jc);
                    parent.setCircuitsForced(jobsDone);
		    parent.setEnabled(true);

                    // Closing the progress dialog is posted to the Swing event thread rather than
                    // done inside the locked block.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            progressDlg.dispose();
                            progressDlg = null;
                        }
                    });
		    // Names still listed here were switched away at step 2 but matched no finished job in
		    // this batch, so each is reported as a failure to switch back.
		    if (step != 2) {
                        Iterator it = upsrList.iterator();
                        while(it.hasNext()) {
                            failures.append((String)it.next() + FAIL_SWITCH_BACK);
                        }
                    }
                    showSwitchStatus();
                }
            }
        } catch (Exception ex) {
	    parent.setEnabled(true);
            db.printStackTrace(ex);
            ErrorMsg.displayError(JOptionPane.getFrameForComponent(parent), NEMC.EID_SPAN_UPGRADE_ERROR);
        }
    }

    /**
     * The three combo box selections are stored on the parent first, because the status line reads
     * the new equipment back through getNewEquipmentsString.
     */
    private void performStep1() throws Exception {
        parent.setEquipmentInfo(srcEqTypeCB.getSelectedItem(), dstEqTypeCB.getSelectedItem(), portRateCB.getSelectedItem());
        parent.setStatusText("- Upgrading to " + parent.getNewEquipmentsString() + ",\n" +
                "Port Rate: " + portRateCB.getSelectedItem() + "\n");
    }

    /**
     * Node checks run first, so an unreachable node fails the step before any job is queued; the
     * status line is written while the switch jobs may still be running.
     */
    private void performStep2() throws Exception {
        checkNodeInitiations();
        switchCircuits(getCircuitSpans(), 3);
        parent.setStatusText("- FORCE " + getUpsrTerm() + " circuits if found\n");
    }

    /**
     * The outcome comes from buffer lengths: no failures gives "All" with the info icon, failures
     * with some successes give "Not all", and failures alone give "No". For example an empty
     * successes buffer and one failure line produce "No revertive ... circuits were successfully
     * switched." shown through ErrorMsg.
     */
    private void showSwitchStatus() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                int failureCount = failures.length();
                int successCount = successes.length();
                ImageIcon icon = INFO_ICON;
                String statement = "All";
                if (failureCount > 0) {
                    icon = ERROR_ICON;
                    if (successCount > 0) {
                        statement = "Not all";
                    } else {
                        statement = "No";
                    }
                }

                StringBuffer details = new StringBuffer();
                if (failureCount > 0) {
                    details.append("These circuits were not successfully switched:");
                    details.append("\n");
                    details.append(failures.toString());
                    details.append("\n");
                }
                if (successCount > 0) {
                    details.append("These circuits were successfully switched:");
                    details.append("\n");
                    details.append(successes.toString());
                    details.append("\n");
                }

                String title = "Circuits Switch Status";
                String summary = statement + " revertive " + getUpsrTerm() + " circuits were successfully switched.";
                // Only a batch with no failure text uses DetailedDialog, at a fixed width of 400;
                // any failure goes through ErrorMsg with the same summary and details.
                if (icon == INFO_ICON) {
                    DetailedDialog dialog = DetailedDialog.instance(JOptionPane.getFrameForComponent(parent), title);
                    dialog.setText(summary, icon);
                    dialog.append(details.toString());
                    dialog.setSize(400, dialog.getHeight());
                    dialog.show();
                } else {
                    ErrorMsg.displayError(JOptionPane.getFrameForComponent(parent), NEMC.EID_CIRCUITS_SWITCH_ERROR, summary, details.toString());
                }
                successes = new StringBuffer();
                failures = new StringBuffer();
	    }
        });
    }

    /**
     * The status text is written before both ends are changed to the new equipment; getNextStepNum
     * also runs this step when no card change is needed.
     */
    private void performStep3() throws Exception {

        parent.setStatusText("- Provisioned the slots to " + parent.getNewEquipmentsString() + "\n" +
                    getWorkingSlotString(parent.srcInfo, "  ") + "\n" +
                    getWorkingSlotString(parent.dstInfo, "  ") + "\n");
	    
        checkNodeInitiations();
        parent.srcInfo.changeToNewEquipment();
        parent.dstInfo.changeToNewEquipment();
    }

    /**
     * Switch-back mirrors step 2 but passes 0 and reuses the parent's list of names recorded at
     * step 2.
     */
    private void performStep5() throws Exception {
        checkNodeInitiations();
        switchCircuits(getCircuitSpans(), 0);
        parent.setStatusText("- CLEAR sent\n");
    }

    /**
     * The status text is cleared first so only the current step's lines appear, and steps 4 and 6
     * take no action here. A NullPointerException from any step is logged to the parent's debug
     * output and rethrown as a general exception carrying guidance for the user.
     */
    public void validatePage() throws Exception {
        try {
            parent.setStatusText("");
            switch (step) {
                case 1:
                    performStep1();
                    break;
                case 2:
                    performStep2();
                    if (parent.getAllEndpointSidesNeedEqUpgrade().isEmpty()) {
                        if (db.on()) {
                            db.fine("No side to upgrade");
                        }
                        // at this step, equipment is the same 
                        // so no need to reprovision it
                        // skip step 3 to step 5
                        parent.pressNext();
                        parent.pressNext();
                    }
                    break;
                case 3:
                    performStep3();
                    break;
                case 5:
                    performStep5();
                    break;
            }
        } catch (NullPointerException ex) {
            // If one or both equipment is on a node,
            // which is unreachable, the span upgrade cannot be continued.
            parent.getDebug().printStackTrace(ex);
            throw new Exception("A system or network condition is preventing the span upgrade from continuing.\n" +
                        "If one or both node icons are gray, they are not reachable.  Wait a few minutes\n" +
                        "to see if they become reachable, then continue.  If the problem persists,\n" +
                        "click Cancel and then follow the manual span upgrade procedures to complete\n" +
                        "the upgrade or reverse the upgrade steps completed so far.\n");
        }
    }
	
    /**
     * Cancel depends on the page: step 4 offers to revert both ends, step 5 only the ends whose
     * upgrade type is PPM_2_PPM_UPGRADE, and steps 3 to 5 also offer to switch forced circuits
     * back.
     */
    public void handleCancel() {
        if (db.on()) db.println("step=" + step);
        if (step == 4) {
            //if cancel when on step 4, need to back off the equipment provisioning

            String endpositions = getWorkingSlotString(parent.srcInfo) + "\n" + "  " + getWorkingSlotString(parent.dstInfo);
            String msg = "Would you like to revert the provisioning for\n" + "  " + endpositions + "?";
            boolean yesResponse = SellatixDialog.yesNoDialog(parent, msg, "Cancel Span Upgrade", 0);
            if (yesResponse) {
                try {
                    parent.srcInfo.revertToOldEquipment();
                    parent.dstInfo.revertToOldEquipment();
                } catch (Exception ex) {
                    db.printStackTrace(ex);
                    ErrorMsg.displayError(parent, NEMC.EID_GENERAL_EXCEPTION);
                }
            }
        }
        if (step == 5) {
            // if cancel on step 5, only the PPM to PPM card type upgrades 
            // need to have their provisioning reverted
	    boolean srcNeedReprov = (parent.getSrcUpgradeType() == SpanUpgradeDialog.PPM_2_PPM_UPGRADE);
            boolean dstNeedReprov = (parent.getDstUpgradeType() == SpanUpgradeDialog.PPM_2_PPM_UPGRADE);
            if (srcNeedReprov || dstNeedReprov) {
                String endpositions = "";
                if (srcNeedReprov) {
                    endpositions += ("\n  " + getWorkingSlotString(parent.srcInfo));
                }
                if (dstNeedReprov) {
                    endpositions += ("\n  " + getWorkingSlotString(parent.dstInfo));
                }
                String msg = "Would you like to revert the provisioning for" + endpositions + "?";
                boolean yesResponse = SellatixDialog.yesNoDialog(parent, msg, "Cancel Span Upgrade", 0);
                if (yesResponse) {
                    try {
                        if (srcNeedReprov) {
                            parent.srcInfo.revertToOldEquipment();
                        }
                        if (dstNeedReprov) {
                            parent.dstInfo.revertToOldEquipment();
                        }
                    } catch (Exception ex) {
                        db.printStackTrace(ex);
                        ErrorMsg.displayError(parent, NEMC.EID_GENERAL_EXCEPTION);
                    }
                }
            }
        }
        // Switching back on cancel needs a positive count from getCircuitsForced and both nodes
        // initiated; without the nodes an error is shown instead of starting jobs.
        if (step >= 3 && step <= 5) {
            if (parent.getCircuitsForced() > 0) {
                String msg = "Would you like to switch all revertive " + getUpsrTerm() + " circuits back to this span?";
    		boolean yesResponse = SellatixDialog.yesNoDialog(parent, msg, "Cancel Span Upgrade", 0);
    		if (yesResponse) {
                    if (bothNodesInitiated()) {
                        switchCircuits(getCircuitSpans(), 0);
                    } else {
                        ErrorMsg.displayError(parent, NEMC.EID_UNABLE_TO_SWITCH_CIRCUITS_BACK);
                    }
                }
            }
        }
    }

    /**
     * At step 2 with no card change, performStep3 runs here and the wizard jumps straight to step
     * 5, skipping the card removal and insertion pages; every other case is left to the
     * superclass.
     */
    public int getNextStepNum() throws Exception {
        if (step == 2) {
            if (!parent.needChangeCardInUpgrade()) {
                // no need to change card. only circuits switch
                performStep3();
                return 5;
            }
        }
        return super.getNextStepNum();
    }
}
