/*
 * Works out which ports (entities), and which paths on those ports, can serve as source or drop
 * end points while a circuit is being created. Port lists come from getAvailPortEntities, which
 * picks a lookup by circuit type from the node's entity table, its SVLAN models or the Och
 * helpers. getAvailDropPorts then narrows that list using the circuit's source, state and
 * direction. Point lists come from getAvailPortPaths, which walks the port's pool models and turns
 * free HO paths, the LO slots inside them, or a single auto-assigned end into NetCircuitEnd
 * objects, skipping any end in an excluded list. One lazily created instance is handed out by
 * instance(), and the only other static state is the debug channel.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.Feature;
import sellatix.cms.model.HoPathDefModel;
import sellatix.cms.model.ICircuitDirection;
import sellatix.cms.model.ICircuitSize;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoPathInfo;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPathInfo;
import sellatix.cms.model.IPathStateInfo;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.ISvlanCircuitModels;
import sellatix.cms.model.ISvlanPathDefModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.ITdmProtocolType;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.model.OchncHelper;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.SvlanCircuitHelper;
import sellatix.cms.model.VcatTermAttributes;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.Network;
import sellatix.util.EnumStrings;
import sellatix.util.HoLoFactory;
import sellatix.util.HoLoNum;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Endpoints returns a list of end points available for circuit creation. It
 * does this from information it retrieves from network models (after filtering
 * the retrieved list).
 *
 *
 */
public class Endpoints {

    /**
     * Starts null and is filled on the first call to instance(). Because the field is protected
     * and static, a subclass or another class in the package could assign it first, and instance()
     * would then return that object instead of creating one.
     */
    protected static Endpoints endpointsRetriever = null;

    /**
     * Debug channel for this class. Its output is gated by dbgOn(), which also honours the
     * package-wide switch. The OCHCC and OCH trail branches test db.on() directly, so their
     * messages appear only when this channel itself is on.
     */
    private static final SDebug db = new SDebug("Endpoints");

    /**
     * True when either this class's own debug channel or the NetCircuitManager package switch is
     * on. Every debug print is guarded by this check, so string building costs nothing when
     * debugging is off.
     */
    private static boolean dbgOn() {
        return db.on() || NetCircuitManager.pkgDbgOn();
    }

    /**
     * @return a reference to the single instance of this class.
     */
    public synchronized static Endpoints instance() {
        // The method is synchronized on the class, so the null test and the assignment run as one
        // step. Two threads calling at the same time cannot each create and return a different
        // instance.
        if (endpointsRetriever == null) {
            endpointsRetriever = new Endpoints();
        }
        return endpointsRetriever;
    }

    /**
     * getAvailSourcePorts - retrieves a list of source entities from the
     * circuit model at the node at the top level corresponding to the circuit
     * type.
     *
     * @param nodeModel - specified node to search
     * @param circuitCreatInfo - info about the circuit being created: size, and
     * type.
     * @return - a list of entities well aligned with requested circuit
     */
    protected List getAvailSourcePorts(INodeModel nodeModel, CircuitCreatInfo circuitCreatInfo, boolean getOnlyUnprovPortsForCktTyp) {
        // The entities are copied into a new LinkedList, so a caller may add to or remove from the
        // result without changing the list that the entity table or a helper handed back.
        LinkedList returnList = new LinkedList();

        if (dbgOn()) {
            db.println("getAvailSourcePorts node is " + nodeModel);
        }
        // A null creation info gives an empty list rather than an exception. A null node is
        // handled later, inside getAvailPortEntities.
        if (circuitCreatInfo == null) {
            return returnList;
        }

        // The circuit is passed as null because no circuit exists yet. As a result the OCHNC
        // branch asks for add ports, SVLAN is not treated as backup, and the STS-over-MSTP path
        // lookup uses getAvailEntitiesForHo rather than the destination variant.
        List availEntities = getAvailPortEntities(nodeModel, circuitCreatInfo, getOnlyUnprovPortsForCktTyp, null);
        returnList.addAll(availEntities);
        return returnList;
    }

    /**
     * Offers a ready-made pair of ports for HO or LAP circuits. The pair comes only from connected
     * nodes that provide Feature.DS3XM12, using the HO width of the requested size. Every other
     * combination yields the empty list created here, including other circuit types, a missing
     * feature, a null or disconnected node, or a missing entity table.
     */
    protected List getFirstAvailPairPPorts(INodeModel nodeModel, CircuitCreatInfo circuitCreatInfo) {
        List returnList = new LinkedList();

        if (dbgOn()) {
            db.println("getFirstAvailPairPPorts on node " + nodeModel);
        }
        if (circuitCreatInfo == null) {
            return returnList;
        }

        // A null node and a node whose connection state is false both fall through to the empty
        // list at the end of the method.
        if (nodeModel != null && nodeModel.getConnectionState()) {
            IEntityTableModel entityTable = nodeModel.getEntityTable();
            if (entityTable == null) {
                return returnList;
            }

            ICircuitType circuitType = CircuitType.getCircuitType(circuitCreatInfo.type());
            ICircuitSize circuitSize = CircuitSize.getCircuitSize(circuitCreatInfo.size());

            if (circuitType.isHoCircuitType() || circuitType.isLAPCircuitType()) {
                short chopWidth = circuitSize.size2widthOfHoCircuit();
                if (nodeModel.provides(Feature.DS3XM12)) {
                    // The entity table's list replaces the empty one outright, so the caller
                    // receives that object itself, not a copy.
                    returnList = entityTable.getFirstAvailPairPPorts(chopWidth);
                }
            }

            if (dbgOn()) {
                db.println("getFirstAvailPairPPorts(" + nodeModel.getName() + "): returning " + returnList.size() + " entities");
            }
            return returnList;
        }

        return returnList;
    }

