/*
 * Stand-in for the node model of a network element (the per-node-type model the client fetches
 * from the element in its ELE jar). It holds its shelf, cards, ports and cross-connects
 * (circuits) in memory. Built on the project's CoreNodeModel; made by StandInNodeFactory.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.CoreNodeModel;
import sellatix.cms.model.Feature;
import sellatix.cms.model.IFramingType;
import sellatix.cms.model.ICircuitFactoryModel;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IEqType;
import sellatix.cms.model.IHoConnectionModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.IVirtualLinksManager;
import sellatix.cms.model.IServerTrailsManager;
import sellatix.cms.model.IElementModels;
import sellatix.cms.model.vf.AbstractVersionedFeature;
import sellatix.cms.model.IOhCircuitFactoryModel;
import sellatix.cms.model.IOhConnectionModels;
import sellatix.cms.model.IVcatTermModels;
import sellatix.cms.model.IXPL2ModuleModel;
import sellatix.cms.model.ModelUpdateType;

import sellatix.cms.model.EtherMacAddr;
import sellatix.cms.model.IEtherMacAddr;
import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.IOspfAdv;
import sellatix.cms.model.IOspfLSA;
import sellatix.cms.model.IOspfTopologyModel;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.ICircuitInfo;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IHoRollModel;
import sellatix.cms.model.IHoPathRollModel;
import sellatix.cms.model.ILoPathRollModel;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.NoSuchConnection;
import sellatix.cms.model.RollNotConnected;
import sellatix.cms.model.IPathInfo;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IPoolModels;
import sellatix.cms.model.IpAddr;
import sellatix.cms.model.IpConfig;
import sellatix.cms.model.IIpConfig;
import sellatix.cms.model.ISecureIpConfig;
import sellatix.cms.model.SecureIpConfig;
import sellatix.cms.model.PathInfo;
import sellatix.util.SonetHoNum;
import sellatix.cms.model.OspfAdv_cmn;
import sellatix.cms.model.OspfAreas_cmn;
import sellatix.cms.model.OspfLSA_cmn;
import sellatix.cms.model.OspfLSTopo;
import sellatix.cms.model.event.IAlarmStore;
import sellatix.cms.model.event.IEventStore;
import sellatix.cms.model.IAlarmModel;
import sellatix.cms.model.ISecurityModel;
import sellatix.cms.model.ISnmpModel;
import sellatix.cms.model.IStringTag;
import sellatix.cms.model.InvalidData;
import sellatix.cms.model.ObjNotFound;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A SONET node with one shelf: the chassis, timing (TCC) and cross-connect (XC) cards, two OC-48
 * trunk cards (slots 5 and 6, one port each), a DS3 card (slot 1, 12 ports) and an ML-series
 * (IOS) card (slot 12, StandInIosCard). Its TL1 ports (StandInTl1Server) and its consoles
 * (StandInConsole) listen at its address. Its ports raise alarms (StandInAlarms). Its OSPF
 * database shows the fibres StandInNodeFactory lays; each port has a pool of STS paths; circuit
 * records, cross-connects over those paths and HO rolls are made and removed through its circuit
 * factory and connection models and kept in memory until removed.
 */
public class StandInNodeModel extends StandInNodeMaintenance {

    private final Map entities = new LinkedHashMap(); // Integer entity index -> entity model
    private final Map connections = new LinkedHashMap(); // Integer connection index -> connection
    private final IEntityModel chassis;
    /** Its alarms, conditions and event log. */
    private final StandInAlarms alarms = new StandInAlarms(this);
    /** Its user accounts, its alarm profiles and its SNMPv3 configuration. */
    private final StandInSecurity security = new StandInSecurity(this);
    private final StandInAlarmProfiles alarmProfiles = new StandInAlarmProfiles(this);
    private final StandInSnmp snmp = new StandInSnmp(this);
    /** Its provisionable patchcord terminations. */
    private final StandInVirtualLinks virtualLinks = new StandInVirtualLinks(this);
    /** Its server trail ends. */
    private final StandInServerTrails serverTrails = new StandInServerTrails(this);
    /** Its bulk (enhanced) bridge and roll. */
    private final StandInRolls bulkRolls = new StandInRolls(this);
    /** Its BLSRs. */
    private final StandInBlsr blsr = new StandInBlsr(this);
    /** Its overhead circuits and cross-connects (made once its ports exist). */
    private final StandInOverhead overhead;
    /** Its VCAT card's VCGs. */
    private final StandInVcat vcat;
    private final IEntityTableModel entityTable;
    private final IConnectionModels connectionModels;
    private final ICircuitFactoryModel circuitFactoryModel;
    private final IOspfTopologyModel ospfTopologyModel;
    private final Map circuits = new LinkedHashMap(); // ICircuitId -> the circuit's record
    private final Map rolls = new LinkedHashMap(); // Integer connection index -> its roll
    private int nextCircuit = 1;
    private final IPoolModels poolModels;
    private final Map pools = new LinkedHashMap(); // Integer port entity index -> pool of its STS paths
    /** The STS paths the cross-connects hold, "entityIndex/sts" keys. */
    private final Set usedPaths = new HashSet();
    /** Its VT ADITs and VT cross-connects. */
    private final StandInLoPaths loPaths = new StandInLoPaths(this, usedPaths);
    /** The node is in memory, so the connection to it never goes down; observers are still held. */
    private final INodeModel.AbstractConnectionNotifier connectionNotifier = new INodeModel.AbstractConnectionNotifier() {
        public void changed() {
            setChanged();
        }
    };
    private int nextConnection = 1;

