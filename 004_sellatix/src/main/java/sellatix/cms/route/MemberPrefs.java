package sellatix.cms.route;

import sellatix.cms.model.ObjDuplicate;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.ServerTrailLink;
import sellatix.util.HoLoFactory;
import sellatix.util.IHoLoNum;
import sellatix.util.IHoNum;
import sellatix.util.ILabel;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Routing Preferences of each Member in the Member Group is stored in
 * the <code>MemberPrefs</code>.
 */

public class MemberPrefs
{

    // Primary Optimization criteria
    private int primaryCriterion;

    // Protection Preference of the Path for this member
    private int protectionPref; // path_protection

    // Direction of travel in a Bidirectional MemberGroup
    private int directionality;

    // diversity
    private int diversity;

    // Ordered set of required links
    private LinkedList requiredLinks;

    // Ordered set of required nodes
    private LinkedList requiredNodes;

    // Set of TsiConstraint
    private Set tsiConstraints;

    // Set of preferred links
    private Set preferredLinks;

    // Set of required spans which member must pass through
    private Set requiredSpans;

    // Set of excluded srgs
    private Set excludeSrgs;

    // Set of exclude spans
    private LinkedList excludeSpans;

    // SLA Preference of the Member
    private int sla;
    
    private MemberGroupPrefs mg;
    
    private int id;
    
    private List driNodePrefs;
    
    private LinkedList preferredDriRings;
    
    // Diverse SRLG Check flag
    private boolean useDiverseSrlg;

    // This flag tells whether the legs should be routed on same STS
    private boolean sameStsRouting;
    
    // This stores the list of STS Numbers so that this has a secondary order.
    private LinkedList allStsToUse;

    /**
     * This is the Obvious constructor which sets the Routing Prefs to the Default Values.
     * Most of the times we will need to set the prefs from other preferences like
     * Destinations.
     * @param mg the member group preferences this member belongs to
     */

    public MemberPrefs(MemberGroupPrefs mg)
    {
        // mg supplies the log and the source node, so a null mg makes addRequiredLink,
        // addRequiredNode and addExcludeNodes throw.
        this.mg = mg;
        // cost (or distance)
        primaryCriterion = 1;

        // unprotected, unidirectional, node diversity required
        protectionPref = 2;
        // Default directionality is 2 (unidirectional, as printed by prettyString), and diversity
        // 1 means node diversity is required.
        directionality = 2;
        diversity = 1;
        requiredLinks = new LinkedList();
        requiredNodes = new LinkedList();
        preferredLinks = new HashSet();
        requiredSpans = new HashSet();
        tsiConstraints = new HashSet();
        excludeSrgs = new HashSet();
        excludeSpans = new LinkedList();
        sla = 0;
        
        // Set the default id to 1
        id = 1;
        
        driNodePrefs = new LinkedList();
        preferredDriRings = new LinkedList();
        
        // Init the diverse SRLG check flag.
        useDiverseSrlg = false;

        // Init the Same STS Routing flag to be initially false
        sameStsRouting = false;
        allStsToUse = new LinkedList();
    }
    
    /**
     * This is the copy constructor.
     * @param mp MemberPrefs object to be copied
     * @param mg the member group preferences the copy belongs to
     */
    public MemberPrefs(MemberPrefs mp, MemberGroupPrefs mg)
    {
        // The copy is bound to the group passed in, not to mp's group, so getLog() and getSrc() on
        // the copy go through the new group.
        this.mg=mg;
        primaryCriterion = mp.primaryCriterion;
        protectionPref = mp.protectionPref;
        directionality = mp.directionality;
        diversity = mp.diversity;
        useDiverseSrlg = mp.useDiverseSrlg;
        sameStsRouting = mp.sameStsRouting;
        // Each collection is copied into a new container, so adding to or clearing the copy's
        // lists and sets leaves mp unchanged; the elements themselves are shared between both
        // objects.
        allStsToUse = new LinkedList(mp.allStsToUse);
        requiredLinks = new LinkedList(mp.requiredLinks);
        requiredNodes = new LinkedList(mp.requiredNodes);
        preferredLinks = new HashSet(mp.preferredLinks);
        requiredSpans = new HashSet(mp.requiredSpans);
        tsiConstraints = new HashSet(mp.tsiConstraints);
        excludeSrgs = new HashSet(mp.excludeSrgs);
        excludeSpans = new LinkedList(mp.excludeSpans);
        sla = mp.sla;
        id = mp.id;
        driNodePrefs = new LinkedList(mp.driNodePrefs);
        preferredDriRings = new LinkedList(mp.preferredDriRings);
    }
    /**
     * This method sets the Primary Optimization Criteria:
     * 1 cost, 2 protection quality or 3 load balance
     * @param primaryCriterion one of the Optimization criteria
     */
    public void setPrimaryOptimizationCriterion ( int primaryCriterion )
    {
        this.primaryCriterion = primaryCriterion;
    }

