/*
 * Upgrades one unprotected circuit, while it stays in service, by adding a diverse protect path
 * and turning its node connections into path-protected ones. A caller builds the manager around
 * the circuit and may call calculateAlternatePath to route the protect spans and attach them. It
 * then calls convert, which checks the circuit, works out where any earlier conversion stopped and
 * queues UpgradeActionClient on the shared ThreadPool. On that thread, doAction builds a
 * ConnectionCreator for each new node on the protect path and a ConnectionConverter for each
 * circuit node the path touches. It creates their temporary circuits and node conversion models,
 * converts the models, merges the temporary circuits into the upgraded one and reports through the
 * IAsyncObserver. Circuit types 3 and 6, which computeRoutePrefs routes as tunnels, instead get a
 * new circuit provisioned along the protect path, and both doAction and cancel end in dispose.
 */
package sellatix.cms.ncp;

import sellatix.cms.model.AbstractCmsIOException;
import sellatix.cms.model.AbstractCmsObjectNotExistException;
import sellatix.cms.model.AllocFailed;
import sellatix.cms.model.Busy;
import sellatix.cms.model.CTCUserException;
import sellatix.cms.model.CircuitMergeManager;
import sellatix.cms.model.CircuitType;
import sellatix.cms.model.ConnectionInLoopback;
import sellatix.cms.model.ConnectionInRoll;
import sellatix.cms.model.ConnectionInTestAccess;
import sellatix.cms.model.ConnectionInTopologyUpgrade;
import sellatix.cms.model.Feature;
import sellatix.cms.model.ICircuitId;
import sellatix.cms.model.ICircuitType;
import sellatix.cms.model.IConnCreateAttrs;
import sellatix.cms.model.IConnectionConversionModel;
import sellatix.cms.model.IConnectionType;
import sellatix.cms.model.IDwdmModuleModel;
import sellatix.cms.model.IModuleModel;
import sellatix.cms.model.IPathDefModel;
import sellatix.cms.model.ISelectorAttrsOpt;
import sellatix.cms.model.InServiceUpgradeState;
import sellatix.cms.model.NoMoreLoCapableHo;
import sellatix.cms.model.NoMoreVtCapableSts;
import sellatix.cms.model.ObjDuplicate;
import sellatix.cms.model.ObjNotFound;
import sellatix.cms.model.PathInUse;
import sellatix.cms.model.PathListIncomplete;
import sellatix.cms.model.TopologyUpgradeNotAllowed;
import sellatix.cms.route.CircuitPath;
import sellatix.cms.route.INetLinkSpan;
import sellatix.cms.route.NetLinkSpan;
import sellatix.cms.route.NoRoute;
import sellatix.cms.route.PathSegment;
import sellatix.cms.route.RoutePrefs;
import sellatix.cms.topo.INetElement;
import sellatix.cms.topo.INetLink;
import sellatix.cms.topo.NetLink;
import sellatix.util.AnnotatedException;
import sellatix.util.EnumStrings;
import sellatix.util.IAsyncObserver;
import sellatix.util.SDebug;
import sellatix.util.job.JobStatus;
import sellatix.util.threadpool.IActionClient;
import sellatix.util.threadpool.IThreadWorker;
import sellatix.util.threadpool.ThreadPool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * This class handles all in service upgrades scenarios from Unprotected to UPSR (ckt operations): <P>
 * <li> Upgrade of Unprotected HO circuits to UPSR
 * <li> Upgrade of Unprotected LO circuits to UPSR
 * <li> Upgrade of Unprotected LO Tunnel circuits to SNCP
 *
 */
public class Unprot2UpsrInServiceUpgradeMgr extends InServiceUpgradeMgr 
{
    /**
     * Circuit under upgrade. setCktInUpgrade casts it to NetCcatCircuit, and nearly every member
     * reads or changes it, so it must be set before any other call.
     */
    private NetCcatCircuit cktInUpgrade = null;
    /**
     * Route preferences given at construction. computeRoutePrefs writes into this same object and
     * returns it for every route it prepares, so a value set for one segment carries into the next
     * call unless that call overwrites it.
     */
    private RoutePrefs prefs;
    /**
     * Links of the spans that setCircuitSpans finds in state 4 on both ends. Each link is added
     * together with its reverse link, so one span gives two entries; printAllCircuits prints the
     * list and dispose clears it.
     */
    private List allCktLinks;
    /**
     * Net elements of circuit nodes in node state 2, 3 or 4, filled by setCircuitNodes.
     * createConnectionOperators checks each protect span end against this list to choose a
     * ConnectionCreator (not listed) or a ConnectionConverter (listed), so the list must be filled
     * before that call.
     */
    private List allCktNetElems;
    /**
     * Protect spans added to the circuit, filled by getAlternateLinkSpans or, for manual routing,
     * from the pre-routed spans. doAction skips automatic path calculation while this list is
     * non-empty, and removeAlternatePath empties it again.
     */
    private List newLinkSpans;
    /**
     * Incremented once for each ConnectionCreator.create call that gets past its span check.
     */
    private int newCktCounter=0;
    /**
     * Point the upgrade has reached. initializeState sets it from the master node's conversion
     * model, or to PENDING_CREATE for a fresh circuit, and doAction and cancel branch on it; it is
     * null until initializeState runs.
     */
    private InServiceUpgradeState state;
    /**
     * Net element of the circuit's source node, fixed in the constructor. createConnConvModels
     * creates its converter first and convertConnConvModels converts it last.
     */
    private INetElement srcNetElem;
    /**
     * Net element of the first drop, fixed in the constructor. Tunnels are routed to it, and
     * initializeState looks there for the master node when the source node has none.
     */
    private INetElement dstNetElem;
    /**
     * Node whose conversion model holds the upgrade state and the temporary circuit IDs. It starts
     * as the source node; initializeState may move it to the dst node when resuming an earlier
     * conversion.
     */
    private NetCircuitNode masterNode;
    /**
     * True routes the protect path with calculateAlternatePath; false uses the spans the user
     * pre-routed on the circuit, which have state 2 on both ends. sanityCheckCircuit also runs
     * extra checks only in the false case.
     */
    private boolean autoRoute = true;
    /**
     * Passed to getOrderedPathDefs, where it decides the order of input path defs for connection
     * types 2 and 3.
     */
    private boolean goReturnTrafficDir;
    /**
     * Circuit spans in state 4 on both ends, recorded by setCircuitSpans and cleared by dispose.
     */
    private List activeCktSpans;
    /**
     * Pre-routed spans that setCircuitSpans takes off the circuit and keeps here;
     * findAlternatePathFromCircuit turns them back into link spans to form the manual protect
     * path.
     */
    private List routedCktSpans;
    /**
     * ConnectionCreator per Integer node id, for protect path nodes that are not on the circuit.
     * The TreeMap keeps the keys in ascending node id order, so creators are created and listed in
     * that order.
     */
    private Map connCreators = Collections.synchronizedMap(new TreeMap());
    /**
     * ConnectionConverter per Integer node id, for circuit nodes whose connections change.
     * Iteration follows ascending node id, which does not put the source node first or last, so
     * createConnConvModels and convertConnConvModels handle the source converter apart from the
     * loop.
     */
    private Map connConverters = Collections.synchronizedMap(new TreeMap());
    /**
     * One action client per manager, so each convert call queues the same object and its doAction
     * works on this manager's fields.
     */
    private UpgradeActionClient upgradeActionClient = new UpgradeActionClient();
    /**
     * Receives the final JobStatus from doAction, together with the exception when the run failed.
     */
    private IAsyncObserver asyncObserver = null;
    /**
     * UPSR attributes from the caller. ConnectionCreator reads its selector options for each
     * temporary circuit, and ConnectionConverter passes the whole object to each node's conversion
     * model.
     */
    private IConnCreateAttrs connAttrs;
    /**
     * Set by dispose so that later dispose calls, from cancel, from doAction's finally block or
     * from the action client, return at once.
     */
    private boolean disposed;
    /**
     * Ring terminology used in user messages. sanityCheckCircuit sets it, so doAction's success
     * message depends on convert having run first.
     */
    private String UPSR_TERM;

    /**
     * Creates empty synchronized lists and leaves the circuit, prefs and observer null. The full
     * constructor calls this first; most methods dereference cktInUpgrade, so they fail with
     * NullPointerException until setCktInUpgrade has been called.
     */
    public Unprot2UpsrInServiceUpgradeMgr()
    {
        allCktLinks = Collections.synchronizedList(new LinkedList()); 
        allCktNetElems = Collections.synchronizedList(new LinkedList()); 
        newLinkSpans = Collections.synchronizedList(new LinkedList()); 
        activeCktSpans = Collections.synchronizedList(new LinkedList()); 
        routedCktSpans = Collections.synchronizedList(new LinkedList()); 
        disposed = false;
        
        debug("Unprot2UpsrInServiceUpgradeMgr: default constructor called");
    }
    
    /**
     * Constructs an Upgrade manager to upgrade an HO/LO circuit from unprotected to UPSR
     * 
     * @param circuit The Unprotected circuit
     * @param prefs The circuit specific route preferences for the protect path
     * @param autoRoute Should the protect path be automatically routed?
     * @param goReturnTrafficDir Should the routing direction for modifying existing 
     * unidirectional connections be: 
     * <br> --> goReturnTrafficDir = true => GO and RETURN (conn is bidirectional)
     * <br> --> goReturnTrafficDir = false => unidirectional (same as existing routing dir)
     * @param connAttrs the object containing the UPSR attributes
     * @param observer the Async Observer object to callback on
     * 
     * @throws InServiceUpgradeError if upgrade manager cannot be instantiated 
     * due to circuit-specific considerations
     */
    public Unprot2UpsrInServiceUpgradeMgr(INetCircuit circuit, RoutePrefs prefs, 
        boolean autoRoute, boolean goReturnTrafficDir, IConnCreateAttrs connAttrs,
        IAsyncObserver observer) throws InServiceUpgradeError
    {
        this();     // set default values of objects above
        setCktInUpgrade(circuit);
        this.prefs = prefs;
        this.autoRoute = autoRoute;
        this.goReturnTrafficDir = goReturnTrafficDir;
        this.connAttrs = connAttrs;
        this.asyncObserver = observer;
        
        // Copies the member preferences of the first member group of the forward drop preferences
        // onto the circuit. prefs is dereferenced here before any null check, so a null prefs
        // stops construction.
        cktInUpgrade.setMemberPrefs(prefs.getFwdDropPrefs().
            getFirstMemberGroupPrefs().getMemberPrefs());
        
        if (dbg.on())
        {
            debug("Unprot2UpsrInServiceUpgradeMgr Created");
            debug(prefs.prettyString());
            debug("ISTU Routing Pref: " + ((autoRoute)?"Automatic Routing":"Manual Routing"));
            debug("ISTU Routing Dir: " + ((goReturnTrafficDir)?"Go and Return":"Unidirectional"));
        }
        
        // The source and first drop net elements are fixed here. A circuit with no drops makes
        // get(0) throw IndexOutOfBoundsException before the empty-list check further down is
        // reached.
        srcNetElem = circuit.getSrcCircuitNode().getNetElement();
        dstNetElem = ((NetCircuitDropInfo) circuit.
            getDrops().get(0)).getNetElement();
        // The source node is the master node until initializeState finds an earlier conversion
        // whose master model sits on the dst node.
        masterNode = (NetCircuitNode) circuit.getSrcCircuitNode();
        
        /** Exception - do not set drops to path protected for LO tunnel circuits */
        if ((cktInUpgrade.getCircuitType() == 3) ||
            (cktInUpgrade.getCircuitType() == 6))
        {
            cktInUpgrade.setPathProtForDrops(false);
        }
        else
        {
            cktInUpgrade.setPathProtForDrops(true);
        }
        
        /** Set the src/dst entity indexes on the route prefs */
        List sources = circuit.getSources();
        // The entity indexes are copied to the shared prefs only when there is at least one source
        // and one drop. With either list empty the prefs keep whatever indexes they had before.
        List drops = circuit.getDrops();
        if (!(sources.isEmpty() || drops.isEmpty()))
        {
            INetCircuitEnd src = (INetCircuitEnd) sources.get(0);
            INetCircuitDropInfo dstDrop = (INetCircuitDropInfo) drops.get(0);
            
            this.prefs.setcktSrcEntityIndex(src.getEntityIndex());
            this.prefs.setcktDstEntityIndex(dstDrop.getEntityIndex());
        }
        // Marks the circuit as being in operation 5 while this manager works on it; dispose sets
        // it back to 0.
        cktInUpgrade.setCktOperation(5);
    }

    /**
     * Sets the ISTU routing direction:<P>
     * 
     * @param goReturnTrafficDir if set to true, traffic in the <br>
     * upgraded ckt will be bidirectional
     */
    public void setGoReturnTrafficDir(boolean goReturnTrafficDir)
    {
        // Only read when ConnectionConverter.create orders the path defs, so a change after the
        // conversion models exist has no effect on them.
        this.goReturnTrafficDir = goReturnTrafficDir;
    }
    
    /**
     * Sets the routing option for the protect path<P>
     * 
     * @param autoRoute if set to true, routing will be automatic. Else, it will be manual
     */
    public void setAutoRoute(boolean autoRoute)
    {
        // Read by sanityCheckCircuit and by doAction, so it must be set before convert to change
        // either.
        this.autoRoute = autoRoute;
    }
    
    /**
     * Returns the operation performed by this manager
     */
    @Override
    public int getInServiceUpgradeOp()
    {
        // Reports operation 0 whatever the circuit or state.
        return 0;
    }
    
    /**
     * Sets the circuit being upgraded
     */
    public void setCktInUpgrade(INetCircuit circuit)
    {
        // Only NetCcatCircuit instances or their subclasses are accepted; any other INetCircuit
        // makes the cast throw ClassCastException.
        cktInUpgrade = (NetCcatCircuit) circuit;
    }
  