    public StandInNodeModel(String host, int nodeId) {
        super(host, nodeId != 0 ? nodeId : nodeId(host), IFramingType.SONET_FRAMING);
        chassis = entity(0x10000, "CHASSIS-454", IEqType.CHASSIS_454, 0, null, new Class[] { IEntityModel.class });
        card(7, "TCC2P", IEqType.TCC_CARD, 0, 0); // a controller that runs the 9.x versions it serves
        card(8, "XC", IEqType.XC_CARD, 0, 0);
        card(5, "OC48", IEqType.OC48_LINE_CARD, 1, IEqType.OC48_PORT);
        card(6, "OC48", IEqType.OC48_LINE_CARD, 1, IEqType.OC48_PORT);
        card(1, "DS3", IEqType.DS3_LINE_CARD, 12, IEqType.DS3);
        card(StandInIosCard.SLOT, StandInIosCard.NAME, StandInIosCard.EQ_TYPE, 0, 0);
        card(StandInVcat.SLOT, StandInVcat.NAME, StandInVcat.EQ_TYPE, StandInVcat.PORTS, StandInVcat.PORT_EQ_TYPE);
        card(StandInCfm.SLOT, StandInCfm.NAME, StandInCfm.EQ_TYPE, 0, 0);
        card(StandInOverhead.AIC_SLOT, "AIC-I", IEqType.AICI_CARD, 0, 0); // its ports: StandInOverhead
        StandInIosCard.classTypes(chassis);
        entityTable = (IEntityTableModel) StandInModel.create(host + " entities", new Class[] { IEntityTableModel.class });
        StandInModel.of(entityTable)
            .set("getNodeModel", this)
            .set("getChassis", chassis)
            .set("getElementIndices", (StandInModel.Answer) args -> {
                synchronized (entities) {
                    return entities.keySet().toArray(new Integer[0]);
                }
            })
            .set("getEntityModelByIndex", (StandInModel.Answer) args -> entityByIndex(((Integer) args[0]).intValue()))
            .set("getEntityModelBySlot", (StandInModel.Answer) args -> cardInSlot(((Integer) args[1]).intValue()))
            .set("getAvailEntitiesForHo", (StandInModel.Answer) args -> portsWithFreePath(((Short) args[0]).shortValue()))
            .set("getAvailEntitiesForDstHo", (StandInModel.Answer) args -> portsWithFreePath(((Short) args[1]).shortValue()));
        connectionModels = (IConnectionModels) StandInModel.create(host + " connections", new Class[] { IConnectionModels.class });
        StandInModel.of(connectionModels)
            .set("getNodeModel", this)
            .set("getHoConnectionModels", (StandInModel.Answer) args -> {
                synchronized (connections) {
                    return connections.values().toArray(new IHoConnectionModel[0]);
                }
            })
            .set("findHoConnectionModel", (StandInModel.Answer) args -> findConnection(((Integer) args[0]).intValue()))
            .set("createHoConnection", (StandInModel.Answer) args -> createConnection(args))
            .set("createOneWay", (StandInModel.Answer) args -> createConnection(args))
            .set("createTwoWay", (StandInModel.Answer) args -> createConnection(args))
            .set("createBulkRoll", (StandInModel.Answer) args -> Boolean.valueOf(bulkRolls.create((IHoPathRollModel[]) args[0],
                (ILoPathRollModel[]) args[1], (List) args[3], (List) args[4], (List) args[5], (List) args[6])))
            .set("editBulkRoll", (StandInModel.Answer) args -> Boolean.valueOf(bulkRolls.edit((List) args[0], (List) args[1],
                ((Integer) args[2]).intValue(), (List) args[3], (List) args[4])))
            .set("createHoRoll", (StandInModel.Answer) args -> createRoll((IHoPathDefModel) args[0],
                (IHoPathDefModel) args[1], ((Integer) args[2]).intValue(), (ICircuitId) args[3],
                ((Short) args[4]).shortValue(), ((Short) args[5]).shortValue()))
            .set("getHoRollModels", (StandInModel.Answer) args -> {
                synchronized (rolls) {
                    if (args.length == 0)
                        return rolls.values().toArray(new IHoRollModel[0]);
                    IHoRollModel roll = (IHoRollModel) rolls.get(args[0]);
                    if (roll == null)
                        throw new NoSuchConnection("No roll on the connection " + args[0] + ".");
                    return roll;
                }
            });
        circuitFactoryModel = (ICircuitFactoryModel) StandInModel.create(host + " circuit factory",
            new Class[] { ICircuitFactoryModel.class });
        StandInModel.of(circuitFactoryModel)
            .set("getNodeModel", this)
            .set("createCircuit", (StandInModel.Answer) args -> createCircuit((ICircuitInfo) args[args.length - 1]))
            .set("getCircuits", (StandInModel.Answer) args -> {
                synchronized (circuits) {
                    return circuits.values().toArray(new ICircuitModel[0]);
                }
            })
            .set("getCircuitModelById", (StandInModel.Answer) args -> {
                synchronized (circuits) {
                    return circuits.get(args[0]);
                }
            });
        poolModels = (IPoolModels) StandInModel.create(host + " pools", new Class[] { IPoolModels.class });
        StandInModel.of(poolModels)
            .set("getNodeModel", this)
            .set("getPoolModel", (StandInModel.Answer) args -> {
                synchronized (pools) {
                    return pools.get(args[0]);
                }
            });
        ospfTopologyModel = (IOspfTopologyModel) StandInModel.create(host + " OSPF", new Class[] { IOspfTopologyModel.class });
        StandInModel.of(ospfTopologyModel)
            .set("getOspfAreas", new OspfAreas_cmn(new int[] { 0 }))
            .set("areaTopology", (StandInModel.Answer) args -> new OspfLSTopo(lsas()))
            .set("getTopology", (StandInModel.Answer) args -> new OspfLSTopo(lsas()))
            .set("getOspfVlinks", (StandInModel.Answer) args -> virtualLinks.lsa());
        overhead = new StandInOverhead(this);
        loPaths.serve(connectionModels, entityTable);
        vcat = new StandInVcat(this, entityTable);
        new StandInCfm(cardInSlot(StandInCfm.SLOT));
        StandInTl1Server.serve(this);
        StandInConsole.serve(this);
    }

