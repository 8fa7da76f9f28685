/*
 * Holds the settings for one path computation: endpoints, circuit type and optical channel data,
 * adjacency limits, VCAT drop lists and the flags the route search reads. Per-member constraints
 * are not stored here. These include protection, directionality, diversity and required or
 * excluded entities, and they are passed through getActiveMember to the active member of the
 * forward DropPrefs' active member group. So a RoutePrefs needs a forward DropPrefs before any of
 * those calls. The static getOchncRoutePrefs factories build preset optical channel prefs, and
 * getReversePrefs builds the opposite direction's prefs from a copy.
 */
package sellatix.cms.route;

import sellatix.cms.model.CircuitType;
import sellatix.cms.model.ObjDuplicate;
import sellatix.cms.ncp.INetCircuitEnd;
import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetElemComparator;
import sellatix.cms.topo.NetLinkComparator;
import sellatix.cms.topo.Network;
import sellatix.util.DetailedLog;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 *
 * Preferences for a route.
 *
 */
public class RoutePrefs
{
    /**
     * For circuits that are not tunnels, getReversePrefs uses secondarySource as the reverse
     * direction's source.
     */
    private INetElement  source, secondarySource;
	private int          circuitType;
    private boolean      optimalPath;
    private boolean      isTunnel;
    private int          cktOptChannel;
    private short        svlan;
    /**
     * getReversePrefs swaps the primary pair or replaces it with the secondary pair, then resets
     * the secondary pair to -1.
     */
    private int          cktSrcEntityIndex;
	private int          cktSecSrcEntityIndex;
    private int          cktDstEntityIndex;
	private int          cktSecDstEntityIndex;
	private INetElement  origSource;
	private INetElement  origDrop;
    /**
     * These sets are ordered and deduplicated by NetElemComparator and NetLinkComparator, so
     * entries the comparator treats as equal are stored once.
     */
    private Set             adjNodes;
    private Set             adjLinks;
	private boolean      isLap;
	private INetElement  groomingEnd;
	private DropPrefs    fwdDropPrefs;
	private DropPrefs    revDropPrefs;
	private boolean      tsi;
	private boolean      lineProtInPath;
	private DropPrefs    activeDrop;
	private RouteLog     routeLog;
	/**
	 * Exception numbers that validateException lets pass; while this is null, every exception is
	 * rethrown.
	 */
	private Set             ignoredExceptions;
	private AdjacencyExtractor  adj;
	private boolean      tunnelsAllowed; // used internally
	private boolean      allTypesLabels; // used internally
	private boolean      checkSwitchingGranularity; // used internally
	private boolean      forOhCircuit;

	IPathFilter          parentFilter;

	/**
	 * Filled together with drop_elements by setOvcatDrops, so index i of both lists refers to the
	 * same drop.
	 */
	private List         ovcat_drops;   // list of INetCircuitEnds
	private boolean		 checkTsViolations; //Check timeslot violations

    /**
     * altDropElements follows the order of the alternates array and holds null where an alternate
     * was null, so its indices line up with the drop indices.
     */
    protected List drop_elements, altDropElements;   // list of INetElement for VCAT

	/**
	 * The member read by the Prot methods; it is created only when a forward DropPrefs exists at
	 * construction, and copies share the same object.
	 */
	private MemberPrefs  protMemberPrefs;

	// "data structures" protected access.
	protected boolean    ignoreSRLG;

	/**
	 * -1 means no optical direction has been set; isFormerOchncCircuit and getReversePrefs key on
	 * that value.
	 */
	private int ochncOptDir=-1;

	public RoutePrefs() {
		this(true);
	}
	/**
	 * With b false, fwdDropPrefs and protMemberPrefs stay null, and every method that goes through
	 * getActiveMember fails until setFwdDropPrefs supplies a drop. Optimal path, switching
	 * granularity checks and tunnels default to on, and the other flags to off.
	 */
	public RoutePrefs(boolean b) {
		optimalPath = true;
		if(b)
			fwdDropPrefs = new DropPrefs(this,false /*createReverse*/);
		revDropPrefs = null;
		isTunnel = false;
		isLap = false;
		groomingEnd = null;
		adjNodes = new TreeSet(new NetElemComparator());
		adjLinks = new TreeSet(new NetLinkComparator());
		tsi = false;
		lineProtInPath = false;
		checkSwitchingGranularity = true;
		tunnelsAllowed = true;
		allTypesLabels = false;
		parentFilter = null;
		forOhCircuit = false;
		activeDrop = fwdDropPrefs;
		routeLog = new RouteLog(new DetailedLog(1, "Path Computation Failure Reasons:"),
								DebugLog.instance());
		adj = null;
		ignoreSRLG = false;
		this.checkTsViolations=false;
		// protMemberPrefs is built from the forward drop's active member group, so it can only be
		// created when that drop exists.
		if(fwdDropPrefs != null)
			protMemberPrefs = new MemberPrefs(fwdDropPrefs.getActiveMemberGroupPrefs());
	}

