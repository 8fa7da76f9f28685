/*
 * Models one network element's part in an optical-channel circuit, built around an optional
 * connection model object. Most queries go to that connection model when it is attached and fall
 * back to fixed values (an empty path array, a null circuit id) when it is null or deleted. Path
 * counts feed two checks: activate sets the expected count, and completeCheck compares the counted
 * inputs and outputs with the paths the connection reports. addSpliceListener can also register
 * two extra listeners, one per direction, on a colocated regen trunk port, skipping any already
 * present.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IDwdmPortModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IEntityTableModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IOchncConnectionModel;
import sellatix.cms.model.OchPortsHelper;
import sellatix.cms.model.OchTrailHelper;
import sellatix.cms.topo.INetElement;
import sellatix.util.SDebug;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OchncCircuitNode extends NetCircuitNode{
    private static final SDebug db = new SDebug("OchncCircuitNode");
    /**
     * Connection model for this node, written only through setConn. It is null when no connection
     * is attached, so every reader checks for null first.
     */
    private IOchncConnectionModel ochncConn;
    protected OchncCircuitNodeOperator operator;
    /**
     * Set true by the connection constructor only when the node model provides OCHNC_DCN_CIRCUIT
     * and the connection reports itself as a DCN connection, or later through setIsDCNNode.
     */
    private boolean isDCNNode = false;
 
    /**
     * Builds a node without a connection. The circuit id is built from zeros, which
     * addSpliceListener falls back to when getConnectionCircuitId returns null.
     */
    public OchncCircuitNode(INetElement n,OchncCircuit ckt){
    	super(n,ckt);
    	//set the name from the circuit
    	connName = ckt.getCircuitName();
    	cktId = new CircuitId(0,0);
    	serviceState = -2;
    	pathWidth = (short)ckt.getCircuitSize();
    	operator = new OchncCircuitNodeOperator(this);
    }

    /**
     * Takes the name from the element, not the circuit, and marks the circuit changed. The cast of
     * conn happens only when the DCN feature is present.
     */
    public OchncCircuitNode(INetElement n,OchncCircuit ckt,Object conn){
    	super(n,ckt,conn);
    	ne = n;
    	connName = getConnNameFromNE();
    	ckt.setChanged();
    	//calculate the pathwidth from the circuit size
    	pathWidth = (short)ckt.getCircuitSize();
    	operator = new OchncCircuitNodeOperator(this);
    	if( n.getNodeModel().provides(Feature.OCHNC_DCN_CIRCUIT) ) {
        	isDCNNode = ((IOchncConnectionModel)conn).isDcnConnection();
        }
    }

    protected void setAdminState(int state) {
        // state 0 is not accepted here, map it to 3
        if(state == 0) state = 3;
        super.setAdminState(state);
    }
    
    protected void sanityCheckConnModel() {
    	// The returned type is discarded, so this only runs the lookup.
    	getConnTypeFromConnModel();
    }
    
    protected int getConnTypeFromConnModel() {
    	if( ochncConn != null ) {
    		return ochncConn.getConnectionType();
    	}
    	else{
    		// Fixed type returned when the connection is gone.
    		return 22;
    	}
    }
    
    protected Object[] getPathsFromConnModel() {
    	if( ochncConn != null ) {
    		return ochncConn.getPaths();
    	}
    	else {
    		if( this.dbgOn() ) {
    			db.println( "getPathsFromConnModel @ Node " + getName() + " with connection object deleted" );
    		}
    		// Returns an empty array rather than null, so callers such as completeCheck can read
    		// its length safely.
    		List paths = new LinkedList();
    		return paths.toArray(); 
    	}
    }

	protected Object[] getActivePathsFromConnModel() {
		if( this.dbgOn() ) {
			db.println( "OchncCircuitNode -> getActivePathsFromConnModel @ Node " + getName() );
		}
		// Always null; no active paths are taken from the connection model.
		return (Object[])null;
	}

	protected int getProtectionOpFromConnModel() {
		if( this.dbgOn() ) {
			db.println( "OchncCircuitNode -> getProtectionOpFromConnModel @ Node " + getName() );
		}
		// Both protection lookups always return -1.
		return -1;
	}
	
	protected int getReverseProtectionOpFromConnModel() {
		if( this.dbgOn() ) {
			db.println( "OchncCircuitNode -> getReverseProtectionOpFromConnModel @ Node " + getName() );
		}
		return -1;
	}
	
  
    public int totalSpans(){
    	return inSpans.size()+outSpans.size()+biSpans.size();
    }
    
    protected int findConnType(){
    	// Only circuits with direction 1 get a type. For example, 2 in-spans plus 1 source makes 3
    	// and 1 out-span plus 2 drops makes 3, so both sides exceed 2 and the result is 20. With 2
    	// inputs and 3 outputs only one side exceeds 2, so the result is 12.
    	if(circuit.getCircuitDir() == 1){
    		if(inSpans.size() + sources.size() > 2 && outSpans.size()+drops.size() > 2){
    			return 20;
    		}
    		return 12;
    	}
    	return 0;
    }

    public void setConnectionCircuitId(ICircuitId cktId) {
    	if( this.dbgOn() ) {
    		this.db.println( "setting the connection circuit Id at " + 
    			this.getName() + " to " + NetCircuit.prettyString( cktId ) );
    	}
    	// The old id is read before it is overwritten, so the null-circuit test below sees the
    	// previous value.
    	ICircuitId oldCktId = this.getConnectionCircuitId();
    	// Without a connection nothing changes, not even this.cktId.
    	if( ochncConn != null ) {
    		ochncConn.setCircuitId(cktId);
    	   	this.cktId = cktId;
    	   	// An old id that is null or zero in both node id and unique id counts as a
    	   	// null-circuit connection, which is deregistered once a real id is set.
    	   	if( oldCktId == null || 
    	   		( oldCktId.getNodeId() == 0 && oldCktId.getUniquePart().getUniqueId() == 0 ) ) {
    	       	this.deregisterNullCircuitConnection( 
    	       		this.getNetElement(), 
    	       		ochncConn );
    		}
    	}
    }

    public NetCircuitEnd getSpanEndpoint(NetCircuitSpan ns) {
       	CircuitEnd ce = new CircuitEnd();
       	ce.setNodeId(ne.getNodeId());
      	// Internal spans give their port through the span's internal index for this node; other
      	// spans look it up by element.
      	if(ns.isInternalSpan()) {
	    	ce.setPortNum(ns.getInternalEntityIndex(this));
      	}else{
	    	ce.setPortNum(ns.getEntityIndex(ne));
      	}
      	ce.setDropProt(false);
      	// ns must be an OchncCircuitSpan, or the cast throws ClassCastException.
      	return new OchncCircuitEnd(ne.getNodeModel(),ce,((OchncCircuitSpan)ns).getOptChannel());
    }
    
    protected void activate() throws CircuitProvError{
    	super.activate();
    	// For example, 1 input, 1 output and no omni spans at a source co-located node gives 2 + 2
    	// = 4. A node co-located at both ends still adds only 2.
    	numberOfPaths = countNumInputs()+countNumOutputs()+countNumOmniSpans();
    	if(isDstCoLocatedCktNode() || isSrcCoLocatedCktNode()){
    		numberOfPaths += 2;
    	}
    }

	public ICircuitId getConnectionCircuitId() {
		if( ochncConn != null ) {
    		return ochncConn.getCircuitId();
    	}
    	else {
    		if( this.dbgOn() ) {
    			db.println( "getConnectionCircuitId @ Node " + getName() + " with connection object deleted" );
    		}
    	}
    	return null;
	}

	protected void setupConnListOnDiscovery() {
		// Discovery starts with a fresh empty list.
		connections = new LinkedList();
	}

	public IConnectionModel getConn() {
		return ochncConn;
	}

	protected void setConn(IConnectionModel conn) {
		ochncConn = (IOchncConnectionModel) conn;
	}
	
	protected boolean dbgOn() {
		return db.on() || super.dbgOn();
	}

	protected void debug( String s ) {
		db.println( s );
	}


	protected boolean isSrcCoLocatedCktNode(){
		// Element 0 of the splice link ends names the co-located node; this node matches only if
		// its node id equals that end's id.
		if(circuit.getSrcInternalSpliceLinkEnds().isEmpty()){
			return false;
		}
		if(((NetCircuitEnd)circuit.getSrcInternalSpliceLinkEnds().get(0)).
				getNodeId() != this.getNodeModel().getNodeId()){
			return false;
		}
		return true;
	}
	
	protected boolean isDstCoLocatedCktNode(){
		if(circuit.getDstInternalSpliceLinkEnds().isEmpty()){
			return false;
		}
		if(((NetCircuitEnd)circuit.getDstInternalSpliceLinkEnds().get(0)).
				getNodeId() != this.getNodeModel().getNodeId()){
			return false;
		}
		return true;
	}

	protected List getSrcCoLocatedCktEnds(){
		List ret = new LinkedList();
		if(circuit.getSrcInternalSpliceLinkEnds().isEmpty())
			return ret;
		else{
			// Assumes a non-empty list holds at least three ends: elements 1 and 2 are returned
			// and element 0 is skipped. The node id is not checked here.
			ret.add(circuit.getSrcInternalSpliceLinkEnds().get(1));
			ret.add(circuit.getSrcInternalSpliceLinkEnds().get(2));
			return ret;
		}
	}

	protected List getDstCoLocatedCktEnds(){
		List ret = new LinkedList();
		if(circuit.getDstInternalSpliceLinkEnds().isEmpty())
			return ret;
		else{
			ret.add(circuit.getDstInternalSpliceLinkEnds().get(1));
			ret.add(circuit.getDstInternalSpliceLinkEnds().get(2));
			return ret;
		}
	}

