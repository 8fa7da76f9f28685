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
import sellatix.cms.model.ModelUpdateType;

import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.IOspfAdv;
import sellatix.cms.model.IOspfLSA;
import sellatix.cms.model.IOspfTopologyModel;
import sellatix.cms.model.IpAddr;
import sellatix.cms.model.OspfAdv_cmn;
import sellatix.cms.model.OspfAreas_cmn;
import sellatix.cms.model.OspfLSA_cmn;
import sellatix.cms.model.OspfLSTopo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A SONET node with one shelf: the chassis, timing (TCC) and cross-connect (XC) cards, two OC-48
 * trunk cards (slots 5 and 6, one port each) and a DS3 card (slot 1, 12 ports). Cross-connects
 * are made and removed through its connection models and kept until removed.
 */
public class StandInNodeModel extends CoreNodeModel {

    private final Map entities = new LinkedHashMap(); // Integer entity index -> entity model
    private final Map connections = new LinkedHashMap(); // Integer connection index -> connection
    private final IEntityModel chassis;
    private final IEntityTableModel entityTable;
    private final IConnectionModels connectionModels;
    private final ICircuitFactoryModel circuitFactoryModel;
    private final IOspfTopologyModel ospfTopologyModel;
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
        card(7, "TCC", IEqType.TCC_CARD, 0, 0);
        card(8, "XC", IEqType.XC_CARD, 0, 0);
        card(5, "OC48", IEqType.OC48_LINE_CARD, 1, IEqType.OC48_PORT);
        card(6, "OC48", IEqType.OC48_LINE_CARD, 1, IEqType.OC48_PORT);
        card(1, "DS3", IEqType.DS3_LINE_CARD, 12, IEqType.DS3);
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
            .set("getEntityModelBySlot", (StandInModel.Answer) args -> cardInSlot(((Integer) args[1]).intValue()));
        connectionModels = (IConnectionModels) StandInModel.create(host + " connections", new Class[] { IConnectionModels.class });
        StandInModel.of(connectionModels)
            .set("getNodeModel", this)
            .set("getHoConnectionModels", (StandInModel.Answer) args -> {
                synchronized (connections) {
                    return connections.values().toArray(new IHoConnectionModel[0]);
                }
            })
            .set("findHoConnectionModel", (StandInModel.Answer) args -> findConnection(((Integer) args[0]).intValue()))
            .set("createHoConnection", (StandInModel.Answer) args -> createConnection((ICircuitId) args[0]))
            .set("createOneWay", (StandInModel.Answer) args -> createConnection((ICircuitId) args[0]))
            .set("createTwoWay", (StandInModel.Answer) args -> createConnection((ICircuitId) args[0]));
        circuitFactoryModel = (ICircuitFactoryModel) StandInModel.create(host + " circuit factory",
            new Class[] { ICircuitFactoryModel.class });
        StandInModel.of(circuitFactoryModel).set("getNodeModel", this);
        ospfTopologyModel = (IOspfTopologyModel) StandInModel.create(host + " OSPF", new Class[] { IOspfTopologyModel.class });
        StandInModel.of(ospfTopologyModel)
            .set("getOspfAreas", new OspfAreas_cmn(new int[] { 0 }))
            .set("areaTopology", (StandInModel.Answer) args -> new OspfLSTopo(lsas()))
            .set("getTopology", (StandInModel.Answer) args -> new OspfLSTopo(lsas()));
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
                    advs.add(new OspfAdv_cmn(1, 0, true, true, entIx, nbrEntIx, nodeId(nbr), ospfAddr(nbr),
                        ospfAddr("0.0.0.0"), 0, entIx, nbrEntIx, 3, 0, "", (byte) 0, 1, "", false, 0));
                }
            }
            lsas[i] = new OspfLSA_cmn(nodeId(host), ospfAddr(host), false, (IOspfAdv[]) advs.toArray(new IOspfAdv[0]));
        }
        return lsas;
    }

    private IEntityModel entity(int index, String name, int eqType, int slot, IEntityModel parent, Class[] types) {
        IEntityModel em = (IEntityModel) StandInModel.create(getHostName() + "/" + name, types);
        StandInModel.of(em)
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

    /** A card in the slot and its ports; entity index slot*0x100, its ports slot*0x100+port. */
    private void card(int slot, String name, int eqType, int ports, int portEqType) {
        IEntityModel card = entity(slot * 0x100, name, eqType, slot, chassis, new Class[] { IModuleModel.class });
        StandInModel.of(card).set("getModuleModel", card);
        for (int p = 1; p <= ports; p++) {
            IEntityModel port = entity(slot * 0x100 + p, name + "-" + p, portEqType, slot, card,
                new Class[] { IPortModel.class });
            StandInModel.of(port).set("getModuleModel", card).set("getPortNum", new int[] { p });
        }
    }

    private IEntityModel entityByIndex(int index) {
        synchronized (entities) {
            return (IEntityModel) entities.get(Integer.valueOf(index));
        }
    }

    private IEntityModel cardInSlot(int slot) {
        return entityByIndex(slot * 0x100);
    }

    private IHoConnectionModel findConnection(int index) {
        synchronized (connections) {
            return (IHoConnectionModel) connections.get(Integer.valueOf(index));
        }
    }

    /** A new cross-connect of the circuit; the connection models tell their observers. */
    private IHoConnectionModel createConnection(ICircuitId circuitId) {
        final int index;
        synchronized (connections) {
            index = nextConnection++;
        }
        final IHoConnectionModel conn = (IHoConnectionModel) StandInModel.create(
            getHostName() + " connection " + index, new Class[] { IHoConnectionModel.class });
        StandInModel.of(conn)
            .set("getNodeModel", this)
            .set("getIndex", Integer.valueOf(index))
            .set("getCircuitId", circuitId)
            .set("setCircuitId", (StandInModel.Answer) args -> {
                StandInModel.of(conn).set("getCircuitId", args[0]);
                return null;
            })
            .set("destroy", (StandInModel.Answer) args -> {
                removeConnection(index);
                return null;
            });
        synchronized (connections) {
            connections.put(Integer.valueOf(index), conn);
        }
        StandInModel.of(connectionModels).changed(ModelUpdateType.ADDED);
        return conn;
    }

    private void removeConnection(int index) {
        IConnectionModel conn;
        synchronized (connections) {
            conn = (IConnectionModel) connections.remove(Integer.valueOf(index));
        }
        if (conn != null) {
            StandInModel.of(conn).changed(ModelUpdateType.DELETED);
            StandInModel.of(connectionModels).changed(ModelUpdateType.DELETED);
        }
    }

    /** The node's cards (the chassis' children). */
    public List getCards() {
        return Collections.unmodifiableList((List) StandInModel.of(chassis).get("getChildren"));
    }

    public List getConnections() {
        synchronized (connections) {
            return new ArrayList(connections.values());
        }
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
        return StandInNodeFactory.getInstance().provides(feature);
    }

    /** A node of the client's own type: compatible (the core node it is built on is not). */
    public boolean isIncompatible() {
        return false;
    }

    public IOspfTopologyModel getOspfTopologyModel() {
        return ospfTopologyModel;
    }

    public IEntityTableModel getEntityTable() {
        return entityTable;
    }

    public IConnectionModels getConnectionModels() {
        return connectionModels;
    }

    public ICircuitFactoryModel getCircuitFactoryModel() {
        return circuitFactoryModel;
    }

    public INodeModel.AbstractConnectionNotifier getConnectionNotifier() {
        return connectionNotifier;
    }

    public ClassLoader loader() {
        return StandInNodeModel.class.getClassLoader();
    }
}