	/**
	 * The adjacency sets are rebuilt as new TreeSets, so adding to the copy does not change rhr's
	 * set objects. The forward drop goes through the DropPrefs copy constructor. The drop lists,
	 * adjacency extractor, parent filter and protMemberPrefs are the same references as in rhr.
	 * The copy gets a fresh RouteLog and a null ignoredExceptions.
	 */
	public RoutePrefs(RoutePrefs rhr) {
		this.source = rhr.source;
		this.secondarySource = rhr.secondarySource;
		this.circuitType = rhr.circuitType;
		this.optimalPath = rhr.optimalPath;
		fwdDropPrefs = new DropPrefs(rhr.fwdDropPrefs, this);
		revDropPrefs = null;
		this.isTunnel = rhr.isTunnel;
		this.isLap = rhr.isLap;
		this.groomingEnd = rhr.groomingEnd;
		this.tsi = rhr.tsi;
    	this.forOhCircuit = rhr.forOhCircuit;
		this.adjNodes = new TreeSet(new NetElemComparator());
		this.adjLinks = new TreeSet(new NetLinkComparator());
		this.adjNodes.addAll(rhr.getAdjacencyNodes());
		this.adjLinks.addAll(rhr.getAdjacencyLinks());
		this.lineProtInPath = rhr.lineProtInPath;
		this.allTypesLabels = rhr.allTypesLabels;
		this.checkSwitchingGranularity = rhr.checkSwitchingGranularity;
		this.tunnelsAllowed = rhr.tunnelsAllowed;
		this.parentFilter = rhr.getParentFilter();
		// Points activeDrop at the copy's own forward drop rather than at rhr's.
		activeDrop = fwdDropPrefs;

		routeLog = new RouteLog(new DetailedLog(1, "Path Computation Failure Reasons:"),
								DebugLog.instance());
		this.adj  = rhr.adj;

		cktOptChannel = rhr.cktOptChannel;

		this.cktSrcEntityIndex      = rhr.cktSrcEntityIndex;
		this.cktSecSrcEntityIndex   = rhr.cktSecSrcEntityIndex;
		this.cktDstEntityIndex      = rhr.cktDstEntityIndex;
		this.cktSecDstEntityIndex   = rhr.cktSecDstEntityIndex;
		this.origSource = rhr.origSource;
		this.origDrop   = rhr.origDrop;
		this.svlan = rhr.svlan;
		this.ochncOptDir       = rhr.ochncOptDir;
		this.drop_elements     = rhr.drop_elements;
		this.ovcat_drops       = rhr.ovcat_drops;
		this.altDropElements   = rhr.altDropElements;

		this.ignoreSRLG = rhr.ignoreSRLG;

		this.protMemberPrefs   = rhr.protMemberPrefs;
		this.checkTsViolations=rhr.checkTsViolations;
	}
	/**
	 * Preset without endpoints: path protection 2, for which isUnprotected is true, and diversity
	 * option 1. setPcaPref(false) and setDri(false) change nothing because both act only on true,
	 * so protection stays 2. Directionality is left as the member's default.
	 */
	public static RoutePrefs getOchncRoutePrefs( int opticalChannel, int circuitOpticalDir)
	{
		RoutePrefs routePrefs = new RoutePrefs() ;
		routePrefs.setPathProt(2);
		routePrefs.setDiversityOption(1);
		routePrefs.setPcaPref( false );
		routePrefs.setDri(false);
		routePrefs.setCktOptDir(circuitOpticalDir);
		routePrefs.setcktOptChannel( opticalChannel );
		return routePrefs;
	}
	/**
	 * Builds the four-argument preset and then raises directionality from 2 to 3, for which
	 * isUniDirectional returns false. It also records the secondary entity indices that
	 * getReversePrefs uses for non-tunnel circuits.
	 */
	public static RoutePrefs getOchncRoutePrefs( int opticalChannel, INetElement src, 
			int cktSrcEntityIndex, int cktDstEntityIndex,
			int cktSecSrcEntityIndex, int cktSecDstEntityIndex )
	{
		RoutePrefs routePrefs = getOchncRoutePrefs( opticalChannel, src, cktSrcEntityIndex, cktDstEntityIndex );
		routePrefs.setDirectionality(3);
		routePrefs.setcktSecSrcEntityIndex( cktSecSrcEntityIndex );
		routePrefs.setcktSecDstEntityIndex( cktSecDstEntityIndex );
		return routePrefs;
	}
	/**
	 * No optical direction is set here, so ochncOptDir stays -1 and isFormerOchncCircuit is false
	 * for these prefs.
	 */
	public static RoutePrefs getOchncRoutePrefs( int opticalChannel, INetElement src, 
			int cktSrcEntityIndex, int cktDstEntityIndex )
	{
		RoutePrefs routePrefs = new RoutePrefs() ;
		routePrefs.setSrc( src );
		routePrefs.setPathProt(2);
		routePrefs.setDiversityOption(1);
		routePrefs.setDirectionality(2);
		routePrefs.setPcaPref( false );
		routePrefs.setDri(false);
		routePrefs.setcktOptChannel( opticalChannel );
		routePrefs.setcktSrcEntityIndex( cktSrcEntityIndex );
		routePrefs.setcktDstEntityIndex( cktDstEntityIndex );
		return routePrefs;
	}
	