    /**
     * This method gets the Primary Optimization Criteria:
     * 1 cost, 2 protection quality or 3 load balance
     * @return the Optimization criterion
     */
    public int getPrimaryOptimizationCriterion  ( )
    {
        return primaryCriterion;
    }

    /**
     * This method sets the Protection Preference of the
     * Path.
     * @param protectionPref the protection preference
     */
    public void setPathProtection ( int protectionPref )
    {
        this.protectionPref = protectionPref;
    }

    /**
     * This method gets the Protection Preference of the
     * Path.
     * @return the protection preference
     */
    public int getPathProtection ( )
    {
        return protectionPref;
    }

    /**
     * This method sets the Diversity of the Path:
     * 1 node diversity required, 2 node diversity desired or 3 only link diversity required.
     * @param diversity the diversity option
     */
    public void setDiversityOption ( int diversity )
    {
        this.diversity = diversity;
    }

    /**
     * This method gets the Diversity of the Path:
     * 1 node diversity required, 2 node diversity desired or 3 only link diversity required.
     * @return the diversity option
     */
    public int getDiversityOption ( )
    {
        return diversity;
    }

    /**
     * This method Adds the Required Link to the Member's requiredLinks
     * @param link Required Link
     */
    public void addRequiredLink(INetLink link)
    {
        String msg = "MemberPrefs: Adding the required link: " + link.prettyString();
        // Duplicates are skipped, so the list keeps the order in which each link was first added.
        // The log line is written either way, and " Done" marks a real insertion.
        if (!requiredLinks.contains(link))
        {
            requiredLinks.add(link);
            msg += " Done";
        }
        getLog().getDebugLog().finest(msg);
    }

    public void addRequiredLinks(List links)
    {
        for (Iterator it = links.iterator(); it.hasNext();)
        {
            INetLink link = (INetLink)it.next();
            // Skips duplicates the same way addRequiredLink does, but writes no log line.
            if (!requiredLinks.contains(link))
            {
                requiredLinks.add(link);
            }
        }
    }

    /**
     * This method Returns the Ordered List of Required Links
     * @return LinkedList of Required Links;
     */
    public LinkedList getRequiredLinks()
    {
        return requiredLinks;
    }

    /**
     * This method returns the Tsi Constraints for the given node and ring.
     * @param ne node the constraints apply to
     * @param ringName ring the constraints apply to
     * @return Map of TSI constraints ordered by label
     */
    public Map getTsiConstraints(INetElement ne,String ringName)
    {
        Iterator it=tsiConstraints.iterator();
        TsiConstraint tsi=null;
        // The TreeMap orders matches by label, and a second constraint with an equal label
        // replaces the first.
        Map tsis=new TreeMap();
        while(it.hasNext())
        {
            tsi=(TsiConstraint)it.next();
            // Throws NullPointerException if a constraint has a null element or ring name.
            if(tsi.getNetElement().equals(ne) && tsi.getRingName().equals(ringName))
                tsis.put(tsi.getLabel(),tsi);
        }
        return tsis;
    }

    public void addTsiConstraints(Collection tsi)
    {
        tsiConstraints.addAll(tsi);
    }
    /**
     * This method returns the Member's Constraints on TSI.
     * @return Set of TsiConstraint
     */
    public Set getTsiConstraints()
    {
        return tsiConstraints;
    }

    /**
     * This method returns the Set of required link spans.
     * @return Set of required link spans
     */
    public Set getRequiredSpans()
    {
        return requiredSpans;
    }

    public void addExcludeSpans(LinkedList spans)
    {
        excludeSpans.addAll(spans);
    }

    public LinkedList getExcludeSpans()
    {
        return excludeSpans;
    }

