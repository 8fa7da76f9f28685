package sellatix.cms.ncp;

import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.ModelUpdateType;
import sellatix.util.IDebugDiag;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts both as an observable for views and as an observer of every circuit in the last traced
 * ring; a change or delete on any of those circuits is forwarded to this manager's own observers.
 */
public class DataNetworkManager extends CmsObservable implements IDataNetworkManager, IObserver {
    private static final SDebug db = new SDebug("DataNetworkManager");
    public DumpDebug dumpDb;

    private LinkedList rprInfoList = new LinkedList();
    private INetCircuit rprCkt;
    private List cktList = new ArrayList();

    /**
     * Shared by all instances and bumped once per construction, so each DumpDebug name is distinct
     * within a run; the increment is not synchronized.
     */
    private static int instanceId = 0;

    public DataNetworkManager() {
        instanceId++;
        init();
    }

    protected void init() {
        dumpDb = new DumpDebug("RPR_" + instanceId);
    }

    // getter for the RPRInfoList - if a freshly updated version is required,
    // call getRPRRing() first. getRPRRing will populate the LinkedList.
    public LinkedList getRprList() {
        return rprInfoList;
    }

    public class DumpDebug extends SDebug implements IDebugDiag {

        public DumpDebug(String s) {
            super(s);
        }

        public void dumpDiag() {
            dump();
        }

        public final void dump() {
            // Forces the shared class debug channel on so a requested dump always prints, and
            // leaves it on afterwards.
            if (!db.on())
                db.set();

            // Reads the outer rprInfoList, which getRPRRing replaces wholesale, so a dump shows
            // whichever list the last trace produced.
            Iterator iter = rprInfoList.iterator();
            db.println("================RPR Entity Dump================");
            db.println("RPRInfo List Size : " + rprInfoList.size());
            db.println("================================");
            while (iter.hasNext()) {
                RPRInfo rprInfo = (RPRInfo) iter.next();
                db.println(rprInfo.toString());
                db.println("================================");
            }
            db.println("================RPR Entity Dump================");
        }

    } // class DumpDebug

    public LinkedList getRPRRing() throws RPRException {
        return getRPRRing(rprCkt);
    }

    /**
     * Computes the RPR trace and returns it as a LinkedList of RPRInfo objects.
     * 
     * The algorithm is: 1. check if the reference rprCkt is valid and if not,
     * try to walk the other cached ckts until one is found (or not).
     * 2. compute the trace with a RPRTraceDelegate.
     */
    public LinkedList getRPRRing(INetCircuit rprCkt) throws RPRException {
        // start by cleaning up registration
        deregister();

        /**
         * reset the reference ckt for a change
         */
        if (this.rprCkt != rprCkt)
            this.rprCkt = rprCkt;

        NetCircuitManager manager = NetCircuitManager.instance();

        /**
         * Part A - find a valid refckt ref from the cache
         */
        // try and find a valid ref-ckt
        if (this.rprCkt == null || !this.rprCkt.isCircuitRefValid()) {
            // Falls back to the circuits cached from the previous trace, skipping the reference
            // that just proved invalid, and adopts the first one still valid.
            Iterator iter = cktList.iterator();
            boolean foundValidRef = false;
            while (!foundValidRef && iter.hasNext()) {
                INetCircuit ckt = (INetCircuit) iter.next();
                if (ckt != null && ckt != this.rprCkt) {
                    if (ckt.isCircuitRefValid()) {
                        foundValidRef = true;
                        this.rprCkt = ckt;
                    }
                }
            }
            // With no valid reference left the ring is treated as deleted; observers were already
            // removed above, so the manager is left unregistered.
            if (!foundValidRef)
                throw (new RPRDeletedException("The RPR Topology has been deleted. The topology window will now be closed."));
        }

        // Cleared only after the fallback search, because that search needs the old cache.
        cktList.clear();

        /**
         * Part B - trace the RPR topology
         */
        RPRTraceDelegate delegate = new RPRTraceDelegate(manager, this.rprCkt, db);
        rprInfoList = delegate.getRPRTrace();
        ArrayList cktSet = delegate.getAllCircuitsInRPR();
        // Registration must follow deregister() at the top so each circuit holds this observer
        // once per trace rather than accumulating duplicates.
        register(cktSet);

        cktList.addAll(cktSet);
        return rprInfoList;
    }

    private void register(ArrayList cktList) {
        Iterator iter = cktList.iterator();
        while (iter.hasNext()) {
            INetCircuit ckt = (INetCircuit) iter.next();
            ckt.addObserver(this);
        }
    }

    private void deregister() {
        Iterator iter = cktList.iterator();
        while (iter.hasNext()) {
            INetCircuit ckt = (INetCircuit) iter.next();
            if (ckt != null)
                ckt.deleteObserver(this);
        }
    }

    /**
     * 
     * Updates are received from whatever is observed. If we see a change or a delete type, we
     * renotify our observers to let them know so that they can do what they need to to stay fresh
     */
    public synchronized void update(IObservable o, Object arg) {
        INetCircuit ckt = null;
        Integer updateType = null;

        // get object
        if (o instanceof INetCircuit)
            ckt = (INetCircuit) o;

        // get update type
        if (arg instanceof Integer)
            updateType = (Integer) arg;

        // Updates from anything other than a circuit, or carrying a non-Integer argument, are
        // ignored.
        if (ckt != null && updateType != null) {
            if (db.on()) {
                db.println("Update Circuit : " + ckt.getCircuitName());
                db.println("Update type : " + updateType.toString());
            }
            // DELETED is reported onward as CHANGED, so observers re-query via getRPRRing, which
            // itself detects a deleted ring.
            if (updateType.equals(ModelUpdateType.CHANGED) || updateType.equals(ModelUpdateType.DELETED)) {
                setChanged();
                notifyObservers(ModelUpdateType.CHANGED);
            }
        }
    }

    /**
     * Deregistering before clearing cktList matters: once the list is empty the circuits can no
     * longer be reached to drop this observer.
     */
    public void dispose() {
        deregister();
        cktList.clear();
        rprCkt = null;
        rprInfoList.clear();
        dumpDb.dispose();
    }
}
