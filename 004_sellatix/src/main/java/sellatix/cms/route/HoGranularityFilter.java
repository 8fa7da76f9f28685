package sellatix.cms.route;

import sellatix.cms.topo.INetLink;

public class HoGranularityFilter extends GranularityFilter {

    /** Creates a new instance of HoGranularityFilter */
    public HoGranularityFilter(RoutePrefs prefs, VcatFilter vFilter) {
        this.prefs = prefs;
        this.vcatFilter = vFilter;
        prefs.getLog().getDebugLog().info("HoGranularityFilter: Created");
        pathFilter = PathFilterFactory.create(prefs,this);
    }

    @Override
    public boolean isUsable(SptLink sptLink) throws xLinkNotUsable {

        //Cannot add a tunnel to a protected circuit unless it is a LOTCON or PCA pref
        INetLink parentInLink;
        // For protected tunnel circuits without a PCA preference, moving between a protected and
        // an unprotected link needs a low order cross-connect at the node where the two meet.
        if (prefs.getTunnel() && !prefs.isUnprotected() && !prefs.getPcaPref() ) {
            INetLink curInLink = sptLink.getLink();
            parentInLink = sptLink.getParentLink();
            if (parentInLink != null && (parentInLink.isProtected() != curInLink.isProtected() )){
                if (curInLink.getSrc().loXCon() == false) {
                    throw new xLinkNotUsable("Not Usable: Node Straddles protection domains. LOT required. Not Capable");
                }
            }
	}
        return super.isUsable(sptLink);
    }

}
