/*
 * Combines three metrics into one ordered cost for route search, with their order chosen by the
 * primary optimization criterion: 1 ranks path, then protection, then congestion; 2 puts
 * protection first, then path; 3 puts congestion first, then path. accumulate and betterThan pair
 * each position with the same position of another AggregateMetric, so both sides must have been
 * built with the same criterion. When all three metrics tie, the owning SptNode's tieBreaker
 * settles the order.
 */
package sellatix.cms.route;

public class AggregateMetric implements IMetric {

    private RoutePrefs prefs;
    private SptNode sptNode;
    private IMetric primary;
    private IMetric secondary;
    private IMetric tertiary;

    public AggregateMetric(RoutePrefs prefs, SptNode sptNode) {
        this.prefs = prefs;
        this.sptNode = sptNode;
        if(prefs.getPrimaryOptimizationCriterion() == 1){
            primary = new PathMetric(prefs);
            secondary = new ProtectionMetric(prefs);
            tertiary = new CongestionMetric(prefs);
        }else if(prefs.getPrimaryOptimizationCriterion() == 2) {
            primary = new ProtectionMetric(prefs);
            secondary = new PathMetric(prefs);
            tertiary = new CongestionMetric(prefs);
        }
        else if(prefs.getPrimaryOptimizationCriterion() == 3){
            primary = new CongestionMetric(prefs);
            secondary = new PathMetric(prefs);
            tertiary = new ProtectionMetric(prefs);
        }
    }

    private IMetric getPrimaryMetric() {
        return primary;
    }

    private IMetric getSecondaryMetric() {
        return secondary;
    }
    private IMetric getTertiaryMetric() {
        return tertiary;
    }

    public void accumulate(IMetric metric, SptLink link, RoutePrefs prefs) {
        AggregateMetric m = (AggregateMetric)metric;
        primary.accumulate(m.getPrimaryMetric(), link, prefs);
        secondary.accumulate(m.getSecondaryMetric(), link, prefs);
        tertiary.accumulate(m.getTertiaryMetric(), link, prefs);
    }

    /**
     * compare this Aggregate Metric for cost with another aggregate metric
     */
    public boolean betterThan(Object o) {
        AggregateMetric m = (AggregateMetric) o;
        // The comparison is lexicographic: secondary counts only when primary ties, and tertiary
        // only when both tie. For example, primary 0 and secondary -1 give cmp -1, so this metric
        // is better.
        int cmp = primary.compareTo(m.getPrimaryMetric());
        if (cmp==0) {
            cmp = secondary.compareTo(m.getSecondaryMetric());
            if (cmp==0) {
                cmp = tertiary.compareTo(m.getTertiaryMetric());
            }
        }
        if(cmp < 0) return true;
        if(cmp > 0) return false;

        // cmp == 0: only route with original protection type has lower cost.
        cmp = sptNode.tieBreaker(m.sptNode);
        // After a full tie, a tieBreaker result of zero or more makes this metric count as better,
        // and a negative result makes it worse.
        if (cmp >= 0) {
            return true;
        }
        if (cmp < 0) {
            return false;
        }

        return false;
    }

    public int compareTo(Object o) {
        // Never returns 0: -1 when betterThan holds, otherwise 1.
        if (betterThan(o)) {
            // less than
            return -1; 
        }
        return 1;
    }

    public String prettyString() {
        // Only the primary and secondary parts go into the string; the tertiary metric is not
        // printed.
        String s = "Metric: ";
        s += getPrimaryMetric().prettyString();
        s += getSecondaryMetric().prettyString();
        return s;
    }

}