    /**
     * Calculates the alternate path for the upgrade. The alternate <br>
     * spans found are added to the circuit being upgraded.
     *
     * @return the collection of link spans on the alternate path
     * 
     * @throws InServiceUpgradeError if a problem occured calculating the path
     */
    public Collection calculateAlternatePath() throws InServiceUpgradeError 
    {
        // Collects every segment that ends up protected, both those already protected and those
        // given an alternate below. getAlternateLinkSpans then turns them into spans on the
        // circuit.
        LinkedList protSegs = new LinkedList();
        
        // HO/LO ckts
        if ((cktInUpgrade.getCircuitType() != 3) && 
            (cktInUpgrade.getCircuitType() != 6))
        {
            if (dbg.on())
                dbg.println("calculateAlternatePath: for HO/LO circuit");
            
            List segs;
            
            // A null segment list cannot be routed segment by segment, and the else branch reports
            // it as an error.
            if ((segs = cktInUpgrade.getPathSegments()) != null)
            {
                // This set belongs to the shared prefs, so removing the circuit's own spans from
                // it changes the prefs themselves; those spans stop being required on the protect
                // path.
                Set reqSpans = prefs.getRequiredSpans();
                
                // Clears the preferred links held in the shared prefs before any segment is
                // routed.
                prefs.getPreferredLinks().clear();
                
                // Links of the circuit in path order; the tunnel check below walks them as well.
                LinkedList currLinks = getOrderedCircuitNetLinks();
                // Links the new route must avoid. It starts as every link of the circuit and grows
                // as each segment gets an alternate, so later segments also avoid earlier
                // alternates.
                LinkedList excLinks = new LinkedList();
                // Net elements the new route must avoid. It starts as every circuit node; each
                // unprotected segment lets its own ends back in just for its own routing.
                LinkedList excEnts = new LinkedList();
                
                // the segments must be routed away from old ckt protection layer
                excLinks.addAll(currLinks);
                
                reqSpans.removeAll(getNetLinkSpansFromNetCircuitSpans(
                    cktInUpgrade.getCircuitSpans()));
                
                /** 
                 * we need to exclude spans on all underlying LO tunnels 
                 * if they exist on this ckt.
                 */
                
                Iterator it = currLinks.iterator();
                // Tunnel links found among the circuit's links. The links of each tunnel's own
                // circuit are added to the exclusions too, so the protect path also stays off the
                // spans those tunnels use.
                LinkedList tunnels = new LinkedList();
                
                while (it.hasNext())
                {
                    INetLink link = (INetLink) it.next();
                    
                    if (link.isLOTunnel())
                        tunnels.add(link);
                }
                
                it = tunnels.iterator();
                while (it.hasNext())
                {
                    INetLink tunnelLink = (INetLink) it.next();
                    // getOrderedCircuitNetLinks returns an empty list for a null circuit, so a
                    // tunnel link without a circuit adds no exclusions.
                    INetCircuit lotCircuit = ((NetLink) tunnelLink).getLotCircuit();
                    if (dbg.on())
                        dbg.println("Excluding tunnel links.");
                    
                    LinkedList tunLinks = getOrderedCircuitNetLinks(lotCircuit);
                    
                    Iterator tunLinksIt = tunLinks.iterator();
                    while (tunLinksIt.hasNext())
                    {
                        INetLink tunLink = (INetLink) tunLinksIt.next();
                        if (!excLinks.contains(tunLink))
                            excLinks.add(tunLink);
                    }
                }
                
                if (dbg.on())
                {
                    dbg.println("Excluded Spans goes here:");
                    for (Iterator i = excLinks.iterator(); i.hasNext();)
                    {
                        INetLink exLink = (INetLink) i.next();
                        dbg.println(exLink.prettyString());
                    }
                }
                
                // Every node of the circuit starts out excluded.
                List ckNodes = cktInUpgrade.getCircuitNodes();
                Iterator ckNodesIt = ckNodes.iterator();
                while (ckNodesIt.hasNext())
                {
                    NetCircuitNode cNode = (NetCircuitNode) ckNodesIt.next();
                    excEnts.add(cNode.getNetElement());
                }
                
                Iterator segsIt = segs.iterator();
                while (segsIt.hasNext())
                {
                    PathSegment seg = (PathSegment) segsIt.next();
                    
                    if (dbg.on())
                    {
                        dbg.println("processing path segment:");
                        dbg.println(seg.prettyString());
                    }
                    
                    if (seg.isProtected())
                    {
                        // add the protected segments to the list of intact segs
                        protSegs.add(seg);
                    }
                    else
                    {
                        // get a route for this segment exc. old ckt comps
                        
                        // exc entities for this segment
                        excEnts.remove(seg.getSrc());
                        excEnts.remove(seg.getDst());
                    
                        // unless the diversity option is nodal, the nodes on
                        // the primary links of this segment are not excluded
                        
                        if (prefs.getDiversityOption() != 1)
                        {
                            Iterator msItr = seg.getPrimaryLinks().iterator();
                            
                            while (msItr.hasNext())
                            {
                                INetLink ml = (INetLink) msItr.next();
                                
                                if (excEnts.contains(ml.getSrc()))
                                    excEnts.remove(ml.getSrc());
                                
                                if (excEnts.contains(ml.getDst()))
                                    excEnts.remove(ml.getDst());
                            }
                        }
                        
                        // computeRoutePrefs fills and returns the manager's own prefs, so rp and
                        // prefs are the same object. For HO/LO circuits it has just set path
                        // protection 1; the setPathProt(2) below overrides that for this segment's
                        // route.
                        RoutePrefs rp = computeRoutePrefs(seg.getSrc(),
                            seg.getDst(), new LinkedList(), new LinkedList(),
                            excLinks, excEnts);
                        rp.setPathProt(2);
                        rp.setDiverseSrlg(prefs.getDiverseSrlg());
                        
                        if (dbg.on())
                        {
                            dbg.println("Route prefs for new path segment:");
                            dbg.println(rp.prettyString());
                        }
                        
                        // A throwaway path object used only to compute the route between this
                        // segment's ends; the route is not attached to any circuit here.
                        NetCircuitPath pathTemp = new NetCircuitPath(rp, null);
                        CircuitPath cp = null;
                        
                        try
                        {
                            cp = pathTemp.computeCircuitPath();
                        }
                        catch (NoRoute ne)
                        {
                            if (dbg.on())
                            {
                                debug("calculateAlternatePath: Alternate path not found => " +
                                    ne.getMessage());
                                SDebug.printStackTrace(ne);
                            }
                            
                            // A missing route cancels the upgrade before the error goes up,
                            // removing routed spans, temporary circuits and conversion models; the
                            // allocation failure below is reported without that cancel.
                            cancelUpgrade();
                            throw new InServiceUpgradeError(ne.getMessage());
                        }
                        catch (AllocFailed alfe)
                        {
                            if (dbg.on())
                            {
                                debug("calculateAlternatePath: Alternate path not found => " +
                                    alfe.getMessage());
                                SDebug.printStackTrace(alfe);
                            }
                            
                            throw new InServiceUpgradeError(alfe.getMessage());
                        }
                        
                        // The primary of the first segment of the computed path becomes this
                        // segment's alternate, and the segment joins protSegs as a protected
                        // segment.
                        LinkedList ml = ((PathSegment) cp.getPathSegments().getFirst()).getPrimary();
                        seg.setAlternate(ml);
                        protSegs.add(seg);
                        
                        if (dbg.on())
                        {
                            dbg.println("Protected path after routing called");
                            dbg.println(seg.prettyString());
                        }
                        
                        // The new route's links and both ends of each of its spans are added to
                        // the exclusions, so later segments are routed away from this alternate as
                        // well as from the working path.
                        Iterator mitr = ml.iterator();
                        
                        while (mitr.hasNext())
                        {
                            INetLinkSpan span = (INetLinkSpan) mitr.next();
                            excLinks.add(span.getLink());
                            
                            if (!excEnts.contains(span.getSrc()))
                                excEnts.add(span.getSrc());
                            
                            if (!excEnts.contains(span.getDst()))
                                excEnts.add(span.getDst());
                        }
                        
                        // The segment ends, let in only while this segment was routed, are
                        // excluded again before the next segment.
                        excEnts.add(seg.getSrc());
                        excEnts.add(seg.getDst());
                        
                        // For link diversity the primary-link nodes opened above are excluded
                        // again; with nodal diversity they were never opened.
                        if (prefs.getDiversityOption() != 1)
                        {
                            Iterator itr = seg.getPrimaryLinks().iterator();
                            
                            while (itr.hasNext())
                            {
                                INetLink pl = (INetLink) itr.next();
                                
                                if (!excEnts.contains(pl.getSrc()))
                                    excEnts.add(pl.getSrc());
                                
                                if (!excEnts.contains(pl.getDst()))
                                    excEnts.add(pl.getDst());
                            }
                        }
                    }
                }
            }
            else
            {
                throw new InServiceUpgradeError(
                    "CalculateAlternatePath: Could not get" + 
                    "protection segments, check circuit state !");
            }
        }
        // lo tunnels
        else
        {
            if (dbg.on())
                dbg.println("calculateAlternatePath: for LO TUNNEL circuit");
            
            // A tunnel circuit is routed as a whole from srcNetElem to dstNetElem, with no
            // required links, instead of segment by segment.
            RoutePrefs rp = computeLOTRoutePrefs(new LinkedList());
            
            NetCircuitPath pathTemp = new NetCircuitPath(rp, null);
            CircuitPath cp = null;
            
            try
            {
                cp = pathTemp.computeCircuitPath();
            }
            catch (NoRoute ne)
            {
                if (dbg.on())
                {
                    debug("calculateAlternatePath: Alternate path not found => " +
                        ne.getMessage());
                    SDebug.printStackTrace(ne);
                }
                
                cancelUpgrade();
                throw new InServiceUpgradeError(ne.getMessage());
            }
            catch (AllocFailed alfe)
            {
                if (dbg.on())
                {
                    debug("calculateAlternatePath: Alternate path not found => " +
                        alfe.getMessage());
                    SDebug.printStackTrace(alfe);
                }
                
                throw new InServiceUpgradeError(alfe.getMessage());
            }
            
            // Every segment of the tunnel route goes to getAlternateLinkSpans, which adds the
            // primary spans of unprotected segments for tunnel types.
            protSegs.addAll(cp.getPathSegments());
        }
  
        // The returned collection is the newLinkSpans field itself, so the caller sees later
        // changes made to it.
        return getAlternateLinkSpans(protSegs);
    }
    
    /**
     * Takes each span added by calculateAlternatePath back off the circuit and empties
     * newLinkSpans, so the next doAction with automatic routing computes a fresh path instead of
     * reusing this one.
     */
    public void removeAlternatePath()
    {
        dbg.fine("removeAlternatePath");

        Iterator itr = newLinkSpans.iterator();
        while (itr.hasNext())
        {
            INetLinkSpan linkspan = (INetLinkSpan)itr.next();
            cktInUpgrade.deleteCircuitSpan(linkspan);
        }

        newLinkSpans.clear();
    }
    /**
     * Creates a new LOT circuit along the protect path <P>
     * 
     * @throws InServiceUpgradeError if the circuit cannot be upgraded
     */
    private void upgradeLoTunnel(List alternatePath) throws InServiceUpgradeError
    {
        if (dbg.on())
            debug("upgradeLoTunnel: creating new LO Tunnel");
        
        // setCircuitSpans moves the pre-routed spans off the circuit and setCircuitNodes records
        // its nodes before the route prefs are built. The new tunnel is created beside the old
        // circuit; nothing here merges the two.
        setCircuitSpans();
        setCircuitNodes();
        
        // The protect path links become the required entity list of the route, so the new tunnel
        // follows them while the old circuit's links are excluded.
        RoutePrefs rp = computeLOTRoutePrefs(alternatePath);
        // create the ccat attributes
        CircuitCreatInfo ccatInfo = createCircuitCreateInfo();
        
        INetCircuit ckt = null;
        
        try
        {
            // The new circuit starts on srcNetElem and is routed to dstNetElem; sanity check and
            // provisioning follow the routing. Any failure in these steps is wrapped in
            // InServiceUpgradeError, and nothing is cleaned up here.
            ckt = (NetCcatCircuit) NetCircuitFactory.newCircuit(ccatInfo, srcNetElem);
            ckt.routeNetElement(dstNetElem, rp);
            ckt.sanityCheck();
            ckt.provision();
            
            if (dbg.on())
            {
                debug("upgradeLoTunnel: created new circuit " + ckt.getCircuitName() +
                    ", ckt ID => " + NetCircuit.prettyString(ckt.getCircuitId()));
            }
        }
        catch (CTCUserException cte)
        {
            throw new InServiceUpgradeError(cte);
        }
        catch (SanityCheckFailed sfe)
        {
            throw new InServiceUpgradeError(sfe);
        }
        catch (ConnTypeUnsupported ce)
        {
            throw new InServiceUpgradeError(ce);
        }
        catch (IncorrectCircuitState ise)
        {
            throw new InServiceUpgradeError(ise);
        }
        catch (CircuitProvError cpe)
        {
            throw new InServiceUpgradeError(cpe);
        }
        catch (AnnotatedException ae)
        {
            throw new InServiceUpgradeError(ae);
        }
    }
    
    /**
     * Creates the circuit attributes for the new CCAT circuit
     * 
     * @return a <code>CircuitCreatInfo</code> object that contains the <br>
     * new CCAT circuit attributes
     */
    public  CircuitCreatInfo createCircuitCreateInfo()
    {
        //create  parameters 
        
        CircuitCreatInfo ccatInfo = new CircuitCreatInfo(
            cktInUpgrade.getCircuitType(),
            cktInUpgrade.getCircuitSize(), 1
        );
            
        // The new circuit reuses the upgraded circuit's name, type and size and takes the admin
        // state of the master node. Both the tunnel circuit and each temporary ConnectionCreator
        // circuit are built from this info, so they all share that name.
        ccatInfo.setName(cktInUpgrade.getCircuitName());
        ccatInfo.setAdminState(masterNode.getAdminState()); 
        
        if (dbg.on())
        {
            debug("createCircuitCreateInfo: new circuit attributes ");
            debug("createCircuitCreateInfo:    name => " + ccatInfo.name());
            debug("createCircuitCreateInfo:    admin state => " + ccatInfo.adminState());
        }
        
        return ccatInfo;
    }
    
    /**
     * Creates a number of temporary circuits to create new connections <br>
     * along the protect paths/spans. Converts the old unprotected conn <br>
     * to UPSR/SNCP. If the cktInUpgrade is a Lo Tunnel <br>
     * upgradeLoTunnel method is called from the action client.
     *
     * @throws InServiceUpgradeError if the circuit cannot be upgraded
     */
    @Override
    public void convert() throws InServiceUpgradeError
    {
        // first do error checking on model layer components
        try
        {
            // The circuit is checked before initializeState, so a refused circuit never reaches
            // the state lookup; either step can throw InServiceUpgradeError.
            sanityCheckCircuit();
            initializeState();
        }
        catch (InServiceUpgradeError ie)
        {
            // On failure, spans with state 2 on both ends, the pre-routed ones, have their UPSR
            // link flag cleared before the error reaches the caller.
            Iterator itr = cktInUpgrade.getCircuitSpans().iterator();
            
            while (itr.hasNext())
            {
                NetCircuitSpan cSpan = (NetCircuitSpan) itr.next();
                if ((cSpan.getSrcState() == 2) &&
                    (cSpan.getDstState() == 2))
                {
                    cSpan.setUpsrLink(false);
                }
            }
            
            // The error is rethrown as a new InServiceUpgradeError built from the message. Without
            // an error, the upgrade runs later on a pool thread: convert returns before it
            // finishes and the outcome arrives through asyncObserver.
            throw new InServiceUpgradeError(ie.getMessage());
        }

        //queue the action onto the thread
        ThreadPool.instance().enqueueClient(upgradeActionClient);
    }
    
    /**
     * Cancels the upgrade. Unless the upgrade is already converting or <br>
     * complete, any new circuits created by the upgrade are destroyed and <br>
     * the connection conversion models are cancelled. The manager is <br>
     * disposed in all cases.
     */
    @Override
    public void cancel()
    {
        if (dbg.on())
        {
            debug("Cancel: The upgrade operation is being canceled for CKT " +
                cktInUpgrade.getCircuitName());
        }
        
        // Once conversion has started (PENDING_UPGRADE) or is COMPLETE, nothing is rolled back;
        // any other state, including null before initializeState has run, removes the temporary
        // circuits and conversion models. dispose runs either way.
        if ((state != InServiceUpgradeState.PENDING_UPGRADE) &&
            (state != InServiceUpgradeState.COMPLETE))
        {
            cancelUpgrade();
        }
        
        // dispose model layer objects and the upgrade mgr object
        dispose();
    }
    
    /**
     * Calls destroy on all the new circuits that were created <br>
     * @see  ConnectionCreator#getNewCircuit()
     *
     */
    private void cancelUpgrade()
    {
        if (dbg.on())
            debug("CancelUpgrade: The upgrade operation is being canceled due to error");
        
        // Temporary circuits are destroyed before the node models are cancelled. Both steps log or
        // absorb their own failures, so cancelUpgrade declares no checked exception and always
        // reaches the span and node reset below.
        destroyNewCircuits();
        cancelConnConvModels();
        
        // remove the routed spans added to the old ckt during route selection 
        cktInUpgrade.removeRoutedSpans();
        // The drops go back to not path protected, undoing what the constructor set for HO/LO
        // circuits.
        cktInUpgrade.setPathProtForDrops(false);
        cktInUpgrade.getMarker().markUpsr();
        
        // reset the conn type to whatever is read from the node db
        Iterator nodeIt = cktInUpgrade.getCircuitNodes().iterator();

        while (nodeIt.hasNext())
        {
            NetCircuitNode cNode = (NetCircuitNode) nodeIt.next();
            // Each node's connection type is read back from its connection model, dropping any
            // type worked out while the upgrade was being built.
            cNode.setConnectionType(cNode.getConnTypeFromConnModel());
        }
    }
    