    public void addExcludeLink(INetLink link)
    {
        ISrg src, dst;
        // The srg form depends on the link type: type 2 builds LabelSrg from the end's Ho value,
        // type 9 builds HoLoSrg from the server trail's pool start, and every other type builds
        // PortSrg from entity, shelf, slot and port alone.
        if ( link.getLinkType() == 2)
        {
            src = new LabelSrg(link.getSrc(),link.getSrcShelfNumber(),
            										link.getSrcSlotNumber(),
            										link.getSrcPortNumber(),
                                                    link.getSrcHo());
            dst = new LabelSrg(link.getDst(),link.getDstShelfNumber(),
            										link.getDstSlotNumber(),
            										link.getDstPortNumber(),
                                                    link.getDstHo());
        }
        else if(link.getLinkType()==9)
        {
            // server trail link
            ServerTrailLink stl=(ServerTrailLink)link;
            // The srcPoolStart label is either a plain Ho number or a full Ho/Lo pair; the
            // destination value is mapped through the trail from the source value, so both ends
            // refer to the same channel.
            ILabel hoLo=stl.getPrefs().getSrcPoolStart();
            IHoLoNum holoSrc=null;
            IHoLoNum holoDst=null;
            if ( hoLo instanceof IHoNum )
            {
                IHoNum holo = (IHoNum)hoLo;
                holoSrc = HoLoFactory.createHoLoNum(holo, null);
                holoDst=HoLoFactory.createHoLoNum(stl.getDstHo(holo),null);
            }
            else
            {
                // This branch assumes that any label that is not an IHoNum is an IHoLoNum; other
                // label types end in a ClassCastException.
                holoSrc=(IHoLoNum)hoLo;
                holoDst = stl.getDstHoLo(holoSrc.getHoNum(),holoSrc.getLoNum());
            }                        
            src = new HoLoSrg(link.getSrc(),link.getSrcEntityIndex(),
							link.getSrcShelfNumber(),
							link.getSrcSlotNumber(),
							link.getSrcPortNumber(),holoSrc);
            dst = new HoLoSrg(link.getDst(),link.getDstEntityIndex(),
							link.getDstShelfNumber(),
							link.getDstSlotNumber(),
							link.getDstPortNumber(),holoDst);
        }
        else
        {
            src = new PortSrg(link.getSrc(),link.getSrcEntityIndex(),
            									link.getSrcShelfNumber(),
            									link.getSrcSlotNumber(),
            									link.getSrcPortNumber());
            dst = new PortSrg(link.getDst(),link.getDstEntityIndex(),
            									link.getDstShelfNumber(),
            									link.getDstSlotNumber(),
            									link.getDstPortNumber());
        }
        // Both ends are added, so excluding one link places two srgs in the set, one for each end.
        excludeSrgs.add(src);
        excludeSrgs.add(dst);
    }

    /**
     * This method Adds the Required Node to the Member's requiredNodes
     * @param node Required Node
     */
    public void addRequiredNode(INetElement node)
    {
        String msg = "MemberPrefs: Adding the required Node: " + node.prettyString();
        if (!requiredNodes.contains(node))
        {
            // This only annotates the debug message. When the source is null, node.equals(null) is
            // false, so the node is still added.
            if (getSrc() == null) msg += "Source is NULL"; 
            // The member's source node is never stored as a required node, since the path already
            // starts there.
            if (!node.equals(getSrc()))
            {
                requiredNodes.add(node);
                msg += " Done";
            }
        }
        getLog().getDebugLog().finest(msg);
    }

    /**
     * This method Returns the Ordered List of Required Nodes
     * @return LinkedList of Required Nodes;
     */
    public LinkedList getRequiredNodes()
    {
        return requiredNodes;
    }

    /**
     * Add the exclude node to the list of srgs
     * @param node
     */
    public void addExcludeNode ( INetElement node )
    {
        ISrg srg = new NodeSrg(node,3);
        excludeSrgs.add(srg);
    }

    /**
     * Gets the list of srgs of this member
     * @return Set of Srgs of this member
     */
    public Set getExcludeSrgs()
    {
        return excludeSrgs;
    }

    public void setExcludeSrgs ( Set excludeSrgs)
    {
        // The given set is stored without copying, so later changes through either reference
        // affect the other.
        this.excludeSrgs = excludeSrgs;
    }

    /**
     * This method adds a set of Srgs to the Member's
     * srg list
     * @param srgs Collection of Srgs
     */
    public void addSrgs(Collection srgs)
    {
        excludeSrgs.addAll(srgs);
    }

    /**
     * This method returns the Diverse Srlg flag;
     * This determines whether diverse srlgs are required or not
     * It is used only for Path Diversity.
     * @return boolean True if Diverse SRLGs are required, false otherwise
     */
    public boolean getDiverseSrlg()
    {
        return useDiverseSrlg;
    }
    /**
     * This method sets the Diverse Srlg flag;
     * This determines whether diverse srlgs are required or not
     * It is used only for Path Diversity
     * @param value true if diverse srlg required, false otherwise
     */
    public void setDiverseSrlg(boolean value)
    {
        useDiverseSrlg = value;
    }

    /**
     * This method sets whether the legs should be routed on the same STS.
     * @param flag true to route on the same STS, false otherwise
     */
    public void setSameStsRouting(boolean flag)
    {
        sameStsRouting = flag;
    }
    /**
     * This method returns whether the legs should be routed on the same STS.
     * @return boolean True if same STS routing is enabled, false otherwise
     */
    public boolean sameStsRouting()
    {
        return sameStsRouting;
    }

    /**
     * This method sets an STS Number for the member to use only those STS
     * for computation and Routing the Member's Path
     * @param stsNum Integer representing the STS Number
     */
    public void setStsToUse(int stsNum)
    {
        // STS numbers are appended with no duplicate check, and their order is kept.
        Integer stsNumber = new Integer(stsNum);
        allStsToUse.add(stsNumber);
    }

