/*
 * Wraps an INetCircuit as a Model and supplies static helpers that resolve circuit ends to port
 * models, push an admin state onto those ports, and summarize the states found on an end.
 * getEndPorts turns one end into ports, and getIndependentEndpoints and getXmEndpoints build
 * per-circuit-type port lists from it. The setAdminStateOn* methods and setUnusedPortsState feed
 * such lists through setPortsToTargetState. Ports whose state is not changed get a reason added to
 * a caller-supplied receptacle, either an ArrayList of strings or a Map keyed by port, and the
 * boolean results only report whether that receptacle is empty afterwards. getAdminState and the
 * detailed-string methods count per-port states through getAdminStateCount or
 * getServiceStateCount.
 */
package sellatix.cms.model.circuits;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsNoSuchElementException;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IDwdmModuleModel;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IElementModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchTrailAditModel;
import sellatix.cms.model.IOchccPathDefModel;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.cms.model.IOnePlusOneModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ITdmLoModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.InvalidLoopbackProvision;
import sellatix.cms.model.InvalidState;
import sellatix.cms.model.LoopbackActive;
import sellatix.cms.model.Model;
import sellatix.cms.model.NetAdminState;
import sellatix.cms.model.NoSuchInterface;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.SyncProvError;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.WrongPortType;
import sellatix.cms.ncp.DualConnectionCircuitNode;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.IOchCircuit;
import sellatix.cms.ncp.IncorrectCircuitState;
import sellatix.cms.ncp.NetCircuitManager;
import sellatix.cms.ncp.OchTrailTunnelNode;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.cms.ui.circuits.CircuitMapUtil;
import sellatix.cms.ui.helper.PortHelper;
import sellatix.util.EID;
import sellatix.util.ErrorMsg;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.KDebug;
import sellatix.util.NEMC;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

public class NetCircuitModel extends Model {
  private static final SDebug ncmDb = new SDebug("NetCircuitModel");
  /**
   * Indexed by the highest state index present on an end's ports (0 to 3). getAdminState uses
   * adminStateMap when only that index is present and adminStatePartialMap when a lower index is
   * present too, so counts {0,0,4,0} give 2 and {1,0,4,0} give 7.
   */
  private static int[] adminStateMap = { 0, 1, 2, 3 };
  private static int[] adminStatePartialMap = { 9, 6, 7, 8 };

  /**
   * The wrapped circuit. destroy sets it to null, after which getNetCircuit returns null and
   * getNodeModel returns null.
   */
  private INetCircuit myModel;

  public NetCircuitModel(INetCircuit model) {
    super(ncmDb);
    myModel = model;
  }

  public INetCircuit getNetCircuit() {
    return myModel;
  }

  /**
   * Updates from observed models are ignored, so nothing here changes in response to them.
   */
  @Override
  public void update(Observable modelThatUpdated, Object msg) {
  }

  @Override
  public INodeModel getNodeModel() {
    INodeModel nm = null;
    // The instanceof test also fails when myModel is null, as after destroy, so the result is null
    // then. It is also null when the circuit has no source net element or when the node lookup
    // throws, a failure that is only logged.
    if (myModel instanceof INetCircuit) {
      INetElement me = myModel.getSrcNetElement();
      if (me != null) {
        try {
          nm = me.getNodeModel();
        } catch (Exception e) {
          db.info("Unable to get node from circuit end");
        }
      }
    }
    return nm;
  }

  public void init() throws Exception {
    super.init0();
  }

  /**
   * Dispose of this model
   */
  @Override
  public void dispose() {
    // The superclass dispose still runs and myModel is left in place; only destroy clears it.
    super.dispose();
    if (db.on())
      db.println("ERROR: Can't dispose a NetCircuitModel");
  }

  /**
   * Destroy this model
   */
  @Override
  public void destroy() {
    // Clearing myModel after the superclass destroy makes later getNetCircuit calls return null.
    super.destroy();
    myModel = null;
  }

  /**
   * Returns the 1+1 protect partner of a TDM port. The port's element model must be an
   * IOnePlusOneModel, and its protect entity index is looked up in the entity table of the port's
   * node. Any other port type, a missing element, node or table, or a failed lookup gives null,
   * and failures are only logged.
   */
  private static IPortModel getPortModelForOnePlusOneProtect(IPortModel pm) {
    IPortModel opoProtPm = null;
    if (pm instanceof ITdmPortModel) {
      IElementModel em = null;
      try {
        em = ((ITdmPortModel)pm).getElementModel();
      } catch (AbstractCmsNoSuchElementException e) {
        if (SDebug.root.on()) {
          SDebug.root
          .severe("getPortModelForOnePlusOneProtect for " + pm + " caught " + e);
          KDebug.printStackTrace(e);
        }
      }
      if (em != null && em instanceof IOnePlusOneModel) {
        int protIndex = ((IOnePlusOneModel)em).getProtectEntityIndex();
        INodeModel nm = pm.getNodeModel();
        IEntityTableModel et = null;
        if (nm != null) {
          et = nm.getEntityTable();
        }
        if (et != null) {
          try {
            opoProtPm = (IPortModel)et.getEntityModelByIndex(protIndex);
          } catch (AbstractCmsNoSuchEntityException e) {
            if (SDebug.root.on()) {
              SDebug.root.severe(
                  "getPortModelForOnePlusOneProtect for " + pm + " caught " + e);
              KDebug.printStackTrace(e);
            }
          }
        }
      }
    }
    return opoProtPm;
  }