    /**
     * Checks the state of the circuit to handle the single <br>
     * and double upgrade scenarios 
     * 
     * @throws InServiceUpgradeError if an error occured
     */
    private void initializeState() throws InServiceUpgradeError
    {
        // masterNodeFound turns true only when a node with a master conversion model is found; the
        // source node is tried first, then the single circuit node on dstNetElem.
        boolean masterNodeFound = false;
        NetCircuitNode cktNode = null;
        
        /** 
         * check if there is an existing Conn Conv Model, in which
         * case, we will look for the orig/dst state to determine if this is
         * a single upgrade, or a half-upgraded UPSR circuit
         */
        if (cktInUpgrade.getState() == 11)
        {
           if (dbg.on()) 
               debug("initializeState: circuit in CONVERSION_PENDING state");
           
           // first check the src node
           cktNode = (NetCircuitNode) cktInUpgrade.getSrcCircuitNode();
            
           // The model is taken from the source node; a null model or one that is not the master
           // sends the search to the dst node.
           IConnectionConversionModel connConv = cktNode.getConnConvModel();
           
           if ((connConv != null) && (connConv.isMasterNode()))
           {  
               masterNodeFound = true;
               masterNode = cktNode;
               
               if (dbg.on())
               {
                   debug("initializeState: SRC node is Master node");
               }
           }
           else  // the master node could be on the dst node
           {
               // getCircuitNodeFromNE may give several nodes on one net element; then only a debug
               // line is written and cktNode still holds the source node from above.
               List nodeList = cktInUpgrade.getCircuitNodeFromNE(dstNetElem);
               
               if (nodeList != null)
               {
                   if (nodeList.size() > 1)
                       debug("Error !! MXPN on dstNetElem");
                   else
                       cktNode = (NetCircuitNode) nodeList.get(0);
               }
               else
               {
                   cktNode = null;
               }
               
               if (cktNode == null)
                   debug("initializeState: cannot find DST ckt node for NE " +
                       dstNetElem.getHostName());
               
               connConv = cktNode.getConnConvModel();
               
               if ((connConv != null) && (connConv.isMasterNode()))
               {
                   masterNodeFound = true;
                   masterNode = cktNode;
                   
                   // the ckt is routed in the wrong direction, so swap the src/dst
                   if (dbg.on())
                       debug("initializeState: DST node is Master node");
                   
                   try
                   {
                       if (dbg.on())
                           debug("initializeState: swapping SRC/DST");
                       
                       cktInUpgrade.reverseRoutingDir();
                   }
                   catch (IncorrectCircuitState ise)
                   {
                       debug("initializeState: failed to reverse routing direction");
                       SDebug.printStackTrace(ise);
                       throw new InServiceUpgradeError("The upgrade will be" + 
                           " aborted because the upgrade state cannot be determined. ");
                   }
               }
           }
           
           // Without a master model there is no record of where the earlier run stopped, so the
           // upgrade is refused.
           if (!masterNodeFound)
           {
               debug("initializeState: ERROR => cannot find" + 
                   " Conn Conv Model on Master Node");
               
               throw new InServiceUpgradeError("The upgrade will be" + 
                   " aborted because the upgrade state cannot be determined. ");
           }
           
           if (dbg.on())
           {
               debug("initializeState: masterNode is " + 
                   masterNode.getNetElement().getHostName());
           }
           
           // The master model's state picks the resume point: PENDING_CREATE cleans up and starts
           // again, PENDING_UPGRADE resumes at conversion, COMPLETE only merges. Any other value
           // leaves state as it was.
           connConv = masterNode.getConnConvModel();
           
           // set the state that we need to start from
           
           if (connConv.getState() == InServiceUpgradeState.
               PENDING_CREATE.value())
           {
               if (dbg.on())
                   debug("initializeState: found Conn Conv Model in PENDING_CREATE state");
               
               state = InServiceUpgradeState.PENDING_CREATE;
               
               // Leftovers of the earlier run are removed so doAction can rebuild the connections
               // from scratch.
               cleanupOldConversion();
           }
           else if (connConv.getState() == InServiceUpgradeState.
               PENDING_UPGRADE.value())
           {
               if (dbg.on())
                   debug("initializeState: found Conn Conv Model in PENDING_UPGRADE state");
               
               state = InServiceUpgradeState.PENDING_UPGRADE;
           }
           else if (connConv.getState() == InServiceUpgradeState.
               COMPLETE.value())
           {
               if (dbg.on())
                   debug("initializeState: found Conn Conv Model in COMPLETE state");
               
               state = InServiceUpgradeState.COMPLETE;
           }
        }
        else
        {
            // A circuit not in state 11 starts a fresh upgrade with its source node as master.
            state = InServiceUpgradeState.PENDING_CREATE;
            masterNode = (NetCircuitNode) cktInUpgrade.getSrcCircuitNode();
        }
    }
    
    /**
     * Sets the upgrade state. Moving to PENDING_UPGRADE also records <br>
     * that state on the Conn Conv Model of the master node.
     *
     * @param newState the InServiceUpgradeState to set
     */
    private void setState(InServiceUpgradeState newState) throws InServiceUpgradeError
    {
        InServiceUpgradeState oldState = state;
        
        // Setting the current state again does nothing, so the master model is not written twice.
        if (oldState == newState)
            return;
        
        // Only PENDING_UPGRADE is written to the master node's model. A later run that finds the
        // circuit in state 11 reads it back in initializeState and resumes at conversion instead
        // of recreating connections.
        if (newState == InServiceUpgradeState.PENDING_UPGRADE)
        {
            IConnectionConversionModel connConv = masterNode.getConnConvModel();
            
            if (connConv == null)
            {
                INetElement srcNe = masterNode.getNetElement();
                
                if (dbg.on())
                    debug("setState: ERROR - cannot find Conn Conv model on src node " +
                        srcNe.getHostName());
                
                throw new InServiceUpgradeError(
                    "A fatal error occurred.  The required upgrade information" + " " +
                    "was not available on the node " + srcNe.getHostName() + ".");
            }
            
            connConv.setState(InServiceUpgradeState.PENDING_UPGRADE.value());
        }
        
        state = newState;
        
        if (dbg.on())
        {
            debug("setState: state changed, old => " + oldState.toString() + ", new => " +
                state.toString());
        }
    }
    
    /**
     * Cleans up the Conn Conv Models and temporary circuits left over <br>
     * from an earlier conversion that did not get past PENDING_CREATE.
     * 
     * @throws InServiceUpgradeError if problems occured cancelling the conv mdl
     */
    private void cleanupOldConversion() throws InServiceUpgradeError
    {
        if (dbg.on())
            debug("cleanupOldConversion: destroying existing Conn Conv Models");
        
        // Converters and creators are rebuilt from what the nodes still hold: a converter for each
        // circuit node with a model, and a creator for each temporary circuit ID in the master
        // model.
        getConnConvModels();
        getCircuitsFromSourceConnConvModel();
        
        destroyNewCircuits();
        cancelConnConvModels();
        
        try
        {
            if (dbg.on())
                debug("cleanupOldConversion: sleeping for 5 seconds");
            
            // Waits 5000 ms after the cancellations; an interrupt ends the wait early and is
            // ignored.
            Thread.sleep(5000);
        }
        catch (InterruptedException ie)
        {
            // do nothing 
        }
    }
    
    /**
     * Never returns normally. Four model exceptions are rethrown unchanged, so doAction's catch
     * passes their own type to the observer; anything else becomes an InServiceUpgradeError
     * carrying the same message.
     */
    private void handleFatalException(Exception e) throws InServiceUpgradeError, 
        NoMoreVtCapableSts, PathListIncomplete, NoMoreLoCapableHo, PathInUse
    {
        if (dbg.on())
        {
            debug("handleFatalException: caught exception => " + e.getMessage());
            SDebug.printStackTrace(e);
            
        }
        
        if (e instanceof NoMoreVtCapableSts)
        {
            throw (NoMoreVtCapableSts) e;
        }
        else if (e instanceof NoMoreLoCapableHo)
        {
            throw (NoMoreLoCapableHo) e;
        }
        else if (e instanceof PathListIncomplete)
        {
            throw (PathListIncomplete) e;
        }
        else if (e instanceof PathInUse)
        {
            throw (PathInUse) e;
        }
        else
        {
            throw new InServiceUpgradeError(e.getMessage());
        }
    }
    
    /**
     * Returns a collection of <code>NetCircuit</code> objects<br>
     * The get methods on each <code>ConnectionCreator</code> objects <br>
     * for a <code>NetCircuit</code> object is called iteratively.
     *
     * @return a collection of <code>NetCircuit</code> objects
     * @see NetCircuit
     * @see #destroyNewCircuits()
     */
    private Collection getNewCircuits()
    {
        // One entry per creator, in ascending node id order, including null for a creator that has
        // not yet built its circuit.
        Iterator ccItr = null;
        Collection ciCollection = new LinkedList();
        Collection ccs = connCreators.values();
        ccItr = ccs.iterator();
        
        while (ccItr.hasNext())
        {
            ConnectionCreator cc = (ConnectionCreator) ccItr.next();
            ciCollection.add(cc.getNewCircuit());
        }
        
        return ciCollection;
    }
    
    /**
     * Iterates through all the new <code>NetCircuit</code> objects created <br>
     * and calls destroy on each one of them. 
     *
     * @see #getNewCircuits()
     */
    private void destroyNewCircuits()
    {
        NetCircuit ci = null;
        
        for (Iterator itr = getNewCircuits().iterator(); itr.hasNext();)
        {
            ci = (NetCircuit) itr.next();
            // Null entries come from creators whose create never built a circuit.
            if (ci != null)
            {
                if (dbg.on())
                    debug("destroyNewCircuits: destroying new circuit " + 
                        ci.getCircuitName());
                
                try
                {
                    ci.destroyCircuit();
                }
                catch (Exception e)
                {
                    // A failed destroy is only logged and the loop goes on, so one node's failure
                    // does not keep the other temporary circuits alive.
                    debug("destroyNewCircuits: caught exception => " + e.getMessage());
                }
            }
        }
    }
    
    /**
     * If the circuit is not bidirectional, this method converts existing <br>
     * unidirectional connections on nodes between two UPSR links over <br>
     * to bidirecional connections, before the UPSR connections are created
     *
     */
    private void convertExistingOnewayConnsToTwoway()
    {
        // Bidirectional circuits need no one-way conversion, so no converters are added for them.
        if (cktInUpgrade.isBidirectional())
        {
            if (dbg.on())
                debug("convertExistingOnewayConnsToTwoway: ckt is Bidirectional, nothing to do");
            
            return;
        }
        
        List nodeList = cktInUpgrade.getCircuitNodes();
        
        for (Iterator itr = nodeList.iterator(); itr.hasNext();)
        {
            NetCircuitNode cktNode = (NetCircuitNode) itr.next();
                
            // this applies to nodes having oneway connections only
            if (cktNode.getConnectionType() == 0)
            {
                // only nodes with two spans, both on UPSR links, are converted here
                List sList = cktNode.getAllSpansList();
                
                // Example: a node with an incoming and an outgoing span on two links of protection
                // type 3 qualifies; a node with one span, or three, or one span on another
                // protection type, is skipped.
                if (sList.size() == 2)
                {
                    boolean upsr = true;
                    
                    for (Iterator spItr = sList.iterator(); spItr.hasNext();)
                    {
                        NetCircuitSpan ncs = (NetCircuitSpan) spItr.next();
                        if (ncs.getLink().getProtectionType() != 3)
                        {
                            upsr = false;
                        }
                    }
                    
                    if (!upsr)
                        continue;
                }
                else
                    continue;
                
                INetElement ne = cktNode.getNetElement();
                 
                // A node that already has a converter, for instance one given by
                // createConnectionOperators for a new protect span, keeps it together with its own
                // connection type.
                if ((connConverters.containsKey(new Integer(ne.getNodeId()))))
                    continue;
                
                // all old one-way conns exist where we want to set the new conn type
                ConnectionConverter createConv = 
                    new ConnectionConverter(ne, 1);
                    
                // The converter is given new connection type 1 up front, so its create does not
                // ask the node to calculate one.
                connConverters.put(new Integer(ne.getNodeId()), createConv);
            }
        }
    }
    
    /**
     * Iterates through all the new <code>ConnectionCreator</code> objects created <br>
     * and calls create on each one of them. 
     * 
     * @throws InServiceUpgradeError, if a communications failure occurs on one of the nodes
     * @see ConnectionCreator#create()
     */
    private void createConnCreationModels() throws InServiceUpgradeError
    {
        // Builds and provisions one temporary circuit per creator in ascending node id order. The
        // first creator that throws stops the loop; circuits built before it stay registered and
        // are destroyed by cancelUpgrade.
        for (Iterator itr = connCreators.values().iterator(); itr.hasNext();)
        {
            ConnectionCreator cc = (ConnectionCreator) itr.next();
            cc.create();
        }
    }
    
    /**
     * Iterates through all the new <code>ConnectionConverter</code> objects created <br>
     * and calls create on each one of them. 
     * 
     * @throws CTCUserException if a communications failure occurs on one of the nodes
     * @see ConnectionConverter#create()
     */
    private void createConnConvModels() throws CTCUserException
    {
        // create the src conn first, this must be done first
        
        ConnectionConverter srcConv = 
            (ConnectionConverter) connConverters.get(new Integer(srcNetElem.getNodeId()));
        
        // A missing source converter is only logged, and the loop below still creates the others.
        if (srcConv != null)
        {
            if (dbg.on())
                debug("createConnConvModels: creating SRC conn converter first");
            srcConv.create();
        }
        else
        {
            debug("createConnConvModels: ERROR, src Conn Converter not "  + " found");
        }
        
        // The loop visits the source converter again; its create returns at once because the node
        // already holds a model.
        for (Iterator itr = connConverters.values().iterator(); itr.hasNext();)
        {
            ConnectionConverter cc = (ConnectionConverter) itr.next();
            cc.create();
        }
    }
    
    /**
     * Iterates through all the new <code>ConnectionConverter</code> objects created <br>
     * and calls convert on each one of them.
     * 
     * @throws InServiceUpgradeError if a communications failure occurs on one of the nodes
     * @see ConnectionConverter#convert()
     */
    private void convertConnConvModels() throws InServiceUpgradeError
    {
        // The state is written to the master model before any node converts, so a run cut short
        // after this point resumes at conversion instead of creating everything again.
        setState(InServiceUpgradeState.PENDING_UPGRADE);
        
        // convert the src conn last, this must be done last
        
        ConnectionConverter srcConv = null;
        
        for (Iterator itr = connConverters.values().iterator(); itr.hasNext();)
        {
            ConnectionConverter cc = (ConnectionConverter) itr.next();
            
            // The source node's converter is held back here and converted after every other node.
            if (!cc.getCktNode().getNetElement().equals(srcNetElem))
                cc.convert();
            else 
                srcConv = cc;
        }
        
        if (srcConv != null)
            srcConv.convert();
        
        // after the conversion, mark all spans on the circuit nodes as active
        
        for (Iterator itr = cktInUpgrade.getCircuitNodes().iterator(); itr.hasNext();)
        {
            // Every span of every circuit node, old and new, is then set to state 4 on both ends.
            NetCircuitNode cNode = (NetCircuitNode) itr.next();
            Iterator spanItr = cNode.getAllSpansList().iterator();
            
            while (spanItr.hasNext())
            {
                NetCircuitSpan span = (NetCircuitSpan) spanItr.next();
                span.setSrcState(4);
                span.setDstState(4);
            }
        }
    }
    
