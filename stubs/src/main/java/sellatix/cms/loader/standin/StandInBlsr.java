/*
 * Stand-in for the BLSR element models of a network element (its rings' node-side records and
 * their limits, which the element serves through its element jar). Part of the in-process
 * stand-in node; see StandInNodeModel.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.BlsrProtectionOp;
import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.BlsrSpanSwitched;
import sellatix.cms.model.Busy;
import sellatix.cms.model.DuplicateRingId;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IBlsrLimits;
import sellatix.cms.model.IBlsrModel;
import sellatix.cms.model.IBlsrProvision;
import sellatix.cms.model.IElementModels;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.UnsupportedOperation;
import sellatix.cms.model.blsr.BlsrProvision;
import sellatix.cms.model.vf.AbstractVersionedFeature;
import sellatix.cms.model.vf.BlsrVersion;
import sellatix.cms.model.vf.Version;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The BLSRs of one stand-in node, kept in memory: each is made on the node's two OC-48 trunk
 * ports (east and west) under a ring name, ring id and the node's id in the ring, and holds them
 * until deleted, which a cross-connect on them prevents. A port is in at most one ring, a ring
 * name once per node, at most MAX_BLSR rings; with two trunk ports the node has no four-fibre
 * ring. Observers of the element models hear of rings added and deleted, a ring's observers of
 * its changes (name, node id, reversion, protection operations).
 */
class StandInBlsr {

    /** As many rings as the client allows a node without the limits of its own (two). */
    private static final short MAX_BLSR = 2;
    private static final short RING_NAME_LENGTH = 6;
    private static final short MAX_RING_NODES = 32;
    private static final int OP_CLEAR = 0;
    /** The BLSR version of the stand-in nodes' software. */
    private static final Version BLSR_VERSION = new BlsrVersion(1) {
    };

    private final StandInNodeModel node;
    private final IElementModels models;
    private final List rings = new ArrayList(); // IBlsrModel
    private int nextIndex = 1;

    StandInBlsr(StandInNodeModel node) {
        this.node = node;
        models = (IElementModels) StandInModel.create(node.getHostName() + " element models",
            new Class[] { IElementModels.class });
        IBlsrLimits limits = new IBlsrLimits() {
            public short getMaxBlsr() {
                return MAX_BLSR;
            }

            public short getMax4FBlsr() {
                return 0;
            }

            public short getRingNameLength() {
                return RING_NAME_LENGTH;
            }

            public short getMaxNodesIn2FiberRing() {
                return MAX_RING_NODES;
            }

            public short getMaxNodesIn4FiberRing() {
                return MAX_RING_NODES;
            }
        };
        StandInModel.of(models)
            .set("getNodeModel", node)
            .set("getBlsrLimits", limits)
            .set("getBlsrElements", (StandInModel.Answer) args -> {
                synchronized (rings) {
                    return new HashSet(rings);
                }
            })
            .set("getBlsrAvailableEntities", (StandInModel.Answer) args -> freeTrunkPorts())
            .set("createBlsr", (StandInModel.Answer) args -> {
                create((IBlsrProvision) args[0], ((Integer) args[1]).intValue(), (String) args[2]);
                return null;
            })
            .set("getIElementModel", (StandInModel.Answer) args -> ringOn(((IEntityModel) args[0]).getEntityIndex()))
            .set("getOnePlusOneElements", new HashSet())
            .set("getL2OnePlusOneElements", new HashSet())
            .set("getOnePlusOneCompatibleEntities", new HashSet());
    }

    /** The BLSR wizard and ring names (its BLSR extensions) are served; feature versioning too. */
    static boolean provides(Feature feature) {
        return feature == Feature.NET_BLSR_WIZ || feature == Feature.BLSR_PATRIOT_EXTENSIONS
            || feature == Feature.FEATURE_VERSIONING;
    }

