/*
 * Path filter variant that logs its creation to the debug log and adds a PCA-link check in front
 * of the PathFilter tests.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetLink;

public class UnprotectedPathFilter extends PathFilter {

    public UnprotectedPathFilter(RoutePrefs prefs, IGranularityFilter gFilter) {
        super(prefs, gFilter);
        prefs.getLog().getDebugLog().
			info("UnprotectedPathFilter: Created");
    }
    /*
     * Rejects PCA links, otherwise defers to the parent filter.
     */
    public boolean isUsable(SptLink sptLink) throws xLinkNotUsable {
        INetLink link = sptLink.getLink();
     
        if (link.isPca()) {
                throw new xLinkNotUsable(
                        " PCA links are not allowed for Unprotected " +
                        "Circuits");
        }
     
        // Reached only for non-PCA links, so PathFilter's checks never see a PCA link.
        return super.isUsable(sptLink);
    }
}
