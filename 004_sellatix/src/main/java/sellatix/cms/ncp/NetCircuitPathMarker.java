/*
 * Marks one circuit's spans and nodes for UPSR selection and for BLSR DRI interconnects. markUpsr
 * clears every span's UPSR flag, then validates each node's selector input spans and keeps UPSR
 * operations only on nodes whose connection type is a UPSR selector. markDri clears the DRI flags,
 * picks DRI nodes from handoff counts and selector handoff pairs, then lets each connection mark
 * its own spans. The routed markers walk outward recursively along terminating, originating or
 * omni spans. They set each span's UPSR flag on arrival so that a span is followed at most once,
 * move spans into the bidirectional lists, and throw SanityCheckFailed on a protection or topology
 * mismatch. The ring terminology is loaded lazily, once per instance, before any error message
 * that uses it.
 */
package sellatix.cms.ncp;

import sellatix.cms.route.MemberPrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.ui.circuits.CircuitMapUtil;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

//
// worker for marking up unmarked spans
//

public class NetCircuitPathMarker
{
    /**
     * The circuit whose spans and nodes every method reads and marks; it is fixed by the
     * constructor.
     */
    private NetCcatCircuit circuit;

    /**
     * A single debug channel shared by all instances.
     */
    private static final SDebug db = new SDebug("NetCircuitPathMarker");

    /**
     * Debug output is on when either this class's channel or the package-wide switch in
     * NetCircuitManager is on.
     */
    private static boolean dbgOn() { return db.on() || NetCircuitManager.pkgDbgOn(); }

    private static void debug(String s) { db.println(s); }

    // fields related to ring nomenclature

    private boolean termsInited = false;
    /**
     * The terminology strings are null until initTerms runs; they appear only in SanityCheckFailed
     * messages and debug output.
     */
    private String LINE_TERM;
    private String BLSR_TERM;
    private String BLSRDRI_TERM;
    private String UPSR_TERM;

    /**
     * The constructor only stores the circuit; the terminology is fetched later, on first use.
     */
    protected NetCircuitPathMarker(NetCcatCircuit c)
    {
        circuit = c;
    }

    /**
     * Fetches the circuit's TDM terminology. LINE_TERM comes from the general terms, and BLSR_TERM
     * and UPSR_TERM come from the ring terms. Every method that builds a message from these fields
     * calls this first.
     */
    private void initTerms()
    {
       if(termsInited==true)
        return;

       // The flag is set before the lookups, so the terminology is fetched at most once per
       // instance.
       termsInited = true;
       
        LINE_TERM        = CircuitMapUtil.getTDMTerminology(circuit).getGeneralTerms(2);
        BLSR_TERM        = CircuitMapUtil.getTDMTerminology(circuit).getRingTerms(1);
        // The DRI term is derived from the BLSR term. For example, a BLSR term of "BLSR" gives
        // "BLSR-DRI".
        BLSRDRI_TERM     = BLSR_TERM + "-DRI";
        UPSR_TERM        = CircuitMapUtil.getTDMTerminology(circuit).getRingTerms(0);

        if(dbgOn())
        {
            debug("LINE_TERM = "        + LINE_TERM);
            debug("BLSR_TERM = "        + BLSR_TERM);
            debug("BLSRDRI_TERM = "    + BLSRDRI_TERM);
            debug("UPSR_TERM = "        + UPSR_TERM);
        }
    }

    //  mark all UPSR links , first, then go back through
    //  to add the UPSR operations to the UPSR selector
    //  connections, along with the addition of selected
    //  spans to the input span list for the sel. connections.

    protected void markUpsr()
    {
        if (dbgOn()) debug("markUpsr: marking circuit " + circuit.getCircuitName());

        // first, clear all UPSR link spans on the path

        Iterator it = circuit.getCircuitSpans().iterator();
        // Every flag is reset first so that flags set afterwards come only from this pass. The
        // routed markers in this class return early on a span whose isUpsr is already true, so a
        // stale flag would cut their walks short.
        while (it.hasNext())
        {
            ((NetCircuitSpan)it.next()).setUpsrLink(false);
        }


        // now, iterate back through marking selector input paths

        it = circuit.getCircuitNodes().iterator();
        while (it.hasNext())
        {
            NetCircuitNode node =(NetCircuitNode)it.next();

            // This runs for every node, but markSelectorInputPaths returns at once for a node
            // without selectors.
            markSelectorInputPaths(node);
            // A node that has selectors but whose connection type is not a UPSR selector type ends
            // up without operations. This holds even if markSelectorInputPaths has just created
            // them for that node.
            if (NetCircuitNodeUtil.isUpsrSelectorConnType(node.getConnectionType()))
            {
                // keep ops at upsr selector.
            }
            else
            {
                node.setUpsrOps(null);
                node.cleanupUpsrEntities();
            }
        }
    }

