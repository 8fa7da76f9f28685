/*
 * Models a low-order concatenated circuit that rides on a LAP circuit, which is found through
 * ncMgr lookups at this circuit's source ends first and then its drop ends. In states 1, 8 and 5
 * the LAP found is cached in myLap and observed, and a CHANGED update from an HoCcatCircuit is
 * passed on to this circuit's own observers. The view-facing overrides (getSources, getDrops,
 * getCircuitSpans, getCircuitSpanNum) swap in pseudo ends and a pseudo span built from the LAP.
 * Disposing a span on a LAP link sets lapLinkRemoved, and the next tl1CircuitCompleteCheck uses it
 * to destroy the TL1 LAP node and clear the cache. Y-circuit helpers mark placeholder Y nodes in
 * use from whether any real node exists.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.CircuitMergeManager;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.ObjDuplicate;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.util.IHoNum;
import sellatix.util.ILoNum;
import sellatix.util.IObservable;
import sellatix.util.SDebug;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This class represents a Low Order CCAT circuit.
 */
public class LoCcatCircuit extends NetCcatCircuit  {
	/**
	 * Debug channel; dbgOn ORs it with the superclass switch, and debug() always writes to it.
	 */
	private static final SDebug db = new SDebug("LoCcatCircuit");
	/**
	 * Cached LAP, assigned only by useLAP and only in states 1, 8 or 5; while it is set, this
	 * circuit is registered as its observer, so setLap and tl1CircuitCompleteCheck call
	 * deleteObserver before clearing it.
	 */
	private NetCcatCircuit              myLap;
	/**
	 * Set by disposeActiveSpan when a span on a LAP link is disposed; read and reset only by
	 * tl1CircuitCompleteCheck.
	 */
	private boolean                 lapLinkRemoved;
	public Object loNum;
	/**
	 * Returned by isYCircuit(); while it is false, isYActive returns false and updateYCircuit
	 * returns at once.
	 */
	public boolean isYCircuit;
	
	/**
	 * Starts with no cached LAP and no pending LAP-link removal.
	 */
	protected LoCcatCircuit(CircuitCreatInfo info) {
		super(info);
		myLap = null;
		lapLinkRemoved = false;
	}
    protected LoCcatCircuit(CircuitCreatInfo info, 
			 				INetCircuitEnd src, INetCircuitEnd dst) {
    	super(info,src,dst);
		myLap = null;
		lapLinkRemoved = false;
   }

	/**
	 * Unlike the other constructors this one does not assign myLap; clearChanged then resets the
	 * changed flag raised while building.
	 */
	protected LoCcatCircuit(CircuitCreatInfo info, INetElement el, Object loNum) {
		super(info,el,loNum);
		lapLinkRemoved = false;
		clearChanged();
	}
		
	/**
	 * Builds the circuit from a discovered node and circuit model.
	 */
	protected LoCcatCircuit(CircuitCreatInfo info, INodeModel nodeModel, ICircuitModel ciktModel) 
			throws AbstractCmsObjectNotExistException {
		// this(info) already resets both LAP fields; state is set to 4 before the discovered node
		// and circuit model are added, and clearChanged runs last so the discovery load is not
		// reported as a change.
		this(info);	
		lapLinkRemoved = false;
		initState(4);
		addDiscoveredCircuitInfo(nodeModel,ciktModel);
		clearChanged();	
	}
		
	/**
	 * Routes with a new RoutePrefs built from the caller's. If a LAP is known and neither its LAP
	 * link nor its reverse is already required, it requires the forward LAP link when a LAP is
	 * reachable from a source, or else the reverse link, and then hands over to the superclass
	 * router.
	 */
	@Override
    public void routeDrop(INetCircuitEnd direlEp, RoutePrefs enteredPrefs) 
			throws AllocFailed, ObjNotFound, NoRoute, CircuitDropOutstanding,
			IncorrectCircuitState, SanityCheckFailed, AbstractCmsIOException
	{
		/*
		 * Add the associated LAP to the required link list, if we have
		 * not already specified it.
		 */
		RoutePrefs prefs = new RoutePrefs(enteredPrefs);
		INetCircuit ckt = null;
		// useLAP may cache as a side effect; when it finds nothing, the HO LAP at the drop end's
		// node, entity and HO number is tried.
		if((ckt = useLAP()) == null) {
			INodeModel myNode = direlEp.getNodeModel();
			ckt = ncMgr.getLAPHo(myNode,direlEp.getEntityModel(),direlEp.getHoNum());
		}
		if(ckt != null && 
		   !(prefs.getRequiredLinks().contains(ckt.getLapLink()) ||
			 prefs.getRequiredLinks().contains(ckt.getReverseLapLink()))) {
			List reqList = new LinkedList();
			if(useLAPOnSource() != null) {
				reqList.add(ckt.getLapLink());
			} else {
				reqList.add(ckt.getReverseLapLink());
			}
			// An ObjDuplicate from setting the required list is only logged, and routing goes
			// ahead with prefs as they stand.
			try {
				prefs.setReqEntityList(reqList);
			} catch(ObjDuplicate odp) {
				if(dbgOn()) db.println("routeDrop: hit ObjDuplicate exception");
			}
		}
		super.routeDrop(direlEp,prefs);
    }
    
