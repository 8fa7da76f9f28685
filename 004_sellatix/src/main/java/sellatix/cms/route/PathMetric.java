/*
 * Accumulates a route cost for the shortest-path search by adding each link's cost to the base
 * cost of the path that reaches it. A link in the preferred list always counts as 1.
 */
package sellatix.cms.route;

public class PathMetric implements IMetric {
    private RoutePrefs prefs;
    private int cost;

    public PathMetric(RoutePrefs prefs) {
        this.prefs = prefs;
        this.cost = 0;
    }

    public int getCost() {
        return this.cost;
    }
    
    /**
     * Uses the prefs argument, not the field. For a base cost of 5 and a link cost of 10, the
     * result is 15, or 6 if the link is preferred.
     */
    public void accumulate(IMetric base, SptLink link, RoutePrefs prefs) {
        int linkCost = 1;
        //preferred links always cost 1
        if(!prefs.getPreferredLinks().contains(link.getLink())) {
            linkCost = link.getLink().getCost();
        }
        cost = linkCost + ( (PathMetric) base).getCost();
    }

    public int compareTo(Object obj) {
        PathMetric metric = (PathMetric) obj;
        return this.getCost() - metric.getCost();
    }

    /**
     * Equal costs count as better, so a tie returns true.
     */
    public boolean betterThan(Object obj) {
        if (this.compareTo(obj) <= 0) {
            return true;
        }
        return false;
    }

    public String prettyString() {
        return " Path : " + getCost();
    }

}
