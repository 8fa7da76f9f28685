/*
 * Stand-in for the low-order (VT) path side of a network element's connection models (the LO
 * ADITs and LO cross-connects the node-type code fetched from the element serves). Part of the
 * in-process stand-in node (StandInNodeModel): it holds the node's VT ADITs (an STS of a port
 * opened for VTs) and the VT cross-connects over them in memory.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.Busy;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModels;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.model.ILoConnectionModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.ILoPathInfo;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.ITdmPortModel;
import sellatix.cms.model.InvalidPath;
import sellatix.cms.model.LoPathInfo;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NoSuchConnection;
import sellatix.cms.model.PathInUse;
import sellatix.util.HoLoFactory;
import sellatix.util.ILoNum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The VT paths of a stand-in node. An ADIT holds the STS it opens (its key in the node's held
 * paths, so the STS is no longer free for STS circuits) and offers the VTs of it that no VT
 * cross-connect holds; a VT group carries VTs of one size only. A VT cross-connect holds its VTs
 * until destroyed; an ADIT a cross-connect uses is busy and is not destroyed.
 */
class StandInLoPaths {

    private final StandInNodeModel node;
    /** The node's held STS paths, "entityIndex/sts" keys. */
    private final Set usedPaths;
    private final Map adits = new LinkedHashMap(); // Integer index -> ILoAditModel
    private final Map connections = new LinkedHashMap(); // Integer index -> ILoConnectionModel
    /** The VTs the cross-connects hold: ADIT -> list of ILoNum. */
    private final Map usedLos = new LinkedHashMap();
    /** LO objects are numbered apart from the STS cross-connects. */
    private int nextIndex = 0x8001;

    StandInLoPaths(StandInNodeModel node, Set usedPaths) {
        this.node = node;
        this.usedPaths = usedPaths;
    }

    /** Its cross-connect card switches VTs (an XCVT). */
    static boolean provides(Feature feature) {
        return feature == Feature.XCVT;
    }

    /** Serves the LO side of the node's connection models and entity table. */
    void serve(final IConnectionModels models, IEntityTableModel entityTable) {
        StandInModel.of(models)
            .set("createLoAdit", (StandInModel.Answer) args -> createAdit(models, (ICircuitId) args[0], (IHoPathDefModel) args[1]))
            .set("getLoAditModels", (StandInModel.Answer) args -> adits(null))
            .set("getLoAditsInPool", (StandInModel.Answer) args -> adits((IPoolModel) args[0]))
            .set("getLoAdit", (StandInModel.Answer) args -> {
                ILoAditModel adit = aditOn((IHoPathDefModel) args[0]);
                if (adit == null)
                    throw new NoSuchConnection("No ADIT on the path.");
                return adit;
            })
            .set("getHoPathDef", (StandInModel.Answer) args -> ((ILoDefModel) args[0]).getLoAdit().getHo())
            .set("createLoOneWay", (StandInModel.Answer) args -> connect(models, args))
            .set("createLoTwoWay", (StandInModel.Answer) args -> connect(models, args))
            .set("getLoConnectionModels", (StandInModel.Answer) args -> {
                synchronized (connections) {
                    return connections.values().toArray(new ILoConnectionModel[0]);
                }
            })
            .set("findLoConnectionModel", (StandInModel.Answer) args -> {
                synchronized (connections) {
                    return connections.get(args[0]);
                }
            })
            .set("getLoConnection", (StandInModel.Answer) args -> {
                ILoConnectionModel conn = connectionHolding((ILoDefModel) args[0]);
                if (conn == null)
                    throw new NoSuchConnection("No VT cross-connect holds the path.");
                return conn;
            });
        StandInModel.of(entityTable)
            .set("getAvailEntitiesForLo", (StandInModel.Answer) args -> portsWithFreeLo(((Integer) args[0]).intValue()));
    }

    /** The "entityIndex/sts" key of the STS an ADIT opens. */
    private static String key(IHoPathDefModel ho) {
        return ho.getPool().getEntityIndex() + "/" + ho.getStartingHo().toSonetSts();
    }