    /**
     * Drops the cached LAP and its observer registration, then calls useLAP to look it up again,
     * which re-caches and re-observes it only if the current state allows.
     */
    protected void setLap()
    {
    	if(myLap != null) myLap.deleteObserver(this);
    	myLap = null;
	    useLAP(); 	    
    }
    
	/** 
	 * Looks up the LAP through the source ends first, then through the drop
	 * ends. The LAP is cached and observed only in states 1, 8 and 5.
	 */
    @Override
    public INetCircuit useLAP()
    {
    	// A cached LAP is returned without checking the state again, so it stays in use until
    	// setLap, tl1CircuitCompleteCheck or a fresh object clears it.
    	if(myLap != null) return myLap;
    	NetCcatCircuit lap;
    	if((lap = useLAPOnSource()) == null) {
    		lap = useLAPOnDrop();
    	}
	    // Outside states 1, 8 and 5 the LAP is still returned but not cached or observed, so each
	    // call repeats the lookups.
	    if(lap != null && (getState() == 1
			   || getState() == 8 || getState() == 5)) {
	    	myLap = lap;
	    	myLap.addObserver(this);
	    }
	    return lap;
    }
    
    public NetCcatCircuit useLAPOnSource()
    {
  		// Returns the first LAP found, walking sources in order; for each end with both a node
  		// model and an entity model, the LO-grooming lookup is tried before the HO LAP lookup.
  		// Returns null when there are no sources or none yields a LAP.
  		IEntityModel ec = null;
   		Iterator sources = this.getCktSources().iterator();
		while(sources.hasNext()) {
			NetCircuitEnd cktEnd = (NetCircuitEnd)sources.next();
			INodeModel myNode = cktEnd.getNodeModel();
			try {
				ec = cktEnd.getEntityModel();
			} catch(ObjNotFound ofp) {
				if(dbgOn()) db.println("useLAPOnSource hits exception: entity model does not exist");
			}
			if(myNode != null && ec != null) {
				NetCcatCircuit lapLoGrooming = 
					ncMgr.getLAPLoGrooming(myNode,ec,cktEnd.getHoNum());
				if(lapLoGrooming != null) return lapLoGrooming;
				NetCcatCircuit lap = (NetCcatCircuit)
					ncMgr.getLAPHo(myNode,ec,cktEnd.getHoNum());
				if(lap != null) return lap;		
			}
		}
		return null;
    }
    
	public NetCcatCircuit useLAPOnDrop()
	{
		// Same search as useLAPOnSource, but over the circuit end of each drop.
		IEntityModel ec = null;
	    Iterator drops = this.getCktDrops().iterator();
	    while(drops.hasNext()) {
	    	NetCircuitDropInfo direl = (NetCircuitDropInfo)drops.next();
	    	NetCircuitEnd cktEnd = direl.getNetCktEnd();
	    	INodeModel myNode = cktEnd.getNodeModel();
			try {
				ec = cktEnd.getEntityModel();
			} catch(ObjNotFound ofp) {
				if(dbgOn()) db.println("useLAP hits exception: entity model does not exist");
			}
			if(myNode != null && ec != null) {
				NetCcatCircuit answer = 
					ncMgr.getLAPLoGrooming(myNode,ec,cktEnd.getHoNum());
				if(answer != null) return answer;
				answer = (NetCcatCircuit)
					ncMgr.getLAPHo(myNode,ec,cktEnd.getHoNum());
				if(answer != null) return answer;		
			}
	    }
	    return null;
	}
    
	/**
	 * Only sets the flag; the LAP node itself is removed later in tl1CircuitCompleteCheck.
	 */
	@Override
    protected void disposeActiveSpan(NetCircuitSpan span)
    {
    	/*
    	 * Remember that the LAP link went away
    	 */
		if(span.getLink().isLAP()) {
			lapLinkRemoved = true;
		}
		super.disposeActiveSpan(span);
    }

