package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.CmsObservable;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.topo.INetElement;
import sellatix.util.EnumStrings;
import sellatix.util.HoLoComparator;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.IObserver;
import sellatix.util.SDebug;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Abstract superclass for circuit node with basic support for state.
 */
public abstract class NetCircuitNode extends CmsObservable implements INetCircuitNode, IObserver {
	private static final SDebug db = new SDebug("NetCircuitNode");
	
	// Constant members
	protected INetElement ne;
	
	//-- Form relationship -----------
	protected NetCcatCircuit circuit;		// owner
	protected LinkedList spliceListeners; 	// list of SpliceListenerEntry's
	protected LinkedList sources;			// list of NetCircuitEnd's
	protected LinkedList drops; 			// list of NetCircuitEnd's
	protected NetCircuitEnd nodeDrop;
	private boolean isNodeRefValid;
	protected LinkedList inSpans; 			// list of TERMINATING NetCircuitSpan's
	protected LinkedList outSpans; 			// list of ORIGINATING NetCircuitSpan's
	protected LinkedList biSpans; 			// list of BIDIRECTIONAL NetCircuitSpan's
	
	private List workingEntities;			// list of IEntityModel's
	private List protectEntities;			// list of IEntityModel's
	private List activeEntities;			// list of IEntityModel's

	protected Object entitiesLockObject;		// for upsr lock
	
	//-- Connection Members -----------
	protected int state;			// INetCircuitProvState value
	protected int connType; 		// eConnType value
	protected String connName;
	protected ICircuitId cktId;
	protected int numberOfPaths;

	private boolean loopFlag = false;

	/** DRI flag of this node */
	private boolean dri = false;
	/** Admin state of the connection */
	protected int adminState;
	/** Service state of the connection */
	protected int serviceState;

	//--------------------------------------------------
	protected void finalDispose() {
		if(dbgOn()) db.println("finalDispose at "+getName());
		// The node is invalidated first. Leftover spans and splice listeners are only logged and
		// then cleared regardless.
		isNodeRefValid = false;
		if(inSpans.size() !=0 || outSpans.size() !=0 || biSpans.size() !=0) {
			if(dbgOn()) db.println("Warning! finalDispose: all spans not disposed: "+inSpans.size()+","+outSpans.size()+","+biSpans.size());
		}
		inSpans.clear();
		outSpans.clear();
		biSpans.clear();
		if(spliceListeners.size() !=0) {
			if(dbgOn()) db.println("Warning! finalDispose: all spliceListeners not disposed: "+spliceListeners.size());
		}
		spliceListeners.clear();
		setConn(null);
	}
	
	/**
	 * Dispose all spans on this circuit node.  Since spans are shared between
	 * circuit nodes, make a copy of each list to avoid a concurrent
	 * change exception.
	 */
	protected void disposeSpans() {
		if(dbgOn()) db.println("disposeSpans at node " + getName());
		
		// make shallow copy to prevent concurrent change exception
		LinkedList spans = (LinkedList)inSpans.clone();
		spans.addAll((LinkedList)outSpans.clone());
		spans.addAll((LinkedList)biSpans.clone());

		for(Iterator spanIter = spans.iterator(); spanIter.hasNext(); ) {
			NetCircuitSpan span = (NetCircuitSpan)spanIter.next();
			span.dispose(false);
		}
	}
	
	//--------------------------------------------------
	//-- Status methods --
	//--------------------------------------------------

	@Override
	public int getState() {
		return state;
	}	

	@Override
	public boolean getDri() {
		return dri;
	}

	protected void setDri(boolean dri) { 
		if(dbgOn() && dri) db.println("setDri: "+ dri + " on node "+ getName());
		this.dri = dri;
	}
	
	protected void initState(int s) {
		if(dbgOn()) db.println("Node "+getName()+" init state: "+EnumStrings.getString(INetCircuitProvState.class, s));
		this.state = s;
	}
	
