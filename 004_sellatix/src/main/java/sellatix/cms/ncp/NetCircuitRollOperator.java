package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.IRollModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NetProtectionType;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetElemComparator;
import sellatix.cms.topo.NetLinkComparator;
import sellatix.cms.topo.Network;
import sellatix.util.IObservable;
import sellatix.util.IObserver;
import sellatix.util.SDebug;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Encapsulates logic related to bridge and roll.
 */
public class NetCircuitRollOperator implements IObserver {

  /**
   * Class members
   */
  private NetCcatCircuit circuit;
  /**
   * Last circuit state seen by update(); compared on each CHANGED notification to detect the move
   * from state 8 to state 1.
   */
  private int circuitState;

  /**
   * Class objects
   */
  private static final SDebug db = new SDebug("NetCircuitRollOperator");

  /**
   * Accessors/helpers
   */

  /** Enables debug methods */
  private static boolean dbgOn() {
    return db.on() || NetCircuitManager.pkgDbgOn();
  }

  /**
   * Constructor
   */
  protected NetCircuitRollOperator(NetCcatCircuit circuit) {
    this.circuit = circuit;
    this.circuitState = circuit.getState();
    // Registering here means the operator lives as long as the circuit notifies it; update()
    // unregisters it on delete or on the 8 to 1 transition.
    circuit.addObserver(this);
  }

  /**
   * Find a route for the src/drop/size for bridge and roll operation
   * @return List of available NetCircuitSpans of the computed path
   *
   * @param prefs are RoutePrefs for bridge and roll
   * @param forceProtected when true protected channel must be used
   */
  protected List findRouteForBridgeRoll(RoutePrefs prefs, boolean forceProtected)
    throws AllocFailed, ObjNotFound, NoRoute, CircuitDropOutstanding, IncorrectCircuitState, 
      SanityCheckFailed, AbstractCmsIOException
  {
    if(dbgOn()) db.println("findRouteForBridgeRoll called for " + circuit.getCircuitName());
    if(!circuit.isCircuitRefValid()) {
      throw new IncorrectCircuitState("Circuit already destroyed");
    }

    prefs.setCircuitSize  (circuit.getCircuitSize());
    prefs.setCircuitType  (circuit.getCircuitType());
    prefs.setPathOnly     (false);

    // The roll preferences are a copy, so the path protection override below does not change the
    // caller's prefs; size, type and pathOnly set above are carried into the copy.
    RoutePrefs rollPrefs = new RoutePrefs(prefs);

    // forceProtected overrides any protection requested by the caller; otherwise a caller value of
    // 0 is replaced by 7 and any other value is kept.
    if(forceProtected) {
      rollPrefs.setPathProt(3);
    }
    else if(prefs.getPathProt() == 0) {
      rollPrefs.setPathProt(7);
    }

    NetCircuitPath nrpIs = new NetCircuitPath(rollPrefs, circuit);
    nrpIs.computeCircuitPath(); // throws AllocFailed, ObjNotFound, NoRoute
    return nrpIs.getAvailSpans();
  }

  /**
   * Return true if every span of the old or current route is UPSR protected
   */
  protected static boolean isOldRouteUPSR(List route) {
    boolean result = false;
    // An empty route returns false, because result only becomes true once a span passes one of the
    // two tests.
    for(NetCircuitSpan span : (List<NetCircuitSpan>)route) {
      if(span.getProtectionType() == 13) {
        result = true;
      }
      else if(span.getProtectionType() == 18 &&
        span.getLink().getProtectionType() == 3) {
        result = true;
      }
      else {
        // A single span that is neither type 13 nor type 18 on a type 3 link makes the whole route
        // non-UPSR, whatever the other spans are.
        return false;
      }
    }
    return result;
  }

  /** 
   * True if every span of the node is contained in the given span list
   */
  private boolean canNodeBeRemoved(NetCircuitNode node, List spans) {
    boolean res = true;
    List spList = node.getAllSpansList();
    for(NetCircuitSpan span : (List<NetCircuitSpan>)spList) {
      // A node with no spans at all is reported removable, since the loop never clears res.
      if(!spans.contains(span)) {
        res = false;
        break;
      }
    }
    return res;
  }