    /** A stand-in node's id is its IPv4 address, e.g. 127.0.0.2 gives 0x7f000002. */
    static int nodeId(String host) {
        byte[] a = ipv4(host);
        return ((a[0] & 0xff) << 24) | ((a[1] & 0xff) << 16) | ((a[2] & 0xff) << 8) | (a[3] & 0xff);
    }

    private static byte[] ipv4(String host) {
        try {
            return InetAddress.getByName(host).getAddress();
        } catch (UnknownHostException e) {
            return new byte[4];
        }
    }

    /** The address as the OSPF database gives it: 16 octets, the IPv4 address in the last four. */
    private static IIpAddr ospfAddr(String host) {
        byte[] a = new byte[16];
        System.arraycopy(ipv4(host), 0, a, 12, 4);
        return new IpAddr(a);
    }

    /**
     * The area 0 database: an LSA for each node the fibres reach from this one (itself first),
     * advertising an unprotected OC-48 link per fibre end, trunk port entity to trunk port entity.
     */
    private IOspfLSA[] lsas() {
        List fibres = StandInNodeFactory.getInstance().getFibres();
        List hosts = new ArrayList();
        hosts.add(getHostName());
        for (int i = 0; i < hosts.size(); i++) {
            for (Iterator it = fibres.iterator(); it.hasNext();) {
                Object[] f = (Object[]) it.next();
                for (int end = 0; end < 4; end += 2)
                    if (f[end].equals(hosts.get(i)) && !hosts.contains(f[2 - end]))
                        hosts.add(f[2 - end]);
            }
        }
        IOspfLSA[] lsas = new IOspfLSA[hosts.size()];
        for (int i = 0; i < lsas.length; i++) {
            String host = (String) hosts.get(i);
            List advs = new ArrayList();
            for (Iterator it = fibres.iterator(); it.hasNext();) {
                Object[] f = (Object[]) it.next();
                for (int end = 0; end < 4; end += 2) {
                    if (!f[end].equals(host))
                        continue;
                    String nbr = (String) f[2 - end];
                    int entIx = ((Integer) f[end + 1]).intValue() * 0x100 + 1;
                    int nbrEntIx = ((Integer) f[3 - end]).intValue() * 0x100 + 1;
                    advs.add(new OspfAdv_cmn(1, 48, true, true, entIx, nbrEntIx, nodeId(nbr), ospfAddr(nbr),
                        ospfAddr("0.0.0.0"), 0, entIx, nbrEntIx, 3, 0, "", (byte) 0, 1, "", false, 0));
                }
            }
            lsas[i] = new OspfLSA_cmn(nodeId(host), ospfAddr(host), false, (IOspfAdv[]) advs.toArray(new IOspfAdv[0]));
        }
        return lsas;
    }

