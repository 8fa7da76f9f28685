/*
 * Limits routing to fully line protected links: any other link is rejected with xLinkNotUsable
 * before the general PathFilter checks run. A link that passes both is reported usable.
 */
package sellatix.cms.route;

public class FullyLineProtectedPathFilter extends PathFilter {

	
	public FullyLineProtectedPathFilter(RoutePrefs rPrefs, IGranularityFilter gFilter) {
		super(rPrefs, gFilter);
		DebugLog dLog = rPrefs.getLog().getDebugLog();    
		dLog.info("FullyLineProtectedPathFilter: Created");
	}

		
	public boolean isUsable(SptLink link) throws xLinkNotUsable {
		if (!link.getLink().isFullyLineProtected()){
			//This link is not protected
			throw new xLinkNotUsable("FullyLineProtectedPathFilter: Link is not protected");
		}
		if (super.isUsable(link)){
			return true;
		}
		return false;
	}
}