  /**
   * Get the port(s) associated with the end of a circuit.
   * @param end the end
   * @param ctype the circuit type
   * @param csize the circuit size
   * @return List of IPortModels.
   * @throws ObjNotFound if the end's models cannot be found.
   */
  public static List getEndPorts(INetCircuitEnd end, int ctype, int csize) throws ObjNotFound {
    // Ports are collected in this list. Most paths fall through to the return at the end, but the
    // ADM client-port path returns early with a single entry.
    List ports = new LinkedList();
    IEntityModel eModel = end.getEntityModel();
    IPortModel portModel = null;
    IModuleModel moduleModel = null;
    boolean isLegacyDs1Group = false;
    boolean isNe310masdh = false;

    SDebug.root.fine("getEndPorts() " + eModel.getClass().getName() + " " + eModel + " " + csize);

    if (eModel instanceof IPortModel) {
      int endEqType = eModel.getEqType();
      try {
        // On nodes with STS_OVER_MSTP_ADM, a port of eq type 355 or 186 on a DWDM ADM card is
        // replaced by its client port from CircuitMapUtil and returned alone, skipping all
        // grouping below. An ObjNotFound while reading the node or module is printed, and normal
        // handling continues.
        if (end.getNodeModel().provides(Feature.STS_OVER_MSTP_ADM)) {
          IModuleModel mod = end.getEntityModel().getModuleModel();
          if (mod instanceof IDwdmModuleModel) {
            IDwdmModuleModel dmod = (IDwdmModuleModel)mod;
            if (dmod.isADMCard() && (endEqType == 355 || endEqType == 186)) {
              IDwdmPortModel dmodp = null;
              ports.add(CircuitMapUtil.getClientPortModelForAdm((IPortModel)eModel));
              return ports;
            }
          }
        }
      } catch (ObjNotFound ofe) {
        KDebug.printStackTrace(ofe);
      }
      portModel = (IPortModel)eModel;
      // Because && binds tighter than ||, eq types 34 and 68 count as a legacy DS1 group at any
      // circuit size, while 69 and 32 count only with csize 12. For example, eq type 68 with csize
      // 11 is true, and eq type 69 with csize 11 is false.
      isLegacyDs1Group = endEqType == 34
      || endEqType == 68 || endEqType == 69
      && csize == 12 || endEqType == 32
      && csize == 12;
      // Applies only to eq type 69 or 32 with csize 11 on a node whose NE type ends with
      // "310MASDH". It can never be true together with isLegacyDs1Group, since 69 and 32 need
      // csize 12 there.
      isNe310masdh = (endEqType == 69 && csize == 11
      || endEqType == 32 && csize == 11)
      && end.getNodeModel().getNeType() != null
      && end.getNodeModel().getNeType().endsWith("310MASDH");
      // Legacy groups keep portModel and also set moduleModel, so the module block below picks the
      // port and may expand it to every port of the same eq type.
      if (isLegacyDs1Group) { // get all ports from module model
        moduleModel = portModel.getModuleModel();
      } else if (isNe310masdh) {
        // The port is picked from the class type 7 descendants under the port's class type 6
        // ancestor, offset by the VC3/STS1 number. The offset is 62 plus that number under eq type
        // 234, and 20 plus it under eq type 233; for example, eq type 233 with number 2 selects
        // list index 22. moduleModel stays null, so neither block below runs for this end.
        ILoNum lOnum = end.getLoNum();
        IEntityModel em = portModel.getAncestorOfClassType(6);
        List slsList = em.getDescendantsOfClassType(7);
        portModel = null;
        if (em.getEqType() == 234) {
          portModel = (IPortModel)slsList.get(62 + lOnum.getVc3OrSts1());
        } else if (em.getEqType() == 233) {
          portModel = (IPortModel)slsList.get(20 + lOnum.getVc3OrSts1());
        }
        ports.add(portModel);
      } else {
        ports.add(portModel);
        SDebug.root.fine("NetCircuitModel.getEndPorts(): case: ordinary port model " + portModel);
      }
    } else if (eModel instanceof IModuleModel) {
      // A module end has no port yet; the block below chooses it from the module's class type 7
      // descendants.
      moduleModel = (IModuleModel)eModel;
    }

    // get ALL members of the indicated group (or all ports on the module in legacy case)
    List allPm = null;
    if (moduleModel != null) { // either via any DS1 port from the group or one DS1 from module
      IHoNum hoNum = end.getHoNum();
      ILoNum loNum = end.getLoNum();
      // allPm is every port of the same eq type for a legacy group, or every class type 7
      // descendant for a module end.
      if (portModel != null) {
        allPm = moduleModel.getDescendantsOfEqType(portModel.getEqType());
      } else {
        allPm = moduleModel.getDescendantsOfClassType(7);
      }
      // C310MA nodes let the module map lo/ho numbers straight to a port model. Otherwise
      // getPortForPath gives a 1-based position into allPm, so portNum 3 selects allPm.get(2). A
      // portNum of 0 or less, or above allPm.size(), is only logged and leaves portModel as it
      // was: null for a module end, or the original port for a legacy group.
      if (Feature.delegateProvides(moduleModel.getNodeModel(), Feature.C310MA)) {
        portModel = moduleModel.getPortModelForPath(eModel, loNum, hoNum);
      } else {
        int portNum = moduleModel.getPortForPath(loNum, hoNum);
        if (portNum > 0 && portNum <= allPm.size()) {
          portModel = (IPortModel)allPm.get(portNum - 1);
        } else {
          SDebug.root.severe(
              "Port " + portNum + " out of range on " + moduleModel + " for lo/ho " + loNum + "/" + hoNum);
        }
      }
    }

    // Reached only by ends that set moduleModel and then found a port. With no lo number the end
    // is high order. Nodes with GET_PORTS_IN_GROUP add all of allPm for a legacy group on a node
    // without EXP_PORT_NUM, and otherwise add the module's own group for the port, passing ctype
    // too when SDH_AU3 is provided. Without GET_PORTS_IN_GROUP only legacy groups add allPm, so a
    // high-order module end there yields an empty list.
    if (portModel != null && moduleModel instanceof IModuleModel) {
      if (end.getLoNum() == null) { // only high order supported this way
        INodeModel nm = moduleModel.getNodeModel();
        if (nm.provides(Feature.GET_PORTS_IN_GROUP)) {
          if (!nm.provides(Feature.EXP_PORT_NUM) && isLegacyDs1Group) {
            SDebug.root.fine("NetCircuitModel.getEndPorts(): case: broken port group port model " + portModel);
            if (allPm != null) {
              ports.addAll(allPm);
            }
          } else {
            SDebug.root.fine("NetCircuitModel.getEndPorts(): case: port group port model " + portModel);
            if (Feature.provides(nm, Feature.SDH_AU3)) {
              ports.addAll(moduleModel.getPortsInGroup(portModel, ctype, csize));
            } else {
              ports.addAll(moduleModel.getPortsInGroup(portModel,  csize));
            }
          }
        } else if (isLegacyDs1Group) {
          SDebug.root.fine("NetCircuitModel.getEndPorts(): case: legacy DS1 port model " + portModel);
          if (allPm != null) {
            ports.addAll(allPm);
          }
        }
      } else {
        SDebug.root.fine("NetCircuitModel.getEndPorts(): case: lo order circuit port model from module model " + portModel);
        ports.add(portModel);
      }
    }

    return ports;
  }

