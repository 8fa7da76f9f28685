/*
 * Repairs a cached NetCircuit whose circuit model or circuit id no longer fits the network.
 * Subclasses supply the circuit through getCircuit and apply a new id through changeCircuitId. The
 * main path builds a CktInfo from the cached sources, drops, vlans and attributes, and has the
 * source node's circuit factory model create a new circuit from it. It then passes the new id to
 * changeCircuitId and only after that deletes the old circuit model. repairCircuit handles a node
 * id change: it either moves ends to the new node before that rebuild, or swaps single drops in
 * the existing model. The methods that change ids hold the circuit object's monitor, so id changes
 * on the same circuit do not interleave.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CircuitDropInfo;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.CktInfo;
import sellatix.cms.model.CmsNodeUpgradingException;
import sellatix.cms.model.ICircuitDropInfo;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.ICircuitFactoryModel;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitInfo;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.InvalidCircuitName;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.vlan.VlanSetManager;
import sellatix.util.CEMC;
import sellatix.util.ErrorMsg;
import sellatix.util.IHoLoNum;
import sellatix.util.SDebug;

import java.util.ListIterator;
import java.util.Set;

/**
 *  NetCircuitRepairer contains common methods to fix/repair the NetCircuit caches.
 *  Subclasses supply the circuit and perform the circuit id change.
 **/
public abstract class NetCircuitRepairer {

    /**
     * Debug channel for this class; it is written to only when dbgOn returns true.
     */
    private static final SDebug db = new SDebug ("NetCircuitRepairer");

    /**
     * Debug output is on when either this class's own channel or the package-wide
     * NetCircuitManager flag is enabled.
     */
    private static boolean dbgOn () {
       return db.on () || NetCircuitManager.pkgDbgOn ();
    }

    /** Callback used during NetCircuit repair. */
    abstract protected void changeCircuitId (ICircuitId newId);

    /** Callback for concrete subclass to supply circuit. */
    abstract protected NetCircuit getCircuit ();

    abstract protected Set getAffectedNodes (int NCNcircuitNumber, int NCNnodeId);

    /** Returns false if the circuit has no circuit model or a null circuit id. */
    protected boolean isRepairable () {
        NetCircuit me = getCircuit ();
        if (me.circuitModel () == null) {
            if (dbgOn ())
               db.println ("Circuit Model does not exist. It cannot be repaired");
            return false;
        }
        // The model check comes first, so a missing model is the case that gets a debug message; a
        // null id fails without one.
        if (NetCircuit.isNullCircuitId (me.getCircuitId ())) {
            return false;
        }
        return true;
    }

    /**
     * Resolves both IPs to node ids through the Network singleton and builds the circuit id from
     * the NCN node id and circuit number, so NCN node id 12 with circuit number 40 gives
     * CircuitId(12, 40). That id and the other node id go to setCktId, which does nothing unless a
     * subclass overrides it.
     */
    protected void setCktIdOnNCN (String NCNnodeStr, int NCNcircuitNumber, String nodeStr) {
        NetCircuit me = getCircuit ();
        INetElement elem = Network.instance ().findNetElemByIp (NCNnodeStr);
        int nodeId = elem.getNodeId ();

        CircuitId id = new CircuitId (nodeId, NCNcircuitNumber);
        elem = Network.instance ().findNetElemByIp (nodeStr);
        int otherNode = elem.getNodeId ();

        setCktId (id, otherNode);
    }

    /**
     * Builds a circuit id from the node found at nodeIp and the given circuit number and hands it
     * to changeCircuitId; no circuit model is created or deleted here.
     */
    protected void fixTunnelCircuit (String nodeIp, int oldCircuitNum) {
        NetCircuit me = getCircuit ();
        int nodeId = Network.instance ().findNetElemByIp (nodeIp).getNodeId ();
        CircuitId oldId = new CircuitId (nodeId, oldCircuitNum);

        // Locks the same circuit object as fixCircuit and repairCircuit, so this id change cannot
        // interleave with a rebuild of the same circuit.
        synchronized (me) {
            if (dbgOn ())
                db.println ("repairTunnelCircuit("+me.getCircuitName () +
                    ", " + NetCircuit.prettyString (oldId) + ")");

            changeCircuitId (oldId);
        }
    }