    /**
     * Cancels all <code>ConnectionConverter</code> objects created <br>
     * and clears list of stored conn converters.<b>
     * 
     * @see ConnectionConverter#cancel()
     */
    private void cancelConnConvModels()
    {
        // Each converter destroys its node's model and clears itself; the map is emptied
        // afterwards, so later calls find no converters until they are rebuilt.
        for (Iterator itr = connConverters.values().iterator(); itr.hasNext();)
        {
            ConnectionConverter cc = (ConnectionConverter) itr.next();
            cc.cancel();
        }
        
        connConverters.clear();
    }
    
    /**
     * Creates a <code>ConnectionConverter</code> for each node on the ckt <br>
     * that already has a conn conv model and no converter yet
     *
     * @see ConnectionConverter
     */
    private void getConnConvModels()
    {
        IConnectionConversionModel model = null;
        
        List nodeList = cktInUpgrade.getCircuitNodes();
        
        for (Iterator itr = nodeList.iterator(); itr.hasNext();)
        {
            NetCircuitNode cktNode = (NetCircuitNode) itr.next();
            INetElement ne = cktNode.getNetElement();
            
            if ((connConverters.containsKey(new Integer(ne.getNodeId()))))
            {
                if (dbg.on())
                {
                    debug("getConnConvModels: found existing Connection Converter for " + 
                        ne.getHostName());
                }
                continue;
            }
            
            if ((model = cktNode.getConnConvModel()) != null)
            {
                if (dbg.on())
                    debug("getConnConvModels: found ConnConvModel on " + ne.getHostName());
                
                // The converter is made without a new connection type. On resume the node already
                // has a model, so its create returns early and only convert or cancel act on it.
                ConnectionConverter createConv = new ConnectionConverter(ne);
                connConverters.put(new Integer(ne.getNodeId()), createConv);
            }
        }
    }
    
    /**
     * Gets the temporary circuit ids of each temporary circuit created to <br>
     * create new connections on the nodes for the upgrade. Circuit ids are <br>
     * stored in the conn conv model of the master node. The corresponding <br>
     * circuit objects are looked up and a <code>ConnectionCreator</code> <br>
     * is stored for each of them
     * 
     * @throws InServiceUpgradeError if the conn conv model is missing on the 
     * <br>master node
     * @see ConnectionCreator
     */
    private void getCircuitsFromSourceConnConvModel() throws InServiceUpgradeError
    {
        // Only the master node's model holds the temporary circuit IDs; without it the creators
        // cannot be rebuilt, so the upgrade stops with an error.
        IConnectionConversionModel mdl = masterNode.getConnConvModel();
        
        if (mdl == null)
        {
            INetElement srcNe = masterNode.getNetElement();
            
            if (dbg.on())
            {
                debug("getCircuitsFromSourceConnConvModel: ERROR - Conn Conv Model not found on " +
                    srcNe.getHostName());
            }
            throw new InServiceUpgradeError("A fatal error occurred. The required upgrade information" + 
                " " +
                "was not available on the node " + srcNe.getHostName() + ".");
        }
        
        // These are the IDs the master converter recorded, when it was created, from the circuits
        // built by createConnCreationModels.
        ICircuitId[] ckids = mdl.getTempCircuitIds();
        if (dbg.on())
        {
            debug("getCircuitsFromSourceConnConvModel: getting " + ckids.length + 
                " circuit IDs");
        }
        
        for (int i = 0; i < ckids.length; i++)
        {
            INetCircuit ckt = NetCircuitManager.instance().
                getCircuitFromId(ckids[i]);
            
            // An ID unknown to the circuit manager is only logged, so that circuit is left out of
            // the merge and out of any later destroy.
            if (ckt == null)
            {
                if (dbg.on())
                {
                    debug("getCircuitsFromSourceConvModel: ERROR - unknown Circuit ID " +
                        ckids[i]);
                }
            }
            else
            {
                INetElement ne = ckt.getSrcCircuitNode().getNetElement();
                
                if (dbg.on())
                {
                    debug("getCircuitsFromSourceConnConvModel: NE => " + ne.getHostName() +
                        ", ckt ID => " + NetCircuit.prettyString(ckids[i]));
                }
                
                // Each creator is keyed by the source node of its temporary circuit, the protect
                // path node that circuit was built on.
                ConnectionCreator createCon = new ConnectionCreator(ckt);
                connCreators.put(new Integer(ne.getNodeId()), createCon);
            }
        }
    }
    
    /**
     * Forces an update of the circuit node connection paths before the <br>
     * circuits are merged
     *
     */
    private void updateNodeConnectionPaths()
    {
        if (dbg.on())
            debug("updateNodeConnectionPaths: forcing NCN connection path update");
        
        // Runs after the converters have converted and before mergeCircuits in both doAction
        // branches that convert.
        cktInUpgrade.updateCircuitNodeConnectionPaths();
    }
    
    /**
     * Merges all the new circuits created by the Upgrade manager, with the <br>
     * the circuit being upgraded, using the CircuitMergeManager.
     * 
     * @throws InServiceUpgradeError if the merge fails
     * @see CircuitMergeManager#mergeCircuits
     */
    private void mergeCircuits() throws InServiceUpgradeError
    {
        if (dbg.on())
        {
            debug("mergeCircuits: merging the following circuits ");
            debug("mergeCircuits: original ckt => " + cktInUpgrade.getCircuitName());
        }
        
        Collection c = getNewCircuits();
        
        // No temporary circuits means nothing to merge, for example when every new span joins two
        // nodes already on the circuit.
        if (c.size() == 0)
        {
            if (dbg.on())
                debug("mergeCircuits: no circuits to merge");
            
            return;
        }
        
        for (Iterator itr = c.iterator(); itr.hasNext();)
        {
            NetCircuit ckt = (NetCircuit) itr.next();
            debug("mergeCircuits: new ckt => " + ckt.getCircuitName());
        }
        
        // The upgraded circuit goes first in the list handed to CircuitMergeManager, followed by
        // the temporary circuits.
        LinkedList ckts = new LinkedList();
        ckts.add(cktInUpgrade);
        ckts.addAll(c);
        
        CircuitMergeManager mgr = CircuitMergeManager.instance();
        
        try
        {
            mgr.init(ckts, 0);
            mgr.mergeCircuits();
        }
        catch (IllegalStateException ise)
        {
            if (dbg.on())
            {
                debug("mergeCircuits: caught exception => " + ise.getMessage());
                SDebug.printStackTrace(ise);
            }
            
            throw new InServiceUpgradeError(ise.getMessage());
        }
        catch (CircuitMergeError cme)
        {
            if (dbg.on())
            {
                debug("mergeCircuits: caught exception => " + cme.getMessage());
                SDebug.printStackTrace(cme);
            }
            
            throw new InServiceUpgradeError(cme.getMessage());
        }
    }
    
    /**
     * Creates a <code>ConnectionConverter</code> for the master node, <br>
     * keeping its current connection type, if none exists yet
     */
    private void createSrcConnConvModel()
    {
        INetElement ne = masterNode.getNetElement();
        
        // When a new protect span already touches the master node, its converter exists and
        // nothing happens. Otherwise the master still gets a converter that keeps its current
        // connection type, so it can carry the model that records the upgrade state and the
        // temporary circuit IDs.
        if (!connConverters.containsKey(new Integer(ne.getNodeId())))
        {
            if (dbg.on())
            {
                debug("createSrcConnConvModel: creating SRC Conn Conv, connType => " +
                    EnumStrings.getString(IConnectionType.class, masterNode.getConnectionType()));
            }
            
            ConnectionConverter createConv = 
                new ConnectionConverter(ne, masterNode.getConnectionType());
            connConverters.put(new Integer(ne.getNodeId()), createConv);
        }
    }
    
    /**
     * Finds all nodes that must have their connections converted to UPSR. <br>
     * An unprotected HO circuit must be copied with a new CCAT circuit to <br>
     * convert the connections to the new protect path, whereas for the <br> 
     * unprot LO ckts, both the src and dst node connections must be converted <br>
     * to UPSR
     *
     * @param newLinks A list of new protect links to create
     */
    private void createConnectionOperators(Collection newLinks)
    {
        if (dbg.on())
            debug("createConnectionOperators: start");
        
        INetElement src = null, dst = null;
        ConnectionConverter createConv = null;
        ConnectionCreator createCon = null;
        
        // Example: old circuit A to B, protect path A to X to B. Span A→X gives A's converter the
        // span and X's creator a src link span; span X→B gives X's creator a dst link span and B's
        // converter the span. The result is one creator for X holding both spans and converters
        // for A and B.
        for (Iterator itr = newLinks.iterator(); itr.hasNext();)
        {
            NetLinkSpan span = (NetLinkSpan) itr.next();
            src = span.getLink().getSrc();
            dst = span.getLink().getDst();
            
            // Each end of a span is handled on its own: an end off the circuit gets a creator, an
            // end on the circuit gets a converter that collects every span touching that node.
            if (!allCktNetElems.contains(src))
            {
                createCon = (ConnectionCreator) connCreators.get(new Integer(src.getNodeId()));
                
                if (createCon == null)
                {
                    // A later span leaving the same node replaces the stored dst link span, so a
                    // creator holds just one incoming and one outgoing span.
                    createCon = new ConnectionCreator(src);
                    createCon.setDstLinkSpan(span);
                    connCreators.put(new Integer(src.getNodeId()), createCon);
                }
                else
                {
                    createCon.setDstLinkSpan(span);
                }
            }
            else	// existing node on ckt
            {
                createConv = (ConnectionConverter) connConverters.get(new Integer(src.getNodeId()));
                
                if (createConv == null)
                {
                    createConv = new ConnectionConverter(src);
                    createConv.addLinkSpan(span);
                    connConverters.put(new Integer(src.getNodeId()), createConv);
                }
                else
                {
                    createConv.addLinkSpan(span);
                }
            }
            
            if (!allCktNetElems.contains(dst))	// not on the circuit
            {
                createCon = (ConnectionCreator) connCreators.get(new Integer(dst.getNodeId()));
                
                if (createCon == null)
                {
                    createCon = new ConnectionCreator(dst);
                    createCon.setSrcLinkSpan(span);
                    connCreators.put(new Integer(dst.getNodeId()), createCon);
                }
                else
                {
                    createCon.setSrcLinkSpan(span);
                }
            }
            else	// existing node on ckt
            {
                createConv = (ConnectionConverter) connConverters.get(new Integer(dst.getNodeId()));
                
                if (createConv == null)
                {
                    createConv = new ConnectionConverter(dst);
                    createConv.addLinkSpan(span);
                    connConverters.put(new Integer(dst.getNodeId()), createConv);
                }
                else
                {
                    createConv.addLinkSpan(span);
                }
            }
        }
        
        if (dbg.on())
        {
            dbg.println("createConnectionOperators: ConnectionCreators =>");
            for (Iterator i = connCreators.values().iterator(); i.hasNext();)
            {
                ConnectionCreator cre = (ConnectionCreator) i.next();
                dbg.println(cre.prettyString());
            }
            
            dbg.println("createConnectionOperators: ConnectionConverters =>");
            for (Iterator i = connConverters.values().iterator(); i.hasNext();)
            {
                ConnectionConverter con = (ConnectionConverter) i.next();
                dbg.println(con.prettyString());
            }
        }
    }
    
    /**
     * Collects the spans pre-routed by the user on the circuit, which <br>
     * describe the protect path for the manual routing case.<b>
     * 
     * @return a Linked List with link spans describing the protect path
     */
    private LinkedList findAlternatePathFromCircuit() throws InServiceUpgradeError
    {
        if (dbg.on())
            debug("findAlternatePathFromCircuit: Retrieving manually routed spans from circuit");
        
        LinkedList altPath = new LinkedList();
        
        // setCircuitSpans moves the pre-routed spans off the circuit into routedCktSpans, and
        // setCircuitNodes fills allCktNetElems, which createConnectionOperators needs next.
        setCircuitSpans();
        setCircuitNodes();
        
        Iterator itr = getRoutedCircuitSpans().iterator();
        
        while (itr.hasNext())
        {
            NetCircuitSpan cSpan = (NetCircuitSpan) itr.next();
            // Each stored circuit span is turned back into its net link span, the form that
            // createConnectionOperators and the tunnel path read.
            altPath.add(cSpan.getNetLinkSpan());
        }
        
        return altPath;
    }
    
    /**
     * Sets up the circuit spans and nodes after the protect path has <br>
     * been added to the circuit for the auto-routing case.<b>
     */
    private void findAlternatePath() throws InServiceUpgradeError
    {
        if (dbg.on())
            debug("findAlternatePath: Starting alternate path calculation");
        
        // Only sets up circuit spans and nodes for the following steps; the protect spans
        // themselves were added to the circuit by calculateAlternatePath.
        setCircuitSpans();
        setCircuitNodes();
        
        if (dbg.on())
            debug("findAlternatePath: Completed alternate path calculation");
    }
    