  /**
   * Concatenates the ports of each end in list order. An end that throws ObjNotFound contributes
   * nothing and is only logged, so the result can be short or empty.
   */
  private static List getEndPorts(List ends, int ctype, int csize) {
    List l = new LinkedList();
    for (Iterator it = ends.iterator(); it.hasNext();) {
      INetCircuitEnd ce = (INetCircuitEnd)it.next();
      try {
        l.addAll(getEndPorts(ce, ctype, csize));
      } catch (ObjNotFound onfe) {
        if (SDebug.root.on()) {
          SDebug.root.severe("getEndPorts for " + ce + " catchs " + onfe);
          KDebug.printStackTrace(onfe);
        }
      }
    }
    return l;
  }

  /**
   * Returns sources first, then drops. It does none of the monitor, OCH or XM handling that
   * getIndependentEndpoints applies, and it records no reasons.
   */
  public static IPortModel[] getEndpoints(INetCircuit netCkt) {
    List l = getEndPorts(netCkt.getSources(), netCkt.getCircuitType(), netCkt.getCircuitSize());
    l.addAll(getEndPorts(netCkt.getDrops(), netCkt.getCircuitType(), netCkt.getCircuitSize()));
    return (IPortModel[])l.toArray(new IPortModel[0]);
  }

  /**
   * Get the endpoints of a circuit; the result can be passed to the set methods in this class.
   *
   *
   * @param netCkt
   *          A Network Circuit whose endpoints are to be gotten
   * @param allowReceptacle
   *          an ArrayList or Map that collects reasons for ports whose state cannot be set
   * @return IPortModel[] or null.
   */
  public static IPortModel[] getIndependentEndpoints(INetCircuit netCkt, Object allowReceptacle) {
    // prov is used only to word the log line and the no-drop-ports reason. It becomes
    // "Non-Port-Mapped Ethernet" whenever the circuit is VLAN capable or of Ethernet circuit type.
    String prov = netCkt.getSrcNetElement().getNodeModel().getTDMTerminology().getCircuitTypeString(
        netCkt.getCircuitTypeObj());
    boolean isVlanCapable = false;
    // A failure of isVlanCapable is logged and leaves the flag false, though an Ethernet circuit
    // type still sets it below.
    try {
      isVlanCapable = netCkt.isVlanCapable();
      if (isVlanCapable)
        SDebug.root.info("VlanCapableCircuit (i.e. UnstitchedEthernet)");
    } catch (IncorrectCircuitState e) {
      SDebug.root.severe("isVlanCapable() failure " + e);
    }
    if (netCkt.getCircuitTypeObj().isEthernetCircuitType()) {
      SDebug.root.info("EthernetCircuitType (i.e. StitchedEthernet)");
      isVlanCapable = true; // stitched ethernet is also vlan capable
    }
    if (isVlanCapable)
      prov = "Non-Port-Mapped Ethernet";

    List pms = null;
    // For a monitor circuit each source port gets a recorded reason and is left out; only the drop
    // ports are returned.
    if (netCkt.isMonitorCircuit()) {
      // case 1: monitored circuit
      List srcs = getEndPorts(netCkt.getSources(), netCkt.getCircuitType(), netCkt.getCircuitSize());
      for (Iterator it = srcs.iterator(); it.hasNext();) {
        IPortModel onlyPm = (IPortModel)it.next();
        addPortStateNotSetReason(ErrorMsg.getString(NEMC.EID_CANNOT_TRANSITION_STATE_ON_MONITORED_PORT),
            onlyPm, allowReceptacle);
      }
      List drops = getEndPorts(netCkt.getDrops(), netCkt.getCircuitType(), netCkt.getCircuitSize());
      pms = drops;
    } else if (netCkt.getCircuitTypeObj().isOchccCircuitType()) {
      // case 3: Ochcc Circuits: the ports come from the OchccPathDefs of each node.
      List nodes = netCkt.getCircuitNodes();
      // Each OchccPathDef in a node's path list names a port entity index, which is looked up in
      // that node's entity table. Path entries of other types, entities that are not ports and
      // lookup exceptions are skipped, and the exceptions are logged.
      pms = new LinkedList();
      for (Iterator it = nodes.iterator(); it.hasNext();) {
        INetCircuitNode node = (INetCircuitNode)it.next();
        List paths = node.getPathList();
        for (int j = 0; j < paths.size(); j++) {
          if (paths.get(j) instanceof IOchccPathDefModel) {
            IOchccPathDefModel pd = (IOchccPathDefModel)paths.get(j);
            int portIndex = pd.getPortEntityIdx();
            try {
              IEntityModel entity = node.getNodeModel().getEntityTable()
              .getEntityModelByIndex(portIndex);
              if (entity instanceof IPortModel) {
                pms.add(entity);
              }
            } catch (Exception e) {
              SDebug.root.severe("Ochcc ckt: Exception getting entitymodel" + e);
            }
          }
        }
      }
    } else if (netCkt.getCircuitTypeObj().isOchTrailTunnelCircuitType()) {
      // Each OchTrailTunnelNode gives its port model. A DualConnectionCircuitNode gives only the
      // port of its first sub-node, which is cast to OchTrailTunnelNode. Nodes of any other type
      // and null ports add nothing.
      List nodes = netCkt.getCircuitNodes();
      pms = new LinkedList();
      for (Iterator it = nodes.iterator(); it.hasNext();) {
        INetCircuitNode node = (INetCircuitNode)it.next();
        if (node instanceof OchTrailTunnelNode) {
          IPortModel pm = ((OchTrailTunnelNode)node).getPortModel();
          if (pm != null)
            pms.add(pm);
        } else if (node instanceof DualConnectionCircuitNode) {
          DualConnectionCircuitNode dnode = (DualConnectionCircuitNode)node;
          IPortModel pm = ((OchTrailTunnelNode)dnode.getFstCircuitNode()).getPortModel();
          if (pm != null)
            pms.add(pm);
        }
      }
    } else {
      // case 2: normal circuit
      List srcs = getEndPorts(netCkt.getSources(), netCkt.getCircuitType(), netCkt.getCircuitSize());
      List drops = getEndPorts(netCkt.getDrops(), netCkt.getCircuitType(), netCkt.getCircuitSize());
      // pms is the same list object as srcs, so drops and any XM ports are appended to it.
      pms = srcs;
      pms.addAll(drops);
      // Among the XM ends, the one on an odd port number is removed as protection. If several are
      // odd, only the last one found is removed, and ends whose port lookup throws ObjNotFound are
      // kept. For ends on ports 1 and 2, the port 1 end is dropped and the port 2 end's ports are
      // added.
      if (!netCkt.getXmCircuitEnds().isEmpty()) {
        List xmEnds = new LinkedList(netCkt.getXmCircuitEnds());
        INetCircuitEnd xmProtEnd = null;
        for (Iterator it = xmEnds.iterator(); it.hasNext();) {
          INetCircuitEnd end = (INetCircuitEnd)it.next();
          try {
            if (new Integer(end.getEntityModel().getPort()).intValue() % 2 == 1)
              xmProtEnd = end;
          } catch (ObjNotFound onfe) {
          }
        }
        if (xmProtEnd != null)
          xmEnds.remove(xmProtEnd);
        drops = getEndPorts(xmEnds, netCkt.getCircuitType(), netCkt.getCircuitSize());
        pms.addAll(drops);
      }
    }

    // Each branch above assigns a list, so pms is non-null here. An empty list, or any
    // VLAN-capable circuit, yields an empty array and one reason with no port. An ArrayList
    // receptacle gets the "No ports available to set" text, while a Map receptacle only logs,
    // because it needs a port key.
    if (pms == null || pms.size() == 0 || isVlanCapable) {
      int n = pms == null ? -1 : pms.size();
      SDebug.root.info(n + " drops available on circuit type " + prov + "(isEthernet=" + isVlanCapable + ")");
      if (pms != null)
        pms.clear(); // ensure we return nothing when isEthernet
      addPortStateNotSetReason(prov + " " + ("circuits do not have associated drop ports "), null,
          allowReceptacle);
    }

    return pms == null ? null : (IPortModel[])pms.toArray(new IPortModel[0]);
  }

