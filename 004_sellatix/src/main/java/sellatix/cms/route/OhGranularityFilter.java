/*
 * Narrows link choice for overhead-circuit routing: any link that is a tunnel or LAP, a composite
 * or DWDM link, unavailable for the circuit type, or a server trail is rejected with
 * xLinkNotUsable; only links passing every check reach the NullGranularityFilter checks.
 */
package sellatix.cms.route;

import sellatix.cms.ocm.OhCircuitManager;
import sellatix.cms.topo.CompositeNetLink;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetLink;

public class OhGranularityFilter extends NullGranularityFilter {

    public OhGranularityFilter(RoutePrefs prefs, VcatFilter vFilter) {
        super(prefs, vFilter);
        prefs.getLog().getDebugLog().info("OhGranularityFilter: Created");
    }

    public boolean isUsable(SptLink sptLink) throws xLinkNotUsable {
        prefs.getLog().getDebugLog().info("OhGranularityFilter: isUsable");
        INetLink link = sptLink.getLink();
        // The structural checks run before the availability lookup, so the circuit manager is only
        // asked about plain links.
        if (link.isLOTunnel() || link.isLAP()) {
            throw new xLinkNotUsable("Link is a tunnel");
        }
        if (link instanceof CompositeNetLink)
            throw new xLinkNotUsable("Link is a composite link");
        if (link instanceof DwdmNetLink) 
            throw new xLinkNotUsable("Link is a DWDM link");

        // Availability depends on the circuit type from prefs, so the same link can pass for one
        // overhead circuit type and fail for another.
        if (!OhCircuitManager.instance().isLinkAvailable(link, prefs.getCircuitType())){
            throw new xLinkNotUsable("Link is unavailable");
        }
        if (link.isServerTrail()){
            throw new xLinkNotUsable("Link is ServerTrail (non-DCC)");
        }
        return super.isUsable(sptLink);
    }
}
