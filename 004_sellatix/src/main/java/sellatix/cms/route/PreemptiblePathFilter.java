/*
 * Rejects links in a working BLSR for preemptible (PCA) circuits before applying every PathFilter
 * rule; the factory selects it for protection code 4.
 */
package sellatix.cms.route;

public class PreemptiblePathFilter extends PathFilter {
	
	public PreemptiblePathFilter(RoutePrefs prefs,IGranularityFilter gFilter){
		super(prefs,gFilter);
		prefs.getLog().getDebugLog().info("PCAPathFilter: Created");
	}
	
	public boolean isUsable(SptLink sptLink) throws xLinkNotUsable {
				if (sptLink.getLink().inWorkingBLSR())
				{
					throw new xLinkNotUsable(" BLSR Link is not allowed  for PCA circuits");
				}			
		return super.isUsable(sptLink);
	}	
}
