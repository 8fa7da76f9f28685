/*
 * Stand-in for the overhead circuit side of a network element (its overhead connection models
 * and overhead circuit factory, which the element serves through its element jar): overhead
 * circuit records and overhead cross-connects between the channels (DCC, orderwire, UDC) of its
 * optical ports; also the slot entities of its shelf, its cards' parents. Part of the in-process
 * stand-in node; see StandInNodeModel.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.CircuitId;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IOhCircuitEnd;
import sellatix.cms.model.IOhCircuitFactoryModel;
import sellatix.cms.model.IOhCircuitInfo;
import sellatix.cms.model.IOhCircuitModel;
import sellatix.cms.model.IOhConnectionModels;
import sellatix.cms.model.IOhXcon;
import sellatix.cms.model.IOhXconModel;
import sellatix.cms.model.IOpticsChannelModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ISlotModel;
import sellatix.cms.model.ITdmLineModel;
import sellatix.cms.model.InvalidOhXcon;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.OhChannelType;
import sellatix.cms.model.OhCircuitEnd;
import sellatix.cms.model.OhCircuitType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The overhead circuits of one stand-in node. Its optical (OC-48) ports carry the SONET overhead
 * channels (DCC1 to DCC4, the D4-D12 DCC, orderwire, UDC, the IP tunnel DCC); a channel is
 * available until an overhead cross-connect holds it. The node keeps the records of the overhead
 * circuits that start on it (under its node id and a running number) and the overhead
 * cross-connects made on it, until they are deleted; its models tell their observers. It has no
 * AIC-I ports, so it makes no overhead terminations.
 */
public class StandInOverhead {

    /** The overhead channels (OhChannelType indexes) an optical port carries: DCC1 to the IP tunnel DCC. */
    private static final int LAST_LINE_CHANNEL = 9;

    private final StandInNodeModel node;
    private final IOhConnectionModels connections;
    private final IOhCircuitFactoryModel factory;
    private final Map circuits = new LinkedHashMap(); // ICircuitId -> IOhCircuitModel
    private final Map xcons = new LinkedHashMap(); // Integer index -> IOhXconModel
    /** The channels the cross-connects hold, "portIndex/channel" keys. */
    private final Set held = new LinkedHashSet();
    private int nextCircuit = 1;
    private int nextXcon = 1;

    /** The node's overhead feature (AIC-I: overhead circuits). */
    static boolean provides(Feature feature) {
        return feature == Feature.AICI;
    }

    /** Made once the node's ports exist: its optical ports' lines carry the overhead channels. */
    StandInOverhead(StandInNodeModel node) {
        this.node = node;
        // the slots of the shelf, each the parent of its card (the client names an overhead
        // circuit's end by the slot it finds above the port)
        for (Iterator it = node.getCards().iterator(); it.hasNext();) {
            IEntityModel card = (IEntityModel) it.next();
            ISlotModel slot = (ISlotModel) StandInModel.create(node.getHostName() + "/slot " + card.getSlot(),
                new Class[] { ISlotModel.class });
            StandInModel.of(slot)
                .set("getNodeModel", node)
                .set("getParent", card.getParent())
                .set("getChildren", new ArrayList(Collections.singletonList(card)))
                .set("getShelfId", Integer.valueOf(1))
                .set("getSlot", Integer.valueOf(card.getSlot()))
                .set("getPositionInParent", Integer.valueOf(card.getSlot()));
            StandInModel.of(card).set("getParent", slot);
        }
        for (Iterator it = opticalPorts().iterator(); it.hasNext();) {
            IPortModel port = (IPortModel) it.next();
            // the line of an OC-48 (trunk) port, as the client reads it: TDM line and optics channel
            ITdmLineModel line = (ITdmLineModel) StandInModel.create(port + " line",
                new Class[] { ITdmLineModel.class, IOpticsChannelModel.class });
            StandInModel.of(line)
                .set("getNodeModel", node)
                .set("supportsOhChannel", (StandInModel.Answer) args -> Boolean.valueOf(((Integer) args[0]).intValue() <= LAST_LINE_CHANNEL));
            StandInModel.of(port).set("getInterfaceModel", line);
        }
        connections = (IOhConnectionModels) StandInModel.create(node.getHostName() + " overhead connections",
            new Class[] { IOhConnectionModels.class });
        StandInModel.of(connections)
            .set("getNodeModel", node)
            .set("getOhXconModels", (StandInModel.Answer) args -> {
                synchronized (held) {
                    return xcons.values().toArray(new IOhXconModel[0]);
                }
            })
            .set("createOhXcon", (StandInModel.Answer) args -> createXcon((ICircuitId) args[0], (IOhXcon) args[1]))
            .set("getAvailAicPorts", (StandInModel.Answer) args -> new LinkedHashSet())
            .set("getAvailOpticalPorts", (StandInModel.Answer) args -> availPorts((OhCircuitType) args[0]))
            .set("isChannelInUse", (StandInModel.Answer) args -> Boolean.valueOf(inUse(((Integer) args[0]).intValue(),
                ((OhChannelType) args[1]).getIndex())))
            .set("isChannelAvailable", (StandInModel.Answer) args -> Boolean.valueOf(available(((Integer) args[0]).intValue(),
                ((OhChannelType) args[1]).getIndex())));
        factory = (IOhCircuitFactoryModel) StandInModel.create(node.getHostName() + " overhead circuit factory",
            new Class[] { IOhCircuitFactoryModel.class });
        StandInModel.of(factory)
            .set("getNodeModel", node)
            .set("getOhCircuits", (StandInModel.Answer) args -> {
                synchronized (circuits) {
                    return circuits.values().toArray(new IOhCircuitModel[0]);
                }
            })
            .set("createOhCircuit", (StandInModel.Answer) args -> createCircuit((IOhCircuitInfo) args[0]));
    }