    /**
     * getAvailPortEntities - filters the list of source entities found in the
     * circuit model at the node to generate a list of better aligned entities.
     *
     * @param nodeModel - the specified node to search.
     * @param circuitCreatInfo - various fields which affect the search
     * criteria, including circuit size and type.
     * @return a short list of entities better aligned with the requested
     * circuit type.
     */
    protected List getAvailPortEntities(INodeModel nodeModel, CircuitCreatInfo circuitCreatInfo, boolean getOnlyUnprovPortsForCktTyp, INetCircuit ckt) {
        // Every creation field is read up front. Direction, LCAS mode and the two member counts
        // matter only to the VCAT and HO lookups below, and the OVcat flag selects the expansion
        // branches.
        int cktTypeCode = circuitCreatInfo.type();
        int cktSizeCode = circuitCreatInfo.size();
        int cktDirCode = circuitCreatInfo.dir();
        int lcasMode = circuitCreatInfo.lcasMode();
        int forwardMembers = circuitCreatInfo.forwardMembers();
        int reverseMembers = circuitCreatInfo.reverseMembers();
        boolean isDiagCircuit = circuitCreatInfo.isDiag();
        // Branches either replace this list with one returned by a model or helper, or append to
        // it. The optical filters, OCHCC and OCH trail append; the others replace. The caller can
        // therefore receive lists of different implementations and must not assume it owns or can
        // resize them.
        List returnList = new LinkedList();
        boolean isExpansionOVcat = circuitCreatInfo.isOVcat();

        if (dbgOn()) {
            db.println("getAvailPortEntities(" + nodeModel.getName() + "):"
                    + " " + EnumStrings.getString(ICircuitType.class, cktTypeCode)
                    + " " + EnumStrings.getString(ICircuitSize.class, cktSizeCode)
                    + " " + EnumStrings.getString(ICircuitDirection.class, cktDirCode) + (isDiagCircuit ? " Diagnostic Circuit" : "")
                    + (getOnlyUnprovPortsForCktTyp ? " protectedOnly" : ""));
        }

        if (nodeModel == null) {
            return returnList;
        }

        // A disconnected node gives the empty list, the same as a null node or a node without an
        // entity table.
        if (nodeModel.getConnectionState()) {
            IEntityTableModel entityTable = nodeModel.getEntityTable();
            if (entityTable == null) {
                return returnList;
            }

            ICircuitType circuitType = CircuitType.getCircuitType(cktTypeCode);
            ICircuitSize circuitSize = CircuitSize.getCircuitSize(cktSizeCode);
            // Circuit type predicates are tested in a fixed order: LO, LO VCAT, HO VCAT, OCHNC,
            // OCHCC, OCH trail, SVLAN, and finally everything else as an HO path. A type that
            // satisfied two predicates would be handled only by the earlier branch.
            if (circuitType.isLoCircuitType()) {
                short chopWidth = circuitSize.size2widthOfLoCircuit();
                // LO lookups use the LO width of the requested size. The boolean limits the result
                // to ports not yet provisioned for this circuit type.
                returnList = entityTable.getAvailEntitiesForLo(chopWidth, getOnlyUnprovPortsForCktTyp);
                // For diagnostic circuits, only entities of payload type 1 are kept.
                // filterDiagPorts removes the others in place, so the list returned for LO must
                // support Iterator.remove.
                if (isDiagCircuit) {
                    filterDiagPorts(returnList);
                }
            } else if (circuitType.isLoVcatCircuitType()) {
                // Expanding an existing OVcat circuit (creation info marks OVcat and ckt is given)
                // skips the VCAT termination attributes. It keeps only the optical TDM ports from
                // the plain LO list. Without ckt, the VCAT feature decides instead, and a node
                // lacking it yields the empty list.
                if (isExpansionOVcat && ckt != null) {
                	//For Oe Vcat
                	
                	List entities = entityTable.getAvailEntitiesForLo(circuitSize.size2widthOfLoCircuit(), getOnlyUnprovPortsForCktTyp);
                	// Entities that are not ITdmPortModel, or that report isOptical false, are
                	// dropped without a message.
                	for (Iterator iterator = entities.iterator(); iterator.hasNext();) {
						IEntityModel entityModel = (IEntityModel) iterator.next();
						if (entityModel instanceof ITdmPortModel) {
							boolean isOpticalPort = ((ITdmPortModel)entityModel).isOptical();
							if (isOpticalPort) {
								returnList.add(entityModel);
							}
						}
					}
                	

                } else if (nodeModel.provides(Feature.VCAT)) {
                    // Member counts are narrowed to short, so values above Short.MAX_VALUE would
                    // wrap. The trailing false is the protected-source flag, and the direction and
                    // LCAS mode go in unchanged.
                    VcatTermAttributes vcTermAttr = new VcatTermAttributes((short) forwardMembers, (short) reverseMembers, lcasMode, cktDirCode, false/*ProtectedSource*/);
                    returnList = entityTable.getAvailEntitiesForLoVcat(circuitSize.size2widthOfLoCircuit(), vcTermAttr, getOnlyUnprovPortsForCktTyp);
                }
            } else if (circuitType.isHoVcatCircuitType()) {
                // The HO VCAT expansion follows the same optical-only rule but starts from HO
                // lookups. On STS_OVER_MSTP_ADM nodes where the circuit's primary source sits on
                // this node, the destination lookup keyed by the source entity index is used, so
                // drops are chosen relative to that source.
                if (isExpansionOVcat && ckt != null) {
                    //for Oe vcat
                    short chopWidth = circuitSize.size2widthOfHoCircuit();
                    List entities = null;
                    	if (nodeModel.provides(Feature.STS_OVER_MSTP_ADM)) {

					INetCircuitEnd primarySource = ckt.getPrimarySource();
					if ((ckt != null) && (primarySource != null)
					&& (primarySource.getNodeId() == nodeModel.getNodeId())) {
						entities = entityTable.getAvailEntitiesForDstHo(primarySource.getEntityIndex(), chopWidth, cktDirCode, getOnlyUnprovPortsForCktTyp);
						} else {
							entities = entityTable.getAvailEntitiesForHo(chopWidth, cktDirCode, getOnlyUnprovPortsForCktTyp);
							}

					} else {
						entities = entityTable.getAvailEntitiesForHo(chopWidth, cktDirCode, getOnlyUnprovPortsForCktTyp);
					}

                    // The HO candidates are reduced to optical TDM ports exactly as in the LO VCAT
                    // expansion above. Anything else is dropped without a message.
                    for (Iterator iterator = entities.iterator(); iterator.hasNext();) {
						IEntityModel entityModel = (IEntityModel) iterator.next();
						if (entityModel instanceof ITdmPortModel) {
							boolean isOpticalPort = ((ITdmPortModel)entityModel).isOptical();
							if (isOpticalPort) {
								returnList.add(entityModel);

								}
						}
					}

                } else if (nodeModel.provides(Feature.VCAT)) {
                    // As in the LO VCAT branch, the member counts and direction are packed into
                    // VcatTermAttributes, but the width is the HO width of the requested size.
                    VcatTermAttributes vcTermAttr = new VcatTermAttributes((short) forwardMembers, (short) reverseMembers, lcasMode, cktDirCode, false/*ProtectedSource*/);
                    returnList = entityTable.getAvailEntitiesForHoVcat(circuitSize.size2widthOfHoCircuit(), vcTermAttr, getOnlyUnprovPortsForCktTyp);
                }
            } else if (circuitType.isOchncType()) {
                // For OCHNC, the presence of a circuit decides the lookup. With no circuit the
                // helper is asked for add ports. For a single-node circuit it is asked for DCN
                // drop ports relative to the primary source entity. For any other existing circuit
                // it is asked for ordinary drop ports.
                if (ckt == null) {
                    returnList = OchncHelper.getAddPortsForOchnc(nodeModel, circuitCreatInfo);
                } else if (circuitCreatInfo.singleNodeOchnc()) {
                    IEntityModel srcEModel = null;
                    // If the primary source entity cannot be resolved, ObjNotFound is swallowed
                    // and the helper receives a null source entity.
                    try {
                        srcEModel = ckt.getPrimarySource().getEntityModel();
                    } catch (ObjNotFound e) {
                    }
                    returnList = OchncHelper.getDropPortsForOchncDcn(nodeModel, circuitCreatInfo, srcEModel, getOnlyUnprovPortsForCktTyp);
                } else {
                    returnList = OchncHelper.getDropPortsForOchnc(nodeModel, circuitCreatInfo);
                }
            } else if (circuitType.isOchccCircuitType()) {
                // OCHCC does all of its filtering in OchTrailHelper, which receives the circuit
                // even when it is null. getAvailDropPorts later returns this result unchanged for
                // the same reason.
                List availEntities = OchTrailHelper.filterNodeForOchcc(circuitCreatInfo, ckt, nodeModel);
                if (db.on()) {
                    db.println("Found " + availEntities.size() + "OCHCC entities for " + " node " + nodeModel);
                }
                returnList.addAll(availEntities);
            } else if (circuitType.isOchTrailTunnelCircuitType()) {
                // OCH trail tunnels are filtered entirely by OchTrailHelper in the same way as
                // OCHCC, and the result is appended.
                List availEntities = OchTrailHelper.filterNodeForOchTrail(circuitCreatInfo, ckt, nodeModel);
                if (db.on()) {
                    db.println("Found " + availEntities.size() + "OCHTrail entities for " + " node " + nodeModel);
                }
                returnList.addAll(availEntities);
            } else if (circuitType.isSVLANType()) {
                ISvlanCircuitModels svlanModels = nodeModel.getSvlanCircuitModels();
                // The backup flag is true only for an existing circuit whose state is non-zero.
                // For example, ckt null gives false, state 0 gives false, and state 5 gives true.
                boolean isBackUp = (ckt != null && ckt.getState() != 0);
                if (svlanModels != null) {
                    // Arrays.asList wraps the returned array in a fixed-size list, so later code
                    // must not add to or remove from it. A node without SVLAN models leaves the
                    // empty list.
                    returnList = Arrays.asList(svlanModels.getAvailEntitiesForSvlanCkt(circuitCreatInfo.svlan(), circuitCreatInfo.isProtected(), isBackUp));
                }
            } else { // paths
                // Remaining types are handled as HO paths, using the HO width of the requested
                // size and the requested direction.
                short chopWidth = circuitSize.size2widthOfHoCircuit();
                if (nodeModel.provides(Feature.STS_OVER_MSTP_ADM)) {

					// The destination lookup is chosen only when a circuit exists and its primary
					// source is on this node. Otherwise, including at creation time, the general
					// HO lookup applies.
					INetCircuitEnd primarySource = ckt != null ? ckt.getPrimarySource() : null;
					if ((ckt != null) && (primarySource != null)
							&& (primarySource.getNodeId() == nodeModel.getNodeId())) {
						returnList = entityTable.getAvailEntitiesForDstHo(primarySource.getEntityIndex(), chopWidth, cktDirCode, getOnlyUnprovPortsForCktTyp);
					} else {
						returnList = entityTable.getAvailEntitiesForHo(chopWidth, cktDirCode, getOnlyUnprovPortsForCktTyp);
					}

				} else {
					returnList = entityTable.getAvailEntitiesForHo(chopWidth, cktDirCode, getOnlyUnprovPortsForCktTyp);
				}

                // For LAP circuits, lapFilterEntities receives the candidates and a fresh empty
                // list. The method returns that second list, not returnList, and so skips the
                // debug message below.
                if (circuitType.isLAPCircuitType()) {
                    List removeEntity = new LinkedList();
                    entityTable.lapFilterEntities(returnList, removeEntity);
                    return removeEntity;
                }
            }
            if (dbgOn()) {
                db.println("getAvailPortEntities(" + nodeModel.getName() + "): returning " + returnList.size() + " entities");
            }
            return returnList;
        }
        return returnList;
    }

    /**
     * getAvailSourcePoints - after a source entity is selected, information
     * about the node's paths is looked for in the circuit model to produce a
     * list of available source paths, or nodes.
     *
     * @param nodeModel - the specific node to search
     * @param cktCreatInfo - circuit creation info that effects the search.
     * @return list of available source paths, or nodes.
     */
    public List getAvailSourcePoints(INodeModel nodeModel, IEntityModel entityModel, CircuitCreatInfo cktCreatInfo) {
        // The result is copied into a new ArrayList, so callers get a list they can change freely.
        // A null creation info yields it empty.
        ArrayList returnList = new ArrayList();
        if (dbgOn()) {
            db.println("getAvailSourcePoints @ " + nodeModel);
        }
        if (cktCreatInfo == null) {
            return returnList;
        }

        /**
         * No end points are excluded for a source.
         */
        List availPortPaths = getAvailPortPaths(nodeModel, entityModel, cktCreatInfo.type(), cktCreatInfo.size(),
                cktCreatInfo.forwardMembers(), new ArrayList());
        returnList.addAll(availPortPaths);
        return returnList;
    }

    /**
     * getAvailPortPaths - retrieves a list of available paths and stores them
     * as NetEndpoints
     *
     * @param nodeModel - the specific node to search.
     * @param srcEntityModel - the entity at the node to search.
     * @param cktTypeCode - circuit type to be built
     * @param cktSizeCode - circuit size to be built
     * @return - list of potential source end points
     */
    protected List getAvailPortPaths(INodeModel nodeModel, IEntityModel srcEntityModel, int cktTypeCode, int cktSizeCode, int forwardMembers, List excludedEndpoints) {
        // Gets the end points for one port. It first checks the node, entity and circuit size.
        // Nodes without partial PCA circuits then use the port's single pool. Otherwise the
        // results of each pool attached to the port are concatenated in pool order. Ends found in
        // excludedEndpoints are never returned.
        List returnList = new ArrayList();
        if (nodeModel == null || srcEntityModel == null) {
            return returnList;
        }
        // If the node cannot carry this circuit type and size, no point on it is offered.
        if (!nodeModel.canSupportCircuitSize(cktTypeCode, cktSizeCode)) {
            /*
			 * This circuit size was not found at the source, so no points are
			 * available.
             */
            return returnList;
        }

        if (dbgOn()) {
            db.println("getAvailPortPaths(" + nodeModel.getName() + "::" + Integer.toHexString(srcEntityModel.getEntityIndex()) + ")"
                    + " excluded endpts=" + excludedEndpoints.size());
        }

        // Without PARTIAL_PCA_CIRCUITS, only the pool from getPoolModel is used and its list is
        // returned directly, skipping the closing debug line. A null pool gives an empty list,
        // because getAvailPoolPaths checks the pool before using it.
        if (!Feature.provides(nodeModel, Feature.PARTIAL_PCA_CIRCUITS)) {
            IPoolModel srcPool = nodeModel.getPoolModels().getPoolModel(srcEntityModel.getEntityIndex());
            returnList = getAvailPoolPaths(srcPool, nodeModel, srcEntityModel, cktTypeCode, cktSizeCode, forwardMembers, excludedEndpoints);
            return returnList;
        }

        IPoolModel[] poolList = nodeModel.getPoolModels().getPoolModels(srcEntityModel.getEntityIndex());
        if (poolList == null || poolList.length == 0) {
            return returnList;
        }

        // Each pool contributes its own list. No duplicate check is made across pools; only ends
        // equal to an excluded end are left out.
        for (Iterator it = Arrays.asList(poolList).iterator(); it.hasNext();) {
            IPoolModel srcPool = (IPoolModel) it.next();
            returnList.addAll(getAvailPoolPaths(srcPool, nodeModel, srcEntityModel, cktTypeCode, cktSizeCode, forwardMembers, excludedEndpoints));
        }

        if (dbgOn()) {
            db.println("getAvailPortPaths(" + nodeModel.getName() + "::" + Integer.toHexString(srcEntityModel.getEntityIndex()) + ")"
                    + " returning " + returnList.size() + " endpts");
        }

        return returnList;
    }

