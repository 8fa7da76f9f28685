/*
 * Path cost that counts failure points: boundaries between consecutive constituent links where
 * either side involves a ring and the ring names differ. accumulate adds the new hop's count to
 * the accumulated metric, and lower counts rank better.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetLink;

import java.util.Iterator;

public class ProtectionMetric implements IMetric {
	private RoutePrefs prefs = null;
	private int numFailurePoints;
	
	public ProtectionMetric(RoutePrefs prefs) {
		this.prefs = prefs;
		numFailurePoints = 0;
	}
	
	public int getNumFailurePoints() {
		return numFailurePoints;
	}
	
	public void accumulate(IMetric acc, SptLink spt, RoutePrefs prefs) {
		ProtectionMetric lm = (ProtectionMetric)acc;
		int currentFailurePoints = 0;
		
		INetLink prevNetLink = spt.getParentLink();
		
		for (Iterator iter = spt.getLink().getLinksList().iterator(); iter.hasNext();) {
		    INetLink netLink = (INetLink)iter.next();
		    if (prevNetLink != null) {
		    	// Example: a link ending in ring A followed by one starting in ring B adds 1; the
		    	// parent link lets the first constituent be compared with the previous hop.
		    	if ( (prevNetLink.terminatingInRing() || netLink.originatingInRing()) && 
		    	  ( ! prevNetLink.terminatingRingName().equals(netLink.originatingRingName())) )  {
		    		// ring to non-DRI ring termination or ring to span termination
		    		currentFailurePoints += 1;
		    		}
		    }
		    prevNetLink = netLink;
		}

		numFailurePoints = lm.getNumFailurePoints() + currentFailurePoints;
	}
	
	public int compareTo(Object obj) {
		ProtectionMetric other = (ProtectionMetric)obj;

		return (getNumFailurePoints() - other.getNumFailurePoints());
	}

	/**
	 * Ties count as better.
	 */
	public boolean betterThan(Object obj) {
		return (compareTo(obj) <= 0 ? true : false);
	}
	
	public String prettyString() {
		return (" PQM: " + getNumFailurePoints());
	}

}