	/** Removes the TL1 LAP node once its LAP link has been removed.
	 */
	@Override
    protected boolean tl1CircuitCompleteCheck() {
		// Acts once per removal: after the LAP node is destroyed, the cache is cleared so the next
		// useLAP looks up afresh, and the flag is reset so a repeat check does nothing extra.
		if (lapLinkRemoved) {
			tl1RemoveLapNode();
			if(myLap != null) myLap.deleteObserver(this);
			myLap = null;
			lapLinkRemoved = false;
		}
		return super.tl1CircuitCompleteCheck();
	}

	/** Destroys the circuit node holding the first TL1 LAP circuit end.
	 */
	@Override
	protected void tl1RemoveLapNode()
	{
		// In state 2 nothing is removed. Otherwise sources and then drops at node level are
		// scanned, and only the first LoCircuitEnd flagged as a TL1 LAP end is used; the break
		// ends the scan even if no circuit node holds that end.
		if(dbgOn()) db.println("tl1RemoveLapHoCktEnd : called");
		if(getState() == 2) {
			if(dbgOn()) db.println(getCircuitName()+" is in Deleting State");
			return;
		}
		List cktSrcs = new LinkedList();
		List cktDrps = new LinkedList();
		getNodeLevelSourcesAndDrops(cktSrcs,cktDrps);	
		List cktEnd = new LinkedList(cktSrcs);
		cktEnd.addAll(cktDrps);
		Iterator iter = cktEnd.iterator();
		while(iter.hasNext()) {
			NetCircuitEnd srcEnd = (NetCircuitEnd)iter.next();
			if(srcEnd instanceof LoCircuitEnd) {
				LoCircuitEnd loEnd = (LoCircuitEnd)srcEnd;
				if(loEnd.isTl1LapCktEnd()) {
					NetCircuitNode phantomCktNode = getCircuitNodeFromCktEnd(srcEnd);
					if(phantomCktNode != null) {
						destroyLapNode(phantomCktNode);
					}
					break;
				} 
			}
		}
	}
	
	/** Destroys the LAP node and informs the CircuitMergeOperator.
	 */
	@Override
	protected void destroyLapNode(NetCircuitNode phantomLapNode)
	{
		if(dbgOn()) db.println("Destroying LAPcktNode : " +
				phantomLapNode.getNetElement().getName() + "for ckt:"+getCircuitName());
		// The node is destroyed and removed from this circuit before the merge operator is told,
		// so the notice comes after it has left the node list.
		phantomLapNode.destroy();
		removeCktNode(phantomLapNode);
		// The merge operator is consulted only during a merge, and a null operator is simply
		// skipped.
		if(inCircuitMerge) {
			NetCircuitMergeOperator mergeOp = 
				CircuitMergeManager.instance().getMergeOperator(this);
			if(mergeOp != null) {
				mergeOp.lapNodeDestroyed(phantomLapNode);
			}
		}
	}
	
	/** Informs the CircuitMergeOperator of a discovered LAP node.
	 */
	@Override
	protected void lapNodeCreated(NetCircuitNode lapNode) {
		// Same merge-only rule as destroyLapNode: a discovered LAP node is reported only while
		// inCircuitMerge is set and an operator exists.
		if(inCircuitMerge) {
			NetCircuitMergeOperator mergeOp = 
				CircuitMergeManager.instance().getMergeOperator(this);
			if(mergeOp != null) mergeOp.lapNodeDiscovered(lapNode);				
		}
	}
	
	/*** Methods overridden to get correct info to the view ***/
	@Override
	public void update(IObservable o, Object arg)
	{
		// Only a CHANGED update from an HoCcatCircuit re-notifies; other updates from one are
		// dropped, and anything else goes to the superclass. The Integer cast throws
		// ClassCastException for a non-Integer arg, and a null arg throws NullPointerException.
		if (o instanceof HoCcatCircuit) {
			if (((Integer)arg).equals((Object)ModelUpdateType.CHANGED)) {
				updateCircuit();
			}
		} else {
			super.update(o, arg);
		}
	}
	           
    protected void updateCircuit()
    {
    	// The flag must be raised before notifyChanged, so that this circuit's observers hear of
    	// the LAP's change.
    	setChanged();
    	notifyChanged();
    }
    