    /**
     * Like the base overload, but passes a reference entity and a list of node source entities.
     * These restrict LO slots to the positions of compatible entities. Only the partial-PCA branch
     * forwards them. The single-pool branch calls the shorter getAvailPoolPaths, which passes null
     * for both, so the restriction applies only on partial-PCA nodes.
     */
    protected List getAvailPortPaths(INodeModel nodeModel, IEntityModel srcEntityModel, int cktTypeCode, int cktSizeCode, int forwardMembers, List excludedEndpoints, IEntityModel entityModel, List nodeSrcList) {
        List returnList = new ArrayList();
        if (nodeModel == null || srcEntityModel == null) {
            return returnList;
        }
        if (!nodeModel.canSupportCircuitSize(cktTypeCode, cktSizeCode)) {
            /*
			 * This circuit size was not found at the source, so no points are
			 * available.
             */
            return returnList;
        }

        if (dbgOn()) {
            db.println("getAvailPortPaths(" + nodeModel.getName() + "::" + Integer.toHexString(srcEntityModel.getEntityIndex()) + ")"
                    + " excluded endpts=" + excludedEndpoints.size());
        }

        // The single-pool path deliberately uses the seven-argument getAvailPoolPaths, so
        // entityModel and nodeSrcList are dropped here.
        if (!Feature.provides(nodeModel, Feature.PARTIAL_PCA_CIRCUITS)) {
            IPoolModel srcPool = nodeModel.getPoolModels().getPoolModel(srcEntityModel.getEntityIndex());
            returnList = getAvailPoolPaths(srcPool, nodeModel, srcEntityModel, cktTypeCode, cktSizeCode, forwardMembers, excludedEndpoints);
            return returnList;
        }

        IPoolModel[] poolList = nodeModel.getPoolModels().getPoolModels(srcEntityModel.getEntityIndex());
        if (poolList == null || poolList.length == 0) {
            return returnList;
        }

        // Each pool is searched with the reference entity and node source list, and the results
        // are concatenated without a duplicate check.
        for (Iterator it = Arrays.asList(poolList).iterator(); it.hasNext();) {
            IPoolModel srcPool = (IPoolModel) it.next();
            returnList.addAll(getAvailPoolPaths(srcPool, nodeModel, srcEntityModel, cktTypeCode, cktSizeCode,
                    forwardMembers, excludedEndpoints, entityModel, nodeSrcList));
        }

        if (dbgOn()) {
            db.println("getAvailPortPaths(" + nodeModel.getName() + "::" + Integer.toHexString(srcEntityModel.getEntityIndex()) + ")"
                    + " returning " + returnList.size() + " endpts");
        }

        return returnList;
    }

    /**
     * Like the base overload, but carries the open-ended and backhaul flags used by
     * getAvailDropPoints for open-ended VCAT circuits. Both the single-pool and the multi-pool
     * branches forward the flags to the flag-aware getAvailPoolPaths.
     */
    protected List getAvailPortPaths(INodeModel nodeModel, IEntityModel srcEntityModel, int cktTypeCode, int cktSizeCode, int forwardMembers, List excludedEndpoints, boolean isOOEmptyCkt, boolean backhaulckt) {
        List returnList = new ArrayList();
        if (nodeModel == null || srcEntityModel == null) {
            return returnList;
        }
        if (!nodeModel.canSupportCircuitSize(cktTypeCode, cktSizeCode)) {
            /*
			 * This circuit size was not found at the source, so no points are
			 * available.
             */
            return returnList;
        }

        if (dbgOn()) {
            db.println("getAvailPortPaths(" + nodeModel.getName() + "::" + Integer.toHexString(srcEntityModel.getEntityIndex()) + ")"
                    + " excluded endpts=" + excludedEndpoints.size());
        }

        // A node without partial PCA circuits uses only the port's single pool, still with both
        // flags.
        if (!Feature.provides(nodeModel, Feature.PARTIAL_PCA_CIRCUITS)) {
            IPoolModel srcPool = nodeModel.getPoolModels().getPoolModel(srcEntityModel.getEntityIndex());
            returnList = getAvailPoolPaths(srcPool, nodeModel, srcEntityModel, cktTypeCode, cktSizeCode, forwardMembers, excludedEndpoints, isOOEmptyCkt, backhaulckt);
            return returnList;
        }

        IPoolModel[] poolList = nodeModel.getPoolModels().getPoolModels(srcEntityModel.getEntityIndex());
        if (poolList == null || poolList.length == 0) {
            return returnList;
        }

        // Each pool is searched with the same two flags, and the results are concatenated.
        for (Iterator it = Arrays.asList(poolList).iterator(); it.hasNext();) {
            IPoolModel srcPool = (IPoolModel) it.next();
            returnList.addAll(getAvailPoolPaths(srcPool, nodeModel, srcEntityModel, cktTypeCode, cktSizeCode,
                    forwardMembers, excludedEndpoints, isOOEmptyCkt, backhaulckt));
        }

        if (dbgOn()) {
            db.println("getAvailPortPaths(" + nodeModel.getName() + "::" + Integer.toHexString(srcEntityModel.getEntityIndex()) + ")"
                    + " returning " + returnList.size() + " endpts");
        }

        return returnList;
    }

    /**
     * Passes null for the reference entity and node source list. That choice makes the longer
     * overload take its default branches, with no position or payload matching.
     */
    private List getAvailPoolPaths(IPoolModel srcPool, INodeModel nodeModel, IEntityModel srcEntityModel, int endPtCktType, int endPtCktSize, int forwardMembers, List excludedEndpoints) {
        return getAvailPoolPaths(srcPool, nodeModel, srcEntityModel, endPtCktType, endPtCktSize, forwardMembers, excludedEndpoints, null, null);
    }