	public RoutePrefs getReversePrefs()
	{
		RoutePrefs rhv = new RoutePrefs(this);
		// Tunnels reverse by swapping their own ends. Other circuits take the reverse ends from
		// the secondary source, secondary drop and secondary entity indices, so if those were
		// never set the reverse gets null ends and the indices' default values.
		if(getTunnel())
		{
			rhv.setSrc(getDst());
			rhv.setDst(getSrc());

			rhv.setcktSrcEntityIndex(getcktDstEntityIndex());
			rhv.setcktDstEntityIndex(getcktSrcEntityIndex());
		}
		else
		{
			rhv.setSrc(getSecSrc());
			rhv.setDst(getSecDst());

			rhv.setcktSrcEntityIndex(getcktSecSrcEntityIndex());
			rhv.setcktDstEntityIndex(getcktSecDstEntityIndex());
		}

		//We need to turn off Bi-Directional RP attributes here
		rhv.setDirectionality(2);
		// With the secondary ends cleared, the reverse prefs are single-ended; reversing them
		// again as a non-tunnel would find no secondary ends.
		rhv.setcktSecSrcEntityIndex(-1);
		rhv.setcktSecDstEntityIndex(-1);
		rhv.setSecSrc(null);
		rhv.setSecDst(null);

		// For WDM optical channel add the optical direction if it is already present
		if(isFormerOchncCircuit())
			rhv.setCktOptDir(DwdmNetLink.getOppositeOptDir(ochncOptDir));

		// Example: with OCHNC type and ochncOptDir d, the copy first inherits d and then holds
		// DwdmNetLink.getOppositeOptDir(d). Otherwise the copied value is left as it was.
		return rhv;

	}

    //----------------------------------Config Methods----------------------------------

    //----------------------------------Globals Methods----------------------------------


	public void setSrc(INetElement source) {
		this.source = source;
	}
    /** Returns source for this request to compute routes. IT DOES NOT
        NECESSARILY MEAN THE SRC ENDING POINT OF FWD DIRECTION. 
     */
	public INetElement getSrc() {
		return source;
	}

	/**
	 * SRLG diversity, like the DRI node list below, lives on the active member of the forward
	 * drop.
	 */
	public void setDiverseSrlg(boolean isDiverse){ getActiveMember().setDiverseSrlg(isDiverse);}
	public boolean getDiverseSrlg(){return getActiveMember().getDiverseSrlg();}
	/* Method to return Dri node pref list for the route*/
	public List getDriNodePrefs() { return getActiveMember().getDriNodePrefs(); }
	/* Method to add single dri node for the route */
	public void addDriNodes(DriNodes driNode) { getActiveMember().addDriNodes(driNode); }	
	/* Method to clear dri Node Pref */
	public void clearDriNodePrefs() { getActiveMember().clearDriNodePrefs(); }
	