  /**
   * Get the XM endpoints of a circuit; the result can be passed to the set methods in this class.
   * 
   *
   * @param netCkt
   *          A Network Circuit whose XM endpoints are to be gotten
   * @return IPortModel[] or null.
   */
  public static IPortModel[] getXmEndpoints(INetCircuit netCkt, Object allowReceptacle) {
    // Applies the same odd-port removal as getIndependentEndpoints to the XM ends. Returns null
    // when the circuit has no XM ends; otherwise it returns an array that is empty if every
    // remaining end failed to resolve.
    List xmPms = null;
    if (!netCkt.getXmCircuitEnds().isEmpty()) {
      List xmEnds = new LinkedList(netCkt.getXmCircuitEnds());
      INetCircuitEnd xmProtEnd = null;
      for (Iterator it = xmEnds.iterator(); it.hasNext();) {
        INetCircuitEnd end = (INetCircuitEnd)it.next();
        try {
          if (new Integer(end.getEntityModel().getPort()).intValue() % 2 == 1)
            xmProtEnd = end;
        } catch (ObjNotFound onfe) {
        }
      }
      if (xmProtEnd != null)
        xmEnds.remove(xmProtEnd);
      xmPms = new LinkedList();
      xmPms.addAll(getEndPorts(xmEnds, netCkt.getCircuitType(), netCkt.getCircuitSize()));
    }
    return xmPms == null ? null : (IPortModel[])xmPms.toArray(new IPortModel[0]);
  }

  /**
   * Each reason is one string. With a port, msg is prefixed by the node name, the shelf when the
   * node provides MULTISHELF and is multishelf, the slot, the port number and a newline. With a
   * null port, msg is prefixed by "No ports available to set: ". A null receptacle records
   * nothing.
   */
  private static void addPortStateNotSetReason(String msg, IPortModel onlyPm, ArrayList msgReceptacle) {
    if (msgReceptacle != null) {
      if (onlyPm == null) {
        msgReceptacle.add("No ports available to set: " + msg);
      } else {
        String shelfReport = "";
        INodeModel nm = onlyPm.getNodeModel();
        if (nm.provides(Feature.MULTISHELF) && nm.isMultishelf()) {
          shelfReport = ", Shelf " + onlyPm.getShelfId();
        }
        msgReceptacle.add(nm.getName() + shelfReport + ", Slot " + onlyPm.getSlot()
        + ", Port " + PortHelper.getPortNumString(onlyPm) + ":\n" + msg);
      }
    }
  }

