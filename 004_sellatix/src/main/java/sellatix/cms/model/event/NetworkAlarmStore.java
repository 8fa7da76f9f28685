/*
 * Keeps one network-wide alarm list that merges the alarms reported by per-node child stores, with
 * each node identified by a host name and node id key. Child stores call update(), which acts on
 * the type of its argument. Lists of new events are correlated into the store. Sets or lists of
 * deleted alarms are removed. Integer codes or {code, payload} pairs remove a node's cleared
 * alarms or flush its alarms. Each key seen is recorded in allNodeKeys, and getNodeKey searches
 * that map by id alone, so a node id resolves only after that node has reported events or been
 * added as a child.
 */
package sellatix.cms.model.event;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.Preferences;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Set;

public class NetworkAlarmStore extends AbstractAlarmStore
{
    /**
     * Read once in the constructor from the ctc/ctmmode preference, defaulting to false; when
     * true, transient 'T' alarms are skipped instead of added uncorrelated.
     */
    private boolean ctcRunningInCtmMode;

    /**
     * Created lazily by the synchronized instance(), so every caller shares one store.
     */
    private static NetworkAlarmStore netAlarmStore = null;

    /**
     * Incoming event lists and flush codes in update are acted on only for nodes present here.
     */
    protected HashMap netChildren;  // child alarm stores by NodeKey

    /**
     * Filled the first time a store sends an event list, so that a bare
     * DELETE_CLEARED_ALARM_BUTTON Integer from that store can be resolved to its node; the entry
     * is dropped when the store reports DELETED.
     */
    protected HashMap storeObsToKey; // store Obs to NodeKey

    /**
     * Each key maps to itself, so getNodeKey can fetch the stored key, host name included, using a
     * probe that holds only an id.
     */
    protected HashMap allNodeKeys; //keys of all nodes

    private final static String PROP_CTM_MODE = "ctmmode";
    private final static String PROP_CTC = "ctc";

    public static synchronized NetworkAlarmStore instance()
    {
        if (netAlarmStore == null)
        {
            netAlarmStore = new NetworkAlarmStore("NetworkAlarmStore");
        }
        return netAlarmStore;
    }

