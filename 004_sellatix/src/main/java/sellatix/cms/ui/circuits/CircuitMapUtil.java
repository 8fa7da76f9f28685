/*
 * Resolves the node-side models behind circuit ends, spans and connections for the circuit views,
 * and builds debug text about them. getInterfaceModel walks from a circuit end's entity to the
 * most specific interface it can find: a LO or HO path model, a DWDM trunk line or a data card
 * path, with separate handling for ports, DS1 ports and module entities; getLineModel stops at the
 * line interface. TDM terminology is taken from the circuit's nodes, then from the CMS host node,
 * then from any initialized network element, and the class's term constants read it once at class
 * initialization. The other helpers test drop operations, circuit state, selectors, active
 * protection paths and DRI connections. All members are static and share the single debug logger.
 */
package sellatix.cms.ui.circuits;

import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IDs123LineModel;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IDwdmTrkLineModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IFcmrLineModel;
import sellatix.cms.model.IGfpLineModel;
import sellatix.cms.model.IHdGeLineModel;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IInterfaceModel;
import sellatix.cms.model.IL2scLineModel;
import sellatix.cms.model.ILexLineModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.IML2PosLineModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ITdmHoModel;
import sellatix.cms.model.ITdmLoModel;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.ucp.IUcpCircuitOriginModel;
import sellatix.cms.model.ucp.IUcpCircuitTerminationModel;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitDropInfo;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.INetCircuitNode;
import sellatix.cms.ncp.INetCircuitSpan;
import sellatix.cms.ncp.NetCircuitEnd;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;
import sellatix.util.SONETTDMTerminology;
import sellatix.util.TDMTerminology;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CircuitMapUtil {
  /**
   * Only static members, so the constructor is private to block instances.
   */
  private CircuitMapUtil() {}

  /**
   * Declared before the term constants, so it is already set when their static initializers call
   * getTDMTerminology during class initialization.
   */
  private static SDebug db = new SDebug("CircuitMapUtil");

  /**
   * Result codes of getActivePathCode; unknown is also returned for bad input or a failed lookup.
   */
  public static final int ACTIVE_IS_UNKNOWN = 0;
  public static final int ACTIVE_IS_WORKING = 1;
  public static final int ACTIVE_IS_PROTECT = 2;

  //-------------------------------------------------------------------------

  public static IInterfaceModel getInterfaceModel(INetCircuit ncpCkt, INetCircuitEnd end) {

    // The cases are tried in order and the first one that yields a model returns it. Any exception
    // inside the try is caught and logged, and the method then returns null, so callers must
    // handle a null result.
    IInterfaceModel im = null;
    try {

      IEntityModel eEntity = end.getEntityModel();
      IHoNum hondx = end.getHoNum();
      // Entities that are not ports, such as modules, leave ePort null, so every port flag below
      // is false for them.
      IPortModel ePort = (eEntity instanceof IPortModel) ? (IPortModel) eEntity : null;

      // Each flag compares the port's eq type with one value; ports of any other type leave all
      // four flags false.
      boolean bDs1Port = (ePort != null) ? (ePort.getEqType() == 34) : false;
      boolean bEc1Port = (ePort != null) ? (ePort.getEqType() == 31) : false;
      boolean bE1Port = (ePort != null) ? (ePort.getEqType() == 68) : false;
      boolean bE3Port = (ePort != null) ? (ePort.getEqType() == 69) : false;
      boolean bDs3portOnSDH = false;
      // The DS3-on-SDH flag also needs the node to provide SDH_AU3 and to run an SDH protocol,
      // besides eq type 32.
      if (ePort != null) {
        if (Feature.provides(ePort.getNodeModel(), Feature.SDH_AU3))
          bDs3portOnSDH =
              ((ePort == null) ? false : (ePort.getEqType() == 32))
                  && ePort.getNodeModel().getTdmProtocolTypeObj().isSdh();
      }

      if (db.on())
        db.println(
            "getInterfaceModel(): isDs1Port="
                + bDs1Port
                + ", isEc1Port= "
                + bEc1Port
                + ", isE1Port= "
                + bE1Port
                + ", isE3Port= "
                + bE3Port
                + ", isDS3PortOnSdh= "
                + bDs3portOnSDH);

      // LO circuits on EC1/E1/E3/DS3-on-SDH ports of these modules use the LO model directly
      if (ePort != null
          && (bEc1Port || bE1Port || bE3Port || bDs3portOnSDH)
          && ((ePort.getModuleModel().getEqType() == 233)
              || (ePort.getModuleModel().getEqType() == 234))
          && ncpCkt.getCircuitTypeObj().isLoCircuitType()) {
        if (db.on())
          db.println(
              "getInterfaceModel(): processing Ec1/E1/E3/DS3OnSDH port"
                  + " isLoCircuitType= "
                  + ncpCkt.getCircuitTypeObj().isLoCircuitType()
                  + " eEqType= "
                  + eEntity.getEqType());

        // lom may stay null and is still returned, so this branch can end the method with null
        // without trying the HO or module lookups below.
        ITdmLoModel lom = null;
        IPortModel portForPath;
        ILoNum lndx = end.getLoNum();
        // For E1, E3 and DS3-on-SDH ports the module maps the port and the LO and HO numbers to
        // the port that holds the LO model; for EC1 ports the LO model is read from the end's own
        // port.
        if (bE1Port || bE3Port || bDs3portOnSDH) {
          portForPath =
              ePort.getModuleModel().getPortModelForPath(ePort, lndx, hondx);
          lom = portForPath.getTdmLoModel(lndx);
        } else {
          lom = ePort.getTdmLoModel(lndx);
        }

        if (db.on()) {
          if (lom == null) db.println("getInterfaceModel(): Ec1 port/E1 port/E3 port/DS3 port, LO model= null!");
          else db.println("getInterfaceModel(): Ec1 port/E1 port/E3 port/DS3 port, LO model= " + lom.toString());
        }

        return lom;
      }

      // DS1 ports are excluded here; they reach the DS1 branch further down, which looks up the
      // DS1 port through getDs1.
      if (ePort != null && !bDs1Port) {
        im = ePort.getInterfaceModel();

        if (db.on())
          db.println(
              "getInterfaceModel: -------> "
                  + ePort
                  + " port type "
                  + getSpanLabel(end)
                  + " Interface: "
                  + im.toString());

        // A DWDM trunk line is returned as the line model itself, with no path lookup.
        if (im instanceof IDwdmTrkLineModel) {
          return im;
        } else if (im instanceof IDs123LineModel && ncpCkt.getCircuitTypeObj().isLoCircuitType()) {
          // For LO circuits on a DS123 line whose entity has eq type 33, the LO model for the
          // end's LO number is preferred; if there is none, control falls through to the HO
          // lookup.
          if (eEntity.getEqType() == 33) {
            ILoNum lon = end.getLoNum();
            ITdmLoModel lom = ePort.getTdmLoModel(lon);
            if (lom != null) return lom;
          }
        }

        if (db.on())
          db.println(
              "getInterfaceModel: ----------> "
                  + ePort
                  + " port type "
                  + getSpanLabel(end)
                  + " hoNum: "
                  + hondx);

        // A HO path model by HO number; when there is none, only data card line interfaces get a
        // further lookup, and other ports fall out of this block.
        ITdmHoModel tdmHoModel = ePort.getTdmHoModel(hondx);
        if (tdmHoModel != null) return tdmHoModel;

        // Interfaces on data cards do not follow the ho/lo type format, so the
        // path instance has to be fetched from the line interface.
        if (isDataCardLineInterface(im)) return getDataCardPathInterface(ncpCkt, im, hondx);
      }

      // Entered for DS1 ports and for module entities; getDs1 resolves the DS1 port from the
      // entity and the LO and HO numbers.
      if (bDs1Port || eEntity instanceof IModuleModel) {
        ICircuitType cType = ncpCkt.getCircuitTypeObj();

        ILoNum lndx = end.getLoNum();
        IPortModel ds1 = CircuitEndCellRenderer.getDs1(eEntity, lndx, hondx);

        if (db.on()) db.println("Module Model: poking vt " + lndx);

        // If ds1 is null the calls below throw, the catch logs it, and the method returns null.
        if (cType.isLoCircuitType()) {
        	// Only J2_COMMON nodes have LO interfaces on the DS1 port.
        	INodeModel nodeModel = ds1.getNodeModel();
        	if (nodeModel.provides(Feature.J2_COMMON))
        		return ds1.getTdmLoModel(lndx);
        	else return ds1.getTdmHoModel(hondx);
        }
        else return ds1.getTdmHoModel(hondx);
      }
    }
    catch (Exception ex) {
      // The exception is swallowed; it is printed only while debugging is on.
      if (db.on()) {
        db.println("getInterfaceModel encountered exception:");
        db.printStackTrace(ex);
      }
    }

    // Checked for a non-null end because getSpanLabel needs the end to build its label.
    if (db.on() && end != null) {
      db.println("getInterfaceModel:no interface found for " + getSpanLabel(end));
    }

    return null;
  }
  /** Fetch the interface specific to an HO or LO path of a data card line interface.
   *  VCAT members are looked up by their member number.
   * @param ncpCkt circuit the path belongs to
   * @param im line interface model to start with
   * @param hondx HO number of the path, may be null
   * @return IInterfaceModel of the specific path, or im if none applies.
   */
  private static IInterfaceModel getDataCardPathInterface(INetCircuit ncpCkt, IInterfaceModel im, IHoNum hondx) {
	  try {

		  // With a null HO number the lookup id starts at 0; for a VCAT member the member number
		  // replaces it, cast to short. For example, member 5 is looked up with id 5 whatever its
		  // HO number is.
		  short HONum = 0;
		  if (hondx != null) HONum = hondx.getIdlHoNum();
		  if (ncpCkt.isMemberOfVcat())                          // if a member of a VCAT circuit
			  HONum = (short) ncpCkt.getMemberNumber();         // use the member number
		  
		  // The HO test comes first, so a type that counts as both HO and LO takes the HO lookup.
		  if (ncpCkt.getCircuitTypeObj().isHoCircuitType()) {
			  return im.getHoIfModelFromMemberId(HONum);
		  }
		  else if (ncpCkt.getCircuitTypeObj().isLoCircuitType()) {
			  return im.getLoIfModelFromMemberId(HONum);
		  } else
			  return im;  // neither HO nor LO: return the original interface
	  }
	  catch (AbstractMethodError ame) {           // method not implemented
		  if (db.on()) db.printStackTrace(ame);     // by the plug-in:
		  return im;                                // skip it.
	  }
	  catch (Exception ame) {
		  // Any other failure also gives back the line interface im, so the caller never sees an
		  // exception from here.
		  if (db.on()) db.printStackTrace(ame);
		  return im;
	  }
  }
  /** Is it a data card line interface?
   * @param im  - interface model to check
   * @return true if it's a data card line interface, false otherwise
   */
  private static boolean isDataCardLineInterface(IInterfaceModel im) {
	  // Only these six line model types count as data card lines; all other line interfaces are
	  // resolved through their HO or LO models.
	  return  im instanceof IHdGeLineModel  ||
	  im instanceof IL2scLineModel ||
	  im instanceof IFcmrLineModel ||
	  im instanceof IML2PosLineModel ||
	  im instanceof IGfpLineModel ||
	  im instanceof ILexLineModel;
  }
  /**
   * Returns the line interface of the circuit end's port (or of the DS1 port
   * for DS1 ports and modules) rather than a path interface.
   */
  public static IInterfaceModel getLineModel(INetCircuit ncpCkt, INetCircuitEnd end) {
	  // Stays null when no branch matches or when an exception is caught below.
	  IInterfaceModel im = null;
	  try {
		  IEntityModel       eEntity = end.getEntityModel();
		  IPortModel            ePort= (eEntity instanceof IPortModel) ? (IPortModel) eEntity:null;

		  boolean         bDs1Port = (ePort!=null) ? (ePort.getEqType()==34) : false;
		  // Unlike getInterfaceModel this does no HO or LO path lookup, so every non-DS1 port
		  // returns its line interface directly.
		  if (ePort != null && !bDs1Port) {
			  im = ePort.getInterfaceModel();
		  }
		  else if (bDs1Port || eEntity instanceof IModuleModel) {
			ILoNum        lndx = end.getLoNum();
			IHoNum        hondx= end.getHoNum();
			IPortModel     ds1 = CircuitEndCellRenderer.getDs1(eEntity, lndx, hondx);
            // getDs1 may give null, which leaves the result null.
            if (ds1 != null)
              im = ds1.getInterfaceModel();
		  }
	  } catch (Exception ex) {
		  if (db.on()) {
			  db.println("getLineModel encountered exception:");
			  db.printStackTrace(ex);
		  }
	  }
	  if (db.on() && end != null)
		  db.println("getLineModel:no interface found for " + getSpanLabel(end));

	  return im;
  }

  /**
   * Finds the DWDM port paired with an ADM port. It takes the port's grandparent and that entity's
   * position in its own parent, climbs one more level, and searches that ancestor's descendants of
   * eq type 122 for the first with the same position. For example, a grandparent at position 2
   * matches the first type-122 descendant at position 2. Returns null for a null port, a missing
   * ancestor, no match, or a match that is not an IDwdmPortModel.
   */
  public static IDwdmPortModel getClientPortModelForAdm(IPortModel pm) {
	    IEntityModel mod = null;
	    List<IEntityModel> lst = null;
	    IDwdmPortModel pModel  = null;
	    if (pm != null) {
	      IEntityModel parMod = pm.getParent();
	      mod = parMod.getParent();
	      if (mod != null) {
	        int ndx = mod.getPositionInParent();
	        mod =   mod.getParent();
	        if (mod != null) {
	          lst = mod.getDescendantsOfEqType(122);
	        }
	        else
	          lst = null;
	        // Reset so that a search with no match leaves null instead of the ancestor used for
	        // the lookup.
	        mod = null;
	        for (int i = 0; lst != null && i < lst.size(); i++) {
	          IEntityModel cand = lst.get(i);
	          if (cand.getPositionInParent() == ndx) {
	            mod = cand;
	            break;
	          }
	        }
	        if (db.on())
	          db.println("Returning PortModel : "+(mod!=null?mod.toString():null));
	      }
	    }
		
	    // This cast check also turns a match of the wrong model type into null.
	    if(mod instanceof IDwdmPortModel) 
	    	pModel = (IDwdmPortModel)mod;
	    return pModel;
	  }

  //-------------------------------------------------------------------------
  //-------------------------------------------------------------------------

  public static NetCircuitEnd getCircuitEnd(INodeModel nodeModel, int entityIndex, IHoNum hndx,
      ILoNum lndx) {

    // A null node model still yields an end, with a null entity; any exception from the lookup or
    // the constructor gives null instead.
    try {
      IEntityModel rEntity = null;

      if (nodeModel != null) {
        rEntity = nodeModel.getEntityTable().getEntityModelByIndex(entityIndex);
      }

      NetCircuitEnd ckte = new NetCircuitEnd(nodeModel, rEntity, hndx, lndx, false);
      return ckte;
    }
    catch (Exception ex) {}

    return null;
  }

  /**
   * Slash-separated label for an entity and path.
   */
  public static String getSpanLabel(IEntityModel entity, IHoNum hndx, ILoNum lndx) {
    // Passes 0 as the last argument to the renderer's formatting method.
    return CircuitEndCellRenderer.asSlashSeparatedString(entity, hndx, lndx, 0);
  }

  /**
   * Slash-separated label for a circuit end.
   */
  public static String getSpanLabel(INetCircuitEnd end) {
    return CircuitEndCellRenderer.asSlashSeparatedString(end);
  }

  public static String dumpSpanInfo(INetCircuitSpan sp) {
    // Debug text only: both ends are rebuilt from the link's source and destination entity
    // indexes, each with its own HO number and the span's shared LO number. An exception is
    // appended to the text instead of being thrown.
    StringBuffer sb = new StringBuffer();

    try {

      ILinkModel nlModel = sp.getLink().getLinkModel();
      INodeModel dNode = nlModel.dst();
      INodeModel sNode = nlModel.src();

      int sEntDx = nlModel.srcEntityIndex();
      int dEntDx = nlModel.dstEntityIndex();

      NetCircuitEnd sce = getCircuitEnd(sNode, sEntDx, sp.getSrcHoNum(), sp.getLoNum());
      NetCircuitEnd dce = getCircuitEnd(dNode, dEntDx, sp.getDstHoNum(), sp.getLoNum());

      sb.append("Information in addSpan() " + sp);
      sb.append("\tSrc: " + getSpanLabel(sce) + " [" + sp.getLink().getLinkModel().src().getName()
          + ", STS: " + sp.getSrcHoNum() + "]");
      sb.append("\tSpan State on " + dNode.getName() + ": " + sp.getSpanState(dNode));
      sb.append("\tDst: " + getSpanLabel(dce) + " [" + sp.getLink().getLinkModel().dst().getName()
          + ", STS: " + sp.getDstHoNum() + "]");
      sb.append("\tSpan State on " + sNode.getName() + ": " + sp.getSpanState(sNode));
    }
    catch (Exception ex) {
      sb.append(ex.toString());
      db.printStackTrace(ex);
    }

    return sb.toString();
  }

  //-------------------------------------------------------------------------
  //-------------------------------------------------------------------------

  // The terminology for these things
  // can come from the circuit or
  // the Network (any NE instance).

  public static TDMTerminology getTDMTerminology() {
    // A null circuit skips the circuit-node search, so the result comes from the host node or the
    // network elements.
    return getTDMTerminology(null);
  }

  public static boolean useSonetTerminology() {
    // A null terminology fails the instanceof test, so this returns false when none can be found.
    return (getTDMTerminology() instanceof SONETTDMTerminology);
  }

  /**
   * Returns null only when the circuit, the host node and every initialized network element all
   * fail to give a terminology.
   */
  public static TDMTerminology getTDMTerminology(INetCircuit ckt) {

    TDMTerminology tdmTerm = null;

    // The labeled block works as an early exit: break bart jumps past the node search to the
    // fallback with tdmTerm set or still null.
    bart:
    {
      if (ckt == null) break bart;

      INetCircuitNode cktnode = null;
      List nodes = null;

      nodes = ckt.getCircuitNodes();
      if (db.on()) db.fine("TDMTerm: circuitnodes size is " + nodes.size());

      Iterator iter = nodes.iterator();

      while (iter.hasNext()) {
        cktnode = (INetCircuitNode) iter.next();
        if (cktnode != null) {
          INodeModel nm = cktnode.getNodeModel();
          if (nm != null) {
            if (db.on()) db.fine("OK for TDMTerm! - " + nm.getName());
            // The first circuit node with a node model decides, even if its terminology is null;
            // in that case the fallbacks below run.
            tdmTerm = nm.getTDMTerminology();
            break bart;
          }
          else if (db.on()) db.fine("Not OK for TDMTerm: cktnode is null!");
        }
      }
    }

    if (tdmTerm == null) {

      // First fallback: the node model of the CMS host.
      INodeModel hNode = NetworkModel.instance().getCmsHostModel().getNodeModel();
      tdmTerm = hNode.getTDMTerminology();
      if (tdmTerm == null) {
        Iterator lit =
            Network.instance().getAllElements().iterator();
        while (lit.hasNext()) {
          INetElement netElem = (INetElement) lit.next();
          if (netElem != null) {
            INodeModel nm = netElem.getNodeModel();
            // Node models that are not yet initialized are skipped; the first initialized one
            // returns its terminology directly, which may itself be null.
            if (nm != null && nm.isInited()) return nm.getTDMTerminology();
          }
        }
      }
    }

    return tdmTerm;
  }

  //------------------------------------------------
  // General, ring and circuit terms taken from the
  // default terminology.

  public static final String LO_TERM = getTDMTerminology().getGeneralTerms(1);
  /**
   * These constants are computed once, at class initialization, from the default terminology, so
   * later terminology changes do not reach them. The numbers passed to getGeneralTerms and
   * getRingTerms choose terms by position.
   */
  public static final String HO_TERM = getTDMTerminology().getGeneralTerms(0);
  public static final String LAP_TERM = getTDMTerminology()
      .getGeneralTerms(6);

  public static final String BLSR_TERM = getTDMTerminology().getRingTerms(1);
  public static final String BLSRDRI_TERM = BLSR_TERM + "-DRI";
  /**
   * Repeats the ring term: with a ring term X the result reads X-X-DRI.
   */
  public static final String BLSRDRI2_TERM = BLSR_TERM + "-" + BLSRDRI_TERM;

  public static final String UPSR_TERM = getTDMTerminology().getRingTerms(0);
  public static final String UPSRDRI_TERM = UPSR_TERM + "-DRI";

  public static final String TUNNEL_TERM = getTDMTerminology().getGeneralTerms(
      5);
  public static final String PDIP_TERM = getTDMTerminology().getGeneralTerms(
      9);

  //----------------------------------------------------
  // Modes for circuitValidState.

  public static final int CKT_ACTIVE_ONLY = 0;
  /**
   * Values for the activeOnly argument of circuitValidState.
   */
  public static final int CKT_ACTIVE_OR_UPGRADABLE = 1;

  //----------------------------------------------------
  // Drops of the circuit that have an entity.
  //
  public static List getPortDrops(INetCircuit circuit) {

    // Builds a new list; the circuit's own drop list is not changed.
    List lrv = new ArrayList();
    List drops = circuit.getDrops();
    Iterator<INetCircuitDropInfo> iter = drops.iterator();
    while (iter.hasNext()) {
      INetCircuitDropInfo ndi = iter.next();
      if (ndi == null) {
        if (db.on()) db.println("getPortDrops: info is null");
        continue;
      }

      int x = ndi.getEntityIndex();

      // An entity index of 0 is treated as "no entity", so that drop is left out.
      if (x == 0) {
        if (db.on()) db.println("getPortDrops: info.getEntityIndex() is null");
        continue;
      }

      if (db.on()) db.println("getPortDrops: adding drop");

      lrv.add(ndi);
    }
    return lrv;
  }

  //-------------------------------------------------------
  //-------------------------------------------------------
  // Determine whether a drop add/remove operation is allowed.

  public static boolean dropOpAllowed(int itemChange, INetCircuit ckt, INetCircuitNode cNode) {

    // Answers by circuit type: SVLAN always yes, Ethernet removals yes and additions up to the
    // node, HO and LO by the remaining drop count, and all other types no.
    ICircuitType ctyp = ckt.getCircuitTypeObj();

    // Add/remove svlan
    if (ctyp.isSVLANType()) return true;

    // Is it ethernet?!
    else if (ctyp.isEthernetCircuitType()) {
      if (itemChange == -1) {
        return true;
      }
      else {
        // A null node refuses an Ethernet drop addition.
        return (cNode != null) ? cNode.eligibleForEtherHoDropAdd() : false;
      }
    }

    // Is it lo order or ho order?!
    else if (ctyp.isLoCircuitType() || ctyp.isHoCircuitType()) {

      // Only circuits whose direction value is 0 may change drops.
      if (ckt.getCircuitDir() != 0) return false;

      List l = getPortDrops(ckt);
      // itemChange is added to the current port-drop count and the result must stay above 0. For
      // example, 2 drops with itemChange -1 gives 1, so it is allowed; 1 drop with -1 gives 0, so
      // it is refused.
      int vx = l.size() + itemChange;
      return (vx > 0) ? true : false;
    }

    else {
      return false;
    }
  }

  // Active circuits are always valid; with CKT_ACTIVE_OR_UPGRADABLE,
  // circuits in state 5 are accepted too.

  public static boolean circuitValidState(INetCircuit ckt, int activeOnly) {
    // A null circuit is never valid.
    if (ckt != null) {
      int cstate = ckt.getState();
      if (cstate == 1) return true;
      if (cstate == 5
          && activeOnly == CKT_ACTIVE_OR_UPGRADABLE) return true;
    }
    return false;
  }

  //-------------------------------------------------------
  //-------------------------------------------------------

  public static String generalInterest(INetCircuit ckt) {
    // Debug text listing name, type, size, state, spans, nodes, sources and drops; an exception is
    // appended to the text rather than thrown.
    StringBuffer sb = new StringBuffer();
    try {

      sb.append("\n\tcircuit name: " + ckt.getCircuitName());
      sb.append("\n\tcircuit type: " + ckt.getCircuitType());
      sb.append("\n\tcircuit size: " + ckt.getCircuitSize());
      sb.append("\n\tcircuit active? " + CircuitMapUtil.circuitValidState(ckt, CKT_ACTIVE_OR_UPGRADABLE));
      sb.append("\n\tSPANS:");
      List spans = ckt.getCircuitSpans();
      Iterator sit = spans.iterator();
      while (sit.hasNext()) {
        INetCircuitSpan ncs = (INetCircuitSpan) sit.next();
        sb.append("\n\tSpan: " + ncs);
      }

      sb.append("\n\tNODES:");
      List nodes = ckt.getCircuitNodes();
      String sTerm = "";
      TDMTerminology tdmTerm = CircuitMapUtil.getTDMTerminology(ckt);
      // Without a terminology the literal UPSR label is used and a warning is added to the text.
      if (tdmTerm != null) 
          sTerm = tdmTerm.getRingTerms(0);
      else
      {
          sb.append("(trouble getting Tdm Terminology for UPSR_TERM!");
          sTerm = "UPSR";
      }
      sit = nodes.iterator();
      while (sit.hasNext()) {
        INetCircuitNode ncs = (INetCircuitNode) sit.next();
        // The ring term follows the node name with no space between them.
        sb.append("\n\tNode: " + ncs.getNodeModel().getName() +
            sTerm + // UPSR
            " selector? " + ncs.isUpsrSelector());
      }

      sb.append("\n\tSOURCES:");
      List sources = ckt.getSources();

      if (sources == null) sb.append("\n\tSources are null.");
      else {
        sit = sources.iterator();
        int scnt = 0;
        while (sit.hasNext()) {
          INetCircuitEnd ncs = (INetCircuitEnd) sit.next();
          sb.append("\n\tCircuit Src #" + (++scnt) + " " + ncs);
        }
      }

      sb.append("\n\tDROPS:");
      List drops = ckt.getDrops();
      sit = drops.iterator();
      int dcnt = 0;
      while (sit.hasNext()) {
        INetCircuitEnd ncs = (INetCircuitEnd) sit.next();
        sb.append("\n\tCircuit Drop #" + (++dcnt) + " " + ncs);
      }
    }
    catch (Exception ex) {
      sb.append(ex.toString());
      db.printStackTrace(ex);
    }
    return sb.toString();
  }

  //-------------------------------------------------------
  //-------------------------------------------------------

  public static String circuitSuffix(int cktNum) {
    // Left-pads the number with zeros to four characters. For example, 7 gives "0007", 123 gives
    // "0123", and 12345 stays "12345".
    StringBuffer sb = new StringBuffer();
    String sb2 = Integer.toString(cktNum);
    for (int i = sb2.length(); i < 4; ++i)
      sb.append('0');
    sb.append(sb2);
    return sb.toString();
  }

  //-------------------------------------------------------
  //-------------------------------------------------------

  public static boolean connectionHasSecondSelector(IConnectionModel cModel) {
    // Connection types 3, 11 and 13 mean a second selector for both HO and LO connections; any
    // other model type gives false.
    int cktConnType;
    boolean retval = false;

    if (cModel instanceof IHoConnectionModel) {
      cktConnType = ((IHoConnectionModel) cModel).getConnectionType();
      if (cktConnType == 3
          || cktConnType == 11
          || cktConnType == 13) retval = true;
    }
    else if (cModel instanceof ILoConnectionModel) {
      cktConnType = ((ILoConnectionModel) cModel).getConnectionType();
      if (cktConnType == 3
          || cktConnType == 11
          || cktConnType == 13) retval = true;
    }

    return retval;
  }

  /**
   * Uses the logger passed in, not the class logger; the selector pair is appended only while that
   * logger is on, and a model that is neither HO nor LO gives "".
   */
  public static String getSelectorString(IConnectionModel cModel, boolean isFirst, SDebug db) {
    int cktConnType;
    if (cModel instanceof IHoConnectionModel) {
      cktConnType = ((IHoConnectionModel) cModel).getConnectionType();
    }
    else if (cModel instanceof ILoConnectionModel) {
      cktConnType = ((ILoConnectionModel) cModel).getConnectionType();
    }
    else {
      return "";
    }

    String retVal = isFirst ? "First Selector" : "Second Selector";

    if (db.on()) {
      String selectorInfo = "A-B";
      // Types 3 and 11 give A-B then C-D, type 13 crosses them to A-D then C-B, and types 14, 15
      // and 16 give A-D for both selectors; any other type keeps A-B.
      switch (cktConnType) {
        case 3:
        case 11:
          selectorInfo = isFirst ? "A-B" : "C-D";
          break;
        case 13:
          selectorInfo = isFirst ? "A-D" : "C-B";
          break;
        case 15:
        case 16:
        case 14:
          selectorInfo = "A-D";
          break;
      }
      retVal = retVal + ", " + selectorInfo;
    }

    return retVal;
  }

  

  /**
   * Given an INetCircuitNode, returns whether PS 0/1 is on
   * the working or protect path
   * @param ncpCkt1Node INetCircuitNode which is expected to be
   *        a selector node
   * @param psIndex  selector index, 0 or 1
   * @return ACTIVE_IS_WORKING, ACTIVE_IS_PROTECT, ACTIVE_IS_UNKNOWN
   */
  public static int getActivePathCode(INetCircuitNode ncpCkt1Node, int psIndex) {

    if (ncpCkt1Node == null) {
      if (db.on()) db.println("CktNode is null!");
      return ACTIVE_IS_UNKNOWN;
    }

    // The node's path list holds the candidate paths, and the active path list holds one entry per
    // selector.
    int ncpConnType = ncpCkt1Node.getConnectionType();
    List pathList = ncpCkt1Node.getPathList();
    List activePathList = ncpCkt1Node.getActivePathList();

    // A psIndex equal to the list size passes this test; the get below then throws, and the catch
    // returns unknown.
    if (psIndex > activePathList.size()) {
      if (db.on()) {
        db.println("psIndex " + psIndex + " exceeds num of selectors");
      }
      return ACTIVE_IS_UNKNOWN;
    }

    try {
      int workration = 0;
      int protpath = 0;

      // Maps the selector to indexes in the path list. Selector 0 compares paths 0 and 1, or 0 and
      // 3 for types 13 to 16; selector 1 compares 2 and 3, or 2 and 1 for type 13. For example,
      // type 13 with psIndex 1 compares the active path with path 2 as working and path 1 as
      // protect.
      if (psIndex == 0) {
        workration = 0;
        protpath = 1;
        if (ncpConnType == 13
            || ncpConnType == 15
            || ncpConnType == 14
            || ncpConnType == 16) {
          workration = 0;
          protpath = 3;
        }
      }
      else if (psIndex == 1) {
        workration = 2;
        protpath = 3;
        if (ncpConnType == 13) {
          workration = 2;
          protpath = 1;
        }
      }
      else {
        if (db.on()) db.println("Invalid PS# " + psIndex);
        return ACTIVE_IS_UNKNOWN;
      }

      // A path list shorter than the chosen index throws here, and the catch returns unknown.
      Object workpath = pathList.get(workration);
      Object protectpath = pathList.get(protpath);
      // 1st or 2nd activePathlist element.
      Object activepath = activePathList.get(psIndex);

      if (activepath == null) {
        return ACTIVE_IS_UNKNOWN;
      }

      // Paths are matched with equals, so working wins if the same object also equals the protect
      // path.
      if (activepath.equals(workpath)) {
        return ACTIVE_IS_WORKING;
      }
      if (activepath.equals(protectpath)) {
        return ACTIVE_IS_PROTECT;
      }

      if (db.on()) {
        db.println("Active path: " + activepath + " did not "
            + "match either working path: " + workpath + " nor " + "protect path: " + protectpath);
      }
    }
    catch (Exception ex) {
      db.printStackTrace(ex);
    }

    return ACTIVE_IS_UNKNOWN;
  }

  /**
   * Only connection models and UCP origin or termination models carry a circuit id; any other
   * object, null included, gives null.
   */
  public static ICircuitId getConnCircuitId(Object oConn) {
    if (oConn instanceof IConnectionModel)
      return ((IConnectionModel) oConn).getCircuitId();

    else if (oConn instanceof IUcpCircuitOriginModel)
      return ((IUcpCircuitOriginModel) oConn).getCircuitId();

    else if (oConn instanceof IUcpCircuitTerminationModel)
      return ((IUcpCircuitTerminationModel) oConn).getCircuitId();
    else
      return null;
  }

  /**
   * Does the interface carry a DRI connection belonging to the circuit?
   */
  public static boolean interfaceHasDriConnection(IInterfaceModel ifaceModel,
      INetCircuit circuit) {

    // Scans the interface's connections and stops at the first HO or LO connection that has a
    // non-zero DRI node type and the circuit's id.
    boolean rv = false;
    ICircuitId ccid = circuit.getCircuitId();
    if (db.on()) {
      db.println("Checking if interface supports DRI Connection ");
      db.println("Interface: " + ifaceModel);
      db.println("on this circuit: " + circuit + "\tId=" + ccid);
    }
    List<Object> connList = ifaceModel.getConnectionsList();

    for (int i = 0; i < connList.size(); ++i) {

      Object oConn = connList.get(i);
      if (db.on()) db.fine("\tFound connection " + i + "/" + connList.size() + ": " + oConn);

      // Connections of other types are skipped without a check.
      if (oConn instanceof IHoConnectionModel || oConn instanceof ILoConnectionModel) {
        IHoConnectionModel hocon = null;
        ILoConnectionModel locon = null;
        if (oConn instanceof IHoConnectionModel) {
          hocon = (IHoConnectionModel) oConn;
          if (db.on()) db.fine("\t\t(It is an IHoConnectionModel)");
        }
        else {
          locon = (ILoConnectionModel) oConn;
          if (db.on()) db.fine("\t\t(It is an ILoConnectionModel)");
        }

        // A DRI node type of 0 means the connection is not part of a DRI, so it is skipped.
        int driNodeType = (hocon != null) ? hocon.getDriNodeType() : locon.getDriNodeType();

        if (driNodeType != 0) {
          if (db.on()) db.println("\tValid, DRI Type is " + driNodeType);

          // The circuit's id is on the left of equals, and getConnCircuitId takes its
          // connection-model branch for both kinds.
          if (ccid.equals((hocon != null) ? getConnCircuitId(hocon) : getConnCircuitId(locon))) {
            rv = true;
            break;
          }
        }
        else {
          continue;
        }
      }
    }

    return rv;
  }

  public static boolean interfaceHasDriConnection(INetCircuitEnd cend, INetCircuit circuit) {
    // getInterfaceModel may return null for this end. In that case there is no DRI connection to
    // report.
    IInterfaceModel ifaceModel = getInterfaceModel(circuit, cend);
    // No interface for this end means false, without scanning any connections.
    if (ifaceModel == null) return false;
    return interfaceHasDriConnection(ifaceModel, circuit);
  }

  // True when the circuit node has a DRI node type.

  public static boolean isBlsrDriNode(INetCircuitNode ics) {
    // Any non-zero DRI node type counts, whatever its value.
    return ics.getDriNodeType() != 0;
  }

} /* close class */