    //
    //  mark DRI links in the circuit
    //
    protected void markDri()
    {
        if (dbgOn()) debug("markDri: marking circuit " + circuit.getCircuitName());

        // set all DRI flags to false

        circuit.driConfigurationError = false;
        Iterator it = circuit.getCircuitSpans().iterator();
        while (it.hasNext())
        {
            NetCircuitSpan ncs = (NetCircuitSpan) it.next();
            ncs.setDri(false);
            ncs.setBlsrDriInterConnect(false);
            // The secondary-circuit flag on the underlying link span is cleared only when the
            // circuit state is nonzero. At state 0 that flag is left unchanged.
            if(circuit.getState() != 0)
              ncs.getNetLinkSpan().setSecondaryCircuit(false);
        }

        // mark all dri nodes

        markDriNodes();

        // Span marking begins only after markDriNodes has settled every node's DRI flag.
        it = circuit.getCircuitNodes().iterator();
        while (it.hasNext())
        {
            NetCircuitNode ncn = (NetCircuitNode)it.next();

            // mark DRI for the spans of this node

            markSpansDri(ncn);
        }
    }

    //
    //  mark DRI nodes
    //
    private void markDriNodes()
    {
        // These two-element arrays hold the two handoff connections of the selector being examined
        // and their nodes. They are reused for each selector.
        NetCircuitNode circuitNodes[] = new NetCircuitNode[2];
        NetCircuitNode node = null;
        // num_blsr_handoffs sums the results of markBlsrDriHandoffs and is later increased once
        // per node flagged DRI. num_handoff_nodes_found counts the nodes typed as BLSR DRI
        // handoffs. handoff_interconnect_count only feeds the debug message.
        int num_blsr_handoffs = 0;
        int num_handoff_nodes_found = 0;
        int handoff_interconnect_count = 0;
        Connection drops[] = new Connection[2];
        ArrayList dri_nodes = new ArrayList();

        if (dbgOn()) debug("markDriNodes: marking circuit " + circuit.getCircuitName());

        List cn_list = circuit.getCircuitNodes();

            // The first pass clears every node's DRI flag and counts the handoff-typed nodes. This
            // way the getDri checks below see only flags set by this call.
            for(Iterator it = cn_list.iterator(); it.hasNext(); )
            {
                node = (NetCircuitNode)it.next();
                node.setDri(false);

                if (NetCircuitNodeUtil.isBlsrDriHandoff(node.getDriNodeType()))
                    num_handoff_nodes_found++;
            }

        for (Iterator ni = cn_list.iterator(); ni.hasNext(); )
        {
            node = (NetCircuitNode)ni.next();
            // The count returned for each node is added before its selectors are checked. It is
            // later compared with num_handoff_nodes_found.
            num_blsr_handoffs += markBlsrDriHandoffs(node);

            for (Iterator ci = node.getSelectors().iterator(); ci.hasNext(); )
            {
                SelectorConnection sc = (SelectorConnection) ci.next();
                // Only selectors with exactly two handoff connections are candidate drop pairs.
                if (sc.handoffs.size() != 2) // not a drop node for sure...
                        continue;
                for (int k=0; k<2; k++)
                {
                    drops[k] = (Connection)sc.handoffs.get(k);
                    circuitNodes[k] = drops[k].getNode();
                        // A null handoff node is skipped. A node already flagged DRI or typed as a
                        // BLSR DRI handoff is not counted.
                        if (circuitNodes[k] != null)
                            if ((!circuitNodes[k].getDri()) && (!NetCircuitNodeUtil.isBlsrDriHandoff(circuitNodes[k].getDriNodeType())))
                                handoff_interconnect_count++;
                }

                // The pair qualifies only if each drop accepts the other as a valid UPSR DRI
                // handoff interconnect. Qualifying nodes are collected rather than flagged, so
                // later getDri checks in this loop still see the flags as they stood. A node that
                // appears in several selectors is collected, and later counted, once per entry.
                if (drops[0].hasValidUpsrDriHandoffInterconnect(drops[1]) && drops[1].hasValidUpsrDriHandoffInterconnect(drops[0]))
                {
                    for (int k=0; k<2; k++)
                        if (circuitNodes[k] != null)
                            if ((!circuitNodes[k].getDri()) && (!NetCircuitNodeUtil.isBlsrDriHandoff(circuitNodes[k].getDriNodeType())))
                                dri_nodes.add(circuitNodes[k]);
                }
            }
        }

        // The configuration is flagged as an error when the marked handoffs do not match the
        // handoff-typed nodes. For example, two handoff-typed nodes but a total of 1 from
        // markBlsrDriHandoffs gives an error.
        circuit.driConfigurationError = (num_handoff_nodes_found != num_blsr_handoffs);

        // On a configuration error the loop condition fails at once, so no collected node is
        // flagged DRI. Otherwise each entry is flagged and counted, and that count is used only in
        // the debug message.
        for (Iterator it = dri_nodes.iterator(); it.hasNext() && !circuit.driConfigurationError; )
        {
            ((NetCircuitNode)it.next()).setDri(true);
            num_blsr_handoffs++;
        }

        if (dbgOn())
            db.println("markDriNodes: marked " + num_blsr_handoffs + " of "
                        + (handoff_interconnect_count + num_handoff_nodes_found) + " DRI handoff nodes");

    }

