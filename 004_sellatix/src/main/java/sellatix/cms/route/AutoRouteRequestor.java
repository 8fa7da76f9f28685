package sellatix.cms.route;

import sellatix.cms.topo.INetElement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Routing logic when user <b>is not</b> providing the source/destination nodes and cross-connect
 * type required for the circuit.
 */
public class AutoRouteRequestor implements IRouteRequestor {

    public CircuitPath cp = null;

    private RoutePrefs prefs;

    public AutoRouteRequestor(RoutePrefs prefs) {

           this.prefs = prefs;

        // Restore the dri prefs from last routing
        if (DebugLog.instance().driPrefs != null) {

            prefs.getActiveMember().setDriNodePrefs(DebugLog.instance().driPrefs);
        }
    }

        // Does not restore the dri prefs from last routing
           public AutoRouteRequestor(RoutePrefs prefs, boolean placeHolder) {

                  this.prefs = prefs;
           }

    public CircuitPath getCircuitPath() throws NoRoute {

        // The copy is changed for this routing run only; the stored prefs and its extractor stay
        // as they were.
        RoutePrefs prefs = new RoutePrefs(this.prefs);

        prefs.getLog().getDebugLog().info("AutoRR: " + prefs.prettyString());
        prefs.setAdjacencyExtractor(new AutoAdjacencyExtractor(prefs));

        VcatFilter vcatFilter = new VcatFilter(prefs, this);

        try {

            cp = vcatFilter.getCircuitPath();

            if(prefs.getTsValidation()) {

                // Perform TimeSlot Validation
                sameTsSanityCheck();
            }

        } catch (NoRoute nr) {

            // The cause is rethrown with a general message, keeping only its detailed log.
            throw new NoRoute("No Route Found with Given Requirements", nr.getDetailedLog());
        }

        prefs.getLog().getDebugLog().info("Auto RR: Complete Circuit Path: " + cp.prettyString());
        return cp;
    }

    /**
     * Replaces the adjacency extractor of <code>prefs</code> with a new
     * <code>AutoAdjacencyExtractor</code> and returns NE array.
     */
    public INetElement[] computeReachableNodes() {

        /*
         * Set the extractor.
         */
        AutoAdjacencyExtractor extractor = new AutoAdjacencyExtractor(prefs);
        prefs.setAdjacencyExtractor(extractor);

        /*
         * We don't care about the optimal path. Any path will do.
         */

        prefs.setPathProt(8);
        prefs.setTsi(true);
        prefs.setOptimalPath(false);
        prefs.setAllTypesLabels(true);
        prefs.getActiveDropPrefs().setCommonFiber(false);
        prefs.getActiveDropPrefs().getFirstMemberGroupPrefs().setMemberCount(1);
        prefs.getLog().getDebugLog().info(prefs.prettyString());

        VcatFilter vcatFilter = new VcatFilter(prefs,this);
        return vcatFilter.getReachableNodes();
    }

    public static LinkedList computeCircuitPathSegments(LinkedList circuitpath){
        Iterator iter = circuitpath.iterator();

        LinkedList retval = new LinkedList();
        PathSegment segment = null;
        NetLinkSpan preNls = null;
        LinkedList list = new LinkedList();

        while(iter.hasNext()) {

            NetLinkSpan nls = (NetLinkSpan) iter.next();
            // A new segment starts whenever the protection type changes between one span and the
            // next. Example: types A,A,B give two segments.
            if (preNls == null
                || preNls.getLink().getProtectionType()
                    != nls.getLink().getProtectionType()) {
                        if (segment != null) {
                            segment.setPrimary(list);
                            retval.add(segment);
                        }
                        segment = new PathSegment();
                        list = new LinkedList();
                    }

            list.add(nls);
            preNls = nls;
        }

        if (segment != null) {
            segment.setPrimary(list);
            retval.add(segment);
        }

        return retval;
    }

    public void sameTsSanityCheck() {

        // preNls is reset for each member, so spans are compared only within the same member.
        NetLinkSpan preNls = null;
        boolean ret = true;

        ArrayList tsViolations = new ArrayList();

        for (Map.Entry e : (Set<Map.Entry>)
            cp.getDropPath().getMemberSpanMap().entrySet()) {

            preNls = null;
            ret = true;
            Iterator iter = new LinkedList<NetLinkSpan>((List) e.getValue()).iterator();

            while(iter.hasNext()) {

                NetLinkSpan nls = (NetLinkSpan) iter.next();

                // ret stays false after a failure until the next comparison, and the first span of
                // each member has no predecessor to compare with.
                if (preNls != null)
                    ret = nls.isComputeRouteOnSameTs(preNls);

                if (!ret) {
                    String TsViolatedLinks = preNls.prettyString() + "\n" + nls.prettyString();
                    tsViolations.add(TsViolatedLinks);
                }

                preNls = nls;
            }
        }
        cp.setTsViolations(tsViolations);
    }

}