    public void update(Observable o, Object arg)
    {
        if (arg instanceof ArrayList)
        {
            // check if it is from child store == map look up
            ArrayList childEvents = (ArrayList) arg;
            // Returns early because the node is read from element 0.
            if (childEvents.size() == 0)
            {
                return;
            }
            // Only the first event's node is registered and checked against netChildren, and that
            // check decides for the whole list.
            EventInfo event = (EventInfo) childEvents.get(0);
            NodeKey nodeKey = addNodeKey(event.getNodeHostName(),
                event.getNodeId());
            mapStoreObservable(o, nodeKey);
            if (netChildren.containsKey(nodeKey))
            {
                processAlarms(childEvents);
            }
        }
        else if (arg instanceof Set)
        {
            // A Set holds alarms deleted by a child; they are removed from this store without any
            // node check.
            AbstractCollection deletedAlarms = (AbstractCollection) arg;
            if (db.on())
            {
                db.println("update: removeAlarms (TR)");
            }
            removeAlarms(deletedAlarms);
        }
        else if (arg instanceof Integer)
        {
            // A bare Integer is either the cleared-alarm code, resolved to a node through the
            // sending observable, or otherwise a node id whose alarms are flushed.
            Integer code = (Integer) arg;
            if (code.equals(DELETE_CLEARED_ALARM_BUTTON))
            {
                // If o never sent an event list, the key is null and nothing is removed.
                NodeKey nodeKey = (NodeKey) storeObsToKey.get(o);
                if (netChildren.containsKey(nodeKey))
                {
                    removeClearedAlarms(nodeKey);
                }
            }
            else
            {
                NodeKey nodeKey = getNodeKey(code.intValue());
                if (netChildren.containsKey(nodeKey))
                {
                    flushAlarmStore(nodeKey);
                }
            }
        }
        else if (arg instanceof Object[])
        {
            // The array must be exactly {Integer code, payload}; any other length is ignored.
            Object obj[] = (Object[]) arg;
            // expected: { code, payload }
            if (obj.length != 2)
            {
                return;
            }

            Integer code = (Integer) obj[0];
            if (code.equals(DELETE_CLEARED_ALARM_BUTTON))
            {
                if (db.on())
                {
                    db.println("update: removeClearedAlarms()");
                }

                // Unlike the sync case, cleared alarms are removed even when no child store is
                // registered for this id.
                Integer nodeId = (Integer) obj[1];
                NodeKey nodeKey = getNodeKey(nodeId.intValue());
                removeClearedAlarms(nodeKey);
            }
            else if (code.equals(SYNC_ALARM_BUTTON))
            {
                if (db.on())
                {
                    db.println("update: flushAlarmStore()");
                }
                Integer nodeId = (Integer) obj[1];
                NodeKey nodeKey = getNodeKey(nodeId.intValue());
                if (netChildren.containsKey(nodeKey))
                {
                    flushAlarmStore(getNodeKey(nodeId.intValue()));
                }
            }
            else if (code.equals(ModelUpdateType.DELETED))
            { // the observed store was deleted
                // The deleted store is unsubscribed and unmapped before its alarms, given as the
                // payload list, are removed.
                o.deleteObserver(this);
                if (db.on())
                {
                    db.println("Removing storeObsToKey entry for " + o);
                }
                storeObsToKey.remove(o);

                ArrayList deletedAlarms = (ArrayList) obj[1];
                if (db.on())
                {
                    db.println("update: EAS deleted, size="
                        + deletedAlarms.size());
                }
                removeAlarms(deletedAlarms);
            }
        }
    }

    /**
     * If the id is unknown, getNodeKey gives null and the private overload returns at once.
     */
    public void removeClearedAlarms(int nodeId)
    {
        removeClearedAlarms(getNodeKey(nodeId));
    }

    private void removeClearedAlarms(NodeKey nodeKey)
    {
        if (nodeKey == null)
        {
            return;
        }

        boolean remAllCleared = false;

        // The filtered list is scanned, and listeners told, only when the main list lost at least
        // one alarm.
        remAllCleared = removeClearedAlarms(arrayList, nodeKey);
        if (remAllCleared)
        {
            removeClearedAlarms(filteredArrayList, nodeKey);
        }

        if (remAllCleared)
        {
            fireDataSourceChanged();
        }
    }

