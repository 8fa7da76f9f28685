/*
 * Works out, for one circuit node, which way each of its connection paths runs (originating,
 * terminating or bidirectional) and brings the node's endpoints and spans into line with that.
 * Each connection type has a fixed forward table indexed by connection path. A single
 * forward/backward flag swaps originating and terminating in it, so reversing a node is just
 * toggling that flag. A run calls start() to compute locks, then the setNodeRoutingDirTo* methods
 * to choose the flag, then setEndpointsToRoutingDir and setSpansToRoutingDir to apply it.
 * lockSpansAtPeerNodes pushes each directed span to the peer node as a lock, and allSpansAreValid
 * checks the result. UPSR DC nodes with two originating bi-spans get a separate realignment walk
 * along neighbouring nodes, guarded by the state field.
 */
package sellatix.cms.ncp;

import sellatix.cms.topo.DwdmNetLink;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.LmpDataLinkNetLink;
import sellatix.cms.topo.VirtualNetLink;
import sellatix.util.SDebug;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

///////////////////////////////////////////////////////////////////////////////
//  NodeRoutingDirection is used to model the abstraction of routing direction
//  at a circuit node.  It determines the routing direction of the connection 
//  paths at the node, and provides method to set and/or validate routing 
//  direction at that node.  An important algorithm it supports is propagation 
//  of locally locked routing direction (ingress or egress), which accounts for 
//  lack of bidirectional connections; e.g. the decision made by a Drop node to
//  imply the routing direction of a Head node.
///////////////////////////////////////////////////////////////////////////////

public class NodeRoutingDirection {
  /**
   * One debug channel shared by all instances; dbgOn also turns output on when the package-wide
   * debug flag is set.
   */
  private static SDebug db = new SDebug("NodeRoutingDirection");
  
  //---------------------------------------------------------------------------
  private NetCircuitNode cktNode;
  /**
   * When true, path directions come straight from the forward table; when false, getPathRoutingDir
   * swaps ORIGINATING and TERMINATING.
   */
  private boolean nodeRoutingDirIsForward;
  
  /**
   * Set in start(); while true, every setter and applier returns early, circuit-info locks stay
   * cleared, and reverseRoutingDir throws.
   */
  private boolean lockedConn;
  
  /**
   * Path ends of this node that the circuit info names as source or drop; if several match, the
   * last one in path order wins.
   */
  private NetCircuitEnd ciLockedSourceEndpt;		// circuit info locks
  private NetCircuitEnd ciLockedDropEndpt;
  /**
   * Whether a node-drop endpoint built for this network element would count as the circuit-info
   * source or drop.
   */
  private boolean ciLockedSourceNodeDrop; 
  private boolean ciLockedDropNodeDrop;
  
  /**
   * Only one span is held, so a later lock from another peer replaces an earlier one.
   */
  private NetCircuitSpan lockedSpan;   // locked by adjacent node(s)
  /**
   * Kept only so prettyPrint can report the first span that failed allSpansAreValid.
   */
  private NetCircuitSpan invalidSpan;  // for debugging
  /**
   * Kept only so prettyPrint can report the last span that changeNetLinkDir could not reverse.
   */
  private NetCircuitSpan unreversibleSpan; //for debugging
  /**
   * IDLE after construction, STARTED after start(); addLockedSpan ignores locks once FINISHED or
   * REALIGNED, and the UPSR DC walk stops at a peer that is REALIGNING or REALIGNED.
   */
  private static final int IDLE=0;
  private static final int STARTED=1;
  private static final int FINISHED=2;
  private static final int REALIGNING=3;
  private static final int REALIGNED=4;
  private int state;
  
  /**
   * The last endpoint whose connection path index lookup failed; prettyPrint reports it.
   */
  private NetCircuitEnd missingPath; // special exception condition
  
