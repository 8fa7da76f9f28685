/*
 * Keeps a sorted set of initialised network nodes and runs numbered shell diagnostic commands on a
 * chosen node. At startup it scans all elements, and it subscribes to the creation notifier and to
 * each node's connection notifier. Those events add or remove nodes and then notify this model's
 * observers. `getKnownNodes` rebuilds the set from the network on every call. The set is ordered
 * by node IP address through `NComparator`.
 */
package sellatix.cms.model;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.BuildInfo;
import sellatix.util.ComparisonUtil;
import sellatix.util.ErrorMsg;
import sellatix.util.NEMC;
import sellatix.util.SDebug;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;

import org.omg.CORBA.StringHolder;

public class ShellDebugManager extends Model implements Observer {

    /**
     * Synchronized TreeSet sorted by IP address; compound steps below also lock the set itself.
     */
    private Set nodes = Collections.synchronizedSet(new TreeSet(new NComparator()));

    private static final SDebug db = new ShellDbgMgr("ShellDebugManager");
    private static ShellDebugManager instance = null;

    /**
     * Command codes passed to the node; they also select which warning is shown when a command
     * reports failure.
     */
    protected static final int DUMP_NODES_CMD = 0;
    protected static final int DUMP_PROXY_STATUS = 2;

    public static final synchronized ShellDebugManager instance() {
        if(instance == null) {
            instance = new ShellDebugManager();
        }

        return instance;
    }

    private ShellDebugManager() {
        super(db);
        updateNodeTable();
        Network.instance().getNetElementCreationNotifier().addObserver(this);
    }

    /**
     * Nodes with CTC_DIAGNOSTIC run any command and report success. On other nodes only
     * DUMP_NODES_CMD is run, and other commands return the holder's unset value passed through
     * `sanitize`. If the command throws InvalidOperation, an empty string is returned.
     */
    public synchronized String shellDebugCommand(INodeModel node, int cmd) {
        StringHolder outputSH = new StringHolder();

        // Default to true, so that we can handle the case where the switch
        // does not suport OSPF debug commands.
        boolean returnedOk = true;
        String ret = "";

        try {
            if (node.provides(Feature.CTC_DIAGNOSTIC)) {
                returnedOk = node.shellDiagnosticRetrieve(cmd, outputSH);
            } else if (cmd == DUMP_NODES_CMD) {
                node.shellDebugCommand(cmd, outputSH);
            }
        } catch (InvalidOperation e) {
            if (db.on()) {
                db.println("shellDebugCommand failed on node: " +
                           node + " cmd: " + cmd);
            }
            return ret;
        }

        // A failure flag only produces a warning for the two known commands, and the output is
        // still returned after that.
        if (!returnedOk) {
            if (cmd == DUMP_NODES_CMD) {
                ErrorMsg.displayWarning(null, NEMC.WID_OSPF_DB_TOO_LARGE);
            } else if (cmd == DUMP_PROXY_STATUS) {
                ErrorMsg.displayWarning(null, NEMC.WID_PROXY_STATUS_FAILED);
            }
        }

        ret = BuildInfo.sanitize(outputSH.value);

        return ret;
    }

    /**
     * The set is cleared and refilled from the network first, so nodes no longer present or no
     * longer initialised are dropped. Repeat subscriptions are ignored by Observable.
     */
    public synchronized INodeModel[] getKnownNodes() {
        updateNodeTable();
        return
            (INodeModel[])nodes.toArray(new INodeModel[nodes.size()]);
    }

    public void update(Observable o, Object arg) {
        if (db.on()) db.println("update from " + o + " regarding " + arg);

        // A new element is not registered here; its connection notifier is watched, and the node
        // joins the set on its next connection event.
        if (o instanceof Network.NetElementCreationNotifier) {
            if (arg instanceof INetElement) {
                INodeModel node = ((INetElement)arg).getNodeModel();
                Observable obs = node.getConnectionNotifier();
                if (obs != null) obs.addObserver(this);
            }
        } else if (o instanceof NodeModel.ConnectionNotifier) {
            NodeModel.ConnectionNotifier connNotifier = (NodeModel.ConnectionNotifier)o;
            INodeModel node = connNotifier.getNodeModel();

            // Unlike trail registration, no feature check is made: any non-delete connection event
            // adds the node if it is initialised.
            if (arg == ModelUpdateType.DELETED) {
                deregisterNode(node, connNotifier);
            } else {
                registerNode(node);
            }

            setChanged();
            notifyObservers(ModelUpdateType.CHANGED);
        }

        if (db.on()) db.println("update: finish");
    }

    private void updateNodeTable() {
        Iterator <INetElement>it = Network.instance().getElements().iterator();

        synchronized (nodes) {
            // Clearing before the rescan removes nodes that have left the network since the last
            // rebuild.
            nodes.clear();
        }

        while (it.hasNext()) {
            INetElement ne = it.next();
            INodeModel n = ne.getNodeModel();
            Observable obs = n.getConnectionNotifier();
            if (obs != null) obs.addObserver(this);
            registerNode(n);
        }
    }

    /**
     * Uninitialised nodes are skipped; a later connection event or rebuild adds them once they are
     * initialised.
     */
    private void registerNode(INodeModel node) {
        // Register every initialised node.
        if (!nodes.contains(node) && node.isInited()) {
            synchronized (nodes) {
                nodes.add(node);
            }
        }
    }

    private void deregisterNode(INodeModel node,
                                INodeModel.AbstractConnectionNotifier connNot){
        connNot.deleteObserver(this);
        synchronized (nodes) {
            nodes.remove(node);
        }
    }

    public class NComparator implements Comparator {

        /**
         * Nodes whose addresses are both null are ordered by identity hash, so different nodes are
         * not merged as duplicates in the set. A single null address sorts first.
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

                if (a0 == null && a1 == null) {
                    int h0 = System.identityHashCode(n0);
                    int h1 = System.identityHashCode(n1);
                    return (n0 == n1) ? 0 : ((h0 < h1) ? -1 : 1);
                }
                if (a0 == null || a1 == null) {
                    return (a0 != null) ? 1 : -1;
                }

                try {
                    // There are two fallbacks: first the reversed, negated comparison, then a raw
                    // byte-array comparison when neither address class accepts the other.
                    return a0.compareTo(a1);
                } catch (ClassCastException e) {
                    try {
                        // Compare from the other side and invert the result.
                        return -a1.compareTo(a0);
                    } catch (ClassCastException e2) {
                        // Ok.  At this point we just treat them as byte
                        // arrays:
                        return ComparisonUtil.compare(
                            a0.getAddr(), a1.getAddr());
                    }
                }
            } catch (AbstractCmsCommFailException e) {
                // If the address cannot be fetched, only the same instance compares as 0; any
                // other pair returns 1.
                return (n0 == n1) ? 0 : 1;
            }
        }

        public boolean equals(Object obj) {
            boolean equals = false;

            if (obj instanceof NComparator) {
                equals = ((NComparator)obj) == this;
            }

            return equals;
        }
    }


    protected static class ShellDbgMgr extends SDebug {
        public ShellDbgMgr(String nick) {
            super(nick);
        }

        /**
         * Goes through the singleton's `getKnownNodes`, so printing the list also rebuilds the
         * node set.
         */
        public final void dumpNodes() {
            db.println("Known Nodes:");
            INodeModel[] nodes = instance.getKnownNodes();
            for (int i = 0; i < nodes.length; i++) {
                db.println("\t" + nodes[i].getName());
            }
        }
    }
}
