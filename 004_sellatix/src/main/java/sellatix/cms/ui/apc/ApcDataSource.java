package sellatix.cms.ui.apc;

import sellatix.cms.model.Busy;
import sellatix.cms.model.CannotPerform;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IApcDomainItem;
import sellatix.cms.model.IDwdmApcModel;
import sellatix.cms.model.IDwdmApcModels;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.WrongNodeSide;
import sellatix.cms.model.event.IObjectMessageInfo;
import sellatix.cms.ui.DwdmSide;
import sellatix.util.KDebug;
import sellatix.util.SDebug;
import sellatix.util.gui.row.AbstractRowDataSource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * The data source ApcDataSource is the data source and the controller for the
 * APC domain table. It provides the attribute values to display in the table.
 * When an event IDwdmApcModel is received, it fires a data source change to
 * trigger the redraw.
 *
 */
public class ApcDataSource extends AbstractRowDataSource implements Observer {

    private static final SDebug db = new SDebug("ApcDataSource");

    private ArrayList<ApcDomainDomainNode> listDomain;

    private JTree jtree;

    public ApcDataSource(JTree jtree) {
        this.jtree = jtree;
        listDomain = new ArrayList<>();

    }

    /**
     * unloadDataSource removes all listeners from IDwdmApcModel and clears the
     * domain list.
     */
    public void unloadDataSource() {
        removeObserver();
        listDomain.clear();
    }