    /**
     * Clears the new-alarm flag on every event in the list, whatever its node, and removes this
     * node's events in state 'C'. Returns true if any were removed. An exception on one event is
     * logged and the scan goes on.
     */
    private synchronized boolean removeClearedAlarms(ArrayList list,
        NodeKey nodeKey)
    {
        boolean allCleared = false;
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            EventInfo event = (EventInfo) it.next();
            try
            {
                event.setNewAlm(false);
                if (nodeKey.belongsToMe(event) && event.getState() == 'C')
                {
                    it.remove();
                    allCleared = true;
                }
            }
            catch (Exception e)
            {
                if (db.on())
                {
                    db.println("Caught exception in removeClearedAlarms()");
                    db.printStackTrace(e);
                }
            }
        }
        return allCleared;
    }

    /**
     * For each known node, calls its child store if one is registered; otherwise it removes that
     * node's cleared alarms from this store's own lists. A failure on one node is logged and the
     * loop continues.
     */
    public synchronized void removeClearedAlarms()
    {
        if (!allNodeKeys.isEmpty())
        {
            for (Iterator it = (allNodeKeys.values()).iterator(); it.hasNext();)
            {
                NodeKey nodeKey = (NodeKey) it.next();
                IAlarmStore alarmStore = (IAlarmStore) netChildren.get(nodeKey);
                try
                {
                    if (alarmStore != null)
                    {
                        alarmStore.removeClearedAlarms();
                    }
                    else
                    { // we need to process events for which we don't
                        // have a child store
                        removeClearedAlarms(nodeKey);
                    }
                }
                catch (Exception e)
                {
                    if (db.on())
                    {
                        db.println("Caught exception in removeClearedAlarms()");
                        db.printStackTrace(e);
                    }
                }
            }
        }
    }

    public void flushAlarmStore(int nodeId)
    {
        flushAlarmStore(getNodeKey(nodeId));
    }

    private void flushAlarmStore(NodeKey nodeKey)
    {
        if (nodeKey == null)
        {
            return;
        }

        boolean flushed = false;

        synchronized (this)
        {
            // Both lists are scanned under one lock. Severity statistics are updated only on the
            // arrayList pass, so each raised alarm is counted off once.
            flushed = flushAlarmStore(arrayList, nodeKey, true);
            if (flushed)
            {
                flushAlarmStore(filteredArrayList, nodeKey, false);
            }
        }

        // Listeners and the view are notified outside the lock.
        if (flushed)
        {
            fireDataSourceChanged();
            localUpdateView();
        }
    }

    /**
     * Removes every event whose node matches the key. With doStats, each removed event in state
     * 'R' lowers alrStatus's count for its severity. Returns true if anything was removed.
     */
    private synchronized boolean flushAlarmStore(ArrayList list, NodeKey nodeKey, boolean doStats)
    {
        boolean flushed = false;
        for (Iterator it = list.iterator(); it.hasNext();)
        {
            EventInfo event = (EventInfo) it.next();
            try
            {
                if (nodeKey.belongsToMe(event))
                {
                    if (db.on())
                    {
                        db.println("Event " + event + " belongs to key "
                            + nodeKey);
                    }
                    it.remove();
                    flushed = true;
                    // update the alarm statistics for raised alarms
                    if (doStats)
                    {
                        if (event.getState() == 'R')
                        {
                            alrStatus.decrementSeverity(event.getSeverity());
                        }
                    }
                }
                else
                {
                    if (db.on())
                    {
                        db.println("Event " + event
                            + " does not belong to key " + nodeKey);
                    }
                }
            }
            catch (Exception e)
            {
                if (db.on())
                {
                    db.println("Caught exception in flushAlarmStore()");
                    db.printStackTrace(e);
                }
            }
        }
        return flushed;
    }

    /**
     * Clears this store's own lists through flushStore, then asks each child store reachable
     * through allNodeKeys to flush itself. The view is refreshed afterwards, outside the lock.
     */
    public void flushAlarmStore()
    {
        // clear local AS
        super.flushStore();

        synchronized (this)
        { 
        	// flush the registered child stores
            if (!allNodeKeys.isEmpty() && !netChildren.isEmpty())
            {
                for (Iterator it = (allNodeKeys.values()).iterator(); it
                    .hasNext();)
                {
	                NodeKey nodeKey = (NodeKey) it.next();
                    IAlarmStore alarmStore = (IAlarmStore) netChildren
                        .get(nodeKey);
                    try
                    {
                        if (alarmStore != null)
                        {
                            alarmStore.flushAlarmStore();
                        }
                    }
                    catch (Exception e)
                    {
                        if (db.on())
                        {
                            db.println("Caught exception in flushAlarmStore()");
                            db.printStackTrace(e);
                        }
                    }
                }
            }
        }
        localUpdateView();
    }

    /**
     * Asks the node model of every network element to resynchronize its alarms. A failure on one
     * element is logged and the remaining elements are still asked.
     */
    public void getAllPendingAlarms() throws AbstractCmsIOException
    {
        for (Iterator it = Network.instance().getElements().iterator(); it.hasNext();)
        {
            try
            { 
                ((INetElement) it.next()).getNodeModel().synchronizeAlarm();
            }
            catch (Exception e)  
            {
                if (db.on())
	            {
	                db.println("Caught exception in getAllPendingAlarms()");
	                db.printStackTrace(e);
	            }
            }
        }
    }

    /**
     * The key also goes into allNodeKeys, so the node can later be found by id. A key equal to one
     * already present, meaning the same known id or the same host when an id is -1, replaces that
     * node's child store.
     */
    public synchronized void addChild(String hostName, int nodeId,
        IAlarmStore ias)
    {
        NodeKey key = addNodeKey(hostName, nodeId);
        if (db.on())
        {
            db.println("Adding child with key " + key);
        }
        netChildren.put(key, ias);
    }

    /**
     * Unregisters the child and removes its alarms from both lists, but the key stays in
     * allNodeKeys. For an unknown id the key is null and nothing changes.
     */
    public synchronized void deleteChild(int nodeId)
    {
        NodeKey key = getNodeKey(nodeId);
        if (db.on())
        {
            db.println("Deleting child with key " + key);
        }
        netChildren.remove(key);
        // also delete the alarms of this child from filt and orig alarm array
        flushAlarmStore(key);
    }

    /**
     * Only events in arrayList are renumbered; the keys held in allNodeKeys and netChildren keep
     * oldNodeId.
     */
    public synchronized void swapNodeId(int oldNodeId, int newNodeId)
    {
        for (int i = 0; i < arrayList.size(); i++)
        {
            EventInfo info = (EventInfo) arrayList.get(i);
            if (info.getNodeId() == oldNodeId)
            {
                info.setNodeId(newNodeId);
                if (db.on())
                {
                    db.println("swapping nodeID for " + info.getCondCode());
                }
            }
        }
    }

    /**
     * An empty override, so status updates routed here by the base class have no effect on this
     * store.
     */
    protected void localUpdateStatus(EventInfo event)
    {
    }

    /**
     * Private, so instance() is the only way to create the store. children is set to null and
     * child stores are kept in netChildren by node key instead.
     */
    private NetworkAlarmStore(String name)
    {
        super(name);
        children = null;
        netChildren = new HashMap();
        storeObsToKey = new HashMap();
        allNodeKeys = new HashMap();
        this.name = name;
        db = new AbstractAlarmStore.AsDebug(null, this.name);
        alarmStatusObservable = new StoreObservable(this.name);
        storeObservable = new StoreObservable(this.name);
        correlator = new SimpleAlarmCorrelator();
        alrStatus = new AlarmStatus();
		Preferences prefs = Preferences.instance();
        ctcRunningInCtmMode = prefs.getBoolean(
                PROP_CTC, PROP_CTM_MODE, false); 
    }

    /**
     * Under the lock, 'T' events are added uncorrelated unless CTM mode is on, in which case they
     * are skipped. Conditions 1024, 1025 and 1028 are skipped. Every other event is correlated
     * using its own correlated flag. Observers then get the whole incoming list, skipped events
     * included, and the view is updated outside the lock.
     */
    private void processAlarms(ArrayList childEventList)
    {
        boolean notify = false;

        synchronized (this)
        {
            for (int i = 0; i < childEventList.size(); i++)
            {
                EventInfo event = (EventInfo) childEventList.get(i);
                if (event.getState() == 'T')
                {
                    if (!ctcRunningInCtmMode)
                    {
                        // transient alarms are not correlated
                        addNonCorrelatedAlarm(event);
                    }
                    continue;
                }

                switch (event.getCondition())
                {
                case 1024:
                case 1025:
                case 1028:
                    break;
                default:
                    correlateAlarm(event, event.getCorrelated());
                    break;

                }
            }

            // only notify storeObservable
            notify = childEventList.size() > 0;

        } // synchronized block

        if (notify)
        {
            storeObservable.setChanged();
            storeObservable.notifyObservers(childEventList);
        }

        updateView();
    }

    /**
     * Stores the event under the lock. Observers receive a one-element list, and the view is
     * updated, only when storeEvent returns null or returns an event whose state differs from the
     * incoming one.
     */
    public EventInfo postNetworkAlarm(EventInfo event)
    {
        EventInfo postedEvent = null;
        synchronized (this)
        {
            postedEvent = storeEvent(event);
        }

        // notify storeObservable only for new event not old with new status
        if ((postedEvent == null)
            || (postedEvent.getState() != event.getState()))
        {
            ArrayList eventList = new ArrayList(1);
            eventList.add(event);
            storeObservable.setChanged();
            storeObservable.notifyObservers(eventList);
            updateView();
        }
        return postedEvent;
    }

    /**
     * The first mapping for an observable is kept; later lists from the same store never remap it.
     */
    private synchronized void mapStoreObservable(Observable o, NodeKey nodeKey)
    {
        if (!storeObsToKey.containsKey(o))
        {
            if (db.on())
            {
                db.println("Mapping storeObs=" + o + " to " + nodeKey);
            }
            storeObsToKey.put(o, nodeKey);
        }
    }

    // to identify node based on hostName and nodeId
    private class NodeKey
    {
        private String _hostName;

        private int _nodeId;

        /**
         * An id of 0 is stored as -1, so new NodeKey(h, 0) and new NodeKey(h, -1) behave the same.
         */
        public NodeKey(String hostName, int nodeId)
        {
            _hostName = hostName;
            // a node id of 0 is treated as unknown (-1)
            _nodeId = (nodeId == 0 ? -1 : nodeId);
        }

        /**
         * When both ids are known, keys compare by id only, so (hostA, 5) equals (hostB, 5). If
         * either id is -1, they compare by host, so (hostA, -1) equals (hostA, 7). A null host in
         * that fallback makes the keys unequal.
         */
        public boolean equals(Object obj)
        {
            if (obj instanceof NodeKey)
            {
                NodeKey key = (NodeKey) obj;
                //NodeKey's can be "equal" regardless of whether key.hostName() equals hostName()
                if (_nodeId != -1 && key.nodeId() != -1)
                    return _nodeId == key.nodeId(); // when both node ids are known, uniqueness is based on _nodeId only 
                else if (_hostName != null && key.hostName() != null)
                    return _hostName.equals(key.hostName());
            }
            return false;
        }

        /**
         * Keys may be equal by id or by host name alone, so no field can be hashed; a constant
         * keeps every pair of equal keys in one bucket.
         */
        public int hashCode()
        {
            return 0;
        }

        public String hostName()
        {
            return _hostName;
        }

        public int nodeId()
        {
            return _nodeId;
        }

        /**
         * Builds a key from the event's host and id, mapping 0 to -1, so the equals rules decide
         * which events this node owns.
         */
        public boolean belongsToMe(EventInfo event)
        {
            return equals(new NodeKey(event.getNodeHostName(),
                event.getNodeId()));
        }

        public String toString()
        {
        	return "NodeKey(" + _hostName + ", " + _nodeId + ")";
        }
    }

    
    /**
     * Returns the new key even when an equal one is already stored, so the caller may hold a key
     * whose host or id differs from the stored one; the map keeps the first.
     */
    public synchronized NodeKey addNodeKey(String hostName, int nodeId)
    {
        NodeKey key = new NodeKey(hostName, nodeId);
        if (!allNodeKeys.containsKey(key))
        {
            if (db.on())
            {
                db.println("Adding " + key);
            }
            allNodeKeys.put(key, key);
        }
        return key;
    }

    /**
     * The probe has a null host, so it can match a stored key only by id. Ids 0 and -1, and any
     * node stored with id -1, are never found and give null.
     */
    public NodeKey getNodeKey(int nodeId)
    {
        if (db.on())
        {
            db.println("Getting NodeKey with hostName = null, nodeId=" + nodeId);
        }
        return ((NodeKey) allNodeKeys.get(new NodeKey(null, nodeId)));

    }

}
