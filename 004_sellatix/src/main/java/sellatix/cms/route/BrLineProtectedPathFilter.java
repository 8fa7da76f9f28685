package sellatix.cms.route;

/**
 * This will be used by protected path for border links only; source and destination
 * nodes and all the nodes w/in the domains
 */
public class BrLineProtectedPathFilter extends ProtectedPathFilter {

    public BrLineProtectedPathFilter(RoutePrefs prefs, IGranularityFilter granFilter) {
        super(prefs, granFilter);
        prefs.getLog().getDebugLog().info("FullyLineProtectedPathFilter: Created");
    }

    /**
     * Constrain the source and destination nodes to have a line protected link
     * or else it will be hard for clients to use this route.
     */
    public boolean isUsable(SptLink sptLink)
        throws xLinkNotUsable {

        // A link is rejected if it leaves the route source or enters the route destination and is
        // not fully protected.
        if ((prefs.getSrc().equals(sptLink.getLink().getSrc())
            || prefs.getDst().equals(sptLink.getLink().getDst()))
            && !sptLink.getLink().isFullyProtected())
            throw new xLinkNotUsable("BrLineProtectedPathFilter: "
                                             + "Src/Dst link is not fully line protected");
        return super.isUsable(sptLink);
    }
}
