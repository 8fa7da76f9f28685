/*
 * Static helpers for choosing and relating ports when OCH trail and OCHCC circuits are provisioned
 * on a node model. OchccCircuitSize turns an equipment-type code, sometimes qualified by the
 * node's TDM protocol type, into one of a fixed set of named sizes. interOperabilityMap lists, per
 * size, which module equipment types may pair with each other. The filterNodeFor* methods ask the
 * node's optics topology model for available entity indexes, resolve them through the entity table
 * and keep the ports that pass protection, interoperability or card-compatibility checks. The
 * remaining methods walk internal optical links, logical or physical port chains and network links
 * to find the trunk, client and OCH ports that belong together, and validate circuit names.
 */
package sellatix.cms.model;

import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.ncp.INetCircuit;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.ncp.OchccCircuit;
import sellatix.cms.ncp.OchncCircuitEnd;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.cms.ui.helper.EqTypeHelper;
import sellatix.util.SDebug;
import sellatix.util.TDMTerminology;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Helper methods for OCH trail and OCHCC circuits.
 **/
public class OchTrailHelper {

  /*
   * OCH Trail System Level Label.
   */
  public static final String OCH_TRAIL_LABEL            = "OCHTRAIL";

  /**
   * Fixed set of named OCHCC sizes. The private constructor registers every instance in
   * enumerations under its equipment type, so the constants below are the only instances. That
   * makes == comparisons (filterInterOperability) and identity-keyed lookups in
   * interOperabilityMap work. Several sizes share one equipment type, for example 61 for both
   * OC-192 and STM-64, and are then told apart by protocolType.
   */
  public static class OchccCircuitSize implements Comparable {

    /**
     * The OC sizes carry protocol type 0 and are declared before the STM sizes that share their
     * equipment types, so they are registered first and fromInt tries them first. Declaring an STM
     * size above its OC partner would make the STM size win even for protocol type 0, because an
     * STM size accepts any protocol.
     */
    public static final OchccCircuitSize SIZE_OCHCC_OC_768          = new OchccCircuitSize(
                                                                        "OC-768",
                                                                        302, 0);
    public static final OchccCircuitSize SIZE_OCHCC_OC_192          = new OchccCircuitSize(
                                                                        "OC-192",
                                                                        61, 0);
    public static final OchccCircuitSize SIZE_OCHCC_OC_48           = new OchccCircuitSize(
                                                                        "OC-48",
                                                                        30, 0);
    public static final OchccCircuitSize SIZE_OCHCC_OC_12           = new OchccCircuitSize(
                                                                        "OC-12",
                                                                        29, 0);
    public static final OchccCircuitSize SIZE_OCHCC_OC_3            = new OchccCircuitSize(
                                                                        "OC-3",
                                                                        28, 0);

    /**
     * The STM sizes use the two-argument constructor, so their protocolType is -1. In fromInt they
     * match whatever protocol type is asked for, and they become the answer for 302, 61, 30, 29
     * and 28 whenever the OC entry's protocol type 0 does not match.
     */
    public static final OchccCircuitSize SIZE_OCHCC_STM_256         = new OchccCircuitSize(
                                                                        "STM-256",
                                                                        302);
    public static final OchccCircuitSize SIZE_OCHCC_STM_64          = new OchccCircuitSize(
                                                                        "STM-64",
                                                                        61);
    public static final OchccCircuitSize SIZE_OCHCC_STM_16          = new OchccCircuitSize(
                                                                        "STM-16",
                                                                        30);
    public static final OchccCircuitSize SIZE_OCHCC_STM_4           = new OchccCircuitSize(
                                                                        "STM-4",
                                                                        29);
    public static final OchccCircuitSize SIZE_OCHCC_STM_1           = new OchccCircuitSize(
                                                                        "STM-1",
                                                                        28);

    /**
     * Each of the remaining sizes has an equipment type that no other size in this class uses, and
     * protocol -1. fromInt therefore returns the size stored directly under that type, whatever
     * protocol type is passed.
     */
    public static final OchccCircuitSize SIZE_OCHCC_40_GE           = new OchccCircuitSize(
                                                                        "40GE",
                                                                        303);
    public static final OchccCircuitSize SIZE_OCHCC_10_GE           = new OchccCircuitSize(
                                                                        "10GE",
                                                                        168);
    public static final OchccCircuitSize SIZE_OCHCC_1_GE            = new OchccCircuitSize(
                                                                        "1GE",
                                                                        167);
    public static final OchccCircuitSize SIZE_OCHCC_FE              = new OchccCircuitSize(
                                                                        "FE",
                                                                        316);

    public static final OchccCircuitSize SIZE_OCHCC_10_GFC          = new OchccCircuitSize(
                                                                        "FC10G",
                                                                        178);
    public static final OchccCircuitSize SIZE_OCHCC_8_GFC           = new OchccCircuitSize(
                                                                        "FC8G",
                                                                        327);
    public static final OchccCircuitSize SIZE_OCHCC_4_GFC           = new OchccCircuitSize(
                                                                        "FC4G",
                                                                        244);
    public static final OchccCircuitSize SIZE_OCHCC_2_GFC           = new OchccCircuitSize(
                                                                        "FC2G",
                                                                        177);
    public static final OchccCircuitSize SIZE_OCHCC_1_GFC           = new OchccCircuitSize(
                                                                        "FC1G",
                                                                        176);

    public static final OchccCircuitSize SIZE_OCHCC_4_GFICON        = new OchccCircuitSize(
                                                                        "FICON4G",
                                                                        245);
    public static final OchccCircuitSize SIZE_OCHCC_2_GFICON        = new OchccCircuitSize(
                                                                        "FICON2G",
                                                                        180);
    public static final OchccCircuitSize SIZE_OCHCC_1_GFICON        = new OchccCircuitSize(
                                                                        "FICON1G",
                                                                        179);
    public static final OchccCircuitSize SIZE_OCHCC_ESCON           = new OchccCircuitSize(
                                                                        "ESCON",
                                                                        169);
    public static final OchccCircuitSize SIZE_OCHCC_ETR_CLO         = new OchccCircuitSize(
                                                                        "ETR-CLO",
                                                                        174);
    public static final OchccCircuitSize SIZE_OCHCC_ISC_PEER        = new OchccCircuitSize(
                                                                        "ISC PEER",
                                                                        194);
    public static final OchccCircuitSize SIZE_OCHCC_ISC3_PEER_1G    = new OchccCircuitSize(
                                                                        "ISC3 PEER 1G",
                                                                        246);
    public static final OchccCircuitSize SIZE_OCHCC_ISC3_PEER_2G    = new OchccCircuitSize(
                                                                        "ISC3 PEER 2G",
                                                                        247);
    public static final OchccCircuitSize SIZE_OCHCC_ISC_COMPAT      = new OchccCircuitSize(
                                                                        "ISC COMPAT",
                                                                        175);

    public static final OchccCircuitSize SIZE_OCHCC_IB_5G           = new OchccCircuitSize(
                                                                        "IB_5G",
                                                                        325);

    public static final OchccCircuitSize SIZE_OCHCC_HDTV            = new OchccCircuitSize(
                                                                        "HDTV",
                                                                        172);
    public static final OchccCircuitSize SIZE_OCHCC_SD1_D1          = new OchccCircuitSize(
                                                                        "SD1/D1",
                                                                        171);
    public static final OchccCircuitSize SIZE_OCHCC_DV6000          = new OchccCircuitSize(
                                                                        "DV6000",
                                                                        170);
    public static final OchccCircuitSize SIZE_OCHCC_PASSTROUGH     = new OchccCircuitSize(
                                                                        "Pass-trough",
                                                                        173);

    public static final OchccCircuitSize SIZE_OCHCC_DVB_ASI         = new OchccCircuitSize(
                                                                        "DVB-ASI",
                                                                        322);
    public static final OchccCircuitSize SIZE_OCHCC_ISC1            = new OchccCircuitSize(
                                                                        "ISC1",
                                                                        323);

    /**
     * The codes 326 and 279 used by these two sizes are also among the port equipment types that
     * isClientPort accepts on modules 356, 301, 300 and 358.
     */
    public static final OchccCircuitSize SIZE_OCHCC_OTU3            = new OchccCircuitSize(
                                                                        "OTU3",
                                                                        326);
    public static final OchccCircuitSize SIZE_OCHCC_OTU2            = new OchccCircuitSize(
                                                                        "OTU2",
                                                                        279);

    /**
     * Maps an Integer equipment type either to one OchccCircuitSize or, once a second size with
     * the same type registers, to a LinkedList of them in registration order. The field has no
     * initializer. Static initializers run in textual order, so an initializer placed here would
     * run after the constants above and replace the map they had filled. The constructor creates
     * the map lazily instead.
     */
    private static Map                   enumerations;
    private String                       label;
    private int                          eqType;
    private int                          protocolType; // -1 for all

    /**
     * Sizes built through this constructor get protocol type -1 and so accept any protocol type in
     * fromInt.
     */
    private OchccCircuitSize(String label, int eqType) {
      this(label, eqType, -1);
    }

    private OchccCircuitSize(String label, int eqType, int tdmProtocol) {
      this.label = label;
      this.eqType = eqType;
      this.protocolType = tdmProtocol;

      // Reached while the first constant is being built, before anything else could have created
      // the map.
      if (enumerations == null) {
        enumerations = new HashMap();
      }

      // The key's first size is stored directly. A second one turns the entry into a list holding
      // both, so fromInt can still choose between them by protocol.
      Integer key = new Integer(eqType);
      Object obj = enumerations.get(key);
      if (obj == null) {
        // first insertion
        enumerations.put(key, this);
      } else {
        // key already exists
        LinkedList list;
        if (obj instanceof OchccCircuitSize) {
          // insert the existing element
          list = new LinkedList();
          list.add(obj);
        } else {
          // list already exists
          list = (LinkedList) obj;
        }
        // The new size goes at the end, so list order is declaration order, and fromInt's
        // first-match rule depends on it. When the list already existed, the put below simply
        // stores the same list again.
        list.add(this);
        enumerations.put(key, list);
      }
    }

    /**
     * The label is what getCircuitSizeString shows and what compareTo sorts by.
     */
    public String toString() {
      return label;
    }

    /**
     * The equipment type given at construction; getEqTypeForSize returns it unchanged.
     */
    public int intValue() {
      return eqType;
    }

    /**
     * Returns the size stored under eqType when there is only one, whatever protocolType is. When
     * several share eqType, it walks them in registration order and returns the first whose
     * protocolType is -1 or equals the argument. Example: eqType 61 with protocol 0 meets OC-192
     * (protocol 0) first and returns it. With protocol 1, OC-192 is skipped and STM-64 (-1) is
     * returned. An eqType with no entry returns null, and callers must cope with that.
     */
    public static OchccCircuitSize fromInt(int eqType,
                                           int protocolType) {
      if (db.on()) {
        db.println("Mapping Och-Trail ckt size from eqType = " + eqType
                   + ", protocolType = " + protocolType);
      }
      OchccCircuitSize ochccCircuitSize = null;
      Object obj = enumerations.get(new Integer(eqType));
      if (obj != null) {
        if (obj instanceof OchccCircuitSize) {
          ochccCircuitSize = (OchccCircuitSize) obj;
        } else {
          LinkedList list = (LinkedList) obj;
          Iterator i = list.iterator();
          // The loop stops at the first accepted entry, so an earlier match hides later sizes with
          // the same type.
          while (i.hasNext() && ochccCircuitSize == null) {
            OchccCircuitSize tmpSize = (OchccCircuitSize) i.next();
            if (db.on()) {
              db
                  .println("Trying with " + tmpSize + " (protocolType = "
                           + tmpSize.protocolType + ")");
            }
            if (tmpSize.protocolType != -1) {
              // Only consider OCHCC types if the OchccCircuit size protocol
              // type
              // matches the provided protocolType; otherwise skip this entry
              if (tmpSize.protocolType == protocolType) {
                ochccCircuitSize = tmpSize;
              }
            } else {
              ochccCircuitSize = tmpSize;
            }
          }
        }
      }

      if (db.on()) {
        db.println("Returning " + ochccCircuitSize);
      }

      return ochccCircuitSize;
    }

    /**
     * Orders sizes by label text, case-sensitively, not by equipment type or bandwidth. For
     * example "OC-192" sorts before "OC-3" and "FC10G" before "FC1G". The argument is cast, so
     * anything other than an OchccCircuitSize throws ClassCastException.
     */
    public int compareTo(Object o) {
      return this.toString().compareTo(((OchccCircuitSize) o).toString());
    }

  }