    private ILoAditModel[] adits(IPoolModel pool) {
        List found = new ArrayList();
        synchronized (adits) {
            for (Iterator it = adits.values().iterator(); it.hasNext();) {
                ILoAditModel adit = (ILoAditModel) it.next();
                if (pool == null || adit.getHo().getPool().getEntityIndex() == pool.getEntityIndex())
                    found.add(adit);
            }
        }
        return (ILoAditModel[]) found.toArray(new ILoAditModel[0]);
    }

    private ILoAditModel aditOn(IHoPathDefModel ho) {
        ILoAditModel[] all = adits(null);
        for (int i = 0; i < all.length; i++)
            if (key(all[i].getHo()).equals(key(ho)))
                return all[i];
        return null;
    }

    /** Opens the STS of the path for VTs; it must be free (not held by an STS cross-connect or ADIT). */
    private ILoAditModel createAdit(final IConnectionModels models, ICircuitId id, final IHoPathDefModel ho) throws PathInUse {
        final String key = key(ho);
        synchronized (usedPaths) {
            if (usedPaths.contains(key))
                throw new PathInUse("The path " + key + " is in use.");
            usedPaths.add(key);
        }
        final Integer index;
        synchronized (adits) {
            index = Integer.valueOf(nextIndex++);
        }
        final ILoAditModel adit = (ILoAditModel) StandInModel.create(node.getHostName() + " ADIT " + key,
            new Class[] { ILoAditModel.class });
        final List los = new ArrayList();
        StandInModel.of(adit)
            .set("getNodeModel", node)
            .set("getIndex", index)
            .set("getObjIndex", index)
            .set("getHo", ho)
            .set("getPathWidth", Short.valueOf(ho.getPathWidth()))
            .set("getCircuitId", id)
            .set("setCircuitId", (StandInModel.Answer) a -> {
                StandInModel.of(adit).set("getCircuitId", a[0]);
                return null;
            })
            .set("getAvailableLos", (StandInModel.Answer) a -> freeLos(los, ((Integer) a[0]).intValue(), ho))
            .set("inUse", (StandInModel.Answer) a -> {
                synchronized (usedPaths) {
                    return Boolean.valueOf(!los.isEmpty());
                }
            })
            .set("localDestroy", (StandInModel.Answer) a -> {
                synchronized (usedPaths) {
                    if (!los.isEmpty())
                        throw new Busy("A VT cross-connect uses the ADIT.");
                    usedPaths.remove(key);
                }
                synchronized (adits) {
                    adits.remove(index);
                }
                StandInModel.of(adit).changed(ModelUpdateType.DELETED);
                StandInModel.of(models).changed(ModelUpdateType.DELETED);
                return null;
            });
        synchronized (adits) {
            adits.put(index, adit);
            usedLos.put(adit, los);
        }
        StandInModel.of(models).changed(ModelUpdateType.ADDED);
        return adit;
    }

    /** The VTs of the width free in the ADIT: none held, and the group holds no VT of another width. */
    private ILoPathInfo[] freeLos(List held, int width, IHoPathDefModel ho) {
        List all = HoLoFactory.getAllLoNums(ho.getStartingHo().getFramingType(), CircuitSize.width2sizeOfLoCircuit(width).getEnum());
        List free = new ArrayList();
        synchronized (usedPaths) {
            for (Iterator it = all.iterator(); it.hasNext();) {
                ILoNum lo = (ILoNum) it.next();
                if (isFree(held, lo))
                    free.add(new LoPathInfo(lo));
            }
        }
        return (ILoPathInfo[]) free.toArray(new ILoPathInfo[0]);
    }

    private static boolean isFree(List held, ILoNum lo) {
        for (Iterator it = held.iterator(); it.hasNext();) {
            ILoNum h = (ILoNum) it.next();
            if (h.equals(lo) || h.getIdlGroupNum() == lo.getIdlGroupNum() && h.getLoPathWidth() != lo.getLoPathWidth())
                return false;
        }
        return true;
    }