    private IEntityModel entity(int index, String name, int eqType, int slot, IEntityModel parent, Class[] types) {
        // entities sort by index, cards so by slot (the port selectors keep them in sorted maps)
        Class[] comparable = Arrays.copyOf(types, types.length + 1);
        comparable[types.length] = Comparable.class;
        IEntityModel em = (IEntityModel) StandInModel.create(getHostName() + "/" + name, comparable);
        StandInModel.of(em)
            .set("compareTo", (StandInModel.Answer) args -> Integer.valueOf(index - ((IEntityModel) args[0]).getEntityIndex()))
            .set("getNodeModel", this)
            .set("getEntityIndex", Integer.valueOf(index))
            .set("getIndex", Integer.valueOf(index))
            .set("getEqType", Integer.valueOf(eqType))
            .set("getEqTypeName", name)
            .set("getShelfId", Integer.valueOf(1))
            .set("getSlot", Integer.valueOf(slot))
            .set("getParent", parent)
            .set("getChildren", new ArrayList());
        synchronized (entities) {
            entities.put(Integer.valueOf(index), em);
        }
        if (parent != null)
            ((List) StandInModel.of(parent).get("getChildren")).add(em);
        return em;
    }

    /** The payload type of the ports: plain TDM, which any other TDM port may carry to. */
    private static final int TDM_PAYLOAD = 1;

    /** A card in the slot and its ports; entity index slot*0x100, its ports slot*0x100+port. */
    private void card(int slot, String name, int eqType, int ports, int portEqType) {
        IEntityModel card = entity(slot * 0x100, name, eqType, slot, chassis,
            new Class[] { eqType == StandInCfm.EQ_TYPE ? IXPL2ModuleModel.class : IModuleModel.class });
        StandInModel.of(card).set("getModuleModel", card).set("getGenericClass", Integer.valueOf(6));
        for (int p = 1; p <= ports; p++) {
            IEntityModel port = entity(slot * 0x100 + p, name + "-" + p, portEqType, slot, card,
                new Class[] { eqType == IEqType.OC48_LINE_CARD ? ITdmPortModel.class : IPortModel.class });
            StandInModel.of(port).set("getModuleModel", card).set("getPort", Integer.valueOf(p)).set("getPortNum", new int[] { p });
            // an optical (TDM) port is active, and in service while its admin state says so
            StandInModel.of(port).set("isPortActive", Boolean.TRUE).set("isPortIS", (StandInModel.Answer) args ->
                Boolean.valueOf(((Integer) StandInModel.of(port).get("getAdminState")).intValue() == 0)); // IS
            StandInModel.of(port).set("isOptical", Boolean.valueOf(eqType == IEqType.OC48_LINE_CARD))
                .set("getGenericClass", Integer.valueOf(7))
                .set("getPayloadType", Integer.valueOf(TDM_PAYLOAD));
            alarms.port(port);
            pool(port, eqType == IEqType.OC48_LINE_CARD ? 48 : eqType == StandInVcat.EQ_TYPE ? StandInVcat.PORT_STS : 1);
        }
    }

    /** The port's pool of STS paths: a path of a width is free where none of its STS is held. */
    private void pool(IEntityModel port, final int stsCount) {
        final int index = port.getEntityIndex();
        IPoolModel pool = (IPoolModel) StandInModel.create(getHostName() + " pool " + Integer.toHexString(index),
            new Class[] { IPoolModel.class });
        StandInModel.of(pool)
            .set("getNodeModel", this)
            .set("getEntityModel", port)
            .set("getEntityIndex", Integer.valueOf(index))
            .set("containsEntity", (StandInModel.Answer) args -> Boolean.valueOf(((Integer) args[0]).intValue() == index))
            .set("getStsCount", Integer.valueOf(stsCount))
            .set("getMaxStsSize", Integer.valueOf(stsCount))
            .set("includedPath", new PathInfo((short) stsCount, new SonetHoNum(1), IFramingType.SONET_FRAMING))
            .set("getAvailablePaths", (StandInModel.Answer) args -> {
                short width = ((Short) args[0]).shortValue();
                List free = new ArrayList();
                for (int sts = 1; width > 0 && sts + width - 1 <= stsCount; sts += width)
                    if (isFree(index, sts, width))
                        free.add(new PathInfo(width, new SonetHoNum(sts), IFramingType.SONET_FRAMING));
                return free.toArray(new IPathInfo[0]);
            });
        synchronized (pools) {
            pools.put(Integer.valueOf(index), pool);
        }
    }

