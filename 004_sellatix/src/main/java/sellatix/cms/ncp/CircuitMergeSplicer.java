/*
 * Decides whether two circuit nodes from different circuits may be spliced during a circuit merge,
 * and which circuit receives the other. getSpliceDestinationCircuit runs a chain of checks (OCHNC,
 * VLAN, SLA, monitor, LO tunnel, ether stitch, master circuit). Each check may nominate one
 * circuit, and findCommonDestCircuit combines the nominations, throwing CircuitMergeError when two
 * checks nominate different circuits. If no check nominates, the circuit model decides, then the
 * source connection, then the first circuit. Shared state lives in the CircuitMergeManager
 * singleton, which must already hold both circuits as in merge, together with their merge
 * operators.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.CircuitMergeManager;
import sellatix.cms.model.ICircuitInfo;
import sellatix.cms.vlan.VlanInfoComparator;
import sellatix.util.SDebug;

import java.util.Arrays;
import java.util.TreeSet;

public class CircuitMergeSplicer extends NetCircuitSplicer
{
	private static SDebug db = new SDebug("CircuitMergeSplicer");
	/**
	 * Shared by every splicer instance; supplies in-merge status, merge operators and the master
	 * circuit for all checks below.
	 */
	private static CircuitMergeManager mergeManager = CircuitMergeManager.instance();

	public CircuitMergeSplicer()
	{}

	/**
	 * A circuit-level splice is allowed only when both circuits are registered in the current
	 * merge; any circuit outside the merge is refused.
	 */
	protected boolean spliceAllowed(INetCircuit ckt1, INetCircuit ckt2)
	{
		if(dbgOn()) debug("spliceAllowed - circuit <" + ckt1.getCircuitName()
			+ "> to circuit <" + ckt2.getCircuitName() + ">");

		// for merging circuit the negotiated state is Yes/Yes
		if(mergeManager.isCktInMerge(ckt1) && mergeManager.isCktInMerge(ckt2))
			return true;

		return false;
	}
	/**
	 * Allowed exactly when no UPSR-over-1+1 node is involved and a destination circuit resolves
	 * without conflict; the resolved circuit is discarded here and recomputed in completeSplice.
	 */
	protected boolean spliceAllowed(NetCircuitNode nn1, NetCircuitNode nn2) 
	{
		if(dbgOn()) debug("spliceAllowed - node to node");
		
		// neither node may be a UPSR over 1+1 node
		if(nn1.isUpsrOverOnePluOne() || nn2.isUpsrOverOnePluOne()){
			if(dbgOn()) debug("Circuit Merge denied on 1s/2d or 2s/1d UPSRover1+1 connections");
			return false;
		}
		
		try {
			getSpliceDestinationCircuit(nn1, nn2);
			return true;
		}
		catch (CircuitMergeError e) {
			if(dbgOn()) debug(e.getMessage());
			return false;
		}
	}
	private INetCircuit getSpliceDestinationCircuit(NetCircuitNode nn1, NetCircuitNode nn2)
		throws CircuitMergeError
	{
		NetCircuit ckt1 = (NetCircuit)nn1.getCircuit();
		NetCircuit ckt2 = (NetCircuit)nn2.getCircuit(); 
		// to optimize for no full mesh circuits
		if(ckt1 == ckt2) return ckt1;
		
		INetCircuit destCkt = null;
		// From here each check takes the current nomination and returns it, possibly replaced, so
		// a conflict anywhere in the chain aborts the whole resolution with that check's message.
		if(spliceAllowed(ckt1, ckt2) == false) throw new CircuitMergeError("The two circuits could not be spliced.");

		// check for ochnc circuits
		destCkt = checkOchnc(ckt1, ckt2, destCkt);
		
		// check for vlan circuits
		destCkt = checkVlan(ckt1, ckt2, destCkt);
		
		// check for Sla/monitored circuits
		destCkt = checkSla(ckt1, ckt2, destCkt);
		
		destCkt = checkMonitor(ckt1, ckt2, destCkt);

		// try checking for LoTunnelNodes
		destCkt = checkLoTunnelNode(nn1, nn2, ckt1, ckt2, destCkt);

		//  try checking for EtherStitchNodes
		destCkt = checkEtherStitchNode(nn1, nn2, ckt1, ckt2, destCkt);

		// if nodes from master circuit, check for that
		if(mergeManager.getMasterCircuit() != null)
			destCkt = checkMasterCircuit(ckt1, ckt2, destCkt);

		// check for winner with circuit model
		if(destCkt == null) destCkt = checkCircuitModel(ckt1, ckt2);
		// check for winner with source node
		if(destCkt == null) destCkt = checkCircuitSource(nn1, nn2);
		// fall back to the first circuit
		if(destCkt == null) destCkt = ckt1;
		
		// Example: ckt1 alone has VLANs, so it is nominated; neither has an SLA; only ckt2 is
		// monitored, so findCommonDestCircuit(ckt2, ckt1) throws and the splice is refused.
		return destCkt;
	}
	
	/**
	 * Never nominates a circuit; it only rejects pairs. Both or neither must be OCHNC, and two
	 * OCHNC circuits must match in size, optical direction and optical channel.
	 */
	protected static INetCircuit checkOchnc(NetCircuit ckt1, NetCircuit ckt2, INetCircuit destCkt)
		throws CircuitMergeError
	{
		if((ckt1 instanceof OchncCircuit) ^ (ckt2 instanceof OchncCircuit))
			throw new CircuitMergeError("One connection is an OCHNC connection but " +
					"the other one is not.");
		if(!(ckt1 instanceof OchncCircuit))
			return destCkt;
		
		ICircuitInfo info1 = ckt1.getCircuitInfo();	
		ICircuitInfo info2 = ckt2.getCircuitInfo();

		if(info1.getCircuitSize() != info2.getCircuitSize())
			throw new CircuitMergeError("The two OCHNC circuits do not have the same circuit size.");
		if(info1.getCktOptDir() != info2.getCktOptDir())
			throw new CircuitMergeError("The two OCHNC circuits do not have the same optical direction.");
		if(info1.getCktOptChannel() != info2.getCktOptChannel())
			throw new CircuitMergeError("The two OCHNC circuits do not use the same optical channel.");
		
		return destCkt;
	}
	
	/**
	 * The circuit that alone carries VLANs is nominated. When both carry VLANs, the sets are
	 * compared order-independently through sorted sets, and equal sets nominate neither.
	 */
	protected static INetCircuit checkVlan(NetCircuit ckt1, NetCircuit ckt2, INetCircuit destCkt)throws CircuitMergeError
	{
		NetCircuit vlanCkt = null;
		if(ckt1.getVlans().length != 0 && ckt2.getVlans().length == 0)
		{
			vlanCkt = ckt1;
		}
		else if(ckt1.getVlans().length == 0 && ckt2.getVlans().length != 0)
		{
			vlanCkt = ckt2;
		}
		else if(ckt1.getVlans().length != 0 && ckt2.getVlans().length != 0)
		{
			TreeSet sort1 = new TreeSet(new VlanInfoComparator());
			TreeSet sort2 = new TreeSet(new VlanInfoComparator());
			sort1.addAll(Arrays.asList(ckt1.getVlans()));
			sort2.addAll(Arrays.asList(ckt2.getVlans()));
			if(!sort1.equals(sort2))
				throw new CircuitMergeError("The two circuits have different VLAN sets.");
			
		}
		
		return findCommonDestCircuit(vlanCkt, destCkt);
	}
	
	/**
	 * An SLA of 0 means not set. Example: SLA 3 against 0 nominates ckt1, 3 against 5 throws, and
	 * 3 against 3 nominates neither.
	 */
	protected static INetCircuit checkSla(NetCircuit ckt1, NetCircuit ckt2, INetCircuit destCkt)
		throws CircuitMergeError
	{
		NetCircuit slaCkt = null;
		int NOT_SET = 0;
		ICircuitInfo info1 = ckt1.getCircuitInfo();
		ICircuitInfo info2 = ckt2.getCircuitInfo();

		if(info1.getSla() != NOT_SET && info2.getSla() == NOT_SET)
			slaCkt = ckt1;
		else if(info1.getSla() == NOT_SET && info2.getSla() != NOT_SET)
			slaCkt = ckt2;
		else if(info1.getSla() != NOT_SET && info2.getSla() != NOT_SET)
			if(info1.getSla() != info2.getSla())
				throw new CircuitMergeError("The two circuits have different SLA values.");
		
		return findCommonDestCircuit(slaCkt, destCkt);
	}
	
	/**
	 * Nominates the circuit whose monitor flag is set when the other's is not; two monitored or
	 * two unmonitored circuits nominate neither, and no case throws here.
	 */
	protected static INetCircuit checkMonitor(NetCircuit ckt1, NetCircuit ckt2, INetCircuit destCkt)
	throws CircuitMergeError
	{
		NetCircuit monitorCkt = null;
		ICircuitInfo info1 = ckt1.getCircuitInfo();
		ICircuitInfo info2 = ckt2.getCircuitInfo();
		if(info1.getMonitor() && (!info2.getMonitor()))
			monitorCkt = ckt1;
		else if(!info1.getMonitor() && info2.getMonitor())
			monitorCkt = ckt2;
		
		return findCommonDestCircuit(monitorCkt, destCkt);
	}
	
	/**
	 * Looks at the disjoint part holding each node, not the whole circuit, and nominates the side
	 * whose part alone contains an LO tunnel node.
	 */
	private INetCircuit checkLoTunnelNode(NetCircuitNode nn1, NetCircuitNode nn2,
			NetCircuit ckt1, NetCircuit ckt2, INetCircuit destCkt)
		throws CircuitMergeError
	{
		NetCircuitMergeOperator op1 = mergeManager.getMergeOperator(ckt1);
		NetCircuitMergeOperator op2 = mergeManager.getMergeOperator(ckt2);
		NetCircuitMergeOperator.DisjointPart disjointPart1 = op1.getDisjointPartOnNode(nn1);
		NetCircuitMergeOperator.DisjointPart disjointPart2 = op2.getDisjointPartOnNode(nn2);
		NetCircuit tunnelCkt = null;
		
		if (disjointPart1.containLoTunnelNode() && 
			!disjointPart2.containLoTunnelNode()){
				tunnelCkt = ckt1;
			}
		else if(!disjointPart1.containLoTunnelNode() && 
			disjointPart2.containLoTunnelNode()){
				tunnelCkt = ckt2;
			}
		return findCommonDestCircuit(tunnelCkt, destCkt);
	}
	/**
	 * Same rule as the LO tunnel check, applied to ether stitch nodes in each node's disjoint
	 * part.
	 */
	private INetCircuit checkEtherStitchNode(NetCircuitNode nn1, NetCircuitNode nn2,
			NetCircuit ckt1, NetCircuit ckt2, INetCircuit destCkt)
	throws CircuitMergeError
{
	NetCircuitMergeOperator op1 = mergeManager.getMergeOperator(ckt1);
	NetCircuitMergeOperator op2 = mergeManager.getMergeOperator(ckt2);
	NetCircuitMergeOperator.DisjointPart disjointPart1 = op1.getDisjointPartOnNode(nn1);
	NetCircuitMergeOperator.DisjointPart disjointPart2 = op2.getDisjointPartOnNode(nn2);
	NetCircuit stitchCkt = null;
	
	if (disjointPart1.containEtherStitchNode() && 
		!disjointPart2.containEtherStitchNode()){
			stitchCkt = ckt1;
		}
	else if(!disjointPart1.containEtherStitchNode() && 
		disjointPart2.containEtherStitchNode()){
			stitchCkt = ckt2;
		}
		return findCommonDestCircuit(stitchCkt, destCkt);
	}
	/**
	 * Only called when the manager has a master circuit; nominates whichever of the two circuits
	 * is that master.
	 */
	private INetCircuit checkMasterCircuit (INetCircuit cktA, INetCircuit cktB, INetCircuit cktAim) throws CircuitMergeError{
		INetCircuit masterCkt = null;
		if (cktA == mergeManager.getMasterCircuit()) masterCkt = cktA; else
		if (cktB == mergeManager.getMasterCircuit()) masterCkt = cktB;
		return findCommonDestCircuit(masterCkt, cktAim);	
	}
	/**
	 * Tie breaker used only when no check nominated: the circuit that has a circuit model wins
	 * over one that has none.
	 */
	private INetCircuit checkCircuitModel(NetCircuit ckt1, NetCircuit ckt2)
	{if(((ckt1.circuitModel() != null) && (ckt2.circuitModel() == null)))
		return ckt1;
	else if((ckt1.circuitModel() == null) && (ckt2.circuitModel() != null))
		return ckt2;
	return null;	
	}
	/**
	 * Second tie breaker: the circuit whose node connects to its own circuit source wins; when
	 * both or neither do, null lets the caller fall back to the first circuit.
	 */
	private INetCircuit checkCircuitSource(NetCircuitNode nn1, NetCircuitNode nn2)
	{
		NetCircuit ckt1 = (NetCircuit) nn1.getCircuit();
		NetCircuit ckt2 = (NetCircuit) nn2.getCircuit();
		NetCircuitMergeOperator op1 = mergeManager.getMergeOperator(ckt1);
		NetCircuitMergeOperator op2 = mergeManager.getMergeOperator(ckt2);		

		if (op1.connectToCircuitSource(nn1) && 
			!op2.connectToCircuitSource(nn2))
		{
			return ckt1;
		}
		else if	(!op1.connectToCircuitSource(nn1) && 
			op2.connectToCircuitSource(nn2))
		{
			return ckt2;
		}		
		return null;		
	}
	/**
	 * Combines two nominations: (null, B) gives B, (A, null) gives A, (A, A) gives A, and (A, B)
	 * with A different from B throws.
	 */
	private static INetCircuit findCommonDestCircuit(INetCircuit ckt1, INetCircuit ckt2)
		throws CircuitMergeError
	{
		if(ckt1 == ckt2)		return ckt1;
		else if(ckt1 == null)	return ckt2;
		else if(ckt2 == null)	return ckt1;
		
		throw new CircuitMergeError("The destination circuit cannot be resolved because " +
				"the two choices of direction conflict.");
	}

	/**
	 * Refusals that spliceAllowed would report as false become IllegalStateException here, so
	 * callers are expected to have checked first.
	 */
	protected void completeSplice(NetCircuitNode nn1, NetCircuitNode nn2)
	{
		INetCircuit ckt1 = nn1.getCircuit();
		INetCircuit ckt2 = nn2.getCircuit();
		
		// to optimize for no full mesh circuits
		INetCircuit destCkt = ckt1;
		if(ckt1 != ckt2){
			if(spliceAllowed(ckt1, ckt2) == false) 
				throw new IllegalStateException("The two circuit nodes could " +
					"not be unified.");
			try {
				destCkt = getSpliceDestinationCircuit(nn1, nn2);
			}
			catch(CircuitMergeError e){
				throw new IllegalStateException(e.getMessage());
			}
		}
		// The node belonging to the destination circuit is always passed first to that circuit's
		// operator.
		if(destCkt == ckt1)
			mergeManager.getMergeOperator(destCkt).unify(nn1, nn2);
		else mergeManager.getMergeOperator(destCkt).unify(nn2, nn1);
	}

	/**
	 * Connectivity is judged with node1's circuit operator for both nodes; being in the same
	 * disjoint part is necessary but not sufficient.
	 */
	protected boolean alreadyConnected(NetCircuitNode node1, NetCircuitNode node2)
	{
		NetCircuitMergeOperator op =
				mergeManager.getMergeOperator(node1.getCircuit());
		boolean connected = (op.getDisjointPartOnNode(node1) == op.getDisjointPartOnNode(node2));
	
		if(dbgOn()) debug("connected = " + connected);
		if(!connected) return false;
		
		int connType = node1.getConnectionType();
		// these connection types are never treated as fully connected
		if(connType == 12
			|| connType == 20
			|| connType == 19
			|| node1.isOchTrailTunnelNode())
			return false;
		
		// now we have a connected DisjointPart
		NetCircuitMergeOperator.DisjointPart part = op.getDisjointPartOnNode(node1);
		
		boolean containUpsrConn = part.containUpsrNode();
		boolean containEtherStitchConn = part.containEtherStitchNode();
		boolean containDualConn = part.containDualConnectionNode();

		if(dbgOn()){
			debug("containUpsrConn = " + containUpsrConn);
			debug("containEtherStitch = " + containEtherStitchConn);
			debug("containDualConn = " + containDualConn);
		}
		// A part with dual connections counts as fully connected only when it also has an ether
		// stitch. Without dual connections, an ether stitch or UPSR node makes it not fully
		// connected. A part with none of the three is fully connected.
		boolean fullyConnected = true;
		// e.g. for UPSR, the fully connected does not includes 1+2 and full mesh connection
		// thus all disjointPart should only include upsrNode
		if(containDualConn){
			if(!containEtherStitchConn)
				fullyConnected = false;
		} else if(containEtherStitchConn)	
			fullyConnected = false;
		else if(containUpsrConn)
			fullyConnected = false;
		
		if(dbgOn()) debug("fullyConnected=" + fullyConnected);
		return fullyConnected;
	}
	
	/**
	 * Always passes, so this inherited check never blocks a merge splice.
	 */
	protected boolean passedTwoConnsSameNECheck()
	{return true;}
	
	/**
	 * Only triggers the callback generation inherited from NetCircuitSplicer.
	 */
	public void startSplice()
	{
	  generateCallbacks();
	}
}
