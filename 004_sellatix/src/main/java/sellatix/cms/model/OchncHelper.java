/*
 * Finds the ports that an OCHNC optical channel uses on a node: line ports, add and drop ports,
 * reverse ports and splitter (Y-cable) ports. It queries the node's optics topology model and
 * turns the integer entity indexes it returns into models through the node's entity table.
 * Behaviour branches on node features: colorless/directionless nodes ask the topology for port
 * lists directly, while other nodes derive ports from the available OCHNC path entities and, where
 * needed, a reverse entity pair. Most failures are caught and logged, so callers get null, an
 * empty list or array, or 0 instead. All methods are static, and the only shared state is the
 * debug logger.
 */
package sellatix.cms.model;

import sellatix.cms.ncp.CircuitCreatInfo;
import sellatix.cms.route.xLinkNotUsable;
import sellatix.cms.topo.INetElement;
import sellatix.cms.ui.Wavelength;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * This class provides utility methods used for the management of the OCHNC connections.
 */
public class OchncHelper {

    /**
     * Debug channel; almost all diagnostics and many stack traces are printed only while db.on()
     * is true, so failures in those paths are silent otherwise.
     */
    private static final SDebug db = new SDebug("OchncHelper");
    /**
     * Common indexes to identify wrk and prt fiber
     */
    private static final int WRK_LINE_IDX = 0;
    /**
     * Position of the protected line entity in an OCHNC path array; the working entity is at
     * position 0.
     */
    private static final int PRT_LINE_IDX = 1;
    /**
     * Positions inside the two-element array from getOchncLineReverseEntitiesPair: element 0 is
     * the line-in entity, element 1 the line-out entity.
     */
    private static final int REV_LINE_IN_IDX = 0;
    private static final int REV_LINE_OUT_IDX = 1;

    /**
     * On colorless/directionless nodes the topology's out ports come first, then its in ports. On
     * other nodes the result has at most two entries, the working out port then the working in
     * port, and protected ports are never included. If the second topology call throws, the out
     * ports already added stay in the list.
     */
    public static List<IEntityModel> getInOutLinePorts(int channel, IEntityModel chassis) {
        List<IEntityModel> entities = new ArrayList<>();
        if (chassis.getNodeModel().provides(Feature.COLOR_DIR_LESS)) {
            INodeOpticsTopologyModel topo = chassis.getNodeModel().getINodeOpticsTopologyModel();
            try {
                entities.addAll(topo.getOchncAllLineOutPorts(chassis.getEntityIndex(), channel));
                entities.addAll(topo.getOchncAllLineInPorts(chassis.getEntityIndex(), channel));
            } catch (Exception anyEx) {
                SDebug.printStackTrace(anyEx);
            }
        } else {
            IEntityModel p = getOutLinePort(WRK_LINE_IDX, channel, chassis);
            if (p != null) {
                entities.add(p);
            }
            p = getInLinePort(WRK_LINE_IDX, channel, chassis);
            if (p != null) {
                entities.add(p);
            }
        }
        return entities;
    }

    /**
     * Colorless/directionless nodes return the topology's full out-port list; other nodes return
     * at most the single working out port. A topology exception leaves the list empty.
     */
    public static List<IEntityModel> getOutLinePorts(int channel, IEntityModel chassis) {
        List<IEntityModel> entities = new ArrayList<>();
        if (chassis.getNodeModel().provides(Feature.COLOR_DIR_LESS)) {
            INodeOpticsTopologyModel topo;
            try {
                topo = chassis.getNodeModel().getINodeOpticsTopologyModel();
                // The list returned by the topology replaces the local one and is handed to the
                // caller as is, without being copied here.
                entities = topo.getOchncAllLineOutPorts(chassis.getEntityIndex(), channel);
            } catch (Exception anyEx) {
                SDebug.printStackTrace(anyEx);
            }
        } else {
            IEntityModel p = getOutLinePort(WRK_LINE_IDX, channel, chassis);
            if (p != null) {
                entities.add(p);
            }
        }

        return entities;
    }

    /**
     *
     * @param channel
     * @param chassis
     * @return null if the node reports more than one entity or no entity at all
     */
    public static IEntityModel getWorkingOutLinePort(int channel, IEntityModel chassis) {
        // On colorless/directionless nodes the topology must report exactly one working out port;
        // with zero or, say, two ports the result is null. Other nodes resolve the port from
        // position 0 of the OCHNC path.
        if (chassis.getNodeModel().provides(Feature.COLOR_DIR_LESS)) {
            INodeOpticsTopologyModel topo;
            try {
                topo = chassis.getNodeModel().getINodeOpticsTopologyModel();
                List<IEntityModel> linePorts = topo.getOchncWorkingLineOutPorts(chassis.getEntityIndex(), channel);
                if (linePorts.size() == 1) {
                    return linePorts.get(0);
                }
                return null;
            } catch (Exception anyEx) {
                SDebug.printStackTrace(anyEx);
            }
        } else {
            return getOutLinePort(WRK_LINE_IDX, channel, chassis);
        }

        return null;
    }