  /**
   * Reasons are keyed by port, so a later reason for the same port replaces an earlier one. A null
   * port cannot be keyed and is only logged.
   */
  private static void addPortStateNotSetReason(String msg, IPortModel onlyPm, Map msgReceptacle) {
    if (msgReceptacle != null) {
      if (onlyPm == null) {
        SDebug.root.severe("addPortStateNotSetReason(): no port model");
      } else {
        msgReceptacle.put(onlyPm, msg);
      }
    }
  }

  /**
   * Dispatches on the receptacle's runtime type, testing ArrayList before Map. Any other type,
   * including null, only logs, so a LinkedList or another non-ArrayList List collects nothing.
   */
  private static void addPortStateNotSetReason(String msg, IPortModel onlyPm, Object msgReceptacle) {
    if (msgReceptacle instanceof ArrayList) {
      addPortStateNotSetReason(msg, onlyPm, (ArrayList)msgReceptacle);
    } else if (msgReceptacle instanceof Map) {
      addPortStateNotSetReason(msg, onlyPm, (Map)msgReceptacle);
    } else {
      SDebug.root.severe("unexpected receptacle");
    }
  }

  private static void setPortToTargetState(INetCircuit netCkt, IPortModel nextep, int targetState, int entitySet,
      int circuitSize, Object msgReceptacle) {
    // With ENHANCED_STATE_MODEL, a transition that is not always allowed is refused for a port
    // carrying a LAP and then for one with an OCH trail tunnel in use; the tunnel check is skipped
    // once the LAP check refuses. Otherwise maybeSetAdminState is tried on the port and then on
    // its 1+1 protect partner. The partner is tried even when the port refused, and each false
    // result records a reason.
    try {
      if (Feature.provides(nextep.getNodeModel(), Feature.ENHANCED_STATE_MODEL)) {
        if (!isPortStateTransitionAlwaysAllowed(nextep.getAdminState(), targetState) && portHasLAP(nextep)) {
          addPortStateNotSetReason(ErrorMsg.getString(NEMC.WID_CANNOT_TRANSITION_STATE_ON_LAP), nextep,
              msgReceptacle);
        } else if (!isPortStateTransitionAlwaysAllowed(nextep.getAdminState(), targetState) && portHasOchTrailTunnelInUse(netCkt, nextep)) {
          addPortStateNotSetReason(ErrorMsg
              .getString(NEMC.WID_CANNOT_TRANSITION_STATE_ON_OCHTRAIL_TUNNEL), nextep, msgReceptacle);
        } else {
          if (!nextep.maybeSetAdminState(targetState, entitySet, circuitSize)) {
            addPortStateNotSetReason(ErrorMsg.getString(NEMC.WID_CANNOT_TRANSITION_STATE_INDIRECTLY),
                nextep, msgReceptacle);
          }
          IPortModel pm1p1 = getPortModelForOnePlusOneProtect(nextep);
          if (pm1p1 != null) {
            if (!pm1p1.maybeSetAdminState(targetState, entitySet, circuitSize)) {
              addPortStateNotSetReason(ErrorMsg.getString(NEMC.WID_CANNOT_TRANSITION_STATE_INDIRECTLY),
                  pm1p1, msgReceptacle);
            }
          }
        }
      } else {
        // Without the enhanced model, only a target of 0 is applied, through setInService(true) on
        // the interface. A target of 1 records a reason, and any other target changes nothing and
        // records nothing.
        IInterfaceModel intf = nextep.getInterfaceModel();
        if (targetState == 0) {
          intf.setInService(true);
        } else if (targetState == 1) {
          addPortStateNotSetReason(ErrorMsg.getString(NEMC.EID_CANNOT_TRANSITION_STATE_ON_THIS_VERSION),
              nextep, msgReceptacle);
        }
      }
    } catch (AbstractCmsIOException e) {
      // Every exception below becomes a reason for this port instead of being rethrown, so the
      // caller's loop carries on. A change already made is not undone, for example the port's
      // change when its protect partner then throws.
      addPortStateNotSetReason(
          "Currently unable to determine whether the port allows indirect state manipulation: try editing directly",
          nextep, msgReceptacle);
    } catch (NoSuchInterface e) {
      addPortStateNotSetReason(ErrorMsg.getString(NEMC.EID_NO_SUCHINTERFACE), nextep, msgReceptacle);
    } catch (InvalidLoopbackProvision e) {
      addPortStateNotSetReason(
          ErrorMsg.getString(NEMC.EID_CANNOT_TRANSITION_STATE_WITH_LOOPBACK), nextep, msgReceptacle);
    } catch (LoopbackActive e) {
      addPortStateNotSetReason(ErrorMsg.getString(NEMC.EID_CANNOT_TRANSITION_STATE_WITH_LOOPBACK),
          nextep, msgReceptacle);
    } catch (UnsupportedOperation e) {
      addPortStateNotSetReason(ErrorMsg.getString(NEMC.EID_UNSUPPORTED_OPERATION), nextep, msgReceptacle);
    } catch (SyncProvError e) {
      addPortStateNotSetReason(ErrorMsg.getString(NEMC.EID_CANNOT_TRANSITION_STATE_WITH_SYNC), nextep,
          msgReceptacle);
    } catch (InvalidState e) {
      addPortStateNotSetReason(ErrorMsg.getString(NEMC.EID_CHANGE_ADMIN_STATE_NOTALLOWED), nextep,
          msgReceptacle);
    } catch (ProvisionError e) {
      // A ProvisionError without an EID is reported by its own text.
      EID eid = e.getEID();
      if (eid != null) {
        addPortStateNotSetReason(ErrorMsg.getString(eid), nextep, msgReceptacle);
      } else {
        addPortStateNotSetReason(e.toString(), nextep, msgReceptacle);
      }
    }
  }