    /**
     * Returns how many handoffs were marked for this node's connections. A node already flagged
     * DRI contributes 0. Each connection that is a valid BLSR DRI selector, or a valid open-ended
     * one-way secondary drop, adds the count returned by its own markBlsrDriHandoffs.
     */
    protected int markBlsrDriHandoffs(NetCircuitNode node)
    {
        int retVal = 0;
        if (node.getDri()) return 0;
        for (Iterator si = node.connections.iterator(); si.hasNext(); )
        {
            Connection conn = (Connection) si.next();
            if (conn.isValidBlsrDriSelector())
            {
                // The cast assumes that any connection passing isValidBlsrDriSelector is a
                // SelectorConnection.
                retVal += (((SelectorConnection)conn).markBlsrDriHandoffs());
            }
            else
            if (conn.isValidOpenEndedOnewayBlsrDriSecondaryDrop())
            {
                OnewayConnection onewayConn = (OnewayConnection)conn;
                // A one-way secondary drop adds nothing when the circuit has no BLSR DRI primary
                // for it, or when it has other than exactly one input span.
                Connection primaryDrop = circuit.findBlsrDriPrimary(onewayConn);
                if (primaryDrop == null) // no primary dri node available
                    continue;
                List ispans = onewayConn.getInSpans();
                if (ispans.size() != 1)
                    continue;
                retVal += onewayConn.markBlsrDriHandoffs(null, primaryDrop,
                                (NetCircuitSpan)ispans.get(0));
            }
        }
        return retVal;
    }

    /**
     * For a node with selectors, this ensures UPSR operations exist, then finds each selector's
     * UPSR head and validates every input span. A selector stays protected only if every check
     * returns true, because one false result makes isProtected false for the rest of that
     * selector. A selector with no input spans stays protected.
     */
    protected void markSelectorInputPaths(NetCircuitNode node)
    {
        if(! node.hasSelector())
            return;

        if(node.getUpsrOps()==null)
            createUpsrOps(node);

        for(Iterator it = node.getSelectors().iterator(); it.hasNext(); )
        {
            // The message is printed once per selector, not once per node.
            if(dbgOn()) db.println("markSelectorInputPaths: marking selectors on node " + node.getName());
            SelectorConnection sc = (SelectorConnection)it.next();
            sc.findUpsrHead();
            sc.isProtected = true;
            for(Iterator it2 = sc.getInSpans().iterator(); it2.hasNext(); )
            {
                NetCircuitSpan s = (NetCircuitSpan)it2.next();

                // check for valid selector inputs

                boolean rval = sc.markSelectorInputSpans(sc, s);
                sc.isProtected = sc.isProtected && rval;

                if(dbgOn() && (!rval))
                    db.println("markSelectorInputPaths: ERROR - unprotected selector detected validating inSpan " + s.prettyString());
            }
        }
    }

    // called from markDri- go down through each Connection
    // of the node and call Connection.markSpansDri.

    protected void markSpansDri(NetCircuitNode node)
    {
        // Each connection marks its own spans, in the order of the node's connection list.
        Iterator it = node.connections.iterator();

        while(it.hasNext())
        {
            ((Connection)it.next()).markSpansDri();
        }
    }

    //  starting at the span connected to the DRI handoff node, follow
    //  the pathway to the other DRI handoff node and mark all
    //  spans along the way at BLSR with DRI interconnect

