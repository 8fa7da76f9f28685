/*
 * Stand-in for the overhead circuit side of a network element (its overhead connection models
 * and overhead circuit factory, which the element serves through its element jar): overhead
 * circuit records and overhead cross-connects between the channels (DCC, orderwire, UDC) of its
 * optical ports, overhead terminations from its AIC-I card's ports (UDC, orderwire) to them, IP
 * tunnel terminations on them; also the slot entities of its shelf, its cards' parents. Part of
 * the in-process stand-in node; see StandInNodeModel.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.CircuitId;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEqType;
import sellatix.cms.model.IOhCircuitEnd;
import sellatix.cms.model.IOhCircuitFactoryModel;
import sellatix.cms.model.IOhCircuitInfo;
import sellatix.cms.model.IOhCircuitModel;
import sellatix.cms.model.IOhConnectionModel;
import sellatix.cms.model.IOhConnectionModels;
import sellatix.cms.model.IOhIpTunnelTerm;
import sellatix.cms.model.IOhIpTunnelTermModel;
import sellatix.cms.model.IOhTerm;
import sellatix.cms.model.IOhTermModel;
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
import sellatix.cms.model.OhIpTunnelTerm;
import sellatix.cms.model.OhTerm;
import sellatix.cms.model.PCMCoding;
import sellatix.cms.model.ResourceInUse;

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
 * cross-connects made on it, until they are deleted; its models tell their observers. Its AIC-I
 * card's ports (two UDC, two DCC, the local and the express orderwire) end circuits of their type
 * in terminations to a channel of an optical port; an IP tunnel ends in a termination on the
 * optical port's IP tunnel DCC, naming its own and the far node's address. A termination holds its
 * channel and AIC-I port until it is destroyed.
 */
public class StandInOverhead {

    /** The overhead channels (OhChannelType indexes) an optical port carries: DCC1 to the IP tunnel DCC. */
    private static final int LAST_LINE_CHANNEL = 9;

    /** The AIC-I card's slot, and the overhead circuit type (OhCircuitType index) of its ports 1 to 6. */
    static final int AIC_SLOT = 9;
    private static final int[] AIC_PORT_TYPES = { 0, 0, 1, 1, 2, 3 };
    private static final int[] AIC_PORT_EQ_TYPES = { IEqType.F_UDC_PORT, IEqType.F_UDC_PORT, IEqType.MS_UDC_PORT,
        IEqType.MS_UDC_PORT, IEqType.ORDER_WIRE, IEqType.ORDER_WIRE };

    private final StandInNodeModel node;
    private final IOhConnectionModels connections;
    private final IOhCircuitFactoryModel factory;
    private final Map circuits = new LinkedHashMap(); // ICircuitId -> IOhCircuitModel
    private final Map xcons = new LinkedHashMap(); // Integer index -> IOhXconModel
    private final Map terms = new LinkedHashMap(); // Integer index -> IOhTermModel
    private final Map ipTerms = new LinkedHashMap(); // Integer index -> IOhIpTunnelTermModel
    /** The channels the cross-connects hold, "portIndex/channel" keys. */
    private final Set held = new LinkedHashSet();
    private int nextCircuit = 1;
    private int nextXcon = 1;

    /** The node's overhead features (AIC-I: overhead circuits; enhanced DCC: IP tunnels). */
    static boolean provides(Feature feature) {
        return feature == Feature.AICI || feature == Feature.ENHANCED_DCC;
    }