public boolean isDCNNode() {
		return isDCNNode;
	}

public boolean isOchncCircuitNode(){
    return true;
}

public void setIsDCNNode(boolean isDCNNode) {
		this.isDCNNode = isDCNNode;
	}

public boolean isSplitterProtectionNode(){
	// 20 is the value findConnType picks when both sides have more than two paths.
	return getConnectionType() == 20;
}

protected NetCircuitNodeOperator getOperator(){
	return operator;
}

protected boolean completeCheck(){
	// Recomputes numberOfPaths without omni spans or the co-located extra 2, overwriting the value
	// set in activate.
	numberOfPaths = countNumInputs()+countNumOutputs();
	int entPaths = 0;
	try{
		entPaths += this.getPathsFromConnModel().length;
	}
	catch( AbstractCmsObjectNotExistException e ) {
		if( dbgOn() ) {
			db.println( "cmpleteCheck: node may have been deleted" );
		}
	}
	// For example, 2 inputs plus 1 output must match exactly 3 connection paths.
	if(entPaths == numberOfPaths){
		//every expected path is present
		if(dbgOn())
			db.println("completeCheck passed");
		return true;
	}else{
		return false;
	}
}

protected void addSpliceListener(SpliceListenerEntry spe){
    	super.addSpliceListener(spe);
    	
		// Now need to add listeners at Catinaccio regen cards as well:
		
    	NetCircuitSplicer.instance();
		if(dbgOn())
			debug("Ochnc addSpliceListener(" + spe.prettyString() + ") at " + getName());
		
		ICircuitId connCktId = this.getConnectionCircuitId();
		// Falls back to the node's own id when the connection supplies none.
		if(connCktId == null) connCktId = cktId;
		int entIndex = spe.spliceLinkIndex.entityIndex;
		// Extra listeners are considered only for connections whose unique id is 0.
		if (connCktId.getUniquePart().getUniqueId() == 0) {   
		   INodeModel nodeModel = this.getNetElement().getNodeModel();
	       // The port must be an Och port on a node model that provides OTU2_XP.
	       if (OchPortsHelper.isOchPort(nodeModel, entIndex) && 
	    		   Feature.provides(nodeModel,Feature.OTU2_XP)) {
	           IEntityTableModel entTable = nodeModel.getEntityTable();
	           IEntityModel entModel = null;
	           try{
	               if (entTable != null) {
	                   entModel = entTable.getEntityModelByIndex( entIndex );
	               }
	           }
	           catch(AbstractCmsNoSuchEntityException e) {
	               // A missing entity is only logged; entModel stays null and the steps below are
	               // skipped.
	               if( db.on() ) {
	                   db.println("getTunnelEntityIndex: Exception "+e);
	               }
	           }

	        	IEntityModel trkModel = null;
		       	if (entModel != null) {
			           trkModel = OchTrailHelper.getColocatedTrunkPort(entModel, spe.spliceListener.optChannel);
			    }
	        	// Needs a colocated trunk on that channel whose module has equipment type 293 and
	        	// which has a regen peer line model.
	        	if (trkModel != null && trkModel.getModuleModel().getEqType() == 293) {
	        		if(((IDwdmPortModel)trkModel).getRegenPeerLineModel() != null) {  // a Catinaccio regen card
	        			int catinaccioChan = ((IDwdmPortModel)trkModel).getOptChannel();
	     	 		   // Create a listener and install it at both the catinaccio 
	     	 		   // card's ORIGINATING and TERMINATING ends:
	     	 		   SpliceListener adjl = new SpliceListener(null, null, catinaccioChan, this, true);
	     	 		   SpliceLinkIndex newidx = new SpliceLinkIndex(spe.spliceLinkIndex.ne, 
							   trkModel.getEntityIndex(), eSpanDirection.ORIGINATING);
	     		       SpliceListenerEntry adjlEntry = new SpliceListenerEntry(newidx, adjl);
	     		       // Duplicate checks keep repeated calls from piling up identical entries.
	     		       if(!isListenerPresent(adjlEntry))
	     		       		this.addAditListener(adjlEntry);
	     		       newidx = new SpliceLinkIndex(spe.spliceLinkIndex.ne, 
	        				trkModel.getEntityIndex(), eSpanDirection.TERMINATING);
	     		       adjlEntry = new SpliceListenerEntry(newidx, adjl);
	     		       
	     		       if(!isListenerPresent(adjlEntry))
       		       		this.addAditListener(adjlEntry);
	     		       
	     		       if(db.on())
	     		    	   debug("Added 2 listeners for Catinaccio regen: ORIG, TERM");
	        		} // a Catinaccio regen card
	        	} // a Catinaccio regen card
	       }
		}
		
    }

private boolean isListenerPresent(SpliceListenerEntry newEntry){
	SpliceListenerEntry listener = null;
	for (Iterator i = spliceListeners.iterator(); i.hasNext();) {
		listener = (SpliceListenerEntry)i.next(); 
		// Entries match on the same element reference, channel, entity index and direction. The
		// first match ends the linear scan over spliceListeners.
		if( (newEntry.spliceListener.node.ne == listener.spliceListener.node.ne)
		 && ( newEntry.spliceListener.optChannel == listener.spliceListener.optChannel) 
		 && ( newEntry.spliceLinkIndex.entityIndex == listener.spliceLinkIndex.entityIndex) 
		 && ( newEntry.spliceLinkIndex.direction == listener.spliceLinkIndex.direction) ) {
		
			return true;
		}
	}
	return false;
}


}