    protected void markBlsrDriInterConnectSpans(NetCircuitNode a, NetCircuitNode b, int numRedundantNodes) throws SanityCheckFailed
    {
        // The terms must be loaded because the final else branch builds its message from
        // BLSRDRI_TERM.
        initTerms();

        NetCircuitNode ncn = null;
        LinkedList nextSpans = new LinkedList();
        NetCircuitNode currNode = null;
        NetCircuitNode endNode = null;

        // traditional handoff
        if(numRedundantNodes == 1
          || a.getTotalInOuts() == 3)
        {
            // The start is chosen from a's span shape. With two inputs at a, the walk starts from
            // b along b's originating spans. With two outputs, it starts from b along b's
            // terminating spans. With one omni span, it starts from a along a's BLSR span, and the
            // terminating span is preferred when a has exactly one terminating and one originating
            // span. Any other shape throws.
            if (a.countNumInputs() == 2)
                {
                    nextSpans = b.getOrigSpans();
                        ncn = b;
                }
            else if (a.countNumOutputs() == 2)
                {
                    nextSpans = b.getTermSpans();
                        ncn = b;
                }
            else if (a.countNumOmniSpans() == 1)
                {
                    if (a.getOrigSpans().size() == 1 && a.getTermSpans().size() == 1)
                    {
                        if (((NetCircuitSpan)a.getTermSpans().get(0)).getLink().inBLSR())
                            nextSpans.add(a.getTermSpans().get(0));
                        else if (((NetCircuitSpan)a.getOrigSpans().get(0)).getLink().inBLSR())
                            nextSpans.add(a.getOrigSpans().get(0));
                    }
                        // ncn is set to a even when neither of a's spans is on the BLSR. nextSpans
                        // then stays empty, so nothing is walked, but the driNodeType labels below
                        // are still written.
                        ncn = a;
                }
            else
                throw new SanityCheckFailed("The traditional handoff " + a.getName() +
                            " has an invalid span combination.");

            // Spans not on the BLSR are dropped, so only ring spans are walked.
            for (Iterator it = nextSpans.iterator(); it.hasNext(); )
                if (! ((NetCircuitSpan)it.next()).getLink().inBLSR())
                    it.remove();
        }

        // integrated handoff
        else if(numRedundantNodes == 2
                && a.getTotalInOuts() == 4)
        {
            // When b has one omni span, b's first BLSR span is taken: from two originating spans,
            // from two terminating spans, or from one of each (terminating preferred). If b has no
            // BLSR span in that set, nextSpans stays empty.
            if (b.getOmniSpans().size() == 1)
            {
                // mux or dcs 3/3 in to 4 port - end of blsr span
                if(b.getOrigSpans().size() == 2)
                {
                    if(((NetCircuitSpan)b.getOrigSpans().get(0)).getLink().inBLSR())
                    {
                            nextSpans.add(b.getOrigSpans().get(0));
                    }
                    else if (((NetCircuitSpan)b.getOrigSpans().get(1)).getLink().inBLSR())
                    {
                            nextSpans.add(b.getOrigSpans().get(1));
                    }
                }
                // DCS 3/3 out: 4 port start of blsr span
                else if (b.getTermSpans().size() == 2)
                {
                    if(((NetCircuitSpan)b.getTermSpans().get(0)).getLink().inBLSR())
                    {
                            nextSpans.add(b.getTermSpans().get(0));
                    }
                    else if (((NetCircuitSpan)b.getTermSpans().get(1)).getLink().inBLSR())
                    {
                            nextSpans.add(b.getTermSpans().get(1));
                    }
                }
                // one originating and one terminating span
                else if (b.getOrigSpans().size()==1 && b.getTermSpans().size()==1)
                {
                    if(((NetCircuitSpan)b.getTermSpans().get(0)).getLink().inBLSR())
                    {
                            nextSpans.add(b.getTermSpans().get(0));
                    }
                    else if (((NetCircuitSpan)b.getOrigSpans().get(0)).getLink().inBLSR())
                    {
                            nextSpans.add(b.getOrigSpans().get(0));
                    }
                }
                else
                    throw new SanityCheckFailed("The integrated handoff " + b.getName() + " requires three spans.");
            }

            // the other end
            else if (b.getTotalInOuts() == 2 && b.getOmniSpans().size() == 0) // integrated blsr
            {
                // When b has two spans and no omni span, every span of b is walked.
                nextSpans.addAll(b.getAllSpansList());
            }
            else
                throw new SanityCheckFailed("The integrated handoff " + a.getName() + " has an invalid span combination.");
            // In the integrated case the walk always starts at b.
            ncn = b;
        }
        else
        {
            throw new SanityCheckFailed("The " + BLSRDRI_TERM + " handoff " + a.getName() +
                        " has an invalid span combination.");
        }

        // ncn is where the walk starts, endNode is where it stops
        if(ncn.getNetElement().equals(a.getNetElement()))
        {
            endNode = b;
            endNode.driNodeType = 2;
            ncn.driNodeType = 1;
        }
        else
        {
            endNode = a;
            endNode.driNodeType = 1;
            ncn.driNodeType = 2;
        }

        // follow each span until the NE of the other handoff node is reached

        for (Iterator it = nextSpans.iterator(); it.hasNext(); )
        {
            NetCircuitSpan ncs = (NetCircuitSpan)it.next();
            currNode = ncn;

            // Each pass flags the span, hops to its peer, and stops once the peer is on the end
            // node's element. For example, a walk from b along s1 reaches X, whose spans are [s1,
            // s2], so s2 is taken next; if s2's peer is on the end's element, the walk stops
            // there.
            while(!endNode.getNetElement().equals(currNode.getNetElement()))
            {
                if(dbgOn()) db.println("markBlsrDriInterConnectSpans: node " + currNode.getName() + " span " + ncs.prettyString());

                ncs.setBlsrDriInterConnect(true);
                NetCircuitNode peer = currNode.spanGetPeer(ncs);

                // A span without a peer ends the walk with an exception, and spans already flagged
                // stay flagged.
                if (peer == null) throw new SanityCheckFailed("The DRI node " + currNode.getName() + " has no peer.");

                currNode = peer;

                List currNodeSpans = currNode.getAllSpansList();

                if(!endNode.getNetElement().equals(currNode.getNetElement()))
                {
                    // Nodes between the two handoff ends are labelled type 3. Only their first two
                    // spans are considered when choosing the next hop.
                    currNode.driNodeType = 3;

                    if(currNodeSpans.size() < 2)
                        throw new SanityCheckFailed("The intermediate handoff interconnect " + currNode.getName() + " must have two spans.");

                    if(ncs.equals((NetCircuitSpan)currNodeSpans.get(0)))
                        ncs = (NetCircuitSpan)currNodeSpans.get(1);
                    else
                        ncs = (NetCircuitSpan)currNodeSpans.get(0);
                }
            }
        }
    }

    //
    //  create and associate UPSR Operations for the String
    //  Interface Entity within a handoff node (if nec.)
    //
    protected static void createUpsrOps(NetCircuitNode node)
    {
        // This is a static pass-through, so every routed marker creates operations the same way.
        node.createUpsrOps();
    }

    //  mark UPSR links used

