package sellatix.cms.model;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.DetailedLog;
import sellatix.util.ErrorMsg;
import sellatix.util.EventBus;
import sellatix.util.EventBusServices;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.job.IJobControl;
import sellatix.util.job.IJobGroupListener;
import sellatix.util.job.JobController;
import sellatix.util.job.JobControllerFactory;
import sellatix.util.job.JobGroup;
import sellatix.util.job.JobStatus;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * This class is responsible for the consistency checks on high level
 * parameters between nodes.  It submits job groups to its own job
 * controller for the consistency checks and listens for their
 * completion.  The control node selection and notifications
 * describing differences between the nodes are handled herein.
 * Status logs are also maintained and posted to the event bus
 * according to network wide consistency (or lack thereof) for
 * parameters managed.
 */
public class NetworkConsistencyChecker implements IJobGroupListener {

    private static final SDebug db = new SDebug("NetworkConsistencyChecker");

    private JobGroup networkConsistencyJobGroup = null;

    private JobController networkConsistencyJobController = null;

    private static NetworkConsistencyChecker instance;

    /**
     * Lazily created singleton. synchronized so concurrent first calls get one instance.
     */
    public static synchronized NetworkConsistencyChecker instance() {
        if(instance == null) {
            instance = new NetworkConsistencyChecker();
        }

        return instance;
    }

    /**
     * Entry point for sendPDIP consistency checks.  Causes a check of Send PDIP
     * consistency among the nodes in the Network to be forked into a worker thread.
     * The SendPDIPConsistencyHelper will make the necessary comparisons and
     * updated Status Log entries as appropriate.
     *
     * @param nodeName
     * @param sendPDIP
     */
    public synchronized void checkSendPDIPConsistency(String nodeName, boolean sendPDIP) {
        // One helper is shared by all calls, so the control node, value cache and status logs
        // persist across checks.
        if(this.sendPDIPConsistencyHelper == null) {
            this.sendPDIPConsistencyHelper = new SendPDIPConsistencyHelper();
        }

        // Each submitted check carries its own node and value, which are set on the shared
        // helper and checked together under the helper's lock when the worker runs.
        final String checkName = nodeName;
        final boolean checkSendPDIP = sendPDIP;
        final SendPDIPConsistencyHelper helper = this.sendPDIPConsistencyHelper;
        startNetworkConsistencyCheck(new INetworkConsistencyHelper() {
            public void checkConsistencyNow() {
                synchronized(helper) {
                    helper.toBeChecked(checkName, checkSendPDIP);
                    helper.checkConsistencyNow();
                }
            }
        });
    }

    public void jobGroupFinished(JobGroup jg) {
        db.fine("jobGroupFinished(): " + jg);

        // Only the most recently submitted group matches, because startNetworkConsistencyCheck
        // replaces the field on every submit.
        if(jg.equals(this.networkConsistencyJobGroup)) {
            handleNetworkConsistencyJobGroupFinished(jg);
        } else {
            db.info("Unknown type of job group finished");
        }
    }

    // only this class can instantiate itself
    private NetworkConsistencyChecker() {
    }

    /**
     * This the worker routine (IJobControl) that actually executes in the
     * the background thread that was forked.  The appropriate helper
     * class is called upon at this point to perform the consistency
     * checking on its behalf.
     */
    private class NetworkConsistencyWorker implements IJobControl {
        INetworkConsistencyHelper helper = null;

        public NetworkConsistencyWorker(INetworkConsistencyHelper helper) {
            this.helper = helper;
        }

        public JobStatus executeJob() throws Exception {
            this.helper.checkConsistencyNow();

            // The worker reports status 4 after the helper returns. An exception from the helper
            // propagates out of executeJob instead.
            return new JobStatus(4);
        }

        @Override
        public void abortJob() {
        }

        public String getName() {
            return this.getClass().getName();
        }
    }

