/*
 * Maps circuit types, connection models and circuit-node kinds onto concrete NetCircuitEnd
 * subclasses. Each public method tests the type or class in a fixed order and returns the first
 * match. It returns null when nothing matches, and the first overload also returns null on a null
 * argument. HO ends are split into Ethernet point-to-point and plain HO either by the VLAN list
 * and HO number of the circuit model, or by the private isEtherP2PCircuitEnd overloads, which find
 * the end's entity model and test its payload type. The class keeps no state beyond a debug
 * channel and is used only through its static methods.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchccPathDefModel;
import sellatix.cms.model.IOchncPathDefModel;
import sellatix.cms.model.ISvlanPathDefModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.topo.INetElement;
import sellatix.util.SDebug;

public class NetCircuitEndFactory {
    
    private NetCircuitEndFactory() { }

    /**
     * Unknown types and node classes are reported on this channel only when it is switched on;
     * otherwise the methods return null without a trace.
     */
    private static final SDebug db = new SDebug("NetCircuitEndFactory");

    /**
     * Creates a NetCircuitEnd of the 'external' class to correspond to a
     * circuit being created from an existing model
     *
     * @param cktModel
     * @param cktEnd
     */
    public static NetCircuitEnd createCircuitEnd(ICircuitModel cktModel,
            ICircuitEnd cktEnd) {
        // Returns null instead of throwing, so callers must handle a null end; unmatched circuit
        // types further down also give null.
        if ((cktModel == null) || (cktEnd == null)) {
            return null;
        }
        ICircuitType cktType = CircuitType.getCircuitType(cktModel.getType());
        if (cktType.isHoCircuitType() || cktType.isHoVcatCircuitType()) {
            // If the circuit has vlans and it's HO, it must be a p2p ether ckt
            // Otherwise, HO or Vcat HO
            if (cktModel.getVlanList().length > 0 &&
                    cktEnd.getHoLoNum().getHoNum() == null) {
                return new EtherP2PCircuitEnd(cktModel.getNodeModel(), cktEnd);
            } else {
                return new HoCircuitEnd(cktModel.getNodeModel(), cktEnd);
            }
        } else if (cktType.isEthernetCircuitType()) {
            // NetCircuit.cktEndIsNodeDrop decides whether an Ethernet end terminates at a node
            // drop; any other Ethernet end is treated as an HO end.
            if (NetCircuit.cktEndIsNodeDrop(cktEnd)) {
                return new EtherNodeDropCircuitEnd(cktModel.getNodeModel(), cktEnd);
            } else {
                return new HoCircuitEnd(cktModel.getNodeModel(), cktEnd);
            }
        } else if (cktType.isTunnelCircuitType()) {
            return new LoTunnelCircuitEnd(cktModel.getNodeModel(), cktEnd);
        } else if (cktType.isLAPCircuitType()) {
            // LAP circuits reuse the HO end class.
            return new HoCircuitEnd(cktModel.getNodeModel(), cktEnd);
        } else if (cktType.isLoCircuitType() || cktType.isLoVcatCircuitType()) {
            return new LoCircuitEnd(cktModel.getNodeModel(), cktEnd);
        } else if (cktType.isOchncType()) {
            // Only this branch passes the circuit model's optical channel to the end it builds.
            return new OchncCircuitEnd(cktModel.getNodeModel(), cktEnd, cktModel.getCktOptChannel());
        } else if (cktType.isOchTrailTunnelCircuitType()) {
            return new OchTrailTunnelCircuitEnd(cktModel.getNodeModel(), cktEnd);
        } else if (cktType.isOchccCircuitType()) {
            return new OchccCircuitEnd(cktModel.getNodeModel(), cktEnd);
        }
        // This overload has no SVLAN branch, unlike the type-code overload, so an SVLAN model gets
        // null here.
        return null;
    }

    /**
     * Builds the matching end for a circuit of the given type code from an existing end, usually
     * the opposite end. Here the HO split uses the other end's entity payload rather than a VLAN
     * list.
     */
    public static NetCircuitEnd createCircuitEnd(int ckt_type, INetCircuitEnd otherEnd) {
        if (otherEnd == null) return null;
        ICircuitType cktType = CircuitType.getCircuitType(ckt_type);
        if (cktType.isHoCircuitType() || cktType.isHoVcatCircuitType()) {
            // True only when the other end has no HO number and its entity model reports the
            // Ethernet payload type.
            if (isEtherP2PCircuitEnd(otherEnd)) {
                return new EtherP2PCircuitEnd(otherEnd);
            } else {
                return new HoCircuitEnd(otherEnd);
            }
        } else if (cktType.isEthernetCircuitType()) {
            if (NetCircuit.cktEndIsNodeDrop(otherEnd)) {
                return new EtherNodeDropCircuitEnd(otherEnd);
            } else {
                return new HoCircuitEnd(otherEnd);
            }
        } else if (cktType.isTunnelCircuitType()) {
            return new LoTunnelCircuitEnd(otherEnd);
        } else if (cktType.isLAPCircuitType()) {
            return new HoCircuitEnd(otherEnd);
        } else if (cktType.isLoCircuitType() || cktType.isLoVcatCircuitType()) {
            return new LoCircuitEnd(otherEnd);
        } else if (cktType.isOchTrailTunnelCircuitType()) {
            return new OchTrailTunnelCircuitEnd(otherEnd);
        } else if (cktType.isOchncType()) {
            return new OchncCircuitEnd(otherEnd);
        } else if (cktType.isOchccCircuitType()) {
            return new OchccCircuitEnd(otherEnd);
        } else if (cktType.isSVLANType()) {
            return new SvlanCircuitEnd(otherEnd);
        } else {
            if (db.on()) {
                db.println("WARNING! createCircuitEnd: unknown ckt type");
            }
            return null;
        }
    }

    /**
     * Dispatch is on the runtime class of the connection model; a null or unrecognised model falls
     * through every instanceof test and returns null.
     */
    public static NetCircuitEnd createCircuitEndFromConn(INetElement node, Object connModel) {
        if (connModel instanceof IHoPathDefModel) {
            // The pool's entity index names the entity in the node's entity table; it drives the
            // Ethernet test and is passed on to the end that is built.
            int entityIndex = ((IHoPathDefModel)connModel).getPool().getEntityIndex();
            if (isEtherP2PCircuitEnd(node, entityIndex)) {
                return new EtherP2PCircuitEnd(node, entityIndex);
            } else {
                return new HoCircuitEnd(node, connModel, entityIndex);
            }
        } else if (connModel instanceof ILoDefModel) {
            return new LoCircuitEnd(node, connModel);
        } else if (connModel instanceof IOchncPathDefModel) {
            return new OchncCircuitEnd(node, connModel);
        } else if (connModel instanceof IOchccPathDefModel) {
            return new OchccCircuitEnd(node, connModel);
        } else if (connModel instanceof ISvlanPathDefModel) {
            return new SvlanCircuitEnd(node, connModel);
        } else {
            if (db.on()) {
                db.println("WARNING! createCircuitEndFromConn: unknown PathDefModel");
            }
            return null;
        }
    }

    /**
     * Converts a NetCircuitEnd so it can be used as part of a particular
     * NetCircuitNode
     *
     * @param node ckt node that is using the end
     * @param end  old end to be converted
     * @return the converted end
     */
    public static NetCircuitEnd convertCircuitEnd(NetCircuitNode node, NetCircuitEnd end) {
        // Returns the given end unchanged when it already has the class the node needs, and
        // otherwise copies it into that class. For an HO node the class depends on the end's
        // entity: an Ethernet payload needs EtherP2PCircuitEnd and anything else needs
        // HoCircuitEnd.
        if (node instanceof HoCircuitNode) {
            if (isEtherP2PCircuitEnd(end.getNetElement(), end.getEntityIndex())) {
                if (end instanceof EtherP2PCircuitEnd) {
                    return end;
                } else {
                    return new EtherP2PCircuitEnd(end);
                }
            } else {
                if (end instanceof HoCircuitEnd) {
                    return end;
                } else {
                    return new HoCircuitEnd(end);
                }
            }
        } else if (node instanceof LoCircuitNode) {
            if (end instanceof LoCircuitEnd) {
                return end;
            } else {
                return new LoCircuitEnd(end);
            }
        } else if (node instanceof LoTunnelNode) {
            // LO tunnel nodes hold HO-class ends.
            if (end instanceof HoCircuitEnd) {
                return end;
            } else {
                return new HoCircuitEnd(end);
            }
        } else if (node instanceof OchncCircuitNode) {
            if (end instanceof OchncCircuitEnd) {
                return end;
            } else {
                return new OchncCircuitEnd(end);
            }
        } else if (node instanceof OchTrailTunnelNode) {
            // OchTrail tunnel nodes hold OCHNC-class ends, not OchTrailTunnelCircuitEnd.
            if (end instanceof OchncCircuitEnd) {
                return end;
            } else {
                return new OchncCircuitEnd(end);
            }
        } else if (node instanceof OchccCircuitNode) {
            if (end instanceof OchccCircuitEnd) {
                return end;
            } else {
                return new OchccCircuitEnd(end);
            }
        } else if (node instanceof DualConnectionCircuitNode) {
            // recurse
            return convertCircuitEnd(
                    ((DualConnectionCircuitNode)node).getFstCircuitNode(),
                    end);
        } else if (node instanceof SvlanCircuitNode) {
            if (end instanceof SvlanCircuitEnd) {
                return end;
            } else {
                return new SvlanCircuitEnd(end);
            }
        } else {
            // Any node class not listed above yields null.
            if (db.on()) {
                db.println("ERROR! createCircuitEnd: unknown NetCircuitNode subclass");
            }
            return null;
        }
    }

    /**
     * Creates a NetCircuitEnd that originates or terminates at a node drop.
     *
     * @param cktType
     * @param elem
     */
    public static NetCircuitEnd createNodeDrop(int cktType, INetElement elem) {
        // A stand-alone CircuitEnd is built that sets only the element's node id; every other
        // constructor argument is zero, null or false.
        CircuitEnd end = new CircuitEnd(elem.getNodeId(), 0, null, null, false, 0);
        ICircuitType ct = CircuitType.getCircuitType(cktType);
        // Tunnel and LAP types both get an LO tunnel end here, while createCircuitEnd gives LAP an
        // HO end. Types other than those tested return null.
        if (ct.isTunnelCircuitType() || ct.isLAPCircuitType()) {
            return new LoTunnelCircuitEnd(elem.getNodeModel(), end);
        } else if (ct.isEthernetCircuitType()) {
            return new EtherNodeDropCircuitEnd(elem.getNodeModel(), end);
        } else if (ct.isOchTrailTunnelCircuitType()) {
            return new OchTrailTunnelCircuitEnd(elem.getNodeModel(), end);
        } else if (ct.isOchccCircuitType()) {
            return new OchccCircuitEnd(elem.getNodeModel(), end);
        }
        return null;
    }
    /**
     * Creates an LO tunnel NetCircuitEnd.
     *
     * @param model
     * @param e
     */
    public static NetCircuitEnd createLoTunnelCircuitEnd(ICircuitModel model, ICircuitEnd e) {
        // No null check: model must be non-null or getNodeModel throws.
        return new LoTunnelCircuitEnd(model.getNodeModel(), e);
    }

    /**
     * Only LO ends, meaning those with no HO number, can qualify. An entity model that cannot be
     * found counts as not Ethernet.
     */
    private static boolean isEtherP2PCircuitEnd(INetCircuitEnd e) {
        if (e == null) {
            return false;
        }
        if (e.getHoNum() == null) {
            // LO
            IEntityModel entity;
            try {
                entity = e.getEntityModel();
            } catch (ObjNotFound ex) {
                return false;
            }
            return isEtherP2PCircuitEnd(entity);
        } else {
            return false;
        }
    }

    /**
     * Looks the entity up by index in the element's node entity table. A null element, node model
     * or table, or an index with no entity, gives false.
     */
    private static boolean isEtherP2PCircuitEnd(INetElement elem, int entityIndex) {
        if (elem == null) {
            return false;
        }
        INodeModel nodeModel = elem.getNodeModel();
        if ((nodeModel == null) || (nodeModel.getEntityTable() == null)) {
            return false;
        }
        IEntityModel entity;
        try {
            entity = nodeModel.getEntityTable().getEntityModelByIndex(entityIndex);
        } catch (AbstractCmsNoSuchEntityException ex) {
            return false;
        }
        return isEtherP2PCircuitEnd(entity);
    }

    /**
     * A payload type that can no longer be read, because the entity object is gone, is treated as
     * not Ethernet.
     */
    private static boolean isEtherP2PCircuitEnd(IEntityModel entity) {
        if (entity == null) {
            return false;
        }
        int payloadType;
        try {
            payloadType = entity.getPayloadType();
        } catch (AbstractCmsObjectNotExistException ex) {
            return false;
        }
        // payload type 6 is Ethernet
        return (payloadType == 6);
    }
}