    /**
     * Adds the alternate spans of the given segments to the circuit, skipping <br>
     * stretches that run over spans already UPSR on the circuit, and returns <br>
     * the new link spans
     */
    private Collection getAlternateLinkSpans(LinkedList pSegs)
    {
        for (Iterator prot = pSegs.iterator(); prot.hasNext();)
        {
            PathSegment segment = (PathSegment)prot.next();
            
            // Path-protected segments: their alternate spans are added, except for the stretches
            // between the ends of runs of primary spans that are already UPSR on the circuit.
            if (segment.isPathProtected())
            {
                if (dbg.on())
                {
                    debug("getAlternateLinkSpans: found path protected segment");
                    debug("getAlternateLinkSpans: => " + segment.prettyString());
                }
                
                // let's sort out which primary links are common to the old ckt
                
                List grpLinkSpans = new LinkedList();
                // singleGroup collects the end nodes of one run of consecutive primary spans whose
                // circuit span is UPSR; a missing or non-UPSR circuit span ends the run and starts
                // a new list.
                LinkedList singleGroup = new LinkedList();
                boolean newGrp = true;
                
                for (Iterator segItr = segment.getPrimary().iterator(); segItr.hasNext();)
                {
                    NetLinkSpan span = (NetLinkSpan) segItr.next();
                    
                    NetCircuitSpan cSpan = (NetCircuitSpan) (cktInUpgrade.getCircuitSpanFromNetLink
                        (span.getLink()));
                    
                    if ((cSpan == null) || (!cSpan.isUpsr()))
                    {
                        newGrp = true;
                        singleGroup = new LinkedList();
                        continue;
                    }
                    else
                    {
                        if (newGrp)
                        {
                            grpLinkSpans.add(singleGroup);
                            newGrp = false;
                        }
                        
                        // use a grp netlinkspans as this is unique
                        if (singleGroup.isEmpty())
                            singleGroup.add(0, cSpan.getLink().getSrc());
                        
                        // add(1, …) inserts at index 1, so the first source stays at index 0 and
                        // the latest dst moves to index 1. Run A→B, B→C, C→D gives [A,B], then
                        // [A,C,B], then [A,D,C,B].
                        singleGroup.add(1, cSpan.getLink().getDst());
                    }
                }
                
                // All runs are flattened in order into comNodes. For the run above comNodes is
                // [A,D,C,B], so A sits at even index 0 and D at odd index 1, the run's outer ends.
                LinkedList comNodes = new LinkedList();
                
                if (!grpLinkSpans.isEmpty())
                {
                    Iterator grpLinks = grpLinkSpans.iterator();
                    
                    while (grpLinks.hasNext())
                    {
                        List grp = (List) grpLinks.next();
                        
                        for (Iterator spItr = grp.iterator(); spItr.hasNext();)
                        {
                            INetElement ne = (INetElement) spItr.next();
                            comNodes.add(ne);
                        }
                    }
                }
                
                boolean add = true;
                
                for (Iterator itr = segment.getAlternate().iterator(); itr.hasNext();)
                {
                    NetLinkSpan span = (NetLinkSpan) itr.next();
                    
                    // With no UPSR run on the primary, every alternate span is added.
                    if (comNodes.isEmpty())
                    {
                        newLinkSpans.add(span);
                        
                        try
                        {
                            cktInUpgrade.addCircuitSpan(span);
                        }
                        catch (NoRoute ne)
                        {
                            if (dbg.on())
                                debug("NoRoute Exception");
                        }
                        
                        continue;
                    }
                    
                    // intermediate links are common, check ends
                    if ((comNodes.contains(span.getLink().getSrc())) &&
                        (comNodes.indexOf(span.getLink().getSrc()) % 2 == 0))
                    {
                        // An alternate span leaving a node at an even index is skipped; if its far
                        // end is off every run, add turns false and the spans after it are skipped
                        // too. Example with comNodes [A,B]: A→X is skipped and sets add false, X→B
                        // is skipped and sets add true again, so neither is added.
                        if (!comNodes.contains(span.getLink().getDst()))
                            add = false;
                        
                        continue;
                    }
                    else if ((comNodes.contains(span.getLink().getDst())) && 
                        (comNodes.indexOf(span.getLink().getDst()) % 2 == 1))
                    {
                        if (add == false)
                            add = true;
                        
                        continue;
                    }
                    // we can add
                    else
                    {
                        // Spans outside any run are added unless a skipped stretch is still open.
                        if (!add)
                            continue;
                        
                        newLinkSpans.add(span);
                        
                        try
                        {
                            cktInUpgrade.addCircuitSpan(span);
                        }
                        catch (NoRoute ne)
                        {
                            if (dbg.on())
                                debug("NoRoute Exception");
                        }
                    }
                }
            }
            else if (segment.isLineProtected())
            {
                if (dbg.on())
                {
                    debug("getAlternateLinkSpans: ignoring line protected segment");
                    debug("getAlternateLinkSpans: => " + segment.prettyString());
                }
                
                // ignore line protected segments
                continue;
            }
            // unprot segment for lots, only get these added to main ckt
            else if ((cktInUpgrade.getCircuitType() == 3) ||
                (cktInUpgrade.getCircuitType() == 6))
            {
                if (dbg.on())
                    debug("getAlternateLinkSpans: found unprotected path for LOT");
                
                // For tunnel types the route comes back as unprotected segments, and all their
                // primary spans become the new spans.
                for (Iterator itr = segment.getPrimary().iterator(); itr.hasNext();)
                {
                    NetLinkSpan span = (NetLinkSpan) itr.next();
                    
                    newLinkSpans.add(span);
                    
                    try
                    {
                        cktInUpgrade.addCircuitSpan(span);
                    }
                    catch (NoRoute ne)
                    {
                        if (dbg.on())
                            debug("NoRoute Exception");
                    }
                }
                
                continue;
            }
            else
            {
                // Any other unprotected segment is only logged and adds no spans.
                debug("getAlternateLinkSpans: WARNING found unexpected unprotected path segment");
            }
        }
        return newLinkSpans;
    }
    
    /**
     * Performs the following checks on the selected circuit: <br>
     * <ul>
     * <li>Circuit state and type
     *   <li>Monitor, loopback, diagnostic, intranode, port group and MXPN circuits
     *   <li>Sources and drops on different nodes, ADM card end points
     *     <li>Protection and partial DRI status
     *       <li>ISTU feature on all nodes
     *         <li>Pre-routed spans for manual routing
     *         </ul>
     *
     * @throws InServiceUpgradeError if an error occured sanity checking the ckt
     */
    private void sanityCheckCircuit() throws InServiceUpgradeError
    {
        // circuit state
        if ((cktInUpgrade.getState() != 1) &&
            (cktInUpgrade.getState() != 11) &&
            (cktInUpgrade.getState() != 5))
        {
            if (dbg.on())
                debug("sanityCheckCircuit: circuit is not active");
            
            throw new InServiceUpgradeError("The circuit must be in the ACTIVE state.");
        }
        
        // The ring term is fetched before any check that uses it, and later messages, including
        // doAction's success text, reuse it.
        UPSR_TERM = NetCircuitNode.getTDMTerminology(null).getRingTerms(0);
        
        // circuit type
        
        if ((cktInUpgrade.getCircuitType() != 1) &&
            (cktInUpgrade.getCircuitType() != 2) &&
            (cktInUpgrade.getCircuitType() != 3) &&
            (cktInUpgrade.getCircuitType() != 4) &&
            (cktInUpgrade.getCircuitType() != 5) &&
            (cktInUpgrade.getCircuitType() != 6))
        {
            if (dbg.on())
            {
                debug("sanityCheckCircuit: circuit type unsupported => " +
                    EnumStrings.getString(ICircuitType.class, 
                    cktInUpgrade.getCircuitType()));
            }
            
            throw new InServiceUpgradeError("The circuit type " + 
                (cktInUpgrade.isStitchedEthernet() ? "ETHERGROUP" :
                    EnumStrings.getString(ICircuitType.class, cktInUpgrade.getCircuitType())) +
                    " is not supported.");
        }
        
        if (cktInUpgrade.isMonitorCircuit())
        {
            throw new InServiceUpgradeError("Monitor circuits cannot be upgraded to " +
                 UPSR_TERM + ".");
        }
        
        if (cktInUpgrade.hasLoopback() || cktInUpgrade.hasXcLoopback())
        {
            throw new InServiceUpgradeError("Circuits in loopback cannot be upgraded to " + 
                UPSR_TERM + ".");
        }
        
        if (cktInUpgrade.isDiag())
        {
            throw new InServiceUpgradeError("Diagnostic circuits cannot be upgraded to " + 
                UPSR_TERM + ".");
        }
        
        // A circuit with a single node has no span to protect and is refused.
        if (cktInUpgrade.getCircuitNodes().size() == 1)
        {
            throw new InServiceUpgradeError("Intranode circuits cannot be upgraded to " +
                UPSR_TERM + ".");
        }
        
        // Only LO circuit types are cast to LoCcatCircuit; among those, any with a non-null
        // useLAP() is refused.
        if (cktInUpgrade.getCircuitTypeObj().isLoCircuitType())
        {
            if (((LoCcatCircuit) cktInUpgrade).useLAP() != null)
            {
                String logVtTerms = NetCircuitNode.getTDMTerminology(null).
                    getGeneralTerms(6);
                
                throw new InServiceUpgradeError(
                    "Circuits using a " + logVtTerms + " end point cannot be " +
                    "upgraded to " + UPSR_TERM + ".");
            }
        }
        
        if (!PortGrouping.getCircuitsInPortGroup(cktInUpgrade).isEmpty())
        {
            throw new InServiceUpgradeError("Circuits in a port group cannot be " + 
                "upgraded to " + UPSR_TERM + " .");
        }
        
        // are the sources and drops on the same NE (STS loop circuits)
        if ((cktInUpgrade.getSources().size() == 1) && 
            (cktInUpgrade.getDrops().size() == 1) &&
            (cktInUpgrade.getPrimarySource().getNetElement() == 
                cktInUpgrade.getPrimaryDrop().getNetElement()))
        {
            throw new InServiceUpgradeError("STS circuits that are routed around the ring" + 
                " cannot be upgraded to " + UPSR_TERM + ".");
        }
        
        if (cktInUpgrade.hasMxpn())
        {
            throw new InServiceUpgradeError("Circuits having multiple cross-connects in a single node" +
                " cannot be upgraded to " + UPSR_TERM + ".");
        }
        
        // 2 sources are only allowed on the same node
        if (cktInUpgrade.getSources().size() == 2)
        {
            // With exactly two sources both must be on one node; other source counts are not
            // checked here.
            NetCircuitEnd src1 = (NetCircuitEnd) cktInUpgrade.getSources().get(0);
            NetCircuitEnd src2 = (NetCircuitEnd) cktInUpgrade.getSources().get(1);
            
            if (src1.getNodeId() != src2.getNodeId())
            {
                if (dbg.on())
                    debug("sanityCheckCircuit: unsupported circuit type => 2 sources on different nodes");
                
                throw new InServiceUpgradeError("The circuit contains two sources on" + 
                    " different nodes. An upgrade of an unprotected circuit to an open-ended " +
                    UPSR_TERM + " circuit is not supported.");
            }
        }
        
        // OTP4DClient records whether the end being checked sits on an ADM card; the card check
        // only runs when that end's net element provides STS_OVER_MSTP_ADM.
        boolean OTP4DClient = false;
        
        // check whether the circuit originates on an ADM card
        if (srcNetElem.getNodeModel().provides(Feature.STS_OVER_MSTP_ADM))
        {
            List sources = cktInUpgrade.getSources();
            Iterator sItr = sources.iterator();
            
            while (sItr.hasNext())
            {
                INetCircuitEnd src = (INetCircuitEnd) sItr.next();
                try
                {
                    // A missing module model is ignored and ObjNotFound is only traced, so that
                    // end passes the check.
                    IModuleModel modMdl = src.getEntityModel().getModuleModel();
                    if (modMdl != null)
                    {
                        if (modMdl instanceof IDwdmModuleModel)
                        {
                            IDwdmModuleModel dModel = (IDwdmModuleModel) modMdl;
                            OTP4DClient = dModel.isADMCard();
                        }
                    }
                }
                catch (ObjNotFound ex)
                {
                    if (dbg.on())
                        SDebug.printStackTrace(ex);
                }
                if (OTP4DClient)
                {
                    throw new InServiceUpgradeError("Unprotected to " + UPSR_TERM +
                        " conversion is not supported on circuits originating from " +
                        "ADM-10G cards.");
                }
            }
        }
        
        // Reset between the source and drop checks so the drop check starts from false.
        OTP4DClient = false;
        // check whether the circuit terminates on an ADM card
        if (dstNetElem.getNodeModel().provides(Feature.STS_OVER_MSTP_ADM))
        {
            List drops = cktInUpgrade.getDrops();
            Iterator dItr = drops.iterator();
            
            while (dItr.hasNext())
            {
                INetCircuitEnd drop = (INetCircuitEnd) dItr.next();
                try
                {
                    IModuleModel modMdl = drop.getEntityModel().getModuleModel();
                    if (modMdl != null)
                    {
                        if (modMdl instanceof IDwdmModuleModel)
                        {
                            IDwdmModuleModel dModel = (IDwdmModuleModel) modMdl;
                            OTP4DClient = dModel.isADMCard();
                        }
                    }
                }
                catch (ObjNotFound ex)
                {
                    if (dbg.on())
                        SDebug.printStackTrace(ex);
                }
                if (OTP4DClient)
                {
                    throw new InServiceUpgradeError("Unprotected to " + UPSR_TERM +
                        " conversion is not supported on circuits terminating on" +
                        " ADM-10G cards.");
                }
            }
        }
        
        // any circuits with more than 1 drop
        if (cktInUpgrade.getDrops().size() > 1)	
        {
            // if dst nodes are on different netelements, do not allow the ugrade
            
            NetCircuitDropInfo dst0 = (NetCircuitDropInfo) cktInUpgrade.getDrops().get(0);
            
            // Each drop is compared with the first; a single drop on another node refuses the
            // upgrade.
            for (int i = 1; i < cktInUpgrade.getDrops().size(); i++)
            {
                NetCircuitDropInfo drpDst = (NetCircuitDropInfo) cktInUpgrade.getDrops().get(i);
                
                if (dst0.getNodeId() != drpDst.getNodeId())
                {
                    if (dbg.on())
                        debug("sanityCheckCircuit: unsupported circuit type => 2 drops on " + 
                            "different nodes");
                    
                    throw new InServiceUpgradeError("An upgrade is not supported because" + 
                        " the circuit contains drops on different nodes.");
                }
            }
        }
        
        if (!cktInUpgrade.getXmCircuitEnds().isEmpty())
        {
            throw new InServiceUpgradeError("This " + 
                CircuitType.getCircuitType(cktInUpgrade.getCircuitType()) + 
                " circuit cannot be upgraded.");
        }
        
        // check if the ckt is already protected
        if (cktInUpgrade.isCircuitProtected())
        {
            // An already protected circuit passes only in state 11, where an earlier conversion is
            // being resumed; its existing conversion models are turned into converters and
            // cancelled here.
            if (cktInUpgrade.getState() != 11)
            {
                if (dbg.on())
                    debug("sanityCheckCircuit: circuit already protected");
                
                throw new InServiceUpgradeError("The circuit is already protected.");
            }
            else
            {
                getConnConvModels();
                cancelConnConvModels();
            }
        }
        
        // no partial DRI circuits supported
        Iterator itr = cktInUpgrade.getCircuitSpans().iterator();
        
        // Any span in state 4 on both ends with its DRI flag set refuses the upgrade.
        while (itr.hasNext())
        {
            NetCircuitSpan span = (NetCircuitSpan) itr.next();
            
            if ((span.getSrcState() == 4) && 
                (span.getDstState() == 4) &&
                span.getDri())
            {
                throw new InServiceUpgradeError("Partial DRI circuits cannot be upgraded to " + 
                    UPSR_TERM + " .");
            }
        }
        
        // check the dri status of the nodes on the circuit
        // partial dri status on a node is considered an error
        itr = cktInUpgrade.getCircuitNodes().iterator();
        
        while (itr.hasNext())
        {
            NetCircuitNode cNode = (NetCircuitNode) itr.next();
            
            int driType = cNode.getDriNodeTypeFromModelLayer();
            
            if ((driType == 1) || (driType == 2))
            {
                throw new InServiceUpgradeError("Partial DRI circuits cannot be upgraded to " +
                    UPSR_TERM + ".");
            }
        }
        
        // Host names of nodes lacking the ISTU feature are collected one per line, so the message
        // lists all of them at once instead of only the first.
        String nodes = "";
        
        // ISTU Feature required on all nodes
        for (Iterator i = cktInUpgrade.getCircuitNodes().iterator(); i.hasNext();)
        {
            INetCircuitNode ncn = (INetCircuitNode) i.next();
            if (ncn.getNodeModel().provides(Feature.ISTU))
            {
                if (dbg.on())
                    debug("sanityCheckCircuit: ISTU feature supported on " + 
                        ncn.getNetElement().getHostName());
            }
            else
            {
                if (dbg.on())
                    debug("sanityCheckCircuit: ISTU feature NOT supported on " + 
                        ncn.getNetElement().getHostName());
                
                nodes += (ncn.getNetElement().getHostName() + "\n");
            }
        }
        
        if (nodes.length() > 0)
        {
            throw new InServiceUpgradeError("The circuit cannot be upgraded because the" + 
                " in-service topology upgrade feature is not supported on the following nodes: \n" +
                nodes);
        }
        
        // Manual routing needs at least one span with state 2 on both ends, then the circuit's
        // manual routing and general sanity checks; automatic routing skips all of these.
        if (!autoRoute)
        {
            boolean selected = false;
            
            // at least one span selected
            for (itr = cktInUpgrade.getCircuitSpans().iterator(); itr.hasNext();)
            {
                NetCircuitSpan span = (NetCircuitSpan) itr.next();
                if ((span.getSrcState() == 2) &&
                    (span.getDstState() == 2))
                {
                    if (dbg.on())
                    {
                        debug("sanityCheckCircuit: found ROUTED span " + 
                            span.prettyString());
                    }
                    selected = true;
                }
            }
            
            if (!selected)
            {
                throw new InServiceUpgradeError("The protect path is not fully specified.");
            }
            
            try
            {
                cktInUpgrade.sanityCheckManualRouting();
                cktInUpgrade.sanityCheck();
            }
            catch (SanityCheckFailed sfe)
            {
                throw new InServiceUpgradeError(sfe.getMessage());
            }
        }
    }
    
