package sellatix.cms.ncp;

import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CircuitSize;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.FramingType;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IFramingType;
import sellatix.cms.model.NetProtectionType;
import sellatix.cms.route.AutoRouteRequestor;
import sellatix.cms.route.CircuitPath;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.MemberPath;
import sellatix.cms.route.MemberPrefs;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.NodeSrg;
import sellatix.cms.route.PathSegment;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.route.TsiConstraint;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.cms.topo.Network;
import sellatix.util.SDebug;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class NetCircuitPath
{
    private static final SDebug db = new SDebug("NetCircuitPath");
    
    protected CircuitPath cp;
    protected NetCircuit circuit;
    protected RoutePrefs prefs;
    
    // true if the circuit type is a low order circuit type
    private boolean isLoCircuit;
    /**
     * Constructor for a new circuit path.
     * @param prefs input preferences provided by the user.
     */
    public NetCircuitPath(RoutePrefs prefs, NetCircuit circuit) {
	this.prefs = prefs;
	this.circuit = circuit;
	
	// determine if the type of this circuit is a low order type
	ICircuitType cktType = CircuitType.getCircuitType( prefs.getCircuitType() );
	isLoCircuit =  cktType.isLoCircuitType();
	
	// Prefs are derived only when a circuit is attached and the type is neither OCHCC nor SVLAN.
	// With a null circuit, computePrefs would fail on circuit.isMonitorCircuit().
	if(circuit != null  
		&&  !cktType.isOchccCircuitType()  
		&&  !cktType.isSVLANType())
	{
	    computePrefs();
	}
    }

    /**
     * Monitor circuits keep the user's prefs unchanged. Otherwise the order is: excluded endpoint
     * links, then endpoint TSI constraints, then node SRGs. All three go into the first member
     * group of the forward drop prefs.
     */
    private void computePrefs() {
	if(circuit.isMonitorCircuit())
	    return;
	
	computeEndPointPrefs();
	computeLAPEndPointPrefs();
	computeCktExtPrefs();
    }
    
    // Excludes the non-LAP links found at the circuit endpoints.
    private void computeEndPointPrefs() {
	List excLinks = new LinkedList();
	int pass = 0;
	Iterator it = circuit.getCktSources().iterator();
	// Two passes share one loop body: pass 0 walks the circuit sources and pass 1 the drop ends,
	// because the iterator is swapped to the drops after the sources run out. An endpoint with no
	// link is skipped in either pass.
	while (pass < 2) {
	while (it.hasNext()) {
	    NetCircuitEnd nce = (NetCircuitEnd) it.next();
	    INetLink link = circuit.net.
		findNetLinkFromSource(false, nce.getNetElement(),
				      nce.getEntityIndex(), nce.getHoNum());

	    if (dbgOn())
		debug("NetCircuitPath: Finding a link for endpoint: " +
		      nce.prettyString());
	    
	    if (link != null) {
		if (dbgOn()) 
		    debug("NetCircuitPath: Found the link: " +
			  link.prettyString());
		if (! link.isLAP()) {
		    excLinks.add(link);
		} else {
		    if (dbgOn()) 
			debug("NetCircuitPath: This is a LAP link, ignore");
		}
	    } else {
		if (dbgOn()) 
		    debug("NetCircuitPath: Did not find");
	    }
	}
	pass++;
	it = circuit.getDropCktEnds().iterator();
	}
	prefs.getFwdDropPrefs().getFirstMemberGroupPrefs().
	    getMemberPrefs().addExcludeLinks(excLinks);
    }

    private void computeLAPEndPointPrefs() {
	// A TreeSet drops equal constraints and orders them, which relies on TsiConstraint being
	// Comparable. Without that, add fails with ClassCastException.
	Set tsiConsSet = new TreeSet();
	int pass = 0;
	if (dbgOn())
	    debug("NetCircuitPath: computeLAPEndPointPrefs");
	
	Iterator it = circuit.getCktSources().iterator();
	// Same two-pass walk as computeEndPointPrefs, but only LAP links are kept. Each one becomes a
	// TSI constraint instead of an excluded link.
	while (pass < 2) {
	while (it.hasNext()) {
	    NetCircuitEnd nce = (NetCircuitEnd) it.next();
	    INetLink link = circuit.net.
		findNetLinkFromSource(false, nce.getNetElement(),
				      nce.getEntityIndex(), nce.getHoNum());

	    if (dbgOn())
		debug("NetCircuitPath: Finding a link for endpoint: " +
		      nce.prettyString());
	    
	    if (link != null) {
		if (dbgOn()) 
		    debug("NetCircuitPath: Found the link: " +
			  link.prettyString());
		if (link.isLAP()) {
		    // The ring name depends on the pass. A source endpoint (pass 0) takes the link's
		    // originating ring and a drop endpoint (pass 1) its terminating ring.
		    if(link.getProtectionType() == 4
			||  link.getProtectionType() == 0) {
			// Ring aware constraint: sources use the originating
			// ring, drops the terminating ring.
			TsiConstraint constraint = new TsiConstraint(
			    nce.getNetElement(),
			    (pass == 0)? link.originatingRingName()
			    : link.terminatingRingName(),
			    isLoCircuit? nce.getHoLoNum(): nce.getHoNum());
			if (dbgOn()) 
			    debug("NetCircuitPath: adding TSI constraint " +
				  "for endpoint: " +
				  nce.prettyString() + ". TSI Cons = " +
				  constraint.prettyString() +
				  " for LAP link");
			tsiConsSet.add(constraint);
			// The constraint is already added, so skip straight to the next endpoint. The rest of
			// the loop body is only logging, so this makes no difference to the result.
			continue;
		    } else {
			// For other protection types the constraint is not tied to a ring, so an empty ring
			// name is passed.
			TsiConstraint constraint = new TsiConstraint(
			    nce.getNetElement(),
			    "",
			    isLoCircuit? nce.getHoLoNum(): nce.getHoNum());
			if (dbgOn()) 
			    debug("NetCircuitPath: adding TSI constraint " +
				  "for endpoint: " +
				  nce.prettyString() + ". TSI Cons = " +
				  constraint.prettyString() +
				  " for LAP link");
			tsiConsSet.add(constraint);
		    }
		}
	    } else {
		if (dbgOn()) 
		    debug("NetCircuitPath: Did not find");
	    }
	}
	pass++;
	it = circuit.getDropCktEnds().iterator();
	}
	prefs.getFwdDropPrefs().getFirstMemberGroupPrefs().
	    getMemberPrefs().addTsiConstraints(tsiConsSet);
    }

    private void computeBLSREndPointPrefs() {
	List excLinks = new LinkedList();
	Set tsiConsSet = new TreeSet();
	int pass = 0;
	Iterator it = circuit.getCktSources().iterator();
	// Two-pass walk over sources, then drops. Every link with a matching protection type gets a
	// ring-aware constraint, whether or not it is LAP. excLinks is never filled here, so an empty
	// list is passed on.
	while (pass < 2) {
	while (it.hasNext()) {
	    NetCircuitEnd nce = (NetCircuitEnd) it.next();
	    INetLink link = circuit.net.
		findNetLinkFromSource(false, nce.getNetElement(),
				      nce.getEntityIndex(), nce.getHoNum());

	    if (dbgOn())
		debug("NetCircuitPath: Finding a link for endpoint: " +
		      nce.prettyString());
	    
	    if (link != null) {
		if (dbgOn()) 
		    debug("NetCircuitPath: Found the link: " +
			  link.prettyString());
		if (link.getProtectionType() == 4
		||  link.getProtectionType() == 0) {
		    
		    TsiConstraint constraint = new TsiConstraint(
			nce.getNetElement(),
			(pass == 0)? link.originatingRingName()
			: link.terminatingRingName(),
			isLoCircuit? nce.getHoLoNum(): nce.getHoNum());
		    if (dbgOn()) 
			debug("NetCircuitPath: adding TSI constraint " +
			      "for endpoint: " +
			      nce.prettyString() + ". TSI Cons = " +
			      constraint.prettyString());
		    tsiConsSet.add(constraint);
		}
	    } else {
		if (dbgOn()) 
		    debug("NetCircuitPath: Did not find");
	    }
	}
	pass++;
	it = circuit.getDropCktEnds().iterator();
	}
	MemberPrefs mp = prefs.getFwdDropPrefs().getFirstMemberGroupPrefs().
	    getMemberPrefs();
	mp.addExcludeLinks(excLinks);
	mp.addTsiConstraints(tsiConsSet);
    }

    private void computeCktExtPrefs() {
	// only applies to circuits in state 3
	if (circuit.state != 3) return;
	

	// add a node SRG for every circuit node whose state is 2 or 3
	List tmpList = new LinkedList();
	
	for(NetCircuitNode node : (List<NetCircuitNode>) circuit.getCircuitNodes())
	{
	    INetElement srcNode = node.getNetElement();
	    
	    
	    if(node.getState() == 2  ||  
	       node.getState() == 3)
	    {
		// Each qualifying node is added with the same weight of 1, so nodes are not ranked against
		// each other.
		tmpList.add(new NodeSrg(srcNode, 1));
	    }
	}
	prefs.getFwdDropPrefs().getFirstMemberGroupPrefs().
	    getMemberPrefs().addSrgs(tmpList);
    }
    
    protected CircuitPath computeCircuitPath() throws NoRoute, AllocFailed {
	if (dbgOn())
	    debug("NetCircuitPath: Invoking the route requestor");
	
	// The route is stored in cp. The path-cost, span and tunnel methods below all read cp, so this
	// method must run before any of them.
	cp = new AutoRouteRequestor(prefs).getCircuitPath();
	
	if(circuit != null){
	    // Time slot violations are recorded only when a circuit is attached. The route itself is
	    // returned either way.
	    circuit.setTimeSlotViolations(cp.getTsViolations());
	}
	
	if (dbgOn()) {
	    debug("NetCircuitPath: Obtained the following route:");
	    debug("===========================================");
	    debug(cp.prettyString());
	    debug("===========================================");
	}
	
	INetLinkSpan span = null;
	
	// Every span on the BLSR DRI secondary path is flagged as a secondary circuit before the path
	// is handed back.
	for(Iterator iter = cp.getBlsrDriSecPathLinks().iterator(); iter.hasNext(); ) {
	    span = (INetLinkSpan) iter.next();
	    span.setSecondaryCircuit(true);
	    
	}
	
	return cp;
    }

    protected LinkedList computePathCosts() {

	int primaryCost = 0;
	int alternateCost = 0;
	int primaryHops = 0;
	int alternateHops = 0;
	int pathNumber = 0;

	if (dbgOn())
	    debug("NetCircuitPath: Computing Path Costs");
	 
	LinkedList pathCosts = new LinkedList();
	// One PathCost is produced per member path, numbered from 1 in iteration order. The totals are
	// reset for each member.
	LinkedList memberPath = new LinkedList(cp.getDropPath().getMemberPaths());
	for (Iterator itr = memberPath.iterator();itr.hasNext();){
	    primaryCost = 0;
	    alternateCost = 0;
	    primaryHops = 0;
	    alternateHops = 0;
	    MemberPath mPth = (MemberPath)itr.next();
	    pathNumber ++;
	for (Iterator iter = mPth.getPathSegments().iterator();
	     iter.hasNext();) {

	    PathSegment segment = (PathSegment) iter.next();
	    int segCost = 0;
	    int segHops = 0;

	    Iterator portIter =
		segment.getPrimaryLinks().iterator();
	    while (portIter.hasNext()) {
		INetLink netLink =
		    (INetLink) portIter.next();
		primaryCost += netLink.getCost();
		primaryHops += 1;
		segCost += netLink.getCost();
		segHops += 1;
	    }
	    if (segment.isPathProtected()) {
		portIter =
		    segment.getAlternateLinks().iterator();
		while (portIter.hasNext()) {
		    INetLink netLink =
			(INetLink) portIter.next();
		    alternateCost += netLink.getCost();
		    alternateHops += 1;
		}
	    } else if (segment.isLineProtected()) {
		
		// A line-protected segment has no separate alternate links, so the primary totals count as
		// the alternate too. Note segCost is this segment's primary cost alone. Example: segment
		// costs 5 then 3, both line protected, give an alternate cost of 5 + 3 = 8.
		alternateCost += segCost;
		alternateHops += segHops;
	    }

	}

	PathCost cost = new PathCost();
	cost.setMemberNumber(pathNumber);
	cost.setPrimaryCost(primaryCost);
	cost.setPrimaryHops(primaryHops);

	cost.setAlternateCost(alternateCost);
	cost.setAlternateHops(alternateHops);

	pathCosts.add(cost);
	
	if (dbgOn()) {
	    debug("NetCircuitPath: Path Costs ");
	    debug("===========================================");
	    debug(cost.prettyString());
	    debug("===========================================");
	}
	}
	return pathCosts;
    }
    
    public LinkedList getAvailSpans() {
	return cp.getAvailSpans();
    }
        
    
    /** creates the list of Lo tunnels by walking the circuitPath and creating a
     *  new tunnel for every pathSegment. Traverse all the 'existing' spans 
     *  between two nodes and assign them to the corresponding tunnel.
     *  
     * @param linkType SvlanType
     * @param linkSubType SubTYpe 
     * @param framingCode Framing Code
     * @param sla Signal Level
     * @param tl1Compatible Whether circuit is tl1 compatible
     * @param memberCount member count for path
     * @return the list of new tunnels
     * @throws NoRoute The Route cannot be created
     */
    public LinkedList getLoTunnels(int linkType, int linkSubType, int framingCode, 
            int sla, boolean tl1Compatible, int memberCount) 
    		throws NoRoute
    {
	int linkCount = 0;
	
	LinkedList tunnels = new LinkedList();
	LinkedList availSpans = getAvailSpans();
	
	for(Iterator itr = cp.getPathSegments().iterator(); itr.hasNext();) {
	    PathSegment ps = (PathSegment) itr.next();
	    try {
		// A segment with alternate links is protected, so any reused tunnel must follow the given
		// links. Both the primary and the alternate side of that segment are checked with this
		// flag.
		boolean pathMatchRequired = (ps.getAlternateLinks().size() != 0);
		createLoTunnelForPathSegment(linkType, linkSubType,framingCode, sla,
			tl1Compatible, ps.getPrimaryLinks(), 
			tunnels, availSpans, pathMatchRequired, memberCount);
		if(ps.getAlternateLinks().size() != 0) {
		    createLoTunnelForPathSegment(linkType, linkSubType, framingCode, sla,
			    tl1Compatible, ps.getAlternateLinks(), tunnels,availSpans,
				pathMatchRequired, memberCount);
		}
	    } catch (CTCUserException ne) {
		//cleanup the tunnels already created if an exception occurs
		if (dbgOn())
		    debug("Unable to create LO Tunnel");
		
		// On the first failure, every tunnel created so far in this call is destroyed. Cleanup
		// errors are only logged, so that NoRoute is always what the caller sees.
		for (Iterator iter = tunnels.iterator(); iter.hasNext();) {
		    LoTunnelInfo tunnel = (LoTunnelInfo) iter.next();
		    INetCircuit ckt = tunnel.tunnel();
		    try {
			ckt.destroyCircuit();
		    } catch (DeletionError e1) {
			if (dbgOn())
			    debug("Unable to cleanup LO Tunnel");
			
		    } 
		    catch (IncorrectCircuitState e2) {
			if (dbgOn())
			    debug("Unable to cleanup LO Tunnel");
		    } catch (SanityCheckFailed e3) {
			if (dbgOn())
			    debug("Unable to cleanup LO Tunnel");
		    }
		}
		throw new NoRoute ("Unable to create the LO Tunnels");
	    }
	}
	
	return tunnels;
    }
    
    
    /**
     * Method is used to create the  tunnel required to reach the circtuit
     * endpoint
     * @param linkType SvlanType
     * @param linkSubType SubTYpe 
     * @param framingCode Framing Code
     * @param sla Signal Level
     * @param tl1Compatible Whether circuit is tl1 compatible
     * @param links the links in a path to go from the source to the destination of this tunnel
     * @param tunnels The list in which we add the created tunnels
     * @param availSpans The list of available Spans
     */
    private void createLoTunnelForPathSegment(int linkType, int linkSubType,
    		int framingCode, int sla, boolean tl1Compatible, List links,LinkedList tunnels, 
    		LinkedList availSpans, boolean pathMatchRequired, int memberCount) 
    	throws CTCUserException {
	boolean isRequired = false;
        
	// Nothing is created when the links are a single hop or an existing tunnel already covers them
	// with enough bandwidth.
	if (singleHopOrExistingLotHavingBw(linkType,linkSubType,sla,links,pathMatchRequired, memberCount)) {
	    return;
	}
	
	INetElement src = ((INetLink) links.get(0)).getSrc();
	INetElement dst = ((INetLink) links.
			   get(links.size()-1)).getDst();
	
	if (dbgOn()){
	    debug("Adding LO Tunnel from " + src.getName() + " to " +
		  dst.getName() + " to list of tunnels. " +
		  "SLA " + sla );
	}
	
	// While port grouping is in creation, the XCLO checks are skipped and isRequired stays false.
	// A failed tunnel creation below then returns quietly instead of throwing.
	if(!PortGrouping.getInstance().isInCreation()) 
	{
	    //First Check if both end points have XCLO. 
	    if(!src.loXCon() || !dst.loXCon()) {
		if (dbgOn()) 
		    debug("LO Tunnel end points don't have Low order XC");
		throw new NoRoute("Unable to find acceptable set of LO Tunnels");
	    }
	    
	    
	    //Check if intermediate LO Tunnels are required.
	    isRequired = false;
	    for(Iterator iter = links.iterator(); iter.hasNext() ;) {
		INetLink link = (INetLink) iter.next();
		// isRequired becomes true as soon as any node along the links lacks a low order
		// cross-connect. It decides whether a creation failure throws NoRoute or is ignored.
		if (!link.getSrc().loXCon() || !link.getDst().loXCon()) {
		    isRequired = true;
		    break;
		}
	    }
	    if (!isRequired) {
		if (dbgOn())
		    debug("LO Tunnel not really required. " +
			  "All nodes have XCLO");
	    }
	}
	IFramingType fmCode = FramingType.getFramingType( framingCode );
	
	CircuitCreatInfo info = new CircuitCreatInfo(
	    fmCode.getTunnelCircuitType(),
		fmCode.getLoTunnelSize(), 
	    1, (short)sla);

	info.setTL1Compatible(tl1Compatible);
	
	INetCircuit tunnel;
	try{
	    tunnel = NetCircuitFactory.newCircuit(info, src);
	}catch (SanityCheckFailed e){
	    if (dbgOn()) 
		debug("Warning! Sanity check failure unexpected");
	    if (isRequired) {
		throw new NoRoute("Unable to create a required LO Tunnel");
	    } else {
		return;
	    }
	}
	// The tunnel is listed before its destination is added. If a later step fails, the caller's
	// cleanup can still destroy it.
	tunnels.add(new LoTunnelInfo (tunnel, isRequired));
	
	RoutePrefs tunnelPrefs = new RoutePrefs();
	try{
	    tunnel.addNetElement(dst,tunnelPrefs);
	}catch(IncorrectCircuitState e){
	    if (dbgOn())
		debug("Warning! LO Tunnel destroyed during creation");
	    if (isRequired) {
		throw new NoRoute("Unable to create a required LO Tunnel");
	    } else {
		return;
	    }
	}
	
	//Assign Available Timeslots...
	for (Iterator iter = links.iterator(); iter.hasNext(); ) {
	    INetLink link = (INetLink) iter.next();
	    Iterator iter1 = availSpans.iterator();
	    boolean found = false;
	    while (iter1.hasNext()) {
		INetLinkSpan span = (INetLinkSpan) iter1.next();
		if (span.isRelevantLink(link)) {
		    tunnel.addCircuitSpan(span);
		    // A span is removed once used, so it cannot be given to a second link or to a later
		    // tunnel in the same getLoTunnels call. Every link must find its own span, or NoRoute
		    // is thrown.
		    iter1.remove();
		    found = true;
		    break;
		}
	    }
	    if (!found) // unable to find free HO.
		throw new NoRoute("Unable to find free HO in span " +
				  link.prettyString());
	}
    }
    
    /**
     * checks if any single hope low order tunnels exist or non single hope 
     * tunnels that have the bandwidth required.
     * @param linkType SvlanType
     * @param linkSubType SubTYpe 
     * @param sla Signal Level
     * @param memberCount member count for path
     * @return true if every path segment is covered
     */
    protected boolean singleHopOrExistingLotHavingBw(int linkType, int linkSubType, int sla, int memberCount) {
	boolean pathMatchRequired ;
	
	// Returns true only if every segment, on its primary side and on its alternate side when
	// present, is a single hop or is covered by an existing tunnel.
	for(Iterator itr = cp.getPathSegments().iterator(); itr.hasNext();) {
	    PathSegment ps = (PathSegment) itr.next();
	    pathMatchRequired = (ps.getAlternateLinks().size() != 0);
	    if (!singleHopOrExistingLotHavingBw(
		    linkType, linkSubType, sla, ps.getPrimaryLinks(), pathMatchRequired, memberCount)) {
		//no single hope or non single hope tunnels exist
		return false; 
	    }
	    if((ps.getAlternateLinks().size() != 0)) {
		if (!singleHopOrExistingLotHavingBw(
			linkType, linkSubType, sla, ps.getAlternateLinks(), pathMatchRequired, memberCount)) {
		    //no single hop or non single hope tunnels exist
		    return false; 
		}
	    }
	}
	return true;
    }
    /**
     * Checks whether the links form a single hop or are covered by an
     * existing low order tunnel with enough bandwidth.
     * @param linkType SvlanType
     * @param linkSubType SubTYpe 
     * @param sla Signal Level
     * @param links the links in a path to go from the source to the destination of the tunnel
     * @param pathMatchRequired whether the tunnel must follow the given links
     * @param memberCount member count for path
     */
    private boolean singleHopOrExistingLotHavingBw(int linkType,
	    int linkSubType, int sla, List links, boolean pathMatchRequired, int memberCount) {
        
        // The links list must not be empty. Its first and last entries give the tunnel endpoints.
        INetElement src = 
            ((INetLink)links.get(0)).getSrc();
        INetElement dst = 
            ((INetLink)links.get(links.size()-1)).getDst();

        if(dbgOn()) { 
            debug("Searching for existing LO Tunnel from " +
                    src.getName() + " to " + dst.getName() + " for "+memberCount+" members");
        }

	// While port grouping is in creation, existing tunnels are never reused, and even a single hop
	// returns false.
	if(PortGrouping.getInstance().isInCreation()){
	    return false;
	}
        //Code to check for single hop LO tunnels.
        if(links.size() < 2) {
            if(dbgOn()) { 
                debug("Single hop tunnel - ignoring");
            }
            return true;
        }
        
        //existing low order tunnels between the endpoints.
        List existingTunnelList = 
            NetCircuitManager.instance().findLoTunnels(src, dst, true);
        
        //drop tunnels that do not fit the PCA preference
        existingTunnelList = validateTunnels(existingTunnelList); 
        
        /**
         * we could have multiple low order tunnels between these nodes. 
         * check if any of them contain all the links specified by us, if not,
         * we need to create atlteast one more tunnel.
         */
        Iterator iter = existingTunnelList.iterator();
        INetCircuit tunnel;
        INetLink lotLink;
        INetLink revLink;         

        if(dbgOn()) { 
            debug(existingTunnelList.size() + " existing "+
            		"Lo Tunnel(s) found from " + src.getName() + 
            		" to " + dst.getName());
        }

        while(iter.hasNext()) {
            tunnel = ((INetCircuit)iter.next());
            lotLink = tunnel.getLotLink();
            
            if(lotLink == null) {
                continue; 
            }

            boolean hasBw = true;
            if (sla != 0) {
        	// An SLA mismatch rules out a tunnel only when both the requested SLA and the tunnel's
        	// SLA are set and non-zero.
        	if (lotLink.getSla() != null && lotLink.getSla() != (short)0) {
        	    if (sla != lotLink.getSla().shortValue()) {
        		continue;
        	    }
        	}
            }
            
            int count = 0;
            // The tunnel needs at least one free span per member. Example: 2 available spans with
            // memberCount 3 means not enough bandwidth.
            if((count=lotLink.getAllAvailSpans(linkType, linkSubType).length)< memberCount){
        	if (dbgOn()) { 
        	    debug("LO Tunnel " + tunnel.getCircuitName() + 
        	    " does not have enough bandwidth");
        	}
                hasBw = false;
            }
            if (hasBw) {
        	if (dbgOn()) { 
        	    debug("LO Tunnel " + tunnel.getCircuitName() + 
        		    " has available spans and " 
        	    	+ "pathMatchRqd = "+pathMatchRequired);
        	}
        	// Without protection, any tunnel with enough bandwidth will do, whatever path it
        	// takes.
        	if(!pathMatchRequired) {
        	    return true;
        	}
                
                boolean pathMatched = true;
                //check if this tunnel covers all links specified 
                //by engine for every segment specified by the engine
                for(Iterator tmpItr = links.iterator(); tmpItr.hasNext();) {
                    INetLink link = (INetLink) tmpItr.next();
                    if (tunnel.doesCircuitUseNetLink(link)) {
                	continue;
                    }                    
                    // A link counts as covered if the tunnel uses it in either direction. A link
                    // missing in both directions rejects this tunnel, but the remaining tunnels
                    // are still tried.
                    revLink = Network.instance().findReverseLink(link);
                    if(revLink == null)
                    {
                	// no reverse link found, treat the path as not matched
                	 pathMatched = false;
                         break; 
                    }
                    if (!tunnel.doesCircuitUseNetLink(revLink)) {
                	 pathMatched = false;
                         break; 
                    }
                    
                }

                if(pathMatched) { 
                		return true;
                }
                
                if(dbgOn()) { 
                    debug ("duplicate upsr-tunnels do not have a matching path");
                }
            }
        }
        return false;
    }

    
    /** creates an OchTrail tunnel over the primary links of every path
     *  segment.
     *  
     * @param channel sub type passed to the tunnel creation info
     * @return the OchTrail Tunnel
     * @throws NoRoute The Route cannot be created
     */
    public INetCircuit getOchTrailTunnel(int channel) throws NoRoute
    {
	INetCircuit ckt = null;
	// Only the primary links are used, and each segment replaces ckt. With several segments, only
	// the last tunnel is returned, and a failure destroys only the most recent one.
	for(Iterator itr = cp.getPathSegments().iterator(); itr.hasNext();) {
	    PathSegment ps = (PathSegment) itr.next();
	    
	    try {
		ckt = createOchTrailTunnelForPathSegment(ps.getPrimaryLinks(),channel);
	    } catch (CTCUserException ne) {
		//cleanup the tunnel already created if an exception occurs
		if (dbgOn())
		    debug("Unable to create OchTrail Tunnel");
		
		try {
		    if(ckt != null) {
			ckt.destroyCircuit();
		    }
		} catch (DeletionError e1) {
			if (dbgOn())
			    debug("Unable to cleanup OchTrail Tunnel");
			
		} 
		catch (IncorrectCircuitState e2) {
			if (dbgOn())
			    debug("Unable to cleanup OchTrail Tunnel");
		} catch (SanityCheckFailed e3) {
			if (dbgOn())
			    debug("Unable to cleanup OchTrail Tunnel");
		}
		throw new NoRoute ("Unable to create the OchTrail Tunnels");
	    }
	}
	
	return ckt;
    }
    
    
    /**
     * Creates an OchTrail tunnel from the source of the first link to the
     * destination of the last link.
     * @param links the links in a path to go from the source to the destination of this tunnel
     * @param cksubtype sub type passed to the tunnel creation info
     * @return the created tunnel
     */
    private INetCircuit createOchTrailTunnelForPathSegment(List links,int cksubtype) 
    	throws CTCUserException {
	int type = 15;//OChNC
	// The tunnel size is fixed, while the sub type and optical channel come from the caller and
	// the prefs.
	int ckl_size = CircuitSize.SIZE_OCHNC_ENS.getEnum();
	
	INetElement src = ((INetLink) links.get(0)).getSrc();
	INetElement dst = ((INetLink) links.get(links.size()-1)).getDst();
	
	if (dbgOn()){
	    debug("Adding OchTrail Tunnel from " + src.getName() + " to " +
		  dst.getName() + " to list of tunnels. ");
	}
	
	
	CircuitCreatInfo info = new CircuitCreatInfo(type,
		ckl_size, 
	    1, false,"",cksubtype,false,prefs.getcktOptChannel());
	
	info.setSrcTrkPort(prefs.getcktSrcEntityIndex());
	
	INetCircuit tunnel;
	try{
	    tunnel = NetCircuitFactory.newCircuit(info, src);
	}catch (SanityCheckFailed e){
	    if (dbgOn()) 
		debug("Warning! Sanity check failure unexpected");
	    throw new NoRoute("Unable to create a required OchTrail Tunnel");
	}
	
	
	try{
	    // Unlike the LO tunnels, this one is built with the circuit's own route prefs.
	    tunnel.addNetElement(dst,this.prefs);
	}catch(IncorrectCircuitState e){
	    if (dbgOn())
		debug("Warning! OchTrail Tunnel destroyed during creation");
	    
	    throw new NoRoute("Unable to create a required OchTrail Tunnel");
	   
	}
	
	//Assign Available Timeslots...
	for (Iterator iter = links.iterator(); iter.hasNext(); ) {
	    INetLink link = (INetLink) iter.next();
	    // The spans are fetched again for every link, and the first span relevant to the link is
	    // added.
	    List availSpans = getAvailSpans();
	    for (Iterator iter1 = availSpans.iterator(); iter1.hasNext(); ) {
		
		INetLinkSpan span = (INetLinkSpan) iter1.next();
		if (span.isRelevantLink(link)) {
		    tunnel.addCircuitSpan(span);
		    break;
		}

	    }
	}
	return tunnel;
    }
    
    
    private boolean dbgOn(){
	// Tracing is on when either this class's switch or the package-wide switch is set.
	return db.on() || NetCircuitManager.pkgDbgOn();
    }
    
    private void debug( String trace ){
	db.println( trace );
    }
    
    /**
     * Only tunnels whose LOT link is a NetLink are kept. When PCA is preferred, tunnels in a
     * working BLSR are dropped; when it is not, tunnels with a PCA protection type are dropped.
     */
    private List validateTunnels(List tunnels) {
	Iterator itr = tunnels.iterator();
	LinkedList validTunnels = new LinkedList();
	INetLink lotLink = null;
	INetCircuit ckt = null;

	while(itr.hasNext()) {
	    ckt = (INetCircuit)itr.next();
	    lotLink = ckt.getLotLink();
	    if(!(lotLink instanceof NetLink) ) {
		continue;
	    }
	    if (prefs.getPcaPref()
		    && ((NetLink) lotLink).inWorkingBLSR()) {
		continue;
	    }
	    if (!prefs.getPcaPref()
		    && NetProtectionType.isPcaType(ckt.getProtType())) {
		continue;
	    }
	    validTunnels.add(ckt);
	}
	return validTunnels;
    }
}