    @Override
    public List getSources()
    {
    	// Without a LAP the raw source list is returned. With one, each source whose node has an
    	// LO-grooming LAP is replaced by pseudo ends from getPseudoCktEnds, with duplicates
    	// dropped by equals; other sources are kept, and sources lacking a node or entity model
    	// are left out. Example: one grooming source and a LAP with two sources gives two pseudo
    	// ends.
    	List sources = new LinkedList();
    	NetCcatCircuit lap = (NetCcatCircuit)this.useLAP();
    	if (lap == null) {
    		return this.getCktSources();
    	}
   		Iterator iter = this.getCktSources().iterator();
		while(iter.hasNext()) {
			IEntityModel ec = null;
			// Every source is cast to LoCircuitEnd, so a source of any other type throws
			// ClassCastException here.
			LoCircuitEnd cktEnd = (LoCircuitEnd)iter.next();
			INodeModel myNode = cktEnd.getNodeModel();
			try {
				ec = cktEnd.getEntityModel();
			} catch(ObjNotFound ofp) {
				if(dbgOn()) db.println("useLAP hits exception: entity model does not exist");
			}
			if(myNode != null && ec != null) {
				NetCcatCircuit lapLoGrooming = 
					ncMgr.getLAPLoGrooming(myNode,ec,cktEnd.getHoNum());
				if (lapLoGrooming != null) {
					List pseudoCktEnds = this.getPseudoCktEnds(cktEnd);
					for(int i=0;i<pseudoCktEnds.size();i++) {
						NetCircuitEnd pseudoCktEnd = (NetCircuitEnd)pseudoCktEnds.get(i);
						if (!sources.contains(pseudoCktEnd)) {
							sources.add(pseudoCktEnd);
						}
					}
				} else {
					sources.add(cktEnd);
				}
			}
		}
		return sources;

    }
    
	@Override
    public List getDrops()
	{
		// Mirrors getSources for drops: each pseudo end is wrapped in a new NetCircuitDropInfo
		// that keeps the original drop's path protection, and drops without a grooming LAP are
		// kept as they are.
		List drops = new LinkedList();
		NetCcatCircuit lap = (NetCcatCircuit)this.useLAP();
		if (lap == null) {
			return this.getCktDrops();
		}
		Iterator iter = this.getCktDrops().iterator();
		while(iter.hasNext()) {
			IEntityModel ec = null;
			NetCircuitDropInfo cktDrop = (NetCircuitDropInfo)iter.next();
			INodeModel myNode = cktDrop.getNodeModel();
			try {
				ec = cktDrop.getEntityModel();
			} catch(ObjNotFound ofp) {
				if(dbgOn()) db.println("hits exception: entity model does not exist");
			}
			if(myNode != null && ec != null) {
				NetCcatCircuit lapLoGrooming = 
					ncMgr.getLAPLoGrooming(myNode,ec,cktDrop.getHoNum());
				if (lapLoGrooming != null) {
					List pseudoCktEnds = this.getPseudoCktEnds((LoCircuitEnd)cktDrop.getNetCktEnd());
					for(int i=0;i<pseudoCktEnds.size();i++) {
						NetCircuitEnd pseudoCktEnd = (NetCircuitEnd)pseudoCktEnds.get(i);
						NetCircuitDropInfo dropInfo = new NetCircuitDropInfo(pseudoCktEnd, cktDrop.getPathProt());
						if (!drops.contains(dropInfo)){
							drops.add(dropInfo);
						}
					}
				} else {
					drops.add(cktDrop);
				}
			}
		}
		return drops;
	}
	
	protected List getPseudoCktEnds(LoCircuitEnd cktEnd) {
		// For each LAP source, builds an end with that source's node, entity index and HO number
		// but this end's LO number, drop protection and path identifier. Returns an empty list
		// when no LAP is found; the myLap test only skips the useLAP call, which would return the
		// cache anyway.
		List newCktEnds = new LinkedList();
		NetCcatCircuit lap = null;
		if (myLap != null) lap = myLap;
		if (lap == null) lap = (NetCcatCircuit)useLAP();
		if (lap != null) {
			List sources = lap.getSources();
			for(int i=0;i<sources.size();i++) {
				NetCircuitEnd cktend = (NetCircuitEnd)sources.get(i);
				CircuitEnd ce = new CircuitEnd(cktend.getNodeId(), cktend.getEntityIndex(),
						cktend.getHoNum(), cktEnd.getLoNum(), cktEnd.getDropProt(), 
						cktEnd.getPathIdentifier());
				newCktEnds.add(new LoCircuitEnd(net.getNodeModel(cktend.getNodeId()), ce));
			}
		}
		return newCktEnds;
	}
	