    protected void markRoutedUpsrRing(NetCircuitNode node) throws SanityCheckFailed
    {
        // The source-ring flag defaults to true and is replaced only when omni spans exist and a
        // peer was reached. ringDetermined is never set, so with omni spans present, the value
        // from the last peer reached is the one passed to markRoutedOmniSpans.
        boolean isSourceRing  = true;
        boolean ringDetermined = false;
        // Connection type 15 is treated as unidirectional, and every other type as bidirectional.
        boolean bidirectional = (node.findConnType() != 15);
        MemberPrefs mbPrefs = circuit.getMemberPrefs();
        // When the circuit operation is 5, every terminating span is followed regardless of its
        // destination state (see the skip test below).
        final int cktOperation = circuit.getCktOperation();
        final INetElement oNE = node.getNetElement();

        final int numInputs = node.countNumInputs();
        final boolean hasOmni = (node.countNumOmniSpans() > 0);

        if(dbgOn()) debug("markRoutedUpsrRing(" + node.getName() + ")");

        //  create UPSR operations for nodes that have multiple
        //  input spans.  this operations list is associated with
        //  the String Interface Entity.

        createUpsrOps(node);

        // The operations were created above even for the nodes that return here. For example, a
        // node with one input and no omni span gets its operations but has no spans marked.
        if (numInputs < 2 && hasOmni==false)
            return;         // one input and 0 omni == non-branching NetCircuitNode

        // build the termSpans

        LinkedList termSpans = node.getTermSpans();

        // BLSR DRI handoff nodes select their spans separately

        if (mbPrefs != null && mbPrefs.getDriNodePrefs().size() != 0 && mbPrefs.isBlsrDriNode(oNE) )
        {
            // For a BLSR DRI node in the member preferences, the terminating spans come from
            // getTermSpansForBlsrDriHandoffNodes, copied into a new list. If that list is empty,
            // nothing is followed.
            termSpans = new LinkedList(getTermSpansForBlsrDriHandoffNodes(node));
        }

        for(Iterator it = termSpans.iterator(); it.hasNext(); )
        {
            NetCircuitSpan s = (NetCircuitSpan)it.next();

            if(dbgOn()) debug("markRoutedUpsrRing: trying span " + s.prettyString());

            // A span whose destination state is not 2 is skipped, unless the circuit operation is
            // 5.
            if(s.getDstState() != 2
            && cktOperation != 5)
                continue;

            // With no peer there is nothing to recurse into, but the span can still move to the
            // bidirectional list below.
            NetCircuitNode d = node.spanGetPeer(s);
            if(d != null)
            {
                //  call recursive routine

                markRoutedUpsrSpan(d, s, bidirectional);

                if (hasOmni && !ringDetermined)
                {
                    isSourceRing = isSourceRing(d , s);
                    if(dbgOn()) debug(node.getName() + " determined to be on " + (isSourceRing ? "source " : "dest ") + "ring");
                }
            }

            //  regardless of whether we have a routed connection
            //  or not, a bidirectional circuit moves the span
            //  from the input spans to the bidirectional spans.

            if(bidirectional && node.inSpans.contains(s))
            {
                node.inSpans.remove(s);
                node.biSpans.add(s);
            }
        }

        // Omni spans are marked last, once the ring side has been computed from the terminating
        // spans.
        if(hasOmni)
        {
            markRoutedOmniSpans(node, isSourceRing);
        }
    }

    /**
     * Returns false at once for a BLSR DRI node, and true when the node has more than one routed
     * output. Otherwise it recurses through the first other terminating span with destination
     * state 2, and inverts that answer when the node has exactly one omni span. For example, a
     * node with one omni span whose next peer has two routed outputs gets true from the recursion
     * and returns false.
     */
    private boolean isSourceRing(NetCircuitNode endNode, NetCircuitSpan startSpan)
    {
        if(dbgOn()) debug("isSourceRing: node= " + endNode.getName() + ". span= " +startSpan.prettyString());

        final boolean DEFAULT_DRI_RING = true;

        INetElement oNE = endNode.getNetElement();
        if(circuit.getMemberPrefs() != null && circuit.getMemberPrefs().isBlsrDriNode(oNE))
            return false;

        // traditional nodes
        if(endNode.countRoutedOutputs() > 1)
        {
            // trying to find if we are on the Source ring (omni a,b,c) or the dest ring
            return true;
        }
        LinkedList termSpans = endNode.getTermSpans();

        // The arrival span is excluded so the search does not go back toward its caller.
        if(termSpans.contains(startSpan))
            termSpans.remove(startSpan);

        if(termSpans.isEmpty())
        {
            debug("Warning! No terminating Spans found on UPSR node" +
                  "while trying to determine DRI source ring attibute.");
            debug("This possible for circuits with 2 sources and interm. nodes");
            // With no other terminating span, or none in destination state 2, the default of true
            // is returned.
            return DEFAULT_DRI_RING;
        }
            for (Iterator it = termSpans.iterator(); it.hasNext();)
            {
                NetCircuitSpan s = (NetCircuitSpan) it.next();

                if( s.getDstState() != 2 )
                    continue;

                boolean currentSpanOnSourceRing = isSourceRing(endNode.spanGetPeer(s) , s);

                // The return inside the loop means only the first span in destination state 2
                // decides the answer.
                return (endNode.getOmniSpans().size()==1)? !currentSpanOnSourceRing : currentSpanOnSourceRing;
            }
        return DEFAULT_DRI_RING;
    }

    //  recursive entry point from markRoutedUpsrRing()

