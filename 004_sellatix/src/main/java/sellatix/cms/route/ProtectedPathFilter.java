/*
 * Finds a protected route in two stages. getCircuitPath runs the inherited path search, where
 * isUsable admits only fully protected or fully unprotected links that also pass
 * isPathProtectable. It then passes the primary links to an end filter, which splits them into
 * segments and calls computeAlternatePath for each one. The end filter is chosen once in the
 * constructor and calls back here for alternate routes and protection comparison.
 * computeAlternatePath copies the circuit's constraints into fresh preferences, excludes risk
 * groups taken from the primary path and runs a separate AutoRouteRequestor. isOchTrail starts
 * false and is set by computeAlternatePath.
 */
package sellatix.cms.route;

import sellatix.cms.model.Feature;
import sellatix.cms.ncp.SanityCheckFailed;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.OchTrailTunnelNetLink;
import sellatix.cms.topo.OscNetLink;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.util.DetailedLog;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

public class ProtectedPathFilter extends PathFilter {
	/**
	 * Single-end or dual-end strategy chosen by the constructor; it segments the primary path and
	 * drives the alternate-path computation.
	 */
	IEndProtectPathFilter endFilter;
	/**
	 * When true, isPathProtectable skips its check and computeAlternatePath builds port-only risk
	 * groups; it is refreshed from the circuit preferences each time computeAlternatePath runs.
	 */
	boolean isOchTrail = false;

	public ProtectedPathFilter(RoutePrefs prefs, IGranularityFilter gp) {
		super(prefs, gp);
		// Dual-end handling is chosen when either end has a secondary endpoint that is a different
		// object from the primary one (compared by reference) and that end's node reports DRI node
		// type 1; every other case, including null secondaries, uses the single-end filter.
		if (((prefs.getSecSrc() != null) && (prefs.getSecSrc() != prefs.getSrc()) && (prefs.getActiveMember().findDriNodeType(prefs.getSrc()) == 1)) || ((prefs.getSecDst() != null) && (prefs.getSecDst() != prefs.getDst()) && (prefs.getActiveMember().findDriNodeType(prefs.getDst()) == 1))) {
			endFilter = new DualEndProtectPathFilter(prefs, this);
			prefs.getLog().getDebugLog().info("ProtectedPathFilter: DualEndProtectPathFilter Created");
		}
		else {
			endFilter = new SingleEndProtectPathFilter(prefs, this);
			prefs.getLog().getDebugLog().info("ProtectedPathFilter: SingleEndProtectPathFilter Created");
		}
	}
	
	public CircuitPath getCircuitPath() throws NoRoute {
		CircuitPath circuitPath;
		try {
		    prefs.getLog().getDebugLog().info(" =========Compute Primary Path Started============ ");
			// Primary search through PathFilter; isUsable below is consulted for each candidate
			// link.
			circuitPath = super.getCircuitPath();
		    prefs.getLog().getDebugLog().info(" =========Compute Primary Path Finished============ ");
		} catch (NoRoute e) {
			// The end filter is cleaned up on both failure and success before any alternate-path
			// work, so state from the primary search does not carry into the alternate stage.
			endFilter.cleanup();
			if (e.getDetailedLog() != null){
				e.getDetailedLog().setDesc("Primary path not found");
				// Only a failure carrying a detailed log is rewrapped with the new description;
				// one without a log is rethrown unchanged.
				throw new NoRoute("Primary path not found",e.getDetailedLog());
			}
			else {
				throw e;
			}
		}
		endFilter.cleanup();
		try {
			prefs.getLog().getDebugLog().info(" =========Compute Alternate Path Started============ ");
			// Alternate paths are written into circuitPath through the end filter, so the returned
			// path holds both primary and alternate segments.
			computeAlternatePaths(circuitPath);
		    prefs.getLog().getDebugLog().info(" =========Compute Alternate Path Finished============ ");
		} catch (xNoAlternatePath e) {
			prefs.getLog().getDebugLog().info("No Alternate Path exists for one of the segments");
			if (e.getDetailedLog() != null){
				e.getDetailedLog().setDesc("Alternate path not found: " + e.getMessage());
			}
			// Callers see a single NoRoute type for both stages; the alternate failure's message
			// and log are carried over.
			throw new NoRoute(e.getMessage(),e.getDetailedLog());
		}
		
		prefs.getLog().getDebugLog().info("Complete Circuit Path: ");
		prefs.getLog().getDebugLog().info(circuitPath.prettyString());
		return circuitPath;
	}
	    
