/*
 * Specializes NetCircuitNode for SVLAN circuits, whose connection model is an
 * ISvlanConnectionModel holding ISvlanPathDefModel paths identified by port entity index and
 * SVLAN. It overrides the base hooks that read the connection model, add or remove outputs, choose
 * a span's routing direction, find a span's peer and check completeness. Path changes go through
 * an SvlanCircuitNodeOperator created in each constructor. Internal spans are matched by the
 * node's internal entity index instead of the span's external entity index. When no connection
 * model is set, reads fall back to fixed defaults, to the owning SvlanCircuit, or to empty or null
 * results.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.ISvlanConnectionModel;
import sellatix.cms.model.ISvlanPathDefModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.SvlanPathDefModel;
import sellatix.cms.topo.INetElement;
import sellatix.util.EnumStrings;
import sellatix.util.SDebug;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

public class SvlanCircuitNode extends NetCircuitNode
{
	/**
	 * Builds a node that has no connection model yet, so its name comes from the circuit, its
	 * circuit id is (0,0) and its path width is the circuit size.
	 */
	public SvlanCircuitNode(INetElement ne, SvlanCircuit svlanCkt)
	{//-----------------------------------------------------------//
		super(ne, svlanCkt);
		connName = svlanCkt.getCircuitName();
		cktId = new CircuitId(0, 0);
		serviceState = 0xfffffffe;
		pathWidth = (short) svlanCkt.getCircuitSize();
		operator = new SvlanCircuitNodeOperator(this);
	}

	/**
	 * Builds a node from an existing connection model, reads its name from the element and marks
	 * the circuit as changed.
	 */
	public SvlanCircuitNode(INetElement ne, SvlanCircuit svlanCkt, Object connModel)
	{//--------------------------------------------------------------------------//
		super(ne, svlanCkt, connModel);
		this.ne = ne;
		connName = getConnNameFromNE();
		svlanCkt.setChanged();
		pathWidth = (short) svlanCkt.getCircuitSize();
		operator = new SvlanCircuitNodeOperator(this);
	}

	// Overrides NetCircuitNode
	protected void sanityCheckConnModel()
	{
		// The only step here reads the connection type and discards the result.
		getConnTypeFromConnModel();
	}

	// Overrides NetCircuitNode
	protected int getConnTypeFromConnModel()
	{
		// 22 is the value used when no connection model exists; prettyPrint shows it as "Unknown".
		int r = 22;
		if(svlanConn != null)
			r = svlanConn.getConnectionType();

		return(r);
	}

	// Overrides NetCircuitNode
	protected Object[] getPathsFromConnModel()
	{
		Object[] r;
		if(svlanConn != null)
			r = svlanConn.getPaths();
		else
		{
			if(dbgOn())
				db.println("getPathsFromConnModel @ Node " + getName() + " with connection object deleted");
			// An empty array rather than null lets callers loop over the result without a null
			// check.
			LinkedList list = new LinkedList();
			r = list.toArray();	// return an empty array
		}
		return r;
	}


	// Internal entity support
	public void setInternalEntityIdx(int iei)
	{
		// 0 means no internal entity, and getInternalPathDef throws ObjNotFound in that case.
		internalIndex = iei;
	}

	public int getInternalEntityIdx()
	{
		return(internalIndex);
	}

	protected IPathDefModel getInternalPathDef() throws ObjNotFound
	{
		if(getInternalEntityIdx() == 0)
			throw new ObjNotFound("No internal entity found.");

		if(dbgOn())
			db.println("getInternalPathDef for "+getName()+" SVLAN = " + getSvlan());

		// The path is built from the element's node model, the current SVLAN, the internal index
		// and this node's path width.
		SvlanPathDefModel retObj = new SvlanPathDefModel(ne.getNodeModel(), getSvlan(),
				 getInternalEntityIdx(), pathWidth);
		return retObj;
	}

	/**
	 * The connection model's SVLAN takes precedence; without one, the owning circuit's SVLAN is
	 * used.
	 */
	public short getSvlan()
	{
		short ret=0;
		if(svlanConn != null)
			ret=svlanConn.getSvlan();
		else
			ret=((SvlanCircuit)getCircuit()).getSvlan();
		return ret;
	}


	// Overrides NetCircuitNode
	// Removes the sources and drops on the span's entity index
	protected void removeActiveEndpoint(NetCircuitSpan span)
	{
		// Internal spans use this node's internal entity index, because their external entity
		// index does not identify a port here.
		int peIdx = span.getEntityIndex(ne);

		// If internal span, use the internal entity index
		if(span.isInternalSpan())
			peIdx = span.getInternalEntityIndex(this);

		if(dbgOn())
			db.println("Removing active ckt end on " + getName() + "  for " + Integer.toHexString(peIdx));

		// Pass 0 scans sources and pass 1 scans drops, removing every end on the span's index and
		// not only the first.
		for(int idx = 0; idx < 2; ++idx)
		{
			Collection col = idx == 0 ? sources : drops;

			Iterator iter = col.iterator();
			while(iter.hasNext())
			{
				NetCircuitEnd nce = (NetCircuitEnd)iter.next();
				if(nce.getEntityIndex() != peIdx)
					continue;

				if(dbgOn())
					db.println("Removing active ckt end " + nce.prettyString());

				// Removing through the iterator keeps the scan valid while the collection shrinks.
				iter.remove();
			}
		}
	}

	// Overrides NetCircuitNode
	// Removes the output on the span from the connection, then the span itself
	protected int removeRoutedSpan(NetCircuitSpan span, eSpanDirection currDirection)
	{
		// Finds the first path whose port index equals the span's index (internal or external) and
		// asks the operator to remove that output, then removes the span in any case. The result
		// is the count of inputs, outputs and omni spans left. Example: with 1 input, 1 output and
		// 0 omni spans left it returns 2.
		if(0 != numRoutedPaths())
		{//----------------------//
			boolean resolved = false;
			ISvlanPathDefModel pathDef = null;
			Iterator iter = getPathList().iterator();
			while(iter.hasNext())
			{
				pathDef = (ISvlanPathDefModel)iter.next();

				if(span.isInternalSpan())
				{//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
					if(pathDef.getPortEntityIdx() == span.getInternalEntityIndex(this))
						resolved = true;
				}//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
				else
				{//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
					if(pathDef.getPortEntityIdx() == span.getEntityIndex(getNetElement()))
						resolved = true;
				}//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://

				if(resolved == true)
				{
					try
					{
						if(dbgOn())
						{//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
							db.println("Removing connected output from connection");
						}//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://

						// A CTCUserException is only logged, so span removal still goes ahead.
						operator.removeOutput(pathDef);
					}
					catch(CTCUserException e)
					{
						if(dbgOn())
						{//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
							db.println("Exception removing connected output from connection");
							SDebug.printStackTrace(e);
						}//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
					}

					// Only the first matching path is removed.
					break;
				}

				resolved = false;
			}
		}//----------------------//
		else
		{	// This DB circuit node contains no paths
			// With no paths, the node only changes state before the span is dropped.
			setState(2);
		}

		// Runs on both branches, so the span always leaves the node.
		removeSpan(span, currDirection);

		// return the node connectivity
		return(countNumInputs() + countNumOutputs() + countNumOmniSpans());
	}

	// Overrides NetCircuitNode
	// Complete when every path is an input or output and there are at least two
	protected boolean completeCheck()
	{
		int cd = 0;
		cd += countNumInputs();
		cd += countNumOutputs();
		if(dbgOn())
			db.println("completeCheck for ckt " + NetCircuit.prettyString(circuit.getCircuitId()) +
						" at node " + getName() +
						" in = " + countNumInputs() + " out = " + countNumOutputs() +
						": In+Out=" + cd + ", numberOfPaths=" + numberOfPaths);

		// Example: 1 input and 1 output with numberOfPaths 2 passes; a single path that is an
		// input gives cd 1 and fails.
		if(cd == numberOfPaths && cd > 1)
		{//-----------------------------//

			if(dbgOn())
				db.println("completeCheck passed");

			return(true);
		}//-----------------------------//
		return(false);
	}

	// Overrides NetCircuitNode
	protected int findConnType()
	{
		// New and upgraded connections both get the fixed value 21, which differs from the 22
		// returned when no model exists.
		return(21);
	}
	
	protected int findUpgradedConnType()
	{
		return(21);
	}


	// Overrides NetCircuitNode 
	// Used to return the eSpanDirection that the node views the added span.
	//	The return value will be either ORIGINATING or TERMINATING depending
	//	on how the span is placed relative to this node direction
	protected eSpanDirection findRoutingDir(NetCircuitSpan span)
	{
		// An internal bidirectional span takes the opposite direction of the first external
		// bidirectional span; without one, a source gives ORIGINATING, then a drop gives
		// TERMINATING.
		if(findDir(span) == eSpanDirection.BIDIRECTIONAL)
		{
			if(span.isInternalSpan())
			{	// route the internal to the existing external + drop + src
				Iterator biIter = getBiSpans().iterator();
				while(biIter.hasNext())
				{	// see if any of these are an external span
					NetCircuitSpan checkSpan = (NetCircuitSpan)biIter.next();
					// The loop returns at the first external span, so any later external spans are
					// never consulted.
					if(checkSpan.isInternalSpan() == false)
					{	// this can be used by the internal to 'guess' which
						//	direction to take
						if(checkSpan.biSpanDir(ne) == eSpanDirection.ORIGINATING)
						{
							if(dbgOn())
							{//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
								db.println("findRoutingDir: node " +
									getName() + " span = ORIG return TERM for internal.");
							}//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://

							return(eSpanDirection.TERMINATING);
						}
						else
						{
							if(dbgOn())
							{//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
								db.println("findRoutingDir: node " +
									getName() + " span = TERM return ORIG for internal.");
							}//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://

							return(eSpanDirection.ORIGINATING);
						}
					}
				}
				// not found, try the src(s)
				Collection cx = getSources();
				if(cx != null && cx.size() > 0)
				{//-------------------------//
					if(dbgOn())
					{//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
						db.println("findRoutingDir: node " +
							getName() + " found a src return ORIG for internal.");
					}//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://

					return(eSpanDirection.ORIGINATING);
				}//-------------------------//
				cx = getDrops();
				if(cx != null && cx.size() > 0)
				{//-------------------------//
					if(dbgOn())
					{//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
						db.println("findRoutingDir: node " +
							getName() + " found a drop return TERM for internal.");
					}//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://

					return(eSpanDirection.TERMINATING);
				}//-------------------------//
				if(dbgOn())
				{//::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
					db.println("findRoutingDir: node " +
						getName() + " WARNING!!! not found external span nor src nor drops.");
				}//:::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::://
			}
			// Reached by external bidirectional spans and by internal ones where nothing decided
			// the direction.
			return(span.biSpanDir(ne));
		}

		// Spans that are not bidirectional keep their plain direction.
		return(findDir(span));
	}

	// Returns the node at the other end of the span
	protected NetCircuitNode spanGetPeer(NetCircuitSpan span)
	{
		if(span == null)
		{
			if(dbgOn())
				debug("spanGetPeer: null span");
			return(null);
		}

		if(span.isInternalSpan())
		{
			// Both ends of an internal span sit on this element, so the peer is whichever end has
			// a different internal index.
			NetCircuitNode natSrcNCN = (NetCircuitNode)span.getSrcNCN();

			// This cast requires the source node of an internal span to be an SvlanCircuitNode.
			SvlanCircuitNode sncNatSrcNCN = (SvlanCircuitNode)span.getSrcNCN();	// Check if the src is this node
			if(sncNatSrcNCN.getInternalEntityIdx() == getInternalEntityIdx())
				return((NetCircuitNode)span.getDstNCN());

			return(natSrcNCN);
		}

		// Check endpoints
		if(ne == span.getLink().getDst())
			return((NetCircuitNode)span.getSrcNCN());

		return((NetCircuitNode)span.getDstNCN());
	}

	// Overrides NetCircuitNode
	// This is NOT used by SVLAN
	public void setConnectionCircuitId(ICircuitId ctorCid)
	{
		// Does nothing except log.
		if(dbgOn())
		{
			db.println("setConnectionCircuitId SVLAN circuit, shouldn't be called");
		}
	}

	// Returns circuit ends for this node matching specified NetCircuitSpan
	public NetCircuitEnd getSpanEndpoint(NetCircuitSpan span)
	{
		// The node id is the element's own id in both cases, and only the port differs for
		// internal spans.
		CircuitEnd ce = new CircuitEnd();
		ce.setNodeId(ne.getNodeId());	// this will be correct for internal span too

		if(span.isInternalSpan())
			ce.setPortNum(span.getInternalEntityIndex(this));
		else
			ce.setPortNum(span.getEntityIndex(ne));

		ce.setDropProt(false);

		// The cast requires the span to be an SvlanCircuitSpan, and the end takes that span's
		// SVLAN.
		SvlanCircuitEnd sce = new SvlanCircuitEnd(ne.getNodeModel(), ce, ((SvlanCircuitSpan)span).getSvlan());
		return sce;
	}

	public ICircuitId getConnectionCircuitId()
	{
		// Returns null when no connection model is set.
		ICircuitId cktId=null;
		if(svlanConn != null)
			cktId=svlanConn.getCircuitId();
		else
			if(dbgOn())
				db.println("getConnectionCircuitId @ Node "+getName()+" with connection object deleted");
		return cktId;
	}


	protected void addOutputToConnModel(NetCircuitEnd dest) throws CTCUserException
	{
		// Unlike the span overload, this adds the path through addPathsToConnectionModel rather
		// than addOutput, and does nothing without a connection model.
		if(dbgOn())
			db.println("SVLAN addOutputToConnModel: the Drop is already set by QinQ ");
		if(svlanConn != null)
		{
			if(dbgOn())
				db.println("SVLAN addOutputToConnModel: update the connection paths");
			ISvlanPathDefModel ipdm = (ISvlanPathDefModel) dest.getPathDef(pathWidth);
			operator.addPathsToConnectionModel(ipdm);
		}
	}
	// Overrides NetCircuitNode
	// Adds the span's path as an output of the connection
	protected void addOutputToConnModel(NetCircuitSpan span) throws CTCUserException
	{
		// Internal spans resolve their path through this node, and external ones through the
		// element.
		if(svlanConn != null)
		{
			if(dbgOn())
				db.println("SVLAN addOutputToConnModel: update the connection paths");
			ISvlanPathDefModel ipdm = null;
			// Check if this is an internal span, else use the external route
			if(span.isInternalSpan())
			  ipdm = (ISvlanPathDefModel) span.getPathDef(this, pathWidth);
			else
			  ipdm = (ISvlanPathDefModel) span.getPathDef(getNetElement(), pathWidth);
			operator.addOutput(ipdm);
		}
	}

	// Overrides NetCircuitNode
	// This should remove the location pointed at by dest.getCircuitEnd();
	protected void removeOutputFromConnModel(NetCircuitEnd dest) throws CTCUserException
	{
		if(svlanConn != null)
		{
			if(dbgOn())
				db.println("SVLAN removeOutputFromConnModel: update the connection paths");
			// The cast requires dest to be an SvlanCircuitEnd.
			SvlanCircuitEnd qce = (SvlanCircuitEnd) dest;
			ISvlanPathDefModel ipdm = (ISvlanPathDefModel) qce.getPathDef(pathWidth);
			operator.removeOutput(ipdm);
		}
	}


	// Overrides NetCircuitNode
	// Removes the span's path from the connection
	protected void removeOutputFromConnModel(NetCircuitSpan span) throws CTCUserException
	{
		if(dbgOn())
			db.println("SVLAN removeOutputFromConnModel(span) on node: " + getName());
		if(svlanConn != null)
		{
			if(dbgOn())
				db.println("SVLAN removeOutputFromConnModel: update the connection paths");
			// Resolves the path the same way as addOutputToConnModel(span), so add and remove act
			// on the same path.
			ISvlanPathDefModel ipdm = null;
			// Check if this is an internal span, else use the external route
			if(span.isInternalSpan())
			  ipdm = (ISvlanPathDefModel) span.getPathDef(this, pathWidth);
			else
			  ipdm = (ISvlanPathDefModel) span.getPathDef(getNetElement(), pathWidth);
			operator.removeOutput(ipdm);
		}
	}

	protected void setupConnListOnDiscovery()
	{
		// Discovery and creation both start with a new empty list, and the creation argument is
		// ignored.
		connections = new LinkedList();
	}

	protected void setupConnListOnCreation(int x)
	{
		connections = new LinkedList();
	}

	public IConnectionModel getConn() { return(svlanConn); }
	protected void setConn(IConnectionModel conn)
	{
		// The cast requires an ISvlanConnectionModel.
		svlanConn = (ISvlanConnectionModel)conn;
	}

	/**
	 * Debug output is on if either this class's channel or the base class's is on.
	 */
	protected boolean dbgOn() { return(db.on() || super.dbgOn()); }
	protected void debug(String s) { db.println(s); }

	// Less verbose print
	protected void prettyPrint(SDebug debug)
	{
		// Returns at once when the given channel is off, so nothing is built.
		if(debug.on() == false)
			return;

		debug.println(" NODE " + getName() + " (" + getClass().getName() + ")");

		// Print 3 params per line
		debug.print("   State=" + EnumStrings.getString(INetCircuitProvState.class, state));
		debug.print(" | CktId=" + NetCircuit.prettyString(cktId));
		debug.println(" | ConnType=" + (connType == 22 ?
				"Unknown" : EnumStrings.getString(IConnectionType.class, connType)));

		debug.print("   ConnName=\"" + connName + "\"");
		debug.print(" | AdminState= " + translateAdminState(adminState));
		debug.println(" | ServiceState= " + translateServiceState(serviceState));

		// SpanObj connectivity
		debug.print("   Src " + sources.size());
		debug.print(" | Drp " + drops.size());
		if(nodeDrop != null)
			debug.print(" (Node Drop)");
		debug.print(" | Term " + inSpans.size());
		debug.print(" | Orig " + outSpans.size());
		debug.print(" | Bi " + biSpans.size());
		debug.print(" | Path " + numberOfPaths);
		debug.println(" | Spl " + spliceListeners.size());

		// Endpoints
		Iterator iter = sources.iterator();
		debug.println(" Sources: ");
		while(iter.hasNext())
		{
			NetCircuitEnd nce = (NetCircuitEnd)iter.next();
			debug.println("  " + nce.prettyString());
		}

		iter = drops.iterator();
		debug.println(" Drops: ");
		while(iter.hasNext())
		{
			NetCircuitEnd nce = (NetCircuitEnd)iter.next();
			debug.println("  " + nce.prettyString());
		}

		if(nodeDrop != null)
		{
			debug.println(" NodeDrop: ");
		    NetCircuitEnd nodeDp = nodeDrop;
			debug.println("  " + nodeDp.prettyString());
		}

		// Connection Paths
		ISvlanPathDefModel[] pathDefs = null;
		// Converting the path list to an array lets each path be printed with its index.
		pathDefs = (ISvlanPathDefModel [])(getPathList().toArray(new ISvlanPathDefModel[0]));

		debug.println(" ConnPaths: ");
		for(int i = 0; i < pathDefs.length; ++i)
		{
			debug.print("  Path #" + i + ": " + Integer.toHexString(pathDefs[i].getPortEntityIdx()));

			// Marks the path whose port equals the internal entity index.
			if(pathDefs[i].getPortEntityIdx() == getInternalEntityIdx())
				debug.println(" Internal");			
			else
				debug.println("");
		}
	}

	/**
	 * Callers get null here, not the empty array that getPathsFromConnModel returns.
	 */
	protected Object[] getActivePathsFromConnModel()
	{
		Object[] r = null;
		if(dbgOn())
			db.println("SvlanCircuitNode -> getActivePathsFromConnModel @ Node " + getName());
		return r;
	}

	/**
	 * -1 is returned without consulting the connection model; the reverse method does the same.
	 */
	protected int getProtectionOpFromConnModel()
	{
		if(dbgOn())
			db.println("SvlanCircuitNode -> getProtectionOpFromConnModel @ Node " + getName());
		return -1;
	}

	protected int getReverseProtectionOpFromConnModel()
	{
		if(dbgOn())
			db.println("SvlanCircuitNode -> getReverseProtectionOpFromConnModel @ Node " + getName());
		return -1;
	}

	/**
	 * Returns the same operator that the add and remove methods use.
	 */
	protected NetCircuitNodeOperator getOperator() 
	{
		return operator;
	}

	/**
	 * Created in each constructor with this node and used for every output change.
	 */
	protected SvlanCircuitNodeOperator operator;
	/**
	 * Stays 0, meaning no internal entity, until setInternalEntityIdx is called.
	 */
	private   int  internalIndex;
	/**
	 * Null when the connection model is absent; each reader checks it before use.
	 */
	private   ISvlanConnectionModel svlanConn;
	private static final SDebug db = new SDebug("SvlanCircuitNode");
}
