package sellatix.cms.ncp;

import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class SelectorConnection extends Connection 
{

    private static final SDebug db = new SDebug("SelectorConnection");

    private   Connection head;
    protected LinkedList handoffs = new LinkedList();
    protected boolean isProtected = true;

    public SelectorConnection(String name)
    {
        super(name);
    }

    /**
     *@return true
     */
    public boolean isSelector()
    {
        return true;
    }

    /**
     * Tells whether this selector is fed by DRI handoffs: either the selector head sits on a DRI node,
     * or, when no head is known, there are exactly two handoffs and both sit on DRI nodes.
     */
    protected boolean isFedByDriHandoffs()
    {
        if (head != null) {
            NetCircuitNode node = head.getNode();
            if ((node != null) && (node.getDri()))
                return true;
        }
        // With no head known, both handoffs must be on DRI nodes. A handoff with no node counts
        // as not DRI.
        if (head == null && handoffs.size() == 2) {
            Connection leftHandoff = (Connection)handoffs.get(0),   
                       rightHandoff= (Connection)handoffs.get(1);
            NetCircuitNode out1 = leftHandoff.getNode(),
                           out2 = rightHandoff.getNode();
            return (out1 != null && out2 != null && out1.getDri() && out2.getDri());
        }
        return false;
    }
    
    protected void addHandoff(Connection handoff) {
        // At most two handoffs are kept. A third is only logged and dropped, and a handoff already
        // in the list is not added again.
        if (handoffs.size() > 1) {
            db.println("addHandoff: Error attempting to add handoff with " + handoffs.size() + " existing handoffs");
        } else {
            if (!handoffs.contains(handoff)) 
                handoffs.add(handoff);
        }
    }
    
    public Connection getSelectorHead() { return head; }

    protected void setUpsrHead(Connection selectorHead) { head = selectorHead; }
    
    /**
    * Add a given Input to this selector
    *
    * @return true if fewer than two inputs were present and the input is a valid end point
    */
    public boolean addInput(Object in)
    {
        // A selector takes at most two inputs. A rejected input is not added and leaves the list
        // unchanged.
        if(inPuts.size() >= 2) {
            if (dbgOn()) 
                db.println("addInput: ERROR! two inputs already present");
            return false;
        }

        if(!checkEndPoint(in)) return false;
        inPuts.add(in);
        return true;
    }

    /**
     * Tells whether this SelectorConnection's inputs are fed by the given Connection, out,
     * by calling isFedBy(out, this, in) for each input span.
     */
    protected boolean isFedBy(Connection out)
    {
        Iterator spans = getInSpans().iterator();
        while (spans.hasNext()) {
            NetCircuitSpan in = (NetCircuitSpan) spans.next(); 
            if (isFedBy(out, this, in)) 
                return true;
        }
        return false;
    }
    
    /*
     * Returns the first connection common to the head candidate lists of the first two inSpans,
     * or null if there is none.
     */
    private Connection findUpsrHead(List startingSpans)
    {
        // Only the first two candidate lists are compared. Any further spans are ignored.
        if (startingSpans.size() < 2) 
            // Accessing the get(1) element would throw an exception
            return null; 
        // Left candidates are scanned in order, and for each one the whole right list is searched.
        // The first left candidate with a match wins, so list order decides between several common
        // heads.
        Iterator leftHeads = ((List)startingSpans.get(0)).iterator(); 
        while (leftHeads.hasNext()) {
            Connection leftHead = (Connection)leftHeads.next();
            Iterator rightHeads = ((List)startingSpans.get(1)).iterator(); 
            while (rightHeads.hasNext()) {
                Connection rightHead = (Connection)rightHeads.next();
                if (leftHead.equals(rightHead))
                    return leftHead;
            }
        }
        // did not find a common head
        return null;
    }
    
    /**
     * Clears the head and handoffs, collects head candidates along each inSpan
     * and sets the common candidate as the UPSR selector head.
     * 
     * @return the selector head found, or null
     */
    protected Connection findUpsrHead()
    {
        ArrayList spanStarts = new ArrayList();
        Iterator spans = getInSpans().iterator();
        boolean debug = dbgOn();
        // The head and handoffs are reset before collecting, so stale values never survive. If no
        // common head is found, the head stays null.
        setUpsrHead(null);
        handoffs.clear();
        while(spans.hasNext()) {
            NetCircuitSpan in = (NetCircuitSpan) spans.next(); 
            if (debug)
                db.println("findUpsrHead: starting on " + getName() + " connection on node " + getNodeName() + " inSpan " +in.prettyString());
            // Each inSpan adds one candidate list, in the order of getInSpans().
            // findUpsrHead(List) relies on that order to pick the first two spans.
            spanStarts.add(collectSelectorHeadCandidates(new ArrayList(), in));
        }
        setUpsrHead(findUpsrHead(spanStarts));
        if (debug)
            db.println("findUpsrHead: " + (getSelectorHead() == null ? "no head found" : 
                " found head " + getSelectorHead().getName() + " connection on node " + getSelectorHead().getNodeName()) 
                + " for " + getName() + " connection on " + getNodeName());

        return getSelectorHead();
    }
    
    protected int markBlsrDriHandoffs()
    {
        int result = 0;
        Iterator spans = getInSpans().iterator();
        while(spans.hasNext()) {
            NetCircuitSpan in = (NetCircuitSpan) spans.next(); 
            if (dbgOn()) 
                db.println("markBlsrDriHandoffs: starting on " + getName() + " connection on node " + getNodeName() + " span " +in.prettyString());
            // Adds up the handoffs marked along every inSpan, each measured against the current
            // selector head. A null head is passed through unchanged.
            result += markBlsrDriHandoffs( this, getSelectorHead(), in);
        }
        return result;
    }
  
    /**
     * Tells whether this SelectorConnection is a BLSR DRI ring signal selector,
     * i.e. whether any of its inSpans lies on a BLSR DRI path.
     * 
     * @return true if this Connection is a BLSR DRI selector.
     */
    protected boolean isBlsrDriSelector()
    {
        boolean result = false;
        Iterator spans = getInSpans().iterator();
        // The in-span iterator is created once, outside the output loop. After the first output
        // has been walked, later outputs see an exhausted iterator, so the result is decided by
        // the first output pass.
        Iterator outSpans = outPuts.iterator();
        NetCircuitSpan outSpan = null;
        boolean debug = dbgOn();
        while (outSpans.hasNext() && !result) {
            Object obj = outSpans.next();
            outSpan = (obj instanceof NetCircuitSpan) ? (NetCircuitSpan) obj : null;
            while(spans.hasNext()) {
                NetCircuitSpan inSpan = (NetCircuitSpan) spans.next(); 
                if (debug)
                    db.println("isBlsrDriSelector: starting on " + getName() + " on node " + getNodeName() + printStartingSpan(inSpan));
                if (isBlsrDriPath(this, inSpan)) {
                    result = true;
                    break;
                }
            }
        }
        if (debug)
            db.println("isBlsrDriSelector: " + result + " for " + getName() + " connection on node " + getNodeName());
        return result;
    }
    
    // Counts the valid DRI handoff pairs feeding this selector and records a configuration error if it is not valid
    protected boolean isValidBlsrDriSelector()
    {
        // There must be exactly two DRI handoff pairs feeding each blsr selector
        int handoffPairCount = 0;
        int validHandoffCount = 0;
        SelectorConnection conn = this;
        NetCircuitNode dri = conn.getNode();
        NetCircuitSpan outSpan = null;
        ArrayList recordedWeWeb = new ArrayList();
        ArrayList recordedPairs = new ArrayList();
        boolean d = dbgOn();

        // With no node, no outputs, or no BLSR DRI path, this returns false right away. The
        // configuration error flag is left untouched in that case.
        if (dri == null || (!conn.isBlsrDriSelector()) || conn.outPuts.size() == 0 ) {
            return false;
        }

        // This loop runs once and looks only at the first output. outSpan keeps that output for
        // the ring name and the log messages, and a BLSR to UPSR profile counts as one valid pair
        // up front.
        for(int di = 0; di < 1; di++ ) {
            Object obj = conn.outPuts.get(di);
            outSpan = (obj instanceof NetCircuitSpan) ? (NetCircuitSpan) obj : null;
            if (conn.isBlsrUpsrDri()) 
                validHandoffCount++;
        }
        Iterator spans = conn.inPuts.iterator();
        // Stops as soon as an input returns -1, so a later input cannot hide an invalid pair. The
        // -1 is kept for the final check.
        while(spans.hasNext() && (handoffPairCount >= 0)) {
            Object obj = spans.next();
            NetCircuitSpan inSpan = (obj instanceof NetCircuitSpan) ? (NetCircuitSpan) obj : null;
            NetCircuitSpan inLinkSpan = conn.getExternalInSpan(inSpan);
            // Wrapped in a StringBuffer so validDriHandoffPairCount can update the state for the
            // caller. The ring name is wrapped on the next lines for the same reason.
            StringBuffer secondaryPathState = new StringBuffer(conn.getBlsrDriSecondaryPathInitState(inLinkSpan));
            String priRingName = "";
            // A ring name is passed down only when both the external input link and the output
            // link are in a BLSR. Otherwise the search starts with an empty name.
            if (inLinkSpan != null && inLinkSpan.getLink().inBLSR() && outSpan != null && outSpan.getLink().inBLSR())
                priRingName = outSpan.getLink().blsrRingName(dri.getNetElement());
            if (d)
                db.println("isValidBlsrDriHandoff: starting on " + getName() + " connection on node " + dri.getName() + 
                        " secondaryPathState " + secondaryPathState + 
                        (priRingName.length() > 0 ? " with output for BLSR " + priRingName : "") + 
                        printStartingSpan(inSpan));
            StringBuffer RingName_wrapper = new StringBuffer(priRingName);
            handoffPairCount = validDriHandoffPairCount(conn, conn.getSelectorHead(), 
                                                        inSpan,
                                                        RingName_wrapper, secondaryPathState, 
                                                        recordedWeWeb, recordedPairs, 0);
            // Only positive counts are added, so a 0 from one input adds nothing. A -1 is kept in
            // handoffPairCount only, for the final check.
            if (handoffPairCount > 0)
                validHandoffCount += handoffPairCount;
        }
        if (d) {
            String msgPrefix = handoffPairCount == -1 ? "an invalid DRI handoff pair" :
                               (validHandoffCount + " valid DRI handoff " + (validHandoffCount == 1 ? "pair" : "pairs"));
            String msgPostfix = (outSpan != null ? (" with output span " + outSpan.prettyString()) : "");
            db.println("isValidBlsrDriHandoff: Found " + msgPrefix + 
                       " feeding the " + conn.getName() + " connection on node " + dri.getName() + msgPostfix);
        }
        // Valid only when exactly two handoff pairs were counted in total, no input path reported
        // an invalid pair (-1), and the inputs are not both on secondary paths. A count above two
        // is rejected as well.
        boolean result = validHandoffCount == 2 && handoffPairCount != -1 && !hasBothInputsOnSecondaryPath();
        // An invalid outcome is flagged on the circuit; a valid one leaves an error flagged for
        // another selector in place.
        if (!result)
            dri.circuit.driConfigurationError = true;
        return result;
    }
    
    /**
     * Tells whether this selector and its head form a BLSR to UPSR DRI profile:
     * exactly one of the two nodes is a BLSR DRI handoff, or the head has the UPSR head 3 profile.
     */
    private boolean isBlsrUpsrDri()
    {
        Connection selector = getSelectorHead();
        NetCircuitNode dri = getNode();
        boolean result = false;
        
        if (dri == null || selector == null) {
            return result;
        }
        
        NetCircuitNode selectorNode = selector.getNode();
        
        if (selectorNode == null) {
            return result;
        }
        
        boolean d = dbgOn();
        int driNodeType = dri.getDriNodeType();
        int selectorNodeType = selectorNode.getDriNodeType();
        
        // Exactly one of the two nodes is a BLSR DRI handoff (an exclusive or), or the head has
        // the UPSR head 3 profile.
        if (
               (!NetCircuitNodeUtil.isBlsrDriHandoff(driNodeType) && 
                 NetCircuitNodeUtil.isBlsrDriHandoff(selectorNodeType)) ||
               (NetCircuitNodeUtil.isBlsrDriHandoff(driNodeType) && 
               !NetCircuitNodeUtil.isBlsrDriHandoff(selectorNodeType)) ||
               (selector.isUpsrHead3Profile())
           ) {
            result = true;
            if (d) db.println("isBlsrUpsrDri: BLSR to UPSR DRI profile detected for the " + getName() + " connection on node " + dri.getName());
        }
        return result;
    }


    private String getBlsrDriSecondaryPathInitState(NetCircuitSpan inLinkSpan)
    {
        NetCircuitNode dri = this.getNode();
        if (dri == null) {
            return "";
        }
        boolean isPac = (inLinkSpan != null && inLinkSpan.getLink().isPca(dri.getNetElement()));
        boolean isSecondary = (inLinkSpan != null && inLinkSpan.getNetLinkSpan().isSecondaryCircuit());
        boolean inBlsr = (inLinkSpan != null && inLinkSpan.getLink().inBLSR());
        // The order of checks sets the state: "true" when this input link is PCA or secondary,
        // "defined" when another input is, and otherwise "protected" or "unprotected" depending on
        // whether the link is in a BLSR.
        if (isPac || isSecondary)
            return "true";
        if (hasPcaInput() || hasSecondaryInput())
            return "defined";
        return (inBlsr ? "protected" : "unprotected");
    }

    /* Returns true if this SelectorConnection has a PCA Connection as an input.
     */   
    private boolean hasPcaInput()
    {
        Iterator spans = getInSpans().iterator();
        NetCircuitNode dri = getNode();
        while (dri != null && spans.hasNext()) {
            NetCircuitSpan inLinkSpan = getExternalInSpan((NetCircuitSpan)spans.next());
            if (inLinkSpan != null && inLinkSpan.getLink() != null && inLinkSpan.getLink().isPca(dri.getNetElement()))
                return true;
        }
        return false;
    }

    /* Returns true if this SelectorConnection has a secondary circuit span as an input.
     */   
    private boolean hasSecondaryInput()
    {
        Iterator spans = getInSpans().iterator();
        NetCircuitNode dri = getNode();
        while (dri != null && spans.hasNext()) {
            NetCircuitSpan inLinkSpan = getExternalInSpan((NetCircuitSpan)spans.next());
            if (inLinkSpan != null && inLinkSpan.getNetLinkSpan() != null && inLinkSpan.getNetLinkSpan().isSecondaryCircuit())
                return true;
        }
        return false;
    }

    /*
     * Detects a DRI selector configuration state error by looking for two 
     * secondary path inputs on the same selector.
     * 
     * PLEASE NOTE * This method returns true if there is a configuration ERROR for the selector
     */
    protected boolean hasBothInputsOnSecondaryPath()
    {
        // BLSR to UPSR DRI profiles are never tagged
        if (isBlsrUpsrDri()) {
            return false;
        }
        int prots = 0;
        NetCircuitSpan inLinkSpan;
        Iterator spans = inPuts.iterator();
        // Spans are saved only when debug is on, so the warning can list them. The list stays null
        // otherwise, and it is only touched under dbgOn().
        ArrayList debugSaver = (dbgOn() ? new ArrayList(outPuts.size()) : null);
        while(spans.hasNext()) {
            Object obj = spans.next();
            if (obj instanceof NetCircuitSpan) {
                inLinkSpan = getExternalInSpan((NetCircuitSpan) obj);
                if (inLinkSpan != null && inLinkSpan.getNetLinkSpan() != null && inLinkSpan.getNetLinkSpan().isSecondaryCircuit()) {
                    if (dbgOn()) 
                        debugSaver.add(inLinkSpan);
                    prots++;
                }
            } 
        }
        if (dbgOn() && prots > 1) {
            db.println("hasBothInputsOnSecondaryPath: Warning - " + getName() + " has " + prots + " secondary path input spans on " + getNodeName() + ":");
            spans = debugSaver.iterator();
            while (spans.hasNext()) 
                db.println("hasBothInputsOnSecondaryPath: " + ((NetCircuitSpan) spans.next()).getNetLinkSpan().prettyString());
        }
        
        return prots > 1;
    }
    
    // Tells whether any input path of this selector interconnects with the given DRI peer handoff
    protected boolean hasValidUpsrDriHandoffInterconnect(Connection otherHandoff)
    {
        NetCircuitSpan inSpan1 = null;
        Iterator spans = inPuts.iterator();
        boolean debug = dbgOn();
        while(spans.hasNext()) {
            Object obj = spans.next();
            inSpan1 = (obj instanceof NetCircuitSpan) ? (NetCircuitSpan) obj : null;
            if (debug) {
                db.println("hasValidUpsrDriHandoffInterconnect: starting on the " + getName() + 
                        " connection on node " + getNodeName() + " span " + printStartingSpan(inSpan1));
                db.println("hasValidUpsrDriHandoffInterconnect: looking for the " + otherHandoff.getName() + 
                        " connection on node " + otherHandoff.getNodeName());
            }
            if (selectorPathHasInterconnectToDriPeer(this, inSpan1, otherHandoff))
                return true;
        }
        return false;
    }

    private String printStartingSpan(NetCircuitSpan inSpan)
    {
        NetCircuitSpan inLinkSpan = getExternalInSpan(inSpan);
        String msg = " inSpan ";
        Connection selectorHead = getSelectorHead();
        if (inSpan == null)
            msg += "null";
        else if (inLinkSpan != null && (selectorHead == null || !inSpan.isInternalSpan()
                || !selectorHead.equals(((InternalCircuitSpan) inSpan).getSrcConn())))
            msg += inLinkSpan.prettyString();
        else 
            msg += inSpan.prettyString();
        return msg; 
    }

    protected void prettyString(SDebug debug)
    {
        // Prints nothing unless this debugger or package debugging is on.
        if (!(debug.on() || NetCircuitManager.pkgDbgOn())) 
            return;
        super.prettyString(debug);
        debug.println("      head: " + (getSelectorHead() == null ? "undefined" : getSelectorHead().getName() + " connection on node " + getSelectorHead().getNodeName()));
        Iterator handoffList = handoffs.iterator();
        while (handoffList.hasNext()) {
            Connection handoff = (Connection) handoffList.next();
            debug.println("   handoff: " + handoff.getName() + " connection on node " + handoff.getNodeName());
        }
    }
}
