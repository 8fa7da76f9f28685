/*
 * Routes a circuit one member group at a time over the forward drop preferences. For each group it
 * marks the group active and derives preferred links from the links the previous group used. It
 * excludes spans already taken, picks a granularity filter for the circuit type and asks that
 * filter for a path. With a single group, that path is returned as is. With several groups, each
 * group's member paths are gathered into one drop path, and the destination may move to the next
 * drop between groups.
 */
package sellatix.cms.route;

import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;

import java.util.Iterator;
import java.util.LinkedList;

public class VcatFilter {

    RoutePrefs prefs;

    IRouteRequestor rr;

    /**
     * Set by intializeGFilter, which runs before every use, so it is replaced for each member
     * group.
     */
    IGranularityFilter gFilter;

    public VcatFilter(RoutePrefs prefs, IRouteRequestor rr) {
        this.prefs = prefs;
        this.rr = rr;
    }

    /**
     * The first matching test wins. For example, a path-only LO circuit gets
     * NullGranularityFilter, because the path-only test comes before isLoCircuit.
     */
    private void intializeGFilter() {
        if (prefs.forOhCircuit()) {
            gFilter = new OhGranularityFilter(prefs, this);
        } else if (prefs.getPathOnly() || prefs.isOchccCircuit()
                || prefs.isSvlanCircuit()) {
            gFilter = new NullGranularityFilter(prefs, this);
        } else if (prefs.isLoCircuit()) {
            gFilter = new LoGranularityFilter(prefs, this);
        } else if (prefs.isOchncCircuit() || prefs.isOchTrailTunnelCircuit()) {
            gFilter = new LambdaGranularityFilter(prefs, this);
        } else {
            gFilter = new HoGranularityFilter(prefs, this);
        }
    }

    /**
     * Bandwidth is checked only when an optimal path is requested. With three members and a source
     * label set of size 2, the link is rejected and a warning is logged.
     */
    protected boolean isUsable(SptLink sptLink) throws xLinkNotUsable {
        if (prefs.needOptimalPath()) {
            ILabelSet srcLblSet = sptLink.getSrcLabelSet();
            ILabelSet dstLblSet = sptLink.getDstLabelSet();
            
            if ((srcLblSet.size() < prefs.getMemberCount())
                    || (dstLblSet.size() < prefs.getMemberCount())) {
                String excStr = "VcatFilter: Not enough bandwidth available" +
                        " on link " + " Required # Labels: " + 
                        prefs.getMemberCount() + "Available " +
                        "# Source Labels: " + srcLblSet.size() + 
                        "# Dest labels: " + dstLblSet.size();
				
				prefs.getLog().warning(excStr);
                throw new xLinkNotUsable(excStr);
            }
        }
        return true;
    }

    /*
     * Builds the preferred links from the links routed by the previous
     * member group. For worker (4) or protect (6) path requests, a link of
     * protection type 5 or 0 that does not match the request is replaced
     * by its counterpart link, if one exists.
     */

    private LinkedList computePrefLinks(LinkedList prevMGrp_pathLinks,
            MemberPrefs mem_prefs) {
        LinkedList pref_links = new LinkedList();
        Iterator iter = prevMGrp_pathLinks.iterator();
        while (iter.hasNext()) {
            INetLink prev_link = (INetLink) iter.next();
            if (mem_prefs.getPathProtection() == 4
                    || mem_prefs.getPathProtection() == 6) {
                if ((prev_link.getProtectionType() == 5)
                        || prev_link.getProtectionType() == 0) {
                    if (mem_prefs.getPathProtection() == 4
                            && prev_link.getProtectionType() == 5) {
                        pref_links.add(prev_link);
                    } else if (mem_prefs.getPathProtection() == 6
                            && prev_link.getProtectionType() == 0) {
                        pref_links.add(prev_link);
                    } else {
                        // For example, a worker request (4) on a link of type 0 uses that link's
                        // counterpart. The link is dropped entirely when no counterpart exists.
                        INetLink counterpartLink;
                        counterpartLink = prev_link.getCounterpartLink();
                        if (counterpartLink != null) {
                            pref_links.add(counterpartLink);
                        }
                    }
                } else {
                    // Links whose protection type is neither 5 nor 0 are kept unchanged.
                    pref_links.add(prev_link);
                }
            } else {
                pref_links.add(prev_link);
            }

        }
        return pref_links;

    }