    private void markRoutedUpsrSpan(NetCircuitNode currNode, NetCircuitSpan s, boolean bidirectional) throws SanityCheckFailed
    {
        // Walks onward from a node reached over terminating span s, checking each span's
        // protection, creating selector operations, and moving spans to the bidirectional lists.
        // The walk stops at branching or pass-through nodes.
        if(dbgOn()) db.println("markRoutedUpsrSpan: node " + currNode.getName() + " span " + s.prettyString());

        // The terms are needed for the exception messages below.
        initTerms();

        // if the span has already been marked, skip recursion

        if(s.isUpsr())
            return;
        // The flag is set before any check, so a recursion that reaches this span again returns
        // early. The span is also recorded in the circuit's rollback list.
        s.setUpsrLink(true);
        ((NetCircuit)circuit).getSpansToRollback().add(s);

        // check for valid UPSR link (?)

        if (s.getBlsrDriInterConnect())
        {
            // DRI span interconnect - must be on BLSR
            if (!s.getLink().inBLSR())
                throw new SanityCheckFailed("The span is not on the " + BLSR_TERM + ".");
        }
        else
        {
        // A span that is not a DRI interconnect passes if its protection type is 3. Otherwise it
        // passes if the node has UPSR over 1+1 enabled and the type is 1, or if the circuit is an
        // overlay ring. Only the final failure clears flags before throwing; the 1+1 failure here
        // and the BLSR check above throw with the flags still set.
        if(s.getLink().getProtectionType() != 3)
        {
            // ok if 1 + 1 protection is enabled
            if(currNode.isUpsrOver1Plus1Enabled())
            {
                if(s.getLink().getProtectionType() != 1)
                    throw new SanityCheckFailed("The " + UPSR_TERM + " span is neither unprotected nor 1+1 protected");
            }
            // ok if overlay 
            else if(currNode.getCircuit().isOverlayRing())
            {
                // nothing to do 
            }
            else
            {
                s.setUpsrLink(false); // necessary for recursion
                // The rollback clears the UPSR flag on every span recorded in the list, including
                // spans from outer recursion levels, then empties the list.
                rollBackUpsrSpans();
                throw new SanityCheckFailed("The " + UPSR_TERM + " span is " + LINE_TERM + " protected.");
            }
        }
        }

        final int nodeConnType = currNode.findConnType();
        // When the first XM circuit end is on this node, connection type 1 or any omni span at the
        // node is rejected.
        if ( circuit.getXmCircuitEnds().isEmpty() == false
             && ((NetCircuitEnd)(circuit.getXmCircuitEnds().get(0))).getNodeId() == currNode.getNodeModel().getNodeId() )
        {
            if(nodeConnType == 1 || currNode.countNumOmniSpans()!=0)
               throw new SanityCheckFailed( "The circuit has a primary path through a pair of DS3XM-12 portless ports, but not an alternate path.");
        }

        // create UPSR operations on-the-fly, if we have selector media

        if(currNode.isUpsrSelectorConn() && currNode.getUpsrOps() == null )
                createUpsrOps(currNode);

        // A node with more than one routed output ends the walk. A node with exactly one routed
        // output and one routed source is a pass-through and also ends it. In both cases the
        // circuit is not marked DRI and no spans move.
        if(currNode.countRoutedOutputs() > 1)
        // this is the node used to determine source/dst ring (if omni) - within markRoutedUpsrRing()
            return;

        // connection is run through end to end- leave it unbidirectional.
        if(currNode.countRoutedOutputs() == 1 && currNode.countRoutedSources() == 1 )
            return;

        // DRI connection types mark the circuit as DRI
        if(nodeConnType == 10 || nodeConnType == 11)
            circuit.setDri(true);

        // Connection types 10 and 11 mark the whole circuit as DRI just above. The walk then
        // continues through the node's other terminating spans, following only those in
        // destination state 2.
        LinkedList termSpans = currNode.getTermSpans();

        if(termSpans.contains(s))
            termSpans.remove(s);

        for(Iterator it = termSpans.iterator(); it.hasNext(); )
        {
            NetCircuitSpan ncs = (NetCircuitSpan)it.next();

                int dstState = ncs.getDstState();
                if( dstState == 2)
                {
                   //  recurse through other termination spans on this UPSR

                   NetCircuitNode peer = currNode.spanGetPeer(ncs);

                   if (peer != null) markRoutedUpsrSpan(peer, ncs, bidirectional);

                   // After each recursion on a bidirectional circuit, the arrival span moves from
                   // outSpans to biSpans (except at connection type 6), and the followed span
                   // moves from inSpans to biSpans. These moves happen even when the peer was
                   // null.
                   if(nodeConnType != 6
                   && bidirectional && currNode.outSpans.contains(s))
                   {
                       currNode.outSpans.remove(s);
                       currNode.biSpans.add(s);
                   }

                   if(bidirectional && currNode.inSpans.contains(ncs))
                   {
                       currNode.inSpans.remove(ncs);
                       currNode.biSpans.add(ncs);
                   }
                }
        }
    }

    private void rollBackUpsrSpans()
    {

        // Only spans recorded by markRoutedUpsrSpan are in this list; the off-bridge and omni
        // walks do not add to it.
        for(Iterator it = ((NetCircuit)circuit).getSpansToRollback().iterator(); it.hasNext(); )
        {
            NetCircuitSpan spn = (NetCircuitSpan)it.next();
            spn.setUpsrLink(false);
        }

        ((NetCircuit)circuit).getSpansToRollback().clear();
    }