    /**
     * Builds the end points one pool offers. It sizes a chop width, asks the pool for free paths
     * (VCAT-aware when needed), and then collects ends. For LO types it first uses existing LO
     * adits in the pool, then the free HO paths split into LO slots. For other types each free
     * path becomes an HO end. Auto-assigning ports and VCAT types short-circuit to a single end
     * with no HO or LO.
     */
    private List getAvailPoolPaths(IPoolModel srcPool, INodeModel nodeModel, IEntityModel srcEntityModel, int cktTypeCode, int cktSizeCode, int forwardMembers, List excludedEndpoints, IEntityModel entityModel, List nodeSrcList) {
        ArrayList returnList = new ArrayList();

        // The source entity's TDM protocol type is looked up through Network. It is consulted only
        // on the equipment type 233 and 234 branches below.
        ITdmProtocolType protocolType = Network.instance().findNetElem(srcEntityModel.getNodeModel()).getTdmProtocolTypeObj();
        if (srcPool == null || nodeModel == null || srcEntityModel == null) {
            return returnList;
        }

        // The framing type, derived from circuit type and size, feeds three things: the starting
        // HO on SDH_AU3 nodes, the LO tunnel width, and the list of LO numbers generated per HO.
        int framingType = NetCircuitManager.instance().calcFramingType(cktTypeCode, cktSizeCode);

        IHoNum baseHo = null;
        // On SDH_AU3 nodes the starting HO depends on the framing type, so it is asked for with
        // that argument. In this method baseHo only appears in debug output.
        if (Feature.provides(srcPool.getNodeModel(), Feature.SDH_AU3)) {
            baseHo = srcPool.includedPath().getStartingHo(framingType);
        } else {
            baseHo = srcPool.includedPath().getStartingHo();
        }

        if (dbgOn()) {
            db.println("getAvailPoolPaths(" + nodeModel.getName() + "::" + Integer.toHexString(srcEntityModel.getEntityIndex()) + ")"
                    + " baseHo=" + baseHo + ", excluded endpts=" + excludedEndpoints.size());
        }

        IConnectionModels connectionModels = nodeModel.getConnectionModels();
        ICircuitType cType = CircuitType.getCircuitType(cktTypeCode);
        ICircuitSize cSize = CircuitSize.getCircuitSize(cktSizeCode);
        short chopSize = 0;
        // LO circuits reserve whole HO tunnels, so the chop width is the HO width of the LO tunnel
        // size for this framing. Other circuits use the HO width of their own size.
        if (cType.isLoCircuitType() || cType.isLoVcatCircuitType()) {
            chopSize = CircuitSize.getLoTunnelSize(framingType).size2widthOfHoCircuit();
        } else {
            chopSize = cSize.size2widthOfHoCircuit();
        }

        /**
         * Collect the available paths of the source pool.
         */
        List pathInfoList = null;
        // VCAT circuits ask the pool for paths that can hold the forward member count. On these
        // ports, LO VCAT uses the LO-aware query, which also takes the LO width of the circuit
        // size.
        if (cType.isVcatCircuitType()) {
            ICircuitType cTypeObj = CircuitType.getCircuitType(cktTypeCode);
            if (isCe2Port(srcEntityModel) && cTypeObj.isLoVcatCircuitType()) {
                pathInfoList = Arrays.asList(srcPool.getAvailableVcatPathsForLO(chopSize, (short) forwardMembers, ((CircuitSize) CircuitSize.getCircuitSize(cktSizeCode)).size2widthOfLoCircuit()));
            } else {
                pathInfoList = Arrays.asList(srcPool.getAvailableVcatPaths(chopSize, (short) forwardMembers));
            }
        } else { // non-vcat
            // A non-VCAT LO circuit on these ports uses the same LO-aware VCAT query with one
            // member. A single LO circuit therefore goes through the same pool logic as a
            // one-member VCAT group.
            if (isCe2Port(srcEntityModel) && cSize.isLo(framingType)) {
                pathInfoList = Arrays.asList(srcPool.getAvailableVcatPathsForLO(chopSize, (short) 1, ((CircuitSize) CircuitSize.getCircuitSize(cktSizeCode)).size2widthOfLoCircuit()));
            } else {
                pathInfoList = Arrays.asList(srcPool.getAvailablePaths(chopSize));
            }
        }
        if (dbgOn()) {
            db.println("pathInfoList size is " + pathInfoList.size());
        }
        // For LO types there are two sources of ends. First come slots inside LO adits that
        // already exist in the pool. Then come the free HO paths, each expanded into every LO
        // number it can hold. Both sources add ends only through addToReturnList, so excluded ends
        // are skipped.
        if (cType.isLoCircuitType() || cType.isLoVcatCircuitType()) {
            ILoPathInfo availablePathList[] = null;
            NetCircuitEnd cktEnd = null;
            Iterator it;
            // Each LO adit's HO is converted to physical numbering once. Its free LO slots are
            // then requested at the LO width of the circuit size.
            for (it = Arrays.asList(connectionModels.getLoAditsInPool(srcPool)).iterator(); it.hasNext();) {
                try {
                    ILoAditModel ait = (ILoAditModel) it.next();
                    IHoNum loAditHo = HoPathDefModel.physicalHo(ait.getHo());

                    availablePathList = ait.getAvailableLos(cSize.size2widthOfLoCircuit());

                    for (Iterator it1 = Arrays.asList(availablePathList).iterator(); it1.hasNext();) {
                        ILoPathInfo loPathInfo = (ILoPathInfo) it1.next();

                        // The auto-assign check is repeated for each free LO slot, although its
                        // inputs do not change within the call. If it yields an end, the method
                        // returns with just that one end, and slots gathered so far are kept. For
                        // VCAT types the check always yields an end.
                        cktEnd = getAutoAssignedLoCktEnd(nodeModel, srcEntityModel, CircuitType.getCircuitType(cktTypeCode));
                        if (cktEnd != null) {
                            /**
                             * Found an auto assigned end.
                             */
                            addToReturnList(srcEntityModel, cktEnd, returnList, excludedEndpoints);
                            if (dbgOn()) {
                                db.println("getAvailPoolPaths() returning " + returnList.size() + " endpts");
                            }
                            return returnList;
                        }
                        // With a node source list, a slot produces an end only when its VC3/STS1
                        // number equals a listed entity's position in its parent and that entity
                        // is payload compatible with entityModel (direction -1). A slot matching
                        // several entities is added once per match.
                        if (nodeSrcList != null) {

                            for (int i = 0; i < nodeSrcList.size(); i++) {
                                int pos = ((IEntityModel) (nodeSrcList.get(i))).getPositionInParent();
                                ILoNum lonum = loPathInfo.getLoNum();
                                if (lonum.getVc3OrSts1() == pos && PayloadTypeCompatibility.isCompatible(entityModel, (IEntityModel) nodeSrcList.get(i), -1)) {
                                    cktEnd = new LoCircuitEnd(nodeModel, srcEntityModel, loAditHo, loPathInfo.getLoNum(), false);
                                    addToReturnList(srcEntityModel, cktEnd, returnList, excludedEndpoints);
                                }
                            }

                        } else if (srcEntityModel.getModuleModel().getEqType() == 233 || srcEntityModel.getModuleModel().getEqType() == 234) {

                            // On equipment types 233 and 234 in SDH networks, slots are offered
                            // only where a class type 7 descendant of the port's parent sits at
                            // the slot's VC3/STS1 position. On other protocol types every free
                            // slot is offered.
                            if (protocolType.isSdh()) {
                                List lst = srcEntityModel.getParent().getDescendantsOfClassType(7);
                                for (int i = 0; i < lst.size(); i++) {
                                    int pos = ((IEntityModel) (lst.get(i))).getPositionInParent();
                                    ILoNum lonum = loPathInfo.getLoNum();

                                    if (pos == lonum.getVc3OrSts1()) {
                                        cktEnd = new LoCircuitEnd(nodeModel, srcEntityModel, loAditHo, loPathInfo.getLoNum(), false);
                                        addToReturnList(srcEntityModel, cktEnd, returnList, excludedEndpoints);

                                    }
                                }
                            } else {
                                cktEnd = new LoCircuitEnd(nodeModel, srcEntityModel, loAditHo, loPathInfo.getLoNum(), false);
                                addToReturnList(srcEntityModel, cktEnd, returnList, excludedEndpoints);
                            }
                        } else {
                            cktEnd = new LoCircuitEnd(nodeModel, srcEntityModel, loAditHo, loPathInfo.getLoNum(), false);
                            addToReturnList(srcEntityModel, cktEnd, returnList, excludedEndpoints);
                        }
                    }

                } catch (AbstractCmsObjectNotExistException ex) {
                    // A missing object for one adit skips the rest of that adit. Its stack trace
                    // is printed and the remaining adits are still searched.
                    SDebug.printStackTrace(ex);
                }

            }
            // Second pass over free HO paths. Unlike the adit pass, an auto-assigned end here
            // stops only this loop with break, so adit slots already collected stay in the result.
            for (it = pathInfoList.iterator(); it.hasNext();) {
                IPathInfo baseHoInfo = (IPathInfo) it.next();
                cktEnd = getAutoAssignedLoCktEnd(nodeModel, srcEntityModel, CircuitType.getCircuitType(cktTypeCode));
                if (cktEnd != null) {
                    /**
                     * Found an auto assigned end.
                     */
                    addToReturnList(srcEntityModel, cktEnd, returnList, excludedEndpoints);
                    break;
                }
                IHoNum relativeHoNum = null;
                if (Feature.provides(srcPool.getNodeModel(), Feature.SDH_AU3)) {
                    relativeHoNum = baseHoInfo.getStartingHo(framingType);
                } else {
                    relativeHoNum = baseHoInfo.getStartingHo();
                }
                // The pool reports the HO relative to itself. The physical HO, computed with the
                // pool, is what the LO ends carry.
                IHoNum startCoord = HoPathDefModel.physicalHo(srcPool, relativeHoNum);

                // check for available Loc ports within the Ho.
                List list = HoLoFactory.getAllLoNums(srcEntityModel.getMaxLo(cktSizeCode), framingType, cktSizeCode);
                // The generated LO number list is indexed by entity position minus one. For
                // example, an entity at position 3 selects the third LO number, list.get(2),
                // paired with this HO.
                List holoList = new ArrayList();
                if (nodeSrcList != null) {

                    for (int i = 0; i < nodeSrcList.size(); i++) {
                        int pos = ((IEntityModel) (nodeSrcList.get(i))).getPositionInParent();
                        // Positions are treated as 1-based indexes into the generated LO numbers
                        // for the port's maximum LO count.
                        ILoNum lonum = (ILoNum) list.get(pos - 1);

                        if (PayloadTypeCompatibility.isCompatible(entityModel, (IEntityModel) nodeSrcList.get(i), -1)) {
                            holoList.add(new HoLoNum(startCoord, lonum));
                        }
                    }

                } else if ((srcEntityModel.getModuleModel().getEqType() == 233 || srcEntityModel.getModuleModel().getEqType() == 234)
                        && protocolType.isSdh()) {

                    List lst = srcEntityModel.getParent().getDescendantsOfClassType(7);
                    // The local nodeSrcList is replaced by the descendants list. From the next HO
                    // path on, the first branch therefore handles these positions and applies its
                    // payload compatibility check with entityModel.
                    nodeSrcList = lst;
                    for (int i = 0; i < lst.size(); i++) {
                        int pos = ((IEntityModel) (lst.get(i))).getPositionInParent();
                        ILoNum lonum = (ILoNum) list.get(pos - 1);

                        holoList.add(new HoLoNum(startCoord, lonum));
                    }

                } else {
                    for (int i = 0; i < list.size(); i++) {
                        ILoNum lonum = (ILoNum) list.get(i);
                        holoList.add(new HoLoNum(startCoord, lonum));
                    }
                }
                // On CE2 ports, generated HO/LO pairs are kept only if the port's first pool
                // reports them in its path state info for this type and size.
                if (isCe2Port(srcEntityModel)) {
                    filterOutDisallowedHoLos(holoList, nodeModel, srcEntityModel, cktTypeCode, cktSizeCode);
                }

                // Each surviving HO/LO pair becomes a LoCircuitEnd that is not marked as
                // protected. Ends in the excluded list are skipped.
                for (Iterator iter = holoList.iterator(); iter.hasNext();) {
                    IHoLoNum num = (IHoLoNum) iter.next();
                    cktEnd = new LoCircuitEnd(nodeModel, srcEntityModel, num.getHoNum(), num.getLoNum(), false);
                    addToReturnList(srcEntityModel, cktEnd, returnList, excludedEndpoints);
                }
            }
        } else {
            // For HO types, each free path becomes an HoCircuitEnd at its physical starting HO
            // with no LO. An auto-assigning port, or any VCAT type, instead adds a single end with
            // no HO and stops the loop.
            for (Iterator it = pathInfoList.iterator(); it.hasNext();) {
                IPathInfo baseHoInfo = (IPathInfo) it.next();
                NetCircuitEnd cktEnd = getAutoAssignedHoCktEnd(nodeModel, srcEntityModel, CircuitType.getCircuitType(cktTypeCode));
                if (cktEnd != null) {
                    /**
                     * Found an auto assigned end.
                     */
                    addToReturnList(srcEntityModel, cktEnd, returnList, excludedEndpoints);
                    break;
                }
                IHoNum relativeHoNum = null;
                if (Feature.provides(srcPool.getNodeModel(), Feature.SDH_AU3)) {
                    relativeHoNum = baseHoInfo.getStartingHo(framingType);
                } else {
                    relativeHoNum = baseHoInfo.getStartingHo();
                }
                IHoNum startCoord = HoPathDefModel.physicalHo(srcPool, relativeHoNum);
                cktEnd = new HoCircuitEnd(nodeModel, srcEntityModel, startCoord, null, false);
                addToReturnList(srcEntityModel, cktEnd, returnList, excludedEndpoints);
            }

        }
        if (dbgOn()) {
            db.println("getAvailPoolPaths() returning " + returnList.size() + " endpts");
        }
        return returnList;
    }