    // Does nothing by default; subclasses may override
    protected void setCktId (ICircuitId id, int nodeId) {
    }

    // Recreates the circuit model from the cached circuit data, moves the
    // connections to the new id and deletes the old circuit model
    protected boolean fixCircuit () throws CircuitProvError {

        NetCircuit me = getCircuit ();

        // The old id is read before locking and is used only in debug output; the id applied later
        // comes from the newly created model.
        ICircuitId oldId = me.getCircuitId ();

        synchronized (me) {
            if (dbgOn())
                db.println ("repairTunnelCircuit("+me.getCircuitName()+", "+NetCircuit.prettyString(oldId)+")");

            ICircuitInfo newCircuit = new CktInfo ();
            ICircuitEnd src = null;
            ICircuitEnd secSrc = null;
            // count counts visited sources and cnt marks that the primary source was taken. The
            // first source becomes the primary, the second the secondary, and then the loop stops.
            // Example: sources A, B, C give src A and secSrc B, and C is never read; with no
            // sources at all, no source point is set.
            int count = 0;
            int cnt = 0;
            for (ListIterator it = me.getCktSources().listIterator(); it.hasNext(); ) {
                NetCircuitEnd ncSrcEnd = (NetCircuitEnd) it.next();
                if ((cnt == 0) && (count == 0)) {
                    cnt = 1;
                    src = ncSrcEnd.getCircuitEnd ();
                    newCircuit.setSrcPoint (src);
                } else if ((cnt == 1) && (count == 1)) {
                    secSrc = ncSrcEnd.getCircuitEnd ();
                    newCircuit.setSecSrcPoint (secSrc);
                    break;
                }
                count ++;
            }

            // With fewer than two sources, a null circuit end fills the secondary source slot, so
            // the circuit info does not carry a null secondary source.
            if (newCircuit.getSecSrcPoint () == null) {
               newCircuit.setSecSrcPoint (NetCircuit.createNullCircuitEnd ());
            }

            // The array is sized from getDropsSize but filled from getCktDrops, so the two must
            // agree. More listed drops would overrun the array; fewer would pass null entries to
            // setDropInfo.
            ICircuitDropInfo[] drops = new ICircuitDropInfo [me.getDropsSize ()];
            int i = 0;
            for (ListIterator it = me.getCktDrops ().listIterator (); it.hasNext (); ) {
                NetCircuitDropInfo dropObj = (NetCircuitDropInfo) it.next ();
                ICircuitDropInfo drop = dropObj.getCircuitDropInfo ();
                drops [i++] = drop;
            }
            newCircuit.setDropInfo (drops);

            VlanSetManager.instance ();
            // Vlans are converted from the cached vlan model into the vlan info form that the
            // circuit info takes.
            newCircuit.setVlans (VlanSetManager.vlanModelToVlanInfo (me.getVlans ()));

            newCircuit.setMonitor (me.isMonitorCircuit ());
            newCircuit.setCircuitSize (me.getCircuitSize ());
            newCircuit.setCircuitType (me.getCircuitType ());
            newCircuit.setDir (me.getCircuitDir ());
            newCircuit.setCircuitName (me.getCircuitName ());
            newCircuit.setSla (me.getSla());


            if (dbgOn())
                db.println ("repairTunnelCircuit("+me.getCircuitName()+
                        ", " + NetCircuit.prettyString(oldId) + "): "+"Creating new circuit");

            ICircuitModel newCircuitModel = null;
            // The new circuit is created by the factory model of the circuit's source node.
            ICircuitFactoryModel cfm = me.getSrcNodeModel ().getCircuitFactoryModel ();
            try {
                newCircuitModel = cfm.createCircuit (newCircuit);
            } catch (CTCUserException e) {
                if (dbgOn())
                    db.println ("Unable to create circuit info: "+e);

                String msg = "New circuit information could not be created.";
                // An InvalidCircuitName adds a second line to the message; any other user
                // exception gives only the general message.
                if (e instanceof InvalidCircuitName)
                    msg += "\nThe circuit name is invalid.";
                throw new CircuitProvError (msg);
            } catch (AbstractCmsIOException e) {
                if (dbgOn())
                    db.println ("Unable to create circuit info: "+e);

                // A node being upgraded yields the localized node-upgrading message with "Circuit
                // repair" as its parameter; other IO failures yield a fixed message.
                if (e instanceof CmsNodeUpgradingException) {
                    throw new CircuitProvError (ErrorMsg.getString (CEMC.EID_NODE_UPGRADING_EXCEPTION_PARAM_1, "Circuit repair"));
                }
                throw new CircuitProvError ("Unable to create new circuit info due to IO exception");
            }


            ICircuitId newId = null;
            try {
                // If the new model is reported missing here, the repair stops before
                // changeCircuitId, so the connections keep the old id.
                newId = newCircuitModel.getId ();
            } catch (AbstractCmsObjectNotExistException e) {

               if (dbgOn())
                  db.println ("New CircuitModel disappeared");

               throw new CircuitProvError ("The new circuit model does not exist.");
            }

            if (dbgOn())
                db.println ("repairTunnelCircuit("+me.getCircuitName()+
                    ", " + NetCircuit.prettyString(oldId) + ")" + ": New Id = "+
                    NetCircuit.prettyString(newId) + "; Changing circuit ID on connections");

            // Connections move to the new id before the old model is deleted. A DeletionError
            // therefore leaves the connections on the new id with the old model still present,
            // which the partial-repair message reports.
            changeCircuitId (newId);

            try {
               me.deleteCircuitModel ();
            } catch (DeletionError e) {
               throw new CircuitProvError ("The circuit could only be partially repaired. " + e.getMessage ());
            }

            // Every path through this method that does not throw returns true.
            return true;
        }
    }