	protected void setState(int s) {
		// A no-op when the state is unchanged. initState sets the value without this check or a
		// transition log.
		if(s == state) return;
		if(dbgOn()) {
			db.println("Node "+getName()+
			" state change: "+ EnumStrings.getString(INetCircuitProvState.class,state)+
			"->"+ EnumStrings.getString(INetCircuitProvState.class,s));
		}
		state = s;
	}

	// does this node have a constructed connection
	protected boolean hasConnection() { 
		// States 2, 3 and 4 count as having a constructed connection.
		return (state == 2 ||
				state == 3 ||
				state == 4);
	}
	
	// add a connection to ne
	protected void activate() throws CircuitProvError {
		// The connection type must be resolved before the operator activates. Type 22 is rejected,
		// so nothing is activated for an unknown type.
		if (state == 0){
			setConnectionType(findConnType());
			if (getConnectionType() == 22){
				if(dbgOn()) db.println("Warning! createConnection at "+getName()+" connection type is unknown");
				throw new CircuitProvError("An invalid connection type exists on the node "+ getName()+".");
			}
			cktId = circuit.getCircuitId();
			connName = circuit.getCircuitName();
		}
		
		getOperator().activate();

		// First activation adds the observer, path ends and service state, then moves the node to
		// state 1 and every end and span to stage 3. A node in state 3 falls back to 2.
		if (state == 0){ //inactive initial state
			
			addConnectionObserver();
			updateConnectionPathEnds(getPathEndsFromPathDefs(getConnectionPathDefs()));
			setServiceState(getServiceStateFromNE());
			
			//NOTE: always create spliceListeners on our end if circuit is TL1-compatible!
			if (circuit.tl1Compatible() && !circuit.isMemberOfVcat()){
				createSpliceListenersForSourcesAndDrops();
			}

			setState(1);
			setCreateStage(3);
			initYState();
		}else if (state == 3){
			setState(2);
		}
		// Recomputed on every activation. completeCheck compares against this count.
		numberOfPaths = countNumInputs() + countNumOutputs() + countNumOmniSpans();
	}
	
	protected void cleanupUpsrEntities() {
		// Cleared under entitiesLockObject so readers holding the lock never see a half-cleared
		// set.
		synchronized(entitiesLockObject) {
			workingEntities = null; protectEntities = null; activeEntities = null;
		}
	}

	protected int getAdminStateFromNE() {
		// Returns 0 when the NE lacks the enhanced state model, and -1 when there is no
		// connection.
		if ( ! ne.getNodeModel().provides(Feature.ENHANCED_STATE_MODEL))
			return 0;
		return getConn() != null ? getConn().getAdminState() : -1;
	}
	
	/** @return - the expected ConnectionModel InitialInfoValue or local value AdminState */
	@Override
	public int getAdminState() {
		return adminState;
	}

	protected void setAdminState(int adminState) {
		if (dbgOn())
			debug("setAdminState("+getName()+"): "+translateAdminState(this.adminState)+" --> "+translateAdminState(adminState));
		this.adminState = adminState;
	}

	protected int getServiceStateFromNE() {
		// Returns -2 both without extended ESM and without a connection.
		if (Feature.provides(getNodeModel(), Feature.EXTENDED_ESM))
			return getConn() != null ? getConn().getServiceState() : -2;
		return -2;
	}

	/** @return - the expected ConnectionModel FlagValue or local value ServiceState */
	@Override
	public int getServiceState() {
		return serviceState;
	}

	protected void setServiceState(int serviceState) {
		if (dbgOn())
			debug("setServiceState("+getName()+"): "+translateServiceState(this.serviceState)+" --> "+translateServiceState(serviceState));
		this.serviceState = serviceState;
	}

