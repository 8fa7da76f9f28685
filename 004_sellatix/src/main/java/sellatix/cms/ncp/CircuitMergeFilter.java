package sellatix.cms.ncp;

import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.ICircuitEnd;
import sellatix.cms.model.ILoAditModel;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.Network;
import sellatix.util.HoLoComparator;
import sellatix.util.IHoNum;
import sellatix.util.SDebug;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Filters and orders the circuits that can be merged with one master circuit, chaining them
 * through free circuit ends whose network-link peers coincide.
 */
public class CircuitMergeFilter
{
	private static SDebug db = new SDebug("CircuitMergeFilter");
	private static CircuitEndComparator cktEndComp = new CircuitEndComparator();
	private static HoLoComparator holoComp = HoLoComparator.instance();
	private static Network net = Network.instance();
	private static NetCircuitManager ncm = NetCircuitManager.instance();

	private NetCircuit masterCkt;
	private boolean stopRequired;
	
	public CircuitMergeFilter(INetCircuit pktCkt)
	{masterCkt = (NetCircuit) pktCkt;}
	
	/**
	 * Determine whether the given circuit is "logically" mergeable to the master circuit
	 * in circuit size, OCHNC, VLAN, SLA and monitor settings. 
	 * 
	 * @param pktCkt the circuit to test
	 * @return true if the circuit is logically mergeable, false otherwise
	 */
	public boolean isMergeable (INetCircuit pktCkt) 
	{
		// Both the master and the candidate must be NetCircuit instances, or this cast throws.
		NetCircuit cktB = (NetCircuit) pktCkt;
		// check circuit size
		if(cktB.getCircuitSize() != masterCkt.getCircuitSize())
			return false;
		
		// check merge operator
		try {
			// Each check throws CircuitMergeError on a mismatch. The master circuit is passed as
			// the provisional destination, so a check whose winner is the candidate also fails,
			// because the two choices conflict.
			NetCircuitMergeOperator.validateForMerge(cktB);
			CircuitMergeSplicer.checkOchnc(masterCkt, cktB, masterCkt);
			CircuitMergeSplicer.checkVlan(masterCkt, cktB, masterCkt);
			CircuitMergeSplicer.checkSla(masterCkt, cktB, masterCkt);
			CircuitMergeSplicer.checkMonitor(masterCkt, cktB, masterCkt);
		}
		catch (CircuitMergeError e) {
			if(db.on()) SDebug.printStackTrace(e);
			return false;
		}
		return true;
	}

	/**
	 * Stop the searching of lined up circuit.
	 * This is the way from Circuit Expansion window to notify the CircuitMergeFilter
	 * to stop the search for lined up circuit. The CircuitMergeFilter checks the flag
	 * every time before any new circuit is found. Therefore if there already a new circuit
	 * added to the list there is no way to stop the method from adding this circuit back. 
	 */
	public void stopLinedupCircuitsSearch()
	{stopRequired = true;}

	/**
	 * Find all mergeable/lined up circuits in network after verifying them by search the
	 * both end of all circuits has common circuit ends.
	 * When couldn't find any circuit from the master circuit, return an empty list.
	 * 
	 * @return a "lined up" ordered list of all circuits
	 */
	public List findLinedupCircuits()
	{
		// collect all circuits
		List masterList = new LinkedList();
		masterList.addAll(ncm.getCircuits());
		
		// if this is vcat filter add all vcats in vcatGroup as considered ckts
		List vcatMembers = new LinkedList();
		
		// Open-ended VCAT members are only added when the master is itself an open-ended CCAT
		// circuit.
		Iterator iter = masterList.iterator();
		if(masterCkt instanceof NetCcatCircuit	&& ((NetCcatCircuit)masterCkt).isOpenEndedVcatCircuit()){
			while(iter.hasNext())
			{
				INetCircuit nc = (INetCircuit) iter.next();
				// The master's own VCAT group is skipped, and other VCATs must pass the
				// member-level mergeable test against it.
				if(nc instanceof NetVcatCircuit && ((NetVcatCircuit)nc).isOpenEndedVcatCircuit()
					&& nc != ((NetCcatCircuit)masterCkt).getVcatGroup().getNetVcatCircuit()
					&& mergeable(((NetCcatCircuit)masterCkt).getVcatGroup().getNetVcatCircuit(), (NetVcatCircuit) nc)){
					vcatMembers.addAll(((NetVcatCircuit)nc).getAllMemberCircuits());
				}
			}
		}

		// The member circuits are appended after all network circuits, so they are visited last in
		// the filtering loop.
		masterList.addAll(vcatMembers);
		return findLinedupCircuits(masterList);
	}