    /**
     * Sorts the circuit spans: pre-routed spans are stored and removed <br>
     * from the circuit, active spans and their links are recorded.
     */
    private void setCircuitSpans()
    {
         //create a collection of  circuit spans
        Iterator itr = cktInUpgrade.getCircuitSpans().iterator();
        while (itr.hasNext())
        {
            NetCircuitSpan span  = (NetCircuitSpan) itr.next();
            
            if (dbg.on())
                debug("setCircuitSpans:     " + span.prettyString());

           /**
            * Check if the spans are pre routed. This will be the protection path
            * for the unprotected ckt
            */
            if (span.getSrcState() == 2)
            {
                // Spans with state 2 on both ends are taken off the circuit and kept, so they
                // never count as active. A span with only its source end in state 2 falls through
                // to the check below.
                if (span.getDstState() == 2)
                {
                    
                    //we need to store these spans
                    routedCktSpans.add(span);
                    //delete it
                    cktInUpgrade.deleteCircuitSpan(span.getNetLinkSpan());
                    continue;
                }
            }
            
            if ((span.getSrcState() == 4 ) && (span.getDstState() == 4 ))
            {
                activeCktSpans.add(span);
                allCktLinks.add(span.getLink());
                // Both directions of the span's link are recorded.
                allCktLinks.add(span.getReverseLink_2());
            }
        }
    }
        
    /**
     * Records the net elements of the circuit nodes in node state 2, 3 or 4.
     */
    
    private void setCircuitNodes()
    {
        List cnodes = cktInUpgrade.getCircuitNodes();
        Iterator itr = cnodes.iterator(); 
        
        while (itr.hasNext())
        {
            NetCircuitNode node = (NetCircuitNode) itr.next();
            
            // Nodes in any other state are left out, so createConnectionOperators treats them as
            // off the circuit and gives them a creator.
            if (((node.getState()  == 2 )) ||
                ((node.getState()  == 3)) ||
                ((node.getState()  == 4)))
            {
                allCktNetElems.add(node.getNetElement());
                
                if (dbg.on())
                    debug("setCircuitNodes: added ckt node => " + node.getName());
            }
        }
    }
    
    /**
     * Returns the pre-routed spans stored by setCircuitSpans
     */
    
    private Collection getRoutedCircuitSpans()
    {
        // Returns the live list, which dispose clears.
        return routedCktSpans;
    }

    /**
     * Maps each NetCircuitSpan to its link, keeping order. The result is a LinkedList, which the
     * getOrderedCircuitNetLinks casts depend on.
     */
    private List getLinksFromSpans(List spanList)
    {
        List links = new LinkedList();
        Iterator itr = spanList.iterator();
        
        while (itr.hasNext())
        {
            NetCircuitSpan span = (NetCircuitSpan) itr.next();
            INetLink link = span.getLink();
            links.add(link);
        }
        
        return links;
    }
    
    /**
     * Maps each NetCircuitSpan to its net link span, keeping order; calculateAlternatePath uses
     * the result to take the circuit's own spans out of the required set.
     */
    private LinkedList getNetLinkSpansFromNetCircuitSpans(List spanList)
    {
        LinkedList netLinkSpanList = new LinkedList();
        Iterator itr = spanList.iterator();
        
        while (itr.hasNext())
        {
            NetCircuitSpan span = (NetCircuitSpan) itr.next();
            INetLinkSpan ns = span.getNetLinkSpan();
            netLinkSpanList.add(ns);
        }
        
        return netLinkSpanList;
    }
    
    /**
     * Links of the upgraded circuit in the order getOrderedNodeAndSpanList gives them, with no
     * start or end node passed; they are the base exclusion list for both HO/LO and tunnel
     * routing.
     */
    private LinkedList getOrderedCircuitNetLinks()
    {
        List orderedNodes = new LinkedList();
        LinkedList orderedLinkSpans = new LinkedList();
        
        cktInUpgrade.getOrderedNodeAndSpanList(null, null, orderedNodes, orderedLinkSpans);
        
        if (dbg.on())
            debug("getOrderedCircuitNetLinks: Circuit contains " + orderedNodes.size() + " nodes");

        LinkedList orderedLinks = (LinkedList) getLinksFromSpans(orderedLinkSpans);
        
        if (dbg.on())
        {
            debug("getOrderedCircuitNetLinks: Ordered Links => ");
            Iterator it = orderedLinks.iterator();
            
            while (it.hasNext())
            {
                INetLink s = (INetLink) it.next();
                debug("getOrderedCircuitNetLinks:     " + s.prettyString());
            }
        }
        
        return orderedLinks;
    }
    
    /**
     * Same for another circuit, such as a tunnel link's circuit; a null circuit gives an empty
     * list.
     */
    private LinkedList getOrderedCircuitNetLinks(INetCircuit ckt)
    {
        LinkedList orderedLinks = new LinkedList();
        
        if (ckt == null)
            return orderedLinks;
        
        List orderedNodes = new LinkedList();
        LinkedList orderedLinkSpans = new LinkedList();
        
        ((NetCcatCircuit) ckt).getOrderedNodeAndSpanList(null, null, orderedNodes, orderedLinkSpans);
        
        if (dbg.on())
            debug("getOrderedCircuitNetLinks: Circuit" + ckt.getCircuitName() + " contains " + 
                orderedNodes.size() + " nodes");
        
        orderedLinks = (LinkedList) getLinksFromSpans(orderedLinkSpans);
        
        if (dbg.on())
        {
            debug("getOrderedCircuitNetLinks: Ordered Links => ");
            Iterator it = orderedLinks.iterator();
            
            while (it.hasNext())
            {
                INetLink s = (INetLink) it.next();
                debug("getOrderedCircuitNetLinks:     " + s.prettyString());
            }
        }
        
        return orderedLinks;
    }

    /**
     * Writes source, destination, required spans, exclusions, tunnel and protection flags and
     * circuit attributes into the manager's prefs and returns that same object. Each call
     * overwrites what the previous call set.
     */
    private RoutePrefs computeRoutePrefs(INetElement src, INetElement dst, List reqLinks, 
       List reqNodes, List excLinks, List excNodes)
    {
        if (dbg.on())
            debug("computeRoutePrefs: computing route prefs from " + src.getHostName() + 
                " to " + dst.getHostName());
        
        prefs.setSrc(src);
        prefs.setDst(dst);
        // reqLinks replaces the required span set; calculateAlternatePath and computeLOTRoutePrefs
        // both pass an empty list.
        prefs.setRequiredSpans(reqLinks);
        
        if (dbg.on())
        {
            Iterator itr = reqLinks.iterator();
            
            debug("computeRoutePrefs: required spans => ");
            
            while (itr.hasNext())
            {
                INetLinkSpan span = (INetLinkSpan) itr.next();
                debug("computeRoutePrefs:     " + span.prettyString());
            }
        }
        
        // LO tunnel circuits are routed as tunnels
        if (cktInUpgrade.getCircuitType() == 3 ||
            cktInUpgrade.getCircuitType() == 6)
        {
            // Types 3 and 6 get tunnel routing with path protection 2; all others get path
            // protection 1, which calculateAlternatePath overrides to 2 after this returns.
            prefs.setTunnel(true);
            prefs.setPathProt(2);
        }
        else
        {
            prefs.setTunnel(false);
            prefs.setPathProt(1);
        } 
        
        try
        {
            // Excluded links and nodes go into one entity list. An ObjDuplicate thrown while
            // setting the entity lists is only logged and the method carries on.
            List exclsList = new LinkedList();
            exclsList.addAll(excLinks);
            exclsList.addAll(excNodes);
            
            if (dbg.on())
            {
                debug("computeRoutePrefs: Excluded links => ");
                Iterator itr = excLinks.iterator();
                
                while (itr.hasNext())
                {
                    INetLink link = (INetLink) itr.next();
                    debug("computeRoutePrefs:    " + link.prettyString());
                }
                
                debug("computeRoutePrefs: Excluded nodes => ");
                itr = excNodes.iterator();
                
                while (itr.hasNext())
                {
                    INetElement ne = (INetElement) itr.next();
                    debug("computeRoutePrefs:    " + ne.prettyString());
                }
                
                debug("computeRoutePrefs: Required links => ");
                itr = reqNodes.iterator();
                
                while (itr.hasNext())
                {
                    INetLink link = (INetLink) itr.next();
                    debug("computeRoutePrefs:    " + link.prettyString());
                }
            }
            
            // reqNodes becomes the required entity list; computeLOTRoutePrefs passes the protect
            // path links through it.
            prefs.setExcEntityList(exclsList);
            prefs.setReqEntityList(reqNodes);
        }
        catch (ObjDuplicate e)
        {
            if (dbg.on())
            {
                debug("computeRoutePrefs: ObjDuplicate exception => " + e.getMessage());
            }
        }
        
        // Circuit size, type, direction and SLA are copied from the circuit, and the path-only
        // flag is cleared.
        prefs.setCircuitSize(cktInUpgrade.getCircuitSize());
        prefs.setCircuitType(cktInUpgrade.getCircuitType());
        prefs.setPathOnly(false);
        prefs.setDir(cktInUpgrade.getCircuitDir()); 
        prefs.setSla(cktInUpgrade.getSla());
        
        return prefs;
    }
    
    private RoutePrefs computeLOTRoutePrefs(List alternatePath) throws InServiceUpgradeError
    {
        // All current circuit links are excluded; nodes are excluded only when nodal diversity is
        // chosen.
        LinkedList excLinks = getOrderedCircuitNetLinks();
        List excNodes = new LinkedList();
        
        if (dbg.on())
            debug("computeLOTRoutePrefs: computing route prefs for LOT");
        
        // if nodal diversity required
        
        if (prefs.getDiversityOption() == 1)
        {
            if (dbg.on())
                debug("computeLOTRoutePrefs: Nodal diversity required, calculating exclude nodes list");
            
            List orderedNodes = new LinkedList();
            LinkedList orderedLinkSpans = new LinkedList();
            
            cktInUpgrade.getOrderedNodeAndSpanList(null, null, orderedNodes, orderedLinkSpans);
            
            Iterator cNodesIt = orderedNodes.iterator();
            
            while (cNodesIt.hasNext())
            {
                NetCircuitNode cNode = (NetCircuitNode) cNodesIt.next();
                excNodes.add(cNode.getNetElement());
            }
            
            // The circuit ends stay allowed so the tunnel can start and end on them. Example:
            // ordered nodes S, M, D give the exclusion list [M].
            excNodes.remove(srcNetElem);
            excNodes.remove(dstNetElem);
        }
        
        return computeRoutePrefs(srcNetElem, dstNetElem, new LinkedList(), 
            alternatePath, excLinks, excNodes);
    }
    
    /**
     * Disposes this upgrade mgr, by clearing the circuit operation and collections
     */
    private void dispose()
    {
        // Safe to reach more than once: the disposed flag makes every call after the first return
        // at once.
        if (disposed)
            return;
        
        if (dbg.on())
            debug("dispose: disposing ISTU object");
        
        // Operation 0 ends the operation 5 that the constructor set on the circuit.
        cktInUpgrade.setCktOperation(0);
        
        connCreators.clear();
        connConverters.clear();
        allCktLinks.clear();
        allCktNetElems.clear();
        newLinkSpans.clear();
        activeCktSpans.clear();
        routedCktSpans.clear();
        
        disposed = true;
    }
    
    /**
     * Prints allCktLinks under the tag, and only when debugging is on.
     */
    private void printAllCircuits(String tag)
    {
        if (dbg.on())
        {
            debug(tag + ": all circuit links:");
            
            for (Iterator i = allCktLinks.iterator(); i.hasNext();)
            {
                INetLink link = (INetLink) i.next();
                debug(tag + ": => " + link.prettyString());
            }
        }
    }

    /**
     * Class that creates and keeps track of new connection creation models.<b>
     * It also keep tracks of the new circuits create for the protect path
     * <br>
     * On cancel, the circuits created for protection (if exist) <br>
     * are destroyed before the conn conv op is cancelled. <br>
     * See cancelUpgrade()
     *
     */
    
    class ConnectionCreator
    {
        /**
         * Temporary circuit built by create, or the existing circuit handed in when resuming.
         */
        private INetCircuit newCircuit;
        private INetElement ne;
        /**
         * Span entering this node on the protect path; the new circuit's source end is built from
         * its dst end.
         */
        private INetLinkSpan srcLinkSpan;
        /**
         * Span leaving this node on the protect path; the new circuit's drop is built from its
         * source end.
         */
        private INetLinkSpan dstLinkSpan;
        SDebug dbg;
        
        /**
         * Used while building a new upgrade; createConnectionOperators sets the spans afterwards.
         */
        public ConnectionCreator(INetElement ne)
        {
            this.dbg = new SDebug("ConnectionCreator_" + ne.getHostName());
            
            if (InServiceUpgradeMgr.dbg.on())
                dbg.set(true);
            
            if (dbg.on())
                dbg.println("creating new Connection Creator");
            
            this.ne = ne;
        }
        
        /**
         * Used when resuming: wraps an already provisioned temporary circuit, whose source node
         * fixes the net element. The link spans stay null, so create on this creator would stop
         * with an error.
         */
        public ConnectionCreator(INetCircuit ckt)
        {
            this.ne = ckt.getSrcCircuitNode().getNetElement();
            this.newCircuit = ckt;
            
            this.dbg = new SDebug("ConnectionCreator_" + ne.getHostName());
            
            if (InServiceUpgradeMgr.dbg.on())
                dbg.set(true);
            
            if (dbg.on())
                dbg.println("creating new Connection Creator");
            
        }
        
        public void setSrcLinkSpan(INetLinkSpan srcLink)
        {
            this.srcLinkSpan = srcLink;
            if (dbg.on())
                dbg.println("setSrcLinkSpan: NE " + ne.getHostName() + " => " + srcLink.prettyString());
        }
        
        public void setDstLinkSpan(INetLinkSpan dstLink)
        {
            this.dstLinkSpan = dstLink;
            if (dbg.on())
                dbg.println("setDstLinkSpan: NE " + ne.getHostName() + " => " + dstLink.prettyString());
        }
        