    /**
     * Variant for open-ended VCAT drops, without node source list or equipment-type handling.
     * isOOEmptyCkt makes the pool return plain free paths instead of VCAT member paths. It also
     * suppresses the auto-assigned shortcut unless backhaulckt is also true, so explicit slots and
     * paths get listed.
     */
    private List getAvailPoolPaths(IPoolModel srcPool, INodeModel nodeModel, IEntityModel srcEntityModel, int endPtCktType, int endPtCktSize, int forwardMembers, List excludedEndpoints, boolean isOOEmptyCkt, boolean backhaulckt) {
        ArrayList returnList = new ArrayList();

        if (srcPool == null || nodeModel == null || srcEntityModel == null) {
            return returnList;
        }

        int framingType = NetCircuitManager.instance().calcFramingType(endPtCktType, endPtCktSize);

        IHoNum baseHo = null;
        if (Feature.provides(srcPool.getNodeModel(), Feature.SDH_AU3)) {
            baseHo = srcPool.includedPath().getStartingHo(framingType);
        } else {
            baseHo = srcPool.includedPath().getStartingHo();
        }

        if (dbgOn()) {
            db.println("getAvailPoolPaths(" + nodeModel.getName() + "::" + Integer.toHexString(srcEntityModel.getEntityIndex()) + ")"
                    + " baseHo=" + baseHo + ", excluded endpts=" + excludedEndpoints.size());
        }

        IConnectionModels connectionModels = nodeModel.getConnectionModels();
        ICircuitType cType = CircuitType.getCircuitType(endPtCktType);
        ICircuitSize cSize = CircuitSize.getCircuitSize(endPtCktSize);
        short chopSize = 0;
        if (cType.isLoCircuitType() || cType.isLoVcatCircuitType()) {
            chopSize = CircuitSize.getLoTunnelSize(framingType).size2widthOfHoCircuit();
        } else {
            chopSize = cSize.size2widthOfHoCircuit();
        }

        /**
         * Get avail path and Vcat paths
         */
        List pathInfoList = null;
        // An open-ended VCAT circuit asks for plain free paths at the chop width, without the
        // member-count VCAT query.
        if (cType.isVcatCircuitType() && !isOOEmptyCkt) {
            pathInfoList = Arrays.asList(srcPool.getAvailableVcatPaths(chopSize, (short) forwardMembers));
        } else {
            pathInfoList = Arrays.asList(srcPool.getAvailablePaths(chopSize));
        }

        if (dbgOn()) {
            db.println("pathInfoList size is " + pathInfoList.size());
        }

        if (cType.isLoCircuitType() || cType.isLoVcatCircuitType()) {
            ILoPathInfo availablePathList[] = null;
            NetCircuitEnd cktEnd = null;
            Iterator it;
            for (it = Arrays.asList(connectionModels.getLoAditsInPool(srcPool)).iterator(); it.hasNext();) {
                try {
                    ILoAditModel ait = (ILoAditModel) it.next();
                    IHoNum loAditHo = HoPathDefModel.physicalHo(ait.getHo());

                    availablePathList = ait.getAvailableLos(cSize.size2widthOfLoCircuit());

                    for (Iterator it1 = Arrays.asList(availablePathList).iterator(); it1.hasNext();) {
                        ILoPathInfo loPathInfo = (ILoPathInfo) it1.next();
                        cktEnd = getAutoAssignedLoCktEnd(nodeModel, srcEntityModel, CircuitType.getCircuitType(endPtCktType));
                        // && binds tighter than ||, so the shortcut fires when an auto end exists
                        // and either isOOEmptyCkt is false or both flags are true. Case by case:
                        // (false, any) uses it, (true, true) uses it, and (true, false) ignores it
                        // and lists each slot.
                        if (cktEnd != null && !isOOEmptyCkt || cktEnd != null && isOOEmptyCkt && backhaulckt) {
                            /**
                             * Found an auto assigned end.
                             */
                            addToReturnList(srcEntityModel, cktEnd, returnList, excludedEndpoints);
                            if (dbgOn()) {
                                db.println("getAvailPoolPaths() returning " + returnList.size() + " endpts");
                            }
                            return returnList;
                        }
                        // Reached when no shortcut applies. Each free LO slot of the adit becomes
                        // an explicit end on the adit's physical HO.
                        cktEnd = new LoCircuitEnd(nodeModel, srcEntityModel, loAditHo, loPathInfo.getLoNum(), false);
                        addToReturnList(srcEntityModel, cktEnd, returnList, excludedEndpoints);
                    }
                } catch (AbstractCmsObjectNotExistException ex) {
                    // A missing object for one adit is printed and skipped; the remaining adits
                    // are still searched.
                    SDebug.printStackTrace(ex);
                }
            }
            // Free HO paths are expanded into every LO number of the port, with no position
            // filtering in this variant. The same flag rule decides whether an auto end ends the
            // loop.
            for (it = pathInfoList.iterator(); it.hasNext();) {
                IPathInfo baseHoInfo = (IPathInfo) it.next();
                cktEnd = getAutoAssignedLoCktEnd(nodeModel, srcEntityModel, CircuitType.getCircuitType(endPtCktType));
                if (cktEnd != null && !isOOEmptyCkt || cktEnd != null && isOOEmptyCkt && backhaulckt) {
                    /**
                     * Found an auto assigned end.
                     */
                    addToReturnList(srcEntityModel, cktEnd, returnList, excludedEndpoints);
                    break;
                }
                IHoNum relativeHoNum = null;
                if (Feature.provides(srcPool.getNodeModel(), Feature.SDH_AU3)) {
                    relativeHoNum = baseHoInfo.getStartingHo(framingType);
                } else {
                    relativeHoNum = baseHoInfo.getStartingHo();
                }
                IHoNum startCoord = HoPathDefModel.physicalHo(srcPool, relativeHoNum);

                // Every LO number for the port's maximum LO count, framing and size is paired with
                // this path's physical HO.
                List list = HoLoFactory.getAllLoNums(srcEntityModel.getMaxLo(endPtCktSize), framingType, endPtCktSize);
                List holoList = new ArrayList();
                for (int i = 0; i < list.size(); i++) {
                    ILoNum lonum = (ILoNum) list.get(i);
                    holoList.add(new HoLoNum(startCoord, lonum));
                }

                // CE2 ports drop any pairs the first pool does not list in its path state info.
                if (isCe2Port(srcEntityModel)) {
                    filterOutDisallowedHoLos(holoList, nodeModel, srcEntityModel, endPtCktType, endPtCktSize);
                }

                for (Iterator iter = holoList.iterator(); iter.hasNext();) {
                    IHoLoNum num = (IHoLoNum) iter.next();
                    cktEnd = new LoCircuitEnd(nodeModel, srcEntityModel, num.getHoNum(), num.getLoNum(), false);
                    addToReturnList(srcEntityModel, cktEnd, returnList, excludedEndpoints);
                }
            }
        } else {
            // HO types list one HoCircuitEnd per free path, unless the flag rule lets an
            // auto-assigned end stop the loop.
            for (Iterator it = pathInfoList.iterator(); it.hasNext();) {
                IPathInfo baseHoInfo = (IPathInfo) it.next();
                NetCircuitEnd cktEnd = getAutoAssignedHoCktEnd(nodeModel, srcEntityModel, CircuitType.getCircuitType(endPtCktType));
                // Same shortcut rule as in the LO passes. With isOOEmptyCkt true and backhaulckt
                // false, each free path is listed explicitly.
                if (cktEnd != null && !isOOEmptyCkt || cktEnd != null && isOOEmptyCkt && backhaulckt) {

                    /**
                     * Found an auto assigned end.
                     */
                    addToReturnList(srcEntityModel, cktEnd, returnList, excludedEndpoints);
                    break;
                }
                IHoNum relativeHoNum = null;
                if (Feature.provides(srcPool.getNodeModel(), Feature.SDH_AU3)) {
                    relativeHoNum = baseHoInfo.getStartingHo(framingType);
                } else {
                    relativeHoNum = baseHoInfo.getStartingHo();
                }
                IHoNum startCoord = HoPathDefModel.physicalHo(srcPool, relativeHoNum);
                cktEnd = new HoCircuitEnd(nodeModel, srcEntityModel, startCoord, null, false);
                addToReturnList(srcEntityModel, cktEnd, returnList, excludedEndpoints);
            }

        }
        if (dbgOn()) {
            db.println("getAvailPoolPaths() returning " + returnList.size() + " endpts");
        }
        return returnList;
    }

    /**
     * Exclusion test used for payload type 19 ports. An end with an HO counts as excluded when
     * some excluded end matches it on node id, slot and HO/LO, as decided by
     * areNodeIdAndSlotAndHoLoEqual, and the scan stops at the first match. An end without an HO,
     * such as an auto-assigned one, falls back to equals through contains.
     */
    private void addToReturnListWithSharedPool(NetCircuitEnd cktEnd, List returnList, List excludedEndpoints) {

        boolean found = false;

        if (cktEnd.getHoNum() != null) { // endpoints with an assigned HO
            NetCircuitEnd cEnd = null;
            for (Iterator iter = excludedEndpoints.iterator(); iter.hasNext() && !found;) {
                cEnd = (NetCircuitEnd) iter.next();
                if (NetCircuitEnd.areNodeIdAndSlotAndHoLoEqual(cktEnd, cEnd)) {
                    found = true;
                }
            }
        } else {
            found = excludedEndpoints.contains(cktEnd);
        }

        if (!found) {
            returnList.add(cktEnd);
        }

    }

    /**
     * Every end passes through here. Payload type 19 uses the slot-based comparison; all other
     * payloads use equals against the excluded list. Only the exclusions are checked, not ends
     * already in returnList, so the same end can be added twice.
     */
    private void addToReturnList(IEntityModel entity, NetCircuitEnd cktEnd, List returnList, List excludedEndpoints) {
        if (entity.getPayloadType() == 19) {
            addToReturnListWithSharedPool(cktEnd, returnList, excludedEndpoints);
        } else {
            if (!excludedEndpoints.contains(cktEnd)) {
                returnList.add(cktEnd);
            }
        }
    }

    /**
     * Returns an LO end with null HO and LO, meaning the slot is left to be assigned later. This
     * happens when the port passes LoCircuitEnd.autoAssignCheck or the type is VCAT. Because of
     * the VCAT clause, getAvailPoolPaths offers VCAT types at most this one end, except in the
     * flag variant with isOOEmptyCkt true and backhaulckt false.
     */
    public LoCircuitEnd getAutoAssignedLoCktEnd(INodeModel nodeModel, IEntityModel entityModel, ICircuitType cktType) {
        LoCircuitEnd autoAssignedEnd = null;
        if (LoCircuitEnd.autoAssignCheck(entityModel) || cktType.isVcatCircuitType()) {
            autoAssignedEnd = new LoCircuitEnd(nodeModel, entityModel, null, null, false);
        }
        return autoAssignedEnd;
    }

    /**
     * HO counterpart of the LO method. It returns an HoCircuitEnd with null HO and LO when
     * HoCircuitEnd.autoAssignCheck passes or the type is VCAT, and null otherwise.
     */
    public HoCircuitEnd getAutoAssignedHoCktEnd(INodeModel nodeModel, IEntityModel entityModel, ICircuitType cktType) {
        HoCircuitEnd autoAssignedEnd = null;
        if (HoCircuitEnd.autoAssignCheck(entityModel) || cktType.isVcatCircuitType()) {
            autoAssignedEnd = new HoCircuitEnd(nodeModel, entityModel, null, null, false);
        }
        return autoAssignedEnd;
    }

    /**
     * Removes, in place, every entity whose payload type is not 1, logging each removal when
     * debugging is on. The list must support Iterator.remove.
     */
    private void filterDiagPorts(List entityList) {
        for (Iterator it = entityList.iterator(); it.hasNext();) {
            IEntityModel entity = (IEntityModel) it.next();
            if (entity.getPayloadType() != 1) {
                if (dbgOn()) {
                    db.println("Found an non OCN entity to remove" + entity);
                }
                it.remove();
            }
        }
    }