	// orders the mergeable circuits of the given list into a lined up sequence starting at the master circuit
	public List findLinedupCircuits(List monitoredList)
	{
		// filter the circuits by circuit size and application type
		List mergeableCktList = new ArrayList();
		Iterator it = monitoredList.iterator();
		while(it.hasNext())
		{
			INetCircuit cktB = (INetCircuit) it.next();
			// The master is compared by reference, and it never appears in the result.
			if(cktB == masterCkt)
				continue;//skip the masterCircuit

			//	test if the circuit is mergeable to master circuit
			if(!isMergeable(cktB))
				continue;
			
			// there is circuits free ends
			if(findFreeCircuitEndSet(cktB).isEmpty())
				continue;
			
			mergeableCktList.add(cktB);
		}
		

		// The lined-up list grows one circuit per pass. Each added circuit shares at least one
		// free end with the current frontier.
		List linedupList = new ArrayList();		//1-2-2-3 2-4-4-5 
		List tempList = new ArrayList();
		
		// initialize circuitEndSet with master circuit free circuit ends' peers
		Set agregatedEndSet = new TreeSet(cktEndComp);
		// free circuit's peer may not on master circuit, we consider them as potential lined up circuit
		agregatedEndSet.addAll(getPeerCircuitEnds(findFreeCircuitEndSet(masterCkt)));
		
		// The frontier starts as the peers of the master's free ends. Each match consumes the
		// shared ends and pushes the peers of the circuit's remaining free ends. For example, with
		// master ends {a} and peer {a'}, a circuit with free ends {a', b} matches on a', and then
		// peer(b) becomes the frontier.
		boolean foundOne;
// agregates(+) and unique(-) the ends collection and build lined up sequence
// the first one 1+ns1+2+ns2+3t
// next loop     1-ns1-2+ns2-3t
		stopRequired = false;//clear the stopRequired flag
		// The scan restarts from the first candidate after every match, so the result follows link
		// order rather than list order. The worst case is quadratic in the number of candidates.
		do{
			foundOne = false;
			it = mergeableCktList.iterator();
			while(it.hasNext())
			{
				INetCircuit cktB = (INetCircuit) it.next();
				Set cktBEndSet = findFreeCircuitEndSet(cktB);
				if(cktBEndSet.isEmpty()) continue;
				
				// look for common/interconnection set between circuitEndSet and cktBEndSet
				Set commonEndSet = new TreeSet(cktEndComp);
				commonEndSet.addAll(cktBEndSet);
				commonEndSet.retainAll(agregatedEndSet);
				if(commonEndSet.isEmpty()) continue;
				
				if(db.on()) db.println("size of waiting/free/intersect cktEnd set are: "
					+ agregatedEndSet.size() + "/" + cktBEndSet.size() + "/"
					+ commonEndSet.size());
				
				// found a circuit that is interconnect to lined up circuits
				linedupList.add(cktB);
				// remove common set from agregatedEndSet/cktBEndSet
				agregatedEndSet.removeAll(commonEndSet);
				// Only this circuit's unmatched ends contribute new peers. Re-adding a matched end
				// would point the chain back toward circuits already lined up.
				cktBEndSet.removeAll(commonEndSet);
				
				// add peer end of cktBEndSet to agregatedEndSet
				agregatedEndSet.addAll(getPeerCircuitEnds(cktBEndSet));
				
				// Removing the matched circuit guarantees that each circuit appears at most once
				// and that the loop terminates.
				it.remove();
				foundOne = true;
				break;
			}
		}
		while(foundOne == true && stopRequired == false);

		return linedupList;
	}
	