	public void setSecSrc(INetElement src1) {
		secondarySource = src1;
	}
	public INetElement getSecSrc() {
		return secondarySource;
	}

	public void setDirectionality(int dir) {getActiveMember().setDirectionality(dir); }
	public void setDir(int dir) {getActiveMember().setDir(dir); }
	public int getDirectionality() {return getActiveMember().getDirectionality();}
    public void setAllTypesLabels(boolean allTypesLabels ) {this.allTypesLabels = allTypesLabels;}
    public boolean getAllTypesLabels() {  return allTypesLabels ; }
	/**
	 * Only directionality codes 1 and 2 count as one-way; 3, as set by the six-argument factory,
	 * does not.
	 */
	public boolean isUniDirectional() {
		return getDirectionality() ==  2
			|| getDirectionality() ==  1;
	}
	/**
	 *Sets the forward drop  on this route preference
	 *
	 */
	public void setFwdDropPrefs(DropPrefs dprefs) throws InvalidPreferences {
		// A forward drop can be installed only once. Every instance built with the default
		// constructor already has one and throws here, so only RoutePrefs(false) instances can
		// accept a drop. protMemberPrefs is not created by this call.
		if(fwdDropPrefs != null) {
			throw new InvalidPreferences();
		}
		fwdDropPrefs = dprefs;
	}
	/**
	 * returns the forward drop prefs
	 *
	 */
	public DropPrefs getFwdDropPrefs() {
		return fwdDropPrefs;
	}
	/**
	 * returns the active drop prefs, which are always the forward drop prefs.
	 */
	public DropPrefs getActiveDropPrefs() {
		return fwdDropPrefs;
	}
	/**
	 * replaces the active drop with another drop. 
	 *
	 */
	protected void setActiveDropPrefs(DropPrefs dprefs) {
		activeDrop = dprefs;
	}
	public void setTunnel(boolean bool) {
		isTunnel = bool;
	}
	public boolean getTunnel() {
		return isTunnel;
	}
	public void setLap(boolean bool) {
		isLap = bool;
	}
	public boolean getLap() {
		return isLap;
	}
	public void setCheckSwitchingGranularity(boolean b) {
		checkSwitchingGranularity  = b;
	}
	public boolean getCheckSwitchingGranularity() {
		return checkSwitchingGranularity;
	}
	public void setParentFilter(IPathFilter pf) {
		parentFilter = pf;
	}
	public IPathFilter getParentFilter() {
		return parentFilter;
	}

	public void setCircuitType(int circuitType) {
		this.circuitType = circuitType;
	}
	public int getCircuitType() {
		return circuitType;
	}
	public boolean isOchncCircuit()
	{
		// Each predicate looks up the CircuitType for the stored int code on every call.
		return CircuitType.getCircuitType(circuitType).isOchncType();
	}
	public boolean isOchccCircuit()
	{
		return CircuitType.getCircuitType(circuitType).isOchccCircuitType();
	}
	public boolean isSvlanCircuit()
	{
		return CircuitType.getCircuitType(circuitType).isSVLANType();
	}
	public boolean isOchTrailTunnelCircuit()
	{
		return CircuitType.getCircuitType(circuitType).isOchTrailTunnelCircuitType();
	}
	public void setSvlan(short vlan)
	{
		svlan = vlan;
	}
	public short getSvlan()
	{
		return svlan;
	}
	public void setcktOptChannel(int cktOptChannel)
	{
		this.cktOptChannel = cktOptChannel;
	}
	public int getcktOptChannel()
	{
		return this.cktOptChannel;
	}
	public void setcktSrcEntityIndex(int cktSrcEntityIndex)
	{
		this.cktSrcEntityIndex = cktSrcEntityIndex;
	}
	public int getcktSrcEntityIndex()
	{
		return this.cktSrcEntityIndex;
	}
	public void setcktSecSrcEntityIndex(int cktSecSrcEntityIndex)
	{
		this.cktSecSrcEntityIndex = cktSecSrcEntityIndex;
	}
	public int getcktSecSrcEntityIndex()
	{
		return this.cktSecSrcEntityIndex;
	}
	public void setcktDstEntityIndex(int cktDstEntityIndex)
	{
		this.cktDstEntityIndex = cktDstEntityIndex;
	}
	public void setOrigSource(INetElement src) { origSource = src; }
	public void setOrigDrop(INetElement dst) { origDrop = dst; }

