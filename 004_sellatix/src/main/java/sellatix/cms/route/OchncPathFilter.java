/*
 * Path filter for OCHNC and OCH-trail circuits. isUsable rejects other circuit types and, for
 * OCHNC, link kinds other than temporary, DWDM, virtual or LMP data links. It checks virtual links
 * against the circuit kind and then defers to PathFilter. getCircuitPath takes the path from
 * PathFilter, and when directionality is 3 it adds a reverse drop path. That path is built by
 * finding each forward span's opposite link and prepending it. For example, forward spans A->B,
 * B->C give reverse spans [opposite of B->C, opposite of A->B].
 */
package sellatix.cms.route;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.LmpDataLinkNetLink;
import sellatix.cms.topo.OchncFilterManager;
import sellatix.cms.topo.VirtualNetLink;

import java.util.LinkedList;
import java.util.ListIterator;

public class OchncPathFilter extends PathFilter {

    /** Constructor */
    public OchncPathFilter(RoutePrefs rp, IGranularityFilter parentFilter) {
        super(rp, parentFilter);
    }

    public CircuitPath getCircuitPath() throws NoRoute {
        CircuitPath path = super.getCircuitPath();

        // For any other directionality, the path is returned exactly as PathFilter produced it.
        if (prefs.getDirectionality() == 3) {
            DropPath forwardPath = path.getDropPath();
            // The reverse drop path is a separate DropPath tied to the same circuit path, and the
            // forward drop path is only read.
            DropPath drop = new DropPath(path);
            prefs.getLog().getDebugLog().info(" ===================== ");
            prefs.getLog().getDebugLog().info("Retrieving reverse path");
            prefs.getLog().getDebugLog().info(" ===================== ");

            LinkedList forwardPrimaryPath = forwardPath.getSpans();
            LinkedList reversePrimaryPath = new LinkedList();

            //  build the reverse path from the opposite links, in reverse order.
            for (ListIterator it = forwardPrimaryPath.listIterator(); it.hasNext();) {
                INetLinkSpan link = (INetLinkSpan) it.next();

                INetLink firstHalf = link.getLink();
                INetLink correspondingFullLink = null;

                // find the opposite link for the reverse path
                correspondingFullLink =
                    OchncFilterManager.findLinkForReversePath(firstHalf, prefs.getLog().getDebugLog());

                // One forward link without an opposite aborts the whole route, rather than leaving
                // a partial reverse path.
                if (correspondingFullLink == null) {
                    throw new NoRoute(
                        "Cannot find opposite link of " + firstHalf.prettyString() + " for reverse path");
                }

                // prepend, since the forward path is traversed in order
                INetLinkSpan reverseLink =
                    new NetLinkSpan(correspondingFullLink, correspondingFullLink.getReverseLink());
                reversePrimaryPath.addFirst(reverseLink);
            }

            // There are no alternate paths.  Just create a path with the above information.
            MemberPath mpath = new MemberPath(drop);
            PathSegment seg = new PathSegment();
            seg.setPrimary(reversePrimaryPath);
            mpath.addPathSegment(seg);
            drop.addMemberPath(mpath);

            try {
                // An InvalidCircuitPath here is logged and turned into NoRoute carrying the
                // detailed log.
                path.setReverseDropPath(drop);
            } catch (InvalidCircuitPath icp) {
                prefs.getLog().getDebugLog().info("Reverse Drop Path already set: " + icp.getMessage());
                throw new NoRoute(icp.getMessage(), prefs.getLog().getDetailedLog());
            }
        }

        return path;
    }

    public boolean isUsable(SptLink sptlink) throws xLinkNotUsable {
        INetLink link = sptlink.getLink();

        if (!prefs.isOchncCircuit() && !prefs.isOchTrailTunnelCircuit())
            throw new xLinkNotUsable("OCHNC path filter can be used only for OCHNC and OCH-Trail circuits");

        // An OCH-trail circuit passes this link-kind test whatever the link class; an OCHNC
        // circuit needs one of the four listed link kinds.
        if (!link.isTemporarySptLink()
            && !(link instanceof DwdmNetLink)
            && !(link instanceof VirtualNetLink)
            && !prefs.isOchTrailTunnelCircuit()
            && !(link instanceof LmpDataLinkNetLink))
            throw new xLinkNotUsable("OCHNC/OCH-Trail circuits can be routed only through OTS/PPC Links");

        // Check usability of virtual links.
        if (link.isVirtual()) {
            // isVirtual is taken to mean the link is a VirtualNetLink; OCHNC and OCH-trail
            // circuits go through different checks.
            VirtualNetLink vnl = (VirtualNetLink) link;

            try {
                if (prefs.isOchncCircuit()) {
                    vnl.checkIsUsableForOchnc(prefs);
                } else {
                    vnl.checkIsUsableForOchTrail(prefs);
                }
            } // rethrow xLinkNotUsable exceptions for the caller
            catch (xLinkNotUsable x) {
                // xLinkNotUsable is rethrown as is so it is not rewrapped. A missing entity during
                // the check becomes xLinkNotUsable with its message.
                throw x;
            } catch (AbstractCmsNoSuchEntityException x) {
                throw new xLinkNotUsable("Cannot verify usability: " + x.getMessage());
            }
        }

        // standard processing
        return super.isUsable(sptlink);
    }
}