	/**
	 * Returns a set of circuit ends, which identifies free ends of a circuit.
	 *
	 */
	private Set findFreeCircuitEndSet(INetCircuit ckt)
	{
		// Ends are deduplicated by node, port and HO/LO number through the comparator, not by
		// object identity.
		Set set = new TreeSet(cktEndComp);
		List list = findFreeCircuitEnds(ckt); 
		Iterator iterator = list.iterator();
		while (iterator.hasNext())
		{
			NetCircuitEnd ncktEnd = (NetCircuitEnd) iterator.next();
			set.add(ncktEnd.getCircuitEnd());
		}
		return set;
	}
	
	public static List findFreeCircuitEnds(INetCircuit ckt)
	{
		List allFreeCktEnds = new ArrayList();
		
		List cktNodes = ckt.getCircuitNodes();
		Iterator nodeIter = cktNodes.iterator();
		while (nodeIter.hasNext())
		{
			NetCircuitNode node = (NetCircuitNode) nodeIter.next();
			// A complete node with no sources or drops has no free end, so it is skipped.
			if(node.completeCheck() && node.getSources().isEmpty() && node.getDrops().isEmpty()){
				continue;//skip the complete node without free 
			}
			allFreeCktEnds.addAll(findFreeCircuitEnds(node));
		}
		return allFreeCktEnds;
	}

	public static List findFreeCircuitEnds(NetCircuitNode node)
	{
		List freeCktEnds = new ArrayList();
		// search from conn model for all potential free circuit end
		Object[] paths;
		// for LoTunnel
		if(node instanceof LoTunnelNode)
		{
			// For an LO tunnel node, only the HO path of the connection is used as a candidate
			// end.
			paths = new Object []{((ILoAditModel) node.getConn()).getHo()};
		}
		else paths = node.getPathsFromConnModel(); 
		
		// Every path from the connection model becomes a candidate free end. The span loop below
		// filters out the ends already used by a circuit span.
		pathLoop:
		for (int i = 0; i < paths.length; i++)
		{
			Object path = paths[i];
			NetCircuitEnd cktEnd = NetCircuitEndFactory.createCircuitEndFromConn(node.getNetElement(), path);
			// check the cktEnd against all free span cktEnds
			Map nodeSpans = node.getAllSpans();
			Set keys = nodeSpans.keySet();
			Iterator it = keys.iterator();
			while(it.hasNext()){
				INetCircuitSpan cktSpan = (INetCircuitSpan)it.next();
				if(isSpanEnd(cktSpan, cktEnd)){
					continue pathLoop;
				}
			}
			if (db.on()) db.println("find free cktEnd - " + cktEnd.prettyString());
			// we are here because the cktEnd is a potential free end
			freeCktEnds.add(cktEnd);
		}
		return freeCktEnds;
	}
	private static boolean isSpanEnd(INetCircuitSpan span, NetCircuitEnd cktEnd)
	{
		INetLink link = span.getLink();
		// A span matches an end when either side of its link has the same element, entity index
		// and HO number, and the span's LO number equals the end's LO number.
		if((link.getSrc() == cktEnd.getNetElement()
				&& link.getSrcEntityIndex() == cktEnd.getEntityIndex()
				&& holoComp.isEqual(link.getSrcHo(), cktEnd.getHoNum())
				&& holoComp.isEqual(span.getLoNum(), cktEnd.getLoNum())	)
			|| (link.getDst() == cktEnd.getNetElement()
				&& link.getDstEntityIndex() == cktEnd.getEntityIndex()
				&& holoComp.isEqual(link.getDstHo(), cktEnd.getHoNum())
				&& holoComp.isEqual(span.getLoNum(), cktEnd.getLoNum())	))
			return true;
		else return false;
	}
	
	/** 
	 * 
	 * @param circuitEndSet
	 * @return Set of CircuitEnd for interconnect HO(LO) resource
	 */
	private Set getPeerCircuitEnds(Set circuitEndSet)
	{
		Set peerSet = new TreeSet(cktEndComp);
		Iterator it = circuitEndSet.iterator();
		while(it.hasNext())
		{
			ICircuitEnd circuitEnd = (ICircuitEnd) it.next();
			CircuitEnd peerEnd = getPeerCircuitEnd(circuitEnd);
			if(peerEnd != null)
				peerSet.add(peerEnd);
		}
		
		return peerSet;
	}
	
