/*
 * Runs one background thread that discovers circuits on network elements and turns the circuit,
 * connection, VCAT termination and SVLAN connection models it reads into shadow circuit objects
 * through the circuit manager and factory. Every 5 seconds, once the network enables discovery,
 * the thread drains queued circuit updates and then several per-element work queues in a fixed
 * order. An element that finishes the circuit-info stage is queued for the connection and VCAT
 * stages of the same pass, and the watchdog registers itself as observer on that element's models.
 * Elements that are not yet initialized, or that hit I/O errors, are requeued for the next pass.
 * Other threads only feed the queues, through the public reload methods and the update() observer
 * callback.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsCommFailException;
import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.ICircuitDropInfo;
import sellatix.cms.model.ICircuitFactoryModel;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.ISvlanCircuitModels;
import sellatix.cms.model.IVcatTermModel;
import sellatix.cms.model.IVcatTermModels;
import sellatix.cms.model.InvalidCircuitName;
import sellatix.cms.model.ModelIndirectObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.NetElemComparator;
import sellatix.cms.topo.NetElement;
import sellatix.cms.topo.Network;
import sellatix.util.EventBus;
import sellatix.util.IMetrics;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.InetUtil;
import sellatix.util.LogLevel;
import sellatix.util.PerformanceMetrics;
import sellatix.util.SDebug;
import sellatix.util.SvlanRange;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.SortedSet;
import java.util.TreeSet;

// ===========
// class NetCircuitWatchDog
// ===========
// This is basically a background thread that keeps checking for NE's
// that are yet to have their top level circuit managed objects discovered.

public class NetCircuitWatchDog implements IObserver {

    /**
     * Static debug channel shared by the static dbgOn() and debug() helpers, and used as the
     * output for the event-log dump.
     */
    private static final SDebug db = new SDebug("NetCircuitWatchDog");
    /**
     * Its event-log flag decides whether every queue and dequeue step in this class is also
     * recorded in the UpdateEventCollector.
     */
    public DumpDebug dumpDb;

    /**
     * Created lazily by instance(). Because the constructor starts the discovery thread, there is
     * one such thread per singleton.
     */
    private static NetCircuitWatchDog watchDog; // singleton

    /**
     * The thread initializes the splicer once before its loop. The splicer's own callbacks run
     * after each watchdog pass, and its splice listeners are synchronized before each element's
     * connections are discovered.
     */
    private NetCircuitSplicer splicer;

    /**
     * Orders every element set below and also decides equality in them, so adding an element that
     * is already queued is a no-op and repeated reload requests collapse into one.
     */
    private NetElemComparator netElemComparator;

    /**
     * Consulted only for connections and VCAT terminations whose circuit unique id is zero, to
     * skip ones already known as TL1 objects.
     */
    private TL1ObjectManager tl1Mgr;

    /**
     * Read before each element in discoverSvlanConnection. Cleared by stopSvlanCktDiscovery and
     * set again by loadSvlanConnections.
     */
    private boolean enableSvlanCktDiscovery = true;

    /**
     * First discovery stage: elements whose circuit factory circuits must be read. An element that
     * gets through this stage is passed on to connNodes and vcatTermNodes.
     */
    private SortedSet cktInfoNodes;
    /**
     * Second stage: elements whose connection models must be read. Fed by the circuit-info stage,
     * reloadConnections and ADDED events on connection models.
     */
    private SortedSet connNodes;
    /**
     * Filled only by loadSvlanConnections and drained by discoverSvlanConnection. While it is
     * non-empty, SVLAN discovery is reported as in progress.
     */
    private SortedSet<INetElement> svlanConnNodes;
    /**
     * Shared by every element queued in svlanConnNodes and passed to getSvlanConnectionModels, so
     * only connections inside these ranges are discovered.
     */
    private SvlanRange[] svlanRange; // Svlan ranges to process for discovery

    /**
     * Monitor that discoverSvlanConnection notifies at the end of each pass that had SVLAN work,
     * for a thread waiting on it.
     */
    public Object svlanDiscoveryObj = new Object();

    /**
     * Third stage: elements whose HO and LO VCAT termination models must be read.
     */
    private SortedSet vcatTermNodes;

    /**
     * FIFO of circuits waiting for runUpdate(), guarded by synchronizing on the list itself. The
     * circuit's update-queued flag, tested and set under the same lock, keeps each circuit in the
     * list at most once.
     */
    private List updatedCircuits;

    /**
     * Set by queueCircuitNameMapUpdate and consumed at the end of generateCallbacks, where it
     * causes every element in the network to be queued for a name map update.
     */
    private boolean updateCircuitNameMaps;
    /**
     * Elements whose circuit name map still has to be set. An entry stays until
     * setNodeCircuitNameMap succeeds or the element leaves the network.
     */
    private SortedSet cktNameMapNodes;

    /** Performance Metrics logger */
    private IMetrics metrics;

    /**
     * Private, so the object is reached only through instance(). Builds the comparator-ordered
     * queues before starting the thread that reads them.
     */
    private NetCircuitWatchDog() {
        splicer = NetCircuitSplicer.instance();
        netElemComparator = new NetElemComparator();
        // The synchronized wrapper makes single calls atomic. The first-then-remove pairs and the
        // iteration over these sets are additionally wrapped in synchronized blocks on the set
        // itself.
        cktInfoNodes = Collections.synchronizedSortedSet(new TreeSet(netElemComparator));
        connNodes = Collections.synchronizedSortedSet(new TreeSet(netElemComparator));
        vcatTermNodes = Collections.synchronizedSortedSet(new TreeSet(netElemComparator));
        this.svlanConnNodes = Collections.synchronizedSortedSet(
                new TreeSet(netElemComparator));
        tl1Mgr = TL1ObjectManager.instance();
        updatedCircuits = new LinkedList();
        updateCircuitNameMaps = false;
        cktNameMapNodes = Collections.synchronizedSortedSet(new TreeSet(netElemComparator));

        dumpDb = new DumpDebug("NetCircuitWatchDog");

        // The thread loops forever and owns all discovery work. Other threads only add to the
        // queues.
        Thread t =
            new Thread("NetCircuitWatchDog") {
                public void run() {
                    // Local to the thread and never reset, so once discovery has started the flag
                    // check is skipped on every later pass.
                    boolean initialDiscoveryStarted = false;
                    // The splicer is initialized on this thread before the first pass, so its
                    // callbacks are never generated before initialization.
                    splicer.initialize();
                    
                    while (true) {
                        try {
                            // The sleep comes before each pass, including the first, so even a
                            // queue filled at startup waits at least 5 seconds.
                            sleep(5000);
                            
                            // On the pass where the network first reports discovery enabled, only
                            // the flag is set. The first real pass follows after the next 5-second
                            // sleep.
                            if(!initialDiscoveryStarted) { 
                                // Circuit discovery starts only once the network enables it
                                initialDiscoveryStarted = Network.instance().getEnableCircuitDiscovery();
                                if(db.on() && initialDiscoveryStarted)
                                    db.println("Starting circuit discovery");
                            } else {
                                // Integer 1 is posted before the pass and integer 2 after it,
                                // under the NetCircuitManager class name as event key, so
                                // listeners can bracket a full discovery pass.
                                EventBus.instance().notifyEvent(NetCircuitManager.class.toString(), new Integer(1));
                                
                                PerformanceMetrics pm = PerformanceMetrics.getInstance();
                                // Stored in a field rather than a local because generateCallbacks
                                // and discoverSvlanConnection record laps on it. Those two methods
                                // therefore need this assignment to happen before they are called,
                                // and stop() closes the measurement after both.
                                NetCircuitWatchDog.this.metrics = pm.getMetrics("generateCallbacks", IMetrics.circuitDb, LogLevel.FINE);
                                generateCallbacks();
                                discoverSvlanConnection();
                                NetCircuitWatchDog.this.metrics.stop();
                                
                                // The splicer's callbacks run after this pass's circuits and
                                // connections have been discovered.
                                splicer.generateCallbacks();
                                EventBus.instance().notifyEvent(NetCircuitManager.class.toString(), new Integer(2));
                            }
                        } catch (Exception e) {
                            // Both Exception and Error are caught so the thread never dies. The
                            // current pass is abandoned and the loop resumes with the next sleep.
                            db.fine("Circuit Watch dog thread hit exception");
                            if (db.isFinestEnabled()) SDebug.printStackTrace(e);
                        } catch (Error err) {
                            db.fine("Circuit Watch dog thread hit error");
                            if (db.isFinestEnabled()) SDebug.printStackTrace(err);
                        }
                    }
                }
            };
        // Replaces the name given in the Thread constructor; this name is the one visible at
        // runtime.
        t.setName("CMS CircuitWatchdog");
        t.start();
    }

    /**
     * Synchronized so that concurrent first callers cannot create two watchdogs and therefore two
     * discovery threads.
     */
    public static synchronized NetCircuitWatchDog instance() {
        if (watchDog == null) {
            if (NetCircuitWatchDog.dbgOn()) NetCircuitWatchDog.debug("Creating a Circuit WatchDog");
            watchDog = new NetCircuitWatchDog();
        }
        return watchDog;
    }

    /**
     * Debug channel extended with switches for the update event log. The three String constants
     * hold the text that describes each switch.
     */
    public
    class DumpDebug extends SDebug {
        /**
         * Read through isEventLogEnabled() before every LogEvent call in the watchdog, so logging
         * costs nothing while it is off.
         */
        private boolean updateEventLogEnabled = false;

        public static final String HenableEventLog =
            "enables update event logging, arg is number of lines in event buffer";
        public static final String HdisableEventLog =
            "disables update event logging";
        public static final String HdumpEventLog = "dump the update event log";

        public DumpDebug(String name) {
            super(name);
        }
        /**
         * The collector is set up with the buffer size before the flag is raised, so any caller
         * that sees the flag finds a collector ready.
         */
        final public void enableEventLog(int sizeOfEventBuffer) {
            UpdateEventCollector.EnableUpdateEventCollector(sizeOfEventBuffer);
            updateEventLogEnabled = true;
        }

        final public boolean isEventLogEnabled() {
            return updateEventLogEnabled;
        }

        /**
         * The collector is only told to disable when logging was on. Calling this twice, or before
         * enabling, just leaves the flag false.
         */
        final public void disableEventLog() {
            if (updateEventLogEnabled)
                UpdateEventCollector.instance().DisableUpdateEventCollector();
            updateEventLogEnabled = false;
        }

        /**
         * Writes the collected events to the watchdog's static debug channel. Does nothing while
         * logging is off.
         */
        final public void dumpEventLog() {
            if (updateEventLogEnabled)
                UpdateEventCollector.instance().DumpEventLog(NetCircuitWatchDog.db);
        }
    }

    /**
     * A null element is ignored. Otherwise the element enters the first discovery stage, from
     * which it flows on to the connection and VCAT stages.
     */
    private void newNetElement(INetElement netElem) {
        if (netElem == null) return;
        cktInfoNodes.add(netElem);
    }
    
    /**
     * Disable SVLAN related discovery
     */
    public void stopSvlanCktDiscovery() {
        // Takes effect at the next per-element check in discoverSvlanConnection. The element being
        // processed then finishes, and the elements still queued are discarded.
        enableSvlanCktDiscovery = false;
    }

    /**
     * A null or empty range array returns without changing anything, not even the enable flag. The
     * range replaces any earlier one, so elements still queued from an earlier call are then
     * discovered with the new range.
     */
    public void loadSvlanConnections(List<INetElement> netElements, SvlanRange[] svlanRange) {
        if ((svlanRange == null) || (svlanRange.length == 0)) {
            return;
        }

        // Re-enables discovery in case stopSvlanCktDiscovery was called earlier.
        this.enableSvlanCktDiscovery = true;
        if (dbgOn()) {
            NetCircuitWatchDog.debug("Adding " + netElements.size() + " NEs to the svlanConnNodes");
            NetCircuitWatchDog.debug("SVLAN ranges are: " + svlanRange.length);
            for (int i = 0; i < svlanRange.length; i++) {
                NetCircuitWatchDog.debug("- " + svlanRange[i]);
            }
        }

        if (netElements != null) {
            // The elements and their range are stored under the set's lock, the same lock the
            // discovery loop takes to dequeue.
            synchronized (this.svlanConnNodes) {
                this.svlanConnNodes.addAll(netElements);
                this.svlanRange = svlanRange;
            }
        }
    }

    /**
     * The discovery loop removes an element before processing it. During the last element's
     * discovery this already returns false, even though that element is still being handled.
     */
    public boolean isSvlanDiscoveryInProgress() {
        return !this.svlanConnNodes.isEmpty();
    }

    /**
     * Requeues the element for the connection stage of the next pass. Null is ignored, and an
     * element already queued stays queued once.
     */
    public void reloadConnections(INetElement netElem) {
        if (netElem == null) return;
        connNodes.add(netElem);
    }

    /**
     * Same as newNetElement: the element goes back to the first stage and, if it succeeds, is also
     * passed on to the connection and VCAT stages.
     */
    public void reloadCircuitInfos(INetElement netElem) {
        if (netElem == null) return;
        cktInfoNodes.add(netElem);
    }

    /**
     * Requeues only the VCAT termination stage for this element.
     */
    public void reloadVcatTerms(INetElement netElem) {
        if (netElem == null) return;
        vcatTermNodes.add(netElem);
    }
    
    
    /**
     * Only raises a flag. At the end of the next generateCallbacks pass every element in the
     * network is queued for a name map update. In CTM mode the flag is left untouched.
     */
    protected void queueCircuitNameMapUpdate() {
        // Don't update circuit name translation tables if we're running in CTM
        if (!NetworkModel.isCtcInCtmMode())
            updateCircuitNameMaps = true;
    }

    /**
     * The sender and event name only build a log label. The first matching instanceof branch picks
     * the label, and any other sender type is labelled "Misc".
     */
    public void queueCircuitUpdate(NetCircuit circuit,
                                   Object sender,
                                   String   eventName) {
        String nameStr;
        if (sender instanceof NetCircuitNode) {
            NetCircuitNode circuitNode = (NetCircuitNode)sender;
            nameStr = "NCN " + circuitNode.getName() + " ";
        } else if (sender instanceof NetVcatTermination) {
            nameStr = "NVcatT ";
        } else if (sender instanceof NetCcatCircuit) {
            NetCcatCircuit ccatCircuit = (NetCcatCircuit)sender;
            nameStr = "NCcatCkt " + ccatCircuit.getCircuitName() + " ";
        } else if (sender instanceof NetCircuitSpan) {
            nameStr = " NCS ";
        } else if (sender instanceof NetCircuit) {
            NetCircuit circuitLocal = (NetCircuit)sender;
            nameStr = "NC " + circuitLocal.getCircuitName() + " ";
        } else {
            nameStr = "Misc ";
        }
        String logStr = nameStr + eventName;

        // A null circuit, or one whose update is already queued, is dropped and only logged. The
        // flag is cleared when the circuit is dequeued, so an update raised while its runUpdate()
        // is running queues the circuit again for the same or a later drain.
        synchronized (updatedCircuits) {
            if (circuit == null || circuit.getUpdateEventQueued()) {
                if (dumpDb.isEventLogEnabled())
                    UpdateEventCollector.instance().
                        LogEvent(logStr + " event not queued");
                return;
            }
            updatedCircuits.add(circuit);
            circuit.setUpdateEventQueued(true);
            if (dumpDb.isEventLogEnabled())
                UpdateEventCollector.instance().LogEvent(logStr + " event queued");
        }
    }

    /**
     * Runs on the watchdog thread once per pass, in this order: queued circuit updates, circuit
     * infos, connections, VCAT terminations, then circuit name maps. Because later stages run in
     * the same call, an element that passes the circuit-info stage has its connections and VCAT
     * terminations read in that same pass.
     */
    private void
    generateCallbacks() {
        NetCircuit circuit;
        INetElement netElem = null;

        NetCircuitManager circuitManager = NetCircuitManager.instance();
        // Collects elements to try again next pass. They are added back only after the stage's
        // loop ends, so the loop cannot pick them up again and spin within one pass.
        List netElemRetryList = new LinkedList(); // nodes to be retried later (if not inited)

        // Returns before any metrics lap is recorded. All queues stay untouched until the manager
        // exists.
        if (circuitManager == null) {
            if (NetCircuitWatchDog.dbgOn())
                NetCircuitWatchDog.debug("circuit manager is not yet instantiated- returning");
            return;
        }

        // first process circuit update events
        while (true) {
            // A circuit is dequeued and its flag cleared under the lock, but runUpdate() runs
            // outside it, so producers are not blocked during the update. The loop ends only when
            // the list is empty, including circuits queued while it was draining.
            synchronized (updatedCircuits) {
                if (updatedCircuits.size() == 0)
                    break;
                circuit = (NetCircuit)updatedCircuits.remove(0);
                circuit.setUpdateEventQueued(false);
                if (dumpDb.isEventLogEnabled())
                    UpdateEventCollector.instance().LogEvent(" NCW: " +
                            circuit.getCircuitName() + " event dequeued");
            }
            circuit.runUpdate();
        }

        //next handle circuit related updates at this netElem
        while (true) {
            try {
                // The size check runs outside the lock. If another thread empties the set before
                // first(), the NoSuchElementException below ends the stage instead.
                if (cktInfoNodes.size() == 0)
                    break;
                try {
                synchronized (cktInfoNodes) {
                    netElem = (INetElement) cktInfoNodes.first();
                    cktInfoNodes.remove(netElem);
                    if (dumpDb.isEventLogEnabled())
                        UpdateEventCollector.instance().LogEvent(
                                "NCW::genCallBack : cktInfoNodes dequeued");
                }
                } catch (NoSuchElementException e) {
                    // This should not really happen.
                    if (NetCircuitWatchDog.dbgOn())
                        NetCircuitWatchDog.debug("Somehow the cktInfoNodes list became empty!");
                    break;
                }

                if (netElem == null) {
                    if (NetCircuitWatchDog.dbgOn())
                        NetCircuitWatchDog.debug("NetElement is null!");
                    continue;
                }
                INodeModel nodeModel = netElem.getNodeModel();
                if (nodeModel == null) {
                    if (NetCircuitWatchDog.dbgOn())
                        NetCircuitWatchDog.debug(netElem.getName()+"NodeModel is null!");
                    continue;
                }
                // An element whose model is not initialized goes to the retry list, not back into
                // the set, so it is retried once per pass until it initializes.
                if (!nodeModel.isInited()) {
                    if (NetCircuitWatchDog.dbgOn()) {
                        NetCircuitWatchDog.debug(netElem.getName()+": node not initialized");
                        NetCircuitWatchDog.debug("putting back in queue");
                    }
                    netElemRetryList.add(netElem);
                    continue;
                }

                ICircuitFactoryModel circuitFactoryModel =
                        nodeModel.getCircuitFactoryModel();
                // Reading the circuits can throw AbstractCmsIOException. The outer catch then
                // sends the whole element to the retry list, and no circuit of it is processed
                // this pass.
                ICircuitModel[] circuitModelArr = circuitFactoryModel.getCircuits();

                if (NetCircuitWatchDog.dbgOn()) {
                    NetCircuitWatchDog.debug("=================================================");
                    NetCircuitWatchDog.debug("Received " + circuitModelArr.length +
                                             " circuit(s) from " + netElem.getName());
                    NetCircuitWatchDog.debug("=================================================");
                }
                
                // Per-circuit work. Only the OCH trail case below can set modified, which later
                // lets an empty name be filled from the existing shadow circuit.
                for (int i = 0; i < circuitModelArr.length; i++) {
                    boolean modified = false;

                    // 31 is the OCH trail circuit size
                    if (circuitModelArr[i].getSize() == 31) {
                        // crsNode is true when the circuit's own node type contains "crs".
                        boolean crsNode = false;
                        if (NetCircuitWatchDog.dbgOn()) {
                            NetCircuitWatchDog.debug("Found a circuit with size SIZE_OCH_TRAIL...");
                        }

                        INodeModel tmpNodeModel = circuitModelArr[i].getNodeModel();
                        if (tmpNodeModel != null && tmpNodeModel.getNeType() != null) {
                            if (tmpNodeModel.getNeType().indexOf("crs") != -1) {
                                crsNode = true;
                            }
                        }
                        ICircuitDropInfo[] ckDropInfo = circuitModelArr[i].getDropInfo();
                        // The destination element is found by converting the node id of the first
                        // drop point to a dotted IP address.
                        String dstIp = InetUtil.makeDottedString(ckDropInfo[0].getDropPoint().getNodeId());
                        INetElement dstNe = Network.instance().findNetElemByIp(dstIp);
                        // For a crs source whose destination is not yet known, the circuit is
                        // skipped for this pass. It is read again only when this element is queued
                        // for circuit infos again.
                        if (dstNe == null && crsNode) {
                            if (NetCircuitWatchDog.dbgOn()) {
                                NetCircuitWatchDog.debug("DST NE null for this crs ochtrail, skipping, will come back later");
                            }
                            continue;
                        }

                        // When the destination is a crs node, the drop point is rewritten to carry
                        // the destination element's node id, and the circuit size is changed to 19
                        // before the circuit is looked up.
                        if (dstNe != null && dstNe.getNodeModel() != null && dstNe.getNodeModel().getNeType() != null) {
                            if (dstNe.getNodeModel().getNeType().indexOf("crs") != -1) {
                                if (NetCircuitWatchDog.dbgOn()) {
                                    NetCircuitWatchDog.debug("crs ochtrail circuit, fix nodeid");
                                }
                                ckDropInfo[0].getDropPoint().setNodeId(dstNe.getNodeId());
                                circuitModelArr[i].setSize(19);
                                modified = true;
                            }
                        }
                    }

                    ICircuitId circuitId;
                    try {
                        // A circuit that no longer exists is skipped quietly. Any other failure
                        // prints a stack trace and skips only this circuit, so the rest of the
                        // element is still processed.
                        circuitId = circuitModelArr[i].getId();
                    } catch (AbstractCmsObjectNotExistException e) {
                        // circuit no longer exists, skip it
                        continue;
                    } catch (Exception e) {
                        NetCircuitWatchDog.db.printStackTrace(e);
                        continue;
                    }
                    // An existing shadow for this id is updated in place; otherwise the factory
                    // creates a new circuit.
                    NetCircuit shadow = (NetCircuit)circuitManager.getCircuitFromId(circuitId);

                    try {
                        if (shadow != null) {
                            // For a rewritten OCH trail with an empty name, the shadow's name is
                            // copied in. An InvalidCircuitName leaves the name empty and
                            // processing continues.
                            if (modified && circuitModelArr[i].getName().equals("")) {
                                try {
                                    circuitModelArr[i].setName(shadow.getCircuitName());
                                } catch (InvalidCircuitName e) {
                                }
                            }
                            shadow.addDiscoveredCircuitInfo(nodeModel,
                                                            circuitModelArr[i]);
                            // After the discovered info is merged, the shadow is passed to
                            // insertCircuitIfLAP.
                            circuitManager.insertCircuitIfLAP(shadow);
                        } else {
                            NetCircuitFactory.newCircuitFromCircuitInfo(nodeModel,
                                                                     circuitModelArr[i]);
                        }

                    } catch (AbstractCmsObjectNotExistException e) {
                        if (NetCircuitWatchDog.dbgOn())
                            NetCircuitWatchDog.debug("Discovered circuitInfo does not exist.");
                    }
                }
                if (circuitModelArr.length != 0 && NetCircuitWatchDog.dbgOn()) {
                    NetCircuitWatchDog.debug("=================================================");
                    NetCircuitWatchDog.debug("Done processing circuits from " + netElem.getName());
                    NetCircuitWatchDog.debug("=================================================");
                }
                // Queuing here makes the connection and VCAT stages later in this same call read
                // this element. Observing the circuit factory makes its ADDED events put the
                // element back into cktInfoNodes through update().
                connNodes.add(netElem);
                vcatTermNodes.add(netElem);
                ModelIndirectObservable observableInstance = ModelIndirectObservable.instance();
                observableInstance.addObserver(circuitFactoryModel, this);

            } catch (AbstractCmsIOException e) {
                if (NetCircuitWatchDog.dbgOn())
                    NetCircuitWatchDog.debug(e.toString()+
                                             " exception at node "+
                                             ((netElem != null)?
                                                     netElem.getName():"UNKNOWN")+
                                             ", will try after 6 seconds");
                // An I/O failure anywhere in the element's processing sends the element to the
                // retry list, and it is read again on the next pass.
                if (netElem != null) netElemRetryList.add(netElem);
            }
        }
        // This lap relies on metrics having been set by the thread before this call.
        metrics.lap("CircuitModel processing completed");
        // Retries are added back only now, after the loop has drained the set.
        if (netElemRetryList.size() != 0) // retry later
            cktInfoNodes.addAll(netElemRetryList);

        List netElemListTmp;
        // Holds the six connection lists of the current element. It is cleared after each element,
        // so lists from one element are not handed to the next.
        LinkedList connectionModelArrList = new LinkedList();
        netElemRetryList = new LinkedList(); // nodes to be retried later (if not inited)

        // walk through each netElem to generate conn creation call backs
        while (true) {
            try {
                if (connNodes.size() == 0)
                    break;
                try {
                synchronized (connNodes) {
                    netElem = (INetElement) connNodes.first();
                    connNodes.remove(netElem);
                    if (dumpDb.isEventLogEnabled())
                        UpdateEventCollector.instance().LogEvent(
                                "NCW::genCallBack: connNodes dequeued");
                }
                } catch (NoSuchElementException e) {
                    // This should not really happen.
                    if (NetCircuitWatchDog.dbgOn())
                        NetCircuitWatchDog.debug("Somehow the connNodes list became empty!");
                    break;
                }

                if (netElem == null) {
                    if (NetCircuitWatchDog.dbgOn())
                        NetCircuitWatchDog.debug("NetElement is null!");
                    continue;
                }
                INodeModel nodeModel = netElem.getNodeModel();
                if (nodeModel == null) {
                    if (NetCircuitWatchDog.dbgOn())
                        NetCircuitWatchDog.debug(netElem.getName()+"NodeModel is null!");
                    continue;
                }
                if (!nodeModel.isInited()) {
                    if (NetCircuitWatchDog.dbgOn()) {
                        NetCircuitWatchDog.debug(netElem.getName()+": node not initialized");
                        NetCircuitWatchDog.debug("putting back in queue");
                    }
                    netElemRetryList.add(netElem);
                    continue;
                }

                // Any of these getters can throw AbstractCmsIOException, which moves the element
                // to the retry list before any of its connections are discovered.
                IConnectionModels connModels = nodeModel.getConnectionModels();

                List hoConnModelList =
                    Arrays.asList(connModels.getHoConnectionModels());
                List loConnModelList =
                    Arrays.asList(connModels.getLoConnectionModels());
                List loAditModelList =
                    Arrays.asList(connModels.getLoAditModels());
                List ochncConnModelList =
                    Arrays.asList(connModels.getOchncConnectionModels());
                List ochccConnModelList =
                    Arrays.asList(connModels.getOchccConnectionModels());
                List ochTrailAditModelList =
                    Arrays.asList(connModels.getOchTrailAditModels());

                connectionModelArrList.add(hoConnModelList);
                connectionModelArrList.add(loConnModelList);
                connectionModelArrList.add(loAditModelList);
                connectionModelArrList.add(ochncConnModelList);
                connectionModelArrList.add(ochccConnModelList);
                connectionModelArrList.add(ochTrailAditModelList);
                if (NetCircuitWatchDog.dbgOn()) {
                    NetCircuitWatchDog.debug("=================================================");
                    NetCircuitWatchDog.debug("Got " + hoConnModelList.size() + " HO-Conn, " +
                                             loConnModelList.size() + " LO-Conn, " +
                                             loAditModelList.size() + " LoAdit(s),");
                    NetCircuitWatchDog.debug("    " + ochncConnModelList.size() + " Ochnc-Conn, " +
                                             ochccConnModelList.size() + " OchCC-Conn, " +
                                             ochTrailAditModelList.size() + " OchTrailAdit(s) from " +
                                             netElem.getName() );
                    NetCircuitWatchDog.debug("=================================================");
                }
                // sync. all the splice listeners
                splicer.synchronizeSpliceListeners();

                // discover the corresponding NCircuit objects, and add the connModel
                Iterator iter = connectionModelArrList.iterator();
                // Each of the six lists is processed in the order it was added: HO, LO, LoAdit,
                // OCHNC, OCHCC, then OchTrailAdit.
                while (iter.hasNext()) {
                    netElemListTmp = (List)iter.next();
                    discoverCircuitFromConnectionList(netElemListTmp);
                }

                if (connectionModelArrList.size() != 0 && NetCircuitWatchDog.dbgOn()) {
                    NetCircuitWatchDog.debug("=================================================");
                    NetCircuitWatchDog.debug("Done processing connections from " + netElem.getName());
                    NetCircuitWatchDog.debug("=================================================");
                }
                ModelIndirectObservable observableInstance = ModelIndirectObservable.instance();
                // Observing the connection models lets ADDED events requeue the element in
                // connNodes and DELETED events queue a name map update, both through update().
                observableInstance.addObserver(connModels, this);
                connectionModelArrList.clear();

            } catch (AbstractCmsIOException e) {
                if (NetCircuitWatchDog.dbgOn())
                    NetCircuitWatchDog.debug(e.toString()+
                                             " exception at node "+
                                             ((netElem != null)?
                                                     netElem.getName():"UNKNOWN")+
                                             ", will try connections after 6 seconds");
                if (netElem != null) netElemRetryList.add(netElem);
            }
        }
        // Retries from the connection stage are added back after this lap.
        metrics.lap("ConnectionModel processing completed");
        if (netElemRetryList.size() != 0) // retry later
            connNodes.addAll(netElemRetryList);


        // VCAT stage, with the same dequeue and retry rules. Each element contributes two lists:
        // HO terminations, then LO terminations.
        LinkedList vcatTermModelArrList = new LinkedList();
        netElemRetryList = new LinkedList(); // nodes to be retried later (if not inited)
        // Left over from the connection stage. Clearing it again does not affect the VCAT stage,
        // which uses its own list.
        connectionModelArrList.clear();

        // walk through each netElem to generate vcat create call backs
        while (true) {
            try {
                if (vcatTermNodes.size() == 0)
                    break;
                try {
                synchronized (vcatTermNodes) {
                    netElem = (INetElement) vcatTermNodes.first();
                    vcatTermNodes.remove(netElem);
                }
                } catch (NoSuchElementException e) {
                    // This should not really happen.
                    if (NetCircuitWatchDog.dbgOn())
                        NetCircuitWatchDog.debug("Somehow the vcatTermNodes list became empty!");
                    break;
                }

                if (netElem == null) {
                    if (NetCircuitWatchDog.dbgOn())
                        NetCircuitWatchDog.debug("NetElement is null!");
                    continue;
                }
                INodeModel nodeModel = netElem.getNodeModel();
                if (nodeModel == null) {
                    if (NetCircuitWatchDog.dbgOn())
                        NetCircuitWatchDog.debug(netElem.getName()+"NodeModel is null!");
                    continue;
                }
                if (!nodeModel.isInited()) {
                    if (NetCircuitWatchDog.dbgOn()) {
                        NetCircuitWatchDog.debug(netElem.getName()+": node not initialized");
                        NetCircuitWatchDog.debug("putting back in queue");
                    }
                    netElemRetryList.add(netElem);
                    continue;
                }

                // An I/O failure reading these models moves the element to the retry list.
                IVcatTermModels vcatTermModels = nodeModel.getVcatTermModels();

                List hoVcatTermModelList =
                    Arrays.asList(vcatTermModels.getHoVcatTermModels());
                List loVcatTermModelList =
                    Arrays.asList(vcatTermModels.getLoVcatTermModels());

                vcatTermModelArrList.add(hoVcatTermModelList);
                vcatTermModelArrList.add(loVcatTermModelList);
                if (NetCircuitWatchDog.dbgOn()) {
                    NetCircuitWatchDog.debug("=================================================");
                    NetCircuitWatchDog.debug("Got " + hoVcatTermModelList.size() + " HO-VcatTerm, " +
                                             loVcatTermModelList.size() + " LO-VcatTerm from " +
                                             netElem.getName() );
                    NetCircuitWatchDog.debug("=================================================");
                }
                // discover the corresponding NCircuit objects, and add the vcat terms
                Iterator iter = vcatTermModelArrList.iterator();
                while (iter.hasNext()) {
                    netElemListTmp = (List)iter.next();
                    // Matches each termination to a VCAT circuit, or creates one.
                    discoverVCATFromTermList(netElemListTmp);
                }

                if (vcatTermModelArrList.size() != 0 && NetCircuitWatchDog.dbgOn()) {
                    NetCircuitWatchDog.debug("=================================================");
                    NetCircuitWatchDog.debug("Done processing vcat term from " + netElem.getName());
                    NetCircuitWatchDog.debug("=================================================");
                }
                ModelIndirectObservable observableInstance = ModelIndirectObservable.instance();
                // After this, ADDED events on the VCAT models requeue the element in vcatTermNodes
                // through update().
                observableInstance.addObserver(vcatTermModels, this);
                vcatTermModelArrList.clear();

            } catch (AbstractCmsIOException e) {
                if (NetCircuitWatchDog.dbgOn())
                    NetCircuitWatchDog.debug(e.toString()+
                                             " exception at node "+
                                             ((netElem != null)?
                                                     netElem.getName():"UNKNOWN")+
                                             ", will try after 6 seconds");
                if (netElem != null) netElemRetryList.add(netElem);
            }
        }
        // Retries from the VCAT stage are added back after this lap.
        metrics.lap("VcatTermModel processing completed");
        if (netElemRetryList.size() != 0) // retry later
            vcatTermNodes.addAll(netElemRetryList);

        // update node name map for name translator
        Collection netElemColl = Network.instance().getElements();
        if (updateCircuitNameMaps) {
            // The flag is cleared before queuing, so a request raised during the queuing is kept
            // for the next pass.
            updateCircuitNameMaps = false;
            if (NetCircuitWatchDog.dbgOn() && netElemColl.size() > 0)
                NetCircuitWatchDog.debug("Queuing circuit name map update for " +
                        netElemColl.size() + " nodes ");
            Iterator elemIter = netElemColl.iterator();
            while (elemIter.hasNext()) {
                INetElement elem = (INetElement)elemIter.next();
                cktNameMapNodes.add(elem);
            }
        }
        // Iterating a synchronized set requires holding its lock. Entries are removed through the
        // iterator, which is the only safe way to remove them while iterating.
        synchronized(cktNameMapNodes) {
            Iterator elemIter = cktNameMapNodes.iterator();
            while (elemIter.hasNext()) {
                INetElement elem = (INetElement)elemIter.next();
                // Check whether current element has been deleted from the Network.
                // If it has, then we needn't do anything more here.
                if (!netElemColl.contains(elem)) {
                    // An element that has left the network is dropped from the name map queue
                    // without further work.
                    elemIter.remove();
                    continue;
                }

                INodeModel nodeModel = elem.getNodeModel();
                if (nodeModel != null && nodeModel.isInited()) {
                    // Only a true result removes the entry. A node that is uninitialized or
                    // returns false stays queued and is tried again every pass; for example, a
                    // node that takes three passes to initialize is logged as re-queued twice
                    // before its map is set.
                    if (circuitManager.setNodeCircuitNameMap(nodeModel)) {
                        elemIter.remove();
                        continue;
                    }
                }
                if (dbgOn()) {
                    NetCircuitWatchDog.debug("Re-queuing circuit name map update at " +
                            elem.getName());
                    NetCircuitWatchDog.debug("Node not initialized or caught I/O exception");
                }
            }
        }
    }

    /*
     * Discovery of circuits from Svlan Connection models
     */
    private void discoverSvlanConnection() {
        // Runs after generateCallbacks in each pass. Drains svlanConnNodes using the shared
        // svlanRange, and always ends with the same metrics lap name as the connection stage.
        INetElement netElem = null;

        // With nothing queued, it returns without notifying svlanDiscoveryObj. Waiters are woken
        // only after a pass that had SVLAN work.
        if (this.svlanConnNodes.size() == 0) {
            metrics.lap("ConnectionModel processing completed");
            return;
        }

        // walk through each netElem to generate conn creation call backs
        while (true) {
            // Check if we have completed. If so, we return and sleep
            if ((this.svlanConnNodes.size() == 0) || !enableSvlanCktDiscovery) {
                // The stop flag is checked before each element, so a stop request lets the current
                // element finish and then ends the loop.
                break;
            }

            try {
                // Get the next node to discover..and remove it
                try {
                    synchronized (this.svlanConnNodes) {
                        netElem = svlanConnNodes.first();
                        svlanConnNodes.remove(netElem);
                        if (dumpDb.isEventLogEnabled()) {
                            UpdateEventCollector.instance().LogEvent(
                                    "NCW::discoverSvlanConnection: svlanConnNodes dequeued");
                        }
                    }
                } catch (NoSuchElementException e) {
                    // This should not really happen.
                    if (NetCircuitWatchDog.dbgOn()) {
                        NetCircuitWatchDog.debug("Somehow the svlanConnNodes list became empty!");
                    }
                    break;
                }

                if (netElem == null) {
                    if (NetCircuitWatchDog.dbgOn()) {
                        NetCircuitWatchDog.debug("NetElement is null!");
                    }
                    continue;
                }

                INodeModel nodeModel = netElem.getNodeModel();
                if (nodeModel == null) {
                    if (NetCircuitWatchDog.dbgOn()) {
                        NetCircuitWatchDog.debug(netElem.getName() + "NodeModel is null!");
                    }
                    continue;
                }

                // Unlike the generateCallbacks stages, an uninitialized element is dropped here
                // rather than retried.
                if (!nodeModel.isInited()) {
                    if (NetCircuitWatchDog.dbgOn()) {
                        NetCircuitWatchDog.debug(netElem.getName() + ": node not initialized" );
                    }
                    continue;
                }

                // An element without SVLAN circuit models is skipped.
                ISvlanCircuitModels svlanCircuitModels = nodeModel.getSvlanCircuitModels();

                if (svlanCircuitModels != null) {
                    // Only connections inside the configured ranges are returned. They then go
                    // through the same matching path as ordinary connections.
                    List svlanConnectionModelList =
                        svlanCircuitModels.getSvlanConnectionModels(this.svlanRange);

                    if (dbgOn()) {
                        NetCircuitWatchDog.debug("================== SVLAN ========================");
                        NetCircuitWatchDog.debug("Got " + svlanConnectionModelList.size() + " SVLAN Conn from " +
                                netElem.getName());
                        NetCircuitWatchDog.debug("=================================================");
                    }

                    // discover the corresponding NCircuit objects, and add the connModel
                    if (!svlanConnectionModelList.isEmpty()) {
                        this.discoverCircuitFromConnectionList(svlanConnectionModelList);
                    }                        

                    if (svlanConnectionModelList.size() != 0 &&
                            NetCircuitWatchDog.dbgOn()) {
                        NetCircuitWatchDog.debug("=================== SVLAN =======================");
                        NetCircuitWatchDog.debug("Done processing connections from " + netElem.getName());
                        NetCircuitWatchDog.debug("=================================================");
                    }
                    svlanConnectionModelList.clear();
                }
            }
            catch (Exception e) {
                // Any exception drops only the current element. The loop goes on with the next
                // queued one.
                if (NetCircuitWatchDog.dbgOn()) {
                    NetCircuitWatchDog.debug(e.toString() + " exception at node " +
                            ((netElem != null) ? netElem.getName() : "UNKNOWN"));
                }
                continue;
            }
        } // While there are net elements to examine
        
        // Clear queue if we were asked to stop during discovery of SVLAN
        if (!enableSvlanCktDiscovery) {
            // After a stop, the elements not yet processed are discarded, so
            // isSvlanDiscoveryInProgress() turns false.
            this.svlanConnNodes.clear();
        }               
        
        // Notify processes waiting to continue to continue. 
        synchronized(this.svlanDiscoveryObj) {
            if(dbgOn()) {
                NetCircuitWatchDog.debug("svlanDiscoveryObj is notifiyng the end of the process.");
            }
            // notify() wakes only one thread waiting on this monitor.
            this.svlanDiscoveryObj.notify();
        }
        
        // Marks the end of SVLAN discovery in the metrics started by the thread.
        metrics.lap("ConnectionModel processing completed");
    }

    /**
     * Observer callback, run on whichever thread notifies. It only adds elements to the
     * synchronized queues, and the watchdog thread does the actual discovery. The observable type
     * picks the queue, and arg carries the update type, which the model branches cast to Integer.
     */
    public void update(IObservable o, Object arg) {
        INetElement netElem;
        Network network = Network.instance();
        // For connection models, the element is looked up first. If the lookup throws or finds
        // nothing, the event is logged and no queue changes.
        if (o instanceof IConnectionModels) {
            INodeModel nodeModel = ((IConnectionModels)o).getNodeModel();
            try {
                netElem = network.findNetElem(nodeModel);
            } catch (AbstractCmsIOException e) {
                netElem = null;
            }
            if (netElem == null){
                if (NetCircuitWatchDog.dbgOn()) {
                    NetCircuitWatchDog.debug("Watchdog unable to find NetElem in update method");
                    NetCircuitWatchDog.debug(" Was searching for node with NodeId "
                            + Integer.toHexString(nodeModel.getNodeId()));
                }
            }
            // ADDED puts the element back into connNodes, so its connections are reread on the
            // next pass.
            if (((Integer)arg).equals(ModelUpdateType.ADDED)) {
                if (netElem != null) {
                    connNodes.add(netElem);
                    if (dumpDb.isEventLogEnabled()) {
                        UpdateEventCollector.instance().LogEvent
                            ("NCW::update : " + Integer.toHexString(nodeModel.getNodeId())+
                             " added to connNodes");
                    }
                    if (NetCircuitWatchDog.dbgOn()) {
                        NetCircuitWatchDog.debug("ConnectionModels changed at " + netElem.getName());
                    }
                }
            } else if (((Integer)arg).equals(ModelUpdateType.DELETED)
                   && o instanceof IConnectionModels) {
                if (NetCircuitWatchDog.dbgOn())
                    NetCircuitWatchDog.debug("Got a deleted message for ConnectionModels");
                if (netElem != null) {
                    if (NetCircuitWatchDog.dbgOn())
                        NetCircuitWatchDog.debug("Queuing circuitNameMap update at " + netElem.getName());
                    cktNameMapNodes.add(netElem);
                }
            }
        } else if (o instanceof ICircuitFactoryModel) {
            // For the circuit factory, only ADDED requeues the element, in cktInfoNodes; a
            // deletion is only logged.
            if (((Integer)arg).equals(ModelUpdateType.ADDED)) {
                INodeModel nodeModel = ((ICircuitFactoryModel)o).getNodeModel();
                try {
                    netElem = network.findNetElem(nodeModel);
                    if (netElem == null) {
                        if (NetCircuitWatchDog.dbgOn()) {
                            NetCircuitWatchDog.debug("Watchdog unable to find NetElem in update method");
                            NetCircuitWatchDog.debug(" Was searching for node with NodeId "
                                    + Integer.toHexString(nodeModel.getNodeId()));
                        }
                    }
                } catch (AbstractCmsIOException e) {
                    netElem = null;
                }
                if (netElem != null) {
                    cktInfoNodes.add(netElem);
                    if (dumpDb.isEventLogEnabled()) {
                        UpdateEventCollector.instance().LogEvent
                            ("NCW::update : " + Integer.toHexString(nodeModel.getNodeId())+
                             " added to cktInfoNodes");
                    }
                    if (NetCircuitWatchDog.dbgOn())
                        NetCircuitWatchDog.debug("CktFactory changed at " + netElem.getName());
                }
            } else if (((Integer)arg).equals(ModelUpdateType.DELETED)) {
                if (NetCircuitWatchDog.dbgOn())
                    NetCircuitWatchDog.debug("Got a deleted message for CircuitFactoryModel");
            }
        } else if (o instanceof IVcatTermModels) {
            // For VCAT termination models, ADDED requeues the element in vcatTermNodes; a deletion
            // is only logged.
            if (((Integer)arg).equals(ModelUpdateType.ADDED)) {
                INodeModel nodeModel = ((IVcatTermModels)o).getNodeModel();
                try {
                    netElem = network.findNetElem(nodeModel);
                } catch (AbstractCmsIOException e) {
                    netElem = null;
                }

                if (netElem == null){
                    if (NetCircuitWatchDog.dbgOn()) {
                        NetCircuitWatchDog.debug("Watchdog unable to find NetElem in update method");
                        NetCircuitWatchDog.debug(" Was searching for node with NodeId "
                                + Integer.toHexString(nodeModel.getNodeId()));
                    }
                } else {
                    vcatTermNodes.add(netElem);
                    if (NetCircuitWatchDog.dbgOn())
                        NetCircuitWatchDog.debug("VcatTermModels changed at " + netElem.getName());
                }
            } else if (((Integer)arg).equals(ModelUpdateType.DELETED)) {
                if (NetCircuitWatchDog.dbgOn())
                    NetCircuitWatchDog.debug("Got a deleted message for VcatTermModels");
            }

       } else if (o instanceof Network.NetElementCreationNotifier) {
            // A new element with node id 0 or -1 is not queued yet. The watchdog observes it
            // instead and queues it on a later CHANGED event that carries a valid id. Either way,
            // the element is queued for a name map update.
            if (arg instanceof NetElement) {
                NetElement newElem = (NetElement) arg;
                if(NetCircuitWatchDog.db.on()) {
                    NetCircuitWatchDog.db.println("update: received notification about new NE " + newElem.getHostName());
                }
                if (newElem.getNodeId() == 0 ||
                    newElem.getNodeId() == -1) {
                    // add circuit observer when host becomes valid
                    newElem.addObserver(this);
                } else
                    newNetElement(newElem);

                // Queue up for circuit name map update
                if (NetCircuitWatchDog.dbgOn())
                    NetCircuitWatchDog.debug("Queuing circuitNameMap update at " + newElem.getName());
                cktNameMapNodes.add(newElem);
            }
        } else if (o instanceof NetElement && arg == ModelUpdateType.CHANGED) {
            // we are observing the NE so we must have the netelem
            NetElement changedElem = (NetElement) o;
            // Reached only for elements the watchdog started observing because their id was still
            // 0 or -1 when they were created.
            if(NetCircuitWatchDog.db.on()) {
                NetCircuitWatchDog.db.println("update: received CHANGED event from NE " + changedElem.getHostName());
            }

            // While the id is still 0 or -1, the event is ignored and the observer stays attached.
            if (changedElem.getNodeId() == 0 ||
                changedElem.getNodeId() == -1) {
                // ignore invalid node id
            } else {
                if(NetCircuitWatchDog.db.on()) {
                    NetCircuitWatchDog.db.println("update: NE has valid node ID, adding new NE");
                }
                // remove the observer and add created callback
                changedElem.deleteObserver(this);
                newNetElement(changedElem);
            }
        }
    }

    /**
     * Discover circuits( if not existing) and add connections to the circuit
     * @param connModelList
     */
    public void discoverCircuitFromConnectionList(List connModelList) {
        // Used for ordinary connection lists and for SVLAN connection lists. Each connection is
        // matched by circuit id to an existing CCAT circuit or turned into a new one. A connection
        // whose id cannot be read, because the object is gone or communication failed, is skipped.
        INetElement netElem = null;
        NetCircuitManager circuitManager = NetCircuitManager.instance();
        Iterator iter = connModelList.iterator();
        while (iter.hasNext()) {
            IConnectionModel connModel = (IConnectionModel) iter.next();
            netElem = Network.instance().findNetElem(connModel.getNodeModel());
            ICircuitId cktID;
            try {
                cktID = NetCircuitNode.getConnCircuitId(connModel);
            } catch (AbstractCmsObjectNotExistException e) {
                continue;
            } catch (AbstractCmsCommFailException e) {
                continue;
            }
            // A zero unique id skips LoAdit and OchTrailAdit connections outright, and skips other
            // connections already known to the TL1 manager. Any other zero-id connection still
            // goes on to lookup and creation.
            if (cktID.getUniquePart().getUniqueId() == 0) {
                if ((connModel instanceof ILoAditModel) ||
                        (connModel instanceof IOchTrailAditModel)) {
                    // We don't create objects for the LoAdits
                    continue;
                }
                if (NetCircuitWatchDog.dbgOn()) {
                    NetCircuitWatchDog.debug("Connection with null connection Id");
                }
                if (tl1Mgr.hasTL1Object(netElem, connModel)) {
                    if (NetCircuitWatchDog.dbgOn()) {
                        NetCircuitWatchDog.debug("Already seen-skipping");
                    }
                    continue;
                }
            }
            // If a circuit of a type other than NetCcatCircuit is registered under the id, the
            // connection is recorded on it as a wrong object and not processed further.
            INetCircuit temp = circuitManager.getCircuitFromId(cktID);
            // Check if returned object is a wrong type of circuit
            if (temp != null && !(temp instanceof NetCcatCircuit)){
                temp.addWrongConnObj(connModel);
               continue; //No need to process this connection.
            }
            NetCcatCircuit shadow = (NetCcatCircuit)temp;

            try {
                // A null shadow means no circuit is known under this id, so the factory builds one
                // from the connection.
                if (shadow != null) {
                    if (NetCircuitWatchDog.dbgOn()) {
                        db.println("adding connection to existing circuit circuit id(in conn) = " +
                            NetCircuit.prettyString(cktID));
                    }
                    shadow.addDiscoveredConnection(netElem, connModel);
                } else {
                    if (NetCircuitWatchDog.dbgOn()) {
                        db.println("creating new circuit from conn circuit id(in conn) = " +
                            NetCircuit.prettyString(cktID));
                    }
                    NetCircuitFactory.newCircuitFromConn(netElem, connModel);
                }
            } catch (AbstractCmsObjectNotExistException e) {
                if (NetCircuitWatchDog.dbgOn())
                    NetCircuitWatchDog.debug("Discovered connection does not exist.");
            }
        }
    }

    /**
     * Discover vcat circuits( if not existing) and add vcat terminations to the vcat circuit
     * @param vcatTermList
     */
    public void discoverVCATFromTermList(List vcatTermList) {
        // VCAT counterpart of discoverCircuitFromConnectionList. Each termination is matched by
        // circuit id to an existing VCAT circuit or creates one. Terminations whose id cannot be
        // read are skipped, and zero-id terminations already known to the TL1 manager are skipped
        // too.
        if (NetCircuitWatchDog.dbgOn()) {
            db.println("Watch Dog : discoverVCATFromTermList.");
        }

        INetElement netElem = null;
        NetCircuitManager circuitManager = NetCircuitManager.instance();
        Iterator iter = vcatTermList.iterator();
        while (iter.hasNext()) {
            IVcatTermModel vcatTerm = (IVcatTermModel) iter.next();
            netElem = Network.instance().findNetElem(vcatTerm.getNodeModel());
            ICircuitId cktID;
            try {
                cktID = vcatTerm.getCircuitId();
            } catch (AbstractCmsObjectNotExistException e) {
                continue;
            } catch (AbstractCmsCommFailException e) {
                continue;
            }
            if (cktID.getUniquePart().getUniqueId() == 0) {
                if (NetCircuitWatchDog.dbgOn()) {
                    NetCircuitWatchDog.debug("vcat term with null circuit Id");
                }
                if (tl1Mgr.hasTL1Object(netElem, vcatTerm)) {
                    if (NetCircuitWatchDog.dbgOn()) {
                        NetCircuitWatchDog.debug("Already seen-skipping");
                    }
                    continue;
                }
            }
            // A circuit of another kind registered under this ID is skipped.
            INetCircuit temp = circuitManager.getCircuitFromId(cktID);
            if (temp != null && !(temp instanceof NetVcatCircuit)) {
                continue;
            }
            // After the check above, temp is null or a NetVcatCircuit, so this cast always
            // succeeds.
            NetVcatCircuit shadow = (NetVcatCircuit)temp;
            try {
                if (shadow != null) {
                    shadow.addDiscoveredVcatTerm(netElem, vcatTerm);
                } else {
                    NetCircuitFactory.newCircuitFromVcatTerm(netElem, vcatTerm);
                }
            } catch (AbstractCmsObjectNotExistException e) {
                if (NetCircuitWatchDog.dbgOn())
                    NetCircuitWatchDog.debug("Discovered vcat term does not exist.");
            }
        }
    }

    /**
     * Debug output is on when either this class's channel or the package-wide switch is enabled.
     */
    private static boolean dbgOn() {
        return db.on() || NetCircuitManager.pkgDbgOn();
    }
    private static void debug(String msg) {
        db.println(msg);
    }
}