  //---------------------------------------------------------------------------
  //  CONSTRUCTOR AND RESET
  //---------------------------------------------------------------------------
  public NodeRoutingDirection(NetCircuitNode pCktNode) {
    cktNode = pCktNode;
    // Sets only the flag; endpoints and spans are not touched here.
    setNodeRoutingDirToForward();  // init routing dir to forward
    lockedConn = false;		   // init to not locked

    ciLockedSourceEndpt = null;    // init to not circuit info locked
    ciLockedDropEndpt   = null;
    ciLockedSourceNodeDrop = false;
    ciLockedDropNodeDrop   = false;
    
    lockedSpan = null;
    invalidSpan = null;
    unreversibleSpan = null;
    state = IDLE;
    missingPath = null;
  }
  //---------------------------------------------------------------------------
  public void start () {
    if ( dbgOn() )
      debug("Starting NodeRoutingDirection at " + getNodeName() );
    
    // Must come before initCircuitInfoLocks, which returns early with all locks cleared when the
    // connection is locked.
    lockedConn = isUnidirectionalConnType() || connectionlessLapLinkNode();
    initCircuitInfoLocks();
    
    // Clears the results of an earlier run so stale locks and error spans are not carried into
    // this one.
    lockedSpan = null;
    invalidSpan = null;
    unreversibleSpan = null;
    state = STARTED;
    missingPath = null;
  }
  //---------------------------------------------------------------------------
  private void startRealignment () {
    if ( dbgOn() )
      debug("Starting realignment at " + getNodeName() );
    
    // Only the neighbour lock is cleared; invalidSpan and unreversibleSpan stay for reporting.
    lockedSpan = null;
    state = REALIGNING;
  }
  //---------------------------------------------------------------------------
  private void initCircuitInfoLocks () {
    ciLockedSourceEndpt = null; // init to not circuit info locked
    ciLockedDropEndpt   = null;
    ciLockedSourceNodeDrop = false;
    ciLockedDropNodeDrop   = false;
    
    // A locked node keeps all circuit-info locks cleared, so hasCiLockedSource and hasCiLockedDrop
    // return false for it.
    if ( lockedConn ) return;
    
    // Every connection path end is checked against the circuit info; an end can set both the
    // source and the drop lock.
    List list = cktNode.getConnectionPathEnds();
    Iterator itr = list.iterator();
    while ( itr.hasNext() ) {
      NetCircuitEnd end = (NetCircuitEnd) itr.next();
      if ( isCircuitInfoSource(end) ) ciLockedSourceEndpt = end;
      if ( isCircuitInfoDrop(end) )   ciLockedDropEndpt   = end;
    }
    
    // The node-drop endpoint is built here only so the circuit can be asked whether such an
    // endpoint is its source or drop.
    NetCircuitEnd end = NetCircuitEndFactory.createNodeDrop(
    		getCircuit().getCircuitType(), getNetElement());
    if ( isCircuitInfoSource(end) ) ciLockedSourceNodeDrop = true;
    if ( isCircuitInfoDrop(end) )   ciLockedDropNodeDrop   = true;
  }
  //---------------------------------------------------------------------------
  public void setNodeRoutingDirToCiSource () {
    // Does nothing unless a source lock exists; a locked connection keeps its fixed direction.
    if ( !hasCiLockedSource() || hasLockedConn() ) return;
    
    if ( dbgOn() )
      debug("setNodeRoutingDirToCiSource() at " + getNodeName());
    
    boolean needToReverse = false;
    // An explicit source endpoint takes precedence over the node-drop flag.
    if ( ciLockedSourceEndpt != null ) { // simplex connections
      // The source endpoint's path must be TERMINATING at this node; a bidirectional or missing
      // path counts as satisfied, so it never forces a reversal.
      if ( !checkPathRoutingDir(ciLockedSourceEndpt, 
    		   eSpanDirection.TERMINATING) ) 
    	  needToReverse = true;
    }
    
    else if ( ciLockedSourceNodeDrop ) { // head or drop nodes
      // The required direction of path 0 depends on the bi-span count: one bi-span needs
      // ORIGINATING, two need TERMINATING, and any other count leaves the flag alone.
      if ( cktNode.getBiSpans().size() == 1) {
    	// this is drop node
        if ( getPathRoutingDir(0) != eSpanDirection.ORIGINATING )
          needToReverse = true;
      }
      else if ( cktNode.getBiSpans().size() == 2 ) {
        // this is head node
        if ( getPathRoutingDir(0) != eSpanDirection.TERMINATING )
          needToReverse = true;
      }
    }
  
    // Only the flag is toggled; endpoints and spans follow only when setEndpointsToRoutingDir and
    // setSpansToRoutingDir run afterwards.
    if ( needToReverse ) reverseNodeRoutingDir();
  }
  //---------------------------------------------------------------------------
  public void setNodeRoutingDirToCiDrop () {
    // hasCiLockedDrop counts the node-drop flag only on a node with one bi-span, the same
    // condition the branch below tests.
    if ( !hasCiLockedDrop() || hasLockedConn() ) return;
    
    if ( dbgOn() )
      debug("setNodeRoutingDirToCiDrop() at " + getNodeName() );
    
    boolean needToReverse = false;
    // The explicit drop endpoint is used only when neither node-drop flag is set, and its path
    // must then be ORIGINATING; otherwise a one-bi-span node with the drop flag needs path 0
    // TERMINATING.
    if ( ciLockedDropEndpt != null && !ciLockedDropNodeDrop && 
    		 !ciLockedSourceNodeDrop ) { // simplex connections
      if ( !checkPathRoutingDir(ciLockedDropEndpt, 
    		   eSpanDirection.ORIGINATING) ) 
    	  needToReverse = true;
    }
    
    else if ( ciLockedDropNodeDrop && cktNode.getBiSpans().size() == 1) {
      // this is drop node
      if ( getPathRoutingDir(0) != eSpanDirection.TERMINATING )
    	  needToReverse = true;
    }
    
    // As with the source lock, only the flag changes here.
    if ( needToReverse) reverseNodeRoutingDir();
  }
  //---------------------------------------------------------------------------
  public void setNodeRoutingDirToLockedSpan () {
    // Applies the span a peer pushed via addLockedSpan; the lock is ignored on a locked
    // connection.
    if ( !hasLockedSpan() || hasLockedConn() ) return;
    
    if ( dbgOn() )
      debug("setNodeRoutingDirToLockedSpan() at " + getNodeName() );
    
    // findRoutingDir gives the direction this node needs for the span, and the flag is flipped if
    // the span's path disagrees.
    eSpanDirection dir = cktNode.findRoutingDir(lockedSpan);
    if ( !checkPathRoutingDir(lockedSpan, dir) ) {
      reverseNodeRoutingDir();
    }
  }
  //---------------------------------------------------------------------------
  public void lockSpansAtPeerNodes()  {
    // pathIndex advances for every end, including skipped ones, so it always matches the end's
    // position in the list.
    int pathIndex = 0;
    List paths = cktNode.getConnectionPathEnds();
    Iterator itr = paths.iterator();
    while ( itr.hasNext() ) {
      NetCircuitEnd end = (NetCircuitEnd) itr.next();
      // Bidirectional paths impose no direction, so they are never pushed to a peer.
      if ( getPathRoutingDir(pathIndex++) == eSpanDirection.BIDIRECTIONAL )
        continue;
      
      NetCircuitSpan span = cktNode.getSpanFromCktEnd(end);
      // Ends that have no span to a peer are skipped.
      if ( span == null ) continue;
      
      NetCircuitNode peerNode = cktNode.spanGetPeer(span);
      if ( peerNode != null ) {
        // The peer may ignore the lock if it is finished, realigned or has a locked connection.
        peerNode.nodeRoutingDir.addLockedSpan(span);
      }
    }
  }
  //---------------------------------------------------------------------------
  private void addLockedSpan(NetCircuitSpan span) {
    // Once a node is finished or realigned, its direction is settled and later locks are dropped.
    if ( finished() || realigned() || hasLockedConn() )
      return;
    
    if ( dbgOn() ) 
      debug("addLockedSpan() at " + getNodeName() );
    
    // Overwrites any earlier lock, so only the last span pushed is applied.
    lockedSpan = span;     
  }
  //---------------------------------------------------------------------------
  public void reverseRoutingDir() throws IncorrectCircuitState {
    // A locked connection has a fixed direction, so reversing it is refused with
    // IncorrectCircuitState.
    if ( lockedConn ) {
      throw new IncorrectCircuitState(
    		  "The node's routing direction is unidirectional.");
    }
    
    if ( dbgOn() )
      debug("Reversing node routing direction at " + getNodeName() );
	
    // The flag must flip first, because both appliers read path directions through it.
    reverseNodeRoutingDir();
    setEndpointsToRoutingDir();
    setSpansToRoutingDir();
  }
  //---------------------------------------------------------------------------
  public void setEndpointsToRoutingDir() {
    // A locked connection keeps its endpoints as they are.
    if ( lockedConn ) return;
    
    if ( dbgOn() )
      debug("Setting endpoints to routing direction at " + getNodeName() );
	
    List sources = cktNode.getSources();
    ListIterator itr = sources.listIterator();
    while ( itr.hasNext() ) {
      NetCircuitEnd endpt = (NetCircuitEnd) itr.next();
      // Circuit-info sources are never converted, whatever their path direction.
      if ( isCircuitInfoSource(endpt) ) continue; // locked
      
	  int pathIndex;
      try {
    	  pathIndex = cktNode.getConnectionPathIndex(endpt);
      }
      
      catch (ConnectionPathNotFound ex) {
    	  // A missing path is recorded for prettyPrint and that endpoint is left unchanged.
    	  setPathNotFoundError(endpt);
    	  continue;
      }
      
      // A source sitting on a path that originates at this node becomes a drop.
      if ( getPathRoutingDir(pathIndex) == eSpanDirection.ORIGINATING ) {
        cktNode.changeSourceToDrop(endpt);
      }
    }
    
    List drops = cktNode.getDrops();
    itr = drops.listIterator();
    while ( itr.hasNext() ) {
      NetCircuitEnd endpt = (NetCircuitEnd) itr.next();
      // Circuit-info drops are likewise never converted.
      if ( isCircuitInfoDrop(endpt) ) continue; // locked
      
      int pathIndex;
      try {
    	  pathIndex = cktNode.getConnectionPathIndex(endpt);
      }
      
      catch (ConnectionPathNotFound ex) {
    	  setPathNotFoundError(endpt);
    	  continue;
      }
      
      // A drop sitting on a path that terminates at this node becomes a source.
      if ( getPathRoutingDir(pathIndex) == eSpanDirection.TERMINATING ) {
        cktNode.changeDropToSource(endpt);
      }
    }
  }
  //---------------------------------------------------------------------------
  // records the span if reversal of a non-disposed span fails
  public void setSpansToRoutingDir() {
    if ( lockedConn ) return;
    
    if ( dbgOn() )
      debug("Setting spans to routing direction at " + getNodeName());
    
    // The map pairs each span of the node with the direction the node needs for it.
    HashMap map = cktNode.getSpansRoutingDirMap();
    Set c = map.keySet();
    Iterator itr = c.iterator();
    while ( itr.hasNext() ) {
      NetCircuitSpan span = (NetCircuitSpan) itr.next();
      // Disposed spans are left alone.
      if ( span.disposed() ) {
    	if ( dbgOn() ) 
    	  debug("Skipping disposed span: " + span.prettyString());
        continue;
      }
      
      // A span whose path disagrees with its required direction has its link reversed by the
      // circuit.
      if ( !checkPathRoutingDir(span, (eSpanDirection)map.get(span) ) ) {
        if ( dbgOn() ) debug("Changing span direction");
    	
        // changeNetLinkDir returns the reversed span, or null when it cannot reverse; only the
        // last failure is kept.
        NetCircuitSpan revSpan = getCircuit().changeNetLinkDir(span);
        if ( revSpan == null ) {
          if ( dbgOn() ) 
            debug("ERROR-Unreversible span: " + span.prettyString());
          unreversibleSpan = span;
        }
      }
    }
  }
  //---------------------------------------------------------------------------
  public boolean allSpansAreValid() {
    // A node without a connection has no path directions to check, so it is always valid.
    if ( connectionlessLapLinkNode() ) return true;
    
    if( dbgOn() )
      debug("Validating span routing direction at " + getNodeName());
    
    HashMap map = cktNode.getSpansRoutingDirMap();
    Set c = map.keySet();
    Iterator itr = c.iterator();
    while ( itr.hasNext() ) {
      NetCircuitSpan span = (NetCircuitSpan) itr.next();
      // Disposed, internal, and virtual, DWDM or LMP data-link spans are not validated.
      if (span.disposed() || 
    		  span.getLink() instanceof VirtualNetLink ||
    		  span.getLink() instanceof DwdmNetLink || 
    		  span.getLink() instanceof LmpDataLinkNetLink || 
    		  span.isInternalSpan()) {
    	  if ( dbgOn() ) 
    		  debug("Skipping disposed or Internal or VL based span: " + span.prettyString());
    	  continue;
      }
      
      if ( !checkPathRoutingDir(span, (eSpanDirection)map.get(span)) ) {
        if ( dbgOn() ) debug("ERROR: Invalid span direction detected");
        // Validation stops at the first bad span, which is kept for prettyPrint.
        invalidSpan = span;
        return false;
      }
    }
      
    return true;
  }
  //---------------------------------------------------------------------------
  private boolean checkPathRoutingDir (NetCircuitSpan span, 
		  eSpanDirection reqdDir) {
    // Resolves the span to this node's endpoint on it, then checks that endpoint's path.
    return checkPathRoutingDir( cktNode.getSpanEndpoint(span), reqdDir );
  }
  //---------------------------------------------------------------------------
  private boolean checkPathRoutingDir (NetCircuitEnd endpoint,
		  eSpanDirection reqdDir) {
    // A bidirectional requirement is met by any path direction.
    if ( reqdDir == eSpanDirection.BIDIRECTIONAL ) return true;
    
    NetCircuitEnd end = endpoint;
    int pathIndex;
    try {
    	pathIndex = cktNode.getConnectionPathIndex(end);
    }
    catch (ConnectionPathNotFound ex) {
    	setPathNotFoundError(endpoint);
    	// A missing path is recorded but counts as satisfied, so it never triggers a reversal or a
    	// validation failure.
    	return true;
    }
    
    eSpanDirection dir = getPathRoutingDir(pathIndex);
    // For example, required TERMINATING with path ORIGINATING fails, while path BIDIRECTIONAL or
    // TERMINATING passes.
    if ( dir != reqdDir && dir != eSpanDirection.BIDIRECTIONAL) return false;
    
    return true;
  }
  //---------------------------------------------------------------------------
  public boolean hasLockedConn() { return lockedConn; }
  //---------------------------------------------------------------------------
  public boolean hasCiLockedSource() {
	  return ciLockedSourceEndpt != null || ciLockedSourceNodeDrop;
  }
  //---------------------------------------------------------------------------
  public boolean hasCiLockedDrop() {
    // The node-drop flag counts as a drop lock only on a node with one bi-span.
    return ( ciLockedDropEndpt != null ||
		(ciLockedDropNodeDrop && cktNode.getBiSpans().size() == 1) );
  }
  //---------------------------------------------------------------------------
  public boolean hasLockedSpan() {
    return ( lockedSpan != null );
  }
  //---------------------------------------------------------------------------
  public boolean hasUnreversibleSpan() {
    return ( unreversibleSpan != null );
  }
  //---------------------------------------------------------------------------
  public void finish() {
    // After this, addLockedSpan ignores any further locks from peers.
    state = FINISHED;
  }
  //---------------------------------------------------------------------------
  private boolean finished() {
    return ( state == FINISHED );
  }
  //---------------------------------------------------------------------------
  private void finishRealignment() {
    if ( dbgOn() )
      debug("Finished realignment at " + getNodeName());
    
    state = REALIGNED;
  }
  //---------------------------------------------------------------------------
  private boolean realigning() {
    return ( state == REALIGNING );
  }
  //---------------------------------------------------------------------------
  private boolean realigned() {
    return ( state == REALIGNED );
  }
  //---------------------------------------------------------------------------
  public eSpanDirection getPathSpliceDir(int pathIndex) {
      // Uses the forward table without the node flag, so a reversed node still reports its forward
      // directions; non-unidirectional types are always bidirectional.
      if ( isUnidirectionalConnType() )
        return getFwdPathRoutingDir(pathIndex);

      return eSpanDirection.BIDIRECTIONAL;
    }
  //---------------------------------------------------------------------------
  protected eSpanDirection getPathRoutingDir(int pathIndex) {
    // For example, on a two-way node path 0 is TERMINATING when the flag is forward and
    // ORIGINATING when it is backward.
    eSpanDirection virtualDir = getFwdPathRoutingDir(pathIndex);
    if ( nodeRoutingDirIsForward ) return virtualDir;

    // flip the routing direction depending on nodeRoutingDirIsForward
    return getOppositeRoutingDir(virtualDir);
  }
  //---------------------------------------------------------------------------
  private eSpanDirection getFwdPathRoutingDir (int pathIndex) {
    // For an unknown connection type the table is null, so reading its length throws
    // NullPointerException; prettyPrint catches this and prints "???".
    eSpanDirection[] fwdRoutingDirTbl = getFwdRoutingDirTbl();
    int last = fwdRoutingDirTbl.length-1;
    // Indexes past the end reuse the last entry; on a one-way node, path 5 reads entry 2,
    // ORIGINATING. Negative indexes are not clamped.
    if ( pathIndex > last ) pathIndex = last; // clamp to last table entry
    
    return fwdRoutingDirTbl[pathIndex];
  }
  //---------------------------------------------------------------------------
  private eSpanDirection[] getFwdRoutingDirTbl () {
    eSpanDirection[] fwdRoutingDirTbl;
    
    // The connection type number selects one static table; 17 and any value above 20 fall to the
    // default.
    int connType = cktNode.getConnectionType();
    switch ( connType ) {
    case 0:
      fwdRoutingDirTbl = onewayFwdRoutingDirTbl;
      break;
    case 1:
      fwdRoutingDirTbl = twowayFwdRoutingDirTbl;
      break;
    case 2:
      fwdRoutingDirTbl = upsrFwdRoutingDirTbl;
      break;
    case 3:
      fwdRoutingDirTbl = upsrUpsrFwdRoutingDirTbl;
      break;
    case 4:
      fwdRoutingDirTbl = upsrHeadFwdRoutingDirTbl;
      break;
    case 5:
      fwdRoutingDirTbl = upsrDropFwdRoutingDirTbl;
      break;
    case 6:
      fwdRoutingDirTbl = upsrDcFwdRoutingDirTbl;
      break;
    case 7:
      fwdRoutingDirTbl = upsrEnFwdRoutingDirTbl;
      break;
    case 8:
      fwdRoutingDirTbl = etherStitchFwdRoutingDirTbl;
      break;
    case 9:
      fwdRoutingDirTbl = monitorFwdRoutingDirTbl;
      break;
    case 10:
      fwdRoutingDirTbl = upsrDriFwdRoutingDirTbl;
      break;
    case 11:
      fwdRoutingDirTbl = upsrIdriFwdRoutingDirTbl;
      break;
    case 12:
      fwdRoutingDirTbl = ochncTwowayFwdRoutingDirTbl;
      break;
    case 13:
      fwdRoutingDirTbl = blsrIdriFwdRoutingDirTbl;
      break;
    case 14:
      fwdRoutingDirTbl = upsrBlsrIdriFwdRoutingDirTbl;
      break;  
    case 15:
      fwdRoutingDirTbl = blsrDcFwdRoutingDirTbl;
      break;
    case 16:
      fwdRoutingDirTbl = upsrBlsrDcFwdRoutingDirTbl;
      break;
    case 18:
    	fwdRoutingDirTbl = diagnosticFwdRoutingDirTbl;
    	    	break;
    case 19:
    	fwdRoutingDirTbl = ochTrailProtFwdRoutingDirTbl;
    	break;
    case 20:
    	fwdRoutingDirTbl = ochncTwowaySplitterFwdRoutingDirTbl;
    	break;
    default:
      // A null table reaches the caller, which fails when it reads the table.
      fwdRoutingDirTbl = null;
      if ( dbgOn() )
        debug("getFwdRoutingDirTbl: ERROR! Can't find fwdRoutingDirTbl, connType=" 
            + connType );
    }
    
    return fwdRoutingDirTbl;
  }
//---------------------------------------------------------------------------
  public boolean illegalUpsrDcNode () {
    // Only connection type 6, which uses the UPSR DC table, can be illegal.
    if ( cktNode.getConnectionType() != 6 )
      return false;
    
    // Counts the bi-spans whose required direction at this node is ORIGINATING.
    LinkedList stems = cktNode.getBiSpans();
    ListIterator itr = stems.listIterator();
    int connPathsDown = 0;
    while ( itr.hasNext() ) {
      NetCircuitSpan span = (NetCircuitSpan) itr.next();
      if ( cktNode.findRoutingDir(span) == eSpanDirection.ORIGINATING )
        connPathsDown++;
    }
    // Exactly two originating bi-spans make the node illegal; one or none do not.
    return ( connPathsDown == 2 );
  }
  //---------------------------------------------------------------------------
  // realigns the bi-spans of an UPSR DC node whose two bi-spans both originate
  public void realignUpsrDcNode () {
    // Only an illegal UPSR DC node is realigned.
    if ( !illegalUpsrDcNode() ) return;
    
    if ( dbgOn() )  
      debug("realignUpsrDcNode("+getNodeName()+")");
    
    LinkedList stems = cktNode.getBiSpans();
    ListIterator itr = stems.listIterator();
    while ( itr.hasNext() ) {
      NetCircuitSpan span = (NetCircuitSpan) itr.next();
      // Each bi-span is walked separately; the second walk restarts this node but stops at any
      // peer the first walk already realigned.
      realignUpsrDcBiSpan(span);
    }
  }
  //---------------------------------------------------------------------------
  private void realignUpsrDcBiSpan(NetCircuitSpan span) {
    if ( dbgOn() )  
      debug("realignUpsrDcBiSpan("+span.availSpan.prettyString()+")");
    
    // The walk moves node by node along the span chain, and each step hands the peer the span as a
    // lock.
    NetCircuitNode currNode = cktNode;
    NodeRoutingDirection currRoutingDir = currNode.nodeRoutingDir;
    // Clears this node's lock, so the first pass of the loop applies nothing here.
    currRoutingDir.startRealignment();
    
    while ( true ) {
      // A peer reached in the walk applies the span locked by the previous node, then updates its
      // endpoints and spans to match.
      if ( currRoutingDir.hasLockedSpan() ) {
    	currRoutingDir.setNodeRoutingDirToLockedSpan();
    	currRoutingDir.setEndpointsToRoutingDir();
    	currRoutingDir.setSpansToRoutingDir();
      }
      
      // A null span means the previous connection had no single input span to follow, so the walk
      // ends here.
      if ( span == null ) {
        if ( dbgOn() ) 
          debug("realignUpsrDcBiSpan: Reached terminal node at " + 
        		  currNode.getName());
        
        currRoutingDir.finishRealignment();
        return;
      }
      
      NetCircuitNode peerNode = currNode.spanGetPeer(span);
      NodeRoutingDirection peerRoutingDir = peerNode.nodeRoutingDir;
      // A peer already in or done with realignment means the walk has looped back, so it stops
      // without finishing the current node.
      if ( peerRoutingDir.realigned() || peerRoutingDir.realigning() ) {
        if ( dbgOn() ) 
          debug("realignUpsrDcBiSpan: Looped back to " + currNode.getName());
        return;
      }
      
      // The peer's connection list is set up first, because the connection lookups below read it.
      peerNode.setupConnListOnDiscovery();
      
      // downConn outputs onto the span and upConn takes it as input; the walk needs both to go
      // further.
      Connection downConn = peerNode.findConnectionWithOutput(span);
      Connection upConn   = peerNode.findConnectionWithInput(span);
      
      if ( dbgOn() ) {
        debug("currNode = " + currNode.getName() );
        debug("peerNode = " + peerNode.getName() );
        
        debug("downConn:");
        if ( downConn != null ) downConn.prettyString(db);
        
        debug("upConn:");
        if ( upConn != null ) upConn.prettyString(db);
      }
      
      // A missing connection on either side stops the walk at the current node.
      if ( downConn == null || upConn == null ) {
        if ( dbgOn() ) 
          debug("realignUpsrDcBiSpan: Hit unidirectional connection at " +
        		  peerNode.getName());
        
        currRoutingDir.finishRealignment();
        return;
      }
      
      // IF, the current node sees this span as an upsr-dc source, then the
	  // span needs to be reversed
      if ( currNode.findRoutingDir(span) == eSpanDirection.ORIGINATING ) {
        if ( dbgOn() ) debug("realignUpsrDcBiSpan: Reversing biSpan direction");
        // The reversed span replaces the old one and is the span handed to the peer as a lock
        // below.
        span = getCircuit().changeNetLinkDir(span);
        if ( span == null ) {
          if ( dbgOn() ) debug(
        		  "realignUpsrDcBiSpan: changeNetLinkDir() failure; aborting...");
          // On failure the walk stops, leaving the current node in REALIGNING.
          return;
        }
      }
      
      // The current node is marked realigned before moving to the peer.
      currRoutingDir.finishRealignment();
      
      // The walk does not pass a selector connection, and the peer is not realigned.
      if (    ( downConn instanceof SelectorConnection )
    	   || ( upConn   instanceof SelectorConnection ) ) {
        if ( dbgOn() ) 
          debug("realignUpsrDcBiSpan: Hit selector at " + peerNode.getName());
        return;
      }

      peerRoutingDir.startRealignment();
      
      // Called after startRealignment, so the peer is in REALIGNING and the lock is accepted
      // unless its connection is locked.
      peerRoutingDir.addLockedSpan(span);
      
      // The walk continues on downConn's only input span; if there is not exactly one, the next
      // pass finishes the peer and ends.
      if ( downConn.getInSpans().size() == 1 )
    	span = (NetCircuitSpan)downConn.getInSpans().get(0);
      else
        span = null;
      
      // The peer becomes the current node for the next pass.
      currNode = peerNode;
      currRoutingDir = peerRoutingDir;
    }
  }
  //---------------------------------------------------------------------------
  public static eSpanDirection getOppositeRoutingDir
                                  (eSpanDirection direction) {
    // BIDIRECTIONAL, or any other value, is returned unchanged.
    if ( direction == eSpanDirection.ORIGINATING )
      return eSpanDirection.TERMINATING;
    if ( direction == eSpanDirection.TERMINATING )
      return eSpanDirection.ORIGINATING;
    return direction;
  }
  //---------------------------------------------------------------------------
  // forward routing direction of each connection path, per connection type
  