  /**
   * Fills the node and span lists of the circuit segment between fromEnd and toEnd.
   * The lists are cleared if the segment ends don't match the given circuit ends.
   */
  protected void getNodeAndSpanListWithCktEnd(INetCircuitEnd fromEnd, INetCircuitEnd toEnd, List nodeList, List spanList) 
  {
    if(dbgOn()) db.println("getNodeAndSpanListWithCktEnd with fromEnd: " + ((NetCircuitEnd)fromEnd).prettyString() +
                     " toEnd: " + (toEnd == null ? " " : ((NetCircuitEnd)toEnd).prettyString()));

    // A segment that starts at the circuit source or drop is not looked up; the lists are left
    // exactly as the caller passed them.
    if(circuit.isSource((NetCircuitEnd)fromEnd) || circuit.isDrop((NetCircuitEnd)fromEnd)) {
      return;
    }

    NetCircuitSpan firstSpan = null;
    NetCircuitSpan lastSpan  = null;
    INetElement    driHead   = null;
    INetElement    driTail   = null;
    boolean reversedLink     = false;
    boolean reversedLink1    = false;
    INetLink link = null;
    INetLink link1 = null;
    Network network = Network.instance();

    link = network.findNetLinkFromSourceCktEnd(circuit.getCircuitTypeObj().isLoCircuitType(),
      fromEnd.getNetElement(), fromEnd.getEntityIndex(), fromEnd.getHoNum(), fromEnd.getLoNum());
    if(link == null) return;

    // The link found from the circuit end may run against the circuit's direction; if so its
    // reverse link is tried and the reversal is remembered for ordering below.
    boolean onCct = circuit.doesCircuitUseNetLink(link);
    if(!onCct) {
      link = link.getReverseLink();
      onCct = circuit.doesCircuitUseNetLink(link);
      reversedLink = true;
    }

    // With no toEnd the segment runs from the found link to the end of the circuit, and no end
    // matching is done.
    if(toEnd == null) {
      if(onCct) circuit.getOrderedNodeAndSpanList(link, null, nodeList, spanList);
      return;
    }

    link1 = network.findNetLinkFromDestinationCktEnd(circuit.getCircuitTypeObj().isLoCircuitType(),
      toEnd.getNetElement(), toEnd.getEntityIndex(), toEnd.getHoNum(), toEnd.getLoNum());
    if(link1 == null) return;

    boolean onCct1 = circuit.doesCircuitUseNetLink(link1);
    if(!onCct1) {
      link1 = link1.getReverseLink();
      onCct1 = circuit.doesCircuitUseNetLink(link1);
      reversedLink1 = true;
    }

    if(onCct && onCct1) {
      // Only when both ends needed their reverse link is the segment walked from link1 to link; a
      // single reversal keeps the forward order.
      if(reversedLink && reversedLink1) {
        circuit.getOrderedNodeAndSpanList(link1, link, nodeList, spanList); // reverse order
      }
      else {
        circuit.getOrderedNodeAndSpanList(link, link1, nodeList, spanList);
      }

      if(spanList.isEmpty()) {
        return; // needless to test further
      }

      firstSpan = (NetCircuitSpan)spanList.get(0);
      lastSpan = (NetCircuitSpan)spanList.get(spanList.size()-1);
      driHead = firstSpan.getLink().getSrc();
      // The circuit ends are rebuilt from the head of the first span and the tail of the last span
      // so they can be compared with the requested ends.
      NetCircuitEnd orgFirstCktEnd = new NetCircuitEnd(driHead.getNodeId(), firstSpan.getEntityIndex(driHead),
        firstSpan.getHoNum(driHead), firstSpan.getLoNum(), false);
      driTail = lastSpan.getLink().getDst();
      NetCircuitEnd orgLastCktEnd = new NetCircuitEnd(driTail.getNodeId(), lastSpan.getEntityIndex(driTail),
        lastSpan.getHoNum(driTail), lastSpan.getLoNum(), false);

      if(reversedLink && reversedLink1) {
        // When both links were reversed the segment is walked backwards, so its first end must
        // equal toEnd and its last end fromEnd.
        if(!orgFirstCktEnd.equals(toEnd) || !orgLastCktEnd.equals(fromEnd)) { // segment ends must match toEnd, fromEnd
          nodeList.clear();
          spanList.clear();
        }
      }
      else {
        if(!orgFirstCktEnd.equals(fromEnd) || !orgLastCktEnd.equals(toEnd)) { // segment ends must match fromEnd, toEnd
          nodeList.clear();
          spanList.clear();
        }
      }
    }
  }

  /**
   * Returns the SRG violations of the given route as reported by RouteValidator
   */
  protected LinkedList sanityCheckBridgeRollSRGs(List route) throws SanityCheckFailed {
    if(dbgOn()) db.println("calling sanityCheckBridgeRollSRGs");

    LinkedList sgs = new LinkedList();
    // The check is made before calling RouteValidator so a destroyed circuit is reported as a
    // sanity failure, not validated.
    if(!circuit.isCircuitRefValid())
      throw new SanityCheckFailed("Circuit already destroyed");

    sgs = RouteValidator.instance().getSrgFailureList(route);

    if(dbgOn()) db.println("sanityCheckSRGs got " + sgs.size() + " violations");

    return sgs;
  }