    /**
     * This method Returns a list of STSes Selected by the use to be used
     * for computing and routing of the path
     * @return LinkedList or null if Same STS routing in not enabled
     */
    public LinkedList allStsToUse()
    {
        // The list is hidden while same-STS routing is off, even when it holds entries; callers
        // have to handle null.
        if(sameStsRouting)
            return allStsToUse;
        return null;
    }

    /**
     * This method appends a list of STS to the current list
     * @param stsList list of STS to be added
     */
    public void addStsToUse(LinkedList stsList )
    {
        if (stsList == null)
        {
            return;
        }
        for(Iterator it=stsList.iterator();it.hasNext();)
        {
            Integer sts = (Integer)it.next();
            allStsToUse.add(sts);
        }
    }

    /**
     * This method Clears the current list of STS
     */
    public void clearStsToUse()
    {
        // The field is always set in both constructors, so this check never fails for objects
        // built here.
        if (allStsToUse != null)
        {
            allStsToUse.clear();
        }
    }

    public void addPreferredLink(INetLink link)
    {
        // Null links are ignored here, but addPreferredLinks adds every element, including null.
        if(link == null) return;
        preferredLinks.add(link);
    }

    public void addPreferredLinks(List links)
    {
        for(Iterator it=links.iterator();it.hasNext();)
        {
            INetLink link = (INetLink)it.next();
            preferredLinks.add(link);
        }
    }

    public Set getPreferredLinks()
    {
        return preferredLinks;
    }

    private RouteLog getLog()
    {
        return mg.getLog();
    }
    
    protected INetElement getSrc()
    {
        return mg.getSrc();
    }
    
    /**
     * This methods adds an INetLinkSpan to the Member's Prefs.
     * @param span INetLinkSpan That is required
     */
    public void addRequiredSpan(INetLinkSpan span)
    {
        // A required span's link is also made a preferred link; addPreferredLink skips a null
        // link.
        requiredSpans.add(span);
        addPreferredLink(span.getLink());
    }

    public void addRequiredSpans(Collection spans)
    {
        requiredSpans.addAll(spans);
        for(Iterator it=spans.iterator();it.hasNext();)
        {
            // Elements are cast to NetLinkSpan here, while addRequiredSpan accepts any
            // INetLinkSpan, so other span types throw ClassCastException.
            NetLinkSpan span = (NetLinkSpan)it.next();
            addPreferredLink(span.getLink());
        }
    }

    /**
     * This validates that none of the links or nodes in the list is also excluded
     * @param items
     * @throws ObjDuplicate if an item is both required and excluded
     */
    private void validateReqEntityList(Collection items) throws ObjDuplicate
    {
        for(Iterator it= items.iterator(); it.hasNext();)
        {
            Object val = it.next();
            if(val instanceof INetLink)
            {
                INetLink link = (INetLink)val;
                try
                {
                    // containsSrg is used only for its exception; its return value is ignored, and
                    // a link counts as excluded only when it throws xLinkNotUsable.
                    link.containsSrg(excludeSrgs);
                }
                catch(xLinkNotUsable xe)
                {
                    throw new ObjDuplicate("Link " + link.prettyString() +
                                               " exists in Required Links and " +
                                               "Exclude Links");
                }
            }
            else if(val instanceof INetElement)
            {
                INetElement node = (INetElement)val;
                // The node is wrapped the same way as in addExcludeNode (type 3), so contains()
                // finds it only when NodeSrg equality matches on both node and type.
                NodeSrg nodeSrg = new NodeSrg(node,3);
                if(excludeSrgs.contains(nodeSrg))
                    throw new ObjDuplicate("Node " + node.prettyString() +
                                               " exists in Required Nodes and " +
                                               "Exclude Nodes");
            }
        }

    }
    /**
     * This method sets the list of required items.  Each item is either an
     * instance of INetLink or an INetElement.  If an item is an INetLink, it is
     * added to the required links and its end nodes to the required nodes.  If an
     * item is an INetElement it is added to the required nodes.  Other items are ignored.
     * NB: All previous required links / nodes are erased
     * @param items
     * @throws ObjDuplicate if an item is also excluded
     */
    public void setReqEntityList(Collection items) throws ObjDuplicate
    {
        // Validation runs before anything is cleared, so when ObjDuplicate is thrown the old
        // required links and nodes are still in place.
        validateReqEntityList(items);
        requiredNodes.clear();
        requiredLinks.clear();
        for(Iterator it=items.iterator();it.hasNext();)
        {
            Object val = it.next();
            if(val instanceof INetLink)
            {
                INetLink link = (INetLink)val;
                // A link's end nodes are added as required nodes after the link itself, so a link
                // item adds up to two node entries; addRequiredNode skips duplicates and the
                // member's source node.
                addRequiredLink(link);
                addRequiredNode(link.getSrc());
                addRequiredNode(link.getDst());
            }
            else if(val instanceof INetElement)
            {
                addRequiredNode((INetElement)val);
            }
        }
    }