	public int getcktDstEntityIndex()
	{
		return this.cktDstEntityIndex;
	}
	public INetElement getOrigSource()
	{
		return this.origSource;
	}
	public INetElement getOrigDrop() { return this.origDrop; }
	public void setcktSecDstEntityIndex(int cktSecDstEntityIndex)
	{
		this.cktSecDstEntityIndex = cktSecDstEntityIndex;
	}
	public int getcktSecDstEntityIndex()
	{
		return this.cktSecDstEntityIndex;
	}
	public int getCktOptDir()
	{
		return ochncOptDir;
	}
	public void setCktOptDir(int optDir)
	{
		ochncOptDir = optDir;
	}
	public boolean isFormerOchncCircuit()
	{
		// True only for an OCHNC circuit type whose optical direction has been set away from the
		// default -1.
		return isOchncCircuit() && ochncOptDir!=-1;
	}
	protected void setTunnelsAllowed(boolean b) { tunnelsAllowed=b; }
	protected boolean getTunnelsAllowed() { return tunnelsAllowed; }
    public void setGroomingEnd(INetElement src) {
		groomingEnd = src;
    }
    public INetElement getGroomingEnd() {
		return groomingEnd;
    }

	public void setTsi(boolean b) {
		tsi = b;
	}
	public boolean Tsi() {
		return tsi;
	}

	//------------------------------Primary Member Methods------------------------------


// sameStsRouting(), setSameStsRouting(), setStsToUse() and 
// allStsToUse() needs to be revisited as to which "member" they should be
// calling getActiveMember() or getMember(0). 

	public void setSameStsRouting(boolean b)
	{
		// These STS settings are forwarded to the active member, like the other per-member
		// settings.
		getActiveMember().setSameStsRouting(b);
	}

	public boolean sameStsRouting()
	{
		return getActiveMember().sameStsRouting();
	}

	public void setStsToUse(int sts)
	{
		getActiveMember().setStsToUse(sts);
	}

    public LinkedList allStsToUse()
    {
		return getActiveMember().allStsToUse();
	}

    //-------------------------Config Collection Access Methods-------------------------
    public Set getAdjacencyNodes() {
		return adjNodes;
    }
    public void addAdjacencyNode(INetElement elem) {
		adjNodes.add(elem);
    }
    public void addAdjacencyNodes(Collection elements) {
		adjNodes.addAll(elements);
    }
    public void addAdjacencyLink(INetLink link) {
		// The reverse link, when the Network singleton finds one, and both endpoints are added as
		// well. This keeps adjNodes covering the ends of every link added through this method.
		adjLinks.add(link);

		INetLink reverse = Network.instance().findReverseLink(link);
		if (reverse != null)
			adjLinks.add(reverse);

		adjNodes.add(link.getSrc());
		adjNodes.add(link.getDst());
    }
    public void addAdjacencyLinks(Collection links) {
		// Each element must be an INetLink, or the cast throws ClassCastException; each one goes
		// through addAdjacencyLink, so reverses and endpoints are added too.
		Iterator itr = links.iterator();
		INetLink link;
		while (itr.hasNext()) {
			link = (INetLink)itr.next();
			addAdjacencyLink(link);
		}
    }
    public Set getAdjacencyLinks() {
		return adjLinks;
    }
	public void setLineProtInPath(boolean linePathInPath) {
		this.lineProtInPath = linePathInPath;
	}
	public boolean getLineProtInPath() {
		return lineProtInPath;
    }
	public RouteLog getLog() {
		return routeLog;
	}

	//----------------------------------Globals Methods----------------------------------
	public void setOptimalPath(boolean b) {

		optimalPath = b;
	}
	public boolean needOptimalPath() {

		return optimalPath;
	}
	
	//-----------------------Primary Member Group Config Methods------------------------

    public int getMemberCount()
	{
		// Counts the members of the forward drop's active member group only.
		return getActiveDropPrefs().getActiveMemberGroupPrefs().getMemberCount();
	}
	public int getCircuitSize()
	{
		// Circuit size and bandwidth are the same stored value, the active member group's member
		// bandwidth.
		return getBandwidth();
		// the sts count for the active member is the circuit size
	}
	public int getBandwidth()
	{
		return getActiveDropPrefs().getActiveMemberGroupPrefs().getMemberBandwidth();
		// the sts count for the active member is the circuit size
	}