	public boolean isUsable(SptLink link) throws xLinkNotUsable {
		// The checks run in order and the first match rejects the link with its own reason; a link
		// passes only if none match and it is fully unprotected or fully protected.
		if (link.getLink() instanceof OscNetLink || link.getLink() instanceof DwdmNetLink){
			throw new xLinkNotUsable("ProtectedPathFilter: OTS and OSC links are not considered");
		}
		if (link.getLink() instanceof VirtualNetLink && !prefs.isOchccCircuit()) {
			throw new xLinkNotUsable("ProtectedPathFilter: PPC links are considered only for OCHCC circuit");
		}		
		if (link.getLink().isPca()){
			throw new xLinkNotUsable("ProtectedPathFilter: PCA links are not considered");
		}
		if (link.getLink().getLinkType() == 5) {
			throw new xLinkNotUsable("ProtectedPathFilter: UPSR Loop links are not considered");
		}
		if (link.getLink().isFullyUnprotected() || link.getLink().isFullyProtected()) {
			// Runs before the inherited checks, so a link whose destination has no alternate path
			// is rejected during the primary search rather than failing later in getCircuitPath;
			// only its exception matters, its return value is ignored.
			isPathProtectable(link);
			return super.isUsable(link);
		}
		throw new xLinkNotUsable("ProtectedPathFilter: Link is neither fully protected nor fully unprotected");
	}

    private boolean isPathProtectable(SptLink link) throws xLinkNotUsable {
   		// OCH trail circuits skip the alternate path check
   		if (isOchTrail) {
   			return true;
   		} else {
   			SptNode node = link.getDstNode();
   			if (null == node) {
   				throw new xLinkNotUsable("SptLink's destination node is not set");
   			}
   			// Passes the destination node's recorded links with a null path, so the end filter
   			// only tests whether alternate routes exist and updates no circuit path.
   			LinkedList links = node.getNetLinks();
   			prefs.getLog().getDebugLog().info("isPathProtectable: Checking for Alternate Path exists for one of the segments: "+links.size());
   			try {
   				endFilter.alternatePaths(null, links);
   			} catch (xNoAlternatePath e) {
   				// Converts the failure so the path search treats it like any other unusable link.
   				throw new xLinkNotUsable(e.getString());
   			}
   			return true;
   		}
	}
	
	public boolean areProtectionTypesSimilar(INetLink link1, INetLink link2) {
		// Checks run in order: both protected, both fully unprotected, both PCA; any mixed pair
		// counts as a protection change.
		if (link1.isProtected() && link2.isProtected())
		    return true;
		else if (link1.isFullyUnprotected() && link2.isFullyUnprotected())
		    return true;
		else if(link1.isPca() && link2.isPca())
			return true;
		else
		    return false;
	}

	protected boolean computeAlternatePaths(CircuitPath circuitPath) throws xNoAlternatePath {
		LinkedList links = circuitPath.getPathLinks();
		return endFilter.alternatePaths(circuitPath, links);
	}
	
	/**
	 * Collects every SRLG of the given links, duplicates included; a SanityCheckFailed stops the
	 * scan and returns what was gathered so far.
	 */
	protected LinkedList getPrimaryPathSrlgs(LinkedList links) {
		LinkedList srlgs = new LinkedList();
		try{
			for (Iterator iter = links.iterator(); iter.hasNext(); ) {
				INetLink link = (INetLink)iter.next();
				if (link.getSrlgList().size() != 0) 
					srlgs.addAll(link.getSrlgList());
			}
		}
		catch (SanityCheckFailed e) {
			prefs.getLog().getDebugLog().info("getPrimaryPathSrlgs:exception = " + e.getMessage());
		}
		return srlgs;
	}