    private void startNetworkConsistencyCheck(INetworkConsistencyHelper helper) {
        int numWorkers = 1;

        // The controller is created once with a single worker and reused for all later checks.
        if(this.networkConsistencyJobController == null) {
            this.networkConsistencyJobController = JobControllerFactory.createJC(numWorkers);
        }

        IJobControl[] workers = new IJobControl[numWorkers];

        for(int i = 0; i < numWorkers; ++i) {
            workers[i] = new NetworkConsistencyWorker(helper);
        }

        // Registers this object as listener so jobGroupFinished is called for the group.
        this.networkConsistencyJobGroup = new JobGroup(workers, this, null);

        this.networkConsistencyJobController.submitJob(this.networkConsistencyJobGroup);
    }

    private void handleNetworkConsistencyJobGroupFinished(JobGroup group) {
        int numResults = 0;

        if(group != null) {
            JobStatus[] status = group.getJobStatusList();

            if(status != null) {
                numResults = status.length;
            }
        }

        db.fine("handleNetworkConsistencyJobGroupFinished(): " + numResults);
    }

    private void postStatusLogEntry(DetailedLog statusLog) {
        if(statusLog != null) {
            // Refreshes the timestamp before posting, so a re-posted entry shows the latest time.
            statusLog.updateTime();

            EventBus.instance().notifyEvent(EventBusServices.BG_STATUS_COLLECTOR, statusLog);
        }
    }

    /* Helper classes for various parameters follow */

    private interface INetworkConsistencyHelper {
        public void checkConsistencyNow();
    }

    private SendPDIPConsistencyHelper sendPDIPConsistencyHelper = null;

    private class SendPDIPConsistencyHelper implements INetworkConsistencyHelper {
        private String controlName = null;
        private boolean controlSendPDIP = false;
        private String nodeName = null;
        private boolean sendPDIP = false;
        /**
         * Last Send PDIP value seen per node name. Used to skip repeated notifications with an
         * unchanged value.
         */
        private HashMap sendPDIPLastValueCache = new HashMap(); // key: String, value: Boolean
        private HashMap sendPDIPStatusLog = null; // key: String, value: DetailedLog

        SendPDIPConsistencyHelper() {
        }

        public void toBeChecked(String ssn, boolean sendPDIP) {
            this.nodeName = ssn;
            this.sendPDIP = sendPDIP;
        }

        @Override
        public void checkConsistencyNow() {
            // The control node is chosen only once, on the first check. Later changes to the
            // majority do not move it.
            if(this.controlName == null) {
                setControlNode();
            }

            // Status logs are touched only when this node's value is new or has changed.
            if(sendPDIPStatusLogNeedsUpdate(this.nodeName, this.sendPDIP)) {
                updateSendPDIPStatusLog(this.nodeName, this.sendPDIP);
            }
        }

        /**
         * Identify the control node: the first node found having the Send PDIP
         * value that the majority of the nodes have.
         **/
        private synchronized void setControlNode() {
            Collection nodes = Network.instance().getAllElements();
            Iterator iter = nodes.iterator();
            String foundControlNameWithSendPDIPOn = null;
            String foundControlNameWithSendPDIPOff = null;
            int numOn = 0;
            int numOff = 0;

            db.info("getControlNode(): over " + nodes.size() + " nodes");

            while(iter.hasNext()) {
                INodeModel nm = ((INetElement)iter.next()).getNodeModel();

                // Only look at initialized node models that can say what the
                // send pdip parameter is.
                if(nm instanceof NodeModel && nm.isInited() && nm.provides(Feature.SEND_PDIP)) {
                    // Counts nodes by value and remembers the first name seen for each. That first
                    // name becomes the control if its side wins.
                    if(nm.getSendPDIP()) {
                        ++numOn;
                        if(foundControlNameWithSendPDIPOn == null) {
                            foundControlNameWithSendPDIPOn = nm.getName();
                        }
                    } else {
                        ++numOff;
                        if(foundControlNameWithSendPDIPOff == null) {
                            foundControlNameWithSendPDIPOff = nm.getName();
                        }
                    }
                } else {
                    if(nm != null) {
                        db.fine("setControlNode(): skipping " + nm.getName() + " of class " + nm.getClass().getName());
                    } else {
                        db.fine("setControlNode(): skipping null nodeModel");
                    }
                }
            }

            // If there are more Send PDIP is enabled, pick one enabled as the control;
            // otherwise, pick one disabled as the control.
            if(numOn > numOff) {
                this.controlName = foundControlNameWithSendPDIPOn;
                this.controlSendPDIP = true;
            } else {
                this.controlName = foundControlNameWithSendPDIPOff;
                this.controlSendPDIP = false;
            }
        }