    /**
     *  Repairs the circuit after a node id changed from oldNodeId to newNodeId.
     *
     *  If the circuit id belongs to the old node, the sources and matching drops are
     *  moved to the new node, a new circuit model is created, the connections are
     *  changed to the new circuit id and the old circuit model is deleted.
     *
     *  Otherwise every drop on the old node is replaced in the circuit model by an
     *  equal drop on the new node.
     *
     *  Returns whether anything was changed.
     */
    protected boolean repairCircuit (int oldNodeId, int newNodeId) throws CircuitProvError {
        INetElement element = Network.instance ().findNetElem (newNodeId);
        INodeModel node = (element == null) ?
                             null : element.getNodeModel ();
        NetCircuit me = getCircuit ();
        // oldId is read before locking; the branch below compares its node id with oldNodeId to
        // decide whether the circuit id itself belongs to the renumbered node.
        ICircuitId oldId = me.getCircuitId ();

        synchronized (me) {
            if (dbgOn())
                db.println ("repairCircuit("+me.getCircuitName()+", " +
                        NetCircuit.prettyString(oldId) + ")");

            // Tested inside the lock, in the same section that changes the model; false means
            // nothing was changed.
            if (!isRepairable ())
                return false;

            if (oldId.getNodeId () == oldNodeId) {

                // Every source end moves to the new node without checking its current node, while
                // drops move only when they sit on the old node. Example: oldNodeId 5, newNodeId
                // 9, drops on nodes 5 and 7: the drop on 5 moves to 9 and the drop on 7 stays.
                for (ListIterator it = me.getCktSources().listIterator(); it.hasNext(); ) {
                    NetCircuitEnd ncSrcEnd = (NetCircuitEnd) it.next();
                    ncSrcEnd.setNode (newNodeId);
                }

                for (ListIterator it = me.getCktDrops ().listIterator(); it.hasNext(); ) {
                    NetCircuitDropInfo dropInfo = (NetCircuitDropInfo) it.next ();
                    if (dropInfo.getNetCktEnd ().getCircuitEnd ().getNodeId () == oldNodeId)
                        dropInfo.getNetCktEnd ().setNode (newNodeId);
                }

                // From here the rebuild matches fixCircuit step for step, but it reads the source
                // and drop ends already moved above, so the circuit info carries the new node id
                // in those ends.
                ICircuitInfo newCircuit = new CktInfo ();
                ICircuitEnd src = null;
                ICircuitEnd secSrc = null;
                int count = 0;
                int cnt = 0;
                // As in fixCircuit, only the first two sources are copied, as primary and
                // secondary; any further sources are not.
                for (ListIterator it = me.getCktSources().listIterator(); it.hasNext(); ) {
                    NetCircuitEnd ncSrcEnd = (NetCircuitEnd) it.next();
                    if ((cnt == 0) && (count == 0)) {
                        cnt = 1;
                        src = ncSrcEnd.getCircuitEnd ();
                        newCircuit.setSrcPoint (src);
                    } else if ((cnt == 1) && (count == 1)) {
                        secSrc = ncSrcEnd.getCircuitEnd ();
                        newCircuit.setSecSrcPoint (secSrc);
                        break;
                    }

                    count ++;
                }

                if (newCircuit.getSecSrcPoint () == null) {
                   newCircuit.setSecSrcPoint (NetCircuit.createNullCircuitEnd ());
                }

                // As in fixCircuit, getDropsSize must equal the number of cached drops.
                ICircuitDropInfo[] drops = new ICircuitDropInfo [me.getDropsSize ()];
                int i = 0;
                for (ListIterator it = me.getCktDrops ().listIterator (); it.hasNext (); ) {
                    NetCircuitDropInfo dropObj = (NetCircuitDropInfo) it.next ();
                    ICircuitDropInfo drop = dropObj.getCircuitDropInfo ();
                    drops [i++] = drop;
                }
                newCircuit.setDropInfo (drops);

                VlanSetManager.instance ();
                newCircuit.setVlans (VlanSetManager.vlanModelToVlanInfo (me.getVlans ()));

                newCircuit.setMonitor (me.isMonitorCircuit ());
                newCircuit.setCircuitSize (me.getCircuitSize ());
                newCircuit.setCircuitType (me.getCircuitType ());
                newCircuit.setDir (me.getCircuitDir ());
                newCircuit.setCircuitName (me.getCircuitName ());
                newCircuit.setSla (me.getSla());


                if (dbgOn())
                    db.println ("repairCircuit("+me.getCircuitName()+
                            ", " + NetCircuit.prettyString(oldId) + "): "+"Creating new circuit");

                ICircuitModel newCircuitModel = null;
                ICircuitFactoryModel cfm = me.getSrcNodeModel ().getCircuitFactoryModel ();
                try {
                    newCircuitModel = cfm.createCircuit (newCircuit);
                } catch (CTCUserException e) {
                    if (dbgOn())
                        db.println ("Unable to create circuit info: "+e);

                    String msg = "New circuit information could not be created.";
                    if (e instanceof InvalidCircuitName)
                        msg += "\nThe circuit name is invalid.";
                    throw new CircuitProvError (msg);
                } catch (AbstractCmsIOException e) {
                    if (dbgOn())
                        db.println ("Unable to create circuit info: "+e);

                    if (e instanceof CmsNodeUpgradingException) {
                        throw new CircuitProvError (ErrorMsg.getString (CEMC.EID_NODE_UPGRADING_EXCEPTION_PARAM_1, "Circuit repair"));
                    }
                    throw new CircuitProvError ("Unable to create new circuit info due to IO exception");
                }


                ICircuitId newId = null;
                try {
                    newId = newCircuitModel.getId ();
                } catch (AbstractCmsObjectNotExistException e) {

                   if (dbgOn())
                      db.println ("New CircuitModel disappeared");

                   throw new CircuitProvError ("The new circuit model does not exist.");
                }

                if (dbgOn())
                    db.println ("repairCircuit("+me.getCircuitName()+", " +
                        NetCircuit.prettyString(oldId) + ")" + ": New Id = "+
                        NetCircuit.prettyString(newId) + "; Changing circuit ID on connections");

                // As in fixCircuit, the connections take the new id before the old model is
                // deleted, so a DeletionError leaves a partial repair.
                changeCircuitId (newId);

                try {
                   me.deleteCircuitModel ();
                } catch (DeletionError e) {
                   throw new CircuitProvError ("The circuit could only be partially repaired. " + e.getMessage ());
                }

                return true;
            } else {
                // The circuit id belongs to another node, so the model is kept and only its drops
                // on the old node are swapped. changed records whether any swap happened, so a
                // circuit with no drop on the old node returns false.
                boolean changed = false;

                if (dbgOn())
                    db.println ("repairCircuit("+me.getCircuitName() + ", " +
                            NetCircuit.prettyString(oldId) + ")" + ": Checking drops to see if they have to old NodeId");

                for (ListIterator it = me.getCktDrops ().listIterator(); it.hasNext(); ) {
                    NetCircuitDropInfo dropInfo = (NetCircuitDropInfo) it.next ();
                   int dropModelNodeId = dropInfo.getNetCktEnd ().getCircuitEnd ().getNodeId ();

                    if (dropModelNodeId == oldNodeId) {

                        ICircuitEnd cend = dropInfo.getNetCktEnd ().getCircuitEnd ();
                        IHoLoNum holoNum = cend.getHoLoNum ();

                        // The replacement end copies port, high and low numbers, drop protection
                        // and path identifier from the old end, and changes only the node id.
                        CircuitEnd dropCircuitEnd =
                            new CircuitEnd (newNodeId,
                                            cend.getPortNum (),
                                            holoNum.getHoNum (),
                                            holoNum.getLoNum (),
                                            cend.getDropProt (),
                                            cend.getPathIdentifier());
                        CircuitDropInfo dropInfo2 = new CircuitDropInfo ();
                        dropInfo2.setDropPoint (dropCircuitEnd);
                        // Path protection comes from the cached drop, so the swapped drop keeps
                        // the same protection setting.
                        dropInfo2.setPathProt (dropInfo.getPathProt ());

                        try {
                        if (dbgOn())
                            db.println ("repairCircuit("+me.getCircuitName()+
                                    ", "+NetCircuit.prettyString(oldId)+")" + ": Modifying drop in circuitModel");

                          // The new drop is added before the old end is deleted. A failure in
                          // addDrop leaves the original drop in the model; a failure in delDrop
                          // leaves both. Either case throws.
                          me.circuitModel ().addDrop (dropInfo2);
                          me.circuitModel ().delDrop (cend);
                          changed = true;
                        } catch (CTCUserException e) {
                            if (dbgOn())
                                db.println (" repairCircuit - unexpected exception "+e);
                            throw new CircuitProvError ("The drop could not be added to/deleted from the circuit.");
                        } catch (AbstractCmsIOException e) {
                            if (dbgOn())
                                db.println ("repairCircuit - " + e);

                              // Errors map as on the creation path: a node being upgraded gets the
                              // localized message, and other IO failures get a fixed one.
                              if (e instanceof CmsNodeUpgradingException) {
                                  throw new CircuitProvError (ErrorMsg.getString (CEMC.EID_NODE_UPGRADING_EXCEPTION_PARAM_1, "Circuit repair"));
                              }
                              throw new CircuitProvError ("Unable to add/delete drop into circuit due to IO exception");
                        }
                   }
                }

                return changed;
            }
        }
    }
}
