package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CannotDeleteLastDrop;
import sellatix.cms.model.CircuitEnd;
import sellatix.cms.model.CircuitId;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitModel;
import sellatix.cms.model.IConnectionModel;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.IHoUpsrAttributes;
import sellatix.cms.model.INodeModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IRevertiveBehavior;
import sellatix.cms.model.IVcatTermModel;
import sellatix.cms.model.IVlanModel;
import sellatix.cms.model.InvalidOperation;
import sellatix.cms.model.InvalidParms;
import sellatix.cms.model.ModelUpdateType;
import sellatix.cms.model.NetworkModel;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.ProvisionError;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.MemberPrefs;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLinkComparator;
import sellatix.cms.vlan.NetVlanInfo;
import sellatix.util.AnnotatedException;
import sellatix.util.IHoLoNum;
import sellatix.util.ILoNum;
import sellatix.util.SDebug;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class NetVcatCircuit extends NetCircuit
{
  /**
   * forwardVcatGroup contains VCAT termination information about
   * all forward members. If the circuit is bidirectional,
   * reverseVcatGroup must be created.
   */  
  private NetVcatGroup forwardVcatGroup;
  private NetVcatGroup reverseVcatGroup;
  private RoutePrefs routePrefs;
  private NetVcatCircuitOperator operator;
  protected List ccat2VcatList;
  protected List vcat2CcatList;
  private boolean oVcat = false; 
	
/********************* Debugging ********************************/
  static private final SDebug db = new SDebug("NetVcatCircuit");
  protected boolean dbgOn() { return db.on() || super.dbgOn(); }
  protected void debug(String msg) { db.println(msg); }
	
/********************** Constructors ****************************/
  protected NetVcatCircuit(CircuitCreatInfo info)
  {
    super(info);
    forwardVcatGroup = new NetVcatGroup(this);
    reverseVcatGroup = null;
    operator = new NetVcatCircuitOperator(this);
    ccat2VcatList = new LinkedList();  // CCAT(forward) to VCAT(forward) mapping; used for changes.
    vcat2CcatList = new LinkedList();  // CCAT(reverse) to VCAT(forward) mapping; used for changes.
    oVcat = info.isOVcat();
  }

  protected NetVcatCircuit(CircuitCreatInfo info, INetCircuitEnd source)
  {
    this(info);
    setCktOperation(1);
    addSources(info, source);
  }

  protected NetVcatCircuit(CircuitCreatInfo info,
		     INetCircuitEnd source, INetCircuitEnd secondSource)
  {
    this(info);
    setCktOperation(1);
    addSources(info, source, secondSource);    
  }
  /**
   * Create a discovered circuit from complete 
   * circuit information of the node
   */
  protected NetVcatCircuit(CircuitCreatInfo info, INodeModel nodeModel,
                           ICircuitModel circuitModel) 
        throws AbstractCmsObjectNotExistException
  {
    this(info);
    initState(4);
    addDiscoveredCircuitInfo(nodeModel, circuitModel);
    clearChanged();
  }

  /**
   * Add one vcat termination point information to the forward Vcat Group.
   */
  protected NetVcatCircuit(CircuitCreatInfo info,
			   INetElement netElem, Object vcatTermModel)
  {
    // A termination without a circuit id leaves the circuit unset: no state and no ends. Without
    // this, a null id would be stored.
    this(info);

    ICircuitId id = ((IVcatTermModel)vcatTermModel).getCircuitId();

    if(id == null)
    {
         if(dbgOn()) db.println("Warning! Unable to get circuit ID");
       return;
    }

    updateCircuitId(id);

    int entIndex = ((IVcatTermModel)vcatTermModel).getPortIndex();
    CircuitEnd cktEnd = new CircuitEnd(netElem.getNodeId(), entIndex,
                                       null, null, false, 0);
    NetCircuitEnd netCktEnd = new NetCircuitEnd(netElem.getNodeModel(),
                                                cktEnd);

    netCktEnd = NetCircuitEndFactory.createCircuitEnd(getCircuitType(),
                                                      netCktEnd);
    discoverVcatTerm(netCktEnd, vcatTermModel);

    // check the validity of the circuit reference
    if(isCircuitRefValid())
    {
      // A non-null id gives state 4. A null id means a TL1 circuit: state 8 during a roll,
      // otherwise 6, then the TL1 check may raise the state.
      if(!isNullCircuitId(id))
        initState(4);
      else
      {
        if(inRoll())
          initState(8);
        else
          initState(6);
        
        tl1CircuitCompleteCheck();
      }

      serviceState = deriveServiceState();
        
      // set the protection type of the circuit
      setProtType();
    }
    clearChanged();
  }

  /**
   * Assume that all source point information is valid;
   * we don't have to check whether circuit points are valid.
   */
  protected void addSources(CircuitCreatInfo info, INetCircuitEnd src)
  {
    if(src != null)
    {
      NetCircuitEnd cktEnd = NetCircuitEndFactory.createCircuitEnd(
                                           info.type(), src);
      // set src circuit points
      circuitInfo.setSrcPoint(cktEnd.getCircuitEnd());

      // add src point
      setSource(cktEnd);

      // add vcatTermination to the vcatgroup
      NetVcatTermination fwdTerm =
		new NetVcatTermination(this, cktEnd, info);
      forwardVcatGroup.addCreatedVcatTerm(
			info,
                        info.forwardMembers(),
			src, null, /* src: source; dest: null */
			fwdTerm);

      // change information status for srcPoint 
      cktEnd.setStage(2);
    }
  }

   protected void addSources(CircuitCreatInfo info, INetCircuitEnd src, 
			    INetCircuitEnd secondSrc)
   {
     NetVcatTermination fwdTerm = null;
     NetVcatTermination revTerm = null;
     
     if(src != null)
     {
       NetCircuitEnd cktEnd = NetCircuitEndFactory.createCircuitEnd(
                                           info.type(), src);      
      // set src circuit points
       circuitInfo.setSrcPoint(cktEnd.getCircuitEnd());

       // add src point
       setSource(cktEnd);
       // add vcatTermination to the vcatgroup
       fwdTerm = new NetVcatTermination(this, cktEnd, info);
      // change information status for srcPoint 
       cktEnd.setStage(2);
     }

     if(secondSrc != null)
     {
       NetCircuitEnd cktEnd = NetCircuitEndFactory.createCircuitEnd(
                                           info.type(), secondSrc);      
       // set secondSrc point
       circuitInfo.setSecSrcPoint(cktEnd.getCircuitEnd());
       
       // add second source point
       insertSource(cktEnd);
       // create vcatTermination for the second point
       revTerm = new NetVcatTermination(this, cktEnd, info);
      // change information status for second srcPoint 
       cktEnd.setStage(2);
     }
     // The forward group receives terms only when both sources are present. With a single source
     // in this method, nothing is added to the group.
     if(fwdTerm != null && revTerm != null)  // only when both sources exist
       forwardVcatGroup.addCreatedVcatTerm(
			info, 
                        info.forwardMembers(),
			src, secondSrc, /* src: source; secondSrc: second source */
			fwdTerm, revTerm);

   }    
  /**
   * Add discovered vcat termination information to this circuit.
   */
  protected void addDiscoveredVcatTerm(INetElement netElem,
				       Object vcatTermModel)
    throws AbstractCmsIOException
  {
    // Work is done under the lock, but observers are notified after it is released.
    synchronized(this)
    {
      if(!isCircuitRefValid()) return;
      
      int entIndex = ((IVcatTermModel)vcatTermModel).getPortIndex();	
      NetCircuitEnd netCktEnd = getNetCktEnd(netElem, entIndex);
      
      // creat a new circuit end if not existing
      {
	if(netCktEnd == null)
	{
	  CircuitEnd cktEnd = 
            new CircuitEnd(netElem.getNodeId(), entIndex, null, null,
                           false, 0);
	  netCktEnd = new NetCircuitEnd(netElem.getNodeModel(), cktEnd);
          netCktEnd = NetCircuitEndFactory.createCircuitEnd(
						getCircuitType(), 
						netCktEnd); 
	}
      }
      
      // check if this termination point exists
      NetVcatTermination oldTerm = (NetVcatTermination)
	getVcatTermFromCktEnd(netCktEnd);
      // An existing termination is replaced only when its delete event is pending. Otherwise the
      // add is ignored and observers are still notified.
      if(oldTerm != null)
      {
	// if this is only a delete event for old vcat term,
	// go ahead and delete it, and continue processing the addevent

        if(!oldTerm.deletedEventPending()) return;
        if(dbgOn())
	  debug("Processing vcatTerm delete event for " +
		getCircuitName() + "(" + prettyString(circuitId) + ")" +
		" at " + netElem.getName());
        disposeVcatTerm(oldTerm, false);
      }

      if(dbgOn())
	debug("Adding discovered vcat termination to " +
	      getCircuitName() + "(" + prettyString(circuitId) + ")" +
	      " at " + netElem.getName());

      discoverVcatTerm(netCktEnd, vcatTermModel);

      // change the circuit state if incomplete
      if(isCircuitRefValid() && !completeCheck())
	setState(4);
    }

    // notify observers
    if(!isCircuitRefValid()) notifyDeleted();
    else notifyChanged();
  }

  /**
   * Direction 1 terminations always join the forward group. Others join both groups for a
   * bidirectional circuit. Otherwise they join the forward group, placed as a source or drop by
   * which configured count is non-zero. A termination with both counts zero or both non-zero is
   * not added to any group.
   */
  private void discoverVcatTerm(NetCircuitEnd netCktEnd, Object vcatTermModel)
  {
    NetVcatTermination vcatTerm = new NetVcatTermination(this,
							 netCktEnd,
							 vcatTermModel);
	    

    if(vcatTerm.getDirection() == 1)
    {
      // Sources and drops are inferred only while circuit info is inactive; the first termination
      // seen becomes the source.
      if(!circuitInfoActive())
      {
	if(getSourcesSize() == 0)
	{
	  insertSource(netCktEnd);
	  updateCircuitSourceInfo();
	}
        else
        {
	  insertDrop(new NetCircuitDropInfo(netCktEnd,
					    9));
	  updateCircuitDropInfo();
        }
      }

      forwardVcatGroup.addDiscoveredVcatTerm(vcatTerm);
    }
    else
    {
      if(getCircuitDir() == 1)
      {
	if(!circuitInfoActive())
	{
	  if(getSourcesSize() == 0)
	  {
	    insertSource(netCktEnd);
            updateCircuitSourceInfo();
	  }
          else
          {
	    insertDrop(new NetCircuitDropInfo(netCktEnd,
					      9));
            updateCircuitDropInfo();
          }
        }

        // All three branches add the termination to both groups. The reverse group is created the
        // first time it is needed.
        if(isSource(netCktEnd))
        {
	  forwardVcatGroup.addDiscoveredVcatTerm(vcatTerm);
	  if(reverseVcatGroup == null)
	    reverseVcatGroup = new NetVcatGroup(this);
	  reverseVcatGroup.addDiscoveredVcatTerm(vcatTerm);
	}
        else if(isDrop(netCktEnd))
        {
          forwardVcatGroup.addDiscoveredVcatTerm(vcatTerm);
	  if(reverseVcatGroup == null)
	    reverseVcatGroup = new NetVcatGroup(this);
	  reverseVcatGroup.addDiscoveredVcatTerm(vcatTerm);
	}
	else
	{
	  forwardVcatGroup.addDiscoveredVcatTerm(vcatTerm);
	  if(reverseVcatGroup == null)
	    reverseVcatGroup = new NetVcatGroup(this);
	  reverseVcatGroup.addDiscoveredVcatTerm(vcatTerm);
	}
      }
      else if((vcatTerm.getConfiguredNumOfMembers(1) != 0)
	      && (vcatTerm.getConfiguredNumOfMembers(0) == 0))
      {
	if(!circuitInfoActive())
        {
	  insertSource(netCktEnd);
          updateCircuitSourceInfo();
        }
	forwardVcatGroup.addDiscoveredVcatTerm(vcatTerm);
      }
      else if((vcatTerm.getConfiguredNumOfMembers(1) == 0)
	      && (vcatTerm.getConfiguredNumOfMembers(0) != 0))
      {
	if(!circuitInfoActive())
        {
	  insertDrop(new NetCircuitDropInfo(netCktEnd,
					    9));
          updateCircuitDropInfo();
        }
	forwardVcatGroup.addDiscoveredVcatTerm(vcatTerm);
      }
    }
    // The source node and name are refreshed from whichever termination is now primary.
    if(!circuitInfoActive())
      setSrcCircuitNode();
  }
  
/*************************** Methods *******************************/
  public INetVcatGroup getForwardVcatGroup()
  {
    return forwardVcatGroup;
  }
  
  public INetVcatGroup getReverseVcatGroup()
  {
    return reverseVcatGroup;
  }
  
  /**
   * Uses the primary source's termination, falling back to the primary drop's; with neither, the
   * result is 0.
   */
  public int getConfiguredForwardMemberSize()
  {
    NetVcatTermination vcatTerm =
	    (NetVcatTermination)getVcatTermFromCktEnd(getPrimarySource());
    if(vcatTerm == null)
      vcatTerm =
	(NetVcatTermination)getVcatTermFromCktEnd(getPrimaryDrop());
    
    if(vcatTerm == null) return 0;
    return forwardVcatGroup.getConfiguredNumOfMembers(vcatTerm);
  }
  
  public int getConfiguredReverseMemberSize()
  {
    NetVcatTermination vcatTerm = 
      (NetVcatTermination)getVcatTermFromCktEnd(getPrimarySource());
    if(vcatTerm == null)
      vcatTerm =
	(NetVcatTermination)getVcatTermFromCktEnd(getPrimaryDrop());
    
    if(vcatTerm == null || reverseVcatGroup == null) return 0;
    return reverseVcatGroup.getConfiguredNumOfMembers(vcatTerm);
  }
  
  /**
   * Get all member circuits (both forward members and reverse members).
   */
    public List getAllMemberCircuits()
  {
    List result = new LinkedList();
    result.addAll(forwardVcatGroup.getAllMemberCircuits());
    if(reverseVcatGroup != null)
      result.addAll(reverseVcatGroup.getAllMemberCircuits());
    return result;
  }
  
  /**
   * A VCAT circuit is in roll when a roll operation runs on it or one of its member circuits is
   * in roll.
   */
  public boolean inRoll()
  {
    if(getCktOperation() == 4)
      return true;
    for(Iterator it = getAllMemberCircuits().iterator(); it.hasNext();)
    {
      Object member = it.next();
      if(member instanceof NetCcatCircuit && ((NetCcatCircuit) member).inRoll())
        return true;
    }
    return false;
  }

  public List getAllVcatTerms()
  {
    return forwardVcatGroup.getAllVcatTerms();
  }    

  /**
   * Members in the group are updated first and the remaining members second, before this circuit's
   * own state changes.
   */
  public void setAdminState(int state)
    throws IncorrectCircuitState,
	   AdminStateProvisioningError
  {
    List facCkts = new LinkedList();
    Iterator iter;
    NetCcatCircuit cktMember;
      
    for( iter = (getAllMemberCircuits()).iterator();
	 iter.hasNext() ;
	 )
    {
      cktMember  = (NetCcatCircuit)iter.next();
      if(cktMember.isMemberInGroup())
	cktMember.setAdminState(state);
      else
	facCkts.add(cktMember);
    }

    for( iter = facCkts.iterator();
         iter.hasNext();
       )
    {
      cktMember = (NetCcatCircuit)iter.next();
      cktMember.setAdminState(state);
    }


    adminState = state;
    setChanged();
    notifyChanged();
  }
  
  protected RoutePrefs getRoutePrefs()
  {
    return routePrefs;
  }

  public void setRoutePrefs(RoutePrefs prefs)
  {
    routePrefs = prefs;
  }
    
  /**
   * Add a drop to the vcat circuit.
   */
  public synchronized void addDrop(INetCircuitEnd drop, RoutePrefs prefs)
    throws AllocFailed, CircuitDropOutstanding, ObjNotFound,
	   SanityCheckFailed, IncorrectCircuitState
	 
  {
    operator.addDrop(drop, prefs);
  }

  /**
   * Route the current drop at the specified network element.
   */
  protected void routeCurrentDrop(INetElement dropNE, RoutePrefs prefs,
				  boolean useAutoRoute)
    throws SanityCheckFailed, NoRoute, AllocFailed,
	   AbstractCmsIOException
  {
    operator.routeCurrentDrop(dropNE, prefs, useAutoRoute);
  }

  public void deleteDrop(INetCircuitEnd drop)
    throws CircuitDropOutstanding, ObjNotFound,
          CannotDeleteLastDrop, IncorrectCircuitState,
	  SanityCheckFailed, DeletionError,
	  AbstractCmsIOException
  {
    operator.deleteDrop(drop);
  }
  
  public synchronized void destroySanityCheck()
    throws SanityCheckFailed
  {
    NetCcatCircuit ckt;
    Iterator iter;
    
    for( iter = (getAllMemberCircuits()).iterator();
	 iter.hasNext() ;
	 )
    {
      ckt = (NetCcatCircuit)iter.next();
      ckt.destroySanityCheck();
    }
  }
   public void    destroyCircuit()
     throws IncorrectCircuitState,
	    SanityCheckFailed,
	    DeletionError
  {
    synchronized(this)
    {
      operator.destroyCircuit();
    }
    notifyDeleted();	
  }

  private void deleteCircuits(INetCircuit[] cktArray)
    throws IncorrectCircuitState,
	   SanityCheckFailed,
	   DeletionError
  {
    operator.deleteCircuits(cktArray);
  }


  /**
   * The termination is removed from both groups. With doCheck, incompleteness is tested with the
   * TL1 check or the normal check, chosen by whether circuit info is active.
   */
  public synchronized void disposeVcatTerm(NetVcatTermination vcatTerm,
					   boolean doCheck)
  {
    if(vcatTerm == null)
    {
      if(dbgOn())
	db.println("disposeVcatTerm: vcat term not known!");
      return;
    }
    
    if(dbgOn())
      db.println("Disposing vcat term from " +
		 prettyString(circuitId) +
		 " at Node " +
		 vcatTerm.getNodeName() +
		 " for circuit " + getCircuitName());
    
    vcatTerm.dispose();
    forwardVcatGroup.removeVcatTermination(vcatTerm);
    if(reverseVcatGroup != null)
      reverseVcatGroup.removeVcatTermination(vcatTerm);

    if(doCheck)
    {
      // complete check; update the circuit if incomplete
      if(!circuitInfoActive())
      {
	if(!tl1CircuitCompleteCheck())
	  checkAndUpdateCircuit();
      }
      else
      {
	if(!completeCheck())
	  checkAndUpdateCircuit();
      }
    }
  }    
   
  protected synchronized void dispose()
  {
    if(dbgOn())
      db.println("dispose circuit: " + getCircuitName());
    super.destroy();
    deleteCircuitInfoObserver();
    forwardVcatGroup.dispose();
    if(reverseVcatGroup != null)
      reverseVcatGroup.dispose();
  }   
  
  /**
   * Preliminary SRG checks before the vcat circuit
   * is forwarded to NC.
   */
  public synchronized LinkedList sanityCheckSRGs()
    throws SanityCheckFailed
  {
    return operator.sanityCheckSRGs();
  }
  
  /**
   * Preliminary manual routing checks before the vcat circuit is forwarded
   * to NC.
   */
  public synchronized void sanityCheckManualRouting()
    throws SanityCheckFailed
  {
    operator.sanityCheckManualRouting();
  }

  /**
   * This function returns all network links that pass through
   * a specified member circuit.
   */   
  protected List getRefCktLinkInfo(NetCcatCircuit refCkt)
  {
    List result = new LinkedList();
    Iterator iter;
    NetCircuitSpan span;
    
    List spans = refCkt.getCircuitSpans();
    for(iter = spans.iterator(); iter.hasNext();)
    {
      span = (NetCircuitSpan)iter.next();
      result.add(span.getLink());
    }

    Collections.sort(result, new NetLinkComparator());
    return result;
  }

  /**
   * Check whether the candidate member circuit is routed over
   * the same physical links as the given reference link list.
   */
  protected boolean shareCommonFiber(NetCcatCircuit candidate, List memberInfo)
  {
    // UPSR members are never treated as sharing a common fiber
    if(candidate.isUpsrCircuit()) 
    {
    	return false;
    }

    List candidateLinks = new LinkedList();
    NetCircuitSpan span;
    NetLinkComparator comparator;
    Iterator iter1, iter2;
    INetLink link1, link2;

    List spanList = candidate.getCircuitSpans();
		
    // get link information about this candidate ckt
    for(iter1 = spanList.iterator(); iter1.hasNext(); )
    {
      span = (NetCircuitSpan)iter1.next();
      candidateLinks.add(span.getLink());
    }
		
    // sort the two lists according to NetLink object
    comparator = new NetLinkComparator();
    Collections.sort(candidateLinks, comparator);
    // memberInfo is sorted in place, so the caller's list is reordered.
    Collections.sort(memberInfo, comparator);

    // check if the two cirucit are diversely routed
    if(memberInfo.size() != candidateLinks.size())
      return false;

    for(iter1 = memberInfo.iterator(), iter2 = candidateLinks.iterator();
	iter1.hasNext() && iter2.hasNext();
	)
    {
      link1 = (INetLink)iter1.next();
      link2 = (INetLink)iter2.next();
      // A null link matches only another null link.
      if(link1 == null? link2 != null :
               !link1.physicalLinkEquals(link2))
        return false;
    }
    return true;
  }
	 
  /**
   * Check status of the vcat circuit before it is created
   * in the network controller.
   */
  public synchronized void sanityCheck()
    throws SanityCheckFailed
  {
    operator.sanityCheck();
  }
  /**
   * Rename a vcat circuit.
   */
  public void rename(String newname)
    throws CircuitProvError
  {
    synchronized(this)
    {
      operator.rename(newname);
    }
    notifyChanged();
  }
  
  /** 
   * Create a vcat circuit in the network controller and notify
   * observers of the result.
   */
  public void provision()
    throws NoRoute,
	   ConnTypeUnsupported,
	   SanityCheckFailed,
	   CircuitProvError,
	   AnnotatedException
  {
    boolean routeDone;
    
    // Only the operator call runs under the lock. A completed route is reported through the
    // manager, otherwise through local observers.
    synchronized(this)
    {
      routeDone = operator.provision();
    }
    
    if(routeDone)
      {
	clearChanged();
	ncMgr.notifyChanged(this);
      }
    else
      notifyChanged();
    
  }

  
  /** 
   * 1) Call inRoll() to see in roll occurs or not.
   * 2) Call circuitInfoActive() to see if the circuit information
   *    is active; only then can the circuit be complete.
   * 3) The source node and each vcat group must pass their checks
   *    before the circuit status is set to ACTIVE.
   */
  synchronized boolean completeCheck()
  {
    if(dbgOn())
      db.println("completeCheck() for " + getCircuitName());
    
    if(inRoll())
      setState(8);
    
    if(!circuitInfoActive())
    {
      if(dbgOn()) db.println("Circuit Info is not active");
      return false;
    }
    
    if(!setSrcCircuitNode())
      return false;    
    
    if( !forwardVcatGroup.completeCheck())
      return false;
    
    if(reverseVcatGroup != null &&
       !reverseVcatGroup.completeCheck())
      return false;
    
    if(inRoll()) return true;
    setState(1);
    
    if(dbgOn())
      db.println("completeCheck passed. Setting the state to ACTIVE");
    return true;
  }
  
  /**
   * This function is the complete-check function specifically
   * for TL1 circuit. It is true only when each vcat group
   * passes its completeCheck().
   */
  protected synchronized boolean tl1CircuitCompleteCheck()
  {
    if(dbgOn()) db.println("tl1CircuitCompleteCheck() for "
			   + getCircuitName());
    
    if(circuitInfoActive())
    {
      if(dbgOn()) db.println("circuit Info is Active : CTC ckt.");
      return false;
    }
    
    initSourcesAndDrops();

    // make sure all vcat groups are complete
    if( !forwardVcatGroup.completeCheck())
      return false;

    if(reverseVcatGroup != null &&
       !reverseVcatGroup.completeCheck())
      return false;

    if(inRoll())
      setState(8);
    else
    {
      try
      {
        if(isTl1Ckt())
          setState(5);
        else
	  setState(4);
      }
      catch(IncorrectCircuitState e) {}
    }

    if(dbgOn()) db.println("tl1CircuitCompleteCheck passed");
    return true;
  }

  /**
   * With no terminations left, a circuit without a circuit model is disposed. Its members are
   * converted first if any exist. Otherwise the state is set to 8 in a roll, to 6 from 5 or 6,
   * left alone in 2 or 0, and set to 4 in any other state.
   */
  protected synchronized void checkAndUpdateCircuit()
  {
    if(dbgOn())
      debug("calling checkAndUpdateCircuit on " + getCircuitName());
    
    // no vcat terminations are left
    if(getAllVcatTerms().size() == 0)
    {
      if(getAllMemberCircuits().size() == 0)
      {
	// if circuit reference was not created, then dispose.
	if(circuitModel == null)
	{
	  finalDispose();
	  return;
	}
      }
      else // convert all member circuits
      {
	forwardVcatGroup.convertMemberCircuits();
	if(reverseVcatGroup != null)
	  reverseVcatGroup.convertMemberCircuits();
	
	if(circuitModel == null)
	{
	  finalDispose();
	  return;
	}
      }
    }

    // check circuit info first
    if(!circuitInfoActive())
	initSourcesAndDrops();
    
    // check in roll first
    if(inRoll())
      setState(8);
    else
    if(getState() == 5 ||
       getState() == 6)
      setState(6);
    else if(getState() == 2 ||
	    getState() == 0)
      ;
    else
      setState(4);
  }

  /**
   * For discovered vcat circuit or tl1 created vcat circuit,
   * there is no source and drop information. To facilitate
   * operations like adding drops, we need to set the sources
   * and drops correctly.
   *
   * For open-ended vcat, one of the source or sink is actually
   * a member circuit; therefore, we need to set source/drop to
   * the terminations on the member circuit.
   */
  protected void initSourcesAndDrops()
  {
    if(circuitInfoActive())
      return;
    
    if(dbgOn()) db.println("initSourcesAndDrops() called");
    List allTermGroups = getAllVcatTerms();
    List allMemberCkts = getAllMemberCircuits();

    if(allTermGroups.size() == 0)
      return;
    
    if(allMemberCkts.size() == 0)
    {
      // rebuild sources and drops if they don't match the vcat terminations
      if(getSourcesSize() + getDropsSize() !=
	 allTermGroups.size())
      {
	setSources(null);
	setDrops(null);
	setChanged();
	
	Iterator iter = allTermGroups.iterator();
	NetVcatTermination vcatTerm;
	NetCircuitEnd netCktEnd;
	
	// The first termination in group order becomes the source, so the source follows the order of
	// getAllVcatTerms.
	vcatTerm = (NetVcatTermination)iter.next();
	netCktEnd = (NetCircuitEnd)vcatTerm.getNetCktEnd();
	insertSource(netCktEnd);
	for(; iter.hasNext();)
	{
	  vcatTerm = (NetVcatTermination)iter.next();
	  netCktEnd = (NetCircuitEnd)vcatTerm.getNetCktEnd();
	  insertDrop(new NetCircuitDropInfo(netCktEnd,
					    9));
	}
	updateCircuitSourceInfo();
	updateCircuitDropInfo();
	setSrcCircuitNode();
      }
      return;
    }
    
    NetVcatTermination srcTerm;
    NetVcatTermination secSrcTerm;     // second source
    NetVcatTermination dropTerm;
    NetVcatTermination secDropTerm;

    NetCircuitEnd srcCktEnd = null;
    NetCircuitEnd secSrcCktEnd = null;
    NetCircuitEnd dropCktEnd = null;
    NetCircuitEnd secDropCktEnd = null;

    NetCircuitEnd thisSrcEnd = null;
    NetCircuitEnd thisSecSrcEnd = null; // secondary source
    NetCircuitEnd thisDropEnd = null;
    NetCircuitEnd thisSecDropEnd = null;

    NetCcatCircuit refCkt = null;

    /**
     * Method:
     * 1) derive the source and destinations of each member circuit
     *    as proposed source and destinations
     * 2) compare with the vcat terminations;
     *    find the first one matches; if none matches either the
     *    source or destination, this means no termination has
     *    both endpoints in place -- in this case, we don't pick destination
     * 3) Set the sources and destinations of the vcat circuit according
     *    to the matched reference circuit
     * #) update individual circuits; Note the reference ckt is not changed!!
     */

    for(Iterator iter = allMemberCkts.iterator(); iter.hasNext();)
    {
      NetCcatCircuit cktMember = (NetCcatCircuit)iter.next();
      srcTerm = null;
      secSrcTerm = null;
      dropTerm = null;
      secDropTerm = null;

      // A node id of 0 is treated as an absent end, the same as null.
      if(cktMember.getPrimarySource() != null &&
         cktMember.getPrimarySource().getNodeId() != 0)
      {
	srcCktEnd = cktMember.getTermEndFromCktEnd(
                                                  cktMember.getPrimarySource());
	
	srcTerm = (NetVcatTermination)getVcatTermFromCktEnd(srcCktEnd);
      }
      
      if(cktMember.getSecondarySource() != null &&
	 cktMember.getSecondarySource().getNodeId() != 0)
      {
	secSrcCktEnd = cktMember.getTermEndFromCktEnd(
                                                  cktMember.getSecondarySource());
	
	secSrcTerm = (NetVcatTermination)getVcatTermFromCktEnd(secSrcCktEnd);
      }

      if(cktMember.getPrimaryDrop() != null &&
         cktMember.getPrimaryDrop().getNodeId() != 0)
      {
        dropCktEnd = cktMember.getTermEndFromCktEnd(
                                                  cktMember.getPrimaryDrop());
	
	dropTerm = (NetVcatTermination)getVcatTermFromCktEnd(dropCktEnd);
      }

      if(cktMember.getSecondaryDrop() != null &&
	 cktMember.getSecondaryDrop().getNodeId() != 0)
      {
	secDropCktEnd = cktMember.getTermEndFromCktEnd(
                                                  cktMember.getSecondaryDrop());
	
	secDropTerm = (NetVcatTermination)getVcatTermFromCktEnd(secDropCktEnd);
      }
      //CHECK IF THERE IS ANY MEMBER CKT MATCHING SRC OR DROP OR BOTH OF THE
      //SOURCES AND DROPS OF THE VCAT CKT
      if(allTermGroups.size() == 1)          // search for the other endpoint
      {
	if( srcTerm != null && dropTerm == null )
	{
	  refCkt = cktMember;
	  thisSrcEnd = srcCktEnd;
	  thisDropEnd = null;
	  break;   // set the destination to null
	}

	if( srcTerm == null && dropTerm != null)
	{
	  refCkt = cktMember;
	  thisSrcEnd = null;
	  thisDropEnd = dropCktEnd;
	  break;
	}
      }
	    
      // For a backhaul circuit with two terminations, every member becomes the reference, even one
      // that matches neither pair.
      if(allTermGroups.size() == 2 &&
         NetCircuit.isBackHaulVcatCircuit(this))
      {
	refCkt = cktMember;
	    
	if( srcTerm != null &&
	    secSrcTerm != null)
	{
	  thisSrcEnd = srcCktEnd;
	  thisSecSrcEnd = secSrcCktEnd;
	  // set the destination to null
	  thisDropEnd = null;
	  thisSecDropEnd = null;
	  // The src pair is final for this member; skipping the drop-pair check keeps the drops null.
	  continue;
	}
	    
	if( dropTerm != null &&
	    secDropTerm != null)
	{
	  thisDropEnd = dropCktEnd;
	  thisSecDropEnd = secDropCktEnd;
          // set the source to null
	  thisSrcEnd = null;
	  thisSecSrcEnd = null;
	}
      }
      else
	    
      if(allTermGroups.size() == 3)
      {
	if( srcTerm != null &&
	    secSrcTerm != null )
	{
	  thisSrcEnd = srcCktEnd;
	  thisSecSrcEnd = secSrcCktEnd;
	  thisDropEnd = dropCktEnd;
	  thisSecDropEnd = null;
	}

	if( dropTerm != null &&
	    secDropTerm != null)
	{
	  thisDropEnd = dropCktEnd;
	  thisSecDropEnd = secDropCktEnd;
	  thisSrcEnd = srcCktEnd;
	  thisSecSrcEnd = null;
	}
	    
	refCkt = cktMember;
      }
      else
    
      if(allTermGroups.size() == 4)
      {
	refCkt = cktMember;
	thisSrcEnd = srcCktEnd;
	thisSecSrcEnd = secSrcCktEnd;
	thisDropEnd = dropCktEnd;
	thisSecDropEnd = secDropCktEnd;
      }
      else
      {
	// The general case also covers 2 terminations without backhaul. It requires a member matching
	// both the source and the drop.
	if(srcTerm != null &&
	   dropTerm != null)
	{
	  refCkt = cktMember;
	  thisSrcEnd = srcCktEnd;
	  thisDropEnd = dropCktEnd;
	  break;
	}
      }
    }

    if(dbgOn())
    {
      if(refCkt != null &&
	 thisSrcEnd != null &&
	 thisDropEnd != null)
	db.println("found a member circuit that matches both src and drop vcat terms: "
		   + refCkt.getCircuitName());
      else
      if(refCkt != null &&
	 thisSrcEnd == null &&
	 thisDropEnd != null)
	db.println("found a member circuit matches only drop vcat term (open-ended vcat ckt): "
		   + refCkt.getCircuitName());
      else
      if(refCkt != null &&
	 thisSrcEnd != null &&
	 thisDropEnd == null)
	db.println("found a member circuit matches only src vcat term (open-ended vcat ckt): "
		   + refCkt.getCircuitName());

      else
      if(refCkt == null &&
	 thisSrcEnd == null &&
	 thisDropEnd == null)
	db.println("didn't find any member circuit matches src or drop vcat termination, exit");
    }
    
    // reference circuits matching the vcat endpoints are found
    // or none is found
    if(refCkt == null) return;

    // Clear the sources and drops since we now have an anchor
    setSources(null);
    setDrops(null);
    setChanged();
    
    // The other members take the chosen ends so they agree with the reference. The reference
    // member itself is not modified.
    for(Iterator iter = allMemberCkts.iterator(); iter.hasNext(); )
    {
      NetCcatCircuit cktMember = (NetCcatCircuit)iter.next();

      if(cktMember == refCkt)
        continue;
	    
      // set the source and destinations for each other circuit
      cktMember.initSourcesAndDrops(thisSrcEnd, thisDropEnd);

    }

    // This ensure that the vcat drop, etc,
    // will have identical source and drop items as the
    // reference member circuit

    // set source and drops for the vcat circuit
    if(thisSrcEnd != null)
      insertSource(thisSrcEnd);
	
    if(thisSecSrcEnd != null)
      insertSource(thisSecSrcEnd);

    if(thisDropEnd != null)      
      insertDrop(new NetCircuitDropInfo(thisDropEnd,
					9));

    if(thisSecDropEnd != null)
      insertDrop(new NetCircuitDropInfo(thisSecDropEnd,
                                        9));
    
    updateCircuitSourceInfo();
    updateCircuitDropInfo();
    setSrcCircuitNode();
  }
  

  
  /***
   * Returns true if any vcat termination has a null circuit id,
   * i.e. the circuit was created by TL1. The circuit id of this
   * circuit is updated to the non-null id found on the terminations.
   *
   * Make sure this function is never called when circuitInfoActive()
   * is true.
   */
  protected boolean isTl1Ckt()
    throws IncorrectCircuitState
  {
    if(circuitInfoActive())
    {
      if(dbgOn())
        debug("isTL1Ckt: " + getCircuitName() +
	      ": CircuitInfo is ACTIVE !!");
      throw new IncorrectCircuitState("The circuit information has been discovered.");
    }
    
    NetVcatTermination cktEnd;
    ICircuitId id = new CircuitId(0, 0);
    boolean nullExists = false;
    ICircuitId nonNullId = new CircuitId(0, 0);
    boolean nonNullAppears = false;
	
    // Make sure first of all that each vcat termination endpoint is valid
    for(Iterator iter = getAllVcatTerms().iterator(); iter.hasNext();)
    {
      cktEnd = (NetVcatTermination)iter.next();
      id = cktEnd.getCircuitId();
      if(dbgOn()) debug("isTl1Ckt: For ckt = " + getCircuitName() + " ;On node :"
                  + cktEnd.getNodeName() + " has cktId = " + prettyString(id));
      
      // Terminations with a null id only set the flag. They are never compared with the non-null
      // id.
      if(isNullCircuitId(id))
      {
	nullExists = true;
	continue;
      }
      
      if(nonNullAppears)
      {
	if(!id.equals(nonNullId))
	{
	  if(dbgOn())
	    debug("isTl1Ckt: " + getCircuitName() + " failed" +
	          ":Found two circuitIds " + nonNullId + " and " + id);
	  throw new IncorrectCircuitState("The circuit has multiple circuit IDs.");
	}
      }
      else // first non-null appears
      {
	nonNullAppears = true;
	nonNullId = id;
      }
    }

    if(dbgOn()) debug("isTl1Ckt: "+ getCircuitName() +
                      nullExists + " Non-null cktId = " + prettyString(nonNullId));
    
    // When exactly one of this circuit's id and the terminations' non-null id is null, the id is
    // replaced. The circuit is removed from the manager and inserted again around the update, so
    // the manager never indexes it under the old id.
    if((isNullCircuitId(circuitId) && !isNullCircuitId(nonNullId)) ||
       (!isNullCircuitId(circuitId) && isNullCircuitId(nonNullId)))
    {
      ncMgr.removeCircuit(this);
      updateCircuitId(nonNullId);
      ncMgr.insertCircuit(this, false);
    }
    
    return nullExists;
  }
  
  
  /**
   * Create the new member circuits of the forward vcat group
   * with the specified vcat setting.
   */
  public synchronized INetCircuit[]
    createNewMemberCkts(CircuitCreatInfo info)
  {
    return forwardVcatGroup.createMemberCircuit(info,
                                                info.forwardMembers(),
						getPrimarySource(),
						getSecondarySource());
  }

  
  public void deleteNewMemberCkts()
    throws IncorrectCircuitState,
	   SanityCheckFailed,
	   DeletionError
  {
    synchronized(this)
    {
      operator.deleteNewMemberCkts();
    }
    notifyChanged();
  }

  /**
   * Each new member gets the vcat drop. When the member has its own HO/LO number, a copy of the
   * end is made so the shared end keeps its own number.
   */
  public synchronized void addDropForNewMemberCkts()
    throws AllocFailed, CircuitDropOutstanding,
	   ObjNotFound, SanityCheckFailed,
	   IncorrectCircuitState
  {
    NetCcatCircuit memCkt;
    INetCircuitEnd dropEnd;
    Iterator iter;

    for(iter = (getNewMemberCkts()).iterator(); iter.hasNext();)
    {
      memCkt = (NetCcatCircuit)iter.next();

      dropEnd = getPrimaryDrop();
      db.fine("memberDropHoLo=" + memCkt.memberDropHoLo);
      if(memCkt.memberDropHoLo != null)
      {
	dropEnd = NetCircuitEndFactory.createCircuitEnd
	  	  (memCkt.getCircuitType(), dropEnd);
	dropEnd.setHoLoNum(memCkt.memberDropHoLo);
      }

      memCkt.addDrop(dropEnd, null);      

      dropEnd = getSecondaryDrop();
      if(dropEnd != null)
      {
        db.fine("memberSecDropHoLo=" + memCkt.memberSecDropHoLo);
	if(memCkt.memberSecDropHoLo != null)
	{
	  dropEnd = NetCircuitEndFactory.createCircuitEnd
		    (memCkt.getCircuitType(), dropEnd);
	  dropEnd.setHoLoNum(memCkt.memberSecDropHoLo);
	}
	
	memCkt.addDrop(dropEnd, null);
      }
    }
  }

  public synchronized void deleteDropForNewMemberCkts()
    throws CircuitDropOutstanding,
	   ObjNotFound,
	   IncorrectCircuitState,
	   SanityCheckFailed,
	   AbstractCmsIOException
  {
    operator.deleteDropForNewMemberCkts();
  }
  
  
  /**
   * Route the new member circuits using the given preferences.
   */
  public synchronized void routeNewMemberCkts(RoutePrefs prefs)
    throws AllocFailed,
	   ObjNotFound,
	   NoRoute,
	   CircuitDropOutstanding,
	   IncorrectCircuitState,
	   SanityCheckFailed,
	   AbstractCmsIOException
  {
    operator.routeNewMemberCkts(prefs);
  }

  public void provisionNewMemberCkts()
    throws NoRoute,
	   ConnTypeUnsupported,
	   SanityCheckFailed,
	   CircuitProvError,
	   AnnotatedException
  {
    synchronized(this)
    {
      operator.provisionNewMemberCkts();
    }
    notifyChanged();
  }
  
/** 
    Given an array of Network Circuit Objects, check each to see 
    if it requires forced deletion. If any one of them does require 
    forced deletion then TRUE will be returned else FALSE. 
*/     
   public boolean requireForceDeletion(INetCircuit[] cktArray)
   {
     for (int i = 0; i < cktArray.length; i++) 
     {
       if (((NetCcatCircuit)cktArray[i]).requireForceDeletion())
 	 return true;
     }
     return false;
   }

  public void destroyMemberCkts(INetCircuit[] cktArray)
    throws IncorrectCircuitState,
	   SanityCheckFailed,
	   DeletionError
  {
    synchronized(this)
    {
      // Set vcat ckt operation
      setCktOperation(7);
      
      // decrease the configuredMembersOnNE to the desired value
      /*  First calculate the number now */

      int number = getNewMemberCount(cktArray);

      // delete oldMemberCkts
      deleteCircuits(cktArray);
      if(dbgOn()) db.println("delete old member circuits successful");
      
      // Every termination is then set to the precomputed count. A failure on one termination does
      // not stop the loop; the messages are collected and raised together as a DeletionError.
      decreaseMemberCount(number);
      if(dbgOn()) db.println("decrease member count successful");

      // Stage complete
      setCktOperation(0);
      setChanged();
    }
    notifyChanged();
  }

  /**
   * Adds the delta to the count with argument 2 on every termination. The first failure ends the
   * loop, then every termination is reverted, including those not yet updated, and a
   * CircuitProvError carries the message.
   */
  protected void increaseMemberCount(int deltaConfiguredMembers)
    throws CircuitProvError
  {
    Iterator iter;
    NetVcatTermination vcatTerm = null;
    String errMsg = null;

    try
    {
      for( iter = (getAllVcatTerms()).iterator();
	   iter.hasNext();
	 )
      {
	vcatTerm = (NetVcatTermination)iter.next();
	vcatTerm.setConfiguredNumOfMembersOnNE(
					vcatTerm.getConfiguredNumOfMembers
					(2) + 
					deltaConfiguredMembers,
					2);

      }
    }
    catch(InvalidOperation ex1)
    {
      if (errMsg == null) errMsg = "The attempt to increase the member count on the node " + vcatTerm.getNodeName() + 
                                 " failed.\n"; 
      errMsg = errMsg + ex1.getMessage();
    }
    catch(InvalidParms ex2)
    {
      if (errMsg == null) errMsg = "The attempt to increase the member count on the node " + vcatTerm.getNodeName() + 
                                 " failed.\n"; 
      errMsg = errMsg + ex2.getMessage();
    }
    catch(ObjNotFound ex3)
    {
      if (errMsg == null) errMsg = "The attempt to increase the member count on the node " + vcatTerm.getNodeName() + 
                                 " failed.\n"; 
      errMsg = errMsg + ex3.getMessage();
    }
   
    // Reverting runs only when an update failed. It resets all terminations, so a partial increase
    // is not left on some nodes.
    if (errMsg != null)
    {      
      for( iter = (getAllVcatTerms()).iterator();
	   iter.hasNext();
	 )
      {
	  vcatTerm = (NetVcatTermination)iter.next();
	  vcatTerm.revertMemberCount();
      }
      
      if(dbgOn()) db.println("revert member count successful");
      
      throw new CircuitProvError(errMsg);      
    }
  }

  /**
   * Computes the member count each termination should be set to after cktArray is deleted. It must
   * run before deleteCircuits, because the totals are read from the member list that deletion
   * changes.
   */
  private int getNewMemberCount(INetCircuit[] cktArray)
  {	
    Iterator iter;
    NetCcatCircuit memberCkt;
    NetVcatTermination vcatTerm;

    int configMembersOnCurrentNode = 0;
	int  newMemberCount =0;
    int totalCTCMembers = 0;
    int totalTL1Members = 0;
    int deletedCTCMembers = 0;
    int deletedTL1Members = 0;
    for( iter = (getAllMemberCircuits()).iterator();
	 iter.hasNext();
       )
    {
      memberCkt = (NetCcatCircuit)iter.next();
      if (memberCkt.hasNullCircuitId())
	++totalTL1Members;
      else
	++totalCTCMembers;
    }
    for( int i = 0; i < cktArray.length; i++)
    {
      memberCkt = (NetCcatCircuit)cktArray[i]; // having circuit Id
      if (memberCkt.hasNullCircuitId())
	++deletedTL1Members;
      else
	++deletedCTCMembers;
    }
    if(dbgOn())
    {
      db.println("Total number of CTC members  : " + totalCTCMembers );                                              
      db.println("Deleted number of CTC members: " + deletedCTCMembers );                                              
      db.println("Total number of TL1 members  : " + totalTL1Members );                                              
      db.println("Deleted number of TL1 members: " + deletedTL1Members );                                              
    }
	  /*
	   * A TL1 only vcat circuit may be delivered as an open ended vcat
	   * circuit with more than one termination, and it is not known which
	   * termination is source or drop. To stay on the safe side, the
	   * largest remaining TL1 member count over all terminations is used.
	   */
	  /* Get the termination */
	int termIndex = 0;
    // Each termination's configured count includes every CTC member, so subtracting the CTC total
    // leaves its TL1 share. Example: 5 configured and 3 CTC members leave 2 TL1 members; with 1
    // TL1 member deleted, 1 remains.
    Iterator iterator = getAllVcatTerms().iterator();
    while(iterator.hasNext())
    {
		/* get the configured member count on this termination */

		vcatTerm = (NetVcatTermination)iterator.next();
		configMembersOnCurrentNode = vcatTerm.getConfiguredNumOfMembers(
					2);
		configMembersOnCurrentNode -= totalCTCMembers;			
		++termIndex; 
		if(dbgOn()) db.println("TL1 members on Term" + termIndex + "     : " + configMembersOnCurrentNode);

		// A negative remainder means this termination holds fewer members than the CTC total, so
		// it adds nothing to the TL1 maximum.
		if (configMembersOnCurrentNode < 0)
		{
		  // open ended vcat circuits; no TL1 members on this termination
		}
		else
		{
			configMembersOnCurrentNode = configMembersOnCurrentNode - deletedTL1Members;
			if ( newMemberCount < configMembersOnCurrentNode )			
				newMemberCount = configMembersOnCurrentNode;			
		}
    }
    if(dbgOn()) db.println("New number of TL1 members    : " + newMemberCount);
	// The result is the remaining CTC members plus the largest remaining TL1 count. Example: 3 CTC
	// members with 1 deleted, and TL1 maxima of 1 and 2, give (3 - 1) + 2 = 4.
	newMemberCount = ( totalCTCMembers - deletedCTCMembers) + newMemberCount;
	return newMemberCount;

  }

  /**
   * The NE count is set before the local count on each termination. If the NE call throws, the
   * local count for that termination is left unchanged.
   */
  private void decreaseMemberCount(int number) throws DeletionError
  {

    Iterator iter;
	NetVcatTermination vcatTerm = null;
    String errMsg = null;


    // Every termination is tried even after an earlier one fails, and the messages are joined into
    // one DeletionError.
    for( iter = (getAllVcatTerms()).iterator();
	   iter.hasNext();
	 )
      {
		try {
			vcatTerm = (NetVcatTermination)iter.next();
			vcatTerm.setConfiguredNumOfMembersOnNE(number, 2);
			vcatTerm.setConfiguredNumOfMembers(number, 2);
		} 
		catch(InvalidOperation ex1)
		{
		  if (errMsg == null) errMsg = "The attempt to decrease the member count on the node " + vcatTerm.getNodeName() + 
	                                 " failed.\n"; 
		  errMsg = errMsg + ex1.getMessage();
		}
		catch(InvalidParms ex2)
		{
		  if (errMsg == null) errMsg = "The attempt to decrease the member count on the node " + vcatTerm.getNodeName() + 
	                                 " failed.\n"; 
		  errMsg = errMsg + ex2.getMessage();
		}
		catch(ObjNotFound ex3)
		{
		  if (errMsg == null) errMsg = "The attempt to decrease the member count on the node " + vcatTerm.getNodeName() + 
	                                 " failed.\n"; 
		  errMsg = errMsg + ex3.getMessage();
		}
	  }

    if (errMsg != null)
      throw new DeletionError(errMsg);
  }

  private List getExistingMemberCkts()
  {
    Iterator iter;
    LinkedList result = new LinkedList();
    NetCcatCircuit memberCkt;

    for( iter = (getAllMemberCircuits()).iterator();
	 iter.hasNext();
       )
    {
      memberCkt = (NetCcatCircuit)iter.next();

      if(memberCkt.getState() != 0)
	result.add(memberCkt);
    }

    return result;
  }

  protected List getNewMemberCkts()
  {
    Iterator iter;
    LinkedList result = new LinkedList();
    NetCcatCircuit memberCkt;

    for( iter = (getAllMemberCircuits()).iterator();
	 iter.hasNext();
       )
    {
      memberCkt = (NetCcatCircuit)iter.next();

      if(memberCkt.getState() == 0)
	result.add(memberCkt);
    }

    return result;
  }
  /**
   * Picks the member with the most active spans; on a tie the first stays. The result is null when
   * no member has spans.
   */
  protected NetCcatCircuit getLongestRoutedMember()
  {
    Iterator it = getAllMemberCircuits().iterator();
    int lenth = 0;
    NetCcatCircuit refCkt = null;
    while(it.hasNext())
    {
	NetCcatCircuit ckt =(NetCcatCircuit) it.next();
    	int nodes = ckt.getActiveCircuitSpans().size();
    	if(nodes > lenth)
	{	
        	refCkt = ckt;
    		lenth = nodes;
	}
	  
    } 
    return refCkt;
  }

  /**
   * This function returns the source NetCircuitEnd
   * and destination NetCircuitEnd for the specified
   * network link, if it exists in one of the
   * circuit spans in any of the member circuits
   * in this vcat circuit
   */
  protected List getLinkEndpoints(INetLink netLink)
  {
    List result = new LinkedList();
    
    NetCcatCircuit memberCkt;
      
    for( Iterator iter = getAllMemberCircuits().iterator();
	 iter.hasNext() ;
       )
    {
      memberCkt = (NetCcatCircuit)iter.next();      
      result.addAll(memberCkt.getLinkEndpoints(netLink));
    }
    return result;
  }
  
/*********************** Update Network Controller Information **************/  
  protected boolean usesNetElement(INetElement netElem)
  {
    return ( doesCircuitUseNetElem(netElem)||
             doesCircuitUseVcatTerm(netElem)||
	     hasSourceWithNetElement(netElem) );
  }

  protected boolean doesCircuitUseVcatTerm(INetElement netElement)
  {
    NetVcatTermination vcatTerm;
    List cktEnds = getAllVcatTerms();
    
    Iterator iter = cktEnds.iterator();
    while(iter.hasNext())
	{
	vcatTerm = (NetVcatTermination)iter.next();
	if(vcatTerm.getNetElement().equals(netElement))
          return true;
	}
    return false;
  }  
   
  protected boolean doesCircuitUseConn(INetElement netElement, 
                       IConnectionModel cnModel)
  {
    NetCcatCircuit ccatMember;
    Iterator iter;
    
    for( iter = (getAllMemberCircuits()).iterator();
	 iter.hasNext() ;
	 )
    {
      ccatMember  = (NetCcatCircuit)iter.next();
      
      if(ccatMember.doesCircuitUseConn(netElement, cnModel))
        return true;
    }
    return false;
  }
  public boolean doesCircuitUseNetElem(INetElement netElement)
  {
    NetCcatCircuit ccatMember;
    Iterator iter;
    
    for( iter = (getAllMemberCircuits()).iterator();
	 iter.hasNext() ;
	 )
    {
      ccatMember  = (NetCcatCircuit)iter.next();
	    
      if(ccatMember.doesCircuitUseNetElem(netElement))
	return true;
    }
    return false;
  }

  public boolean doesCircuitUseNetLink(INetLink netlink)
  {
    NetCcatCircuit ccatMember;
    Iterator iter;
    
    for( iter = (getAllMemberCircuits()).iterator();
	 iter.hasNext() ;
	 )
    {
      ccatMember  = (NetCcatCircuit)iter.next();
	    
      if(ccatMember.doesCircuitUseNetLink(netlink))
	return true;
    }
    return false;
  }
  
  public List getCircuitNodes() 
  {
    List result = new LinkedList();
    NetCcatCircuit ccatMember;
    Iterator iter;
    
    for( iter = getAllMemberCircuits().iterator();
	 iter.hasNext() ;
	 )
    {
      ccatMember  = (NetCcatCircuit)iter.next();
      result.addAll(ccatMember.getCircuitNodes());
    }
    return result;
  }

  public List getCircuitSpans()
  {
    List result = new LinkedList();
    NetCcatCircuit ccatMember;

    for(Iterator iter = getAllMemberCircuits().iterator();
	iter.hasNext();
       )
    {
      ccatMember = (NetCcatCircuit)iter.next();
      result.addAll(ccatMember.getCircuitSpans());
    }

    return result;
  }
  
  public INetVcatTermination getVcatTermFromCktEnd(INetCircuitEnd cktEnd)
  {
    return forwardVcatGroup.getVcatTermFromCktEnd(cktEnd);	
  }

  protected NetCircuitEnd getNetCktEnd(INetElement netElem, int entityIndex)
  {
    Iterator iter;

    for(iter = getCktSources().iterator(); iter.hasNext();)
    {
      NetCircuitEnd end = (NetCircuitEnd)iter.next();
      if( (end.getNetElement() == netElem) &&
	  end.getEntityIndex() == entityIndex)
	return end;
    }

    NetCircuitDropInfo drop;
    NetCircuitEnd end;
    for(iter = getCktDrops().iterator(); iter.hasNext();)
    {
      drop = (NetCircuitDropInfo)iter.next();
      end = drop.getNetCktEnd();
      if( (end.getNetElement() == netElem) &&
	(end.getEntityIndex() == entityIndex))
	return end;
    }
    return null;
  }

  // Set the source node model and the circuit name from the primary source.
  private boolean setSrcCircuitNode()
  {
      if(dbgOn()) db.println("setSrcCircuitNode()");

      if(getSourcesSize() == 0)
      {
          if(dbgOn()) db.println("setSrcCircuitNode: source list is empty!");
          return false;
      }
      
      // get the first source, no matter already in roll or not
      INetElement element = ((NetCircuitEnd)getPrimarySource()).getNetElement();

      if(element == null)
      {
          if(dbgOn()) db.println("setSrcCircuitNode: Unable to find NE in the network");
          return false;
      }

      // remember the source node model and derive the circuit name from it
      srcNodeModel = element.getNodeModel();
      updateCircuitName(getCircuitNameFromSrcNode());

	return true;
  }
  /**
   * Returns 1 (contiguous) only if all existing member
   * CCAT circuits share the fibers of the first one,
   * else 2 (non-contiguous) is returned
   */
   public int getPhysicalRoutingPref()
   {
      List memberList = getExistingMemberCkts();
      if (memberList.size() == 0)
      {
	// This doesn't matter, we just need to not return non-contiguous
      	return 1;
      }
      NetCcatCircuit base = (NetCcatCircuit) memberList.get(0);
      List memberRefLinkList = getRefCktLinkInfo(base);
      Iterator iter = memberList.iterator();
      while (iter.hasNext())
      {
	  NetCcatCircuit member  = (NetCcatCircuit)iter.next();
	  if (member == base)
	  {
	  	//This is the base circuit
	  	continue;
	  }
	  else
	  {
	  	//Check whether any fiber is common
	  	if (!shareCommonFiber(member, memberRefLinkList))
	  	{
		  // Diverse routed, so return non-contiguous.
		  return 2;
		}
	  }
      }
      return 1;
   }
			   
   /**
    * The source is inserted even when its network element cannot be found. Only srcNodeModel is
    * left unset.
    */
   protected void setSource(NetCircuitEnd cktEnd)
   {
	insertSource(cktEnd);

        Object obj = null;
        INetElement netElem;

          try
        {
          obj = cktEnd.getNetElement();
        }
        catch(AbstractCmsIOException ex)
        {
          netElem = null;
          db.println("i/o exception in NetVcatCircuit/findNetElem");
          SDebug.printStackTrace(ex);
        }

        if(obj instanceof INetElement)
          netElem = (INetElement)obj;
        else
          netElem = null;
	
	// remember the source node model
	if(netElem == null)
        {
          if(dbgOn())
            db.println("Warning: unable to find Net Element in NetVcatCircuit()");
          return;
        }
        srcNodeModel = netElem.getNodeModel();
   }

   /**
    * A new circuit (state 0) counts as open-ended only by its oVcat flag. In states 4, 6, 1 and 5
    * it depends on the number of terminations: one, or two for a backhaul circuit. Any other state
    * returns false.
    */
   public boolean isOpenEndedVcatCircuit()
   {
	   int numVcatTerms = forwardVcatGroup.getVcatTermsSize();
	   
	   // For a newly created ckt
	   if (isOVcat() && getState() == 0 )
	   {
	   		return true;
	   }
	   else if (getState() == 4 || getState() == 6)
	   {
	   		if (numVcatTerms == 1 || 
	   		(numVcatTerms == 2 && NetCircuit.isBackHaulVcatCircuit(this)))
				return true;
	   }
	        else if ( getState() == 1
	                  || getState() == 5) // TL1
	        {
	                if (numVcatTerms == 1 ||
	                (numVcatTerms == 2 && NetCircuit.isBackHaulVcatCircuit(this)))
	                	return true;
	        }
	   else
	   {
	   		return false;
	   }
		
   	 return false;
   }
   /**
   * Check whether the Source/Drop ports support split-routing.
   * For an open-ended circuit one supporting port is enough,
   * otherwise both ports must support it.
   */
  public boolean isSplitRoutingAllowed()
  {
  	INetCircuitEnd source = getPrimarySource();
  	INetCircuitEnd drop = getPrimaryDrop();
	 
	 if (isOpenEndedVcatCircuit())
	 {
        	if(supportsSplitRouting(source) || supportsSplitRouting(drop))
		{
	  		return true;
        	}
	}
	else
	{
         	if(supportsSplitRouting(source) && supportsSplitRouting(drop))
		{
	  		return true;
        	}
	}
	
  	return false;
  }
  
  
  /**
   * Returns true only for a port model on a node that provides VCAT_LCAS and that reports
   * split-routing support. ObjNotFound counts as false.
   */
  private  boolean supportsSplitRouting(INetCircuitEnd port)
  {
		boolean result = false;
       
		IEntityModel portModel = null;
		try
		{

			if (port != null)
	    			portModel = port.getEntityModel();
		}
		catch(ObjNotFound obnf)
		{
			portModel = null;
		}

		/* If the port model is not found at that moment, 
		 * the circuit remains with supportsSplitRouting = false. 
		 */
		if (portModel != null && portModel instanceof IPortModel)
		{
			// we have a port
			INodeModel node = port.getNodeModel();
			if(node != null && node.provides(Feature.VCAT_LCAS))
			{
				// and it supports split routing
				result = (((IPortModel)portModel).supportsSplitRouting());
			}
		}

   		return result;
  }
 
 

  
  /***
  	Split routing is enabled when split routing is allowed and either
  	no end port has equipment type 144, or each such end's vcat
  	termination is externally buffered.
  ***/
  public boolean isSplitRoutingEnabled()
  {
  	if (!isSplitRoutingAllowed()) 
  		{return false;}
  	boolean srcLCAS = false;
  	try
  	{
  		if(getPrimarySource().getEntityModel().getEqType() == 144)
  		{ srcLCAS = true;}
  	}
  	catch(Exception floatException)
  	{
  		srcLCAS = false;
  	}
  	boolean sinkLCAS = false;
  	try
  	{
  		if(getPrimaryDrop().getEntityModel().getEqType() == 144)
  			{ sinkLCAS = true;}
  	}
  	catch(Exception floatException)
  	{
  		sinkLCAS = false;
  	}
  	
  	if(! srcLCAS && ! sinkLCAS) {return true;}
  	
  	
  	NetVcatTermination source = (NetVcatTermination)getVcatTermFromCktEnd(getPrimarySource());
  	NetVcatTermination sink = (NetVcatTermination)getVcatTermFromCktEnd(getPrimaryDrop());
	// For an open-ended circuit only the first end that has a termination decides. When neither
	// end has one, the method falls through to false.
	if (isOpenEndedVcatCircuit())
	{
		if (source != null)
		{
			if (! srcLCAS)
				{ return true;}
			else if (source.getExtBuffer())         
				{return true;}
			else
				{return false;}
		}
		else if (sink !=  null)
		{
			if (! sinkLCAS)
				{ return true;}
			else if (sink.getExtBuffer())
				{return true;}
			else
				{return false;}
		}
	}
	else
	{
   		// Both terminations must exist. Each end with type 144 needs its termination to be
   		// externally buffered.
   		if (source !=  null && sink != null)
  			{
  				if (srcLCAS && sinkLCAS)
  					{  					
  						if ( source.getExtBuffer() && sink.getExtBuffer())
  							return true;
  						else
  							return false;
  					}
  				else if (srcLCAS)
  					{
  						if (source.getExtBuffer())
  							{return true;}
  						else
  							{return false;}
  					}
  				else if (sinkLCAS)
  					{
  						if (sink.getExtBuffer())
  							{return true;}
  						else
  							{return false;}
  					}
 			}
 	}		
  	return false;
  }

 /**
  * Set the Upsr routing attributes for all the new VCAT members
  */

  public void setUpsrSelectorAttributes(IRevertiveBehavior peerAttrib,
                     short serviceSelector,
                     short fiberSelector,
                     boolean specifiedPath)
  {
    List members = getNewMemberCkts();
    NetCcatCircuit member;

    for(Iterator iter = members.iterator(); iter.hasNext();)
    {
      member  = (NetCcatCircuit)iter.next();
      member.setUpsrSelectorAttributes(
         peerAttrib, serviceSelector, fiberSelector, specifiedPath);
    }
  }
  /**
   * Returns the UPSR attributes of the first existing member
   * circuit, or null if there is no existing member.
   */
  public IHoUpsrAttributes getUpsrAttributes()
  {
    List facCkts = getExistingMemberCkts();
    NetCcatCircuit facCkt;

    if(facCkts.size() == 0) return null;
    else
    {
        facCkt = (NetCcatCircuit)facCkts.get(0);
        return facCkt.getUpsrAttributes();
    }
  }
  /**Sets the ext Buffer attribute for all VCAT Terminations */
  public void setExtBuffer(boolean extBuffer)
  {
	Iterator iter = getAllVcatTerms().iterator();
	while(iter.hasNext())
	{
		NetVcatTermination  vterm = (NetVcatTermination )iter.next();
		vterm.setExtBuffer(extBuffer);
	}
  }

/********************** Private functions ****************************/
  /**
   * Check whether every existing member circuit other than
   * the base is routed over the same links as memberInfo.
   */
  protected boolean isCommonFiberRouted(NetCcatCircuit base,
                                        List memberInfo)
  {
    Iterator iter;
    NetCcatCircuit memberCkt;

    for(iter = (getExistingMemberCkts()).iterator();
        iter.hasNext();
        )
    {
      memberCkt = (NetCcatCircuit)iter.next();
            
      if(memberCkt == base)
      {
        continue;
      }
      else
      {
        //Check whether any fiber is common
        if(!shareCommonFiber(memberCkt, memberInfo))
          // Diverse routed, so return false.
          return false;
      }
    }
    return true;
  }
   
  /**
   * Aggregates the members' service states. Members reporting -1 are skipped but clear
   * isProvisioned. With no counted members the result is -1. Otherwise the checks run in order:
   * all 0 gives 0; no member in state 1 or 2 gives 5; and so on. isDefault is never cleared, so
   * the final else is not reached.
   */
  protected int deriveServiceState()
  {
     if(dbgOn())
         debug("deriveServiceState(" + getCircuitName() + ", " + prettyString(circuitId) + ")");

    boolean isProvisioned = true; 
    boolean isDefault = true;
    boolean isFailed = true;
    boolean isActive = true;
    boolean isSdhProtected = false;
    int memberCount = 0;
    
    int mcState;

    synchronized(this)
    {
      // no service state for circuits in these states
      if((getState() == 4) ||
          (getState() == 6))
        return -1;
      Iterator it = getAllMemberCircuits().iterator();
      NetCcatCircuit mc;

      while(it.hasNext())
      {
        mc = (NetCcatCircuit)it.next();
        mcState = mc.getServiceState();
        
        if(mcState == -1)
        {
          isProvisioned = false;
          continue;
        }
        memberCount++;
        
        if(mcState != 0)
          isProvisioned = false;
        
        if((mcState == 1) || (mcState == 2))
        { isFailed = false;
          isActive = false;
        }
        if((mcState == 5) || (mcState == 6)) isSdhProtected = true; 
        
      }
    }     
    if(memberCount == 0)
      return -1;
    else if (isProvisioned) return 0;
    else if (isFailed) return 5;
    else if (isActive) return 6;
    else if (isDefault)
    {
      boolean isSDH =
          NetworkModel.instance().getCmsHostModel().getTdmProtocolTypeObj().isSdh();
      // Returns 2 only when the host protocol is SDH and some member reported 5 or 6; otherwise
      // returns 1.
      if ((isSDH) && (isSdhProtected) ) return 2; 
      return 1;
    }
    else return 2;
  }

  /**
   * Returns the vcat name from the source node if it provides TCCU;
   * otherwise the circuit model name when the circuit info is active,
   * else "Unknown".
   */
  protected String getCircuitNameFromSrcNode()
  {
    // The vcat name is used only when the source node provides TCCU. An empty name falls back to
    // the model name when info is active, otherwise "Unknown". A missing model keeps the current
    // name.
    String circuitName = "";
    NetVcatTermination srcTerm =
            ((NetVcatTermination)getVcatTermFromCktEnd(getPrimarySource()));
    
    if ( (srcTerm != null) && (srcTerm.getNodeModel().provides(Feature.TCCU) ) )
	circuitName = srcTerm.getVcatName();

    if(circuitName.equals(""))
    {
      if (circuitInfoActive() && (circuitModel != null))
        try
        {
          circuitName = circuitModel.getName();
        }
        catch (AbstractCmsObjectNotExistException ex)
        {
         // keep the current circuit name
         return getCircuitName();
        }
      else
        circuitName = "Unknown";
    }
    if(dbgOn())
    	debug("getCircuitNameFromSrcNode() returns \"" + circuitName + "\"");
    return circuitName;
  } 

  /**
   * Merge the vcat terminations and member circuits of the other
   * vcat circuit into the forward group of this vcat circuit and
   * dispose the other one. Fails if both circuits have different
   * non-null circuit ids.
   */
  protected synchronized boolean unify(NetVcatCircuit vcat)
  {
    synchronized(vcat)
    {    
    if(dbgOn())
      db.println("Unify two VCAT circuits");
    
    if(!isNullCircuitId(circuitId) &&
       !isNullCircuitId(vcat.circuitId) &&
       !circuitId.equals(vcat.circuitId))
    {
      if(dbgOn())
        db.println("Cannot Unify two circuits with different circuit Ids");
      return false;
    }
    
    NetVcatTermination tempVcatTerm;
    NetCcatCircuit tempCkt;

    for(Iterator iter = vcat.getAllVcatTerms().iterator();
        iter.hasNext();
        )
    {
      tempVcatTerm = (NetVcatTermination)iter.next();
      // Ownership is moved before insertion. The other circuit's forward group is then disposed,
      // and the circuit itself.
      tempVcatTerm.setVcatCircuit(this);
    }

    // point member circuits to the forward vcat group
    for(Iterator iter = vcat.getAllMemberCircuits().iterator();
        iter.hasNext();
        )
    {
      tempCkt = (NetCcatCircuit)iter.next();
      tempCkt.setVcatGroup(forwardVcatGroup);
    }
    
    // insert vcat terminations and member circuits
    for(Iterator iter =
          vcat.getAllVcatTerms().iterator(); iter.hasNext();)
    {
      tempVcatTerm = (NetVcatTermination)iter.next();
      forwardVcatGroup.insertVcatTermination(tempVcatTerm);
    }

    for(Iterator iter = vcat.getAllMemberCircuits().iterator();
        iter.hasNext();)
    {
      tempCkt = (NetCcatCircuit)iter.next();
      forwardVcatGroup.insertMemberCircuit(tempCkt);
    }

    // dispose vcat
    vcat.forwardVcatGroup.finalDispose();
    vcat.finalDispose();
    
    return true;
    }
  }

  protected boolean circuitInfoActive()
  {
    return circuitInfoActive;
  } 

  protected void runChildUpdate()
  {
    NetVcatTermination vterm;
    Iterator iter = getAllVcatTerms().iterator();
    
    while(iter.hasNext())
    {
      try
      {
        vterm = (NetVcatTermination)iter.next();
        vterm.runUpdate();
      }
      catch(AbstractCmsIOException ex)
      {
        db.println("AbstractCmsIOException during vcat term update");
        SDebug.printStackTrace(ex);
      }
    }
  }
  
  /**
   * Queued member circuits are notified before this circuit, and both queues are cleared even when
   * the circuit reference is invalid. Without this, stale members would be notified again on the
   * next call.
   */
  protected void notifyChanged()
  {
    NetCcatCircuit memCkt;
    Iterator iter = ccat2VcatList.iterator();

    /*
     * Notify the member circuits queued for changes
     * before notifying this circuit.
     */

    while(iter.hasNext())
    {
      memCkt = (NetCcatCircuit)iter.next();
      memCkt.notifyChanged(false);
    }
    ccat2VcatList.clear();

    iter = vcat2CcatList.iterator();
    while(iter.hasNext())
    {
      memCkt = (NetCcatCircuit)iter.next();
      ncMgr.notifyChanged(memCkt);
    }
    vcat2CcatList.clear();
    
    // With an invalid reference, only the member queues are flushed; observers of this circuit are
    // not told.
    if(!isCircuitRefValid()) return;

    if(hasChanged())
    {
      if(dbgOn())
        debug("notifyChanged(" + getCircuitName() + ", " +
	      prettyString(circuitId) + ")");
	  // The service state and protection type are recomputed only when something changed, just
	  // before observers are notified.
	  int oldState = serviceState;
      serviceState = deriveServiceState();
      if ((serviceState != oldState) && dbgOn()) 
          debug("notifyChanged(): serviceState changed from " 
			+ translateServiceState(oldState) + " to "
			+ translateServiceState(serviceState));

      // set the protection type of the circuit
      setProtType();
    }
    
    // notify local observers
    notifyObservers(ModelUpdateType.CHANGED);
  }
  /**
   * Notify local observers that this circuit has been deleted.
   */
  protected void notifyDeleted()
  {
    if(dbgOn())
      debug("notifyDeleted(" + getCircuitName() + ", " +
	    prettyString(circuitId) + ")");

    setChanged();
    
    // inform local observers
    notifyObservers(ModelUpdateType.DELETED);
  }

  /**
   * Maps circuit types 10, 12, 11 and 13 to member types 1, 4, 2 and 5; any other type is
   * undefined.
   */
  public int getMemberCktType(){
	int cktType = getCircuitType();
	if (cktType == 10) 
	   return 1; 
	else if(cktType == 12) 
  	   return 4;
	else if(cktType == 11) 
  	   return 2;
	else if(cktType == 13)
	   return 5;
	else
	  return CircuitType.UNDEFINED_TYPE; //ERROR 
  }

  protected void printChild(SDebug db0)
  {
    if(!db0.on()) return;

    db0.println("");
    db0.println("Vcat Termination(s) :");

    NetVcatTermination vcatTerm;
    for(Iterator iter = (getAllVcatTerms()).iterator(); iter.hasNext();)
    {
      vcatTerm = (NetVcatTermination)iter.next();
      vcatTerm.prettyPrint(db0); db0.println("");
    }

    db0.println("");
    db0.println("Member Circuit(s) :");
    for(Iterator iter = (getAllMemberCircuits()).iterator(); iter.hasNext();)
    {
      db0.println("~~~~~~~~~~~~~~~~");
      NetCcatCircuit ccatCkt = (NetCcatCircuit)iter.next();
      (ccatCkt).prettyPrint(db0);
    }
  }

  protected void printDeconstructedConnections(SDebug db0)
  {
    if(!db0.on()) return;
    db0.println("");
    db0.println("Vcat Termination(s) :");

    NetVcatTermination vcatTerm;
    for(Iterator iter = (getAllVcatTerms()).iterator(); iter.hasNext();)
    {
      vcatTerm = (NetVcatTermination)iter.next();
      vcatTerm.prettyPrint(db0); db0.println("");
    }

    db0.println("");
    db0.println("Vcat Member Circuit(s) :");
    for(Iterator iter = (getAllMemberCircuits()).iterator(); iter.hasNext();)
    {
      db0.println("~~~~~~~~~~~~~~~~~~~~~~~~");
      NetCcatCircuit ccatCkt = (NetCcatCircuit)iter.next();
      (ccatCkt).printDeconstructedConnections(db0);
    }
  }

  // Unsupported features for a VCAT Circuit
  public void addNetElement(INetElement element , RoutePrefs prefs)
    throws  IncorrectCircuitState 
  {
  }

  public void deleteNetElement(INetElement element) 
    throws ObjNotFound,
          CannotDeleteLastDrop,
          IncorrectCircuitState,
          DeletionError,
          SanityCheckFailed
  {
  }

  public void routeNetElement (INetElement element,RoutePrefs prefs)
    throws SanityCheckFailed,
           IncorrectCircuitState,
	   CTCUserException,
	   AbstractCmsIOException
  {
  }
  
  public void routeNetElement (INetElement n1,
		             INetElement n2,RoutePrefs prefs)
	 throws SanityCheckFailed,
           IncorrectCircuitState,
	   CTCUserException,
	   AbstractCmsIOException
  {
  }
  
  public boolean isVlanCapable()
    throws IncorrectCircuitState 
  {
		return false;
  }

  public boolean mustDisableStp()
    throws IncorrectCircuitState 
  {
	  return false;
  }
	
  public IVlanModel[] getVlans()
  {
	return new IVlanModel[]{};
  }

  public NetVlanInfo[] getNetVlans()
  {
	return new NetVlanInfo[]{};
  }

  public void assignVlanSet(IVlanModel[] vlans)
    throws IncorrectCircuitState, SanityCheckFailed 
  {
  }
  
  public void assignVlanSet(NetVlanInfo[] vlans)
    throws IncorrectCircuitState, SanityCheckFailed 
  {
  }

  public void createWithStpEnabled(boolean enabled) 
  {
  }

  public boolean isStpEnabled()
  {
    return false;
  }

  public INetLink getLotLink()
  {
    return null;
  }
  
  public INetLink getReverseLotLink()
  {
    return null;
  } 

  public INetLink getLapLink()
  {
    return null;
  }
  
  public INetLink getReverseLapLink()
  {
    return null;
  }
  
  public List getXmCircuitEnds()
  {
    return new LinkedList();
  }
  
  public void setXmCircuitEnds(INetCircuitEnd[] ends)
  {
  }

  public void setXmCircuitEnds(IEntityModel[] ems)
  {
  }
  
  public INetCircuit useLAP()
  {
    return null;
  }
  
  public List getLoTunnelNodes()
  {
    return new LinkedList();
  }

  public ILoNum getLoOverHo()
  {
    return null;
  }
  
  public List getCircuitNodeFromNE(INetElement netElem)
  {
    List result = new LinkedList();
    List nodes;
    
    for(Iterator iter = getAllMemberCircuits().iterator();
	iter.hasNext();)
    {
      NetCcatCircuit ckt = (NetCcatCircuit)iter.next();
      nodes = ckt.getCircuitNodeFromNE(netElem);
      if(nodes != null)
        result.addAll(nodes);
    }
    
    return result;
  }
  
  public NetCircuitNode getCircuitNodeFromCktEnd(INetCircuitEnd src)
  {
    NetCircuitNode result = null;
    
    for(Iterator iter = getAllMemberCircuits().iterator();
	iter.hasNext();)
    {
      NetCcatCircuit ckt = (NetCcatCircuit)iter.next();
      result = ckt.getCircuitNodeFromCktEnd(src);
      if(result != null)
	break;
    }
    return result;
  }	

  public INetCircuitSpan getCircuitSpanFromNetLink(INetLink netLink)
  {
    return null;
  }
  
  public void addCircuitSpan(INetLinkSpan span)
  {
  }
  
  public void deleteCircuitSpan(INetLinkSpan cktSpan)
  {
  }

  public LinkedList getRequiredSpans()
  {
    return new LinkedList();
  }
  
  public List getActiveCircuitSpans()
  {
    return new LinkedList();
  }
  
  public List getRoutedCircuitSpans()
  {
    return new LinkedList();
  }
  
  public INetCircuitNode getSrcCircuitNode()
  {
    return null;
  }

  /**
   * A span count exists only for contiguous routing: the first existing member's count. Otherwise
   * the result is -1.
   */
  public int getCircuitSpanNum()
  {
    if(getPhysicalRoutingPref() == 1)
      {
        List memberList = getExistingMemberCkts();
	if(!memberList.isEmpty())
        {
          NetCcatCircuit base = (NetCcatCircuit) memberList.get(0);
  	  return base.getCircuitSpanNum();
        }

      }
   return -1;
  }

  public boolean isMemberOfVcat()
  {
    return false;
  }

  public void setMemberPrefs(MemberPrefs prefs)
  {
  }

  public int getMemberNumber()
  {
    return -1;
  }

  public void setMemberNumber(int memberNumber)
  {
  }
	
  public int getMemberStatus(INetCircuitEnd src)
  {
    return -1;
  }

  public void setMemberStatus(INetCircuitEnd src, int status)
    throws CTCUserException
  {
  }

  public String getFullCircuitName()
  {
    return null;
  }

  protected NetCircuitOperator getOperator()
  {
    return operator;
  }
   public boolean isMemberInGroup(){ return false; }
   
  public boolean isUpsr1wayTl1(){return false;}
  public boolean useLink(INetLink link)
  {

    Iterator iter;
    
    for( iter = (getAllMemberCircuits()).iterator();
	 iter.hasNext() ;
	 )
    {
	    NetCcatCircuit ckt  = (NetCcatCircuit)iter.next();
			    
	    if(ckt.useLink(link))
	      return true;
    }
    return false;
  }

  /**
   * Returns the indexes of circuits that fail the delete check, or null when none fail.
   */
  public int[] memberDeleteCheck(INetCircuit[] cktArray)
  {
    int[] invalidCkts = null;
    int[] tempCkts = new int[cktArray.length];
    int invalidCktsNum = 0;

    int index = 0;

    if(dbgOn())
      debug("DEL: deleteCheck entered......");

    for(int i = 0; i < cktArray.length; i++)
    {
      try
      {
        cktArray[i].circuitDeleteCheck();
      }
      catch(IncorrectCircuitState ex)
      {
        if(db.on())  db.println("Incorrect Circuit State");
        tempCkts[invalidCktsNum] = index;
        invalidCktsNum++;
      }
      index++;
    }

    if(invalidCktsNum > 0)
    {
      invalidCkts  = new int[invalidCktsNum];

      if(dbgOn())
        debug("DEL: invalid count is " + invalidCktsNum);

      for(int j = 0; j < invalidCktsNum; j++)
      {
        invalidCkts[j] = tempCkts[j];
        if(dbgOn())
          debug("DEL: invalid index " + invalidCkts[j]);
      }
    }

    return invalidCkts;
  }
  
  public IHoLoNum[]
    getDropAutoSelectVcatPaths(INodeModel node, IEntityModel entityModel,
			       IHoLoNum[] maxHoLo, int xcType)
    throws ProvisionError
  {
    // Drops use maxHoLo only when they share the source's module and are on a CE2 port; otherwise
    // the limit is an empty array.
    IHoLoNum[] maxDropHoLo = new IHoLoNum[]{};
    NetCircuitEnd src = (NetCircuitEnd)getCktSources().iterator().next();
    if(src == null) return new IHoLoNum[]{};
    
    Object obj = null;
    try
    {
      obj = src.getEntityModel();
    }
    catch(ObjNotFound ex) {SDebug.printStackTrace(ex);}
    if(obj == null) return new IHoLoNum[]{};
    
    IEntityModel srcEntity = (IEntityModel) obj;
    if(srcEntity.getModuleModel() == entityModel.getModuleModel() &&
       Endpoints.isCe2Port(entityModel))
         maxDropHoLo = maxHoLo;
    
    return
      Endpoints.instance().getAutoSelectVcatPaths(node, entityModel,
						  getCircuitType(),
						  getCircuitSize(), xcType,
						  maxDropHoLo);
  }
	
  /**
   * This method will work with arrays of drop ends only
   * unlike the previous addDrop() method which only deals
   * with one drop.
   */
  public synchronized void addOpenVcatDrops(INetCircuitEnd[] dropArray,
			       RoutePrefs prefs)
    throws AllocFailed,
	   CircuitDropOutstanding,
	   ObjNotFound,
	   SanityCheckFailed,
	   IncorrectCircuitState
  {
    operator.addOpenVcatDrops(dropArray, prefs);
  }
  
  /**
   * Delete the given open vcat drops.
   */
  public void
    deleteOpenVcatDrops(INetCircuitEnd[] drops)
    throws CircuitDropOutstanding,
	   CannotDeleteLastDrop,
	   ObjNotFound,
	   IncorrectCircuitState,
	   SanityCheckFailed,
	   DeletionError,
	   AbstractCmsIOException
  {
    operator.deleteOpenVcatDrops(drops);
  }
	
  /**
   * The array index moves in step with the member iterator; null entries skip their member. The
   * array must be at least as long as the member list.
   */
  public synchronized void
    addDropforNewMemberCkts(INetCircuitEnd[] dropCktEndArray)
    throws AllocFailed,
	   CircuitDropOutstanding,
	   ObjNotFound,
	   SanityCheckFailed,
	   IncorrectCircuitState
  {
    NetCcatCircuit memCkt;
    Iterator iter;

    int cnt = 0;
    for(iter = (forwardVcatGroup.getMemCkts()).iterator();
        iter.hasNext(); )
    {
      if(dropCktEndArray[cnt] == null)
      {
        cnt++;
        iter.next();
        continue;
      }
      
      memCkt = (NetCcatCircuit)iter.next();
      memCkt.addDrop(dropCktEndArray[cnt++], null);
    }
  }	  
  public synchronized void
    deleteDropForNewMemberCkts(INetCircuitEnd[] dropCktEndArray)
    throws CircuitDropOutstanding,
	   ObjNotFound,
	   IncorrectCircuitState,
	   SanityCheckFailed,
	   AbstractCmsIOException
  {
    operator.deleteDropForNewMemberCkts(dropCktEndArray);
  }
  
  public boolean isOVcat() {
		return oVcat;
  }
  
  public void setOVcat(boolean isOVcat) {
		this.oVcat = isOVcat;
  }
  
  public synchronized void routeNewMemberCkts
                             (INetCircuitEnd[] dropEnds, RoutePrefs prefs)
    throws AllocFailed,
	   ObjNotFound,
	   NoRoute,
	   CircuitDropOutstanding,
	   IncorrectCircuitState,
	   SanityCheckFailed,
	   AbstractCmsIOException
  {
    operator.routeNewMemberCkts(dropEnds, prefs);
  }

  public synchronized void routeNewMemberCkts
                             (INetCircuitEnd[] cktSrcEnds,
			      INetCircuitEnd[] cktDstEnds,
			      RoutePrefs prefs)
    throws AllocFailed,
	   ObjNotFound,
	   NoRoute,
	   CircuitDropOutstanding,
	   IncorrectCircuitState,
	   SanityCheckFailed,
	   AbstractCmsIOException
  {
    operator.routeNewMemberCkts(cktSrcEnds, cktDstEnds, prefs);	
  }

  // Getter methods to retrieve the open vcat drops
  public List getOpenVcatDrops()
  {
    if ((! isOpenEndedVcatCircuit()) )
	return null;
    List openCktDrops = new LinkedList();
    for (Iterator ckts = getAllMemberCircuits().iterator(); ckts.hasNext();)
    {
	INetCircuit ckt = (INetCircuit)ckts.next();
        openCktDrops.addAll(ckt.getDrops());
    }
    return openCktDrops;
  } 
  
  public List getTimeSlotViolations()
  {
	return tsViolations;
  }
  
}