    /**
     *
     * @param channel
     * @param chassis
     * @return null if the node reports more than one entity or no entity at all
     */
    public static IEntityModel getProtectedOutLinePort(int channel, IEntityModel chassis) {
        // Same rule as the working variant, but it uses the topology's protected list, or position
        // 1 of the OCHNC path on nodes without colorless/directionless support.
        if (chassis.getNodeModel().provides(Feature.COLOR_DIR_LESS)) {
            INodeOpticsTopologyModel topo;
            try {
                topo = chassis.getNodeModel().getINodeOpticsTopologyModel();
                List<IEntityModel> linePorts = topo.getOchncProtectedLineOutPorts(chassis.getEntityIndex(), channel);
                if (linePorts.size() == 1) {
                    return linePorts.get(0);
                }
                return null;
            } catch (Exception anyEx) {
                SDebug.printStackTrace(anyEx);
            }
        } else {
            // If the path array has only one entity, reading position 1 raises an exception inside
            // getOutLinePort, and its catch turns that into null.
            return getOutLinePort(PRT_LINE_IDX, channel, chassis);
        }

        return null;
    }


    /**
     * Returns the line out port of the OCHNC path for the given channel.
     */
    private static IEntityModel getOutLinePort(int wrkPrtIdx, int channel, IEntityModel chassis) {

        // For an add port, the path entity at the requested position is itself the line-out port.
        // For any other port, the reverse entity pair of that line entity and this port is looked
        // up, and its line-out element is the answer.
        try {
            INodeModel node = chassis.getNodeModel();
            int[] pathEntities = getOutPoints(channel, chassis, node);

            if (db.on()) {
                db.println("Found " + pathEntities.length + " outpoints for channel " + channel + ", port 0x" + Integer.toHexString(chassis.getEntityIndex()));
                for (int i = 0; i < pathEntities.length; ++i) {
                    db.println(i + ": 0x" + Integer.toHexString(pathEntities[i]));
                }
            }

            // if needed, search the inverse port
            if (OchPortsHelper.isAddPort(chassis)) {
                // No length check precedes this index, so a short path array ends in the catch
                // below and yields null.
                return entModelFromIndex(node, pathEntities[wrkPrtIdx]);
            } else {
                // search channel inverse port
                int lineIdx = pathEntities[wrkPrtIdx];
                // The chassis' own index is passed as the second argument of the reverse-pair
                // lookup, after the line index.
                int addPort = chassis.getEntityIndex();

                // get the inverse entities for the line
                int[] revEntities = getOchncLineReverseEntitiesPair(node, channel, lineIdx, addPort);
                if (db.on()) {
                    db.println("Found " + revEntities.length + " reverse pairs for 0x" + Integer.toHexString(lineIdx) + ", 0x" + Integer.toHexString(addPort));
                    for (int i = 0; i < revEntities.length; ++i) {
                        db.println(i + ": 0x" + Integer.toHexString(revEntities[i]));
                    }
                }

                // Element 1 of the reverse pair is the line-out side.
                return entModelFromIndex(node, revEntities[REV_LINE_OUT_IDX]);
            }
        } catch (Exception anyEx) {
            // Any failure, including a missing entity, a short array or a topology error, yields
            // null; the stack trace is printed only when debugging is on.
            if (db.on()) {
                SDebug.printStackTrace(anyEx);
            }
        }
        return null;
    }

    /**
     * Colorless/directionless nodes return the topology's full in-port list; other nodes return at
     * most the working in port. A topology exception leaves the list empty.
     */
    public static List<IEntityModel> getInLinePorts(int channel, IEntityModel chassis) {
        List<IEntityModel> entities = new ArrayList<>();
        if (chassis.getNodeModel().provides(Feature.COLOR_DIR_LESS)) {
            INodeOpticsTopologyModel topo;
            try {
                topo = chassis.getNodeModel().getINodeOpticsTopologyModel();
                entities = topo.getOchncAllLineInPorts(chassis.getEntityIndex(), channel);
            } catch (Exception anyEx) {
                SDebug.printStackTrace(anyEx);
            }
        } else {
            IEntityModel p = getInLinePort(WRK_LINE_IDX, channel, chassis);
            if (p != null) {
                entities.add(p);
            }
        }

        return entities;
    }

    /**
     * Returns null unless the topology reports exactly one working in port; other nodes use
     * position 0 of the OCHNC path.
     */
    public static IEntityModel getWorkingInLinePort(int channel, IEntityModel chassis) {
        if (chassis.getNodeModel().provides(Feature.COLOR_DIR_LESS)) {
            INodeOpticsTopologyModel topo;
            try {
                topo = chassis.getNodeModel().getINodeOpticsTopologyModel();
                List<IEntityModel> linePorts = topo.getOchncWorkingLineInPorts(chassis.getEntityIndex(), channel);
                if (linePorts.size() == 1) {
                    return linePorts.get(0);
                }
                return null;
            } catch (Exception anyEx) {
                SDebug.printStackTrace(anyEx);
            }
        } else {
            return getInLinePort(WRK_LINE_IDX, channel, chassis);
        }
        return null;
    }

    /**
     * Same rule as getWorkingInLinePort, but it uses the protected in-port list or position 1 of
     * the path.
     */
    public static IEntityModel getProtectedInLinePort(int channel, IEntityModel chassis) {
        if (chassis.getNodeModel().provides(Feature.COLOR_DIR_LESS)) {
            INodeOpticsTopologyModel topo;
            try {
                topo = chassis.getNodeModel().getINodeOpticsTopologyModel();
                List<IEntityModel> linePorts = topo.getOchncProtectedLineInPorts(chassis.getEntityIndex(), channel);
                if (linePorts.size() == 1) {
                    return linePorts.get(0);
                }
                return null;
            } catch (Exception anyEx) {
                SDebug.printStackTrace(anyEx);
            }
        } else {
            return getInLinePort(PRT_LINE_IDX, channel, chassis);
        }
        return null;
    }

