/*
 * Stand-in for the virtual links manager of a network element (the node's provisionable patchcord
 * terminations, which the element serves through its element jar). Part of the in-process
 * stand-in node; see StandInNodeModel.
 */
package sellatix.cms.loader.standin;

import sellatix.cms.model.DuplicateLocalVlinkId;
import sellatix.cms.model.DuplicateRemoteVlinkId;
import sellatix.cms.model.EndPointInUse;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IIpAddr;
import sellatix.cms.model.IOspfAdv;
import sellatix.cms.model.IOspfLSA;
import sellatix.cms.model.IVirtualLinkModel;
import sellatix.cms.model.IVirtualLinksManager;
import sellatix.cms.model.IpAddr;
import sellatix.cms.model.NoSuchVirtualLink;
import sellatix.cms.model.OspfAdv_cmn;
import sellatix.cms.model.VirtualLinkModel;
import sellatix.cms.model.OspfLSA_cmn;
import sellatix.util.InetUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The patchcord terminations of one stand-in node, kept in memory by their local id: each names
 * the node's port, the far node's address and the far termination's id. The far end's port is
 * learnt from the far node's own termination (real nodes learn it from each other through OSPF);
 * until that exists it is unknown. The node advertises its terminations as virtual links (OSPF
 * link type 6).
 */
public class StandInVirtualLinks implements IVirtualLinksManager {

    /** OSPF link type of a virtual link. */
    private static final int VIRTUAL_LINK = 6;
    /** The stand-in nodes' managers by node address, e.g. "127.0.0.1". */
    private static final Map managers = new HashMap();

    private final StandInNodeModel node;
    private final Map terminations = new LinkedHashMap(); // Short local id -> {port, remote IIpAddr, Short remote id}

    public StandInVirtualLinks(StandInNodeModel node) {
        this.node = node;
        synchronized (managers) {
            managers.put(node.getHostName(), this);
        }
    }

    private IIpAddr ip() {
        return node.getIpConfig().getIpAddress();
    }

    /** The port of the termination localId on the node at ip, or null. */
    private static IEntityModel portAt(IIpAddr ip, short localId) {
        StandInVirtualLinks far;
        synchronized (managers) {
            far = (StandInVirtualLinks) managers.get(InetUtil.makeDottedString(ip));
        }
        if (far == null)
            return null;
        synchronized (far.terminations) {
            Object[] t = (Object[]) far.terminations.get(Short.valueOf(localId));
            return t == null ? null : (IEntityModel) t[0];
        }
    }

    public IVirtualLinkModel[] getVirtualLinks() {
        List held = new ArrayList(); // {Short local id, port, remote IIpAddr, Short remote id}
        synchronized (terminations) {
            for (Iterator it = terminations.entrySet().iterator(); it.hasNext();) {
                Map.Entry e = (Map.Entry) it.next();
                Object[] t = (Object[]) e.getValue();
                held.add(new Object[] { e.getKey(), t[0], t[1], t[2] });
            }
        }
        IVirtualLinkModel[] links = new IVirtualLinkModel[held.size()];
        for (int i = 0; i < links.length; i++) {
            Object[] t = (Object[]) held.get(i);
            IIpAddr far = (IIpAddr) t[2];
            short farId = ((Short) t[3]).shortValue();
            links[i] = new VirtualLinkModel(ip(), (IEntityModel) t[1], ((Short) t[0]).shortValue(), far, portAt(far, farId), farId);
        }
        return links;
    }

    public IVirtualLinkModel createVirtualLink(short localId, IEntityModel port, IIpAddr remoteNode, short remoteId)
            throws DuplicateLocalVlinkId, DuplicateRemoteVlinkId, EndPointInUse {
        synchronized (terminations) {
            if (terminations.containsKey(Short.valueOf(localId)))
                throw new DuplicateLocalVlinkId("Patchcord ID " + localId + " is in use on " + node.getName());
            for (Iterator it = terminations.values().iterator(); it.hasNext();) {
                Object[] t = (Object[]) it.next();
                if (t[0] == port)
                    throw new EndPointInUse(port + " already ends a patchcord");
                if (((IIpAddr) t[1]).compareTo(remoteNode) == 0 && ((Short) t[2]).shortValue() == remoteId)
                    throw new DuplicateRemoteVlinkId("A patchcord of " + node.getName() + " already goes to "
                        + InetUtil.makeDottedString(remoteNode) + " ID " + remoteId);
            }
            terminations.put(Short.valueOf(localId), new Object[] { port, remoteNode, Short.valueOf(remoteId) });
        }
        return new VirtualLinkModel(ip(), port, localId, remoteNode, portAt(remoteNode, remoteId), remoteId);
    }

    public void deleteVirtualLink(int localId) throws NoSuchVirtualLink {
        synchronized (terminations) {
            if (terminations.remove(Short.valueOf((short) localId)) == null)
                throw new NoSuchVirtualLink("No patchcord " + localId + " on " + node.getName());
        }
    }

    public void changeRemoteVlinkEnd(IIpAddr oldRemoteNode, int oldRemoteId, IIpAddr newRemoteNode, int newRemoteId)
            throws NoSuchVirtualLink, DuplicateRemoteVlinkId {
        synchronized (terminations) {
            Object[] found = null;
            for (Iterator it = terminations.values().iterator(); it.hasNext();) {
                Object[] t = (Object[]) it.next();
                if (((IIpAddr) t[1]).compareTo(newRemoteNode) == 0 && ((Short) t[2]).shortValue() == newRemoteId)
                    throw new DuplicateRemoteVlinkId("A patchcord already goes to " + InetUtil.makeDottedString(newRemoteNode)
                        + " ID " + newRemoteId);
                if (((IIpAddr) t[1]).compareTo(oldRemoteNode) == 0 && ((Short) t[2]).shortValue() == oldRemoteId)
                    found = t;
            }
            if (found == null)
                throw new NoSuchVirtualLink("No patchcord of " + node.getName() + " goes to "
                    + InetUtil.makeDottedString(oldRemoteNode) + " ID " + oldRemoteId);
            found[1] = newRemoteNode;
            found[2] = Short.valueOf((short) newRemoteId);
        }
    }

    /** The node's virtual links LSA: an advertisement per termination, port to the far port. */
    IOspfLSA lsa() {
        IVirtualLinkModel[] links = getVirtualLinks();
        IOspfAdv[] advs = new IOspfAdv[links.length];
        for (int i = 0; i < links.length; i++) {
            IIpAddr far = links[i].getTermNode();
            int entIx = links[i].getOrigEntity().getEntityIndex();
            int farIx = links[i].getTermEntity() == null ? 0 : links[i].getTermEntity().getEntityIndex();
            advs[i] = new OspfAdv_cmn(VIRTUAL_LINK, 0, true, true, entIx, farIx,
                StandInNodeModel.nodeId(InetUtil.makeDottedString(far)), far, new IpAddr(new byte[16]), 0, entIx, farIx, 0, 0, "", (byte) 0, 1,
                "", false, 0);
        }
        return new OspfLSA_cmn(node.getNodeId(), ip(), false, advs);
    }
}