  private static final eSpanDirection[] onewayFwdRoutingDirTbl = new 
       eSpanDirection[] { eSpanDirection.TERMINATING,
                          eSpanDirection.ORIGINATING,
                          eSpanDirection.ORIGINATING
                        };
  
  /**
   * As in every table here, entry i is the forward direction of connection path i, and the last
   * entry also covers any higher path index.
   */
  private static final eSpanDirection[] twowayFwdRoutingDirTbl = new 
       eSpanDirection[] { eSpanDirection.TERMINATING,
                          eSpanDirection.ORIGINATING
                        };
  
  private static final eSpanDirection[] upsrFwdRoutingDirTbl = new 
       eSpanDirection[] { eSpanDirection.ORIGINATING,
                          eSpanDirection.ORIGINATING,
                          eSpanDirection.TERMINATING
                        };
  
  private static final eSpanDirection[] upsrUpsrFwdRoutingDirTbl = new 
       eSpanDirection[] { eSpanDirection.TERMINATING,  // HTRF
                          eSpanDirection.TERMINATING,  // HTRB
                          eSpanDirection.ORIGINATING,  // DTRF
                          eSpanDirection.ORIGINATING   // DTRB
                        };
  
  private static final eSpanDirection[] upsrHeadFwdRoutingDirTbl = new 
       eSpanDirection[] { eSpanDirection.ORIGINATING,  // HTRF
                          eSpanDirection.ORIGINATING,  // HTRB
                          eSpanDirection.TERMINATING,  // DTRF
		                  eSpanDirection.ORIGINATING   // DTRB
		                };
  
