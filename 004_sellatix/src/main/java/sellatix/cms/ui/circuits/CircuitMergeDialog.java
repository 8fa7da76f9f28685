/*
 * Runs a circuit merge or reconfigure inside a modal progress dialog. The constructor copies the
 * circuit list, passes it with the operation code to the shared merge manager, and starts a
 * progress dialog that calls back into executeTask on this object. When the task ends, getResult
 * turns the manager's result or the thrown exception into the message shown to the user, records
 * whether a loose merge is needed, and tells a CedMergePane parent that the process finished.
 * Codes 0 and 1 are both merges and 2 is reconfigure; any other code throws
 * IllegalArgumentException while the title is built.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.CircuitMergeManager;
import sellatix.cms.model.DeprecatedMethodCalled;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.NotFullyMerged;
import sellatix.util.NEMC;
import sellatix.util.PluralisationUtil;
import sellatix.util.SDebug;
import sellatix.util.gui.ProgressDialog;
import sellatix.util.gui.ProgressDialogControl;
import sellatix.util.gui.ProgressDialogResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

public class CircuitMergeDialog extends javax.swing.JDialog
    implements ProgressDialogControl {

    private static final SDebug db = new SDebug("CircuitMergeDialog");

    /**
     * Shared manager: startMerge calls its init before the progress dialog can run mergeCircuits,
     * so the manager always holds this dialog's circuits when the task starts.
     */
    private CircuitMergeManager mergeManager = CircuitMergeManager.instance();

    private List circuitsToMerge = new ArrayList();
    /**
     * Operation code: 0 or 1 merge, 2 reconfigure; set once in init and read by every later step.
     */
    private int mergeOperation;
    /**
     * Written only by executeTask and read in getResult when the task ended without an exception.
     */
    private CircuitMergeManager.MergeResult mergeResult;
    /**
     * Set in getResult only when a code 0 merge fails with NotFullyMerged; callers read it through
     * needLooseMerge.
     */
    private boolean needLooseMerge;

    private java.awt.Component parent;

    /**
     * All the work starts here, so creating the dialog starts the merge; a bad code fails in
     * getOperationString before the superclass is built.
     */
    public CircuitMergeDialog(java.awt.Component parent, List circuits, int operation) {
        super(JOptionPane.getFrameForComponent(parent),
            getOperationString(operation) + " Dialog", true);

        this.parent = parent;
        
        init(circuits, operation);
        startMerge();
    }

    private void init(List circuits, int operation) {
        
        circuitsToMerge.clear();

        Iterator it = circuits.iterator();
        while (it.hasNext()) {
            // Each element is cast to INetCircuit, so a list holding anything else throws
            // ClassCastException here, before the merge manager sees it.
            circuitsToMerge.add((INetCircuit)it.next());
        }
        
        mergeOperation = operation;
    }

    private void startMerge() {
    
        // Initializes the merge manager for merge operation
        mergeManager.init(circuitsToMerge, mergeOperation);
        
        // Calls executeTask within a progress dialog
        ProgressDialog.start(
            this,
            getOperationString(mergeOperation),
            getWaitString(mergeOperation),
            this, 2000, 20, false);
    }

    // interface ProgressDialogControl implementation
    
    public void stop() {
    }
    
    /**
     * Always false, and stop, suspend and resume do nothing, so the running merge cannot be
     * interrupted from the progress dialog.
     */
    public boolean stopRequired() {
        return false;
    }

    public void suspend() {
    }

    public void resume() {
    }

    
    /**
     * Posts the wait text to the observer, then blocks on the manager's merge; any exception is
     * passed on to the caller instead of being caught.
     */
    public void executeTask(java.util.Observer observer)
        throws Exception {
        
        observer.update(
            null,
            getWaitString(mergeOperation));
            
        mergeResult = mergeManager.mergeCircuits();
    }

    /**
     * @exclude
     * @deprecated
     */
    public String getResultString(Exception ex)
    {
        // Always throws; results are reported through getResult instead.
        throw new DeprecatedMethodCalled("ProgressDialogControl.getResultString(Exception)");
    }

    /**
     * Returns null when there is nothing to report: a code 0 merge that succeeds, a code 1 merge
     * leaving at most one valid circuit, or a code 0 merge that fails with NotFullyMerged.
     */
    public ProgressDialogResult getResult(Exception ex)
    {
        ProgressDialogResult res = null;
        
        if (ex == null) {
      
            if (mergeOperation == 1) {
      
                // More than one valid circuit after a code 1 merge means slave circuits remained,
                // reported as a type 1 result.
                if (mergeResult.validCircuitsAfterMerge.size() > 1) {
                    res = new ProgressDialogResult(
                        1,
                        NEMC.WID_SLAVE_CIRCUITS_REMAINED_AFTER_MERGE);
                }
            }
            else if (mergeOperation == 2) {
                StringBuffer buf = new StringBuffer();

                int total = circuitsToMerge.size();

                int changed = mergeResult.changedCircuitNum;
                int added = mergeResult.addedCircuitNum;
                int deleted = mergeResult.deletedCircuitNum;

                // Each non-zero count adds one line, with a newline only once the buffer already
                // holds a line; with 2 changed, 0 added and 1 deleted the buffer holds the changed
                // line, a newline, then the deleted line, and the header with the selected total
                // is inserted at position 0 afterwards.
                if (changed > 0) {
                    buf.append("  [" + changed + " " + PluralisationUtil.s("circuit", changed) + " " + "changed]");
                }
                if (added > 0) {
                    buf.append((buf.length() > 0 ? "\n" : "") + "  [" + added + " " + PluralisationUtil.s("circuit", added) + " " + "added]");
                }
                if (deleted > 0) {
                    buf.append((buf.length() > 0 ? "\n" : "") + "  [" + deleted + " " + PluralisationUtil.s("circuit", deleted) + " " + "deleted]");
                }
                
                if (buf.length() > 0) {
                    buf.insert(0, (total + " " + PluralisationUtil.s("circuit", total) + " " + PluralisationUtil.s("was", total) + " selected:\n"));
                }
                else {
                    // Reached only when all three counts are zero.
                    buf.append("None of the " + total + " selected " + PluralisationUtil.s("circuit", total) + " " + PluralisationUtil.s("was", total) + " reconfigured.");
                }

                res = new ProgressDialogResult(buf.toString());
            }
        }
        else {
      
            if (db.on()) db.printStackTrace(ex);
            
            // A NotFullyMerged failure on a code 0 merge is not shown as an error: it only sets
            // needLooseMerge and leaves res null.
            if (mergeOperation == 0 &&
                ex instanceof NotFullyMerged)
            {
                needLooseMerge = true;
            }
            else if (mergeOperation == 2) {
                res = new ProgressDialogResult(
                    2,
                    NEMC.EID_ERROR_RECONFIGURE_CIRCUITS_PARAM_1,
                    new String[] {ex.getMessage()});
            }
            else {
                // Covers every failure of codes 0 and 1 except NotFullyMerged on code 0.
                res = new ProgressDialogResult(
                    2,
                    NEMC.EID_ERROR_MERGE_CIRCUITS_PARAM_1,
                    new String[] {ex.getMessage()});
            }
        }
        
        // Lets a merge pane parent react to the end of the merge process
        if (parent instanceof CedMergePane) {
            ((CedMergePane) parent).mergeProcessFinished();
        }

        return res;
    }

    protected boolean needLooseMerge() {
        return needLooseMerge;
    }

    private static String getOperationString(int operation) {
        String result = null;

        switch(operation) {
        //code fallthrough
        case 0 :
        case 1 :
            result = "Merge Circuits";
            break;
        case 2 :
            result = "Reconfigure Circuits";
            break;
        default:
            throw new IllegalArgumentException("The operation type is unknown.");
        }

        return result;
    }

    private static String getWaitString(int operation) {
        String res = null;

        switch(operation) {
        case 0 :
        case 1 :
            res = "Circuits are being merged. Please wait...";
            break;
        case 2 :
            res = "Circuits are being reconfigured. Please wait...";
            break;
        default:
            throw new IllegalArgumentException("The operation type is unknown.");
        }

        return res;
    }
}
