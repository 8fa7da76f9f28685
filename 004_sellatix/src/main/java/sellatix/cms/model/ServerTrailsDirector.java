/*
 * Tracks which network nodes support server trails and merges each node's trail ends into whole
 * trail models. At startup it scans every existing element, then listens to three kinds of event.
 * Creation events subscribe it to the new node's connection notifier. Connection events add a node
 * to, or drop it from, the shared `nodes` list. Trail-manager events are passed on to its own
 * observers. `getServerTrails()` asks each registered node for its ends, sorts them, and pairs
 * ends that share a link id into one model. Every read and write of `nodes` is done under a lock
 * on that list.
 */
package sellatix.cms.model;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;

/**
 * Singleton model that is itself an Observer, so it can be attached to the network, connection and
 * trail-manager notifiers that feed `update`.
 */
public class ServerTrailsDirector extends Model implements Observer {
    private static ServerTrailsDirector instance = null;
    private static final SDebug db =
        new SDebug("ServerTrailsDirector");
    /**
     * Sorts trail ends by node name, then by link id, so that ends which compare equal on both
     * keys collapse into one entry in the TreeSet.
     */
    private ServerTrailEndComparator steComparator = new ServerTrailEndComparator();
    /**
     * Nodes that are initialised and provide SERVER_TRAIL; it is shared with the debug dump, and
     * every access locks the list itself.
     */
    private List<INodeModel> nodes = new ArrayList<INodeModel>();

    private static final Network network = Network.instance();

    protected ServerTrailsDirectorDebug sdb = new ServerTrailsDirectorDebug();

    /**
     * Lazy singleton; the method is synchronized so that two threads racing on the first call
     * cannot each build a director and register it twice.
     */
    public static final synchronized ServerTrailsDirector instance() {
        if (instance == null) {
            instance = new ServerTrailsDirector();
        }

        return instance;
    }

    private ServerTrailsDirector() {
        // The node table is filled before subscribing to creation events, so elements that already
        // exist are picked up by the scan rather than by notifications.
        super(db);
        updateNodeTable();
        Network.instance().getNetElementCreationNotifier().addObserver(this);
    }

    /**
     * Returns null instead of throwing when the node's manager fails for any reason;
     * `getServerTrails()` skips null results, so one broken node does not hide the trails of the
     * others.
     */
    public IServerTrailEnd[] getServerTrails(INodeModel node) {
        IServerTrailEnd[] stes = null;
        try {
            stes = node.getServerTrailsManager().getServerTrails();
        } catch (Exception e) {
            if(db.on()) db.printStackTrace(e);
        }
        return stes;
    }

    public void update(Observable o, Object arg) {
        db.fine("update from " + o + " regarding " + arg);

        // A new element is not registered yet; only its connection notifier is watched, and a
        // later connection event decides whether it supports server trails.
        if (o instanceof Network.NetElementCreationNotifier) {
            if (arg instanceof INetElement) {
                INodeModel node = ((INetElement)arg).getNodeModel();
                Observable obs = node.getConnectionNotifier();
                if (obs != null) obs.addObserver(this);
            }
        } else if (o instanceof NodeModel.ConnectionNotifier) {
            NodeModel.ConnectionNotifier connNotifier = (NodeModel.ConnectionNotifier)o;
            NodeModel node = connNotifier.getNodeModel();

            // Any connection event other than DELETED re-checks the node, so a node that has lost
            // the feature or its initialised state is taken out of `nodes`.
            if (! (arg == ModelUpdateType.DELETED)) {
                if (!registerNode(node)) {
                    // Node doesn't support server trails.
                    deregisterNode(node);
                }
            } else {
                // Deletion also unsubscribes from the node's connection notifier and trail
                // manager, so a deleted node sends no further events here.
                deregisterNode(node, connNotifier);
            }

            setChanged();
            notifyObservers(ModelUpdateType.CHANGED);
        } else if (o instanceof IServerTrailsManager) {
            setChanged();
            notifyObservers(arg);
        }
    }

    /**
     * Subscribes to every existing element's connection notifier and registers those that already
     * qualify; `registerNode` skips duplicates and uninitialised nodes.
     */
    private void updateNodeTable() {
        Iterator <INetElement>it = Network.instance().getElements().iterator();

        while (it.hasNext()) {
            INetElement ne = it.next();
            INodeModel n = ne.getNodeModel();
            Observable obs = n.getConnectionNotifier();
            if (obs != null) obs.addObserver(this);
            registerNode(n);
        }
    }