  /**
   * True when NetAdminState counts the target as a form of IS, or when the current state is 1 or 2
   * whatever the target. The LAP and tunnel checks in setPortToTargetState apply only when this is
   * false; for example, current state 2 always passes, while current state 0 with a non-IS target
   * does not.
   */
  private static boolean isPortStateTransitionAlwaysAllowed(int currentState, int targetState) {
    boolean allow = false;
    if (NetAdminState.isFormOfIS(targetState)) {
      allow = true;
    } else if (currentState == 1 || currentState == 2) {
      allow = true;
    }
    return allow;
  }

  /**
   * A port has a LAP when NetCircuitManager reports at least one LAP high-order entity for it on
   * its node.
   */
  private static boolean portHasLAP(IPortModel pm) {
    List list = NetCircuitManager.instance().getLAPHoEntity(pm.getNodeModel(), pm);
    return (!list.isEmpty());
  }

  public static boolean portHasOchTrailTunnelInUse(INetCircuit netCkt, IPortModel pm) {
    // DWDM client ports never count. On nodes with OCH_TRAIL_PROVISIONING, an adit matches when
    // its first path's port entity index equals the port's index. Adits whose paths throw because
    // they are disposed, and adits with no paths, are skipped.
    if ((pm instanceof IDwdmPortModel) && ((IDwdmPortModel)pm).isClientPort())
      return false;
    INodeModel nm = pm.getNodeModel();
    if (Feature.provides(nm, Feature.OCH_TRAIL_PROVISIONING)) {
      IOchTrailAditModel[] tunnelAdits = nm.getConnectionModels().getOchTrailAditModels();
      for (int j = 0; j < tunnelAdits.length; j++) {
        if (tunnelAdits[j] != null) {
          IOchncPathDefModel[] paths = null;
          try {
            paths = tunnelAdits[j].getPaths();
          } catch (AbstractCmsObjectNotExistException ony) {
            // skip a disposed adit
            if (ncmDb.on())
              ncmDb.println("Skipping disposed adit at index " + tunnelAdits[j].getIndex() + ": " + ony.getMessage());
            continue;
          }
          if (paths.length > 0) {
            if (paths[0].getPortEntityIdx() == pm.getEntityIndex()) {
              try {
                // The first matching adit in use decides. With no circuit, or when the net
                // element, tunnel link or LOT circuit cannot be found, the tunnel counts as in
                // use; otherwise it is in use only when more than one OCHCC uses the tunnel's LOT
                // circuit. A matching adit that is not in use lets the scan continue, an IO
                // failure answers false, and netCkt itself is only tested for null.
                if (tunnelAdits[j].inUse()) {
                  if (netCkt == null)
                    return true;
                  NetCircuitManager ncm = NetCircuitManager.instance();
                  INetElement neSrc = Network.instance().findNetElem(nm);
                  if (neSrc == null)
                    return true;
                  OchTrailTunnelNetLink lnk = (OchTrailTunnelNetLink)ncm.findOchTrailTunnel(neSrc, pm
                      .getEntityIndex());
                  if (lnk == null)
                    return true;
                  INetCircuit lotCkt = lnk.getLotCircuit();
                  if (lotCkt == null)
                    return true;
                  return NetCircuitManager.instance().getOchccsForTunnel(lotCkt).length > 1;
                }
              } catch (AbstractCmsIOException e) {
                return false;
              }
            }
          }
        }
      }
    }
    return false;
  }

  private static void setPortsToTargetState(INetCircuit netCkt, IPortModel[] epssz, int targetState, int entitySet,
      int circuitSize, Object msgReceptacle) {
    // Each port is handled independently; a refusal or exception on one is recorded, and the loop
    // moves on to the next.
    for (int j = 0; j < epssz.length; j++) {
      setPortToTargetState(netCkt, epssz[j], targetState, entitySet, circuitSize, msgReceptacle);
    }
  }

  /**
   * Set the admin state on the drop ports of a circuit.
   *
   * @return true if no reasons were collected in msgList
   */
  public static boolean setAdminStateOnDropPorts(INetCircuit netCkt, int targetState, ArrayList msgList) {

    // Drops come from getIndependentEndpoints and are set with entitySet 2. Reasons recorded while
    // gathering them, such as one per monitored source port or the no-drop-ports reason, also make
    // the result false, as does any message already in msgList before the call.
    if (NetAdminState.circuitAllowsStateApplicationToDrops(netCkt)) {
      IPortModel[] drops = getIndependentEndpoints(netCkt, msgList);
      setPortsToTargetState(netCkt, drops, targetState, 2, netCkt.getCircuitSize(),
          msgList);
    } else {
      msgList.add("Circuit type does not support setting state on drop ports.");
    }

    return msgList.size() == 0;
  }

  public static boolean setAdminStateOnRegenTrkPorts(INetCircuit netCkt, int xmTargetState, ArrayList msgList) {

    // Only OCHCC and OCHNC circuits are handled, and the circuit is cast to IOchCircuit for its
    // regen trunk entity models. An empty trunk list changes nothing, so the result then reflects
    // only msgList's prior contents.
    if (netCkt.getCircuitTypeObj().isOchccCircuitType() || netCkt.getCircuitTypeObj().isOchncType()) {
      List trkEMs = ((IOchCircuit)netCkt).getRegenTrunkEntityModels();
      if (!trkEMs.isEmpty()) {
        IPortModel[] trks = new IPortModel[trkEMs.size()];
        trkEMs.toArray(trks);
        setPortsToTargetState(netCkt, trks, xmTargetState, 2,
            netCkt.getCircuitSize(), msgList);
      }
    } else {
      msgList.add("Circuit type does not support setting state on regen trunk ports.");
    }

    return msgList.size() == 0;
  }

  public static boolean setAdminStateOnXmDropPorts(INetCircuit netCkt, int xmTargetState, ArrayList msgList) {

    // getXmEndpoints returns null when the circuit has no XM ends, and then no port is touched.
    if (NetAdminState.circuitAllowsStateApplicationToDrops(netCkt)) {
      IPortModel[] xmdrops = getXmEndpoints(netCkt, msgList);
      if (xmdrops != null)
        setPortsToTargetState(netCkt, xmdrops, xmTargetState, 2,
            netCkt.getCircuitSize(), msgList);
    } else {
      msgList.add("Circuit type does not support setting state on drop ports.");
    }

    return msgList.size() == 0;
  }

