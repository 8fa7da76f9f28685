/*
 * Models a concatenated circuit as circuit nodes grouped by network element and circuit spans
 * keyed by link, and keeps the circuit's state, admin state and service state in step with them.
 * Discovered connections, merges, rolls and disposals change the node and span maps. After such a
 * change a completeness check runs: completeCheck when circuit info is active,
 * tl1CircuitCompleteCheck otherwise. It aligns routing directions, derives sources and drops,
 * validates the topology and sets the state. Provisioning, drop and span edits go to a
 * NetCcatCircuitOperator and roll queries to a lazily created NetCircuitRollOperator.
 * notifyChanged re-derives the service and admin state before observers and any VCAT group are
 * told.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CannotDeleteLastDrop;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.Feature;
import sellatix.cms.model.HoUpsrAttributes;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoUpsrAttributes;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.ITdmProtocolType;
import sellatix.cms.model.IVlanModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.NetServiceState;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.MemberPrefs;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.PathSegment;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.route.Spt;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetElemComparator;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.NetLinkComparator;
import sellatix.cms.topo.Network;
import sellatix.cms.vlan.NetVlanInfo;
import sellatix.util.AnnotatedException;
import sellatix.util.EnumStrings;
import sellatix.util.HoLoComparator;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoLoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * Casts to LoCcatCircuit and HoCcatCircuit appear in the discovery constructor, completeCheck,
 * changeNetLinkDir and unify. Any subclass that reports an LO circuit type, or that builds
 * LoYCircuitNode spans, must therefore be an LoCcatCircuit or a class those casts accept.
 */
public abstract class NetCcatCircuit extends NetCircuit {
   /**
    * Shared comparator used only by isInStsUpperHalf to compare a span's HO number against the
    * first HO number of the upper half of the link capacity.
    */
   protected static final HoLoComparator holoComp
     = HoLoComparator.instance();

   /**
    * Node on the primary source's NE. removeCktNode sets it to null when that node object leaves
    * the map, and setSrcCircuitNode recomputes it. getOrderedNodeAndSpanList dereferences it, so
    * it must be set before that method is called.
    */
   protected NetCircuitNode srcCircuitNode;
   /**
    * Set only when the secondary source sits on a different NE from the primary one. Otherwise
    * addSources attaches the secondary source to srcCircuitNode and this field stays null.
    */
   protected NetCircuitNode secSrcCircuitNode;
   /**
    * Synchronized TreeMap ordered by NetElemComparator, from INetElement to a synchronized list of
    * the circuit nodes on that NE. A list with more than one entry is what hasMxpn reports.
    * removeCktNode deletes a list once it empties, so a mapped list is never empty and an unused
    * NE gives null from getCircuitNodeFromNE.
    */
   private Map cktNodeList;
   /**
    * Synchronized TreeMap ordered by NetLinkComparator, from INetLink to the one circuit span on
    * that link. insertCktSpan ignores a second span for a link already present, and removeCktSpan
    * removes by link rather than by span object.
    */
   private Map cktSpanList;
   protected MemberPrefs memberPrefs;
   /**
    * Every provisioning call (rename, add and delete drop, add and delete span, provision, destroy
    * and the sanity checks) goes through this operator, which is bound to this circuit in the
    * constructor.
    */
   protected NetCcatCircuitOperator operator;
   /**
    * Null until getRollOperator first needs it; disposeRollOperator drops it so that a later roll
    * query builds a fresh one.
    */
   private NetCircuitRollOperator rollOperator;
   /**
    * A null reversion means no UPSR selector attributes were set; getUpsrAttributes then returns
    * null no matter what the level and PDIP fields below hold.
    */
   protected IRevertiveBehavior upsrReversion;
   protected short upsrSfBerLevel;
   protected short upsrSdBerLevel;
   protected boolean upsrSwitchOnPdip;
   /**
    * Path marker bound to this circuit; markUpsr and markDri run on it in both completeness checks
    * and in notifyChanged.
    */
   private NetCircuitPathMarker marker;
   /**
    * Copied once from CircuitCreatInfo.getTrafficDir in the constructor and only read back through
    * getTrafficDir.
    */
   private boolean go_return_routing;
   /**
    * While true, circuitInfoActive() reports false, so merge code takes the path for circuits
    * without circuit info. changeNetLinkDir also reports new LAP end nodes through lapNodeCreated
    * during a merge.
    */
   protected boolean inCircuitMerge = false;

   /**
    * A non-null group is what makes isMemberOfVcat true. memberStatusMap and prevDropList are
    * created together in initVcatGroup and nulled in deleteVcatGroup, so the member-status
    * accessors need the circuit to be a member.
    */
   private NetVcatGroup vcatGroup;
   private Map memberStatusMap;
   private List prevDropList;
   /**
    * Written by deriveServiceState: true when a node matched the source or drop VCAT termination
    * during the last derivation.
    */
   private boolean isInGroup = false;

   /**
    * Recorded by setMemberSrcDropHoLoNums and setMemberSecSrcDropHoLoNums only for ends that
    * Endpoints.isCe2Port accepts, and only when the given value is non-null.
    */
   protected IHoLoNum memberSrcHoLo;
   protected IHoLoNum memberDropHoLo;
   protected IHoLoNum memberSecSrcHoLo;
   protected IHoLoNum memberSecDropHoLo;

   //DRI circuit, default is false
   private boolean isDri = false;
   protected boolean driConfigurationError = false;

   //Path Ends explicityly deleted : key = NetElement, value = List of ConPathEnds 
   Map preservedConnPathEnds = null;

   /**
    * Each row is one accepted five-element tuple for bidirectional circuits, compared in order
    * against {sources, drops, source nodes, drop nodes, srcDropNodes} as built in
    * validateCircuitTopology. Take one node that holds both the only source and the only drop: the
    * tuple is {1,1,1,1,1}, the first row. With source and drop on two separate nodes the tuple is
    * {1,1,1,1,2}, the second row.
    */
   private static int[][] bidirTable = {
     {1, 1, 1, 1, 1},
     {1, 1, 1, 1, 2},
     {1, 2, 1, 1, 1},
     {1, 2, 1, 1, 2},
     {1, 2, 1, 2, 2},
     {1, 2, 1, 2, 3},
     {2, 1, 1, 1, 1},
     {2, 1, 1, 1, 2},
     {2, 1, 2, 1, 2},
     {2, 1, 2, 1, 3},
     {2, 2, 1, 1, 1},
     {2, 2, 1, 1, 2},
     {2, 2, 1, 2, 2},
     {2, 2, 1, 2, 3},
     {2, 2, 2, 1, 2},
     {2, 2, 2, 1, 3},
     {2, 2, 2, 2, 2}
   };

   private final static SDebug db = new SDebug("NetCcatCircuit");

   /**
    * Debug output is on when either this class's debug channel or the parent class's channel is
    * on.
    */
   protected boolean dbgOn() {
      return (db.on() || super.dbgOn());
   }

   protected void debug(String msg) {
      db.println(msg);
   }

   /**
    * Base constructor used by the others. It binds the operator and marker to this circuit and
    * creates empty, synchronized node and span maps. Source nodes stay null until addSources or a
    * completeness check sets them.
    */
   protected NetCcatCircuit(CircuitCreatInfo cInfo) {
      super(cInfo);
      operator = new NetCcatCircuitOperator(this);
      marker = new NetCircuitPathMarker(this);
      srcCircuitNode = null;
      secSrcCircuitNode = null;
      cktNodeList = Collections.synchronizedMap(new TreeMap(new NetElemComparator()));
      cktSpanList = Collections.synchronizedMap(new TreeMap(new NetLinkComparator()));
      go_return_routing = cInfo.getTrafficDir();
   }

   /**
    * Creates a circuit with a primary and an optional secondary source.
    */
   protected NetCcatCircuit(CircuitCreatInfo cInfo, INetCircuitEnd src, INetCircuitEnd secondarySrc) {
      this(cInfo);
      // Operation 1 is set before the sources are added. deleteDrop skips its own change
      // notification while the operation is still 1.
      setCktOperation(1);
      addSources(cInfo, src, secondarySrc);
   }

   /**
    * Turns the raw ends into circuit ends, records them in circuitInfo and the source list, and
    * then builds the source node. If the primary source is null or its NE lookup fails, the method
    * returns before any node exists, although a secondary source has already been recorded in
    * circuitInfo.
    */
   protected void addSources(CircuitCreatInfo cInfo, INetCircuitEnd src, INetCircuitEnd secondarySrc) {

      NetCircuitEnd srcCktEnd = null;
      NetCircuitEnd secondaryCktEnd = null;

      INetElement NE = null;

      Object trunk = null;

      if (src != null) {
         srcCktEnd = NetCircuitEndFactory.createCircuitEnd(cInfo.type(), src);
         circuitInfo.setSrcPoint(srcCktEnd.getCircuitEnd());
         insertSource(srcCktEnd);
         // An I/O failure while resolving the NE is only logged; NE becomes null and the early
         // return below skips node creation.
         try {
            NE = srcCktEnd.getNetElement();
         } catch (AbstractCmsIOException e) {
            db.println("i/o exception in NetCcatCircuit/findNetElem");
            SDebug.printStackTrace(e);
            NE = null;
         }
      }
      if (secondarySrc != null) {
         secondaryCktEnd = NetCircuitEndFactory.createCircuitEnd(cInfo.type(),
                                                                 secondarySrc);
         circuitInfo.setSecSrcPoint(secondaryCktEnd.getCircuitEnd());
         insertSource(secondaryCktEnd);
      }

      // if no NE for source, then something is wrong
      if (NE == null) {
         if (dbgOn()) {
            db.println("Warning: unable to find Net Element in NetCcatCircuit()");
         }
         return;
      }

      // The node and srcNodeModel are set even when only the NE is known, before the source end is
      // attached.
      srcCircuitNode = NetCircuitNodeFactory.createCircuitNode(NE, this);
      setSrcNodeModel(NE.getNodeModel());
      
      if (srcCktEnd != null) {
         srcCircuitNode.addSource(srcCktEnd);
         this.insertCktNode(srcCircuitNode);
      }

      if (secondaryCktEnd == null) {
         return;
      }

      // srcCktEnd is non-null here, because a null primary source leaves NE null and takes the
      // return above. Ends are compared by node id, so a secondary source on the same NE joins the
      // primary node instead of getting its own.
      if (secondaryCktEnd.getNodeId() != srcCktEnd.getNodeId()) {
         secSrcCircuitNode
           = NetCircuitNodeFactory.createCircuitNode(secondaryCktEnd.getNetElement(), this);
         secSrcCircuitNode.addSource(secondaryCktEnd);
         this.insertCktNode(secSrcCircuitNode);
      } else {//same NE
         srcCircuitNode.addSource(secondaryCktEnd);
      }

   }

   /**
    * Constructor from discovered connection. The circuit id is taken from the
    * discovered connection.
    *
    * @arg netElement Pointer to the NE that we found the conn on.
    * @arg addObj A pointer to the Object that we use to add this conn
    * to the model.
    */
   protected NetCcatCircuit(CircuitCreatInfo cInfo, INetElement netElement, Object addObj) {
      this(cInfo);
      ICircuitId circID = NetCircuitNode.getConnCircuitId(addObj);
      if (circID == null) {
         if (dbgOn()) {
            db.println("Warning! Unable to get circuit ID");
         }
         return;
      }
      this.updateCircuitId(circID);
      // Subclass fields are filled from cInfo before the circuit node is created from the
      // connection.
      if (this instanceof LoCcatCircuit) {
         ((LoCcatCircuit) this).isYCircuit = cInfo.isYCircuit();
         ((LoCcatCircuit) this).loNum = cInfo.getILoNum();
      } else if (this instanceof HoCcatCircuit) {
         ((HoCcatCircuit) this).initXmCircuitEnds();
      }

      NetCircuitNode circuitNode
        = NetCircuitNodeFactory.createCircuitNode(netElement, this, addObj);

      // A node of connection type 9 marks the whole circuit as a monitor circuit in its circuit
      // info.
      if (circuitNode.getConnectionType() == 9) {
         circuitInfo.setMonitor(true);
      }

      insertCktNode(circuitNode);

      // Sources and drops are derived from the single node now in the map; initSourcesAndDrops
      // does nothing once circuit info is active.
      initSourcesAndDrops();

      // A real circuit id gives state 4. A null id gives 8 while in roll, 11 while in conversion
      // and 6 otherwise, and then runs the TL1 completeness check, which may overwrite that state.
      if (!isNullCircuitId(circID)) {
         initState(4);
      } else {
         if (inRoll()) {
            initState(8);
         } else if (inConversion()) {
            initState(11);
         } else {
            initState(6);
         }
         this.tl1CircuitCompleteCheck();
      }
      // Derived after the state is set; deriveServiceState returns -1 whenever the state is 4 or
      // 6.
      serviceState = deriveServiceState();
      this.setProtType();
   }

   public boolean getDri() {
      return isDri;
   }

   public void setDri(boolean isDri) {
      this.isDri = isDri;
   }

   /**
    * Renames the circuit.
    */
   public void rename(String newCircuitName) throws CircuitProvError {
      // The operator runs under the circuit lock, while observers are notified after the lock is
      // released.
      synchronized (this) {
         operator.rename(newCircuitName);
      }
      notifyChanged();
   }

   protected void renameCircuit(String newCircuitName) throws CircuitProvError {
      operator.renameCircuit(newCircuitName);
   }

   /**
    * Chooses the display name. Ethernet circuits use the circuit name, or "Unknown" without
    * circuit info. A source node that is a node drop (except an OTT dual node) also uses the
    * circuit name. A source node whose model provides Feature.TCCU uses its connection's name or,
    * for an LO circuit without a connection, the name found through its LAP. A blank result falls
    * back to the circuit name or "Unknown".
    */
   protected String getCircuitNameFromSrcNode() {
      String name = "";
      if ((this.getCircuitTypeObj()).isEthernetCircuitType()) {
         if (circuitInfoActive()) {
            return this.getCircuitName();
         } else {
            return "Unknown";
         }
      }

      NetCircuitNode srcNode = (NetCircuitNode) getSrcCircuitNode();
      if (srcNode != null) {
         if (srcNode.isNodeDrop() && !(srcNode instanceof DualConnectionCircuitNode && getCircuitTypeObj().isOchTrailTunnelCircuitType())) {
            return getCircuitName();
         } else if (srcNode.getNodeModel().provides(Feature.TCCU)) {
            if (srcNode.getConn() != null) {
               name = srcNode.getConnName();
            } else {
               // no connection on the source node: take the name from the LAP source node
               if (this instanceof LoCcatCircuit) {
                  LoCcatCircuit conLo = (LoCcatCircuit) this;
                  // The LAP's first LO tunnel node only selects the NE; the name comes from this
                  // circuit's first node on that NE. The list is read at index 0, so the LAP must
                  // have at least one LO tunnel node.
                  NetCcatCircuit lap = conLo.useLAPOnSource();
                  if (lap != null) {
                     List lapCCList = lap.getLoTunnelNodes();
                     NetCircuitNode lotSrcCC = (NetCircuitNode) lapCCList.get(0);
                     NetCircuitNode lapSrcCC = null;
                     List ccList = getCircuitNodeFromNE(lotSrcCC.getNetElement());
                     if (ccList != null) {
                        if (ccList.size() > 1 && dbgOn()) {
                           debug("Error !! MXPN in LAP circuit");
                        }
                        lapSrcCC = (NetCircuitNode) ccList.get(0);
                     }
                     if (lapSrcCC != null) {
                        name = lapSrcCC.getConnName();
                     }
                  }
               }
            }
         }
      }

      // Both a null name and an empty name count as blank here, so a connection without a name
      // still yields a usable display name.
      if (name == null || name.equals("")) {
         if (circuitInfoActive()) {
            name = getCircuitName();
         } else {
            name = "Unknown";
         }
      }
      if (dbgOn()) {
         debug("getCircuitNameFromSrcNode() returns \"" + name + "\"");
      }
      return name;
   }

   /**
    * Set the circuit administrative state on the selected circuit.
    *
    * @param adminState Value indicating the administrative state to be applied
    * to the circuit.
    */
   public void setAdminState(int adminState)
     throws IncorrectCircuitState, AdminStateProvisioningError {
      boolean failed = false;
      String error = "The circuit state could not be provisioned.";
      String technicalError = "";
      // Sanity check the circuit
      if (!isCircuitRefValid()) {
         throw new IncorrectCircuitState("The circuit reference is invalid.");
      }
      if (this.state != 1
          && this.state != 5
          && this.state != 4
          && this.state != 6) {
         throw new IncorrectCircuitState("The circuit is in a state that cannot be provisioned.");
      }
      // Validate adminState&serviceState transition on all connections before
      // applying anything
      String validErr = this.validateAdminState(adminState);
      if (validErr != null) {
         db.severe("Validate admin state failed for requested admin state"
                   + translateAdminState(adminState));
         throw new AdminStateProvisioningError(validErr);
      }
      // Update state on nodes
      synchronized (this) {
         Iterator it = getCircuitNodes().iterator();
         INodeModel ottVcatFirstMemberNode = null;
         boolean openEndedVcat = isOpenEndedVcatCircuit();
         if (openEndedVcat) {
            ottVcatFirstMemberNode = ((NetVcatTermination) vcatGroup.getAllVcatTerms().get(0)).getNodeModel();
         }
         // Change state
         while (it.hasNext()) {
            NetCircuitNode ccn = (NetCircuitNode) it.next();
            int tmpAdminState = adminState;
            // For a VCAT member asked for admin state 4, only the selected end nodes get 4 and
            // every other node gets 2. In a multi-ended group with nodes A (primary source), B and
            // C (primary drop), A and C get 4 and B gets 2. The same mapping appears in
            // validateAdminState and in the recording loop below, and all three copies must stay
            // identical.
            if (isMemberOfVcat() && adminState == 4) {
               //Use admin state 2 on the intermediate nodes.
               if (!openEndedVcat) { //multi-ended vcat
                  if (ccn.getNodeModel() != getPrimarySource().getNodeModel() && (ccn.getNodeModel() != getPrimaryDrop().getNodeModel())) {
                     tmpAdminState = 2;
                  }
               } else {//open-ended vcat
                  // In an open-ended group, the end to keep at 4 depends on where the primary
                  // source sits. If it is on the first VCAT termination's node, only that node
                  // keeps 4; otherwise only the primary drop's node does.
                  if (getPrimarySource().getNodeModel() == ottVcatFirstMemberNode) {
                     if (ccn.getNodeModel() != ottVcatFirstMemberNode) {
                        tmpAdminState = 2;
                     }
                  } else {
                     if (ccn.getNodeModel() != getPrimaryDrop().getNodeModel()) {
                        tmpAdminState = 2;
                     }
                  }
               }
            }

            try {
               ccn.setConnAdminState(tmpAdminState);
            } catch (AdminStateProvisioningError e) {
               if (dbgOn()) {
                  db.println("Unable to set admin state on " + ccn.getName()
                             + ": " + e);
                  SDebug.printStackTrace(e);
               }
               // An empty technicalError means success, so both catch blocks must leave it
               // non-empty; the second one builds a message because the exception text may not
               // suit the user.
               technicalError = e.getMessage();
               // Stop at the first failing node
               break;
            } catch (Exception e) {
               SDebug.printStackTrace(e);
               if (dbgOn()) {
                  db.println("Unable to set admin state on " + ccn.getName()
                             + ": " + e);
               }
               technicalError = "The circuit state could not be set on the node "
                                + ccn.getName() + ".";
               // Stop at the first failing node
               break;
            }
         }
         // Check for error
         if (technicalError.length() > 0) {
            if (dbgOn()) {
               db.println("invoking revertAdminState");
            }
            try {
               // Only nodes left in state 3 are reverted (see revertAdminState). A failed revert
               // is reported by extending the user message, not by a second exception.
               this.revertAdminState();
            } catch (Exception e) {
               SDebug.printStackTrace(e);
               if (dbgOn()) {
                  db.println("Unable to revert admin state: " + e);
               }
               error = error + " Reversion to the previous circuit state also failed.";
            }
            this.setChanged();
            // Flag the failure
            failed = true;
         }

         // Node-level admin state and node state 2 are recorded only when every node accepted the
         // change, using the same per-node mapping as above.
         if (!failed) {
            for (NetCircuitNode ccn : (List<NetCircuitNode>) getCircuitNodes()) {
               int tmpAdminState = adminState;
               if (isMemberOfVcat() && adminState == 4) {
                  //Use admin state 2 on the intermediate nodes.
                  if (!openEndedVcat) {
                     if (ccn.getNodeModel() != getPrimarySource().getNodeModel() && (ccn.getNodeModel() != getPrimaryDrop().getNodeModel())) {
                        tmpAdminState = 2;
                     }
                  } else {//openEnded Vcat
                     if (getPrimarySource().getNodeModel() == ottVcatFirstMemberNode) {
                        if (ccn.getNodeModel() != ottVcatFirstMemberNode) {
                           tmpAdminState = 2;
                        }
                     } else {
                        if (ccn.getNodeModel() != getPrimaryDrop().getNodeModel()) {
                           tmpAdminState = 2;
                        }
                     }
                  }
               }

               ccn.setAdminState(tmpAdminState);
               ccn.setState(2);
            }
         }
         // Update the admin state
         this.adminState = adminState;
         if (dbgOn()) {
            debug("setAdminState(): new admin state is " + this.translateAdminState(this.adminState));
         }
         this.setChanged();
      }// end synchronized (this)
      // Notify circuit observers
      this.notifyChanged();
      // If necessary throw exception
      if (failed) {
         throw new AdminStateProvisioningError(error + ":\n" + technicalError);
      }
   }

   /**
    * System action used to validate whether changing the administrative state
    * of a connection is valid. This method is used prior to making any
    * changes to prevent possible corruption of states
    */
   private synchronized String validateAdminState(int adminState)
     throws AdminStateProvisioningError {
      Iterator it = getCircuitNodes().iterator();
      boolean openEndedVcat = isOpenEndedVcatCircuit();

      INodeModel ottVcatFirstMemberNode = null;
      if (openEndedVcat) {
         ottVcatFirstMemberNode = ((NetVcatTermination) vcatGroup.getAllVcatTerms().get(0)).getNodeModel();
      }

      while (it.hasNext()) {
         NetCircuitNode ccn = (NetCircuitNode) it.next();
         int tmpAdminState = adminState;
         if (isMemberOfVcat() && adminState == 4) {
            //For open-ended and multi-ended vcat circuit, the requested state applies only to the selected endpoints
            if (!openEndedVcat) { //multi-ended vcat
               if (ccn.getNodeModel() != getPrimarySource().getNodeModel() && (ccn.getNodeModel() != getPrimaryDrop().getNodeModel())) {
                  tmpAdminState = 2;
               }
            } else {//open-ended vcat
               if (getPrimarySource().getNodeModel() == ottVcatFirstMemberNode) {
                  if (ccn.getNodeModel() != ottVcatFirstMemberNode) {
                     tmpAdminState = 2;
                  }
               } else {
                  if (ccn.getNodeModel() != getPrimaryDrop().getNodeModel()) {
                     tmpAdminState = 2;
                  }
               }
            }
         }

         String errMsg = ccn.validateConnAdminState(tmpAdminState);
         if (errMsg != null) {
            return errMsg + ccn.getName();
         }
      }
      return null;
   }