    /**
     * This method inserts the srgs of a list of links into the exclude Srg list
     * @param links LinkedList of INetLink
     */
    public void addExcludeLinks(List links)
    {
        for(Iterator it=links.iterator();it.hasNext();)
        {
            INetLink link=(INetLink)it.next();
            addExcludeLink(link);
        }
    }

    /**
     * This method inserts the srgs of a list of nodes into the exclude Srg list
     * @param nodes LinkedList of INetElement
     */
    public void addExcludeNodes(LinkedList nodes)
    {
        getLog().getDebugLog().finest("MemberPrefs: Adding Exclude Nodes SRG list");
        for(Iterator it=nodes.iterator();it.hasNext();)
        {
            INetElement node = (INetElement)it.next();
            this.addExcludeNode(node);
        }
    }
    
    /**
     * This method sets the list of excluded items.  Each item is either an
     * instance of INetLink or an INetElement; other items are ignored.
     * NB: All previous exclude srgs are erased
     * @param items
     * @throws ObjDuplicate if a required link or node is excluded
     */
    public void setExcEntityList(LinkedList items) throws ObjDuplicate
    {
        // Every existing exclude srg is dropped here, including those added by addExcludeNode,
        // addExcludeLinks and addSrgs, not only the ones from an earlier entity list.
        excludeSrgs.clear();
        addExcEntityList(items);
    }
    
    /**
     * This method appends a list of items to the exclude srg list.  Each item 
     * is either an instance of INetLink or an INetElement; other items are ignored.
     * @param items
     * @throws ObjDuplicate if a required link or node is excluded
     */
    public void addExcEntityList(LinkedList items) throws ObjDuplicate
    {
        for(Iterator it=items.iterator();it.hasNext();)
        {
            Object val = it.next();
            if(val instanceof INetLink)
            {
                INetLink link = (INetLink)val;
                addExcludeLink(link);
            }
            else if(val instanceof INetElement)
            {
                INetElement node = (INetElement)val;
                addExcludeNode(node);
            }
        }
        // The new exclude srgs are added before this check, so if ObjDuplicate is thrown the
        // conflicting srgs stay in excludeSrgs; callers that catch it get the exclusions already
        // applied.
        validateReqEntityList(requiredLinks);
        validateReqEntityList(requiredNodes);
    }
    /**
     * This method set the Service Level Agreement (SLA) Preference value
     * of this Member.
     * @param sla SLA value
     */
    public void setSla ( int sla )
    {
        this.sla = sla;
    }
    /**
     * This method returns the Service Level Agreement (SLA) Preference value
     * of this Member.
     * @return SLA value
     */
    public int getSla( )
    {
        return sla;
    }
    
    /**
     * This method sets the Member id of the given member
     * @param id int
     */
    public void setMemberId(int id)
    {
        this.id = id;
    }
    
    /**
     * This method gets the Member id
     * @return int
     */
    public int getMemberId()
    {
        return id;
    }
    

    /**
     * This method sets the Directionality for this member.
     * @param direction 2 for unidirectional, 3 for bidirectional
     */
    public void setDirectionality ( int direction )
    {
        this.directionality = direction;
    }
    
    /**
     * This method sets the Directionality of the path of this Member.
     * @param direction 0 selects directionality 2, any other value selects 3
     */
    public void setDir ( int direction )
    {
        // Only 0 selects unidirectional; any other value, including negative ones, selects
        // bidirectional.
        if(direction ==0)
        {
            setDirectionality(2);
        }
        else
        {
            setDirectionality(3);
        }
    }
    

    /**
     * This method gets the Directionality for this member.
     * @return 2 for unidirectional, 3 for bidirectional
     */
    public int getDirectionality (  )
    {
        return directionality;
    }
    
    public MemberGroupPrefs getMemberGroupPrefs()
    {
        return mg;
    }

	/**
	 * Returns the driNodePrefs.
	 * @return List
	 */
	public List getDriNodePrefs()
	{
		return driNodePrefs;
	}

	/**
	 * The list is stored as given; passing null makes getDriType, getDriRing and sanityCheck
	 * throw, while findDriNodeType returns 1.
	 */
	public void setDriNodePrefs(List list)
	{
		driNodePrefs = list;
	}

	/**
	 * Returns the preferredDriRings.
	 * @return LinkedList
	 */
	public LinkedList getPreferredDriRings()
	{
		return preferredDriRings;
	}

	/**
	 * Sets the preferredDriRings.
	 * @param preferredDriRings The preferredDriRings to set
	 */
	public void setPreferredDriRings(LinkedList preferredDriRings)
	{
		this.preferredDriRings = preferredDriRings;
	}
	
	public void addDriNodes(DriNodes dri)
	{
		driNodePrefs.add(dri);
	}
	