  /**
   * Result of getConnectedTrunk: the trunk port shared by two OCH circuit ends. It also holds
   * either the two network links that reach that trunk or, when the ends reach it inside the node,
   * the two OCH ports. Which pair is filled depends on the constructor used; the other pair stays
   * null.
   */
  public static class UpgradeOchncInfo {

    private IEntityModel trunkPort = null;
    private INetLink     virtualLink1 = null;
    private INetLink     virtualLink2 = null;
    private IEntityModel ochPort1 = null;
    private IEntityModel ochPort2 = null;

    /**
     * Built when both OCH ports reach the trunk through network links. The OCH ports stay null, so
     * isColocated reports false.
     */
    public UpgradeOchncInfo(IEntityModel trunkPort, INetLink vl1,
                            INetLink vl2) {
      this.trunkPort = trunkPort;
      this.virtualLink1 = vl1;
      this.virtualLink2 = vl2;
      this.ochPort1 = null;
      this.ochPort2 = null;
    }

    /**
     * Built when both OCH ports reach the same trunk inside the node. The virtual links stay null,
     * so their getters return null for these objects.
     */
    public UpgradeOchncInfo(IEntityModel trunkPort, IEntityModel ochPort1,
                            IEntityModel ochPort2) {
      this.trunkPort = trunkPort;
      this.virtualLink1 = null;
      this.virtualLink2 = null;
      this.ochPort1 = ochPort1;
      this.ochPort2 = ochPort2;
    }

    public IEntityModel getTrunkPort() {
      return this.trunkPort;
    }

    public INetLink getVirtualLink1() {
      return this.virtualLink1;
    }

    public INetLink getVirtualLink2() {
      return this.virtualLink2;
    }

    /**
     * True only for objects made with the port constructor, and only when both ports passed to it
     * were non-null. The OCH ports have no getters, so this flag is all callers learn about them.
     */
    public boolean isColocated() {
      return ((ochPort1 != null) && (ochPort2 != null));
    }
  }

  // Debug Flag
  private static final SDebug         db                     = new SDebug(
                                                                 "OchTrailHelper");

  /**
   * Module equipment-type codes used by the card classification, compatibility and
   * interoperability checks below. Other codes appear as plain literals inside those methods.
   */
  static final int                    EQ_Rw                  = 120;
  static final int                    EQ_RwP                 = 121;
  static final int                    EQ_Be                  = 183;
  static final int                    EQ_BeP                 = 184;
  static final int                    EQ_SkT                 = 118;
  static final int                    EQ_SkM                 = 119;
  static final int                    EQ_MvT                 = 181;
  static final int                    EQ_MvM                 = 182;
  static final int                    EQ_AdM                 = 243;
 
  /**
   * The one module type that isOchTrailCard accepts by equipment type alone, and one of the
   * identical-type pairs that areOchTrailCardsCompatible accepts.
   */
  static final int                    EQ_ADMoaB              = 273;  
  
  static final int                    EQ_10GeXp              = 271;
  static final int                    EQ_Otu2Xp              = 293;

  /*
   * This map contains the equipment types that can be used interchangeably for
   * the same ckt size.
   */
  public final static Map             interOperabilityMap    = new HashMap();

  static {
    // OC_192
    Map subMap = new HashMap();
    // Each sub-map sends a module equipment type to the types it may pair with for this size.
    // checkInteroperability and filterInterOperability look up only one side's type, so every
    // allowed pair is listed under both of its types. Example: EQ_MvT lists EQ_Otu2Xp and
    // EQ_Otu2Xp lists EQ_MvT. EQ_SkT and EQ_Otu2Xp never appear under each other, so that pair
    // fails in either order.
    subMap.put(new Integer(EQ_MvT), new int[] { EQ_SkT, EQ_Otu2Xp });
    subMap.put(new Integer(EQ_SkT), new int[] { EQ_MvT });
    subMap.put(new Integer(EQ_Otu2Xp), new int[] { EQ_MvT });
    interOperabilityMap.put(OchccCircuitSize.SIZE_OCHCC_OC_192, subMap);

    // STM_64
    subMap = new HashMap();
    subMap.put(new Integer(EQ_MvT), new int[] { EQ_SkT, EQ_Otu2Xp });
    subMap.put(new Integer(EQ_SkT), new int[] { EQ_MvT });
    subMap.put(new Integer(EQ_Otu2Xp), new int[] { EQ_MvT });
    interOperabilityMap.put(OchccCircuitSize.SIZE_OCHCC_STM_64, subMap);

    // 10GE
    subMap = new HashMap();
    // For 10GE the set is wider: EQ_10GeXp pairs with EQ_MvT and EQ_Otu2Xp, but not with EQ_SkT,
    // which pairs only with EQ_MvT.
    subMap.put(new Integer(EQ_MvT), new int[] { EQ_SkT, EQ_Otu2Xp, EQ_10GeXp });
    subMap.put(new Integer(EQ_SkT), new int[] { EQ_MvT });
    subMap.put(new Integer(EQ_10GeXp), new int[] { EQ_MvT, EQ_Otu2Xp });
    subMap.put(new Integer(EQ_Otu2Xp), new int[] { EQ_MvT, EQ_10GeXp });
    interOperabilityMap.put(OchccCircuitSize.SIZE_OCHCC_10_GE, subMap);

    // FC10G
    subMap = new HashMap();
    // FC10G allows only the EQ_MvT and EQ_Otu2Xp pair. Sizes with no sub-map at all, such as
    // OC-48, allow only modules of identical type.
    subMap.put(new Integer(EQ_MvT), new int[] { EQ_Otu2Xp});
    subMap.put(new Integer(EQ_Otu2Xp), new int[] { EQ_MvT });
    interOperabilityMap.put(OchccCircuitSize.SIZE_OCHCC_10_GFC, subMap);

  } // end static initializer