  private static final eSpanDirection[] upsrDropFwdRoutingDirTbl = new 
       eSpanDirection[] { eSpanDirection.TERMINATING,  // HTRF
                          eSpanDirection.TERMINATING,  // HTRB
                          eSpanDirection.ORIGINATING,  // DTRF
                          eSpanDirection.ORIGINATING   // DTRB
        		        };
  
  // 2Fd HRT uses biDir
  private static final eSpanDirection[] upsrDcFwdRoutingDirTbl = new 
       eSpanDirection[] { eSpanDirection.BIDIRECTIONAL,  // HTRF
                          eSpanDirection.BIDIRECTIONAL,  // HTRB
                          eSpanDirection.ORIGINATING,    // DTRF
                          eSpanDirection.ORIGINATING     // DTRB
		                };
  
  // 2Fd HRT uses biDir
  private static final eSpanDirection[] upsrEnFwdRoutingDirTbl = new 
       eSpanDirection[] { eSpanDirection.TERMINATING,    // HrtWorking
                          eSpanDirection.BIDIRECTIONAL,  // Hrt2Frtr
                          eSpanDirection.ORIGINATING,    // Drop
                          eSpanDirection.ORIGINATING     // Drop2Frtr
		                };
  
  private static final eSpanDirection[] etherStitchFwdRoutingDirTbl = new 
       eSpanDirection[] { eSpanDirection.TERMINATING,    // MN1
                          eSpanDirection.ORIGINATING     // MN2
           	            };
  