        private static final String CTC_SEND_PDIP_PREFIX = "Send PDIP control node ";

        private String buildCtcControlSendPDIPDescription(String ssnName, boolean sendPDIP) {
            return CTC_SEND_PDIP_PREFIX + ssnName + " has Send PDIP " + (sendPDIP ? "enabled" : "disabled");
        }

        private void ensureAccurateSendPDIPStatusLogExists(String ssnName, boolean sendPDIP) {
            DetailedLog log = null;
            String desc = buildCtcControlSendPDIPDescription(ssnName, sendPDIP);

            // The first call creates the map with the control entry at top level. Later calls
            // rewrite the description of the entry for ssnName, creating it if missing.
            if(this.sendPDIPStatusLog == null) {
                this.sendPDIPStatusLog = new HashMap();
                log = new DetailedLog(1, desc);
                this.sendPDIPStatusLog.put(ssnName, log);
            } else {
                log = (DetailedLog)this.sendPDIPStatusLog.get(ssnName);
                if(log == null) {
                    log = new DetailedLog(1, desc);
                    this.sendPDIPStatusLog.put(ssnName, log);
                } else {
                    log.setDesc(desc);
                }
            }

            postStatusLogEntry(log);
        }

        private DetailedLog makeChildLogEntry(String controlName, String ssnName) {
            final DetailedLog childLog = new DetailedLog(3);

            // The child is stored in the same map by node name, so later comparisons find and
            // reuse it instead of creating another.
            this.sendPDIPStatusLog.put(ssnName, childLog);
            final DetailedLog controlLog = (DetailedLog)this.sendPDIPStatusLog.get(controlName);

            // Child entries hang under the control entry. Posting the control entry is what
            // publishes them.
            if(controlLog != null) {
                controlLog.addChild(childLog);
            } else {
                db.severe("makeChildLogEntry(): Missing control entry!");
            }

            return childLog;
        }

        private void processSendPDIPComparison(String controlName,
                                               boolean controlSendPDIP,
                                               String nodeName,
                                               boolean nodeSendPDIP) {
            DetailedLog log = null;

            // A node's entry exists only after an inconsistency was reported for it. A consistent
            // node with no entry produces nothing.
            if(this.sendPDIPStatusLog != null) {
                ensureAccurateSendPDIPStatusLogExists(controlName, controlSendPDIP);
                log = (DetailedLog)this.sendPDIPStatusLog.get(nodeName);
            }

            if(controlSendPDIP == nodeSendPDIP) {
                if(log != null) {
                    db.fine("Reporting consistency on " + nodeName);
                    log.setDesc("Send PDIP value on " + nodeName + " is now consistent with that on control node "
                                + controlName);
                    // Type 1 marks consistency here and in the control entry. Type 3 below marks
                    // inconsistency.
                    log.setType(1);
                    log.updateTime();

                    // now post the control entry, which holds this node's entry
                    final DetailedLog controlLog = (DetailedLog)this.sendPDIPStatusLog.get(controlName);

                    postStatusLogEntry(controlLog);
                } else {
                    db.fine("Nothing to report on " + nodeName);
                }
            } else { // inconsistent values seen
                db.fine("Reporting inconsistency on " + nodeName);
                ensureAccurateSendPDIPStatusLogExists(controlName, controlSendPDIP); // ensure top level exists
                // The child entry is created on first inconsistency and reused afterwards.
                if(log == null) {
                    log = makeChildLogEntry(controlName, nodeName);
                }

                log.setDesc(ErrorMsg.getString(NEMC.EID_SEND_PDIP_INCONSISTENT_WITH_CONTROL_PARAM_2, nodeName,
                                               controlName));
                log.setType(3);
                log.updateTime();

                // now post when the status becomes inconsistent
                final DetailedLog controlLog = (DetailedLog)this.sendPDIPStatusLog.get(controlName);

                postStatusLogEntry(controlLog);
            }
        }