  /**
   * Sanity checks the new spans and nodes of a bridge and roll by calling RouteValidator.
   * For an end-to-end roll a clone circuit is built from the new spans and nodes and checked.
   */
  protected void sanityCheckBridgeRollRouting(List newRoute, List newSpanList, List newNodeList, RoutePrefs prefs)
    throws SanityCheckFailed 
  {
    // A route that differs from the circuit's current span map is checked against the circuit
    // itself; a route equal to it is checked on a clone built from the same source and drop.
    if(!routeEqual(circuit.getCircuitSpanMap(), newRoute)) {
      // roll to a new route
      if(dbgOn()) db.println("calling sanityCheckBridgeRollRouting");
      if(!circuit.isCircuitRefValid()) {
        throw new SanityCheckFailed("Circuit already destroyed");
      }

      // before running RouteValidator.validateRoute update memberPrefs
      circuit.setMemberPrefs(prefs.getFwdDropPrefs().getFirstMemberGroupPrefs().getMemberPrefs());

      // prepare data needed in running sanityCheckBlsrDri
      List nl = null;
      // Each node element maps to a one-element list, because sanityCheckBlsrDri takes a list of
      // nodes per element; a later node at the same element replaces the earlier one.
      Map nodeListMap = Collections.synchronizedMap(new TreeMap(new NetElemComparator()));
  
      for(NetCircuitNode ncn : (List<NetCircuitNode>)newNodeList) {
        nl = new LinkedList();
        nl.add(ncn);
        nodeListMap.put(ncn.getNetElement(), nl);
      }
    
      circuit.sanityCheckBlsrDri(nodeListMap); // throws SanityCheckFailed
      RouteValidator.instance().validateRoute(circuit, newSpanList, newNodeList,
        circuit.getMemberPrefs()); // throws SanityCheckFailed
      if(circuit.isMemberOfVcat()) {
        circuit.getVcatGroup().sanityCheckVcatRoutingPref(circuit, newSpanList); // throws SanityCheckFailed
      }
   
      // With neither path protection in the member prefs nor circuit protection, every span of the
      // new route must itself be protected or the roll is refused.
      if(circuit.getMemberPrefs().getPathProtection() == 0 && circuit.getProtType() == 0) {
        for(NetCircuitSpan span : (List<NetCircuitSpan>)newSpanList) {
          if(!NetProtectionType.isProtectedType(span.getProtectionType())) {
            throw new SanityCheckFailed("Path specified is not protected. Check span " + span.getLink().prettyString());
          }
        }
      }

      return;
    }

    if(dbgOn()) db.println("calling sanityCheckBridgeRollRouting on end-to-end circuit roll");

    // roll on end-to-end circuit: build a clone circuit with same source/drop end
    NetCcatCircuit clone = null;
    clone = (NetCcatCircuit) NetCircuitFactory.newCircuit(new CircuitCreatInfo
      (circuit.getCircuitType(), circuit.getCircuitSize(), circuit.getCircuitDir()), circuit.getPrimarySource());
    try {
      clone.addDrop(circuit.getPrimaryDrop(), prefs);
    }
    catch(Exception e) {
      if(dbgOn()) db.println("sanityCheckBridgeRollRouting: clone a new circuit hits exception when adding drop");
      throw new SanityCheckFailed("clone a new circuit on adding drop failed");
    }

    for(NetCircuitSpan sp : (List<NetCircuitSpan>)newSpanList) {
      // Each new span and node is moved onto the clone with setCircuit, so after this check they
      // belong to the clone, not to the circuit.
      clone.insertCktSpan(sp);
      sp.setCircuit(clone);
    }
    for(NetCircuitNode nd : (List<NetCircuitNode>)newNodeList) {
      clone.insertCktNode(nd, false);
      nd.setCircuit(clone);
    }

    // before running RouteValidator.validateRoute update memberPrefs
    clone.setMemberPrefs(prefs.getFwdDropPrefs().getFirstMemberGroupPrefs().getMemberPrefs());

    NetCcatCircuitOperator operator = null;
    operator = (NetCcatCircuitOperator)clone.getOperator();
    operator.sanityCheckBlsrDriHandoffs();

    Iterator j = newNodeList.iterator();
    NetCircuitNode n = null;
    while(j.hasNext()){
      n = (NetCircuitNode)j.next();
      // Connection types are set up for all nodes before any UPSR heads are searched, since
      // findUpsrHeads runs in a second pass over the finished nodes.
      int connType = n.getOperator().sanityCheckGetConnType();
      n.setConnectionType(connType);
      n.setupConnListOnCreation(connType);
    }
    j = newNodeList.iterator();
    while(j.hasNext()){
      n = (NetCircuitNode)j.next();
      n.findUpsrHeads();
    }

    // insert nodes into a map and prepare data needed in sanityCheckBlsrDri
    List nl = null;
    Map nodeListMap = new TreeMap(new NetElemComparator());

    for(int i=0; i< newNodeList.size(); i++) {
      NetCircuitNode ncn = (NetCircuitNode)newNodeList.get(i);
      nl = new LinkedList();
      nl.add(ncn);
      nodeListMap.put(ncn.getNetElement(), nl);
    }

    clone.sanityCheckBlsrDri(nodeListMap); // throws SanityCheckFailed
    RouteValidator.instance().validateRoute(clone, newSpanList, newNodeList,
      clone.getMemberPrefs()); // throws SanityCheckFailed
    if(circuit.isMemberOfVcat()) {
      circuit.getVcatGroup().sanityCheckVcatRoutingPref(clone, newSpanList); // throws SanityCheckFailed
    }

    // The full clone check runs last, after the DRI, route and VCAT checks have each had the
    // chance to throw.
    clone.sanityCheck(); // throws SanityCheckFailed
  }