   /**
    * Sets adminState to the highest-priority admin state among all nodes, starting from -1
    * (priority 0). Nodes with admin states 1 and 0 have priorities 1 and 4, so the circuit takes
    * 0. A circuit with no nodes gets -1.
    */
   private void deriveAdminState() {

      int newState = -1;
      int oldState = this.adminState;
      int testState = -1;

      for (NetCircuitNode ccn : (List<NetCircuitNode>) getCircuitNodes()) {

         testState = ccn.getAdminState();

         if (getAdminStatePriority(testState)
             > getAdminStatePriority(newState)) {
            newState = testState;
         }
      }

      if (newState != oldState) {
         if (dbgOn()) {
            debug("deriveAdminState(" + getCircuitName()
                  + "): " + translateAdminState(oldState) + " --> "
                  + translateAdminState(newState));
         }
         adminState = newState;
      }
   }

   /**
    * Ranks admin states for deriveAdminState: -1→0, 1→1, 2→2, 3→3, 0→4 and 4→5. Any other value
    * also ranks 0, so it never replaces a state already found.
    */
   public static int getAdminStatePriority(int adminState) {

      int returnValue = 0;

      switch (adminState) {
         case -1:
            returnValue = 0;
            break;

         case 0:
            returnValue = 4;
            break;

         case 1:
            returnValue = 1;
            break;

         case 2:
            returnValue = 2;
            break;

         case 3:
            returnValue = 3;
            break;

         case 4:
            returnValue = 5;
            break;
      }

      return returnValue;
   }

   /**
    * unlinked connection /node turns here to pick up new connections to
    * add to theirs circuits.
    */
   protected void addDiscoveredConnection(INetElement node,
                                          Object conn) {

      synchronized (this) {
         try {
            // Check reference
            if (!this.isCircuitRefValid()) {
               // An invalid circuit reference ends the call quietly, with no logging and no
               // observer notification.
               return;
            }
            NetCircuitNode ccn = getCircuitNodeFromConn(node, (IConnectionModel) conn);

            if (ccn != null) {
               // A buffered delete on the same connection is processed first, so the connection is
               // then re-added as new instead of being merged into a node that is about to go.
               if (ccn.deletedEventPending()) {
                  if (dbgOn()) {
                     debug("Processing connection delete event for "
                           + getCircuitName() + "("
                           + prettyString(this.circuitId) + ")" + " at "
                           + node.getName());
                  }
                  // process buffered delete so we're clean
                  disposeConnection(ccn, false);
               }
            }

            ccn = getCircuitNodeFromConn(node, (IConnectionModel) conn);
            if (ccn == null) {

               List matches = getCircuitNodeFromNE(node);
               if (matches != null) {
                  for (Iterator it = matches.iterator(); it.hasNext();) {
                     ccn = (NetCircuitNode) it.next();
                     // This return leaves the whole method, so the event log and notifyChanged at
                     // the end are skipped when an empty node takes the connection. A circuit in
                     // state 0 never hands connections to empty nodes.
                     if (ccn.getConn() == null && this.getState() != 0) {
                        ccn.setConnection(conn);
                        return;
                     }
                  }
               }

               if (matches != null && matches.size() == 1 && !(matches.get(0) instanceof DualConnectionCircuitNode)) {
                  ccn = (NetCircuitNode) matches.get(0);
                  // Only HO circuits pair a second connection on a single, non-dual node, and only
                  // when that node's connection has a path end on an XM.
                  if (!ccn.getConn().equals(conn) && this instanceof HoCcatCircuit && getPathIndexOfXm(ccn)) {
                     if (dbgOn()) {
                        debug("Adding discovered connection (same NE) to "
                              + getCircuitName() + "("
                              + prettyString(this.circuitId) + ")" + " at "
                              + node.getName());
                     }

                     checkForTunnelCktPromotion(conn);
                     // The created dual node is not kept here; the re-lookup below finds out
                     // whether the connection is now claimed.
                     NetCircuitNodeFactory.createDualConnectionCircuitNode(ccn, conn);
                     completeCheck();
                  }
               }

               //re-check here as it may have changed above
               ccn = getCircuitNodeFromConn(node, (IConnectionModel) conn);
               if (ccn == null) {
                  if (dbgOn()) {
                     debug("Adding discovered connection to "
                           + getCircuitName() + "("
                           + prettyString(this.circuitId) + ")" + " at "
                           + node.getName());
                  }

                  checkForTunnelCktPromotion(conn);
                  // The factory may return null; then the connection is neither inserted nor
                  // marked wrong.
                  ccn = NetCircuitNodeFactory.createCircuitNode(node, this, conn);

                  //if we found a topologically correct connection,
                  //then let's go ahead and insert it in our node list
                  //and look to see if we are complete
                  if (ccn != null) {
                     insertCktNode(ccn);
                     completeCheck();
                  }
               }
            }
         } catch (Exception e) {
            if (dbgOn()) {
               debug("Exception in NetCcatCircuit::addDiscoveredConnection");
               debug("could not add discovered connection to "
                    + getCircuitName() + "(" + prettyString(this.circuitId) + ")"
                    + " at " + node.getName());
               SDebug.printStackTrace(e);
            }
            addWrongConnObj(conn);
         }
      }

      boolean isLogEnabled;
      isLogEnabled = NetCircuitWatchDog.instance().dumpDb.isEventLogEnabled();
      if (isLogEnabled) {
         UpdateEventCollector.instance().LogEvent("NCcatCkt::addDiscoveredConn : ckt: " + (this.getCircuitName())
                                                 + "node: " + node.getName());
      }

      this.notifyChanged();
   }

   //this method attempts to detect circuits that need to be promoted to tunnel
   //circuit types
   private void checkForTunnelCktPromotion(Object connObj) {
      if (circuitInfoActive()) {
         return;
      }
      if (!(connObj instanceof ILoAditModel) && !(connObj instanceof IOchTrailAditModel)) {
         return;
      }
      IConnectionModel conn = (IConnectionModel) connObj;
      ITdmProtocolType protType = Network.instance().findNetElem(conn.getNodeModel()).getTdmProtocolTypeObj();
      ICircuitType cot = this.getCircuitTypeObj();
      if (cot.isHoCircuitType()) {
         if (dbgOn()) {
            debug("Promoting HO circuit to LAP");
         }
         this.setCircuitType(protType.getAggCircuitType());
      } else if (cot.isOchncType()) {
         if (dbgOn()) {
            debug("Promoting OCHNC circuit to OCH-Trail Tunnel");
         }
         this.setCircuitType(15);
      } else if (cot.isLAPCircuitType()) {
         if (dbgOn()) {
            debug("Promoting LAP circuit to LOT");
         }
         this.setCircuitType(protType.getTunnelCircuitType());
      }
   }

   /**
    * System action to dispose (or delete) a connection from a particular
    * netElement.
    */
   public void disposeLTN(NetCircuitNode orphan) {
      disposeConnection(orphan, false);
   }

   /**
    * System action to dispose (or delete) a connection from a particular
    * netElement.
    */
   protected synchronized void disposeConnection(NetCircuitNode orphan,
                                                 boolean cleanup) {
      if (orphan == null) {
         if (dbgOn()) {
            db.println("disposeConnection: circuit node not known!");
         }
         return;
      }
      INetElement node = orphan.getNetElement();
      NetCircuitNode relative = null;
      DualConnectionCircuitNode relative2 = null;
      boolean dualNodeFound = false;
      boolean fireLogic = false;

      List matchingNodes = getCircuitNodeFromNE(node);
      if (matchingNodes != null) {
         // When three or more nodes share the NE, only the first two are considered, so the
         // relative is always index 0 or 1.
         if (matchingNodes.size() > 1) {
            fireLogic = true;
            if (matchingNodes.get(0).equals(orphan)) {
               relative = (NetCircuitNode) matchingNodes.get(1);
            } else {
               relative = (NetCircuitNode) matchingNodes.get(0);
            }
         } else {
            // A mapped list is never empty (see removeCktNode), so index 0 exists here.
            dualNodeFound = ((NetCircuitNode) matchingNodes.get(0)).hasDualConnections();
            if (dualNodeFound) {
               relative2 = (DualConnectionCircuitNode) matchingNodes.get(0);
               relative = relative2.getOtherNode(orphan);
               fireLogic = true;
            }
         }
      }

      if (dbgOn()) {
         db.println("Disposing connection from " + prettyString(circuitId)
                    + " at Node " + node.getName() + " for circuit "
                    + getCircuitName());
      }

      // an OCH trail tunnel node is related to the OCHNC node it is spliced to
      if (orphan instanceof OchTrailTunnelNode && !fireLogic) {
         relative = getConnectedOchncCircuitNode(orphan);

         if (relative != null) {
            fireLogic = true;
         }
      }

      // The orphan is destroyed and removed before the relative is handled, so
      // getCircuitNodeFromNE no longer returns it while the relative is repaired.
      orphan.destroy();
      removeCktNode(orphan);

      if (fireLogic) {
         if (dualNodeFound) {
            // A dual-connection node is taken out of the map as a whole. Its remaining half is
            // inserted again on its own below, after its internal splice link to the dual node is
            // disposed.
            removeCktNode(relative2);
            relative2.parentDispose();
         }
         if (relative != null) {
            // An OTT relative gets a splice listener again on its OCHCC peer, at the first
            // connection path end, instead of having an internal splice link disposed.
            if (relative instanceof OchTrailTunnelNode) {
               OchTrailTunnelNode ottNode = (OchTrailTunnelNode) relative;

               NetCircuitNode ottPeer
                 = (NetCircuitNode) ottNode.getOchccConnection();
               if (ottPeer != null) {
                  if (db.on()) {
                     db.println("re-creating splice listener on OCHCC.");
                  }
                  ottPeer.createSpliceListener(ottNode.getConnectionPathEnd(0));
               }
            } else if (dualNodeFound) {
               relative.disposeActiveInternalSpliceLink(relative2);
               insertCktNode(relative);
            } else {
               relative.disposeActiveInternalSpliceLink();
            }
         }
      }

      // Circuits without active circuit info use the TL1 completeness check, the others
      // completeCheck. Either way a failed check falls through to checkAndUpdateCircuit, which may
      // remove the circuit.
      if (cleanup) {
         if (!circuitInfoActive()) {
            if (!tl1CircuitCompleteCheck()) {
               checkAndUpdateCircuit();
            }
         } else {
            if (!completeCheck()) {
               checkAndUpdateCircuit();
            }
         }
      }
   }

   /**
    * Scans the spans for the first one with tunnelNode on one side and an OCHNC node on the other.
    * Returns null for a node that is not an OTT node or has no such span.
    */
   private NetCircuitNode getConnectedOchncCircuitNode(NetCircuitNode tunnelNode) {
      NetCircuitNode connectedOchncNode = null;

      if (tunnelNode.isOchTrailTunnelNode()) {
         Iterator cktSpanIterator = getCircuitSpans().iterator();

         while (cktSpanIterator.hasNext()) {
            NetCircuitSpan ccSpan = (NetCircuitSpan) cktSpanIterator.next();

            NetCircuitNode ccNode1 = (NetCircuitNode) ccSpan.getSrcNCN();
            NetCircuitNode ccNode2 = (NetCircuitNode) ccSpan.getDstNCN();

            if (ccNode1 != null && ccNode1.equals(tunnelNode)
                && ccNode2 != null && ccNode2.isOchncCircuitNode()) {
               connectedOchncNode = ccNode2;
               break;
            }

            if (ccNode2 != null && ccNode2.equals(tunnelNode)
                && ccNode1 != null && ccNode1.isOchncCircuitNode()) {
               connectedOchncNode = ccNode1;
               break;
            }
         }
      }

      return connectedOchncNode;
   }