  /**
   * @return boolean indicating success or failure in the whole endeavor.
   */
  public static boolean setUnusedPortsState(IPortModel[] ports, int targetState, Map msgMap) {

    // Runs with no circuit, entitySet 0 and circuit size 0. With no circuit, a port whose matching
    // trail adit is in use always counts as having a tunnel in use. Reasons go into msgMap keyed
    // by port, so the result is false if msgMap already held entries before the call.
    setPortsToTargetState(null, ports, targetState, 0, 0, msgMap);

    return msgMap.size() == 0;
  }

  public static List getConnectionModels(INetCircuit netCkt) {
    // Gives one entry per circuit node, in node order, holding whatever getConn returns for that
    // node.
    List nodes = netCkt.getCircuitNodes();
    List cms = new ArrayList(nodes.size());
    for (Iterator it = nodes.iterator(); it.hasNext();) {
      INetCircuitNode n = (INetCircuitNode)it.next();
      cms.add(n.getConn());
    }
    return cms;
  }

  private static String getDetailedAdminStateString(INetCircuitEnd nce, int ctype, int csize) {
    // Lists every present state below the highest as "count term," and ends with the highest
    // state's term, giving its count only when a lower state was listed. Counts {2,0,0,3} give "2
    // t0,3 t3" and {0,0,5,0} give "t2", where tN is the terminology term for state N. Null counts
    // give an empty string.
    StringBuffer sb = new StringBuffer();
    int count[] = getAdminStateCount(nce, ctype, csize);
    int highest = -1;
    if (count != null) {
      TDMTerminology tt = nce.getNodeModel().getTDMTerminology();
      // The loop stops at the first nonzero count from the top, so highest is the largest present
      // state index.
      for (int i = count.length - 1; i >= 0 && highest == -1; --i) {
        if (count[i] > 0) {
          highest = i;
        }
      }
      if (highest != -1) {
        for (int i = 0; i < highest; ++i) {
          if (count[i] > 0) {
            sb.append(count[i]).append(' ');
            sb.append(tt.getTermForAdminState(i)).append(',');
          }
        }
        if (sb.length() > 0) {
          sb.append(count[highest]).append(' ');
        }
        sb.append(tt.getTermForAdminState(highest));
      }
    }
    return sb.toString();
  }

  public static String getDetailedServiceStateString(INetCircuitEnd nce, int ctype, int csize) {
    // Nodes without EXTENDED_ESM fall back to the admin-state text. Otherwise the first key in the
    // HashMap's iteration order, which the map does not fix, is written last with its count, and
    // every other key comes first as "count term,". Counts {a:2, b:1} with a iterated first give
    // "1 tb,2 ta".
    if (!Feature.provides(nce.getNodeModel(), Feature.EXTENDED_ESM)) {
      return getDetailedAdminStateString(nce, ctype, csize);
    }
    StringBuffer sb = new StringBuffer();
    Map counts = getServiceStateCount(nce, ctype, csize);
    if (counts != null) {
      TDMTerminology tt = nce.getNodeModel().getTDMTerminology();
      Iterator keysItr = counts.keySet().iterator();
      if (keysItr.hasNext()) {
        Integer firstKey = (Integer)keysItr.next();
        int count = ((Integer)counts.get(firstKey)).intValue();
        for (Iterator it = counts.keySet().iterator(); it.hasNext();) {
          Integer key = (Integer)it.next();
          // Identity comparison works here because both iterations return the same key objects
          // from one map, so exactly the first key is skipped.
          if (key != firstKey) {
            sb.append(((Integer)counts.get(key)).intValue()).append(' ');
            sb.append(tt.getTermForServiceState(key.intValue())).append(',');
          }
        }
        if (sb.length() > 0) {
          sb.append(count).append(' ');
        }
        sb.append(tt.getTermForServiceState(firstKey.intValue()));
      }
    }
    return sb.toString();
  }

  /**
   *
   * Find the admin state for this end of this circuit: the state with the highest index present
   * on the end's ports, mapped to its partial form if lower states are also present.
   *
   * If the state counts cannot be determined, will return -1.
   *
   * @param nce The end on which you desire the state
   * @return Integer. @see sellatix.cms.model.NetAdminState
   */
  public static int getAdminState(INetCircuitEnd nce, int ctype, int csize) {
    int adminState = -1;
    int count[] = getAdminStateCount(nce, ctype, csize);
    int highest = -1;
    if (count != null) {
      // Scanning down from index 3, the first nonzero count fixes highest; since i equals highest
      // at that point, the partial map lookup uses the same index. A null count array leaves the
      // result at -1.
      for (int i = count.length - 1; i >= 0; --i) {
        if (highest == -1 && count[i] > 0) {
          highest = i;
          // Any lower state, including index 0, makes the result partial; with counts {2,0,0,3}
          // or {0,1,0,3} the result is adminStatePartialMap[3].
          for (int j = highest - 1; j >= 0; --j) {
            if (count[j] > 0) {
              adminState = adminStatePartialMap[i];
              break;
            }
          }
          if (adminState == -1) {
            adminState = adminStateMap[i];
          }
          break;
        }
      }
      if (adminState == -1) {
        adminState = 1;
      }
    }
    return adminState;
  }