    /** The ports with a free path of the width (in STS), in entity order. */
    private List portsWithFreePath(short width) {
        List ports = new ArrayList();
        synchronized (entities) {
            for (Iterator it = entities.values().iterator(); it.hasNext();) {
                IEntityModel em = (IEntityModel) it.next();
                IPoolModel pool;
                synchronized (pools) {
                    pool = (IPoolModel) pools.get(Integer.valueOf(em.getEntityIndex()));
                }
                if (pool != null && pool.getAvailablePaths(width).length > 0)
                    ports.add(em);
            }
        }
        return ports;
    }

    private boolean isFree(int entityIndex, int sts, int width) {
        synchronized (usedPaths) {
            for (int i = sts; i < sts + width; i++)
                if (usedPaths.contains(entityIndex + "/" + i))
                    return false;
        }
        return true;
    }

    private IEntityModel entityByIndex(int index) {
        synchronized (entities) {
            return (IEntityModel) entities.get(Integer.valueOf(index));
        }
    }

    /** A port of the card in the slot, entity index slot*0x100+port (the AIC-I's, made by StandInOverhead). */
    IEntityModel port(int slot, int port, String name, int eqType) {
        return entity(slot * 0x100 + port, name, eqType, slot, cardInSlot(slot), new Class[] { IPortModel.class });
    }

    private IEntityModel cardInSlot(int slot) {
        return entityByIndex(slot * 0x100);
    }

    private IHoConnectionModel findConnection(int index) {
        synchronized (connections) {
            return (IHoConnectionModel) connections.get(Integer.valueOf(index));
        }
    }

    /** The id a circuit record of a restored database (StandInDatabase) had; the next record takes it. */
    private ICircuitId restoredId;

    ICircuitModel restoreCircuit(ICircuitId id, ICircuitInfo info) {
        synchronized (circuits) {
            restoredId = id;
            nextCircuit = Math.max(nextCircuit, id.getUniquePart().getUniqueId() + 1);
        }
        return createCircuit(info);
    }

    /** The node's record of a new circuit, under a new id (the node id and a number). */
    private ICircuitModel createCircuit(ICircuitInfo info) {
        final ICircuitId id;
        synchronized (circuits) {
            id = restoredId != null ? restoredId : new CircuitId(getNodeId(), nextCircuit++);
            restoredId = null;
        }
        final ICircuitModel ckt = (ICircuitModel) StandInModel.create(getHostName() + " circuit " + info.getCircuitName(),
            new Class[] { ICircuitModel.class });
        StandInModel.of(ckt)
            .set("getNodeModel", this)
            .set("getId", id)
            .set("getNodeId", Integer.valueOf(getNodeId()))
            .set("getName", info.getCircuitName())
            .set("setName", (StandInModel.Answer) args -> {
                StandInModel.of(ckt).set("getName", args[0]);
                StandInModel.of(ckt).changed(ModelUpdateType.CHANGED);
                return null;
            })
            .set("getType", Integer.valueOf(info.getCircuitType()))
            .set("getSize", Integer.valueOf(info.getCircuitSize()))
            .set("getDirection", Integer.valueOf(info.getDir()))
            .set("getMonitor", Boolean.valueOf(info.getMonitor()))
            .set("getSla", Short.valueOf(info.getSla()))
            .set("getSrcPoint", info.getSrcPoint())
            .set("getSecSrcPoint", info.getSecSrcPoint())
            .set("getSrcInfo", info.getSrcInfo())
            .set("getDropInfo", info.getDropInfo())
            .set("getCktOptChannel", Integer.valueOf(info.getCktOptChannel()))
            .set("getCktOptDir", Integer.valueOf(info.getCktOptDir()))
            .set("getVcatRoutingPref", Integer.valueOf(info.getVcatRoutingPref()))
            .set("getProvVersion", Short.valueOf(info.getCircuitProvVersion()))
            .set("delete", (StandInModel.Answer) args -> {
                synchronized (circuits) {
                    circuits.remove(id);
                }
                StandInModel.of(ckt).changed(ModelUpdateType.DELETED);
                StandInModel.of(circuitFactoryModel).changed(ModelUpdateType.DELETED);
                return null;
            });
        synchronized (circuits) {
            circuits.put(id, ckt);
        }
        StandInModel.of(circuitFactoryModel).changed(ModelUpdateType.ADDED);
        return ckt;
    }