	protected int numRoutedPaths() {
		int pathCount = 0;
		for(Iterator itr = sources.iterator(); itr.hasNext();) {
			if (((NetCircuitEnd)itr.next()).getStage() == 2) pathCount++;
		}
		for(Iterator itr = drops.iterator(); itr.hasNext();) {
			if (((NetCircuitEnd)itr.next()).getStage() == 2) pathCount++;
		}
		if (nodeDrop != null && 
		    nodeDrop.getStage() == 2) pathCount++;
		for(Iterator itr = inSpans.iterator(); itr.hasNext();)
			if (((NetCircuitSpan)itr.next()).getDstState() == 2) pathCount++;
		for(Iterator itr = outSpans.iterator(); itr.hasNext();)
			if (((NetCircuitSpan)itr.next()).getSrcState() == 2) pathCount++;
		for(Iterator itr = biSpans.iterator(); itr.hasNext();) {
			NetCircuitSpan s=(NetCircuitSpan)itr.next();
			// A bidirectional span counts on the side that belongs to this NE: the source state
			// when the link starts here, otherwise the destination state.
			if (s.getLink().getSrc() == ne) {
				if (s.getSrcState() == 2) pathCount++;
			} else {
				if (s.getDstState() == 2) pathCount++;
			}
		}
		return pathCount;
	}
	
	protected void setCreateStage (int stage) {
		for(Iterator itr = sources.iterator(); itr.hasNext();)
			((NetCircuitEnd)itr.next()).setStage(stage);
		for(Iterator itr = drops.iterator(); itr.hasNext();)
			((NetCircuitEnd)itr.next()).setStage(stage);
		if (nodeDrop != null)
			nodeDrop.setStage(stage);
		for(Iterator itr = inSpans.iterator(); itr.hasNext();)
			((NetCircuitSpan)itr.next()).setDstState(stage);
		for(Iterator itr = outSpans.iterator(); itr.hasNext();)
			((NetCircuitSpan)itr.next()).setSrcState(stage);
		for(Iterator itr = biSpans.iterator(); itr.hasNext();) {
			NetCircuitSpan s=(NetCircuitSpan)itr.next();
			// Internal spans on SVLAN circuits are set through the node-aware setter. All other bi
			// spans set the source or destination side by which end of the link is this NE.
			if ((s.isInternalSpan()) && (getCircuit().getCircuitTypeObj().isSVLANType())){
				s.setState(this, stage);
			} else {
				if (s.getLink().getSrc() == ne) {
					s.setSrcState(stage);
				} else {
					s.setDstState(stage);
				}
			}
		}
	}

	protected void tentative2Active() {
		if(dbgOn()) db.println("tentative2Active at node " + getName());
		// A node still in state 0 is left untouched.
		if(state != 0){
			setCreateStage(4);
			setState(2);
		} else {
			if(dbgOn()) db.println("node is inactive");
		}
	}

	//returns whether this node (which may be a bidirectional)
	//feeds no drops.
	protected boolean feedsNoDrops(Object excluded){
		if (loopFlag){
			if(dbgOn()) db.println("feedsNoDrops: loop detected at "+getName());
			loopFlag = false;
			return true;
		}
		// loopFlag marks this node as on the current walk. Reaching it again through a cycle
		// counts as feeding no drops, which stops endless recursion. Every return path clears the
		// flag so the next call starts fresh.
		loopFlag = true;
		// A node with drops still passes when its only drop is the excluded one. For example,
		// drops = [excluded] passes, but drops = [excluded, other] fails.
		if (drops.size() >0 &&
		    (drops.size()!= 1|| excluded == null|| !drops.contains(excluded))){
			if(dbgOn()) db.println("feedsNoDrops: drop found on " + getName());
			loopFlag = false;
			return false;
		}
		LinkedList oset = (LinkedList) getOrigSpans();
		for (Iterator spanIt = oset.iterator();spanIt.hasNext();){
			NetCircuitSpan ncspan = (NetCircuitSpan)spanIt.next();
			NetCircuitNode nextNode = spanGetPeer(ncspan); 
			if (!nextNode.feedsNoDrops(excluded)){
				loopFlag = false;
				return false;
			}
		}
		loopFlag = false;
		return true;
	}
	