	protected CircuitPath computeAlternatePath(LinkedList primaryPathLinks, LinkedList segLinks, INetElement segSrc, INetElement segDst, int protType, IPathFilter parentFilter, Set excludeSrgsParam) throws xNoAlternatePath {
		CircuitPath newPath = null;
		// A new RoutePrefs is filled field by field from the circuit's prefs with the segment
		// endpoints as source and drop, so the alternate search keeps the circuit's constraints
		// without altering them.
		RoutePrefs altPathPrefs = new RoutePrefs();
		DropPrefs dropPrefs = altPathPrefs.getActiveDropPrefs();
		MemberGroupPrefs mgpf = dropPrefs.getActiveMemberGroupPrefs();
		MemberPrefs	mpf = mgpf.getMemberPrefs();
		altPathPrefs.setSrc(segSrc);
		altPathPrefs.setCircuitType(prefs.getCircuitType());
		altPathPrefs.setTsi(prefs.Tsi());
		altPathPrefs.setAdjacencyExtractor(prefs.getAdjacencyExtractor());
		altPathPrefs.setOrigSource(prefs.getSrc());
		altPathPrefs.setOrigDrop(prefs.getDst());
		altPathPrefs.setParentFilter(parentFilter);
		// Set here, so it also governs every later isPathProtectable call on this filter.
		isOchTrail = prefs.isOchccCircuit();
		altPathPrefs.setcktSrcEntityIndex(prefs.getcktSrcEntityIndex());
		altPathPrefs.setcktDstEntityIndex(prefs.getcktDstEntityIndex());
		dropPrefs.setDrop(segDst);
		dropPrefs.setCommonFiber(prefs.getActiveDropPrefs().isCommonFiber());
		mgpf.setMemberCount(prefs.getMemberCount());
		mgpf.setMemberBandwidth(prefs.getBandwidth());
		mpf.setPrimaryOptimizationCriterion(prefs.getPrimaryOptimizationCriterion());
		mpf.setPathProtection(protType);
		mpf.setDirectionality(prefs.getDirectionality());
		mpf.setDiversityOption(prefs.getDiversityOption());
		mpf.addExcludeSpans(prefs.getExcludeSpans());
		mpf.setDriNodePrefs(prefs.getDriNodePrefs());
		mpf.setPreferredDriRings(prefs.getActiveMember().getPreferredDriRings());
		mpf.setDiverseSrlg(prefs.getDiverseSrlg());
		// Copies the circuit's exclusion set so additions for this segment do not change prefs.
		Set excludeSrgs= new HashSet(prefs.getExcludeSrgs());
		if (prefs.getDiverseSrlg()){
			prefs.getLog().getDebugLog().info("computeAlternatePath: SRLG check required");
			// account for SRLGs in primary segment and absolute SRLGs
			if (segLinks != null) 
				excludeSrgs.addAll(getPrimaryPathSrlgs(segLinks));
		}
		if (null != excludeSrgsParam){
			prefs.getLog().getDebugLog().info("computeAlternatePath: Adding passed SRGs");
			excludeSrgs.addAll(excludeSrgsParam);
		}
		// Remove destination node from the excluded nodes
		Set filteredExcludeList = new HashSet();
		// A node risk group on the segment destination is dropped, otherwise the alternate route
		// could not end where the segment ends; all other groups pass through.
		for (Iterator iter = excludeSrgs.iterator(); iter.hasNext();) {
			ISrg compareSrg = (ISrg)iter.next();
			if (compareSrg instanceof NodeSrg) {
				if (segDst.equals(((NodeSrg)compareSrg).getNe())) {
					continue;
				}
			}
			filteredExcludeList.add(compareSrg);
		}
		mpf.setExcludeSrgs(new HashSet(filteredExcludeList));
		mpf.setSla(prefs.getSla());
		mpf.setSameStsRouting(prefs.sameStsRouting());
		mpf.addStsToUse(prefs.allStsToUse());
		// copy the preferred links that are not on the primary path
		for (Iterator iter = prefs.getPreferredLinks().iterator(); iter.hasNext(); ) {
			INetLink ne = (INetLink)iter.next();
			if (primaryPathLinks.contains(ne))
				continue;
			mpf.addPreferredLink(ne);
		}
		// build Srgs for primaryPathLinks
		Set srgs;
		// Diversity options 1 and 2 build the first attempt with node risk groups for the primary
		// segment, while other options leave them out; OCH trail circuits use port groups only,
		// whatever the option.
		if (((prefs.getDiversityOption() == 1) || (prefs.getDiversityOption() == 2))) {
			srgs = isOchTrail ? buildOchTrailSrgList(primaryPathLinks, segLinks, segSrc, segDst) : buildSrgList(primaryPathLinks, segLinks, segSrc, segDst, true);
		}
		else {
			srgs = isOchTrail ? buildOchTrailSrgList(primaryPathLinks, segLinks, segSrc, segDst) : buildSrgList(primaryPathLinks, segLinks, segSrc, segDst, false);
		}
		mpf.addSrgs(srgs);
		// Each exit from the block below calls endIndent once, matching this beginIndent.
		altPathPrefs.getLog().getDebugLog().beginIndent();
		try {
			AutoRouteRequestor r = new AutoRouteRequestor(altPathPrefs, true);
			newPath = r.getCircuitPath();
		} catch (NoRoute e) {
			DetailedLog log = e.getDetailedLog();
			// Only option 2 retries: exclusions are reset to the filtered list and risk groups are
			// rebuilt without node groups for the segment, so a link-diverse route is accepted
			// when no node-diverse one is found.
			if (prefs.getDiversityOption() == 2) {
				prefs.getLog().getDebugLog().info("computeAlternatePath: with Link Diverse only option");
				mpf.setExcludeSrgs(new HashSet(filteredExcludeList));
				Set linkAndNodeSrgs = isOchTrail ? buildOchTrailSrgList(primaryPathLinks, segLinks, segSrc, segDst) : buildSrgList(primaryPathLinks, segLinks, segSrc, segDst, false);
				mpf.addSrgs(linkAndNodeSrgs);
				try {
					AutoRouteRequestor r = new AutoRouteRequestor(altPathPrefs, true);
					newPath = r.getCircuitPath();
					altPathPrefs.getLog().getDebugLog().endIndent();
					return newPath;
				} catch (NoRoute ne) {
					// The retry's log replaces the first attempt's, so the thrown exception
					// reports the last failure.
					log = ne.getDetailedLog();
				}
			}
			altPathPrefs.getLog().getDebugLog().endIndent();
			throw new xNoAlternatePath("Alternate path  for segment originating at "+
						segSrc.prettyString()+" terminating at "+
						segDst.prettyString()+" is not available",log);

		}
		altPathPrefs.getLog().getDebugLog().endIndent();
		return newPath;
	}