    @Override
    public List getCircuitSpans() {
    	// Adds one pseudo span over the LAP only when neither LAP link direction already has a
    	// span and both circuits are in state 1. Its direction follows the primary source: with an
    	// LO-grooming LAP there, the forward link carrying the source's LO number is used,
    	// otherwise the reverse link with the primary drop's LO number.
    	List ckt_spans =  super.getCircuitSpans();
    	INetLink lapLink = null;
    	NetLinkSpan pseudolink = null;
    	NetCircuitSpan pseudospan = null;
    	List srcNodes; NetCircuitNode srcNode = null;
    	List dropNodes; NetCircuitNode dropNode = null;
    	INetCircuit lapCkt = useLAP();
    	if (lapCkt != null) {
        	//skip LAP circuit which already has a circuit span
    		if ((getCircuitSpanFromNetLink(lapCkt.getLapLink()) == null) && 
    				(getCircuitSpanFromNetLink(lapCkt.getReverseLapLink()) == null)) {
    			if (getState() != 1 || (lapCkt.getState() != 1)) return ckt_spans;
            	INetCircuitEnd src = getPrimarySource();
            	// if the source is not on LAP, it should be the reverse LAP
            	try {
            		if (NetCircuitManager.instance().getLAPLoGrooming(src.getNodeModel(), src.getEntityModel(), src.getHoNum()) != null) {
            			lapLink = lapCkt.getLapLink();
            			pseudolink = new NetLinkSpan(lapLink, lapLink.getReverseLink(), lapLink.getSrcHo(), lapLink.getDstHo(), src.getLoNum());
            		} else {
            			lapLink = lapCkt.getReverseLapLink();
            			pseudolink = new NetLinkSpan(lapLink, lapLink.getReverseLink(), lapLink.getSrcHo(), lapLink.getDstHo(), getPrimaryDrop().getLoNum());
            		}
            	}catch(ObjNotFound onf) {
            		// An ObjNotFound leaves pseudolink null, so no pseudo span is added.
            		SDebug.printStackTrace(onf);
            	}
        		if (pseudolink != null) {
                	// End nodes are the LAP circuit's nodes at the link ends; when an end has more
                	// than one node, that end is left null for the factory.
                	srcNodes = lapCkt.getCircuitNodeFromNE(lapLink.getSrc());
                	if(srcNodes != null) {
                		if(srcNodes.size() > 1) { // Muxponder in LAP
                			if(dbgOn()) db.println("Error !! MXPN in LAP");
                		} else {
                        	srcNode = (NetCircuitNode) srcNodes.get(0);                			
                		}
                	}
                	
                	dropNodes = lapCkt.getCircuitNodeFromNE(lapLink.getDst());
                	if(dropNodes != null) {
                		if(dropNodes.size() > 1) { // Muxponder in LAP
                			if(dbgOn()) db.println("Error !! MXPN in LAP");
                		} else {
                        	dropNode = (NetCircuitNode) dropNodes.get(0);                			
                		}
                	}
        			pseudospan = NetCircuitSpanFactory.createCircuitSpan(this, pseudolink, srcNode, dropNode);
        		}
        		if (pseudospan != null) {
        			// Both ends of the pseudo span are put in state 4 before it is added to the
        			// list.
        			pseudospan.setSrcState(4);
        			pseudospan.setDstState(4);
        			ckt_spans.add(pseudospan);
        		}
        	}
    	}
		return ckt_spans;
    }
    
    @Override
    public int getCircuitSpanNum()
    {
     	// Changes the count only in state 1 with a cached LAP. The base count stands when the LAP
     	// at source shares this circuit's primary-source node, or when the LAP is at a drop and
     	// some drop's node matches the LAP's primary source; otherwise one is added for the LAP
     	// span. Example: LAP found only at a drop, no drop on that node, gives base + 1.
     	if(getState() == 1 && 
  			myLap != null ) {
     		// make sure this lap contains primary source
      		if (useLAPOnSource() != null &&
      				myLap.getPrimarySource().getNodeId() ==
      					getPrimarySource().getNodeId()) {
      			return super.getCircuitSpanNum();
	  		}
      		if (useLAPOnDrop() != null) {
      			List cktDrops = getCktDrops();
      			Iterator iter = cktDrops.iterator();
      			boolean lapFound = false;
   				while(iter.hasNext()) {
  					NetCircuitDropInfo dropInfo = (NetCircuitDropInfo) iter.next();
  					NetCircuitEnd cktEnd = dropInfo.getNetCktEnd();
  					if(myLap.getPrimarySource().getNodeId() ==
  						cktEnd.getNodeId()) {
  							lapFound = true;
  							break;
  					}
   				}
     			if(lapFound) {
     					return super.getCircuitSpanNum();
     				
     			} else {
     				return super.getCircuitSpanNum() + 1;
     			} 
	  		}
      		else	  		
      			return super.getCircuitSpanNum() + 1;			    
     	} else
     		return super.getCircuitSpanNum();
   	}
    