    /**
     * Mirrors getOutLinePort with the add-port test inverted. A non-add port's path entity is the
     * line-in port itself, while an add port goes through the reverse pair and takes its line-in
     * element.
     */
    private static IEntityModel getInLinePort(int wrkPrtIdx, int channel, IEntityModel chassis) {

        try {
            INodeModel node = chassis.getNodeModel();
            int[] pathEntities = getOutPoints(channel, chassis, node);

            if (db.on()) {
                db.println("Found " + pathEntities.length + " outpoints for channel " + channel + ", port 0x" + Integer.toHexString(chassis.getEntityIndex()));
                for (int i = 0; i < pathEntities.length; ++i) {
                    db.println(i + ": 0x" + Integer.toHexString(pathEntities[i]));
                }
            }

            // Guard against short paths. With a single path entity and wrkPrtIdx 1, this returns
            // null directly instead of failing on the array access.
            if (wrkPrtIdx >= pathEntities.length) {
                return null;
            }
            // If the port is not an add port, return the index from the OCHNC path
            if (!OchPortsHelper.isAddPort(chassis)) {
                // For non-add ports the path entity at the working or protected position is
                // returned unchanged.
                return entModelFromIndex(node, pathEntities[wrkPrtIdx]);
            } else {
                // search channel inverse port
                int lineIdx = pathEntities[wrkPrtIdx];
                int addPort = chassis.getEntityIndex();

                // get the inverse entities for the line
                int[] revEntities = getOchncLineReverseEntitiesPair(node, channel, lineIdx, addPort);
                if (db.on()) {
                    db.println("Found " + revEntities.length + " reverse pairs for 0x" + Integer.toHexString(lineIdx) + ", 0x" + Integer.toHexString(addPort));
                    for (int i = 0; i < revEntities.length; ++i) {
                        db.println(i + ": 0x" + Integer.toHexString(revEntities[i]));
                    }
                }

                // Element 0 of the reverse pair is the line-in side.
                return entModelFromIndex(node, revEntities[REV_LINE_IN_IDX]);
            }
        } catch (Exception anyEx) {
            if (db.on()) {
                SDebug.printStackTrace(anyEx);
            }
        }
        return null;
    }

    // The call is different if the node provides passive units
    private static int[] getOchncLineReverseEntitiesPair(INodeModel node, int channel, int idx1, int idx2)
            throws AlreadyInUse, NoSuchEquipment, WrongPathType {
        // Nodes with passive units need the channel for the reverse lookup; other nodes use only
        // the two indexes. Exceptions pass up to the caller, which catches them.
        if (node.provides(Feature.PASSIVE_UNITS)) {
            return node.getINodeOpticsTopologyModel().getOchncLineReverseEntitiesPair(channel, idx1, idx2);
        } else {
            return node.getINodeOpticsTopologyModel().getOchncLineReverseEntitiesPair(idx1, idx2);
        }
    }

    /**
     * Returns the single reverse port for the given channel, or null if there is none
     * or more than one.
     */
    public static IEntityModel getReversePort(int channel, IEntityModel entPort) {
        // getReversePorts always returns a single element on nodes without colorless/directionless
        // support, and that element may be null. In that case this method returns the element
        // itself, so null here can mean either "no reverse" or "more than one".
        List<IEntityModel> rev = getReversePorts(channel, entPort);
        if (rev.size() == 1) {
            return rev.get(0);
        } else {
            return null;
        }
    }

    /**
     * Returns the list of reverse ports for the given channel.
     *
     * @param channel
     * @param entPort
     * @return
     */

    public static List<IEntityModel> getReversePorts(int channel, IEntityModel entPort) {
        // Colorless/directionless nodes get the reverse index list from the topology. Other nodes
        // get a one-element list built by getLineReverseEntitiesPair.
        INodeModel node = entPort.getNodeModel();
        List<IEntityModel> entities = new LinkedList<>();

        if (node.provides(Feature.COLOR_DIR_LESS)) {
            try {
                // Indexes that do not resolve in the entity table are dropped, so the list can be
                // shorter than the topology's array. On any exception the empty list below is
                // returned.
                return entModelFromIndex(node, node.getINodeOpticsTopologyModel().getOchncReversePorts(channel, entPort.getEntityIndex()));
            } catch (Exception anyEx) {
                if (db.on()) {
                    SDebug.printStackTrace(anyEx);
                }
            }
            return entities;
        }
        // The added element can be null, so this list has size 1 even when no reverse entity was
        // found.
        entities.add(getLineReverseEntitiesPair(channel, entPort));
        return entities;
    }