	protected LinkedList computeCircuitPathSegments(LinkedList spt, int memberNo) {
		return endFilter.computeCircuitPathSegments(spt, memberNo);
	}
    
    /**
     * Builds the risk groups the alternate route must avoid. Links inside the segment get port
     * groups at both ends and, where the node model lacks UPSR_SLOTDIV_NR, slot groups. Links
     * outside the segment always get node groups, and segment links get them only when
     * includeNodes is true. The endpoints srcNe and dstNe, compared by reference, never get node
     * groups.
     */
    private Set buildSrgList(LinkedList primaryPath, LinkedList segmentPath, INetElement srcNe, INetElement dstNe, boolean includeNodes) {
		Set srgs = new HashSet();
		INetLink tailLink = null;
		INetLink srcLink = null;
		if ((primaryPath != null) && (primaryPath.size() != 0)) {
			tailLink = (INetLink)primaryPath.getLast();
		}
		if ((segmentPath != null) && (segmentPath.size() != 0)) {
		   // last link of the segment, whose destination slot is also excluded
		   srcLink = (INetLink)segmentPath.getLast();
		}
		for (Iterator iter = primaryPath.iterator(); iter.hasNext();) {
			INetLink l = (INetLink) iter.next();
			// An OCH trail tunnel is handled as one link; other links are expanded into their
			// constituent links below.
			if (l.isOchTrailTunnel()) {
                if((segmentPath != null) && (segmentPath.contains(l))){
				    srgs.add(new PortSrg(l.getSrc(), l.getSrcEntityIndex(), l.getSrcShelfNumber(), l.getSrcSlotNumber(), l.getSrcPortNumber()));
				    srgs.add(new PortSrg(l.getDst(), l.getDstEntityIndex(), l.getDstShelfNumber(), l.getDstSlotNumber(), l.getDstPortNumber()));
                }
			    // When segmentPath is null, no port groups are added and node groups are added
			    // only when includeNodes is true.
			    if (!includeNodes && ((segmentPath == null) || (segmentPath.contains(l)))) {
		    		    // dont include node srgs
		    		    continue;
		    	}
			   
                if ((l.getSrc()!= dstNe) && (l.getSrc()!= srcNe))
                    srgs.add(new NodeSrg(l.getSrc(), 3));
                if ((l.getDst()!= srcNe) && (l.getDst()!= dstNe))
                    srgs.add(new NodeSrg(l.getDst(), 3));                
				continue;
			}

			for (Iterator iter1 = l.getLinksList().iterator(); iter1.hasNext();) {
				INetLink l1 = (INetLink) iter1.next();
				// Membership is tested on the outer link l, so every constituent of a segment link
				// gets port groups.
				if ((segmentPath != null) && (segmentPath.contains(l))){
					srgs.add(new PortSrg(l1.getSrc(), l1.getSrcEntityIndex(), l1.getSrcShelfNumber(), l1.getSrcSlotNumber(), l1.getSrcPortNumber()));
					srgs.add(new PortSrg(l1.getDst(), l1.getDstEntityIndex(), l1.getDstShelfNumber(), l1.getDstSlotNumber(), l1.getDstPortNumber()));
					if (!l1.getSrc().getNodeModel().provides(Feature.UPSR_SLOTDIV_NR)) { 
					   // node model does not support UPSR_SLOTDIV_NR, so include the source slot SRG
						   srgs.add(new SlotSrg(l1.getSrc(), l1.getSrcShelfNumber(), l1.getSrcSlotNumber(), true));
						}
					if (!l1.getDst().getNodeModel().provides(Feature.UPSR_SLOTDIV_NR)){ 
					   // node model does not support UPSR_SLOTDIV_NR
						   if ((l1.equals(srcLink)) || (l1.getDst().equals(prefs.getDst()))){
			    				    // destination slot only at the segment's last link or the circuit destination
			    					srgs.add(new SlotSrg(l1.getDst(), l1.getDstShelfNumber(), l1.getDstSlotNumber(), false));
			    				}
							}
						}
				// Example: with includeNodes false, a segment link's constituents add only port
				// and slot groups, while a link elsewhere on the primary path still adds node
				// groups for endpoints other than srcNe and dstNe.
				if (!includeNodes && ((segmentPath == null) || (segmentPath.contains(l)))) {
		    			// dont include node srgs
		    			continue;
		    		}
				if ((l1.getSrc()!= dstNe) && (l1.getSrc()!= srcNe))
                    srgs.add(new NodeSrg(l1.getSrc(), 3));
                if ((l1.getDst()!= srcNe) && (l1.getDst()!= dstNe))
                    srgs.add(new NodeSrg(l1.getDst(), 3));
             }
		}
		return srgs;
    }    
	