  /**
   * Adds to the new node those spans of the old node that are not part of the old route
   */
  private void consolidateOldAndNewNode(NetCircuitNode oldNcn, HashMap oldLinkSpanData, NetCircuitNode newNcn) 
  {
    if(dbgOn()) db.println("consolidateOldAndNewNode, oldNode = " + oldNcn.getName() + " newNode = " + newNcn.getName());

    HashMap newSpans = oldNcn.getAllSpans();

    // Only spans of the old node that are off the old route are carried over; spans on the old
    // route are replaced by the new route's spans.
    for(NetCircuitSpan oldSpan : (Set<NetCircuitSpan>)newSpans.keySet()) {
      /* if a span of oldNcn is not on the old route */
      if(!oldLinkSpanData.containsKey(oldSpan.getLink())) {
        if(oldSpan.getOmni()) {
          newNcn.addRoutedSpan(oldSpan, eSpanDirection.BIDIRECTIONAL);
        }
        else {
          // On a one-way circuit a bidirectional span that is not a DRI span becomes terminating
          // when it ends at this node and originating otherwise.
          if(!circuit.isBidirectional() && !isDriSpan(oldNcn, oldSpan) &&
            (eSpanDirection)newSpans.get(oldSpan) == eSpanDirection.BIDIRECTIONAL
          ) {
            if((oldSpan.getLink().getDst() == oldNcn.getNetElement()))
              newNcn.addRoutedSpan(oldSpan, eSpanDirection.TERMINATING);             
            else
              newNcn.addRoutedSpan(oldSpan, eSpanDirection.ORIGINATING);             
          }
          else {
            newNcn.addRoutedSpan(oldSpan, (eSpanDirection)newSpans.get(oldSpan));
          }
        }
      }
    }  

    if(dbgOn()) {
      db.println("old node has num of inSpans " + oldNcn.getInSpans().size());
      db.println("new node has total num of inSpans " + newNcn.getInSpans().size());

      db.println("old node has num of outSpans " + oldNcn.getOutSpans().size());
      db.println("new node has total num of outSpans " + newNcn.getOutSpans().size());

      db.println("old node has num of biSpans " + oldNcn.getBiSpans().size());
      db.println("new node has total num of biSpans " + newNcn.getBiSpans().size());
    }
  }