    /**
     * A new cross-connect of the circuit (the first argument) over the HO paths among the other
     * arguments, each path alone or in an array; a path an existing cross-connect holds is in use.
     * The connection models tell their observers.
     */
    private IHoConnectionModel createConnection(Object[] args) throws PathInUse {
        args = vcat.assign(args);
        List paths = new ArrayList();
        for (int i = 1; i < args.length; i++) {
            if (args[i] instanceof IHoPathDefModel)
                paths.add(args[i]);
            else if (args[i] instanceof IHoPathDefModel[])
                paths.addAll(Arrays.asList((IHoPathDefModel[]) args[i]));
        }
        final List held = new ArrayList();
        final int index;
        synchronized (usedPaths) {
            for (Iterator it = paths.iterator(); it.hasNext();) {
                IHoPathDefModel path = (IHoPathDefModel) it.next();
                int entity = path.getPool().getEntityIndex();
                int sts = path.getStartingHo().toSonetSts();
                for (int i = sts; i < sts + Math.max(1, path.getPathWidth()); i++)
                    if (!held.contains(entity + "/" + i))
                        held.add(entity + "/" + i);
            }
            for (Iterator it = held.iterator(); it.hasNext();) {
                Object key = it.next();
                if (usedPaths.contains(key))
                    throw new PathInUse("The path " + key + " is in use.");
            }
            usedPaths.addAll(held);
        }
        synchronized (connections) {
            index = nextConnection++;
        }
        final IHoPathDefModel[] pathDefs = (IHoPathDefModel[]) paths.toArray(new IHoPathDefModel[0]);
        final IHoConnectionModel conn = (IHoConnectionModel) StandInModel.create(
            getHostName() + " connection " + index, new Class[] { IHoConnectionModel.class });
        StandInModel.Answer destroy = a -> {
            removeConnection(index, held);
            return null;
        };
        StandInModel.of(conn)
            .set("getNodeModel", this)
            .set("getIndex", Integer.valueOf(index))
            .set("held", held)
            .set("getCircuitId", args[0])
            .set("getPaths", pathDefs)
            .set("getActivePaths", pathDefs)
            .set("setCircuitId", (StandInModel.Answer) a -> {
                StandInModel.of(conn).set("getCircuitId", a[0]);
                return null;
            })
            .set("destroy", destroy)
            .set("createConnectionConversionModel", (StandInModel.Answer) a -> StandInUpsr.create(this, conn, a))
            .set("localDestroy", destroy);
        adminState(conn, args);
        synchronized (connections) {
            connections.put(Integer.valueOf(index), conn);
        }
        StandInModel.of(connectionModels).changed(ModelUpdateType.ADDED);
        return conn;
    }

    /**
     * The admin state of a new cross-connect (the int after its paths: 0 IS, 1 OOS,DSBLD, 2 OOS,MT,
     * 3 IS,AINS, 4 OOS,OOG), which the client reads, checks and changes (the enhanced state model);
     * the node has no loopback or test access that would keep a state from changing.
     */
    static void adminState(final Object conn, Object[] args) {
        StandInModel.of(conn)
            .set("getAdminState", args.length > 3 && args[3] instanceof Integer ? args[3] : Integer.valueOf(0))
            .set("validateNewAdminState", (StandInModel.Answer) a -> Boolean.valueOf(((Integer) a[0]).intValue() >= 0
                && ((Integer) a[0]).intValue() <= 4))
            .set("setAdminState", (StandInModel.Answer) a -> {
                StandInModel.of(conn).set("getAdminState", a[0]);
                StandInModel.of(conn).changed(ModelUpdateType.CHANGED);
                return null;
            });
    }

    /** The "entityIndex/sts" keys of the STS a path covers. */
    static List keys(IHoPathDefModel path) {
        List keys = new ArrayList();
        int entity = path.getPool().getEntityIndex();
        int sts = path.getStartingHo().toSonetSts();
        for (int i = sts; i < sts + Math.max(1, path.getPathWidth()); i++)
            keys.add(entity + "/" + i);
        return keys;
    }

    /** The circuit roll mode in which the node completes a roll itself (1 is manual). */
    private static final int AUTO_ROLL = 0;
    /** How long the node watches the signal on the path rolled to before it completes an auto roll. */
    private static final long AUTO_ROLL_SOAK_MS = 500;