    /**
     * Builds the drop ports for an existing circuit, which must not be null. It starts from
     * getAvailPortEntities, applies a type-specific filter, then state rules that consider the
     * circuit's sources. After that it removes CE2 unidirectional sources and applies the VCAT,
     * data-card and CE2 restrictions that depend on the source entity.
     */
    protected List getAvailDropPorts(INodeModel nodeModel, CircuitCreatInfo circuitCreatInfo, NetCircuit ckt, boolean getOnlyUnprovPortsForCktTyp) {

        if (dbgOn()) {
            db.println("getAvailDropPorts() at " + nodeModel.getName());
        }
        List entityList = getAvailPortEntities(nodeModel, circuitCreatInfo, getOnlyUnprovPortsForCktTyp, ckt);
        if (dbgOn()) {
            db.println("entityList1 has " + entityList.size() + " entities");
        }

        // An unresolved primary source leaves srcEntityModel null. Every later filter that needs
        // the source is then skipped, and for path types the list stays empty.
        IEntityModel srcEntityModel = null;
        try {
            srcEntityModel = ckt.getPrimarySource().getEntityModel();
        } catch (ObjNotFound e) {
            srcEntityModel = null;
        }
        boolean isTdmSrc = false;
        if (srcEntityModel != null && (srcEntityModel.getModuleModel().getEqType() == 233 || srcEntityModel.getModuleModel().getEqType() == 234)) {
            isTdmSrc = true;
        }

        // On SDH nodes with circuit size 11 and a source on equipment type 233 or 234, the source
        // is replaced by the class type 7 sibling at the source LO's VC3/STS1 position. If several
        // siblings match, the last wins; if none match, the source is unchanged.
        if (nodeModel.getTdmProtocolTypeObj().isSdh() && ckt.getCircuitSize() == 11 && isTdmSrc) {
            int srcPos = ckt.getPrimarySource().getLoNum().getVc3OrSts1();
            List l = srcEntityModel.getParent().getDescendantsOfClassType(7);
            for (int i = 0; i < l.size(); i++) {
                if (((IEntityModel) l.get(i)).getPositionInParent() == srcPos) {
                    srcEntityModel = (IEntityModel) l.get(i);
                }
            }
        }
        List returnList = new LinkedList();

        ICircuitType cType = ckt.getCircuitTypeObj();
        // Och circuit types return the candidate list untouched, skipping all later filters.
        if (cType.isOchncType() || cType.isOchccCircuitType() || cType.isOchTrailTunnelCircuitType()) {
//			already being filtered in getAvailPortEntities()
            return entityList;
        } else if (cType.isEthernetCircuitType() || cType.isTunnelCircuitType()) {
            // Ethernet and tunnel circuits keep only payload types allowed by additionFilter, and
            // only once the circuit's state is non-zero. At state 0 the list stays empty, so no
            // drop port is offered.
            if (ckt.getState() != 0) {
                returnList = additionFilter(entityList);
            }
        } else if (cType.isSVLANType()) {
            // A protected SVLAN circuit at state 0 offers only the entity of its first non-null
            // source. If that entity cannot be resolved, the loop still stops and the result is
            // empty.
            if (circuitCreatInfo.isProtected() && ckt.getState() == 0) {
                List cktSources = ckt.getCktSources();

                for (Iterator it = cktSources.iterator(); it.hasNext();) {
                    NetCircuitEnd member = (NetCircuitEnd) it.next();
                    if (member == null) {
                        continue;
                    }
                    try {
                        returnList.add(member.getEntityModel());
                    } catch (ObjNotFound ex) {
                        if (dbgOn()) {
                            SDebug.printStackTrace(ex);
                        }
                    }
                    // only the first source is used
                    break;
                }
                if (dbgOn()) {
                    db.println("entityList2 has " + returnList.size() + " entities - SVLAN Prot");
                }
                return returnList;
            } else {
                // In states 5 and 6, if this node is one of the circuit nodes, only candidates
                // co-located with the port entity of that node's first SVLAN path are kept. A node
                // absent from the circuit keeps every candidate. A node present but without paths
                // gives an empty list.
                if (ckt.getState() == 5 || ckt.getState() == 6) {
                    List cktNodes = ckt.getCircuitNodes();
                    boolean bfound = false;

                    for (Iterator node_iter = cktNodes.iterator(); node_iter.hasNext();) {
                        NetCircuitNode ckt_node = (NetCircuitNode) node_iter.next();
                        if (ckt_node.getNodeModel().getNodeId() == nodeModel.getNodeId()) {
                            bfound = true;
                            List pathList = ckt_node.getPathList();
                            if (pathList == null || pathList.size() <= 0) {
                                continue;
                            }
                            ISvlanPathDefModel path_model = (ISvlanPathDefModel) pathList.get(0);
                            int entityIdx = path_model.getPortEntityIdx();
                            for (Iterator it = entityList.iterator(); it.hasNext();) {
                                IEntityModel entMOd = (IEntityModel) it.next();
                                if (SvlanCircuitHelper.areEntitiesCoLocatedForL2Ckt(nodeModel, entityIdx, entMOd.getIndex(), true)) {
                                    returnList.add(entMOd);
                                }
                            }
                        }
                    }
                    if (!bfound) {
                        returnList.addAll(entityList);
                    }
                } else {
                    returnList.addAll(entityList);
                }
                if (dbgOn()) {
                    db.println("entityList2 has " + returnList.size() + " entities - SVLAN Prot");
                }
                return returnList;
            }
        } else {
            // Remaining circuit types are filtered by payload compatibility with the source in the
            // circuit's direction. With no known source the list stays empty.
            if (srcEntityModel != null) {
                returnList = filterAvailDropEntities(srcEntityModel, entityList, cType, ckt.getCircuitDir());
            }
        }

        if (dbgOn()) {
            db.println("entityList2 has " + returnList.size() + " entities");
        }

        List filteredEntities = returnList;
        // For a bidirectional circuit at state 0, candidates not used by any source pass straight
        // through. A candidate that is a source passes only if getAvailPortPaths still finds free
        // points on it, after excluding every source end. Null entries are dropped.
        if (ckt.getState() == 0 && ckt.isBidirectional()) {
            filteredEntities = new LinkedList();

            for (Iterator it = returnList.iterator(); it.hasNext();) {
                IEntityModel entity = (IEntityModel) it.next();
                if (entity == null) {
                    continue;
                }

                boolean found = false;
                NetCircuitEnd source = null;
                // The scan stops at the first source on the same node with the same entity index,
                // and source is left holding that match for the slot comparison below.
                for (Iterator iterator = ckt.getCktSources().iterator(); iterator.hasNext() && !found;) {
                    source = (NetCircuitEnd) iterator.next();
                    if (source != null && source.getNodeId() == entity.getNodeModel().getNodeId() && source.getEntityIndex() == entity.getIndex()) {
                        found = true;
                    }
                }
                if (!found) {
                    filteredEntities.add(entity);
                    continue;
                }
                // skip shared-pool entities on the slot of the matching source
                if (entity.getPayloadType() == 19 && entity.getSlot() == source.getSlotNumber()) {
                    continue;
                }

                // The free points are searched with the circuit's own sources excluded. An empty
                // result means the port has no room for a drop, so it is not offered.
                List availPoints = getAvailPortPaths(nodeModel, entity, ckt.getCircuitType(), ckt.getCircuitSize(), ckt.getConfiguredForwardMemberSize(), ckt.getCktSources());
                if (availPoints == null || availPoints.isEmpty()) {
                    continue;
                }

                filteredEntities.add(entity);
            }
        } else if (ckt.getState() == 1 && !ckt.isBidirectional() && !ckt.isMonitorCircuit()
                && ckt.getPrimarySource().getNodeModel() == nodeModel && ckt.getSecondarySource() == null) {

            // A unidirectional, non-monitor circuit at state 1, whose primary source is on this
            // node and which has no secondary source, gets its source entity back as a candidate.
            // This applies unless the primary source is already a drop, matched through
            // NetCircuitDropInfo with 0, or the entity is already listed.
            NetCircuitEnd oppositeEnd = (NetCircuitEnd) ckt.getPrimarySource();
            NetCircuitDropInfo dropInfo = new NetCircuitDropInfo(oppositeEnd, 0);
            if (!ckt.getCktDrops().contains(dropInfo)
                    && srcEntityModel != null && !filteredEntities.contains(srcEntityModel)) {
                filteredEntities.add(srcEntityModel); // restore the active primary drop to allow a second drop
            }

        }

        // For unidirectional circuits whose first source is on a CE2 port, every candidate with
        // that entity index on that node is removed. This runs after the restore step above, so it
        // takes precedence for such sources. Any exception is printed and ends the removal.
        if (!ckt.isBidirectional()) {
            INetCircuitEnd endPoint = null;
            if (ckt.getSources() != null) {
                endPoint = (INetCircuitEnd) ckt.getSources().get(0);
            }
            try {
                if (endPoint != null && isCe2Port(endPoint.getEntityModel())) {
                    int entityIdx = endPoint.getEntityIndex();
                    int nodeId = endPoint.getNodeId();
                    for (Iterator it = filteredEntities.iterator(); it.hasNext();) {
                        IEntityModel entity = (IEntityModel) it.next();
                        if (entity.getEntityIndex() == entityIdx && entity.getNodeModel().getNodeId() == nodeId) {
                            it.remove();
                        }
                    }
                }
            } catch (Exception ex) {
                SDebug.printStackTrace(ex);
            }
        }

        if (dbgOn()) {
            db.println("entityList3 has " + filteredEntities.size() + " entities");
        }

        // srcEntityModel may be null here. The VCAT restrictions depend on it, so they are
        // applied only when the source entity is known.
        if (cType.isVcatCircuitType() && srcEntityModel != null) {
            // VCAT restrictions act only with LCAS mode 1 and a source of payload type 18 or 19;
            // see filterOnVcatRestrictions.
            filterOnVcatRestrictions(srcEntityModel, filteredEntities, circuitCreatInfo.lcasMode());
        }

        if (srcEntityModel != null) {
            int srcEqType = srcEntityModel.getModuleModel().getEqType();
            if (dbgOn()) {
                db.println("getAvailDropPorts() ML2 check for srcEqType " + srcEqType);
            }
            // Data-card sources get the RPR port clash check. Since the CE2 equipment types are
            // also data cards, CE2 sources get both this check and the CE2 filter below.
            if (isDataCard(srcEqType)) {
                if (dbgOn()) {
                    db.println("getAvailDropPorts() has " + filteredEntities.size() + " entities before ML2 check");
                }
                filterMLPorts(srcEntityModel, filteredEntities);
            }
            // CE2 sources may also lose every candidate on their own card, when a full member set
            // can no longer be chosen.
            if (isCe2Port(srcEntityModel)) {
                filterCe2Ports(nodeModel, srcEntityModel, circuitCreatInfo, filteredEntities);
            }
        }

        if (dbgOn()) {
            db.println("getAvailDropPorts() returning " + filteredEntities.size() + " entities");
        }
        return filteredEntities;
    }