	protected NetCircuitNode spanGetPeer(NetCircuitSpan span) {
		if (span == null){
			if (dbgOn())  debug("spanGetPeer: null span");
			return null;
		}
		// Any span whose link destination is not this NE yields its destination node.
		if (ne == span.getLink().getDst()) {
			return (NetCircuitNode)span.getSrcNCN();
		} else {
			return (NetCircuitNode)span.getDstNCN();
		}
	}
	
	protected NetCircuitSpan findAlternateBiSpan (NetCircuitSpan span) {
		for(Iterator itr = biSpans.iterator(); itr.hasNext();) {
			NetCircuitSpan s = (NetCircuitSpan)itr.next();
			// Omni spans are skipped because they are not routable. findAlternateBiOrOmniSpan
			// accepts them.
			if (s != span && !s.getNetLinkSpan().getOmni()) // must be routable
				return s;
		}
		return null;
	}
	
	protected NetCircuitSpan findAlternateBiOrOmniSpan (NetCircuitSpan span) {
		for(Iterator itr = biSpans.iterator(); itr.hasNext();) {
			NetCircuitSpan s = (NetCircuitSpan)itr.next();
			if (s != span)
				return s;
		}
		return null;
	}

	protected NetCircuitSpan findNextBiSpanOnRoute(IEntityModel entities[], NetCircuitSpan first) {
		int existingIndex = first.getEntityIndex(ne);

		if (entities != null ) {
			boolean found = false;
			int index = 0;
			for(Iterator itr = Arrays.asList(entities).iterator(); itr.hasNext(); ) {
				IEntityModel m = (IEntityModel)itr.next();
				if (m.getEntityIndex() == existingIndex) {
					found = true;
					break;
				}
				index++;
			}
			// Only the first four entity positions take part. A missing entity, or one at position
			// 4 or later, yields no next span.
			if (!found || index >= 4) return null;
			//entity index is found. Find the next one.
			int newIndex = -1;
			// The next position depends on the connection type. For types 1 and 8, 0 and 1 swap.
			// For type 2, 0 or 1 goes to 2 and 2 goes to 0. For type 3, 0 or 1 goes to 2, and 2 or
			// 3 goes to 0. Any other type leaves newIndex at -1 and returns null.
			if (connType == 1 ||
				connType == 8) {
				if (index == 0) {
					newIndex = 1;
				} else if (index == 1) {
					newIndex = 0;
				}
			}
			if (connType == 2) {
				if (index == 0 || index ==1) {
					newIndex = 2;
				} else if (index == 2) {
					newIndex = 0;
				}
			}
			if (connType == 3) {
				if (index == 0 || index ==1) {
					newIndex = 2;
				} else if (index == 2 ||index == 3) {
					newIndex = 0;
				}
			}
			// The mapped position must exist in entities before its entity index is matched
			// against the bi spans at this ne.
			if (newIndex!= -1&& entities.length > newIndex) {
				int nextEindex = entities[newIndex].getEntityIndex();
				for(Iterator itr = biSpans.iterator(); itr.hasNext();){
					NetCircuitSpan s = (NetCircuitSpan)itr.next();
					int eindex = s.getEntityIndex(ne);
					if (eindex == nextEindex) {
						return s;
					}
				}
			}
		}
		return null;
	}

	public void removeRoutedDrop(NetCircuitEnd drop) throws SanityCheckFailed{
		if(dbgOn()) db.println("Removing ROUTED drop at " + getName());
		removeDrop(drop);
		// Once no routed paths remain, a state 3 node returns to state 2.
		if (state == 3 &&
			numRoutedPaths()==0) {
			setState(2);
		}
		setupConnListOnCreation();
	}
	
	protected void deleteDrop(INetCircuitEnd drop) throws DeletionError, SanityCheckFailed{
		getOperator().deleteDrop(drop);
		if (state == 3 &&
			numRoutedPaths()==0) {
			setState(2);
			// UPSR entities are rebuilt under the same lock that cleanupUpsrEntities uses.
			synchronized(entitiesLockObject) {
					updateUpsrEntities(true);
			}
		}
	}