    /**
     * Runs the member groups in order, feeding each group's links and spans into the next group's
     * preferences.
     */
    protected CircuitPath getCircuitPath() throws NoRoute {
        CircuitPath circuit_path = new CircuitPath(prefs);
        DropPath drop_p = new DropPath(circuit_path);

        try {
            circuit_path.setDropPath(drop_p);
        } catch (InvalidCircuitPath e) {
            if (prefs.getLog().getDebugLog().on()) {
				prefs.getLog().getDebugLog().
							printStackTrace(e);
            }
            // Failing to attach the drop path ends routing with NoRoute instead of continuing.
            throw new NoRoute("No path found."); 
        } 


        DropPrefs dpp = prefs.getFwdDropPrefs();
        // The forward drop preferences become active before the loop, so filters that read
        // getActiveDropPrefs see the group currently being routed.
        prefs.setActiveDropPrefs(dpp);
        LinkedList prevMGrp_pathLinks = new LinkedList();
        LinkedList routed_link_spans_from_prev_mem_grp = new LinkedList();

        // Counts groups from 1, both for the log text and as the index into the VCAT drop lists.
        int mem_count = 1;
        Iterator iter_dpp = dpp.getMemberGroupPrefs().iterator();

        while (iter_dpp.hasNext()) {
            MemberGroupPrefs mem_grp_prefs = (MemberGroupPrefs)iter_dpp.next();
            MemberPrefs mem_prefs = mem_grp_prefs.getMemberPrefs();
            mem_prefs.sanityCheck();
            dpp.setActiveMemberGroupPrefs(mem_grp_prefs);
            LinkedList pref_links = new LinkedList();
            

            // For the first group the previous-link list is empty, so the preferred list is empty
            // too.
            if (prefs.getOvcatElements() == null || dpp.isCommonFiber()) {
                pref_links = computePrefLinks(prevMGrp_pathLinks, mem_prefs);
            }

            // Excluded spans build up across groups, so later groups avoid spans already taken by
            // earlier ones.
            mem_prefs.addExcludeSpans(routed_link_spans_from_prev_mem_grp);
           
            mem_prefs.addPreferredLinks(pref_links);

            if (dpp.getMemberGroupPrefs().size() > 1) {
                prefs.getLog().getDebugLog().info(
					"<<< VCatFilter: Routing for Member Group #: "
                                + mem_count
                                + " >>>"
                                + "\nMember Prefs: " + mem_prefs.prettyString());
            }

            // The filter is rebuilt on each pass so that it reflects the preferences as they stand
            // for this group.
            intializeGFilter();

            CircuitPath mem_path = gFilter.getCircuitPath(); 

            if (dpp.getMemberGroupPrefs().size() > 1) {

                // mem path is used to update exclude preference
               
                drop_p.addMemberPaths(mem_path.getDropPath().getMemberPaths());
                
                routed_link_spans_from_prev_mem_grp.
                		addAll(mem_path.getAvailSpans());

                prevMGrp_pathLinks = mem_path.getPathLinks();
            } else {
                // A single-group request returns the filter's own path, and the circuit_path built
                // above is not used.
                return mem_path;
            }
            
            if (dpp.isCommonFiber()) {
                ManualAdjacencyExtractor opt =
                		new ManualAdjacencyExtractor(prefs);
                // With common fiber the destination is left unchanged and a manual adjacency
                // extractor is installed for the next group.
                prefs.setAdjacencyExtractor(opt);

            } else {
                // Update Dest-Grouping for next member grp
                if (prefs.altDropElements != null) {
                    prefs.setSecDst(prefs.getSecVcatDrop(mem_count));
                }
                if (prefs.drop_elements != null) {
                    
                    // The drop is read with the current count before the increment: after group 1,
                    // dst becomes getVcatDrop(1) and the count becomes 2.
                    prefs.setDst(prefs.getVcatDrop(mem_count++));
                } else {
                    mem_count++;
                }
            }

        }
        // Holds the member paths of every group, collected into drop_p.
        return circuit_path;
    }

    protected INetElement[] getReachableNodes() {
    	intializeGFilter();
    	return gFilter.getReachableNodes();
    }
   

}