        /**
         * Creates the new circuit from the dst end point of the src link span <br>
         * to the src end point of the dst link span, and returns it
         * 
         * @return the newly created circuit object <code>INetCircuit</code>
         * 
         * @throws InServiceUpgradeError if a communication failure occured or any <br>
         * internal error occured
         */
        public INetCircuit create() throws InServiceUpgradeError
        {
            //create a circuit with the source being the dst end point of the srcLinkSpan
            
            if (srcLinkSpan == null || dstLinkSpan == null)
            {
                if (dbg.on())
                    debug("create: src/dst link span is null, aborting");
                
                throw new InServiceUpgradeError("The protect path is not fully specified.");
            }
            
            
            // Both spans must be set: a creator missing either one throws "protect path is not
            // fully specified" before this point.
            newCktCounter++;
            
            // Example: on node X with spans A→X and X→B, the source end uses X's entity index at
            // the dst of A→X with its dst HO number, and the drop uses X's entity index at the
            // source of X→B, so the circuit crosses only node X.
            NetCircuitEnd ep1 = new NetCircuitEnd(ne.getNodeId(), srcLinkSpan.getLink().getDstEntityIndex(),
                srcLinkSpan.getDstHoNum(), srcLinkSpan.getLoNum(), false);
            
            // The circuit is stored before the steps that can fail, so getNewCircuits returns it
            // and cancelUpgrade can destroy it even when provisioning fails.
            newCircuit = (NetCcatCircuit) NetCircuitFactory.newCircuit(createCircuitCreateInfo(), ep1);
            
            // Only the HO UPSR attributes are applied: reversion, SF and SD BER levels and
            // switching on PDI-P.
            ISelectorAttrsOpt selectorAttrs = connAttrs.getSelectorAttrsOpt();
            
            newCircuit.setUpsrSelectorAttributes(selectorAttrs.getHoUpsrAttributes().
                    getUpsrReversion(),
                selectorAttrs.getHoUpsrAttributes().getUpsrSfBerLevel(),
                selectorAttrs.getHoUpsrAttributes().getUpsrSdBerLevel(),
                selectorAttrs.getHoUpsrAttributes().getUpsrSwitchOnPdiP());
            
            NetCircuitEnd ep2 = new NetCircuitEnd(ne.getNodeId(), dstLinkSpan.getLink().
                getSrcEntityIndex(), dstLinkSpan.getSrcHoNum(), dstLinkSpan.getLoNum(), false);
            
            try
            {
                // The drop is added with default route prefs, then the circuit is sanity checked
                // and provisioned; each failure is wrapped in InServiceUpgradeError.
                newCircuit.addDrop(ep2, new RoutePrefs());
                newCircuit.sanityCheck();
                newCircuit.provision();
                
                if (dbg.on())
                {
                    debug("createNewCircuit: created new circuit " + newCircuit.getCircuitName() +
                        ", ckt ID => " + NetCircuit.prettyString(newCircuit.getCircuitId()));
                }
                
                return newCircuit;
            }
            catch (CTCUserException cte)
            {
                throw new InServiceUpgradeError(cte);
            }
            catch (CircuitDropOutstanding cdo)
            {
                throw new InServiceUpgradeError(cdo);
            }
            catch (SanityCheckFailed sfe)
            {
                throw new InServiceUpgradeError(sfe);
            }
            catch (ConnTypeUnsupported ce)
            {
                throw new InServiceUpgradeError(ce);
            }
            catch (IncorrectCircuitState ise)
            {
                throw new InServiceUpgradeError(ise);
            }
            catch (CircuitProvError cpe)
            {
                throw new InServiceUpgradeError(cpe);
            }
            catch (AnnotatedException ae)
            {
                throw new InServiceUpgradeError(ae);
            }
        }
        
        public INetCircuit getNewCircuit()
        {
            return newCircuit;
        }
        
        /**
         * Lists the net element, then each link span that is set.
         */
        public String prettyString()
        {
            String retVal = "NE => " + ne.getHostName() +
                "\n    " + ((srcLinkSpan != null) ? 
                srcLinkSpan.prettyString() + "\n" : "") +
                ((dstLinkSpan != null) ? dstLinkSpan.prettyString() + "\n" : "");
            
            return retVal;
        }
    }

    /**
     * Class that contains all the info for converting the connection on a ne
     *
     */
    class ConnectionConverter
    {
        INetElement ne;
        /**
         * Circuit node on ne. It stays null when ne has no node on the circuit or more than one.
         */
        NetCircuitNode cktNode;
        /**
         * Protect spans touching this node; addRoutedSpans adds them to the circuit when the model
         * is created.
         */
        List linkSpans;
        boolean isOnewayUpgrade;
        NetCircuit originalCkt;
        /**
         * IDs of the temporary circuits, filled only on the master node and stored in its
         * conversion model.
         */
        List newCktIdList;
        int originalConnType;
        /**
         * -1 means no type chosen yet; create then asks the node to calculate one.
         */
        int newConnType;
        boolean destroyOnCompletion;
        boolean isMasterNode;
        /**
         * Initial state written into the node's model: PENDING_CREATE on the master node,
         * PENDING_UPGRADE on every other node.
         */
        InServiceUpgradeState state;
        List newPathDefs;
        /**
         * Set by destroy; convert, cancel and addRoutedSpans then do nothing.
         */
        boolean destroyed = false;
        /**
         * True only on the master node; create then records the temporary circuit IDs.
         */
        boolean circuitSource = false;
        SDebug dbg;

        /**
         * The master check compares ne with the master node's net element, so masterNode must be
         * settled before any converter is built.
         */
        public ConnectionConverter(INetElement ne)
        {
            this.ne = ne;
            dbg = new SDebug("ConnectionConverter_" + ne.getHostName());
            
            if (InServiceUpgradeMgr.dbg.on())
                dbg.set(true);
            
            linkSpans = new LinkedList();
            newCktIdList = new LinkedList();
            newPathDefs = new LinkedList();
            newConnType = -1;
            
           /**
            * On the basis of ne get cktNode on this netElement
            */
            
            List ncNodes = cktInUpgrade.getCircuitNodeFromNE(ne);
            // Several nodes on ne leave cktNode null just as no node does; only the debug line
            // differs.
            if(ncNodes != null)
            {
                if(ncNodes.size() > 1)
                {
                    if (dbg.on())
                        dbg.println("Error!! UnprotToUPSR not supported on MXPN circuit");
                }
                else
                {
                    cktNode = (NetCircuitNode)ncNodes.get(0);
                }
            }
            else
            {
                cktNode = null;
            }

            originalConnType = cktNode.getConnectionType();
               
            if (ne.equals(masterNode.getNetElement()))
            {
                if (dbg.on())
                    dbg.println("creating new Connection Converter for Master Node");
                
                // the model on the master node is not destroyed on completion
                destroyOnCompletion = false;
                isMasterNode = true;
                state = InServiceUpgradeState.PENDING_CREATE;
                circuitSource = true;
            }
            else
            {
                if (dbg.on())
                    dbg.println("creating new Connection Converter");
                
                destroyOnCompletion = true;
                isMasterNode = false;
                state = InServiceUpgradeState.PENDING_UPGRADE;
            }
        }
        
        /**
         * Fixes the new connection type up front so create does not calculate it.
         */
        public ConnectionConverter(INetElement ne, int newConnType)
        {
            this(ne);
            this.newConnType = newConnType;
        }
        
        public void addLinkSpan(INetLinkSpan linkSpan)
        {
            if (dbg.on())
                dbg.println("addLinkSpan: " + linkSpan.prettyString());
            
            linkSpans.add(linkSpan);
        }
        
        public void create() throws CTCUserException
        {
            if (dbg.on())
                dbg.println("create: creating new Conn Conv Model for cktNode " + ne.getHostName());
            
            // A node that already holds a model, as on resume or on the second pass over the
            // source converter, is left alone and its spans are not added again.
            if (cktNode.getConnConvModel() != null)
            {
                if (dbg.on())
                    dbg.println("create: Conn Conv Model already exists");
                return;
            }
            
            // New spans are added to the circuit before the connection type and path defs are
            // worked out from the node.
            addRoutedSpans();
            
            // Only the master records temporary circuit IDs, so its converter must be created
            // after createConnCreationModels has built the circuits; doAction keeps that order.
            if (circuitSource)
            {
                for (Iterator itr = getNewCircuits().iterator(); itr.hasNext();)
                {
                    INetCircuit ckt = (INetCircuit) itr.next();
                    newCktIdList.add(ckt.getCircuitId());
                }
            }
            
            if (newConnType == -1)
            {
                newConnType = cktNode.calculateConnectionType();
            }
            
            // -1 after calculation means the node gave no usable type, which stops the upgrade
            // with a CTCUserException.
            if (newConnType == -1)
            {
                if (dbg.on())
                    dbg.println("create: Invalid new ConnType, quitting");
                
                throw new CTCUserException("The connection type on the node " + ne.getHostName() + 
                    " is invalid."); 
            }
            
            // use the current path list of the Ckt Node
            List oldPathDefs = cktNode.getPathList();
                
            try
            {
                // set the new paths
                newPathDefs = (LinkedList) getOrderedPathDefs(cktNode, newConnType, 
                    goReturnTrafficDir, dbg);
                
                if (dbg.on())
                {
                    dbg.println("create: " + ((goReturnTrafficDir)?"Go Return Path:":"Unidirectional Path:"));
                    dbg.println("create: Original Path List:");
                    
                    Iterator i = oldPathDefs.iterator();
                    
                    while (i.hasNext())
                    {
                        IPathDefModel pmdl = (IPathDefModel) i.next();
                        dbg.println("create:    path Def => " + cktNode.getOperator().prettyString(pmdl));
                    }
                    
                    dbg.println("create: New Path List:");
                    
                    for (i = newPathDefs.iterator(); i.hasNext();)
                    {
                        IPathDefModel pmdl = (IPathDefModel) i.next();
                        dbg.println("create:     path Def => " + 
                            cktNode.getOperator().prettyString(pmdl));
                    }
                }
                
                // Mode 0, this converter's state, the circuit IDs, both connection types, both
                // path lists, the attributes and both flags are handed to the node.
                createConnConvModel(cktNode, 0, state,
                    cktInUpgrade.getCircuitId(), newCktIdList, originalConnType, 
                    newConnType, oldPathDefs, newPathDefs, connAttrs, 
                    destroyOnCompletion, isMasterNode);
            }
            catch (CTCUserException bse)
            {
                if (dbg.on())
                    dbg.println("create: caught exception => " + bse.getMessage());
                
                // The two capacity exceptions get the node name before being rethrown;
                // handleFatalException later rethrows them unchanged, so the name reaches the
                // observer.
                if (((Object) bse) instanceof NoMoreVtCapableSts)
                {
                    ((NoMoreVtCapableSts) (Object) bse).setNodeName(cktNode.getName());
                }
                else if (((Object) bse) instanceof NoMoreLoCapableHo)
                {
                    ((NoMoreLoCapableHo) (Object) bse).setNodeName(cktNode.getName());
                }
                
                throw bse;
            }
        }
        
        /**
         * Asks the node's connection to build the conversion model, then flags the node as in
         * conversion. Four refusals become a CTCUserException with a user message; the other
         * exceptions are rethrown as they are.
         */
        private IConnectionConversionModel createConnConvModel(
            NetCircuitNode creatOnNETL,
            int mode,
            InServiceUpgradeState state,
            ICircuitId orgCktId,
            List tempCktIdList,
            int orgConnType,
            int newKindOfConn,
            List orgPathLinks,
            List newPathList, 
            IConnCreateAttrs attrs,
            boolean circuitSource,
            boolean isMasterNode
            ) throws Busy, PathListIncomplete,
            ConnectionInRoll, ConnectionInTopologyUpgrade, ConnectionInTestAccess,
            ConnectionInLoopback, TopologyUpgradeNotAllowed, CTCUserException
        {
            if (dbg.on())
                dbg.println(
                    "createConnConvModel: old conn type => " +
                    EnumStrings.getString(IConnectionType.class, orgConnType) +
                    ", new conn type => " +
                    EnumStrings.getString(IConnectionType.class, newKindOfConn) +
                    " for node " +
                    creatOnNETL.getName());
                
            IConnectionConversionModel newCCModel = null;
                
            try
            {
                newCCModel = creatOnNETL.getConn().createConnectionConversionModel(
                    newPathList,
                    mode,
                    orgCktId,
                    tempCktIdList,
                    newKindOfConn,
                    attrs,
                    state.value(),
                    circuitSource,
                    isMasterNode
                );
                
               /**
                  also set the in conn conv flag
               */
                creatOnNETL.setInConnectionConversion(true);
                // Both flags are set only after the model exists, so a refused creation leaves the
                // node unflagged.
                creatOnNETL.setCurrConversionStatus(true);
            }
            catch (Busy e)
            {
                throw e;
            }
            catch (PathListIncomplete e)
            {
                throw e;
            }
            catch (ConnectionInRoll e)
            {
                throw new CTCUserException(
                    "A circuit in a bridge and roll cannot be upgraded to UPSR/SNCP."
                );
            }
            catch (ConnectionInTopologyUpgrade e)
            {
                throw new CTCUserException(
                    "A circuit already in a topology upgrade cannot be upgraded to UPSR/SNCP."
                );
            }
            catch (ConnectionInTestAccess e)
            {
                throw new CTCUserException(
                    "A circuit in test access mode cannot be upgraded to UPSR/SNCP."
                );
            }
            catch (ConnectionInLoopback e)
            {
                throw new CTCUserException(
                    "A circuit in a loopback cannot be upgraded to UPSR/SNCP."
                );
            }
            catch (TopologyUpgradeNotAllowed e)
            {
                throw e;
            }
            catch (CTCUserException bse)
            {
                throw bse;
            }
            
            return newCCModel;
        }

        public void convert() throws InServiceUpgradeError
        {
            if (destroyed)
                return;
            
            IConnectionConversionModel model = cktNode.getConnConvModel();
            
            if (model != null)
            {
                if (dbg.on())
                {
                    dbg.println("convert: converting Conn Conv Model for cktNode "
                        + cktNode.getNetElement().getHostName());
                    dbg.println("convert: old conn type => " +
                        EnumStrings.getString(IConnectionType.class, model.getOriginalConnType()) +
                        ", new conn type => " +
                        EnumStrings.getString(IConnectionType.class, model.getNewConnType()));
                }
                
                try
                {
                    // A communications failure becomes an InServiceUpgradeError naming the host,
                    // which stops the remaining converters in convertConnConvModels.
                    model.convert();
                }
                catch (AbstractCmsIOException ce)
                {
                    dbg.println("convert: caught CommFail exception");
                    throw new InServiceUpgradeError(
                        "The connection upgrade failed on " + ne.getHostName() +
                        " due to a communications " + "failure. Please try " + "again."
                    );
                }
                
                if (dbg.on())
                    dbg.println("convert: Conversion succeeded");
            }
            else
            {
                if (dbg.on())
                    dbg.println("convert: ERROR - Conn Conv Model not found on " +
                        cktNode.getNetElement().getHostName());
                
                // A converter whose node has no model cannot convert, and the upgrade stops.
                throw new InServiceUpgradeError("The connection conversion model is null.");
            }
        }
        
        /**
         * Destroys the node's model, treating one that is already gone as done, then clears this
         * converter, so a second cancel returns at once.
         */
        public void cancel()
        {
            if (destroyed)
                return;
            
            if (dbg.on())
                dbg.println("Cancel: The connection conversion is being canceled.");
            
            IConnectionConversionModel model = cktNode.getConnConvModel();
            
            if (model != null)
            {
                try
                {
                    model.destroy();
                }
                catch (AbstractCmsObjectNotExistException aonee)
                {
                    if (dbg.on())
                        dbg.println("Cancel: The connection conversion model is already destroyed on node");
                }
            }
            else
            {
                if (dbg.on())
                    dbg.println("Cancel: The connection conversion model doesn't exist");
            }
            
            destroy();
        }