	protected void addRoutedSpan(NetCircuitSpan span, eSpanDirection direction) {
		addSpan(span, direction);
		// An inactive node stays in state 0. Any other state becomes 3.
		if (state != 0)
			setState(3);
	}

	protected int removeRoutedSpan(NetCircuitSpan span, eSpanDirection direction) {
		removeSpan(span, direction);
		if (state == 3 && numRoutedPaths()==0) {
			setState(2);
		}
		setupConnListOnCreation();
		// Unlike numberOfPaths, this count also includes the node drop.
		return (countNumInputs()+countNumOutputs()+countNumOmniSpans()+
				(nodeDrop!=null? 1:0));
	}

	protected void addActiveSpan(NetCircuitSpan span, eSpanDirection direction) {
		NetCircuitNode routingNode = null;

		// When several circuit nodes share this NE, the span goes to the dual-connection node that
		// contains this node. Otherwise it is handled here, including when the list is null.
		List nodeList = circuit.getCircuitNodeFromNE(getNetElement());
		if (nodeList!= null){
			if (nodeList.size() > 1){
				NetCircuitNode node = null;
				boolean nodeFound = false;
				for (Iterator nit = nodeList.iterator(); nit.hasNext(); ) {
					node = (NetCircuitNode)nit.next();
					if (!node.hasDualConnections())
						continue;
					DualConnectionCircuitNode dualConnNode = (DualConnectionCircuitNode) node;
					if (((Object) dualConnNode.getFstCircuitNode()).equals(this)
							|| ((Object) dualConnNode.getSecCircuitNode()).equals(this)) {
						nodeFound = true;
						break;
					}
				}
				if (nodeFound){
					routingNode = node;
				}
				else{
					routingNode = this;
				}
			}
			else
				routingNode = (NetCircuitNode)nodeList.get(0);
		}
		if (routingNode!= null && routingNode.hasDualConnections()){
			routingNode.addActiveSpan(span, direction);
		}
		else{
			if(dbgOn()) db.println("Adding active span for circuit "+
					circuit.getCircuitName() +" "+ NetCircuit.prettyString(circuit.getCircuitId())
					+" at node "+ getNameAndClass());
			addSpan(span, direction);
			circuit.addActiveSpan(span);
			removeActiveEndpoint(span);
			setupConnListOnDiscovery();
		}
	}

	protected void removeActiveEndpoint(NetCircuitSpan span) {
		int ei = span.getEntityIndex(ne);

		if(span.isInternalSpan()){
			ei = span.getInternalEntityIndex(this);
		}
		IHoNum spHo = span.getHoNum(ne);
		ILoNum spLo = span.getLoNum();
		HoLoComparator comp = HoLoComparator.instance();
		int i=0;
		// first pass over sources, second pass over drops
		for(Iterator it = sources.iterator();i<2;i++,it=drops.iterator()) {
			for(;it.hasNext();) {
				NetCircuitEnd end = (NetCircuitEnd)it.next();
				// A null HO or LO number on the span acts as a wildcard. Only the entity index
				// must always match.
				if (end.getEntityIndex() == ei&&
					(spHo == null || comp.isEqual(spHo, end.getHoNum()))&&
					(spLo == null || comp.isEqual(spLo, end.getLoNum()))
				   ) {
					if (end.isTl1LapCktEnd()) {
						if(dbgOn()) db.println("Skipping LAP ckt end "+end.prettyString());
						continue;
					}
					if(dbgOn()) db.println("Removing active ckt end "+end.prettyString());
					it.remove();
					return;
				}
			}
		}
	}

	/*
	 * For DELSPAN command
	 */
	protected void disposeActiveSpan(NetCircuitSpan span)  {
		disposeActiveSpan(span, false);
		circuit.disposeActiveSpan(span);
	}