    /**
     * Bridges the cross-connect holding the path rolled from onto the path rolled to (which it
     * then holds too). Completing the roll moves the cross-connect onto the new path and frees the
     * old one; cancelling or destroying it frees the new one. An auto roll (circuit roll mode 0)
     * completes itself after a short soak time, the signal on the path rolled to being always valid.
     */
    private IHoRollModel createRoll(final IHoPathDefModel from, final IHoPathDefModel to, int mode, ICircuitId toCircuit,
            short rollNumber, short rollMode) throws InvalidPath, PathInUse, ConnectionInRoll {
        final IHoConnectionModel conn = connectionHolding(keys(from));
        if (conn == null)
            throw new InvalidPath("No cross-connect holds the path rolled from.");
        final Integer index = Integer.valueOf(conn.getIndex());
        final List held = (List) StandInModel.of(conn).get("held");
        final List toKeys = keys(to);
        synchronized (usedPaths) {
            if (rolls.containsKey(index))
                throw new ConnectionInRoll("The cross-connect is in a roll.");
            for (Iterator it = toKeys.iterator(); it.hasNext();)
                if (usedPaths.contains(it.next()))
                    throw new PathInUse("The path rolled to is in use.");
            usedPaths.addAll(toKeys);
            held.addAll(toKeys);
        }
        final IHoRollModel roll = (IHoRollModel) StandInModel.create(getHostName() + " roll " + index,
            new Class[] { IHoRollModel.class });
        IHoPathDefModel stays = null;
        IHoPathDefModel[] paths = conn.getPaths();
        for (int i = 0; i < paths.length; i++)
            if (!keys(paths[i]).equals(keys(from)))
                stays = paths[i];
        StandInModel.Answer end = args -> {
            boolean complete = args == null;
            List gone = complete ? keys(from) : toKeys;
            synchronized (usedPaths) {
                if (rolls.remove(index) == null)
                    throw new RollNotConnected("The roll has ended.");
                usedPaths.removeAll(gone);
                held.removeAll(gone);
            }
            if (complete) {
                IHoPathDefModel[] now = conn.getPaths();
                for (int i = 0; i < now.length; i++)
                    if (keys(now[i]).equals(keys(from)))
                        now[i] = to;
                StandInModel.of(conn).set("getPaths", now).set("getActivePaths", now);
            }
            StandInModel.of(conn).set("inRoll", Boolean.FALSE).changed(ModelUpdateType.CHANGED);
            StandInModel.of(roll).changed(ModelUpdateType.DELETED);
            StandInModel.of(connectionModels).changed(ModelUpdateType.DELETED);
            return null;
        };
        StandInModel.of(roll)
            .set("getNodeModel", this)
            .set("getConnectionIndex", index)
            .set("getRollFromPath", from)
            .set("getRollToPath", to)
            .set("getRollPath", stays)
            .set("getRollMode", Integer.valueOf(mode))
            .set("getRollFromCircuit", conn.getCircuitId())
            .set("getRollToCircuit", toCircuit)
            .set("getCircuitRollNumber", Short.valueOf(rollNumber))
            .set("getCircuitRollMode", Short.valueOf(rollMode))
            .set("isValidRoll", Boolean.TRUE)
            .set("getRollValidSignal", Boolean.TRUE)
            .set("rollComplete", (StandInModel.Answer) args -> end.answer(null))
            .set("rollCancel", end)
            .set("rollDestroy", end);
        synchronized (usedPaths) {
            rolls.put(index, roll);
        }
        StandInModel.of(conn).set("inRoll", Boolean.TRUE).changed(ModelUpdateType.CHANGED);
        StandInModel.of(connectionModels).changed(ModelUpdateType.ADDED);
        if (rollMode == AUTO_ROLL) {
            // the signal on the path rolled to is always valid here: once it has been seen for
            // the soak time, the node completes the roll itself
            Thread soak = new Thread(() -> {
                try {
                    Thread.sleep(AUTO_ROLL_SOAK_MS);
                    end.answer(null);
                } catch (Exception e) {
                    // cancelled or completed by the client meanwhile
                }
            }, getHostName() + " roll " + index + " soak");
            soak.setDaemon(true);
            soak.start();
        }
        return roll;
    }

    private IHoConnectionModel connectionHolding(List keys) {
        synchronized (connections) {
            for (Iterator it = connections.values().iterator(); it.hasNext();) {
                IHoConnectionModel conn = (IHoConnectionModel) it.next();
                if (((List) StandInModel.of(conn).get("held")).containsAll(keys))
                    return conn;
            }
        }
        return null;
    }

    private void removeConnection(int index, List held) {
        IConnectionModel conn;
        synchronized (connections) {
            conn = (IConnectionModel) connections.remove(Integer.valueOf(index));
        }
        if (conn != null) {
            synchronized (usedPaths) {
                usedPaths.removeAll(held);
            }
            StandInModel.of(conn).changed(ModelUpdateType.DELETED);
            StandInModel.of(connectionModels).changed(ModelUpdateType.DELETED);
        }
    }

    /** The node's cards (the chassis' children). */
    public List getCards() {
        return Collections.unmodifiableList((List) StandInModel.of(chassis).get("getChildren"));
    }

    /** The STS paths the cross-connects hold ("entityIndex/sts" keys); lock it to change it. */
    Set getUsedPaths() {
        return usedPaths;
    }

    public List getConnections() {
        synchronized (connections) {
            return new ArrayList(connections.values());
        }
    }