	public void clearDriNodePrefs()
	{
		driNodePrefs.clear();
	}

	/**
	 * Returns the dri type for the given node 
	 * @param ne
	 * @return int, -1 if the node is in no DriNodes
	 */
	public int getDriType(INetElement ne)
	{
		// The first DriNodes that contains the node decides the result; later entries are not
		// examined.
		if(driNodePrefs.size() == 0)
			return -1;
		Iterator it =driNodePrefs.iterator();
		while(it.hasNext())
		{
			DriNodes dri = (DriNodes)it.next();
			if(dri.isNodeInDriNodes(ne))
				return dri.getDriType();
		}
		return -1;
	}

	/**
	 * Returns the dri ring for the given node 
	 * @param ne
	 * @return String
	 */
	public String getDriRing(INetElement ne)
	{
		if(driNodePrefs.size() == 0)
			return null;
		Iterator it =driNodePrefs.iterator();
		while(it.hasNext())
		{
			DriNodes dri = (DriNodes)it.next();
			if(dri.isNodeInDriNodes(ne))
				return dri.getDriRing(ne);
		}
		return null;
	}
	
	/**
	 * Returns the other dri ring for the given node
	 * @param ne
	 * @return String
	 */
	public String getOtherDriRing(INetElement ne)
	{
		if(driNodePrefs.size() == 0)
			return null;
		Iterator it =driNodePrefs.iterator();
		while(it.hasNext())
		{
			DriNodes dri = (DriNodes)it.next();
			if(dri.isNodeInDriNodes(ne))
				return dri.getOtherDriRing(ne);
		}
		return null;
	}
	
	public void sanityCheck() throws NoRoute
	{
		Iterator it = driNodePrefs.iterator();
		while(it.hasNext())
		{
			DriNodes dri = (DriNodes)it.next();
			dri.sanityCheck();
		}
	}

	/**
	 * Returns false if the dri node type of the node is 1, true otherwise
	 * @param ne
	 */
	public boolean isBlsrDriNode(INetElement ne)
	{
		// Any type other than 1, including a node found in no DriNodes, counts as a BLSR DRI node,
		// because findDriNodeType returns 1 only when no entry reports another type.
		int driType = findDriNodeType(ne);
		if (driType == 1)
			return false;
		else
			return true;
	}
	
	// 1 is returned when no DriNodes gives another type
	protected int findDriNodeType(INetElement ne)
	{
		if (driNodePrefs == null)
			return 1;
		
		for(Iterator it=driNodePrefs.iterator(); it.hasNext();)
		{
			DriNodes dri = (DriNodes) it.next();
			int type = dri.findDriNodeType(ne);
			// The first type other than 1 wins, so a node whose entries all report 1 gives 1.
			if (type != 1)
				return type;
		}
		return 1;
	}
	
	/** 
	 * This is the convinience method.
	 * Use findDriPeer(drisnodes, node)
	 * @param node
	 * @return the peer node, or null if the node is in no DriNodes
	 */
	public INetElement findDriPeer(INetElement node)
	{
		DriNodes drinodes = findDriNodes(node);
		if (drinodes == null)
			return null;
		return findDriPeer(drinodes, node);
	}
	
	/** 
	 * Given a node, returns its DRI peer node.
	 * @param drinodes DriNodes containing the node
	 * @param node
	 * @return the peer node
	 */
	protected INetElement findDriPeer(DriNodes drinodes, INetElement node)
	{
		List drinodes_pairs = drinodes.getNodePairs();
		DriNodePair drinodepair;
		
		for (Iterator it = drinodes_pairs.iterator(); it.hasNext(); )
		{
			drinodepair = (DriNodePair) it.next();
			// The primary is checked first, so a pair with the same node on both sides returns
			// that node itself.
			if (node.equals(drinodepair.getPrimary()))
				return drinodepair.getSecondary();
			if (node.equals(drinodepair.getSecondary()))
				return drinodepair.getPrimary();
		}
		return null;
	}
	
	/** 
	 * Finds the DriNodes structure which consists a certain node.
	 * @param node
	 * @return the DriNodes
	 */
	private DriNodes findDriNodes(INetElement node)
	{
		DriNodes drinodes;
		List drinodes_pairs;
		DriNodePair drinodepair;
		
		for (Iterator it = driNodePrefs.iterator(); it.hasNext(); )
		{
			drinodes = (DriNodes) it.next();
			drinodes_pairs = drinodes.getNodePairs();
			
			for (Iterator it2 = drinodes_pairs.iterator(); it2.hasNext(); )
			{
				drinodepair = (DriNodePair) it2.next();
				if (drinodepair.getPrimary().equals(node))
					return drinodes;
				if (drinodepair.getSecondary().equals(node))
					return drinodes;
			}
		}
		return null;
	}
	
