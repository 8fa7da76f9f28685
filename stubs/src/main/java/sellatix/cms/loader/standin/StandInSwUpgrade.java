/*
 * Stand-in for the software upgrade model of a network element with two timing controllers (A and
 * B), which the element's ELE jar serves for the detailed software upgrade
 * (Feature.DETAILED_SW_UPGRADE): which upgrade step the software pane may start, the working and
 * protect software of each controller (its flash info), accepting an activated software on the
 * other controller and cancelling an upgrade. Part of the in-process stand-in node (see
 * StandInNodeMaintenance, whose flash volumes are controller A's).
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.Feature;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ISwUpgradeModel;
import sellatix.cms.model.ISwUpgradeUpdate;
import sellatix.cms.model.ModelUpdateType;
import sellatix.util.UObservable;
import sellatix.util.job.IJobProgressControl;

import java.util.Arrays;
import java.util.Observable;

/**
 * Controller A runs the node's flash volumes. Controller B starts with the same working software
 * and nothing in its protect volume; an activation runs the new software on A only and the upgrade
 * then waits to be accepted (B takes the new software, its old one becomes its protect) or
 * cancelled (A goes back to the old software and database). The hosts named in the setting
 * ctc.standin.detailedUpgrade (comma separated) run this detailed upgrade.
 */
class StandInSwUpgrade extends UObservable implements ISwUpgradeModel {

    static final String DETAILED_PROPERTY = "ctc.standin.detailedUpgrade";

    /** Upgrade states as the software pane reads them. */
    static final int IDLE = 0, TRANSFER = 1, AWAITING_ACCEPT = 3;
    /** Activities: none, or the download the pane cancels through its own download cancel. */
    static final int NO_ACTIVITY = 0, DOWNLOADING = 1;
    /** What acceptSwUpgrade answers when there is nothing (left) to accept. */
    static final int NOT_ACCEPTED = 10;

    private final StandInNodeMaintenance node;
    /** Controller B's working and protect software, once read. */
    private String workingB, protectB;
    private boolean awaitingAccept;
    private IJobProgressControl progress;

    StandInSwUpgrade(StandInNodeMaintenance node) {
        this.node = node;
    }

    public INodeModel getNodeModel() {
        return node;
    }

    public int getIndex() {
        return 0;
    }

    public void dispose() {
    }

    public void destroy() {
    }

    public void update(Observable o, Object arg) {
    }

    public void init() {
        update();
    }

    public ISwUpgradeUpdate getSwUpgradeUpdateInfo() {
        return update();
    }

    public synchronized void setJobProgressControl(IJobProgressControl control) {
        progress = control;
    }

    /** 2 (not at the present time) while an upgrade runs; the node has no SSXC card (1). */
    public int getSpecialRevertDisallowedReason(String version) {
        return update().state != IDLE ? 2 : 0;
    }

    /** Whether the node at the host runs the detailed upgrade, as the setting says. */
    static boolean provides(Feature feature, String host) {
        return feature == Feature.DETAILED_SW_UPGRADE
            && Arrays.asList(System.getProperty(DETAILED_PROPERTY, "").split(",")).contains(host);
    }

    /** The upgrade's state and the controllers' software as they are now. */
    private synchronized Update update() {
        String[] a = node.volumes();
        if (workingB == null) {
            workingB = a[0];
            protectB = StandInNodeMaintenance.NONE;
        }
        int state = node.isResetAllowed() ? (awaitingAccept ? AWAITING_ACCEPT : IDLE) : TRANSFER;
        return new Update(state, state == TRANSFER ? DOWNLOADING : NO_ACTIVITY, a[0], a[1], workingB, protectB);
    }

    /** Cancel while an upgrade runs, Accept while an activation waits for it. */
    public boolean isOperationAllowed(String operation) {
        int state = update().state;
        return operation.equals("Cancel") ? state != IDLE : operation.equals("Accept") && state == AWAITING_ACCEPT;
    }

    /** Download, activate (with software in the protect volume) and revert when no upgrade runs. */
    public boolean isOperationAllowed(int op) {
        Update u = update();
        return u.state == IDLE && (op == StandInNodeMaintenance.DOWNLOAD || op == StandInNodeMaintenance.REVERT
            || op == StandInNodeMaintenance.ACTIVATE && !StandInNodeMaintenance.NONE.equals(u.protectA));
    }

    /**
     * Controller A's volumes swapped: after an activation the upgrade waits to be accepted, after a
     * revert (or cancel) nothing waits.
     */
    void swapped(boolean activation) {
        synchronized (this) {
            update();
            awaitingAccept = activation;
        }
    }

    /** Controller B takes the software A runs; its old software becomes its protect. */
    public int acceptSwUpgrade() {
        IJobProgressControl told;
        synchronized (this) {
            Update u = update();
            if (u.state != AWAITING_ACCEPT)
                return NOT_ACCEPTED;
            protectB = workingB;
            workingB = u.workingA;
            awaitingAccept = false;
            told = progress;
        }
        if (told != null)
            told.setProgressText("Software accepted");
        notifyChanged();
        return 0;
    }

    /** An activated upgrade goes back: controller A runs its old software and database again. */
    public void cancelSwUpgrade() {
        IJobProgressControl told;
        synchronized (this) {
            if (update().state != AWAITING_ACCEPT)
                throw new IllegalStateException("No activated software upgrade to cancel.");
            told = progress;
        }
        try {
            node.createDataRebootJob(StandInNodeMaintenance.REVERT, told).executeJob();
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
        if (told != null)
            told.setProgressText("Software upgrade cancelled");
    }

    void notifyChanged() {
        setChanged();
        notifyObservers(ModelUpdateType.CHANGED);
    }

    /** One reading of the upgrade's state and the controllers' software. */
    private static class Update implements ISwUpgradeUpdate {
        final int state, activity;
        final String workingA, protectA, workingB, protectB;

        Update(int state, int activity, String workingA, String protectA, String workingB, String protectB) {
            this.state = state;
            this.activity = activity;
            this.workingA = workingA;
            this.protectA = protectA;
            this.workingB = workingB;
            this.protectB = protectB;
        }

        public int getSwUpgradeState() {
            return state;
        }

        public int getSwUpgradeActivity() {
            return activity;
        }

        public String getWorkingSwVerControllerA() {
            return workingA;
        }

        public String getProtectSwVerControllerA() {
            return protectA;
        }

        public String getWorkingSwVerControllerB() {
            return workingB;
        }

        public String getProtectSwVerControllerB() {
            return protectB;
        }
    }
}