    /** Made once the node's ports exist: its optical ports' lines carry the overhead channels. */
    StandInOverhead(StandInNodeModel node) {
        this.node = node;
        for (int p = 1; p <= AIC_PORT_TYPES.length; p++) {
            IEntityModel port = node.port(AIC_SLOT, p, "AIC-I-" + p, AIC_PORT_EQ_TYPES[p - 1]);
            StandInModel.of(port).set("getModuleModel", port.getParent()).set("getPort", Integer.valueOf(p))
                .set("getPortNum", new int[] { p }).set("isOptical", Boolean.FALSE);
        }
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
            .set("getOhTermModels", (StandInModel.Answer) args -> {
                synchronized (held) {
                    return terms.values().toArray(new IOhTermModel[0]);
                }
            })
            .set("getOhIpTunnelTermModels", (StandInModel.Answer) args -> {
                synchronized (held) {
                    return ipTerms.values().toArray(new IOhIpTunnelTermModel[0]);
                }
            })
            .set("createOhTerm", (StandInModel.Answer) args -> createTerm((ICircuitId) args[0], (IOhTerm) args[1], null))
            .set("createOhIpTunnelTerm", (StandInModel.Answer) args -> createTerm((ICircuitId) args[0],
                ((IOhIpTunnelTerm) args[1]).getOhTerm(), new OhIpTunnelTerm((IOhIpTunnelTerm) args[1])))
            .set("getAvailAicPorts", (StandInModel.Answer) args -> availAicPorts((OhCircuitType) args[0]))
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

    /** The AIC-I ports of the circuit type that no termination holds (a new set: the client adds to it). */
    private Set availAicPorts(OhCircuitType type) {
        Set ports = new LinkedHashSet();
        for (int p = 1; p <= AIC_PORT_TYPES.length; p++)
            if (AIC_PORT_TYPES[p - 1] == type.getIndex() && !inUse(AIC_SLOT * 0x100 + p, -1))
                ports.add(node.getEntityTable().getEntityModelByIndex(AIC_SLOT * 0x100 + p));
        return ports;
    }

    /**
     * A new termination of the circuit from its port (an AIC-I port, or for an IP tunnel the
     * optical port itself) to the channel of an optical port; the channel and the port must be free.
     */
    private IOhConnectionModel createTerm(ICircuitId id, IOhTerm t, IOhIpTunnelTerm ip) throws ResourceInUse {
        final int port = t.getChannel().getPortIndex(), ch = t.getChannel().getType(), aic = t.getPortIndex();
        final Map made = ip == null ? terms : ipTerms;
        final int index;
        synchronized (held) {
            if (!available(port, ch) || aic != port && inUse(aic, -1))
                throw new ResourceInUse("The channel or port of the termination is in use on " + node.getName() + ".");
            held.add(port + "/" + ch);
            held.add(aic + "/-1");
            index = nextXcon++;
        }
        final IOhConnectionModel term = (IOhConnectionModel) StandInModel.create(node.getHostName() + " overhead termination " + index,
            new Class[] { ip == null ? IOhTermModel.class : IOhIpTunnelTermModel.class });
        StandInModel.Answer destroy = args -> {
            synchronized (held) {
                if (made.remove(Integer.valueOf(index)) == null)
                    return null;
                held.remove(port + "/" + ch);
                held.remove(aic + "/-1");
            }
            StandInModel.of(term).changed(ModelUpdateType.DELETED);
            StandInModel.of(connections).changed(ModelUpdateType.DELETED);
            return null;
        };
        StandInModel.of(term)
            .set("getNodeModel", node)
            .set("getIndex", Integer.valueOf(index))
            .set("getCircuitId", id)
            .set("setCircuitId", (StandInModel.Answer) args -> {
                StandInModel.of(term).set("getCircuitId", args[0]).changed(ModelUpdateType.CHANGED);
                return null;
            })
            .set("getCircuitType", Integer.valueOf(OhChannelType.getOhChannelTypeObj(ch).getCorrespondingCircuitType().getIndex()))
            .set("usingEntity", (StandInModel.Answer) args -> { // (port) or (node id, port)
                int p = ((Integer) args[args.length - 1]).intValue();
                return Boolean.valueOf((args.length == 1 || ((Integer) args[0]).intValue() == node.getNodeId())
                    && (p == port || p == aic));
            })
            .set("getUsedOpticalPorts", (StandInModel.Answer) args ->
                args.length == 0 || ((OhChannelType) args[0]).getIndex() == ch ? new int[] { port } : new int[0])
            .set("usedChannel", (StandInModel.Answer) args -> Boolean.valueOf(((Integer) args[0]).intValue() == port
                && ((OhChannelType) args[1]).getIndex() == ch))
            .set("destroy", destroy)
            .set("localDestroy", destroy);
        if (ip == null)
            StandInModel.of(term)
                .set("getChannelType", Integer.valueOf(ch))
                .set("getOpticalPortIndex", Integer.valueOf(port))
                .set("getUdcRate", Integer.valueOf(t instanceof OhTerm ? ((OhTerm) t).getUdcRate() : 0))
                .set("getOwTermPCMCoding", Integer.valueOf(PCMCoding.MU_LAW_OBJ.getIndex()))
                .set("supportOwTermPCMCoding", (StandInModel.Answer) args -> Boolean.valueOf(((Integer) args[0]).intValue() >= 0
                    && ((Integer) args[0]).intValue() < PCMCoding.getAllPCMCodings().length))
                .set("setOwTermPCMCoding", (StandInModel.Answer) args -> {
                    StandInModel.of(term).set("getOwTermPCMCoding", args[0]).changed(ModelUpdateType.CHANGED);
                    return null;
                });
        else
            StandInModel.of(term)
                .set("getOhIpTunnelTerm", ip)
                .set("getSrcIp", (StandInModel.Answer) args -> ((IOhIpTunnelTerm) StandInModel.of(term).get("getOhIpTunnelTerm")).getSrcNodeIP())
                .set("getDstIp", (StandInModel.Answer) args -> ((IOhIpTunnelTerm) StandInModel.of(term).get("getOhIpTunnelTerm")).getDstNodeIP())
                .set("getMaxBwPercent", (StandInModel.Answer) args -> Integer.valueOf(((IOhIpTunnelTerm) StandInModel.of(term).get("getOhIpTunnelTerm")).getMaxBwPercent()))
                .set("setIpTunnelTerm", (StandInModel.Answer) args -> {
                    StandInModel.of(term).set("getOhIpTunnelTerm", new OhIpTunnelTerm((IOhIpTunnelTerm) args[0])).changed(ModelUpdateType.CHANGED);
                    return null;
                });
        synchronized (held) {
            made.put(Integer.valueOf(index), term);
        }
        StandInModel.of(connections).changed(ModelUpdateType.ADDED);
        return term;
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