  /**
   * Builds the span and node lists of the circuit after replacing the old route by the new route
   */
  protected void getNewSpanAndNodeList(List newR, List oldR, List newSpanList, List newNodeList) {
    NetCircuitSpan origSpan, span, nSpan;
    NetCircuitNode ncn, nncn;
    INetLink l = null;

    if(dbgOn()) {
      db.println("calling getNewSpanAndNodeList with newRoute and oldRoute");
      db.println("new route contains following spans : ");
      for(int i=0; i< newR.size(); i++){
        origSpan = (NetCircuitSpan)newR.get(i);
        db.println("span " + i + " is : " + origSpan.prettyString());
      }
      db.println("old route contains following spans : ");
      for(int i=0; i< oldR.size(); i++){
        origSpan = (NetCircuitSpan)oldR.get(i);
        db.println("span " + i + " is : " + origSpan.prettyString());
      }
    }

    // e.g make spans of new portion 
    HashMap newNodeData = new HashMap();
    HashMap newLinkSpanData = new HashMap();

    for(int i=0; i< newR.size(); i++) 
    {
      span = (NetCircuitSpan)newR.get(i);
      l = span.getLink();
      // Each new-route span gets state 2 at both ends, the same state given below to the copied
      // remaining spans.
      span.setSrcState(2);
      span.setDstState(2);

      // New nodes are shared per network element, so a node is created once even when several new
      // spans touch the same element.
      NetCircuitNode srcN = (NetCircuitNode)newNodeData.get(l.getSrc());
      if(srcN == null) {
        srcN = NetCircuitNodeFactory.newNodeForAddSpan(l.getSrc(), circuit);
        newNodeData.put(l.getSrc(), srcN); 
      } 
      NetCircuitNode dstN = (NetCircuitNode)newNodeData.get(l.getDst());
      if(dstN == null){
        dstN = NetCircuitNodeFactory.newNodeForAddSpan(l.getDst(), circuit);
        newNodeData.put(l.getDst(), dstN); 
      }

      // Only a one-way circuit gets directed spans; omni spans stay bidirectional, and a
      // bidirectional circuit makes every span bidirectional.
      if(!circuit.isBidirectional()) {
        if(span.getOmni()) { 
          srcN.addRoutedSpan(span, eSpanDirection.BIDIRECTIONAL);
          dstN.addRoutedSpan(span, eSpanDirection.BIDIRECTIONAL);
        }
        else {
          srcN.addRoutedSpan(span, eSpanDirection.ORIGINATING);
          dstN.addRoutedSpan(span, eSpanDirection.TERMINATING);
        }
      }
      else {
        srcN.addRoutedSpan(span, eSpanDirection.BIDIRECTIONAL);
        dstN.addRoutedSpan(span, eSpanDirection.BIDIRECTIONAL);
      }

      newLinkSpanData.put(l, span);
    }

    // links, spans and nodes of the old route
    HashMap oldLinkSpanData = new HashMap();
    HashMap oldNodeData = new HashMap();

    // e.g make spans of old portion
    for(int i=0; i< oldR.size(); i++) 
    {
      span = (NetCircuitSpan)oldR.get(i);
      l = span.getLink();

      // The first span that reaches an element decides which old node is recorded for it.
      if(oldNodeData.get(l.getSrc()) == null) {
        oldNodeData.put(l.getSrc(), span.getSrcNCN());
      }
      if(oldNodeData.get(l.getDst()) == null) {
        oldNodeData.put(l.getDst(), span.getDstNCN());
      }

      oldLinkSpanData.put(l, span);
    }
  
    // The old-route spans and fully covered nodes are removed from the circuit's own span and node
    // lists here, so this method changes the circuit while building the new lists.
    List spList = circuit.getCircuitSpans();

    Iterator iter =  spList.iterator();
  
    // e.g delete spans of the old route from the circuit span list
    while(iter.hasNext()) {
      span = (NetCircuitSpan)iter.next();
      if(oldR.contains(span)) {
        iter.remove();   
      }
    }

    // copy the remaining circuit spans
    for(int i=0; i< spList.size(); i++) {
      nSpan = (NetCircuitSpan)spList.get(i);
      if(dbgOn()) db.println("remaining span " + nSpan.prettyString() + " is added to spanlist");
      // Remaining spans are copied into new span objects that keep the original source and
      // destination nodes.
      NetCircuitSpan newSpan = NetCircuitSpanFactory.createCircuitSpan(circuit, (NetLinkSpan)nSpan.getNetLinkSpan(),
                                      nSpan.getSrcNCN(), nSpan.getDstNCN());
      NetCircuitNode src = (NetCircuitNode)nSpan.getSrcNCN();
      NetCircuitNode dst = (NetCircuitNode)nSpan.getDstNCN();
      // On a type 3 link a remaining span that is a DRI span of a DRI end node is marked omni; the
      // flag is set on the shared link span, not only on the copy.
      if(nSpan.getLink().getProtectionType() == 3 &&
        ((src.getDri() && isDriSpan(src, nSpan)) || (dst.getDri() && isDriSpan(dst, nSpan)))
      ) 
      {
        if(dbgOn()) db.println("set span " + nSpan.prettyString() + " as omni");
        nSpan.getNetLinkSpan().setOmni(true);
      }

      newSpan.setUpsrLink(nSpan.getUpsrLink());
      newSpan.setSrcState(2);
      newSpan.setDstState(2);
      newSpanList.add(newSpan);
    }

    // e.g make spans of rolled circuit
    iter =  newLinkSpanData.values().iterator();
    while(iter.hasNext())
    {
      span = (NetCircuitSpan)iter.next();
      if(dbgOn()) db.println("new span " + span.prettyString() + " is added to spanlist");
      newSpanList.add(span);
    }

    // e.g delete nodes whose spans are all on the old route
    spList = circuit.getCircuitNodes();
    iter = spList.iterator();

    while(iter.hasNext()) {
      ncn = (NetCircuitNode)iter.next();
      if(canNodeBeRemoved(ncn, oldR))  {
        iter.remove();   
      }
    }

    /* if the nodes are the same, newNcn's spans should be the combination */
    for(int i=0; i< spList.size(); i++) {
      ncn = (NetCircuitNode)spList.get(i);

      nncn = (NetCircuitNode)newNodeData.get(ncn.getNetElement());
      // A kept node at an element the new route also reaches is merged into the new node instead
      // of being listed on its own.
      if(nncn != null) {
        consolidateOldAndNewNode(ncn, oldLinkSpanData, nncn);
      }
      else {
        if(dbgOn()) db.println("orig node " + ncn.getName() + " is added to nodelist");
        newNodeList.add(ncn);
      }
    }

    // new nodes take over the sources and drops of the old route nodes at the same element
    iter = newNodeData.values().iterator();
    while(iter.hasNext()) {
      nncn = (NetCircuitNode)iter.next();
      // New nodes inherit the sources and drops of the old-route node at the same element, so
      // circuit ends on the rolled segment are not lost.
      ncn = (NetCircuitNode)oldNodeData.get(nncn.getNetElement());
      if(ncn != null) {
        for(NetCircuitEnd end : (List<NetCircuitEnd>)ncn.getSources()) {
          nncn.insertSource(end);
        }
        for(NetCircuitEnd end : (List<NetCircuitEnd>)ncn.getDrops()) {
          nncn.insertDrop(end);
        }
      }
      if(dbgOn()) db.println("new node " + nncn.getName() + " is added to nodelist");
      newNodeList.add(nncn);
    }
  }

