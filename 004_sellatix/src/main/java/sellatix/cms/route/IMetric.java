/*
 * Comparable route cost that accumulates each link's contribution and is ranked against another
 * through betterThan.
 */
package sellatix.cms.route;

public  interface IMetric extends Comparable {
    
    abstract public void accumulate(IMetric metric, SptLink sptLink, RoutePrefs prefs);
    
    abstract public boolean betterThan(Object o);
    
    abstract public String prettyString();
   
}
