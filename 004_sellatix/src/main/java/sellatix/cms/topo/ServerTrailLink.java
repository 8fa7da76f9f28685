/*
 * Models a network link that runs over a configured server trail and narrows the parent NetLink's
 * routing choices to that trail's settings. The constructor stores a ServerTrailPrefs built from
 * the given preferences. It also marks the link electrical unless both end ports are optical, and
 * isUsable later reads that flag. getLabelSet takes the parent's label set and removes labels the
 * trail cannot carry. The span and number queries read labels through getSrcLabelSet and map each
 * source label to its destination through the preferences.
 */
package sellatix.cms.topo;

import sellatix.cms.model.AbstractCmsNoSuchEntityException;
import sellatix.cms.model.IEntityModel;
import sellatix.cms.model.ILinkModel;
import sellatix.cms.model.IPoolModel;
import sellatix.cms.model.IPortModel;
import sellatix.cms.model.IServerTrailLinkId;
import sellatix.cms.route.HoLabelSet;
import sellatix.cms.route.ILabelSet;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.LoLabelSet;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.route.xLinkNotUsable;
import sellatix.util.HoLoRange;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoLoRange;
import sellatix.util.IHoNum;
import sellatix.util.ILabel;
import sellatix.util.ILoNum;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ServerTrailLink extends NetLink
{

   private Network     network;

   // The configuration parameters of the Server Trail
   private ServerTrailPrefs stPrefs;

   // Indicates if the server trail is electrical or optical
   private boolean electricalLink;

   public ServerTrailLink(Network nw, ILinkModel lmdl, INetElement ne1,
		                  INetElement ne2, Topology topology, int id, ServerTrailPrefs prefs)
   {
      super (nw, lmdl, ne1, ne2, false, topology, id, false);
      stPrefs = new ServerTrailPrefs(prefs);

      if (db.on())
   	     db.println ("Creating new Link with prefs " + prefs.prettyString());

      network = nw;

      IEntityModel emSrc = null;
      IEntityModel emDst = null;

      try
      {
         // Both end entities must resolve. If either lookup throws, the constructor returns early
         // and electricalLink keeps its default false, so isUsable treats the link as optical.
         emSrc = stPrefs.getSrc().getNodeModel().getEntityTable().getEntityModelByIndex(stPrefs.getSrcEntity());
         emDst = stPrefs.getDest().getNodeModel().getEntityTable().getEntityModelByIndex(stPrefs.getDestEntity());
      }
      catch (AbstractCmsNoSuchEntityException e)
      {
      	 return;
      }

       // The link type is decided only when both ends are ports; a port paired with a non-port
       // entity also leaves electricalLink false. One electrical end is enough to make the whole
       // link electrical.
       if (emSrc instanceof IPortModel && emDst instanceof IPortModel)
       {
      	  IPortModel pmSrc = (IPortModel)emSrc;
      	  IPortModel pmDst = (IPortModel)emDst;

      	  if (pmSrc.isOptical() && pmDst.isOptical())
      	  {
      		 electricalLink = false;
      	  }
      	  else
      	  {
      		 if (db.on())
      			 db.println ("Set Electrical ServerTrail");
            electricalLink = true;
      	  }
       }



   }

   public ServerTrailPrefs getPrefs()
   {
      return stPrefs;
   }

   protected ILabel getSrcPoolStartLabel()
   {
      return stPrefs.getSrcPoolStart();
   }

   /**
    * Indicates if the Link should have fixed PoolStarts etc
    * @return true
    */
   public boolean isServerTrail()
   {
	  return true;
   }

   public IServerTrailLinkId getServerTrailId()
   {
      if (stPrefs != null)
         return stPrefs.getTrailId();
      else
         return null;
   }

   public String getServerTrailIdString()
   {
      if (stPrefs != null)
         return stPrefs.getTrailIdString();
      else
         return "";
   }

   public String getServerTrailCktSizeString()
   {
      if (stPrefs != null)
         return stPrefs.getCircuitSizeString();
      else
         return "";
   }

   protected ILabelSet getLabelSet(INetElement ne,
		                           IPoolModel fromPm,
		                           int ckt_size,
		                           int mapping_type,
		                           boolean fwd_pool)
   {
	  // The trail carries a single circuit size. Any other size yields null rather than an empty
	  // set, so callers must handle null.
	  if (ckt_size != stPrefs.getCircuitSize().getEnum())
	  {
		 if (db.on())
		    db.println ("ServerTrail does not support circuit size: " + ckt_size);
		 return null;
	  }

	  // The parent's set is filtered in place through its iterator, so the returned object is the
	  // parent's set minus the labels the trail cannot carry.
	  ILabelSet labelSet = super.getLabelSet(ne, fromPm, ckt_size, mapping_type, fwd_pool);

	  if (stPrefs.isLoTrail())
	  {
		 if (labelSet instanceof LoLabelSet)
		 {
			// For an LO trail, a label survives only if it appears in the LO labels the
			// preferences allow for this circuit type, size and element. The contains check relies
			// on the labels' equals.
			List validLoNums = stPrefs.getAllLoLabels(stPrefs.getCircuitType(), stPrefs.getCircuitSize(), ne);
	    	Collection labels = labelSet.getLabelSet();
	    	Iterator  loitr   = labels.iterator();
	    	while (loitr.hasNext())
	    	{
	    	   IHoLoNum  hlnum = (IHoLoNum)loitr.next();
	    	   if (!validLoNums.contains(hlnum))
	    		  loitr.remove();
	    	}

	    	if (db.on())
	    	   db.println ("Returning " + labelSet.size() + "Lolabels for ServerTrail label set");
		 }
		 else
		 {
		    if (db.on())
		 	   db.println ("Lo-ServerTrail ERROR : PortLabels is not a LoLabelSet");
		    return null;
		 }
	  }
	  else
	  {
		 if (labelSet instanceof HoLabelSet)
		 {
		    // Pick the HO range of the trail end this ne is on
	    	IHoNum startHo = null;
	    	IHoNum endHo   = null;
	    	// The range comes from whichever trail end ne is. An element that is neither end makes
	    	// the whole call return null.
	    	if (ne.equals(stPrefs.getSrc()))
	    	{
	    		startHo = (IHoNum)stPrefs.getSrcPoolStart();
	    		endHo   = stPrefs.getSrcEndHoNum();
	    	}
	    	else if (ne.equals(stPrefs.getDest()))
	    	{
	    		startHo = (IHoNum)stPrefs.getDestPoolStart();
	    		endHo   = stPrefs.getDstEndHoNum();
	    	}
	    	else
	    	{
	    		if (db.on())
		 	        db.println ("Ho-ServerTrail ERROR : Invalid ne " + ne.prettyString());
		 	    return null;
	    	}

	    	IHoLoRange range = new HoLoRange(startHo, endHo);

	    	//Remove anything which is out of the range supported by the trail
	    	Collection labels = labelSet.getLabelSet();
	    	Iterator  holritr  = labels.iterator();
	    	while (holritr.hasNext())
	    	{
	    	   IHoNum  hnum = (IHoNum)holritr.next();
	    	   if (!range.doesContain(hnum))
	    		  holritr.remove();
	    	}

	    	if (db.on())
	    	   db.println ("Returning " + labelSet.size() + "Holabels for ServerTrail label set");
		 }
		 else
		 {
		 	if (db.on())
		 	   db.println ("Ho-ServerTrail ERROR : PortLabels is not a HoLabelSet");
		 	return null;
		 }
	  }

	  return labelSet;
   }

  public boolean isUsable(RoutePrefs restrictions, INetLink reverseAvoidLink)
		 throws xLinkNotUsable
  {
	  if (db.on())
		 db.println("isUsable: ServerTrailLink : " + this.prettyString());

	 // A common-fiber request with more than one group member is refused outright, before the
	 // parent's checks run.
	 boolean pathIsCF = restrictions.getFwdDropPrefs().isCommonFiber();
	 int members      = restrictions.getFwdDropPrefs().getFirstMemberGroupPrefs().getMemberCount();

	 if (pathIsCF && (members > 1))
	    throw new xLinkNotUsable("ServerTrailLink cannot be used for auto routing of Common Fiber VCAT circuits");

     // The parent check runs first and may throw on its own. An electrical trail is then refused
     // unless the path protection value is 2, 3 or 8. If nothing throws, the link counts as
     // usable.
     if (super.isUsable(restrictions, reverseAvoidLink) &&
    		electricalLink &&
    		(restrictions.getPathProt() != 2) &&
    		(restrictions.getPathProt() != 3) &&
    		(restrictions.getPathProt() != 8))
    	throw new xLinkNotUsable("Electrical ServerTrail cannot be used for Protected circuit");

     return true;
  }

  public IHoNum getFirstValidSrcHo()
  {
	  IHoNum ho = null;

	  // The pool start may be an HO label or an HO/LO pair. For a pair only its HO part is
	  // returned, and any other label type gives null.
	  ILabel label = stPrefs.getSrcPoolStart();

	  if (label instanceof IHoNum)
		  ho = (IHoNum)label;
	  else if (label instanceof IHoLoNum)
		  ho = ((IHoLoNum)label).getHoNum();

	  return ho;
  }

  public IHoNum getLastValidSrcHo()
  {
	  IHoNum ho = null;

	  // Uses the same reduction as getFirstValidSrcHo, applied to the source pool end; the two
	  // destination getters below do the same for the destination pool.
	  ILabel label = stPrefs.getSrcPoolEnd();

	  if (label instanceof IHoNum)
		  ho = (IHoNum)label;
	  else if (label instanceof IHoLoNum)
		  ho = ((IHoLoNum)label).getHoNum();

	  return ho;
  }

  public IHoNum getFirstValidDstHo()
  {
	  IHoNum ho = null;

	  ILabel label = stPrefs.getDestPoolStart();

	  if (label instanceof IHoNum)
		  ho = (IHoNum)label;
	  else if (label instanceof IHoLoNum)
		  ho = ((IHoLoNum)label).getHoNum();

	  return ho;
  }

  public IHoNum getLastValidDstHo()
  {
	  IHoNum ho = null;

	  ILabel label = stPrefs.getDestPoolEnd();

	  if (label instanceof IHoNum)
		  ho = (IHoNum)label;
	  else if (label instanceof IHoLoNum)
		  ho = ((IHoLoNum)label).getHoNum();

	  return ho;
  }

  public IHoLoNum getDstHoLo(IHoNum srcHo, ILoNum srcLo)
  {
     // Destination mapping is delegated to the preferences, and getNAvailSpans uses the same
     // calls.
     return stPrefs.getDstHoLo(srcHo, srcLo);
  }

  public IHoNum getDstHo(IHoNum srcHo)
  {
     return stPrefs.getDstHo(srcHo);
  }

  public boolean isValidSrcHoNumber(IHoNum ho)
  {
	 return isValidHoNumber(ho, true);
  }

  public boolean isValidDstHoNumber(IHoNum ho)
  {
	 return isValidHoNumber(ho, false);
  }

  public boolean isValidHoLoNum(IHoNum srcHo, ILoNum srcLo, boolean isSrc)
  {
	 return stPrefs.isValidHoLoNum(srcHo, srcLo, isSrc);
  }

  public boolean isValidHoNumber(IHoNum ho, boolean isSrc)
  {
	  // Both bounds are inclusive under holoComp. With a source range from HO 3 to HO 5, HO 5
	  // gives compare(3,5) <= 0 and compare(5,5) = 0, so it is valid, while HO 6 fails the upper
	  // test.
	  if (isSrc)
		  return ((holoComp.compare(getFirstValidSrcHo(), ho) <= 0) &&
		           (holoComp.compare(ho, getLastValidSrcHo())) <=0);
	  else
		  return ((holoComp.compare(getFirstValidDstHo(), ho) <= 0) &&
		          (holoComp.compare(ho, getLastValidDstHo())) <=0);
  }

  public boolean equals(Object e)
  {
	 if (super.equals(e))
	 {
	    // Beyond the parent's equality, two server trail links match only when their trail ids
	    // share both the node id and the unique id.
	    if (e instanceof ServerTrailLink)
	    {
		   ServerTrailLink svrTrail = (ServerTrailLink)e;

		   int Node_lhs = this.getServerTrailId().getNodeId();
		   int Node_rhs = svrTrail.getServerTrailId().getNodeId();

		   int Id_lhs = this.getServerTrailId().getUniqueId();
		   int Id_rhs = svrTrail.getServerTrailId().getUniqueId();

		   if ((Node_lhs == Node_rhs) && (Id_lhs == Id_rhs))
		      return true;
	    }
	 }

	 return false;
  }

  /**
   * Get up to N available spans.
   */
  public INetLinkSpan[] getNAvailSpans(int ckt_size, int ckt_type, int N)
  {
     if (db.on())
        db.println ("getNAvailSpans: N = " + N);

     int idx = 0;

     INetLink revLink = this.getReverseLink();

     // Each span pairs this link with its reverse, so without a reverse link no span can be built
     // and an empty array is returned. A circuit size other than the trail's also yields an empty
     // array.
     if (revLink == null)
     {
     	if (db.on())
        	db.println ("getNAvailSpans: ReverseLink is Null. Error");
        return (new INetLinkSpan[0]);
     }

     if (ckt_size != stPrefs.getCircuitSize().getEnum())
     {
     	return (new INetLinkSpan[0]);
     }

     ILabelSet srcLabelSet = getSrcLabelSet(ckt_size, ckt_type);
     // The array is sized to the whole source label set, not to N, so the slots past the last
     // filled one stay null. For example, 10 source labels with N = 3 give an array of length 10
     // holding 3 spans.
     INetLinkSpan [] spans = new INetLinkSpan[srcLabelSet.size()];

     Collection srcLabels  = srcLabelSet.getLabelSet();
     Iterator srcitr		  = srcLabels.iterator();
	 while (srcitr.hasNext() && (idx < N))
	 {
		 ILabel label = (ILabel)srcitr.next();
		 ILabel dstlabel = null;

		 // LO trails map each HO/LO pair to its destination pair, and HO trails map each HO
		 // number. The casts assume the labels match the trail kind.
		 if (stPrefs.isLoTrail())
	    	 dstlabel = stPrefs.getDstHoLo(((IHoLoNum)label).getHoNum(), ((IHoLoNum)label).getLoNum());
	     else
	    	 dstlabel = stPrefs.getDstHo((IHoNum)label);

	     spans[idx++] = new NetLinkSpan(this, revLink, label, dstlabel);
	 }

     if (dbg.on())
        db.println ("getNAvailSpans: Number of Spans: " + spans.length);
     return spans;
  }

  public void getAvailableHoNumbers(Collection availHos, int ckt_size, int ckt_type)
  {
     // A TreeSet drops duplicates and keeps the HO numbers sorted. For example, labels (1,1),
     // (1,2) and (2,1) add HO 1 and HO 2 to availHos once each.
     Set hoNbrs = new TreeSet();

     ILabelSet srcLabelSet = getSrcLabelSet(ckt_size, ckt_type);
     Iterator itr = srcLabelSet.getLabelSet().iterator();

     while (itr.hasNext())
     {
        ILabel label = (ILabel)itr.next();
        if (label instanceof IHoNum)
        {
           hoNbrs.add(label);
        }
        else
        {
           IHoLoNum holoNum = (IHoLoNum)label;
           hoNbrs.add(holoNum.getHoNum());
        }
     }

     availHos.addAll(hoNbrs);
  }

  public List getAvailLoNums(IHoNum hoNum, boolean isSrc, int N)
  {
     if (db.on())
        db.println ("getAvailLoNums: looking at link " + this.prettyString());

     // The circuit type is discovered first so that the label set query below reads a current
     // value.
     this.getPrefs().discoverCircuitType(false);

     ILabelSet srcLabelSet = getSrcLabelSet(this.getPrefs().getCircuitSize().getEnum(), this.getPrefs().getCircuitType().getEnum());

     // The parent list is requested with true whatever isSrc holds. trailSet then collects the LO
     // number of every source label, whatever its HO.
     List list = super.getAvailLoNums(hoNum, true, N);
     //remove any LO which is not in the server trail

     Iterator itr = srcLabelSet.getLabelSet().iterator();

     List trailSet = new ArrayList();
     while (itr.hasNext())
     {
    	IHoLoNum holoNum = (IHoLoNum)itr.next();

        trailSet.add(holoNum.getLoNum());
     }

     // A non-empty parent list is cut down to the LO numbers the trail carries; an empty one
     // receives every trail LO number instead. For example, parent [1,2,5] with trail [2,3,5]
     // gives [2,5], and parent [] gives [2,3,5].
     if ((list != null) && (list.size() > 0))
     {
    	 list.retainAll(trailSet);
     }
     else
    	 list.addAll(trailSet);

     if (db.on())
        db.println ("getAvailLoNums: returning : " + list.size());
     return list;
  }

  public String prettyString()
  {
	  return super.prettyString() + getServerTrailIdString();
  }

  public String prettyStringDetail()
  {
  	  // The detail string starts from the parent's prettyString rather than this class's, then
  	  // appends the preferences and the electrical flag.
  	  String prettyStr = super.prettyString() + " " + stPrefs.prettyString();
  	  prettyStr = prettyStr + "Electrical Link : " + electricalLink;
  	  return prettyStr;
  }
}