	protected void disposeActiveSpan(NetCircuitSpan span, boolean skipSpliceListener) {
		if(dbgOn()) db.println("disposeActiveSpan at "+getName());
		eSpanDirection dir = findDir(span);
		// A span absent from every list is ignored here.
		if (dir == null){
			if(dbgOn()) db.println("disposeActiveSpan: span not found at "+getName());
			return;
		}
		removeSpan(span, dir);
		// A splice listener is recreated only when the circuit is not in state 2. A failure is
		// logged and disposal still completes.
		if (circuit.getState() != 2
				&& !skipSpliceListener)
		{
			NetCircuitEnd spanEnd = getSpanEndpoint(span);
			if(dbgOn()) db.println("disposeActiveSpan: spanEnd entityIdx = "+Integer.toHexString(spanEnd.getEntityIndex()));
			try {
				createSpliceListener(spanEnd, dir);
			} catch (AbstractCmsIOException ex) {
				if(dbgOn()) debug("disposeActiveSpan() createSpliceListener failed but dispose continues: "+ex.getMessage());
			}
		}
	}
	
	protected void createSpliceListener(NetCircuitEnd end, eSpanDirection direction) {
		createSpliceListener(end);
	}

	public NetCircuitEnd getSpanEndpoint(NetCircuitSpan span) {
		Object findFlag = null;
		// the End before convert
		NetCircuitEnd end1 = null; 
		NetCircuitEnd res = null;
	

		if(span.isInternalSpan()){
			end1 = new NetCircuitEnd(ne.getNodeId(), span.getInternalEntityIndex(this), span.getInternalHoNum(this),span.getLoNum(),false);
		}
		else{
			end1 = new NetCircuitEnd(ne.getNodeId(), span.getEntityIndex(ne), span.getHoNum(ne),span.getLoNum(),false);
		}

		// The raw end is converted first. A matching connection path end then replaces it so the
		// result carries that path identifier.
		res = NetCircuitEndFactory.convertCircuitEnd(this, end1);
		
		// prefer the matching connection path end
		NetCircuitEnd cpe = getConnectionPathEnd(res);
		if (cpe != null){ res = cpe; }
		
		return res;
	}
	
	protected NetCircuitEnd getSpliceListenerEndpoint(SpliceListenerEntry sle){
		
		NetCircuitEnd sleAid = NetCircuitEndFactory.convertCircuitEnd(this, 
				new NetCircuitEnd(sle.spliceLinkIndex.ne.getNodeId(), sle.spliceLinkIndex.entityIndex, 
								  sle.spliceListener.hoNum, sle.spliceListener.loNum, false));

		// prefer the matching connection path end
		NetCircuitEnd cpe = getConnectionPathEnd(sleAid);
		// Without a matching path end, the converted end is returned as is.
		if (cpe != null){ sleAid = cpe; }
		else if (dbgOn())
			debug("WARNING: Could not find connection path end for spliceListener");
		
		return sleAid;
	}

	protected NetCircuitEnd getConnectionPathEnd(NetCircuitEnd nce){
		NetCircuitEnd result = null;
	
		// The candidate's path identifier is copied onto nce before each equals test, so the match
		// ignores path identity; the saved value is put back afterwards, leaving nce as it came
		// in.
		int temp = nce.getPathIdentifier();		// save path id!
		boolean foundPathEndPoint = false;
		for(Iterator pe = getConnectionPathEnds().iterator(); !foundPathEndPoint && pe.hasNext();){
			result = (NetCircuitEnd)pe.next();
			nce.setPathIdentifier(result.getPathIdentifier());
			
			if(result.equals(nce)){
				foundPathEndPoint = true;
			}
		}
		nce.setPathIdentifier(temp);  // and restore it!
		
		// When nothing matches, result still holds the last entry inspected, so null has to be
		// returned explicitly.
		return ((foundPathEndPoint)?result:null);
	}
	    
