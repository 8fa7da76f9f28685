/*
 * Stand-in for the server trails manager of a network element (the node's server trail
 * termination points, CTPs, which the element serves through its element jar). Part of the
 * in-process stand-in node; see StandInNodeModel.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.IHoServerTrailEnd;
import sellatix.cms.model.IServerTrailEnd;
import sellatix.cms.model.IServerTrailLinkId;
import sellatix.cms.model.IServerTrailsManager;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.model.ServerTrailLinkId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The server trail ends (CTPs) of one stand-in node, kept in memory by trail id. The node that
 * starts a trail (asked with an id of 0) gives it its id (its node id and a running number) and
 * is the source end; the far node is asked with that id. An end holds the HO paths from its first
 * to its last path; a path another trail end holds is in use. Only HO trails are kept.
 */
public class StandInServerTrails {

    private final StandInNodeModel node;
    private final IServerTrailsManager manager;
    private final Map ends = new LinkedHashMap(); // IServerTrailLinkId -> IHoServerTrailEnd
    private int nextId = 1;

    StandInServerTrails(StandInNodeModel node) {
        this.node = node;
        manager = (IServerTrailsManager) StandInModel.create(node.getHostName() + " server trails",
            new Class[] { IServerTrailsManager.class });
        StandInModel.of(manager)
            .set("getNodeModel", node)
            .set("isInited", Boolean.TRUE)
            .set("getServerTrails", (StandInModel.Answer) args -> {
                synchronized (ends) {
                    return ends.values().toArray(new IServerTrailEnd[0]);
                }
            })
            .set("createHoServerTrail", (StandInModel.Answer) args -> create((IHoPathDefModel) args[0],
                (IHoPathDefModel) args[1], (String) args[2], (IServerTrailLinkId) args[3], (String) args[4],
                ((Integer) args[5]).intValue(), ((Integer) args[6]).intValue(), ((Integer) args[7]).intValue()))
            .set("createLoServerTrail", (StandInModel.Answer) args -> {
                throw new ProvisionError("Node " + node.getName() + " has no LO paths.");
            })
            .set("deleteServerTrail", (StandInModel.Answer) args -> {
                delete((IServerTrailLinkId) args[0]);
                return null;
            })
            .set("changePeerIpAddress", (StandInModel.Answer) args -> {
                IServerTrailEnd end;
                synchronized (ends) {
                    end = (IServerTrailEnd) ends.get(args[2]);
                }
                if (end == null)
                    return Boolean.FALSE;
                StandInModel.of(end).set("getPeerIpAddr", args[1]).changed(ModelUpdateType.CHANGED);
                return Boolean.TRUE;
            });
    }

    IServerTrailsManager getManager() {
        return manager;
    }

    /** The paths of the end, as "pool entity/first STS" keys, from its first to its last path. */
    private static List paths(IHoPathDefModel first, IHoPathDefModel last) {
        List keys = new ArrayList();
        int width = Math.max(1, first.getPathWidth());
        int from = first.getStartingHo().toSonetSts(), to = last.getStartingHo().toSonetSts();
        for (int sts = from; sts <= to; sts += width)
            keys.add(first.getPool().getEntityIndex() + "/" + sts);
        return keys;
    }

    private IServerTrailLinkId create(IHoPathDefModel first, IHoPathDefModel last, String peer, IServerTrailLinkId id,
            String srlg, int protection, int size, int trails) throws PathInUse {
        List held = paths(first, last);
        IHoServerTrailEnd end = (IHoServerTrailEnd) StandInModel.create(node.getHostName() + " server trail end",
            new Class[] { IHoServerTrailEnd.class });
        synchronized (ends) {
            for (Iterator it = ends.values().iterator(); it.hasNext();) {
                List other = (List) StandInModel.of(it.next()).get("held");
                for (Iterator p = held.iterator(); p.hasNext();)
                    if (other.contains(p.next()))
                        throw new PathInUse("A server trail of " + node.getName() + " already holds the path.");
            }
            boolean source = id == null || id.getUniqueId() == 0;
            if (source)
                id = new ServerTrailLinkId(node.getNodeId(), nextId++);
            StandInModel.of(end)
                .set("held", held)
                .set("getNodeModel", node)
                .set("getServerTrailLinkId", id)
                .set("getPeerIpAddr", peer)
                .set("getTrailSize", Integer.valueOf(size))
                .set("getProtectionType", Integer.valueOf(protection))
                .set("getSharedRiskLinkGroup", srlg)
                .set("isSource", Boolean.valueOf(source))
                .set("getNumberOfTrails", Integer.valueOf(trails))
                .set("getTrailStart", first)
                .set("getTrailEnd", last);
            ends.put(id, end);
        }
        StandInModel.of(manager).changed(ModelUpdateType.ADDED);
        return id;
    }

    private void delete(IServerTrailLinkId id) {
        Object end;
        synchronized (ends) {
            end = ends.remove(id);
        }
        if (end != null) {
            StandInModel.of(end).changed(ModelUpdateType.DELETED);
            StandInModel.of(manager).changed(ModelUpdateType.DELETED);
        }
    }
}