    @Override
    public boolean usesNetElement(INetElement ne)
    {
		// True when this circuit or its LAP uses the element; the LAP lookup may cache it as a
		// side effect.
		NetCcatCircuit lapCckt = (NetCcatCircuit) useLAP();
		if(lapCckt != null) {
			return super.usesNetElement(ne) || 
			   lapCckt.usesNetElement(ne);
		} else {
			return super.usesNetElement(ne);
		}
	}
    
    @Override
    public boolean doesCircuitUseNetLink(INetLink link)
    {
		/*
		 * Simplest check first
		 */
    	if(super.doesCircuitUseNetLink(link)) return true;
		/*
		 * If the circuit is not UP, we are done.
		 */
		if(this.getState() != 1) return false;
		/*
		 * Check if the referenced LAP HO circuit uses the link.
		 */
		NetCcatCircuit ckt = 
			(NetCcatCircuit)useLAP();
		if(ckt != null) {
			return ckt.doesCircuitUseNetLink(link);
		}
		return false;
    }
    
    @Override
    public List getLinkEndpoints(INetLink link)
	{
		// Copies the superclass result into a new list, so the removals below never touch the list
		// the superclass returned.
		List epList = new LinkedList();
		epList.addAll(super.getLinkEndpoints(link));
		// For LO tunnel links, keeps only endpoints whose HO number matches the link model's
		// source or destination HO.
		if(link.isLOTunnel()) {
			Iterator iter = epList.iterator();
			while(iter.hasNext()) {
			    NetCircuitEnd cktEnd = (NetCircuitEnd) iter.next();
			    if (cktEnd.getHoNum() != link.getLinkModel().srcHo() &&
			        cktEnd.getHoNum() != link.getLinkModel().dstHo()) {
			    	iter.remove();
			    }
			}
		}
		return epList;
    }
    
    @Override
    public ILoNum getLoOverHo()
    {
    	// A non-null source LAP means at least one source exists, so get(0) cannot fail; the same
    	// holds for drops. The LO number comes from the first end, which need not be the end the
    	// LAP was found on.
    	if(useLAPOnSource() != null) {
    		return ((NetCircuitEnd)getCktSources().get(0)).getLoNum();
    	}
    	if(useLAPOnDrop() != null) {
			return ((NetCircuitDropInfo)getCktDrops().get(0)).getLoNum();
		}
		return null;
    }    
        
	/**
	 * Stops observing the cached LAP circuit before disposal.
	 */
	@Override
    protected synchronized void finalDispose()
    {
		// Stops observing the LAP so it no longer calls back into this circuit; myLap itself is
		// left set.
		if(myLap != null) {
			myLap.deleteObserver(this);
		}
		super.finalDispose();
    }
	
	/*
	 * Methods added in support of the view layer.
	 */
	
	/**
     * Helper method to check if a given end is a source for this circuit,
     * including the pseudo ends on the LAP.
     * @param cktEnd
     * @return true if this end is a source for this circuit.
     */
    public boolean isSourceOnLAP(NetCircuitEnd cktEnd)
    {
        // Unlike isSource this compares against getSources, so pseudo ends on the LAP also match.
        // getSources still runs before the circuitInfoActive check, and the method returns false
        // when circuit info is inactive.
        boolean found = false;
        Iterator iterator = this.getSources().iterator();
        if (!this.circuitInfoActive()) {
            return found;
        }
        while (iterator.hasNext()) {
            NetCircuitEnd thisEnd = (NetCircuitEnd) iterator.next();
            if(dbgOn()) db.println("isSource: circuit's source = " + thisEnd.prettyString());
            if (thisEnd.equals(cktEnd)) {
                found = true;
                break;
            }
        }
        return found;
    }
    /**
     * Helper method to check if a given end is a source for this circuit.
     * PreVCAT daytona circuit ends that are 'roughly equal' to a source
     * end also count.
     * @param cktEnd
     * @return true if this end is a source for this circuit.
	 */
    @Override
    public boolean isSource(NetCircuitEnd cktEnd)
    {
        // Exact equality is tried first for each source; the rough match applies only when both
        // ends are LoCircuitEnd and both are flagged as pre-VCAT daytona ends.
        boolean found = false;
        Iterator iterator = this.getCktSources().iterator();
        if (!this.circuitInfoActive()) {
            return found;
        }
        while (iterator.hasNext()) {
            NetCircuitEnd thisEnd = (NetCircuitEnd) iterator.next();
            if (thisEnd.equals(cktEnd)) {
            	found = true;
                break;
            } else if(cktEnd != null &&
            		cktEnd instanceof LoCircuitEnd &&
            		thisEnd instanceof LoCircuitEnd) {
                LoCircuitEnd loLeftEnd = (LoCircuitEnd)cktEnd;
                LoCircuitEnd loRightEnd = (LoCircuitEnd)thisEnd;
                if(loLeftEnd.isPreVcatDaytonaCircuitEnd() &&
                		loRightEnd.isPreVcatDaytonaCircuitEnd() &&
                		loRightEnd.roughlyEquals(loLeftEnd)) {
                	found = true;
                	break;
                }
            }
        }
        return found;
	}
 