    /** Its VT cross-connects. */
    public List getLoConnections() {
        return loPaths.getConnections();
    }

    public String getName() {
        return getHostName();
    }

    public String getNodeIPAddress() {
        return getHostName();
    }

    public String getNeType() {
        return "Stand-in 454";
    }

    /**
     * FTG (it answers the current model interfaces itself, as OldNodeModelDelegateAdapter does for
     * old delegates) and bridge and roll, as far as StandInNodeFactory's features say.
     */
    public boolean provides(Feature feature) {
        return StandInNodeFactory.getInstance().provides(feature) || providesMaintenance(feature)
            || feature == Feature.PSEUDO_CLI && StandInConsole.pseudoCli(getHostName());
    }

    /** The port of its TL1 craft sessions (StandInTl1Server), 0 if it has none. */
    public short getTl1TcpPort() {
        return (short) StandInTl1Server.port(getHostName());
    }

    /** A TL1 login (ACT-USER) of one of its users. */
    boolean login(String user, String password) {
        return security.login(user, password);
    }

    /** A node of the client's own type: compatible (the core node it is built on is not). */
    public boolean isIncompatible() {
        return false;
    }

    public IPoolModels getPoolModels() {
        return poolModels;
    }

    public IOspfTopologyModel getOspfTopologyModel() {
        return ospfTopologyModel;
    }

    public IVirtualLinksManager getVirtualLinksManager() {
        return virtualLinks;
    }

    public IServerTrailsManager getServerTrailsManager() {
        return serverTrails;
    }

    public IElementModels getIElementModels() {
        return blsr.getModels();
    }

    public AbstractVersionedFeature getVersionedFeature(Feature feature) {
        return StandInBlsr.versionedFeature(feature);
    }

    public IOhConnectionModels getOhConnectionModels() {
        return overhead.getConnections();
    }

    public IOhCircuitFactoryModel getOhCircuitFactoryModel() {
        return overhead.getFactory();
    }

    public IVcatTermModels getVcatTermModels() {
        return vcat.getModel();
    }

    public IEntityTableModel getEntityTable() {
        return entityTable;
    }

    public IEntityModel getChassis() {
        return chassis;
    }

    public ArrayList getMfgData() {
        return StandInIosCard.mfgData(getCards());
    }

    public IAlarmStore getElementAlarmStore() {
        return alarms.getAlarmStore();
    }

    public IEventStore getElementEventStore() {
        return alarms.getEventStore();
    }

    public void synchronizeAlarm() {
        alarms.synchronize();
    }

    public ArrayList getNodeConditionList() {
        return alarms.getConditions();
    }

    public ISecurityModel getSecurityModel() {
        return security.getModel();
    }

    public ISnmpModel getSnmpModel() {
        return snmp.getModel();
    }

    public int getProxyConfiguration() {
        return StandInSnmp.GATEWAY;
    }

    public IAlarmModel getAlarmModel() {
        return alarmProfiles.getModel();
    }

    public IStringTag[] getAlarmableList() {
        return alarmProfiles.getAlarmableList();
    }

    public IStringTag[] getAlarmProfileList() {
        return alarmProfiles.getAlarmProfileList();
    }

    public String getAlarmSeveritiesFromProfile(String profile) {
        return alarmProfiles.getSeverities(profile);
    }

    public void setAlarmProfile(String profile, String severities) throws InvalidData, ObjNotFound {
        alarmProfiles.setAlarmProfile(profile, severities);
    }

    public IConnectionModels getConnectionModels() {
        return connectionModels;
    }

    public ICircuitFactoryModel getCircuitFactoryModel() {
        return circuitFactoryModel;
    }

    /** Its IP settings: the node's address as the node gives it (16 octets, IPv4 in the last four), /24. */
    public IIpConfig getIpConfig() {
        return new IpConfig(ospfAddr(getHostName()), (short) 24, null, (short) 0, (short) 0, null, (short) 0, null, false);
    }

    /** Its secure-mode settings: repeater mode (not secure), the same address as its IP settings. */
    public ISecureIpConfig getSecureIpConfig() {
        return new SecureIpConfig(true, false, ospfAddr(getHostName()), (short) 24);
    }

    /** Its MAC address: a locally administered one whose low four octets are the node id. */
    public IEtherMacAddr getNodeEtherMACAddress() {
        int id = getNodeId();
        return new EtherMacAddr(new byte[] { 2, 0, (byte) (id >>> 24), (byte) (id >>> 16), (byte) (id >>> 8), (byte) id });
    }

    public INodeModel.AbstractConnectionNotifier getConnectionNotifier() {
        return connectionNotifier;
    }

    public ClassLoader loader() {
        return StandInNodeModel.class.getClassLoader();
    }
}