  private static final eSpanDirection[] monitorFwdRoutingDirTbl = new 
       eSpanDirection[] { eSpanDirection.TERMINATING,    // Head
                          eSpanDirection.ORIGINATING,
                          eSpanDirection.ORIGINATING
    	               };
  
  private static final eSpanDirection[] upsrDriFwdRoutingDirTbl = new 
       eSpanDirection[] { eSpanDirection.TERMINATING,    // HrtWorking
                          eSpanDirection.BIDIRECTIONAL,  // Hrt2Frtr
                          eSpanDirection.ORIGINATING     // Drop
		                };
  
  private static final eSpanDirection[] upsrIdriFwdRoutingDirTbl = new 
       eSpanDirection[] { eSpanDirection.TERMINATING,    // HrtWorking
                          eSpanDirection.BIDIRECTIONAL,  // Hrt2Frtr
                          eSpanDirection.ORIGINATING,    // Drop
                          eSpanDirection.BIDIRECTIONAL   // Drop2Frtr
		                };
  
  private static final eSpanDirection[] blsrIdriFwdRoutingDirTbl = new 
       eSpanDirection[] { eSpanDirection.TERMINATING,    // HrtWorking
                          eSpanDirection.ORIGINATING,    // Hrt2Frtr
                          eSpanDirection.ORIGINATING,    // Drop
                          eSpanDirection.TERMINATING     // Drop2Frtr
				        };
  