        /**
         * Collects the incoming and outgoing path defs of the circuit node <br>
         * from its ends and spans, and orders them depending on the conn <br>
         * type and on whether the traffic is go and return.
         * 
         * @return a <code>LinkedList</code> of path def objects in the order <br>
         * required for the connection type
         */
        private List getOrderedPathDefs(NetCircuitNode node, int connType, 
            boolean goReturn, SDebug debug) throws CTCUserException
        {
            // Input path defs come from the node's sources and incoming spans, output path defs
            // from its drops and outgoing spans; bidirectional spans are sorted by their routing
            // direction at the node.
            ArrayList inNodePathDefs = new ArrayList();
            ArrayList outNodePathDefs = new ArrayList();
            
            short pathWidth = node.getPathWidth();
            
            List srcList =  node.getSources();
            Iterator i = srcList.iterator();
            while(i.hasNext())
            {
                NetCircuitEnd end = (NetCircuitEnd)i.next();
                inNodePathDefs.add(end.getPathDef(pathWidth));
            }
            
            List dropList = node.getDrops();
            Iterator idit = dropList.iterator();
            while(idit.hasNext())
            {
                NetCircuitEnd end = (NetCircuitEnd)idit.next();
                outNodePathDefs.add(end.getPathDef(pathWidth));  
            }
            
            INetElement ne = node.getNetElement();
            
            LinkedList spanlist = node.getBiSpans();
            Iterator  isplit = spanlist.iterator();
            while(isplit.hasNext())
            {
                NetCircuitSpan nete = (NetCircuitSpan)isplit.next();
                
                // A bidirectional span whose direction is neither ORIGINATING nor TERMINATING adds
                // no path def.
                if (node.findRoutingDir(nete) == eSpanDirection.ORIGINATING)
                {
                    outNodePathDefs.add(nete.getPathDef(ne,pathWidth)); 
                }
                else if (node.findRoutingDir(nete) == eSpanDirection.TERMINATING)
                {
                    inNodePathDefs.add(nete.getPathDef(ne,pathWidth));
                }
            }
            
            LinkedList spanlist2 = node.getInSpans();
            Iterator  iin2 = spanlist2.iterator();
            while(iin2.hasNext())
            {
                NetCircuitSpan nete = (NetCircuitSpan)iin2.next();
                inNodePathDefs.add(nete.getPathDef(ne,pathWidth));
            }
            
            LinkedList spanlist3 = node.getOutSpans();
            Iterator  iout3 = spanlist3.iterator();
            while(iout3.hasNext())
            {
                NetCircuitSpan nete = (NetCircuitSpan)iout3.next();
                outNodePathDefs.add(nete.getPathDef(ne,pathWidth));
            }
            
            if (debug.on())
            {
                debug.println("getOrderedPathDefs: in => " + inNodePathDefs.size() + 
                    ", out => " + outNodePathDefs.size() + ", connType => " +
                    EnumStrings.getString(IConnectionType.class, connType) + 
                    ", goReturn => " + goReturn);
            }
            
            // The order depends on the connection type. A type not handled below gives an empty
            // list, and a branch that reads more entries than exist throws
            // IndexOutOfBoundsException.
            LinkedList orderedPathDefs = new LinkedList();
            
            // Type 0: first input, then every output; in [I0] and out [O0,O1] give [I0,O0,O1].
            if (connType == 0)
            {
                orderedPathDefs.add(inNodePathDefs.get(0));
                for (int p = 0; p < outNodePathDefs.size(); p++)
                    orderedPathDefs.add(outNodePathDefs.get(p));
            }
            else if (connType == 1)
            {
                // Type 1: first input and first output only.
                orderedPathDefs.add(inNodePathDefs.get(0));
                orderedPathDefs.add(outNodePathDefs.get(0));
            }
            else if (connType == 2)
            {
                // Type 2 with two inputs: inputs in order with goReturn, swapped without it, then
                // the first output; goReturn false gives [I1,I0,O0]. With two outputs instead,
                // both outputs come first, then the input.
                if (inNodePathDefs.size() == 2)
                {
                    if (goReturn)
                    {
                        orderedPathDefs.add(inNodePathDefs.get(0));
                        orderedPathDefs.add(inNodePathDefs.get(1));
                        orderedPathDefs.add(outNodePathDefs.get(0));
                    }
                    else
                    {
                        orderedPathDefs.add(inNodePathDefs.get(1));
                        orderedPathDefs.add(inNodePathDefs.get(0));
                        orderedPathDefs.add(outNodePathDefs.get(0));
                    }
                }
                else if (outNodePathDefs.size() == 2)
                {
                    orderedPathDefs.add(outNodePathDefs.get(0));
                    orderedPathDefs.add(outNodePathDefs.get(1));
                    orderedPathDefs.add(inNodePathDefs.get(0));
                }
                else
                {
                    if (debug.on())
                        debug.println("getOrderedPathDefs: WARNING - bad  UPSR case");
                }
            }
            else if (connType == 3)
            {
                if(goReturn)
                {
                    orderedPathDefs.add(inNodePathDefs.get(0));
                    orderedPathDefs.add(inNodePathDefs.get(1));
                    orderedPathDefs.add(outNodePathDefs.get(0));
                    orderedPathDefs.add(outNodePathDefs.get(1));
                }
                else 
                {
                    // Type 3 without goReturn: the circuit's source node keeps the input order,
                    // any other node swaps the two inputs; the outputs always stay in order.
                    if (node.equals(node.getCircuit().getSrcCircuitNode()))
                    {
                        orderedPathDefs.add(inNodePathDefs.get(0));
                        orderedPathDefs.add(inNodePathDefs.get(1));
                        orderedPathDefs.add(outNodePathDefs.get(0));
                        orderedPathDefs.add(outNodePathDefs.get(1));
                    }
                    else
                    {
                        orderedPathDefs.add(inNodePathDefs.get(1));
                        orderedPathDefs.add(inNodePathDefs.get(0));
                        orderedPathDefs.add(outNodePathDefs.get(0));
                        orderedPathDefs.add(outNodePathDefs.get(1));
                    }
                }
            }
            else if (connType == 4)
            {
                // Type 4: both outputs, then the first input.
                orderedPathDefs.add(outNodePathDefs.get(0));
                orderedPathDefs.add(outNodePathDefs.get(1));
                orderedPathDefs.add(inNodePathDefs.get(0));
            }
            else if (connType == 6)
            {
                // Type 6: both inputs, then every output.
                orderedPathDefs.add(inNodePathDefs.get(0));
                orderedPathDefs.add(inNodePathDefs.get(1));
                
                for (int p = 0; p < outNodePathDefs.size(); p++)
                    orderedPathDefs.add(outNodePathDefs.get(p));
            }
            
            return orderedPathDefs;
        }

        private void addRoutedSpans()
        {
            if (destroyed)
                return;
            
            for(Iterator itr = linkSpans.iterator(); itr.hasNext();)
            {
                INetLinkSpan linkSpan = (INetLinkSpan) itr.next();
                // A bidirectional circuit adds each span as BIDIRECTIONAL at this node; otherwise
                // a span whose link starts at ne is ORIGINATING and any other span is TERMINATING.
                if (cktInUpgrade.isBidirectional())
                {
                    if (dbg.on())
                        dbg.println("addRoutedSpans: adding BI span => " + linkSpan.prettyString());
                    
                    cktInUpgrade.addCircuitSpan((NetLinkSpan)linkSpan, 
                        cktNode, eSpanDirection.BIDIRECTIONAL);
                }
                else
                {
                    if (linkSpan.getLink().getSrc().equals(ne))
                    {
                        if (dbg.on())
                            dbg.println("addRoutedSpans: adding ORIG span => " + linkSpan.prettyString());
                        
                        cktInUpgrade.addCircuitSpan((NetLinkSpan)linkSpan, 
                            cktNode, eSpanDirection.ORIGINATING);
                    }
                    else
                    {
                        if (dbg.on())
                            dbg.println("addRoutedSpans: adding TERM span => " + linkSpan.prettyString());
                        
                        cktInUpgrade.addCircuitSpan((NetLinkSpan)linkSpan, 
                            cktNode, eSpanDirection.TERMINATING);
                    }
                }
            }
        }
        
        public NetCircuitNode getCktNode()
        {
            return this.cktNode;
        }
        
        public List getNewPathDefs()
        {
            return this.newPathDefs;
        }
        
        /**
         * Clears local lists and references only; the node's model is destroyed by cancel, not
         * here.
         */
        public void destroy()
        {
            if (dbg.on())
                dbg.println("destroy: destroying Connection Converter");
            
            linkSpans.clear();
            newCktIdList.clear();
            newPathDefs.clear();
            cktNode = null;
            originalCkt = null;
            ne = null;
            destroyed = true;
        }
        
        /**
         * Two converters are equal when their circuit nodes match under areNodesEqual; other
         * fields are ignored.
         */
        @Override
        public boolean equals(Object obj)
        {
            if(!(obj instanceof ConnectionConverter))
                return false;
            
            ConnectionConverter other = (ConnectionConverter)obj;
            
            if (!cktNode.areNodesEqual(other.getCktNode()))
                return false;
            
            return true;
        }
        
        public String prettyString()
        {
            String retVal = "NE => " + ne.getHostName();
            Iterator itr = linkSpans.iterator(); 
            
            while (itr.hasNext())
            {
                INetLinkSpan span = (INetLinkSpan) itr.next();
                
                retVal += "\n    " + span.prettyString(); 
            }
            
            return retVal;
        }
    }

    /**
     *  Thread for acting on service upgrade
     */
    private class UpgradeActionClient implements IActionClient
    {
        JobStatus jobStatus;
        /**
         * Message of the last outcome, passed to the observer with the JobStatus.
         */
        String resultMsg = "";
        
        public UpgradeActionClient()
        {
            super();
            jobStatus = new JobStatus();
        }
        
        /**
         * Runs the whole upgrade on a pool thread. Any Exception is caught, logged and sent to the
         * observer with status 2, and dispose runs in the finally block, so the manager's
         * collections are empty after every run.
         */
        public void doAction()
        {
            try
            {
                if (dbg.on())
                    debug("doAction: beginning upgrade using internalthread");
                
                // A circuit already protected at this point is left untouched, and the observer
                // gets status 5.
                if (cktInUpgrade.isCircuitProtected())
                {
                    resultMsg = "Reset circuit state to ACTIVE for circuit " +
                        cktInUpgrade.getCircuitName();
                    
                    if (dbg.on())
                        debug("doAction: circuit already protected, returning");
                    
                    asyncObserver.asyncUpdate(null, new JobStatus(5, resultMsg));
                    return;
                }
                else if ((cktInUpgrade.getCircuitType() == 3) ||
                         (cktInUpgrade.getCircuitType() == 6))
                {
                    resultMsg = "Successfully created new alternate path Tunnel for " +
                        cktInUpgrade.getCircuitName();
                    
                    // Tunnel types with automatic routing use the spans calculateAlternatePath
                    // left in newLinkSpans, so that call must come before convert; with an empty
                    // list the tunnel is routed with an empty required list.
                    if (autoRoute)
                    {
                        List protectionPath = new LinkedList();
                        
                        Iterator itr = newLinkSpans.iterator();
                        
                        while (itr.hasNext())
                        {
                            INetLinkSpan n = (INetLinkSpan) itr.next();
                            protectionPath.add(n.getLink());
                        }
                        
                        upgradeLoTunnel(protectionPath);
                        asyncObserver.asyncUpdate(null, new JobStatus(4, resultMsg));
                        return;
                    }
                    // manual routing required, get links from ckt
                    else
                    {
                        // Manual routing replaces any computed spans with the ones pre-routed on
                        // the circuit.
                        newLinkSpans.clear();
                        
                        if (dbg.on())
                            debug("doAction: circuit manually routed");
                        
                        newLinkSpans.addAll(findAlternatePathFromCircuit());
                        
                        List protectionPath = new LinkedList();
                        Iterator itr = newLinkSpans.iterator();
                        
                        while (itr.hasNext())
                        {
                            INetLinkSpan n = (INetLinkSpan) itr.next();
                            protectionPath.add(n.getLink());
                        }
                        
                        upgradeLoTunnel(protectionPath);
                        asyncObserver.asyncUpdate(null, new JobStatus(4, resultMsg));
                        return;
                    }	
                }
                else if (state == InServiceUpgradeState.PENDING_CREATE)
                {
                    if (autoRoute)
                    {
                        if (dbg.on())
                            debug("doAction: automatic routing required");
                        
                        // A path computed by an earlier calculateAlternatePath call is reused;
                        // removeAlternatePath forces a fresh calculation.
                        if (newLinkSpans.isEmpty())
                            calculateAlternatePath();
                        
                        try
                        {
                            // The circuit is checked with the protect spans attached. On failure
                            // everything is rolled back and handleFatalException throws, so
                            // findAlternatePath is not reached.
                            cktInUpgrade.sanityCheck();
                        }
                        catch (SanityCheckFailed sfe)
                        {
                            cancelUpgrade();
                            handleFatalException(sfe);
                        }
                        
                        // findAlternatePath fills allCktNetElems, which createConnectionOperators
                        // reads next.
                        findAlternatePath();
                    }
                    else	    // manual routing
                    {
                        newLinkSpans.clear();
                        
                        if (dbg.on())
                            debug("doAction: circuit manually routed");
                        
                        newLinkSpans.addAll(findAlternatePathFromCircuit());
                    }
                    
                    try
                    {
                        // Operators come first; creators' circuits are built before the source
                        // converter records their IDs; createSrcConnConvModel runs before the
                        // one-way check, so the master keeps its own converter; all converters
                        // exist before createConnConvModels creates their models.
                        createConnectionOperators(newLinkSpans);
                        createConnCreationModels();
                        createSrcConnConvModel();
                        convertExistingOnewayConnsToTwoway();
                        createConnConvModels();
                    }
                    catch (InServiceUpgradeError ie)
                    {
                        // Any failure while creating rolls back circuits, models and routed spans
                        // before handleFatalException throws.
                        cancelUpgrade();
                        handleFatalException(ie);
                    }
                    catch (CTCUserException bse)
                    {
                        cancelUpgrade();
                        handleFatalException(bse);
                    }
                    catch (AbstractCmsIOException ce)
                    {
                        cancelUpgrade();
                        handleFatalException(ce);
                    }
                    
                    // Conversion, path update, merge and model cleanup run outside the try above;
                    // a failure there goes straight to the outer catch without cancelUpgrade.
                    convertConnConvModels();
                    updateNodeConnectionPaths();
                    mergeCircuits();
                    // After the merge, the node conversion models are destroyed and the converter
                    // map is cleared.
                    cancelConnConvModels();
                }
                else if (state == InServiceUpgradeState.PENDING_UPGRADE)
                {
                    // Resuming after conversion started: converters and creators are rebuilt from
                    // the nodes and the master model, then conversion carries on.
                    getConnConvModels();
                    getCircuitsFromSourceConnConvModel();
                    convertConnConvModels();
                    updateNodeConnectionPaths();
                    mergeCircuits();
                    cancelConnConvModels();
                }
                else if (state == InServiceUpgradeState.COMPLETE)
                {
                    // Conversion already done: only the merge and the model cleanup remain.
                    getConnConvModels();
                    getCircuitsFromSourceConnConvModel();
                    mergeCircuits();
                    cancelConnConvModels();
                }
                
                resultMsg = "Successfully upgraded " + 
                    cktInUpgrade.getCircuitName() + " from unprotected to " + UPSR_TERM;
                
                asyncObserver.asyncUpdate(null, new JobStatus(4, resultMsg));
            }
            catch (Exception e)
            {
                debug("doAction: caught FATAL EXCEPTION => " + e.getMessage());
                SDebug.printStackTrace(e);
                asyncObserver.asyncUpdate(e, new JobStatus(2, e));
            }
            finally
            {
                dispose();
            }
        }
        
        public void failedAction(IThreadWorker source)
        {
        }
        
        /**
         * Guarded by the same disposed flag as the manager's own dispose, so calling it after
         * doAction has disposed does nothing.
         */
        public void dispose()
        {
            if (disposed)
                return;
            
            if (dbg.on())
                debug("dispose: UpgradeActionClient disposed");
            
            Unprot2UpsrInServiceUpgradeMgr.this.dispose();
        }
    }
}