    /**
     * loadDataSource keeps a reference of the domains of the node selected in
     * the domain tree. It then starts listening to IDwdmApcModel events to get
     * APC state changes.
     *
     */
    public void loadDataSource() {

        // get selected node(domain or root)
        DefaultMutableTreeNode selected = (DefaultMutableTreeNode) jtree.getSelectionPath().getLastPathComponent();

        if (selected.getUserObject() instanceof ApcDomainDomainNode) {
            // one domain is selectd, add its nodes ApcModels
            ApcDomainDomainNode apcNode = (ApcDomainDomainNode) selected.getUserObject();
            listDomain.add(apcNode);
            for (int i = 0; i < apcNode.getApcModels().size(); i++) {
                addObserver((IDwdmApcModels) apcNode.getApcModels().get(i));
            }

        } else if (selected.getUserObject() instanceof ApcDomainRootNode) {

            // the root is selected, add all domains ApcModels
            for (int i = 0; i < jtree.getRowCount(); i++) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) jtree.getPathForRow(i).getLastPathComponent();
                if (node.getUserObject() instanceof ApcDomainDomainNode) {
                    ApcDomainDomainNode dnode = (ApcDomainDomainNode) node.getUserObject();
                    listDomain.add(dnode);
                    for (int j = 0; j < dnode.getApcModels().size(); j++) {
                        addObserver((IDwdmApcModels) dnode.getApcModels().get(j));
                    }
                }
            }
        }

    }

    public void dispose() {
        if(db.on()) db.println("ApcDataSource Dispose");
        removeObserver();
        listDomain.clear();
    }

    /**
     *
     * update is called when a change happen in the IDwdmApcModel.
     *
     * It first search to which domain or node, the IDwdmApcModel is related In
     * domain table, search which domain contain the node
     *
     */
    @Override
    public void update(Observable o, Object arg) {
        // arg is either an IObjectMessageInfo or a boxed Integer; any other type makes the cast
        // throw ClassCastException, and a null arg throws NullPointerException.
        int messageTypeUpdate = 0;
        if (arg instanceof IObjectMessageInfo) {
            messageTypeUpdate = ((IObjectMessageInfo) arg).getUpdateType();
        } else {
            messageTypeUpdate = (Integer) arg;
        }

        // The test compares the computed update type to ModelUpdateType.CHANGED, so a CHANGED
        // wrapped in an IObjectMessageInfo passes as well as a boxed Integer.
        if ((o instanceof IDwdmApcModel) && (messageTypeUpdate == ModelUpdateType.CHANGED)) {

            IDwdmApcModel dwdmApcModel = (IDwdmApcModel) o;
            INodeModel n = dwdmApcModel.getNodeModel();
            int nodeSide = dwdmApcModel.getApcNodeSide();
            // The run tracking is updated before the table rows, so a domain whose run just
            // completed or aborted already has its progress state set by the run entry when the
            // comparison below runs.
            ApcDomainNodeRunEntry runEntry = apcRunEntries.getNodeEntryFor(dwdmApcModel);
            ApcDomainDomainNode trackedDomain = (runEntry != null) ? runEntry.parent.domain : null;
            updateApcProgressStatus(dwdmApcModel);

            if(db.on()) db.println("update: received IDwdmApcModel event from " + n.getName() + ", side " 
                    + DwdmSide.getSideFromOffset(nodeSide));

            for (int j = 0; j < listDomain.size(); j++) {
                ApcDomainDomainNode dnode = listDomain.get(j);

                // One node side may belong to several listed domains; every matching domain is
                // updated, not just the first.
                if (dnode.containsNode(n, nodeSide)) {
                    try {
                        if (dnode.getAPCState() != dwdmApcModel.getApcState()) {
                            dnode.setAPCState(dwdmApcModel.getApcState());
                            // A change of state, admin state and progress state in one event fires
                            // up to three redraws.
                            fireDataSourceChanged();
                        }

                        if (dnode.getAPCAdminState() != dwdmApcModel.getApcAdminState()) {
                            dnode.setAPCAdminState(dwdmApcModel.getApcAdminState());
                            fireDataSourceChanged();
                        }

                        if (dnode == trackedDomain || dnode.getAPCProgressState() != dwdmApcModel.getApcProgressState()) {
                            if (dnode != trackedDomain) {
                                dnode.setAPCProgressState(dwdmApcModel.getApcProgressState());
                            }
                            // The failing node id is kept only for nodes with the aborted-node
                            // feature while progress is aborted (1); in every other case it is
                            // reset to -1.
                            if(n.provides(Feature.APC_ABORTED_NODE)) {
                                // progress state 1 means aborted
                                if(dwdmApcModel.getApcProgressState() == 1) {
                                    dnode.setAPCFailingNodeId(dwdmApcModel.getApcFailingNodeId());
                                } else {
                                    dnode.setAPCFailingNodeId(-1);
                                }
                            } else {
                                dnode.setAPCFailingNodeId(-1);                                
                            }
                            fireDataSourceChanged();
                        }
                    } catch (WrongNodeSide ex) {
                        KDebug.printStackTrace(ex);
                    }

                }

            }

        }

    }

    /**
     * getApcDomainDomainNodeSelected returns the ApcDomainDomainNode[] at the
     * given selected rows.
     */
    protected ApcDomainDomainNode[] getApcDomainDomainNodeSelected(int[] selectedRows) {
        // Each row index must lie within listDomain, otherwise getObjectAtRow throws
        // IndexOutOfBoundsException.
        ArrayList listNode = new ArrayList();
        for (int i = 0; i < selectedRows.length; i++) {
            listNode.add((ApcDomainDomainNode) getObjectAtRow(selectedRows[i]));
        }
        return (ApcDomainDomainNode[]) listNode.toArray(new ApcDomainDomainNode[0]);
    }

    @Override
    public Object getObjectAtRow(int row) {
        return listDomain.get(row);
    }

    @Override
    public int getRowCount() {
        return listDomain.size();
    }

    @Override
    public Collection getAllObjects() {
        // The live list is returned, not a copy, so callers see later loads and clears.
        return listDomain;
    }

    /**
     * addObserver is called from loadDataSource, for a selected domain node
     * and for the domains under the root node of the domain tree.
     *
     */
    private void addObserver(IDwdmApcModels model) {
        ((Observable) model).addObserver(this);
        IDwdmApcModel[] allApcItems = model.getAllDwdmApcModel();
        INodeModel node = model.getNodeModel();
        // The per-side models get this observer only while the node is connected; a node that
        // connects after loading sends only aggregate events until the data source is loaded
        // again.
        if (node.getConnectionState()) {
            for (IDwdmApcModel apcItem : allApcItems) {
                ((Observable) apcItem).addObserver(this);
            }
        }
    }

    /**
     * Removes this observer from the per-side models whether or not they were observed; removing
     * an observer that was never added has no effect on Observable.
     */
    private void removeObserver() {
        for (int i = 0; i < listDomain.size(); i++) {
            ApcDomainDomainNode dnode = listDomain.get(i);
            for (int j = 0; j < dnode.getApcModels().size(); j++) {
                IDwdmApcModels item = (IDwdmApcModels) dnode.getApcModels().get(j);
                ((Observable) item).deleteObserver(this);
                IDwdmApcModel[] allDwdmApcItems = item.getAllDwdmApcModel();
                for (IDwdmApcModel apcItem : allDwdmApcItems) {
                    ((Observable) apcItem).deleteObserver(this);
                }
            }
        }
    }

    /**
     * ApcRunEntries contains data structure that follow APC execution of a set
     * of paths.
     *
     */
    private ApcRunEntries apcRunEntries = new ApcRunEntries();

    /**
     * The class ApcRunEntries is the root of APC execution tracking. It defines
     * an execution context per path
     *
     */
    private static class ApcRunEntries {

        /**
         * A path is identified by its root domain so store one running context
         * by path/root domain.
         *
         */
        private Map<ApcDomainDomainNode, ApcDomainRunEntry> domains = new HashMap<ApcDomainDomainNode, ApcDomainRunEntry>();

        /**
         * Reset or create run context for given path
         *
         * @param domain Root domain
         * @return A newly created ApcDomainRunEntry if path run context did not
         * exist or the existing entry reset to initial status
         */
        ApcDomainRunEntry initDomainEntry(ApcDomainDomainNode domain) {
            ApcDomainRunEntry entry;
            synchronized (domains) {
                // An existing context is reset in place, so node entries found earlier through
                // getNodeEntryFor remain in their set only if init rebuilds them; init clears the
                // set and creates new entries.
                if (domains.containsKey(domain)) {
                    entry = domains.get(domain);
                    entry.init();
                } else {
                    entry = new ApcDomainRunEntry(this, domain);
                    domains.put(domain, entry);
                }
            }
            return entry;
        }

        /**
         * Get an ApcDomainNodeRunEntry for given node
         *
         * @param model Current node model
         * @return The ApcDomainNodeRunEntry identifying current node amongst all
         * nodes of every domains run entry
         */
        ApcDomainNodeRunEntry getNodeEntryFor(IDwdmApcModel model) {
            ApcDomainNodeRunEntry foundEntry = null;
            INodeModel nmodel = model.getNodeModel();
            int side = model.getApcNodeSide();
            synchronized (domains) {
                // When a node side belongs to several running paths, only the first match in
                // HashMap order receives the event.
                for (ApcDomainRunEntry domain : domains.values()) {
                    foundEntry = domain.getNodeEntry(nmodel, side);
                    if (foundEntry != null) {
                        break;
                    }
                }
            }
            if(db.on()) db.println("getNodeEntryFor found entry: " + foundEntry);
            return foundEntry;
        }

        /**
         * Remove context for given domain. This method is requested to be
         * called from domain run entry when its execution if completed or
         * aborted
         *
         * @param terminated Domain run entry that just terminated
         */
        void terminated(ApcDomainRunEntry terminated) {
            synchronized (domains) {
                ApcDomainDomainNode torm = null;
                // The search is by value identity; if one entry object sat under two keys, only
                // the last one found is removed.
                for (ApcDomainDomainNode domain : domains.keySet()) {
                    if (domains.get(domain) == terminated) {
                        torm = domain;
                    }
                }
                if (torm != null) {
                    domains.remove(torm);
                } else {
                    db.warning("Cannot remove run entry for domain "  + terminated);
                }
            }
        }

    }

    /**
     * ApcDomainRunEntry is a representation of an execution track of one path.
     * It's a collection of ApcDomainNodeRunEntry which merge APC execution
     * status of span end points. A node running state is updated through
     * IDwdmApcModel events in ApcDomainNodeRunEntry class.
     *
     */
    private static class ApcDomainRunEntry {

        private ApcRunEntries parent;
        private Set<ApcDomainNodeRunEntry> nodes = new TreeSet<ApcDomainNodeRunEntry>();
        private ApcDomainDomainNode domain;

        ApcDomainRunEntry(ApcRunEntries parent, ApcDomainDomainNode domain) {
            this.parent = parent;
            this.domain = domain;
            init();
        }

        /**
         * Initialize APC run entry with current path nodes
         */
        private void init() {
            // For a path of spans A->B, B->C, the entries are A out, B in, B out, C in: the in
            // side of the first node and the out side of the last node are left out.
            nodes.clear();
            ApcDomainNode[] children = domain.getChildren(new ApcDomainNode[0]);
            for (int i = 0; i < children.length; i++) {
                // Every child of a domain is assumed to be an ApcDomainSpan; any other child type
                // makes this cast throw ClassCastException.
                ApcDomainSpan span = (ApcDomainSpan) children[i];

                // Add the sides of the span end node
                IApcDomainItem item = span.getTo();
                if (item != null) {
                    INodeModel model = ApcDomainNode.getNodeModel(item);
                    int side = item.getSideIn();
                    // Side 0 means no side on that end and is never tracked.
                    if (side != 0) {
                        addNode(model, side);
                    }
                    if (i != children.length - 1) {
                        side = item.getSideOut();
                        if (side != 0) {
                            addNode(model, side);
                        }
                    }
                }

                // Add the sides of the span start node
                item = span.getFrom();
                if (item != null) {
                    INodeModel model = ApcDomainNode.getNodeModel(item);
                    if (i != 0) {
                        int side = item.getSideIn();
                        if (side != 0) {
                            addNode(model, side);
                        }
                    }
                    int side = item.getSideOut();
                    if (side != 0) {
                        addNode(model, side);
                    }
                }

            }
            if(db.on()) db.println(dump());
        }
        
        private String dump() {
            StringBuilder sb = new StringBuilder("Run entry for domain " + domain.getName() +  " dump:");
            for(ApcDomainNodeRunEntry entry : nodes) {
                sb.append("\n").append(entry).append(" - completed: ").append(entry.isCompleted())
                        .append(" - aborted: ").append(entry.isAborted());
            }
            return sb.toString();
        }

        /**
         * Add a node to track
         * @param node Node model to add
         * @param side Node side for APC tracking (remember one node side 
         * APC completed does not mean entire node APC completed)
         */
        private void addNode(INodeModel node, int side) {
            // Stops a node side shared by two adjacent spans from being added twice; the TreeSet
            // ordered by compareTo would also reject it.
            if (getNodeEntry(node, side) == null) {
                ApcDomainNodeRunEntry entry = new ApcDomainNodeRunEntry(this, node, side);
                nodes.add(entry);
            }
        }

        /**
         * An APC chain done (domain ONE ended) if all of its nodes ended (sides)
         *
         * @return Chain completed or not
         */
        boolean isCompleted() {
            for (ApcDomainNodeRunEntry entry : nodes) {
                if (!entry.isCompleted()) {
                    return false;
                }
            }
            return true;
        }

        /**
         * An APC chain is aborted if one of its nodes is aborted.
         *
         * @return Chain aborted or not
         */
        boolean isAborted() {
            for (ApcDomainNodeRunEntry entry : nodes) {
                if (entry.isAborted()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Check if domain is currently running
         *
         * @return Is running
         */
        boolean isRunning() {
            for (ApcDomainNodeRunEntry entry : nodes) {
                if (entry.isRunning()) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Get ApcDomainNodeRunEntry identifying given node and node side
         *
         * @param model Node model
         * @param side Node model side
         * @return Corresponding ApcDomainNodeRunEntry
         */
        ApcDomainNodeRunEntry getNodeEntry(INodeModel model, int side) {
            for (ApcDomainNodeRunEntry entry : nodes) {
                if (entry.isForNode(model, side)) {
                    return entry;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return domain.getName();
        }

        /**
         * Request execution status update
         */
        void updateState() {
            // Completion is checked before abort, so if every side has ended the path is reported
            // as ended even when an abort was seen earlier; both terminal states remove the
            // context.
            if (isCompleted()) {
                domain.setAPCProgressState(0);
                parent.terminated(this);
            } else if (isAborted()) {
                domain.setAPCProgressState(1);
                parent.terminated(this);
            } else if (isRunning()) {
                // Progress states: 0 ended, 1 aborted, 2 running; if nothing matches, the domain
                // keeps its current state.
                domain.setAPCProgressState(2);
            }
        }

    }

    /**
     * ApcDomainNodeRunEntry represent the execution tracking of a given APC
     * enabled node AND node side. Declared private as it is treated as an
     * internal class in ApcRunEntries hierarchy
     *
     */
    private static class ApcDomainNodeRunEntry
    implements Comparable<ApcDomainNodeRunEntry> {

        private ApcDomainRunEntry parent;
        private INodeModel node;
        private int sideId;
        // 0 = ended, 1 = aborted, 2 = running
        private int runningState;

        ApcDomainNodeRunEntry(ApcDomainRunEntry parent, INodeModel node, int sideId) {
            this.parent = parent;
            this.node = node;
            this.sideId = sideId;
            // A new entry starts as running (2) until the first event from its node side arrives.
            this.runningState = 2;
        }

        boolean isForNode(INodeModel node, int sideId) {
            return (this.node.getNodeId() == node.getNodeId()) && (this.sideId == sideId);
        }

        /**
         * Update APC state of current node from APC model Tracking execution
         * state is just mirroring model execution
         *
         * @param apcItem Updated APC model
         */
        void updateState(IDwdmApcModel apcItem) {
            if(db.on()) db.println("Update state for run entry for "
                    + getEntryLabel() + " - Current state is " + progressStateToString(runningState));
            try {
                // Any value from the model is stored unchanged; a value other than 0, 1 or 2 makes
                // the entry neither completed, aborted nor running.
                runningState = apcItem.getApcProgressState();
                if(db.on()) db.println("New state is " + progressStateToString(runningState));
            } catch (WrongNodeSide ex) {
                KDebug.printStackTrace(ex);
                return;
            }
            parent.updateState();
        }
        
        private String getEntryLabel() {
        	return "node " + node.getName() + " side " + DwdmSide.getSideFromOffset(sideId);
        }

        @Override
        public String toString() {
        	return getEntryLabel();
        }

        boolean isCompleted() {
            return runningState == 0;
        }

        boolean isAborted() {
            return runningState == 1;
        }

        boolean isRunning() {
            return runningState == 2;
        }

        @Override
        public int compareTo(ApcDomainNodeRunEntry o) {
            // Order is by node id, then by side; the subtraction assumes the ids are small enough
            // not to overflow int.
            if (node.getNodeId() == o.node.getNodeId()) {
                return sideId - o.sideId;
            } else {
                return node.getNodeId() - o.node.getNodeId();
            }
        }

        private String progressStateToString(int progressState) {
            if(progressState == 1) {
                return "ABORTED";
            } else if(progressState == 0) {
                return "ENDED";
            } else if(progressState == 2) {
                return "RUNNING";
            } else {
                return "Unknown state " + progressState;
            }
            
        }

    }

    /**
     * updateApcProgressStatus is called after an IDwdmApcModel event is
     * received by ApcDataSource.update() method
     *
     * Searches the one node side run entry that matches the current APC event
     * and transmits the event to it, which then updates the run context status
     * of its domain.
     *
     * @param apcItem APC model sent by node
     */
    synchronized private void updateApcProgressStatus(IDwdmApcModel apcItem) {
        ApcDomainNodeRunEntry entry = apcRunEntries.getNodeEntryFor(apcItem);
        if (entry == null) {
            return;
        }
        entry.updateState(apcItem);
    }

    /**
     * runApc resets the running context of each selected path and requests a
     * run of APC on the first connected node side of the path, trying the
     * spans in order until one request goes through.
     *
     * @param selectedDomains Select domains (paths) to run
     */
    synchronized protected void runApc(ApcDomainDomainNode[] selectedDomains) {

        // Initialize each run entry for each path
        for (ApcDomainDomainNode pathNode : selectedDomains) {
            apcRunEntries.initDomainEntry(pathNode);

            ApcDomainSpan[] spans = pathNode.getChildren(new ApcDomainSpan[0]);
            for (ApcDomainSpan span : spans) {
                IApcDomainItem domainItem = null;
                IApcDomainItem fromItem = span.getFrom();
                IApcDomainItem toItem = span.getTo();
                if (fromItem != null) {
                    domainItem = span.getFrom();
                } else if (toItem != null) {
                    domainItem = span.getTo();
                } else {
                    continue;
                }
                INodeModel node = ApcDomainNode.getNodeModel(domainItem);
                int side = 0;
                // The in side is preferred; a start item whose in side is 0 uses its out side.
                if (domainItem.getSideIn() != 0) {
                    side = domainItem.getSideIn();
                } else if (domainItem.getSideOut() != 0) {
                    side = domainItem.getSideOut();
                } else {
                    continue;
                }
                if(db.on()) db.println("Running APC for node " + node.getName() + " side " 
                        + DwdmSide.getSideFromOffset(side));
                // node is dereferenced in the debug line above before this null check, so with
                // debug on an unknown node id throws NullPointerException there.
                if (node != null) {
                    if (node.getConnectionState()) {
                        IDwdmApcModels apc = node.getIDwdmApcModels();
                        try {
                            // The side is narrowed to short as the model API expects.
                            apc.runApc((short) side);
                            break;
                        } catch (Busy ex) {
                            KDebug.printStackTrace(ex);
                        } catch (CannotPerform ex) {
                            KDebug.printStackTrace(ex);
                        } catch (WrongNodeSide ex) {
                            KDebug.printStackTrace(ex);
                        }
                    }
                }
            }
        }
    }

}