  /**
   * Return an array of integers indicating how many ports are in each admin state,
   * indexed by state,
   * or
   * null indicates one or more of the ports has indeterminate status
   */
  private static int[] getAdminStateCount(INetCircuitEnd nce, int ctype, int csize) {
    try {
      // The first port's node alone decides how states are read. ENHANCED_STATE_MODEL reads admin
      // state, taking it from the DS1 line interface when getDs1LineModelIfDs3XM finds one.
      // SPAN_UPGRADE alone maps a TDM port to 0 when isPortIS is true and 1 otherwise, and a
      // non-TDM port to -1. An empty port list, neither feature, a caught exception or any state
      // outside 0 to 3 gives null; ports in states 0, 0 and 3 give {2,0,0,1}.
      List l = getEndPorts(nce, ctype, csize);
      IPortModel[] ports = (IPortModel[])l.toArray(new IPortModel[0]);
      if (ports.length == 0) { // no ports to count
        return null;
      }
      boolean isSpanUpgrade = Feature.provides(ports[0].getNodeModel(), Feature.SPAN_UPGRADE);
      boolean isEnhancedState = Feature.provides(ports[0].getNodeModel(), Feature.ENHANCED_STATE_MODEL);
      if (isEnhancedState || isSpanUpgrade) {
        int count[] = { 0, 0, 0, 0 };
        for (int index = 0; index < ports.length; index++) {
          int state = -1;
          if (isEnhancedState) {
            IInterfaceModel lineIfc = getDs1LineModelIfDs3XM(ports[index], nce, csize);
            state = lineIfc != null ? lineIfc.getAdminState() : ports[index].getAdminState();
          } else if (isSpanUpgrade) {
            if (ports[index] instanceof ITdmPortModel) {
              state = ((ITdmPortModel)ports[index]).isPortIS() ? 0
              : 1;
            }
          }
          switch (state) {
            case 0:
              ++count[0];
              break;
            case 1:
              ++count[1];
              break;
            case 2:
              ++count[2];
              break;
            case 3:
              ++count[3];
              break;
            default:
              return null; // bail
          }
        }
        return count;
      }
    } catch (NoSuchInterface e) {
      SDebug.root.severe("getAdminStateCount: catch " + e);
      KDebug.printStackTrace(e);
    } catch (ObjNotFound e) {
      SDebug.root.severe("getAdminStateCount: catch " + e);
      KDebug.printStackTrace(e);
    }
    return null;
  }

  /**
   * Return a Map of the number of ports, keyed by ServiceStateType.
   * Return null if not applicable, since neither EXTENDED_ESM nor SPAN_UPGRADE is provided or no
   * ports or indeterminate state found.
   */
  private static Map getServiceStateCount(INetCircuitEnd nce, int ctype, int csize) {
    try {
      // Uses the same feature rule as getAdminStateCount, with EXTENDED_ESM reading service state
      // types instead. Any type value other than -1 becomes a key, so ports of types x, x and y
      // give {x:2, y:1}. An empty port list, neither feature, a -1 state or a caught exception
      // gives null.
      List l = getEndPorts(nce, ctype, csize);
      IPortModel[] ports = (IPortModel[])l.toArray(new IPortModel[0]);
      if (ports.length == 0) { // no ports to count
        return null;
      }
      boolean isSpanUpgrade = Feature.provides(ports[0].getNodeModel(), Feature.SPAN_UPGRADE);
      boolean isExtendedEsm = Feature.provides(ports[0].getNodeModel(), Feature.EXTENDED_ESM);
      if (isExtendedEsm || isSpanUpgrade) {
        Map counts = new HashMap();
        for (int index = 0; index < ports.length; index++) {
          int state = -1;
          if (isExtendedEsm) {
            IInterfaceModel lineIfc = getDs1LineModelIfDs3XM(ports[index], nce, csize);
            state = lineIfc != null ? lineIfc.getServiceSt().getType() : ports[index].getServiceStateType();
          } else if (isSpanUpgrade) {
            if (ports[index] instanceof ITdmPortModel) {
              if (((ITdmPortModel)ports[index]).isPortIS()) {
                state = 0;
              } else {
                state = 1;
              }
            }
          }
          if (state == -1) // bail on indeterminates
            return null;
          Integer stateKey = new Integer(state);
          Integer count = (Integer)counts.get(stateKey);
          if (count != null) {
            count = new Integer(count.intValue() + 1);
          } else {
            count = new Integer(1);
          }
          counts.put(stateKey, count);
        }
        return counts;
      }
    } catch (NoSuchInterface e) {
      SDebug.root.severe("getServiceStateCount: catch " + e);
      KDebug.printStackTrace(e);
    } catch (ObjNotFound e) {
      SDebug.root.severe("getServiceStateCount: catch " + e);
      KDebug.printStackTrace(e);
    }
    return null;
  }

  /**
   * Return the line interface model of a lo order path on a DS3XM port.
   * Else return null.
   */
  private static IInterfaceModel getDs1LineModelIfDs3XM(IPortModel pm, INetCircuitEnd nce, int csize) {
    // A line interface is returned only for a lo-order end, with both HoLoNum and LoNum set, on a
    // port of eq type 33 whose node provides GET_LINE_INTERFACE_MODEL. The circuit size must also
    // count as lo for the lo number's framing type. A null lo model, or a caught WrongPortType or
    // NoSuchInterface, gives null, so callers fall back to the port's own state.
    if (nce.getHoLoNum() != null) { // lo order
      ILoNum lonum = nce.getLoNum();
      INodeModel nodeModel = pm.getNodeModel();
      if (lonum != null && pm.getEqType() == 33
          && nodeModel.provides(Feature.GET_LINE_INTERFACE_MODEL)
          && CircuitSize.getCircuitSize(csize).isLo(lonum.getFramingType())) {
        try {
          ITdmLoModel loModel = pm.getTdmLoModel(lonum);
          if (loModel != null) {
            return loModel.getLineInterfaceModel();
          }
        } catch (WrongPortType e) {
          SDebug.root.severe("getDs1LineModelIfDs3XM: catch " + e);
          KDebug.printStackTrace(e);
        } catch (NoSuchInterface e) {
          SDebug.root.severe("getDs1LineModelIfDs3XM: catch " + e);
          KDebug.printStackTrace(e);
        }
      }
    }
    return null;
  }
}