    /**
     * The full trail set is rebuilt from all nodes on each call and scanned in order; null means
     * no merged trail carries this link id.
     */
    public synchronized ServerTrailModel getTrailModelById(IServerTrailLinkId linkId) {
        Iterator it = getServerTrails().iterator();
        while(it.hasNext()){
        	ServerTrailModel trail = (ServerTrailModel)it.next();
        	IServerTrailLinkId id = trail.getServerTrailLinkId();
        	if(((Object)id).equals(linkId)){
        		return trail;
        	}
        }
        return null;
    }
    
    /**
     * A fresh snapshot is taken on each call: the ends of all registered nodes are collected in a
     * sorted set while `nodes` is locked, then paired into models.
     */
    public synchronized Set getServerTrails() {
        TreeSet trails = new TreeSet(steComparator);
        synchronized (nodes) {
            Iterator it = nodes.iterator();
            while (it.hasNext()) {
                INodeModel node = (INodeModel)it.next();
                IServerTrailEnd[] stes = getServerTrails(node);
                if (stes != null) {
                    db.fine(node.getName() + " returned " + stes.length +
                            " strails.");
                    trails.addAll(Arrays.asList(stes));
                }
            }
        }

        return combineSTrailFragments(trails);
    }

    /**
     * Each round takes the smallest remaining end and removes it, then scans for the first other
     * end with an equal link id. For example, with A/X (source) and B/X (sink), A/X is taken first
     * and B/X is removed as its partner, giving one model. An end without a partner becomes a
     * one-sided model. The result TreeSet has no comparator, so it relies on the models' natural
     * ordering.
     */
    private Set combineSTrailFragments(TreeSet trails) {
        Set combined = new TreeSet();

        if (db.on()) {
            db.println("combineSTrailFragments ---- BEFORE (" + trails.size() +
                       ") ----");
            Iterator it = trails.iterator();
            while (it.hasNext()) {
                db.println("  " + (IServerTrailEnd)it.next());
            }
            db.println("combineSTrailFragements ^^^^ BEFORE ^^^^");
        }

        while (trails.size() > 0) {
            // Get the "lowest" ste in the set.
            IServerTrailEnd ste = (IServerTrailEnd)trails.first();
            // And get its correspondent STE.
            boolean match = false;

            // The end must leave the set before the scan, otherwise it would match its own link
            // id.
            if (!trails.remove(ste)) {
                db.warning("***** ERROR removing " + ste + " from set! *****");
            }

            Iterator it = trails.iterator();
            while (it.hasNext()) {
                IServerTrailEnd compare = (IServerTrailEnd)it.next();
                if (((Object)ste.getServerTrailLinkId()).
                    equals(compare.getServerTrailLinkId())) {
                    // The partner is removed through the iterator, so a later round cannot pair it
                    // again; the scan stops at the first match.
                    it.remove();
                    combined.add(combineSTrails(ste, compare));
                    match = true;
                    break;
                }
            }

            if (!match) {
                if(db.on()) db.println("Couldn't find partner for " + ste);
                combined.add(combinePartialSTrails(ste));
            }
        }

        if (db.on()) {
            db.println("combineStrailFragements ---- AFTER (" + combined.size() + ") ----");
            Iterator it = combined.iterator();
            while (it.hasNext()) {
                db.println("  " + (ServerTrailModel)it.next());
            }
            db.println("combineStrailFragements ^^^^ AFTER ^^^^");
        }

        return combined;
    }