        private void processControlSendPDIPNotification(String controlName, boolean sendPDIP) {
            Collection nodes = Network.instance().getAllElements();
            Iterator iter = nodes.iterator();

            // The count excludes the control node itself, assuming it is among the elements.
            db.info("processControlSendPDIPNotification(): controlSendPDIP: " + sendPDIP + " over "
                    + (nodes.size() - 1) + " other nodes");

            while(iter.hasNext()) {
                INodeModel nm = ((INetElement)iter.next()).getNodeModel();

                // Only look at initialized node models other than the control that
                // can say what the send pdip parameter is.
                if(nm instanceof NodeModel && nm.isInited() && nm.provides(Feature.SEND_PDIP)
                   && !nm.getName().equals(controlName)) {
                    processSendPDIPComparison(controlName, sendPDIP, nm.getName(), nm.getSendPDIP());
                } else {
                    if(nm != null) {
                        db.fine("processControlSendPDIPNotification(): skipping " + nm.getName() + " of class "
                                + nm.getClass().getName());
                    } else {
                        db.fine("processControlSendPDIPNotification(): skipping null nodeModel");
                    }
                }
            }
        }

        /**
         * Called by checkConsistencyNow().  Looks in the cache of last values seen; if the
         * current value differs from the last, return true (feel free to update and then post the status log)
         * or if there is no previous value for this change, also return true.
         **/
        private boolean sendPDIPStatusLogNeedsUpdate(String nodeName, boolean sendPDIP) {
            boolean needUpdate = false;
            Boolean lastSendPDIP = null;

            // HashMap.put returns the previous value. Null means this node was never seen, which
            // forces an update.
            lastSendPDIP = (Boolean)this.sendPDIPLastValueCache.put(nodeName, sendPDIP ? Boolean.TRUE
                                                                                      : Boolean.FALSE); // returns old value
            if(lastSendPDIP == null) {
                db.fine("sendPDIPStatusLogNeedsUpdate(): true for " + nodeName + " (null lastSendPDIP)");
                needUpdate = true;
            } else {
                if(lastSendPDIP.booleanValue() != sendPDIP) {
                    needUpdate = true;
                    db.fine("sendPDIPStatusLogNeedsUpdate(): true for " + nodeName);
                    // clear the cache if the control node sends different update so that we can reset comparisons
                    if(nodeName.equals(this.controlName)) {
                        db.fine("sendPDIPStatusLogNeedsUpdate(): clearing cache for " + nodeName);
                        this.sendPDIPLastValueCache.clear();
                        this.sendPDIPLastValueCache.put(nodeName, sendPDIP ? Boolean.TRUE : Boolean.FALSE);
                    }
                } else {
                    db.fine("sendPDIPStatusLogNeedsUpdate(): no update needed on " + nodeName + " " + sendPDIP);
                }
            }

            return needUpdate;
        }

        /**
         * Handles a single node's Send PDIP notification in the background thread.
         * If the node being processed is the control, each remaining node in the network
         * is compared against the new control value.
         *
         * If the node being processed is not the control, its Send PDIP value
         * is compared to the control and the accompanying child StatusLog entry is
         * used to report the node's consistency.  If the node has been consistent
         * and now differs, a child entry is added under the control entry.
         *
         * @param nodeName
         * @param sendPDIP
         */
        private void updateSendPDIPStatusLog(final String nodeName, boolean sendPDIP) {
            db.fine("updateSendPDIPStatusLog():" + nodeName + " " + sendPDIP);

            // if it's the control, compare everything else against it
            if(nodeName.equals(this.controlName)) {
                this.controlSendPDIP = sendPDIP;
                processControlSendPDIPNotification(this.controlName, this.controlSendPDIP);
            } else {
                // otherwise compare this node against the control
                processSendPDIPComparison(this.controlName, this.controlSendPDIP, nodeName, sendPDIP);
            }
        }
    }
}