    public boolean isDropOnLAP(NetCircuitEnd cktEnd)
    {
        // Compares against getDrops, so pseudo drop ends match too; unlike isSourceOnLAP there is
        // no circuitInfoActive check.
        boolean found = false;
        Iterator iterator = this.getDrops().iterator();
        while (iterator.hasNext()) {
        	NetCircuitDropInfo dropInfo = (NetCircuitDropInfo) iterator.next();
            if (dropInfo.getNetCktEnd().equals(cktEnd)) {
                found = true;
                break;
            }
        }
        return found;
    }  
    
	/**
	 * Returns the drop for the given end; PreVCAT daytona circuit ends that
	 * are 'roughly equal' to a drop end also match.
	 */
	@Override
	protected NetCircuitDropInfo getDrop(NetCircuitEnd cktDir) {
		// The exact lookup from the superclass wins; the rough fallback returns the first matching
		// drop in drop-list order, or null.
		NetCircuitDropInfo directDropInfo = super.getDrop(cktDir);
		if(directDropInfo != null) return directDropInfo;
		Iterator drops = this.getCktDrops().iterator();
		while(drops.hasNext()) {
			NetCircuitDropInfo direl = (NetCircuitDropInfo)drops.next();
			NetCircuitEnd cktEnd = direl.getNetCktEnd();
            if(cktDir != null &&
            		cktDir instanceof LoCircuitEnd &&
            		cktEnd instanceof LoCircuitEnd) {
                LoCircuitEnd loLeftEnd = (LoCircuitEnd)cktDir;
                LoCircuitEnd loRightEnd = (LoCircuitEnd)cktEnd;
                if(loLeftEnd.isPreVcatDaytonaCircuitEnd() &&
                		loRightEnd.isPreVcatDaytonaCircuitEnd() &&
                		loRightEnd.roughlyEquals(loLeftEnd)) {
                	return direl;
                }
            }
	    }
	    return null;
	}
	
	/**
	 * Override to add a CircuitNode to the LAP circuit rather than
	 * a spare inter-NE link.
	 */
	@Override
    protected void restoreLapHoNode(NetCircuitNode srcNode, NetCircuitNode dstNode, NetLinkSpan lapSpan)
    {
		// Requires a LAP link and exactly one null node, then creates the missing side. Example:
		// with srcNode null, a node is built at the link's source element using its source entity
		// index and the span's source HO number, and is marked as a source.
		INetLink lapLink = lapSpan.getLink();
		if(dbgOn()) debug("restoreLapHoNode() for "+getCircuitName());
		if(!lapLink.isLAP()) {
			if(dbgOn()) debug("restoreLapHoNode FAILURE: link is not LAP link");
			return;
		}
		if(srcNode != null && dstNode != null) {
			if(dbgOn()) debug("restoreLapHoNode FAILURE: src and dest are both non-null");
			return;
		}
		if(srcNode == null && dstNode == null) {
			if(dbgOn()) debug("restoreLapHoNode FAILURE: src and dest are both null");
			return;
		}
		// The LAP circuit is reached through the link's LOT circuit; this assumes the link is a
		// NetLink whose LOT circuit is an HoCcatCircuit.
		HoCcatCircuit lapCkt = (HoCcatCircuit)((NetLink)lapLink).getLotCircuit();
		if(srcNode == null) {
			createLapHoCircuitNode(lapCkt, lapLink.getSrc(), 
					lapLink.getSrcEntityIndex(), lapSpan.getSrcHoNum(),
					lapSpan.getLoNum(), true);
		} else if(dstNode == null) {
			createLapHoCircuitNode(lapCkt, lapLink.getDst(), 
					lapLink.getDstEntityIndex(), lapSpan.getDstHoNum(),
					lapSpan.getLoNum(), false);
		}
    }
	