    public void setCircuitSize(int count)
    {
		getActiveDropPrefs().getActiveMemberGroupPrefs().setMemberBandwidth(count);
    }
	// The method implies set to all members.. We only have one member
	public void setCircuitSizeToAllMembers(int count)
	{
		// Unlike setCircuitSize, which changes only the active group, this sets the bandwidth on
		// every member group of the forward drop.
		Iterator itr = getActiveDropPrefs().getMemberGroupPrefs().iterator();

		while(itr.hasNext())
		{
			MemberGroupPrefs mgp = (MemberGroupPrefs)itr.next();
			mgp.setMemberBandwidth(count);
		}
	}
	/**
	 *  if this is true then no detailed timeslot info , vertical graph , tsi computation is done.
	 *  Just the connectivity of link is checked to find the path.
	 *
	 */
	public void setPathOnly(boolean b)
	{
		// Path-only mode is stored as a bandwidth of 29. setPathOnly(false) changes nothing, and a
		// later setCircuitSize with any other value turns path-only off.
		if(b)
			setCircuitSize(29);
	}
	public boolean getPathOnly()
	{
		return getCircuitSize() == 29;
	}

	// assuming that only one single destination point
	public INetElement getDst()
	{
		return getActiveDropPrefs().getDrop();
	}

	public void setDst(INetElement ne)
	{
		getActiveDropPrefs().setDrop(ne);
	}

	public INetElement getSecDst()
	{
		return getActiveDropPrefs().getSecondaryDrop();
	}

	public void setSecDst(INetElement ne)
	{
		getActiveDropPrefs().setSecondaryDrop(ne);
	}

	//-------------------------------Primary Member Methods-----------------------------

   //we don't have multiple members ( we assume we have only one member per circuit)
   // Interface and the calling code needs to be revisited
	protected MemberPrefs getActiveMember() {
		// Goes through the forward drop, its active member group and that group's active member,
		// so it throws NullPointerException while fwdDropPrefs is null.
		return getActiveDropPrefs().getActiveMemberGroupPrefs().getActiveMember();
	}

	protected int getPrimaryOptimizationCriterion() {
		return getActiveMember().getPrimaryOptimizationCriterion();
	}
    //-------------------------------Getter/Setter-------------------------------------

	protected int getPathProtection() {
		return getActiveMember().getPathProtection();
	}
	public int getDiversityOption() {
		return getActiveMember().getDiversityOption();
	}
	public void setDiversityOption(int opt) {
		getActiveMember().setDiversityOption(opt);
	}
	public void setDri(boolean dri) {
		 // Protection is one int, so DRI and PCA overwrite each other. After setDri(true) then
		 // setPcaPref(true) the code is 4, and getDri is false.
		 if(dri)
			 setPathProt(5);
	}
	public boolean getDri() {
		return (getPathProt() == 5);
	}

	public LinkedList getRequiredLinks() {
		return getActiveMember().getRequiredLinks();
	}
	public LinkedList getRequiredNodes() {
		return getActiveMember().getRequiredNodes();
	}
	public Set getExcludeSrgs() {
		return getActiveMember().getExcludeSrgs();
	}
	public Set getProtExcludeSrgs() {
		// Reads the protection member rather than the active member, so it needs protMemberPrefs
		// to exist.
		return protMemberPrefs.getExcludeSrgs();
	}
	public void setExcludeSrgs(Set s) {
		getActiveMember().setExcludeSrgs(s);
	}
	public Set getPreferredLinks() {
		return getActiveMember().getPreferredLinks();
	}
	public Set getRequiredSpans() {
		return getActiveMember().getRequiredSpans();
	}

	public void setRequiredSpans(Collection span) {
		// Despite its name, this adds to the member's required spans rather than replacing them;
		// setExcludeSpans does the same for excluded spans.
		getActiveMember().addRequiredSpans(span);
	}

	public LinkedList getExcludeSpans() {
		return getActiveMember().getExcludeSpans();
	}

	public void setExcludeSpans(LinkedList span) {
		getActiveMember().addExcludeSpans(span);
	}

	protected int getSla() {
		return getActiveMember().getSla();
	}
	public void setSla(int sla) {
		getActiveMember().setSla(sla);
	}

	public void setPcaPref(boolean isPathSelective) {
		if(isPathSelective)
			setPathProt(4);
	}

	public boolean getPcaPref()
	{
		return (getPathProt() == 4);
	}