  /**
   * True if the route list holds the same links and spans as the route map, whatever the order.
   */
  protected static boolean routeEqual(Map routeMap, List routeList) {
    Iterator iter = routeList.iterator();
    Map routeMap2 = new TreeMap(new NetLinkComparator());
    while(iter.hasNext()) {
      NetCircuitSpan oldSp = (NetCircuitSpan)iter.next();
      routeMap2.put(oldSp.getLink(), oldSp);
    }
    // TreeMap equality compares key-value pairs only, so the order of routeList does not matter; a
    // link repeated in the list keeps its last span.
    return routeMap2.equals(routeMap);
  }

  /**
   * Prepare DRI node element list: DRI nodes of type 1 first, followed by DRI nodes of type 2
   */
  protected List getDriNodes(List newNodeList, List newRoute) {
    LinkedList tmpList = new LinkedList();
    String ringName = "";

    NetCircuitNode  node = null;
		
    Iterator iter = newNodeList.iterator();
    while(iter.hasNext()) {
      node = (NetCircuitNode)iter.next();
      if(node.getDri() && node.getDriNodeTypeFromModelLayer() == 1) {
        tmpList.add(node.getNetElement());
      }
    }

    // With no type 1 DRI node the list stays empty and no type 2 node is added.
    if(tmpList.isEmpty()) 
      return tmpList;

    // With one type 1 node only the first type 2 node is added; with two, every type 2 node is
    // added, and with three or more none is added.
    if(tmpList.size() == 1) {
      iter = newNodeList.iterator();
      while(iter.hasNext()){
        node = (NetCircuitNode)iter.next();
        if(node.getDri() && node.getDriNodeTypeFromModelLayer() == 2) {
          tmpList.add(node.getNetElement());
          break;
        }
      }
    }
    else if(tmpList.size()==2) { 
      NetCircuitSpan span = null;

      INetElement ne = (INetElement)tmpList.get(0);
      Iterator iter2 = newRoute.iterator();
      while(iter2.hasNext()) {
        span = (NetCircuitSpan)iter2.next();
        // The ring is taken from the first BLSR span of the route that ends at the first type 1
        // node; if none is found the name stays empty.
        if(span.getLink().getDst() == ne && span.getLink().inBLSR()) {
          ringName = span.getLink().blsrRingName();
          break;
        }
      }

      iter = newNodeList.iterator();
      while(iter.hasNext()) {
        node = (NetCircuitNode)iter.next();
        if(node.getDri() && node.getDriNodeTypeFromModelLayer() == 2) {
          boolean sameRing = false;
 					
          iter2 = node.getAllSpansList().iterator();
          while(iter2.hasNext()) {
            span = (NetCircuitSpan)iter2.next();
            if(span.getLink().inBLSR() && span.getLink().blsrRingName().equals(ringName)) {
              sameRing = true;
              break;
            }
          }
          if(sameRing) // node on the ring of the first DRI node goes second in the list
            tmpList.add(1, node.getNetElement());
          else
            tmpList.addLast(node.getNetElement());
        }
      }
    }

    if(dbgOn()) {
      db.println("getDriNodes returns " + tmpList.size() + " Dri nodes");
      iter = tmpList.iterator();
      INetElement ne;
      while(iter.hasNext()) {
        ne = (INetElement)iter.next();
        db.println("dri node " + ne.getName());
      }
    }
    return tmpList;
  }