    /**
     * filter out rpr ports that clash with the source port.
     *
     * @param srcEntModel
     * @param filteredEntities
     */
    private void filterMLPorts(IEntityModel srcEntModel, List filteredEntities) {
        // The port number serves as the wave band here. For example, a source in RPR mode on port
        // 0 removes a candidate on port 0 when neither side is on equipment type 285 with
        // POS_ON_MLMR.
        int srcWaveBand = srcEntModel.getPort();
        // If the source node lacks RPR_802_17, nothing is filtered. Candidates on nodes lacking it
        // are skipped individually further down.
        if (!Feature.provides(srcEntModel.getNodeModel(), Feature.RPR_802_17)) {
            if (dbgOn()) {
                db.println("East-west enforcement is not supported for NE version:" + srcEntModel.getNodeModel().getSwVersion());
            }
            return;
        }
        boolean isSrcInRprMode = srcEntModel.inRPRMode();

        IModuleModel srcMlModel = srcEntModel.getModuleModel();
        boolean srcIsOnMlmr = false;

        // The flag is set only when the node provides POS_ON_MLMR and the module's equipment type
        // is 285. The inner Feature.provides repeats that test, so the flag is simply true in that
        // case.
        if (Feature.provides(srcEntModel.getNodeModel(), Feature.POS_ON_MLMR) && srcMlModel.getEqType() == 285) {
            srcIsOnMlmr = Feature.provides(srcEntModel.getNodeModel(), Feature.POS_ON_MLMR);
        }

        // Only candidates on data cards and on nodes with RPR_802_17 are examined. Every other
        // candidate stays in the list.
        for (Iterator it = filteredEntities.iterator(); it.hasNext();) {
            IEntityModel entity = (IEntityModel) it.next();
            IModuleModel mlModel = entity.getModuleModel();
            int eqType = mlModel.getEqType();
            int wb = entity.getPort();
            if (!Feature.provides(entity.getNodeModel(), Feature.RPR_802_17)) {
                if (dbgOn()) {
                    db.println("East-west enforcement is not supported for NE version:" + entity.getNodeModel().getSwVersion());
                }
                continue;
            }

            if (isDataCard(eqType)) {
                // A candidate is removed when exactly one of it and the source is in RPR mode.
                if (isSrcInRprMode ^ entity.inRPRMode()) {
                    it.remove();
                    continue;
                }
                boolean entityIsOnMlmr = false;
                if (Feature.provides(entity.getNodeModel(), Feature.POS_ON_MLMR) && mlModel.getEqType() == 285) {
                    entityIsOnMlmr = Feature.provides(entity.getNodeModel(), Feature.POS_ON_MLMR);
                }

                // When only one side is on this MLMR module type, ports are compared against east
                // and west. A source in RPR mode whose port is its module's east port removes
                // candidates on port 0; its west port removes candidates on port 1. The reverse
                // case mirrors this with the candidate module's ports.
                if (srcIsOnMlmr != entityIsOnMlmr) {
                    if (srcIsOnMlmr && !entityIsOnMlmr) {
                        if (isSrcInRprMode && ((srcWaveBand == srcMlModel.getRPREastPort() && wb == 0) || (srcWaveBand == srcMlModel.getRPRWestPort() && wb == 1))) {
                            it.remove();
                        }
                    } else {
                        if (isSrcInRprMode && ((srcWaveBand == 0 && wb == mlModel.getRPREastPort()) || (srcWaveBand == 1 && wb == mlModel.getRPRWestPort()))) {
                            it.remove();
                        }
                    }
                    continue;
                } else {
                    // When both sides are of the same kind, a source in RPR mode removes any
                    // candidate on the same port number.
                    if (isSrcInRprMode && srcWaveBand == wb) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Runs only for VCAT circuits on the source's own node with manual members chosen. It asks
     * getAutoSelectVcatPaths for a full set, excluding the manual members. If the count differs
     * from forwardMembers, or a ProvisionError occurs, every candidate on the source module is
     * removed. For example, with 3 forward members and 2 paths returned, the source card's ports
     * are dropped.
     */
    private void filterCe2Ports(INodeModel nodeModel, IEntityModel srcEntityModel, CircuitCreatInfo circuitCreatInfo, List filteredEntities) {
        ICircuitType cktType = CircuitType.getCircuitType(circuitCreatInfo.type());
        if (!cktType.isVcatCircuitType()) {
            return; // other types are OK
        }

        if (nodeModel.getNodeId() != srcEntityModel.getNodeModel().getNodeId()) {
            return; // remote to src
        }

        IHoLoNum[] manualMembers = circuitCreatInfo.getMemberSrcHoLoNums();
        if (manualMembers == null || manualMembers.length == 0) {
            return; // auto VCAT selection
        }

        boolean anySelect = false;
        try {
            // check whether a full set of members can still be selected besides the manual ones
            IHoLoNum[] path = this.getAutoSelectVcatPaths(srcEntityModel.getNodeModel(),
                    srcEntityModel, circuitCreatInfo.type(), circuitCreatInfo.size(),
                    circuitCreatInfo.forwardMembers(), manualMembers);
            if (path.length == circuitCreatInfo.forwardMembers()) {
                anySelect = true;
            }
        } catch (ProvisionError e) {
            SDebug.printStackTrace(e);
        }

        if (!anySelect) {
            // remove every entity on the source card
            IModuleModel srcModel = srcEntityModel.getModuleModel();
            Iterator it = filteredEntities.iterator();
            while (it.hasNext()) {
                IEntityModel entity = (IEntityModel) it.next();
                if (srcModel.equals(entity.getModuleModel())) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Treats eleven equipment type codes as data cards. getAvailDropPorts checks this for the
     * source, and filterMLPorts checks it again for each candidate.
     */
    private boolean isDataCard(int eqType) {

        switch (eqType) {
            case 62:
            case 102:
            case 103:
            case 163:
            case 164:
            case 187:
            case 221:
            case 229:
            case 283:
            case 284:
            case 285:
                return true;
        }
        return false;
    }

    /**
     * Equipment types 283, 284 and 285 count as CE2 ports. All three also count as data cards in
     * isDataCard. Callers must pass a non-null entity with a module.
     */
    protected static boolean isCe2Port(IEntityModel srcEntityModel) {
        int eqType = srcEntityModel.getModuleModel().getEqType();
        switch (eqType) {
            case 283:
            case 284:
            case 285:
                return true;
        }
        return false;
    }

    /**
     * getAvailDropPoints - after an source entity has been selected along with
     * a specific source point, the list of available drop points is gathered.
     *
     * @param nodeModel - the specified node to search
     * @param srcEntityModel - the specified, selected entity
     * @param ckt - info about the circuit being created, specifically the size
     * of the circuit and the type.
     * @return a list of drop points, or paths.
     */
    protected List getAvailDropPoints(INodeModel nodeModel, IEntityModel srcEntityModel, NetCircuit ckt) {
        // Lists the drop points on the selected entity for an existing circuit, with the circuit's
        // sources excluded. Open-ended VCAT circuits use the flag overload. SDH size-11 circuits
        // on equipment types 233 and 234 use position matching. Finally the primary source end may
        // be added back for simple unidirectional circuits.
        if (dbgOn()) {
            db.println("getAvailDropPoints() for " + ckt.getCircuitName());
        }

        List returnList = null;

        // Open-ended VCAT circuits always pass isOOEmptyCkt true. backhaulckt is true only at
        // non-zero state for a backhaul circuit on equipment type 285, which is the one case where
        // an auto-assigned end may replace explicit paths.
        if (ckt instanceof NetVcatCircuit
                && ((NetVcatCircuit) ckt).isOpenEndedVcatCircuit()) {
            if (((NetVcatCircuit) ckt).getState() != 0) {
                if (NetCircuit.isBackHaulVcatCircuit(ckt) && srcEntityModel
                        .getModuleModel().getEqType() == 285) {
                    returnList = getAvailPortPaths(nodeModel,
                            srcEntityModel, ckt.getCircuitType(),
                            ckt.getCircuitSize(),
                            ckt.getConfiguredForwardMemberSize(),
                            ckt.getCktSources(), true, true);
                } else {
                    returnList = getAvailPortPaths(nodeModel,
                            srcEntityModel, ckt.getCircuitType(),
                            ckt.getCircuitSize(),
                            ckt.getConfiguredForwardMemberSize(),
                            ckt.getCktSources(), true, false);
                }
            } else {
                returnList = getAvailPortPaths(nodeModel,
                        srcEntityModel, ckt.getCircuitType(),
                        ckt.getCircuitSize(),
                        ckt.getConfiguredForwardMemberSize(),
                        ckt.getCktSources(), true, false);
            }
        } else {
            // The protocol type is taken from the selected entity's node, and dstEntityModel holds
            // the circuit's primary source entity, or null if it cannot be resolved.
            ITdmProtocolType protocolType = Network.instance().findNetElem(srcEntityModel.getNodeModel()).getTdmProtocolTypeObj();
            IEntityModel dstEntityModel = null;
            try {
                dstEntityModel = ckt.getPrimarySource().getEntityModel();
            } catch (ObjNotFound ex) {
                dstEntityModel = null;
            }

            // isDstTdmSrc describes the selected entity, srcEntityModel. isSrcTdmSrc describes the
            // primary source, dstEntityModel, and stays false when that source is unknown.
            boolean isDstTdmSrc = srcEntityModel.getModuleModel().getEqType() == 233
                    || srcEntityModel.getModuleModel().getEqType() == 234 ? true : false;
            boolean isSrcTdmSrc = false;
            if (dstEntityModel != null) {
                isSrcTdmSrc = dstEntityModel.getModuleModel().getEqType() == 233
                        || dstEntityModel.getModuleModel().getEqType() == 234 ? true : false;
            }

            // When both ends are on equipment type 233 or 234, on SDH with size 11, em becomes the
            // primary source's class type 7 sibling at the source LO's VC3/STS1 position. Slots
            // are then offered only at positions of the selected entity's siblings that are
            // compatible with em.
            if (isDstTdmSrc && protocolType.isSdh() && ckt.getCircuitSize() == 11 && isSrcTdmSrc) {

                IEntityModel em = null;
                int srcPos = ckt.getPrimarySource().getLoNum().getVc3OrSts1();
                List lst = dstEntityModel.getParent().getDescendantsOfClassType(7);
                for (int i = 0; i < lst.size(); i++) {
                    int pos = ((IEntityModel) (lst.get(i))).getPositionInParent();
                    if (pos == srcPos) {
                        em = (IEntityModel) (lst.get(i));
                    }
                }
                List dstNodeSrcList = srcEntityModel.getParent().getDescendantsOfClassType(7);
                returnList = getAvailPortPaths(nodeModel, srcEntityModel, ckt.getCircuitType(),
                        ckt.getCircuitSize(), ckt.getConfiguredForwardMemberSize(),
                        ckt.getCktSources(), em, dstNodeSrcList);

            } else if (isDstTdmSrc && protocolType.isSdh() && ckt.getCircuitSize() == 11) {

                // When only the selected entity qualifies, its siblings are checked for
                // compatibility against the primary source entity itself, which may be null.
                List dstNodeSrcList = srcEntityModel.getParent().getDescendantsOfClassType(7);
                returnList = getAvailPortPaths(nodeModel, srcEntityModel, ckt.getCircuitType(),
                        ckt.getCircuitSize(), ckt.getConfiguredForwardMemberSize(),
                        ckt.getCktSources(), dstEntityModel, dstNodeSrcList);

            } else {
                // All other cases use the plain overload, excluding only the circuit's sources.
                returnList = getAvailPortPaths(nodeModel, srcEntityModel, ckt.getCircuitType(),
                        ckt.getCircuitSize(), ckt.getConfiguredForwardMemberSize(),
                        ckt.getCktSources());
            }
        }

// For a unidirectional circuit without a secondary source, the primary source
// is added back to the drop points unless it is already a drop.

        IEntityModel srcEntModel = null;
        // The primary source entity is resolved again here, because the branches above may not
        // have done so.
        try {
            srcEntModel = ckt.getPrimarySource().getEntityModel();
        } catch (ObjNotFound e) {
            srcEntModel = null;
        }

        // The selected entity must be the same object as the source entity; reference equality is
        // used, not equals. The returned list must accept add, which holds for the ArrayList that
        // getAvailPortPaths builds.
        if (!ckt.isBidirectional() && !ckt.isMonitorCircuit()
                && ckt.getPrimarySource() != null
                && ckt.getPrimarySource().getNodeModel() == nodeModel
                && srcEntModel != null && srcEntModel == srcEntityModel
                && ckt.getSecondarySource() == null) {
            NetCircuitEnd oppositeEnd = (NetCircuitEnd) ckt.getPrimarySource();
            NetCircuitDropInfo dropInfo = new NetCircuitDropInfo(oppositeEnd, 0);
            if (!ckt.getCktDrops().contains(dropInfo)) {
                returnList.add(oppositeEnd);
            }

        }

        if (dbgOn()) {
            db.println("getAvailDropPoints() returning " + returnList.size() + " points");
        }

        return returnList;
    }

    /**
     * LO and LO VCAT candidates are filtered on payload only when the source node's protocol is
     * not SONET. HO and HO VCAT are always filtered. Every other type gets back the same list
     * object unchanged.
     */
    protected List filterAvailDropEntities(IEntityModel srcEntityModel, List entityList,
            ICircuitType circuitType, int circuitDir) {
        if (circuitType.isLoCircuitType() || circuitType.isLoVcatCircuitType()) {
            ITdmProtocolType protocolType = Network.instance()
                    .findNetElem(srcEntityModel.getNodeModel())
                    .getTdmProtocolTypeObj();
            if (!protocolType.isSonet()) {
                return filterOnPayloadType(srcEntityModel, entityList, circuitDir);
            }
        } else if (circuitType.isHoCircuitType() || circuitType.isHoVcatCircuitType()) {
            return filterOnPayloadType(srcEntityModel, entityList, circuitDir);
        }
        return entityList;
    }

    /**
     * Keeps candidates that are payload compatible with the source in the given direction. On SDH,
     * candidates on equipment type 233 or 234 are added once per compatible class type 7 sibling,
     * and once more if they are compatible themselves. For example, two compatible siblings plus
     * the candidate itself gives three entries.
     */
    private List filterOnPayloadType(IEntityModel srcEntity, List entityList, int dir) {
        LinkedList returnList = new LinkedList();
        Iterator it = entityList.iterator();

        // The protocol comes from the source's node, and it decides whether the sibling check runs
        // for every candidate.
        ITdmProtocolType protocolType = Network.instance().findNetElem(srcEntity.getNodeModel()).getTdmProtocolTypeObj();

        while (it.hasNext()) {
            IEntityModel entity = (IEntityModel) it.next();

            if (entity.getModuleModel().getEqType() == 233
                    || entity.getModuleModel().getEqType() == 234) {
                if (protocolType.isSdh()) {

                    List lst = entity.getParent().getDescendantsOfClassType(7);
                    for (int i = 0; i < lst.size(); i++) {
                        if (PayloadTypeCompatibility.isCompatible(srcEntity, (IEntityModel) lst.get(i), dir)) {
                            returnList.add(entity);
                        }
                    }
                }
            }

            if (PayloadTypeCompatibility.isCompatible(srcEntity, entity, dir)) {
                returnList.add(entity);
            }
        }
        return returnList;
    }

    /**
     * Applies only with LCAS mode 1 and a source of payload type 18 or 19 that is not on a module
     * of equipment type 164 or 229. In that case, when both the source entity and a candidate have
     * entity equipment type 165, the candidate stays only if its module's equipment type is 164.
     */
    private void filterOnVcatRestrictions(IEntityModel srcEntityModel, List dst, int lcasMode) {
        if (lcasMode != 1) {
            return;
        }

        int srcPayloadType = srcEntityModel.getPayloadType();
        int srcEqt = srcEntityModel.getModuleModel().getEqType();
        if ((srcPayloadType != 18 && srcPayloadType != 19)
                || srcEqt == 164 || srcEqt == 229) {
            return;
        }

        for (Iterator it = dst.iterator(); it.hasNext();) {
            IEntityModel don = (IEntityModel) it.next();
            int dstEqt = don.getEqType();
            int srcEntityEqt = srcEntityModel.getEqType();
            int dstModuleEqt = don.getModuleModel().getEqType();
            if (srcEntityEqt == 165 && dstEqt == 165) {
                if (dstModuleEqt != 164) {
                    it.remove();
                }
            }
        }
    }

    /**
     * Builds a new list keeping payload types 1, 2 and 7 on SONET nodes and type 9 on SDH nodes.
     * The protocol is looked up for each candidate's own node.
     */
    private List additionFilter(List srcList) {
        LinkedList filterList = new LinkedList();

        for (Iterator it = srcList.iterator(); it.hasNext();) {
            IEntityModel entity = (IEntityModel) it.next();

            int pType = entity.getPayloadType();
            ITdmProtocolType protocolType = Network.instance().findNetElem(entity.getNodeModel()).getTdmProtocolTypeObj();
            if (((pType == 1) || pType == 7 || pType == 2) && protocolType.isSonet()) {
                filterList.add(entity);
            } else if (pType == 9 && protocolType.isSdh()) {
                filterList.add(entity);
            }
        }

        return filterList;
    }

    /**
     * Static helper for HO circuit nodes only; any other node type gets an empty list. It asks the
     * entity table for destinations relative to the given source index, using the node's path
     * width and the circuit's direction, without limiting to unprovisioned ports.
     */
    public static List getAvailEntitiesForDstHo(NetCircuitNode cNode, int srcEntityIndex) {
        if (! (cNode instanceof HoCircuitNode))
            return new ArrayList();
        INodeModel nodeModel = cNode.getNodeModel();
        IEntityTableModel eTableModel = null;
        if (nodeModel != null) {
            eTableModel = nodeModel.getEntityTable();
        }
        if (eTableModel == null) {
            return new ArrayList();
        }
        List avList = eTableModel.getAvailEntitiesForDstHo(srcEntityIndex, cNode.getPathWidth(),
                cNode.getCircuit().getCircuitDir(), false/*UnprovisonedOnly*/);
        return avList;
    }

    /**
     * Same lookup for secondary HO entities. Unlike the destination variant, it does not check
     * that the node is an HoCircuitNode.
     */
    public static List getAvailEntitiesForSecHo(NetCircuitNode cNode, int srcEntityIndex) {
        INodeModel nodeModel = cNode.getNodeModel();
        IEntityTableModel eTableModel = null;
        if (nodeModel != null) {
            eTableModel = nodeModel.getEntityTable();
        }
        if (eTableModel == null) {
            return new ArrayList();
        }

        List avList = eTableModel.getAvailEntitiesForSecHo(srcEntityIndex, cNode.getPathWidth(),
                cNode.getCircuit().getCircuitDir(), false/*UnprovisonedOnly*/);
        return avList;
    }

    /**
     * Resolves the entity behind an end directly. A span is resolved relative to this node's
     * network element. Any other object, or a failed lookup of either kind, gives null.
     */
    public static IEntityModel getEntityModelForPath(NetCircuitNode cNode, Object anObj) {
        IEntityModel iEntityModel = null;
        try {
            if (anObj instanceof NetCircuitEnd) {
                iEntityModel = ((NetCircuitEnd) anObj).getEntityModel();
            } else if (anObj instanceof NetCircuitSpan) {
                INetElement node = cNode.getNetElement();
                iEntityModel = ((NetCircuitSpan) anObj).getEntityModel(node);
            }
        } catch (AbstractCmsNoSuchEntityException ex) {
            iEntityModel = null;
        } catch (ObjNotFound e) {
            iEntityModel = null;
        }
        return iEntityModel;

    }

    /**
     * Proposes VCAT members for a new source with nothing excluded, using the creation info's
     * type, size and forward member count. A null info gives an empty array.
     */
    public IHoLoNum[] getSourceAutoSelectVcatPaths(INodeModel srcNodeModel, IEntityModel srcEntityModel, CircuitCreatInfo circuitCreatInfo) throws ProvisionError {
        if (dbgOn()) {
            db.println("getSourceAutoSelectVcatPaths @ " + srcNodeModel);
        }
        if (circuitCreatInfo == null) {
            return new IHoLoNum[0];
        }

        IHoLoNum[] autoSelectPaths = getAutoSelectVcatPaths(srcNodeModel, srcEntityModel,
                circuitCreatInfo.type(), circuitCreatInfo.size(), circuitCreatInfo.forwardMembers(), new IHoLoNum[0]);
        return autoSelectPaths;
    }

    /**
     * Returns an empty array unless the node provides CE2_MANUAL_VCAT and the entity is a CE2 port
     * with at least one pool. Only the first pool of the port is asked, and a ProvisionError it
     * throws propagates to the caller.
     */
    public IHoLoNum[] getAutoSelectVcatPaths(INodeModel srcNodeModel,
            IEntityModel srcEntityModel, int circuitType, int circuitSize,
            int numMembers, IHoLoNum[] excludedPaths) throws ProvisionError {

        IHoLoNum[] selectPaths = new IHoLoNum[0];
        if (srcNodeModel == null || srcEntityModel == null) {
            return selectPaths;
        }

        if (dbgOn()) {
            db.println("getAutoSelectVcatPaths(" + srcNodeModel.getName()
                    + "::" + Integer.toHexString(srcEntityModel.getEntityIndex())
                    + ") excluded paths=" + excludedPaths.length);
        }

        if (!Feature.provides(srcNodeModel, Feature.CE2_MANUAL_VCAT)) {
            return selectPaths;
        } else if (!isCe2Port(srcEntityModel)) {
            return selectPaths;
        }

        IPoolModel[] poolList = srcNodeModel.getPoolModels().getPoolModels(srcEntityModel.getEntityIndex());
        if (poolList == null || poolList.length == 0) {
            return selectPaths;
        }

        IPoolModel poolModel = poolList[0];
        selectPaths = poolModel.getAutoSelectVcatPaths(circuitType, circuitSize, (short) numMembers, excludedPaths);

        if (dbgOn()) {
            db.println("getAutoSelectVcatPaths(" + srcNodeModel.getName()
                    + "::" + Integer.toHexString(srcEntityModel.getEntityIndex()) + ") returning " + selectPaths.length + " paths");
            for (int i = 0; i < selectPaths.length; i++) {
                db.println("Ho: " + selectPaths[i].getHoNum() + ", Lo: " + selectPaths[i].getLoNum());
            }
        }

        return selectPaths;
    }

    /**
     * Same gating as getAutoSelectVcatPaths, returning the first pool's path state info for the
     * type and size. An empty array is returned when any condition fails.
     */
    public IPathStateInfo[] getAllPathStateInfo(INodeModel srcNodeModel, IEntityModel srcEntityModel, int circuitType, int circuitSize) throws ProvisionError {

        IPathStateInfo[] pathStateInfo = new IPathStateInfo[0];
        if (srcNodeModel == null || srcEntityModel == null) {
            return pathStateInfo;
        }

        if (dbgOn()) {
            db.println("getAllPathStateInfo(" + srcNodeModel.getName() + "::" + Integer.toHexString(srcEntityModel.getEntityIndex()));
        }

        if (!Feature.provides(srcNodeModel, Feature.CE2_MANUAL_VCAT)) {
            return pathStateInfo;
        } else if (!isCe2Port(srcEntityModel)) {
            return pathStateInfo;
        }

        IPoolModel[] poolList = srcNodeModel.getPoolModels().getPoolModels(srcEntityModel.getEntityIndex());
        if (poolList == null || poolList.length == 0) {
            return pathStateInfo;
        }

        IPoolModel poolModel = poolList[0];
        pathStateInfo = poolModel.getAllPathStateInfo(circuitType, circuitSize);

        if (dbgOn()) {
            db.println("getAllPathStateInfo(" + srcNodeModel.getName() + "::" + Integer.toHexString(srcEntityModel.getEntityIndex())
                    + ") returning " + pathStateInfo.length + " paths");
        }

        return pathStateInfo;
    }

    /**
     * Collects the HO/LO pairs named in the path state info. A ProvisionError is printed and
     * yields an empty set, which makes filterOutDisallowedHoLos remove every pair. Membership
     * relies on HoLoNum's equals and hashCode.
     */
    private Set<IHoLoNum> getCe2CandidateHoLoNums(INodeModel srcNodeModel, IEntityModel srcEntityModel, int circuitType, int circuitSize) {
        Set<IHoLoNum> candidateHoLoNums = new HashSet<IHoLoNum>();

        IPathStateInfo[] pathStateInfo = new IPathStateInfo[0];
        try {
            pathStateInfo = getAllPathStateInfo(srcNodeModel, srcEntityModel, circuitType, circuitSize);
        } catch (ProvisionError ex) {
            SDebug.printStackTrace(ex);
        }

        for (int i = 0; i < pathStateInfo.length; i++) {
            candidateHoLoNums.add(new HoLoNum(pathStateInfo[i].getHoNum(), pathStateInfo[i].getLoNum()));
        }

        if (dbgOn()) {
            db.println("getCe2CandidateHoNums() returns " + candidateHoLoNums.size() + "holo numbers: " + candidateHoLoNums);
        }
        return candidateHoLoNums;
    }

    /**
     * Removes, in place, every pair that is not a candidate, so the caller's list must support
     * Iterator.remove.
     */
    private void filterOutDisallowedHoLos(List<IHoLoNum> holoNums, INodeModel srcNodeModel, IEntityModel srcEntityModel, int circuitType, int circuitSize) {
        if (dbgOn()) {
            db.println("Before filter, " + holoNums.size() + " items");
        }

        Set<IHoLoNum> candidateHoLoNums = getCe2CandidateHoLoNums(srcNodeModel, srcEntityModel, circuitType, circuitSize);

        for (Iterator it = holoNums.iterator(); it.hasNext();) {
            IHoLoNum holoNum = (IHoLoNum) it.next();
            if (!candidateHoLoNums.contains(holoNum)) {
                it.remove();
            }
        }

        if (dbgOn()) {
            db.println("After filter, " + holoNums.size() + " items");
        }

    }

}