	public void setPathProt(int protectType) {
		getActiveMember().setPathProtection(protectType);
	}
	public int getPathProt() {
		return getActiveMember().getPathProtection();
	}
	public boolean isUnprotected()
	{
		// Code 2 is tested here and code 3 in isFullyUnprotected, so a prefs with code 3 is not
		// reported as unprotected by this method.
		return getPathProt() == 2;
	}
	public boolean isLoCircuit()
	{
		// True for either the LO or the LO VCAT circuit types.
		return CircuitType.getCircuitType(getCircuitType()).isLoCircuitType() ||
			   CircuitType.getCircuitType(getCircuitType()).isLoVcatCircuitType();
	}

	public boolean isFullyUnprotected()
	{
		return getPathProt()  == 3;
	}

	/**
	* Method to set the properties of the circuit  that this prefs supposed to used for calculating the
	* path for an Overhead circuit.
	*/
	public void setForOhCircuit()
	{
		// No method resets the flag, so it stays set once turned on.
		forOhCircuit = true;
	}
	public boolean forOhCircuit()
	{
		return forOhCircuit;
	}
	

	// if req  entities are set to a primary member, these should be copied to the
	// protection member
	public void setReqEntityList(Collection c) throws ObjDuplicate {
		getActiveMember().setReqEntityList(c);
	}

	public void setReqProtEntityList(Collection c) throws ObjDuplicate
	{
		protMemberPrefs.setReqEntityList(c);
	}

	public LinkedList getReqProtEntityList() {
        // Returns the protection member's required nodes followed by its required links.
        LinkedList list = protMemberPrefs.getRequiredNodes();
        list.addAll( protMemberPrefs.getRequiredLinks() );
		return list;
	}

	public void addExcEntityList(Collection list) throws ObjDuplicate {
		// The collection must be a LinkedList, or the cast throws ClassCastException; the same
		// holds for the other exclude-list setters below.
		getActiveMember().addExcEntityList((LinkedList)list);
	}
	public void setExcEntityList(Collection list) throws ObjDuplicate {
		getActiveMember().setExcEntityList((LinkedList)list);
	}
	public void setExcProtEntityList(Collection list) throws ObjDuplicate
	{
		protMemberPrefs.setExcEntityList((LinkedList)list);
	}

	public void addExcludeLinks(List links) {
		getActiveMember().addExcludeLinks(links);
	}

	public void addExcludeNodes(LinkedList nodes) {
		getActiveMember().addExcludeNodes(nodes);
	}
	public void addExcludeSrgs(Collection srgs) {
		getActiveMember().addSrgs(srgs);
	}

	public void addExcludeLink(INetLink eLink) {
		getActiveMember().addExcludeLink(eLink);
	}

	public void addExcludeNode(INetElement eNode) {
		getActiveMember().addExcludeNode(eNode);
	}

	protected void validateException(RouteException e) throws RouteException {
		// Returns normally only when the exception's number is in ignoredExceptions; any other
		// exception, or every exception while the set is null, is rethrown.
		if(ignoredExceptions != null && ignoredExceptions.contains(new Integer(e.getExceptionNumber())))
			return;
		else
			throw(e);
	}

	public INetLink getRequiredLink(INetElement src) {
		Iterator itr = getActiveMember().getRequiredLinks().iterator();
		// Matches by reference identity on the source element and returns the first required link
		// found, or null if none matches.
		while(itr.hasNext()) {
			INetLink link = (INetLink)itr.next();
			if(link.getSrc() == src)
				return link;
		}
		return null;
	}
	public LinkedList getPreferredLinks(INetElement src) {
		LinkedList list = new LinkedList();
		// Collects every preferred link whose source is the same object as src; the list is empty
		// if none matches.
		Iterator itr = getActiveMember().getPreferredLinks().iterator();
		while(itr.hasNext()) {
			INetLink link = (INetLink)itr.next();
			if(link.getSrc() == src)
				list.add(link);
		}
		return list;
	}
	public LinkedList getRequiredSpans(INetLink link) {
		LinkedList list = new LinkedList();
		// Spans are matched by identity on their link.
		Iterator itr = getActiveMember().getRequiredSpans().iterator();
		while(itr.hasNext()) {
			NetLinkSpan span = (NetLinkSpan) itr.next();
			if(span.getLink() == link)
				list.add(span);
		}
		return list;
	}
	public Map getTsiConstraints(INetElement ne , String sts) {
		return getActiveMember().getTsiConstraints(ne,sts);
	}