  private static final eSpanDirection[] upsrBlsrIdriFwdRoutingDirTbl = new 
       eSpanDirection[] { eSpanDirection.TERMINATING,    // HrtWorking
                          eSpanDirection.BIDIRECTIONAL,  // Hrt2Frtr
                          eSpanDirection.ORIGINATING,    // Drop
                          eSpanDirection.TERMINATING     // Drop2Frtr
			            };
  
  private static final eSpanDirection[] blsrDcFwdRoutingDirTbl = new 
       eSpanDirection[] { eSpanDirection.TERMINATING,    // HTRA
                          eSpanDirection.ORIGINATING,    // HTRB
                          eSpanDirection.ORIGINATING,    // DTRA  // same as blsrIdri
                          eSpanDirection.TERMINATING,    // DTRB  // same as idri.drop2Frtr
                          eSpanDirection.ORIGINATING     // Drop2Frtr
			            };
  
  private static final eSpanDirection[] upsrBlsrDcFwdRoutingDirTbl = new 
       eSpanDirection[] { eSpanDirection.TERMINATING,    // HrtWorking
                          eSpanDirection.BIDIRECTIONAL,  // Hrt2Frtr
                          eSpanDirection.ORIGINATING,    // Drop
                          eSpanDirection.TERMINATING,    // Drop2Frtr
                          eSpanDirection.ORIGINATING     // Drop2Frtr
		               };
  