    private ServerTrailModel combineSTrails(IServerTrailEnd ste0,
                                         IServerTrailEnd ste1) {
        // Let's figure out who is source and who is sink.
        IServerTrailEnd src, sink;


        // Only `ste0` is checked: if it is not a source, `ste1` is used as the source without
        // testing it.
        if (ste0.isSource()) {
            src = ste0;
            sink = ste1;
        } else {
            src = ste1;
            sink = ste0;
        }

        if (db.on()) {
            db.println(" combining " + src);
            db.println("       and " + sink);
        }

        // The source's type picks the model family, and the sink is cast to the same family, so
        // both ends must be high order or both low order.
        if (src instanceof IHoServerTrailEnd) {
            // combine Ho level trails.
            IHoServerTrailEnd hoSrc = (IHoServerTrailEnd)src;
            IHoServerTrailEnd hoSink = (IHoServerTrailEnd)sink;
            return new HoServerTrailModel(hoSrc, hoSink);
        } else {
            ILoServerTrailEnd loSrc = (ILoServerTrailEnd)src;
            ILoServerTrailEnd loSink = (ILoServerTrailEnd)sink;
            return new LoServerTrailModel(loSrc, loSink);
        }
    }

    /**
     * Builds a one-sided model: the given end fills either the source or the sink slot, and the
     * other slot is left null.
     */
    private ServerTrailModel combinePartialSTrails(IServerTrailEnd ste) {
        IServerTrailEnd src=null, sink=null;

        if (ste.isSource()) {
            src = ste;
        } else {
            sink = ste;
        }

        if (ste instanceof IHoServerTrailEnd) {
            // Partial high order server trails.
            IHoServerTrailEnd hoSrc=null, hoSink=null;
            if (src != null) hoSrc = (IHoServerTrailEnd)src;
            if (sink != null) hoSink = (IHoServerTrailEnd)sink;
            return new HoServerTrailModel(hoSrc, hoSink);
        } else {
            // Partial low order server trails.
            ILoServerTrailEnd loSrc=null, loSink=null;
            if (src != null) loSrc = (ILoServerTrailEnd)src;
            if (sink != null) loSink = (ILoServerTrailEnd)sink;
            return new LoServerTrailModel(loSrc, loSink);
        }
    }

    /**
     * Returns true only if the node is initialised and provides SERVER_TRAIL. The `contains` check
     * makes sure the node is added, and its trail manager subscribed, just once. A missing feature
     * or a communication failure is logged and gives false.
     */
    private boolean registerNode(INodeModel node) {
        db.fine("registerNode(" + node + ")");

        boolean supportsCTC = false;

        try {
            if (node.isInited() && node.provides(Feature.SERVER_TRAIL)) {
                supportsCTC = true;
                synchronized (nodes) {
                    if (!nodes.contains(node)) {
                        nodes.add(node);
                        node.getServerTrailsManager().addObserver(this);
                    }
                }
            }
        } catch (FeatureNotSupported e) {
            db.println(node.getName() + " does not support server trails.");
            db.printStackTrace(e);
        } catch (AbstractCmsCommFailException e) {
            db.println(node.getName() + " is not connected.");
            db.printStackTrace(e);
        }

        return supportsCTC;
    }

    /**
     * Only removes the node from the list; the trail-manager and connection subscriptions stay in
     * place, so later connection events can register it again.
     */
    private void deregisterNode(INodeModel node) {
        synchronized (nodes) {
            nodes.remove(node);
        }
    }

    private void deregisterNode(INodeModel node,
                                INodeModel.AbstractConnectionNotifier connNot){
        db.fine("deregisterNode(" + node + ")");

        synchronized (nodes) {
            // Unsubscribing happens under the same lock as the removal, so `registerNode` cannot
            // add the node back between the two steps.
            connNot.deleteObserver(this);

            try {
                node.getServerTrailsManager().deleteObserver(this);
            } catch (AbstractCmsCommFailException e) {
                if (db.isFineEnabled()) {
                    db.printStackTrace(e);
                }
            }

            nodes.remove(node);
        }
    }

    /**
     * The list is copied under the lock and then filtered outside it. The array is sorted by IP
     * address through `NodeComparator`, and nodes no longer initialised are dropped.
     */
    public INodeModel[] getKnownNodes() {
        TreeSet knownNodes = new TreeSet(new NodeComparator());
        synchronized (nodes) {
            knownNodes.addAll(nodes);
        }

        // It is possible that, while we are constructing the
        // snapshot of the known nodes some of them gets
        // deleted.  Make sure we only return the ones that
        // are still in the system.
        Iterator it = knownNodes.iterator();
        while (it.hasNext()) {
            INodeModel node = (INodeModel)it.next();
            if (!node.isInited()) {
                // It got deleted...
                it.remove();
            }
        }
        return
            (INodeModel[])knownNodes.toArray(new INodeModel[knownNodes.size()]);
    }

