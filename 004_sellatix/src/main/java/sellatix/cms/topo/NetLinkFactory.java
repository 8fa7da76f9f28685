package sellatix.cms.topo;

import sellatix.cms.model.ILinkModel;
import sellatix.cms.ncp.INetCircuit;

import java.util.LinkedList;
import java.util.List;

/**
 * Makes the network link object for a link model. The link type of the model decides the kind:
 * virtual links (type 6), LMP data links (type 11) and the physical links (type 1), which are
 * DWDM links (physical link type 5, the OTS span the link manager derives from an OSC link), OSC
 * links (physical link types 4 and 7, whose advertisements carry an optical ring direction),
 * links whose physical type is not known yet (0, resolved later by the link manager) or plain
 * network links. Tunnels and LAP links a circuit makes, and server trail links, have their own
 * forms.
 */
public class NetLinkFactory {

    private NetLinkFactory() {
    }

    public static INetLink createNetLink(Network net, ILinkModel lm, INetElement src, INetElement dst,
            Topology topo, boolean sdccLink, boolean activate) {
        int topoId = (topo == null) ? 0 : topo.getTopoId();
        if (lm.isVirtual())
            return new VirtualNetLink(net, lm, src, dst, topo, topoId);
        if (lm.linkType() == 11)
            return new LmpDataLinkNetLink(net, lm, src, dst, topo, lm.protectionType());
        if (lm.linkType() == 1) {
            switch (lm.physicalLinkType()) {
            case 5:
                return new DwdmNetLink(net, lm, src, dst, topo, topoId, activate);
            case 4:
            case 7:
                return new OscNetLink(net, lm, src, dst, sdccLink, topo, topoId, activate);
            default:
                if (lm.physicalType() == 0)
                    return new UnknownNetLink(net, lm, src, dst, sdccLink, topo, topoId);
            }
        }
        return new NetLink(net, lm, src, dst, sdccLink, topo, topoId, activate);
    }

    /** An LO tunnel or OCH trail tunnel over the given nodes and spans, made by its circuit. */
    public static INetLink createNetLink(Network net, ILinkModel lm, INetElement src, INetElement dst,
            Topology topo, List nodes, List links, INetCircuit circuit) {
        return new NetLink(net, lm, src, dst, topo, (topo == null) ? 0 : topo.getTopoId(), false, (LinkedList) nodes,
                (LinkedList) links, circuit);
    }

    /** A LAP link, extendable at the ends given. */
    public static INetLink createNetLink(Network net, ILinkModel lm, INetElement src, INetElement dst,
            Topology topo, List nodes, List links, boolean srcExtendable, boolean dstExtendable,
            INetCircuit circuit) {
        return new NetLink(net, lm, src, dst, topo, (topo == null) ? 0 : topo.getTopoId(), false, (LinkedList) nodes,
                (LinkedList) links, srcExtendable, dstExtendable, circuit);
    }

    /** A server trail link. */
    public static INetLink createNetLink(Network net, ILinkModel lm, INetElement src, INetElement dst,
            Topology topo, boolean deferInternalUpdate, ServerTrailPrefs prefs) {
        return new ServerTrailLink(net, lm, src, dst, topo, (topo == null) ? 0 : topo.getTopoId(), prefs);
    }
}