    /** The optical TDM ports with a free VT of the width: a free STS, or an ADIT with a free VT. */
    private List portsWithFreeLo(int width) {
        List ports = new ArrayList();
        for (Iterator cards = node.getCards().iterator(); cards.hasNext();) {
            List children = ((IEntityModel) cards.next()).getChildren();
            for (Iterator it = children.iterator(); it.hasNext();) {
                IEntityModel port = (IEntityModel) it.next();
                if (!(port instanceof ITdmPortModel) || !((ITdmPortModel) port).isOptical())
                    continue;
                IPoolModel pool = node.getPoolModels().getPoolModel(port.getEntityIndex());
                boolean free = pool.getAvailablePaths((short) 1).length > 0;
                ILoAditModel[] inPool = adits(pool);
                for (int i = 0; !free && i < inPool.length; i++)
                    free = inPool[i].getAvailableLos(width).length > 0;
                if (free)
                    ports.add(port);
            }
        }
        return ports;
    }

    private ILoConnectionModel connectionHolding(ILoDefModel def) {
        synchronized (connections) {
            for (Iterator it = connections.values().iterator(); it.hasNext();) {
                ILoConnectionModel conn = (ILoConnectionModel) it.next();
                if (Arrays.asList(conn.getPaths()).contains(def))
                    return conn;
            }
        }
        return null;
    }

    /**
     * A new VT cross-connect of the circuit (the first argument) over the VT paths among the other
     * arguments, each alone or in an array: each VT must be free in its ADIT, which the node holds.
     */
    private ILoConnectionModel connect(final IConnectionModels models, Object[] args) throws PathInUse, InvalidPath {
        final List defs = new ArrayList();
        for (int i = 1; i < args.length; i++) {
            if (args[i] instanceof ILoDefModel)
                defs.add(args[i]);
            else if (args[i] instanceof ILoDefModel[])
                defs.addAll(Arrays.asList((ILoDefModel[]) args[i]));
        }
        synchronized (usedPaths) {
            for (Iterator it = defs.iterator(); it.hasNext();) {
                ILoDefModel def = (ILoDefModel) it.next();
                List held = (List) usedLos.get(def.getLoAdit());
                if (held == null)
                    throw new InvalidPath("No ADIT on the node holds the path " + def.getLoNum() + ".");
                if (!isFree(held, def.getLoNum()))
                    throw new PathInUse("The path " + def.getLoNum() + " is in use.");
            }
            for (Iterator it = defs.iterator(); it.hasNext();) {
                ILoDefModel def = (ILoDefModel) it.next();
                ((List) usedLos.get(def.getLoAdit())).add(def.getLoNum());
            }
        }
        final Integer index;
        synchronized (adits) {
            index = Integer.valueOf(nextIndex++);
        }
        final ILoDefModel[] paths = (ILoDefModel[]) defs.toArray(new ILoDefModel[0]);
        final ILoConnectionModel conn = (ILoConnectionModel) StandInModel.create(node.getHostName() + " VT connection " + index,
            new Class[] { ILoConnectionModel.class });
        StandInModel.Answer destroy = a -> {
            synchronized (connections) {
                if (connections.remove(index) == null)
                    return null;
            }
            synchronized (usedPaths) {
                for (int i = 0; i < paths.length; i++)
                    ((List) usedLos.get(paths[i].getLoAdit())).remove(paths[i].getLoNum());
            }
            StandInModel.of(conn).changed(ModelUpdateType.DELETED);
            StandInModel.of(models).changed(ModelUpdateType.DELETED);
            return null;
        };
        StandInModel.of(conn)
            .set("getNodeModel", node)
            .set("getIndex", index)
            .set("getCircuitId", args[0])
            .set("setCircuitId", (StandInModel.Answer) a -> {
                StandInModel.of(conn).set("getCircuitId", a[0]);
                return null;
            })
            .set("getConnectionType", Integer.valueOf(args.length > 2 && args[2] instanceof ILoDefModel ? 1 : 0))
            .set("getPaths", paths)
            .set("getActivePaths", paths)
            .set("destroy", destroy)
            .set("localDestroy", destroy);
        StandInNodeModel.adminState(conn, args);
        synchronized (connections) {
            connections.put(index, conn);
        }
        StandInModel.of(models).changed(ModelUpdateType.ADDED);
        return conn;
    }

    /** The node's VT cross-connects. */
    List getConnections() {
        synchronized (connections) {
            return new ArrayList(connections.values());
        }
    }
}