	/** 
	 * Finds Other DRINodePair structure which consists a certain node. The 
	 * DRI type must be 1 for a meaningful result.
	 * @param drinodes DriNodes
	 * @param node
	 * @return the Other DriNodesPair
	 */
	private DriNodePair findDriOtherPair(DriNodes drinodes, INetElement node)
	{
		if (drinodes.getDriType() != 1)
			return null;
			
		List drinodes_pairs = drinodes.getNodePairs();
		
		// Type-1 DriNodes are expected to hold at least two pairs; only the first two are read,
		// and fewer than two throws IndexOutOfBoundsException.
		DriNodePair drinodepair_a = (DriNodePair) drinodes_pairs.get(0);
		DriNodePair drinodepair_b = (DriNodePair) drinodes_pairs.get(1);

		if (drinodepair_a.getPrimary().equals(node) ||
			drinodepair_a.getSecondary().equals(node))
			return drinodepair_b;

		if (drinodepair_b.getPrimary().equals(node) ||
			drinodepair_b.getSecondary().equals(node))
			return drinodepair_a;

		return null;
	}
	
	/**
	 * Given a DRI node, finds the primary node of the other pair
	 * of its DriNodes.
	 * 
	 * @param node
	 * @return the P2 Node corresponding to this node, or null if the DRI type is not 1
	 */
	protected INetElement findDriP2(INetElement node)
	{
		DriNodes drinodes;
		
		drinodes = findDriNodes(node);
		// findDriNodes returns null for a node in no DriNodes, which makes this line throw
		// NullPointerException, so the node has to be a known DRI node.
		if (drinodes.getDriType() != 1)
			return null;
		
		// findDriOtherPair returns null when the node is in neither of the first two pairs, which
		// makes this throw.
		return findDriOtherPair(drinodes, node).getPrimary();
	}
	
	/**
	 * Given a DRI node, returns its DRI peer node.
	 * 
	 * @param node
	 * @return the S1 Node corresponding to this node
	 */
	protected INetElement findDriS1(INetElement node)
	{
		// A node in no DriNodes passes null into findDriPeer, which throws.
		return findDriPeer(findDriNodes(node), node);
	}

	/**
	 * Given a DRI node, finds the secondary node of the other pair
	 * of its DriNodes.
	 * 
	 * @param node
	 * @return the S2 Node corresponding to this node, or null if the DRI type is not 1
	 */
	protected INetElement findDriS2(INetElement node)
	{
		DriNodes drinodes;
		
		drinodes = findDriNodes(node);
		if (drinodes.getDriType() != 1)
			return null;
		
		return findDriOtherPair(drinodes, node).getSecondary();
	}
	
	/**
	 * Given an S1 DRI node, finds the secondary node of the other pair
	 * of its DriNodes.
	 * 
	 * @param node
	 * @return the S2 Node corresponding to this node, or null if the DRI type is not 1
	 */
	protected INetElement findDriS2givenS1(INetElement node)
	{
		DriNodes drinodes;
		
		drinodes = findDriNodes(node);
		if (drinodes.getDriType() != 1)
			return null;
		
		return findDriOtherPair(drinodes, node).getSecondary();
	}

	/**
	 * Given a P2 DRI node, finds the corresponding S2 node.
	 * 
	 * @param node
	 * @return the S2 Node corresponding to this node, or null if the DRI type is not 1
	 */
	protected INetElement findDriS2givenP2(INetElement node)
	{
		// For now, we treat it like findDriPeer()
		DriNodes drinodes;
		
		drinodes = findDriNodes(node);
		if (drinodes.getDriType() != 1)
			return null;
		
		// This uses the node's own peer, not the other pair, so for a P2 it returns the S2 of that
		// same pair.
		return findDriPeer(drinodes, node);
	}

	/**
	 * Given a DRI node, returns its DRI peer node.
	 * 
	 * @param node
	 * @return the S Node corresponding to this node
	 */
	protected INetElement findDriS(INetElement node)
	{
		return findDriPeer(findDriNodes(node), node);
	}

	/**
	 * Given a DRI node (S or S2 etc), returns its DRI peer node.
	 * 
	 * @param node
	 * @return the DriPeer node corresponding to this node, or null if it has none
	 */
	protected INetElement findDriPgivenS(INetElement node)
	{
		return findDriPeer(findDriNodes(node), node);
	}

	/**
	 * Returns the DRI peer of the given node, or the node itself if it has no peer.
	 * @param node
	 * @return the DRI peer or the given node
	 */
	protected INetElement convertPathSegmentEndPoint(INetElement node)
	{
		// Non-DRI nodes map to themselves, so the segment end point is unchanged.
		INetElement tempNode=findDriPeer(node);
		if(tempNode!=null)
			return tempNode;
		else
			return node;
	}
    
