package sellatix.cms.ocm;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOhCircuitEnd;
import sellatix.cms.model.IOhCircuitInfo;
import sellatix.cms.model.IOhCircuitModel;
import sellatix.cms.model.IOhConnectionModel;
import sellatix.cms.model.IpTunnelCircuitInfo;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.OhChannelType;
import sellatix.cms.model.OhCircuitEnd;
import sellatix.cms.model.OhCircuitInfo;
import sellatix.cms.model.OhCircuitType;
import sellatix.cms.model.SdccCircuitInfo;
import sellatix.cms.ncp.CircuitProvError;
import sellatix.cms.ncp.DeletionError;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.INetwork;
import sellatix.cms.topo.NetLinkComparator;
import sellatix.cms.topo.Network;
import sellatix.util.AnnotatedException;
import sellatix.util.IAsyncObserver;
import sellatix.util.IDebugDiag;
import sellatix.util.SDebug;
import sellatix.util.job.IJobGroupListener;
import sellatix.util.job.JobController;
import sellatix.util.job.JobControllerFactory;
import sellatix.util.job.JobGroup;
import sellatix.util.job.JobStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class OhCircuitManager extends CmsObservable implements IJobGroupListener {

    private static final SDebug db = new SDebug("OhCircuitManager");

    private static final SDebug pkgDb = new SDebug("OcmPackage");

    public DumpDebug dumpDb;

    private static OhCircuitManager manager = null;

    private final int MAX_CIRCUITS = 1024;

    private Map cktMap;

    private Object cktMapSearchLock;

    private INodeModel hostNode;

    private Network net;

    private OhCircuitWatchDog watchDog;

    private HashMap circuitNameMap;

    private OwLoopPrevention lowLoopPrevention;

    private OwLoopPrevention eowLoopPrevention;

    private JobGroup deleteJobGroup;

    private JobController deleteJobController;

    private JobController createJobController;

    // for merging AIC circuits

    static final int AIC_2_AIC = 0;

    static final int AIC_2_OPTICAL = 1;

    static final int OPTICAL_2_OPTICAL = 2;

    static final int OPTICAL_2_AIC = 3;

    public class DumpDebug extends SDebug implements IDebugDiag {

        public DumpDebug(String dbgName) {
            super(dbgName);
        }

        public final void dump() {
            if (manager == null)
                return;
            Iterator iterator = getCircuits().iterator();
            // Forces this debug channel on so the dump is printed even when it was off.
            if (!on()) {
                set();
            }

            while (iterator.hasNext()) {
                ((OhCircuit) iterator.next()).prettyPrint(this);
                println("==========================================================");
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see sellatix.util.IDebugDiag#dumpDiag()
         */
        public void dumpDiag() {
            dump();
        }
    }

    /**
     * @return the circuit manager instance, or null if no network exists.
     */
    public static synchronized OhCircuitManager instance() {

        // The manager is created lazily once. Because this method is synchronized, concurrent
        // callers share the same instance.
        if (manager == null) {
            Network theNet = Network.instance();
            // Without a network, null is returned and creation is tried again on the next call.
            if (theNet == null) {
                if (dbgOn())
                    db.warning("Unable to instantiate Circuit Manager- null network");
                return null;
            }
            if (dbgOn())
                db.finer("Obtained ref. to network. creating circuit manager");

            manager = new OhCircuitManager(theNet);
            if (dbgOn())
                db.finer("Network Circuit Manager created ");
        }
        return manager;
    }

    public void init() {
        dumpDb = new DumpDebug("OhCircuits");
    }

    /**
     * Circuits are disposed through a snapshot. iterator.remove() empties only the copy, and
     * cktMap itself is left untouched here.
     */
    public void dispose() {
        dumpDb.dispose();
        Iterator iterator = getCircuits().iterator();
        while (iterator.hasNext()) {
            ((OhCircuit) iterator.next()).dispose();
            iterator.remove();
        }
    }

    private OhCircuitManager(Network theNet) {
        init();

        net = theNet;

        // Initialize Job Objects
        deleteJobGroup = null;
        deleteJobController = null;

        createJobController = null;

        /*
         * Create Circuit List
         */
        cktMap = Collections.synchronizedMap(new TreeMap());
        cktMapSearchLock = new Object();

        /*
         * Start the Circuit Manager Watchdog
         */
        if (dbgOn())
            db.finer("Circuit Manager- Creating WatchDog object");
        watchDog = OhCircuitWatchDog.instance();
        circuitNameMap = new HashMap();

        //loop prevention
        lowLoopPrevention = new OwLoopPrevention(this, 2);
        eowLoopPrevention = new OwLoopPrevention(this, 3);
    }

    /**
     * Checks the list of selected circuits. For each of the circuits is checked
     * if it can be deleted. If not, the indices are returned in an array. If all
     * selected circuits can be deleted null is returned.
     * 
     * @param selCircuits
     *            list of selected circuits
     * 
     * @return an integer array with the indices of the circuits being invalid for
     *         deletion
     */
    public int[] deleteCheck(OhCircuit[] selCircuits) {

        // This array is sized for the worst case where every circuit is invalid; only the first j
        // entries are used.
        int inavlidCircuits[] = new int[selCircuits.length];
        int invalidIndex = 0;
        int j = 0;

        if (dbgOn())
            db.finer("DEL: deleteCheck entered......");

        for (int i = 0; i < selCircuits.length; i++) {
        	
            try {
               selCircuits[i].circuitDeleteCheck();				   // throws if the circuit cannot be deleted
               
               
            } catch (IncorrectCircuitState e) {
            
            	if (dbgOn())
                    db.warning("DEL: invalid index " + i);
                inavlidCircuits[j++] = i;

                continue;

            }
        }

        int invalidCircuits[] = null;

        if (j > 0) {
            invalidCircuits = new int[j];
            invalidIndex = j;
            if (dbgOn())
                db.warning("DEL: invalid count is " + invalidIndex);

            // return the invalid circuits in an array
            for (int k = 0; k < invalidIndex; k++) {
                invalidCircuits[k] = inavlidCircuits[k];

                if (dbgOn())
                    db.warning("DEL: invalid index " + invalidCircuits[k]);
            }
        }

        // Returns null when every circuit passes the check, never an empty array.
        return invalidCircuits;

    }

    public void deleteSelectedCircuits(OhCircuit[] selCircuits,
            IAsyncObserver asyncObj) throws DeletionError {

        LinkedList iditerator = new LinkedList();

        String errorString = null;
        String delfailStr = null;
        int circuitCount = selCircuits.length;
        OhCircuit[] circuitIterator = new OhCircuit[0];

        boolean delFailed = false;

        if (circuitCount < 1)
            return;

        for (int i = 0; i < circuitCount; i++) {

            delFailed = false;

            /*
             * Check if the circuit is already in deletion state march on
             */
            if (selCircuits[i].getState() == 2)
                continue;

            if (dbgOn())
                db.finer("DEL: sanity check......");
	      
            try {
               	
               // State 2 is set before destroy and put back if destroy fails while it still holds.
               int prevState = selCircuits[i].getState();
               selCircuits[i].setState(2);
               boolean destroyed = false;
               try {
                   selCircuits[i].destroy(true);
                   destroyed = true;
               } finally {
                   if (!destroyed && selCircuits[i].getState() == 2)
                       selCircuits[i].setState(prevState);
               }
               
            } catch (IncorrectCircuitState re) {
                SDebug.printStackTrace(re);
                delFailed = true;
                errorString = re.toString();

            } catch (SanityCheckFailed scf) {
                SDebug.printStackTrace(scf);
                delFailed = true;
                errorString = scf.toString();
            } catch (DeletionError de) {
                SDebug.printStackTrace(de);
                delFailed = true;
                errorString = de.toString();
            }


            if (delFailed) {
                if (delfailStr == null)
                    delfailStr = "The following circuits could not be scheduled for deletion:\n";

                String tmpStr = delfailStr + "An error occurred while deleting "
                        +"the circuit "+ selCircuits[i].getCircuitName() + ".\n"
                        + errorString + "\n";
                delfailStr = tmpStr;
                if (dbgOn()) 
                    db.warning("deleteSelectedCircuits: "+delfailStr);
            } else iditerator.add(selCircuits[i]);
        }

        // Circuits that failed do not stop the loop; every failure is collected into one
        // DeletionError after all circuits are tried. The list of circuits that succeeded is never
        // read.
        if (delfailStr != null) {
            throw new DeletionError(delfailStr);
        }

    } // public void deleteSelectedCircuits

    /**
     * Create circuit job controller if it does not exist and return a reference.
     * 
     * @return job controller for executed parallel circuit creations.
     */
    protected JobController getCreateJc() {
        if (createJobController == null) {
            createJobController = JobControllerFactory.createJC(5);
        }
        return createJobController;
    }

    /**
     * Adds the circuit to the circuit map if its references are valid.
     * 
     * @param c the circuit reference to add.
     * @param notify  true if observers should be notified.
     */
    protected void insertCircuit(OhCircuit c, boolean notify) {
        // Circuits with invalid references are silently left out of the map. The factory methods
        // still return such a circuit to the caller.
        if (c.isCircuitRefValid()) {
            // The map is keyed by circuit id, so a circuit with an existing id replaces the
            // earlier entry.
            cktMap.put(c.getCircuitId(), c);
            if (notify) {
                ocmChanged();
            }
        }
    }

    /**
     * Remove the specified circuit from the circuit map.
     */
    protected void removeCircuit(OhCircuit circuit) {
        if (dbgOn()) {
            db.fine("removeCircuit - " + circuit.getCircuitName());
        }
        // A circuit with a null id is ignored rather than passed to the TreeMap.
        if (circuit.getCircuitId() != null) {
            cktMap.remove(circuit.getCircuitId());
        }
    }

    /**
     * Get a set of nodeids of the nodes whose CircuitManager cares about a
     * change from the path represented by the old nodeid
     * 
     * @param oldNodeId
     * 
     * @return the affected node set
     */
    public Set getAffectedNodes(int oldNodeId) {
        Set currAffectedSet;
        Set workingSet = new HashSet();

        if (dbgOn()) {
            db.fine("getAffectedNodes: oldNodeId = " + oldNodeId);
            db.fine("Examining each Circuit ... ");
        }

        Iterator iterator = getCircuits().iterator();
        while (iterator.hasNext()) {
            currAffectedSet = ((OhCircuit) iterator.next())
                    .getAffectedNodes(oldNodeId);
            workingSet.addAll(currAffectedSet);
        }
        return workingSet;

    }

    /**
     * Repair broken circuit paths.
     * 
     * @param oldNodeId
     *            Internal network wide node id that provided the original
     *            circuit path.
     * @param newNodeId
     *            Internal network wide node id providing the alternate path.
     * @return the number of circuits modified
     * @throws CircuitProvError
     */
    public int repairCircuits(int oldNodeId, int newNodeId) throws CircuitProvError {
        int repaired = 0;

        if (dbgOn()) {
            db.fine("repairCircuits: oldNodeId = " + oldNodeId + " newNodeId = " + newNodeId);
            db.finer("Examining each Circuit ... ");
        }

        Iterator iterator = getCircuits().iterator();
        while (iterator.hasNext()) {
            if (((OhCircuit) iterator.next()).repairCircuit(oldNodeId, newNodeId)) {
                repaired++;
            }
        }
        return repaired;
    }

    /**
     * This method is to trigger node cms tunnel repair from
     * circuitManager
     * 
     * @param dcn
     * @param oldIpAddr
     * @param newIpAddr
     * @return the number of tunnels repaired
     * @throws CircuitProvError
     */
    public int repairIpTunnels(INodeModel dcn, String oldIpAddr, String newIpAddr)
            throws CircuitProvError {

        int tunnelsRepaired = 0;

        if (dbgOn()) {
            db.fine("repairCircuits: oldNodeIp = " + oldIpAddr
                    + " newNodeIp = " + newIpAddr);
            db.finer("Examining each Circuit ... ");
        }

        Iterator iterator = getCircuits().iterator();
        while (iterator.hasNext()) {
            OhCircuit circuit = (OhCircuit) iterator.next();
            if (circuit.getCircuitTypeObj().isIpTunnelType()) {
                if (((IpEncapsulatedTunnel) circuit).repairTunnel(
                        dcn, oldIpAddr, newIpAddr)) {
                    tunnelsRepaired++;
                }
            }
        }
        return tunnelsRepaired;
    }

    /**
     * Inform all valid circuits of a new net link.
     * 
     * @param newNetLink
     *            the new net link.
     */
    public void newNetLink(INetLink newNetLink) {
        Iterator iterator = getCircuits().iterator();
        OhCircuit circuit;
        while (iterator.hasNext()) {
            circuit = (OhCircuit) iterator.next();
            if (circuit.isCircuitRefValid()) // global gne circuits may have invalid refs.
            {
                circuit.foundNewNetLink(newNetLink);
            }
        }
    }

    /**
     * Return a set of all source ports available for circuit creation.
     * 
     * @param dcn
     *            the node of current context
     * @param ohCircuitInfo
     *            of the proposed circuit
     * 
     * @return a set of available port entities
     */
    public Set getAvailSourcePorts(INodeModel dcn, IOhCircuitInfo ohCircuitInfo)
            throws AbstractCmsNoSuchEntityException, NoSuchInterface {

        return getAvailPortEntities(dcn, ohCircuitInfo);
    }

    /**
     * Return a set of all port entity availability for all ports of a node for a
     * particular circuit type. The set should be treated as read-only.
     * 
     * @param dcn  the node (by dcn)
     * @param ohCircuitInfo  the proposed circuit
     * @return a set of available port entities
     * @throws AbstractCmsNoSuchEntityException
     * @throws NoSuchInterface
     */
    public Set getAvailPortEntities(INodeModel dcn, IOhCircuitInfo ohCircuitInfo)
            throws AbstractCmsNoSuchEntityException, NoSuchInterface {
        Set aicResults = null;
        Set opticalResults = null;
        Set output;
        int circuitType = ohCircuitInfo.getCircuitType();
        OhCircuitType ohCircType = OhCircuitType.getOhCktTypeObj(circuitType);

        switch (circuitType) {
        // Types 0 to 3 add AIC ports. Types 4 to 6 use optical ports only, and any other type
        // throws before a model is queried.
        case 0:
        case 1:
        case 2:
        case 3:
            aicResults = dcn.getOhConnectionModels().getAvailAicPorts(ohCircType);
            break;
        case 4:
        case 5:
        case 6:
            break;
        default:
            throw new IllegalArgumentException("The circuit type is unknown.");
        }

        opticalResults = dcn.getOhConnectionModels().getAvailOpticalPorts(ohCircType);

        if (aicResults == null) {
            output = opticalResults;
        } else {
            // The AIC set returned by the node model is changed in place by adding the optical
            // ports.
            output = aicResults;
            output.addAll(opticalResults);
        }

        return output;
    }

    /**
     * Return all destination ports excluding the destination if it is in avalable
     * port set.
     * 
     * @param dcn
     *            the node of current context
     * @param ohCircuitInfo
     *            of proposed circuit
     * @param destEnd
     *            of proposed circuit
     * 
     * @return a set of ports
     */
    public Set getAvailDestPorts(INodeModel dcn, IOhCircuitInfo ohCircuitInfo,
            IOhCircuitEnd destEnd) throws AbstractCmsNoSuchEntityException,
            NoSuchInterface {

        Iterator portIterator;
        IEntityModel portModel;
        Set portsSet = getAvailPortEntities(dcn, ohCircuitInfo);

        for (portIterator = portsSet.iterator(); portIterator.hasNext();) {
            portModel = (IEntityModel) portIterator.next();
            // Only the first port whose index matches destEnd is removed. A null destEnd leaves
            // the set unchanged.
            if ((destEnd != null) && (destEnd.getPort() == portModel.getIndex())) {
                portIterator.remove();
                break;
            }

        }
        return portsSet;
    }

    /**
     * Factory method to create a specific circuit according to circuit type.
     */
    public OhCircuit newCircuit(IOhCircuitInfo ohCircuitInfo)
            throws AnnotatedException {
        OhCircuit newCircuit;

        if (ohCircuitInfo.getCircuitType() == 0) {
            if (db.on()) {
                db.println("Creating UDC_F1 circuits");
            }
            newCircuit = new UdcF1Circuit(ohCircuitInfo);
        } else if (ohCircuitInfo.getCircuitType() == 2
                || ohCircuitInfo.getCircuitType() == 3) {
            // Types 2 and 3 are refused when the loop check says a loop would form. The circuit is
            // then never built or inserted.
            if (getOwLoopPrevention(ohCircuitInfo.getCircuitType()).formingLoop(ohCircuitInfo)) {
                OwLoopFoundException ex = new OwLoopFoundException("An orderwire loop will be formed "
                        + "by adding this circuit.");
                throw new AnnotatedException("The required orderwire "
                        + "circuit could not be created.", ex);
            }
            newCircuit = new OwCircuit(ohCircuitInfo);
        } else if (ohCircuitInfo.getCircuitType() == 4
                || ohCircuitInfo.getCircuitType() == 5) {
            if (db.on()) {
                db.println("Creating DCC Tunnel circuits");
            }
            newCircuit = new DccTunnel(ohCircuitInfo);
        } else if (ohCircuitInfo.getCircuitType() == 6) {
            if (db.on()) {
                db.println("Creating IP Tunnel circuits");
            }
            newCircuit = new IpEncapsulatedTunnel(ohCircuitInfo);
        } else {
            // Unlisted types, including 1, fall back to the base OhCircuit.
            newCircuit = new OhCircuit(ohCircuitInfo);
        }

        insertCircuit(newCircuit, true);

        return newCircuit;
    }

    /**
     * Create an internal circuit object for an existing connection model and
     * add it to the map.
     * 
     * @param connModel
     *            of existing node connection.
     * 
     * @return a reference to created circuit.
     */
    public OhCircuit newCircuitFromConn(IOhConnectionModel connModel) {

        int connType = connModel.getCircuitType();
        OhCircuit internalCir;

        if (connType == 2
                || connType == 3) {
            internalCir = new OwCircuit(connModel);
        } else if (connType == 4
                || connType == 5) {
            internalCir = new DccTunnel(connModel);
        } else if (connType == 6) {
            internalCir = new IpEncapsulatedTunnel(connModel);
        } else if (connType == 0) {
            internalCir = new UdcF1Circuit(connModel);
        } else {
            internalCir = new OhCircuit(connModel);
        }
        insertCircuit(internalCir, true);
        return internalCir;

    }

    /**
     * Create an internal circuit object for a node wide circuit object and add
     * it to the map.
     * 
     * @param ohCirModel
     *            on node wide model
     * 
     * @return a reference to created circuit.
     */
    public OhCircuit newCircuitFromCircuitInfo(IOhCircuitModel ohCirModel) {

        int circuitType = ohCirModel.getCircuitType();
        OhCircuit newCircuit;

        if (circuitType == 2
                || circuitType == 3) {
            newCircuit = new OwCircuit(ohCirModel);
        } else if (circuitType == 4
                || circuitType == 5) {
            newCircuit = new DccTunnel(ohCirModel);
        } else if (circuitType == 6) {
            newCircuit = new IpEncapsulatedTunnel(ohCirModel);
        } else if (circuitType == 0) {
            newCircuit = new UdcF1Circuit(ohCirModel);
        } else {
            newCircuit = new OhCircuit(ohCirModel);
        }
        insertCircuit(newCircuit, true);
        return newCircuit;
    }

    protected Object getCktMapSearchLock() {
        return cktMapSearchLock;
    }

    /**
     * @return a modifiable linkedlist copy of the circuit list.
     */
    public List getCircuits() {
        // The snapshot is taken while holding the map's monitor, which a synchronizedMap needs
        // when its values are iterated. Callers iterate the copy, so they can change the map
        // meanwhile.
        synchronized (cktMap) {
            return new LinkedList(cktMap.values());
        }
    }

    /**
     * This method gets the circuit object associated with the source or
     * destination of a circuit end.
     * 
     * @param ohCircuitEnd
     *            the circuit end
     * 
     * @return the OhCircuit
     */
    public OhCircuit getCircuitFromCircuitEnd(IOhCircuitEnd ohCircuitEnd) {
        Iterator iterator;
        List cktList = new LinkedList(getCircuits());
        OhCircuit circuit = null;

        iterator = cktList.iterator();

        while (iterator.hasNext()) {
            /* check for the source */
            circuit = (OhCircuit) iterator.next();

            // Returns the first circuit whose source or any destination equals the end, or null
            // when none matches. Map order is set by the circuit id.
            if ((circuit.getSource() != null
                    && circuit.getSource().equals(ohCircuitEnd))
                    || circuit.getDestinations().contains(ohCircuitEnd))
                break;
            else
                circuit = null;
        }

        return circuit;
    }

    /**
     * Return the circuits that use the net element of the given node.
     */
    public List getCircuits(INodeModel node) {
        List affectedList = new LinkedList();
        INetElement element = null;
        if (node != null)
            element = net.findNetElem(node);

        // A null node, or one not found in the network, gives an empty list.
        if (element == null) {
            return affectedList;
        }

        affectedList = getCircuits();
        Iterator iterator = affectedList.iterator();
        while (iterator.hasNext()) {
            if (!((OhCircuit) iterator.next()).doesCircuitUseNetElem(element)) {
                iterator.remove();
            }
        }

        return affectedList;
    }

    /**
     * This utility method gets the circuit that use any of the connections in
     * connList.
     * 
     * @param connList
     *            List the list of connections to be searched.
     * @return List - the list of circuits found to use the connections
     */
    public List getCircuits(List connList) {
        Iterator cktIt;
        List affectedList = new ArrayList();
        OhCircuit crt;
        TreeSet usedConns;
        TreeSet cktUsedConns;

        // Connections are compared through OhConnectionModelComparator, not equals.
        usedConns = new TreeSet(new OhConnectionModelComparator());
        usedConns.addAll(connList);
        cktIt = getCircuits().iterator();

        while (cktIt.hasNext()) {
            crt = (OhCircuit) cktIt.next();
            cktUsedConns = new TreeSet(new OhConnectionModelComparator());
            cktUsedConns.addAll(crt.getConnections());
            cktUsedConns.retainAll(usedConns);
            if (!cktUsedConns.isEmpty()) {
                affectedList.add(crt);
            }
        }
        return affectedList;
    }

    /**
     * Get a reference of the network object
     * 
     * @return the network
     */
    public INetwork getNetwork() {
        return net;
    }

    /**
     * Return a circuit from the global list using an id.
     * 
     * @param ckId
     *            the id to be looked up.
     * 
     * @return a hold of the circuit.
     */
    public OhCircuit getCircuitFromId(ICircuitId ckId) {

        // An id whose node id and unique id are both 0 is treated as no circuit and returns null
        // without a lookup.
        if ((ckId.getNodeId() == 0) && (ckId.getUniquePart().getUniqueId() == 0))
            return null;
        // Lookups hold the search lock in addition to the synchronized map's own lock.
        synchronized (cktMapSearchLock) {
            return (OhCircuit) cktMap.get(ckId);
        }
    }

    /**
     * Searches the cktMap for circuits that are using the given CircuitType and
     * returns a TreeSet with the NetLink objects that are in-use. This TreeSet is
     * needs tracking at the NetLink level because a Routed Adm end point can map a
     * circuit to one of many NetLinks. A different Adm end point is needed for
     * each NetLink.
     * 
     * @param ohCircuitType
     *            The circuit type to search for.
     * @return TreeSet<NetLink> containing the NetLinks that are used by the
     *         circuitType.
     */
    public Set getUsedLinks(OhCircuitType ohCircuitType) {

        Set usedlinks = new TreeSet(new NetLinkComparator());

        // SDCC tunnels report no used links.
        if (ohCircuitType.equals(OhCircuitType.SDCC_TUNNEL_CIRCUIT_OBJ))
            return usedlinks;   // return empty Set for sdcc tunnels

        // Need to add usedlinks from different channelTypes
        OhChannelType ohChannelType = ohCircuitType
                .getCorrespondingChannelType();
        OhChannelType[] mutualExclusiveChannelTypes =
                ohChannelType.getMutualExclusiveChannelTypes();

        for (int i = 0; i < mutualExclusiveChannelTypes.length; i++)

            usedlinks.addAll(getUsedLinks(mutualExclusiveChannelTypes[i]));

        return usedlinks;
    }

    /**
     * Searches the cktMap for circuits that are using the given CircuitType and
     * returns a TreeSet with the NetLink objects that are in-use. This TreeSet is
     * needs tracking at the NetLink level because a Routed Adm end point can map a
     * circuit to one of many NetLinks. A different Adm end point is needed for
     * each NetLink.
     * 
     * @param channelType
     *            the type to search for.
     * @return a Set contining the NetLinks that are used by the channel.
     */
    public Set getUsedLinks(OhChannelType channelType) {
        Set foundLinks = new TreeSet(new NetLinkComparator());
        List ckts = getCircuits(); // getting atomic copy to search
        OhCircuit circuit;
        Set circuitLinks;

        Iterator iterator = ckts.iterator();
        while (iterator.hasNext()) {
            circuit = (OhCircuit) iterator.next();

            // if adm not set dont bother to look for adm end points
            if ((circuitLinks = circuit.getUsedLinks(channelType)) != null) {
                foundLinks.addAll(circuitLinks);
            }
        }

        return foundLinks;
    }

    /**
     * Allow all observers to refresh their data. The updateType is ADDED.
     */
    public void ocmChanged() {
        setChanged();
        notifyObservers(ModelUpdateType.ADDED);
    }

    /**
     * @param type
     *            of overhead circuit.
     * 
     * @return instantiation of the loop prevention used for finding loops.
     */
    public OwLoopPrevention getOwLoopPrevention(int type) {
        // Only types 2 and 3 have loop prevention; any other type throws IllegalArgumentException.
        switch (type) {
        case 2:
            return lowLoopPrevention;
        case 3:
            return eowLoopPrevention;
        default:
            throw new IllegalArgumentException("The circuit type is"
                    + " unsupported.");
        }

    }

    /**
     * Build a matrix of lists of start and end ports for all circuits of one
     * type.
     * 
     * @param circuitType
     *            the type the circuits to be returned.
     * 
     * @return an array of lists of {aic-aic, aic-opt, opt-opt, opt-aic}
     */
    protected List[] getDividedCircuitLists(int circuitType) {

        List[] cktLists = new List[] { new ArrayList(), new ArrayList(),
                new ArrayList(), new ArrayList() };
        Iterator iterator = getCircuits().iterator();
        OhCircuit ohCircuit;
        OhNetCircuitEnd source;
        OhNetCircuitEnd destination;

        while (iterator.hasNext()) {
            ohCircuit = (OhCircuit) iterator.next();
            // Only complete circuits of the requested type are grouped. Each is classified by the
            // optical flag of its source and first destination.
            if (ohCircuit.getCircuitType() != circuitType || !ohCircuit.isComplete()) {
                continue;
            }
            source = ohCircuit.getSource();
            destination = ohCircuit.getFirstDestination();
            if (!source.isPortOptical() && !destination.isPortOptical()) {
                cktLists[AIC_2_AIC].add(ohCircuit);
            } else if (!source.isPortOptical() && destination.isPortOptical()) {
                cktLists[AIC_2_OPTICAL].add(ohCircuit);
            } else if (source.isPortOptical() && destination.isPortOptical()) {
                cktLists[OPTICAL_2_OPTICAL].add(ohCircuit);
            } else {
                cktLists[OPTICAL_2_AIC].add(ohCircuit);
            }
        }
        return cktLists;
    }

    /**
     * Get a list of merge paths of circuits.
     * 
     * @param circuitLists  array of circuits; all of one type.
     * @param ignoreOwInside
     *            if false, optical to AIC circuits are also used as starting
     *            circuits.
     * @return a list of paths of mergable circuits of one type.
     */
    protected List getCircuitPathList(List[] circuitLists, boolean ignoreOwInside) {

        List circuitPathList = new ArrayList();

        List possibleStartingCkts = new ArrayList(circuitLists[AIC_2_OPTICAL]);

        if (!ignoreOwInside) {
            possibleStartingCkts.addAll(circuitLists[OPTICAL_2_AIC]);
        }

        List combinedCkts = new ArrayList(circuitLists[AIC_2_OPTICAL]);
        combinedCkts.addAll(circuitLists[OPTICAL_2_AIC]);
        combinedCkts.addAll(circuitLists[OPTICAL_2_OPTICAL]);

        if (dbgOn()) {
            db.finer("startingCkts: "+possibleStartingCkts);
            db.finer("candidateCkts: "+combinedCkts);
        }

        OhCircuit startingCkt;
        List circuitPath;
        Iterator iterator = possibleStartingCkts.iterator();
        while (iterator.hasNext()) {
            startingCkt = (OhCircuit) iterator.next();
            // The start circuit is removed from the candidates so it cannot be its own next hop.
            // The candidate list is shared across start circuits, and findNextCircuit removes each
            // circuit it uses, so one circuit joins at most one path.
            combinedCkts.remove(startingCkt);
            circuitPath = getCircuitPath(startingCkt, combinedCkts);
            if (circuitPath != null) {
                circuitPathList.add(circuitPath);
            }
        }
        return circuitPathList;
    }

    /**
     * Finds a path of overhead circuits, within a list of candidate circuits,
     * that can be combined into a single overhead circuit.
     * 
     * @param firstCkt
     *            the first element in the path.
     * @param possibleNextCkts
     *            all remaining circuits to be considered in the path.
     * 
     * @return a list where the first element is the start circuit and all
     *         subsequent elements are possible next circuits that can be merged
     */
    private List getCircuitPath(OhCircuit firstCkt, List possibleNextCkts) {
        if (dbgOn())
            db.finer("firstCkt = " + firstCkt + ", Candidate circuits: "
                    + possibleNextCkts);

        List circuitPath = new ArrayList();
        circuitPath.add(firstCkt);
        OhNetCircuitEnd entryCktEnd = null;
        INetLink currentLink = null;
        OhCircuit currentCkt = firstCkt;

        do {
            if (entryCktEnd == null) {
                // On the first step the walk leaves through whichever end of the starting circuit
                // is optical. The source wins when both ends are optical.
                entryCktEnd = currentCkt.getSource().isPortOptical() ? currentCkt
                        .getSource() : currentCkt.getFirstDestination();
            } else {
                // After the first step, the end that shares the link just crossed is the entry
                // side, so the walk continues from the circuit's other end. For example, if the
                // source sits on the link, the walk leaves through the first destination.
                entryCktEnd = currentCkt.getSource().associateWithLink(
                        currentLink) ? currentCkt.getFirstDestination()
                        : currentCkt.getSource();
            }

            // First check if associated with a link
            // incase the circuit has a route entry

            currentLink = entryCktEnd.getAssociatedLink();

            // If the above is null then we could be dealing with a circuit
            // which has no routed path so we try to find if there is a virtual
            // link for this circuit here.

            if (currentLink == null) {
                INetLink[] vLinks = 
                    entryCktEnd.getAssociatedVirtualLinksForCkt(currentCkt);

                if (vLinks != null && vLinks.length > 0) {
                    // When there is no routed link, the first virtual link for this circuit is
                    // used.
                    currentLink = vLinks[0];
                }
            }

            if (currentLink == null) {
                if (dbgOn())
                    db.finer("Can't find the link for " + entryCktEnd);

                return null;
            }

            currentCkt = findNextCircuit(currentLink, possibleNextCkts);
            if (currentCkt == null) {
                return null;
            }
            circuitPath.add(currentCkt);
        } while (currentCkt.getSource().isPortOptical()
                && currentCkt.getFirstDestination().isPortOptical());

        if (dbgOn()) {
            db.finer("Found path for circuit " + firstCkt + ": "
                    + circuitPath);
        }
        return circuitPath;
    }

    /**
     * Find and return the next entry in a theoretical circuit path based on the
     * link attached to the last element, that is associated with one of the left
     * overs.
     * 
     * @param currentLink
     *            the link from the last entry.
     * @param leftOvers
     *            of circuits that may have the nextLinks
     * 
     * @return The next entry in the theoretical circuit path.
     */
    private OhCircuit findNextCircuit(INetLink currentLink, List leftOvers) {
        INetLink revLink = net.findReverseLink(currentLink);
        if (dbgOn())
            db.finer("findNextCircuit: link - " + currentLink.prettyString()
                    + ", revLink - " + revLink.prettyString());
        Iterator iterator = leftOvers.iterator();
        OhCircuit nextCir;
        while (iterator.hasNext()) {
            nextCir = (OhCircuit) iterator.next();
            if (nextCir.getSource().associateWithLink(currentLink)
                    || nextCir.getFirstDestination().associateWithLink(
                            currentLink)) {
                // The matched circuit is removed from the caller's list, so later searches never
                // pick it again.
                iterator.remove();
                if (dbgOn()) {
                    db.finer("Found next circuit " + nextCir + " for link"
                            + currentLink);
                }
                return nextCir;
            }
        }

        // Fall back to ports associated with a virtual link
        iterator = leftOvers.iterator();
        while (iterator.hasNext()) {
            nextCir = (OhCircuit) iterator.next();
            if (nextCir.getSource().isPortAssociatedWithVirtualLink(nextCir,
                    currentLink)
                    || nextCir.getFirstDestination()
                            .isPortAssociatedWithVirtualLink(nextCir,
                                    currentLink)) {
                iterator.remove();
                if (dbgOn()) {
                    db.finer("Found next circuit " + nextCir + " for link"
                            + currentLink);
                }
                return nextCir;
            }
        }
        if (dbgOn()) {
            db.finer("Found no next circuit");
        }
        return null;
    }

    /**
     * Find the merge path of circuits starting at firstCkt.
     * 
     * @param firstCkt
     *            the first element in the path, also used for determining type.
     * @return the path with firstCkt as first element, or null if none found.
     */
    protected List getCircuitPath(OhCircuit firstCkt) {
        List[] groupedCircuits = getDividedCircuitLists(firstCkt
                .getCircuitType());
        // Paths can go through circuits in any of the three optical-touching groups. AIC-to-AIC
        // circuits never join a path.
        List combinedCkts = new ArrayList(groupedCircuits[OPTICAL_2_OPTICAL]);
        combinedCkts.addAll(groupedCircuits[OPTICAL_2_AIC]);
        combinedCkts.addAll(groupedCircuits[AIC_2_OPTICAL]);
        combinedCkts.remove(firstCkt);

        return getCircuitPath(firstCkt, combinedCkts);
    }

    /**
     * Build a list of possible circuits and attempt to merge the circuits of the
     * path starting at firstCkt.
     * 
     * @param firstCkt is an overhead circuit that may be merged.
     * @return false if no path was found, true otherwise.
     */

    public boolean mergeCircuit(OhCircuit firstCkt) throws IncorrectCircuitState,
            SanityCheckFailed, DeletionError {

        List circuitPath = getCircuitPath(firstCkt);
        if (circuitPath == null) {
            return false;
        } else {
            mergeCircuits(circuitPath);
            
        }

        return true;
    }

    /**
     * Merge circuits in the path list, from the first circuit to the last
     * circuit inclusively, into the first circuit.
     * 
     * @param circuitPath
     *            the circuits of the chain to merge.
     * 
     * @throws IncorrectCircuitState
     *             if any circuit is not in the correct state for merging.
     * @throws SanityCheckFailed
     * @throws DeletionError
     */
    public void mergeCircuits(List circuitPath)
            throws IncorrectCircuitState, SanityCheckFailed, DeletionError {

        /* Find out the port location those have to be sorted out */
        OhCircuit firstCkt = (OhCircuit) circuitPath.get(0);
        OhCircuit lastCkt = (OhCircuit) circuitPath.get(circuitPath.size() - 1);

        // The first circuit is set to state 4 before it absorbs the connections of the other
        // circuits in the path.
        firstCkt.setState(4);
        OhCircuit currentCkt;
        for (int i = 1; i < circuitPath.size(); i++) {
            currentCkt = (OhCircuit) circuitPath.get(i);
            Iterator iterator = currentCkt.getConnections().iterator();
            IOhConnectionModel connection;
            while (iterator.hasNext()) {
                connection = (IOhConnectionModel) iterator.next();
                // Each connection is moved to the first circuit under its circuit id. The removal
                // runs while iterating getConnections(), so that collection must not be the
                // circuit's live list.
                currentCkt.removeConnection(connection);
                connection.setCircuitId(firstCkt.getCircuitId());
                firstCkt.addConnection(connection);
            }
        }
        // The merged circuit's destination becomes the far AIC end of the last circuit: its first
        // destination when its source is optical, otherwise its source. The old first destination
        // is then removed.
        firstCkt.circuitModel().addDestination(
                lastCkt.getSource().isPortOptical() ? lastCkt
                        .getFirstDestination() : lastCkt.getSource());
        firstCkt.circuitModel()
                .delDestination(firstCkt.getFirstDestination());
        // The emptied circuits are destroyed only after their connections and the destination have
        // been moved to the first circuit.
        for (int i = 1; i < circuitPath.size(); i++) {
            ((OhCircuit) circuitPath.get(i)).destroy(true);
        }
        firstCkt.completeCheck();
    }

    /**
     * Attempts to merge any qualifying circuits of the non DCC tunnel types.
     * 
     * @return the number of circuits which were merged.
     * 
     * @throws AnnotatedException
     *             if any circuits could not be merged.
     */
    public int mergeAllCircuits() throws AnnotatedException {
        Exception firstEx = null;
        int totalCircuits = 0;
        int totalMergedCircuits = 0;
        List circuitPath;
        List[] groupedCktLists;

        OhCircuitType[]  nonDccTunnelCktTypes = OhCircuitType.NON_DCC_TUNNEL_CIRCUIT_TYPES;

        for (int i = 0; i < nonDccTunnelCktTypes.length; i++) {
            // Each path is a list of circuits. totalCircuits counts paths, and the count of merged
            // paths goes up only when a path merges without an exception.
            groupedCktLists = getDividedCircuitLists(nonDccTunnelCktTypes [i].getIndex());
            // Passing true means only AIC-to-optical circuits start a path here.
            circuitPath = getCircuitPathList(groupedCktLists, true);
            totalCircuits += circuitPath.size();
            Iterator iterator = circuitPath.iterator();
            while (iterator.hasNext()) {
                try {
                    mergeCircuits((List) iterator.next());
                    totalMergedCircuits++;
                } catch (Exception ex) {
                    // Only the first failure is kept as the cause, and merging carries on with the
                    // remaining paths.
                    if (firstEx == null) {
                        firstEx = ex;
                    }
                }
            }
        }

        // Throw an exception with the first failure.
        if (firstEx != null) {
            int successCnt = totalMergedCircuits;
            throw new AnnotatedException(
                    "In total ("
                            + successCnt
                            + " of "
                            + totalCircuits
                            + ") circuits were successfully merged.\n"
                            + "Please manually fix those circuits that failed to merge.",
                    firstEx);
        }
        return totalMergedCircuits;
    }

    /**
     * Update the network wide circuit name map and queue a name map update
     * with the watchdog.
     * 
     * @param id
     *            the circuit id.
     * @param name
     *            the new name, or null to remove the entry.
     */

    protected void updateCircuitNameMap(ICircuitId id, String name) {
        String tmp;
        synchronized (circuitNameMap) {
            if (name == null)
                tmp = (String) circuitNameMap.remove(new Long(id.longValue()));
            else
                tmp = (String) circuitNameMap.put(new Long(id.longValue()), name);
        }
        // A changed or removed name queues a watchdog update; re-putting the same name does not.
        // Removing an absent id also queues one, because the previous value is null.
        if (tmp == null || tmp != null && !tmp.equals(name)) {
            // new update to the name map required, must send to AICI nodes.
            watchDog.queueCircuitNameMapUpdate();
        }
    }

    /**
     * Recreate a tunnel circuit with new tunnel settings.
     * 
     * @param : old circuit Instance
     * 
     * @return : returns the new circuit created after modifying.
     */
    public OhCircuit upgradeTunnelCircuit(OhCircuit oldCktToBeModified, int dccPercent)
            throws DeletionError, AnnotatedException {

        boolean isSdccTunnel = oldCktToBeModified.getCircuitType() == 4;
        // The new tunnel info is built before the old circuit is deleted, because it reads the old
        // circuit's ends and name.
        OhCircuitInfo upgradedCircuitInfo = createTunnelInfo(oldCktToBeModified, dccPercent, false);
        try {
            deleteCircuit(oldCktToBeModified);
            if (db.on())
                db.println("updateTunnelCircuit - Circuit deleted");
        } catch (DeletionError delError) {
            throw delError;
        }

        // A pause of 5000 ms runs between delete and recreate for every type except 4. An
        // interrupt only logs and goes straight on to recreation.
        if (!isSdccTunnel) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException ioe) {
                if (db.on())
                    db.println(" Thread interrupted");
            }
        }

        try {
            if (db.on())
                db.println("updateTunnelInfo: Start Circuit creation");
            OhCircuit crt = createCircuit(upgradedCircuitInfo);
            if (db.on())
                db.println("updateTunnelInfo: Circuit created");
            return crt;
        } catch (AnnotatedException e) {
            throw e;
        }
    }

    protected int getSlotNum(INodeModel dcn, int pType) {
        // Slot stays 0 when the entity index is not found.
        int slotId = 0;
        IEntityTableModel model = dcn.getEntityTable();

        try {
            slotId = model.getEntityModelByIndex(pType).getSlot();
        } catch (AbstractCmsNoSuchEntityException ex) {
            if (db.on())
                db.println(" Entity Not found");
        }
        return slotId;
    }

    protected int getShelfNum(INodeModel dcn, int pType) {
        // Shelf defaults to 1 and is read from the entity only on nodes with MULTISHELF. A missing
        // entity leaves the default.
        int shelfId = 1;
        IEntityTableModel model = dcn.getEntityTable();

        try {
            if (Feature.provides(dcn, Feature.MULTISHELF))
                shelfId = model.getEntityModelByIndex(pType).getShelfId();
        } catch (AbstractCmsNoSuchEntityException ex) {
            if (db.on())
                db.println(" Entity Not found");
        }
        return shelfId;
    }

    private void setTypeAndChannel(IOhCircuitInfo ocif, boolean isTunnelTypeIP) {
        OhChannelType myChannelType = null;

        if (isTunnelTypeIP) {
            // Channel type 9 is paired with IP tunnels and channel type 0 with SDCC. The info
            // object must be the matching subclass, or the cast fails.
            ocif.setCircuitType(6);
            myChannelType = OhChannelType
                    .getOhChannelTypeObj(9);
            ((IpTunnelCircuitInfo) ocif).setSrcChannelType(myChannelType);
            ((IpTunnelCircuitInfo) ocif).setDstChannelType(myChannelType);
        } else {
            ocif.setCircuitType(4);
            myChannelType = OhChannelType
                    .getOhChannelTypeObj(0);
            ((SdccCircuitInfo) ocif).setSrcChannelType(myChannelType);
            ((SdccCircuitInfo) ocif).setDstChannelType(myChannelType);
        }
    }

    /*
     * Recreates a circuit from the given circuit info.
     * 
     * @param: the old circuit info which is to be created again
     * 
     * @return: returns the new circuit created after rolling back.
     */

    public OhCircuit rollBack(IOhCircuitInfo ocif, int topoUpdateNoNeed)
            throws AnnotatedException {
        try {
            return createCircuit(ocif);
        } catch (AnnotatedException e) {
            throw e;
        }
    }

    private void deleteCircuit(OhCircuit delSelCircuit) throws DeletionError {

        boolean delFailed = false;
        String errorString = null;
        String delfailStr = "";
        String tmpStr = "";

        /*
         * Check if the circuit is already in deletion state march on
         */
        if (delSelCircuit.getState() == 2) {
            return;
        }

            if (dbgOn()) {
                OhCircuitManager.db.finer("DEL: sanity check......");
            }
            try {
                int prevState = delSelCircuit.getState();
                delSelCircuit.setState(2);
                boolean destroyed = false;
                try {
                    delSelCircuit.destroy(true);
                    destroyed = true;
                } finally {
                    if (!destroyed && delSelCircuit.getState() == 2)
                        delSelCircuit.setState(prevState);
                }

            } catch (IncorrectCircuitState re) {
                SDebug.printStackTrace(re);
                delFailed = true;
                errorString = re.toString();

            } catch (SanityCheckFailed scf) {
                SDebug.printStackTrace(scf);
                delFailed = true;
                errorString = scf.toString();
            } catch (DeletionError de) {
                SDebug.printStackTrace(de);
                delFailed = true;
                errorString = de.toString();
            }

            if (delFailed) {
                tmpStr = delfailStr + "An error occurred while deleting "
                        + "the circuit " + delSelCircuit.getCircuitName()
                        + ".\n" + errorString;
                delfailStr = tmpStr;

                // Unlike deleteSelectedCircuits, this throws for the single circuit straight away.
                throw new DeletionError(delfailStr);

            }

       }

    OhCircuit createCircuit(IOhCircuitInfo ocif) throws AnnotatedException {
        return newCircuit(ocif);
    }

    /**
     * Creating the Circuit Info for a tunnel rebuilt from the given circuit.
     * @param createTunnelCircuit
     * @param maxBw
     * 
     * @param routeDump true to build IP tunnel info for IP tunnel circuits,
     *            false to build it for SDCC tunnel circuits
     * 
     * @return the CircuitInfo Object
     */
    public OhCircuitInfo createTunnelInfo(OhCircuit createTunnelCircuit,
            int maxBw, boolean routeDump) {

        OhCircuitInfo tunnelCircuitInfo = null;
        OhCircuitInfo crtInfo = null;

        int portIndex = 0;
        boolean isTunnelTypeIP = false;

        // With routeDump false, a type 4 circuit is rebuilt as an IP tunnel and any other type as
        // SDCC. With routeDump true, only type 6 yields IP.
        if (routeDump) {
            isTunnelTypeIP = createTunnelCircuit.getCircuitType() == 6;
        } else {
            isTunnelTypeIP = createTunnelCircuit.getCircuitType() == 4;
        }

        crtInfo = new OhCircuitInfo();

        if (isTunnelTypeIP) {
            tunnelCircuitInfo = new IpTunnelCircuitInfo(crtInfo);
            ((IpTunnelCircuitInfo) tunnelCircuitInfo).setMaxBwPercent(maxBw);
        } else {
            tunnelCircuitInfo = new SdccCircuitInfo(crtInfo);
        }

        tunnelCircuitInfo.setCircuitName(createTunnelCircuit.getCircuitName());
        setTypeAndChannel(tunnelCircuitInfo, isTunnelTypeIP);

        IOhCircuitEnd srcEnd = createTunnelCircuit.getSource();
        IOhCircuitEnd dstEnd = createTunnelCircuit.getFirstDestination();

        portIndex = srcEnd.getPort();
        int dstIndex = dstEnd.getPort();

        int shelfId = 0;
        int dstShelfId = 0;
        int slotId = 0;
        int dstSlotId = 0;

        // Node models are looked up through Network.instance(), not the net field.
        INodeModel ocmNode = Network.instance().getNodeModel(srcEnd.getNodeId());
        INodeModel ocmDstNode = Network.instance()
                .getNodeModel(dstEnd.getNodeId());

        shelfId = getShelfNum(ocmNode, portIndex);
        dstShelfId = getShelfNum(ocmDstNode, dstIndex);

        slotId = getSlotNum(ocmNode, portIndex);
        dstSlotId = getSlotNum(ocmDstNode, dstIndex);

        OhCircuitEnd ohSrc = new OhCircuitEnd(srcEnd.getNodeId(),
                shelfId, slotId, portIndex);
        OhCircuitEnd ohDst = new OhCircuitEnd(dstEnd.getNodeId(),
                dstShelfId, dstSlotId, dstIndex);

        tunnelCircuitInfo.setSrcPoint(ohSrc);
        IOhCircuitEnd[] dest = { ohDst };

        tunnelCircuitInfo.setDestPoints(dest);


        return tunnelCircuitInfo;

    }

    /**
     * Method to set the circuit name map on an AICI node.
     * 
     */
    protected boolean setNodeCircuitNameMap(INodeModel dcn) {

        // Nodes without the AICI feature count as success without being contacted.
        if (!Feature.provides(dcn, Feature.AICI)) {
            return true;
        }

        try {
            // The map is locked while the node reads it, so a concurrent name update cannot change
            // it.
            synchronized (circuitNameMap) {
                dcn.getOhConnectionModels().setCircuitNameMap(circuitNameMap);
            }
        } catch (AbstractCmsIOException ioex) {
            db.warning("IO Exception in setNodeCircuitNameMap " + ioex);
            SDebug.printStackTrace(ioex);
            return false;
        }

        return true;
    }

    public boolean isLinkAvailable(INetLink link, int circuitType) {

        boolean isAvailable;

        if (circuitType == 4) {
            isAvailable = DccTunnel.linkValidForSdccTunnel(link);
        } else {
            isAvailable = OhCircuit.linkValid(link, circuitType);
        }
        return isAvailable;

    }

    public void jobGroupFinished(JobGroup jobGroup) {
        if (jobGroup == deleteJobGroup) {
            // Check the result of each delete job and report
            // the outcome to the observer
            if (dbgOn())
                db.finer("DEL: delete JobGroup finished");
            String retStr = "Circuit Deletion Completed\n";

            JobStatus[] jobStatList = jobGroup.getJobStatusList();
            for (int i = 0; i < jobStatList.length; i++) {
                // Any job status of 2 marks the whole group as failed. Each failure's
                // DeletionError text is appended to the report.
                if (jobStatList[i].value() == 2) {
                    retStr = "Circuit Deletion Failed\n";
                    DeletionError result = (DeletionError) jobStatList[i]
                            .getResult();
                    if (result != null) {
                        retStr += result.toString();
                    }
                }
            }
            JobStatus jobStatus = new JobStatus(4);

            jobStatus.setResult(retStr);

            IAsyncObserver obs = (IAsyncObserver) jobGroup.getUserObject();

            if (obs != null)
                obs.asyncUpdate(null, jobStatus);

            // Clearing the group ties the next finish callback to a newly started delete group.
            deleteJobGroup = null;
        }

    }

    /**
     * Return state of package debugging flag.
     * 
     * @return true if debug flag is on else false.
     */
    protected static boolean pkgDbgOn() {
        return pkgDb.on();
    }

    /**
     * Return state of class or package debugging flag.
     * 
     * @return true if debug flag is on else false.
     */
    protected static boolean dbgOn() {
        // Debug output is on when either the class flag or the package flag is set.
        return db.on() || pkgDbgOn();
    }
}