    // called when a UPSR term bridging operation is to be hooked up

    protected void markRoutedUpsrRingFromBridge(NetCircuitNode currNode) throws SanityCheckFailed
    {
        // Starts UPSR marking from a bridge node. Only UPSR selector connections and connection
        // type 4 are handled. A bidirectional circuit gets operations created here first. Then
        // each originating span in source state 2 that has a peer starts an off-bridge walk.
        if(dbgOn()) debug("markRoutedUpsrRingFromBridge " + currNode.getName());

        // only selector connections and connection type 4 are handled
        if (!currNode.isUpsrSelectorConn() && currNode.findConnType() != 4)
        {
            return;
        }

        if(circuit.isBidirectional())
            createUpsrOps(currNode);

        for(Iterator it = currNode.getOrigSpans().iterator(); it.hasNext(); )
        {
            NetCircuitSpan s = (NetCircuitSpan)it.next();

            if(s.getSrcState() == 2
            )
            {
                NetCircuitNode peer = currNode.spanGetPeer(s);

                if (peer != null) markRoutedUpsrSpanOffBridge(peer, s);
            }
        }
    }

    private void markRoutedUpsrSpanOffBridge(NetCircuitNode connectedNode, NetCircuitSpan origSpan) throws SanityCheckFailed
    {
        // This mirrors markRoutedUpsrSpan but follows originating spans in source state 2 and
        // records nothing for rollback. A span whose protection type is not 3 passes only when the
        // node has UPSR over 1+1 enabled and the type is 1.
        if(dbgOn()) debug("markRoutedUpsrSpanOffBridge: node= " + connectedNode.getName() + ". span= " +origSpan.prettyString());

        // The terms are needed for the exception messages below.
        initTerms();

        // if the span has already been marked, skip recursion

        if(origSpan.isUpsr())
            return;

        // The flag is set before the checks, so a revisit returns early. A later throw leaves it
        // set.
        origSpan.setUpsrLink(true);

        // check for valid UPSR link (?)

        if(origSpan.getLink().getProtectionType() != 3)
        {
            // ok only if 1 + 1 protection is enabled
            if(!connectedNode.isUpsrOver1Plus1Enabled())
                throw new SanityCheckFailed("The " + UPSR_TERM + " span is " + LINE_TERM + " protected");
            else if(origSpan.getLink().getProtectionType() != 1)
                throw new SanityCheckFailed("The " + UPSR_TERM + " span is neither unprotected nor " + LINE_TERM + " protected");
        }

        // create UPSR operations on-the-fly, if we have selector media

        if(connectedNode.isUpsrSelectorConn() && connectedNode.getUpsrOps() == null )
                createUpsrOps(connectedNode);

        // stop recursion if we have only one input and one drop
        final int numSources = connectedNode.countRoutedInputs();
        final int numDrops   = connectedNode.countRoutedDrops();

        // A node with one routed input and one drop ends the walk. For example, one input and one
        // drop: the arrival span moves from inSpans to biSpans and nothing further is followed.
        if(numSources == 1 && numDrops == 1 )
        {
            if (connectedNode.inSpans.contains(origSpan))
            {
                 connectedNode.inSpans.remove(origSpan);
                 connectedNode.biSpans.add(origSpan);
            }
            return;
        }

        // build the origSpan

        LinkedList originSpans = connectedNode.getOrigSpans();

        // The arrival span is excluded so the walk does not turn back.
        if(originSpans.contains(origSpan))
            originSpans.remove(origSpan);

        for(Iterator it = originSpans.iterator(); it.hasNext(); )
        {
            NetCircuitSpan ncs = (NetCircuitSpan)it.next();

                int srcState = ncs.getSrcState();
                if (srcState == 2)
                {
                    //  recurse through other originating spans on this UPSR

                  markRoutedUpsrSpanOffBridge(connectedNode.spanGetPeer(ncs), ncs);

                  // After each recursion, the arrival span moves from inSpans to biSpans and the
                  // followed span from outSpans to biSpans. Unlike the terminating-span walk, this
                  // step does not check whether the circuit is bidirectional.
                  if ( connectedNode.inSpans.contains(origSpan))
                  {
                   connectedNode.inSpans.remove(origSpan);
                   connectedNode.biSpans.add(origSpan);
                  }
                  if ( connectedNode.outSpans.contains(ncs))
                  {
                   connectedNode.outSpans.remove(ncs);
                   connectedNode.biSpans.add(ncs);
                  }
                }
        }
    }

    private void markRoutedOmniSpans(NetCircuitNode startNode, boolean isSourceRing )
    {
        if(dbgOn()) debug("markRoutedOmniSpans(" + startNode.getName() + ")"+ (isSourceRing ? "(Src Ring)":""));

        // An intermediate node with exactly two omni spans and no terminating span is not a
        // starting point.
        LinkedList omniSpans = startNode.getOmniSpans();
            final int numTermSpans =  startNode.countNumTermSpans();

            if( omniSpans.size() == 2 && numTermSpans == 0)
                {
                    if(dbgOn())
                            debug("Not marking routed omni spans starting at interm. node");
                return; // nothing to do
                }
        // The ring flag flips after each walk that starts. For example, with isSourceRing true and
        // two omni spans in destination state 2 that have peers, the first walk gets true and the
        // second false.
        boolean fromSrcToDstRing = isSourceRing;
        for(Iterator it = omniSpans.iterator(); it.hasNext(); )
        {
            NetCircuitSpan  omniSpan = (NetCircuitSpan )it.next();

            // Omni spans not in destination state 2 are skipped and do not flip the flag.
            if(omniSpan.getDstState()!= 2)
                continue;
            NetCircuitNode connectedNode = startNode.spanGetPeer(omniSpan);
            if( connectedNode != null )
            {
                markRoutedOmniSpans(connectedNode, omniSpan, fromSrcToDstRing);
                fromSrcToDstRing = !fromSrcToDstRing;
            }
        }
    }