    /**
     * Adds source and destination port groups for OCH trail tunnel and virtual links that lie in
     * the segment; it adds no node or slot groups, and nothing at all when segmentPath is null.
     */
    private Set buildOchTrailSrgList(LinkedList primaryPath, LinkedList segmentPath, INetElement srcNe, INetElement dstNe) {
        Set srgs = new HashSet();
        for (Iterator iter = primaryPath.iterator(); iter.hasNext();) {
            INetLink l = (INetLink) iter.next();
            if (l instanceof OchTrailTunnelNetLink) {
                if ((segmentPath != null) && (segmentPath.contains(l))) {
                    srgs.add(new PortSrg(l.getSrc(), l.getSrcEntityIndex(), l
                            .getSrcShelfNumber(), l.getSrcSlotNumber(), l
                            .getSrcPortNumber()));
                    srgs.add(new PortSrg(l.getDst(), l.getDstEntityIndex(), l
                            .getDstShelfNumber(), l.getDstSlotNumber(), l
                            .getDstPortNumber()));
                }
            }  else if (l instanceof VirtualNetLink) {
        	if ((segmentPath != null) && (segmentPath.contains(l))) {
        	    srgs.add(new PortSrg(l.getSrc(), l.getSrcEntityIndex(), l.getSrcShelfNumber(), l.getSrcSlotNumber(), l.getSrcPortNumber()));
        	    srgs.add(new PortSrg(l.getDst(), l.getDstEntityIndex(), l.getDstShelfNumber(), l.getDstSlotNumber(), l.getDstPortNumber()));
        	}
            }
        }
        return srgs;
    }
}