	public void setAdjacencyExtractor(AdjacencyExtractor adj) {
		this.adj = adj;
	}
	public AdjacencyExtractor getAdjacencyExtractor() {
		return adj;
	}
	public boolean explorePathCharacterstics() {
		// True only for path protection codes 0 and 1.
		return(getPathProt() == 1 ||
			getPathProt() ==  0);
	}

	public void isUsable(INetLink link) throws xLinkNotUsable {
		getActiveDropPrefs().isUsable(link);
	}

	public String prettyString() {
		// The optimal path flag always prints Yes or No, while tunnel, LAP, TSI and overhead lines
		// appear only when their flag is set. The forward drop's own text comes last.
		String pretty = "\n\tRoute Preferences: ";
		pretty += "Source Node: ";

		if (getSrc() != null)
			pretty += getSrc().prettyString();

		if (getSecSrc() != null) {
			pretty += "\n\tSecondary Source Node: ";
			pretty += getSecSrc().prettyString();
		}

		pretty += "\n\tOptimal Path Required: ";
		if (optimalPath)
			pretty += "Yes";
		else
			pretty += "No";

		if (isTunnel) {
			pretty += "\n\tIs this for Tunnel: ";
			pretty += "Yes";
		}

		if (isLap) {
			pretty += "\n\tIs this for LAP: ";
			pretty += "Yes";
		}

		if (tsi) {
			pretty += "\n\tTSI: ";
			pretty += "Yes";
		}

		if (forOhCircuit) {
			pretty += "\n\tIs this for Overhead Circuit: ";
			pretty += "Yes";
		}

		pretty += getActiveDropPrefs().prettyString();

		return pretty;
	}
	public void setOVcatAltDrops( INetCircuitEnd[] alternates)
    {
	    // A null array clears the alternates. A null entry is kept as a null placeholder so later
	    // indices still match the drops.
	    if (alternates == null) {
		    altDropElements = null;
		    return ;
	    }

        int size = alternates.length;
		altDropElements = new LinkedList();
		for (int i = 0; i < size; i++) {
			if (alternates[i] != null)
                altDropElements.add(alternates[i].getNetElement());
			else
                altDropElements.add(null);
		}
        // The first alternate becomes the secondary drop; for an empty array getSecVcatDrop(0)
        // returns null because 0 is not below size 0.
        setSecDst(getSecVcatDrop(0));
    }
	public void setOvcatDrops( INetCircuitEnd[] drops )
    {
	    if (drops == null) {
		    ovcat_drops = null;
		    drop_elements = null;
		    return ;
		}

		// Unlike the alternates, every entry here must be non-null because getNetElement is called
		// on each one.
		int size = drops.length;
		ovcat_drops = new LinkedList();
		drop_elements = new LinkedList();
		for (int i = 0; i < size; i++) {
			ovcat_drops.add(drops[i]);
            drop_elements.add(drops[i].getNetElement());
        }
        // The first drop becomes the main drop; an empty array sets the drop to null.
        setDst(getVcatDrop(0));
    }
	public List getOvcatDrops()
    {
		return ovcat_drops;
    }
    public List getOvcatElements()
    {
        return drop_elements;
    }
    public INetElement getVcatDrop(int index)
    {
        INetElement result = null;
        // An index at or past the end gives null. This needs setOvcatDrops to have been called
        // with a non-null array, since a null list throws here.
        if (index < drop_elements.size())
            result = (INetElement) drop_elements.get(index);
        return result;
    }
    public INetElement getSecVcatDrop(int index)
    {
        INetElement result = null;
        // Same rule for alternates: it needs setOVcatAltDrops with a non-null array, and an index
        // past the end gives null.
        if (index < altDropElements.size())
            result = (INetElement) altDropElements.get(index);
        return result;
    }
	//------------------------------------Data structures ------------------------------

	     public void setIgnoreSRLG(boolean b) { ignoreSRLG=b; }
	     public boolean getIgnoreSRLG() { return ignoreSRLG; }

		 /**
		  * Timeslot violation checking defaults to off and is carried over by the copy
		  * constructor.
		  */
		 public void setTsValidation(boolean b) { checkTsViolations=b; }
	     public boolean getTsValidation() { return checkTsViolations; }
}