    IOhConnectionModels getConnections() {
        return connections;
    }

    IOhCircuitFactoryModel getFactory() {
        return factory;
    }

    private Set opticalPorts() {
        Set ports = new LinkedHashSet();
        Integer[] indices = node.getEntityTable().getElementIndices();
        for (int i = 0; i < indices.length; i++) {
            IEntityModel em = node.getEntityTable().getEntityModelByIndex(indices[i].intValue());
            if (em instanceof IPortModel && ((IPortModel) em).isOptical())
                ports.add(em);
        }
        return ports;
    }

    private boolean inUse(int port, int channel) {
        synchronized (held) {
            return held.contains(port + "/" + channel);
        }
    }

    /** The channel is on an optical port of the node and no cross-connect holds it. */
    private boolean available(int port, int channel) {
        IEntityModel em = node.getEntityTable().getEntityModelByIndex(port);
        return em instanceof IPortModel && ((IPortModel) em).isOptical() && channel <= LAST_LINE_CHANNEL
            && !inUse(port, channel);
    }

    /** The optical ports with a free channel of the circuit type (any DCC channel for a DCC tunnel). */
    private Set availPorts(OhCircuitType type) {
        OhChannelType[] channels = type == OhCircuitType.SDCC_TUNNEL_CIRCUIT_OBJ ? OhChannelType.DCC_CHANNEL_TYPES
            : new OhChannelType[] { type.getCorrespondingChannelType() };
        Set ports = new LinkedHashSet();
        for (Iterator it = opticalPorts().iterator(); it.hasNext();) {
            IPortModel port = (IPortModel) it.next();
            for (int c = 0; c < channels.length; c++)
                if (available(port.getIndex(), channels[c].getIndex()))
                    ports.add(port);
        }
        return ports;
    }

    /** The node's record of a new overhead circuit, under its node id and a new number. */
    private IOhCircuitModel createCircuit(IOhCircuitInfo info) {
        final ICircuitId id;
        synchronized (circuits) {
            id = new CircuitId(node.getNodeId(), nextCircuit++);
        }
        IOhCircuitEnd[] dests = info.getDestPoints();
        IOhCircuitEnd[] copies = new IOhCircuitEnd[dests.length];
        for (int i = 0; i < dests.length; i++)
            copies[i] = new OhCircuitEnd(dests[i]);
        final IOhCircuitModel ckt = (IOhCircuitModel) StandInModel.create(node.getHostName() + " overhead circuit " + id.getUniquePart().getUniqueId(),
            new Class[] { IOhCircuitModel.class });
        StandInModel.of(ckt)
            .set("getNodeModel", node)
            .set("getId", id)
            .set("getNodeId", Integer.valueOf(node.getNodeId()))
            .set("getName", info.getCircuitName() == null ? "" : info.getCircuitName())
            .set("setName", (StandInModel.Answer) args -> {
                StandInModel.of(ckt).set("getName", args[0]).changed(ModelUpdateType.CHANGED);
                return null;
            })
            .set("getCircuitType", Integer.valueOf(info.getCircuitType()))
            .set("getSrcPoint", new OhCircuitEnd(info.getSrcPoint()))
            .set("getDestPoints", copies)
            .set("delete", (StandInModel.Answer) args -> {
                synchronized (circuits) {
                    circuits.remove(id);
                }
                StandInModel.of(ckt).changed(ModelUpdateType.DELETED);
                StandInModel.of(factory).changed(ModelUpdateType.DELETED);
                return null;
            });
        synchronized (circuits) {
            circuits.put(id, ckt);
        }
        StandInModel.of(factory).changed(ModelUpdateType.ADDED);
        return ckt;
    }