	protected NetCircuitNode createLapHoCircuitNode(HoCcatCircuit lapCkt,
			INetElement ne, int entityIndex, IHoNum hoNum, ILoNum loNum, boolean isSrc) {
		// Builds a node in state 2 with two paths; connection type 0 when the circuit direction is
		// 0, otherwise 1. It is then connected by simulation and added to this circuit.
		LoCircuitNode sparetn = null;
		sparetn = (LoCircuitNode)
			NetCircuitNodeFactory.createCircuitNode(ne,this);
		sparetn.setState(2);
		if(getCircuitDir() == 0) {
			sparetn.setConnectionType(0);
		} else {
			sparetn.setConnectionType(1);
		}
		sparetn.numberOfPaths = 2;
		LoCircuitEnd sparecep = null;
		// A TL1 LAP end is made only while circuit info is inactive, and it is put in stage 4.
		if(!circuitInfoActive()) {
			sparecep = getTl1LAPCktEnd(lapCkt,loNum);
			sparecep.setStage(4);
		}
		// With circuit info active, the node takes the first source (which may be a pseudo end)
		// when a LAP is at a source, else the first drop end, and isSrc is ignored.
		if(circuitInfoActive()) {
			if(useLAPOnSource() != null) {
				sparetn.insertSource((NetCircuitEnd)getSources().get(0));
			} else {
				sparetn.insertDrop((NetCircuitEnd)getDropCktEnds().get(0));
			}
		} else {
			if(isSrc) {
				sparetn.insertSource(sparecep);
			} else {
				sparetn.insertDrop(sparecep);
			}
		}
		sparetn.simulateConnection(ne, entityIndex, hoNum, loNum);
		insertCktNode(sparetn);
		return sparetn;
	}
	
	private LoCircuitEnd getTl1LAPCktEnd(HoCcatCircuit lapCkt, ILoNum loNum) {
		// The end copies the LAP primary source's node, entity and HO number with the given LO
		// number, and the TL1 LAP flag set below is what tl1RemoveLapNode later looks for.
		NetCircuitEnd primarySrc = (NetCircuitEnd)lapCkt.getPrimarySource();
		LoCircuitEnd loCktEnd = new LoCircuitEnd(primarySrc.getNodeId(),
				primarySrc.getEntityIndex(),
				primarySrc.getHoNum(),
				loNum,
				false);
		loCktEnd.setTl1LapCktEnd();
		if(dbgOn()) db.println("getTl1LapCktEnd : Returning loCktEnd "+loCktEnd.prettyString());
		return loCktEnd;
	}
	
	/**
     * For debugging.
     */
    @Override
    protected boolean dbgOn()
    {
        // Debug output is enabled when either this class's channel or the superclass switch is on.
        return (db.on() || super.dbgOn());
    }

    /**
     * For debugging.
     * @param string
     */
    @Override
    protected void debug(String string)
    {
       db.println(string);
    }
    
	@Override
    public boolean upsrBerThresholdsSettable() {
		// True once any UPSR selector's node provides the UPSR VT threshold feature; the loop
		// stops at the first such node, and no selectors gives false.
		boolean answer = false;
		for (Iterator it = getUpsrSelectors().iterator(); it.hasNext()
				&& !answer;) {
			IConnectionModel m = (IConnectionModel) it.next();
			answer |= m.getNodeModel().provides(Feature.UPSR_VT_THRESH);
		}
		return answer;
	}

	public Object getILoNum() {
		// Returns the public loNum field as it stands.
		return loNum;
	}
	
	@Override
	public boolean isYCircuit()
	{
		return isYCircuit;
	}
	/**
	 * Checks if the Y circuit has any node that is not a Y placeholder node.
	 * @return true if any path is provisioned.
	 */
	public boolean isYActive()
	{
		// Any node that is not a LoYCircuitNode counts as provisioned; an empty node list gives
		// false.
		if (!isYCircuit) return false;
		boolean isActive=false;
		for (NetCircuitNode tn : (List<NetCircuitNode>) getCircuitNodes()) {
			if (!(tn instanceof LoYCircuitNode)) {
				isActive = true;
				break;
			}
		}
		return isActive;
	}
	/**
	 * Updates the in-use attribute of the Y nodes from the Y circuit status.
	 * @param needChange
	 */
	public void updateYCircuit(boolean needChange){
		// Every LoYCircuitNode gets in-use set to the isYActive result, with needChange passed on
		// unchanged; the if/else just copies that result.
		if (!isYCircuit) return;
		boolean isActive = false;
		if (isYActive()) {
			isActive = true;
		}else { //no active path on Y circuit
			isActive = false;
		}
		for (NetCircuitNode tn : (List<NetCircuitNode>) getCircuitNodes()) {
			if(tn instanceof LoYCircuitNode) {
				((LoYCircuitNode)tn).setInUse(isActive,needChange);
			}
		}
	}

}