    public String prettyString()
    {
        String out = "\n\t\tMember Preferences: ";
    
        // Unidir / Bidir for this node
        out += "\n\t\t\tDirection: ";
        switch (getDirectionality())
        {
        case 2:
            out += "Unidirectional"; break;
        case 3:
            out += "Bidirectional"; break;
        default:
            out += "Unknown";
        }
    
        // Protection Preference of this member
        out += "\n\t\t\tProtection Preference: ";
        switch (getPathProtection())
        {
        // Values 0 and 1 both print as protected, and only these values print the diversity
        // setting.
        case 0:
        case 1:
            out += "Protected";
            out += "\n\t\t\tDiversity: ";
            switch (getDiversityOption())
            {
            case 1:
                out += "Node Diversity Required"; break;
            case 2:
                out += "Node Diversity Desired"; break;
            case 3:
                out += "Only Link Diversity Required"; break;
            default:
                out += "Unknown";
            }
            break;
        case 2:
            out += "Unprotected";
            break;
        case 3:
            out += "Fully Unprotected";
            break;
        case 4:
            out += "PCA";
            break;
		case 5:
			out += "DRI - Protected";
			break;
        case 6:
            out += "Line Protected";
            break;
        // Cases are not in numeric order; 8 comes before 7 and has no effect on the output.
        case 8:
            out += "No specific Protection";
            break;
        case 7:
            out += "Endpoints Line Protcted";
            break;
        default:
            out += "Unknown";
        }
    
        out += "\n\t\t\tOptimization Criteria: ";
        switch (getPrimaryOptimizationCriterion())
        {
        case 1:
            out += "Cost (Or Distance) ";
            break;
        case 2:
            out += "Protection Quality ";
            break;
        case 3:
            out += "Load Balance ";
            break;
        default:
            out += "Unknown ";
        }
        out += "\n\t\t\tDiverse SRLG check: ";
        if (getDiverseSrlg())
        {
            out += "REQUIRED ";
        }
        else
        {
            out += "NOT_REQUIRED";
        }
        if(sameStsRouting())
        {
            out += "\n\tSameStsRouting: ";
            out += "Yes";
            // Safe to call here because sameStsRouting() is true, so allStsToUse() returns the
            // list rather than null.
            if(allStsToUse().size()>0)
            {
            out += "\n\t\t\tSTS to use: ";
            for(Iterator it=allStsToUse().iterator(); it.hasNext();)
            {
                Integer sts = (Integer)it.next();
                out +="\n\t\t\t" + sts.intValue();
            }
            }
        }

    
        if (getRequiredLinks().size() > 0)
        {
            out += "\n\t\t\tRequired Links: ";
            for (Iterator it = getRequiredLinks().iterator(); it.hasNext(); )
            {
                out += "\n\t\t\t" + ((INetLink)it.next()).prettyString();
            }
        }
        if (getRequiredNodes().size() > 0)
        {
            out += "\n\t\t\tRequired Nodes: ";
            for (Iterator it = getRequiredNodes().iterator(); it.hasNext(); )
            {
                out += " " + ((INetElement)it.next()).prettyString();
            }
        }
    
        if (getExcludeSrgs().size() > 0)
        {
            out += "\n\t\t\tExclude SRGs: ";
            for (Iterator it = getExcludeSrgs().iterator(); it.hasNext(); )
            {
                out += "\n\t\t\t" + ((ISrg)it.next()).prettyString();
            }
        }
        
        if (getTsiConstraints().size() > 0)
        {
            out += "\n\t\t\tTSI Constraints: ";
            for (Iterator it = getTsiConstraints().iterator(); it.hasNext(); )
            {
                out += "\n\t\t\t" + ((TsiConstraint)it.next()).prettyString();
            }
        }
        
            
        if (getPreferredLinks().size() > 0)
        {
            out += "\n\t\t\tPreferred Links: ";
            for (Iterator it = getPreferredLinks().iterator(); it.hasNext(); )
            {
                out += "\n\t\t\t" + ((INetLink)it.next()).prettyString();
            }
        }
        if (getRequiredSpans().size() > 0)
        {
            out += "\n\t\t\tRequired Spans: ";
            for (Iterator it = getRequiredSpans().iterator(); it.hasNext(); )
            {
                out += "\n\t\t\t" + ((INetLinkSpan)it.next()).prettyString();
            }
        }
        if (getExcludeSpans().size() > 0)
        {
            out += "\n\t\t\tExclude Spans: ";
            for (Iterator it = getExcludeSpans().iterator(); it.hasNext(); )
            {
               out += "\n\t\t\t" + ((INetLinkSpan)it.next()).prettyString();
            }
        }
		if (getDriNodePrefs().size() > 0)
		{
			out += "\n\t\t\tDriNode prefs: ";
			for (Iterator it = getDriNodePrefs().iterator(); it.hasNext(); )
			{
			   out += "\n\t\t\t" + ((DriNodes)it.next()).prettyString();
			}
		}	
        return out;
    }
}