   /**
    * True only if the circuit has nodes and every node is in state 0; an empty circuit gives
    * false, leaving that case to the first branch of checkAndUpdateCircuit.
    */
   private synchronized boolean allNodesInactive() {
      Iterator it = getCircuitNodes().iterator();
      while (it.hasNext()) {
         NetCircuitNode ccNode = (NetCircuitNode) it.next();
         if (ccNode.getState()
             != 0) {
            return false;
         }
      }
      if (this.getCktNodeListSize() > 0) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * Polls for circuit removal / clean up
    */
   synchronized protected void checkAndUpdateCircuit() {
      if (dbgOn()) {
         this.debug("calling checkAndUpdateCircuit on "
                    + this.getCircuitName());
      }

      // a circuit without nodes (or with only inactive nodes) and without a
      // circuit model is removed
      if (this.getCktNodeListSize() == 0 && this.circuitModel == null) {
         finalDispose();
      } else if (allNodesInactive() && this.circuitModel == null) {
         dispose();
         finalDispose();
      } else {
         if (!circuitInfoActive()) {
            initSourcesAndDrops();
         }
         if (inRoll()) {
            this.setState(8);
         } else if (inConversion()) {
            this.setState(11);
         } else if (this.getState() == 8) {
            if (circuitInfoActive()) {
               this.setState(4);
            } else {
               this.setState(6);
            }
         } else if (this.getState() == 5
                    || this.getState() == 6) {
            this.setState(6);
         } else if (this.getState() == 2
                    || this.getState() == 0) {
            // Leave it alone
         } else {
            this.setState(4);
         }
      }
   }

   /**
    * Validates circuit node / source / drop combinations
    */
   protected boolean validateCircuitTopology() {
      if (dbgOn()) {
         db.println("validateCircuitTopology()");
      }

      int srcNodes = 0;
      int dropNodes = 0;
      int srcDropNodes = 0;
      boolean hasIngress = false;

      for (NetCircuitNode node : (List<NetCircuitNode>) getCircuitNodes()) {
         if (node.getSources().size() != 0) {
            srcNodes++;
            srcDropNodes++;
            hasIngress = true;
         }
         if (node.getDrops().size() != 0) {
            dropNodes++;
            // A node with both sources and drops is counted once in srcDropNodes, so with source
            // and drop on one node the count is 1 rather than 2.
            if (!hasIngress) {
               srcDropNodes++;
            }
         }
         hasIngress = false;
      }

      // Check the circuit node list; a circuit without nodes is invalid
      if (getCktNodeListSize() == 0) {
         // invalid
      } // Node-level source/drop checking is for bidir checks
      else if (isBidirectional()) {
         // Element order must match the table columns; one node holding one source and one drop
         // gives {1,1,1,1,1}.
         if (validateBidirSrcDropCombo(new int[]{this.getSourcesSize(), this.
           getDropsSize(), srcNodes, dropNodes, srcDropNodes})) {
            return true;
         }
      } else {
         if (this.getSourcesSize() != 0
             && this.getSourcesSize() < 3
             && srcNodes < 3) {
            return true;
         }
      }

      if (dbgOn()) {
         db.println("validateCircuitTopology: Circuit " + getCircuitName()
                    + " has invalid nodes/drops/sources");
         db.println("Number of nodes = " + getCktNodeListSize());
         db.println("Number of sources = " + getSourcesSize());
         db.println("Number of sourceNodes = " + srcNodes);
         db.println("Number of drops = " + getDropsSize());
         db.println("Number of dropNodes = " + dropNodes);
         db.println("src plus drop nodes = " + srcDropNodes);
      }

      return false;
   }

   /**
    * Validates circuit sources and drops against circuit nodes and paths
    */
   private boolean validateCircuitEndsInTopology() {
      // Ensure that all circuit sources are represented in the path
      if (!circuitInfoActive()) {
         return true;
      }
      for (NetCircuitEnd srcCktEnd : (List<NetCircuitEnd>) getCktSources()) {
         INetElement NE = srcCktEnd.getNetElement();
         if (NE == null) {
            if (dbgOn()) {
               db.println("Circuit source " + srcCktEnd.prettyString()
                          + " is on a non-existing NE");
            }
            return false;
         }

         NetCircuitNode cktNode = null;
         List matchingNodes = getCircuitNodeFromNE(NE);
         if (matchingNodes != null) {
            if (matchingNodes.size() > 1) {
               cktNode = getCircuitNodeFromCktEnd(srcCktEnd);
            } else {
               cktNode = (NetCircuitNode) matchingNodes.get(0);
            }
         }

         if (cktNode == null) {
            if (dbgOn()) {
               db.println("The corresponding circuit node on "
                          + "circuit source " + srcCktEnd.prettyString()
                          + " does not exist");
            }
            return false;
         }
         if (!srcCktEnd.isNodeDrop() && !srcCktEnd.isEtherP2PCircuitEnd()
             && cktNode.getConnectionPathEnd(srcCktEnd) == null) {
            if (dbgOn()) {
               db.println("Circuit source " + srcCktEnd.prettyString()
                          + " does not have path on the circuit node "
                          + NE.getName());
            }
            return false;
         }
      }
      // Ensure that all circuit drops are represented in the path
      for (Iterator cdit = getCktDrops().iterator(); cdit.hasNext();) {
         NetCircuitDropInfo dropInfo = (NetCircuitDropInfo) cdit.next();
         NetCircuitEnd dropCktEnd = dropInfo.getNetCktEnd();
         INetElement NE = dropCktEnd.getNetElement();
         if (NE == null) {
            if (dbgOn()) {
               db.println("Circuit drop " + dropCktEnd.prettyString()
                          + " is on a non-existing NE");
            }
            return false;
         }

         NetCircuitNode cktNode = null;
         List matchingNodes = getCircuitNodeFromNE(NE);
         if (matchingNodes != null) {
            if (matchingNodes.size() > 1) {
               cktNode = getCircuitNodeFromCktEnd(dropCktEnd);
            } else {
               cktNode = (NetCircuitNode) matchingNodes.get(0);
            }
         }

         if (cktNode == null) {
            if (dbgOn()) {
               db.println("The corresponding circuit node on "
                          + "circuit drop " + dropCktEnd.prettyString()
                          + " does not exist");
            }
            return false;
         }
         if (!dropCktEnd.isNodeDrop() && !dropCktEnd.isEtherP2PCircuitEnd()
             && cktNode.getConnectionPathEnd(dropCktEnd) == null) {
            if (dbgOn()) {
               db.println("Circuit drop " + dropCktEnd.prettyString()
                          + " does not have path on the circuit node "
                          + NE.getName());
            }
            return false;
         }
      }
      return true;
   }

   /**
    * Bidir src/drop management. Src = bridges. Drop = selectors.
    */
   private boolean validateBidirSrcDropCombo(int[] validCombo) {

      for (int i = 0; i < bidirTable.length; i++) {
         if (Arrays.equals(validCombo, bidirTable[i])) {
            return true;
         }
      }
      return false;
   }

   /**
    * Full completeness check for circuits with circuit info. Routing directions are aligned on
    * every call, even when a later step fails. Only when every step passes does a circuit that is
    * neither in roll nor in conversion get state 1, with its LAP hooked up for LO circuits and its
    * LO circuits connected for LAP circuits.
    */
   synchronized boolean completeCheck() {

      if (dbgOn()) {
         db.println("completeCheck() for "
                    + getCircuitName()
                    + "; Number of cktNodes = "
                    + getCktNodeListSize());
      }

      if (inRoll()) {
         this.setState(8);
      }

      if (inConversion()) {
         this.setState(11);
      }

      // Run before the circuit-info test, so node routing directions are realigned even on the TL1
      // path and on early returns; its result only takes effect after the source node is set.
      boolean isPassed = this.setCircuitRoutingDirection();

      if (!circuitInfoActive()) {
         if (dbgOn()) {
            db.println("Completeness check failed because Circuit Info is not active");
         }
         // Without circuit info, sources and drops are rebuilt from the nodes and the check
         // reports failure, so callers fall back to checkAndUpdateCircuit.
         this.initSourcesAndDrops();
         return false;
      }

      if (!setSrcCircuitNode()) {
         return false;
      }

      if (!isPassed) {
         return false;
      }

      marker.markUpsr();
      marker.markDri();

      // Further validate the topology against circuit source/drops
      if (!this.validateCircuitEndsInTopology()) {
         if (dbgOn()) {
            db.println("The source and drop info in the circuit"
                       + " model can not completely show up in the circuit path");
         }
         return false;
      }

      if (!this.isNodesStructureComplete()) {
         return false;
      }

      // Tests the state before it is raised to 1 below; splice listeners are cleaned only when
      // entering from state 4.
      if (this.state == 4) {
         this.cleanupSpliceListeners();
      }

      if (dbgOn()) {
         db.println("completeCheck passed. Setting the appropriate state");
      }

      if (!inRoll() && !inConversion()) {
         this.setState(1);
         if (this.getCircuitTypeObj().isLoCircuitType()) {
            ((LoCcatCircuit) this).setLap();
         }
         if (this.getCircuitTypeObj().isLAPCircuitType()) {
            this.connectLoCircuitsToLAP();
         }
      }
      return true;
   }

   /**
    * Completeness check for circuits without active circuit info (TL1
    * circuits): sources and drops are derived from the circuit nodes and the
    * circuit state is set from the result.
    */
   synchronized protected boolean tl1CircuitCompleteCheck() {

      if (dbgOn()) {
         db.println("tl1CircuitCompleteCheck() for "
                    + getCircuitName()
                    + "; Number of cktNodes = "
                    + getCktNodeListSize());
      }
      if (circuitInfoActive()) {
         if (dbgOn()) {
            db.println("circuit Info is Active : CTC ckt.");
         }
         return false;
      }
      boolean isPassed = this.setCircuitRoutingDirection();

      if (!this.initSourcesAndDrops()) {
         return false;
      }

      if (!isPassed) {
         return false;
      }

      marker.markUpsr();
      marker.markDri();

      if (!this.isNodesStructureComplete()) {
         return false;
      }

      if (inRoll()) {
         this.setState(8);
      } else if (inConversion()) {
         this.setState(11);
      } else {
         try {
            if (this.isTl1Ckt()) {
               this.setState(5);
            } else {
               this.setState(4);
            }
         } catch (IncorrectCircuitState T) {
            // the state is left unchanged
         }
      }
      return true;
   }

   /**
    * Compares the connection direction of all nodes. When they all agree, the circuit direction is
    * set to theirs and the check passes; with no nodes it passes without change. Mixed directions
    * pass only for UPSR circuits with direction 0. A circuit without circuit info and direction 1
    * is first moved to 0, so a TL1 UPSR circuit can pass.
    */
   private boolean isValidConnDir() {
      if (dbgOn()) {
         db.println("isValidConnDir()");
      }
      NetCircuitNode ccn = null;
      boolean first = true;
      boolean diag = true;
      int tmpDir = getCircuitDir();
      int currDir = tmpDir;
      for (Iterator ccit = getCircuitNodes().iterator(); ccit.hasNext();) {
         ccn = (NetCircuitNode) ccit.next();
         if (first) {
            first = false;
            currDir = ccn.getConnDir();
            tmpDir = currDir;
         } else {
            currDir = ccn.getConnDir();
            if (currDir != tmpDir) {
               diag = false;
            }
         }
      }

      if (diag) {
         if (getCircuitDir() != currDir) {
            setCircuitDir(currDir);
            this.setChanged();
         }
         return true;
      }

      if (!circuitInfoActive() && (getCircuitDir() == 1)) {
         setCircuitDir(0);
         this.setChanged();
      }
      // mixed connection directions are accepted on UPSR circuits
      if (getCircuitDir() == 0 && isUpsrCircuit()) {
         return true;
      }

      if (dbgOn()) {
         db.println("isValidConnDir() failed");
      }
      return false;
   }

   /**
    * Asks each node upsrBridgeOrSelector; hasUpsrConnection below asks about the connection types
    * instead, so the two can disagree.
    */
   public boolean isUpsrCircuit() {
      NetCircuitNode ccn = null;

      for (Iterator ccit = getCircuitNodes().iterator(); ccit.hasNext();) {
         ccn = (NetCircuitNode) ccit.next();
         if (ccn.upsrBridgeOrSelector()) {
            return true;
         }
      }
      return false;
   }

   protected boolean hasUpsrConnection() {
      NetCircuitNode ccn = null;

      for (Iterator ccit = getCircuitNodes().iterator(); ccit.hasNext();) {
         ccn = (NetCircuitNode) ccit.next();
         if (ccn.isUpsrSelectorConn() || ccn.isUpsrBridgeConn()) {
            return true;
         }
      }
      return false;
   }

   // Create reverse ckt link span for this circuit (wrap a routed linkspan with a
   //     circuit link span and adds to this circuit)

   protected NetCircuitSpan changeNetLinkDir(NetCircuitSpan ckt_span) {
      NetLinkSpan net_span = (NetLinkSpan) ckt_span.getNetLinkSpan();
      NetCircuitNode srcCCN = (NetCircuitNode) ckt_span.getSrcNCN();
      NetCircuitNode dstCCN = (NetCircuitNode) ckt_span.getDstNCN();

      eSpanDirection srcCCNdir = null;
      eSpanDirection dstCCNdir = null;

      if (srcCCN != null) {
         srcCCNdir = srcCCN.findDir(ckt_span);
      }
      if (dstCCN != null) {
         dstCCNdir = dstCCN.findDir(ckt_span);
      }

      if (srcCCNdir == null || dstCCNdir == null) {
         if (dbgOn()) {
            debug("changeNetLinkDir: oldSpan has no src or dst NE");
         }
         ckt_span.dispose(false);
         return null;
      }

      INetLink reverseLink = net_span.getReverseLink();
      // The reverse link must take the old destination HO number as its source and the old source
      // HO number as its destination, because those are the numbers the new span will carry.
      if (reverseLink == null
          || !reverseLink.isValidSrcHoNumber(ckt_span.getDstHoNum())
          || !reverseLink.isValidDstHoNumber(ckt_span.getSrcHoNum())) {
         if (dbgOn()) {
            debug("changeNetLinkDir: oldSpan has invalid reverse link");
         }
         ckt_span.dispose(false);
         return null;
      }

      // create a new ckt span which represents the reverse of this link span
      NetLinkSpan new_netspan = new NetLinkSpan(net_span.getReverseLink(),
                                                net_span.getLink(),
                                                net_span.getDstHoNum(),
                                                net_span.getSrcHoNum(),
                                                net_span.getLoNum());
      // The omni flag, UPSR link and per-end states carry over. The states are crossed: the old
      // destination state becomes the new source state.
      new_netspan.setOmni(net_span.getOmni());

      NetCircuitSpan new_span
        = NetCircuitSpanFactory.createCircuitSpan(this,
                                                  new_netspan,
                                                  null,
                                                  null);
      new_span.setUpsrLink(ckt_span.getUpsrLink());
      new_span.setSrcState(ckt_span.getDstState());
      new_span.setDstState(ckt_span.getSrcState());

      if (dbgOn()) {
         debug("changeNetLinkDir:");
         debug("  oldSpan: " + ckt_span.prettyString());
         debug("  newSpan: " + new_span.prettyString());
      }

      // Passing true here and false on the failure paths above is the only difference between
      // successful and failed disposal of the old span.
      ckt_span.dispose(true);

      if (new_span.getLink().isDeleted()) {
         if (dbgOn()) {
            debug("changeNetLinkDir: Link is deleted; ");
         }
         return null;
      }

      // need to add all the CCN's to the spans so the drops, sources, directions are right
      NetCircuitNode srcCktNode = dstCCN;
      NetCircuitNode dstCktNode = srcCCN;
      if (srcCktNode instanceof LoYCircuitNode) {
         ((LoCircuitSpan) new_span).setSrcFabricated();
      }
      if (dstCktNode instanceof LoYCircuitNode) {
         ((LoCircuitSpan) new_span).setDstFabricated();
      }

      boolean isLAP = false;
      // For LAP links the end nodes are found again by NE instead of swapping the old ones.
      // restoreLapHoNode may add or replace nodes, so the lookup is repeated after it; with
      // several nodes on an NE the first one is taken.
      if (ckt_span.getLink().isLAP()) {
         isLAP = true;
         srcCktNode = null;
         dstCktNode = null;
         List ccList = getCircuitNodeFromNE(new_netspan.getLink().getSrc());
         if (ccList != null) {
            if (ccList.size() > 1 && dbgOn()) {
               debug("changeNetLinkDir: LAP has MXPN !!!");
            }
            srcCktNode = (NetCircuitNode) ccList.get(0);
         }
         ccList = getCircuitNodeFromNE(new_netspan.getLink().getDst());
         if (ccList != null) {
            if (ccList.size() > 1 && dbgOn()) {
               debug("changeNetLinkDir: LAP has MXPN !!!");
            }
            dstCktNode = (NetCircuitNode) ccList.get(0);
         }
         restoreLapHoNode(srcCktNode, dstCktNode, new_netspan);
         ccList = getCircuitNodeFromNE(new_netspan.getLink().getSrc());
         if (ccList != null) {
            if (ccList.size() > 1 && dbgOn()) {
               debug("changeNetLinkDir: LAP has MXPN !!!");
            }
            srcCktNode = (NetCircuitNode) ccList.get(0);
         }
         ccList = getCircuitNodeFromNE(new_netspan.getLink().getDst());
         if (ccList != null) {
            if (ccList.size() > 1 && dbgOn()) {
               debug("changeNetLinkDir: LAP has MXPN !!!");
            }
            dstCktNode = (NetCircuitNode) ccList.get(0);
         }
      }
      new_span.setSrcNCN(srcCktNode);
      new_span.setDstNCN(dstCktNode);
      // add the new spans internal splice links reversed
      if (srcCktNode != null) {
         // Each node adds the span in the reverse of the direction the other node had on the old
         // span, matching the swap of source and destination nodes above.
         srcCktNode.addActiveSpan(new_span,
                                  eSpanDirection.reverse(dstCCNdir));
      }
      if (dstCktNode != null) {
         dstCktNode.addActiveSpan(new_span,
                                  eSpanDirection.reverse(srcCCNdir));
      }

      // within a circuit merge, report an end node of the LAP span
      if (inCircuitMerge && isLAP) {
         NetCircuitNode n = (srcCktNode != null)
           ? srcCktNode : dstCktNode;
         if (n != null) {
            lapNodeCreated(n);
         }
      }

      return new_span;
   }

   /**
    * Empty here; changeNetLinkDir calls it between its two LAP node lookups, so an override can
    * add or replace the nodes for the reversed span.
    */
   protected void restoreLapHoNode(NetCircuitNode srcCktNode,
                                   NetCircuitNode dstCktNode,
                                   NetLinkSpan linkSpan) {
   }


   protected void cleanupSpliceListeners() {
      Iterator ccit = this.getCircuitNodes().iterator();
      while (ccit.hasNext()) {
         NetCircuitNode ccn = (NetCircuitNode) ccit.next();
         ccn.cleanupSpliceListeners();
      }
   }

   /**
    * Checks, in order, the source/drop counts (validateCircuitTopology), each node's own
    * completeness, and connection direction consistency. An I/O error at a node counts as
    * incomplete. The last step can change the circuit direction as a side effect.
    */
   synchronized protected boolean isNodesStructureComplete() {
      if (dbgOn()) {
         db.println("Node structure complete check");
      }
      NetCircuitNode ccn;
      if (!this.validateCircuitTopology()) {
         return false;
      }

      Iterator ccit = this.getCircuitNodes().iterator();
      while (ccit.hasNext()) {
         ccn = (NetCircuitNode) ccit.next();
         try {
            if (!ccn.completeCheck()) {
               if (dbgOn()) {
                  db.println("Completeness check failed at node "
                             + ccn.getNetElement().getName());
               }
               return false;
            }
         } catch (AbstractCmsIOException T) {
            if (dbgOn()) {
               db.println("AbstractCmsIOException during NodesStructureComplete check");
               SDebug.printStackTrace(T);
            }
            return false;
         }
      }
      if (!isValidConnDir()) {
         return false;
      }

      if (dbgOn()) {
         db.println("Node structure complete check passed");
      }

      return true;
   }

   /**
    * Check to see if this circuit represents a "stiched" ethernet circuit
    */
   protected boolean isStitchedEthernet() {
      return false;
   }

   /**
    * Check to see if this circuit is an Ethernet circuit type.
    */
   protected boolean isEthernet() {
      return false;
   }

   public void setMemberPrefs(MemberPrefs pref) {
      this.memberPrefs = pref;
   }

   public MemberPrefs getMemberPrefs() {
      return this.memberPrefs;
   }

   /**
    * Path protection 5 in the member preferences marks a DRI member; memberPrefs must be set
    * before this is called.
    */
   protected boolean isDriMemberPref() {
      return memberPrefs.getPathProtection()
        == 5;
   }

   /**
    * Set the roll flag for the circuit taking care of
    * doing anything else that needs to be done to handle roll
    */
   public void setInRoll(boolean b) {
      if (b) {
         setCktOperation(4);
      } else {
         setCktOperation(0);
      }
      try {
         if (!circuitInfoActive()) {
            if (!tl1CircuitCompleteCheck()) {
               this.checkAndUpdateCircuit();
            }
         } else {
            if (!this.completeCheck()) {
               this.checkAndUpdateCircuit();
            }
         }
         updateEvent.changed = true;
         NetCircuitWatchDog.instance().queueCircuitUpdate(this, this, "changed");
      } catch (AbstractCmsIOException T) {
         if (db.on()) {
            db.println("Error setting roll flag");
         }
      }
   }

   /**
    * If circuit is in roll
    */
   public boolean inRoll() {
      // A circuit counts as in roll when its own operation is 4 or when any node reports roll.
      if (getCktOperation() == 4) {
         return true;
      }
      if (anyNodeInRoll()) {
         return true;
      }
      return false;
   }

   /**
    * Records each node's current roll flag as it goes, so nodes after the first rolling node keep
    * their earlier recorded status. An I/O error makes the result false.
    */
   private boolean anyNodeInRoll() {
      NetCircuitNode n;
      try {
         Iterator it = getCircuitNodes().iterator();
         while (it.hasNext()) {
            n = (NetCircuitNode) it.next();
            boolean curr_roll_flag = n.inRoll();
            n.setCurrRollStatus(curr_roll_flag);
            if (curr_roll_flag) {
               return true;
            }
         }
      } catch (AbstractCmsIOException t) {
         return false;
      }
      return false;
   }

   /**
    * If circuit is in Conversion
    */
   public boolean inConversion() {
      try {
         Iterator it = getCircuitNodes().iterator();
         while (it.hasNext()) {
            NetCircuitNode n = (NetCircuitNode) it.next();
            if (n.inConnectionConversion()) {
               if (db.on()) {
                  db.println("In conversion on connection is true "
                             + n.getName());
               }
               return true;
            }
         }
      } catch (AbstractCmsIOException t) {
         return false;
      }
      return false;
   }

   /**
    * Returns the conversion operation of the first converting node, or -1 when no node is
    * converting or a node lookup fails.
    */
   public int getConversionOperation() {
       
      if (!inConversion()) {
         return -1;
      }
      try {
         Iterator it = getCircuitNodes().iterator();
         NetCircuitNode n;
         int state = -1;
         while (it.hasNext()) {
            n = (NetCircuitNode) it.next();
            if (n.inConnectionConversion()) {
               state = n.getConversionOp();
               break;
            }
         }
         return state;
      } catch (AbstractCmsIOException t) {
         return -1;
      }
   }

   /**
    * Setting the flag works only from states 1 or 5, which move to operation 5 and state 11.
    * Clearing works only from state 11, and waits while any node is still in state 4. Only then
    * does a completeness check restore the circuit state. Any other combination does nothing.
    */
   protected void setInConnectionConversion(boolean set) {
      if (db.on()) {
         db.println("setInConnectionConversion: flag => " + set);
      }
      if (set
          && ((this.state == 1)
          || (this.state == 5))) {
         this.setCktOperation(5);
         if (db.on()) {
            db.println("setInConnectionConversion: state => "
                       + EnumStrings.getString(INetCircuitOperation.class, getCktOperation()));
         }
         this.setState(11);
      }//set conversion pending
      else if (!set
               && (this.state == 11)) {
         Iterator i = this.getCircuitNodes().iterator();
         NetCircuitNode node;
         while (i.hasNext()) {
            node = (NetCircuitNode) i.next();
            if (node.getState() == 4) {
               if (db.on()) {
                  db.println("setInConnectionConversion: found NCN "
                             + node.getName() + " still in CONN_PEND");
               }
               return;
            }
         }
         if (!this.completeCheck()) {
            this.checkAndUpdateCircuit();
         }
      }
   }// end setInConnectionConversion

   protected void addActiveSpan(NetCircuitSpan addSpan) {
      insertCktSpan(addSpan);
   }

   protected void disposeActiveSpan(NetCircuitSpan addSpan) {
      removeCktSpan(addSpan);
   }

   /**
    * Insert into cktSpanList
    */
   protected void insertCktSpan(NetCircuitSpan insertingSpan) {
      // Keyed by link. A span for a link already present is ignored, and the early return also
      // leaves the changed flag untouched.
      synchronized (cktSpanList) {
         if (this.cktSpanList.containsKey(insertingSpan.getLink())) {
            if (dbgOn()) {
               db.println("insertCktSpan: span already in list; ignored");
            }
            return;
         }
         if (dbgOn()) {
            db.println("cktSpanList.put("
                       + insertingSpan.getLink().prettyString()
                       + ") to circuit "
                       + prettyString(this.circuitId));
         }
         cktSpanList.put(insertingSpan.getLink(), insertingSpan);
      }
      this.setChanged();
   }

   /**
    * Delete from circuit nodes list
    */
   protected void removeCktSpan(NetCircuitSpan removingSpan) {
      // Looks up by link, so a different span object on the same link removes the stored one.
      synchronized (cktSpanList) {
         if (!cktSpanList.containsKey(removingSpan.getLink())) {
            if (dbgOn()) {
               db.println("removeCktSpan: span not found!");
            }
            return;
         } else {
            if (dbgOn()) {
               db.println("cktSpanList.remove("
                          + removingSpan.getLink().prettyString()
                          + ") from circuit "
                          + prettyString(this.circuitId));
            }
            cktSpanList.remove(removingSpan.getLink());
         }
      }
      this.setChanged();
   }

   /**
    * Insert into cktNodeList
    */
   protected void insertCktNode(NetCircuitNode insertingNode) {
      List spans = this.getCircuitSpans();
      synchronized (cktNodeList) {
         if (dbgOn()) {
            db.println("insertCktNode(): " + insertingNode.getNameAndClass());
         }
         Object obj = cktNodeList.get(insertingNode.getNetElement());
         if (obj != null) {
            if (dbgOn()) {
               db.println("insertCktNode(): Inserting node to "
                          + "already present List");
            }
            List nodes = (List) obj;
            boolean found = false;
            for (Iterator it = nodes.iterator(); it.hasNext();) {
               if (((NetCircuitNode) it.next()).equals(insertingNode)) {
                  found = true;
                  break;
               }
            }
            if (!found) {
               nodes.add(insertingNode);
               cktNodeList.put(insertingNode.getNetElement(), nodes);
               if (insertingNode.hasDualConnections()) {
                  updateSpansWithDcn(insertingNode, spans);
               }
            }
         } else {
            List nodes = Collections.synchronizedList(new LinkedList());
            nodes.add(insertingNode);
            cktNodeList.put(insertingNode.getNetElement(), nodes);
            if (insertingNode.hasDualConnections()) {
               updateSpansWithDcn(insertingNode, spans);
            }
         }
      }
      this.setChanged();
   }

   /**
    * Span ends are compared by reference with the dual node's two halves; every span pointing at
    * either half is pointed at the dual node instead.
    */
   private void updateSpansWithDcn(NetCircuitNode insertingNode, List spans) {
      if (insertingNode.hasDualConnections() && !spans.isEmpty()) {
         DualConnectionCircuitNode dcn = (DualConnectionCircuitNode) insertingNode;
         NetCircuitNode fstNode = dcn.getFstCircuitNode();
         NetCircuitNode secNode = dcn.getSecCircuitNode();

         for (Iterator it = spans.iterator(); it.hasNext();) {
            NetCircuitSpan ns = (NetCircuitSpan) it.next();
            NetCircuitNode src = (NetCircuitNode) ns.getSrcNCN();
            NetCircuitNode dest = (NetCircuitNode) ns.getDstNCN();
            if (src != null && (src == fstNode || src == secNode)) {
               ns.setSrcNCN(dcn);
            }
            if (dest != null && (dest == fstNode || dest == secNode)) {
               ns.setDstNCN(dcn);
            }
         }
      }
   }

   /**
    * Like insertCktNode(NetCircuitNode); unless keepExisting is set, the nodes
    * already on the same NE are replaced by the new one.
    */
   protected void insertCktNode(NetCircuitNode insertingNode, boolean keepExisting) {
      List spans = this.getCircuitSpans();
      synchronized (cktNodeList) {
         if (dbgOn()) {
            db.println("insertCktNode(): " + insertingNode.getNameAndClass());
         }
         Object obj = cktNodeList.get(insertingNode.getNetElement());
         if (obj != null) {
            if (dbgOn()) {
               db.println("insertCktNode(): Inserting node to "
                          + "already present List");
            }
            List nodes = (List) obj;
            boolean found = false;
            for (Iterator it = nodes.iterator(); it.hasNext();) {
               if (((NetCircuitNode) it.next()).equals(insertingNode)) {
                  found = true;
                  break;
               }
            }
            if (!found) {
               if (!keepExisting) {
                  nodes.clear();
               }
               nodes.add(insertingNode);
               cktNodeList.put(insertingNode.getNetElement(), nodes);
               if (insertingNode.hasDualConnections()) {
                  updateSpansWithDcn(insertingNode, spans);
               }
            }
         } else {
            List nodes = Collections.synchronizedList(new LinkedList());
            nodes.add(insertingNode);
            cktNodeList.put(insertingNode.getNetElement(), nodes);
            if (insertingNode.hasDualConnections()) {
               updateSpansWithDcn(insertingNode, spans);
            }
         }
      }
      this.setChanged();
   }

   /**
    * Delete from circuit nodes list
    */
   protected void removeCktNode(NetCircuitNode removingNode) {
      // Source node fields are cleared by reference before the map changes. The node is removed by
      // equals, and an emptied NE entry is deleted to keep the rule that mapped lists are never
      // empty.
      if (this.srcCircuitNode == removingNode) {
         this.srcCircuitNode = null;
      }
      if (this.secSrcCircuitNode == removingNode) {
         this.secSrcCircuitNode = null;
      }
      synchronized (cktNodeList) {
         if (dbgOn()) {
            db.println("removeCktNode(): " + removingNode.getNameAndClass());
         }
         List nodes = (List) cktNodeList.get(removingNode.getNetElement());
         if (nodes != null) {
            nodes.remove(removingNode);
            if (nodes.isEmpty()) {
               cktNodeList.remove(removingNode.getNetElement());
            }
         }// end of found expected ccn
      }
      this.setChanged();
   }

   /**
    * @return LinkedList of required INetLinkSpan(s)
    */
   public LinkedList getRequiredSpans() {
      LinkedList html_required_spans = new LinkedList();
      Iterator it = this.getCircuitSpans().iterator();
      NetCircuitSpan span = null;
      while (it.hasNext()) { // for each span
         span = (NetCircuitSpan) it.next();
         if (span.getSrcState() != 4) {
            continue;
         }
         html_required_spans.add(span.getNetLinkSpan());
      }
      return html_required_spans;
   }

   /**
    * @return LinkedList of required INetLinkSpan(s)
    */
   public LinkedList getRequiredSpans(INetElement src) {
      // As above, limited to spans whose link starts or ends at src, compared by reference.
      LinkedList html_required_spans = new LinkedList();
      Iterator it = this.getCircuitSpans().iterator();
      NetCircuitSpan span = null;
      INetLink link;
      while (it.hasNext()) { // for each span
         span = (NetCircuitSpan) it.next();
         if (span.getSrcState() != 4) {
            continue;
         }
         link = span.getNetLinkSpan().getLink();
         if (link.getSrc() == src || link.getDst() == src) {
            html_required_spans.add(span.getNetLinkSpan());
         }
      }
      return html_required_spans;
   }

   /**
    * Removes spans whose source and destination are both in state 2. Each end node removes the
    * span with BIDIRECTIONAL for a bidirectional circuit or an omni span, except for OCHNC and OTT
    * circuit types. Otherwise the source node uses ORIGINATING and the destination node
    * TERMINATING. A copy of the span list is iterated, so removal does not disturb the loop.
    */
   protected void removeRoutedSpans() {
      if (dbgOn()) {
         db.println("removeRoutedSpans");
      }
      Iterator it = this.getCircuitSpans().iterator();
      NetCircuitSpan span = null;
      while (it.hasNext()) { // for each span
         span = (NetCircuitSpan) it.next();
         if (span.getSrcState() != 2) {
            continue;
         } else if (span.getDstState() != 2) {
            if (dbgOn()) {
               db.println("span src. is routed, but dst. is not");
            }
            continue;
         }
         if (dbgOn()) {
            db.println("removing ROUTED span: " + span.prettyString());
         }
         this.removeCktSpan(span);
         this.setChanged();

         NetCircuitNode srcCktNode = (NetCircuitNode) span.getSrcNCN();
         NetCircuitNode dstCktNode = (NetCircuitNode) span.getDstNCN();

         eSpanDirection dir = null;
         if (!this.getCircuitTypeObj().isOchncType()
             && !this.getCircuitTypeObj().isOchTrailTunnelCircuitType()
             && (isBidirectional()
             || span.getNetLinkSpan().getOmni())) {
            dir = eSpanDirection.BIDIRECTIONAL;
         }
         if (srcCktNode == null) {
            if (dbgOn()) {
               db.println("src circuit node not found");
            }
         } else {
            if (dir != eSpanDirection.BIDIRECTIONAL) {
               dir = eSpanDirection.ORIGINATING;
            }
            srcCktNode.removeRoutedSpan(span, dir);
         }
         if (dstCktNode == null) {
            if (dbgOn()) {
               db.println("dst circuit node not found");
            }
         } else {
            if (dir != eSpanDirection.BIDIRECTIONAL) {
               dir = eSpanDirection.TERMINATING;
            }
            dstCktNode.removeRoutedSpan(span, dir);
         }
      }
   }

   /**
    * Provision the internal directed spans in order to set the path in the IML
    * Select operator do this for us.
    */
   protected void tentative2Routed()
     throws DeletionError, IncorrectCircuitState {
      operator.tentative2Routed();
   }

   protected void tentative2Active() {
      operator.tentative2Active();
   }

   /**
    * Sets path protection 2 on every circuit-level drop; setPathProtForDrops uses the same value
    * when there are no bridges.
    */
   protected void setTL1DropPathUnprot() {
      for (Iterator cdit1 = this.getDrops().iterator(); cdit1.hasNext();) {
         NetCircuitDropInfo cdi = (NetCircuitDropInfo) cdit1.next();
         cdi.setPathProt(2);
      }
   }

   /**
    * Reset circuit nodes administrative state (make sure changes are rolled
    * back)
    */
   protected void revertAdminState() throws AdminStateProvisioningError {

      boolean failed = false;
      NetCircuitNode circuitNode;
      // Set admin state on all nodes
      Iterator it = this.getCircuitNodes().iterator();

      // Revert circuit node state
      synchronized (this) {
         while (it.hasNext()) {

            circuitNode = (NetCircuitNode) it.next();

            if (circuitNode.getState() == 3) {
               try {
                  circuitNode.revertAdminState();
                  // Log all exceptions
               } catch (Exception e) {
                  SDebug.printStackTrace(e);
                  if (dbgOn()) {
                     db.println("Unable to revert admin state on "
                                + circuitNode.getName() + " " + e);
                  }
                  // Flag the error
                  failed = true;
               }
            }
         }
      }
      // If necessary throw exception
      if (failed) {
         throw new AdminStateProvisioningError("The circuit could not be "
                                               + "reverted to its previous state.");
      }
   }

   /**
    * Adds a source at circuit level and attaches it to the source or secondary source node on the
    * same NE, compared by reference. If neither node is on that NE, the source exists only at
    * circuit level until nodes are re-derived.
    */
   public void addSource(INetCircuitEnd src) throws SanityCheckFailed {
      if (src != null) {
         NetCircuitEnd srcCktEnd = NetCircuitEndFactory.createCircuitEnd(circuitInfo.getCircuitType(), src);
         if (srcCktEnd == null) {
            throw new SanityCheckFailed("Cannot find cktend" + src);
         }
         circuitInfo.addSrcPoint(srcCktEnd.getCircuitEnd());
         insertSource(srcCktEnd);
         if (srcCircuitNode != null && srcCircuitNode.getNetElement() == srcCktEnd.getNetElement()) {
            srcCircuitNode.addSource(srcCktEnd);
         } else if (secSrcCircuitNode != null && secSrcCircuitNode.getNetElement() == srcCktEnd.getNetElement()) {
            secSrcCircuitNode.addSource(srcCktEnd);
         }
      }
   }

   public synchronized void addDrop(INetCircuitEnd drop, RoutePrefs routePrefs)
     throws AllocFailed, CircuitDropOutstanding, ObjNotFound,
     SanityCheckFailed, IncorrectCircuitState {
      operator.addDrop(drop, routePrefs);
   }

   /**
    * The change notification is skipped while the operation is 1 and otherwise sent without
    * notifying the VCAT parent.
    */
   public void deleteDrop(INetCircuitEnd drop)
     throws CircuitDropOutstanding, ObjNotFound, CannotDeleteLastDrop,
     IncorrectCircuitState, SanityCheckFailed, DeletionError, AbstractCmsIOException {
      operator.deleteDrop(drop);
      if (getCktOperation() != 1) {
         notifyChanged(false);
      }
   }

   /**
    * Returns a copy, so callers such as removeRoutedSpans can remove spans from the circuit while
    * iterating it.
    */
   public List getCircuitSpans() {
      LinkedList spans;
      synchronized (cktSpanList) {
         spans = new LinkedList(cktSpanList.values());
      }
      return spans;
   }

   /**
    * Copy of the link-to-span map in the same order; the span objects themselves are shared.
    */
   protected Map getCircuitSpanMap() {
      Map spanMap = new TreeMap(new NetLinkComparator());
      synchronized (cktSpanList) {
         spanMap.putAll(cktSpanList);
      }
      return spanMap;
   }

   /**
    * Keeps spans with either side in state 4, while getRequiredSpans needs the source side to be
    * 4.
    */
   public List getActiveCircuitSpans() {
      List spans = getCircuitSpans();
      Iterator it = spans.iterator();
      while (it.hasNext()) {
         INetCircuitSpan span = (INetCircuitSpan) it.next();
         if (span.getSrcState() != 4 && span.getDstState() != 4) {
            it.remove();
         }
      }
      if (dbgOn()) {
         db.println("getActiveCircuitSpans: returning " + spans.size() + " spans");
      }
      return spans;
   }

   /**
    * Keeps spans with either side in state 2, while removeRoutedSpans removes only spans with both
    * sides in state 2.
    */
   public List getRoutedCircuitSpans() {
      List spans = getCircuitSpans();
      Iterator it = spans.iterator();
      while (it.hasNext()) {
         INetCircuitSpan span = (INetCircuitSpan) it.next();
         if (span.getSrcState() != 2 && span.getDstState() != 2) {
            it.remove();
         }
      }
      if (dbgOn()) {
         db.println("getRoutedCircuitSpans: returning " + spans.size() + " spans");
      }
      return spans;
   }

   public int getCircuitSpanNum() {
      return cktSpanList.size();
   }

   public INetCircuitNode getSrcCircuitNode() {
      return srcCircuitNode;
   }

   protected INetCircuitNode getSecSrcCircuitNode() {
      return secSrcCircuitNode;
   }

   /**
    * Flattened copy ordered by NE, then by insertion within an NE. A dual-connection node appears
    * as a single entry; getExtendedNodeList expands it into its two halves.
    */
   public List getCircuitNodes() {
      List nodes = new LinkedList();
      synchronized (cktNodeList) {
         Iterator it = new LinkedList(cktNodeList.values()).iterator();
         while (it.hasNext()) {
            for (NetCircuitNode ccn : (List<NetCircuitNode>) it.next()) {
               nodes.add(ccn);
            }
         }
      }
      return nodes;
   }

   /**
    * The map is a copy but its values are the live per-NE lists, so changes to a list show up in
    * both.
    */
   public Map getCircuitNodesMap() {
      Map nodeMap = new TreeMap(new NetElemComparator());
      synchronized (cktNodeList) {
         nodeMap.putAll(cktNodeList);
      }
      return nodeMap;
   }

   protected int getCktNodeListSize() {
      return cktNodeList.size();
   }

   /**
    * Also true for an NE that holds a source but no circuit node yet.
    */
   protected boolean usesNetElement(INetElement ne) {
      return doesCircuitUseNetElem(ne) || hasSourceWithNetElement(ne);
   }

   public boolean doesCircuitUseNetElem(INetElement ne) {
      if (getCircuitNodeFromNE(ne) != null) {
         return true;
      }
      return false;
   }

   protected boolean doesCircuitUseConn(INetElement ne, IConnectionModel conn) {
      if (getCircuitNodeFromConn(ne, conn) == null) {
         return false;
      }
      return true;
   }

   /**
    * Returns the live per-NE list (not a copy), or null for a null or unused NE; callers must not
    * expect an empty list.
    */
   public List getCircuitNodeFromNE(INetElement ne) {
      List nodes = null;
      if (ne == null) {
         if (dbgOn()) {
            db.println("getCircuitNodeFromNE: null value passed");
         }
      } else {
         nodes = (List) cktNodeList.get(ne);
      }
      return nodes;
   }

   /**
    * Finds the dual-connection node on ccn's NE that contains ccn as either half, or null.
    */
   public NetCircuitNode getDualConnectionCircuitNode(NetCircuitNode ccn) {
      if (ccn == null) {
         if (dbgOn()) {
            db.println("getDualConnectionCircuitNode: null value passed");
         }
      } else {
         List matchingNodes = getCircuitNodeFromNE(ccn.getNetElement());
         if (matchingNodes != null) {
            for (NetCircuitNode node : (List<NetCircuitNode>) matchingNodes) {
               if (node instanceof DualConnectionCircuitNode) {
                  DualConnectionCircuitNode dcn = (DualConnectionCircuitNode) node;
                  if (dcn.getFstCircuitNode().equals(ccn)
                      || dcn.getSecCircuitNode().equals(ccn)) {
                     return dcn;
                  }
               }
            }
         }
      }
      return null;
   }

   /**
    * Picks the node on the end's NE that holds the end as a source, a drop or a connection end.
    * For a node-drop end it also accepts the first node on the NE for Ethernet and tunnel
    * circuits, and the first OTT node for OTT circuits. The end is cast to NetCircuitEnd.
    */
   public NetCircuitNode getCircuitNodeFromCktEnd(INetCircuitEnd cktEnd) {
      INetElement NE = cktEnd.getNetElement();
      if (NE == null) {
         if (dbgOn()) {
            db.println("getCircuitNodeFromCktEnd: NE not found for cktEnd");
         }
         return null;
      }
      List matchingNodes = getCircuitNodeFromNE(NE);
      if (matchingNodes != null) {
         for (NetCircuitNode ccn : (List<NetCircuitNode>) matchingNodes) {
            if (ccn.containsCktEndInSourcesOrDrops((NetCircuitEnd) cktEnd)
                || ccn.containsCktEnd((NetCircuitEnd) cktEnd)) {
               return ccn;
            }
            if (!getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
               if ((getCircuitTypeObj().isEthernetCircuitType() || getCircuitTypeObj().isTunnelCircuitType())
                   && cktEnd.isNodeDrop()) {
                  return ccn;
               }
            } else if (cktEnd.isNodeDrop() && ccn.isOchTrailTunnelNode()) {
               return ccn;
            }
         }
      }
      return null;
   }

   /**
    * First node on the NE that uses the connection, or null for null arguments or no match.
    */
   public NetCircuitNode getCircuitNodeFromConn(INetElement ne, IConnectionModel conn) {
      if (ne != null && conn != null) {
         List matchingNodes = getCircuitNodeFromNE(ne);
         if (matchingNodes != null) {
            for (Iterator it = matchingNodes.iterator(); it.hasNext();) {
               NetCircuitNode ccn = (NetCircuitNode) it.next();
               if (ccn.doesCircuitNodeUseConn(conn)) {
                  return ccn;
               }
            }
         }
         return null;
      }
      if (dbgOn()) {
         db.println("getCircuitNodeFromConn: ne or conn passed null");
      }
      return null;
   }

   /**
    * First node on the NE with at least one drop; node-drop nodes without drops are not returned.
    */
   public NetCircuitNode getCircuitNodeWithDropFromNE(INetElement ne) {
      if (ne == null && dbgOn()) {
         db.println("getCircuitNodeWithDropFromNE: null value passed");
      }
      List matchingNodes = getCircuitNodeFromNE(ne);
      if (matchingNodes != null) {
         for (NetCircuitNode ccn : (List<NetCircuitNode>) matchingNodes) {
            if (ccn.getDrops().size() != 0) {
               return ccn;
            }
         }
      }
      return null;
   }

   public boolean doesCircuitUseNetLink(INetLink link) {
      if (getCircuitSpanFromNetLink(link) != null) {
         return true;
      }
      return false;
   }

   /**
    * Exact link lookup; a span on the reverse link is not found (compare isBiDirSpanKnown).
    */
   public INetCircuitSpan getCircuitSpanFromNetLink(INetLink link) {
      return (INetCircuitSpan) cktSpanList.get(link);
   }

   /**
    * Resolves the network link that starts at the end's entity, HO and LO numbers, then returns
    * this circuit's span on it, or null.
    */
   public NetCircuitSpan getCircuitSpanFromSrcCktEnd(INetCircuitEnd cktEnd) {
      INetLink link = net.findNetLinkFromSourceCktEnd(getCircuitTypeObj().isLoCircuitType(),
                                                      cktEnd.getNetElement(),
                                                      cktEnd.getEntityIndex(),
                                                      cktEnd.getHoNum(),
                                                      cktEnd.getLoNum());
      if (link == null) {
         if (dbgOn()) {
            db.println("getCircuitSpanFromCktEnd: link not found for cktEnd");
         }
         return null;
      }
      return (NetCircuitSpan) getCircuitSpanFromNetLink(link);
   }

   public NetCircuitSpan getCircuitSpanFromDstCktEnd(INetCircuitEnd cktEnd) {
      INetLink link = net.findNetLinkFromDestinationCktEnd(getCircuitTypeObj().isLoCircuitType(),
                                                           cktEnd.getNetElement(),
                                                           cktEnd.getEntityIndex(),
                                                           cktEnd.getHoNum(),
                                                           cktEnd.getLoNum());
      if (link == null) {
         if (dbgOn()) {
            db.println("getCircuitSpanFromCktEnd: link not found for cktEnd");
         }
         return null;
      }
      return (NetCircuitSpan) getCircuitSpanFromNetLink(link);
   }

   /**
    * Collects circuit ends that sit on either side of the link. A LOT or LAP link counts only for
    * LO circuits. An OTT link counts only for OCHCC circuits and a virtual link only for OTT
    * circuits. The first pass covers circuit sources and the second covers drops. In state 4
    * node-level link ends are added. In state 8 roll-to and roll-from ends whose link is this link
    * or its reverse are added.
    */
   protected List getLinkEndpoints(INetLink link) {
      LinkedList endpoints = new LinkedList();
      if (!link.isLOTunnel() && !link.isLAP() || getCircuitTypeObj().isLoCircuitType()) {
         if (link.isOchTrailTunnel() && !getCircuitTypeObj().isOchccCircuitType()) {
            return endpoints;
         }
         if (link.isVirtual() && !getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
            return endpoints;
         }
         // first pass over the sources, second pass over the drops
         int pass = 0;
         Iterator it = getCktSources().iterator();
         while (pass < 2) {
            while (it.hasNext()) {
               NetCircuitEnd nce = (NetCircuitEnd) it.next();
               // && binds tighter than ||: an end matches when entity index, node id and HO number
               // all fit the link's source side, or all fit its destination side.
               if (nce.getEntityIndex() == link.getSrcEntityIndex()
                   && nce.getNodeId() == link.getSrc().getNodeId()
                   && link.isValidSrcHoNumber(nce.getHoLoNum().getHoNum())
                   || nce.getEntityIndex() == link.getDstEntityIndex()
                   && nce.getNodeId() == link.getDst().getNodeId()
                   && link.isValidDstHoNumber(nce.getHoLoNum().getHoNum())) {
                  endpoints.add(nce);
               }
            }
            pass++;
            it = getDropCktEnds().iterator();
         }
         // In state 4 each node is also asked for its own end on the link.
         if (getState() == 4) {
            for (NetCircuitNode ccn : (List<NetCircuitNode>) getCircuitNodes()) {
               NetCircuitEnd linkEndpoint = ccn.getLinkEndpoint(link);
               if (linkEndpoint != null) {
                  endpoints.add(linkEndpoint);
               }
            }
         }
         if (getState() == 8) {
            for (NetCircuitNode ccn : (List<NetCircuitNode>) getCircuitNodes()) {
               NetCircuitEnd rollToEnd = NetCircuitRollOperator.getRollToCktEnd(ccn);
               if (rollToEnd != null) {
                  INetLink rollLink = net.findNetLinkFromSource(false, rollToEnd.getNetElement(),
                                                               rollToEnd.getEntityIndex(),
                                                               rollToEnd.getHoNum(),
                                                               rollToEnd.getLoNum());
                  if (rollLink == link || rollLink == link.getReverseLink()) {
                     endpoints.add(rollToEnd);
                  }
               }
               NetCircuitEnd rollFromEnd = NetCircuitRollOperator.getRollFromCktEnd(ccn);
               // A roll-from end counts only while its node has no span for it yet.
               if (rollFromEnd != null && ccn.getSpanFromCktEnd(rollFromEnd) == null) {
                  INetLink rollLink = net.findNetLinkFromSource(false, rollFromEnd.getNetElement(),
                                                               rollFromEnd.getEntityIndex(),
                                                               rollFromEnd.getHoNum(),
                                                               rollFromEnd.getLoNum());
                  if (rollLink == link || rollLink == link.getReverseLink()) {
                     endpoints.add(rollFromEnd);
                  }
               }
            }
         }
         return endpoints;
      }
      return endpoints;
   }

   public synchronized void addCircuitSpan(INetLinkSpan linkSpan) throws NoRoute {
      operator.addCircuitSpan(linkSpan, null);
   }

   protected synchronized void addCircuitSpan(INetLinkSpan linkSpan, RoutePrefs routePrefs) throws NoRoute {
      operator.addCircuitSpan(linkSpan, routePrefs);
   }

   public synchronized void deleteCircuitSpan(INetLinkSpan linkSpan) {
      operator.removeRoutedCircuitSpan(linkSpan);
   }

   protected synchronized void addCircuitSpan(NetLinkSpan linkSpan, NetCircuitNode ccn, eSpanDirection dir) {
      operator.addCircuitSpan(linkSpan, ccn, dir);
   }

   public synchronized void deleteCircuitSpan(NetLinkSpan linkSpan, NetCircuitNode ccn, eSpanDirection dir) {
      operator.deleteCircuitSpan(linkSpan, ccn, dir);
   }

   public synchronized void destroySanityCheck() throws SanityCheckFailed {
      for (NetCircuitNode ccn : (List<NetCircuitNode>) getCircuitNodes()) {
         ccn.destroySanityCheck();
      }
   }

   public synchronized boolean hasMonitor() {
      for (NetCircuitNode ccn : (List<NetCircuitNode>) getCircuitNodes()) {
         if (ccn.hasMonitor()) {
            return true;
         }
      }
      return false;
   }

   /**
    * True when any NE holds more than one circuit node.
    */
   public boolean hasMxpn() {
      for (List ccList : (Collection<List>) getCircuitNodesMap().values()) {
         if (ccList.size() > 1) {
            return true;
         }
      }
      return false;
   }

   /**
    * As hasMxpn, but ignores an NE whose first node is on the primary source's NE.
    */
   public boolean hasMxpnOnIntermediateNEs() {
      for (List ccList : (Collection<List>) getCircuitNodesMap().values()) {
         if (ccList.size() > 1
             && !((INetCircuitNode) ccList.get(0)).getNetElement().equals(getPrimarySource().getNetElement())) {
            return true;
         }
      }
      return false;
   }

   /**
    * The operator runs under the lock; observers are told of the deletion afterwards without
    * notifying the VCAT parent.
    */
   public void destroyCircuit() throws IncorrectCircuitState, SanityCheckFailed, DeletionError {
      synchronized (this) {
         operator.destroyCircuit();
      }
      notifyDeleted(false);
   }

   /**
    * Tears down the parent state, the circuit-info observer and all nodes; spans are not removed
    * here.
    */
   protected synchronized void dispose() {
      if (dbgOn()) {
         db.println("dispose circuit: " + getCircuitName());
      }
      super.destroy();
      deleteCircuitInfoObserver();
      for (NetCircuitNode ccn : (List<NetCircuitNode>) getCircuitNodes()) {
         ccn.destroy();
         removeCktNode(ccn);
      }
   }

   protected void sanityCheckBlsrDri(Map driMap) throws SanityCheckFailed {
      operator.sanityCheckBlsrDri(driMap);
   }

   public synchronized LinkedList sanityCheckSRGs() throws SanityCheckFailed {
      return operator.sanityCheckSRGs();
   }

   public synchronized void sanityCheckManualRouting() throws SanityCheckFailed {
      operator.sanityCheckManualRouting();
   }

   public synchronized void sanityCheck() throws SanityCheckFailed {
      operator.sanityCheck();
   }

   /**
    * On success the changed flag is cleared and the manager is notified unless the circuit is a
    * VCAT member. On failure observers are notified without the VCAT parent.
    */
   public void provision() throws NoRoute, ConnTypeUnsupported, SanityCheckFailed, CircuitProvError,
     AnnotatedException {
      boolean provisioned;
      synchronized (this) {
         provisioned = operator.provision();
      }
      if (provisioned) {
         clearChanged();
         if (!isMemberOfVcat()) {
            ncMgr.notifyChanged(this);
         }
      } else {
         notifyChanged(false);
      }
   }

   /**
    * Needs at least one source and an NE for the primary source. The source node is the only node
    * on that NE, or the one matched by circuit end when several share it. srcNodeModel is set even
    * when no node is found. On success the circuit is renamed from the source node.
    */
   protected boolean setSrcCircuitNode() {
      if (dbgOn()) {
         db.println("setSrcCircuitNode()");
      }
      if (getSourcesSize() == 0) {
         if (dbgOn()) {
            db.println("setSrcCircuitNode: source list is empty!");
         }
         srcCircuitNode = null;
         return false;
      }
      NetCircuitEnd primarySrc = (NetCircuitEnd) getPrimarySource();
      INetElement NE = primarySrc.getNetElement();
      if (NE == null) {
         if (dbgOn()) {
            db.println("setSrcCircuitNode: Unable to find NE in the network");
         }
         srcCircuitNode = null;
         return false;
      }
      srcNodeModel = NE.getNodeModel();
      List matchingNodes = getCircuitNodeFromNE(NE);
      if (matchingNodes != null) {
         if (matchingNodes.size() > 1) {
            srcCircuitNode = getCircuitNodeFromCktEnd(primarySrc);
         } else {
            srcCircuitNode = (NetCircuitNode) matchingNodes.get(0);
         }
      }
      if (srcCircuitNode == null) {
         if (dbgOn()) {
            db.println("setSrcCircuitNode: Unable to find srcCircuitNode => " + NE.getActualAddressDisplay());
         }
         return false;
      }
      updateCircuitName(getCircuitNameFromSrcNode());
      return true;
   }

   /**
    * Always returns true; a null node also clears srcNodeModel.
    */
   protected boolean setSrcCircuitNode(NetCircuitNode srcCircuitNode) {
      if (dbgOn()) {
         db.println("setSrcCircuitNode(ncn)");
      }
      this.srcCircuitNode = srcCircuitNode;
      if (srcCircuitNode != null) {
         srcNodeModel = srcCircuitNode.getNodeModel();
      } else {
         if (dbgOn()) {
            db.println("setSrcCircuitNode(ncn): ncn is NULL");
         }
         srcNodeModel = null;
      }
      return true;
   }

   /**
    * Creates the circuit info for this circuit and stamps its circuit id and
    * name on all connections.
    *
    * @return the circuit nodes that could not be updated; empty on success
    */
   public List createNewCircuitModel(String circuitName) throws CircuitProvError, SanityCheckFailed {

      synchronized (this) {
         if (!setSrcCircuitNode()) {
            throw new SanityCheckFailed("The source of the circuit is unknown.");
         }

         int defaultPathType = 0;
         if (!isCircuitProtected()) {
            defaultPathType = 2;
         }
         for (Iterator ddit
                = this.getCktDrops().iterator(); ddit.hasNext();) {
            NetCircuitDropInfo dri = (NetCircuitDropInfo) ddit.next();
            dri.setPathProt(defaultPathType);
         }

         this.updateCircuitDropInfo();

         if (circuitName != null) {
            this.setCircuitName(circuitName);
         }
         this.operator.createCircuitInfo(srcNodeModel, circuitInfo);
         if (dbgOn()) {
            debug("upgrade(): Allocated circuitID: "
                  + prettyString(this.circuitId));
         }
         // The following is the error list. We save all the ccn's that have failed
         List invalidCCN = new LinkedList();

         // Iterate over nodes, updating circuitId and node Name
         Iterator it = this.getCircuitNodes().iterator();
         Map ccnMap = new HashMap();
         while (it.hasNext()) {
            NetCircuitNode ccn = (NetCircuitNode) it.next();
            // The old id and name are saved before the change so that a later failure can restore
            // them; the failing node itself is skipped during the restore.
            ccnMap.put(ccn,
                       new Object[]{NetCircuitNode.getConnCircuitId(ccn.getConn()),
                   ccn.getConnName()});
            try {
               ccn.setConnectionCircuitId(this.circuitId);
               ccn.cleanupSpliceListeners();
               if (circuitName != null) {
                  ccn.setConnName(circuitName);
               }
            } catch (AbstractCmsIOException t) {
               // If one fails, restore the old circuit id and name on
               // all other updated nodes
               invalidCCN.add(ccn);
               for (Iterator iter = ccnMap.keySet().iterator(); iter.hasNext();) {
                  NetCircuitNode revert = (NetCircuitNode) iter.next();
                  if (revert == ccn) {
                     continue;
                  }
                  Object[] data = (Object[]) ccnMap.get(revert);
                  ICircuitId oldId = (ICircuitId) data[0];
                  String oldCktName = (String) data[1];
                  revert.setConnectionCircuitId(oldId);
                  revert.setConnName(oldCktName);
               }
               return invalidCCN;
            }
         }

         // Check for success
         if (invalidCCN.size() != 0) {
            return invalidCCN;
         }

         // Finalise circuit update
         this.setState(1);

         this.setCktOperation(0);

         completeCheck();
         if (dbgOn()) {
            debug("createNewCircuitModel() successful for "
                  + getCircuitName());
         }
      } // end synchronized
      // Notify circuit observers
      this.notifyChanged();
      return new LinkedList();
   }

   /**
    * Checks whether the span's link or its reverse link is already known.
    */
   protected boolean isBiDirSpanKnown(NetCircuitSpan insertingSpan) {
      if (!cktSpanList.containsKey(insertingSpan.getLink())
          && !cktSpanList.containsKey(insertingSpan.getReverseLink_2())) {
         return false;
      }
      return true;
   }

   protected synchronized void updateCircuitNodeConnectionPaths() {
      Iterator it = this.getCircuitNodes().iterator();
      if (dbgOn()) {
         db.println("updateCircuitNodeConnectionPaths: updating NCN Connection Paths");
      }
      while (it.hasNext()) {
         NetCircuitNode n = (NetCircuitNode) it.next();
         n.updateConnectionPathEnds();
      }
   }

   /**
    * True when the node has a connection and any path end from its connection path definitions is
    * on an XM.
    */
   private boolean getPathIndexOfXm(NetCircuitNode node) {
      if (node.getConn() == null) {
         return false;
      }

      for (NetCircuitEnd cktEnd : (List<NetCircuitEnd>) node.getPathEndsFromPathDefs(node.getConnectionPathDefs())) {
         if (cktEnd.onXm()) {
            return true;
         }
      }
      return false;
   }

   /**
    * Merges cMerge into this circuit, holding both monitors. Identical partial circuits are
    * refreshed instead and give false, as do two different non-null circuit ids. Otherwise the
    * type and VCAT membership are aligned and the nodes and spans moved over. cMerge is then
    * final-disposed and a completeness check runs. Two single nodes on a shared NE may be combined
    * into a dual-connection node.
    */
   protected synchronized boolean unify(NetCcatCircuit cMerge) {
      NetCcatCircuit cMergeFrom = cMerge;

      synchronized (cMerge) {
         boolean match = false;
         if (!this.isYCircuit() && !cMerge.isYCircuit()) {
            match = this.checkForRefreshCircuit(cMergeFrom);
         }

         if (match) {
            NetCircuitManager.instance().refreshCircuit(this);
            NetCircuitManager.instance().refreshCircuit(cMergeFrom);
            return false;
         }

         if (dbgOn()) {
            db.println("Unify method called for two CCAT circuits");
         }

         // We can't merge 2 circuits with different circuitIds
         if (!isNullCircuitId(this.circuitId)
             && !isNullCircuitId(cMergeFrom.circuitId)
             && !(this.circuitId.equals(cMergeFrom.circuitId))) {
            // If you can't get a circuit Id, and the other circuit does get a circ
            // id, then merging can take place.
            if (dbgOn()) {
               db.println("Cannot Unify two circuits with different circuit Ids");
            }
            return false;
         }
         //Only without active circuit info the circuit type follows the merged circuit
         if (!circuitInfoActive()) {
            ITdmProtocolType tdmProtType = this.getSrcNetElement().getTdmProtocolTypeObj();
            // Without circuit info the type follows the merged circuit. LAP into LAP gives the NE
            // protocol's tunnel type, LAP into anything else gives LAP, and a tunnel or OTT
            // circuit passes its own type on.
            if (cMergeFrom.getCircuitTypeObj().isLAPCircuitType()) {
               if (this.getCircuitTypeObj().isLAPCircuitType()) {
                  this.setCircuitType(tdmProtType.getTunnelCircuitType());
               } else {
                  this.setCircuitType(cMergeFrom.getCircuitType());
               }
            } else if (cMergeFrom.getCircuitTypeObj().isTunnelCircuitType()
                       || cMergeFrom.getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
               this.setCircuitType(cMergeFrom.getCircuitType());
            }
         }

         // handle VCAT circuits
         if (this.isMemberOfVcat()) {
            if (cMergeFrom.isMemberOfVcat()) {
               if (this.getVcatGroup() != cMergeFrom.getVcatGroup()) {
                  if (dbgOn()) {
                     db.println("Two circuits belong to two different VCAT circuits");
                     db.println("copy the content of the other vcat group to this circuit");
                     db.println("destroy the other vcat circuit");
                  }
                  // Two different groups are merged group-to-group first; if that fails, nothing
                  // else is merged.
                  if (!this.getVcatGroup().unify(cMergeFrom.getVcatGroup(), false)) {
                     return false;
                  }
                  this.memberStatusMap.putAll(cMergeFrom.memberStatusMap);
               } else {
                  if (dbgOn()) {
                     db.println("Two circuits belong to the same VCAT circuit");
                     db.println("remove the other circuit from the vcat group");
                  }
                  this.memberStatusMap.putAll(cMergeFrom.memberStatusMap);
               }
            } else {
               if (dbgOn()) {
                  db.println("This circuit is part of a VCAT circuit, but the other circuit is not");
                  db.println("just unify the two member circuits");
               }
            }
         } else if (cMergeFrom.isMemberOfVcat()) {
            if (dbgOn()) {
               db.println("The other circuit is part of a VCAT circuit, but this circuit is not");
               db.println("add this circuit to the vcat group and remove the other circuit from the vcat group");
            }
            this.initVcatGroup(cMergeFrom.getVcatGroup());
            this.getVcatGroup().insertMemberCircuit(this);
            this.memberStatusMap.putAll(cMergeFrom.memberStatusMap);
            ncMgr.convertCcatToMember(this);
         } else {
            if (dbgOn()) {
               db.println("Neither circuit is part of a VCAT circuit");
            }
         }

         NetCircuitNode sameNode = null;
         NetCircuitNode sameNode2 = null;
         INetElement sameNE = null;
         List ccList;
         // First we must search for the same Net Element between the two
         for (NetCircuitNode unifyingCcn : (List<NetCircuitNode>) cMergeFrom.getCircuitNodes()) {
            if (getCircuitNodeFromNE(unifyingCcn.getNetElement()) != null) {
               sameNE = unifyingCcn.getNetElement();
               break;
            }
         }

         boolean allowUnify = false;
         //check if same NE found
         if (sameNE != null) {
            ccList = this.getCircuitNodeFromNE(sameNE);
            if (ccList != null) {
               if (ccList.size() > 1) {
                  sameNode = null;
               } else {
                  sameNode = (NetCircuitNode) ccList.get(0);
                  if (sameNode instanceof DualConnectionCircuitNode) {
                     sameNode = null;
                  }
               }
            }

            ccList = cMergeFrom.getCircuitNodeFromNE(sameNE);
            if (ccList != null) {
               if (ccList.size() > 1) {
                  sameNode2 = null;
               } else {
                  sameNode2 = (NetCircuitNode) ccList.get(0);
                  if (sameNode2 instanceof DualConnectionCircuitNode) {
                     sameNode2 = null;
                  }
               }
            }

            // Each side must have exactly one node on the shared NE that is not already dual, and
            // SVLAN circuits never combine.
            if (sameNode != null && sameNode2 != null && !this.getCircuitTypeObj().isSVLANType()) {
               allowUnify = this.sameNEUnifyAllowed(sameNode, sameNode2);
            }

         }

         // both circuits share an NE: combine the two nodes into a dual connection node
         if (allowUnify) {
            NetCircuitNode dcn = NetCircuitNodeFactory.createDualConnectionCircuitNode(sameNode, sameNode2);
            // The merged circuit's node is re-pointed at this circuit before the dual node
            // replaces this circuit's own node in the map.
            sameNode2.setCircuit(this);
            this.removeCktNode(sameNode);
            this.insertCktNode(dcn);

            for (Iterator re = cMergeFrom.getCircuitNodes().iterator(); re.hasNext();) {
               NetCircuitNode replacer = (NetCircuitNode) re.next();
               if (replacer == sameNode2) {
                  continue;
               }
               this.insertCktNode(replacer);
            }

         } else {
            for (Iterator re = cMergeFrom.getCircuitNodes().iterator(); re.hasNext();) {
               NetCircuitNode replacer = (NetCircuitNode) re.next();
               this.insertCktNode(replacer);
            }
         }

         if (this instanceof LoCcatCircuit) {
            ((LoCcatCircuit) this).isYCircuit = ((LoCcatCircuit) this).isYCircuit
              || ((LoCcatCircuit) cMergeFrom).isYCircuit;
         }

         // cMerge's node map is emptied without destroying the moved nodes. Its spans are copied
         // over, and a span on a link both circuits use replaces this circuit's span.
         cMergeFrom.cktNodeList.clear();
         this.cktSpanList.putAll(cMergeFrom.cktSpanList);
         cMergeFrom.cktSpanList.clear();
         this.setChanged();

         if (dbgOn()) {
            db.println("Unified ckt has " + getCircuitNodes().size()
                       + " nodes, and " + this.cktSpanList.values().size()
                       + " spans");
         }

         // Every node, moved or not, gets its circuit reference and internal splice link ends
         // reset.
         for (NetCircuitNode n : (List<NetCircuitNode>) getCircuitNodes()) {
            // Must reset the backwards references
            n.setCircuit(this);
            n.setInternalSpliceLinkEnds();
         }

         this.conformToCircuitInfo();

         cMergeFrom.finalDispose();
      }

      // If the check fails, without circuit info the state becomes 8 in roll, 6 when isTl1Ckt
      // reports an unterminated connection, and 4 otherwise; conflicting ids leave the state
      // unchanged. With circuit info it becomes 8 in roll, else 4.
      if (!circuitInfoActive()) {
         if (!tl1CircuitCompleteCheck()) {
            try {
               if (this.inRoll()) {
                  this.setState(8);
               } else if (this.isTl1Ckt()) {
                  this.setState(6);
               } else {
                  this.setState(4);
               }
            } catch (IncorrectCircuitState T) {
               // the state is left unchanged
            }
         }
      } else {
         if (!this.completeCheck()) {
            // Check for roll being set
            if (this.inRoll()) {
               this.setState(8);
            } else {
               this.setState(4);
            }
         }
      }

      return true;
   }

   /**
    * Allows a dual-connection node only when neither node is already dual. Both nodes must be
    * either HO nodes with an XM path end or LO tunnel nodes. When both are HO nodes, each must
    * have exactly two in/out ends and at least one source or drop.
    */
   boolean sameNEUnifyAllowed(NetCircuitNode sameNode, NetCircuitNode sameNode2) {

      if (sameNode.hasDualConnections() || sameNode2.hasDualConnections()) {
         if (dbgOn()) {
            db.println("Can not unify: more than 2 conns on same NE");
         }
         return false;
      } else if ((sameNode instanceof HoCircuitNode && getPathIndexOfXm(sameNode))
                 || sameNode instanceof LoTunnelNode) {
         if ((sameNode2 instanceof HoCircuitNode && getPathIndexOfXm(sameNode2))
             || sameNode2 instanceof LoTunnelNode) {
            if (sameNode instanceof HoCircuitNode
                && sameNode2 instanceof HoCircuitNode) {
               if (sameNode.getTotalInOuts() != 2) {
                  return false;
               }
               if (sameNode.getSources().isEmpty() && sameNode.getDrops().isEmpty()) {
                  return false;
               }
               if (sameNode2.getTotalInOuts() != 2) {
                  return false;
               }
               if (sameNode2.getSources().isEmpty() && sameNode2.getDrops().isEmpty()) {
                  return false;
               }
            }
         } else {
            if (dbgOn()) {
               db.println("Can not unify: xconn type does not support 2 conns on same NE");
            }
            return false;
         }
      } else {
         if (dbgOn()) {
            db.println("Can not unify: xconn type does not support 2 conns on same NE");
         }
         return false;
      }

      return true;
   }

   /**
    * For circuits outside a VCAT group, each node with a null circuit id whose connection ends are
    * not among the circuit-info endpoints is disposed, and its NE's connections are reloaded.
    */
   protected void reloadTl1Objects() {
      if (!this.isMemberOfVcat()) {
         if (dbgOn()) {
            db.println("Calling reloadTl1Objects() for ckt : " + getCircuitName());
         }
         LinkedList cktPointList = this.getCktInfoEndPoints();
         for (NetCircuitNode ccNode : (List<NetCircuitNode>) this.getCircuitNodes()) {
            if (this.isNullCircuitId(ccNode.getCircuitId())) {
               if (ccNode.connEndsPartOfCktEnd(cktPointList) == false) {
                  if (dbgOn()) {
                     db.println("Reloading TL1 connection on node : "
                                + ccNode.getName());
                  }
                  disposeConnection(ccNode, false);
                  NetCircuitWatchDog.instance().reloadConnections(ccNode.getNetElement());
               }
            }
         }
      }
   }

   /**
    * Runs only without active circuit info and outside a VCAT group; each node drops its own
    * circuit info.
    */
   protected void disposeCircuitInfoAtNodes() {
      if (circuitInfoActive()) {
         if (dbgOn()) {
            debug("disposeCircuitInfoAtNodes: FAILURE! circuitInfo is active");
         }
         return;
      }
      if (!isMemberOfVcat()) {
         if (dbgOn()) {
            debug("disposeCircuitInfoAtNodes() called for "
                  + getCircuitName());
         }
         for (NetCircuitNode ccn : (List<NetCircuitNode>) this.getCircuitNodes()) {
            ccn.disposeCircuitInfo();
         }
      }
   }

   /**
    * Determines if this (TL1) circuit is "legal."
    * This is done by iterating over all network circuit nodes (and possibly
    * dual connection circuit nodes if we have a TEN) and comparing the circuit
    * Ids that are embedded in their most recent connection objects. If they
    * do not match, IncorrectCircuitState is thrown.
    *
    * @return true if any connection carries a null circuit id
    */
   protected boolean isTl1Ckt() throws IncorrectCircuitState {
      // if this circuit has circuitInfo, then this circuit is not tl1
      if (circuitInfoActive()) {
         if (dbgOn()) {
            debug("isTl1Ckt: " + this.getCircuitName()
                  + ": CircuitInfo is ACTIVE !!");
         }
         throw new IncorrectCircuitState("The circuit information has "
                                         + "been discovered.");
      }

      List tmpCktNodeList = new ArrayList();
      for (NetCircuitNode ccn : (List<NetCircuitNode>) this.getCircuitNodes()) {
         if (ccn instanceof DualConnectionCircuitNode) {
            DualConnectionCircuitNode dcn = (DualConnectionCircuitNode) ccn;
            tmpCktNodeList.add(dcn.getFstCircuitNode());
            tmpCktNodeList.add(dcn.getSecCircuitNode());
         } else {
            tmpCktNodeList.add(ccn);
         }
      }       
      
      ICircuitId skippedID = new CircuitId(0, 0);
      ICircuitId circuitID = new CircuitId(0, 0);
      boolean gotID = false;
      boolean skipped = true;
      boolean unterminated = false;

      // iterate over all nodes and verify they all have the same valid
      // circuitId. Get the "unterminated" status at the same time.
      for (NetCircuitNode ccn : (List<NetCircuitNode>) tmpCktNodeList) {
         if (ccn != null && ccn.getConn() != null) {
            skipped = false;
            ICircuitId tmpID = ccn.getCircuitId();
            if ((ccn instanceof LoTunnelNode || ccn instanceof OchTrailTunnelNode)
                 && tmpID.getUniquePart().getUniqueId() == 0) {
               tmpID = new CircuitId(0, 0);
            }  
            
            if (isNullCircuitId(tmpID)) {
               unterminated = true;
            } else {
               if (!gotID) {
                  circuitID = tmpID;
                  gotID = true;
               } else {
                  if (!tmpID.equals(circuitID)) {
                     if (dbgOn()) {
                        debug("isTl1Ckt: " + this.getCircuitName()
                              + " failed:Found two circuitIds " + circuitID
                              + " and " + tmpID);
                     }
                     throw new IncorrectCircuitState("The circuit has multiple"
                                                     + " circuit IDs.");
                  }
               }
            }
         }
      }

      if (skipped) {
         if (dbgOn()) {
            debug("All nodes were skipped.");
         }
         return unterminated;
      }
      if (dbgOn()) {
         debug("isTl1Ckt: " + unterminated + " for "
               + this.getCircuitName() + ", cktId = "
               + prettyString(circuitID));
      }

      // re-register the circuit when its id changes between null and non-null
      if (this.isNullCircuitId(this.circuitId) ^ this.isNullCircuitId(
        circuitID)) {
         ncMgr.removeCircuit(this);
         this.updateCircuitId(circuitID);
         ncMgr.insertCircuit(this, false);
      }
      return unterminated;
   }

   /**
    * Rebuilds circuit-level sources and drops from the nodes (circuits without active circuit info
    * only). The circuit is reversed when it is bidirectional with node drops but no node sources,
    * or when it is a LAP circuit whose first source is a node drop. The result of the reversal
    * then becomes the return value.
    */
   protected boolean initSourcesAndDrops() {
      if (circuitInfoActive()) {
         return false;
      }

      List nodeSrcs = new ArrayList();
      List nodeDrops = new ArrayList();
      boolean success = this.setCircuitLevelSourcesAndDrops(nodeSrcs, nodeDrops);

      if (dbgOn()) {
         db.println("initSourcesAndDrops():");
         db.println(" Node-level sources: ");
         Iterator it = nodeSrcs.iterator();
         while (it.hasNext()) {
            NetCircuitEnd nce = (NetCircuitEnd) it.next();
            db.println("   " + nce.prettyString());
         }
         db.println(" Node-level drops: ");
         it = nodeDrops.iterator();
         while (it.hasNext()) {
            NetCircuitEnd nce = (NetCircuitEnd) it.next();
            db.println("   " + nce.prettyString());
         }
      }
      // The routing direction is reversed when a bidirectional circuit has
      // node-level drops but no node-level sources
      boolean reverseLocalCircuit = false;
      if (nodeSrcs.size() == 0 && nodeDrops.size() != 0 && isBidirectional()) {
         reverseLocalCircuit = true;
      }// or when a LAP circuit starts on a node drop
      else if (getCircuitTypeObj().isLAPCircuitType() && nodeSrcs.size() > 0) {
         INetCircuitEnd srcEnd = (INetCircuitEnd) nodeSrcs.get(0);
         if (srcEnd != null && srcEnd.isNodeDrop()) {
            reverseLocalCircuit = true;
         }
      }
      if (reverseLocalCircuit) {
         try {
            success = reverseRoutingDir();
         } catch (IncorrectCircuitState T) {
            if (dbgOn()) {
               debug("InitSourcesDrops: Error during circuit reversal");
            }
            success = false;
         }
      }

      return success;
   }

   /**
    * Method to set circuit-level sources and drops based endpoints of
    * contained circuit nodes.
    */
   public boolean setCircuitLevelSourcesAndDrops() {
      List nodeSrcs = new ArrayList();
      List nodeDrops = new ArrayList();
      return this.setCircuitLevelSourcesAndDrops(nodeSrcs, nodeDrops);
   }

   /**
    * Method to set circuit-level sources and drops based endpoints of
    * contained circuit nodes.
    *
    * @arg nodeSrcs List of node-level sources copied for direction checks
    * @arg nodeDrops List of node-level drops copied for direction checks
    */
   public boolean setCircuitLevelSourcesAndDrops(List nodeSrcs, List nodeDrops) {
      // Default circuitLevelSourcesDrops
      this.setSources(null);
      this.setDrops(null);
      this.setChanged();

      this.getNodeLevelSourcesAndDrops(nodeSrcs, nodeDrops);

      // Without sources, take the first splice listener that converts to a source
      if (nodeSrcs.size() == 0) {
         Iterator nit = this.getCircuitNodes().iterator();
         NetCircuitEnd orphanSpliceListener;
         while (nit.hasNext()) {
            NetCircuitNode ccn = (NetCircuitNode) nit.next();
            orphanSpliceListener = ccn.convertSpliceListenerToSourceOrDrop(
              eSpanDirection.TERMINATING);
            if (orphanSpliceListener != null) {
               nodeSrcs.add(orphanSpliceListener);
               break;
            }
         }
      }
      // Without drops, take the first splice listener that converts to a drop
      if (nodeDrops.size() == 0) {
         Iterator nit = this.getCircuitNodes().iterator();
         NetCircuitEnd orphanSpliceListener;
         while (nit.hasNext()) {
            NetCircuitNode ccn = (NetCircuitNode) nit.next();
            orphanSpliceListener = ccn.convertSpliceListenerToSourceOrDrop(
              eSpanDirection.ORIGINATING);
            if (orphanSpliceListener != null) {
               nodeDrops.add(orphanSpliceListener);
               break;
            }
         }
      }

      for (Iterator nsit = nodeSrcs.iterator(); nsit.hasNext();) {
         NetCircuitEnd nce = (NetCircuitEnd) nsit.next();
         insertSource(nce);
      }
      for (Iterator ndit = nodeDrops.iterator(); ndit.hasNext();) {
         NetCircuitEnd nce = (NetCircuitEnd) ndit.next();
         insertDrop(new NetCircuitDropInfo(nce, 2));
      }
      this.updateCircuitSourceInfo();
      this.updateCircuitDropInfo();

      return setSrcCircuitNode();
   }

   protected void tl1RemoveLapNode() {
   }

   /**
    * Path protection 0 when there are bridges, otherwise 2, then the drop info is pushed to
    * circuit info.
    */
   protected void setPathProtForDrops(boolean bridges) {
      for (Iterator ddit = this.getCktDrops().iterator(); ddit.hasNext();) {
         NetCircuitDropInfo ddi = (NetCircuitDropInfo) ddit.next();
         if (bridges) {
            ddi.setPathProt(0);
         } else {
            ddi.setPathProt(2);
         }
      }
      this.updateCircuitDropInfo();
   }

   protected void getNodeLevelSourcesAndDrops(List srcList, List dropList) {
      for (Iterator nit = this.getCircuitNodes().iterator(); nit.hasNext();) {
         NetCircuitNode ccn = (NetCircuitNode) nit.next();
         srcList.addAll(ccn.getSources());
         dropList.addAll(ccn.getDrops());
      }
   }

   /**
    * End of the first node that is a node drop, or null.
    */
   protected NetCircuitEnd getNodeDrop() {
      for (Iterator nit = this.getCircuitNodes().iterator(); nit.hasNext();) {
         NetCircuitNode ccn = (NetCircuitNode) nit.next();
         if (ccn.isNodeDrop()) {
            return ccn.getNodeDrop();
         }
      }
      return null;
   }

   /**
    * Counterpart of NetCircuitSpans--iterates over all nodes and propigates
    * circuit info
    */
   protected void conformToCircuitInfo() {
      if (!circuitInfoActive()) {
         return;
      }
      Iterator it = this.getCircuitNodes().iterator();
      while (it.hasNext()) {
         NetCircuitNode ccn = (NetCircuitNode) it.next();
         ccn.conformToCircuitInfo();
      }
   }

   /**
    * Updates all nodes, then all spans; an I/O error on one item is logged and the rest still
    * update.
    */
   protected void runChildUpdate() {
      Iterator ccit = getCircuitNodes().iterator();
      while (ccit.hasNext()) {
         NetCircuitNode ccn = (NetCircuitNode) ccit.next();
         try {
            ccn.runUpdate();
         } catch (AbstractCmsIOException T) {
            db.println("AbstractCmsIOException during node update");
            SDebug.printStackTrace(T);
         }
      }
      Iterator spit = this.getCircuitSpans().iterator();
      while (spit.hasNext()) {
         NetCircuitSpan span = (NetCircuitSpan) spit.next();
         try {
            span.runUpdate();
         } catch (AbstractCmsIOException T) {
            db.println("AbstractCmsIOException during span update");
            SDebug.printStackTrace(T);
         }
      }
   }

   /**
    * @return primary handoff connection associated wtih connection of BLSR to
    * MXPN circuit.
    * @arg Connection in question
    */
   protected Connection findBlsrDriPrimary(Connection driConn) {
      Connection primary = null;

      Iterator ccNodeIter = this.getCircuitNodes().iterator();
      if (dbgOn()) {
         db.println("findBlsrDriPrimary: "
                    + "starting search for the primary handoff connection that "
                    + "feeds " + driConn.getName() + " on node "
                    + driConn.getNodeName());
      }

      while (ccNodeIter.hasNext()) {
         NetCircuitNode ccNode = (NetCircuitNode) ccNodeIter.next();

         // check node type, only if primary handoff
         if (NetCircuitNodeUtil.isBlsrDriPrimary(ccNode.getDriNodeType())) {
            // search for the connection on the primary handoff node that feeds
            // the given connection
            List nodeConns = (List<Connection>) ccNode.connections;
            Iterator compIter = nodeConns.iterator();

            while (compIter.hasNext()) {
               Connection c = (Connection) compIter.next();
               if (driConn.isFedBy(c) == true) {
                  return c;
               }
            }
         }
      }
      return primary;
   }

   /**
    * Orders the circuit's spans, starting from the source node, between
    * fromLink and toLink, and fills the ordered node and span lists.
    *
    * @return true if any link was found
    */
   protected boolean getOrderedNodeAndSpanList(INetLink fromLink,
                                               INetLink toLink,
                                               List orderedNodeList,
                                               List orderedSpanList) {
      // Make list of circuit's link spans
      LinkedList linkSpanList = new LinkedList();
      Iterator it = this.getCircuitSpans().iterator();
      NetCircuitSpan span = null;
      while (it.hasNext()) { // for each span
         span = (NetCircuitSpan) it.next();
         linkSpanList.add(span.getLink());
      }

      if (dbgOn()) {
         db.println("Spt.getLinksBtwTwoLinks fromLink  "
                    + (fromLink == null ? " " : fromLink.prettyString())
                    + " toLink "
                    + (toLink == null ? " " : toLink.prettyString())
                    + " starting from node " + srcCircuitNode.getName());
      }

      INetElement secondaryEndPoint = null;
      // A secondary source on another NE is passed as a second start point; one on the source NE
      // is ignored.
      if (getSecondarySource() != null
          && getSecondarySource().getNetElement() != this.srcCircuitNode.getNetElement()) {
         secondaryEndPoint = getSecondarySource().getNetElement();
      }
      List foundLinks = Spt.getLinksBtwTwoLinks(srcCircuitNode.getNetElement(),
                                                secondaryEndPoint, linkSpanList,
                                                fromLink, toLink);

      // build orderedSpanList from path
      Iterator linkIter = foundLinks.iterator();
      INetCircuitSpan circuitSpan = null;
      INetLink link = null;
      INetCircuitNode node = null;

      while (linkIter.hasNext()) {
         link = (INetLink) linkIter.next();
         circuitSpan = this.getCircuitSpanFromNetLink(link);
         if (!orderedSpanList.contains(circuitSpan)) {
            orderedSpanList.add(circuitSpan);
         }

         // add associated nodes
         node = circuitSpan.getSrcNCN();
         if (!orderedNodeList.contains(node)) {
            orderedNodeList.add(node);
         }
         node = circuitSpan.getDstNCN();
         if (!orderedNodeList.contains(node)) {
            orderedNodeList.add(node);
         }
      }
      if (!orderedSpanList.isEmpty()) {
         INetLink srcLink = ((NetCircuitSpan) orderedSpanList.get(0)).getLink();
         INetLink dstLink = ((NetCircuitSpan) orderedSpanList.get(orderedSpanList.size()
                                                                  - 1)).getLink();
         if (srcLink != dstLink && srcLink.getSrc() == this.getPrimarySource().getNetElement()
             && dstLink.getDst() == this.getPrimaryDrop().getNetElement()
             && srcLink.inBLSR()
             && dstLink.inBLSR()
             && isDri()) {
            Iterator netCircuitSpanIter = getCircuitSpans().iterator();
            while (netCircuitSpanIter.hasNext()) {
               NetCircuitSpan netCircuitSpan = (NetCircuitSpan) netCircuitSpanIter.next();
               if (!orderedSpanList.contains(netCircuitSpan)) {
                  // Inserting at size - 1 keeps the last span last: [s1, s2, s3] plus leftovers d1
                  // and d2 becomes [s1, s2, d1, d2, s3].
                  orderedSpanList.add(orderedSpanList.size() - 1, netCircuitSpan);
                  INetCircuitNode src = netCircuitSpan.getSrcNCN();
                  if (!orderedNodeList.contains(src)) {
                     orderedNodeList.add(orderedNodeList.size() - 1, src);
                  }
                  INetCircuitNode dst = netCircuitSpan.getDstNCN();
                  if (!orderedNodeList.contains(dst)) {
                     orderedNodeList.add(orderedNodeList.size() - 1, dst);
                  }
               }
            }
         }
      }
      if (dbgOn()) {
         db.println("getOrderedNodeAndSpanList find "
                    + orderedNodeList.size() + " nodes and "
                    + orderedSpanList.size() + " spans");
         Iterator iterN = orderedNodeList.iterator();
         db.print("found: source --> ");
         while (iterN.hasNext()) {
            NetCircuitNode n = (NetCircuitNode) iterN.next();
            db.print(n.getName() + " --> ");
         }
         db.println(" destination");
      }
      return (foundLinks.size() > 0);
   }

   /**
    * Checks node connection ends first, then circuit-level sources, then drop ends.
    */
   public synchronized boolean containsCktEnd(INetCircuitEnd cktEnd) {
      for (Iterator it = this.getCircuitNodes().iterator(); it.hasNext();) {
         NetCircuitNode cn = (NetCircuitNode) it.next();
         if (cn.containsCktEnd((NetCircuitEnd) cktEnd)) {
            return true;
         }
      }

      for (Iterator it = this.getSources().iterator(); it.hasNext();) {
         NetCircuitEnd src = (NetCircuitEnd) it.next();
         if (src.equals(cktEnd)) {
            return true;
         }
      }

      for (Iterator it = this.getDrops().iterator(); it.hasNext();) {
         NetCircuitDropInfo diInfo = (NetCircuitDropInfo) it.next();
         if (diInfo.getNetCktEnd().equals(cktEnd)) {
            return true;
         }
      }
      return false;
   }

   public boolean createWithStpEnabled() {
      return true;
   }

   public boolean hasLoopback() {
      for (NetCircuitNode node : (List<NetCircuitNode>) this.getCircuitNodes()) {
         if (node.hasLoopback()) {
            return true;
         }
      }
      return false;
   }
   
   protected boolean hasOmniSpans() {
      for (NetCircuitSpan span : (List<NetCircuitSpan>) this.getCircuitSpans()) {
         if (span.getNetLinkSpan().getOmni()) {
            return true;
         }      
      }
      return false;
   }
   
   public boolean hasXcLoopback() {
      for (NetCircuitNode node : (List<NetCircuitNode>) this.getCircuitNodes()) {
         if (node.hasXcLoopback()) {
            return true;
         }
      }
      return false;
   }

   /**
    * Finds neB's node in cktNodes (the one listed there when several share the NE) and walks
    * backwards to the nearest UPSR bridge. If neB's node is not in the list, indexOf gives -1 and
    * the result is null.
    */
   public INetCircuitNode getUpsrSrcNode(List cktNodes, INetElement neB) {
      NetCircuitNode ccnB = null;

      List connList = getCircuitNodeFromNE(neB);
      if (connList != null) {
         if (connList.size() > 1) {
            Iterator ccit = connList.iterator();
            while (ccit.hasNext()) {
               NetCircuitNode ccn = (NetCircuitNode) ccit.next();
               if (cktNodes.contains(ccn)) {
                  ccnB = ccn;
                  break;
               }
            }
         } else {
            ccnB = (NetCircuitNode) connList.get(0);
         }
      }

      int needIndex = cktNodes.indexOf(ccnB) - 1;
      while (needIndex >= 0) {
         NetCircuitNode tmp = (NetCircuitNode) cktNodes.get(needIndex);
         if (tmp.isUpsrBridge()) {
            return tmp;
         }
         needIndex--;
      }
      // no UPSR src found
      return null;
   }

   /**
    * Walks forward from neB's node to the nearest UPSR selector. If neB's node is not in the list,
    * indexOf gives -1 and the scan starts at index 0, covering the whole list.
    */
   public INetCircuitNode getUpsrDstNode(List cktNodes, INetElement neB) {
      NetCircuitNode ccnB = null;

      List connList = getCircuitNodeFromNE(neB);
      if (connList != null) {
         if (connList.size() > 1) {
            Iterator ccit = connList.iterator();
            while (ccit.hasNext()) {
               NetCircuitNode ccn = (NetCircuitNode) ccit.next();
               if (cktNodes.contains(ccn)) {
                  ccnB = ccn;
                  break;
               }
            }
         } else {
            ccnB = (NetCircuitNode) connList.get(0);
         }
      }

      int needIndex = cktNodes.indexOf(ccnB) + 1;
      while (needIndex < cktNodes.size()) {
         NetCircuitNode tmp = (NetCircuitNode) cktNodes.get(needIndex);
         if (tmp.isUpsrSelector()) {
            return tmp;
         }
         needIndex++;
      }
      // no UPSR dst found
      return null;
   }

   /**
    * Walks forward from neB's node to the next node with drops or a node drop, with the same -1
    * behaviour as getUpsrDstNode.
    */
   public INetCircuitNode getDropNode(List cktNodes, INetElement neB) {
      NetCircuitNode ccnB = null;

      List connList = getCircuitNodeFromNE(neB);
      if (connList != null) {
         if (connList.size() > 1) {
            Iterator ccit = connList.iterator();
            while (ccit.hasNext()) {
               NetCircuitNode ccn = (NetCircuitNode) ccit.next();
               if (cktNodes.contains(ccn)) {
                  ccnB = ccn;
                  break;
               }
            }
         } else {
            ccnB = (NetCircuitNode) connList.get(0);
         }
      }

      int needIndex = cktNodes.indexOf(ccnB) + 1;
      while (needIndex < cktNodes.size()) {
         NetCircuitNode tmp = (NetCircuitNode) cktNodes.get(needIndex);
         if (!tmp.getDrops().isEmpty() || tmp.isNodeDrop()) {
            return tmp;
         }
         needIndex++;
      }
      // no drop found
      return null;
   }

   /**
    * Stores the values only; nodes are not updated here.
    */
   public void setUpsrSelectorAttributes(IRevertiveBehavior reversion,
                                         short sf_level,
                                         short sd_level,
                                         boolean pdip) {
      if (dbgOn()) {
         db.println("setUpsrSelectorAttributes " + this.getCircuitName());
      }
      this.upsrReversion = reversion;
      this.upsrSfBerLevel = sf_level;
      this.upsrSdBerLevel = sd_level;
      this.upsrSwitchOnPdip = pdip;
   }

   /**
    * @return IHoUpsrAttributes or null if none was set.
    */
   public IHoUpsrAttributes getUpsrAttributes() {
      if (upsrReversion == null) {
         return null;
      }
      return new HoUpsrAttributes(upsrSfBerLevel, upsrSdBerLevel,
                                  upsrReversion, upsrSwitchOnPdip);
   }

   protected IRevertiveBehavior getRevertiveBehavior() {
      return this.upsrReversion;
   }

   protected boolean getTrafficDir() {
      return this.go_return_routing;
   }

   /**
    * @return true if the span lies in the upper half of its link's STS capacity
    */
   protected boolean isInStsUpperHalf(NetCircuitSpan circuitSpan) {
      INetLink link = circuitSpan.getLink();

      if (link.isPhysical()) {
         int upperHalfStart = link.getPhysicalTypeObj().getStsCapacity() / 2 + 1;
         //check only HO spans regardless of circuit type
         int framingType = circuitSpan.getSrcHoNum().getFramingType();
         return holoComp.compare(circuitSpan.getSrcHoNum(),
                                 HoLoFactory.idlSts2HoNum(framingType, upperHalfStart)) >= 0;
      } else if (link.isLOTunnel()) {
         NetCircuit aNetCircuit
           = ncMgr.findLoTunnel(link,
                                circuitSpan.getSrcHoNum(),
                                circuitSpan.getDstHoNum());

         if (aNetCircuit != null) {
            Iterator loCircuitSpanIter = aNetCircuit.getCircuitSpans().iterator();
            while (loCircuitSpanIter.hasNext()) {
               NetCircuitSpan loCircuitSpan = (NetCircuitSpan) loCircuitSpanIter.next();
               int upperHalfStart = loCircuitSpan.getLink().getPhysicalTypeObj().getStsCapacity() / 2 + 1;
               //check only HO spans regardless of circuit type
               int framingType = loCircuitSpan.getSrcHoNum().getFramingType();
               if (holoComp.compare(loCircuitSpan.getSrcHoNum(),
                                    HoLoFactory.idlSts2HoNum(framingType, upperHalfStart)) >= 0) {
                  return true;
               }
            }
            return false;
         }
      }// end - if LO

      return true;
   }

   /**
    * Connect the constituent LO circuits, routed over this LAP circuit, to the
    * constituent LAP circuit nodes.
    */
   protected void connectLoCircuitsToLAP() {
      ncMgr.getCircuitsUseLAP(this);
   }

   protected synchronized void lotReuseLoAdits(boolean includeFacingLo) {
   }

   // ------------- methods implements INetCircuit interface
   public synchronized void addNetElement(INetElement addingNE, RoutePrefs routePrefs)
     throws IncorrectCircuitState {
      this.operator.addNetElement(addingNE, routePrefs);
   }

   public void deleteNetElement(INetElement deletingNE)
     throws ObjNotFound, CannotDeleteLastDrop, IncorrectCircuitState,
     DeletionError, SanityCheckFailed {
      synchronized (this) {
         this.operator.deleteNetElement(deletingNE);
      }
      this.notifyChanged();
   }

   public synchronized void routeNetElement(INetElement source,
                                            RoutePrefs routePrefs)
     throws SanityCheckFailed, IncorrectCircuitState, CTCUserException, AbstractCmsIOException {
      this.operator.routeNetElement(source, routePrefs);
   }

   public synchronized void routeNetElement(INetElement source,
                                            INetElement dest,
                                            RoutePrefs routePrefs)
     throws SanityCheckFailed, IncorrectCircuitState, CTCUserException, AbstractCmsIOException {
      this.operator.routeNetElement(source, dest, routePrefs);
   }

   /**
    * The LOT/LAP link accessors and the VLAN, STP, XM and splice-link members below return null,
    * empty or fixed values at this level.
    */
   public INetLink getLotLink() {
      return null;
   }

   public INetLink getReverseLotLink() {
      return null;
   }

   public INetLink getLapLink() {
      return null;
   }

   public INetLink getReverseLapLink() {
      return null;
   }

   public boolean isVlanCapable() throws IncorrectCircuitState {
      return false;
   }

   public boolean mustDisableStp() throws IncorrectCircuitState {
      return false;
   }

   public IVlanModel[] getVlans() {
      return new IVlanModel[0];
   }

   public NetVlanInfo[] getNetVlans() {
      return new NetVlanInfo[0];
   }

   public void assignVlanSet(IVlanModel[] vlanSet)
     throws IncorrectCircuitState, SanityCheckFailed {
   }

   public void assignVlanSet(NetVlanInfo[] vlanSet)
     throws IncorrectCircuitState, SanityCheckFailed {
   }

   public INetCircuit useLAP() {
      return null;
   }

   protected void destroyLapNode(NetCircuitNode node) {
   }

   protected void lapNodeCreated(NetCircuitNode newNCN) {
   }

   public List getLoTunnelNodes() {
      return new LinkedList();
   }

   public ILoNum getLoOverHo() {
      return null;
   }

   public void createWithStpEnabled(boolean stpEnabled) {
   }

   public boolean isStpEnabled() {
      return false;
   }

   public List getXmCircuitEnds() {
      return new LinkedList();
   }

   public List getSrcInternalSpliceLinkEnds() {
      return new LinkedList();
   }

   public List getDstInternalSpliceLinkEnds() {
      return new LinkedList();
   }

   public void setXmCircuitEnds(INetCircuitEnd[] xmEnds) {
   }

   public void setXmCircuitEnds(IEntityModel[] xmModels) {
   }

   /**
    * The merge flag hides active circuit info, so during a merge every check takes the path for
    * circuits without circuit info.
    */
   protected boolean circuitInfoActive() {
      return (!inCircuitMerge && circuitInfoActive);
   }

   public void setInCircuitMerge(boolean inCircuitMerge) {
      this.inCircuitMerge = inCircuitMerge;
   }

   // by default our circuits support ISTU
   public boolean supportsISTU() {
      return true;
   }

   public boolean isUpsr1wayTl1() {
      for (NetCircuitNode ccn : (List<NetCircuitNode>) this.getCircuitNodes()) {
         if (ccn.is1wayUpsrConnType()) {
            if (dbgOn()) {
               db.println("isUpsr1wayTl1: found true on node " + ccn.getName());
            }
            return true;
         }
      }

      return false;
   }

   /**
    * Like getCircuitNodes but with each dual-connection node replaced by its two halves, so each
    * connection's state is seen.
    */
   private List<NetCircuitNode> getExtendedNodeList() {
      ArrayList list = new ArrayList();
      for (Iterator it = this.getCircuitNodes().iterator(); it.hasNext();) {
         NetCircuitNode ccn = (NetCircuitNode) it.next();
         if (ccn instanceof DualConnectionCircuitNode) {
            list.add(((DualConnectionCircuitNode) ccn).getFstCircuitNode());
            list.add(((DualConnectionCircuitNode) ccn).getSecCircuitNode());
         } else {
            list.add(ccn);
         }
      }
      return list;
   }

   protected boolean isPartial() {
      return false;
   }

   /**
    * Each node is read by service state if its model provides EXTENDED_ESM, otherwise by admin
    * state, and negative values are skipped. States 4 and 6, or no usable node, give -1. All in
    * service gives 0. Otherwise the OOS-AU, non-AU and general OOS flags decide between 5, 6, 1
    * and 2. isInGroup is updated before any of these returns.
    */
   protected int deriveServiceState() {
      if (dbgOn()) {
         debug("deriveServiceState(" + this.getCircuitName()
               + ", " + prettyString(this.circuitId) + ")");
      }


      boolean allIS = true;
      boolean allOOS = true;
      boolean allOOSAU = true;
      boolean allOOSNonAU = true;
      boolean isPendings = false;
      boolean oosAUOutage = false;

      //Add following variables to check whether it is a member in group for VCAT circuit
      boolean srcTermMatch = false;
      boolean dstTermMatch = false;

      synchronized (this) {
         INetCircuitNode srcNode = null;
         INetCircuitNode dstNode = null;
         List nodeList = this.getExtendedNodeList();
         for (Iterator nit = nodeList.iterator(); nit.hasNext();) {
            NetCircuitNode ccn = (NetCircuitNode) nit.next();
            INodeModel node = ccn.getNodeModel();
            int serviceState = 0;

            if (Feature.provides(node, Feature.EXTENDED_ESM)) {
               serviceState = ccn.getServiceState();
               if (serviceState < 0) {
                  allIS = false;
                  continue;
               }
               isPendings = true;
               // Compute the node all-service-state from serviceState values of all connections
               if (!NetServiceState.isFormOfIS(serviceState)) {
                  allIS = false;
               }
               if (!NetServiceState.isFormOfOOS(serviceState)) {
                  allOOS = false;
               }
               // The AU and non-AU flags are cleared only by EXTENDED_ESM nodes. If only
               // admin-state nodes exist and not all are in service, allOOSAU stays true and the
               // result is 5, or 6 for a partial circuit.
               if (NetServiceState.isFormOfOOS_AU(serviceState)) {
                  oosAUOutage = true;
               } else {
                  allOOSAU = false;
               }
               if (!NetServiceState.isFormOfOOS_Non_AU(serviceState)) {
                  // Like the other flags, this one is cleared when a node does not match.
                  allOOSNonAU = false;
               }
               //Get vcatterm from temporary circuit endpoints
               if (this.isMemberOfVcat()) {
                  // A node matches a VCAT end when it is on the model of the source or drop
                  // termination; EXTENDED_ESM nodes in OOS-OOG do not count as a match.
                  NetCircuitEnd srcEnd = getTermEndFromCktEnd(this.getPrimarySource());
                  NetVcatTermination srcTerm = this.getVcatGroup().getVcatTermFromCktEnd(srcEnd);
                  if (srcTerm != null && srcTerm.getNodeModel() == node
                      && !NetServiceState.isFormOfOOSOOG(serviceState)) {
                     srcTermMatch = true;
                  }
                  NetCircuitEnd dstEnd = getTermEndFromCktEnd(this.getPrimaryDrop());
                  NetVcatTermination dstTerm = this.getVcatGroup().getVcatTermFromCktEnd(dstEnd);
                  if (dstTerm != null && dstTerm.getNodeModel() == node
                      && !NetServiceState.isFormOfOOSOOG(serviceState)) {
                     dstTermMatch = true;
                  }
               }//end - if (this.isMemberOfVcat())
            } else {
               int adminState = ccn.getAdminState();
               if (adminState < 0) {
                  allIS = false;
                  continue;
               }
               isPendings = true;
               if (!NetAdminState.isFormOfIS(adminState)) {
                  allIS = false;
               }
               if (!NetAdminState.isFormOfOOS(adminState)) {
                  allOOS = false;
               }
               if (this.isMemberOfVcat()) {
                  NetCircuitEnd srcEnd = getTermEndFromCktEnd(this.getPrimarySource());
                  NetVcatTermination srcTerm = this.getVcatGroup().getVcatTermFromCktEnd(srcEnd);
                  if (srcTerm != null && srcTerm.getNodeModel() == node) {
                     srcTermMatch = true;
                  }
                  NetCircuitEnd dstEnd = getTermEndFromCktEnd(this.getPrimaryDrop());
                  NetVcatTermination dstTerm = this.getVcatGroup().getVcatTermFromCktEnd(dstEnd);
                  if (dstTerm != null && dstTerm.getNodeModel() == node) {
                     dstTermMatch = true;
                  }
               }
            }
         }
      }

      //Update isInGroup so that vcatTerm can get new value
      if (!srcTermMatch && !dstTermMatch) {
         isInGroup = false;
      } else {
         isInGroup = true;
      }

      // In states 4 and 6 the circuit service state is reported as -1
      if (this.getState() == 4
          || this.getState() == 6) {
         return -1;
      }

      if (!isPendings) {
         return -1;
      }
      if (allIS) {
         return 0;
      }
      boolean nonPartial = !isPartial();
      if (allOOSAU) {
         if (nonPartial) {
            return 5;
         } else {
            return 6;
         }
      } else if (allOOSNonAU) {
         return 6;
      } else if (allOOS) {
         // With an SDH host and at least one OOS-AU node, an all-OOS circuit reports 2 instead of
         // 1.
         if (NetworkModel.instance().getCmsHostModel().getTdmProtocolTypeObj().isSdh() && oosAUOutage) {
            return 2;

         }else if (nonPartial) {
            return 1;
         } else {
            return 2;
         }
      } else {
         return 2;
      }
   }

   /**
    * Re-derives service state, admin state, UPSR/DRI marks and protection type only when the
    * changed flag is set, and tells the VCAT group only if notifyParent is true. Observers are
    * notified whenever the circuit reference is valid.
    */
   protected void notifyChanged() {
      notifyChanged(true);
   }

   protected void notifyChanged(boolean notifyParent) {
      // If we are in the midst of a disposal sequence we must return
      if (!this.isCircuitRefValid()) {
         return;
      }

      if (this.hasChanged()) {
         if (dbgOn()) {
            debug("notifyChanged(" + getCircuitName()
                  + ", " + prettyString(this.circuitId) + ")" + ", notifyParent flag is " + notifyParent);
         }

         int oldServiceState = this.serviceState;
         // Update circuit's attributes
         this.serviceState = this.deriveServiceState();
         if (this.serviceState != oldServiceState) {
            if (dbgOn()) {
               debug("notifyChanged(): serviceState changed from "
                     + this.translateServiceState(oldServiceState)
                     + " to "
                     + this.translateServiceState(this.serviceState));
            }
         }
         this.deriveAdminState();
         marker.markUpsr();
         marker.markDri();
         this.setProtType();

         if (isMemberOfVcat() && (notifyParent == true)) {
            if (dbgOn()) {
               debug("notifyChanged: notify VCAT circuit about the change");
            }
            getVcatGroup().memberChanged();
         }
      }
      // Notify the group observers
      this.notifyObservers(ModelUpdateType.CHANGED);
   }

   protected void notifyDeleted() {
      notifyDeleted(true);
   }

   /**
    * Sets the changed flag so observers see the deletion. A VCAT member is removed from its group
    * before the group is told and then detached, which also clears its member status and previous
    * drops.
    */
   protected void notifyDeleted(boolean notifyParent) {
      if (dbgOn()) {
         debug("notifyDeleted(" + getCircuitName()
               + ", " + prettyString(this.circuitId) + ")" + ", notifyParent flag is " + notifyParent);
      }
      // Ensures that observers will be notified during the disposal of the circuit
      this.setChanged();
      if (isMemberOfVcat()) {
         if (dbgOn()) {
            debug("notifyDeleted: remove the circuit from VCAT circuit group");
         }

         getVcatGroup().removeMemberCircuit(this);
         if (notifyParent == true) {
            if (dbgOn()) {
               debug("notify VCAT circuit about the deletion");
            }
            getVcatGroup().memberChanged();
         }
         this.deleteVcatGroup();
      }
      // Notify the group observers
      this.notifyObservers(ModelUpdateType.DELETED);
   }

   /**
    * Aligns the routing direction of all circuit nodes and validates it;
    * illegal UPSR_DC nodes are realigned afterwards.
    * Alignment works in phases: 1) nodes with locked circuit-info endpoints
    * or locked connections; 2) nodes with locked spans; 3) one bridge or
    * selector style node at a time; and 4) one remaining node at a time.
    */
   protected boolean setCircuitRoutingDirection() {
      ArrayList masterNcnList = new ArrayList();

      if (dbgOn()) {
         debug("setCircuitRoutingDirection() for "
               + this.getCircuitName());
      }

      alignSpansToRoutingDirection();

      boolean isValid = validateRoutingDirection(masterNcnList);

      // up date nodes that have dual connections for UPSR

      if (isValid && masterNcnList.size() != 0) {
         realignOmniSpans(masterNcnList);
      }

      return isValid;
   }

   /**
    * Loops until every node is finished. Phase 1 runs once, and phase 2 repeats while it finishes
    * at least one node. Phase 3 finishes at most one node of connection type 1, 3, 11 or 13 that
    * is not an LO tunnel node, then returns to phase 2 if it did, or moves to phase 4. Phase 4
    * finishes the first remaining node and returns to phase 2. Each phase 4 pass removes a node,
    * so the loop ends.
    */
   private void alignSpansToRoutingDirection() {
      List ccnList = getCircuitNodes();

      for (Iterator nit = ccnList.iterator(); nit.hasNext();) {
         NetCircuitNode ccn = (NetCircuitNode) nit.next();
         ccn.nodeRoutingDir.start();
      }

      int phase = 1;
      while (ccnList.size() != 0) {
         int lockedCount = 0;
         Iterator nit = ccnList.iterator();
         while (nit.hasNext()) {
            NetCircuitNode ccn = (NetCircuitNode) nit.next();
            NodeRoutingDirection rd = ccn.nodeRoutingDir;

            // Nodes without a locked circuit-info end or a locked connection wait for later
            // phases. A node with a locked connection keeps its own direction and only locks spans
            // at its peers.
            if (phase == 1) {
               // handle connectionless LAP link nodes
               if (rd.connectionlessLapLinkNode()) {
                  rd.finish();
                  nit.remove();
                  continue;
               }
               if (!rd.hasCiLockedSource()
                   && !rd.hasCiLockedDrop()
                   && !rd.hasLockedConn()) {
                  continue;
               }
               // set Endpoints to routing direction
               if (!rd.hasLockedConn()) {
                  // force endpoint routing direction to ci direction
                  if (rd.hasCiLockedSource()) {
                     rd.setNodeRoutingDirToCiSource();
                  } else if (rd.hasCiLockedDrop()) {
                     rd.setNodeRoutingDirToCiDrop();
                  }
                  rd.setEndpointsToRoutingDir();
                  rd.setSpansToRoutingDir();
               }
               rd.lockSpansAtPeerNodes();
               rd.finish();
               nit.remove();
               continue;
            }
            if (phase == 2) {
               // lock remaining lockable spans
               if (!rd.hasLockedSpan()) {
                  continue;
               }
               lockedCount++;
               rd.setNodeRoutingDirToLockedSpan();
               rd.setEndpointsToRoutingDir();
               rd.setSpansToRoutingDir();
               rd.lockSpansAtPeerNodes();
               rd.finish();
               nit.remove();
               continue;
            }
            // phases 3 and 4 handle a single node per pass; phase 3 only takes
            // connection types 1, 3, 11 and 13 outside LO tunnel nodes
            if (phase != 3 && phase != 4
                || phase == 3 && (ccn.getConnectionType() != 1
                                  && ccn.getConnectionType() != 3
                                  && ccn.getConnectionType() != 11
                                  && ccn.getConnectionType() != 13
                                  || ccn instanceof LoTunnelNode)) {
               continue;
            }
            lockedCount++;
            rd.setEndpointsToRoutingDir();
            rd.setSpansToRoutingDir();
            rd.lockSpansAtPeerNodes();
            rd.finish();
            nit.remove();
            break;
         } // end loop: iterating over list of CCs that have not been locked yet

         switch (phase) {
            case 1:
               phase = 2;
               break;
            case 2:
               if (lockedCount == 0) {// phase 2 did nothing
                  phase = 3;
               }
               break;
            case 3:
               if (lockedCount != 0) {
                  phase = 2;
               } else {
                  phase = 4;
               }
               break;
            case 4:
               phase = 2;
               break;
         } // end dispatch: switch phase
      } // end of loop: aligned node routing directions for this circuit
   }

   /**
    * Consumes the list; each removed node realigns its own UPSR_DC spans.
    */
   private void realignOmniSpans(ArrayList list) {
      if (dbgOn()) {
         debug("realignOmniSpans: " + list.size()
               + " invalid UPSR_DC nodes for "
               + getCircuitName());
      }
      while (list.size() != 0) {
         NetCircuitNode ccn = (NetCircuitNode) list.remove(0);
         NodeRoutingDirection nrd = ccn.nodeRoutingDir;
         nrd.realignUpsrDcNode();
      }
   }

   /**
    * Adds every illegal UPSR_DC node to list, but validity depends only on whether each node's
    * spans are valid.
    */
   private boolean validateRoutingDirection(ArrayList list) {
      boolean isValid = true;
      for (NetCircuitNode ccn : (List<NetCircuitNode>) this.getCircuitNodes()) {
         NodeRoutingDirection nrd = ccn.nodeRoutingDir;
         if (nrd.illegalUpsrDcNode()) {
            list.add(ccn);
         }
         if (!nrd.allSpansAreValid()) {
            isValid = false;
         }
      }
      return isValid;
   }

   /**
    * Reverses the routing direction of every circuit node and rebuilds the
    * circuit-level sources and drops.
    */
   protected synchronized boolean reverseRoutingDir()
     throws IncorrectCircuitState {
      if (dbgOn()) {
         debug("Reversing routing direction for circuit "
               + this.getCircuitName());
      }
      // following step reverses connection path by side effect
      for (NetCircuitNode ccn : (List<NetCircuitNode>) this.getCircuitNodes()) {
         ccn.nodeRoutingDir.reverseRoutingDir();
      }

      return setCircuitLevelSourcesAndDrops();
   }

   /**
    * Built on first use and kept until disposeRollOperator clears it.
    */
   private NetCircuitRollOperator getRollOperator() {
      if (rollOperator == null) {
         rollOperator = new NetCircuitRollOperator(this);
         if (dbgOn()) {
            debug("RollOperator instantiated for circuit "
                  + this.getCircuitName());
         }
      }
      return rollOperator;
   }

   /**
    * copies linkspans, into NetCircuitSpanList (in srcCktEnd, dstCktEnd order),
    *     which are associated with this circuit
    * copies circuitNodes between source and destinations into NetCircuitNodeList
    *     (in after src node to before dst node order))
    * @arg curCktList INetCircuitSpan list to update
    * @arg gapNodes composite list of CircuitNodes
    */
   public void getNodeAndSpanListWithCktEnd(INetCircuitEnd srcCktEnd,
                                            INetCircuitEnd dstCktEnd,
                                            List curCktList, List gapNodes) {
      getRollOperator().getNodeAndSpanListWithCktEnd(srcCktEnd, dstCktEnd,
                                                     curCktList, gapNodes);
   }

   public synchronized void getNewSpanAndNodeList(List oldSpanList,
                                                  List oldNodeList,
                                                  List badSpanGroup,
                                                  List badNodeGroup) {
      getRollOperator().getNewSpanAndNodeList(oldSpanList, oldNodeList,
                                              badSpanGroup, badNodeGroup);
   }

   public synchronized List
     findRouteForBridgeRoll(RoutePrefs routePrefs, boolean roll_to_ucst)
     throws AllocFailed, ObjNotFound, NoRoute, CircuitDropOutstanding,
     IncorrectCircuitState, SanityCheckFailed, AbstractCmsIOException {
      return getRollOperator().findRouteForBridgeRoll(routePrefs, roll_to_ucst);
   }

   public synchronized LinkedList sanityCheckBridgeRollSRGs(List manualRouteSpans)
     throws SanityCheckFailed {
      return getRollOperator().sanityCheckBridgeRollSRGs(manualRouteSpans);
   }

   public synchronized void sanityCheckBridgeRollRouting(List fromLinkSpans,
                                                         List toLinkSpans,
                                                         List manualRouteSpans,
                                                         RoutePrefs routePrefs)
     throws SanityCheckFailed {
      getRollOperator().sanityCheckBridgeRollRouting(fromLinkSpans, toLinkSpans,
                                                     manualRouteSpans, routePrefs);
   }

   public boolean isOldRouteUPSR(List oldLinkSpans) {
      return NetCircuitRollOperator.isOldRouteUPSR(oldLinkSpans);
   }

   /**
    * Both use the span order from the primary source over all spans, so srcCircuitNode must be
    * set.
    */
   public List getDriNodes() {
      LinkedList oldNodeList = new LinkedList();
      LinkedList oldLinkList = new LinkedList();
      getOrderedNodeAndSpanList(null, null, oldNodeList, oldLinkList);
      return getRollOperator().getDriNodes(oldNodeList, oldLinkList);
   }

   public List getRingNames() {
      LinkedList oldNodeList = new LinkedList();
      LinkedList oldLinkList = new LinkedList();
      getOrderedNodeAndSpanList(null, null, oldNodeList, oldLinkList);
      return getRollOperator().getRingNames(oldNodeList, oldLinkList);
   }

   /**
    * Spans are counted first so that lists of different length are rejected before the route
    * comparison.
    */
   public boolean routeEqual(List newSpanList) {
      if (newSpanList.size() != this.getCircuitSpans().size()) {
         return false;
      }
      return NetCircuitRollOperator.routeEqual(cktSpanList, newSpanList);
   }

   public void addSpansAndNodes(List spanList, Map nodeMap) {
      getRollOperator().addSpansAndNodes(spanList, nodeMap);
   }

   protected void disposeRollOperator() {
      if (dbgOn()) {
         debug("dispose rollOperator");
      }
      this.rollOperator = null;
   }

   protected NetCircuitPathMarker getMarker() {
      return marker;
   }

   protected NetCircuitOperator getOperator() {
      return operator;
   }

   protected List getPrevDropList() {
      return prevDropList;
   }

   /**
    * Creates fresh member-status and previous-drop stores; statuses from an earlier group are not
    * kept.
    */
   protected void initVcatGroup(NetVcatGroup aVcatGroup) {
      this.setVcatGroup(aVcatGroup);
      this.memberStatusMap
        = Collections.synchronizedMap(new HashMap());
      this.prevDropList = new LinkedList();
   }

   /**
    * Clears the group and member stores; after this the member-status accessors may not be used
    * until initVcatGroup runs again.
    */
   protected void deleteVcatGroup() {
      this.setVcatGroup(null);
      synchronized (memberStatusMap) {
         if (memberStatusMap != null) {
            memberStatusMap.clear();
         }
         memberStatusMap = null;
      }
      synchronized (prevDropList) {
         if (prevDropList != null) {
            prevDropList.clear();
         }
         prevDropList = null;
      }
   }

   protected void setVcatGroup(NetVcatGroup newVcatGroup) {
      this.vcatGroup = newVcatGroup;
      this.setChanged();
   }

   protected NetVcatGroup getVcatGroup() {
      return this.vcatGroup;
   }

   /**
    * Returns the stored status for the end, or -1 when none is stored; needs memberStatusMap, so
    * the circuit must be a VCAT member.
    */
   public int getMemberStatus(INetCircuitEnd ckt) {

      Integer memberStatus = null;

      synchronized (memberStatusMap) {
         memberStatus = (Integer) memberStatusMap.get(ckt);
         if (memberStatus != null) {
            return memberStatus;
         }
      }
      return -1;
   }

   public void setMemberStatus(INetCircuitEnd ckt, int memberStatus) {
      synchronized (memberStatusMap) {
         memberStatusMap.put(ckt, new Integer(memberStatus));
      }
   }

   public void removeMemberStatus(INetCircuitEnd ckt) {
      synchronized (memberStatusMap) {
         memberStatusMap.remove(ckt);
      }
   }

   protected Map getMemberStatusMap() {
      synchronized (memberStatusMap) {
         return new HashMap(memberStatusMap);
      }
   }

   public boolean isMemberOfVcat() {
      if (vcatGroup != null) {
         return true;
      }
      return false;
   }

   /**
    * The primary source's path identifier, or the primary drop's when the source's is 0.
    */
   public int getMemberNumber() {
      int memberNumber = this.getPrimarySource().getPathIdentifier();
      if (memberNumber != 0) {
         return memberNumber;
      } else {
         return this.getPrimaryDrop().getPathIdentifier();
      }
   }

   /**
    * Sets the path identifier on every circuit-level source and drop; setMemberNumberOvcat sets it
    * on sources only.
    */
   public void setMemberNumber(int memberNumber) {
      for (Iterator nit = this.getCktSources().iterator(); nit.hasNext();) {
         NetCircuitEnd nce = (NetCircuitEnd) nit.next();
         nce.setPathIdentifier(memberNumber);
      }
      for (Iterator ndit = this.getCktDrops().iterator(); ndit.hasNext();) {
         NetCircuitDropInfo ndi = (NetCircuitDropInfo) ndit.next();
         ndi.setPathIdentifier(memberNumber);
      }
   }

   /**
    * Throws IllegalStateException unless the circuit is a VCAT member. Only the first source and
    * first drop change, and only when Endpoints.isCe2Port accepts the end and the given value is
    * non-null. ObjNotFound is logged, leaving any assignment made before it.
    */
   public void setMemberSrcDropHoLoNums(IHoLoNum holoSrc, IHoLoNum holoDrop) {
      if (!this.isMemberOfVcat()) {
         throw
           new IllegalStateException("Circuit is not a VCAT circuit");
      }

      if (dbgOn()) {
         db.println("setEndpointHoLo: srcHo = "
                    + (holoSrc == null ? null
                    : holoSrc.getHoNum() + "-" + holoSrc.getLoNum())
                    + "dropHo = "
                    + (holoDrop == null ? null
                    : holoDrop.getHoNum() + "-" + holoDrop.getLoNum()));
      }

      NetCircuitEnd ce = null;
      NetCircuitDropInfo cdi = null;

      if (getCktSources().iterator().hasNext()) {
         ce = (NetCircuitEnd) getCktSources().iterator().next();
      }
      if (getCktDrops().iterator().hasNext()) {
         cdi = (NetCircuitDropInfo) getCktDrops().iterator().next();
      }

      try {
         if (ce != null && Endpoints.isCe2Port(ce.getEntityModel())
             && holoSrc != null) {
            this.memberSrcHoLo = holoSrc;
            ce.setHoLoNum(holoSrc);
         }
         if (cdi != null && Endpoints.isCe2Port(cdi.getEntityModel())
             && holoDrop != null) {
            this.memberDropHoLo = holoDrop;
            cdi.setHoLoNum(holoDrop);
         }
      } catch (ObjNotFound oe) {
         SDebug.printStackTrace(oe);
      }
   }

   /**
    * Same rules as setMemberSrcDropHoLoNums, applied to the secondary source and secondary drop.
    */
   public void setMemberSecSrcDropHoLoNums(IHoLoNum holoSecondSrc, IHoLoNum holoSecondDrop) {
      if (!this.isMemberOfVcat()) {
         throw new IllegalStateException("Circuit is not a VCAT circuit");
      }

      if (dbgOn()) {
         db.println("setEndpointHoLo: SecsrcHo = "
                    + (holoSecondSrc == null ? null
                    : holoSecondSrc.getHoNum() + "-" + holoSecondSrc.getLoNum())
                    + "SecdropHo = "
                    + (holoSecondDrop == null ? null
                    : holoSecondDrop.getHoNum() + "-" + holoSecondDrop.getLoNum()));
      }

      INetCircuitEnd ce = this.getSecondarySource();
      INetCircuitEnd cde = this.getSecondaryDrop();

      try {
         if (ce != null && Endpoints.isCe2Port(ce.getEntityModel())
             && holoSecondSrc != null) {
            this.memberSecSrcHoLo = holoSecondSrc;
            ce.setHoLoNum(holoSecondSrc);
         }
         if (cde != null && Endpoints.isCe2Port(cde.getEntityModel())
             && holoSecondDrop != null) {
            this.memberSecDropHoLo = holoSecondDrop;
            cde.setHoLoNum(holoSecondDrop);
         }
      } catch (ObjNotFound oe) {
         SDebug.printStackTrace(oe);
      }
   }

   /**
    * Group "G" with member "M" gives "G (M)"; a circuit outside a group gives just its name.
    */
   public String getFullCircuitName() {
      if (isMemberOfVcat()) {
         return this.getVcatGroup().getCircuitName()
           + " ("
           + this.getCircuitName()
           + ")";
      } else {
         return this.getCircuitName();
      }
   }

   /**
    * Matches sources first, then drops, by NE reference and entity index only, ignoring HO/LO
    * numbers and path identifier. Returns a new circuit end, or null.
    */
   protected NetCircuitEnd getCktEndFromTermEnd(INetCircuitEnd termEnd) {
      //check source first
      for (Iterator nit = this.getSources().iterator(); nit.hasNext();) {
         NetCircuitEnd nce = (NetCircuitEnd) nit.next();
         if ((nce.getNetElement() == termEnd.getNetElement())
             && (nce.getEntityIndex() == termEnd.getEntityIndex())) {
            return NetCircuitEndFactory.createCircuitEnd(this.getCircuitType(), nce);
         }
      }
      //check drop then
      for (Iterator ndit = this.getDrops().iterator(); ndit.hasNext();) {
         NetCircuitDropInfo ndi = (NetCircuitDropInfo) ndit.next();
         NetCircuitEnd dst = ndi.getNetCktEnd();
         if ((dst.getNetElement() == termEnd.getNetElement())
             && (dst.getEntityIndex() == termEnd.getEntityIndex())) {
            return NetCircuitEndFactory.createCircuitEnd(this.getCircuitType(), dst);
         }
      }
      return null;
   }

   /**
    * The copy's path identifier is set to 0 so it can be compared with VCAT terminations, which
    * carry none.
    */
   protected NetCircuitEnd getTermEndFromCktEnd(INetCircuitEnd cktEnd) {
      NetCircuitEnd termEnd = NetCircuitEndFactory.createCircuitEnd(this.getCircuitType(), cktEnd);
      if (termEnd != null) {
         termEnd.setPathIdentifier(0); // Null out the path identifier
      }
      return termEnd;
   }

   /**
    * Reverses the routing direction of this member circuit unless one of its
    * sources already matches srcTerm or one of its drops matches dstTerm.
    */
   protected void initSourcesAndDrops(NetCircuitEnd srcTerm,
                                      NetCircuitEnd dstTerm) {
      if (circuitInfoActive()) {
         return;
      }

      if (dbgOn()) {
         db.println("initSourcesAndDrops(srcTerm, dstTerm) called");
      }

      if (srcTerm != null) {
         for (Iterator nit = this.getCktSources().iterator(); nit.hasNext();) {
            NetCircuitEnd nce = (NetCircuitEnd) nit.next();
            if ((nce.getNetElement() == srcTerm.getNetElement())
                && (nce.getEntityIndex() == srcTerm.getEntityIndex())) {
               if (dbgOn()) {
                  db.println("this member ckt (" + this.getCircuitName()
                             + ") already matches src vcat term, no need to swap");
               }
               return;
            }
         }
      }
      if (dstTerm != null) {
         for (Iterator ndit = this.getCktDrops().iterator(); ndit.hasNext();) {
            NetCircuitDropInfo ndi = (NetCircuitDropInfo) ndit.next();
            NetCircuitEnd dst = ndi.getNetCktEnd();
            if ((dst.getNetElement() == dstTerm.getNetElement())
                && (dst.getEntityIndex() == dstTerm.getEntityIndex())) {
               if (dbgOn()) {
                  db.println("this member (" + this.getCircuitName()
                             + ") ckt already matches dst vcat term, no need to swap");
               }
               return;
            }
         }
      }
      if (dbgOn()) {
         db.println("this member ckt (" + this.getCircuitName()
                    + ") didn't match for either src or dst vcat term, need to swap sources and drops");
      }
      try {
         this.reverseRoutingDir();
      } catch (IncorrectCircuitState T) {
         if (dbgOn()) {
            db.println("NodeRoutingDirection doesn't allow to reverse the routing dir");
         }
      }
   }

   /**
    * Deletes the splice listeners of the circuit end that matches the given
    * VCAT termination end.
    */
   protected void deleteSpliceListener(INetCircuitEnd srcTerm) {
      NetCircuitNode cktNode = null;
      List matchingNodes = getCircuitNodeFromNE(srcTerm.getNetElement());
      if (matchingNodes != null) {
         if (matchingNodes.size() > 1) {
            if (dbgOn()) {
               debug("deleteSpliceListener(): Error !! MXPN in VCAT term end ");
            }
         } else {
            cktNode = (NetCircuitNode) matchingNodes.get(0);
         }
      }

      if (cktNode == null) {
         if (dbgOn()) {
            debug("deleteSpliceListener(): WARNING: cannot find cktNode for termEnd");
         }
         return;
      }

      NetCircuitEnd matchCktEnd = this.getCktEndFromTermEnd(srcTerm);

      if (matchCktEnd == null) {
         if (dbgOn()) {
            debug("deleteSpliceListener(): WARNING: cannot find cktEnd for termEnd");
         }
         return;
      }

      SpliceListenerEntry sle = cktNode.getSpliceListener(matchCktEnd, false);
      if (null != sle) {
         cktNode.deleteSpliceListener(sle);
      }
      // Now! also check lo number and try it
      if (matchCktEnd.getLoNum() != null) {
         SpliceListenerEntry sle2 = cktNode.getSpliceListener(matchCktEnd, true);
         if (null != sle2) {
            cktNode.deleteSpliceListener(sle2);
         }
      }
   }

   /**
    * True for a VCAT member when an EXTENDED_ESM node at the primary source or drop termination is
    * in service or AINS.
    */
   protected boolean requireForceDeletion() {
      if (!this.isMemberOfVcat()) {
         return false;
      }

      int serviceState = 0;
      for (Iterator nit = this.getCircuitNodes().iterator(); nit.hasNext();) {
         NetCircuitNode ccn = (NetCircuitNode) nit.next();
         INodeModel node = ccn.getNodeModel();

         if (Feature.provides(node.getNodeModel(), Feature.EXTENDED_ESM)) {
            serviceState = ccn.getServiceState();
            if (serviceState < 0) {
               continue;
            }
            NetCircuitEnd srcEnd = this.getTermEndFromCktEnd(this.getPrimarySource());
            NetVcatTermination srcTerm = this.getVcatGroup().getVcatTermFromCktEnd(srcEnd);
            NetCircuitEnd dstEnd = this.getTermEndFromCktEnd(this.getPrimaryDrop());
            NetVcatTermination dstTerm = this.getVcatGroup().getVcatTermFromCktEnd(dstEnd);
            if (((srcTerm != null) && (srcTerm.getNodeModel() == node))
                || ((dstTerm != null) && (dstTerm.getNodeModel() == node))) {
               if ((NetServiceState.isFormOfIS(serviceState)
                    || (NetServiceState.isFormOfAINS(serviceState)))) {
                  return true;
               }
            }
         }
      }
      return false;
   }

   public boolean isMemberInGroup() {
      return isInGroup;
   }

   /**
    * A group with one termination is open-ended, as is one with two terminations when this circuit
    * belongs to a backhaul circuit.
    */
   public boolean isOpenEndedVcatCircuit() {
      if (this.vcatGroup != null) {
         return (vcatGroup.getVcatTermsSize() == 1
                 || (vcatGroup.getVcatTermsSize() == 2
                     && NetCircuit.isMemberOfBackHaulCircuit(this)));
      }
      return false;
   }

    @Override
   protected void printChild(SDebug d) {
      if (isMemberOfVcat()) {
         d.println("");
         d.println("Member Status Map :");
         for (NetCircuitEnd end : (Set<NetCircuitEnd>) this.getMemberStatusMap().keySet()) {
            d.println(" " + end.prettyString());
         }
      }

      d.println("");
      d.println("Circuit Span(s) :");
      for (Iterator it = this.getCircuitSpans().iterator(); it.hasNext();) {
         NetCircuitSpan ns = (NetCircuitSpan) it.next();
         d.println(" " + ns.prettyString());
         d.println(" " + ns.prettyStringSpanState());
      }
      List temp = this.getXmCircuitEnds();
      if (!temp.isEmpty()) {
         d.println("");
         d.println("XmCircuitEnds :");
         for (Iterator it = temp.iterator(); it.hasNext();) {
            NetCircuitEnd ce = (NetCircuitEnd) it.next();
            d.println("   " + ce.prettyString());
         }
      }

      temp = this.getSrcInternalSpliceLinkEnds();
      if (!temp.isEmpty()) {
         d.println("");
         d.println("Source OTT internal splice link endpoints:");
         for (Iterator it = temp.iterator(); it.hasNext();) {
            NetCircuitEnd ce = (NetCircuitEnd) it.next();
            d.println("   " + ce.prettyString());
         }
      }

      temp = this.getDstInternalSpliceLinkEnds();
      if (!temp.isEmpty()) {
         d.println("");
         d.println("Destination OTT internal splice link endpoints:");
         for (Iterator it = temp.iterator(); it.hasNext();) {
            NetCircuitEnd ce = (NetCircuitEnd) it.next();
            d.println("   " + ce.prettyString());
         }
      }


      d.println("");
      d.println("Circuit Node(s) :");

      Iterator i = getCircuitNodes().iterator();
      if (i.hasNext()) {
         TreeSet t = new TreeSet(NetCircuitNode.NetCircuitNodeByNodeNameComparator.instance());
         while (i.hasNext()) {
            t.add(i.next());
         }

         Iterator j = t.iterator();
         while (j.hasNext()) {
            NetCircuitNode cn = (NetCircuitNode) j.next();
            List ccList = getCircuitNodeFromNE(cn.getNetElement());
            if (ccList != null) {
               for (Iterator cc = ccList.iterator(); cc.hasNext();) {
                  cn = (NetCircuitNode) cc.next();
                  cn.prettyPrint(d);
                  d.println("");
               }
            }
         }
      }
   }

    @Override
   public void printDeconstructedConnections(SDebug d) {

      d.println("");

      Iterator i = getCircuitNodes().iterator();
      if (i.hasNext()) {
         TreeSet t = new TreeSet(NetCircuitNode.NetCircuitNodeByNodeNameComparator.instance());
         while (i.hasNext()) {
            t.add(i.next());
         }

         Iterator j = t.iterator();
         while (j.hasNext()) {
            NetCircuitNode cn = (NetCircuitNode) j.next();
            ConnectionsFactory.prettyPrintConnectionList(d, cn.connType, cn.connections, cn.getName());
            d.println("");
         }
      }
   }

   public INetVcatGroup getForwardVcatGroup() {
      return null;
   }

   public INetVcatGroup getReverseVcatGroup() {
      return null;
   }

   public INetVcatTermination getVcatTermFromCktEnd(INetCircuitEnd ckt_end) {
      /** not implemented */
      return null;
   }

   public int getConfiguredForwardMemberSize() {
      return 0;
   }

   public int getConfiguredReverseMemberSize() {
      return 0;
   }

   public boolean isSplitRoutingAllowed() {
      return false;
   }

   /**
    * True when the circuit has a span on the link or circuit ends on it. LO circuits also ask
    * their LAP and the LOT circuit behind each LO tunnel span.
    */
   public boolean useLink(INetLink link) {
      // does link exist in span list
      if (getCircuitSpanFromNetLink(link) != null) {
         return true;
      }
      if (!getLinkEndpoints(link).isEmpty()) {
         return true;
      }

      if (getCircuitTypeObj().isLoCircuitType()) {
         // does tunneling LAP use it?
         INetCircuit circ = useLAP();
         if (circ != null) {
            if (circ.useLink(link)) {
               return true;
            }
         }

         // does an LOT used over it, use this link
         Iterator it = getCircuitSpans().iterator();
         while (it.hasNext()) {
            INetCircuitSpan iCktSpan = (INetCircuitSpan) it.next();
            INetLink rLink = iCktSpan.getLink();
            if (rLink.isLOTunnel()) {
               NetLink nll = (NetLink) rLink;
               INetCircuit lotCircuit = nll.getLotCircuit();
               if (lotCircuit != null) {
                  if (lotCircuit.useLink(link)) {
                     return true;
                  }
               }
            }
         }
      }
      return false;
   }

   public boolean isDualConnectionNode(INetElement ne) {
      List nodeList = this.getCircuitNodeFromNE(ne);
      if (nodeList != null) {
         for (Iterator it = nodeList.iterator(); it.hasNext();) {
            NetCircuitNode node = (NetCircuitNode) it.next();
            if (node.hasDualConnections()) {
               return true;
            }
         }
      }
      return false;
   }

   /**
    * Stored only while the circuit has a null circuit id; a later call for the same NE replaces
    * the earlier copy.
    */
   public void preserveDeletedConnectionPathEnds(INetElement networkElem, List cktEndList) {
      if (this.hasNullCircuitId()) {
         if (preservedConnPathEnds == null) {
            preservedConnPathEnds = new HashMap();
         }
         preservedConnPathEnds.put(networkElem, new LinkedList(cktEndList));
      }
   }

   public Map getPreservedConnectionPathEnds() {
      return preservedConnPathEnds;
   }

   /**
    * Checks if two (TL1) partial circuits are identical: at least one of them
    * has a null circuit id and a preserved connection path end of one circuit
    * is also a connection path end of the other circuit on the same NE.
    */
   protected boolean checkForRefreshCircuit(NetCcatCircuit partialMember) {

      if (dbgOn()) {
         db.println("checkAndRefreshCircuit method called for two CCAT circuits");
      }

      if (isNullCircuitId(this.circuitId)
          || isNullCircuitId(partialMember.getCircuitId())) {
         if (getPreservedConnectionPathEnds() != null
             || partialMember.getPreservedConnectionPathEnds() != null) {

            if (dbgOn()) {
               db.println("checkAndRefreshCircuit : start processing and evaluating");
            }
            NetCcatCircuit fast;
            NetCcatCircuit slow;
            if (this.getPreservedConnectionPathEnds() != null
                && this.getPreservedConnectionPathEnds().size() > 0) {
               fast = this;
               slow = partialMember;
            } else {
               fast = partialMember;
               slow = this;
            }

            Map fastDeletedCktList = fast.getPreservedConnectionPathEnds();
            if (fastDeletedCktList == null) {
               return false;
            }

            Map slowCktList = new HashMap();
            for (NetCircuitNode node : (List<NetCircuitNode>) slow.getCircuitNodes()) {
               slowCktList.put(node.getNetElement(), node.getConnectionPathEnds());
            }

            Set keys = fastDeletedCktList.keySet();
            for (Iterator it = keys.iterator(); it.hasNext();) {
               Object netElement = it.next();
               // if there is at least one circuit end equal to compare, the circuit is same.
               if (compareCktEndLists((List) fastDeletedCktList.get(netElement), (List) slowCktList.get(netElement))) {
                  return true;
               }
            }
         }
      }
      return false;
   }

   /**
    * True when any element of the first list equals any element of the second; a null list gives
    * false.
    */
   private boolean compareCktEndLists(List fastDeletedList, List slowList) {
      if (fastDeletedList == null || slowList == null) {
         return false;
      }

      int match = 0;
      for (Object delOjb : fastDeletedList) {
         for (Object dropObj : slowList) {
            if (delOjb.equals(dropObj)) {
               match++;
            }
         }
      }

      if (match == 0) {
         return false;
      }
      return true;

   }

    @Override
   public void setMemberNumberOvcat(int memberNumber) {
      for (Iterator nit = this.getCktSources().iterator(); nit.hasNext();) {
         NetCircuitEnd nce = (NetCircuitEnd) nit.next();
         nce.setPathIdentifier(memberNumber);
      }
   }

   /**
    * Builds path segments along the ordered spans. A primary segment grows while the protection
    * type stays the same and ends at the drop NE. With types p, p, q on A→B→C→D and drop D, that
    * gives A→C (two links) and C→D. The spans left over form alternates, each attached to the
    * segment with the same source NE and closed on reaching its destination. Null means an
    * alternate had no matching segment.
    */
   public LinkedList getPathSegments() {
      LinkedList segments = new LinkedList();
      LinkedList oldNodeList = new LinkedList();
      LinkedList oldLinkList = new LinkedList();
      // pass the before circuit info to seed the algorithm
      if (getOrderedNodeAndSpanList(null, null, oldNodeList, oldLinkList)) {
         NetCircuitSpan span = null;
         ListIterator it = (ListIterator) oldLinkList.iterator();

         if (dbgOn()) {
            db.println("Here goes the list of ordered nodes");
            for (NetCircuitNode node : (LinkedList<NetCircuitNode>) oldNodeList) {
               db.println(node.getName());
            }
            db.println("Here goes the list of ordered Spans");
            while (it.hasNext()) {
               span = (NetCircuitSpan) it.next();
               db.println(span.prettyString());
            }
         }

         // Accumulate spans for creating the segments
         boolean starting = true;
         int segType = 2;
         int newType = 2;
         LinkedList links = null;
         PathSegment newSegment = null;
         INetElement dropNE = getDropNE();
         INetElement src = null;
         INetElement dst = null;
         // The iterator is recreated because the debug listing above may have consumed it.
         it = (ListIterator) oldLinkList.iterator();

         // Collect the primary segments - a segment ends where the protection type changes
         while (it.hasNext()) {
            span = (NetCircuitSpan) it.next();
            if (starting) {
               newSegment = new PathSegment();
               links = new LinkedList();
               segType = span.getProtectionType();
               newType = segType;
               newSegment.setSrc(span.getNetLinkSpan().getSrc());
               newSegment.setDst(span.getNetLinkSpan().getDst());
               starting = false;
            }

            // Diff the new type with the old
            newType = span.getProtectionType();
            if (segType == newType) {
               links.add(span.getNetLinkSpan());
               newSegment.setDst(span.getNetLinkSpan().getDst());
            } // Type has changed - new segment
            else {
               // Save off the old one and link it into source segment
               newSegment.setPrimary(links);
               segments.add(newSegment);

               // create new segment from generic to primary
               newSegment = new PathSegment();
               links = new LinkedList();
               links.add(span.getNetLinkSpan());
               segType = newType;
               // Set the source and destination and add the first link
               newSegment.setSrc(span.getNetLinkSpan().getSrc());
               newSegment.setDst(span.getNetLinkSpan().getDst());
            }

            // Exit condition - leaf node
            dst = span.getNetLinkSpan().getDst();
            if (dst == dropNE) {
               newSegment.setPrimary(links);
               segments.add(newSegment);
               break;
            }
         } // end of while loop

         // Collect the Alternate segments from the remaining spans
         starting = true;
         PathSegment pathSegment = null;
         links = null;
         while (it.hasNext()) {
            span = (NetCircuitSpan) it.next();
            src = span.getNetLinkSpan().getSrc();
            dst = span.getNetLinkSpan().getDst();
            // File the alternate spans based on source and destination
            if (starting) {
               pathSegment = findSegment(segments, src);
               if (pathSegment == null) {
                  if (dbgOn()) {
                     db.println("CRITICAL ERROR: GetPathSegment, processing  a circuit in wrong state !");
                  }
                  return null;
               }
               links = new LinkedList();
               starting = false;
            }

            links.add(span.getNetLinkSpan());

            if (span.getNetLinkSpan().getDst() == pathSegment.getDst()) {
               pathSegment.setAlternate(links);
               starting = true;
            }
         } // end of while loop

         return segments;
      }
      return segments;
   }

   /**
    * First segment whose source NE is src, compared by reference.
    */
   private PathSegment findSegment(LinkedList segments, INetElement src) {
      for (PathSegment seg : (LinkedList<PathSegment>) segments) {
         if (seg.getSrc() == src) {
            return seg;
         }
      }
      return null;
   }

   public INetCircuitEnd[] fillInternalSpliceLinks(INetElement srcNE, int port, int bndlFiberIndex) {
      return null;
   }

   public INetCircuitEnd[] fillInternalSpliceLinks(INetElement srcNE, int port, int bndlFiberIndex, boolean isTL1) {
      return null;
   }

   /**
    * True when an OTT node is an end of a span whose other end is also an OTT node.
    */
   public boolean aditToAditSpanExists(NetCircuitNode nc) {
      if (!nc.isOchTrailTunnelNode()) {
         return false;
      }

      Iterator it = getCircuitSpans().iterator();
      while (it.hasNext()) {
         INetCircuitSpan cktSpan = (INetCircuitSpan) it.next();
         INetCircuitNode src = cktSpan.getSrcNCN();
         INetCircuitNode dst = cktSpan.getDstNCN();
         if (src != null && src.isOchTrailTunnelNode() && dst != null && dst.isOchTrailTunnelNode()) {
            if (src.equals(nc) || dst.equals(nc)) {
               return true;
            }
         }
      }
      return false;
   }

    /**
     * Returns the time-slot violation list held by the parent class.
     */
    @Override
   public List getTimeSlotViolations() {
      return tsViolations;
   }
   
}