    /** Two-fibre BLSR in the software's version, four-fibre in none; no other versioned feature. */
    static AbstractVersionedFeature versionedFeature(final Feature feature) {
        if (feature != Feature.BLSR_2F_VERSIONING && feature != Feature.BLSR_4F_VERSIONING)
            return null;
        return new AbstractVersionedFeature(feature, feature == Feature.BLSR_2F_VERSIONING ? BLSR_VERSION : Version.NIL) {
            public int getCompatibility(AbstractVersionedFeature other) {
                return other != null && other.getVersion().equals(getVersion()) ? COMPATIBLE : INCOMPATIBLE;
            }
        };
    }

    IElementModels getModels() {
        return models;
    }

    /** The trunk (OC-48) ports no ring holds. */
    private Set freeTrunkPorts() {
        Set free = new LinkedHashSet();
        Integer[] indices = node.getEntityTable().getElementIndices();
        for (int i = 0; i < indices.length; i++) {
            IEntityModel e = entity(indices[i].intValue());
            if (e instanceof ITdmPortModel && ringOn(e.getEntityIndex()) == null)
                free.add(e);
        }
        return free;
    }

    private IEntityModel entity(int index) {
        try {
            return node.getEntityTable().getEntityModelByIndex(index);
        } catch (AbstractCmsNoSuchEntityException e) {
            return null;
        }
    }

    private IBlsrModel ringOn(int entityIndex) {
        synchronized (rings) {
            for (Iterator it = rings.iterator(); it.hasNext();) {
                IBlsrModel ring = (IBlsrModel) it.next();
                if (ring.referencesEntityIndex(entityIndex))
                    return ring;
            }
        }
        return null;
    }

    private static IBlsrProvision provision(IBlsrModel ring) {
        return (IBlsrProvision) StandInModel.of(ring).get("getBlsrProvision");
    }

    /** The ring's provisioning with one value changed (by the name of its argument). */
    private static IBlsrProvision with(IBlsrProvision p, String what, Object value) throws UnsupportedOperation {
        return new BlsrProvision(p.getEastEntityIndex(), p.getWestEntityIndex(), p.getEastProtectEntityIndex(),
            p.getWestProtectEntityIndex(), p.getGlobalRingId(), what.equals("ringName") ? (String) value : p.getRingName(),
            p.getRingId(), p.getRingMapAutoGen(), p.getExtendedRing(),
            what.equals("nodeId") ? ((Short) value).shortValue() : p.getNodeId(),
            what.equals("ringReversion") ? (IRevertiveBehavior) value : p.getRingReversion(),
            what.equals("spanReversion") ? (IRevertiveBehavior) value : p.getSpanReversion());
    }