  private static final eSpanDirection[] diagnosticFwdRoutingDirTbl = new 
  	   eSpanDirection[] { eSpanDirection.TERMINATING,  // HR_Fwd
                          eSpanDirection.ORIGINATING   // HR_Bwd
    	    		    };
  
  private static final eSpanDirection[] ochncTwowayFwdRoutingDirTbl = new 
	   eSpanDirection[] { eSpanDirection.TERMINATING,  // HR_Fwd
                          eSpanDirection.TERMINATING,  // HT_Fwd
                          eSpanDirection.ORIGINATING,  // HR_Bwd
 		                  eSpanDirection.ORIGINATING   // HT_Bwd
	              		};
  
  private static final eSpanDirection[] ochncTwowaySplitterFwdRoutingDirTbl = new 
	   eSpanDirection[] { eSpanDirection.TERMINATING,  // HR_Fwd
                          eSpanDirection.TERMINATING,  // HT_Fwd
                          eSpanDirection.ORIGINATING,  // HR_Bwd
 		                  eSpanDirection.ORIGINATING,  // HT_Bwd
                          eSpanDirection.TERMINATING,  // ST_Fwd
 		                  eSpanDirection.ORIGINATING   // ST_Bwd
           	 		 	};
  
  private static final eSpanDirection[] ochTrailProtFwdRoutingDirTbl = new 
           eSpanDirection[] { eSpanDirection.ORIGINATING,  	// WP_Head
                              eSpanDirection.ORIGINATING,   // PP_Head
                              eSpanDirection.TERMINATING	// Drop
                         };
  