  /**
   * Lists the ports of nodeModel that can end an OCHCC of cktSize on the circuit's optical
   * channel. The public overload calls it with filterWorkingPorts false and, for protected
   * circuits, again with true. The flag is passed on to the splitter-capable topology query and to
   * filterProtection. A failing topology query leaves the result empty instead of throwing. A null
   * cktSize makes getEqTypeForSize throw inside the try, which the generic catch turns into that
   * same empty result.
   */
  private static List filterNodeForOchcc(CircuitCreatInfo circuitInfo,
                                         INetCircuit currentCircuit,
                                         INodeModel nodeModel,
                                         OchccCircuitSize cktSize,
                                         boolean filterWorkingPorts) {
    List result = new LinkedList();
    if (db.on()) {
      db.println("filterNodeForOchcc: " + nodeModel);
    }
    // Without an entity table no index can be resolved into a port, so the empty list is returned
    // at once.
    IEntityTableModel table = nodeModel.getEntityTable();
    if (table == null) {
      return result;
    }
    // Starts empty so that a node with neither feature, or a query that throws, runs the loop
    // below zero times.
    int[] entities = new int[0];

    // The splitter test comes first, so a node providing both features always uses the
    // three-argument query, which also takes the flag. Both catch blocks only log, keeping the
    // empty array.
    try {
      if (nodeModel.provides(Feature.OCHNC_SPLITTER_CIRCUIT)) {
        entities = nodeModel.getINodeOpticsTopologyModel()
            .getAvailEntitiesForOchcc(circuitInfo.cktOptChannel(),
                                      getEqTypeForSize(cktSize),
                                      filterWorkingPorts);
      }
      else if (nodeModel.provides(Feature.OCH_TRAIL_PROVISIONING)) {
        entities = nodeModel.getINodeOpticsTopologyModel()
            .getAvailEntitiesForOchcc(circuitInfo.cktOptChannel(),
                                      getEqTypeForSize(cktSize));
      }

    }
    catch (AlreadyInUse aiu) {
      if (db.on()) {
        db.println("Channel/size already in use for OCHCC.");
        SDebug.printStackTrace(aiu);
      }
    }
    catch (Exception e) {
      if (db.on()) {
        db.println("Cannot get avail entities for OCHCC.");
        SDebug.printStackTrace(e);
      }
    }

    if (entities != null) {
      if (db.on()) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < entities.length; i++) {
          if (i > 0) {
            buf.append(", ");
          }
          buf.append(Integer.toHexString(entities[i]));
        }
        db.println("Called getAvailEntitiesForOchCC("
                   + circuitInfo.cktOptChannel() + ","
                   + getEqTypeForSize(cktSize) + "): [" + buf + "]");
      }
    }
    else {
      if (db.on()) {
        db.println("Node does not provide OCH_TRAIL feature");
      }
    }

    // Each available index is resolved into its port. An index the table cannot resolve skips that
    // one entry without affecting the others.
    for (int i = 0; i < entities.length; i++) {

      IEntityModel port = null;
      int timeslots = entities[i];

      try {
        port = table.getEntityModelByIndex(timeslots);
        if (db.on()) {
          db.println("Found available entity [" + Integer.toHexString(timeslots)
                     + "] " + port);
        }
      }
      catch (AbstractCmsNoSuchEntityException anse) {
        if (db.on()) {
          db.println("Cannot get entity " + Integer.toHexString(timeslots));
          SDebug.printStackTrace(anse);
        }
        continue;
      }

      // eqType is the port's own equipment type, which filterInterOperability maps to a size for
      // line cards. modEqType is its module's type, which drives the card checks.
      IModuleModel module = port.getModuleModel();

      int eqType = port.getEqType();
      int modEqType = module.getEqType();

      if (db.on()) {
        db.println("Starting filtering for module " + module + " [ "
                   + modEqType + "]");
      }

      // A port is kept only if it passes filterProtection and, when an existing circuit is given,
      // is interoperable with that circuit's primary source. With no current circuit the
      // interoperability test is skipped. The && short-circuits, so a protection failure never
      // reaches it. Any exception from either test drops only this port.
      try {
        if (filterProtection(filterWorkingPorts, circuitInfo.isProtected(),
                             module, nodeModel, timeslots)
            && ((currentCircuit == null)
                || filterInterOperability(currentCircuit, cktSize, module,
                                          modEqType, port, eqType))) {
          result.add(port);
        }
      }
      catch (Exception e) {
        if (db.on()) {
          db.println("OCHCC filtering failure: " + e.getMessage());
          SDebug.printStackTrace(e);
        }
      }

    }

    return result;
  }

  /**
   * Returns true when OchTrailAttrsHelper accepts the module. The flag it receives is true only on
   * the filterWorkingPorts == false pass of a protected circuit. If it refuses, that same pass
   * still admits the port when the index maps to exactly one trunk port and that trunk carries a
   * protected OCHNC service. Every other combination returns false, and so do entity or equipment
   * lookup failures in that branch.
   */
  private static boolean filterProtection(boolean filterWorkingPorts,
                                          boolean isProtectedCircuit,
                                          IModuleModel module,
                                          INodeModel nodeModel, int timeslots) {

    if (OchTrailAttrsHelper.filterProtection(!filterWorkingPorts
                                                 && isProtectedCircuit,
                                             module)) {
      return true;
    }

    // Now for OCHCC on OCHNC Splitter
    if (!filterWorkingPorts && isProtectedCircuit) {
      try {
        // Only Trunk ports that are part of an OCHNC Splitter Service are OK
        IEntityModel[] trunks = getTrunkPorts(nodeModel, timeslots);
        // Zero trunks or two trunks both fail here. Only a single trunk that is itself a protected
        // OCHNC service lets the port through.
        if ((trunks.length == 1)
            && OchTrailHelper.isProtectedOCHNCService(trunks[0])) {
          return true;
        }
        return false;
      }
      catch (AbstractCmsNoSuchEntityException anse) {
        SDebug.printStackTrace(anse);
        return false;
      }
      catch (NoSuchEquipment nse) {
        SDebug.printStackTrace(nse);
        return false;
      }

    }

    // default
    return false;
  }

  /**
   * Maps the circuit's specific size and the node's TDM protocol type to a size, then collects the
   * ports of the first pass. For protected circuits the second pass with filterWorkingPorts true
   * is appended. The two lists are simply concatenated, so a port accepted by both passes appears
   * twice.
   */
  public static List filterNodeForOchcc(CircuitCreatInfo circuitInfo,
                                        INetCircuit currentCircuit,
                                        INodeModel nodeModel) {
    OchccCircuitSize cktSize = OchccCircuitSize.fromInt(circuitInfo
        .specificSize(), nodeModel.getTdmProtocolType());
    if (db.on()) {
      db.println("Using och cc size " + cktSize);
    }

    List result = filterNodeForOchcc(circuitInfo, currentCircuit, nodeModel,
                                     cktSize, false);
    if (circuitInfo.isProtected()) {
      // Add protection ports.
      result.addAll(filterNodeForOchcc(circuitInfo, currentCircuit, nodeModel,
                                       cktSize, true));
    }
    return result;
  }

  /**
   * Same shape as the OCHCC filter, for OCH trails. Splitter nodes query with the channel, 1 and
   * the protected flag; nodes providing STS_OVER_MSTP_ADM query without the flag; other nodes
   * yield nothing. Each resolved port is kept unless an existing circuit is given and its module
   * is not trail-compatible with the module of circuitInfo's source trunk port.
   */
  public static List filterNodeForOchTrail(CircuitCreatInfo circuitInfo,
                                           INetCircuit currentCircuit,
                                           INodeModel nodeModel) {
    List result = new LinkedList();
    if (db.on()) {
      db.println("filterNodeForOchTrail: " + nodeModel);
    }

    IEntityTableModel table = nodeModel.getEntityTable();
    if (table == null) {
      return result;
    }
    int[] entities = new int[0];

    try {
      if (nodeModel.provides(Feature.OCHNC_SPLITTER_CIRCUIT)) {
        entities = nodeModel.getINodeOpticsTopologyModel()
            .getAvailEntitiesForOchTrail(circuitInfo.cktOptChannel(), 1,
                                         circuitInfo.isProtected());
      }
      else if (nodeModel.provides(Feature.STS_OVER_MSTP_ADM)) {
        entities = nodeModel.getINodeOpticsTopologyModel()
            .getAvailEntitiesForOchTrail(circuitInfo.cktOptChannel(), 1);
      }

    }
    catch (AlreadyInUse aiu) {
      if (db.on()) {
        db.println("Channel/size already in use for OCHTRAIL.");
        SDebug.printStackTrace(aiu);
      }
    }
    catch (Exception e) {
      if (db.on()) {
        db.println("Cannot get avail entities for OCHTRAIL.");
        SDebug.printStackTrace(e);
      }
    }

    if (entities != null) {
      if (db.on()) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < entities.length; i++) {
          if (i > 0) {
            buf.append(", ");
          }
          buf.append(Integer.toHexString(entities[i]));
        }
        db.println("Called getAvailEntitiesForOchTrail("
                   + circuitInfo.cktOptChannel() + "): [" + buf + "]");
      }
    }
    else {
      if (db.on()) {
        db.println("Node does not provide STS_OVER_MSTP_ADM feature");
      }
    }

    for (int i = 0; i < entities.length; i++) {

      IEntityModel port = null;
      int timeslots = entities[i];

      try {
        port = table.getEntityModelByIndex(timeslots);
        if (db.on()) {
          db.println("Found available entity [" + Integer.toHexString(timeslots)
                     + "] " + port);
        }
      }
      catch (AbstractCmsNoSuchEntityException anse) {
        if (db.on()) {
          db.println("Cannot get entity " + Integer.toHexString(timeslots));
          SDebug.printStackTrace(anse);
        }
        continue;
      }

      IModuleModel module = port.getModuleModel();

      int modEqType = module.getEqType();

      if (db.on()) {
        db.println("Starting filtering for module " + module + " [ "
                   + modEqType + "]");
      }
      try {
        boolean add = true;
        if (currentCircuit != null) {
          // the port can be a trunk or a client
          IEntityTableModel srcetm = currentCircuit.getPrimarySource()
              .getNodeModel().getEntityTable();

          // The module being compared comes from the existing circuit's primary source node,
          // looked up with circuitInfo.getSrcTrkPort(), not from the candidate's node. So each
          // candidate is judged against the circuit's source card. A failed lookup skips the
          // candidate.
          IModuleModel corrM = srcetm.getEntityModelByIndex(
              circuitInfo.getSrcTrkPort()).getModuleModel();

          if (areOchTrailCardsCompatible(corrM, module)) {
            add = true;
          }
          else {
            add = false;
          }
        }
        if (add) {
          result.add(port);
        }
      }
      catch (AbstractCmsNoSuchEntityException e) {
        if (db.on()) {
          db.println("OCHTRAIL filtering failure: " + e.getMessage());
          SDebug.printStackTrace(e);
        }
        continue;
      }
    }
    return result;
  }

  /**
   * Tells whether the two given cards can be in the same Och Trail.
   */
  public static boolean areOchTrailCardsCompatible(IModuleModel ckttypeM,
                                                   IModuleModel srcm) {
    // Identical EQ_ADMoaB, 290, 292 or 320 modules are compatible with no further test. For every
    // other code, two modules of identical type are not enough by themselves.
    if ((ckttypeM.getEqType() == EQ_ADMoaB) && (srcm.getEqType() == EQ_ADMoaB)) {
      return true;
    }
    if ((ckttypeM.getEqType() == 290)
        && (srcm.getEqType() == 290)) {
      return true;
    }
    if ((ckttypeM.getEqType() == 292)
        && (srcm.getEqType() == 292)) {
      return true;
    }
    if ((ckttypeM.getEqType() == 320)
        && (srcm.getEqType() == 320)) {
      return true;
    }

    // 271 and 272 cards can be mixed, as long as both are OCH trail cards
    if (((ckttypeM.getEqType() == EQ_10GeXp) || (ckttypeM.getEqType() == 272))
        && ((srcm.getEqType() == EQ_10GeXp) || (srcm.getEqType() == 272))) {
      // EQ_10GeXp and 272 may be mixed in any combination, including two of the same type, but
      // only when both modules also pass isOchTrailCard. Two 271 modules that are not IXPL2 L2
      // switches are therefore rejected.
      if (isOchTrailCard(ckttypeM) && (isOchTrailCard(srcm))) {
        return true;
      }
    }
    
    // Every pair not matched above, for example two EQ_MvT modules, cannot share an OCH trail.
    return false;
  }

  /**
   * Compares the module types of two ports. Equal types always pass. Otherwise the size's sub-map
   * must list portB's type under portA's type. Example for OC-192: A on EQ_MvT (181) and B on
   * EQ_Otu2Xp (293) gives true, while A on EQ_SkT (118) and B on EQ_Otu2Xp gives false. Any
   * differing pair under a size with no sub-map, such as OC-48, gives false.
   */
  public static boolean checkInteroperability(OchccCircuitSize cktSize,
                                              IEntityModel portA,
                                              IEntityModel portB) {
    boolean result = false;

    if (db.on()) {
      db.println("checkInteroperability(" + cktSize + ", " + portA + ", "
                 + portB);
    }

    IModuleModel moduleA = portA.getModuleModel();

    int eqTypeA = moduleA.getEqType();
    IModuleModel moduleB = portB.getModuleModel();
    int eqTypeB = moduleB.getEqType();

    if (db.on()) {
      db.println("Filtering interoperability with : (" + moduleA + ", "
                 + eqTypeA + ") and (" + moduleB + ", " + eqTypeB + ")");
    }

    if (eqTypeA == eqTypeB) {
      if (db.on()) {
        db.println("Same card type always compatible");
      }
      result = true;
    }
    else {
      // The lookup matches the size object by identity. That works because only the registered
      // constants exist, and fromInt hands those same objects out.
      Map intMap = (Map) interOperabilityMap.get(cktSize);
      if (intMap != null) {
        int[] intModules = (int[]) intMap.get(new Integer(eqTypeA));
        if (db.on()) {
          db.println("Interoperability matrix found for module A:\n"
                     + dumpArray(intModules));
        }
        // The loop stops at the first match; a null list for portA's type leaves result false.
        for (int i = 0; !result && (intModules != null)
                        && (i < intModules.length); i++) {
          if (intModules[i] == eqTypeB) {
            result = true;
          }
        }
      }
    }

    if (db.on()) {
      db.println("Check result: " + result);
    }
    return result;
  }

  /**
   * Checks a candidate port against the existing circuit's primary source. A source entity index
   * of 0 accepts only line-card candidates. The candidate's own port type, mapped with the source
   * NE's protocol type, must then give the very same size object. A non-zero source index accepts
   * only non-line-card candidates whose module type equals, or is listed for, the source module's
   * type. A failed source lookup gives false.
   */
  public static boolean filterInterOperability(INetCircuit currentCircuit,
                                               OchccCircuitSize cktSize,
                                               IModuleModel module,
                                               int modEqType,
                                               IEntityModel port, int eqType) {

    boolean result = false;

    INetCircuitEnd source = currentCircuit.getPrimarySource();
    int sourcePort = source.getEntityIndex();
    if (sourcePort == 0) {
      // Only line cards are allowed here
      if (isLineCard(modEqType)) {
        // Example: a line-card port of type 61 on a protocol-0 source maps to OC-192, so it passes
        // only for an OC-192 circuit, not for STM-64.
        OchccCircuitSize tmpSize = OchccCircuitSize.fromInt(eqType, source
            .getNetElement().getTdmProtocolType());
        result = (tmpSize == cktSize);
        if (db.on()) {
          db.println("Found entity index = 0; comparing tmp size " + tmpSize
                     + " and cktSize " + cktSize + ": " + result);
        }
      }
    }
    else if (!isLineCard(modEqType)) {
      // Line cards are only accepted when the source entity index is 0

      try {
        // Get the source as defined in the circuit; it may be a client/add port
        IEntityModel sourcePortEm = source.getEntityModel();

        IModuleModel otherModule = sourcePortEm.getModuleModel();
        int otherEqType = otherModule.getEqType();

        if (db.on()) {
          db.println("Filtering interoperability with source: " + otherModule
                     + " [ " + otherEqType + "]");
        }

        if (otherEqType == modEqType) {
          if (db.on()) {
            db.println("Same card type always compatible");
          }
          result = true;
        }
        else {
          // A size without a sub-map, or a source type with no entry, leaves intModules null, so
          // only identical module types can pass.
          Map intMap = (Map) interOperabilityMap.get(cktSize);
          int[] intModules = (intMap != null)
              ? (int[]) intMap.get(new Integer(otherEqType)) : null;

          if (db.on()) {
            db.println("Interoperability matrix found for source module:\n"
                       + dumpArray(intModules));
          }

          for (int i = 0; !result && (intModules != null)
                          && (i < intModules.length); i++) {
            if (intModules[i] == modEqType) {
              result = true;
            }
          }
        }

        // When both modules are Mxp cards, the client port numbers must also match element by
        // element. Candidate {1,3} against source {1,3} passes, {1,4} fails at index 1, and {1}
        // against {1,3} fails on length. Both entities are cast to IPortModel here, so they must
        // be ports.
        if (result && isMxpCard(modEqType) && isMxpCard(otherEqType)) {
          int[] portA = ((IPortModel) port).getPortNum();
          int[] portB = ((IPortModel) sourcePortEm).getPortNum();

          if (portA.length == portB.length) {
            for (int i = 0; result && (i < portA.length); i++) {
              result = portA[i] == portB[i];
              if (!result && db.on()) {
                db.println("Found different client ports at index " + i + ": "
                           + portA[i] + " != " + portB[i]);
              }
            }
          }
          else {
            if (db.on()) {
              db.println("Found different length of client ports: "
                         + portA.length + " != " + portB.length);
            }
            result = false;
          }
        }
      }
      catch (ObjNotFound onf) {
        if (db.on()) {
          db.println("Cannot check interoperability: " + onf.getMessage());
          SDebug.printStackTrace(onf);
        }
      }
    }

    if (db.on()) {
      db.println("Filter result: " + result);
    }
    return result;
  }

  /**
   * Non-trunk ports and unresolvable indexes report false. Only trunk ports reach the port
   * overload.
   */
  public static boolean isWorkingPort(INodeModel nodeModel, int index) {

    boolean result = false;

    IEntityTableModel etable = nodeModel.getEntityTable();
    IEntityModel port = null;

    try {
      port = etable.getEntityModelByIndex(index);
      if (OchTrailHelper.isTrunkPort(port)) {
        result = isWorkingPort(port);
      }
    }
    catch (Exception e) {
      if (db.on()) {
        db.println("isWorkingPort(" + nodeModel + ", " + index
                   + ") - Cannot get entity model : " + e.getMessage());
      }
    }

    if (db.on()) {
      db.println("isWorkingPort(" + nodeModel + ", " + index + "):  " + result);
    }

    return result;
  }

  /**
   * A port with a PLIM trunk-line interface counts as working. A DWDM port counts as working
   * unless its module is protected; then its trunk line's own working flag decides. Any other port
   * returns false. The first test casts to IPortModel, so the argument must be a port.
   */
  public static boolean isWorkingPort(IEntityModel port) {
    boolean result = false;

    if (((IPortModel) port).getInterfaceModel() instanceof IPlimTrkLineModel) {
      // Non protected plim card
      if (db.on()) {
        db.println("isWorkingPort called for non protected plim card => true");
      }

      result = true;
    }
    else if (port instanceof IDwdmPortModel) {
      if (isProtected(port)) {
        // OK, it is DWDM card. is this the working port?
        IDwdmTrkLineModel interfaceModel = (IDwdmTrkLineModel) (((IDwdmPortModel) port)
            .getInterfaceModel());
        // Protected DWDM ports are expected to carry a trunk-line interface, since the cast
        // assumes one.
        result = interfaceModel.isWorkingLine();
      }
      else {
        if (db.on()) {
          db.println("isWorkingPort called for non protected card => true");
        }
        // We assume the port is working if the card is not protected
        result = true;
      }
    }
    if (db.on()) {
      db.println("isWorkingPort(" + port + "):  " + result);
    }
    return result;
  }

  /**
   * An index with no entity counts as not active.
   */
  public static boolean isActivePort(INodeModel nodeModel, int index) {
    try {
      IEntityModel port = null;
      port = nodeModel.getEntityTable().getEntityModelByIndex(index);
      return isActivePort(port);
    }
    catch (AbstractCmsNoSuchEntityException e) {
      if (db.on()) {
        SDebug.printStackTrace(e);
      }
      return false;
    }
  }

  /**
   * Only DWDM ports can be active, and for them the trunk line's current-activity flag is
   * returned. Any of the three interface errors leaves the answer false.
   */
  public static boolean isActivePort(IEntityModel port) {

    boolean result = false;

    if (port instanceof IDwdmPortModel) {
      IDwdmTrkLineModel interfaceModel = (IDwdmTrkLineModel) (((IDwdmPortModel) port)
          .getInterfaceModel());

      try {
        result = interfaceModel.isCurrentlyActive();
      }
      catch (NoSuchInterface nsi) {
        if (db.on()) {
          db.println("Cannot state if " + interfaceModel + " is active: "
                     + nsi.getMessage());
        }
      }
      catch (WrongInterfaceType wit) {
        if (db.on()) {
          db.println("Cannot state if " + interfaceModel + " is active: "
                     + wit.getMessage());
        }
      }
      catch (UnsupportedOperation uo) {
        if (db.on()) {
          db.println("Cannot state if " + interfaceModel + " is active: "
                     + uo.getMessage());
        }
      }
    }

    if (db.on()) {
      db.println("isActivePort(" + port + "):  " + result);
    }

    return result;
  }

  /**
   * A trunk port is returned only if it is working, otherwise null. For any other entity its
   * trunks are looked up. A single trunk is returned without checking whether it is working. With
   * several, the first working one wins, and null comes back if none is working. No trunks also
   * gives null. Lookup exceptions propagate to the caller.
   */
  public static IEntityModel getWorkingTrunk(IEntityModel entity) throws AbstractCmsNoSuchEntityException,
                                                                 NoSuchEquipment {
    if (db.on()) {
      db.println("getWorkingTrunk(" + entity);
    }

    IEntityModel result = null;
    if (isTrunkPort(entity)) {
      if (isWorkingPort(entity)) {
        result = entity;
      }
    }
    else {
      IEntityModel[] trunks = getTrunkPorts(entity);
      if (trunks.length == 1) {
        // Just one. Over
        result = trunks[0];
      }
      else {
        for (int i = 0; (result == null) && (i < trunks.length); i++) {
          if (isWorkingPort(trunks[i])) {
            result = trunks[i];
          }
        }
      }
    }

    if (db.on()) {
      db.println("getWorkingTrunk() return " + result);
    }

    return result;
  }

  /**
   * Returns the trunk ports connected to the specified entity. If the entity
   * is a trunk port, returns it.
   */
  public static IEntityModel[] getTrunkPorts(IEntityModel entity)

                                                                 throws AbstractCmsNoSuchEntityException,
                                                                NoSuchEquipment {

    // A trunk is its own trunk, so only other entities need the node-wide search.
    if (isTrunkPort(entity)) {
      return new IEntityModel[] { entity };
    }

    INodeModel model = entity.getNodeModel();
    int timeslots = entity.getEntityIndex();
    return getTrunkPorts(model, timeslots);
  }

  /**
   * Finds the second trunk sharing a client with the given trunk. It takes the trunk's first
   * client and returns whichever of that client's trunks has a different entity index. The result
   * is null when the trunk has no clients or the client does not map to exactly two trunks.
   */
  public static IEntityModel getOtherTrunkPort(IEntityModel trunk) throws AbstractCmsNoSuchEntityException,
                                                                 NoSuchEquipment {
    IEntityModel tmp = null;
    IEntityModel[] clients = getClientPortsForTrunk(trunk);
    if (clients.length != 0) {
      IEntityModel[] trunks = getTrunkPorts(clients[0]);
      if (trunks.length == 2) {
        for (int i = 0; i < trunks.length; i++) {
          if (trunks[i].getEntityIndex() != trunk.getEntityIndex()) {
            tmp = trunks[i];
            break;
          }
        }
      }
    }
    return tmp;
  }

  /**
   * Only nodes providing OCH_TRAIL_PROVISIONING are searched; others give an empty array. A
   * line-card entity counts as its own trunk. For anything else the topology model's trunk indexes
   * are resolved, and an unresolvable index throws instead of being skipped.
   */
  public static IEntityModel[] getTrunkPorts(INodeModel model,
                                             int timeslots)

                                                           throws AbstractCmsNoSuchEntityException,
                                                          NoSuchEquipment {
    if (db.on()) {
      db.println("Finding trunk ports for client " + timeslots + ", node "
                 + model);
    }

    IEntityModel[] result = new IEntityModel[0];
    IEntityTableModel table = model.getEntityTable();

    if (model.provides(Feature.OCH_TRAIL_PROVISIONING)) {
      IEntityModel client = table.getEntityModelByIndex(timeslots);

      if (OchTrailHelper.isLineCard(client.getModuleModel().getEqType())) {
        int[] connected = new int[] { timeslots };
        result = new IEntityModel[] { client };
      }
      else {
        int[] connected = model.getINodeOpticsTopologyModel()
            .getOchTrailTrunkPort(timeslots);

        result = new IEntityModel[connected.length];

        for (int i = 0; i < connected.length; i++) {
          result[i] = table.getEntityModelByIndex(connected[i]);
        }
      }
      // the working trunk goes first
      if (result.length == 2) {
        if (isWorkingPort(result[1])) {
          IEntityModel tmp = result[0];
          result[0] = result[1];
          result[1] = tmp;
        }
      }
    }
    else {
      if (db.on()) {
        db.println("Node does not provide OCH_TRAIL feature");
      }
    }

    if (db.on()) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < result.length; i++) {
        buf.append("\n" + result[i]);
      }
      db.println("Found trunk ports: " + buf);
    }

    return result;
  }

  /**
   * Equal indexes count as co-located at once. Otherwise the client index must be a client port,
   * and the trunk index must be among the topology model's trunk ports for that client. Any
   * exception gives false.
   */
  public static boolean areTrunkAndClientCoLocated(INetElement ne,
                                                   int clientIndex,
                                                   int trunkIndex) {
    if (clientIndex == trunkIndex) {
      return true;
    }
    if (!OchTrailHelper.isClientPort(ne.getNodeModel(), clientIndex)) {
      return false;
    }
    try {
      int[] trunks = ne.getNodeModel().getINodeOpticsTopologyModel()
          .getOchTrailTrunkPort(clientIndex);
      boolean exist = false;
      String trunkPorts = "";
      // The scan stops at the first match. The trunkPorts text gathered on the way is used only in
      // the warning.
      for (int j = 0; j < trunks.length && !exist; j++) {
        if (j > 0) {
          trunkPorts += ", ";
        }
        trunkPorts += Integer.toHexString(trunks[j]);
        exist = trunks[j] == trunkIndex;
      }
      if (exist) {
        return true;
      }
      if (db.on()) {
        db.println("WARNING: Client port " + Integer.toHexString(clientIndex)
                   + " is not co-located with Trunk port(s) " + trunkPorts
                   + " - Node " + ne.getName());
      }
    }
    catch (Exception ex) {
      if (db.on()) {
        db.println("Exception checking trunk and client ports." + ex);
      }
    }
    return false;
  }

  /**
   * Reverses getSizeForEqType only partly, because sizes can share a type. Example: STM-64 gives
   * 61, but 61 on a protocol-0 node maps back to OC-192.
   */
  public static int getEqTypeForSize(OchccCircuitSize size) {
    return size.intValue();
  }

  /**
   * Null when fromInt finds no size for this equipment type and the node's protocol type.
   */
  public static OchccCircuitSize getSizeForEqType(int eqType,
                                                  INodeModel nodeModel) {
    OchccCircuitSize result = OchccCircuitSize.fromInt(eqType, nodeModel
        .getTdmProtocolType());
    if ((result == null) && db.on()) {
      db.println("Cannot find valid mapping for equipment type " + eqType
                 + " on node " + nodeModel);
    }
    return result;
  }

  /**
   * True for any module type that isTxpCard or isMxpCard accepts. For example EQ_RwP (121) counts
   * through isTxpCard and EQ_BeP (184) through isMxpCard.
   */
  public static boolean isDwdmCard(int modtype) {
    boolean result = (OchTrailHelper.isTxpCard(modtype) || OchTrailHelper
        .isMxpCard(modtype));
    if (db.on()) {
      db
          .println("isDwdmCard("
                   + modtype
                   + " - "
                   + EqTypeHelper.eqTypeToName(TDMTerminology.getDefault(),
                                               modtype) + "):  " + result);
    }
    return result;
  }

  /**
   * Membership test on module equipment types. The literals 300 and 358 are also in isClientPort's
   * module list, where they widen the accepted client port types.
   */
  public static boolean isTxpCard(int modtype) {
    boolean result = (modtype == EQ_Rw || modtype == EQ_RwP
                      || modtype == EQ_SkT || modtype == EQ_MvT

                      ||modtype == EQ_10GeXp
                      ||modtype == EQ_Otu2Xp

                      ||modtype == 300
                      ||modtype == 358);
    if (db.on()) {
      db.println("isTxpCard(" + modtype + ":  " + result);
    }
    return result;
  }

  /**
   * Two Mxp modules in filterInterOperability must also have matching client port numbers. The 272
   * listed here is the same code areOchTrailCardsCompatible lets mix with EQ_10GeXp.
   */
  public static boolean isMxpCard(int modtype) {
    boolean result = (modtype == EQ_Be
                      || modtype == EQ_BeP
                      || modtype == EQ_SkM
                      || modtype == EQ_MvM
                      || modtype == EQ_AdM
                      || modtype == 282
                      || modtype == 272
                      || modtype == 356
                      || modtype == 301);
    if (db.on()) {
      db.println("isMxpCard(" + modtype + ": " + result);
    }
    return result;
  }

  /**
   * Accepts either a module or an entity inside one. A module is classified by its own type,
   * anything else by its module's type.
   */
  public static boolean isLineCard(IEntityModel eqTypeOrMm) {
    if (eqTypeOrMm instanceof IModuleModel) {
      return isLineCard(eqTypeOrMm.getEqType());
    }
    else {
      return isLineCard(eqTypeOrMm.getModuleModel().getEqType());
    }
  }

  /**
   * Line cards get special handling elsewhere: getTrunkPorts treats a line-card entity as its own
   * trunk, and filterInterOperability accepts them only when the source entity index is 0.
   */
  public static boolean isLineCard(int modtype) {
    boolean result = (modtype == 60 || modtype == 220
                      || modtype == 11
                      || modtype == 219
                      || modtype == 254 || modtype == 253);
    if (db.on()) {
      db.println("isLineCard(" + modtype + ":  " + result);
    }
    return result;
  }

  /**
   * An IXPL2ModuleModel qualifies only when it is set as an L2 switch. Any other entity qualifies
   * only if its own equipment type is EQ_ADMoaB, so pass the module itself, not a port on it.
   */
  public static boolean isOchTrailCard(IEntityModel eqTypeOrMm) {
    boolean result = false;

    if (eqTypeOrMm instanceof IXPL2ModuleModel) {
      IXPL2ModuleModel xmm = (IXPL2ModuleModel) eqTypeOrMm;
      result = xmm.isL2Switch();
    }
    else if (eqTypeOrMm.getEqType() == OchTrailHelper.EQ_ADMoaB) {
      result = true;
    }

    if (db.on()) {      
      db.println("isLineCard(" + eqTypeOrMm.getEqType() + ":  " + result);
    }
    return result;
  }

  /**
   * By default a port is a trunk when its own type is 30, 61, 123 or 291. On an EQ_Otu2Xp module
   * the DWDM line's client flag overrides that: any line not set as client is a trunk, whatever
   * its type. If the interface cannot be read, the type-based answer stands.
   */
  public static boolean isTrunkPort(IEntityModel port) {
    int eqType = port.getEqType();
    boolean result = (eqType == 30 || eqType == 61
                      || eqType == 123 || eqType == 291);
    if (port.getModuleModel().getEqType() == EQ_Otu2Xp) {
      IDwdmLineModel interf = (IDwdmLineModel) ((IPortModel) port)
          .getInterfaceModel();
      try {
        result = !interf.isClient();
      }
      catch (NoSuchInterface nsi) {
        nsi.printStackTrace();
      }
      catch (WrongInterfaceType wit) {
        wit.printStackTrace();
      }
    }
    if (db.on()) {
      db
          .println("isTrunkPort("
                    + eqType
                    + " - "
                    + EqTypeHelper.eqTypeToName(TDMTerminology.getDefault(),
                                                eqType) + "):  " + result);
    }
    return result;
  }

  /**
   * By default only port type 122 is a client. On EQ_Otu2Xp modules the line's client flag
   * decides, exactly opposite to isTrunkPort, so such a port is one or the other. Modules 356,
   * 301, 300 and 358 also accept port types 279 and 326.
   */
  public static boolean isClientPort(IEntityModel port) {
    int eqType = port.getEqType();
    boolean result = (eqType == 122);

    if (port.getModuleModel().getEqType() == EQ_Otu2Xp) {
      IDwdmLineModel interf = (IDwdmLineModel) ((IPortModel) port)
          .getInterfaceModel();
      try {
        result = interf.isClient();
      }
      catch (NoSuchInterface nsi) {
        nsi.printStackTrace();
      }
      catch (WrongInterfaceType wit) {
        wit.printStackTrace();
      }
    }
    else if (port.getModuleModel().getEqType() == 356
             || port.getModuleModel().getEqType() == 301
             || port.getModuleModel().getEqType() == 300
             || port.getModuleModel().getEqType() == 358) {
      result = (eqType == 122
                || eqType == 279
                || eqType == 326);

    }
    if (db.on()) {
      db.println("isClientPort(int)("
                 + eqType
                 + " - "
                 + EqTypeHelper.eqTypeToName(TDMTerminology.getDefault(),
                                             eqType) + "):  " + result);
    }
    return result;
  }

  /**
   * Any failure, including an unknown index, reports false.
   */
  public static boolean isTrunkPort(INodeModel node, int entityIndex) {
    boolean isTrunk = false;
    try {
      IEntityTableModel etm = node.getEntityTable();
      IEntityModel ettm = etm.getEntityModelByIndex(entityIndex);
      isTrunk = OchTrailHelper.isTrunkPort(ettm);
    }
    catch (Exception ex) {
      if (db.on()) {
        db.println("isTrunkPort: exception getting entity model" + ex);
      }
    }
    return isTrunk;
  }

  /**
   * Any failure, including an unknown index, reports false.
   */
  public static boolean isClientPort(INodeModel node, int entityIndex) {
    boolean isClient = false;
    try {
      IEntityTableModel etm = node.getEntityTable();
      IEntityModel ettm = etm.getEntityModelByIndex(entityIndex);
      isClient = isClientPort(ettm);
    }
    catch (Exception ex) {
      if (db.on()) {
        db.println("isClientPort: exception getting entity model" + ex);
      }
    }
    return isClient;
  }

  /**
   * Judged by the entity's module; any lookup failure reports false.
   */
  public static boolean isProtected(INodeModel node, int entity) {

    boolean prot = false;
    try {
      IEntityTableModel etm = node.getEntityTable();
      IEntityModel ettm = etm.getEntityModelByIndex(entity);
      prot = OchTrailHelper.isProtected(ettm.getModuleModel());

    }
    catch (Exception ex) {
      if (db.on()) {
        db.println("isProtected: exception getting entity model" + ex);
      }
    }
    return prot;
  }

  public static boolean isProtected(IEntityModel port) {
    return isProtected(port.getModuleModel());
  }

  /**
   * On nodes with the OTU2_XP feature, a DWDM module is protected exactly when it has a
   * splitter-protected line, and the equipment-type rule is not consulted. Everywhere else only
   * EQ_RwP and EQ_BeP modules are protected.
   */
  public static boolean isProtected(IModuleModel module) {

    if (Feature.provides(module.getNodeModel(), Feature.OTU2_XP)
        && (module instanceof IDwdmModuleModel)) {

      IDwdmModuleModel mod = (IDwdmModuleModel) module;
      return mod.hasSplitterProtectedLine();
    }

    int eqType = module.getEqType();

    boolean result = (eqType == EQ_RwP || eqType == EQ_BeP);

    if (db.on()) {
      db.println("isProtected(" + eqType + ": " + result);
    }

    return result;
  }

  /**
   * Finds the colocated OCH ports for a given trunk port
   */
  public static IEntityModel[] getColocatedOchPorts(IEntityModel trunkPort) {
    // With passive units, the trunk's next logical ports are taken, then its previous ones.
    // Otherwise the internal optical links touching the trunk are walked. Ends reached from the
    // trunk go to the front of the list and ends leading into it go to the back. Unresolvable link
    // ends are skipped.
    LinkedList list = new LinkedList();
    // Check if the node has passive units
    if (trunkPort.getNodeModel().provides(Feature.PASSIVE_UNITS)) {
      list.addAll(((IPortModel) trunkPort).getNextLogicalPorts());
      list.addAll(((IPortModel) trunkPort).getPrevLogicalPorts());
    }
    else {
      IOptLinkModel[] links = getInternalOptLinks(trunkPort);
      IEntityTableModel etm = trunkPort.getNodeModel().getEntityTable();
      int trunkEI = trunkPort.getEntityIndex();

      for (int i = 0; i < links.length; i++) {
        IOptLinkModel opl = links[i];
        if (trunkEI == opl.getFrom()) {
          try {
            list.addFirst(etm.getEntityModelByIndex(opl.getTo()));
          }
          catch (AbstractCmsNoSuchEntityException anse) {
            SDebug.printStackTrace(anse);
            // Go to the next
            continue;
          }
        }
        else if (trunkEI == opl.getTo()) {
          try {
            list.addLast(etm.getEntityModelByIndex(opl.getFrom()));
          }
          catch (AbstractCmsNoSuchEntityException anse) {
            SDebug.printStackTrace(anse);
            // Go to the next
            continue;
          }
        }
      }
    }

    // When exactly two ports are found, they are swapped whenever the first is not an add port. So
    // index 0 is the add port whenever one of the two is one; if neither is, the swap still
    // happens.
    IEntityModel[] result = (IEntityModel[]) list.toArray(new IEntityModel[0]);
    if (result.length == 2
        && !OchPortsHelper.isAddPort(result[0])) {
      IEntityModel tmp = result[0];
      result[0] = result[1];
      result[1] = tmp;
    }

    if (db.on()) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < result.length; i++) {
        buf.append("\n" + result[i]);
      }
      db.println("Found " + list.size() + " OCH ports colocated:" + buf);
    }

    return result;

  }

  /**
   * Same as the one-argument form, but on nodes without passive units only links whose wavelength
   * equals wlen count. On passive-unit nodes wlen is ignored and all logical neighbours are
   * returned.
   */
  public static IEntityModel[] getColocatedOchPorts(IEntityModel trunkPort,
                                                    int wlen) {
    LinkedList list = new LinkedList();
    // Check if the node has passive units
    if (trunkPort.getNodeModel().provides(Feature.PASSIVE_UNITS)) {
      list.addAll(((IPortModel) trunkPort).getNextLogicalPorts());
      list.addAll(((IPortModel) trunkPort).getPrevLogicalPorts());
    }
    else {
      IOptLinkModel[] links = getInternalOptLinks(trunkPort);
      IEntityTableModel etm = trunkPort.getNodeModel().getEntityTable();
      int trunkEI = trunkPort.getEntityIndex();

      for (int i = 0; i < links.length; i++) {
        IOptLinkModel opl = links[i];

        if (wlen == opl.getWaveLength()) {
          if (trunkEI == opl.getFrom()) {
            try {
              list.addFirst(etm.getEntityModelByIndex(opl.getTo()));
            }
            catch (AbstractCmsNoSuchEntityException anse) {
              SDebug.printStackTrace(anse);
              // Go to the next
              continue;
            }
          }
          else if (trunkEI == opl.getTo()) {
            try {
              list.addLast(etm.getEntityModelByIndex(opl.getFrom()));
            }
            catch (AbstractCmsNoSuchEntityException anse) {
              SDebug.printStackTrace(anse);
              // Go to the next
              continue;
            }
          }
        }
      }
    }

    IEntityModel[] result = (IEntityModel[]) list.toArray(new IEntityModel[0]);
    if (result.length == 2
        && !OchPortsHelper.isAddPort(result[0])) {
      IEntityModel tmp = result[0];
      result[0] = result[1];
      result[1] = tmp;
    }

    if (db.on()) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < result.length; i++) {
        buf.append("\n" + result[i]);
      }
      db.println("Found " + list.size() + " OCH ports colocated:" + buf);
    }

    return result;

  }

  /**
   * Returns the entity indexes of the colocated OCH ports of the trunk at trunkPort, in the same
   * order as the model form. A missing node model or entity table gives an empty array, while an
   * unknown trunk index throws.
   */
  public static int[] getColocatedOchPorts(INetElement ne, int trunkPort) throws AbstractCmsNoSuchEntityException,
                                                                         FeatureUnsupported,
                                                                         NoSuchInterface {
    int[] result = new int[0];
    INodeModel nm = ne.getNodeModel();
    if (nm != null) {
      IEntityTableModel etm = nm.getEntityTable();
      if (etm != null) {
        IEntityModel tp = etm.getEntityModelByIndex(trunkPort);
        if (tp != null) {
          IEntityModel[] ochPorts = getColocatedOchPorts(tp);
          if (ochPorts.length != 0) {
            result = new int[ochPorts.length];
            for (int i = 0; i < ochPorts.length; i++) {
              result[i] = ochPorts[i].getEntityIndex();
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Index form of the wavelength-filtered lookup, with the same empty-array and exception rules as
   * the form without wlen.
   */
  public static int[] getColocatedOchPorts(INetElement ne, int trunkPort,
                                           int wlen) throws AbstractCmsNoSuchEntityException,
                                                    FeatureUnsupported,
                                                    NoSuchInterface {
    int[] result = new int[0];
    INodeModel nm = ne.getNodeModel();
    if (nm != null) {
      IEntityTableModel etm = nm.getEntityTable();
      if (etm != null) {
        IEntityModel tp = etm.getEntityModelByIndex(trunkPort);
        if (tp != null) {
          IEntityModel[] ochPorts = getColocatedOchPorts(tp, wlen);
          if (ochPorts.length != 0) {
            result = new int[ochPorts.length];
            for (int i = 0; i < ochPorts.length; i++) {
              result[i] = ochPorts[i].getEntityIndex();
            }
          }
        }
      }
    }
    return result;
  }

  /**
   * Index form that returns 0 when no trunk is found or any lookup fails, so callers must treat 0
   * as not found.
   */
  public static int getColocatedTrunkPort(INodeModel nm, int ochPort, int wlen) {
    int result = 0;

    try {
      IEntityModel tmp = getColocatedTrunkPort(nm.getEntityTable()
          .getEntityModelByIndex(ochPort), wlen);

      if (tmp != null) {
        result = tmp.getEntityIndex();
      }
    }
    catch (Exception ex) {
      if (db.on()) {
        db.println("getColocatedTrunkPort: exception getting entity model" + ex);
      }
    }
    return result;
  }

  /**
   * With passive units, an Rx OCH port searches its previous logical ports on wlen and any other
   * port its next ones, and the first trunk found is returned. Without passive units wlen is not
   * used. The first internal-link end on the far side of the OCH port that is a trunk is returned.
   * Null when none qualifies.
   */
  public static IEntityModel getColocatedTrunkPort(IEntityModel ochPort,
                                                   int wlen) {
    IEntityModel trunkPort = null;

    IOptLinkModel[] links = null;

    if (ochPort.getNodeModel().provides(Feature.PASSIVE_UNITS)) {
      if (OchPortsHelper.isPortTypeRx(ochPort)) {
        for (Iterator iter = ((IPortModel) ochPort).getPrevLogicalPorts(wlen)
            .iterator(); iter.hasNext();) {
          IPortModel nextPort = (IPortModel) iter.next();
          if (isTrunkPort(nextPort)) {
            trunkPort = nextPort;
            break;
          }
        }
      }
      else {
        for (Iterator iter = ((IPortModel) ochPort).getNextLogicalPorts(wlen)
            .iterator(); iter.hasNext();) {
          IPortModel nextPort = (IPortModel) iter.next();
          if (isTrunkPort(nextPort)) {
            trunkPort = nextPort;
            break;
          }
        }
      }
    }
    else {
      links = getInternalOptLinks(ochPort);
      int ochEI = ochPort.getEntityIndex();
      IEntityTableModel etm = ochPort.getNodeModel().getEntityTable();

      // The loop ends once a trunk is found, so a later link can never replace an earlier match.
      for (int i = 0; (trunkPort == null) && (i < links.length); i++) {
        IOptLinkModel opl = links[i];
        if (ochEI == opl.getFrom()) {
          try {
            IEntityModel tmp = etm.getEntityModelByIndex(opl.getTo());
            if (isTrunkPort(tmp)) {
              trunkPort = tmp;
            }
          }
          catch (AbstractCmsNoSuchEntityException anse) {
            SDebug.printStackTrace(anse);
            // Go to the next
            continue;
          }
        }
        else if (ochEI == opl.getTo()) {
          try {
            IEntityModel tmp = etm.getEntityModelByIndex(opl.getFrom());
            if (isTrunkPort(tmp)) {
              trunkPort = tmp;
            }
          }
          catch (AbstractCmsNoSuchEntityException anse) {
            SDebug.printStackTrace(anse);
            // Go to the next
            continue;
          }
        }
      }
    }

    if (db.on()) {
      db.println("Found colocated trunk :" + trunkPort);
    }
    return trunkPort;

  }

  /**
   * Only passive-unit nodes are handled: an Rx port returns its first next logical port on wlen
   * and any other port its first previous one. This is the opposite direction from
   * getColocatedTrunkPort. Other nodes give null.
   */
  public static IEntityModel getColocatedAggregatedPort(IEntityModel ochPort,
                                                        int wlen) {
    IEntityModel aggregatedPort = null;

    if (ochPort.getNodeModel().provides(Feature.PASSIVE_UNITS)) {
      if (OchPortsHelper.isPortTypeRx(ochPort)) {
        aggregatedPort = (IEntityModel) ((IPortModel) ochPort)
            .getNextLogicalPorts(wlen).get(0);
      }
      else {
        aggregatedPort = (IEntityModel) ((IPortModel) ochPort)
            .getPrevLogicalPorts(wlen).get(0);
      }
    }

    if (db.on()) {
      db.println("Found colocated aggregated port :" + aggregatedPort);
    }
    return aggregatedPort;

  }

  /**
   * On passive-unit nodes, follows physical ports on wlen from the entity to the end of the chain,
   * always taking the first neighbour. Rx ports walk backwards, others forwards. Example: with
   * previous-port links A to B to C, and C having none, an Rx entity A returns C. An entity with
   * no neighbour returns itself. The walk ends only when a port has no neighbour on wlen. Other
   * nodes give null.
   */
  public static IEntityModel getColocatedPassiveChannelPort(IEntityModel entity,
                                                            int wlen) {

    IEntityModel channelPort = null;

    if (entity.getNodeModel().provides(Feature.PASSIVE_UNITS)) {
      List list = null;
      List nextList = new ArrayList();
      nextList.add((IPortModel) entity);

      if (OchPortsHelper.isPortTypeRx(entity)) {
        // walk back to the last previous physical port
        do {
          list = nextList;
          nextList = ((IPortModel) nextList.get(0)).getPrevPhysicalPorts(wlen);
        }
        while (nextList.size() > 0);
        return (IEntityModel) list.get(0);
      }
      else {
        // walk forward to the last next physical port
        do {
          list = nextList;
          nextList = ((IPortModel) nextList.get(0)).getNextPhysicalPorts(wlen);
        }
        while (nextList.size() > 0);
        return (IEntityModel) list.get(0);
      }
    }

    if (db.on()) {
      db.println("Found colocated aggregated port :" + channelPort);
    }
    return channelPort;

  }

  /*
   * Returns the trunk port colocated with the given OCH port for the given
   * wavelength, checked in both directions.
   */
  public static IEntityModel getColocatedTrunkPort(INetElement ne,
                                                   int ochPort, int wlen) {

    IEntityModel trunkPort = null;

    INodeModel nm = ne.getNodeModel();

    // Without OCH trail provisioning there is no topology model to ask, so null is returned at
    // once.
    if (!nm.provides(Feature.OCH_TRAIL_PROVISIONING)) {
      if (db.on()) {
        db.println("Cannot check colocated trunk on node " + nm
                   + " - It does not provide OCH_TRAIL_PROVISIONING");
      }
      return trunkPort;
    }

    INodeOpticsTopologyModel ntpm = nm.getINodeOpticsTopologyModel();

    int[] ochotps = new int[0];

    // The OCHNC path entities for this channel and port are the candidates. If the channel is
    // already in use, the indexes carried by the exception are used instead: all of them on
    // splitter nodes, only the single one otherwise. So a channel already carrying a circuit can
    // still be traced.
    try {
      ochotps = ntpm.getAvailOchncPathEntities(wlen, ochPort);
    }
    catch (AlreadyInUse aiu) {
      if (db.on()) {
        db.println("OCH channel in use. Try to get index from exception");
      }

      if (aiu.hasEntityIndex()) {
        if (nm.provides(Feature.OCHNC_SPLITTER_CIRCUIT)) {
          ochotps = aiu.getEntityIndexes();
        }
        else {
          ochotps = new int[] { aiu.getEntityIndex() };
        }
      }

    }
    catch (NoSuchEquipment nse) {
      if (db.on())
        SDebug.printStackTrace(nse);
    }

    if (ochotps.length > 0) {

      IEntityTableModel etm = nm.getEntityTable();
      IEntityModel otpEm = null;

      for (int i = 0; (trunkPort == null) && (i < ochotps.length); i++) {
        IEntityModel otp = null;
        try {
          otp = etm.getEntityModelByIndex(ochotps[i]);
        }
        catch (AbstractCmsNoSuchEntityException anse) {
          if (db.on()) {
            db.println("Cannot get entity " + ochotps[i] + " on node " + nm
                       + " :" + anse.getMessage());
          }
          // Keep going
          continue;
        }

        // OTS ports are skipped. The first remaining candidate with a colocated trunk on wlen
        // stops the loop and is kept in otpEm for the reverse check.
        if (OchPortsHelper.isOtsPort(otp)) {
          if (db.on()) {
            db.println("Skipping OTS port " + otp);
          }
          // OTS port
          continue;
        }

        if (db.on()) {
          db.println("Trying with OCH port " + otp);
        }

        trunkPort = getColocatedTrunkPort(otp, wlen);
        if (trunkPort != null) {
          // Now get the reverse Tx
          otpEm = otp;
        }
      }

      if (db.on()) {
        db.println("Found trunk: " + trunkPort);
      }

      // The trunk is kept only if the matching candidate's reverse OCH port on wlen leads to the
      // same trunk index. A missing reverse port, no trunk from it, or a different trunk discards
      // the result.
      if (trunkPort != null) {
        otpEm = OchncHelper.getReversePort(wlen, otpEm);
        if (db.on()) {
          db.println("Trying with other OCH port " + otpEm);
        }
        if (otpEm != null) {
          IEntityModel rever = getColocatedTrunkPort(otpEm, wlen);
          if (db.on()) {
            db.println("Found other trunk: " + rever);
          }
          if ((rever != null)
              && (rever.getEntityIndex() == trunkPort.getEntityIndex())) {
            // must return
          }
          else {
            trunkPort = null;
          }
        }
        else {
          trunkPort = null;
        }
      }

    }

    if (db.on()) {
      db.println("Found colocated trunk :" + trunkPort);
    }

    // Fallback for passive configurations: search the physical chain from ochPort itself. A trunk
    // found that way must be reached again from the reverse port. Unlike the branch above, a null
    // reverse port keeps the trunk.
    if (trunkPort == null) {
      if (db.on()) {
        db.println("Looking for a passive configuration...");
      }
      try {
        IEntityModel otpEm = nm.getEntityTable()
            .getEntityModelByIndex(ochPort);

        trunkPort = getColocatedPassiveTrunkPort((IPortModel) otpEm, wlen);

        // check it in reverse direction
        if (trunkPort != null) {
          IEntityModel revePort = OchncHelper
              .getReversePort((IPortModel) otpEm);
          if (revePort != null) {
            // search for the same trunk
            IEntityModel tmpTP = getColocatedPassiveTrunkPort(
                (IPortModel) revePort, wlen);
            if ((tmpTP != null)
                && (tmpTP.getEntityIndex() == trunkPort.getEntityIndex())) {
              // must succeed
            }
            else {
              trunkPort = null;
            }
          }
        }
      }
      catch (AbstractCmsNoSuchEntityException anse) {
        if (db.on()) {
          db.println("Cannot get entity " + ochPort + " on node " + nm + " :"
                     + anse.getMessage());
        }
      }
    }

    if (db.on()) {
      db.println("Found colocated trunk :" + trunkPort);
    }
    return trunkPort;
  }

  /**
   * Searches physical ports on wlen: previous ones for non-Rx ports, next ones for Rx ports. That
   * is the opposite direction from getColocatedPassiveChannelPort. Nodes without passive units
   * give null.
   */
  public static IEntityModel getColocatedPassiveTrunkPort(IPortModel port,
                                                          int wlen) {
    IEntityModel trunkPort = null;
    if (port.getNodeModel().provides(Feature.PASSIVE_UNITS)) {
      if (!OchPortsHelper.isPortTypeRx(port)) {
        // search the previous physical ports
        trunkPort = findNextTrunkPort(port, port, wlen, false);
      }
      else {
        // search the next physical ports
        trunkPort = findNextTrunkPort(port, port, wlen, true);
      }
    }

    return trunkPort;
  }

  /**
   * Depth-first search through the physical ports on wlen. Returns the first port with trunk
   * equipment type 123, or null. The check against initialOchPort stops the search when a
   * neighbour leads back to the starting port, which every recursion keeps passing down.
   */
  private static IEntityModel findNextTrunkPort(IPortModel initialOchPort,
                                                IPortModel ochPort,
                                                int wlen,
                                                boolean next) {
    IEntityModel trunkPort = null;

    List linkedPorts = null;

    if (next) {
      linkedPorts = ochPort.getNextPhysicalPorts(wlen);
    }
    else {
      linkedPorts = ochPort.getPrevPhysicalPorts(wlen);
    }

    for (Iterator toPorts = linkedPorts.iterator(); toPorts.hasNext();) {
      IPortModel nextPort = (IPortModel) toPorts.next();

      // The comparison is by object identity. Meeting the start port ends the scan of this whole
      // neighbour list, so later siblings at this level are not tried.
      if (nextPort == initialOchPort) {
        // Got back to my starting port
        if (db.on()) {
          db.println("Got back to the previous port: " + initialOchPort);
        }
        break;
      }

      // Only port type 123 counts as a trunk here, a narrower rule than isTrunkPort's.
      if (nextPort.getEqType() == 123) {
        if (db.on()) {
          db.println("Found Trunk port: " + nextPort);
        }
        trunkPort = nextPort;
        // Found
        break;
      }
      else {
        if (db.on()) {
          db.println("Not a Trunk port: " + nextPort);
        }
        // Keep going
        trunkPort = findNextTrunkPort(initialOchPort, nextPort, wlen, next);
        // The first trunk found deeper down ends the search at every level above, which makes the
        // search depth-first, first match.
        if (trunkPort != null) {
          // Found
          break;
        }
      }
    }

    return trunkPort;
  }

  /**
   * Label of the size mapped from the circuit's specific size and its source NE's protocol type.
   * Specific size 61 on a protocol-0 NE gives "OC-192". Values with no size give "Unknown size "
   * followed by the number.
   */
  public static String getCircuitSizeString(OchccCircuit ckt) {
    OchccCircuitSize size = OchccCircuitSize.fromInt(ckt.getSpecificSize(), ckt
        .getSourceNE().getTdmProtocolType());
    if (size != null) {
      return size.toString();
    }
    return "Unknown size " + ckt.getSpecificSize();
  }

  /**
   * Resolves the topology model's available OCHCC port indexes into entity models and skips those
   * that cannot be resolved. A failing query gives an empty list. Nodes without
   * OCH_TRAIL_PROVISIONING throw FeatureNotSupported instead of returning an empty list.
   */
  public static List getAvailOchccPorts(INodeModel nodeModel) {

    List result = new LinkedList();

    if (nodeModel.provides(Feature.OCH_TRAIL_PROVISIONING)) {
      IEntityTableModel table = nodeModel.getEntityTable();

      int[] entities = new int[0];
      try {
        entities = nodeModel.getINodeOpticsTopologyModel()
            .getAvailOchccPorts();

      }
      catch (Exception e) {
        // fail to get entities
        if (db.on()) {
          db.println("Cannot get available client ports for OCHNC: "
                     + e.getMessage());
          SDebug.printStackTrace(e);
        }
      }

      if (db.on()) {
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < entities.length; i++) {
          buf.append(" ");
          buf.append(Integer.toHexString(entities[i]));
        }
        db.println("Node " + nodeModel + " - ADD entities for "
                   + ": [" + buf + "]");
      }

      for (int i = 0; entities != null && i < entities.length; i++) {
        IEntityModel entity = null;
        try {
          entity = table.getEntityModelByIndex(entities[i]);
          result.add(entity);
        }
        catch (AbstractCmsNoSuchEntityException e1) {
          SDebug.printStackTrace(e1);
          // go to the next
          continue;
        }
      }
      
      return result;
      
    }
    else {
      throw new FeatureNotSupported("OchTrailHelper.getAvailOchccPorts() is not supported");
    }

  }

  /**
   * The equipment type of the port that getPPM matches to the entity, or -1 when there is none.
   */
  public static int getPayloadEqType(IEntityModel entity) {
    int eqType = -1;
    IEntityModel ppmTmp = getPPM(entity);
    if (ppmTmp != null) {
      eqType = ppmTmp.getEqType();
    }
    if (db.on()) {
      db.println("getPayloadEqType( " + entity + ") is : "
                 + EqTypeHelper.eqTypeToName(entity.getNodeModel()
                     .getTDMTerminology(), eqType));
    }
    return eqType;
  }

  /**
   * Gathers candidate ports. If the entity's module has descendants of equipment type 150, their
   * contained ports are used. Otherwise the class-type-7 descendants of its type-193 descendants
   * are used. The first candidate whose first port number equals the entity's first port number
   * wins. Example: entity {2,1} matches a candidate {2} or {2,4}, but not {1,2}. Null when neither
   * kind of container exists or nothing matches. The entity must be a port with a non-empty port
   * number.
   */
  public static IEntityModel getPPM(IEntityModel entity) {
    IEntityModel ppm = null;
    List list = entity.getModuleModel().getDescendantsOfEqType(150);
    Iterator it = null;
    List list2 = null;

    if (list.size() > 0) {
      if (db.on()) {
        db.println("getPayloadEqType( " + entity + ") found " + list.size()
                   + " ppms");
      }

      list2 = new LinkedList();
      for (Iterator iter = list.iterator(); iter.hasNext();) {
        IPpmModel ppmTmp = (IPpmModel) iter.next();
        IPpmModel container = ppmTmp;
        list2.addAll(ppmTmp.getContainedPorts());
        if (db.on()) {
          db.println("Found " + ppmTmp.getContainedPorts().size()
                     + " in container " + container);
        }
      }

    }
    else {
      if (db.on()) {
        db.println("getPayloadEqType( " + entity + ") cannot find PPMs");
      }
      // No PPMs: collect the ports of the MR slots
      List slots = entity.getModuleModel().getDescendantsOfEqType(193);
      if ((slots != null) && (slots.size() > 0)) {
        if (db.on()) {
          db.println("getPayloadEqType( " + entity + ") found " + slots.size()
                     + " MR slots");
        }

        list2 = new LinkedList();
        for (Iterator iter = slots.iterator(); iter.hasNext();) {
          IEntityModel container = (IEntityModel) iter.next();
          list2.addAll(container.getDescendantsOfClassType(7));
          if (db.on()) {
            db.println("Found " + container.getDescendantsOfClassType(7)
                           .size()
                       + " in container " + container);
          }
        }
      }
      else {
        if (db.on()) {
          db.println("getPayloadEqType( " + entity + ") cannot find MR slots");
        }
      }
    }

    // list2 stays null only when neither kind of container was found, and then the result is null.
    if (list2 != null) {
      it = list2.iterator();

      int[] thisEntityPortNum = ((IPortModel) entity).getPortNum();

      IEntityModel portChild = null;
      // pick the first port with the same leading port number
      while (it.hasNext() && (ppm == null)) {
        portChild = (IEntityModel) it.next();
        if ((portChild != null) && (portChild instanceof IPortModel)) {
          int[] portNum = ((IPortModel) portChild).getPortNum();
          // Candidates with an empty port number are skipped rather than compared.
          if ((portNum.length > 0) && (portNum[0] == thisEntityPortNum[0])) {
            ppm = portChild;
          }
        }
      }
    }

    if (db.on()) {
      db.println("getPPM( " + entity + ") is : " + ppm);
    }
    return ppm;
  }

  /*
   * Looks for the running VL from source to destination first. If not found it
   * checks for a tunneled peer to peer
   */
  public static INetLink findPeer2PeerLink(INetElement srcNe, int srcPort,
                                           INetElement dstNe, int dstPort) {
    if (db.on()) {
      db.println("Looking for peer 2 peer from " + srcNe.getName() + "/"
                 + Integer.toHexString(srcPort) + " to " + dstNe.getName() + "/"
                 + Integer.toHexString(dstPort));
    }
    INetLink srcp2p = null;
    // First, check the VL
    Collection allLinks = Network.instance().findVirtualLinks(srcNe, dstNe);
    for (Iterator iter = allLinks.iterator(); iter.hasNext();) {
      INetLink vl = (INetLink) iter.next();
      if ((vl.getSrcEntityIndex() == srcPort)
          && (vl.getDstEntityIndex() == dstPort)) {
        srcp2p = vl;
        break;
      }
    }

    // The tunnel lookup is keyed by source alone, so its destination node id and index are checked
    // afterwards, and a mismatch gives null.
    if (srcp2p == null) {
      // no VL, check the tunnel
      srcp2p = Network.instance().findOchTrailTunnelNetLinkFromSrc(srcNe,
                                                                    srcPort);
      if (srcp2p != null) {
        // Check if it is going to the right destination
        if ((srcp2p.getDst().getNodeId() != dstNe.getNodeId())
            || (srcp2p.getDstEntityIndex() != dstPort)) {
          if (db.on()) {
            db.println("Peer 2 peer found but on different destination NE/port: "
                       + srcp2p);
          }
          srcp2p = null;
        }
      }
    }

    if (db.on()) {
      db.println("Peer 2 peer link is: " + srcp2p);
    }
    return srcp2p;
  }

  /**
   * Get all internal optical links from/to the specified entity
   */
  public static IOptLinkModel[] getInternalOptLinks(IEntityModel entity) {
    INodeModel nodeModel = entity.getNodeModel();
    int entityIndex = entity.getEntityIndex();

    if (db.on()) {
      db.println("getInternalOptLinks(" + entity + ") ["
                 + Integer.toHexString(entityIndex) + "] on node "
                 + nodeModel.getName());
    }

    LinkedList list = new LinkedList();

    // Only nodes with OCH_TRAIL_PROVISIONING have patch-cord links to scan; others give an empty
    // array. A link is kept when either end equals the entity index, and each link is added at
    // most once, even if both ends match.
    if (entity.getNodeModel().provides(Feature.OCH_TRAIL_PROVISIONING)) {
      IOpticalPatchCordModel ochpco = nodeModel.getIOpticalPatchCordModel();
      try {
        IOptLinkModel[] links = ochpco.getIOptLinkModels();
        for (int i = 0; i < links.length; i++) {
          IOptLinkModel link = links[i];
          if ((link.getFrom() == entityIndex) || (link.getTo() == entityIndex))
            list.add(link);
        }
      }
      catch (FeatureUnsupported fnp) {
        // An unsupported patch-cord model leaves the list empty, so the caller gets an empty
        // array.
        SDebug.printStackTrace(fnp);
      }
    }
    else if (db.on()) {
      db.println("getInternalOptLinks(" + entity + ") Node pre 7.0 - Skipped");
    }

    IOptLinkModel[] result = (IOptLinkModel[]) list
        .toArray(new IOptLinkModel[0]);

    if (db.on()) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < result.length; i++) {
        if (i > 0) {
          buf.append(", ");
        }
        buf.append(Integer.toHexString(result[i].getFrom()) + "<--> "
                   + Integer.toHexString(result[i].getTo()));
      }
      db.println("Found " + result.length + " optical links from/to "
                 + Integer.toHexString(entityIndex) + ": [" + buf + "]");
    }

    return result;
  }

  /**
   * Debug text listing each code with its name. Example: {181, 293} becomes "[181: <name>, 293:
   * <name>]". A null array prints "[]".
   */
  private static String dumpArray(int[] list) {

    StringBuffer out = new StringBuffer("[");
    for (int i = 0; (list != null) && (i < list.length); i++) {
      if (i > 0) {
        out.append(", ");
      }
      out.append(list[i]
                 + ": "
                 + EqTypeHelper.eqTypeToName(TDMTerminology.getDefault(),
                                             list[i]));
    }
    out.append("]");
    return out.toString();
  }

  /**
   * Get all the connected client port(s) of a given trunk port. the trunk port
   * could be drop/add port
   */
  public static IEntityModel[] getClientPortsForTrunk(IEntityModel trunkPort) {

    // A client port is returned as its own client, matching how getTrunkPorts treats trunks.
    if (isClientPort(trunkPort)) {
      return new IEntityModel[] { trunkPort };
    }

    INodeModel model = trunkPort.getNodeModel();
    int timeslots = trunkPort.getEntityIndex();
    return getClientPortsForTrunk(model, timeslots);
  }

  /**
   * Get all the connected client port(s) of a given trunk port. the trunk port
   * could be drop/add port
   */

  public static IEntityModel[] getClientPortsForTrunk(INodeModel model,
                                                      int timeslots) {

    if (db.on()) {
      db.println("Finding client ports for trunk " + timeslots + ", node "
                 + model);
    }
    IEntityModel[] result = new IEntityModel[0];

    try {
      IEntityTableModel table = model.getEntityTable();

      // OTU2_XP nodes ask the topology model for the trunk's clients. Other nodes fall back to the
      // module's client ports through getClientPorts. Lookup errors are only logged, and an array
      // is still returned.
      if (model.provides(Feature.OTU2_XP)) {
        int[] entities = model.getINodeOpticsTopologyModel()
            .getAvailClientsForTrunk(timeslots);
        result = new IEntityModel[entities.length];
        for (int i = 0; i < entities.length; i++) {
          result[i] = table.getEntityModelByIndex(entities[i]);
        }
      }
      else {
        // fall back to the module client ports
        if (db.on()) {
          db
              .println("Node does not provide OTU2_XP feature..trying withold style getClientPorts");
        }
        IEntityModel trunkPort = table.getEntityModelByIndex(timeslots);
        result = getClientPorts(trunkPort);
      }
    }
    catch (AbstractCmsNoSuchEntityException anse) {
      if (db.on())
        SDebug.printStackTrace(anse);
    }
    catch (NoSuchEquipment e) {
      if (db.on())
        SDebug.printStackTrace(e);
    }

    if (db.on()) {
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < result.length; i++) {
        buf.append("\n" + result[i]);
      }
      db.println("Found client ports: " + buf);
    }
    return result;

  }

  /**
   * Finds the ports serving a trunk. First it tries a network link starting at the entity. If its
   * far end is a trunk, that trunk is returned alone. If it is an add port, it is returned with
   * its reverse port on the same wavelength. Any other far end, or a failed lookup, returns null
   * at once. Without a link, two colocated ports are accepted when one is an add port and the
   * other an OCH port, and they are returned add port first. Otherwise null.
   */
  public static IEntityModel[] getConnectedPorts(IEntityModel entity) {

    IEntityModel[] result = null;
    IEntityModel[] possibleClients = null;

    int entityIndex = entity.getEntityIndex();
    INetElement ne = Network.instance().findNetElem(entity.getNodeModel());

    if (ne != null) {
      INetLink nLink = Network.instance().findNetLinkFromSource(false, ne,
                                                                entityIndex,
                                                                null);
      if (nLink != null) {
        INetElement dstNe = nLink.getDst();
        int dstIndex = nLink.getDstEntityIndex();

        IEntityTableModel dstETM = dstNe.getNodeModel().getEntityTable();

        IEntityModel dstEM = null;
        try {
          dstEM = dstETM.getEntityModelByIndex(dstIndex);
        }
        catch (AbstractCmsNoSuchEntityException anse) {
          if (db.on()) {
            db.println("Cannot find Entity Model for och port " + dstIndex
                       + " on  node " + dstNe.getName());
            SDebug.printStackTrace(anse);
          }
          return null;
        }

        if (isTrunkPort(dstEM)) {
          result = new IEntityModel[] { dstEM };
        }
        else
        if (OchPortsHelper.isAddPort(dstEM)) {

          // Find out which channel we are working on
          int wlen = 0;
          // The wavelength comes from the add port's expected wavelength; a port whose interface
          // is not an optics channel gives null here.
          try {
            wlen = ((IOpticsChannelModel) ((IPortModel) dstEM)
                .getInterfaceModel()).getExpectedWaveLength();
          }
          catch (Exception e) {
            if (db.on()) {
              db.println("Cannot find wlen for och port " + dstEM);
              SDebug.printStackTrace(e);
            }
            return null;
          }

          IEntityModel oppositeAddPort = OchncHelper
              .getReversePort(wlen, dstEM);

          if (oppositeAddPort != null) {
            result = new IEntityModel[] { dstEM, oppositeAddPort };
          }
          else {
            if (db.on()) {
              db.println("Cannot find wlreverse Tx port for och port " + dstEM);
            }
            return null;
          }
        }
        else {
          if (db.on()) {
            db.println("Found port connected to trunk " + entity
                       + " via VL, but it is nor OCH Rx: " + dstEM);
          }
          return null;
        }
      }
    }

    // No link found: check the colocated OCH ports
    if (result == null) {
      possibleClients = OchTrailHelper.getColocatedOchPorts(entity);
      // Only exactly two colocated ports are considered. Any other count, or a pair without an add
      // port and an OCH port, leaves the result null.
      if (possibleClients.length == 2) {
        // Check if they are OK
        if (OchPortsHelper.isAddPort(possibleClients[0])
            && OchPortsHelper.isOchPort(possibleClients[1])) {
          result = possibleClients;
        }
        else if (OchPortsHelper.isOchPort(possibleClients[0])
                 && OchPortsHelper.isAddPort(possibleClients[1])) {
          result = new IEntityModel[] { possibleClients[1],
                                       possibleClients[0] };
        }
        else {
          if (db.on()) {
            db.println("Found two ports connected to trunk " + entity
                       + " but not OCH ports: " + possibleClients[0] + ", "
                       + possibleClients[1]);
          }
        }
      }
    }

    return result;
  }

  /**
   * True when the trunk has connected ports and the first of them has a protected in-line port on
   * the trunk's expected wavelength. The trunk's interface must be an optics channel model. Any
   * exception, including that cast failing, gives false.
   */
  public static boolean isProtectedOCHNCService(IEntityModel entity) {
    // entity is a trunk port
    IEntityModel[] connected = getConnectedPorts(entity);
    if ((connected != null) && (connected.length > 0)) {
      int wlen = 0;
      try {
        wlen = ((IOpticsChannelModel) ((IPortModel) entity)
            .getInterfaceModel()).getExpectedWaveLength();

        // search for the protection port
        IEntityModel protRxModel = OchncHelper
            .getProtectedInLinePort(wlen, connected[0]);
        if (protRxModel == null) {
          return false;
        }

        if (db.on()) {
          db.println("Found och port " + connected[0] + " with wl " + wlen
                     + " supporting OCHNC Splitter");
        }
        return true;
      }
      catch (Exception e) {
        if (db.on()) {
          db.println("Cannot find wlen for och port " + connected[0]);
          SDebug.printStackTrace(e);
        }
        return false;
      }
    }

    return false;
  }

  /**
   * Decides whether two OCH circuit ends share one trunk port. Each end's link is looked up as a
   * source, then as a destination. If both ends have links, their far ends must be the same node
   * and index and that port must be a trunk. If neither has a link, both ends must reach the same
   * colocated trunk inside the node. Exactly one link, or any mismatch, gives null.
   */
  public static UpgradeOchncInfo getConnectedTrunk(INetCircuitEnd src,
                                                   INetCircuitEnd dst) {

    int srcPort = src.getEntityIndex();
    int dstPort = dst.getEntityIndex();

    INetLink linkFromSrc = Network.instance().findNetLinkFromSource(false,
                                                                    src.getNetElement(),
                                                                    srcPort,
                                                                    null);
    if (linkFromSrc == null) {
      linkFromSrc = Network.instance().findNetLinkFromDestination(false,
                                                                  src.getNetElement(),
                                                                  srcPort,
                                                                  null);
    }

    INetLink linkFromDst = Network.instance().findNetLinkFromSource(false,
                                                                    dst.getNetElement(),
                                                                    dstPort,
                                                                    null);
    if (linkFromDst == null) {
      linkFromDst = Network.instance().findNetLinkFromDestination(false,
                                                                  dst.getNetElement(),
                                                                  dstPort,
                                                                  null);
    }

    // Both OCH ports have a link: check that they end on the same trunk port
    if ((linkFromSrc != null) && (linkFromDst != null)) {

      // Get the 2 ends
      IEntityModel commonPort = null;
      int commonEI = 0;
      IEntityTableModel entityTable = null;
      INodeModel node = null;

      int srcEP = 0;
      INodeModel srcNode = null;
      // The far end is whichever end is not this port. If the link starts at srcPort, its
      // destination is taken; otherwise its source is.
      if (linkFromSrc.getSrcEntityIndex() == srcPort) {
        srcEP = linkFromSrc.getDstEntityIndex();
        srcNode = linkFromSrc.getDst().getNodeModel();
      }
      else {
        srcEP = linkFromSrc.getSrcEntityIndex();
        srcNode = linkFromSrc.getSrc().getNodeModel();
      }

      int dstEP = 0;
      INodeModel dstNode = null;
      if (linkFromDst.getSrcEntityIndex() == dstPort) {
        dstEP = linkFromDst.getDstEntityIndex();
        dstNode = linkFromDst.getDst().getNodeModel();
      }
      else {
        dstEP = linkFromDst.getSrcEntityIndex();
        dstNode = linkFromDst.getSrc().getNodeModel();
      }

      // Two virtual links must be going to the same place
      if ((srcNode.equals(dstNode)) && (srcEP == dstEP)) {
        commonEI = srcEP;
        commonPort = null;

        node = srcNode;
        entityTable = node.getEntityTable();

        try {
          commonPort = entityTable.getEntityModelByIndex(commonEI);

          // A common far end that is not a trunk falls through to the null returned at the end of
          // the method.
          if (isTrunkPort(commonPort)) {
            if (db.on()) {
              db.println("Found common trunk port: " + commonPort);
            }
            return new UpgradeOchncInfo(commonPort, linkFromSrc, linkFromDst);
          }
          else {
            if (db.on()) {
              db
                  .println("Found common port linking 2 OCH ports, but it is not a Trunk port: "
                            + commonPort);
            }
          }
        }
        catch (AbstractCmsNoSuchEntityException anse) {
          if (db.on()) {
            db.println("Cannot find EM for common port " + commonEI
                       + " on node " + node);
          }
          return null;
        }
      }
      else {
        if (db.on()) {
          db.println("Found 2 VL starting from the 2 OCH ports, but they have different destinations: "
                     + srcEP + "/" + srcNode + " and " + dstEP + "/" + dstNode);
        }
        return null;
      }

    }
    if ((linkFromSrc == null) && (linkFromDst == null)) {

      // No links: check the internal connections
      int wlen = 0;

      // The wavelength comes from whichever end is an OCHNC end, the source first. With neither,
      // it stays 0.
      if (src instanceof OchncCircuitEnd) {
        wlen = ((OchncCircuitEnd) src).getOptChannel();
      }
      else if (dst instanceof OchncCircuitEnd) {
        wlen = ((OchncCircuitEnd) dst).getOptChannel();
      }

      try {
        IEntityModel em1 = getColocatedTrunkPort(src.getEntityModel(), wlen);
        if (em1 != null) {
          int trunkEI1 = em1.getEntityIndex();
          IEntityModel em2 = getColocatedTrunkPort(dst.getEntityModel(),
                                                          wlen);
          if (em2 != null) {
            int trunkEI2 = em2.getEntityIndex();
            // Equal trunk indexes mean both OCH ports reach one trunk, so em2 stands for both.
            if (trunkEI1 == trunkEI2) {
              // passive config
              return new UpgradeOchncInfo(em2, src.getEntityModel(),
                                          dst.getEntityModel());
            }
            else {
              if (db.on()) {
                db
                    .println("Found 2 internal links starting from the OCH ports but terminating on different ports: "
                              + Integer
                                  .toHexString(trunkEI1)
                              + ", "
                              + Integer.toHexString(trunkEI2));
              }
            }
          }
          else {
            if (db.on()) {
              db.println("No colocated trunk from och port: "
                         + dst.getEntityModel());
            }
          }
        }
        else {
          if (db.on()) {
            db.println("No colocated trunk from och port: "
                       + src.getEntityModel());
          }
        }
      }
      catch (ObjNotFound onf) {
        if (db.on()) {
          db.println("Cannot find interal links for " + src);
          SDebug.printStackTrace(onf);
        }
      }

      return null;

    }
    else {
      // Exactly one end has a link here, which cannot form a shared trunk, so the method ends with
      // null.
      if (db.on()) {
        db
            .println("Found only one VL starting from one of the 2 OCH ports: "
                      + (linkFromSrc != null ? linkFromSrc.prettyString()
                                            : linkFromDst.prettyString()));
      }
    }

    return null;
  }

  /**
   *  Get the client ports of the module of a given trunk port
   */
  public static IEntityModel[] getClientPorts(IEntityModel trunkPort) {
    IModuleModel mm = trunkPort.getModuleModel();
    // Type 122 descendants are always clients. On EQ_Otu2Xp modules of nodes with the OTU2_XP
    // feature, type 123 descendants whose DWDM line is set as client are appended after them.
    // Ports whose interface cannot be read are left out.
    List list = mm.getDescendantsOfEqType(122);

    if (mm.getEqType() == EQ_Otu2Xp
        && Feature.provides(mm.getNodeModel(), Feature.OTU2_XP)) {
      // Also add the 123 ports configured as client
      List clients = mm.getDescendantsOfEqType(123);
      Iterator it = clients.iterator();
      List list2 = new ArrayList();
      while (it.hasNext()) {
        IPortModel port = (IPortModel) it.next();
        try {
          IDwdmLineModel portMod = (IDwdmLineModel) port.getInterfaceModel();
          if (portMod.isClient()) {
            list2.add(port);
          }
        }
        catch (NoSuchInterface nsi) {
          nsi.printStackTrace();
        }
        catch (WrongInterfaceType wit) {
          wit.printStackTrace();
        }
      }

      list.addAll(list2);
    }

    if (db.on()) {
      StringBuffer buf = new StringBuffer("getClientPorts(" + trunkPort
          + ") :\n");
      for (Iterator iter = list.iterator(); iter.hasNext();) {
        buf.append("\n" + iter.next());
      }
      db.println(buf.toString());
    }

    return (IEntityModel[]) list.toArray(new IEntityModel[0]);
  }
  
  /**
   * A valid name has at most 24 characters, drawn only from letters, digits and - . _ ? ! , = % |
   * [ ] { } ( ) ;. Example: "A-1(x)" passes, while "A 1" fails on the space. A 25-character name
   * fails on length before the pattern is tried.
   */
  public static boolean isValidCRSOchTrailCircuitName(String name) {
   
    if(name.length() > 24)
      return false;
      
    // Only some characters are supported
    String regEx = "[a-zA-Z0-9\\-\\.\\_\\?\\!\\,\\=\\%\\|\\[\\]\\{\\}\\(\\)\\;]*";
    return Pattern.matches(regEx, name);
  }

  /**
   * Keeps only the characters the validity check accepts, then cuts the result to 24, so the
   * output always passes isValidCRSOchTrailCircuitName. Example: "Ring #1 / East" becomes
   * "Ring1East". Dropping happens before truncation, so a long name with many dropped characters
   * keeps more of its tail.
   */
  public static String sanitizeCRSOchTrailCircuitName(String name) {

    Pattern p = Pattern.compile("[a-zA-Z0-9\\-\\.\\_\\?\\!\\,\\=\\%\\|\\[\\]\\{\\}\\(\\)\\;]");
    StringBuffer buf = new StringBuffer();
    for(int i = 0 ; i < name.length() ; i++) {
      // The character class matches exactly one character, so each character is tested on its own.
      if(p.matcher(String.valueOf(name.charAt(i))).matches())
        buf.append(name.charAt(i));
    }
    
    String sanitized = buf.toString();
    
    // max len is 24
    if(sanitized.length() > 24) {
      sanitized = sanitized.substring(0,24);
    }
    return sanitized;
  }
  

}