    ////////////////////////////////////////////////////////////////////////////
    // Inner Classes
    ////////////////////////////////////////////////////////////////////////////

    public class ServerTrailEndComparator implements Comparator {
        /**
         * Orders by node name; only when the names are equal does it fall back to comparing link
         * ids.
         */
        public int compare(Object o1, Object o2) {
            IServerTrailEnd s1 = (IServerTrailEnd)o1;
            IServerTrailEnd s2 = (IServerTrailEnd)o2;

            int nodeNameComp =
                s1.getNodeModel().getName().
                compareTo(s2.getNodeModel().getName());

            if (nodeNameComp == 0) {
                // Names are  the same ,so sort by local id:
                return s1.getServerTrailLinkId().
                    compareTo(s2.getServerTrailLinkId());
            } else {
                return s1.getNodeModel().getName().compareTo(s2.getNodeModel().getName());
            }
        }
    }

    public class NodeComparator implements Comparator {

        /**
         * Non-node arguments are placed before nodes. A node with a null address sorts before one
         * that has an address. If the node configuration cannot be reached, only the very same
         * instance compares as 0.
         */
        public int compare(Object arg0, Object arg1) {
            if (!(arg0 instanceof INodeModel)) {
                return -1;
            } else if (!(arg1 instanceof INodeModel)) {
                return 1;
            }

            INodeModel n0, n1;

            n0 = (INodeModel)arg0;
            n1 = (INodeModel)arg1;

            try {
                IIpAddr a0, a1;

                a0 = n0.getIpConfig().getIpAddress();
                a1 = n1.getIpConfig().getIpAddress();

                if (a0 == null || a1 == null) {
                    return (a0 != null) ? 1 : -1;
                }

                try {
                    // If the first address cannot compare itself with the second's class, the
                    // comparison is done the other way and negated to keep the order direction.
                    return a0.compareTo(a1);
                } catch (ClassCastException e) {
                    // Compare from the other side and invert the result.
                    return -a1.compareTo(a0);
                }
            } catch (AbstractCmsCommFailException e) {
                return (n0 == n1) ? 0 : 1;
            }
        }

        /**
         * Two comparators are equal only if they are the same instance.
         */
        public boolean equals(Object obj) {
            boolean equals = false;

            if (obj instanceof NodeComparator) {
                equals = ((NodeComparator)obj) == this;
            }

            return equals;
        }
    }

    /**
     * Prints the unsigned value of each byte (`& 0xFF` turns -1 into 255), dot-separated, skipping
     * leading zero bytes; for example {0,0,10,1} gives "10.1". Zeros after the first non-zero byte
     * are kept, and an all-zero array gives an empty string.
     */
    public static final String ipToString(IIpAddr ipAddr) {
        byte[] b = ipAddr.getAddr();

        StringBuffer sb = new StringBuffer("");

        boolean initialZeros = true;
        for(int i=0; i < b.length; i++) {
            if(!initialZeros || b[i] != 0){
                initialZeros = false;
                sb.append(Integer.toString(b[i] & 0xFF));
                if (i + 1 < b.length) sb.append(".");
            }
        }
        return sb.toString();
    }

    public class ServerTrailsDirectorDebug extends SDebug {
        public ServerTrailsDirectorDebug() {
            super("ServerTrailsDirector");
        }

        /**
         * Lists each registered node, numbered from 1. Bytes 12 to 15 of its address are added
         * when the node is initialised and the address can be read; any failure just leaves the
         * address out.
         */
        public final void dump() {
            if (nodes == null) return;

            synchronized (nodes) {
                Iterator it = nodes.iterator();
                int i = 1;
                while (it.hasNext()) {
                    INodeModel node = (INodeModel)it.next();
                    byte b[] = null;
                    try {
                        if (node.isInited()) {
                            b = node.getIpConfig().getIpAddress().getAddr();
                        }
                    } catch (Exception e) {
                        // ok.
                    }

                    if (b != null) {
                        db.println("Node [" + i++ + "] " + node + " ( "
                                   + b[12] + "." + b[13] + "." + b[14] + "." + b[15]
                                   + " ) ");
                    } else {
                        db.println("Node [" + i++ + "] " + node);
                    }
                }
            }
        }
    }
}