  /**
   * Returns the names of the first and second ring crossed by the DRI spans of the route
   */
  protected List getRingNames(List newNodeList, List newRoute) {
    NetCircuitSpan span = null;
    List ringNames = new LinkedList();
    boolean shownFirstUpsr = false;
    // Two empty names are preset so callers can always read index 0 and 1; an empty name means
    // that ring was not found.
    ringNames.add("");	
    ringNames.add("");
 
    if(circuit.getProtType() == 18) {
      if(circuit.getDriNodes().isEmpty()) return ringNames;

      Iterator iter = newRoute.iterator();
      while(iter.hasNext()) {
        span = (NetCircuitSpan)iter.next();
        if(!span.getDri()) continue;

        // Only the first DRI span can set the first ring name; if its link is not type 0 or 4 the
        // first name stays empty.
        if(!shownFirstUpsr) {
          shownFirstUpsr = true;
          if(span.getLink().getProtectionType() == 0 ||
            span.getLink().getProtectionType() == 4)
          {
            if(dbgOn()) db.println("getRingNames set first ring name to " + span.getLink().blsrRingName());
            ringNames.set(0, span.getLink().blsrRingName());	
          }
        }
        else {
          String ringName = (String)ringNames.get(0);
          if(span.getLink().getProtectionType() == 0 || 
            span.getLink().getProtectionType() == 4) 
          {
            if(!span.getLink().blsrRingName().equals(ringName)) {
              if(dbgOn()) db.println("getRingNames set second ring name to " + span.getLink().blsrRingName());
              ringNames.set(1, span.getLink().blsrRingName());
              break; // found ringName different from first ring
            }
          }
        }
      }
    }
    return ringNames;
  }

  /**
   * Updates the circuit source node, drop node, spans and nodes with those of the new route
   */
  protected void addSpansAndNodes(List newRoute, Map newNodeMap) {
    Iterator iter;
    LinkedList elementList;
    NetCircuitSpan span;
    NetCircuitNode nodeTmp;
    NetCircuitNode nodeTmp2;
    INetElement eTmp;

    // replace the source node
    eTmp = circuit.srcCircuitNode.getNetElement();
    // The old source node is removed before the node at the same element is taken from newNodeMap,
    // which must hold an entry for that element.
    circuit.removeCktNode(circuit.srcCircuitNode);

    circuit.insertCktNode((NetCircuitNode)newNodeMap.get(eTmp));
    ((NetCircuitNode)newNodeMap.get(eTmp)).setCircuit(circuit);

    circuit.srcCircuitNode = (NetCircuitNode)newNodeMap.get(eTmp);
    circuit.srcCircuitNode.setAdminState(circuit.getAdminState());
    circuit.setSrcNodeModel(eTmp.getNodeModel());

    // remove the first span that is not on the new route
    List spList = circuit.srcCircuitNode.getAllSpansList();
    // Only the first span not on the new route is removed, and only from biSpans or inSpans;
    // further such spans stay on the node.
    Iterator iteraSpans = spList.iterator();
    while(iteraSpans.hasNext()) {
      NetCircuitSpan span2 = (NetCircuitSpan)iteraSpans.next();
      if(!newRoute.contains(span2)) {
        if((circuit.srcCircuitNode.biSpans).contains(span2))
          (circuit.srcCircuitNode.biSpans).remove(span2);
        else
          (circuit.srcCircuitNode.inSpans).remove(span2);
        break;
      }
    }
    circuit.srcCircuitNode.insertSource((NetCircuitEnd)circuit.getPrimarySource());
    int connType = circuit.srcCircuitNode.findConnType();
    circuit.srcCircuitNode.setupConnListOnCreation(connType);

    // replace the drop node
    eTmp = circuit.getPrimaryDrop().getNetElement();
    nodeTmp = null;
    List nodeList = circuit.getCircuitNodeFromNE(eTmp);
    if(nodeList != null) {
      // With several nodes at the drop element the node is picked by the primary drop end; with
      // none, null is passed to removeCktNode.
      if(nodeList.size() > 1)
        nodeTmp = circuit.getCircuitNodeFromCktEnd(circuit.getPrimaryDrop());
      else
        nodeTmp = (NetCircuitNode)nodeList.get(0);
    }
    circuit.removeCktNode(nodeTmp);

    nodeTmp2 = (NetCircuitNode)newNodeMap.get(eTmp);
    circuit.insertCktNode(nodeTmp2);
    nodeTmp2.setCircuit(circuit);
    nodeTmp2.setAdminState(circuit.getAdminState());

    // remove the first span that is not on the new route
    iteraSpans = nodeTmp2.getAllSpansList().iterator();
    while(iteraSpans.hasNext()) {
      NetCircuitSpan span2 = (NetCircuitSpan)iteraSpans.next();
      if(!newRoute.contains(span2)) {
        if((nodeTmp2.biSpans).contains(span2))
          (nodeTmp2.biSpans).remove(span2);
        else
          (nodeTmp2.outSpans).remove(span2);
        break;
      }
    }
    nodeTmp2.insertDrop((NetCircuitEnd)circuit.getPrimaryDrop());
    nodeTmp2.setupConnListOnCreation(nodeTmp2.findConnType());

    // insert the spans of the new route and collect their elements
    iter = newRoute.iterator();
    elementList = new LinkedList();
    while(iter.hasNext()) {
      span = (NetCircuitSpan)iter.next();
      circuit.insertCktSpan(span);
      span.setCircuit(circuit);

      if(!elementList.contains(span.getLink().getSrc()))
        elementList.add(span.getLink().getSrc());
      if(!elementList.contains(span.getLink().getDst()))
        elementList.add(span.getLink().getDst());
    }

    // insert the new nodes that lie on the new route
    iter = newNodeMap.values().iterator();
    while(iter.hasNext()) {
      nodeTmp = (NetCircuitNode)iter.next();
      // A new node is inserted only if the circuit lacks it and its element lies on the new route,
      // so nodes left by consolidation off the route are skipped.
      if(!circuit.getCircuitNodes().contains(nodeTmp) && elementList.contains(nodeTmp.getNetElement())) {
        circuit.insertCktNode(nodeTmp);
        nodeTmp.setCircuit(circuit);
        nodeTmp.setAdminState(circuit.getAdminState());
      }
    }
  }