  /**
   * Resets the flag only; endpoints and spans change only when the appliers run.
   */
  public void setNodeRoutingDirToForward () { 
	  nodeRoutingDirIsForward = true; 
  }
  
  /**
   * Toggles the flag, so calling this twice restores the original direction.
   */
  private void reverseNodeRoutingDir () {
    nodeRoutingDirIsForward = !nodeRoutingDirIsForward;
    
    if ( dbgOn() ) {
      String str = nodeRoutingDirIsForward ? "forward": "backward";
      debug("Changed node routing direction at " + getNodeName() + " to " + str);
    }
  }
  
  private boolean isCircuitInfoSource (NetCircuitEnd endpt) {
    // With circuit info inactive no endpoint counts as source or drop, so all circuit-info locks
    // stay cleared.
    return (     getCircuit().circuitInfoActive()
    		  && getCircuit().isSource(endpt) );
  }

  private boolean isCircuitInfoDrop (NetCircuitEnd endpt) {
    return (     getCircuit().circuitInfoActive()
    		  && getCircuit().isDrop(endpt) );
  }

  private boolean isUnidirectionalConnType() {
    // Connection types 12 and 20 count as unidirectional here as well, which locks the node in
    // start() and gives their paths their forward direction in getPathSpliceDir.
    return (    cktNode.isUnidirectionalConnType()
    		 || cktNode.getConnectionType() == 12
    		 || cktNode.getConnectionType() == 20);
  }
  
  public boolean connectionlessLapLinkNode () {
    // A node with no connection is treated as locked by start() and skips validation in
    // allSpansAreValid.
    return ( cktNode.getConn() == null );
  }
  // ---------------------------------------------------------------------
  private NetCcatCircuit getCircuit() {
    return cktNode.circuit;
  }
  //---------------------------------------------------------------------------
  private INetElement getNetElement() {
    return cktNode.getNetElement();
  }
  // ---------------------------------------------------------------------
  private String getNodeName() {
    return cktNode.getName();
  }
  // ---------------------------------------------------------------------
  private void setPathNotFoundError(NetCircuitEnd missing) {
    if ( dbgOn() )
    	debug("ERROR: Could not find path " + missing.prettyString());
    
    // Only the most recent missing endpoint is kept.
    missingPath = missing;
  }
  // ---------------------------------------------------------------------
  // prints the connection paths of this ckt node and any detected errors
  public void prettyPrint(SDebug db) {
    // Nothing is computed unless the given debug channel is on.
    if ( !db.on() )
      return;
    
    db.println(" Connection Paths: ");
    
    if ( missingPath != null ) {
      db.println(" *** MISSING PATH ***:");
      db.println("   " + missingPath.prettyString());
    }
    
    String str;
    int connPathIndex = 0;
    List list = cktNode.getConnectionPathEnds();
    Iterator itr = list.iterator();
    while ( itr.hasNext() ) {
      NetCircuitEnd ev = (NetCircuitEnd) itr.next();
      
      // On a dual connection node the index is converted before it is looked up and printed.
      if ( cktNode instanceof DualConnectionCircuitNode ) 
        connPathIndex = 
        	((DualConnectionCircuitNode)cktNode).convertConnectionPathIndex(connPathIndex);
      
      try {
        str = getPathRoutingDir(connPathIndex).toAbbrev();
      }
      catch (RuntimeException ex) {
    	str = "???";
      }
      
      db.println("   " + connPathIndex++ + " "
    		  + str+ " "
    		  + ev.prettyString()
                );
    }
    
    if ( invalidSpan != null ) {
      db.println(" *** INVALID SPAN ***:");
      db.println("   " + invalidSpan.availSpan.prettyString());
    }
    
    if ( unreversibleSpan != null ) {
      db.println(" *** UNREVERSIBLE SPAN ***:");
      db.println("   " + unreversibleSpan.availSpan.prettyString());
    }
  }
  // ---------------------------------------------------------------------
  private boolean dbgOn() {
    // Debug output is on if either this class's channel or the package-wide flag is on.
    if ( db.on() || NetCircuitManager.pkgDbgOn() ) return true;
    return false;
  }
  // ---------------------------------------------------------------------
  private void debug( String str ) {
    db.println(str);
  }
  // ---------------------------------------------------------------------
}