    /** A new cross-connect of the circuit from channel A to channel B; both must be available. */
    private IOhXconModel createXcon(ICircuitId id, IOhXcon x) throws InvalidOhXcon {
        final int a = x.getA().getPortIndex(), b = x.getB().getPortIndex();
        final int chA = x.getA().getType(), chB = x.getB().getType();
        final int index;
        synchronized (held) {
            if (!available(a, chA) || !available(b, chB) || (a == b && chA == chB))
                throw new InvalidOhXcon("The channels of the cross-connect are not available on " + node.getName() + ".");
            held.add(a + "/" + chA);
            held.add(b + "/" + chB);
            index = nextXcon++;
        }
        final IOhXconModel xcon = (IOhXconModel) StandInModel.create(node.getHostName() + " overhead cross-connect " + index,
            new Class[] { IOhXconModel.class });
        StandInModel.Answer destroy = args -> {
            synchronized (held) {
                if (xcons.remove(Integer.valueOf(index)) == null)
                    return null;
                held.remove(a + "/" + chA);
                held.remove(b + "/" + chB);
            }
            StandInModel.of(xcon).changed(ModelUpdateType.DELETED);
            StandInModel.of(connections).changed(ModelUpdateType.DELETED);
            return null;
        };
        StandInModel.of(xcon)
            .set("getNodeModel", node)
            .set("getIndex", Integer.valueOf(index))
            .set("getCircuitId", id)
            .set("setCircuitId", (StandInModel.Answer) args -> {
                StandInModel.of(xcon).set("getCircuitId", args[0]).changed(ModelUpdateType.CHANGED);
                return null;
            })
            .set("getCircuitType", Integer.valueOf(OhChannelType.getOhChannelTypeObj(chA).getCorrespondingCircuitType().getIndex()))
            .set("getOhXcon", x)
            .set("getInputPortIndex", Integer.valueOf(a))
            .set("getOutputPortIndex", Integer.valueOf(b))
            .set("getInputChannelType", Integer.valueOf(chA))
            .set("getOutputChannelType", Integer.valueOf(chB))
            .set("usingEntity", (StandInModel.Answer) args -> { // (port) or, as OhCircuit asks, (node id, port)
                int port = ((Integer) args[args.length - 1]).intValue();
                return Boolean.valueOf((args.length == 1 || ((Integer) args[0]).intValue() == node.getNodeId())
                    && (port == a || port == b));
            })
            .set("getUsedOpticalPorts", (StandInModel.Answer) args -> {
                int type = args.length == 0 ? -1 : ((OhChannelType) args[0]).getIndex();
                Set ports = new LinkedHashSet();
                if (type == -1 || type == chA)
                    ports.add(Integer.valueOf(a));
                if (type == -1 || type == chB)
                    ports.add(Integer.valueOf(b));
                return ports.stream().mapToInt(p -> ((Integer) p).intValue()).toArray();
            })
            .set("usedChannel", (StandInModel.Answer) args -> {
                int port = ((Integer) args[0]).intValue(), type = ((OhChannelType) args[1]).getIndex();
                return Boolean.valueOf(port == a && type == chA || port == b && type == chB);
            })
            .set("destroy", destroy)
            .set("localDestroy", destroy);
        synchronized (held) {
            xcons.put(Integer.valueOf(index), xcon);
        }
        StandInModel.of(connections).changed(ModelUpdateType.ADDED);
        return xcon;
    }
}