	protected void addSpan(NetCircuitSpan span, eSpanDirection direction) {
		if(dbgOn()) db.print("addSpan: adding "+span.prettyString()+" to "+ getName());
		if (direction == eSpanDirection.TERMINATING) {
			// A span already present is not added twice. An unknown direction is only logged.
			if (!inSpans.contains(span)) inSpans.add(span);
			if(dbgOn()) db.println(", inSpanSize = "+inSpans.size());
		} else if (direction == eSpanDirection.ORIGINATING) {
			if (!outSpans.contains(span)) outSpans.add(span);
			if(dbgOn()) db.println(", outSpanSize = "+outSpans.size());
		} else if (direction == eSpanDirection.BIDIRECTIONAL) {
			if (!biSpans.contains(span)) biSpans.add(span);
			if(dbgOn()) db.println(", biSpanSize = "+biSpans.size());
		} else {
			if(dbgOn()) db.println(", FAILURE!!: unknown span direction");
		}
	}

	protected void removeSpan(NetCircuitSpan span, eSpanDirection direction) {
		if(dbgOn()) db.print("removeSpan: removing "+span.prettyString()+" from "+ getName());
		if (direction == eSpanDirection.TERMINATING) {
			inSpans.remove(span);
			if(dbgOn()) db.println(", inSpanSize = "+inSpans.size());
		} else if (direction == eSpanDirection.ORIGINATING) {
			outSpans.remove(span);
			if(dbgOn()) db.println(", outSpanSize = "+outSpans.size());
		} else if (direction == eSpanDirection.BIDIRECTIONAL) {
			biSpans.remove(span);
			if(dbgOn()) db.println(", biSpanSize = "+biSpans.size());
		} else {
			if(dbgOn()) db.println(", FAILURE!!: unknown span direction");
		}
	}
		
	protected void conformToCircuitInfo() {

		if(dbgOn()) db.println("conformToCircuitInfo @ Node " + getName());
		if (getConn() == null) return;

		Object[] paths;
		try {
			// If the connection model is gone, sources and drops are left as they were. They are
			// cleared only once the paths are read.
			paths = getPathsFromConnModel(); 
		} catch (AbstractCmsObjectNotExistException x) {
			return;
		}

		sources.clear();
		drops.clear();
		
		for (int i = 0; i < paths.length; i++) {
			NetCircuitEnd nce = NetCircuitEndFactory.createCircuitEndFromConn(getNetElement(), paths[i]);
			isCircuitInfoSourceOrDrop(nce);
		}	
		setCircuitInfoNodeDrop();
		setupConnListOnDiscovery();
	}
	
	public abstract void setConnectionCircuitId(ICircuitId cktId);
	public abstract ICircuitId getConnectionCircuitId();
	
	protected boolean completeCheck(){
		int accountedPaths;
	
		accountedPaths =  countNumInputs() + countNumOutputs() + countNumOmniSpans();

		if(dbgOn()) db.println("completeCheck for ckt "+NetCircuit.prettyString(circuit.getCircuitId())+
				  " at node "+getName()+
				  " in = "+countNumInputs()+
				  " out = "+countNumOutputs() +
				  " omni = "+countNumOmniSpans() +
				  ": In+Out+Omni="+accountedPaths +", numberOfPaths="+numberOfPaths);

		// Passes only when the counted inputs, outputs and omni spans equal numberOfPaths from the
		// last activation.
		if (accountedPaths == numberOfPaths){
			if(dbgOn()) db.println("completeCheck passed");
			return true;
		}
		return false;
	}
	
	protected int sanityCheck()
		throws SanityCheckFailed {
		return getOperator().sanityCheck();
	}
			
	// open-ended UPSR selector check
	protected boolean isOpenEndedSelector(){
		// True for a UPSR selector with two sources, or with two drops on a bidirectional circuit.
		return ((isUpsrSelectorConn()) &&
					((circuit.isBidirectional() &&
					  drops.size() == 2) ||
					 sources.size() == 2));
	}

}