    /**
     * Retrieves the reverse entity of the OCHNC path on the line side for the given port.
     */
    private static IEntityModel getLineReverseEntitiesPair(int channel, IEntityModel entVm) {

        // Finds the reverse entity on the line side. The port and the first path entity are
        // ordered as (line, add) for the lookup, then the element opposite to the port's direction
        // is taken. For example, an Rx port P whose path starts with A queries pair(P, A) and
        // returns its line-out element. A non-Rx port Q whose path starts with L queries pair(L,
        // Q) and returns its line-in element.
        IEntityModel entModel = null;
        INodeModel node = entVm.getNodeModel();
        try {

            int[] pathEntities = getOutPoints(channel, entVm, node);

            if (db.on()) {
                db.println("Found " + pathEntities.length + " outpoints for channel " + channel + ", port 0x" + Integer.toHexString(entVm.getEntityIndex()));
                for (int i = 0; i < pathEntities.length; ++i) {
                    db.println(i + ": 0x" + Integer.toHexString(pathEntities[i]));
                }
            }

            // An empty path, for example when the path is in use and the exception reported no
            // index, means there is nothing to pair with, so the result is null.
            if (pathEntities.length == 0) {
                if (db.on()) {
                    db.println("No reverse found for channel " + channel + ", port 0x" + Integer.toHexString(entVm.getEntityIndex()));
                }
                return null;
            }

            // search channel inverse port
            int lineIdx;
            int addPort;
            // An Rx port is itself the line entity and the path's first entity plays the add side;
            // for other ports the roles swap.
            if (OchPortsHelper.isPortTypeRx(entVm)) {
                lineIdx = entVm.getEntityIndex();
                addPort = pathEntities[WRK_LINE_IDX];
            } else {
                lineIdx = pathEntities[WRK_LINE_IDX];
                addPort = entVm.getEntityIndex();
            }

            // get the inverse entities for the line
            int[] revEntities = getOchncLineReverseEntitiesPair(node, channel, lineIdx, addPort);
            if (db.on()) {
                db.println("Found " + revEntities.length + " reverse pairs for 0x" + Integer.toHexString(lineIdx) + ", 0x" + Integer.toHexString(addPort));
                for (int i = 0; i < revEntities.length; ++i) {
                    db.println(i + ": 0x" + Integer.toHexString(revEntities[i]));
                }
            }
            int idx;
            // The Rx test is repeated so the chosen element matches the role assignment made
            // above.
            if (OchPortsHelper.isPortTypeRx(entVm)) {
                idx = REV_LINE_OUT_IDX;
                entModel = entModelFromIndex(node, revEntities[idx]);
            } else {
                idx = REV_LINE_IN_IDX;
                entModel = entModelFromIndex(node, revEntities[idx]);
            }

            if (db.on()) {
                db.println("Reverse channel for port " + entVm + " is " + entModel);
            }

        } catch (Exception anyEx) {
            if (db.on()) {
                SDebug.printStackTrace(anyEx);
            }
        }

        return entModel;
    }

    /**
     * Checks whether the node can be the source of an OCHNC circuit.
     */

    public static boolean isAvailableForOchncSource(INodeModel node, CircuitCreatInfo ci) {
        // Any dir value other than 1 is treated as 0. With 0, only the presence of add ports
        // matters; with 1, both add and drop ports must be available. For example, dir 2 checks
        // add ports only.
        int dir = ci.dir() == 1 ? 1 : 0;
        boolean result;

        List<IEntityModel> addEntities = getAddPortsForOchnc(node, ci);

        if (dir == 0) {
            result = (addEntities.size() > 0);
        } else {
            List<IEntityModel> dropEntities = getDropPortsForOchnc(node, ci);
            result = addEntities.size() > 0 && dropEntities.size() > 0;
        }

        if (db.on()) {
            db.println("isAvailableForOchncSource(" + node + ") :" + result);
        }
        return result;
    }

    /**
     * Mirror of the source check: with dir other than 1 only drop ports matter, and with 1 both
     * add and drop ports must exist.
     */
    public static boolean isAvailableForOchncDrop(INodeModel node, CircuitCreatInfo ci) {
        int dir = ci.dir() == 1 ? 1 : 0;
        boolean result;
        List<IEntityModel> dropEntities = getDropPortsForOchnc(node, ci);
        if (dir == 0) {
            result = (dropEntities.size() > 0);
        } else {
            List<IEntityModel> addEntities = getAddPortsForOchnc(node, ci);
            result = addEntities.size() > 0 && dropEntities.size() > 0;
        }

        if (db.on()) {
            db.println("isAvailableForOchncDrop(" + node + ") :" + result);
        }
        return result;
    }