  /**
   * True if the path definition index is a DRI path for the connection type
   */
  private static boolean isDriPathIndex(int connType, int index) {
    // Connection type 11 has two DRI path indexes, 1 and 3; types 10, 14, 6 and 16 have only index
    // 1, and any other type has none.
    if(connType == 10) {
      if(index == 1) return true;
    }
    else if(connType == 11) {
      if(index == 1 || index == 3) return true;
    }
    else if(connType == 14) {
      if(index == 1) return true;
    }
    else if(connType == 6) {
      if(index == 1) return true;
    }
    else if(connType == 16) {
      if(index == 1) return true;
    }
    return false;
  }

  /**
   * True if the span is on a DRI path of the DRI node
   */
  protected static boolean isDriSpan(NetCircuitNode node, NetCircuitSpan span) {
    boolean ret = false;
    int spanIndex = node.getPathDefIndexFromSpan(span);
    // The path index is read before the DRI test, so it is looked up even for nodes that are not
    // DRI.
    if(!node.getDri()) return false;

    if(isDriPathIndex(node.getConnectionType(), spanIndex)) {
      ret = true;
    }
    return ret;
  }

  /**
   * True if the circuit end is on a DRI path of the DRI node
   */
  public static boolean isDriCktEnd(NetCircuitNode node, INetCircuitEnd end) {
    boolean ret = false;
    int endIndex = node.getPathDefIndexFromCktEnd(end);
    if(!node.getDri()) return false;

    if(isDriPathIndex(node.getConnectionType(), endIndex)) {
      ret = true;
    }
    return ret;
  }

  /**
   * True if the end is the roll-to end of the node
   */
  protected static boolean isRollToCktEnd(NetCircuitNode node, NetCircuitEnd end) {
    // A node with no roll gives a null roll-to end, so the result is false unless equals accepts
    // null.
    return end.equals(getRollToCktEnd(node));
  }

  /**
   * Returns the roll-from end of the node, or null if the node has no roll
   */
  protected static NetCircuitEnd getRollFromCktEnd(NetCircuitNode node) {
    NetCircuitEnd rollFromEnd = null;
    IRollModel rollModel = node.getRoll();
    if(rollModel != null) {
      rollFromEnd = NetCircuitEndFactory.createCircuitEndFromConn(node.getNetElement(), node.getRollFromPath(rollModel));
    }
    return rollFromEnd;
  }

  /**
   * Returns the roll-to end of the node, or null if the node has no roll
   */
  protected static NetCircuitEnd getRollToCktEnd(NetCircuitNode node) {
    NetCircuitEnd rollToEnd = null;
    IRollModel rollModel = node.getRoll();
    if(rollModel != null) {
      rollToEnd = NetCircuitEndFactory.createCircuitEndFromConn(node.getNetElement(), node.getRollToPath(rollModel));
    }
    return rollToEnd;
  }

  /**
   * Stops observing the circuit when it is deleted or moves from state 8 to state 1
   */
  @Override
  public void update(IObservable o, Object arg) {
    if(o instanceof NetCcatCircuit) {
      if(((Integer)arg).equals(ModelUpdateType.DELETED)) {
        if(dbgOn()) db.println("RollOperator: DELETED from circuit " + circuit.getCircuitName());
        dispose();
      }
      else if(((Integer)arg).equals(ModelUpdateType.CHANGED)) {
        if(dbgOn()) db.println("RollOperator: CHANGED from circuit " + circuit.getCircuitName());
        int tmpCktState = ((NetCcatCircuit)o).getState();
        if(circuitState != tmpCktState) {
          int oldCktState = circuitState;
          circuitState = tmpCktState;
          // Only the transition from state 8 directly to state 1 ends the operator; any other
          // state change just records the new state.
          if(oldCktState == 8 && circuitState == 1) {
            dispose();
            // The observer is removed first so the circuit does not notify this operator again
            // while it drops its reference to it.
            circuit.disposeRollOperator();
          }
        }
      }
    }
  }

  private void dispose() {
    circuit.deleteObserver(this);
  }
}