    /** Makes the ring on the node's east and west ports, as the provisioning gives them. */
    private void create(IBlsrProvision p, int type, String name) throws Busy, ProvisionError {
        int east = p.getEastEntityIndex(), west = p.getWestEntityIndex();
        IEntityModel eastPort = entity(east), westPort = entity(west);
        if (!(eastPort instanceof ITdmPortModel) || !(westPort instanceof ITdmPortModel) || east == west)
            throw new ProvisionError("The east and west ports of a ring must be two trunk ports of " + node.getName() + ".");
        final IBlsrModel ring = (IBlsrModel) StandInModel.create(node.getHostName() + " BLSR " + p.getRingName(),
            new Class[] { IBlsrModel.class });
        synchronized (rings) {
            if (rings.size() >= MAX_BLSR)
                throw new ProvisionError(node.getName() + " holds " + MAX_BLSR + " rings already.");
            if (ringOn(east) != null || ringOn(west) != null)
                throw new Busy("A port of the ring is in another ring on " + node.getName() + ".");
            for (Iterator it = rings.iterator(); it.hasNext();)
                if (provision((IBlsrModel) it.next()).getRingName().equalsIgnoreCase(p.getRingName()))
                    throw new ProvisionError("A ring named " + p.getRingName() + " is on " + node.getName() + " already.");
            StandInModel.of(ring)
                .set("getNodeModel", node)
                .set("getIndex", Integer.valueOf(nextIndex++))
                .set("getName", name)
                .set("getType", Integer.valueOf(type))
                .set("getBlsrProvision", p)
                .set("getEastEntityModel", eastPort)
                .set("getWestEntityModel", westPort)
                .set("getEastMainState", Integer.valueOf(IBlsrModel.BLSR_ACTIVE))
                .set("getWestMainState", Integer.valueOf(IBlsrModel.BLSR_ACTIVE))
                .set("getEastProtState", Integer.valueOf(IBlsrModel.BLSR_STANDBY))
                .set("getWestProtState", Integer.valueOf(IBlsrModel.BLSR_STANDBY))
                .set("getBlsrEastProtectionOp", new BlsrProtectionOp(OP_CLEAR, false, false, false))
                .set("getBlsrWestProtectionOp", new BlsrProtectionOp(OP_CLEAR, false, false, false))
                .set("getRingReversion", (StandInModel.Answer) args -> provision(ring).getRingReversion())
                .set("getSpanReversion", (StandInModel.Answer) args -> provision(ring).getSpanReversion())
                .set("referencesEntityIndex", (StandInModel.Answer) args -> {
                    int e = ((Integer) args[0]).intValue();
                    return Boolean.valueOf(e == east || e == west);
                })
                .set("isClear", (StandInModel.Answer) args -> Boolean.valueOf(
                    ring.getBlsrEastProtectionOp().getKOp() == OP_CLEAR && ring.getBlsrWestProtectionOp().getKOp() == OP_CLEAR))
                .set("setBlsrEastProtectionOp", (StandInModel.Answer) args -> change(ring, "getBlsrEastProtectionOp", args[0]))
                .set("setBlsrWestProtectionOp", (StandInModel.Answer) args -> change(ring, "getBlsrWestProtectionOp", args[0]))
                .set("setRingReversion", (StandInModel.Answer) args -> change(ring, "ringReversion", args[0]))
                .set("setSpanReversion", (StandInModel.Answer) args -> change(ring, "spanReversion", args[0]))
                .set("setNodeId", (StandInModel.Answer) args -> {
                    synchronized (rings) {
                        if (provision(ring).getNodeId() != ((Short) args[0]).shortValue() && !ring.isClear(east))
                            throw new BlsrSpanSwitched("A span of the ring is switched.");
                    }
                    return change(ring, "nodeId", args[0]);
                })
                .set("setRingName", (StandInModel.Answer) args -> {
                    synchronized (rings) {
                        for (Iterator it = rings.iterator(); it.hasNext();) {
                            IBlsrModel other = (IBlsrModel) it.next();
                            if (other != ring && provision(other).getRingName().equalsIgnoreCase((String) args[0]))
                                throw new DuplicateRingId("A ring named " + args[0] + " is on " + node.getName() + " already.");
                        }
                    }
                    return change(ring, "ringName", args[0]);
                })
                .set("delete", (StandInModel.Answer) args -> {
                    // the cross-connects on the ring's ports go first
                    for (Iterator it = node.getConnections().iterator(); it.hasNext();)
                        for (Iterator held = new ArrayList((List) StandInModel.of(it.next()).get("held")).iterator(); held.hasNext();) {
                            String path = (String) held.next();
                            if (path.startsWith(east + "/") || path.startsWith(west + "/"))
                                throw new Busy("A circuit of " + node.getName() + " is on the ring.");
                        }
                    delete(ring);
                    return null;
                });
            rings.add(ring);
        }
        StandInModel.of(models).changed(ModelUpdateType.ADDED);
    }

    /** Sets a value of the ring (a getter's, or a provisioning value by name) and tells its observers. */
    private static Object change(IBlsrModel ring, String what, Object value) throws UnsupportedOperation {
        synchronized (ring) {
            if (what.startsWith("get"))
                StandInModel.of(ring).set(what, value);
            else
                StandInModel.of(ring).set("getBlsrProvision", with(provision(ring), what, value));
        }
        StandInModel.of(ring).changed(ModelUpdateType.CHANGED);
        return null;
    }

    private void delete(IBlsrModel ring) {
        boolean removed;
        synchronized (rings) {
            removed = rings.remove(ring);
        }
        if (removed) {
            StandInModel.of(ring).changed(ModelUpdateType.DELETED);
            StandInModel.of(models).changed(ModelUpdateType.DELETED);
        }
    }
}
