/*
 * Limits routing to fully unprotected links: any link that is not fully unprotected is rejected
 * with xLinkNotUsable. Only links passing that check reach the general PathFilter usability test.
 */
package sellatix.cms.route;

public class FullyUnprotectedPathFilter extends PathFilter {

	public FullyUnprotectedPathFilter(RoutePrefs rPrefs, IGranularityFilter gFilter) {
		super(rPrefs, gFilter);
		DebugLog dLog = rPrefs.getLog().getDebugLog();    
		dLog.info("FullyUnprotectedPathFilter: Created");
	}
		
	public boolean isUsable(SptLink link) throws xLinkNotUsable {
		if (!link.getLink().isFullyUnprotected()){
			//This link is not fully unprotected
			throw new xLinkNotUsable("FullyUnprotectedPathFilter: Link is not unprotected");
		}
		if (super.isUsable(link)){
			return true;
		}
		return false;
	}
}