    // side: 0 for ADD entities, 1 for DROP entities
    private static List<IEntityModel> getAddDropPortsForOchnc(INodeModel node, CircuitCreatInfo ci, int side) {
        // Stays empty when no branch applies or the topology call fails, so the caller gets an
        // empty list rather than null.
        int[] entities = new int[0];
        int channel = ci.cktOptChannel();
        boolean isTerminationNode = ci.singleNodeOchnc();
        boolean isProtectedPath = ci.isProtected();

        try {
            // Splitter support is tested first, so a node that also has DCN support always uses
            // the splitter call, which passes both the termination and protection flags.
            if (node.provides(Feature.OCHNC_SPLITTER_CIRCUIT)) {
                entities = node.getINodeOpticsTopologyModel().getAvailEntitiesForOchnc(channel, side, isTerminationNode, isProtectedPath);
            } else if (node.provides(Feature.OCHNC_DCN_CIRCUIT)) {
                // DCN: protected paths are not supported
                if (!isProtectedPath) {
                    // DCN nodes skip the query for protected circuits, so the result is empty in
                    // that case.
                    entities = node.getINodeOpticsTopologyModel().getAvailEntitiesForOchnc(channel, side, isTerminationNode);
                }
            } else if (!isTerminationNode && !isProtectedPath) {
                // Nodes with neither feature support only plain circuits: a single-node
                // (termination) or protected circuit yields no entities.
                entities = node.getINodeOpticsTopologyModel().getAvailEntitiesForOchnc(channel, side);
            }

        } catch (Exception anyEx) {
            if (db.on()) {
                db.println("Cannot get available entities for OCHNC: " + anyEx.getMessage());
                SDebug.printStackTrace(anyEx);
            }
        }

        if (db.on()) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < entities.length; ++i) {
                sb.append(" " + Integer.toHexString(entities[i]));
            }
            db.println("Node " + node + " - " + (side == 0 ? "ADD" : "DROP") + " entities for " + channel + ": [" + sb + "]");
        }
        // Indexes that fail to resolve are skipped, so the list can be shorter than the array.
        return entModelFromIndex(node, entities);
    }

    public static List<IEntityModel> getAddPortsForOchnc(INodeModel node, CircuitCreatInfo ci) {
        // Side 0 selects add entities in getAddDropPortsForOchnc.
        return getAddDropPortsForOchnc(node, ci, 0);
    }

    public static List<IEntityModel> getDropPortsForOchnc(INodeModel node, CircuitCreatInfo ci) {
        // Side 1 selects drop entities.
        return getAddDropPortsForOchnc(node, ci, 1);
    }

    /**
     * This method identifies the dropping port on a DCN passthrough node from the passthrough
     * Splitter Y-Cable media port.
     * If the node does not provide the OCHNC_DCN_CIRCUIT feature, the result is an empty list.
     *
     * @param node
     * @param ci              circuit descriptor
     * @param splitterMedia   passThrough Splitter Y-Cable media port
     * @param isMediaWorkPort true if the media port is the main port in the description
     * @return a list of ports or an empty list
     */
    public static List<IEntityModel> getDropPortsForOchncDcn(INodeModel node, CircuitCreatInfo ci, IEntityModel splitterMedia, boolean isMediaWorkPort) {
        // Drop candidates are the OCHNC path out points of the splitter media port, and they are
        // found only on DCN-capable nodes. On a protected circuit one of the first two entries is
        // then filtered out according to isMediaWorkPort.
        int[] entities = new int[0];
        int channel = ci.cktOptChannel();
        boolean isProtectedPath = ci.isProtected();

        try {
            if (node.provides(Feature.OCHNC_DCN_CIRCUIT)) {
                // getOutPoints turns an AlreadyInUse condition into the indexes of the entities
                // holding the path, so those also show up here as drop candidates.
                entities = getOutPoints(channel, splitterMedia, node);
            }
        } catch (Exception anyEx) {
            if (db.on()) {
                db.println("Cannot get available entities for OCHNC DCN: " + anyEx.getMessage());
                SDebug.printStackTrace(anyEx);
            }
        }
        if (db.on()) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < entities.length; ++i) {
                sb.append(" " + Integer.toHexString(entities[i]));
            }
            db.println("Node " + node + " - " + "DROP entities for " + channel + ": [" + sb + "]");
        }
        // For example, out points [A, B] on a protected path give [B] when isMediaWorkPort is true
        // and [A] when it is false. Unprotected circuits keep both.
        return entModelFromIndex(node, entities, isProtectedPath, isMediaWorkPort);
    }

    /**
     * Returns the available ADD ports of the node for OCHNC.
     *
     * @param node
     * @return
     */
    public static List<IEntityModel> getAddPortsForOchnc(INodeModel node) {

        // Asks for add entities without a channel. Unlike the channel-based variant, a node
        // without OCH_TRAIL_PROVISIONING makes this throw FeatureNotSupported instead of returning
        // an empty list.
        if (node.provides(Feature.OCH_TRAIL_PROVISIONING)) {
            int[] entities = new int[0];

            try {
                entities = node.getINodeOpticsTopologyModel().getAvailAddEntitiesForOchnc();
            } catch (Exception anyEx) {
                if (db.on()) {
                    db.println("Cannot get available entities for OCHNC: " + anyEx.getMessage());
                    SDebug.printStackTrace(anyEx);
                }
            }
            if (db.on()) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < entities.length; ++i) {
                    sb.append(" " + Integer.toHexString(entities[i]));
                }
                db.println("Node " + node + " - " + "ADD entities for " +
                        ": [" + sb + "]");
            }
            // Topology errors leave the array empty, so the result is then an empty list.
            return entModelFromIndex(node, entities);
        } else {
            throw new FeatureNotSupported("OchPortsHelper.getAddPortsForOchnc() is not supported");
        }
    }

    /**
     * Returns the path entities reachable from the port on this channel. If the path is already in
     * use, the entities reported by AlreadyInUse are used instead: all reported indexes on
     * splitter nodes, otherwise the single one. If no index is reported, the array stays empty.
     * NoSuchEquipment is not caught here and passes to the caller.
     */
    private static int[] getOutPoints(int channel, IEntityModel entVm, INodeModel node) throws NoSuchEquipment {

        int[] pathEntities = new int[0];

        try {
            pathEntities = node.getINodeOpticsTopologyModel().getAvailOchncPathEntities(channel, entVm.getEntityIndex());
        } catch (AlreadyInUse aiu) {
            if (db.on()) {
                db.println("The OCHNC Path for channel " + entVm + " is already in use");
            }
            // look in the exception what is the port index
            if (aiu.hasEntityIndex()) {
                // the call depends on the node features
                if (node.provides(Feature.OCHNC_SPLITTER_CIRCUIT)) {
                    pathEntities = aiu.getEntityIndexes();
                } else {
                    // Non-splitter nodes report a single index, which is wrapped so callers always
                    // receive an array.
                    pathEntities = new int[]{aiu.getEntityIndex()};
                }
            } else {
                if (db.on()) {
                    db.println("AlreadyInUse exception did not report the index of the entity using the OCHNC path!");
                }
            }
        }
        return pathEntities;
    }

    /**
     * Returns the Y-cable model for the port's line index, or null when the node lacks splitter
     * support or the topology reports NoSuchEquipment.
     */
    public static IYCableModel getSplitterModel(IPortModel port) {
        INodeModel node = port.getNodeModel();
        int line = port.getEntityIndex();
        if (node.provides(Feature.OCHNC_SPLITTER_CIRCUIT)) {
            try {
                INodeOpticsTopologyModel topo = node.getINodeOpticsTopologyModel();
                return topo.getSplitterModel(line);
            } catch (NoSuchEquipment anyEx) {
                if (db.on()) {
                    db.println("The Splitter for line 0x" + Integer.toHexString(line) + " is not available");
                }
            }
        }
        return null;
    }

    public static IPortModel getSplitterPort(int channel, IEntityModel entVm) {
        // Uses the entity's own index as the line index.
        return getSplitterPort(entVm.getNodeModel(), entVm.getEntityIndex(), channel);
    }

    public static boolean isSplitterPGLinePort(INodeModel node, int line, int channel) {
        // True exactly when a splitter entity exists for that line and channel on a node with
        // splitter support.
        return getSplitterPort(node, line, channel) != null;
    }

    /**
     * Builds two slots per splitter internal port, from the side that the port's optics interface
     * belongs to: line out at 2i, line in at 2i+1. With the usual main and protect ports the array
     * is [main-side out, main-side in, protect-side out, protect-side in]. An internal port
     * without an optics interface leaves its two slots null. Any side or lookup failure discards
     * the partial work and returns an empty array.
     */
    public static IPortModel[] getSplitterPGLinePorts(INodeModel node, int line) {
        if (node.provides(Feature.OCHNC_SPLITTER_CIRCUIT)) {
            IPortModel[] stubPorts = getSplitterPGInternalPorts(node, line);
            ISideModels sideModels = node.getSideModels();
            // The array is sized from stubPorts, so when no splitter is found the result has
            // length 0.
            IPortModel[] ports = new IPortModel[stubPorts.length * 2];
            for (int i = 0; i < stubPorts.length; ++i) {
                IInterfaceModel im = stubPorts[i].getInterfaceModel();
                if (im instanceof IOpticsModel) {
                    IOpticsModel oim = (IOpticsModel) im;

                    try {
                        ISideModel side = sideModels.getSideById(oim.getSide());
                        ports[i * 2] = portModelFromIndex(node, side.getLineOut());
                        ports[i * 2 + 1] = portModelFromIndex(node, side.getLineIn());
                    } catch (WrongNodeSide ws) {
                        if (db.on()) {
                            db.println("Cannot found a match of line out for internal Splitter " + oim);
                        }
                        return new IPortModel[0];
                    } catch (Exception anyEx) {
                        SDebug.printStackTrace(anyEx);
                        return new IPortModel[0];
                    }
                }
            }
            return ports;
        }
        return new IPortModel[0];
    }

    /**
     * Returns the main and protect entities of the line's Y-cable in that order. A missing
     * splitter or entity gives an empty array, never a partial one.
     */
    public static IPortModel[] getSplitterPGInternalPorts(INodeModel node, int line) {
        if (node.provides(Feature.OCHNC_SPLITTER_CIRCUIT)) {
            try {
                INodeOpticsTopologyModel topo = node.getINodeOpticsTopologyModel();
                IYCableModel splitter = topo.getSplitterModel(line);
                IPortModel[] stubPorts = new IPortModel[2];
                stubPorts[0] = portModelFromIndex(node, splitter.getMainEntityIndex());
                stubPorts[1] = portModelFromIndex(node, splitter.getProtectEntityIndex());
                return stubPorts;
            } catch (NoSuchEquipment anyEx) {
                if (db.on()) {
                    db.println("The Splitter for line 0x" + Integer.toHexString(line) + " is not available");
                }
            } catch (AbstractCmsNoSuchEntityException aex) {
                SDebug.printStackTrace(aex);
            }
        }
        return new IPortModel[0];
    }

    /**
     * Check that there is an OCHNC path between two ports for a given channel wavelength
     *
     * @param node
     * @param edge1
     * @param edge2
     * @param channel
     */

    public static void checkAreConnectedByOCHNCPath(INetElement node, int edge1, int edge2, int channel)
            throws xLinkNotUsable {

        // Returns normally only when edge2 is among the OCHNC path entities available from edge1
        // on this channel. Every other outcome throws xLinkNotUsable with a message for the user.
        if (db.on()) {
            db.println("Verifying available OCHNC path from " + node.getName() + "/" + Integer.toHexString(edge1) + " to " + node.getName() + "/" + Integer.toHexString(edge2));
        }

        // Nodes without OCH_TRAIL_PROVISIONING are rejected before any topology call.
        if (!node.getNodeModel().provides(Feature.OCH_TRAIL_PROVISIONING)) {
            throw new xLinkNotUsable("Node " + node.getName() + " release must be updated to 7.0 or later");
        }

        /* Verify the path */
        INodeOpticsTopologyModel model = node.getNodeModel().getINodeOpticsTopologyModel();
        // Unlike getOutPoints, an already-used channel counts as a failure here rather than as the
        // list of current users.
        int pathsEnd[] = new int[0];
        try {
            /* Get available endPoints with this channel */
            pathsEnd = model.getAvailOchncPathEntities(channel, edge1);
            if (db.on()) {
                StringBuffer sb = new StringBuffer("Found " + pathsEnd.length + " OCHNC paths: ");
                for (int i = 0; i < pathsEnd.length; ++i) {
                    sb.append(" " + Integer.toHexString(pathsEnd[i]));
                }
                db.println(sb.toString());
            }
        } catch (AlreadyInUse ai) {
            if (db.on()) {
                db.println("OCHNC channel already used: " + ai.getMessage());
            }
            throw new xLinkNotUsable("Channel " + Wavelength.getWavelengthStringFromWavelength(channel) + " is already in use");
        } catch (NoSuchEquipment nse) {
            if (db.on()) {
                db.println("Cannot check OCHNC channel: " + nse.getMessage());
            }
            throw new xLinkNotUsable("Cannot check availability of channel " + Wavelength.getWavelengthStringFromWavelength(channel) + ": " + nse.getMessage());
        }

        // No available path entities at all gives a different message, which includes the node
        // name.
        if (pathsEnd.length == 0) {
            throw new xLinkNotUsable("Unavailable Channel " + Wavelength.getWavelengthStringFromWavelength(channel) + " on " + node.getName());
        }

        boolean found = false;
        // The search covers only paths starting at edge1; edge1 is never looked up from edge2. The
        // loop stops at the first match.
        for (int i = 0; !found && i < pathsEnd.length; ++i) {
            if (pathsEnd[i] == edge2) {
                found = true;
                if (db.on()) {
                    db.println("Found OCHNC path between " + Integer.toHexString(edge1) + " and " + Integer.toHexString(edge2) + " on node " + node.getName());
                }
            }
        }

        if (!found) {
            if (db.on()) {
                db.println("Cannot find OCHNC path");
            }
            throw new xLinkNotUsable("Unavailable Channel " + Wavelength.getWavelengthStringFromWavelength(channel));
        }
    }

    /**
     * True when the port has a splitter but is neither the splitter's main or protect entity nor
     * the reverse port of either. The entity must be a port model because of the cast. getReverse
     * yields 0 when no reverse is known, so the comparison is then made against 0.
     */
    public static boolean isSplitterPGUnprotectedPort(INodeModel nodeModel, int entity) {
        try {
            IEntityTableModel entities = nodeModel.getEntityTable();
            IEntityModel entitiy = entities.getEntityModelByIndex(entity);
            IYCableModel splitterModel = getSplitterModel((IPortModel) entitiy);
            if (splitterModel != null &&
                    entity != splitterModel.getMainEntityIndex() &&
                    entity != splitterModel.getProtectEntityIndex() &&
                    entity != getReverse(nodeModel, splitterModel.getMainEntityIndex()) &&
                    entity != getReverse(nodeModel, splitterModel.getProtectEntityIndex())) {
                return true;
            }
        } catch (AbstractCmsNoSuchEntityException aex) {
            SDebug.printStackTrace(aex);
        }
        return false;
    }

    /**
     * Resolves the side of a port's optics interface on nodes with OPTICAL_SIDE; it gives null
     * when the feature is missing, the interface is not optical, or the lookup fails.
     */
    public static ISideModel getSideFromLineInOut(IPortModel lineInOut) {
        INodeModel node = lineInOut.getNodeModel();
        if (node.provides(Feature.OPTICAL_SIDE)) {
            IInterfaceModel im = lineInOut.getInterfaceModel();
            if (im instanceof IOpticsModel) {
                IOpticsModel oim = (IOpticsModel) im;

                try {
                    return node.getSideModels().getSideById(oim.getSide());
                } catch (WrongNodeSide ws) {
                    if (db.on()) {
                        db.println("Cannot found a match of side for " + oim);
                    }
                    return null;
                } catch (Exception anyEx) {
                    SDebug.printStackTrace(anyEx);
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Returns the side id for the port at this index, or 0 when the entity is missing, the node
     * lacks OPTICAL_SIDE, the interface is not optical, or the side is unknown. These cases cannot
     * be told apart from a side whose id is 0.
     */
    public static int getSideFromPortIndex(INodeModel node, int index) {
        try {
            IEntityTableModel entityTable = node.getEntityTable();
            IPortModel port = (IPortModel) entityTable.getEntityModelByIndex(index);
            if (node.provides(Feature.OPTICAL_SIDE)) {
                IInterfaceModel im = port.getInterfaceModel();
                if (im instanceof IOpticsModel) {
                    IOpticsModel oim = (IOpticsModel) im;
                    try {
                        // Goes through getSideModel, which also searches the side list on nodes
                        // without splitter support, unlike getSideFromLineInOut.
                        return getSideModel(node, oim.getSide()).getId();
                    } catch (WrongNodeSide ws) {
                        if (db.on()) {
                            db.println("Cannot find a match of side for " + oim);
                        }
                        return 0;
                    } catch (Exception anyEx) {
                        SDebug.printStackTrace(anyEx);
                        return 0;
                    }
                }
            }
        } catch (AbstractCmsNoSuchEntityException aex) {
            if (db.on()) {
                db.println("Cannot find entity for index " + index);
            }
        }
        return 0;
    }

    /**
     * Reads the reverse port index from the optics interface. It yields 0 when the interface is
     * not optical or the read fails; a missing entity throws to the caller.
     */
    private static int getReverse(INodeModel node, int entity) throws AbstractCmsNoSuchEntityException {
        IPortModel port = (IPortModel) entModelFromIndex(node, entity);
        IInterfaceModel im = port.getInterfaceModel();
        if (im instanceof IOpticsModel) {
            IOpticsModel oim = (IOpticsModel) im;
            try {
                return oim.getReversePort();
            } catch (Exception anyEx) {
                SDebug.printStackTrace(anyEx);
            }
        }
        return 0;
    }

    /**
     * Only nodes with splitter support resolve a reverse port; all other nodes, non-optical
     * interfaces and failed lookups give null.
     */
    public static IPortModel getReversePort(IPortModel port) {
        INodeModel node = port.getNodeModel();
        if (node.provides(Feature.OCHNC_SPLITTER_CIRCUIT)) {
            IInterfaceModel im = port.getInterfaceModel();
            if (im instanceof IOpticsModel) {
                try {
                    IOpticsModel opticsModel = (IOpticsModel) im;
                    int index = opticsModel.getReversePort();
                    return portModelFromIndex(port.getNodeModel(), index);
                } catch (Exception anyEx) {
                    SDebug.printStackTrace(anyEx);
                }
            }
        }

        return null;
    }

    /**
     * Returns the splitter entity for the line and channel, or null without splitter support or
     * when the topology reports NoSuchEquipment.
     */
    private static IPortModel getSplitterPort(INodeModel node, int line, int channel) {

        IPortModel splitter = null;

        if (node.provides(Feature.OCHNC_SPLITTER_CIRCUIT)) {
            try {
                INodeOpticsTopologyModel topo = node.getINodeOpticsTopologyModel();
                splitter = topo.getSplitterEntity(line, channel);
            } catch (NoSuchEquipment anyEx) {
                if (db.on()) {
                    db.println("The Splitter for channel " + channel + " line 0x" + Integer.toHexString(line) + " is not available");
                }
            }
        }

        return splitter;
    }

    /**
     * ******************************************************************************
     */
    /**
     * ****************************** UTIL METHODS **********************************
     */
    /**
     * ******************************************************************************
     */
    private static List<IEntityModel> entModelFromIndex(INodeModel node, int[] entities) {

        // A null array yields an empty list. Order is kept, but indexes missing from the entity
        // table are logged and skipped.
        List<IEntityModel> emList = new LinkedList<>();
        IEntityTableModel entityTable = node.getEntityTable();
        for (int i = 0; entities != null && i < entities.length; ++i) {
            try {
                emList.add(entityTable.getEntityModelByIndex(entities[i]));
            } catch (AbstractCmsNoSuchEntityException e) {
                SDebug.printStackTrace(e);
            }
        }
        return emList;
    }

    private static List<IEntityModel> entModelFromIndex(INodeModel node, int[] entities,
                                                        boolean isProtectedPath, boolean isMediaWorkPort) {

        List<IEntityModel> emList = new LinkedList<>();
        IEntityTableModel entityTable = node.getEntityTable();
        for (int i = 0; entities != null && i < entities.length; ++i) {
            // On a protected path, skip the entity that does not belong to the media port side
            if (isProtectedPath) {
                // On protected paths only the first two positions are filtered. A media work port
                // drops position 0 and keeps 1; a non-work media port drops position 1 and keeps
                // 0. Entries from position 2 on are always kept.
                if (i == WRK_LINE_IDX && isMediaWorkPort || i == PRT_LINE_IDX && !isMediaWorkPort) {
                    if (db.on()) {
                        db.println("Node " + node + " skip " + Integer.toHexString(entities[i]) + " entity for " + (isMediaWorkPort ? "PROTECT" : "WORKING") + "list");
                    }
                    continue;
                }
            }
            try {
                emList.add(entityTable.getEntityModelByIndex(entities[i]));
            } catch (AbstractCmsNoSuchEntityException e) {
                SDebug.printStackTrace(e);
            }
        }
        return emList;
    }

    /**
     * Unlike the list variants, a missing entity is thrown to the caller instead of being skipped.
     */
    private static IEntityModel entModelFromIndex(INodeModel node, int index)
            throws AbstractCmsNoSuchEntityException {
        return node.getEntityTable().getEntityModelByIndex(index);
    }

    private static IPortModel portModelFromIndex(INodeModel node, int index)
            throws AbstractCmsNoSuchEntityException {
        // The entity must be a port model; the cast is not checked here.
        return (IPortModel) entModelFromIndex(node, index);
    }

    /**
     * Splitter nodes resolve the side through getSideById. Nodes with OPTICAL_SIDE search the side
     * list for a matching id. Any other node, or an id not found in the list, ends in
     * WrongNodeSide with the id in hex.
     */
    private static ISideModel getSideModel(INodeModel node, int id) throws WrongNodeSide {
        if (node.provides(Feature.OCHNC_SPLITTER_CIRCUIT)) {
            return node.getSideModels().getSideById(id);
        }
        if (node.provides(Feature.OPTICAL_SIDE)) {
            ISideModel[] sides = node.getSideModels().getSides();
            for (int i = 0; i < sides.length; ++i) {
                if (sides[i].getId() == id) {
                    return sides[i];
                }
            }
        }
        throw new WrongNodeSide("Invalid SideId specified 0x" + Integer.toHexString(id));
    }
}
