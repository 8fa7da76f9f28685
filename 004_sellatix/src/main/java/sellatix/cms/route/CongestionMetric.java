/*
 * An IMetric that accumulates nothing and compares equal to every object, so betterThan returns
 * true for any argument and prettyString always shows a zero value.
 */
package sellatix.cms.route;

public class CongestionMetric implements IMetric
{
    private RoutePrefs prefs;
    
    public CongestionMetric(RoutePrefs prefs)
    {
        this.prefs = prefs;
    }
	
    public void accumulate (IMetric metric, SptLink link, RoutePrefs prefs)
    {
    }
	
    public int compareTo (Object object)
    {
        return 0;
    }
	
    public boolean betterThan (Object object)
    {
        if (compareTo(object) <= 0)
            return true;
        else
            return false;
    }

    public String prettyString()
    {
        String str = " LB: " + 0 + " ";
        return str;	
    }
}
