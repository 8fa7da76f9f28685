/*
 * Filter for low-order circuits. When switching-granularity checking is on, it rejects links that
 * are not LO capable and LAP links missing from the required links, then defers to the base class
 * check.
 */
package sellatix.cms.route;

// A LoGranularityFilter is a GranularityFilter that deals with circuits whose granularity
// corresponds to low order paths.

public class LoGranularityFilter extends GranularityFilter {

	public LoGranularityFilter(RoutePrefs prefs, VcatFilter vcatFilter) {
		this.prefs = prefs;
		this.vcatFilter = vcatFilter;
		pathFilter = PathFilterFactory.create(prefs, this);
		prefs.getLog().getDebugLog().info("LoGranularityFilter: Created");
	}

	public boolean isUsable(SptLink sptLink) throws xLinkNotUsable {
		// With checking off, nothing here rejects the link; only the base class check applies.
		if (prefs.getCheckSwitchingGranularity()) {
			if (!sptLink.getLink().isLOCapable()) {
				throw new xLinkNotUsable("Link is not capable of LO circuits");
			}
			// A LAP link passes only when it appears in the required links list.
			if (sptLink.getLink().isLAP() && !prefs.getRequiredLinks().contains(sptLink.getLink())) {
				throw new xLinkNotUsable(
						"Link is not capable of LO circuits because this link is VAP but not in required links list");
			}
		} else {
			prefs.getLog().getDebugLog().info("LoGranularityFilter: Do not CheckSwitching Granularity");
		}
		return super.isUsable(sptLink);
	}

}