	/**
	 * Returns the end on the far side of the link leaving this end. It returns null when the node
	 * or HO/LO number is unknown, when no link is found, or when the link state is not 1.
	 */
	public static CircuitEnd getPeerCircuitEnd(ICircuitEnd cktEnd)
	{
		INetLink link = null;
		INetElement src = net.getNetElem(cktEnd.getNodeId());
		if(src == null 
			|| cktEnd.getHoLoNum()==null)	return null;
		
		IHoNum srcHo = null;
		//searching end for more precise ho 
		if(cktEnd.getHoLoNum().getLoNum() != null)
		{
			link = net.findNetLinkFromSource(true,
				src, cktEnd.getPortNum(), cktEnd.getHoLoNum().getHoNum());
			if(link != null){
				srcHo = link.getDstHo();
			}
		}
		// if no inter-domain circuit could be found for this ho continue to search ho ckt
		if(link == null)
		{
			link = Network.instance().findNetLinkFromSource(false,
				src, cktEnd.getPortNum(), cktEnd.getHoLoNum().getHoNum());
			if(link != null)
			{
				srcHo = cktEnd.getHoLoNum().getHoNum();
			}
		}
		
		if(link == null)
			link = Network.instance().findOchTrailTunnelNetLinkFromSrc(src, cktEnd.getPortNum());
			
		if(link == null || link.state() != 1)
			return null;
		
		CircuitEnd peerEnd = new CircuitEnd(link.getDst().getNodeId(),
				link.getDstEntityIndex(), srcHo, cktEnd.getHoLoNum().getLoNum(),
					false, 0);
		if(db.on()) db.println("create peer end: " + CircuitMergeFilter.prettyString(peerEnd));
		return peerEnd;
	}
	
	private static String prettyString(CircuitEnd peerEnd)
	{
		String portStr = Integer.toHexString(peerEnd.getPortNum());
		String hoLoStr = "null";
		if(peerEnd.getHoLoNum() != null)
		{
			hoLoStr = peerEnd.getHoLoNum().getHoNum() + ", " + peerEnd.getHoLoNum().getLoNum();
		}
		return "[ " + peerEnd.getNodeId() + ", " + portStr
			+ ", " + hoLoStr;
	}

	private static class CircuitEndComparator implements Comparator
	{
		public int compare(Object obj1, Object obj2)
		{
			CircuitEnd cktEnd1 = (CircuitEnd) obj1;
			CircuitEnd cktEnd2 = (CircuitEnd) obj2;
			
			// Ordering is by node id, then port number, then HO/LO number. Subtraction is used, so
			// the ids and ports must stay small enough not to overflow int.
			if(cktEnd1.getNodeId() != cktEnd2.getNodeId())
				return cktEnd1.getNodeId() - cktEnd2.getNodeId(); 
			if(cktEnd1.getPortNum() != cktEnd2.getPortNum())
				return cktEnd1.getPortNum() - cktEnd2.getPortNum(); 
				
			return holoComp.compare(cktEnd1.getHoLoNum(), cktEnd2.getHoLoNum());
		}
	}
    
	/**
	 * Compares VCAT parameters only. LCAS mode is read from the first termination of each forward
	 * group, so both groups need at least one termination.
	 */
	public boolean mergeable(NetVcatCircuit cktA, NetVcatCircuit cktB)
	{
		// checks for member circuits only
		if(cktA.getCircuitSize() == cktB.getCircuitSize()
		 && cktA.getCircuitType()  == cktB.getCircuitType()
		 && cktA.getCircuitDir() == cktB.getCircuitDir()
		 && cktA.getVcatRoutingPref() == cktB.getVcatRoutingPref()
		 && ((NetVcatTermination) cktA.getForwardVcatGroup().getAllVcatTerms().get(0))
				.getLcasMode() == ((NetVcatTermination) cktB.getForwardVcatGroup().getAllVcatTerms().get(0))
				.getLcasMode() 
		&& cktA.getConfiguredForwardMemberSize() == cktB.getConfiguredForwardMemberSize()
		&& !cktA.tl1Compatible() && !cktB.tl1Compatible()
		&& !NetCircuit.isBackHaulVcatCircuit(cktA)
	    && !NetCircuit.isBackHaulVcatCircuit(cktB)
		 ){
			return true;
		  }
		return false;
	}

}