    private void markRoutedOmniSpans(NetCircuitNode connectedNode, NetCircuitSpan startSpan, boolean fromSrcToDstRing)
    {
        // Flags the arriving omni span, marks nodes with three or more spans as DRI, and stores
        // the ring side on the span's link span. The walk then continues through the node's first
        // other omni span, and stops when there is none, when a UPSR selector connection is
        // reached, or when the span was already flagged.
        if(dbgOn()) debug("markRoutedOmniSpans: node= " + connectedNode.getName() + ". span= " + startSpan.prettyString()
                         +(fromSrcToDstRing ?"(Src Ring)":""));

        // if the span has already been marked, skip recursion

        if(startSpan.isUpsr())
            return;

        if(dbgOn()) debug("markRoutedOmniSpans: span is UPSR");

        startSpan.setUpsrLink(true);
        final int totalInOuts = connectedNode.getTotalInOuts();
        final int totalSources = connectedNode.getSources().size();
        if (totalInOuts >= 3)
        {
            connectedNode.setDri(true);

            // A unidirectional circuit whose node has exactly three spans and one source forces
            // the dest-ring side for this span and for the rest of the walk.
            if (totalInOuts==3 && totalSources == 1 && !circuit.isBidirectional())
                // a unidirectional DRI circuit with single source starting omni
                fromSrcToDstRing = false;
        }

        // mark the omni span with whether we are on the src or dst ring
        startSpan.getNetLinkSpan().setSourceRing(fromSrcToDstRing);


        // build the spans to check - but we assume that is only ONE outgoing omni span per DRI intermediate node/selector connection
        LinkedList omniSpans = connectedNode.getOmniSpans();

        // The arrival span is removed so the walk does not turn back. Only the first remaining
        // omni span is followed.
        if(omniSpans.contains(startSpan))
            omniSpans.remove(startSpan);

        if(omniSpans.isEmpty())
            // this is possible
            return;

        if(connectedNode.isUpsrSelectorConn())
        {
               if(dbgOn()) debug("reached selector node- stopping");
                return; // reached the end of the DRI ring
        }

        NetCircuitSpan firstSpan = (NetCircuitSpan)omniSpans.getFirst();

        if(firstSpan != null)
            markRoutedOmniSpans(connectedNode.spanGetPeer(firstSpan), firstSpan, fromSrcToDstRing);
        else
            debug ("Warning! unable to find connected span in intermediate DRI node");
    }

    /**
     * Picks the terminating spans used for a BLSR DRI handoff node. Only a node whose DRI type in
     * the member preferences is 2 gets any; otherwise the list is empty. The caller checks the
     * preferences for null before calling.
     */
    private List getTermSpansForBlsrDriHandoffNodes(NetCircuitNode ncn)
    {
        MemberPrefs mp = circuit.getMemberPrefs();
        INetElement oNe = ncn.getNetElement();
        INetElement oNePeer = null;
        final int connType = ncn.findConnType();
        LinkedList returnSpans = new LinkedList();

         if(mp.getDriNodePrefs().size()==0)
             return returnSpans;
         if(mp.isBlsrDriNode(oNe) && mp.getDriType(oNe)==2)
         {
             NetCircuitNode termNode =null;
             List peers;
             switch(connType)
             {
                 case 13:
                 case 15:
                     // For connection types 13 and 15, the node on the DRI peer element is found.
                     // If that element has more than one circuit node, the list stays empty.
                     oNePeer = mp.findDriPeer(oNe);
                     peers = circuit.getCircuitNodeFromNE(oNePeer);
                     if(peers != null)
                         if(peers.size()>1)
                         {
                             if(dbgOn())
                                 debug("Error !! MXPN in BLSR_IDRI");
                         }
                         else
                             termNode=(NetCircuitNode)peers.get(0);


                     if(termNode == null)
                         return returnSpans;

                     // walk from the DRI peer along the originating spans to this NE
                     while(! termNode.getNetElement().equals(oNe) )
                     {
                         returnSpans.clear();
                         returnSpans.addAll(termNode.getOrigSpans());
                         termNode = termNode.spanGetPeer((NetCircuitSpan)returnSpans.get(0));
                     }
                     return returnSpans;

                 case 14:
                     // Connection type 14 takes the node's two terminating spans, or else its two
                     // originating spans, or else nothing.
                     if(ncn.getTermSpans().size()==2)
                    {
                       returnSpans.addAll(ncn.getTermSpans());
                    }
                    else
                       if(ncn.getOrigSpans().size()==2)
                       {
                         returnSpans.addAll(ncn.getOrigSpans());
                       }
                    break;

                 default:
                     return returnSpans;
           }
        }
        return returnSpans;
    }


}
