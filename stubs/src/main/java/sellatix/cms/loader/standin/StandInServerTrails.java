/*
 * Stand-in for the server trails manager of a network element (the node's server trail
 * termination points, CTPs, which the element serves through its element jar). Part of the
 * in-process stand-in node; see StandInNodeModel.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.IHoPathDefModel;
import sellatix.cms.model.ILoDefModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IHoServerTrailEnd;
import sellatix.cms.model.ILoServerTrailEnd;
import sellatix.cms.model.IServerTrailEnd;
import sellatix.cms.model.IServerTrailLinkId;
import sellatix.cms.model.IServerTrailsManager;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.ServerTrailLinkId;
import sellatix.util.HoLoFactory;
import sellatix.util.UObservable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * The server trail ends (CTPs) of one stand-in node, kept in memory by trail id. The node that
 * starts a trail (asked with an id of 0) gives it its id (its node id and a running number) and
 * is the source end; the far node is asked with that id. An end holds the HO paths (or the VTs, of
 * an LO trail) from its first to its last; a path another trail end holds is in use. Observers
 * (java.util and the client's own) hear of trails added and deleted.
 */
public class StandInServerTrails extends UObservable implements IServerTrailsManager {

    private final StandInNodeModel node;
    private final Map ends = new LinkedHashMap(); // IServerTrailLinkId -> IServerTrailEnd
    private int nextId = 1;

    StandInServerTrails(StandInNodeModel node) {
        this.node = node;
    }

    public INodeModel getNodeModel() {
        return node;
    }

    public boolean isInited() {
        return true;
    }

    public int getIndex() {
        return 0;
    }

    public void dispose() {
    }

    public void destroy() {
    }

    public void update(Observable o, Object arg) {
    }

    public IServerTrailEnd[] getServerTrails() {
        synchronized (ends) {
            return (IServerTrailEnd[]) ends.values().toArray(new IServerTrailEnd[0]);
        }
    }

    /** As the client calls it: the SRLG, protection type, size and number of trails after the id. */
    public IServerTrailLinkId createLoServerTrail(ILoDefModel first, ILoDefModel last, String peer,
            IServerTrailLinkId id, String srlg, int protection, int size, int trails) throws PathInUse {
        return add(ILoServerTrailEnd.class, paths(first, last), first, last, peer, id, srlg, protection, size, trails);
    }

    public boolean changePeerIpAddress(String localIpAddress, String newRemoteIpAddress, IServerTrailLinkId id) {
        IServerTrailEnd end;
        synchronized (ends) {
            end = (IServerTrailEnd) ends.get(id);
        }
        if (end == null)
            return false;
        StandInModel.of(end).set("getPeerIpAddr", newRemoteIpAddress).changed(ModelUpdateType.CHANGED);
        return true;
    }

    private void changed(Object type) {
        setChanged();
        notifyObservers(type);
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

    /** The VTs of an LO end, as "pool entity/STS/VT" keys, from its first to its last VT. */
    private static List paths(ILoDefModel first, ILoDefModel last) {
        List keys = new ArrayList();
        List los = HoLoFactory.getAllLoNums(first.getLoNum().getFramingType(),
            CircuitSize.width2sizeOfLoCircuit(first.getLoNum().getLoPathWidth()).getEnum());
        int from = first.getLoAdit().getHo().getStartingHo().toSonetSts(), to = last.getLoAdit().getHo().getStartingHo().toSonetSts();
        for (int sts = from; sts <= to; sts++)
            for (int i = sts == from ? los.indexOf(first.getLoNum()) : 0; i < los.size() && (sts < to || i <= los.indexOf(last.getLoNum())); i++)
                keys.add(first.getLoAdit().getHo().getPool().getEntityIndex() + "/" + sts + "/" + los.get(i));
        return keys;
    }

    /** As the client calls it: the SRLG, protection type, size and number of trails after the id. */
    public IServerTrailLinkId createHoServerTrail(IHoPathDefModel first, IHoPathDefModel last, String peer,
            IServerTrailLinkId id, String srlg, int protection, int size, int trails) throws PathInUse {
        return add(IHoServerTrailEnd.class, paths(first, last), first, last, peer, id, srlg, protection, size, trails);
    }

    /** A new trail end (HO or LO, as the type) holding the paths, under the id or a new one. */
    private IServerTrailLinkId add(Class type, List held, Object first, Object last, String peer,
            IServerTrailLinkId id, String srlg, int protection, int size, int trails) throws PathInUse {
        IServerTrailEnd end = (IServerTrailEnd) StandInModel.create(node.getHostName() + " server trail end",
            new Class[] { type });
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
        changed(ModelUpdateType.ADDED);
        return id;
    }

    public void deleteServerTrail(IServerTrailLinkId id) {
        Object end;
        synchronized (ends) {
            end = ends.remove(id);
        }
        if (end != null) {
            StandInModel.of(end).changed(ModelUpdateType.DELETED);
            changed(ModelUpdateType.DELETED);
        }
    }
}
