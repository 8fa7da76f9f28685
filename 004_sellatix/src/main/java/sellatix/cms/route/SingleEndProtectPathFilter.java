/*
 * Single-end protection strategy for ProtectedPathFilter. alternatePaths splits a link list into
 * runs of fully unprotected links and asks the filter for an alternate route per run, writing
 * results into the circuit path when one is given. computeCircuitPathSegments turns the search
 * result into PathSegments, starting a new one where protection type changes, except at certain
 * DRI nodes. cleanup keeps no state.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.util.ILabel;

import java.util.Iterator;
import java.util.LinkedList;

public class SingleEndProtectPathFilter implements IEndProtectPathFilter {

	RoutePrefs prefs;
	ProtectedPathFilter filter;
    
	public SingleEndProtectPathFilter(RoutePrefs prefs, ProtectedPathFilter filter) {    
		this.prefs= prefs;
		this.filter = filter;
	}
    
    public boolean alternatePaths(CircuitPath path, LinkedList links) throws xNoAlternatePath {    
    	info("SingleEnd: Computing AlternatePaths for the following Links");
    	LinkedList currentSegment=null;
    	for (Iterator iter = links.iterator(); iter.hasNext(); ) {
    		INetLink l = (INetLink)iter.next(); 
    		info(l.prettyString());
    		// Taken from the link's source node; a run continues only through fully unprotected
    		// links whose source is not of DRI type 2 or 4. Example: links U, U, P, U give runs
    		// [U, U] and [U].
    		int dstDri = prefs.getActiveMember().findDriNodeType(l.getSrc());
    		if (l.isFullyUnprotected() &&
    				(dstDri != 2) &&
    				(dstDri != 4) ){
    			if (currentSegment == null) {
    				currentSegment = new LinkedList();
                }
    			currentSegment.add(l);
    		} else {
    			if (currentSegment == null) {
    			//Do nothing
    			} else {
    				// The first run with no alternate route throws, so later runs are not tried.
    				alternatePathSegment(path, currentSegment, links);
    				currentSegment=null;
		}		  
            }
        }
        if (currentSegment != null) {
    		alternatePathSegment(path, currentSegment, links);
        }
        return true;
    }
	
    public void alternatePathSegment(CircuitPath path, LinkedList currentSegment, LinkedList links) throws xNoAlternatePath {
    	INetElement segSrc = ((INetLink)currentSegment.getFirst()).getSrc();
    	INetElement segDst = ((INetLink)currentSegment.getLast()).getDst();
    	info("Alterate path segment endpoints: "+segSrc.prettyString()+", "+segDst.prettyString());
    	// Endpoints are converted through the active member before the search; protection type 3
    	// and the whole link list as the primary path are passed on.
    	INetElement convertedSrc = prefs.getActiveMember().convertPathSegmentEndPoint(segSrc);
    	INetElement convertedDst = prefs.getActiveMember().convertPathSegmentEndPoint(segDst);
    	info("Converted Alterate path segment endpoints: "+convertedSrc.prettyString()+", "+convertedDst.prettyString());
    	CircuitPath alt = filter.computeAlternatePath(links, currentSegment, convertedSrc, convertedDst, 3, null, null);
    	// A null path, as passed from isPathProtectable, only tests that the route exists.
    	if (path != null) {
    		path.updatePathSegments(alt);
    	}
    }
   
    public void cleanup() {
    	//Do nothing
    }
    
    public LinkedList computeCircuitPathSegments (LinkedList spt, int mNo) {
        LinkedList segs = new LinkedList();
        PathSegment currentSegment = null;
    	LinkedList primSpt = new LinkedList();
    	
    	INetLink prevHop = null;
	Iterator itr = spt.iterator();
	info("SEP path filter: computing circuit path segments");
    	while(itr.hasNext()){
    		SptLink l = (SptLink)itr.next();
    		int srcDri = prefs.getActiveMember().findDriNodeType(l.getLink().getSrc());
    		int dstDri = prefs.getActiveMember().findDriNodeType(l.getLink().getDst());
    		info ("SEP Working on link : "+l.getLink().prettyString() + "srcType = "+ srcDri + "dstType = "+dstDri); 
        		boolean foundRecoverySwitch = false;
			// A segment starts at the first link and wherever protection type changes, except when
			// the changing link's source has DRI type 2, 3 or 4, in which case the link joins the
			// current segment.
			if ((prevHop == null) || (!filter.areProtectionTypesSimilar(prevHop, l.getLink()))) {
				// found a crossing link
				if (prevHop == null) {
					//initial segment
					foundRecoverySwitch = true;
				} else {
					info("protection changed at "+l.getLink().getSrc().prettyString());
					if ( srcDri == 2 ||
						 srcDri == 3 ||
						 srcDri == 4) {
						info("protection change allowed at trad BLSR DRI nodes");
					} else {
						foundRecoverySwitch = true;
					}
				}
				if (foundRecoverySwitch) {
					info("creating a new path segment");
					if (currentSegment != null) {
						currentSegment.setPrimary(primSpt);
						segs.add(currentSegment);
					}	
					currentSegment = new PathSegment(prefs.getSrc(), prefs.getDst());
					primSpt = new LinkedList();
				}
			}
			ILabelSet usrcLabels = l.getSrcLabelSet();
			ILabelSet udstLabels = l.getDstLabelSet();
			ILabel[] srcLabels = usrcLabels.getLabels(prefs.getMemberCount());
			ILabel[] dstLabels = udstLabels.getLabels(prefs.getMemberCount());
			// Labels for all members are fetched and member mNo's pair is kept, so mNo must be
			// below the member count.
			primSpt.add(new NetLinkSpan(l.getLink(), l.getLink().getReverseLink() , srcLabels[mNo], dstLabels[mNo]));
			prevHop = l.getLink();
		}
		// Closes the final segment; an empty spt yields an empty list.
		if (currentSegment != null) {
			currentSegment.setPrimary(primSpt);
    		segs.add(currentSegment);
    	}
    	return segs;
    }
    
    private void info(String s) {
        prefs.getLog().getDebugLog().info(s);
    }
    
}
